/*
 * When a row's popup menu closes, this clears uiUpdatesPaused on the adapter's fragment, cast to
 * HomeFragment. Nothing happens while the fragment is null.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import android.widget.PopupMenu

class PopupDismissListener(private val adapter: SoltaVoAdapter) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu?) {
        Log.d("POPUP Closed ", "UI Unlocked")
        val fragment = adapter.fragment
        if (fragment != null) {
            (fragment as HomeFragment).uiUpdatesPaused = false
        }
    }
}
