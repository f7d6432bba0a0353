/*
 * Runs a chain of processing units over two stacks and checks the byte array left at the end
 * against a reference. process copies aStack into a scratch list s, pushes the current tick count
 * on aStack, and then pops from s a reference array t and sixteen integers. Those integers set how
 * many byte arrays and integers move from s to aStack between rounds. Each round calls
 * SBUtils.invokeSwSProcessingUnit first on aStack and then on s, feeding each returned number in
 * as the next unit to run. The last unit number is returned, or 3 when the array finally left on s
 * differs from t.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSStackCompareUnit extends TElSwSBaseProcessingUnit
{

  public SwSStackCompareUnit()
  {
  }
  
  public static final class ClassMethodVar extends FpcBaseProcVarType {
    
    public ClassMethodVar(Object owner, String methodName,
        Class<?>[] argTypes) {super(owner, methodName, argTypes);}
    
    public ClassMethodVar(TMethod _proc) {super(_proc);}
    public ClassMethodVar() {super();}
    public final SwSStackCompareUnit invoke(
        )
    {
      return (SwSStackCompareUnit)invokeObjectFunc(new Object[]{}
       );
    }
  }
  
  public static SwSStackCompareUnit create(Class cls)
  {
     final ClassMethodVar p2 = new ClassMethodVar();
     final ClassMethodVar p3 = new ClassMethodVar(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class});
     p3.fpcDeepCopy(p2);
     return p2.invoke();
  }
  
  public static SwSStackCompareUnit create__fpcvirtualclassmethod__(Class cls)
  {
    return new SwSStackCompareUnit();
  }
  
  @Override
  public int process(ArrayList aStack)
  {
    int Result = 0;
    // Snapshot holds the sixteen integers found under t. Snapshot[15] is the one directly below t
    // and Snapshot[0] the deepest.
    long[] Snapshot = new long[16];
    ArrayList s = null;
    byte[] t = null;
    s = new ArrayList();
    try
    {
      // s is a separate list, so the pops from it below leave aStack's own entries in place, and
      // the tick count pushed next sits beneath everything moved later.
      SBUtils.swSCopyStack(aStack, s);
      SBUtils.swSPushInteger(aStack, SBUtils.getTickCount());
      t = SBUtils.swSPopByteArray(s);
      for (int i = 0; i <= 15; i ++ )
        Snapshot[15 - i] = SBUtils.swSPopInteger(s);
      // Moves Snapshot[15] byte arrays to aStack, or none if it is 0 or less, and then pushes the
      // count XOR 0x2E.
      for (int i = 0, stop = (int)(Snapshot[15] - 1L); i <= stop; i ++ )
        SBUtils.swSPushByteArray(aStack, SBUtils.swSPopByteArray(s));
      SBUtils.swSPushInteger(aStack, Snapshot[15] ^ 0x2E);
      // Unit 4 runs on aStack first, and its return value picks the unit run on s. Each later pair
      // of calls chains the same way from Result.
      Result = SBUtils.invokeSwSProcessingUnit(SBUtils.invokeSwSProcessingUnit(4, aStack), s);
      // A positive count n moves n - 1 integers, so 3 moves two, while 0 or less still moves one.
      // The count itself is pushed after them.
      if (Snapshot[14] <= 0L)
        SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      else
        for (int i = 0, stop = (int)(Snapshot[14] - 2L); i <= stop; i ++ )
          SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      SBUtils.swSPushInteger(aStack, Snapshot[14]);
      if (Snapshot[12] <= 0L)
        SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      else
        for (int i = 0, stop = (int)(Snapshot[12] - 2L); i <= stop; i ++ )
          SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      SBUtils.swSPushInteger(aStack, Snapshot[12]);
      Result = SBUtils.invokeSwSProcessingUnit(SBUtils.invokeSwSProcessingUnit(Result, aStack), s);
      if (Snapshot[10] <= 0L)
        SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      else
        for (int i = 0, stop = (int)(Snapshot[10] - 2L); i <= stop; i ++ )
          SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      SBUtils.swSPushInteger(aStack, Snapshot[10]);
      if (Snapshot[8] <= 0L)
        SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      else
        for (int i = 0, stop = (int)(Snapshot[8] - 2L); i <= stop; i ++ )
          SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      SBUtils.swSPushInteger(aStack, Snapshot[8]);
      Result = SBUtils.invokeSwSProcessingUnit(SBUtils.invokeSwSProcessingUnit(Result, aStack), s);
      SBUtils.swSPushByteArray(aStack, SBUtils.swSPopByteArray(s));
      SBUtils.swSPushInteger(aStack, Snapshot[6]);
      SBUtils.swSPushByteArray(aStack, SBUtils.swSPopByteArray(s));
      SBUtils.swSPushInteger(aStack, Snapshot[5]);
      SBUtils.swSPushByteArray(aStack, SBUtils.swSPopByteArray(s));
      SBUtils.swSPushInteger(aStack, Snapshot[4]);
      SBUtils.swSPushByteArray(aStack, SBUtils.swSPopByteArray(s));
      SBUtils.swSPushInteger(aStack, Snapshot[3]);
      Result = SBUtils.invokeSwSProcessingUnit(SBUtils.invokeSwSProcessingUnit(Result, aStack), s);
      // Unlike the earlier blocks, a count of 0 or less here moves nothing.
      if (Snapshot[2] > 0L)
        for (int i = 0, stop = (int)(Snapshot[2] - 2L); i <= stop; i ++ )
          SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      if (Snapshot[1] > 0L)
        for (int i = 0, stop = (int)(Snapshot[1] - 2L); i <= stop; i ++ )
          SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      SBUtils.swSPushInteger(aStack, Snapshot[2]);
      SBUtils.swSPushInteger(aStack, Snapshot[1]);
      // Moves two integers per step, so Snapshot[0] = 3 moves six.
      for (int i = 0, stop = (int)(Snapshot[0] - 1L); i <= stop; i ++ )
      {
        SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
        SBUtils.swSPushInteger(aStack, SBUtils.swSPopInteger(s));
      }
      SBUtils.swSPushInteger(aStack, Snapshot[0]);
      Result = 
        SBUtils.invokeSwSProcessingUnit(
        SBUtils.invokeSwSProcessingUnit(
        SBUtils.invokeSwSProcessingUnit(
        SBUtils.invokeSwSProcessingUnit(
        SBUtils.invokeSwSProcessingUnit(
        SBUtils.invokeSwSProcessingUnit(Result, aStack), s), s), s), s), s);
      // If the array left on top of s differs from t, the chained unit number is replaced with 3.
      if (! SBUtils.compareMem(SBUtils.swSPopByteArray(s), t))
        Result = 3;
    }
    finally
    {
      // s is emptied and freed even when a unit throws.
      SBUtils.swSClearStack(s);
      SBUtils.freeAndNil(new Object[]{s});
      s = null;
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
