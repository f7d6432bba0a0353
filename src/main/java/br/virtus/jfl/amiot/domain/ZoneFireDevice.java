/*
 * Links one Zone to one FireDevice as an ORMLite join row, storing each side as a foreign column
 * that holds the referenced row's id.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.ZoneFireDeviceDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ZoneFireDeviceDAO.class)
public class ZoneFireDevice
{
    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    @DatabaseField(columnName = "zone_id", foreign = true)
    private Zone zone;

    @DatabaseField(columnName = "fire_device_id", foreign = true)
    private FireDevice fireDevice;

    /**
     * ORMLite uses this no-argument constructor when building rows; only the zone can be changed
     * after construction.
     */
    public ZoneFireDevice(){}

    public ZoneFireDevice(Zone zone, FireDevice fireDevice)
    {
        this.zone = zone;
        this.fireDevice = fireDevice;
    }

    public FireDevice getFireDevice() {
        return fireDevice;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }
}
