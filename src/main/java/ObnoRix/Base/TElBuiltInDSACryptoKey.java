/*
 * Holds a DSA key for a built-in crypto provider as byte arrays: domain parameters P, Q and G,
 * public value Y and secret value X. Those arrays are filled by key generation, by setKeyProp, or
 * by importing encoded buffers. Imports, generate and setKeyProp update the FPublicKey and
 * FSecretKey flags, which getIsPublic, getIsSecret and getIsValid read. The export methods share a
 * size-query rule: a zero ASize[0] gets back the needed length, a nonzero but too small one
 * throws, and a large enough one receives the data. prepareForSigning gives P, Q and G to a global
 * async calculator and keeps the returned token until Destroy, reset or cancelPreparation frees
 * it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInDSACryptoKey extends TElBuiltInCryptoKey
{
	
	/**
	 * Ignores SelfClass and always builds a TElBuiltInDSACryptoKey for AOwner. create reaches this
	 * method by its name and parameter types through VirtualClassMethodPv, so its signature must
	 * stay Class plus TElCustomCryptoProvider.
	 */
	public static TElBuiltInDSACryptoKey create__fpcvirtualclassmethod__(java.lang.Class SelfClass, TElCustomCryptoProvider AOwner)
	{
		return new TElBuiltInDSACryptoKey(AOwner);
	}
	/**
	 * Typed wrapper over FpcBaseProcVarType. invoke passes AOwner as the only argument and casts
	 * the returned object to TElBuiltInDSACryptoKey.
	 */
	public static final class VirtualClassMethodPv extends FpcBaseProcVarType
	{
		 public VirtualClassMethodPv()
		 {
				super();
			}
		 public VirtualClassMethodPv(TMethod ASource)
		 {
				super(ASource);
			}
		 public VirtualClassMethodPv(Object aTarget, String aCodeName, java.lang.Class[] aParamTypes)
		 {
				super(aTarget, aCodeName, aParamTypes);
			}
		 public final TElBuiltInDSACryptoKey invoke(TElCustomCryptoProvider AOwner)
		 {
				return (TElBuiltInDSACryptoKey) invokeObjectFunc(new java.lang.Object[] { AOwner});
			}
		 }
	/**
	 * Binds a procedure variable to create__fpcvirtualclassmethod__ on SelfClass using that name
	 * and the Class and provider parameter types, copies it into vmt with fpcDeepCopy, then
	 * invokes it with AOwner. Renaming or changing that method's parameters breaks this lookup.
	 */
	public static TElBuiltInDSACryptoKey create(java.lang.Class SelfClass, TElCustomCryptoProvider AOwner)
	{
      VirtualClassMethodPv vmt = new VirtualClassMethodPv();
			new VirtualClassMethodPv(SelfClass, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(vmt);
			return vmt.invoke(AOwner);
	}
	
  /**
   * Encoded private key. generate fills it through SBDSA.encodePrivateKey, importSecret copies it
   * from the caller's input, and exportSecret returns exactly these bytes. importPublic,
   * clearSecret and setKeyProp do not touch it.
   */
  byte[] FKeyBlob;
  /**
   * Prime P. getBits reports its byte length shifted left by three, so a 128-byte FP gives 1024.
   */
  byte[] FP;
  /**
   * Q. Its bit length drives the hash choice in getKeyProp and the QBITS property.
   */
  byte[] FQ;
  byte[] FG;
  /**
   * Secret exponent. An empty array means there is no secret part; clearSecret, clonePublic and
   * importPublic empty it and set FSecretKey to false together.
   */
  byte[] FX;
  /**
   * Public value. In setKeyProp it is needed for FPublicKey but not for FSecretKey.
   */
  byte[] FY;
  /**
   * Passed to SBDSA.isValidKey by getIsValid; read and written through the DSA strict-validation
   * key property.
   */
  boolean FStrictKeyValidation;
  /**
   * Hash algorithm code; 0 means unset. The public generate maps it to a Q size, and getKeyProp
   * derives and stores a value from Q when it is still 0.
   */
  int FHashAlgorithm;
  /**
   * Token returned by beginDSASigning. A non-null value means the key is prepared, and
   * prepareForSigning refuses to run again until it is freed.
   */
  TElPublicKeyComputationToken FToken;
  /**
   * Set by prepareForSigning: true in synchronous mode, false in async mode.
   */
  boolean FReleaseToken;
  boolean FSecretKey;
  boolean FPublicKey;
  
  /**
   * Runs the typed-constant helper once when the class loads; the helper has an empty body.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * After the base constructor, reset sets every component to an empty array and both flags to
   * false, so a new key is neither public nor secret.
   */
  public TElBuiltInDSACryptoKey(TElCustomCryptoProvider AOwner)
  {
    super(AOwner);
    reset();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
    
  }
  
  /**
   * Frees the token through a one-element array so freeAndNil can also clear the reference, then
   * hands over to the base Destroy.
   */
  @Override
  public void Destroy()
  {
    if (FToken != null)
    {
      Object[] TokenRef = { FToken };
      SBUtils.freeAndNil(TokenRef);
      FToken = (TElPublicKeyComputationToken)TokenRef[0];
    }
    super.Destroy();
  }
  
  /**
   * Reports false when no token exists, for example before prepareForSigning or after
   * cancelPreparation.
   */
  @Override
  public boolean asyncOperationFinished()
  {
    boolean Result;
    Result = false;
    if (FToken != null)
    {
      Result = FToken.getFinished();
    }
	return Result;
  }
  
  /**
   * The finally block frees and clears the token even if cancel throws, so a later
   * prepareForSigning does not fail with the "already prepared" error.
   */
  @Override
  public void cancelPreparation() throws java.lang.InterruptedException
  {
    if (FToken != null)
    {
      try
      {
        FToken.cancel();
      }
      finally
      {
        Object[] TokenRef = { FToken };
        SBUtils.freeAndNil(TokenRef);
        FToken = (TElPublicKeyComputationToken)TokenRef[0];
      }
    }
  }
  
  /**
   * Clears everything through reset, including X, the hash setting, strict validation and any
   * prepared token, not just the public part.
   */
  @Override
  public void clearPublic()
  {
    reset();
  }
  
  /**
   * Drops only X and the secret flag. P, Q, G, Y and FPublicKey stay, so the key remains usable as
   * a public key.
   */
  @Override
  public void clearSecret()
  {
    FX = SBUtils.emptyArray();
    FSecretKey = false;
  }
  
  /**
   * Copies every component plus the flags, hash code and validation setting into a new key bound
   * to the same provider. AParams is not used. The token and FReleaseToken are not copied, so the
   * clone starts unprepared.
   */
  @Override
  public TElCustomCryptoKey clone(TElCPParameters AParams)
  {
    TElCustomCryptoKey Result;
    Result = new TElBuiltInDSACryptoKey(FCryptoProvider);
    ((TElBuiltInDSACryptoKey)Result).FKeyBlob = SBUtils.cloneArray(FKeyBlob);
    ((TElBuiltInDSACryptoKey)Result).FP = SBUtils.cloneArray(FP);
    ((TElBuiltInDSACryptoKey)Result).FQ = SBUtils.cloneArray(FQ);
    ((TElBuiltInDSACryptoKey)Result).FG = SBUtils.cloneArray(FG);
    ((TElBuiltInDSACryptoKey)Result).FY = SBUtils.cloneArray(FY);
    ((TElBuiltInDSACryptoKey)Result).FX = SBUtils.cloneArray(FX);
    ((TElBuiltInDSACryptoKey)Result).FPublicKey = FPublicKey;
    ((TElBuiltInDSACryptoKey)Result).FSecretKey = FSecretKey;
    ((TElBuiltInDSACryptoKey)Result).FHashAlgorithm = FHashAlgorithm;
    ((TElBuiltInDSACryptoKey)Result).FStrictKeyValidation = FStrictKeyValidation;
	return Result;
  }
  
  /**
   * Builds a full clone, then removes X and clears the secret flag on it. This key is left
   * unchanged.
   */
  @Override
  public TElCustomCryptoKey clonePublic(TElCPParameters AParams)
  {
    TElCustomCryptoKey Result;
    Result = clone(AParams);
    ((TElBuiltInDSACryptoKey)Result).FX = SBUtils.emptyArray();
    ((TElBuiltInDSACryptoKey)Result).FSecretKey = false;
	return Result;
  }
  
  /**
   * Reads each component from AKey through getKeyProp and requires equal length and equal bytes; a
   * null property counts as length 0. A different algorithm code returns false before any property
   * is read. Because lengths are compared, the same number stored with an extra leading zero byte
   * (for example 00 8F against 8F) compares unequal. X is skipped when APublicOnly is set.
   */
  @Override
  public boolean equals(TElCustomCryptoKey AKey, boolean APublicOnly, TElCPParameters AParams)
  {
    boolean Result;
    byte[] Prop;
    Result = false;
    Prop = new byte[0];
    try
    {
      if (AKey.getAlgorithm() != getAlgorithm())
      {
        return Result;
      }
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
      // The first comparison assigns Result directly; each later one is ANDed into it, so one
      // mismatch makes the whole result false.
      Result = (((Prop != null) ? Prop.length : 0) == ((FP != null) ? FP.length : 0)) && SBUtils.compareMem(FP, 0, Prop, 0, (FP != null) ? FP.length : 0);
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
      Result = Result && (((Prop != null) ? Prop.length : 0) == ((FQ != null) ? FQ.length : 0)) && SBUtils.compareMem(FQ, 0, Prop, 0, (FQ != null) ? FQ.length : 0);
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
      Result = Result && (((Prop != null) ? Prop.length : 0) == ((FG != null) ? FG.length : 0)) && SBUtils.compareMem(FG, 0, Prop, 0, (FG != null) ? FG.length : 0);
      if (!APublicOnly)
      {
        Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
        Result = Result && (((Prop != null) ? Prop.length : 0) == ((FX != null) ? FX.length : 0)) && SBUtils.compareMem(FX, 0, Prop, 0, (FX != null) ? FX.length : 0);
      }
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);
      Result = Result && (((Prop != null) ? Prop.length : 0) == ((FY != null) ? FY.length : 0)) && SBUtils.compareMem(FY, 0, Prop, 0, (FY != null) ? FY.length : 0);
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { Prop });
    }
	return Result;
  }
  
  /**
   * The format comes from the STD_FORMAT boolean in AParams, which defaults to false. The standard
   * form is an ASN.1 SEQUENCE holding an algorithm SEQUENCE (the DSA OID followed by a SEQUENCE of
   * INTEGERs P, Q, G) and a BIT STRING carrying Y. The default form is a single INTEGER holding Y
   * only.
   */
  @Override
  public void exportPublic(byte[][] ABuffer, int ABufOffset, int[] ASize, TElCPParameters AParams)
  {
    if (SBCryptoProvUtils.getBoolParameter(AParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))
    {
      TElASN1ConstrainedTag Tag;
      // Adds the component lengths plus 80 bytes of headroom for tags, lengths and the OID. For
      // example, P, G and Y of 128 bytes each and a 20-byte Q give 404 + 80 = 484. A size query
      // returns this estimate, not the exact encoded length.
      int EstimatedSize = ((FQ != null) ? FQ.length : 0) + ((FP != null) ? FP.length : 0) + ((FG != null) ? FG.length : 0) + ((FY != null) ? FY.length : 0) + 80;
      if (ASize[0] < EstimatedSize)
      {
        // A zero ASize[0] is a size query and gets the estimate. A nonzero size below the estimate
        // throws instead of writing a partial encoding.
        if (ASize[0] != 0)
        {
          throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
        }
        ASize[0] = EstimatedSize;
      }
      else
      {
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
          Tag.setTagId((byte)0x30);
          // Nesting order matters: the algorithm SEQUENCE is the outer SEQUENCE's first field, and
          // it holds the OID and then the parameter SEQUENCE. importPublic checks for exactly this
          // layout.
          TElASN1ConstrainedTag Additional = ((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
          Additional.setTagId((byte)0x30);
          TElASN1SimpleTag Tag0 = ((TElASN1SimpleTag)Additional.getField(Additional.addField(false)));
          Tag0.setTagId((byte)0x06);
          Tag0.setContent(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
          TElASN1ConstrainedTag R1 = ((TElASN1ConstrainedTag)Additional.getField(Additional.addField(true)));
          R1.setTagId((byte)0x30);
          TElASN1SimpleTag Tag1 = ((TElASN1SimpleTag)R1.getField(R1.addField(false)));
          Tag1.setTagId((byte)0x02);
          Tag1.setContent(SBUtils.cloneArray(FP));
          Tag1 = ((TElASN1SimpleTag)R1.getField(R1.addField(false)));
          Tag1.setTagId((byte)0x02);
          Tag1.setContent(SBUtils.cloneArray(FQ));
          Tag1 = ((TElASN1SimpleTag)R1.getField(R1.addField(false)));
          Tag1.setTagId((byte)0x02);
          Tag1.setContent(SBUtils.cloneArray(FG));
          Tag1 = ((TElASN1SimpleTag)Tag.getField(Tag.addField(false)));
          Tag1.setTagId((byte)0x03);
          // The BIT STRING content starts with a zero unused-bits byte, followed by Y wrapped by
          // formatAttributeValue with tag 2. importPublic strips that first byte before reading Y.
          Tag1.setContent(SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)0), SBUtils.cloneArray(SBASN1Tree.formatAttributeValue(2, FY))));
          Tag.saveToBuffer(ABuffer, ASize);
        }
        finally
        {
          Object[] TagRef = { Tag };
          SBUtils.freeAndNil(TagRef);
          Tag = (TElASN1ConstrainedTag)TagRef[0];
        }
      }
    }
    else
    {
      // Default form: P, Q and G are not written. The importer needs its domain parameters from
      // elsewhere, since importPublic then replaces only Y.
      byte[] Temp;
      Temp = SBUtils.emptyArray();
      try
      {
        TElASN1SimpleTag KeyTag = TElASN1SimpleTag.createInstance();
        try
        {
          KeyTag.setTagId((byte)0x02);
          KeyTag.setContent(FY);
          // The first save only reports the required size
          byte[][] TempRef = { Temp };
          int[] TempSize = { 0 };
          KeyTag.saveToBuffer(TempRef, TempSize);
          Temp = TempRef[0];
          // Unlike the standard branch, the size reported here is the exact encoded length from
          // the first save, not an estimate.
          if (ASize[0] < TempSize[0])
          {
            if (ASize[0] != 0)
            {
              throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            }
            else
            {
              ASize[0] = TempSize[0];
            }
          }
          else
          {
            // Sizes Temp to the reported length and saves again with TempSize set to the caller's
            // ASize. Whatever length that second save reports is returned in ASize and copied into
            // ABuffer[0] starting at ABufOffset.
            Temp = (byte[])system.fpc_setlength_dynarr_generic(Temp, new byte[TempSize[0]], false, true);
            TempRef[0] = Temp;
            TempSize[0] = ASize[0];
            KeyTag.saveToBuffer(TempRef, TempSize);
            Temp = TempRef[0];
            ASize[0] = TempSize[0];
            SBUtils.sbMove(Temp, 0, ABuffer[0], ABufOffset, ASize[0]);
          }
        }
        finally
        {
          Object[] KeyTagRef = { KeyTag };
          SBUtils.freeAndNil(KeyTagRef);
          KeyTag = (TElASN1SimpleTag)KeyTagRef[0];
        }
      }
      finally
      {
        // Temp is released on every path, including the throw for a too-small buffer.
        SBUtils.releaseArray(new byte[][] { Temp });
      }
    }
  }
  
  /**
   * Returns FKeyBlob with the size-query rule. For example, ASize[0] = 0 with a 448-byte blob sets
   * ASize[0] to 448 and copies nothing; ASize[0] = 400 throws; ASize[0] = 500 copies 448 bytes and
   * sets ASize[0] to 448.
   */
  @Override
  public void exportSecret(byte[][] ABuffer, int ABufOffset, int[] ASize, TElCPParameters AParams)
  {
    if (ASize[0] == 0)
    {
      ASize[0] = ((FKeyBlob != null) ? FKeyBlob.length : 0);
    }
    else
    {
      if ((ASize[0] < ((FKeyBlob != null) ? FKeyBlob.length : 0)))
      {
        throw new EElCryptoKeyError(88080, "Buffer too small");
      }
      ASize[0] = ((FKeyBlob != null) ? FKeyBlob.length : 0);
      SBUtils.sbMove(FKeyBlob, 0, ABuffer[0], ABufOffset, ASize[0]);
    }
  }
  
  /**
   * The Q size is chosen in a fixed order: an explicit DSA_QBITS entry in AParams first, then the
   * Q size mapped from FHashAlgorithm, then a default based on ABits. AFunc is only reset here
   * before the two-argument generate does the work.
   */
  @Override
  public void generate(int ABits, TElCPParameters AParams, TSBProgressFunc AFunc, TObject AProgressObj)
  {
    int QBits;
    int R;
    MiscUtils2.resetProgress(AFunc);
    // A size limit of 0 or less disables this check. With a limit of 2048, a request for 3072 bits
    // throws 88071.
    if (((FCryptoProvider != null) && FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < ABits))
    {
      throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
    }
    QBits = 0;
    if (AParams != null)
    {
      // Walks entries 0 to count - 1 and stops at the first DSA_QBITS entry, so any later
      // duplicate is ignored. A null AParams leaves QBits at 0.
      int Index = -1;
      int IndexBound = AParams.getCount() - 1;
      while (true)
      {
        if (IndexBound > Index)
		  Index++;
        else
		  break;
        if (SBUtils.compareContent(AParams.getOID(Index), TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS)))
        {
          QBits = SBCryptoProvUtils.getIntegerPropFromBuffer(AParams.getValue(Index), 0);
          break;
        }
      }
    }
    // Maps five hash codes to Q sizes from 160 to 512 bits. Any other code, including the unset 0,
    // gives 0 so that a later step picks the size.
    switch (FHashAlgorithm)
    {
    	case 28929 :
        R = 160;
        break;
    	case 28935 :
        R = 224;
        break;
    	case 28932 :
        R = 256;
        break;
    	case 28933 :
        R = 384;
        break;
    	case 28934 :
        R = 512;
        break;
    	default:
        R = 0;
        break;
    }
    // A nonzero QBits from AParams overrides the hash mapping. For example, a hash code mapped to
    // 256 together with QBITS = 224 generates a 224-bit Q.
    if (QBits == 0)
    {
      QBits = R;
    }
    else
    {
      R = QBits;
    }
    // Used only when neither AParams nor the hash gave a size. ABits of 1024 or less selects 160,
    // and ABits of 2048 selects 256.
    if (R == 0)
    {
      if (ABits > 1024)
      {
        if (ABits > 2048 && ABits > 3072)
        {
          if (ABits > 8192)
          {
            R = 512;
          }
          else
          {
            R = 384;
          }
        }
        else
        {
          R = 256;
        }
      }
      else
      {
        R = 160;
      }
    }
    generate(ABits, R);
  }
  
  /**
   * Returns the constant algorithm code 29698 whatever the key holds. equals and matches compare
   * AKey against it before reading any property.
   */
  @Override
  public int getAlgorithm()
  {
    int Result;
    Result = 29698;
	return Result;
  }
  
  /**
   * Counts every stored byte of FP, so a value kept with a leading zero byte reports eight bits
   * more than its trimmed form.
   */
  @Override
  public int getBits()
  {
    int Result;
    Result = ((FP != null) ? FP.length : 0) << 3;
	return Result;
  }
  
  @Override
  public boolean getIsExportable()
  {
    boolean Result;
    Result = true;
	return Result;
  }
  
  @Override
  public boolean getIsPersistent()
  {
    boolean Result;
    Result = false;
	return Result;
  }
  
  @Override
  public boolean getIsPublic()
  {
    boolean Result;
    Result = FPublicKey;
	return Result;
  }
  
  @Override
  public boolean getIsSecret()
  {
    boolean Result;
    Result = FSecretKey;
	return Result;
  }
  
  /**
   * X is checked only when FSecretKey is true. A public-only key is validated against P, Q, G and
   * Y, with FX passed along unused by the check.
   */
  @Override
  public boolean getIsValid()
  {
    boolean Result;
    Result = false;
    if (!FSecretKey)
    {
      Result = SBDSA.isValidKey(FP, FQ, FG, FY, FX, false, FStrictKeyValidation);
    }
    else
    {
      Result = SBDSA.isValidKey(FP, FQ, FG, FY, FX, true, FStrictKeyValidation);
    }
	return Result;
  }
  
  @Override
  public TElCustomCryptoKeyContainer getKeyContainer()
  {
    TElCustomCryptoKeyContainer Result;
    Result = null;
	return Result;
  }
  
  /**
   * Finds the property by comparing AId's content against each known id in turn; unknown ids go to
   * the base class with ADefault. Components are returned through cloneArray. Reading the hash
   * algorithm property can change state: the first read on an unset key stores the derived code in
   * FHashAlgorithm, so later changes to Q no longer affect it.
   */
  @Override
  public byte[] getKeyProp(byte[] AId, byte[] ADefault)
  {
    byte[] Result;
    if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION)))
    {
      Result = SBCryptoProvUtils.getBufferFromBool(FStrictKeyValidation);
    }
    else
    {
      if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM)))
      {
        if (FHashAlgorithm == 0)
        {
          // Derive the hash algorithm from the bit length of Q
          byte[] TrimmedQ = SBCryptoProvBuiltInPKI.trimParam(FQ);
          // Uses the trimmed Q. For example, a 32-byte Q gives 256 bits, which passes the 160 and
          // 224 tests but not 256, so 28932 is selected; 20 bytes or fewer select 28929.
          int QBitLength = ((TrimmedQ != null) ? TrimmedQ.length : 0) << 3;
          if (QBitLength > 160)
          {
            if (QBitLength > 224)
            {
              if (QBitLength > 256)
              {
                if (QBitLength > 384)
                {
                  FHashAlgorithm = 28934;
                }
                else
                {
                  FHashAlgorithm = 28933;
                }
              }
              else
              {
                FHashAlgorithm = 28932;
              }
            }
            else
            {
              FHashAlgorithm = 28935;
            }
          }
          else
          {
            FHashAlgorithm = 28929;
          }
        }
        Result = SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
      }
      else
      {
        if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_P)))
        {
          Result = SBUtils.cloneArray(FP);
        }
        else
        {
          if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Q)))
          {
            Result = SBUtils.cloneArray(FQ);
          }
          else
          {
            if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_G)))
            {
              Result = SBUtils.cloneArray(FG);
            }
            else
            {
              if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_X)))
              {
                Result = SBUtils.cloneArray(FX);
              }
              else
              {
                if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Y)))
                {
                  Result = SBUtils.cloneArray(FY);
                }
                else
                {
                  if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS)))
                  {
                    // Uses FQ's stored byte length times eight, for example 20 bytes report 160.
                    // setKeyProp rejects writes to this property.
                    Result = SBCryptoProvUtils.getBufferFromInteger(((FQ != null) ? FQ.length : 0) << 3);
                  }
                  else
                  {
                    Result = super.getKeyProp(AId, ADefault);
                  }
                }
              }
            }
          }
        }
      }
    }
	return Result;
  }
  
  /**
   * Both branches set FX to empty and the flags only after every structural check has passed. A
   * malformed buffer throws EElBuiltInCryptoProviderError 88070 before those lines run.
   */
  @Override
  public void importPublic(byte[] ABuffer, int ABufOffset, int ASize, TElCPParameters AParams)
  {
    byte[] Prime;
    byte[] Gen;
    byte[] Order;
    byte[] Key;
    if (!(SBCryptoProvUtils.getBoolParameter(AParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false)))
    {
      TElASN1ConstrainedTag Tag;
      Tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        // The loaded tag must hold exactly one field, and that field must be a primitive INTEGER;
        // its content becomes Y. P, Q and G keep their earlier values.
        if (!(Tag.loadFromBuffer(ABuffer, ABufOffset, ASize) && (Tag.getCount() == 1) && (Tag.getField(0).checkType((byte)0x02, false))))
        {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
        }
        FY = ((TElASN1SimpleTag)Tag.getField(0)).getContent();
      }
      finally
      {
        Object[] TagRef = { Tag };
        SBUtils.freeAndNil(TagRef);
        Tag = (TElASN1ConstrainedTag)TagRef[0];
      }
    }
    else
    {
      TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        if (!(Tag.loadFromBuffer(ABuffer, ABufOffset, ASize)))
        {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
        }
        // The outer SEQUENCE must have exactly two children: a constructed SEQUENCE for the
        // algorithm and a primitive BIT STRING for the key.
        if (!(((Tag.getCount() == 1) && (Tag.getField(0).checkType((byte)0x30, true)) && (((TElASN1ConstrainedTag)Tag.getField(0)).getCount() == 2) && (((TElASN1ConstrainedTag)Tag.getField(0)).getField(0).checkType((byte)0x30, true)) && (((TElASN1ConstrainedTag)Tag.getField(0)).getField(1).checkType((byte)0x03, false)))))
        {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
        }
        TElASN1ConstrainedTag Sub1 = ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tag.getField(0)).getField(0));
        // The algorithm SEQUENCE must have exactly an OID equal to the DSA OID followed by a
        // constructed SEQUENCE of parameters. Any other algorithm is rejected.
        if (!(Sub1.getCount() == 2) || !Sub1.getField(0).checkType((byte)0x06, false) || !Sub1.getField(1).checkType((byte)0x30, true) || !(SBUtils.compareContent(((TElASN1SimpleTag)Sub1.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_DSA))))
        {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
        }
        TElASN1ConstrainedTag Sub2 = ((TElASN1ConstrainedTag)Sub1.getField(1));
        // The parameters must be exactly three primitive INTEGERs, read in the order P, Q, G.
        if (!(Sub2.getCount() == 3) || !Sub2.getField(0).checkType((byte)0x02, false) || !Sub2.getField(1).checkType((byte)0x02, false) || !Sub2.getField(2).checkType((byte)0x02, false))
        {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
        }
        Prime = ((TElASN1SimpleTag)Sub2.getField(0)).getContent();
        Order = ((TElASN1SimpleTag)Sub2.getField(1)).getContent();
        Gen = ((TElASN1SimpleTag)Sub2.getField(2)).getContent();
        Key = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)Tag.getField(0)).getField(1)).getContent();
        // An empty BIT STRING is rejected. Otherwise the bytes after the unused-bits byte are
        // parsed from offset 0 as one ASN.1 value to get Y.
        if ((Key != null ? Key.length : 0) > 0)
        {
          // Skip the unused-bits byte of the BIT STRING
          Key = SBASN1Tree.asn1ReadSimpleValue(SBUtils.cloneArray(Key, 1, (Key != null ? Key.length : 0) - 1), new int[] {0});
        }
        else
        {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
        }
      }
      finally
      {
        Object[] TagRef = { Tag };
        SBUtils.freeAndNil(TagRef);
        Tag = (TElASN1ConstrainedTag)TagRef[0];
      }
      // These assignments come after the finally block, so the fields change only when parsing
      // succeeded and the tag has already been freed.
      FP = Prime;
      FQ = Order;
      FG = Gen;
      FY = Key;
    }
    FX = SBUtils.emptyArray();
    FSecretKey = false;
    FPublicKey = true;
  }
  
  /**
   * Decodes in two passes through SBDSA.decodePrivateKey, keeps the caller's exact bytes as
   * FKeyBlob, and then trims the components.
   */
  @Override
  public void importSecret(byte[] ABuffer, int ABufOffset, int ASize, TElCPParameters AParams)
  {
    byte[] B;
    B = new byte[0];
    try
    {
      B = SBUtils.cloneArray(ABuffer, ABufOffset, ASize);
      byte[][] PRef = { FP };
      int[] PSize = { 0 };
      byte[][] QRef = { FQ };
      int[] QSize = { 0 };
      byte[][] GRef = { FG };
      int[] GSize = { 0 };
      byte[][] YRef = { FY };
      int[] YSize = { 0 };
      byte[][] XRef = { FX };
      int[] XSize = { 0 };
      // The first call only reports the required component sizes
      SBDSA.decodePrivateKey(B, PRef, PSize, QRef, QSize, GRef, GSize, YRef, YSize, XRef, XSize);
      FP = PRef[0];
      FQ = QRef[0];
      FG = GRef[0];
      FY = YRef[0];
      FX = XRef[0];
      // Any component reported with zero or negative size rejects the input before buffers are
      // allocated. A key without X is therefore refused here.
      if (PSize[0] <= 0 || QSize[0] <= 0 || GSize[0] <= 0 || YSize[0] <= 0 || XSize[0] <= 0)
      {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      // Allocates each component at the size reported by the first pass, so the second decode has
      // room to write into.
      FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[PSize[0]], false, true);
      FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[QSize[0]], false, true);
      FG = (byte[])system.fpc_setlength_dynarr_generic(FG, new byte[GSize[0]], false, true);
      FY = (byte[])system.fpc_setlength_dynarr_generic(FY, new byte[YSize[0]], false, true);
      FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[XSize[0]], false, true);
      PRef[0] = FP;
      QRef[0] = FQ;
      GRef[0] = FG;
      YRef[0] = FY;
      XRef[0] = FX;
      boolean Decoded = SBDSA.decodePrivateKey(B, PRef, PSize, QRef, QSize, GRef, GSize, YRef, YSize, XRef, XSize);
      FP = PRef[0];
      FQ = QRef[0];
      FG = GRef[0];
      FY = YRef[0];
      FX = XRef[0];
      if (!Decoded)
      {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      // A decoded secret key always counts as public too, because it carries P, Q, G and Y.
      FPublicKey = true;
      FSecretKey = true;
      // The blob is ASize bytes copied from B, so exportSecret returns the imported buffer byte
      // for byte. This happens before trimParams, so trimming does not affect the blob.
      FKeyBlob = (byte[])system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[ASize], false, true);
      SBUtils.sbMove(B, 0, FKeyBlob, 0, (FKeyBlob != null) ? FKeyBlob.length : 0);
      trimParams();
    }
    finally
    {
      // B is released on every path, including the invalid-key throws.
      SBUtils.releaseArray(new byte[][] { B });
    }
  }
  
  /**
   * Compares only P, Q and G, using the same length-and-bytes rule as equals. Two different keys
   * that share domain parameters therefore match, and Y and X are never read.
   */
  @Override
  public boolean matches(TElCustomCryptoKey AKey, TElCPParameters AParams)
  {
    boolean Result;
    byte[] Prop;
    Result = false;
    Prop = new byte[0];
    try
    {
      if (AKey.getAlgorithm() != getAlgorithm())
      {
        return Result;
      }
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
      Result = (((Prop != null) ? Prop.length : 0) == ((FP != null) ? FP.length : 0)) && SBUtils.compareMem(FP, 0, Prop, 0, (FP != null) ? FP.length : 0);
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
      Result = Result && (((Prop != null) ? Prop.length : 0) == ((FQ != null) ? FQ.length : 0)) && SBUtils.compareMem(FQ, 0, Prop, 0, (FQ != null) ? FQ.length : 0);
      Prop = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
      Result = Result && (((Prop != null) ? Prop.length : 0) == ((FG != null) ? FG.length : 0)) && SBUtils.compareMem(FG, 0, Prop, 0, (FG != null) ? FG.length : 0);
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { Prop });
    }
	return Result;
  }
  
  /**
   * Must not be called while a token exists. Converts P, Q and G to TLInt values, starts DSA
   * signing preparation on the global async calculator and keeps the token. If beginDSASigning
   * throws, FToken stays null and the temporary values are still destroyed in finally.
   */
  @Override
  public void prepareForSigning(boolean AAsyncMode)
  {
    TLInt P;
    TLInt Q;
    TLInt G;
    if (FToken != null)
    {
      throw new EElBuiltInCryptoProviderError(88096, "Key is already prepared");
    }
    // The same provider size limit as in generate, applied here to getBits of the current P.
    if (((FCryptoProvider != null) && FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < getBits()))
    {
      throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
    }
    TLInt[] PRef = new TLInt[1];
    SBMath.lCreate(PRef);
    P = PRef[0];
    TLInt[] QRef = new TLInt[1];
    SBMath.lCreate(QRef);
    Q = QRef[0];
    TLInt[] GRef = new TLInt[1];
    SBMath.lCreate(GRef);
    G = GRef[0];
    try
    {
      SBUtils.pointerToLInt(PRef, FP, 0, (FP != null) ? FP.length : 0);
      P = PRef[0];
      SBUtils.pointerToLInt(QRef, FQ, 0, (FQ != null) ? FQ.length : 0);
      Q = QRef[0];
      SBUtils.pointerToLInt(GRef, FG, 0, (FG != null) ? FG.length : 0);
      G = GRef[0];
      FToken = SBPKIAsync.getGlobalAsyncCalculator().beginDSASigning(P, Q, G);
      if (!AAsyncMode)
      {
        FReleaseToken = true;
      }
      else
      {
        FReleaseToken = false;
      }
    }
    finally
    {
      SBMath.lDestroy(new TLInt[] { P });
      SBMath.lDestroy(new TLInt[] { Q });
      SBMath.lDestroy(new TLInt[] { G });
    }
  }
  
  /**
   * The base reset runs first. Components are set to zero-length arrays rather than null, so the
   * length checks elsewhere see 0. The hash code goes back to 0, which lets getKeyProp derive it
   * again, and any prepared token is freed.
   */
  @Override
  public void reset()
  {
    super.reset();
    FPublicKey = false;
    FSecretKey = false;
    FKeyBlob = new byte[0];
    FP = new byte[0];
    FQ = new byte[0];
    FG = new byte[0];
    FY = new byte[0];
    FX = new byte[0];
    FStrictKeyValidation = false;
    FHashAlgorithm = 0;
    if (FToken != null)
    {
      Object[] TokenRef = { FToken };
      SBUtils.freeAndNil(TokenRef);
      FToken = (TElPublicKeyComputationToken)TokenRef[0];
    }
  }
  
  /**
   * Sets one property, then recomputes both flags from component lengths. FPublicKey needs
   * non-empty P, Q, G and Y, and FSecretKey needs non-empty P, Q, G and X. For example, after
   * setting P, Q, G and X only, FSecretKey is true and FPublicKey is false. A QBITS write throws
   * before the flags are recomputed.
   */
  @Override
  public void setKeyProp(byte[] AId, byte[] AValue)
  {
    if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION)))
    {
      FStrictKeyValidation = SBCryptoProvUtils.getBoolFromBuffer(AValue, false);
    }
    else
    {
      if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM)))
      {
        FHashAlgorithm = SBConstants.getHashAlgorithmByOID(AValue);
      }
      else
      {
        if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_P)))
        {
          FP = SBUtils.cloneArray(AValue);
        }
        else
        {
          if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Q)))
          {
            FQ = SBUtils.cloneArray(AValue);
          }
          else
          {
            if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_G)))
            {
              FG = SBUtils.cloneArray(AValue);
            }
            else
            {
              if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_X)))
              {
                FX = SBUtils.cloneArray(AValue);
              }
              else
              {
                if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Y)))
                {
                  FY = SBUtils.cloneArray(AValue);
                }
                else
                {
                  if (SBUtils.compareContent(AId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS)))
                  {
                    // QBITS is derived from FQ's length in getKeyProp and cannot be written.
                    throw new EElBuiltInCryptoProviderError(88091, "Cannot modify read-only property");
                  }
                  else
                  {
                    super.setKeyProp(AId, AValue);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Runs after every branch, including the one that passes to the base class, so the flags
    // always match the current component lengths.
    if (((FP != null) ? FP.length : 0) > 0)
    {
      if (((FQ != null) ? FQ.length : 0) > 0)
      {
        if (((FG != null) ? FG.length : 0) > 0)
        {
          if (((FY != null) ? FY.length : 0) > 0)
          {
            FPublicKey = true;
          }
          else
          {
            FPublicKey = false;
          }
        }
        else
        {
          FPublicKey = false;
        }
      }
      else
      {
        FPublicKey = false;
      }
    }
    else
    {
      FPublicKey = false;
    }
    if (((FP != null) ? FP.length : 0) > 0)
    {
      if (((FQ != null) ? FQ.length : 0) > 0)
      {
        if (((FG != null) ? FG.length : 0) > 0)
        {
          if (((FX != null) ? FX.length : 0) > 0)
          {
            FSecretKey = true;
          }
          else
          {
            FSecretKey = false;
          }
        }
        else
        {
          FSecretKey = false;
        }
      }
      else
      {
        FSecretKey = false;
      }
    }
    else
    {
      FSecretKey = false;
    }
  }
  
  /**
   * P, Q, G and Y are always passed to trimParam. X is passed only when it is non-empty, so an
   * absent secret stays an empty array.
   */
  public final void trimParams()
  {
    FP = SBCryptoProvBuiltInPKI.trimParam(FP);
    FQ = SBCryptoProvBuiltInPKI.trimParam(FQ);
    FG = SBCryptoProvBuiltInPKI.trimParam(FG);
    FY = SBCryptoProvBuiltInPKI.trimParam(FY);
    if (((FX != null) ? FX.length : 0) > 0)
    {
      FX = SBCryptoProvBuiltInPKI.trimParam(FX);
    }
  }
  
  /**
   * Does the actual generation with explicit P and Q sizes, using two passes for the components
   * and two for the encoded blob. Both flags are set only at the end, after success.
   */
  public final void generate(int ABits, int AQBits)
  {
    int P;
    int Q;
    int G;
    int Y;
    int X;
    boolean external;
    boolean Generated;
    if (((FCryptoProvider != null) && FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < ABits))
    {
      throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
    }
    // Platform generation is used only when the owner is a TElBuiltInCryptoProvider with
    // UsePlatformKeyGeneration on, and either platform generation is supported or rollback to
    // built-in generation is off. If platform generation is requested but unsupported and rollback
    // is allowed, the built-in generator runs.
    external = ((FCryptoProvider instanceof TElBuiltInCryptoProvider) && ((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getUsePlatformKeyGeneration() && ((SBDSA.externalGenerationSupported()) || (!((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getRollbackToBuiltInKeyGeneration())));
    byte[][] PRef = { FP };
    int[] PSize = { 0 };
    byte[][] QRef = { FQ };
    int[] QSize = { 0 };
    byte[][] GRef = { FG };
    int[] GSize = { 0 };
    byte[][] YRef = { FY };
    int[] YSize = { 0 };
    byte[][] XRef = { FX };
    int[] XSize = { 0 };
    // The first call only reports the required component sizes
    if (!external)
    {
      SBDSA.generateEx(ABits, AQBits, PRef, PSize, QRef, QSize, GRef, GSize, YRef, YSize, XRef, XSize, new TSBMathProgressFunc(), null);
    }
    else
    {
      SBDSA.externalGenerateEx(ABits, AQBits, PRef, PSize, QRef, QSize, GRef, GSize, YRef, YSize, XRef, XSize, new TSBMathProgressFunc(), null);
    }
    FP = PRef[0];
    FQ = QRef[0];
    FG = GRef[0];
    FY = YRef[0];
    FX = XRef[0];
    P = PSize[0];
    Q = QSize[0];
    G = GSize[0];
    Y = YSize[0];
    X = XSize[0];
    // Allocates each component at the size from the first pass before the second pass fills it.
    FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[P], false, true);
    FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[Q], false, true);
    FG = (byte[])system.fpc_setlength_dynarr_generic(FG, new byte[G], false, true);
    FY = (byte[])system.fpc_setlength_dynarr_generic(FY, new byte[Y], false, true);
    FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[X], false, true);
    PRef[0] = FP;
    QRef[0] = FQ;
    GRef[0] = FG;
    YRef[0] = FY;
    XRef[0] = FX;
    if (!external)
    {
      Generated = SBDSA.generateEx(ABits, AQBits, PRef, PSize, QRef, QSize, GRef, GSize, YRef, YSize, XRef, XSize, new TSBMathProgressFunc(), null);
    }
    else
    {
      Generated = SBDSA.externalGenerateEx(ABits, AQBits, PRef, PSize, QRef, QSize, GRef, GSize, YRef, YSize, XRef, XSize, new TSBMathProgressFunc(), null);
    }
    FP = PRef[0];
    FQ = QRef[0];
    FG = GRef[0];
    FY = YRef[0];
    FX = XRef[0];
    P = PSize[0];
    Q = QSize[0];
    G = GSize[0];
    Y = YSize[0];
    X = XSize[0];
    // On failure the component fields already hold the second pass's output, but the flags and
    // FKeyBlob keep their earlier values.
    if (!Generated)
    {
      throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
    }
    // First call with BlobSize 0 gets the encoded length. After allocating, the second call writes
    // the blob into the buffer.
    byte[][] BlobRef = { FKeyBlob };
    int[] BlobSize = { 0 };
    SBDSA.encodePrivateKey(FP, FQ, FG, FY, FX, BlobRef, BlobSize);
    FKeyBlob = BlobRef[0];
    FKeyBlob = (byte[])system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[BlobSize[0]], false, true);
    BlobRef[0] = FKeyBlob;
    SBDSA.encodePrivateKey(FP, FQ, FG, FY, FX, BlobRef, BlobSize);
    FKeyBlob = BlobRef[0];
    // Cuts each component, and then the blob, to the length the second pass reported, dropping any
    // slack left from the first-pass sizes.
    FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[P], false, true);
    FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[Q], false, true);
    FG = (byte[])system.fpc_setlength_dynarr_generic(FG, new byte[G], false, true);
    FY = (byte[])system.fpc_setlength_dynarr_generic(FY, new byte[Y], false, true);
    FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[X], false, true);
    FKeyBlob = (byte[])system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[BlobSize[0]], false, true);
    FSecretKey = true;
    FPublicKey = true;
  }
  
  /**
   * Does not call reset, so arrays stay null, flags false and the hash code 0. The null-guarded
   * length expressions used throughout treat such arrays as length 0.
   */
  public TElBuiltInDSACryptoKey()
  {
  }

}
