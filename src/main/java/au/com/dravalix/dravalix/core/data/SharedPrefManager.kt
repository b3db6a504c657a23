/*
 * Keeps the app's persistent settings and cached data in one process-wide object backed by two
 * Android preference files: an encrypted file for the PIN, tokens, user data, flags and catalog
 * data, and a plain private file used only by two seen flags. Model objects go in as Gson JSON
 * strings and are parsed again on every read. The product defaults, lookup collection, loan
 * reasons and apply defaults fall back to bundled asset JSON when nothing has been stored.
 * initializeInstance must run before getInstance or instance, which throw otherwise. Each write
 * goes through apply(), so it is queued to disk asynchronously.
 */
package au.com.dravalix.dravalix.core.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.model.DeepLinkData
import au.com.dravalix.dravalix.core.model.DeviceInfo
import au.com.dravalix.dravalix.core.model.LoanCategory
import au.com.dravalix.dravalix.core.model.LookUpCollection
import au.com.dravalix.dravalix.core.model.ProductDefaults
import au.com.dravalix.dravalix.core.model.ReferenceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Suppress("TooManyFunctions")
class SharedPrefManager private constructor(val context: Context) {

    /**
     * These key strings are the names under which values already sit on devices; renaming one
     * leaves the old value orphaned and the getter returns its default or asset fallback.
     */
    companion object {
        private const val KEY_PIN = "key_pin"
        private const val KEY_PREFERENCES = "DravaLix"
        /**
         * This name must match in both create and deleteSharedPrefFile, or the recovery path would
         * delete a different file than the one that failed to open.
         */
        private const val PREF_FILE_NAME: String = "MME-FILE"
        private const val KEY_PREFERENCES_GENERIC = "DravaLixGeneric"
        private const val KEY_APP_TOKEN = "key_token"
        private const val KEY_FIREBASE_TOKEN = "key_firebase_token"
        private const val KEY_USER = "key_user_details"
        private const val KET_DEVICE_INFO = "key_device_info"
        private const val KEY_REFERENCE_IDs = "key_reference_ids"
        private const val KEY_LOAN_REASONS = "key_lookup_loan_reasons"
        private const val KEY_MAXIMUM_LOAN_AMOUNT = "key_maximum_loan_amount"
        private const val KEY_MAXIMUM_LOC_AMOUNT = "key_maximum_loc_amount"
        private const val KEY_CREDIT_LIMIT = "key_credit_limit"
        private const val KEY_APPLY_DEFAULTS = "key_apply_defaults"
        private const val KEY_LOOKUP = "key_lookup"
        private const val KEY_DEFAULTS = "key_defaults"
        private const val KEY_APPSFLYER_DEEPLINK_DATA = "key_appsflyer_deeplink_data"
        private const val KEY_APPSFLYER_CAMPAIGN_ID = "key_appsflyer_campaign_id"
        private const val KEY_APPSFLYER_SOURCE_ID = "key_appsflyer_source_id"
        private const val KEY_USER_INFO = "key_user_info"
        private const val KEY_TEMP_EMAIL = "key_temp_email"
        private const val KEY_BIOMETRICS = "key_biometrics"
        private const val KEY_BIOMETRICS_PROMPT = "key_biometrics_prompt"
        private const val KEY_NOTIFICATION = "key_notification"
        private const val KEY_ONBOARDING = "key_onboarding"
        private const val KEY_SEEN_ACTIVATE_CARD = "key_seen_activate_card"
        private const val KEY_SEEN_ADD_TO_WALLET = "key_seen_add_to_wallet"
        private const val KEY_SEEN_CHANGE_CARD_PIN = "key_seen_change_card_pin"
        private const val KEY_SEEN_REFINANCE_LEARN_MORE = "key_seen_refinance_learn_more"
        private const val KEY_SOFT_LOGOUT = "key_soft_logout"
        private const val KEY_SEEN_VIEW_SAVE_RECEIPT = "key_seen_view_save_receipt"
        private const val KEY_SEEN_VIEW_NEW_LOOK = "key_seen_view_new_look"
        private const val KEY_TOOLTIP = "key_tooltip"

        /**
         * Bundled assets read by the four catalog getters when their preference key is absent.
         */
        private const val FILE_STATIC_DEFAULTS = "product_defaults.json"
        private const val FILE_STATIC_LOOKUP = "lookup.json"
        private const val FILE_STATIC_LOAN_REASONS = "loan_reasons.json"
        private const val FILE_STATIC_APPLY_DEFAULTS = "apply_defaults.json"
        private var sInstance: SharedPrefManager? = null

        @Synchronized
        fun initializeInstance(context: Context) {
            // A second call is a no-op, so the context given first is held for the life of the
            // process.
            if (sInstance == null) {
                try {
                    sInstance = SharedPrefManager(context)
                } catch (exception: Exception) {
                    // Construction failed, for example when the encrypted file cannot be opened
                    // with the current key; the fallback below gives up every encrypted value to
                    // get a working instance.
                    Log.d(
                        javaClass.simpleName,
                        "Error: ${exception.message}."
                    )
                    // Only the encrypted file is deleted, so the two flags in the plain file
                    // survive. If deletion returns false, sInstance stays null and getInstance
                    // throws; if the retry throws, the exception leaves this method.
                    if (deleteSharedPrefFile(context)) {
                        sInstance = SharedPrefManager(context)
                    }
                }
            }
        }

        /**
         * Throws IllegalStateException until initializeInstance has produced an instance,
         * including after a failed recovery.
         */
        @Synchronized
        fun getInstance(): SharedPrefManager = sInstance ?: throw IllegalStateException(
            "SharedPrefManager is not initialized, call initializeInstance(..) method first."
        )

        /** The property form of [getInstance]. */
        val instance: SharedPrefManager
            /**
             * Without this name the getter would compile to getInstance() and clash with the
             * function above; Java callers reach it as instance().
             */
            @JvmName("instance") get() = getInstance()

        /**
         * Removes both the preference file and its in-memory cache; returns false when that fails.
         */
        private fun deleteSharedPrefFile(context: Context): Boolean {
            return context.deleteSharedPreferences(PREF_FILE_NAME)
        }
    }

    /**
     * Returns the alias of an AES-256-GCM key in the Android Keystore, creating the key on first
     * use and reusing it afterwards.
     */
    private val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    /**
     * Key names use deterministic AES-SIV, so the same plain key always maps to the same stored
     * name and lookups work; values use AES-GCM.
     */
    private val sharedPref = EncryptedSharedPreferences.create(
        PREF_FILE_NAME,
        masterKeyAlias,
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    // Plain, unencrypted preferences
    private val sharedPrefGeneric = context.getSharedPreferences(
        KEY_PREFERENCES_GENERIC,
        Context.MODE_PRIVATE
    )

    /**
     * A null value removes the key, which is how the nullable property setters further down clear
     * a stored value.
     */
    private fun putString(key: String, value: String?) = sharedPref.edit().putString(key, value).apply()

    private fun putBoolean(key: String, value: Boolean) = sharedPref.edit().putBoolean(key, value).apply()

    private fun removeItem(key: String) = sharedPref.edit().remove(key).apply()

    /**
     * Writes to the plain file, so these values are untouched by clear() and by the
     * delete-and-retry recovery.
     */
    private fun putBooleanGeneric(key: String, value: Boolean) = sharedPrefGeneric.edit().putBoolean(key, value).apply()

    private fun getBoolean(key: String, defaultValue: Boolean) = sharedPref.getBoolean(key, defaultValue)

    private fun getBooleanGeneric(key: String, defaultValue: Boolean) = sharedPrefGeneric.getBoolean(key, defaultValue)

    /**
     * Returns null both when the key was never written and after it has been removed.
     */
    private fun getString(key: String): String? = sharedPref.getString(key, null)

    /**
     * Contains KEY
     */
    fun contains(key: String): Boolean = sharedPref.contains(key)

    /**
     * external method to access the biometrics prompt
     */

    fun getBiometricsPrompt(): Boolean = getBoolean(KEY_BIOMETRICS_PROMPT, false)

    fun getSoftLoggedOut(): Boolean = getBoolean(KEY_SOFT_LOGOUT, false)

    fun getTempEmail(): String? = getString(KEY_TEMP_EMAIL)

    fun isBiometricsEnabled(): Boolean = getBoolean(KEY_BIOMETRICS, false)

    /**
     * Unlike the other flags, an absent value means enabled, so notifications are on until
     * setNotifications(false) is stored.
     */
    fun getNotificationsEnabled(): Boolean = getBoolean(KEY_NOTIFICATION, true)

    fun getPin(): String? = getString(KEY_PIN)

    fun getAppToken(): String? = getString(KEY_APP_TOKEN)

    fun getFirebaseToken(): String? = getString(KEY_FIREBASE_TOKEN)

    fun getMaximumLoanAmount(): String? = getString(KEY_MAXIMUM_LOAN_AMOUNT)

    fun getMaximumLOCAmount(): String? = getString(KEY_MAXIMUM_LOC_AMOUNT)

    fun getCreditLimit(): String? = getString(KEY_CREDIT_LIMIT)

    /**
     * Returns null when nothing is stored; a stored string that is not valid JSON for
     * CustomerDetails makes Gson throw instead.
     */
    fun getUserDetails(): CustomerDetails? {

        val userDetails = getString(KEY_USER)

        return if (userDetails != null)
            return Gson().fromJson(userDetails, CustomerDetails::class.java)
        else
            null
    }

    fun getDeviceInfo(): DeviceInfo? {

        val deviceInfo = getString(KET_DEVICE_INFO)

        return if (deviceInfo != null)
            return Gson().fromJson(deviceInfo, DeviceInfo::class.java)
        else
            null
    }

    /**
     * A value saved with setProductDefaults takes priority; otherwise the asset is read and parsed
     * again on each call. A missing asset throws IOException.
     */
    fun getProductDefaults(): ProductDefaults {

        val productDefault = getString(KEY_DEFAULTS) ?: context.assets.open(FILE_STATIC_DEFAULTS).bufferedReader().use { it.readText() }
        return Gson().fromJson(productDefault, ProductDefaults::class.java)
    }

    fun getLookupCollection(): LookUpCollection {

        val lookup = getString(KEY_LOOKUP) ?: context.assets.open(FILE_STATIC_LOOKUP).bufferedReader().use { it.readText() }

        return Gson().fromJson(lookup, LookUpCollection::class.java)
    }

    fun getLoanReasons(): ArrayList<LoanCategory> {

        val reasons = getString(KEY_LOAN_REASONS) ?: context.assets.open(FILE_STATIC_LOAN_REASONS).bufferedReader().use { it.readText() }
        // The TypeToken keeps the List<LoanCategory> element type that erasure would drop; Gson
        // builds an ArrayList for a List type, which matches the declared return type.
        val type = object : TypeToken<List<LoanCategory>>() {}.type

        return Gson().fromJson(reasons, type)
    }

    fun getApplyDefaults(): ApplyDefaults {

        // Follows the same stored-first, asset-second order as getProductDefaults, for the apply
        // defaults.
        val lookup = getString(KEY_APPLY_DEFAULTS) ?: context.assets.open(FILE_STATIC_APPLY_DEFAULTS).bufferedReader().use { it.readText() }

        return Gson().fromJson(lookup, ApplyDefaults::class.java)
    }

    fun getDeepLinkData(): DeepLinkData? {

        val deepLinkData = getString(KEY_APPSFLYER_DEEPLINK_DATA)

        return if (deepLinkData != null)
            return Gson().fromJson(deepLinkData, DeepLinkData::class.java)
        else
            null
    }

    /**
     * remove a single value from preference
     */
    fun remove(key: String) = sharedPref.edit().remove(key).apply()

    /**
     * clear all values from preference
     */
    fun clear() = sharedPref.edit().clear().apply()

    /**
     *  Set pin
     */
    fun setPin(pin: String) =
        putString(KEY_PIN, pin)

    /**
     * Set token
     */
    fun setAppToken(token: String) =
        putString(KEY_APP_TOKEN, token)

    /**
     * Set firebase token
     */
    fun setFirebaseToken(token: String) =
        putString(KEY_FIREBASE_TOKEN, token)

    /**
     * Replaces the whole stored object with its JSON; there is no field-by-field merge.
     */
    fun setUserDetails(customerDetails: CustomerDetails) =
        putString(KEY_USER, Gson().toJson(customerDetails))

    fun setDeviceInfo(deviceInfo: DeviceInfo) =
        putString(KET_DEVICE_INFO, Gson().toJson(deviceInfo))

    /**
     * Stored under KEY_REFERENCE_IDs and read back by getReferenceId just below.
     */
    fun setReferenceId(referenceId: ReferenceId) =
        putString(KEY_REFERENCE_IDs, Gson().toJson(referenceId))

    fun getReferenceId(): ReferenceId? {

        val referenceId = getString(KEY_REFERENCE_IDs)

        return if (referenceId != null)
            return Gson().fromJson(referenceId, ReferenceId::class.java)
        else
            null
    }

    fun setLoanReasons(loanReasons: ArrayList<LoanCategory>) =
        putString(KEY_LOAN_REASONS, Gson().toJson(loanReasons))

    fun setApplyDefaults(applyDefaults: ApplyDefaults) =
        putString(KEY_APPLY_DEFAULTS, Gson().toJson(applyDefaults))

    fun setLookupCollection(lookUpCollection: LookUpCollection) =
        putString(KEY_LOOKUP, Gson().toJson(lookUpCollection))

    fun setProductDefaults(productDefaults: ProductDefaults) =
        putString(KEY_DEFAULTS, Gson().toJson(productDefaults))

    fun setTempEmail(email: String) =
        putString(KEY_TEMP_EMAIL, email)

    /**
     * Stored exactly as passed, with no parsing or validation, so getMaximumLoanAmount returns the
     * same text.
     */
    fun setMaximumLoanAmount(loanAmount: String) =
        putString(KEY_MAXIMUM_LOAN_AMOUNT, loanAmount)

    fun setMaximumLocAmount(locAmount: String) =
        putString(KEY_MAXIMUM_LOC_AMOUNT, locAmount)

    fun setCreditLimitAmount(creditLimit: String) =
        putString(KEY_CREDIT_LIMIT, creditLimit)

    /**
     * Ends in the same remove on the encrypted file as remove(key).
     */
    fun removeTempEmail() = removeItem(KEY_TEMP_EMAIL)

    /**
     * After removal getSoftLoggedOut returns false, the same as storing false, and
     * contains(KEY_SOFT_LOGOUT) is the only way to tell them apart.
     */
    fun removeSoftLoggedOut() = remove(KEY_SOFT_LOGOUT)

    fun setSoftLoggedOut(softLoggedOut: Boolean) = putBoolean(KEY_SOFT_LOGOUT, softLoggedOut)

    fun setBiometricsPrompt(biometricsPrompt: Boolean) = putBoolean(KEY_BIOMETRICS_PROMPT, biometricsPrompt)

    fun setDeepLinkData(deepLinkData: DeepLinkData) =
        putString(KEY_APPSFLYER_DEEPLINK_DATA, Gson().toJson(deepLinkData))

    /**
     * The seen flags are one-way: only true is ever written. They reset only through remove, clear
     * or loss of the encrypted file.
     */
    fun setSeenOnboarding() = putBoolean(KEY_ONBOARDING, true)

    fun hasSeenOnboarding() = getBoolean(KEY_ONBOARDING, false)

    fun setSeenActivateCard() = putBoolean(KEY_SEEN_ACTIVATE_CARD, true)

    fun hasSeenActivateCard() = getBoolean(KEY_SEEN_ACTIVATE_CARD, false)

    fun setSeenAddToWallet() = putBoolean(KEY_SEEN_ADD_TO_WALLET, true)

    fun hasSeenAddToWallet() = getBoolean(KEY_SEEN_ADD_TO_WALLET, false)

    fun setSeenChangeCardPin() = putBoolean(KEY_SEEN_CHANGE_CARD_PIN, true)

    fun hasSeenRefinanceLearnMore() = getBoolean(KEY_SEEN_REFINANCE_LEARN_MORE, false)

    fun setSeenRefinanceLearnMore() = putBoolean(KEY_SEEN_REFINANCE_LEARN_MORE, true)
    /**
     * Pairs with setSeenChangeCardPin above, on the same key.
     */
    fun hasSeenChangeCardPin() = getBoolean(KEY_SEEN_CHANGE_CARD_PIN, false)

    fun setBioMetrics(enabled: Boolean) = putBoolean(KEY_BIOMETRICS, enabled)

    /**
     * Kept in the plain file, so this flag and the new-look flag below outlive clear() and the
     * recovery that deletes the encrypted file.
     */
    fun setSeenViewSaveReceipt() = putBooleanGeneric(KEY_SEEN_VIEW_SAVE_RECEIPT, true)

    fun hasSeenViewSaveReceipt() = getBooleanGeneric(KEY_SEEN_VIEW_SAVE_RECEIPT, false)

    fun setSeenViewNewLook() = putBooleanGeneric(KEY_SEEN_VIEW_NEW_LOOK, true)

    fun hasSeenViewNewLook() = getBooleanGeneric(KEY_SEEN_VIEW_NEW_LOOK, false)

    fun setNotifications(getNotified: Boolean) = putBoolean(KEY_NOTIFICATION, getNotified)

    fun setSeenTooltip() = putBoolean(KEY_TOOLTIP, true)

    fun hasSeenTooltip() = getBoolean(KEY_TOOLTIP, false)

    fun getCampaignId(): String? = getString(KEY_APPSFLYER_CAMPAIGN_ID)

    fun setCampaignId(campaignId: String) = putString(KEY_APPSFLYER_CAMPAIGN_ID, campaignId)

    fun getSourceId(): String? = getString(KEY_APPSFLYER_SOURCE_ID)

    fun setSourceId(sourceId: String) = putString(KEY_APPSFLYER_SOURCE_ID, sourceId)

    fun getUserInfo(): String? = getString(KEY_USER_INFO)

    /**
     * Stored as the raw string given, with no JSON conversion, unlike the model setters.
     */
    fun setUserInfo(userInfo: String) = putString(KEY_USER_INFO, userInfo)

    /*
     * Property forms of the accessors above, for the Kotlin callers that read and write them as
     * properties. Their JVM accessors get other names, so the get/set functions stay as they are.
     * Assigning null removes the stored value.
     */

    var biometricsPrompt: Boolean
        /**
         * Named explicitly because the default accessor names getBiometricsPrompt and
         * setBiometricsPrompt would clash with the existing functions.
         */
        @JvmName("biometricsPromptProperty") get() = getBiometricsPrompt()
        @JvmName("biometricsPromptProperty") set(value) = setBiometricsPrompt(value)

    var bioMetrics: Boolean
        /**
         * The default setter name setBioMetrics would clash with the function of that name.
         */
        @JvmName("bioMetricsProperty") get() = isBiometricsEnabled()
        @JvmName("bioMetricsProperty") set(value) = setBioMetrics(value)

    val isBiometricsEnabled: Boolean
        /**
         * A property and a function may share a name in Kotlin, but their JVM names would both be
         * isBiometricsEnabled without this rename.
         */
        @JvmName("isBiometricsEnabledProperty") get() = isBiometricsEnabled()

    val notificationsEnabled: Boolean
        @JvmName("notificationsEnabledProperty") get() = getNotificationsEnabled()

    var softLoggedOut: Boolean
        @JvmName("softLoggedOutProperty") get() = getSoftLoggedOut()
        @JvmName("softLoggedOutProperty") set(value) = setSoftLoggedOut(value)

    val tempEmail: String?
        @JvmName("tempEmailProperty") get() = getTempEmail()

    var appToken: String?
        @JvmName("appTokenProperty") get() = getAppToken()
        /**
         * The nullable value goes straight to putString, so assigning null removes the token;
         * setAppToken only accepts non-null.
         */
        @JvmName("appTokenProperty") set(value) = putString(KEY_APP_TOKEN, value)

    var firebaseToken: String?
        @JvmName("firebaseTokenProperty") get() = getFirebaseToken()
        @JvmName("firebaseTokenProperty") set(value) = putString(KEY_FIREBASE_TOKEN, value)

    val creditLimit: String?
        @JvmName("creditLimitProperty") get() = getCreditLimit()

    /**
     * Shares KEY_CREDIT_LIMIT with creditLimit and getCreditLimit, so a value written here is read
     * back by both.
     */
    var creditLimitAmount: String?
        @JvmName("creditLimitAmountProperty") get() = getCreditLimit()
        @JvmName("creditLimitAmountProperty") set(value) = putString(KEY_CREDIT_LIMIT, value)

    var userDetails: CustomerDetails?
        @JvmName("userDetailsProperty") get() = getUserDetails()
        /**
         * Null removes the key; otherwise the object is stored as JSON, the same as
         * setUserDetails.
         */
        @JvmName("userDetailsProperty") set(value) = putString(KEY_USER, value?.let { Gson().toJson(it) })

    var deviceInfo: DeviceInfo?
        @JvmName("deviceInfoProperty") get() = getDeviceInfo()
        /**
         * Same null-removes rule on KET_DEVICE_INFO, matching setDeviceInfo for non-null values.
         */
        @JvmName("deviceInfoProperty") set(value) = putString(KET_DEVICE_INFO, value?.let { Gson().toJson(it) })

    var referenceId: ReferenceId?
        @JvmName("referenceIdProperty") get() = getReferenceId()
        /**
         * Same null-removes rule on KEY_REFERENCE_IDs, matching setReferenceId for non-null
         * values.
         */
        @JvmName("referenceIdProperty") set(value) = putString(KEY_REFERENCE_IDs, value?.let { Gson().toJson(it) })

    val productDefaults: ProductDefaults
        /**
         * Each access re-reads and re-parses the stored JSON or the asset, so hold the result
         * rather than reading it in a loop.
         */
        @JvmName("productDefaultsProperty") get() = getProductDefaults()

    val lookupCollection: LookUpCollection
        @JvmName("lookupCollectionProperty") get() = getLookupCollection()

    val loanReasons: ArrayList<LoanCategory>
        /**
         * Each access returns a freshly parsed list, so changes to it are not saved unless passed
         * to setLoanReasons.
         */
        @JvmName("loanReasonsProperty") get() = getLoanReasons()

    val applyDefaults: ApplyDefaults
        @JvmName("applyDefaultsProperty") get() = getApplyDefaults()

    val deepLinkData: DeepLinkData?
        @JvmName("deepLinkDataProperty") get() = getDeepLinkData()

    val campaignId: String?
        @JvmName("campaignIdProperty") get() = getCampaignId()

    val sourceId: String?
        @JvmName("sourceIdProperty") get() = getSourceId()
}
