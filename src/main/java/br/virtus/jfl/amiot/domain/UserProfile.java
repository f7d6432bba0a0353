/*
 * Holds the permissions one user has in an alarm station: per-item lists of partitions, PGMs and
 * zones, plus boolean flags for whole-station actions. The containsPermission methods check an
 * item against its own list, and only the arm and disarm checks also accept the matching
 * all-partitions flag. Flags are filled in bulk by setPermissions from a SoltaVoUser or by
 * setAdmPermissions, or one at a time by the setters. restartPermissions empties the lists and
 * lowers most flags. Equality and hashing use only code.
 */
package br.virtus.jfl.amiot.domain;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * User profile in a specific alarm station
 * */
public class UserProfile
{

    /* =========================
    * Attributes
    */
    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    /**
     * Stored and returned as set; nothing in this class computes or checks it.
     */
    @DatabaseField(columnName = "crc")
    private int crc;

    /**
     * Only set through setUser; no permission check reads it.
     */
    private Entities user;

    /**
     * The getters hand out these live lists, so changes made through a returned Collection alter
     * the profile itself.
     */
    private List<Partition> armPermissions;
    private List<Partition> armStayPermissions;
    private List<Partition> armAwayPermissions;
    private List<Partition> disarmPermissions;

    /**
     * Read only by containsPermissionToPgm and kept apart from the activate and deactivate lists
     * below; none of the all-PGM flags widens any of these three list checks.
     */
    private List<Pgm> pgmPermissions;
    private List<Pgm> activatePgmPermissions;
    private List<Pgm> deactivatePgmPermissions;

    /**
     * Contains checks rely on Zone.equals, which compares ids, so a different Zone object with the
     * same id matches.
     */
    private List<Zone> inhibitZonePermissions;

    /**
     * Whole-station permission flags, all false after construction.
     */
    private boolean canInhibitZones;
    private boolean canActivateAllPgms;
    private boolean canDeactivateAllPgms;
    private boolean canOpenGate;
    private boolean canCloseGate;
    private boolean canStopGate;
    private boolean canArmAllPartition;
    private boolean canDisarmAllPartition;
    private boolean canConnectToSoltaVo;
    private boolean canReceiveNotifications;
    private boolean canScheduleTasks;
    private boolean canGeneralAlarm;
    private boolean canSilenceAlarm;
    private boolean canRestartAlarm;

    /* =========================
    * Constructors
    */

    public UserProfile(){

        // Starting with empty lists lets the add and contains methods run without null checks, so
        // a new profile grants nothing.
        this.armPermissions = new ArrayList<>();
        this.armStayPermissions = new ArrayList<>();
        this.armAwayPermissions = new ArrayList<>();
        this.disarmPermissions = new ArrayList<>();

        this.pgmPermissions = new ArrayList<>();
        this.activatePgmPermissions = new ArrayList<>();
        this.deactivatePgmPermissions = new ArrayList<>();

        this.inhibitZonePermissions = new ArrayList<>();

        this.canInhibitZones = false;
        this.canActivateAllPgms = false;
        this.canDeactivateAllPgms = false;
        this.canOpenGate = false;
        this.canCloseGate = false;
        this.canStopGate = false;
        this.canArmAllPartition = false;
        this.canDisarmAllPartition = false;
        this.canConnectToSoltaVo = false;
        this.canReceiveNotifications = false;
        this.canScheduleTasks = false;
        this.canGeneralAlarm = false;
        this.canSilenceAlarm = false;
        this.canRestartAlarm = false;
    }

    /* =========================
    * Methods
    */

    /**
     * Add a permission to inhibit the zone
     * @param iZone the Zone to be permitted
     */
    public void addZonePermission(Zone iZone){
        // Duplicates are not rejected: adding the same zone twice stores it twice, and the
        // contains check still just answers true.
        this.inhibitZonePermissions.add(iZone);
    }

    public boolean containsPermissionToActivatePgm(Pgm iPgm){
        return this.activatePgmPermissions.contains(iPgm);
    }

    public boolean containsPermissionToArmAwayPartition(Partition iPartition){
        // Unlike the plain arm check, canArmAllPartition does not widen this check; only the
        // armAwayPermissions list counts, and the stay check below works the same way.
        return this.armAwayPermissions.contains(iPartition);
    }

    public boolean containsPermissionToArmPartition(Partition iPartition){
        // True when the partition is listed or when canArmAllPartition is set; with the flag set,
        // even a partition missing from the list, or null, passes.
        return this.armPermissions.contains(iPartition) || this.canArmAllPartition;
    }

    public boolean containsPermissionToArmStayPartition(Partition iPartition){
        return this.armStayPermissions.contains(iPartition);
    }

    public boolean containsPermissionToDeactivatePgm(Pgm iPgm){
        return this.deactivatePgmPermissions.contains(iPgm);
    }

    public boolean containsPermissionToDisarmPartition(Partition iPartition){
        // Same rule as arming: the partition must be listed, or canDisarmAllPartition must be set.
        return this.disarmPermissions.contains(iPartition) || this.canDisarmAllPartition;
    }

    public boolean containsPermissionToInhibitZone(Zone iZone){
        // Ignores canInhibitZones and lets only the zone list decide, so a profile with the flag
        // set but an empty list answers false.
        return this.inhibitZonePermissions.contains(iZone);
    }

    public boolean containsPermissionToPgm(Pgm iPgm){
        return this.pgmPermissions.contains(iPgm);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        UserProfile other = (UserProfile) obj;
        // Identity is the generated code alone; permissions and user play no part, so two profiles
        // with equal codes are equal whatever they grant.
        return code == other.code;
    }

    /* =========================
    * Getters
    */

    public Collection<Partition> getArmAwayPermissions() {
        return armAwayPermissions;
    }

    public Collection<Partition> getArmPermissions() {
        return armPermissions;
    }

    public Collection<Partition> getArmStayPermissions() {
        return armStayPermissions;
    }

    public boolean getCanInhibitZones(){
        return this.canInhibitZones;
    }

    public int getCode() {
        return code;
    }

    public int getCrc() {
        return crc;
    }

    public Collection<Partition> getDisarmPermissions() {
        return disarmPermissions;
    }

    public Collection<Pgm> getPgmPermissions() {
        return pgmPermissions;
    }

    public Entities getUser() {
        return user;
    }

    public boolean hasActivateAllPgmsPermission(){
        return this.canActivateAllPgms;
    }

    public boolean hasArmAllPartitionPermission(){
        return this.canArmAllPartition;
    }

    public boolean hasCloseGatePermission(){
        return  this.canCloseGate;
    }

    public boolean hasConnectionPermission(){
        return this.canConnectToSoltaVo;
    }

    public boolean hasDeactivateAllPgmsPermission(){
        return this.canDeactivateAllPgms;
    }

    public boolean hasDisarmAllPartitionPermission(){
        return this.canDisarmAllPartition;
    }

    public boolean hasGeneralAlarmPermission(){
        return this.canGeneralAlarm;
    }

    public boolean hasOpenGatePermission(){
        return this.canOpenGate;
    }

    public boolean hasReceiveNotificationsPermission(){
        return this.canReceiveNotifications;
    }

    public boolean hasRestarAlarmPermission(){
        return this.canRestartAlarm;
    }

    public boolean hasSchedulePermission(){
        return this.canScheduleTasks;
    }

    public boolean hasSilenceAlarmPermission() {
        return this.canSilenceAlarm;
    }

    public boolean hasStopGatePermission(){
        return this.canStopGate;
    }

    public boolean hasViewAllPgmsPermission(){
        // A PGM view is allowed when either the activate-all or the deactivate-all flag is set;
        // for example, activate false and deactivate true gives true.
        return this.canActivateAllPgms || this.canDeactivateAllPgms;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With code 4 this yields 31 * 1 + 4 = 35, matching equals, which also reads only code.
        result = prime * result + code;
        return result;
    }

    public void restartPermissions(){

        // The null checks are needed because setInhibitZonePermissions can install null. The lists
        // are emptied in place, so Collections returned earlier by the getters become empty too.
        if(this.armPermissions != null) this.armPermissions.clear();
        if(this.disarmPermissions != null) this.disarmPermissions.clear();
        if(this.armStayPermissions != null) this.armStayPermissions.clear();
        if(this.armAwayPermissions != null) this.armAwayPermissions.clear();
        if(this.pgmPermissions != null) this.pgmPermissions.clear();
        if(this.inhibitZonePermissions != null) this.inhibitZonePermissions.clear();
        if(this.activatePgmPermissions != null) this.activatePgmPermissions.clear();
        if(this.deactivatePgmPermissions != null) this.deactivatePgmPermissions.clear();

        // Eleven flags are lowered here; canGeneralAlarm, canSilenceAlarm and canRestartAlarm keep
        // whatever value they had.
        this.canOpenGate = false;
        this.canStopGate = false;
        this.canCloseGate = false;
        this.canInhibitZones = false;
        this.canActivateAllPgms = false;
        this.canDeactivateAllPgms = false;
        this.canArmAllPartition = false;
        this.canDisarmAllPartition = false;
        this.canConnectToSoltaVo = false;
        this.canReceiveNotifications = false;
        this.canScheduleTasks = false;
    }

    public void setAdmPermissions(){

        // The chained assignment evaluates from the right: true goes into canScheduleTasks first
        // and is then passed left through all eleven flags. The general, silence and restart alarm
        // flags and every list are left as they were.
        this.canOpenGate = this.canStopGate = this.canCloseGate = this.canArmAllPartition = this.canDisarmAllPartition = this.canInhibitZones
                = this.canActivateAllPgms = this.canDeactivateAllPgms
                = this.canReceiveNotifications = this.canConnectToSoltaVo = this.canScheduleTasks = true;
    }

    /* =========================
    * Setters
    */

    public void setCanActivateAllPgms(boolean canActivateAllPgms) {
        this.canActivateAllPgms = canActivateAllPgms;
    }

    public void setCanArmAllPartition(boolean canArmAllPartition) {
        this.canArmAllPartition = canArmAllPartition;
    }

    public void setCanConnectToSoltaVo(boolean canConnectToSoltaVo) {
        this.canConnectToSoltaVo = canConnectToSoltaVo;
    }

    public void setCanDeactivateAllPgms(boolean canDeactivateAllPgms) {
        this.canDeactivateAllPgms = canDeactivateAllPgms;
    }

    public void setCanDisarmAllPartition(boolean canDisarmAllPartition) {
        this.canDisarmAllPartition = canDisarmAllPartition;
    }

    public void setCanGeneralAlarmPermission(boolean canGeneralAlarm) { this.canGeneralAlarm = canGeneralAlarm; }

    public void setCanInhibitZones(boolean canInhibitZones) {
        this.canInhibitZones = canInhibitZones;
    }

    public void setCanReceiveNotifications(boolean canReceiveNotifications) {
        this.canReceiveNotifications = canReceiveNotifications;
    }

    public void setCanRestartAlarmPermission(boolean canRestartAlarm) { this.canRestartAlarm = canRestartAlarm; }

    public void setCanScheduleTasksPermission(boolean canScheduleTasks) { this.canScheduleTasks = canScheduleTasks; }

    public void setCanSilenceAlarmPermission(boolean canSilenceAlarm) { this.canSilenceAlarm = canSilenceAlarm; }

    public void setCloseGatePermission(boolean canCloseGate) { this.canCloseGate = canCloseGate; }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setInhibitZonePermissions(List<Zone> inhibitZonePermissions) {
        // Stores the caller's list itself, so later changes to it show up here. Passing null makes
        // addZonePermission and containsPermissionToInhibitZone throw NullPointerException, while
        // restartPermissions skips it.
        this.inhibitZonePermissions = inhibitZonePermissions;
    }

    public void setOpenGatePermission(boolean canOpenGate) {
        this.canOpenGate = canOpenGate;
    }

    public void setPermissions(SoltaVoUser iUser){
        // Copies all fourteen flags from the user, overwriting each, and leaves the per-item lists
        // untouched; the user's arm and disarm permissions become the all-partition flags. A null
        // iUser throws NullPointerException at this first call, before any flag changes.
        this.setOpenGatePermission(iUser.hasOpenGatePermission());
        this.setCloseGatePermission(iUser.hasCloseGatePermission());
        this.setStopGatePermission(iUser.hasStopGatePermission());
        this.setCanArmAllPartition(iUser.hasArmPermission());
        this.setCanDisarmAllPartition(iUser.hasDisarmPermission());
        this.setCanInhibitZones(iUser.hasInhibitPermission());
        this.setCanReceiveNotifications(iUser.hasNotificationPermission());
        this.setCanActivateAllPgms(iUser.hasActivatePgmPermission());
        this.setCanDeactivateAllPgms(iUser.hasDeactivatePgmPermission());
        this.setCanConnectToSoltaVo(iUser.hasConnectionPermission());
        this.setCanScheduleTasksPermission(iUser.hasSchedulePermission());
        this.setCanGeneralAlarmPermission(iUser.hasGeneralAlarmPermission());
        this.setCanSilenceAlarmPermission(iUser.hasSilenceAlarmPermission());
        this.setCanRestartAlarmPermission(iUser.hasRestartAlarmPermission());
    }

    public void setStopGatePermission(boolean canStopGate) { this.canStopGate = canStopGate; }

    public void setUser(Entities user) {
        this.user = user;
    }
}
