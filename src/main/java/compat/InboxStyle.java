package compat;

import java.util.ArrayList;

/**
 * The lines of an expanded notification, newest first as the caller adds them.
 */
public final class InboxStyle {
    public final ArrayList<CharSequence> texts = new ArrayList<>();
}
