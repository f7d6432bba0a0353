/*
 * Binds card_dvr_bind_item, a CardView list item with a toggle, a radio button and three texts.
 * inflate looks up six children in order, keeping the current ID in i so that a missing view
 * raises a NullPointerException naming it. The ivDvrCover layout is checked for presence but not
 * kept. getRoot hands back the card.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;

import binding.ViewBinding;
import player.ViewFinder;

public final class DvrBindItemBinding implements ViewBinding {
    public final ToggleButton dvrIcon;
    public final TextView tvDvrName;
    public final TextView tvDvrSerial;
    public final RadioButton rbSelectedDvr;
    public final CardView rootCard;
    public final TextView tvDvrStatus;

    /**
     * Parameter names don't match the fields they fill: ivDvrCover goes to rbSelectedDvr,
     * rbSelectedDvr to tvDvrName, mainLayout to tvDvrSerial and tvDvrName to tvDvrStatus, so pass
     * arguments by position.
     */
    public DvrBindItemBinding(CardView cardView, ToggleButton dvrIcon, RadioButton ivDvrCover, TextView rbSelectedDvr, TextView mainLayout, TextView tvDvrName) {
        this.rootCard = cardView;
        this.dvrIcon = dvrIcon;
        this.rbSelectedDvr = ivDvrCover;
        this.tvDvrName = rbSelectedDvr;
        this.tvDvrSerial = mainLayout;
        this.tvDvrStatus = tvDvrName;
    }

    public CardView getRoot() {
        return rootCard;
    }

    public static DvrBindItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With attachToRoot false, viewGroup only supplies layout params; the caller attaches the
        // returned card.
        View inflate = layoutInflater.inflate(R.layout.card_dvr_bind_item, viewGroup, false);
        int i = R.id.dvrIcon;
        ToggleButton toggleButton = (ToggleButton) ViewFinder.findChildView(R.id.dvrIcon, inflate);
        if (toggleButton != null) {
            i = R.id.ivDvrCover;
            // The ConstraintLayout is checked for presence and then dropped; a null still ends the
            // chain and names ivDvrCover.
            if (((ConstraintLayout) ViewFinder.findChildView(R.id.ivDvrCover, inflate)) != null) {
                i = R.id.rbSelectedDvr;
                RadioButton radioButton = (RadioButton) ViewFinder.findChildView(R.id.rbSelectedDvr, inflate);
                if (radioButton != null) {
                    i = R.id.tvDvrName;
                    TextView textView = (TextView) ViewFinder.findChildView(R.id.tvDvrName, inflate);
                    if (textView != null) {
                        i = R.id.tvDvrSerial;
                        TextView textView2 = (TextView) ViewFinder.findChildView(R.id.tvDvrSerial, inflate);
                        if (textView2 != null) {
                            i = R.id.tvDvrStatus;
                            TextView textView3 = (TextView) ViewFinder.findChildView(R.id.tvDvrStatus, inflate);
                            if (textView3 != null) {
                                // The RadioButton goes to rbSelectedDvr, then name, serial and
                                // status go to tvDvrName, tvDvrSerial and tvDvrStatus.
                                return new DvrBindItemBinding((CardView) inflate, toggleButton, radioButton, textView, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the six lookups returns null; i then holds that lookup's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
