/*
 * Holds every view of a settings screen, supplied ready-made by the caller through one long
 * constructor, with the root kept as rootLayout. Besides plain widgets it stores two ComposeView
 * hosts and two nested bindings, PtzControlsBinding and ZoomControlsBinding. These must be built
 * before this one because the constructor takes them as arguments. The fields are final and only
 * assigned, so the binding neither looks anything up nor changes the views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.ReconnectView;
import br.virtus.amiot.utils.FireDeviceTextView;
import br.virtus.amiot.utils.ZoneTextView;

/** Классический View Binding. */
public final class SettingsComposeBinding implements binding.ViewBinding {

    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * headerLayout, contentLayout and the other ConstraintLayout fields are told apart only by
     * their constructor position; the class has fifteen of them, counting the root.
     */
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final RecyclerView deviceList;
    /**
     * A platform android.widget.Switch, as are notifySwitch and shareSwitch, not the AppCompat
     * SwitchCompat used in CardLayoutBinding.
     */
    @NonNull
    public final Switch enableSwitch;
    /**
     * One of eight ToggleButton fields. In the constructor modeToggle and secondToggle come first,
     * then notifySwitch, then dayToggle, nightToggle and autoToggle.
     */
    @NonNull
    public final ToggleButton modeToggle;
    @NonNull
    public final ToggleButton secondToggle;
    @NonNull
    public final Switch notifySwitch;
    @NonNull
    public final ToggleButton dayToggle;
    @NonNull
    public final ToggleButton nightToggle;
    @NonNull
    public final ToggleButton autoToggle;
    /**
     * One of six ImageButton fields, along with addButton, deleteButton, editButton, refreshButton
     * and menuButton.
     */
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final View separatorBottom;
    @NonNull
    public final View separatorTop;
    /**
     * A ComposeView only hosts Compose UI. The binding keeps the reference, and what it shows
     * comes from setContent called by the caller; footerView is the second such host.
     */
    @NonNull
    public final ComposeView topView;
    /**
     * rowLayout1 to rowLayout4 are consecutive ConstraintLayout parameters, so their order in the
     * call alone decides which row each field names.
     */
    @NonNull
    public final ConstraintLayout rowLayout1;
    @NonNull
    public final ConstraintLayout rowLayout2;
    @NonNull
    public final ConstraintLayout rowLayout3;
    @NonNull
    public final ConstraintLayout rowLayout4;
    @NonNull
    public final ImageButton addButton;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final ConstraintLayout emptyLayout;
    @NonNull
    public final RecyclerView secondList;
    @NonNull
    public final ComposeView footerView;
    @NonNull
    public final ConstraintLayout bottomLayout;
    /**
     * A child binding for a nested layout, stored as a whole. Its own views are reached through
     * it, for example zoomControls.zoomInButton for the zoom child.
     */
    @NonNull
    public final PtzControlsBinding ptzControls;
    /**
     * If it was made by ZoomControlsBinding.bind, its guideline fields hold Guideline objects and
     * its buttons hold ImageButtons.
     */
    @NonNull
    public final ZoomControlsBinding zoomControls;
    @NonNull
    public final ReconnectView reconnectView;
    @NonNull
    public final TextView reconnectText;
    @NonNull
    public final ImageButton deleteButton;
    @NonNull
    public final TextView editLabel;
    @NonNull
    public final ImageButton editButton;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final Switch shareSwitch;
    @NonNull
    public final FireDeviceTextView fireDeviceText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView warningText;
    @NonNull
    public final ZoneTextView zoneText;
    @NonNull
    public final ImageButton refreshButton;
    @NonNull
    public final ToggleButton toggleA;
    @NonNull
    public final ToggleButton toggleB;
    @NonNull
    public final ToggleButton toggleC;
    @NonNull
    public final ImageButton menuButton;
    /**
     * footerRow1 to footerRow5 are five consecutive ConstraintLayouts, while SettingsScreenBinding
     * stops at footerRow4.
     */
    @NonNull
    public final ConstraintLayout footerRow1;
    @NonNull
    public final ConstraintLayout footerRow2;
    @NonNull
    public final ConstraintLayout footerRow3;
    @NonNull
    public final ConstraintLayout footerRow4;
    @NonNull
    public final ConstraintLayout footerRow5;
    /**
     * The last constructor parameter, coming after the five footer rows.
     */
    @NonNull
    public final RecyclerView footerList;

    /**
     * Each argument is assigned to the field of the same name. The compiler checks only types, so
     * two same-typed neighbours such as toggleA and toggleB can be swapped without an error, and
     * the binding then names the wrong view.
     */
    public SettingsComposeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout headerLayout,
                                  @NonNull ConstraintLayout contentLayout, @NonNull ScrollView scrollView,
                                  @NonNull RecyclerView deviceList, @NonNull Switch enableSwitch,
                                  @NonNull ToggleButton modeToggle, @NonNull ToggleButton secondToggle,
                                  @NonNull Switch notifySwitch, @NonNull ToggleButton dayToggle,
                                  @NonNull ToggleButton nightToggle, @NonNull ToggleButton autoToggle,
                                  @NonNull ImageButton closeButton, @NonNull TextView titleText,
                                  @NonNull ConstraintLayout panelLayout, @NonNull View separatorBottom,
                                  @NonNull View separatorTop, @NonNull ComposeView topView,
                                  @NonNull ConstraintLayout rowLayout1, @NonNull ConstraintLayout rowLayout2,
                                  @NonNull ConstraintLayout rowLayout3, @NonNull ConstraintLayout rowLayout4,
                                  @NonNull ImageButton addButton, @NonNull TextView summaryText,
                                  @NonNull ConstraintLayout emptyLayout, @NonNull RecyclerView secondList,
                                  @NonNull ComposeView footerView, @NonNull ConstraintLayout bottomLayout,
                                  @NonNull PtzControlsBinding ptzControls,
                                  @NonNull ZoomControlsBinding zoomControls,
                                  @NonNull ReconnectView reconnectView, @NonNull TextView reconnectText,
                                  @NonNull ImageButton deleteButton, @NonNull TextView editLabel,
                                  @NonNull ImageButton editButton, @NonNull TextView infoText,
                                  @NonNull Switch shareSwitch, @NonNull FireDeviceTextView fireDeviceText,
                                  @NonNull TextView noteText, @NonNull TextView statusText,
                                  @NonNull TextView warningText, @NonNull ZoneTextView zoneText,
                                  @NonNull ImageButton refreshButton, @NonNull ToggleButton toggleA,
                                  @NonNull ToggleButton toggleB, @NonNull ToggleButton toggleC,
                                  @NonNull ImageButton menuButton, @NonNull ConstraintLayout footerRow1,
                                  @NonNull ConstraintLayout footerRow2, @NonNull ConstraintLayout footerRow3,
                                  @NonNull ConstraintLayout footerRow4, @NonNull ConstraintLayout footerRow5,
                                  @NonNull RecyclerView footerList) {
        // The root parameter is stored here, unlike in LoadingBinding, so callers can read the
        // root from rootLayout.
        this.rootLayout = rootView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.deviceList = deviceList;
        this.enableSwitch = enableSwitch;
        this.modeToggle = modeToggle;
        this.secondToggle = secondToggle;
        this.notifySwitch = notifySwitch;
        this.dayToggle = dayToggle;
        this.nightToggle = nightToggle;
        this.autoToggle = autoToggle;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.panelLayout = panelLayout;
        this.separatorBottom = separatorBottom;
        this.separatorTop = separatorTop;
        this.topView = topView;
        this.rowLayout1 = rowLayout1;
        this.rowLayout2 = rowLayout2;
        this.rowLayout3 = rowLayout3;
        this.rowLayout4 = rowLayout4;
        this.addButton = addButton;
        this.summaryText = summaryText;
        this.emptyLayout = emptyLayout;
        this.secondList = secondList;
        this.footerView = footerView;
        this.bottomLayout = bottomLayout;
        // Child bindings are stored by reference; this binding does not rebuild or re-bind them.
        this.ptzControls = ptzControls;
        this.zoomControls = zoomControls;
        this.reconnectView = reconnectView;
        this.reconnectText = reconnectText;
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
        this.toggleB = toggleB;
        this.toggleC = toggleC;
        this.menuButton = menuButton;
        this.footerRow1 = footerRow1;
        this.footerRow2 = footerRow2;
        this.footerRow3 = footerRow3;
        this.footerRow4 = footerRow4;
        this.footerRow5 = footerRow5;
        this.footerList = footerList;
    }
}
