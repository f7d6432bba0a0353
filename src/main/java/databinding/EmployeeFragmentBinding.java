/*
 * Inflates or binds the employee form: a confirm button and EditText fields for contact, name and
 * role, under a ConstraintLayout root. bind checks the button first, then contact, name and role,
 * which is also the constructor's argument order. The first id not found is named in a thrown
 * NullPointerException. Inflating without attaching and then adding the root by hand keeps one
 * path for both attach choices.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout employee_fragment.
 */
public final class EmployeeFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btConfirm;
    @NonNull
    public final EditText etEmployeeContact;
    @NonNull
    public final EditText etEmployeeName;
    @NonNull
    public final EditText etEmployeeRole;

    private EmployeeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btConfirm, @NonNull EditText etEmployeeContact, @NonNull EditText etEmployeeName, @NonNull EditText etEmployeeRole) {
        this.rootView = rootView;
        this.btConfirm = btConfirm;
        this.etEmployeeContact = etEmployeeContact;
        this.etEmployeeName = etEmployeeName;
        this.etEmployeeRole = etEmployeeRole;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmployeeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmployeeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the root is added through addView, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.employee_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmployeeFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // The button is looked up first, so a layout missing both the button and a field reports
        // the button's id.
        id = R.id.btConfirm;
        AppCompatButton btConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btConfirm == null) break missingId;
        id = R.id.etEmployeeContact;
        EditText etEmployeeContact = ViewBindings.findChildViewById(rootView, id);
        if (etEmployeeContact == null) break missingId;
        id = R.id.etEmployeeName;
        EditText etEmployeeName = ViewBindings.findChildViewById(rootView, id);
        if (etEmployeeName == null) break missingId;
        id = R.id.etEmployeeRole;
        EditText etEmployeeRole = ViewBindings.findChildViewById(rootView, id);
        if (etEmployeeRole == null) break missingId;
        // The three EditText arguments share one type: swapping etEmployeeContact and
        // etEmployeeName here would still compile and silently exchange the two fields.
        return new EmployeeFragmentBinding((ConstraintLayout) rootView, btConfirm, etEmployeeContact, etEmployeeName, etEmployeeRole);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
