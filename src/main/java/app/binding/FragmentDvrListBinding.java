/*
 * Binds the video device list layout to four typed fields, one for each widget the screen drives.
 * bind looks each id up under the given view and throws a NullPointerException naming the first
 * one that is not found. Otherwise it builds the binding through the private constructor, which
 * casts the array entries by index. Entry i of the ids array must name the view that the
 * constructor reads at views[i].
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The video device list: the list, its pull-to-refresh, the empty message and the add button.
 */
public final class FragmentDvrListBinding implements ViewBinding {
    public final View root;
    public final FloatingActionButton btnFloatingActionAddDvr;
    public final TextView noDeviceMessage;
    public final RecyclerView rvDvrList;
    public final SwipeRefreshLayout swiperefresh;

    private FragmentDvrListBinding(View root, View[] views) {
        this.root = root;
        this.btnFloatingActionAddDvr = (FloatingActionButton) views[0];
        this.noDeviceMessage = (TextView) views[1];
        this.rvDvrList = (RecyclerView) views[2];
        this.swiperefresh = (SwipeRefreshLayout) views[3];
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static FragmentDvrListBinding bind(View view) {
        // The order here is add button, empty message, list and refresh layout, matching
        // constructor indexes 0 to 3.
        int[] ids = {R.id.btnFloatingActionAddDvr, R.id.noDeviceMessage, R.id.rvDvrList, R.id.swiperefresh};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                // Nothing is bound if any lookup fails, and the views found before it are dropped.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new FragmentDvrListBinding((View) view, views);
    }
}
