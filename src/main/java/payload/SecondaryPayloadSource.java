package payload;

/** Protocol version 2 status request: the same frame with function 0x09 (extended status). */
public class SecondaryPayloadSource extends PrimaryPayloadSource {
    @Override
    protected byte function() {
        return 0x09;
    }
}
