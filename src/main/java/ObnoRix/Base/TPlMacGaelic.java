/*
 * Declares a Mac Gaelic encoding that reuses everything from TPlASCII except its own alias list,
 * category and description. New instances come from one of three constructors, each delegating
 * straight to TPlASCII, or from the static create overloads. Those overloads resolve
 * create__fpcvirtualclassmethod__ by name and parameter types on a class reference and run the
 * result through a typed nested method-pointer class. A subclass handed in as that reference can
 * thus provide its own factory, whereas the factories here always build this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TMethod;

public class TPlMacGaelic extends TPlASCII 
{
	public TPlMacGaelic() {}
	/**
	 * The code page goes to TPlASCII untouched; range rules, if any, live there.
	 */
	public TPlMacGaelic(int codePage)
	{
		super(codePage);
	}
	public TPlMacGaelic(boolean dummy)
	{
		super(dummy);
	}
	@Override
	public String getAliases()
	{
		// Two comma-separated lowercase names with no spaces, so splitting on commas needs no
		// trimming.
		return "x-mac-gaelic,macgaelic";
	}
	
	@Override
	public String getCategory()
	{
		// Category is a fixed display string and has no effect on how text is converted.
		return "North European";
	}
	
	@Override
	public String getDescription()
	{
		return "Gaelic (Mac)";
	}
	
	/**
	 * Static, so it hides rather than overrides TPlASCII's method and gives the same result
	 * TPlASCII gives for aClass.
	 */
	public static boolean allowSerializationData(Class aClass)
	{
		return TPlASCII.allowSerializationData(aClass);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aClass)
	{
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aClass);
	}
	
	/**
	 * Typed wrapper for a no-argument factory lookup; invoke passes an empty argument array and
	 * casts the result, so a factory returning something else raises ClassCastException.
	 */
	public static final class CreateNoArgs extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateNoArgs(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacGaelic invoke()
            { return (TPlMacGaelic)(invokeObjectFunc(new Object[] { })); }
            public CreateNoArgs(TMethod pm)
            { super(pm); }
            public CreateNoArgs()
            {}
        }
        // Virtual class constructor: resolved by name on the given class reference
        public static TPlMacGaelic create(Class aClass)
        {
            CreateNoArgs pm = new CreateNoArgs();
            // The lookup matches on name plus the parameter types in this array, so a subclass
            // factory has to declare exactly this signature to be chosen.
            CreateNoArgs resolved = new CreateNoArgs(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
            // The deep copy into pm must happen before pm.invoke, since pm starts out built with
            // no target.
            resolved.fpcDeepCopy(pm);
            return pm.invoke();
        }
        /**
         * Default lookup target; it ignores aClass and always returns a fresh instance of this
         * exact class.
         */
        public static TPlMacGaelic create__fpcvirtualclassmethod__(Class aClass)
        {
            return new TPlMacGaelic();
        }
	
	public static final class CreateWithInt extends org.freepascal.rtl.FpcBaseProcVarType
                {
                    public CreateWithInt(Object ClassRef, String MethodName, Class[] Params)
                    { super(ClassRef, MethodName, Params); }
                    public final TPlMacGaelic invoke(int p1)
                    { return (TPlMacGaelic)(invokeObjectFunc(new Object[] { Integer.valueOf(p1) })); }
                    public CreateWithInt(TMethod pm)
                    { super(pm); }
                    public CreateWithInt()
                    {}
                }
                /**
                 * Same flow as the no-argument overload with int.class added to the signature; p1
                 * is boxed with Integer.valueOf, so create(aClass, 3) yields new TPlMacGaelic(3)
                 * when the default factory is found.
                 */
                public static TPlMacGaelic create(Class aClass, int p1)
                {
                    CreateWithInt pm = new CreateWithInt();
                    CreateWithInt resolved = new CreateWithInt(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class });
                    resolved.fpcDeepCopy(pm);
                    return pm.invoke(p1);
                }
                public static TPlMacGaelic create__fpcvirtualclassmethod__(Class aClass, int p1)
                {
                    return new TPlMacGaelic(p1);
                }
                
	public static final class CreateWithBoolean extends org.freepascal.rtl.FpcBaseProcVarType
                {
                    public CreateWithBoolean(Object ClassRef, String MethodName, Class[] Params)
                    { super(ClassRef, MethodName, Params); }
                    public final TPlMacGaelic invoke(boolean p1)
                    { return (TPlMacGaelic)(invokeObjectFunc(new Object[] {  Boolean.valueOf(p1) })); }
                    public CreateWithBoolean(TMethod pm)
                    { super(pm); }
                    public CreateWithBoolean()
                    {}
                }
                /**
                 * The boolean takes the same path and ends in the boolean constructor, which hands
                 * it to TPlASCII unchanged.
                 */
                public static TPlMacGaelic create(Class aClass, boolean p1)
                {
                    CreateWithBoolean pm = new CreateWithBoolean();
                    CreateWithBoolean resolved = new CreateWithBoolean(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class });
                    resolved.fpcDeepCopy(pm);
                    return pm.invoke(p1);
                }
                public static TPlMacGaelic create__fpcvirtualclassmethod__(Class aClass, boolean p1)
                {
                    return new TPlMacGaelic(p1);
                }
	
	/**
	 * Does nothing; the static block below calls it once when the class is first initialized.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
	    }
