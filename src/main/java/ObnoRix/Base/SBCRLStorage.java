/*
 * Creates a single shared CRL manager under the global lock, registers it as a global object and
 * hands it out through crlManagerAddRef, which the static block calls when the class loads.
 */
package ObnoRix.Base;

public final class SBCRLStorage
{
	/**
	 * Powers of two, so these criteria can be OR-ed into one mask; the clo options below form a
	 * separate flag set.
	 */
	public static final short clcIssuer = 1;
	public static final short clcDistributionPoint = 2;
	public static final short clcNumber = 4;
	public static final short clcReason = 8;
	public static final short clcAuthorityKeyIdentifier = 16;
	public static final short clcBaseCRLNumber = 32;
	public static final short cloExactMatch = 0x01;
	public static final short cloMatchAll = 0x02;
	static TElCRLManager G_CRLManager;


	public static final TElCRLManager crlManagerAddRef()
	{
		if (G_CRLManager == null)
			initializeCRLManager();

		return G_CRLManager;
	}


	public static final void crlManagerRelease()
	{
		;
	}


	private static final void finalizeCRLStorage()
	{
		crlManagerRelease();
	}


	public static final void initializeCRLManager()
	{
		SBUtils.acquireGlobalLock();
		try
		{
			if (G_CRLManager == null)
			{
				TElCRLManager mgr = new TElCRLManager();
				G_CRLManager = mgr;
				SBUtils.registerGlobalObject(mgr);
			}
		}
		finally
		{
			SBUtils.releaseGlobalLock();
		}
	}


	static
	{
		crlManagerAddRef();
	}
}
