/*
 * Base processing unit with a class-level create that dispatches on the class passed in. create
 * builds a procedure-variable wrapper for a method named create__fpcvirtualclassmethod__ on that
 * class and returns the invocation's result cast to this type. The base process does nothing and
 * returns 0.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElSwSBaseProcessingUnit extends TObject
{
    // dispatches to the class-specific create__fpcvirtualclassmethod__ implementation
    public static TElSwSBaseProcessingUnit create(Class<? extends TElSwSBaseProcessingUnit> id)
    {
        __fpc_virtualclassmethod_pv_t1452 method;
        method = new __fpc_virtualclassmethod_pv_t1452(id, "create__fpcvirtualclassmethod__", new Class[] {Class.class}); 
        return method.invoke();        
    }
     
    /**
     * This version ignores id and always builds a base instance.
     */
    public static TElSwSBaseProcessingUnit create__fpcvirtualclassmethod__(Class<? extends TElSwSBaseProcessingUnit> id)
    {
        return new TElSwSBaseProcessingUnit();
    }
     
    public int process(ArrayList elements)
    {
         return 0;
    }
 

    static 
    {
	 fpc_init_typed_consts_helper();
    }


    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over the runtime procedure variable; invoke calls with no arguments and casts
     * the result to the unit type.
     */
    public static final class __fpc_virtualclassmethod_pv_t1452 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1452(TMethod proc)
        {
            super(proc);
        }
        
        public __fpc_virtualclassmethod_pv_t1452()
        {
        }
        
        public __fpc_virtualclassmethod_pv_t1452(Object aobj, String method, Class[] types)
        {
            super(aobj, method, types);
        }
        
        public final TElSwSBaseProcessingUnit invoke()
        {
            return (TElSwSBaseProcessingUnit)invokeObjectFunc(new Object[0]);            
        }
        
    }
}
