/*
 * Shows the user's alarm stations in a list and opens a chosen station's entity list. The observed
 * device list is sorted by place name with a locale Collator, kept only for IOT connection mode,
 * then filtered again to drop IOT_SMART_CLOUD_18 and unsupported type/version pairs before it goes
 * to the adapter. Tapping a station shows an alert when it lacks a saved password or a last
 * connection date; otherwise the station is passed in a Bundle under "ALARM_SYSTEM". The binding
 * exists only from onCreateView to onDestroyView.
 */
package br.virtus.jfl.amiot.cloud.mvp.voice.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AlarmSystemListBinding
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlertUtil
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.AlarmSystemAdapter
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.ui.googlevoice.AlarmSystemListViewModel
import navigation.NavigationHelper
import org.koin.android.ext.android.inject
import java.text.Collator

class AlarmSystemListFragment : BaseFragment() {

    private val viewModel: AlarmSystemListViewModel by inject()
    private var binding: AlarmSystemListBinding? = null
    private lateinit var adapter: AlarmSystemAdapter

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = AlarmSystemListBinding.inflate(inflater, container)
        // Starts with an empty list so the RecyclerView has an adapter before the first emission
        // arrives.
        adapter = AlarmSystemAdapter(listOf())
        (binding!!.alarmList as RecyclerView).layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener {
            if (it == null) return@setOnItemClickListener
            val data = Bundle()

            // Branch order matters: a blank password is reported even if the connection date is
            // also missing, and only a station with both reaches navigation.
            when {
                it.password.isNullOrBlank() -> {
                    AlertUtil.show(requireContext(), R.string.msg_alarm_station_without_saved_password)
                }

                it.lastConnectionDate == null -> {
                    AlertUtil.show(requireContext(), R.string.msg_alarm_station_not_connected)
                }

                else -> {
                    data.putParcelable("ALARM_SYSTEM", it)
                    NavigationHelper.findNavController(this).navigate(
                        R.id.action_alarmSystemListFragment_to_alarmSystemEntityListFragment,
                        data,
                        null
                    )
                }
            }
        }
        (binding!!.alarmList as RecyclerView).adapter = adapter
        adapter.notifyDataSetChanged()

        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so the
        // binding!! calls below do not run after onDestroyView nulls it.
        viewModel.fetchAlarmSystemDeviceList().observe(viewLifecycleOwner, { deviceList ->

            val placeNameComparator = PlaceNameComparator(Collator.getInstance())
            // Sorting happens before both filters, and filtering keeps relative order, so the
            // adapter receives stations still in place-name order.
            val dataOrdered = deviceList.sortedWith(placeNameComparator).filter { r ->
                connectionModeEvaluator(r)
            }
            adapter.setSoltaVoList(
                dataOrdered.filter { r ->
                    r.model != SoltaVoModel.IOT_SMART_CLOUD_18 && SoltaVoHelper.isTypeVersionSupported(
                        r.model?.type,
                        r.version
                    )
                })
            adapter.notifyDataSetChanged()

            // The empty message also appears when stations exist but every one was filtered out.
            if (adapter.alarmSystemList.isEmpty()) {
                binding!!.emptyMessage.visibility = View.VISIBLE
            } else {
                binding!!.emptyMessage.visibility = View.GONE
            }
        })
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy while the fragment instance itself may
        // live on.
        binding = null
    }

    // Only stations connected through the IoT cloud are listed
    private fun connectionModeEvaluator(station: SoltaVo): Boolean {
        return station.connectionMode == ConnectionMode.IOT
    }
}
