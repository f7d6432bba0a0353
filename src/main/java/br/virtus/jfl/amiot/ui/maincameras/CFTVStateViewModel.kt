/*
 * ViewModel that passes saving and loading of CFTVState to its two use cases and adds no logic of
 * its own.
 */
package br.virtus.jfl.amiot.ui.maincameras

import android.util.Log

import androidx.lifecycle.ViewModel

import br.virtus.jfl.amiot.data.usecase.FetchCFTVStateUseCase
import br.virtus.jfl.amiot.data.usecase.SaveCFTVStateUseCase

import kotlin.math.roundToInt

class CFTVStateViewModel(
    private val saveStateUseCase: SaveCFTVStateUseCase,
    private val fetchStateUseCase: FetchCFTVStateUseCase
) :
    ViewModel() {

    internal var counter = 0

    init {
        // Tags the log with a random number, so separate instances can be told apart.
        Log.e("CFTVStateViewModel_" + (Math.random() * 100000).roundToInt(), "New Instance")
    }

    /**
     * Hands the save use case itself to callers in the same module.
     */
    internal val stateAction get() = saveStateUseCase

    fun saveState(state: CFTVState) = saveStateUseCase.perform(state)

    fun fetchState(): CFTVState = fetchStateUseCase.perform()

    companion object
}
