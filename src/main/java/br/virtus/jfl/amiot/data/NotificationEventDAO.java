/*
 * Gives ORMLite access to NotificationEvent rows keyed by Integer, with one lookup that returns
 * the events matching a serial, an email and a notification type together.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.NotificationEvent;
import br.virtus.jfl.amiot.domain.NotificationType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class NotificationEventDAO extends BaseDaoImpl<NotificationEvent, Integer> {
    public NotificationEventDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, NotificationEvent.class);
    }

    public List<NotificationEvent> queryNotification(String serial, String email, NotificationType notificationType) throws SQLException {
        // queryForFieldValues joins the three entries with AND, so a row must equal all of them.
        // The keys are column names, not Java field names.
        final HashMap<String, Object> values = new HashMap<>();
        values.put("notification_email", email);
        values.put("notification_serial", serial);
        values.put("notification_type", notificationType);

        return queryForFieldValues(values);
    }
}
