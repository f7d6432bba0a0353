/*
 * Looks up rows of the partition-zone link table through ORMLite, returning the row that ties a
 * given partition to a given zone, or null.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.PartitionZone;
import br.virtus.jfl.amiot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PartitionZoneDAO extends BaseDaoImpl<PartitionZone, Integer> {

    public PartitionZoneDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PartitionZone.class);
    }

    public PartitionZone queryForPartitionAndZone(Partition partition, Zone zone) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("partition_id", partition);
        hashMap.put("zone_id", zone);
        List<PartitionZone> partitionZones = queryForFieldValues(hashMap);
        // No link between this partition and zone gives null; if there are duplicates, the first
        // row returned wins.
        if (partitionZones.isEmpty()) {
            return null;
        }
        return partitionZones.get(0);
    }
}
