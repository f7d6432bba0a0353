package ObnoRix.Base;

public class NestedVars {
	public int Rdn;
}
