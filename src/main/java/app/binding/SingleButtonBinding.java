package app.binding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

/**
 * Holds only the button; the root view given to the constructor is not kept.
 */
public final class SingleButtonBinding implements ViewBinding {
    public final AppCompatButton button;

    public SingleButtonBinding(ConstraintLayout rootView, AppCompatButton button) {
        this.button = button;
    }
}
