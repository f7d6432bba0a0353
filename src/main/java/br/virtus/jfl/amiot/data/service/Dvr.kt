/*
 * Gson-mapped DVR record holding a key and a description, both as mutable strings.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class Dvr(
    @SerializedName("dvrpk")
    var dvrpk: String,
    @SerializedName("dvrdescription")
    var dvrdescription: String
)
