/*
 * Holds the views of an alarm-system list screen (a list, a loading bar, an empty-state message
 * and a top view) in four View fields, with variant recording which arrangement filled them.
 * inflate builds variant 2 from fragment_alarm_system_list. It looks up each required child in
 * turn and throws a NullPointerException naming the first ID it cannot find. The second and third
 * constructors put their rootView argument into alarmList rather than root, which is why getRoot
 * switches on variant to find the top view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

import binding.ViewBinding;
import player.ViewFinder;

public final class AlarmSystemListBinding implements ViewBinding {
    // Tells which of the layouts below filled this binding
    public final int variant;
    /**
     * Holds the RecyclerView when inflate builds the binding, but the rootView argument under the
     * second and third constructors.
     */
    public final View alarmList;
    public final View emptyMessage;
    public final View loadingBar;
    public final View root;

    public AlarmSystemListBinding(ViewGroup rootView, View alarmSystemRv, View loading, TextView noDevices, int i) {
        this.variant = i;
        this.root = rootView;
        this.alarmList = alarmSystemRv;
        this.loadingBar = loading;
        this.emptyMessage = noDevices;
    }

    /**
     * rootView goes to alarmList and alarmSystemRv to root, so getRoot returns the
     * ConstraintLayout only when variant is 1 and returns alarmSystemRv for any other value.
     */
    public AlarmSystemListBinding(ConstraintLayout rootView, View alarmSystemRv, View loading, View noDevices, int i) {
        this.variant = i;
        this.alarmList = rootView;
        this.root = alarmSystemRv;
        this.loadingBar = loading;
        this.emptyMessage = noDevices;
    }

    /**
     * Variant is fixed at 3: the first TextView fills emptyMessage, the second fills root, and the
     * trailing ConstraintLayout fills loadingBar.
     */
    public AlarmSystemListBinding(ConstraintLayout rootView, TextView alarmSystemRv, TextView loading, ConstraintLayout noDevices) {
        this.variant = 3;
        this.alarmList = rootView;
        this.emptyMessage = alarmSystemRv;
        this.root = loading;
        this.loadingBar = noDevices;
    }

    public static AlarmSystemListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_alarm_system_list, parent, false);
        // i always holds the ID being looked up, so the exception below names the first missing
        // child; e.g. with the RecyclerView found but no loading view, i is R.id.loading.
        int i = R.id.alarm_system_rv;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildView(R.id.alarm_system_rv, view);
        if (recyclerView != null) {
            i = R.id.loading;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildView(R.id.loading, view);
            if (progressBar != null) {
                i = R.id.noDeviceMessage;
                TextView textView = (TextView) ViewFinder.findChildView(R.id.noDeviceMessage, view);
                if (textView != null) {
                    // Variant 2 goes through the first constructor, so root is the inflated view
                    // and getRoot returns it; the cast throws ClassCastException if that view is
                    // not a FrameLayout.
                    return new AlarmSystemListBinding((FrameLayout) view, recyclerView, progressBar, textView, 2);
                }
            }
        }
        // Reached when any of the three lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The layout's top view: alarmList where the second and third constructors put it (variants 1
     * and 3), else root, as in inflate's variant 2, where alarmList holds the RecyclerView.
     */
    public final View getRoot() {
        switch (this.variant) {
            case 1:
                return this.alarmList;
            case 3:
                return this.alarmList;
            default:
                return this.root;
        }
    }
}
