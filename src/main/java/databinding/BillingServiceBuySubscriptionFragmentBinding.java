/*
 * Binds the confirm button, the empty-items feedback view and the SKU list of the layout, whose
 * root must be a ConstraintLayout. Both inflate methods end in bind, which looks each view up once
 * and throws if any is missing.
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
 * View binding of layout billing_service_buy_subscription_fragment.
 */
public final class BillingServiceBuySubscriptionFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btConfirm;
    @NonNull
    public final View emptyItemsFeedback;
    @NonNull
    public final RecyclerView rvSkuDetails;

    private BillingServiceBuySubscriptionFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btConfirm, @NonNull View emptyItemsFeedback, @NonNull RecyclerView rvSkuDetails) {
        this.rootView = rootView;
        this.btConfirm = btConfirm;
        this.emptyItemsFeedback = emptyItemsFeedback;
        this.rvSkuDetails = rvSkuDetails;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BillingServiceBuySubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no parent to build LayoutParams from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BillingServiceBuySubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind always gets the layout's root rather than
        // the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.billing_service_buy_subscription_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BillingServiceBuySubscriptionFragmentBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the first view that is
        // missing.
        missingId: {
        id = R.id.btConfirm;
        AppCompatButton btConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btConfirm == null) break missingId;
        id = R.id.emptyItemsFeedback;
        View emptyItemsFeedback = ViewBindings.findChildViewById(rootView, id);
        if (emptyItemsFeedback == null) break missingId;
        id = R.id.rvSkuDetails;
        RecyclerView rvSkuDetails = ViewBindings.findChildViewById(rootView, id);
        if (rvSkuDetails == null) break missingId;
        // The cast needs the layout's root to be a ConstraintLayout.
        return new BillingServiceBuySubscriptionFragmentBinding((ConstraintLayout) rootView, btConfirm, emptyItemsFeedback, rvSkuDetails);
        }
        // The resource name, not the raw number, goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
