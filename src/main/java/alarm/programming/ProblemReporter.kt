/*
 * Turns positional boolean flag lists into problem reports on a command. reportProblems walks the
 * lists in argument order and each list by index. The list's position picks one of four fixed
 * eight-entry tables, and the flag's index picks the problem within that table. Each set flag
 * leads to one command.addProblem call, so the same flags passed twice are added twice. A set flag
 * in a fifth list or past the eighth position throws IllegalArgumentException. Clear flags are
 * never checked, so longer lists pass when their extra flags are false.
 */
package alarm.programming

import br.virtus.jfl.amiot.domain.Problems
import protocol.BaseFunctionalityCommand

object ProblemReporter {
    // Each set flag reports the problem for its list and position.
    @JvmStatic
    fun reportProblems(command: BaseFunctionalityCommand, vararg lists: List<Boolean>) {
        // Example: lists[1] with only index 6 set reports Problems.BATTERY. If a later flag
        // throws, the problems already added stay on the command.
        for (i in lists.indices) {
            val list = lists[i]
            for (j in list.indices) {
                if (list[j] == true) {
                    // The outer when keys on the list position i and the inner one on the flag
                    // index j, so reordering either the arguments or the flags changes which
                    // problem is reported.
                    val problem = when (i) {
                        0 -> when (j) {
                            0 -> Problems.BATTERY_REMOTE_CONTROL
                            1 -> Problems.BUS_SENSOR
                            2 -> Problems.AUXILIARY_OUTPUT
                            3 -> Problems.TAMPER
                            4 -> Problems.DHCP
                            5 -> Problems.ETHERNET_CABLE
                            6 -> Problems.CELLPHONE_MODULE
                            7 -> Problems.SMS
                            else -> throw IllegalArgumentException("Invalid index for prob1")
                        }
                        1 -> when (j) {
                            0 -> Problems.ETHERNET
                            1 -> Problems.GPRS
                            2 -> Problems.TELEPHONE_LINE
                            3 -> Problems.ZONE_SHORT_CIRCUIT
                            4 -> Problems.KEYBOARD
                            5 -> Problems.BUZZER
                            6 -> Problems.BATTERY
                            7 -> Problems.AC
                            else -> throw IllegalArgumentException("Invalid index for prob2")
                        }
                        2 -> when (j) {
                            0 -> Problems.BAT_SHORT_CIRCUIT_OR_REVERSED
                            1 -> Problems.DESTINATION_IP_2
                            2 -> Problems.DESTINATION_IP_1
                            3 -> Problems.SERVER_DNS
                            4 -> Problems.AC_TEC
                            5 -> Problems.BUZZER_BUS
                            6 -> Problems.PASSWORD_INVALIDATES
                            7 -> Problems.NOT_FOUND_AUTHENTICATION_WI_FI
                            else -> throw IllegalArgumentException("Invalid index for prob3")
                        }
                        3 -> when (j) {
                            0 -> Problems.SSID_NOT_FOUND
                            1 -> Problems.IP_CONFLICT
                            2 -> Problems.BUS
                            3 -> Problems.DDNS
                            4 -> Problems.NOTIFICATION
                            5 -> Problems.ETHERNET_MODULE
                            6 -> Problems.SIGNAL_LEVEL
                            7 -> Problems.MOBILE_PHONE_CHIP
                            else -> throw IllegalArgumentException("Invalid index for prob4")
                        }
                        else -> throw IllegalArgumentException("Invalid list index")
                    }
                    command.addProblem(problem)
                }
            }
        }
    }

}
