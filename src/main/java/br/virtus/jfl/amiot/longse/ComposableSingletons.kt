package br.virtus.jfl.amiot.longse

import androidx.compose.runtime.Composable

/**
 * Empty composable content. It captures nothing, so the Compose compiler keeps it as a shared singleton.
 */
internal val composableLambda: @Composable () -> Unit = {}
