package br.virtus.jfl.amiot.ui.notificationsettings;

import androidx.annotation.NonNull;

import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;

/**
 * Topic Alerting property holder class.
 */
public final class TopicItem implements Comparable<TopicItem> {

    /**
     * Current topic title.
     */
    public String topicTitle;

    /**
     * Current topic category description.
     */
    public String topicCategory;

    /**
     * Whether this topic is checked.
     */
    public boolean isChecked;

    /**
     * Current sound name.
     */
    public String soundName;

    /**
     * Current topic.
     */
    public final TopicEnum topicEnum;

    /**
     * Default Constructor.
     *
     * @param isChecked <p>
     *                  Whether this topic is checked.
     *                  </p>
     * @param topicEnum <p>
     *                  The given topic.
     *                  </p>
     */
    public TopicItem(boolean isChecked, TopicEnum topicEnum) {
        // topicTitle, topicCategory and soundName stay null until the caller sets them.
        this.isChecked = isChecked;
        this.topicEnum = topicEnum;
    }

    @Override
    public int compareTo(@NonNull TopicItem another) {
        // Sorts ascending by the topic's getOrder; for example, orders 2 and 5 give -3, so the
        // first item sorts first. The difference of the two orders must fit in an int.
        return topicEnum.getOrder() - another.topicEnum
                .getOrder();
    }

    @NonNull
    @Override
    public String toString() {
        return "TopicItem{" +
                "topicCategory='" + topicCategory + '\'' +
                ", isChecked=" + isChecked +
                ", soundName='" + soundName + '\'' +
                ", topicEnum=" + topicEnum +
                '}';
    }
}
