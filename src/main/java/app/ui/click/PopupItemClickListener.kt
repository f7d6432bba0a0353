/*
 * Handles the item chosen in a PopupMenu opened by ItemClickListener or MultiClickListener, with
 * kind deciding how adapter and subject are cast: 0 for CompanyAssociationAdapter, 1 for
 * EmployeeAdapter, 2 for SoltaVoAdapter, 3 for ScheduledTaskAdapter and any other value for
 * SoltaVoUsersAdapter. Each branch compares the item id with the ids of the menu its opener
 * inflated and forwards the subject to one adapter callback or listener. Every branch returns
 * false, so the click is always reported as not consumed.
 */
package app.ui.click

import android.util.Log
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.adapter.CompanyAssociationAdapter
import br.virtus.jfl.amiot.billing.ui.adapter.EmployeeAdapter
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.Employee
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.ui.home.SoltaVoAdapter
import br.virtus.jfl.amiot.ui.scheduledtasks.task.ScheduledTaskAdapter
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersAdapter

// Popup menu item handler shared by several adapters; [kind] selects which handler runs.
class PopupItemClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val subject: Any,
    private val kind: Int,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> { // CompanyAssociationAdapter
                // menu_remove fires the removal callback
                val adapter = adapter as CompanyAssociationAdapter
                val association = subject as Association
                // Any other item id does nothing.
                if (item.itemId == R.id.menu_remove) {
                    adapter.onItemClick?.invoke(association)
                    return false
                }
                return false
            }
            1 -> { // EmployeeAdapter
                // delete → onMenuClick, edit → onItemClick
                val adapter = adapter as EmployeeAdapter
                val employee = subject as Employee
                // Ids other than delete and edit match no case, so no callback runs.
                when (item.itemId) {
                    R.id.home_device_menu_delete -> {
                        adapter.onMenuClick?.invoke(employee)
                    }
                    R.id.home_device_menu_edit ->
                        adapter.onItemClick?.invoke(employee)
                }
                return false
            }
            2 -> { // SoltaVoAdapter (menu_stations)
                // edit / delete actions on the station
                val adapter = adapter as SoltaVoAdapter
                val station = subject as SoltaVo
                // menu_edit goes to onOverflowClick and menu_delete to onDeleteClick; any other id
                // is ignored.
                if (item.itemId == R.id.menu_edit) {
                    adapter.onOverflowClick?.invoke(station)
                } else if (item.itemId == R.id.menu_delete) {
                    adapter.onDeleteClick?.invoke(station)
                }
                return false
            }
            3 -> { // ScheduledTaskAdapter (menu_task)
                // only the edit item is handled
                val adapter = adapter as ScheduledTaskAdapter
                val task = subject as ScheduledTask
                if (item.itemId == R.id.menu_edit_item) {
                    // iterationListener is called without a null check, unlike the optional
                    // callbacks in the other branches.
                    adapter.iterationListener.onTaskClick(task)
                    return false
                }
                return false
            }
            else -> { // SoltaVoUsersAdapter (menu_generic)
                // edit / remove dispatch to the adapter's listener
                val adapter = adapter as SoltaVoUsersAdapter
                val user = subject as SoltaVoUser
                // The first matching id wins; ids other than edit and remove do nothing.
                when {
                    item.itemId == R.id.menu_edit_item ->
                        adapter.listener.onEditClicked(user)
                    item.itemId == R.id.menu_remove_item -> {
                        Log.i("ChildRVAdapter", "onMenuItemClick: ${user.name}")
                        adapter.listener.onDeleteClicked(user)
                    }
                }
                // Returned whether or not an id matched.
                return false
            }
        }
    }
}
