/*
 * Pairs the screenshot icon and its label so they are enabled or disabled together.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View
import android.widget.TextView

import br.virtus.jfl.amiot.R

data class ScreenshotComponent(
  val icon: View,
  val label: TextView,
) {

  fun setEnabled(enabled: Boolean) {
    icon.isEnabled = enabled
    label.isEnabled = enabled

    // The icon's parent is toggled as well, along with the dimmed alpha and the text colour.
    icon.getParentView()?.isEnabled = enabled
    icon.alpha = if (enabled) 1f else 0.5f
    label.setTextColor(
      label.context.getColor(
        if (enabled) R.color.blue else R.color.flat_disabled_text
      )
    )
  }

  override fun toString(): String {
    return "VideoScreenshotComponent: [isRecording: isEnabled: ${icon.isEnabled}]"
  }
}
