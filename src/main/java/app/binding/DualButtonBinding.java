/*
 * Binds either of two dialog layouts. Each constructor fills one group of fields and nulls the
 * other, so the factory that was used decides which fields can be read. inflate builds
 * dialog_delete_card into root, textOne, cancelButton and okButton. bind wraps an inflated
 * fragment_dialog_custom and fills buttonOk, detailOkButton, dualButtonPanelLayout, icaMessage and
 * retryMessage. Both factories pass findViewById results straight to the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;

/** Классический View Binding. */
public final class DualButtonBinding implements binding.ViewBinding {

    /**
     * Set only by the five-view constructor; it is null in a binding made by inflate.
     */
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

    /** The delete-station dialog's root, its message and its two buttons; null in the other layout. */
    public final ConstraintLayout root;
    public final TextView textOne;
    public final AppCompatButton cancelButton;
    public final AppCompatButton okButton;

    public DualButtonBinding(@NonNull AppCompatButton buttonOk, @NonNull AppCompatButton detailOkButton,
                             @NonNull ConstraintLayout dualButtonPanelLayout, @NonNull TextView icaMessage,
                             @NonNull TextView retryMessage) {
        this.buttonOk = buttonOk;
        this.detailOkButton = detailOkButton;
        this.dualButtonPanelLayout = dualButtonPanelLayout;
        this.icaMessage = icaMessage;
        this.retryMessage = retryMessage;
        // The delete-dialog group is nulled, so a binding from bind never exposes views of the
        // other layout.
        this.root = null;
        this.textOne = null;
        this.cancelButton = null;
        this.okButton = null;
    }

    /** The delete-station dialog (dialog_delete_card): a message and cancel/OK buttons. */
    public DualButtonBinding(@NonNull ConstraintLayout root, @NonNull TextView textOne,
                             @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton okButton) {
        // Mirrors the other constructor: here the five custom-dialog fields are left null.
        this.buttonOk = null;
        this.detailOkButton = null;
        this.dualButtonPanelLayout = null;
        this.icaMessage = null;
        this.retryMessage = null;
        this.root = root;
        this.textOne = textOne;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
    }

    /** Inflates dialog_delete_card. */
    @NonNull
    public static DualButtonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params. When attachToParent
        // is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.dialog_delete_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DualButtonBinding((ConstraintLayout) root, root.findViewById(R.id.textOne),
                root.findViewById(R.id.cancelButton), root.findViewById(R.id.okButton));
    }

    /** Binds fragment_dialog_custom (title, message and two buttons). */
    @NonNull
    public static DualButtonBinding bind(@NonNull View rootView) {
        AppCompatButton buttonOk = rootView.findViewById(R.id.buttonOk);
        AppCompatButton detailOkButton = rootView.findViewById(R.id.detailOkButton);
        TextView icaMessage = rootView.findViewById(R.id.icaMessage);
        TextView retryMessage = rootView.findViewById(R.id.retryMessage);
        // rootView itself is passed as dualButtonPanelLayout and is cast, so it must be a
        // ConstraintLayout.
        return new DualButtonBinding(buttonOk, detailOkButton, (ConstraintLayout) rootView, icaMessage, retryMessage);
    }
}
