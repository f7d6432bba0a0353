/*
 * Describes how one dimension of a ConstraintWidget is sized, with optional minimum and maximum,
 * and writes that onto the widget in applyTo. The mode is compared by reference against the marker
 * objects, and a null mode means a fixed size taken from fixedValue.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public final class DimensionSpec {
    // Identity markers compared by reference to tell how the dimension is sized.
    public static final Object fixedMarker = new Object();
    public static final Object matchMarker = new Object();
    public static final Object unusedMarker = new Object();
    public static final Object wrapMarker = new Object();
    /**
     * Integer.MAX_VALUE stands for no maximum; applyTo writes the limit only when it is lower.
     */
    public int maxValue = Integer.MAX_VALUE;
    public int minValue = 0;
    public Object mode = wrapMarker;

    /**
     * Read by applyTo only when mode is null.
     */
    public int fixedValue = 0;

    public DimensionSpec() {
    }

    public DimensionSpec(Object mode) {
        this.mode = mode;
    }

    /**
     * The mode starts as wrapMarker and is not an Integer, so the returned spec is in wrap mode
     * with fixedValue 0.
     */
    public static DimensionSpec fromObject() {
        Object initialMode = wrapMarker;
        DimensionSpec dimensionSpec = new DimensionSpec(fixedMarker);
        dimensionSpec.mode = initialMode;
        if (initialMode instanceof Integer) {
            dimensionSpec.fixedValue = ((Integer) initialMode).intValue();
            dimensionSpec.mode = null;
        }
        return dimensionSpec;
    }

    /**
     * Orientation 0 writes to f0, E[0], K and O; any other value writes to g0, E[1], M and J. For
     * example, mode null, fixedValue 120 and orientation 1 call M with FIXED and then J(120).
     */
    public final void applyTo(ConstraintWidget constraintWidget, int orientation) {
        if (orientation == 0) {
            int min = this.minValue;
            // A minimum of 0, the default, leaves the widget's existing value in place.
            if (min > 0) {
                if (min < 0) {
                    constraintWidget.f0 = 0;
                } else {
                    constraintWidget.f0 = min;
                }
            }
            int max = this.maxValue;
            if (max < Integer.MAX_VALUE) {
                constraintWidget.E[0] = max;
            }
            Object currentMode = this.mode;
            if (currentMode == wrapMarker) {
                constraintWidget.K(ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
                return;
            } else if (currentMode == matchMarker) {
                constraintWidget.K(ConstraintWidget.DimensionBehaviour.MATCH_PARENT);
                return;
            } else if (currentMode != null) {
                return;
            } else {
                constraintWidget.K(ConstraintWidget.DimensionBehaviour.FIXED);
                constraintWidget.O(this.fixedValue);
                return;
            }
        }
        int min = this.minValue;
        if (min > 0) {
            if (min < 0) {
                constraintWidget.g0 = 0;
            } else {
                constraintWidget.g0 = min;
            }
        }
        int max = this.maxValue;
        if (max < Integer.MAX_VALUE) {
            constraintWidget.E[1] = max;
        }
        Object currentMode = this.mode;
        if (currentMode == wrapMarker) {
            constraintWidget.M(ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
        } else if (currentMode == matchMarker) {
            constraintWidget.M(ConstraintWidget.DimensionBehaviour.MATCH_PARENT);
        } else if (currentMode != null) {
        } else {
            constraintWidget.M(ConstraintWidget.DimensionBehaviour.FIXED);
            constraintWidget.J(this.fixedValue);
        }
    }
}
