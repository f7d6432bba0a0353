package ObnoRix.Base;

public class MtGetMatchesVars {
	public gives mt;
}
