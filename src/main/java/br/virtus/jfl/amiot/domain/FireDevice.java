/*
 * ORMLite entity storing a generated id, an Entities code, serial, name and a foreign link to its
 * SoltaVo in the alarm_station_id column. Status is held only in memory and starts at NORMAL for
 * each new or loaded instance. Equality and hash code depend only on id.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.FireDeviceDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = FireDeviceDAO.class)
public class FireDevice implements Comparable<FireDevice> {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "code")
    private Entities code;

    @DatabaseField(columnName = "serial")
    private String serial;

    @DatabaseField(columnName = "name")
    private String name;

    private FireDeviceStatus status = FireDeviceStatus.NORMAL;

    /**
     * Declared foreign, so the column holds the related object's id; ORMLite fills only that id
     * unless the object is refreshed.
     */
    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private SoltaVo soltaVo;

    /**
     * Every pair compares as equal, so a stable sort leaves a list of devices in its existing
     * order.
     */
    @Override
    public int compareTo(FireDevice o) {
        return 0;
    }

    /**
     * Two unsaved devices both have id 0 and so count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FireDevice other = (FireDevice) obj;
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

    /**
     * Splits the code's default name on spaces and parses the second token, so a name of "Device
     * 7" gives 7; a null code, a name without a space or a non-numeric token throws.
     */
    public int getCodeNumber() {
        return Integer.parseInt(code.getDefaultName().split(" ")[1]);
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public FireDeviceStatus getStatus() {
        return status;
    }

    /**
     * Uses id alone, matching equals; id 4 gives 31 * 1 + 4 = 35.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public void setSoltaVo(SoltaVo soltaVo) {
        this.soltaVo = soltaVo;
    }

    public void setCode(Entities code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setStatus(FireDeviceStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ZoneDevice{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", soltaVo=" + soltaVo +
                '}';
    }
}
