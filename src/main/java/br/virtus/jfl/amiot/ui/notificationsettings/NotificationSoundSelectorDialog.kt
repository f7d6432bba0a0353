/*
 * Builder packs the title, button texts, checked uri and listener into the fragment's arguments,
 * which the framework keeps across recreation, and onCreateDialog reads them back each time the
 * dialog is built. onCreateDialog inflates a flipper holding a single-choice list and attaches the
 * row click handler. It then starts a NotificationSoundLoader with this fragment as its host
 * before returning an AlertDialog. At most one MediaPlayer is alive: playPreview releases the
 * previous one before making another, and dismissing the dialog releases the last.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ListView
import android.widget.ViewFlipper

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.push.NotificationSoundLoader

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.cftvplayer.DialogClickListener

import java.io.IOException
import java.io.Serializable

/**
 * Lists the notification sounds (loaded by NotificationSoundLoader), plays a preview of the one
 * tapped and hands the chosen one to the listener on the positive button.
 */
class NotificationSoundSelectorDialog : DialogFragment(), NotificationSoundLoader.SoundSelectorHost {

    /**
     * Serializable because setListener stores it in the arguments Bundle, which is how it reaches
     * a recreated dialog.
     */
    interface RingtonePickerListener : Serializable {
        fun onRingtonePicked(uri: Uri?)
    }

    /**
     * A null uri means no sound was checked when the dialog opened.
     */
    class Sound(@JvmField val uri: Uri?)

    @JvmField var sounds: LinkedHashMap<String, Uri> = LinkedHashMap()
    @JvmField var currentSound: Sound = Sound(null)
    @JvmField var selectedSound: Pair<String?, Uri?> = Pair(null, null)
    @JvmField var previewEnabled: Boolean = true
    @JvmField var context: Context? = null
    lateinit var listView: ListView
    lateinit var viewFlipper: ViewFlipper
    lateinit var listener: RingtonePickerListener
    /**
     * The preview playing now, or null; only playPreview assigns it and stopPreview clears it.
     */
    private var player: MediaPlayer? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        context = requireContext()
        // The cast is to a non-null type, so a dialog built without Builder.setListener fails
        // here.
        listener = args.getSerializable(ARG_LISTENER) as RingtonePickerListener
        currentSound = Sound(args.getParcelable(ARG_CHECKED_URI))

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_sound_selector, null)
        // The !! makes a layout without these ids fail at once instead of on first use.
        viewFlipper = view.findViewById<ViewFlipper>(R.id.sound_selector_flipper)!!
        listView = view.findViewById<ListView>(R.id.sound_list)!!
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = SoundSelectorItemClickListener(this)

        NotificationSoundLoader(requireContext(), this).execute()

        // A null negative listener still dismisses the dialog, which goes through onDismiss and so
        // stops any preview.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(view)
            .setPositiveButton(args.getInt(ARG_POSITIVE), DialogClickListener(this, 1))
            .setNegativeButton(args.getInt(ARG_NEGATIVE), null)
            .create()
    }

    /**
     * Throws IOException, declared for Java callers, when the uri can't be read or prepared; a
     * null uri only stops the current preview.
     */
    @Throws(IOException::class)
    fun playPreview(uri: Uri?) {
        stopPreview()
        if (uri == null) return
        player = MediaPlayer().apply {
            // USAGE_NOTIFICATION plays the preview as a notification would be played, at the
            // notification volume.
            setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            )
            try {
                setDataSource(requireContext(), uri)
                // prepare is synchronous, so the calling thread waits until the sound is ready.
                prepare()
                start()
            } catch (e: Exception) {
                // The failed player is released before rethrowing; since apply never returns,
                // player stays null as stopPreview left it.
                release()
                throw e
            }
        }
    }

    private fun stopPreview() {
        player?.release()
        player = null
    }

    /**
     * Releasing here keeps a preview from playing on after the dialog closes, whichever button
     * closed it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        stopPreview()
        super.onDismiss(dialog)
    }

    class Builder(private val context: Context, private val fragmentManager: FragmentManager) {
        private val args = Bundle()

        fun setTitle(title: String?) = apply { args.putString(ARG_TITLE, title) }
        fun setPositiveText(@StringRes text: Int) = apply { args.putInt(ARG_POSITIVE, text) }
        fun setNegativeText(@StringRes text: Int) = apply { args.putInt(ARG_NEGATIVE, text) }
        fun setTypes(types: Int) = apply { args.putInt(ARG_TYPES, types) }
        fun setCheckedUri(uri: Uri?) = apply { args.putParcelable(ARG_CHECKED_URI, uri) }
        fun showDefaultOption(show: Boolean) = apply { args.putBoolean(ARG_DEFAULT, show) }
        fun showSilentOption(show: Boolean) = apply { args.putBoolean(ARG_SILENT, show) }
        fun setListener(listener: RingtonePickerListener) = apply { args.putSerializable(ARG_LISTENER, listener) }

        /**
         * Builds the dialog and shows it.
         */
        fun create(): NotificationSoundSelectorDialog =
            NotificationSoundSelectorDialog().also {
                // Arguments go in before show so onCreateDialog finds them.
                it.arguments = args
                it.show(fragmentManager, TAG)
            }
    }

    companion object {
        const val TAG = "NotificationSoundSelector"
        private const val ARG_TITLE = "title"
        private const val ARG_POSITIVE = "positive_text"
        private const val ARG_NEGATIVE = "negative_text"
        private const val ARG_TYPES = "types"
        private const val ARG_CHECKED_URI = "checked_uri"
        private const val ARG_DEFAULT = "show_default"
        private const val ARG_SILENT = "show_silent"
        private const val ARG_LISTENER = "listener"
    }
}
