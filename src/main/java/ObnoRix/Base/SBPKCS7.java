/*
 * Reads and writes the signer entries and content-info wrappers of PKCS #7/CMS messages held as
 * ASN.1 tag trees. processSignerInfo walks a SignerInfo SEQUENCE into a TElPKCS7Signer. It hands
 * the signer identifier to processIssuerAndSerialNumber and the algorithm and attribute fields to
 * SBPKCS7Utils, while appendTagToArchivalEncodedValue gathers the encoding of each accepted field
 * into the signer's archival value. saveSignerInfo and saveIssuerAndSerialNumber build the same
 * structure in the other direction, and the two processContentInfo overloads unwrap an OID plus
 * optional [0] content, one into a caller buffer and one into a content object. Tag encodings are
 * obtained by calling saveToBuffer once with a size of zero to learn the length, resizing, then
 * calling again; parse failures come back as a non-zero code or false, which raisePKCS7Error can
 * turn into an exception.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class SBPKCS7
{
	static final String SB_OID_PKCS7_DATA_STR = "";

	static final String SB_OID_PKCS7_SIGNED_DATA_STR = "";

	static final String SB_OID_PKCS7_ENVELOPED_DATA_STR = "";

	static final String SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA_STR = "";

	static final String SB_OID_PKCS7_DIGESTED_DATA_STR = "";

	static final String SB_OID_PKCS7_ENCRYPTED_DATA_STR = "";

	static final String SB_OID_PKCS7_AUTHENTICATED_DATA_STR = "";

	static final String SB_OID_PKCS7_COMPRESSED_DATA_STR = "";

	static final String SB_OID_PKCS7_COMPRESSION_ZLIB_STR = "";

	static final String SB_OID_PKCS7_AUTH_ENVELOPED_DATA_STR = "";

	static final String SB_OID_PKCS7_TIMESTAMPED_DATA_STR = "";

	static final String sPKCS7Error = "";

	/**
	 * Each OID constant starts as an empty TByteArrayConst and receives its bytes in the static
	 * initializer below, so nothing should read these before class initialization has finished.
	 */
	public static TByteArrayConst SB_OID_PKCS7_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_SIGNED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_ENVELOPED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_DIGESTED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_ENCRYPTED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_AUTHENTICATED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_COMPRESSED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_AUTH_ENVELOPED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_TIMESTAMPED_DATA =
		new TByteArrayConst();

	public static TByteArrayConst SB_OID_PKCS7_COMPRESSION_ZLIB =
		new TByteArrayConst();

	static 
	{
		// The nested assignNext calls are evaluated innermost first: the innermost starts from a
		// constant built from a literal byte string, each enclosing call names the next field in
		// declaration order from SB_OID_PKCS7_DATA to SB_OID_PKCS7_TIMESTAMPED_DATA, and the
		// outermost result is deep-copied into SB_OID_PKCS7_COMPRESSION_ZLIB. Reordering the
		// nesting changes which field each step is paired with.
		ByteArrayConstChain.assignNext
		(
			ByteArrayConstChain.assignNext
			(
				ByteArrayConstChain.assignNext
				(
					ByteArrayConstChain.assignNext
					(
						ByteArrayConstChain.assignNext
						(
							ByteArrayConstChain.assignNext
							(
								ByteArrayConstChain.assignNext
								(
									ByteArrayConstChain.assignNext
									(
										ByteArrayConstChain.assignNext
										(
											ByteArrayConstChain.assignNext
											(
												TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))),
												SB_OID_PKCS7_DATA,
												"",
												(short)0
											),
											SB_OID_PKCS7_SIGNED_DATA,
											"",
											(short)0
										),
										SB_OID_PKCS7_ENVELOPED_DATA,
										"",
										(short)0
									),
									SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA,
									"",
									(short)0
								),
								SB_OID_PKCS7_DIGESTED_DATA,
								"",
								(short)0
							),
							SB_OID_PKCS7_ENCRYPTED_DATA,
							"",
							(short)0
						),
						SB_OID_PKCS7_AUTHENTICATED_DATA,
						"",
						(short)0
					),
					SB_OID_PKCS7_COMPRESSED_DATA,
					"",
					(short)0
				),
				SB_OID_PKCS7_AUTH_ENVELOPED_DATA,
				"",
				(short)0
			),
			SB_OID_PKCS7_TIMESTAMPED_DATA,
			"",
			(short)0
		).fpcDeepCopy
		(
			SB_OID_PKCS7_COMPRESSION_ZLIB
		);
	}

	/**
	 * Appends two encodings to the signer's archival value, first an OBJECT IDENTIFIER (tag 6)
	 * whose content is name, then a SET (tag 49) whose content is a copy of buf. One simple tag is
	 * reused for both and freed in the finally block even if encoding throws; state.Sz is left
	 * holding the SET encoding length.
	 */
	public static final void appendAttributeToArchivalEncodedValue(SignerProcessingState state, byte[] name, byte[] buf)
	{
		byte[] t = new byte[0];
		TElASN1SimpleTag tag;

		tag = TElASN1SimpleTag.createInstance();
		try
		{
			tag.setContent(name);
			tag.setTagId((byte)6);
			// Zero size makes the first saveToBuffer a pure size query, as in
			// appendTagToArchivalEncodedValue.
			state.Sz = (int)0;
{byte[][] ref1Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref1Ref,0); ref1Ref[0] = t; int[] ref2Ref = new int[]{state.Sz};
			tag.saveToBuffer(ref1Ref, ref2Ref);
			t = ref1Ref[0]; state.Sz = ref2Ref[0];};
			// Grows t to the reported length before the writing pass; the second setLength trims t
			// to the bytes actually written, so no stale tail from an earlier, longer encoding is
			// appended.
			t = (byte[])system.fpc_setlength_dynarr_generic(t, new byte[state.Sz], false, true);
{byte[][] ref3Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref3Ref,0); ref3Ref[0] = t; int[] ref4Ref = new int[]{state.Sz};
			tag.saveToBuffer(ref3Ref, ref4Ref);
			t = ref3Ref[0]; state.Sz = ref4Ref[0];};
			t = (byte[])system.fpc_setlength_dynarr_generic(t, new byte[state.Sz], false, true);
			// The OID bytes go in before the SET bytes, so the archival value holds them in that
			// order.
			state.SignerInfo.FArchivalEncodedValue = SBUtils.sbConcatArrays(state.SignerInfo.FArchivalEncodedValue, t);
			// buf is cloned while name is used as is, so later changes to the caller's buf do not
			// reach the tag.
			tag.setContent(SBUtils.cloneArray(buf));
			tag.setTagId((byte)49);
			// Sz still holds the OID encoding length here; it is reset so the next call is again a
			// size query.
			state.Sz = (int)0;
{byte[][] ref5Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref5Ref,0); ref5Ref[0] = t; int[] ref6Ref = new int[]{state.Sz};
			tag.saveToBuffer(ref5Ref, ref6Ref);
			t = ref5Ref[0]; state.Sz = ref6Ref[0];};
			t = (byte[])system.fpc_setlength_dynarr_generic(t, new byte[state.Sz], false, true);
{byte[][] ref7Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref7Ref,0); ref7Ref[0] = t; int[] ref8Ref = new int[]{state.Sz};
			tag.saveToBuffer(ref7Ref, ref8Ref);
			t = ref7Ref[0]; state.Sz = ref8Ref[0];};
			t = (byte[])system.fpc_setlength_dynarr_generic(t, new byte[state.Sz], false, true);
			state.SignerInfo.FArchivalEncodedValue = SBUtils.sbConcatArrays(state.SignerInfo.FArchivalEncodedValue, t);
		}
		finally
		{
			{TElASN1SimpleTag ref9Ref = tag; SBUtils.freeAndNil(new Object[] {ref9Ref}); tag = ref9Ref;};
		}
	}

	/**
	 * state.Buf is scratch space shared with processSignerInfo and is overwritten by every call,
	 * so its contents are only meaningful until the next append.
	 */
	public static final void appendTagToArchivalEncodedValue(SignerProcessingState state, TElASN1CustomTag tag)
	{
		// the first call reports the required size, the second one writes the encoding
		state.Sz = (int)0;
{byte[][] ref1Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref1Ref,0); ref1Ref[0] = state.Buf; int[] ref2Ref = new int[]{state.Sz};
		tag.saveToBuffer(ref1Ref, ref2Ref);
		state.Buf = ref1Ref[0]; state.Sz = ref2Ref[0];};
		// Sizes Buf to the length reported by the first pass; the second setLength trims it to the
		// length actually written.
		state.Buf = (byte[])system.fpc_setlength_dynarr_generic(state.Buf, new byte[state.Sz], false, true);
{byte[][] ref3Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref3Ref,0); ref3Ref[0] = state.Buf; int[] ref4Ref = new int[]{state.Sz};
		tag.saveToBuffer(ref3Ref, ref4Ref);
		state.Buf = ref3Ref[0]; state.Sz = ref4Ref[0];};
		state.Buf = (byte[])system.fpc_setlength_dynarr_generic(state.Buf, new byte[state.Sz], false, true);
		// The archival value grows in call order, so callers must append fields in the order they
		// occur in the SignerInfo.
		state.SignerInfo.FArchivalEncodedValue = SBUtils.sbConcatArrays(state.SignerInfo.FArchivalEncodedValue, state.Buf);
	}

	/**
	 * Empties every signer field that processSignerInfo fills, so a reused signer keeps nothing
	 * from an earlier parse; FWriteNullInDigestEncryptionAlgID and the issuer type are not
	 * touched.
	 */
	public static final void clear(SignerProcessingState state)
	{
		state.SignerInfo.FVersion = (int)0;
		// The issuer name list is emptied in place; processIssuerAndSerialNumber only appends to
		// it, so this clear is what keeps names from piling up.
		state.SignerInfo.FIssuer.getIssuer().clear();
		state.SignerInfo.FIssuer.setSerialNumber(SBUtils.emptyArray());
		state.SignerInfo.FIssuer.setSubjectKeyIdentifier(SBUtils.emptyArray());
		state.SignerInfo.FDigestAlgorithm = SBUtils.emptyArray();
		state.SignerInfo.FDigestAlgorithmParams = SBUtils.emptyArray();
		state.SignerInfo.FAuthenticatedAttributes.setCount((int)0);
		state.SignerInfo.FUnauthenticatedAttributes.setCount((int)0);
		state.SignerInfo.FDigestEncryptionAlgorithm = SBUtils.emptyArray();
		state.SignerInfo.FDigestEncryptionAlgorithmParams = SBUtils.emptyArray();
		state.SignerInfo.FEncryptedDigest = SBUtils.emptyArray();
		state.SignerInfo.FAuthenticatedAttributesPlain = SBUtils.emptyArray();
		state.SignerInfo.FSortedAuthenticatedAttributesPlain = SBUtils.emptyArray();
		state.SignerInfo.FContent = SBUtils.emptyArray();
		state.SignerInfo.FEncodedValue = SBUtils.emptyArray();
		state.SignerInfo.FArchivalEncodedValue = SBUtils.emptyArray();
	}

	private static final void finalizeImplicit()
	{
	}

	/**
	 * Unwraps a ContentInfo into a caller buffer using a size protocol: when the content does not
	 * fit, sz[0] is set to the needed length and false is returned, so the caller can resize and
	 * call again. For example, 20 content bytes with sz[0] = 16 return false with sz[0] = 20; a
	 * second call with a 20-byte buffer copies them and returns true.
	 */
	public static final boolean processContentInfo(TElASN1ConstrainedTag container, byte[][] buf, int[] sz, byte[][] oid)
	{
		boolean result;

		result = false;
		// Requires a SEQUENCE (48) with one or two children whose first child is a primitive
		// OBJECT IDENTIFIER (6); otherwise false is returned and neither oid nor sz is touched.
		if ((!(((container.getTagId() & 0xff) == 48) && (container.getCount() >= 1) && (container.getCount() <= 2) && (!container.getField(0).getIsConstrained()) && ((container.getField(0).getTagId() & 0xff) == 6))))
			return result;
		// The OID is reported before the content is checked, so a later failure still leaves
		// oid[0] set.
		oid[0] = ((TElASN1SimpleTag)container.getField(0)).getContent();
		// With only the OID present there is no content: sz[0] becomes 0, buf is untouched and the
		// call succeeds.
		if (container.getCount() != 2)
		{
			sz[0] = 0;
			result = true;
			return result;
		}
		// The second child must be a constructed [0] (160) with at least one element; anything
		// else gives false.
		if (!(((container.getField(1).getIsConstrained()) && ((container.getField(1).getTagId() & 0xff) == 160) && (((TElASN1ConstrainedTag)container.getField(1)).getCount() >= 1))))
			return result;
		// For constructed content, a tag number of 4 (a constructed OCTET STRING) copies only the
		// content bytes via saveContentToBuffer; any other type is written whole, header included.
		// Buffer sizing and the result then come from those methods.
		if (((TElASN1ConstrainedTag)container.getField(1)).getField(0).getIsConstrained())
		{
			if ((((TElASN1ConstrainedTag)container.getField(1)).getField(0).getTagNum() & 0xff) == 4)
{byte[][] ref1Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref1Ref,0); ref1Ref[0] = buf[0]; int[] ref2Ref = new int[]{sz[0]};
				result = ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).saveContentToBuffer(ref1Ref, ref2Ref);
				buf[0] = ref1Ref[0]; sz[0] = ref2Ref[0];}
			else
			{
{byte[][] ref3Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref3Ref,0); ref3Ref[0] = buf[0]; int[] ref4Ref = new int[]{sz[0]};
				result = ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).saveToBuffer(ref3Ref, ref4Ref);
				buf[0] = ref3Ref[0]; sz[0] = ref4Ref[0];};
			}
			return result;
		}
		else
		{
			// For primitive content the length, taking null content as 0, is compared with the
			// caller's capacity in sz[0].
			if ((((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent() == null ? 0 : ((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent().length) > sz[0])
			{
				// buffer too small: report the required size
				sz[0] = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent() == null ? 0 : ((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent().length;
				return result;
			}
			else
			{
				// sz[0] shrinks to the real content length, so the caller learns how many of its
				// buffer bytes were filled.
				sz[0] = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent() == null ? 0 : ((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent().length;
				SBUtils.sbMove(((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getContent(), 0, buf[0], 0, sz[0]);
			}
		}
		result = true;
		return result;
	}

	/**
	 * Parses an issuer-and-serial SEQUENCE: a Name SEQUENCE of SETs, each holding SEQUENCE(OID,
	 * value) attributes, followed by an INTEGER serial. Returns 0 on success and 7693 on any shape
	 * mismatch. Attributes are appended to issuer.getIssuer() without clearing it first, and on
	 * failure the entries already appended stay there.
	 */
	public static final int processIssuerAndSerialNumber(TElASN1CustomTag tag, TElPKCS7Issuer issuer)
	{
		int result;
		byte[] value;
		int valueType;
		TElASN1ConstrainedTag attr = null;
		TElASN1CustomTag t = null;
		TElASN1ConstrainedTag rdn = null;
		TElASN1ConstrainedTag names = null;
		int i;
		int j;
		int iLast;
		int jLast;
		int sz;

		result = (int)0;
		value = new byte[0];
		if ((!(tag.getIsConstrained() && ((tag.getTagId() & 0xff) == 48))))
		{
			result = (int)7693;
			return result;
		}
		// Only the first two children are read; any further children are ignored.
		if (!(((TElASN1ConstrainedTag)tag).getCount() >= 2))
		{
			result = (int)7693;
			return result;
		}
		t = ((TElASN1ConstrainedTag)tag).getField(0);
		if ((!t.getIsConstrained() || ((t.getTagId() & 0xff) != 48)))
		{
			result = (int)7693;
			return result;
		}
		names = (TElASN1ConstrainedTag)t;
		iLast = names.getCount() - 1;
		// The do-while runs its body at least once, so the iLast >= 0 guard is what lets an empty
		// Name with no RDN sets through without touching index 0.
		if (iLast >= 0)
		{
			i =-(int)1;
			do 
			{
				i++;
				t = names.getField(i);
				if ((!(t.getIsConstrained()) || ((t.getTagId() & 0xff) != 49)))
				{
					result = (int)7693;
					return result;
				}
				rdn = (TElASN1ConstrainedTag)t;
				// An empty SET is rejected even though the Name itself may be empty.
				if (!(rdn.getCount() >= 1))
				{
					result = (int)7693;
					return result;
				}
				jLast = rdn.getCount() - 1;
				if (jLast >= 0)
				{
					j =-(int)1;
					do 
					{
						j++;
						t = rdn.getField(j);
						if ((!t.getIsConstrained() || ((t.getTagId() & 0xff) != 48)))
						{
							result = (int)7693;
							return result;
						}
						attr = (TElASN1ConstrainedTag)t;
						// Each attribute must have exactly two fields, and the first must be a
						// primitive OID.
						if ((attr.getCount() != 2) || attr.getField(0).getIsConstrained() || ((attr.getField(0).getTagId() & 0xff) != 6))
						{
							result = (int)7693;
							return result;
						}
						// A primitive value keeps its own tag id; a constructed value is stored as
						// its full encoding, obtained by the two-pass save, with the tag recorded
						// as 4.
						if (!attr.getField(1).getIsConstrained())
						{
							value = ((TElASN1SimpleTag)attr.getField(1)).getContent();
							valueType = (int)(attr.getField(1).getTagId() & 0xff);
						}
						else
						{
							value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[0], false, true);
							sz = (int)0;
{byte[][] ref6Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref6Ref,0); ref6Ref[0] = value; int[] ref7Ref = new int[]{sz};
							((TElASN1ConstrainedTag)attr.getField(1)).saveToBuffer(ref6Ref, ref7Ref);
							value = ref6Ref[0]; sz = ref7Ref[0];};
							value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[sz], false, true);
{byte[][] ref8Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref8Ref,0); ref8Ref[0] = value; int[] ref9Ref = new int[]{sz};
							((TElASN1ConstrainedTag)attr.getField(1)).saveToBuffer(ref8Ref, ref9Ref);
							value = ref8Ref[0]; sz = ref9Ref[0];};
							valueType = 4;
						}
						// Grows the list by one and fills the new last slot, so the attributes
						// keep their order of appearance across all SETs.
						issuer.getIssuer().setCount((int)(issuer.getIssuer().getCount() + 1));
						issuer.getIssuer().setOID(issuer.getIssuer().getCount() - 1, ((TElASN1SimpleTag)attr.getField(0)).getContent());
						issuer.getIssuer().setValue(issuer.getIssuer().getCount() - 1, value);
						issuer.getIssuer().setTag(issuer.getIssuer().getCount() - 1, (byte)valueType);
						// The group is the index of the enclosing SET, so attributes from one
						// multi-valued RDN share a group number, which saveIssuerAndSerialNumber
						// uses to rebuild the SET.
						issuer.getIssuer().setGroup(issuer.getIssuer().getCount() - 1, i);
					}
					while (jLast > j);
				}
			}
			while (iLast > i);
		}
		t = ((TElASN1ConstrainedTag)tag).getField(1);
		// Only a primitive INTEGER (2) second child sets the serial and marks the issuer type;
		// otherwise the parsed names remain and 7693 is returned.
		if ((!t.getIsConstrained() && ((t.getTagId() & 0xff) == 2)))
		{
			issuer.setSerialNumber(((TElASN1SimpleTag)t).getContent());
			issuer.setIssuerType(TSBPKCS7IssuerType.itIssuerAndSerialNumber);
			return result;
		}
		result = (int)7693;
		return result;
	}

	/**
	 * Parses a SignerInfo SEQUENCE into signer. The expected order is version, signer identifier,
	 * digest algorithm, optional [0] authenticated attributes, digest-encryption algorithm,
	 * encrypted digest OCTET STRING and optional [1] unauthenticated attributes. Returns 0 on
	 * success, 7699 or 7698 for shape and version errors, -1 for an unknown identifier form, or
	 * the code returned by a helper. Each accepted field except the unauthenticated attributes is
	 * appended to the archival value in that order.
	 */
	public static final int processSignerInfo(TElASN1CustomTag tag, TElPKCS7Signer signer)
	{
		int result;
		TElASN1CustomTag field = null;
		TElPKCS7Attributes sa = null;
		TElASN1ConstrainedTag container = null;
		SignerProcessingState State;
		int i;

		result = (int)0;
		State = new SignerProcessingState();
		State.hiddenBuf = new byte[0];
		State.hiddenSz = (int)0;
		State.SignerInfo = signer;
		// The signer is cleared before anything is checked, and FEncodedValue is then set to the
		// whole input encoding, so even rejected input leaves the signer reset with FEncodedValue
		// filled.
		clear(State);
		State.Sz = (int)0;
{byte[][] ref1Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref1Ref,0); ref1Ref[0] = State.Buf; int[] ref2Ref = new int[]{State.Sz};
		tag.saveToBuffer(ref1Ref, ref2Ref);
		State.Buf = ref1Ref[0]; State.Sz = ref2Ref[0];};
		State.Buf = (byte[])system.fpc_setlength_dynarr_generic(State.Buf, new byte[State.Sz], false, true);
{byte[][] ref3Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref3Ref,0); ref3Ref[0] = State.Buf; int[] ref4Ref = new int[]{State.Sz};
		tag.saveToBuffer(ref3Ref, ref4Ref);
		State.Buf = ref3Ref[0]; State.Sz = ref4Ref[0];};
		State.Buf = (byte[])system.fpc_setlength_dynarr_generic(State.Buf, new byte[State.Sz], false, true);
		State.SignerInfo.FEncodedValue = SBUtils.cloneArray(State.Buf);
		State.SignerInfo.FAuthenticatedAttributes.setCount((int)0);
		State.SignerInfo.FUnauthenticatedAttributes.setCount((int)0);
		State.SignerInfo.FArchivalEncodedValue = SBUtils.emptyArray();
		if (!(tag.getIsConstrained() && ((tag.getTagId() & 0xff) == 48)))
		{
			result = (int)7699;
			return result;
		}
		container = (TElASN1ConstrainedTag)tag;
		// At least five children are needed, the minimum with no authenticated attributes, and the
		// first must be a primitive INTEGER version.
		if (!(!(container.getCount() < 5) && !container.getField(0).getIsConstrained() && ((container.getField(0).getTagId() & 0xff) == 2)))
		{
			result = (int)7699;
			return result;
		}
		{
			// The version content must be exactly one byte equal to 1, 3 or 0; for example a
			// content of 2 gives 7698.
			if ((!SBUtils.compareContent(((TElASN1SimpleTag)container.getField(0)).getContent(), SBUtils.getByteArrayFromByte((byte)1)) && !SBUtils.compareContent(((TElASN1SimpleTag)container.getField(0)).getContent(), SBUtils.getByteArrayFromByte((byte)3)) && !SBUtils.compareContent(((TElASN1SimpleTag)container.getField(0)).getContent(), SBUtils.getByteArrayFromByte((byte)0))))
			{
				result = (int)7698;
				return result;
			}
			appendTagToArchivalEncodedValue(State, container.getField(0));
			// FContent also receives the full SignerInfo encoding, by the same two-pass save.
			State.Sz = (int)0;
{byte[][] ref5Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref5Ref,0); ref5Ref[0] = State.SignerInfo.FContent; int[] ref6Ref = new int[]{State.Sz};
			tag.saveToBuffer(ref5Ref, ref6Ref);
			State.SignerInfo.FContent = ref5Ref[0]; State.Sz = ref6Ref[0];};
			State.SignerInfo.FContent = (byte[])system.fpc_setlength_dynarr_generic(State.SignerInfo.FContent, new byte[State.Sz], false, true);
{byte[][] ref7Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref7Ref,0); ref7Ref[0] = State.SignerInfo.FContent;
			int[] ref8Ref = new int[]{State.Sz};
			tag.saveToBuffer(ref7Ref, ref8Ref);
			State.SignerInfo.FContent = ref7Ref[0];
			State.Sz = ref8Ref[0];
			};
			State.SignerInfo.FContent = (byte[])system.fpc_setlength_dynarr_generic(State.SignerInfo.FContent, new byte[State.Sz], false, true);
			// A SEQUENCE identifier is parsed as issuer and serial with version 1. Otherwise a
			// primitive [0] (128) is taken as a subject key identifier with version 3, and
			// anything else sets result to -1. FVersion comes from the identifier form, not from
			// the version number parsed above.
			if (!container.getField(1).checkType((byte)48, true))
			{
				if (!container.getField(1).checkType((byte)128, false))
					result =-1;
				else
				{
					State.SignerInfo.FVersion = (int)3;
					State.SignerInfo.FIssuer.setSubjectKeyIdentifier(((TElASN1SimpleTag)container.getField(1)).getContent());
					State.SignerInfo.FIssuer.setIssuerType(TSBPKCS7IssuerType.itSubjectKeyIdentifier);
					result = (int)0;
				}
			}
			else
			{
				State.SignerInfo.FVersion = (int)1;
				result = processIssuerAndSerialNumber(container.getField(1), State.SignerInfo.FIssuer);
			}
			// Any failure returns before the identifier is appended, so the archival value then
			// stops after the version.
			if (!(result == 0))
				return result;
			appendTagToArchivalEncodedValue(State, container.getField(1));
			field = container.getField(2);
{byte[][] ref9Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref9Ref,0); ref9Ref[0] = State.SignerInfo.FDigestAlgorithm; byte[][] ref10Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref10Ref,0); ref10Ref[0] = State.SignerInfo.FDigestAlgorithmParams;
			result = SBPKCS7Utils.processAlgorithmIdentifier(field, ref9Ref, ref10Ref, false);
			State.SignerInfo.FDigestAlgorithm = ref9Ref[0]; State.SignerInfo.FDigestAlgorithmParams = ref10Ref[0];};
			if (!(result == 0))
				return result;
			appendTagToArchivalEncodedValue(State, container.getField(2));
			{
				// A constructed [0] at index 3 means authenticated attributes are present, which
				// shifts the digest-encryption algorithm to index 4. i always points just past
				// that algorithm, at the encrypted digest: with attributes the children are 0..5
				// and i = 5, without them i = 4.
				if ((container.getField(3).getIsConstrained()) && ((container.getField(3).getTagId() & 0xff) == 160))
				{
					result = SBPKCS7Utils.processAttributes(container.getField(3), State.SignerInfo.FAuthenticatedAttributes);
					if (!(result == 0))
						return result;
					State.Sz = (int)0;
					// FAuthenticatedAttributesPlain is the [0] encoding with its first byte
					// replaced by the SET tag 49, the form that CMS signatures over signed
					// attributes are computed on.
					State.SignerInfo.FAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(State.SignerInfo.FAuthenticatedAttributesPlain, new byte[0], false, true);
{byte[][] ref11Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref11Ref,0); ref11Ref[0] = State.SignerInfo.FAuthenticatedAttributesPlain; int[] ref12Ref = new int[]{State.Sz};
					container.getField(3).saveToBuffer(ref11Ref, ref12Ref);
					State.SignerInfo.FAuthenticatedAttributesPlain = ref11Ref[0]; State.Sz = ref12Ref[0];};
					State.SignerInfo.FAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(State.SignerInfo.FAuthenticatedAttributesPlain, new byte[State.Sz], false, true);
{byte[][] ref13Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref13Ref,0); ref13Ref[0] = State.SignerInfo.FAuthenticatedAttributesPlain; int[] ref14Ref = new int[]{State.Sz};
					container.getField(3).saveToBuffer(ref13Ref, ref14Ref);
					State.SignerInfo.FAuthenticatedAttributesPlain = ref13Ref[0]; State.Sz = ref14Ref[0];};
					State.SignerInfo.FAuthenticatedAttributesPlain[0] = 49;
					// The sorted copy is built on a separate attribute set, so
					// FAuthenticatedAttributes keeps its original order; sa is freed in the
					// finally block even if sorting or encoding throws.
					sa = new TElPKCS7Attributes();
					try
					{
						State.SignerInfo.FAuthenticatedAttributes.copy(sa);
						sa.sortLexicographically();
						State.Sz = (int)0;
						State.SignerInfo.FSortedAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(State.SignerInfo.FSortedAuthenticatedAttributesPlain, new byte[0], false, true);
{int[] ref18Ref = new int[]{State.Sz};
						sa.saveToBuffer(State.SignerInfo.FSortedAuthenticatedAttributesPlain, ref18Ref);
						State.Sz = ref18Ref[0];};
						State.SignerInfo.FSortedAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(State.SignerInfo.FSortedAuthenticatedAttributesPlain, new byte[State.Sz], false, true);
{int[] ref20Ref = new int[]{State.Sz};
						sa.saveToBuffer(State.SignerInfo.FSortedAuthenticatedAttributesPlain, ref20Ref);
						State.Sz = ref20Ref[0];};
						// As with the plain copy, the sorted encoding is retagged to SET (49).
						State.SignerInfo.FSortedAuthenticatedAttributesPlain[0] = 49;
					}
					finally
					{
						{TElPKCS7Attributes ref21Ref = sa; SBUtils.freeAndNil(new Object[] {ref21Ref}); sa = ref21Ref;};
					}
					// The archival value receives the original [0] encoding, not the retagged
					// copies.
					appendTagToArchivalEncodedValue(State, container.getField(3));
					field = container.getField(4);
					i = 5;
				}
				else
{
					i = 4;
					field = container.getField(3);
				}
{byte[][] ref22Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref22Ref,0); ref22Ref[0] = State.SignerInfo.FDigestEncryptionAlgorithm; byte[][] ref23Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref23Ref,0); ref23Ref[0] = State.SignerInfo.FDigestEncryptionAlgorithmParams;
				result = SBPKCS7Utils.processAlgorithmIdentifier(field, ref22Ref, ref23Ref, false);
				State.SignerInfo.FDigestEncryptionAlgorithm = ref22Ref[0]; State.SignerInfo.FDigestEncryptionAlgorithmParams = ref23Ref[0];};
				if (!(result == 0))
					return result;
				// Field i - 1 is the digest-encryption AlgorithmIdentifier. More than one child,
				// for example SEQUENCE{OID, NULL} with count 2, sets the flag so saveSignerInfo
				// writes the parameters again; SEQUENCE{OID} clears it.
				if (!(((TElASN1ConstrainedTag)container.getField(i - 1)).getCount() <= 1))
					State.SignerInfo.FWriteNullInDigestEncryptionAlgID = true;
				else
					State.SignerInfo.FWriteNullInDigestEncryptionAlgID = false;
				appendTagToArchivalEncodedValue(State, container.getField(i - 1));
				// The minimum of five children does not guarantee an encrypted digest when
				// attributes are present: with exactly five children and i = 5, this returns 7699.
				if (!(container.getCount() > i))
				{
					result = (int)7699;
					return result;
				}
				// The encrypted digest must be a primitive OCTET STRING (4).
				if (!(!container.getField(i).getIsConstrained() && ((container.getField(i).getTagId() & 0xff) == 4)))
				{
					result = (int)7699;
					return result;
				}
				State.SignerInfo.FEncryptedDigest = ((TElASN1SimpleTag)container.getField(i)).getContent();
				appendTagToArchivalEncodedValue(State, container.getField(i));
				// ++i moves past the encrypted digest inside the condition, and short-circuiting
				// skips the field checks when nothing follows. Only a constructed [1] (161) is
				// parsed; any other trailing element is ignored.
				if (!(container.getCount() <= ++i) && container.getField(i).getIsConstrained() && ((container.getField(i).getTagId() & 0xff) == 161))
				{
					result = SBPKCS7Utils.processAttributes(container.getField(i), State.SignerInfo.FUnauthenticatedAttributes);
					if (!(result == 0))
						return result;
				}
			}
		}
		return result;
	}

	/**
	 * Zero is a no-op; any other code throws EElPKCS7Error carrying the code in both numeric
	 * positions.
	 */
	public static final void raisePKCS7Error(int code)
	{
		if (code != 0)
		{
			throw new EElPKCS7Error(code, "", code);
		}
	}

	/**
	 * Writes a Name SEQUENCE followed by an INTEGER serial into container. A new SET is started
	 * whenever an attribute's group differs from the previous one, so only consecutive attributes
	 * share a SET: groups 0, 0, 1, 0 give three SETs holding two, one and one attributes.
	 */
	public static final void saveIssuerAndSerialNumber(TElASN1ConstrainedTag container, TElPKCS7Issuer issuer)
	{
		TElASN1SimpleTag t = null;
		TElASN1ConstrainedTag attr = null;
		TElASN1ConstrainedTag rdn = null;
		TElASN1ConstrainedTag names = null;
		int i;
		int lastGroup;
		int lastIndex;

		names = (TElASN1ConstrainedTag)MiscUtils.addConstrainedField(container, (byte)48, true);
		names.setTagId((byte)48);
		lastIndex = issuer.getIssuer().getCount() - 1;
		if (lastIndex >= 0)
		{
			i = -(int)1;
			rdn = null;
			lastGroup = -(int)1;
			do
			{
				i++;
				// consecutive attributes of the same group share one RDN set
				if ((issuer.getIssuer().getGroup(i) != lastGroup) || rdn == null)
				{
					// rdn is null only before the first attribute, which forces the first SET to
					// be created whatever its group value is.
					rdn = (TElASN1ConstrainedTag)names.getField(names.addField(true));
					rdn.setTagId((byte)49);
					lastGroup = (int)issuer.getIssuer().getGroup(i);
				}
				attr = (TElASN1ConstrainedTag)rdn.getField(rdn.addField(true));
				// The first child of each attribute SEQUENCE is retagged to 6 and holds a copy of
				// the OID.
				t = (TElASN1SimpleTag)MiscUtils.addConstrainedField(attr, (byte)48, false);
				t.setTagId((byte)6);
				t.setContent(SBUtils.cloneArray(issuer.getIssuer().getOID(i)));
				t = (TElASN1SimpleTag)attr.getField(attr.addField(false));
				// The value is written with its stored tag, so values parsed as primitive keep
				// their original type.
				t.setTagId(issuer.getIssuer().getTag(i));
				t.setContent(SBUtils.cloneArray(issuer.getIssuer().getValue(i)));
			}
			while (lastIndex > i);
		}
		// The serial is added after the names and copied, so later changes to the issuer do not
		// alter the tree.
		t = (TElASN1SimpleTag)container.getField(container.addField(false));
		t.setTagId((byte)2);
		t.setContent(SBUtils.cloneArray(issuer.getSerialNumber()));
	}

	/**
	 * Appends the SignerInfo children to container in the order processSignerInfo expects. The
	 * version is derived from the issuer type and written back into signer.FVersion: ordinal 0
	 * gives version 1 and an issuer-and-serial identifier, any other ordinal gives version 3 and a
	 * primitive [0] subject key identifier.
	 */
	public static final void saveSignerInfo(TElASN1ConstrainedTag container, TElPKCS7Signer signer)
	{
		TElASN1SimpleTag t;
		TElASN1ConstrainedTag t1;

		t = (TElASN1SimpleTag)MiscUtils.addConstrainedField(container, (byte)48, false);
		t.setTagId((byte)2);
		if (!(signer.FIssuer.getIssuerType().fpcOrdinal() != 0))
			signer.FVersion = 1;
		else
			signer.FVersion = 3;
		t.setContent(SBUtils.getByteArrayFromByte((byte)signer.FVersion));
		if (signer.FVersion != 1)
		{
			t = (TElASN1SimpleTag)container.getField(container.addField(false));
			t.setTagId((byte)128);
			t.setContent(signer.FIssuer.getSubjectKeyIdentifier());
		}
		else
		{
			t1 = (TElASN1ConstrainedTag)container.getField(container.addField(true));
			saveIssuerAndSerialNumber(t1, signer.FIssuer);
		}
		t1 = (TElASN1ConstrainedTag)container.getField(container.addField(true));
		// Only the digest algorithm OID is passed; FDigestAlgorithmParams is not written.
		SBPKCS7Utils.saveAlgorithmIdentifier(t1, signer.FDigestAlgorithm, null, (byte)0, true);
		if (signer.FAuthenticatedAttributes.getCount() > 0)
		{
			t1 = (TElASN1ConstrainedTag)container.getField(container.addField(true));
			// The attributes are saved under the SET tag 49 and then retagged as [0], the inverse
			// of the retagging done while parsing; the unauthenticated attributes below are
			// retagged as [1] the same way.
			SBPKCS7Utils.saveAttributes(t1, signer.FAuthenticatedAttributes, (byte)49);
			t1.setTagId((byte)160);
		}
		t1 = (TElASN1ConstrainedTag)container.getField(container.addField(true));
		// The NULL-parameter choice comes from the flag recorded during parsing, so a parsed
		// signer is written back with the same parameter form.
		SBPKCS7Utils.saveAlgorithmIdentifier(t1, signer.FDigestEncryptionAlgorithm, signer.FDigestEncryptionAlgorithmParams, (byte)0, signer.FWriteNullInDigestEncryptionAlgID);
		t = (TElASN1SimpleTag)container.getField(container.addField(false));
		t.setTagId((byte)4);
		t.setContent(SBUtils.cloneArray(signer.FEncryptedDigest));
		if (signer.FUnauthenticatedAttributes.getCount() > 0)
		{
			t1 = (TElASN1ConstrainedTag)container.getField(container.addField(true));
			SBPKCS7Utils.saveAttributes(t1, signer.FUnauthenticatedAttributes, (byte)49);
			t1.setTagId((byte)161);
		}
	}

	/**
	 * Unwraps a ContentInfo and hands its content to cInfo, which may be authenticated, signed or
	 * digested data. A primitive inner element is added as one data-source part, a constructed
	 * OCTET STRING with processContents set is added part by part, and any other content is copied
	 * into arrays first. Returns true when only the OID is present, and for cInfo types it does
	 * not handle; digested data with content returns false.
	 */
	public static final boolean processContentInfo(TElASN1ConstrainedTag container, TObject cInfo, boolean processContents, byte[][] oid)
	{
		boolean result;
		byte[] content = new byte[0];
		byte[] encodedContents = new byte[0];
		int sz;
		int i;
		int lastIndex;

		result = false;
		// Same header check as the buffer overload: a SEQUENCE of one or two children starting
		// with a primitive OID.
		if ((!(((container.getTagId() & 0xff) == 48) && (container.getCount() >= 1) && (container.getCount() <= 2) && (!container.getField(0).getIsConstrained()) && ((container.getField(0).getTagId() & 0xff) == 6))))
			return result;
		oid[0] = ((TElASN1SimpleTag)container.getField(0)).getContent();
		if (container.getCount() == 2)
		{
			if (!(((container.getField(1).getIsConstrained()) && ((container.getField(1).getTagId() & 0xff) == 160) && (((TElASN1ConstrainedTag)container.getField(1)).getCount() >= 1))))
				return result;
			if (!((TElASN1ConstrainedTag)container.getField(1)).getField(0).getIsConstrained())
			{
				if (cInfo instanceof TElPKCS7AuthenticatedData)
					((TElPKCS7AuthenticatedData)cInfo).addContentPart(((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getDataSource());
				else
					if (cInfo instanceof TElPKCS7SignedData)
					{
						((TElPKCS7SignedData)cInfo).FIsMultipart = false;
						((TElPKCS7SignedData)cInfo).addContentPart(((TElASN1SimpleTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getDataSource());
					}
					else
						if (cInfo instanceof TElPKCS7DigestedData)
							return result;
			}
			else
			{
				// When processContents is false, a constructed OCTET STRING takes the else branch
				// below and is flattened into a single part.
				if (((((TElASN1ConstrainedTag)container.getField(1)).getField(0).getTagNum() & 0xff) == 4) && (processContents))
				{
					// every part of a constructed OCTET STRING becomes a separate content part
					lastIndex = ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getCount() - 1;
					if (lastIndex >= 0)
					{
						i = -(int)1;
						do 
						{
							i++;
							if (cInfo instanceof TElPKCS7AuthenticatedData)
								((TElPKCS7AuthenticatedData)cInfo).addContentPart(((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getField(i)).getDataSource());
							else
								if (cInfo instanceof TElPKCS7SignedData)
								{
									((TElPKCS7SignedData)cInfo).FIsMultipart = true;
									((TElPKCS7SignedData)cInfo).addContentPart(((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).getField(i)).getDataSource());
								}
						}
						while (lastIndex > i);
					}
				}
				else
				{
					sz = (int)0;
{byte[][] ref1Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref1Ref,0); ref1Ref[0] = encodedContents; int[] ref2Ref = new int[]{sz};
					((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).saveToBuffer(ref1Ref, ref2Ref);
					encodedContents = ref1Ref[0]; sz = ref2Ref[0];};
					encodedContents = (byte[])system.fpc_setlength_dynarr_generic(encodedContents, new byte[sz], false, true);
{byte[][] ref3Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref3Ref,0); ref3Ref[0] = encodedContents; int[] ref4Ref = new int[]{sz};
					((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).saveToBuffer(ref3Ref, ref4Ref);
					encodedContents = ref3Ref[0]; sz = ref4Ref[0];};
					encodedContents = (byte[])system.fpc_setlength_dynarr_generic(encodedContents, new byte[sz], false, true);
					// For a constructed OCTET STRING the content bytes come from
					// saveContentToBuffer. For any other type content is a copy of the whole
					// encoding and sz still holds its length from the second save, so
					// addContentPart receives all of it.
					if (((((TElASN1ConstrainedTag)container.getField(1)).getField(0).getTagNum() & 0xff) == 4))
					{
						sz = (int)0;
{byte[][] ref5Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref5Ref,0); ref5Ref[0] = content; int[] ref6Ref = new int[]{sz};
						((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).saveContentToBuffer(ref5Ref, ref6Ref);
						content = ref5Ref[0]; sz = ref6Ref[0];};
						content = (byte[])system.fpc_setlength_dynarr_generic(content, new byte[sz], false, true);
{byte[][] ref7Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref7Ref,0); ref7Ref[0] = content; int[] ref8Ref = new int[]{sz};
						((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)container.getField(1)).getField(0)).saveContentToBuffer(ref7Ref, ref8Ref);
						content = ref7Ref[0]; sz = ref8Ref[0];};
						content = (byte[])system.fpc_setlength_dynarr_generic(content, new byte[sz], false, true);
					}
					else
						content = SBUtils.cloneArray(encodedContents);
					// Signed data also keeps the whole encoding as FRawMultipartContent and is
					// marked multipart even though a single part was added.
					if (cInfo instanceof TElPKCS7AuthenticatedData)
						((TElPKCS7AuthenticatedData)cInfo).addContentPart(content, 0, sz);
					else
						if (cInfo instanceof TElPKCS7SignedData)
						{
							((TElPKCS7SignedData)cInfo).addContentPart(content, 0, sz);
							((TElPKCS7SignedData)cInfo).FRawMultipartContent = SBUtils.cloneArray(encodedContents);
							((TElPKCS7SignedData)cInfo).FIsMultipart = true;
						}
						else
							if (cInfo instanceof TElPKCS7DigestedData)
								return result;
{byte[][] ref9Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref9Ref,0); ref9Ref[0] = content;
					// Both temporaries are released only after they have been passed to
					// addContentPart and cloned.
					SBUtils.releaseArray(ref9Ref);
					content = ref9Ref[0];
					};
{byte[][] ref10Ref = new byte[1][]; system.fpc_initialize_array_dynarr(ref10Ref,0); ref10Ref[0] = encodedContents;
					SBUtils.releaseArray(ref10Ref);
					encodedContents = ref10Ref[0];
					};
				}
			}
		}
		result = true;
		return result;
	}

}
