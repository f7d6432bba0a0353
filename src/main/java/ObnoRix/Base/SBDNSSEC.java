/*
 * Helpers for DNSSEC validation: locating NSEC3 records that match or cover a hashed name,
 * computing NSEC3 hashes, merging security statuses, converting statuses to verification codes and
 * back, reading Android DNS servers, and sorting string lists. Callers get extra results through
 * one-element arrays, which the methods fill. findClosestEncloser drops labels from the left of a
 * name until a matching NSEC3 record turns up, and asks findCoveringNSEC3 for the covering record
 * at each step. Every TElNSEC3Hash created here is freed in a finally block.
 */
package ObnoRix.Base;

import java.lang.reflect.Method;

import org.freepascal.rtl.system;

final public class SBDNSSEC
{
  final static String InAddrArpa = ".in-addr.arpa";
  final static String Local = ".local";

  /**
   * The result is true when the list holds any entries after the fetch, so entries present before
   * the call also count. Any exception gives false.
   */
  public static final boolean checkSystemNameServers(TElStringList AServers, boolean AQueryUsedFirst) {
    boolean result = false;
    try {
      getSystemNameServers(AServers, AQueryUsedFirst);
      result = AServers.getCount() > 0;
    } catch (Throwable ee) {
      result = false;
    }
    return result;
  }

  /**
   * Fills AName, ZoneNSEC3Rec and NSEC3Rec as out values and returns true only when both indices
   * end non-negative.
   */
  public static final boolean findClosestEncloser(TElDNSResourceRecordSet RecordSet,
                                                  TElNSEC3Hash Hash, String ADomainName, String[] AName,
                                                  int[] ZoneNSEC3Rec, int[] NSEC3Rec) {
    boolean result = false;
    AName[0] = null;
    ZoneNSEC3Rec[0] = 0;
    NSEC3Rec[0] = 0;
    NSEC3Rec[0] = 0;
    int DomainNameLabels = SBDNSSECUtils.labelCount(ADomainName);
    AName[0] = ADomainName;
    // The working hash takes Hash's name, salt and iteration count but starts from ADomainName.
    // The iteration count is masked to 16 bits before the cast to short.
    TElNSEC3Hash SourceHash = new TElNSEC3Hash(ADomainName, Hash.getName(), Hash.getSalt(), (short) (Hash.getIterations() & 0xffff));
    try {
      do {
        ZoneNSEC3Rec[0] = RecordSet.find(SourceHash.getDomain(), TSBDNSResourceType.dnsNextSecure3, 0);
        // Skips NSEC3 records whose algorithm byte is not 1 by searching again from the index
        // after each rejected match.
        while ((ZoneNSEC3Rec[0] >= 0) && !((((TElDNSNextSecure3Record) (RecordSet.getItem(ZoneNSEC3Rec[0]))).getAlgorithm() & 0xff) == 1)) {
          ZoneNSEC3Rec[0] = RecordSet.find(SourceHash.getDomain(), TSBDNSResourceType.dnsNextSecure3, ZoneNSEC3Rec[0] + 1);
        }
        if (ZoneNSEC3Rec[0] < 0) result = false;
        int i = findCoveringNSEC3(RecordSet, SourceHash, Hash);
        if (i >= 0) {
          NSEC3Rec[0] = i;
          result = true;
        }
        // With no matching record, the name loses its leftmost label and the search repeats. It
        // stops once the name equals Hash.getName() by sameText.
        if (ZoneNSEC3Rec[0] < 0) {
          if (!SBStrUtils.sameText(AName[0], Hash.getName())) {
            DomainNameLabels--;
            AName[0] = SBDNSSECUtils.extractLabels(AName[0], DomainNameLabels);
            SourceHash.setName(AName[0]);
          } else break;
        } else {
          // A match without a covering record clears both indices to -1, so the final result is
          // false.
          if (result == false) {
            ZoneNSEC3Rec[0] = -1;
            NSEC3Rec[0] = -1;
          }
          break;
        }
      } while (true);
    } finally {
      // freeAndNil takes a one-element array, and the cleared slot is copied back into the local
      // variable.
      Object[] os = {SourceHash};
      SBUtils.freeAndNil(os);
      SourceHash = (TElNSEC3Hash) os[0];
    }
    // Recomputed from the indices, so a result set inside the loop counts only if both indices
    // survive.
    result = ZoneNSEC3Rec[0] >= 0 && NSEC3Rec[0] >= 0;

    return result;
  }

  /**
   * Scans every NSEC3 record with algorithm 1 whose owner name sorts before the query's hashed
   * domain. It returns the first record whose next owner equals AFindValueHash's domain or sorts
   * after the query domain. If none fits, it returns the negative value from findAny that ends the
   * loop.
   */
  public static final int findCoveringNSEC3(TElDNSResourceRecordSet RecordSet, TElNSEC3Hash AQueryHash,
                                            TElNSEC3Hash AFindValueHash) {
    int result = 0;
    String NextOwnerName = "";
    for (result = RecordSet.findAny(TSBDNSResourceType.dnsNextSecure3, 0); result >= 0;
         result = RecordSet.findAny(TSBDNSResourceType.dnsNextSecure3, result + 1)) {
      TElDNSNextSecure3Record NextSecure3Rec = (TElDNSNextSecure3Record) (RecordSet.getItem(result));
      if (!((NextSecure3Rec.getAlgorithm() & 0xff) == 1)) continue;
      // The query hash is validated against each record's own salt and iteration count before its
      // domain is compared.
      AQueryHash.validate(NextSecure3Rec.getSalt(), (short) (NextSecure3Rec.getIterations() & 0xffff));
      if (!(SBDNSSECUtils.compareDomainNames(NextSecure3Rec.getName(), AQueryHash.getDomain()) < 0))
        continue;
      // Builds the next owner as a lowercase base32 label joined to AFindValueHash's name, e.g. a
      // label plus "." plus the zone.
      NextOwnerName = nsec3HashToDomainName(NextSecure3Rec.getNextOwnerName(), AFindValueHash.getName(), true);
      // the next owner name should match the find value hash domain or follow the query hash domain
      if (SBStrUtils.sameText(NextOwnerName, AFindValueHash.getDomain()) ||
              (SBDNSSECUtils.compareDomainNames(AQueryHash.getDomain(), NextOwnerName) < 0)) break;
    }
    return result;
  }

  /**
   * Wraps ADomainName in a temporary hash that shares AFindValueHash's parameters, and frees it
   * even when the search throws.
   */
  public static final int findCoveringNSEC3(TElDNSResourceRecordSet RecordSet, String ADomainName,
                                            TElNSEC3Hash AFindValueHash) {
    int result = 0;
    TElNSEC3Hash Hash = new TElNSEC3Hash(ADomainName, AFindValueHash.getName(), AFindValueHash.getSalt(), (short) (AFindValueHash.getIterations() & 0xffff));
    try {
      result = findCoveringNSEC3(RecordSet, Hash, AFindValueHash);
    } finally {
      Object[] os = {Hash};
      SBUtils.freeAndNil(os);
      Hash = (TElNSEC3Hash) os[0];
    }
    return result;
  }

  /**
   * Reads Android's net.dns1 to net.dns4 properties through reflection and appends each non-empty
   * value. Any failure, such as the class being absent, is swallowed, which can leave the list
   * partly filled.
   */
  public static final void getSystemNameServers(TElStringList AServers, boolean AQueryUsedFirst) {
    try {
      Class cls = Class.forName("android.os.SystemProperties");
      Method method = cls.getMethod("get", String.class);
      int idx = 0;
      String serverAddress = "";
      do {
        // The index is raised before use, so the keys run 1 to 4 and the loop ends after 4.
        idx++;
        // get server ip
        serverAddress = (String) method.invoke(null, ("net.dns" + SBStrUtils.intToStr(idx)));
        // check empty or null
        if ((!(serverAddress == null)) && (serverAddress.length() > 0)) {
          // add to the server list
          AServers.add(serverAddress);
        }
      } while (idx < 4);
    } catch (Throwable ee) {
    }
  }

  /**
   * Lowercases the name, converts it to DNS wire format, then applies SHA-1 over the buffer plus
   * the salt.
   */
  public static final byte[] hashNSEC3ToBuffer(String AName, byte[] ASalt, int AIterations) {
    byte[] result = null;

    final TSHA1Context SHA = new TSHA1Context();
    final TMessageDigest160 Dig = new TMessageDigest160();
    int SaltSize = 0;
    byte[] Buffer = new byte[0];
    String Domain = null;

    // wire format of the domain name: label lengths plus the terminating zero
    int L = (AName == null ? 0 : AName.length()) + 1;
    // Wire length is the text length plus the root byte, plus one more for the first label's
    // length byte. For example, "a.com" gives 5+1+1 = 7 bytes: 1 'a' 3 'com' 0. An empty name
    // gives 1.
    if (L > 1) L++;

    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[L], false, true);
    Domain = SBStrUtils.lowerCase(AName);
    byte[][] rf_ResultPtr = new byte[][]{Buffer};
    SBDNSSECUtils.writeDomainName(Domain, rf_ResultPtr, new int[]{0});
    Buffer = rf_ResultPtr[0];

    if (ASalt != null)
      SaltSize = ASalt.length;
    else
      SaltSize = 0;

    // The loop runs AIterations+1 times. The first pass hashes the name and salt, and each later
    // pass hashes the previous 20-byte digest and the salt. With a negative count, the wire-format
    // name is returned unhashed.
    if (AIterations >= 0) {
      int i = -1;
      do {
        i++;
        SBSHA.initializeSHA1(SHA);
        if (L > 0) SBSHA.hashSHA1(SHA, Buffer, 0, L);
        if (SaltSize > 0) SBSHA.hashSHA1(SHA, ASalt, 0, SaltSize);
        SBSHA.finalizeSHA1(SHA).fpcDeepCopy(Dig);
        Buffer = SBUtils.digestToByteArray160(Dig);
        if (Buffer != null)
          L = Buffer.length;
        else
          L = 0;
      } while (AIterations > i);
    }
    result = Buffer;
    return result;
  }

  public static final String hashNSEC3ToString(String AName, byte[] ASalt, int AIterations,
                                               boolean AUseLowerCase) {
    String result;
    result = nsec3HashToString(hashNSEC3ToBuffer(AName, ASalt, AIterations), AUseLowerCase);
    return result;
  }

  /**
   * Bogus outranks insecure, which outranks indeterminate. Only when neither input is one of these
   * three is the result secure, so secure with insecure gives insecure.
   */
  public static final byte muxStatus(byte AStatus0, byte AStatus1) {
    byte result = 0;
    int A = 0, B = 0, C = 0;
    A = AStatus0 & 0xff;
    B = AStatus1 & 0xff;
    if ((A == SBDNSSECTypes.dnsBogus) || (B == SBDNSSECTypes.dnsBogus))
      C = SBDNSSECTypes.dnsBogus;
    else if ((A == SBDNSSECTypes.dnsInsecure) || (B == SBDNSSECTypes.dnsInsecure))
      C = SBDNSSECTypes.dnsInsecure;
    else if ((A == SBDNSSECTypes.dnsIndeterminate) || (B == SBDNSSECTypes.dnsIndeterminate))
      C = SBDNSSECTypes.dnsIndeterminate;
    else
      C = SBDNSSECTypes.dnsSecure;

    result = (byte) C;
    return result;
  }

  public static final String nsec3HashToDomainName(byte[] AHash, String ADomainName,
                                                   boolean AUseLowerCase) {
    String result = "";
    String domain = "";
    domain = nsec3HashToString(AHash, AUseLowerCase);
    // A null or empty domain returns the bare hash label with no trailing dot.
    if ((ADomainName == null ? 0 : ADomainName.length()) > 0)
      result = domain + "." + ADomainName;
    else
      result = domain;
    return result;
  }

  public static final String nsec3HashToString(byte[] AHash, boolean AUseLowerCase) {
    String result = "";
    result = SBUtils.stringOfBytes(SBEncoding.base32EncodeBuffer(AHash, true));
    if (AUseLowerCase)
      result = SBStrUtils.lowerCase(result);

    return result;
  }

  /**
   * Hoare-style partition over list indices with a comparer that reads elements by index, so the
   * pivot is tracked by position. The method recurses on the left part and loops on the right to
   * limit stack depth.
   */
  public static final void quickSort(final TElStringList list, int L, int R, final TStringListComparer comparer) {
    int I, J, P;
    while (true) {
      I = L;
      J = R;
      // The unsigned shift keeps the midpoint non-negative even if L+R overflows int.
      P = (L + R) >>> 1;
      do {
        while (comparer.invoke(list, I, P) < 0) I++;
        while (comparer.invoke(list, J, P) > 0) J--;
        if (I <= J) {
          if (I != J) {
            list.exchange(I, J);
          }
          // When the pivot element is swapped, P follows it to its new index. Otherwise later
          // comparisons would read the wrong element.
          if (I == P) P = J;
          else if (J == P) P = I;
          I++;
          J--;
        }
      } while (I <= J);
      if (J > L) quickSort(list, L, J, comparer);
      if (I < R) L = I;
      else break;
    }
  }

  public static final void sortStringListInD4(final TElStringList list, final TStringListComparer comparer) {
    if (list.getCount() > 1) quickSort(list, 0, list.getCount() - 1, comparer);
  }

  // verification codes are returned as unsigned 16-bit values
  public static final int statusToVCode(byte AStatus) {
    int result = 0;
    int VCode = AStatus & 0xff;
    // Insecure, indeterminate and bogus map to codes masked to 16 bits, and secure maps to
    // SB_DNS_VERIFY_SUCCESS unmasked. Any other byte throws EElDNSSECError with its unsigned
    // value.
    switch (AStatus & 0xff) {
      case SBDNSSECTypes.dnsInsecure:
        result = SBDNSSECConsts.SB_DNS_VERIFY_INSECURE & 0xffff;
        break;
      case SBDNSSECTypes.dnsIndeterminate:
        result = SBDNSSECConsts.SB_DNS_VERIFY_INDETERMINATE & 0xffff;
        break;
      case SBDNSSECTypes.dnsBogus:
        result = SBDNSSECConsts.SB_DNS_VERIFY_BOGUS & 0xffff;
        break;
      case SBDNSSECTypes.dnsSecure:
        result = SBDNSSECConsts.SB_DNS_VERIFY_SUCCESS;
        break;
      default:
        throw new EElDNSSECError(SBStrUtils.format(SBDNSSECConsts.SDNSErrorInvalidSecurityStatus, new Object[]{VCode}));
    }
    return result;
  }

  public static final byte vCodeToStatus(int AVCode) {
    byte result = 0;
    // The case labels are masked the same way statusToVCode masks its results, so codes from there
    // map back. Unknown codes throw.
    switch (AVCode) {
      case SBDNSSECConsts.SB_DNS_VERIFY_SUCCESS:
        result = SBDNSSECTypes.dnsSecure;
        break;
      case SBDNSSECConsts.SB_DNS_VERIFY_INSECURE & 0xffff:
        result = SBDNSSECTypes.dnsInsecure;
        break;
      case SBDNSSECConsts.SB_DNS_VERIFY_INDETERMINATE & 0xffff:
        result = SBDNSSECTypes.dnsIndeterminate;
        break;
      case SBDNSSECConsts.SB_DNS_VERIFY_BOGUS & 0xffff:
        result = SBDNSSECTypes.dnsBogus;
        break;
      default:
        throw new EElDNSSECError(SBStrUtils.format(SBDNSSECConsts.SDNSErrorInvalidVerificationCode, new Object[]{AVCode}));
    }
    return result;
  }
}
