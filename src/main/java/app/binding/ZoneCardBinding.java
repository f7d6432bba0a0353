/*
 * Groups a card's views: the CardView root, a label TextView and a ZoneTextView for the value,
 * each stored by the constructor in a final field.
 */
package app.binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.virtus.amiot.utils.ZoneTextView;

import binding.ViewBinding;

public final class ZoneCardBinding implements ViewBinding {
    public final TextView textViewZone;
    public final CardView rootCard;
    public final ZoneTextView textViewZoneValue;

    public ZoneCardBinding(CardView rootView, TextView labelText, ZoneTextView zoneText) {
        this.rootCard = rootView;
        this.textViewZone = labelText;
        this.textViewZoneValue = zoneText;
    }
}
