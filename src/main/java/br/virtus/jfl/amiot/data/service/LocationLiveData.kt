/*
 * Publishes the device position as MyLocation while the LiveData has active observers. onActive
 * first posts the last known location, then subscribes locationCallback to fused updates.
 * onInactive removes that same callback, so updates only run while the LiveData is observed.
 */
package br.virtus.jfl.amiot.data.service

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationLiveData(context: Context) : LiveData<MyLocation>() {

    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    @SuppressLint("MissingPermission")
    public override fun onActive() {
        super.onActive()
        locationClient.lastLocation.addOnSuccessListener { location: Location? ->
            location?.let {
                // A null last location leaves the current value unchanged.
                value = MyLocation(location.latitude, location.longitude)
            }
            Log.e("addOnSuccessListener","SUccess $location")
        }.addOnFailureListener { exception -> exception.printStackTrace() }
        // Looper.myLooper() must be non-null here, which holds on the main thread, where LiveData
        // calls onActive.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper()!!)
    }

    override fun onInactive() {
        super.onInactive()
        locationClient.removeLocationUpdates(locationCallback)
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult","result $locationResult")
            // Each location in a batch is set in order, so the last one in the batch becomes the
            // value.
            for (location in locationResult.locations) {
                value = MyLocation(location.latitude, location.longitude)
            }
        }
    }

    companion object {
        /**
         * This request is shared by all instances. Intervals are in milliseconds, so regular
         * updates come about every 10,000 seconds but may arrive as often as every 5 seconds.
         */
        val locationRequest: LocationRequest = LocationRequest.create().apply {
            interval = 10000000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }
}
