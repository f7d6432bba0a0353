/*
 * Opens the app's SQLite database through ORMLite and gives callers one shared helper, column-name
 * constants, and one cached DAO per entity table. Callers reach the helper through getInstance and
 * then ask a getter for a DAO; each getter builds its DAO with getDao on first use and keeps it in
 * a field until close clears all of them. onCreate builds every table from the current entity
 * definitions for a new database. onUpgrade brings an older database forward through
 * version-guarded blocks of raw ALTER statements, table creation and row migrations, and each
 * block catches and logs its own SQLException.
 */
package br.virtus.jfl.amiot.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoUser;
import br.virtus.jfl.amiot.domain.CameraInfo;
import br.virtus.jfl.amiot.domain.Configuration;
import br.virtus.jfl.amiot.domain.Dvr;
import br.virtus.jfl.amiot.domain.DvrUser;
import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.FloorplanZone;
import br.virtus.jfl.amiot.domain.NotificationEntity;
import br.virtus.jfl.amiot.domain.NotificationEvent;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.PartitionZone;
import br.virtus.jfl.amiot.domain.Pgm;
import br.virtus.jfl.amiot.domain.PushNotificationSubscription;
import br.virtus.jfl.amiot.domain.UserProfile;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.domain.ZoneFireDevice;
import br.virtus.jfl.amiot.model.User;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // Alarm Station Table
    public static final String ALARM_STATION_ID_COLUMN = "alarm_station_id";
    /**
     * Queries pass these constants as plain column names, for example DvrDAO's where clauses, so a
     * value must equal the column the table really has; changing one here renames nothing in an
     * existing database, and some values are shared (PASS and PASS_COLUMN, MODEL_COLUMN and
     * DVR_MODEL_COLUMN).
     */
    public static final String ID_COLUMN = "id";
    public static final String NAME_COLUMN = "name";
    public static final String HOST_COLUMN = "host";
    public static final String PASS = "password";
    public static final String PASS_COLUMN = "password";
    public static final String LOGO_COLUMN = "logomarca";
    public static final String ALARM_STATION_IDENTIFIER = "alarm_station_uuid"; //uuid field
    public static final String LAST_CONNECTION_DATE_COLUMN = "last_connection_date";
    /**
     * Same name as the INTEGER column that the below-103 upgrade step adds to the Pgm, Zone and
     * Partition tables.
     */
    public static final String VISIBILITY_COLUMN = "visibility";

    // Partition Table
    public static final String PARTITION_ID_COLUMN = "partition_id";

    // Zone Table
    public static final String ZONE_ID_COLUMN = "zone_id";

    // PGM Table
    public static final String PGM_ID_COLUMN = "pgm_id";

    // Fire Device Table
    public static final String FIRE_DEVICE_ID_COLUMN = "fire_device_id";

    // Floorplan Zone
    public static final String FLOORPLAN_PATH_COLUMN = "floorplan";
    /**
     * Same name as the BLOB column that the below-107 upgrade step adds to Partition.
     */
    public static final String FLOORPLAN_IMAGE_COLUMN = "floorplan_image";
    public static final String SCALE = "scale";
    public static final String POS_X_COLUMN = "pos_x";
    public static final String POS_Y_COLUMN = "pos_y";
    public static final String CODE_COLUMN = "code";

    // User Profile Table
    public static final String USER_PROFILE_ID_COLUMN = "user_profile_id";
    public static final String PROFILE_IMAGE_COLUMN = "image";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_IMAGE = "user_image";
    public static final String PROGRAMMING_DATA_COLUMN = "programming_data";
    public static final String CRC_COLUMN = "crc";
    public static final String IMEI_COLUMN = "imei";
    public static final String PORT_COLUMN = "port";
    public static final String IOT_SERIAL_NUMBER_COLUMN = "iot_serial_number";
    public static final String SERIAL_NUMBER_COLUMN = "numero_de_serie";
    public static final String PARTNER_IMAGE_COLUMN = "partner_image";
    public static final String MAC_COLUMN = "mac";
    public static final String MODEL_COLUMN = "model";
    public static final String VERSION_COLUMN = "version";
    public static final String ALLOW_INHIBIT_COLUMN = "allow_inhibit";
    public static final String SERIAL_COLUMN = "serial";
    public static final String SC18_HAS_PGM_MODULE = "has_pgm_module";

    public static final String SSL_ENABLED_COLUMN = "ssl_enabled";
    public static final String CONNECTION_MODE_COLUMN = "connection_mode";
    public static final String CONNECTION_TYPE_COLUMN = "connection_type";

    // Activity Permissions
    public static final String ACTIVE_PERM_ARM = "perm_arm_partition"; // Arm / Disarm Partition
    public static final String ACTIVE_PERM_DISARM = "perm_disarm_partition"; // Arm / Disarm Partition
    public static final String ACTIVE_PERM_NOTIFY = "perm_notify"; // Notifications
    public static final String ACTIVE_PERM_INHIBIT = "perm_inhibit"; // Inhibit zones
    public static final String ACTIVE_PERM_PGM_ON = "perm_activate_pgm"; // Activate PGMs
    public static final String ACTIVE_PERM_PGM_OFF = "perm_deactivate_pgm"; // Desactivate PGMs
    public static final String ACTIVE_PERM_PANIC = "perm_connect"; // Disparo de pânicos
    /**
     * The three gate permission names match the INTEGER columns that the below-104 step adds to
     * SoltaVoUser with default 0.
     */
    public static final String ACTIVE_PERM_CLOSE_GATE = "perm_close_gate"; // Cerca elétrica fechar portão
    public static final String ACTIVE_PERM_OPEN_GATE = "perm_open_gate"; // Cerca elétrica abrir portão
    public static final String ACTIVE_PERM_STOP_GATE = "perm_stop_gate"; // Cerca elétrica parar portão
    /**
     * Added to SoltaVoUser by the below-106 step with default 0.
     */
    public static final String ACTIVE_PERM_SCHEDULE = "perm_schedule"; //agenda programada
    /**
     * This and the next two permission names match the SoltaVoUser columns that the below-110 step
     * adds with default 0.
     */
    public static final String ACTIVE_PERM_ALARM = "perm_alarm"; //disparo de alarmes de incêndio
    public static final String ACTIVE_PERM_SILENCE = "perm_silence"; //silência sonoridades de incêndio
    public static final String ACTIVE_PERM_RESTART = "perm_restart"; //restart incêndio


    public static final String DVR_STATUS_COLUMN = "status";

    // Notification
    public static final String NOTIFICATION_ID_COLUMN = "notidication_id";
    public static final String NOTIFICATION_DATE = "notification_date";
    /**
     * Added to Notification by the below-101 step; the CID code column by the below-102 step.
     */
    public static final String NOTIFICATION_LOCATION = "notification_location";
    public static final String NOTIFICATION_CIDCODE = "notification_cidcode";
    public static final String NOTIFICATION_EMAIL = "notification_email";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_SERIAL = "notification_serial";
    public static final String NOTIFICATION_DVR_SERIAL = "notification_dvr_serial";
    /**
     * Added to Notification by the below-111 step with DEFAULT NULL.
     */
    public static final String NOTIFICATION_DVR_ASSOCIATION_TYPE = "notification_dvr_association_type";
    public static final String NOTIFICATION_TEXT = "notification_text";
    public static final String NOTIFICATION_READ = "notification_read";

    // Messages
    public static final String MESSAGE_TYPE_COLUMN = "message_type";
    public static final String MESSAGE_DATA_COLUMN = "message_data";
    public static final String MESSAGE_DATE_COLUMN = "message_date";

    // Push Notification Subscription
    public static final String PUSH_NOTIFICATION_TOPIC_COLUMN = "topic";
    public static final String PUSH_NOTIFICATION_EMAIL_COLUMN = "email";
    public static final String PUSH_NOTIFICATION_ENABLE_COLUMN = "enable";
    public static final String PUSH_NOTIFICATION_SOUND = "sound";

    // Dvrs columns
    public static final String DVR_ID_COLUMN = "dvr_id";
    public static final String DVR_DEVICE_SERIAL_COLUMN = "device_serial";
    public static final String DVR_DEVICE_NAME_COLUMN = "device_name";
    public static final String DVR_ACCOUNT_ID = "dvr_user_account_id";
    public static final String DVR_USER_ID_COLUMN = "dvr_user_id";
    public static final String DVR_CHANNEL_NUMBER = "dvr_channel_number";
    /**
     * Notification column added inside the below-109 step before the notification rows are
     * migrated.
     */
    public static final String DVR_CHANNEL_NUMBERS = "dvr_channels_numbers";
    public static final String DVR_MODEL_COLUMN = "model";
    public static final String DVR_NUMBER_OF_CAMERA = "dvr_number_of_camera";
    public static final String DVR_SERIAL = "dvr_serial";
    public static final String DVR_EXPIRATION_TOKEN = "dvr_expiration_token";
    public static final String DVR_ACCESS_TOKEN = "dvr_user_token";
    public static final String DVR_APP_KEY = "dvr_app_key";
    public static final String DVR_AREA_DOMAIN = "dvr_area_domain";
    public static final String DVR_VERIFICATION_CODE = "verification_code";
    /**
     * Every custom lookup in DvrDAO filters on this column, and the serial lookups also filter on
     * DVR_DEVICE_SERIAL_COLUMN.
     */
    public static final String DVR_ACCOUNT_EMAIL = "dvr_user_email";
    public static final String DVR_CAMERA_IPC_SERIAL_COLUMN = "camera_ipc_serial";
    public static final String DVR_CAMERA_RELATED_IPC_COLUMN = "camera_related_ipc";
    public static final String DVR_CAMERA_CHANNEL_NAME_COLUMN = "camera_channel_name";
    public static final String DVR_CAMERA_ID_COLUMN = "dvr_camera_id";
    public static final String DVR_CAMERA_CHANNEL_NUMBER_COLUMN = "camera_channel_number";
    public static final String DVR_CAMERA_DEVICE_NAME_COLUMN = "camera_device_name";
    public static final String DVR_CAMERA_COVER_COLUMN = "camera_cover";
    public static final String DVR_CAMERA_STATUS_COLUMN = "camera_status";
    public static final String DVR_CAMERA_SHARED_COLUMN = "camera_shared";
    public static final String DVR_CAMERA_ENCRYPT_COLUMN = "camera_encrypt";
    public static final String DVR_CAMERA_DEVICE_SERIAL_COLUMN = "dvr_device_serial";
    public static final String DVR_CAMERA_VIDEO_LEVEL_COLUMN = "camera_video_level";
    /**
     * Added to CameraInfo by the below-109 step only when the old version is 108 or higher.
     */
    public static final String DVR_CAMERA_AUDIO_LEVEL_COLUMN = "camera_audio_level";

    // Dvr users columns
    public static final String DVR_ASSOCIATION = "dvr_association";
    /**
     * SoltaVo column added by the below-111 step with DEFAULT NULL.
     */
    public static final String DVR_ASSOCIATION_TYPE = "dvr_association_type";
    public static final String CLOUD_ACCOUNT_EMAIL = "cloud_account_email";

    /**
     * These four names match the Dvr columns that the below-109 step adds, each with a default, so
     * migrated rows never read NULL there.
     */
    public static final String DVR_LONGSE_USERNAME = "LongseUsername";
    public static final String DVR_LONGSE_PASSWORD = "LongsePassword";
    public static final String DVR_LONGSE_NAME = "LongseName";
    public static final String DVR_DEVICE_MANUFACTURER = "DeviceManufacturer";
    public static final String DVR_IDENTIFICATION = "dvr_identification";
    /**
     * Added to Dvr by the below-110 step with default 0.
     */
    public static final String DVR_PLAYBACK_SPEED_SUPPORT = "dvr_playback_speed_support";


    /**
     *  Singleton related
     */
    public static DatabaseHelper instance;

    /**
     * Uses database file JCAM.db at schema version 111 and loads ORMLite table configurations from
     * the ormlite_config raw resource. SQLiteOpenHelper calls onCreate when no version is stored
     * yet and onUpgrade when the stored version is lower. A new migration therefore needs this
     * number raised together with a matching oldVersion check in onUpgrade.
     */
    public DatabaseHelper(Context context) {
        super(context, "JCAM.db", null, 111, R.raw.ormlite_config);

    }

    /**
     * Creates the helper on the first call with the application context and returns that same
     * object on every later call; this method never resets the field, and close leaves it set as
     * well.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(AMApplication.Companion.getAppContext());
        }

        return instance;
    }


    @Override
    public void close() {
        // Closes the connection first, then drops every cached DAO, so each getter runs getDao
        // again instead of returning the DAO it built before the close.
        super.close();

        soltaVoDAO = null;
        partitionDAO = null;
        zoneDAO = null;
        fireDeviceDAO = null;
        pgmDAO = null;
        partitionZoneDAO = null;
        floorplanZoneDAO = null;
        userProfileDAO = null;
        notificationEventDAO = null;
        notificationDAO = null;
        configurationDAO = null;
        dvrDAO = null;
        dvrUserDAO = null;
        cameraInfoDAO = null;
        zoneFireDeviceDAO = null;
        userDao = null;
        pushNotificationSubscriptionDAO = null;
        soltaVoUserDAO = null;
    }

    /**
     * Each DAO field starts null and is filled by its getter on first use. Later calls reuse the
     * field until close nulls it.
     */
    private SoltaVoDAO soltaVoDAO = null;

    public SoltaVoDAO getSoltaVoDAO() throws SQLException {
        if (soltaVoDAO == null) {
            // getDao is generic in its return type, so this assignment is checked at run time: the
            // DAO class ORMLite builds for SoltaVo must be a SoltaVoDAO, or a ClassCastException
            // is thrown here. The same holds for every typed getter below.
            soltaVoDAO = getDao(SoltaVo.class);
        }

        return soltaVoDAO;
    }

    private PartitionDAO partitionDAO = null;

    public PartitionDAO getPartitionDAO() throws SQLException {
        if (partitionDAO == null) {
            partitionDAO = getDao(Partition.class);
        }

        return partitionDAO;
    }

    private ZoneDAO zoneDAO = null;

    public ZoneDAO getZoneDAO() throws SQLException {
        if (zoneDAO == null) {
            zoneDAO = getDao(Zone.class);
        }

        return zoneDAO;
    }

    private PgmDAO pgmDAO = null;

    public PgmDAO getPgmDAO() throws SQLException {
        if (pgmDAO == null) {
            pgmDAO = getDao(Pgm.class);
        }

        return pgmDAO;
    }

    private FireDeviceDAO fireDeviceDAO = null;

    public FireDeviceDAO getFireDeviceDAO() throws SQLException {
        if (fireDeviceDAO == null) {
            fireDeviceDAO = getDao(FireDevice.class);
        }

        return fireDeviceDAO;
    }

    private PartitionZoneDAO partitionZoneDAO = null;

    public PartitionZoneDAO getPartitionZoneDAO() throws SQLException {
        if (partitionZoneDAO == null) {
            partitionZoneDAO = getDao(PartitionZone.class);
        }

        return partitionZoneDAO;
    }

    private ZoneFireDeviceDAO zoneFireDeviceDAO = null;

    public ZoneFireDeviceDAO getZoneFireDeviceDAO() throws SQLException {
        if (zoneFireDeviceDAO == null) {
            zoneFireDeviceDAO = getDao(ZoneFireDevice.class);
        }

        return zoneFireDeviceDAO;
    }

    private FloorplanZoneDAO floorplanZoneDAO = null;

    public FloorplanZoneDAO getFloorplanZoneDAO() throws SQLException {
        if (floorplanZoneDAO == null) {
            floorplanZoneDAO = getDao(FloorplanZone.class);
        }

        return floorplanZoneDAO;
    }

    /**
     * Unlike the other caches, this field is public and typed as the plain ORMLite Dao, so reading
     * it before getUserProfileDAO has run gives null.
     */
    public Dao<UserProfile, Integer> userProfileDAO = null;

    public Dao<UserProfile, Integer> getUserProfileDAO() throws SQLException {
        if (userProfileDAO == null) {
            userProfileDAO = getDao(UserProfile.class);
        }

        return userProfileDAO;
    }

    private NotificationEventDAO notificationEventDAO = null;

    public NotificationEventDAO getNotificationEventDAO() throws SQLException {
        if (notificationEventDAO == null) {
            notificationEventDAO = getDao(NotificationEvent.class);
        }

        return notificationEventDAO;
    }

    private NotificationDAO notificationDAO = null;

    public NotificationDAO getNotificationDAO() throws SQLException {
        if (notificationDAO == null) {
            notificationDAO = getDao(NotificationEntity.class);
        }

        return notificationDAO;
    }

    private ConfigurationDAO configurationDAO = null;

    public ConfigurationDAO getConfigurationDAO() throws SQLException {
        if (configurationDAO == null) {
            configurationDAO = getDao(Configuration.class);
        }

        return configurationDAO;
    }

    private UserDao userDao = null;

    public UserDao getUserDao() throws SQLException {
        if (userDao == null) {
            userDao =  getDao(User.class);
        }

        return userDao;
    }


    private DvrDAO dvrDAO = null;
    public DvrDAO getDvrDAO() throws SQLException {
        if (dvrDAO == null) {
            dvrDAO = getDao(Dvr.class);
        }

        return dvrDAO;
    }

    private CameraInfoDAO cameraInfoDAO = null;
    public CameraInfoDAO getCameraInfoDAO() throws SQLException {
        if (cameraInfoDAO == null){
            cameraInfoDAO = getDao(CameraInfo.class);
        }

        return cameraInfoDAO;
    }

    private DvrUserDAO dvrUserDAO = null;
    public DvrUserDAO getDvrUserDAO() throws SQLException {
        if (dvrUserDAO == null) {
            dvrUserDAO = getDao(DvrUser.class);
        }

        return dvrUserDAO;
    }

    private PushNotificationSubscriptionDAO pushNotificationSubscriptionDAO = null;
    public PushNotificationSubscriptionDAO getPushNotificationSubscription() throws SQLException {
        if (pushNotificationSubscriptionDAO == null) {
            pushNotificationSubscriptionDAO = getDao(PushNotificationSubscription.class);
        }
        return pushNotificationSubscriptionDAO;
    }

    private SoltaVoUserDAO soltaVoUserDAO = null;
    public SoltaVoUserDAO getSoltaVoUserDAO() throws SQLException {
        if (soltaVoUserDAO == null) {
            soltaVoUserDAO = getDao(SoltaVoUser.class);
        }
        return soltaVoUserDAO;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");

             // Builds every entity table from its current definition, so a new install never runs
             // the onUpgrade steps. Any table a future migration creates must also be created
             // here.
             TableUtils.createTable(connectionSource, SoltaVo.class);
             TableUtils.createTable(connectionSource, Partition.class);
             TableUtils.createTable(connectionSource, Pgm.class);
             TableUtils.createTable(connectionSource, UserProfile.class);
             TableUtils.createTable(connectionSource, Zone.class);
             TableUtils.createTable(connectionSource, PartitionZone.class);
             TableUtils.createTable(connectionSource, FloorplanZone.class);
             TableUtils.createTable(connectionSource, NotificationEvent.class);
             TableUtils.createTable(connectionSource, Configuration.class);
             TableUtils.createTable(connectionSource, User.class);
             TableUtils.createTable(connectionSource, PushNotificationSubscription.class);
             TableUtils.createTable(connectionSource, SoltaVoUser.class);
             TableUtils.createTable(connectionSource, NotificationEntity.class);
             TableUtils.createTable(connectionSource, DvrUser.class);
             TableUtils.createTable(connectionSource, Dvr.class);
             TableUtils.createTable(connectionSource, CameraInfo.class);
             TableUtils.createTable(connectionSource, FireDevice.class);
             TableUtils.createTable(connectionSource, ZoneFireDevice.class);

        } catch (SQLException e) {
            Log.e("GeneralError", e.getMessage(), e);
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // onCreate cannot declare SQLException, so the error is rethrown unchecked. Opening
            // the database then fails instead of going on with only some tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The steps are independent if blocks keyed on the old version, so a database several
        // versions behind runs every step above its version. For example, with oldVersion 104 the
        // steps for below 105, 107, 106, 108, 109, 110 and 111 run in that order, and 101 to 104
        // are skipped. A failed statement skips only the rest of its own block. The method still
        // returns normally, so the database is marked with the new version and a failed step does
        // not run again later.
        Log.e(DatabaseHelper.class.getName(), "Updating from: "+ oldVersion + " to:"+newVersion);

        if (oldVersion < 101) {
            try {
                // No default is given, so existing notifications hold NULL in the new column.
                getNotificationDAO().executeRaw("ALTER TABLE `Notification` ADD COLUMN notification_location STRING;");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        if (oldVersion < 102) {
            try {
                getNotificationDAO().executeRaw("ALTER TABLE `Notification` ADD COLUMN notification_cidcode STRING;");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        if (oldVersion < 103) {
            try {
                // Default 1 gives the value 1 to every PGM, zone and partition that existed before
                // this step.
                getPgmDAO().executeRaw("ALTER TABLE `Pgm` ADD COLUMN visibility INTEGER DEFAULT 1;");
                getZoneDAO().executeRaw("ALTER TABLE `Zone` ADD COLUMN visibility INTEGER DEFAULT 1;");
                getPartitionDAO().executeRaw("ALTER TABLE `Partition` ADD COLUMN visibility INTEGER DEFAULT 1;");
            } catch (SQLException exception) {
                Log.e(DatabaseHelper.class.getName(), "Error ", exception);
            }
        }

        if (oldVersion < 104) {
            try {
                SoltaVoUserDAO soltaVoUserDAO = getSoltaVoUserDAO();
                soltaVoUserDAO.executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_open_gate INTEGER DEFAULT 0;");
                soltaVoUserDAO.executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_stop_gate INTEGER DEFAULT 0;");
                soltaVoUserDAO.executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_close_gate INTEGER DEFAULT 0;");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        if (oldVersion < 105) {
            try {
                // Only the rows are removed; the table and the permission columns added below 104
                // stay.
                SoltaVoUserDAO soltaVoUserDAO = getSoltaVoUserDAO();
                // Every SoltaVoUser row is deleted for any database below 105, so that table
                // is empty after this step.
                soltaVoUserDAO.executeRaw("DELETE FROM  `SoltaVoUser` ");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        if (oldVersion < 107) {
            try {
                PartitionDAO partitionDAO = getPartitionDAO();
                // No default is given, so partitions from older databases start without a
                // floorplan image.
                partitionDAO.executeRaw("ALTER TABLE `Partition` ADD COLUMN floorplan_image BLOB;");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        // This step touches only SoltaVoUser and the below-107 step above touches only Partition,
        // so running them in this order gives the same schema as the reverse order.
        if (oldVersion < 106) {
            try {
                getSoltaVoUserDAO().executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_schedule INTEGER DEFAULT 0;");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        if (oldVersion < 108) {
            try {
                // createTable is not a create-if-missing call, so it expects CameraInfo to be
                // absent; where the table already exists, the SQLException is logged and the
                // upgrade goes on.
                TableUtils.createTable(connectionSource, CameraInfo.class);
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error ", e);
            }
        }

        if (oldVersion < 109) {
            try {
                DvrDAO dvrDAO = getDvrDAO();
                // Existing Dvr rows get empty strings in the three Longse columns and the fixed
                // manufacturer value written in the last statement.
                dvrDAO.executeRaw("ALTER TABLE `Dvr` ADD COLUMN LongseUsername STRING DEFAULT '';");
                dvrDAO.executeRaw("ALTER TABLE `Dvr` ADD COLUMN LongsePassword STRING DEFAULT '';");
                dvrDAO.executeRaw("ALTER TABLE `Dvr` ADD COLUMN LongseName STRING DEFAULT '';");
                dvrDAO.executeRaw("ALTER TABLE `Dvr` ADD COLUMN DeviceManufacturer STRING DEFAULT 'Hikvision';");

                // executeRaw is not tied to the DAO's own table, which is why the Dvr DAO can
                // alter CameraInfo here.
                // Below 108 the table was just created from the current definition, which already
                // has this column.
                if (oldVersion >= 108) {
                    dvrDAO.executeRaw("ALTER TABLE `CameraInfo` ADD COLUMN camera_audio_level BOOLEAN DEFAULT 0;");
                }

                // Loads every SoltaVo and migrates only rows whose associated-video-devices string
                // is set; update writes the changed object back and refresh reloads it from its
                // row. A SQLException here also skips the Notification steps below, because they
                // share this try.
                List<SoltaVo> soltaVoList = getSoltaVoDAO().queryForAll();
                for (SoltaVo soltaVo : soltaVoList) {
                    if (soltaVo.getAssociatedVideoDevicesString() != null) {
                        soltaVo.migrateDvrAssociations();
                        getSoltaVoDAO().update(soltaVo);
                        getSoltaVoDAO().refresh(soltaVo);
                    }
                }

                NotificationDAO notificationDAO = getNotificationDAO();
                // The column is added before the notifications are loaded and rewritten, so update
                // runs against a table that already has it. Rows whose DVR serial string is null
                // are left as they are.
                notificationDAO.executeRaw("ALTER TABLE `Notification` ADD COLUMN dvr_channels_numbers STRING;");
                List<NotificationEntity> notifications = notificationDAO.queryForAll();
                for (NotificationEntity notification : notifications) {
                    if (notification.getDvrSerialsString() != null) {
                        notification.migrateDvrSerialAndChannelIds();
                        notificationDAO.update(notification);
                        notificationDAO.refresh(notification);
                    }
                }

            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error: ", e);
            }
        }

        if (oldVersion < 110) {
            try {
                // Adds the playback-speed flag with default 0, then creates the two fire-device
                // tables from their current definitions. Because all of this shares one try, a
                // failed ALTER also leaves those tables uncreated.
                getDvrDAO().executeRaw("ALTER TABLE `Dvr` ADD COLUMN dvr_playback_speed_support BOOLEAN DEFAULT 0;");
                // criação tabela bombeiro
                TableUtils.createTable(connectionSource, FireDevice.class);

                // criação tabela zonabombeiro
                TableUtils.createTable(connectionSource, ZoneFireDevice.class);
                // novas permissões
                // alteração tabela SoltaVoUser
                SoltaVoUserDAO soltaVoUserDAO = getSoltaVoUserDAO();
                // The three fire permissions start at 0 on every SoltaVoUser row present at this
                // step.
                soltaVoUserDAO.executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_alarm INTEGER DEFAULT 0;");
                soltaVoUserDAO.executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_silence INTEGER DEFAULT 0;");
                soltaVoUserDAO.executeRaw("ALTER TABLE `SoltaVoUser` ADD COLUMN perm_restart INTEGER DEFAULT 0;");
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error: ", e);
            }
        }

        if (oldVersion < 111) {
            try {
                // DEFAULT NULL leaves the association type unset on existing notifications and
                // SoltaVo rows.
                getNotificationDAO().executeRaw("ALTER TABLE `Notification` ADD COLUMN notification_dvr_association_type INTEGER DEFAULT NULL;");
                getSoltaVoDAO().executeRaw("ALTER TABLE `SoltaVo` ADD COLUMN dvr_association_type INTEGER DEFAULT NULL;");

            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Error: ", e);
            }
        }



    }
}
