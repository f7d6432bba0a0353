/*
 * Decodes status frames from a 32-zone alarm station into the SoltaVo domain object and overrides
 * the byte-index getters declared by BaseFunctionalityCommand. updateStatusFromBytes rebuilds the
 * intrusion list from five zone-status bytes on every call. It then refreshes the four PGMs, and,
 * only when the matching version checks pass, the panic, OTA and scheduled-task fields.
 * updateAlarmStatuses turns the eight bits of byte 24 into problem entries. Most index getters
 * return 0; the zone and partition positions come from getEntityIndexMap.
 */
package cloud

import android.util.Log

import app.station.PgmStates
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.FrameCodec

import protocol.BaseFunctionalityCommand

import java.sql.SQLException
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Class responsible to provide soltaVo statuses
 */
@Suppress("OVERRIDE_DEPRECATION")
class Sc32CloudFunctionality(soltaVoDevice: SoltaVo) : BaseFunctionalityCommand(soltaVoDevice) {


    private val commandTag = "IotSmartCloud32FunctionalityCommand"
    private val soltaVo = soltaVoDevice
    override fun getPartitionEnabledIndex(): Int = 0

    override fun getPartitionArmIndex(): Int = 0

    override fun getPartitionReadyIndex(): Int = 0

    override fun getPartitionInhibitIndex(): Int = 0

    override fun getCanInhibitIndex(): Int = 0

    override fun getZoneIndexes(): IntArray = intArrayOf(0)

    override fun getZonePermissionIndex(): Int = 0

    /**
     * The only permission index here that is not 0.
     */
    override fun getUserPermissionIndex(): Int = 19

    override fun getPermissionStartIndex(): Int = 0

    override fun getElectrifierPermissionIndex(): Int = 0

    /**
     * Builds a map from entity to the response byte that holds it, with the 32 zones inserted
     * first and the three partitions after, in LinkedHashMap insertion order. Zone indexes depend
     * on each Entities constant's ordinal, not on its place in this array. If ZONE_1..ZONE_4 had
     * ordinals 0..3, they would map to 8, 8, 9, 9, so two zones would share each byte.
     */
    override fun getEntityIndexMap(): java.util.LinkedHashMap<Entities, Int> {
        val map = java.util.LinkedHashMap<Entities, Int>()
        val zone = arrayOf(
            Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3,
            Entities.ZONE_4, Entities.ZONE_5, Entities.ZONE_6,
            Entities.ZONE_7, Entities.ZONE_8, Entities.ZONE_9,
            Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12,
            Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15,
            Entities.ZONE_16, Entities.ZONE_17, Entities.ZONE_18,
            Entities.ZONE_19, Entities.ZONE_20, Entities.ZONE_21,
            Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
            Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27,
            Entities.ZONE_28, Entities.ZONE_29, Entities.ZONE_30,
            Entities.ZONE_31, Entities.ZONE_32,
        )
        // Zone bytes start at response index 8, after the partition bytes 5, 6 and 7 set below.
        var zoneindex = 8;
        val zoneentries = zone
        zoneentries.forEach { key ->
            map[key] = zoneindex
            // The index advances only after a zone whose ordinal is odd and non-zero, so
            // reordering Entities shifts every zone's byte.
            if (key.ordinal != 0) {
                if (key.ordinal % 2 != 0)
                    zoneindex++
            }
        }
        // Partitions and the electrifier are fixed at bytes 5, 6 and 7, after all zone entries in
        // the map.
        map[Entities.PARTITION_1] = 5
        map[Entities.PARTITION_2] = 6
        map[Entities.PARTITION_ELECTRIFIER] = 7


        return map
    }

    /**
     * The CRC low byte sits at index 3, after the high byte at index 2.
     */
    override fun getCrcLowIndex(): Byte = 3


    override fun getCrcHighIndex(): Byte = 2

    override fun getElectrifierFlagIndex(): Int = 3

    override fun getElectrifierEnabledIndex(): Int = 0

    @Throws(SQLException::class)
    override fun applyAlarmPermissionFlags(permissions: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyPartitionEnabledFlags(enabledFlags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyPartitionActiveFlags(activeFlags: ArrayList<Boolean>) {

    }

    override fun applyPartitionReadyFlags(readyFlags: ArrayList<Boolean>) {
    }

    @Throws(SQLException::class)
    override fun applyAlarmStatusFlags(alarmFlags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyMonitorFlags(monitorFlags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyFireFlags(fireFlags: ArrayList<Boolean>) {

    }

    /**
     * Copies the five bytes at getExtraOffsets (25..29) into statusBytes and tests zone activity
     * against them. With every version check passing, this reads up to index 37, so the response
     * needs at least 38 bytes or the array access throws.
     */
    @Throws(SQLException::class)
    override fun updateStatusFromBytes(response: ByteArray) {
        Log.d(commandTag, "processExtraInformation() called with: response = [$response]")
        val statusBytes = ByteArray(5);
        statusBytes[0] = response[getExtraOffsets()[0]];
        statusBytes[1] = response[getExtraOffsets()[1]];
        statusBytes[2] = response[getExtraOffsets()[2]];
        statusBytes[3] = response[getExtraOffsets()[3]];
        statusBytes[4] = response[getExtraOffsets()[4]];

        // Clean all intrusions
        soltaVo.clearIntrusions();
        // Adds a localized message, with the zone name in lower case, for each zone whose bit is
        // set. The list was cleared just before, so a zone that went inactive drops out. Throws if
        // zones is null.
        soltaVo.zones!!.forEach { zone ->
            if (FrameCodec.isZoneActive(statusBytes, zone.code)) {
                // there is a intrusion
                soltaVo.addIntrusion(MessageFormat.format(
                    AMApplication.getAppContext().getResources().getString(R.string.zone_triggered),
                    zone.name.lowercase(Locale.getDefault())));
            }
        }
        // The electrifier is tested in the same five status bytes, using PARTITION_ELECTRIFIER as
        // its code.
        if (FrameCodec.isZoneActive(statusBytes, Entities.PARTITION_ELECTRIFIER)) {
            // there is a intrusion
            soltaVo.addIntrusion(
                AMApplication.getAppContext().getResources().getString(R.string.energizer_triggered));
        }

        // PGM Status (PGM 1, 2, 3 and 4)
        val pgmEnabled = FrameCodec.bitsOfBytes(response, intArrayOf(30));
        // Byte 4 holds the PGM output bits and byte 30 the PGM enable bits. Bit i is used for PGM
        // i+1.
        val pgmStatus = FrameCodec.bitsOfBytes(response, intArrayOf(4));
        val pgm1 = soltaVo.getPgmByCode(Entities.PGM_1)
        // The PgmStates result is cast to Boolean and stored as isEnabled. The !! throws if the
        // station has no PGM_1; the same holds for PGM 2 to 4.
        pgm1!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmStatus[0], pgm1, pgmEnabled, 0, "pgmEnabled[0]") as Boolean
        val pgm2 = soltaVo.getPgmByCode(Entities.PGM_2)
        pgm2!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmStatus[1], pgm2, pgmEnabled, 1, "pgmEnabled[1]") as Boolean
        val pgm3 = soltaVo.getPgmByCode(Entities.PGM_3)
        pgm3!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmStatus[2], pgm3, pgmEnabled, 2, "pgmEnabled[2]") as Boolean
        val pgm4 = soltaVo.getPgmByCode(Entities.PGM_4)
        pgm4!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmStatus[3], pgm4, pgmEnabled, 3, "pgmEnabled[3]") as Boolean

        // Panic settings
        if (SoltaVoHelper.isVersionCompatible(soltaVo)) {
            // Bits 0..3 of byte 31 map, in order, to the panic, loud panic, medical emergency and
            // fire command flags. The panic status comes from byte 32.
            val panicCommands = FrameCodec.bitsOfBytes(response, intArrayOf(31));
            soltaVo.panic!!.panicCommandEnabled = panicCommands[0];
            soltaVo.panic!!.loudPanicCommandEnabled = panicCommands[1];
            soltaVo.panic!!.medicEmergencyCommandEnabled = panicCommands[2];
            soltaVo.panic!!.fireCommandEnabled = panicCommands[3];
            soltaVo.panic!!.status = response[32].toPanicStatusByte();
        }
        // OTA update info
        if (SoltaVoHelper.isVersionSupported(soltaVo)) {
            // Bytes 34..36 form the OTA version and byte 33 the OTA status. These are read only
            // when isVersionSupported accepts the station.
            val otaVersionBytes: ByteArray = byteArrayOf(response[34], response[35], response[36]);
            soltaVo.ota!!.version = SoltaVoHelper.getVersionString2(otaVersionBytes);
            soltaVo.ota!!.status = response[33].toOtaStatusByte();
        }
        if (SoltaVoVersionChecker
                .isVersionSupported(soltaVo)
        ) {
            // Only a byte value of exactly 1 grants the scheduled-task permission; any other
            // value, including 2, gives false.
            soltaVo.hasScheduledTaskPermission = (response[37].toInt() == 1)
        }
    }

    @Throws(SQLException::class)


    override fun updateAlarmStatuses(response: ByteArray) {
        // Expands byte 24 into a bit list. Each set bit from 0 to 7 adds one problem, in the order
        // below. A clear bit adds nothing here.
        val problemFlags = FrameCodec.toBitList(response[24])

            Log.d("SC32CloudFunctionality", "processProblems() called with: response = [${problemFlags}]")


         if (true == problemFlags[0]) {
             addProblem(Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY)
         }

        if (true == problemFlags[1]) {
            addProblem(Problems.PROB_REMOTE_CONTROL_LOW_BATTERY)
        }

        if (true ==problemFlags[2]) {
            addProblem(Problems.PROB_SIREN_OUTPUT_SHORT_CIRCUIT)
        }

        if (true == problemFlags[3]) {
            addProblem(Problems.AC)
        }

        if (true == problemFlags[4]) {
            addProblem(Problems.BUS_SENSOR)
        }

        if (true == problemFlags[5]) {
            addProblem(Problems.BUZZER_BUS)
        }

        if (true == problemFlags[6]) {
            addProblem(Problems.TAMPER)
        }

        if (true == problemFlags[7]) {
            addProblem(Problems.PROB_BUS_OUTPUT_SHORT_CIRCUIT)
        }

    }

    /**
     * Zone-status bytes read by updateStatusFromBytes; the array must keep five entries, because
     * statusBytes reads indexes 0..4.
     */
    fun getExtraOffsets(): IntArray = intArrayOf(25, 26, 27, 28, 29)
}
