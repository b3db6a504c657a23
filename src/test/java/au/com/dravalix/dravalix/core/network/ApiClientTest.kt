/*
 * Calls ApiClient's two Retrofit interfaces synchronously through blockingFirst. In the first
 * test, the plain interface logs in and returns an access token, which is stored as the app token.
 * The secured interface then writes a direct debit with that token and finds it again among past
 * repayments. The second test stores a token the server refuses, expects an HttpException with
 * code 401, and checks that the app moved to the passcode screen in EXPIRE mode.
 */
package au.com.dravalix.dravalix.core.network

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.payment.PaymentDirectDebitBody
import au.com.dravalix.dravalix.core.model.request.LoginBody
import au.com.dravalix.dravalix.testing.StandIns
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeSessionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/** The app's clients against the lender's API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    @Test
    fun whatIsWrittenThroughTheSecuredClientIsReadBack() {
        val customer = ApiClient().apiInterface.postLogin(LoginBody(user = "alex@example.com", password = "1234", mixpanelId = "", pushServiceId = "")).blockingFirst()
        // The secured calls below depend on this stored token.
        SharedPrefManager.getInstance().appToken = customer.accessToken

        ApiClient().securedApiInterface
            .postDirectDebit(PaymentDirectDebitBody("20002", "DirectDebit", 123.45)).blockingFirst()

        val repayments = ApiClient().securedApiInterface.getPastRepayments("20002").blockingFirst()
        assertTrue(repayments.any { it.tranAmount == 123.45 })
    }

    @Test
    fun anExpiredSessionIsSentBackToThePasscodeScreen() {
        SharedPrefManager.getInstance().appToken = "expired"

        val error = runCatching { ApiClient().securedApiInterface.getPastRepayments("20002").blockingFirst() }
        assertEquals(401, (error.exceptionOrNull() as HttpException).code())

        // The 401 leads to a screen start posted through the main looper, so the looper runs once
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(PasscodeEntryActivity::class.java.name, next.component?.className)
        assertEquals(PasscodeSessionType.EXPIRE, next.getSerializableExtra("extra_type"))
    }
}
