/*
 * Inflates or binds the company association form: three EditText fields etNumber1 to etNumber3,
 * the confirm button and an error TextView, under a ConstraintLayout root. Both inflate overloads
 * end in bind, which resolves the five views in that order. The first view not found stops the
 * search, and its resource name goes into a thrown NullPointerException. The one-argument inflate
 * leaves the view unattached.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout create_company_association_fragment.
 */
public final class CreateCompanyAssociationFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final EditText etNumber1;
    @NonNull
    public final EditText etNumber2;
    @NonNull
    public final EditText etNumber3;
    @NonNull
    public final AppCompatButton btnConfirm;
    @NonNull
    public final TextView textError;

    private CreateCompanyAssociationFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etNumber1, @NonNull EditText etNumber2, @NonNull EditText etNumber3, @NonNull AppCompatButton btnConfirm, @NonNull TextView textError) {
        this.rootView = rootView;
        this.etNumber1 = etNumber1;
        this.etNumber2 = etNumber2;
        this.etNumber3 = etNumber3;
        this.btnConfirm = btnConfirm;
        this.textError = textError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateCompanyAssociationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateCompanyAssociationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens through addView, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.create_company_association_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateCompanyAssociationFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Worked case: if etNumber2 is absent, id is still R.id.etNumber2 at the break, the
        // lookups of etNumber3, btnConfirm and textError never run, and the message names
        // etNumber2.
        missingId: {
        id = R.id.etNumber1;
        EditText etNumber1 = ViewBindings.findChildViewById(rootView, id);
        if (etNumber1 == null) break missingId;
        id = R.id.etNumber2;
        EditText etNumber2 = ViewBindings.findChildViewById(rootView, id);
        if (etNumber2 == null) break missingId;
        id = R.id.etNumber3;
        EditText etNumber3 = ViewBindings.findChildViewById(rootView, id);
        if (etNumber3 == null) break missingId;
        id = R.id.btnConfirm;
        AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm == null) break missingId;
        id = R.id.textError;
        TextView textError = ViewBindings.findChildViewById(rootView, id);
        if (textError == null) break missingId;
        // Reached only when all five lookups succeeded, so every public field is non-null. The
        // three EditText arguments share one type, so their order must match the constructor's or
        // the fields would be silently swapped.
        return new CreateCompanyAssociationFragmentBinding((ConstraintLayout) rootView, etNumber1, etNumber2, etNumber3, btnConfirm, textError);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
