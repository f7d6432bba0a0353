/*
 * Adds one single-byte charset by overriding the alias, category and description getters of its
 * base class, plus construction through a class reference. Each create overload wraps the static
 * create__fpcvirtualclassmethod__ overload of the given class in a procedure-variable object,
 * invokes it, and casts the result to this type. Since the target is located by name and a Class[]
 * of parameter types, those arrays and the overload signatures must stay in step.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Thai (ISO-8859-11/TIS-620/Windows-874) charset, category South-West Asian.
 */
public class TPlCP874  extends TPlASCII
{
public TPlCP874 ()
{
	super();
}

public TPlCP874 (boolean dummy)
{
	super(dummy);
}

public TPlCP874 (int id)
{
	super(id);
}

  
  
/**
 * Six names in one string, separated by commas without spaces.
 */
@Override
public String getAliases() 
{
  return "windows-874,cp874,dos-874,ibm874,tis-620,874";
}

@Override
public String getCategory() 
{
  return "South-West Asian";
}

@Override
public String getDescription() 
{
  return "Thai (ISO-8859-11/TIS-620/Windows-874)";
}

  
	/**
	 * Runs a single time during class initialization; the helper it calls is empty.
	 */
	static  //class constructor
	{
		fpc_init_typed_consts_helper();
	}
  
	public  static void fpc_init_typed_consts_helper() {
	}
	/**
	 * Whatever the bound method returns is cast in invoke, so a target returning another type
	 * throws ClassCastException.
	 */
	public static final class ConstructorCallNoArg extends FpcBaseProcVarType
{
	final public TPlCP874 invoke()
	{ return (TPlCP874)(invokeObjectFunc(new Object[0]));
	}

public ConstructorCallNoArg (Object aobj, String amethodname, Class<?>[] aparamtypes)
{
	 super(aobj, amethodname, aparamtypes);
}
	public ConstructorCallNoArg() {}

public ConstructorCallNoArg (TMethod amethod)
{
	 super(amethod);
}

}

/**
 * ctor is built unbound; vctor binds the (Class) overload on aclass, fpcDeepCopy copies that
 * binding into ctor, and ctor is then called.
 */
public static TPlCP874 create (Class aclass)
{
	ConstructorCallNoArg ctor = new ConstructorCallNoArg();
	ConstructorCallNoArg vctor = new ConstructorCallNoArg(aclass, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
	vctor.fpcDeepCopy(ctor);
	return ctor.invoke();
}
  public static final class ConstructorCallInt extends FpcBaseProcVarType
{
	final public TPlCP874 invoke(int allowInitialization)
	{ return (TPlCP874)(invokeObjectFunc(new Object[]{allowInitialization}));
	}

public ConstructorCallInt (Object aobj, String amethodname, Class<?>[] aparamtypes)
{
	 super(aobj, amethodname, aparamtypes);
}
	public ConstructorCallInt() {}

public ConstructorCallInt (TMethod amethod)
{
	 super(amethod);
}

}

/**
 * The same for a (Class, int) signature; the int ends up in the constructor whose parameter is
 * named id.
 */
public static TPlCP874 create (Class aclass, int allowInitialization)
{
	ConstructorCallInt ctor = new ConstructorCallInt();
	ConstructorCallInt vctor = new ConstructorCallInt(aclass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class});
	vctor.fpcDeepCopy(ctor);
	return ctor.invoke(allowInitialization);
}
  public static final class ConstructorCallBool extends FpcBaseProcVarType
{
	final public TPlCP874 invoke(boolean allowInitialization)
	{ return (TPlCP874)(invokeObjectFunc(new Object[]{allowInitialization}));
	}

public ConstructorCallBool (Object aobj, String amethodname, Class<?>[] aparamtypes)
{
	 super(aobj, amethodname, aparamtypes);
}
	public ConstructorCallBool() {}

public ConstructorCallBool (TMethod amethod)
{
	 super(amethod);
}

}

/**
 * The same for (Class, boolean), which finishes in the constructor taking dummy.
 */
public static TPlCP874 create (Class aclass, boolean allowInitialization)
{
	ConstructorCallBool ctor = new ConstructorCallBool();
	ConstructorCallBool vctor = new ConstructorCallBool(aclass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class});
	vctor.fpcDeepCopy(ctor);
	return ctor.invoke(allowInitialization);
}
/**
 * Answer comes unchanged from the parent class.
 */
static public boolean allowSerializationData(Class aclass)
{
	return  TPlASCII.allowSerializationData(aclass);
}
  /**
   * aclass is ignored; every overload builds this class through the constructor that matches its
   * extra argument.
   */
  public static TPlCP874 create__fpcvirtualclassmethod__(Class aclass)
{
	return new TPlCP874();
}
  public static TPlCP874 create__fpcvirtualclassmethod__(Class aclass, int allowInitialization)
{
	return new TPlCP874(allowInitialization);
}
  public static TPlCP874 create__fpcvirtualclassmethod__(Class aclass, boolean allowInitialization)
{
	return new TPlCP874(allowInitialization);
}
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aclass)
{
	return  TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aclass);
}
  

}
