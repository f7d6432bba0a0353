/*
 * Loads notification sounds off the main thread and fills a sound selector dialog's list with
 * them. doInBackground builds a title-to-URI map from the system notification ringtones and the
 * app's own sounds. onPostExecute then runs on the UI thread: it sorts the map by title, stores it
 * on the dialog, shows the list page of the dialog's view flipper and checks the row whose URI
 * matches the dialog's current sound.
 */
package app.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.notificationsettings.NotificationSoundSelectorDialog;
import br.virtus.amiot.utils.NotificationSoundUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NotificationSoundLoader extends AsyncTask {

    public final SoundSelectorHost host;
    @SuppressLint({"StaticFieldLeak"})
    public final Context context;

    /**
     * Has no methods; onPostExecute casts the host to NotificationSoundSelectorDialog, so any
     * other implementation fails there.
     */
    public interface SoundSelectorHost {
    }

    public NotificationSoundLoader(Context context, SoundSelectorHost soundSelectorHost) {
        this.host = soundSelectorHost;
        this.context = context;
    }

    // System notification sounds without the ones bundled by the app, followed by the app's own sounds.
    @SafeVarargs
    @SuppressLint({"MissingPermission"})
    private final Map<String, Uri> loadSounds(ArrayList... lists) {
        Map<String, Uri> appSounds = NotificationSoundUtil.Companion.getAppSounds(context);
        LinkedHashMap sounds = new LinkedHashMap();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            // Keyed by title, so a repeated title keeps its first position but takes the later
            // URI. The URI is the row's base URI plus "/" and the row id, for example base +
            // "/27".
            sounds.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX)));
        }
        cursor.close();
        // Titles in the array resource that are absent from the system list are simply ignored.
        for (String title : context.getResources().getStringArray(R.array.notification_sounds_v3)) {
            if (sounds.containsKey(title)) {
                sounds.remove(title);
            }
        }
        // App sounds go in last and replace any remaining entry with the same title. An empty
        // cursor leaves only the app sounds.
        sounds.putAll(appSounds);
        return sounds;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // The dialog starts the task with no parameters (an Object[]), and the sounds need none.
        return loadSounds();
    }

    @Override
    public final void onPostExecute(Object obj) {
        // The cast holds because the LinkedHashMap from loadSounds is a HashMap.
        HashMap map = (HashMap) obj;
        super.onPostExecute(map);
        NotificationSoundSelectorDialog notificationSoundSelectorDialog = (NotificationSoundSelectorDialog) this.host;
        notificationSoundSelectorDialog.viewFlipper.setDisplayedChild(1);
        ArrayList arrayList = new ArrayList(map.entrySet());
        // Titles sort in String natural order, which is case-sensitive, so "Zed" comes before
        // "alpha".
        Collections.sort(arrayList, Map.Entry.<String, Uri>comparingByKey());
        // A LinkedHashMap keeps the sorted order, so the key and value arrays taken below line up
        // by index.
        LinkedHashMap sortedSounds = new LinkedHashMap();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedSounds.put((String) entry.getKey(), (Uri) entry.getValue());
        }
        notificationSoundSelectorDialog.sounds = sortedSounds;
        String[] titles = notificationSoundSelectorDialog.sounds.keySet().toArray(new String[notificationSoundSelectorDialog.sounds.size()]);
        Uri uri = notificationSoundSelectorDialog.currentSound.uri;
        // Position of the currently chosen sound, -1 when there is none.
        int checkedPosition = -1;
        // A null or empty current URI skips the search and leaves no row checked.
        if (!(uri == null || uri == Uri.EMPTY)) {
            // A match index points into both titles and the map values, so it picks the matching
            // title.
            Uri[] uris = notificationSoundSelectorDialog.sounds.values().toArray(new Uri[notificationSoundSelectorDialog.sounds.size()]);
            int index = 0;
            while (true) {
                if (index >= uris.length) {
                    break;
                } else if (uris[index].toString().equals(uri.toString())) {
                    checkedPosition = index;
                    break;
                } else {
                    index++;
                }
            }
        }
        notificationSoundSelectorDialog.listView.setAdapter(new ArrayAdapter(notificationSoundSelectorDialog.context, android.R.layout.select_dialog_singlechoice, titles));
        notificationSoundSelectorDialog.listView.setSelection(checkedPosition);
        notificationSoundSelectorDialog.listView.setItemChecked(checkedPosition, true);
    }
}
