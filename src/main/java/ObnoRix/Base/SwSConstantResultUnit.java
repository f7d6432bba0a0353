/*
 * Processing unit that leaves the stack untouched and returns the constant 20 from process. create
 * gets an instance by binding a class-method variable, by name, to create__fpcvirtualclassmethod__
 * on the class passed in, and then invoking that variable.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSConstantResultUnit extends TElSwSBaseProcessingUnit
{

  public SwSConstantResultUnit()
  {
  }
  
  public static final class ClassMethodVar extends FpcBaseProcVarType {
    
    public ClassMethodVar(Object owner, String methodName,
        Class<?>[] argTypes) {super(owner, methodName, argTypes);}
    
    public ClassMethodVar(TMethod _proc) {super(_proc);}
    public ClassMethodVar() {super();}
    public final SwSConstantResultUnit invoke(
        )
    {
      return (SwSConstantResultUnit)invokeObjectFunc(new Object[]{}
       );
    }
  }
  
  public static SwSConstantResultUnit create(Class cls)
  {
     // p3 is bound to the Class-taking factory method on cls, and its binding is deep-copied into
     // the empty p2, which is the variable actually invoked.
     final ClassMethodVar p2 = new ClassMethodVar();
     final ClassMethodVar p3 = new ClassMethodVar(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class});
     p3.fpcDeepCopy(p2);
     return p2.invoke();
  }
  
  public static SwSConstantResultUnit create__fpcvirtualclassmethod__(Class cls)
  {
    return new SwSConstantResultUnit();
  }
  
  @Override
  public int process(ArrayList aStack)
  {
    int Result = 0;
    Result = 20;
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
