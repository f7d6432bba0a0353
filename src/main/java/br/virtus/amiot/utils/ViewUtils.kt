package br.virtus.amiot.utils

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Visibility and permission checks the screens share.
 */
object ViewUtils {

    /**
     * True when every permission is granted; a null context has none.
     */
    @JvmStatic
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean =
        context != null && permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}

fun View.hide() = ViewUtils.hide(this)

fun View.show() = ViewUtils.show(this)
