/*
 * Offers three routes from one screen: log in, sign up, or read the terms. onCreate wires all
 * three views to onClick and records a landing-view event. onClick starts the matching screen;
 * login and sign-up are followed by inAnim, and the terms open through WebRedirectActivity after
 * their own event.
 */
package au.com.dravalix.dravalix.ui.landing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.ui.login.LoginActivity
import au.com.dravalix.dravalix.ui.signup.SignUp1Activity
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

/**
 * First screen for a user with no stored session: leads to log in, to sign up, or to the terms.
 */
class LandingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)

        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnSignUp).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvTerms).setOnClickListener(this)

        // This is recorded on each onCreate, so a recreated activity logs the view again.
        track(MMAnalyticsEvents.IntroLandingView)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnLogin -> {
                startActivity(Intent(this, LoginActivity::class.java))
                inAnim()
            }
            R.id.btnSignUp -> {
                startActivity(Intent(this, SignUp1Activity::class.java))
                inAnim()
            }
            // Only the terms tap sends its own event; login and sign-up taps are not tracked here.
            R.id.tvTerms -> {
                track(MMAnalyticsEvents.IntroLandingTerms)
                WebRedirectActivity.launch(this, UrlLinks.TERMS)
            }
        }
    }
}
