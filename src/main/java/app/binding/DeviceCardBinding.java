/*
 * Groups the views of a card that shows a fire-device value: the CardView root, a label TextView
 * and a FireDeviceTextView for the value, each set once by the constructor.
 */
package app.binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.virtus.amiot.utils.FireDeviceTextView;

import binding.ViewBinding;

public final class DeviceCardBinding implements ViewBinding {
    public final FireDeviceTextView textViewFireDeviceValue;
    public final TextView textViewFireDevice;
    public final CardView rootCard;

    public DeviceCardBinding(CardView rootView, TextView labelText, FireDeviceTextView deviceText) {
        this.rootCard = rootView;
        this.textViewFireDevice = labelText;
        this.textViewFireDeviceValue = deviceText;
    }
}
