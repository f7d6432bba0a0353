/*
 * Procedure-variable wrapper for a callback with eight arguments and a boolean result. It can be
 * bound to an object with a method name and parameter types, to a TMethod, or to a Callback
 * implementation, whose method is found by name.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class asn1tCallBackFunc extends FpcBaseProcVarType
{
  public static interface Callback
  {
    boolean asn1tCallBackFuncCallback(byte[] pThis, short tagId, boolean tagType, byte[] tagPtr,
        int tagOffset, int objLen, byte[] publicData, int publicDataLen);
    
  }
  
  public asn1tCallBackFunc(Callback o) throws ClassNotFoundException
  {
    // Class.forName("[B") resolves to byte[].class, which is why this constructor declares
    // ClassNotFoundException. The type list must match the Callback method's signature.
    new FpcBaseProcVarType(o, "asn1tCallBackFuncCallback", new Class[] { Class.forName("[B"),
        Short.TYPE, Boolean.TYPE, Class
            .forName("[B"),
        Integer.TYPE, Integer.TYPE,
        Class.forName("[B"),
        Integer.TYPE })
        .method.fpcDeepCopy(this.method);
    
  }
  
  public asn1tCallBackFunc(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final boolean invoke(byte[] pThis, short tagId, boolean tagType, byte[] tagPtr,
      int tagOffset, int objLen, byte[] publicData, int publicDataLen)
  {
    // Primitive arguments are boxed for the reflective call, and the result must be a non-null
    // Boolean.
    return ((Boolean) this.invokeObjectFunc(new Object[] { pThis, Short.valueOf(tagId),
        Boolean.valueOf(tagType), tagPtr, Integer.valueOf(tagOffset),
        Integer.valueOf(objLen), publicData, Integer.valueOf(publicDataLen) })).booleanValue();
    
  }
  
  public asn1tCallBackFunc(TMethod x)
  {
    super(x);
  }
  
  public asn1tCallBackFunc()
  {}
}
