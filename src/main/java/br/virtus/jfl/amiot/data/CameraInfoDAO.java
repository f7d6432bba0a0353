/*
 * ORMLite DAO for CameraInfo rows keyed by Integer, adding two filtered queries by DVR serial and
 * user email.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.CameraInfo;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class CameraInfoDAO extends BaseDaoImpl<CameraInfo, Integer> {

    public CameraInfoDAO(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, CameraInfo.class);
    }

    /**
     * Returns every camera whose serial and email both match exactly. SelectArg binds each value
     * as a statement parameter, so neither is pasted into the SQL text.
     */
    public List<CameraInfo> getCamerasBySerialAndEmail(String dvrDeviceSerial, String userEmail) throws SQLException {
        SelectArg ssDVRDeviceSerial = new SelectArg(dvrDeviceSerial);
        SelectArg ssUserEmail = new SelectArg(userEmail);

        QueryBuilder qb = queryBuilder();
        Where where = qb.where();
        where.eq("dvr_device_serial", ssDVRDeviceSerial).and().
                eq("dvr_user_email", ssUserEmail);
        return qb.query();
    }

    public List<CameraInfo> getCamerasOnlineBySerial(String dvrDeviceSerial, String userEmail) throws SQLException {
        // Only this query trims the serial, so " ABC " finds "ABC" here but not in
        // getCamerasBySerialAndEmail. A null serial throws NullPointerException.
        SelectArg ssDVRDeviceSerial = new SelectArg(dvrDeviceSerial.trim());
        // Keeps only rows whose camera_status equals 1.
        SelectArg ssStatus = new SelectArg(1);
        SelectArg ssUserEmail = new SelectArg(userEmail);


        QueryBuilder qb = queryBuilder();
        Where where = qb.where();
        where.eq("dvr_device_serial", ssDVRDeviceSerial).and().
                eq("camera_status", ssStatus).and().
                eq("dvr_user_email", ssUserEmail);

        List<CameraInfo> result = qb.query();
        return result;
    }
}
