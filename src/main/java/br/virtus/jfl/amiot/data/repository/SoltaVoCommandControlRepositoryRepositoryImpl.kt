/*
 * Implements the SoltaVo command repository by building byte frames and sending them through the
 * shared AlarmStationController. Most methods follow one pattern. They check
 * controller.isConnected and signal that a send is in progress. They take the controller's status
 * command and cast its target station to SoltaVo to get its group. Then they pack the frame, call
 * sendBytes and queue a voice prompt on SoundPlayer. A missing connection, a null status command
 * or any thrown exception ends in controller.connectionLost. editTask and editHoliday instead set
 * commandPending, show a 30-second wait and store a slice of the frame in pendingData. PGM calls
 * go straight to the controller.
 */
package br.virtus.jfl.amiot.data.repository

import android.util.Log

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.service.asString
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.amiot.utils.SoltaVoCommandType
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.GateCommandType
import br.virtus.amiot.utils.PanicType
import br.virtus.amiot.utils.SoundPlayer

import arm.ArmCommand
import armaway.ArmAwayCommand
import armstay.ArmStayCommand
import connection.AlarmStationController.getAlarmStation
import connection.AlarmStationController.getAppContext
import connection.AlarmStationController.getInstance
import connection.AlarmStationController.sendBytes
import disarm.DisarmCommand
import holiday.HolidayCommand
import status.StatusCommand
import stoppanic.StopPanicCommand
import task.TaskCommand
import upgrade.UpgradeCommand

/**
 * Holds no state besides the controller reference, so every call reads connection and station
 * state from the shared controller at call time.
 */
class SoltaVoCommandControlRepositoryRepositoryImpl : SoltaVoCommandControlRepository {

    /**
     * The instance is taken once, when this object is built. getAlarmStation, getAppContext and
     * sendBytes are imported functions of the same AlarmStationController and are called directly.
     */
    private val controller = getInstance()

    /**
     * Returns whatever station the controller holds, without checking whether it is connected.
     */
    override fun getConnectedSoltaVo(): SoltaVo? {
        return getAlarmStation()
    }

    override fun inhibitZone(partition: Partition, zone: Zone) {
        try {
            // Both the not-connected branch and the null-status-command branch report the same
            // connection_lost_with_central string, so the caller cannot tell them apart.
            if (controller.isConnected()) {
                controller.notifySending()
                // The frame comes from the status command itself, with the single zone wrapped in
                // a one-element list. No cast of targetStation is needed here.
                controller.getStatusCommand()?.let {
                    sendBytes(
                        it.packInhibitZones(
                            partition,
                            listOf(zone)
                        )
                    )
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            // Any exception from the checks, the cast, the pack or sendBytes lands here. e.message
            // may be null, and it is passed as is to both Log.e and connectionLost.
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly
        }
    }

    override fun uninhibitZone(partition: Partition, zone: Zone) {
        // Sends exactly the frame that inhibitZone sends for the same partition and zone. No
        // separate frame is built for un-inhibiting.
        inhibitZone(partition, zone)
    }

    override fun upgradeSoltaVo() {
        try {
            if (controller.isConnected()) {
                controller.notifySending()
                controller.getStatusCommand()?.let {
                    // If it.targetStation is not an SoltaVo, the cast throws and the outer catch reports
                    // it through connectionLost.
                    val soltaVo = it.targetStation as SoltaVo
                    // The group is derived from the station and is the only station data passed to
                    // UpgradeCommand.pack.
                    val group = SoltaVoHelper.getStationGroup(soltaVo)
                    // A pack failure is logged and rethrown, so the outer catch reports it
                    // through connectionLost.
                    val data = try {
                        UpgradeCommand.pack(group)
                    } catch (e: Exception) {
                        Log.e("BaseFunctionalityCommand", "pack: ", e)
                        throw e
                    }
                    sendBytes(data)
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly
        }
    }

    override fun editTask(task: ScheduledTask) {
        try {
            if (controller.isConnected()) {
                // Unlike the notifySending path, this marks a pending programming command and
                // shows a wait of 30000 ms (30 s) with the sending_programming message.
                controller.commandPending = true
                controller.callbacks?.showWaitingMessage(
                    30000L,
                    getAppContext().resources.getString(R.string.sending_programming)
                )
                controller.getStatusCommand()?.let {
                    val soltaVo = it.targetStation as SoltaVo
                    val group = SoltaVoHelper.getStationGroup(soltaVo)
                    // A pack failure here yields an empty array instead of rethrowing. The
                    // copyOfRange below then throws on the negative start index, and the outer
                    // catch reports it through connectionLost, so nothing is sent.
                    val data = try {
                        TaskCommand.pack(group, task)
                    } catch (e: Exception) {
                        Log.e("BaseFunctionalityCommand", "pack: ", e)
                        ByteArray(0)
                    }
                    // Keeps five bytes, from index size-6 up to but not including the last byte.
                    // Example: a 20-byte frame stores indices 14 to 18. It is set before
                    // sendBytes, and any frame shorter than 6 bytes throws here.
                    controller.pendingData = data.copyOfRange(data.size - 6, data.size - 1)
                    sendBytes(data)
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly
        }
    }

    override fun editHoliday(holiday: Holiday) {
        try {
            if (controller.isConnected()) {
                controller.commandPending = true
                controller.callbacks?.showWaitingMessage(
                    30000L,
                    getAppContext().resources.getString(R.string.sending_programming)
                )
                controller.getStatusCommand()?.let {
                    val soltaVo = it.targetStation as SoltaVo
                    val group = SoltaVoHelper.getStationGroup(soltaVo)
                    // As in editTask, a failed pack gives an empty array instead of rethrowing.
                    val data = try {
                        HolidayCommand.pack(group, holiday)
                    } catch (e: Exception) {
                        Log.e("BaseFunctionalityCommand", "pack: ", e)
                        ByteArray(0)
                    }
                    // Unlike editTask, the frame is sent before pendingData is set. An empty frame
                    // from a failed pack therefore reaches sendBytes before copyOfRange throws.
                    sendBytes(data)
                    // Keeps three bytes, from index size-4 up to but not including the last byte.
                    // Example: a 12-byte frame stores indices 8, 9 and 10.
                    controller.pendingData = data.copyOfRange(data.size - 4, data.size - 1)
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly
        }
    }

    override fun firePanic(panicType: PanicType) {
        try {
            if (controller.isConnected()) {
                // Called before the send. The three panic branches below call it again, and
                // GENERAL_ALARM calls notifySending as well.
                controller.notifyPanicSending()
                val statusCommand = controller.getStatusCommand()
                // Read before the null check on statusCommand, so it runs even when no frame is
                // sent. Without a location (permission denied or location off) the panic goes out
                // with none.
                val location = controller.location?.asString()
                statusCommand?.let {
                    // The frame is built before any sound is queued. A throw here skips the sound
                    // and goes to connectionLost. It is sent after the waits below, so a quick
                    // reply closes them.
                    val frame = it.packPanicCommand(panicType, location)

                    // Each known panic type gets its own sound. The three panic types trigger a
                    // second notifyPanicSending. GENERAL_ALARM uses notifySending instead.
                    when (panicType) {
                        PanicType.FIRE_PANIC -> {
                            controller.notifyPanicSending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.fire_file_name))
                        }
                        PanicType.LOUD_PANIC -> {
                            controller.notifyPanicSending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.audible_panic_file_name))
                        }
                        PanicType.MEDIC_EMERGENCY_PANIC -> {
                            controller.notifyPanicSending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.medic_emergency_file_name))
                        }
                        PanicType.GENERAL_ALARM -> {
                            controller.notifySending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.general_alarm_file_name))
                        }
                        else -> {
                            SoundPlayer.enqueue(getAppContext().getString(R.string.panic_file_name))
                        }
                    }
                    sendBytes(frame)
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly
        }
    }

    override fun stopPanic(panicType: PanicType) {
        try {
            if (controller.isConnected()) {
                // Notification happens per branch, before the send, so a quick reply closes the wait.
                controller.getStatusCommand()?.let {
                    val soltaVo = it.targetStation as SoltaVo
                    val group = SoltaVoHelper.getStationGroup(soltaVo)
                    val data = try {
                        // The panic type is passed by its code, and the argument order differs
                        // from the other pack calls: code first, then group. A pack failure is
                        // rethrown to the outer catch, so nothing is sent.
                        StopPanicCommand.pack(panicType.code, group)
                    } catch (e: Exception) {
                        Log.e("BaseFunctionalityCommand", "pack: ", e)
                        throw e
                    }
                    // Sounds and notifications are queued before the send. STOP uses
                    // notifyPanicSending, while SILENCE_ALARM and RESTART_SYSTEM use
                    // notifySending.
                    when (panicType) {
                        PanicType.STOP -> {
                            controller.notifyPanicSending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.stop_siren_file_name))
                        }
                        PanicType.SILENCE_ALARM -> {
                            controller.notifySending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.mute_file_name))
                        }
                        PanicType.RESTART_SYSTEM -> {
                            controller.notifySending()
                            SoundPlayer.enqueue(getAppContext().getString(R.string.restart_file_name))
                        }
                        else -> {
                        }
                    }
                    sendBytes(data)
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly
        }
    }

    /**
     * Delegates directly, with no connection check or try/catch here, so any exception from the
     * controller reaches the caller.
     */
    override fun activatePGM(pgm: Pgm) = controller.activate(pgm)

    /**
     * Same direct delegation as activatePGM.
     */
    override fun deactivatePGM(pgm: Pgm) = controller.deactivate(pgm)

    /**
     * Notifies before sending and queues the sound after sending, the reverse of the panic
     * methods.
     */
    override fun sendGateCommand(gateCommandType: GateCommandType) {
        try {
            if (controller.isConnected()) {
                controller.notifySending()
                controller.getStatusCommand()?.let {
                    // Index of the logged-in user as expected by the gate command frame
                    val order: Byte = when (getAlarmStation().userProfile!!.user.name) {
                        "USER_255" -> 0
                        "USER_256" -> 1
                        "USER_257" -> 2
                        "USER_258" -> 3
                        "USER_259" -> 4
                        "USER_260" -> 5
                        "USER_261" -> 6
                        "USER_262" -> 7
                        "USER_263" -> 8
                        "USER_264" -> 9
                        "MASTER_USER" -> 10
                        else -> -1
                    }.toByte()

                    // Uses getAlarmStation() directly rather than the status command's
                    // targetStation, so no cast is done here. The status command only serves as a
                    // non-null gate for this branch.
                    val command = StatusCommand.buildGateCommand(
                        gateCommandType, order, SoltaVoHelper.getStationGroup(getAlarmStation())
                    )

                    sendBytes(command)

                    // Only OPEN, SOCIAL_OPEN, STOP and CLOSE have a sound. Any other gate type is
                    // sent silently.
                    when (gateCommandType) {
                        GateCommandType.OPEN -> {
                            SoundPlayer.enqueue(getAppContext().getString(R.string.opening))
                        }
                        GateCommandType.SOCIAL_OPEN -> {
                            SoundPlayer.enqueue(getAppContext().getString(R.string.social_opening))
                        }
                        GateCommandType.STOP -> {
                            SoundPlayer.enqueue(getAppContext().getString(R.string.stopped))
                        }
                        GateCommandType.CLOSE -> {
                            SoundPlayer.enqueue(getAppContext().getString(R.string.closing))
                        }
                        else -> {
                        }
                    }
                } ?: run {
                    controller.connectionLost(
                        getAppContext().resources.getString(R.string.connection_lost_with_central)
                    )
                }
            } else {
                controller.connectionLost(
                    getAppContext().resources.getString(R.string.connection_lost_with_central)
                )
            }
        } catch (e: Exception) {
            Log.e("GeneralError", e.message, e)
            controller.connectionLost(e.message)
            // TODO: check if the exceptions are handled properly

        }
    }

    override fun sendSoltaVoCommand(
        partition: Partition,
        soltaVoCommandType: SoltaVoCommandType
    ) {
        // Each branch has its own try/catch and repeats the common pattern with a different pack
        // object. Only the sound differs between the branches.
        when (soltaVoCommandType) {
            // Arms the partition through ArmCommand. The armed sound is queued only after
            // sendBytes returns without throwing.
            SoltaVoCommandType.ARM -> {
                try {
                    if (controller.isConnected()) {
                        controller.notifySending()
                        controller.getStatusCommand()?.let {
                            val soltaVo = it.targetStation as SoltaVo
                            val group = SoltaVoHelper.getStationGroup(soltaVo)
                            val data = try {
                                ArmCommand.pack(partition, group)
                            } catch (e: Exception) {
                                Log.e("BaseFunctionalityCommand", "pack: ", e)
                                throw e
                            }
                            sendBytes(data)
                            SoundPlayer.enqueue(getAppContext().getString(R.string.armed))

                        } ?: run {
                            controller.connectionLost(
                                getAppContext().resources.getString(R.string.connection_lost_with_central)
                            )
                        }
                    } else {
                        controller.connectionLost(
                            getAppContext().resources.getString(R.string.connection_lost_with_central)
                        )
                    }
                } catch (e: Exception) {
                    Log.e("GeneralError", e.message, e)
                    controller.connectionLost(e.message)
                    // TODO: check if the exceptions are handled properly

                }
            }
            // Arm away uses ArmAwayCommand with the same armed sound as ARM.
            SoltaVoCommandType.ARM_AWAY -> {
                try {
                    if (controller.isConnected()) {
                        controller.notifySending()
                        controller.getStatusCommand()?.let {
                            val soltaVo = it.targetStation as SoltaVo
                            val group = SoltaVoHelper.getStationGroup(soltaVo)
                            val data = try {
                                ArmAwayCommand.pack(partition, group)
                            } catch (e: Exception) {
                                Log.e("BaseFunctionalityCommand", "pack: ", e)
                                throw e
                            }
                            sendBytes(data)
                            SoundPlayer.enqueue(getAppContext().getString(R.string.armed))
                        } ?: run {
                            controller.connectionLost(
                                getAppContext().resources.getString(R.string.connection_lost_with_central)
                            )
                        }
                    } else {
                        controller.connectionLost(
                            getAppContext().resources.getString(R.string.connection_lost_with_central)
                        )
                    }
                } catch (e: Exception) {
                    Log.e("GeneralError", e.message, e)
                    controller.connectionLost(e.message)
                    // TODO: check if the exceptions are handled properly

                }
            }

            // Arm stay uses ArmStayCommand with the same armed sound as ARM.
            SoltaVoCommandType.ARM_STAY -> {
                try {
                    if (controller.isConnected()) {
                        controller.notifySending()
                        controller.getStatusCommand()?.let {
                            val soltaVo = it.targetStation as SoltaVo
                            val group = SoltaVoHelper.getStationGroup(soltaVo)
                            val data = try {
                                ArmStayCommand.pack(partition, group)
                            } catch (e: Exception) {
                                Log.e("BaseFunctionalityCommand", "pack: ", e)
                                throw e
                            }
                            sendBytes(data)
                            SoundPlayer.enqueue(getAppContext().getString(R.string.armed))
                        } ?: run {
                            controller.connectionLost(
                                getAppContext().resources.getString(R.string.connection_lost_with_central)
                            )
                        }
                    } else {
                        controller.connectionLost(
                            getAppContext().resources.getString(R.string.connection_lost_with_central)
                        )
                    }
                } catch (e: Exception) {
                    Log.e("GeneralError", e.message, e)
                    controller.connectionLost(e.message)
                    // TODO: check if the exceptions are handled properly

                }
            }

            SoltaVoCommandType.DISARM -> {
                // Logged before the connection check, so it appears even when the command is not
                // sent.
                Log.d(
                    "y2.b",
                    "disarmPartition() called with: partition = [$partition]"
                )

                try {
                    if (controller.isConnected()) {
                        controller.notifySending()
                        controller.getStatusCommand()?.let {
                            val soltaVo = it.targetStation as SoltaVo
                            val group = SoltaVoHelper.getStationGroup(soltaVo)
                            val data = try {
                                DisarmCommand.pack(partition, group)
                            } catch (e: Exception) {
                                Log.e("BaseFunctionalityCommand", "pack: ", e)
                                throw e
                            }
                            sendBytes(data)
                            SoundPlayer.enqueue(getAppContext().getString(R.string.disarmed))
                        } ?: run {
                            controller.connectionLost(
                                getAppContext().resources.getString(R.string.connection_lost_with_central)
                            )
                        }
                    } else {
                        controller.connectionLost(
                            getAppContext().resources.getString(R.string.connection_lost_with_central)
                        )
                    }
                } catch (e: Exception) {
                    // Unlike the other branches, DISARM reports failures the same way but without
                    // the extra comment.
                    Log.e("GeneralError", e.message, e)
                    controller.connectionLost(e.message)
                }
            }

            else -> {
            }
        }
    }
}
