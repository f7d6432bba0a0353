package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.Panel;

/**
 * View binding of layout tab_floorplan_fragment.
 */
public final class FloorplanBinding implements binding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Panel imageCanvas;
    @NonNull
    public final LinearLayout zoneItemRootLegendLayout;
    @NonNull
    public final TextView legendTextGreen;
    @NonNull
    public final TextView legendTextRed;
    @NonNull
    public final TextView tvOpenned;
    @NonNull
    public final TextView tvInhibited;
    @NonNull
    public final TextView tvInTest;
    @NonNull
    public final TextView tvDisabled;
    @NonNull
    public final Panel panel;
    @NonNull
    public final LinearLayout info;

    private FloorplanBinding(@NonNull FrameLayout rootView, @NonNull Panel imageCanvas, @NonNull LinearLayout zoneItemRootLegendLayout, @NonNull TextView legendTextGreen, @NonNull TextView legendTextRed, @NonNull TextView tvOpenned, @NonNull TextView tvInhibited, @NonNull TextView tvInTest, @NonNull TextView tvDisabled) {
        this.rootView = rootView;
        this.imageCanvas = imageCanvas;
        this.zoneItemRootLegendLayout = zoneItemRootLegendLayout;
        this.legendTextGreen = legendTextGreen;
        this.legendTextRed = legendTextRed;
        this.tvOpenned = tvOpenned;
        this.tvInhibited = tvInhibited;
        this.tvInTest = tvInTest;
        this.tvDisabled = tvDisabled;
        this.panel = imageCanvas;
        this.info = zoneItemRootLegendLayout;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FloorplanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FloorplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_floorplan_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FloorplanBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image_canvas;
            Panel imageCanvas = ViewBindings.findChildViewById(rootView, id);
            if (imageCanvas == null) {
                break missingId;
            }
            id = R.id.zone_item_root_legend_layout;
            LinearLayout zoneItemRootLegendLayout = ViewBindings.findChildViewById(rootView, id);
            if (zoneItemRootLegendLayout == null) {
                break missingId;
            }
            id = R.id.legend_text_green;
            TextView legendTextGreen = ViewBindings.findChildViewById(rootView, id);
            if (legendTextGreen == null) {
                break missingId;
            }
            id = R.id.legend_text_red;
            TextView legendTextRed = ViewBindings.findChildViewById(rootView, id);
            if (legendTextRed == null) {
                break missingId;
            }
            id = R.id.tv_openned;
            TextView tvOpenned = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenned == null) {
                break missingId;
            }
            id = R.id.tv_inhibited;
            TextView tvInhibited = ViewBindings.findChildViewById(rootView, id);
            if (tvInhibited == null) {
                break missingId;
            }
            id = R.id.tv_in_test;
            TextView tvInTest = ViewBindings.findChildViewById(rootView, id);
            if (tvInTest == null) {
                break missingId;
            }
            id = R.id.tv_disabled;
            TextView tvDisabled = ViewBindings.findChildViewById(rootView, id);
            if (tvDisabled == null) {
                break missingId;
            }
            return new FloorplanBinding((FrameLayout) rootView, imageCanvas, zoneItemRootLegendLayout, legendTextGreen, legendTextRed, tvOpenned, tvInhibited, tvInTest, tvDisabled);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
