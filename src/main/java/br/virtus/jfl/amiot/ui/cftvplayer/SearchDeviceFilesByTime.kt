/*
 * Queries the device for recordings between startTime and endTime, clamps each file's times to
 * that window and appends it to searchResults, also adding an entry to deviceFiles per file.
 * Afterwards publishSearchResult runs on dispatcher, so an empty result becomes a playback error.
 * SDK errors and other exceptions are posted to handler as message 206, while cancellation is
 * logged and rethrown.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.os.Message
import android.util.Log
import br.virtus.amiot.utils.dayOf
import com.videogo.errorlayer.ErrorLayer
import com.videogo.exception.BaseException
import com.videogo.openapi.EzvizAPI
import com.videogo.openapi.bean.EZDeviceRecordFile
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.concurrent.CancellationException

internal suspend fun EzvizPlayer.searchDeviceFilesByTime(deviceSerial: String, cameraNo: Int, startTime: Calendar, endTime: Calendar) {
    try {
        val list = EzvizAPI.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime)

        // A null list adds nothing, but publishSearchResult still runs and reports the
        // empty-result error if searchResults holds no entries.
        list?.let {
            for (file: EZDeviceRecordFile in it) {
                // 通过与开始查询时间比较,判断是否跨天
                val startCal = file.startTime

                val start: Calendar
                val end: Calendar

                //当查询开始时间是昨天,此时设置返回查询开始时间
                start = if (startCal.dayOf != startTime.dayOf)
                    startTime
                else
                    file.startTime

                // End is clamped by millis: a file stopping at 10:30 against a 10:00 endTime is
                // stored ending at 10:00.
                end = if (file.stopTime.timeInMillis > endTime.timeInMillis)
                    endTime
                else
                    file.stopTime

                searchResults.add(TimeRange().apply {
                    this.start.timeInMillis = start.timeInMillis
                    this.end.timeInMillis  = end.timeInMillis
                    cameraType = file.cameraType
                    recordType = file.type
                })

                deviceFiles.add(TimeRange().apply {
                    this.start.timeInMillis = startTime.timeInMillis
                    this.end.timeInMillis = endTime.timeInMillis

                })

            }
        }

        withContext(dispatcher) {
            this@searchDeviceFilesByTime.publishSearchResult()
        }
    }
    catch (e: BaseException) {
        val msg = handler.obtainMessage()
        msg.what = 206
        msg.arg1 = e.errorCode;
        msg.obj = ErrorLayer.getErrorLayer(2, e.errorCode)
        Log.e(EzvizPlayer.TAG, "error on get devices videos " + e.errorCode)
        handler.sendMessage(msg)
    }
    catch (e: CancellationException) {
        Log.e(EzvizPlayer.TAG, "error on get devices videos " + e.message)
        throw e
    }
    catch( e: Exception) {
        e?.printStackTrace()
        val msg = handler.obtainMessage()
        msg.what = 206
        msg.arg1 = 11
        msg.obj = ErrorLayer.getErrorLayer(2, 11)
        Log.e(EzvizPlayer.TAG, "error on get devices videos " + e.message)
        handler.sendMessage(msg)
    }
}
