package br.virtus.jfl.amiot.ui.home

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.virtus.jfl.amiot.ui.dialogs.SoltaVoLabelViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.scope.Scope

/**
 * Builds the Koin factory for SoltaVoLabelViewModel in the given scope.
 */
class ViewModelFactoryProvider(
    private val owner: () -> ViewModelStoreOwner,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // owner() is evaluated only here, so the owner need not exist when this provider is built.
        return getViewModelFactory(owner(), SoltaVoLabelViewModel::class, null, null, null, scope)
    }
}
