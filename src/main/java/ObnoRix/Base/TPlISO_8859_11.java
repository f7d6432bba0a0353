/*
 * Presents Thai ISO-8859-11 as a TPlASCII subclass that changes only its alias, category and
 * description strings and inherits all other behaviour. The static create overloads emulate Pascal
 * virtual class constructors. Each one binds a proc var by name to create__fpcvirtualclassmethod__
 * on the class it is given, fills a typed holder through fpcDeepCopy, and invokes it. The
 * constructors pass their single argument, if any, to TPlASCII.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * ISO/IEC 8859-11 code page implementation.
 */
public class TPlISO_8859_11 extends TPlASCII {
	static {
		// Runs at class load; the helper's body is empty.
		fpc_init_typed_consts_helper();
	}
	
	// Virtual class methods emulation (Pascal)
	
	public static TPlISO_8859_11 create(Class aClass) {
		// The name lookup is on aClass with the parameter list {Class}, and the result is cast to
		// TPlISO_8859_11 by invoke.
		CreateProcVar virtualCreate = new CreateProcVar();
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke();
	}
	
	public static TPlISO_8859_11 create(Class aClass, int aFinalByte) {
		CreateIntProcVar virtualCreate = new CreateIntProcVar();
		// The int overload is found only because the parameter list {Class, Integer.TYPE} matches
		// its signature exactly.
		new CreateIntProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aFinalByte);
	}
	
	public static TPlISO_8859_11 create(Class aClass, boolean aEnableS7C1T) {
		CreateBoolProcVar virtualCreate = new CreateBoolProcVar();
		// Same pattern, with Boolean.TYPE selecting the aEnableS7C1T overload.
		new CreateBoolProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aEnableS7C1T);
	}
	
	public static boolean allowSerializationData(Class aClass) {
		return TPlASCII.allowSerializationData(aClass);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_11 create__fpcvirtualclassmethod__(Class aClass) {
		// Ignores aClass and always builds a plain TPlISO_8859_11.
		return new TPlISO_8859_11();
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_11 create__fpcvirtualclassmethod__(Class aClass, int aFinalByte) {
		return new TPlISO_8859_11(aFinalByte);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_8859_11 create__fpcvirtualclassmethod__(Class aClass, boolean aEnableS7C1T) {
		return new TPlISO_8859_11(aEnableS7C1T);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aClass) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aClass);
	}
	
	// Constructors
	
	public TPlISO_8859_11() {
		super();
	}
	
	public TPlISO_8859_11(int aFinalByte) {
		super(aFinalByte);
	}
	
	public TPlISO_8859_11(boolean aEnableS7C1T) {
		super(aEnableS7C1T);
	}
	
	// Properties
	
	@Override
	public String getAliases() {
		// Only one alias, unlike the longer lists of the other charsets here; it is still a single
		// comma-free entry.
		return "iso-8859-11";
	}
	
	@Override
	public String getCategory() {
		return "South-West Asian";
	}
	
	@Override
	public String getDescription() {
		// The description names two standards, while getAliases offers only the first as a name.
		return "Thai (ISO-8859-11/TIS-620)";
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * Typed wrapper over FpcBaseProcVarType for the no-argument creator; it starts empty until
	 * fpcDeepCopy fills it.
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
		public final TPlISO_8859_11 invoke() {
			// The cast is checked only at run time and throws ClassCastException for any other
			// result type.
			return (TPlISO_8859_11) invokeObjectFunc(new Object[] {});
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
		public final TPlISO_8859_11 invoke(int aFinalByte) {
			return (TPlISO_8859_11) invokeObjectFunc(new Object[] { aFinalByte });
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
		/**
		 * aEnableS7C1T is boxed into a one-element argument array before the call.
		 */
		public final TPlISO_8859_11 invoke(boolean aEnableS7C1T) {
			return (TPlISO_8859_11) invokeObjectFunc(new Object[] { aEnableS7C1T });
		}
	}
	
}
