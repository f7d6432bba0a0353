/*
 * Represents an expression node for a named call with a list of argument nodes. The name may be
 * qualified as object.name. The node owns its parameter nodes and frees them in Destroy.
 * getParameters evaluates each child node in order and returns the values as an array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElParametrizedExpNode extends TElCustomExpNode 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }

  
  
  protected String FName;
  protected String FObjectName;
  protected ArrayList /* of TElCustomExpNode */  FParameters;
  
  
  public TElParametrizedExpNode(TElCustomExpressionEvaluator Eval, int OpCode, int Sign) {
    super(Eval, OpCode, Sign);
    
  }
    
  public void Destroy()   
   {
    int I = FParameters.getCount() - 1;
    if (I >= 0)
    {
      int J = -1;
      do {
        J++;
        TElCustomExpNode node = (TElCustomExpNode)FParameters.getItem(J);
        node.Free();
      } while (I > J);
    }
    
	Object[] tmpobj = new Object[] {FParameters};
	SBUtils.freeAndNil(tmpobj);
	FParameters = (ArrayList) tmpobj[0];
    super.Destroy();
  }
  
  public final void addParameter(TElCustomExpNode Node) 
  {
    FParameters.add_2(Node);
  }
  
  public String getName()  
  {
    return FName;
  }
  
  public String getObjectName()  
  {
    return FObjectName;
  }
  
  /**
   * Builds an array as long as the parameter list and fills slot J with the value of parameter J.
   * Each call re-evaluates every child; an empty list yields a zero-length array.
   */
  public final Object [] /* of JObject */  getParameters() throws ClassNotFoundException
   {
    Object[] result = (Object[]) system.fpc_setlength_dynarr_generic(new Object[0], new Object[FParameters.getCount()], false, true);
    int I = FParameters.getCount() - 1;
    if (I >= 0)
    {
      int J = -1;
      do {
        J++;
        result[J] = ((TElCustomExpNode)FParameters.getItem(J)).getValue();
      } while (I > J);
    }
    
    return result;
  }
  
  public TElParametrizedExpNode(TElCustomExpressionEvaluator Eval, int OpCode, int Sign, String Name) 
  {
    super(Eval, OpCode, Sign);
    FParameters = new ArrayList();
    // Splits on the last dot, so in a name such as a.b.f only the part after the final dot becomes
    // the name. When no dot is found, or it sits at the start, the object name is empty and the
    // whole Name is kept.
    int i = SBStrUtils.stringLastIndexOf(Name, '.');
    if (i >= 1)
    {
		FObjectName = SBStrUtils.stringSubstring(Name, 1, i-1);
		FName = SBStrUtils.stringSubstring(Name, i + 1, (Name == null ? 0 : Name.length())-i + 1);
    }
    else
	{
		FObjectName = SBStrUtils.EmptyString;
		FName = Name;
	}
  }
  
  public TElParametrizedExpNode()
  {
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
