package app.binding;

import android.view.View;

import androidx.cardview.widget.CardView;

import binding.ViewBinding;

/**
 * A company association row, built by its adapter: the menu button, a divider and the user's
 * e-mail and name. variant is stored as given.
 */
public final class CardCompanyAssociationItemBinding implements ViewBinding {
    public final CardView root;
    public final View btHomeDeviceMenu;
    public final View divider;
    public final View tvUserEmail;
    public final View tvUserName;
    public final int variant;

    public CardCompanyAssociationItemBinding(CardView root, View btHomeDeviceMenu, View divider,
            View tvUserEmail, View tvUserName, int variant) {
        this.root = root;
        this.btHomeDeviceMenu = btHomeDeviceMenu;
        this.divider = divider;
        this.tvUserEmail = tvUserEmail;
        this.tvUserName = tvUserName;
        this.variant = variant;
    }
}
