package ObnoRix.Base;

/** Adds a field to an ASN.1 tag after setting the tag's id; the work is MiscUtils.addConstrainedField. */
public final class ASN1TagBuilder {
	public static TElASN1CustomTag addConstrainedField(TElASN1ConstrainedTag tag, byte tagId, boolean explicitTagging) {
		return MiscUtils.addConstrainedField(tag, tagId, explicitTagging);
	}
}
