/*
 * Holds direct references to the name text, date text and overflow button of one holiday row, with
 * the row's LinearLayout as root. inflate builds the row from holiday_item and hands it to bind,
 * which looks up each child by id; a row built some other way can go straight to bind. No setters
 * exist, so the references stay fixed for the binding's life.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout holiday_item.
 */
public final class HolidayItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvHolidayName;
    @NonNull
    public final TextView tvHolidayDate;
    @NonNull
    public final Button btOverflow;

    private HolidayItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHolidayName, @NonNull TextView tvHolidayDate, @NonNull Button btOverflow) {
        this.rootView = rootView;
        this.tvHolidayName = tvHolidayName;
        this.tvHolidayDate = tvHolidayDate;
        this.btOverflow = btOverflow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolidayItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolidayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.holiday_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolidayItemBinding bind(@NonNull View rootView) {
        // id keeps the last id looked up, so when a lookup returns null and break leaves the
        // block, the exception names that first missing view. For example, with no date text the
        // message names tv_holiday_date, and the button is never searched.
        int id;
        missingId: {
            id = R.id.tv_holiday_name;
            TextView tvHolidayName = ViewBindings.findChildViewById(rootView, id);
            if (tvHolidayName == null) {
                break missingId;
            }
            id = R.id.tv_holiday_date;
            TextView tvHolidayDate = ViewBindings.findChildViewById(rootView, id);
            if (tvHolidayDate == null) {
                break missingId;
            }
            id = R.id.bt_overflow;
            Button btOverflow = ViewBindings.findChildViewById(rootView, id);
            if (btOverflow == null) {
                break missingId;
            }
            // Throws ClassCastException if rootView is not a LinearLayout, even when all three
            // children were found.
            return new HolidayItemBinding((LinearLayout) rootView, tvHolidayName, tvHolidayDate, btOverflow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
