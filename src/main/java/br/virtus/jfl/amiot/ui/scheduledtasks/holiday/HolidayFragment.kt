/*
 * Shows one holiday from the shared view model and lets the user pick a new day and month for it,
 * then save it. onViewCreated first checks that the session has a current device, then setupTask
 * looks up the holiday by its id argument. If the device or the holiday is missing, the fragment
 * leaves before any view is filled. Otherwise setupViews wires a date picker whose confirm writes
 * a "dd/MM" text into the date view, and the finish button copies that text into the holiday and
 * passes it to the edit use case. Between onStart and onStop the fragment listens to the session
 * and refetches tasks on programming updates.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.holiday

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import app.binding.FragmentHolidayBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.material.datepicker.MaterialDatePicker
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import programming.SoltaVoSession
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class HolidayFragment : BaseFragment() {

    /**
     * Stays -1 only when there is no arguments bundle, because getInt returns 0 for a bundle that
     * lacks HOLIDAY_ID.
     */
    private var holidayId: Int = -1

    private val viewModel: ScheduledTasksSharedViewModel by sharedViewModel()

    lateinit var datePicker: MaterialDatePicker<Long>
    private var _binding: FragmentHolidayBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView; callbacks that may run later use
     * _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * Set only by setupTask on a matching id, so later code checks isInitialized before using it.
     */
    private lateinit var holiday: Holiday

    companion object {

        const val DEFAULT_FLAG = 0
    }
    /**
     * Reads only the list already cached in the view model and does no fetch. On failure it
     * navigates to the list and leaves holiday unset.
     */
    private fun setupTask() {
        arguments?.let {
            holidayId = it.getInt("HOLIDAY_ID")
        }
        if (holidayId == -1) {
            findNavController()
                .navigate(R.id.action_holidayFragment_to_holidayListFragment, null, null)
            Log.e("HolidayFragment", "setupTask: NO ID")
        } else {
            // If the list has not loaded yet, this is null and the fragment leaves even for a
            // valid id.
            val taskById = viewModel.holidays.value?.firstOrNull { it.id == holidayId }
            if (taskById == null) {
                findNavController()
                    .navigate(R.id.action_holidayFragment_to_holidayListFragment, null, null)
            } else {
                holiday = taskById
            }
        }

        if (::holiday.isInitialized) Log.d("HolidayFragment", "setupTask() called with task: $holiday")

    }

    fun setupViews() {
        // The holiday date is stored as "dd/MM"
        val sizeDay = holiday.date.substringBeforeLast("/")
        // Day and month are used only when they have exactly two digits: "25/12" gives 25 and 12,
        // while "5/12" gives day 0, so the picker falls back to today.
        val day = if (sizeDay.length == 2) sizeDay.toInt() else 0
        val sizeMonth = holiday.date.substringAfterLast("/")
        val month = if (sizeMonth.length == 2) sizeMonth.toInt() else 0

        val sizeTime: Long = if (holiday.date.length == 5 && day != 0 && month != 0) {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // Calendar months start at zero, so month 12 is set as 11.
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))
            calendar.timeInMillis
        } else {
            MaterialDatePicker.todayInUtcMilliseconds()
        }

        datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(getString(R.string.select_date))
            .setTheme(R.style.ThemeOverlay_App_DatePicker)
            .setSelection(sizeTime)
            .build()

        // Both views open the same picker instance.
        binding.llDate.setOnClickListener {
            datePicker.show(parentFragmentManager, "Select Date")
        }
        binding.textViewDataValue.setOnClickListener {
            datePicker.show(parentFragmentManager, "Select Date")
        }
        // The selection is UTC milliseconds, and formatting in UTC keeps the day from shifting in
        // zones west of UTC, so 25 December shows "25/12".
        datePicker.addOnPositiveButtonClickListener {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = it
            val sdf = SimpleDateFormat("dd/MM", requireContext().resources.configuration.locale)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val formattedDate = sdf.format(calendar.time)
            binding.textViewDataValue.text = formattedDate
        }

        // Saving without picking a date writes the stored date back unchanged.
        binding.textViewDataValue.text = holiday.date
        binding.tvName.text = holiday.name?.defaultName

        binding.btFinish.setOnClickListener {
            // The holiday is changed before perform, so it keeps the new date even if perform
            // throws and the screen stays open.
            holiday.date = binding.textViewDataValue.text.toString()
            try {
                viewModel.editHolidayUseCase.perform(holiday)
                ProgrammingNavigationLambda(this).invoke(true)
            } catch (e: Exception) {
                ErrorLogLambda(e)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current device there is nothing to edit, so the fragment leaves before it reads
        // any argument.
        if (SoltaVoSession.getInstance().getCurrentSoltaVo() == null) {
            findNavController().navigateUp()
            return
        }
        setupTask()
        // setupTask has already navigated away in this case.
        if (!::holiday.isInitialized) return

        (activity as AppCompatActivity).supportActionBar!!.setTitle(holiday.name?.defaultName)

        binding.defaultLoadingView.visibility = View.GONE
        binding.btFinish.isEnabled = true
        setupViews()

        // The observer only hides the loading view; it does not refill the holiday fields.
        viewModel.holidays.observe(viewLifecycleOwner) {
            updateUI()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentHolidayBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that a late updateUI finds null and does nothing.
        _binding = null
    }

    private fun updateUI() {
        Log.d("HolidayFragment", "updateUI() called")
        ThreadUtils.runOnUiThread {
            _binding?.defaultLoadingView?.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener is registered only while the fragment is started, so session callbacks
        // arrive only in that span.
        SoltaVoSession.getInstance().addListener(this)
    }

    override fun onStop() {
        super.onStop()
        SoltaVoSession.getInstance().removeListener(this)
    }

    override fun onProgrammingUpdated() {
        Log.d("HolidayFragment", "onProgrammingUpdated() called")
        // The refetch updates the holidays list, which triggers the observer and updateUI.
        viewModel.fetchTasks()
    }

    override fun onSoltaVoDisconnected(wasConnected: Boolean) {
        Log.d("HolidayFragment", "onSoltaVoDisconnected() called")
    }
}
