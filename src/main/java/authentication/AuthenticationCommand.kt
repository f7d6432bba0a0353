package authentication

import android.util.Log

import protocol.PanelCommand
import app.protocol.Group2Frame

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.authentication.errorhandler.AttemptsErrorProcessor
import br.virtus.jfl.amiot.communication.authentication.errorhandler.ErrorProcessor
import br.virtus.jfl.amiot.communication.authentication.errorhandler.ErrorProcessorFactory
import br.virtus.jfl.amiot.communication.authentication.errorhandler.ExtendedErrorProcessor
import br.virtus.jfl.amiot.communication.authentication.errorhandler.PasswordErrorProcessor
import br.virtus.jfl.amiot.communication.authentication.errorhandler.PermissionErrorProcessor
import br.virtus.jfl.amiot.communication.authentication.errorhandler.PositionOneErrorProcessor
import br.virtus.jfl.amiot.communication.authentication.errorhandler.ProgramErrorProcessor
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.FrameCodec

import java.sql.SQLException

import payload.PayloadSource
import payload.PrimaryPayloadSource
import payload.SecondaryPayloadSource

import programming.SoltaVoSession
import programming.CrcManager

class AuthenticationCommand(soltaVo: SoltaVo) : PanelCommand<SoltaVo>(soltaVo) {

        /**
         * Verifies if the response received is valid. When the user is authenticated the central returns
         * the letter T in response.
         *
         * @param command The command executed.
         * @param response The response from alarm station.
         * @return [Boolean] True when the code is T, otherwise False.
         */
        override fun isAccepted(command: Int, response: ByteArray): Boolean {

            //For commands 2, 5, 7 and 8 the state letter is at position 44 on QC-5001 and at position 46 on other models, otherwise at position 32
            if (!(
                            command == 2
                                    || command == 5
                                    || command == 7
                                    || command == 8
                            ))
                // Any command other than 2, 5, 7 or 8 reads the fixed position 32, so every
                // response must be at least 33 bytes or indexing throws.
                return response[32].toInt().toChar() == 'T'
            else if (SoltaVoSession.getInstance().getSoltaVo().model === SoltaVoModel.QC_5001)
                // The model comes from the static session station, not from the station passed to
                // the constructor.
                return response[44].toInt().toChar() == 'T'
            else
                return response[46].toInt().toChar() == 'T'
        }


        @Throws(SQLException::class)
        override fun applyResponse(command: Int, response: ByteArray) {

            // Both casts throw ClassCastException if the inherited fields hold other types.
            val session = attachedSession as SoltaVoSession
            val station = targetStation as SoltaVo
            val stationModel: SoltaVoModel? = session.getCurrentStation().model

            //In 100_E And QC-5001 Model the authentication response is a status frame
            if (stationModel === SoltaVoModel.QC_5001 || stationModel === SoltaVoModel.VULCAN_100E) {
                // Only these two models update the user profile here, and they skip the version
                // check entirely.
                updateUserProfile(command, response)
                saveSoltaVo()
                //Calls onAuthenticated method of callback interface
                session.onAuthenticated()
                session.requestStatusUpdate()
                //In ACTIVE_100_BUS only versions 4.5 and above are supported
            } else if (stationModel === SoltaVoModel.ACTIVE_100_BUS) {
                // Letters are stripped before decimal parsing, so "4.5b2" becomes "4.52" with
                // major 4 and minor 52, which passes the check.
                val version = session.getCurrentStation().version!!.filter { it.isLetter().not() }
                val versionNumbers = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                val majorVersion = versionNumbers[0].toInt()

                // The minor part is read only when the major is exactly 4, so a single-part
                // version with a major above 4 still passes.
                if (majorVersion > 4 || (majorVersion == 4 && versionNumbers[1].toInt() >= 5)) {


                    //Update the alarm station information in database
                    saveSoltaVo()
                    //Calls onAuthenticated method of callback interface
                    session.onAuthenticated()
                    session.requestStatusUpdate()

                } else {
                    session.onOldFirmwareDetected(session.getCurrentStation().version)
                    session.onConnectionError()
                    Log.d(
                            "AuthenticationCommand",
                            "processResponse: version connecting-ACTIVE_100_BUS-" + station.version
                    )
                }
                //In rest of models only versions 4.5 and above are supported, version parts are hexadecimal
            } else {
                val version = session.getCurrentStation().version!!
                val versionNumbers = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                // Parts are parsed as hexadecimal, so "4.A" gives minor 10 and "4.5b2" gives minor
                // 0x5B2, both passing; a part holding other letters throws NumberFormatException.
                val majorVersion = versionNumbers[0].toInt(16)

                if (majorVersion > 4 || majorVersion == 4 && versionNumbers[1].toInt(16) >= 5) {
                    //Only versions 4.5 and above are supported
                    //Update the alarm station information in database
                    saveSoltaVo()
                    //Calls onAuthenticated method of callback interface
                    session.onAuthenticated()

                    when {
                        // Only a direct connection authenticated with command 1 sends a status
                        // command; every other case refreshes the station data instead.
                        station.connectionMode === ConnectionMode.DIRECT && command == 1 -> try {
                            if (session.isConnected()) {
                                // A missing status command is reported as a lost connection, the
                                // same as a dropped link.
                                if (session.getStatusCommand() != null) {
                                    //Sends the status command
                                    CrcManager(station)
                                    val protocolVersion = SoltaVoHelper.getStationGroup(station)
                                    val model = station.model
                                    val stationVersion = station.version
                                    val statusCommand: ByteArray =
                                            if (!stationVersion.isNullOrBlank()
                                                    && model === SoltaVoModel.ACTIVE_20_2022
                                                    && SoltaVoHelper.isVersionAtLeast(stationVersion, "5.0")) {
                                                // ACTIVE_20_2022 from version 5.0 gets a fixed frame
                                                // instead of one built by a payload source.
                                                Group2Frame.wrap(byteArrayOf(68, FrameCodec.highByte(7920), FrameCodec.lowByte(7920), 4))
                                            } else {
                                                // Protocol versions other than 1 or 2 throw, and the
                                                // catch below turns that into connectionLost with
                                                // the exception message.
                                                val payloadSource: PayloadSource = when (protocolVersion) {
                                                    1 -> PrimaryPayloadSource()
                                                    2 -> SecondaryPayloadSource()
                                                    else -> throw InvalidProtocolException()
                                                }
                                                payloadSource.build()
                                            }
                                    SoltaVoSession.sendBytes(statusCommand)
                                } else
                                    session.connectionLost(
                                            SoltaVoSession.getAppContext().getResources().getString(R.string.connection_lost_with_central)
                                    )
                            } else {
                                session.connectionLost(
                                        SoltaVoSession.getAppContext().getResources().getString(R.string.connection_lost_with_central)
                                )
                            }
                        } catch (e: Exception) {
                            Log.e("GeneralError", e.message, e)
                            session.connectionLost(e.message)
                        }
                        else -> session.requestStatusUpdate()

                    }

                } else {

                    session.onOldFirmwareDetected(version)
                    session.onConnectionError()
                    Log.d(
                            "AuthenticationCommand",
                            "processResponse: version connecting-NOT-ACTIVE-100" + station.version
                    )
                }
            }
        }


        /**
         * Update user profile with information extracted from response.
         *
         * @param command The command executed.
         * @param response The response from alarm station.
         */
        fun updateUserProfile(command: Int, response: ByteArray) {
            //Get the current alarm station.
            val station = targetStation as SoltaVo

            // Create the user profile when the station has none.
            var userProfile: UserProfile? = station.userProfile
            if (userProfile == null) {
                userProfile = UserProfile()
                station.userProfile = userProfile
            }

            //The position of the user id in the response depends on the model.
            val userIdPosition: Int = when (station.model) {
                // Models not listed get -1: their replies name no user (see below).
                SoltaVoModel.IOT_SMART_CLOUD_32, SoltaVoModel.IOT_SMART_CLOUD_20, SoltaVoModel.IOT_SMART_CLOUD_18, SoltaVoModel.ECR_10W_CLOUD, SoltaVoModel.QC_1001, SoltaVoModel.QC_1002 -> 24
                SoltaVoModel.QC_5001 -> 48
                else -> -1
            }
            if (userIdPosition > 0) {
                //Load user identifier depending on the command used in the authentication process.
                var user: Entities? = null
                when (command) {
                    // Only the low nibble is used; values 11 to 15 yield no user.
                    6, 7 -> user = when (response[userIdPosition].toInt() and 0x0F) {
                        0 -> Entities.MASTER_USER
                        1 -> Entities.USER_255
                        2 -> Entities.USER_256
                        3 -> Entities.USER_257
                        4 -> Entities.USER_258
                        5 -> Entities.USER_259
                        6 -> Entities.USER_260
                        7 -> Entities.USER_261
                        8 -> Entities.USER_262
                        9 -> Entities.USER_263
                        10 -> Entities.USER_264
                        else -> null
                    }
                    4 -> user = when (response[userIdPosition].toInt() and 0x0F) {
                        0 -> Entities.MASTER_USER
                        1 -> Entities.USER_1
                        2 -> Entities.USER_2
                        3 -> Entities.USER_3
                        4 -> Entities.USER_4
                        5 -> Entities.USER_5
                        6 -> Entities.USER_6
                        7 -> Entities.USER_7
                        8 -> Entities.USER_8
                        9 -> Entities.USER_9
                        10 -> Entities.USER_10
                        else -> null
                    }
                }

                // The profile is never null here because it was created above; the user is set to
                // null for commands other than 4, 6 or 7.
                userProfile!!.setUser(user)
                val userByCode = if (user != null) station.getUserByCode(user) else null
                if (userByCode != null) {
                    // Permissions are replaced only when a matching user exists, otherwise the
                    // previous permissions stay.
                    userProfile.setPermissions(userByCode)
                }
            }

            // The models whose replies name no user (groups 1, 2, 3, 5, the Active 8W and the Vulcano
            // 100E) connect with the panel's password: the user is the master, with the rights the
            // master user is given.
            if (userIdPosition < 0) {
                userProfile!!.setUser(Entities.MASTER_USER)
                userProfile.setAdmPermissions()
            }

            // Partition setup happens only for command 4, independently of whether a user position
            // exists for the model.
            if (command == 4) {
                //Creates the partitions of the station when missing.
                Log.d("AuthenticationCommand", "createPartitions() called with: soltaVo = [$station]")
                val partitions = station.partitions!!
                Log.d("AuthenticationCommand", "createPartitions: partitions.size(): " + partitions.size)
                if (partitions.isEmpty()) {
                    // An empty station gets the two standard partitions plus the electrifier, each
                    // named with its default name.
                    for (code in arrayOf(Entities.PARTITION_1, Entities.PARTITION_2, Entities.PARTITION_ELECTRIFIER)) {
                        Log.d("AuthenticationCommand", "createPartitions: partition Name: " + code.defaultName)
                        val partition = Partition()
                        partition.setCode(code)
                        partition.setName(code.defaultName)
                        partition.setSoltaVo(station)
                        partitions.add(partition)
                    }
                } else {
                    Log.d("AuthenticationCommand", "createPartitions: partitions.size() != 0")
                    val electrifier = Entities.PARTITION_ELECTRIFIER
                    // The electrifier is added without a name when missing from an existing set;
                    // partitions 1 and 2 are never added here.
                    if (station.getPartitionByCode(electrifier) == null) {
                        val partition = Partition()
                        partition.setCode(electrifier)
                        partition.setSoltaVo(station)
                        partitions.add(partition)
                    }
                }

                // These lookups see the partitions added above only if getPartitions returns the
                // station's own list.
                val partitionOne = station.getPartitionByCode(Entities.PARTITION_1)
                val partitionTwo = station.getPartitionByCode(Entities.PARTITION_2)
                val partitionThree = station.getPartitionByCode(Entities.PARTITION_ELECTRIFIER)

                // Assumes partitions 1 and 2 exist whenever the station already had partitions;
                // otherwise these assertions throw.
                partitionOne!!.setReady(true)
                partitionTwo!!.setReady(true)
                partitionThree!!.setReady(true)
            }
        }

        /**
         * Generates and stores the alarm station CRC calculated from the answer received.
         *
         * @param command The command that was sent to the central.
         * @param response The answer received from central.
         */
        fun storeStatusFromResponse(command: Int, response: ByteArray) {
            //Generates the CRC calculated from the response received from central.
            val messageCRC: Int
            when (command) {
                // This command set differs from the one used to locate the state letter: it
                // includes 4 and 6.
                2, 4, 5, 6, 7, 8 -> {
                    messageCRC = if (SoltaVoSession.getInstance().getSoltaVo().model === SoltaVoModel.QC_5001) {
                        // The CRC is taken from two adjacent bytes, at 49 and 50 on QC-5001 and at
                        // 7 and 8 on other models.
                        FrameCodec.combineBytes(response[49], response[50])
                    } else {
                        FrameCodec.combineBytes(response[7], response[8])
                    }

                    CrcManager.setMessageCrc(messageCRC)
                }
                else -> {
                    // Any other command reads the CRC from bytes 3 and 4, so the response must be
                    // at least 5 bytes long.
                    messageCRC = FrameCodec.combineBytes(response[3], response[4])
                    CrcManager.setMessageCrc(messageCRC)
                }
            }
        }

        /** Updates the alarm station data in database.  */
        @Throws(SQLException::class)
        fun saveSoltaVo() {
            Log.d("AuthenticationCommand", "update() called")
            // Writes the station held by this command, not the session's current station.
            DatabaseHelper.getInstance().getSoltaVoDAO().update(targetStation)
        }

    /**
     * This class builds the appropriate formatted version of the response received.
     */
    object VersionFormatter {
        @JvmStatic
        fun formatVersion(command: Int?, response: ByteArray): String {
            var versionString: String

            // Check if these are supported command styles.
            if (command in 2..7) {
                // Each version byte is taken as one character, so bytes '4', '5', '2' give
                // "4.5.2".
                val versionBytes = byteArrayOf(response[3], response[4], response[5])
                versionString = "${(versionBytes[0].toInt() and 0xFF).toChar()}" +
                        "." +
                        "${(versionBytes[1].toInt() and 0xFF).toChar()}" +
                        "." +
                        "${(versionBytes[2].toInt() and 0xFF).toChar()}"

                // The first three characters hold major and minor, so this assumes
                // single-character parts.
                val versionMainNumber = versionString.substring(0, 3)
                val versionSecondNumbers
                        = versionString.substring(versionString.lastIndexOf(".") + 1)
                val positionOfB = versionString.indexOf("b")

                // A non-zero third part becomes a "b" suffix: "4.5.2" turns into "4.5b2", while
                // "4.5.0" stays as it is.
                if (!versionSecondNumbers.equals("0", ignoreCase = true) && positionOfB == -1)
                    versionString = "$versionMainNumber" + "b" + versionSecondNumbers
            } else {
                // Older responses pack the version in one byte: 0x45 gives "45", then "4.5" after
                // the dot is inserted.
                versionString = Integer.toHexString(response[2].toInt() and 0xFF)
                versionString = StringBuilder(versionString).insert(1, ".").toString()
            }

            return versionString
        }
    }

    companion object {

        /**
         * Gets the error message of a failed authentication.
         *
         * @param command Error command.
         * @param response The response from alarm station.
         * @return Returns the error message.
         */
        @JvmStatic
        fun processErrorCode(command: Int?, response: ByteArray?): String {
            val errorProcessorFactory = ErrorProcessorFactory
            val errorProcessor: ErrorProcessor

            // A null command throws NullPointerException and any unknown command throws
            // InvalidProtocolException.
            errorProcessor = when (command!!) {
                1 -> PositionOneErrorProcessor(errorProcessorFactory.getDataProvider())
                // Commands 2, 7 and 8 share the extended error layout.
                2, 7, 8 -> ExtendedErrorProcessor(errorProcessorFactory.getDataProvider())
                3 -> PasswordErrorProcessor(errorProcessorFactory.getDataProvider())
                4 -> AttemptsErrorProcessor(errorProcessorFactory.getDataProvider())
                5 -> ProgramErrorProcessor(errorProcessorFactory.getDataProvider())
                6 -> PermissionErrorProcessor(errorProcessorFactory.getDataProvider())
                else -> throw InvalidProtocolException()
            }

            // A null response throws NullPointerException before any processor reads it.
            return errorProcessor.getErrorMessage(response!!)
        }

    }
}
