/*
 * A FrameLayout that owns an HSMediaPlayer and shows its video view. It registers a first-frame
 * listener that, on the UI thread, detaches the player's view from any previous parent and adds it
 * here, filling the layout.
 */
package com.fenlenia.lsplat.lsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HSMediaPlayerView extends FrameLayout {
    private HSMediaPlayer hsMediaPlayer;
    public HSMediaPlayerView(@NonNull Context context) {
        super(context);
        init();
    }

    public HSMediaPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Both constructors call this, so the listener is in place before any caller can reach the
     * player through getHsMediaPlayer. Because HSMediaPlayer.release() clears listener lists, a
     * released player no longer triggers this.
     */
    private void init(){
        hsMediaPlayer = new HSMediaPlayer();
        hsMediaPlayer.addOnRenderedFirstFrameListener(new IPlayer.OnRenderedFirstFrameListener() {
            @Override
            public void onRenderedFirstFrame() {
                // post runs the view changes through this view's message queue on the UI thread,
                // whichever thread delivered the callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        View view = hsMediaPlayer.getPlayView();
                        if(view != null){
                            // Clearing this layout first means a later first-frame event, such as
                            // one after a new data source, replaces the previous view instead of
                            // stacking on it.
                            removeAllViews();
                            // A View can have only one parent, and addView throws
                            // IllegalStateException otherwise. Note that removeAllViews on the old
                            // parent also removes any siblings there.
                            ViewGroup parent = (ViewGroup) view.getParent();
                            if(parent != null){
                                parent.removeAllViews();
                            }
                            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        }
                    }
                });
            }
        });
    }

    public HSMediaPlayer getHsMediaPlayer() {
        return hsMediaPlayer;
    }

}
