package binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;

import player.ViewFinder;

/**
 * A confirmation panel: a message, a cancel button (secondary) and a confirm button (primary).
 */
public final class ButtonPanelBinding implements ViewBinding {
    public final AppCompatButton secondaryButton;
    public final AppCompatButton primaryButton;
    public final ConstraintLayout root;
    public final TextView label;

    public ButtonPanelBinding(AppCompatButton secondaryButton, AppCompatButton primaryButton,
                              ConstraintLayout root, TextView label) {
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
        this.root = root;
        this.label = label;
    }

    /**
     * Looks up bt_negative, bt_positive, tv_message and tv_title in that order; the first one
     * missing is named in the exception. The root must be a ConstraintLayout.
     */
    public static ButtonPanelBinding bind(View view) {
        int id = R.id.bt_negative;
        AppCompatButton negative = (AppCompatButton) ViewFinder.findView(id, view);
        if (negative != null) {
            id = R.id.bt_positive;
            AppCompatButton positive = (AppCompatButton) ViewFinder.findView(id, view);
            if (positive != null) {
                id = R.id.tv_message;
                TextView message = (TextView) ViewFinder.findView(id, view);
                if (message != null) {
                    id = R.id.tv_title;
                    if (ViewFinder.findView(id, view) != null) {
                        return new ButtonPanelBinding(negative, positive, (ConstraintLayout) view, message);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
