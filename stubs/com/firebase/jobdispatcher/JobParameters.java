// Stand-in for Firebase JobDispatcher's JobParameters (no registry serves it): the job's extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    /** The extras the job was scheduled with, or null. */
    Bundle getExtras();
}
