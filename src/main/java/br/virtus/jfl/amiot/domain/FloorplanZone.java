/*
 * An ORMLite row, read and written through FloorplanZoneDAO, that places one zone of one partition
 * on a floor plan. It holds the position coordinates and the canvas scale they were taken at.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.FloorplanZoneDAO;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A zone placed on a partition's floor plan, at a position taken at the stored canvas scale.
 */
@DatabaseTable(daoClass = FloorplanZoneDAO.class)
public class FloorplanZone {
    /**
     * Zero until ORMLite inserts the row and fills in the generated key.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Only the partition's id is stored in this column, and no auto-refresh is set, so a loaded
     * row holds a Partition with just its id filled in.
     */
    @DatabaseField(columnName = "partition_id", foreign = true)
    private Partition partition;

    /**
     * Only the zone's id is stored, and a loaded row holds a Zone with just its id filled in.
     */
    @DatabaseField(columnName = "zone_id", foreign = true)
    private Zone zone;

    @DatabaseField(columnName = "pos_x", dataType = DataType.DOUBLE)
    private double posX;

    @DatabaseField(columnName = "pos_y", dataType = DataType.DOUBLE)
    private double posY;

    /**
     * Rows built in code start at scale 1.0; the positions start at 0.0.
     */
    @DatabaseField(columnName = "scale", dataType = DataType.DOUBLE)
    private double scale = 1.0;

    /**
     * ORMLite needs this constructor to create rows when reading.
     */
    public FloorplanZone() {
    }

    /**
     * Partition and zone have no setters, so the pair fixed here stays for the row's lifetime; the
     * position and scale are set afterwards.
     */
    public FloorplanZone(Partition partition, Zone zone) {
        this.partition = partition;
        this.zone = zone;
    }

    public int getId() {
        return id;
    }

    public Partition getPartition() {
        return partition;
    }

    public Zone getZone() {
        return zone;
    }

    public double getPosX() {
        return posX;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public double getPosY() {
        return posY;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
