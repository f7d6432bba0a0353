/*
 * Defines a charset class for HKSCS data on top of TPlTableCharset without adding conversion code:
 * its constructors and allowSerializationData delegate straight to the parent. Instances come from
 * the three create overloads. Each one wraps cls, the name create__fpcvirtualclassmethod__ and the
 * matching parameter types in a proc-var object, copies it into a new holder and calls invoke. The
 * create__fpcvirtualclassmethod__ reached this way passes its arguments on to the constructor of
 * the same shape.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlHKSCSData extends TPlTableCharset
{
	public TPlHKSCSData()
	{
	}
	public TPlHKSCSData(int amount)
	{
		super(amount);
	}

	public TPlHKSCSData(boolean __justToSetVptr)
	{
		super(__justToSetVptr);
	}

	public static boolean allowSerializationData(Class cls)
	{
		return TPlTableCharset.allowSerializationData(cls);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class cls)
	{
		return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
	}

	/**
	 * Each call builds two CreateProc0 objects: one bound to cls, and a blank one that receives
	 * its deep copy and is the one invoked.
	 */
	public static TPlHKSCSData create(final Class cls)
	{
		CreateProc0 createfunc = new CreateProc0();
		new CreateProc0(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(createfunc);
		return createfunc.invoke();
	}

	public static TPlHKSCSData create__fpcvirtualclassmethod__(final Class self)
	{
		return new TPlHKSCSData();
	}

	/**
	 * Proc-var wrapper whose invoke takes no arguments and casts the returned object to
	 * TPlHKSCSData, throwing ClassCastException on any other type.
	 */
	public static final class CreateProc0 extends FpcBaseProcVarType
	{
		public CreateProc0(Object context, String methodName, Class<?>[] signature)
		{
			super(context, methodName, signature);
		}

		public CreateProc0(TMethod data)
		{
			super(data);
		}

		public CreateProc0()
		{
		}

		public final TPlHKSCSData invoke()
		{
			return (TPlHKSCSData) invokeObjectFunc(new Object[] {});
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public static TPlHKSCSData create(final Class cls, final int amount)
	{
		CreateProcInt createfunc = new CreateProcInt();
		new CreateProcInt(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(createfunc);
		return createfunc.invoke(amount);
	}

	/**
	 * The self argument is not used; amount goes to TPlHKSCSData(int) unchanged.
	 */
	public static TPlHKSCSData create__fpcvirtualclassmethod__(final Class self, final int amount)
	{
		return new TPlHKSCSData(amount);
	}

	public static final class CreateProcInt extends FpcBaseProcVarType
	{
		public CreateProcInt(Object context, String methodName, Class<?>[] signature)
		{
			super(context, methodName, signature);
		}

		public CreateProcInt(TMethod data)
		{
			super(data);
		}

		public CreateProcInt()
		{
		}

		public final TPlHKSCSData invoke(int amount)
		{
			return (TPlHKSCSData) invokeObjectFunc(new Object[] {amount});
		}
	}

	public static TPlHKSCSData create(final Class cls, final boolean isReference)
	{
		CreateProcBool createfunc = new CreateProcBool();
		// Boolean.TYPE, the primitive boolean class, lets this signature match the (Class,
		// boolean) overload below; invoke boxes isReference into the argument array.
		new CreateProcBool(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(createfunc);
		return createfunc.invoke(isReference);
	}

	public static TPlHKSCSData create__fpcvirtualclassmethod__(final Class self, final boolean isReference)
	{
		return new TPlHKSCSData(isReference);
	}

	public static final class CreateProcBool extends FpcBaseProcVarType
	{
		public CreateProcBool(Object context, String methodName, Class<?>[] signature)
		{
			super(context, methodName, signature);
		}

		public CreateProcBool(TMethod data)
		{
			super(data);
		}

		public CreateProcBool()
		{
		}

		public final TPlHKSCSData invoke(boolean isReference)
		{
			return (TPlHKSCSData) invokeObjectFunc(new Object[] {isReference});
		}
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
