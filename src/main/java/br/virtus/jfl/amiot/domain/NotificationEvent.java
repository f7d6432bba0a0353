/*
 * ORMLite entity for one stored notification: the email and serial it belongs to, its type, text,
 * date and a read flag, with the id generated by the database on insert.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.NotificationEventDAO;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(daoClass = NotificationEventDAO.class)
public class NotificationEvent {
    /**
     * The stored column is named notidication_id as written here; queries by column name must use
     * that spelling.
     */
    @DatabaseField(columnName = "notidication_id",generatedId = true)
    private int id;

    @DatabaseField(columnName = "notification_email")
    private String email;

    @DatabaseField(columnName = "notification_serial")
    private String serial;

    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting NotificationType
     * constants changes what existing rows decode to.
     */
    @DatabaseField(columnName = "notification_type", dataType = DataType.ENUM_INTEGER)
    private NotificationType notificationType;

    /**
     * A primitive, so a new event is unread until setRead(true) is called.
     */
    @DatabaseField(columnName = "notification_read")
    private boolean read;

    @DatabaseField(columnName = "notification_text")
    private String notificationText;

    @DatabaseField(columnName = "notification_date")
    private Date notificationDate;

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public Date getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getSerial() {
        return serial;
    }

    public boolean isRead() {
        return read;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
