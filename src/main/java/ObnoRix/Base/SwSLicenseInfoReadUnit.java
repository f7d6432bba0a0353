/*
 * Reads licence details off the stack into the licence object returned by SBUtils.swSGetLicense,
 * and returns 22. The licensee name must be on top as UTF-8 bytes, with the serial number directly
 * beneath it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSLicenseInfoReadUnit extends TElSwSBaseProcessingUnit
{

  public SwSLicenseInfoReadUnit()
  {
  }
  
  public static final class ClassMethodVar extends FpcBaseProcVarType {
    
    public ClassMethodVar(Object owner, String methodName,
        Class<?>[] argTypes) {super(owner, methodName, argTypes);}
    
    public ClassMethodVar(TMethod _proc) {super(_proc);}
    public ClassMethodVar() {super();}
    public final SwSLicenseInfoReadUnit invoke(
        )
    {
      return (SwSLicenseInfoReadUnit)invokeObjectFunc(new Object[]{}
       );
    }
  }
  
  public static SwSLicenseInfoReadUnit create(Class cls)
  {
     final ClassMethodVar p2 = new ClassMethodVar();
     final ClassMethodVar p3 = new ClassMethodVar(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class});
     p3.fpcDeepCopy(p2);
     return p2.invoke();
  }
  
  public static SwSLicenseInfoReadUnit create__fpcvirtualclassmethod__(Class cls)
  {
    return new SwSLicenseInfoReadUnit();
  }
  
  @Override
  public int process(ArrayList aStack)
  {
    int Result = 0;
    byte[] Licensee = null;
    byte[] Serial = null;
    TElSwSLicenseInformation LicInfo = null;
    LicInfo = SBUtils.swSGetLicense();
    Licensee = SBUtils.swSPopByteArray(aStack);
    // The licensee field is assigned before the second pop, so it is already set even if popping
    // the serial then fails.
    LicInfo.FLicensee = SBStrUtils.utf8ToStr(Licensee);
    Serial = SBUtils.swSPopByteArray(aStack);
    // The serial array is stored as popped, with no decoding or length check.
    LicInfo.FSerialNumber = Serial;
    Result = 22;
    return Result;
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  static
  {
      fpc_init_typed_consts_helper();
  }
}
