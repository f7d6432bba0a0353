/*
 * Processing unit whose process step ignores the shared list and returns the fixed status 69 on
 * every call. Instances come from create, which copies into pm a proc var bound to the static
 * create__fpcvirtualclassmethod__ of the given class and invokes it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwsStatusCode69Unit extends TElSwSBaseProcessingUnit {
  public SwsStatusCode69Unit() {
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public int process(ArrayList  list) {
    // The list is neither read nor changed, so this unit has no effect on the data seen by later
    // units.
    int result = 69  ;
    return result ;
  }

  public static final class ClassMethodProcVar extends FpcBaseProcVarType {
    public  ClassMethodProcVar( java.lang.Object methodclass , java.lang.String methodname , java.lang.Class[] paramtypes ) {
      super( methodclass , methodname , paramtypes ) ;
    }
    public final ObnoRix.Base.SwsStatusCode69Unit invoke( ) {
      return (ObnoRix.Base.SwsStatusCode69Unit)invokeObjectFunc( new java.lang.Object[0] ) ;
    }
    public  ClassMethodProcVar( TMethod m ) {
      super( m ) ;
    }
    public  ClassMethodProcVar( ) {
    }
  }
  public static ObnoRix.Base.SwsStatusCode69Unit create__fpcvirtualclassmethod__( java.lang.Class cls  ) {
    return new SwsStatusCode69Unit( ) ;
  }
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static SwsStatusCode69Unit
    create( java.lang.Class class_cls  ) {
    // The class passed in selects which static factory the proc var calls; the factory shown
    // ignores its argument and returns a new instance.
    ObnoRix.Base.SwsStatusCode69Unit.ClassMethodProcVar pm =
      new ObnoRix.Base.SwsStatusCode69Unit.ClassMethodProcVar( ) ;
    (new ObnoRix.Base.SwsStatusCode69Unit.ClassMethodProcVar( class_cls
      , "create__fpcvirtualclassmethod__" , new java.lang.Class[]{ java.lang.Class.class } )).fpcDeepCopy( pm ) ;
    ObnoRix.Base.SwsStatusCode69Unit result = pm.invoke( ) ;
    return result ;
  }
}
