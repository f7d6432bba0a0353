/*
 * Reads FireDevice records through ORMLite, filtering by the station code held in a SoltaVo, by
 * device code within that station, or by zone. queryForFieldValues joins all entries of the map
 * with AND, so each extra key narrows the match.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FireDeviceDAO extends BaseDaoImpl<FireDevice, Integer> {
    public FireDeviceDAO(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, FireDevice.class);
    }

    /*
        Public methods
     */

    public List<FireDevice> queryForSoltaVo(SoltaVo mSoltaVo) throws SQLException {
        HashMap<String, Object> fieldValues = new HashMap<String, Object>();
        fieldValues.put("alarm_station_id", mSoltaVo.getCode());
        return queryForFieldValues(fieldValues);
    }

    public FireDevice queryForCode(int code, SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> fieldValues = new HashMap<String, Object>();
        fieldValues.put("code", code);
        fieldValues.put("alarm_station_id", soltaVo.getCode());
        List<FireDevice> result = queryForFieldValues(fieldValues);
        // An empty result makes get(0) throw IndexOutOfBoundsException, and when several rows
        // match only the first is returned.
        return result.get(0);
    }

    public List<FireDevice> queryForDevicesByZone(Zone zone) throws SQLException {
        HashMap<String, Object> fieldValues = new HashMap<String, Object>();
        fieldValues.put("zone_id", zone);
        List<FireDevice> result = queryForFieldValues(fieldValues);

        // An empty result comes back as null rather than an empty list, so callers must check for
        // null before iterating.
        if (result.isEmpty()) return null;
        else return result;
    }

}
