/*
 * Gives ORMLite access to NotificationEntity rows keyed by Integer, with one lookup that returns
 * every row whose notification_email column equals a given email.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.NotificationEntity;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class NotificationDAO extends BaseDaoImpl<NotificationEntity, Integer> {
    public NotificationDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, NotificationEntity.class);
    }

    public List<NotificationEntity> queryNotification(String email) throws SQLException {
        final HashMap<String, Object> values = new HashMap<>();
        // The map key is the column name as stored, which is what queryForFieldValues expects.
        values.put("notification_email", email);

        return queryForFieldValues(values);
    }
}
