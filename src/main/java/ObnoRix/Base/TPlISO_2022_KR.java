/*
 * Describes the ISO-2022-KR charset to the TPlCustomISO_2022Charset base. It has two member
 * charsets, TPlISO_8859_1 at index 0 and TPlKS_X_1001 at index 1, and each sits in the group of
 * the same index. The designation and shift byte strings for an index come from the SBChSCJK
 * tables. The static create overloads emulate Pascal virtual class constructors: each binds a proc
 * var to the named create__fpcvirtualclassmethod__ overload on the class passed in, then invokes
 * it. The three constructors only forward their argument to the base class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * ISO-2022-KR
 */
public class TPlISO_2022_KR extends TPlCustomISO_2022Charset {
	// Virtual class methods emulation (Pascal)
	
	public static TPlISO_2022_KR create(Class aClass) {
		// Builds a CreateProcVar for aClass, the method name and the parameter list {Class}, and
		// passes it through fpcDeepCopy into virtualCreate. The typed invoke then calls it with no
		// arguments and casts the result to TPlISO_2022_KR.
		CreateProcVar virtualCreate = new CreateProcVar();
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke();
	}
	
	public static TPlISO_2022_KR create(Class aClass, int aFinalByte) {
		CreateIntProcVar virtualCreate = new CreateIntProcVar();
		// Same lookup as the no-argument form, but the parameter list {Class, int} selects the
		// overload taking aFinalByte, which invoke passes on boxed as an Integer.
		new CreateIntProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aFinalByte);
	}
	
	public static TPlISO_2022_KR create(Class aClass, boolean aEnableS7C1T) {
		CreateBoolProcVar virtualCreate = new CreateBoolProcVar();
		// The parameter list {Class, boolean} picks the overload that forwards aEnableS7C1T to the
		// boolean constructor.
		new CreateBoolProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(virtualCreate);
		return virtualCreate.invoke(aEnableS7C1T);
	}
	
	public static boolean allowSerializationData(Class aClass) {
		return TPlCustomISO_2022Charset.allowSerializationData(aClass);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_2022_KR create__fpcvirtualclassmethod__(Class aClass) {
		// Target of the name-based lookup in create(Class); aClass is not read, and the instance
		// is always a plain TPlISO_2022_KR.
		return new TPlISO_2022_KR();
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_2022_KR create__fpcvirtualclassmethod__(Class aClass, int aFinalByte) {
		return new TPlISO_2022_KR(aFinalByte);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static TPlISO_2022_KR create__fpcvirtualclassmethod__(Class aClass, boolean aEnableS7C1T) {
		return new TPlISO_2022_KR(aEnableS7C1T);
	}
	
	/**
	 * This method emulates a virtual class method implementation.
	 */
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aClass) {
		return TPlCustomISO_2022Charset.allowSerializationData__fpcvirtualclassmethod__(aClass);
	}
	
	// Fields
	
	static Class<? extends TPlCharset>[] charsetClasses;

	static {
		// Order matters: index 0 is TPlISO_8859_1 and index 1 is TPlKS_X_1001, which matches
		// getCharsetsCount of 2. getCharsetClass reads this array directly, so it must be filled
		// before any instance is queried.
		charsetClasses = new Class[] { TPlISO_8859_1.class, TPlKS_X_1001.class };
		fpc_init_typed_consts_helper();
	}

	// Constructors
	
	public TPlISO_2022_KR() {
		super();
	}
	
	public TPlISO_2022_KR(int aFinalByte) {
		super(aFinalByte);
	}
	
	public TPlISO_2022_KR(boolean aEnableS7C1T) {
		super(aEnableS7C1T);
	}
	
	// Properties
	
	@Override
	public byte[] getCharsetDesignationString(int aCharset) {
		// aCharset indexes the SBChSCJK designation table, and the chosen entry is turned into a
		// byte array by TByteArrayConst.assign.
		return TByteArrayConst.assign(SBChSCJK.ISO_2022_KRGroupDesignations[aCharset]);
	}
	
	@Override
	public Class getCharsetClass(int aCharset) {
		// There is no bounds check here: any index outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
		return charsetClasses[aCharset];
	}
	
	@Override
	public byte[] getGroupShiftString(int aGroup) {
		// Indexed by group rather than by charset. Because getCharsetGroup is the identity, group
		// 0 belongs to TPlISO_8859_1 and group 1 to TPlKS_X_1001.
		return TByteArrayConst.assign(SBChSCJK.ISO_2022_KRGroupShifts[aGroup]);
	}
	
	@Override
	public String getAliases() {
		return "iso-2022-kr,iso-2022_kr,iso_2022_kr,csISO2022KR,50225";
	}
	
	@Override
	public int getCharsetGroup(int aCharsetIndex) {
		// Identity mapping: charset 0 uses group 0 and charset 1 uses group 1. This is why
		// getGroupsCount returns the same 2 as getCharsetsCount.
		return aCharsetIndex;
	}
	
	@Override
	public String getCategory() {
		return "Korean";
	}
	
	@Override
	public int getCharsetsCount() {
		return 2;
	}
	
	@Override
	public String getDescription() {
		return "Korean (ISO-2022-KR)";
	}
	
	@Override
	public int getGroupsCount() {
		return 2;
	}
	
	/**
	 * Its body is empty, so the call from the static initializer adds nothing after charsetClasses
	 * is set.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
	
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
		/**
		 * The cast is only checked at run time, so a bound method returning another type fails
		 * here with ClassCastException.
		 */
		public final TPlISO_2022_KR invoke() {
			return (TPlISO_2022_KR) invokeObjectFunc(new Object[] {});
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
		public final TPlISO_2022_KR invoke(int aFinalByte) {
			return (TPlISO_2022_KR) invokeObjectFunc(new Object[] { aFinalByte });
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
		public final TPlISO_2022_KR invoke(boolean aEnableS7C1T) {
			return (TPlISO_2022_KR) invokeObjectFunc(new Object[] { aEnableS7C1T });
		}
	}
}
