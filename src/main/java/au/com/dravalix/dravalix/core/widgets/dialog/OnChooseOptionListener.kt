package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Choices of ChooseOptionDialog: where a document comes from.
 */
interface OnChooseOptionListener {
    fun onTakeAPhoto()

    fun onCameraRoll()

    fun onUploadFiles()
}
