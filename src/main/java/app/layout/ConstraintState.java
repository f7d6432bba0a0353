/*
 * Holds a snapshot of a ConstraintWidget's bounds, transform values, visibility and named custom
 * attributes, where NaN marks a transform value that was never set. The widget-only constructor
 * leaves the bounds at 0 and every transform value at NaN. The copy constructor takes the widget
 * and the four bounds, then calls copyFrom for the rest, so calling copyFrom alone leaves the
 * target's widget and bounds untouched. appendFloat and appendInt write one "name: value," line
 * each into a caller's StringBuilder.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import app.attributes.CustomAttribute;

import java.util.HashMap;

public final class ConstraintState {
    public int bottom = 0;
    /**
     * NaN means unset, which lets appendFloat leave the value out of the text.
     */
    public float rotationX = Float.NaN;
    public float rotationY = Float.NaN;
    public float rotationZ = Float.NaN;
    public float translationX = Float.NaN;
    public float translationY = Float.NaN;
    public float translationZ = Float.NaN;
    public float scaleX = Float.NaN;
    public float scaleY = Float.NaN;
    public float alpha = Float.NaN;
    public float pivotX = Float.NaN;
    public float pivotY = Float.NaN;
    public final HashMap<String, CustomAttribute> customAttributes;
    public int right = 0;
    /**
     * Set to NaN by every constructor, matching the default of the transform fields.
     */
    public final float unsetValue;
    public int visibility = 0;
    public ConstraintWidget widget = null;
    public int left = 0;
    public int top = 0;

    public ConstraintState() {
        this.unsetValue = Float.NaN;
        this.visibility = 0;
        this.customAttributes = new HashMap<>();
    }

    // Skips values that were never set (NaN).
    public static void appendFloat(StringBuilder sb, String str, float value) {
        if (!Float.isNaN(value)) {
            sb.append(str);
            sb.append(": ");
            sb.append(value);
            sb.append(",");
            sb.append("\n");
        }
    }

    /**
     * Unlike appendFloat, this always writes; for example ("left", 10) appends "left: 10,"
     * followed by a newline.
     */
    public static void appendInt(StringBuilder sb, String str, int value) {
        sb.append(str);
        sb.append(": ");
        sb.append(value);
        sb.append(",");
        sb.append("\n");
    }

    public ConstraintState(ConstraintWidget constraintWidget) {
        this.unsetValue = Float.NaN;
        this.visibility = 0;
        this.customAttributes = new HashMap<>();
        this.widget = constraintWidget;
    }

    public ConstraintState(ConstraintState constraintState) {
        this.unsetValue = Float.NaN;
        this.visibility = 0;
        this.customAttributes = new HashMap<>();
        this.widget = constraintState.widget;
        this.left = constraintState.left;
        this.top = constraintState.top;
        this.right = constraintState.right;
        this.bottom = constraintState.bottom;
        copyFrom(constraintState);
    }

    /**
     * Copies pivot, rotation, translation, scale, alpha and visibility, but not the widget or the
     * left, top, right and bottom bounds.
     */
    public final void copyFrom(ConstraintState constraintState) {
        this.pivotX = constraintState.pivotX;
        this.pivotY = constraintState.pivotY;
        this.rotationX = constraintState.rotationX;
        this.rotationY = constraintState.rotationY;
        this.rotationZ = constraintState.rotationZ;
        this.translationX = constraintState.translationX;
        this.translationY = constraintState.translationY;
        this.translationZ = constraintState.translationZ;
        this.scaleX = constraintState.scaleX;
        this.scaleY = constraintState.scaleY;
        this.alpha = constraintState.alpha;
        this.visibility = constraintState.visibility;
        // Clearing first means attributes only the target had do not survive. Each source
        // attribute is re-keyed by its own name, so two sharing a name leave the one iterated
        // last.
        this.customAttributes.clear();
        for (CustomAttribute attribute : constraintState.customAttributes.values()) {
            this.customAttributes.put(attribute.name, new CustomAttribute(attribute));
        }
    }
}
