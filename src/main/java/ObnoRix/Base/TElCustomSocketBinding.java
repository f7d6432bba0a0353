/*
 * Stores socket binding settings: a local interface address, a port, and flags for address reuse
 * and dual stack. The constructor sets an empty address, port 0 and both flags false. Plain
 * setters and getters change and read these values, assign copies all four from another binding,
 * and a reflective create builds new instances.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElCustomSocketBinding extends TObject
{
	protected String FLocalIntfAddress;
	protected int FPort;
	protected boolean FReuseAddress;
	protected boolean FDualStack;

	public TElCustomSocketBinding()
	{
		super();
		FLocalIntfAddress = SBStrUtils.EmptyString;
		FPort = 0;
		FReuseAddress = false;
		FDualStack = false;
	}

	public static TElCustomSocketBinding create(java.lang.Class<? extends TElCustomSocketBinding> typeHelper)
	{
		CreateClassMethod creator = new CreateClassMethod();
		// Binds create__fpcvirtualclassmethod__ on typeHelper by name and Class parameter type,
		// deep-copies the binding into creator, and invokes it.
		CreateClassMethod methodPtr = new CreateClassMethod(typeHelper, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class});
		methodPtr.fpcDeepCopy(creator);
		return creator.invoke();
	}

	public static TElCustomSocketBinding create__fpcvirtualclassmethod__(java.lang.Class<? extends TElCustomSocketBinding> typeHelper)
	{
		// Returns a new binding with the constructor defaults whenever the reflective call in
		// create resolves here.
		return new TElCustomSocketBinding();
	}

	public void assign(TElCustomSocketBinding source)
	{
		// A null source leaves every field unchanged instead of resetting it. The address string
		// is shared by reference, which is harmless because Java strings are immutable.
		if (source != null)
		{
			FLocalIntfAddress = source.FLocalIntfAddress;
			FPort = source.FPort;
			FReuseAddress = source.FReuseAddress;
			FDualStack = source.FDualStack;
		}
	}

	public boolean getDualStack()
	{
		return FDualStack;
	}

	public String getLocalIntfAddress()
	{
		return FLocalIntfAddress;
	}

	public int getPort()
	{
		return FPort;
	}

	public boolean getReuseAddress()
	{
		return FReuseAddress;
	}

	public void setDualStack(boolean newValue)
	{
		FDualStack = newValue;
	}

	public void setLocalIntfAddress(String newValue)
	{
		// Stores the value as given, including null.
		FLocalIntfAddress = newValue;
	}

	public void setPort(int newValue)
	{
		// Has no range check, so negative values and values above 65535 are stored as given.
		FPort = newValue;
	}

	public void setReuseAddress(boolean newValue)
	{
		FReuseAddress = newValue;
	}

	static public void initTypedConsts()
	{
	}

	public static final class CreateClassMethod extends FpcBaseProcVarType
	{
		public CreateClassMethod(Object tmpObj, String tmpMeth, Class[] tmpParams)
		{
			super(tmpObj, tmpMeth, tmpParams);
		}

		public final TElCustomSocketBinding invoke()
		{
			return (TElCustomSocketBinding) invokeObjectFunc(new Object[0]);
		}

		public CreateClassMethod(TMethod mtd)
		{
			super(mtd);
		}

		public CreateClassMethod()
		{
			super();
		}
	}

	static
	{
		// Runs once when the class loads, and initTypedConsts is empty here.
		initTypedConsts();
	}
};
