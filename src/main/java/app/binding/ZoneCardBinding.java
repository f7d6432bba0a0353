package app.binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.virtus.amiot.utils.ZoneTextView;

import binding.ViewBinding;

/**
 * Holds a card root, its label and a ZoneTextView as passed; each field is set once and never
 * reassigned.
 */
public final class ZoneCardBinding implements ViewBinding {
    public final TextView labelText;
    public final CardView rootCard;
    public final ZoneTextView zoneText;

    public ZoneCardBinding(CardView rootView, TextView labelText, ZoneTextView zoneText) {
        this.rootCard = rootView;
        this.labelText = labelText;
        this.zoneText = zoneText;
    }
}
