package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout record_video_time: the running time of a playback recording. Its root is any view that
 * holds tvRecordVideoTime, so the screens that include the layout bind it from their own root.
 */
public final class RecordVideoTimeBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvRecordVideoTime;

    private RecordVideoTimeBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tvRecordVideoTime = ViewBindings.findChildViewById(rootView, R.id.tvRecordVideoTime);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordVideoTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordVideoTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.record_video_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static RecordVideoTimeBinding bind(@NonNull View rootView) {
        RecordVideoTimeBinding binding = new RecordVideoTimeBinding(rootView);
        if (binding.tvRecordVideoTime == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvRecordVideoTime));
        }
        return binding;
    }
}
