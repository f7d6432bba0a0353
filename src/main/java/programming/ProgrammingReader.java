/*
 * Decodes a station's raw programming blocks, keyed by integer block number, into the names,
 * dates, serial numbers and schedules of its entities, and keeps its partitions and partition-zone
 * links in step. Subclasses fill the static locations table in initLocations, which the
 * constructor calls after installing an empty table for every ProgrammingData type, followed by
 * initUsers, initHolidays, initDevices and initZones in that order. The static helpers find an
 * entity in that shared table through getLocation, slice its bytes with readDataBytes or
 * extractRawData, and decode them into the entity objects. Because the table is static,
 * constructing any reader replaces the tables that every other reader and helper sees.
 */
package programming;

import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.communication.ProgrammingData;
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils;
import br.virtus.jfl.amiot.data.DatabaseHelper;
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
import br.virtus.jfl.amiot.domain.TaskCommandTypeKt;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.amiot.utils.FrameCodec;
import br.virtus.amiot.utils.TaskCommandMapper;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProgrammingReader {

    /**
     * Shared by every reader and static helper: for each data type, maps an entity to where its
     * bytes sit. getLocation and putLocation assume a table exists for the type, and the
     * constructor installs one for each type.
     */
    public static final HashMap<ProgrammingData, HashMap<Entities, DataLocation>> locations = new HashMap<>();
    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public ProgrammingReader() {
        // A fresh empty table per type is installed before initLocations runs, so putLocation
        // always finds a table; locations registered by an earlier construction are discarded.
        for (ProgrammingData programmingData : ProgrammingData.values()) {
            locations.put(programmingData, new HashMap<>());
        }

        // initLocations runs first, so the tables are filled before the other init hooks run.
        initLocations();
        initUsers();
        initHolidays();
        initDevices();
        initZones();
    }

    public abstract void readProgramming(SoltaVo soltaVo, LinkedHashMap<Integer, byte[]> rawMessages) throws SQLException;

    public abstract void initLocations();

    public abstract Entities[] getPgmCodes();
    
    public abstract Entities[] getZoneCodes();
    
    public abstract Entities[] getPartitionCodes();

    public abstract Entities[] getUserCodes();

    public abstract Entities[] getDeviceCodes();

    public abstract Entities[] getHolidayCodes();

    public abstract Entities[] getTaskCodes();

    public static void updatePgmNames(SoltaVo soltaVo, Collection<Pgm> pgms, Map<Integer, byte[]> programming) {
        for (Pgm pgm : pgms) {
            // The number of bytes read for each name is the model's partition count, recomputed
            // for every pgm. When no data is found, the current name is kept; a slice that decodes
            // to blank gives the default name.
            int partitionsSize = SoltaVoHelper.getPartitionCount(soltaVo.getModel());
            String newName = ProgrammingReader.readName(ProgrammingData.PGM_NAME, pgm.getCode(), pgm.getName(), programming, partitionsSize);
            pgm.setName(newName);
        }
    }

    /**
     * For the electrifier partition, the link simply follows isMonitShootingElectrifierEnabled.
     * For any other partition, a link is created only when attribute is set and neither
     * electrifier monitoring flag is on, and it is deleted when attribute is off or either flag is
     * on.
     */
    public static void updatePartitionZone(Partition partition, Zone zone, boolean attribute, boolean isMonitShootingElectrifierEnabled, boolean isMonitArmDisarmElectrifierEnabled) throws SQLException {
        Log.d("Programming", "updateRelationship() called with: partition = [" + partition + "], zone = [" + zone + "], attribute = [" + attribute + "], isMonitShootingElectrifierEnabled = [" + isMonitShootingElectrifierEnabled + "], isMonitArmDisarmElectrifierEnabled = [" + isMonitArmDisarmElectrifierEnabled + "]");
        PartitionZone partitionZone = DatabaseHelper.getInstance().getPartitionZoneDAO().queryForPartitionAndZone(partition, zone);

        if (partition.getCode() == Entities.PARTITION_ELECTRIFIER) {
            if (isMonitShootingElectrifierEnabled) {
                // An existing link is updated rather than recreated, so its stored row is kept.
                if (partitionZone == null) {
                    partitionZone = new PartitionZone(partition, zone);
                    DatabaseHelper.getInstance().getPartitionZoneDAO().create(partitionZone);
                } else {
                    DatabaseHelper.getInstance().getPartitionZoneDAO().update(partitionZone);
                }
            } else {
                DatabaseHelper.getInstance().getPartitionZoneDAO().delete(partitionZone);
            }
        } else if (attribute && partitionZone == null && !isMonitShootingElectrifierEnabled && !isMonitArmDisarmElectrifierEnabled) {
            partitionZone = new PartitionZone(partition, zone);
            DatabaseHelper.getInstance().getPartitionZoneDAO().create(partitionZone);
        } else if ((!attribute && partitionZone != null) || (isMonitShootingElectrifierEnabled) || (isMonitArmDisarmElectrifierEnabled)) {
            DatabaseHelper.getInstance().getPartitionZoneDAO().delete(partitionZone);
        }
    }

    /**
     * Keeps at most one link per partition and zone: it creates one only when attribute is set and
     * none exists, deletes only when attribute is off and one exists, and otherwise leaves the
     * database untouched.
     */
    public static void updateZoneLink(Partition partition, Zone zone, boolean attribute) throws SQLException {
        Log.d("Programming", "updateRelationship() called with: partition = [" + partition + "], zone = [" + zone + "], attribute = [" + attribute + "]");
        PartitionZone partitionZone = DatabaseHelper.getInstance().getPartitionZoneDAO().queryForPartitionAndZone(partition, zone);

        if (attribute && partitionZone == null) {
            partitionZone = new PartitionZone(partition, zone);
            DatabaseHelper.getInstance().getPartitionZoneDAO().create(partitionZone);
        } else if ((!attribute && partitionZone != null)) {
            DatabaseHelper.getInstance().getPartitionZoneDAO().delete(partitionZone);
        }
    }


    public static void updateScheduledTasks(List<ScheduledTask> tasks, Map<Integer, byte[]> programming, SoltaVoModel model) {
        byte[] rawData;
        for (ScheduledTask task : tasks) {
            // Each task's four bytes are looked up by its name entity. A missing or wrong-length
            // slice makes decodeScheduledTask return early, leaving the task's previous values.
            rawData = ProgrammingReader.extractRawData(ProgrammingData.SCHEDULED_TASK, task.getName(), programming, 4);
            decodeScheduledTask(task, rawData, model);
        }
    }

    public static void decodeScheduledTask(ScheduledTask task, byte[] data, SoltaVoModel model) {
        // Layout is command byte, two time bytes, then a day bitmap, so anything but exactly four
        // bytes is ignored.
        if(data == null || data.length != 4)
            return;

        byte commandByte = data[0];
        byte[] hourMin = Arrays.copyOfRange(data, 1, 3);
        byte frequency = data[3];

        // The same command byte can map to different types, because the mapping is chosen by
        // model.
        task.setType(TaskCommandTypeKt.getCommandType(commandByte, TaskCommandMapper.getCommandMapping(model)));

        String timeStr = FrameCodec.toHexString(hourMin);
        // The two time bytes are rendered as hex text and split after two digits, so the text
        // "0830" becomes "08:30"; shorter text gives an empty time.
        if(timeStr.length() >= 4)
            timeStr = timeStr.substring(0,2)+":"+timeStr.substring(2,4);
        else timeStr = "";
        task.setTime(timeStr);

        ArrayList frequencyList = FrameCodec.toBitList(frequency);

        Log.d("Programming","updateScheduledTasks() task: "+task.getName().getDefaultName()+" called with: frequencyList = [" + Arrays.toString(frequencyList.toArray()) + "]");

        // Bit entries 0 to 7 are read as Sunday through Saturday, then holiday. Any entry that is
        // not Boolean.TRUE counts as false.
        task.setSunday(Boolean.TRUE.equals(frequencyList.get(0)));
        task.setMonday(Boolean.TRUE.equals(frequencyList.get(1)));
        task.setTuesday(Boolean.TRUE.equals(frequencyList.get(2)));
        task.setWednesday(Boolean.TRUE.equals(frequencyList.get(3)));
        task.setThursday(Boolean.TRUE.equals(frequencyList.get(4)));
        task.setFriday(Boolean.TRUE.equals(frequencyList.get(5)));
        task.setSaturday(Boolean.TRUE.equals(frequencyList.get(6)));
        task.setHoliday(Boolean.TRUE.equals(frequencyList.get(7)));

        Log.d("Programming","updateScheduledTasks() task: "+task);

    }

    public static void updateUserNames(Collection<SoltaVoUser> users, Map<Integer, byte[]> programming, int partitionCount, boolean isPanamCentral) {
        for (SoltaVoUser user : users) {
            // Unlike readName, this passes isPanamCentral, so a blank user name on such a central
            // falls back to the upper-cased default name.
            String newName = readNameOrDefault(ProgrammingData.USER_NAME, user.getCode(), user.getName(), programming, partitionCount, isPanamCentral);
            user.setName(newName);
        }
    }

    public static void updateZoneNames(SoltaVo soltaVo, Collection<Zone> zones, Map<Integer, byte[]> programming) {
        for (Zone zone : zones) {
            int partitionsSize = SoltaVoHelper.getPartitionCount(soltaVo.getModel());
            String newName = ProgrammingReader.readName(ProgrammingData.ZONE_NAME, zone.getCode(), zone.getName(), programming, partitionsSize);
            zone.setName(newName);
        }
    }

    /**
     * A second call for the same type and entity replaces the earlier location.
     */
    public static void putLocation(ProgrammingData type, Entities entity, DataLocation location) {
        locations.get(type).put(entity, location);
    }

    /**
     * Builds a partition named after its code and attaches it through station.addPartition;
     * nothing is written to the database here.
     */
    public static Partition addPartition(SoltaVo station, Entities code) {
        Partition partition = new Partition();
        partition.setCode(code);
        partition.setName(code.getDefaultName());
        partition.setSoltaVo(station);
        station.addPartition(partition);
        return partition;
    }

    public abstract void initUsers();

    public abstract void initDevices();

    public abstract void initHolidays();

    public abstract void initZones();


    /**
     * Returns null when the entity has no location or its primary block is absent. For example,
     * with offset 14, length 4 and a 16-byte primary block, bytes 14 and 15 of the primary are
     * joined with bytes 0 and 1 of the fallback block.
     */
    static public byte[] extractRawData(ProgrammingData type, Entities entity, Map<Integer, byte[]> data, int length) {
        DataLocation location = ProgrammingReader.getLocation(type, entity);
        byte[] result = null;
        if (location != null) {
            byte[] primary = data.get(location.primaryKey);
            if (primary != null) {
                if (location.offset + length <= primary.length) {
                    result = Arrays.copyOfRange(primary, location.offset, location.offset + length);
                } else if (data.containsKey(location.fallbackKey) && data.get(location.fallbackKey) != null) {

                    Integer fallback = location.fallbackKey;
                    byte[] secondary = data.get(fallback);
                    byte[] primaryPart = Arrays.copyOfRange(primary, location.offset, primary.length);
                    byte[] secondaryPart = Arrays.copyOfRange(secondary, 0, length - primaryPart.length);
                    result = new byte[primaryPart.length + secondaryPart.length];
                    System.arraycopy(primaryPart, 0, result, 0, primaryPart.length);
                    System.arraycopy(secondaryPart, 0, result, primaryPart.length, secondaryPart.length);
                } else {
                    result = Arrays.copyOfRange(primary, location.offset, primary.length);
                }
            }
        }
        // Logging is the only difference from readDataBytes.
        Log.d("Programming", "Extrated DATA: " + entity.getDefaultName());
        Log.d("Programming", "Extrated DATA: ".concat(Utils.toHexString(result)));
        return result;
    }

    static public String readName(ProgrammingData type, Entities entity, String currentName, Map<Integer, byte[]> data, int length) {
        return readNameOrDefault(type, entity, currentName, data, length, false);
    }

    /**
     * Same slicing rules as extractRawData: null when there is no location or primary block, a
     * span into the fallback block when needed, or else a possibly short tail.
     */
    static public byte[] readDataBytes(ProgrammingData type, Entities entity, Map<Integer, byte[]> data, int length) {
        DataLocation location = getLocation(type, entity);
        byte[] result = null;
        if (location != null) {
            byte[] primary = data.get(location.primaryKey);
            if (primary != null) {
                if (location.offset + length <= primary.length) {
                    result = Arrays.copyOfRange(primary, location.offset, location.offset + length);
                } else if (data.containsKey(location.fallbackKey) && data.get(location.fallbackKey) != null) {
                    Integer fallback = location.fallbackKey;
                    byte[] secondary = data.get(fallback);
                    byte[] primaryPart = Arrays.copyOfRange(primary, location.offset, primary.length);
                    byte[] secondaryPart = Arrays.copyOfRange(secondary, 0, length - primaryPart.length);
                    result = new byte[primaryPart.length + secondaryPart.length];
                    System.arraycopy(primaryPart, 0, result, 0, primaryPart.length);
                    System.arraycopy(secondaryPart, 0, result, primaryPart.length, secondaryPart.length);
                } else {
                    result = Arrays.copyOfRange(primary, location.offset, primary.length);
                }
            }
        }
        return result;
    }


    /**
     * A name found in the data replaces currentName even when it decodes to blank, in which case
     * the entity's default name is returned; currentName survives only when no bytes are found and
     * it is not blank.
     */
    static public String readNameOrDefault(ProgrammingData type, Entities entity, String currentName, Map<Integer, byte[]> data, int length, boolean isPanamCentral) {
        byte[] nameBuffer = readDataBytes(type, entity, data, length);
        String name = currentName;
        if (nameBuffer != null) {

            char[] hexChars = FrameCodec.HEX_CHARS;
            StringBuilder sb = new StringBuilder();

            int[] unsigned = new int[nameBuffer.length];
            for (int j = 0; j < nameBuffer.length; j++) {
                // Java bytes are signed, so masking maps them to 0–255 before the range checks
                // below.
                unsigned[j] = nameBuffer[j] & 0xFF; // force unsigned
            }

            for (int currentChar : unsigned) {
                // Bytes from 32 to 254 become characters, 0xFF becomes a space, and bytes below 32
                // are dropped. For example, 'A','B',0x00,0xFF gives "AB ", which is then trimmed
                // to "AB".
                if (currentChar >= 32 && currentChar <= 254) {
                    sb.append((char) currentChar);
                } else
                if (currentChar == 0xFF) {
                    sb.append(" ");
                }
            }
            name = sb.toString();

        }

        // Trimming removes the spaces produced by 0xFF padding at either end.
        if (name != null && !name.trim().isEmpty()) {
            return name.trim();
        }
        if (entity.isUser() && isPanamCentral) {
            return entity.getDefaultName().toUpperCase();
        }
        return entity.getDefaultName();
    }

    static public DataLocation getLocation(ProgrammingData type, Entities entity) {
        return locations.get(type).get(entity);
    }

    /**
     * The byte at index is compared with a code that differs between smart cloud models and all
     * other models.
     */
    static public boolean isArmedFlag(SoltaVo station, byte[] data, int index) {
        if (SoltaVoHelper.isSmartCloudModel(station.getModel())) {
            return data[index] == 80;
        } else {
            return data[index] == 24;
        }
    }

    /**
     * Same model-dependent comparison as isArmedFlag, with its own pair of codes.
     */
    static public boolean isDisarmedFlag(SoltaVo station, byte[] data, int index) {
        if (SoltaVoHelper.isSmartCloudModel(station.getModel())) {
            return data[index] == 96;
        } else {
            return data[index] == 23;
        }
    }


    public static void updateFireDevices(SoltaVo soltaVo, Collection<FireDevice> devices, Map<Integer, byte[]> programming) {
        for (FireDevice device : devices) {
            int partitionsSize = SoltaVoHelper.getPartitionCount(soltaVo.getModel());
            // Names use the same partition-count read length as pgm and zone names.
            String newName = ProgrammingReader.readName(ProgrammingData.DEVICE_NAME, device.getCode(), device.getName(), programming, partitionsSize);
            device.setName(newName);

            //Read device serial number
            byte[] rawSerialNumber = ProgrammingReader.readDataBytes(ProgrammingData.DEVICE_SERIAL_NUMBER, device.getCode(), programming, 4);
            // The four bytes are read big-endian as an unsigned decimal, so FF FF FF FF gives
            // "4294967295". A missing slice gives an empty string, which the next step replaces
            // with the code's default name.
            String serialNumber = rawSerialNumber != null ? Integer.toUnsignedString(ByteBuffer.wrap(rawSerialNumber).getInt()) : "";

            //Check if serial number is empty
            if (serialNumber == null || serialNumber.trim().isEmpty())
                serialNumber = device.getCode().getDefaultName();
            else
                serialNumber = serialNumber.trim();

            device.setSerial(serialNumber);
        }
    }

    public static void setHolidayDate(Holiday holiday, byte[] data) {
        // The two date bytes as hex text are split after two digits, so the text "2512" becomes
        // "25/12"; shorter text stores an empty date.
        String hex = FrameCodec.toHexString(data);
        if (hex.length() >= 4) {
            hex = hex.substring(0, 2) + "/" + hex.substring(2, 4);
        } else {
            hex = "";
        }
        holiday.setDate(hex);
    }

    public static void updateHolidays(List<Holiday> holidays, Map<Integer, byte[]> programming) {
        byte[] rawDate;

        for (Holiday holiday : holidays) {
            // Each holiday's two bytes are looked up by its name entity.
            rawDate = ProgrammingReader.extractRawData(ProgrammingData.HOLIDAY, holiday.getName(), programming, 2);

            setHolidayDate(holiday, rawDate);
        }
    }

    /**
     * Creates the default partitions when the station has none, adds the electrifier partition
     * when the station needs it, and rebuilds the partitions if any of them has no name.
     */
    public final void createPartitions(SoltaVo station) throws SQLException {
        Log.d("Programming", "createPartitions() called with: soltaVo = [" + station + "]");

        // The station's own collection is changed in place; nothing here writes to the database.
        Collection<Partition> partitions = station.getPartitions();

        if (partitions.isEmpty()) {
            Log.d("Programming", "createPartitions: partitions.size(): " + partitions.size());
            for (Entities partitionCode : getPartitionCodes()) {
                Log.d("Programming", "createPartitions: partition Name: " + partitionCode.getDefaultName());
                Partition partition = new Partition();
                partition.setCode(partitionCode);
                // On this model, partitions 1 and 2 take their names from string resources instead
                // of the code's default name.
                if (station.getModel() == SoltaVoModel.IOT_SMART_CLOUD_18) {
                    if (partitionCode == Entities.PARTITION_1) {
                        partition.setName(AMApplication.AppUtils.getAppContext().getString(R.string.area_a_name));
                    } else if (partitionCode == Entities.PARTITION_2) {
                        partition.setName(AMApplication.AppUtils.getAppContext().getString(R.string.area_b_name));
                    }
                } else {
                    partition.setName(partitionCode.getDefaultName());
                }
                partition.setSoltaVo(station);
                partitions.add(partition);
            }
        }
        else if (SoltaVoHelper.isVersionWithElectrifier2(station)) {
            // The electrifier partition is only added to a station that already has partitions, so
            // it is never added in the same call that creates the defaults.
            Log.d("Programming", "createPartitions: partitions.size() != 0");
            //add the electrifier partition if the station does not have it yet
            if (station.getPartitionByCode(Entities.PARTITION_ELECTRIFIER) == null) {
                addPartitionElectrifier(station);
            }
        }

        //Rebuild the partitions if any of them is null or has no name
        if (partitionsHasError(partitions)) {
            // Clearing empties the collection, so the recursive call takes the default-creation
            // branch.
            partitions.clear();
            createPartitions(station);
        }


    }

    /**
     * True at the first null partition or partition without a name; an empty collection counts as
     * no error.
     */
    private boolean partitionsHasError(Collection<Partition> partitions) {
        Log.d("Programming", "partitionsHasError() called with: partitions = [" + partitions + "]");
        boolean hasError = false;
        for (Partition partition : partitions) {
            if (partition == null || partition.getName() == null) {
                hasError = true;
                break;
            }
        }
        return hasError;
    }

    /**
     * Adds straight to the collection returned by getPartitions, unlike addPartition, which goes
     * through station.addPartition.
     */
    private void addPartitionElectrifier(SoltaVo soltaVo) {
        Log.d("Programming", "addPartitionElectrifier() called with: soltaVo = [" + soltaVo + "]");
        Partition partition = new Partition();
        partition.setCode(Entities.PARTITION_ELECTRIFIER);
        partition.setName(Entities.PARTITION_ELECTRIFIER.getDefaultName());
        partition.setSoltaVo(soltaVo);
        soltaVo.getPartitions().add(partition);
    }


}
