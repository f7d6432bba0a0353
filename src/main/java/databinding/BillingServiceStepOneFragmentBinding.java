/*
 * Inflates or binds the layout with one required button, btNext, and keeps the root
 * ConstraintLayout. Both inflate overloads end in bind, which looks the button up under the root
 * and either builds the binding or throws naming the missing id. The one-argument inflate passes
 * no parent, so the view is left detached.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout billing_service_step_one_fragment.
 */
public final class BillingServiceStepOneFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btNext;

    private BillingServiceStepOneFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btNext) {
        this.rootView = rootView;
        this.btNext = btNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BillingServiceStepOneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BillingServiceStepOneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed even though attaching is always false, so the inflater can apply
        // the parent's layout params to the root; attaching is done by addView, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.billing_service_step_one_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BillingServiceStepOneFragmentBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so when the block is left by break it still holds the id
        // that was not found, and getResourceName turns it into the name used in the message.
        missingId: {
        id = R.id.btNext;
        AppCompatButton btNext = ViewBindings.findChildViewById(rootView, id);
        if (btNext == null) break missingId;
        return new BillingServiceStepOneFragmentBinding((ConstraintLayout) rootView, btNext);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
