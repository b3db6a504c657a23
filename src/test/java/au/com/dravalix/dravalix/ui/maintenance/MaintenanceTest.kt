/*
 * Flips the Realtime Database's maintenance flag under a running phone and expects the app to
 * switch to the maintenance screen.
 */
package au.com.dravalix.dravalix.ui.maintenance

import au.com.dravalix.dravalix.testing.Phone
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The maintenance flag of the Realtime Database. */
@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {

    @Test
    fun theMaintenanceFlagOpensTheMaintenanceScreen() {
        val phone = Phone().start()

        // The phone starts first, so the write reaches an app that is already running.
        FirebaseDatabase.getInstance().getReference("isUnderMaintenance").setValue(true)
        // The pause gives the change time to reach the app before the screen is checked.
        phone.run("wait 1")

        assertEquals(UnderMaintenanceActivity::class.java, phone.screen.javaClass)
    }
}
