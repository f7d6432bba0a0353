/*
 * Handles checked changes on a compound button in one of two modes fixed at construction. Mode 0
 * only logs the new checked state. Every other mode swaps the button's drawable between a
 * visibility icon and a visibility-off icon, then tints it.
 */
package br.virtus.jfl.amiot.ui.cftvplayer;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.core.view.ViewCompat;

import br.virtus.jfl.amiot.R;

public final class CftvRecordToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;

    public CftvRecordToggleListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                int defaultState = CFTVPlaybackFragment.DEFAULT_STATE;
                Log.e("CFTVPlaybackFragment", "setupRecordListener: Record click " + isChecked);
                return;
            default:
                // Checked shows the visibility icon and unchecked shows the visibility-off icon.
                // Each path reads the drawable back after setting it, so the tint lands on the new
                // drawable and not on the one it replaced.
                if (isChecked) {
                    compoundButton.setButtonDrawable(R.drawable.ic_baseline_visibility_24);
                    Drawable buttonDrawable = compoundButton.getButtonDrawable();
                    // getButtonDrawable may return null, so the tint is applied only when a
                    // drawable exists. MEASURED_STATE_MASK is 0xFF000000, which as a color is
                    // opaque black.
                    if (buttonDrawable != null) {
                        buttonDrawable.setTint(ViewCompat.MEASURED_STATE_MASK);
                        return;
                    }
                    return;
                }
                compoundButton.setButtonDrawable(R.drawable.ic_baseline_visibility_off_24);
                Drawable buttonDrawable2 = compoundButton.getButtonDrawable();
                if (buttonDrawable2 != null) {
                    buttonDrawable2.setTint(ViewCompat.MEASURED_STATE_MASK);
                    return;
                }
                return;
        }
    }
}
