/*
 * Implements the arithmetic of an SRP password exchange over TLInt big integers: x from user name,
 * password and salt, the verifier v, the multiplier k, the scrambler u, the public values A and B,
 * and the shared secret S for both client and server. Most routines read and write the fields of a
 * TSRPContext, which srpInitContext fills and srpDestroyContext releases. One-element arrays act
 * as by-reference parameters throughout, and the caller's variable or field is reassigned from the
 * array after each call. Two families coexist: hex-string routines (genMulty, srpGetU,
 * srpServerInit) and byte-array TLS routines that left-pad values to the modulus byte length
 * before hashing. The TLS routines need an order: A before u, k before B, and a public-value check
 * before any secret is computed.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBSRP
{
  /**
   * Generator constants, one for each prime table below, matched to it by the shared size suffix.
   */
  public static int TSRPPrimesGen_1024 = 2;
  
  public static final byte TSRPPrimesGen_1536 = 2;
  
  public static final byte TSRPPrimesGen_2048 = 2;
  
  public static final byte TSRPPrimesGen_3072 = 5;
  
  public static final byte TSRPPrimesGen_4096 = 5;
  
  public static final byte TSRPPrimesGen_6144 = 5;
  
  public static final byte TSRPPrimesGen_8192 = 19;
  
  static final int SB_MAX_SRP_DB_LENGTH = 65536;
  
  static final byte SB_MIN_SRP_PRIME_LENGTH = -128;
  
  static final byte SB_MIN_SRP_SALT_LENGTH = 20;
  
  /**
   * Prime tables stay null until the static initializer allocates and fills them; each holds the
   * suffix divided by eight bytes, e.g. 2048 / 8 = 256.
   */
  public static byte[] TSRPPrimes_1024 = null;
  
  public static byte[] TSRPPrimes_1536 = null;
  
  public static byte[] TSRPPrimes_2048 = null;
  
  public static byte[] TSRPPrimes_3072 = null;
  
  public static byte[] TSRPPrimes_4096 = null;
  
  public static byte[] TSRPPrimes_6144 = null;
  
  public static byte[] TSRPPrimes_8192 = null;
  
  // ':' placed between user name and password before hashing
  static byte srpPrepareClientXColon = (byte)58;
  
  static final String SInvalidSRPVerifier = "";
  
  static final String SSRPDatabaseTooBig = "";
  
  static final String SSRPVerifierTooShort = "";
  
  static {
    // All seven arrays are allocated before any fill, so every table is non-null once class
    // initialization completes.
    TSRPPrimes_1024 = new byte[128];
    TSRPPrimes_1536 = new byte[192];
    TSRPPrimes_2048 = new byte[256];
    TSRPPrimes_3072 = new byte[384];
    TSRPPrimes_4096 = new byte[512];
    TSRPPrimes_6144 = new byte[768];
    TSRPPrimes_8192 = new byte[1024];
    // Each fill writes exactly the array's own length, starting at offset 0, from a constant
    // string.
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_1024, 0, 128);
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_1536, 0, 192);
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_2048, 0, 256);
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_3072, 0, 384);
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_4096, 0, 512);
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_6144, 0, 768);
    system.fpc_tcon_byte_array_from_string("", TSRPPrimes_8192, 0, 1024);
  }
  
  /**
   * Derives a multiplier from modulus and generator: both are rendered as hex, the generator is
   * brought up to the modulus width, the two are joined and hashed, and the digest is reduced
   * modulo the modulus. The mode string picks the path, and three of the branches instead
   * initialise the result from a constant. The working buffer is released in the finally block on
   * every path, including when hashing throws.
   */
  public static final void genMulty(TLInt modulus, TLInt generator, String mode, TLInt[] result) {
    byte[] digest = new byte[0];
    byte[] buffer = digest;
    try {
      if (system.fpc_unicodestr_compare_equal(mode, "") != 0) {
        if (system.fpc_unicodestr_compare_equal(mode, "") != 0) {
          if (system.fpc_unicodestr_compare_equal(mode, "") != 0 && system.fpc_unicodestr_compare_equal(mode, "") != 0) {
            TLInt[] resultRef = { result[0] };
            SBMath.lInit(resultRef, "");
            result[0] = resultRef[0];
          } else {
            // strip leading zero digits
            String modulusHex = SBMath.lToStr(modulus);
            // Only leading '0' characters are removed, so the hex length counts significant
            // digits; an all-zero value ends up empty and is replaced by a constant below.
            while (((modulusHex == null) ? 0 : modulusHex.length()) > 0 && modulusHex.charAt(0) == '0')
              modulusHex = SBStrUtils.stringSubstring(modulusHex, 2, modulusHex.length()); 
            if (((modulusHex == null) ? 0 : modulusHex.length()) == 0)
              modulusHex = ""; 
            // The conversion below takes two hex characters per byte (dataLength = length >>> 1),
            // so an odd length is handled here, before the generator is sized against it.
            if (odd((modulusHex == null) ? 0 : modulusHex.length())) {
              String[] concatResult = new String[1];
              system.fpc_initialize_array_unicodestring(concatResult, 0);
              concatResult[0] = modulusHex;
              system.fpc_unicodestr_concat(concatResult, "", modulusHex);
              modulusHex = concatResult[0];
            } 
            String generatorHex = SBMath.lToStr(generator);
            while (((generatorHex == null) ? 0 : generatorHex.length()) > 0 && generatorHex.charAt(0) == '0')
              generatorHex = SBStrUtils.stringSubstring(generatorHex, 2, generatorHex.length()); 
            // pad the generator to the length of the modulus
            while (((generatorHex == null) ? 0 : generatorHex.length()) < ((modulusHex == null) ? 0 : modulusHex.length())) {
              String[] concatResult = new String[1];
              system.fpc_initialize_array_unicodestring(concatResult, 0);
              concatResult[0] = generatorHex;
              system.fpc_unicodestr_concat(concatResult, "", generatorHex);
              generatorHex = concatResult[0];
            } 
            String[] concatResult = new String[1];
            system.fpc_initialize_array_unicodestring(concatResult, 0);
            concatResult[0] = modulusHex;
            // The hash input is the modulus hex followed by the generator hex.
            system.fpc_unicodestr_concat(concatResult, modulusHex, generatorHex);
            String data = concatResult[0];
            // Two hex characters per byte: a 512-character string becomes 256 bytes, and the shift
            // would drop an odd trailing character.
            int dataLength = ((data == null) ? 0 : data.length()) >>> 1;
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[dataLength], false, true);
            SBUtils.stringToBinary(data, buffer, new int[] { dataLength });
            // The hash algorithm is chosen by a numeric identifier and no crypto provider is
            // given; every hash in this class is built with the same identifier.
            TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
            hashFunction.update(buffer, 0, (buffer != null) ? buffer.length : 0);
            digest = hashFunction.finish();
            // buffer now points at the digest, so the finally block releases the digest rather
            // than the hash input.
            buffer = digest;
            Object[] hashRef = { hashFunction };
            SBUtils.freeAndNil(hashRef);
            hashFunction = (TElHashFunction)hashRef[0];
            TLInt[] resultRef = { result[0] };
            // The digest is turned back into its hex text to seed the TLInt, then reduced modulo
            // the modulus so the multiplier ends below N.
            SBMath.lInit(resultRef, SBUtils.binaryToString(digest));
            result[0] = resultRef[0];
            TLInt[] modRef = { result[0] };
            SBMath.lMod(result[0], modulus, modRef);
            result[0] = modRef[0];
          } 
        } else {
          TLInt[] resultRef = { result[0] };
          SBMath.lInit(resultRef, "");
          result[0] = resultRef[0];
        } 
      } else {
        TLInt[] resultRef = { result[0] };
        SBMath.lInit(resultRef, "");
        result[0] = resultRef[0];
      } 
    } finally {
      // This runs on every branch, including when an exception escapes the hashing steps.
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = buffer;
      SBUtils.releaseArray(releaseRef);
    } 
  }
  
  // rejects a peer's public value that is congruent to zero modulo N
  private static void checkPublicValue(TLInt value, TLInt modulus) {
    // Two scratch TLInts: one left as created and used as the zero to compare against, and one for
    // value mod modulus.
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt zero = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt remainder = createRef[0];
    try {
      TLInt[] remainderRef = { remainder };
      // Reducing first rejects every multiple of the modulus, not only zero; e.g. with N = 23, a
      // value of 46 leaves remainder 0 and is refused.
      SBMath.lMod(value, modulus, remainderRef);
      remainder = remainderRef[0];
      if (SBMath.lEqual(remainder, zero))
        throw new IllegalArgumentException("Invalid SRP public value");
    } finally {
      // Both scratch values are destroyed whether the check passes or throws.
      SBMath.lDestroy(new TLInt[] { zero });
      SBMath.lDestroy(new TLInt[] { remainder });
    } 
  }
  
  public static final void lInitBytes(TLInt value, byte[] data) {
    // The bytes reach lInit only as text, the same string form this class parses everywhere else
    // with lInit.
    SBMath.lInit(new TLInt[] { value }, SBUtils.binaryToString(data));
  }
  
  public static final byte[] lIntToBytes(TLInt value) {
    byte[] emptyBuffer = new byte[0];
    // The value is rendered twice, once here to size the buffer and once below to fill it.
    String str = SBMath.lToStr(value);
    int strLength = (str == null) ? 0 : str.length();
    // Half the hex length, rounded up: 5 characters give (5 + 1) >>> 1 = 3 bytes, and 6 characters
    // also give 3.
    int byteLength = strLength + 1 >>> 1;
    byte[] result = (byte[])system.fpc_setlength_dynarr_generic(emptyBuffer, new byte[byteLength], false, true);
    SBUtils.stringToBinary(SBMath.lToStr(value), result, new int[] { byteLength });
    return result;
  }
  
  public static final boolean odd(int value) {
    // Testing the low bit also works for negatives in two's complement: -3 & 1 = 1, so odd(-3) is
    // true.
    return (value & 1) == 1;
  }
  
  public static final void srpDestroyContext(TSRPContext context) {
    // Releases the salt and destroys the same eleven TLInt fields that srpInitContext creates;
    // each field is reassigned from the array after the call, so the context holds whatever
    // lDestroy leaves there.
    byte[][] saltRef = new byte[1][];
    system.fpc_initialize_array_dynarr(saltRef, 0);
    saltRef[0] = context.Salt;
    SBUtils.releaseArray(saltRef);
    context.Salt = saltRef[0];
    TLInt[] valueRef = { context.N };
    SBMath.lDestroy(valueRef);
    context.N = valueRef[0];
    valueRef = new TLInt[] { context.G };
    SBMath.lDestroy(valueRef);
    context.G = valueRef[0];
    valueRef = new TLInt[] { context.X };
    SBMath.lDestroy(valueRef);
    context.X = valueRef[0];
    valueRef = new TLInt[] { context.A };
    SBMath.lDestroy(valueRef);
    context.A = valueRef[0];
    valueRef = new TLInt[] { context.K };
    SBMath.lDestroy(valueRef);
    context.K = valueRef[0];
    valueRef = new TLInt[] { context.A_Small };
    SBMath.lDestroy(valueRef);
    context.A_Small = valueRef[0];
    valueRef = new TLInt[] { context.B };
    SBMath.lDestroy(valueRef);
    context.B = valueRef[0];
    valueRef = new TLInt[] { context.B_Small };
    SBMath.lDestroy(valueRef);
    context.B_Small = valueRef[0];
    valueRef = new TLInt[] { context.V };
    SBMath.lDestroy(valueRef);
    context.V = valueRef[0];
    valueRef = new TLInt[] { context.U };
    SBMath.lDestroy(valueRef);
    context.U = valueRef[0];
    valueRef = new TLInt[] { context.S };
    SBMath.lDestroy(valueRef);
    context.S = valueRef[0];
  }
  
  // v = g^x mod N
  public static final byte[] srpGenerateVerifier(String userName, String password, byte[] modulusBytes, byte[] generatorBytes, byte[] salt) {
    byte[] verifierBytes = new byte[0];
    // All four TLInts are created before the try so that the finally block can destroy each one.
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt x = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt modulus = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt generator = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt verifier = createRef[0];
    try {
      TLInt[] xRef = { x };
      // x depends only on user name, password and salt, not on N or g, so the same credentials
      // give the same x for any group.
      srpPrepareClientX(userName, password, salt, xRef);
      x = xRef[0];
      TLInt[] modulusRef = { modulus };
      // Modulus and generator come in as byte arrays and are parsed at their full lengths; a null
      // array is passed with length 0.
      SBUtils.pointerToLInt(modulusRef, modulusBytes, (modulusBytes != null) ? modulusBytes.length : 0);
      modulus = modulusRef[0];
      TLInt[] generatorRef = { generator };
      SBUtils.pointerToLInt(generatorRef, generatorBytes, (generatorBytes != null) ? generatorBytes.length : 0);
      generator = generatorRef[0];
      TLInt[] verifierRef = { verifier };
      SBMath.lmModPower(generator, x, modulus, verifierRef, new TSBMathProgressFunc(), null, false);
      verifier = verifierRef[0];
      // Four bytes per unit of Length: a Length of 64 allocates 256 bytes, an upper bound that the
      // conversion may shrink through sizeRef.
      int size = verifier.Length << 2;
      verifierBytes = (byte[])system.fpc_setlength_dynarr_generic(verifierBytes, new byte[size], false, true);
      byte[][] bufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(bufferRef, 0);
      bufferRef[0] = verifierBytes;
      int[] sizeRef = { size };
      // lIntToPointer reports the bytes it actually wrote in sizeRef[0]; only that prefix goes
      // into the returned array via cloneArray, and the working buffer is released in finally.
      SBUtils.lIntToPointer(verifier, bufferRef, sizeRef);
      verifierBytes = bufferRef[0];
      return SBUtils.cloneArray(verifierBytes, 0, sizeRef[0]);
    } finally {
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = verifierBytes;
      SBUtils.releaseArray(releaseRef);
      SBMath.lDestroy(new TLInt[] { x });
      SBMath.lDestroy(new TLInt[] { modulus });
      SBMath.lDestroy(new TLInt[] { generator });
      SBMath.lDestroy(new TLInt[] { verifier });
    } 
  }
  
  // A = g^a mod N
  public static final void srpGetA(TSRPContext context) {
    // Works on a deep copy of the context: a is drawn by lGenerate with argument 16 into
    // contextCopy.A_Small, and then A = g^a mod N is stored in contextCopy.A.
    TSRPContext contextCopy = new TSRPContext();
    context.fpcDeepCopy(contextCopy);
    TLInt[] aSmallRef = { contextCopy.A_Small };
    SBMath.lGenerate(aSmallRef, 16);
    contextCopy.A_Small = aSmallRef[0];
    TLInt[] aRef = { contextCopy.A };
    SBMath.lmModPower(contextCopy.G, contextCopy.A_Small, contextCopy.N, aRef, new TSBMathProgressFunc(), null, false);
    contextCopy.A = aRef[0];
  }
  
  // B = (k * v + g^b) mod N
  public static final void srpGetB(TSRPContext context) {
    // Follows the same copy pattern as srpGetA: b is generated into the copy, and then g^b mod N
    // and k·v are combined into the copy's B.
    TSRPContext contextCopy = new TSRPContext();
    context.fpcDeepCopy(contextCopy);
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt power = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt product = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt sum = createRef[0];
    // The intermediates power, product and sum are destroyed in finally even if a step throws.
    try {
      TLInt[] bSmallRef = { contextCopy.B_Small };
      SBMath.lGenerate(bSmallRef, 16);
      contextCopy.B_Small = bSmallRef[0];
      TLInt[] powerRef = { power };
      SBMath.lmModPower(contextCopy.G, contextCopy.B_Small, contextCopy.N, powerRef, new TSBMathProgressFunc(), null, false);
      power = powerRef[0];
      TLInt[] productRef = { product };
      SBMath.lMult(contextCopy.K, contextCopy.V, productRef);
      product = productRef[0];
      TLInt[] sumRef = { sum };
      // k·v is not reduced before the addition; the single lModEx afterwards brings the sum below
      // N, e.g. N = 23, k·v = 60, g^b = 8 gives 68 mod 23 = 22.
      SBMath.lAdd(power, product, sumRef);
      sum = sumRef[0];
      TLInt[] bRef = { contextCopy.B };
      SBMath.lModEx(sum, contextCopy.N, bRef);
      contextCopy.B = bRef[0];
    } finally {
      SBMath.lDestroy(new TLInt[] { power });
      SBMath.lDestroy(new TLInt[] { product });
      SBMath.lDestroy(new TLInt[] { sum });
    } 
  }
  
  // S = (B - k * g^x) ^ (a + u * x) mod N
  public static final void srpGetClientKey(TSRPContext context) {
    SBUtils.intCheckB();
    // B is rejected when it is a multiple of N, before any part of the secret is computed.
    checkPublicValue(context.B, context.N);
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp1 = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp2 = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp3 = createRef[0];
    TLInt[] valueRef = { temp1 };
    // Sets temp1 = g^x mod N, temp3 = k from genMulty, and then temp2 = k·g^x.
    SBMath.lmModPower(context.G, context.X, context.N, valueRef, new TSBMathProgressFunc(), null, false);
    temp1 = valueRef[0];
    valueRef = new TLInt[] { temp3 };
    genMulty(context.N, context.G, "", valueRef);
    temp3 = valueRef[0];
    valueRef = new TLInt[] { temp2 };
    SBMath.lMult(temp1, temp3, valueRef);
    temp2 = valueRef[0];
    valueRef = new TLInt[] { temp1 };
    // Adds k·N to B before subtracting k·g^x: because g^x mod N < N, k·g^x < k·N and the
    // difference cannot go negative. E.g. N = 23, k = 3, g^x = 10, B = 5: 5 + 69 − 30 = 44, and 44
    // mod 23 = 21.
    SBMath.lMult(context.N, temp3, valueRef);
    temp1 = valueRef[0];
    valueRef = new TLInt[] { temp3 };
    SBMath.lAdd(context.B, temp1, valueRef);
    temp3 = valueRef[0];
    valueRef = new TLInt[] { temp1 };
    SBMath.lSub(temp3, temp2, valueRef);
    temp1 = valueRef[0];
    valueRef = new TLInt[] { temp2 };
    SBMath.lMod(temp1, context.N, valueRef);
    temp2 = valueRef[0];
    valueRef = new TLInt[] { temp1 };
    // The reduced base is copied back into temp1 so that temp2 is free to hold u·x.
    SBMath.lCopy(valueRef, temp2);
    temp1 = valueRef[0];
    valueRef = new TLInt[] { temp3 };
    srpGetU(context.N, context.A, context.B, "", valueRef);
    temp3 = valueRef[0];
    valueRef = new TLInt[] { temp2 };
    SBMath.lMult(context.X, temp3, valueRef);
    temp2 = valueRef[0];
    valueRef = new TLInt[] { temp3 };
    // The exponent a + u·x is left unreduced, and lmModPower takes it whole.
    SBMath.lAdd(temp2, context.A_Small, valueRef);
    temp3 = valueRef[0];
    SBMath.lToStr(temp3);
    TLInt[] sRef = { context.S };
    // At this point temp1 holds the reduced base and temp3 the exponent; changing the reuse order
    // of the three temporaries above would feed the wrong values here.
    SBMath.lmModPower(temp1, temp3, context.N, sRef, new TSBMathProgressFunc(), null, false);
    context.S = sRef[0];
  }
  
  // k = H(N | PAD(g))
  public static final void srpGetK(TSRPContext context) {
    // Reads N and G from a deep copy, encodes N at its implicit byte length and G left-padded to
    // that same length, and hashes the concatenation into K; e.g. a 256-byte N gives a 512-byte
    // hash input.
    TSRPContext contextCopy = new TSRPContext();
    context.fpcDeepCopy(contextCopy);
    byte[] modulusBytes = srpLIntToBytesImplicit(contextCopy.N);
    byte[] generatorBytes = srpLIntToBytesPAD(contextCopy.G, (modulusBytes != null) ? modulusBytes.length : 0);
    byte[] data = SBUtils.sbConcatArrays(modulusBytes, generatorBytes);
    byte[] digest = SBUtils.emptyArray();
    try {
      TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
      // The inner try frees the hash object even if update or finish throws, and the outer finally
      // then releases all four byte arrays.
      try {
        hashFunction.update(data, 0, (data != null) ? data.length : 0);
        digest = hashFunction.finish();
      } finally {
        Object[] hashRef = { hashFunction };
        SBUtils.freeAndNil(hashRef);
        hashFunction = (TElHashFunction)hashRef[0];
      } 
      TLInt[] kRef = { contextCopy.K };
      SBUtils.pointerToLInt(kRef, digest, 0, (digest != null) ? digest.length : 0);
      // K is written back to the caller's context, not only to the copy.
      context.K = kRef[0];
    } finally {
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = modulusBytes;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = generatorBytes;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = data;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = digest;
      SBUtils.releaseArray(releaseRef);
    } 
  }
  
  public static final void srpGetNewServerData(String userName, String password, TSSRPPrimeLen primeLength, byte[][] salt, byte[][] verifier, byte[][] prime, byte[][] generator) {}
  
  // S = (A * v^u mod N) ^ b mod N
  public static final void srpGetServerKey(TSRPContext context) {
    SBUtils.intCheckB();
    // A is checked against N first, and then u is recomputed from the current A and B before use.
    checkPublicValue(context.A, context.N);
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp1 = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp2 = createRef[0];
    TLInt[] uRef = { context.U };
    srpGetU(context.N, context.A, context.B, "", uRef);
    context.U = uRef[0];
    TLInt[] valueRef = { temp1 };
    // Computes v^u mod N times A, reduced again so the base of the last exponentiation is below N;
    // e.g. N = 23, v^u mod N = 12, A = 5 gives 60 mod 23 = 14.
    SBMath.lmModPower(context.V, context.U, context.N, valueRef, new TSBMathProgressFunc(), null, false);
    temp1 = valueRef[0];
    valueRef = new TLInt[] { temp2 };
    SBMath.lMult(temp1, context.A, valueRef);
    temp2 = valueRef[0];
    valueRef = new TLInt[] { temp1 };
    SBMath.lMod(temp2, context.N, valueRef);
    temp1 = valueRef[0];
    TLInt[] sRef = { context.S };
    // B_Small must already hold the server's b, which srpServerInit stores there.
    SBMath.lmModPower(temp1, context.B_Small, context.N, sRef, new TSBMathProgressFunc(), null, false);
    context.S = sRef[0];
  }
  
  /**
   * Hex-based scrambler: N, A and B are rendered as hex with leading zeros stripped. Depending on
   * mode, A is brought to an even length and to the modulus width, and B to A's width. The pieces
   * are joined and hashed, and the digest hex, or a short slice of it in one mode, seeds the
   * result.
   */
  public static final void srpGetU(TLInt modulus, TLInt publicA, TLInt publicB, String mode, TLInt[] result) {
    byte[] buffer = new byte[0];
    try {
      // strip leading zero digits
      String modulusHex = SBMath.lToStr(modulus);
      while (((modulusHex == null) ? 0 : modulusHex.length()) > 0 && modulusHex.charAt(0) == '0')
        modulusHex = SBStrUtils.stringSubstring(modulusHex, 2, modulusHex.length()); 
      if (((modulusHex == null) ? 0 : modulusHex.length()) == 0)
        modulusHex = ""; 
      if (odd((modulusHex == null) ? 0 : modulusHex.length())) {
        String[] concatResult = new String[1];
        system.fpc_initialize_array_unicodestring(concatResult, 0);
        concatResult[0] = modulusHex;
        system.fpc_unicodestr_concat(concatResult, "", modulusHex);
        modulusHex = concatResult[0];
      } 
      // modulusLength is the even hex width that A is padded to in the padding modes.
      int modulusLength = (modulusHex == null) ? 0 : modulusHex.length();
      String aHex = SBMath.lToStr(publicA);
      while (((aHex == null) ? 0 : aHex.length()) > 0 && aHex.charAt(0) == '0')
        aHex = SBStrUtils.stringSubstring(aHex, 2, aHex.length()); 
      if (((aHex == null) ? 0 : aHex.length()) == 0)
        aHex = ""; 
      if ((system.fpc_unicodestr_compare_equal(mode, "") == 0 || system.fpc_unicodestr_compare_equal(mode, "") == 0) && 
        odd((aHex == null) ? 0 : aHex.length())) {
        String[] concatResult = new String[1];
        system.fpc_initialize_array_unicodestring(concatResult, 0);
        concatResult[0] = aHex;
        system.fpc_unicodestr_concat(concatResult, "", aHex);
        aHex = concatResult[0];
      } 
      // Width padding runs only in the same two modes as the odd-length step above.
      if (system.fpc_unicodestr_compare_equal(mode, "") == 0 || system.fpc_unicodestr_compare_equal(mode, "") == 0)
        while (((aHex == null) ? 0 : aHex.length()) < modulusLength) {
          String[] concatResult = new String[1];
          system.fpc_initialize_array_unicodestring(concatResult, 0);
          concatResult[0] = aHex;
          system.fpc_unicodestr_concat(concatResult, "", aHex);
          aHex = concatResult[0];
        }  
      String bHex = SBMath.lToStr(publicB);
      while (((bHex == null) ? 0 : bHex.length()) > 0 && bHex.charAt(0) == '0')
        bHex = SBStrUtils.stringSubstring(bHex, 2, bHex.length()); 
      if (((bHex == null) ? 0 : bHex.length()) == 0)
        bHex = ""; 
      if ((system.fpc_unicodestr_compare_equal(mode, "") == 0 || system.fpc_unicodestr_compare_equal(mode, "") == 0) && 
        odd((bHex == null) ? 0 : bHex.length())) {
        String[] concatResult = new String[1];
        system.fpc_initialize_array_unicodestring(concatResult, 0);
        concatResult[0] = bHex;
        system.fpc_unicodestr_concat(concatResult, "", bHex);
        bHex = concatResult[0];
      } 
      // B is padded to A's current width, not straight to the modulus width, so B matches whatever
      // width A ended with.
      if (system.fpc_unicodestr_compare_equal(mode, "") == 0 || system.fpc_unicodestr_compare_equal(mode, "") == 0)
        while (((bHex == null) ? 0 : bHex.length()) < ((aHex == null) ? 0 : aHex.length())) {
          String[] concatResult = new String[1];
          system.fpc_initialize_array_unicodestring(concatResult, 0);
          concatResult[0] = bHex;
          system.fpc_unicodestr_concat(concatResult, "", bHex);
          bHex = concatResult[0];
        }  
      // In one mode A is replaced by a constant, so the hash input then varies only with B.
      if (system.fpc_unicodestr_compare_equal(mode, "") == 0)
        aHex = ""; 
      String[] concatResult = new String[1];
      system.fpc_initialize_array_unicodestring(concatResult, 0);
      concatResult[0] = aHex;
      system.fpc_unicodestr_concat(concatResult, aHex, bHex);
      String data = concatResult[0];
      // Uses the same two-characters-per-byte sizing as genMulty.
      int dataLength = ((data == null) ? 0 : data.length()) >>> 1;
      buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[dataLength], false, true);
      SBUtils.stringToBinary(data, buffer, new int[] { dataLength });
      TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
      hashFunction.update(buffer, 0, (buffer != null) ? buffer.length : 0);
      // buffer now holds the digest, which the finally block releases.
      buffer = hashFunction.finish();
      String digestHex = SBUtils.binaryToString(buffer);
      Object[] hashRef = { hashFunction };
      SBUtils.freeAndNil(hashRef);
      hashFunction = (TElHashFunction)hashRef[0];
      if (odd((digestHex == null) ? 0 : digestHex.length())) {
        String[] digestConcat = new String[1];
        system.fpc_initialize_array_unicodestring(digestConcat, 0);
        digestConcat[0] = digestHex;
        system.fpc_unicodestr_concat(digestConcat, "", digestHex);
        digestHex = digestConcat[0];
      } 
      TLInt[] resultRef = { result[0] };
      // In every mode except one the whole digest hex seeds the result; in that mode only
      // stringSubstring(digestHex, 1, 4) does, which gives a much smaller u.
      if (system.fpc_unicodestr_compare_equal(mode, "") != 0) {
        SBMath.lInit(resultRef, digestHex);
      } else {
        SBMath.lInit(resultRef, SBStrUtils.stringSubstring(digestHex, 1, 4));
      } 
      result[0] = resultRef[0];
    } finally {
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = buffer;
      SBUtils.releaseArray(releaseRef);
    } 
  }
  
  // u = H(PAD(A) | PAD(B))
  public static final void srpGetUTLS(TLInt publicA, TLInt publicB, TLInt modulus, TLInt[] result) {
    // Byte-based variant: A and B are each left-padded to the byte length of N, concatenated and
    // hashed. E.g. with a 128-byte N and a 127-byte A, one zero byte goes before A and the hash
    // input is 256 bytes.
    byte[] digest = SBUtils.emptyArray();
    byte[] modulusBytes = srpLIntToBytesImplicit(modulus);
    byte[] aBytes = srpLIntToBytesPAD(publicA, (modulusBytes != null) ? modulusBytes.length : 0);
    byte[] bBytes = srpLIntToBytesPAD(publicB, (modulusBytes != null) ? modulusBytes.length : 0);
    byte[] data = SBUtils.sbConcatArrays(aBytes, bBytes);
    try {
      TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
      try {
        hashFunction.update(data, 0, (data != null) ? data.length : 0);
        digest = hashFunction.finish();
      } finally {
        Object[] hashRef = { hashFunction };
        SBUtils.freeAndNil(hashRef);
        hashFunction = (TElHashFunction)hashRef[0];
      } 
      TLInt[] resultRef = { result[0] };
      SBUtils.pointerToLInt(resultRef, digest, (digest != null) ? digest.length : 0);
      result[0] = resultRef[0];
    } finally {
      // All five arrays are released here, including the digest after it has been parsed into
      // result.
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = modulusBytes;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = aBytes;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = bBytes;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = data;
      SBUtils.releaseArray(releaseRef);
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = digest;
      SBUtils.releaseArray(releaseRef);
    } 
  }
  
  public static final void srpInitContext(TSRPContext context) {
    // Gives the salt an empty array and each of the eleven TLInt fields a freshly created value,
    // then sets Initialized. The zero tests in the TLS preparation routines compare fields with a
    // fresh TLInt, so a field left untouched counts as not yet computed.
    context.Salt = new byte[0];
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.N = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.G = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.X = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.A = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.K = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.A_Small = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.B = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.B_Small = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.V = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.U = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    context.S = createRef[0];
    context.Initialized = true;
  }
  
  public static final byte[] srpLIntToBytesImplicit(TLInt value) {
    byte[] emptyBuffer = new byte[0];
    // Sizes a buffer at four bytes per unit of Length, lets lIntToPointerTrunc write the value and
    // report the bytes it used, then resizes to that count; e.g. Length 32 gives a 128-byte buffer
    // that may come back shorter.
    int size = value.Length << 2;
    byte[] buffer = (byte[])system.fpc_setlength_dynarr_generic(emptyBuffer, new byte[size], false, true);
    byte[][] bufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(bufferRef, 0);
    bufferRef[0] = buffer;
    int[] sizeRef = { size };
    SBUtils.lIntToPointerTrunc(value, bufferRef, sizeRef);
    return (byte[])system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[sizeRef[0]], false, true);
  }
  
  // left-pads the value's bytes with zeros up to the given length
  public static final byte[] srpLIntToBytesPAD(TLInt value, int length) {
    byte[] padding = new byte[0];
    byte[] result = srpLIntToBytesImplicit(value);
    // paddingLength is the shortfall: a 127-byte encoding with length 128 gets 1 zero byte in
    // front, and an encoding of 128 bytes or more is returned as it is, never truncated.
    int paddingLength = length - ((result != null) ? result.length : 0);
    if (paddingLength > 0) {
      padding = (byte[])system.fpc_setlength_dynarr_generic(padding, new byte[paddingLength], false, true);
      SBUtils.fillChar(padding, 0, (byte)(((padding != null) ? padding.length : 0) & 0xFF), 0);
      result = SBUtils.sbConcatArrays(padding, result);
    } 
    return result;
  }
  
  // S = (B - k * g^x) ^ (a + u * x) mod N
  public static final void srpPrepareClientKeyTLS(TSRPContext context) {
    // B is validated first, and then srpPrepareClientParamsTLS is forced, so A, u and k are
    // recomputed on every call before S.
    checkPublicValue(context.B, context.N);
    srpPrepareClientParamsTLS(context, true);
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp1 = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp2 = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt temp3 = createRef[0];
    try {
      TLInt[] valueRef = { temp1 };
      // Sets temp1 = g^x mod N, then forms k·g^x and reduces it modulo N with lModEx.
      SBMath.lmModPower(context.G, context.X, context.N, valueRef, new TSBMathProgressFunc(), null, false);
      temp1 = valueRef[0];
      valueRef = new TLInt[] { temp2 };
      SBMath.lMult(temp1, context.K, valueRef);
      temp2 = valueRef[0];
      valueRef = new TLInt[] { temp1 };
      SBMath.lModEx(temp2, context.N, valueRef);
      temp1 = valueRef[0];
      // E.g. N = 23, B = 5, k·g^x mod N = 9 takes this branch: (5 + 23 − 9) mod 23 = 19. When B
      // equals the reduced product, the result is N mod N = 0.
      if (!SBMath.lGreater(context.B, temp1)) {
        // add N first to keep the difference non-negative
        valueRef = new TLInt[] { temp2 };
        SBMath.lAdd(context.B, context.N, valueRef);
        temp2 = valueRef[0];
        valueRef = new TLInt[] { temp3 };
        SBMath.lSub(temp2, temp1, valueRef);
        temp3 = valueRef[0];
        valueRef = new TLInt[] { temp1 };
        SBMath.lModEx(temp3, context.N, valueRef);
        temp1 = valueRef[0];
      } else {
        // B is larger here, so B − k·g^x is already positive and only needs reducing.
        valueRef = new TLInt[] { temp2 };
        SBMath.lSub(context.B, temp1, valueRef);
        temp2 = valueRef[0];
        valueRef = new TLInt[] { temp1 };
        SBMath.lModEx(temp2, context.N, valueRef);
        temp1 = valueRef[0];
      } 
      valueRef = new TLInt[] { temp3 };
      // Builds the exponent a + u·x from the u that srpGetUTLS produced and the a held in A_Small.
      SBMath.lMult(context.U, context.X, valueRef);
      temp3 = valueRef[0];
      valueRef = new TLInt[] { temp2 };
      SBMath.lAdd(context.A_Small, temp3, valueRef);
      temp2 = valueRef[0];
      TLInt[] sRef = { context.S };
      SBMath.lmModPower(temp1, temp2, context.N, sRef, new TSBMathProgressFunc(), null, false);
      context.S = sRef[0];
    } finally {
      // The three temporaries are destroyed even when an arithmetic step throws.
      SBMath.lDestroy(new TLInt[] { temp1 });
      SBMath.lDestroy(new TLInt[] { temp2 });
      SBMath.lDestroy(new TLInt[] { temp3 });
    } 
  }
  
  public static final void srpPrepareClientParamsTLS(TSRPContext context, boolean force) {
    // Fills in A, u and k when they still equal a fresh zero TLInt, or every time when force is
    // set. A comes first because srpGetUTLS hashes A, and k depends on neither.
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt zero = createRef[0];
    try {
      if (SBMath.lEqual(context.A, zero) || force)
        srpGetA(context); 
      if (SBMath.lEqual(context.U, zero) || force) {
        TLInt[] uRef = { context.U };
        srpGetUTLS(context.A, context.B, context.N, uRef);
        context.U = uRef[0];
      } 
      if (SBMath.lEqual(context.K, zero) || force)
        srpGetK(context); 
    } finally {
      SBMath.lDestroy(new TLInt[] { zero });
    } 
  }
  
  // x = H(salt | H(user ':' password))
  public static final void srpPrepareClientX(String userName, String password, byte[] salt, TLInt[] result) {
    // The bytes are the user name in UTF-8, one colon byte, then the password in UTF-8; e.g. user
    // "ab" and password "cd" give 5 bytes.
    byte[] credentials = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBStrUtils.strToUTF8(userName), (byte)(srpPrepareClientXColon & 0xFF)), SBStrUtils.strToUTF8(password));
    TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
    byte[] innerDigest;
    try {
      hashFunction.update(credentials, 0, (credentials != null) ? credentials.length : 0);
      innerDigest = hashFunction.finish();
    } finally {
      Object[] hashRef = { hashFunction };
      SBUtils.freeAndNil(hashRef);
      hashFunction = (TElHashFunction)hashRef[0];
    } 
    // The credential bytes are released as soon as the inner digest exists, and each later buffer
    // is likewise released right after its last use.
    byte[][] releaseRef = new byte[1][];
    system.fpc_initialize_array_dynarr(releaseRef, 0);
    releaseRef[0] = credentials;
    SBUtils.releaseArray(releaseRef);
    // The salt goes before the inner digest in the outer hash input.
    byte[] saltedDigest = SBUtils.sbConcatArrays(salt, innerDigest);
    releaseRef = new byte[1][];
    system.fpc_initialize_array_dynarr(releaseRef, 0);
    releaseRef[0] = innerDigest;
    SBUtils.releaseArray(releaseRef);
    TElHashFunction outerHashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
    byte[] outerDigest;
    try {
      outerHashFunction.update(saltedDigest, 0, (saltedDigest != null) ? saltedDigest.length : 0);
      outerDigest = outerHashFunction.finish();
    } finally {
      Object[] hashRef = { outerHashFunction };
      SBUtils.freeAndNil(hashRef);
      outerHashFunction = (TElHashFunction)hashRef[0];
    } 
    releaseRef = new byte[1][];
    system.fpc_initialize_array_dynarr(releaseRef, 0);
    releaseRef[0] = saltedDigest;
    SBUtils.releaseArray(releaseRef);
    TLInt[] resultRef = { result[0] };
    // The outer digest seeds result, and then the digest buffer is released as well.
    SBUtils.pointerToLInt(resultRef, outerDigest, (outerDigest != null) ? outerDigest.length : 0);
    result[0] = resultRef[0];
    releaseRef = new byte[1][];
    system.fpc_initialize_array_dynarr(releaseRef, 0);
    releaseRef[0] = outerDigest;
    SBUtils.releaseArray(releaseRef);
  }
  
  // S = (v^u * A) ^ b mod N
  public static final void srpPrepareServerKeyTLS(TSRPContext context) {
    // A is checked, then u is recomputed from A and B with srpGetUTLS, so u always matches the A
    // and B in the context at this moment.
    checkPublicValue(context.A, context.N);
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt power = createRef[0];
    createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt product = createRef[0];
    try {
      TLInt[] uRef = { context.U };
      srpGetUTLS(context.A, context.B, context.N, uRef);
      context.U = uRef[0];
      TLInt[] powerRef = { power };
      SBMath.lmModPower(context.V, context.U, context.N, powerRef, new TSBMathProgressFunc(), null, false);
      power = powerRef[0];
      TLInt[] productRef = { product };
      // v^u mod N times A is not reduced before the final lmModPower, whose exponent is the
      // server's b from B_Small.
      SBMath.lMult(power, context.A, productRef);
      product = productRef[0];
      TLInt[] sRef = { context.S };
      SBMath.lmModPower(product, context.B_Small, context.N, sRef, new TSBMathProgressFunc(), null, false);
      context.S = sRef[0];
    } finally {
      SBMath.lDestroy(new TLInt[] { power });
      SBMath.lDestroy(new TLInt[] { product });
    } 
  }
  
  public static final void srpPrepareServerPreKeyParamsTLS(TSRPContext context, boolean force) {
    // On the server side only k is a pre-key parameter; it is computed when still zero or when
    // force is set.
    TLInt[] createRef = new TLInt[1];
    SBMath.lCreate(createRef);
    TLInt zero = createRef[0];
    try {
      if (SBMath.lEqual(context.K, zero) || force)
        srpGetK(context); 
    } finally {
      SBMath.lDestroy(new TLInt[] { zero });
    } 
  }
  
  public static final void srpPrepareServerPreKeyTLS(TSRPContext context) {
    // k is forced first because srpGetB reads K from the context copy it takes.
    srpPrepareServerPreKeyParamsTLS(context, true);
    srpGetB(context);
  }
  
  public static final void srpServerInit(TSRPContext context) {
    // Server setup in one pass: computes k from N and G the way genMulty's hashing path does,
    // reduces it modulo N into context.K, draws b with lGenerate(…, 16) into B_Small, and stores B
    // in the context. V must already be set because B uses it.
    byte[] buffer = new byte[0];
    SBUtils.intCheckA();
    try {
      // strip leading zero digits
      String modulusHex = SBMath.lToStr(context.N);
      while (((modulusHex == null) ? 0 : modulusHex.length()) > 0 && modulusHex.charAt(0) == '0')
        modulusHex = SBStrUtils.stringSubstring(modulusHex, 2, modulusHex.length()); 
      if (((modulusHex == null) ? 0 : modulusHex.length()) == 0)
        modulusHex = ""; 
      if (odd((modulusHex == null) ? 0 : modulusHex.length())) {
        String[] concatResult = new String[1];
        system.fpc_initialize_array_unicodestring(concatResult, 0);
        concatResult[0] = modulusHex;
        system.fpc_unicodestr_concat(concatResult, "", modulusHex);
        modulusHex = concatResult[0];
      } 
      String generatorHex = SBMath.lToStr(context.G);
      while (((generatorHex == null) ? 0 : generatorHex.length()) > 0 && generatorHex.charAt(0) == '0')
        generatorHex = SBStrUtils.stringSubstring(generatorHex, 2, generatorHex.length()); 
      while (((generatorHex == null) ? 0 : generatorHex.length()) < ((modulusHex == null) ? 0 : modulusHex.length())) {
        String[] concatResult = new String[1];
        system.fpc_initialize_array_unicodestring(concatResult, 0);
        concatResult[0] = generatorHex;
        system.fpc_unicodestr_concat(concatResult, "", generatorHex);
        generatorHex = concatResult[0];
      } 
      String[] concatResult = new String[1];
      system.fpc_initialize_array_unicodestring(concatResult, 0);
      concatResult[0] = modulusHex;
      system.fpc_unicodestr_concat(concatResult, modulusHex, generatorHex);
      String data = concatResult[0];
      int dataLength = ((data == null) ? 0 : data.length()) >>> 1;
      buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[dataLength], false, true);
      SBUtils.stringToBinary(data, buffer, new int[] { dataLength });
      TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
      hashFunction.update(buffer, 0, (buffer != null) ? buffer.length : 0);
      buffer = hashFunction.finish();
      String digestHex = SBUtils.binaryToString(buffer);
      Object[] hashRef = { hashFunction };
      SBUtils.freeAndNil(hashRef);
      hashFunction = (TElHashFunction)hashRef[0];
      TLInt[] kRef = { context.K };
      SBMath.lInit(kRef, digestHex);
      context.K = kRef[0];
      kRef = new TLInt[] { context.K };
      // K is reduced in place, with its current value passed as input and its reference as output.
      SBMath.lMod(context.K, context.N, kRef);
      context.K = kRef[0];
      TLInt[] bSmallRef = { context.B_Small };
      SBMath.lGenerate(bSmallRef, 16);
      context.B_Small = bSmallRef[0];
      TLInt[] createRef = new TLInt[1];
      SBMath.lCreate(createRef);
      TLInt product = createRef[0];
      createRef = new TLInt[1];
      SBMath.lCreate(createRef);
      TLInt power = createRef[0];
      // B = (k * v + g^b) mod N
      TLInt[] productRef = { product };
      SBMath.lMult(context.V, context.K, productRef);
      product = productRef[0];
      TLInt[] powerRef = { power };
      SBMath.lmModPower(context.G, context.B_Small, context.N, powerRef, new TSBMathProgressFunc(), null, false);
      power = powerRef[0];
      TLInt[] bRef = { context.B };
      // The sum goes into B and is then reduced in place; e.g. N = 23, k·v = 40, g^b = 9 gives 49
      // mod 23 = 3.
      SBMath.lAdd(product, power, bRef);
      context.B = bRef[0];
      bRef = new TLInt[] { context.B };
      SBMath.lMod(context.B, context.N, bRef);
      context.B = bRef[0];
    } finally {
      // Only the byte buffer is released here, and at this point it holds the digest.
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = buffer;
      SBUtils.releaseArray(releaseRef);
    } 
  }
}
