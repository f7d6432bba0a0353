/*
 * Shows a list of Problem items in a RecyclerView, one localized description per row.
 * onCreateViewHolder inflates a ProblemItemBinding for each new row. onBindViewHolder matches the
 * item's code against the Problems constants, picks a string resource and hands it to the holder,
 * which turns it into text through the application instance. The adapter works on the list it was
 * given and calls no notify method itself, so whoever changes that list must tell the
 * RecyclerView.
 */
package br.virtus.jfl.amiot.ui.tabfragment.problem

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Problem
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.databinding.ProblemItemBinding

/**
 * getItemViewType is not overridden, so every row uses the same view type and every holder comes
 * from the same layout.
 */
class ProblemAdapter(items: MutableList<Problem>) : RecyclerView.Adapter<ProblemAdapter.ProblemViewHolder>() {
    /**
     * The constructor's list is stored as passed, not copied, so items the caller adds or removes
     * show up in the next count and bind.
     */
    val items: MutableList<Problem> = items

    /**
     * Read on each layout pass; an empty list gives zero rows, and onBindViewHolder is then never
     * called.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Keeps only the description TextView taken from the binding; the binding object itself is not
     * stored in the holder.
     */
    class ProblemViewHolder(binding: ProblemItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val description: TextView = binding.problemDescription

        fun setDescriptionRes(stringRes: Int) {
            // Resolves the text through the application singleton rather than the row's context,
            // so AMApplication.instance must already be set before any row is bound.
            description.text = AMApplication.instance.getString(stringRes)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProblemViewHolder {
        // Passing parent with attach set to false lets the row take layout params from the
        // RecyclerView while leaving the attaching itself to the RecyclerView.
        val binding = ProblemItemBinding.inflate(LayoutInflater.from(parent.context),
                parent,
                false)
        return ProblemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProblemViewHolder, position: Int) {
        // The list must not shrink without a notify call, or items[position] can run past the end.
        // The first branch whose constant equals the code wins. For example, an item whose code
        // equals Problems.BATTERY gets the text of R.string.battery_problem.
        when (items[position].code) {
            Problems.SENSORS -> holder.setDescriptionRes(R.string.sensor_problem)
            Problems.BATTERY -> holder.setDescriptionRes(R.string.battery_problem)
            Problems.TAMPER -> holder.setDescriptionRes(R.string.tamper_problem)
            Problems.AC -> holder.setDescriptionRes(R.string.ac_network_problem)
            Problems.GPRS -> holder.setDescriptionRes(R.string.gprs_problem)
            Problems.ETHERNET -> holder.setDescriptionRes(R.string.ethernet_problem)
            Problems.AUXILIARY_OUTPUT -> holder.setDescriptionRes(R.string.output_aux_problem)
            Problems.SMS -> holder.setDescriptionRes(R.string.sms_problem)
            Problems.CELLPHONE_MODULE -> holder.setDescriptionRes(R.string.cell_module_problem)
            Problems.TELEPHONE_LINE -> holder.setDescriptionRes(R.string.telephone_line_problem)
            Problems.KEYBOARD -> holder.setDescriptionRes(R.string.keyboard_problem)
            // Remote control battery also has PROB_REMOTE_CONTROL_LOW_BATTERY further down, which
            // maps to a different string; each constant is matched on its own.
            Problems.BATTERY_REMOTE_CONTROL -> holder.setDescriptionRes(R.string.wireless_device_battery_problem)
            Problems.BUZZER -> holder.setDescriptionRes(R.string.sirens_problem)
            Problems.CHASSIS_PROBLEM -> holder.setDescriptionRes(R.string.problem_chassis_intrusion)
            Problems.MONITORING_PROBLEM -> holder.setDescriptionRes(R.string.problem_monitoring)
            Problems.APPLICATION_COMMUNICATION_PROBLEM -> holder.setDescriptionRes(R.string.problem_communication_application)
            Problems.BUS_SENSOR -> holder.setDescriptionRes(R.string.prob_bus_sensor_supervision)
            Problems.MONITORING_WIRELESS_SENSOR -> holder.setDescriptionRes(R.string.wireless_sensor_problem)
            Problems.DHCP -> holder.setDescriptionRes(R.string.dhcp_problem)
            Problems.ETHERNET_CABLE -> holder.setDescriptionRes(R.string.network_cable_problem)
            Problems.ZONE_SHORT_CIRCUIT -> holder.setDescriptionRes(R.string.zone_short_problem)
            Problems.EMAIL -> holder.setDescriptionRes(R.string.email_problem)
            Problems.DDNS -> holder.setDescriptionRes(R.string.ddns_problem)
            Problems.NOTIFICATION -> holder.setDescriptionRes(R.string.notification_problem)
            Problems.ETHERNET_MODULE -> holder.setDescriptionRes(R.string.ethernet_module_problem)
            Problems.SIGNAL_LEVEL -> holder.setDescriptionRes(R.string.signal_or_carrier_problem)
            Problems.MOBILE_PHONE_CHIP -> holder.setDescriptionRes(R.string.cell_chip_problem)
            Problems.IP_CONFLICT -> holder.setDescriptionRes(R.string.ip_conflict)
            Problems.SSID_NOT_FOUND -> holder.setDescriptionRes(R.string.ssid_not_found)
            Problems.NOT_FOUND_AUTHENTICATION_WI_FI -> holder.setDescriptionRes(R.string.wifi_authentication_not_found)
            Problems.PASSWORD_INVALIDATES -> holder.setDescriptionRes(R.string.invalid_wifi_password)
            Problems.AC_TEC -> holder.setDescriptionRes(R.string.ac_fault_on_theKeyboard)
            Problems.SERVER_DNS -> holder.setDescriptionRes(R.string.dns_server_problem)
            Problems.DESTINATION_IP_1 -> holder.setDescriptionRes(R.string.problem_ip_destination_1)
            Problems.DESTINATION_IP_2 -> holder.setDescriptionRes(R.string.problem_ip_destination_2)
            Problems.BAT_SHORT_CIRCUIT_OR_REVERSED -> holder.setDescriptionRes(R.string.shorted_or_reversed_battery)
            Problems.BUS -> holder.setDescriptionRes(R.string.bus)
            Problems.BUZZER_BUS -> holder.setDescriptionRes(R.string.buzzer_bus)
            Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY -> holder.setDescriptionRes(R.string.prob_wireless_sensor_low_battery)
            Problems.SUPERVISION_BUS_SENSOR -> holder.setDescriptionRes(R.string.prob_bus_sensor)
            Problems.PROB_WIRELESS_KEYBOARD_LOW_BATTERY -> holder.setDescriptionRes(R.string.prob_wireless_keyboard_low_battery)
            Problems.PROB_BUS_OUTPUT_SHORT_CIRCUIT -> holder.setDescriptionRes(R.string.prob_bus_output_short_circuit)
            Problems.SUPERVISION_BUS_SIREN -> holder.setDescriptionRes(R.string.prob_bus_siren_supervision)
            Problems.SUPERVISION_PGM -> holder.setDescriptionRes(R.string.prob_pgm_supervision)
            Problems.PROB_SIREN_OUTPUT_SHORT_CIRCUIT -> holder.setDescriptionRes(R.string.prob_siren_output_short_circuit)
            Problems.SUPERVISION_BUS_SENSOR_TAMPER -> holder.setDescriptionRes(R.string.prob_tamper_bus_sensor)
            Problems.PROB_REMOTE_CONTROL_LOW_BATTERY -> holder.setDescriptionRes(R.string.prob_remote_control_low_battery)
            Problems.SUPERVISION_DEVICE -> holder.setDescriptionRes(R.string.prob_device_supervision)
            // The three end-of-course codes each map to a separate string, so a row tells a
            // closing failure, an opening failure and a general one apart.
            Problems.CLOSING_END_OF_COURSE_FAILURE -> holder.setDescriptionRes(R.string.closing_end_of_course_failure)
            Problems.OPENING_END_OF_COURSE_FAILURE -> holder.setDescriptionRes(R.string.opening_end_of_course_failure)
            Problems.END_OF_COURSE_PROBLEM -> holder.setDescriptionRes(R.string.end_of_course_problem)
            Problems.OVERCURRENT -> holder.setDescriptionRes(R.string.overcurrent)
            Problems.ENCODER_PROBLEM -> holder.setDescriptionRes(R.string.encoder_problem)
            Problems.KEYBOARD_TAMPER -> holder.setDescriptionRes(R.string.keyboard_tamper_problem)
            Problems.GROUNDING_PROBLEM -> holder.setDescriptionRes(R.string.grounding_problem)
            // Last mapped code. A new Problems code shows no text of its own until it gets a
            // branch here and a matching string resource. Until then, because holders are
            // recycled, its row shows whatever text that holder last displayed.
            Problems.BUS_PROBLEM -> holder.setDescriptionRes(R.string.bus_problem)
            // Other codes and a missing code leave the description unchanged
            else -> {
            }
        }
    }
}
