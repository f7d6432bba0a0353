/*
 * Binds the premium subscription card: name, date, cancelled and grace-period texts and an icon,
 * under a ConstraintLayout root. Unlike the other bindings shown, it has only the three-argument
 * inflate. FragmentSubscriptionDetailsBinding reaches it through bind on the included card view.
 * bind resolves five ids in order and throws a NullPointerException naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout card_premium_subscription (the premium card of the subscription details
 * screen), under the names the screen reads.
 */
public final class CardPremiumSubscriptionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Looked up under the id tvSubscriptionName, so field and layout id differ; dateText likewise
     * comes from tvSubscriptionDate.
     */
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView tvSubscriptionCancelled;
    @NonNull
    public final TextView tvSubscriptionInGracePeriod;
    /**
     * Looked up under the id ivSubscription.
     */
    @NonNull
    public final ImageView subscriptionIcon;

    private CardPremiumSubscriptionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText, @NonNull TextView dateText, @NonNull TextView tvSubscriptionCancelled, @NonNull TextView tvSubscriptionInGracePeriod, @NonNull ImageView subscriptionIcon) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.dateText = dateText;
        this.tvSubscriptionCancelled = tvSubscriptionCancelled;
        this.tvSubscriptionInGracePeriod = tvSubscriptionInGracePeriod;
        this.subscriptionIcon = subscriptionIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardPremiumSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_premium_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardPremiumSubscriptionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // The message uses the layout id, not the field name: a card lacking tvSubscriptionName
        // reports tvSubscriptionName even though the field is nameText.
        id = R.id.tvSubscriptionName;
        TextView nameText = ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) break missingId;
        id = R.id.tvSubscriptionDate;
        TextView dateText = ViewBindings.findChildViewById(rootView, id);
        if (dateText == null) break missingId;
        id = R.id.tvSubscriptionCancelled;
        TextView tvSubscriptionCancelled = ViewBindings.findChildViewById(rootView, id);
        if (tvSubscriptionCancelled == null) break missingId;
        id = R.id.tvSubscriptionInGracePeriod;
        TextView tvSubscriptionInGracePeriod = ViewBindings.findChildViewById(rootView, id);
        if (tvSubscriptionInGracePeriod == null) break missingId;
        id = R.id.ivSubscription;
        ImageView subscriptionIcon = ViewBindings.findChildViewById(rootView, id);
        if (subscriptionIcon == null) break missingId;
        // The root is cast to ConstraintLayout, so when this is bound through an included card,
        // the card's own root view must be a ConstraintLayout or the cast throws
        // ClassCastException.
        return new CardPremiumSubscriptionBinding((ConstraintLayout) rootView, nameText, dateText, tvSubscriptionCancelled, tvSubscriptionInGracePeriod, subscriptionIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
