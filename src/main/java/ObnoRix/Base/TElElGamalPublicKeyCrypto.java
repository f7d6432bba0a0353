/*
 * Runs Elgamal encryption, decryption, signing and verification by handing the work to a crypto
 * provider and collecting what it produces. Each operation runs in three stages. The init method
 * checks the key material, builds context properties that carry the hash algorithm, and stores the
 * provider's context in FContext. The update and final methods append provider output to FSpool.
 * encryptFinal, decryptFinal and signFinal then pass FSpool to writeToOutput, and every final
 * method releases the context. The static create overloads build instances by invoking, by name,
 * the matching create__fpcvirtualclassmethod__ method. Every constructor goes through an
 * initialize overload that accepts only algorithm 14 or 29699 and sets FHashAlg.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElElGamalPublicKeyCrypto extends TElPublicKeyCrypto
{

/**
 * Holds a reference to a factory method; invoke calls it with an empty argument array and casts
 * whatever it returns to this class.
 */
protected static final class CreateProc extends FpcBaseProcVarType
{
	public CreateProc(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke()
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[0]);
	}
	
	public CreateProc(TMethod location)
	{
		super(location);
	}
	
	public CreateProc()
	{
		super();
	}
	
} // end static nested class CreateProc

/**
 * Binds a CreateProc to the method named create__fpcvirtualclassmethod__ with a single Class
 * parameter, resolved against seft. It deep-copies that binding into proc and invokes it. The
 * target is named by a string and a parameter-type array, so renaming that overload or changing
 * its parameters breaks this call.
 */
public static TElElGamalPublicKeyCrypto create(Class seft)
{
	CreateProc proc = new CreateProc();
	new CreateProc(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
	return proc.invoke();
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft)
{
	return new TElElGamalPublicKeyCrypto();
}

/**
 * Output gathered from the provider across update and final calls. Each init method resets it to
 * an empty array, so output from an earlier operation never leaks into the next one.
 */
protected byte[] FSpool;

public void Destroy()
{
	super.Destroy();
}

/**
 * Adds the OID of FHashAlg under the hash-algorithm property after the base class's properties.
 * Every init method calls this before it chooses a provider, so the provider sees whatever
 * FHashAlg was set to by initialize or reset.
 */
public void adjustContextProps(TElCPParameters props)
{
	super.adjustContextProps(props);
	props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)(0));
}

/**
 * R[0] and S[0] are output buffers; RLen[0] and SLen[0] hold their capacities on entry and the
 * decoded lengths on exit. Example: capacities 64 and 64, decoder reports 65 and 64: nothing is
 * copied and RLen[0] becomes 65, so the caller can retry with a larger R. The buffers must hold at
 * least offset plus decoded length bytes.
 */
public final void decodeResult(byte[] encoded, int encodedOffset, int encodedLen, byte[][] R, int ROffset, int[] RLen, byte[][] S, int SOffset, int[] SLen)
{
	byte[] RR = new byte[0];
	byte[] SS = new byte[0];
	
	// Working on a copy gives the decoder exactly the encodedLen bytes starting at encodedOffset.
	byte[] lsTmp = SBStrUtils.copy(encoded, encodedOffset, encodedLen);
	
	byte[] enc = (byte[]) system.fpc_setlength_dynarr_generic(RR, new byte[RLen[0]], false, true);
	
	byte[] enc1 = (byte[]) system.fpc_setlength_dynarr_generic(SS, new byte[SLen[0]], false, true);
	
	int encLen = RLen[0];
	
	int enc1Len = SLen[0];
	
	byte[][] encRef = new byte[1][];
	system.fpc_initialize_array_dynarr(encRef, 0);
	encRef[0] = enc;
	
	int[] encLen1 = new int[] {
		encLen
	};
	
	byte[][] enc1Ref = new byte[1][];
	system.fpc_initialize_array_dynarr(enc1Ref, 0);
	enc1Ref[0] = enc1;
	
	int[] enc1Len1 = new int[] {
		enc1Len
	};
	
	// The decoder may replace the arrays and change the lengths through these one-element holders,
	// so all four are read back afterwards.
	SBElgamal.decodeResult(lsTmp, encRef, encLen1, enc1Ref, enc1Len1);
	
	enc = encRef[0];
	
	encLen = encLen1[0];
	
	enc1 = enc1Ref[0];
	
	enc1Len = enc1Len1[0];
	
	// Both parts must fit; a partial copy of only R or only S never happens.
	if(RLen[0] >= encLen && SLen[0] >= enc1Len)
	{
		//Output is large enough.
		SBUtils.sbMove(enc, 0, R[0], ROffset, encLen);
		
		SBUtils.sbMove(enc1, 0, S[0], SOffset, enc1Len);
	}
	
	// The lengths are written back whether or not the copy happened, which lets a caller learn the
	// sizes it needs.
	RLen[0] = encLen;
	
	SLen[0] = enc1Len;
	
	byte[][] RRef = new byte[1][];
	system.fpc_initialize_array_dynarr(RRef, 0);
	RRef[0] = enc;
	
	byte[][] SRef = new byte[1][];
	system.fpc_initialize_array_dynarr(SRef, 0);
	SRef[0] = enc1;
	
	byte[][] tmpRef = new byte[1][];
	system.fpc_initialize_array_dynarr(tmpRef, 0);
	tmpRef[0] = lsTmp;
	
	SBUtils.releaseArrays(RRef, SRef, tmpRef);
}

/**
 * Calls the provider's decryptFinal twice. The first call, with an empty buffer and size 0,
 * reports how many bytes are pending. FSpool then grows by that amount, and the second call writes
 * those bytes at offset tmpSize. Example: FSpool holds 10 bytes and the first call reports 16, so
 * FSpool grows to 26 and the second call writes from offset 10; if it then reports 12, FSpool is
 * cut to 22.
 */
public void decryptFinal()
{
	byte[] buffer = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = buffer;
	
	int[] size = new int[] {
		0
	};
	
	FContext.getCryptoProvider().decryptFinal(FContext, Result, 0, size, null, new TSBProgressFunc(), null);
	
	int mainSize = size[0];
	
	int tmpSize;
	
	// A null spool counts as zero bytes, so the new bytes start at offset 0.
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size1 = new int[] {
		mainSize
	};
	
	FContext.getCryptoProvider().decryptFinal(FContext, Result, tmpSize, size1, null, new TSBProgressFunc(), null);
	
	mainSize = size1[0];
	
	FSpool = Result[0];
	
	// Cuts FSpool to the length the second call actually reported, dropping unused space reserved
	// from the first estimate.
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
	
	TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[] {
		FContext
	};
	
	// FContext takes whatever the release leaves in the holder; another init is needed before
	// further updates.
	FContext.getCryptoProvider().releaseCryptoContext(ctx);
	
	FContext = ctx[0];
}

/**
 * Decryption requires key material holding the secret part. The context properties are freed in
 * the finally block even when provider lookup or decryptInit throws. 29699 is passed both to
 * select the provider and to open the context.
 */
public void decryptInit()
{
	if(FKeyMaterial == null)
			throw new EElPublicKeyCryptoError("Bad key material");
	if(!FKeyMaterial.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");
	
	FSpool = new byte[0];
	TElCPParameters ctxprops = new TElCPParameters();
	try
	{
		adjustContextProps(ctxprops);
		FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29699, ctxprops).decryptInit(29699, 0, FKeyMaterial.FCryptoKey, ctxprops, new TSBProgressFunc(), null);
	}
	finally
	{
		Object[] objs = new Object[]{ctxprops};
		SBUtils.freeAndNil(objs);
		ctxprops = (TElCPParameters)objs[0];
	}
}

/**
 * Uses the same two-call pattern as decryptFinal: a sizing call with empty output, then a call
 * writing after the bytes already in FSpool. Both calls receive the same input slice. Output stays
 * in FSpool until the final method writes it out.
 */
public void decryptUpdate(byte[] buffer, int offset, int size)
{
	byte[] localOutput = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = localOutput;
	
	int[] size1 = new int[] {
		0
	};
	
	FContext.getCryptoProvider().decryptUpdate(FContext, buffer, offset, size, Result, 0, size1, null, new TSBProgressFunc(), null);
	
	int localSize = size1[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size2 = new int[] {
		localSize
	};
	
	FContext.getCryptoProvider().decryptUpdate(FContext, buffer, offset, size, Result, tmpSize, size2, null, new TSBProgressFunc(), null);
	
	localSize = size2[0];
	
	FSpool = Result[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
}

/**
 * The reverse of decodeResult. It copies the R and S slices, then encodes them into a working
 * buffer whose size is the caller's capacity in encodedLen[0]. The result goes into encoded[0] at
 * encodedOffset only if it fits, but the required length is always stored back. Example: a
 * capacity of 0 copies nothing and reports the real length, so the caller can allocate and call
 * again.
 */
public final void encodeResult(byte[] R, int ROffset, int RLen, byte[] S, int SOffset, int SLen, byte[][] encoded, int encodedOffset, int[] encodedLen)
{
	byte[] encTmp = new byte[0];
	
	byte[] R1 = SBStrUtils.copy(R, ROffset, RLen);
	
	byte[] S1 = SBStrUtils.copy(S, SOffset, SLen);
	
	byte[] enc = (byte[]) system.fpc_setlength_dynarr_generic(encTmp, new byte[encodedLen[0]], false, true);
	
	int encLen = encodedLen[0];
	
	byte[][] encRef = new byte[1][];
	system.fpc_initialize_array_dynarr(encRef, 0);
	encRef[0] = enc;
	
	int[] encLen1 = new int[] {
		encLen
	};
	
	// The encoder can replace the buffer and update the length through the holders, so both are
	// read back.
	SBElgamal.encodeResult(R1, S1, encRef, encLen1);
	
	enc = encRef[0];
	
	encLen = encLen1[0];
	
	if(encodedLen[0] >= encLen)
	{
		//Output is large enough.
		SBUtils.sbMove(enc, 0, encoded[0], encodedOffset, encLen);
	}
	
	encodedLen[0] = encLen;
	
	byte[][] RR = new byte[1][];
	system.fpc_initialize_array_dynarr(RR, 0);
	RR[0] = R1;
	
	byte[][] SS = new byte[1][];
	system.fpc_initialize_array_dynarr(SS, 0);
	SS[0] = S1;
	
	byte[][] encRelease = new byte[1][];
	system.fpc_initialize_array_dynarr(encRelease, 0);
	encRelease[0] = enc;
	
	SBUtils.releaseArrays(RR, SS, encRelease);
}

/**
 * Same two-call pattern as decryptFinal, using the provider's encryptFinal. It then writes all of
 * FSpool out and releases the context.
 */
public void encryptFinal()
{
	byte[] buffer = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = buffer;
	
	int[] size = new int[] {
		0
	};
	
	FContext.getCryptoProvider().encryptFinal(FContext, Result, 0, size, null, new TSBProgressFunc(), null);
	
	int mainSize = size[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size1 = new int[] {
		mainSize
	};
	
	FContext.getCryptoProvider().encryptFinal(FContext, Result, tmpSize, size1, null, new TSBProgressFunc(), null);
	
	mainSize = size1[0];
	
	FSpool = Result[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
	
	TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[] {
		FContext
	};
	
	FContext.getCryptoProvider().releaseCryptoContext(ctx);
	
	FContext = ctx[0];
}

/**
 * Encryption requires key material holding the public part. The context properties are freed in
 * finally even if the provider calls throw.
 */
public void encryptInit()
{
	if(FKeyMaterial == null)
			throw new EElPublicKeyCryptoError("Bad key material");
	if(!FKeyMaterial.getPublicKey())
			throw new EElPublicKeyCryptoError("Bad key material");
	
	FSpool = new byte[0];
	TElCPParameters ctxProps = new TElCPParameters();
	try
	{
		adjustContextProps(ctxProps);
		FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29699, ctxProps).encryptInit(29699, 0, FKeyMaterial.FCryptoKey, ctxProps, new TSBProgressFunc(), null);
	}
	finally
	{
		Object[] objs = new Object[]{ctxProps};
		SBUtils.freeAndNil(objs);
		ctxProps = (TElCPParameters)objs[0];
	}
}

/**
 * Same two-call growth of FSpool as decryptUpdate, using encryptUpdate. The data is kept until
 * encryptFinal.
 */
public void encryptUpdate(byte[] buffer, int offset, int size)
{
	byte[] localOutput = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = localOutput;
	
	int[] size1 = new int[] {
		0
	};
	
	FContext.getCryptoProvider().encryptUpdate(FContext, buffer, offset, size, Result, 0, size1, null, new TSBProgressFunc(), null);
	
	int localSize = size1[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size2 = new int[] {
		localSize
	};
	
	FContext.getCryptoProvider().encryptUpdate(FContext, buffer, offset, size, Result, tmpSize, size2, null, new TSBProgressFunc(), null);
	
	localSize = size2[0];
	
	FSpool = Result[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
}

/**
 * Requires Elgamal key material for every op. For the op with ordinal 0, input longer than P is
 * rejected. Ordinals 0 and 3 return twice P's length plus 16, ordinal 1 returns P's length, and
 * any other op returns 0. Example: with a 128-byte P, ordinal 0 or 3 gives 272 and ordinal 1 gives
 * 128, while a 129-byte input under ordinal 0 throws. A null P counts as length 0, so under
 * ordinal 0 any non-empty input throws.
 */
public int estimateOutputSize(byte[] inBuffer, int inOffset, int inSize, TSBPublicKeyOperation op)
{
	int Result = 0;
	
	if(!(getKeyMaterial() instanceof TElElGamalKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
	
	switch(op.fpcOrdinal())
	{
		case 0:
		{
			byte[] p = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
			if((p != null ? p.length : 0) < inSize)
					throw new EElPublicKeyCryptoError("Input is too long");
		};break;
		
		default:
		{
		};break;
	}
	
	switch(op.fpcOrdinal())
	{
		case 0: case 3:
		{
			byte[] p = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
			Result = (((p != null ? p.length : 0) << 1) + 0x10);
		};break;
		
		case 1:
		{
			byte[] p = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
			Result = (p != null ? p.length : 0);
		};break;
		
		default:
		{
		};break;
	}
	
	return Result;
}

public boolean getSupportsEncryption()
{
	return true;
}

public boolean getSupportsSigning()
{
	return true;
}

/**
 * Base initialization runs before the algorithm check, so the provider is set even when the check
 * throws; FHashAlg is set only when the check passes.
 */
public void initialize(byte[] algorithm, TElCustomCryptoProvider provider)
{
	super.initialize(provider);
	if((!TElPublicKeyCrypto.isAlgorithmSupported(this.getClass(), algorithm)))
	{
		throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
	}
	FHashAlg = 28929;
}

/**
 * Restores defaults: input is treated as already hashed, binary encoding is used in both
 * directions, and FHashAlg gets the same value initialize gives it.
 */
public void reset()
{
	FInputIsHash = true;
	FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
	FOutputEncoding = FInputEncoding;
	FHashAlg = 28929;
}

/**
 * While FBusy is true the call does nothing, not even the type check. Otherwise a null value fails
 * instanceof and throws, just as material of another type does.
 */
public void setKeyMaterial(TElPublicKeyMaterial value)
{
	if(!FBusy)
	{
		if(!(value instanceof TElElGamalKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Invalid key material type");
		}
		FKeyMaterial = value;
	}
}

/**
 * Same two-call pattern as decryptFinal, using the provider's signFinal. All of FSpool is then
 * written out and the context released.
 */
public void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
{
	byte[] buffer = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = buffer;
	
	int[] size = new int[] {
		0
	};
	
	FContext.getCryptoProvider().signFinal(FContext, Result, 0, size, null, new TSBProgressFunc(), null);
	
	int mainSize = size[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size1 = new int[] {
		mainSize
	};
	
	FContext.getCryptoProvider().signFinal(FContext, Result, tmpSize, size1, null, new TSBProgressFunc(), null);
	
	mainSize = size1[0];
	
	FSpool = Result[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
	
	TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[] {
		FContext
	};
	
	FContext.getCryptoProvider().releaseCryptoContext(ctx);
	
	FContext = ctx[0];
}

/**
 * Signing requires the secret part. The detached flag picks which operation is used to select a
 * provider, and the same flag is passed to the provider's signInit.
 */
public void signInit(boolean detached)
{
	TSBPublicKeyOperation q = TSBPublicKeyOperation.pkoEncrypt;
	
	// Signing needs key material that holds the secret part.
	if(FKeyMaterial == null)
			throw new EElPublicKeyCryptoError("Bad key material");
	if(!FKeyMaterial.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");
	
	FSpool = new byte[0];
	TElCPParameters proper = new TElCPParameters();
	try
	{
		adjustContextProps(proper);
		FContext = getSuitableCryptoProvider((detached ? TSBPublicKeyOperation.pkoSignDetached : TSBPublicKeyOperation.pkoSign), 29699, proper).signInit(29699, FKeyMaterial.FCryptoKey, detached, proper, new TSBProgressFunc(), null);
	}
	finally
	{
		Object[] objs = new Object[]{proper};
		SBUtils.freeAndNil(objs);
		proper = (TElCPParameters)objs[0];
	}
}

/**
 * Same two-call growth of FSpool as the other update methods, using signUpdate.
 */
public void signUpdate(byte[] buffer, int offset, int size) throws SignatureException
{
	byte[] localOutput = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = localOutput;
	
	int[] size1 = new int[] {
		0
	};
	
	FContext.getCryptoProvider().signUpdate(FContext, buffer, offset, size, Result, 0, size1, null, new TSBProgressFunc(), null);
	
	int localSize = size1[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size2 = new int[] {
		localSize
	};
	
	FContext.getCryptoProvider().signUpdate(FContext, buffer, offset, size, Result, tmpSize, size2, null, new TSBProgressFunc(), null);
	
	localSize = size2[0];
	
	FSpool = Result[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
}

/**
 * Runs the same two-call pattern, but only the status from the second call counts. A negative
 * status means failure, 0 success, 1 invalid signature, 2 key not found, and anything higher
 * failure. Unlike the other final methods it does not pass FSpool to writeToOutput; it only
 * releases the context.
 */
public TSBPublicKeyVerificationResult verifyFinal()
{
	TSBPublicKeyVerificationResult Result;
	
	byte[] buffer = new byte[0];
	
	Result = TSBPublicKeyVerificationResult.pkvrSuccess;
	
	byte[][] output = new byte[1][];
	system.fpc_initialize_array_dynarr(output, 0);
	output[0] = buffer;
	
	int[] size = new int[] {
		0
	};
	
	FContext.getCryptoProvider().verifyFinal(FContext, output, 0, size, null, new TSBProgressFunc(), null);
	
	int mainSize = size[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	output = new byte[1][];
	system.fpc_initialize_array_dynarr(output, 0);
	output[0] = FSpool;
	
	int[] size1 = new int[] {
		mainSize
	};
	
	int r = FContext.getCryptoProvider().verifyFinal(FContext, output, tmpSize, size1, null, new TSBProgressFunc(), null);
	
	mainSize = size1[0];
	
	FSpool = output[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + mainSize], false, true);
	
	if(r < 0)
	{
			Result = TSBPublicKeyVerificationResult.pkvrFailure;
	}
	else if(r == 0)
	{
		/*success*/    Result = TSBPublicKeyVerificationResult.pkvrSuccess;
	}
	else 
	{
	
		// Subtracting 1 means case 0 handles a status of 1 and case 1 a status of 2.
		switch(r - 1)
		{
			case 0:
			{
				Result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
			};break;
			case 1:
			{
				Result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
			};break;
			default:
			{
				/*unknown error*/
				Result = TSBPublicKeyVerificationResult.pkvrFailure;
			};break;
			
		}
	
	}
	
	TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[] {
		FContext
	};
	
	FContext.getCryptoProvider().releaseCryptoContext(ctx);
	
	FContext = ctx[0];
	
	return Result;
}

/**
 * Verification requires the public part. The signature goes to the provider here at init, so the
 * update calls carry only the signed data. The detached flag picks between the two verify
 * operations used to select a provider.
 */
public void verifyInit(boolean detached, byte[] signature, int signOffset, int signSize)
{
	TSBPublicKeyOperation q = TSBPublicKeyOperation.pkoEncrypt;
	
	if(FKeyMaterial == null)
			throw new EElPublicKeyCryptoError("Bad key material");
	if(!FKeyMaterial.getPublicKey())
			throw new EElPublicKeyCryptoError("Bad key material");
	
	FSpool = new byte[0];
	TElCPParameters proper = new TElCPParameters();
	try
	{
		adjustContextProps(proper);
		FContext = getSuitableCryptoProvider((detached ? TSBPublicKeyOperation.pkoVerifyDetached : TSBPublicKeyOperation.pkoVerify), 29699, proper).verifyInit(29699, FKeyMaterial.FCryptoKey, signature, signOffset, signSize, proper, new TSBProgressFunc(), null);
	}
	finally
	{
		Object[] objs = new Object[]{proper};
		SBUtils.freeAndNil(objs);
		proper = (TElCPParameters)objs[0];
	}
}

/**
 * Same two-call growth of FSpool as the other update methods, using verifyUpdate.
 */
public void verifyUpdate(byte[] buffer, int offset, int length)
{
	byte[] localOutput = new byte[0];
	
	byte[][] Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = localOutput;
	
	int[] size1 = new int[] {
		0
	};
	
	FContext.getCryptoProvider().verifyUpdate(FContext, buffer, offset, length, Result, 0, size1, null, new TSBProgressFunc(), null);
	
	int localSize = size1[0];
	
	int tmpSize;
	
	if(FSpool != null)
	{
		tmpSize = FSpool.length;
	}
	else 
	{
		tmpSize = 0;
	}
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
	
	Result = new byte[1][];
	system.fpc_initialize_array_dynarr(Result, 0);
	Result[0] = FSpool;
	
	int[] size2 = new int[] {
		localSize
	};
	
	FContext.getCryptoProvider().verifyUpdate(FContext, buffer, offset, length, Result, tmpSize, size2, null, new TSBProgressFunc(), null);
	
	localSize = size2[0];
	
	FSpool = Result[0];
	
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[tmpSize + localSize], false, true);
}

/**
 * Method reference whose invoke forwards a byte-array algorithm and a provider.
 */
protected static final class CreateFromBytesProc extends FpcBaseProcVarType
{
	public CreateFromBytesProc(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke(byte[] algorithm, TElCustomCryptoProvider provider)
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm, provider});
	}
	
	public CreateFromBytesProc(TMethod location)
	{
		super(location);
	}
	
	public CreateFromBytesProc()
	{
		super();
	}
	
} // end static nested class CreateFromBytesProc

/**
 * Class.forName("[B") yields the byte[] class, so the parameter list matches the byte-array
 * overload of create__fpcvirtualclassmethod__ resolved against seft.
 */
public static TElElGamalPublicKeyCrypto create(Class seft, byte[] algorithm, TElCustomCryptoProvider provider) throws ClassNotFoundException
{
	CreateFromBytesProc proc = new CreateFromBytesProc();
	new CreateFromBytesProc(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(algorithm, provider);
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft, byte[] algorithm, TElCustomCryptoProvider provider)
{
	return new TElElGamalPublicKeyCrypto(algorithm, provider);
}

/**
 * Passes straight to the byte-array initialize, which may throw for an unsupported algorithm.
 */
public TElElGamalPublicKeyCrypto(byte[] algorithm, TElCustomCryptoProvider provider)
{
	initialize(algorithm, provider);
}

/**
 * Method reference whose invoke forwards an int algorithm and a provider.
 */
protected static final class CreateProc_1 extends FpcBaseProcVarType
{
	public CreateProc_1(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm, provider});
	}
	
	public CreateProc_1(TMethod location)
	{
		super(location);
	}
	
	public CreateProc_1()
	{
		super();
	}
	
} // end static nested class CreateProc_1

/**
 * Resolves the int-algorithm overload by name and parameter types, then invokes it.
 */
public static TElElGamalPublicKeyCrypto create(Class seft, int algorithm, TElCustomCryptoProvider provider)
{
	CreateProc_1 proc = new CreateProc_1();
	new CreateProc_1(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(algorithm, provider);
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft, int algorithm, TElCustomCryptoProvider provider)
{
	return new TElElGamalPublicKeyCrypto(algorithm, provider);
}

/**
 * Goes to initialize(int, provider), which accepts only 14 or 29699.
 */
public TElElGamalPublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
{
	initialize(algorithm, provider);
}

/**
 * Method reference whose invoke forwards a byte-array algorithm, a manager and a provider.
 */
protected static final class CreateProc_2 extends FpcBaseProcVarType
{
	public CreateProc_2(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke(byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm, manager, provider});
	}
	
	public CreateProc_2(TMethod location)
	{
		super(location);
	}
	
	public CreateProc_2()
	{
		super();
	}
	
} // end static nested class CreateProc_2

/**
 * Resolves the byte-array overload that also takes a manager, then invokes it.
 */
public static TElElGamalPublicKeyCrypto create(Class seft, byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
{
	CreateProc_2 proc = new CreateProc_2();
	new CreateProc_2(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(algorithm, manager, provider);
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft, byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	return new TElElGamalPublicKeyCrypto(algorithm, manager, provider);
}

/**
 * Passes the manager and provider to the base initialization before the algorithm is checked.
 */
public TElElGamalPublicKeyCrypto(byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(algorithm, manager, provider);
}

/**
 * Method reference whose invoke forwards an int algorithm, a manager and a provider.
 */
protected static final class CreateProc_3 extends FpcBaseProcVarType
{
	public CreateProc_3(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm, manager, provider});
	}
	
	public CreateProc_3(TMethod location)
	{
		super(location);
	}
	
	public CreateProc_3()
	{
		super();
	}
	
} // end static nested class CreateProc_3

/**
 * Resolves the int-algorithm overload that also takes a manager, then invokes it.
 */
public static TElElGamalPublicKeyCrypto create(Class seft, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	CreateProc_3 proc = new CreateProc_3();
	new CreateProc_3(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(algorithm, manager, provider);
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	return new TElElGamalPublicKeyCrypto(algorithm, manager, provider);
}

/**
 * Goes to initialize(int, manager, provider), which accepts only 14 or 29699.
 */
public TElElGamalPublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(algorithm, manager, provider);
}

/**
 * Method reference whose invoke forwards only a provider.
 */
protected static final class CreateProc_4 extends FpcBaseProcVarType
{
	public CreateProc_4(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[]{provider});
	}
	
	public CreateProc_4(TMethod location)
	{
		super(location);
	}
	
	public CreateProc_4()
	{
		super();
	}
	
} // end static nested class CreateProc_4

/**
 * Resolves the provider-only overload by name and parameter types, then invokes it.
 */
public static TElElGamalPublicKeyCrypto create(Class seft, TElCustomCryptoProvider provider)
{
	CreateProc_4 proc = new CreateProc_4();
	new CreateProc_4(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(provider);
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft, TElCustomCryptoProvider provider)
{
	return new TElElGamalPublicKeyCrypto(provider);
}

/**
 * With no algorithm given, 14 is used, which always passes the int check.
 */
public TElElGamalPublicKeyCrypto(TElCustomCryptoProvider provider)
{
	initialize(14, provider);
}

/**
 * Method reference whose invoke forwards a manager and a provider.
 */
protected static final class CreateProc_5 extends FpcBaseProcVarType
{
	public CreateProc_5(Object aScopeObj, String aMethodName, java.lang.Class[] args)
	{
		super(aScopeObj, aMethodName, args);
	}
	
	public final TElElGamalPublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return (TElElGamalPublicKeyCrypto) invokeObjectFunc(new Object[]{manager, provider});
	}
	
	public CreateProc_5(TMethod location)
	{
		super(location);
	}
	
	public CreateProc_5()
	{
		super();
	}
	
} // end static nested class CreateProc_5

/**
 * Resolves the manager-and-provider overload by name and parameter types, then invokes it.
 */
public static TElElGamalPublicKeyCrypto create(Class seft, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	CreateProc_5 proc = new CreateProc_5();
	new CreateProc_5(seft, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(manager, provider);
}

public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class seft, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	return new TElElGamalPublicKeyCrypto(manager, provider);
}

/**
 * Uses algorithm 14 together with the given manager and provider.
 */
public TElElGamalPublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(14, manager, provider);
}

/**
 * Passes a null provider, so this becomes initialize(14, null).
 */
public TElElGamalPublicKeyCrypto()
{
	initialize(null);
}

/**
 * Runs the helper once when the class loads; the helper has an empty body.
 */
static
{
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper()
{
}

/**
 * Goes through the base class lookup; the text for this class comes from the
 * __fpcvirtualclassmethod__ variant below.
 */
public static String getDescription(Class seft)
{
	return TElPublicKeyCrypto.getDescription(seft);
}

public static String getDescription__fpcvirtualclassmethod__(Class seft)
{
	return "Implements Elgamal signing and encryption operations.";
}

/**
 * Goes through the base class lookup; the name for this class comes from the
 * __fpcvirtualclassmethod__ variant below.
 */
public static String getName(Class seft)
{
	return TElPublicKeyCrypto.getName(seft);
}

public static String getName__fpcvirtualclassmethod__(Class seft)
{
	return "Elgamal";
}

public static boolean isAlgorithmSupported(Class seft, int algorithm)
{
	return TElPublicKeyCrypto.isAlgorithmSupported(seft, algorithm);
}

/**
 * Accepts exactly two int identifiers, 14 and 29699; any other value returns false.
 */
public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class seft, int algorithm)
{
	return algorithm == 14 || algorithm == 29699;
}

public static boolean isAlgorithmSupported(Class seft, byte[] algId)
{
	return TElPublicKeyCrypto.isAlgorithmSupported(seft, algId);
}

/**
 * Returns false for every byte-array identifier.
 */
public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class seft, byte[] algId)
{
	return false;
}

/**
 * Sets up the base class with the provider first, then checks the algorithm. FHashAlg is set only
 * if the check passes.
 */
public void initialize(int algorithm, TElCustomCryptoProvider provider)
{
	super.initialize(provider);
	if((!TElPublicKeyCrypto.isAlgorithmSupported(this.getClass(), algorithm)))
	{
		throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
	}
	FHashAlg = 28929;
}

/**
 * Same checks as initialize(int, provider), but the base class also receives the manager.
 */
public void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	super.initialize(manager, provider);
	if((!TElPublicKeyCrypto.isAlgorithmSupported(this.getClass(), algorithm)))
	{
		throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
	}
	FHashAlg = 28929;
}

/**
 * Byte-array form of the manager overload; the algorithm check goes through the base class's
 * byte-array lookup.
 */
public void initialize(byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	super.initialize(manager, provider);
	if((!TElPublicKeyCrypto.isAlgorithmSupported(this.getClass(), algorithm)))
	{
		throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
	}
	FHashAlg = 28929;
}

/**
 * Uses algorithm 14 by default.
 */
public void initialize(TElCustomCryptoProvider provider)
{
	initialize(14, provider);
}

/**
 * Uses algorithm 14 by default together with the manager.
 */
public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(14, manager, provider);
}

} // end class TElElGamalPublicKeyCrypto
