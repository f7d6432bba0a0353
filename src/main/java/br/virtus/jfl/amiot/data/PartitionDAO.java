/*
 * Reads partitions through ORMLite and fills in each partition's zones from the partition-zone
 * link table. The zones for one partition come from one query that is built on first use, kept in
 * a field and reused. That query selects zones whose id appears in a subquery picking the zone ids
 * linked to the partition. The overridden queryForAll, queryForId and refresh load the partition
 * rows first and then attach those zones, while the station lookups match the alarm_station_id
 * column against the station's code.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.PartitionZone;
import br.virtus.jfl.amiot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PartitionDAO extends BaseDaoImpl<Partition, Integer> {

    /**
     * Built on the first zone lookup and reused by every later one; its only argument is the
     * partition placeholder inside the subquery.
     */
    public PreparedQuery<Zone> zonesQuery = null;

    public PartitionDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Partition.class);
    }

    public final List<Zone> queryZonesForPartition(Partition partition) throws SQLException {
        if (zonesQuery == null) {
            // build our inner query for PartitionZone objects
            QueryBuilder<PartitionZone, Integer> partitionZoneQb = DatabaseHelper.getInstance().getPartitionZoneDAO().queryBuilder();
            // just select the zone-id field
            partitionZoneQb.selectColumns("zone_id");
            // Empty placeholder, so the prepared query can be reused; the partition is supplied at
            // argument index 0 before each run.
            SelectArg partitionSelectArg = new SelectArg();
            partitionZoneQb.where().eq("partition_id", partitionSelectArg);

            // build our outer query
            QueryBuilder<Zone, Integer> zoneQueryBuilder = DatabaseHelper.getInstance().getZoneDAO().queryBuilder();
            // where the id matches in the partition-zone query from above
            zoneQueryBuilder.where().in("id", partitionZoneQb);
            // Preparing once means the query builders above run only while this field is still
            // null.
            zonesQuery = zoneQueryBuilder.prepare();
        }
        // Has to come before the query runs, since the cached query still holds the previous
        // call's partition.
        zonesQuery.setArgumentHolderValue(0, partition);
        return DatabaseHelper.getInstance().getZoneDAO().query(zonesQuery);
    }

    public List<Zone> getZonesByPartition(Partition model) throws SQLException {
        return queryZonesForPartition(model);
    }

    /**
     * Matches the partition's alarm_station_id column against the station's code; no zones are
     * attached to these results.
     */
    public List<Partition> queryForSoltaVo(SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("alarm_station_id", soltaVo.getCode());
        return queryForFieldValues(hashMap);
    }

    @Override
    public List<Partition> queryForAll() throws SQLException {
        // One zone query runs per partition after the base load, so n partitions cost n + 1
        // queries.
        List<Partition> partitions = super.queryForAll();
        for (Partition partition : partitions) {
            partition.setZones(queryZonesForPartition(partition));
        }
        return partitions;
    }

    /**
     * Needs at least one partition with this code under the station's code: with none, get(0)
     * throws IndexOutOfBoundsException, and with several the first returned is used.
     */
    public Partition queryForCode(int partitionCode, SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", partitionCode);
        hashMap.put("alarm_station_id", soltaVo.getCode());
        List<Partition> partitionList = queryForFieldValues(hashMap);
        return partitionList.get(0);
    }

    @Override
    public Partition queryForId(Integer id) throws SQLException {
        // The base call returns null for an unknown id, so the zones are loaded only when a row was
        // found.
        Partition partition = super.queryForId(id);
        if (partition != null) {
            partition.setZones(queryZonesForPartition(partition));
        }
        return partition;
    }

    @Override
    public int refresh(Partition data) throws SQLException {
        // Zones are reloaded after the row refresh, and the count returned is the one from the
        // base refresh.
        int n = super.refresh(data);
        data.setZones(queryZonesForPartition(data));
        return n;
    }
}
