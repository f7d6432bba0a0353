/*
 * Builds the single PLAIN SASL response as one buffer: a zero byte, the UserName bytes, a zero
 * byte, then the Password bytes. The first processChallenge call builds this buffer and sets
 * FComplete. Every later call returns an empty array, and the server data is never read.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSASLPlainClient extends TElSASLClient
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElSASLPlainClient create(Class clazz)
	{
		ClassMethodRef ref = new ClassMethodRef();
		new ClassMethodRef(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ref);
		return ref.invoke();
	}
	
	public static TElSASLPlainClient create__fpcvirtualclassmethod__(Class clazz)
	{
		return new TElSASLPlainClient();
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
	
		public final TElSASLPlainClient invoke(
				) {
			return (TElSASLPlainClient) invokeObjectFunc(
				new Object[0]
			);
		}
	}
	
	/**
	 * Once set by the first call, it is never cleared, so an instance sends its credentials only
	 * once.
	 */
	boolean FComplete = false;
	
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
		return FComplete;
	}
	
	@Override
	public String getMechanismName()
	{
		return "PLAIN";
	}
	
	@Override
	public void processChallenge(byte[] data, byte [][] response)
	{
		response[0] = null;
		
		byte [] responseStr = SBUtils.emptyArray();
		int responsePos = 0;
		
		if (!FComplete)
		{
			int length = 0;
			byte [] userName = SBUtils.bytesOfString(requestValue("UserName"));
			byte [] password = SBUtils.bytesOfString(requestValue("Password"));
			
			// The two extra bytes hold the zero separators. For example, user "bob" and password
			// "pw" give 2+3+2 = 7 bytes: 0,'b','o','b',0,'p','w'.
			length = 2;
			length = length + ((userName != null) ? userName.length : 0);
			length = length + ((password != null) ? password.length : 0);
			responseStr = response[0] = new byte[length];
			
			responsePos = 0;
			// This leading zero leaves the field before the user name empty.
			responseStr[responsePos] = 0;
			responsePos++;
			
			length = (userName != null) ? userName.length : 0;
			// A null or empty user name copies nothing, so the two zero separators end up next to
			// each other.
			if (length > 0)
			{
				SBUtils.sbMove(userName, 0, responseStr, responsePos, length);
				responsePos += length;
			}
			
			
			responseStr[responsePos] = 0;
			responsePos++;
			
			// The password goes last, and responsePos then equals the buffer length.
			length = (password != null) ? password.length : 0;
			if (length > 0)
			{
				SBUtils.sbMove(password, 0, responseStr, responsePos, length);
				responsePos += length;
			}
			
			FComplete = true;
		}
		else
			response[0] = new byte[0];
	}
}
