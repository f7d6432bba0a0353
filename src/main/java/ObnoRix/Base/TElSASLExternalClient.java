/*
 * Implements the client side of the EXTERNAL SASL mechanism. The first processChallenge call sends
 * the stored AuthID as UTF-8 and advances FStep. getComplete reports the FComplete flag, which
 * that first step sets or, when there is no AuthID, the second step sets.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSASLExternalClient extends TElSASLClient
{
	/**
	 * Set on the first call when an AuthID was sent, otherwise on the second call.
	 */
	boolean FComplete = false;
	int FStep = 0;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElSASLExternalClient create(Class clazz)
	{
		ClassMethodRef ref = new ClassMethodRef();
		// Looks up create__fpcvirtualclassmethod__ on clazz and copies that reference into ref,
		// which invoke then calls and casts.
		new ClassMethodRef(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ref);
		return ref.invoke();
	}
	
	public static TElSASLExternalClient create__fpcvirtualclassmethod__(Class clazz)
	{
		return new TElSASLExternalClient();
	}
	
	public static final class ClassMethodRef extends FpcBaseProcVarType 
	{
		public ClassMethodRef(Object obj, String methodName, Class<?> []argClasses)
		{
			super(obj, methodName, argClasses);
		}
	
		public ClassMethodRef(TMethod method) 
		{
			super(method);
		}
	
		public ClassMethodRef() {
			super();
		}
	
		public final TElSASLExternalClient invoke(
				) {
			return (TElSASLExternalClient) invokeObjectFunc(
				new Object[0]
			);
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public final String getAuthID()
	{
		return getValue("AuthID");
	}
	
	public final void setAuthID(String value) throws Exception
	{
		setValue("AuthID", value);
	}
	@Override
	public boolean getComplete()
	{
		return FComplete;
	}
	
	@Override
	public String getMechanismName()
	{
		return "EXTERNAL";
	}
	
	@Override
	public void processChallenge(byte[] data, byte [][] response)
	{
		response[0] = null;
		
		// Each call replies with at least an empty array, never null, including calls made after
		// step 1.
		response[0] = new byte[0];
		
		switch (FStep)
		{
			case 0:
			{
				String authId = requestValue("AuthID");
				int authIdLength = ((authId == null) ? 0 : authId.length());
				// With no AuthID, the reply stays empty and FComplete stays false, so the next
				// call (case 1) completes.
				if (authIdLength > 0)
				{
					byte [] authIdUtf8Str = SBStrUtils.strToUTF8(authId);
					int arrLength = ((authIdUtf8Str != null) ? authIdUtf8Str.length : 0);
					if (arrLength > 0)
					{
						byte [] buffer = response[0] = new byte [arrLength];
						SBUtils.sbMove(authIdUtf8Str, 0, buffer, 0, arrLength);
					}
					FComplete = true;
				}
				
				FStep++;
				break;
			}
			case 1:
				FComplete = true;
				FStep++;
				break;
		}
	}
}
