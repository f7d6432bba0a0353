/*
 * Shows one scheduled task from the shared view model so it can be edited: its time, type, weekday
 * switches and holiday flag. When the view is created, the screen needs a SoltaVo session and a
 * task found by the TASK_ID argument, or it navigates away. Otherwise it copies the task into the
 * switches and attaches listeners to the time, type, holiday and confirm controls.
 * readTaskFromViews copies the edited values back into the task. After setupProgrammingObserver
 * flags a save, the next programming update reloads the tasks and returns to the task list.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.app.TimePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentTaskBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.CheckedChangeListener
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener
import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersListener
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import programming.SoltaVoSession

class TaskFragment : BaseFragment(), SoltaVoUsersListener, AdapterView.OnItemSelectedListener {
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes the view
     * currently exists.
     */
    var binding: FragmentTaskBinding? = null
    /**
     * Koin's sharedViewModel scopes this to the host activity, so the task list is shared with the
     * other fragments of that activity.
     */
    val viewModel: ScheduledTasksSharedViewModel by sharedViewModel()
    /**
     * Stays uninitialized when setupTask finds no task, which is why onViewCreated checks
     * ::task.isInitialized before using it.
     */
    lateinit var task: ScheduledTask
    /**
     * setupProgrammingObserver sets this and onProgrammingUpdated clears it, so only the first
     * update after a save navigates.
     */
    private var waitingProgramming = false
    var taskId: Int = -1

    /**
     * Built with the fragment itself and later handed to the TimePickerDialog in setupViews.
     */
    private val timeSetListener = TaskTimeSetListener(this)

    companion object {
        private const val TAG = "TaskFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_task, container, false)

        // Every view of the layout is required; a missing one is reported by its resource name
        fun <T : View> findRequiredView(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )

        val btConfirm = findRequiredView<AppCompatButton>(R.id.btConfirm)
        val btHolidays = findRequiredView<AppCompatButton>(R.id.bt_holidays)
        // These lookups keep no result; they only check that the view exists, so a layout without
        // any of them fails here instead of later.
        findRequiredView<View>(R.id.divider36)
        findRequiredView<View>(R.id.divider37)
        findRequiredView<View>(R.id.divider38)
        findRequiredView<View>(R.id.divider49)
        val dividerHoliday = findRequiredView<View>(R.id.divider_holiday)
        findRequiredView<LinearLayout>(R.id.llFriday)
        findRequiredView<LinearLayout>(R.id.llHoliday)
        findRequiredView<LinearLayout>(R.id.llMonday)
        findRequiredView<LinearLayout>(R.id.llSaturday)
        findRequiredView<LinearLayout>(R.id.llSunday)
        findRequiredView<LinearLayout>(R.id.llThursday)
        findRequiredView<LinearLayout>(R.id.llTuesday)
        findRequiredView<LinearLayout>(R.id.llWednesday)
        findRequiredView<ConstraintLayout>(R.id.main_container)
        val switchFriday = findRequiredView<SwitchCompat>(R.id.switchFriday)
        val switchHoliday = findRequiredView<SwitchCompat>(R.id.switchHoliday)
        val switchMonday = findRequiredView<SwitchCompat>(R.id.switchMonday)
        val switchSaturday = findRequiredView<SwitchCompat>(R.id.switchSaturday)
        val switchSunday = findRequiredView<SwitchCompat>(R.id.switchSunday)
        val switchThursday = findRequiredView<SwitchCompat>(R.id.switchThursday)
        val switchTuesday = findRequiredView<SwitchCompat>(R.id.switchTuesday)
        val switchWednesday = findRequiredView<SwitchCompat>(R.id.switchWednesday)
        findRequiredView<TextView>(R.id.textView27)
        val tvSelectedTime = findRequiredView<TextView>(R.id.tvSelectedTime)
        val tvSelectedType = findRequiredView<TextView>(R.id.tvSelectedType)
        findRequiredView<TextView>(R.id.tvTime)
        findRequiredView<TextView>(R.id.tvType)
        findRequiredView<View>(R.id.viewFriday)
        findRequiredView<View>(R.id.viewHoliday)
        findRequiredView<View>(R.id.viewMonday)
        findRequiredView<View>(R.id.viewSaturday)
        findRequiredView<View>(R.id.viewSunday)
        findRequiredView<View>(R.id.viewThursday)
        findRequiredView<View>(R.id.viewTuesday)
        findRequiredView<View>(R.id.viewWednesday)
        // The binding is built by hand from the views found above; the root must be a
        // ConstraintLayout or the cast throws ClassCastException.
        binding = FragmentTaskBinding(
            root as ConstraintLayout,
            btConfirm,
            btHolidays,
            dividerHoliday,
            switchFriday,
            switchHoliday,
            switchMonday,
            switchSaturday,
            switchSunday,
            switchThursday,
            switchTuesday,
            switchWednesday,
            tvSelectedTime,
            tvSelectedType
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on, for example on the back stack.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a SoltaVo session the screen leaves at once by popping the back stack.
        if (SoltaVoSession.getInstance().getSoltaVo() != null) {
            setupTask()
            // setupTask may have started navigation without setting task; returning here keeps the
            // steps below from reading an uninitialized lateinit property.
            if (!::task.isInitialized) return
            (activity as AppCompatActivity?)!!.supportActionBar!!.title =
                task.name?.defaultName
            // populateDays runs before setupViews, so the holiday switch gets its initial state
            // before its listener is attached, and setting that state does not fire the listener.
            populateDays()
            setupViews()
            // Observing with viewLifecycleOwner ends the subscription at onDestroyView, the point
            // where binding becomes null.
            viewModel.tasks.observe(viewLifecycleOwner, {
                updateUI(it)
            })
        } else {
            NavigationHelper.findNavController(this).popBackStack()
        }
    }

    private fun updateUI(tasks: List<ScheduledTask>) {
        Log.d(TAG, "updateUI() called")
        ThreadUtils.runOnUiThread {
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.d(
            TAG,
            "onItemSelected() called with: p0 = $parent, p1 = $view, p2 = $position, p3 = $id"
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        Log.d(TAG, "onNothingSelected() called with: p0 = $parent")
    }

    override fun onEditClicked(user: SoltaVoUser) {
        Log.d(TAG, "navigateToEditSoltaVoUser() called with: user = $user")
    }

    override fun onDeleteClicked(user: SoltaVoUser) {
        Log.d(TAG, "showDeleteConfirmationDialog() called with: user = $user")
    }

    override fun onSoltaVoDisconnected(autoReconnect: Boolean) {
        Log.d(TAG, "onSoltaVoDisconnected() called")
    }

    fun setupViews() {
        // The holiday button and divider start shown or hidden to match the stored holiday flag.
        setHolidayVisible(task.holiday)
        binding!!.switchHoliday.setOnCheckedChangeListener(CheckedChangeListener(this, 4))
        val timePickerDialog = TimePickerDialog(
            requireContext(),
            R.style.ThemeOverlay_App_TimePicker,
            timeSetListener,
            task.time.substringBefore(":").let { if (it.length == 2) it.toInt() else 0 },
            task.time.substringAfter(":").let { if (it.length == 2) it.toInt() else 0 },
            true
        )
        // The dialog reads its starting hour and minute only once, when it is built above; this
        // label shows the stored time string unchanged.
        binding!!.tvSelectedTime.text = task.time
        binding!!.tvSelectedTime.setOnClickListener(
            DialogClickListener(
                timePickerDialog, 13
            )
        )
        binding!!.btHolidays.setOnClickListener(TaskActionClickListener(this, 0))
        binding!!.tvSelectedType.setOnClickListener(
            DialogClickListener(this, 14)
        )
        binding!!.tvSelectedType.text = task.type.defaultName
        binding!!.btConfirm.setOnClickListener(
            TaskActionClickListener(
                this, 1
            )
        )
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button and divider take up no layout space.
     */
    fun setHolidayVisible(visible: Boolean) {
        if (visible) {
            binding!!.btHolidays.visibility = View.VISIBLE
            binding!!.dividerHoliday.visibility = View.VISIBLE
        } else {
            binding!!.btHolidays.visibility = View.GONE
            binding!!.dividerHoliday.visibility = View.GONE
        }
    }

    fun setupTask() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so taskId keeps -1 only when the fragment
            // has no arguments at all.
            taskId = it.getInt("TASK_ID")
        }

        // With no id the screen returns to the task list and task stays uninitialized;
        // onViewCreated then stops early.
        if (taskId == -1) {
            NavigationHelper.findNavController(this)
                .navigate(R.id.action_taskFragment_to_taskListFragment, null, null)
            Log.e(TAG, "setupTask: NO ID")
        } else {
            val foundTask = viewModel.getTaskById(taskId)
            // An id that getTaskById cannot resolve leads to the same navigation back to the list.
            if (foundTask != null) {
                task = foundTask
            } else {
                NavigationHelper.findNavController(this)
                    .navigate(R.id.action_taskFragment_to_taskListFragment, null, null)
            }
        }
        // The isInitialized check keeps this log from throwing
        // UninitializedPropertyAccessException when no task was found.
        Log.d(TAG, "setupTask() called with task: ${if (::task.isInitialized) task else null}")
    }

    /**
     * Copies the stored day and holiday flags into the switches; readTaskFromViews does the
     * reverse copy.
     */
    fun populateDays() {
        binding!!.switchSunday.isChecked = task.sunday
        binding!!.switchMonday.isChecked = task.monday
        binding!!.switchTuesday.isChecked = task.tuesday
        binding!!.switchWednesday.isChecked = task.wednesday
        binding!!.switchThursday.isChecked = task.thursday
        binding!!.switchFriday.isChecked = task.friday
        binding!!.switchSaturday.isChecked = task.saturday
        binding!!.switchHoliday.isChecked = task.holiday
    }

    override fun onProgrammingUpdated() {
        Log.d(TAG, "onProgrammingUpdated() called")
        // Every programming update refreshes the shared task list, whether or not a save is
        // pending.
        viewModel.fetchTasks()
        // After a save, the next programming update from the panel returns to the task list.
        if (waitingProgramming) {
            waitingProgramming = false
            // Navigation is posted to the UI thread. If the fragment has no activity, the flag is
            // still cleared and no navigation happens.
            activity?.runOnUiThread { ProgrammingSuccessNavigator(this).invoke(true) }
        }
    }

    /** After a save, the next programming update from the panel returns to the task list. */
    fun setupProgrammingObserver() {
        // This must be set before the panel's update arrives; an update that comes earlier only
        // refreshes the list.
        waitingProgramming = true
    }

    /**
     * Writes into the task object directly. The time comes from the argument rather than from a
     * view, and the day and holiday flags come from the current switch states.
     */
    fun readTaskFromViews(time: CharSequence) {
        task.time = time.toString()
        task.sunday = binding!!.switchSunday.isChecked
        task.monday = binding!!.switchMonday.isChecked
        task.tuesday = binding!!.switchTuesday.isChecked
        task.wednesday = binding!!.switchWednesday.isChecked
        task.thursday = binding!!.switchThursday.isChecked
        task.friday = binding!!.switchFriday.isChecked
        task.saturday = binding!!.switchSaturday.isChecked
        task.holiday = binding!!.switchHoliday.isChecked
    }
}
