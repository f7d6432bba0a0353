/*
 * Implements the SASL CRAM-MD5 client. The first processChallenge call only advances FStep. The
 * second call requires a non-empty server challenge and computes HMAC-MD5 over it, keyed with the
 * stored password. It answers with the stored user name, a space and the hex digest, then marks
 * the exchange complete. Later calls return an empty response.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSASLCRAMMD5Client extends TElSASLClient
{

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElSASLCRAMMD5Client()
	{
		super();
		FStep = 0;
	}

	public static TElSASLCRAMMD5Client create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElSASLCRAMMD5Client();
	}

	public static TElSASLCRAMMD5Client create(Class cls)
	{
		CRAMMD5CreateProcVar procVar = new CRAMMD5CreateProcVar();
		new CRAMMD5CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	int FStep;

	@Override
	public boolean getComplete()
	{
		return FStep > 1;
	}

	@Override
	public String getMechanismName()
	{
		return "CRAM-MD5";
	}

	public final String getPassword()
	{
		return getValue("Password");
	}

	public final String getUserName()
	{
		return getValue("UserName");
	}

	@Override
	public void processChallenge(byte[] challenge, byte[][] response)
	{
		TMessageDigest128 dig = new TMessageDigest128();
		byte[] str = null;
		response[0] = null;
		response[0] = new byte[0];

		if (FStep < 0)
			return;

		switch (FStep)
		{
		case 0:
			FStep++;
			break;
		case 1:
			// A null or empty challenge fails before FStep changes, so the step stays 1 and the
			// call can be repeated with a proper challenge.
			if ((challenge != null ? challenge.length : 0) == 0)
				throw new EElSASLError(47697, "Server challenge cannot be empty");
			// Password and user name are converted with bytesOfString, whereas the anonymous
			// client encodes its value as UTF-8.
			str = SBUtils.bytesOfString(requestValue("Password"));
			SBHMAC.hashMACMD5(challenge, (challenge != null) ? challenge.length : 0, str).fpcDeepCopy(dig);
			str = SBUtils.bytesOfString(requestValue("UserName"));
			// response is "<user name> <hex digest>"
			int offset = 0;
			// Sized as the user name length plus 33, which is one space and 32 hex characters for
			// the 16-byte digest. A 5-byte user name gives a 38-byte response.
			response[0] = (byte[])system.fpc_setlength_dynarr_generic(response[0], new byte[
					(((str != null) ? str.length : 0)) + 33], false, true);
			if ((((str != null) ? str.length : 0)) > 0)
			{
				SBUtils.sbMove(str, 0, response[0], offset, (((str != null) ? str.length : 0)));
				offset += (((str != null) ? str.length : 0));
			}
			// With an empty user name, the response starts with this space.
			response[0][offset] = 0x20;
			offset++;
			str = SBUtils.bytesOfString(SBUtils.digestToStr128(dig, true));
			SBUtils.sbMove(str, 0, response[0], offset, (str != null ? str.length : 0));
			FStep++;
			break;
		}
	}

	public final void setPassword(String value) throws Exception
	{
		setValue("Password", value);
	}

	public final void setUserName(String value) throws Exception
	{
		setValue("UserName", value);
	}

	public static final class CRAMMD5CreateProcVar extends FpcBaseProcVarType
	{
		public CRAMMD5CreateProcVar(Object aClass, String methodName,
				@SuppressWarnings("rawtypes") Class[] paramTypes)
		{
			super(aClass, methodName, paramTypes);
		}

		public final TElSASLCRAMMD5Client invoke()
		{
			return (TElSASLCRAMMD5Client)invokeObjectFunc(new Object[0]);
		}

		public CRAMMD5CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CRAMMD5CreateProcVar()
		{
		}
	}

}
