/*
 * Builds the byte frame that tells the panel which zones to inhibit, by packing one bit per zone
 * into up to thirteen bytes and framing them according to a numeric protocol type.
 * buildInhibitFrame first decides for each zone whether its bit is set. It combines the caller's
 * selection for one partition with inhibitions already in force outside it, then lays the bits out
 * in one of two orders depending on the type. Type 1 yields a fixed 57-byte frame finished with a
 * sequence byte from Group3Frame and a checksum from PanelCommand. Types 2, 4, 5, 7 and 8 get a
 * short payload passed to the matching GroupNFrame.wrap, and any other type throws
 * InvalidProtocolException.
 */
package protocol.inhibit

import protocol.PanelCommand
import app.protocol.Group3Frame
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame
import app.protocol.Group4Frame

import br.virtus.amiot.utils.ByteUtils
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.jfl.amiot.exception.InvalidProtocolException

/**
 * Holds no fields of its own; apart from the arguments, the only input read here is the sequence
 * byte from Group3Frame.nextSequence() for type 1.
 */
object ZoneInhibitFrame {
    /**
     * Returns the frame for `type`. `zones` is the full set whose bits are considered, while
     * zonesToInhibit only supplies codes to match against zones of `partition`, so a zone listed
     * in zonesToInhibit but absent from `zones` sets no bit. An empty zonesToInhibit still yields
     * a frame, carrying bits for inhibited zones outside the partition and inhibited zones that do
     * not allow inhibition. A type other than 1, 2, 4, 5, 7 or 8 throws InvalidProtocolException,
     * but only after the payload bytes have been built.
     */
    @JvmStatic
    @Throws(InvalidProtocolException::class)
    fun buildInhibitFrame(type: Int, partition: Partition, zones: Collection<Zone>, zonesToInhibit: List<Zone>): ByteArray {
        val hexChars = ByteUtils.HEX_CHARS
        // The selection is matched by zone code, not by object, so a different Zone instance with
        // the same code still counts as selected. Duplicate entries only repeat a code and change
        // nothing.
        val zones_codes: MutableList<Entities?> = ArrayList<Entities?>()
        for (z in zonesToInhibit) {
            zones_codes.add(z.code)
        }

        // One accumulator per group of eight zones: group k holds zones 8k+1 to 8k+8, giving 13 ×
        // 8 = 104 positions, of which ZONE_1 to ZONE_99 use 99. Each starts at 0, so a zone that
        // is never matched leaves its bit clear.
        var grupo0: Byte = 0
        var grupo1: Byte = 0
        var grupo2: Byte = 0
        var grupo3: Byte = 0
        var grupo4: Byte = 0
        var grupo5: Byte = 0
        var grupo6: Byte = 0
        var grupo7: Byte = 0
        var grupo8: Byte = 0
        var grupo9: Byte = 0
        var grupo10: Byte = 0
        var grupo11: Byte = 0
        var grupo12: Byte = 0

        // Partition membership uses partition.getZones().contains, so it relies on Zone equality.
        // A zone inside the partition that is currently inhibited, allows inhibition and is not in
        // the selection matches none of the three clauses below, so its bit stays 0 in the frame.
        for (z in zones) {
            // A zone's bit is set when it is inhibited outside the partition, selected for inhibition
            // inside it, or inhibited although it does not allow inhibition
            if (!partition.getZones().contains(z) && z.status == ZoneStatus.INHIBITED
                || partition.getZones().contains(z) && zones_codes.contains(z.code)
                || !z.allowInhibit && z.status == ZoneStatus.INHIBITED
            ) {
                // Type 1 fills bits from the lowest one up, the other types from the highest one down
                if (type == 1) {
                    // In type 1, zone n lands in group (n-1)/8 at index (n-1)%8. For example,
                    // ZONE_27 gives 26/8 = 3 and 26%8 = 2, matching grupo3 index 2 below. Each if
                    // is tested on its own, so a zone runs through every comparison, but its code
                    // can match at most one.
                    if (z.code == Entities.ZONE_1) {
                        grupo0 = ByteUtils.setBit(grupo0, 0)
                    }

                    if (z.code == Entities.ZONE_2) {
                        grupo0 = ByteUtils.setBit(grupo0, 1)
                    }

                    if (z.code == Entities.ZONE_3) {
                        grupo0 = ByteUtils.setBit(grupo0, 2)
                    }

                    if (z.code == Entities.ZONE_4) {
                        grupo0 = ByteUtils.setBit(grupo0, 3)
                    }

                    if (z.code == Entities.ZONE_5) {
                        grupo0 = ByteUtils.setBit(grupo0, 4)
                    }

                    if (z.code == Entities.ZONE_6) {
                        grupo0 = ByteUtils.setBit(grupo0, 5)
                    }

                    if (z.code == Entities.ZONE_7) {
                        grupo0 = ByteUtils.setBit(grupo0, 6)
                    }

                    if (z.code == Entities.ZONE_8) {
                        grupo0 = ByteUtils.setBit(grupo0, 7)
                    }

                    // ZONE_9 starts the second byte: (9-1)/8 = 1 at index 0.
                    if (z.code == Entities.ZONE_9) {
                        grupo1 = ByteUtils.setBit(grupo1, 0)
                    }

                    if (z.code == Entities.ZONE_10) {
                        grupo1 = ByteUtils.setBit(grupo1, 1)
                    }

                    if (z.code == Entities.ZONE_11) {
                        grupo1 = ByteUtils.setBit(grupo1, 2)
                    }

                    if (z.code == Entities.ZONE_12) {
                        grupo1 = ByteUtils.setBit(grupo1, 3)
                    }

                    if (z.code == Entities.ZONE_13) {
                        grupo1 = ByteUtils.setBit(grupo1, 4)
                    }

                    if (z.code == Entities.ZONE_14) {
                        grupo1 = ByteUtils.setBit(grupo1, 5)
                    }

                    if (z.code == Entities.ZONE_15) {
                        grupo1 = ByteUtils.setBit(grupo1, 6)
                    }

                    if (z.code == Entities.ZONE_16) {
                        grupo1 = ByteUtils.setBit(grupo1, 7)
                    }

                    if (z.code == Entities.ZONE_17) {
                        grupo2 = ByteUtils.setBit(grupo2, 0)
                    }

                    if (z.code == Entities.ZONE_18) {
                        grupo2 = ByteUtils.setBit(grupo2, 1)
                    }

                    if (z.code == Entities.ZONE_19) {
                        grupo2 = ByteUtils.setBit(grupo2, 2)
                    }

                    if (z.code == Entities.ZONE_20) {
                        grupo2 = ByteUtils.setBit(grupo2, 3)
                    }

                    if (z.code == Entities.ZONE_21) {
                        grupo2 = ByteUtils.setBit(grupo2, 4)
                    }

                    if (z.code == Entities.ZONE_22) {
                        grupo2 = ByteUtils.setBit(grupo2, 5)
                    }

                    if (z.code == Entities.ZONE_23) {
                        grupo2 = ByteUtils.setBit(grupo2, 6)
                    }

                    if (z.code == Entities.ZONE_24) {
                        grupo2 = ByteUtils.setBit(grupo2, 7)
                    }

                    // grupo3 is the last byte type 1 fills, so ZONE_25 to ZONE_32 complete its 32
                    // positions.
                    if (z.code == Entities.ZONE_25) {
                        grupo3 = ByteUtils.setBit(grupo3, 0)
                    }

                    if (z.code == Entities.ZONE_26) {
                        grupo3 = ByteUtils.setBit(grupo3, 1)
                    }

                    if (z.code == Entities.ZONE_27) {
                        grupo3 = ByteUtils.setBit(grupo3, 2)
                    }

                    if (z.code == Entities.ZONE_28) {
                        grupo3 = ByteUtils.setBit(grupo3, 3)
                    }

                    if (z.code == Entities.ZONE_29) {
                        grupo3 = ByteUtils.setBit(grupo3, 4)
                    }

                    if (z.code == Entities.ZONE_30) {
                        grupo3 = ByteUtils.setBit(grupo3, 5)
                    }

                    if (z.code == Entities.ZONE_31) {
                        grupo3 = ByteUtils.setBit(grupo3, 6)
                    }

                    // No branch in type 1 matches a code past ZONE_32, so such zones add nothing
                    // to this frame even when the condition above holds for them.
                    if (z.code == Entities.ZONE_32) {
                        grupo3 = ByteUtils.setBit(grupo3, 7)
                    }
                } else {
                    // For every other type the index is reversed: zone n goes to group (n-1)/8 at
                    // index 7-(n-1)%8. ZONE_1 therefore takes index 7, and ZONE_27 takes grupo3
                    // index 7-2 = 5.
                    if (z.code == Entities.ZONE_1) {
                        grupo0 = ByteUtils.setBit(grupo0, 7)
                    }

                    if (z.code == Entities.ZONE_2) {
                        grupo0 = ByteUtils.setBit(grupo0, 6)
                    }

                    if (z.code == Entities.ZONE_3) {
                        grupo0 = ByteUtils.setBit(grupo0, 5)
                    }

                    if (z.code == Entities.ZONE_4) {
                        grupo0 = ByteUtils.setBit(grupo0, 4)
                    }

                    if (z.code == Entities.ZONE_5) {
                        grupo0 = ByteUtils.setBit(grupo0, 3)
                    }

                    if (z.code == Entities.ZONE_6) {
                        grupo0 = ByteUtils.setBit(grupo0, 2)
                    }

                    if (z.code == Entities.ZONE_7) {
                        grupo0 = ByteUtils.setBit(grupo0, 1)
                    }

                    if (z.code == Entities.ZONE_8) {
                        grupo0 = ByteUtils.setBit(grupo0, 0)
                    }

                    // ZONE_9 to ZONE_16 fill grupo1 from index 7 down to 0; for example, ZONE_10
                    // gives (10-1)/8 = 1 and 7-(9%8) = 6.
                    if (z.code == Entities.ZONE_9) {
                        grupo1 = ByteUtils.setBit(grupo1, 7)
                    }

                    if (z.code == Entities.ZONE_10) {
                        grupo1 = ByteUtils.setBit(grupo1, 6)
                    }

                    if (z.code == Entities.ZONE_11) {
                        grupo1 = ByteUtils.setBit(grupo1, 5)
                    }

                    if (z.code == Entities.ZONE_12) {
                        grupo1 = ByteUtils.setBit(grupo1, 4)
                    }

                    if (z.code == Entities.ZONE_13) {
                        grupo1 = ByteUtils.setBit(grupo1, 3)
                    }

                    if (z.code == Entities.ZONE_14) {
                        grupo1 = ByteUtils.setBit(grupo1, 2)
                    }

                    if (z.code == Entities.ZONE_15) {
                        grupo1 = ByteUtils.setBit(grupo1, 1)
                    }

                    if (z.code == Entities.ZONE_16) {
                        grupo1 = ByteUtils.setBit(grupo1, 0)
                    }

                    if (z.code == Entities.ZONE_17) {
                        grupo2 = ByteUtils.setBit(grupo2, 7)
                    }

                    if (z.code == Entities.ZONE_18) {
                        grupo2 = ByteUtils.setBit(grupo2, 6)
                    }

                    if (z.code == Entities.ZONE_19) {
                        grupo2 = ByteUtils.setBit(grupo2, 5)
                    }

                    if (z.code == Entities.ZONE_20) {
                        grupo2 = ByteUtils.setBit(grupo2, 4)
                    }

                    if (z.code == Entities.ZONE_21) {
                        grupo2 = ByteUtils.setBit(grupo2, 3)
                    }

                    if (z.code == Entities.ZONE_22) {
                        grupo2 = ByteUtils.setBit(grupo2, 2)
                    }

                    if (z.code == Entities.ZONE_23) {
                        grupo2 = ByteUtils.setBit(grupo2, 1)
                    }

                    if (z.code == Entities.ZONE_24) {
                        grupo2 = ByteUtils.setBit(grupo2, 0)
                    }

                    if (z.code == Entities.ZONE_25) {
                        grupo3 = ByteUtils.setBit(grupo3, 7)
                    }

                    if (z.code == Entities.ZONE_26) {
                        grupo3 = ByteUtils.setBit(grupo3, 6)
                    }

                    if (z.code == Entities.ZONE_27) {
                        grupo3 = ByteUtils.setBit(grupo3, 5)
                    }

                    if (z.code == Entities.ZONE_28) {
                        grupo3 = ByteUtils.setBit(grupo3, 4)
                    }

                    if (z.code == Entities.ZONE_29) {
                        grupo3 = ByteUtils.setBit(grupo3, 3)
                    }

                    if (z.code == Entities.ZONE_30) {
                        grupo3 = ByteUtils.setBit(grupo3, 2)
                    }

                    if (z.code == Entities.ZONE_31) {
                        grupo3 = ByteUtils.setBit(grupo3, 1)
                    }

                    if (z.code == Entities.ZONE_32) {
                        grupo3 = ByteUtils.setBit(grupo3, 0)
                    }

                    // Bytes from grupo4 on are filled for every type except 1, including type 4.
                    // Type 4 later copies only grupo0 to grupo3, so ZONE_33 and above never reach
                    // its frame.
                    if (z.code == Entities.ZONE_33) {
                        grupo4 = ByteUtils.setBit(grupo4, 7)
                    }

                    if (z.code == Entities.ZONE_34) {
                        grupo4 = ByteUtils.setBit(grupo4, 6)
                    }

                    if (z.code == Entities.ZONE_35) {
                        grupo4 = ByteUtils.setBit(grupo4, 5)
                    }

                    if (z.code == Entities.ZONE_36) {
                        grupo4 = ByteUtils.setBit(grupo4, 4)
                    }

                    if (z.code == Entities.ZONE_37) {
                        grupo4 = ByteUtils.setBit(grupo4, 3)
                    }

                    if (z.code == Entities.ZONE_38) {
                        grupo4 = ByteUtils.setBit(grupo4, 2)
                    }

                    if (z.code == Entities.ZONE_39) {
                        grupo4 = ByteUtils.setBit(grupo4, 1)
                    }

                    if (z.code == Entities.ZONE_40) {
                        grupo4 = ByteUtils.setBit(grupo4, 0)
                    }

                    if (z.code == Entities.ZONE_41) {
                        grupo5 = ByteUtils.setBit(grupo5, 7)
                    }

                    if (z.code == Entities.ZONE_42) {
                        grupo5 = ByteUtils.setBit(grupo5, 6)
                    }

                    if (z.code == Entities.ZONE_43) {
                        grupo5 = ByteUtils.setBit(grupo5, 5)
                    }

                    if (z.code == Entities.ZONE_44) {
                        grupo5 = ByteUtils.setBit(grupo5, 4)
                    }

                    if (z.code == Entities.ZONE_45) {
                        grupo5 = ByteUtils.setBit(grupo5, 3)
                    }

                    if (z.code == Entities.ZONE_46) {
                        grupo5 = ByteUtils.setBit(grupo5, 2)
                    }

                    if (z.code == Entities.ZONE_47) {
                        grupo5 = ByteUtils.setBit(grupo5, 1)
                    }

                    if (z.code == Entities.ZONE_48) {
                        grupo5 = ByteUtils.setBit(grupo5, 0)
                    }

                    if (z.code == Entities.ZONE_49) {
                        grupo6 = ByteUtils.setBit(grupo6, 7)
                    }

                    if (z.code == Entities.ZONE_50) {
                        grupo6 = ByteUtils.setBit(grupo6, 6)
                    }

                    if (z.code == Entities.ZONE_51) {
                        grupo6 = ByteUtils.setBit(grupo6, 5)
                    }

                    if (z.code == Entities.ZONE_52) {
                        grupo6 = ByteUtils.setBit(grupo6, 4)
                    }

                    if (z.code == Entities.ZONE_53) {
                        grupo6 = ByteUtils.setBit(grupo6, 3)
                    }

                    if (z.code == Entities.ZONE_54) {
                        grupo6 = ByteUtils.setBit(grupo6, 2)
                    }

                    if (z.code == Entities.ZONE_55) {
                        grupo6 = ByteUtils.setBit(grupo6, 1)
                    }

                    if (z.code == Entities.ZONE_56) {
                        grupo6 = ByteUtils.setBit(grupo6, 0)
                    }

                    if (z.code == Entities.ZONE_57) {
                        grupo7 = ByteUtils.setBit(grupo7, 7)
                    }

                    if (z.code == Entities.ZONE_58) {
                        grupo7 = ByteUtils.setBit(grupo7, 6)
                    }

                    if (z.code == Entities.ZONE_59) {
                        grupo7 = ByteUtils.setBit(grupo7, 5)
                    }

                    if (z.code == Entities.ZONE_60) {
                        grupo7 = ByteUtils.setBit(grupo7, 4)
                    }

                    if (z.code == Entities.ZONE_61) {
                        grupo7 = ByteUtils.setBit(grupo7, 3)
                    }

                    if (z.code == Entities.ZONE_62) {
                        grupo7 = ByteUtils.setBit(grupo7, 2)
                    }

                    if (z.code == Entities.ZONE_63) {
                        grupo7 = ByteUtils.setBit(grupo7, 1)
                    }

                    if (z.code == Entities.ZONE_64) {
                        grupo7 = ByteUtils.setBit(grupo7, 0)
                    }

                    if (z.code == Entities.ZONE_65) {
                        grupo8 = ByteUtils.setBit(grupo8, 7)
                    }

                    if (z.code == Entities.ZONE_66) {
                        grupo8 = ByteUtils.setBit(grupo8, 6)
                    }

                    if (z.code == Entities.ZONE_67) {
                        grupo8 = ByteUtils.setBit(grupo8, 5)
                    }

                    if (z.code == Entities.ZONE_68) {
                        grupo8 = ByteUtils.setBit(grupo8, 4)
                    }

                    if (z.code == Entities.ZONE_69) {
                        grupo8 = ByteUtils.setBit(grupo8, 3)
                    }

                    if (z.code == Entities.ZONE_70) {
                        grupo8 = ByteUtils.setBit(grupo8, 2)
                    }

                    if (z.code == Entities.ZONE_71) {
                        grupo8 = ByteUtils.setBit(grupo8, 1)
                    }

                    if (z.code == Entities.ZONE_72) {
                        grupo8 = ByteUtils.setBit(grupo8, 0)
                    }

                    if (z.code == Entities.ZONE_73) {
                        grupo9 = ByteUtils.setBit(grupo9, 7)
                    }

                    if (z.code == Entities.ZONE_74) {
                        grupo9 = ByteUtils.setBit(grupo9, 6)
                    }

                    if (z.code == Entities.ZONE_75) {
                        grupo9 = ByteUtils.setBit(grupo9, 5)
                    }

                    if (z.code == Entities.ZONE_76) {
                        grupo9 = ByteUtils.setBit(grupo9, 4)
                    }

                    if (z.code == Entities.ZONE_77) {
                        grupo9 = ByteUtils.setBit(grupo9, 3)
                    }

                    if (z.code == Entities.ZONE_78) {
                        grupo9 = ByteUtils.setBit(grupo9, 2)
                    }

                    if (z.code == Entities.ZONE_79) {
                        grupo9 = ByteUtils.setBit(grupo9, 1)
                    }

                    if (z.code == Entities.ZONE_80) {
                        grupo9 = ByteUtils.setBit(grupo9, 0)
                    }

                    if (z.code == Entities.ZONE_81) {
                        grupo10 = ByteUtils.setBit(grupo10, 7)
                    }

                    if (z.code == Entities.ZONE_82) {
                        grupo10 = ByteUtils.setBit(grupo10, 6)
                    }

                    if (z.code == Entities.ZONE_83) {
                        grupo10 = ByteUtils.setBit(grupo10, 5)
                    }

                    if (z.code == Entities.ZONE_84) {
                        grupo10 = ByteUtils.setBit(grupo10, 4)
                    }

                    if (z.code == Entities.ZONE_85) {
                        grupo10 = ByteUtils.setBit(grupo10, 3)
                    }

                    if (z.code == Entities.ZONE_86) {
                        grupo10 = ByteUtils.setBit(grupo10, 2)
                    }

                    if (z.code == Entities.ZONE_87) {
                        grupo10 = ByteUtils.setBit(grupo10, 1)
                    }

                    if (z.code == Entities.ZONE_88) {
                        grupo10 = ByteUtils.setBit(grupo10, 0)
                    }

                    if (z.code == Entities.ZONE_89) {
                        grupo11 = ByteUtils.setBit(grupo11, 7)
                    }

                    if (z.code == Entities.ZONE_90) {
                        grupo11 = ByteUtils.setBit(grupo11, 6)
                    }

                    if (z.code == Entities.ZONE_91) {
                        grupo11 = ByteUtils.setBit(grupo11, 5)
                    }

                    if (z.code == Entities.ZONE_92) {
                        grupo11 = ByteUtils.setBit(grupo11, 4)
                    }

                    if (z.code == Entities.ZONE_93) {
                        grupo11 = ByteUtils.setBit(grupo11, 3)
                    }

                    if (z.code == Entities.ZONE_94) {
                        grupo11 = ByteUtils.setBit(grupo11, 2)
                    }

                    if (z.code == Entities.ZONE_95) {
                        grupo11 = ByteUtils.setBit(grupo11, 1)
                    }

                    if (z.code == Entities.ZONE_96) {
                        grupo11 = ByteUtils.setBit(grupo11, 0)
                    }

                    // grupo12 only receives ZONE_97 to ZONE_99, at indexes 7, 6 and 5; its indexes
                    // 4 to 0 are never set.
                    if (z.code == Entities.ZONE_97) {
                        grupo12 = ByteUtils.setBit(grupo12, 7)
                    }

                    if (z.code == Entities.ZONE_98) {
                        grupo12 = ByteUtils.setBit(grupo12, 6)
                    }

                    if (z.code == Entities.ZONE_99) {
                        grupo12 = ByteUtils.setBit(grupo12, 5)
                    }
                }
            }
        }
        // Payload length follows the type. It is 4 bytes, covering zones 1 to 32, for types 1 and
        // 4, and 13 bytes for every other type, including types that later throw.
        var agrupar: ByteArray? = null
        if (type == 1 || type == 4) {
            agrupar = byteArrayOf(grupo0, grupo1, grupo2, grupo3)
        } else {
            // The bytes stay in group order, so payload byte k covers zones 8k+1 to 8k+8; zone 99
            // is in byte 12.
            agrupar =
                byteArrayOf(grupo0, grupo1, grupo2, grupo3, grupo4, grupo5, grupo6, grupo7, grupo8, grupo9, grupo10, grupo11, grupo12)
        }
        // Assigned only in the type 1 branch; every other path returns or throws inside the else.
        var atualCharsFinal: ByteArray? = null

        if (type == 1) {
            // The type 1 frame has a fixed length of 57 although only indexes 0 to 8 are written;
            // indexes 9 to 56 keep their initial zero.
            val zones = ByteArray(57)
            // Indexes 0 to 2 are fixed values written before the zone bits, which start at index
            // 3.
            zones[0] = -77
            zones[1] = 0x46
            zones[2] = 0x05

            // The four groups occupy indexes 3 to 6, so index 7 is the first free position after
            // them.
            System.arraycopy(agrupar, 0, zones, 3, agrupar.size)

            // The sequence byte must be stored before the checksum is computed so that the
            // checksum includes it. Swapping the two lines would checksum a zero at index 7
            // instead.
            zones[7] = Group3Frame.nextSequence()
            // checksum receives the whole 57-byte array while index 8 is still 0 and indexes 9 to
            // 56 are zero, and its result is stored at index 8.
            zones[8] = PanelCommand.checksum(zones)
            // The type 1 frame is complete here and is not passed to any wrap method, unlike the
            // other types.
            atualCharsFinal = zones
        } else {
            // One leading byte plus the payload: 1 + 4 = 5 for type 4 and 1 + 13 = 14 otherwise,
            // so the copy below fills the array exactly.
            val mensagem = ByteArray(if (type == 4) 5 else 14)
            // Index 0 holds the fixed value 82 ahead of the zone bits.
            mensagem[0] = 82

            // The payload starts at index 1. For type 2, for example, grupo0 (zones 1 to 8) sits
            // at index 1 and grupo12 at index 13.
            System.arraycopy(agrupar, 0, mensagem, 1, agrupar.size)

            // Whatever wrap returns becomes the method's result, so any framing bytes around the
            // payload come from those classes. Types 3, 6 and any other value not listed reach the
            // else branch and throw after the payload has already been built.
            return when (type) {
                2 -> Group2Frame.wrap(mensagem)
                4 -> Group4Frame.wrap(mensagem)
                5 -> Group5Frame.wrap(mensagem)
                // Types 7 and 8 share one wrapper and the same 14-byte payload, so the two produce
                // identical frames from the same zones.
                7, 8 -> Group7Frame.wrap(mensagem)
                else -> throw InvalidProtocolException()
            }
        }

        // Reached only for type 1, where atualCharsFinal has just been set to the 57-byte frame.
        return atualCharsFinal
    }
}
