/*
 * Placeholder subclass whose apply does nothing and whose a() returns null, built with null passed
 * to the superclass.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public final class EmptyWidgetState extends androidx.constraintlayout.core.state.a_2 {
    @Override
    public final void apply() {
    }

    @Override
    public final ConstraintWidget a() {
        return null;
    }

    protected EmptyWidgetState() {
        super(null);
    }
}
