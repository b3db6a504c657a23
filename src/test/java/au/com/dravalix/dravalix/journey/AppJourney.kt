package au.com.dravalix.dravalix.journey

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The run command (see the README): starts the stand-ins, opens the app from the launcher on a
 * [Phone], takes the user's steps (`-Djourney="tap Log in; type etEmail alex@example.com; ..."`, the
 * step kinds are [Phone.step]'s), prints what each screen shows and saves a screenshot of it into
 * `-Djourney.out` (default `target/journey`). Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppJourney {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    @Test
    fun run() {
        Phone(File(System.getProperty("journey.out", "target/journey"))).start().run(System.getProperty("journey", ""))
    }
}
