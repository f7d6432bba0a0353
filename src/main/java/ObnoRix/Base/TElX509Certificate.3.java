package ObnoRix.Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.freepascal.rtl.system;

/**
 * Certificate wrapper that keeps the encoded bytes in FPData and the parsed names, extensions and
 * key material beside them. Getters returning FIssuerRDN, FSubjectRDN, FChain or FKeyMaterial hand
 * out the live objects, not copies.
 */
public class TElX509Certificate extends TSBBaseObject {
	protected TElPublicKeyMaterial FKeyMaterial;

	protected byte[] FPKCS11ObjectID;
	protected String FPKCS11Label;
	protected long FPKCS11Handle;

	protected TElCustomCryptoProvider FCryptoProvider;
	protected TElPublicKeyMaterial FSigningKey;

	protected boolean FCAAvailable;
	protected TElX509Certificate FCACert;

	protected boolean FIgnoreVersion;
	protected boolean FNegativeSerial;
	protected byte[] FSignatureValue;

	protected TElX509CertificateChain FChain;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	protected TName FIssuerName = new TName(),
			FSubjectName = new TName();
	protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
	protected byte[] FPData;
	protected int FAllSize;
	protected TElCertificateExtensions FCertificateExtensions;

	protected TElRelativeDistinguishedName FIssuerRDN;
	protected TElRelativeDistinguishedName FSubjectRDN;

	protected TElBaseCertStorage FCertStorage;

	protected int FBelongsTo;

	protected TElAlgorithmIdentifier FSignatureAlgorithm;

	protected byte[] FPublicKeyBlob;

	@Override
	public void Destroy() {
		// clearData must run before the RDN objects are freed below, because it calls setCount on
		// FIssuerRDN and FSubjectRDN.
		this.clearData();
		Object[] caCertRef = new Object[1];
		caCertRef[0] = FCACert;
		// freeAndNil takes a one-element array as a by-reference slot, so the field is read back
		// from the slot afterwards.
		SBUtils.freeAndNil(caCertRef);
		FCACert = (TElX509Certificate) caCertRef[0];
		Object[] tbsRef = new Object[1];
		tbsRef[0] = FtbsCertificate;
		SBUtils.freeAndNil(tbsRef);
		FtbsCertificate = (TElTBSCertificate) tbsRef[0];
		byte[][] dataRef = new byte[1][];
		system.fpc_initialize_array_dynarr(dataRef, 0);
		dataRef[0] = FPData;
		SBUtils.releaseArray(dataRef);
		FPData = dataRef[0];
		Object[] extensionsRef = new Object[1];
		extensionsRef[0] = FCertificateExtensions;
		SBUtils.freeAndNil(extensionsRef);
		FCertificateExtensions = (TElCertificateExtensions) extensionsRef[0];
		Object[] issuerRef = new Object[1];
		issuerRef[0] = FIssuerRDN;
		SBUtils.freeAndNil(issuerRef);
		FIssuerRDN = (TElRelativeDistinguishedName) issuerRef[0];
		Object[] subjectRef = new Object[1];
		subjectRef[0] = FSubjectRDN;
		SBUtils.freeAndNil(subjectRef);
		FSubjectRDN = (TElRelativeDistinguishedName) subjectRef[0];
		if (FSignatureAlgorithm != null) {
			Object[] algorithmRef = new Object[1];
			algorithmRef[0] = FSignatureAlgorithm;
			SBUtils.freeAndNil(algorithmRef);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) algorithmRef[0];
		}
		// Provider, signing key, storage, chain and manager are only dropped here, never freed,
		// unlike the objects above.
		FCryptoProvider = ((TElCustomCryptoProvider) (null));
		FSigningKey = ((TElPublicKeyMaterial) (null));
		FKeyMaterial = ((TElPublicKeyMaterial) (null));
		FCertStorage = ((TElBaseCertStorage) (null));
		FChain = ((TElX509CertificateChain) (null));
		FCryptoProviderManager = ((TElCustomCryptoProviderManager) (null));
		byte[][] blobRef = new byte[1][];
		system.fpc_initialize_array_dynarr(blobRef, 0);
		blobRef[0] = FPublicKeyBlob;
		SBUtils.releaseArray(blobRef);
		FPublicKeyBlob = blobRef[0];
		super.Destroy();
	}

	public final void addFieldByOID(TName name, byte[] oid, byte tag, byte[] content) {
		// The tag is masked to its unsigned value 0..255 before decoding. The string is decoded
		// even when the OID matches none of the seven attributes below, and in that case the name
		// is left unchanged.
		String value = SBASN1Tree.asn1ReadString(content, (int) tag & 0xFF & 0xFF);
		if (SBUtils.compareContent(oid,
				TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COMMON_NAME)))
			name.CommonName = value;
		else
			if (SBUtils.compareContent(oid,
					TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COUNTRY)))
				name.Country = value;
			else
				if (SBUtils.compareContent(oid,
						TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_LOCALITY)))
					name.Locality = value;
				else
					if (SBUtils.compareContent(oid,
							TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE)))
						name.StateOrProvince = value;
					else
						if (SBUtils.compareContent(oid,
								TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_ORGANIZATION)))
							name.Organization = value;
						else
							if (SBUtils.compareContent(oid,
									TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT)))
								name.OrganizationUnit = value;
							else
								if (SBUtils.compareContent(oid,
										TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)))
									name.EMailAddress = value;
	}

	public void clearData() {
		FIssuerName.Country = "";
		FIssuerName.StateOrProvince = "";
		FIssuerName.Locality = "";
		FIssuerName.Organization = "";
		FIssuerName.OrganizationUnit = "";
		FIssuerName.CommonName = "";
		FIssuerName.EMailAddress = "";
		FSubjectName.Country = "";
		FSubjectName.StateOrProvince = "";
		FSubjectName.Locality = "";
		FSubjectName.Organization = "";
		FSubjectName.OrganizationUnit = "";
		FSubjectName.CommonName = "";
		FSubjectName.EMailAddress = "";
		// With FAllSize at 0, clone becomes a no-op until new data is loaded. FPData itself is
		// kept and is released only in Destroy.
		FAllSize = 0;
		FIssuerRDN.setCount(0);
		FSubjectRDN.setCount(0);
		// Key material is freed, so getPrivateKeyExists returns false afterwards.
		if (FKeyMaterial != null) {
			Object[] materialRef = new Object[1];
			materialRef[0] = FKeyMaterial;
			SBUtils.freeAndNil(materialRef);
			FKeyMaterial = (TElPublicKeyMaterial) materialRef[0];
		}
		FSignatureValue = new byte[0];
		FPKCS11Label = "";
		FPKCS11Handle = 0;
	}

	/**
	 * Copies into an existing certificate by reparsing FPData. Nothing happens if this certificate
	 * has no data or the target is null.
	 */
	public final void clone(TElX509Certificate certificate, boolean copyPrivateKey) {
		if ((FAllSize != 0) && (certificate != null)) {
			certificate.loadFromBuffer(FPData);
			certificate.setStorageName(getStorageName());
			// The chain reference is shared with the copy, not duplicated.
			certificate.FChain = FChain;
			// The target's old key material is freed first, so a source without key material
			// leaves the target with none.
			if (certificate.FKeyMaterial != null) {
				Object[] materialRef = new Object[1];
				materialRef[0] = certificate.FKeyMaterial;
				SBUtils.freeAndNil(materialRef);
				certificate.FKeyMaterial = (TElPublicKeyMaterial) materialRef[0];
			}
			if (FKeyMaterial != null) {
				certificate.FKeyMaterial = (TElPublicKeyMaterial) FKeyMaterial.clone();
				// Without copyPrivateKey the cloned material loses its secret part and BelongsTo
				// is reset to 0. Otherwise BelongsTo follows the source.
				if (!copyPrivateKey) {
					certificate.FKeyMaterial.clearSecret();
					certificate.setBelongsTo(0);
				}
				else
					certificate.setBelongsTo(getBelongsTo());
			}
		}
	}

	/**
	 * The argument must not be null, because its binary is read first. A length mismatch ends the
	 * check before any hashing. After that the serial, validity dates, SHA-1 of the encoding and
	 * both RDNs must all match.
	 */
	public final boolean equals(TElX509Certificate certificate) {
		byte[] otherBinary = certificate.getCertificateBinary();
		int otherLength = otherBinary != null ? otherBinary.length : 0;
		byte[] ownBinary = this.getCertificateBinary();
		return ((ownBinary != null ? ownBinary.length : 0) == otherLength)
				&& (((SBUtils.compareContent(this.getSerialNumber(), certificate.getSerialNumber()) && (this.
				getValidFrom().compareTo(certificate.getValidFrom()) == 0)) && (this.getValidTo()
				.compareTo(certificate.getValidTo()) == 0)) && SBUtils.compareMD160(this.getHashSHA1(), certificate.getHashSHA1()))
				&& SBRDN.compareRDN(this.getIssuerRDN(), certificate.getIssuerRDN())
				&& SBRDN.compareRDN(this.getSubjectRDN(), certificate.getSubjectRDN());
	}

	public final void fromX509Certificate(X509Certificate cert) throws
		CertificateEncodingException {
		// Loads the DER encoding that the JCA certificate exposes. getEncoded can throw
		// CertificateEncodingException.
		loadFromBuffer(SBUtils.jByteArrayToByteArray(cert.getEncoded()));
	}

	public int getBelongsTo() {
		return FBelongsTo;
	}

	public boolean getCAAvailable() {
		return FCAAvailable;
	}

	public final boolean getCanEncrypt() {
		return (getPublicKeyAlgorithm() == 0) || (getPublicKeyAlgorithm() == 12);
	}

	public final boolean getCanSign() {
		int algorithm = getPublicKeyAlgorithm();
		return (algorithm == 0) || (algorithm == 4) || (algorithm == 11) || (algorithm == 21);
	}

	public TElBaseCertStorage getCertStorage() {
		return FCertStorage;
	}

	public byte[] getCertificateBinary() {
		return FPData;
	}

	public final byte[] getCertificateHash(int hashAlgorithm) {
		// A null FPData is hashed as zero bytes instead of failing.
		int len = FPData != null ? FPData.length
				: 0;
		return TElHashFunction.hash(TElHashFunction.class, hashAlgorithm, FPData, 0, len);
	}

	public final boolean getCertificateSelfSigned() {
		// Equal issuer and subject names decide the result, unless flag bits 1 and 2 of the
		// included extensions are both set. Only then must the subject and authority key
		// identifiers also match.
		boolean sameName = SBRDN.compareRDN(FIssuerRDN, FSubjectRDN);
		if (sameName && ((FCertificateExtensions.getIncluded() & 2) == 2) && ((FCertificateExtensions.getIncluded() & 1) == 1))
			return SBUtils.compareContent(FCertificateExtensions.getSubjectKeyIdentifier().getKeyIdentifier(),
					FCertificateExtensions.getAuthorityKeyIdentifier().getKeyIdentifier());
		else
			return sameName;
	}

	public int getCertificateSize() {
		return FAllSize;
	}

	public TElX509CertificateChain getChain() {
		return FChain;
	}

	public TElCustomCryptoProvider getCryptoProvider() {
		return FCryptoProvider;
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager() {
		return FCryptoProviderManager;
	}

	public final TElDHParams getDHParams() {
		TElDHParams params = new TElDHParams();
		// First call only queries the required sizes
		byte[][] pRef = new byte[1][];
		system.fpc_initialize_array_dynarr(pRef, 0);
		pRef[0] = params.DHP;
		int[] pLen = new int[1];
		byte[][] gRef = new byte[1][];
		system.fpc_initialize_array_dynarr(gRef, 0);
		gRef[0] = params.DHG;
		int[] gLen = new int[1];
		byte[][] yRef = new byte[1][];
		system.fpc_initialize_array_dynarr(yRef, 0);
		yRef[0] = params.DHY;
		int[] yLen = new int[1];
		getDHParams(pRef, pLen, gRef, gLen, yRef, yLen);
		params.DHP = pRef[0];
		int pSize = pLen[0];
		params.DHG = gRef[0];
		int gSize = gLen[0];
		params.DHY = yRef[0];
		int ySize = yLen[0];
		// Buffers are sized to the lengths reported by the first call, and the second call fills
		// them.
		params.DHP = (byte[]) system.fpc_setlength_dynarr_generic(params.DHP, new byte[pSize], false, true);
		params.DHG = (byte[]) system.fpc_setlength_dynarr_generic(params.DHG, new byte[gSize], false, true);
		params.DHY = (byte[]) system.fpc_setlength_dynarr_generic(params.DHY, new byte[ySize], false, true);
		byte[][] pOut = new byte[1][];
		system.fpc_initialize_array_dynarr(pOut, 0);
		pOut[0] = params.DHP;
		int[] pOutLen = new int[1];
		pOutLen[0] = pSize;
		byte[][] gOut = new byte[1][];
		system.fpc_initialize_array_dynarr(gOut, 0);
		gOut[0] = params.DHG;
		int[] gOutLen = new int[1];
		gOutLen[0] = gSize;
		byte[][] yOut = new byte[1][];
		system.fpc_initialize_array_dynarr(yOut, 0);
		yOut[0] = params.DHY;
		int[] yOutLen = new int[1];
		yOutLen[0] = ySize;
		// Second pass with sized buffers and their lengths as capacity.
		getDHParams(pOut, pOutLen, gOut, gOutLen, yOut, yOutLen);
		params.DHP = pOut[0];
		params.DHG = gOut[0];
		params.DHY = yOut[0];
		return params;
	}

	public final TElDSSParams getDSSParams() {
		TElDSSParams params = new TElDSSParams();
		// First call only queries the required sizes
		byte[][] pRef = new byte[1][];
		system.fpc_initialize_array_dynarr(pRef, 0);
		pRef[0] = params.DSSP;
		int[] pLen = new int[1];
		byte[][] qRef = new byte[1][];
		system.fpc_initialize_array_dynarr(qRef, 0);
		qRef[0] = params.DSSQ;
		int[] qLen = new int[1];
		byte[][] gRef = new byte[1][];
		system.fpc_initialize_array_dynarr(gRef, 0);
		gRef[0] = params.DSSG;
		int[] gLen = new int[1];
		byte[][] yRef = new byte[1][];
		system.fpc_initialize_array_dynarr(yRef, 0);
		yRef[0] = params.DSSY;
		int[] yLen = new int[1];
		getDSSParams(pRef, pLen, qRef, qLen, gRef, gLen, yRef, yLen);
		params.DSSP = pRef[0];
		int pSize = pLen[0];
		params.DSSQ = qRef[0];
		int qSize = qLen[0];
		params.DSSG = gRef[0];
		int gSize = gLen[0];
		params.DSSY = yRef[0];
		int ySize = yLen[0];
		// Same two-pass pattern as getDHParams: resize to the reported lengths, then fetch.
		params.DSSP = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSP, new byte[pSize], false, true);
		params.DSSQ = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSQ, new byte[qSize], false, true);
		params.DSSG = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSG, new byte[gSize], false, true);
		params.DSSY = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSY, new byte[ySize], false, true);
		byte[][] pOut = new byte[1][];
		system.fpc_initialize_array_dynarr(pOut, 0);
		pOut[0] = params.DSSP;
		int[] pOutLen = new int[1];
		pOutLen[0] = pSize;
		byte[][] qOut = new byte[1][];
		system.fpc_initialize_array_dynarr(qOut, 0);
		qOut[0] = params.DSSQ;
		int[] qOutLen = new int[1];
		qOutLen[0] = qSize;
		byte[][] gOut = new byte[1][];
		system.fpc_initialize_array_dynarr(gOut, 0);
		gOut[0] = params.DSSG;
		int[] gOutLen = new int[1];
		gOutLen[0] = gSize;
		byte[][] yOut = new byte[1][];
		system.fpc_initialize_array_dynarr(yOut, 0);
		yOut[0] = params.DSSY;
		int[] yOutLen = new int[1];
		yOutLen[0] = ySize;
		getDSSParams(pOut, pOutLen, qOut, qOutLen, gOut, gOutLen, yOut, yOutLen);
		params.DSSP = pOut[0];
		params.DSSQ = qOut[0];
		params.DSSG = gOut[0];
		params.DSSY = yOut[0];
		return params;
	}

	public TElCertificateExtensions getExtensions() {
		return FCertificateExtensions;
	}

	public final byte[] getFullPublicKeyInfo() {
		// Returns a copy, so callers cannot alter the parsed key info.
		return SBUtils.cloneArray(FtbsCertificate.getSubjectPublicKeyInfo().FFullData);
	}

	public final TMessageDigest128 getHashMD5() {
		TMessageDigest128 hash = new TMessageDigest128();
		int len = FPData != null ? FPData.length
				: 0;
		SBMD.hashMD5(FPData, len).fpcDeepCopy(hash);
		return hash;
	}

	public final TMessageDigest160 getHashSHA1() {
		TMessageDigest160 hash = new TMessageDigest160();
		int len = FPData != null ? FPData.length
				: 0;
		SBSHA.hashSHA1(FPData, len).fpcDeepCopy(hash);
		return hash;
	}

	public final TMessageDigest256 getHashSHA256() {
		TMessageDigest256 hash = new TMessageDigest256();
		int len = FPData != null ? FPData.length
				: 0;
		SBSHA2.hashSHA256(FPData, 0, len).fpcDeepCopy(hash);
		return hash;
	}

	public boolean getIgnoreVersion() {
		return FIgnoreVersion;
	}

	public final TElStringList getIssuer() {
		return FtbsCertificate.FIssuer;
	}

	public TName getIssuerName() {
		TName result = new TName();
		// The name is deep-copied, so changes to the result do not reach the certificate.
		FIssuerName.fpcDeepCopy(result);
		return result;
	}

	public TElRelativeDistinguishedName getIssuerRDN() {
		return FIssuerRDN;
	}

	public final byte[] getIssuerUniqueID() {
		return FtbsCertificate.FIssuerUniqueID;
	}

	/**
	 * Digest of the public key. For algorithm code 0 it is computed over the modulus from
	 * getRSAParams with leading zero bytes stripped. Any other code hashes the raw subject public
	 * key info data.
	 */
	public final TMessageDigest160 getKeyHashSHA1() {
		TMessageDigest160 digest = new TMessageDigest160();
		byte[] sMod = new byte[0];
		byte[] sExp = new byte[0];
		if (getPublicKeyAlgorithm() == 0) {
			int modLen = 0;
			int expLen = 0;
			byte[][] modulus = new byte[1][];
			system.fpc_initialize_array_dynarr(modulus, 0);
			modulus[0] = sMod;
			int[] mod_len = new int[1];
			byte[][] exponent = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent, 0);
			exponent[0] = sExp;
			int[] exp_len = new int[1];
			getRSAParams(modulus, mod_len, exponent, exp_len);
			sMod = modulus[0];
			modLen = mod_len[0];
			sExp = exponent[0];
			expLen = exp_len[0];
			// The first getRSAParams call only reports the lengths, and these buffers receive the
			// values on the second call.
			sMod = (byte[]) system.fpc_setlength_dynarr_generic(sMod, new byte[modLen], false, true);
			sExp = (byte[]) system.fpc_setlength_dynarr_generic(sExp, new byte[expLen], false, true);
			byte[][] modulusOut = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusOut, 0);
			modulusOut[0] = sMod;
			int[] modulusOutLen = new int[1];
			modulusOutLen[0] = modLen;
			byte[][] exponentOut = new byte[1][];
			system.fpc_initialize_array_dynarr(exponentOut, 0);
			exponentOut[0] = sExp;
			int[] exponentOutLen = new int[1];
			exponentOutLen[0] = expLen;
			getRSAParams(modulusOut, modulusOutLen, exponentOut, exponentOutLen);
			sMod = modulusOut[0];
			modLen = modulusOutLen[0];
			sExp = exponentOut[0];
			// skip leading zero bytes of the modulus
			int pos = 0;
			while ((pos < modLen) && ((((int) sMod[pos] & 0xFF & 0xFF)) == 0))
					pos = pos + 1;
			// A modulus that is empty or all zeros is hashed as empty input. For example, modulus
			// bytes 00 00 AB CD give pos 2, and only AB CD is hashed.
			if (modLen <= pos) {
				SBSHA.hashSHA1(SBUtils.emptyArray()).fpcDeepCopy(digest);
			}
			else {
				byte[] trimmed = SBUtils.cloneArray(sMod, pos, (modLen - pos));
				SBSHA.hashSHA1(trimmed).fpcDeepCopy(digest);
			}
		}
		else
			SBSHA.hashSHA1(FtbsCertificate.FSubjectPublicKeyInfo.FRawData).fpcDeepCopy(digest);
		// Releases the temporary modulus and exponent buffers on both branches. For non-RSA keys
		// they are still the empty initial arrays.
		byte[][] modRef = new byte[1][];
		system.fpc_initialize_array_dynarr(modRef, 0);
		modRef[0] = sMod;
		byte[][] expRef = new byte[1][];
		system.fpc_initialize_array_dynarr(expRef, 0);
		expRef[0] = sExp;
		SBUtils.releaseArrays(modRef, expRef);
		return digest;
	}

	/**
	 * Same as getKeyHashSHA1 but with SHA-256, including the stripping of leading zero bytes from
	 * the modulus.
	 */
	public final TMessageDigest256 getKeyHashSHA256() {
		TMessageDigest256 digest = new TMessageDigest256();
		byte[] sMod = new byte[0];
		byte[] sExp = new byte[0];
		if (getPublicKeyAlgorithm() == 0) {
			int modLen = 0;
			int expLen = 0;
			byte[][] modulus = new byte[1][];
			system.fpc_initialize_array_dynarr(modulus, 0);
			modulus[0] = sMod;
			int[] mod_len = new int[1];
			byte[][] exponent = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent, 0);
			exponent[0] = sExp;
			int[] exp_len = new int[1];
			getRSAParams(modulus, mod_len, exponent, exp_len);
			sMod = modulus[0];
			modLen = mod_len[0];
			sExp = exponent[0];
			expLen = exp_len[0];
			sMod = (byte[]) system.fpc_setlength_dynarr_generic(sMod, new byte[modLen], false, true);
			sExp = (byte[]) system.fpc_setlength_dynarr_generic(sExp, new byte[expLen], false, true);
			byte[][] modulusOut = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusOut, 0);
			modulusOut[0] = sMod;
			int[] modulusOutLen = new int[1];
			modulusOutLen[0] = modLen;
			byte[][] exponentOut = new byte[1][];
			system.fpc_initialize_array_dynarr(exponentOut, 0);
			exponentOut[0] = sExp;
			int[] exponentOutLen = new int[1];
			exponentOutLen[0] = expLen;
			getRSAParams(modulusOut, modulusOutLen, exponentOut, exponentOutLen);
			sMod = modulusOut[0];
			modLen = modulusOutLen[0];
			sExp = exponentOut[0];
			// skip leading zero bytes of the modulus
			int pos = 0;
			while ((pos < modLen) && ((((int) sMod[pos] & 0xFF & 0xFF)) == 0))
					pos = pos + 1;
			// An empty or all-zero modulus hashes zero bytes.
			if (modLen <= pos)
				SBSHA2.hashSHA256(SBUtils.emptyArray(), 0, 0).fpcDeepCopy(digest);
			else {
				byte[] trimmed = SBUtils.cloneArray(sMod, pos, (modLen - pos));
				int len = trimmed != null ? trimmed.length
						: 0;
				SBSHA2.hashSHA256(trimmed, 0, len).fpcDeepCopy(digest);
				byte[][] trimmedRef = new byte[1][];
				system.fpc_initialize_array_dynarr(trimmedRef, 0);
				trimmedRef[0] = trimmed;
				SBUtils.releaseArray(trimmedRef);
			}
		}
		else {
			// A null raw key info is hashed as zero bytes.
			int vlen = FtbsCertificate.FSubjectPublicKeyInfo.FRawData != null ? FtbsCertificate.FSubjectPublicKeyInfo.FRawData
					.length
					: 0;
			SBSHA2
					.hashSHA256(FtbsCertificate.FSubjectPublicKeyInfo.FRawData, 0, vlen)
					.fpcDeepCopy(digest);
		}
		byte[][] modRef = new byte[1][];
		system.fpc_initialize_array_dynarr(modRef, 0);
		modRef[0] = sMod;
		byte[][] expRef = new byte[1][];
		system.fpc_initialize_array_dynarr(expRef, 0);
		expRef[0] = sExp;
		SBUtils.releaseArrays(modRef, expRef);
		return digest;
	}

	public TElPublicKeyMaterial getKeyMaterial() {
		return FKeyMaterial;
	}

	public boolean getNegativeSerial() {
		return FNegativeSerial;
	}

	public long getPKCS11Handle() {
		return FPKCS11Handle;
	}

	public String getPKCS11Label() {
		return FPKCS11Label;
	}

	public byte[] getPKCS11ObjectID() {
		return FPKCS11ObjectID;
	}

	/**
	 * Returns null when there is no key material, when the material is neither DSA nor RSA, or
	 * when the PKCS#8 export fails or is empty.
	 */
	public final PrivateKey getPrivateKey() throws IOException, NoSuchAlgorithmException,
		InvalidKeySpecException {
		PrivateKey result = ((PrivateKey) (null));
		if (FKeyMaterial != null) {
			String algName;
			if (FKeyMaterial instanceof TElDSAKeyMaterial)
				algName = "DSA";
			else
				if (FKeyMaterial instanceof TElRSAKeyMaterial)
					algName = "RSA";
				else
					return result;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Exported as unencrypted PKCS#8 (empty password) so that KeyFactory can parse it. A
			// non-zero result means no key was written.
			int saveResult = this.saveKeyToStreamPKCS8(stream, "");
			byte[] encoded = stream.toByteArray();
			int length = encoded != null ? encoded.length : 0;
			if ((saveResult == 0) && (length > 0)) {
				try {
					PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encoded);
					KeyFactory factory = KeyFactory.getInstance(algName);
					result = factory.generatePrivate(spec);
				}
				catch (Exception e) {
					// defaultExceptionHandler decides whether the error propagates. Otherwise the
					// private key is taken from the material's own KeyPair, if it has one.
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
					TElPublicKeyMaterial material = FKeyMaterial;
					KeyPair keyPair = material.getKeyPair();
					if (keyPair != null)
						result = keyPair.getPrivate();
				}
			}
		}
		return result;
	}

	public final boolean getPrivateKeyExists() {
		// Without key material there can be no secret part.
		if (FKeyMaterial == null)
			return false;
		return FKeyMaterial.getSecretKey();
	}
}
