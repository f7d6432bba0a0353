/*
 * Holds the settings for a remote signature: certificate index, signature type (rstPKCS1 by
 * default), an external-hash flag, DSA Q size and ECDSA curve data. The curve number and curve OID
 * are kept in step. Setting either one, when it differs from the stored value, looks up the other
 * through SBECCommon. setupECDSACurveParameters then recomputes the field size from the curve.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElRemoteSigningParams extends TObject {

	protected int FCertificateIndex;

	protected int FECDSACurve;

	protected byte[] FECDSACurveOID;

	protected int FECDSAFieldBits;

	protected int FDSAQBits;

	protected boolean FExternalHashCalculation;

	protected TSBRemoteSignatureType FSignatureType;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	/**
	 * Releases the curve OID through a one-element holder so the cleared array is written back to
	 * the field.
	 */
	@Override
	public void Destroy() {
		byte[][] temp0 = new byte[1][];
		temp0[0] = FECDSACurveOID;
		SBUtils.releaseArray(temp0);
		FECDSACurveOID = temp0[0];
		super.Destroy();
	}

	public TElRemoteSigningParams() {
		super();
		FCertificateIndex = 0;
		FECDSACurve = 0;
		FECDSACurveOID = SBUtils.emptyArray();
		FECDSAFieldBits = 0;
		FDSAQBits = 0;
		FExternalHashCalculation = false;
		FSignatureType = TSBRemoteSignatureType.rstPKCS1;
	}

	/**
	 * Copies every field from source, cloning the OID array so the objects do not share it; no
	 * curve lookup runs here.
	 */
	public final void assign(TElRemoteSigningParams source) {
		FCertificateIndex = source.FCertificateIndex;
		FECDSACurve = source.FECDSACurve;
		FECDSACurveOID = SBUtils.cloneArray(source.FECDSACurveOID);
		FECDSAFieldBits = source.FECDSAFieldBits;
		FDSAQBits = source.FDSAQBits;
		FExternalHashCalculation = source.FExternalHashCalculation;
		FSignatureType = source.FSignatureType;
	}

	public int getCertificateIndex() {
		return FCertificateIndex;
	}

	public int getDSAQBits() {
		return FDSAQBits;
	}

	public int getECDSACurve() {
		return FECDSACurve;
	}

	/**
	 * Returns the stored array itself, so changes to it alter this object.
	 */
	public byte[] getECDSACurveOID() {
		return FECDSACurveOID;
	}

	public int getECDSAFieldBits() {
		return FECDSAFieldBits;
	}

	public boolean getExternalHashCalculation() {
		return FExternalHashCalculation;
	}

	public TSBRemoteSignatureType getSignatureType() {
		TSBRemoteSignatureType result = TSBRemoteSignatureType.rstPKCS1;
		result = FSignatureType;
		return result;
	}

	public void setCertificateIndex(int value) {
		FCertificateIndex = value;
	}

	public void setDSAQBits(int value) {
		FDSAQBits = value;
	}

	/**
	 * An unchanged value does nothing; otherwise the OID and the field bits are both derived from
	 * the new curve.
	 */
	public final void setECDSACurve(int value) {
		if (FECDSACurve != value) {
			FECDSACurve = value;
			FECDSACurveOID = SBECCommon.getOIDByCurve(FECDSACurve);
			setupECDSACurveParameters();
		}
	}

	public final void setECDSACurveOID(byte[] value) {
		if (!SBUtils.compareContent(FECDSACurveOID, value)) {
			FECDSACurveOID = SBUtils.cloneArray(value);
			FECDSACurve = SBECCommon.getCurveByOID(FECDSACurveOID);
			setupECDSACurveParameters();
		}
	}

	/**
	 * Set directly; the next curve or OID change overwrites it.
	 */
	public void setECDSAFieldBits(int value) {
		FECDSAFieldBits = value;
	}

	public void setExternalHashCalculation(boolean value) {
		FExternalHashCalculation = value;
	}

	public void setSignatureType(TSBRemoteSignatureType value) {
		FSignatureType = value;
	}

	/**
	 * Reads the field size for FECDSACurve from a temporary TElECDomainParameters, which is freed
	 * in finally.
	 */
	public final void setupECDSACurveParameters() {
		TElECDomainParameters params = new TElECDomainParameters();
		try {
			params.setCurve(FECDSACurve);
			FECDSAFieldBits = params.getFieldBits();
		}
		finally {
			Object[] temp0 = new Object[1];
			temp0[0] = params;
			SBUtils.freeAndNil(temp0);
			params = (TElECDomainParameters)temp0[0];
		}
	}

}
