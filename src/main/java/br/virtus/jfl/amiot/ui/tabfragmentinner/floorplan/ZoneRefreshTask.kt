/*
 * Brings the panel's markers in line with the partition's stored floor plan zones, given the ids
 * of the zones that should stay. A listed zone that is not disabled gets its marker recoloured
 * through TabFloorplanFragment.getZoneColor, or created by addSpriteToPanel2 if it has none. A
 * listed disabled zone loses only its marker. An unlisted zone is deleted from the database and
 * loses its marker. call returns null, and any database error propagates to the caller.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ZoneStatus
import java.sql.SQLException
import java.util.concurrent.Callable

class ZoneRefreshTask(
    private val fragment: TabFloorplanFragment, private val zoneIds: List<Int>
) : Callable<Any?> {
    @Throws(SQLException::class)
    override fun call(): Any? {
        // Updating zone colors according to their status:
        val zones = DatabaseHelper.getInstance().floorplanZoneDAO.queryForPartition(
            fragment.partition
        )
        for (fpZone in zones) {
            // zoneIds holds linked zone ids, while sprites are keyed by the floor plan record id
            // fpZone.id.
            if (zoneIds.contains(fpZone.zone.id)) {
                val zone = fragment.partition!!.getZoneById(fpZone.zone.id)
                if (zone.status != ZoneStatus.DISABLED) {
                    val zoneColor = TabFloorplanFragment.getZoneColor(zone)
                    val binding = fragment.binding!!
                    val id = fpZone.id

                    // Editing the sprite:
                    val panel = binding.imageCanvas
                    val sprite = panel.sprites[id]
                    if (sprite != null) {
                        when (zoneColor) {
                            Panel.SpriteColor.GREEN -> sprite.image = panel.greenBitmap
                            Panel.SpriteColor.GRAY -> sprite.image = panel.grayBitmap
                            Panel.SpriteColor.YELLOW -> sprite.image = panel.yellowBitmap
                            Panel.SpriteColor.RED -> sprite.image = panel.redBitmap
                            Panel.SpriteColor.BLACK -> sprite.image = panel.blackBitmap
                            Panel.SpriteColor.BLUE -> sprite.image = panel.blueBitmap
                            Panel.SpriteColor.ORANGE -> sprite.image = panel.orangeBitmap
                            else -> {
                            }
                        }
                    } // End of changing the sprites.
                    // Runs after the recolouring attempt, so a zone with no marker gets one built
                    // from its record.
                    if (panel.sprites.indexOfKey(fpZone.id)< 0) {
                        fragment.addSpriteToPanel2(fpZone)
                    }
                } else {
                    // The stored record is kept, so a later run that sees the zone enabled adds
                    // its marker again.
                    fragment.binding!!.imageCanvas.sprites.remove(fpZone.id)
                }
            } else {
                // Removes the record permanently, not just its marker.
                DatabaseHelper.getInstance().floorplanZoneDAO.delete(fpZone)
                fragment.binding!!.imageCanvas.sprites.remove(fpZone.id)
            } // End of verifying which zone must be deleted.
        }
        return null
    }
}
