package viewmodel

import android.content.Context
import android.os.Bundle
import app.ui.playback.PlaybackStateLoader
import app.ui.playback.PlaybackViewModel

/**
 * Loads the saved playback state into the view model through PlaybackStateLoader.
 */
fun loadSavedStateIntoViewModel(context: Context?, savedInstanceState: Bundle?, lsData: PlaybackViewModel) =
    PlaybackStateLoader.bindSavedState(context, savedInstanceState, lsData)
