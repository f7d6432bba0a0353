/*
 * Hands out TPlCustomStringStream objects for reuse, moving each between a free list and an
 * occupied list while holding the FCS lock. internalAcquireStream takes the most recently freed
 * stream or creates a new one through createUnderlyingStream. internalReleaseStream clears a
 * stream and puts it back on the free list. Destroy frees every stream in both lists, then the
 * lists and the lock.
 */
package ObnoRix.Base;

public class TPlCustomStringStreamPool extends TSBBaseObject {
    protected TElSharedResource FCS = new TElSharedResource();

    protected ArrayList FFreeStreams = new ArrayList();

    protected ArrayList FOccupiedStreams = new ArrayList();

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Streams still in the occupied list are freed too, so acquired streams must not be used after
     * the pool is destroyed. The lists and the lock are released only after the locked section
     * ends.
     */
    @Override
    public void Destroy() {
        int i;
        FCS.waitToWrite();
        try {
            i = FFreeStreams.getCount() - 1;
            if (i >= 0) {
                int i_1 = -1;
                do {
                    i_1++;
                    TPlCustomStringStream stream = (TPlCustomStringStream) FFreeStreams.getItem(i_1);
                    stream.Free();
                } while (i != i_1);
            }
            i = FOccupiedStreams.getCount() - 1;
            if (i >= 0) {
                int i_2 = -1;
                do {
                    i_2++;
                    TPlCustomStringStream stream = (TPlCustomStringStream) FOccupiedStreams.getItem(i_2);
                    stream.Free();
                } while (i != i_2);
            }
        }
        finally {
            FCS.done();
        }
        Object freeStreamsRef[] = {FFreeStreams};
        SBUtils.freeAndNil(freeStreamsRef);
        FFreeStreams = (ArrayList) freeStreamsRef[0];
        Object occupiedStreamsRef[] = {FOccupiedStreams};
        SBUtils.freeAndNil(occupiedStreamsRef);
        FOccupiedStreams = (ArrayList) occupiedStreamsRef[0];
        Object csRef[] = {FCS};
        SBUtils.freeAndNil(csRef);
        FCS = (TElSharedResource) csRef[0];
    }

    /**
     * Factory for new pool entries; overriding it changes which stream object the pool hands out.
     */
    public TPlCustomStringStream createUnderlyingStream() {
        return new TPlCustomStringStream();
    }

    public final TPlCustomStringStream internalAcquireStream() {
        TPlCustomStringStream result;
        FCS.waitToWrite();
        try {
            if (FFreeStreams.getCount() <= 0) {
                result = createUnderlyingStream();
                FOccupiedStreams.add_2(result);
            }
            else {
                result = (TPlCustomStringStream) FFreeStreams.getItem(FFreeStreams.getCount() - 1);
                FFreeStreams.removeAt(FFreeStreams.getCount() - 1);
                FOccupiedStreams.add_2(result);
            }
        }
        finally {
            FCS.done();
        }
        return result;
    }

    /**
     * Ignores any stream not in the occupied list, so releasing a stream twice, or releasing one
     * the pool did not hand out, changes nothing. A released stream loses its contents through
     * clear.
     */
    public final void internalReleaseStream(TPlCustomStringStream stream) {
        FCS.waitToWrite();
        try {
            int idx = FOccupiedStreams.indexOf(stream);
            if (idx >= 0) {
                stream.clear();
                FOccupiedStreams.removeAt(idx);
                FFreeStreams.add_2(stream);
            }
        }
        finally {
            FCS.done();
        }
    }


}
