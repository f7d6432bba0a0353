/*
 * inflate builds the card from card_alarm_station_item and passes its root to bind, which finds
 * eight child views by id into an array that the private constructor reads by index. The root must
 * be a ConstraintLayout and each child must match its field's type, or a cast throws
 * ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * A partition card of a panel without partitions: status line and text, the zones button, the
 * camera icon and the general alarm, silence and restart actions.
 */
public final class CardSoltaVoItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final CardView cardView;
    public final View alarmStatusLine;
    public final TextView alarmStatusTextView;
    public final View zonesButton;
    public final ImageView ivCameras;
    public final ConstraintLayout generalAlarmLayout;
    public final ConstraintLayout silenceLayout;
    public final ConstraintLayout restartLayout;

    /**
     * views must follow the id order in bind: index 0 is cardView and index 7 is restartLayout. A
     * view of another type at any index throws ClassCastException here.
     */
    private CardSoltaVoItemBinding(ConstraintLayout root, View[] views) {
        this.root = root;
        this.cardView = (CardView) views[0];
        this.alarmStatusLine = (View) views[1];
        this.alarmStatusTextView = (TextView) views[2];
        this.zonesButton = (View) views[3];
        this.ivCameras = (ImageView) views[4];
        this.generalAlarmLayout = (ConstraintLayout) views[5];
        this.silenceLayout = (ConstraintLayout) views[6];
        this.restartLayout = (ConstraintLayout) views[7];
    }

    public static CardSoltaVoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent's layout params still apply; it is added below only when
        // asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.card_alarm_station_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static CardSoltaVoItemBinding bind(View view) {
        int[] ids = {R.id.cardView, R.id.alarmStatusLine, R.id.alarmStatusTextView, R.id.zonesButton, R.id.ivCameras, R.id.generalAlarmLayout, R.id.silenceLayout, R.id.restartLayout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The root is cast only after all eight lookups succeed, so a root that is not a
        // ConstraintLayout throws ClassCastException instead of the missing-view exception.
        return new CardSoltaVoItemBinding((ConstraintLayout) view, views);
    }
}
