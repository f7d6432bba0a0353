/*
 * Adds no state or behavior to TPlTableCharset: constructors forward their argument to the base,
 * and allowSerializationData defers to the base's static methods. Each create overload binds a
 * Creator holder by name to the create__fpcvirtualclassmethod__ variant with the matching
 * Class-first parameter list, copies that binding into a blank holder and invokes the copy. Those
 * variants ignore the Class and call the matching constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_3 extends TPlTableCharset
{
    static
    {
        // Runs once when the class is initialized; the helper it calls has an empty body, so
        // loading the class does no extra setup here.
        fpc_init_typed_consts_helper();
    }
    
    public TPlCNS_11643_3(int Adummy)
    {
        super(Adummy);
    }
    
    /**
     * Static, so this hides the base method rather than overriding it; the class argument is
     * passed through untouched, so the answer is the base's for that class.
     */
    public static boolean allowSerializationData(Class __fpcselfclass__)
    {
        return TPlTableCharset.allowSerializationData(__fpcselfclass__);
    }
    
    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class __fpcselfclass__)
    {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(__fpcselfclass__);
    }
    
    // Virtual class constructor: resolves create__fpcvirtualclassmethod__ on the given class by name
    public static TPlCNS_11643_3 create(Class __fpcselfclass__)
    {
        // Blank holder that receives a deep copy of the holder bound on the next line, and only
        // the copy is invoked. The name string and the Class-first type list must agree with a
        // create__fpcvirtualclassmethod__ signature, as the one below does.
        TPlCNS_11643_3.CreatorNoArg fpcFunctionRes = new TPlCNS_11643_3.CreatorNoArg();
        new TPlCNS_11643_3.CreatorNoArg(__fpcselfclass__, "create__fpcvirtualclassmethod__", new Class [] { Class.class } ).fpcDeepCopy(fpcFunctionRes);
        // The argument array is empty even though the type list names Class; the class was handed
        // to the holder as its Aself value instead.
        return fpcFunctionRes.invoke();
    }
    
    /**
     * Ignores __fpcselfclass__ and always returns a new TPlCNS_11643_3 from the no-argument
     * constructor.
     */
    public static TPlCNS_11643_3 create__fpcvirtualclassmethod__(Class __fpcselfclass__)
    {
        return new TPlCNS_11643_3();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    public TPlCNS_11643_3(boolean Adummy)
    {
        super(Adummy);
    }
    
    // Virtual class constructor: resolves create__fpcvirtualclassmethod__ on the given class by name
    public static TPlCNS_11643_3 create(Class __fpcselfclass__, int AId)
    {
        TPlCNS_11643_3.CreatorInt fpcFunctionRes = new TPlCNS_11643_3.CreatorInt();
        // Same steps as the no-argument create, with int.class added so the (Class, int) variant
        // is named. Only AId goes to invoke, so create(TPlCNS_11643_3.class, 5) ends in new
        // TPlCNS_11643_3(5), which reaches the int constructor whose parameter is named Adummy.
        new TPlCNS_11643_3.CreatorInt(__fpcselfclass__, "create__fpcvirtualclassmethod__", new Class [] { Class.class, int.class } ).fpcDeepCopy(fpcFunctionRes);
        return fpcFunctionRes.invoke(AId);
    }
    
    public static TPlCNS_11643_3 create__fpcvirtualclassmethod__(Class __fpcselfclass__, int AId)
    {
        return new TPlCNS_11643_3(AId);
    }
    
    // Virtual class constructor: resolves create__fpcvirtualclassmethod__ on the given class by name
    public static TPlCNS_11643_3 create(Class __fpcselfclass__, boolean ABigEndian)
    {
        TPlCNS_11643_3.CreatorBoolean fpcFunctionRes = new TPlCNS_11643_3.CreatorBoolean();
        new TPlCNS_11643_3.CreatorBoolean(__fpcselfclass__, "create__fpcvirtualclassmethod__", new Class [] { Class.class, boolean.class } ).fpcDeepCopy(fpcFunctionRes);
        return fpcFunctionRes.invoke(ABigEndian);
    }
    
    public static TPlCNS_11643_3 create__fpcvirtualclassmethod__(Class __fpcselfclass__, boolean ABigEndian)
    {
        return new TPlCNS_11643_3(ABigEndian);
    }
    
    public TPlCNS_11643_3()
    {
    }
    
    public static final class CreatorNoArg extends org.freepascal.rtl.FpcBaseProcVarType
    {
        
        public CreatorNoArg(Object Aself, String AProcedureName, Class[] AParameterTypeList)
        {
            super(Aself, AProcedureName, AParameterTypeList);
        }
        
        public final TPlCNS_11643_3 invoke()
        {
            // Casts the Object result to TPlCNS_11643_3; a bound method returning another type
            // would make this throw ClassCastException.
            return (TPlCNS_11643_3) invokeObjectFunc(new Object [] { });
        }
        
        public CreatorNoArg(TMethod method)
        {
            super(method);
        }
        
        /**
         * Blank instance that create fills through fpcDeepCopy before invoking.
         */
        public CreatorNoArg()
        {
        }
    }
    
    public static final class CreatorInt extends org.freepascal.rtl.FpcBaseProcVarType
    {
        
        public CreatorInt(Object Aself, String AProcedureName, Class[] AParameterTypeList)
        {
            super(Aself, AProcedureName, AParameterTypeList);
        }
        
        public final TPlCNS_11643_3 invoke(int Aid)
        {
            return (TPlCNS_11643_3) invokeObjectFunc(new Object [] { Aid });
        }
        
        public CreatorInt(TMethod method)
        {
            super(method);
        }
        
        public CreatorInt()
        {
        }
    }
    
    public static final class CreatorBoolean extends org.freepascal.rtl.FpcBaseProcVarType
    {
        
        public CreatorBoolean(Object Aself, String AProcedureName, Class[] AParameterTypeList)
        {
            super(Aself, AProcedureName, AParameterTypeList);
        }
        
        public final TPlCNS_11643_3 invoke(boolean ABigEndian)
        {
            return (TPlCNS_11643_3) invokeObjectFunc(new Object [] { ABigEndian });
        }
        
        public CreatorBoolean(TMethod method)
        {
            super(method);
        }
        
        public CreatorBoolean()
        {
        }
    }
}
