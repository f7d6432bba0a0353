/*
 * Helpers for the built-in PKI code: they check whether an mgf code agrees with a hash algorithm
 * code, write a long integer into a caller's byte-array slot, and strip leading zero bytes from
 * parameters. A static block fills three RSA key-format constants in order from one chained value.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBCryptoProvBuiltInPKI 
{
    static TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PKCS1 = new TByteArrayConst();  
    static TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_OAEP = new TByteArrayConst();   
    static TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PSS = new TByteArrayConst();    
    
    /**
     * Example: 514 with 28929 is true, 514 with 28932 is false, and any mgf outside 513 to 520 is
     * false.
     */
    public static final boolean isConsistentMGF(int mgf, int hash_algorithm)
    {
        // 513 accepts any hash; the others require their matching hash algorithm
        if (mgf == 513)
        {
            return true;
        }
        else if ((mgf == 514) && (hash_algorithm == 28929))
        {
            return true;
        }
        else if ((mgf == 515) && (hash_algorithm == 28935))
        {
            return true;
        }
        else if ((mgf == 516) && (hash_algorithm == 28932))
        {
            return true;
        }
        else if ((mgf == 517) && (hash_algorithm == 28933))
        {
            return true;
        }
        else if ((mgf == 518) && (hash_algorithm == 28934))
        {
            return true;
        }
        else if ((mgf == 519) && (hash_algorithm == 28937))
        {
            return true;
        }
        else if ((mgf == 520) && (hash_algorithm == 28941))
        {
            return true;
        }
        
        return false;
    }
    
    public static final void lIntToByteArray(TLInt l, byte[][] ba)
    {
        // ba acts as an out-parameter: its first slot is wrapped, passed to lIntToPointer, which
        // may replace it, and then copied back, so ba needs at least one slot.
        byte[][] _ba = new byte[][] { ba[0] };
        SBUtils.lIntToPointer(l, _ba);
        ba[0] = _ba[0];
    }
    
    /**
     * Drops leading zero bytes, so {0, 0, 5, 1} gives {5, 1}. When nothing remains, as for {0, 0}
     * or an empty array, a copy of length 0 comes back and is replaced by a single zero byte, so
     * the result is never empty.
     */
    public static final byte[] trimParam(byte[] param)
    {
        int i = 0;
        
        while ( ((param == null ? 0 : param.length) > i) && 
                (param[i] == 0))
        {
            i++;
        }
        
        byte[] result = SBStrUtils.copy(param, i, (param == null ? 0 : param.length) - i);
        
        if ((result == null ? 0 : result.length) == 0)
        {
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
            result[0] = 0;
        }
        
        return result;
    }
    
    static
    {
        // each step deep-copies the pending value into the field and yields the next value
        TByteArrayConst next = TByteArrayConst.assign(SBUtils.bytesOfString(""));
        next = ByteArrayConstChain.copyAndAssign(next, SB_KEYPROP_RSA_KEYFORMAT_PKCS1, "");
        next = ByteArrayConstChain.copyAndAssign(next, SB_KEYPROP_RSA_KEYFORMAT_OAEP, "");
        // The last field takes the pending value directly; reordering these lines would change
        // which field gets which value.
        next.fpcDeepCopy(SB_KEYPROP_RSA_KEYFORMAT_PSS);
    }
}
