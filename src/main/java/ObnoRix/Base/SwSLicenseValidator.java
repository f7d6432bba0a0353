/*
 * Processing unit that checks the current license without touching the stack. It returns 37 only
 * for a version 2 key whose magic matches the decoded product tag and whose failure flags are all
 * clear; every other case returns 55. The failure flags are set by other units, such as the
 * package list and ID checks, so this check must run after them to see their results.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSLicenseValidator extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		TElSwSLicenseInformation lic = SBUtils.swSGetLicense();
		// Both conditions must hold. A key of any other version, or with different magic bytes,
		// goes straight to 55.
		if (lic.FKeyVersion == 2 && SBUtils.compareContent(lic.FMagic, SBEncoding.base16DecodeString(SBUtils.swsProductTag))) 
		{
			SBUtils.tickDiff((int)lic.FT1, (int)lic.FT2);
			String s = SBUtils.SBB_VERSION_NUMBER;
			// Any bit set in FValidationFailures, for example 1 or 128 from the other checks,
			// turns a matching key into 55.
			if (lic.FValidationFailures == 0L) return 37;
		}
		return 55;
    }

	public static  SwSLicenseValidator create(Class classRef)
	{
		SwSLicenseValidator.CreateMethodRef methodRef = new SwSLicenseValidator.CreateMethodRef();
		new SwSLicenseValidator.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSLicenseValidator create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSLicenseValidator self = new SwSLicenseValidator();
		
		
		return self;
	}
	
	public static final class CreateMethodRef extends FpcBaseProcVarType
	{
		public CreateMethodRef (Object instance, String methodName, Class[] params)
		{
		super(instance, methodName, params);
		}
		public CreateMethodRef (TMethod value)
		{
		super(value);
		}
		public CreateMethodRef ()
		{
		}
		public final SwSLicenseValidator invoke()
		{
		return (SwSLicenseValidator) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSLicenseValidator ()
	{
	
	
	}
	
}
