/*
 * Describes a device as six values; toString joins them in a fixed order, separated by semicolons,
 * with systemName defaulting to Android.
 */
package au.com.dravalix.dravalix.core.model

data class DeviceInfo constructor(
    private val id: String? = null,
    private val manufacturer: String? = null,
    private val model: String? = null,
    private val systemName: String = "Android",
    private val osVersion: String? = null,
    private val buildVersion: String? = null
) {

    /**
     * Null fields print as the text null, so DeviceInfo() gives
     * "null;null;null;Android;null;null".
     */
    override fun toString(): String {
        return "$id;$manufacturer;$model;$systemName;$osVersion;$buildVersion"
    }
}
