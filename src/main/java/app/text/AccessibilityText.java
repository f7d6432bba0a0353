package app.text;

import java.util.List;

/** Joins the texts of merged accessibility nodes. */
public final class AccessibilityText {

    private AccessibilityText() {
    }

    /** The items' texts separated by ", ". */
    public static String join(List<?> items) {
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item);
        }
        return text.toString();
    }
}
