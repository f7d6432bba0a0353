/*
 * Wraps a bound method that takes a destination byte array, two ints named SourceData and
 * SourceDataSize, and a sender, and returns a boolean. invoke boxes the two ints, calls the
 * binding, and unboxes the returned Boolean.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBzip2OutputFunc extends FpcBaseProcVarType
{
  public interface Callback
  {
    boolean tsbBzip2OutputFuncCallback(byte[] Dest, int SourceData, int SourceDataSize, TObject Sender);
  }

    public final boolean invoke(byte[] Dest, int SourceData, int SourceDataSize, TObject Sender)
    {
	return ((Boolean)invokeObjectFunc(new Object[] { Dest, Integer.valueOf(SourceData), Integer.valueOf(SourceDataSize), Sender })).booleanValue();
    }

    public TSBBzip2OutputFunc(TMethod method)
    {
	super(method);

    }
    public TSBBzip2OutputFunc(Object target, String methodName, Class[] parameterTypes)
    {
	super(target, methodName, parameterTypes);
    }

    public TSBBzip2OutputFunc(Callback callback) throws ClassNotFoundException
    {
	// Class.forName("[B") names the byte[] class, which is why this constructor declares
	// ClassNotFoundException; Integer.TYPE matches the primitive int parameters rather than
	// Integer.
	new FpcBaseProcVarType(callback, "tsbBzip2OutputFuncCallback", new Class[] {Class.forName("[B"), Integer.TYPE, Integer.TYPE, TObject.class}).method.fpcDeepCopy(method);
    }

    public TSBBzip2OutputFunc()
    {
    }
}
