/*
 * Maps panel models to partition counts, protocol group numbers and capability flags, and turns
 * raw version bytes and version strings into forms that can be compared. A model reaches
 * getModelGroup either directly or through a station, and the station checks compare that group
 * number. The capability checks are fixed model sets, and some also require a minimum firmware
 * version. Version comparison runs in two steps: extractNumericPrefix cuts the text at its first
 * letter, then only the first two dot-separated numbers are compared. The object holds no mutable
 * state of its own, so its functions can be called in any order.
 */
package br.virtus.amiot.utils

import android.util.Log
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel

object SoltaVoHelper {
    @JvmField
    val commonPins = arrayOf(
        "1234", "5678", "0000", "1111", "2222", "3333", "4444",
        "5555", "6666", "7777", "8888", "9999", "123456", "12345",
        "56789", "11111", "22222", "33333", "44444", "55555",
        "66666", "77777", "88888", "99999", "00000",
        "567890", "000000", "111111", "222222", "333333", "444444", "555555", "666666",
        "777777", "888888", "999999"
    )

    /**
     * Copies each entry into a new insertion-ordered map, with the value wrapped as a one-element
     * list; a null map gives an empty map, and a key or value that is not a String makes the cast
     * throw.
     */
    @JvmStatic
    fun wrapValuesAsLists(dvrAssociations: Map<*, *>?): LinkedHashMap<String, ArrayList<String>> {
        val dvrMap = linkedMapOf<String, ArrayList<String>>()
        dvrAssociations?.forEach {
            dvrMap[it.key as String] = arrayListOf(it.value as String)
        }
        return dvrMap
    }

    /**
     * Example: ECR_10W_CLOUD gives 10, while a null model or any model not listed falls to the
     * else branch and gives 9.
     */
    @JvmStatic
    fun getPartitionCount(model: SoltaVoModel?): Int {
        return when (model) {
            SoltaVoModel.QC_1001,
            SoltaVoModel.QC_1002,
            SoltaVoModel.IOT_SMART_CLOUD_18,
            SoltaVoModel.IOT_SMART_CLOUD_32 -> 8
            SoltaVoModel.IOT_SMART_CLOUD_20,
            SoltaVoModel.ACTIVE_FULL_32,
            SoltaVoModel.QC_5001,
            SoltaVoModel.ACTIVE_8W,
            SoltaVoModel.VULCAN_100E -> 16
            SoltaVoModel.ECR_10W_CLOUD -> 10
            SoltaVoModel.ACTIVE_20_2022 -> 16
            else -> 9
        }
    }

    /**
     * Same number as getModelGroup for the station's model, so the group comparisons in
     * isVulcanStation and isEcrStation follow that table.
     */
    @JvmStatic
    fun getStationGroup(soltaVo: SoltaVo): Int {
        return getModelGroup(soltaVo.model)
    }

    // The device type the Wi-Fi setup sends by is the model's protocol group.
    @JvmStatic
    fun getDeviceType(model: SoltaVoModel?): Int = getModelGroup(model)

    /**
     * A null model or any model not listed gives 2; group 8 has exactly one model, VULCAN_100E,
     * which isVulcanStation relies on.
     */
    @JvmStatic
    fun getModelGroup(model: SoltaVoModel?): Int {
        return when (model) {
            SoltaVoModel.ACTIVE_20_ULTRA,
            SoltaVoModel.ACTIVE_32_DUO,
            SoltaVoModel.ACTIVE_20_ETHERNET -> 1

            SoltaVoModel.IOT_SMART_CLOUD_18,
            SoltaVoModel.IOT_SMART_CLOUD_32,
            SoltaVoModel.IOT_SMART_CLOUD_20,
            SoltaVoModel.ECR_10W_CLOUD -> 4

            SoltaVoModel.QC_1001,
            SoltaVoModel.QC_1002 -> 6

            SoltaVoModel.QC_5001,
            SoltaVoModel.ACTIVE_8W -> 7

            SoltaVoModel.ECR_18_CLOUD -> 3

            SoltaVoModel.ACTIVE_FULL_32 -> 5
            SoltaVoModel.VULCAN_100E -> 8

            else -> 2
        }
    }

    @JvmStatic
    fun isSmartCloudModel(model: SoltaVoModel?): Boolean {
        return model == SoltaVoModel.IOT_SMART_CLOUD_18
                || model == SoltaVoModel.IOT_SMART_CLOUD_32
                || model == SoltaVoModel.IOT_SMART_CLOUD_20
    }

    @JvmStatic
    fun isEcrModel(model: SoltaVoModel?): Boolean {
        return model == SoltaVoModel.ECR_18_CLOUD || model == SoltaVoModel.ECR_10W_CLOUD
    }

    @JvmStatic
    fun isActiveModel(model: SoltaVoModel?): Boolean {
        return model == SoltaVoModel.ACTIVE_20_ULTRA ||
                model == SoltaVoModel.ACTIVE_32_DUO ||
                model == SoltaVoModel.ACTIVE_20_ETHERNET ||
                model == SoltaVoModel.ACTIVE_20_BUS ||
                model == SoltaVoModel.ACTIVE_20_2022 ||
                model == SoltaVoModel.ACTIVE_100_BUS ||
                model == SoltaVoModel.ACTIVE_FULL_32 ||
                model == SoltaVoModel.ACTIVE_8W
    }

    /**
     * Covers the three SmartCloud models plus ECR_10W_CLOUD and the three QC models; this is not
     * the same set that isCloudStation checks.
     */
    @JvmStatic
    fun isCloudModel(model: SoltaVoModel?): Boolean {
        return SoltaVoHelper.isSmartCloudModel(model)
                || model == SoltaVoModel.ECR_10W_CLOUD
                || model == SoltaVoModel.QC_1001
                || model == SoltaVoModel.QC_1002
                || model == SoltaVoModel.QC_5001

    }

    @JvmStatic
    fun isQcModel(model: SoltaVoModel?): Boolean {
        return model == SoltaVoModel.QC_1001
                || model == SoltaVoModel.QC_1002
                || model == SoltaVoModel.QC_5001
    }

    /**
     * Reads the first three bytes as US-ASCII characters and ignores any bytes after them; the log
     * call runs before the length check.
     */
    @JvmStatic
    fun getVersionString2(bs: ByteArray): String {
        Log.d("SoltaVoHelper", "getVersionString() called with: versionBytes = ${toHexString(bs)}")
        // Fewer than three bytes throws before any character is indexed.
        if (bs.size < 3) throw IllegalArgumentException("The byte array: $bs is not a valid version")
        val versionChars = String(bs, Charsets.US_ASCII)
        val leftChar = versionChars[0]
        val rightChar = versionChars[1]
        // a third character other than '0' marks a beta build
        val graphChar =
            versionChars[2]
        val result = StringBuilder().apply {
            append(leftChar)
            append(".")
            append(rightChar)
            // Example: the characters '4','5','0' give "4.5", while '4','5','2' give "4.5b2".
            if (graphChar != '0') {
                append("b")
                append(graphChar)
            }
        }.toString()
        return result
    }

    /** The version text of three version bytes, under the names the status parsers call. */
    @JvmStatic
    fun getVersionString(bs: ByteArray): String = getVersionString2(bs)

    @JvmStatic
    fun versionFromBytes(bs: ByteArray): String = getVersionString2(bs)

    /** OTA data is read where the station's version is supported. */
    @JvmStatic
    fun isOtaSupported(soltaVo: SoltaVo): Boolean = isVersionSupported(soltaVo)

    /** Panel users are managed on the cloud models, as every tab's menu decides. */
    @JvmStatic
    fun supportsUserManagement(model: SoltaVoModel?): Boolean = isCloudModel(model)

    /** The QC models are the gate controllers (they get only the gate tab). */
    @JvmStatic
    fun isGateModel(model: SoltaVoModel?): Boolean = isQcModel(model)

    /**
     * True only when the station is non-null and its model maps to group 8.
     */
    @JvmStatic
    fun isVulcanStation(station: SoltaVo?): Boolean {
        return station != null && getStationGroup(station) == 8
    }

    /**
     * Model by model, either accepts any non-blank version or requires a minimum version; a model
     * not listed, including null, gives false.
     */
    @JvmStatic
    fun isVersionSupported(soltaVo: SoltaVo): Boolean {
        val version: String = soltaVo.version ?: return false
        if (version.isBlank()) return false
        // The return statements inside run leave the whole function, so a version branch returns
        // isVersionAtLeast directly. Example: ACTIVE_20_BUS with "6.4" gives false.
        return soltaVo.run {
            when (model) {
                SoltaVoModel.ACTIVE_100_BUS,
                SoltaVoModel.ACTIVE_32_DUO,
                SoltaVoModel.ACTIVE_20_BUS,
                SoltaVoModel.ACTIVE_20_2022 -> {
                    return isVersionAtLeast(version, "6.5")
                }

                SoltaVoModel.QC_1001,
                SoltaVoModel.QC_1002,
                SoltaVoModel.QC_5001,
                SoltaVoModel.ACTIVE_8W,
                SoltaVoModel.VULCAN_100E -> {
                    true
                }

                SoltaVoModel.ACTIVE_FULL_32 -> {
                    true
                }

                SoltaVoModel.IOT_SMART_CLOUD_20 -> {
                    true
                }

                SoltaVoModel.IOT_SMART_CLOUD_32 -> {
                    return isVersionAtLeast(version, "4.2")
                }

                SoltaVoModel.ECR_10W_CLOUD -> {
                    true
                }

                else -> false
            }
        }
    }
    
    /**
     * Same table as isVersionSupported except that the three QC models are not listed, so for them
     * it gives false where isVersionSupported gives true.
     */
    @JvmStatic
    fun isVersionCompatible(soltaVo: SoltaVo): Boolean {
        val version: String = soltaVo.version ?: return false
        if (version.isBlank()) return false
        return soltaVo.run {
            when (model) {
                SoltaVoModel.ACTIVE_100_BUS,
                SoltaVoModel.ACTIVE_32_DUO,
                SoltaVoModel.ACTIVE_20_BUS,
                SoltaVoModel.ACTIVE_20_2022 -> {
                    return isVersionAtLeast(version, "6.5")
                }

                SoltaVoModel.ACTIVE_8W,
                SoltaVoModel.VULCAN_100E -> {
                    true
                }

                SoltaVoModel.ACTIVE_FULL_32 -> {
                    true
                }

                SoltaVoModel.IOT_SMART_CLOUD_20 -> {
                    true
                }

                SoltaVoModel.IOT_SMART_CLOUD_32 -> {
                    return isVersionAtLeast(version, "4.2")
                }

                SoltaVoModel.ECR_10W_CLOUD -> {
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Needs at least "major.minor" digits before any letter; without a '.', the index [1] throws,
     * and non-digit text makes toInt throw. Example: "5.4b2" becomes "5.4" and gives true, and
     * "4.9" gives false.
     */
    @JvmStatic
    fun isVersion54OrNewer(version: String): Boolean {
        val versionNo = extractNumericPrefix(version).split(".")
        return versionNo[0].toInt() > 5 || (versionNo[0].toInt() == 5 && versionNo[1].toInt() >= 4)
    }

    /**
     * Compares numerically and only on the first two parts, so "4.10" is at least "4.2", and
     * "4.2.9" counts the same as "4.2".
     */
    @JvmStatic
    fun isVersionAtLeast(alarmVersion: String, minimumVersion: String): Boolean {
        val versionNo = extractNumericPrefix(alarmVersion).split(".")
        val minimumVersionNo = extractNumericPrefix(minimumVersion).split(".")
        // A major number that is higher wins; a major that is equal falls through to minor >=
        // minimum minor.
        return versionNo[0].toInt() > minimumVersionNo[0].toInt() || (
                versionNo[0].toInt() == minimumVersionNo[0].toInt() &&
                        versionNo[1].toInt() >= minimumVersionNo[1].toInt())
    }

    /**
     * Models in the list return true without reading the version; for any other model the version
     * must be non-null and have at least three characters, or !! or substring throws.
     */
    @JvmStatic
    fun isVersionWithElectrifier2(soltaVo: SoltaVo): Boolean {
        Log.d("SoltaVoHelper", "isVersionWithElectrifier() called with: soltaVo = [${soltaVo}]")

        val modelsWithElectrifier = listOf(
            SoltaVoModel.ACTIVE_20_ULTRA,
            SoltaVoModel.ACTIVE_32_DUO,
            SoltaVoModel.ACTIVE_20_ETHERNET,
            SoltaVoModel.ACTIVE_20_BUS,
            SoltaVoModel.ACTIVE_20_2022,
            SoltaVoModel.ACTIVE_100_BUS,
            SoltaVoModel.ECR_18_CLOUD
        )

        if (soltaVo.model in modelsWithElectrifier) {
            return true
        } else {
            val version = soltaVo.version!!
            val major: Int
            val minor: Int

            // modelos bus usam dígitos decimais na versão; os demais, hexadecimais
            val byte = if (soltaVo.model == SoltaVoModel.ACTIVE_100_BUS || soltaVo.model == SoltaVoModel.ACTIVE_20_BUS) {
                // Reads character 0 as the major number and character 2 as the minor number,
                // skipping the separator at index 1. Example: "3.5" gives 3*10+5 = 35.
                major = version.substring(0, 1).toInt() * 10    // parse as decimal
                minor = version.substring(2, 3).toInt()
                major + minor
            } else {
                // Hex digits let a major number above 9 fit in one character. Example: "B.2" gives
                // 11*10+2 = 112.
                major = version.substring(0, 1).toInt(16) * 10  // parse as hex
                minor = version.substring(2, 3).toInt(16)
                major + minor
            }

            // The threshold is picked by model, and models without a branch give false.
            return when (soltaVo.model) {
                SoltaVoModel.ACTIVE_20_ULTRA,
                SoltaVoModel.ACTIVE_32_DUO,
                SoltaVoModel.ACTIVE_20_ETHERNET -> {
                    byte >= 35 // 3.5
                }
                SoltaVoModel.ACTIVE_20_BUS,
                SoltaVoModel.ACTIVE_100_BUS -> {
                    byte >= 40 // 4.0
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * True only when the station is non-null and its model maps to group 7 in getModelGroup.
     */
    @JvmStatic
    fun isEcrStation(station: SoltaVo?): Boolean {
        return station != null && getStationGroup(station) == 7
    }

    /**
     * The match is exact and case-sensitive; several spellings lead to the same model, and null or
     * unknown text gives null.
     */
    @JvmStatic
    fun parseSoltaVoModel(modelString: String?): SoltaVoModel? {
        Log.d("SoltaVoHelper", "stringToSoltaVoModel() called with: modelString = [$modelString]")
        if (modelString == null) return null
        return when (modelString) {
            "Active 20" -> SoltaVoModel.ACTIVE_20_ULTRA
            "active8w" -> SoltaVoModel.ACTIVE_8W
            "active8ultra" -> SoltaVoModel.ACTIVE_8_ULTRA
            "Active 100 Bus" -> SoltaVoModel.ACTIVE_100_BUS
            "ECR 10W" -> SoltaVoModel.ECR_10W_CLOUD
            "active20bus" -> SoltaVoModel.ACTIVE_20_BUS
            "active32duo" -> SoltaVoModel.ACTIVE_32_DUO
            "qc1001" -> SoltaVoModel.QC_1001
            "qc1002" -> SoltaVoModel.QC_1002
            "qc5001" -> SoltaVoModel.QC_5001
            "vulcano100e" -> SoltaVoModel.VULCAN_100E
            "ecr10wcloud" -> SoltaVoModel.ECR_10W_CLOUD
            "sc18" -> SoltaVoModel.IOT_SMART_CLOUD_18
            "sc20" -> SoltaVoModel.IOT_SMART_CLOUD_20
            "sc32" -> SoltaVoModel.IOT_SMART_CLOUD_32
            "active20ultra" -> SoltaVoModel.ACTIVE_20_ULTRA
            "active20ethernet" -> SoltaVoModel.ACTIVE_20_ETHERNET
            "ECR 18 Plus" -> SoltaVoModel.ECR_18_CLOUD
            "active100bus" -> SoltaVoModel.ACTIVE_100_BUS
            "active202022" -> SoltaVoModel.ACTIVE_20_2022
            "QC 1001" -> SoltaVoModel.QC_1001
            "QC 1002" -> SoltaVoModel.QC_1002
            "QC 5001" -> SoltaVoModel.QC_5001
            "SmartCloud 18" -> SoltaVoModel.IOT_SMART_CLOUD_18
            "SmartCloud 20" -> SoltaVoModel.IOT_SMART_CLOUD_20
            "SmartCloud 32" -> SoltaVoModel.IOT_SMART_CLOUD_32
            "activefull32" -> SoltaVoModel.ACTIVE_FULL_32
            "Active 20 Bus" -> SoltaVoModel.ACTIVE_20_BUS
            "Active 32 Duo" -> SoltaVoModel.ACTIVE_32_DUO
            "ecr18cloud" -> SoltaVoModel.ECR_18_CLOUD
            else -> null
        }
    }

    /**
     * Each byte becomes two lowercase hex digits with no separator, since the appended empty
     * strings add nothing. Example: bytes 0x0a and 0xff give "0aff".
     */
    @JvmStatic
    fun toHexString(bs: ByteArray): String {
        val hexString = buildString {
            append("")
            bs.forEachIndexed { index, byte ->
                if (index + 1 > 1) {
                    append("")
                }
                // A negative byte is formatted as unsigned in 8 bits, so -1 prints as "ff" rather
                // than a longer value.
                append(String.format("%02x", byte))
            }
            append("")
        }
        return hexString
    }


    /**
     * Checks the station's model against five fixed models.
     */
    @JvmStatic
    fun isCloudStation(station: SoltaVo): Boolean {
        return station.model == SoltaVoModel.IOT_SMART_CLOUD_20
                || station.model == SoltaVoModel.IOT_SMART_CLOUD_32
                || station.model == SoltaVoModel.ECR_10W_CLOUD
                || station.model == SoltaVoModel.QC_5001
                || station.model == SoltaVoModel.VULCAN_100E
    }

    /**
     * Keeps every character, including digits, dots and other non-letters, up to the first letter.
     * Example: "4.2b1" gives "4.2", and text that starts with a letter gives an empty string.
     */
    @JvmStatic
    fun extractNumericPrefix(version: String): String {
        val result = StringBuilder()
        for (char in version) {
            if (char.isLetter()) {
                break
            }
            result.append(char)
        }
        return result.toString()
    }

    /**
     * Works on the model's type string instead of the enum, so the match depends on
     * SoltaVoModel.type values being equal.
     */
    @JvmStatic
    fun isTypeVersionSupported(
        stationModelType: String?,
        alarmVersion: String?
    ): Boolean {
        // A null version gives false even for types that would otherwise pass.
        if (alarmVersion != null) {
            // These types pass with any non-null version, without parsing it.
            if ((stationModelType == SoltaVoModel.ECR_10W_CLOUD.type)
                || (stationModelType == SoltaVoModel.IOT_SMART_CLOUD_20.type)
                || (stationModelType == SoltaVoModel.ACTIVE_20_2022.type)
                || (stationModelType == SoltaVoModel.QC_1001.type)
                || (stationModelType == SoltaVoModel.QC_1002.type)
                || (stationModelType == SoltaVoModel.QC_5001.type)
                || (stationModelType == SoltaVoModel.ACTIVE_8W.type)
                || (stationModelType == SoltaVoModel.VULCAN_100E.type)
            ) {
                return true
            }

            // Only the two types below are checked against the minimum version "4.2"; every other
            // type gives false.
            if (stationModelType == SoltaVoModel.IOT_SMART_CLOUD_32.type) {
                return isVersionAtLeast(alarmVersion, "4.2")
            } else
                if (stationModelType == SoltaVoModel.IOT_SMART_CLOUD_18.type) {
                    return isVersionAtLeast(alarmVersion, "4.2")
                }
        }

        return false
    }


}
