package ObnoRix.Base;

public class SBJavaCertStorage {
	public static int SReadOnly;
}
