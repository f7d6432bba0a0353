/*
 * Stores the chosen PTZ speed as its position in the label array, then reapplies it.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.content.SharedPreferences

/**
 * For labels [Low, Medium, High], picking Medium stores 1; an unknown label stores -1.
 */
fun CamerasLivePreviewFragment.ptzSpeedSelectedListener(ptzSpeedsArray: Array<String>): (String) -> Unit =
    {
        ptzSpeed = ptzSpeedsArray.indexOf(it)
        val editor: SharedPreferences.Editor =
            context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
        editor.putInt("pref_ptz_speed", ptzSpeed!!)
        editor.apply()
        updatePtzSpeed()
    }
