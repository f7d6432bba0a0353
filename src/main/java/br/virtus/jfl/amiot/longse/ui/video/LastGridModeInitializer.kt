package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// LastGridModeInitializer é um inicializador que define o modo de grade inicial.
private class LastGridModeInitializer: Function0<MutableState<VideoGridMode>> {
    // Define o modo de grade inicial como 2x2.
    override fun invoke(): MutableState<VideoGridMode> {
        // A fresh state object is created on each call, so instances are never shared.
        return mutableStateOf(VideoGridMode.TwoByTwo)
    }
}
