/*
 * Groups the scheduled task form's views so the fragment can reach them through one object. There
 * is no inflate or bind here: the caller finds or creates every view and passes all fourteen to
 * the constructor, which stores them without checks. There is a switch for each day of the week
 * plus one for holidays, alongside a holiday divider view and the holidays button.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

/**
 * The scheduled task form, built by its fragment: the type and time chosen, a switch per week day
 * and for holidays, the holidays button and the confirm button.
 */
public final class FragmentTaskBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatButton btConfirm;
    public final AppCompatButton btHolidays;
    public final View dividerHoliday;
    public final SwitchCompat switchFriday;
    public final SwitchCompat switchHoliday;
    public final SwitchCompat switchMonday;
    public final SwitchCompat switchSaturday;
    public final SwitchCompat switchSunday;
    public final SwitchCompat switchThursday;
    public final SwitchCompat switchTuesday;
    public final SwitchCompat switchWednesday;
    public final TextView tvSelectedTime;
    public final TextView tvSelectedType;

    /**
     * The parameters follow field order, with the switches in alphabetical order (Friday, Holiday,
     * Monday, ...) rather than calendar order. All eight are SwitchCompat, so passing the days in
     * calendar order still compiles but wires the wrong switches.
     */
    public FragmentTaskBinding(ConstraintLayout root, AppCompatButton btConfirm,
            AppCompatButton btHolidays, View dividerHoliday, SwitchCompat switchFriday,
            SwitchCompat switchHoliday, SwitchCompat switchMonday, SwitchCompat switchSaturday,
            SwitchCompat switchSunday, SwitchCompat switchThursday, SwitchCompat switchTuesday,
            SwitchCompat switchWednesday, TextView tvSelectedTime, TextView tvSelectedType) {
        // root is typed as ConstraintLayout, so the layout's top view must be one.
        this.root = root;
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
}
