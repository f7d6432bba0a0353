/*
 * Reacts to a PGM switch being toggled, in one of two modes fixed by the public constructor used.
 * In camera-preview mode the new checked state goes to the adapter's callback. In list-row mode
 * the SoltaVoSession instance activates or deactivates the pgm and recolours the toggle text.
 */
package app.listeners

import android.util.Log
import android.widget.CompoundButton
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.CameraPreviewPgmAdapter
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmAdapter
import programming.SoltaVoSession

class PgmCheckedListener : CompoundButton.OnCheckedChangeListener {

    val owner: Any?
    val pgm: Pgm
    val kind: Int

    /**
     * The constructor is private so each owner type stays paired with its kind. It is 0 for
     * CameraPreviewPgmAdapter and 1 for PgmAdapterViewHolder, matching the casts below.
     */
    private constructor(owner: Any?, pgm: Pgm, kind: Int) {
        this.owner = owner
        this.pgm = pgm
        this.kind = kind
    }

    constructor(adapter: CameraPreviewPgmAdapter, model: Pgm) : this(adapter, model, 0)
    constructor(model: Pgm, holder: PgmAdapter.PgmAdapterViewHolder) : this(holder, model, 1)

    override fun onCheckedChanged(view: CompoundButton, check: Boolean) {
        when (kind) {
            0 -> {
                val adapter = owner as CameraPreviewPgmAdapter
                adapter.onSwitchPgmValue.invoke(pgm, check)
            }

            else -> {
                val holder = owner as PgmAdapter.PgmAdapterViewHolder
                val session = SoltaVoSession.getInstance()
                // Uses the pgm's current isActive flag, not the check argument, to decide the
                // direction: an active pgm is deactivated and its toggle greyed, otherwise it is
                // activated and turned blue.
                if (pgm.isActive) {
                    Log.i("PGM", "deactivate")
                    session.deactivate(pgm);
                    holder.toggle.setTextColor(AMApplication.instance.resources.getColor(R.color.grey_button))

                } else {
                    Log.i("PGM", "activate")
                    session.activate(pgm);
                    holder.toggle.setTextColor(AMApplication.instance.resources.getColor(R.color.blue))
                }
            }
        }
    }
}
