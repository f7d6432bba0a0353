/*
 * Big-endian UTF-32 variant of TPlUTF32. It sets the inherited fByteOrderBE flag in the
 * no-argument constructor and on each reset, and passes every written character through
 * SBChSConv.swapLong before the base writer gets it. Each static create overload reaches its
 * constructor through a procedure variable bound to create__fpcvirtualclassmethod__ on the given
 * metaClass, and the nested Create*Proc classes cast the result of that call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF32BE extends TPlUTF32
{
	static {
		fpc_init_typed_consts_helper();
	}
/**
 * Constructs a new instance of {@code TPlUTF32BE}.
 */
public TPlUTF32BE()
{
	super();

	// The flag is set after super() so it overrides whatever the base constructor left. Of the
	// three constructors, only this one sets it.
	fByteOrderBE = true;
}

public static boolean allowSerializationData(Class result)
{
	return TPlUTF32.allowSerializationData(result);
}

public static boolean allowSerializationData__fpcvirtualclassmethod__(Class result)
{
	return TPlUTF32.allowSerializationData__fpcvirtualclassmethod__(result);
}

public static TPlUTF32BE create(Class metaClass)
{
        // An empty proc var gets, through fpcDeepCopy, the binding of one built from metaClass,
        // the method name and the parameter types. That binding is then invoked.
        CreateNoArgProc dispatchProc = new CreateNoArgProc();
        new CreateNoArgProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke();
}

public static TPlUTF32BE create__fpcvirtualclassmethod__(Class metaClass)
{
	return new TPlUTF32BE();
}

public static void fpc_init_typed_consts_helper()
{
}

@Override
public String getAliases() 
		{
	return "utf-32BE,utf32BE";
}


@Override
public String getDescription() 
		{
	return "Unicode (UTF-32 Big Endian)";
}



@Override
public void reset() 
		{
	super.reset();
	// Set again after super.reset, so big-endian order still holds after a reset whatever the base
	// reset assigns.
	fByteOrderBE = true;
}


@Override
public void writeChar(int ch) 
		{
	// The base writeChar receives the value as returned by SBChSConv.swapLong, not ch itself.
	super.writeChar(SBChSConv.swapLong(ch));
}




public static TPlUTF32BE create(Class metaClass, int address)
{
        // Same dispatch as the no-argument create, with address passed on.
        CreateIntProc dispatchProc = new CreateIntProc();
        new CreateIntProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class, int.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke(address);
}

public static TPlUTF32BE create__fpcvirtualclassmethod__(Class metaClass, int address)
{
	return new TPlUTF32BE(address);
}
public TPlUTF32BE(boolean emitBOM)
{
	super(emitBOM);

}

public static TPlUTF32BE create(Class metaClass, boolean emitBOM)
{
        // Same dispatch, with emitBOM passed on.
        CreateBoolProc dispatchProc = new CreateBoolProc();
        new CreateBoolProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class, boolean.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke(emitBOM);
}

public static TPlUTF32BE create__fpcvirtualclassmethod__(Class metaClass, boolean emitBOM)
{
	return new TPlUTF32BE(emitBOM);
}

public TPlUTF32BE(int address)
{
	super(address);
	
}

/**
 * invoke casts the result of invokeObjectFunc, so a bound method that returns another type fails
 * with ClassCastException.
 */
public static final class CreateNoArgProc extends FpcBaseProcVarType
  {
    public CreateNoArgProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF32BE invoke()
    {
      return (TPlUTF32BE) this.invokeObjectFunc(new Object[0]);
    }

    public CreateNoArgProc(TMethod method)
    {
      super(method);
    }

    public CreateNoArgProc()
    {
    }
  }

public static final class CreateBoolProc extends FpcBaseProcVarType
  {
    public CreateBoolProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF32BE invoke(boolean emitBOM)
    {
      return (TPlUTF32BE) this.invokeObjectFunc(new Object[]{emitBOM});
    }

    public CreateBoolProc(TMethod method)
    {
      super(method);
    }

    public CreateBoolProc()
    {
    }
  }

public static final class CreateIntProc extends FpcBaseProcVarType
  {
    public CreateIntProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF32BE invoke(int address)
    {
      return (TPlUTF32BE) this.invokeObjectFunc(new Object[]{address});
    }

    public CreateIntProc(TMethod method)
    {
      super(method);
    }

    public CreateIntProc()
    {
    }
  }

}
