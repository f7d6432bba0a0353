/*
 * Holds certificate-retriever error codes and a single shared manager, created on first request by
 * double-checked locking under the global lock, registered as a global object, and also requested
 * once when the class loads.
 */
package ObnoRix.Base;

public final class SBCertRetriever
{
	/**
	 * Built as facility 27<<12 (0x1B000) plus flag 0x800 plus 5, giving 0x1B805; the next code
	 * uses 6.
	 */
	public static final int SB_CERT_RETRIEVER_ERROR_NO_PARAMETERS = 0x1B805;
	public static final int SB_CERT_RETRIEVER_ERROR_NO_REPLY = 0x1B806;
	public static final short ERROR_CERT_RETRIEVER_ERROR_FLAG = 0x800;
	public static final int ERROR_FACILITY_CERT_RETRIEVER = 27 << 12;
	static TElCertificateRetrieverManager G_CertificateRetrieverManager;


	public static final TElCertificateRetrieverManager certificateRetrieverManagerAddRef()
	{
		if (G_CertificateRetrieverManager == null)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				if (G_CertificateRetrieverManager == null)
				{
					TElCertificateRetrieverManager mgr = new TElCertificateRetrieverManager();
					G_CertificateRetrieverManager = mgr;
					SBUtils.registerGlobalObject(mgr);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}

		return G_CertificateRetrieverManager;
	}


	public static final void certificateRetrieverManagerRelease()
	{
		;
	}


	private static final void finalizeCertRetriever()
	{
		certificateRetrieverManagerRelease();
	}


	static
	{
		certificateRetrieverManagerAddRef();
	}
}
