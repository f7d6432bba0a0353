/*
 * Deletes or lists the FloorplanZone rows tied to one Partition through ORMLite; both methods
 * filter on the partition_id column.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.FloorplanZone;
import br.virtus.jfl.amiot.domain.Partition;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FloorplanZoneDAO extends BaseDaoImpl<FloorplanZone, Integer> {
    public FloorplanZoneDAO(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, FloorplanZone.class);
    }

    /*
        Public methods
     */

    public int deleteForPartition(Partition p) throws SQLException {
        DeleteBuilder<FloorplanZone, Integer> db = deleteBuilder();
        db.where().eq("partition_id", p);
        // Returns the number of rows the DELETE removed, which is 0 when the partition has no
        // floorplan zones.
        return db.delete();
    }

    public List<FloorplanZone> queryForPartition(Partition p) throws SQLException {
        HashMap<String, Object> fieldValues = new HashMap<String, Object>();
        // The Partition object is the filter value here, as in deleteForPartition, so both methods
        // pick out the same set of rows.
        fieldValues.put("partition_id", p);
        return queryForFieldValues(fieldValues);
    }

}
