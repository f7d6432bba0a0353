/*
 * Renders one pager page as a VideoGrid of the player views. Zoom and select callbacks are wrapped
 * in PlayerZoomFilter and ItemSelectFilter, so indices without a view are ignored. The page count
 * comes from numOfPages.element on each call, so later changes to that reference are seen.
 */
package br.virtus.jfl.amiot.longse.ui.video

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import kotlin.jvm.internal.Ref

// LongseGridPagerContent exibe o conteúdo do pager que exibe a
// grade de players de vídeo.
private class LongseGridPagerContent(
    private val playerViews: List<View>,
    private val playerStatusList: List<PlayerStatus>,
    private val gridMode: VideoGridMode,
    private val selectedItemIndex: Int,
    private val numOfPages: Ref.IntRef,
    private val dirty: Int,
    private val onPlayerZoom: (Int) -> Unit,
    private val onItemSelected: (Int) -> Unit
) : Function3<Int, Composer, Int, Unit> {
    // invoke exibe o conteúdo.
    override fun invoke(page: Int, composer: Composer, changed: Int) {
        var pa = changed
        // Marca se a página mudou desde a última composição.
        if ((pa and 14) == 0) {
            // Example: with changed = 0, mask 14 is empty, so composer.changed(page) decides; if
            // true, pa becomes 4.
            pa = pa or if (composer.changed(page)) 4 else 2
        }
        // With pa = 4, pa and 0b01011011 is 0, not 0b00010010, so the grid is composed rather than
        // skipped.
        if ((pa and 0b01011011) == 0b00010010 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The flags passed below join 72 with bits shifted out of dirty and pa.
            composableLambdaInstance(0x4c5e09, true, @Composable {
                VideoGrid(
                    playerViews,
                    playerStatusList,
                    gridMode,
                    selectedItemIndex,
                    page,
                    numOfPages.element,
                    PlayerZoomFilter(
                        playerViews = playerViews,
                        onPlayerZoom = onPlayerZoom
                    ),
                    ItemSelectFilter(
                        playerViews = playerViews,
                        onItemSelected = onItemSelected
                    )
                )
            }).invoke(composer, 72 or ((dirty shr 3) and 896) or ((pa shl 12) and 57344) or ((dirty shr 6) and 7168))
        }
    }
}
