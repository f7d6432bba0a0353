/*
 * inflate builds the form from edit_alarm_station_user and passes its root to bind. bind finds 27
 * child views by id into an array, and the private constructor reads that array by index, so the
 * id list and the constructor must keep the same order. The fields are the confirm button, the
 * name and password fields with their labels, two layouts, nine permission rows and eleven
 * switches; switchPermConnection and switchPermNotify have no row field. getPasswordInput and
 * getConfirmButton return two of these fields under other names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * A panel user's edit form: name and password, and a switch with its row for each permission.
 */
public final class EditSoltaVoUserBinding implements ViewBinding {
    public final View root;
    public final AppCompatButton buttonConfirmEdition;
    public final EditText etAssociatedUserName;
    public final EditText etAssociatedUserPass;
    public final TextView tvAssociatedUserName;
    public final TextView tvAssociatedUserPass;
    public final View nameLayout;
    public final View permissionLayout;
    public final View llActivatePgmPerm;
    public final View llArmPerm;
    public final View llClosePerm;
    public final View llDeactivatePgmPerm;
    public final View llDisarmPerm;
    public final View llInhibitPerm;
    public final View llOpenPerm;
    public final View llSchedulePerm;
    public final View llStopePerm;
    public final SwitchCompat switchPermActivatePgm;
    public final SwitchCompat switchPermArm;
    public final SwitchCompat switchPermClose;
    public final SwitchCompat switchPermConnection;
    public final SwitchCompat switchPermDeactivatePgm;
    public final SwitchCompat switchPermDisarm;
    public final SwitchCompat switchPermInhibit;
    public final SwitchCompat switchPermNotify;
    public final SwitchCompat switchPermOpen;
    public final SwitchCompat switchPermSchedule;
    public final SwitchCompat switchPermStop;

    /**
     * views[0] is the confirm button, 1 to 4 are the name and password fields and labels, 5 and 6
     * are the layouts, 7 to 15 are the rows and 16 to 26 are the switches. For example, ids[17] is
     * switchPermArm, lands in views[17] and is cast here to SwitchCompat; a view of another type
     * throws ClassCastException.
     */
    private EditSoltaVoUserBinding(View root, View[] views) {
        this.root = root;
        this.buttonConfirmEdition = (AppCompatButton) views[0];
        this.etAssociatedUserName = (EditText) views[1];
        this.etAssociatedUserPass = (EditText) views[2];
        this.tvAssociatedUserName = (TextView) views[3];
        this.tvAssociatedUserPass = (TextView) views[4];
        this.nameLayout = (View) views[5];
        this.permissionLayout = (View) views[6];
        this.llActivatePgmPerm = (View) views[7];
        this.llArmPerm = (View) views[8];
        this.llClosePerm = (View) views[9];
        this.llDeactivatePgmPerm = (View) views[10];
        this.llDisarmPerm = (View) views[11];
        this.llInhibitPerm = (View) views[12];
        this.llOpenPerm = (View) views[13];
        this.llSchedulePerm = (View) views[14];
        this.llStopePerm = (View) views[15];
        this.switchPermActivatePgm = (SwitchCompat) views[16];
        this.switchPermArm = (SwitchCompat) views[17];
        this.switchPermClose = (SwitchCompat) views[18];
        this.switchPermConnection = (SwitchCompat) views[19];
        this.switchPermDeactivatePgm = (SwitchCompat) views[20];
        this.switchPermDisarm = (SwitchCompat) views[21];
        this.switchPermInhibit = (SwitchCompat) views[22];
        this.switchPermNotify = (SwitchCompat) views[23];
        this.switchPermOpen = (SwitchCompat) views[24];
        this.switchPermSchedule = (SwitchCompat) views[25];
        this.switchPermStop = (SwitchCompat) views[26];
    }

    /** The password field under the name the password watcher reads. */
    public EditText getPasswordInput() {
        // This is the same object as etAssociatedUserPass, so text read or watched here is the
        // form's password text.
        return etAssociatedUserPass;
    }

    /** The confirm button under the name the password watcher reads. */
    public AppCompatButton getConfirmButton() {
        // This is the same object as buttonConfirmEdition, so enabling it through this getter
        // affects the form's own confirm button.
        return buttonConfirmEdition;
    }

    public static EditSoltaVoUserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the parent's layout params apply; attachToParent true then
        // adds it by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.edit_alarm_station_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static EditSoltaVoUserBinding bind(View view) {
        int[] ids = {R.id.buttonConfirmEdition, R.id.etAssociatedUserName, R.id.etAssociatedUserPass, R.id.tvAssociatedUserName, R.id.tvAssociatedUserPass, R.id.nameLayout, R.id.permissionLayout, R.id.llActivatePgmPerm, R.id.llArmPerm, R.id.llClosePerm, R.id.llDeactivatePgmPerm, R.id.llDisarmPerm, R.id.llInhibitPerm, R.id.llOpenPerm, R.id.llSchedulePerm, R.id.llStopePerm, R.id.switchPermActivatePgm, R.id.switchPermArm, R.id.switchPermClose, R.id.switchPermConnection, R.id.switchPermDeactivatePgm, R.id.switchPermDisarm, R.id.switchPermInhibit, R.id.switchPermNotify, R.id.switchPermOpen, R.id.switchPermSchedule, R.id.switchPermStop};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Lookups run in array order and the first null ends the loop. With several views
            // absent, the message names only the earliest, for example buttonConfirmEdition before
            // any switch.
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The root itself is not cast, so any View can serve as root; only the 27 children are
        // given types, by the constructor.
        return new EditSoltaVoUserBinding((View) view, views);
    }
}
