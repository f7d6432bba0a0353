package ObnoRix.Base;
import org.freepascal.rtl.system;

/**
 * RSA signing and verification over byte ranges. The methods return false on failure and report
 * needed sizes through output_size.
 */
public final class SBRSA   
{
  public static final boolean signPSS(byte[] message, int message_offset, int message_size, int hashAlgorithm, int sLen, byte[] modulus, int modulus_offset, int modulus_size, byte[] publicExponent, int publicExponent_offset, int publicExponent_size, byte[] privateExponent, int privateExponent_offset, int privateExponent_size, byte[][] output, int output_offset, int[] output_size, TElRSAAntiTimingParams antiTiming) 
  {
    boolean Result = false;
    byte[] EM = new byte[0];
    byte[] tempmod = new byte[0];
    byte[] tempexp = new byte[0];
    byte[] tempbuff = new byte[0];
    int modBits = 0;
    TLInt na = null;
    TLInt[] intWork = new TLInt[1];
    int emBits = 0;
    int len = 0;
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];
    boolean _result;
    
    SBMath.lCreate(intWork);
    na = intWork[0];
    // pointerToLInt reads from index 0, so the modulus range is first copied into an array of its
    // own.
    tempmod = (byte[])system.fpc_setlength_dynarr_generic(tempmod, new byte[modulus_size], false, true);
    SBUtils.sbMove(modulus, modulus_offset, tempmod, 0, modulus_size);
    intWork[0] = na;
    SBUtils.pointerToLInt(intWork, tempmod, modulus_size);
    na = intWork[0];
    modBits = SBMath.lBitCount(na);
    SBMath.lDestroy(new TLInt[] { na });
    if (0 != modBits) 
    {
      // emBits is one less than the modulus bit length, so the encoded integer always stays below
      // the modulus. For example, a 2048-bit modulus gives emBits 2047 and len (2047+7)>>>3 = 256
      // bytes.
      emBits = (modBits - 1);
      // compute the length of the encoded message in bytes
      len = (emBits + 7) >>> 3;
      // If output is too small, only the needed size is reported and the result stays false.
      if (0 < len && len <= output_size[0]) 
      {
        EM = (byte[])system.fpc_setlength_dynarr_generic(EM, new byte[len], false, true);
        workArrB[0] = EM;
        workPtrB[0] = len;
        // encodePSS may change len, so the length passed on to signRSASP1 is the one read back
        // from workPtrB.
        _result = encodePSS(message, message_offset, message_size, hashAlgorithm, sLen, emBits, workArrB, 0, workPtrB);
        EM = workArrB[0];
        len = workPtrB[0];
        if (_result) 
        {
          // apply the RSASP1 signature primitive
          tempexp = (byte[])system.fpc_setlength_dynarr_generic(tempexp, new byte[publicExponent_size], false, true);
          SBUtils.sbMove(publicExponent, publicExponent_offset, tempexp, 0, publicExponent_size);
          tempbuff = (byte[])system.fpc_setlength_dynarr_generic(tempbuff, new byte[privateExponent_size], false, true);
          SBUtils.sbMove(privateExponent, privateExponent_offset, tempbuff, 0, privateExponent_size);
          // output travels through workArrB, so an array replaced by signRSASP1 reaches the
          // caller.
          workArrB[0] = output[0];
          workPtrB[0] = output_size[0];
          Result = signRSASP1(EM, len, tempmod, modulus_size, tempexp, publicExponent_size, tempbuff, privateExponent_size, workArrB, output_offset, workPtrB, antiTiming);
          output[0] = workArrB[0];
          output_size[0] = workPtrB[0];
        };
      }
      else
      {
        if (0 < len) 
        {
          output_size[0] = len;
        };
      };
    }
    else
    {
      // A zero modulus reports size 0 and fails.
      output_size[0] = 0;
    };

    return Result;
  }

  public static final boolean signRSASP1(byte[] message, int message_size, byte[] modulus, int modulus_size, byte[] publicExponent, int publicExponent_size, byte[] privateExponent, int privateExponent_size, byte[][] output, int output_offset, int[] output_size, TElRSAAntiTimingParams antiTiming) 
  {
    boolean Result = false;
    byte[] buff = new byte[0];
    int ansLen = 0;
    int sz = 0;
    TLInt n = null;
    TLInt d = null;
    TLInt m = null;
    TLInt s = null;
    TLInt blinding = null;
    TLInt unblinding = null;
    TLInt temp = null;
    TLInt[] intWork = new TLInt[1];
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];

    SBUtils.intCheckA();
    SBMath.lCreate(intWork);
    SBUtils.pointerToLInt(intWork, modulus, modulus_size);
    n = intWork[0];
    // ansLen is the byte length of n. For example, a 2048-bit modulus gives 256 bytes.
    ansLen = (SBMath.lBitCount(n) + 7) >>> 3;
    // If the buffer is too small, the required size is reported through output_size and the call
    // returns false, so the caller can allocate and retry.
    if (!(output_size[0] >= ansLen))
    {
      // output buffer is too small
      output_size[0] = ansLen;
      SBMath.lDestroy(new TLInt[] { n });
      return false;
    };
    SBMath.lCreate(intWork);
    d = intWork[0];
    SBMath.lCreate(intWork);
    m = intWork[0];
    SBMath.lCreate(intWork);
    s = intWork[0];
    SBMath.lCreate(intWork);
    blinding = intWork[0];
    SBMath.lCreate(intWork);
    unblinding = intWork[0];
    SBMath.lCreate(intWork);
    temp = intWork[0];
    try
    {
      intWork[0] = m;
      SBUtils.pointerToLInt(intWork, message, message_size);
      m = intWork[0];
      // The message representative must be strictly less than n; a value equal to n is rejected
      // too.
      if (!(SBMath.lGreater(n, m)))
      {
        // message representative out of range
        Result = false;
      }
      else
      {
        intWork[0] = d;
        SBUtils.pointerToLInt(intWork, privateExponent, privateExponent_size);
        d = intWork[0];
        if (antiTiming != null) 
        {
          // blinding and unblinding are filled in place, so both must already be created before
          // this call.
          antiTiming.getNextBlindingPair(blinding, unblinding);
        };
        // blind the message representative
        intWork[0] = temp;
        SBMath.lMult(m, blinding, intWork);
        temp = intWork[0];
        intWork[0] = m;
        SBMath.lModEx(temp, n, intWork);
        m = intWork[0];
        intWork[0] = s;
        SBMath.lmModPower(m, d, n, intWork, new TSBMathProgressFunc(), null, false);
        s = intWork[0];
        // remove the blinding from the signature representative
        intWork[0] = temp;
        SBMath.lMult(s, unblinding, intWork);
        temp = intWork[0];
        intWork[0] = s;
        SBMath.lModEx(temp, n, intWork);
        s = intWork[0];
        buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[immutable.Length << 2], false, true);
        sz = buff != null ? buff.length : 0;
        workArrB[0] = buff;
        workPtrB[0] = sz;
        SBUtils.lIntToPointer(s, workArrB, workPtrB);
        buff = workArrB[0];
        sz = workPtrB[0];
        // Only the trailing ansLen bytes are copied, so the signature is always exactly ansLen
        // bytes long.
        SBUtils.sbMove(buff, sz - ansLen, output[0], output_offset, ansLen);
        output_size[0] = ansLen;
        Result = true;
      };
    }
    finally
    {
      // n is created before the try block, so it is freed here together with the values created
      // inside it.
      SBMath.lDestroy(new TLInt[] { n });
      SBMath.lDestroy(new TLInt[] { d });
      SBMath.lDestroy(new TLInt[] { m });
      SBMath.lDestroy(new TLInt[] { s });
      SBMath.lDestroy(new TLInt[] { blinding });
      SBMath.lDestroy(new TLInt[] { unblinding });
      SBMath.lDestroy(new TLInt[] { temp });
    };
    return Result;
  }

  public static final boolean validateSignature(byte[] source, byte[] modulus, byte[] exponent, byte[] sig) 
  {
    boolean Result = false;
    int sigsize = 0;
    int modsize = 0;
    byte[] buff = new byte[0];
    TLInt na = null;
    TLInt e = null;
    TLInt n = null;
    TLInt res = null;
    TLInt[] intWork = new TLInt[1];
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];
    int i = 0;
    int padStart = 0;
  
    SBUtils.intCheckA();
    SBMath.lCreate(intWork);
    na = intWork[0];
    SBMath.lCreate(intWork);
    e = intWork[0];
    SBMath.lCreate(intWork);
    n = intWork[0];
    SBMath.lCreate(intWork);
    res = intWork[0];

    intWork[0] = na;
    SBUtils.pointerToLInt(intWork, sig, (sig != null ? sig.length : 0));
    na = intWork[0];
    intWork[0] = e;
    SBUtils.pointerToLInt(intWork, exponent, (exponent != null ? exponent.length : 0));
    e = intWork[0];
    intWork[0] = n;
    SBUtils.pointerToLInt(intWork, modulus, (modulus != null ? modulus.length : 0));
    n = intWork[0];

    intWork[0] = res;
    SBMath.lmModPower(na, e, n, intWork, new TSBMathProgressFunc(), null, false);
    res = intWork[0];
    // res.Length is shifted by 2 to get a byte count. For example, 64 words make a 256-byte
    // buffer.
    sigsize = res.Length << 2;
    buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[sigsize], false, true);
    workArrB[0] = buff;
    workPtrB[0] = sigsize;
    SBUtils.lIntToPointer(res, workArrB, workPtrB);
    buff = workArrB[0];
    sigsize = workPtrB[0];
    SBMath.lDestroy(new TLInt[] { na });
    SBMath.lDestroy(new TLInt[] { e });
    SBMath.lDestroy(new TLInt[] { n });
    SBMath.lDestroy(new TLInt[] { res });
    // The buffer is trimmed to the byte count that lIntToPointer reported.
    buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[sigsize], false, true);
    modsize = modulus != null ? modulus.length : 0;
    if (modsize < sigsize) 
    {
      // keep the trailing modulus-sized part
      SBUtils.sbMove(buff, sigsize - modsize, buff, 0, modsize);
      buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[modsize], false, true);
    };
    if (!((buff != null ? buff.length : 0) >= 2 && (buff[0] & 0xff) == 0 && (buff[1] & 0xff) == 1 || (buff[0] & 0xff) == 1)) 
    {
      // incorrect outer padding
      return Result;
    };
    // With a leading 0x00, the block type is at index 1 and the padding starts at 2. If the
    // leading zero was dropped, the padding starts at 1.
    i = 2;
    if ((buff[0] & 0xff) == 1) 
    {
      i = 1;
    };
    padStart = i;
    while (buff.length > i && (buff[i] & 0xff) == 255)
    {
      i++;
    };
    // at least eight padding octets, and the data must follow the terminating octet directly
    if (buff.length > i && (buff[i] & 0xff) == 0 && i - padStart >= 8 && buff.length - (i + 1) == (source != null ? source.length : 0)) 
    {
      // The lengths are already known to be equal, so this compares the whole trailing data
      // against source.
      Result = SBUtils.compareMem(buff, buff.length - (source != null ? source.length : 0), source, 0);
    }
    else
    {
      // illegal terminating octet
      Result = false;
    };

    return Result;
  }

  public static final boolean verifyPSS(byte[] message, int message_offset, int message_size, int hashAlgorithm, int sLen, byte[] modulus, int modulus_offset, int modulus_size, byte[] exponent, int exponent_offset, int exponent_size, byte[] signature, int signature_offset, int signature_size) 
  {
    boolean Result = false;
    byte[] EM = new byte[0];
    int emBits = 0;
    byte[] tempmod = new byte[0];
    byte[] maskedDB = new byte[0];
    byte[] H = new byte[0];
    byte[] salt = new byte[0];
    byte[] mPrime = new byte[0];
    byte[] mgf = null;
    byte[] hash = null;
    int hLen = 0;
    int dbLen = 0;
    int psLen = 0;
    int zeroBits = 0;
    int modBits = 0;
    int i = 0;
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];
    int workVarI = 0;
    boolean _result;
    TLInt na = null;
    TLInt[] intWork = new TLInt[1];

    Result = false;
    if (!TElHashFunction.isAlgorithmSupported(TElHashFunction.class, hashAlgorithm, null)) 
    {
      // hash algorithm is not supported
      return Result;
    };
    hLen = TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3;
    // The message here is already a digest, so its length must equal the digest size. For example,
    // SHA-256 gives 32 bytes.
    if (message_size != hLen) 
    {
      // Invalid message length
      return Result;
    };
    tempmod = (byte[])system.fpc_setlength_dynarr_generic(tempmod, new byte[modulus_size], false, true);
    SBUtils.sbMove(modulus, modulus_offset, tempmod, 0, modulus_size);
    SBMath.lCreate(intWork);
    SBUtils.pointerToLInt(intWork, tempmod, modulus_size);
    na = intWork[0];
    modBits = SBMath.lBitCount(na);
    SBMath.lDestroy(new TLInt[] { na });
    if (0 != modBits) 
    {
      emBits = (modBits - 1);
      // EM is sized to modulus_size because verifyRSAVP1 refuses any output buffer shorter than
      // the modulus.
      EM = (byte[])system.fpc_setlength_dynarr_generic(EM, new byte[modulus_size], false, true);
      workArrB[0] = EM;
      workPtrB[0] = modulus_size;
      _result = verifyRSAVP1(signature, signature_offset, signature_size, modulus, modulus_offset, modulus_size, exponent, exponent_offset, exponent_size, workArrB, 0, workPtrB);
      EM = workArrB[0];
      workVarI = workPtrB[0];
      // EM must hold at least hLen+sLen+2 bytes and must end in the 0xBC trailer before any
      // unmasking is tried.
      if (_result && hLen + sLen + 2 <= workVarI && (EM[workVarI - 1] & 0xff) == 0xBC) 
      {
        // initial integrity checks complete... continue with verification
        dbLen = workVarI - hLen - 1;
        maskedDB = (byte[])system.fpc_setlength_dynarr_generic(maskedDB, new byte[dbLen], false, true);
        H = (byte[])system.fpc_setlength_dynarr_generic(H, new byte[hLen], false, true);
        SBUtils.sbMove(EM, 0, maskedDB, 0, dbLen);
        SBUtils.sbMove(EM, dbLen, H, 0, hLen);
        mgf = mgf1(H, 0, hLen, dbLen, hashAlgorithm);
        // the leftmost unused bits of maskedDB must be zero
        zeroBits = (workVarI << 3) - emBits;
        for (i = 1; i <= zeroBits; i++)
        {
          if (0 != ((1 << (8 - i)) & (maskedDB[0] & 0xff))) 
          {
            return Result;
          };
        };
        // unmask the data block
        for (i = 0; i <= dbLen - 1; i++)
        {
          maskedDB[i] = (byte)((mgf[i] & 0xff) ^ (maskedDB[i] & 0xff));
        };
        // The same high bits are cleared after unmasking, so the zero-padding check below does not
        // depend on them.
        for (i = 1; i <= zeroBits; i++)
        {
          maskedDB[0] = (byte)(~(1 << (8 - i)) & (maskedDB[0] & 0xff));
        };
        // the padding string must be all zeros, followed by 0x01
        psLen = workVarI - hLen - sLen - 2;
        for (i = 0; i <= psLen - 1; i++)
        {
          if ((maskedDB[i] & 0xff) != 0) 
          {
            return Result;
          };
        };
        if ((maskedDB[psLen] & 0xff) == 0x01) 
        {
          salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[sLen], false, true);
          // M' is eight zero bytes, then mHash, then the salt. For example, with a 32-byte hash
          // and salt this is 8+32+32 = 72 bytes.
          mPrime = (byte[])system.fpc_setlength_dynarr_generic(mPrime, new byte[8 + hLen + sLen], false, true);
          SBUtils.sbMove(maskedDB, psLen + 1, salt, 0, sLen);
          system.fillchar(mPrime, 8, (byte)0);
          SBUtils.sbMove(message, message_offset, mPrime, 8, hLen);
          if (sLen > 0) 
          {
            SBUtils.sbMove(salt, 0, mPrime, 8 + hLen, sLen);
          };
          TElHashFunction hf = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider)null);
          try
          {
            hf.update(mPrime, 0, 8 + hLen + sLen);
            hash = hf.finish();
          }
          finally
          {
            Object[] os = { hf };
            SBUtils.freeAndNil(os);
          };
          if (SBUtils.compareMem(H, 0, hash, 0, hLen)) 
          {
            // Here we passed
            Result = true;
          };
        };
      };
    };

    return Result;
  }

  public static final boolean verifyRSAVP1(byte[] signature, int signature_offset, int signature_size, byte[] modulus, int modulus_offset, int modulus_size, byte[] exponent, int exponent_offset, int exponent_size, byte[][] output, int output_offset, int[] output_size) 
  {
    boolean Result = false;
    int len = 0;

    len = output_size[0];
    // This follows the same size protocol: a buffer shorter than the modulus only reports
    // modulus_size back and returns false.
    if (len >= modulus_size) 
    {
      Result = performExponentiation(modulus, modulus_offset, modulus_size, exponent, exponent_offset, exponent_size, signature, signature_offset, signature_size, output[0], output_offset, output_size, null);
    }
    else
    {
      output_size[0] = modulus_size;
    };

    return Result;
  }

  public static final boolean externalGenerate(int primeSize, TLInt exp, TLInt modulo, TLInt primel, TLInt primeq, TLInt dp, TLInt u) 
  {
    boolean Result = false;
    byte[][] _raw_exp = new byte[][] { new byte[0] };
    byte[][] _raw_modulo = new byte[][] { new byte[0] };
    byte[][] _raw_primel = new byte[][] { new byte[0] };
    byte[][] _raw_primeq = new byte[][] { new byte[0] };
    byte[][] _raw_dp = new byte[][] { new byte[0] };
    byte[][] _raw_dq = new byte[][] { new byte[0] };
    byte[][] _raw_intq = new byte[][] { new byte[0] };
    byte[][] _raw_u = new byte[][] { new byte[0] };
  
    try
    {
      intExternalGenerate(primeSize, _raw_exp, _raw_modulo, _raw_primel, _raw_primeq, _raw_dp, _raw_dq, _raw_intq, _raw_u);
      try
      {
        SBUtils.pointerToLInt(new TLInt[] { exp }, _raw_exp[0]);
        SBUtils.pointerToLInt(new TLInt[] { modulo }, _raw_modulo[0]);
        SBUtils.pointerToLInt(new TLInt[] { primel }, _raw_primel[0]);
        SBUtils.pointerToLInt(new TLInt[] { primeq }, _raw_primeq[0]);
        SBUtils.pointerToLInt(new TLInt[] { dp }, _raw_dp[0]);
        SBUtils.pointerToLInt(new TLInt[] { u }, _raw_u[0]);
      }
      finally
      {
        // The raw arrays are released even if converting one of them throws.
        SBUtils.releaseArrays(_raw_exp, _raw_modulo, _raw_primel, _raw_primeq, _raw_dp, _raw_dq, _raw_intq, _raw_u);
      };
      Result = true;
    }
    catch (Exception e)
    {
      // The exception is rethrown only when the handler asks for it; otherwise the method returns
      // false.
      if (SBUtils.defaultExceptionHandler(e)) 
      {
        throw e;
      };
    };
    return Result;
  }
}
