/*
 * Holds one SRP login record: a username plus the prime, generator, random salt and password
 * verifier. A record is filled in one of two ways. The generate overloads set the group parameters
 * and then call generateVerifier. The load overloads take finished values. save writes the five
 * values as one tab-separated line, and load(String) reads them back in that same order; Destroy
 * releases the four byte arrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElSRPCredential extends TSBBaseObject 
{
  static char loadTab;
  /**
   * Both separators are the tab character, because saveTab's initializer also assigns loadTab, so
   * save and load split on the same character.
   */
  static char saveTab = loadTab = (char)9;
  protected String FUsername;
  protected byte[] FPrime;
  protected byte[] FGenerator;
  protected byte[] FSalt;
  protected byte[] FVerifier;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() 
  {
  }

//----------------------------------------------------------------------------------------------------------------------

  public TElSRPCredential() 
  {
    super();
    // Starting from an empty username and empty arrays means the getters return empty values, not
    // null, before generate or load runs.
    FUsername = "";
    FPrime = SBUtils.emptyArray();
    FGenerator = SBUtils.emptyArray();
    FSalt = SBUtils.emptyArray();
    FVerifier = SBUtils.emptyArray();
  }

//----------------------------------------------------------------------------------------------------------------------

  public byte[] getGenerator()
  {
    return FGenerator;
  }

//----------------------------------------------------------------------------------------------------------------------

  public byte[] getPrime()
  {
    return FPrime;
  }

//----------------------------------------------------------------------------------------------------------------------

  public byte[] getSalt()
  {
    return FSalt;
  }

//----------------------------------------------------------------------------------------------------------------------

  public String getUsername()
  {
    return FUsername;
  }

//----------------------------------------------------------------------------------------------------------------------

  public byte[] getVerifier()
  {
    return FVerifier;
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Prepares this credential to use with SRP. Generates the prime, the generator, a salt, and the verifier using the
   * specified values.
   */
  public final void generate(String username, String password, TSBSRPCredentialPrimeLen primeLen)
  {
    // The ordinal picks one of seven built-in primes, copying the prime's bit size over eight
    // bytes; for example, ordinal 2 copies 256 bytes of TSRPPrimes_2048 and uses generator 2. Any
    // other ordinal keeps the current prime and generator, so on a fresh credential
    // generateVerifier receives the constructor's empty arrays.
    switch (primeLen.fpcOrdinal())
    {
      case 0 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_1024, 0, 128);
                // Only the 1024-bit case takes its generator from a constant, masked to its low
                // byte; the other cases use literal values.
                FGenerator = SBUtils.getByteArrayFromByte((byte)(SBSRP.TSRPPrimesGen_1024 & 0xFF));
                break;
      case 1 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_1536, 0, 192);
                FGenerator = SBUtils.getByteArrayFromByte((byte)(2));
                break;
      case 2 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_2048, 0, 256);
                FGenerator = SBUtils.getByteArrayFromByte((byte)(2));
                break;
      case 3 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_3072, 0, 384);
                FGenerator = SBUtils.getByteArrayFromByte((byte)(5));
                break;
      case 4 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_4096, 0, 512);
                FGenerator = SBUtils.getByteArrayFromByte((byte)(5));
                break;
      case 5 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_6144, 0, 768);
                FGenerator = SBUtils.getByteArrayFromByte((byte)(5));
                break;
      case 6 :
                FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_8192, 0, 1024);
                FGenerator = SBUtils.getByteArrayFromByte((byte)(19));
                break;
      default: break;
    }
    FUsername = username;
    /* Generating verifier */
   this.generateVerifier(username, password);
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Prepares this credential to use with SRP. Creates a verifier using the specified custom prime and generator.
   */
  public final void generate(String username, String password, byte[] prime, byte[] generator)
  {
    /*
    Generates a random salt, then creates a verifier, using the specified prime and generator.
    */
    FUsername = username;
    // Unlike the primeLen overload, this overload checks neither the length nor the contents of
    // prime and generator.
    FPrime = SBUtils.cloneArray(prime);
    FGenerator = SBUtils.cloneArray(generator);
    this.generateVerifier(username, password);
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Generates a verifier, given a valid password for this credential.
   */
  public final void generateVerifier(String username, String password)
  {
    /* 20-byte random salt */
    FSalt = (byte[])system.fpc_setlength_dynarr_generic(FSalt, new byte[20], false, true);

    // Each call fills the salt with new random bytes and recomputes the verifier from it, so
    // calling twice with the same password still changes the stored salt. The prime and generator
    // must already be set, as both generate overloads do before calling here.
    SBRandom.sbRndGenerate(FSalt, 0, FSalt != null ? FSalt.length : 0);

    // The password goes only into this calculation; no field keeps it.
    FVerifier = SBSRP.srpGenerateVerifier(username, password, FPrime, FGenerator, FSalt);
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Loads this credential from the string, obtained by the Save method.
   */
  public final void load(String data)
  {
    // Fields come in the order save writes them: username, salt, prime, generator, verifier. Any
    // fields past the fifth are ignored.
    String[] a2 = SBStrUtils.stringSplit(data, loadTab);

    // A line with fewer than five fields, such as one with no tab at all, is rejected before any
    // field changes.
    if ((a2!= null ? a2.length : 0) < 5)
      throw new EObnoRixError("Invalid SRP verifier");
    FSalt = SBEncoding.base64DecodeArray(a2[1]);
    FPrime = SBEncoding.base64DecodeArray(a2[2]);
    FGenerator = SBEncoding.base64DecodeArray(a2[3]);
    FVerifier = SBEncoding.base64DecodeArray(a2[4]);
    // Minimums are 20 bytes of salt, 128 of verifier and 128 of prime, which is 1024 bits, the
    // smallest built-in prime; the generator is not checked. When this throws, the four byte
    // fields already hold the decoded values, but the username keeps its old value because it is
    // set only after the check.
    if (!(((FSalt!= null ? FSalt.length : 0) >= 20)) ||
    		!(((FVerifier!= null ? FVerifier.length : 0) >= 128)) || 
        !(((FPrime!= null ? FPrime.length : 0) >= 128)))
      throw new EObnoRixError("SRP verifier is too short");
    FUsername = a2[0];
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Loads the credential from the binary values.
   */
  public final void load(String username, byte[] salt, byte[] prime, byte[] generator, byte[] verifier)
  {
    FSalt = SBUtils.cloneArray(salt);
    FPrime = SBUtils.cloneArray(prime);
    FGenerator = SBUtils.cloneArray(generator);
    FVerifier = SBUtils.cloneArray(verifier);
    // The same minimums as in load(String) apply, with the same effect on failure: the arrays are
    // replaced and the username is left unchanged.
    if (!(((FSalt!= null ? FSalt.length : 0) >= 20)) ||
    		!(((FVerifier!= null ? FVerifier.length : 0) >= 128)) || 
        !(((FPrime!= null ? FPrime.length : 0) >= 128)))
      throw new EObnoRixError("SRP verifier is too short");
    FUsername = username;
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Saves an SRP credential as a string sequence.
   */
  public final String save()
  {
    String[] retVal = {""};
    {
      // The nine pieces alternate value and tab, giving the five base64-encoded values in the
      // order load(String) splits them.
      String[] a = new String[9];
      a[0] =  FUsername;
      a[1] =  system.fpc_uchar_to_unicodestr(saveTab);
      a[2] =  SBEncoding.base64EncodeArray(FSalt, false);
      a[3] =  system.fpc_uchar_to_unicodestr(saveTab);
      a[4] =  SBEncoding.base64EncodeArray(FPrime, false);
      a[5] =  system.fpc_uchar_to_unicodestr(saveTab);
      a[6] =  SBEncoding.base64EncodeArray(FGenerator, false);
      a[7] =  system.fpc_uchar_to_unicodestr(saveTab);
      a[8] =  SBEncoding.base64EncodeArray(FVerifier, false);
      // The joined text is written into retVal[0], which is why retVal is a one-element array.
      system.fpc_unicodestr_concat_multi(retVal, a);
    }
    return retVal[0];
  }

//----------------------------------------------------------------------------------------------------------------------

  public void setGenerator(byte[] value)
  {
    // The reference is stored as given, with no length check.
    FGenerator = value;
  }

//----------------------------------------------------------------------------------------------------------------------

  @Override
  public void Destroy()
  {
    // Each array passes through a one-element holder so that releaseArray can hand back a
    // replacement, which is stored into the field before the next array is released.
    byte[][] _obj = {FPrime};
    SBUtils.releaseArray(_obj);
    FPrime = _obj[0];
    _obj[0] = FGenerator;
    SBUtils.releaseArray(_obj);
    FGenerator = _obj[0];
    _obj[0] = FSalt;
    SBUtils.releaseArray(_obj);
    FSalt = _obj[0];
    _obj[0] = FVerifier;
    SBUtils.releaseArray(_obj);
    FVerifier = _obj[0];
    super.Destroy();
  }

}
