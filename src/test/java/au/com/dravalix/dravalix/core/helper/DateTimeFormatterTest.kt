/*
 * Checks that a full day-and-time stamp yields only its time part, 04:29 PM, with the leading zero
 * kept.
 */
package au.com.dravalix.dravalix.core.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How transaction times read. */
@RunWith(RobolectricTestRunner::class)
class DateTimeFormatterTest {

    @Test
    fun anAfternoonTransactionReadsOnTheTwelveHourClock() {
        assertEquals("04:29 PM", DateTimeFormatter.getFreestyleTransactionTime("14/12/2026 04:29:00 PM"))
    }
}
