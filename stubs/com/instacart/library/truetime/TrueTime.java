// Stand-in for com.instacart TrueTime (not served by any registry): NTP time through commons-net's SNTP client.
package com.instacart.library.truetime;

import java.net.InetAddress;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class TrueTime {
    private static volatile Long clockOffsetMs;

    /** The current time corrected by the last NTP answer; throws until a sync has succeeded. */
    public static Date now() {
        Long offset = clockOffsetMs;
        if (offset == null) {
            throw new IllegalStateException("TrueTime has not been synchronized with an NTP server");
        }
        return new Date(System.currentTimeMillis() + offset);
    }

    public static boolean isInitialized() {
        return clockOffsetMs != null;
    }

    static Date sync(String ntpHost, int timeoutMs) throws Exception {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(java.time.Duration.ofMillis(timeoutMs));
        try {
            TimeInfo info = client.getTime(InetAddress.getByName(ntpHost));
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                throw new IllegalStateException("no clock offset in the NTP answer of " + ntpHost);
            }
            clockOffsetMs = offset;
            return now();
        } finally {
            client.close();
        }
    }
}
