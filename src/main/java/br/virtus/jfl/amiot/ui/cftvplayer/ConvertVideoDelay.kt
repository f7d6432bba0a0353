/*
 * Each of the two functions only suspends the calling coroutine for 500 milliseconds and does
 * nothing else.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import kotlinx.coroutines.delay

internal suspend fun convertVideo() {
  delay(500L)
}

private suspend fun convertVideoDelay() {
    delay(500L)
}
