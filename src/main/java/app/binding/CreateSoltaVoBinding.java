package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * View binding of layout create_solta_vo_fragment.
 */
public final class CreateSoltaVoBinding implements binding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RoundedImageView photoImage;
    @NonNull
    public final TextView modelText;
    @NonNull
    public final TextView serialNumberText;
    @NonNull
    public final EditText stationNameInput;
    @NonNull
    public final LinearLayout directLayout;
    @NonNull
    public final EditText serverAddressInput;
    @NonNull
    public final EditText ipAddressInput;
    @NonNull
    public final CheckBox passwordCheckBox;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final AppCompatButton cftvButton;
    @NonNull
    public final AppCompatButton wifiButton;
    @NonNull
    public final AppCompatButton oldButton;
    @NonNull
    public final ProgressBar loading;

    private CreateSoltaVoBinding(@NonNull FrameLayout rootView, @NonNull RoundedImageView photoImage, @NonNull TextView modelText, @NonNull TextView serialNumberText, @NonNull EditText stationNameInput, @NonNull LinearLayout directLayout, @NonNull EditText serverAddressInput, @NonNull EditText ipAddressInput, @NonNull CheckBox passwordCheckBox, @NonNull EditText passwordInput, @NonNull AppCompatButton cftvButton, @NonNull AppCompatButton wifiButton, @NonNull AppCompatButton oldButton, @NonNull ProgressBar loading) {
        this.rootView = rootView;
        this.photoImage = photoImage;
        this.modelText = modelText;
        this.serialNumberText = serialNumberText;
        this.stationNameInput = stationNameInput;
        this.directLayout = directLayout;
        this.serverAddressInput = serverAddressInput;
        this.ipAddressInput = ipAddressInput;
        this.passwordCheckBox = passwordCheckBox;
        this.passwordInput = passwordInput;
        this.cftvButton = cftvButton;
        this.wifiButton = wifiButton;
        this.oldButton = oldButton;
        this.loading = loading;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateSoltaVoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateSoltaVoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_solta_vo_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateSoltaVoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.photo_image;
            RoundedImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }
            id = R.id.model_text;
            TextView modelText = ViewBindings.findChildViewById(rootView, id);
            if (modelText == null) {
                break missingId;
            }
            id = R.id.serial_number_text;
            TextView serialNumberText = ViewBindings.findChildViewById(rootView, id);
            if (serialNumberText == null) {
                break missingId;
            }
            id = R.id.station_name_input;
            EditText stationNameInput = ViewBindings.findChildViewById(rootView, id);
            if (stationNameInput == null) {
                break missingId;
            }
            id = R.id.direct_layout;
            LinearLayout directLayout = ViewBindings.findChildViewById(rootView, id);
            if (directLayout == null) {
                break missingId;
            }
            id = R.id.server_address_input;
            EditText serverAddressInput = ViewBindings.findChildViewById(rootView, id);
            if (serverAddressInput == null) {
                break missingId;
            }
            id = R.id.ip_address_input;
            EditText ipAddressInput = ViewBindings.findChildViewById(rootView, id);
            if (ipAddressInput == null) {
                break missingId;
            }
            id = R.id.password_check_box;
            CheckBox passwordCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (passwordCheckBox == null) {
                break missingId;
            }
            id = R.id.password_input;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.cftv_button;
            AppCompatButton cftvButton = ViewBindings.findChildViewById(rootView, id);
            if (cftvButton == null) {
                break missingId;
            }
            id = R.id.wifi_button;
            AppCompatButton wifiButton = ViewBindings.findChildViewById(rootView, id);
            if (wifiButton == null) {
                break missingId;
            }
            id = R.id.old_button;
            AppCompatButton oldButton = ViewBindings.findChildViewById(rootView, id);
            if (oldButton == null) {
                break missingId;
            }
            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            return new CreateSoltaVoBinding((FrameLayout) rootView, photoImage, modelText, serialNumberText, stationNameInput, directLayout, serverAddressInput, ipAddressInput, passwordCheckBox, passwordInput, cftvButton, wifiButton, oldButton, loading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
