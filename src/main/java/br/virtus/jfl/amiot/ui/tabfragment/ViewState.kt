/*
 * Empty abstract base class that declares no members or constructor parameters.
 */
package br.virtus.jfl.amiot.ui.tabfragment

abstract class ViewState
