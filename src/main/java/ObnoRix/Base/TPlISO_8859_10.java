/*
 * Presents the Nordic ISO-8859-10 charset as a TPlASCII subclass whose only overrides are its
 * alias list, category and description strings. Everything else it does is inherited from
 * TPlASCII. The static create overloads emulate Pascal virtual class constructors: a proc var is
 * bound by name to create__fpcvirtualclassmethod__ on the supplied class and then invoked. The
 * constructors forward to TPlASCII.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * ISO/IEC 8859-10 code page implementation.
 */
public class TPlISO_8859_10 extends TPlASCII {
	static {
		// Static initialization hook; the helper it calls has an empty body.
		fpc_init_typed_consts_helper();
	}
	
	// Virtual class methods emulation (Pascal)
	
	public static TPlISO_8859_10 create(Class aClass) {
		// Binds a proc var to aClass's create__fpcvirtualclassmethod__(Class) by name and copies
		// it via fpcDeepCopy into virtualCreate. The typed invoke then returns the result cast to
		// TPlISO_8859_10.
		CreateProcVar virtualCreate = new CreateProcVar();
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke();
	}
	
	public static TPlISO_8859_10 create(Class aClass, int aFinalByte) {
		CreateIntProcVar virtualCreate = new CreateIntProcVar();
		// The {Class, int} signature selects the aFinalByte overload; a mismatch here would bind a
		// different method or none.
		new CreateIntProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aFinalByte);
	}
	
	public static TPlISO_8859_10 create(Class aClass, boolean aEnableS7C1T) {
		CreateBoolProcVar virtualCreate = new CreateBoolProcVar();
		// The {Class, boolean} signature selects the overload that forwards aEnableS7C1T.
		new CreateBoolProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aEnableS7C1T);
	}
	
	public static boolean allowSerializationData(Class aClass) {
		return TPlASCII.allowSerializationData(aClass);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_10 create__fpcvirtualclassmethod__(Class aClass) {
		// Target of the lookup; aClass is unused and a plain TPlISO_8859_10 is returned.
		return new TPlISO_8859_10();
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_10 create__fpcvirtualclassmethod__(Class aClass, int aFinalByte) {
		return new TPlISO_8859_10(aFinalByte);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_10 create__fpcvirtualclassmethod__(Class aClass, boolean aEnableS7C1T) {
		return new TPlISO_8859_10(aEnableS7C1T);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aClass) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aClass);
	}
	
	// Constructors
	
	public TPlISO_8859_10() {
		super();
	}
	
	public TPlISO_8859_10(int aFinalByte) {
		super(aFinalByte);
	}
	
	public TPlISO_8859_10(boolean aEnableS7C1T) {
		super(aEnableS7C1T);
	}
	
	// Properties
	
	@Override
	public String getAliases() {
		// Seven names, comma-separated without spaces.
		return "iso-8859-10,iso_8859-10:1992,iso_8859-10,latin6,l6,csISOLatin6,iso-ir-157";
	}
	
	@Override
	public String getCategory() {
		// The category string is separate from the description text returned by getDescription.
		return "Central European";
	}
	
	@Override
	public String getDescription() {
		return "Nordic (ISO-8859-10)";
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * Holder for a no-argument function returning TPlISO_8859_10. The empty constructor gives
	 * create the object that fpcDeepCopy fills.
	 */
	public static final class CreateProcVar extends FpcBaseProcVarType {
		public CreateProcVar(TMethod value) {
			super(value);
		}
		public CreateProcVar(Object target, String methodCode, Class[] aArgs) {
			super(target, methodCode, aArgs);
		}
		public CreateProcVar() {
			super();
		}
		public final TPlISO_8859_10 invoke() {
			// The cast fails with ClassCastException if the bound method returns any other type.
			return (TPlISO_8859_10) invokeObjectFunc(new Object[] {});
		}
	}
	
	public static final class CreateIntProcVar extends FpcBaseProcVarType {
		public CreateIntProcVar(TMethod value) {
			super(value);
		}
		public CreateIntProcVar(Object target, String methodCode, Class[] aArgs) {
			super(target, methodCode, aArgs);
		}
		public CreateIntProcVar() {
			super();
		}
		/**
		 * aFinalByte travels boxed as an Integer in a one-element argument array.
		 */
		public final TPlISO_8859_10 invoke(int aFinalByte) {
			return (TPlISO_8859_10) invokeObjectFunc(new Object[] { aFinalByte });
		}
	}
	
	public static final class CreateBoolProcVar extends FpcBaseProcVarType {
		public CreateBoolProcVar(TMethod value) {
			super(value);
		}
		public CreateBoolProcVar(Object target, String methodCode, Class[] aArgs) {
			super(target, methodCode, aArgs);
		}
		public CreateBoolProcVar() {
			super();
		}
		public final TPlISO_8859_10 invoke(boolean aEnableS7C1T) {
			return (TPlISO_8859_10) invokeObjectFunc(new Object[] { aEnableS7C1T });
		}
	}
	
}
