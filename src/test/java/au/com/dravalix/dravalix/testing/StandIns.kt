package au.com.dravalix.dravalix.testing

import android.content.Context
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.stubs.cardissuer.CardIssuerServer
import au.com.dravalix.stubs.lender.LenderServer
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * What the app needs around it here: the lender's API and the card issuer's stand-ins on free
 * loopback ports with the app pointed at them, and the device's key store. [start] runs before the
 * application does (from a @BeforeClass), and again as each test's application starts, which puts
 * the lender's data back to its seed.
 */
object StandIns {
    /** System property holding the values of the config the device fetched: key=value pairs split by commas. */
    const val REMOTE_CONFIG_PROPERTY = "dravalix.stubs.remoteConfig"
    /** System property that, when true, makes the device a rooted one (its build signed with test keys). */
    const val ROOTED_PROPERTY = "dravalix.stubs.rooted"

    lateinit var lender: LenderServer
    lateinit var cardIssuer: CardIssuerServer

    @Synchronized
    fun start() {
        FakeAndroidKeyStore.install()
        if (::lender.isInitialized) return lender.reset()
        lender = LenderServer()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, lender.start(0))
        cardIssuer = CardIssuerServer("dravalix-android", "dravalix-card-details-secret")
        System.setProperty(EmlManager.BASE_URL_PROPERTY, cardIssuer.start(0))
    }

    /**
     * Remote Config's servers can't be reached here: this records, as the SDK does after a fetch, that
     * the device fetched the config a moment ago, so the splash screen's fetch is served from the
     * device within its one-hour interval. The config holds the values of [REMOTE_CONFIG_PROPERTY].
     */
    fun remoteConfigFetchedRecently(context: Context) {
        val appId = context.getString(R.string.google_app_id)
        val configs = JSONObject()
        System.getProperty(REMOTE_CONFIG_PROPERTY, "").split(',').filter { it.indexOf('=') > 0 }
            .forEach { configs.put(it.substringBefore('=').trim(), it.substringAfter('=').trim()) }
        File(context.filesDir, "frc_${appId}_firebase_fetch.json").writeText(
            JSONObject().put("configs_key", configs).put("fetch_time_key", System.currentTimeMillis())
                .put("abt_experiments_key", JSONArray()).toString()
        )
        context.getSharedPreferences("frc_${appId}_firebase_settings", Context.MODE_PRIVATE).edit()
            .putLong("last_fetch_time_in_millis", System.currentTimeMillis())
            .putInt("last_fetch_status", -1)
            .commit()
    }
}
