/*
 * Receives SSL connection-close events and only writes a debug log line, ignoring both the sender
 * and the close reason.
 */
package programming;

import ObnoRix.SSLCommon.TSBCloseConnectionEvent;
import ObnoRix.SSLCommon.TSBCloseReason;

import android.util.Log;

import org.freepascal.rtl.TObject;

final public class ConnectionCloseListener implements TSBCloseConnectionEvent.Callback {
	@Override
	public void tsbCloseConnectionEventCallback(TObject sender, TSBCloseReason reason) {
		Log.d("f", "SSL connection closed");
	}
}
