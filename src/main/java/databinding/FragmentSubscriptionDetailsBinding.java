/*
 * Binds the subscription details screen: cancel and purchase buttons, the history RecyclerView and
 * the included premium card, which gets its own CardPremiumSubscriptionBinding. bind resolves the
 * four ids in order, then binds the card's view in turn. The card's five views are therefore
 * required as well as this layout's. A view missing here is reported by this bind, one missing
 * inside the card by the card's own bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_subscription_details.
 */
public final class FragmentSubscriptionDetailsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btCancelPremium;
    @NonNull
    public final AppCompatButton btPremiumPurchase;
    @NonNull
    public final RecyclerView rvSubscriptionHistory;
    /**
     * The nested binding, not the card's View; the card's root is reached through its getRoot.
     */
    @NonNull
    public final CardPremiumSubscriptionBinding cardPremium;

    private FragmentSubscriptionDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btCancelPremium, @NonNull AppCompatButton btPremiumPurchase, @NonNull RecyclerView rvSubscriptionHistory, @NonNull CardPremiumSubscriptionBinding cardPremium) {
        this.rootView = rootView;
        this.btCancelPremium = btCancelPremium;
        this.btPremiumPurchase = btPremiumPurchase;
        this.rvSubscriptionHistory = rvSubscriptionHistory;
        this.cardPremium = cardPremium;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_subscription_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubscriptionDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.btCancelPremium;
        AppCompatButton btCancelPremium = ViewBindings.findChildViewById(rootView, id);
        if (btCancelPremium == null) break missingId;
        id = R.id.btPremiumPurchase;
        AppCompatButton btPremiumPurchase = ViewBindings.findChildViewById(rootView, id);
        if (btPremiumPurchase == null) break missingId;
        id = R.id.rvSubscriptionHistory;
        RecyclerView rvSubscriptionHistory = ViewBindings.findChildViewById(rootView, id);
        if (rvSubscriptionHistory == null) break missingId;
        id = R.id.cardPremium;
        // Taken as a plain View, since the id belongs to the include; its type is checked only
        // when the card's bind casts it to ConstraintLayout.
        View cardPremium = ViewBindings.findChildViewById(rootView, id);
        if (cardPremium == null) break missingId;
        // A NullPointerException thrown here passes straight out, not through the missingId path
        // below. Its message names the card's missing id, for example tvSubscriptionDate, not
        // cardPremium.
        CardPremiumSubscriptionBinding cardPremiumBinding = CardPremiumSubscriptionBinding.bind(cardPremium);
        return new FragmentSubscriptionDetailsBinding((ConstraintLayout) rootView, btCancelPremium, btPremiumPurchase, rvSubscriptionHistory, cardPremiumBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
