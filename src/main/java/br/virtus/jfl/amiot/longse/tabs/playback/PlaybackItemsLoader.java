package br.virtus.jfl.amiot.longse.tabs.playback;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

import java.util.ArrayList;

/**
 * When run, replaces the shared playback items with a list of null placeholders, one per count.
 */
public final class PlaybackItemsLoader implements Runnable {
    public final int itemCount;

    public PlaybackItemsLoader(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public final void run() {
        ParcelableSnapshotMutableState parcelableSnapshotMutableState = LongsePlaybackFragment.playbackState;
        // One empty placeholder entry for each index in 1..itemCount
        c6.d_2 range = new c6.f_2(1, itemCount);
        ArrayList arrayList = new ArrayList<>(kotlin.collections.l_2.l(range, 10));
        c6.e_2 it = range.iterator();
        while (it.d) {
            it.nextInt();
            // Entries stay null; the index is read only to advance the iterator.
            arrayList.add(null);
        }
        ArrayList items = kotlin.collections.q_2.W(arrayList);
        // Each run hands a fresh list to the shared holder, so earlier items are dropped.
        LongsePlaybackFragment.playbackItems.setItems(items);
    }
}
