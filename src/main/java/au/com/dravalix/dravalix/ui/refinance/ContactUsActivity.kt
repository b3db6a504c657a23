/*
 * Shows a contact screen whose two buttons either open the phone dialer with a number from string
 * resources or open the call-back scheduling screen. The activity itself is the click listener for
 * both buttons, and onClick routes each click by view id.
 */
package au.com.dravalix.dravalix.ui.refinance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.ui.refinance.schedule_call_back.ScheduleACallBackActivity

class ContactUsActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us_refinance)
        findViewById<AppCompatButton>(R.id.btn_call_us).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_schedule_call).setOnClickListener(this)

        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick {
            onBackPressed()
        }
    }

    private fun call() {
        // ACTION_DIAL only fills in the number and the user still presses call, so no call
        // permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(getString(R.string.mme_phone))

        // Without a matching app, startActivity would throw ActivityNotFoundException, so the user
        // gets a toast instead.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            showToast(getString(R.string.no_dialer_app_found))
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, so nothing happens.
        when (v?.id) {
            findViewById<AppCompatButton>(R.id.btn_call_us).id -> {
                call()
            }
            findViewById<AppCompatButton>(R.id.btn_schedule_call).id -> {
                startActivity(Intent(this, ScheduleACallBackActivity::class.java))
            }
        }
    }
}
