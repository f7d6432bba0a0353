/*
 * Gives typed access to the views of the fragment_playback layout: ConstraintLayout containers,
 * ComposeView hosts, a player toggle, calendar, camera and speed controls, two Spinners, a
 * TimeBar, and the record and screenshot controls. The inflate overloads build the tree and pass
 * its root to bind. bind casts the root, lets the private constructor run one lookup per field,
 * and then checks the fields marked @NonNull. Fields marked @Nullable are never checked and may be
 * null in a returned binding, while every @NonNull field is verified present.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar;

/**
 * View binding of layout fragment_playback: the recordings of one camera: player, date, camera and speed pickers, time bar, record and screenshot.
 */
public final class FragmentPlaybackBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts its argument to ConstraintLayout before any lookup, so the
     * layout's root must have that type.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * constraintLayoutPlayer and the other ConstraintLayout fields are only stored. Nothing here
     * changes their constraints or visibility.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutPlayer;
    /**
     * playerContainer and errorContainer are ComposeView hosts. This class finds them and sets no
     * content.
     */
    @NonNull
    public final ComposeView playerContainer;
    @NonNull
    public final ComposeView errorContainer;
    @NonNull
    public final ConstraintLayout constraintLayoutProgressBar;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View reconnectView;
    @NonNull
    public final ConstraintLayout constraintLayoutButtonPlayer;
    @NonNull
    public final ToggleButton buttonPlayer;
    @Nullable
    public final TextView notFoundVideosText;
    @Nullable
    public final TextView textViewDataValue;
    /**
     * buttonCalendar, buttonCamera and btnVideoScreenshot are ImageButtons, buttonSpeed is a
     * Button and buttonPlayer is a ToggleButton. A view of another class at one of these ids fails
     * with ClassCastException at the matching assignment in the constructor.
     */
    @NonNull
    public final ImageButton buttonCalendar;
    @NonNull
    public final ConstraintLayout constraintLayoutCalendar;
    @NonNull
    public final ImageButton buttonCamera;
    @NonNull
    public final ConstraintLayout constraintLayoutCameras;
    @NonNull
    public final ConstraintLayout constraintLayoutSpeed;
    /**
     * Both Spinners are only found here; this class sets no adapter or selection on them.
     */
    @NonNull
    public final Spinner spinnerCameras;
    @NonNull
    public final Spinner spinnerSpeeds;
    @NonNull
    public final Button buttonSpeed;
    /**
     * TimeBar is this app's own view type from the cftvplayer.timebar package. A layout entry of
     * another class at this id makes the assignment fail with ClassCastException.
     */
    @NonNull
    public final TimeBar timebar;
    @NonNull
    public final LinearLayout layoutVideoRecord;
    @NonNull
    public final ToggleButton toggleRecordVideo;
    /**
     * tvRecordVideoLabel is optional, while tvRecordVideoTime just below it is required, so bind
     * throws only when the time text is missing.
     */
    @Nullable
    public final TextView tvRecordVideoLabel;
    @NonNull
    public final TextView tvRecordVideoTime;
    @NonNull
    public final LinearLayout layoutScreenshot;
    @NonNull
    public final ImageButton btnVideoScreenshot;
    @Nullable
    public final TextView tvVideoScreenshotLabel;
    @Nullable
    public final View touchArea;
    @Nullable
    public final ImageView speedArrow;

    /**
     * Runs all 27 lookups in declaration order, each searching the root's descendants for one id.
     * No result is checked here, because bind checks the required fields afterwards.
     */
    private FragmentPlaybackBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.constraintLayoutPlayer = ViewBindings.findChildViewById(rootView, R.id.constraintLayoutPlayer);
        this.playerContainer = ViewBindings.findChildViewById(rootView, R.id.playerContainer);
        this.errorContainer = ViewBindings.findChildViewById(rootView, R.id.errorContainer);
        this.constraintLayoutProgressBar = ViewBindings.findChildViewById(rootView, R.id.constraintLayoutProgressBar);
        this.reconnectView = ViewBindings.findChildViewById(rootView, R.id.reconnectView);
        this.constraintLayoutButtonPlayer = ViewBindings.findChildViewById(rootView, R.id.constraintLayoutButtonPlayer);
        this.buttonPlayer = ViewBindings.findChildViewById(rootView, R.id.buttonPlayer);
        this.notFoundVideosText = ViewBindings.findChildViewById(rootView, R.id.notFoundVideosText);
        this.textViewDataValue = ViewBindings.findChildViewById(rootView, R.id.textViewDataValue);
        this.buttonCalendar = ViewBindings.findChildViewById(rootView, R.id.buttonCalendar);
        this.constraintLayoutCalendar = ViewBindings.findChildViewById(rootView, R.id.constraintLayoutCalendar);
        this.buttonCamera = ViewBindings.findChildViewById(rootView, R.id.buttonCamera);
        this.constraintLayoutCameras = ViewBindings.findChildViewById(rootView, R.id.constraintLayoutCameras);
        this.constraintLayoutSpeed = ViewBindings.findChildViewById(rootView, R.id.constraintLayoutSpeed);
        this.spinnerCameras = ViewBindings.findChildViewById(rootView, R.id.spinnerCameras);
        this.spinnerSpeeds = ViewBindings.findChildViewById(rootView, R.id.spinnerSpeeds);
        this.buttonSpeed = ViewBindings.findChildViewById(rootView, R.id.buttonSpeed);
        this.timebar = ViewBindings.findChildViewById(rootView, R.id.timebar);
        this.layoutVideoRecord = ViewBindings.findChildViewById(rootView, R.id.layoutVideoRecord);
        this.toggleRecordVideo = ViewBindings.findChildViewById(rootView, R.id.toggleRecordVideo);
        this.tvRecordVideoLabel = ViewBindings.findChildViewById(rootView, R.id.tvRecordVideoLabel);
        this.tvRecordVideoTime = ViewBindings.findChildViewById(rootView, R.id.tvRecordVideoTime);
        this.layoutScreenshot = ViewBindings.findChildViewById(rootView, R.id.layoutScreenshot);
        this.btnVideoScreenshot = ViewBindings.findChildViewById(rootView, R.id.btnVideoScreenshot);
        this.tvVideoScreenshotLabel = ViewBindings.findChildViewById(rootView, R.id.tvVideoScreenshotLabel);
        this.touchArea = ViewBindings.findChildViewById(rootView, R.id.touchArea);
        this.speedArrow = ViewBindings.findChildViewById(rootView, R.id.speedArrow);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and takes its layout params from no
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root for bind. addView attaches
        // it when requested and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_playback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static FragmentPlaybackBinding bind(@NonNull View rootView) {
        // Casting first means a root of another type throws ClassCastException before any view is
        // checked, even when all views exist.
        FragmentPlaybackBinding binding = new FragmentPlaybackBinding((ConstraintLayout) rootView);
        // The 21 checks follow field order, and the first null one throws, so only one missing
        // view is reported per call. For example, with both buttonCalendar and timebar absent, the
        // message names buttonCalendar.
        if (binding.constraintLayoutPlayer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.constraintLayoutPlayer));
        }
        if (binding.playerContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.playerContainer));
        }
        if (binding.errorContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.errorContainer));
        }
        if (binding.constraintLayoutProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.constraintLayoutProgressBar));
        }
        if (binding.reconnectView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.reconnectView));
        }
        if (binding.constraintLayoutButtonPlayer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.constraintLayoutButtonPlayer));
        }
        if (binding.buttonPlayer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonPlayer));
        }
        // notFoundVideosText and textViewDataValue, declared between buttonPlayer and
        // buttonCalendar, are skipped here because they are @Nullable.
        if (binding.buttonCalendar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonCalendar));
        }
        if (binding.constraintLayoutCalendar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.constraintLayoutCalendar));
        }
        if (binding.buttonCamera == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonCamera));
        }
        if (binding.constraintLayoutCameras == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.constraintLayoutCameras));
        }
        if (binding.constraintLayoutSpeed == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.constraintLayoutSpeed));
        }
        if (binding.spinnerCameras == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.spinnerCameras));
        }
        if (binding.spinnerSpeeds == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.spinnerSpeeds));
        }
        if (binding.buttonSpeed == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buttonSpeed));
        }
        if (binding.timebar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.timebar));
        }
        if (binding.layoutVideoRecord == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutVideoRecord));
        }
        if (binding.toggleRecordVideo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toggleRecordVideo));
        }
        // tvRecordVideoLabel, the @Nullable field between toggleRecordVideo and tvRecordVideoTime,
        // has no check.
        if (binding.tvRecordVideoTime == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvRecordVideoTime));
        }
        if (binding.layoutScreenshot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutScreenshot));
        }
        // This is the last required check. tvVideoScreenshotLabel, touchArea and speedArrow follow
        // it in the declarations and are left unchecked.
        if (binding.btnVideoScreenshot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnVideoScreenshot));
        }
        // Reached only when all 21 required fields are non-null. The six optional fields keep
        // whatever their lookups returned.
        return binding;
    }
}
