package br.virtus.jfl.amiot.billing.ui

/**
 * Which of the company's two colours a picker chooses.
 */
enum class ColorSet {
    PRIMARY, SECONDARY
}
