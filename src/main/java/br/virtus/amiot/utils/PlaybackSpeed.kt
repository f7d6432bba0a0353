/*
 * Nine playback speed values; their ordinals follow the order declared here.
 */
package br.virtus.amiot.utils

enum class PlaybackSpeed {
    X1,
    X2,
    X4,
    X8,
    X16,
    X1_2,
    X1_4,
    X1_8,
    X1_16,
}
