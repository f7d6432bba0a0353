/*
 * Checks how ZoneTextView shows a Zone's status: its text, its text colour and the colour filter
 * on its background. One chip is reused for two statuses, so each call must overwrite what the
 * previous one set.
 */
package br.virtus.amiot.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The zone tab's status chip: the zone's status text on its status colour. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZoneStatusChipTest {
    @Test
    fun openZoneShowsItsStatusOnTheOpenColourAndInhibitedTurnsTheTextBlack() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // A null attribute set builds the view in code rather than from a layout.
        val chip = ZoneTextView(context, null)
        val zone = Zone()

        zone.status = ZoneStatus.OPENED
        chip.setTextAndBackgroundColor(zone)
        assertEquals("Open", chip.text.toString())
        assertEquals(android.graphics.Color.WHITE, chip.currentTextColor)
        // The background carries an SRC filter of the zone colour, compared by value.
        assertEquals(
            PorterDuffColorFilter(context.getColor(R.color.zoneOpened), PorterDuff.Mode.SRC),
            chip.background.colorFilter
        )

        zone.status = ZoneStatus.INHIBITED
        chip.setTextAndBackgroundColor(zone)
        assertEquals("Inhibited", chip.text.toString())
        // Opaque black, after the earlier white, shows that the text colour is reset for each
        // status.
        assertEquals(0xFF000000.toInt(), chip.currentTextColor)
    }
}
