/*
 * Describes one zone of an alarm station as an ORMLite row with a code, a name, an inhibit flag, a
 * hidden flag and a foreign key to its SoltaVo. Two in-memory parts are not columns: the fire
 * devices and the current status. setStatus keeps the hidden flag in step with the status, and
 * updateFireDevices reloads the devices through the ZoneDAO held by DatabaseHelper. Equality and
 * hashing use the generated id.
 */
package br.virtus.jfl.amiot.domain;

import java.util.ArrayList;

import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.data.ZoneDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collection;

@DatabaseTable(daoClass = ZoneDAO.class)
public class Zone implements Comparable<Zone>
{
    /* ===========================
    *  Atributes
    */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "code")
    private Entities code;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "allow_inhibit")
    private boolean allowInhibit;

    /**
     * Because the field is foreign, the alarm_station_id column holds the referenced SoltaVo's id
     * rather than its fields.
     */
    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private SoltaVo soltaVo;

    /**
     * Starts true, matching the DISABLED status the constructor sets; setStatus recomputes it.
     */
    @DatabaseField(columnName = "visibility")
    private Boolean isHidden = true;

    private Collection<FireDevice> fireDevices;

    private ZoneStatus status;

    /* ===========================
    *  Constructors
    */

    public Zone() {
        this.fireDevices = new ArrayList();
        this.status = ZoneStatus.DISABLED;
    }

    /* ===========================
    *  Methods
    */

    public void addDevices(FireDevice iFireDevice){
        this.fireDevices.add(iFireDevice);
    }

    @Override
    public int compareTo(Zone o) {
        // Returns 0 for every pair, so a stable sort such as List.sort leaves zones in their
        // current order.
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        if(obj == null) return false;
        if(this.getClass() != obj.getClass()) return false;

        Zone other = (Zone) obj;
        return this.id == other.id;
    }

    /* ===========================
    *  Getters
    */

    public SoltaVo getSoltaVo() {
        return soltaVo;
    }

    public boolean getAllowInhibit() {
        return allowInhibit;
    }

    public Entities getCode() {
        return code;
    }

    /**
     * @return a integer representation of code
     * */
    public int getCodeNumber() {
        // Parses the second space-separated word of the code's default name; a name such as "Zone
        // 5" splits into ["Zone", "5"] and gives 5. A name with no space throws
        // ArrayIndexOutOfBoundsException, and a non-numeric word throws NumberFormatException.
        return Integer.parseInt(code.getDefaultName().split(" ")[1]);
    }

    public FireDevice getDeviceCode(Entities code){

        for(FireDevice firedev : this.fireDevices){
            // Matches by reference with == and returns the first such device; it falls through to
            // null when none match or the collection is empty.
            if(firedev.getCode() == code) return firedev;
        }

        return null;
    }

    public Collection<FireDevice> getFireDevices() { return this.fireDevices; }

    public Boolean getHidden() {
        return isHidden;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ZoneStatus getStatus() {
        return status;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    /* ===========================
    *  Setters
    */

    public void setSoltaVo(SoltaVo soltaVo) {
        this.soltaVo = soltaVo;
    }

    public void setAllowInhibit(boolean allowInhibit) {
        this.allowInhibit = allowInhibit;
    }

    public void setCode(Entities code) { this.code = code; }

    public void setFireDevices(Collection<FireDevice> devices) { this.fireDevices = devices; }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(ZoneStatus status){
        this.status = status;
        // Hidden exactly when the status is DISABLED. A null status is stored first and then
        // throws NullPointerException here, leaving isHidden unchanged.
        this.isHidden = status.equals(ZoneStatus.DISABLED);
    }

    /* ===========================
    *  Serializable
    */
    @Override
    public String toString()
    {
        return "Zone{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", allowInhibit=" + allowInhibit +
                ", soltaVo=" + soltaVo +
                ", status=" + status +
                ", devices=" + fireDevices +
                "}";
    }

    public void updateFireDevices() throws SQLException {
        // Replaces the collection with what the DAO returns, discarding devices added through
        // addDevices; a SQLException leaves the old collection in place.
        this.fireDevices = DatabaseHelper.getInstance().getZoneDAO().getDevicesByZone(this);
    }
}
