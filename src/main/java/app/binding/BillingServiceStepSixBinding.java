/*
 * Resolves thirteen children of one layout by id and holds them together with the layout root.
 * inflate builds the tree unattached, adds it to parent only when asked, and then hands it to
 * bind. bind fills an array in id order and throws on the first missing id, and the private
 * constructor then casts each slot by index. The id array and the constructor's indexes are kept
 * apart, so adding or moving a view means editing both in the same order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * Step six of the company setup: the primary and secondary colour pickers, the preview cards and
 * buttons they tint, the company logo, a loading indicator and the next button.
 */
public final class BillingServiceStepSixBinding implements ViewBinding {
    /**
     * Kept as a plain View because, unlike the children, the root is never cast, so a root of any
     * type binds.
     */
    public final View root;
    public final AppCompatButton btNext;
    public final CardView cardView7;
    public final CardView cardView8;
    public final CardView cardViewButton;
    public final CardView cardViewLoginButton;
    public final ConstraintLayout clColor1;
    public final ConstraintLayout clColor2;
    public final ImageView ivCompanyLogo;
    public final ImageView ivPrimaryColor;
    public final ImageView ivSecondaryColor;
    public final ProgressBar loading;
    public final TextView tvBtLogin;
    public final TextView tvBtText;

    /**
     * Private, so only bind creates instances, and views then always holds thirteen non-null
     * entries in the order of ids.
     */
    private BillingServiceStepSixBinding(View root, View[] views) {
        this.root = root;
        this.btNext = (AppCompatButton) views[0];
        this.cardView7 = (CardView) views[1];
        this.cardView8 = (CardView) views[2];
        this.cardViewButton = (CardView) views[3];
        this.cardViewLoginButton = (CardView) views[4];
        this.clColor1 = (ConstraintLayout) views[5];
        this.clColor2 = (ConstraintLayout) views[6];
        this.ivCompanyLogo = (ImageView) views[7];
        this.ivPrimaryColor = (ImageView) views[8];
        this.ivSecondaryColor = (ImageView) views[9];
        // views[10] comes from R.id.loading, and a widget of any other type fails here with
        // ClassCastException.
        this.loading = (ProgressBar) views[10];
        this.tvBtLogin = (TextView) views[11];
        this.tvBtText = (TextView) views[12];
    }

    public static BillingServiceStepSixBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.billing_service_step_six_fragment, parent, false);
        if (attachToParent) {
            // parent is used only on this path, so null is accepted when attachToParent is false.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static BillingServiceStepSixBinding bind(View view) {
        // ids[i] fills views[i], which fixes the index each field reads in the constructor.
        int[] ids = {R.id.btNext, R.id.cardView7, R.id.cardView8, R.id.cardViewButton,
                R.id.cardViewLoginButton, R.id.clColor1, R.id.clColor2, R.id.ivCompanyLogo,
                R.id.ivPrimaryColor, R.id.ivSecondaryColor, R.id.loading, R.id.tvBtLogin, R.id.tvBtText};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new BillingServiceStepSixBinding(view, views);
    }
}
