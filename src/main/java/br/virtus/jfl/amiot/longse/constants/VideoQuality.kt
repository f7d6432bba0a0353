/*
 * Two stream qualities, each carrying an integer code: SD is 0, HD is 1.
 */
package br.virtus.jfl.amiot.longse.constants

enum class VideoQuality(val value: Int) {
    SD(0),
    HD(1)
}
