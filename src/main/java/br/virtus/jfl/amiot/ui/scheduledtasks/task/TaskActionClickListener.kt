/*
 * Handles the two buttons of the task screen, chosen by actionType: 0 reads the task from the
 * views and opens the holiday list, and any other value saves. Both paths first call
 * TaskFragment.readTaskFromViews with the selected-time text. This makes the fragment's task hold
 * the form contents before the screen changes or the task goes to the edit use case.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R

class TaskActionClickListener(private val fragment: TaskFragment,
                              private val actionType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {

        when(this.actionType) {

            0 -> this.actionToCommandFragment()
            else -> this.actionSave()
        }
    }


    private fun actionSave() {

        this.fragment.binding!!.tvSelectedTime.text.also { tvSelectedTime ->

            if(tvSelectedTime.isNotBlank()) {

                // The task must be read from the views before perform, since perform receives
                // fragment.task as it stands at that moment.
                this.fragment.readTaskFromViews(tvSelectedTime)

                this.fragment.viewModel.editScheduledTaskUseCase.perform(
                    this.fragment.task
                )
            }
            else
                Toast.makeText(this.fragment.requireContext(),
                        this.fragment.getString(R.string.please_select_date),
                        Toast.LENGTH_LONG)
                        .show()
        }

        // Subscribes to the programming progress only when the task was saved
        if(this.fragment.binding!!.tvSelectedTime.text.isNotBlank())
            this.fragment.setupProgrammingObserver()
    }

    private fun actionToCommandFragment() {

        this.fragment.binding!!.tvSelectedTime.text.apply {

            // The time text is passed even when it is blank; only the save path checks it.
            this@TaskActionClickListener.fragment.readTaskFromViews(this)

            this@TaskActionClickListener.fragment
                    .findNavController()
                    .navigate(R.id.action_taskFragment_to_holidayListFragment, null, null)
        }
    }
}
