package protocol;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.virtus.jfl.amiot.domain.Entities;
import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.FireDeviceStatus;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.PartitionStatus;
import br.virtus.jfl.amiot.domain.Problem;
import br.virtus.jfl.amiot.domain.Problems;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.domain.ZoneStatus;

/**
 * Applies a status reply to the station. Each model family says where its bytes are: the entity
 * map gives the byte of each zone and partition (two zones sharing a byte take its high nibble for
 * an even ordinal and the low one for an odd ordinal), the index getters give the bit lists, and
 * updateStatusFromBytes / updateAlarmStatuses read the rest. An index of 0 means the family has no
 * such byte.
 */
public abstract class BaseFunctionalityCommand extends PanelCommand<SoltaVo> {
    public final SoltaVo station;
    /** The same station, under the name the model families read it by. */
    public final SoltaVo soltaVo;
    public final List<Problems> problems = new ArrayList<>();

    public BaseFunctionalityCommand(SoltaVo station) {
        super(station);
        this.station = station;
        this.soltaVo = station;
    }

    public int getPartitionEnabledIndex() {
        return 0;
    }

    public int getPartitionArmIndex() {
        return 0;
    }

    public int getPartitionReadyIndex() {
        return 0;
    }

    public int getPartitionInhibitIndex() {
        return 0;
    }

    public int getCanInhibitIndex() {
        return 0;
    }

    public int[] getZoneIndexes() {
        return new int[0];
    }

    public int getZonePermissionIndex() {
        return 0;
    }

    public int getUserPermissionIndex() {
        return 0;
    }

    public int getPermissionStartIndex() {
        return 0;
    }

    public int getElectrifierPermissionIndex() {
        return 0;
    }

    public int getElectrifierEnabledIndex() {
        return 0;
    }

    public int getElectrifierFlagIndex() {
        return 0;
    }

    public int getExtraStatusIndex() {
        return 0;
    }

    public byte getCrcHighIndex() {
        return 0;
    }

    public byte getCrcLowIndex() {
        return 0;
    }

    public LinkedHashMap<Entities, Integer> getEntityIndexMap() {
        return new LinkedHashMap<>();
    }

    public void applyAlarmPermissionFlags(ArrayList<Boolean> list) throws SQLException {
    }

    public void applyPartitionEnabledFlags(ArrayList<Boolean> list) throws SQLException {
    }

    public void applyPartitionActiveFlags(ArrayList<Boolean> list) throws SQLException {
    }

    public void applyPartitionReadyFlags(ArrayList<Boolean> list) {
    }

    public void applyAlarmStatusFlags(ArrayList<Boolean> list) throws SQLException {
    }

    public void applyMonitorFlags(ArrayList<Boolean> list) throws SQLException {
    }

    public void applyFireFlags(ArrayList<Boolean> list) throws SQLException {
    }

    public void applyZoneFlags(ArrayList<Boolean> list) {
    }

    public void applyPgmFlags(ArrayList<Boolean> list) {
    }

    public void applyUserFlags(ArrayList<Boolean> list) {
    }

    public int getPartitionReadyShift() {
        return 0;
    }

    public int getPartitionReadyReductor() {
        return 0;
    }

    public abstract void updateStatusFromBytes(byte[] response) throws SQLException;

    public abstract void updateAlarmStatuses(byte[] response) throws SQLException;

    /** Grants the station's user profile arming of the partition. */
    public void addArmPermission(Partition partition) {
        station.getUserProfile().getArmPermissions().add(partition);
    }

    public void addArmStayPermission(Partition partition) {
        station.getUserProfile().getArmStayPermissions().add(partition);
    }

    public void addArmAwayPermission(Partition partition) {
        station.getUserProfile().getArmAwayPermissions().add(partition);
    }

    public void addDisarmPermission(Partition partition) {
        station.getUserProfile().getDisarmPermissions().add(partition);
    }

    public void addProblem(Problems problem) {
        problems.add(problem);
    }

    /** Every status reply is applied. */
    @Override
    public boolean isAccepted(int command, byte[] response) {
        return true;
    }

    @Override
    public void applyResponse(int command, byte[] response) throws SQLException {
        processResponse(command, response);
    }

    /** The bits of one byte, least significant first. */
    public static ArrayList<Boolean> bits(byte value) {
        ArrayList<Boolean> list = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            list.add((value >> i & 1) == 1);
        }
        return list;
    }

    /** The panel's zone codes: 0 closed, 1 open, 2 bypassed, 3 in alarm, 4 short circuit, 5 tamper, 6 low battery, 7 no signal, 8 in test, 9 problem, 15 disabled. */
    public static ZoneStatus zoneStatus(int code) {
        switch (code) {
            case 0: return ZoneStatus.CLOSED;
            case 1: return ZoneStatus.OPENED;
            case 2: return ZoneStatus.INHIBITED;
            case 3: return ZoneStatus.IN_ALARM;
            case 4: return ZoneStatus.IN_SHORT_CIRCUIT;
            case 5: return ZoneStatus.OPENED_TAMPER;
            case 6: return ZoneStatus.LOW_BATTERY;
            case 7: return ZoneStatus.NO_SIGNAL;
            case 8: return ZoneStatus.IN_TEST;
            case 9: return ZoneStatus.PROBLEM;
            default: return ZoneStatus.DISABLED;
        }
    }

    public void processResponse(int protocol, byte[] response) throws SQLException {
        problems.clear();
        LinkedHashMap<Entities, Integer> map = getEntityIndexMap();
        Map<Integer, Integer> sharing = new HashMap<>();
        for (Integer index : map.values()) {
            sharing.merge(index, 1, Integer::sum);
        }
        for (Map.Entry<Entities, Integer> entry : map.entrySet()) {
            int index = entry.getValue();
            if (index <= 0 || index >= response.length) {
                continue;
            }
            Entities entity = entry.getKey();
            int value = response[index] & 0xFF;
            if (entity.name().startsWith("ZONE_")) {
                if (sharing.get(index) > 1) {
                    value = entity.ordinal() % 2 == 0 ? value >> 4 : value & 0x0F;
                }
                Zone zone = station.getZoneByCode(entity);
                if (zone != null) {
                    zone.setStatus(zoneStatus(value));
                }
            } else if (entity.name().startsWith("PARTITION_")) {
                Partition partition = station.getPartitionByCode(entity);
                if (partition != null) {
                    PartitionStatus status = PartitionStatus.fromByte(response[index], protocol);
                    partition.setStatus(status);
                    // Active: a partition the panel uses, armed or not.
                    partition.setActive(status != PartitionStatus.DISABLED);
                }
            } else if (entity.name().startsWith("DEVICE_")) {
                // Fire devices pair up after an even ordinal: the odd one (the first) takes the
                // high nibble. Codes 0-3 are the states in FireDeviceStatus's order; any other is
                // a device the panel has not registered.
                if (sharing.get(index) > 1) {
                    value = entity.ordinal() % 2 == 1 ? value >> 4 : value & 0x0F;
                }
                FireDevice device = station.getFireDeviceByCode(entity);
                if (device != null) {
                    device.setStatus(value < 4 ? FireDeviceStatus.values()[value] : FireDeviceStatus.NOT_REGISTERED);
                }
            }
        }
        if (getPartitionEnabledIndex() > 0 && getPartitionEnabledIndex() < response.length) {
            applyPartitionEnabledFlags(bits(response[getPartitionEnabledIndex()]));
        }
        if (getPartitionArmIndex() > 0 && getPartitionArmIndex() < response.length) {
            applyPartitionActiveFlags(bits(response[getPartitionArmIndex()]));
        }
        if (getPartitionReadyIndex() > 0 && getPartitionReadyIndex() < response.length) {
            ArrayList<Boolean> ready = bits(response[getPartitionReadyIndex()]);
            // Partitions A and B are ready by the first two bits, and the numbered partitions 1 to 8
            // (the Active 100 Bus's) by bits 0-7; a family's hook reads the bits of its other
            // partitions (C and D the next two).
            for (int i = 0; i < 8; i++) {
                Partition partition = station.getPartitionByCode(Entities.values()[Entities.PARTITION_1.ordinal() + i]);
                if (i < 2 && partition == null) {
                    partition = station.getPartitionByCode(i == 0 ? Entities.PARTITION_A : Entities.PARTITION_B);
                }
                if (partition != null) {
                    partition.setReady(ready.get(i));
                }
            }
            applyPartitionReadyFlags(ready);
        }
        if (getUserPermissionIndex() > 0 && getUserPermissionIndex() < response.length) {
            ArrayList<Boolean> permissions = bits(response[getUserPermissionIndex()]);
            // The user may arm partitions A and B in stay and away by bits 4 and 5 (a family's
            // hooks read C and D's: stay and away by bits 6 and 7, arm and disarm by bits 2 and 3).
            for (int i = 0; i < 2; i++) {
                Partition partition = station.getPartitionByCode(i == 0 ? Entities.PARTITION_A : Entities.PARTITION_B);
                if (partition != null && station.getUserProfile() != null) {
                    for (java.util.Collection<Partition> rights : java.util.Arrays.asList(
                            station.getUserProfile().getArmStayPermissions(), station.getUserProfile().getArmAwayPermissions())) {
                        if (!permissions.get(4 + i)) {
                            rights.remove(partition);
                        } else if (!rights.contains(partition)) {
                            rights.add(partition);
                        }
                    }
                }
            }
            applyAlarmPermissionFlags(permissions);
            applyAlarmStatusFlags(permissions);
            applyMonitorFlags(permissions);
            applyFireFlags(permissions);
        }
        if (getZonePermissionIndex() > 0 && station.getUserProfile() != null) {
            // The user may bypass zone n by bit (n - 1) % 8 of byte index + (n - 1) / 8, least
            // significant first; the zone list offers a switch for these zones only.
            List<Zone> bypassable = new ArrayList<>();
            for (Zone zone : station.getZones()) {
                int n = zone.getCode().getNumber() - 1;
                int at = getZonePermissionIndex() + n / 8;
                if (at < response.length && bits(response[at]).get(n % 8)) {
                    bypassable.add(zone);
                }
            }
            station.getUserProfile().setInhibitZonePermissions(bypassable);
        }
        updateStatusFromBytes(response);
        updateAlarmStatuses(response);
        // The partitions' zones are their own objects, read from the database with the
        // programming: they take the status the station's zones now have.
        station.updateAssociationsAndZoneStatus();
        List<Problem> stationProblems = new ArrayList<>();
        for (Problems problem : problems) {
            stationProblems.add(new Problem(problem));
        }
        station.setProblems(stationProblems);
    }
}
