/*
 * Holds a subscription item's views: an icon, texts and a divider, with variant 0, 1 or 2 set by
 * whichever constructor ran. bind checks six children of the given view in order and builds
 * variant 1, throwing a NullPointerException naming the first missing ID. The three constructors
 * route their parameters differently, so one field can hold a different view in each variant.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;

import binding.ViewBinding;
import player.ViewFinder;

public final class SubscriptionItemBinding implements ViewBinding {
    // Tells which of the layouts below filled this binding
    public final int variant;
    /**
     * From the second parameter in variants 0 and 1 and from the trailing ImageView in variant 2.
     */
    public final ImageView subscriptionIcon;
    public final TextView cancelledText;
    public final TextView dateText;
    /**
     * An AppCompatButton in variant 0, a TextView in variant 1 and an ImageButton in variant 2.
     */
    public final View dividerView;
    public final TextView nameText;
    /**
     * A FrameLayout in variant 0 and a ConstraintLayout in variants 1 and 2.
     */
    public final ViewGroup root;

    /**
     * Variant 0: the ImageView fills subscriptionIcon, the two TextViews cancelledText and
     * dateText, and the two AppCompatButtons dividerView and nameText.
     */
    public SubscriptionItemBinding(FrameLayout rootView, ImageView dividerView, TextView ivSubscription, TextView tvSubscriptionCancelled, AppCompatButton tvSubscriptionDate, AppCompatButton tvSubscriptionInGracePeriod) {
        this.variant = 0;
        this.root = rootView;
        this.subscriptionIcon = dividerView;
        this.cancelledText = ivSubscription;
        this.dateText = tvSubscriptionCancelled;
        this.dividerView = tvSubscriptionDate;
        this.nameText = tvSubscriptionInGracePeriod;
    }

    public SubscriptionItemBinding(ConstraintLayout rootView, ImageView dividerView, TextView ivSubscription, TextView tvSubscriptionCancelled, TextView tvSubscriptionDate, TextView tvSubscriptionInGracePeriod) {
        this.variant = 1;
        this.root = rootView;
        this.subscriptionIcon = dividerView;
        this.cancelledText = ivSubscription;
        this.dateText = tvSubscriptionCancelled;
        this.dividerView = tvSubscriptionDate;
        this.nameText = tvSubscriptionInGracePeriod;
    }

    /**
     * Variant 2: the ImageButton fills dividerView, the last TextView nameText and the trailing
     * ImageView subscriptionIcon.
     */
    public SubscriptionItemBinding(ConstraintLayout rootView, ImageButton dividerView, TextView ivSubscription, TextView tvSubscriptionCancelled, TextView tvSubscriptionDate, ImageView tvSubscriptionInGracePeriod) {
        this.variant = 2;
        this.root = rootView;
        this.dividerView = dividerView;
        this.cancelledText = ivSubscription;
        this.dateText = tvSubscriptionCancelled;
        this.nameText = tvSubscriptionDate;
        this.subscriptionIcon = tvSubscriptionInGracePeriod;
    }

    public static SubscriptionItemBinding bind(View view) {
        int i = R.id.divider3;
        // divider3 is checked for presence but not stored.
        if (ViewFinder.findChildView(R.id.divider3, view) != null) {
            i = R.id.ivSubscription;
            ImageView imageView = (ImageView) ViewFinder.findChildView(R.id.ivSubscription, view);
            if (imageView != null) {
                i = R.id.tvSubscriptionCancelled;
                TextView textView = (TextView) ViewFinder.findChildView(R.id.tvSubscriptionCancelled, view);
                if (textView != null) {
                    i = R.id.tvSubscriptionDate;
                    TextView textView2 = (TextView) ViewFinder.findChildView(R.id.tvSubscriptionDate, view);
                    if (textView2 != null) {
                        i = R.id.tvSubscriptionInGracePeriod;
                        TextView textView3 = (TextView) ViewFinder.findChildView(R.id.tvSubscriptionInGracePeriod, view);
                        if (textView3 != null) {
                            i = R.id.tvSubscriptionName;
                            TextView textView4 = (TextView) ViewFinder.findChildView(R.id.tvSubscriptionName, view);
                            if (textView4 != null) {
                                // By position, the grace-period TextView ends up in dividerView
                                // and tvSubscriptionName in nameText, while ivSubscription,
                                // tvSubscriptionCancelled and tvSubscriptionDate fill
                                // subscriptionIcon, cancelledText and dateText.
                                return new SubscriptionItemBinding((ConstraintLayout) view, imageView, textView, textView2, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the six lookups returns null; i then names that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
