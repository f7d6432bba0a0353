/*
 * Binds card_association_item: a LinearLayout row with the cb_select_camera checkbox and the
 * tv_cam_name text. bind runs the lookups inside a block labeled missingId; the return inside the
 * block is the only way to succeed, and every break lands on the code after the block, which
 * throws with the resource name held in id.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout card_association_item.
 */
public final class CardAssociationItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CheckBox cbSelectCamera;
    @NonNull
    public final TextView tvCamName;

    private CardAssociationItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelectCamera, @NonNull TextView tvCamName) {
        this.rootView = rootView;
        this.cbSelectCamera = cbSelectCamera;
        this.tvCamName = tvCamName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardAssociationItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row's layout_ width and height attributes get no LayoutParams from
        // one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardAssociationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand when asked, so bind gets the row itself;
        // attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.card_association_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardAssociationItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup, so a break leaves it naming the view that was null.
            id = R.id.cb_select_camera;
            CheckBox cbSelectCamera = ViewBindings.findChildViewById(rootView, id);
            if (cbSelectCamera == null) {
                break missingId;
            }
            id = R.id.tv_cam_name;
            TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
            if (tvCamName == null) {
                break missingId;
            }
            return new CardAssociationItemBinding((LinearLayout) rootView, cbSelectCamera, tvCamName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
