/*
 * Serves several layouts through one set of loosely typed fields: four constructors store views of
 * different classes in the same slots, and the typed getters cast them back. bind builds the
 * card_dvr_item variant with the CardView constructor, inflate builds fragment_scanner with the
 * DecoratedBarcodeView one, and the other two constructors take views from the caller. A getter's
 * cast only holds for the variant that stored that class, so a caller must use the getters that
 * match the factory that made the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/** Классический View Binding, общий для нескольких макетов. */
public final class ScannerBinding implements binding.ViewBinding {

    /**
     * An AppCompatButton in three constructors but an ImageButton in the CardView one, which
     * getBtDvrMenu relies on.
     */
    @NonNull
    public final View actionButton;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View bottomView;

    /**
     * Holds a CardView in two variants and the btIUnderstand AppCompatButton in the
     * fragment_scanner one.
     */
    @NonNull
    public final View topCard;

    /**
     * Despite the name, this holds an EditText or TextView in three variants; only the
     * fragment_scanner variant stores a ProgressBar here.
     */
    @NonNull
    public final View progressBar;

    /**
     * Holds an EditText, a ToggleButton, a RecyclerView or the rvItems view, depending on the
     * constructor; getIcCameraItemCover casts it to ToggleButton.
     */
    @NonNull
    public final View guideline;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    /**
     * A TextView in three variants; inflate stores here the DecoratedBarcodeView that
     * getCameraPreview casts back.
     */
    @NonNull
    public final View barcodeView;

    public ScannerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton actionButton,
                          @NonNull View bottomView, @NonNull View topCard,
                          @NonNull EditText progressBar, @NonNull EditText guideline,
                          @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
                          @NonNull TextView barcodeView) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.bottomView = bottomView;
        this.topCard = topCard;
        this.progressBar = progressBar;
        this.guideline = guideline;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.barcodeView = barcodeView;
    }

    /**
     * Returns root, the ConstraintLayout that every constructor stores.
     */
    @NonNull
    public final ConstraintLayout a() {
        return root;
    }

    public ScannerBinding(@NonNull CardView topCard, @NonNull ImageButton actionButton,
                          @NonNull ConstraintLayout rootView, @NonNull ToggleButton guideline,
                          @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
                          @NonNull TextView barcodeView, @NonNull TextView progressBar,
                          @NonNull TextView bottomView) {
        this.topCard = topCard;
        this.actionButton = actionButton;
        this.root = rootView;
        this.guideline = guideline;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.barcodeView = barcodeView;
        this.progressBar = progressBar;
        this.bottomView = bottomView;
    }

    /** card_dvr_item, through the CardView variant; status is also the unnamed fourth text. */
    @NonNull
    public static ScannerBinding bind(@NonNull View view) {
        // status is found once and passed twice, so progressBar and bottomView point to the same
        // tvDvrStatus view.
        TextView status = view.findViewById(br.virtus.jfl.amiot.R.id.tvDvrStatus);
        // Maps by position: cvDvrItem to topCard, btDvrMenu to actionButton, icCameraItemCover to
        // guideline, clDvrItem to contentLayout, tvDvrName to titleText and tvDvrSerialNumber to
        // barcodeView. A found view of the wrong class fails here with ClassCastException.
        return new ScannerBinding((CardView) view.findViewById(br.virtus.jfl.amiot.R.id.cvDvrItem),
                view.findViewById(br.virtus.jfl.amiot.R.id.btDvrMenu), (ConstraintLayout) view,
                view.findViewById(br.virtus.jfl.amiot.R.id.icCameraItemCover),
                view.findViewById(br.virtus.jfl.amiot.R.id.clDvrItem),
                view.findViewById(br.virtus.jfl.amiot.R.id.tvDvrName),
                view.findViewById(br.virtus.jfl.amiot.R.id.tvDvrSerialNumber), status, status);
    }

    public TextView getTvDvrName() { return titleText; }

    public TextView getTvDvrSerialNumber() { return (TextView) barcodeView; }

    /**
     * Reads progressBar, which bind filled with tvDvrStatus. On the fragment_scanner variant it
     * holds a ProgressBar, and this cast fails.
     */
    public TextView getTvDvrStatus() { return (TextView) progressBar; }

    public ImageButton getBtDvrMenu() { return (ImageButton) actionButton; }

    /**
     * Only the CardView constructor stores a ToggleButton in guideline.
     */
    public ToggleButton getIcCameraItemCover() { return (ToggleButton) guideline; }

    /**
     * This variant puts a RecyclerView in guideline and a CardView in topCard, built from views
     * the caller has already found.
     */
    public ScannerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton actionButton,
                          @NonNull CardView topCard, @NonNull ConstraintLayout contentLayout,
                          @NonNull TextView titleText, @NonNull RecyclerView guideline,
                          @NonNull TextView barcodeView, @NonNull View bottomView,
                          @NonNull TextView progressBar) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.topCard = topCard;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.guideline = guideline;
        this.barcodeView = barcodeView;
        this.bottomView = bottomView;
        this.progressBar = progressBar;
    }

    /**
     * The one variant whose field types match their names: DecoratedBarcodeView, ProgressBar and
     * Guideline (fragment_scanner holds the list the signature step reads there).
     */
    public ScannerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton actionButton,
                          @NonNull AppCompatButton topCard, @NonNull DecoratedBarcodeView barcodeView,
                          @NonNull ProgressBar progressBar, @NonNull View guideline,
                          @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
                          @NonNull View bottomView) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.topCard = topCard;
        this.barcodeView = barcodeView;
        this.progressBar = progressBar;
        this.guideline = guideline;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.bottomView = bottomView;
    }

    /**
     * fragment_scanner, shared by the add-DVR scanner and the signature step: the camera preview,
     * the loading view, both buttons and the signature step's list (in guideline).
     */
    @NonNull
    public static ScannerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so parent only supplies layout params. When attachToParent is true,
        // parent must be non-null.
        View view = inflater.inflate(br.virtus.jfl.amiot.R.layout.fragment_scanner, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Maps by position: btAddDvr to actionButton, btIUnderstand to topCard, cameraPreview to
        // barcodeView, defaultLoadingView to progressBar and rvItems to guideline, then
        // contentLayout, titleText and bottomView from their own ids.
        return new ScannerBinding((ConstraintLayout) view, view.findViewById(br.virtus.jfl.amiot.R.id.btAddDvr), (AppCompatButton) view.findViewById(br.virtus.jfl.amiot.R.id.btIUnderstand),
                (DecoratedBarcodeView) view.findViewById(br.virtus.jfl.amiot.R.id.cameraPreview),
                (ProgressBar) view.findViewById(br.virtus.jfl.amiot.R.id.defaultLoadingView),
                view.findViewById(br.virtus.jfl.amiot.R.id.rvItems),
                view.findViewById(br.virtus.jfl.amiot.R.id.contentLayout),
                view.findViewById(br.virtus.jfl.amiot.R.id.titleText),
                view.findViewById(br.virtus.jfl.amiot.R.id.bottomView));
    }

    /**
     * The cast holds for every variant except the card_dvr_item one, whose actionButton is an
     * ImageButton.
     */
    public AppCompatButton getBtAddDvr() { return (AppCompatButton) actionButton; }

    public View getBtIUnderstand() { return topCard; }

    public DecoratedBarcodeView getCameraPreview() { return (DecoratedBarcodeView) barcodeView; }

    /**
     * Returns the raw View; on a binding from inflate it is the defaultLoadingView ProgressBar.
     */
    public View getDefaultLoadingView() { return progressBar; }
}
