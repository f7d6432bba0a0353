/*
 * Inflates and binds the unbind form, whose root is a ScrollView holding a button and a text
 * field. inflate creates the layout from R.layout.fragment_unbind_device and delegates to bind.
 * bind looks up both children before checking either, then casts the root and the children to
 * their widget types.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * Holds the scroll root, one button and one EditText exactly as passed; there are no lookups or
 * variants.
 */
public final class FragmentUnbindDeviceBinding implements ViewBinding {
    public final AppCompatButton button;
    public final EditText inputField;
    public final ScrollView rootScroll;

    /**
     * The parameter names differ from the field names: loginButton goes to button and serialEit
     * goes to inputField.
     */
    public FragmentUnbindDeviceBinding(ScrollView rootView, AppCompatButton loginButton, EditText serialEit) {
        this.rootScroll = rootView;
        this.button = loginButton;
        this.inputField = serialEit;
    }

    /** The unbind screen's form: a scroll root holding the code field and its button. */
    public static FragmentUnbindDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_unbind_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentUnbindDeviceBinding bind(View view) {
        View button = ViewFinder.findView(R.id.button, view);
        View inputField = ViewFinder.findView(R.id.inputField, view);
        if (button == null || inputField == null) {
            // When both views are absent, the button's id is reported, because it is tested first.
            int missing = button == null ? R.id.button : R.id.inputField;
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missing)));
        }
        // The given view itself is cast to ScrollView, so bind only works on the layout root, not
        // on a child of it.
        return new FragmentUnbindDeviceBinding((ScrollView) view, (AppCompatButton) button, (EditText) inputField);
    }
}
