/*
 * Stores one user of an alarm station as an ORMLite row, with a code, name, password, a foreign
 * link to its SoltaVo and fourteen boolean permission flags, each in its own column. copy moves
 * most fields between instances, resetPermissions sets flags to a preset chosen by the station
 * group that SoltaVoHelper computes from the linked SoltaVo, and setAllPermissions sets a fixed
 * subset of flags at once. Identity rests on the generated id alone, which equals and hashCode
 * both use. resetPermissions reads the station set by setSoltaVo, so the link has to be in place
 * before a reset for the preset to reflect that station.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.SoltaVoUserDAO;
import br.virtus.amiot.utils.SoltaVoHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite creates SoltaVoUserDAO as the DAO for this class; with no tableName given, the table
 * name is derived from the class name.
 */
@DatabaseTable(daoClass = SoltaVoUserDAO.class)
public class SoltaVoUser {
    /**
     * Assigned by the database on insert, so a new instance has id 0 until it is created; equals
     * and hashCode depend on it.
     */
    @DatabaseField(
            columnName = "id",
            generatedId = true
    )
    private int id;

    @DatabaseField(
            columnName = "code"
    )
    private Entities code;

    @DatabaseField(
            columnName = "name"
    )
    private String name;

    @DatabaseField(
            columnName = "password"
    )
    private String pass;

    /**
     * Foreign column holding only the id of the linked SoltaVo; without auto-refresh set here,
     * ORMLite fills just that id on a loaded user, so other station fields may be unset until
     * refreshed.
     */
    @DatabaseField(
            columnName = "alarm_station_id",
            foreign = true
    )
    private SoltaVo soltaVo;

    /**
     * Each permission flag starts false on a new instance; the column names use short perm_ forms
     * that differ from the field names, so queries must use the column names.
     */
    @DatabaseField(
            columnName = "perm_arm_partition"
    )
    private boolean hasArmPermission = false;

    @DatabaseField(
            columnName = "perm_disarm_partition"
    )
    private boolean hasDisarmPermission = false;

    @DatabaseField(
            columnName = "perm_inhibit"
    )
    private boolean hasInhibitPermission = false;

    @DatabaseField(
            columnName = "perm_notify"
    )
    private boolean hasNotificationPermission = false;

    @DatabaseField(
            columnName = "perm_activate_pgm"
    )
    private boolean hasActivatePgmPermission = false;

    @DatabaseField(
            columnName = "perm_deactivate_pgm"
    )
    private boolean hasDeactivatePgmPermission = false;

    @DatabaseField(
            columnName = "perm_connect"
    )
    private boolean hasConnectionPermission = false;

    @DatabaseField(
            columnName = "perm_open_gate"
    )
    private boolean hasOpenGatePermission = false;

    @DatabaseField(
            columnName = "perm_close_gate"
    )
    private boolean hasCloseGatePermission = false;

    @DatabaseField(
            columnName = "perm_stop_gate"
    )
    private boolean hasStopGatePermission = false;

    @DatabaseField(
            columnName = "perm_schedule"
    )
    private boolean hasSchedulePermission = false;

    @DatabaseField(
            columnName = "perm_alarm"
    )
    private boolean hasGeneralAlarmPermission = false;

    @DatabaseField(
            columnName = "perm_silence"
    )
    private boolean hasSilenceAlarmPermission = false;

    @DatabaseField(
            columnName = "perm_restart"
    )
    private boolean hasRestartAlarmPermission = false;

    /**
     * Copies code, name, password, the station link and eleven flags into to, creating it when
     * null, and returns it; a null from returns null without touching to. The id is not copied, so
     * copying into a fresh object gives an unsaved user, and the general, silence and restart
     * alarm flags keep the target's own values, false for a new object.
     */
    public static SoltaVoUser copy(SoltaVoUser from, SoltaVoUser to) {
        if (from == null) return null;
        if (to == null) to = new SoltaVoUser();

        to.setCode(from.getCode());
        to.setName(from.getName());
        to.setPass(from.getPass());
        // The station reference itself is assigned, so source and copy point at the same SoltaVo
        // object.
        to.setSoltaVo(from.getSoltaVo());

        to.setHasConnectionPermission(from.hasConnectionPermission);
        to.setHasArmPermission(from.hasArmPermission);
        to.setHasDisarmPermission(from.hasDisarmPermission);
        to.setHasActivatePgmPermission(from.hasActivatePgmPermission);
        to.setHasDeactivatePgmPermission(from.hasDeactivatePgmPermission);
        to.setHasInhibitPermission(from.hasInhibitPermission);
        to.setHasNotificationPermission(from.hasNotificationPermission);
        to.setHasOpenGatePermission(from.hasOpenGatePermission);
        to.setHasStopGatePermission(from.hasStopGatePermission);
        to.setHasCloseGatePermission(from.hasCloseGatePermission);
        to.setHasSchedulePermission(from.hasSchedulePermission);

        return to;
    }

    /**
     * Equality uses only id, so two distinct users not yet inserted, both with id 0, compare
     * equal, and a copy equals its source only if their ids match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        SoltaVoUser other = (SoltaVoUser) obj;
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

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public boolean hasActivatePgmPermission() {
        return hasActivatePgmPermission;
    }

    public boolean hasArmPermission() {
        return hasArmPermission;
    }

    public boolean hasCloseGatePermission() {
        return hasCloseGatePermission;
    }

    public boolean hasConnectionPermission() {
        return hasConnectionPermission;
    }

    public boolean hasDeactivatePgmPermission() {
        return hasDeactivatePgmPermission;
    }

    public boolean hasDisarmPermission() {
        return hasDisarmPermission;
    }

    public boolean hasGeneralAlarmPermission() {
        return hasGeneralAlarmPermission;
    }

    public boolean hasInhibitPermission() {
        return hasInhibitPermission;
    }

    public boolean hasNotificationPermission() {
        return hasNotificationPermission;
    }

    public boolean hasOpenGatePermission() {
        return hasOpenGatePermission;
    }

    public boolean hasRestartAlarmPermission() {
        return hasRestartAlarmPermission;
    }

    public boolean hasSchedulePermission() {
        return hasSchedulePermission;
    }

    public boolean hasSilenceAlarmPermission() {
        return hasSilenceAlarmPermission;
    }

    public boolean hasStopGatePermission() {
        return hasStopGatePermission;
    }

    /**
     * Built from id alone to stay consistent with equals; for example id 5 hashes to 36.
     */
    @Override
    public int hashCode() {
        return 31 + id;
    }

    /**
     * Applies a permission preset for the group number returned by SoltaVoHelper.getStationGroup
     * for the linked station, then clears the connection flag; flags a case does not name keep
     * their current values.
     */
    public void resetPermissions() {
        int group = SoltaVoHelper.getStationGroup(this.soltaVo);

        // Group 4 grants arm, disarm, inhibit, notify and both PGM flags and clears the three gate
        // flags, leaving schedule and the alarm flags as they were; a group other than 4, 6, 7 or
        // 8 changes nothing but the connection flag.
        switch (group) {
            case 4:
                this.hasArmPermission = true;
                this.hasDisarmPermission = true;
                this.hasInhibitPermission = true;
                this.hasNotificationPermission = true;
                this.hasActivatePgmPermission = true;
                this.hasDeactivatePgmPermission = true;
                this.hasCloseGatePermission = false;
                this.hasOpenGatePermission = false;
                this.hasStopGatePermission = false;
                break;
            // Group 6 clears arm, disarm, inhibit and stop-gate and grants notify, both PGM flags
            // and open and close gate; the alarm and schedule flags are left as they were.
            case 6:
                hasArmPermission = false;
                hasDisarmPermission = false;
                hasInhibitPermission = false;
                hasNotificationPermission = true;
                hasActivatePgmPermission = true;
                hasDeactivatePgmPermission = true;
                hasCloseGatePermission = true;
                hasOpenGatePermission = true;
                this.hasStopGatePermission = false;
                break;
            // Group 7 sets the same flags as group 6 but also clears the general, silence and
            // restart alarm flags and leaves stop-gate unchanged.
            case 7:
                hasArmPermission = false;
                hasDisarmPermission = false;
                hasInhibitPermission = false;
                hasNotificationPermission = true;
                hasActivatePgmPermission = true;
                hasDeactivatePgmPermission = true;
                hasCloseGatePermission = true;
                hasOpenGatePermission = true;
                hasGeneralAlarmPermission = false;
                hasSilenceAlarmPermission = false;
                hasRestartAlarmPermission = false;
                break;
            // Group 8 only clears the general, silence and restart alarm flags; arm, gate, PGM and
            // notify flags keep their values.
            case 8:
                hasGeneralAlarmPermission = false;
                hasSilenceAlarmPermission = false;
                hasRestartAlarmPermission = false;
                break;
        }

        // Runs after every branch, including unmatched groups, so a reset user always ends without
        // connection permission.
        this.hasConnectionPermission = false;
    }

    public void setSoltaVo(SoltaVo soltaVo) {
        this.soltaVo = soltaVo;
    }

    /**
     * Sets the ten arm, disarm, inhibit, notify, PGM, connection and gate flags to one value;
     * schedule and the three alarm flags are untouched, so setAllPermissions(true) does not grant
     * them.
     */
    public void setAllPermissions(boolean allPermission) {
        this.hasArmPermission = allPermission;
        this.hasDisarmPermission = allPermission;
        this.hasInhibitPermission = allPermission;
        this.hasNotificationPermission = allPermission;
        this.hasActivatePgmPermission = allPermission;
        this.hasDeactivatePgmPermission = allPermission;
        this.hasConnectionPermission = allPermission;
        this.hasCloseGatePermission = allPermission;
        this.hasOpenGatePermission = allPermission;
        this.hasStopGatePermission = allPermission;
    }

    public void setCode(Entities code) {
        this.code = code;
    }

    public void setHasActivatePgmPermission(boolean hasActivatePgmPermission) {
        this.hasActivatePgmPermission = hasActivatePgmPermission;
    }

    public void setHasArmPermission(boolean hasArmPermission) {
        this.hasArmPermission = hasArmPermission;
    }

    public void setHasCloseGatePermission(boolean hasCloseGatePermission) {
        this.hasCloseGatePermission = hasCloseGatePermission;
    }

    public void setHasConnectionPermission(boolean hasConnectionPermission) {
        this.hasConnectionPermission = hasConnectionPermission;
    }

    public void setHasDeactivatePgmPermission(boolean hasDeactivatePgmPermission) {
        this.hasDeactivatePgmPermission = hasDeactivatePgmPermission;
    }

    public void setHasDisarmPermission(boolean hasDisarmPermission) {
        this.hasDisarmPermission = hasDisarmPermission;
    }

    public void setHasGeneralAlarmPermission(boolean hasGeneralAlarmPermission) {
        this.hasGeneralAlarmPermission = hasGeneralAlarmPermission;
    }

    public void setHasInhibitPermission(boolean hasInhibitPermission) {
        this.hasInhibitPermission = hasInhibitPermission;
    }

    public void setHasNotificationPermission(boolean hasNotificationPermission) {
        this.hasNotificationPermission = hasNotificationPermission;
    }

    public void setHasOpenGatePermission(boolean hasOpenGatePermission) {
        this.hasOpenGatePermission = hasOpenGatePermission;
    }

    public void setHasRestartAlarmPermission(boolean hasRestartAlarmPermission) {
        this.hasRestartAlarmPermission = hasRestartAlarmPermission;
    }

    public void setHasSchedulePermission(boolean hasSchedulePermission) {
        this.hasSchedulePermission = hasSchedulePermission;
    }

    public void setHasSilenceAlarmPermission(boolean hasSilenceAlarmPermission) {
        this.hasSilenceAlarmPermission = hasSilenceAlarmPermission;
    }

    public void setHasStopGatePermission(boolean hasStopGatePermission) {
        this.hasStopGatePermission = hasStopGatePermission;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Lists id, code, name, password, station and the ten flags set by setAllPermissions; schedule
     * and the three alarm flags are not printed, and the station is rendered by its own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SoltaVoUser{");
        builder.append("id=").append(id);
        builder.append(", code=").append(code);
        builder.append(", name='").append(name);
        builder.append("', pass='").append(pass);
        builder.append("', soltaVo=").append(soltaVo);
        builder.append(", hasArmPermission=").append(hasArmPermission);
        builder.append(", hasDisarmPermission=").append(hasDisarmPermission);
        builder.append(", hasInhibitPermission=").append(hasInhibitPermission);
        builder.append(", hasNotificationPermission=").append(hasNotificationPermission);
        builder.append(", hasActivatePgmPermission=").append(hasActivatePgmPermission);
        builder.append(", hasDeactivatePgmPermission=").append(hasDeactivatePgmPermission);
        builder.append(", hasConnectionPermission=").append(hasConnectionPermission);
        builder.append(", hasOpenGatePermission=").append(hasOpenGatePermission);
        builder.append(", hasCloseGatePermission=").append(hasCloseGatePermission);
        builder.append(", hasStopGatePermission=").append(hasStopGatePermission);
        builder.append('}');
        return builder.toString();
    }
}
