/*
 * Inflates or binds the business form: the company name and contact fields and the confirm button,
 * under a LinearLayout root. Both inflate overloads go through bind, which resolves the three
 * views in order. It either returns the binding or throws a NullPointerException naming the first
 * id not found. The root is cast to LinearLayout, so a layout with another root type fails with
 * ClassCastException instead.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout business_fragment.
 */
public final class BusinessFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText etCompanyName;
    @NonNull
    public final EditText etCompanyContact;
    @NonNull
    public final AppCompatButton btConfirm;

    private BusinessFragmentBinding(@NonNull LinearLayout rootView, @NonNull EditText etCompanyName, @NonNull EditText etCompanyContact, @NonNull AppCompatButton btConfirm) {
        this.rootView = rootView;
        this.etCompanyName = etCompanyName;
        this.etCompanyContact = etCompanyContact;
        this.btConfirm = btConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BusinessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BusinessFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView leaves one path into bind for both
        // attach choices; with attachToParent true the parent must not be null.
        View root = inflater.inflate(R.layout.business_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BusinessFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order name, contact, button, and only the first miss is reported: a
        // layout lacking both etCompanyContact and btConfirm fails naming etCompanyContact, and
        // btConfirm is never looked up.
        missingId: {
        id = R.id.etCompanyName;
        EditText etCompanyName = ViewBindings.findChildViewById(rootView, id);
        if (etCompanyName == null) break missingId;
        id = R.id.etCompanyContact;
        EditText etCompanyContact = ViewBindings.findChildViewById(rootView, id);
        if (etCompanyContact == null) break missingId;
        id = R.id.btConfirm;
        AppCompatButton btConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btConfirm == null) break missingId;
        return new BusinessFragmentBinding((LinearLayout) rootView, etCompanyName, etCompanyContact, btConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
