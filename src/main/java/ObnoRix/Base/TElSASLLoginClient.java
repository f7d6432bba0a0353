/*
 * Implements the LOGIN SASL mechanism as a three-step state machine on FStep. The first challenge
 * gets an empty reply, the second gets the UserName and the third gets the Password. The server
 * bytes in data are never read, so only the number of calls matters.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSASLLoginClient extends TElSASLClient
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElSASLLoginClient create(Class clazz)
	{
		ClassMethodRef ref = new ClassMethodRef();
		new ClassMethodRef(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ref);
		return ref.invoke();
	}
	
	public static TElSASLLoginClient create__fpcvirtualclassmethod__(Class clazz)
	{
		return new TElSASLLoginClient();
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
	
		public final TElSASLLoginClient invoke(
				) {
			return (TElSASLLoginClient) invokeObjectFunc(
				new Object[0]
			);
		}
	}
	
	/**
	 * Counts the processChallenge calls that advanced the state, from 0 up to 3.
	 */
	int FStep = 0;
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public final String getPassword()
	{
		return getValue("Password");
	}
	
	public final void setPassword(String value) throws Exception
	{
		setValue("Password", value);
	}
	public final String getUserName()
	{
		return getValue("UserName");
	}
	
	public final void setUserName(String value) throws Exception
	{
		setValue("UserName", value);
	}
	@Override
	public boolean getComplete()
	{
		// True only after three calls, as FStep goes 0, 1, 2, 3.
		return FStep > 2;
	}
	
	@Override
	public String getMechanismName()
	{
		return "LOGIN";
	}
	
	@Override
	public void processChallenge(byte[] data, byte [][] response)
	{
		response[0] = null;
		
		// From the fourth call on, FStep is 3, no case matches, and this empty array is the reply.
		response[0] = new byte[0];
		
		switch (FStep)
		{
			case 0:
			{
				if (FStep == 0)
					FStep++;
					
				break;
			}
			case 1:
			{
				// The stored value is fetched through requestValue and turned into bytes by
				// SBUtils.bytesOfString.
				response[0] = SBUtils.bytesOfString(requestValue("UserName"));
				FStep++;
				
				break;
			}
			case 2:
			{
				response[0] = SBUtils.bytesOfString(requestValue("Password"));
				FStep++;
				
				break;
			}
		}
	}
}
