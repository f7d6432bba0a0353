/*
 * Loads notifications in a coroutine, groups them by calendar day and publishes one flat list
 * where each day's header precedes its notifications, newest day first, while loadingVisibility
 * and emptyStateVisibility drive the spinner and empty state. It also serves CFTV lookups as
 * LiveData: the serials of stored devices and the camera numbers of one device.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.repository.NotificationRepository
import br.virtus.jfl.amiot.domain.DvrAssociationType
import br.virtus.jfl.amiot.domain.StickyItem
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.NotificationEntityMapper

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.SortedMap
import java.util.TreeMap

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationsViewModel(
    private val notificationRepository: NotificationRepository,
    private val localCftvHikvisionDataSource: LocalCFTVHikvisionDataSource,
) : ViewModel() {

    val notificationsLiveData = MutableLiveData<List<StickyItem>>()
    val loadingVisibility = MutableLiveData<Int>()
    val emptyStateVisibility = MutableLiveData<Int>()

    /**
     * Adds the IO dispatcher to the ViewModel scope's context, so the liveData blocks below run
     * off the main thread.
     */
    val backgroundContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO

    fun loadNotifications() {
        // These use value, not postValue, so loadNotifications must be called on the main thread;
        // the empty state is hidden before each load.
        loadingVisibility.value = View.VISIBLE
        emptyStateVisibility.value = View.GONE

        GlobalScope.launch {
            val result = notificationRepository.getNotifications()

            when (result) {
                is FResult.Success -> {
                    val data = result.data
                    if (!data.isNullOrEmpty()) {
                        // Group the notifications by day, newest day first, each day followed by its notifications
                        val dateAndNotifications: MutableMap<Date, ArrayList<StickyItem>> =
                            HashMap()

                        data.forEach { entity ->
                            val date = entity.messageDate
                            val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy")
                            // Formatting to dd/MM/yyyy and parsing back drops the time of day, so
                            // 09:05 and 14:30 on one day both become that day's midnight and share
                            // a key; a null messageDate throws here.
                            val stringDate = sdf.format(Date(date!!.time))
                            val onlyDate = sdf.parse(stringDate)

                            // Date equality compares milliseconds, so same-day entries find one
                            // list: the first creates it, later ones append.
                            if (!dateAndNotifications.keys.contains(onlyDate)) {
                                val notifications: ArrayList<StickyItem> = ArrayList()
                                notifications.add(
                                    NotificationEntityMapper.toNotification(entity)
                                )
                                dateAndNotifications[onlyDate] = notifications
                            } else {
                                (dateAndNotifications[onlyDate] as ArrayList<StickyItem>).add(
                                    NotificationEntityMapper.toNotification(entity)
                                )
                            }
                        }

                        val notificationsWithStickyDate = ArrayList<StickyItem>()
                        val sorted: SortedMap<Date, ArrayList<StickyItem>> =
                            TreeMap(reverseOrder())
                        sorted.putAll(dateAndNotifications)
                        sorted.forEach { (date, notifications) ->
                            val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy")
                            val stringDate = sdf.format(Date(date!!.time))
                            val onlyDate = sdf.parse(stringDate)

                            // Each day adds a StickyDateItem then its notifications newest first,
                            // e.g. days 12 and 11 with two and one items give header12, n, n,
                            // header11, n.
                            notificationsWithStickyDate.add(
                                StickyDateItem(date = onlyDate)
                            )
                            notificationsWithStickyDate.addAll(notifications.sortedWith(StickyItemDateComparator()))
                        }

                        // Only a non-empty load publishes a list; the empty and failure branches
                        // keep the previous list and show the empty state.
                        notificationsLiveData.postValue(notificationsWithStickyDate)
                    } else {
                        emptyStateVisibility.postValue(View.VISIBLE)
                    }
                }
                else -> {
                    emptyStateVisibility.postValue(View.VISIBLE)
                }
            }

            // Reached after each branch, so the spinner hides on success, empty data and failure
            // alike.
            loadingVisibility.postValue(View.GONE)
        }
    }

    fun fetchCFTVDevices(): LiveData<List<String>> = liveData(backgroundContext) {
        // Emits once with the serial numbers of all locally stored devices.
        val result = localCftvHikvisionDataSource.fetchDevices().map { it.serialNumber }
        emit(result)
    }

    fun fetchCFTVCameras(serial: String, dvrAssociationType: DvrAssociationType?): LiveData<List<Int>> =
        liveData(backgroundContext) {
            // Camera-type associations yield no camera numbers
            val cameraNumbers = if (dvrAssociationType == DvrAssociationType.CAMERA) {
                emptyList()
            } else {
                // Any other association type, null included, reads the cameras stored for this
                // serial under the signed-in account's email.
                localCftvHikvisionDataSource.getCamerasBySerialAndEmail(
                    serial,
                    AccountUtils.getAccountEmail(AMApplication.applicationContext())
                ).map { it.number }
            }
            emit(cameraNumbers)
        }

}
