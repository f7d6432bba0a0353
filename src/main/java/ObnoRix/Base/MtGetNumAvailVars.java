package ObnoRix.Base;

public class MtGetNumAvailVars {
	public gives mt;
}
