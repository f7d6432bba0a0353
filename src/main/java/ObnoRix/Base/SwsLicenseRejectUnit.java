/*
 * Processing unit whose process step fails with EElLicenseError on every call, whatever list it
 * gets, so a pipeline that reaches it stops and tells the user the key does not fit this version.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwsLicenseRejectUnit extends TElSwSBaseProcessingUnit {
  public SwsLicenseRejectUnit() {
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public int process(ArrayList  list) {
    // The list is never read or changed, and no status code is ever returned, so callers see only
    // the exception.
    throw new EElLicenseError( ("The provided license key cannot be used with current version of the product. Please contact support to get a new key.") ) ;
  }

  public static final class ClassMethodProcVar extends FpcBaseProcVarType {
    public  ClassMethodProcVar( java.lang.Object methodclass , java.lang.String methodname , java.lang.Class[] paramtypes ) {
      super( methodclass , methodname , paramtypes ) ;
    }
    public final ObnoRix.Base.SwsLicenseRejectUnit invoke( ) {
      return (ObnoRix.Base.SwsLicenseRejectUnit)invokeObjectFunc( new java.lang.Object[0] ) ;
    }
    public  ClassMethodProcVar( TMethod m ) {
      super( m ) ;
    }
    public  ClassMethodProcVar( ) {
    }
  }
  public static ObnoRix.Base.SwsLicenseRejectUnit create__fpcvirtualclassmethod__( java.lang.Class cls  ) {
    return new SwsLicenseRejectUnit( ) ;
  }
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static SwsLicenseRejectUnit
    create( java.lang.Class class_cls  ) {
    // create copies a proc var bound to create__fpcvirtualclassmethod__ on class_cls into pm and
    // invokes it, so the class passed in picks the static factory that runs; the one shown ignores
    // its argument and returns a new instance.
    ObnoRix.Base.SwsLicenseRejectUnit.ClassMethodProcVar pm =
      new ObnoRix.Base.SwsLicenseRejectUnit.ClassMethodProcVar( ) ;
    (new ObnoRix.Base.SwsLicenseRejectUnit.ClassMethodProcVar( class_cls
      , "create__fpcvirtualclassmethod__" , new java.lang.Class[]{ java.lang.Class.class } )).fpcDeepCopy( pm ) ;
    ObnoRix.Base.SwsLicenseRejectUnit result = pm.invoke( ) ;
    return result ;
  }
}
