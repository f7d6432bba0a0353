/*
 * Formats MyLocation as "lat,lng", trimming long decimal text, or returns an empty string when
 * either coordinate is null.
 */
@file:JvmName("MyLocationKt")

package br.virtus.jfl.amiot.data.service

fun MyLocation.asString() : String {
    if(lat != null && lng != null) {
        // A latitude longer than 14 characters keeps its first 13, so -23.5505199123456 becomes
        // -23.550519912.
        val latitude = if(lat.toString().length > 14) {
            lat.toString().substring(0, 13)
        } else {
            lat.toString()
        }
        val longitude = if(lng.toString().length > 13) {
            lng.toString().substring(0, 12)
        } else {
            lng.toString()
        }
        return "$latitude,$longitude"
    }
    return ""
}
