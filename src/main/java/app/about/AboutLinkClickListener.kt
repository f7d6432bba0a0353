/*
 * Opens a link from the about fragment in a viewing activity: index 0 opens one link resource, and
 * any other index opens the contact link.
 */
package app.about

import android.content.Intent
import android.net.Uri
import android.view.View
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.about.AboutFragment

class AboutLinkClickListener(val fragment: AboutFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val i = index
        val uri = if (i != 0) {
            Uri.parse(fragment.getString(R.string.link_jfl_contact))
        } else {
            Uri.parse(fragment.getString(R.string.link_jfl))
        }
        fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
