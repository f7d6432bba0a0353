/*
 * Reads a station's programming memory one line at a time and keeps the bytes both per line
 * (lineData) and as one block (the station's programmingData). requestProgramming sizes the block
 * and sends the first pending line. Each accepted reply goes through applyResponse, which stores
 * it, drops the line from pendingLines and calls handleResponse. handleResponse then asks for the
 * next line, starts a full read, or saves the data once the CRC matches. updateDataCompleted then
 * clears the session's commands, wait screen and flags, and may start push registration;
 * requestProgramming must run first, as it sets lineNumbers and pendingLines.
 */
package app.programming

import android.util.Log

import protocol.PanelCommand

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.connection.NewConnectionManager
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.ByteUtils
import card.frame.PushNotificationCommand

import programming.SoltaVoSession
import programming.CrcManager
import programming.ProgrammingReader
import programming.ProgrammingTask
import app.protocol2.ChannelPacket
import app.protocol2.PacketEncoder
import app.protocol2.SubCommandPacket
import app.protocol2.SubCommandPacketB
import app.protocol2.SubCommandPacketC
import app.protocol2.SubCommandPacketD
import app.protocol2.ValuePacket
import app.push.PushTopicManager
import app.push.TopicSubscription

import java.sql.SQLException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections

abstract class BaseProgrammingCommand(station: SoltaVo?) : PanelCommand<SoltaVo>(station) {

    /**
     * Lines to read, set by requestProgramming from getLines; for group 1 a line's index in this
     * list times 24 is its offset in programmingData.
     */
    lateinit var lineNumbers: List<Int>

    /**
     * When true, every line is read before the CRC is checked; when false, the CRC is checked
     * after each reply and reading stops at the first match.
     */
    var readAllLines: Boolean = false

    /**
     * Lines still awaited, in send order; the head is always the next line sent, so replies must
     * remove their line before the next send.
     */
    lateinit var pendingLines: ArrayList<Int>

    /**
     * Group 1 keys this by line number with one 24-byte entry per line; other groups key it by
     * line/16, one 16-byte slot each. A null value marks a slot that is awaited.
     */
    val lineData = linkedMapOf<Int, ByteArray?>()
    /**
     * Sizes are looked up once, when the object is built; lines missing here default to 24 bytes
     * in applyResponse but make the !! lookups elsewhere throw.
     */
    val lineSizes: Map<Int, Int> = createLineSizes(targetStation)

    private val soltaVo: SoltaVo
        get() = targetStation

    /** The station held by the command (the base field targetStation). */
    var station: SoltaVo
        get() = targetStation
        set(value) {
            targetStation = value
        }

    /**
     * The base field programmingCrc is cast here, so it must hold a CrcManager when any CRC step
     * runs.
     */
    private val crcManager: CrcManager
        get() = programmingCrc as CrcManager

    private val session: SoltaVoSession?
        get() = attachedSession as SoltaVoSession?

    var updating: Boolean = false

    /**
     * The reader passed to ProgrammingTask in saveData, built once from the station given at
     * construction.
     */
    val storage = createStorage(targetStation)

    abstract fun getLines(station: SoltaVo): List<Int>

    abstract fun createStorage(station: SoltaVo): ProgrammingReader

    abstract fun createLineSizes(station: SoltaVo): Map<Int, Int>

    abstract fun getCrcHighIndex(): Int
    abstract fun getCrcLowIndex(): Int

    /** A programming reply answers this command when it carries a line still pending. */
    override fun isAccepted(command: Int, response: ByteArray): Boolean =
        this::pendingLines.isInitialized && pendingLines.contains(lineOf(response))

    /**
     * Stores a programming line: group 1 replies are [0x88][line][24 data bytes]...; the other
     * groups ['D'][line high][line low][size][result][CRC high][CRC low][data...], where groups 7
     * and 8 echo the two size bytes they ask with (ValuePacket), so their data starts at 8. The
     * bytes go into lineData and into the station's programmingData at the line's offset.
     */
    @Throws(SQLException::class)
    override fun applyResponse(command: Int, response: ByteArray) {
        val line = lineOf(response)
        val group = SoltaVoHelper.getStationGroup(soltaVo)
        val size = lineSizes[line] ?: 24
        val start = if (group == 1) 2 else if (group == 7 || group == 8) 8 else 7
        // copyOfRange is clamped to the reply's length and copyOf(size) pads with zeros, so a
        // short reply still gives size bytes: a 20-byte group 2 reply with size 16 copies bytes 7
        // to 19 and adds three zero bytes.
        val bytes = response.copyOfRange(minOf(start, response.size), minOf(response.size, start + size)).copyOf(size)
        val offset: Int
        if (group == 1) {
            // indexOf gives -1 for an unknown line, so the offset is -24 and the copy below is
            // skipped.
            offset = lineNumbers.indexOf(line) * 24
            lineData[line] = bytes
        } else {
            // offsetOf rebuilds the line from its high and low bytes and sums the sizes of all
            // lower lines.
            offset = offsetOf(line shr 8, line and 0xFF)
            // The slots are keyed by the line's address (as clearLine nulls them and the layouts
            // read them); the offset places the bytes in programmingData.
            fillLines(line, size, bytes)
        }
        soltaVo.programmingData?.let { data ->
            if (offset >= 0 && offset < data.size) System.arraycopy(bytes, 0, data, offset, minOf(size, data.size - offset))
        }
        // Removing the line before handleResponse makes pendingLines[0] the next line to ask for.
        pendingLines.remove(line)
        handleResponse(line, response)
    }

    /**
     * Lines not read in this pass keep what the station already holds, so the reader sees its
     * whole memory when the CRC matches before every line came in.
     */
    private fun fillUnreadLines() {
        val group = SoltaVoHelper.getStationGroup(soltaVo)
        val data = soltaVo.programmingData ?: return
        var offset = 0
        // Group 1 data is laid out in list order; the other groups are laid out by ascending line,
        // matching offsetOf.
        for (line in if (group == 1) lineNumbers else lineNumbers.sorted()) {
            val size = if (group == 1) 24 else lineSizes[line] ?: 0
            // Stops at the first line that would run past the end of programmingData, so lines
            // after it stay unfilled.
            if (offset + size > data.size) break
            if (group == 1 && !lineData.containsKey(line)) lineData[line] = data.copyOfRange(offset, offset + size)
            // Only lines whose first slot (line/16) has no key are filled; a slot set to null by
            // clearLine still has its key, so it is not refilled here.
            if (group != 1 && !lineData.containsKey(line / 16)) fillLines(line, size, data.copyOfRange(offset, offset + size))
            offset += size
        }
    }

    private fun lineOf(response: ByteArray): Int =
        if (SoltaVoHelper.getStationGroup(soltaVo) == 1) response[1].toInt() and 0xFF
        else ByteUtils.combineBytes(response[1], response[2])

    fun requestProgramming() {
        Log.d(LOG_TAG, "getProgramming() called")
        val group = SoltaVoHelper.getStationGroup(soltaVo)
        // Group 3 reads no lines: an empty block is set here, and its completion comes through
        // handleResponse.
        if (group == 3) {
            soltaVo.programmingData = ByteArray(0)
        } else {

            lineNumbers = getLines(soltaVo)

            if (soltaVo.programmingData == null) {
                // Group 1 has 24 bytes per line; the other listed groups add up the per-line
                // sizes, and any other group leaves programmingData null.
                val size = when(group){
                    1 -> lineNumbers.size * 24
                    2 -> totalSize(lineNumbers)
                    4 -> totalSize(lineNumbers)
                    5 -> totalSize(lineNumbers)
                    6 -> totalSize(lineNumbers)
                    7 -> totalSize(lineNumbers)
                    8 -> totalSize(lineNumbers)
                    else -> null
                }

                if (size != null)
                    soltaVo.programmingData = ByteArray(size)
            }

            // An empty line list makes the pendingLines[0] read below throw.
            pendingLines = ArrayList(lineNumbers)

            val lineToSend = pendingLines[0]
            // In a full read every slot is cleared so handleResponse waits until none is null;
            // otherwise only the first line's slot is cleared.
            if (readAllLines) {
                lineData.clear()
                lineNumbers.forEach { clearLine(it) }
            } else {
                clearLine(pendingLines[0])
            }
            sendLine(lineToSend)

        }
    }

    /**
     * Throws if any line lacks an entry in lineSizes.
     */
    fun totalSize(lineNumbers: List<Int>): Int {
        var s = 0
        lineNumbers.indices.forEach { i ->
            s += lineSizes!![lineNumbers[i]]!!
        }
        return s
    }

    fun sendLine(integer: Int) {

        val stationGroup = SoltaVoHelper.getStationGroup(soltaVo)

        var ssize: Byte = 0

        lineSizes?.let {
            // Only the low byte of the size is sent to groups 2, 4, 5 and 6; groups 7 and 8 get
            // the whole size value.
            ssize = ByteUtils.lowByte(it[integer]!!)
        }

        val packet: PacketEncoder = when(stationGroup) {
            1 -> ChannelPacket(integer)
            2 -> SubCommandPacket(ssize, integer)
            4 -> SubCommandPacketB(ssize, integer)
            5 -> SubCommandPacketC(ssize, integer)
            6 -> SubCommandPacketD(ssize, integer)
            7 -> ValuePacket(lineSizes?.get(integer), integer)
            8 -> ValuePacket(lineSizes?.get(integer), integer)
            else -> throw InvalidProtocolException()
        }

        val data : ByteArray = try {
            packet.encode()
        } catch (e: Exception) {
            Log.e(LOG_TAG, "pack: ", e)
            ByteArray(0)
        }

        NewConnectionManager.getInstance().send(data)
    }

    /**
     * Nulls the slots that fillLines writes for this line, which marks them as awaited. With a
     * 40-byte line at 0x0120 the loop nulls slots 18, 19 and 20: i goes 16, then 33, then 50, and
     * stops because 50 is not below 39.
     */
    fun clearLine(integer: Int) {
        val stationGroup = SoltaVoHelper.getStationGroup(soltaVo)
        when (stationGroup) {
            1 -> {
                lineData[integer] = null
            }
            2,4,5,6,7,8 -> {
                val lineSize = lineSizes[integer]!!
                var lineIndex = integer / 16
                lineData[lineIndex] = null
                var i = 16
                while (i < lineSize - 1) {
                    lineIndex++
                    lineData[lineIndex] = null
                    i += 16
                    i++
                }
            }
            else -> {}
        }
    }

    @Throws(SQLException::class)
    fun handleResponse(lineNumber: Int, data: ByteArray) {

        if (SoltaVoHelper.getStationGroup(soltaVo) == 3) {

            saveData()

            updateDataCompleted()
        }
        else
        if (readAllLines) {

            // A full read goes on until no slot is null, asking again for the head of pendingLines
            // each time.
            if (lineData.containsValue(null)) {
                sendLine(pendingLines[0])
                return
            }

            saveData()

            val crcManager = crcManager
            // For groups other than 1 the reference CRC is taken from this last reply, at indexes
            // the subclass gives; group 1 compares against the message CRC already held.
            if (SoltaVoHelper.getStationGroup(soltaVo) != 1) {
                val crcHigh = data[getCrcHighIndex()]
                val crcLow = data[getCrcLowIndex()]
                val crc = ByteUtils.combineBytes(crcHigh, crcLow)
                Log.d("BaseProgrammingCommand", "getCRC() returned: $crc")
                CrcManager.setMessageCrc(crc)
            }

            val programmingData = soltaVo.programmingData
            val computedCrc = crcManager.computeCrc(programmingData)

            val crcMatches = crcManager.matchesMessageCrc(computedCrc)

            if (crcMatches) {

                crcManager.saveCrc()

                session?.let { session ->
                    synchronized(session) {
                        for (listener in session.listeners) {
                            listener.onProgrammingUpdated()
                        }
                    }
                }

                updateDataCompleted()
            } else {

                Log.i(LOG_TAG, "Getting all programming lines")
                readAllLines = true
                requestProgramming()
            }

        }
        else {
            val crcManager = crcManager
            // The running block is checked against the message CRC after every reply, so reading
            // can end before all lines arrive.
            val computedCrc = crcManager.computeCrc(soltaVo.programmingData)

            Log.i("CRC per line", "Linha: ${Integer.toHexString(lineNumber)} - Calculated CRC: $computedCrc / Message CRC: ${crcManager.messageCrc} / Match: ${crcManager.matchesMessageCrc(computedCrc)}")
            if (crcManager.matchesMessageCrc(computedCrc)) {
                // Lines not read in this pass are filled from the block the station already holds
                // before it is saved.
                fillUnreadLines()
                saveData()

                crcManager.saveCrc()

                session?.let { session ->
                    synchronized(session) {
                        for (listener in session.listeners) {
                            listener.onProgrammingUpdated()
                        }
                    }
                }

                updateDataCompleted()
            } else {
                if (pendingLines.isNotEmpty()) {
                    clearLine(pendingLines[0])
                    sendLine(pendingLines[0])
                } else {
                    Log.i(LOG_TAG, "Getting all programming lines")
                    readAllLines = true
                    requestProgramming()
                }
            }

        }
    }

    @Throws(SQLException::class)
    fun saveData() {
        // Runs ProgrammingTask with the reader, station and per-line data as one batch on the
        // station DAO.
        DatabaseHelper.getInstance().getSoltaVoDAO().callBatchTasks(ProgrammingTask(storage, soltaVo, lineData));
    }

    /**
     * Clears this command and any status command from the session. It hides the wait screen only
     * when no command is pending or the session is armed, and clears those two flags after a
     * pending command. Push registration is done only on the first completion after
     * authentication.
     */
    fun updateDataCompleted() {
        session?.let {session ->
            Log.d("y2.b", "updateDataCompleted() called")

            session.programmingCommand?.detachFrom(session)
            session.programmingCommand = null

            session.statusCommand?.let { statusCommand ->
                statusCommand.detachFrom(session)
                session.statusCommand = null

                session.callbacks?.let { v ->
                    if (!session.commandPending || session.armed) {
                        v.hideWaitScreen()
                        if (session.commandPending) {
                            session.commandPending = false
                            session.armed = false
                        }
                    }
                }

                synchronized(session) {
                    for (listener in session.listeners) {
                        listener.onStatusUpdated()
                    }
                }

                session.statusRequested = false
            }

            val station = SoltaVoSession.getInstance().getSoltaVo()

            if (session.authenticated) {
                session.authenticated = false

                // These models are marked connected at once with no push registration, and ECR
                // stations also process their pending status.
                if (station.model == SoltaVoModel.ACTIVE_8W ||
                    station.model == SoltaVoModel.ACTIVE_20_2022 ||
                    station.model == SoltaVoModel.IOT_SMART_CLOUD_20 ||
                    station.model == SoltaVoModel.ECR_10W_CLOUD ||
                    station.model == SoltaVoModel.QC_5001) {

                    session.onSoltaVoConnected()

                    if (SoltaVoHelper.isEcrStation(station))
                        session.processPendingStatus()
                }
                else {
                    // The panel pushes to this user when the profile holds its notification permission.
                    station.enabledToPush = station.userProfile?.hasReceiveNotificationsPermission() == true
                    // Read as (push allowed and FCM on) or group 3, so group 3 always registers.
                    if (station.enabledToPush && PushTopicManager.instance.fcmEnabled || SoltaVoHelper.getStationGroup(station) == 3) {
                        Log.d("y2.b", "getPushNotificationCommand() called")
                        var cmd = session.pushCommand
                        if (cmd == null) {
                            cmd = PushNotificationCommand(SoltaVoSession.getInstance().getSoltaVo())
                            cmd.attachedSession = session
                            session.pushCommand = cmd
                        }

                        val email = AccountUtils.getAccountEmail(SoltaVoSession.appContext)
                        val cognitoId = AccountUtils.getCognitoUserName(SoltaVoSession.appContext, email)
                        val sanitizedEmail = TopicSubscription.sanitizeEmail(AccountUtils.getAccountEmail(SoltaVoSession.appContext))
                        // The id is "#topic#" followed by the user name and the sanitized email;
                        // for group 3 an id over 400 characters raises a connection error instead
                        // of being sent.
                        val registrationId = "#topic#$cognitoId$sanitizedEmail"

                        if (SoltaVoHelper.getStationGroup(station) == 3 && registrationId.length > 400) {
                            session.onConnectionError()
                        } else {
                            Log.d("y2.b", "updateDataCompleted() registrationId: $registrationId")
                            cmd.sendRegistrationId(registrationId)
                        }
                    }

                    // Group 3 is not marked connected here.
                    if (SoltaVoHelper.getStationGroup(station) != 3)
                        session.onSoltaVoConnected()
                }
            } else {
                session.callbacks?.let {
                    if (!session.commandPending || session.armed) {
                        // Group 3 keeps its wait screen here but still has its pending flags
                        // cleared.
                        if (SoltaVoHelper.getStationGroup(station) != 3) it.hideWaitScreen()
                        if (session.commandPending) {
                           session.commandPending = false
                            session.armed = false
                        }
                    }
                }
            }
        }

        // Set even when no session is attached.
        updating = false
    }

    fun notifyUpdatingStarted() {
        Log.d(LOG_TAG, "notifyDataUpdatingPerformed() called")

        session?.let {session ->
            session.callbacks?.showWaitingMessage(TIMEOUT, SoltaVoSession.appContext.resources.getString(R.string.getting_alarm_station_programming))

            synchronized(session) {
                for (listener in session.listeners) {
                    listener.onUpdatingProgramming()
                }
            }
        }
        updating = true

    }

    /**
     * Takes the CRC of the current block as the message CRC and saves it, so later checks compare
     * against the data held now.
     */
    @Throws(SQLException::class)
    fun checkCrc() {
        val station = soltaVo
        val crcManager = crcManager
        val computedCrc = crcManager.computeCrc(station.programmingData)
        CrcManager.setMessageCrc(computedCrc)
        crcManager.saveCrc()
    }

    /**
     * Splits a line into 16-byte slots from slot offset/16, and pads the last one with 0xFF via
     * padLine. A 40-byte line at 0x0120 gives slot 18 (bytes 0 to 15), slot 19 (bytes 16 to 31)
     * and slot 20 (bytes 32 to 39, then eight 0xFF). Reads past the end of bytes are zero-filled
     * by copyOfRange before padding.
     */
    fun fillLines(offset: Int, size: Int, bytes: ByteArray) {

        var remaining = size
        var lineIndex = offset/16
        if (size >= 16) {
            lineData[lineIndex] = padLine(16, Arrays.copyOfRange(bytes, 0, 16))
            remaining -= 16
        } else {
            lineData[lineIndex] = padLine(size, Arrays.copyOfRange(bytes, 0, 16))
        }

        var i = 16
        while (i < size) {
            lineIndex++
            if (remaining >= 16) {
                lineData[lineIndex] = padLine(16, Arrays.copyOfRange(bytes, i, i + 16))
                remaining -= 16
            } else {
                lineData[lineIndex] = padLine(remaining, Arrays.copyOfRange(bytes, i, i + 16))
            }
            i += 16
        }
    }

    fun offsetOf(i: Int, ii: Int): Int {
        val line = i*256 + ii
        var offset = 0
        val linesList = getLines(soltaVo)
        if (linesList.size > 1)
            // Sorts the list from getLines in place; the loop relies on ascending order to stop at
            // the first line not below the target.
            Collections.sort(linesList)
        for (i in linesList.indices) {
            if (line > linesList[i]) offset += lineSizes!![linesList[i]]!!
            else break
        }
        return offset
    }

    companion object {
        private const val LOG_TAG = "BaseProgrammingCommand"

        private const val TIMEOUT = 120000L

       @JvmStatic
       fun padLine(size: Int, data: ByteArray) : ByteArray {
            val bytes = data.copyOf(16)
            var i = size
            while (i < 16) {
                bytes[i] = 0xFF.toByte()
                i++
            }
            return bytes
        }
    }
}
