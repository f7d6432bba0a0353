package compat;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The back stack a notification opens: the parents of an activity (from the manifest) followed
 * by the intents the caller adds.
 */
public final class TaskStackBuilder {
    public final Context sourceContext;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public TaskStackBuilder(Context sourceContext) {
        this.sourceContext = sourceContext;
    }

    /** Adds the declared parent chain of the activity, outermost first. */
    public TaskStackBuilder addParentStack(ComponentName component) {
        androidx.core.app.TaskStackBuilder parents = androidx.core.app.TaskStackBuilder.create(sourceContext);
        parents.addParentStack(component);
        for (int i = 0; i < parents.getIntentCount(); i++) {
            intents.add(parents.editIntentAt(i));
        }
        return this;
    }

    public PendingIntent getPendingIntent(int flags) {
        androidx.core.app.TaskStackBuilder stack = androidx.core.app.TaskStackBuilder.create(sourceContext);
        for (Intent intent : intents) {
            stack.addNextIntent(intent);
        }
        return stack.getPendingIntent(0, flags);
    }
}
