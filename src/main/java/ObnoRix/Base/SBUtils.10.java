package ObnoRix.Base;

import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils {
  static byte[] Constant7;
  public static ReentrantReadWriteLock GlobalLockCS;
  static ReentrantReadWriteLock GlobalObjectListCS;
  static byte[] keyMarker;
  public static boolean NullizeArraysOnRelease;
  public static ArrayList GlobalObjectList;
  static String RSAModulus;
  static String RSAPublicExponent;

  public static final boolean processKey(String Key, String[] Owner, String[] OwnerID, byte[][] ProductCode, byte[][] VersionCode, byte[][] RegistrationID, byte[][] PurchaseCode, EnumSet<TSBLicenseType>  TrialPackages, EnumSet<TSBLicenseType>  OpenPackages, Date[] KeyStart, Date[] KeyExpiration, boolean[] TimeStampProvided) {
    SBUtilsPackageSets packageSets = new SBUtilsPackageSets();
    TLInt Modulus, pubExp, Msg, Sig;
    int sigLen = 0;
    byte[] sigData = new byte[0];
    TSBMathProgressFunc tmpProgressFunc;
    byte[] tmpKeyData = new byte[0];
    int morTokCount = 0;
    boolean res = false;
    byte[] bMorTok;
    int posSplit;
    byte[] dgst = new byte[0];
    byte[] kd;
    int crcTag;
    int datptr;
    // result 0 is OK
    // 2 is wrong key
    int result;
    TMessageDigest256 digest = new TMessageDigest256();

    boolean ProductCodeCheck;
    byte[] standardPrefix;
    byte[] extendedPrefix;

    ProductCodeCheck = false;
    packageSets.OpenPackages = OpenPackages;
    packageSets.TrialPackages = TrialPackages;

    standardPrefix = getByteArrayFromDWordLE(3836582);
    extendedPrefix = getByteArrayFromDWordLE(794983593);

    // These outputs are reset before any check, so an early false return leaves them empty or
    // zero-dated. Fields filled later may hold partial data on a false return.
    ProductCode[0] = new byte[0];
    VersionCode[0] = new byte[0];
    RegistrationID[0] = new byte[0];
    PurchaseCode[0] = new byte[0];
    Owner[0] = "";
    // The caller's sets are cleared in place, so they are empty unless the package bytes add
    // entries.
    system.fpc_enumset_copy(EnumSet.noneOf(TSBLicenseType.class), packageSets.TrialPackages);
    system.fpc_enumset_copy(EnumSet.noneOf(TSBLicenseType.class), packageSets.OpenPackages);
    KeyStart[0] = dateTimeFromOADate(0.0);
    KeyExpiration[0] = dateTimeFromOADate(0.0);

    Key = processKeyTrimSpaces(packageSets, Key);
    // The trimmed key must be exactly 512 characters. The length check runs before the revocation
    // lookup and before any big-number work.
    if ((Key == null ? 0 : Key.length()) != 512) {
      return false;
    }

    if (SBRevokedKeys.isKeyRevoked(Key)) {
      return false;
    }

    TLInt[] tempIntParam = new TLInt[1];
    SBMath.lCreate(tempIntParam);
    Modulus = tempIntParam[0];
    TLInt[] tempIntParam2 = new TLInt[1];
    SBMath.lCreate(tempIntParam2);
    pubExp = tempIntParam2[0];
    TLInt[] tempIntParam3 = new TLInt[1];
    SBMath.lCreate(tempIntParam3);
    Msg = tempIntParam3[0];
    TLInt[] tempIntParam4 = new TLInt[1];
    SBMath.lCreate(tempIntParam4);
    Sig = tempIntParam4[0];
    try {
      TLInt[] tempIntParam5 = new TLInt[1];
      tempIntParam5[0] = Modulus;
      SBMath.lInit(tempIntParam5, RSAModulus);
      Modulus = tempIntParam5[0];
      TLInt[] tempIntParam6 = new TLInt[1];
      tempIntParam6[0] = pubExp;
      SBMath.lInit(tempIntParam6, RSAPublicExponent);
      pubExp = tempIntParam6[0];
      TLInt[] tempIntParam7 = new TLInt[1];
      tempIntParam7[0] = Msg;
      SBMath.lInit(tempIntParam7, Key);
      Msg = tempIntParam7[0];
      TLInt[] tempIntParam8 = new TLInt[1];
      tempIntParam8[0] = Sig;
      tmpProgressFunc = new TSBMathProgressFunc();
      // This raises the key to the public exponent modulo the modulus. The recovered block is what
      // the checks below parse.
      SBMath.lmModPower(Msg, pubExp, Modulus, tempIntParam8, tmpProgressFunc, null, false);
      Sig = tempIntParam8[0];
      // The buffer size is Length times 4, so a Length of 64 gives 256 bytes.
      sigLen = Sig.Length << 2;
      tmpKeyData = (byte[])system.fpc_setlength_dynarr_generic(sigData, new byte[sigLen], false, true);
      byte[][] tempArrayParam = new byte[1][];
      system.fpc_initialize_array_dynarr(tempArrayParam, 0);
      tempArrayParam[0] = tmpKeyData;
      int[] tempIntParam9 = new int[1];
      tempIntParam9[0] = sigLen;
      lIntToPointer(Sig, tempArrayParam, tempIntParam9);
      tmpKeyData = tempArrayParam[0];
      sigLen = tempIntParam9[0];
      // The recovered block must be exactly 256 bytes with byte 0 zero. Bytes 1 to 4 must match
      // one of the two prefixes, and only the second prefix turns on ProductCodeCheck.
      if (sigLen != 256) {
        result = 2;
      } else if (((tmpKeyData[0] & 0xff) & 0xff) != 0) {
        result = 2;
      } else if (compareMem(tmpKeyData, 1, standardPrefix, 0, 4)) {
        result = 0;
        ProductCodeCheck = false;
      } else if (compareMem(tmpKeyData, 1, extendedPrefix, 0, 4)) {
        result = 0;
        ProductCodeCheck = true;
      } else {
        result = 2;
      }
    } finally {
      // The big integers are destroyed even when parsing throws. tmpKeyData is a separate array
      // and stays usable after this.
      SBMath.lDestroy(new TLInt[] {Modulus});
      SBMath.lDestroy(new TLInt[] {pubExp});
      SBMath.lDestroy(new TLInt[] {Msg});
      SBMath.lDestroy(new TLInt[] {Sig});
    }
    if (result != 0) {
      return false;
    }
    // Byte 5 is the length of the owner field that starts at byte 6. Anything over 128 is
    // rejected.
    morTokCount = ((tmpKeyData[5] & 0xff) & 0xff);
    if (morTokCount > 128) {
      return false;
    }

    bMorTok = (byte[])system.fpc_setlength_dynarr_generic(sigData, new byte[morTokCount], false, true);
    sbMove(tmpKeyData, 6, bMorTok, 0, bMorTok == null ? 0 : bMorTok.length);
    posSplit = SBStrUtils.sbPos((byte)0,bMorTok);

    // Without a zero byte, the whole field is the owner and the owner ID is empty. With one, only
    // the first zero byte splits the field.
    if (posSplit < 0) {
      Owner[0] = SBStrUtils.utf8ToStr(bMorTok);
      OwnerID[0] = "";
    } else {
      Owner[0] = SBStrUtils.utf8ToStr(cloneArray(bMorTok,0,posSplit));
      OwnerID[0] = SBStrUtils.utf8ToStr(cloneArray(bMorTok,posSplit + 1,(bMorTok == null ? 0 : bMorTok.length) - posSplit - 1));
    }

    // The mask digest covers bytes 0 up to the end of the owner field. With an owner length of 10,
    // bytes 0 to 15 are hashed.
    datptr = 6 + morTokCount;
    SBSHA2.hashSHA256(tmpKeyData,0,datptr).fpcDeepCopy(digest);
    dgst = digestToByteArray256(digest);

    // The fixed fields are 4 + 4 + 37 + 25 = 70 bytes and are read in this order.
    ProductCode[0] = (byte[])system.fpc_setlength_dynarr_generic(ProductCode[0], new byte[4], false, true);
    sbMove(tmpKeyData, datptr, ProductCode[0], 0, 4);
    datptr += 4;

    VersionCode[0] = (byte[])system.fpc_setlength_dynarr_generic(VersionCode[0], new byte[4], false, true);
    sbMove(tmpKeyData, datptr, VersionCode[0], 0, 4);
    datptr += 4;

    RegistrationID[0] = (byte[])system.fpc_setlength_dynarr_generic(RegistrationID[0], new byte[37], false, true);
    sbMove(tmpKeyData, datptr, RegistrationID[0], 0, 37);
    datptr += 37;

    PurchaseCode[0] = (byte[])system.fpc_setlength_dynarr_generic(PurchaseCode[0], new byte[25], false, true);
    sbMove(tmpKeyData, datptr, PurchaseCode[0], 0, 25);
    datptr += 25;

    // This is the count of package bytes. The cap of 20 keeps every mask index inside the 32-byte
    // digest.
    morTokCount = ((tmpKeyData[datptr] & 0xff) & 0xff);
    datptr += 1;

    if (morTokCount > 20)
      return false;
    bMorTok = (byte[])system.fpc_setlength_dynarr_generic(sigData, new byte[morTokCount], false, true);

    sbMove(tmpKeyData, datptr, bMorTok, 0, morTokCount);
    datptr += morTokCount;

    // The tag is stored big-endian. It is compared with the upper 16 bits of the CRC32, so the CRC
    // must be taken after unmasking.
    crcTag = ((tmpKeyData[datptr] & 0xff) & 0xff) << 8;
    crcTag |= (tmpKeyData[datptr + 1] & 0xff) & 0xff;
    datptr += 2;

    // the package bytes are masked with the digest of the preceding key data
    for (int tmpStringForSwitch = 0, tmpStringForSwitch_end = morTokCount - 1; tmpStringForSwitch <=tmpStringForSwitch_end; tmpStringForSwitch++) {
      bMorTok[tmpStringForSwitch] = (byte)((((bMorTok[tmpStringForSwitch] & 0xff) & 0xff) ^ (int)((dgst[tmpStringForSwitch] & 0xff) & 0xff)) & 0xff);
    }

    if (crcTag != (SBCRC.crc32(bMorTok, 0, bMorTok == null ? 0 : bMorTok.length) & 0xFFFF0000)>>> 16)
      return false;

    // Each byte describes a pair of license types. Counts of 7, 10, 13, 14, 17 and 18 each unlock
    // more pairs, and bytes past the 18th are ignored.
    if (morTokCount >= 7) {
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[0] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltPKI, TSBLicenseType.ltPGP);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[1] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSSLC, TSBLicenseType.ltSSLS);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[2] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSSHC, TSBLicenseType.ltSSHS);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[3] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSFTP, TSBLicenseType.ltSFTPS);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[4] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltPDF, TSBLicenseType.ltXML);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[5] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltFTPSC, TSBLicenseType.ltHTTPC);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[6] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltMIME, TSBLicenseType.ltBizTalk);

      if (morTokCount >= 10) {
        processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[7] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltMSSQL, TSBLicenseType.ltWWF);
        processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[8] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltTransports, TSBLicenseType.ltDataSecurity);
        processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[9] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltBusinessServersOnly, TSBLicenseType.ltZIP);

        if (morTokCount >= 13) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[10] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltDummy1, TSBLicenseType.ltEDI);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[11] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltOffice, TSBLicenseType.ltCloud);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[12] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltXMPP, TSBLicenseType.ltDummy2);
        }

        if (morTokCount >= 14) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[13] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltFTPSS, TSBLicenseType.ltEmpty);
        }

        if (morTokCount >= 17) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[14] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltHTTPS, TSBLicenseType.ltWebDAVCli);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[15] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltDC, TSBLicenseType.ltMail);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[16] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltWebDAVSrv, TSBLicenseType.ltLDAP);
        }

        if (morTokCount >= 18) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[17] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSAML, TSBLicenseType.ltEmpty);
        }
      }
    }
    // keys with the second prefix must carry both dummy flags, which are then cleared
    if (ProductCodeCheck) {
      if (!(packageSets.OpenPackages.contains(TSBLicenseType.ltDummy1))) {
      return res;
      }
      if (!(packageSets.TrialPackages.contains(TSBLicenseType.ltDummy2))) {
       return res;
      }

      // The changed set is copied back into the caller's sets, because packageSets holds the
      // caller's EnumSet objects.
      EnumSet set =  packageSets.OpenPackages.clone();
      set.removeAll(EnumSet.of(TSBLicenseType.ltDummy1));
      system.fpc_enumset_copy(set, packageSets.OpenPackages);

      EnumSet set2 =  packageSets.TrialPackages.clone();
      set2.removeAll(EnumSet.of(TSBLicenseType.ltDummy2));
      system.fpc_enumset_copy(set2, packageSets.TrialPackages);
    }

    // Two 8-byte timestamps come first, then one flag byte where any nonzero value means a
    // timestamp was given.
    KeyStart[0] = processKeyDecodeTimestamp(packageSets, cloneArray(tmpKeyData, datptr, 8));
    datptr += 8;

    KeyExpiration[0] = processKeyDecodeTimestamp(packageSets, cloneArray(tmpKeyData, datptr, 8));
    datptr += 8;

    if (((tmpKeyData[datptr] & 0xff) & 0xff) == 0) {
      TimeStampProvided[0] = false;
    } else {
      TimeStampProvided[0] = true;
    }
    datptr += 1;

    kd = tmpKeyData;
    // The 5-byte marker must follow the flag. After it come 4 bytes that must equal the start of
    // SHA-256 over everything up to and including the marker.
    if (compareMem(kd, datptr, keyMarker, 0, 5)) {
      datptr += 5;
    } else {
      return false;
    }

    SBSHA2.hashSHA256(tmpKeyData, 0, datptr).fpcDeepCopy(digest);
    if (!compareMem(kd, datptr, digestToByteArray256(digest), 0, 4)) {
      return false;
    }

    byte[] keyBytes = SBStrUtils.strToUTF8(Key);
    // Constant7 is only set on success, to the SHA-256 of the trimmed key's UTF-8 bytes.
    Constant7 = digestToByteArray256(SBSHA2.hashSHA256(keyBytes, 0, keyBytes == null ? 0 : keyBytes.length));
    return true;
  }

  public static final void raiseInvalidDateTokenError(String token) throws Exception {
    throw new Exception(SBStrUtils.format("Invalid date token (%s)",new Object[] {token}));
  }

  public static final void raiseInvalidTimeTokenError(String token) throws Exception {
    throw new Exception(SBStrUtils.format("Invalid time token (%s)",new Object[] {token}));
  }

  public static final void recordEntryInGlobalLog(TSBGlobalLoggerLevel level, String comp, String entry) {
    getDefaultGlobalLogger().logEntry(level, comp, entry);
  }

  public static final void registerGlobalObject(Object obj) {
    // The list is initialized before locking. The write lock covers both the lookup and the add,
    // so an object is never listed twice.
    initGlobalObjectList();
    GlobalObjectListCS.writeLock().lock();
    try {
      if (GlobalObjectList.indexOf(obj) < 0) {
        GlobalObjectList.add_2(obj);
      }
    } finally {
      GlobalObjectListCS.writeLock().unlock();
    }
  }

  public static final void releaseArray(byte[][] a) {
    // The reference is only swapped for an empty array when the flag is set and the array is
    // non-empty. The old contents are not overwritten.
    if ((((a[0]) == null ? 0 : (a[0]).length) != 0) && NullizeArraysOnRelease) {
      a[0] = new byte[0];
    }
  }

  public static final void releaseArrays(byte[][] a1, byte[][] a2) {
    byte[][] tempArrayParam = new byte[1][];
    system.fpc_initialize_array_dynarr(tempArrayParam, 0);
    tempArrayParam[0] = a1[0];
    releaseArray(tempArrayParam);
    a1[0] = tempArrayParam[0];

    byte[][] tempArrayParam2 = new byte[1][];
    system.fpc_initialize_array_dynarr(tempArrayParam2, 0);
    tempArrayParam2[0] = a2[0];
    releaseArray(tempArrayParam2);
    a2[0] = tempArrayParam2[0];
  }

  public static final void releaseGlobalLock() {
    if (GlobalLockCS != null) {
      // This releases the write lock, which the calling thread must hold, or
      // ReentrantReadWriteLock throws IllegalMonitorStateException.
      GlobalLockCS.writeLock().unlock();
    }
  }

  public static final void releaseString(AnsistringClass[] s) {
    s[0] = null;
  }

  public static final boolean rfc822TimeStringToUniversalTime(String tm, Date[] dt) {
    Date[] tempDateParam = new Date[1];
    tempDateParam[0] = dt[0];
    boolean result = parseRFC822TimeString(tm, tempDateParam)    ;
    dt[0] = tempDateParam[0];
    if (result) {
      // The UTC offset is only applied when parsing succeeded. On failure, dt holds whatever the
      // parser left.
      dt[0] = getUTCOffsetDateTime(dt[0]).substractFrom(dt[0]);
    }
    return result;
  }

}
