package ObnoRix.Base;

public class ASN1TagBuilder {
	public static TElASN1SimpleTag addConstrainedField(TElASN1ConstrainedTag p0, byte p1, boolean p2) {
		throw new UnsupportedOperationException("ASN1TagBuilder.addConstrainedField");
	}
}
