/*
 * Empty ViewModel subclass with no state or behaviour of its own.
 */
package br.virtus.jfl.amiot.ui.tabfragment.pgm

import androidx.lifecycle.ViewModel

class PgmViewModel : ViewModel()
