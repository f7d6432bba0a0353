/*
 * Coordinate pair whose values are nullable and default to null; asString treats either null as no
 * position.
 */
package br.virtus.jfl.amiot.data.service

data class MyLocation(val lat: Double? = null, val lng: Double? = null)
