/*
 * Expression node that stores no value of its own: getValue and setValue pass the node's object
 * name, name and parameters to the inherited FEvaluator. Every read and write of the variable
 * therefore goes through the evaluator.
 */
package ObnoRix.Base;

public class TElVariableExpNode extends TElParametrizedExpNode {
	public TElVariableExpNode(TElCustomExpressionEvaluator  evaluator, int nodeType, int position) {
		super(evaluator, nodeType, position);
	}
	
	public TElVariableExpNode(TElCustomExpressionEvaluator  evaluator, int nodeType, int position, String name) {
		super(evaluator, nodeType, position, name);
	}
	
	public TElVariableExpNode() {
	}
	
	public Object getValue() throws ClassNotFoundException {
		return FEvaluator.getVariableValue(getObjectName(), getName(), getParameters());
	}
	
	public void setValue(Object value) throws ClassNotFoundException {
		FEvaluator.setVariableValue(getObjectName(), getName(), getParameters(), value);
	}
}
