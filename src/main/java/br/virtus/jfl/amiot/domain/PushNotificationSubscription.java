/*
 * Persists one push-notification subscription row through ORMLite. Each row pairs an email with a
 * TopicEnum topic, an enabled flag and a sound name. The annotated fields map to table columns,
 * and PushNotificationSubscriptionDAO is the DAO class ORMLite builds for the table. Identity
 * rests only on the database-generated id, which both equals and hashCode read. Sound is the only
 * field a setter can change after construction.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.PushNotificationSubscriptionDAO;
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PushNotificationSubscriptionDAO.class)
public class PushNotificationSubscription
{
    /* ===========================
    *  Attributes
    */

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "email")
    private String email;

    @DatabaseField(columnName = "topic")
    private TopicEnum topic;

    /**
     * The Java field is enabled but the column is named enable, so queries written against the
     * table must use enable.
     */
    @DatabaseField(columnName = "enable")
    private boolean enabled;

    @DatabaseField(columnName = "sound")
    private String sound;

    /* ===========================
    *  Constructors
    */

    public PushNotificationSubscription() {}

    /**
     * Leaves id at 0 until the database assigns one on insert; the no-argument constructor is the
     * one ORMLite uses when it builds objects from rows.
     */
    public PushNotificationSubscription(String email, TopicEnum topic, boolean enabled, String sound)
    {
        this.email = email;
        this.topic = topic;
        this.enabled = enabled;
        this.sound = sound;
    }

    /* ===========================
     *  Methods
     */

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PushNotificationSubscription other = (PushNotificationSubscription) obj;

        // Only ids are compared, so two different subscriptions that have not yet been inserted
        // both carry id 0 and compare equal here.
        return id == other.id;
    }

    /* ===========================
     *  Getters
     */

    public String getEmail() {
        return email;
    }

    public int getID() {
        return id;
    }

    public String getSound() {
        return sound;
    }

    public TopicEnum getTopic() {
        return topic;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With id 7 this gives 31 * 1 + 7 = 38; only id is mixed in, so the hash agrees with
        // equals.
        result = prime * result + id;
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /* ===========================
     *  Setters
     */

    public void setSound(String sound) {
        this.sound = sound;
    }

    /* ===========================
     *  Serializable
     */

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("PushNotificationSubscription{");
        builder.append("id=").append(id);
        builder.append(", email=\'").append(email).append('\'');
        builder.append(", topic=").append(topic);
        builder.append(", enabled=").append(enabled);
        builder.append(", sound=\'").append(sound).append('\'');
        builder.append('}');

        return builder.toString();
    }
}
