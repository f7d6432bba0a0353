package app.soltavo;

import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class ConnectionTask implements Runnable {


  public final int type;

  public ConnectionTask(int type) {
    this.type = type;
  }

  @Override
  public void run() {

    // Type 0 does nothing, type 1 clears the shared connected flag, and any other type runs the
    // default branch.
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
        AlarmManagerSchedulerBroadcastReceiver.a();
      }
    }


  }
}
