/*
 * Defines a Mac Croatian encoding as a TPlASCII subclass that changes only the alias list,
 * category and description, inheriting all other behaviour. Callers can construct it directly or
 * go through the static create overloads. Those overloads look up create__fpcvirtualclassmethod__
 * by name and parameter types on the given class reference, then invoke it through a typed
 * method-pointer object. A subclass passed as that reference can therefore provide its own
 * factory, while the default factories here build this class regardless of the reference.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TMethod;

public class TPlMacCroatian extends TPlASCII 
{
	public TPlMacCroatian() {}
	/**
	 * The code page is forwarded unchanged to TPlASCII, which owns any validation.
	 */
	public TPlMacCroatian(int codePage)
	{
		super(codePage);
	}
	public TPlMacCroatian(boolean dummy)
	{
		super(dummy);
	}
	
	@Override
	public String getAliases()
	{
		// Three comma-separated entries without spaces, the middle one all digits; lookups that
		// compare names as text see it as a plain string.
		return "x-mac-croatian,10082,maccroatian";
	}
	
	@Override
	public String getCategory()
	{
		return "Central European";
	}
	
	@Override
	public String getDescription()
	{
		return "Croatian (Mac)";
	}
	
	/**
	 * Static, so it hides rather than overrides TPlASCII's version; the result for aClass is
	 * TPlASCII's result.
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
	 * Typed wrapper around a no-argument factory lookup; invoke passes an empty argument array and
	 * casts the object it gets back, so a factory of the wrong type raises ClassCastException.
	 */
	public static final class CreateNoArgs extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateNoArgs(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCroatian invoke()
            { return (TPlMacCroatian)(invokeObjectFunc(new Object[] { })); }
            public CreateNoArgs(TMethod pm)
            { super(pm); }
            public CreateNoArgs()
            {}
        }
        // Virtual class constructor: resolved by name on the given class reference
        public static TPlMacCroatian create(Class aClass)
        {
            CreateNoArgs pm = new CreateNoArgs();
            // Name and parameter types together form the lookup key; a subclass factory with any
            // other signature is not the one found here.
            CreateNoArgs resolved = new CreateNoArgs(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
            // pm has to receive the deep copy of resolved before invoke runs, so these two lines
            // cannot be swapped.
            resolved.fpcDeepCopy(pm);
            return pm.invoke();
        }
        /**
         * Lookup target; aClass is unused and the result is always a new instance of this exact
         * class.
         */
        public static TPlMacCroatian create__fpcvirtualclassmethod__(Class aClass)
        {
            return new TPlMacCroatian();
        }
	
		public static final class CreateWithInt extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateWithInt(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCroatian invoke(int p1)
            { return (TPlMacCroatian)(invokeObjectFunc(new Object[] { Integer.valueOf(p1) })); }
            public CreateWithInt(TMethod pm)
            { super(pm); }
            public CreateWithInt()
            {}
        }
        /**
         * Works like the no-argument overload but adds int.class to the lookup, so create(aClass,
         * 7) ends in new TPlMacCroatian(7) when the default factory is the one found.
         */
        public static TPlMacCroatian create(Class aClass, int p1)
        {
            CreateWithInt pm = new CreateWithInt();
            CreateWithInt resolved = new CreateWithInt(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class });
            resolved.fpcDeepCopy(pm);
            return pm.invoke(p1);
        }
        public static TPlMacCroatian create__fpcvirtualclassmethod__(Class aClass, int p1)
        {
            return new TPlMacCroatian(p1);
        }
	
		public static final class CreateWithBoolean extends org.freepascal.rtl.FpcBaseProcVarType
        {
            public CreateWithBoolean(Object ClassRef, String MethodName, Class[] Params)
            { super(ClassRef, MethodName, Params); }
            public final TPlMacCroatian invoke(boolean p1)
            { return (TPlMacCroatian)(invokeObjectFunc(new Object[] {  Boolean.valueOf(p1) })); }
            public CreateWithBoolean(TMethod pm)
            { super(pm); }
            public CreateWithBoolean()
            {}
        }
        /**
         * The boolean is boxed with Boolean.valueOf and finally reaches the boolean constructor,
         * which passes it to TPlASCII untouched.
         */
        public static TPlMacCroatian create(Class aClass, boolean p1)
        {
            CreateWithBoolean pm = new CreateWithBoolean();
            CreateWithBoolean resolved = new CreateWithBoolean(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class });
            resolved.fpcDeepCopy(pm);
            return pm.invoke(p1);
        }
        public static TPlMacCroatian create__fpcvirtualclassmethod__(Class aClass, boolean p1)
        {
            return new TPlMacCroatian(p1);
        }
	
		/**
		 * Empty; the static block below calls it once as the class is initialized.
		 */
		public static void fpc_init_typed_consts_helper(){
		}
		static
		{
			fpc_init_typed_consts_helper();
		}
}
