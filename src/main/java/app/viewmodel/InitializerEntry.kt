/*
 * Pairs a ViewModel class with the function that builds it from androidx creation extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerEntry<VM : ViewModel>(
    val viewModelClass: Class<VM>,
    val initializer: (CreationExtras) -> VM,
)
