package ObnoRix.Base;

public class DigestState {
	public int HashFunctions;
}
