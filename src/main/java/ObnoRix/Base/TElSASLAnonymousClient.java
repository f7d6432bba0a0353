/*
 * Implements the SASL ANONYMOUS mechanism as a small state machine on FStep. The first
 * processChallenge call only advances to step 1 and returns an empty response. The second call
 * sends the stored AuthID encoded as UTF-8, or an empty response if none is set, and moves to step
 * 2. From step 2 on, getComplete is true.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSASLAnonymousClient extends TElSASLClient
{

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElSASLAnonymousClient()
	{
		super();
		FStep = 0;
	}

	public static TElSASLAnonymousClient create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElSASLAnonymousClient();
	}

	/**
	 * Binds a proc var to the create__fpcvirtualclassmethod__ method found on cls by name, then
	 * invokes it.
	 */
	public static TElSASLAnonymousClient create(Class cls)
	{
		AnonymousCreateProcVar procVar = new AnonymousCreateProcVar();
		new AnonymousCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	int FStep;

	public final String getAuthID()
	{
		return getValue("AuthID");
	}

	@Override
	public boolean getComplete()
	{
		return FStep > 1;
	}

	@Override
	public String getMechanismName()
	{
		return "ANONYMOUS";
	}

	@Override
	public void processChallenge(byte[] challenge, byte[][] response)
	{
		byte[] str = null;
		// The response is reset to an empty array first, so a negative step, or any step past 1,
		// returns an empty non-null response.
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
			// The one-argument requestValue reads only the stored value and yields an empty string
			// when AuthID is absent; the OnGetValue handler is not consulted.
			str = SBStrUtils.strToUTF8(requestValue("AuthID"));

			if ((str != null ? str.length : 0) > 0)
			{
				response[0] = (byte[])system.fpc_setlength_dynarr_generic(response[0], new byte[((str != null) ? str
						.length : 0)], false, true);
				SBUtils.sbMove(str, 0, response[0], 0, (str != null) ? str.length : 0);
			}
			FStep++;
			break;
		}
	}

	public final void setAuthID(String value) throws Exception
	{
		setValue("AuthID", value);
	}

	public static final class AnonymousCreateProcVar extends FpcBaseProcVarType
	{
		public AnonymousCreateProcVar(Object aClass, String methodName,
				@SuppressWarnings("rawtypes") Class[] paramTypes)
		{
			super(aClass, methodName, paramTypes);
		}

		public final TElSASLAnonymousClient invoke()
		{
			return (TElSASLAnonymousClient)invokeObjectFunc(new Object[0]);
		}

		public AnonymousCreateProcVar(TMethod method)
		{
			super(method);
		}

		public AnonymousCreateProcVar()
		{
		}
	}

}
