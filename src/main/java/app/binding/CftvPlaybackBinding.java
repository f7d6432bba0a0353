/*
 * bind requires only errorLayout. The constructor then looks up every other view itself with
 * ViewBindings.findChildViewById, which returns null for an id the layout lacks, so those fields
 * may be null and callers must check them. Several fields are aliases of one view: errorView is
 * errorLayout, spinner and optionsSpinner are modeSelector, and timeShiftView is timeBar, so
 * handlers reading either name work on the same object. inflate builds the screen from
 * fragment_cftv_playback and goes through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar;
import androidx.viewbinding.ViewBindings;
import player.ViewFinder;

/**
 * The recorded-video player screen (layout fragment_cftv_playback); its error layout is shown when a recording is cut short.
 */
public final class CftvPlaybackBinding implements androidx.viewbinding.ViewBinding, binding.ViewBinding {
    private final View root;
    public final View errorLayout;
    /** The error layout under the name the player handlers use. */
    public final View errorView;
    public final TextureView playerView;
    public final View videoCurtain;
    public final View touchArea;
    public final View progressContainer;
    public final View progressBar;
    public final View prepareProgress;
    public final View reconnectView;
    public final View constraintLayoutButtonPlayer;
    public final View buttonPlayer;
    public final View controlsLayout;
    public final Spinner modeSelector;
    /** The mode selector under the names the action handlers use. */
    public final Spinner spinner;
    public final Spinner optionsSpinner;
    public final ToggleButton recordButton;
    public final TextView recordLabel;
    public final TextView recordTime;
    public final View screenshotButton;
    public final TextView screenshotLabel;
    public final View speedLayout;
    public final View speedButton;
    public final TextView speedLabel;
    public final TextView dateText;
    public final TimeBar timeBar;
    /** The time bar under the name the prepare handler uses. */
    public final TimeBar timeShiftView;

    /**
     * Public, so a caller can pass any errorLayout, null included; only bind checks it. Each
     * lookup below is generic, so a found view whose class does not match its field's type throws
     * ClassCastException at the assignment.
     */
    public CftvPlaybackBinding(View root, View errorLayout) {
        this.root = root;
        this.errorLayout = errorLayout;
        this.errorView = errorLayout;
        this.playerView = ViewBindings.findChildViewById(root, R.id.playerView);
        this.videoCurtain = ViewBindings.findChildViewById(root, R.id.videoCurtain);
        this.touchArea = ViewBindings.findChildViewById(root, R.id.touchArea);
        this.progressContainer = ViewBindings.findChildViewById(root, R.id.progressContainer);
        this.progressBar = ViewBindings.findChildViewById(root, R.id.progressBar);
        this.prepareProgress = ViewBindings.findChildViewById(root, R.id.prepareProgress);
        this.reconnectView = ViewBindings.findChildViewById(root, R.id.reconnectView);
        this.constraintLayoutButtonPlayer = ViewBindings.findChildViewById(root, R.id.constraintLayoutButtonPlayer);
        this.buttonPlayer = ViewBindings.findChildViewById(root, R.id.buttonPlayer);
        this.controlsLayout = ViewBindings.findChildViewById(root, R.id.controlsLayout);
        this.modeSelector = ViewBindings.findChildViewById(root, R.id.modeSelector);
        // Both spinner and optionsSpinner point at modeSelector, so a selection or adapter set
        // through one name shows through all three.
        this.spinner = modeSelector;
        this.optionsSpinner = modeSelector;
        this.recordButton = ViewBindings.findChildViewById(root, R.id.recordButton);
        this.recordLabel = ViewBindings.findChildViewById(root, R.id.recordLabel);
        this.recordTime = ViewBindings.findChildViewById(root, R.id.recordTime);
        this.screenshotButton = ViewBindings.findChildViewById(root, R.id.screenshotButton);
        this.screenshotLabel = ViewBindings.findChildViewById(root, R.id.screenshotLabel);
        this.speedLayout = ViewBindings.findChildViewById(root, R.id.speedLayout);
        this.speedButton = ViewBindings.findChildViewById(root, R.id.speedButton);
        this.speedLabel = ViewBindings.findChildViewById(root, R.id.speedLabel);
        this.dateText = ViewBindings.findChildViewById(root, R.id.dateText);
        this.timeBar = ViewBindings.findChildViewById(root, R.id.timeBar);
        // This must come after timeBar is assigned, because Java rejects reading a blank final
        // field before that. Both names then hold the same bar, or both are null.
        this.timeShiftView = timeBar;
    }

    /**
     * root is private, so getRoot is the only way callers reach the inflated view.
     */
    @Override
    public View getRoot() {
        return root;
    }

    public static CftvPlaybackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cftv_playback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CftvPlaybackBinding bind(View view) {
        // Only errorLayout is checked. When it is missing, the exception names its resource; the
        // remaining views are looked up later with no check.
        View errorLayout = ViewFinder.findView(R.id.errorLayout, view);
        if (errorLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.errorLayout)));
        }
        return new CftvPlaybackBinding(view, errorLayout);
    }
}
