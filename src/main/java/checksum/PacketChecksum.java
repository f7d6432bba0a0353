package checksum;

/** Checksum of a BLE/panel frame: the same XOR the group 1 frames carry in their last byte. */
public final class PacketChecksum {
    private PacketChecksum() {
    }

    public static int compute(byte[] frame) {
        return protocol.PanelCommand.checksum(frame) & 0xFF;
    }
}
