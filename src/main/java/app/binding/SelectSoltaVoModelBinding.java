/*
 * Serves two screens with one class, with one constructor for each screen. Because every field is
 * final, each constructor must also assign the other screen's fields, and it sets them explicitly
 * to null. The second constructor stores five of its views twice under second names
 * (confirmButton, codeField, passwordField, wifiNameField, passwordLayout), so code using either
 * name reaches the same view. Callers must know which constructor built the instance.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;
import br.virtus.jfl.amiot.ui.custom.PasswordEditTextLayout;

/**
 * Views of two screens, each filled by its fragment's own lookups: the station model selection
 * and the Wi-Fi credentials form. The fields of the other screen stay null.
 */
public final class SelectSoltaVoModelBinding implements ViewBinding {
    /**
     * Both constructors assign this field from an argument, and it is the only such field.
     */
    public final ConstraintLayout root;

    // Station model selection
    public final ConstraintLayout soltaVoModelLayoutId;
    public final FrameLayout bluetoothAlamStationId;
    public final AppCompatButton btConfirmId;
    public final AppCompatButton btSearchAlarmStations;
    public final AppCompatButton btnQrCodeId;
    public final EditText etSerialNumberId;
    public final ConstraintLayout serialNumberLayoutId;
    public final Spinner spSoltaVoModelId;
    /**
     * The two spinners share a type, so the model and connection-mode arguments can be swapped at
     * the call site without a compile error.
     */
    public final Spinner spConnectionModeId;
    public final View view14;

    // Wi-Fi credentials form; the watchers read the same views under their own names
    public final AppCompatButton btConfirm;
    /**
     * This is never set on its own: it is btConfirm under a second name in the Wi-Fi constructor
     * and null in the other constructor.
     */
    public final AppCompatButton confirmButton;
    public final Button btnForgetWifi;
    public final View divider2;
    public final CredentialsEditText etLocalName;
    /**
     * codeField, passwordField, wifiNameField and passwordLayout are typed as plain View, so
     * reaching a view through one of these aliases gives no text-field methods without a cast.
     */
    public final View codeField;
    public final CredentialsEditText etUserPassword;
    public final View passwordField;
    public final CredentialsEditText etWifiNetwork;
    public final View wifiNameField;
    public final PasswordEditTextLayout etWifiPassword;
    public final View passwordLayout;
    public final ConstraintLayout localNameLayout;
    public final TextView textViewWifiPassword;
    public final View view19;

    /**
     * Takes eleven arguments: the root and ten model-selection views, stored in parameter order.
     */
    public SelectSoltaVoModelBinding(ConstraintLayout root, ConstraintLayout soltaVoModelLayoutId,
            FrameLayout bluetoothAlamStationId, AppCompatButton btConfirmId,
            AppCompatButton btSearchAlarmStations, AppCompatButton btnQrCodeId,
            EditText etSerialNumberId, ConstraintLayout serialNumberLayoutId,
            Spinner spSoltaVoModelId, Spinner spConnectionModeId, View view14) {
        this.root = root;
        this.soltaVoModelLayoutId = soltaVoModelLayoutId;
        this.bluetoothAlamStationId = bluetoothAlamStationId;
        this.btConfirmId = btConfirmId;
        this.btSearchAlarmStations = btSearchAlarmStations;
        this.btnQrCodeId = btnQrCodeId;
        this.etSerialNumberId = etSerialNumberId;
        this.serialNumberLayoutId = serialNumberLayoutId;
        this.spSoltaVoModelId = spSoltaVoModelId;
        this.spConnectionModeId = spConnectionModeId;
        this.view14 = view14;
        // Every Wi-Fi form field, aliases included, needs a value here because it is final, and
        // null marks it as absent on this screen.
        this.btConfirm = null;
        this.confirmButton = null;
        this.btnForgetWifi = null;
        this.divider2 = null;
        this.etLocalName = null;
        this.codeField = null;
        this.etUserPassword = null;
        this.passwordField = null;
        this.etWifiNetwork = null;
        this.wifiNameField = null;
        this.etWifiPassword = null;
        this.passwordLayout = null;
        this.localNameLayout = null;
        this.textViewWifiPassword = null;
        this.view19 = null;
    }

    /**
     * This constructor is told apart from the first only by its argument types, since both take
     * eleven views. Its second parameter is AppCompatButton where the first constructor's is
     * ConstraintLayout.
     */
    public SelectSoltaVoModelBinding(ConstraintLayout root, AppCompatButton btConfirm,
            Button btnForgetWifi, View divider2, CredentialsEditText etLocalName,
            CredentialsEditText etUserPassword, CredentialsEditText etWifiNetwork,
            PasswordEditTextLayout etWifiPassword, ConstraintLayout localNameLayout,
            TextView textViewWifiPassword, View view19) {
        this.root = root;
        this.btConfirm = btConfirm;
        // Each alias is assigned from the same parameter as its partner, so each pair is always
        // the same reference.
        this.confirmButton = btConfirm;
        this.btnForgetWifi = btnForgetWifi;
        this.divider2 = divider2;
        this.etLocalName = etLocalName;
        this.codeField = etLocalName;
        this.etUserPassword = etUserPassword;
        this.passwordField = etUserPassword;
        this.etWifiNetwork = etWifiNetwork;
        this.wifiNameField = etWifiNetwork;
        this.etWifiPassword = etWifiPassword;
        this.passwordLayout = etWifiPassword;
        this.localNameLayout = localNameLayout;
        this.textViewWifiPassword = textViewWifiPassword;
        this.view19 = view19;
        // The model-selection fields are nulled here for the same final-field reason.
        this.soltaVoModelLayoutId = null;
        this.bluetoothAlamStationId = null;
        this.btConfirmId = null;
        this.btSearchAlarmStations = null;
        this.btnQrCodeId = null;
        this.etSerialNumberId = null;
        this.serialNumberLayoutId = null;
        this.spSoltaVoModelId = null;
        this.spConnectionModeId = null;
        this.view14 = null;
    }
}
