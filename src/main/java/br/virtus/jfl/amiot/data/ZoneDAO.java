/*
 * Reads zones through ORMLite and fills in each zone's fire devices from the zone-fire-device link
 * table. Devices for one zone come from a query that is prepared on first use and kept in a field.
 * That query selects fire devices whose id appears in a subquery picking the device ids linked to
 * the zone. The overridden queryForAll, queryForId and refresh load zone rows first and then
 * attach those devices, while the station lookups match alarm_station_id against the station's
 * code.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.domain.ZoneFireDevice;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ZoneDAO extends BaseDaoImpl<Zone, Integer> {

    /**
     * Prepared on the first device lookup and reused afterwards; its single argument is the zone
     * placeholder in the subquery.
     */
    public PreparedQuery<FireDevice> fireDevicesQuery = null;

    public ZoneDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Zone.class);
    }

    public final List<FireDevice> queryFireDevicesForZone(Zone zone) throws SQLException {
        if (fireDevicesQuery == null) {
            // build our inner query for ZoneFireDevice objects
            QueryBuilder<ZoneFireDevice, Integer> zoneFireDeviceQueryBuilder = DatabaseHelper.getInstance().getZoneFireDeviceDAO().queryBuilder();
            // just select the fire-device-id field
            zoneFireDeviceQueryBuilder.selectColumns("fire_device_id");
            // Left empty so the prepared query stays reusable; each call fills argument index 0
            // with its zone.
            SelectArg zoneSelectArg = new SelectArg();
            zoneFireDeviceQueryBuilder.where().eq("zone_id", zoneSelectArg);

            // build our outer query
            QueryBuilder<FireDevice, Integer> fireDeviceQueryBuilder = DatabaseHelper.getInstance().getFireDeviceDAO().queryBuilder();
            // where the id matches in the zone-fire_device query from above
            fireDeviceQueryBuilder.where().in("id", zoneFireDeviceQueryBuilder);
            // Preparing once means the builders above run only while this field is still null.
            fireDevicesQuery = fireDeviceQueryBuilder.prepare();
        }
        // Has to be set before running, because the cached query still carries the zone from the
        // previous call.
        fireDevicesQuery.setArgumentHolderValue(0, zone);
        return DatabaseHelper.getInstance().getFireDeviceDAO().query(fireDevicesQuery);
    }

    public List<FireDevice> getDevicesByZone(Zone zone) throws SQLException {
        return queryFireDevicesForZone(zone);
    }

    /**
     * Zones come back without their fire devices; only queryForAll, queryForId and refresh attach
     * them.
     */
    public List<Zone> queryForSoltaVo(SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("alarm_station_id", soltaVo.getCode());
        return queryForFieldValues(hashMap);
    }

    @Override
    public List<Zone> queryForAll() throws SQLException {
        List<Zone> zones = super.queryForAll();
        for (Zone zone : zones) {
            // One device query runs per zone after the base load, so n zones cost n + 1 queries.
            zone.setFireDevices(queryFireDevicesForZone(zone));
        }
        return zones;
    }

    /**
     * Needs at least one zone with this code under the station's code: none makes get(0) throw
     * IndexOutOfBoundsException, and with duplicates the first row returned is used.
     */
    public Zone queryForCode(int zoneCode, SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", zoneCode);
        hashMap.put("alarm_station_id", soltaVo.getCode());
        List<Zone> zoneList = queryForFieldValues(hashMap);
        return zoneList.get(0);
    }

    @Override
    public Zone queryForId(Integer id) throws SQLException {
        // The base call returns null for an unknown id, so the devices are loaded only when a
        // zone is found.
        Zone zone = super.queryForId(id);
        if (zone != null) {
            zone.setFireDevices(queryFireDevicesForZone(zone));
        }
        return zone;
    }

    @Override
    public int refresh(Zone data) throws SQLException {
        int n = super.refresh(data);
        // Devices are reloaded after the row refresh; the number returned is the base refresh's
        // count.
        data.setFireDevices(queryFireDevicesForZone(data));
        return n;
    }
}
