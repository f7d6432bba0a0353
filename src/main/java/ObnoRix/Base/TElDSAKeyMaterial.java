/*
 * Wraps a provider-held DSA key and converts its P, Q, G, Y and X values to and from byte slices,
 * ASN.1 DER, PEM, PKCS#8 and an XML DSAKeyValue form. The getters and setters read and write
 * properties of the shared FCryptoKey rather than fields of this class, so every load, import and
 * save path works on that one key object. Several output methods follow a two-pass convention: a
 * call with a zero size only reports the needed length, and a later call with a large enough
 * buffer writes the data. Key generation runs either on the calling thread through generate or on
 * a worker thread started by beginGenerate. While FBusy is set, generate and the passphrase, PEM
 * and strict-validation setters do nothing. The static create overloads build instances through a
 * method looked up by name for a given class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Only the three fields below are declared here. FCryptoKey, FProvider, FProviderManager, FBusy,
 * FStoreFormat and the worker-thread state come from the superclass.
 */
public class TElDSAKeyMaterial extends TElPublicKeyMaterial
{
	/**
	 * When true, saveSecret wraps its output in a PEM block labelled DSA PRIVATE KEY. reset, and
	 * so loadSecret, set it back to false.
	 */
	protected boolean FPEMEncode;
	/**
	 * Set to dsaFIPS by every constructor, by reset, loadPublic and loadSecret. The only other
	 * place it changes within this class is assign, which copies it from the source.
	 */
	protected TSBDSAKeyFormat FKeyFormat;
	/**
	 * Used to decrypt PEM input in loadSecret and passed to the PKCS#8 and PEM writers in
	 * saveSecret. An empty string means PEM encryption is not requested.
	 */
	protected String FPassphrase;

	/**
	 * Runs the typed-constant helper once when the class loads; the helper's body is empty.
	 */
	static
	{
			fpc_init_typed_consts_helper();
	}

	/**
	 * Asks FProvider, as set by the superclass constructor, for a new key and stores it as
	 * FCryptoKey. It then writes false to the key's strict-validation property, so
	 * getStrictKeyValidation starts out false.
	 */
	public TElDSAKeyMaterial(TElCustomCryptoProvider provider) 
	{
		super(provider);
		TElCustomCryptoKey key = FProvider.createKey(29698, 0, null);
		FCryptoKey = key;
		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), 
			SBCryptoProvUtils.getBufferFromBool(false));
		FPassphrase = "";
	}

	/**
	 * Builds a procedure variable bound to _cls and the name create__fpcvirtualclassmethod__ with
	 * one Class parameter, deep-copies it into tmp856 and invokes it. The instance returned is
	 * whatever that method, as found for _cls, produces.
	 */
	public static TElDSAKeyMaterial create(java.lang.Class _cls)
	{
	    __fpc_virtualclassmethod_pv_t856 tmp856 = new __fpc_virtualclassmethod_pv_t856();
	    (new __fpc_virtualclassmethod_pv_t856(_cls, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class })).fpcDeepCopy(tmp856);
	    return tmp856.invoke();
	}
	
	// Resolved by name from create(...) through the procedure variable
	public static TElDSAKeyMaterial create__fpcvirtualclassmethod__(java.lang.Class _cls)
	{
	    // Uses the no-argument constructor, which hands a null provider to the superclass.
	    return new TElDSAKeyMaterial();
	}

	/**
	 * Called only from the static initializer; nothing is set here.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Rejects any source that is not DSA key material. It then copies the format, passphrase and
	 * PEM flag, and replaces this object's key with a copy of the source's key.
	 */
	public void assign(TElKeyMaterial source) 
	{
		if (!(source instanceof TElDSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");

		TElDSAKeyMaterial source2 = (TElDSAKeyMaterial)source;
		FKeyFormat = source2.FKeyFormat;
		FPassphrase = source2.FPassphrase;
		FPEMEncode = source2.FPEMEncode;

		// releaseKey takes a one-element holder so it can replace the reference. The holder's
		// value is read back before FCryptoKey is overwritten by the clone.
		TElCustomCryptoKey[] keyHolder = {FCryptoKey};
		FProvider.releaseKey(keyHolder);
		FCryptoKey = keyHolder[0];
		// The copy is made by the source key's own provider. FProvider and FProviderManager are
		// switched to the source's only after this, so the old key was released through the
		// provider held before the switch.
		FCryptoKey = source2.FCryptoKey.getCryptoProvider().cloneKey(source2.FCryptoKey);
		FProvider = source2.FProvider;
		FProviderManager = source2.FProviderManager;
	}

	/**
	 * Does nothing when a generation is already running. Otherwise it clears both completion flags
	 * and sets FBusy before the thread starts, so the FBusy-guarded setters are ignored from then
	 * on. The worker receives the key size and the Q size, frees itself on termination and is
	 * started by resume.
	 */
	public void beginGenerate(int bits, int narrowPrime) 
	{
		if (!FBusy)
		{
				FAsyncOperationFinished = false;
				FAsyncOperationSucceeded = false;
				FBusy = true;
				FWorkingThread = new TElPublicKeyMaterialWorkingThread(this);
				((TElPublicKeyMaterialWorkingThread)(FWorkingThread)).setBits(bits);
				((TElPublicKeyMaterialWorkingThread)(FWorkingThread)).setQBits(narrowPrime);
				FWorkingThread.setFreeOnTerminate(true);
				FWorkingThread.resume();
		}
	}

	public void clearPublic() 
	{
		FCryptoKey.clearPublic();
	}
	
	public void clearSecret() 
	{
		FCryptoKey.clearSecret();
	}
	
	/**
	 * The new instance is built on the same provider. assign then releases its freshly created key
	 * and replaces it with a clone of this object's key, also copying passphrase, PEM flag and key
	 * format.
	 */
	public Object clone() 
	{
		TElDSAKeyMaterial tmp = new TElDSAKeyMaterial(FProvider);
		tmp.assign(this);
		return tmp;
	}

	/**
	 * On entry, sizeP through sizeX give the capacity of each output. Temporary arrays of those
	 * sizes go to SBDSA.decodePrivateKey, and the sizes it reports are written back to the caller
	 * even when decoding fails. Only on success are the bytes copied into p[0], q[0], g[0], y[0]
	 * and x[0] at their offsets, using the written-back sizes.
	 */
	public final boolean decodePrivateKey(byte[] buffer, int offset, int size, byte[][] p, int offsetP, int []sizeP, byte[][] q, int offsetQ, int []sizeQ, byte[][] g, int offsetG, int []sizeG, byte[][] y, int offsetY, int []sizeY, byte[][] x, int offsetX, int [] sizeX)
	{
		boolean Result = false;
		byte[] localP = new byte[]{};
		byte[] localQ = new byte[]{};
		byte[] localG = new byte[]{};
		byte[] localY = new byte[]{};
		byte[] localX = new byte[]{};

		// Decoding works on a copy of just the size bytes that start at offset.
		buffer = SBStrUtils.copy(buffer, offset, size); 

		localP = (byte[])system.fpc_setlength_dynarr_generic(localP, new byte[sizeP[0]], false, true);
		localQ = (byte[])system.fpc_setlength_dynarr_generic(localQ, new byte[sizeQ[0]], false, true);
		localG = (byte[])system.fpc_setlength_dynarr_generic(localG, new byte[sizeG[0]], false, true);
		localY = (byte[])system.fpc_setlength_dynarr_generic(localY, new byte[sizeY[0]], false, true);
		localX = (byte[])system.fpc_setlength_dynarr_generic(localX, new byte[sizeX[0]], false, true);

		// Each component goes through a one-element array holder and a one-element size array, so
		// the decoder can replace both. Both are read back right after the call.
		byte[][] pHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(pHolder, 0);
		pHolder[0] = localP;
		int [] pSize = {sizeP[0]};
		byte[][] qHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(qHolder, 0);
		qHolder[0] = localQ;
		int [] qSize = {sizeQ[0]};
		byte[][] gHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(gHolder, 0);
		gHolder[0] = localG;
		int [] gSize = {sizeG[0]};
		byte[][] yHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(yHolder, 0);
		yHolder[0] = localY;
		int [] ySize = {sizeY[0]};
		byte[][] xHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(xHolder, 0);
		xHolder[0] = localX;
		int [] xSize = {sizeX[0]};
		boolean decoded = SBDSA.decodePrivateKey(buffer, pHolder, pSize, qHolder, qSize, gHolder, gSize, yHolder, ySize, xHolder, xSize);
		localP = pHolder[0];
		sizeP[0] = pSize[0];
		localQ = qHolder[0];
		sizeQ[0] = qSize[0];
		localG = gHolder[0];
		sizeG[0] = gSize[0];
		localY = yHolder[0];
		sizeY[0] = ySize[0];
		localX = xHolder[0];
		sizeX[0] = xSize[0];

		if (!decoded)
			Result = false;
		else
		{
			SBUtils.sbMove(localP, 0, p[0], offsetP, sizeP[0]);
			SBUtils.sbMove(localQ, 0, q[0], offsetQ, sizeQ[0]);
			SBUtils.sbMove(localG, 0, g[0], offsetG, sizeG[0]);
			SBUtils.sbMove(localY, 0, y[0], offsetY, sizeY[0]);
			SBUtils.sbMove(localX, 0, x[0], offsetX, sizeX[0]);
			Result = true;
		}
		// The five temporaries are handed to releaseArrays in holders before returning, on the
		// success path and the failure path alike.
		byte[][] releaseP = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseP, 0);
		releaseP[0] = localP;
		byte[][] releaseQ = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseQ, 0);
		releaseQ[0] = localQ;
		byte[][] releaseG = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseG, 0);
		releaseG[0] = localG;
		byte[][] releaseY = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseY, 0);
		releaseY[0] = localY;
		byte[][] releaseX = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseX, 0);
		releaseX[0] = localX;
		SBUtils.releaseArrays(releaseP, releaseQ, releaseG, releaseY, releaseX, true);
		return Result;
	}

	/**
	 * Copies each input slice, then encodes them with SBDSA.encodePrivateKey into a temporary
	 * whose capacity is size[0]. The encoder's reported length is stored in size[0] whatever the
	 * outcome. Bytes are copied into buffer[0] at offset only when encoding succeeds. For example,
	 * if size[0] is 512 and the encoder reports 450, size[0] becomes 450 and 450 bytes are copied.
	 */
	public final boolean encodePrivateKey(byte[] p, int offsetP, int sizeP, byte[] q, int offsetQ, int sizeQ, byte[] g, int offsetG, int sizeG, byte[] y, int offsetY, int sizeY, byte[] x, int offsetX, int sizeX, byte[][] buffer, int offset, int []size)
	{
		boolean Result = false;
		byte[] localOut = new byte[]{};

		p = SBStrUtils.copy(p, offsetP, sizeP);
		q = SBStrUtils.copy(q, offsetQ, sizeQ);
		g = SBStrUtils.copy(g, offsetG, sizeG);
		y = SBStrUtils.copy(y, offsetY, sizeY);
		x = SBStrUtils.copy(x, offsetX, sizeX);
		localOut = (byte[])system.fpc_setlength_dynarr_generic(localOut, new byte[size[0]], false, true);
		byte[][] outHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(outHolder, 0);
		outHolder[0] = localOut;
		int [] outSize = {size[0]};
		boolean encoded = SBDSA.encodePrivateKey(p, q, g, y, x, outHolder, outSize);
		localOut = outHolder[0];
		size[0] = outSize[0];
		if (!encoded)
			Result = false;
		else
		{
			SBUtils.sbMove(localOut, 0, buffer[0], offset, size[0]);
			Result = true;
		}
		// The sliced input copies, not the caller's arrays, are the ones released here.
		byte[][] releaseP = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseP, 0);
		releaseP[0] = p;
		byte[][] releaseQ = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseQ, 0);
		releaseQ[0] = q;
		byte[][] releaseG = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseG, 0);
		releaseG[0] = g;
		byte[][] releaseY = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseY, 0);
		releaseY[0] = y;
		byte[][] releaseX = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseX, 0);
		releaseX[0] = x;
		SBUtils.releaseArrays(releaseP, releaseQ, releaseG, releaseY, releaseX, true);
		return Result;
	}

	/**
	 * Key material of another type, or a mix of public and non-public keys, is unequal at once.
	 * When both keys hold a secret part and publicOnly is false, the comparison is left to the
	 * crypto keys themselves. Otherwise P, Q, G and Y are compared byte by byte, each needing
	 * equal lengths, with null counted as length zero.
	 */
	public boolean equals(TElKeyMaterial kmat, boolean publicOnly) 
	{
		boolean Result = false;

		if (! ((kmat instanceof TElDSAKeyMaterial)) || (kmat.getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic()))
		{
			Result = false;
			return Result;
		}

		if (getCryptoKey().getIsSecret() && kmat.getCryptoKey().getIsSecret() && !publicOnly)
			Result = getCryptoKey().equals(kmat.getCryptoKey(), false, null);
		else
		{
			TElDSAKeyMaterial _kmat = (TElDSAKeyMaterial)kmat;
			byte[] otherValue = _kmat.getP();
			byte[] ownValue = getP();
			// A 128-byte P against a 127-byte P fails the length test, so the && skips compareMem.
			// Result then stays false through the Q, G and Y steps as well.
			Result = ((otherValue != null ? otherValue.length : 0) == (ownValue != null ? ownValue.length : 0)) && SBUtils.compareMem(ownValue, 0, otherValue, 0, ownValue != null ? ownValue.length : 0);
			otherValue = _kmat.getQ();
			ownValue = getQ();
			Result = Result && ((ownValue != null ? ownValue.length : 0) == (otherValue != null ? otherValue.length : 0)) && SBUtils.compareMem(ownValue, 0, otherValue, 0, ownValue != null ? ownValue.length : 0);
			otherValue = _kmat.getG();
			ownValue = getG();
			Result = Result && ((otherValue != null ? otherValue.length : 0) == (ownValue != null ? ownValue.length : 0)) && SBUtils.compareMem(ownValue, 0, otherValue, 0, ownValue != null ? ownValue.length : 0);
			otherValue = _kmat.getY();
			ownValue = getY();
			Result = Result && ((otherValue != null ? otherValue.length : 0) == (ownValue != null ? ownValue.length : 0)) && SBUtils.compareMem(ownValue, 0, otherValue, 0, ownValue != null ? ownValue.length : 0);
		}

		return Result;
	}

	/**
	 * A zero sizeP[0] makes this a size query: all four sizes are set to the stored lengths and
	 * nothing is copied. Otherwise each size must be at least its stored length, or an error is
	 * thrown before anything is written. For example, sizeP[0] of 256 with a 128-byte P passes and
	 * sizeP[0] becomes 128.
	 */
	public final void exportPublicKey(byte[][] p, int offsetP, int [] sizeP, byte[][] q, int offsetQ, int [] sizeQ, byte[][] g, int offsetG, int [] sizeG, byte[][] y, int offsetY, int [] sizeY)
	{
		byte[] localP = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
		byte[] localq = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
		byte[] localg = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
		byte[] localy = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);

		if (sizeP[0] != 0)
		{
			if ((sizeP[0] < (localP != null ? localP.length : 0)) || (sizeQ[0] < (localq != null ? localq.length : 0)) || (sizeG[0] < (localg != null ? localg.length : 0)) || (sizeY[0] < (localy != null ? localy.length : 0)))
				throw new EElPublicKeyCryptoError("Output buffer is too small");
			sizeP[0] = localP != null ? localP.length : 0;
			sizeQ[0] = localq != null ? localq.length : 0;
			sizeG[0] = localg != null ? localg.length : 0;
			sizeY[0] = localy != null ? localy.length : 0;

			SBUtils.sbMove(localP, 0, p[0], offsetP, sizeP[0]);
			SBUtils.sbMove(localq, 0, q[0], offsetQ, sizeQ[0]);
			SBUtils.sbMove(localg, 0, g[0], offsetG, sizeG[0]);
			SBUtils.sbMove(localy, 0, y[0], offsetY, sizeY[0]);

			// The property values fetched above are released after being copied out.
			byte[][] releaseP = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseP, 0);
			releaseP[0] = localP;
			byte[][] releaseQ = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseQ, 0);
			releaseQ[0] = localq;
			byte[][] releaseG = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseG, 0);
			releaseG[0] = localg;
			byte[][] releaseY = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseY, 0);
			releaseY[0] = localy;
			SBUtils.releaseArrays(releaseP, releaseQ, releaseG, releaseY);
		}
		else 
		{
			sizeP[0] = localP != null ? localP.length : 0;
			sizeQ[0] = localq != null ? localq.length : 0;
			sizeG[0] = localg != null ? localg.length : 0;
			sizeY[0] = localy != null ? localy.length : 0;
		}
	}

	/**
	 * Runs generation on the calling thread. While a background generation holds FBusy the call
	 * returns without doing anything.
	 */
	public void generate(int bits, int narrowPrime) 
	{
		if (!FBusy)
			internalGenerate(bits, narrowPrime);
	}

	public int getBits() 
	{
		int Result;
		Result = FCryptoKey.getBits();
		return Result;
	}

	public final byte[] getG()
	{
		byte[] Result = new byte[]{};
		Result = (byte[])FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
		return Result;
	}

	/**
	 * The hash property holds an OID, which is mapped back to an algorithm number;
	 * setHashAlgorithm does the reverse.
	 */
	public final int getHashAlgorithm() 
	{
		int Result = 0;
		Result = SBConstants.getAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), null), false);
		return Result;
	}

	public TSBDSAKeyFormat getKeyFormat() 
	{
		TSBDSAKeyFormat Result = TSBDSAKeyFormat.dsaFIPS;
		Result = FKeyFormat;
		return Result;
	}

	public final byte[] getP()
	{
		byte[] Result = new byte[]{};
		Result = (byte[])FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
		return Result;
	}

	public boolean getPEMEncode() 
	{
		boolean Result = false;
		Result = FPEMEncode;
		return Result;
	}

	public String getPassphrase() 
	{
		String Result;
		Result = FPassphrase;
		return Result;
	}

	public final byte[] getQ()
	{
		byte[] Result = new byte[]{};
		Result = (byte[])FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
		return Result;
	}

	/**
	 * Reads the Q size property as an integer, with 0 passed as the fallback value.
	 */
	public final int getQBits() 
	{
		int Result = 0;
		Result = SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), null), 0);
		return Result;
	}

	/**
	 * Reads the strict-validation property as a boolean, with false passed as the fallback.
	 */
	public final boolean getStrictKeyValidation() 
	{
		boolean Result = false;
		Result = SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), null), false);
		return Result;
	}

	public boolean getValid() 
	{
		boolean Result = false;
		Result = FCryptoKey.getIsValid();
		return Result;
	}

	public final byte[] getX()
	{
		byte[] Result = new byte[]{};
		Result = (byte[])FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
		return Result;
	}

	public final byte[] getY()
	{
		byte[] Result = new byte[]{};
		Result = (byte[])FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);
		return Result;
	}

	/**
	 * Each slice is cloned before being stored, so the key does not share the caller's arrays. X
	 * is set to an empty array, so a private value left from an earlier load does not stay paired
	 * with the new public values.
	 */
	public final void importPublicKey(byte[] p, int offsetP, int sizeP, byte[] q, int offsetQ, int sizeQ, byte[] g, int offsetG, int sizeG, byte[] y, int offsetY, int sizeY)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), SBUtils.cloneArray(p, offsetP, sizeP));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), SBUtils.cloneArray(q, offsetQ, sizeQ));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), SBUtils.cloneArray(g, offsetG, sizeG));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), SBUtils.cloneArray(y, offsetY, sizeY));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), SBUtils.emptyArray());
	}
	
	/**
	 * With no worker thread the progress callback is an empty TSBProgressFunc. With one, it is
	 * bound to that thread's progressHandler. The Q size is passed as an SB_KEYPROP_DSA_QBITS
	 * parameter, and the finally block frees the parameter list even if generate throws.
	 */
	public void internalGenerate(int bits, int additionalBits) 
	{
		TSBProgressFunc progressFunc;
		if (FWorkingThread == null)
			progressFunc = new TSBProgressFunc();
		else
			progressFunc = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread)FWorkingThread, "progressHandler", new java.lang.Class[] {long.class, long.class, TObject.class, TSBBoolean.class});

		TElCPParameters parameters = new TElCPParameters();
		try
		{
			parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), SBCryptoProvUtils.getBufferFromInteger(additionalBits), (byte)0);
			FCryptoKey.generate(bits, parameters, progressFunc, null);
		}
		finally
		{
			Object[] parametersHolder = {parameters};
			SBUtils.freeAndNil(parametersHolder);
			parameters = (TElCPParameters)parametersHolder[0];
		}
	}

	/**
	 * Clears the material, then requires exactly five entries, P, Q, G, Y and X, from the
	 * DSAKeyValue element. P, Q, G and Y must be non-empty; X may be empty.
	 */
	public void loadFromXML(String xml) 
	{	
		byte[][] components = new byte[][]{};
		byte[] p = new byte[]{};
		byte[] q = new byte[]{};
		byte[] g = new byte[]{};
		byte[] y = new byte[]{};
		byte[] x = new byte[]{};

		clear();
		components = (byte[][])SBPublicKeyCrypto.parseXmlString(xml, "DSAKeyValue", new String[]{"P","Q","G","Y","X"});	

		if (!((components != null ? components.length : 0) == 5) || !((components[0] != null ? components[0].length : 0) != 0) || !((components[1] != null ? components[1].length : 0) != 0) || !((components[2] != null ? components[2].length : 0) != 0) || !((components[3] != null ? components[3].length : 0) != 0))
			throw new EElPublicKeyCryptoError("Invalid XML string");
			
		p = components[0];
		q = components[1];
		g = components[2];
		y = components[3];
		x = components[4];
			
		// A non-empty X means a private key: the five values are encoded with
		// SBDSA.encodePrivateKey and the result is passed to importSecret. An empty X imports only
		// the public values.
		if ((x != null ? x.length : 0) > 0)
		{
			// first call only queries the encoded size
			byte[][] sizeQueryHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(sizeQueryHolder, 0);
			sizeQueryHolder[0] = new byte[]{};
			int [] sizeQueryLen = {0};
			SBDSA.encodePrivateKey(p, q, g, y, x, sizeQueryHolder, sizeQueryLen);
			byte[] outs = sizeQueryHolder[0];
			int outLen = sizeQueryLen[0];
			outs = (byte[])system.fpc_setlength_dynarr_generic(outs, new byte[outLen], false, true);
			byte[][] outsHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(outsHolder, 0);
			outsHolder[0] = outs;
			int [] outsLen = {outLen};
			// Only this second call's result is checked. A false return is reported as an invalid
			// secret key.
			if (!SBDSA.encodePrivateKey(components[0], components[1], components[2], components[3], components[4], outsHolder, outsLen))
				throw new EElPublicKeyCryptoError("Invalid secret key");
			outs = outsHolder[0];
			outLen = outsLen[0];
			FCryptoKey.importSecret(outs, 0, outLen, null);
			byte[][] releaseOuts = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseOuts, 0);
			releaseOuts[0] = outs;
			SBUtils.releaseArray(releaseOuts);
		}
		else
			importPublicKey(p, 0, p != null ? p.length : 0, q, 0, q != null ? q.length : 0, g, 0, g != null ? g.length : 0, y, 0, y != null ? y.length : 0);
	}

	/**
	 * Rejects identifiers that are not DSA identifiers. For a DSA identifier whose algorithm value
	 * is not 4, nothing is loaded and no error is raised. Only P, Q and G are copied, so Y and X
	 * keep their current values.
	 */
	public void loadParameters(TElAlgorithmIdentifier ai) 
	{
		if (! ((ai instanceof TElDSAAlgorithmIdentifier)))
			throw new EElPublicKeyCryptoError("Invalid key parameters");

		if (ai.getAlgorithm() == 4)
		{
			TElDSAAlgorithmIdentifier _ai = (TElDSAAlgorithmIdentifier)ai;
			setP(_ai.getP());
			setQ(_ai.getQ());
			setG(_ai.getG());
		}
	}

	/**
	 * Accepts either PEM text holding a DER public key structure or raw DER holding a single
	 * INTEGER for Y. Both paths reset FKeyFormat and FStoreFormat first.
	 */
	public void loadPublic(byte[] buffer, int offset, int size) 
	{
		byte[] localBuffer = new byte[]{};
		byte[] p = new byte[]{};
		byte[] q = new byte[]{};
		byte[] g = new byte[]{};
		byte[] y = new byte[]{};

		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;

		// The PEM path decodes with an empty password into a buffer of the input size, which
		// bounds the decoded length. The buffer is then trimmed to the decoded size before
		// parsing.
		if (isPEM(buffer, offset, size))
		{
			byte[] pemBuffer = (byte[])system.fpc_setlength_dynarr_generic(localBuffer, new byte[size], false, true);
			byte[] pemCopy = SBStrUtils.sbCopy(buffer, offset, size);
			byte[][] decodedHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(decodedHolder, 0);
			decodedHolder[0] = pemBuffer;
			String password = "";
			int [] decodedSize = {size};
			String[] headerHolder = new String[1];
			system.fpc_initialize_array_unicodestring(headerHolder, 0);
			headerHolder[0] = ""; 
			int res = SBPEM.decode(pemCopy, decodedHolder, password, decodedSize, headerHolder);
			pemBuffer = decodedHolder[0];
			size = decodedSize[0];
			String s = headerHolder[0];
			if (res != 0)
				throw new EElPublicKeyCryptoError(res, "Invalid public key");
			pemBuffer = (byte[])system.fpc_setlength_dynarr_generic(pemBuffer, new byte[size], false, true);
			byte[] incut = pemBuffer;
			TElASN1ConstrainedTag seq = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (!seq.loadFromBuffer(incut))
					throw new EElPublicKeyCryptoError("Invalid public key");
				// Result stays false when any nested check fails; the empty statements after
				// failed conditions leave it so, and the throw below reports it.
				boolean Result = false;

				// SEQUENCE { SEQUENCE { OID, SEQUENCE { p, q, g } }, BIT STRING { y } }
				if ((seq.getCount() != 1) || !seq.getField(0).checkType((byte)48, true) || 
					(((TElASN1ConstrainedTag)(seq.getField(0))).getCount() != 2) || !((TElASN1ConstrainedTag)(seq.getField(0))).getField(0).checkType((byte)48, true) || 
					!((TElASN1ConstrainedTag)(seq.getField(0))).getField(1).checkType((byte)3, false))
						;
				else 	
				{
					// The algorithm SEQUENCE must hold an OBJECT IDENTIFIER (tag 6) equal to the
					// DSA OID, followed by a parameter SEQUENCE (tag 48).
					TElASN1ConstrainedTag tag = (TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(seq.getField(0))).getField(0));
					if (tag.getCount() != 2 || !tag.getField(0).checkType((byte)6, false) || 
						!tag.getField(1).checkType((byte)48, true) || 
						!(SBUtils.compareContent(((TElASN1SimpleTag)(tag.getField(0))).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_DSA))))
							;
					else 
					{	
						// The parameters must be exactly three INTEGERs (tag 2), taken in the
						// order p, q, g.
						tag = (TElASN1ConstrainedTag)(tag.getField(1));
						if (tag.getCount() != 3 || !tag.getField(0).checkType((byte)2, false) || 
							!tag.getField(1).checkType((byte)2, false) || 
							!tag.getField(2).checkType((byte)2, false))
								;
						else 	
						{
							p = ((TElASN1SimpleTag)(tag.getField(0))).getContent();
							q = ((TElASN1SimpleTag)(tag.getField(1))).getContent();
							g = ((TElASN1SimpleTag)(tag.getField(2))).getContent();
							y = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(seq.getField(0))).getField(1))).getContent();
							// The first content byte of a DER BIT STRING counts its unused bits,
							// so it is skipped and the rest is parsed as the INTEGER holding y. An
							// empty BIT STRING leaves Result false.
							if ((y != null ? y.length : 0) > 0)
							{
								y = SBUtils.cloneArray(y, 1, (y != null ? y.length : 0) - 1);
								y = SBASN1Tree.asn1ReadSimpleValue(y, new int[1]);
								Result = true;
							}
						}
					}
				}

				if (!Result)
					throw new EElPublicKeyCryptoError("Invalid public key");
				importPublicKey(p, 0, p != null ? p.length : 0, q, 0, q != null ? q.length : 0, g, 0, g != null ? g.length : 0, y, 0, y != null ? y.length : 0);
			}
			finally
			{
				// Runs on success and on every throw: it releases the decoded buffer, the parsed
				// values, the PEM copy and header, and frees the ASN.1 tree.
				byte[][] releaseBuffer = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseBuffer, 0);
				releaseBuffer[0] = pemBuffer;
				byte[][] releaseP = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseP, 0);
				releaseP[0] = p;
				byte[][] releaseQ = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseQ, 0);
				releaseQ[0] = q;
				byte[][] releaseG = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseG, 0);
				releaseG[0] = g;
				byte[][] releaseY = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseY, 0);
				releaseY[0] = y;
				SBUtils.releaseArrays(releaseBuffer, releaseP, releaseQ, releaseG, releaseY);
				byte[][] releaseCopy = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseCopy, 0);
				releaseCopy[0] = pemCopy;
				SBUtils.releaseArray(releaseCopy);
				String[] releaseHeader = new String[1];
				system.fpc_initialize_array_unicodestring(releaseHeader, 0);
				releaseHeader[0] = s;
				SBUtils.releaseString(releaseHeader);
				Object[] seqHolder = {seq};
				SBUtils.freeAndNil(seqHolder);
				seq = (TElASN1ConstrainedTag)seqHolder[0];
			}
		}
		else
		{
			// Without PEM, the input must be exactly one ASN.1 INTEGER. Its content becomes Y
			// alone, leaving P, Q, G and X as they were.
			TElASN1ConstrainedTag seq = TElASN1ConstrainedTag.createInstance();
			try
			{
				localBuffer = (byte[])system.fpc_setlength_dynarr_generic(localBuffer, new byte[size], false, true);
				SBUtils.sbMove(buffer, offset, localBuffer, 0, size);
				if (!seq.loadFromBuffer(localBuffer))
					throw new EElPublicKeyCryptoError("Invalid public key");
				if ((seq.getCount() != 1) || !seq.getField(0).checkType((byte)2, false))
					throw new EElPublicKeyCryptoError("Invalid public key");
				FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), ((TElASN1SimpleTag)(seq.getField(0))).getContent());
			}
			finally
			{
				Object[] seqHolder = {seq};
				SBUtils.freeAndNil(seqHolder);
				seq = (TElASN1ConstrainedTag)seqHolder[0];
				byte[][] releaseBuffer = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseBuffer, 0);
				releaseBuffer[0] = localBuffer;
				SBUtils.releaseArray(releaseBuffer);
			}
		}
	}

	/**
	 * reset clears FPEMEncode as well as the formats. Non-PEM input is copied as is. PEM input is
	 * decoded twice with FPassphrase: first with length 0 to learn the size and header type, which
	 * is then passed into the second decode. The bytes that result go to importSecret.
	 */
	public void loadSecret(byte[] buffer, int offset, int size) 
	{
		byte[] secret = new byte[]{};
		byte[] pemData = new byte[]{};
		int res = 0;

		reset();
		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;

		if (!isPEM(buffer, offset, size))
		{
			secret = (byte[])system.fpc_setlength_dynarr_generic(secret, new byte[size], false, true);
			SBUtils.sbMove(buffer, offset, secret, 0, size);
		}
		else
		{
			String password;
			pemData = (byte[])system.fpc_setlength_dynarr_generic(pemData, new byte[size], false, true);
			SBUtils.sbMove(buffer, offset, pemData, 0, size);
			// first decode only queries the output size
			byte[][] sizeQueryHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(sizeQueryHolder, 0);
			sizeQueryHolder[0] = secret;
			String queryPassword = FPassphrase;
			int [] sizeQueryLen = {0}
			;
			String[] queryHeader = new String[1];
			system.fpc_initialize_array_unicodestring(queryHeader, 0);
			queryHeader[0] = ""; 
			SBPEM.decode(pemData, sizeQueryHolder, queryPassword, sizeQueryLen, queryHeader);
			secret = sizeQueryHolder[0];
			size = sizeQueryLen[0];
			String type = queryHeader[0];
			secret = (byte[])system.fpc_setlength_dynarr_generic(secret, new byte[size], false, true);
			byte[][] secretHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(secretHolder, 0);
			secretHolder[0] = secret;
			password = FPassphrase;
			int [] secretLen = {size};
			String[] typeHolder = new String[1];
			system.fpc_initialize_array_unicodestring(typeHolder, 0);
			typeHolder[0] = type; 
			// Only this second result is checked. pemData is released before the check, so it is
			// also freed on the error paths.
			res = SBPEM.decode(pemData, secretHolder, password, secretLen, typeHolder);
			secret = secretHolder[0];
			size = secretLen[0];
			byte[][] releasePem = new byte[1][];
			system.fpc_initialize_array_dynarr(releasePem, 0);
			releasePem[0] = pemData;
			SBUtils.releaseArray(releasePem);
			if (res != 0)
			{
				// Result 0x1D02 is reported as a wrong passphrase; any other non-zero result as
				// bad PEM data.
				if (res >= 0x1D02 && res == 0x1D02)
					throw new EElPublicKeyCryptoError("Invalid passphrase");
				throw new EElPublicKeyCryptoError("Invalid PEM data");
			}
		}

		FCryptoKey.importSecret(secret, 0, size, null);
	}

	/**
	 * Once the type matches, the comparison is made only through the crypto keys; any other key
	 * material type gives false.
	 */
	public boolean matches(TElKeyMaterial key) 
	{
		boolean Result = false;

		if (! ((key instanceof TElDSAKeyMaterial)))
			Result = false;
		else 
			Result = getCryptoKey().matches(key.getCryptoKey(), null);

		return Result;
	}

	/**
	 * FPassphrase and the key values are left as they are.
	 */
	public final void reset()
	{
		FPEMEncode = false;
		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	/**
	 * Same type and algorithm-value checks as loadParameters, but P, Q and G are written into the
	 * identifier instead.
	 */
	public void saveParameters(TElAlgorithmIdentifier ai) 
	{
		if (! ((ai instanceof TElDSAAlgorithmIdentifier)))
			throw new EElPublicKeyCryptoError("Invalid key parameters");

		if (ai.getAlgorithm() == 4)
		{
			TElDSAAlgorithmIdentifier _ai = (TElDSAAlgorithmIdentifier)ai;
			_ai.setP(getP());
			_ai.setQ(getQ());
			_ai.setG(getG());
		}
	}

	/**
	 * Encodes Y as a DER INTEGER. A zero size or an empty buffer makes the call a size query that
	 * stores the encoded length in size. Otherwise the length must fit in size. At offset 0 the
	 * tag writes straight into buffer; at other offsets it is encoded into a temporary of the
	 * queried length and copied in, after which size holds the encoded length.
	 */
	public void savePublic(byte[] buffer, int offset, TSBInteger size) 
	{
		byte[] p = new byte[]{};

		TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
		try
		{
			tag.setTagId((byte)2);
			tag.setContent(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null));
			int sz = 0;
			byte[][] sizeQueryHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(sizeQueryHolder, 0);
			sizeQueryHolder[0] = p;
			int [] sizeQueryLen = {sz}
			;
			// Encoding into an empty array with length 0 only yields the needed length sz.
			tag.saveToBuffer(sizeQueryHolder, sizeQueryLen);
			p = sizeQueryHolder[0];
			sz = sizeQueryLen[0];
			if (TSBInteger.equal(size, 0) || ((buffer != null ? buffer.length : 0) == 0))
				TSBInteger.assign(sz).fpcDeepCopy(size);
			else
			{
				if (!TSBInteger.lower_or_equal(TSBInteger.assign(sz), size))
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				if (offset == 0)
					tag.saveToBuffer(buffer, size);
				else
				{
					byte[] ba = (byte[])system.fpc_setlength_dynarr_generic(p, new byte[sz], false, true);
					byte[][] baHolder = new byte[1][];
					system.fpc_initialize_array_dynarr(baHolder, 0);
					baHolder[0] = ba;
					int [] baLen = {sz};
					tag.saveToBuffer(baHolder, baLen);
					ba = baHolder[0];
					sz = baLen[0];
					if (TSBInteger.lower_or_equal(TSBInteger.assign(sz), size))
						SBUtils.sbMove(ba, 0, buffer, offset, sz);
					byte[][] releaseBa = new byte[1][];
					system.fpc_initialize_array_dynarr(releaseBa, 0);
					releaseBa[0] = ba;
					SBUtils.releaseArray(releaseBa);
					TSBInteger.assign(sz).fpcDeepCopy(size);
				}
			}
		}
		finally
		{
			Object[] tagHolder = {tag};
			SBUtils.freeAndNil(tagHolder);
			tag = (TElASN1SimpleTag)tagHolder[0];
		}
	}

	/**
	 * Builds the secret in p8 according to FStoreFormat, then writes it either raw or PEM-wrapped,
	 * using the size-query convention. Ordinal 1 with a secret key present builds a PKCS#8
	 * structure saved with FPassphrase. Ordinal 0 uses the provider's own secret export. In any
	 * other case p8 stays empty, so the raw path reports a length of 0.
	 */
	public void saveSecret(byte[] buffer, int offset, TSBInteger size) 
	{
		int len = 0;
		byte[] mem = new byte[]{};
		byte[] p8 = new byte[]{};
		boolean usePem = false;

		// PKCS#8 container
		if ((FStoreFormat.fpcOrdinal() == 1) && getSecretKey())
		{
			TElPKCS8PrivateKey pk8 = new TElPKCS8PrivateKey();
			pk8.setUseNewFeatures(true);
			pk8.setSymmetricAlgorithm(28675);
			byte[][] params = new byte[][]{};
			// The algorithm parameters are p, q and g as DER INTEGERs in one SEQUENCE. The key
			// material is x as a DER INTEGER, and both are labelled with the DSA OID.
			params = (byte[][])system.fpc_setlength_dynarr_generic(params, new byte[3][], false, true);
			params[0] = SBASN1.writeInteger(getP(), (byte)2);
			params[1] = SBASN1.writeInteger(getQ(), (byte)2);
			params[2] = SBASN1.writeInteger(getG(), (byte)2);
			byte[] parameters = SBASN1.writeArraySequence(params);
			pk8.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
			pk8.setKeyAlgorithmParams(parameters);
			pk8.setKeyMaterial(SBASN1.writeInteger(getX(), (byte)2));
			int [] sizeQueryLen = {len};
			// The first saveToBuffer call, with length 0, gives the size. The second writes into a
			// buffer of that size, and p8 is trimmed to the length actually written.
			pk8.saveToBuffer(p8, 0, sizeQueryLen, FPassphrase, false);
			len = sizeQueryLen[0];
			p8 = (byte[])system.fpc_setlength_dynarr_generic(p8, new byte[len], false, true);
			int [] writtenLen = {len};
			pk8.saveToBuffer(p8, 0, writtenLen, FPassphrase, false);
			len = writtenLen[0];
			p8 = (byte[])system.fpc_setlength_dynarr_generic(p8, new byte[len], false, true);
		}

		// raw key export
		if (FStoreFormat.fpcOrdinal() == 0)
		{
			byte[][] memHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(memHolder, 0);
			memHolder[0] = mem;
			int [] memLen = {len};
			// Same two-step pattern: exporting into an empty array with length 0 returns the
			// needed length. p8 is then allocated, filled by a second export and trimmed.
			FCryptoKey.exportSecret(memHolder, 0, memLen, null);
			mem = memHolder[0];
			len = memLen[0];
			p8 = (byte[])system.fpc_setlength_dynarr_generic(p8, new byte[len], false, true);
			byte[][] p8Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(p8Holder, 0);
			p8Holder[0] = p8;
			int [] p8Len = {len};
			FCryptoKey.exportSecret(p8Holder, 0, p8Len, null);
			p8 = p8Holder[0];
			len = p8Len[0];
			p8 = (byte[])system.fpc_setlength_dynarr_generic(p8, new byte[len], false, true);
		}

		// In raw output, size 0 is a size query. A non-zero size smaller than p8 throws. Otherwise
		// size becomes p8's length and that many bytes are copied to offset; for example, size 300
		// with a 250-byte p8 leaves size at 250.
		if (!getPEMEncode())
		{
			if (!TSBInteger.equal(size, 0))
			{
				if (TSBInteger.lower(size, p8 != null ? p8.length : 0))
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				TSBInteger.assign(p8 != null ? p8.length : 0).fpcDeepCopy(size);
				SBUtils.sbMove(p8, 0, buffer, offset, TSBInteger.assign(size));
			}
			else
				TSBInteger.assign(p8 != null ? p8.length : 0).fpcDeepCopy(size);
		}
		else
		{
			String passphrase = FPassphrase;
			// PEM encryption is requested only when a non-empty passphrase is set.
			boolean preferEncryption = (passphrase == null ? 0 : passphrase.length()) > 0;

			byte[][] sizeQueryHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(sizeQueryHolder, 0);
			sizeQueryHolder[0] = mem;
			int [] sizeQueryLen = {0};
			String header = "DSA PRIVATE KEY"
				;
			SBPEM.encode(p8, sizeQueryHolder, sizeQueryLen, header, preferEncryption, FPassphrase);
			mem = sizeQueryHolder[0];
			len = sizeQueryLen[0];
			// The first encode gives the PEM length len. If len fits in size, the real encode
			// follows; if size is 0, only len is reported; any other too-small size throws.
			usePem = TSBInteger.lower_or_equal(TSBInteger.assign(len), size);
			if (!usePem)
			{
				if (TSBInteger.equal(size, 0))
					TSBInteger.assign(len).fpcDeepCopy(size);
				else
					throw new EElPublicKeyCryptoError("Output buffer is too small");
			}
			else
			{
				// mem is sized to the caller's full size. The encoder writes the actual length
				// back into size before that many bytes are copied to offset.
				mem = (byte[])system.fpc_setlength_dynarr_generic(mem, new byte[TSBInteger.assign(size)], false, true);
				byte[][] pemHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(pemHolder, 0);
				pemHolder[0] = mem;
				int [] pemLen = {size.value};
				usePem = SBPEM.encode(p8, pemHolder, pemLen, header, preferEncryption, FPassphrase);
				mem = pemHolder[0];
				size.value = pemLen[0];
				if (!usePem)
					throw new EElPublicKeyCryptoError("PEM write error");
				SBUtils.sbMove(mem, 0, buffer, offset, TSBInteger.assign(size));
				byte[][] releaseMem = new byte[1][];
				system.fpc_initialize_array_dynarr(releaseMem, 0);
				releaseMem[0] = mem;
				SBUtils.releaseArray(releaseMem);
			}
		}
		// p8 is released on every path that reaches the end, raw or PEM.
		byte[][] releaseP8 = new byte[1][];
		system.fpc_initialize_array_dynarr(releaseP8, 0);
		releaseP8[0] = p8;
		SBUtils.releaseArray(releaseP8);
	}

	/**
	 * Writes X only when includeSecrets is true and a secret key is present. Otherwise it writes
	 * the public form, or an empty string when there is no public key either. Each value appears
	 * as Base64 text inside its element.
	 */
	public String saveToXML(boolean includeSecrets) 
	{
		String Result = "";
		if (!includeSecrets || !getSecretKey())
		{
			if (!getPublicKey())
				Result = "";
			else
				Result = SBStrUtils.format("<DSAKeyValue><P>%s</P><Q>%s</Q><G>%s</G><Y>%s</Y></DSAKeyValue>", new Object[]{SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getQ()), SBPublicKeyCrypto.convertToBase64String(getG()), SBPublicKeyCrypto.convertToBase64String(getY())});
		}
		else
			Result = SBStrUtils.format("<DSAKeyValue><P>%s</P><Q>%s</Q><G>%s</G><Y>%s</Y><X>%s</X></DSAKeyValue>", new Object[]{SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getQ()), SBPublicKeyCrypto.convertToBase64String(getG()), SBPublicKeyCrypto.convertToBase64String(getY()), SBPublicKeyCrypto.convertToBase64String(getX())});

		return Result;
	}

	/**
	 * Stores the array as given, without the cloning importPublicKey does. These value setters are
	 * not blocked by FBusy.
	 */
	public final void setG(byte[] g)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), g);
	}

	/**
	 * Stores the OID for the given hash algorithm number, which getHashAlgorithm reads back.
	 */
	public final void setHashAlgorithm(int value) 
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(value));
	}

	public final void setP(byte[] p)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), p);
	}

	/**
	 * Ignored while FBusy is set by a background generation.
	 */
	public final void setPEMEncode(boolean value) 
	{
		if (!FBusy)
			FPEMEncode = value;
	}

	/**
	 * Ignored while busy, so a running generation keeps the passphrase it started with.
	 */
	public final void setPassphrase(String value) 
	{
		if (!FBusy)
			FPassphrase = value;
	}

	public final void setQ(byte[] q)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), q);
	}

	/**
	 * The flag is stored on the key as a buffer. Like the other guarded setters, it has no effect
	 * while FBusy is set.
	 */
	public final void setStrictKeyValidation(boolean value) 
	{
		if (!FBusy)
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), SBCryptoProvUtils.getBufferFromBool(value));
	}

	public final void setX(byte[] x)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), x);
	}

	public final void setY(byte[] y)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), y);
	}

	/**
	 * Same busy check as the two-argument form; the Q size defaults to 0 through
	 * internalGenerate(bits).
	 */
	public void generate(int bits) 
	{
		if (!FBusy)
			internalGenerate(bits);
	}

	/**
	 * Same name-based dispatch as create(_cls), with the provider forwarded as the one call
	 * argument.
	 */
	public static TElDSAKeyMaterial create(java.lang.Class _cls, TElCustomCryptoProvider provider)
	{
	    __fpc_virtualclassmethod_pv_t836 tmp836 = new __fpc_virtualclassmethod_pv_t836();
	    (new __fpc_virtualclassmethod_pv_t836(_cls, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, TElCustomCryptoProvider.class })).fpcDeepCopy(tmp836);
	    return tmp836.invoke(provider);
	}
	
	public static TElDSAKeyMaterial create__fpcvirtualclassmethod__(java.lang.Class _cls, TElCustomCryptoProvider provider)
	{
	    return new TElDSAKeyMaterial(provider);
	}

	/**
	 * Same dispatch again, forwarding both the provider manager and the provider.
	 */
	public static TElDSAKeyMaterial create(java.lang.Class _cls, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
	{
	    __fpc_virtualclassmethod_pv_t846 tmp846 = new __fpc_virtualclassmethod_pv_t846();
	    (new __fpc_virtualclassmethod_pv_t846(_cls, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class })).fpcDeepCopy(tmp846);
	    return tmp846.invoke(providerManager, provider);
	}
	
	public static TElDSAKeyMaterial create__fpcvirtualclassmethod__(java.lang.Class _cls, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
	{
	    return new TElDSAKeyMaterial(providerManager, provider);
	}

	/**
	 * Same setup as the provider-only constructor, with the provider manager also handed to the
	 * superclass.
	 */
	public TElDSAKeyMaterial(TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) 
	{
		super(providerManager, provider);
		TElCustomCryptoKey key = FProvider.createKey(29698, 0, null);
		FCryptoKey = key;
		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), 
			SBCryptoProvUtils.getBufferFromBool(false));
		FPassphrase = "";
	}

	/**
	 * Adopts an existing key instead of creating one; a null provider falls back to the key's own
	 * provider. The passed key's strict-validation property is set to false here, which changes
	 * that shared key object.
	 */
	public TElDSAKeyMaterial(TElCustomCryptoKey cryptoKey, TElCustomCryptoProvider provider) 
	{
		reset();

		TElCustomCryptoProvider _provider = (provider == null) ? cryptoKey.getCryptoProvider() : provider;
		FCryptoKey = cryptoKey;
		FProvider = _provider;
		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		cryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), 
		SBCryptoProvUtils.getBufferFromBool(false));
		FPassphrase = "";
	}

	/**
	 * Passes 0 as the Q size parameter.
	 */
	public void internalGenerate(int bits) 
	{
		internalGenerate(bits, 0);
	}

	/**
	 * Hands a null provider to the superclass, then calls createKey on FProvider. This constructor
	 * therefore relies on the superclass having set FProvider to a usable provider.
	 */
	public TElDSAKeyMaterial() 
	{
		super((TElCustomCryptoProvider)null);
		TElCustomCryptoKey key = FProvider.createKey(29698, 0, null);
		FCryptoKey = key;
		FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
		key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), 
			SBCryptoProvUtils.getBufferFromBool(false));
		FPassphrase = "";
	}

	/**
	 * Procedure variable used by create(_cls, provider). invoke passes the provider as the only
	 * argument and casts the returned object to TElDSAKeyMaterial.
	 */
	public static final class __fpc_virtualclassmethod_pv_t836 extends FpcBaseProcVarType
	{
	  public __fpc_virtualclassmethod_pv_t836(Object aself, String methodname, Class[] paramtypes)
	  {
	    super(aself, methodname, paramtypes);
	  }

	  public final TElDSAKeyMaterial invoke(TElCustomCryptoProvider provider)
	  {
	    return (TElDSAKeyMaterial) invokeObjectFunc(new Object[] { provider });
	  }

	  /**
	   * Wraps an existing method reference.
	   */
	  public __fpc_virtualclassmethod_pv_t836(TMethod t)
	  {
	    super(t);
	  }

	  /**
	   * Empty instance used as the target of fpcDeepCopy in create.
	   */
	  public __fpc_virtualclassmethod_pv_t836()
	  {
	  }
	}

	/**
	 * Procedure variable used by create(_cls, providerManager, provider). invoke forwards both
	 * arguments in that order.
	 */
	public static final class __fpc_virtualclassmethod_pv_t846 extends FpcBaseProcVarType
	{
	  public __fpc_virtualclassmethod_pv_t846(Object aself, String methodname, Class[] paramtypes)
	  {
	    super(aself, methodname, paramtypes);
	  }

	  public final TElDSAKeyMaterial invoke(TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
	  {
	    return (TElDSAKeyMaterial) invokeObjectFunc(new Object[] { providerManager, provider });
	  }

	  public __fpc_virtualclassmethod_pv_t846(TMethod t)
	  {
	    super(t);
	  }

	  /**
	   * Empty instance that create fills by deep copy before invoking.
	   */
	  public __fpc_virtualclassmethod_pv_t846()
	  {
	  }
	}

	/**
	 * Procedure variable used by create(_cls). invoke calls the resolved method with no arguments.
	 */
	public static final class __fpc_virtualclassmethod_pv_t856 extends FpcBaseProcVarType
	{
	  public __fpc_virtualclassmethod_pv_t856(Object aself, String methodname, Class[] paramtypes)
	  {
	    super(aself, methodname, paramtypes);
	  }

	  public final TElDSAKeyMaterial invoke()
	  {
	    return (TElDSAKeyMaterial) invokeObjectFunc(new Object[0]);
	  }

	  public __fpc_virtualclassmethod_pv_t856(TMethod t)
	  {
	    super(t);
	  }

	  /**
	   * Empty instance that create fills by deep copy before invoking.
	   */
	  public __fpc_virtualclassmethod_pv_t856()
	  {
	  }
	}
}
