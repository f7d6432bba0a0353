/*
 * On a true result, navigates the given fragment back to the task list through its nav controller;
 * a false result does nothing.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

class ProgrammingSuccessNavigator(val fragment: TaskFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            NavigationHelper.findNavController(fragment)
                .navigate(R.id.action_taskFragment_to_taskListFragment, null, null)
        }
    }
}
