/*
 * Shows the info string given to the constructor as HTML in the terms text view once the layout
 * exists.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.extension.setHtmlText
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

class CashBackTipsFragment(
    val viewModel: PerksViewModel? = null,
    val info: String? = null) : BaseFragment() {

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cr_cashback_tips_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClicks()
        // info is nullable, and toString() on null gives the text "null", so that is what gets
        // rendered when no info was passed.
        view.findViewById<TextView>(R.id.terms_tv).setHtmlText(info.toString())
    }

    private fun setupClicks() {

    }
}
