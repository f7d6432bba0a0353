/*
 * Registers a Mac Central European encoding by extending TPlASCII and overriding only the alias,
 * category and description strings, leaving all conversion and serialization rules to the base
 * class. Objects come either from the three constructors or from the static create overloads.
 * Those overloads resolve create__fpcvirtualclassmethod__ by name on a class reference. That lets
 * a subclass passed as the reference substitute its own factory, while the default factories here
 * ignore the reference. The nested method-pointer classes give each overload a typed invoke that
 * casts the looked-up result to this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TMethod;

public class TPlMacCentralEuropean extends TPlASCII 
{
	public TPlMacCentralEuropean() {}
	/**
	 * The code page is passed straight to TPlASCII; nothing here checks its value.
	 */
	public TPlMacCentralEuropean(int codePage)
	{
		super(codePage);
	}
	public TPlMacCentralEuropean(boolean dummy)
	{
		super(dummy);
	}
	
	@Override
	public String getAliases()
	{
		// Eight comma-separated entries without spaces, one of them all digits, so a caller
		// matching names as text must treat numeric aliases as plain strings too.
		return "x-mac-ce,mac-ce,x-mac-centeuro,cmac,macce,maccentraleurope,10029,x-mac-latin2";
	}
	
	@Override
	public String getCategory()
	{
		return "Central European";
	}
	
	@Override
	public String getDescription()
	{
		return "Central European (Mac)";
	}
	
	/**
	 * Static, so it hides rather than overrides TPlASCII's method and answers exactly as TPlASCII
	 * does for aClass.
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
	 * Typed wrapper for looking up a no-argument factory; invoke sends an empty argument array and
	 * casts the result, so a factory returning an unrelated type raises ClassCastException.
	 */
	public static final class CreateNoArgs extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateNoArgs(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCentralEuropean invoke()
            { return (TPlMacCentralEuropean)(invokeObjectFunc(new Object[] { })); }
            public CreateNoArgs(TMethod pm)
            { super(pm); }
            public CreateNoArgs()
            {}
        }
        // Virtual class constructor: resolved by name on the given class reference
        public static TPlMacCentralEuropean create(Class aClass)
        {
            CreateNoArgs pm = new CreateNoArgs();
            // The lookup uses the factory name and the Class parameter type listed here, so an
            // overriding factory on a subclass needs that exact signature.
            CreateNoArgs resolved = new CreateNoArgs(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
            // resolved is deep-copied into pm before pm is invoked; invoking pm first would skip
            // the lookup made on aClass.
            resolved.fpcDeepCopy(pm);
            return pm.invoke();
        }
        /**
         * Default factory for the lookup; it never reads aClass and always returns a fresh
         * TPlCentralEuropean built with the no-argument constructor.
         */
        public static TPlMacCentralEuropean create__fpcvirtualclassmethod__(Class aClass)
        {
            return new TPlMacCentralEuropean();
        }
		
		public static final class CreateWithInt extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateWithInt(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCentralEuropean invoke(int p1)
            { return (TPlMacCentralEuropean)(invokeObjectFunc(new Object[] { Integer.valueOf(p1) })); }
            public CreateWithInt(TMethod pm)
            { super(pm); }
            public CreateWithInt()
            {}
        }
        /**
         * Same lookup as the no-argument overload, but the parameter types gain int.class, and p1
         * is boxed with Integer.valueOf before invoke passes it on.
         */
        public static TPlMacCentralEuropean create(Class aClass, int p1)
        {
            CreateWithInt pm = new CreateWithInt();
            CreateWithInt resolved = new CreateWithInt(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class });
            resolved.fpcDeepCopy(pm);
            return pm.invoke(p1);
        }
        public static TPlMacCentralEuropean create__fpcvirtualclassmethod__(Class aClass, int p1)
        {
            return new TPlMacCentralEuropean(p1);
        }
		
		public static final class CreateWithBoolean extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateWithBoolean(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCentralEuropean invoke(boolean p1)
            { return (TPlMacCentralEuropean)(invokeObjectFunc(new Object[] {  Boolean.valueOf(p1) })); }
            public CreateWithBoolean(TMethod pm)
            { super(pm); }
            public CreateWithBoolean()
            {}
        }
        public static TPlMacCentralEuropean create(Class aClass, boolean p1)
        {
            CreateWithBoolean pm = new CreateWithBoolean();
            CreateWithBoolean resolved = new CreateWithBoolean(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class });
            resolved.fpcDeepCopy(pm);
            return pm.invoke(p1);
        }
        /**
         * The boolean ends up in the boolean constructor, which passes it unchanged to TPlASCII.
         */
        public static TPlMacCentralEuropean create__fpcvirtualclassmethod__(Class aClass, boolean p1)
        {
            return new TPlMacCentralEuropean(p1);
        }
		
		/**
		 * Has no body; the static initializer below calls it once at class initialization.
		 */
		public static void fpc_init_typed_consts_helper(){
		}
		static
		{
			fpc_init_typed_consts_helper();
		}
}
