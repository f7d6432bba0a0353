/*
 * Takes one station's raw programming, a map from line key to that line's bytes, and writes the
 * entities it describes into the local databases. call() first saves the station. Except for
 * station group 6 and the QC_5001 model, it then builds or refreshes zones, their inhibit flag and
 * the zone-to-partition links according to the station group, with fire devices only in group 8.
 * PGMs come next for every station, then the whole map goes to the reader's readProgramming, and
 * on cloud models users, passwords and permissions are read. Schedules and holidays follow on
 * supported versions, and two status updates run last. Each byte position comes from
 * ProgrammingReader.getLocation, which gives a line key and an offset into that line.
 */
package programming;

import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.communication.ProgrammingData;
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils;
import br.virtus.jfl.amiot.data.AppDatabase;
import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.data.HolidayDao;
import br.virtus.jfl.amiot.data.ScheduledTaskDao;
import br.virtus.jfl.amiot.domain.AlarmSystemModel;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoModel;
import br.virtus.jfl.amiot.domain.SoltaVoUser;
import br.virtus.jfl.amiot.domain.Entities;
import br.virtus.jfl.amiot.domain.FireDevice;
import br.virtus.jfl.amiot.domain.Holiday;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.PartitionZone;
import br.virtus.jfl.amiot.domain.Pgm;
import br.virtus.jfl.amiot.domain.ScheduledTask;
import br.virtus.jfl.amiot.domain.UserProfile;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.domain.ZoneFireDevice;
import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.amiot.utils.SoltaVoVersionChecker;
import br.virtus.amiot.utils.FrameCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

import app.soltavo.ConnectionPresenter;
import app.soltavo.ShowDialogTask;

/**
 * As a Callable the import can be submitted to an executor; call() always returns null, so a
 * caller learns only of completion or of a thrown exception.
 */
public final class ProgrammingTask implements Callable<Object> {

    /**
     * Supplies the code lists used when the station has no stored entities of a kind yet (zones,
     * devices, PGMs, users, tasks, holidays), creates partitions, and reads the remaining
     * programming near the end of call().
     */
    public final ProgrammingReader programmer;
    /**
     * The station being imported; call() changes its collections and flags in place and saves it
     * both before and after readProgramming.
     */
    public final SoltaVo soltaVo;
    /**
     * Declared as Map, but the constructor only accepts a LinkedHashMap and the field is final,
     * which is why the cast passed to readProgramming cannot fail.
     */
    public final Map<Integer, byte[]> programmingData;

    /**
     * The three references are stored as given; the map is not copied, so changes the caller makes
     * to it later are seen by call().
     */
    public ProgrammingTask(ProgrammingReader programmer, SoltaVo soltaVo, LinkedHashMap<Integer, byte[]> data) {
        this.programmer = programmer;
        this.soltaVo = soltaVo;
        this.programmingData = data;
    }

    /**
     * The order of steps matters here: zones are stored before links to them are made, devices
     * before their zone links, and readProgramming runs only after zones, partitions, devices and
     * PGMs have been handled.
     */
    @Override
    public final Object call() throws Exception {
        // The station row is written first, before any of the child rows that refer to it are
        // created or updated.
        DatabaseHelper.getInstance().getSoltaVoDAO().update(soltaVo);
        // Station group 6 and model QC_5001 have no zone or partition handling; for them this
        // whole block is skipped and processing resumes at the PGMs.
        if (SoltaVoHelper.getStationGroup(soltaVo) != 6 && soltaVo.getModel() != SoltaVoModel.QC_5001) {
            // Partitions are created before zones so the group switch below can look them up by
            // code; group 1 also adds any that are still missing.
            programmer.createPartitions(soltaVo);
            Log.d("Programming", "createOrUpdateZones() called with: soltaVo = [" + soltaVo + "], programmingData= [" + programmingData + "]");
            Collection<Zone> zones = soltaVo.getZones();
            // When the station has no zones yet, one Zone per code from the reader is added; both
            // branches then fill names from the programming.
            if (zones.isEmpty()) {
                Log.d("Programming", "createOrUpdateZones: zone == 0");
                Log.d("Programming", "createZones() called with: soltaVo = [" + soltaVo + "], zones = [" + zones + "], programmingData =[" + programmingData + "]");
                for (Entities zoneCode : programmer.getZoneCodes()) {
                    Log.d("Programming", "createZones: zone code: " + zoneCode);
                    Zone zone = new Zone();
                    zone.setCode(zoneCode);
                    zone.setSoltaVo(soltaVo);
                    zones.add(zone);
                }
                ProgrammingReader.updateZoneNames(soltaVo, zones, programmingData);
            } else {
                Log.d("Programming", "createOrUpdateZones: zone != 0");
                ProgrammingReader.updateZoneNames(soltaVo, zones, programmingData);
            }
            // Every zone, new or existing, is written with createOrUpdate so the following loops
            // can call update() and build links against stored rows.
            for (Zone zone : zones) {
                Log.d("Programming", "createOrUpdateZones: zone: " + zone);
                DatabaseHelper.getInstance().getZoneDAO().createOrUpdate(zone);
            }

            for (Zone zone : zones) {
                Log.d("Programming", "setAllowInhibitInZones: zone" + zone);
                // Group 4 stations allow inhibit on every zone, whatever the programming says.
                if (SoltaVoHelper.getStationGroup(soltaVo) == 4) {
                    zone.setAllowInhibit(true);
                    DatabaseHelper.getInstance().getZoneDAO().update(zone);
                    continue;
                }
                // Inhibit is one bit of the byte at the location's offset. When the location
                // exists but its line was not received, the zone is still saved with its previous
                // flag; when no location exists, the zone is not touched in this loop.
                DataLocation inhibitKey = ProgrammingReader.getLocation(ProgrammingData.CAN_INHIBIT, zone.getCode());
                if (inhibitKey != null) {
                    byte[] inhibitConfig = programmingData.get(inhibitKey.primaryKey);
                    if (inhibitConfig != null) {
                        zone.setAllowInhibit(FrameCodec.toBitList(inhibitConfig[inhibitKey.offset]).get(0));
                    }
                    DatabaseHelper.getInstance().getZoneDAO().update(zone);
                }
            }

            // Each group decodes the partition byte in its own way. Group 6 never reaches this
            // switch, and any group without a case falls to default and makes no links.
            switch (SoltaVoHelper.getStationGroup(soltaVo)) {
                case 1: {
                    // Group 1 fetches partitions A to D and the electrifier once, before the loop,
                    // and adds a missing one lazily, so each is created at most once per call even
                    // across many zones.
                    Partition partitionA = soltaVo.getPartitionByCode(Entities.PARTITION_A);
                    Partition partitionB = soltaVo.getPartitionByCode(Entities.PARTITION_B);
                    Partition partitionC = soltaVo.getPartitionByCode(Entities.PARTITION_C);
                    Partition partitionD = soltaVo.getPartitionByCode(Entities.PARTITION_D);
                    Partition partitionE = soltaVo.getPartitionByCode(Entities.PARTITION_ELECTRIFIER);

                    for (Zone zone : zones) {
                        DataLocation partitionKey = ProgrammingReader.getLocation(ProgrammingData.PARTITION, zone.getCode());
                        DataLocation zoneTypeKey = ProgrammingReader.getLocation(ProgrammingData.ZONE_TYPE, zone.getCode());

                        // Zones with no partition location, or whose line was not received, get no
                        // link changes in this group.
                        if (partitionKey != null) {
                            byte[] partition = programmingData.get(partitionKey.primaryKey);

                            if (partition != null) {
                                // Bits 0 to 3 of the zone's partition byte select partitions A to
                                // D; only A and B are used except on ACTIVE_32_DUO.
                                ArrayList<Boolean> bits = FrameCodec.toBitList(partition[partitionKey.offset]);

                                // Both flags are read from the same line, but at the zone-type
                                // offset rather than the partition offset, and are passed with
                                // every link made for this zone.
                                boolean isDisarmedFlag = ProgrammingReader.isDisarmedFlag(soltaVo, partition, zoneTypeKey.offset);
                                boolean isArmedFlag = ProgrammingReader.isArmedFlag(soltaVo, partition, zoneTypeKey.offset);
                                // On versions with the electrifier the zone is always linked to
                                // the electrifier partition, whatever its partition bits.
                                if (SoltaVoHelper.isVersionWithElectrifier2(soltaVo)) {
                                    if (partitionE == null) {
                                        partitionE = ProgrammingReader.addPartition(soltaVo, Entities.PARTITION_ELECTRIFIER);
                                    }
                                    ProgrammingReader.updatePartitionZone(partitionE, zone, true, isDisarmedFlag, isArmedFlag);
                                }
                                if (partitionA == null) {
                                    partitionA = ProgrammingReader.addPartition(soltaVo, Entities.PARTITION_A);
                                }
                                ProgrammingReader.updatePartitionZone(partitionA, zone, bits.get(0), isDisarmedFlag, isArmedFlag);
                                if (partitionB == null) {
                                    partitionB = ProgrammingReader.addPartition(soltaVo, Entities.PARTITION_B);
                                }
                                ProgrammingReader.updatePartitionZone(partitionB, zone, bits.get(1), isDisarmedFlag, isArmedFlag);

                                
                                // Only ACTIVE_32_DUO has partitions C and D, taken from bits 2 and
                                // 3.
                                if (soltaVo.getModel() == SoltaVoModel.ACTIVE_32_DUO) {
                                    if (partitionC == null) {
                                        partitionC = ProgrammingReader.addPartition(soltaVo, Entities.PARTITION_C);
                                    }
                                    ProgrammingReader.updatePartitionZone(partitionC, zone, bits.get(2), isDisarmedFlag, isArmedFlag);
                                    if (partitionD == null) {
                                        partitionD = ProgrammingReader.addPartition(soltaVo, Entities.PARTITION_D);
                                    }
                                    ProgrammingReader.updatePartitionZone(partitionD, zone, bits.get(3), isDisarmedFlag, isArmedFlag);
                                }
                            }
                        }
                    }
                    break;
                }
                // Groups 2 and 7 share this decoding. Unlike group 1, they never create
                // partitions; they only look up the ones already on the station.
                case 2:
                case 7:
                    for (Zone zone : zones) {
                        DataLocation partitionKey = ProgrammingReader.getLocation(ProgrammingData.PARTITION, zone.getCode());
                        DataLocation zoneTypeKey = ProgrammingReader.getLocation(ProgrammingData.ZONE_TYPE, zone.getCode());

                        if (partitionKey != null) {
                            byte[] partition = programmingData.get(partitionKey.primaryKey);

                            if (partition != null) {
                                boolean isDisarmedFlag = false;
                                boolean isArmedFlag = false;
                                // Here a missing zone-type location leaves both flags false rather
                                // than being read.
                                if (zoneTypeKey != null) {
                                    isDisarmedFlag = ProgrammingReader.isDisarmedFlag(soltaVo, partition, zoneTypeKey.offset);
                                    isArmedFlag = ProgrammingReader.isArmedFlag(soltaVo, partition, zoneTypeKey.offset);
                                }

                                if (SoltaVoHelper.isVersionWithElectrifier2(soltaVo)) {
                                    Partition partitionE = soltaVo.getPartitionByCode(Entities.PARTITION_ELECTRIFIER);
                                    ProgrammingReader.updatePartitionZone(partitionE, zone, true, isDisarmedFlag, isArmedFlag);
                                }

                                // On these four models the low two bits encode membership: 1 is A
                                // only, 2 is B only, 3 is both and 0 is neither. For a byte of
                                // 0x06, 0x06 & 0x03 is 2, so the zone joins B and is unlinked from
                                // A.
                                if (soltaVo.getModel() == SoltaVoModel.ACTIVE_20_BUS || soltaVo.getModel() == SoltaVoModel.ACTIVE_8_ULTRA || soltaVo.getModel() == SoltaVoModel.ACTIVE_20_2022 || soltaVo.getModel() == SoltaVoModel.ACTIVE_8W) {
                                    Partition partitionA = soltaVo.getPartitionByCode(Entities.PARTITION_A);
                                    Partition partitionB = soltaVo.getPartitionByCode(Entities.PARTITION_B);

                                    if ((partition[partitionKey.offset] & 0x03) == 3) {
                                        ProgrammingReader.updatePartitionZone(partitionA, zone, true, isDisarmedFlag, isArmedFlag);
                                        ProgrammingReader.updatePartitionZone(partitionB, zone, true, isDisarmedFlag, isArmedFlag);
                                    } else {
                                        ProgrammingReader.updatePartitionZone(partitionA, zone, ((partition[partitionKey.offset] & 0x03) == 1), isDisarmedFlag, isArmedFlag);
                                        ProgrammingReader.updatePartitionZone(partitionB, zone, ((partition[partitionKey.offset] & 0x03) == 2), isDisarmedFlag, isArmedFlag);
                                    }
                                } else if (soltaVo.getModel() == SoltaVoModel.ACTIVE_100_BUS) {
                                    // On ACTIVE_100_BUS the byte is a partition index: 0 selects
                                    // partition 1 and 15 selects partition 16, and each other
                                    // partition gets false. Because the byte is signed, 0x80 reads
                                    // as -128 and matches none, so every one of the sixteen links
                                    // is set false.
                                    Partition partition1 = soltaVo.getPartitionByCode(Entities.PARTITION_1);
                                    Partition partition2 = soltaVo.getPartitionByCode(Entities.PARTITION_2);
                                    Partition partition3 = soltaVo.getPartitionByCode(Entities.PARTITION_3);
                                    Partition partition4 = soltaVo.getPartitionByCode(Entities.PARTITION_4);
                                    Partition partition5 = soltaVo.getPartitionByCode(Entities.PARTITION_5);
                                    Partition partition6 = soltaVo.getPartitionByCode(Entities.PARTITION_6);
                                    Partition partition7 = soltaVo.getPartitionByCode(Entities.PARTITION_7);
                                    Partition partition8 = soltaVo.getPartitionByCode(Entities.PARTITION_8);
                                    Partition partition9 = soltaVo.getPartitionByCode(Entities.PARTITION_9);
                                    Partition partition10 = soltaVo.getPartitionByCode(Entities.PARTITION_10);
                                    Partition partition11 = soltaVo.getPartitionByCode(Entities.PARTITION_11);
                                    Partition partition12 = soltaVo.getPartitionByCode(Entities.PARTITION_12);
                                    Partition partition13 = soltaVo.getPartitionByCode(Entities.PARTITION_13);
                                    Partition partition14 = soltaVo.getPartitionByCode(Entities.PARTITION_14);
                                    Partition partition15 = soltaVo.getPartitionByCode(Entities.PARTITION_15);
                                    Partition partition16 = soltaVo.getPartitionByCode(Entities.PARTITION_16);

                                    ProgrammingReader.updatePartitionZone(partition1, zone, partition[partitionKey.offset] == 0, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition2, zone, partition[partitionKey.offset] == 1, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition3, zone, partition[partitionKey.offset] == 2, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition4, zone, partition[partitionKey.offset] == 3, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition5, zone, partition[partitionKey.offset] == 4, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition6, zone, partition[partitionKey.offset] == 5, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition7, zone, partition[partitionKey.offset] == 6, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition8, zone, partition[partitionKey.offset] == 7, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition9, zone, partition[partitionKey.offset] == 8, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition10, zone, partition[partitionKey.offset] == 9, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition11, zone, partition[partitionKey.offset] == 10, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition12, zone, partition[partitionKey.offset] == 11, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition13, zone, partition[partitionKey.offset] == 12, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition14, zone, partition[partitionKey.offset] == 13, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition15, zone, partition[partitionKey.offset] == 14, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition16, zone, partition[partitionKey.offset] == 15, isDisarmedFlag, isArmedFlag);
                                } else if (soltaVo.getModel() == SoltaVoModel.IOT_SMART_CLOUD_18) {
                                    Partition partition1 = soltaVo.getPartitionByCode(Entities.PARTITION_1);
                                    Partition partition2 = soltaVo.getPartitionByCode(Entities.PARTITION_2);

                                    if(partition[partitionKey.offset] == 0) {
                                        ProgrammingReader.updatePartitionZone(partition1, zone, true, isDisarmedFlag, isArmedFlag);
                                        ProgrammingReader.updatePartitionZone(partition2, zone, true, isDisarmedFlag, isArmedFlag);
                                    } else {
                                        int partitionByte = (partition[partitionKey.offset] >> 4) & 0x0F; // Shift right by 4 bits and mask with 0x0F to get the high nibble
                                        // A nibble of 3 or 4 means both partitions, 1 or 2 means
                                        // just that one, and any other value means neither. For
                                        // 0x21 the nibble is 2, so only partition 2 is linked. The
                                        // mask matters for negative bytes: 0xF0 is -16, shifts to
                                        // -1 and masks to 15, which links neither.
                                        if(partitionByte == 3 || partitionByte == 4) {
                                            ProgrammingReader.updatePartitionZone(partition1, zone, true, isDisarmedFlag, isArmedFlag);
                                            ProgrammingReader.updatePartitionZone(partition2, zone, true, isDisarmedFlag, isArmedFlag);
                                        } else {
                                            ProgrammingReader.updatePartitionZone(partition1, zone, partitionByte == 1, isDisarmedFlag, isArmedFlag);
                                            ProgrammingReader.updatePartitionZone(partition2, zone, partitionByte == 2, isDisarmedFlag, isArmedFlag);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Group 3 ignores the byte contents: any zone that has a partition location is
                // linked to partition 1, written directly through the link DAO.
                case 3:
                    for (Zone zone : zones) {
                        Log.d("Programming", "setZonesInPartitionsECRProtocol: zone: " + zone);
                        DataLocation partitionKey = ProgrammingReader.getLocation(ProgrammingData.PARTITION, zone.getCode());

                        if (partitionKey != null) {
                            Partition partition1 = soltaVo.getPartitionByCode(Entities.PARTITION_1);
                            Log.d("Programming", "updateRelationshipECRProtocol() called with: partition = [" + partition1 + "], zone = [" + zone + "]");
                            // The existence check stops repeated imports from adding duplicate
                            // links; links are only ever added here, never removed.
                            if (DatabaseHelper.getInstance().getPartitionZoneDAO().queryForPartitionAndZone(partition1, zone) == null) {
                                PartitionZone partitionZone = new PartitionZone(partition1, zone);
                                DatabaseHelper.getInstance().getPartitionZoneDAO().create(partitionZone);
                            }
                        }
                    }

                    break;
                // Group 4 uses the same zero-or-high-nibble rule as IOT_SMART_CLOUD_18 for
                // partitions 1 and 2, plus an electrifier link on versions that have one.
                case 4:
                    for (Zone zone : zones) {
                        DataLocation partitionKey = ProgrammingReader.getLocation(ProgrammingData.PARTITION, zone.getCode());
                        DataLocation zoneTypeKey = ProgrammingReader.getLocation(ProgrammingData.ZONE_TYPE, zone.getCode());

                        if (partitionKey != null) {
                            byte[] partition = programmingData.get(partitionKey.primaryKey);

                            if (partition != null) {
                                boolean isDisarmedFlag = ProgrammingReader.isDisarmedFlag(soltaVo, partition, zoneTypeKey.offset);
                                boolean isArmedFlag = ProgrammingReader.isArmedFlag(soltaVo, partition, zoneTypeKey.offset);

                                if (SoltaVoHelper.isVersionWithElectrifier2(soltaVo)) {
                                    Partition partitionE = soltaVo.getPartitionByCode(Entities.PARTITION_ELECTRIFIER);
                                    ProgrammingReader.updatePartitionZone(partitionE, zone, true, isDisarmedFlag, isArmedFlag);
                                }

                                Partition partition1 = soltaVo.getPartitionByCode(Entities.PARTITION_1);
                                Partition partition2 = soltaVo.getPartitionByCode(Entities.PARTITION_2);

                                if(partition[partitionKey.offset] == 0) {
                                    ProgrammingReader.updatePartitionZone(partition1, zone, true, isDisarmedFlag, isArmedFlag);
                                    ProgrammingReader.updatePartitionZone(partition2, zone, true, isDisarmedFlag, isArmedFlag);
                                } else {
                                    int partitionByte = (partition[partitionKey.offset] >> 4) & 0x0F; // Shift right by 4 bits and mask with 0x0F to get the high nibble
                                    if(partitionByte == 3 || partitionByte == 4) {
                                        ProgrammingReader.updatePartitionZone(partition1, zone, true, isDisarmedFlag, isArmedFlag);
                                        ProgrammingReader.updatePartitionZone(partition2, zone, true, isDisarmedFlag, isArmedFlag);
                                    } else {
                                        ProgrammingReader.updatePartitionZone(partition1, zone, partitionByte == 1, isDisarmedFlag, isArmedFlag);
                                        ProgrammingReader.updatePartitionZone(partition2, zone, partitionByte == 2, isDisarmedFlag, isArmedFlag);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Group 5 sets plain links from bits 0 to 3 onto A to D through updateZoneLink,
                // without the armed and disarmed flags the other groups pass.
                case 5:
                    for (Zone zone : zones) {
                        DataLocation partitionKey = ProgrammingReader.getLocation(ProgrammingData.PARTITION, zone.getCode());

                        if (partitionKey != null) {

                            byte[] partition = programmingData.get((partitionKey.primaryKey));

                            if (partition != null) {
                                Partition partitionA = soltaVo.getPartitionByCode(Entities.PARTITION_A);
                                Partition partitionB = soltaVo.getPartitionByCode(Entities.PARTITION_B);
                                Partition partitionC = soltaVo.getPartitionByCode(Entities.PARTITION_C);
                                Partition partitionD = soltaVo.getPartitionByCode(Entities.PARTITION_D);

                                ArrayList<Boolean> bits = FrameCodec.toBitList(partition[partitionKey.offset]);

                                ProgrammingReader.updateZoneLink(partitionA, zone, bits.get(0));
                                ProgrammingReader.updateZoneLink(partitionB, zone, bits.get(1));
                                ProgrammingReader.updateZoneLink(partitionC, zone, bits.get(2));
                                ProgrammingReader.updateZoneLink(partitionD, zone, bits.get(3));
                            }
                        }
                    }
                    break;
                case 8: {
                    // Group 8 puts every zone into partition A unconditionally with both flags
                    // false, then builds fire devices the same way zones were built above.
                    Partition partitionA = this.soltaVo.getPartitionByCode(Entities.PARTITION_A);

                    for (Zone zone : zones) {
                        ProgrammingReader.updatePartitionZone(partitionA, zone, true, false, false);
                    }

                    Log.d("Programming", "createOrUpdateDevices() called with: soltaVo = [" + soltaVo + "], programmingData= [" + programmingData + "]");
                    // As with zones, when the station has no devices yet, one is added per device
                    // code from the reader. Names and settings then come from the programming, and
                    // each device is stored before its zone link is resolved.
                    Collection<FireDevice> fireDevices = soltaVo.getFireDevices();
                    if (fireDevices.isEmpty()) {
                        Log.d("Programming", "createDevices() called with: soltaVo = [" + soltaVo + "],devices = [" + fireDevices + "],programmingData= [" + programmingData + "]");
                        for (Entities deviceCode : programmer.getDeviceCodes()) {
                            Log.d("Programming", "createDevices: device code: " + deviceCode);
                            FireDevice device = new FireDevice();
                            device.setCode(deviceCode);
                            device.setSoltaVo(soltaVo);
                            fireDevices.add(device);
                        }
                        ProgrammingReader.updateFireDevices(soltaVo, fireDevices, programmingData);
                    } else {
                        ProgrammingReader.updateFireDevices(soltaVo, fireDevices, programmingData);
                    }
                    for (FireDevice device : fireDevices) {
                        Log.d("Programming", "createOrUpdateDevices: device: " + device);
                        DatabaseHelper.getInstance().getFireDeviceDAO().createOrUpdate(device);
                    }

                    for (FireDevice fireDevice : fireDevices) {
                        DataLocation zoneKey = ProgrammingReader.getLocation(ProgrammingData.DEVICE_ZONE, fireDevice.getCode());

                        if (zoneKey != null) {
                            // Devices with no zone location, or whose line was not received, keep
                            // whatever zone link they already have.
                            byte[] pgmConfig = programmingData.get(zoneKey.primaryKey);

                            if (pgmConfig != null) {
                                // The zone number is read unsigned, so a byte of 0x80 names zone
                                // 128 rather than -128.
                                int zoneNumber = pgmConfig[zoneKey.offset] & 0xFF;
                                Zone currentZone = this.soltaVo.getZoneByNumber(zoneNumber);
                                if (currentZone != null) {
                                    // A device holds at most one zone link here. The link is
                                    // created if absent, moved when the stored zone's code differs
                                    // from the one read, and left alone when it already matches; a
                                    // number with no matching zone changes nothing.
                                    ZoneFireDevice zoneFireDevice = DatabaseHelper.getInstance().getZoneFireDeviceDAO().queryForFireDevice(fireDevice);
                                    if (zoneFireDevice == null) {
                                        zoneFireDevice = new ZoneFireDevice(currentZone, fireDevice);
                                        DatabaseHelper.getInstance().getZoneFireDeviceDAO().create(zoneFireDevice);
                                    } else if(zoneFireDevice.getZone().getCode() != currentZone.getCode()) {
                                        zoneFireDevice.setZone(currentZone);

                                        DatabaseHelper.getInstance().getZoneFireDeviceDAO().update(zoneFireDevice);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // PGMs are handled for every station, including those that skipped the zone block. New
        // PGMs start with their code's default name before updatePgmNames runs over the list, and
        // every PGM is then stored.
        Collection<Pgm> pgms = soltaVo.getPgms();
        if (pgms.isEmpty()) {
            for (Entities pgmCode : programmer.getPgmCodes()) {
                Pgm pgm = new Pgm();
                pgm.setCode(pgmCode);
                pgm.setName(pgmCode.getDefaultName());
                pgm.setSoltaVo(soltaVo);
                pgms.add(pgm);
            }
            ProgrammingReader.updatePgmNames(soltaVo, pgms, programmingData);
        } else {
            ProgrammingReader.updatePgmNames(soltaVo, pgms, programmingData);
        }
        for (Pgm pgm : pgms) {
            DatabaseHelper.getInstance().getPgmDAO().createOrUpdate(pgm);
        }

        // The cast cannot fail because programmingData only ever holds the LinkedHashMap given to
        // the constructor.
        programmer.readProgramming(soltaVo, (LinkedHashMap<Integer, byte[]>) programmingData);

        // The station is saved again after readProgramming. Then each partition refreshes its
        // zones and each zone its fire devices from the links stored above.
        DatabaseHelper.getInstance().getSoltaVoDAO().update(soltaVo);
        for (Partition partition : soltaVo.getPartitions()) {
            Log.d("Programming", "call: partition: " + partition);
            partition.updateZones();
        }
        for (Zone zone : soltaVo.getZones()) {
            Log.d("Programming", "call: zone: " + zone);
            zone.updateFireDevices();
        }

        // On smart cloud models the PGM module flag is bit 0 of a single byte. The default zero
        // byte makes a missing location or line give false; a byte of 0x03 gives true, and 0x02
        // gives false.
        if(SoltaVoHelper.isSmartCloudModel(soltaVo.getModel())) {
            // PGM module config
            byte[] pgmModuleConfig = new byte[]{0};
            DataLocation pgmModuleLocation = ProgrammingReader.getLocation(ProgrammingData.PGM_MODULE, Entities.PGM_MODULE);

            if (pgmModuleLocation != null) {
                byte[] programming = this.programmingData.get(pgmModuleLocation.primaryKey);

                if (programming != null) {
                    // Exactly one byte is copied from the offset, replacing the default.
                    pgmModuleConfig = Arrays.copyOfRange(programming, pgmModuleLocation.offset, pgmModuleLocation.offset + 1);
                }
            }

            soltaVo.setHasPgmModule((pgmModuleConfig[0] & 0x01) == 1);
        }

        // Users, passwords and permissions are read only on cloud models; user creation follows
        // the same empty-or-existing pattern as zones.
        if (SoltaVoHelper.isCloudModel(soltaVo.getModel()))            {
            Collection<SoltaVoUser> users = this.soltaVo.getUsers();

            if (users.isEmpty()) {
                Log.d("Programming", "createUsers() called with: soltaVo = [" + soltaVo + "],users = [" + users + "],programmingData= [" + programmingData + "]");
                for (Entities userCode : programmer.getUserCodes()) {
                    Log.d("Programming", "createZones: zone code: " + userCode);
                    SoltaVoUser user = new SoltaVoUser();
                    user.setCode(userCode);
                    user.setSoltaVo(soltaVo);
                    users.add(user);
                }
                SoltaVoModel model = soltaVo.getModel();
                // Nine user slots by default and sixteen on IOT_SMART_CLOUD_20, ECR_10W_CLOUD and
                // QC_5001; the same three models get three-byte passwords below. Both branches
                // compute the same count.
                int usersAmount = 9;
                if (model == SoltaVoModel.IOT_SMART_CLOUD_20 || model == SoltaVoModel.ECR_10W_CLOUD || model == SoltaVoModel.QC_5001) {
                    usersAmount = 16;
                }
                ProgrammingReader.updateUserNames(users, this.programmingData, usersAmount, SoltaVoHelper.isCloudStation(this.soltaVo));
            } else {
                SoltaVoModel model = soltaVo.getModel();
                int usersAmount = 9;
                if (model == SoltaVoModel.IOT_SMART_CLOUD_20 || model == SoltaVoModel.ECR_10W_CLOUD || model == SoltaVoModel.QC_5001) {
                    usersAmount = 16;
                }
                ProgrammingReader.updateUserNames(users, this.programmingData, usersAmount, SoltaVoHelper.isCloudStation(this.soltaVo));
            }

            // All users are stored before their passwords and permissions are read.
            for(SoltaVoUser user : users) {
                DatabaseHelper.getInstance().getSoltaVoUserDAO().createOrUpdate(user);
            }

            Log.d("Programming", "updateUsersPasswords() called with: soltaVo = [" + soltaVo + "], users = [" + users + "],programmingData =[" + programmingData + "]");
            for (SoltaVoUser user : users) {
                int passwordLength;
                // Two password bytes for the other cloud models and three for the three models
                // with sixteen users. Each byte becomes two hex digits, so two bytes give four
                // characters.
                if (!soltaVo.getModel().equals(SoltaVoModel.IOT_SMART_CLOUD_20)
                        && !soltaVo.getModel().equals(SoltaVoModel.ECR_10W_CLOUD)
                        && !soltaVo.getModel().equals(SoltaVoModel.QC_5001)) {
                    passwordLength = 2;
                } else {
                    passwordLength = 3;
                }
                DataLocation passwordKey = ProgrammingReader.getLocation(ProgrammingData.USER_PASSWORD, user.getCode());
                String password = "";
                String rawPassword = "";
                if (passwordKey != null) {
                    byte[] passwordLine = programmingData.get(passwordKey.primaryKey);
                    if (passwordLine != null) {
                        int start = passwordKey.offset;
                        int end = start + passwordLength;
                        byte[] passwordBytes;
                        // A password can begin near the end of a line. With a three-byte password
                        // at offset 14 of a 16-byte line, bytes 14 and 15 come from this line and
                        // the third from the start of the line at fallbackKey.
                        if (end <= passwordLine.length) {
                            passwordBytes = Arrays.copyOfRange(passwordLine, start, end);
                        } else {
                            // The password continues at the start of the next programming line
                            Integer nextKey = passwordKey.fallbackKey;
                            if (programmingData.containsKey(nextKey) && programmingData.get(nextKey) != null) {
                                byte[] nextLine = programmingData.get(nextKey);
                                byte[] firstPart = Arrays.copyOfRange(passwordLine, start, passwordLine.length);
                                byte[] secondPart = Arrays.copyOfRange(nextLine, 0, passwordLength - firstPart.length);
                                passwordBytes = new byte[firstPart.length + secondPart.length];
                                System.arraycopy(firstPart, 0, passwordBytes, 0, firstPart.length);
                                System.arraycopy(secondPart, 0, passwordBytes, firstPart.length, secondPart.length);
                            } else {
                                // When that next line was not received, only the bytes left in
                                // this line are kept, so the password comes out shorter than
                                // passwordLength.
                                passwordBytes = Arrays.copyOfRange(passwordLine, start, passwordLine.length);
                            }
                        }
                        // An absent location or line leaves rawPassword empty, so the user's
                        // password is set to an empty string.
                        rawPassword = FrameCodec.toHexString(passwordBytes);
                    }
                }
                Log.d("Programming", "getUserPassword: pass length: " + rawPassword.length());
                if (!rawPassword.isEmpty()) {
                    // Every f digit is dropped from the hex text: bytes 0x12 0x3F give "123f" and
                    // then "123". A password made only of f digits becomes empty.
                    password = rawPassword.toLowerCase().replace("f", "");
                }
                user.setPass(password);
                // A master user with an empty or whitespace-only password notifies the controller.
                // When a presenter is attached, a dialog task is also posted through that
                // presenter's handler rather than run from this method.
                if (user.getCode() == Entities.MASTER_USER && StringUtils.isBlank(user.getPass())) {
                    ConnectionController.getInstance().onBlankMasterPassword();
                    if (ConnectionController.getInstance().presenter != null) {
                        ConnectionPresenter presenter = ConnectionController.getInstance().presenter;
                        presenter.handler.post(new ShowDialogTask(presenter, 3));
                    }
                }
            }

            Log.d("Programming", "updateUsersPermissions() called with: soltaVo = [" + soltaVo + "], users = [" + users + "], programmingData=[" + programmingData + "]");
            // The signed-in profile mirrors the matching station user, so permission changes read
            // here can end the current connection.
            UserProfile userProfile = soltaVo.getUserProfile();
            for (SoltaVoUser user : users) {
                Log.d("Programming", "updateUsersPermissions: user" + user.toString());
                DataLocation permissionKey = ProgrammingReader.getLocation(ProgrammingData.USER_PERMISSION, user.getCode());
                // The master user always gets every permission and skips bit decoding; when it is
                // the profile's user, the profile also receives admin permissions.
                if (user.getCode() == Entities.MASTER_USER) {
                    user.setAllPermissions(true);
                    if (user.getCode() == userProfile.getUser()) {
                        userProfile.setAdmPermissions();
                        DatabaseHelper.getInstance().getUserProfileDAO().update(userProfile);
                    }
                    DatabaseHelper.getInstance().getSoltaVoUserDAO().update(user);
                    continue;
                }
                if (permissionKey != null) {
                    byte[] permissionLine = programmingData.get(permissionKey.primaryKey);
                    if (permissionLine != null) {
                        Log.d("Programming", "updateUsersPermissions: line".concat(Utils.toHexString(permissionLine)));
                        // A user's permissions are the eight bits of one byte at that user's
                        // offset.
                        ArrayList<Boolean> bits = FrameCodec.toBitList(permissionLine[permissionKey.offset]);
                        int stationGroup = SoltaVoHelper.getStationGroup(soltaVo);
                        // Group 4 maps all eight bits: arm, disarm, inhibit, notification, PGM on,
                        // PGM off, connection and schedule. Groups 6 and 7 use the gate set, where
                        // bit 2 is not read and bit 7 is the stop-gate flag. Any other group
                        // applies no bits, yet the profile and the user are still saved below.
                        if (stationGroup != 4) {
                            if (stationGroup == 6 || stationGroup == 7) {
                                user.setHasOpenGatePermission(bits.get(0));
                                user.setHasCloseGatePermission(bits.get(1));
                                user.setHasNotificationPermission(bits.get(3));
                                user.setHasActivatePgmPermission(bits.get(4));
                                user.setHasDeactivatePgmPermission(bits.get(5));
                                user.setHasConnectionPermission(bits.get(6));
                                user.setHasStopGatePermission(bits.get(7));
                            }
                        } else {
                            user.setHasArmPermission(bits.get(0));
                            user.setHasDisarmPermission(bits.get(1));
                            user.setHasInhibitPermission(bits.get(2));
                            user.setHasNotificationPermission(bits.get(3));
                            user.setHasActivatePgmPermission(bits.get(4));
                            user.setHasDeactivatePgmPermission(bits.get(5));
                            user.setHasConnectionPermission(bits.get(6));
                            user.setHasSchedulePermission(bits.get(7));
                        }
                        // If the profile's user now lacks connection permission, the connection is
                        // closed with the removed-user message, and the profile is still saved
                        // afterwards.
                        if (user.getCode() == userProfile.getUser()) {
                            userProfile.setPermissions(user);
                            if (!userProfile.hasConnectionPermission()) {
                                ConnectionController.getInstance().closeConnection(AMApplication.AppUtils.getAppContext().getString(R.string.response_removed_user));
                            }
                            DatabaseHelper.getInstance().getUserProfileDAO().update(userProfile);
                        }
                        DatabaseHelper.getInstance().getSoltaVoUserDAO().update(user);
                    }
                }
            }
        }

        // Schedules and holidays are read only for supported versions. They live in a separate
        // database keyed by the station's serial number; a station without one (direct, host and
        // port) by its address identifier, as its cloud record names it.
        String stationKey = this.soltaVo.getSerialNumber() != null ? this.soltaVo.getSerialNumber() : AlarmSystemModel.buildAlarmIdentifier(this.soltaVo);
        // Tasks already stored under this key are reused, and new ones are built from the reader's
        // task codes only when none exist. In both cases the list is filled from the programming
        // and written back in one insertAll call.
        if(SoltaVoVersionChecker.INSTANCE.isVersionSupported(this.soltaVo)) {
            // These records are reached through the application context's database, not through
            // DatabaseHelper like the entities above.
            AppDatabase db = AppDatabase.Companion.getAppDataBase(AMApplication.AppUtils.getAppContext());
            ScheduledTaskDao scheduledTaskDao = db.scheduledTaskDao();
            List<ScheduledTask> scheduledTasks = scheduledTaskDao.getBySerial(stationKey);

            if (scheduledTasks.isEmpty()) {
                for (Entities scheduledTaskCode : this.programmer.getTaskCodes()) {
                    ScheduledTask scheduleTask = new ScheduledTask();
                    scheduleTask.setName(scheduledTaskCode);
                    scheduleTask.setSoltaVoSerial(stationKey);
                    scheduledTasks.add(scheduleTask);
                }

                ProgrammingReader.updateScheduledTasks(scheduledTasks, this.programmingData, this.soltaVo.getModel());
            } else {
                ProgrammingReader.updateScheduledTasks(scheduledTasks, this.programmingData, this.soltaVo.getModel());
            }

            scheduledTaskDao.insertAll(scheduledTasks.toArray(new ScheduledTask[scheduledTasks.size()]));

            // Holidays follow the same pattern as scheduled tasks, under the same station key.
            AppDatabase dbHoliday = AppDatabase.Companion.getAppDataBase(AMApplication.AppUtils.getAppContext());
            HolidayDao holidayDao = dbHoliday.holidayDao();
            List<Holiday> holidays = holidayDao.getBySerial(stationKey);

            if (holidays.isEmpty()) {
                for (Entities holidayCode : this.programmer.getHolidayCodes()) {
                    Holiday holiday = new Holiday();
                    holiday.setName(holidayCode);
                    holiday.setSoltaVoSerial(stationKey);
                    holidays.add(holiday);
                }

                ProgrammingReader.updateHolidays(holidays, this.programmingData);
            } else {
                ProgrammingReader.updateHolidays(holidays, this.programmingData);
            }

            holidayDao.insertAll(holidays.toArray(new Holiday[holidays.size()]));
        }

        // These run last, after every partition link, device link and user above is in place.
        soltaVo.updateZoneStatusInPartitions();
        soltaVo.updateFireDevicesStatusInZones();
        // Nothing is returned; the results are the database writes and the changes made to
        // soltaVo.
        return null;
    }
}
