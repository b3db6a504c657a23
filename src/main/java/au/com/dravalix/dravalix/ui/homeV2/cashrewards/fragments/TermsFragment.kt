/*
 * Shows a terms text, passed in through the constructor as info, rendered as HTML in a single text
 * view. The optional view model argument is kept only as a property.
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

class TermsFragment(val viewModel: PerksViewModel?=null, val info:String?=null): BaseFragment() {

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_cr_terms_fragment, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val termsTv = requireView().findViewById<TextView>(R.id.terms_tv)
        // The info string goes through toString before setHtmlText, so a null info is passed on as
        // the text "null".
        termsTv.setHtmlText(this.info.toString())

        setupClicks()
    }
    private fun setupClicks() {

    }
}
