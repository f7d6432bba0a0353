/*
 * Implements elliptic-curve key generation, key derivation, signing and verification over a prime
 * field, doing big-integer work through SBMath on TLInt values and point work through SBECMath.
 * Each method follows one path: allocate every TLInt it needs, load byte buffers into integers
 * (curve values through bufferToFieldElement against the modulus LP), run the modular and point
 * arithmetic, write results back through one-element holder arrays, and destroy every TLInt in a
 * finally block. The methods share no state; the only class member is the error message constant.
 * Each method reads the modulus, order and points from different parameter positions, so callers
 * must pass buffers exactly where that method reads them. Methods with outputs follow a size-query
 * protocol: if a capacity is below the byte length computed from an input integer, they store the
 * required lengths and return false without writing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBGOST341001
{
    /**
     * Message for the EElECError that deriveKey and sign throw when their scalar buffer is longer
     * than the order's byte length; verify returns false in the same situation instead.
     */
    static final String SInvalidECParameter = "Invalid EC parameter";
    
    /**
     * Reads modulus p from AN, order q from AM, scalar d from AGY, multiplier from AGX, LA from
     * APM and the point (APX, APY). It computes k = multiplier * d mod q, multiplies that point by
     * k, and writes the result's x to AKey and y to AMac. It returns true on success and false
     * after a size query, and throws EElECError when AGY is too long.
     */
    public static final boolean deriveKey(byte[] AGX, byte[] AGY, byte[] APX, byte[] APY, byte[] APM, byte[] APN, byte[] AX, byte[] AY, byte[] AM, byte[] AN, int AEC, byte[][] AKey, int[] AKeySize, byte[][] AMac, int[] AMacSize)
    {
        boolean Result = false;
        
        SBUtils.intCheckA();
        // Every TLInt passes through a one-element holder because SBMath may store a different
        // object in it. The local must be re-read from the holder after each call, or it would
        // keep a stale reference.
        TLInt[] LGXHolder = new TLInt[1];
        SBMath.lCreate(LGXHolder);
        TLInt LGX = LGXHolder[0];
        TLInt[] LGYHolder = new TLInt[1];
        SBMath.lCreate(LGYHolder);
        TLInt LGY = LGYHolder[0];
        TLInt[] LAHolder = new TLInt[1];
        SBMath.lCreate(LAHolder);
        TLInt LA = LAHolder[0];
        TLInt[] LBHolder = new TLInt[1];
        SBMath.lCreate(LBHolder);
        TLInt LB = LBHolder[0];
        TLInt[] LQHolder = new TLInt[1];
        SBMath.lCreate(LQHolder);
        TLInt LQ = LQHolder[0];
        TLInt[] LPHolder = new TLInt[1];
        SBMath.lCreate(LPHolder);
        TLInt LP = LPHolder[0];
        TLInt[] LMultiplierHolder = new TLInt[1];
        SBMath.lCreate(LMultiplierHolder);
        TLInt LMultiplier = LMultiplierHolder[0];
        TLInt[] LDHolder = new TLInt[1];
        SBMath.lCreate(LDHolder);
        TLInt LD = LDHolder[0];
        TLInt[] LQXHolder = new TLInt[1];
        SBMath.lCreate(LQXHolder);
        TLInt LQX = LQXHolder[0];
        TLInt[] LQYHolder = new TLInt[1];
        SBMath.lCreate(LQYHolder);
        TLInt LQY = LQYHolder[0];
        TLInt[] LKXHolder = new TLInt[1];
        SBMath.lCreate(LKXHolder);
        TLInt LKX = LKXHolder[0];
        TLInt[] LKYHolder = new TLInt[1];
        SBMath.lCreate(LKYHolder);
        TLInt LKY = LKYHolder[0];
        TLInt[] LKHolder = new TLInt[1];
        SBMath.lCreate(LKHolder);
        TLInt LK = LKHolder[0];
        TLInt[] LTmpHolder = new TLInt[1];
        SBMath.lCreate(LTmpHolder);
        TLInt LTmp = LTmpHolder[0];
        // Byte length of the order q. It serves both as the upper bound for the AGY scalar and as
        // the size both outputs must have room for.
        int PESize;
        
        try
        {
            TLInt[] LPOut = new TLInt[]{LP};
            // LP must be loaded before any bufferToFieldElement call below, because each of those
            // calls converts relative to it.
            SBUtils.pointerToLInt(LPOut, AN, AN != null ? AN.length : 0);
            LP = LPOut[0];
            TLInt[] LQOut = new TLInt[1];
            LQOut[0] = LQ;
            SBUtils.pointerToLInt(LQOut, AM, AM != null ? AM.length : 0);
            LQ = LQOut[0];
            // The addition binds before the shift, so this is ceil(bits / 8): a 256-bit order
            // gives 263 >>> 3 = 32, 255 bits also gives 32, and 257 bits gives 33.
            PESize = SBMath.lBitCount(LQ) + 7 >>> 3;
            // A scalar with more bytes than the order is rejected by throwing. The finally block
            // still frees every allocated TLInt.
            if ((AGY != null ? AGY.length : 0) > PESize)
            {
                throw new EElECError(SInvalidECParameter);
            }
            
            // Output buffers too small: report the required sizes
            if ((PESize > AMacSize[0]) || (PESize > AKeySize[0]))
            {
                // Both sizes are set to PESize even when only one was too small, so the caller
                // learns both at once. The early return still runs the finally block.
                AKeySize[0] = PESize;
                AMacSize[0] = PESize;
                return Result;
            }
            
            TLInt[] LGXOut = new TLInt[]{LGX};
            // Field elements are built against LP, so these calls depend on LP having been read
            // from AN first.
            SBECCommon.bufferToFieldElement(AX, LGXOut, LP);
            LGX = LGXOut[0];
            TLInt[] LGYOut = new TLInt[]{LGY};
            SBECCommon.bufferToFieldElement(AY, LGYOut, LP);
            LGY = LGYOut[0];
            TLInt[] LAOut = new TLInt[]{LA};
            SBECCommon.bufferToFieldElement(APM, LAOut, LP);
            LA = LAOut[0];
            TLInt[] LBOut = new TLInt[]{LB};
            SBECCommon.bufferToFieldElement(APN, LBOut, LP);
            LB = LBOut[0];
            
            TLInt[] LDOut = new TLInt[1];
            LDOut[0] = LD;
            // The scalar is read as a plain integer, not a field element, because it is reduced
            // modulo the order q rather than the modulus.
            SBUtils.pointerToLInt(LDOut, AGY, AGY != null ? AGY.length : 0);
            LD = LDOut[0];
            
            TLInt[] LMultiplierOut = new TLInt[1];
            LMultiplierOut[0] = LMultiplier;
            SBUtils.pointerToLInt(LMultiplierOut, AGX, AGX != null ? AGX.length : 0);
            LMultiplier = LMultiplierOut[0];
            
            TLInt[] LQXOut = new TLInt[]{LQX};
            SBECCommon.bufferToFieldElement(APX, LQXOut, LP);
            LQX = LQXOut[0];
            TLInt[] LQYOut = new TLInt[]{LQY};
            SBECCommon.bufferToFieldElement(APY, LQYOut, LP);
            LQY = LQYOut[0];
            
            // Scalar = (multiplier * private key) mod order
            TLInt[] LTmpOut = new TLInt[]{LTmp};
            // LTmp holds the full unreduced product. Only the following lModEx brings it below q,
            // so k lies in 0 .. q-1.
            SBMath.lMult(LMultiplier, LD, LTmpOut);
            LTmp = LTmpOut[0];
            TLInt[] LKOut = new TLInt[]{LK};
            SBMath.lModEx(LTmp, LQ, LKOut);
            LK = LKOut[0];
            
            TLInt[] LKXOut = new TLInt[]{LKX};
            TLInt[] LKYOut = new TLInt[]{LKY};
            // Passes the point loaded from APX/APY, modulus LP, coefficient LA, scalar LK and the
            // AEC selector. The resulting coordinates come back through the two holders.
            SBECMath.ecpFpExpJA(LQX, LQY, LP, LA, LK, LKXOut, LKYOut, AEC);
            LKX = LKXOut[0];
            LKY = LKYOut[0];
            
            // The caller's buffer and capacity are wrapped so lIntToPointerTrunc can update them.
            // Whatever buffer and length it leaves are then copied back into the caller's holders.
            byte[][] KeyBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(KeyBuffer, 0);
            KeyBuffer[0] = AKey[0];
            int[] KeySize = new int[1];
            KeySize[0] = AKeySize[0];
            SBUtils.lIntToPointerTrunc(LKX, KeyBuffer, KeySize);
            AKey[0] = KeyBuffer[0];
            AKeySize[0] = KeySize[0];
            byte[][] MacBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(MacBuffer, 0);
            MacBuffer[0] = AMac[0];
            int[] MacSize = new int[1];
            MacSize[0] = AMacSize[0];
            // The y coordinate goes to the MAC output with the same wrap-and-copy-back steps used
            // for the key.
            SBUtils.lIntToPointerTrunc(LKY, MacBuffer, MacSize);
            AMac[0] = MacBuffer[0];
            AMacSize[0] = MacSize[0];
            
            // Reached only when every step succeeded; an exception from any SBMath or SBECMath
            // call propagates after the finally block runs.
            Result = true;
        }
        finally
        {
            // Destroys the current references after all the reassignments. This runs on success,
            // on the size-query return and when an exception is thrown.
            SBMath.lDestroy(new TLInt[]{LGX});
            SBMath.lDestroy(new TLInt[]{LGY});
            SBMath.lDestroy(new TLInt[]{LA});
            SBMath.lDestroy(new TLInt[]{LB});
            SBMath.lDestroy(new TLInt[]{LQ});
            SBMath.lDestroy(new TLInt[]{LP});
            SBMath.lDestroy(new TLInt[]{LD});
            SBMath.lDestroy(new TLInt[]{LMultiplier});
            SBMath.lDestroy(new TLInt[]{LQX});
            SBMath.lDestroy(new TLInt[]{LQY});
            SBMath.lDestroy(new TLInt[]{LKX});
            SBMath.lDestroy(new TLInt[]{LKY});
            SBMath.lDestroy(new TLInt[]{LK});
            SBMath.lDestroy(new TLInt[]{LTmp});
        }
        
        return Result;
    }
    
    
    /**
     * Reads order q from AGX, modulus p from AGY, the base point from (APM, APN) and LA from APX.
     * It draws a random private key d in 1 .. q-1, computes the public point from the base point
     * and d, and writes d, x and y to the three outputs.
     */
    public static final boolean generate(byte[] APX, byte[] APY, byte[] APM, byte[] APN, byte[] AGX, byte[] AGY, int AEC, byte[][] APrivateKey, int[] APrivateKeyLength, byte[][] AX, int[] AXLength, byte[][] AY, int[] AYLength)
    {
        boolean Result = false;
        
        // Required private-key size in bytes, from the bit count of AGX: 256 bits gives (256 + 7)
        // >>> 3 = 32.
        int POrderLen = SBUtils.bufferBitCount(AGX, 0, AGX != null ? AGX.length : 0);
        POrderLen = POrderLen + 7 >>> 3;
        
        // Required size of each public coordinate, from the bit count of AGY, rounded up to whole
        // bytes the same way.
        int OrderLen = SBUtils.bufferBitCount(AGY, 0, AGY != null ? AGY.length : 0);
        OrderLen = OrderLen + 7 >>> 3;
        
        // Output buffers too small: report the required sizes
        if ((APrivateKeyLength[0] < POrderLen) || (OrderLen > AXLength[0]) || (OrderLen > AYLength[0]))
        {
            APrivateKeyLength[0] = POrderLen;
            AXLength[0] = OrderLen;
            AYLength[0] = OrderLen;
            return Result;
        }
        
        // Result is set before the arithmetic, but an exception thrown later still propagates, so
        // true is returned only when the try block completes.
        Result = true;
        
        SBUtils.intCheckA();
        
        TLInt[] LGXHolder = new TLInt[1];
        SBMath.lCreate(LGXHolder);
        TLInt LGX = LGXHolder[0];

        TLInt[] LGYHolder = new TLInt[1];
        SBMath.lCreate(LGYHolder);
        TLInt LGY = LGYHolder[0];
        
        TLInt[] LAHolder = new TLInt[1];
        SBMath.lCreate(LAHolder);
        TLInt LA = LAHolder[0];
        
        TLInt[] LBHolder = new TLInt[1];
        SBMath.lCreate(LBHolder);
        TLInt LB = LBHolder[0];
        
        TLInt[] LQHolder = new TLInt[1];
        SBMath.lCreate(LQHolder);
        TLInt LQ = LQHolder[0];

        TLInt[] LPHolder = new TLInt[1];
        SBMath.lCreate(LPHolder);
        TLInt LP = LPHolder[0];
        
        TLInt[] LDHolder = new TLInt[1];
        SBMath.lCreate(LDHolder);
        TLInt LD = LDHolder[0];
        
        TLInt[] LQXHolder = new TLInt[1];
        SBMath.lCreate(LQXHolder);
        TLInt LQX = LQXHolder[0];
        
        TLInt[] LQYHolder = new TLInt[1];
        SBMath.lCreate(LQYHolder);
        TLInt LQY = LQYHolder[0];

        TLInt[] LTmpHolder = new TLInt[1];
        SBMath.lCreate(LTmpHolder);
        TLInt LTmp = LTmpHolder[0];
        
        try
        {
            TLInt[] LPOut = new TLInt[]{LP};
            // The modulus comes from AGY and the order from AGX, the reverse of how the two size
            // checks above pair those buffers with outputs.
            SBUtils.pointerToLInt(LPOut, AGY, AGY != null ? AGY.length : 0);
            LP = LPOut[0];
            TLInt[] LQOut = new TLInt[1];
            LQOut[0] = LQ;
            SBUtils.pointerToLInt(LQOut, AGX, AGX != null ? AGX.length : 0);
            LQ = LQOut[0];
            
            TLInt[] LGXOut = new TLInt[]{LGX};
            SBECCommon.bufferToFieldElement(APM, LGXOut, LP);
            LGX = LGXOut[0];
            TLInt[] LGYOut = new TLInt[]{LGY};
            SBECCommon.bufferToFieldElement(APN, LGYOut, LP);
            LGY = LGYOut[0];
            TLInt[] LAOut = new TLInt[]{LA};
            SBECCommon.bufferToFieldElement(APX, LAOut, LP);
            LA = LAOut[0];
            TLInt[] LBOut = new TLInt[]{LB};
            SBECCommon.bufferToFieldElement(APY, LBOut, LP);
            LB = LBOut[0];
            
            // Pick a random non-zero private key below the order
            do
            {
                TLInt[] LTmpGen = new TLInt[]{LTmp};
                // Draws a random value of LQ.Length and reduces it modulo q. The loop repeats
                // while the result is zero, so d always ends in 1 .. q-1.
                SBMath.lGenerate(LTmpGen, LQ.Length);
                LTmp = LTmpGen[0];
                TLInt[] LDMod = new TLInt[]{LD};
                SBMath.lModEx(LTmp, LQ, LDMod);
                LD = LDMod[0];
            }
            while (SBMath.lNull(LD));
            
            TLInt[] LQXOut = new TLInt[]{LQX};
            TLInt[] LQYOut = new TLInt[]{LQY};
            // The public point is the base point from APM/APN multiplied by d under modulus LP and
            // coefficient LA.
            SBECMath.ecpFpExpJA(LGX, LGY, LP, LA, LD, LQXOut, LQYOut, AEC);
            LQX = LQXOut[0];
            LQY = LQYOut[0];
            
            
            byte[][] PrivateKeyBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(PrivateKeyBuffer, 0);
            PrivateKeyBuffer[0] = APrivateKey[0];
            int[] PrivateKeySize = new int[1];
            PrivateKeySize[0] = APrivateKeyLength[0];
            // The private key is written first, then x and y. Each write copies the updated buffer
            // and length back to the caller.
            SBUtils.lIntToPointerTrunc(LD, PrivateKeyBuffer, PrivateKeySize);
            APrivateKey[0] = PrivateKeyBuffer[0];
            APrivateKeyLength[0] = PrivateKeySize[0];
            
            byte[][] XBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(XBuffer, 0);
            XBuffer[0] = AX[0];
            int[] XSize = new int[1];
            XSize[0] = AXLength[0];
            SBUtils.lIntToPointerTrunc(LQX, XBuffer, XSize);
            AX[0] = XBuffer[0];
            AXLength[0] = XSize[0];
            
            byte[][] YBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(YBuffer, 0);
            YBuffer[0] = AY[0];
            int[] YSize = new int[1];
            YSize[0] = AYLength[0];
            SBUtils.lIntToPointerTrunc(LQY, YBuffer, YSize);
            AY[0] = YBuffer[0];
            AYLength[0] = YSize[0];
        }
        finally
        {
            SBMath.lDestroy(new TLInt[]{LGX});
            SBMath.lDestroy(new TLInt[]{LGY});
            SBMath.lDestroy(new TLInt[]{LA});
            SBMath.lDestroy(new TLInt[]{LB});
            SBMath.lDestroy(new TLInt[]{LQ});
            SBMath.lDestroy(new TLInt[]{LP});
            SBMath.lDestroy(new TLInt[]{LD});
            SBMath.lDestroy(new TLInt[]{LQX});
            SBMath.lDestroy(new TLInt[]{LQY});
            SBMath.lDestroy(new TLInt[]{LTmp});
        }
        
        return Result;
    }

    /**
     * Reads modulus p from APrivateKey, order q from APN, the base point from (APY, APM), LA from
     * AB and the private scalar d from AA, and treats AData as the digest. It returns true with r
     * written through AS/ASLength and s through AR/ARLength. It returns false after a size query
     * and throws EElECError when AA is too long.
     */
    public static final boolean sign(byte[] AData, byte[] AA, byte[] AB, byte[] APX, byte[] APY, byte[] APM, byte[] APN, byte[] APrivateKey, int AEC, byte[][] AS, int[] ASLength, byte[][] AR, int[] ARLength)
    {
        boolean Result = false;
        
        SBUtils.intCheckA();
        
        TLInt[] LEHolder = new TLInt[1];
        SBMath.lCreate(LEHolder);
        TLInt LE = LEHolder[0];

        TLInt[] LGXHolder = new TLInt[1];
        SBMath.lCreate(LGXHolder);
        TLInt LGX = LGXHolder[0];
        
        TLInt[] LGYHolder = new TLInt[1];
        SBMath.lCreate(LGYHolder);
        TLInt LGY = LGYHolder[0];
        
        TLInt[] LAHolder = new TLInt[1];
        SBMath.lCreate(LAHolder);
        TLInt LA = LAHolder[0];
        
        TLInt[] LBHolder = new TLInt[1];
        SBMath.lCreate(LBHolder);
        TLInt LB = LBHolder[0];

        TLInt[] LQHolder = new TLInt[1];
        SBMath.lCreate(LQHolder);
        TLInt LQ = LQHolder[0];
        
        TLInt[] LPHolder = new TLInt[1];
        SBMath.lCreate(LPHolder);
        TLInt LP = LPHolder[0];
        
        TLInt[] LDHolder = new TLInt[1];
        SBMath.lCreate(LDHolder);
        TLInt LD = LDHolder[0];
        
        TLInt[] LRHolder = new TLInt[1];
        SBMath.lCreate(LRHolder);
        TLInt LR = LRHolder[0];

        TLInt[] LSHolder = new TLInt[1];
        SBMath.lCreate(LSHolder);
        TLInt LS = LSHolder[0];
        
        TLInt[] LCXHolder = new TLInt[1];
        SBMath.lCreate(LCXHolder);
        TLInt LCX = LCXHolder[0];
        
        TLInt[] LCYHolder = new TLInt[1];
        SBMath.lCreate(LCYHolder);
        TLInt LCY = LCYHolder[0];

        TLInt[] LKHolder = new TLInt[1];
        SBMath.lCreate(LKHolder);
        TLInt LK = LKHolder[0];
        
        TLInt[] LUnusedHolder = new TLInt[1];
        SBMath.lCreate(LUnusedHolder);
        TLInt LUnused = LUnusedHolder[0];
        
        TLInt[] LTmpHolder = new TLInt[1];
        SBMath.lCreate(LTmpHolder);
        TLInt LTmp = LTmpHolder[0];
        
        int CurveOrderLength = 0;
        
        try
        {
            TLInt[] LPOut = new TLInt[]{LP};
            SBUtils.pointerToLInt(LPOut, APrivateKey, APrivateKey != null ? APrivateKey.length : 0);
            LP = LPOut[0];
            TLInt[] LQOut = new TLInt[1];
            LQOut[0] = LQ;
            SBUtils.pointerToLInt(LQOut, APN, APN != null ? APN.length : 0);
            LQ = LQOut[0];
            // Byte length of q, rounded up: a 255-bit order gives 32. It bounds AA and sets the
            // required size of both outputs.
            CurveOrderLength = SBMath.lBitCount(LQ) + 7 >>> 3;
            
            if ((AA != null ? AA.length : 0) > CurveOrderLength)
            {
                throw new EElECError(SInvalidECParameter);
            }
            
            // Output buffers too small: report the required sizes
            if ((CurveOrderLength > ASLength[0]) || (CurveOrderLength > ARLength[0]))
            {
                ASLength[0] = CurveOrderLength;
                ARLength[0] = CurveOrderLength;
                return Result;
            }
            
            TLInt[] LGXOut = new TLInt[]{LGX};
            SBECCommon.bufferToFieldElement(APY, LGXOut, LP);
            LGX = LGXOut[0];
            TLInt[] LGYOut = new TLInt[]{LGY};
            SBECCommon.bufferToFieldElement(APM, LGYOut, LP);
            LGY = LGYOut[0];
            TLInt[] LAOut = new TLInt[]{LA};
            SBECCommon.bufferToFieldElement(AB, LAOut, LP);
            LA = LAOut[0];
            TLInt[] LBOut = new TLInt[]{LB};
            SBECCommon.bufferToFieldElement(APX, LBOut, LP);
            LB = LBOut[0];
            
            TLInt[] LDOut = new TLInt[]{LD};
            SBUtils.pointerToLInt(LDOut, AA, AA != null ? AA.length : 0);
            LD = LDOut[0];
            
            TLInt[] LTmpOut = new TLInt[]{LTmp};
            // The digest bytes become one big integer, and lModEx reduces it to e in 0 .. q-1.
            SBUtils.pointerToLInt(LTmpOut, AData, AData != null ? AData.length : 0);
            LTmp = LTmpOut[0];
            
            TLInt[] LEOut = new TLInt[]{LE};
            SBMath.lModEx(LTmp, LQ, LEOut);
            LE = LEOut[0];
            
            // A zero digest is replaced by one
            if (SBMath.lNull(LE))
            {
                TLInt[] LEInc = new TLInt[]{LE};
                SBMath.lInc(LEInc);
                LE = LEInc[0];
            }
            
            
            // Each pass draws a fresh k. A continue jumps to the while (true) test, so a zero r or
            // s simply retries with new randomness. The loop only exits through the break after
            // both outputs are written.
            do
            {
                TLInt[] LKGen = new TLInt[]{LK};
                // The length argument is the byte length plus 3, shifted right by 2: 32 bytes
                // gives 35 >>> 2 = 8, and 33 bytes gives 9.
                SBMath.lGenerate(LKGen, CurveOrderLength + 3 >>> 2);
                LK = LKGen[0];
                TLInt[] LTmpMod = new TLInt[]{LTmp};
                SBMath.lModEx(LK, LQ, LTmpMod);
                LTmp = LTmpMod[0];
                
                // A k that reduces to zero is replaced by LTmp + 1, which is 1. Otherwise the
                // reduced value is copied, so k always lies in 1 .. q-1.
                if (SBMath.lNull(LTmp))
                {
                    TLInt[] LKAdjusted = new TLInt[]{LK};
                    SBMath.lAdd(LTmp, 1, LKAdjusted);
                    LK = LKAdjusted[0];
                }
                else
                {
                    TLInt[] LKAdjusted = new TLInt[]{LK};
                    SBMath.lCopy(LKAdjusted, LTmp);
                    LK = LKAdjusted[0];
                }
                
                TLInt[] LCXOut = new TLInt[]{LCX};
                TLInt[] LCYOut = new TLInt[]{LCY};
                // r is the x coordinate of k times the base point, reduced modulo q below.
                SBECMath.ecpFpExpJA(LGX, LGY, LP, LA, LK, LCXOut, LCYOut, AEC);
                LCX = LCXOut[0];
                LCY = LCYOut[0];
                
                TLInt[] LRMod = new TLInt[]{LR};
                SBMath.lModEx(LCX, LQ, LRMod);
                LR = LRMod[0];
                
                if (SBMath.lNull(LR))
                {
                    continue;
                }
                
                // s = (r * d + k * e) mod q
                TLInt[] LTmpProd = new TLInt[]{LTmp};
                // LTmp, LCY and LCX are reused as scratch for r*d, k*e and their sum. Overwriting
                // the point coordinates is harmless because r was already taken and the next pass
                // recomputes them.
                SBMath.lMult(LR, LD, LTmpProd);
                LTmp = LTmpProd[0];
                TLInt[] LCYProd = new TLInt[]{LCY};
                SBMath.lMult(LK, LE, LCYProd);
                LCY = LCYProd[0];
                TLInt[] LCXSum = new TLInt[]{LCX};
                SBMath.lAdd(LTmp, LCY, LCXSum);
                LCX = LCXSum[0];
                TLInt[] LSMod = new TLInt[]{LS};
                SBMath.lModEx(LCX, LQ, LSMod);
                LS = LSMod[0];
                
                if (SBMath.lNull(LS))
                {
                    continue;
                }
                
                
                byte[][] ASBuffer = new byte[1][];
                system.fpc_initialize_array_dynarr(ASBuffer, 0);
                ASBuffer[0] = AS[0];
                int[] ASSize = new int[1];
                ASSize[0] = ASLength[0];
                // r is stored through AS/ASLength and s through AR/ARLength using the same
                // wrap-and-copy-back steps.
                SBUtils.lIntToPointerTrunc(LR, ASBuffer, ASSize);
                AS[0] = ASBuffer[0];
                ASLength[0] = ASSize[0];
                
                byte[][] ARBuffer = new byte[1][];
                system.fpc_initialize_array_dynarr(ARBuffer, 0);
                ARBuffer[0] = AR[0];
                int[] ARSize = new int[1];
                ARSize[0] = ARLength[0];
                SBUtils.lIntToPointerTrunc(LS, ARBuffer, ARSize);
                AR[0] = ARBuffer[0];
                ARLength[0] = ARSize[0];
                
                Result = true;
                break;
            }
            while (true);
            
        }
        finally
        {
            SBMath.lDestroy(new TLInt[]{LE});
            SBMath.lDestroy(new TLInt[]{LGX});
            SBMath.lDestroy(new TLInt[]{LGY});
            SBMath.lDestroy(new TLInt[]{LA});
            SBMath.lDestroy(new TLInt[]{LB});
            SBMath.lDestroy(new TLInt[]{LQ});
            SBMath.lDestroy(new TLInt[]{LP});
            SBMath.lDestroy(new TLInt[]{LD});
            SBMath.lDestroy(new TLInt[]{LR});
            SBMath.lDestroy(new TLInt[]{LS});
            SBMath.lDestroy(new TLInt[]{LCX});
            SBMath.lDestroy(new TLInt[]{LCY});
            SBMath.lDestroy(new TLInt[]{LK});
            SBMath.lDestroy(new TLInt[]{LUnused});
            SBMath.lDestroy(new TLInt[]{LTmp});
        }
        
        
        return Result;
    }
    
    /**
     * Reads modulus p from ASignature, order q from APN, the base point from (APY, APM), LA from
     * AD, the public point from (AA, AB), r from ACX and s from ACY. It recomputes the check point
     * and returns true only when its x coordinate mod q equals r. Every rejection returns false
     * rather than throwing.
     */
    public static final boolean verify(byte[] AData, byte[] AA, byte[] AB, byte[] ACX, byte[] ACY, byte[] AD, byte[] APX, byte[] APY, byte[] APM, byte[] APN, byte[] ASignature, int AEC)
    {
        boolean Result = false;
        
        SBUtils.intCheckA();
        
        TLInt[] LEHolder = new TLInt[1];
        SBMath.lCreate(LEHolder);
        TLInt LE = LEHolder[0];
        
        TLInt[] LGXHolder = new TLInt[1];
        SBMath.lCreate(LGXHolder);
        TLInt LGX = LGXHolder[0];
        
        TLInt[] LGYHolder = new TLInt[1];
        SBMath.lCreate(LGYHolder);
        TLInt LGY = LGYHolder[0];
        
        TLInt[] LAHolder = new TLInt[1];
        SBMath.lCreate(LAHolder);
        TLInt LA = LAHolder[0];
        
        TLInt[] LBHolder = new TLInt[1];
        SBMath.lCreate(LBHolder);
        TLInt LB = LBHolder[0];
        
        TLInt[] LQHolder = new TLInt[1];
        SBMath.lCreate(LQHolder);
        TLInt LQ = LQHolder[0];
        
        TLInt[] LPHolder = new TLInt[1];
        SBMath.lCreate(LPHolder);
        TLInt LP = LPHolder[0];
        
        TLInt[] LQXHolder = new TLInt[1];
        SBMath.lCreate(LQXHolder);
        TLInt LQX = LQXHolder[0];
        
        TLInt[] LQYHolder = new TLInt[1];
        SBMath.lCreate(LQYHolder);
        TLInt LQY = LQYHolder[0];
        
        TLInt[] LRHolder = new TLInt[1];
        SBMath.lCreate(LRHolder);
        TLInt LR = LRHolder[0];
        
        TLInt[] LSHolder = new TLInt[1];
        SBMath.lCreate(LSHolder);
        TLInt LS = LSHolder[0];
        
        TLInt[] LVHolder = new TLInt[1];
        SBMath.lCreate(LVHolder);
        TLInt LV = LVHolder[0];
        
        TLInt[] LC1XHolder = new TLInt[1];
        SBMath.lCreate(LC1XHolder);
        TLInt LC1X = LC1XHolder[0];
        
        TLInt[] LC1YHolder = new TLInt[1];
        SBMath.lCreate(LC1YHolder);
        TLInt LC1Y = LC1YHolder[0];
        
        TLInt[] LC2XHolder = new TLInt[1];
        SBMath.lCreate(LC2XHolder);
        TLInt LC2X = LC2XHolder[0];
        
        TLInt[] LC2YHolder = new TLInt[1];
        SBMath.lCreate(LC2YHolder);
        TLInt LC2Y = LC2YHolder[0];
        
        TLInt[] LZ1Holder = new TLInt[1];
        SBMath.lCreate(LZ1Holder);
        TLInt LZ1 = LZ1Holder[0];
        
        TLInt[] LZ2Holder = new TLInt[1];
        SBMath.lCreate(LZ2Holder);
        TLInt LZ2 = LZ2Holder[0];
        
        TLInt[] LTmpHolder = new TLInt[1];
        SBMath.lCreate(LTmpHolder);
        TLInt LTmp = LTmpHolder[0];
        
        int CurveOrderLength = 0;
        
        try
        {
            TLInt[] LPOut = new TLInt[]{LP};
            SBUtils.pointerToLInt(LPOut, ASignature, ASignature != null ? ASignature.length : 0);
            LP = LPOut[0];
            
            TLInt[] LQOut = new TLInt[1];
            LQOut[0] = LQ;
            SBUtils.pointerToLInt(LQOut, APN, APN != null ? APN.length : 0);
            LQ = LQOut[0];
            
            TLInt[] LGXOut = new TLInt[]{LGX};
            SBECCommon.bufferToFieldElement(APY, LGXOut, LP);
            LGX = LGXOut[0];
            TLInt[] LGYOut = new TLInt[]{LGY};
            SBECCommon.bufferToFieldElement(APM, LGYOut, LP);
            LGY = LGYOut[0];
            TLInt[] LAOut = new TLInt[]{LA};
            SBECCommon.bufferToFieldElement(AD, LAOut, LP);
            LA = LAOut[0];
            TLInt[] LBOut = new TLInt[]{LB};
            SBECCommon.bufferToFieldElement(APX, LBOut, LP);
            LB = LBOut[0];
            
            // Here the bound is the byte length of the modulus p, not of the order: a 256-bit p
            // gives 32.
            CurveOrderLength = SBMath.lBitCount(LP) + 7 >>> 3;
            
            // Public-point coordinates longer than p's byte length make verification fail quietly.
            // The finally block still frees everything.
            if ((AA != null ? AA.length : 0) > CurveOrderLength || (AB != null ? AB.length : 0) > CurveOrderLength)
            {
                return Result;
            }
            
            TLInt[] LQXOut = new TLInt[]{LQX};
            SBECCommon.bufferToFieldElement(AA, LQXOut, LP);
            LQX = LQXOut[0];
            TLInt[] LQYOut = new TLInt[]{LQY};
            SBECCommon.bufferToFieldElement(AB, LQYOut, LP);
            LQY = LQYOut[0];
            
            TLInt[] LROut = new TLInt[]{LR};
            SBUtils.pointerToLInt(LROut, ACX, ACX != null ? ACX.length : 0);
            LR = LROut[0];
            TLInt[] LSOut = new TLInt[]{LS};
            SBUtils.pointerToLInt(LSOut, ACY, ACY != null ? ACY.length : 0);
            LS = LSOut[0];
            
            TLInt[] LTmpOut = new TLInt[]{LTmp};
            // The digest is reduced modulo q exactly as in sign, so both sides derive the same e
            // from the same bytes.
            SBUtils.pointerToLInt(LTmpOut, AData, AData != null ? AData.length : 0);
            LTmp = LTmpOut[0];
            TLInt[] LEOut = new TLInt[]{LE};
            SBMath.lModEx(LTmp, LQ, LEOut);
            LE = LEOut[0];
            
            // A zero digest is replaced by one
            if (SBMath.lNull(LE))
            {
                TLInt[] LEInc = new TLInt[]{LE};
                SBMath.lInc(LEInc);
                LE = LEInc[0];
            }
            
            // Rejects a zero r or s, or one that compares greater than q, before any point
            // arithmetic is done.
            if (SBMath.lGreater(LR, LQ) || SBMath.lGreater(LS, LQ) || SBMath.lNull(LR) || SBMath.lNull(LS))
            {
                return Result;
            }
            
            TLInt[] LTmpGcd = new TLInt[]{LTmp};
            TLInt[] LVOut = new TLInt[]{LV};
            // Runs lgcd on e and q; its second output LV serves as v in the z1 and z2 formulas
            // below.
            SBMath.lgcd(LE, LQ, LTmpGcd, LVOut);
            LTmp = LTmpGcd[0];
            LV = LVOut[0];
            
            // z1 = s * v mod q, z2 = q - (r * v mod q)
            TLInt[] LTmpProd = new TLInt[]{LTmp};
            SBMath.lMult(LS, LV, LTmpProd);
            LTmp = LTmpProd[0];
            TLInt[] LZ1Out = new TLInt[]{LZ1};
            SBMath.lModEx(LTmp, LQ, LZ1Out);
            LZ1 = LZ1Out[0];
            
            TLInt[] LZ2Prod = new TLInt[]{LZ2};
            SBMath.lMult(LR, LV, LZ2Prod);
            LZ2 = LZ2Prod[0];
            TLInt[] LTmpMod = new TLInt[]{LTmp};
            SBMath.lModEx(LZ2, LQ, LTmpMod);
            LTmp = LTmpMod[0];
            
            TLInt[] LZ2Sub = new TLInt[]{LZ2};
            // Subtracting from q negates the reduced product: with q = 7 and r*v mod q = 3, z2 =
            // 4. If the product reduces to 0, z2 becomes q itself.
            SBMath.lSub(LQ, LTmp, LZ2Sub);
            LZ2 = LZ2Sub[0];
            
            TLInt[] LC1XOut = new TLInt[]{LC1X};
            TLInt[] LC1YOut = new TLInt[]{LC1Y};
            // C1 is the base point times z1, and C2 below is the public point from AA/AB times z2.
            SBECMath.ecpFpExpJA(LGX, LGY, LP, LA, LZ1, LC1XOut, LC1YOut, AEC);
            LC1X = LC1XOut[0];
            LC1Y = LC1YOut[0];
            
            TLInt[] LC2XOut = new TLInt[]{LC2X};
            TLInt[] LC2YOut = new TLInt[]{LC2Y};
            SBECMath.ecpFpExpJA(LQX, LQY, LP, LA, LZ2, LC2XOut, LC2YOut, AEC);
            LC2X = LC2XOut[0];
            LC2Y = LC2YOut[0];
            
            TLInt[] LGXSum = new TLInt[]{LGX};
            TLInt[] LGYSum = new TLInt[]{LGY};
            // The sum of C1 and C2 is written into LGX/LGY, overwriting the base point
            // coordinates, which are not needed after this step.
            SBECMath.ecpFpAdd(LC1X, LC1Y, LC2X, LC2Y, LP, LA, LGXSum, LGYSum, AEC);
            LGX = LGXSum[0];
            LGY = LGYSum[0];
            
            
            // If the sum comes back with a zero-length x, Result stays false.
            if (LGX.Length != 0)
            {
                TLInt[] LTmpFinal = new TLInt[]{LTmp};
                SBMath.lModEx(LGX, LQ, LTmpFinal);
                LTmp = LTmpFinal[0];
                
                // The signature is valid when x of the summed point, reduced mod q, equals r read
                // from ACX.
                Result = SBMath.lEqual(LTmp, LR);
            }
            
        }
        finally
        {
            // Frees every TLInt, including after the early false returns above.
            SBMath.lDestroy(new TLInt[]{LE});
            SBMath.lDestroy(new TLInt[]{LV});
            SBMath.lDestroy(new TLInt[]{LGX});
            SBMath.lDestroy(new TLInt[]{LGY});
            SBMath.lDestroy(new TLInt[]{LA});
            SBMath.lDestroy(new TLInt[]{LB});
            SBMath.lDestroy(new TLInt[]{LQ});
            SBMath.lDestroy(new TLInt[]{LP});
            SBMath.lDestroy(new TLInt[]{LQX});
            SBMath.lDestroy(new TLInt[]{LQY});
            SBMath.lDestroy(new TLInt[]{LR});
            SBMath.lDestroy(new TLInt[]{LS});
            SBMath.lDestroy(new TLInt[]{LC1X});
            SBMath.lDestroy(new TLInt[]{LC1Y});
            SBMath.lDestroy(new TLInt[]{LC2X});
            SBMath.lDestroy(new TLInt[]{LC2Y});
            SBMath.lDestroy(new TLInt[]{LZ1});
            SBMath.lDestroy(new TLInt[]{LZ2});
            SBMath.lDestroy(new TLInt[]{LTmp});
        }
        return Result;
        
    }
    
}
