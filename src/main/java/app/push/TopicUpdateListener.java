/*
 * Completion callback that reports the outcome of a Firebase unsubscribe request on a
 * PublishSubject.
 */
package app.push;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.subjects.PublishSubject;

import org.apache.commons.lang3.Functions;

// Shared callback holder; the interface that is invoked decides how the two stored objects are read.
public final class TopicUpdateListener implements OnCompleteListener, Functions.FailableSupplier {

    public final Object first;
    public final Object second;

    public TopicUpdateListener(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Treats first as a FailableFunction and applies it to second.
     */
    @Override
    public final Object get() throws Throwable {
        return Functions.apply((Functions.FailableFunction) this.first, this.second);
    }

    /**
     * Here first must be the PublishSubject and second the TopicSubscription, as
     * PushTopicManager.unsubscribe passes them. The subject is told about every outcome: status 2
     * on success, status 0 on failure.
     */
    @Override
    public final void onComplete(Task task) {
        PublishSubject subject = (PublishSubject) this.first;
        TopicSubscription subscription = (TopicSubscription) this.second;
        Log.d("b", "unsubscribeToTopic() onComplete() called with: task = [" + task + "]");
        if (task.isSuccessful()) {
            subject.onNext(new SubscriptionResult(subscription, 2));
            Log.d("b", new StringBuilder("onComplete: unsubscription :: ").append(subscription.topic)
                    .append("-android-").append(subscription.userName).append(subscription.email).toString());
        } else {
            subject.onNext(new SubscriptionResult(subscription, 0));
        }
    }
}
