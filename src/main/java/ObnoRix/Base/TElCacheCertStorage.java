/*
 * Caches certificates in memory together with a recorded validation outcome. add stores a clone of
 * the caller's certificate, never the certificate itself, carrying a validation result built from
 * the given time, validity, reason and validator. It appends the clone to the inherited list while
 * holding the shared write lock. beginWrite and endWrite expose that same lock to callers.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElCacheCertStorage extends TElMemoryCertStorage {
	/**
	 * Chooses how add clones; false unless set.
	 */
	protected boolean FPreserveOriginalCryptoProvider;

	public static void fpc_init_typed_consts_helper() {

	}

	static {
		fpc_init_typed_consts_helper();
	}

	public TElCacheCertStorage(TObject _Owner) {
		super(_Owner);
		FPreserveOriginalCryptoProvider = false;
	}

	public TElCacheCertStorage() {
		this(null);
	}

	public static boolean isReadOnly(Class AClass) {
		return TElMemoryCertStorage.isReadOnly(AClass);

	}

	public static boolean isReadOnly__fpcvirtualclassmethod__(
			Class AClass) {
		return TElMemoryCertStorage.isReadOnly__fpcvirtualclassmethod__(AClass);

	}

	/**
	 * A null certificate returns at once, without the license check or taking the lock.
	 */
	public final void add(TElX509Certificate cert, java.util.Date CacheTime,
			TSBCertificateValidity Validity, int Reason, TElX509CertificateValidator VldtrSource) {
		if (cert == null) {
			return;
		}

		SBUtils.checkLicenseKey();

		FRebuildChains = true;
		FSharedResource.waitToWrite();
		try {
			TElX509CachedCertificate CertCopy = new TElX509CachedCertificate(
					null);
			// When preserving, clone gets false and the storage's provider manager, if any,
			// replaces the copy's.
			if (!FPreserveOriginalCryptoProvider) {
				cert.clone(CertCopy, null);
			} else {
				cert.clone(CertCopy, false);
				if (FCryptoProviderManager != null) {
					CertCopy.setCryptoProviderManager(FCryptoProviderManager);
				}
			}

			TElX509CertificateValidationResult Vldr = new TElX509CertificateValidationResult(
					VldtrSource);
			Vldr.setLastValidatedTime(CacheTime);
			Vldr.setValidity(Validity);
			Vldr.setReason(Reason);

			CertCopy.setChain(null);
			CertCopy.addValidationResult(Vldr);
			FCertificateList.add_2(CertCopy);
		} finally {
			// Runs even if cloning or appending throws, so the lock is never left held.
			FSharedResource.done();
		}
	}

	/**
	 * Each call must be paired with endWrite; otherwise later add calls wait on the lock.
	 */
	public final void beginWrite() {
		FSharedResource.waitToWrite();
	}

	public final void endWrite() {
		FSharedResource.done();
	}

	public boolean getPreserveOriginalCryptoProvider() {
		return FPreserveOriginalCryptoProvider;
	}

	public void setPreserveOriginalCryptoProvider(
			boolean ValuePreserveOriginalCryptoProvider) {
		FPreserveOriginalCryptoProvider = ValuePreserveOriginalCryptoProvider;
	}
}
