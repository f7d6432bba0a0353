package ObnoRix.Base;
import java.util.Date;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject {

	protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
	protected TElRelativeDistinguishedName FSubjectRDN;
	protected String FStorageName;
	protected byte[] FSignatureValue;
	protected TElAlgorithmIdentifier FSignatureAlgorithm;
	protected boolean FStrictMode;
	protected boolean FUseUTF8;
	protected TName FSubjectName = new TName();
	protected TElPublicKeyMaterial FKeyMaterial;
	protected boolean FReportErrorOnPartialLoad;
	protected boolean FSaveECParameters;

	public final boolean getPrivateKeyExtractable() {
		return FKeyMaterial.getExportable();
	}

	public final int getPublicKeyAlgorithm() {
		return FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm();
	}

	public final TElAlgorithmIdentifier getPublicKeyAlgorithmIdentifier() {
		return FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier();
	}

	public final boolean getPublicKeyBlob(byte[] blob, TSBInteger size) {
		// The blob and size are wrapped in arrays to reach the array overload, and the size it
		// reports is copied back into the caller's TSBInteger.
		int[] value = new int[]{size.value};
		boolean result = getPublicKeyBlob(new byte[][]{blob}, value);
		size.value = value[0];
		return result;
	}

	public final int getPublicKeySize() {
		// Reports 0 bits when there is no key material.
		return FKeyMaterial == null ? 0 : FKeyMaterial.getBits();
	}

	public final TElRSAParams getRSAParams() {
		TElRSAParams _r_createBlob = new TElRSAParams();

		// The first call only reports the required buffer sizes
		byte[][] modulus = new byte[1][];
		modulus[0] = _r_createBlob.RSAModulus;
		int[] modulusSize = new int[]{0};
		byte[][] publicKey = new byte[1][];
		publicKey[0] = _r_createBlob.RSAPublicKey;
		int[] publicKeySize = new int[]{0};
		getRSAParams(modulus, modulusSize, publicKey, publicKeySize);
		_r_createBlob.RSAModulus = modulus[0];
		_r_createBlob.RSAPublicKey = publicKey[0];
		// Grow both buffers to the sizes the first call reported, so the second call has room to
		// fill them.
		_r_createBlob.RSAModulus = (byte[])system.fpc_setlength_dynarr_generic(_r_createBlob.RSAModulus, new byte[modulusSize[0]], false, true);
		_r_createBlob.RSAPublicKey = (byte[])system.fpc_setlength_dynarr_generic(_r_createBlob.RSAPublicKey, new byte[publicKeySize[0]], false, true);
		byte[][] modulusBuf = new byte[][]{_r_createBlob.RSAModulus};
		byte[][] publicKeyBuf = new byte[][]{_r_createBlob.RSAPublicKey};
		// Fresh size arrays carry the reported sizes into the filling call, leaving modulusSize
		// and publicKeySize unchanged.
		getRSAParams(modulusBuf, new int[]{modulusSize[0]}, publicKeyBuf, new int[]{publicKeySize[0]});
		_r_createBlob.RSAModulus = modulusBuf[0];
		_r_createBlob.RSAPublicKey = publicKeyBuf[0];
		return _r_createBlob;
	}

	public boolean getReportErrorOnPartialLoad() {
		return FReportErrorOnPartialLoad;
	}

	public boolean getSaveECParameters() {
		return FSaveECParameters;
	}

	public final boolean getSelfSigned() {
		return getCertificateSelfSigned();
	}

	public final byte[] getSerialNumber() {
		return FtbsCertificate.FSerialNumber;
	}

	public byte[] getSignature() {
		return FSignatureValue;
	}

	public final int getSignatureAlgorithm() {
		// 32767 is returned when no signature algorithm has been set.
		return FSignatureAlgorithm == null ? 32767 : FSignatureAlgorithm.getAlgorithm();
	}

	public TElAlgorithmIdentifier getSignatureAlgorithmIdentifier() {
		return FSignatureAlgorithm;
	}

	public String getStorageName() {
		String result;
		result = FStorageName;
		return result;
	}

	public boolean getStrictMode() {
		return FStrictMode;
	}

	public final TElStringList getSubject() {
		return FtbsCertificate.FSubject;
	}

	public TName getSubjectName() {
		TName result = new TName();

		// Callers get a copy, so changing the result leaves the stored subject name untouched.
		FSubjectName.fpcDeepCopy(result);
		return result;
	}

	public TElRelativeDistinguishedName getSubjectRDN() {
		return FSubjectRDN;
	}

	public final byte[] getSubjectUniqueID() {
		return FtbsCertificate.FSubjectUniqueID;
	}

	public boolean getUseUTF8() {
		return FUseUTF8;
	}

	public final Date getValidFrom() {
		TValidity tmp = new TValidity();

		FtbsCertificate.getValidity().fpcDeepCopy(tmp);
		return tmp.NotBefore;
	}

	public final Date getValidTo() {
		TValidity tmp = new TValidity();

		FtbsCertificate.getValidity().fpcDeepCopy(tmp);
		return tmp.NotAfter;
	}

	public final byte getVersion() {
		// Only the low 8 bits of the stored version are returned.
		byte result = (byte)(FtbsCertificate.FVersion & 0xff);
		return result;
	}

	public final byte[] getZIPCertIdentifier() {
		byte[] buf = getFullPublicKeyInfo();
		TElHashFunction hf = null;

		try {
			hf = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
			hf.update(buf);
			return hf.finish();
		} finally {
			Object[] hfRef = new Object[]{hf};
			SBUtils.freeAndNil(hfRef);
			hf = (TElHashFunction)hfRef[0];
			// The finally block frees the hash function and releases the key-info buffer even if
			// hashing throws.
			SBUtils.releaseArray(new byte[][]{buf});
		}

	}

	public final void invalidate() {
		clearData();
	}

	public final boolean isKeyValid() {
		// Without a private key this is false and FKeyMaterial is never read.
		return getPrivateKeyExists() ? FKeyMaterial.getValid() : false;
	}

}
