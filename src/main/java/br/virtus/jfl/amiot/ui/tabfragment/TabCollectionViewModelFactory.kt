/*
 * Builds a TabCollectionViewModel with the given provider for any requested class. The unchecked
 * cast holds only for TabCollectionViewModel or one of its supertypes.
 */
package br.virtus.jfl.amiot.ui.tabfragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.virtus.jfl.amiot.data.repository.CommandControlProvider

class TabCollectionViewModelFactory(
    private val provider: CommandControlProvider
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = TabCollectionViewModel(provider)
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
