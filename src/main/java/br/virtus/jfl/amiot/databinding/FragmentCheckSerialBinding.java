/*
 * Binds the fragment_check_serial layout: a DecoratedBarcodeView from the journeyapps barcode
 * scanner library and an AppCompatButton, under a LinearLayout root. inflate creates the tree and
 * calls bind. bind looks up qr_decoder_view and then bt_i_know, and constructs the binding only
 * when both are found.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * View binding of layout fragment_check_serial.
 */
public final class FragmentCheckSerialBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final DecoratedBarcodeView qrDecoderView;
    @NonNull
    public final AppCompatButton btIKnow;

    /**
     * Receives views that bind has already checked, so both fields are non-null in every instance
     * bind returns.
     */
    private FragmentCheckSerialBinding(@NonNull LinearLayout rootView, @NonNull DecoratedBarcodeView qrDecoderView, @NonNull AppCompatButton btIKnow) {
        this.rootView = rootView;
        this.qrDecoderView = qrDecoderView;
        this.btIKnow = btIKnow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCheckSerialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCheckSerialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching is a separate addView call, so
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_check_serial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCheckSerialBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it holds the missing view's id; if
        // the scanner view is present but the button is not, the message names bt_i_know.
        missingId: {
            id = R.id.qr_decoder_view;
            DecoratedBarcodeView qrDecoderView = ViewBindings.findChildViewById(rootView, id);
            if (qrDecoderView == null) {
                break missingId;
            }
            id = R.id.bt_i_know;
            AppCompatButton btIKnow = ViewBindings.findChildViewById(rootView, id);
            if (btIKnow == null) {
                break missingId;
            }
            return new FragmentCheckSerialBinding((LinearLayout) rootView, qrDecoderView, btIKnow);
        }
        // Turns the numeric id into its resource name for the message; this runs only when a view
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
