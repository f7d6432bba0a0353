/*
 * Shows discovered devices in a RecyclerView, one item_search_result row per SearchSoltaVoResult,
 * with a radio button marking the single selected position. Each row shows the model and either
 * the serial-number row or the address and port rows, depending on whether a serial number is
 * present. Row clicks go to a SearchAlarmClickListener given the adapter, the position and the
 * holder. Selection is kept as selectedPosition plus the holder last bound at that position, and
 * is read back through getSelectedSoltaVo and getLastItemSelected.
 */
package br.virtus.jfl.amiot.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

import java.util.List;

import app.listeners.SearchAlarmClickListener;

import org.apache.commons.lang3.StringUtils;

public class SearchSoltaVoAdapter extends RecyclerView.Adapter<SearchSoltaVoAdapter.SearchResultViewHolder> {

    @NonNull
    public final Context context;

    /**
     * Assigned from the constructor argument, so later changes to that list show only after the
     * adapter is notified.
     */
    public final List<SearchSoltaVoResult> stations;

    /**
     * Overwritten only when the selected position is bound again; resetSelected leaves it
     * unchanged.
     */
    public SearchResultViewHolder lastSelectedHolder = null;

    /**
     * NO_POSITION means nothing is selected.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public OnItemClickListener onItemClickListener;

    public SearchSoltaVoAdapter(@NonNull Context context, @NonNull List<SearchSoltaVoResult> stations) {
        super();
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public SearchResultViewHolder getLastItemSelected() {
        return lastSelectedHolder;
    }

    public SearchSoltaVoResult getSelectedSoltaVo() {
        // Returns null when nothing is selected; otherwise it indexes the list, so the stored
        // position must still be inside the list.
        return (selectedPosition != RecyclerView.NO_POSITION) ? stations.get(selectedPosition) : null;
    }

    public void resetSelected(){
        // Clears only the position; lastSelectedHolder and any radio button already checked on
        // screen stay as they are until the row is rebound.
        selectedPosition = RecyclerView.NO_POSITION;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchResultViewHolder holder, int position) {
        final SearchSoltaVoResult soltaVo = stations.get(position);

        // Both branches set the radio state because holders are reused: a holder that last showed
        // the selected row must be unchecked when it is bound to another row.
        if (position == selectedPosition) {
            holder.getRadioButton().setChecked(true);
            lastSelectedHolder = holder;
        } else {
            holder.getRadioButton().setChecked(false);
        }

        // A new listener on each bind captures this bind's position and holder, replacing the one
        // left from the holder's previous row.
        holder.itemView.setOnClickListener(new SearchAlarmClickListener(this, position, holder));

        // The MAC row is always hidden and the model row always shown, yet the MAC text is still
        // filled in.
        holder.getMacLayout().setVisibility(View.GONE);
        holder.getModelLayout().setVisibility(View.VISIBLE);
        holder.getTextViewMac().setText(soltaVo.getMac());

        holder.getTextViewModel().setText(soltaVo.getModel());

        // A non-blank serial number shows the serial row only; otherwise address and port are
        // shown. This matches SearchSoltaVoResult, where an empty serial means DIRECT mode.
        if(!StringUtils.isBlank(soltaVo.getSerialNumber())){

            holder.getAddressLayout().setVisibility(View.GONE);
            holder.getPortLayout().setVisibility(View.GONE);
            holder.getSerialNumberLayout().setVisibility(View.VISIBLE);
            holder.getTextViewSerialNumber().setText(soltaVo.getSerialNumber());

        } else {

            holder.getAddressLayout().setVisibility(View.VISIBLE);
            holder.getPortLayout().setVisibility(View.VISIBLE);
            holder.getSerialNumberLayout().setVisibility(View.GONE);
            // Both values are already non-null strings, because SearchSoltaVoResult turns null
            // into "".
            holder.getTextViewPort().setText(soltaVo.getPort());
            holder.getTextViewIpDdns().setText(soltaVo.getIpDdns());
        }

    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and attachToRoot false, leaving it to RecyclerView
        // to attach the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        return new SearchResultViewHolder(itemView);
    }

    /**
     * Looks up every view of a row once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public final RadioButton radioButton;
        public final ViewGroup modelLayout;
        public final ViewGroup addressLayout;
        public final ViewGroup macLayout;
        public final ViewGroup serialNumberLayout;
        public final ViewGroup portLayout;
        public final TextView textViewSerialNumber;
        public final TextView textViewModel;
        public final TextView textViewIpDdns;
        public final TextView textViewMac;
        public final TextView textViewPort;

        public SearchResultViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radioButton);
            modelLayout = view.findViewById(R.id.model_layout);
            addressLayout = view.findViewById(R.id.address_layout);
            macLayout = view.findViewById(R.id.mac_layout);
            serialNumberLayout = view.findViewById(R.id.serial_number_layout);
            portLayout = view.findViewById(R.id.port_layout);
            textViewSerialNumber = view.findViewById(R.id.tv_am_search_result_serial_number);
            textViewModel = view.findViewById(R.id.tv_am_search_result_model);
            textViewIpDdns = view.findViewById(R.id.tv_am_search_result_ip_ddns);
            textViewMac = view.findViewById(R.id.tv_am_search_result_mac);
            textViewPort = view.findViewById(R.id.tv_am_search_result_port);
        }

        public ViewGroup getAddressLayout() {
            return addressLayout;
        }

        public ViewGroup getMacLayout() {
            return macLayout;
        }

        public ViewGroup getModelLayout() {
            return modelLayout;
        }

        public ViewGroup getPortLayout() {
            return portLayout;
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public ViewGroup getSerialNumberLayout() {
            return serialNumberLayout;
        }

        public TextView getTextViewIpDdns() {
            return textViewIpDdns;
        }

        public TextView getTextViewMac() {
            return textViewMac;
        }

        public TextView getTextViewModel() {
            return textViewModel;
        }

        public TextView getTextViewPort() {
            return textViewPort;
        }

        public TextView getTextViewSerialNumber() {
            return textViewSerialNumber;
        }

        public View getView(){
            return null;
        }
    }

    /**
     * The adapter stores this callback but does not call it itself.
     */
    public interface OnItemClickListener {
        void onItemClick(SearchResultViewHolder lastSelectedView);
    }
}
