/*
 * Lists zones as radio rows showing their names, checking only the row of the zone held in the
 * selected field. The adapter keeps the zones list it was given, and each getView call reads
 * selected afresh, so a changed selection shows once the rows are redrawn.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.ui.cftvplayer.CheckedChangeDispatcher;

import app.listeners.SearchStationClickListener;

import java.util.ArrayList;
import java.util.List;

public final class ZoneRadioAdapter extends ArrayAdapter<Zone> {
    public final Context context;

    public final int layoutRes;

    public final List<Zone> zones;

    /**
     * Compared with equals through indexOf, so null or a zone not in the list leaves every row
     * unchecked.
     */
    public Zone selected;

    public ZoneSelectionListener listener;

    public ZoneRadioAdapter(final Context context, final ArrayList<Zone> zones) {
        super(context, R.layout.generic_radio_item, zones);
        this.listener = null;
        this.context = context;
        this.zones = zones;
        this.layoutRes = R.layout.generic_radio_item;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final Zone selectedItem = this.selected;

        int indexOfSelected  = this.zones.indexOf(selectedItem);

        boolean z = true;

        if (convertView == null) {
            // The context must be an Activity for this cast to succeed; recycled rows skip
            // inflation.
            final LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();

            convertView = inflater.inflate(this.layoutRes, parent, false);
        }

        View findViewById = convertView.findViewById(R.id.radioButton);


        RadioButton radio =  (RadioButton) findViewById;

        if (position != indexOfSelected) {
            z = false;
        }

        radio.setChecked(z);

        // Listeners are replaced on every bind, so a recycled row always carries this adapter and
        // its current position.
        radio.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 2));

        convertView.setOnClickListener(new SearchStationClickListener(this, position, 1));
        Zone zone = this.zones.get(position);

        TextView textView = convertView.findViewById(R.id.tv_item_name);
        textView.setText(zone.getName());
        return (View) convertView;
    }

    public interface ZoneSelectionListener {
        void onCheckedChange();
    }


}
