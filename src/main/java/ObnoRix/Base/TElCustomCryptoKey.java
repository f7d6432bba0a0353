package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 *  Generic cryptographic key.
 */
public abstract class TElCustomCryptoKey extends TSBBaseObject
{
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * The base version always returns null. create looks this method up by name and parameter
	 * types on the given class, so a concrete key class needs its own static method with exactly
	 * this signature to yield an instance.
	 */
	public static TElCustomCryptoKey create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoKey> __class, TElCustomCryptoProvider CryptoProvider)
	{
		return null;
	}
	/**
	 *  Should be called by dispatcher only.
	 */
	public TElCustomCryptoKey(TElCustomCryptoProvider CryptoProvider)
	{
		// CryptoProvider must not be null: its FUniqueID is read here, so a null provider throws
		// NullPointerException.
		FCryptoProvider = CryptoProvider;
		FOwnerUniqueID = SBUtils.cloneArray(CryptoProvider.FUniqueID);
	}
	public static final class CreateVirtualProc extends FpcBaseProcVarType 
	{
	    public CreateVirtualProc(Object target, String name, Class [] args) {
	        super(target, name, args);
	    }

	    public CreateVirtualProc(TMethod method) { super(method); }	    
	    public CreateVirtualProc() {}
	    public final TElCustomCryptoKey invoke(TElCustomCryptoProvider CryptoProvider)
	    {
	        return (TElCustomCryptoKey)invokeObjectFunc(new Object[]{CryptoProvider});
	    }		
	}	
	
	/**
	 * Binds a procedure variable to create__fpcvirtualclassmethod__ of __class and calls it, so
	 * the caller picks the concrete key type at run time by passing its class object.
	 */
	public static TElCustomCryptoKey create(Class<? extends TElCustomCryptoKey> __class, TElCustomCryptoProvider CryptoProvider)
	{
		CreateVirtualProc pr = new CreateVirtualProc();
		CreateVirtualProc tmpl = new CreateVirtualProc(__class, "create__fpcvirtualclassmethod__" , new Class[]{Class.class,TElCustomCryptoProvider.class});
		// pr is filled through the template's fpcDeepCopy, and only pr is invoked.
		tmpl.fpcDeepCopy(pr);
		return pr.invoke(CryptoProvider);
	}
	
	
	/**
	 *  Resets the key.
	 */
	public abstract void reset();
    /**
     *  Indicates whether the key is valid.
     */
    public abstract boolean getIsValid();
    /**
     *  Indicates whether the key has a public part.
     */
    public abstract boolean getIsPublic();
    /**
     *  Indicates whether the key has a secret part.
     */
    public abstract boolean getIsSecret();
    /**
     *  Indicates whether the key is exportable.
     */
    public abstract boolean getIsExportable();
    /**
     *  Makes the key persistent.
     */
    public abstract void persistentiate(TElCPParameters CryptoParams);
    /**
     *  Indicates key persistence.
     */
    public abstract boolean getIsPersistent();
    /**
     *  Returns an associated container.
     */
    public abstract TElCustomCryptoKeyContainer getKeyContainer();
    /**
     *  Returns an associated provider.
     */
    public TElCustomCryptoProvider getCryptoProvider()
    {
    	return FCryptoProvider;
    }
    /**
     *  Key algorithm.
     */
    public abstract int getAlgorithm();
    /**
     *  Key bit count.
     */
    public abstract int getBits();
    /**
     *  Identifies current key mode.
     */
    public abstract int getMode();
    /**
     *  Identifies current key mode.
     */
    public abstract void setMode(int Value);
    /**
     *  Initialization vector for this key, if applicable.
     */
    public abstract byte[] getIV();
    public abstract void setIV(byte[] value);
    /**
     *  Raw underlying key value.
     */
    public abstract byte[] getValue();
    public abstract void setValue(byte[] value);
    
    /**
     *  Opaque key handle.
     */
    public abstract String getKeyHandle();
    /**
     *  Sets key attribute.
     */
    public abstract void setKeyAttribute(byte[] AttrType, byte[] Buffer, boolean Length);
    /**
     *  Returns key attribute.
     */
    public abstract byte[] getKeyAttribute(byte[] AttrType, TSBBoolean UserAuthRequired, byte[] Buffer);
    /**
     *  Sets key property.
     */
    public abstract void setKeyProp(byte[] PropName, byte[] Buffer);
    /**
     *  Returns key property.
     */
    public abstract byte[] getKeyProp(byte[] PropName, byte[] Buffer);
    
    /**
     *  Set object property.
     */
    public void setKeyObjectProp(byte[] PropName, TObject Buffer)
    {
    	// Default for keys without object properties: always throws 88069 until a subclass
    	// overrides it.
    	throw new EElCryptoProviderError(88069, "Invalid key property");
    }
    /**
     *  Returns object property.
     */
    public TObject getKeyObjectProp(byte[] PropName, TObject Buffer)
    {
    	throw new EElCryptoProviderError(88069, "Invalid key property");
    }
    /**
     *  Lets to specify the algorithm to use.
     */
    public abstract void changeAlgorithm(int NewAlgorithm);
    /**
     *  Reports whether an asynchronous operation has finished.
     */
    public abstract boolean asyncOperationFinished();
    /**
     *  Called to notify a key that it is prepared for encryption.
     */
    public abstract void prepareForEncryption(boolean DoPrepare);
    /**
     *  Called to notify a key that it is prepared for signing.
     */
    public abstract void prepareForSigning(boolean DoPrepare);
    /**
     *  Aborts the prepare operation.
     */
    public abstract void cancelPreparation() throws InterruptedException;
    /**
     *  Generates a key.
     */
    public abstract void generate(int KeySize, TElCPParameters CryptoParams, TSBProgressFunc ProgressCallback, TObject PCSBCookie);
    /**
     *  Clears key's secret part.
     */
    public abstract void clearSecret();
    /**
     *  Clears key's public part.
     */
    public abstract void clearPublic();
    /**
     *  Exports key public part.
     */
    public abstract void exportPublic(byte[][] Buffer, int Offset, int[] Length, TElCPParameters CryptoParams);
    /**
     *  Exports key secret part.
     */
    public abstract void exportSecret(byte[][] buffer, int Offset, int[] Length, TElCPParameters CryptoParams);
    /**
     *  Imports key public part.
     */
    public abstract void importPublic(byte[] Buffer, int Offset, int Length, TElCPParameters CryptoParams);
    /**
     *  Imports key secret part.
     */
    public abstract void importSecret(byte[] Buffer, int Offset, int Length, TElCPParameters CryptoParams);
    /**
     *  Makes a copy of the key.
     */
    public abstract TElCustomCryptoKey clone(TElCPParameters CryptoParams);
    /**
     *  Makes a copy of the key not including private key part.
     */
    public abstract TElCustomCryptoKey clonePublic(TElCPParameters CryptoParams);
    
    /**
     *  Updates the credentials for the key.
     */
    public abstract void update(TElCPParameters CryptoParams);
    /**
     *  Commits the key to the container.
     */
    public abstract void commit(TElCPParameters CryptoParams);
    /**
     *  Compares two keys.
     */
    public boolean matches(TElCustomCryptoKey Key, TElCPParameters CryptoParams)
    {
    	// Always throws 88067 unless overridden.
    	throw new EElCryptoProviderError(88067, "Unsupported operation");
    }
    /**
     *  Compares two keys.
     */
    public boolean equals(TElCustomCryptoKey Key, boolean PubOnly, TElCPParameters CryptoParams)
    {
    	// This is an overload, not an override of Object.equals(Object), so hash-based collections
    	// and plain equals calls never reach it. Throws 88067 unless overridden.
    	throw new EElCryptoProviderError(88067, "Unsupported operation");
    }
    
    /*internal*/
    /**
     *  Layout: key type (2), header length (2), header, body length (2), body, SHA-256 checksum (32).
     *  With Length[0] == 0 only the required size is reported.
     */
    public final void internalExportPublic(int KeyType, byte[] Header, byte[] Body, byte[][] Buffer, int Offset, int[] Length)
    {
    	int ActualSize;
    	
    	// The fixed part is 38 bytes: three 2-byte fields plus the 32-byte digest. For example, a
    	// 16-byte header and an 8-byte body give 62.
    	ActualSize = 2 + 4 + 32 + (Header != null ? Header.length : 0) + (Body != null ? Body.length : 0);
    	
    	if (ActualSize > Length[0])
    	{
    		// Length[0] == 0 is a size query: the needed size is returned and Buffer is left
    		// untouched. Any other too-small value throws 88080.
    		if (Length[0] == 0)
    		{
    			Length[0] = ActualSize;
    			return;
    		}
    		else
    			throw new EElCryptoProviderError(88080, "Buffer too small");
    	}
    	
    	// Set before writing because the digest below covers Length[0] - 32 bytes.
    	Length[0] = ActualSize;
    	
    	int hsz;
    	if (Header != null)
    		hsz = Header.length;
    	else
    		hsz = 0;
    	int bsz;
    	if (Body != null)
    		bsz = Body.length;
    	else
    		bsz = 0;
    	
    	// All 2-byte fields are big-endian, and only the low 16 bits of KeyType, hsz and bsz are
    	// stored.
    	Buffer[0][Offset + 0] = (byte)((KeyType >>> 8) & 0xFF);
    	Buffer[0][Offset + 1] = (byte)(KeyType & 0xFF);
    	Buffer[0][Offset + 2] = (byte)((hsz >>> 8) & 0xFF);
    	Buffer[0][Offset + 3] = (byte)(hsz & 0xFF);
    	SBUtils.sbMove(Header, 0, Buffer[0], Offset + 4, hsz);
    	// The body length follows the header directly at Offset + 4 + hsz, so with a 16-byte
    	// header it sits at Offset + 20.
    	Buffer[0][4 + hsz + Offset + 0] = (byte)((bsz >>> 8) & 0xFF);
    	Buffer[0][4 + hsz + Offset + 1] = (byte)(bsz & 0xFF);
    	SBUtils.sbMove(Body, 0, Buffer[0], 4 + 2 + hsz + Offset, bsz);
    	
    	// The digest covers everything from Offset up to the checksum itself. In the 62-byte
    	// example, bytes Offset..Offset+29 are hashed and the digest fills Offset+30..Offset+61.
    	SBUtils.sbMove(SBUtils.digestToByteArray256(SBSHA2.hashSHA256(Buffer[0], Offset, Length[0] - 32)), 0, Buffer[0], 4 + 2 + hsz + bsz + Offset, 32);
    }
        
    public final void internalImportPublic(byte[] Buffer, int BufferOffset, int BufferSize, int[] KeyType, byte[][] Header, byte[][] Body)
    {
    	byte[] dgst = new byte[0];
    	byte[] hdr = new byte[0];
    	byte[] bdy = new byte[0];
    	int Size;
    	int KeyAlg;
    	int HeaderSize;
    	int BodySize;
    	int MinHeaderSize;
    	int MaxHeaderSize;
    	int MinIVSize;
    	int MaxIVSize;
    
    	// Defaults apply when KeyAlg is below 0x7001 or its offset is not listed below: a header
    	// of 1..56 bytes and IV size 0, so only an empty body is accepted.
    	MinHeaderSize = 1;
    	MaxHeaderSize = 56;
    	MinIVSize = 0;
    	MaxIVSize = 0;
    	
    	// 38 bytes is the record with an empty header and an empty body. Shorter input is rejected
    	// before any field is read.
    	if (BufferSize < 4 + 2 + 32)
    		throw new EElCryptoProviderError(88070, "Invalid key material");
    	
    	// Fields are read big-endian, matching internalExportPublic.
    	KeyAlg = ((((Buffer[BufferOffset + 0] & 0xFF)) << 8) + (Buffer[BufferOffset + 1] & 0xFF)) & 0xFFFF;
    	HeaderSize = ((Buffer[BufferOffset + 2] & 0xFF) << 8) + (Buffer[BufferOffset + 3] & 0xFF);
    	Size = 4 + 2 + 32 + HeaderSize;
    	
    	// Size already counts the 2-byte body length and the digest. Once it fits, the body length
    	// bytes at BufferOffset + 4 + HeaderSize are inside the buffer.
    	if (Size > BufferSize)
    		throw new EElCryptoProviderError(88070, "Invalid key material");
    	
    	/* Allowed header sizes and body size depend on the key type */
    	if (KeyAlg >= 0x7001)
    		switch ((KeyAlg - 0x7001) & 0xFFFF) 
    		{
    			case 0: 
    				MinHeaderSize = 1; 
    				MaxHeaderSize = 32; 
    				MinIVSize = 0; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 1: 
    				MinHeaderSize = 8; 
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 8; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 2: 
    				MinHeaderSize = 24; 
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 8; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 3: 
    				MinHeaderSize = 1;
    				MaxHeaderSize = 16; 
    				MinIVSize = 8; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 4: 
    				MinHeaderSize = 16;
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 16; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 5: 
    				MinHeaderSize = 24;
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 16; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 6: 
    				MinHeaderSize = 32;
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 16; 
    				MaxIVSize = MinIVSize;
    				break;
    			// Offset 15 is KeyAlg 0x7010. Offsets 7..14 are not listed and keep the defaults.
    			case 15:
    				MinHeaderSize = 4; 
    				MaxHeaderSize = 56; 
    				MinIVSize = 8; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 16:
    				MinHeaderSize = 16; 
    				MaxHeaderSize = 32; 
    				MinIVSize = 16; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 17:
    				MinHeaderSize = 16; 
    				MaxHeaderSize = 32; 
    				MinIVSize = 16; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 18:
    				MinHeaderSize = 16; 
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 8; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 19:
    				MinHeaderSize = 16; 
    				MaxHeaderSize = MinHeaderSize; 
    				MinIVSize = 8; 
    				MaxIVSize = MinIVSize;
    				break;
    			case 20:
    				MinHeaderSize = 16; 
    				MaxHeaderSize = 32; 
    				MinIVSize = 16; 
    				MaxIVSize = MinIVSize;
    				break;
    		}
    	
    	// An empty header is always rejected, since every minimum is at least 1.
    	if ((HeaderSize < MinHeaderSize) || (HeaderSize > MaxHeaderSize))
    		throw new EElCryptoProviderError(88070, "Invalid key material");
    	
    	BodySize = ((Buffer[BufferOffset + 4 + HeaderSize] & 0xFF) << 8) + (Buffer[BufferOffset + 5 + HeaderSize] & 0xFF);
    	
    	/* The body must be empty or match the IV size of the key type */
    	if (((BodySize != MinIVSize) && (BodySize != MaxIVSize) && (BodySize != 0)) || (Size + BodySize > BufferSize))
    		throw new EElCryptoProviderError(88070, "Invalid key material");
    	
    	dgst = (byte[]) system.fpc_setlength_dynarr_generic(dgst, new byte[32], false, true);
    	SBUtils.sbMove(Buffer, BufferOffset + 4 + 2 + HeaderSize + BodySize, dgst, 0, 32);
    
    	// Recomputed over the same range the exporter hashed: 6 + HeaderSize + BodySize bytes from
    	// BufferOffset.
    	byte[] tmpDgst = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(Buffer, BufferOffset, 4 + 2 + HeaderSize + BodySize));
    
    	// On a mismatch nothing has been written to KeyType, Header or Body.
    	if (!SBUtils.compareMem(dgst, 0, tmpDgst, 0, 32))
    		throw new EElCryptoProviderError(88070, "Invalid key material");
    	
    	// Outputs are set only after every check passes. Bytes after the digest are ignored, so
    	// BufferSize may exceed the record length.
    	KeyType[0] = KeyAlg;
    	hdr = (byte[]) system.fpc_setlength_dynarr_generic(hdr, new byte[HeaderSize], false, true);
    	bdy = (byte[]) system.fpc_setlength_dynarr_generic(bdy, new byte[BodySize], false, true);
    	SBUtils.sbMove(Buffer, BufferOffset + 4, hdr, 0, HeaderSize);
    	SBUtils.sbMove(Buffer, BufferOffset + 4 + 2 + HeaderSize, bdy, 0, BodySize);
    	Header[0] = hdr;
    	Body[0] = bdy;
    }
    
	/**
	 * Leaves FCryptoProvider and FOwnerUniqueID null, so getCryptoProvider returns null for such
	 * instances.
	 */
	public TElCustomCryptoKey()
	{
	}


	/**
	 * Property backings
	 */
	protected TElCustomCryptoProvider FCryptoProvider;
	protected byte[] FOwnerUniqueID;
}
