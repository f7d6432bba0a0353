/*
 * Base node of an expression tree that records where its text begins and ends inside the owning
 * evaluator's expression string. getValue returns null unless a subclass overrides it.
 */
package ObnoRix.Base;

public class TElCustomExpNode  extends TSBBaseObject 
{
 protected int FBegPos;
 protected int FEndPos;
 protected TElCustomExpressionEvaluator FEvaluator;
 
 static 
 {
  fpc_init_typed_consts_helper();
 }
 
 public TElCustomExpNode(TElCustomExpressionEvaluator owner, int begPos, int endPos)
 {
  super();
  FEvaluator = owner;
  FBegPos = begPos;
  FEndPos = endPos;
 }
 
 public TElCustomExpNode()
 {
  // Leaves FEvaluator null and both positions at 0.
  super();
 }
 
 public static void fpc_init_typed_consts_helper()
 {
 }
 
 public int getBegPos()
 {
  return FBegPos;
 }
 
 public int getEndPos()
 {
  return FEndPos;
 }
 
 public Object getValue()
  throws java.lang.ClassNotFoundException
 {
  return null;
 }
 
 public void setBegPos(int v)
 {
  FBegPos = v;
 }
 
 public void setEndPos(int v)
 {
  FEndPos = v;
 }
 
 public final String getExpression()
 {
  String result;
  // The length is FEndPos - FBegPos, so the end is exclusive: begPos 3 and endPos 7 give 4
  // characters.
  result = SBStrUtils.stringSubstring(FEvaluator.FExpression,FBegPos,FEndPos - FBegPos);
  return result;
 }
 
 
}
