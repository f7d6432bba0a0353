/*
 * Keeps the local notification table. It builds a NotificationEntity from an incoming station
 * message, trims the table to its newest rows and stores the entity only if its Android
 * notification channel is enabled. It can also mark rows as read. Station, camera and DVR data
 * come from NotificationParserHelper's parser, and storage goes through DatabaseHelper's
 * notification DAO.
 */
package br.virtus.amiot.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.DvrAssociationType;
import br.virtus.jfl.amiot.domain.NotificationEntity;
import br.virtus.jfl.amiot.domain.NotificationType;
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class NotificationStore {

	public static NotificationStore instance;

	/**
	 * Creates the shared instance lazily under the class lock, so concurrent first calls get the
	 * same object.
	 */
	public final static NotificationStore getInstance() {
		synchronized (NotificationStore.class) {
			if (instance == null) {
				instance = new NotificationStore();
			}
		}
		return instance;
	}

	/**
	 * Sets notification_read to true on every row, since the update has no where clause, and the
	 * email is only logged. SQL errors are logged and swallowed.
	 */
	public synchronized static void resetUnreadCounter(final String email) {
		Log.d("br.virtus.jfl.amiot.utils.d1", "resetUnreadCounter() called with: email = [" + email + "]");
		try {
			final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
			final UpdateBuilder<NotificationEntity, Integer> update = databaseHelper.getNotificationDAO().updateBuilder();

			update.updateColumnValue("notification_read", true);

			update.update();

		} catch (final SQLException e) {
			Log.e("br.virtus.jfl.amiot.utils.d1", "resetUnreadCounter: ", e);
		}

	}

	public final synchronized void saveNotification(final String email, final String serial, final NotificationType notificationType, final String stationMessage, final TopicEnum topic, final String event, final String alarmLocation) {
		Log.d("br.virtus.jfl.amiot.utils.d1", "saveNotification() called with: email = [" + email + "], serial = [" + serial + "], type = [" + notificationType + "], message = [" + stationMessage + "]");

		try {
			final SoltaVo station = NotificationParserHelper.NotificationDataParser.INSTANCE.findSoltaVo(stationMessage, serial, email);

			List<Integer> associatedCameras = new ArrayList<>();
			ArrayList<String> dvrSerials = new ArrayList<>();
			DvrAssociationType dvrAssociationType = null;
			// Cameras and DVR data are looked up only when a station was found and the event is
			// non-empty; otherwise the entity gets empty lists and a null association type.
			if (station != null && event != null && !event.isEmpty()) {
				associatedCameras = NotificationParserHelper.NotificationDataParser.INSTANCE.getAssociatedCameraIds(station, event);
				final ArrayList<String> associatedVideoDevices = station.getAssociatedVideoDevices();
				// DVR serials and association type are taken together, and only when the station
				// lists associated video devices.
				if (associatedVideoDevices != null) {
					dvrAssociationType = station.getDvrAssociationType();
					dvrSerials = associatedVideoDevices;
				}
			}
			final NotificationEntity notificationEntity = new NotificationEntity.Builder()
				.soltaVo(station)
				.email(email)
				.messageTopic(topic)
				.notificationType(notificationType)
				.serial(serial)
				.dvrSerials(dvrSerials)
				.dvrAssociationType(dvrAssociationType)
				.messageDate(NotificationParserHelper.NotificationDataParser.INSTANCE.parseDate(stationMessage))
				.messageText(stationMessage)
				.channelIds(associatedCameras)
				.panicLocation(alarmLocation)
				.cidCode(event)
				.build();

			final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
			final BaseDaoImpl<NotificationEntity, Integer> notificationDAO = databaseHelper.getNotificationDAO();
			// Rows are removed lowest id first: with 102 rows the loop below deletes three,
			// leaving 99, so the insert brings the table back to 100.
			int countNotifications = (int) notificationDAO.countOf();

			// Drop the oldest notifications while the table holds 100 or more; a failure stops the cleanup
			while (countNotifications >= 100) {
				try {
					final NotificationEntity notification = notificationDAO.queryBuilder().orderBy("id", true).queryForFirst();
					notificationDAO.delete(notification);
					Log.d("br.virtus.jfl.amiot.utils.d1", "saveNotification: deleting notification ");
					countNotifications--;
				} catch (Exception e) {
					Log.e("br.virtus.jfl.amiot.utils.d1", "An error was found in the saveNotification method", e);
					break;
				}
			}
			Log.d("br.virtus.jfl.amiot.utils.d1", "create Notification: " + notificationEntity);
			final AMApplication app = AMApplication.instance;
			final Context context = AMApplication.AppUtils.getAppContext();
			final TopicEnum messageTopic = notificationEntity.getMessageTopic();
			// Trimming has already run by this point, so rows are deleted even when the new entity
			// is then not stored.
			final NotificationChannel notificationChannel = ((NotificationManager) context.getSystemService("notification"))
				.getNotificationChannel(messageTopic.getChannelIdBySharedPreference());
			// Only store notifications whose channel exists and is not muted
			if (notificationChannel != null && notificationChannel.getImportance() > 0) {
				notificationDAO.create(notificationEntity);
			}

		} catch (SQLException e) {
			// Only SQLException is caught here; other exceptions from parsing or building reach
			// the caller.
			Log.e("GeneralError" + e.getLocalizedMessage(), e.getMessage(), e);
		}
	}


}
