/*
 * Callback that hands the fragment's action task with code 0 to ThreadUtils.runOnUiThread.
 */
package br.virtus.jfl.amiot.longse

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

/**
 * Fragment helper of LongseMainFragment.
 */
internal class LongseRunOnUiThread(private val fragment: LongseMainFragment) : () -> Unit {
    override operator fun invoke() {
        ThreadUtils.runOnUiThread(LongseActionTask(0, fragment))
    }
}
