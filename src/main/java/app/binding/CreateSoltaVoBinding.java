package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The station form's connection fields: server address, IP address and password, and the button
 * that saves the form.
 */
public final class CreateSoltaVoBinding implements ViewBinding {
    public final View root;
    public final EditText serverAddressInput;
    public final EditText ipAddressInput;
    public final EditText passwordInput;
    public final AppCompatButton oldButton;

    public CreateSoltaVoBinding(View root, EditText serverAddressInput, EditText ipAddressInput,
            EditText passwordInput, AppCompatButton oldButton) {
        this.root = root;
        this.serverAddressInput = serverAddressInput;
        this.ipAddressInput = ipAddressInput;
        this.passwordInput = passwordInput;
        this.oldButton = oldButton;
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static CreateSoltaVoBinding bind(View view) {
        int[] ids = {R.id.server_address_input, R.id.ip_address_input, R.id.password_input, R.id.bt_save};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new CreateSoltaVoBinding(view, (EditText) views[0], (EditText) views[1],
                (EditText) views[2], (AppCompatButton) views[3]);
    }
}
