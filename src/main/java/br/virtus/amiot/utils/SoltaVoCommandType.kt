/*
 * Enumerates four command kinds: three arming variants and one disarm.
 */
package br.virtus.amiot.utils

enum class SoltaVoCommandType {
    ARM,
    ARM_AWAY,
    ARM_STAY,
    DISARM
}
