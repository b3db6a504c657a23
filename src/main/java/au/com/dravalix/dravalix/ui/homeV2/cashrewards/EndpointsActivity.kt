/*
 * Shows the activity_endpoints layout and does nothing more, with no extras, state or listeners.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import au.com.dravalix.dravalix.R

class EndpointsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endpoints)
    }
}
