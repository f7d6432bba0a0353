/*
 * Logs a fixed debug message under the LongseMainFragment tag when an IPlayer reports a video size
 * change, and ignores the width and height.
 */
package br.virtus.jfl.amiot.longse;

import android.util.Log;

import com.fenlenia.lsplat.lsdk.player.IPlayer;

import java.util.ArrayList;

public final class VideoSizeChangedListener implements IPlayer.OnVideoSizeChangedListener {
    @Override
    public final void onVideoSizeChanged(IPlayer player, int width, int height) {
        ArrayList arrayList = LongseMainFragment.itemList;
        Log.d("LongseMainFragment", "onVideoSizeChangedListener");
    }
}
