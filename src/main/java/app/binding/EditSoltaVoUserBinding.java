package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout edit_solta_vo_user.
 */
public final class EditSoltaVoUserBinding implements binding.ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final TextView tvAssociatedUserName;
    @NonNull
    public final EditText etAssociatedUserName;
    @NonNull
    public final TextView tvAssociatedUserPass;
    @NonNull
    public final EditText etAssociatedUserPass;
    @NonNull
    public final LinearLayout permissionLayout;
    @NonNull
    public final SwitchCompat switchPermConnection;
    @NonNull
    public final SwitchCompat switchPermNotify;
    @NonNull
    public final LinearLayout llArmPerm;
    @NonNull
    public final SwitchCompat switchPermArm;
    @NonNull
    public final LinearLayout llDisarmPerm;
    @NonNull
    public final SwitchCompat switchPermDisarm;
    @NonNull
    public final LinearLayout llInhibitPerm;
    @NonNull
    public final SwitchCompat switchPermInhibit;
    @NonNull
    public final LinearLayout llSchedulePerm;
    @NonNull
    public final SwitchCompat switchPermSchedule;
    @NonNull
    public final LinearLayout llOpenPerm;
    @NonNull
    public final SwitchCompat switchPermOpen;
    @NonNull
    public final LinearLayout llClosePerm;
    @NonNull
    public final SwitchCompat switchPermClose;
    @NonNull
    public final LinearLayout llStopePerm;
    @NonNull
    public final SwitchCompat switchPermStop;
    @NonNull
    public final LinearLayout llActivatePgmPerm;
    @NonNull
    public final SwitchCompat switchPermActivatePgm;
    @NonNull
    public final LinearLayout llDeactivatePgmPerm;
    @NonNull
    public final SwitchCompat switchPermDeactivatePgm;
    @NonNull
    public final AppCompatButton buttonConfirmEdition;

    private EditSoltaVoUserBinding(@NonNull ScrollView rootView, @NonNull LinearLayout content, @NonNull LinearLayout nameLayout, @NonNull TextView tvAssociatedUserName, @NonNull EditText etAssociatedUserName, @NonNull TextView tvAssociatedUserPass, @NonNull EditText etAssociatedUserPass, @NonNull LinearLayout permissionLayout, @NonNull SwitchCompat switchPermConnection, @NonNull SwitchCompat switchPermNotify, @NonNull LinearLayout llArmPerm, @NonNull SwitchCompat switchPermArm, @NonNull LinearLayout llDisarmPerm, @NonNull SwitchCompat switchPermDisarm, @NonNull LinearLayout llInhibitPerm, @NonNull SwitchCompat switchPermInhibit, @NonNull LinearLayout llSchedulePerm, @NonNull SwitchCompat switchPermSchedule, @NonNull LinearLayout llOpenPerm, @NonNull SwitchCompat switchPermOpen, @NonNull LinearLayout llClosePerm, @NonNull SwitchCompat switchPermClose, @NonNull LinearLayout llStopePerm, @NonNull SwitchCompat switchPermStop, @NonNull LinearLayout llActivatePgmPerm, @NonNull SwitchCompat switchPermActivatePgm, @NonNull LinearLayout llDeactivatePgmPerm, @NonNull SwitchCompat switchPermDeactivatePgm, @NonNull AppCompatButton buttonConfirmEdition) {
        this.rootView = rootView;
        this.content = content;
        this.nameLayout = nameLayout;
        this.tvAssociatedUserName = tvAssociatedUserName;
        this.etAssociatedUserName = etAssociatedUserName;
        this.tvAssociatedUserPass = tvAssociatedUserPass;
        this.etAssociatedUserPass = etAssociatedUserPass;
        this.permissionLayout = permissionLayout;
        this.switchPermConnection = switchPermConnection;
        this.switchPermNotify = switchPermNotify;
        this.llArmPerm = llArmPerm;
        this.switchPermArm = switchPermArm;
        this.llDisarmPerm = llDisarmPerm;
        this.switchPermDisarm = switchPermDisarm;
        this.llInhibitPerm = llInhibitPerm;
        this.switchPermInhibit = switchPermInhibit;
        this.llSchedulePerm = llSchedulePerm;
        this.switchPermSchedule = switchPermSchedule;
        this.llOpenPerm = llOpenPerm;
        this.switchPermOpen = switchPermOpen;
        this.llClosePerm = llClosePerm;
        this.switchPermClose = switchPermClose;
        this.llStopePerm = llStopePerm;
        this.switchPermStop = switchPermStop;
        this.llActivatePgmPerm = llActivatePgmPerm;
        this.switchPermActivatePgm = switchPermActivatePgm;
        this.llDeactivatePgmPerm = llDeactivatePgmPerm;
        this.switchPermDeactivatePgm = switchPermDeactivatePgm;
        this.buttonConfirmEdition = buttonConfirmEdition;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static EditSoltaVoUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditSoltaVoUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.edit_solta_vo_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditSoltaVoUserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.name_layout;
            LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }
            id = R.id.tv_associated_user_name;
            TextView tvAssociatedUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvAssociatedUserName == null) {
                break missingId;
            }
            id = R.id.et_associated_user_name;
            EditText etAssociatedUserName = ViewBindings.findChildViewById(rootView, id);
            if (etAssociatedUserName == null) {
                break missingId;
            }
            id = R.id.tv_associated_user_pass;
            TextView tvAssociatedUserPass = ViewBindings.findChildViewById(rootView, id);
            if (tvAssociatedUserPass == null) {
                break missingId;
            }
            id = R.id.et_associated_user_pass;
            EditText etAssociatedUserPass = ViewBindings.findChildViewById(rootView, id);
            if (etAssociatedUserPass == null) {
                break missingId;
            }
            id = R.id.permission_layout;
            LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
            if (permissionLayout == null) {
                break missingId;
            }
            id = R.id.switch_perm_connection;
            SwitchCompat switchPermConnection = ViewBindings.findChildViewById(rootView, id);
            if (switchPermConnection == null) {
                break missingId;
            }
            id = R.id.switch_perm_notify;
            SwitchCompat switchPermNotify = ViewBindings.findChildViewById(rootView, id);
            if (switchPermNotify == null) {
                break missingId;
            }
            id = R.id.ll_arm_perm;
            LinearLayout llArmPerm = ViewBindings.findChildViewById(rootView, id);
            if (llArmPerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_arm;
            SwitchCompat switchPermArm = ViewBindings.findChildViewById(rootView, id);
            if (switchPermArm == null) {
                break missingId;
            }
            id = R.id.ll_disarm_perm;
            LinearLayout llDisarmPerm = ViewBindings.findChildViewById(rootView, id);
            if (llDisarmPerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_disarm;
            SwitchCompat switchPermDisarm = ViewBindings.findChildViewById(rootView, id);
            if (switchPermDisarm == null) {
                break missingId;
            }
            id = R.id.ll_inhibit_perm;
            LinearLayout llInhibitPerm = ViewBindings.findChildViewById(rootView, id);
            if (llInhibitPerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_inhibit;
            SwitchCompat switchPermInhibit = ViewBindings.findChildViewById(rootView, id);
            if (switchPermInhibit == null) {
                break missingId;
            }
            id = R.id.ll_schedule_perm;
            LinearLayout llSchedulePerm = ViewBindings.findChildViewById(rootView, id);
            if (llSchedulePerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_schedule;
            SwitchCompat switchPermSchedule = ViewBindings.findChildViewById(rootView, id);
            if (switchPermSchedule == null) {
                break missingId;
            }
            id = R.id.ll_open_perm;
            LinearLayout llOpenPerm = ViewBindings.findChildViewById(rootView, id);
            if (llOpenPerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_open;
            SwitchCompat switchPermOpen = ViewBindings.findChildViewById(rootView, id);
            if (switchPermOpen == null) {
                break missingId;
            }
            id = R.id.ll_close_perm;
            LinearLayout llClosePerm = ViewBindings.findChildViewById(rootView, id);
            if (llClosePerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_close;
            SwitchCompat switchPermClose = ViewBindings.findChildViewById(rootView, id);
            if (switchPermClose == null) {
                break missingId;
            }
            id = R.id.ll_stope_perm;
            LinearLayout llStopePerm = ViewBindings.findChildViewById(rootView, id);
            if (llStopePerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_stop;
            SwitchCompat switchPermStop = ViewBindings.findChildViewById(rootView, id);
            if (switchPermStop == null) {
                break missingId;
            }
            id = R.id.ll_activate_pgm_perm;
            LinearLayout llActivatePgmPerm = ViewBindings.findChildViewById(rootView, id);
            if (llActivatePgmPerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_activate_pgm;
            SwitchCompat switchPermActivatePgm = ViewBindings.findChildViewById(rootView, id);
            if (switchPermActivatePgm == null) {
                break missingId;
            }
            id = R.id.ll_deactivate_pgm_perm;
            LinearLayout llDeactivatePgmPerm = ViewBindings.findChildViewById(rootView, id);
            if (llDeactivatePgmPerm == null) {
                break missingId;
            }
            id = R.id.switch_perm_deactivate_pgm;
            SwitchCompat switchPermDeactivatePgm = ViewBindings.findChildViewById(rootView, id);
            if (switchPermDeactivatePgm == null) {
                break missingId;
            }
            id = R.id.button_confirm_edition;
            AppCompatButton buttonConfirmEdition = ViewBindings.findChildViewById(rootView, id);
            if (buttonConfirmEdition == null) {
                break missingId;
            }
            return new EditSoltaVoUserBinding((ScrollView) rootView, content, nameLayout, tvAssociatedUserName, etAssociatedUserName, tvAssociatedUserPass, etAssociatedUserPass, permissionLayout, switchPermConnection, switchPermNotify, llArmPerm, switchPermArm, llDisarmPerm, switchPermDisarm, llInhibitPerm, switchPermInhibit, llSchedulePerm, switchPermSchedule, llOpenPerm, switchPermOpen, llClosePerm, switchPermClose, llStopePerm, switchPermStop, llActivatePgmPerm, switchPermActivatePgm, llDeactivatePgmPerm, switchPermDeactivatePgm, buttonConfirmEdition);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
