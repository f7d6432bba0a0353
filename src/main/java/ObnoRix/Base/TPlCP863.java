/*
 * Supplies the name metadata for IBM code page 863 on TPlASCII by returning fixed category,
 * description and alias strings. Objects are built either directly through three constructors that
 * forward to TPlASCII, or through the static create overloads. Each create overload wraps Self and
 * the name create__fpcvirtualclassmethod__ in a nested procedure-variable type, invokes it with
 * its own trailing argument, and casts the result to TPlCP863.
 */
package ObnoRix.Base;

// 
// Support for IBM Code Page 863
// 
public class TPlCP863 extends TPlASCII
{
	/**
	 * Forwards to TPlASCII with no extra state; the BaseRef and mark_memory variants behave the
	 * same way.
	 */
	public TPlCP863()
	{
		super();
	}

	public TPlCP863(int BaseRef)
	{
		super(BaseRef);
	}

	public TPlCP863(boolean mark_memory)
	{
		super(mark_memory);
	}

	/**
	 * Static, so it is not an override; the explicit call to TPlASCII keeps both classes answering
	 * alike for the same Self.
	 */
	public static boolean allowSerializationData(Class Self)
	{
		return TPlASCII.allowSerializationData(Self);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class Self)
	{
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(Self);
	}

	@Override
	public String getCategory()
	{
		return ("United States");
	}

	@Override
	public String getDescription()
	{
		return ("DOS Canada F (IBM-863)");
	}

	@Override
	public String getAliases()
	{
		// Returns five aliases in one comma-separated string: dos-863, ibm863, csIBM863, cp863 and
		// 863.
		return ("dos-863,ibm863,csIBM863,cp863,863");
	}

	// Calls the virtual class constructor of the given class by name
	public static TPlCP863 create(Class Self)
	{
		// The wrapper is built once as a temporary, then deep-copied into lvMethod, and only
		// lvMethod is invoked.
		TPlCP863.CreateNoArg lvMethod = new TPlCP863.CreateNoArg();
		(new TPlCP863.CreateNoArg(Self, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class })).fpcDeepCopy(lvMethod);
		return lvMethod.invoke();
	}

	public static TPlCP863 create__fpcvirtualclassmethod__(Class Self)
	{
		return new TPlCP863();
	}

	public static TPlCP863 create(Class Self, int BaseRef)
	{
		// int.class, rather than Integer.class, matches the primitive int parameter of the target
		// overload.
		TPlCP863.CreateIntArg lvMethod = new TPlCP863.CreateIntArg();
		(new TPlCP863.CreateIntArg(Self, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, int.class })).fpcDeepCopy(lvMethod);
		return lvMethod.invoke(BaseRef);
	}

	public static TPlCP863 create__fpcvirtualclassmethod__(Class Self, int BaseRef)
	{
		return new TPlCP863(BaseRef);
	}

	public static TPlCP863 create(Class Self, boolean mark_memory)
	{
		TPlCP863.CreateBoolArg lvMethod = new TPlCP863.CreateBoolArg();
		(new TPlCP863.CreateBoolArg(Self, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, boolean.class })).fpcDeepCopy(lvMethod);
		return lvMethod.invoke(mark_memory);
	}

	/**
	 * Ignores Self and always returns a new TPlCP863 built with the boolean constructor.
	 */
	public static TPlCP863 create__fpcvirtualclassmethod__(Class Self, boolean mark_memory)
	{
		return new TPlCP863(mark_memory);
	}

	static
	{
		// Runs once on class initialization; the helper it calls has no statements.
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public static final class CreateNoArg extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateNoArg()
		{
			super();
		}

		public CreateNoArg(org.freepascal.rtl.TMethod init)
		{
			super(init);
		}

		public CreateNoArg(Object self, String method, Class [] argTypes)
		{
			super(self, method, argTypes);
		}

		public final TPlCP863 invoke()
		{
			// The empty argument array is passed on unchanged, and the result is cast to TPlCP863.
			return (TPlCP863)invokeObjectFunc(new Object[0]);
		}
	}

	public static final class CreateIntArg extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateIntArg()
		{
			super();
		}

		public CreateIntArg(org.freepascal.rtl.TMethod init)
		{
			super(init);
		}

		public CreateIntArg(Object self, String method, Class [] argTypes)
		{
			super(self, method, argTypes);
		}

		public final TPlCP863 invoke(int BaseRef)
		{
			// BaseRef becomes a single Integer element, so a value such as 3 is sent as new
			// Object[] { 3 }.
			return (TPlCP863)invokeObjectFunc(new Object[] { BaseRef });
		}
	}

	public static final class CreateBoolArg extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateBoolArg()
		{
			super();
		}

		public CreateBoolArg(org.freepascal.rtl.TMethod init)
		{
			super(init);
		}

		public CreateBoolArg(Object self, String method, Class [] argTypes)
		{
			super(self, method, argTypes);
		}

		public final TPlCP863 invoke(boolean mark_memory)
		{
			// The cast throws ClassCastException if the wrapped method yields anything other than
			// a TPlCP863.
			return (TPlCP863)invokeObjectFunc(new Object[] { mark_memory });
		}
	}

}
