/*
 * Defines a charset class for the GB 2312 table that adds no conversion code of its own: all three
 * constructors and allowSerializationData pass straight to TPlTableCharset. Each static create
 * overload packs cls, the name create__fpcvirtualclassmethod__ and a parameter-type list into a
 * proc-var object, deep-copies it into an empty holder and invokes it, so the factory method is
 * looked up against cls. The matching create__fpcvirtualclassmethod__ then calls the constructor
 * with the same arguments.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * TPlHZ_GB_2312 lists this class at index 1 of its sub-charsets and switches to it after a ~{
 * escape.
 */
public class TPlGB_2312 extends TPlTableCharset
{
	public TPlGB_2312()
	{
	}
	public TPlGB_2312(int amount)
	{
		super(amount);
	}

	public TPlGB_2312(boolean __justToSetVptr)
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
	 * Builds the instance through the proc-var rather than by new; the cast in invoke throws
	 * ClassCastException if the resolved method returns anything other than a TPlGB_2312.
	 */
	public static TPlGB_2312 create(final Class cls)
	{
		CreateProc0 createfunc = new CreateProc0();
		new CreateProc0(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(createfunc);
		return createfunc.invoke();
	}

	/**
	 * Ignores self and always returns a new TPlGB_2312 from the no-argument constructor.
	 */
	public static TPlGB_2312 create__fpcvirtualclassmethod__(final Class self)
	{
		return new TPlGB_2312();
	}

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

		public final TPlGB_2312 invoke()
		{
			return (TPlGB_2312) invokeObjectFunc(new Object[] {});
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public static TPlGB_2312 create(final Class cls, final int amount)
	{
		CreateProcInt createfunc = new CreateProcInt();
		// The signature uses Integer.TYPE, the primitive int class, so it matches the (Class, int)
		// overload below and not a boxed Integer parameter.
		new CreateProcInt(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(createfunc);
		return createfunc.invoke(amount);
	}

	public static TPlGB_2312 create__fpcvirtualclassmethod__(final Class self, final int amount)
	{
		return new TPlGB_2312(amount);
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

		public final TPlGB_2312 invoke(int amount)
		{
			return (TPlGB_2312) invokeObjectFunc(new Object[] {amount});
		}
	}

	public static TPlGB_2312 create(final Class cls, final boolean isReference)
	{
		CreateProcBool createfunc = new CreateProcBool();
		new CreateProcBool(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(createfunc);
		return createfunc.invoke(isReference);
	}

	public static TPlGB_2312 create__fpcvirtualclassmethod__(final Class self, final boolean isReference)
	{
		return new TPlGB_2312(isReference);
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

		public final TPlGB_2312 invoke(boolean isReference)
		{
			return (TPlGB_2312) invokeObjectFunc(new Object[] {isReference});
		}
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
