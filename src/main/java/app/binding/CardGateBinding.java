package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * A gate card (image, state, no-route text, camera icon and the open, social open, stop and close
 * buttons) or a partition card (name, status line and text, the arm, disarm, arm away, arm stay
 * and zones buttons and the camera icon). card_gate holds both sets, and bind looks up both: the
 * gate adapter uses the one, the partition adapter the other.
 */
public final class CardGateBinding implements ViewBinding {
    public final View root;

    public final ImageView gateImage;
    public final TextView tvGateState;
    public final View tvNoRouteProgrammed;
    public final ImageView ivGateCamera;
    public final View btOpenGate;
    public final View btSocialOpenGate;
    public final View btStopGate;
    public final View btCloseGate;

    public final View cardView;
    public final View partitionStatusLine;
    public final TextView partitionNameTextView;
    public final TextView partitionStatusTextView;
    public final View armButton;
    public final View disarmButton;
    public final View armAwayButton;
    public final View armStayButton;
    public final View zonesButton;
    public final ImageView ivCameras;

    private CardGateBinding(View root, View[] gate, View[] partition) {
        this.root = root;
        this.gateImage = (ImageView) gate[0];
        this.tvGateState = (TextView) gate[1];
        this.tvNoRouteProgrammed = gate[2];
        this.ivGateCamera = (ImageView) gate[3];
        this.btOpenGate = gate[4];
        this.btSocialOpenGate = gate[5];
        this.btStopGate = gate[6];
        this.btCloseGate = gate[7];
        this.cardView = partition[0];
        this.partitionStatusLine = partition[1];
        this.partitionNameTextView = (TextView) partition[2];
        this.partitionStatusTextView = (TextView) partition[3];
        this.armButton = partition[4];
        this.disarmButton = partition[5];
        this.armAwayButton = partition[6];
        this.armStayButton = partition[7];
        this.zonesButton = partition[8];
        this.ivCameras = (ImageView) partition[9];
    }

    public static CardGateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_gate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views of the card up in field order; the first one missing is named in the
     * exception.
     */
    public static CardGateBinding bind(View view) {
        int[] gateIds = {R.id.gateImage, R.id.tvGateState, R.id.tvNoRouteProgrammed, R.id.ivGateCamera,
                R.id.btOpenGate, R.id.btSocialOpenGate, R.id.btStopGate, R.id.btCloseGate};
        int[] partitionIds = {R.id.cardView, R.id.partitionStatusLine, R.id.partitionNameTextView,
                R.id.partitionStatusTextView, R.id.armButton, R.id.disarmButton, R.id.armAwayButton,
                R.id.armStayButton, R.id.zonesButton, R.id.ivCameras};
        View[] gate = new View[gateIds.length];
        View[] partitionViews = new View[partitionIds.length];
        find(gateIds, gate, view);
        find(partitionIds, partitionViews, view);
        return new CardGateBinding(view, gate, partitionViews);
    }

    private static void find(int[] ids, View[] views, View view) {
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
    }
}
