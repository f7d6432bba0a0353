/*
 * Scheduled job that relays its extras as a local MESSAGE_RECEIVED_ACTION broadcast, the same
 * action ActiveIoTMessagingService sends after storing a notification.
 */
package br.virtus.jfl.amiot.firebase.messaging;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class MyJobService extends JobService {
    @Override
    public final boolean onStartJob(JobParameters jobParameters) {

        Log.d("MyJobServiceFIREBASE", "onStartJob() called with: jobParameters = [" + jobParameters + "]");
        Log.d("MyJobServiceFIREBASE", " Performing long running task in scheduled job");

        Intent intent = new Intent("MESSAGE_RECEIVED_ACTION");
        // Extras are copied only when present. Missing parameters or extras still produce a
        // broadcast, just with no extras.
        if(jobParameters != null && jobParameters.getExtras()!=null){
            intent.putExtras(jobParameters.getExtras());
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);

        // False reports that no work is still running, because the broadcast is sent synchronously
        // above.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // False asks that a stopped job not be rescheduled.
        return false;
    }
}
