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
 * View binding of layout record_video_time_count: the running time of a video recording. Its root is any view
 * that holds tvRecordVideoTime, so the screens that include the layout bind it from their own root.
 */
public final class RecordVideoTimeCountBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvRecordVideoTime;

    private RecordVideoTimeCountBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tvRecordVideoTime = ViewBindings.findChildViewById(rootView, R.id.tvRecordVideoTime);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordVideoTimeCountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordVideoTimeCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.record_video_time_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views under rootView; a view the layout lacks throws unless the field is nullable. */
    @NonNull
    public static RecordVideoTimeCountBinding bind(@NonNull View rootView) {
        RecordVideoTimeCountBinding binding = new RecordVideoTimeCountBinding(rootView);
        if (binding.tvRecordVideoTime == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvRecordVideoTime));
        }
        return binding;
    }
}
