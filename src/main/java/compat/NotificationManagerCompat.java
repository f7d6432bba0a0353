/*
 * Hands each notify call straight to androidx's NotificationManagerCompat for the given context.
 */
package compat;

import android.app.Notification;
import android.content.Context;

/**
 * Posts notifications through the support library's manager.
 */
public final class NotificationManagerCompat {
    private final androidx.core.app.NotificationManagerCompat manager;

    public NotificationManagerCompat(Context context) {
        this.manager = androidx.core.app.NotificationManagerCompat.from(context);
    }

    /**
     * Lint's permission check is silenced; the caller must hold the notification permission where
     * Android requires it.
     */
    @SuppressWarnings("MissingPermission")
    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
