/*
 * Gives typed access to the views of the fragment_longse_main layout: ComposeView hosts, a
 * RecyclerView, toggle and image buttons, text views and LinearLayout rows. bind only casts the
 * root to LinearLayout and hands it to the private constructor. The constructor fills each final
 * field with its own ViewBindings.findChildViewById lookup. Unlike the other bindings, each result
 * goes straight into its field with no check, so bind raises no missing-view exception; a root of
 * another type fails at the cast.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_longse_main: the live tab of a Longse device (video grid, controls, associations list).
 */
public final class FragmentLongseMainBinding implements ViewBinding {
    /**
     * Returned by getRoot, and the view under which every lookup in the constructor searches.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * composeView and errorComposeView are ComposeView hosts. This class only finds them and sets
     * no content.
     */
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final ComposeView errorComposeView;
    /**
     * reconnectView and dvrIndicator are typed as plain View, so callers get only View methods
     * without casting.
     */
    @NonNull
    public final View reconnectView;
    @NonNull
    public final RecyclerView landscapeRecyclerView;
    @NonNull
    public final View dvrIndicator;
    /**
     * The toggle and switch controls are stored as found. Their checked state is neither read nor
     * set by this class.
     */
    @NonNull
    public final ToggleButton liveToggleButton;
    @NonNull
    public final SwitchCompat pgmSwitch;
    @NonNull
    public final LinearLayout footerRow3;
    @NonNull
    public final LinearLayout videoAudioContainer;
    @NonNull
    public final ToggleButton buttonAudio;
    @NonNull
    public final ToggleButton buttonQualityHd;
    @NonNull
    public final LinearLayout layoutVideoRecord;
    @NonNull
    public final ToggleButton toggleRecordVideo;
    @NonNull
    public final TextView recordLabel;
    @NonNull
    public final TextView tvRecordVideoTime;
    @NonNull
    public final LinearLayout layoutVideoScreenshot;
    @NonNull
    public final ToggleButton toggleScreenshot;
    @NonNull
    public final ToggleButton togglePtz;
    @NonNull
    public final LinearLayout ptzButtons;
    /**
     * The four direction buttons ptzUp, ptzDown, ptzLeft and ptzRight are separate ImageButton
     * fields, and this class attaches no click handling to them.
     */
    @NonNull
    public final ImageButton ptzUp;
    @NonNull
    public final ImageButton ptzDown;
    @NonNull
    public final ImageButton ptzLeft;
    @NonNull
    public final ImageButton ptzRight;
    /**
     * buttonSingleMode, buttonFourMode, buttonNineMode and buttonSixteenMode are four independent
     * ToggleButtons. Nothing in this class keeps only one of them checked.
     */
    @NonNull
    public final ToggleButton buttonSingleMode;
    @NonNull
    public final ToggleButton buttonFourMode;
    @NonNull
    public final ToggleButton buttonNineMode;
    @NonNull
    public final ToggleButton buttonSixteenMode;
    /**
     * toggleZonesBtn, togglePgmsBtn and toggleFireDevicesBtn are ImageButtons rather than
     * ToggleButtons, so they carry no checked state of their own.
     */
    @NonNull
    public final ImageButton toggleZonesBtn;
    @NonNull
    public final ImageButton togglePgmsBtn;
    @NonNull
    public final ImageButton toggleFireDevicesBtn;
    /**
     * openGateBtn, closeGateBtn, stopGateBtn and socialOpenGateBtn are plain ImageButtons, found
     * by id like every other field.
     */
    @NonNull
    public final ImageButton openGateBtn;
    @NonNull
    public final ImageButton closeGateBtn;
    @NonNull
    public final ImageButton stopGateBtn;
    @NonNull
    public final ImageButton socialOpenGateBtn;

    /**
     * Runs one lookup per field in declaration order, each searching the root's descendants for
     * one id. The lookups do not depend on each other, so reordering them changes only the order
     * of the searches.
     */
    private FragmentLongseMainBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.composeView = ViewBindings.findChildViewById(rootView, R.id.composeView);
        this.errorComposeView = ViewBindings.findChildViewById(rootView, R.id.errorComposeView);
        this.reconnectView = ViewBindings.findChildViewById(rootView, R.id.reconnectView);
        this.landscapeRecyclerView = ViewBindings.findChildViewById(rootView, R.id.landscapeRecyclerView);
        this.dvrIndicator = ViewBindings.findChildViewById(rootView, R.id.dvrIndicator);
        this.liveToggleButton = ViewBindings.findChildViewById(rootView, R.id.liveToggleButton);
        this.pgmSwitch = ViewBindings.findChildViewById(rootView, R.id.pgmSwitch);
        this.footerRow3 = ViewBindings.findChildViewById(rootView, R.id.footerRow3);
        this.videoAudioContainer = ViewBindings.findChildViewById(rootView, R.id.videoAudioContainer);
        this.buttonAudio = ViewBindings.findChildViewById(rootView, R.id.buttonAudio);
        this.buttonQualityHd = ViewBindings.findChildViewById(rootView, R.id.buttonQualityHd);
        this.layoutVideoRecord = ViewBindings.findChildViewById(rootView, R.id.layoutVideoRecord);
        this.toggleRecordVideo = ViewBindings.findChildViewById(rootView, R.id.toggleRecordVideo);
        this.recordLabel = ViewBindings.findChildViewById(rootView, R.id.recordLabel);
        this.tvRecordVideoTime = ViewBindings.findChildViewById(rootView, R.id.tvRecordVideoTime);
        this.layoutVideoScreenshot = ViewBindings.findChildViewById(rootView, R.id.layoutVideoScreenshot);
        this.toggleScreenshot = ViewBindings.findChildViewById(rootView, R.id.toggleScreenshot);
        this.togglePtz = ViewBindings.findChildViewById(rootView, R.id.togglePtz);
        this.ptzButtons = ViewBindings.findChildViewById(rootView, R.id.ptzButtons);
        this.ptzUp = ViewBindings.findChildViewById(rootView, R.id.ptzUp);
        this.ptzDown = ViewBindings.findChildViewById(rootView, R.id.ptzDown);
        this.ptzLeft = ViewBindings.findChildViewById(rootView, R.id.ptzLeft);
        this.ptzRight = ViewBindings.findChildViewById(rootView, R.id.ptzRight);
        this.buttonSingleMode = ViewBindings.findChildViewById(rootView, R.id.buttonSingleMode);
        this.buttonFourMode = ViewBindings.findChildViewById(rootView, R.id.buttonFourMode);
        this.buttonNineMode = ViewBindings.findChildViewById(rootView, R.id.buttonNineMode);
        this.buttonSixteenMode = ViewBindings.findChildViewById(rootView, R.id.buttonSixteenMode);
        this.toggleZonesBtn = ViewBindings.findChildViewById(rootView, R.id.toggleZonesBtn);
        this.togglePgmsBtn = ViewBindings.findChildViewById(rootView, R.id.togglePgmsBtn);
        this.toggleFireDevicesBtn = ViewBindings.findChildViewById(rootView, R.id.toggleFireDevicesBtn);
        this.openGateBtn = ViewBindings.findChildViewById(rootView, R.id.openGateBtn);
        this.closeGateBtn = ViewBindings.findChildViewById(rootView, R.id.closeGateBtn);
        this.stopGateBtn = ViewBindings.findChildViewById(rootView, R.id.stopGateBtn);
        this.socialOpenGateBtn = ViewBindings.findChildViewById(rootView, R.id.socialOpenGateBtn);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLongseMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root for bind.
        // Attaching is done by addView and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_longse_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLongseMainBinding bind(@NonNull View rootView) {
        // The cast to LinearLayout is the only step before the constructor runs its 34 lookups.
        return new FragmentLongseMainBinding((LinearLayout) rootView);
    }
}
