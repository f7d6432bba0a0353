package app.binding;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import binding.ViewBinding;

/**
 * A voice-assistant device row, built by its adapter: the menu button, the station name, the
 * device name and the entity it controls.
 */
public final class HomeDeviceItemBinding implements ViewBinding {
    public final CardView rootCard;
    public final ImageButton btHomeDeviceMenu;
    public final TextView tvSoltaVoName;
    public final TextView tvItemName;
    public final TextView tvSelectedEntityName;

    public HomeDeviceItemBinding(CardView rootCard, ImageButton btHomeDeviceMenu,
            TextView tvSoltaVoName, TextView tvItemName, TextView tvSelectedEntityName) {
        this.rootCard = rootCard;
        this.btHomeDeviceMenu = btHomeDeviceMenu;
        this.tvSoltaVoName = tvSoltaVoName;
        this.tvItemName = tvItemName;
        this.tvSelectedEntityName = tvSelectedEntityName;
    }
}
