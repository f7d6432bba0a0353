/*
 * Wraps the voice-assistant device form's five views in typed final fields. bind looks them up one
 * after another, nesting each lookup inside the success of the previous one. id always holds the
 * id being tried, so when the chain breaks, the single throw at the end names exactly the missing
 * view. The public constructor takes the views directly, which lets code that already holds them
 * skip the lookups.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The voice-assistant device form: the device name field, the place and entity it belongs to,
 * a tip under the field and the confirm button.
 */
public final class FragmentHomeDeviceBinding implements ViewBinding {
    public final View root;
    public final AppCompatButton btConfirm;
    public final EditText etDeviceName;
    public final TextView tvHomeDeviceTip;
    public final TextView tvPlaceName;
    public final TextView tvSelectedEntityName;

    /**
     * The arguments are stored as given, without null checks.
     */
    public FragmentHomeDeviceBinding(View root, AppCompatButton btConfirm, EditText etDeviceName,
            TextView tvHomeDeviceTip, TextView tvPlaceName, TextView tvSelectedEntityName) {
        this.root = root;
        this.btConfirm = btConfirm;
        this.etDeviceName = etDeviceName;
        this.tvHomeDeviceTip = tvHomeDeviceTip;
        this.tvPlaceName = tvPlaceName;
        this.tvSelectedEntityName = tvSelectedEntityName;
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static FragmentHomeDeviceBinding bind(View view) {
        // id is reassigned before each lookup and read only by the final throw. Keep that
        // assignment ahead of every new findView call, or the message will name the wrong view.
        int id = R.id.btConfirm;
        AppCompatButton confirm = (AppCompatButton) ViewFinder.findView(id, view);
        if (confirm != null) {
            id = R.id.etDeviceName;
            EditText name = (EditText) ViewFinder.findView(id, view);
            if (name != null) {
                id = R.id.tvHomeDeviceTip;
                TextView tip = (TextView) ViewFinder.findView(id, view);
                if (tip != null) {
                    id = R.id.tvPlaceName;
                    TextView place = (TextView) ViewFinder.findView(id, view);
                    if (place != null) {
                        id = R.id.tvSelectedEntityName;
                        TextView entity = (TextView) ViewFinder.findView(id, view);
                        if (entity != null) {
                            // This is reached only when all five lookups returned non-null, and it
                            // is the sole success return.
                            return new FragmentHomeDeviceBinding(view, confirm, name, tip, place, entity);
                        }
                    }
                }
            }
        }
        // This is reached from whichever nesting level failed. For example, if tvPlaceName is
        // absent, id still equals R.id.tvPlaceName here, because the assignment for
        // tvSelectedEntityName never ran.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
