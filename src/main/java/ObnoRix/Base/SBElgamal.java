/*
 * Implements ElGamal over multi-precision integers. It generates domain parameters and key pairs
 * in two ways: a native prime search in generate, and a BigInteger safe-prime search reached
 * through externalGenerate, intExternalGenerate and intExternalGenerateJava. It encrypts,
 * decrypts, signs and verifies with TLInt values through SBMath. It also DER-encodes and decodes
 * keys and (r, s) pairs through ASN.1 tag trees. The only shared state is wienerMap, filled once
 * by the static initializer and read by wienerQBits, which sizes both the random exponent in
 * encrypt and the small primes in generate. The encode and decode methods write into caller
 * buffers whose capacity arrives in a one-element length array; when that is too small they store
 * the needed length and return false, so callers may call twice.
 */
package ObnoRix.Base;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

final public class SBElgamal {

  /**
   * Written as the algorithm OBJECT IDENTIFIER by both encoders and compared byte-for-byte by both
   * decoders, so encoding and decoding accept exactly the same identifier.
   */
  final static String SB_ELGAMAL_OID = "";

  // Rows of {bit size of p, bit size of the subgroup order}
  static int[][] wienerMap = new int[19][2];

  /**
   * Fills the 19 rows of wienerMap once, when the class loads. wienerQBits takes the first row
   * whose first column is at least the requested size, so the rows must ascend by that column for
   * the smallest fitting bound to win.
   */
  static
  {
    system.fpc_tcon_longint_array_from_string("", wienerMap[0], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[1], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[2], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[3], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[4], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[5], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[6], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[7], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[8], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[9], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[10], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[11], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[12], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[13], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[14], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[15], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[16], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[17], 0, 2);
    system.fpc_tcon_longint_array_from_string("", wienerMap[18], 0, 2);
  }

  /**
   * Treats source[0] as a 0/1 mask (any nonzero byte counts as one) and steps it to the next
   * combination with the same number of ones. It finds the first run of ones, moves that run's
   * last one into the zero just after it, and packs the remaining ones of the run back to the
   * front. Traced from 1,1,0,0 the masks go 1,0,1,0 then 0,1,1,0 then 1,0,0,1. It returns true
   * when it changed the mask. A null or empty array gives n = 0 and false.
   */
  public static final boolean nextPermutation(SBElgamalNestedVars nestedVars, byte[][] source)
  {
    boolean result = false;
    byte[] sourceN = source[0];
    int n = sourceN != null ? sourceN.length : 0;
    int ptrZeros = 0;

    // Scan through "zeros"
    while ((ptrZeros < n) && ((source[0][ptrZeros] & 0xff & 0xFF) == 0)) {
      ptrZeros++;
    }

    int onesCount = 0;
    int ptrOnes = ptrZeros;

    // Scan through "ones"
    while ((ptrOnes < n) && ((source[0][ptrOnes] & 0xff & 0xFF) != 0)) {
      ptrOnes++;
      onesCount++;
    }

    // A next combination exists only if a zero follows the first run of ones. For masks such as
    // 0,0,1,1 or all zeros the array is left as it was and false is returned, which generate reads
    // as "every subset tried".
    if (n > ptrOnes) {
      // Sets the first zero after the run by copying the run's last byte, so the moved element
      // keeps its original nonzero value.
      source[0][ptrOnes] = (byte) (source[0][ptrOnes - 1] & 0xff & 0xFF);
      int i = -1;
      // Copies onesCount-1 ones to indices 0..onesCount-2. With a single one in the run (onesCount
      // = 1) nothing is copied.
      if ((onesCount - 2) >= 0) {
        do {
          i++;
          source[0][i] = (byte) (source[0][i + ptrZeros] & 0xff & 0xFF);
        } while (onesCount - 2 > i);
      }
      // Clears indices onesCount-1 through ptrOnes-1, which wipes the old run and any leading
      // zeros behind the packed ones and leaves exactly onesCount ones in the mask.
      i = onesCount - 2;
      if (ptrOnes - 1 >= onesCount - 1) {
        do {
          i++;
          source[0][i] = 0;
        } while (ptrOnes - 1 > i);
      }
      result = true;
    }

    return result;
  }

  /**
   * Returns a random BigInteger in the closed range [a, b]. Equal bounds return a unchanged, and a
   * > b throws. When a is large compared with b the range is shifted to [0, b-a] and sampled
   * recursively. Otherwise it draws up to 1000 values of b's bit length and keeps the first that
   * lands in range. For example, a = 2 and b = 100 draws 7-bit values 0..127 and accepts 2..100.
   */
  public static final BigInteger createRandomInRange(BigInteger a, BigInteger b, Random rand)
  {
    BigInteger result = a;
    BigInteger c;

    int i = 0;
    if (a.compareTo(b) < 0) {
      c = BigInteger.valueOf(0);

      // Compares bit lengths against half of b's as a double. For a = 60 and b = 100, 6 > 3.5, so
      // the result is 60 plus a value from [0, 40]. The recursive call starts at zero, so it
      // always takes the sampling path.
      if (a.bitLength() > (b.bitLength() * 0.5)) {
        result = a.add(createRandomInRange(c, b.subtract(a), rand));
        return result;
      }

      do {
        i++;
        // Both bounds are inclusive. Misses on either side are retried, and after 1000 misses the
        // fallback below yields a value of fewer bits than b-a, added to a, which stays inside [a,
        // b).
        result = new BigInteger(b.bitLength(), rand);
        if (result.compareTo(a) >= 0 && result.compareTo(b) <= 0) return result;
      } while (!(i >= 1000));

      // no hit after 1000 attempts: take a shorter random value above a
      result = new BigInteger(b.subtract(a).bitLength() - 1, rand).add(a);
    } else {
      // Only a > b reaches here with an error; a == b skips both branches and returns a.
      if (a.compareTo(b) > 0) {
        // rethrowUnchecked throws before it can return, so the outer throw only satisfies Java's
        // rule that this path must end. The caller receives the checked Exception without a throws
        // clause.
        throw rethrowUnchecked(new Exception(""));
      }
    }

    return result;
  }

  /**
   * Parses a DER private key into p, q and g. Each output array p[0], q[0] and g[0] must already
   * be allocated to the capacity given in plen, qlen and glen. On success the lengths become the
   * actual byte counts. A structural mismatch returns false, and a capacity shortfall returns
   * false after storing the needed sizes.
   */
  public static final boolean decodePrivateKey(byte[] key, byte[][] p, int[] plen, byte[][] q, int[] qlen, byte[][] g, int[] glen)
  {
    boolean result = false;

    // SEQUENCE {
    //   version  INTEGER (0)
    //   info SEQUENCE {
    //     objectID
    //     parameters SEQUENCE {
    //       p INTEGER
    //       q INTEGER
    //     }
    //   }
    //   key BITSTRING
    // }
    int plaintextlen;

    if (key != null)
      plaintextlen = key.length;
    else
      plaintextlen = 0;

    // The whole encoded key bounds every component, so each capacity must be at least the key's
    // length before any parsing. A 300-byte key needs plen, qlen and glen of at least 300 even if
    // p is much shorter, and on a shortfall all three are set to 300.
    if ((plaintextlen > plen[0]) || (plaintextlen > qlen[0]) ||
             (plaintextlen > glen[0])) {
      plen[0] = plaintextlen;
      qlen[0] = plaintextlen;
      glen[0] = plaintextlen;
      return result;
    }

    // The parse tree is created before the try and freed in the finally block, so it is released
    // on every early return as well as on success.
    TElASN1ConstrainedTag sq = new TElASN1ConstrainedTag();

    try {
      if (!(sq.loadFromBuffer(key))) // Cannot load ASN.1 tag
        return result;

      // The buffer must hold exactly one top-level element.
      if (sq.getCount() != 1)
        return result;

      // Tag 48 is the constructed SEQUENCE; tags 2, 3 and 6 checked below are INTEGER, BIT STRING
      // and OBJECT IDENTIFIER.
      if (!sq.getField(0).checkType((byte) 48, true))
        return result;  // invalid format of returned key.

      if (((TElASN1ConstrainedTag) sq.getField(0)).getCount() != 3)
        return result;

      if (!((TElASN1ConstrainedTag) sq.getField(0)).getField(0).checkType((byte) 2, false))
        return result;

      if (!((TElASN1ConstrainedTag) sq.getField(0)).getField(1).checkType((byte) 48, true))
        return result;

      if (!((TElASN1ConstrainedTag) sq.getField(0)).getField(2).checkType((byte) 3, false))
        return result;

      // The version INTEGER must read as zero, matching what encodePrivateKey writes.
      if (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(0)) != 0)
        return result;

      TElASN1ConstrainedTag shortparam = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(1);

      // The algorithm identifier must hold exactly an OID and a parameters SEQUENCE, and the OID
      // content must equal the encoding of SB_ELGAMAL_OID.
      if (!((shortparam.getCount() == 2) && shortparam.getField(0).checkType((byte) 6, false) &&
              shortparam.getField(1).checkType((byte) 48, true) &&
              SBUtils.compareContent(((TElASN1SimpleTag)(shortparam.getField(0))).getContent(), SBStrUtils.strToOID(SB_ELGAMAL_OID))))
        return result;

      TElASN1ConstrainedTag param = (TElASN1ConstrainedTag) shortparam.getField(1);

      if (!((param.getCount() == 2) && param.getField(0).checkType((byte) 2, false) &&
              param.getField(1).checkType((byte) 2, false))) {
        result = false;
        return result;
      }

      // Set when any component exceeds its capacity. All three lengths are stored before failing,
      // so one failed call reports every needed size.
      byte fpctmp;

      fpctmp = 0;

      int tmpByteArrLen;
      if (((TElASN1SimpleTag) param.getField(0)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(0)).getContent().length;
      else
        tmpByteArrLen = 0;

      if (tmpByteArrLen > plen[0])
        fpctmp = 1;

      if (((TElASN1SimpleTag) param.getField(1)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(1)).getContent().length;
      else
        tmpByteArrLen = 0;

      if (tmpByteArrLen > qlen[0])
        fpctmp = 1;

      // For g the capacity test uses the raw BIT STRING content. That content still includes the
      // unused-bits octet and the inner INTEGER header, so it overstates g's final size, and glen
      // is corrected after unwrapping.
      if (((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(2)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(2)).getContent().length;
      else
        tmpByteArrLen = 0;

      if (tmpByteArrLen > glen[0])
        fpctmp = 1;

      if (((TElASN1SimpleTag) param.getField(0)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(0)).getContent().length;
      else
        tmpByteArrLen = 0;

      plen[0] = tmpByteArrLen;

      if (((TElASN1SimpleTag) param.getField(1)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(1)).getContent().length;
      else
        tmpByteArrLen = 0;

      qlen[0] = tmpByteArrLen;

      if (((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(2)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(2)).getContent().length;
      else
        tmpByteArrLen = 0;

      glen[0] = tmpByteArrLen;

      // Failure is deferred until after all three lengths are written.
      if (fpctmp != 0) {
        result = false;
        return result;
      }

      // Copies INTEGER contents as stored, including any leading zero sign byte that
      // formatIntegerValue added.
      SBUtils.sbMove(((TElASN1SimpleTag) param.getField(0)).getContent(), 0, p[0], 0, plen[0]);
      SBUtils.sbMove(((TElASN1SimpleTag) param.getField(1)).getContent(), 0, q[0], 0, qlen[0]);

      byte[] rawG0 = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(2)).getContent();
      // Drops a leading zero octet, the BIT STRING's unused-bits count as written by the encoders,
      // so the remaining bytes start with the inner INTEGER's tag.
      if (((rawG0 != null ? rawG0.length : 0) > 0) && ((rawG0[0] & 0xff & 0xFF) == 0))
        rawG0 = SBUtils.cloneArray(rawG0, 1, (rawG0.length - 1));
      byte[] rawG = SBASN1Tree.asn1ReadSimpleValue(rawG0, new int[] { 0 }); // value wrapped in the bit string

      int tmpByteArrLen2;
      if (rawG != null)
        tmpByteArrLen2 = rawG.length;
      else
        tmpByteArrLen2 = 0;

      // glen now holds the unwrapped g length, which is no larger than the raw length checked
      // earlier, so the copy fits g[0].
      glen[0] = tmpByteArrLen2;
      SBUtils.sbMove(rawG, 0, g[0], 0, tmpByteArrLen2);
    } finally {
      Object[] os = { sq };
      SBUtils.freeAndNil(os);
    }

    // Reached only when no early return fired inside the try.
    result = true;
    return result;
  }

  /**
   * Parses a DER public key into p, q and g with the same buffer and length rules as
   * decodePrivateKey. The outer SEQUENCE has two items and no version: the algorithm identifier at
   * index 0 and the BIT STRING holding g at index 1.
   */
  public static final boolean decodePublicKey(byte[] key, byte[][] p, int[] plen, byte[][] q, int[] qlen, byte[][] g, int[] glen)
  {
    boolean result = false;

    //SubjectPublicKeyInfo  ::=  SEQUENCE  {
    //     algorithm         AlgorithmIdentifier,
    //     subjectPublicKey  BIT STRING  }
    //AlgorithmIdentifier  ::=  SEQUENCE  {
    //     algorithm   OBJECT IDENTIFIER,
    //     parameters  SEQUENCE { p INTEGER, q INTEGER }  }

    int plaintextlen;

    if (key != null)
      plaintextlen = key.length;
    else
      plaintextlen = 0;

    // The whole key length bounds every component; on a shortfall it is stored into all three
    // lengths.
    if ((plaintextlen > plen[0]) || (plaintextlen > qlen[0]) ||
             (plaintextlen > glen[0])) {
      plen[0] = plaintextlen;
      qlen[0] = plaintextlen;
      glen[0] = plaintextlen;
      return result;
    }

    TElASN1ConstrainedTag sq = new TElASN1ConstrainedTag();

    try {
      if (!(sq.loadFromBuffer(key))) // Cannot load ASN.1 tag
        return result;

      if (sq.getCount() != 1)
        return result;

      if (!sq.getField(0).checkType((byte) 48, true))
        return result;  // invalid format of returned key.

      // Exactly two children are required; a private key's three-item layout is rejected here.
      if (((TElASN1ConstrainedTag) sq.getField(0)).getCount() != 2)
        return result;

      if (!((TElASN1ConstrainedTag) sq.getField(0)).getField(0).checkType((byte) 48, true))
        return result;

      if (!((TElASN1ConstrainedTag) sq.getField(0)).getField(1).checkType((byte) 3, false))
        return result;

      // Same OID and parameter checks as the private decoder, read from index 0 instead of index
      // 1.
      TElASN1ConstrainedTag shortparam = (TElASN1ConstrainedTag) (((TElASN1ConstrainedTag)(sq.getField(0))).getField(0));

      if (!((shortparam.getCount() == 2) && shortparam.getField(0).checkType((byte) 6, false) &&
              shortparam.getField(1).checkType((byte) 48, true) &&
              SBUtils.compareContent(((TElASN1SimpleTag)(shortparam.getField(0))).getContent(), SBStrUtils.strToOID(SB_ELGAMAL_OID))))
        return result;

      TElASN1ConstrainedTag param = (TElASN1ConstrainedTag) shortparam.getField(1);

      if (!((param.getCount() == 2) && param.getField(0).checkType((byte) 2, false) &&
              param.getField(1).checkType((byte) 2, false))) {
        result = false;
        return result;
      }

      byte fpctmp;

      fpctmp = 0;

      int tmpByteArrLen;
      if (((TElASN1SimpleTag) param.getField(0)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(0)).getContent().length;
      else
        tmpByteArrLen = 0;

      if (tmpByteArrLen > plen[0])
        fpctmp = 1;

      if (((TElASN1SimpleTag) param.getField(1)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(1)).getContent().length;
      else
        tmpByteArrLen = 0;

      if (tmpByteArrLen > qlen[0])
        fpctmp = 1;

      // The capacity test for g again uses the raw BIT STRING content, which overstates the final
      // g length.
      if (((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(1)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(1)).getContent().length;
      else
        tmpByteArrLen = 0;

      if (tmpByteArrLen > glen[0])
        fpctmp = 1;

      if (((TElASN1SimpleTag) param.getField(0)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(0)).getContent().length;
      else
        tmpByteArrLen = 0;

      plen[0] = tmpByteArrLen;

      if (((TElASN1SimpleTag) param.getField(1)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) param.getField(1)).getContent().length;
      else
        tmpByteArrLen = 0;

      qlen[0] = tmpByteArrLen;

      if (((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(1)).getContent() != null)
        tmpByteArrLen = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(1)).getContent().length;
      else
        tmpByteArrLen = 0;

      glen[0] = tmpByteArrLen;

      if (fpctmp != 0) {
        result = false;
        return result;
      }

      SBUtils.sbMove(((TElASN1SimpleTag) param.getField(0)).getContent(), 0, p[0], 0, plen[0]);
      SBUtils.sbMove(((TElASN1SimpleTag) param.getField(1)).getContent(), 0, q[0], 0, qlen[0]);

      // Unwraps g exactly as the private decoder does: strip the unused-bits octet, then read the
      // inner INTEGER.
      byte[] rawG0 = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) sq.getField(0)).getField(1)).getContent();
      if (((rawG0 != null ? rawG0.length : 0) > 0) && ((rawG0[0] & 0xff & 0xFF) == 0))
        rawG0 = SBUtils.cloneArray(rawG0, 1, (rawG0.length - 1));
      byte[] rawG = SBASN1Tree.asn1ReadSimpleValue(rawG0, new int[] { 0 }); // value wrapped in the bit string

      int tmpByteArrLen2;
      if (rawG != null)
        tmpByteArrLen2 = rawG.length;
      else
        tmpByteArrLen2 = 0;

      glen[0] = tmpByteArrLen2;
      SBUtils.sbMove(rawG, 0, g[0], 0, tmpByteArrLen2);
    } finally {
      Object[] os = { sq };
      SBUtils.freeAndNil(os);
    }

    result = true;
    return result;
  }

  /**
   * Decodes a DER SEQUENCE of two INTEGERs into r and s. Both are copied only when both fit their
   * capacities; a shortfall stores both needed lengths and returns false. Malformed input returns
   * false and leaves rlen and slen unchanged. The contents are copied as stored, with any leading
   * sign zero.
   */
  public static final boolean decodeResult(byte[] encoded, byte[][] r, int[] rlen, byte[][] s, int[] slen)
  {
    byte[] tmpR = new byte[0];
    byte[] tmpS = new byte[0];

    TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();

    try {
      // The root must parse, be a container and hold exactly one element.
      if (ASN1.loadFromBuffer(encoded) && ASN1.getIsConstrained() && (ASN1.getCount() == 1)) {
        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) ASN1.getField(0);
        // Checks raw tag ids and the constructed flag directly: a SEQUENCE (48) of exactly two
        // primitive INTEGERs (2).
        if (((seq.getTagId() & 0xff) == 48) && (seq.getCount() == 2) && !seq.getField(0).getIsConstrained()
                && !seq.getField(1).getIsConstrained() && ((seq.getField(0).getTagId() & 0xff) == 2)
                && ((seq.getField(1).getTagId() & 0xff) == 2)) {
          tmpR = ((TElASN1SimpleTag) seq.getField(0)).getContent();
          tmpS = ((TElASN1SimpleTag) seq.getField(1)).getContent();

          int rLength = tmpR != null ? tmpR.length : 0;
          int sLength = tmpS != null ? tmpS.length : 0;

          // For example, 21-byte r and 20-byte s contents need rlen of at least 21 and slen of at
          // least 20.
          if ((rLength <= rlen[0]) && (sLength <= slen[0])) {
            SBUtils.sbMove(tmpR, 0, r[0], 0, rLength);
            rlen[0] = rLength;
            SBUtils.sbMove(tmpS, 0, s[0], 0, sLength);
            slen[0] = sLength;
            return true;
          }

          // Reports the needed sizes so the caller can allocate and retry.
          rlen[0] = rLength;
          slen[0] = sLength;
        }
      }
      return false;
    } finally {
      Object[] os = { ASN1 };
      SBUtils.freeAndNil(os);

      byte[][] fpcinlinearg0;

      fpcinlinearg0 = new byte[1][];
      fpcinlinearg0[0] = tmpR;
      SBUtils.releaseArray(fpcinlinearg0);

      byte[][] fpcinlinearg1;

      fpcinlinearg1 = new byte[1][];
      fpcinlinearg1[0] = tmpS;
      SBUtils.releaseArray(fpcinlinearg1);
    }
  }

  /**
   * Returns true after storing x · kInverse^g mod p into r, where kInverse is lgcd's second output
   * for (y, p). For example, with p = 23, y = 5 (inverse 14), g = 3 and x = 10: 14^3 mod 23 = 7
   * and 10 · 7 mod 23 = 1. It returns false without computing if q, g, y or x is greater than p.
   */
  public static final boolean decrypt(TLInt p, TLInt q, TLInt g, TLInt y, TLInt x, TLInt r)
  {
    SBUtils.intCheckA();

    boolean result = false;
    // Every argument is checked against p, and a value equal to p is let through.
    if (SBMath.lGreater(q, p))
      return result;
    if (SBMath.lGreater(g, p))
      return result;
    if (SBMath.lGreater(y, p))
      return result;
    if (SBMath.lGreater(x, p))
      return result;

    TLInt[] phi = new TLInt[1];
    SBMath.lCreate(phi);
    TLInt fi = phi[0];
    TLInt[] kInv = new TLInt[1];
    SBMath.lCreate(kInv);
    TLInt kInverse = kInv[0];

    try {
      // inverse of y modulo p
      TLInt[] phi2 = new TLInt[1];
      // SBMath returns results through one-element arrays and may replace the object, so each
      // local is re-read from its holder after the call.
      phi2[0] = fi;
      TLInt[] kInv2 = new TLInt[1];
      kInv2[0] = kInverse;
      SBMath.lgcd(y, p, phi2, kInv2);
      kInverse = kInv2[0];
      fi = phi2[0];

      phi2 = new TLInt[1];
      phi2[0] = fi;
      // fi is reused: it now receives kInverse raised to g modulo p.
      SBMath.lmModPower(kInverse, g, p, phi2, new TSBMathProgressFunc(), null, false);
      fi = phi2[0];

      kInv2 = new TLInt[1];
      kInv2[0] = kInverse;
      // The product x · fi goes into kInverse's object, which is free after the exponentiation.
      SBMath.lMult(x, fi, kInv2);
      kInverse = kInv2[0];

      // The reduction writes into the caller's r object.
      SBMath.lModEx(kInverse, p, new TLInt[] { r });

      result = true;
    } finally
    {
      // Only the two scratch values are destroyed; r and the inputs belong to the caller.
      SBMath.lDestroy(new TLInt[] { fi });
      SBMath.lDestroy(new TLInt[] { kInverse });
    }

    return result;
  }

  /**
   * Builds SEQUENCE { INTEGER 0, SEQUENCE { OID, SEQUENCE { p, q } }, BIT STRING } with g
   * DER-encoded inside the bit string, the layout decodePrivateKey reads. It serializes into
   * key[0] with capacity keylen[0] and returns saveToBuffer's result.
   */
  public static final boolean encodePrivateKey(byte[] p, byte[] q, byte[] g, byte[][] key, int[] keylen)
  {
    boolean result;
    byte sq[] = new byte[0];

    TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();

    try {
      ASN1.setTagId((byte) 48);

      // The version INTEGER comes first; decodePrivateKey requires it to read as zero.
      TElASN1SimpleTag itag = (TElASN1SimpleTag) ASN1.getField(ASN1.addField(false));
      itag.setTagId((byte) 2);

      SBASN1Tree.asn1WriteInteger(itag, 0);

      TElASN1ConstrainedTag algidentifier = (TElASN1ConstrainedTag) ASN1.getField(ASN1.addField(true));
      algidentifier.setTagId((byte) 48);

      TElASN1SimpleTag alg = (TElASN1SimpleTag) algidentifier.getField(algidentifier.addField(false));
      alg.setTagId((byte) 6);
      alg.setContent(SBStrUtils.strToOID(SB_ELGAMAL_OID));

      TElASN1ConstrainedTag params = (TElASN1ConstrainedTag) algidentifier.getField(algidentifier.addField(true));
      params.setTagId((byte) 48);

      TElASN1SimpleTag tmp = (TElASN1SimpleTag) params.getField(params.addField(false));
      tmp.setTagId((byte) 2);

      tmp.setContent(formatIntegerValue(p));
      tmp = (TElASN1SimpleTag) params.getField(params.addField(false));
      tmp.setTagId((byte) 2);
      tmp.setContent(formatIntegerValue(q));

      // g is encoded as a standalone INTEGER tag, not attached to the tree, so its full DER bytes
      // can be wrapped in the BIT STRING.
      tmp = TElASN1SimpleTag.createInstance();
      try {
        tmp.setTagId((byte) 2);
        tmp.setContent(formatIntegerValue(g));

        byte[][] fpcinlinearg0;

        fpcinlinearg0 = new byte[1][];
        fpcinlinearg0[0] = sq;
        int[] privkeylen = { 0 };
        // The first save uses a zero capacity and leaves the required size in privkeylen. sq is
        // then sized to that value for the second save.
        tmp.saveToBuffer(fpcinlinearg0, privkeylen);
        sq = fpcinlinearg0[0];
        sq = (byte[]) system.fpc_setlength_dynarr_generic(sq, new byte[privkeylen[0]], false, true);

        byte[][] fpcinlinearg1;

        fpcinlinearg1 = new byte[1][];
        fpcinlinearg1[0] = sq;
        // The second save writes the encoding, and sq is trimmed to the length this save reports.
        tmp.saveToBuffer(fpcinlinearg1, privkeylen);
        sq = fpcinlinearg1[0];
        sq = (byte[]) system.fpc_setlength_dynarr_generic(sq, new byte[privkeylen[0]], false, true);
      } finally {
        Object[] os = { tmp };
        SBUtils.freeAndNil(os);
      }

      tmp = (TElASN1SimpleTag) ASN1.getField(ASN1.addField(false));
      tmp.setTagId((byte) 3);
      // The leading zero octet is the BIT STRING unused-bits count, which the decoders strip
      // before reading the inner INTEGER.
      tmp.setContent(SBUtils.sbConcatArrays((byte) 0, sq));

      byte[][] fpcinlinearg2;

      fpcinlinearg2 = new byte[1][];
      fpcinlinearg2[0] = key[0];
      int[] keylenArg = { keylen[0] };
      // The length is passed through a copy and written back together with the buffer, whichever
      // object saveToBuffer leaves in the holder.
      result = ASN1.saveToBuffer(fpcinlinearg2, keylenArg);
      key[0] = fpcinlinearg2[0];
      keylen[0] = keylenArg[0];
    } finally {
      // Frees the tree and releases sq on every path, including an exception while encoding g.
      Object[] os = { ASN1 };
      SBUtils.freeAndNil(os);

      byte[][] fpcinlinearg3;

      fpcinlinearg3 = new byte[1][];
      fpcinlinearg3[0] = sq;
      SBUtils.releaseArray(fpcinlinearg3);
    }

    return result;
  }

  /**
   * Same construction as encodePrivateKey without the version INTEGER: SEQUENCE { SEQUENCE { OID,
   * SEQUENCE { p, q } }, BIT STRING holding the DER INTEGER g }, the layout decodePublicKey reads.
   */
  public static final boolean encodePublicKey(byte[] p, byte[] q, byte[] g, byte[][] key, int[] keylen)
  {
    boolean result;
    byte sq[] = new byte[0];

    TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();

    try {
      ASN1.setTagId((byte) 48);

      // The algorithm identifier is the first child here, which is why decodePublicKey reads it
      // from index 0.
      TElASN1ConstrainedTag algidentifier = (TElASN1ConstrainedTag) ASN1.getField(ASN1.addField(true));
      algidentifier.setTagId((byte) 48);

      TElASN1SimpleTag alg = (TElASN1SimpleTag) algidentifier.getField(algidentifier.addField(false));
      alg.setTagId((byte) 6);
      alg.setContent(SBStrUtils.strToOID(SB_ELGAMAL_OID));

      TElASN1ConstrainedTag params = (TElASN1ConstrainedTag) algidentifier.getField(algidentifier.addField(true));
      params.setTagId((byte) 48);

      TElASN1SimpleTag tmp = (TElASN1SimpleTag) params.getField(params.addField(false));
      tmp.setTagId((byte) 2);

      tmp.setContent(formatIntegerValue(p));
      tmp = (TElASN1SimpleTag) params.getField(params.addField(false));
      tmp.setTagId((byte) 2);
      tmp.setContent(formatIntegerValue(q));

      tmp = TElASN1SimpleTag.createInstance();
      try {
        tmp.setTagId((byte) 2);
        tmp.setContent(formatIntegerValue(g));

        byte[][] fpcinlinearg0;

        fpcinlinearg0 = new byte[1][];
        fpcinlinearg0[0] = sq;
        int[] privkeylen = { 0 };
        tmp.saveToBuffer(fpcinlinearg0, privkeylen);
        sq = fpcinlinearg0[0];
        sq = (byte[]) system.fpc_setlength_dynarr_generic(sq, new byte[privkeylen[0]], false, true);

        byte[][] fpcinlinearg1;

        fpcinlinearg1 = new byte[1][];
        fpcinlinearg1[0] = sq;
        tmp.saveToBuffer(fpcinlinearg1, privkeylen);
        sq = fpcinlinearg1[0];
        sq = (byte[]) system.fpc_setlength_dynarr_generic(sq, new byte[privkeylen[0]], false, true);
      } finally {
        Object[] os = { tmp };
        SBUtils.freeAndNil(os);
      }

      tmp = (TElASN1SimpleTag) ASN1.getField(ASN1.addField(false));
      tmp.setTagId((byte) 3);
      // Zero unused-bits octet ahead of the encoded g, stripped again on decode.
      tmp.setContent(SBUtils.sbConcatArrays((byte) 0, sq));

      byte[][] fpcinlinearg2;

      fpcinlinearg2 = new byte[1][];
      fpcinlinearg2[0] = key[0];
      int[] keylenArg = { keylen[0] };
      result = ASN1.saveToBuffer(fpcinlinearg2, keylenArg);
      key[0] = fpcinlinearg2[0];
      keylen[0] = keylenArg[0];
    } finally {
      Object[] os = { ASN1 };
      SBUtils.freeAndNil(os);

      byte[][] fpcinlinearg3;

      fpcinlinearg3 = new byte[1][];
      fpcinlinearg3[0] = sq;
      SBUtils.releaseArray(fpcinlinearg3);
    }

    return result;
  }

  /**
   * DER-encodes r and s as SEQUENCE { INTEGER r, INTEGER s }, the inverse of decodeResult. r and s
   * must each hold at least one byte, since their first byte decides whether a sign zero is
   * needed.
   */
  public static final boolean encodeResult(byte[] r, byte[] s, byte[][] result, int[] resultlen)
  {
    boolean fpctmp = false;
    byte[] tmpR = new byte[0];
    byte[] tmpS = new byte[0];

    int sLength;
    if (s != null)
      sLength = s.length;
    else
      sLength = 0;

    int rLength;
    if (r != null)
      rLength = r.length;
    else
      rLength = 0;

    // Conservative size bound: both values plus 16 bytes for two possible sign bytes and the tag
    // and length headers. A 20-byte r and a 20-byte s need a capacity of 56.
    int coordLength = rLength + sLength + 16;

    // With too small a capacity nothing is encoded; the bound is stored in the else branch and
    // false is returned.
    if (resultlen[0] >= coordLength)
    {
      // A first byte of 128 or more (top bit set) would read as negative, so a zero is prepended.
      // For example, r starting 0x80 with 20 bytes becomes 21 bytes of content.
      if ((r[0] & 0xff & 0xFF) < 128) {
        tmpR = (byte[]) system.fpc_setlength_dynarr_generic(tmpR, new byte[rLength], false, true);
        SBUtils.sbMove(r, 0, tmpR, 0, rLength);
      } else {
        tmpR = (byte[]) system.fpc_setlength_dynarr_generic(tmpR, new byte[rLength + 1], false, true);
        SBUtils.sbMove(r, 0, tmpR, 1, rLength);
        tmpR[0] = 0;
      }

      if ((s[0] & 0xff & 0xFF) < 128) {
        tmpS = (byte[]) system.fpc_setlength_dynarr_generic(tmpS, new byte[sLength], false, true);
        SBUtils.sbMove(s, 0, tmpS, 0, sLength);
      } else {
        tmpS = (byte[]) system.fpc_setlength_dynarr_generic(tmpS, new byte[sLength + 1], false, true);
        SBUtils.sbMove(s, 0, tmpS, 1, sLength);
        tmpS[0] = 0;
      }

      TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();

      try {
        ASN1.setTagId((byte) 48);

        TElASN1SimpleTag itag = (TElASN1SimpleTag) ASN1.getField(ASN1.addField(false));
        itag.setTagId((byte) 2);
        itag.setContent(tmpR);

        itag = (TElASN1SimpleTag) ASN1.getField(ASN1.addField(false));
        itag.setTagId((byte) 2);
        itag.setContent(tmpS);

        byte[][] fpcinlinearg0;

        fpcinlinearg0 = new byte[1][];
        fpcinlinearg0[0] = result[0];
        int[] resultlenArg = { resultlen[0] };
        // The result of saveToBuffer becomes the return value, and its buffer and length are
        // copied back to the caller.
        fpctmp = ASN1.saveToBuffer(fpcinlinearg0, resultlenArg);
        result[0] = fpcinlinearg0[0];
        resultlen[0] = resultlenArg[0];
      } finally {
        Object[] os = { ASN1 };
        SBUtils.freeAndNil(os);
      }

      byte[][] fpcinlinearg1;

      fpcinlinearg1 = new byte[1][];
      fpcinlinearg1[0] = tmpR;
      SBUtils.releaseArray(fpcinlinearg1);

      byte[][] fpcinlinearg2;

      fpcinlinearg2 = new byte[1][];
      fpcinlinearg2[0] = tmpS;
      SBUtils.releaseArray(fpcinlinearg2);
    } else {
      // Reports the bound so the caller can allocate and retry.
      resultlen[0] = coordLength;
    }

    return fpctmp;
  }

  /**
   * Computes a = g^k mod p and b = y^k · m mod p with a fresh random odd k that has no common
   * factor with p-1, writing into the caller's a and b. It returns false without touching them if
   * m, g or y is greater than p.
   */
  public static final boolean encrypt(TLInt m, TLInt p, TLInt g, TLInt y, TLInt a, TLInt b) {
    boolean result = false;

    // Values equal to p pass these checks.
    if (SBMath.lGreater(m, p))
      return result;
    if (SBMath.lGreater(g, p))
      return result;
    if (SBMath.lGreater(y, p))
      return result;

    SBUtils.intCheckA();

    TLInt[] kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt k = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt r1 = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt mt = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt r2 = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt one = kt[0];
    // one holds the value 1 used to form p-1.
    one.Digits[0] = 1;

    try {
      // size of k in 32-bit digits
      int t = (wienerQBits(p.Length << 5) + 31) >>> 5;

      // t is counted in 32-bit digits because p.Length is shifted left by 5 to give bits. For a
      // 32-digit p, if wienerQBits returned 200, t = (200+31) >>> 5 = 7.
      do {
        kt = new TLInt[1];
        kt[0] = k;
        SBMath.lGenerate(kt, t);
        k = kt[0];

        // For odd p, p-1 is even, so an even k could never have gcd 1 with it; forcing the low bit
        // avoids those retries.
        k.Digits[0] |= 1;
        kt = new TLInt[1];
        kt[0] = mt;
        // mt holds p-1 for the gcd test; after the loop the same object is reused for the product.
        SBMath.lSub(p, one, kt);
        mt = kt[0];

        kt = new TLInt[1];
        kt[0] = r1;
        TLInt[] kt2 = new TLInt[1];
        kt2[0] = r2;
        SBMath.lgcd(k, mt, kt, kt2);
        r1 = kt[0];
        r2 = kt2[0];
      } while (!((r1.Length == 1)&&(r1.Digits[0] == 1)));  // k must be coprime with mt

      // a is written in place in the caller's object.
      SBMath.lmModPower(g, k, p, new TLInt[] { a }, new TSBMathProgressFunc(), null, false);

      kt = new TLInt[1];
      kt[0] = r1;
      SBMath.lmModPower(y, k, p, kt, new TSBMathProgressFunc(), null, false);
      r1 = kt[0];

      kt = new TLInt[1];
      kt[0] = mt;
      // r1 now holds y^k mod p. It is multiplied by m, then the reduction below stores the result
      // in the caller's b.
      SBMath.lMult(r1, m, kt);
      mt = kt[0];

      SBMath.lModEx(mt, p, new TLInt[] { b });

      result = true;
    } finally
    {
      // Destroys all five scratch values on every path; a and b are left to the caller.
      SBMath.lDestroy(new TLInt[] { k });
      SBMath.lDestroy(new TLInt[] { r1 });
      SBMath.lDestroy(new TLInt[] { mt });
      SBMath.lDestroy(new TLInt[] { r2 });
      SBMath.lDestroy(new TLInt[] { one });
    }

    return result;
  }

  /**
   * Fills the caller's p, g, x and y from intExternalGenerate's BigInteger-based search. The byte
   * results are converted through pointerToLInt, and the temporary arrays are released afterwards.
   * It returns true once the conversion completes. On an exception defaultExceptionHandler decides
   * whether to rethrow; if it does not, the method returns false.
   */
  public static final boolean externalGenerate(int bitLength, TLInt p, TLInt g, TLInt x, TLInt y, TSBMathProgressFunc progressFunc, TObject progressObj)
  {
    progressFunc.fpcDeepCopy(new TSBMathProgressFunc());

    boolean result = false;
    byte[] pLInt = new byte[0];
    byte[] gLInt = new byte[0];
    byte[] xLInt = new byte[0];
    byte[] yLInt = new byte[0];

    SBUtils.intCheckA();
    try {
      byte[][] fpcinlinearg0;

      fpcinlinearg0 = new byte[1][];
      fpcinlinearg0[0] = pLInt;

      byte[][] fpcinlinearg1;

      fpcinlinearg1 = new byte[1][];
      fpcinlinearg1[0] = gLInt;

      byte[][] fpcinlinearg2;

      fpcinlinearg2 = new byte[1][];
      fpcinlinearg2[0] = xLInt;

      byte[][] fpcinlinearg3;

      fpcinlinearg3 = new byte[1][];
      fpcinlinearg3[0] = yLInt;
      // The four holders receive new arrays, which are read back into the locals so the finally
      // block releases the arrays actually produced.
      intExternalGenerate(bitLength, fpcinlinearg0, fpcinlinearg1, fpcinlinearg2, fpcinlinearg3);
      pLInt = fpcinlinearg0[0];
      gLInt = fpcinlinearg1[0];
      xLInt = fpcinlinearg2[0];
      yLInt = fpcinlinearg3[0];

      try {
        TLInt[] kt = new TLInt[1];
        kt[0] = p;
        // Each TLInt is passed in its own holder and loaded from its byte form.
        SBUtils.pointerToLInt(kt, pLInt);

        kt = new TLInt[1];
        kt[0] = g;
        SBUtils.pointerToLInt(kt, gLInt);

        kt = new TLInt[1];
        kt[0] = x;
        SBUtils.pointerToLInt(kt, xLInt);

        kt = new TLInt[1];
        kt[0] = y;
        SBUtils.pointerToLInt(kt, yLInt);
      } finally {
        byte[][] fpcinlinearg4;

        fpcinlinearg4 = new byte[1][];
        fpcinlinearg4[0] = pLInt;

        byte[][] fpcinlinearg5;

        fpcinlinearg5 = new byte[1][];
        fpcinlinearg5[0] = gLInt;

        byte[][] fpcinlinearg6;

        fpcinlinearg6 = new byte[1][];
        fpcinlinearg6[0] = xLInt;

        byte[][] fpcinlinearg7;

        fpcinlinearg7 = new byte[1][];
        fpcinlinearg7[0] = yLInt;
        // All four byte arrays are released even when a conversion throws.
        SBUtils.releaseArrays(fpcinlinearg4, fpcinlinearg5, fpcinlinearg6, fpcinlinearg7);
      }

      result = true;
    } catch (Exception e) {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }

    return result;
  }

  /**
   * Reports that the externalGenerate path is available.
   */
  public static final boolean externalGenerationSupported()
  {
    return true;
  }

  /**
   * Returns content bytes for a DER INTEGER: the input copied as-is when its top bit is clear, or
   * with a zero byte prepended when it is set. For example, {0x7F} stays {0x7F} and {0x80, 0x01}
   * becomes {0x00, 0x80, 0x01}. Null or empty input yields what getByteArrayFromByte gives for a
   * zero byte.
   */
  public static final byte[] formatIntegerValue(byte[] value)
  {
    byte[] result = new byte[0];

    int valueVal = 0;
    if ((value != null) && value.length != 0) {
      valueVal = value.length;
    }

    if (valueVal != 0) {
      // 128 is the first byte value with the high bit set.
      if ((value[0] & 0xff & 0xFF) < 128) {
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[valueVal], false, true);
        SBUtils.sbMove(value, 0, result, 0, valueVal);
      } else {
        // leading zero keeps the INTEGER positive
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[valueVal + 1], false, true);
        SBUtils.sbMove(value, 0, result, 1, valueVal);
        result[0] = 0;
      }
    } else {
      result = SBUtils.getByteArrayFromByte((byte) 0);
    }

    return result;
  }

  /**
   * Searches for a cl-bit prime p with p-1 fully factored as 2 · q · (a subset of small primes),
   * then finds a generator g, a random odd x and y = g^x mod p. It writes into the caller's g, x
   * and y. Any EElMathException from the math routines ends the search with false, and other
   * exceptions propagate. A size below 512 returns false at once.
   */
  public static final boolean generate(int cl, TLInt p, TLInt g, TLInt x, TLInt y, TSBMathProgressFunc progressFunc, TObject progressObj)
  {
    SBElgamalNestedVars nestedVars = new SBElgamalNestedVars();
    TSBMathProgressFunc progress = new TSBMathProgressFunc();
    progressFunc.fpcDeepCopy(progress);
    boolean result = false;
    byte[] primeCategory = new byte[0];
    TLInt[] primes = new TLInt[0];

    SBUtils.intCheckA();
    // Sizes derive from wienerQBits. If it returned 160 for cl = 1024: pBits = 863, qPrimesCount =
    // 5, qBitLen = 172, pBitLen = 164, and primesCount = 17 small primes are made, 5 of them
    // chosen per candidate.
    if (cl < 512)
      return result;
    int qBits = wienerQBits(cl);
    int pBits = cl - qBits - 1;
    int qPrimesCount = pBits / qBits;
    int qBitLen = pBits / qPrimesCount;
    int pBitLen = cl - (qPrimesCount * qBitLen);
    // At least 15 primes are kept, and the pool is always larger than qPrimesCount + 1, so there
    // is room for q and 2 after reordering.
    int primesCount = (qPrimesCount * 3) + 2;
    if (primesCount < 15) primesCount = 15;

    primes = new TLInt[primesCount];
    primeCategory = new byte[primesCount];

    TLInt[] kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt q = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt pMinus1 = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt quotient = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt power = kt[0];

    kt = new TLInt[1];
    SBMath.lCreate(kt);
    TLInt product = kt[0];

    // Every pool slot gets its own TLInt, which the finally block destroys.
    for (int pi = 0; pi < primesCount; pi++) {
      kt = new TLInt[1];
      SBMath.lCreate(kt);
      primes[pi] = kt[0];
    }

    boolean primeIsOk = false;
    TLInt pCandidate = p;

    try {
      outer:
      while (true) {
        try {
          // Each outer pass draws a new large q and a fresh pool of small primes.
          SBMath.lGenPrimeEx(q, pBitLen, false, progress, progressObj, true);
          for (int pi = 0; pi < primesCount; pi++) {
            SBMath.lGenPrimeEx(primes[pi], qBitLen, false, progress, progressObj, false);
          }
        } catch (Exception ee) {
          // A math failure ends generation with false; any other exception is rethrown.
          if (!(ee instanceof EElMathException))
            throw ee;
          break outer;
        }

        // The mask starts with the first qPrimesCount primes selected; nextPermutation keeps that
        // count for the rest of the pass.
        for (int pi = qPrimesCount; pi <= (primesCount - 1); pi++) {
          primeCategory[pi] = 0;
        }

        for (int pi = 0; pi <= (qPrimesCount - 1); pi++) {
          primeCategory[pi] = 1;
        }

        int fixCount = 0;
        int oppositeConditionIterCount = 0;
        while (true) {
          // pCandidate = 2 * q * (product of the chosen primes) + 1
          kt = new TLInt[1];
          kt[0] = pCandidate;
          SBMath.lMultSh(q, 2, kt);
          pCandidate = kt[0];

          for (int pi = 0; pi <= (primesCount - 1); pi++) {
            if (primeCategory[pi] == 1) {
              kt = new TLInt[1];
              kt[0] = product;
              // The product goes into a scratch value and is copied back, so pCandidate
              // accumulates 2 · q · p_i over the selected p_i.
              SBMath.lMult(pCandidate, primes[pi], kt);
              product = kt[0];

              kt = new TLInt[1];
              kt[0] = pCandidate;
              SBMath.lCopy(kt, product);
              pCandidate = kt[0];
            }
          }
          kt = new TLInt[1];
          kt[0] = pCandidate;
          SBMath.lAdd(pCandidate, 1, kt);
          pCandidate = kt[0];

          // The candidate's bit length decides which of the three cases below applies.
          int bitCharCount = SBMath.lBitCount(pCandidate);

          // The counter only advances while the candidate is too short, because of
          // short-circuiting. After 20 short candidates q is regenerated one bit longer and both
          // counters reset.
          if ((cl > bitCharCount) && (++fixCount >= 20)) {
            pBitLen = pBitLen + 1;
            try {
              SBMath.lGenPrimeEx(q, pBitLen, false, progress, progressObj, true);
            } catch (Exception ee) {
              if (!(ee instanceof EElMathException))
                throw ee;
              break outer;
            }
            oppositeConditionIterCount = 0;
            fixCount = 0;
          }

          // Mirror case: after 20 over-long candidates q shrinks by one bit.
          if ((cl < bitCharCount) && (++oppositeConditionIterCount >= 20)) {
            pBitLen = pBitLen - 1;
            try {
              SBMath.lGenPrimeEx(q, pBitLen, false, progress, progressObj, true);
            } catch (Exception ee) {
              if (!(ee instanceof EElMathException))
                throw ee;
              break outer;
            }
            oppositeConditionIterCount = 0;
            fixCount = 0;
          }

          // Only candidates of exactly cl bits are tested for primality.
          if (cl == bitCharCount) {
            try {
              if (SBMath.lIsPrime(pCandidate, progress, progressObj, true)) {
                primeIsOk = true;
              }
            } catch (Exception ee) {
              if (!(ee instanceof EElMathException))
                throw ee;
              break outer;
            }
          }

          // permute or continue
          if (!primeIsOk) {
            // A failed candidate moves to the next subset of the same pool. Once nextPermutation
            // reports every subset tried, control falls through to restart the outer loop.
            byte[][] aleph = new byte[1][];
            aleph[0] = primeCategory;
            boolean permuted = nextPermutation(nestedVars, aleph);
            primeCategory = aleph[0];
            if (permuted)
              continue;
          }

          // Restart with a new q and a new pool.
          if (!primeIsOk) continue outer;

          // pMinus1 = p - 1
          kt = new TLInt[1];
          kt[0] = pMinus1;
          SBMath.lSub(pCandidate, 1, kt);
          pMinus1 = kt[0];

          // move the chosen primes to the front, followed by q and 2
          int factorIndex = 0;
          // Swaps the selected primes to the front in order. factorIndex ends at qPrimesCount,
          // since the mask always holds that many ones.
          for (int pi = 0; pi <= (primesCount - 1); pi++) {
            if (primeCategory[pi] == 1) {
              if (factorIndex != pi) {
                kt = new TLInt[1];
                kt[0] = primes[factorIndex];
                TLInt[] other = new TLInt[1];
                other[0] = primes[pi];
                SBMath.lSwap(kt, other);
                primes[factorIndex] = kt[0];
                primes[pi] = other[0];
              }
              factorIndex++;
            }
          }
          // Swapping q into the pool keeps every TLInt object owned by either primes or q, so the
          // finally block destroys each one exactly once.
          kt = new TLInt[1];
          kt[0] = primes[factorIndex];
          TLInt[] qRef = new TLInt[1];
          qRef[0] = q;
          SBMath.lSwap(kt, qRef);
          primes[factorIndex] = kt[0];
          q = qRef[0];

          // The factor list becomes the selected primes, then q, then 2: every prime factor of
          // p-1.
          primes[factorIndex + 1].Length = 1;
          primes[factorIndex + 1].Digits[0] = 2;
          int factorsCount = factorIndex + 2;
          // g is incremented before its first test, so the trial values are 5, 6, 7 and so on.
          g.Digits[0] = 4;
          g.Length = 1;
          boolean generatorFound = false;

          while (true) {
            g.Digits[0]++;
            int lastFactor = factorsCount - 1;
            // g is a generator if g^((p-1)/f) != 1 for every prime factor f of p-1
            for (int pi = 0; pi <= lastFactor; pi++) {
              kt = new TLInt[1];
              kt[0] = quotient;
              TLInt[] kt2 = new TLInt[1];
              kt2[0] = power;
              // quotient receives (p-1)/f for the current factor f; power serves as the remainder
              // slot and is then overwritten.
              SBMath.lDiv(pMinus1, primes[pi], kt, kt2);
              quotient = kt[0];
              power = kt2[0];

              try {
                kt = new TLInt[1];
                kt[0] = power;
                SBMath.lmModPower(g, quotient, pCandidate, kt, progress, progressObj, true);
                power = kt[0];
              } catch (Exception ee) {
                if (!(ee instanceof EElMathException))
                  throw ee;
                break outer;
              }

              kt = new TLInt[1];
              kt[0] = power;
              // Trimming normalizes the length so the single-digit comparison with 1 is exact.
              SBMath.lTrim(kt);
              power = kt[0];

              // g^((p-1)/f) = 1 means g's order divides (p-1)/f, so this g is rejected and the
              // next one is tried.
              if ((power.Length == 1) && (power.Digits[0] == 1))
                break;
              // Reached only when every earlier factor passed.
              if (pi == lastFactor)
                generatorFound = true;
            }

            // This inner loop ends only through break outer: with a key pair or with a math
            // failure.
            if (!generatorFound)
              continue;

            // generate x
            int xLen = (pBitLen << 1) >>> 3;
            SBRandom.sbRndGenerateLInt(x, xLen);
            // Halves x until it is no greater than p.
            while (SBMath.lGreater(x, pCandidate)) {
              kt = new TLInt[1];
              kt[0] = x;
              SBMath.lShr(kt);
              x = kt[0];
            }

            // Forces x odd after the bound is met.
            x.Digits[0] |= 1;
            // y = g^x mod p
            try {
              // y is written into the caller's object; result stays false if this step fails.
              SBMath.lmModPower(g, x, pCandidate, new TLInt[] { y }, progress, progressObj, true);
              result = true;
            } catch (Exception ee) {
              if (!(ee instanceof EElMathException))
                throw ee;
            }
            // Leaves every loop whether or not y was computed.
            break outer;
          }
        }
      }
    } finally
    {
      // Releases the mask and destroys every scratch value and pool entry on all exit paths.
      byte[][] fpcinlinearg7;

      fpcinlinearg7 = new byte[1][];
      fpcinlinearg7[0] = primeCategory;
      SBUtils.releaseArray(fpcinlinearg7);
      SBMath.lDestroy(new TLInt[] { quotient });
      SBMath.lDestroy(new TLInt[] { power });
      SBMath.lDestroy(new TLInt[] { q });
      SBMath.lDestroy(new TLInt[] { pMinus1 });
      SBMath.lDestroy(new TLInt[] { product });
      for (int pi = 0; pi <= (primesCount - 1); pi++)
      {
        kt = new TLInt[1];
        kt[0] = primes[pi];
        SBMath.lDestroy(kt);
        primes[pi] = kt[0];
      }
    }

    return result;
  }

  /**
   * Adapts intExternalGenerateJava, which takes its outputs in the order p, g, y, x, to this p, g,
   * x, y order. The boolean result is not passed on; a failed generation shows up as null outputs.
   */
  public static final void intExternalGenerate(int bitLength,
                                          byte[][] p, byte[][] g, byte[][] x, byte[][] y)
  {
    byte[][] pB = new byte[1][];
    byte[][] gB = new byte[1][];
    byte[][] yB = new byte[1][];
    byte[][] xB = new byte[1][];

    intExternalGenerateJava(bitLength, pB, gB, yB, xB);

    p[0] = pB[0];
    g[0] = gB[0];
    y[0] = yB[0];
    x[0] = xB[0];
  }

  /**
   * Generates a safe prime p = 2q + 1 of bitLength bits, a generator g of the order-q subgroup, a
   * secret x and y = g^x mod p, all as byte arrays. The outputs are nulled first, so they stay
   * null on failure. Exceptions go to defaultExceptionHandler, which decides whether to rethrow.
   */
  public static final boolean intExternalGenerateJava(int bitLength,
                                          byte[][] p, byte[][] g, byte[][] y, byte[][] x)
  {
    boolean result = false;

    // Cleared up front so any failure leaves nulls instead of stale values.
    p[0] = null;
    g[0] = null;
    y[0] = null;
    x[0] = null;

    SBUtils.intCheckA();

    try {

      Random random = new SecureRandom();

      BigInteger one = BigInteger.valueOf(1);
      BigInteger two = BigInteger.valueOf(2);
      BigInteger qi = null;
      BigInteger pi = null;
      BigInteger g3 = null;
      BigInteger exp = null;

      // safe prime p = 2q + 1
      bitLength = bitLength - 1;
      while (true) {
        qi = new BigInteger(bitLength, 2, random);
        pi = qi.shiftLeft(1).add(one);

        // check q and p
        if (pi.isProbablePrime(20)) {
          // Both must pass 20 Miller-Rabin rounds. q is drawn with bitLength-1 bits, so a request
          // for 1024 gives a 1023-bit q and a 1024-bit p.
          if (qi.isProbablePrime(20)) {
            break;
          }
        }
      }

      // g param
      BigInteger right = pi.subtract(two);

      while(true) {
        // Squaring a random value in [2, p-2] lands in the subgroup of squares, whose elements
        // other than 1 all have order q when p is a safe prime; a result of 1 is redrawn.
        g3 = createRandomInRange(two, right, random).modPow(two, pi);
        if (!g3.equals(one)) {
          break;
        }
      }

      right = qi.subtract(two);
      // x comes from [2^159, q-2], so q must exceed 2^159 + 2. Smaller sizes make
      // createRandomInRange throw.
      exp = createRandomInRange(one.shiftLeft(159), right, random);

      BigInteger yi = g3.modPow(exp, pi);

      // result
      p[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(pi.toByteArray()));
      // BigInteger.toByteArray gives big-endian two's complement, possibly with a leading zero
      // byte, before the two SB conversions.
      g[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(g3.toByteArray()));
      y[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(yi.toByteArray()));
      x[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(exp.toByteArray()));
      result = true;
    } catch (Exception e) {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }

    return result;

  }

  /**
   * Produces an ElGamal signature: r = g^k mod p and s = (m - x·r) · k⁻¹ mod (p-1), with k random,
   * odd, no larger than p and coprime to p-1. For example, with p = 23, g = 5, x = 6, k = 3
   * (inverse 15) and m = 4: r = 10, x·r mod 22 = 16, s = (4+22-16)·15 mod 22 = 18. It returns
   * false if m, g or x is greater than p.
   */
  public static final boolean sign(TLInt m, TLInt p, TLInt g, TLInt x, TLInt r, TLInt s)
  {
    SBUtils.intCheckA();
    boolean result = false;
    // Inputs equal to p are accepted.
    if (SBMath.lGreater(m, p))
      return result;
    if (SBMath.lGreater(g, p))
      return result;
    if (SBMath.lGreater(x, p))
      return result;

    TLInt[] l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt k1 = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt k1Inv = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt gk = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt phi = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt v = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt one = l1[0];
    one.Digits[0] = 1;

    try {
      // phi = p-1 is the modulus for s.
      l1 = new TLInt[1];
      l1[0] = phi;
      SBMath.lSub(p, one, l1);
      phi = l1[0];

      do {
        l1 = new TLInt[1];
        l1[0] = k1;
        // k has as many digits as p; the loop below trims it.
        SBMath.lGenerate(l1, p.Length);
        k1 = l1[0];

        // Halves k until it is no greater than p.
        while (SBMath.lGreater(k1, p)) {
          l1 = new TLInt[1];
          l1[0] = k1;
          SBMath.lShr(l1);
          k1 = l1[0];
        }
        k1.Digits[0] |= 1;  // make it odd

        l1 = new TLInt[1];
        l1[0] = gk;
        TLInt[] l2 = new TLInt[1];
        l2[0] = k1Inv;
        // gk takes the gcd and k1Inv the value used as k's inverse modulo phi; gk is reused as
        // scratch once the loop ends.
        SBMath.lgcd(k1, phi, l1, l2);
        gk = l1[0];
        k1Inv = l2[0];
      } while (!((gk.Length == 1)&&(gk.Digits[0] == 1)));  // k must be coprime with phi

      l1 = new TLInt[1];
      l1[0] = r;
      // r is written into the caller's object.
      SBMath.lmModPower(g, k1, p, l1, new TSBMathProgressFunc(), null, false);
      r = l1[0];

      l1 = new TLInt[1];
      l1[0] = gk;
      SBMath.lMult(r, x, l1);
      gk = l1[0];

      l1 = new TLInt[1];
      l1[0] = v;
      // v = x·r mod phi.
      SBMath.lModEx(gk, phi, l1);
      v = l1[0];

      // Unsigned arithmetic cannot go negative, so when m is not above v, phi is added first. m =
      // 4 and v = 16 give 26 - 16 = 10 instead of -12.
      if (SBMath.lGreater(m, v)) {
        l1 = new TLInt[1];
        l1[0] = gk;
        SBMath.lCopy(l1, m);
        gk = l1[0];
      } else
      {
        l1 = new TLInt[1];
        l1[0] = gk;
        SBMath.lAdd(m, phi, l1);
        gk = l1[0];
      }

      l1 = new TLInt[1];
      l1[0] = s;
      SBMath.lSub(gk, v, l1);
      s = l1[0];

      l1 = new TLInt[1];
      l1[0] = gk;
      SBMath.lMult(s, k1Inv, l1);
      gk = l1[0];

      // s is reduced modulo phi into the caller's object.
      SBMath.lModEx(gk, phi, new TLInt[] { s });

      result = true;
    } finally
    {
      // Destroys all six scratch values on every path.
      SBMath.lDestroy(new TLInt[] { k1 });
      SBMath.lDestroy(new TLInt[] { k1Inv });
      SBMath.lDestroy(new TLInt[] { gk });
      SBMath.lDestroy(new TLInt[] { phi });
      SBMath.lDestroy(new TLInt[] { v });
      SBMath.lDestroy(new TLInt[] { one });
    }

    return result;
  }

  /**
   * Returns whether s3^s1 · s1^s2 mod p equals r^h mod p. With the sign example (y = 8, r = 10, s
   * = 18, g = 5, m = 4, p = 23) passed as s3 = 8, s1 = 10, s2 = 18, r = 5, h = 4, both sides equal
   * 4. Any argument greater than p gives false.
   */
  public static final boolean verify(TLInt h, TLInt p, TLInt r, TLInt s3, TLInt s1, TLInt s2)
  {
    SBUtils.intCheckA();
    boolean result = false;
    // Equality with p is allowed; only strictly larger values fail.
    if (SBMath.lGreater(h, p))
      return result;
    if (SBMath.lGreater(r, p))
      return result;
    if (SBMath.lGreater(s3, p))
      return result;
    if (SBMath.lGreater(s1, p))
      return result;
    if (SBMath.lGreater(s2, p))
      return result;

    TLInt[] l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt a = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt b = l1[0];

    l1 = new TLInt[1];
    SBMath.lCreate(l1);
    TLInt v2 = l1[0];

    try {
      l1 = new TLInt[1];
      l1[0] = a;
      // a = s3^s1 mod p, then b = s1^s2 mod p.
      SBMath.lmModPower(s3, s1, p, l1, new TSBMathProgressFunc(), null, false);
      a = l1[0];

      l1 = new TLInt[1];
      l1[0] = b;
      SBMath.lmModPower(s1, s2, p, l1, new TSBMathProgressFunc(), null, false);
      b = l1[0];

      l1 = new TLInt[1];
      l1[0] = v2;
      SBMath.lMult(a, b, l1);
      v2 = l1[0];

      l1 = new TLInt[1];
      l1[0] = a;
      // Reduces the product modulo p back into a, so it compares with b on the same range.
      SBMath.lModEx(v2, p, l1);
      a = l1[0];

      l1 = new TLInt[1];
      l1[0] = b;
      // b is reused for r^h mod p, the other side of the check.
      SBMath.lmModPower(r, h, p, l1, new TSBMathProgressFunc(), null, false);
      b = l1[0];
      // lEqual compares the two reduced residues.
      result = SBMath.lEqual(b, a);
    } finally
    {
      SBMath.lDestroy(new TLInt[] { a });
      SBMath.lDestroy(new TLInt[] { b });
      SBMath.lDestroy(new TLInt[] { v2 });
    }

    return result;
  }

  /**
   * Maps a bit size to a bit count by table lookup: the second column of the first wienerMap row
   * whose first column is at least pIntSize. Sizes beyond every row use 200 + pIntSize/8, so 8192
   * past the table gives 1224. encrypt uses it for k's length and generate for the small-prime
   * sizes.
   */
  public static final int wienerQBits(int pIntSize)
  {
    int result = 0;
    for (int i=0; i<wienerMap.length; i++)
    {
      // First match wins, so the rows' order sets the answer.
      if (wienerMap[i][0] >= pIntSize)
      {
        result = wienerMap[i][1];
        return result;
      }
    }
    // Used only when no row is large enough.
    result = 200 + (pIntSize >>> 3);
    return result;
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at run time, so any Throwable is thrown as it is. The
    // RuntimeException return type lets callers write "throw rethrowUnchecked(...)".
    throw (T) thrown;
  }

}
