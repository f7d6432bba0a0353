/*
 * Leaves the error screen unless the error message contains "415", in which case nothing happens.
 * It first stops a parent play fragment from saving its serial on stop and hands action task 2 to
 * the UI thread. It then navigates to the previous back-stack destination, or else to the view
 * model's back path id, or else up.
 */
package br.virtus.jfl.amiot.longse

import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.longse.tabs.LongsePlayFragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

/**
 * Fragment helper of LongseMainFragment.
 */
internal class ErrorFragmentNavigate(private val fragment: LongseMainFragment) : () -> Unit {
    override operator fun invoke() {
        if (!LongseMainFragment.errorMessage().contains("415")) {
            (fragment.parentFragment as? LongsePlayFragment)?.saveSerialOnStop = false
            ThreadUtils.runOnUiThread(LongseActionTask(2, fragment))
            val controller = fragment.findNavController()
            val entry = controller.previousBackStackEntry
            if (entry != null) {
                fragment.navigateTo(
                    entry.destination.id,
                    controller,
                )
            } else {
                // A back path id of 0 counts as unset. For example, with no previous entry and
                // back path 0, navigateUp is used.
                if (fragment.playbackViewModel().backPathId.value.toInt() != 0) {
                    fragment.navigateTo(
                        fragment.playbackViewModel().backPathId.value.toInt(),
                        controller,
                    )
                } else {
                    controller.navigateUp()
                }
            }
        }
    }
}
