/*
 * Turns the four problem bytes into Problems entries on a command. Each list holds one byte's
 * bits: the list's position picks the byte and the entry's position picks the problem, and every
 * entry equal to true calls addProblem once. Entries that are false, null or not Boolean are
 * skipped unchecked, so only set bits can throw.
 */
package app.alarm.station2

import br.virtus.jfl.amiot.domain.Problems
import protocol.BaseFunctionalityCommand

object ProblemDispatcher {
    /**
     * At most four lists are expected. A true entry in a fifth list, or past the eighth entry of
     * any list, throws IllegalArgumentException, and any problems added before it stay on the
     * command.
     */
    fun dispatchProblems(command: BaseFunctionalityCommand, bitLists: Array<out List<*>>) {
        bitLists.forEachIndexed { listIndex, bits ->
            bits.forEachIndexed { bitIndex, active ->
                if (active == true) {
                    // Example: if list 1 is true only at positions 6 and 7, BATTERY and then AC
                    // are added.
                    when (listIndex) {
                        0 -> when (bitIndex) {
                            0 -> command.addProblem(Problems.BATTERY_REMOTE_CONTROL)
                            1 -> command.addProblem(Problems.BUS_SENSOR)
                            2 -> command.addProblem(Problems.AUXILIARY_OUTPUT)
                            3 -> command.addProblem(Problems.TAMPER)
                            4 -> command.addProblem(Problems.DHCP)
                            5 -> command.addProblem(Problems.ETHERNET_CABLE)
                            6 -> command.addProblem(Problems.CELLPHONE_MODULE)
                            7 -> command.addProblem(Problems.SMS)
                            else -> throw IllegalArgumentException("Invalid index for prob1")
                        }
                        1 -> when (bitIndex) {
                            0 -> command.addProblem(Problems.ETHERNET)
                            1 -> command.addProblem(Problems.GPRS)
                            2 -> command.addProblem(Problems.TELEPHONE_LINE)
                            3 -> command.addProblem(Problems.ZONE_SHORT_CIRCUIT)
                            4 -> command.addProblem(Problems.KEYBOARD)
                            5 -> command.addProblem(Problems.BUZZER)
                            6 -> command.addProblem(Problems.BATTERY)
                            7 -> command.addProblem(Problems.AC)
                            else -> throw IllegalArgumentException("Invalid index for prob2")
                        }
                        2 -> when (bitIndex) {
                            0 -> command.addProblem(Problems.BAT_SHORT_CIRCUIT_OR_REVERSED)
                            1 -> command.addProblem(Problems.DESTINATION_IP_2)
                            2 -> command.addProblem(Problems.DESTINATION_IP_1)
                            3 -> command.addProblem(Problems.SERVER_DNS)
                            // This bit reports no problem
                            4 -> null
                            5 -> command.addProblem(Problems.BUZZER_BUS)
                            6 -> command.addProblem(Problems.PASSWORD_INVALIDATES)
                            7 -> command.addProblem(Problems.NOT_FOUND_AUTHENTICATION_WI_FI)
                            else -> throw IllegalArgumentException("Invalid index for prob3")
                        }
                        3 -> when (bitIndex) {
                            0 -> command.addProblem(Problems.SSID_NOT_FOUND)
                            1 -> command.addProblem(Problems.IP_CONFLICT)
                            2 -> command.addProblem(Problems.BUS)
                            3 -> command.addProblem(Problems.DDNS)
                            4 -> command.addProblem(Problems.NOTIFICATION)
                            5 -> command.addProblem(Problems.ETHERNET_MODULE)
                            6 -> command.addProblem(Problems.SIGNAL_LEVEL)
                            7 -> command.addProblem(Problems.MOBILE_PHONE_CHIP)
                            else -> throw IllegalArgumentException("Invalid index for prob4")
                        }
                        else -> throw IllegalArgumentException("Invalid list index")
                    }
                }
            }
        }
    }
}
