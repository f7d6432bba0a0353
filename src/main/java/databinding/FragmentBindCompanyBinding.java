/*
 * Binds the layout offering two buttons, btBindCompany and btCreateCompany, under a
 * ConstraintLayout root. inflate always inflates without attaching and then calls bind. bind finds
 * both buttons by id under the root and throws a NullPointerException with the resource name of
 * whichever is missing first.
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
 * View binding of layout fragment_bind_company.
 */
public final class FragmentBindCompanyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btBindCompany;
    @NonNull
    public final AppCompatButton btCreateCompany;

    private FragmentBindCompanyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btBindCompany, @NonNull AppCompatButton btCreateCompany) {
        this.rootView = rootView;
        this.btBindCompany = btBindCompany;
        this.btCreateCompany = btCreateCompany;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBindCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBindCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView so the same bind path serves both choices; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_bind_company, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBindCompanyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.btBindCompany;
        AppCompatButton btBindCompany = ViewBindings.findChildViewById(rootView, id);
        if (btBindCompany == null) break missingId;
        id = R.id.btCreateCompany;
        AppCompatButton btCreateCompany = ViewBindings.findChildViewById(rootView, id);
        if (btCreateCompany == null) break missingId;
        // Both arguments are AppCompatButton, so the order here decides which field gets which
        // button; exchanging them would compile and wire each button's handler to the other.
        return new FragmentBindCompanyBinding((ConstraintLayout) rootView, btBindCompany, btCreateCompany);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
