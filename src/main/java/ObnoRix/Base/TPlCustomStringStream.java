/*
 * Keeps a growable in-memory byte stream: fData holds the bytes, fSize the logical length, and
 * fPosition the cursor. read, write and seek move the cursor, while internalSetSize grows or trims
 * fData to match fSize. Writing or seeking past the end enlarges the data, and Arrays.copyOf
 * zero-fills the new bytes.
 */
package ObnoRix.Base;

public class TPlCustomStringStream extends TElStream {
    byte[] fData;

    int fSize;

    int fPosition;

    static {
        fpc_init_typed_consts_helper();
    }

    public TPlCustomStringStream() {
        super();
        clear();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public final void clear() {
        fData = new byte[0];
        fSize = 0;
        fPosition = 0;
    }

    /**
     * Negative sizes become 0, and the position is pulled back so it never passes the end. Both
     * fSize and the fData buffer are resized here.
     */
    public void internalSetSize(long newSize) {
        long localNewSize = newSize;
        if (localNewSize < 0L)
            localNewSize = 0L;
        fSize = (int) localNewSize;
        if (fData == null || fData.length != fSize)
            fData = java.util.Arrays.copyOf(fData == null ? new byte[0] : fData, fSize);
        if (fSize < fPosition)
            fPosition = (int) fSize;
    }

    /**
     * Copies at most fSize minus the position bytes and advances the position. It returns 0 for a
     * non-positive count, an empty target buffer or empty data. Example: with size 10, position 7
     * and count 5, it copies 3 bytes and leaves the position at 10.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        int result = 0;
        if (count <= 0 || (buffer == null ? 0 : buffer.length) == 0 || (fData == null ? 0 : fData.length) == 0) {
            return result;
        }
        long p = fPosition;
        result = (int) (fSize - p);
        if (result != 0) {
            if (count >= result) {
                count = (int) result;
            }
            SBUtils.sbMove(fData, (int) p, buffer, (int) offset, count);
            fPosition += count;
            result = count;
        }
        return result;
    }

    /**
     * Origin ordinals 0, 1 and 2 measure from the start, the current position and the end. A
     * target past the end grows the data to reach it.
     */
    @Override
    public long seek(long offset, TSBSeekOrigin origin) {
        int iOrigin = (int) origin.fpcOrdinal();
        switch (iOrigin) {
            case 0:
                fPosition = (int) offset;
                break;
            case 1:
                fPosition += offset;
                break;
            case 2:
                fPosition = fSize + (int) offset;
                break;
            default:
                break;
        }
        if (fSize < fPosition) {
            internalSetSize(fPosition);
        }
        return fPosition;
    }

    @Override
    public void setLength(long newLength) {
        internalSetSize(newLength);
    }

    /**
     * Grows the data to the position plus count before copying. Example: writing 5 bytes at
     * position 2 of a 4-byte stream leaves both size and position at 7.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (count > 0) {
            long p = fPosition + count;
            if (fSize < p) {
                internalSetSize(p);
            }
            SBUtils.sbMove(buffer, offset, fData, fPosition, count);
            fPosition = (int) p;
        }
    }


}
