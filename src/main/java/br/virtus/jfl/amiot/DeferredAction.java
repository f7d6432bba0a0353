/*
 * A Runnable whose constructor argument picks which of two jobs it does when run, so one class can
 * be posted for either job. The choice is fixed at construction in type and read again on each
 * run.
 */
package br.virtus.jfl.amiot;

import android.util.Log;

import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment;

import programming.SoltaVoSession;

public final class DeferredAction implements Runnable {
    public final int type;
    public DeferredAction(final int i) {
        this.type = i;
    }

    // 0 refreshes the alarm station session; any other value clears the playback flag (isPlaying)
    @Override
    public final void run() {
        switch (this.type) {
            case 0 -> {
                final boolean debug = MainActivity.debug;
                // Logs under the MainActivity tag, not this class's name.
                Log.d("MainActivity", "run() called");
                final SoltaVoSession session = SoltaVoSession.getInstance();
                session.refresh();
            }
            // Goes through the Kotlin companion of LongsePlaybackFragment, so the flag it clears
            // lives in shared playback state, not in this object.
            default -> LongsePlaybackFragment.Companion.getPlaybackState().setPlaying(false);
        }
    }
}
