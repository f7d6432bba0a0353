package ObnoRix.Base;

public class FallbackVars {
	public int bhtab;
}
