package au.com.dravalix.dravalix.core.data

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import au.com.dravalix.dravalix.R
import com.evvemex.sdk.EmlSdk
import com.evvemex.sdk.EmlSdkBuilder
import com.evvemex.sdk.entity.CardDisplayEntity
import com.evvemex.sdk.model.CardModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Joins the app to the card SDK (com.evvemex.sdk) for the Freestyle card: starts the SDK session
 * with the app's token, shows the card details and PIN screens, and adds the card to Google Pay.
 * The card issuer's base URL is the string resource emlSdkBaseUrl unless the system property
 * `eml.base.url` names another (tests and runs point it at the stand-in server).
 * A process-wide singleton: initializeInstance must run before getInstance.
 */
class EmlManager private constructor(private val application: Application) {

    companion object {
        /** System property that overrides the card issuer's base URL. */
        const val BASE_URL_PROPERTY = "eml.base.url"
        private const val API_VERSION = 1
        private const val PROCESSOR = "au"
        private const val GOOGLE_PAY = 1

        private var sInstance: EmlManager? = null

        /**
         * Only the first call builds the instance; later calls keep it.
         */
        @Synchronized
        fun initializeInstance(application: Application) {
            if (sInstance == null) {
                sInstance = EmlManager(application)
            }
        }

        @Synchronized
        fun getInstance(): EmlManager = sInstance ?: throw IllegalStateException(
            "EmlManager is not initialized, call initializeInstance(..) method first."
        )

        /** The property form of [getInstance]. */
        val instance: EmlManager
            @JvmName("instance") get() = getInstance()
    }

    private val emlSdk: EmlSdk = EmlSdkBuilder(application)
        .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: application.getString(R.string.emlSdkBaseUrl))
        .applicationKey(application.getString(R.string.emlSdkAppId), application.getString(R.string.emlSdkSecretKey))
        .apiVersion(API_VERSION)
        .samsungPay(application.getString(R.string.emlSdkSamsungMerchantId))
        .logging(true)
        .build()

    /** The SDK's default card look; the accent colour comes from the calling activity's theme. */
    private val cardDisplay = object : CardDisplayEntity {
        override fun getAccentColor(): Int? = null
        override fun getAccentColorRes(): Int? = null
        override fun getCardImage(): Bitmap? = null
        override fun getCardImageDrawable(): Drawable? = null
        override fun getCardImageDrawableRes(): Int? = null
        override fun getCardImageUrl(): String? = null
        override fun getCardForegroundColor(): Int? = null
        override fun getCardForegroundColorRes(): Int? = null
    }

    private fun card(companyId: Int, externalAccountId: String) =
        CardModel(companyId.toString(), externalAccountId, PROCESSOR)

    /**
     * Starts the SDK session with the app token stored in [SharedPrefManager], for the current
     * customer. Callers refresh the app token first.
     */
    fun initAuthToken(): Completable = Completable.defer {
        val prefs = SharedPrefManager.getInstance()
        emlSdk.setAuthenticationToken(prefs.getAppToken(), prefs.getUserDetails()?.customerId)
    }

    /** 0 unavailable, 1 ready to add, 3 already in Google Pay. */
    fun getWalletStatus(companyId: Int, externalAccountId: String): Single<Int>? =
        emlSdk.getWalletStatus(card(companyId, externalAccountId), GOOGLE_PAY)

    /** 2 when the user cancelled, 3 when the card was added to Google Pay. */
    fun addToWallet(companyId: Int, externalAccountId: String): Single<Int> =
        emlSdk.addCardToWallet(card(companyId, externalAccountId), GOOGLE_PAY, application.getString(R.string.app_name))

    /** Opens the card details screen; [view] is the card that animates into it. */
    fun showCardDetails(activity: Activity, companyId: Int, accountId: String, view: View) {
        emlSdk.showCardNotPresentDetails(card(companyId, accountId), activity, cardDisplay, view)
    }

    /** Opens the PIN screen; completes once the new PIN is set. */
    fun showUpdatePin(activity: Activity, companyId: Int, externalAccountId: String): Completable? =
        emlSdk.showUpdatePin(card(companyId, externalAccountId), activity, cardDisplay)
}
