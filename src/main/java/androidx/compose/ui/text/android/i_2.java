package androidx.compose.ui.text.android;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator of map entries by their key; kind 1 is the notification sound list (title to URI), listed by title.
 */
public final class i_2 implements Comparator<Map.Entry<String, ?>> {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry<String, ?> first, Map.Entry<String, ?> second) {
        return first.getKey().compareTo(second.getKey());
    }
}
