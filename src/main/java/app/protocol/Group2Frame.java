package app.protocol;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Frame wrapper of model group 2 (Active 8 Ultra, 20 Bus, 20 2022, 100 Bus):
 * [0xA2][length][payload...][XOR]; splitPackets splits a reply into such packets.
 */
public final class Group2Frame {
    public static final byte HEADER = (byte) 0xA2;

    private Group2Frame() {
    }

    public static byte[] wrap(byte[] payload) {
        return Group3Frame.wrap(HEADER, payload);
    }

    /**
     * The whole packets found one after another from the start of the reply; it stops at the first
     * bytes that are not a packet with a good checksum.
     */
    public static ArrayList<byte[]> splitPackets(byte[] reply) {
        ArrayList<byte[]> packets = new ArrayList<>();
        int offset = 0;
        while (reply != null && offset + 3 <= reply.length && reply[offset] == HEADER) {
            int length = reply[offset + 1] & 0xFF;
            if (length < 3 || offset + length > reply.length) {
                break;
            }
            byte[] packet = Arrays.copyOfRange(reply, offset, offset + length);
            int x = 0;
            for (byte b : packet) {
                x ^= b;
            }
            if ((byte) x != 0) {
                break;
            }
            packets.add(packet);
            offset += length;
        }
        return packets;
    }
}
