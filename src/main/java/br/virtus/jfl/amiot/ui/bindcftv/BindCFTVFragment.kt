/*
 * Shows a list of CFTV devices fetched through a view model, lets the user pick one, and hands the
 * picked serial back to the previous navigation destination. Fragment arguments seed the selected
 * and DVR serials before the first fetch. A successful result fills a sorted list or shows an
 * empty-state message, while a failure opens a dialog whose listener runs the fetch again. The
 * current choice lives in viewModel.selectedSerial, which the item click listener, the adapter
 * highlight and the finish button all share.
 */
package br.virtus.jfl.amiot.ui.bindcftv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.adapter.BindCFTVViewAdapter
import br.virtus.jfl.amiot.domain.Device

import br.virtus.jfl.amiot.BaseFragment

import br.virtus.jfl.amiot.databinding.BindCFTVBinding

import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment

import java.text.Collator

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

import br.virtus.amiot.utils.ViewUtils

import viewmodel.BindCFTVViewModel

class BindCFTVFragment : BaseFragment() {

    @OptIn(KoinInternalApi::class)
    private val viewModel: BindCFTVViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<BindCFTVViewModel>()
    }

    /**
     * Starts empty and is filled by handleDevicesResult once a fetch succeeds.
     */
    private var adapter: BindCFTVViewAdapter = BindCFTVViewAdapter(arrayListOf())

    private var binding: BindCFTVBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BindCFTVBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.cftvDevicesRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter.apply {
            setOnItemClickListener { device: Device? ->
                val serialNumber = device?.serialNumber ?: ""
                viewModel.selectedSerial.value = serialNumber
            }
        }
        binding!!.cftvDevicesRecyclerView.adapter = adapter

        // Missing arguments become empty strings, so the view model never receives a null from
        // here.
        viewModel.selectedSerial.value = arguments?.getString("SelectedDvrSerial") ?: ""
        viewModel.dvrSerial.value = arguments?.getString("DvrSerial") ?: ""

        binding!!.btFinish.setOnClickListener {
            returnSelectedSerial()
        }

        fetchDevices()
    }

    private fun fetchDevices() {
        binding!!.loading.visibility = View.VISIBLE
        // The loader stays visible until a result arrives, and each retry from the error dialog
        // calls this again to observe a fresh result.
        viewModel.fetchCFTVDevices(true).observe(viewLifecycleOwner) { result ->
            handleDevicesResult(result)
        }
    }

    private fun handleDevicesResult(result: FResult<List<Device>>) {
        ViewUtils.hide(binding!!.loading)

        // On success, serials are sorted with a default-locale Collator, so the order follows
        // locale rules rather than raw character codes. The stored selection is then reapplied so
        // the highlight survives a refetch.
        result.fold(
            onSuccess = { devices ->
                if (devices.isEmpty()) {
                    binding!!.noDeviceMessage.visibility = View.VISIBLE
                } else {
                    binding!!.noDeviceMessage.visibility = View.GONE
                }
                adapter.setDvrList(devices.sortedWith(compareBy(Collator.getInstance()) { it.serialNumber }))
                adapter.selectedDvr = viewModel.selectedSerial.value
                adapter.notifyDataSetChanged()
            },
            onFailure = {
                val fragmentManager = requireActivity().supportFragmentManager
                val config = CustomDialogFragment.Config(
                    title = getString(R.string.generic_error),
                    positiveButtonText = getString(R.string.try_again),
                    negativeButtonText = getString(R.string.dialog_cancel),
                    listener = { fetchDevices() }
                )
                val transaction = fragmentManager.beginTransaction()
                // Replace any error dialog that is still attached
                fragmentManager.findFragmentByTag("CustomDialogFragment")?.let { transaction.remove(it) }
                transaction.addToBackStack(null)
                CustomDialogFragment(config).show(transaction, "CustomDialogFragment")
            }
        )
    }

    private fun returnSelectedSerial() {
        val selectedSerial = viewModel.selectedSerial.value
        // A null or empty selection both return "", while a selection such as "ABC" is returned
        // unchanged.
        if (selectedSerial?.isNotEmpty() == true) {
            setResultAndPop(selectedSerial)
        } else {
            setResultAndPop("")
        }
    }

    // Hands the chosen serial back to the previous destination
    private fun setResultAndPop(serial: String) {
        // If there is no previous entry, nothing is stored, but navigateUp still runs.
        findNavController().previousBackStackEntry?.savedStateHandle?.set("SelectedCftvDeviceSerialResult", serial)
        findNavController().navigateUp()
    }
}
