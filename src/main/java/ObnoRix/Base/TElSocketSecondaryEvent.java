/*
 * Wraps a four-argument socket event handler as a procedural value. The Callback interface fixes
 * the signature, and invoke packs the arguments into an Object array for the base class to
 * deliver.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElSocketSecondaryEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tElSocketSecondaryEventCallback(TObject sender, TElSocket proxifiedSocket, int secondaryEventType, TSBBoolean handled);
	}
    
    public TElSocketSecondaryEvent(final Callback callback)
    {
        // The method name and parameter types must match the Callback method exactly, with the int
        // parameter given as Integer.TYPE rather than Integer.class.
        super(callback, "tElSocketSecondaryEventCallback", new Class<?>[] {TObject.class, TElSocket.class, Integer.TYPE, TSBBoolean.class});
    }
    
    public final void invoke(TObject param0, TElSocket param1, int param2, TSBBoolean param3)
    {
        invokeObjectFunc(new Object[] {param0, param1, param2, param3});
    }
    
    
	public TElSocketSecondaryEvent(Object owner, String methodName, Class<?> [] parameterTypes)
	{
		super(owner, methodName, parameterTypes);
	}

	public TElSocketSecondaryEvent(TMethod anon)
	{
		super(anon);
	}

	public TElSocketSecondaryEvent()
	{
		super();
	}

}
