/*
 * ORMLite entity for one partition of a SoltaVo, persisting id, code, name, a hidden flag and a
 * floorplan path and image. Status, zone list, active, ready and the electrifier flag are
 * runtime-only and start at their defaults whenever an instance is created or loaded. setActive
 * keeps the stored hidden flag the inverse of active, and updateZones replaces the zone list from
 * the database through the DatabaseHelper singleton. Equality and hash code depend on id only.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.data.PartitionDAO;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = PartitionDAO.class)
public class Partition implements Comparable<Partition> {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "code")
    private Entities code;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private SoltaVo soltaVo;

    private PartitionStatus status = PartitionStatus.DISARMED_BUZZER_STOPPED;

    /**
     * Starts empty and is not stored; getZones returns this same list, so changes made through it
     * change the partition.
     */
    private List<Zone> zones = new ArrayList<>();

    private boolean active = false;
    /**
     * Stored in the visibility column, yet true means hidden; only setActive changes it, and a
     * null column yields null from getHidden.
     */
    @DatabaseField(columnName = "visibility")
    private Boolean isHidden = true;
    private boolean ready = false;
    private boolean functionArmDisarmElectrifierEnable = false;

    @DatabaseField(columnName = "floorplan")
    private String floorplanPath;

    @DatabaseField(columnName = "floorplan_image", dataType = DataType.BYTE_ARRAY)
    private byte[] floorplanImage;

    /**
     * Every pair compares as equal, so a stable sort keeps partitions in their existing order.
     */
    @Override
    public int compareTo(Partition o) {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Partition other = (Partition) obj;
        if (id != other.id)
            return false;
        return true;
    }

    public SoltaVo getSoltaVo() {
        return soltaVo;
    }

    public Entities getCode() {
        return code;
    }

    public byte[] getFloorplanImage() {
        return floorplanImage;
    }

    public String getFloorplanPath() {
        return floorplanPath;
    }

    public Boolean getHidden() {
        return isHidden;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PartitionStatus getStatus() {
        return status;
    }

    /**
     * Compares the argument with each zone's getID(), not its code, and returns the first match or
     * null.
     */
    public Zone getZoneById(int code){
        for (Zone currentZone: this.zones) {
            if(currentZone.getID() == code)
                return currentZone;
        }
        return null;
    }

    public List<Zone> getZones() {
        return zones;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True only when every zone is DISABLED, so an empty zone list also gives true.
     */
    public boolean isAllZonesDisabled() {
        for (Zone zone : zones) {
            if (zone.getStatus() != ZoneStatus.DISABLED)
                return false;
        }
        return true;
    }

    public boolean isFunctionArmDisarmElectrifierEnable() {
        return functionArmDisarmElectrifierEnable;
    }

    public boolean isReady() {
        return ready;
    }

    /** Kotlin callers read active and ready as partition.active and partition.ready. */
    public boolean getActive() {
        return active;
    }

    public boolean getReady() {
        return ready;
    }

    /**
     * setActive(true) makes isHidden false and setActive(false) makes it true; the change reaches
     * the visibility column only when the partition is saved.
     */
    public void setActive(boolean active) {
        this.active = active;
        isHidden = !active;
    }

    public void setSoltaVo(SoltaVo soltaVo) {
        this.soltaVo = soltaVo;
    }

    public void setCode(Entities code) {
        this.code = code;
    }

    public void setFloorplanImage(byte[] floorplanImage) {
        this.floorplanImage = floorplanImage;
    }

    public void setFloorplanPath(String floorplanPath) {
        this.floorplanPath = floorplanPath;
    }

    public void setFunctionArmDisarmElectrifierEnable(boolean functionArmDisarmElectrifierEnable) {
        this.functionArmDisarmElectrifierEnable = functionArmDisarmElectrifierEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setStatus(PartitionStatus status) {
        this.status = status;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    /**
     * Prints the SoltaVo's place name, or null when unlinked, instead of the whole object, and
     * each zone through its own toString.
     */
    @Override
    public String toString() {
        return "Partition{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", soltaVo=" + (soltaVo == null ? null : soltaVo.getPlaceName()) +
                ", status=" + status +
                ", zones=" + zones +
                ", active=" + active +
                ", ready=" + ready +
                ", functionArmDisarmElectrifierEnable=" + functionArmDisarmElectrifierEnable +
                '}';
    }

    /**
     * Replaces the list with the DAO result, so lists obtained earlier from getZones no longer
     * track this partition; a SQLException leaves the old list in place.
     */
    public void updateZones() throws SQLException {
        this.zones = DatabaseHelper.getInstance().getPartitionDAO().getZonesByPartition(this);
    }
}
