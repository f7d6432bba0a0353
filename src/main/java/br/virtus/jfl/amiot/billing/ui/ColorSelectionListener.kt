package br.virtus.jfl.amiot.billing.ui

/** The step-four palette's primary colour listener, as the click dispatcher names it. */
typealias ColorSelectionListener = PrimaryColorPickerListener
