/*
 * Finds rows of the zone-fire-device link table through ORMLite: the link for a fire device alone,
 * or the link joining a given zone and device. Each lookup returns the first matching row, or null
 * when nothing matches.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.domain.ZoneFireDevice;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ZoneFireDeviceDAO extends BaseDaoImpl<ZoneFireDevice, Integer> {

    public ZoneFireDeviceDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ZoneFireDevice.class);
    }

    /**
     * Matches on the device only, so when the device is linked to several zones, only the first
     * row returned is given back.
     */
    public ZoneFireDevice queryForFireDevice(FireDevice fireDevice) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("fire_device_id", fireDevice);
        List<ZoneFireDevice> zoneFireDeviceList = queryForFieldValues(hashMap);
        if (zoneFireDeviceList.isEmpty()) {
            return null;
        }
        return zoneFireDeviceList.get(0);
    }

    /**
     * Both columns must match; a missing link gives null, and duplicate links return the first
     * row.
     */
    public ZoneFireDevice queryForZoneAndFireDevice(Zone zone, FireDevice fireDevice) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("zone_id", zone);
        hashMap.put("fire_device_id", fireDevice);
        List<ZoneFireDevice> zoneFireDeviceList = queryForFieldValues(hashMap);
        if (zoneFireDeviceList.isEmpty()) {
            return null;
        }
        return zoneFireDeviceList.get(0);
    }
}
