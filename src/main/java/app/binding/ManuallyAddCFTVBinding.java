/*
 * Holds the manual video device form's views, passed in by the caller, under typed final fields.
 * The constructor stores each argument once, except btFinish, which it stores twice. Code using
 * either btFinish or confirmButton therefore reaches the same button. No lookup or inflation
 * happens here, so the caller is responsible for every view being present.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;

/**
 * The manual video device form, built by its fragment: serial and verification code, the
 * username and password shown for Longse serials, a loading view and the finish button (also the
 * editor's confirm button).
 */
public final class ManuallyAddCFTVBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatButton btFinish;
    /**
     * This is not a constructor parameter; it always refers to the same object as btFinish.
     */
    public final AppCompatButton confirmButton;
    public final LinearLayout defaultLoadingView;
    public final View divider7;
    public final View dividerLongsePassword;
    public final View dividerLongseUsername;
    public final CredentialsEditText etDevicePassword;
    public final EditText etDeviceUsername;
    public final EditText etDvrSerial;
    public final EditText etDvrVerificationCode;
    public final TextView tvDevicePassword;
    public final TextView tvDeviceUsername;
    public final TextView tvVerificationCode;

    /**
     * Thirteen views are taken. Neighbouring parameters of the same type (etDeviceUsername,
     * etDvrSerial and etDvrVerificationCode, and the three TextViews) can be swapped without a
     * compile error, so match the field order exactly.
     */
    public ManuallyAddCFTVBinding(ConstraintLayout root, AppCompatButton btFinish,
            LinearLayout defaultLoadingView, View divider7, View dividerLongsePassword,
            View dividerLongseUsername, CredentialsEditText etDevicePassword,
            EditText etDeviceUsername, EditText etDvrSerial, EditText etDvrVerificationCode,
            TextView tvDevicePassword, TextView tvDeviceUsername, TextView tvVerificationCode) {
        this.root = root;
        this.btFinish = btFinish;
        // Aliasing here instead of taking a second argument means the two fields can never point
        // at different buttons.
        this.confirmButton = btFinish;
        this.defaultLoadingView = defaultLoadingView;
        this.divider7 = divider7;
        this.dividerLongsePassword = dividerLongsePassword;
        this.dividerLongseUsername = dividerLongseUsername;
        this.etDevicePassword = etDevicePassword;
        this.etDeviceUsername = etDeviceUsername;
        this.etDvrSerial = etDvrSerial;
        this.etDvrVerificationCode = etDvrVerificationCode;
        this.tvDevicePassword = tvDevicePassword;
        this.tvDeviceUsername = tvDeviceUsername;
        this.tvVerificationCode = tvVerificationCode;
    }
}
