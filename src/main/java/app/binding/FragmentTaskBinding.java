package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_task.
 */
public final class FragmentTaskBinding implements binding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btConfirm;
    @NonNull
    public final AppCompatButton btHolidays;
    @NonNull
    public final View dividerHoliday;
    @NonNull
    public final SwitchCompat switchFriday;
    @NonNull
    public final SwitchCompat switchHoliday;
    @NonNull
    public final SwitchCompat switchMonday;
    @NonNull
    public final SwitchCompat switchSaturday;
    @NonNull
    public final SwitchCompat switchSunday;
    @NonNull
    public final SwitchCompat switchThursday;
    @NonNull
    public final SwitchCompat switchTuesday;
    @NonNull
    public final SwitchCompat switchWednesday;
    @NonNull
    public final TextView tvSelectedTime;
    @NonNull
    public final TextView tvSelectedType;

    public FragmentTaskBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btConfirm, @NonNull AppCompatButton btHolidays, @NonNull View dividerHoliday, @NonNull SwitchCompat switchFriday, @NonNull SwitchCompat switchHoliday, @NonNull SwitchCompat switchMonday, @NonNull SwitchCompat switchSaturday, @NonNull SwitchCompat switchSunday, @NonNull SwitchCompat switchThursday, @NonNull SwitchCompat switchTuesday, @NonNull SwitchCompat switchWednesday, @NonNull TextView tvSelectedTime, @NonNull TextView tvSelectedType) {
        this.rootView = rootView;
        this.btConfirm = btConfirm;
        this.btHolidays = btHolidays;
        this.dividerHoliday = dividerHoliday;
        this.switchFriday = switchFriday;
        this.switchHoliday = switchHoliday;
        this.switchMonday = switchMonday;
        this.switchSaturday = switchSaturday;
        this.switchSunday = switchSunday;
        this.switchThursday = switchThursday;
        this.switchTuesday = switchTuesday;
        this.switchWednesday = switchWednesday;
        this.tvSelectedTime = tvSelectedTime;
        this.tvSelectedType = tvSelectedType;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTaskBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btConfirm;
            AppCompatButton btConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btConfirm == null) {
                break missingId;
            }
            id = R.id.bt_holidays;
            AppCompatButton btHolidays = ViewBindings.findChildViewById(rootView, id);
            if (btHolidays == null) {
                break missingId;
            }
            id = R.id.divider_holiday;
            View dividerHoliday = ViewBindings.findChildViewById(rootView, id);
            if (dividerHoliday == null) {
                break missingId;
            }
            id = R.id.switchFriday;
            SwitchCompat switchFriday = ViewBindings.findChildViewById(rootView, id);
            if (switchFriday == null) {
                break missingId;
            }
            id = R.id.switchHoliday;
            SwitchCompat switchHoliday = ViewBindings.findChildViewById(rootView, id);
            if (switchHoliday == null) {
                break missingId;
            }
            id = R.id.switchMonday;
            SwitchCompat switchMonday = ViewBindings.findChildViewById(rootView, id);
            if (switchMonday == null) {
                break missingId;
            }
            id = R.id.switchSaturday;
            SwitchCompat switchSaturday = ViewBindings.findChildViewById(rootView, id);
            if (switchSaturday == null) {
                break missingId;
            }
            id = R.id.switchSunday;
            SwitchCompat switchSunday = ViewBindings.findChildViewById(rootView, id);
            if (switchSunday == null) {
                break missingId;
            }
            id = R.id.switchThursday;
            SwitchCompat switchThursday = ViewBindings.findChildViewById(rootView, id);
            if (switchThursday == null) {
                break missingId;
            }
            id = R.id.switchTuesday;
            SwitchCompat switchTuesday = ViewBindings.findChildViewById(rootView, id);
            if (switchTuesday == null) {
                break missingId;
            }
            id = R.id.switchWednesday;
            SwitchCompat switchWednesday = ViewBindings.findChildViewById(rootView, id);
            if (switchWednesday == null) {
                break missingId;
            }
            id = R.id.tvSelectedTime;
            TextView tvSelectedTime = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedTime == null) {
                break missingId;
            }
            id = R.id.tvSelectedType;
            TextView tvSelectedType = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedType == null) {
                break missingId;
            }
            return new FragmentTaskBinding((ConstraintLayout) rootView, btConfirm, btHolidays, dividerHoliday, switchFriday, switchHoliday, switchMonday, switchSaturday, switchSunday, switchThursday, switchTuesday, switchWednesday, tvSelectedTime, tvSelectedType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
