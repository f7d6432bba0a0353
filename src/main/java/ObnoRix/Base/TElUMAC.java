/*
 * Computes UMAC-style message authentication tags of 4, 8, 12 or 16 bytes, either in one call
 * through calculate or incrementally through update followed by final_. A key or password is cut
 * to 16 bytes and expanded by the AES-128 key schedule. The resulting 44 words seed two parts: a
 * PDF context that masks the tag with a nonce-derived pad, and a UHASH context whose NH,
 * polynomial and inner-product keys are sized per 32-bit output stream. Messages are hashed in
 * 1024-byte NH blocks; a message of at most 1024 bytes goes straight to the short inner-product
 * step, while longer ones pass each block through poly_Hash before the long inner-product step.
 * Message length and per-block state live in fHash and are cleared by reset after every finished
 * tag, so one keyed instance can tag a series of messages.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElUMAC extends TObject
{
    
    /**
     * Tag length in bytes, one of 4, 8, 12 or 16 once initialize_UMAC has run; also passed to NH
     * and the short inner-product step as the output size.
     */
    protected int fOutputLen;
    /**
     * Number of 32-bit output streams, fOutputLen / 4 (1 to 4); it sizes every per-stream array in
     * init_Members and each scratch OutBuf as fStreams * 8 bytes.
     */
    protected int fStreams;
    /**
     * Running hash state: the NH block context, the keys and accumulators for the polynomial and
     * inner-product steps, and Msg_Len, the count of bytes fed through update.
     */
    protected TUHASHContext fHash = new TUHASHContext();
    /**
     * Nonce-pad state, keyed once by pdf_Init; reset does not touch it.
     */
    protected TPDFContext fPDF = new TPDFContext();
    static
    {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    /**
     * Feeds len bytes of the caller's buffer, starting i bytes past the offset recorded in o, into
     * the NH context and adds len to Msg_Len. It does not finish the NH block, so update calls
     * nh_Final itself once a 1024-byte block is complete. Being static, it reaches the instance
     * only through o.owner.
     */
    public static final void updateNh(UpdateVars o, int i, int len)
    {
        int amount = len;
        byte[] data_ptr = o.In_Buf;
        int data_ptr_offset = i + o.StartIndex;
        SBUMAC.nh_Update(o.owner.fHash.Hash, data_ptr, data_ptr_offset, amount, 
                o.owner.fOutputLen);
        o.owner.fHash.Msg_Len = o.owner.fHash.Msg_Len + len;
    }
    
    /**
     * Computes the tag of data[index, index+len) in one call; it resets before and after, so any
     * message in progress through update is discarded. tag[0] is replaced with a fresh
     * fOutputLen-byte array.
     */
    public final void calculate(byte[] data, int index, int len, byte[] nonce, 
            byte[][] tag) 
    {
        tag[0] = null;
        byte[] InBuf = null;
        byte[] OutBuf = null;
        InBuf = new byte[0];
        OutBuf = new byte[0];
        SBUtils.intCheckA();
        reset();
        tag[0] = (byte[]) 
                system.fpc_setlength_dynarr_generic(tag[0],
                new byte[fOutputLen], false, true);
        InBuf = (byte[]) system.fpc_setlength_dynarr_generic(InBuf, new byte[1024],
                false, true);
        OutBuf = (byte[]) 
                system.fpc_setlength_dynarr_generic(OutBuf,
                new byte[fStreams << 3], false, true);
        // Unsigned comparison: data longer than one 1024-byte block takes the long path
        if ((len ^ 0x80000000) > (1024 ^ 0x80000000))
        {
            int i = 0;
            while (true)
            {
                // The tail test runs before each block, so a length that is an exact multiple of
                // 1024 ends with len 0, skips the padding branch and goes straight to ip_Long.
                // Example: len 2500 hashes two whole blocks, then a 452-byte tail.
                if ((len ^ 0x80000000) < (1024 ^ 0x80000000))
                {
                    if ((len ^ 0x80000000) > (0 ^ 0x80000000))
                    {
                        // The tail is copied into InBuf and zero-padded up to a multiple of 32
                        // bytes; e.g. a 452-byte tail gives amount (483 & -32) = 480 and padLen
                        // 28. The real length len is still passed to nh alongside the padded one.
                        int amount = (len + 31) & -32; // Align
                    
                        int padLen = amount - len;
                        
                        SBUMAC.copy_Array(
                                InBuf, 
                                0, 
                                data, 
                                index + i,
                                len);
                        
                        SBUMAC.clear_Array(
                                InBuf, 
                                len, 
                                padLen);
                        
                        TNHContext data_ptr = fHash.Hash;
                        byte[][] res_ptr = new byte[1][];
                        system.fpc_initialize_array_dynarr(res_ptr, 0);
                        res_ptr[0] = OutBuf;
                        SBUMAC.nh(data_ptr, InBuf, 0, amount, len, res_ptr, fOutputLen);
                        OutBuf = res_ptr[0];
                        TUHASHContext hash_ptr = fHash;
                        byte[][] res_ptr1 = new byte[1][];
                        system.fpc_initialize_array_dynarr(res_ptr1, 0);
                        res_ptr1[0] = OutBuf;
                        SBUMAC.poly_Hash(hash_ptr, res_ptr1, fStreams);
                        OutBuf = res_ptr1[0];
                    }
                    TUHASHContext hash_ptr = fHash;
                    byte[][] res_ptr2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(res_ptr2, 0);
                    res_ptr2[0] = tag[0];
                    // Long messages finish with the inner-product step over the per-stream
                    // polynomial accumulators, writing fOutputLen bytes into the tag.
                    SBUMAC.ip_Long(hash_ptr, res_ptr2, fStreams);
                    tag[0] = res_ptr2[0];
                    break;
                }
                TNHContext data_ptr = fHash.Hash;
                byte[][] res_ptr = new byte[1][];
                system.fpc_initialize_array_dynarr(res_ptr, 0);
                res_ptr[0] = OutBuf;
                // A whole block is read straight from data, with 1024 as both padded and real
                // length, and its per-stream NH output is folded into the polynomial accumulators.
                SBUMAC.nh(data_ptr, data, index + i, 1024, 1024, res_ptr, 
                        fOutputLen);
                OutBuf = res_ptr[0];
                TUHASHContext hash_ptr = fHash;
                byte[][] res_ptr1 = new byte[1][];
                system.fpc_initialize_array_dynarr(res_ptr1, 0);
                res_ptr1[0] = OutBuf;
                SBUMAC.poly_Hash(hash_ptr, res_ptr1, fStreams);
                OutBuf = res_ptr1[0];
                i += 1024;
                len = len - 1024;
            }
        }
        else
        {
            // Messages of at most 1024 bytes are hashed as one padded NH block. An empty message
            // still gets one 32-byte zero block: len 0 gives amount 32 and padLen 32, while len
            // 100 gives 128 and 28.
            int amount = (len != 0) ? ((len + 31) & -32) : 32; // Align
            
            int padLen = amount - len;
            
            SBUMAC.copy_Array(
                    InBuf, 
                    0, 
                    data, 
                    index,
                    len);
            
            SBUMAC.clear_Array(
                    InBuf, 
                    len, 
                    padLen);
            
            TNHContext data_ptr = fHash.Hash;
            byte[][] res_ptr = new byte[1][];
            system.fpc_initialize_array_dynarr(res_ptr, 0);
            res_ptr[0] = OutBuf;
            SBUMAC.nh(data_ptr, InBuf, 0, amount, len, res_ptr, fOutputLen);
            OutBuf = res_ptr[0];
            TUHASHContext hash_ptr = fHash;
            byte[][] res_ptr1 = new byte[1][];
            system.fpc_initialize_array_dynarr(res_ptr1, 0);
            res_ptr1[0] = tag[0];
            // The short path skips poly_Hash; the NH output goes straight into ip_Short to form
            // the tag.
            SBUMAC.ip_Short(hash_ptr, OutBuf, res_ptr1, fOutputLen);
            tag[0] = res_ptr1[0];
        }
        TPDFContext pdf_ptr = fPDF;
        byte[][] res_ptr3 = new byte[1][];
        system.fpc_initialize_array_dynarr(res_ptr3, 0);
        res_ptr3[0] = tag[0];
        // Both paths end by combining the hash tag with the nonce-derived pad from the PDF
        // context.
        SBUMAC.pdf_gen_XOR(pdf_ptr, nonce, res_ptr3, fOutputLen);
        tag[0] = res_ptr3[0];
        
        // Clears NH state, Msg_Len and the accumulators so the next update or calculate starts a
        // fresh message; keys stay in place.
        reset();

        byte[][] pArrayHolder1 = new byte[1][];
        system.fpc_initialize_array_dynarr(pArrayHolder1, 0);
        pArrayHolder1[0] = InBuf;
        
        byte[][] pArrayHolder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(pArrayHolder2, 0);
        pArrayHolder2[0] = OutBuf;
        
        SBUtils.releaseArrays(pArrayHolder1, pArrayHolder2);
    }
    
    /**
     * Produces a second instance with the same key and the same partly hashed message, so a
     * running MAC can be forked. init_Members must run after fOutputLen and fStreams are copied,
     * because it sizes the new arrays from fStreams, and before the copies, because they write
     * into those arrays.
     */
    @Override
    public Object clone()
    {
        TElUMAC result =  new TElUMAC();

        result.fOutputLen = fOutputLen;
        result.fStreams = fStreams;
        result.init_Members();

        // Copy PDF state structure data
        for (int i = 0; i <= 15; i++)
        {
            result.fPDF.Cache[i] = (byte)(fPDF.Cache[i] & 0xFF & 0xFF);
        }
        for (int i = 0; i <= 15; i++)
        {
            result.fPDF.Nonce[i] = (byte)(fPDF.Nonce[i] & 0xFF & 0xFF);
        }
        // PRF_Key holds the 44 words of the expanded AES-128 key.
        for (int i = 0; i <= 43; i++)
        {
            result.fPDF.PRF_Key[i] = fPDF.PRF_Key[i];
        }

        // Copy UHASH state structure data
        result.fHash.Msg_Len = fHash.Msg_Len;

        // Copy NHASH state structure data
        result.fHash.Hash.Next_Data_Empty = fHash.Hash.Next_Data_Empty;
        result.fHash.Hash.Bytes_Hashed = fHash.Hash.Bytes_Hashed;
        SBUMAC.copy_Array(
                result.fHash.Hash.NH_Key, 
                fHash.Hash.NH_Key);
        SBUMAC.copy_Array(
                result.fHash.Hash.Data, 
                fHash.Hash.Data);
        // The clone's State is read back from the holder after copy_Array, so whatever array sits
        // in slot 0 afterwards becomes the field; the same pattern repeats for the tail arrays
        // below.
        long[][] stateHolder = new long[1][];
        system.fpc_initialize_array_dynarr(stateHolder, 0);
        stateHolder[0] = result.fHash.Hash.State;
        SBUMAC.copy_Array(
                stateHolder, 
                fHash.Hash.State);
        result.fHash.Hash.State = stateHolder[0];

        // copy tail
        long[][] polyKeyHolder = new long[1][];
        system.fpc_initialize_array_dynarr(polyKeyHolder, 0);
        polyKeyHolder[0] = result.fHash.Poly_Key_8;
        SBUMAC.copy_Array(
                polyKeyHolder, 
                fHash.Poly_Key_8);
        result.fHash.Poly_Key_8 = polyKeyHolder[0];
        long[][] polyAccumHolder = new long[1][];
        system.fpc_initialize_array_dynarr(polyAccumHolder, 0);
        polyAccumHolder[0] = result.fHash.Poly_Accum;
        SBUMAC.copy_Array(
                polyAccumHolder, 
                fHash.Poly_Accum);
        result.fHash.Poly_Accum = polyAccumHolder[0];
        long[][] ipKeysHolder = new long[1][];
        system.fpc_initialize_array_dynarr(ipKeysHolder, 0);
        ipKeysHolder[0] = result.fHash.IP_Keys;
        SBUMAC.copy_Array(
                ipKeysHolder, 
                fHash.IP_Keys);
        result.fHash.IP_Keys = ipKeysHolder[0];
        SBUMAC.copy_Array(
                result.fHash.IP_Trans, 
                fHash.IP_Trans);
        return result;
    } 
   
    /**
     * Finishes a message fed through update, writes the fOutputLen-byte tag for nonce into tag[0],
     * then resets for the next message. The path taken depends only on Msg_Len.
     */
    public final void final_(byte[] nonce, byte[][] tag) 
    {        
        tag[0] = null;
        byte[] OutBuf = null;
        OutBuf = new byte[0];
        SBUtils.intCheckA();
        tag[0] = (byte[]) 
                system.fpc_setlength_dynarr_generic(tag[0],
                new byte[fOutputLen], false, true);
        OutBuf = (byte[]) 
                system.fpc_setlength_dynarr_generic(OutBuf,
                new byte[fStreams << 3], false, true);
        int amount = fHash.Msg_Len;
        // Up to and including 1024 bytes, the buffered NH block is finished and fed to ip_Short
        // without poly_Hash, matching calculate's short path. Exactly 1024 lands here because
        // update leaves a full first block buffered until more data arrives.
        if ((amount ^ 0x80000000) <= (1024 ^ 0x80000000))
        {
            TNHContext data_ptr = fHash.Hash;
            byte[][] res_ptr = new byte[1][];
            system.fpc_initialize_array_dynarr(res_ptr, 0);
            res_ptr[0] = OutBuf;
            SBUMAC.nh_Final(data_ptr, res_ptr, fOutputLen);
            OutBuf = res_ptr[0];
            TUHASHContext hash_ptr = fHash;
            byte[][] res_ptr1 = new byte[1][];
            system.fpc_initialize_array_dynarr(res_ptr1, 0);
            res_ptr1[0] = tag[0];
            SBUMAC.ip_Short(hash_ptr, OutBuf, res_ptr1, fOutputLen);
            tag[0] = res_ptr1[0];
        }
        else
        {
            int i = amount;
            // A nonzero remainder means a partial block still sits in NH and must be finished and
            // polynomial-hashed; e.g. Msg_Len 3000 leaves 952 bytes. When Msg_Len is a multiple of
            // 1024 above 1024, update has already folded every block, so only ip_Long remains.
            if ((i & 1023) != 0)
            {
                TNHContext data_ptr = fHash.Hash;
                byte[][] res_ptr = new byte[1][];
                system.fpc_initialize_array_dynarr(res_ptr, 0);
                res_ptr[0] = OutBuf;
                SBUMAC.nh_Final(data_ptr, res_ptr, fOutputLen);
                OutBuf = res_ptr[0];
                TUHASHContext hash_ptr = fHash;
                byte[][] res_ptr1 = new byte[1][];
                system.fpc_initialize_array_dynarr(res_ptr1, 0);
                res_ptr1[0] = OutBuf;
                SBUMAC.poly_Hash(hash_ptr, res_ptr1, fStreams);
                OutBuf = res_ptr1[0];
                
            }
            TUHASHContext hash_ptr = fHash;
            byte[][] res_ptr2 = new byte[1][];
            system.fpc_initialize_array_dynarr(res_ptr2, 0);
            res_ptr2[0] = tag[0];
            SBUMAC.ip_Long(hash_ptr, res_ptr2, fStreams);
            tag[0] = res_ptr2[0];
        }

        TPDFContext pdf_ptr = fPDF;
        byte[][] res_ptr3 = new byte[1][];
        system.fpc_initialize_array_dynarr(res_ptr3, 0);
        res_ptr3[0] = tag[0];
        SBUMAC.pdf_gen_XOR(pdf_ptr, nonce, res_ptr3, fOutputLen);
        tag[0] = res_ptr3[0];

        reset();

        byte[][] pArrayHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(pArrayHolder, 0);
        pArrayHolder[0] = OutBuf;
        SBUtils.releaseArray(pArrayHolder);
    }
    
    /**
     * Allocates every per-stream array of fHash from fStreams and zeroes the counters, so fStreams
     * must be set first. Each stream gets one poly key, one accumulator and one NH state word,
     * plus four inner-product keys and four transform bytes. There is also a 64-byte NH data
     * buffer and an NH key of 1024 bytes plus 16 per extra stream (1072 for four streams).
     */
    public final void init_Members()
    {
        fHash.Poly_Key_8 = 
                (long[]) system.fpc_setlength_dynarr_generic(
                fHash.Poly_Key_8, 
                new long[fStreams], 
                false, true);
        fHash.Poly_Accum = 
                (long[]) system.fpc_setlength_dynarr_generic(
                fHash.Poly_Accum, 
                new long[fStreams],
                false, true);
        fHash.IP_Keys = 
                (long[]) system.fpc_setlength_dynarr_generic(
                fHash.IP_Keys, 
                new long[fStreams << 2],
                false, true);
        fHash.IP_Trans = 
                (byte[]) system.fpc_setlength_dynarr_generic(
                fHash.IP_Trans, 
                new byte[fStreams << 2],
                false, true);
        fHash.Hash.NH_Key = 
                (byte[]) system.fpc_setlength_dynarr_generic(
                fHash.Hash.NH_Key, 
                new byte[(fStreams - 1 << 4) + 1024],
                false, true);
        fHash.Hash.Data = 
                (byte[]) system.fpc_setlength_dynarr_generic(
                fHash.Hash.Data, 
                new byte[64],
                false, true);
        fHash.Hash.State = 
                (long[]) system.fpc_setlength_dynarr_generic(
                fHash.Hash.State, 
                new long[fStreams],
                false, true);
        fHash.Msg_Len = 0;
        fHash.Hash.Bytes_Hashed = 0;
        fHash.Hash.Next_Data_Empty = 0;
    }
    
    /**
     * Keys the instance. Any tag size other than 4, 8, 12 or 16 is rejected before state changes.
     * It then sets fOutputLen and fStreams (12 gives 3 streams), allocates the arrays, and derives
     * the PDF and UHASH keys from one AES-128 schedule.
     */
    public final void initialize_UMAC(byte[] crypto_Key, int tagSize)
    {
        int[] Prf_Key = new int[44];
        int index = 0;
        byte[] Keytemp = null;
        Keytemp = new byte[16];
        SBUtils.intCheckA();
        if ((tagSize != 4) 
                && (tagSize != 8)
                && (tagSize != 12)
                && (tagSize != 16))
        {
            throw new EElBasicCryptoError("Invalid UMAC tag size");
        }
        fOutputLen = tagSize;
        fStreams = tagSize >>> 2;
        
        init_Members();

        for (index = 0; index <= 15; index++)
        {
            Keytemp[index] = (byte) 0;
        }
        int amount;
        if (crypto_Key != null)
        {
            amount = crypto_Key.length;
        }
        else
        {
            amount = 0;
        }
        // At most the first 16 key bytes are used; a shorter or null key leaves the remaining
        // Keytemp bytes zero, and bytes past 16 are ignored.
        amount = (amount > 16) ? 16 : amount;
        if ((amount - 1) >= 0)
        {
            i_loop162:
            for (index = 0;; index++)
            {
                Keytemp[index] = (byte) (crypto_Key[index] & 0xFF & 0xFF);
                if (!(((amount - 1) > index)))
                {
                    break i_loop162;
                }

            }
        }
        // Prf_Key receives the 44-word AES-128 key schedule, the common source for pdf_Init and
        // uhash_Init.
        SBAES.expandKeyForEncryption128(Keytemp, Prf_Key);

        SBUMAC.pdf_Init(fPDF, Prf_Key);

        uhash_Init(Prf_Key);
    } 
    
    /**
     * Restarts the message: NH buffer and counts are reset, Msg_Len is set to 0 and each
     * polynomial accumulator goes back to 1, the same start value uhash_Init gives it. Keys and
     * fPDF are untouched, and if Poly_Accum is still null the loop is skipped.
     */
    public final void reset()
    {
        int amount;
        SBUMAC.nh_Reset(fHash.Hash);
        fHash.Msg_Len = 0;
        if (fHash.Poly_Accum != null)
        {
            amount = fHash.Poly_Accum.length;
        }
        else
        {
            amount = 0;
        }
        amount--;
        if (amount >= 0)
        {
            int i = -1;

            do
            {
                i++;
                fHash.Poly_Accum[i] = (long) 1;
            }
            while (!(amount <= i));
        }

    } 
    
    /**
     * Derives the UHASH keys from Prf_Key: first the NH key via nh_Init, then kdf calls with
     * indexes 2, 3 and 4 for polynomial keys, inner-product keys and inner-product transform
     * bytes. It relies on init_Members having sized the target arrays.
     */
    public final void uhash_Init(int[] Prf_Key)
    {
        byte[] OutBuf = null;
        OutBuf = new byte[0];
        // Scratch for kdf is nx64 * 8 bytes; e.g. 4 streams give nx64 = 36 and 288 bytes, and the
        // kdf rounds for the polynomial and inner-product keys each refill it at full length.
        int nx64 = (fStreams << 3) + 4;
        OutBuf = (byte[]) 
                system.fpc_setlength_dynarr_generic(OutBuf, 
                new byte[nx64 << 3], 
                false, true);
        SBUMAC.nh_Init(fHash.Hash, Prf_Key);
        byte[][] res_ptr = new byte[1][];
        system.fpc_initialize_array_dynarr(res_ptr, 0);
        res_ptr[0] = OutBuf;
        SBUMAC.kdf(res_ptr, Prf_Key, 2,
                (OutBuf != null) ? OutBuf.length : 0 );
        OutBuf = res_ptr[0];
        
        int i = fStreams - 1;
        if (i >= 0)
        { 
            int index1 = -1;
            do
            {
                index1++;
                // Stream index1 reads its polynomial key via get_UINT64 at offset index1 * 3 and
                // converts its byte order. The mask then clears the top 7 bits of each 32-bit
                // half, and the stream's accumulator starts at 1.
                fHash.Poly_Key_8[index1] = SBUMAC.get_UINT64(OutBuf, index1 * 3);
                
                long[][] lArrayHoder = new long[1][];
                system.fpc_initialize_array_dynarr(lArrayHoder, 0);
                lArrayHoder[0] = fHash.Poly_Key_8;
                SBUMAC.endian_Convert_if_LE_8(lArrayHoder, index1, 1);
                fHash.Poly_Key_8 = lArrayHoder[0];
                fHash.Poly_Key_8[index1] &= 
                        0x01FFFFFF01FFFFFFL;
                fHash.Poly_Accum[index1] = (long) 1;
                
            }
            while (i > index1);
        }  
        
        byte[][] res_ptr1 = new byte[1][];
        system.fpc_initialize_array_dynarr(res_ptr1, 0);
        res_ptr1[0] = OutBuf;
        SBUMAC.kdf(res_ptr1, Prf_Key, 3,
                (OutBuf != null) ? OutBuf.length : 0 );
        OutBuf = res_ptr1[0];

        i = fStreams - 1;
        if (i >= 0)
        {
            int index1 = -1;
            do
            {
                index1++;
                // Stream index1 takes four inner-product keys, read at offsets index1 * 8 + 4
                // through index1 * 8 + 7, into slots index1 * 4 through index1 * 4 + 3; e.g.
                // stream 1 reads offsets 12..15 into slots 4..7.
                int index3 = index1 << 2;
                int index2 = (index1 << 3) + 4;
                int index = -1;
                do
                {
                    index++;
                    fHash.IP_Keys[index3 + index] = 
                            SBUMAC.get_UINT64(OutBuf, index2 + index);
                }
                while (!(index >= 3));
            }
            while (!(i <= index1));
        }
        long[][] lKeyTempHolder = new long[1][];
        system.fpc_initialize_array_dynarr(lKeyTempHolder, 0);
        lKeyTempHolder[0] = fHash.IP_Keys; 
        // Byte order of all IP_Keys is converted in one call, and only afterwards is each key
        // reduced by calc_MOD against p36.
        SBUMAC.endian_Convert_if_LE_8(lKeyTempHolder, 0,
            (lKeyTempHolder[0] != null) ? lKeyTempHolder[0].length : 0);
        fHash.IP_Keys = lKeyTempHolder[0];
        
        i = (fStreams << 2) - 1;

        if (i >= 0)
        {
            int index1 = -1;
            do
            {
                index1++;
                fHash.IP_Keys[index1] = SBUMAC.calc_MOD(
                        fHash.IP_Keys[index1], SBUMAC.p36);
            }
            while (!(i <= index1));
        }
        
        byte[][] res_ptr3 = new byte[1][];
        system.fpc_initialize_array_dynarr(res_ptr3, 0);
        res_ptr3[0] = fHash.IP_Trans;
        // IP_Trans gets fStreams * 4 bytes from kdf index 4, then has its byte order converted as
        // fStreams 4-byte words.
        SBUMAC.kdf(res_ptr3, Prf_Key, 4, fStreams << 2);
        fHash.IP_Trans = res_ptr3[0];
        
        byte[][] res_ptr2 = new byte[1][];
        system.fpc_initialize_array_dynarr(res_ptr2, 0);
        res_ptr2[0] = fHash.IP_Trans;
        SBUMAC.endian_Convert_if_LE_4(res_ptr2, 0, fStreams);
        fHash.IP_Trans = res_ptr2[0];     
        
        byte[][] pArrayHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(pArrayHolder, 0);
        pArrayHolder[0] = OutBuf;
        SBUtils.releaseArray(pArrayHolder);
        
    }
    
    /**
     * Feeds data[index, index+len) into the running message. While the total stays at or under
     * 1024 bytes, the data is only buffered in NH. Past that, a pending partial block is topped up
     * to 1024 and flushed through nh_Final and poly_Hash, whole blocks go straight through nh and
     * poly_Hash, and any tail is buffered. Msg_Len counts every byte fed, which final_ relies on.
     */
    public final void update(byte[] data, int index, int len)
    {
        int i = index;
        int j;
        // The holder shares the input buffer, its start offset and this instance with the static
        // updateNh; offsets later passed to updateNh are relative to index.
        UpdateVars o = new UpdateVars();
        byte[] OutBuf = null;
        OutBuf = new byte[0];
        o.StartIndex = i;
        o.In_Buf = data;
        o.owner = this;
        OutBuf = (byte[]) 
                system.fpc_setlength_dynarr_generic(OutBuf, 
                new byte[fStreams << 3], 
                false, true);
        int i2 = o.owner.fHash.Msg_Len;
        if ((i2 + len ^ 0x80000000) > (1024 ^ 0x80000000))
        {
            // Bytes already in the pending block. A Msg_Len of exactly 1024 means a full first
            // block still waits to be flushed, so it counts as 1024, not 0. Example: Msg_Len 1024
            // and len 100 give i4 = 0, which flushes the waiting block, and then the 100 bytes are
            // buffered.
            int i3 = i2 & 1023;
            if (i2 == 1024)
            {
                i3 = 1024;
            }
            j = 0;
            // If the new data cannot complete the pending block, e.g. Msg_Len 1500 and len 300
            // (476 + 300 < 1024), it is simply buffered by the updateNh below with j still 0.
            if ((i3 + len ^ 0x80000000) >= (1024 ^ 0x80000000))
            {
                if ((i3 ^ 0x80000000) != (0 ^ 0x80000000))
                {
                    // Tops up the partial block: e.g. Msg_Len 1500 leaves 476 pending, so i4 = 548
                    // bytes complete it before it is flushed.
                    int i4 = 1024 - i3;
                    updateNh(o, 0, i4);

                    TNHContext data_ptr = o.owner.fHash.Hash;
                    byte[][] res_ptr = new byte[1][];
                    system.fpc_initialize_array_dynarr(res_ptr, 0);
                    res_ptr[0] = OutBuf;
                    SBUMAC.nh_Final(data_ptr, res_ptr, o.owner.fOutputLen);
                    OutBuf = res_ptr[0];
                    
                    byte[][] res_ptr1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(res_ptr1, 0);
                    res_ptr1[0] = OutBuf;
                    TUHASHContext hash_ptr = o.owner.fHash;
                    SBUMAC.poly_Hash(hash_ptr, res_ptr1, o.owner.fStreams);
                    OutBuf = res_ptr1[0];
                    len = len - i4;
                    j = 0 + i4;
                }
                // Whole blocks bypass the NH buffer, so Msg_Len is advanced here instead of in
                // updateNh.
                while ((len ^ 0x80000000) >= (1024 ^ 0x80000000))
                {
                    TNHContext data_ptr = o.owner.fHash.Hash;
                    byte[] data_ptr_offset = o.In_Buf;
                    int data_ptr_offset1 = j + o.StartIndex;
                    
                    byte[][] res_ptr = new byte[1][];
                    system.fpc_initialize_array_dynarr(res_ptr, 0);
                    res_ptr[0] = OutBuf;
                    SBUMAC.nh(
                            data_ptr, 
                            data_ptr_offset, 
                            data_ptr_offset1, 1024, 1024, 
                            res_ptr, 
                            o.owner.fOutputLen);
                    OutBuf = res_ptr[0];
                    TUHASHContext hash_ptr = o.owner.fHash;
                    
                    byte [][] res_ptr2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(res_ptr2, 0);
                    res_ptr2[0] = OutBuf;
                    SBUMAC.poly_Hash(hash_ptr, res_ptr2, o.owner.fStreams);
                    OutBuf = res_ptr2[0];
                    len = len - 1024;
                    j = j + 1024;
                    o.owner.fHash.Msg_Len = o.owner.fHash.Msg_Len + 1024;
                }
            }
            // A leftover of under 1024 bytes stays buffered in NH for a later update or final_.
            if ((len ^ 0x80000000) > (0 ^ 0x80000000))
            {
                updateNh(o, j, len);
            }
        }
        else
        {
            // The total is still at most 1024 bytes, so the data is buffered without finishing the
            // block, even when it reaches exactly 1024.
            updateNh(o, 0, len);
        }

        byte[][] pArrayHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(pArrayHolder, 0);
        pArrayHolder[0] = OutBuf;
        SBUtils.releaseArray(pArrayHolder);
    }
    
    /**
     * Leaves the instance unkeyed with no arrays allocated; clone starts from this and fills the
     * fields itself.
     */
    public TElUMAC()
    {
    }
    
    /**
     * Keys from a string: only the first 16 characters are used and each contributes its low 8
     * bits, so characters above 0xFF lose their high byte. E.g. "abc" gives a 3-byte key that
     * initialize_UMAC pads to 16 bytes.
     */
    public TElUMAC(String password, int tagSize)
    {
        int amount;
        if (password == null)
        {
            amount = 0;
        }
        else
        {
            amount = password.length();
        }
        amount = (amount > 16) ? 16 : amount;
        byte[] temp = (byte[]) system.fpc_setlength_dynarr_generic(
                new byte[0], new byte[amount],
                false, true);
        SBUMAC.clear_Array(temp);

        if (amount >= 1)
        {
            int i = 0;
            do
            {
                i++;
                temp[i - 1] =(byte) (password.charAt(i - 1) & 0xFF);
            }
            while (!(amount <= i));
        }
        initialize_UMAC(temp, tagSize);
    }
    
    /**
     * Keys from raw bytes; initialize_UMAC uses at most the first 16 and validates tagSize.
     */
    public TElUMAC(byte[] key, int tagSize)
    {
        initialize_UMAC(key, tagSize);
    }

}
