/*
 * Runnable that carries out one of three deferred actions chosen by mode: storing a player status,
 * posting a playback task to the UI thread, or moving a tab collection to a page. target and
 * payload are cast to the types each mode expects, so a mismatched pair throws ClassCastException
 * inside run.
 */
package app.playback

import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionFragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.material.tabs.TabLayout
import app.tasks.TaskRunnable

class DispatchRunnable(
    val index: Int,
    val mode: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * This form always selects mode 1, with the status as payload.
     */
    constructor(index: Int, status: PlayerStatus, target: LongsePlaybackFragment) : this(index, 1, target, status)

    override fun run() {
        when (mode) {
            // Overwrites the existing statuses slot at index, so index must already be below the
            // list's size.
            0 -> {
                (target as PlayerViewModel).statuses[index] = payload as PlayerStatus?
            }
            1 -> {
                ThreadUtils.runOnUiThread(TaskRunnable(index, payload as PlayerStatus, target as LongsePlaybackFragment))
            }
            else -> {
                // The tab collection's delayed navigation: jump to the page, then select its tab
                val fragment = target as TabCollectionFragment
                try {
                    // false switches pages without a smooth scroll; requireView throws when the
                    // fragment has no view, and that is logged below, not rethrown.
                    fragment.requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(index, false)
                    (payload as TabLayout.Tab?)?.select()
                } catch (e: Exception) {
                    Log.e("TabCollectionFragment", "tryToNavigateToTab: ${e.message}")
                }
            }
        }
    }
}
