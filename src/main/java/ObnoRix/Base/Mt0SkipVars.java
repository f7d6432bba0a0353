package ObnoRix.Base;

public class Mt0SkipVars {
	public int mt;
	public int num;
}
