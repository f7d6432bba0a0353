/*
 * Parses and runs one statement that is either `variable = expression;` or a bare function call
 * ended by a terminator. internalPrepare works from a 1-based position, stores the target variable
 * and the expression root, and moves the position past the terminator. execute prepares lazily,
 * evaluates the root and writes the value into the variable when there is one. setText lets a
 * parent collection parse statements one after another from a shared text, keeping only this
 * statement's slice as FExpression. Variable and function lookups go to the parent when one is
 * set, and otherwise to the inherited evaluator.
 */
package ObnoRix.Base;

public class TElCustomExpressionAssigner  
   extends TElExpressionEvaluator  
{
 
 /**
  * Null for standalone use and set by setText.
  */
 TElCustomExpressionAssigners FParent;
 TElVariableExpNode FVariable;
 
 static 
 {
  fpc_init_typed_consts_helper();
 }
 
 public static void fpc_init_typed_consts_helper()
 {
 }
 
 @Override
 public void prepare()
 {
  int[] iPos = new int[1];
  // Positions are 1-based, as the charAt(iPos[0] - 1) access in internalPrepare shows.
  iPos[0] = 1;
  internalPrepare(iPos);
 }
 
 public final void execute()
  throws java.lang.ClassNotFoundException
 {
  Object o;
  // Parsing happens only while no root exists; setExpression clears the root so new text is parsed
  // again.
  if (FRoot == null)
   prepare();
  
  if (FRoot != null)
  {
   o = FRoot.getValue();
   // A function-call statement has no variable, so its value is computed and then discarded.
   if (FVariable != null)
    FVariable.setValue(o);
  }
 }
 
 @Override
 public void setExpression(String value)
 {
  FExpression = value;
  // Clearing both fields forces a fresh parse on the next execute.
  FRoot = null;
  FVariable = null;
 }
 
 public void setText(TElCustomExpressionAssigners parent, String text, int[] textBegPos)
 {
  // The start position is saved so the statement's own slice can be cut out after parsing moves
  // the shared position.
  int iPos = textBegPos[0];
  FParent = parent;
  FExpression = text;
  int[] iPos2 = new int[1];
  iPos2[0] = iPos;
  internalPrepare(iPos2);
  textBegPos[0] = iPos2[0];
  // If parsing started at 1 and finished at 5, the slice is 4 characters long, ending just past
  // the terminator.
  FExpression = SBStrUtils.stringSubstring(text,iPos,textBegPos[0] - iPos);
 }
 
 public final void internalPrepare(int[] iPos)
 {
  int iBegPos;
  TElCustomExpNode node;
  skipSpace(FExpression, iPos);
  iBegPos = iPos[0];
  int[] posPtr = new int[1];
  posPtr[0] = iPos[0];
  // The node type returned here decides whether this is an assignment, a function call or an
  // error.
  node = extractNamedNode(FExpression, posPtr);
  iPos[0] = posPtr[0];
  if (node != null)
  {
   if (node instanceof TElVariableExpNode)
   {
    FVariable = (TElVariableExpNode)node;
    skipSpace(FExpression, iPos);
    // The position is bounds-checked before charAt, so a statement ending right after the variable
    // reports an error instead of reading past the end; 61 is '='.
    if (iPos[0] <= FExpression.length() && FExpression.charAt(iPos[0] - 1) == (char)61)
     iPos[0]++;
    else
    {
     String found = extractLiteralOrOperation(FExpression,iPos);
     throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Assignment", found, iPos[0]);
    }
    
    skipSpace(FExpression, iPos);
    iBegPos = iPos[0];
    posPtr[0] = iPos[0];
    // Parsing of the right-hand side stops at a space or ';'.
    node = parse(FExpression, posPtr, " ;", (byte)'d');
    iPos[0] = posPtr[0];
    FRoot = node;
    if (FRoot == null)
    {
     // the error text is taken from where the expression was expected to start
     int[] errPos = new int[1];
     errPos[0] = iBegPos;
     String found = extractLiteralOrOperation(FExpression,errPos);
     throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Expression", found, errPos[0]);
    }
    
   }
   else if (node instanceof TElFunctionExpNode)
   {
    // A function call is run for its effect and has no assignment target.
    FVariable = null;
    FRoot = node;
   }
   else
   {
    // Any other node kind is rejected, and the error text is taken from the start of the
    // statement.
    int[] errPos = new int[1];
    errPos[0] = iBegPos;
    String found = extractLiteralOrOperation(FExpression,errPos);
    throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Variable or function", found, errPos[0]);
   }
   
   skipSpace(FExpression, iPos);
   // The statement must end at a terminator; the position moves past it so the next statement
   // starts after it.
   if (eol(FExpression, iPos[0], " ;"))
    iPos[0]++;
   else
   {
    String found = extractLiteralOrOperation(FExpression,iPos);
    throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Semicolon", found, iPos[0]);
   }
   
  }
  else
  {
   int[] errPos = new int[1];
   errPos[0] = iBegPos;
   String found = extractLiteralOrOperation(FExpression,errPos);
   throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Variable or function", found, errPos[0]);
  }
 }
 
 @Override
 public void setVariableValue(String variableName, String propertyName, Object[] indices, Object value)
 {
  // With a parent, all variables live in the parent, so statements parsed from the same text share
  // them.
  if (FParent == null)
   super.setVariableValue(variableName, propertyName, indices, value);
  else
   FParent.setVariableValue(variableName, propertyName, indices, value);
  
 }
 
 @Override
 public Object getVariableValue(String variableName, String propertyName, Object[] indices)
 {
  Object result;
  if (FParent == null)
   result = super.getVariableValue(variableName, propertyName, indices);
  else
   result = FParent.getVariableValue(variableName, propertyName, indices);
  
  return result;
 }
 
 @Override
 public Object getFunctionResult(String functionName, String parameters, Object[] values)
  throws java.lang.ClassNotFoundException
 {
  Object result;
  if (FParent == null)
   result = super.getFunctionResult(functionName, parameters, values);
  else
   result = FParent.getFunctionResult(functionName, parameters, values);
  
  return result;
 }
 
 
 public TElCustomExpressionAssigner()
 {
  super();
 }
 
}
