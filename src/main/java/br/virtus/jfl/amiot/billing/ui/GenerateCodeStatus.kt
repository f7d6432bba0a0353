/*
 * Closed state set; subclasses must sit in this package and module.
 */
package br.virtus.jfl.amiot.billing.ui

sealed class GenerateCodeStatus
