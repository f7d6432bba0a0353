/*
 * Pools reusable objects as a LIFO stack: doGet pops the last one or creates a new one, doPut
 * pushes, and doCleanup trims the stack using the FGets and FPuts counters.
 */
package ObnoRix.Base;

public class TElObjectPool extends TElPool
{
	
	protected java.util.ArrayList FList = new java.util.ArrayList();
	protected Class FClass;
	
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	@Override
	public void doCleanup()
	{
		double R = 0;
		int X = 0;
		int Y = 0;
		if ((FGets != 0) || (FPuts != 0))
		{
			R = Double.longBitsToDouble(FGets) / Double.longBitsToDouble(FPuts);
			if (R < 1.0)
			{
				X = FList.size();
				if (X > 0)
				{
					// shrink the pool in proportion to the get/put ratio
					Y = (int) Math.round(R * X);
					// When R is below 1, only the first Y entries survive; for example, R = 0.5
					// and X = 10 give Y = 5, so entries 5 to 9 are removed.
					FList.subList(Y, X).clear();
					FGets = 0;
					FPuts = 0;
				}
			}
		}
	}
	
	@Override
	public Object   doGet() throws IllegalAccessException, InstantiationException
	{
		Object result = null;
		int C = FList.size();
		if (C <= 0)
		{
			// Class.newInstance needs an accessible no-argument constructor.
			result = FClass.newInstance();
		}
		else
		{
			result = FList.get(C - 1);
			FList.remove(C - 1);
		}
		return result;
	}
	
	@Override
	public void doPut(Object Node)
	{
		// A linear equals scan, so a repeated put of the same object is ignored.
		if (!FList.contains(Node))
		{
			FList.add(Node);
		}
	}
	
	@Override
	public void doRelease()
	{
		FList.clear();
		FGets = 0;
		FPuts = 0;
		FSize = 0;
	}
	
	@Override
	public Class getNodeClass()
	{
		return FClass;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public TElObjectPool(TElLock ALock)
	{
		super(ALock);
	}
	
	public TElObjectPool()
	{
	}
	
	/**
	 * Only this constructor sets FClass.
	 */
	public TElObjectPool(
		TElLock ALock, 
		Class AClass)
	{
		super(ALock);
		FList = new java.util.ArrayList();
		FClass = AClass;
	}
}
