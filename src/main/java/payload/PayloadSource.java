package payload;

/** Builds the status request a group 1 panel answers with its status frame. */
public interface PayloadSource {
    byte[] build();
}
