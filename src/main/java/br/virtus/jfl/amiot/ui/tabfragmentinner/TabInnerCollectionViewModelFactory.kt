/*
 * Builds a TabInnerCollectionViewModel with the given provider, whatever modelClass is asked for.
 * Because of the unchecked cast, a request for another class fails with ClassCastException where
 * the result is used.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.virtus.jfl.amiot.data.repository.CommandControlProvider

class TabInnerCollectionViewModelFactory(
    val commandControlProvider: CommandControlProvider
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel>create(modelClass: Class<T>): T {
        return TabInnerCollectionViewModel(commandControlProvider) as T
    }
}
