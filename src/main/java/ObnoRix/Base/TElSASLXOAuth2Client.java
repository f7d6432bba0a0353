package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSASLXOAuth2Client extends TElSASLClient
{
	boolean FComplete = false;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElSASLXOAuth2Client create(Class clazz)
	{
		ClassMethodRef ref = new ClassMethodRef();
		new ClassMethodRef(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ref);
		return ref.invoke();
	}
	
	public static TElSASLXOAuth2Client create__fpcvirtualclassmethod__(Class clazz)
	{
		return new TElSASLXOAuth2Client();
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
	
		public final TElSASLXOAuth2Client invoke(
				) {
			return (TElSASLXOAuth2Client) invokeObjectFunc(
				new Object[0]
			);
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public final String getAccessToken()
	{
		return getValue("AccessToken");
	}
	
	public final void setAccessToken(String value) throws Exception
	{
		setValue("AccessToken", value);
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
		return "XOAUTH2";
	}
	
	@Override
	public void processChallenge(byte[] data, byte [][] response)
	{
		response[0] = null;
		
		if (!FComplete)
		{
			String userName = requestValue("UserName");
			String accessToken = requestValue("AccessToken");
			String authResponse = "user=" + userName + "\u0001" + "auth=Bearer " + accessToken + "\u0001\u0001";
			SBUtils.releaseString(new String[] {userName});
			SBUtils.releaseString(new String[] {accessToken});
			response[0] = SBUtils.bytesOfString(authResponse);
			SBUtils.releaseString(new String[] {authResponse});
			FComplete = true;
			
			return ;
		}
		TElJsonEntity entity = null;
		try
		{
			entity = TElJsonEntity.read(TElJsonEntity.class, data);
		}
		catch (Throwable e)
		{
			throw new EElSASLError(47702, "Failed to parse server response");
		}
		try
		{
			if ((entity instanceof TElJsonObject) && ((TElJsonObject)entity).valueExists("status"))
			{
				int status = (int)((TElJsonObject)entity).getIntegerValue("status");
				throw new EElSASLError(47703, SBStrUtils.format("Authentication failed with status %d", new Object [] {status}));
			}
			throw new EElSASLError(47702, "Failed to parse server response");
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] {entity});
		}
	}
}
