package br.virtus.jfl.amiot.ui.tabfragment.association

import org.junit.Assert.assertEquals
import org.junit.Test

/** The order in which a station's cameras are offered for association. */
class NumericStringComparatorTest {
    @Test
    fun camerasSortByTheNumberInTheirNames() {
        assertEquals(listOf("Cam 2", "Cam 10", "11"), listOf("Cam 10", "11", "Cam 2").sortedWith(NumericStringComparator()))
        // A name without digits, or one whose digits overflow Int, is not ordered against others.
        assertEquals(0, NumericStringComparator().compare("lobby", "Cam 3"))
        assertEquals(0, NumericStringComparator().compare("99999999999", "Cam 3"))
    }
}
