/*
 * Wraps one ConstraintLayout as a ViewBinding, exposed through the final layout field.
 */
package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

public final class ConstraintLayoutHolder implements ViewBinding {
    public final ConstraintLayout layout;

    public ConstraintLayoutHolder(ConstraintLayout rootView, int variant) {
        this.layout = rootView;
    }
}
