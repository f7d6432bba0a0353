/*
 * Creates or wraps the holiday form layout and exposes its five views as typed fields. inflate
 * builds the layout from R.layout.fragment_holiday and then goes through bind, so both entry
 * points share one lookup path. bind checks every id and throws naming the first missing one. It
 * then passes the array to the private constructor, which casts by index.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The holiday form: its name, the date row and value, a loading view and the finish button.
 */
public final class FragmentHolidayBinding implements ViewBinding {
    public final View root;
    public final AppCompatButton btFinish;
    public final View defaultLoadingView;
    public final LinearLayout llDate;
    public final TextView textViewDataValue;
    public final TextView tvName;

    private FragmentHolidayBinding(View root, View[] views) {
        this.root = root;
        this.btFinish = (AppCompatButton) views[0];
        // The cast is to plain View, so the loading view may be any widget type.
        this.defaultLoadingView = (View) views[1];
        this.llDate = (LinearLayout) views[2];
        this.textViewDataValue = (TextView) views[3];
        this.tvName = (TextView) views[4];
    }

    /**
     * The layout is inflated with attachToParent false and added with addView afterwards, so the
     * root becomes the last child of parent. With attachToParent true, parent must not be null or
     * addView throws.
     */
    public static FragmentHolidayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_holiday, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the freshly inflated root, so a layout lacking any of the five ids fails
        // here rather than later.
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static FragmentHolidayBinding bind(View view) {
        int[] ids = {R.id.btFinish, R.id.defaultLoadingView, R.id.llDate, R.id.textViewDataValue, R.id.tvName};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new FragmentHolidayBinding((View) view, views);
    }
}
