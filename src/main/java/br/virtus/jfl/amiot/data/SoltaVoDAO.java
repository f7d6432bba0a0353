/*
 * Provides ORMLite data access for SoltaVo rows with Integer ids. Lookups filter on columns such
 * as alarm_station_uuid, numero_de_serie, cloud_account_email, connection_mode, host and port, and
 * createOrUpdateUsers upserts by UUID. delete is overridden so that deleteProgramming first
 * removes the rows linked to a station through DatabaseHelper's other DAOs, and only then the
 * station itself is deleted. Several queries return an empty list or null on missing input or on
 * SQL errors instead of throwing.
 */
package br.virtus.jfl.amiot.data;

import android.util.Log;

import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoModel;
import br.virtus.jfl.amiot.domain.ConnectionMode;
import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.PartitionZone;
import br.virtus.jfl.amiot.domain.Pgm;
import br.virtus.jfl.amiot.domain.UserProfile;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.domain.ZoneFireDevice;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoltaVoDAO extends BaseDaoImpl<SoltaVo, Integer> {

    public SoltaVoDAO(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, SoltaVo.class);
    }

    /**
     * Upserts by alarm_station_uuid. With no match, the new object is inserted as is. Otherwise
     * its fields are copied onto the first stored row, which keeps its own id, and that row is
     * updated and then reloaded from the database.
     */
    public void createOrUpdateUsers(SoltaVo newSoltaVo) throws SQLException {
        List<SoltaVo> listId = this.queryBuilder().where().eq("alarm_station_uuid", newSoltaVo.getAlarmUUID()).query();

        if (listId.isEmpty()) {
            super.create(newSoltaVo);
        } else {
            SoltaVo listSoltaVo = listId.get(0);
            listSoltaVo.setAlarmUUID(newSoltaVo.getAlarmUUID());
            listSoltaVo.setPlaceName(newSoltaVo.getPlaceName());
            listSoltaVo.setAccountEmail(newSoltaVo.getAccountEmail());
            listSoltaVo.setConnectionMode(newSoltaVo.getConnectionMode());
            listSoltaVo.setModel(newSoltaVo.getModel());
            listSoltaVo.setPassword(newSoltaVo.getPassword());
            // Checks the mode just copied from newSoltaVo, so the serial number is replaced only
            // when the new mode is IOT; for any other mode the stored serial stays.
            if (listSoltaVo.getConnectionMode() == ConnectionMode.IOT) {
                listSoltaVo.setSerialNumber(newSoltaVo.getSerialNumber());
            }
            listSoltaVo.setPort(newSoltaVo.getPort());
            listSoltaVo.setHost(newSoltaVo.getHost());
            listSoltaVo.setAssociatedVideoDevices(newSoltaVo.getAssociatedVideoDevices());
            listSoltaVo.setEntityCameraAssociations(newSoltaVo.getEntityCameraAssociations());
            super.update(listSoltaVo);
            super.refresh(listSoltaVo);
        }
    }

    /**
     * Removes rows that depend on the station: join rows for each partition and each fire device,
     * then zones, fire devices, partitions and pgms matched by the station's code, then the user
     * profile by its code. A null partition collection, fire device collection or user profile
     * skips that step.
     */
    public void deleteProgramming(SoltaVo soltaVo) throws SQLException {
        if (soltaVo.getPartitions() != null) {
            for (Partition partition : soltaVo.getPartitions()) {
                // A new delete builder is made for each partition, so one DELETE runs per
                // partition; fire devices below are handled the same way.
                DeleteBuilder<PartitionZone, Integer> deleteBuilder = DatabaseHelper.getInstance().getPartitionZoneDAO().deleteBuilder();
                deleteBuilder.where().in("partition_id", partition);
                deleteBuilder.delete();
            }
        }

        if (soltaVo.getFireDevices() != null) {
            for (FireDevice fireDevice : soltaVo.getFireDevices()) {
                DeleteBuilder<ZoneFireDevice, Integer> deleteBuilder1 = DatabaseHelper.getInstance().getZoneFireDeviceDAO().deleteBuilder();
                deleteBuilder1.where().in("fire_device_id", fireDevice);
                deleteBuilder1.delete();
            }
        }

        // Matches rows whose alarm_station_id holds the station's code; the same key is used for
        // fire devices, partitions and pgms.
        DeleteBuilder<Zone, Integer> deleteBuilder = DatabaseHelper.getInstance().getZoneDAO().deleteBuilder();
        deleteBuilder.where().in("alarm_station_id", soltaVo.getCode());
        deleteBuilder.delete();

        DeleteBuilder<FireDevice, Integer> deleteBuilder1 = DatabaseHelper.getInstance().getFireDeviceDAO().deleteBuilder();
        deleteBuilder1.where().in("alarm_station_id", soltaVo.getCode());
        deleteBuilder1.delete();

        DeleteBuilder<Partition, Integer> deleteBuilder2 = DatabaseHelper.getInstance().getPartitionDAO().deleteBuilder();
        deleteBuilder2.where().in("alarm_station_id", soltaVo.getCode());
        deleteBuilder2.delete();

        DeleteBuilder<Pgm, Integer> deleteBuilder3 = DatabaseHelper.getInstance().getPgmDAO().deleteBuilder();
        deleteBuilder3.where().in("alarm_station_id", soltaVo.getCode());
        deleteBuilder3.delete();

        if (soltaVo.getUserProfile() != null) {
            DeleteBuilder<UserProfile, Integer> deleteBuilder4 = DatabaseHelper.getInstance().getUserProfileDAO().deleteBuilder();
            deleteBuilder4.where().in("code", soltaVo.getUserProfile().getCode());
            deleteBuilder4.delete();
        }
    }


    /**
     * Returns the first row with this UUID, or null when there is none.
     */
    public SoltaVo getSoltaVo(String uuid) throws SQLException {
        List<SoltaVo> items = this.queryBuilder().where()
                .eq("alarm_station_uuid", uuid).query();
        if (items.isEmpty()) {
            return null;
        } else {
            return items.get(0);
        }
    }

    public List<SoltaVo> getSoltaVoByDvrSerialAndEmail(String dvrSerial, String account_email) throws SQLException {
        return this.queryBuilder().where().eq("dvr_serial", dvrSerial)
                .and().eq("cloud_account_email", account_email)
                .query();
    }

    public List<SoltaVo> getSoltaVoByNameAndEmail(String name, String account_email) throws SQLException {
        return this.queryBuilder().where().eq("name", name)
                .and().eq("cloud_account_email", account_email)
                .query();
    }

    /**
     * Returns null both when no row matches and when the query throws SQLException, which is
     * swallowed here.
     */
    @Nullable
    public SoltaVo getSoltaVoBySerialNumberAndEmail(
            @NotNull String serialNumber,
            @NotNull String accountEmail) {
        final List<SoltaVo> allSoltaVoBySerialAndEmail;
        try {
            allSoltaVoBySerialAndEmail = getAllSoltaVoBySerialAndEmail(serialNumber, accountEmail);
            if (allSoltaVoBySerialAndEmail != null && !allSoltaVoBySerialAndEmail.isEmpty()) {
                return allSoltaVoBySerialAndEmail.get(0);
            }
        } catch (SQLException ignored) {
        }

        return null;
    }

    public List<SoltaVo> getAllSoltaVoBySerialAndEmail(String serialNumber, String email) throws SQLException {
        return this.queryBuilder().where().eq("numero_de_serie", serialNumber)
                .and().eq("cloud_account_email", email)
                .query();
    }

    public List<SoltaVo> getAllSoltaVoBySerialNullOrEmptyAndDirectConnectionMode(
            SoltaVoModel soltaVoModel,
            String accountEmail)
            throws SQLException {
        // ConnectionMode.DIRECT and the model are passed as values for ORMLite to convert; the
        // conditions are chained in the order written, starting with a null or empty serial
        // number.
        return this.queryBuilder().where().isNull("numero_de_serie")
                .or().eq("numero_de_serie", "")
                .and().eq("connection_mode", ConnectionMode.DIRECT)
                .and().eq("model", soltaVoModel)
                .and().eq("cloud_account_email", accountEmail)
                .query();
    }

    public List<SoltaVo> getAllAlarmStationsByEmail(String email) {
        List<SoltaVo> soltaVoList = new ArrayList<>();
        // A null or empty email returns an empty list without querying; an SQLException is logged
        // and also yields an empty list.
        if (email != null && !email.isEmpty()) {
            try {
                soltaVoList = this.queryBuilder().where().eq("cloud_account_email", email).query();
            } catch (SQLException ex) {
                Log.e("br.virtus.jfl.amiot.data.SoltaVoDAO", "getAllAlarmStationsByEmail: ", ex);
            }
        }
        return soltaVoList;
    }

    public List<SoltaVo> getAllIoTSoltaVoBySerialAndEmail(String serialNumber, String email) throws SQLException {
        return this.queryBuilder().where().eq("numero_de_serie", serialNumber)
                .and().eq("cloud_account_email", email)
                .and().eq("connection_mode", ConnectionMode.IOT)
                .query();
    }

    public List<SoltaVo> getAllIoTAlarmStationsByEmail(String email) {
        List<SoltaVo> soltaVoList = new ArrayList<>();
        if (email != null && !email.isEmpty()) {
            try {
                // orderBy with false sorts by last_connection_date in descending order, newest
                // first.
                soltaVoList = this.queryBuilder().orderBy("last_connection_date", false).where().eq("cloud_account_email", email)
                        .and().eq("connection_mode", ConnectionMode.IOT)
                        .query();
            } catch (SQLException ex) {
                Log.e("br.virtus.jfl.amiot.data.SoltaVoDAO", "getAllIoTAlarmStationsByEmail: ", ex);
            }
        }
        return soltaVoList;
    }

    public List<SoltaVo> queryByHostAndPort(String host, String port, String cloud_account_email) throws SQLException {
        // host and port must not be null; if either is empty, an empty list is returned without
        // querying.
        if (!host.isEmpty() && !port.isEmpty()) {
            return this.queryBuilder().where().eq("host", host)
                    .and().eq("port", port)
                    .and().eq("cloud_account_email", cloud_account_email)
                    .query();
        } else
            return new ArrayList<>();
    }

    public List<SoltaVo> queryForIdentifier(int code) throws SQLException {
        Log.d("queryForIdentifier", "queryForIdentifier: id == " + code);

        // SelectArg binds code as a query parameter rather than writing it into the SQL text.
        SelectArg codeSelectArg = new SelectArg(code);
        final List<SoltaVo> results = this.queryBuilder().where()
                .eq("id", codeSelectArg).query();

        // Both branches return a list, which is empty when no row has this id.
        if (results.isEmpty()) {
            return new ArrayList<>();
        } else {
            return results;
        }
    }


    public List<SoltaVo> queryForName(String nameT) throws SQLException {
        SelectArg alarmSelectArg = new SelectArg(nameT);

        return this.queryBuilder().where()
                .eq("name", alarmSelectArg).query();
    }

    public void setAlarmStationsEmail(String cloudAccountEmail) throws SQLException {
        Log.d("br.virtus.jfl.amiot.data.SoltaVoDAO", "setAlarmStationsEmail() called with: email = [" + cloudAccountEmail + "]");
        UpdateBuilder<SoltaVo, Integer> updateBuilder = this.updateBuilder();
        // Only rows whose email equals the empty string are updated; in SQL a NULL email does not
        // satisfy this equality, so such rows keep NULL.
        updateBuilder.where().eq("cloud_account_email", "");
        updateBuilder.updateColumnValue("cloud_account_email", cloudAccountEmail);
        updateBuilder.update();
    }

    @Override
    public int delete(SoltaVo soltaVo) throws SQLException {
        // Dependent rows are deleted before the station row; the returned count covers only the
        // station delete.
        deleteProgramming(soltaVo);
        return super.delete(soltaVo);
    }

}
