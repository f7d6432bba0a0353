package protocol;

/** The frames' rolling sequence byte. */
public final class SequenceNumber {
    private SequenceNumber() {
    }

    public static byte next() {
        return androidx.collection.d_2.e();
    }
}
