/*
 * Stores the tapped row's item as the adapter's selectedRoom and refreshes every row.
 */
package app.listeners;

import android.view.View;

import br.virtus.jfl.amiot.data.adapter.FloorplanZoneAdapter;

public final class FloorplanZoneClickListener implements View.OnClickListener {

  public final FloorplanZoneAdapter adapter;
  public final int position;

  public FloorplanZoneClickListener(FloorplanZoneAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    // position was captured at creation and must still be a valid index into results.
    adapter.selectedRoom = adapter.results.get(position);
    adapter.notifyDataSetChanged();
  }
}
