/*
 * Wraps a payload in the frame of the given model group: group 1 is built inline, groups 2 to 6
 * use their wrapper classes, and any other number gets the group-7 layout.
 */
package app.protocol;

import protocol.PanelCommand;

/** Wraps a gate/voice payload in the frame of the station's model group. */
public final class GroupFrame {

    public static byte[] wrap(int group, byte[] payload) {
        switch (group) {
            // Group 1 frames carry no length byte, so a 3-byte payload makes a 5-byte frame.
            case 1: {
                byte[] frame = new byte[payload.length + 2];
                frame[0] = (byte) 0xB3;
                System.arraycopy(payload, 0, frame, 1, payload.length);
                frame[frame.length - 1] = PanelCommand.checksum(frame);
                return frame;
            }
            case 2:
                return Group2Frame.wrap(payload);
            case 3:
                return Group3Frame.wrap(payload);
            case 4:
                return Group4Frame.wrap(payload);
            case 5:
                return Group5Frame.wrap(payload);
            case 6:
                return Group6Frame.wrap(payload);
            default:
                return Group7Frame.wrap(payload);
        }
    }
}
