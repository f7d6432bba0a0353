/*
 * Provides a Mac Cyrillic encoding as a TPlASCII subclass whose only own data are its alias list,
 * category and description. Conversion and serialization rules stay in the base class. Besides the
 * three constructors, static create overloads resolve a method named
 * create__fpcvirtualclassmethod__ on a supplied class reference and invoke it through a nested
 * typed method-pointer class. A subclass reference can therefore swap in its own factory, while
 * the factories defined here ignore the reference and build this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TMethod;

public class TPlMacCyrillic extends TPlASCII 
{
	public TPlMacCyrillic() {}
	/**
	 * Pushes the code page to TPlASCII as is; this class adds no check of its own.
	 */
	public TPlMacCyrillic(int codePage)
	{
		super(codePage);
	}
	public TPlMacCyrillic(boolean dummy)
	{
		super(dummy);
	}
	
	@Override
	public String getAliases()
	{
		// Eight comma-separated entries without spaces, two of them all digits, and callers
		// splitting on commas get each alias intact.
		return "x-mac-cyrillic,10007,maccyrillic,maccyr,x-mac-ukraine,10017,macukraine,macukr";
	}
	
	@Override
	public String getCategory()
	{
		return "Cyrillic";
	}
	
	@Override
	public String getDescription()
	{
		return "Cyrillic (Mac)";
	}

	/**
	 * Static, hence it hides rather than overrides the base method and always returns TPlASCII's
	 * verdict for aClass.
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
	 * Typed holder for a no-argument factory lookup; invoke sends an empty argument array and
	 * casts the reply, raising ClassCastException if the factory returns another type.
	 */
	public static final class CreateNoArgs extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateNoArgs(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCyrillic invoke()
            { return (TPlMacCyrillic)(invokeObjectFunc(new Object[] { })); }
            public CreateNoArgs(TMethod pm)
            { super(pm); }
            public CreateNoArgs()
            {}
        }
        // Virtual class constructor: resolved by name on the given class reference
        public static TPlMacCyrillic create(Class aClass)
        {
            CreateNoArgs pm = new CreateNoArgs();
            // The lookup matches both the name and the Class parameter type, so an overriding
            // factory needs that same signature.
            CreateNoArgs resolved = new CreateNoArgs(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
            // resolved must be deep-copied into pm before the invoke below, or pm would not carry
            // the lookup made on aClass.
            resolved.fpcDeepCopy(pm);
            return pm.invoke();
        }
        /**
         * Default lookup target; aClass is never read and each call returns a new instance of this
         * exact class.
         */
        public static TPlMacCyrillic create__fpcvirtualclassmethod__(Class aClass)
        {
            return new TPlMacCyrillic();
        }
	
	public static final class CreateWithInt extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public CreateWithInt(Object ClassRef, String MethodName, Class[] Params)
        { super(ClassRef, MethodName, Params); }
        public final TPlMacCyrillic invoke(int p1)
        { return (TPlMacCyrillic)(invokeObjectFunc(new Object[] { Integer.valueOf(p1) })); }
        public CreateWithInt(TMethod pm)
        { super(pm); }
        public CreateWithInt()
        {}
    }
    /**
     * As in the no-argument overload but with int.class added to the signature, and p1 is boxed
     * before invoke.
     */
    public static TPlMacCyrillic create(Class aClass, int p1)
    {
        CreateWithInt pm = new CreateWithInt();
        CreateWithInt resolved = new CreateWithInt(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class });
        resolved.fpcDeepCopy(pm);
        return pm.invoke(p1);
    }
    public static TPlMacCyrillic create__fpcvirtualclassmethod__(Class aClass, int p1)
    {
        return new TPlMacCyrillic(p1);
    }
    
	public static final class CreateWithBoolean extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public CreateWithBoolean(Object ClassRef, String MethodName, Class[] Params)
        { super(ClassRef, MethodName, Params); }
        public final TPlMacCyrillic invoke(boolean p1)
        { return (TPlMacCyrillic)(invokeObjectFunc(new Object[] {  Boolean.valueOf(p1) })); }
        public CreateWithBoolean(TMethod pm)
        { super(pm); }
        public CreateWithBoolean()
        {}
    }
    /**
     * The boolean is boxed with Boolean.valueOf and reaches the boolean constructor, which
     * forwards it to TPlASCII.
     */
    public static TPlMacCyrillic create(Class aClass, boolean p1)
    {
        CreateWithBoolean pm = new CreateWithBoolean();
        CreateWithBoolean resolved = new CreateWithBoolean(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class });
        resolved.fpcDeepCopy(pm);
        return pm.invoke(p1);
    }
    public static TPlMacCyrillic create__fpcvirtualclassmethod__(Class aClass, boolean p1)
    {
        return new TPlMacCyrillic(p1);
    }
	
	/**
	 * Body is empty; the static initializer below runs it once during class initialization.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
