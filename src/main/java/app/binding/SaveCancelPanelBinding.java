/*
 * Holds the cancel and save buttons, the panel body and its title, all supplied by the caller.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Классический View Binding. */
public final class SaveCancelPanelBinding implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton buttonCancel;

    @NonNull
    public final AppCompatButton buttonSave;

    @NonNull
    public final ConstraintLayout buttonPanelBody;

    @NonNull
    public final TextView buttonPanelTitle;

    /**
     * buttonCancel and buttonSave are both AppCompatButton and come first in that order, so
     * swapping the arguments compiles and wires cancel where save should be.
     */
    public SaveCancelPanelBinding(@NonNull AppCompatButton buttonCancel, @NonNull AppCompatButton buttonSave,
                                @NonNull ConstraintLayout buttonPanelBody, @NonNull TextView buttonPanelTitle) {
        this.buttonCancel = buttonCancel;
        this.buttonSave = buttonSave;
        this.buttonPanelBody = buttonPanelBody;
        this.buttonPanelTitle = buttonPanelTitle;
    }
}
