/*
 * Presents Western European ISO-8859-1 as a TPlASCII subclass that overrides only three strings:
 * aliases, category and description. Any byte mapping comes unchanged from TPlASCII.
 * TPlISO_2022_KR uses this class as its charset at index 0. The static create overloads emulate
 * Pascal virtual class constructors by binding a proc var to create__fpcvirtualclassmethod__ on
 * the given class and invoking it. The constructors pass their argument straight to TPlASCII.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * ISO/IEC 8859-1 code page implementation.
 */
public class TPlISO_8859_1 extends TPlASCII {
	static {
		// Runs once at class load; the helper's body is empty, so the call has no effect.
		fpc_init_typed_consts_helper();
	}
	
	// Virtual class methods emulation (Pascal)
	
	public static TPlISO_8859_1 create(Class aClass) {
		// The lookup is made on aClass rather than on TPlISO_8859_1, by method name and the
		// parameter list {Class}. After fpcDeepCopy fills virtualCreate, invoke casts whatever
		// that method returns to TPlISO_8859_1.
		CreateProcVar virtualCreate = new CreateProcVar();
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke();
	}
	
	public static TPlISO_8859_1 create(Class aClass, int aFinalByte) {
		CreateIntProcVar virtualCreate = new CreateIntProcVar();
		// The parameter list {Class, int} must match the int overload exactly, or the name lookup
		// finds a different method.
		new CreateIntProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aFinalByte);
	}
	
	public static TPlISO_8859_1 create(Class aClass, boolean aEnableS7C1T) {
		CreateBoolProcVar virtualCreate = new CreateBoolProcVar();
		// Same pattern for the boolean overload; aEnableS7C1T is boxed when invoke passes it on.
		new CreateBoolProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aEnableS7C1T);
	}
	
	public static boolean allowSerializationData(Class aClass) {
		return TPlASCII.allowSerializationData(aClass);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_1 create__fpcvirtualclassmethod__(Class aClass) {
		// aClass is ignored; the reflective target always builds a plain TPlISO_8859_1.
		return new TPlISO_8859_1();
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_1 create__fpcvirtualclassmethod__(Class aClass, int aFinalByte) {
		return new TPlISO_8859_1(aFinalByte);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_1 create__fpcvirtualclassmethod__(Class aClass, boolean aEnableS7C1T) {
		return new TPlISO_8859_1(aEnableS7C1T);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aClass) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aClass);
	}
	
	// Constructors
	
	public TPlISO_8859_1() {
		super();
	}
	
	public TPlISO_8859_1(int aFinalByte) {
		super(aFinalByte);
	}
	
	public TPlISO_8859_1(boolean aEnableS7C1T) {
		super(aEnableS7C1T);
	}
	
	// Properties
	
	@Override
	public String getAliases() {
		// The names are comma-separated with no spaces, in the same format as the alias lists of
		// the other charsets here.
		return "iso-8859-1,CP819,IBM819,iso_8859-1,iso_8859-1:1987,iso8859-1,iso-ir-100,latin1,l1,csISOLatin1,x-ansi,28591";
	}
	
	@Override
	public String getCategory() {
		return "Western European";
	}
	
	@Override
	public String getDescription() {
		return "Western European (ISO-8859-1)";
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * Typed wrapper over FpcBaseProcVarType for a function with no arguments. The no-argument
	 * constructor makes the empty holder that create fills through fpcDeepCopy.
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
		public final TPlISO_8859_1 invoke() {
			// A bound method whose result is not a TPlISO_8859_1 raises ClassCastException at this
			// cast.
			return (TPlISO_8859_1) invokeObjectFunc(new Object[] {});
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
		public final TPlISO_8859_1 invoke(int aFinalByte) {
			// aFinalByte is boxed into the argument array; the bound overload must take an int.
			return (TPlISO_8859_1) invokeObjectFunc(new Object[] { aFinalByte });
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
		public final TPlISO_8859_1 invoke(boolean aEnableS7C1T) {
			return (TPlISO_8859_1) invokeObjectFunc(new Object[] { aEnableS7C1T });
		}
	}
	
}
