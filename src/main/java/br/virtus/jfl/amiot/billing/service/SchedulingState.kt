/*
 * Names the stages a scheduled subscription can be in.
 */
package br.virtus.jfl.amiot.billing.service

enum class SchedulingState {
    ACTIVE,

    ON_GRACE_PERIOD,

    HOLD,

    EXPIRED
}
