package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout card_gate.
 */
public final class CardGateBinding implements binding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final LinearLayout cardBody;
    @NonNull
    public final View partitionStatusLine;
    @NonNull
    public final TextView partitionNameTextView;
    @NonNull
    public final TextView partitionStatusTextView;
    @NonNull
    public final AppCompatButton armButton;
    @NonNull
    public final AppCompatButton armStayButton;
    @NonNull
    public final AppCompatButton armAwayButton;
    @NonNull
    public final AppCompatButton disarmButton;
    @NonNull
    public final AppCompatButton zonesButton;
    @NonNull
    public final ImageView ivCameras;
    @NonNull
    public final ImageView gateImage;
    @NonNull
    public final TextView tvGateState;
    @NonNull
    public final TextView tvNoRouteProgrammed;
    @NonNull
    public final ImageView ivGateCamera;
    @NonNull
    public final AppCompatButton btOpenGate;
    @NonNull
    public final AppCompatButton btSocialOpenGate;
    @NonNull
    public final AppCompatButton btStopGate;
    @NonNull
    public final AppCompatButton btCloseGate;

    private CardGateBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView, @NonNull LinearLayout cardBody, @NonNull View partitionStatusLine, @NonNull TextView partitionNameTextView, @NonNull TextView partitionStatusTextView, @NonNull AppCompatButton armButton, @NonNull AppCompatButton armStayButton, @NonNull AppCompatButton armAwayButton, @NonNull AppCompatButton disarmButton, @NonNull AppCompatButton zonesButton, @NonNull ImageView ivCameras, @NonNull ImageView gateImage, @NonNull TextView tvGateState, @NonNull TextView tvNoRouteProgrammed, @NonNull ImageView ivGateCamera, @NonNull AppCompatButton btOpenGate, @NonNull AppCompatButton btSocialOpenGate, @NonNull AppCompatButton btStopGate, @NonNull AppCompatButton btCloseGate) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.cardBody = cardBody;
        this.partitionStatusLine = partitionStatusLine;
        this.partitionNameTextView = partitionNameTextView;
        this.partitionStatusTextView = partitionStatusTextView;
        this.armButton = armButton;
        this.armStayButton = armStayButton;
        this.armAwayButton = armAwayButton;
        this.disarmButton = disarmButton;
        this.zonesButton = zonesButton;
        this.ivCameras = ivCameras;
        this.gateImage = gateImage;
        this.tvGateState = tvGateState;
        this.tvNoRouteProgrammed = tvNoRouteProgrammed;
        this.ivGateCamera = ivGateCamera;
        this.btOpenGate = btOpenGate;
        this.btSocialOpenGate = btSocialOpenGate;
        this.btStopGate = btStopGate;
        this.btCloseGate = btCloseGate;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardGateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardGateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_gate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardGateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }
            id = R.id.card_body;
            LinearLayout cardBody = ViewBindings.findChildViewById(rootView, id);
            if (cardBody == null) {
                break missingId;
            }
            id = R.id.partition_status_line;
            View partitionStatusLine = ViewBindings.findChildViewById(rootView, id);
            if (partitionStatusLine == null) {
                break missingId;
            }
            id = R.id.partition_name_text_view;
            TextView partitionNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (partitionNameTextView == null) {
                break missingId;
            }
            id = R.id.partition_status_text_view;
            TextView partitionStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (partitionStatusTextView == null) {
                break missingId;
            }
            id = R.id.arm_button;
            AppCompatButton armButton = ViewBindings.findChildViewById(rootView, id);
            if (armButton == null) {
                break missingId;
            }
            id = R.id.arm_stay_button;
            AppCompatButton armStayButton = ViewBindings.findChildViewById(rootView, id);
            if (armStayButton == null) {
                break missingId;
            }
            id = R.id.arm_away_button;
            AppCompatButton armAwayButton = ViewBindings.findChildViewById(rootView, id);
            if (armAwayButton == null) {
                break missingId;
            }
            id = R.id.disarm_button;
            AppCompatButton disarmButton = ViewBindings.findChildViewById(rootView, id);
            if (disarmButton == null) {
                break missingId;
            }
            id = R.id.zones_button;
            AppCompatButton zonesButton = ViewBindings.findChildViewById(rootView, id);
            if (zonesButton == null) {
                break missingId;
            }
            id = R.id.iv_cameras;
            ImageView ivCameras = ViewBindings.findChildViewById(rootView, id);
            if (ivCameras == null) {
                break missingId;
            }
            id = R.id.gate_image;
            ImageView gateImage = ViewBindings.findChildViewById(rootView, id);
            if (gateImage == null) {
                break missingId;
            }
            id = R.id.tv_gate_state;
            TextView tvGateState = ViewBindings.findChildViewById(rootView, id);
            if (tvGateState == null) {
                break missingId;
            }
            id = R.id.tv_no_route_programmed;
            TextView tvNoRouteProgrammed = ViewBindings.findChildViewById(rootView, id);
            if (tvNoRouteProgrammed == null) {
                break missingId;
            }
            id = R.id.iv_gate_camera;
            ImageView ivGateCamera = ViewBindings.findChildViewById(rootView, id);
            if (ivGateCamera == null) {
                break missingId;
            }
            id = R.id.bt_open_gate;
            AppCompatButton btOpenGate = ViewBindings.findChildViewById(rootView, id);
            if (btOpenGate == null) {
                break missingId;
            }
            id = R.id.bt_social_open_gate;
            AppCompatButton btSocialOpenGate = ViewBindings.findChildViewById(rootView, id);
            if (btSocialOpenGate == null) {
                break missingId;
            }
            id = R.id.bt_stop_gate;
            AppCompatButton btStopGate = ViewBindings.findChildViewById(rootView, id);
            if (btStopGate == null) {
                break missingId;
            }
            id = R.id.bt_close_gate;
            AppCompatButton btCloseGate = ViewBindings.findChildViewById(rootView, id);
            if (btCloseGate == null) {
                break missingId;
            }
            return new CardGateBinding((ConstraintLayout) rootView, cardView, cardBody, partitionStatusLine, partitionNameTextView, partitionStatusTextView, armButton, armStayButton, armAwayButton, disarmButton, zonesButton, ivCameras, gateImage, tvGateState, tvNoRouteProgrammed, ivGateCamera, btOpenGate, btSocialOpenGate, btStopGate, btCloseGate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
