/*
 * Processing unit that pushes a random integer onto the shared list and pops it straight back off,
 * leaving the list's contents as they were, then reports -1 whatever value was drawn.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwsRandomPushUnit extends TElSwSBaseProcessingUnit {
  public SwsRandomPushUnit() {
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public int process(ArrayList  list) {
    ObnoRix.Base.SBUtils.swSPushInteger( list,
      ObnoRix.Base.SBRandom.sbRndGenerate( 65535 ) & 0xffffffffL ) ;
    // This pop discards the value just pushed. The push and pop must stay paired, or later units
    // would find an extra integer on the list.
    ObnoRix.Base.SBUtils.swSPopInteger( list ) ;
    int result = -1  ;
    return result ;
  }

  public static final class ClassMethodProcVar extends FpcBaseProcVarType {
    public  ClassMethodProcVar( java.lang.Object methodclass , java.lang.String methodname , java.lang.Class[] paramtypes ) {
      super( methodclass , methodname , paramtypes ) ;
    }
    public final ObnoRix.Base.SwsRandomPushUnit invoke( ) {
      return (ObnoRix.Base.SwsRandomPushUnit)invokeObjectFunc( new java.lang.Object[0] ) ;
    }
    public  ClassMethodProcVar( TMethod m ) {
      super( m ) ;
    }
    public  ClassMethodProcVar( ) {
    }
  }
  public static ObnoRix.Base.SwsRandomPushUnit create__fpcvirtualclassmethod__( java.lang.Class cls  ) {
    return new SwsRandomPushUnit( ) ;
  }
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static SwsRandomPushUnit
    create( java.lang.Class class_cls  ) {
    ObnoRix.Base.SwsRandomPushUnit.ClassMethodProcVar pm =
      new ObnoRix.Base.SwsRandomPushUnit.ClassMethodProcVar( ) ;
    (new ObnoRix.Base.SwsRandomPushUnit.ClassMethodProcVar( class_cls ,
      "create__fpcvirtualclassmethod__" , new java.lang.Class[]{ java.lang.Class.class } )).fpcDeepCopy( pm ) ;
    ObnoRix.Base.SwsRandomPushUnit result = pm.invoke( ) ;
    return result ;
  }
}
