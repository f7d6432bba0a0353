/*
 * Fills a new nine-byte frame on each build; subclasses change only byte 2 through function().
 * Bytes 3 to 6 keep Java's zero default, and the checksum is taken after the sequence byte is set.
 */
package payload;

import protocol.PanelCommand;
import app.protocol.Group3Frame;

/** Protocol version 1 status request: [B3][46][01][0][0][0][0][seq][chk]. */
public class PrimaryPayloadSource implements PayloadSource {
    protected byte function() {
        return 0x01;
    }

    @Override
    public byte[] build() {
        byte[] frame = new byte[9];
        frame[0] = (byte) 0xB3;
        frame[1] = 0x46;
        frame[2] = function();
        frame[7] = Group3Frame.nextSequence();
        frame[8] = PanelCommand.checksum(frame);
        return frame;
    }
}
