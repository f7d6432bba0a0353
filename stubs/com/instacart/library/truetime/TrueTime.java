// Stand-in for com.instacart TrueTime (not served by any registry): NTP time through commons-net's SNTP client;
// the system property truetime.server points it at another SNTP server (host[:port]).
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

    /**
     * The system property truetime.server ("host" or "host:port") points every sync at that SNTP
     * server instead of the host the app names, e.g. a loopback server.
     */
    static Date sync(String ntpHost, int timeoutMs) throws Exception {
        String server = System.getProperty("truetime.server", ntpHost);
        int colon = server.lastIndexOf(':');
        String host = colon < 0 ? server : server.substring(0, colon);
        int port = colon < 0 ? 123 : Integer.parseInt(server.substring(colon + 1));
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(java.time.Duration.ofMillis(timeoutMs));
        try {
            TimeInfo info = client.getTime(InetAddress.getByName(host), port);
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                throw new IllegalStateException("no clock offset in the NTP answer of " + server);
            }
            clockOffsetMs = offset;
            return now();
        } finally {
            client.close();
        }
    }
}
