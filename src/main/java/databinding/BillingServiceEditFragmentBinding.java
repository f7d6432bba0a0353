/*
 * Binds the four edit-step buttons, the unbind button and the inner ConstraintLayout cl1 of layout
 * billing_service_edit_fragment. Both inflate methods end in bind. bind looks each id up once,
 * below the root, in a fixed order, and builds the binding only when all six views are found.
 * Otherwise it throws with the first missing id's resource name.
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
 * View binding of layout billing_service_edit_fragment.
 */
public final class BillingServiceEditFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton editStepSixButton;
    @NonNull
    public final AppCompatButton editStepFiveButton;
    @NonNull
    public final ConstraintLayout cl1;
    @NonNull
    public final AppCompatButton editStepFourButton;
    @NonNull
    public final AppCompatButton btnUnbind;
    /** The company's business and employees (step three in edit mode). */
    @NonNull
    public final AppCompatButton editStepThreeButton;

    /**
     * Assignment order differs from parameter order; each final field is still set exactly once
     * from the parameter of the same name.
     */
    private BillingServiceEditFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton editStepSixButton, @NonNull AppCompatButton editStepFiveButton, @NonNull ConstraintLayout cl1, @NonNull AppCompatButton editStepFourButton, @NonNull AppCompatButton btnUnbind, @NonNull AppCompatButton editStepThreeButton) {
        this.rootView = rootView;
        this.editStepThreeButton = editStepThreeButton;
        this.editStepSixButton = editStepSixButton;
        this.editStepFiveButton = editStepFiveButton;
        this.cl1 = cl1;
        this.editStepFourButton = editStepFourButton;
        this.btnUnbind = btnUnbind;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BillingServiceEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing no parent and false: nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BillingServiceEditFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.billing_service_edit_fragment, parent, false);
        // The root is added to parent only here, after an unattached inflate, so bind receives the
        // layout root itself; a true flag with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BillingServiceEditFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // Lookups run in this order, so when several views are missing the message names the
        // earliest one, starting from editStepSixButton.
        id = R.id.editStepSixButton;
        AppCompatButton editStepSixButton = ViewBindings.findChildViewById(rootView, id);
        if (editStepSixButton == null) break missingId;
        id = R.id.editStepFiveButton;
        AppCompatButton editStepFiveButton = ViewBindings.findChildViewById(rootView, id);
        if (editStepFiveButton == null) break missingId;
        id = R.id.cl1;
        // A view of another type under this id would fail with ClassCastException on this
        // assignment.
        ConstraintLayout cl1 = ViewBindings.findChildViewById(rootView, id);
        if (cl1 == null) break missingId;
        id = R.id.editStepFourButton;
        AppCompatButton editStepFourButton = ViewBindings.findChildViewById(rootView, id);
        if (editStepFourButton == null) break missingId;
        id = R.id.btnUnbind;
        AppCompatButton btnUnbind = ViewBindings.findChildViewById(rootView, id);
        if (btnUnbind == null) break missingId;
        id = R.id.editStepThreeButton;
        AppCompatButton editStepThreeButton = ViewBindings.findChildViewById(rootView, id);
        if (editStepThreeButton == null) break missingId;
        // Reached only when every lookup succeeded; the root cast requires a ConstraintLayout
        // root.
        return new BillingServiceEditFragmentBinding((ConstraintLayout) rootView, editStepSixButton, editStepFiveButton, cl1, editStepFourButton, btnUnbind, editStepThreeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a NullPointerException whose message carries the missing id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
