/*
 * Lets the user pick a command type for one scheduled task, writes the choice into the shared view
 * model's task list, then returns to the task screen. The choices come from taskCommandTypes,
 * filled earlier by the task list screen; if that value is still null the list is empty. The task
 * id comes from the TASK_ID argument and is only used later, when a command is picked.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardMenuWaitBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TaskTypeListFragment : BaseFragment() {

    private var binding: CardMenuWaitBinding? = null
    /**
     * Stays -1 without arguments; Bundle.getInt gives 0 when the key is missing.
     */
    private var taskId: Int = -1
    private val viewModel: ScheduledTasksSharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            CardMenuWaitBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val commandList = viewModel.taskCommandTypes.value

        val adapter = TaskCommandAdapter(commandList?.toMutableList() ?: mutableListOf())
        (binding!!.secondaryBinding as RecyclerView).layoutManager = LinearLayoutManager(context)

        adapter.apply {
            onCommandSelected = { selectedType ->
                viewModel.apply {
                    // Copies the list so that assigning a new list to tasks.value makes observers
                    // see a change.
                    val updatedTasks = tasks.value?.toMutableList() ?: mutableListOf()
                    val taskIndex = updatedTasks.indexOf(getTaskById(taskId))
                    // The type is set on the existing task object, which is then put back at its
                    // index.
                    val updatedTask = getTaskById(taskId)?.apply {
                        type = selectedType
                    }
                    updatedTasks[taskIndex] = updatedTask!!
                    tasks.value = updatedTasks
                }

                val bundle = Bundle()
                bundle.putInt("TASK_ID", taskId)
                NavigationHelper.getNavController(this@TaskTypeListFragment)
                    .navigate(R.id.action_taskTypeListFragment_to_taskFragment, bundle)
            }
        }
        (binding!!.secondaryBinding as RecyclerView).adapter = adapter
        adapter.notifyDataSetChanged()

        // Obtenha o ID da tarefa dos argumentos
        arguments?.let {
            // Read after the adapter is built, which works because taskId is only used inside the
            // click callback.
            taskId = it.getInt("TASK_ID")
        }
    }

    override fun onSoltaVoDisconnected(disconnected: Boolean) {
        Log.d("TaskFragment", "onSoltaVoDisconnected() called")
    }

}
