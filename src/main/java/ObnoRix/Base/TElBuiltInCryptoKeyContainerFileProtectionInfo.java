package ObnoRix.Base;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protection of a key container file element. FProtType: 0 none, 1 the inherited (default)
 * protection, 2 password. A password protection derives a master key from the password through
 * its S2K (PBKDF2) parameters; each protected element then gets its own key, IV and MAC key from
 * the master key and the element's salt, and its content is encrypted (AES-CBC) and authenticated
 * (HMAC) with them. The work is handed on to javax.crypto.
 */
public class TElBuiltInCryptoKeyContainerFileProtectionInfo extends TSBBaseObject
{
  public int FProtType;
  public TElBuiltInCryptoKeyContainerFileEncapsulatedElement FOwnerElement;
  public TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
  public String FPasswordHint = "";
  protected TElCustomCryptoProvider FCryptoProvider;
  protected TElBuiltInCryptoKeyContainerFile FOwner;
  protected int FEncAlgorithm;
  protected int FMacAlgorithm;
  protected TElBuiltInCryptoKeyContainerFileProtectionS2KParams FS2KParams = new TElBuiltInCryptoKeyContainerFileProtectionS2KParams();
  /** Digest of the master key, kept to tell a right password from a wrong one. */
  protected byte[] FKeyCheck = new byte[0];
  /** The master key while the protection is unlocked; null while it is locked. */
  protected byte[] FMasterKey;

  public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
  {
    this(provider, owner, null);
  }

  public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner, TElBuiltInCryptoKeyContainerFileProtectionInfo inherited)
  {
    FCryptoProvider = provider;
    FOwner = owner;
    FInheritedProtection = inherited;
    reset();
  }

  public int getProtType()
  {
    return FProtType;
  }

  public int getEncAlgorithm()
  {
    return FEncAlgorithm;
  }

  public int getMacAlgorithm()
  {
    return FMacAlgorithm;
  }

  public String getPasswordHint()
  {
    return FPasswordHint;
  }

  public final void reset()
  {
    FProtType = 0;
    FEncAlgorithm = 0;
    FMacAlgorithm = 0;
    FS2KParams.reset();
    FKeyCheck = new byte[0];
    FMasterKey = null;
    FPasswordHint = "";
  }

  public final void initNull()
  {
    reset();
  }

  /** Password protection: S2K (PBE) algorithm, content cipher and the hash of the MAC and PRF. */
  public final void initPassword(int s2kAlgorithm, int encAlgorithm, int macAlgorithm)
  {
    reset();
    keyLength(encAlgorithm);
    hmacName(macAlgorithm);
    FProtType = 2;
    FEncAlgorithm = encAlgorithm;
    FMacAlgorithm = macAlgorithm;
    FS2KParams.init(s2kAlgorithm, SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE, SBCryptoProvBuiltIn.SB_DEF_ITERATION_COUNT, hmacAlgorithm(macAlgorithm));
  }

  public final void assign(TElBuiltInCryptoKeyContainerFileProtectionInfo source)
  {
    FProtType = source.FProtType;
    FEncAlgorithm = source.FEncAlgorithm;
    FMacAlgorithm = source.FMacAlgorithm;
    FS2KParams.assign(source.FS2KParams);
    FKeyCheck = SBUtils.cloneArray(source.FKeyCheck);
    FMasterKey = source.FMasterKey == null ? null : SBUtils.cloneArray(source.FMasterKey);
    FPasswordHint = source.FPasswordHint;
    if (source.FInheritedProtection != null && source.FInheritedProtection != this)
      FInheritedProtection = source.FInheritedProtection;
  }

  /**
   * Takes the settings of source. Its password comes along when it has one; otherwise a full
   * init drops this protection's password (the next protect asks for one) and a declaration
   * keeps it.
   */
  public final void init(TElBuiltInCryptoKeyContainerFileProtectionInfo source, boolean declareOnly)
  {
    if (source == this)
      return;
    byte[] check = FKeyCheck;
    byte[] master = FMasterKey;
    String hint = FPasswordHint;
    assign(source);
    if (!source.isLocked() && declareOnly && FProtType == 2)
    {
      FKeyCheck = check;
      FMasterKey = master;
      FPasswordHint = hint;
    }
  }

  public final boolean isNull()
  {
    if (FProtType == 1)
      return FInheritedProtection == null || FInheritedProtection.isNull();
    return FProtType == 0;
  }

  /** A password protection is locked once a password has been set for it. */
  public final boolean isLocked()
  {
    if (FProtType == 1)
      return FInheritedProtection != null && FInheritedProtection.isLocked();
    return FProtType == 2 && (FKeyCheck == null ? 0 : FKeyCheck.length) > 0;
  }

  public final boolean isUnlocked()
  {
    if (FProtType == 1)
      return FInheritedProtection != null && FInheritedProtection.isUnlocked();
    return FProtType == 0 || FMasterKey != null;
  }

  /** Sets the password (and its hint); the protection stays unlocked with it. */
  public final void lock(String password, String hint)
  {
    if (FProtType == 1 && FInheritedProtection != null)
    {
      FInheritedProtection.lock(password, hint);
      return;
    }
    if (FProtType != 2)
      throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
    FS2KParams.regenerateSalt();
    FMasterKey = deriveMasterKey(password);
    FKeyCheck = keyCheck(FMasterKey);
    FPasswordHint = hint == null ? "" : hint;
  }

  /** Forgets the master key; the password is asked for again on the next unlock. */
  public final void relock()
  {
    FMasterKey = null;
  }

  /**
   * Asks the container's handlers for the password: a new one when none is set yet, else the
   * password to unlock with, as long as the handler offers another attempt.
   */
  public final void unlock()
  {
    if (FProtType == 1)
    {
      if (FInheritedProtection != null)
        FInheritedProtection.unlock();
      return;
    }
    if (FProtType != 2 || isUnlocked() || FOwner == null)
      return;
    TSBString password = new TSBString();
    if (!isLocked())
    {
      TSBString hint = new TSBString();
      if (FOwner.requestProtectionPassword(FOwnerElement, this, password, hint))
        lock(TSBString.assign(password), TSBString.assign(hint));
      return;
    }
    while (FOwner.requestUnprotectionPassword(FOwnerElement, this, password))
    {
      unlock(TSBString.assign(password));
      if (isUnlocked() || !FOwner.requestAnotherUnprotectionAttempt(FOwnerElement, this))
        break;
    }
  }

  /** Unlocks with the given password; a wrong password leaves the protection locked. */
  public final void unlock(String pin)
  {
    if (FProtType == 1)
    {
      if (FInheritedProtection != null)
        FInheritedProtection.unlock(pin);
      return;
    }
    if (FProtType != 2)
      return;
    if (!isLocked())
    {
      lock(pin, "");
      return;
    }
    byte[] master = deriveMasterKey(pin);
    if (MessageDigest.isEqual(keyCheck(master), FKeyCheck))
      FMasterKey = master;
  }

  /** The element key, IV and MAC key for the given salt. */
  public final void getKey(byte[] salt, byte[][] key, byte[][] iv, byte[][] mac)
  {
    if (FProtType == 1 && FInheritedProtection != null)
    {
      FInheritedProtection.getKey(salt, key, iv, mac);
      return;
    }
    if (FMasterKey == null)
      throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
    key[0] = expand(salt, (byte) 1, keyLength(FEncAlgorithm));
    iv[0] = expand(salt, (byte) 2, 16);
    mac[0] = expand(salt, (byte) 3, macLength());
  }

  /** The content encrypted, followed by the HMAC of the ciphertext. */
  public final byte[] encryptContent(byte[] data, byte[] key, byte[] iv, byte[] mac)
  {
    if (FProtType == 1 && FInheritedProtection != null)
      return FInheritedProtection.encryptContent(data, key, iv, mac);
    try
    {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      byte[] encrypted = cipher.doFinal(data == null ? new byte[0] : data);
      byte[] tag = hmac(mac, encrypted);
      return SBUtils.sbConcatArrays(encrypted, tag);
    }
    catch (GeneralSecurityException e)
    {
      throw new EElBuiltInCryptoKeyContainerFileError(88134, "Element protection failed");
    }
  }

  /** Checks the HMAC and decrypts; damaged data or a wrong key fails as an unprotection error. */
  public final byte[] decryptContent(byte[] data, byte[] key, byte[] iv, byte[] mac)
  {
    if (FProtType == 1 && FInheritedProtection != null)
      return FInheritedProtection.decryptContent(data, key, iv, mac);
    int tagLen = macLength();
    int len = data == null ? 0 : data.length;
    if (len < tagLen)
      throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
    byte[] encrypted = SBUtils.cloneArray(data, 0, len - tagLen);
    byte[] tag = SBUtils.cloneArray(data, len - tagLen, tagLen);
    if (!MessageDigest.isEqual(hmac(mac, encrypted), tag))
      throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
    try
    {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return cipher.doFinal(encrypted);
    }
    catch (GeneralSecurityException e)
    {
      throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
    }
  }

  /**
   * SEQUENCE { INTEGER type, and for a password: INTEGER cipher, INTEGER hash, S2K algorithm
   * identifier, OCTET STRING password check, OCTET STRING hint (UTF-8) }.
   */
  public final void saveToTag(TElASN1ConstrainedTag tag)
  {
    tag.clear();
    tag.setTagId((byte) 0x30);
    writeInteger(tag, FProtType);
    if (FProtType == 2)
    {
      writeInteger(tag, FEncAlgorithm);
      writeInteger(tag, FMacAlgorithm);
      TElASN1ConstrainedTag s2k = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
      FS2KParams.saveS2KParams(s2k);
      writeOctets(tag, FKeyCheck);
      writeOctets(tag, FPasswordHint.getBytes(StandardCharsets.UTF_8));
    }
  }

  public final void loadFromTag(TElASN1ConstrainedTag tag, TElBuiltInCryptoKeyContainerFileProtectionInfo inherited)
  {
    reset();
    if (inherited != this)
      FInheritedProtection = inherited;
    if ((tag.getTagId() & 0xff) != 0x30 || tag.getCount() < 1 || !tag.getField(0).checkType((byte) 0x02, false))
      throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
    int type = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) tag.getField(0));
    if (type == 0 || type == 1)
    {
      FProtType = type;
      return;
    }
    if (type != 2)
      throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
    if (tag.getCount() != 6 || !tag.getField(1).checkType((byte) 0x02, false) || !tag.getField(2).checkType((byte) 0x02, false)
        || !tag.getField(3).getIsConstrained() || !tag.getField(4).checkType((byte) 0x04, false) || !tag.getField(5).checkType((byte) 0x04, false))
      throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
    FEncAlgorithm = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) tag.getField(1));
    FMacAlgorithm = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) tag.getField(2));
    FS2KParams.loadS2KParams((TElASN1ConstrainedTag) tag.getField(3));
    FKeyCheck = ((TElASN1SimpleTag) tag.getField(4)).getContent();
    byte[] hint = ((TElASN1SimpleTag) tag.getField(5)).getContent();
    FPasswordHint = new String(hint == null ? new byte[0] : hint, StandardCharsets.UTF_8);
    FProtType = 2;
  }

  private static void writeInteger(TElASN1ConstrainedTag tag, int value)
  {
    TElASN1SimpleTag field = (TElASN1SimpleTag) tag.getField(tag.addField(false));
    field.setTagId((byte) 0x02);
    SBASN1Tree.asn1WriteInteger(field, value);
  }

  private static void writeOctets(TElASN1ConstrainedTag tag, byte[] value)
  {
    TElASN1SimpleTag field = (TElASN1SimpleTag) tag.getField(tag.addField(false));
    field.setTagId((byte) 0x04);
    field.setContent(value);
  }

  private byte[] deriveMasterKey(String password)
  {
    int bits = (keyLength(FEncAlgorithm) + 16 + macLength()) * 8;
    int rounds = FS2KParams.getS2KIterationCount() > 0 ? FS2KParams.getS2KIterationCount() : SBCryptoProvBuiltIn.SB_DEF_ITERATION_COUNT;
    try
    {
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2With" + hmacName(FMacAlgorithm));
      PBEKeySpec spec = new PBEKeySpec((password == null ? "" : password).toCharArray(), FS2KParams.getS2KSalt(), rounds, bits);
      return factory.generateSecret(spec).getEncoded();
    }
    catch (GeneralSecurityException e)
    {
      throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
    }
  }

  private byte[] keyCheck(byte[] master)
  {
    return hmac(master, "key check".getBytes(StandardCharsets.US_ASCII));
  }

  private byte[] expand(byte[] salt, byte label, int length)
  {
    byte[] input = SBUtils.sbConcatArrays(salt == null ? new byte[0] : salt, new byte[] { label });
    byte[] block = hmac(FMasterKey, input);
    byte[] out = new byte[length];
    int pos = 0;
    byte counter = 0;
    while (pos < length)
    {
      int n = Math.min(block.length, length - pos);
      System.arraycopy(block, 0, out, pos, n);
      pos += n;
      counter++;
      block = hmac(FMasterKey, SBUtils.sbConcatArrays(block, new byte[] { counter }));
    }
    return out;
  }

  private byte[] hmac(byte[] key, byte[] data)
  {
    try
    {
      String name = hmacName(FMacAlgorithm);
      Mac mac = Mac.getInstance(name);
      mac.init(new SecretKeySpec(key, name));
      return mac.doFinal(data);
    }
    catch (GeneralSecurityException | IllegalArgumentException e)
    {
      throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
    }
  }

  private int macLength()
  {
    switch (FMacAlgorithm)
    {
      case 28929: return 20;
      case 28933: return 48;
      case 28934: return 64;
      default: return 32;
    }
  }

  private static String hmacName(int hashAlgorithm)
  {
    switch (hashAlgorithm)
    {
      case 28929: return "HmacSHA1";
      case 28932: return "HmacSHA256";
      case 28933: return "HmacSHA384";
      case 28934: return "HmacSHA512";
      default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
    }
  }

  private static int hmacAlgorithm(int hashAlgorithm)
  {
    switch (hashAlgorithm)
    {
      case 28929: return 29441;
      case 28932: return 29443;
      case 28933: return 29444;
      default: return 29445;
    }
  }

  private static int keyLength(int encAlgorithm)
  {
    switch (encAlgorithm)
    {
      case 28677: return 16;
      case 28678: return 24;
      case 28679: return 32;
      default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
    }
  }

  public TElBuiltInCryptoKeyContainerFileProtectionInfo()
  {
  }
}
