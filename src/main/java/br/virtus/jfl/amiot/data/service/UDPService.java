/*
 * Runs a one-shot LAN discovery on an IntentService worker thread. It opens a UDP socket on port
 * 30303, broadcasts a text probe to the Wi-Fi subnet broadcast address, then reads replies until a
 * receive times out after 5 seconds. Each reply whose text names a supported model goes to the
 * ResultReceiver from the intent extra RECEIVER_TAG, as a string under SERVICE_TAG shaped
 * model;port;mac-or-serial;ip;ddns. When the timeout ends the loop, or when setup fails, the
 * receiver gets DIALOG_DISMISS under the same key instead.
 */
package br.virtus.jfl.amiot.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import br.virtus.jfl.amiot.domain.SoltaVoModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class UDPService extends IntentService {

    public static final String SERVICE_TAG = "ServiceTag";

    public static final String RECEIVER_TAG = "receiverTag";

    public static final String DIALOG_DISMISS = "DialogDismiss";

    public static final String GENERAL_ERROR_TAG = "GeneralError";

    public static final String ACTIVE_20_MODEL = "active 20";

    public static final String ACTIVE_32_MODEL = "active 32";

    public static final String ACTIVE_20_E_MODEL = "active20e";

    public static final String ACTIVE_100_MODEL = "active100";

    public static final String MAC_MODEL = "D8-80-39-8C-29-05";

    public final String logTag = this.getClass().getCanonicalName();

    public UDPService() {
        super("UDPService");
    }

    /**
     * Case-insensitive substring test over the whole message, so a reply containing "ACTIVE-20"
     * passes. parseModel also knows "ecr10w", but that text alone does not pass this check.
     */
    public static boolean isSupportedModel(String message) {
        return (message.toLowerCase().contains("active 20") || message.toLowerCase().contains("active-20")
                || message.toLowerCase().contains("active 32") || message.toLowerCase().contains("active-32")
                || message.toLowerCase().contains("active20e") || message.toLowerCase().contains("active100") ||
                message.toLowerCase().contains("ecr18i") || message.toLowerCase().contains("ecr18") ||
                message.toLowerCase().contains("active20b") ||
                message.toLowerCase().contains("sc18i") || message.toLowerCase().contains("sc32i"));
    }

    /**
     * The first matching test wins, so "active 20" and "active20e" both map to ACTIVE_20_ULTRA;
     * when nothing matches it returns null.
     */
    public static SoltaVoModel parseModel(String model) {
        if (model.toLowerCase().contains("active 20") || model.toLowerCase().contains("active-20")) {
            return SoltaVoModel.ACTIVE_20_ULTRA;
        } else if (model.toLowerCase().contains("active 32") || model.toLowerCase().contains("active-32")) {
            return SoltaVoModel.ACTIVE_32_DUO;
        } else if (model.toLowerCase().contains("active20e")) {
            return SoltaVoModel.ACTIVE_20_ULTRA;
        } else if (model.toLowerCase().contains("active100")) {
            return SoltaVoModel.ACTIVE_100_BUS;
        } else if (model.toLowerCase().contains("active20b")) {
            return SoltaVoModel.ACTIVE_20_BUS;
        } else if (model.toLowerCase().contains("ecr18i") || model.toLowerCase().contains("ecr18")) {
            return SoltaVoModel.ECR_18_CLOUD;
        } else if (model.toLowerCase().contains("sc18i")) {
            return SoltaVoModel.IOT_SMART_CLOUD_18;
        } else if (model.toLowerCase().contains("sc32i")) {
            return SoltaVoModel.IOT_SMART_CLOUD_32;
        } else if (model.toLowerCase().contains("ecr10w")) {
            return SoltaVoModel.ECR_10W_CLOUD;
        }

        return null;
    }

    public final void listenForActiveResponses(DatagramSocket socket, Intent intent) throws IOException {
        // One 2048-byte buffer is reused for every packet; the String takes only getLength()
        // bytes, so leftovers from a longer earlier packet are ignored.
        byte[] recBuf = new byte[2048];
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_TAG);
        try {
            // Loops until socket.receive throws. The SocketTimeoutException from the 5-second
            // timeout set in onHandleIntent is the normal way out, and other IOExceptions
            // propagate to onHandleIntent.
            while (true) {
                DatagramPacket packet = new DatagramPacket(recBuf, recBuf.length);
                socket.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength());

                Log.e(logTag, "listenForActiveResponses: " + message);
                String[] lineSplit = message.split("\n");
                String mac = null;
                String port = "";
                String ip = packet.getAddress().toString().substring(1);
                String ddns = "";
                SoltaVoModel model = null;
                // Tagged responses: each line starts with a one-byte field tag.
                if (lineSplit.length > 0 && !lineSplit[0].isEmpty() && lineSplit[0].getBytes()[0] == 0x01) {
                    for (String line : lineSplit) {
                        // Empty lines get tag 0 and fall to the default case, which avoids
                        // indexing an empty byte array.
                        byte lineTag = line.isEmpty() ? 0 : line.getBytes()[0];
                        switch (lineTag) {
                            case 0x01:
                                Log.d(logTag, "0x01::" + line.substring(1));
                                model = parseModel(line.substring(1));
                                break;
                            case 0x02:
                                Log.d(logTag, "0x02::" + line.substring(1));
                                // The split is on "\n" only, so carriage returns from CRLF line
                                // endings are stripped here and in the cases below.
                                port = line.substring(1).replaceAll("\r", "");
                                break;
                            case 0x03:
                                Log.d(logTag, "0x03::" + line.substring(1));
                                mac = line.substring(1).replaceAll("\r", "");
                                break;
                            case 0x04:
                                Log.d(logTag, "0x04::" + line.substring(1));
                                ip = line.substring(1).replaceAll("\r", "");
                                break;
                            case 0x05:
                                Log.d(logTag, "0x05::" + line.substring(1));
                                ddns = line.substring(1).replaceAll("\r", "");
                                break;
                            default:
                                break;
                        }
                    }

                    // Support is judged from the raw message, not from the parsed model, so model
                    // may still be null here; it is then sent as an empty first field.
                    if (isSupportedModel(message)) {
                        Bundle bundle = new Bundle();
                        Log.d(logTag, "UDPService::" + model);
                        bundle.putString(SERVICE_TAG, (model != null ? model.toString() : "") + ";" + port + ";" + mac + ";" + ip + ";" + ddns);
                        receiver.send(0, bundle);
                    }
                } else {
                    String serialNumber = null;
                    // Keeps only the last line as the serial number; "Active 20\nABC123\n" gives
                    // "ABC123", since split drops the trailing empty string.
                    for (String line : lineSplit) {
                        serialNumber = line;
                    }

                    String ipAddress = packet.getAddress().toString().substring(1);
                    if (isSupportedModel(message)) {
                        Bundle bundle = new Bundle();
                        model = parseModel(message);
                        // In this format the port and DDNS fields are empty and the third field
                        // carries the serial number instead of a MAC.
                        bundle.putString(SERVICE_TAG, (model != null ? model.toString() : "") + ";" +
                                "" + ";" + serialNumber + ";" + ipAddress + ";" + "");
                        receiver.send(0, bundle);
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // A timeout means no reply came within 5 seconds, so the receiver is told with
            // DIALOG_DISMISS that discovery is over.
            Log.e(GENERAL_ERROR_TAG, e.getMessage(), e);
            Bundle bundle = new Bundle();
            bundle.putString(SERVICE_TAG, DIALOG_DISMISS);
            receiver.send(0, bundle);
        }
    }

    public final void sendDiscoveryRequest(DatagramSocket socket) throws IOException {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm.getDhcpInfo();
        InetAddress address = null;

        if (dhcp == null) {
            Log.d(logTag, "getBroadcastAddress: Could not get broadcast address");
        } else {
            // Subnet broadcast address, stored little-endian by DhcpInfo.
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] bytes = new byte[4];
            for (int idx = 0; idx < 4; idx++) {
                bytes[idx] = (byte) ((broadcast >> (idx * 8)) & 0xFF);
            }
            address = InetAddress.getByAddress(bytes);
        }

        Log.d(logTag, "sendDiscoveryRequest: address: " + address);

        // The probe goes to port 30303, the same port the socket is bound to, so it is sent from
        // and listened for on 30303.
        String data = "Discovery: Who is out there?";
        DatagramPacket packet = new DatagramPacket(data.getBytes(), data.length(), address, 30303);
        socket.send(packet);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Log.e(GENERAL_ERROR_TAG, "onHandleIntent");
        // try-with-resources closes the socket on every exit; a failure to bind the port is an
        // IOException and takes the DIALOG_DISMISS path.
        try (DatagramSocket socket = new DatagramSocket(30303)) {
            socket.setBroadcast(true);
            // The timeout must be set before listening, because it is what ends the receive loop.
            socket.setSoTimeout(5000);
            // The probe must go out before listening starts, because listenForActiveResponses
            // blocks until the timeout.
            sendDiscoveryRequest(socket);
            listenForActiveResponses(socket, intent);

        } catch (IOException e) {
            Log.e(GENERAL_ERROR_TAG, e.getMessage(), e);
            Bundle bundle = new Bundle();
            bundle.putString(SERVICE_TAG, DIALOG_DISMISS);
            ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_TAG);
            receiver.send(0, bundle);
        } catch (Exception e) {
            Log.e(logTag, "onHandleIntent: ", e);
            Bundle bundle = new Bundle();
            bundle.putString(SERVICE_TAG, DIALOG_DISMISS);
            ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_TAG);
            if (receiver != null) {
                receiver.send(0, bundle);
            }
        }
    }
}
