package br.virtus.amiot.utils

import android.media.MediaPlayer
import br.virtus.jfl.amiot.AMApplication
import java.util.Locale
import java.util.PriorityQueue

object SoundPlayer : MediaPlayer.OnCompletionListener  {
    var mediaPlayer: MediaPlayer? = null
    var currentSound: String? = null
    /**
     * A PriorityQueue returns names in natural string order, not in the order they were enqueued.
     */
    val soundQueue: PriorityQueue<String> = PriorityQueue()
    /**
     * Each queued name starts at once: playNext takes it (or, with voice commands off, drops it).
     */
    fun enqueue(action: String) {
        soundQueue.add(action)
        playNext()
    }
    /**
     * Takes one name per call; with voice commands off, that name is dropped, not kept for later.
     */
    fun playNext() {
        currentSound = soundQueue.poll()
        val isVoiceCommands = AccountUtils.isVoiceCommandsEnabled(AMApplication.applicationContext())
        if (isVoiceCommands && !currentSound.isNullOrEmpty()) {
            // Only a player still playing is released here; a finished one was already released in
            // onCompletion.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            val mediaDeviceLanguage = Locale.getDefault().language
            // Other languages fall back to English. Example: "pt" and "A b" look up the raw
            // resource pt_a_b (raw resource names are lower case).
            val soundPrefix = when (mediaDeviceLanguage) {
                "en", "es", "pt" -> "${mediaDeviceLanguage}_"
                else -> "en_"
            }
            val soundName = "$soundPrefix$currentSound".replace(" ", "_").lowercase()
            val soundId =
                AMApplication.applicationContext().resources.getIdentifier(
                    soundName,
                    "raw",
                    AMApplication.applicationContext().packageName
                )
            // create returns null when it fails, so the calls below are null-safe.
            val mediaPlayer =
                MediaPlayer.create(AMApplication.applicationContext(), soundId)
            this.mediaPlayer = mediaPlayer
            this.mediaPlayer?.setOnCompletionListener(this)
            this.mediaPlayer?.start()
        }
        currentSound = null
    }

    /**
     * Releases the finished player; the queue is not advanced here, so the next sound waits for
     * another playNext.
     */
    override fun onCompletion(mp: MediaPlayer) {
        mediaPlayer?.release()
        mediaPlayer = null
        currentSound = null
    }
}
