/*
 * Sealed base type for the home statuses that the observer dispatches on.
 */
package br.virtus.jfl.amiot.ui.home

sealed class HomeStatus
