package br.virtus.jfl.amiot.ui.notificationsettings;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;
import java.util.Arrays;

/**
 * Notification Sound selector listener.
 */
public final class SoundSelectorItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Notification Sound Selector Dialog.
     */
    public final NotificationSoundSelectorDialog dialog;

    /**
     * Default constructor.
     *
     * @param dialog Notification Sound Selector Dialog.
     */
    public SoundSelectorItemClickListener(NotificationSoundSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String selectedItemTitle = (String) dialog.listView
                .getAdapter().getItem(position);
        // The title is the key into sounds, so the adapter's item strings must match that map's
        // keys.
        Uri selectedItemRingtone = dialog.sounds.get(selectedItemTitle);

        // updates the stored ringtone selection
        dialog.selectedSound = new androidx.core.util.Pair<>(selectedItemTitle, selectedItemRingtone);

        // plays the preview if needed
        if (dialog.previewEnabled) {
            // The selection is stored before the preview, so a preview that fails with IOException
            // is only logged and the choice still stands.
            try {
                dialog.playPreview(selectedItemRingtone);
            } catch (IOException e) {
                Log.e("NotifSoundSelector", "onCreateDialog: " + Arrays
                        .toString(e.getStackTrace()), e);
            }
        }
    }
}
