/*
 * Stateless GenerateCodeStatus singleton for when no request is running.
 */
package br.virtus.jfl.amiot.billing.ui

object IdleGenerateCodeStatus : GenerateCodeStatus()
