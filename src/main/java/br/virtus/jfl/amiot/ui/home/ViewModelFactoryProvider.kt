package br.virtus.jfl.amiot.ui.home

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialogViewModel
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.scope.Scope

/**
 * Builds the Koin factory for PasswordDialogViewModel (the password dialog's, shared through the activity) in the given scope.
 */
class ViewModelFactoryProvider(
    private val owner: () -> ViewModelStoreOwner,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return KoinViewModelFactory(PasswordDialogViewModel::class, scope)
    }
}
