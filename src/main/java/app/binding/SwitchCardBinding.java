/*
 * Groups a card's views: the CardView root, a Switch in switchPgmValue and a label TextView in
 * textViewPgm, all set once by the constructor.
 */
package app.binding;

import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import binding.ViewBinding;

public final class SwitchCardBinding implements ViewBinding {
    public final TextView textViewPgm;
    public final CardView rootCard;
    public final Switch switchPgmValue;

    public SwitchCardBinding(CardView rootView, Switch toggle, TextView labelText) {
        this.rootCard = rootView;
        this.switchPgmValue = toggle;
        this.textViewPgm = labelText;
    }
}
