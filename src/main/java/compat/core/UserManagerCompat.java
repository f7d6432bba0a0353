package compat.core;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerCompat {
    /**
     * Returns whether the user is running in an unlocked state.
     */
    public static boolean isUserUnlocked(Context context) {
        // Needs API 24, where UserManager.isUserUnlocked was added.
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
