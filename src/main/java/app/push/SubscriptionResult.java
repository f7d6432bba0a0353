/*
 * Pairs the email and topic of a TopicSubscription with a status code, as emitted on the subject
 * by TopicUpdateListener.
 */
package app.push;

import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;

public final class SubscriptionResult {

    public final String email;

    public final TopicEnum topic;

    public final int status;

    public SubscriptionResult(TopicSubscription topicSubscription, int status) {
        this.email = topicSubscription.email;
        this.topic = topicSubscription.topic;
        this.status = status;
    }

    @Override
    public final String toString() {
        // With email "a%b.com", topic T and status 2 this gives
        // "SubscriptionResult{email='a%b.com', topic=T, status=2}".
        return new StringBuilder("SubscriptionResult{email='").append(this.email).append("', topic=")
                .append(this.topic).append(", status=").append(this.status).append('}').toString();
    }
}
