/*
 * Base fragment for the application flow. Once its activity exists, it keeps that activity as
 * navigationListener if the activity implements NavigationListener, and sends back presses to that
 * listener's moveBack instead of the default back handling.
 */
package au.com.dravalix.dravalix.ui.applyv3

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.extension.showQuickToast

open class ApplicationFragment : BaseFragment() {
    var navigationListener: NavigationListener? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val act = activity
        if (act is NavigationListener) {
            navigationListener = act
        }


        // Registered with this fragment as lifecycle owner, so the callback goes away with the
        // fragment; it is always enabled, so with no listener a back press does nothing.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigationListener?.moveBack()
            }
        })
    }

    fun gotoHomeAndClearTop() {
        val activity = activity
        if (activity is BaseActivity) {
            (activity as BaseActivity).gotoHomeAndClearTop()
        }
    }
    fun showQuickToast(message: CharSequence) {
        activity?.showQuickToast(message)
    }
}
