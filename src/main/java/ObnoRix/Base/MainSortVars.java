package ObnoRix.Base;

public class MainSortVars {
	public int ftab;
}
