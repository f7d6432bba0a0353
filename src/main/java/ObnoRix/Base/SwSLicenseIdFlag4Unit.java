/*
 * Checks an integer popped from the stack against the 32-bit value SBUtils.G_SwSID XOR 0x8B21. A
 * match returns 10, and a mismatch sets bit 0x4 in the licence's FValidationFailures and returns
 * 55.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSLicenseIdFlag4Unit extends TElSwSBaseProcessingUnit
{

  public SwSLicenseIdFlag4Unit()
  {
  }
  
  public static final class ClassMethodVar extends FpcBaseProcVarType {
    
    public ClassMethodVar(Object owner, String methodName,
        Class<?>[] argTypes) {super(owner, methodName, argTypes);}
    
    public ClassMethodVar(TMethod _proc) {super(_proc);}
    public ClassMethodVar() {super();}
    public final SwSLicenseIdFlag4Unit invoke(
        )
    {
      return (SwSLicenseIdFlag4Unit)invokeObjectFunc(new Object[]{}
       );
    }
  }
  
  public static SwSLicenseIdFlag4Unit create(Class cls)
  {
     final ClassMethodVar p2 = new ClassMethodVar();
     final ClassMethodVar p3 = new ClassMethodVar(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class});
     p3.fpcDeepCopy(p2);
     return p2.invoke();
  }
  
  public static SwSLicenseIdFlag4Unit create__fpcvirtualclassmethod__(Class cls)
  {
    return new SwSLicenseIdFlag4Unit();
  }
  
  @Override
  public int process(ArrayList aStack)
  {
    int Result = 0;
    long Id;
    Id = SBUtils.swSPopInteger(aStack);
    // The mask keeps the expected value to its low 32 bits for the comparison. For example, a
    // G_SwSID of 0x1000 expects 0x9B21.
    if (((SBUtils.G_SwSID ^ 0x8B21) & 0xFFFFFFFFL) == Id)
      Result = 10;
    else
    {
      // OR-ing adds this bit while keeping any failure bits that are already set.
      SBUtils.swSGetLicense().FValidationFailures |= (long)0x4;
      Result = 55;
    }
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
