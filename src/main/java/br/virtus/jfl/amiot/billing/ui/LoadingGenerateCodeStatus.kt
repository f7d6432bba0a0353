/*
 * GenerateCodeStatus singleton without data, one shared instance for every use.
 */
package br.virtus.jfl.amiot.billing.ui

object LoadingGenerateCodeStatus : GenerateCodeStatus()
