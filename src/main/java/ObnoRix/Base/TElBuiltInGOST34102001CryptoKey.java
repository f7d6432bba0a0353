/*
 * Keeps a GOST R 34.10-2001 elliptic-curve key for the built-in provider. The key is held as a
 * secret value, two public coordinates and three parameter-set identifiers, and FDomainParameters
 * is loaded from the curve identifier by loadParamset. Imports parse either raw bytes or an ASN.1
 * structure and then store through setKeyProp. Generation fills the arrays through
 * SBGOST341001.generate, and exports read values back through getKeyProp. The flags FPublicKey and
 * FSecretKey record which halves are present, and they gate exports and the validity check. reset
 * restores the default curve and parameter sets, so construction, clearPublic and a public import
 * all start from the same state.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInGOST34102001CryptoKey extends TElBuiltInCryptoKey
{
	  // GOST R 34.10-2001 elliptic curve key: secret value FD and public point (FQX, FQY);
	  // FQ holds both public coordinates in reversed byte order
	byte[] FD, FQ, FQX, FQY;
	/**
	 * Holds the curve constants (a, b, base point, order, prime, field kind) that loadParamset
	 * selects from the curve identifier. generate, getIsValid and getKeyProp read them, and
	 * Destroy frees the object.
	 */
	TElECDomainParameters FDomainParameters;
	/**
	 * Object-identifier contents for the curve, digest and encryption parameter sets. reset gives
	 * all three defaults, and both standard-format exports write all three into the parameters
	 * SEQUENCE.
	 */
	byte[] FParamSet, FDigestParamSet, FEncryptionParamSet;
	/**
	 * Presence flags for the secret value and the public point. setKeyProp sets them per property,
	 * generate sets both on success, clearSecret drops the secret flag and reset drops both.
	 */
	boolean FSecretKey, FPublicKey;

	public TElBuiltInGOST34102001CryptoKey(TElCustomCryptoProvider AProvider)
	{
		super(AProvider);
		
		// The domain-parameter object must exist before reset runs, because reset calls
		// loadParamset, which writes the default curve into FDomainParameters.
		FDomainParameters = new TElECDomainParameters();
		reset();
	}

	/**
	 * Leaves every field at its Java default. It neither creates FDomainParameters nor calls
	 * reset, so none of the defaults that the provider constructor sets up are present.
	 */
	public TElBuiltInGOST34102001CryptoKey()
	{
	}

	// dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElBuiltInGOST34102001CryptoKey create(Class AClass, TElCustomCryptoProvider AProvider)
	{
		// Binds a procedure variable to create__fpcvirtualclassmethod__ on AClass, with parameter
		// types Class and provider. It copies that binding into createProc and then calls it with
		// AProvider, so the class passed in decides which static factory runs.
		VirtualCreateProcVar createProc = new VirtualCreateProcVar();
		new VirtualCreateProcVar(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(createProc);
		return createProc.invoke(AProvider);
	}

	/**
	 * Target reached through create. This version always builds a provider-bound key, so the
	 * result has gone through reset and holds the default curve and parameter sets.
	 */
	public static TElBuiltInGOST34102001CryptoKey create__fpcvirtualclassmethod__(Class AClass, TElCustomCryptoProvider AProvider)
	{
		return new TElBuiltInGOST34102001CryptoKey(AProvider);
	}

	@Override
	public void Destroy()
	{
		// freeAndNil works on an Object array so it can clear the slot. Copying the slot back
		// leaves FDomainParameters null after the free, before the base class tears down its own
		// state.
		Object[] tempObj = {FDomainParameters};
		SBUtils.freeAndNil(tempObj);
		FDomainParameters = (TElECDomainParameters) tempObj[0];
		super.Destroy();
	}

	/**
	 * Clears the public point by a full reset. This also wipes FD, drops both flags and restores
	 * the default parameter sets, not only the public half.
	 */
	@Override
	public void clearPublic()
	{
		reset();
	}

	/**
	 * Drops only the secret value and its flag. The public point, the cached FQ and the parameter
	 * sets stay as they are, which clonePublic relies on.
	 */
	@Override
	public void clearSecret()
	{
		FD = SBUtils.emptyArray();
		FSecretKey = false;
	}

	@Override
	public TElCustomCryptoKey clone(TElCPParameters AParameters)
	{
		TElCustomCryptoKey result;
		TElBuiltInGOST34102001CryptoKey r;

		// The copy is built through the provider constructor, so it starts from reset defaults
		// before each field below is overwritten with a copy of this key's value.
		r = new TElBuiltInGOST34102001CryptoKey(FCryptoProvider);
		r.FD = SBUtils.cloneArray(FD);
		r.FQ = SBUtils.cloneArray(FQ);
		r.FQX = SBUtils.cloneArray(FQX);
		r.FQY = SBUtils.cloneArray(FQY);
		r.FSecretKey = FSecretKey;
		r.FPublicKey = FPublicKey;
		r.FParamSet = SBUtils.cloneArray(FParamSet);
		// loadParamset is rerun so the copy's own FDomainParameters follows its copied curve
		// identifier. Without it the copy would keep the default curve loaded by its constructor's
		// reset.
		r.loadParamset(r.FParamSet);
		r.FDigestParamSet = SBUtils.cloneArray(FDigestParamSet);
		r.FEncryptionParamSet = SBUtils.cloneArray(FEncryptionParamSet);
		result = r;
		return result;
	}

	@Override
	public TElCustomCryptoKey clonePublic(TElCPParameters AParameters)
	{
		// Copies everything, then clears the secret on the copy only. The result keeps FPublicKey,
		// the point and all three parameter sets.
		TElCustomCryptoKey result = clone(AParameters);
		((TElBuiltInGOST34102001CryptoKey)(result)).clearSecret();
		return result;
	}

	@Override
	public boolean equals(TElCustomCryptoKey AKey, boolean ACheckPrivate, TElCPParameters AParameters)
	{
		byte[] inQX = new byte[0];
		boolean result;
		result = false;
		try {
			// A key with a different algorithm code compares unequal at once. The finally block
			// still runs on this early return.
			if (AKey.getAlgorithm() != getAlgorithm())
				return result;
			// Each value is fetched from the other key through its own getKeyProp, so the fields
			// here are compared against whatever that key reports. The order is D, QX, QY, then
			// the three parameter sets. After result turns false the later fetches still happen,
			// but no comparison runs.
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
			// Lengths are compared first, with null counted as length 0, so compareMem is only
			// reached when both sides have the same length.
			result = (((inQX != null) ? inQX.length : 0) == ((FD != null) ? FD.length : 0)) && SBUtils.compareMem(FD, 0, inQX, 0, ((FD != null) ? FD.length : 0));
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
			if (result)
			{
				result = (((inQX != null) ? inQX.length : 0) == ((FQX != null) ? FQX.length : 0)) && SBUtils.compareMem(FQX, 0, inQX, 0, ((FQX != null) ? FQX.length : 0));
			}
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
			if (result)
			{
				result = (((inQX != null) ? inQX.length : 0) == ((FQY != null) ? FQY.length : 0)) && SBUtils.compareMem(FQY, 0, inQX, 0, ((FQY != null) ? FQY.length : 0));
			}
			// Parameter sets are compared by content through compareContent rather than by length
			// and compareMem as the key arrays are.
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null);
			if (result)
			{
				result = SBUtils.compareContent(inQX, FParamSet);
			}
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null);
			if (result)
			{
				result = SBUtils.compareContent(inQX, FDigestParamSet);
			}
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null);
			if (result)
			{
				result = SBUtils.compareContent(inQX, FEncryptionParamSet);
			}
		}
		finally {
			SBUtils.releaseArray(new byte[][] {inQX});
		};
		return result;
	}

	@Override
	public void exportPublic(byte[][] ABuffer, int AOffset, int[] ASize, TElCPParameters AParameters)
	{
		byte[] inQX = new byte[0];
		byte[] inQY = new byte[0];
		byte[] keyData = new byte[0];
		TElASN1ConstrainedTag rootTag;
		TElASN1ConstrainedTag tempTag;
		TElASN1ConstrainedTag seqTag;
		TElASN1SimpleTag simpleTag;
		try {
			// The standard-format flag is read from AParameters and defaults to false. Without it,
			// the output is the raw point: QX and QY each byte-reversed, then QX's bytes placed
			// before QY's, the same bytes getKeyProp builds for Q.
			if (!(SBCryptoProvUtils.getBoolParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false)))
			{
				// With no public point the call reports size 0 and writes nothing.
				if (!FPublicKey)
				{
					ASize[0] = 0;
					return;
				}
				inQX = SBUtils.changeByteOrder(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null));
				inQY = SBUtils.changeByteOrder(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null));
				// In raw mode a short buffer is not an error: the needed length goes back in
				// ASize[0] and nothing is copied, so a caller can first ask with size 0. Example:
				// two 32-byte coordinates need 64, so a call with ASize[0] = 0 returns 64.
				if (ASize[0] < (((inQX != null) ? inQX.length : 0) + ((inQY != null) ? inQY.length : 0)))
				{
					ASize[0] = ((inQX != null) ? inQX.length : 0) + ((inQY != null) ? inQY.length : 0);
					return;
				}
				keyData = new byte[((inQX != null) ? inQX.length : 0) + ((inQY != null) ? inQY.length : 0)];
				SBUtils.sbMove(inQX, 0, keyData, 0, ((inQX != null) ? inQX.length : 0));
				SBUtils.sbMove(inQY, 0, keyData, ((inQX != null) ? inQX.length : 0), ((inQY != null) ? inQY.length : 0));
				ASize[0] = ((keyData != null) ? keyData.length : 0);
				// Copies into ABuffer[0] starting at AOffset. ASize[0] ends as the number of bytes
				// written.
				SBUtils.sbMove(keyData, 0, ABuffer[0], AOffset, ASize[0]);
			}
			else
			{
				// also refreshes FQ
				getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
				// The size check uses the point length, the three identifier lengths and a fixed
				// 80 bytes. Example: a 64-byte Q with three 9-byte identifiers gives 64 + 27 + 80
				// = 171.
				if (ASize[0] < (((FQ != null) ? FQ.length : 0) + ((FParamSet != null) ? FParamSet.length : 0) + ((FDigestParamSet != null) ? FDigestParamSet.length : 0) + ((FEncryptionParamSet != null) ? FEncryptionParamSet.length : 0) + 80))
				{
					// Unlike raw mode, a nonzero but short size throws. Only ASize[0] == 0 is
					// treated as a size query, answered with the sum above.
					if (ASize[0] != 0)
					{
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					}
					ASize[0] = ((FQ != null) ? FQ.length : 0) + ((FParamSet != null) ? FParamSet.length : 0) + ((FDigestParamSet != null) ? FDigestParamSet.length : 0) + ((FEncryptionParamSet != null) ? FEncryptionParamSet.length : 0) + 80;
				}
				else
				{
					// Builds SEQUENCE { algorithm SEQUENCE, SEQUENCE of three OBJECT IDENTIFIERs
					// (curve, digest, encryption sets), OCTET STRING with Q }. In ASN.1, tag 48 is
					// SEQUENCE, 6 is OBJECT IDENTIFIER and 4 is OCTET STRING. importPublic checks
					// for exactly this shape, so the two must change together.
					rootTag = new TElASN1ConstrainedTag();
					try {
						rootTag.setTagId((byte) 48);
						tempTag = (TElASN1ConstrainedTag)rootTag.getField(rootTag.addField(true));
						tempTag.setTagId((byte) 48);
						// The algorithm identifier carries the GOST R 34.10-2001 OID with empty
						// parameters. The parameter sets travel in the separate sequence that
						// follows.
						SBPKCS7Utils.saveAlgorithmIdentifier(tempTag, TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001), SBUtils.emptyArray(), (byte) 0, true);
						seqTag = (TElASN1ConstrainedTag)rootTag.getField(rootTag.addField(true));
						seqTag.setTagId((byte) 48);
						simpleTag = (TElASN1SimpleTag)seqTag.getField(seqTag.addField(false));
						simpleTag.setTagId((byte) 6);
						simpleTag.setContent(FParamSet);
						simpleTag = (TElASN1SimpleTag)seqTag.getField(seqTag.addField(false));
						simpleTag.setTagId((byte) 6);
						simpleTag.setContent(FDigestParamSet);
						simpleTag = (TElASN1SimpleTag)seqTag.getField(seqTag.addField(false));
						simpleTag.setTagId((byte) 6);
						simpleTag.setContent(FEncryptionParamSet);
						simpleTag = (TElASN1SimpleTag)rootTag.getField(rootTag.addField(false));
						simpleTag.setTagId((byte) 4);
						// Q is read through getKeyProp again, which rebuilds FQ from FQX and FQY
						// in the byte order setKeyProp accepts.
						simpleTag.setContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null));
						// saveToBuffer receives the buffer and size holders. A false return is
						// raised as the same buffer-too-small error as the size check above.
						if (!rootTag.saveToBuffer(ABuffer, ASize))
						{
							throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
						}
					}
					finally
					{
						// The tag tree is freed whether encoding succeeded or threw.
						SBUtils.freeAndNil(new Object[] {rootTag});
					};
				}
			}
		}
		finally {
			SBUtils.releaseArray(new byte[][] {inQX});
			SBUtils.releaseArray(new byte[][] {inQY});
			SBUtils.releaseArray(new byte[][] {keyData});
		};
	}

	@Override
	public void exportSecret(byte[][] ABuffer, int AOffset, int[] ASize, TElCPParameters AParameters)
	{
		byte[] inQX = new byte[0];
		TElASN1ConstrainedTag rootTag;
		TElASN1ConstrainedTag tempTag;
		TElASN1SimpleTag simpleTag;
		try {
			// Without a secret value nothing is exported and the size is 0, in both formats,
			// before the format flag is even read.
			if (!FSecretKey)
			{
				ASize[0] = 0;
				return;
			}
			if (!(SBCryptoProvUtils.getBoolParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false)))
			{
				// Raw secret format is just D byte-reversed. This is the inverse of the reversal
				// importSecret applies on its raw path.
				inQX = SBUtils.changeByteOrder(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null));
				// Same size-query rule as the raw public export: a short buffer gets the needed
				// length back and no copy is made.
				if (ASize[0] < ((inQX != null) ? inQX.length : 0))
				{
					ASize[0] = ((inQX != null) ? inQX.length : 0);
					return;
				}
				ASize[0] = ((inQX != null) ? inQX.length : 0);
				SBUtils.sbMove(inQX, 0, ABuffer[0], AOffset, ASize[0]);
			}
			else
			{
				// also refreshes FQ
				getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
				// Same sum as the public export with the length of D added, plus the same fixed 80
				// bytes.
				if (ASize[0] < (((FD != null) ? FD.length : 0) + ((FParamSet != null) ? FParamSet.length : 0) + ((FQ != null) ? FQ.length : 0) + ((FDigestParamSet != null) ? FDigestParamSet.length : 0) + ((FEncryptionParamSet != null) ? FEncryptionParamSet.length : 0) + 80))
				{
					if (ASize[0] != 0)
					{
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					}
					ASize[0] = ((FD != null) ? FD.length : 0) + ((FParamSet != null) ? FParamSet.length : 0) + ((FQ != null) ? FQ.length : 0) + ((FDigestParamSet != null) ? FDigestParamSet.length : 0) + ((FEncryptionParamSet != null) ? FEncryptionParamSet.length : 0) + 80;
				}
				else
				{
					// Uses the public export's layout plus a fourth element, an OCTET STRING with
					// D. importSecret checks for exactly these four children.
					rootTag = new TElASN1ConstrainedTag();
					try {
						rootTag.setTagId((byte) 48);
						tempTag = (TElASN1ConstrainedTag)rootTag.getField(rootTag.addField(true));
						tempTag.setTagId((byte) 48);
						SBPKCS7Utils.saveAlgorithmIdentifier(tempTag, TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001), SBUtils.emptyArray(), (byte) 0, true);
						tempTag = (TElASN1ConstrainedTag)rootTag.getField(rootTag.addField(true));
						tempTag.setTagId((byte) 48);
						simpleTag = (TElASN1SimpleTag)tempTag.getField(tempTag.addField(false));
						simpleTag.setTagId((byte) 6);
						simpleTag.setContent(FParamSet);
						simpleTag = (TElASN1SimpleTag)tempTag.getField(tempTag.addField(false));
						simpleTag.setTagId((byte) 6);
						simpleTag.setContent(FDigestParamSet);
						simpleTag = (TElASN1SimpleTag)tempTag.getField(tempTag.addField(false));
						simpleTag.setTagId((byte) 6);
						simpleTag.setContent(FEncryptionParamSet);
						simpleTag = (TElASN1SimpleTag)rootTag.getField(rootTag.addField(false));
						simpleTag.setTagId((byte) 4);
						simpleTag.setContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null));
						simpleTag = (TElASN1SimpleTag)rootTag.getField(rootTag.addField(false));
						simpleTag.setTagId((byte) 4);
						// D is written as stored in FD, without the reversal used by the raw
						// format. importSecret reads this field back through setKeyProp, also
						// without reversal, so the round trip keeps its bytes.
						simpleTag.setContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null));
						if (!rootTag.saveToBuffer(ABuffer, ASize))
						{
							throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] {rootTag});
					};
				}
			}
		}
		finally {
			SBUtils.releaseArray(new byte[][] {inQX});
		};
	}

	@Override
	public void generate(int AContext, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AContinuationData)
	{
		byte[] a, b, x, y, p, q;
		int ps;
		byte[][] d = new byte[1][];
		byte[][] qx = new byte[1][];
		byte[][] qy = new byte[1][];
		int[] dSize = new int[1];
		int[] qxSize = new int[1];
		int[] qySize = new int[1];
		boolean generated;
		
		MiscUtils2.resetProgress(AProgressFunc);
		// Parameters are applied as key properties first, so a caller can pick the curve or
		// parameter sets for the new key. An unsupported curve identifier throws from loadParamset
		// before anything is generated.
		if (AParameters != null)
		{
			for (int tempForVar = AParameters.getCount() - 1, i = 0; i <= tempForVar; i++)
			{
				setKeyProp(AParameters.getOID(i), AParameters.getValue(i));
			}
		}
		// Both flags drop before generation. If generation throws or fails below, the key is
		// marked as holding neither half.
		FPublicKey = false;
		FSecretKey = false;
		// An empty curve identifier is rejected here, because the domain values read next would
		// not match any stored parameter set.
		if (((FParamSet != null) ? FParamSet.length : 0) == 0)
			throw new EElBuiltInCryptoProviderError(88077, "Invalid elliptic curve domain parameters");
		a = FDomainParameters.getA();
		b = FDomainParameters.getB();
		x = FDomainParameters.getX();
		y = FDomainParameters.getY();
		q = FDomainParameters.getN();
		p = FDomainParameters.getP();
		ps = FDomainParameters.getField();
		// first call with zero sizes fills in the needed buffer sizes
		d[0] = FD;
		dSize[0] = 0;
		qx[0] = FQX;
		qxSize[0] = 0;
		qy[0] = FQY;
		qySize[0] = 0;
		SBGOST341001.generate(a, b, x, y, q, p, ps, d, dSize, qx, qxSize, qy, qySize);
		// The holders may return replacement arrays, so they are copied back into the fields
		// before the arrays are resized to the sizes the first call reported.
		FD = d[0];
		FQX = qx[0];
		FQY = qy[0];
		FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dSize[0]], false, true);
		FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[qxSize[0]], false, true);
		FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[qySize[0]], false, true);
		// The domain values are fetched again before the second call, which writes the key into
		// the resized arrays.
		a = FDomainParameters.getA();
		b = FDomainParameters.getB();
		x = FDomainParameters.getX();
		y = FDomainParameters.getY();
		q = FDomainParameters.getN();
		p = FDomainParameters.getP();
		ps = FDomainParameters.getField();
		d[0] = FD;
		qx[0] = FQX;
		qy[0] = FQY;
		// The second call's boolean is the only success signal. The sizes it leaves in dSize,
		// qxSize and qySize are the real lengths.
		generated = SBGOST341001.generate(a, b, x, y, q, p, ps, d, dSize, qx, qxSize, qy, qySize);
		FD = d[0];
		FQX = qx[0];
		FQY = qy[0];
		if (!generated)
			throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
		// The arrays are trimmed to the lengths reported by the second call.
		FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dSize[0]], false, true);
		FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[qxSize[0]], false, true);
		FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[qySize[0]], false, true);
		// FQ is emptied because it is only a cache that getKeyProp rebuilds from FQX and FQY
		// whenever Q is requested.
		FQ = new byte[0];
		FPublicKey = true;
		FSecretKey = true;
	}

	@Override
	public int getAlgorithm()
	{
		// Fixed algorithm code, the first thing equals and matches compare against the other key.
		int result = 29706;
		return result;
	}

	@Override
	public int getBits()
	{
		int result;
		// The same for every curve identifier and whether or not a key is present.
		result = 512;
		// 256*2 bit
		return result;
	}

	@Override
	public boolean getIsExportable()
	{
		boolean result;
		// Reported as exportable in every state. The export methods themselves only look at
		// FPublicKey and FSecretKey.
		result = true;
		return result;
	}

	@Override
	public boolean getIsPersistent()
	{
		boolean result;
		// Reported as not persistent, alongside getKeyContainer returning null.
		result = false;
		return result;
	}

	@Override
	public boolean getIsPublic()
	{
		boolean result;
		result = FPublicKey;
		return result;
	}

	@Override
	public boolean getIsSecret()
	{
		boolean result;
		result = FSecretKey;
		return result;
	}

	@Override
	public boolean getIsValid()
	{
		boolean result;
		// A key is valid only if the domain parameters pass check. Each present half must also be
		// nonempty: both coordinates when FPublicKey is set, D when FSecretKey is set.
		result = FDomainParameters.check();
		if (result)
		{
			if (FPublicKey)
			{
				result = result && (((FQX != null) ? FQX.length : 0) > 0);
				result = result && (((FQY != null) ? FQY.length : 0) > 0);
			}
			if (FSecretKey)
			{
				result = result && (((FD != null) ? FD.length : 0) > 0);
			}
			if (result)
			{
				// validateKey gets FD, FQX and FQY as they stand. A key with neither flag set
				// skips the emptiness checks and reaches this call with whatever arrays it holds.
				result = result && SBECCommon.validateKey(FDomainParameters, FD, FQX, FQY);
			}
		}
		return result;
	}

	@Override
	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		TElCustomCryptoKeyContainer result;
		result = null;
		return result;
	}

	@Override
	public byte[] getKeyProp(byte[] AProperty, byte[] ADefaultValue)
	{
		// Each branch compares the property identifier in a fixed chain and returns a fresh copy
		// of the matching value. Anything not listed goes to the base class along with
		// ADefaultValue.
		byte[] result = new byte[0];
		byte[] inQX = new byte[0];
		byte[] inQY = new byte[0];
		if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE)))
		{
			// EC_CURVE falls back to ADefaultValue only when no curve identifier is stored. The
			// GOST paramset property further down returns the same field with no fallback.
			if (((FParamSet != null) ? FParamSet.length : 0) > 0)
				result = SBUtils.cloneArray(FParamSet);
			else
				result = ADefaultValue;
		}
		else
		{
			if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT)))
			{
				result = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getCurve());
			}
			else
			{
				if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD)))
				{
					// EC_FIELD yields the custom-field OID for one field kind only. For any other
					// kind the result stays an empty array rather than ADefaultValue.
					if (FDomainParameters.getField() == 24832)
					{
						result = TByteArrayConst.assign(SBConstants.SB_OID_FLD_CUSTOM);
					}
				}
				else
				{
					if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT)))
					{
						result = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getField());
					}
					else
					{
						if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_BITS)))
						{
							result = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getFieldBits());
						}
						else
						{
							if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_SUBGROUP_BITS)))
							{
								result = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getSubgroupBits());
							}
							else
							{
								if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QX)))
								{
									result = SBUtils.cloneArray(FQX);
								}
								else
								{
									if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QY)))
									{
										result = SBUtils.cloneArray(FQY);
									}
									else
									{
										if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Q)))
										{
											// Requesting Q rebuilds the cached FQ. Each coordinate
											// is byte-reversed back, and QX's bytes are placed
											// before QY's, the inverse of setKeyProp's split.
											// Example: FQX {1,2,3} and FQY {4,5,6} give FQ
											// {3,2,1,6,5,4}.
											FQ = (byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[((FQY != null) ? FQY.length : 0) + ((FQX != null) ? FQX.length : 0)], false, true);
											inQX = SBUtils.changeByteOrder(FQX);
											inQY = SBUtils.changeByteOrder(FQY);
											SBUtils.sbMove(inQX, 0, FQ, 0, ((inQX != null) ? inQX.length : 0));
											SBUtils.sbMove(inQY, 0, FQ, ((inQX != null) ? inQX.length : 0), ((inQY != null) ? inQY.length : 0));
											result = SBUtils.cloneArray(FQ);
										}
										else
										{
											if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_D)))
											{
												result = SBUtils.cloneArray(FD);
											}
											else
											{
												if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_P)))
												{
													// Curve constants are returned only when present and
													// nonempty. Otherwise the result stays an empty
													// array and ADefaultValue is ignored; the same holds
													// for A, B, N, X and Y below.
													if (FDomainParameters.getP() != null && ((FDomainParameters.getP() != null) ? FDomainParameters.getP().length : 0) > 0)
														result = SBUtils.cloneArray(FDomainParameters.getP());
												}
												else
												{
													if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_A)))
													{
														if (FDomainParameters.getA() != null && ((FDomainParameters.getA() != null) ? FDomainParameters.getA().length : 0) > 0)
															result = SBUtils.cloneArray(FDomainParameters.getA());
													}
													else
													{
														if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_B)))
														{
															if (FDomainParameters.getB() != null && ((FDomainParameters.getB() != null) ? FDomainParameters.getB().length : 0) > 0)
																result = SBUtils.cloneArray(FDomainParameters.getB());
														}
														else
														{
															if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_N)))
															{
																if (FDomainParameters.getN() != null && ((FDomainParameters.getN() != null) ? FDomainParameters.getN().length : 0) > 0)
																	result = SBUtils.cloneArray(FDomainParameters.getN());
															}
															else
															{
																if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_X)))
																{
																	if (FDomainParameters.getX() != null && ((FDomainParameters.getX() != null) ? FDomainParameters.getX().length : 0) > 0)
																		result = SBUtils.cloneArray(FDomainParameters.getX());
																}
																else
																{
																	if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Y)))
																	{
																		if (FDomainParameters.getY() != null && ((FDomainParameters.getY() != null) ? FDomainParameters.getY().length : 0) > 0)
																			result = SBUtils.cloneArray(FDomainParameters.getY());
																	}
																	else
																	{
																		if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET)))
																		{
																			result = SBUtils.cloneArray(FParamSet);
																		}
																		else
																		{
																			if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET)))
																			{
																				result = SBUtils.cloneArray(FDigestParamSet);
																			}
																			else
																			{
																				if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET)))
																				{
																					result = SBUtils.cloneArray(FEncryptionParamSet);
																				}
																				else
																				{
																					// Only identifiers not matched above reach the base
																					// class, which receives ADefaultValue as given.
																					result = super.getKeyProp(AProperty, ADefaultValue);
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The reversed temporaries from the Q branch are released here. The returned value is a
		// separate copy of FQ, not one of them.
		SBUtils.releaseArray(new byte[][] {inQX});
		SBUtils.releaseArray(new byte[][] {inQY});
		return result;
	}

	@Override
	public void importPublic(byte[] ABuffer, int AOffset, int ASize, TElCPParameters AParameters)
	{
		byte[] oidBuffer = new byte[0];
		byte[] tmp = new byte[0];
		byte[] uncompPoint = new byte[0];
		TElASN1ConstrainedTag tag;
		TElASN1ConstrainedTag tempTag;
		try {
			// Clearing first runs reset, so the parameters and imported data override the
			// defaults. Importing a public key this way also discards any secret value held
			// before.
			clearPublic();
			if (AParameters != null)
			{
				for (int tempForVar = AParameters.getCount() - 1, i = 0; i <= tempForVar; i++)
				{
					setKeyProp(AParameters.getOID(i), AParameters.getValue(i));
				}
			}
			// Raw format copies the whole input and hands it to setKeyProp as Q, which accepts
			// only exactly 64 bytes.
			if (!(SBCryptoProvUtils.getBoolParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false)))
			{
				uncompPoint = (byte[]) system.fpc_setlength_dynarr_generic(uncompPoint, new byte[ASize], false, true);
				SBUtils.sbMove(ABuffer, AOffset, uncompPoint, 0, ASize);
				setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), uncompPoint);
			}
			else
			{
				// The standard format must match exportPublic's layout. The parsed root must hold
				// one SEQUENCE containing an algorithm SEQUENCE, a parameter SEQUENCE and an OCTET
				// STRING.
				tag = new TElASN1ConstrainedTag();
				try {
					if (!(tag.loadFromBuffer(ABuffer, AOffset, ASize)))
						throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
					if (!((tag.getCount() == 1) && tag.getField(0).checkType((byte) 48, true)))
						throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
					tempTag = (TElASN1ConstrainedTag)tag.getField(0);
					if (!((tempTag.getCount() == 3) && tempTag.getField(0).checkType((byte) 48, true) && tempTag.getField(1).checkType((byte) 48, true) && tempTag.getField(2).checkType((byte) 4, false)))
						throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
					byte[][] oidHolder = {oidBuffer};
					byte[][] paramsHolder = {tmp};
					// processAlgorithmIdentifier hands the OID back through oidHolder, and any
					// nonzero return is treated as malformed input. The parameters holder is not
					// read afterwards.
					int processResult = SBPKCS7Utils.processAlgorithmIdentifier((TElASN1CustomTag)tempTag.getField(0), oidHolder, paramsHolder, false);
					oidBuffer = oidHolder[0];
					if (processResult != 0)
						throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
					// A well-formed structure for another algorithm gets the unsupported-format
					// error, not the malformed-input one.
					if (!SBUtils.compareContent(oidBuffer, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_2001)))
						throw new EElBuiltInCryptoProviderError(88085, "Unsupported key format");
					if (!((((TElASN1ConstrainedTag)tempTag.getField(1)).getCount() == 3) && ((TElASN1ConstrainedTag)tempTag.getField(1)).getField(0).checkType((byte) 6, false) && ((TElASN1ConstrainedTag)tempTag.getField(1)).getField(1).checkType((byte) 6, false) && ((TElASN1ConstrainedTag)tempTag.getField(1)).getField(2).checkType((byte) 6, false)))
						throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
					// loadParamset runs before FParamSet is assigned. An unsupported curve
					// therefore throws while FParamSet still holds the value from reset or from
					// AParameters.
					loadParamset(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(0)).getContent());
					FParamSet = SBUtils.cloneArray(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(0)).getContent());
					// The digest and encryption sets are taken from the structure with no check
					// against a list, unlike the curve identifier.
					FDigestParamSet = (byte[])(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(1)).getContent());
					FEncryptionParamSet = (byte[])(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(2)).getContent());
					// The point goes through setKeyProp, so the 64-byte rule and the byte-order
					// split apply to imported data too.
					setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), ((TElASN1SimpleTag)tempTag.getField(2)).getContent());
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] {tag});
				};
			}
		}
		finally {
			SBUtils.releaseArray(new byte[][] {uncompPoint});
		};
	}

	@Override
	public void importSecret(byte[] ABuffer, int AOffset, int ASize, TElCPParameters AParameters)
	{
		byte[] oidBuffer = new byte[0];
		byte[] tmp = new byte[0];
		byte[] uncompPoint = new byte[0];
		TElASN1ConstrainedTag tag;
		TElASN1ConstrainedTag tempTag;
		try {
			// Parameters are applied before clearSecret, and clearSecret keeps the public point
			// and parameter sets. A secret can therefore be added to a key whose public part was
			// imported earlier.
			if (AParameters != null)
			{
				for (int tempForVar = AParameters.getCount() - 1, i = 0; i <= tempForVar; i++)
				{
					setKeyProp(AParameters.getOID(i), AParameters.getValue(i));
				}
			}
			clearSecret();
			if (!(SBCryptoProvUtils.getBoolParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false)))
			{
				uncompPoint = (byte[]) system.fpc_setlength_dynarr_generic(uncompPoint, new byte[ASize], false, true);
				// An empty raw input leaves the key without a secret value. Otherwise D is stored
				// byte-reversed, matching exportSecret's raw output.
				if (ASize > 0)
				{
					SBUtils.sbMove(ABuffer, AOffset, uncompPoint, 0, ASize);
					setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), SBUtils.changeByteOrder(uncompPoint));
				}
				// Returning here skips the ASN.1 path. The outer finally still releases the raw
				// copy.
				return;
			}
			tag = new TElASN1ConstrainedTag();
			try {
				if (!(tag.loadFromBuffer(ABuffer, AOffset, ASize)))
					throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
				if (!((tag.getCount() == 1) && tag.getField(0).checkType((byte) 48, true)))
					throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
				tempTag = (TElASN1ConstrainedTag)tag.getField(0);
				// The same layout as the public import plus a second OCTET STRING for D, giving
				// four children in place of three.
				if (!((tempTag.getCount() == 4) && tempTag.getField(0).checkType((byte) 48, true) && tempTag.getField(1).checkType((byte) 48, true) && tempTag.getField(2).checkType((byte) 4, false) && tempTag.getField(3).checkType((byte) 4, false)))
					throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
				byte[][] oidHolder = {oidBuffer};
				byte[][] paramsHolder = {tmp};
				int processResult = SBPKCS7Utils.processAlgorithmIdentifier((TElASN1CustomTag)tempTag.getField(0), oidHolder, paramsHolder, false);
				oidBuffer = oidHolder[0];
				if (processResult != 0)
					throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
				if (!SBUtils.compareContent(oidBuffer, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_2001)))
					throw new EElBuiltInCryptoProviderError(88085, "Unsupported key format");
				if (!((((TElASN1ConstrainedTag)tempTag.getField(1)).getCount() == 3) && ((TElASN1ConstrainedTag)tempTag.getField(1)).getField(0).checkType((byte) 6, false) && ((TElASN1ConstrainedTag)tempTag.getField(1)).getField(1).checkType((byte) 6, false) && ((TElASN1ConstrainedTag)tempTag.getField(1)).getField(2).checkType((byte) 6, false)))
					throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
				loadParamset(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(0)).getContent());
				FParamSet = SBUtils.cloneArray(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(0)).getContent());
				FDigestParamSet = (byte[])(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(1)).getContent());
				FEncryptionParamSet = (byte[])(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tempTag.getField(1)).getField(2)).getContent());
				setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), ((TElASN1SimpleTag)tempTag.getField(2)).getContent());
				// Q is set before D. A Q that is not 64 bytes throws before D is stored, and in
				// that case FSecretKey stays false from clearSecret.
				setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), ((TElASN1SimpleTag)tempTag.getField(3)).getContent());
				
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] {tag});
			};
		}
		finally {
			SBUtils.releaseArray(new byte[][] {uncompPoint});
		};
	}

	public final void loadParamset(byte[] APropValue)
	{
		// Accepts only the six curve identifiers named below and throws for anything else. On
		// success FDomainParameters switches to that curve. FParamSet is not written here, so each
		// caller stores the identifier itself.
		if (!SBUtils.compareContent(APropValue, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_TEST)) && !SBUtils.compareContent(APropValue, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_A)) && !SBUtils.compareContent(APropValue, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_B)) && !SBUtils.compareContent(APropValue, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_C)) && !SBUtils.compareContent(APropValue, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_XCHA)) && !SBUtils.compareContent(APropValue, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_GOST_CP_XCHB)))
			//CP Test
			//CP A
			//CP B
			//CP C
			//CP XCHA
			//CP XCHB
			throw new EElCryptoKeyError(88077, "Invalid property value");
		FDomainParameters.setCurveOID(APropValue);
	}

	@Override
	public boolean matches(TElCustomCryptoKey AKey, TElCPParameters AParameters)
	{
		boolean result;
		byte[] inQX = new byte[0];
		result = false;
		try {
			// Like equals but without D. A public key therefore matches its private counterpart
			// when the point and all three parameter sets agree.
			if (AKey.getAlgorithm() != getAlgorithm())
				return result;
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
			// Null and empty coordinates count as length 0, so two keys with no point pass this
			// length test.
			result = (((inQX != null) ? inQX.length : 0) == ((FQX != null) ? FQX.length : 0)) && SBUtils.compareMem(FQX, 0, inQX, 0, ((FQX != null) ? FQX.length : 0));
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
			if (result)
			{
				result = (((inQX != null) ? inQX.length : 0) == ((FQY != null) ? FQY.length : 0)) && SBUtils.compareMem(FQY, 0, inQX, 0, ((FQY != null) ? FQY.length : 0));
			}
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null);
			if (result)
			{
				result = SBUtils.compareContent(inQX, FParamSet);
			}
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null);
			if (result)
			{
				result = SBUtils.compareContent(inQX, FDigestParamSet);
			}
			inQX = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null);
			if (result)
			{
				result = SBUtils.compareContent(inQX, FEncryptionParamSet);
			}
		}
		finally {
			SBUtils.releaseArray(new byte[][] {inQX});
		};
		return result;
	}

	@Override
	public void reset()
	{
		// Restores the defaults: empty key arrays, the SB_OID_EC_GOST_CP_A curve, its digest and
		// encryption sets, and both flags false.
		super.reset();
		FQ = new byte[0];
		FQX = new byte[0];
		FQY = new byte[0];
		FD = new byte[0];
		// FParamSet and the curve loaded into FDomainParameters are set to the same identifier so
		// that the two stay in step.
		FParamSet = TByteArrayConst.assign(SBConstants.SB_OID_EC_GOST_CP_A);
		loadParamset(TByteArrayConst.assign(SBConstants.SB_OID_EC_GOST_CP_A));
		FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
		FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
		FPublicKey = false;
		FSecretKey = false;
	}

	@Override
	public void setKeyProp(byte[] AProperty, byte[] AValue)
	{
		// Curve changes through either EC_CURVE or the GOST paramset property write the same field
		// and go through loadParamset, so an unsupported identifier throws.
		if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE)))
		{
			FParamSet = SBUtils.cloneArray(AValue);
			loadParamset(FParamSet);
		}
		else
		{
			if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QX)))
			{
				// Setting one coordinate marks the public key present only when the other is
				// already nonempty. Setting QX alone on an empty key leaves FPublicKey false.
				FQX = SBUtils.cloneArray(AValue);
				if (((FQY != null) ? FQY.length : 0) > 0)
					FPublicKey = true;
			}
			else
			{
				if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QY)))
				{
					FQY = SBUtils.cloneArray(AValue);
					if (((FQX != null) ? FQX.length : 0) > 0)
						FPublicKey = true;
				}
				else
				{
					if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Q)))
					{
						// q
						if (((AValue != null) ? AValue.length : 0) != 64)
							throw new EElCryptoKeyError(88077, "Invalid property value");
						// Q is split into two 32-byte halves. FQ keeps the input as given, and
						// each half is byte-reversed into FQX and FQY. Example: input bytes 0..63
						// give FQX = bytes 31..0 and FQY = bytes 63..32.
						FQ = (byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[((AValue != null) ? AValue.length : 0)], false, true);
						FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[((AValue != null) ? AValue.length : 0) >>> 1], false, true);
						FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[((AValue != null) ? AValue.length : 0) >>> 1], false, true);
						SBUtils.sbMove(AValue, 0, FQ, 0, ((AValue != null) ? AValue.length : 0));
						SBUtils.sbMove(AValue, 0, FQX, 0, ((FQX != null) ? FQX.length : 0));
						SBUtils.sbMove(AValue, ((FQX != null) ? FQX.length : 0), FQY, 0, ((FQY != null) ? FQY.length : 0));
						FQX = (byte[])(SBUtils.changeByteOrder(FQX));
						FQY = (byte[])(SBUtils.changeByteOrder(FQY));
						// A full Q marks the public key present in one step, unlike the
						// per-coordinate properties above.
						FPublicKey = true;
					}
					else
					{
						if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_D)))
						{
							// d
							FD = SBUtils.cloneArray(AValue);
							// Any D, even an empty one, sets FSecretKey. No length or range check
							// happens here; getIsValid is where an empty D counts against a key.
							FSecretKey = true;
						}
						else
						{
							if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET)))
							{
								FParamSet = SBUtils.cloneArray(AValue);
								loadParamset(FParamSet);
							}
							else
							{
								if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET)))
								{
									// The digest and encryption sets are stored as copies without
									// checking the value.
									FDigestParamSet = SBUtils.cloneArray(AValue);
								}
								else
								{
									if (SBUtils.compareContent(AProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET)))
									{
										FEncryptionParamSet = SBUtils.cloneArray(AValue);
									}
									else
									{
										// Every other identifier goes to the base class.
										super.setKeyProp(AProperty, AValue);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Procedure-variable wrapper used by create. Its invoke passes the provider through
	 * invokeObjectFunc and casts the returned object to this key class.
	 */
	public static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public VirtualCreateProcVar(Object AInstance, String AMethodName, Class[] AParamTypes)
		{
			super(AInstance, AMethodName, AParamTypes);
		}

		public VirtualCreateProcVar(TMethod AMethod)
		{
			super(AMethod);
		}

		public VirtualCreateProcVar()
		{
		}

		public final TElBuiltInGOST34102001CryptoKey invoke(TElCustomCryptoProvider AProvider)
		{
			return (TElBuiltInGOST34102001CryptoKey) invokeObjectFunc(new Object[]{AProvider});
		}
	}

}
