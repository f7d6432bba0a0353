package ObnoRix.Base;

public class TDecompositionProperty {
	public short combining_class;
	public int decomp_type;
	public String decomp_value;
	public int is_comp;

	public static void fpcDeepCopy(TDecompositionProperty p0) {
		throw new UnsupportedOperationException("TDecompositionProperty.fpcDeepCopy");
	}
}
