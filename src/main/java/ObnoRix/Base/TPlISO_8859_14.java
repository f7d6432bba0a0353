/*
 * Defines the ISO-8859-14 character set as a TPlASCII subclass that inherits all behaviour and
 * only supplies its own alias list, category and description text. Objects are made by the
 * constructors, or by the static create overloads. Those bind create__fpcvirtualclassmethod__ by
 * name and parameter types on a given Class through a typed wrapper and invoke it, so passing a
 * subclass's Class builds that subclass.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_14 extends TPlASCII
{
/**
 * invoke casts whatever invokeObjectFunc returns to this class, so binding a method of another
 * return type throws ClassCastException.
 */
public static final class CreateNoArgs extends FpcBaseProcVarType {
	public CreateNoArgs(Object aInstance, String aMethodName, Class[] aParamTypes) {
		super(aInstance, aMethodName, aParamTypes);
	}
	public CreateNoArgs(TMethod aMethod) {
		super(aMethod);
	}
	public CreateNoArgs() {
		super();
	}
	public final TPlISO_8859_14 invoke() {
		Object _result = this.invokeObjectFunc(new Object[0]);
		return (TPlISO_8859_14) _result;
	}
}
public static final class CreateIntArg extends FpcBaseProcVarType {
	public CreateIntArg(Object aInstance, String aMethodName, Class[] aParamTypes) {
		super(aInstance, aMethodName, aParamTypes);
	}
	public CreateIntArg(TMethod aMethod) {
		super(aMethod);
	}
	public CreateIntArg() {
		super();
	}
	/**
	 * Boxes the int as the single element of the argument array.
	 */
	public final TPlISO_8859_14 invoke(int arg0) {
		Object _result = this.invokeObjectFunc(new Object[]{arg0});
		return (TPlISO_8859_14) _result;
	}
}
public static final class CreateBoolArg extends FpcBaseProcVarType {
	public CreateBoolArg(Object aInstance, String aMethodName, Class[] aParamTypes) {
		super(aInstance, aMethodName, aParamTypes);
	}
	public CreateBoolArg(TMethod aMethod) {
		super(aMethod);
	}
	public CreateBoolArg() {
		super();
	}
	public final TPlISO_8859_14 invoke(boolean arg0) {
		Object _result = this.invokeObjectFunc(new Object[]{arg0});
		return (TPlISO_8859_14) _result;
	}
}

/**
 * Pure delegation to TPlASCII; no extra check here.
 */
public static boolean allowSerializationData(Class aClass) {
  return TPlASCII.allowSerializationData(aClass);
}

// dispatches by name to the create__fpcvirtualclassmethod__ of the given class
public static TPlISO_8859_14 create(Class cls) {
	// The empty fn is filled by fpcDeepCopy from the name-and-signature binding on the next line,
	// then invoked.
	final CreateNoArgs fn = new CreateNoArgs();
	new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(fn);
	return fn.invoke();
}

public static TPlISO_8859_14 create__fpcvirtualclassmethod__(Class cls) {
	return new TPlISO_8859_14();
}

public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
	return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
}


public TPlISO_8859_14() {
}

/**
 * attachToPool travels unchanged through the looked-up method into the TPlASCII(boolean)
 * constructor.
 */
public static TPlISO_8859_14 create(Class cls, boolean attachToPool) {
	final CreateBoolArg fn = new CreateBoolArg();
	new CreateBoolArg(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(fn);
	return fn.invoke(attachToPool);
}

public TPlISO_8859_14(boolean _attachToPool) {
	super(_attachToPool);
}

public static TPlISO_8859_14 create__fpcvirtualclassmethod__(Class cls, boolean attachToPool) {
	return new TPlISO_8859_14(attachToPool);
}

/**
 * Parameter types Class and int pick the int overload of create__fpcvirtualclassmethod__ on cls.
 */
public static TPlISO_8859_14 create(Class cls, int len) {
	final CreateIntArg fn = new CreateIntArg();
	new CreateIntArg(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(fn);
	return fn.invoke(len);
}

public TPlISO_8859_14(int len) {
	super(len);
}

public static TPlISO_8859_14 create__fpcvirtualclassmethod__(Class cls, int len) {
	return new TPlISO_8859_14(len);
}



@Override
public String getAliases() {
	// Seven comma-separated alias names with no spaces.
	final String result = "iso-8859-14,iso_8859-14:1998,iso_8859-14,latin8,l8,iso-celtic,iso-ir-199";
	return result;
}

@Override
public String getCategory() {
	final String result = "Western European";
	return result;
}

@Override
public String getDescription() {
	final String result = "Celtic (ISO-8859-14)";
	return result;
}

// Class initialization
public static void initTypedConsts() {
}

static {
	// The called method is empty, so class loading adds no setup.
	initTypedConsts();
}

}
