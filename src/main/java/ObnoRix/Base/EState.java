/*
 * Mutable record made only of public fields, with no logic of its own: counters, positions, CRC
 * values, per-table arrays and fixed-size buffers that other code reads and writes directly. The
 * arrays declared with a size are allocated with each instance. The typed array fields start as
 * null and must be assigned before use.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class EState extends TObject
{

    public int avail_in_expect;  
    public TSBUInt32ArrayPointer ptr;
    public TSBUInt32Array arr1;
    public TSBUInt32Array arr2;
    public TSBUInt32Array ftab;
    public int origPtr;
    public TSBByteonUInt32Array block;


    public TSBUInt16onUInt32Array mtfv;
    /**
     * Seven slots in each of these per-table arrays, and every element is null until filled.
     */
    public TSBByteArray[] len = new TSBByteArray[7];
    public TSBInt32Array[] code = new TSBInt32Array[7];
    public TSBInt32Array[] rfreq = new TSBInt32Array[7];
    public TSBByteonUInt32Array zbits;
    /**
     * 259 rows of 5 ints each, zero-filled at construction.
     */
    public int[][] len_pack = new int[259][5];
 
    public int state;
    public bz_stream strm;
    public int nblock;
    public int verbosity;
    public int nblockMAX;
    public int blockSize100k;
    public int state_out_pos;
    public int nInUse;
    public int workFactor;
    public int numZ;
    /**
     * Both selector arrays hold 18003 entries and are allocated per instance.
     */
    public byte[] selector = new byte[18003];
    public byte[] selectorMtf = new byte[18003];
    public boolean[] inUse = new boolean[257];
    public byte[] unseqToSeq = new byte[257];
    public int nMTF;
    public int[] mtfFreq = new int[259];
    public int bsLive;
    public int blockCRC;
    public int combinedCRC;
    public int blockNo;
    public int bsBuff;


    public int mode;
    public int state_in_ch;
    public int state_in_len;
    public int rNToGo;
    public int rTPos;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
