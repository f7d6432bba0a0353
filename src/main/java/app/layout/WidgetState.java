/*
 * Contract for an object that applies stored state, exposes its ConstraintWidget and key, and can
 * reset.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public interface WidgetState {
    void apply();

    void applyState(androidx.constraintlayout.core.widgets.d_2 target);

    ConstraintWidget getWidget();

    void reset();

    Object getKey();
}
