// Stand-in for Firebase JobDispatcher's JobService (no registry serves it): a Service whose job callbacks subclasses answer.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Starts the job; true when work goes on after this returns. */
    public abstract boolean onStartJob(JobParameters job);

    /** Stops the job; true asks for it to be run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
