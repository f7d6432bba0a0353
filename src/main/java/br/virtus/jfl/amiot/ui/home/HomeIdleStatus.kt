/*
 * Idle home status; the observer then connects to SoltaVo if needed.
 */
package br.virtus.jfl.amiot.ui.home

object HomeIdleStatus : HomeStatus()
