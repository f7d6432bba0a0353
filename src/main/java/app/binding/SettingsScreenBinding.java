/*
 * Holds the views of a settings screen, all passed in by the caller through one long constructor,
 * with the root stored as rootLayout. It shares most field names and types with
 * SettingsComposeBinding but adds footerLayout, toolbarLayout, optionsLayout, rowLayout5,
 * backButton, historyList, historyTitle, deleteLabel and toggleLabel. It has no ComposeView fields
 * and only four footer rows. Field declaration order differs from constructor order, and only the
 * constructor order decides which view lands in which field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.ReconnectView;
import br.virtus.amiot.utils.FireDeviceTextView;
import br.virtus.amiot.utils.ZoneTextView;

/** Классический View Binding. */
public final class SettingsScreenBinding implements binding.ViewBinding {

    @NonNull
    public final ImageButton addButton;
    /**
     * A nested binding stored as a whole; it must exist before this binding, since the constructor
     * requires it.
     */
    @NonNull
    public final PtzControlsBinding ptzControls;
    /**
     * backButton appears only in this class, not in SettingsComposeBinding; in the constructor it
     * sits between ptzControls and historyTitle.
     */
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ToggleButton dayToggle;
    @NonNull
    public final RecyclerView deviceList;
    @NonNull
    public final ImageButton deleteButton;
    /**
     * deleteLabel is the TextView passed just before deleteButton, so the pair stays adjacent in
     * the call.
     */
    @NonNull
    public final TextView deleteLabel;
    /**
     * A platform Switch, as are notifySwitch and shareSwitch. In the constructor enableSwitch
     * follows deviceList and comes before modeToggle.
     */
    @NonNull
    public final Switch enableSwitch;
    @NonNull
    public final ConstraintLayout emptyLayout;
    @NonNull
    public final TextView editLabel;
    @NonNull
    public final RecyclerView footerList;
    /**
     * footerLayout and toolbarLayout come right after contentLayout, as the fourth and fifth
     * ConstraintLayout parameters counting the root.
     */
    @NonNull
    public final ConstraintLayout footerLayout;
    @NonNull
    public final ConstraintLayout footerRow1;
    @NonNull
    public final ConstraintLayout footerRow2;
    @NonNull
    public final ConstraintLayout footerRow3;
    @NonNull
    public final ConstraintLayout footerRow4;
    /**
     * A FireDeviceTextView, typed as such so callers need no cast.
     */
    @NonNull
    public final FireDeviceTextView fireDeviceText;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView noteText;
    /**
     * optionsLayout follows autoToggle in the constructor, which separates the toggle run from
     * closeButton.
     */
    @NonNull
    public final ConstraintLayout optionsLayout;
    /**
     * historyList is passed after reconnectText, apart from historyTitle, which comes after
     * backButton.
     */
    @NonNull
    public final RecyclerView historyList;
    @NonNull
    public final TextView historyTitle;
    /**
     * secondList, deviceList, historyList and footerList are the four RecyclerView fields, and
     * only their positions in the call tell them apart.
     */
    @NonNull
    public final RecyclerView secondList;
    @NonNull
    public final Switch shareSwitch;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final Switch notifySwitch;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ConstraintLayout toolbarLayout;
    @NonNull
    public final TextView summaryText;
    /**
     * If it was built by ZoomControlsBinding.bind, this child's guideline fields hold Guidelines;
     * it is passed after historyTitle.
     */
    @NonNull
    public final ZoomControlsBinding zoomControls;
    @NonNull
    public final ImageButton refreshButton;
    @NonNull
    public final TextView reconnectText;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final ReconnectView reconnectView;
    @NonNull
    public final TextView warningText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout rowLayout1;
    @NonNull
    public final ConstraintLayout rowLayout2;
    @NonNull
    public final ConstraintLayout rowLayout3;
    @NonNull
    public final ConstraintLayout rowLayout4;
    /**
     * rowLayout1 to rowLayout5 are five consecutive ConstraintLayout parameters, and their order
     * alone decides which row each field names.
     */
    @NonNull
    public final ConstraintLayout rowLayout5;
    @NonNull
    public final ImageButton editButton;
    @NonNull
    public final View separatorBottom;
    @NonNull
    public final View separatorTop;
    @NonNull
    public final ToggleButton secondToggle;
    @NonNull
    public final ZoneTextView zoneText;
    @NonNull
    public final ToggleButton autoToggle;
    @NonNull
    public final ToggleButton modeToggle;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final ToggleButton nightToggle;
    @NonNull
    public final ToggleButton toggleA;
    @NonNull
    public final ToggleButton toggleB;
    @NonNull
    public final ToggleButton toggleC;
    @NonNull
    public final TextView titleText;
    /**
     * toggleLabel is a TextView passed between toggleA and toggleB, which splits the ToggleButton
     * run into toggleA, toggleLabel, toggleB, toggleC.
     */
    @NonNull
    public final TextView toggleLabel;

    /**
     * Each argument is assigned to the field of the same name. The compiler checks only types, so
     * swapping two same-typed neighbours, for example rowLayout2 and rowLayout3, compiles and
     * leaves the fields naming the wrong views.
     */
    public SettingsScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout headerLayout,
                                   @NonNull ConstraintLayout contentLayout,
                                   @NonNull ConstraintLayout footerLayout, @NonNull ConstraintLayout toolbarLayout,
                                   @NonNull ScrollView scrollView, @NonNull RecyclerView deviceList,
                                   @NonNull Switch enableSwitch, @NonNull ToggleButton modeToggle,
                                   @NonNull ToggleButton secondToggle, @NonNull Switch notifySwitch,
                                   @NonNull ToggleButton dayToggle, @NonNull ToggleButton nightToggle,
                                   @NonNull ToggleButton autoToggle, @NonNull ConstraintLayout optionsLayout,
                                   @NonNull ImageButton closeButton, @NonNull TextView titleText,
                                   @NonNull ConstraintLayout panelLayout, @NonNull View separatorBottom,
                                   @NonNull View separatorTop, @NonNull ConstraintLayout rowLayout1,
                                   @NonNull ConstraintLayout rowLayout2, @NonNull ConstraintLayout rowLayout3,
                                   @NonNull ConstraintLayout rowLayout4, @NonNull ConstraintLayout rowLayout5,
                                   @NonNull ImageButton addButton, @NonNull TextView summaryText,
                                   @NonNull ConstraintLayout emptyLayout, @NonNull RecyclerView secondList,
                                   @NonNull ConstraintLayout bottomLayout,
                                   @NonNull PtzControlsBinding ptzControls, @NonNull ImageButton backButton,
                                   @NonNull TextView historyTitle, @NonNull ZoomControlsBinding zoomControls,
                                   @NonNull ReconnectView reconnectView, @NonNull TextView reconnectText,
                                   @NonNull RecyclerView historyList, @NonNull TextView deleteLabel,
                                   @NonNull ImageButton deleteButton, @NonNull TextView editLabel,
                                   @NonNull ImageButton editButton, @NonNull TextView infoText,
                                   @NonNull Switch shareSwitch, @NonNull FireDeviceTextView fireDeviceText,
                                   @NonNull TextView noteText, @NonNull TextView statusText,
                                   @NonNull TextView warningText, @NonNull ZoneTextView zoneText,
                                   @NonNull ImageButton refreshButton, @NonNull ToggleButton toggleA,
                                   @NonNull TextView toggleLabel, @NonNull ToggleButton toggleB,
                                   @NonNull ToggleButton toggleC, @NonNull ImageButton menuButton,
                                   @NonNull ConstraintLayout footerRow1, @NonNull ConstraintLayout footerRow2,
                                   @NonNull ConstraintLayout footerRow3, @NonNull ConstraintLayout footerRow4,
                                   @NonNull RecyclerView footerList) {
        // rootView is kept as rootLayout, the only root reference this class offers.
        this.rootLayout = rootView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.toolbarLayout = toolbarLayout;
        this.scrollView = scrollView;
        this.deviceList = deviceList;
        this.enableSwitch = enableSwitch;
        this.modeToggle = modeToggle;
        this.secondToggle = secondToggle;
        this.notifySwitch = notifySwitch;
        this.dayToggle = dayToggle;
        this.nightToggle = nightToggle;
        this.autoToggle = autoToggle;
        this.optionsLayout = optionsLayout;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.panelLayout = panelLayout;
        this.separatorBottom = separatorBottom;
        this.separatorTop = separatorTop;
        this.rowLayout1 = rowLayout1;
        this.rowLayout2 = rowLayout2;
        this.rowLayout3 = rowLayout3;
        this.rowLayout4 = rowLayout4;
        this.rowLayout5 = rowLayout5;
        this.addButton = addButton;
        this.summaryText = summaryText;
        this.emptyLayout = emptyLayout;
        this.secondList = secondList;
        this.bottomLayout = bottomLayout;
        // The child bindings are stored by reference and are not created here.
        this.ptzControls = ptzControls;
        this.backButton = backButton;
        this.historyTitle = historyTitle;
        this.zoomControls = zoomControls;
        this.reconnectView = reconnectView;
        this.reconnectText = reconnectText;
        this.historyList = historyList;
        this.deleteLabel = deleteLabel;
        this.deleteButton = deleteButton;
        this.editLabel = editLabel;
        this.editButton = editButton;
        this.infoText = infoText;
        this.shareSwitch = shareSwitch;
        this.fireDeviceText = fireDeviceText;
        this.noteText = noteText;
        this.statusText = statusText;
        this.warningText = warningText;
        this.zoneText = zoneText;
        this.refreshButton = refreshButton;
        this.toggleA = toggleA;
        // Assignment follows the constructor order, so toggleLabel is set between toggleA and
        // toggleB. The order does not matter for final fields as long as each one is assigned
        // once.
        this.toggleLabel = toggleLabel;
        this.toggleB = toggleB;
        this.toggleC = toggleC;
        this.menuButton = menuButton;
        this.footerRow1 = footerRow1;
        this.footerRow2 = footerRow2;
        this.footerRow3 = footerRow3;
        this.footerRow4 = footerRow4;
        this.footerList = footerList;
    }
}
