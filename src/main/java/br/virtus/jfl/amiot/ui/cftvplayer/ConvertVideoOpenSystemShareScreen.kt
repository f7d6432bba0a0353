/*
 * Wraps the fragment's openSystemShareScreen as a function object that takes a Uri and a String.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri

internal class ConvertVideoOpenSystemShareScreen(private val receiver: CFTVPlaybackFragment) :
    Function2<Uri, String, Unit> {
  override fun invoke(p1: Uri, p2: String) {
    receiver.openSystemShareScreen(p1, p2)
  }
}
