/*
 * Shows the visible entities of one alarm station, passed in the ALARM_SYSTEM argument, and on a
 * tap opens the home-device screen with the commands and station details for that entity.
 * onCreateView reads the station and hands it to the Koin-provided GateCommandViewModel. It then
 * fills the adapter with an optional gate row, partitions, PGMs and zones, and registers one click
 * listener per kind. Partitions, PGMs and zones share buildDeviceArguments, which reads soltaVo
 * and buildIotTopicRequest; the gate path builds its own bundle from viewModel.buildCommandId. The
 * binding lives from onCreateView to onDestroyView and is null outside that span.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.AlarmSystemEntityAdapter
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoLine
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Gate
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.GateCommandType

import commands.buildEntityCommand

import app.binding.AlarmSystemListBinding

import java.util.Locale

import kotlin.LazyThreadSafetyMode

import navigation.NavigationHelper

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

class AlarmSystemEntityListFragment : BaseFragment() {

    /**
     * Resolved from the fragment's Koin scope on first access; SYNCHRONIZED makes concurrent first
     * reads share one instance.
     */
    @OptIn(KoinInternalApi::class)
    val viewModel: GateCommandViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<GateCommandViewModel>()
    }

    /**
     * Station read from the arguments in onCreateView; it stays null when the argument is missing,
     * which leaves the list without an adapter.
     */
    var soltaVo: SoltaVo? = null

    /**
     * Only assigned when soltaVo is non-null, so reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AlarmSystemEntityAdapter

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses assume that span.
     */
    var binding: AlarmSystemListBinding? = null

    fun buildDeviceArguments(
        activeCommand: String,
        deactivateCommand: String,
        defaultName: String,
        entityName: String,
    ): Bundle {
        // These keys are shared by the partition, PGM and zone paths; defaultName fills both
        // DEFAULT_NAME and DEVICE_ENTITY_NAME, and the model label and place name may be null.
        return Bundle().apply {
            putString("ACTIVE_COMMAND", activeCommand)
            putString("DEACTIVATE_COMMAND", deactivateCommand)
            putString("DEFAULT_NAME", defaultName)
            putString("SERIAL_NUMBER", soltaVo?.serialNumber ?: "")
            putString("ENTITY_NAME", entityName)
            putString("DEVICE_ENTITY_NAME", defaultName)
            putString("ALARM_SYSTEM_MODEL", soltaVo?.model?.label)
            putString("IOT_TOPIC_REQUEST", buildIotTopicRequest())
            putString("ALARM_SYSTEM_KEY", soltaVo?.alarmUUID ?: "")
            putString("ALARM_SYSTEM_PLACE_NAME", soltaVo?.placeName)
        }
    }

    // Command topic of the current alarm station, or "" when there is none
    fun buildIotTopicRequest(): String {
        // Example: a station whose line is L, model label M and serial S yields cmd/L/M/S/app/.
        soltaVo?.let {
            val line = SoltaVoLine.getSoltaVoLine(it).line
            // Throws NullPointerException when the station has no model.
            val modelLabel = it.model!!.label
            val serialNumber = it.serialNumber

            return "cmd/$line/$modelLabel/$serialNumber/app/"
        }

        return ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AlarmSystemListBinding.inflate(inflater, container)
        // A missing arguments bundle or key leaves soltaVo null.
        arguments?.apply {
            soltaVo = getParcelable<SoltaVo>("ALARM_SYSTEM")
        }
        // The view model gets the same station, possibly null, before the listeners that read
        // viewModel.stationCode and buildCommandId are set up.
        viewModel.soltaVo = soltaVo
        // Without a station nothing below runs, so the RecyclerView gets no adapter or layout
        // manager.
        soltaVo?.let {
            adapter = AlarmSystemEntityAdapter()
            (binding!!.alarmList as RecyclerView).layoutManager = LinearLayoutManager(context)

            // QC models get a gate row, added before partitions, PGMs and zones.
            if (SoltaVoHelper.isQcModel(soltaVo?.model)) {
                adapter.addGate(Gate())
            }

            // Hidden entries are dropped; a null list skips the add call.
            soltaVo?.partitions?.filter { !it.hidden }?.let { it ->
                adapter.addPartitions(it)
            }

            soltaVo?.pgms?.filter { !it.hidden }?.let { it ->
                adapter.addPgms(it)
            }

            // ECR_18_CLOUD stations never list zones, hidden or not.
            if (soltaVo?.model != SoltaVoModel.ECR_18_CLOUD) {
                soltaVo?.zones?.filter { !it.hidden }?.let { it ->
                    adapter.addZones(it)
                }
            }

            // Both commands use the station code and the lowercased entity code; only the final
            // flag differs, true for activate and false for deactivate.
            adapter.setOnPartitionItemClickListener {
                it?.apply {
                    val activeCommand = buildEntityCommand(
                        viewModel.stationCode, code.name.toLowerLocale(), true
                    )
                    val deactivateCommand = buildEntityCommand(
                        viewModel.stationCode, code.name.toLowerLocale(), false
                    )

                    val entityName = code.name.toLowerLocale()
                    val defaultName = name
                    // Inside with, this is the bundle, passed to navigate with no nav options.
                    with(buildDeviceArguments(activeCommand, deactivateCommand, defaultName, entityName)) {
                        NavigationHelper.findNavController(this@AlarmSystemEntityListFragment).navigate(
                            R.id.action_alarmSystemEntityListFragment_to_homeDeviceFragment, this, null
                        )
                    }

                    Log.e("PartitionHomeDevice", "$activeCommand, $deactivateCommand")
                }
            }

            // Gates carry four command IDs from the view model instead of an activate/deactivate
            // pair, and the bundle is built inline rather than through buildDeviceArguments.
            adapter.setOnGateItemClickListener {
                it?.apply {
                    val openCommand = viewModel.buildCommandId(GateCommandType.OPEN)
                    val openPctCommand = viewModel.buildCommandId(GateCommandType.OPEN_WITH_PERCENTAGE)
                    val stopCommand = viewModel.buildCommandId(GateCommandType.STOP)
                    val closeCommand = viewModel.buildCommandId(GateCommandType.CLOSE)
                    // For example AUTOMATOR lowercases to automator.
                    val entityName = Entities.AUTOMATOR.name.toLowerLocale()
                    val defaultName = Entities.AUTOMATOR.defaultName

                    val args = Bundle().apply {
                        putString("OPEN_COMMAND", openCommand)
                        putString("OPEN_WITH_PERCENTAGE_COMMAND", openPctCommand)
                        putString("STOP_COMMAND", stopCommand)
                        putString("CLOSE_COMMAND", closeCommand)

                        putString("DEFAULT_NAME", defaultName)
                        putString("SERIAL_NUMBER", soltaVo?.serialNumber ?: "")
                        putString("ENTITY_NAME", entityName)
                        putString("DEVICE_ENTITY_NAME", defaultName)
                        putString("ALARM_SYSTEM_MODEL", soltaVo?.model?.label)
                        putString("IOT_TOPIC_REQUEST", buildIotTopicRequest())
                        putString("ALARM_SYSTEM_KEY", soltaVo?.alarmUUID ?: "")
                        putString("ALARM_SYSTEM_PLACE_NAME", soltaVo?.placeName)
                        // Only this path sets IS_GATE; the other paths leave the key absent.
                        putBoolean("IS_GATE", true)
                    }

                    NavigationHelper.findNavController(this@AlarmSystemEntityListFragment).navigate(
                        R.id.action_alarmSystemEntityListFragment_to_homeDeviceFragment, args, null
                    )
                    Log.e("PartitionHomeDevice", "$openCommand, $closeCommand, $openPctCommand, $stopCommand")
                }
            }

            // PGMs repeat the partition steps; only the log tag differs.
            adapter.setOnPgmItemClickListener {
                it?.apply {
                    val activeCommand = buildEntityCommand(
                        viewModel.stationCode, code.name.toLowerLocale(), true
                    )
                    val deactivateCommand = buildEntityCommand(
                        viewModel.stationCode, code.name.toLowerLocale(), false
                    )

                    val entityName = code.name.toLowerLocale()
                    val defaultName = name
                    with(buildDeviceArguments(activeCommand, deactivateCommand, defaultName, entityName)) {
                        NavigationHelper.findNavController(this@AlarmSystemEntityListFragment).navigate(
                            R.id.action_alarmSystemEntityListFragment_to_homeDeviceFragment, this, null
                        )
                    }

                    Log.e("PgmHomeDevice", "$activeCommand, $deactivateCommand")
                }
            }

            // Zones repeat the partition steps; this listener is registered even when ECR_18_CLOUD
            // added no zones.
            adapter.setOnZoneItemClickListener {
                it?.apply {
                    val activeCommand = buildEntityCommand(
                        viewModel.stationCode, code.name.toLowerLocale(), true
                    )
                    val deactivateCommand = buildEntityCommand(
                        viewModel.stationCode, code.name.toLowerLocale(), false
                    )

                    val entityName = code.name.toLowerLocale()
                    val defaultName = name
                    with(buildDeviceArguments(activeCommand, deactivateCommand, defaultName, entityName)) {
                        NavigationHelper.findNavController(this@AlarmSystemEntityListFragment).navigate(
                            R.id.action_alarmSystemEntityListFragment_to_homeDeviceFragment, this, null
                        )
                    }

                    Log.e("ZoneHomeDevice", "$activeCommand, $deactivateCommand")
                }
            }

            with(binding!!) {
                (alarmList as RecyclerView).adapter = adapter
                adapter.notifyDataSetChanged()
            }
        }

        // Returns the root even when no station was given.
        return binding!!.root
    }

    override fun onDestroyView() {
        (binding?.alarmList as? RecyclerView)?.adapter = null
        binding = null
        super.onDestroyView()
    }


    companion object {
        const val FLAG_NONE = 0

        /**
         * Lowercases with the device's default locale, so entity names in commands and arguments
         * follow that locale's case rules.
         */
        fun String.toLowerLocale(): String {
            return this.lowercase(Locale.getDefault())
        }
    }
}
