// Stand-in for com.instacart TrueTimeRx (not served by any registry): the Rx entry point of the TrueTime stand-in.
package com.instacart.library.truetime;

import java.util.Date;

import io.reactivex.Single;

public class TrueTimeRx extends TrueTime {
    private int timeoutMs = 10_000;

    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    /** Queries the NTP host when subscribed and emits the corrected time, or the error. */
    public Single<Date> initializeRx(String ntpHost) {
        return Single.fromCallable(() -> sync(ntpHost, timeoutMs));
    }
}
