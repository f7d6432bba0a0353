/*
 * Lists the scheduled tasks of the device held in SoltaVoSession and opens the editor for a tapped
 * task. onViewCreated hands the session's soltaVo to the activity-shared
 * ScheduledTasksSharedViewModel, observes its tasks LiveData, requests a fetch, and fills
 * taskCommandTypes, which the task type screen later reads. Programming updates from the base
 * class trigger a new fetch.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerHeaderBinding
import br.virtus.amiot.utils.TaskCommandMapper
import br.virtus.amiot.utils.hideLoading
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import programming.SoltaVoSession

class TaskListFragment : BaseFragment(), ScheduledTaskAdapter.OnTaskClickListener {

    /**
     * Set in onCreateView and cleared when the view is destroyed, so it is only valid between
     * those callbacks.
     */
    private var binding: RecyclerHeaderBinding? = null
    private var adapter: ScheduledTaskAdapter? = null
    private val viewModel: ScheduledTasksSharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: RecyclerHeaderBinding =
            RecyclerHeaderBinding.inflate(inflater, container, false)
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

        (activity as AppCompatActivity).supportActionBar!!.title =
            getString(R.string.tasks)

        // When the session has no soltaVo, nothing is set up and the fragment pops itself off the
        // back stack; the lambda ends in an assignment and yields Unit, so the fallback runs only
        // in that case.
        SoltaVoSession.getInstance().getSoltaVo()?.let { soltaVo ->

            adapter = ScheduledTaskAdapter(emptyList(), requireContext(), this)
            binding!!.listView.layoutManager = LinearLayoutManager(requireContext())
            adapter?.let {
                binding!!.listView.adapter = it
                it.notifyDataSetChanged()
            }
            viewModel.soltaVo = soltaVo
            // Tied to the view lifecycle, so the observer stops when the view is destroyed; each
            // emission hides the loading indicator and replaces the adapter's list.
            viewModel.tasks.observe(viewLifecycleOwner) { tasks ->
                hideLoading()

                adapter?.let {
                    binding!!.listView.adapter = it
                    it.tasks = tasks
                }
            }
            viewModel.fetchTasks()
            // Stays null when the soltaVo has no model; TaskTypeListFragment builds its command
            // list from this value.
            viewModel.taskCommandTypes.value = viewModel.soltaVo?.model?.let {
                TaskCommandMapper.toTaskCommandTypes(
                    it
                )
            }
        } ?: NavigationHelper.getNavController(this).popBackStack()
    }

    override fun onTaskClick(task: ScheduledTask) {
        Log.d("TaskFragment", "onEditClickListener() called with: task = $task")

        val bundle = Bundle()
        // TASK_ID is the key the task screen reads the id from.
        bundle.putInt("TASK_ID", task.id)
        NavigationHelper.getNavController(this)
            .navigate(R.id.action_taskListFragment_to_taskFragment, bundle)
    }

    override fun onSoltaVoDisconnected(disconnected: Boolean) {
        Log.d("TaskFragment", "onSoltaVoDisconnected() called")
    }

    override fun onProgrammingUpdated() {
        Log.d("TaskFragment", "onProgrammingUpdated() called")
        super.onProgrammingUpdated()
        // The observer set in onViewCreated redraws the list when the fetch delivers.
        viewModel.fetchTasks()
    }
}
