/*
 * Receives a version check's outcome, including whether updating is required.
 */
package au.com.dravalix.dravalix.core.application

interface UpdateCheckerCallback {

    fun onUpdateAvailable(required: Boolean, updateVersion: String)

    fun onNoUpdateAvailable()
}
