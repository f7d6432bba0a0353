/*
 * Names the gate command kinds; OPEN_WITH_PERCENTAGE itself holds no percentage value.
 */
package br.virtus.amiot.utils

enum class GateCommandType {
    OPEN, SOCIAL_OPEN, STOP, CLOSE, OPEN_WITH_PERCENTAGE
}
