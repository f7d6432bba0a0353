/*
 * Wraps the views of three different layouts in one class whose fields are typed loosely, mostly
 * as View or TextView. Each constructor sets kind to 0, 1 or 2 and maps its own views onto the
 * shared fields, and getRoot uses kind to choose which field is the root. inflate creates
 * card_scheduled_task and builds kind 1, and bind takes an inflated zone_item and builds kind 2;
 * both fetch a fixed id list through findAll, which stops at the first id it cannot find. The
 * named getters at the end read the shared fields back under each adapter's names, so a getter
 * only returns the intended view for its own kind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.amiot.utils.ZoneTextView;
import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * Классический View Binding, общий для трёх макетов; {@link #kind} указывает,
 * каким конструктором создан экземпляр.
 */
public final class CardLayoutBinding implements binding.ViewBinding {

    /**
     * Set once by the constructor that ran and never changed. getRoot branches on it, and a caller
     * should check it before using a kind-specific getter.
     */
    public final int kind;
    /**
     * Kind 0 stores footerActions here, kind 1 the task-type text and kind 2 the root_layout
     * container; getTvTaskType and getRootLayout read it.
     */
    @NonNull
    public final View actionView;
    @NonNull
    public final View badgeView;
    /**
     * Kind 1 keeps the root CardView here, which getRoot returns. Kind 2 keeps the iv_camera_zones
     * ImageView, which getIvCameraZones reads.
     */
    @NonNull
    public final View cardView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;

    /**
     * Для вариантов 0 и 2 — корневой контейнер макета.
     */
    @NonNull
    public final View layout;

    /**
     * Kind 0 takes every view ready-made from the caller and does no lookup. The root goes to
     * layout, so getRoot returns it.
     */
    public CardLayoutBinding(@NonNull ConstraintLayout rootView,
                              @NonNull AppCompatButton generationButton,
                              @NonNull CardView usPanel,
                              @NonNull ConstraintLayout footerActions,
                              @NonNull TextView closeButton,
                              @NonNull RecyclerView actionsRecyclerView,
                              @NonNull TextView avatarView,
                              @NonNull View cancelButton,
                              @NonNull TextView copyButton) {
        this.kind = 0;
        this.layout = rootView;
        this.footerText = generationButton;
        this.cardView = usPanel;
        this.actionView = footerActions;
        this.titleText = closeButton;
        this.badgeView = actionsRecyclerView;
        this.subtitleText = avatarView;
        this.divider = cancelButton;
        this.valueText = copyButton;
    }

    /**
     * Kind 1. The row button is stored in layout, so in this variant layout is not a container.
     */
    public CardLayoutBinding(@NonNull CardView topCard, @NonNull View iconView, @NonNull View dividerView,
                              @NonNull TextView titleView, @NonNull TextView subtitleView,
                              @NonNull TextView valueView, @NonNull TextView valueLabel,
                              @NonNull TextView footer, @NonNull TextView badgeLabel) {
        this.kind = 1;
        this.cardView = topCard;
        this.layout = iconView;
        this.divider = dividerView;
        this.titleText = titleView;
        this.subtitleText = subtitleView;
        this.valueText = valueView;
        this.actionView = valueLabel;
        this.footerText = footer;
        this.badgeView = badgeLabel;
    }

    public CardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton buttonSave,
                              @NonNull TextView inputTitle, @NonNull ImageView backButton,
                              @NonNull TextView inputText, @NonNull ConstraintLayout inputContainer,
                              @NonNull ZoneTextView zoneText, @NonNull SwitchCompat errorSwitch,
                              @NonNull TextView textError) {
        // Follows the same root rule as kind 0: rootView becomes layout, and the rest map
        // one-to-one to the zone getters below.
        this.kind = 2;
        this.layout = rootView;
        this.footerText = buttonSave;
        this.titleText = inputTitle;
        this.cardView = backButton;
        this.subtitleText = inputText;
        this.actionView = inputContainer;
        this.badgeView = zoneText;
        this.divider = errorSwitch;
        this.valueText = textError;
    }

    /**
     * The root: the card for kind 1, the layout container for kinds 0 and 2.
     */
    @NonNull
    public final View getRoot() {
        // For example, a binding from inflate has kind 1 and returns the CardView, while one from
        // bind has kind 2 and returns the ConstraintLayout passed in.
        return kind == 1 ? cardView : layout;
    }

    /** Inflates card_scheduled_task (kind 1): the card of a scheduled task. */
    @NonNull
    public static CardLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
        // the view is then added by hand. When attachToParent is true, parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.card_scheduled_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The order matters: after the root, the constructor takes views[0] to views[7] by
        // position, so btOverflow lands in layout and tvTimeLabel in badgeView.
        int[] ids = {R.id.btOverflow, R.id.divider, R.id.tvFrequency, R.id.tvFrequencyLabel, R.id.tvTaskName,
                R.id.tvTaskType, R.id.tvTime, R.id.tvTimeLabel};
        View[] views = findAll(ids, root);
        // The casts run only after findAll has found every id; a view of another class in the
        // layout fails here with ClassCastException.
        return new CardLayoutBinding((CardView) root, views[0], views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (TextView) views[5], (TextView) views[6], (TextView) views[7]);
    }

    /** Binds zone_item (kind 2): a zone row of the zone tab. */
    @NonNull
    public static CardLayoutBinding bind(@NonNull View rootView) {
        // This list is positional like the one in inflate: views[0] (bt_camera_selection) becomes
        // footerText, and views[5] (status) becomes badgeView as a ZoneTextView.
        int[] ids = {R.id.bt_camera_selection, R.id.devices_button, R.id.iv_camera_zones, R.id.name,
                R.id.root_layout, R.id.status, R.id.toggle, R.id.type};
        View[] views = findAll(ids, rootView);
        return new CardLayoutBinding((ConstraintLayout) rootView, (AppCompatButton) views[0], (TextView) views[1],
                (ImageView) views[2], (TextView) views[3], (ConstraintLayout) views[4], (ZoneTextView) views[5],
                (SwitchCompat) views[6], (TextView) views[7]);
    }

    /**
     * Looks up each id in order and returns the views at the same indexes. The first null stops
     * the loop with a NullPointerException that carries that id's resource name, so later ids are
     * never searched.
     */
    private static View[] findAll(int[] ids, View root) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findView(ids[i], root);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return views;
    }

    // Kind 1 (scheduled task card), under the names its adapter reads.
    public TextView getTvFrequency() { return titleText; }
    public TextView getTvTaskName() { return valueText; }
    /**
     * Only kind 1 stores a TextView in actionView. On kind 0 or 2 it holds a ConstraintLayout, and
     * this cast throws ClassCastException.
     */
    public TextView getTvTaskType() { return (TextView) actionView; }
    public TextView getTvTime() { return footerText; }
    /**
     * In kind 1 the overflow button is kept in layout, so on the other kinds this returns the root
     * container.
     */
    public View getBtOverflow() { return layout; }

    // Kind 2 (zone row), under the names its adapter reads.
    public View getBtCameraSelection() { return footerText; }
    /**
     * Shares titleText with getTvFrequency, so which view comes back depends on kind.
     */
    public TextView getDevicesButton() { return titleText; }
    public View getIvCameraZones() { return cardView; }
    public TextView getName() { return subtitleText; }
    public View getRootLayout() { return actionView; }
    public View getStatus() { return badgeView; }
    public View getToggle() { return divider; }
    public TextView getType() { return valueText; }
}
