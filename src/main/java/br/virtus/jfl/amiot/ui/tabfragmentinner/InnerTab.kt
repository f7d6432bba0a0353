/*
 * Sealed base for tab cases such as DefaultInnerTab, which lets a when over it be exhaustive.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner

sealed class InnerTab
