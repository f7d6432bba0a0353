/*
 * Implements a ChaCha20-Poly1305 authenticated cipher on top of TElBuiltInSymmetricCrypto, with a
 * fixed 32-byte key and a 16-byte block size. Static queries come in pairs: the public method
 * delegates to the base class or builds a VirtualClassMethod wrapper, and the matching
 * create__fpcvirtualclassmethod__ style method holds this class's own answer. An instance is
 * configured through setKeyMaterial, setAAD, setTag and setPoly1305Mode. The encryptStreamBlock
 * and decryptStreamBlock methods then pass the key bytes, the inherited FNonce, FAAD, FTag and
 * FPoly1305Mode to SBChaCha20 in one call per block. Decryption checks FTag, so setTag must run
 * before decryptStreamBlock.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.system;

public class TElBuiltInAEADChaCha20Poly1305SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Fixed 16-byte tag storage; getTag and setTag copy in and out of it and never replace the
	 * array.
	 */
	protected byte[] FTag = new byte[16];
	/**
	 * Authenticated data fed to every aeadEncrypt and aeadDecrypt call; the constructors start it
	 * as SBUtils.emptyArray() rather than null.
	 */
	protected byte[] FAAD;
	protected TSBPoly1305Mode FPoly1305Mode;

	public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto()
	{
	}

	/// <summary>
	/// Returns the default key and block lengths, as reported by the base class.
	/// </summary>
	/// <param name="keyLength">Key length.</param>
	/// <param name="keySize">When the method returns, receives the default key length, in bytes.</param>
	/// <param name="blockSize">When the method returns, receives the default block length, in bytes.</param>
	static public void getDefaultKeyAndBlockLengths(Class CL,int keyLength, int[] keySize, int [] blockSize)    
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(CL, keyLength, keySize, blockSize); //-V6052
	}
	
	  public static boolean isAlgorithmSupported(Class CL, int algorithm)
	  {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(CL, algorithm);
	  }  
	
    static public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class CL,int keyLength, TSBBuiltInSymmetricCryptoMode mode) 
    {
        // Binds CL and the method name to the Class, int and mode parameter types, then invoke
        // passes keyLength and mode and casts the returned object to this class.
        return new VirtualClassMethodInt( CL, "create__fpcvirtualclassmethod__", new Class[] {Class.class,int.class, TSBBuiltInSymmetricCryptoMode.class} ).invoke(keyLength, mode);
    }

    private static final class VirtualClassMethodInt extends FpcBaseProcVarType
    {
        VirtualClassMethodInt( Object Self, String Name, Class[] ParamTypes ) { super( Self, Name, ParamTypes ); }
        public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(int keyLength, TSBBuiltInSymmetricCryptoMode mode) {return ( (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(  new Object[] { keyLength,mode } ) );}
    }
    
	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class CL,int keyLength, TSBBuiltInSymmetricCryptoMode mode) 
	{
		// The class argument is not used here; a new instance is always of this exact class.
		return new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(keyLength, mode);
	}
    
	  static public void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class CL,int keyLength, int[] keySize, int [] blockSize)    
	  {
		// These sizes match FKeySize and FBlockSize set by the constructors, whatever keyLength
		// is.
		keySize[0] = (int) 32;
		blockSize[0] = (int) 16;
	  }	
    
    static public boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class CL, int algorithm)
    {
    	// Only the single algorithm code 28708 is accepted by this variant.
    	return (algorithm == 28708);
    }
    
    static public boolean streamCipher(Class CL)
    {
    	return TElBuiltInSymmetricCrypto.streamCipher(CL);
    }
    
	static public boolean streamCipher__fpcvirtualclassmethod__(Class CL)
    {
    	// Always true, so callers treat this cipher as a stream cipher rather than padding to
    	// blocks.
    	return true;
    }
    
    @Override
    public void Destroy()     
    {
    	// releaseArray takes a one-element holder so it can replace the reference; reading
    	// aadHolder[0] back stores whatever it left there before the base class is torn down.
    	byte[][] aadHolder = new byte[][]{FAAD};
    	SBUtils.releaseArray(aadHolder);
        FAAD = aadHolder[0];
        super.Destroy();
    }
    
    @Override
    public void decryptStreamBlock(byte[] buffer, int inOffset, byte[][] outBuffer, int outOffset, int blockSize) 
    {
	    byte[] Tmp1 = new byte[0];
	    byte[] Tmp2 = new byte[0];
	    boolean macMatched;
	
	    try
	    {
	      // A non-zero offset on either side means the data cannot be passed in place, so
	      // blockSize bytes are staged in private buffers.
	      if ((inOffset != 0) || (outOffset != 0))
	      {
	        Tmp1 = (byte[]) system.fpc_setlength_dynarr_generic( Tmp1 , new byte[ blockSize], false, true);
	        Tmp2 = (byte[]) system.fpc_setlength_dynarr_generic( Tmp2 , new byte[ blockSize], false, true);
	        SBUtils.sbMove( buffer, inOffset, Tmp1, 0, blockSize);
	        byte[][] plainHolder = new byte[][]{Tmp2};
	        // FTag must already hold the expected tag from setTag; aeadDecrypt returns false when
	        // it does not match the computed one.
	        macMatched = SBChaCha20.aeadDecrypt(FKeyMaterial.getValue(), FNonce, Tmp1, blockSize, FAAD, FTag, FPoly1305Mode, plainHolder);
	        Tmp2 = plainHolder[0];
	        if (!macMatched)
	          throw new EElSymmetricCryptoError(88074, "Decryption failed");
	        SBUtils.sbMove( Tmp2, 0, outBuffer[0], outOffset, blockSize);
	      } else {
	        byte[][] outHolder = new byte[][]{outBuffer[0]};
	        // With both offsets zero, buffer is decrypted directly and the output array returned
	        // through the holder replaces outBuffer[0].
	        macMatched = SBChaCha20.aeadDecrypt(FKeyMaterial.getValue(), FNonce, buffer, blockSize, FAAD, FTag, FPoly1305Mode, outHolder);
	        outBuffer[0] = outHolder[0];
	        // Here outBuffer[0] has already been replaced before the check, so the caller's
	        // reference changes even when the tag does not match.
	        if (!macMatched)
	          throw new EElSymmetricCryptoError(88074, "Decryption failed");
	      } 
	    } finally {
	    	// Runs on both paths and on exceptions; when the offsets were zero the temporaries are
	    	// still the empty arrays from the declarations.
	    	byte[][] __tempVar0__ = new byte[][]{Tmp1};
	    	byte[][] __tempVar1__ = new byte[][]{Tmp2};
	    	SBUtils.releaseArrays(__tempVar0__, __tempVar1__);
	    }
	}
    
    @Override
    public void encryptStreamBlock(byte[] buffer, int inOffset, byte[][] outBuffer, int outOffset, int blockSize)     
    {
		byte[] macTag = new byte[0];
	    byte[] Tmp = new byte[0];
	
	    try
	    {
	    	// Same staging rule as decryption: any non-zero offset copies blockSize bytes of input
	    	// into Tmp first.
	    	if ((inOffset != 0) || (outOffset != 0))
	      {
	        Tmp = (byte[]) system.fpc_setlength_dynarr_generic( Tmp , new byte[ blockSize], false, true);
	        macTag = (byte[]) system.fpc_setlength_dynarr_generic( macTag , new byte[ blockSize], false, true);
	        SBUtils.sbMove( buffer, inOffset, Tmp, 0, blockSize);
	        // FTag, the array getTag copies from, is passed to aeadEncrypt here; the returned
	        // array is what gets copied into outBuffer[0] at outOffset.
	        macTag = SBChaCha20.aeadEncrypt(FKeyMaterial.getValue(), FNonce, Tmp, blockSize, FAAD, FPoly1305Mode, FTag);
	        SBUtils.sbMove( macTag, 0, outBuffer[0], outOffset, blockSize);
	      } else {
	        // Zero offsets let buffer be used as is, and the returned array replaces outBuffer[0]
	        // outright.
	        outBuffer[0] = SBChaCha20.aeadEncrypt(FKeyMaterial.getValue(), FNonce, buffer, blockSize, FAAD, FPoly1305Mode, FTag);
	      } 
	    } finally {
	    	byte[][] __tempVar0__ = new byte[][]{Tmp};
	    	byte[][] __tempVar1__ = new byte[][]{macTag};
	    	SBUtils.releaseArrays(__tempVar0__, __tempVar1__);
	    }
    }
	   
    @Override
    public void expandKeyForDecryption()
    {
    	//no expansion required
    }
    
    @Override
    public void expandKeyForEncryption()
    {
    	//no expansion required
    }
    
    /// <summary>
    /// Contains the additional authentication data to be authenticated.
    /// </summary>
    public final byte[] getAAD() 
    {
		// Returns the stored array itself, so changes made through this reference reach the next
		// encrypt or decrypt call.
		return FAAD;
	}
    
    /// <summary>
    /// Controls how the Poly1305 key is derived from the key.
    /// </summary>
    public TSBPoly1305Mode getPoly1305Mode()
    {
    	return FPoly1305Mode;
    }
    
    /// <summary>
    /// Contains the AEAD tag.
    /// </summary>
    /// <remarks>
    /// 	Set this property before decryption or read the property value after encryption.
    /// </remarks>
    public final byte[] getTag()     
    {
		byte[] result = new byte[16];
		// Copies all 16 bytes into a new array, so callers cannot modify FTag through the result;
		// the mask and cast leave each byte value unchanged.
		for (int i=Integer.valueOf(0).intValue(), stop_1=Integer.valueOf(15).intValue(); i  <= stop_1; i++ ){
			result[i]=(byte) ((FTag[i] & 0xff));
		}
		return result;
	}
    
    /// <summary>
    /// Contains the additional authentication data to be authenticated.
    /// </summary>
    public final void setAAD(byte[] aad)
    {
    	// Stores the value used as FAAD by every later encryptStreamBlock and decryptStreamBlock
    	// call.
    	FAAD = SBUtils.cloneArray(aad); //-V6064
    }
    
    @Override
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
    	int keyLength;
    	byte[] keyValue;
    	keyValue = value.getValue();
    	// A null key value is treated as length 0 and falls into the rejection below.
    	keyLength = keyValue != null ? keyValue.length : 0;
    	// Only exactly 32 bytes pass; for example a 16-byte key throws error 88070, and
    	// super.setKeyMaterial never sees it.
    	if (keyLength != 32)
    		throw new EElSymmetricCryptoError(88070, "Invalid key material");
    	super.setKeyMaterial(value);
    }
    
    /// <summary>
    /// Controls how the Poly1305 key is derived from the key.
    /// </summary>
    public void setPoly1305Mode(TSBPoly1305Mode mode)
    {
    	FPoly1305Mode = mode;
    }
    
    /// <summary>
    /// Contains the AEAD tag.
    /// </summary>
    /// <remarks>
    /// 	Set this property before decryption or read the property value after encryption.
    /// </remarks>
    public final void setTag(byte[] tag)     
    {
    	// The first 16 bytes of tag are copied element by element; a shorter array throws
    	// ArrayIndexOutOfBoundsException partway through, leaving the earlier bytes of FTag
    	// already overwritten.
    	for (int i=Integer.valueOf(0).intValue(), stop_1=Integer.valueOf(15).intValue(); i  <= stop_1; i++ ){
    		FTag[i]=(byte) ((tag[i] & 0xff));
    	}
	}
    
    /**
     * keyLength is not read; the key size is fixed at 32 bytes, and setKeyMaterial enforces that
     * size.
     */
    public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(int keyLength, TSBBuiltInSymmetricCryptoMode mode)
    {
    	super(mode);
    	FMode = mode;
    	FKeySize = 32;
    	FBlockSize = 16;
    	FAAD = SBUtils.emptyArray();
    	// pmDefault applies until setPoly1305Mode changes it.
    	FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }
    
    static public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class CL,TSBBuiltInSymmetricCryptoMode mode) 
    {
        // Same dispatch as the keyLength overload, but the parameter list is only the class and
        // the mode.
        return new VirtualClassMethodMode( CL, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBBuiltInSymmetricCryptoMode.class} ).invoke(mode);
    }

    private static final class VirtualClassMethodMode extends FpcBaseProcVarType
    {
        VirtualClassMethodMode( Object Self, String Name, Class[] ParamTypes ) { super( Self, Name, ParamTypes ); }
        public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode) {return ( (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(  new Object[] { mode } ) );}
    }
    
	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class CL,TSBBuiltInSymmetricCryptoMode mode) 
	{
		return new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(mode);
	}
	  static public void getDefaultKeyAndBlockLengths(Class CL,byte[] algorithm, int[] keySize, int [] blockSize) throws ClassNotFoundException   
	  {
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(CL, algorithm, keySize, blockSize); //-V6052
	  }
	  
      static public boolean isAlgorithmSupported(Class CL,int algorithm, int mode) 
      {
    	return TElBuiltInSymmetricCrypto.isAlgorithmSupported(CL,algorithm, mode);
      }
      
      static public boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class CL,int algorithm, int mode)
      {
    	// Requires both the algorithm code 28708 and the mode code 29462; either one alone returns
    	// false.
    	return ((algorithm == 28708) && (mode == 29462));
      }  
    
    static public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class CL,byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException 
    {
        // Class.forName("[B") yields the byte[] class so the wrapper matches the byte[] overload
        // of create__fpcvirtualclassmethod__.
        return new VirtualClassMethodBytes( CL, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class} ).invoke(algorithm, mode);
    }

    private static final class VirtualClassMethodBytes extends FpcBaseProcVarType
    {
        VirtualClassMethodBytes( Object Self, String Name, Class[] ParamTypes ) { super( Self, Name, ParamTypes ); }
        public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode) {return ( (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(  new Object[] { algorithm,mode } ) );}
    }
    
	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class CL,byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode) 
	{
		return new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(algorithm, mode);
	}

	  static public void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class CL,byte[] algorithm, int[] keySize, int [] blockSize)    
	  {
		// The algorithm identifier does not change the answer: always a 32-byte key and a 16-byte
		// block.
		keySize[0] = (int) 32;
		blockSize[0] = (int) 16;
	  }
	  
      static public boolean isAlgorithmSupported(Class CL,byte[] algorithm) throws ClassNotFoundException 
      {
    	return TElBuiltInSymmetricCrypto.isAlgorithmSupported(CL,algorithm);
      }
      
      static public boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class CL,byte[] algorithm) 
      {
    	// Compares the bytes of algorithm against the OID constant from SBConstants, rather than
    	// comparing array references.
    	return SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_CHACHA20_ELDOS));
      }  
    
    /**
     * algorithm is not read; this constructor sets up exactly the same state as the other two.
     */
    public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
    	super(mode);
    	FMode = mode;
    	FKeySize = 32;
    	FBlockSize = 16;
    	FAAD = SBUtils.emptyArray();
    	FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }
    
    public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
    {
    	super(mode);
    	FMode = mode;
    	FKeySize = 32;
    	FBlockSize = 16;
    	FAAD = SBUtils.emptyArray();
    	FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }
}
