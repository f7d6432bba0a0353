package br.virtus.jfl.amiot.billing.ui

/** The step-six palette's text colour listener, as the click dispatcher names it. */
typealias StepSixColorListener = BillingServiceStepSixFragment.SecondaryColorPickerListener
