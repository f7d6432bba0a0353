/*
 * Builds the holder for a layout with one required button, btNext, either by inflating the layout
 * or from an existing view. inflate never attaches during inflation, adds the view to parent
 * itself when asked, and then goes through bind. Both paths therefore share bind's single null
 * check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * Holds the root and the button of the single-button billing step.
 */
public final class BillingServiceStepSevenFragmentBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatButton button;

    public BillingServiceStepSevenFragmentBinding(ConstraintLayout rootView, AppCompatButton button) {
        this.root = rootView;
        this.button = button;
    }

    public static BillingServiceStepSevenFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.billing_service_step_seven_fragment, parent, false);
        // parent is only used on this path, so it may be null when attachToParent is false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BillingServiceStepSevenFragmentBinding bind(View view) {
        AppCompatButton button = (AppCompatButton) ViewFinder.findView(R.id.btNext, view);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.btNext)));
        }
        // The root cast is unchecked, so a root of any other type fails with ClassCastException.
        return new BillingServiceStepSevenFragmentBinding((ConstraintLayout) view, button);
    }
}
