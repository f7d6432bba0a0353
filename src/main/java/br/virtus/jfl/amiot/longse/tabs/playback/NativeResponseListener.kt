/*
 * Handles native SDK messages and acts only on code 7827 responses of type login. When the
 * reconnect view is hidden and the fragment is resumed, a lost network clears pendingRefresh,
 * pauses the shared player and posts UI action 5. Otherwise an incomplete or failed login marks
 * player 0 Loading and the fragment uninitialized, and posts DeferredAction(1). A complete login
 * marks the fragment initialized and schedules action 4 two seconds later.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.os.Message
import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.DeferredAction
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.amiot.utils.NetworkUtils
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.btv.player.NativeHandler
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean

class NativeResponseListener(val fragment: LongsePlaybackFragment) : NativeHandler.NativeMsgListener {
    override fun onHandleMsg(message: Message) {
        // message carrying a native JNI response
        if (message.what == 7827) {
            val bean = message.obj as JniResponseBean
            Log.d("LongsePlaybackFragment", "JNI Response $bean")
            try {
                if ("login" == bean.type) {
                    // A null binding here throws into the outer catch, so the message is dropped
                    // after a printed stack trace.
                    if (fragment.binding!!.reconnectView.visibility != View.VISIBLE && fragment.isResumed) {
                        // The network is checked before the login result, so an offline device
                        // never reaches the Loading or initialized branches.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            LongsePlaybackFragment.playbackState.pendingRefresh = false
                            LongsePlaybackFragment.mediaPlayer?.pause()
                            ThreadUtils.runOnUiThread(
                                PlaybackActionRunnable(
                                    fragment,
                                    5
                                )
                            )
                            return
                        }
                        val percent = bean.percent
                        val handler = fragment.handler
                        try {
                            when {
                                // Both values must match for success. Percent 60 with code 0, or
                                // percent 100 with code 5, both take the Loading branch; only 100
                                // with 0 counts as done.
                                percent != 100 || bean.responseCode != 0 -> {
                                    fragment.setPlayerStatusDelayed(0, PlayerStatus.Loading)
                                    fragment.initialized = false
                                    handler.post(DeferredAction(1))
                                }

                                else -> {
                                    fragment.initialized = true
                                    handler.postDelayed(
                                        PlaybackActionRunnable(
                                            fragment,
                                            4
                                        ), 2000
                                    )
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
