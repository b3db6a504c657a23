/*
 * Fills the shared help-info layout with the Freestyle description title and body, and gives the
 * toolbar a back button.
 */
package au.com.dravalix.dravalix.ui.learnaboutfreestyle

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton

/**
 * Get help page that describes the Freestyle line of credit.
 */
class LearnAboutFreestyleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_info)
        // The toolbar comes from the shared help layout, which HowFreestylePaymentsWorkActivity
        // also uses.
        setupActionBarWithBackButton(findViewById(R.id.toolbar))
        findViewById<AppCompatTextView>(R.id.tvTitle).setText(R.string.learn_about_freestyle)
        findViewById<AppCompatTextView>(R.id.tvBody).setText(R.string.learn_about_freestyle_body)
    }

    /**
     * The default back handling runs first, then outAnim is called.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }
}
