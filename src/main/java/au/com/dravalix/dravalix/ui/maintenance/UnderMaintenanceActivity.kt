/*
 * Full-screen maintenance page that replaces whatever task it is launched over and draws a
 * gradient behind transparent status and navigation bars.
 */
package au.com.dravalix.dravalix.ui.maintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.getDrawableCompat

class UnderMaintenanceActivity : AppCompatActivity() {

    companion object {

        fun launch(context: Context) {
            val intent = Intent(context, UnderMaintenanceActivity::class.java).apply {
                // NEW_TASK allows launching from a non-Activity context. Together with CLEAR_TASK
                // it removes every existing activity in the task, so back cannot return to them.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackground(R.drawable.bg_gradient)
        setContentView(R.layout.activity_under_maintenance)
    }

    private fun setBackground(resourceDrawable: Int) {
        val transparentColor = getColorCompat(android.R.color.transparent)
        with(window) {
            // Without this flag the window does not draw the system bar backgrounds, and the two
            // bar colours below would have no effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // finally change the color
            statusBarColor = transparentColor
            navigationBarColor = transparentColor
            setBackgroundDrawable(getDrawableCompat(resourceDrawable))
        }
    }

}
