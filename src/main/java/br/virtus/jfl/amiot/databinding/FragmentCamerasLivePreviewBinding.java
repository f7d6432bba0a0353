/*
 * Binds the many views of the fragment_cameras_live_preview layout. The private constructor looks
 * up every id at once and stores whatever it finds, which may be null. bind then walks the fields
 * marked @NonNull in declaration order and throws for the first one still null. Fields marked
 * @Nullable are never checked and may stay null. PtzZoom and PtzControl wrap two sub-groups and
 * look up their own children inside the group root. Both inflate overloads only create the tree
 * and defer to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import br.virtus.amiot.utils.FireDeviceTextView;
import br.virtus.amiot.utils.ZoneTextView;

/**
 * View binding of layout fragment_cameras_live_preview: the live preview of a DVR's cameras (grid, layout buttons, associations, gate, PTZ and record controls).
 */
public final class FragmentCamerasLivePreviewBinding implements ViewBinding {
    /**
     * Root of the bound tree; bind casts the inflated root to ConstraintLayout, so any other root
     * type throws ClassCastException before any lookup runs.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Required, and the first required view bind checks, so a layout lacking it reports
     * recyclerView even when other required views are also absent.
     */
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Nullable and unchecked: this is null whenever the inflated layout has no channelSelector id,
     * so callers must test it before use.
     */
    @Nullable
    public final View channelSelector;
    @NonNull
    public final ToggleButton buttonQualityHd;
    @NonNull
    public final ToggleButton buttonAudio;
    /**
     * The single, four, nine and sixteen mode toggles are all required, so each must exist in the
     * layout for bind to succeed.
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
     * Nullable, unlike the four mode buttons above it, so the layout may omit it without bind
     * throwing.
     */
    @Nullable
    public final ToggleButton buttonResetMode;
    @NonNull
    public final ConstraintLayout commandsMainLayout;
    /**
     * Required; if both this and commandsMainLayout are missing, commandsMainLayout is reported
     * because checks follow declaration order.
     */
    @NonNull
    public final TextView textViewPages;
    @Nullable
    public final View menuButtonLand;
    /**
     * The settings, quality and audio containers are all required and are checked one after
     * another in bind.
     */
    @NonNull
    public final LinearLayout videoSettingsContainer;
    @NonNull
    public final LinearLayout videoQualityContainer;
    @NonNull
    public final LinearLayout videoAudioContainer;
    /**
     * The association views are of mixed kinds: associationsContainer is required, while
     * associationsConstraint, associationsControls and associationsRecyclerView are nullable and
     * may be absent.
     */
    @Nullable
    public final ConstraintLayout associationsConstraint;
    @Nullable
    public final LinearLayout associationsControls;
    @NonNull
    public final LinearLayout associationsContainer;
    @Nullable
    public final RecyclerView associationsRecyclerView;
    /**
     * Every zone view is nullable, so bind succeeds even when the layout holds no zone views at
     * all; code using them must check each one.
     */
    @Nullable
    public final LinearLayout zoneContainer;
    @Nullable
    public final RecyclerView zoneRecyclerView;
    @Nullable
    public final TextView textViewZone;
    /**
     * Nullable and of a project view type; the lookup casts to ZoneTextView, so a view with this
     * id of another class fails in the constructor.
     */
    @Nullable
    public final ZoneTextView textViewZoneValue;
    @Nullable
    public final ImageButton toggleZonesBtn;
    /**
     * pgmContainer is required, while every PGM view after it (recycler, label, value view, switch
     * and toggle) is nullable.
     */
    @NonNull
    public final LinearLayout pgmContainer;
    @Nullable
    public final RecyclerView pgmRecycler;
    @Nullable
    public final TextView textViewPgm;
    /**
     * FireDeviceTextView is a project view type; like the other PGM views this field is nullable
     * and is null when the view is absent.
     */
    @Nullable
    public final FireDeviceTextView textViewFireDeviceValue;
    @Nullable
    public final SwitchCompat switchPgmValue;
    @Nullable
    public final ImageButton togglePgmsBtn;
    @Nullable
    public final View dividerZonePGMFromGate;
    /**
     * The gate container and all four button-and-label pairs are required, so the layout must
     * provide each of them for bind to succeed.
     */
    @NonNull
    public final LinearLayout gateContainer;
    @NonNull
    public final ImageButton openGateBtn;
    @NonNull
    public final TextView openGateLabel;
    @NonNull
    public final ImageButton closeGateBtn;
    @NonNull
    public final TextView closeGateLabel;
    @NonNull
    public final ImageButton stopGateBtn;
    @NonNull
    public final TextView stopGateLabel;
    @NonNull
    public final ImageButton socialOpenGateBtn;
    @NonNull
    public final TextView socialOpenGateLabel;
    /**
     * For record, screenshot and PTZ, each container and toggle is required but its text label is
     * nullable.
     */
    @NonNull
    public final LinearLayout layoutVideoRecord;
    @NonNull
    public final ToggleButton toggleRecordVideo;
    @Nullable
    public final TextView recordLabel;
    @NonNull
    public final LinearLayout layoutVideoScreenshot;
    @NonNull
    public final ToggleButton toggleScreenshot;
    @Nullable
    public final TextView screenshotLabel;
    @NonNull
    public final LinearLayout layoutPtzActions;
    @NonNull
    public final ToggleButton togglePtz;
    @Nullable
    public final TextView togglePtzLabel;
    @NonNull
    public final ConstraintLayout contentPtz;
    /**
     * contentPtz and ptzButtons are both required ConstraintLayouts; bind checks contentPtz first.
     */
    @NonNull
    public final ConstraintLayout ptzButtons;
    @NonNull
    public final ImageButton ptzSpeedButton;
    /**
     * Nullable, while ptzSpeedButton above it is required.
     */
    @Nullable
    public final TextView ptzSpeedLabel;
    /**
     * Holds a PtzZoom wrapper rather than a raw view; the constructor builds it only when a view
     * with id ptzZoom exists, so null here means the whole group is absent.
     */
    @NonNull
    public final PtzZoom ptzZoom;
    @NonNull
    public final PtzControl ptzControl;
    /**
     * Both record containers are nullable and unchecked, so either, both or neither may be present
     * in the inflated layout.
     */
    @Nullable
    public final LinearLayout mainVideoRecordPortrait;
    @Nullable
    public final LinearLayout mainVideoRecordLand;
    /**
     * Required, unlike the two record containers above it, so bind throws when the layout lacks
     * it.
     */
    @NonNull
    public final TextView tvRecordVideoTime;
    /**
     * Required but typed only as View, so a view of any class with this id is accepted.
     */
    @NonNull
    public final View reconnectView;

    private FragmentCamerasLivePreviewBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // The generic result of each lookup is cast to the field's type on assignment, so a view
        // with the right id but a different class throws ClassCastException here, before bind's
        // null checks.
        this.recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        this.channelSelector = ViewBindings.findChildViewById(rootView, R.id.channelSelector);
        this.buttonQualityHd = ViewBindings.findChildViewById(rootView, R.id.buttonQualityHd);
        this.buttonAudio = ViewBindings.findChildViewById(rootView, R.id.buttonAudio);
        this.buttonSingleMode = ViewBindings.findChildViewById(rootView, R.id.buttonSingleMode);
        this.buttonFourMode = ViewBindings.findChildViewById(rootView, R.id.buttonFourMode);
        this.buttonNineMode = ViewBindings.findChildViewById(rootView, R.id.buttonNineMode);
        this.buttonSixteenMode = ViewBindings.findChildViewById(rootView, R.id.buttonSixteenMode);
        // Nullable fields such as this one go through the same lookup; the only difference is that
        // bind skips them.
        this.buttonResetMode = ViewBindings.findChildViewById(rootView, R.id.buttonResetMode);
        this.commandsMainLayout = ViewBindings.findChildViewById(rootView, R.id.commandsMainLayout);
        this.textViewPages = ViewBindings.findChildViewById(rootView, R.id.textViewPages);
        this.menuButtonLand = ViewBindings.findChildViewById(rootView, R.id.menuButtonLand);
        this.videoSettingsContainer = ViewBindings.findChildViewById(rootView, R.id.videoSettingsContainer);
        this.videoQualityContainer = ViewBindings.findChildViewById(rootView, R.id.videoQualityContainer);
        this.videoAudioContainer = ViewBindings.findChildViewById(rootView, R.id.videoAudioContainer);
        this.associationsConstraint = ViewBindings.findChildViewById(rootView, R.id.associationsConstraint);
        this.associationsControls = ViewBindings.findChildViewById(rootView, R.id.associationsControls);
        this.associationsContainer = ViewBindings.findChildViewById(rootView, R.id.associationsContainer);
        this.associationsRecyclerView = ViewBindings.findChildViewById(rootView, R.id.associationsRecyclerView);
        this.zoneContainer = ViewBindings.findChildViewById(rootView, R.id.zoneContainer);
        this.zoneRecyclerView = ViewBindings.findChildViewById(rootView, R.id.zoneRecyclerView);
        this.textViewZone = ViewBindings.findChildViewById(rootView, R.id.textViewZone);
        this.textViewZoneValue = ViewBindings.findChildViewById(rootView, R.id.textViewZoneValue);
        this.toggleZonesBtn = ViewBindings.findChildViewById(rootView, R.id.toggleZonesBtn);
        this.pgmContainer = ViewBindings.findChildViewById(rootView, R.id.pgmContainer);
        this.pgmRecycler = ViewBindings.findChildViewById(rootView, R.id.pgmRecycler);
        this.textViewPgm = ViewBindings.findChildViewById(rootView, R.id.textViewPgm);
        this.textViewFireDeviceValue = ViewBindings.findChildViewById(rootView, R.id.textViewFireDeviceValue);
        this.switchPgmValue = ViewBindings.findChildViewById(rootView, R.id.switchPgmValue);
        this.togglePgmsBtn = ViewBindings.findChildViewById(rootView, R.id.togglePgmsBtn);
        this.dividerZonePGMFromGate = ViewBindings.findChildViewById(rootView, R.id.dividerZonePGMFromGate);
        this.gateContainer = ViewBindings.findChildViewById(rootView, R.id.gateContainer);
        this.openGateBtn = ViewBindings.findChildViewById(rootView, R.id.openGateBtn);
        this.openGateLabel = ViewBindings.findChildViewById(rootView, R.id.openGateLabel);
        this.closeGateBtn = ViewBindings.findChildViewById(rootView, R.id.closeGateBtn);
        this.closeGateLabel = ViewBindings.findChildViewById(rootView, R.id.closeGateLabel);
        this.stopGateBtn = ViewBindings.findChildViewById(rootView, R.id.stopGateBtn);
        this.stopGateLabel = ViewBindings.findChildViewById(rootView, R.id.stopGateLabel);
        this.socialOpenGateBtn = ViewBindings.findChildViewById(rootView, R.id.socialOpenGateBtn);
        this.socialOpenGateLabel = ViewBindings.findChildViewById(rootView, R.id.socialOpenGateLabel);
        this.layoutVideoRecord = ViewBindings.findChildViewById(rootView, R.id.layoutVideoRecord);
        this.toggleRecordVideo = ViewBindings.findChildViewById(rootView, R.id.toggleRecordVideo);
        this.recordLabel = ViewBindings.findChildViewById(rootView, R.id.recordLabel);
        this.layoutVideoScreenshot = ViewBindings.findChildViewById(rootView, R.id.layoutVideoScreenshot);
        this.toggleScreenshot = ViewBindings.findChildViewById(rootView, R.id.toggleScreenshot);
        this.screenshotLabel = ViewBindings.findChildViewById(rootView, R.id.screenshotLabel);
        this.layoutPtzActions = ViewBindings.findChildViewById(rootView, R.id.layoutPtzActions);
        this.togglePtz = ViewBindings.findChildViewById(rootView, R.id.togglePtz);
        this.togglePtzLabel = ViewBindings.findChildViewById(rootView, R.id.togglePtzLabel);
        this.contentPtz = ViewBindings.findChildViewById(rootView, R.id.contentPtz);
        this.ptzButtons = ViewBindings.findChildViewById(rootView, R.id.ptzButtons);
        this.ptzSpeedButton = ViewBindings.findChildViewById(rootView, R.id.ptzSpeedButton);
        this.ptzSpeedLabel = ViewBindings.findChildViewById(rootView, R.id.ptzSpeedLabel);
        // Group views are looked up as plain View and cast to ConstraintLayout only when found, so
        // a missing group yields null instead of a failed cast.
        View ptzZoomView = ViewBindings.findChildViewById(rootView, R.id.ptzZoom);
        this.ptzZoom = ptzZoomView == null ? null : new PtzZoom((ConstraintLayout) ptzZoomView);
        View ptzControlView = ViewBindings.findChildViewById(rootView, R.id.ptzControl);
        this.ptzControl = ptzControlView == null ? null : new PtzControl((ConstraintLayout) ptzControlView);
        this.mainVideoRecordPortrait = ViewBindings.findChildViewById(rootView, R.id.mainVideoRecordPortrait);
        this.mainVideoRecordLand = ViewBindings.findChildViewById(rootView, R.id.mainVideoRecordLand);
        this.tvRecordVideoTime = ViewBindings.findChildViewById(rootView, R.id.tvRecordVideoTime);
        this.reconnectView = ViewBindings.findChildViewById(rootView, R.id.reconnectView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCamerasLivePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCamerasLivePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then uses addView when attachToParent is true; in that case
        // parent must be non-null or the call throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_cameras_live_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static FragmentCamerasLivePreviewBinding bind(@NonNull View rootView) {
        // Every lookup runs in the constructor before any check. The checks below follow field
        // declaration order, so the first missing required view is the one reported; a layout
        // lacking both buttonAudio and gateContainer reports buttonAudio.
        FragmentCamerasLivePreviewBinding binding = new FragmentCamerasLivePreviewBinding((ConstraintLayout) rootView);
        if (binding.recyclerView == null) {
            // getResourceName turns the id into its package:type/entry name for the message, and
            // it runs only on the failure path.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
        }
        if (binding.buttonQualityHd == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonQualityHd));
        }
        if (binding.buttonAudio == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonAudio));
        }
        if (binding.buttonSingleMode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonSingleMode));
        }
        if (binding.buttonFourMode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonFourMode));
        }
        if (binding.buttonNineMode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonNineMode));
        }
        if (binding.buttonSixteenMode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonSixteenMode));
        }
        if (binding.commandsMainLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.commandsMainLayout));
        }
        if (binding.textViewPages == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.textViewPages));
        }
        if (binding.videoSettingsContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.videoSettingsContainer));
        }
        if (binding.videoQualityContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.videoQualityContainer));
        }
        if (binding.videoAudioContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.videoAudioContainer));
        }
        if (binding.associationsContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.associationsContainer));
        }
        if (binding.pgmContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pgmContainer));
        }
        if (binding.gateContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gateContainer));
        }
        if (binding.openGateBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.openGateBtn));
        }
        if (binding.openGateLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.openGateLabel));
        }
        if (binding.closeGateBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.closeGateBtn));
        }
        if (binding.closeGateLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.closeGateLabel));
        }
        if (binding.stopGateBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stopGateBtn));
        }
        if (binding.stopGateLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stopGateLabel));
        }
        if (binding.socialOpenGateBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.socialOpenGateBtn));
        }
        if (binding.socialOpenGateLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.socialOpenGateLabel));
        }
        if (binding.layoutVideoRecord == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutVideoRecord));
        }
        if (binding.toggleRecordVideo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toggleRecordVideo));
        }
        if (binding.layoutVideoScreenshot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutVideoScreenshot));
        }
        if (binding.toggleScreenshot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toggleScreenshot));
        }
        if (binding.layoutPtzActions == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutPtzActions));
        }
        if (binding.togglePtz == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.togglePtz));
        }
        if (binding.contentPtz == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.contentPtz));
        }
        if (binding.ptzButtons == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ptzButtons));
        }
        if (binding.ptzSpeedButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ptzSpeedButton));
        }
        // Checks the wrapper rather than a view; the wrapper is null exactly when the constructor
        // found no ptzZoom view.
        if (binding.ptzZoom == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ptzZoom));
        }
        if (binding.ptzControl == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ptzControl));
        }
        if (binding.tvRecordVideoTime == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvRecordVideoTime));
        }
        // The last required check; reconnectView is reported only if every earlier required view
        // was found.
        if (binding.reconnectView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.reconnectView));
        }
        // At this point every top-level @NonNull field is non-null.
        return binding;
    }

    /** The views of the ptzZoom group. */
    public static final class PtzZoom {
        /**
         * Root of the zoom group: the same view instance the outer constructor found under id
         * ptzZoom.
         */
        @NonNull
        public final ConstraintLayout root;
        @NonNull
        public final ImageButton zoomInButton;
        @NonNull
        public final ImageButton zoomOutButton;

        /**
         * Package-private and built only by the outer constructor. Lookups search only below root,
         * so each button is taken from this group even if the same id appears elsewhere on the
         * screen.
         */
        PtzZoom(@NonNull ConstraintLayout root) {
            this.root = root;
            this.zoomInButton = ViewBindings.findChildViewById(root, R.id.zoomInButton);
            this.zoomOutButton = ViewBindings.findChildViewById(root, R.id.zoomOutButton);
        }
    }

    /** The views of the ptzControl group. */
    public static final class PtzControl {
        /**
         * Root of the directional group: the view the outer constructor found under id ptzControl.
         */
        @NonNull
        public final ConstraintLayout root;
        @NonNull
        public final ImageButton up;
        @NonNull
        public final ImageButton down;
        @NonNull
        public final ImageButton left;
        @NonNull
        public final ImageButton right;

        /**
         * Each of the four direction buttons is looked up only below root, so the ids resolve
         * inside this group.
         */
        PtzControl(@NonNull ConstraintLayout root) {
            this.root = root;
            this.up = ViewBindings.findChildViewById(root, R.id.up);
            this.down = ViewBindings.findChildViewById(root, R.id.down);
            this.left = ViewBindings.findChildViewById(root, R.id.left);
            this.right = ViewBindings.findChildViewById(root, R.id.right);
        }
    }
}
