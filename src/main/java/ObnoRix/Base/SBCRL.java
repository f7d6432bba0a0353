/*
 * Holds CRL constants and shared state: format codes, error codes, extension bit flags, message
 * texts and extension OID values filled once when the class loads, plus a lazily created
 * process-wide object factory. crlObjectFactory builds that factory at most once under the global
 * lock and registers it as a global object, and getYear turns a Date into a calendar year.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.AnsistringClass;

public final class SBCRL
{
	public static final int crlfUnknown = 0;
	public static final int crlfDER = 1;
	public static final int crlfPEM = 2;
	/**
	 * Error codes occupy the consecutive range 0x2201 to 0x2210, sixteen values sharing the 0x22
	 * high byte.
	 */
	public static final int SB_CRL_ERROR_INVALID_FORMAT = 0x2201;
	public static final int SB_CRL_ERROR_BAD_SIGNATURE_ALGORITHM = 0x2202;
	public static final int SB_CRL_ERROR_INVALID_ISSUER = 0x2203;
	public static final int SB_CRL_ERROR_INVALID_SIGNATURE = 0x2204;
	public static final int SB_CRL_ERROR_UNSUPPORTED_VERSION = 0x2205;
	public static final int SB_CRL_ERROR_UNSUPPORTED_ALGORITHM = 0x2206;
	public static final int SB_CRL_ERROR_INVALID_CERTIFICATE = 0x2207;
	public static final int SB_CRL_ERROR_ALREADY_EXISTS = 0x2208;
	public static final int SB_CRL_ERROR_NOT_FOUND = 0x2209;
	public static final int SB_CRL_ERROR_PRIVATE_KEY_NOT_FOUND = 0x220a;
	public static final int SB_CRL_ERROR_UNSUPPORTED_CERTIFICATE = 0x220b;
	public static final int SB_CRL_ERROR_INTERNAL_ERROR = 0x220c;
	public static final int SB_CRL_ERROR_BUFFER_TOO_SMALL = 0x220d;
	public static final int SB_CRL_ERROR_NOTHING_TO_VERIFY = 0x220e;
	public static final int SB_CRL_ERROR_NO_SIGNED_CRL_FOUND = 0x220f;
	public static final int SB_CRL_ERROR_ABSTRACT_ERROR = 0x2210;
	/**
	 * This flag and the three after it mark CRL-level extensions, while the next four mark
	 * per-entry ones; the two groups reuse bits 0x2, 0x4 and 0x8, so a flag value only has meaning
	 * within its own group.
	 */
	public static final short crlIssuerAlternativeName = 0x2;
	public static final short crlCRLNumber = 0x4;
	public static final short crlDeltaCRLIndicator = 0x8;
	public static final short crlIssuingDistributionPoint = 0x10;
	public static final short crlReasonCode = 0x1;
	public static final short crlInvalidityDate = 0x4;
	public static final short crlCertificateIssuer = 0x8;
	public static final short crlHoldInstructionCode = 0x2;
	/**
	 * Uses 0x0001, the same value as crlReasonCode.
	 */
	public static final short crlAuthorityKeyIdentifier = 0x0001;
	static final String SInvalidCRL = "Invalid CRL";
	static final String SCannotCloneAbstractObject = "Cannot clone abstract CRL object";
	static final String SInconsistentCRLFactoryMode = "Inconsistent CRL factory mode";
	static final String SNumberTooLong = "Number is too long to fit into 32 bit integer";
	static final String SInvalidCRLEntry = "Invalid CRL entry";
	static TByteArrayConst SB_OID_EXT_AUTHORITYKEYIDENTIFIER = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_ISSUERALTERNATIVENAME = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_CRLNUMBER = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_DELTACRLINDICATOR = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_REASONCODE = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_HOLDINSTRUCTIONCODE = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_INVALIDITYDATE = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_CERTIFICATEISSUER = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_HIC_NONE = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_HIC_CALLISSUER = new TByteArrayConst();
	static TByteArrayConst SB_OID_EXT_HIC_REJECT = new TByteArrayConst();
	static double YEAR2050 = 54789;
	static TElCRLObjectFactory G_CRLObjectFactory;


	public static final TElCRLObjectFactory crlObjectFactory()
	{
		// The unlocked check lets every call after the first skip the global lock.
		if (G_CRLObjectFactory == null)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				// Rechecked under the lock so that two threads which both saw null create and
				// register only one factory.
				if (G_CRLObjectFactory == null)
				{
					TElCRLObjectFactory fctry = new TElCRLObjectFactory();
					G_CRLObjectFactory = fctry;
					// Registered once stored, so the same instance is returned to every later
					// caller.
					SBUtils.registerGlobalObject(fctry);
				}
			}
			finally
			{
				// Released in finally so a failing constructor or registration does not leave the
				// global lock held.
				SBUtils.releaseGlobalLock();
			}
		}

		return G_CRLObjectFactory;
	}


	public static final int getYear(Date dateTime)
	{
		// Date.getYear counts years from 1900, so adding 1900 yields the full calendar year; a
		// null Date throws NullPointerException.
		return dateTime.getYear() + 1900;
	}


	private static final void finalizeImplicit()
	{
	}


	static
	{
		// Fills the extension OID constants in turn
		TByteArrayConst oid = TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0)));
		// Each call takes the value returned by the previous one, so these calls depend on staying
		// in this order.
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_AUTHORITYKEYIDENTIFIER, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_ISSUERALTERNATIVENAME, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_CRLNUMBER, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_DELTACRLINDICATOR, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_REASONCODE, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_HOLDINSTRUCTIONCODE, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_INVALIDITYDATE, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_CERTIFICATEISSUER, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_HIC_NONE, "", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_EXT_HIC_CALLISSUER, "", (short)0);
		// The final constant is filled by a deep copy of the last returned value instead of
		// another chain call.
		oid.fpcDeepCopy(SB_OID_EXT_HIC_REJECT);
	}
}
