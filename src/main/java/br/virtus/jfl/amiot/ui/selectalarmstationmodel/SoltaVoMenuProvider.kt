/*
 * Adds the alarm station toolbar menu to the model selection screen and routes its Bluetooth
 * search item to the fragment.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import br.virtus.jfl.amiot.R

class SoltaVoMenuProvider(private val fragment: SelectSoltaVoModelFragment) : MenuProvider {
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            // Returning true marks the item as handled; any other item returns false so it can be
            // handled elsewhere.
            R.id.bt_bluetooth_search_alarm_stations -> {
                this.fragment.showBluetoothSearch()

                true
            }
            else -> {
                false
            }
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_alarm_station_toolbar_actions, menu)

        val searchItem = menu.findItem(R.id.bt_bluetooth_search_alarm_stations)

        fragment.menuItem = searchItem

        // The item is visible only while the shared loading value is true; a null value hides it.
        searchItem!!.isVisible = this.fragment.sharedViewModel.loading.value ?: false
    }
}
