/*
 * Function object that navigates the holiday screen back to the holiday list when given true. Its
 * argument must be a Boolean.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.holiday

import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R

internal class ProgrammingNavigationLambda(
    private val fragment: HolidayFragment
) : (Any?) -> Unit {

    override fun invoke(isModified: Any?) {
        if (isModified as Boolean) {
            fragment.apply {
                findNavController().navigate(
                    R.id.action_holidayFragment_to_holidayListFragment, null, null
                )
            }
        }
    }
}
