/*
 * Inflates and binds the Bluetooth panel search layout, exposing nine views plus the root. inflate
 * creates R.layout.fragment_search_bluetooth_alarm_station and calls bind. bind looks up each id
 * in array order and throws naming the first one not found; the private constructor then casts
 * entry i to the field at index i. Only the animation bar and the list are cast to specific widget
 * types. The other seven are held as plain View, so their widget types in the layout can change
 * without touching this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The Bluetooth panel search: the result list, the searching animation, the nothing-found
 * message and the prompts (with their buttons) to turn Bluetooth and the permissions on.
 */
public final class SearchBluetoothSoltaVoBinding implements ViewBinding {
    public final View root;
    public final ImageView animationBar;
    public final RecyclerView bluetoothSoltaVoRecyclerView;
    public final View listScrollView;
    public final View loadingAnimation;
    public final View nothingFound;
    public final View turnBLEOnBtn;
    public final View turnBluetoothOn;
    public final View turnPermissionOn;
    public final View turnPermissionOnBtn;

    private SearchBluetoothSoltaVoBinding(View root, View[] views) {
        this.root = root;
        this.animationBar = (ImageView) views[0];
        // This field is filled from the bluetoothAlarmStationRecyclerView id, whose name differs
        // from the field's name.
        this.bluetoothSoltaVoRecyclerView = (RecyclerView) views[1];
        this.listScrollView = (View) views[2];
        this.loadingAnimation = (View) views[3];
        this.nothingFound = (View) views[4];
        this.turnBLEOnBtn = (View) views[5];
        this.turnBluetoothOn = (View) views[6];
        this.turnPermissionOn = (View) views[7];
        this.turnPermissionOnBtn = (View) views[8];
    }

    /**
     * With attachToParent true, the root is added as parent's last child after inflation, and a
     * null parent then throws.
     */
    public static SearchBluetoothSoltaVoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_search_bluetooth_alarm_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static SearchBluetoothSoltaVoBinding bind(View view) {
        // There are nine ids, one for each constructor index from 0 to 8; keep the two in the same
        // order when adding a view.
        int[] ids = {R.id.animationBar, R.id.bluetoothAlarmStationRecyclerView, R.id.listScrollView, R.id.loadingAnimation, R.id.nothingFound, R.id.turnBLEOnBtn, R.id.turnBluetoothOn, R.id.turnPermissionOn, R.id.turnPermissionOnBtn};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The inflated or supplied view is kept as root without any lookup.
        return new SearchBluetoothSoltaVoBinding((View) view, views);
    }
}
