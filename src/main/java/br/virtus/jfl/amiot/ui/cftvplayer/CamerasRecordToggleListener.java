/*
 * Logs each change of a compound button's checked state, with the new value, at error level under
 * the CamerasLivePreview tag.
 */
package br.virtus.jfl.amiot.ui.cftvplayer;

import android.util.Log;
import android.widget.CompoundButton;

public final class CamerasRecordToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int defaultState = CamerasLivePreviewFragment.DEFAULT_STATE;
        Log.e("CamerasLivePreview", "setupRecordListener: Record click " + isChecked);
    }
}
