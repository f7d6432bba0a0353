package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;
import br.virtus.jfl.amiot.ui.custom.PasswordEditTextLayout;

/**
 * Holds the views of two layouts: the model selection screen (select_alarm_station_model_fragment)
 * and the Wi-Fi credentials form (fragment_wifi_crendentials_form). The fields of the layout not
 * in use stay null.
 */
public final class SelectSoltaVoModelBinding implements binding.ViewBinding {

  @NonNull
  public final ConstraintLayout root;

  // select_alarm_station_model_fragment
  public final ConstraintLayout soltaVoModelLayoutId;
  public final FrameLayout bluetoothAlamStationId;
  public final AppCompatButton btConfirmId;
  public final AppCompatButton btSearchAlarmStations;
  public final AppCompatButton btnQrCodeId;
  public final EditText etSerialNumberId;
  public final ConstraintLayout serialNumberLayoutId;
  public final Spinner spSoltaVoModelId;
  public final Spinner spConnectionModeId;
  public final View view14;
  /** The serial watchers name the serial field this way. */
  public final EditText serialInput;

  // fragment_wifi_crendentials_form
  public final AppCompatButton btConfirm;
  public final Button btnForgetWifi;
  public final View divider2;
  public final CredentialsEditText etLocalName;
  public final CredentialsEditText etUserPassword;
  public final CredentialsEditText etWifiNetwork;
  public final PasswordEditTextLayout etWifiPassword;
  public final ConstraintLayout localNameLayout;
  public final TextView textViewWifiPassword;
  public final View view19;
  /** The form's watchers name the same views by their role. */
  public final AppCompatButton confirmButton;
  public final View codeField;
  public final View passwordField;
  public final View passwordLayout;
  public final View wifiNameField;

  public SelectSoltaVoModelBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout soltaVoModelLayoutId, @NonNull FrameLayout bluetoothAlamStationId,
      @NonNull AppCompatButton btConfirmId, @NonNull AppCompatButton btSearchAlarmStations,
      @NonNull AppCompatButton btnQrCodeId, @NonNull EditText etSerialNumberId,
      @NonNull ConstraintLayout serialNumberLayoutId, @NonNull Spinner spSoltaVoModelId,
      @NonNull Spinner spConnectionModeId, @NonNull View view14) {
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
    this.serialInput = etSerialNumberId;
    this.btConfirm = null;
    this.btnForgetWifi = null;
    this.divider2 = null;
    this.etLocalName = null;
    this.etUserPassword = null;
    this.etWifiNetwork = null;
    this.etWifiPassword = null;
    this.localNameLayout = null;
    this.textViewWifiPassword = null;
    this.view19 = null;
    this.confirmButton = btConfirmId;
    this.codeField = etSerialNumberId;
    this.passwordField = null;
    this.passwordLayout = null;
    this.wifiNameField = null;
  }

  public SelectSoltaVoModelBinding(@NonNull ConstraintLayout root, @NonNull AppCompatButton btConfirm,
      @NonNull Button btnForgetWifi, @NonNull View divider2, @NonNull CredentialsEditText etLocalName,
      @NonNull CredentialsEditText etUserPassword, @NonNull CredentialsEditText etWifiNetwork,
      @NonNull PasswordEditTextLayout etWifiPassword, @NonNull ConstraintLayout localNameLayout,
      @NonNull TextView textViewWifiPassword, @NonNull View view19) {
    this.root = root;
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
    this.serialInput = null;
    this.btConfirm = btConfirm;
    this.btnForgetWifi = btnForgetWifi;
    this.divider2 = divider2;
    this.etLocalName = etLocalName;
    this.etUserPassword = etUserPassword;
    this.etWifiNetwork = etWifiNetwork;
    this.etWifiPassword = etWifiPassword;
    this.localNameLayout = localNameLayout;
    this.textViewWifiPassword = textViewWifiPassword;
    this.view19 = view19;
    this.confirmButton = btConfirm;
    this.codeField = etLocalName;
    this.passwordField = etUserPassword;
    this.passwordLayout = etWifiPassword;
    this.wifiNameField = etWifiNetwork;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
