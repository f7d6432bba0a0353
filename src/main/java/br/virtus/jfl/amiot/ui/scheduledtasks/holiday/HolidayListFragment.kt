/*
 * The list works only while the session holds an alarm station. The fragment gives that station to
 * the activity-wide ScheduledTasksSharedViewModel, observes its holidays and asks it to load, and
 * each emission replaces the adapter's whole list. A reread of the programming triggers another
 * load. binding exists only between onCreateView and onDestroyView.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.holiday

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerHeaderBinding
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import programming.SoltaVoSession

/**
 * Lists the holidays of the session's alarm station. Editing one opens the holiday editor with its
 * id under "HOLIDAY_ID".
 */
class HolidayListFragment : BaseFragment(), HolidayAdapter.OnHolidayClickListener {

    /**
     * Null outside the view's lifetime, so the fragment doesn't hold a destroyed view tree.
     */
    private var binding: RecyclerHeaderBinding? = null
    private var adapter: HolidayAdapter? = null
    private val viewModel: ScheduledTasksSharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = RecyclerHeaderBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar!!.title = getString(R.string.holidays)

        // Without an alarm station in the session the screen pops itself.
        SoltaVoSession.getInstance().getSoltaVo()?.let { soltaVo ->
            val holidayAdapter = HolidayAdapter(emptyList(), requireContext(), this)
            adapter = holidayAdapter
            binding!!.listView.layoutManager = LinearLayoutManager(requireContext())
            binding!!.listView.adapter = holidayAdapter
            // The station goes to the shared view model before loadHolidays is called.
            viewModel.soltaVo = soltaVo
            // Tied to viewLifecycleOwner, so the observer goes away with the view and a recreated
            // view doesn't add a second one.
            viewModel.holidays.observe(viewLifecycleOwner) { holidays ->
                holidayAdapter.holidays = holidays
                // The whole list is replaced, so every row is redrawn.
                holidayAdapter.notifyDataSetChanged()
            }
            // Called once the observer is registered; LiveData also hands a newly active observer
            // its latest value.
            viewModel.loadHolidays()
        } ?: NavigationHelper.getNavController(this).popBackStack()
    }

    override fun onEditClick(holiday: Holiday) {
        val bundle = Bundle()
        bundle.putInt("HOLIDAY_ID", holiday.id)
        NavigationHelper.getNavController(this)
            .navigate(R.id.action_holidayListFragment_to_holidayFragment, bundle)
    }

    override fun onRemoveClick(holiday: Holiday) {
        Log.d("HolidayListFragment", "onRemoveClick() called with: holiday = $holiday")
    }

    override fun onSoltaVoDisconnected(stationSuspended: Boolean) {
        Log.d("HolidayListFragment", "onSoltaVoDisconnected() called")
    }

    /**
     * Loading again keeps the list in step with the programming just read from the panel.
     */
    override fun onProgrammingUpdated() {
        super.onProgrammingUpdated()
        viewModel.loadHolidays()
    }
}
