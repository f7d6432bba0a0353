package br.virtus.amiot.utils

import android.content.Context
import androidx.fragment.app.Fragment

// The names the alarm screens call for the location helpers of Extensions.kt.

val Context.isLocationEnable: Boolean
    get() = isLocationEnabled()

@JvmName("isLocationEnabledOf")
fun isLocationEnabled(context: Context): Boolean = context.isLocationEnabled()

/**
 * Asks the system to turn location on; result gets whether it is on afterwards.
 */
fun requestLocationEnable(fragment: Fragment, result: (Boolean) -> Unit) =
    fragment.openLocationRequestDialog(result)

fun Fragment.checkLocationEnabled(result: (Boolean) -> Unit) = openLocationRequestDialog(result)
