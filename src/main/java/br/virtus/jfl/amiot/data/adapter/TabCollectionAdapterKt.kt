/*
 * Sentinel -1 for a missing tab, matching indexOf's not-found result.
 */
package br.virtus.jfl.amiot.data.adapter

const val NOT_FOUND = -1
