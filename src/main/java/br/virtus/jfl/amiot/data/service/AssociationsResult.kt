/*
 * Wraps the list of Association entries read from the "associations" key.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AssociationsResult(
    @SerializedName("associations")
    val associations: List<Association>
)
