/*
 * Describes one text encoding as a subclass of TPlASCII that supplies only its alias list,
 * category and display name, while conversion and serialization behaviour come from TPlASCII.
 * Instances are built directly through one of three constructors or through the static create
 * overloads. Each create overload looks up create__fpcvirtualclassmethod__ by name and parameter
 * types on a class reference, so a subclass passed as that reference can supply its own factory.
 * Each overload is paired with a nested method-pointer class whose invoke casts the result back to
 * this type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TMethod;

public class TPlMacCeltic extends TPlASCII 
{
	public TPlMacCeltic() {}
	/**
	 * Hands the code page number to TPlASCII unchanged; any range check is TPlASCII's job.
	 */
	public TPlMacCeltic(int codePage)
	{
		super(codePage);
	}
	public TPlMacCeltic(boolean dummy)
	{
		super(dummy);
	}
	
	@Override
	public String getAliases()
	{
		// Comma-separated with no spaces, so splitting on commas yields exactly two lowercase
		// names.
		return "x-mac-celtic,macceltic";
	}
	
	@Override
	public String getCategory()
	{
		return "Central European";
	}
	
	@Override
	public String getDescription()
	{
		return "Celtic (Mac)";
	}

	/**
	 * Static, so it hides rather than overrides the TPlASCII method, and the answer for aClass is
	 * whatever TPlASCII gives.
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
	 * casts the returned object, so a factory returning another type fails with
	 * ClassCastException.
	 */
	public static final class CreateNoArgs extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateNoArgs(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCeltic invoke()
            { return (TPlMacCeltic)(invokeObjectFunc(new Object[] { })); }
            public CreateNoArgs(TMethod pm)
            { super(pm); }
            public CreateNoArgs()
            {}
        }
        // Virtual class constructor: resolved by name on the given class reference
        public static TPlMacCeltic create(Class aClass)
        {
            CreateNoArgs pm = new CreateNoArgs();
            // The lookup key is the factory name plus the parameter types listed here, so a
            // subclass must declare a static method with exactly this signature to be picked up.
            CreateNoArgs resolved = new CreateNoArgs(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
            // pm is invoked only after resolved has been deep-copied into it, so the steps must
            // stay in this order.
            resolved.fpcDeepCopy(pm);
            return pm.invoke();
        }
        /**
         * Target of the name lookup; aClass is ignored and the no-argument constructor always
         * builds this exact type.
         */
        public static TPlMacCeltic create__fpcvirtualclassmethod__(Class aClass)
        {
            return new TPlMacCeltic();
        }
	
	public static final class CreateWithInt extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public CreateWithInt(Object ClassRef, String MethodName, Class[] Params)
        { super(ClassRef, MethodName, Params); }
        public final TPlMacCeltic invoke(int p1)
        { return (TPlMacCeltic)(invokeObjectFunc(new Object[] { Integer.valueOf(p1) })); }
        public CreateWithInt(TMethod pm)
        { super(pm); }
        public CreateWithInt()
        {}
    }
    public static TPlMacCeltic create(Class aClass, int p1)
    {
        CreateWithInt pm = new CreateWithInt();
        CreateWithInt resolved = new CreateWithInt(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class });
        resolved.fpcDeepCopy(pm);
        return pm.invoke(p1);
    }
    /**
     * The int is forwarded to the code page constructor, so create(aClass, 1250) ends in new
     * TPlMacCeltic(1250) when no subclass factory is found.
     */
    public static TPlMacCeltic create__fpcvirtualclassmethod__(Class aClass, int p1)
    {
        return new TPlMacCeltic(p1);
    }
    
	public static final class CreateWithBoolean extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public CreateWithBoolean(Object ClassRef, String MethodName, Class[] Params)
        { super(ClassRef, MethodName, Params); }
        public final TPlMacCeltic invoke(boolean p1)
        { return (TPlMacCeltic)(invokeObjectFunc(new Object[] {  Boolean.valueOf(p1) })); }
        public CreateWithBoolean(TMethod pm)
        { super(pm); }
        public CreateWithBoolean()
        {}
    }
    public static TPlMacCeltic create(Class aClass, boolean p1)
    {
        CreateWithBoolean pm = new CreateWithBoolean();
        CreateWithBoolean resolved = new CreateWithBoolean(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class });
        resolved.fpcDeepCopy(pm);
        return pm.invoke(p1);
    }
    public static TPlMacCeltic create__fpcvirtualclassmethod__(Class aClass, boolean p1)
    {
        return new TPlMacCeltic(p1);
    }
	
	/**
	 * Empty; the static block below runs it once, when the JVM initializes the class.
	 */
	public static void fpc_init_typed_consts_helper(){
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
