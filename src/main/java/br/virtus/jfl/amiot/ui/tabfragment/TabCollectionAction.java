/*
 * Runnable that calls one of two static TabCollectionFragment methods on a stored fragment, chosen
 * by an int code fixed at construction.
 */
package br.virtus.jfl.amiot.ui.tabfragment;

public final class TabCollectionAction implements Runnable {

    public final TabCollectionFragment fragment;

    public final int action;

    @Override
    public final void run() {
        final int action = this.action;
        final TabCollectionFragment f = this.fragment;

        // Only 0 calls notifyStatusUpdated; any other code, negative ones included, calls
        // dismissConnectingDialog.
        switch (action) {
            case 0:
                TabCollectionFragment.notifyStatusUpdated(f);
                break;

            default:
                TabCollectionFragment.dismissConnectingDialog(f);
                break;
        }
    }

    public TabCollectionAction(TabCollectionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

}
