package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of BiometricsDialog: the user turns biometric login on.
 */
interface OnBiometricsConfirmListener {
    fun onBiometricsConfirm()
}
