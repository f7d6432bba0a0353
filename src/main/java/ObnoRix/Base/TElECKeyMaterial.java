/*
 * Wraps an elliptic-curve key held in a provider key object (FCryptoKey) and exposes its curve,
 * field and point data as typed properties. Getters mostly read a key property through getKeyProp,
 * turning byte buffers into integers, booleans or hash codes; key-property setters write through
 * setKeyProp only while the inherited FBusy flag is false. Two local flags record how the curve
 * was described and travel with loadParameters, saveParameters and assign. Encoded keys pass
 * straight to the key object through loadPublic, loadSecret, savePublic and saveSecret, while the
 * static create overloads build instances through class methods looked up by name on a given
 * class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * FCryptoKey, FProvider, FProviderManager and FBusy are inherited from the base material; this
 * class only adds the two curve-description flags.
 */
public class TElECKeyMaterial extends TElPublicKeyMaterial
{
	/**
	 * True after loadParameters met an identifier whose specified-curve flag was set and implicit
	 * flag clear; it lives here rather than in the key, so assign and saveParameters carry it by
	 * hand.
	 */
	protected boolean FSpecifiedCurve;

	/**
	 * True after loadParameters met an identifier with the implicit-curve flag; saveParameters
	 * lets it win over FSpecifiedCurve when both are set.
	 */
	protected boolean FImplicitCurve;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Asks whichever provider the base constructor stored in FProvider for a new key of kind
	 * 29701; both curve flags start false.
	 */
	public TElECKeyMaterial(TElCustomCryptoProvider AProvider) 
	{
		super(AProvider);
		this.FCryptoKey = this.FProvider.createKey(29701, 0, null);
		this.FSpecifiedCurve = false;
		this.FImplicitCurve = false;
	}

	public TElECKeyMaterial() {
		// Passes a null provider, so FProvider is whatever the base constructor settles on for
		// null.
		this(null);
	}

	// the target method is looked up by name on the given class
	public static TElECKeyMaterial create(Class type) {
		// An empty holder is created first and the looked-up target is deep-copied into it, so
		// invoke runs the create__fpcvirtualclassmethod__ found on type rather than always this
		// class's.
		VirtualClassMethodNoArgs method = new VirtualClassMethodNoArgs();
		new VirtualClassMethodNoArgs(type, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}
	/**
	 * Target of the name lookup in create(Class); type is ignored and an instance built with a
	 * null provider is returned.
	 */
	public static TElECKeyMaterial create__fpcvirtualclassmethod__(Class type) {
		return new TElECKeyMaterial();
	}

	/**
	 * Typed callable around a bound method; invoke casts whatever the bound method returns to
	 * TElECKeyMaterial.
	 */
	public static final class VirtualClassMethodNoArgs extends FpcBaseProcVarType {

		public VirtualClassMethodNoArgs() {
		}

		public VirtualClassMethodNoArgs(Object AObject, String AMethodName, Class[] AMethodTypes) {
			super(AObject, AMethodName, AMethodTypes);
		}

		public final TElECKeyMaterial invoke() {
			return (TElECKeyMaterial) this.invokeObjectFunc(new Object[0]);
		}

		/**
		 * Builds the callable from an existing method pair instead of a name lookup.
		 */
		public VirtualClassMethodNoArgs(TMethod AMethod) {
			super(AMethod);
		}

	}

	public static void fpc_init_typed_consts_helper() {
	}


	/**
	 * Only the base class teardown runs; nothing specific to EC keys is done here.
	 */
	public void Destroy() {
		super.Destroy();
	}

	/**
	 * Makes this material a copy of ASource: the current key goes back to this object's provider,
	 * the source key is cloned by the source key's own provider, and curve flags, provider and
	 * manager are taken from the source. Any other material type is rejected before anything is
	 * released.
	 */
	public void assign(TElKeyMaterial ASource) {
		if (!(ASource instanceof TElECKeyMaterial)) {
			throw new EElPublicKeyCryptoError("Invalid key material type");
		}
		// releaseKey takes the key by reference in a one-element array, so its written-back value
		// is copied into FCryptoKey before the clone replaces it.
		TElCustomCryptoKey[] keyRef = {this.FCryptoKey};
		this.FProvider.releaseKey(keyRef);
		this.FCryptoKey = keyRef[0];
		// The clone comes from the provider that owns the source key, not from FProvider, which is
		// only switched to the source's provider afterwards.
		this.FCryptoKey = ((TElECKeyMaterial) ASource).FCryptoKey.getCryptoProvider().cloneKey(((TElECKeyMaterial) ASource).FCryptoKey);
		this.FSpecifiedCurve = ((TElECKeyMaterial) ASource).getSpecifiedCurve();
		this.FImplicitCurve = ((TElECKeyMaterial) ASource).getImplicitCurve();
		// Taking the source's provider keeps FProvider in step with the key just cloned from that
		// provider.
		this.FProvider = ((TElPublicKeyMaterial) ASource).FProvider;
		this.FProviderManager = ((TElPublicKeyMaterial) ASource).FProviderManager;
	}

	public void clearPublic() {
		this.FCryptoKey.clearPublic();
	}

	public void clearSecret() {
		this.FCryptoKey.clearSecret();
	}

	/**
	 * Creates a material on the same provider, then assign releases its freshly created key and
	 * puts the result of cloneKey in its place.
	 */
	public Object clone() {
		TElECKeyMaterial Result = null;
		Result = new TElECKeyMaterial(this.FProvider);
		Result.assign(this);
		return Result;
	}

	/**
	 * Decodes an encoded private key into caller arrays D, Q and X through
	 * SBECDSA.decodePrivateKey, using private scratch arrays sized from the incoming DLength,
	 * QLength and XLength. Those length slots and XSize go in as capacities and come back holding
	 * whatever the decoder left in them, whether or not it succeeded; bytes reach the caller's
	 * arrays only on success.
	 */
	public final boolean decodePrivateKey(byte[] Buffer, int Buffer_Offset, int bufLength, byte[][] D, int D_Offset, int[] DLength, byte[][] Q, int Q_Offset, int[] QLength, byte[][] X, int X_Offset, int[] XLength, int[] XSize) {
		boolean Result = false;
		byte[] myD = new byte[0];
		byte[] myQ = new byte[0];
		byte[] myX = new byte[0];
		// Only the bufLength bytes from Buffer_Offset are passed on, so the decoder never sees
		// data outside that window.
		byte[] decodedBuf = SBStrUtils.copy(Buffer, Buffer_Offset, bufLength);
		// Each scratch array starts at the caller's stated capacity; for example DLength[0] of 32
		// gives a 32-byte myD for the decoder to fill.
		myD = (byte[]) system.fpc_setlength_dynarr_generic(myD, new byte[DLength[0]], false, true);
		myQ = (byte[]) system.fpc_setlength_dynarr_generic(myQ, new byte[QLength[0]], false, true);
		myX = (byte[]) system.fpc_setlength_dynarr_generic(myX, new byte[XLength[0]], false, true);
		// Out-values are wrapped in one-element arrays because the decoder may replace the arrays
		// and change the lengths.
		byte[][] dRef = {myD};
		int[] dLengthRef = {DLength[0]};
		byte[][] qRef = {myQ};
		int[] qLengthRef = {QLength[0]};
		byte[][] xRef = {myX};
		int[] xLengthRef = {XLength[0]};
		int[] xSizeRef = {XSize[0]};
		Result = SBECDSA.decodePrivateKey(decodedBuf, dRef, dLengthRef, qRef, qLengthRef, xRef, xLengthRef, xSizeRef);
		// Lengths are written back before Result is checked, so on failure the caller still sees
		// the values the decoder reported.
		myD = dRef[0];
		DLength[0] = dLengthRef[0];
		myQ = qRef[0];
		QLength[0] = qLengthRef[0];
		myX = xRef[0];
		XLength[0] = xLengthRef[0];
		XSize[0] = xSizeRef[0];
		if (Result) {
			// Copies DLength[0] bytes into D[0] at D_Offset, so D[0] needs that much room past the
			// offset; Q and X follow the same rule.
			SBUtils.sbMove(myD, 0, D[0], D_Offset, DLength[0]);
			SBUtils.sbMove(myQ, 0, Q[0], Q_Offset, QLength[0]);
			SBUtils.sbMove(myX, 0, X[0], X_Offset, XLength[0]);
		}
		byte[][] releaseD = {myD};
		byte[][] releaseX = {myX};
		byte[][] releaseQ = {myQ};
		// Scratch arrays are handed to releaseArrays with the true flag once their bytes have been
		// copied out.
		SBUtils.releaseArrays(releaseD, releaseX, releaseQ, true);
		return Result;
	}

	/**
	 * Encodes scalar D with point coordinates Qx and Qy under Algorithm through
	 * SBECDSA.encodePrivateKey, working on a scratch buffer sized from bufLength[0]. bufLength[0]
	 * is replaced by the encoder's reported length in every case, and the encoded bytes reach
	 * Buffer[0] at Buffer_Offset only when encoding succeeds.
	 */
	public final boolean encodePrivateKey(byte[] D, int D_Offset, int dLength, byte[] Qx, int Qx_Offset, int qxLength, byte[] Qy, int Qy_Offset, int qyLength, int Algorithm, byte[][] Buffer, int Buffer_Offset, int[] bufLength) {
		boolean Result = false;
		byte[] myBuf = new byte[0];
		// Copies restrict each input to its window; for example dLength 32 from D_Offset 8 passes
		// bytes 8 to 39 of D only.
		byte[] myD = SBStrUtils.copy(D, D_Offset, dLength);
		byte[] myQx = SBStrUtils.copy(Qx, Qx_Offset, qxLength);
		byte[] myQy = SBStrUtils.copy(Qy, Qy_Offset, qyLength);
		myBuf = (byte[]) system.fpc_setlength_dynarr_generic(myBuf, new byte[bufLength[0]], false, true);
		byte[][] bufRef = {myBuf};
		int[] bufLengthRef = {bufLength[0]};
		// The encoder may replace the buffer and length, which is why both go in by reference and
		// are read back afterwards.
		Result = SBECDSA.encodePrivateKey(myD, myQx, myQy, Algorithm, bufRef, bufLengthRef);
		myBuf = bufRef[0];
		bufLength[0] = bufLengthRef[0];
		if (Result) {
			SBUtils.sbMove(myBuf, 0, Buffer[0], Buffer_Offset, bufLength[0]);
		}
		byte[][] releaseD = {myD};
		byte[][] releaseQx = {myQx};
		byte[][] releaseQy = {myQy};
		SBUtils.releaseArrays(releaseD, releaseQx, releaseQy, true);
		return Result;
	}

	/**
	 * Two materials are equal only if both are EC materials with the same public state. When both
	 * hold secret parts and CompareOnlyPublic is false, the key objects compare themselves;
	 * otherwise the curve is matched by OID when this side has one, or else parameter by
	 * parameter, and the public point coordinates are compared last.
	 */
	public boolean equals(TElKeyMaterial AMaterial, boolean CompareOnlyPublic) {
		boolean Result = false;
		// Differing public flags end the comparison at false before any property is read.
		if (!(AMaterial instanceof TElECKeyMaterial) || AMaterial.getCryptoKey().getIsPublic() != this.getCryptoKey().getIsPublic()) {
			return Result;
		}
		// Both sides must be secret for the key-level comparison; if only one is, comparison goes
		// on with curve and point data.
		if ((this.getCryptoKey().getIsSecret() && AMaterial.getCryptoKey().getIsSecret()) && !(CompareOnlyPublic)) {
			return this.getCryptoKey().equals(AMaterial.getCryptoKey(), true, ((TElCPParameters) null));
		}
		Result = true;
		// When this side has a non-empty curve OID only the two OIDs are compared and the explicit
		// parameters are skipped; an empty or absent OID here falls through to the parameter
		// comparison even if the other side has one.
		if ((getCurveOID()!=null?getCurveOID().length:0) > 0) {
			Result = SBUtils.compareContent(this.getCurveOID(), ((TElECKeyMaterial) AMaterial).getCurveOID());
		} else {
			if (Result && ((TElECKeyMaterial) AMaterial).getFieldType() == this.getFieldType()) {
				// Field type 24577 compares P; any other matching field type compares M and K1,
				// plus K2 through K4 when this side's K2 is positive.
				if (this.getFieldType() != 24577) {
					Result = Result && ((TElECKeyMaterial) AMaterial).getM() == this.getM();
					Result = Result && ((TElECKeyMaterial) AMaterial).getK1() == this.getK1();
					// With this side's K2 at 0 the K2 to K4 checks are skipped, so only M and K1
					// decide the match for that field type.
					if (this.getK2() > 0) {
						Result = Result && ((TElECKeyMaterial) AMaterial).getK2() == this.getK2();
						Result = Result && ((TElECKeyMaterial) AMaterial).getK3() == this.getK3();
						Result = Result && ((TElECKeyMaterial) AMaterial).getK4() == this.getK4();
					}
				} else {
					byte[] P1 = ((TElECKeyMaterial) AMaterial).getP();
					byte[] P2 = this.getP();
					// Null and empty arrays both count as length zero, so a null P on one side
					// equals an empty P on the other; the same holds for A, B, N, X, Y and the
					// point coordinates below.
					Result = Result && (P1!=null?P1.length:0) == (P2!=null?P2.length:0) && SBUtils.compareMem(P2, 0, P1, 0, P2!=null?P2.length:0);
				}
			} else {
				// Differing field types rule out a match before A, B, N and the rest are read.
				Result = false;
			}
			if (Result) {
				byte[] A1 = ((TElECKeyMaterial) AMaterial).getA();
				byte[] A2 = this.getA();
				Result = (A1!=null?A1.length:0) == (A2!=null?A2.length:0) && SBUtils.compareMem(A2, 0, A1, 0, A2!=null?A2.length:0);
			}
			if (Result) {
				byte[] B1 = ((TElECKeyMaterial) AMaterial).getB();
				byte[] B2 = this.getB();
				Result = (B1!=null?B1.length:0) == (B2!=null?B2.length:0) && SBUtils.compareMem(B2, 0, B1, 0, B2!=null?B2.length:0);
			}
			if (Result) {
				byte[] N1 = ((TElECKeyMaterial) AMaterial).getN();
				byte[] N2 = this.getN();
				Result = (N1!=null?N1.length:0) == (N2!=null?N2.length:0) && SBUtils.compareMem(N2, 0, N1, 0, N2!=null?N2.length:0);
			}
			if (Result) {
				byte[] X1 = ((TElECKeyMaterial) AMaterial).getX();
				byte[] X2 = this.getX();
				Result = (X1!=null?X1.length:0) == (X2!=null?X2.length:0) && SBUtils.compareMem(X2, 0, X1, 0, X2!=null?X2.length:0);
			}
			if (Result) {
				byte[] Y1 = ((TElECKeyMaterial) AMaterial).getY();
				byte[] Y2 = this.getY();
				Result = (Y1!=null?Y1.length:0) == (Y2!=null?Y2.length:0) && SBUtils.compareMem(Y2, 0, Y1, 0, Y2!=null?Y2.length:0);
			}
			if (Result) {
				Result = ((TElECKeyMaterial) AMaterial).getH() == this.getH();
			}
		}
		// Point coordinates are compared on every path that reaches here, the OID path included.
		if (Result) {
			byte[] Qx1 = ((TElECKeyMaterial) AMaterial).getQX();
			byte[] Qx2 = this.getQX();
			Result = (Qx1!=null?Qx1.length:0) == (Qx2!=null?Qx2.length:0) && SBUtils.compareMem(Qx2, 0, Qx1, 0, Qx2!=null?Qx2.length:0);
		}
		byte[] Qy1 = ((TElECKeyMaterial) AMaterial).getQY();
		byte[] Qy2 = this.getQY();
		if (Result) {
			Result = (Qy1!=null?Qy1.length:0) == (Qy2!=null?Qy2.length:0) && SBUtils.compareMem(Qy2, 0, Qy1, 0, Qy2!=null?Qy2.length:0);
		}
		byte[][] releaseQy1 = {Qy1};
		byte[][] releaseQy2 = {Qy2};
		SBUtils.releaseArrays(releaseQy1, releaseQy2);
		return Result;
	}

	/**
	 * Copies the public point coordinates into caller buffers. XSize and YSize go in as
	 * capacities; if either coordinate is longer than its capacity, both are set to the actual
	 * lengths and nothing is copied, so a caller can retry with larger buffers. Example: XSize 16
	 * with a 32-byte X coordinate returns XSize 32 and leaves X untouched.
	 */
	public final void exportPublicKey(byte[][] X, int X_Offset, int[] XSize, byte[][] Y, int Y_Offset, int[] YSize) {
		byte[] keyX = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
		byte[] keyY = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
		if ((keyX!=null?keyX.length:0) > XSize[0] || (keyY!=null?keyY.length:0) > YSize[0]) {
			XSize[0] = keyX!=null?keyX.length:0;
			YSize[0] = keyY!=null?keyY.length:0;
			return;
		}
		XSize[0] = keyX!=null?keyX.length:0;
		YSize[0] = keyY!=null?keyY.length:0;
		SBUtils.sbMove(keyX, 0, X[0], X_Offset, XSize[0]);
		SBUtils.sbMove(keyY, 0, Y[0], Y_Offset, YSize[0]);
		byte[][] releaseX = {keyX};
		byte[][] releaseY = {keyY};
		SBUtils.releaseArrays(releaseX, releaseY);
	}

	/**
	 * Does nothing while FBusy is set; otherwise generation runs through internalGenerate with 0
	 * as the bit argument.
	 */
	public void generate() {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.internalGenerate(0);
		}
	}

	public final byte[] getA() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
	}

	public final byte[] getB() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
	}

	public final byte[] getBase() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP), null);
	}

	/**
	 * The bit size comes from the key object itself, not from any curve property read here.
	 */
	public int getBits() {
		return this.FCryptoKey.getBits();
	}

	/**
	 * The stored property is a byte buffer; false is passed as the default value for the
	 * conversion.
	 */
	public final boolean getCompressPoints() {
		return SBCryptoProvUtils.getBoolFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS), null), false);
	}

	/**
	 * Integer properties are stored as byte buffers and converted here with 0 passed as the
	 * default; the other integer getters below work the same way.
	 */
	public final int getCurve() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), null), 0);
	}

	public final byte[] getCurveOID() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), null);
	}

	public final byte[] getD() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
	}

	public final int getField() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
	}

	public final int getFieldBits() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_BITS), null), 0);
	}

	public final int getFieldType() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0);
	}

	public final int getH() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_H), null), 0);
	}

	/**
	 * The hash is stored as an OID and mapped back to an algorithm code; setHashAlgorithm does the
	 * reverse.
	 */
	public final int getHashAlgorithm() {
		return SBConstants.getAlgorithmByOID(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), null), false);
	}

	public final boolean getHybridPoints() {
		return SBCryptoProvUtils.getBoolFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS), null), false);
	}

	/**
	 * Local flag rather than a key property, so it is not reached through getKeyProp or guarded by
	 * FBusy.
	 */
	public boolean getImplicitCurve() {
		return this.FImplicitCurve;
	}

	public final int getK1() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K1), null), 0);
	}

	public final int getK2() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K2), null), 0);
	}

	public final int getK3() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K3), null), 0);
	}

	public final int getK4() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K4), null), 0);
	}

	public final int getM() {
		return SBCryptoProvUtils.getIntegerPropFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_M), null), 0);
	}

	public final byte[] getN() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
	}

	public final byte[] getP() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
	}

	public final byte[] getQ() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
	}

	public final byte[] getQX() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
	}

	public final byte[] getQY() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
	}

	// digest chosen by the bit length of the curve order
	public final int getRecommendedHashAlgorithm() {
		int Result = 0;
		byte[] order = null;
		order = this.getN();
		// A missing or empty order returns 32767 without counting bits.
		if ((order!=null?order.length:0) <= 0) {
			Result = 32767;
			return Result;
		}
		// The bit count of the order picks one of five codes at thresholds 224, 256, 384 and 512;
		// for example a 256-bit order falls in the 256 to 383 band and gives 28932.
		int bits = SBUtils.bufferBitCount(order, 0, order!=null?order.length:0);
		if (bits < 224) {
			Result = 28929;
		} else if (bits < 256) {
			Result = 28935;
		} else if (bits < 384) {
			Result = 28932;
		} else if (bits < 512) {
			Result = 28933;
		} else {
			Result = 28934;
		}
		return Result;
	}

	public final byte[] getSeed() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_SEED), null);
	}

	public boolean getSpecifiedCurve() {
		return this.FSpecifiedCurve;
	}

	public boolean getValid() {
		return this.FCryptoKey.getIsValid();
	}

	public final byte[] getX() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
	}

	public final byte[] getY() {
		return this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
	}

	/**
	 * Copies XSize bytes from X and YSize bytes from Y into new arrays and stores them as the
	 * point coordinates; it does not check FBusy as the setters do.
	 */
	public final void importPublicKey(byte[] X, int X_Offset, int XSize, byte[] Y, int Y_Offset, int YSize) {
		byte[] emptyX = new byte[0];
		byte[] emptyY = new byte[0];
		// Arrays are sized to exactly XSize and YSize, so a zero size stores an empty coordinate.
		byte[] XX = (byte[]) system.fpc_setlength_dynarr_generic(emptyX, new byte[XSize], false, true);
		byte[] YY = (byte[]) system.fpc_setlength_dynarr_generic(emptyY, new byte[YSize], false, true);
		SBUtils.sbMove(X, X_Offset, XX, 0, XSize);
		SBUtils.sbMove(Y, Y_Offset, YY, 0, YSize);
		this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), XX);
		this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), YY);
		byte[][] releaseX = {XX};
		byte[][] releaseY = {YY};
		SBUtils.releaseArrays(releaseX, releaseY);
	}

	/**
	 * Asks the key to generate itself with 0 as the size argument and a new TSBProgressFunc as the
	 * progress callback.
	 */
	public void internalGenerate(int ForceBits) {
		this.FCryptoKey.generate(0, null, new TSBProgressFunc(), null);
	}

	/**
	 * Copies algorithm-identifier parameters into the key. An ECDSA identifier supplies only the
	 * hash; a general EC identifier clears both curve flags, then sets the implicit flag, a named
	 * curve OID, or the full explicit parameter set; identifier algorithm 24 supplies a curve OID;
	 * anything else throws. The ECDSA test comes first, so an identifier matching both is handled
	 * as ECDSA.
	 */
	public void loadParameters(TElAlgorithmIdentifier AIdentifier) {
		if (AIdentifier instanceof TElECDSAAlgorithmIdentifier) {
			this.setHashAlgorithm(((TElECDSAAlgorithmIdentifier) AIdentifier).getHashAlgorithm());
		} else if (AIdentifier instanceof TElECAlgorithmIdentifier) {
			// Flags are cleared first so values from an earlier load never survive into this one.
			this.setImplicitCurve(false);
			this.setSpecifiedCurve(false);
			this.setHashAlgorithm(((TElECAlgorithmIdentifier) AIdentifier).getHashAlgorithm());
			if (((TElECAlgorithmIdentifier) AIdentifier).getImplicitCurve()) {
				this.setImplicitCurve(true);
			} else if (!(((TElECAlgorithmIdentifier) AIdentifier).getSpecifiedCurve())) {
				this.setCurveOID(((TElECAlgorithmIdentifier) AIdentifier).getCurve());
			} else {
				this.setSpecifiedCurve(true);
				this.setCompressPoints(((TElECAlgorithmIdentifier) AIdentifier).getCompressPoints());
				this.setHybridPoints(((TElECAlgorithmIdentifier) AIdentifier).getHybridPoints());
				// Field type must be 24577 (P only) or 24578 (M and K1 to K4); the type, point
				// format and specified flag are already written when the default branch throws.
				this.setFieldType(((TElECAlgorithmIdentifier) AIdentifier).getFieldType());
				switch (((TElECAlgorithmIdentifier) AIdentifier).getFieldType()) {
					case 24577:
						// setP also stores field type 24577 on its own.
						this.setP(((TElECAlgorithmIdentifier) AIdentifier).getP());
						break;
					case 24578:
						this.setM(((TElECAlgorithmIdentifier) AIdentifier).getM());
						this.setK1(((TElECAlgorithmIdentifier) AIdentifier).getK1());
						this.setK2(((TElECAlgorithmIdentifier) AIdentifier).getK2());
						this.setK3(((TElECAlgorithmIdentifier) AIdentifier).getK3());
						this.setK4(((TElECAlgorithmIdentifier) AIdentifier).getK4());
						break;
					default:
						throw new EElPublicKeyCryptoError("Invalid key parameters");
				}
				// The remaining parameters are common to both field types and are loaded after the
				// field-specific ones.
				this.setN(((TElECAlgorithmIdentifier) AIdentifier).getN());
				this.setH(((TElECAlgorithmIdentifier) AIdentifier).getH());
				this.setA(((TElECAlgorithmIdentifier) AIdentifier).getA());
				this.setB(((TElECAlgorithmIdentifier) AIdentifier).getB());
				this.setBase(((TElECAlgorithmIdentifier) AIdentifier).getBase());
				this.setSeed(((TElECAlgorithmIdentifier) AIdentifier).getSeed());
			}
		} else if (AIdentifier.getAlgorithm() == 24) {
			// The cast assumes any identifier with algorithm 24 is a
			// TElGOST3410AlgorithmIdentifier; another class gives a ClassCastException.
			this.setCurveOID(((TElGOST3410AlgorithmIdentifier) AIdentifier).getPublicKeyParamSet());
		} else {
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		}
	}

	public void loadPublic(byte[] Buffer, int Buffer_Offset, int bufSize) {
		// Parsing is left entirely to the key object; Buffer_Offset and bufSize select the bytes
		// it sees.
		this.FCryptoKey.importPublic(Buffer, Buffer_Offset, bufSize, null);
	}

	public void loadSecret(byte[] Buffer, int Buffer_Offset, int bufSize) {
		this.FCryptoKey.importSecret(Buffer, Buffer_Offset, bufSize, null);
	}

	/**
	 * Any EC material is handed to the key's own matches test; other material types give false.
	 */
	public boolean matches(TElKeyMaterial AMaterial) {
		boolean Result = false;
		if (!(AMaterial instanceof TElECKeyMaterial)) {
			return Result;
		}
		Result = this.getCryptoKey().matches(AMaterial.getCryptoKey(), ((TElCPParameters) null));
		return Result;
	}

	/**
	 * Writes this key's parameters into an identifier. For an ECDSA identifier only the hash is
	 * written, and only when its algorithm is 16, using the order-based recommendation. For a
	 * general EC identifier all curve, field and point properties are copied, the curve flags are
	 * mapped with implicit taking priority, and the stored hash is written last; other identifiers
	 * throw.
	 */
	public void saveParameters(TElAlgorithmIdentifier AIdentifier) {
		if (AIdentifier instanceof TElECDSAAlgorithmIdentifier) {
			// Other ECDSA algorithms leave the identifier untouched.
			if (AIdentifier.getAlgorithm() == 16) {
				((TElECDSAAlgorithmIdentifier) AIdentifier).setHashAlgorithm(this.getRecommendedHashAlgorithm());
			}
		} else if (AIdentifier instanceof TElECAlgorithmIdentifier) {
			((TElECAlgorithmIdentifier) AIdentifier).setCompressPoints(this.getCompressPoints());
			((TElECAlgorithmIdentifier) AIdentifier).setHybridPoints(this.getHybridPoints());
			((TElECAlgorithmIdentifier) AIdentifier).setFieldType(this.getFieldType());
			// An unrecognised field type throws after point format and field type have already
			// been written to the identifier.
			switch (this.getFieldType()) {
				case 24577:
					((TElECAlgorithmIdentifier) AIdentifier).setP(this.getP());
					break;
				case 24578:
					((TElECAlgorithmIdentifier) AIdentifier).setM(this.getM());
					((TElECAlgorithmIdentifier) AIdentifier).setK1(this.getK1());
					((TElECAlgorithmIdentifier) AIdentifier).setK2(this.getK2());
					((TElECAlgorithmIdentifier) AIdentifier).setK3(this.getK3());
					((TElECAlgorithmIdentifier) AIdentifier).setK4(this.getK4());
					break;
				default:
					throw new EElPublicKeyCryptoError("Invalid key parameters");
			}
			((TElECAlgorithmIdentifier) AIdentifier).setCurve(this.getCurveOID());
			((TElECAlgorithmIdentifier) AIdentifier).setBase(this.getBase());
			((TElECAlgorithmIdentifier) AIdentifier).setX(this.getX());
			((TElECAlgorithmIdentifier) AIdentifier).setY(this.getY());
			((TElECAlgorithmIdentifier) AIdentifier).setA(this.getA());
			((TElECAlgorithmIdentifier) AIdentifier).setB(this.getB());
			((TElECAlgorithmIdentifier) AIdentifier).setN(this.getN());
			((TElECAlgorithmIdentifier) AIdentifier).setH(this.getH());
			((TElECAlgorithmIdentifier) AIdentifier).setSeed(this.getSeed());
			// Implicit wins when both flags are set; with neither set, both are cleared on the
			// identifier.
			if (this.getImplicitCurve()) {
				((TElECAlgorithmIdentifier) AIdentifier).setImplicitCurve(true);
				((TElECAlgorithmIdentifier) AIdentifier).setSpecifiedCurve(false);
			} else {
				if (this.getSpecifiedCurve()) {
					((TElECAlgorithmIdentifier) AIdentifier).setSpecifiedCurve(true);
					((TElECAlgorithmIdentifier) AIdentifier).setImplicitCurve(false);
				} else {
					((TElECAlgorithmIdentifier) AIdentifier).setImplicitCurve(false);
					((TElECAlgorithmIdentifier) AIdentifier).setSpecifiedCurve(false);
				}
			}
			((TElECAlgorithmIdentifier) AIdentifier).setHashAlgorithm(this.getHashAlgorithm());
		} else {
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		}
	}

	/**
	 * bufSize.value goes in as the capacity and is replaced by the size exportPublic reports.
	 */
	public void savePublic(byte[] Buffer, int Buffer_Offset, TSBInteger bufSize) {
		byte[][] bufferRef = {Buffer};
		int[] sizeRef = {bufSize.value};
		this.FCryptoKey.exportPublic(bufferRef, Buffer_Offset, sizeRef, null);
		bufSize.value = sizeRef[0];
	}

	/**
	 * Same in-out size handling as savePublic, for the secret part.
	 */
	public void saveSecret(byte[] Buffer, int Buffer_Offset, TSBInteger bufSize) {
		byte[][] bufferRef = {Buffer};
		int[] sizeRef = {bufSize.value};
		this.FCryptoKey.exportSecret(bufferRef, Buffer_Offset, sizeRef, null);
		bufSize.value = sizeRef[0];
	}

	/**
	 * The write is skipped silently while FBusy is set; every key-property setter below carries
	 * the same guard.
	 */
	public final void setA(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), Value);
		}
	}

	public final void setB(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), Value);
		}
	}

	public final void setBase(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP), Value);
		}
	}

	/**
	 * Booleans and integers are converted to byte buffers before storage, matching the conversions
	 * in the getters.
	 */
	public final void setCompressPoints(boolean Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS), SBCryptoProvUtils.getBufferFromBool(Value));
		}
	}

	public final void setCurve(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	/**
	 * equals compares only this OID, when it is non-empty, instead of the explicit parameters.
	 */
	public final void setCurveOID(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), Value);
		}
	}

	public final void setD(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), Value);
		}
	}

	public final void setFieldType(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	public final void setH(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_H), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	/**
	 * Stored as the hash's OID rather than its code.
	 */
	public final void setHashAlgorithm(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(Value));
		}
	}

	public final void setHybridPoints(boolean Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS), SBCryptoProvUtils.getBufferFromBool(Value));
		}
	}

	/**
	 * No FBusy check, since this flag is held locally rather than in the key.
	 */
	public void setImplicitCurve(boolean Value) {
		this.FImplicitCurve = Value;
	}

	public final void setK1(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K1), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	public final void setK2(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K2), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	public final void setK3(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K3), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	public final void setK4(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K4), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	public final void setM(int Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_M), SBCryptoProvUtils.getBufferFromInteger(Value));
		}
	}

	public final void setN(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), Value);
		}
	}

	public final void setP(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			// Field type 24577 is written before P, so setting P also switches the field type
			// whatever setFieldType stored earlier.
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), SBCryptoProvUtils.getBufferFromInteger(24577));
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), Value);
		}
	}

	public final void setQ(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), Value);
		}
	}

	public final void setQX(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), Value);
		}
	}

	public final void setQY(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), Value);
		}
	}

	public final void setSeed(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_SEED), Value);
		}
	}

	public void setSpecifiedCurve(boolean Value) {
		this.FSpecifiedCurve = Value;
	}

	public final void setX(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), Value);
		}
	}

	public final void setY(byte[] Value) {
		boolean busy;
		busy = this.FBusy;
		if (!(busy)) {
			this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), Value);
		}
	}

	/**
	 * Same lookup scheme as create(Class), with the target chosen by its class and provider
	 * parameter types.
	 */
	public static TElECKeyMaterial create(Class type, TElCustomCryptoProvider AProvider) {
		VirtualClassMethodWithProvider method = new VirtualClassMethodWithProvider();
		new VirtualClassMethodWithProvider(type, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
		return method.invoke(AProvider);
	}
	/**
	 * Target of the two-argument lookup; type is ignored.
	 */
	public static TElECKeyMaterial create__fpcvirtualclassmethod__(Class type, TElCustomCryptoProvider AProvider) {
		return new TElECKeyMaterial(AProvider);
	}

	/**
	 * Callable whose invoke passes the provider as the single argument and casts the result.
	 */
	public static final class VirtualClassMethodWithProvider extends FpcBaseProcVarType {

		public VirtualClassMethodWithProvider() {
		}

		public VirtualClassMethodWithProvider(Object AObject, String AMethodName, Class[] AMethodTypes) {
			super(AObject, AMethodName, AMethodTypes);
		}

		public final TElECKeyMaterial invoke(TElCustomCryptoProvider AProvider) {
			return (TElECKeyMaterial) this.invokeObjectFunc(new Object[]{ AProvider });
		}

		public VirtualClassMethodWithProvider(TMethod AMethod) {
			super(AMethod);
		}

	}

	/**
	 * Same lookup scheme, matching a target that takes a class, a provider manager and a provider.
	 */
	public static TElECKeyMaterial create(Class type, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) {
		VirtualClassMethodWithManager method = new VirtualClassMethodWithManager();
		new VirtualClassMethodWithManager(type, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
		return method.invoke(AProviderManager, AProvider);
	}
	public static TElECKeyMaterial create__fpcvirtualclassmethod__(Class type, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) {
		// Target of the three-argument lookup; type is ignored.
		return new TElECKeyMaterial(AProviderManager, AProvider);
	}

	/**
	 * Callable whose invoke passes the manager and provider in that order and casts the result.
	 */
	public static final class VirtualClassMethodWithManager extends FpcBaseProcVarType {

		public VirtualClassMethodWithManager() {
		}

		public VirtualClassMethodWithManager(Object AObject, String AMethodName, Class[] AMethodTypes) {
			super(AObject, AMethodName, AMethodTypes);
		}

		public final TElECKeyMaterial invoke(TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) {
			return (TElECKeyMaterial) this.invokeObjectFunc(new Object[]{ AProviderManager, AProvider });
		}

		public VirtualClassMethodWithManager(TMethod AMethod) {
			super(AMethod);
		}

	}

	/**
	 * Like the provider constructor, but the manager also goes to the base; the key is still
	 * created through FProvider with kind 29701.
	 */
	public TElECKeyMaterial(TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) {
		super(AProviderManager, AProvider);
		this.FCryptoKey = this.FProvider.createKey(29701, 0, null);
		this.FSpecifiedCurve = false;
		this.FImplicitCurve = false;
	}

	/**
	 * Wraps an existing key instead of creating one; a null AProvider falls back to the key's own
	 * provider, so ACryptoKey must be non-null in that case.
	 */
	public TElECKeyMaterial(TElCustomCryptoKey ACryptoKey, TElCustomCryptoProvider AProvider) {
		super();
		TElCustomCryptoProvider v = null;
		if (AProvider == null) {
			v = ACryptoKey.getCryptoProvider();
		} else {
			v = AProvider;
		}
		this.FCryptoKey = ACryptoKey;
		this.FProvider = v;
		this.FSpecifiedCurve = false;
		this.FImplicitCurve = false;
	}

}
