package ObnoRix.Base;

public class ASN1TagHelper {
	public static TElASN1SimpleTag setTagIdAndAddField(TElASN1ConstrainedTag p0, byte p1, boolean p2) {
		throw new UnsupportedOperationException("ASN1TagHelper.setTagIdAndAddField");
	}
}
