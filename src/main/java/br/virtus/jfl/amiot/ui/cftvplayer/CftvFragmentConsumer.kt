/*
 * Passes each accepted value to the stored callback; the fragment type given at construction only
 * chooses which branch runs.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import functions.ValueConsumer

class CftvFragmentConsumer(
  private val fragmentType: Int,
  private val callback: Function1<Any?, Unit>
) : ValueConsumer {

  override fun accept(value: Any?) {
    // Every branch, including an unknown type, invokes the callback with the same value.
    when (fragmentType) {
      TYPE_MAIN_CFTV_FRAGMENT -> {
        callback.invoke(value)
      }
      TYPE_CFTV_PLAYBACK_FRAGMENT -> {
        callback.invoke(value)
      }
      // any other type belongs to the cameras live preview fragment
      else -> {
        callback.invoke(value)
      }
    }
  }

  /**
   * Type codes; any other value falls to the else branch.
   */
  companion object {
    const val TYPE_MAIN_CFTV_FRAGMENT = 0
    const val TYPE_CFTV_PLAYBACK_FRAGMENT = 1
  }
}
