/*
 * Describes the 7-bit US-ASCII charset as a TPlTableCharset. It supplies its alias list, category
 * and description text, and returns a shared table from getAdditionalFromUCS after filling it when
 * its length is 0. Callers build instances through three static create overloads that each take a
 * Class. Each overload wraps the matching create__fpcvirtualclassmethod__ of that Class in a
 * proc-var object, copies it into a fresh holder and invokes it, so the object built is whatever
 * that static method returns. The no-argument, block-size and common-pool forms each pair with one
 * constructor and one nested proc-var type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlASCII extends TPlTableCharset
{
  public static boolean allowSerializationData(java.lang.Class AClass)
  {
    // Adds nothing of its own; the answer is the table-charset base's answer for AClass.
    return TPlTableCharset.allowSerializationData(AClass);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class AClass)
  {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(AClass);
  }
  
  // Virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
  public static TPlASCII create(java.lang.Class AClass)
  {
    // This holder starts empty and is filled by fpcDeepCopy on the next line; invoke is then
    // called on the holder, not on the temporary.
    final ClassCreateNoArg proc = new ClassCreateNoArg();
    // The parameter-type array must match the static method's signature exactly, here a single
    // Class, or the name-and-types pair names a different method.
    new ClassCreateNoArg(AClass,"create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }
  
  public static TPlASCII create__fpcvirtualclassmethod__(java.lang.Class AClass)
  {
    return new TPlASCII();
  }
  
  public static final class ClassCreateNoArg extends FpcBaseProcVarType
  {
    public ClassCreateNoArg(final java.lang.Object target, final java.lang.String name, java.lang.Class[] aArgsTypes)
    {
      super(target, name, aArgsTypes);
    }
    
    public ClassCreateNoArg(final TMethod method)
    {
      super(method);
    }
    
    public ClassCreateNoArg()
    {
       super();
    }
    
    public final TPlASCII invoke()
    {
      return (TPlASCII)invokeObjectFunc(new Object[]{});
    }
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }

  // Lazily initializes the shared additional-from-UCS table on first use
  @Override
  public  byte[] getAdditionalFromUCS()
  {
    int constLen;
    // A length of 0 is what triggers the fill below; when the length is not 0, the call goes
    // straight to the return.
    constLen = SBUtils.constLength(SBChSConvBase.ASCIIAdditionalFromUCS);
    if(constLen == 0)
    {
      // Writes into the shared static constant, so the result is seen by every instance, not only
      // this one.
      TByteArrayConst.assign(SBUtils.bytesOfString("")).fpcDeepCopy(SBChSConvBase.ASCIIAdditionalFromUCS);
    }
    return TByteArrayConst.assign(SBChSConvBase.ASCIIAdditionalFromUCS);
  }
  
  @Override
  public  java.lang.String getAliases()
  {
    // A single comma-separated string with no spaces; the names keep their mixed case as written.
    return "us-ascii,ansi_x3.4-1968,ANSI_X3.4-1986,ISO_646.irv:1991,ASCII,ISO646-US,us,IBM367,cp367,csASCII,iso-ir-6,20127";
  }
  
  @Override
  public  java.lang.String getCategory()
  {
    return "United States";
  }
  
  @Override
  public  java.lang.String getDescription()
  {
    return "US-ASCII (7 bit)";
  }
  
  public TPlASCII()
  {
    super();
  }
  
  public TPlASCII(int BlockSize)
  {
    // BlockSize goes unchanged to the table-charset base constructor.
    super(BlockSize);
  }
  
  public TPlASCII(boolean UseCommonPool)
  {
    super(UseCommonPool);
  }
  
  static {
    fpc_init_typed_consts_helper();
  }

  public static final class ClassCreateIntArg extends FpcBaseProcVarType
  {
    public ClassCreateIntArg(final java.lang.Object target, final java.lang.String name, java.lang.Class[] aArgsTypes)
    {
      super(target, name, aArgsTypes);
    }
    
    public ClassCreateIntArg(final TMethod method)
    {
      super(method);
    }
    
    public ClassCreateIntArg()
    {
       super();
    }
    
    public final TPlASCII invoke(int BlockSize)
    {
      // The int is boxed into the one-element argument array that invokeObjectFunc receives.
      return (TPlASCII)invokeObjectFunc(new Object[]{BlockSize});
    }
  }
  
  public static TPlASCII create(java.lang.Class AClass, int BlockSize)
  {
    final ClassCreateIntArg proc = new ClassCreateIntArg();
    // The types array lists Class then int, matching the block-size static factory below.
    new ClassCreateIntArg(AClass,"create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(BlockSize);
  }
  
  public static TPlASCII create__fpcvirtualclassmethod__(java.lang.Class AClass, int BlockSize)
  {
    return new TPlASCII(BlockSize);
  }
  
  public static final class ClassCreateBoolArg extends FpcBaseProcVarType
  {
    public ClassCreateBoolArg(final java.lang.Object target, final java.lang.String name, java.lang.Class[] aArgsTypes)
    {
      super(target, name, aArgsTypes);
    }
    
    public ClassCreateBoolArg(final TMethod method)
    {
      super(method);
    }
    
    public ClassCreateBoolArg()
    {
       super();
    }
    
    public final TPlASCII invoke(boolean UseCommonPool)
    {
      return (TPlASCII)invokeObjectFunc(new Object[]{UseCommonPool});
    }
  }
  
  public static TPlASCII create(java.lang.Class AClass, boolean UseCommonPool)
  {
    final ClassCreateBoolArg proc = new ClassCreateBoolArg();
    // The types array lists Class then boolean; a mismatch with the overload at the end of the
    // file would name a different method.
    new ClassCreateBoolArg(AClass,"create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(UseCommonPool);
  }
  
  public static TPlASCII create__fpcvirtualclassmethod__(java.lang.Class AClass, boolean UseCommonPool)
  {
    return new TPlASCII(UseCommonPool);
  }
}
