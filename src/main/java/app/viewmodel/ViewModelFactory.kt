package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [ViewModelProvider.Factory] that creates a [ViewModel] with the initializer
 * registered for the requested class.
 */
@Suppress("ClassName")
public class ViewModelFactory(
    vararg initializers: InitializerEntry<*>,
) : ViewModelProvider.Factory {
    val initializers = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        // The last matching initializer decides the result.
        for (entry in initializers) {
            // Matching uses class equality, so entries for a superclass or subclass never match.
            if (entry.viewModelClass == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = entry.initializer(extras) as? T
            }
        }
        // Throws IllegalArgumentException when no entry matches the requested class.
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}")
    }
}
