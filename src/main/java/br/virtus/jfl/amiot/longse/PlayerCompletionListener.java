/*
 * Logs a debug message naming the finished player under the LongseMainFragment tag when an IPlayer
 * reports completion.
 */
package br.virtus.jfl.amiot.longse;

import android.util.Log;

import com.fenlenia.lsplat.lsdk.player.IPlayer;

import java.util.ArrayList;

public final class PlayerCompletionListener implements IPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(IPlayer player) {
        ArrayList arrayList = LongseMainFragment.itemList;
        Log.d("LongseMainFragment", "onCompletionListener " + player);
    }
}
