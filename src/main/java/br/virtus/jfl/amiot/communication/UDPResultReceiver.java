/*
 * Hands every result sent to this Android ResultReceiver to the callback held in the public field,
 * discarding the result code. If no callback is set, the result is dropped.
 */
package br.virtus.jfl.amiot.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class UDPResultReceiver extends ResultReceiver {

    public BundleCallback callback;

    public interface BundleCallback {
        void onBundleReceived(Bundle data);
    }

    public UDPResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // The field is read once into a local, so a concurrent reassignment cannot slip in between
        // the null check and the call.
        BundleCallback callback = this.callback;
        if (callback != null) {
            callback.onBundleReceived(resultData);
        }
    }
}
