package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** Unicode decomposition data of one code point: composable flag, combining class, type and value. */
public final class TDecompositionProperty extends FpcBaseRecordType {
	public short is_comp;
	public short combining_class;
	public short decomp_type;
	public String decomp_value = "";

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dest) {
		TDecompositionProperty d = (TDecompositionProperty) dest;
		d.is_comp = is_comp;
		d.combining_class = combining_class;
		d.decomp_type = decomp_type;
		d.decomp_value = decomp_value;
	}
}
