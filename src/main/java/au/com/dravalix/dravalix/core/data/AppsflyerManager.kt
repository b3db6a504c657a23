package au.com.dravalix.dravalix.core.data

import android.app.Application
import android.util.Log
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.DeepLinkData
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Joins the app to AppsFlyer attribution. It starts the SDK with the dev key from the string
 * resource appsflyer_dev_key, and it is the one writer of the attribution that the apply forms
 * send: the deep link data, the campaign id and the media source (source id) in
 * [SharedPrefManager]. A process-wide singleton: initializeInstance must run before getInstance.
 */
class AppsflyerManager private constructor(private val application: Application) {

    companion object {
        private const val TAG = "AppsflyerManager"
        private const val KEY_MEDIA_SOURCE = "media_source"
        private const val KEY_PID = "pid"
        private const val KEY_CAMPAIGN_ID = "campaign_id"
        private const val KEY_AF_CAMPAIGN_ID = "af_c_id"

        private var sInstance: AppsflyerManager? = null

        /**
         * Only the first call builds the instance; later calls keep it.
         */
        @Synchronized
        fun initializeInstance(application: Application) {
            if (sInstance == null) {
                sInstance = AppsflyerManager(application)
            }
        }

        @Synchronized
        fun getInstance(): AppsflyerManager = sInstance ?: throw IllegalStateException(
            "AppsflyerManager is not initialized, call initializeInstance(..) method first."
        )

        /** The property form of [getInstance]. */
        val instance: AppsflyerManager
            @JvmName("instance") get() = getInstance()
    }

    /**
     * Attribution arrives after start, on first launch (conversion data) and on each app open
     * from a link; both are stored the same way.
     */
    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
            data?.let { storeAttribution(it) }
        }

        override fun onConversionDataFail(error: String?) {
            Log.d(TAG, "Conversion data failed: $error")
        }

        override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
            data?.let { storeAttribution(it) }
        }

        override fun onAttributionFailure(error: String?) {
            Log.d(TAG, "Attribution failed: $error")
        }
    }

    fun initAppsFlyer(application: Application) {
        AppsFlyerLib.getInstance().apply {
            init(application.getString(R.string.appsflyer_dev_key), conversionListener, application)
            startTracking(application)
        }
    }

    /**
     * Hands the FCM token to AppsFlyer for uninstall measurement.
     */
    fun sendToken(token: String) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(application, token)
    }

    fun setCustomerId(customerId: String) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerId)
    }

    /** This device's AppsFlyer id, sent with sign-up and the apply forms. */
    fun getAppsFlyerId(): String? = AppsFlyerLib.getInstance().getAppsFlyerUID(application)

    /** The property form of [getAppsFlyerId]. */
    val appsFlyerId: String?
        @JvmName("appsFlyerIdProperty") get() = getAppsFlyerId()

    /**
     * The raw attribution keys (af_dp, c, media_source, link, campaign, pid, deep_link_value) are
     * the serialized names of [DeepLinkData]. The media source falls back to pid, and the
     * campaign id to af_c_id.
     */
    private fun storeAttribution(data: Map<String, Any?>) {
        val prefs = SharedPrefManager.getInstance()
        val json = JSONObject(data.filterValues { it != null }).toString()
        prefs.setDeepLinkData(Gson().fromJson(json, DeepLinkData::class.java))
        (data[KEY_MEDIA_SOURCE] ?: data[KEY_PID])?.let { prefs.setSourceId(it.toString()) }
        (data[KEY_CAMPAIGN_ID] ?: data[KEY_AF_CAMPAIGN_ID])?.let { prefs.setCampaignId(it.toString()) }
    }
}
