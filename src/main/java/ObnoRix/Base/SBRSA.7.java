package ObnoRix.Base;
import org.freepascal.rtl.system;

public final class SBRSA   
{
  
  
  /**
   * RSA private-key operation using the CRT form of the key, with input blinding and output
   * unblinding. It returns false when the key lacks any CRT component or cannot be decoded. If the
   * output buffer is shorter than the modulus, the required length goes into _outputLength[0] and
   * false is returned.
   */
  public static final boolean performExponentiation(byte[] keyBlob, int keyBlobOffset, int keyBlobSize, byte[] input, int inputOffset, int inputSize, byte[] output, int output_off, int[]_outputLength, TElRSAAntiTimingParams antiTimingParams ) 
  {
    try {
        boolean  Result = false;
        byte[] resultBuffer = new byte[0];
        SBUtils.intCheckA();
        // the first pass only queries the sizes of the key components
        byte[] keyCopy = SBUtils.cloneArray(keyBlob, keyBlobOffset, keyBlobSize);
        byte[][] nRef = {new byte[0]};
        int[] nSize = {0};
        byte[][] eRef = {new byte[0]};
        int[] eSize = {0};
        byte[][] dRef = {new byte[0]};
        int[] dSize = {0};
        byte[][] pRef = {new byte[0]};
        int[] pSize = {0};
        byte[][] qRef = {new byte[0]};
        int[] qSize = {0};
        byte[][] dpRef = {new byte[0]};
        int[] dpSize = {0};
        byte[][] dqRef = {new byte[0]};
        int[] dqSize = {0};
        byte[][] qinvRef = {new byte[0]};
        int[] qinvSize = {0};
        decodePrivateKey(keyCopy, nRef, nSize, eRef, eSize, dRef, dSize, pRef, pSize, qRef, qSize, dpRef, dpSize, dqRef, dqSize, qinvRef, qinvSize);
        // All eight components must be non-empty. A key with only n, e and d returns false and
        // leaves _outputLength untouched.
        if ((nSize[0] > 0) && (eSize[0] > 0) && (dSize[0] > 0) && (pSize[0] > 0) && (qSize[0] > 0) && (dpSize[0] > 0) && (dqSize[0] > 0) && (qinvSize[0] > 0)) {
           // The caller's buffer must hold at least the modulus byte length, even when the result
           // turns out shorter.
           if (_outputLength[0] >= nSize[0]) {
              // Size each buffer to what the first pass reported, so the second decode can fill
              // them.
              nRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(nRef[0], new byte[nSize[0]], false, true);
              eRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(eRef[0], new byte[eSize[0]], false, true);
              dRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(dRef[0], new byte[dSize[0]], false, true);
              pRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(pRef[0], new byte[pSize[0]], false, true);
              qRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(qRef[0], new byte[qSize[0]], false, true);
              dpRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(dpRef[0], new byte[dpSize[0]], false, true);
              dqRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(dqRef[0], new byte[dqSize[0]], false, true);
              qinvRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(qinvRef[0], new byte[qinvSize[0]], false, true);
              keyCopy = SBUtils.cloneArray(keyBlob, keyBlobOffset, keyBlobSize);
              if (! decodePrivateKey(keyCopy, nRef, nSize, eRef, eSize, dRef, dSize, pRef, pSize, qRef, qSize, dpRef, dpSize, dqRef, dqSize, qinvRef, qinvSize) ) {
                 return Result;
              }
              byte[] n = nRef[0];
              int nLen = nSize[0];
              byte[] d = dRef[0];
              int dLen = dSize[0];
              byte[] p = pRef[0];
              int pLen = pSize[0];
              byte[] q = qRef[0];
              int qLen = qSize[0];
              byte[] dp = dpRef[0];
              int dpLen = dpSize[0];
              byte[] dq = dqRef[0];
              int dqLen = dqSize[0];
              byte[] qinv = qinvRef[0];
              int qinvLen = qinvSize[0];

              TLInt[] LNRef = new TLInt[1];
              SBMath.lCreate(LNRef);
              TLInt LN = LNRef[0];
              TLInt[] LDRef = new TLInt[1];
              SBMath.lCreate(LDRef);
              TLInt LD = LDRef[0];
              TLInt[] LPRef = new TLInt[1];
              SBMath.lCreate(LPRef);
              TLInt LP = LPRef[0];
              TLInt[] LQRef = new TLInt[1];
              SBMath.lCreate(LQRef);
              TLInt LQ = LQRef[0];
              TLInt[] LDPRef = new TLInt[1];
              SBMath.lCreate(LDPRef);
              TLInt LDP = LDPRef[0];
              TLInt[] LDQRef = new TLInt[1];
              SBMath.lCreate(LDQRef);
              TLInt LDQ = LDQRef[0];
              TLInt[] LQInvRef = new TLInt[1];
              SBMath.lCreate(LQInvRef);
              TLInt LQInv = LQInvRef[0];
              TLInt[] LM1Ref = new TLInt[1];
              SBMath.lCreate(LM1Ref);
              TLInt LM1 = LM1Ref[0];
              TLInt[] LM2Ref = new TLInt[1];
              SBMath.lCreate(LM2Ref);
              TLInt LM2 = LM2Ref[0];
              TLInt[] LXRef = new TLInt[1];
              SBMath.lCreate(LXRef);
              TLInt LX = LXRef[0];
              TLInt[] LTmpRef = new TLInt[1];
              SBMath.lCreate(LTmpRef);
              TLInt LTmp = LTmpRef[0];
              TLInt[] LTmp2Ref = new TLInt[1];
              SBMath.lCreate(LTmp2Ref);
              TLInt LTmp2 = LTmp2Ref[0];
              TLInt[] LBlindRef = new TLInt[1];
              SBMath.lCreate(LBlindRef);
              TLInt LBlind = LBlindRef[0];
              TLInt[] LUnblindRef = new TLInt[1];
              SBMath.lCreate(LUnblindRef);
              TLInt LUnblind = LUnblindRef[0];

              byte[] modulusCopy;
              byte[] resBytes;
              int resSize;
              try {
                 TLInt[] ref;
                 // Only this copy's length is used later, to bound the result after the big
                 // integers are destroyed.
                 modulusCopy = SBUtils.cloneArray(n, 0, nLen);
                 ref = new TLInt[]{LN};
                 SBUtils.pointerToLInt(ref, n, nLen);
                 LN = ref[0];
                 ref = new TLInt[]{LD};
                 SBUtils.pointerToLInt(ref, d, dLen);
                 LD = ref[0];
                 ref = new TLInt[]{LP};
                 SBUtils.pointerToLInt(ref, p, pLen);
                 LP = ref[0];
                 ref = new TLInt[]{LQ};
                 SBUtils.pointerToLInt(ref, q, qLen);
                 LQ = ref[0];
                 ref = new TLInt[]{LDP};
                 SBUtils.pointerToLInt(ref, dp, dpLen);
                 LDP = ref[0];
                 ref = new TLInt[]{LDQ};
                 SBUtils.pointerToLInt(ref, dq, dqLen);
                 LDQ = ref[0];
                 ref = new TLInt[]{LQInv};
                 SBUtils.pointerToLInt(ref, qinv, qinvLen);
                 LQInv = ref[0];
                 ref = new TLInt[]{LX};
                 SBUtils.pointerToLInt(ref, input, inputOffset, inputSize);
                 LX = ref[0];
                 // A blinding pair is drawn only when params are given. The blind and unblind
                 // multiplications below run either way, on whatever the pair holds.
                 if (antiTimingParams != null) {
                    antiTimingParams.getNextBlindingPair(LBlind, LUnblind);
                 }
                 // blind the input: x = x * blind mod n
                 ref = new TLInt[]{LTmp2};
                 SBMath.lMult(LX, LBlind, ref);
                 LTmp2 = ref[0];
                 ref = new TLInt[]{LX};
                 SBMath.lModEx(LTmp2, LN, ref);
                 LX = ref[0];
                 // CRT: m1 = x^dp mod p, m2 = x^dq mod q
                 ref = new TLInt[]{LM1};
                 SBMath.lmModPower(LX, LDP, LP, ref, new TSBMathProgressFunc(), null, false);
                 LM1 = ref[0];
                 ref = new TLInt[]{LM2};
                 SBMath.lmModPower(LX, LDQ, LQ, ref, new TSBMathProgressFunc(), null, false);
                 LM2 = ref[0];
                 // (m1 - m2) mod p, kept non-negative
                 if (!SBMath.lGreater(LM1, LM2)) {
                    ref = new TLInt[]{LTmp};
                    SBMath.lSub(LM2, LM1, ref);
                    LTmp = ref[0];
                    // lGreater(p, tmp) false means tmp >= p, so it must be reduced before
                    // subtracting from p.
                    if (!SBMath.lGreater(LP, LTmp)) {
                       ref = new TLInt[]{LTmp2};
                       SBMath.lModEx(LTmp, LP, ref);
                       LTmp2 = ref[0];
                       ref = new TLInt[]{LTmp};
                       SBMath.lSub(LP, LTmp2, ref);
                       LTmp = ref[0];
                       ref = new TLInt[]{LTmp2};
                       SBMath.lCopy(ref, LTmp);
                       LTmp2 = ref[0];
                    }
                    else
                    {
                       // Here m2 - m1 < p, so one subtraction suffices. With m1 == m2 this yields
                       // p, which also reduces to 0 below.
                       ref = new TLInt[]{LTmp2};
                       SBMath.lSub(LP, LTmp, ref);
                       LTmp2 = ref[0];
                    }
                 }
                 else
                 {
                    ref = new TLInt[]{LTmp2};
                    SBMath.lSub(LM1, LM2, ref);
                    LTmp2 = ref[0];
                 }
                 // h = qinv * (m1 - m2) mod p
                 ref = new TLInt[]{LTmp};
                 SBMath.lMult(LTmp2, LQInv, ref);
                 LTmp = ref[0];
                 ref = new TLInt[]{LTmp2};
                 SBMath.lModEx(LTmp, LP, ref);
                 LTmp2 = ref[0];
                 // m = m2 + h * q (LDQ is reused to hold h * q)
                 ref = new TLInt[]{LDQ};
                 SBMath.lMult(LTmp2, LQ, ref);
                 LDQ = ref[0];
                 ref = new TLInt[]{LTmp};
                 SBMath.lAdd(LM2, LDQ, ref);
                 LTmp = ref[0];
                 // unblind the result: m = m * unblind mod n
                 ref = new TLInt[]{LTmp2};
                 SBMath.lMult(LTmp, LUnblind, ref);
                 LTmp2 = ref[0];
                 ref = new TLInt[]{LTmp};
                 SBMath.lModEx(LTmp2, LN, ref);
                 LTmp = ref[0];
                 // Four bytes per limb of Length. Example: 65 limbs give a 260-byte buffer.
                 int bufSize = LTmp.Length << 2;
                 byte[][] bufRef = {(byte[]) system.fpc_setlength_dynarr_generic(resultBuffer, new byte[bufSize], false, true)};
                 int[] bufSizeRef = {bufSize};
                 // resSize is taken from the size reported back here, not from bufSize.
                 SBUtils.lIntToPointer(LTmp, bufRef, bufSizeRef);
                 resBytes = bufRef[0];
                 resSize = bufSizeRef[0];
              } finally {
                 // Runs even if an exponentiation throws. It destroys the integers the variables
                 // hold at this point.
                 SBMath.lDestroy(new TLInt[]{LN});
                 SBMath.lDestroy(new TLInt[]{LD});
                 SBMath.lDestroy(new TLInt[]{LP});
                 SBMath.lDestroy(new TLInt[]{LQ});
                 SBMath.lDestroy(new TLInt[]{LDP});
                 SBMath.lDestroy(new TLInt[]{LDQ});
                 SBMath.lDestroy(new TLInt[]{LQInv});
                 SBMath.lDestroy(new TLInt[]{LM1});
                 SBMath.lDestroy(new TLInt[]{LM2});
                 SBMath.lDestroy(new TLInt[]{LX});
                 SBMath.lDestroy(new TLInt[]{LTmp});
                 SBMath.lDestroy(new TLInt[]{LTmp2});
                 SBMath.lDestroy(new TLInt[]{LBlind});
                 SBMath.lDestroy(new TLInt[]{LUnblind});
              }
              byte[] res = (byte[]) system.fpc_setlength_dynarr_generic(resBytes, new byte[resSize], false, true);
              int modulusLength = (modulusCopy != null) ? modulusCopy.length : 0;
              // keep only the trailing bytes that fit into the modulus length
              if (modulusLength < resSize) {
                 SBUtils.sbMove(res, resSize - modulusLength, res, 0, modulusLength);
                 res = (byte[]) system.fpc_setlength_dynarr_generic(res, new byte[modulusLength], false, true);
              }
              // The assignment inside the argument sets _outputLength[0] to the number of bytes
              // actually copied.
              SBUtils.sbMove(res, 0, output, output_off,
                      _outputLength[0] = (int) SBUtils.min((long) (res != null ? res.length : 0), (long) modulusLength));
              return true;
           }
           // not enough buffer provided; report the required length
           _outputLength[0] = nSize[0];
        }
        return Result;
    } catch (Throwable ex) {
        // Every failure, checked or not, leaves through rethrow$.
        throw rethrow$(ex);
    }
  }
  
  /**
   * Builds an ASN.1 structure holding n, e and d as INTEGERs and serializes it into buffer. It
   * returns what saveToBuffer returns. seq is freed even if writing fails.
   */
  public static final boolean encodePrivateKey(byte[] n, byte[]  e, byte[]  d, byte[][] buffer, int[] bufferLength) 
  {
        boolean encodePrivateKey = false;
         
          TElASN1ConstrainedTag seq = TElASN1ConstrainedTag.createInstance();                    
          // Added with tag 48 (SEQUENCE), then retagged as 2 (INTEGER) with content 0 to serve as
          // the version field.
          TElASN1SimpleTag tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(seq, (byte)48, false);
          // version
          tag.setTagId((byte)2);
          {byte[] content = SBUtils.getByteArrayFromByte((byte)0);
		    tag.setContent(content);
		    SBUtils.releaseArray(new byte[][]{content});
          }
         
          try {
              // n, e and d are appended to seq in this order, after the version field.
              SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(seq.getField(seq.addField(false)))), n);
              SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(seq.getField(seq.addField(false)))), e);
              SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(seq.getField(seq.addField(false)))), d);
              encodePrivateKey = seq.saveToBuffer(buffer,bufferLength);
          } finally {
              // freeAndNil takes an array holder, so seq is reread from it afterwards and ends up
              // null.
              Object[] __Obj = {seq};
              SBUtils.freeAndNil(__Obj);
              seq = (TElASN1ConstrainedTag)__Obj[0];
          }
        return encodePrivateKey;
  }
  
  
}
