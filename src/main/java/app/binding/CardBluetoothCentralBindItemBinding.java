/*
 * Wraps a card view that is already inflated, together with its six children; there is no inflate
 * here. bind resolves the ids in array order through ViewFinder and throws a NullPointerException
 * naming the first one missing. It then casts each slot to the type the constructor expects, while
 * the root stays an uncast View.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * A panel found over Bluetooth: its name, serial, registration text, cover image and the online
 * and offline markers.
 */
public final class CardBluetoothCentralBindItemBinding implements ViewBinding {
    public final View root;
    public final TextView centralName;
    public final TextView centralSerial;
    public final TextView registered;
    public final ConstraintLayout onlineView;
    public final ConstraintLayout offlineView;
    public final ImageView cover;

    /**
     * The constructor is public and does no checks, so a direct caller can store null views that
     * bind would have rejected.
     */
    public CardBluetoothCentralBindItemBinding(View root, TextView centralName, TextView centralSerial,
            TextView registered, ConstraintLayout onlineView, ConstraintLayout offlineView, ImageView cover) {
        this.root = root;
        this.centralName = centralName;
        this.centralSerial = centralSerial;
        this.registered = registered;
        this.onlineView = onlineView;
        this.offlineView = offlineView;
        this.cover = cover;
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static CardBluetoothCentralBindItemBinding bind(View view) {
        // This order must match the casts in the return: slots 3 and 4 are the ConstraintLayouts
        // onlineView and offlineView.
        int[] ids = {R.id.centralName, R.id.centralSerial, R.id.registered, R.id.onlineView,
                R.id.offlineView, R.id.cover};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // A view that is found but has the wrong widget type fails here with ClassCastException.
        return new CardBluetoothCentralBindItemBinding(view, (TextView) views[0], (TextView) views[1],
                (TextView) views[2], (ConstraintLayout) views[3], (ConstraintLayout) views[4],
                (ImageView) views[5]);
    }
}
