package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Reads the store of whichever owner ownerProvider returns at call time.
 */
fun Fragment.viewModelStoreProvider(ownerProvider: () -> ViewModelStoreOwner): () -> ViewModelStore =
    { ownerProvider().viewModelStore }
