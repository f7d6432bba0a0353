/*
 * Binds card_solta_vo: a CardView root holding a content layout, a rounded image, name and serial
 * texts, connect and disconnect buttons and an overflow ImageView. bind looks up the seven views
 * in a fixed order inside the block labeled missingId; the first one absent breaks out with id
 * still naming it, and the code after the block turns that into a NullPointerException with the
 * resource name. Reaching the constructor means all seven were found.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * View binding of layout card_solta_vo.
 */
public final class CardSoltaVoBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final LinearLayout cardContent;
    @NonNull
    public final RoundedImageView ivImage;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSerial;
    @NonNull
    public final Button btConnect;
    @NonNull
    public final Button btDisconnect;
    @NonNull
    public final ImageView btOverflow;

    /**
     * Takes views that were already found and checked; bind is its only caller.
     */
    private CardSoltaVoBinding(@NonNull CardView rootView, @NonNull LinearLayout cardContent, @NonNull RoundedImageView ivImage, @NonNull TextView tvName, @NonNull TextView tvSerial, @NonNull Button btConnect, @NonNull Button btDisconnect, @NonNull ImageView btOverflow) {
        this.rootView = rootView;
        this.cardContent = cardContent;
        this.ivImage = ivImage;
        this.tvName = tvName;
        this.tvSerial = tvSerial;
        this.btConnect = btConnect;
        this.btDisconnect = btDisconnect;
        this.btOverflow = btOverflow;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardSoltaVoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the card's layout_ attributes, such as its margins, get no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardSoltaVoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind gets the CardView itself; attachToParent
        // true with a null parent throws.
        View root = inflater.inflate(R.layout.card_solta_vo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardSoltaVoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.card_content;
            LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
            if (cardContent == null) {
                break missingId;
            }
            id = R.id.iv_image;
            // The generic lookup is cast on assignment, so a view of another class at iv_image
            // throws ClassCastException here, before the null check.
            RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.tv_serial;
            TextView tvSerial = ViewBindings.findChildViewById(rootView, id);
            if (tvSerial == null) {
                break missingId;
            }
            id = R.id.bt_connect;
            Button btConnect = ViewBindings.findChildViewById(rootView, id);
            if (btConnect == null) {
                break missingId;
            }
            id = R.id.bt_disconnect;
            Button btDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (btDisconnect == null) {
                break missingId;
            }
            id = R.id.bt_overflow;
            ImageView btOverflow = ViewBindings.findChildViewById(rootView, id);
            if (btOverflow == null) {
                break missingId;
            }
            // A root that is not a CardView throws ClassCastException at this cast, after all
            // lookups have succeeded.
            return new CardSoltaVoBinding((CardView) rootView, cardContent, ivImage, tvName, tvSerial, btConnect, btDisconnect, btOverflow);
        }
        // getResourceName gives package:type/entry, so a missing connect button is reported with
        // an id/bt_connect suffix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
