/*
 * Callback interface with one method that takes a readiness flag.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay

interface RepaymentListener {
    fun onRepaymentReady(ready: Boolean)
}
