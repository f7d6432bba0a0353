/*
 * Lists zones in an ArrayAdapter where each row shows the zone name and a radio button that is
 * checked only for the row equal to selectedRoom. Row clicks go to a FloorplanZoneClickListener
 * built with this adapter and the row position, and radio changes go to a CheckedChangeListener
 * given this adapter, so both can reach selectedRoom and checkedRadioListener through it.
 * setResults swaps the backing list and redraws, so the current selection may no longer be in the
 * list; getSelectedRoom handles that.
 */
package br.virtus.jfl.amiot.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.billing.ui.CheckedChangeListener;
import br.virtus.jfl.amiot.domain.Zone;

import java.util.List;

import app.listeners.FloorplanZoneClickListener;

public class FloorplanZoneAdapter extends ArrayAdapter<Zone> {

    @NonNull
    public final Context context;

    public final int layoutResId;

    public List<Zone> results;

    public Zone selectedRoom;

    public CheckedRadioListener checkedRadioListener;

    public FloorplanZoneAdapter(@NonNull Context context, @LayoutRes int layoutResId, @NonNull List<Zone> results) {
        super(context, layoutResId, results);
        this.context = context;
        this.results = results;
        this.layoutResId = layoutResId;
    }

    public List<Zone> getResults() {
        return results;
    }

    /**
     * Returns the selection only if the current results still contain it (by equals); otherwise it
     * clears the field to null, so a selection from a replaced list is dropped.
     */
    public Zone getSelectedRoom() {

        if (results.indexOf(selectedRoom) != -1) {
            return selectedRoom;
        }

        selectedRoom = null;

        return selectedRoom;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflation casts the stored context to Activity, so the adapter must be constructed
            // with an Activity context.
            view = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
        }
        final RadioButton radioButton = view.findViewById(R.id.radioButton);
        // The check state is set on every bind because recycled rows keep their previous state;
        // with selectedRoom null, indexOf gives -1 and no row is checked.
        radioButton.setChecked(position == results.indexOf(selectedRoom));
        radioButton.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));

        view.setOnClickListener(new FloorplanZoneClickListener(this, position));

        Zone zone = results.get(position);
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(zone.getName());

        return view;
    }

    public void setCheckRadioListener(CheckedRadioListener checkedRadioListener) {
        this.checkedRadioListener = checkedRadioListener;
    }

    @Override
    public int getCount() {
        // Counts from results rather than from the list given to super, so after setResults the
        // row count follows the new list.
        return results.size();
    }

    /**
     * Replaces the list reference and makes attached views rebind.
     */
    public void setResults(List<Zone> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public interface CheckedRadioListener {
        void onCheckedChange();
    }

}
