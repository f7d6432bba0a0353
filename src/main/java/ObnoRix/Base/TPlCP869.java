/*
 * Registers one single-byte charset by overriding its base class's alias, category and description
 * getters, and adds construction from a class reference. For each create overload, a
 * procedure-variable wrapper is bound to the static create__fpcvirtualclassmethod__ overload on
 * the given class, invoked, and its result cast to this type. The binding is found by name and a
 * Class[] of parameter types, so each array must keep matching its overload's signature.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Greek, Modern (IBM-869) charset, category South European.
 */
public class TPlCP869  extends TPlASCII
{
public TPlCP869 ()
{
	super();
}

public TPlCP869 (boolean dummy)
{
	super(dummy);
}

public TPlCP869 (int id)
{
	super(id);
}

  

/**
 * Six names, comma-separated with no spaces.
 */
@Override
public String getAliases() 
{
  return "dos-869,ibm869,cp-gr,cp869,869,csIBM869";
}

@Override
public String getCategory() 
{
  return "South European";
}

@Override
public String getDescription() 
{
  return "Greek, Modern (IBM-869)";
}

  
	/**
	 * Runs once at class initialization; the helper it calls does nothing.
	 */
	static  //class constructor
	{
		fpc_init_typed_consts_helper();
	}
  
	public  static void fpc_init_typed_consts_helper() {
	}
	/**
	 * invoke casts whatever the bound method returns, so a target yielding another type raises
	 * ClassCastException.
	 */
	public static final class ConstructorCallNoArg extends FpcBaseProcVarType
{
	final public TPlCP869 invoke()
	{ return (TPlCP869)(invokeObjectFunc(new Object[0]));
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
 * ctor is created unbound; vctor resolves the (Class) overload on aclass, fpcDeepCopy copies that
 * into ctor, and ctor is invoked.
 */
public static TPlCP869 create (Class aclass)
{
	ConstructorCallNoArg ctor = new ConstructorCallNoArg();
	ConstructorCallNoArg vctor = new ConstructorCallNoArg(aclass, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
	vctor.fpcDeepCopy(ctor);
	return ctor.invoke();
}
  public static final class ConstructorCallInt extends FpcBaseProcVarType
{
	final public TPlCP869 invoke(int allowInitialization)
	{ return (TPlCP869)(invokeObjectFunc(new Object[]{allowInitialization}));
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
 * Same pattern for (Class, int); the int is handed to the constructor whose parameter is named id.
 */
public static TPlCP869 create (Class aclass, int allowInitialization)
{
	ConstructorCallInt ctor = new ConstructorCallInt();
	ConstructorCallInt vctor = new ConstructorCallInt(aclass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class});
	vctor.fpcDeepCopy(ctor);
	return ctor.invoke(allowInitialization);
}
  public static final class ConstructorCallBool extends FpcBaseProcVarType
{
	final public TPlCP869 invoke(boolean allowInitialization)
	{ return (TPlCP869)(invokeObjectFunc(new Object[]{allowInitialization}));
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
 * Same pattern for (Class, boolean), reaching the constructor that takes dummy.
 */
public static TPlCP869 create (Class aclass, boolean allowInitialization)
{
	ConstructorCallBool ctor = new ConstructorCallBool();
	ConstructorCallBool vctor = new ConstructorCallBool(aclass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class});
	vctor.fpcDeepCopy(ctor);
	return ctor.invoke(allowInitialization);
}
/**
 * Delegates to the parent class.
 */
static public boolean allowSerializationData(Class aclass)
{
	return  TPlASCII.allowSerializationData(aclass);
}
  /**
   * aclass is not read; each overload builds this class with the constructor matching its extra
   * argument.
   */
  public static TPlCP869 create__fpcvirtualclassmethod__(Class aclass)
{
	return new TPlCP869();
}
  public static TPlCP869 create__fpcvirtualclassmethod__(Class aclass, int allowInitialization)
{
	return new TPlCP869(allowInitialization);
}
  public static TPlCP869 create__fpcvirtualclassmethod__(Class aclass, boolean allowInitialization)
{
	return new TPlCP869(allowInitialization);
}
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aclass)
{
	return  TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aclass);
}
  

}
