/*
 * Shows a button that opens a popup menu of playback speeds and reports the chosen speed to one
 * registered callback. Tapping the image button builds a menu from R.menu.speed_menu, shows it
 * anchored to this view, then sets a callback that forwards item selections to onMenuItemClick.
 * onMenuItemClick maps each known item id to a PlaybackSpeed and hands it through
 * notifySpeedSelected to the lambda set by setOnSpeedSelected. Until a lambda is registered,
 * selections go to an empty default and are dropped.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.speed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.PlaybackSpeed

/**
 * MenuBuilder and MenuPopupHelper are restricted AppCompat APIs, so the lint check is suppressed
 * for the whole class.
 */
@SuppressLint("RestrictedApi")
class SpeedControllerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0), PopupMenu.OnMenuItemClickListener {

    private val tag: String = "SpeedControllerView"

    // Always reports edit mode.
    override fun isInEditMode() = true

    var clickListener: OnClickListener? = null
    /**
     * Defaults to a no-op so notifySpeedSelected can call it before any listener is registered;
     * only the last lambda passed to setOnSpeedSelected is kept.
     */
    private var speedListener: (speed: PlaybackSpeed) -> Unit = { }

    init {
        inflate(context, R.layout.zoom_controller_view, this)
        isClickable = true
        isFocusable = true

        // The !! throws if the inflated layout has no view with id imageButton. A new menu and
        // popup are built on each tap, so no menu state carries over between taps.
        findViewById<View>(R.id.imageButton)!!.setOnClickListener {
            val menuBuilder = MenuBuilder(getContext()).apply {
                setCallback(object : MenuBuilder.Callback {
                    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                        return false
                    }

                    override fun onMenuModeChange(menu: MenuBuilder) {

                    }
                })
                val inflater = MenuInflater(getContext())
                inflater.inflate(R.menu.speed_menu, this)
            }
            // The anchor is the controller view itself, not the tapped button.
            val optionsMenu = MenuPopupHelper(getContext(), menuBuilder, this)
            optionsMenu.show()

            // Replacing the callback after show is what routes selections to onMenuItemClick,
            // since the first callback returns false for every item.
            menuBuilder.setCallback(object : MenuBuilder.Callback {
                override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                    return this@SpeedControllerView.onMenuItemClick(item)
                }

                override fun onMenuModeChange(menu: MenuBuilder) {
                    Log.e(tag, "onMenuModeChange ${menu.visibleItems}")
                }
            })
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Returns true only when the id matches one of the nine speed items; any other id returns
     * false without notifying the listener. For example, tapping R.id.speed1_4 sends
     * PlaybackSpeed.X1_4.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        Log.e(tag, "Item: ${item.itemId}")

        when (item.itemId) {
            R.id.speed1 -> {
                notifySpeedSelected(PlaybackSpeed.X1)
            }
            R.id.speed16 -> {
                notifySpeedSelected(PlaybackSpeed.X16)
            }
            R.id.speed1_16 -> {
                notifySpeedSelected(PlaybackSpeed.X1_16)
            }
            R.id.speed1_2 -> {
                notifySpeedSelected(PlaybackSpeed.X1_2)
            }
            R.id.speed1_4 -> {
                notifySpeedSelected(PlaybackSpeed.X1_4)
            }
            R.id.speed1_8 -> {
                notifySpeedSelected(PlaybackSpeed.X1_8)
            }
            R.id.speed2 -> {
                notifySpeedSelected(PlaybackSpeed.X2)
            }
            R.id.speed4 -> {
                notifySpeedSelected(PlaybackSpeed.X4)
            }
            R.id.speed8 -> {
                notifySpeedSelected(PlaybackSpeed.X8)
            }
            else -> return false
        }

        return true
    }
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    fun setOnSpeedSelected(listener: (speed: PlaybackSpeed) -> Unit) {
        this.speedListener = listener
    }

    /**
     * Calls the listener synchronously on the caller's thread, which for menu clicks is the UI
     * thread.
     */
    fun notifySpeedSelected(speed: PlaybackSpeed) {
        speedListener(speed)
    }
}
