/*
 * Binds the floor plan layout's views to typed final fields so callers reach them without repeated
 * lookups. bind searches the given root for each id, fails fast on the first absent one, then
 * hands the root and the found views to the private constructor, which casts them by position. The
 * ids array order and the constructor's index order must stay in step: swapping two entries would
 * cast the wrong view and either fail with ClassCastException or quietly swap two TextViews.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.Panel;

import binding.ViewBinding;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * The floor plan tab: the drawing panel, the legend row and its texts.
 */
public final class FloorplanBinding implements ViewBinding {
    public final View root;
    public final Panel imageCanvas;
    public final TextView legendTextGreen;
    public final TextView legendTextRed;
    public final TextView tvDisabled;
    public final TextView tvInTest;
    public final TextView tvInhibited;
    public final TextView tvOpenned;
    public final LinearLayout zoneItemRootLegendLayout;

    /**
     * Index i of views holds the lookup result for ids[i] in bind, and each cast assumes that
     * layout id maps to the declared widget type.
     */
    private FloorplanBinding(View root, View[] views) {
        this.root = root;
        this.imageCanvas = (Panel) views[0];
        this.legendTextGreen = (TextView) views[1];
        this.legendTextRed = (TextView) views[2];
        this.tvDisabled = (TextView) views[3];
        this.tvInTest = (TextView) views[4];
        this.tvInhibited = (TextView) views[5];
        this.tvOpenned = (TextView) views[6];
        this.zoneItemRootLegendLayout = (LinearLayout) views[7];
    }

    /**
     * Looks the views up in field order; the first one missing is named in the exception.
     */
    public static FloorplanBinding bind(View view) {
        // To add a view, put its id here at the same position as its new index in the constructor.
        int[] ids = {R.id.imageCanvas, R.id.legendTextGreen, R.id.legendTextRed, R.id.tvDisabled, R.id.tvInTest, R.id.tvInhibited, R.id.tvOpenned, R.id.zoneItemRootLegendLayout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], view);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its package:type/name form, so the
                // message names the absent view rather than a number.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The view passed in becomes root as it is; it is not itself looked up by id.
        return new FloorplanBinding((View) view, views);
    }
}
