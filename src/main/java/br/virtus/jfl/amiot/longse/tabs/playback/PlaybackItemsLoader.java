package br.virtus.jfl.amiot.longse.tabs.playback;

import br.virtus.jfl.amiot.longse.constants.PlayerStatus;

import java.util.ArrayList;

import state.PlaybackState;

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
        PlaybackState playbackState = LongsePlaybackFragment.Companion.getPlaybackState();
        // One empty placeholder entry for each index in 1..itemCount
        ArrayList<PlayerStatus> arrayList = new ArrayList<>(itemCount);
        for (int i = 1; i <= itemCount; i++) {
            // Entries stay null; the index only counts the entries.
            arrayList.add(null);
        }
        ArrayList<PlayerStatus> items = new ArrayList<>(arrayList);
        // Each run hands a fresh list to the shared holder, so earlier items are dropped.
        playbackState.getStatuses().setValue(items);
    }
}
