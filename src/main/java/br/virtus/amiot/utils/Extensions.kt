/*
 * Small extensions for Calendar copying, formatting and day-boundary math, keyboard hiding,
 * location checks and toasts. isLocationEnabled reads provider state directly from
 * LocationManager. openLocationRequestDialog instead asks Play Services whether the shared
 * LocationLiveData request can be met. If it can't, it runs the system resolution prompt and
 * reports the outcome through a Boolean callback. observeOnce wraps an observer so that it
 * detaches after its first value.
 */
package br.virtus.amiot.utils

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.service.LocationLiveData
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import java.util.Calendar
import java.util.UUID

fun Calendar.copy(): Calendar {
    return this.clone() as Calendar
}

fun Calendar.getDayOfMonth() = this[Calendar.DAY_OF_MONTH]

/**
 * Fields are not zero-padded, and MONTH is zero-based, hence the +1: month index 2, day 5 and
 * 9:07:03 format as "<year>35_9:7:3".
 */
fun Calendar.format() =
    "${this[Calendar.YEAR]}${(this[Calendar.MONTH] + 1)}${this.getDayOfMonth()}_${this[Calendar.HOUR_OF_DAY]}:${this[Calendar.MINUTE]}:${this[Calendar.SECOND]}"

fun FragmentActivity.hideKeyboard() {
    // runCatching swallows any failure from the system service lookup or the hide call, so this
    // never throws.
    kotlin.runCatching {
        val imm = ContextCompat.getSystemService(this, InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }
}

fun Context.isLocationEnabled(): Boolean {
    // A missing location service counts as location off.
    val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
    var gpsEnabled = false
    var networkEnabled = false

    // Each provider is checked in its own runCatching, so a failure on one leaves only that flag
    // false.
    kotlin.runCatching {
        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    kotlin.runCatching {
        networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    return gpsEnabled || networkEnabled
}

fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    // The wrapper removes itself after forwarding, so the observer gets one value, possibly the
    // one LiveData already held.
    this.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            this@observeOnce.removeObserver(this)
        }
    })
}

fun Fragment.openLocationRequestDialog(result : ((Boolean) -> Unit)?){
    val locationRequest: LocationRequest = LocationLiveData.locationRequest

    val builder = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)

    val client: SettingsClient = LocationServices.getSettingsClient(requireContext())
    val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

    // Success means current settings already satisfy the request, so no prompt is shown.
    task.addOnSuccessListener {
        result?.invoke(true)
    }.addOnFailureListener {
        // Only a resolvable failure can be fixed by the user; every other failure reports false.
        if (it is ResolvableApiException){
            // Localização desativada, ajude o usuário a ativá-la
            var resolveLauncher: ActivityResultLauncher<IntentSenderRequest>? =
                null
            // The launcher is registered only when a resolution is needed, and it starts the
            // system prompt from the exception's resolution. The fragment is past creation here,
            // so it registers on the activity's registry and unregisters once the answer is in.
            resolveLauncher = requireActivity().activityResultRegistry.register(
                "location_settings_" + UUID.randomUUID(), ActivityResultContracts.StartIntentSenderForResult()
            ) { resolveLauncher?.unregister(); result?.invoke(it.resultCode == Activity.RESULT_OK) }
            (resolveLauncher as ActivityResultLauncher<IntentSenderRequest>).launch(
                IntentSenderRequest.Builder(it.resolution).build()
            )
        } else result?.invoke(false)
    }
}

fun Calendar.resetToStartOfDay(nextDay : Boolean = false): Calendar {
    // The calendar is changed in place and returned. A lenient Calendar, the default, rolls day 31
    // plus one into the next month's first day.
    if(nextDay)
        set(Calendar.DAY_OF_MONTH, getDayOfMonth() + 1)
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    return this
}

fun Calendar.isSameTimeSlot(other : Calendar) :Boolean {
    // Only day of month, hour, minute and second are compared; month, year and milliseconds are
    // not.
    return getDayOfMonth() == other.getDayOfMonth()
            && get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY)
            && get(Calendar.MINUTE) == other.get(Calendar.MINUTE)
            && get(Calendar.SECOND) == other.get(Calendar.SECOND)
}

fun Context.showToast(string:String){
    Toast.makeText(this,string,Toast.LENGTH_LONG).show()
}
