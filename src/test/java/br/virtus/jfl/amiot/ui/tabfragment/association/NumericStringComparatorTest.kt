package br.virtus.jfl.amiot.ui.tabfragment.association

import org.junit.Assert.assertEquals
import org.junit.Test

/** The order in which a station's cameras are offered for association. */
class NumericStringComparatorTest {
    @Test
    fun camerasSortByTheNumberInTheirNames() {
        assertEquals(listOf("Cam 2", "Cam 10", "11"), listOf("Cam 10", "11", "Cam 2").sortedWith(NumericStringComparator()))
        // A name without digits, or one whose digits overflow Int, comes after the numbered ones.
        assertEquals(1, NumericStringComparator().compare("lobby", "Cam 3"))
        assertEquals(1, NumericStringComparator().compare("99999999999", "Cam 3"))
    }

    /** A route name without digits among numbered cameras: the numbered ones keep their order, the rest follow. */
    @Test
    fun namesWithoutDigitsSortAfterTheNumberedCameras() {
        assertEquals(listOf("Cam 2", "Cam 10", "lobby"), listOf("Cam 10", "lobby", "Cam 2").sortedWith(NumericStringComparator()))
    }
}
