/*
 * Reads the notification_sounds string array into a map from display name to raw resource URI and
 * looks sounds up in it. Every call rebuilds the map.
 */
package br.virtus.amiot.utils

import android.content.Context
import android.net.Uri
import br.virtus.jfl.amiot.R

class NotificationSoundUtil {
    companion object {
        fun getAppSounds(context: Context): LinkedHashMap<String, Uri> {
            val packagePath = "android.resource://${context.packageName}/raw/"
            // Each entry has the form file|label, and entries are sorted by file name and keyed by
            // label. For example, beep|Beep maps Beep to the package's raw/beep URI. An entry
            // without | throws, and a repeated label keeps the later URI.
            val sounds = context.resources.getStringArray(R.array.notification_sounds)
                .map { it.split("|").let { pair -> pair[0] to pair[1] } }
                .sortedWith(PairFirstComparator())
                .associate { it.second to Uri.parse("$packagePath${it.first}") } as LinkedHashMap<String, Uri>
            return sounds
        }

        @JvmStatic
        fun findSoundUri(context: Context, soundFileName: String): Uri? {
            val sounds = getAppSounds(context)
            return sounds.entries.find { it.value.toString().endsWith(soundFileName) }?.value
        }

        fun isAppSoundUri(context: Context, uri: Uri): Boolean {
            return uri.toString().contains(context.packageName) && getAppSounds(context).containsValue(uri)
        }
    }
}
