/*
 * A plain settings record of thirteen public primitive fields, created either empty or as a copy
 * of another instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElLzmaEncProps extends TObject
{
    public int level;
    public int dictSize;
    public long reduceSize;
    public int lc, lp, pb;
    public int algo;
    public int fb;
    public int btMode;
    public int numHashBytes;
    public int mc;
    public boolean writeEndMark;
    public int numThreads;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElLzmaEncProps() {
    }

    public static void fpc_init_typed_consts_helper() 
    { 
    }

    /**
     * Copies all thirteen fields one by one. They are all primitives, so the copy shares no state
     * with CopyFrom, and a null CopyFrom throws NullPointerException.
     */
    public TElLzmaEncProps(TElLzmaEncProps CopyFrom) {
        level = CopyFrom.level;
        dictSize = CopyFrom.dictSize;
        reduceSize = CopyFrom.reduceSize;
        lc = CopyFrom.lc;
        lp = CopyFrom.lp;
        pb = CopyFrom.pb;
        algo = CopyFrom.algo;
        fb = CopyFrom.fb;
        btMode = CopyFrom.btMode;
        numHashBytes = CopyFrom.numHashBytes;
        mc = CopyFrom.mc;
        writeEndMark = CopyFrom.writeEndMark;
        numThreads = CopyFrom.numThreads;
    }
}
