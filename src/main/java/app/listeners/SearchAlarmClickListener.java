/*
 * Handles a tap on a search-result row: checks its radio button, records the position, notifies
 * the adapter's listener if one is set, then remembers the holder.
 */
package app.listeners;

import android.view.View;
import android.widget.RadioButton;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.data.adapter.SearchSoltaVoAdapter;

public final class SearchAlarmClickListener implements View.OnClickListener {

  public final SearchSoltaVoAdapter adapter;
  public final int position;
  public final SearchSoltaVoAdapter.SearchResultViewHolder holder;

  public SearchAlarmClickListener(SearchSoltaVoAdapter adapter, int position, SearchSoltaVoAdapter.SearchResultViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    ((RadioButton) view.findViewById(R.id.radioButton)).setChecked(true);
    adapter.selectedPosition = position;
    SearchSoltaVoAdapter.OnItemClickListener listener = adapter.onItemClickListener;
    if (listener != null) {
      listener.onItemClick(holder);
    }
    // Set after the callback, so during onItemClick adapter.lastSelectedHolder still refers to the
    // previously selected row.
    adapter.lastSelectedHolder = holder;
  }
}
