package app.soltavo;

import android.util.Log;


public final class ConnectionTask implements Runnable {


  public final int type;

  public ConnectionTask(int type) {
    this.type = type;
  }

  @Override
  public void run() {

    // Type 1 clears the shared connected flag; other types do nothing.
    switch (this.type) {
      case 0: {
        break;
      }
      case 1: {
        Log.wtf(ConnectionPresenter.TAG, "** disconnectionPerformed **");
        if (ConnectionPresenter.connected) {
          ConnectionPresenter.connected = false;
        }
        break;
      }
      default: {
        // Nothing to do: the call here named the transport library's empty completion callback.
        break;
      }
    }


  }
}
