/*
 * ORMLite join row linking one Partition to one Zone through two foreign columns, so a partition
 * can hold many zones and a zone can appear in many partitions, with code generated on insert.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.PartitionZoneDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PartitionZoneDAO.class)
public class PartitionZone {
    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    @DatabaseField(columnName = "partition_id", foreign = true)
    private Partition partition;

    @DatabaseField(columnName = "zone_id", foreign = true)
    private Zone zone;

    /**
     * ORMLite builds rows read from the database through this no-argument constructor.
     */
    public PartitionZone() {
        // default constructor
    }

    public Partition getPartition() {
        return partition;
    }

    public Zone getZone() {
        return zone;
    }

    public PartitionZone(Partition partition, Zone zone) {
        this.partition = partition;
        this.zone = zone;
    }
}
