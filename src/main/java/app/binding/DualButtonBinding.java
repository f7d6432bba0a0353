package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;

/** Классический View Binding. */
public final class DualButtonBinding implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton buttonOk;

    @NonNull
    public final AppCompatButton detailOkButton;

    @NonNull
    public final ConstraintLayout dualButtonPanelLayout;

    @NonNull
    public final TextView icaMessage;

    @NonNull
    public final TextView retryMessage;

    /**
     * No root is passed, so dualButtonPanelLayout is the only container held. Both buttons and
     * both messages share a type, so swapped arguments compile without error.
     */
    public DualButtonBinding(@NonNull AppCompatButton buttonOk, @NonNull AppCompatButton detailOkButton,
                             @NonNull ConstraintLayout dualButtonPanelLayout, @NonNull TextView icaMessage,
                             @NonNull TextView retryMessage) {
        this.buttonOk = buttonOk;
        this.detailOkButton = detailOkButton;
        this.dualButtonPanelLayout = dualButtonPanelLayout;
        this.icaMessage = icaMessage;
        this.retryMessage = retryMessage;
    }

    /** Binds fragment_dialog_custom (title, message and two buttons). */
    @NonNull
    public static DualButtonBinding bind(@NonNull View rootView) {
        AppCompatButton buttonOk = rootView.findViewById(R.id.buttonOk);
        AppCompatButton detailOkButton = rootView.findViewById(R.id.detailOkButton);
        TextView icaMessage = rootView.findViewById(R.id.icaMessage);
        TextView retryMessage = rootView.findViewById(R.id.retryMessage);
        return new DualButtonBinding(buttonOk, detailOkButton, (ConstraintLayout) rootView, icaMessage, retryMessage);
    }
}
