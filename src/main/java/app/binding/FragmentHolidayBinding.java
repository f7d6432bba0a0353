package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout fragment_holiday.
 */
public final class FragmentHolidayBinding implements binding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout holidayContent;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final LinearLayout llDate;
    @NonNull
    public final TextView textViewDataValue;
    @NonNull
    public final AppCompatButton btFinish;
    @NonNull
    public final ProgressBar defaultLoadingView;

    private FragmentHolidayBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout holidayContent, @NonNull TextView tvName, @NonNull LinearLayout llDate, @NonNull TextView textViewDataValue, @NonNull AppCompatButton btFinish, @NonNull ProgressBar defaultLoadingView) {
        this.rootView = rootView;
        this.holidayContent = holidayContent;
        this.tvName = tvName;
        this.llDate = llDate;
        this.textViewDataValue = textViewDataValue;
        this.btFinish = btFinish;
        this.defaultLoadingView = defaultLoadingView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHolidayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHolidayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_holiday, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHolidayBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.holiday_content;
            LinearLayout holidayContent = ViewBindings.findChildViewById(rootView, id);
            if (holidayContent == null) {
                break missingId;
            }
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.ll_date;
            LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
            if (llDate == null) {
                break missingId;
            }
            id = R.id.text_view_data_value;
            TextView textViewDataValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewDataValue == null) {
                break missingId;
            }
            id = R.id.bt_finish;
            AppCompatButton btFinish = ViewBindings.findChildViewById(rootView, id);
            if (btFinish == null) {
                break missingId;
            }
            id = R.id.default_loading_view;
            ProgressBar defaultLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (defaultLoadingView == null) {
                break missingId;
            }
            return new FragmentHolidayBinding((FrameLayout) rootView, holidayContent, tvName, llDate, textViewDataValue, btFinish, defaultLoadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
