/*
 * inflate builds the form from fragment_edit_cftv and passes its root to bind, which finds fifteen
 * child views by id and hands them to the constructor in the same order. The public constructor
 * also lets a caller supply the views directly. It stores each view as given and sets
 * confirmButton to the same button as btFinish, so a listener or state set through either name
 * reaches that one button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The video device edit form: name, serial, model, verification code and credentials (each group
 * with its label and layout, shown or hidden by device type), with the finish button (also the
 * editor's confirm button) and the unbind button.
 */
public final class EditCFTVBinding implements ViewBinding {
    public final View root;
    public final AppCompatButton btFinish;
    public final AppCompatButton confirmButton;
    public final AppCompatButton btUnbind;
    public final EditText etDvrName;
    public final EditText etDvrSerial;
    public final EditText etDvrModel;
    public final EditText etVerificationCode;
    public final EditText etDeviceUsername;
    public final EditText etDevicePassword;
    public final View credentialsLabel;
    public final View usernameLayout;
    public final View passwordLayout;
    public final View verificationCodeLayout;
    public final View verificationCodeLabel;
    public final View verificationCodeHint;
    public final View verificationCodeHelp;

    /**
     * Parameter order matches the id array in bind one for one. Adding a view means adding it to
     * both, in the same position, and to the cast list in bind.
     */
    public EditCFTVBinding(View root, AppCompatButton btFinish, AppCompatButton btUnbind,
            EditText etDvrName, EditText etDvrSerial, EditText etDvrModel,
            EditText etVerificationCode, EditText etDeviceUsername, EditText etDevicePassword,
            View credentialsLabel, View usernameLayout, View passwordLayout, View verificationCodeLayout,
            View verificationCodeLabel, View verificationCodeHint, View verificationCodeHelp) {
        this.root = root;
        this.btFinish = btFinish;
        // This is an alias, not a second button: confirmButton == btFinish holds for every
        // instance.
        this.confirmButton = btFinish;
        this.btUnbind = btUnbind;
        this.etDvrName = etDvrName;
        this.etDvrSerial = etDvrSerial;
        this.etDvrModel = etDvrModel;
        this.etVerificationCode = etVerificationCode;
        this.etDeviceUsername = etDeviceUsername;
        this.etDevicePassword = etDevicePassword;
        this.credentialsLabel = credentialsLabel;
        this.usernameLayout = usernameLayout;
        this.passwordLayout = passwordLayout;
        this.verificationCodeLayout = verificationCodeLayout;
        this.verificationCodeLabel = verificationCodeLabel;
        this.verificationCodeHint = verificationCodeHint;
        this.verificationCodeHelp = verificationCodeHelp;
    }

    public static EditCFTVBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so it gets the parent's layout params; it is added only when
        // attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_edit_cftv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static EditCFTVBinding bind(View view) {
        int[] ids = {R.id.btFinish, R.id.btUnbind, R.id.etDvrName, R.id.etDvrSerial, R.id.etDvrModel,
                R.id.etVerificationCode, R.id.etDeviceUsername, R.id.etDevicePassword, R.id.credentialsLabel,
                R.id.usernameLayout, R.id.passwordLayout, R.id.verificationCodeLayout, R.id.verificationCodeLabel,
                R.id.verificationCodeHint, R.id.verificationCodeHelp};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            // The loop stops at the first null. For example, if etDvrSerial and etDvrModel are
            // both absent, only etDvrSerial's resource name appears in the message.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Indices 0 and 1 are cast to AppCompatButton and 2 to 7 to EditText, while 8 to 14 stay
        // plain View, so any view type is accepted there. A wrong type at a cast index throws
        // ClassCastException, but only after all fifteen lookups have succeeded.
        return new EditCFTVBinding(view, (AppCompatButton) views[0], (AppCompatButton) views[1],
                (EditText) views[2], (EditText) views[3], (EditText) views[4], (EditText) views[5],
                (EditText) views[6], (EditText) views[7], views[8], views[9], views[10], views[11], views[12],
                views[13], views[14]);
    }
}
