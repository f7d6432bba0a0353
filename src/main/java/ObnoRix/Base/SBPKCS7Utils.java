/*
 * Converts between ASN.1 tag trees and two structures: algorithm identifiers (an OID plus optional
 * parameters) and attribute lists (each an OID plus a SET of values). The process methods read a
 * parsed tag and fill out-parameters or a TElPKCS7Attributes, returning 0 or one of the facility
 * error codes. The save methods add fields to a constrained tag supplied by the caller. Parameters
 * and attribute values are kept as whole serialized fields, and the save methods write them back
 * with the header suppressed. Every serialization here uses the same two-pass saveToBuffer
 * sequence to size a byte array before filling it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBPKCS7Utils
{
	public static final short ERROR_FACILITY_PKCS7 = 7680;
	/**
	 * Codes run from 7681 to 7718, each one above the facility base. The methods below return 0 on
	 * success, and INVALID_ALGORITHM and INVALID_ATTRIBUTES are the only codes produced in this
	 * file.
	 */
	public static final int 
		SB_PKCS7_ERROR_INVALID_ASN_DATA = ERROR_FACILITY_PKCS7 + 1,
		SB_PKCS7_ERROR_NO_DATA = ERROR_FACILITY_PKCS7 + 2,
		SB_PKCS7_ERROR_INVALID_CONTENT_INFO = ERROR_FACILITY_PKCS7 + 3,
		SB_PKCS7_ERROR_UNKNOWN_DATA_TYPE = ERROR_FACILITY_PKCS7 + 4,
		SB_PKCS7_ERROR_INVALID_DATA = ERROR_FACILITY_PKCS7 + 5,
		SB_PKCS7_ERROR_INVALID_ENVELOPED_DATA = ERROR_FACILITY_PKCS7 + 6,
		SB_PKCS7_ERROR_INVALID_ENVELOPED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 7,
		SB_PKCS7_ERROR_INVALID_ENVELOPED_DATA_CONTENT = ERROR_FACILITY_PKCS7 + 8,
		SB_PKCS7_ERROR_INVALID_RECIPIENT_INFOS = ERROR_FACILITY_PKCS7 + 9,
		SB_PKCS7_ERROR_INVALID_RECIPIENT_INFO = ERROR_FACILITY_PKCS7 + 10,
		SB_PKCS7_ERROR_INVALID_RECIPIENT_INFO_VERSION = ERROR_FACILITY_PKCS7 + 11,
		SB_PKCS7_ERROR_INVALID_RECIPIENT_INFO_KEY = ERROR_FACILITY_PKCS7 + 12,
		SB_PKCS7_ERROR_INVALID_ISSUER = ERROR_FACILITY_PKCS7 + 13,
		SB_PKCS7_ERROR_INVALID_ALGORITHM = ERROR_FACILITY_PKCS7 + 14,
		SB_PKCS7_ERROR_INVALID_SIGNED_DATA = ERROR_FACILITY_PKCS7 + 15,
		SB_PKCS7_ERROR_INVALID_SIGNED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 16,
		SB_PKCS7_ERROR_INVALID_SIGNER_INFOS = ERROR_FACILITY_PKCS7 + 17,
		SB_PKCS7_ERROR_INVALID_SIGNER_INFO_VERSION = ERROR_FACILITY_PKCS7 + 18,
		SB_PKCS7_ERROR_INVALID_SIGNER_INFO = ERROR_FACILITY_PKCS7 + 19,
		SB_PKCS7_ERROR_INTERNAL_ERROR = ERROR_FACILITY_PKCS7 + 20,
		SB_PKCS7_ERROR_INVALID_ATTRIBUTES = ERROR_FACILITY_PKCS7 + 21,
		SB_PKCS7_ERROR_INVALID_DIGESTED_DATA = ERROR_FACILITY_PKCS7 + 22,
		SB_PKCS7_ERROR_INVALID_DIGESTED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 23,
		SB_PKCS7_ERROR_INVALID_ENCRYPTED_DATA = ERROR_FACILITY_PKCS7 + 24,
		SB_PKCS7_ERROR_INVALID_ENCRYPTED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 25,
		SB_PKCS7_ERROR_INVALID_SIGNED_AND_ENVELOPED_DATA = ERROR_FACILITY_PKCS7 + 26,
		SB_PKCS7_ERROR_INVALID_SIGNED_AND_ENVELOPED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 27,
		SB_PKCS7_ERROR_INVALID_AUTHENTICATED_DATA = ERROR_FACILITY_PKCS7 + 28,
		SB_PKCS7_ERROR_INVALID_AUTHENTICATED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 29,
		SB_PKCS7_ERROR_INVALID_COMPRESSED_DATA = ERROR_FACILITY_PKCS7 + 30,
		SB_PKCS7_ERROR_INVALID_COMPRESSED_DATA_CONTENT = ERROR_FACILITY_PKCS7 + 31,		
		SB_PKCS7_ERROR_INVALID_TIMESTAMPED_DATA = ERROR_FACILITY_PKCS7 + 32,
		SB_PKCS7_ERROR_INVALID_TIMESTAMPED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 33,
		SB_PKCS7_ERROR_INVALID_TIMESTAMPED_DATA_CONTENT = ERROR_FACILITY_PKCS7 + 34,
		SB_PKCS7_ERROR_ASN_LIMIT_EXCEEDED = ERROR_FACILITY_PKCS7 + 35,
		SB_PKCS7_ERROR_INVALID_AUTH_ENVELOPED_DATA = ERROR_FACILITY_PKCS7 + 36,
		SB_PKCS7_ERROR_INVALID_AUTH_ENVELOPED_DATA_VERSION = ERROR_FACILITY_PKCS7 + 37,
		SB_PKCS7_ERROR_INVALID_ORIGINATOR_INFO = ERROR_FACILITY_PKCS7 + 38;


	/**
	 * Reads an algorithm identifier into oid[0] and parameters[0], which are one-element
	 * out-arrays, and returns 0 or SB_PKCS7_ERROR_INVALID_ALGORITHM. The tag must be constrained
	 * and, unless anyTag is set, its low byte must be SEQUENCE. It must hold one or two fields,
	 * and the first must be a primitive OBJECT.
	 */
	public static final int processAlgorithmIdentifier(TElASN1CustomTag tag, byte[][] oid, byte[][] parameters, boolean anyTag)
	{
		int _result = 0;
		TElASN1ConstrainedTag seq;
		TElASN1CustomTag f = null;

		if (tag.getIsConstrained() && (anyTag || (tag.getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_SEQUENCE))
		{
			seq = (TElASN1ConstrainedTag) tag;
			if (seq.getCount() > 2 || seq.getCount() < 1 || seq.getField(0).getIsConstrained() || (seq.getField(0).getTagId() & 0xFF) != SBASN1Tree.SB_ASN1_OBJECT)
			{
				_result = SB_PKCS7_ERROR_INVALID_ALGORITHM;
				return _result;
			}
			oid[0] = ((TElASN1SimpleTag) seq.getField(0)).getContent();
			// With a single field, parameters[0] becomes SBUtils.emptyArray().
			// saveAlgorithmIdentifier writes no parameter field for that unless isNull is passed.
			if (seq.getCount() != 2)
				parameters[0] = SBUtils.emptyArray();
			else if (!seq.getField(1).getIsConstrained())
			{
				// Two-pass serialization: the first saveToBuffer call, with an empty buffer and
				// written set to 0, is used only for the size it leaves in written. The buffer is
				// resized to that size and the second call fills it. The last resize trims the
				// buffer to the count the second call reports.
				parameters[0] = (byte[]) system.fpc_setlength_dynarr_generic(parameters[0], new byte[0], false, true);
				f = ((TElASN1SimpleTag) seq.getField(1));
				byte[][] buffer = new byte[1][];
                system.fpc_initialize_array_dynarr(buffer,0);
				buffer[0] = parameters[0];
				int[] written = new int[]{0};
				f.saveToBuffer(buffer, written);
				parameters[0] = buffer[0];
				int length = written[0];
				parameters[0] = (byte[]) system.fpc_setlength_dynarr_generic(parameters[0], new byte[length], false, true);
				f = ((TElASN1SimpleTag) seq.getField(1));
				byte[][] buffer1 = new byte[1][];
                system.fpc_initialize_array_dynarr(buffer1,0);
				buffer1[0] = parameters[0];
				int[] written1 = new int[]{length};
				f.saveToBuffer(buffer1, written1);
                parameters[0] = buffer1[0];
				parameters[0] = (byte[]) system.fpc_setlength_dynarr_generic(parameters[0], new byte[written1[0]], false, true);
			}
			else
			{
				// Same two-pass sequence as the primitive case; only the cast differs. A
				// constrained parameter such as a nested SEQUENCE is therefore also kept as its
				// serialized bytes.
				parameters[0] = (byte[]) system.fpc_setlength_dynarr_generic(parameters[0], new byte[0], false, true);
				f = ((TElASN1ConstrainedTag) seq.getField(1));
				byte[][] buffer = new byte[1][];
                system.fpc_initialize_array_dynarr(buffer,0);
				buffer[0] = parameters[0];
				int[] written = new int[]{0};
				f.saveToBuffer(buffer, written);
                parameters[0] = buffer[0];
				int length = written[0];
				parameters[0] = (byte[]) system.fpc_setlength_dynarr_generic(parameters[0], new byte[length], false, true);
				f = ((TElASN1ConstrainedTag) seq.getField(1));
				byte[][] buffer1 = new byte[1][];
                system.fpc_initialize_array_dynarr(buffer1,0);
				buffer1[0] = parameters[0];
				int[] written1 = new int[]{length};
				f.saveToBuffer(buffer1, written1);
                parameters[0] = buffer1[0];
				parameters[0] = (byte[]) system.fpc_setlength_dynarr_generic(parameters[0], new byte[written1[0]], false, true);
			}
			return _result;
		}
		else
			_result = SB_PKCS7_ERROR_INVALID_ALGORITHM;
		return _result;

	}

	/**
	 * Fills attributes from a constrained tag whose children must each be a SEQUENCE holding a
	 * primitive OBJECT and then a constrained SET. The outer tag's own id is not checked. Returns
	 * SB_PKCS7_ERROR_INVALID_ATTRIBUTES if the tag is primitive or any child has a different
	 * shape.
	 */
	public static final int processAttributes(TElASN1CustomTag tag, TElPKCS7Attributes attributes)
	{
		int _result = 0;

		byte tmp[] = new byte[0];
		byte raw[] = new byte[0];
		int i = 0;
		TElASN1ConstrainedTag seq2;
		TElASN1ConstrainedTag s;
		TElASN1ConstrainedTag seq = null;
		TElASN1CustomTag f = null;

		_result = 0;
		// The collection is cleared first, so an empty constrained tag yields count 0 and result
		// 0. The count grows by one per accepted child, so an error return leaves the attributes
		// that were parsed before the bad child.
		attributes.setCount(0);
		if (tag.getIsConstrained())
		{
			seq2 = (TElASN1ConstrainedTag) tag;
			for (i = 0; i <= seq2.getCount() - 1; i++)
			{
				if (!seq2.getField(i).getIsConstrained() || (seq2.getField(i).getTagId() & 0xFF) != SBASN1Tree.SB_ASN1_SEQUENCE)
				{
					_result = SB_PKCS7_ERROR_INVALID_ATTRIBUTES;
					return _result;
				}
				seq = (TElASN1ConstrainedTag) seq2.getField(i);
				// The whole child SEQUENCE is serialized with the two-pass pattern before its
				// shape is checked. Those bytes become the raw attribute sequence.
				raw = (byte[]) system.fpc_setlength_dynarr_generic(raw, new byte[0], false, true);
				byte[][] buffer = new byte[1][];
                system.fpc_initialize_array_dynarr(buffer,0);
				buffer[0] = raw;
				int[] written = new int[]{0};
				seq.saveToBuffer(buffer, written);
				raw = buffer[0];
				int length = written[0];
				raw = (byte[]) system.fpc_setlength_dynarr_generic(raw, new byte[length], false, true);
				byte[][] buffer1 = new byte[1][];
                system.fpc_initialize_array_dynarr(buffer1,0);
				buffer1[0] = raw;
				int[] written1 = new int[]{length};
				seq.saveToBuffer(buffer1, written1);
                raw = buffer1[0];
				// Fields after the SET are ignored. A SEQUENCE holding only an OID, or one whose
				// second field is primitive, is rejected.
				if (seq.getCount() >= 2 && !seq.getField(0).getIsConstrained() && (seq.getField(0).getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_OBJECT && seq.getField(1).getIsConstrained() && (seq.getField(1).getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_SET)
				{
					attributes.setCount(i + 1);
					attributes.setAttribute(i, SBUtils.cloneArray(((TElASN1SimpleTag) seq.getField(0)).getContent()));
					attributes.setRawAttributeSequence(i, SBUtils.cloneArray(raw));
					s = ((TElASN1ConstrainedTag) seq.getField(1));
					for (int j = 0; j <= s.getCount() - 1; j++)
					{
						// Each SET element is serialized on its own and appended to the value list
						// of attribute i, so a SET of three elements yields three value entries.
						tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[0], false, true);
						f = s.getField(j);
						byte[][] buffer2 = new byte[1][];
                        system.fpc_initialize_array_dynarr(buffer2,0);
						buffer2[0] = tmp;
						int[] written2 = new int[]{0};
						f.saveToBuffer(buffer2, written2);
						tmp = buffer2[0];
						length = written2[0];
						tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[length], false, true);
						f = s.getField(j);
						byte[][] buffer3 = new byte[1][];
                        system.fpc_initialize_array_dynarr(buffer3,0);
						buffer3[0] = tmp;
						int[] written3 = new int[]{length};
						f.saveToBuffer(buffer3, written3);
                        tmp = buffer3[0];
						attributes.getValue(i).add(tmp);
					}
				}
				else
				{
					_result = SB_PKCS7_ERROR_INVALID_ATTRIBUTES;
					return _result;
				}
			}
			byte[][] holderA = new byte[1][];
			system.fpc_initialize_array_dynarr(holderA,0);
			holderA[0] = tmp;
			byte[][] holderB = new byte[1][];
			system.fpc_initialize_array_dynarr(holderB,0);
			holderB[0] = raw;
			SBUtils.releaseArrays(holderA, holderB);
		}
		else
			_result = SB_PKCS7_ERROR_INVALID_ATTRIBUTES;
		return _result;

	}

	/**
	 * Adds an OID field, and optionally a parameters field, to tag. A _tag of 0 selects SEQUENCE
	 * as the tag id.
	 */
	public static final void saveAlgorithmIdentifier(TElASN1ConstrainedTag tag, byte[] oid, byte[] parameters, byte _tag, boolean isNull)
	{
		TElASN1SimpleTag f;
		int tagId;

		tagId = (_tag & 0xFF) & 0xFF;
		if (tagId != 0)
			tag.setTagId((byte) tagId);
		else
			tag.setTagId((byte) SBASN1Tree.SB_ASN1_SEQUENCE);

		f = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		f.setTagId((byte) SBASN1Tree.SB_ASN1_OBJECT);
		f.setContent(SBUtils.cloneArray(oid));
		// A parameter field is added only when parameters is non-empty or isNull is true.
		// Otherwise the identifier holds the OID alone.
		if ((parameters != null ? parameters.length : 0) > 0 || isNull)
		{
			f = (TElASN1SimpleTag) tag.getField(tag.addField(false));
			f.setContent(SBUtils.cloneArray(parameters));
			// Non-empty parameters go out with the header suppressed, as already-serialized bytes
			// like those processAlgorithmIdentifier stores. With empty parameters and isNull set,
			// the field becomes a NULL tag with no content.
			if ((parameters != null ? parameters.length : 0) != 0)
				f.setWriteHeader(false);
			else
				f.setTagId((byte) SBASN1Tree.SB_ASN1_NULL);
		}
	}

	/**
	 * Adds one child to tag per attribute, holding an OID field and a SET of values. Unlike
	 * saveAlgorithmIdentifier, _tag is applied as given, even when it is 0.
	 */
	public static final void saveAttributes(TElASN1ConstrainedTag tag, TElPKCS7Attributes attributes, byte _tag)
	{
		TElASN1ConstrainedTag seq;
		TElASN1SimpleTag oid;
		TElASN1ConstrainedTag vals;
		TElASN1SimpleTag f;

		tag.setTagId((byte) ((_tag & 0xFF) & 0xFF));
		for (int i = 0; i <= attributes.getCount() - 1; i++)
		{
			seq = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
			oid = (TElASN1SimpleTag) MiscUtils.addConstrainedField(seq, (byte) SBASN1Tree.SB_ASN1_SEQUENCE, false);
			oid.setTagId((byte) SBASN1Tree.SB_ASN1_OBJECT);
			oid.setContent(attributes.FAttributes.getItem(i));
			vals = (TElASN1ConstrainedTag) seq.getField(seq.addField(true));
			vals.setTagId((byte) SBASN1Tree.SB_ASN1_SET);
			for (int j = 0; j <= attributes.getValue(i).getCount() - 1; j++)
			{
				f = (TElASN1SimpleTag) vals.getField(vals.addField(false));
				// Values are written without a header, so each stored value must already be a
				// complete serialized element, as processAttributes produces.
				f.setWriteHeader(false);
				f.setContent(attributes.getValue(i).getItem(j));
			}
		}
	}

}
