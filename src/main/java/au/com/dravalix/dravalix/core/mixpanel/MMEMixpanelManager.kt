package au.com.dravalix.dravalix.core.mixpanel

import android.content.Context
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Sends the app's analytics events ([MMAnalyticsEvents], by their text) to Mixpanel. A
 * process-wide singleton: initializeInstance must run before getInstance, which throws otherwise.
 * The project token is the string resource mixpanel_token.
 */
class MMEMixpanelManager private constructor(context: Context) {

    companion object {
        private var sInstance: MMEMixpanelManager? = null

        /**
         * Only the first call builds the instance; later calls keep it.
         */
        @Synchronized
        fun initializeInstance(context: Context) {
            if (sInstance == null) {
                sInstance = MMEMixpanelManager(context.applicationContext)
            }
        }

        @Synchronized
        fun getInstance(): MMEMixpanelManager = sInstance ?: throw IllegalStateException(
            "MMEMixpanelManager is not initialized, call initializeInstance(..) method first."
        )

        /** The property form of [getInstance]. */
        val instance: MMEMixpanelManager
            @JvmName("instance") get() = getInstance()
    }

    private val mixpanel: MixpanelAPI =
        MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token))

    /** The id Mixpanel reports this device's events under; sent to the server at sign-up and login. */
    val distinctId: String?
        get() = mixpanel.distinctId

    fun track(event: MMAnalyticsEvents) {
        mixpanel.track(event.text)
    }

    /**
     * A null map tracks the event with no properties.
     */
    fun track(event: MMAnalyticsEvents, properties: Map<String, String>?) {
        if (properties == null) {
            mixpanel.track(event.text)
        } else {
            mixpanel.trackMap(event.text, HashMap<String, Any>(properties))
        }
    }

    /**
     * Starts timing the event; the next track of the same event carries the elapsed time.
     */
    fun time(event: MMAnalyticsEvents) {
        mixpanel.timeEvent(event.text)
    }

    /**
     * The properties of an application form in progress. Null fields are left out.
     */
    fun buildLoanProperties(loanApplicationForm: LoanApplicationForm): Map<String, String> =
        loanProperties(
            loanApplicationForm.applicationId,
            loanApplicationForm.productType.text,
            loanApplicationForm.loanApplicationType.text,
            loanApplicationForm.loanStage?.name,
            loanApplicationForm.loanStatus?.name
        )

    /**
     * The properties of an application as the server keeps it. Null fields are left out.
     */
    fun buildLoanProperties(loanApplication: LoanApplication): Map<String, String> =
        loanProperties(
            loanApplication.applicationId,
            loanApplication.productType_2?.text,
            loanApplication.loanApplicationType?.text,
            loanApplication.loanStage?.name,
            loanApplication.loanStatus?.name
        )

    private fun loanProperties(
        applicationId: String?,
        productType: String?,
        loanApplicationType: String?,
        loanStage: String?,
        loanStatus: String?
    ): Map<String, String> {
        val properties = HashMap<String, String>()
        applicationId?.let { properties["applicationId"] = it }
        productType?.let { properties["productType"] = it }
        loanApplicationType?.let { properties["loanApplicationType"] = it }
        loanStage?.let { properties["loanStage"] = it }
        loanStatus?.let { properties["loanStatus"] = it }
        return properties
    }
}
