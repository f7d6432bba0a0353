/*
 * Provides EdDSA signing and verification on top of a pluggable crypto provider, and keeps the
 * chosen OID, optional context bytes and an output spool in each instance. Every constructor and
 * initialize overload ends in the OID-and-manager initialize, which checks the OID against the
 * four supported EdDSA variants and derives the hash algorithm. Signing runs signInit, any number
 * of signUpdate calls, then signFinal; verification follows the same order with verifyInit,
 * verifyUpdate and verifyFinal. Init builds context properties, selects a provider and opens a
 * context in FContext; update and final use that context and append provider output to FSpool, and
 * final writes the spool out and releases the context. The static create overloads reach a
 * create__fpcvirtualclassmethod__ factory on the given class through procedure-variable wrappers.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElEdDSAPublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * Each nested proc type wraps one factory signature: invoke packs its arguments into an Object
	 * array, calls invokeObjectFunc and casts the result, so each create overload gets a typed
	 * instance back.
	 */
	public static final class VirtualCreateBytesProc extends FpcBaseProcVarType
	{
		public VirtualCreateBytesProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateBytesProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateBytesProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke(byte[] _OID, TElCustomCryptoProvider _CryptoProvider)
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{_OID, _CryptoProvider});
		}
	}
	public static final class VirtualCreateIntProc extends FpcBaseProcVarType
	{
		public VirtualCreateIntProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateIntProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateIntProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke(int _Alg, TElCustomCryptoProvider _CryptoProvider)
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{_Alg, _CryptoProvider});
		}
	}
	public static final class VirtualCreateProviderProc extends FpcBaseProcVarType
	{
		public VirtualCreateProviderProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateProviderProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateProviderProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke(TElCustomCryptoProvider _CryptoProvider)
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{_CryptoProvider});
		}
	}
	public static final class VirtualCreateBytesManagerProc extends FpcBaseProcVarType
	{
		public VirtualCreateBytesManagerProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateBytesManagerProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateBytesManagerProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke(byte[] _OID, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{_OID, _CryptoProviderManager, _CryptoProvider});
		}
	}
	public static final class VirtualCreateIntManagerProc extends FpcBaseProcVarType
	{
		public VirtualCreateIntManagerProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateIntManagerProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateIntManagerProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke(int _Alg, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{_Alg, _CryptoProviderManager, _CryptoProvider});
		}
	}
	public static final class VirtualCreateManagerProc extends FpcBaseProcVarType
	{
		public VirtualCreateManagerProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateManagerProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateManagerProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{_CryptoProviderManager, _CryptoProvider});
		}
	}
	public static final class VirtualCreateProc extends FpcBaseProcVarType
	{
		public VirtualCreateProc(Object cls, String name, Class<?>[] paramTypes)
		{
			super(cls, name, paramTypes);
		}
		public VirtualCreateProc(TMethod t)
		{
			super(t);
		}
		public VirtualCreateProc()
		{
		}

		public final TElEdDSAPublicKeyCrypto invoke()
		{
			return (TElEdDSAPublicKeyCrypto)this.invokeObjectFunc(new Object[]{});
		}
	}
	/**
	 * Optional EdDSA context bytes, sent to the provider as the context property at init and, if a
	 * context is already open, at once by setContextData.
	 */
	protected byte[] FContextData;
	/**
	 * OID fixed by initialize; it must be one of the four accepted by the byte-array
	 * isAlgorithmSupported, and it decides whether adjustContextProps asks for prehashed mode.
	 */
	protected byte[] FOID;
	/**
	 * Holds the bytes the provider produces across update and final calls; signInit and verifyInit
	 * reset it to empty, and the final methods write it out.
	 */
	protected byte[] FSpool;

	static
	{
		// Runs the typed-constant helper when the class loads; the helper is empty here.
		fpc_init_typed_consts_helper();
	}

	/**
	 * No provider manager is used; the OID must pass the support check in initialize or
	 * construction throws.
	 */
	public TElEdDSAPublicKeyCrypto(byte[] _OID, TElCustomCryptoProvider _CryptoProvider)
	{
		super();
		this.initialize(_OID, (TElCustomCryptoProviderManager)null, _CryptoProvider);
		return;
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls)
	{
		// Builds a proc bound to the no-argument create__fpcvirtualclassmethod__ on cls, copies it
		// into virtualValue and invokes it, so the factory is looked up on the class passed in
		// rather than fixed to this one.
		TElEdDSAPublicKeyCrypto.VirtualCreateProc virtualValue = new VirtualCreateProc();
		(new VirtualCreateProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke();
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElEdDSAPublicKeyCrypto();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public static String getDescription(Class cls)
	{
		return TElPublicKeyCrypto.getDescription(cls);
	}
	public static String getDescription__fpcvirtualclassmethod__(Class cls)
	{
		return "Implements EdDSA signing functionality";
	}

	public static String getName(Class cls)
	{
		return TElPublicKeyCrypto.getName(cls);
	}
	public static String getName__fpcvirtualclassmethod__(Class cls)
	{
		return "EdDSA";
	}

	public static boolean isAlgorithmSupported(Class cls, int _Alg)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, _Alg);
	}
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int _Alg)
	{
		// unsigned range check: true for _Alg in 88..91
		return (0x80000000 ^ (_Alg - 88)) < -2147483644;
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	public void adjustContextProps(TElCPParameters _Params)
	{
		// Base properties go in first and the EdDSA ones are added after them.
		super.adjustContextProps(_Params);
		// Only the two prehash OIDs switch the hashed-EdDSA property on; plain Ed25519 and Ed448
		// get false, so the property is always present either way.
		if ((SBUtils.compareContent(this.FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH))) || (SBUtils.compareContent(this.FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH))))
		{
			_Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_HASHED_EDDSA), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
		}
		else
		{
			_Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_HASHED_EDDSA), SBCryptoProvUtils.getBufferFromBool(false), (byte)0);
		}
		// The context property is added on every call with FContextData as it stands, which stays
		// null if setContextData was never called.
		_Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_CONTEXT), this.FContextData, (byte)0);
		return;
	}

	@Override
	public int estimateOutputSize(byte[] _Data, int _DataOff, int _DataSize, TSBPublicKeyOperation _Operation)
	{
		int result;
		// Dispatches on the operation ordinal: ordinals 0, 1, 2 and 4 are rejected, 3 sizes a
		// signature, and any higher ordinal only checks the key type and returns 0.
		switch (_Operation.fpcOrdinal())
		{
			case 0:
			case 1:
			case 2:
			case 4:
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			case 3:
			{
				if (!(this.getKeyMaterial() instanceof TElEdDSAKeyMaterial))
				{
					throw new EElPublicKeyCryptoError("Invalid key material type");
				}
				// Sizing for ordinal 3 needs the secret part of the key, so a public-only key
				// fails here.
				if (!this.FKeyMaterial.getSecretKey())
				{
					throw new EElPublicKeyCryptoError("Bad key material");
				}
				byte[] publicShare = ((TElEdDSAKeyMaterial)this.FKeyMaterial).getPublicShare();
				int shareLength = (publicShare != null ? publicShare.length : 0);
				// The public share length selects the result: 32 bytes gives 64 and 57 bytes gives
				// 114, twice the share length in each case; any other length, including a missing
				// share counted as 0, is rejected.
				if ((shareLength == 32) || (shareLength == 57))
				{
					if (shareLength == 32)
					{
						result = 64;
					}
					else
					{
						result = 114;
					}
				}
				else
				{
					throw new EElPublicKeyCryptoError("Bad key material");
				}
				break;
			}
			default:
			{
				if (!(this.getKeyMaterial() instanceof TElEdDSAKeyMaterial))
				{
					throw new EElPublicKeyCryptoError("Invalid key material type");
				}
				result = 0;
			}
		}
		return result;
	}

	public byte[] getContextData()
	{
		return this.FContextData;
	}

	@Override
	public boolean getSupportsEncryption()
	{
		return false;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}

	@Override
	public void initialize(byte[] _OID, TElCustomCryptoProvider _CryptoProvider)
	{
		// Uses a null provider manager and hands off to the full OID initialize.
		this.initialize(_OID, (TElCustomCryptoProviderManager)null, _CryptoProvider);
		return;
	}

	@Override
	public void loadParameters(TElAlgorithmIdentifier _AlgorithmIdentifier)
	{
		// Loading parameters from an algorithm identifier always throws for this class, whatever
		// the identifier holds.
		throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}

	@Override
	public void reset()
	{
		// Only the input flag and the two encodings are reset; FSpool, FContext and the key
		// material stay as they are.
		this.FInputIsHash = false;
		this.FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		this.FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		return;
	}

	@Override
	public void saveParameters(TElAlgorithmIdentifier _AlgorithmIdentifier)
	{
		// Saving parameters to an algorithm identifier always throws as well.
		throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}

	public final void setContextData(byte[] Value)
	{
		// While FBusy is set the new value is dropped without any error.
		if (!this.FBusy)
		{
			// Stored through cloneArray; if no context is open yet, adjustContextProps passes the
			// stored value at the next init.
			this.FContextData = SBUtils.cloneArray(Value);
			if (this.FContext != null)
			{
				this.FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_CONTEXT), Value);
			}
		}
		return;
	}

	@Override
	public void setKeyMaterial(TElPublicKeyMaterial Value)
	{
		// Ignored while busy; otherwise anything that is not EdDSA key material, null included, is
		// rejected before FKeyMaterial changes.
		if (!this.FBusy)
		{
			if (!(Value instanceof TElEdDSAKeyMaterial))
			{
				throw new EElPublicKeyCryptoError("Bad key material");
			}
			this.FKeyMaterial = Value;
		}
		return;
	}

	@Override
	public void signFinal()
		throws IllegalAccessException, InvocationTargetException, SignatureException 
	{
		// Relies on FContext opened by signInit; calling this without an open context fails before
		// the provider is reached.
		TElCustomCryptoProvider prov = this.FContext.getCryptoProvider();
		// the first call only reports the required output size
		byte[][] Sig = new byte[][]{new byte[0]};
		int[] res = new int[]{0};
		prov.signFinal(this.FContext, Sig, 0, res, null, new TSBProgressFunc(), null);
		int needed = res[0];
		// The spool grows by the reported size so the second call can write after any bytes
		// gathered by signUpdate; for example 0 spooled bytes and 64 needed give a 64-byte spool
		// written from offset 0.
		int spoolLen = (this.FSpool == null) ? 0 : this.FSpool.length;
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + needed], false, true);
		byte[][] spoolRef = new byte[][]{this.FSpool};
		int[] spoolSize = new int[]{needed};
		// The second call writes into the spool at offset spoolLen and puts into spoolSize the
		// number of bytes it actually wrote.
		prov.signFinal(this.FContext, spoolRef, spoolLen, spoolSize, null, new TSBProgressFunc(), null);
		this.FSpool = spoolRef[0];
		// Trims the spool to the bytes really produced, spoolLen plus the written count.
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + spoolSize[0]], false, true);
		// The whole spool, including bytes left from update calls, goes to the output in a single
		// write.
		this.writeToOutput(this.FSpool, 0, ((this.FSpool == null)? 0 : this.FSpool.length));
		// The context is released only after output is written, and FContext then takes whatever
		// value the release leaves in ctxRef.
		TElCustomCryptoProvider releaseProv = this.FContext.getCryptoProvider();
		TElCustomCryptoContext[] ctxRef = new TElCustomCryptoContext[]{this.FContext};
		releaseProv.releaseCryptoContext(ctxRef);
		this.FContext = ctxRef[0];
		return;
	}

	@Override
	public void signInit(boolean _InputIsMessage)
	{
		// Signing needs EdDSA key material that holds the secret key; both checks fail with the
		// same message.
		if (!(this.FKeyMaterial instanceof TElEdDSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!this.FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		// A fresh spool keeps output from an earlier operation from being carried into this one.
		this.FSpool = new byte[0];
		TElCPParameters Params = new TElCPParameters();
		try
		{
			// Properties are built before provider selection so getSuitableCryptoProvider sees
			// them, and the same set then goes to signInit.
			this.adjustContextProps(Params);
			this.FContext = this.getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29707, Params).signInit(29707, this.FKeyMaterial.FCryptoKey, _InputIsMessage, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			// Params is freed in every case, including when provider lookup or signInit throws.
			Object[] ParamsRef = new Object[]{Params};
			SBUtils.freeAndNil(ParamsRef);
		}
		return;
	}

	@Override
	public void signUpdate(byte[] _Data, int _Offs, int _Size)
		throws SignatureException 
	{
		// Same two-pass pattern as signFinal: probe with an empty buffer for the size, grow the
		// spool, write at its old end, then trim. With 10 bytes spooled, 64 needed and 60 written,
		// the spool goes from 10 to 74 to 70 bytes.
		TElCustomCryptoProvider prov = this.FContext.getCryptoProvider();
		byte[][] Sig = new byte[][]{new byte[0]};
		int[] res = new int[]{0};
		prov.signUpdate(this.FContext, _Data, _Offs, _Size, Sig, 0, res, null, new TSBProgressFunc(), null);
		int needed = res[0];
		int spoolLen = (this.FSpool == null) ? 0 : this.FSpool.length;
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + needed], false, true);
		byte[][] spoolRef = new byte[][]{this.FSpool};
		int[] spoolSize = new int[]{needed};
		prov.signUpdate(this.FContext, _Data, _Offs, _Size, spoolRef, spoolLen, spoolSize, null, new TSBProgressFunc(), null);
		this.FSpool = spoolRef[0];
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + spoolSize[0]], false, true);
		return;
	}

	@Override
	public TSBPublicKeyVerificationResult verifyFinal()
	{
		TSBPublicKeyVerificationResult result;
		// Gathers any trailing provider output the same way signFinal does, then maps the status
		// that the second call returns.
		TElCustomCryptoProvider prov = this.FContext.getCryptoProvider();
		byte[][] Sig = new byte[][]{new byte[0]};
		int[] res = new int[]{0};
		prov.verifyFinal(this.FContext, Sig, 0, res, null, new TSBProgressFunc(), null);
		int needed = res[0];
		int spoolLen = (this.FSpool == null) ? 0 : this.FSpool.length;
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + needed], false, true);
		byte[][] spoolRef = new byte[][]{this.FSpool};
		int[] spoolSize = new int[]{needed};
		int res1 = prov.verifyFinal(this.FContext, spoolRef, spoolLen, spoolSize, null, new TSBProgressFunc(), null);
		this.FSpool = spoolRef[0];
		// Status mapping: a negative value or any value above 2 gives pkvrFailure, 0 gives
		// success, 1 gives invalid signature and 2 gives key not found.
		if (res1 >= 0)
		{
			if (res1 != 0)
			{
				if (res1 == 1)
				{
					result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
				}
				else if ((res1 - 1) != 1)
				{
					result = TSBPublicKeyVerificationResult.pkvrFailure;
				}
				else
				{
					result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
				}
			}
			else
			{
				result = TSBPublicKeyVerificationResult.pkvrSuccess;
			}
		}
		else
		{
			result = TSBPublicKeyVerificationResult.pkvrFailure;
		}
		// Trimming, output and context release run after the status is mapped, whatever the status
		// was.
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + spoolSize[0]], false, true);
		this.writeToOutput(this.FSpool, 0, ((this.FSpool == null)? 0 : this.FSpool.length));
		TElCustomCryptoProvider releaseProv = this.FContext.getCryptoProvider();
		TElCustomCryptoContext[] ctxRef = new TElCustomCryptoContext[]{this.FContext};
		releaseProv.releaseCryptoContext(ctxRef);
		this.FContext = ctxRef[0];
		return result;
	}

	@Override
	public void verifyInit(boolean _InputIsMessage, byte[] _Sig, int _SigOff, int _SigSize)
	{
		// Verification needs only the public part of EdDSA key material; the signature goes to the
		// provider here, before any data.
		if (!(this.FKeyMaterial instanceof TElEdDSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!this.FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		this.FSpool = new byte[0];
		TElCPParameters Params = new TElCPParameters();
		try
		{
			this.adjustContextProps(Params);
			// Provider selection uses the detached-verify operation with the properties just
			// built, and the same properties go to verifyInit.
			this.FContext = this.getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached, 29707, Params).verifyInit(29707, this.FKeyMaterial.FCryptoKey, _Sig, _SigOff, _SigSize, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] ParamsRef = new Object[]{Params};
			SBUtils.freeAndNil(ParamsRef);
		}
		return;
	}

	@Override
	public void verifyUpdate(byte[] _Data, int _Offs, int _Size)
	{
		// Mirrors signUpdate: any provider output for this chunk is appended to FSpool and is
		// written out only by verifyFinal.
		TElCustomCryptoProvider prov = this.FContext.getCryptoProvider();
		byte[][] Sig = new byte[][]{new byte[0]};
		int[] res = new int[]{0};
		prov.verifyUpdate(this.FContext, _Data, _Offs, _Size, Sig, 0, res, null, new TSBProgressFunc(), null);
		int needed = res[0];
		int spoolLen = (this.FSpool == null) ? 0 : this.FSpool.length;
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + needed], false, true);
		byte[][] spoolRef = new byte[][]{this.FSpool};
		int[] spoolSize = new int[]{needed};
		prov.verifyUpdate(this.FContext, _Data, _Offs, _Size, spoolRef, spoolLen, spoolSize, null, new TSBProgressFunc(), null);
		this.FSpool = spoolRef[0];
		this.FSpool = (byte[])system.fpc_setlength_dynarr_generic(this.FSpool, new byte[spoolLen + spoolSize[0]], false, true);
		return;
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, int _Alg, TElCustomCryptoProvider _CryptoProvider)
	{
		// Same dispatch as the no-argument create; the algorithm code and provider are forwarded
		// to the matching factory on cls.
		TElEdDSAPublicKeyCrypto.VirtualCreateIntProc virtualValue = new VirtualCreateIntProc();
		(new VirtualCreateIntProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Integer.TYPE, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke(_Alg, _CryptoProvider);
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int _Alg, TElCustomCryptoProvider _CryptoProvider)
	{
		return new TElEdDSAPublicKeyCrypto(_Alg, _CryptoProvider);
	}

	public static boolean isAlgorithmSupported(Class cls, byte[] _OID)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, _OID);
	}
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] _OID)
	{
		// Exactly four OIDs are accepted, Ed25519 and Ed448, each plain or prehashed, compared by
		// content.
		return (SBUtils.compareContent(_OID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519))) || ((SBUtils.compareContent(_OID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH))) || ((SBUtils.compareContent(_OID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448))) || (SBUtils.compareContent(_OID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)))));
	}

	@Override
	public void initialize(int _Alg, TElCustomCryptoProvider _CryptoProvider)
	{
		// Null manager; the int-and-manager overload turns the algorithm code into an OID.
		this.initialize(_Alg, (TElCustomCryptoProviderManager)null, _CryptoProvider);
		return;
	}

	public TElEdDSAPublicKeyCrypto(int _Alg, TElCustomCryptoProvider _CryptoProvider)
	{
		super();
		this.initialize(_Alg, (TElCustomCryptoProviderManager)null, _CryptoProvider);
		return;
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, int _Alg, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		TElEdDSAPublicKeyCrypto.VirtualCreateIntManagerProc virtualValue = new VirtualCreateIntManagerProc();
		(new VirtualCreateIntManagerProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke(_Alg, _CryptoProviderManager, _CryptoProvider);
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int _Alg, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		return new TElEdDSAPublicKeyCrypto(_Alg, _CryptoProviderManager, _CryptoProvider);
	}

	@Override
	public void initialize(TElCustomCryptoProvider _CryptoProvider)
	{
		// With only a provider given, Ed25519 is the default OID.
		this.initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), _CryptoProvider);
		return;
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, TElCustomCryptoProvider _CryptoProvider)
	{
		TElEdDSAPublicKeyCrypto.VirtualCreateProviderProc virtualValue = new VirtualCreateProviderProc();
		(new VirtualCreateProviderProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke(_CryptoProvider);
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider _CryptoProvider)
	{
		return new TElEdDSAPublicKeyCrypto(_CryptoProvider);
	}

	@Override
	public void initialize(byte[] _OID, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		// The base initialize runs before the OID check, so an unsupported OID throws only after
		// the base setup has run.
		super.initialize(_CryptoProviderManager, _CryptoProvider);
		// The runtime class is passed to the check, not the declaring class.
		if (!isAlgorithmSupported(this.getClass(), _OID))
		{
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{SBStrUtils.oidToStr(_OID)}));
		}
		this.FOID = _OID;
		// The hash algorithm comes from a chain of lookups: OID to signature algorithm, then
		// signature algorithm to hash algorithm.
		this.FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getSigAlgorithmByOID(_OID));
		return;
	}

	public TElEdDSAPublicKeyCrypto(TElCustomCryptoProvider _CryptoProvider)
	{
		super();
		// Defaults to Ed25519 when no OID or algorithm code is given.
		this.initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), _CryptoProvider);
		return;
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		TElEdDSAPublicKeyCrypto.VirtualCreateManagerProc virtualValue = new VirtualCreateManagerProc();
		(new VirtualCreateManagerProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke(_CryptoProviderManager, _CryptoProvider);
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		return new TElEdDSAPublicKeyCrypto(_CryptoProviderManager, _CryptoProvider);
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, byte[] _OID, TElCustomCryptoProvider _CryptoProvider)
		throws ClassNotFoundException 
	{
		TElEdDSAPublicKeyCrypto.VirtualCreateBytesProc virtualValue = new VirtualCreateBytesProc();
		(new VirtualCreateBytesProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, byte[].class, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke(_OID, _CryptoProvider);
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] _OID, TElCustomCryptoProvider _CryptoProvider)
	{
		return new TElEdDSAPublicKeyCrypto(_OID, _CryptoProvider);
	}

	public TElEdDSAPublicKeyCrypto(byte[] _OID, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		super();
		// Passes all three arguments straight to the central OID initialize.
		this.initialize(_OID, _CryptoProviderManager, _CryptoProvider);
		return;
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, byte[] _OID, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
		throws ClassNotFoundException 
	{
		TElEdDSAPublicKeyCrypto.VirtualCreateBytesManagerProc virtualValue = new VirtualCreateBytesManagerProc();
		(new VirtualCreateBytesManagerProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualValue);
		return virtualValue.invoke(_OID, _CryptoProviderManager, _CryptoProvider);
	}
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] _OID, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		return new TElEdDSAPublicKeyCrypto(_OID, _CryptoProviderManager, _CryptoProvider);
	}

	public TElEdDSAPublicKeyCrypto(int _Alg, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		super();
		this.initialize(_Alg, _CryptoProviderManager, _CryptoProvider);
		return;
	}

	@Override
	public void initialize(int _Alg, TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		// Looks in the public-key algorithm table first; a null or empty result falls back to the
		// signature algorithm table, and whichever OID results must still pass the check in the
		// OID initialize.
		byte[] oid = SBConstants.getOIDByPKAlgorithm(_Alg);
		int oidLength = oid != null ? oid.length : 0;
		if (oidLength == 0)
		{
			oid = SBConstants.getOIDBySigAlgorithm(_Alg);
		}
		this.initialize(oid, _CryptoProviderManager, _CryptoProvider);
		return;
	}

	public TElEdDSAPublicKeyCrypto(TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		super();
		// Manager and provider without an OID also default to Ed25519.
		this.initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), _CryptoProviderManager, _CryptoProvider);
		return;
	}

	@Override
	public void initialize(TElCustomCryptoProviderManager _CryptoProviderManager, TElCustomCryptoProvider _CryptoProvider)
	{
		// Same Ed25519 default as the constructor above, for reinitializing an existing instance.
		this.initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), _CryptoProviderManager, _CryptoProvider);
		return;
	}

	public TElEdDSAPublicKeyCrypto()
	{
		super();
		this.initialize(null);
		return;
	}
}
