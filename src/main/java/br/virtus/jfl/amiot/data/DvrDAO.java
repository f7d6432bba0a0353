/*
 * Runs ORMLite queries over Dvr rows keyed by Integer id, adding lookups that filter by the
 * account email column and, where given, by device serial. The email and single serial are wrapped
 * in SelectArg so they are bound as query parameters, and the column names come from
 * DatabaseHelper constants.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.Dvr;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DvrDAO extends BaseDaoImpl<Dvr, Integer> {

    public DvrDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Dvr.class);
    }

    /**
     * @param deviceSerial : do dvr
     */
    public Dvr getDvrBySerial(String userEmail, String deviceSerial) throws SQLException {
        // Returns the first matching row when several share the email and serial, or null when
        // none match.
        SelectArg selectArgEmail = new SelectArg(userEmail);
        SelectArg selectArgDeviceSerial = new SelectArg(deviceSerial);
        List<Dvr> dvrList = queryBuilder().where().eq(DatabaseHelper.DVR_ACCOUNT_EMAIL, selectArgEmail).and().eq(DatabaseHelper.DVR_DEVICE_SERIAL_COLUMN, selectArgDeviceSerial).query();

        return dvrList != null && !dvrList.isEmpty() ? dvrList.get(0) : null;
    }

    public List<Dvr> getDvrListBy(String userEmail) throws SQLException {
        SelectArg email = new SelectArg(userEmail);
        List<Dvr> list = queryBuilder().where().eq(DatabaseHelper.DVR_ACCOUNT_EMAIL, email).query();
        // An empty result is replaced by a new empty list, so the caller gets a list, not null.
        return list.isEmpty() ? new ArrayList<Dvr>() : list;
    }

    /**
     * The serial list goes into in() directly rather than as SelectArgs. Unlike getDvrListBy, no
     * match returns null instead of an empty list.
     */
    public List<Dvr> getVideoDevicesBySerials(String userEmail, List<String> selectedVideoSerials) throws SQLException {
        SelectArg selectArgEmail = new SelectArg(userEmail);

        List<Dvr> dvrList = queryBuilder().where().eq(DatabaseHelper.DVR_ACCOUNT_EMAIL, selectArgEmail).and().in(DatabaseHelper.DVR_DEVICE_SERIAL_COLUMN, selectedVideoSerials).query();

        return dvrList != null && !dvrList.isEmpty() ? dvrList : null;
    }
}
