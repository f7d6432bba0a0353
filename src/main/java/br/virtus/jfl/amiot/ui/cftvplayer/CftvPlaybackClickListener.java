/*
 * Forwards a click to the static CFTVPlaybackFragment.handleClick, together with the fragment this
 * listener was built with. actionType selects a switch branch, but every branch, including unknown
 * values, makes the same call.
 */
package br.virtus.jfl.amiot.ui.cftvplayer;

import android.view.View;

public final class CftvPlaybackClickListener implements View.OnClickListener {
    public final int actionType;
    public final CFTVPlaybackFragment fragment;

    public CftvPlaybackClickListener(CFTVPlaybackFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.actionType;
        CFTVPlaybackFragment fragment = this.fragment;
        switch (type) {
            case 0:
                CFTVPlaybackFragment.handleClick(fragment, view);
                return;
            case 1:
                CFTVPlaybackFragment.handleClick(fragment, view);
                return;
            default:
                CFTVPlaybackFragment.handleClick(fragment, view);
                return;
        }
    }
}
