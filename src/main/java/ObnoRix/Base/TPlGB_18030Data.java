/*
 * Declares a GB 18030 charset that relies on TPlTableCharset for conversion. Its three
 * constructors forward their arguments to the matching base constructors, and it adds no
 * conversion code or tables of its own. The create overloads choose a factory through a
 * procedure-variable wrapper bound to a class and the name create__fpcvirtualclassmethod__. The
 * nested wrapper types cast the wrapped call's result back to TPlGB_18030Data.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGB_18030Data extends TPlTableCharset 
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static boolean allowSerializationData(Class cls)
	{
		return TPlTableCharset.allowSerializationData(cls);
	}
	
	/**
	 * Unlike TPlGB_18030Code, both serialization checks defer entirely to TPlTableCharset.
	 */
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
	}
	    
	public TPlGB_18030Data()
	{
		
		super();
	};

	/**
	 * The wrapper is built from cls, so which create__fpcvirtualclassmethod__ runs follows the
	 * class passed in rather than this declaration. The boolean and int overloads differ only in
	 * the wrapper type and the extra parameter type.
	 */
	public static TPlGB_18030Data create(Class cls)
	{    	
	  __fpc_virtualclassmethod_pv_t11 method = new __fpc_virtualclassmethod_pv_t11();
	  new __fpc_virtualclassmethod_pv_t11(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
	  return method.invoke();
	}
	
	public static TPlGB_18030Data create__fpcvirtualclassmethod__(Class $class)
	{
		return new TPlGB_18030Data();
	}
	
	public TPlGB_18030Data(boolean isFallback)
	{
		
		super(isFallback);
	};
	public static TPlGB_18030Data create(Class cls, boolean isFallback)
	{    	
	  __fpc_virtualclassmethod_pv_t31 method = new __fpc_virtualclassmethod_pv_t31();
	  new __fpc_virtualclassmethod_pv_t31(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(method);
	  return method.invoke(isFallback);
	}
	
	public static TPlGB_18030Data create__fpcvirtualclassmethod__(Class $class, boolean isFallback)
	{
		return new TPlGB_18030Data(isFallback);
	}
	
	public TPlGB_18030Data(int defaultConv)
	{
		
		super(defaultConv);
	};
	public static TPlGB_18030Data create(Class cls, int defaultConv)
	{    	
	  __fpc_virtualclassmethod_pv_t21 method = new __fpc_virtualclassmethod_pv_t21();
	  new __fpc_virtualclassmethod_pv_t21(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(method);
	  return method.invoke(defaultConv);
	}
	
	public static TPlGB_18030Data create__fpcvirtualclassmethod__(Class $class, int defaultConv)
	{
		return new TPlGB_18030Data(defaultConv);
	}
	
	
	/**
	 * This wrapper takes no arguments; invoke passes an empty array and casts the result.
	 */
	static public final class __fpc_virtualclassmethod_pv_t11 extends FpcBaseProcVarType
 	{
 	  public final TPlGB_18030Data invoke()
 	  {    	
 	    return (TPlGB_18030Data) invokeObjectFunc(new Object[]{});
 	  }
 	  
 	  public __fpc_virtualclassmethod_pv_t11(Object obj, java.lang.String clsName, Class[] cls)
 	  {	super(obj, clsName, cls); }
 	  public __fpc_virtualclassmethod_pv_t11(TMethod method)
 	  {	super(method); }
 	  public __fpc_virtualclassmethod_pv_t11()
 	  {	super(); }
 	}
	  
	
	/**
	 * This wrapper boxes the int defaultConv into the argument array before the call.
	 */
	static public final class __fpc_virtualclassmethod_pv_t21 extends FpcBaseProcVarType
 	{
 	  public final TPlGB_18030Data invoke(int param1)
 	  {    	
 	    return (TPlGB_18030Data) invokeObjectFunc(new Object[]{param1});
 	  }
 	  
 	  public __fpc_virtualclassmethod_pv_t21(Object obj, java.lang.String clsName, Class[] cls)
 	  {	super(obj, clsName, cls); }
 	  public __fpc_virtualclassmethod_pv_t21(TMethod method)
 	  {	super(method); }
 	  public __fpc_virtualclassmethod_pv_t21()
 	  {	super(); }
 	}
	  
	
	/**
	 * This wrapper boxes the boolean isFallback into the argument array before the call.
	 */
	static public final class __fpc_virtualclassmethod_pv_t31 extends FpcBaseProcVarType
 	{
 	  public final TPlGB_18030Data invoke(boolean param1)
 	  {    	
 	    return (TPlGB_18030Data) invokeObjectFunc(new Object[]{param1});
 	  }
 	  
 	  public __fpc_virtualclassmethod_pv_t31(Object obj, java.lang.String clsName, Class[] cls)
 	  {	super(obj, clsName, cls); }
 	  public __fpc_virtualclassmethod_pv_t31(TMethod method)
 	  {	super(method); }
 	  public __fpc_virtualclassmethod_pv_t31()
 	  {	super(); }
 	}
	  
	/**
	 * Has no body, so the static initializer adds no setup.
	 */
	static public void fpc_init_typed_consts_helper() { 
	}
		
}
