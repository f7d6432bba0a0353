/*
 * Holds the attributes of an ASN.1 relative distinguished name as five parallel lists that share
 * one index. They are OID bytes, value bytes, normalized strings, group numbers and tag bytes, and
 * setCount, remove and clear always change all of them in step. loadFromTag reads a SEQUENCE of
 * SETs of (OID, value) SEQUENCEs into the lists and gives attributes from the same SET the same
 * group. saveToTag writes the lists back, opening a new SET wherever the group changes. Lookups by
 * OID scan the lists in order and decode values with the stored tag, and DN text conversion is
 * handed to TElRDNConverter.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElRelativeDistinguishedName extends TSBBaseObject {

	/**
	 * OID bytes of each attribute; its size is the entry count, and the other four lists hold one
	 * entry per index in it.
	 */
	TElByteArrayList FTypes;

	TElByteArrayList FValues;

	/**
	 * Normalized text per attribute; setValue and setTag reset the entry to "", and loadFromTag
	 * and setCount add "", so only setNormValue fills it in this class.
	 */
	TElStringList FNormValues;

	/**
	 * Boxed Integer group number per attribute; saveToTag writes adjacent entries with equal
	 * numbers into one SET.
	 */
	ArrayList FGroups;

	/**
	 * Boxed Integer tag (0..255) per attribute, used to decode the value and as the value's tag on
	 * save; new entries default to 4.
	 */
	ArrayList FTags;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		Object[] temp0 = new Object[1];
		temp0[0] = FTypes;
		SBUtils.freeAndNil(temp0);
		FTypes = (TElByteArrayList)temp0[0];
		Object[] temp1 = new Object[1];
		temp1[0] = FValues;
		SBUtils.freeAndNil(temp1);
		FValues = (TElByteArrayList)temp1[0];
		Object[] temp2 = new Object[1];
		temp2[0] = FNormValues;
		SBUtils.freeAndNil(temp2);
		FNormValues = (TElStringList)temp2[0];
		Object[] temp3 = new Object[1];
		temp3[0] = FGroups;
		SBUtils.freeAndNil(temp3);
		FGroups = (ArrayList)temp3[0];
		Object[] temp4 = new Object[1];
		temp4[0] = FTags;
		SBUtils.freeAndNil(temp4);
		FTags = (ArrayList)temp4[0];
		super.Destroy();
	}

	public TElRelativeDistinguishedName() {
		super();
		FTypes =  new TElByteArrayList();
        FValues =  new TElByteArrayList();
        FNormValues =  new TElStringList();
        FGroups =  new ArrayList();
        FTags =  new ArrayList();
	}

	/**
	 * Appends one attribute and returns its index. setCount first adds a placeholder entry, then
	 * the OID and value are cloned in. The group is one above the previous entry's, so each
	 * attribute added here gets its own SET. Example: two adds on an empty object return 0 and 1,
	 * with groups 0 and 1.
	 */
	public final int add(byte[] oid, byte[] value, byte tag) {
		int Result = 0;
		int TagID = 0;
		// The byte is masked with 0xff, so (byte)0x80 becomes 128, not -128.
		TagID = (int)((tag & 0xff) & ((int)0xffffffff));
		Result = this.getCount();
		this.setCount(this.getCount() + 1);
		this.setOID(Result, SBUtils.cloneArray(oid));
		this.setValue(Result, SBUtils.cloneArray(value));
		this.setGroup(Result, (Result != 0)?(this.getGroup(Result - 1) + 1):((int)(0)));
		// A tag of 0 is replaced by 4, the same default setCount uses.
		if (TagID == 0) {
			this.setTag(Result, (byte)(4));
		} else {
			this.setTag(Result, (byte)(TagID));
		}
		return Result;
	}

	/**
	 * Replaces this object's entries with rdn's; all lists are cleared first so no old entries
	 * remain, and tags and groups are copied as boxed numbers.
	 */
	public final void assign(TElRelativeDistinguishedName rdn) {
		int i = 0;
		int stop = 0;
		this.FTypes.clear();
		this.FValues.clear();
		this.FNormValues.clear();
		this.FGroups.clear();
		this.FTags.clear();
		this.FTypes.assign(rdn.FTypes);
		this.FValues.assign(rdn.FValues);
		this.FNormValues.assign(rdn.FNormValues);
		stop = rdn.FTags.getCount() - 1;
		if (stop >= 0) {
			i = -1;
			do {
				i++;
				this.FTags.add_2(rdn.FTags.getItem(i));
			}
			while (!(i == stop));
		}
		stop = rdn.FGroups.getCount() - 1;
		if (stop >= 0) {
			i = -1;
			do {
				i++;
				this.FGroups.add_2(rdn.FGroups.getItem(i));
			}
			while (!(i == stop));
		}
	}

	/**
	 * Empties all five lists together so the indexes stay aligned.
	 */
	public final void clear() {
		FTypes.clear();
		FValues.clear();
		FNormValues.clear();
		FGroups.clear();
		FTags.clear();
	}

	// Returns true when every attribute of rdn is present here; tags are only compared when ignoreTag is false
	public final boolean contains(TElRelativeDistinguishedName rdn, boolean ignoreTag) {
		boolean Result = false;
		byte[] OID = null;
		byte[] Value = null;
		int Tag = 0;
		int i = 0;
		int j = 0;
		int count = 0;
		boolean Found = false;
		Result = true;
		// An empty rdn gives true. Each attribute of rdn is searched linearly here, so duplicates
		// in rdn may all match one entry; e.g. this holding (cn, "a") contains an rdn holding (cn,
		// "a") twice.
		count = rdn.getCount() - 1;
		if (count >= 0) {
			i = -1;
			do {
				i++;
				OID = rdn.getOID(i);
				Value = rdn.getValue(i);
				Tag = (int)(rdn.getTag(i) & ((int)0xffffffff));
				Found = false;
				for (j = 0; j < this.getCount(); j++) {
					if (SBUtils.compareContent(this.getOID(j), OID) && SBUtils.compareContent(this.getValue(j), Value)
							&& (ignoreTag || (int)(this.getTag(j) & ((int)0xffffffff)) == Tag)) {
						Found = true;
						break;
					}
				}
				if (!Found) {
					return false;
				}
			}
			while (!(i == count));
		}
		return Result;
	}

	/**
	 * Appends every entry to rdn without clearing it, so rdn's own attributes stay ahead of the
	 * copied ones and copied group numbers may equal groups already there.
	 */
	public final void copyTo(TElRelativeDistinguishedName rdn) {
		for (int i = 0, stop = this.getCount() - 1; i <= stop; i++) {
			rdn.FTypes.add(this.FTypes.getItem(i));
			rdn.FValues.add(this.FValues.getItem(i));
			rdn.FNormValues.add(this.FNormValues.getString(i));
			rdn.FTags.add_2(this.FTags.getItem(i));
			rdn.FGroups.add_2(this.FGroups.getItem(i));
		}
	}

	public final int getCount() {
		return FTypes.getCount();
	}

	public final String getFirstStringValueByOID(byte[] oid) {
		String result = "";
		result = this.getFirstStringValueByOID(oid, false);
		return result;
	}

	/**
	 * Returns the first value whose OID matches, decoded by asn1ReadString with that entry's tag
	 * and optionally passed through rdnEncodeSpecialCharacters; gives EmptyString when nothing
	 * matches or the object is empty.
	 */
	public final String getFirstStringValueByOID(byte[] oid, boolean applyEncodeSpecialCharacters) {
		String result = "";
		int i = 0;
		String value = "";
		int count = 0;
		byte[] Value = null;
		count = FTypes.getCount() - 1;
		if (count >= 0) {
			i = -1;
			do {
				i++;
				if (SBUtils.compareContent(FTypes.getItem(i), oid)) {
					Value = FValues.getItem(i);
					value = SBASN1Tree.asn1ReadString(Value, this.getTag(i) & 0xff);
					result = applyEncodeSpecialCharacters?SBRDN.rdnEncodeSpecialCharacters(value):value;
					return result;
				}
			}
			while (!(i == count));
		}
		result = SBStrUtils.EmptyString;
		return result;
	}

	/**
	 * Collects all matching values into a temporary list and returns the first, or an empty array
	 * when none match; the list is freed in finally even if the lookup throws.
	 */
	public final byte[] getFirstValueByOID(byte[] oid) {
		byte[] result = null;
		TElByteArrayList ValueList = new TElByteArrayList();
		try {
			this.getValuesByOID(oid, ValueList);
			if (ValueList.getCount() > 0) {
				result = ValueList.getItem(0);
			} else {
				result = SBUtils.emptyArray();
			}
		}
		finally {
			Object[] temp0 = new Object[1];
			temp0[0] = ValueList;
			SBUtils.freeAndNil(temp0);
			ValueList = (TElByteArrayList)temp0[0];
		}
		return result;
	}

	/**
	 * Unboxes the stored Integer; index must lie in 0..getCount()-1.
	 */
	public final int getGroup(int index) {
		return (Integer)FGroups.get(index);
	}

	public final String getNormValue(int index) {
		return FNormValues.getString(index);
	}

	public final byte[] getOID(int index) {
		return FTypes.getItem(index);
	}

	/**
	 * The stored int is narrowed to a byte, so 128 comes back as (byte)-128; callers mask with
	 * 0xff to get 128 again.
	 */
	public final byte getTag(int index) {
		return (byte)((int)(FTags.get(index)) & ((int)0xffffffff));
	}

	public final byte[] getValue(int index) {
		return FValues.getItem(index);
	}

	/**
	 * Clears valueList and fills it with every value whose OID matches, in stored order; a null
	 * list makes the call do nothing.
	 */
	public final void getValuesByOID(byte[] oid, TElByteArrayList valueList) {
		int i = 0;
		int count = 0;
		if (valueList == null) {
			return;
		}
		valueList.clear();
		count = FTypes.getCount() - 1;
		if (count >= 0) {
			i = -1;
			do {
				i++;
				if (SBUtils.compareContent(FTypes.getItem(i), oid)) {
					valueList.add(FValues.getItem(i));
				}
			}
			while (!(i == count));
		}
	}

	/**
	 * Uses "," as separator and no special-character encoding.
	 */
	public final String getStringValuesByOID(byte[] oid) {
		String result = "";
		result = this.getStringValuesByOID(oid, ",", false);
		return result;
	}

	/**
	 * Joins the decoded values of every entry with this OID. The separator goes in only when the
	 * text built so far is non-empty. So "a" and "b" give "a,b", but an empty first value followed
	 * by "b" gives just "b". With no match the result is EmptyString.
	 */
	public final String getStringValuesByOID(byte[] oid, String separator, boolean applyEncodeSpecialCharacters) {
		String result = "";
		int i = 0;
		String value = "";
		int count = 0;
		byte[] Value = null;
		result = SBStrUtils.EmptyString;
		count = FTypes.getCount() - 1;
		if (count >= 0) {
			i = -1;
			do {
				i++;
				if (SBUtils.compareContent(FTypes.getItem(i), oid)) {
					if ((result == null ? 0 : result.length()) > 0) {
						result = result + separator;
					}
					Value = FValues.getItem(i);
					value = SBASN1Tree.asn1ReadString(Value, this.getTag(i) & 0xff);
					value = applyEncodeSpecialCharacters?SBRDN.rdnEncodeSpecialCharacters(value):value;
					result = result + value;
				}
			}
			while (!(i == count));
		}
		return result;
	}

	/**
	 * Index of the first entry whose OID bytes equal oid, or -1 when none does.
	 */
	public final int indexOf(byte[] oid) {
		int result = 0;
		int i = 0;
		int count = 0;
		result = -1;
		count = FTypes.getCount() - 1;
		if (count >= 0) {
			i = -1;
			do {
				i++;
				if (SBUtils.compareContent(FTypes.getItem(i), oid)) {
					result = i;
					return result;
				}
			}
			while (!(i == count));
		}
		return result;
	}

	/**
	 * Succeeds only when buffer parses, holds at least one element and the first is constrained;
	 * that element goes to loadFromTag, and the parse tree is freed in finally.
	 */
	public final boolean loadFromBuffer(byte[] buffer, int offset, int size, boolean ignoreTagID) {
		boolean result = false;
		TElASN1ConstrainedTag seq = new TElASN1ConstrainedTag();
		try {
			result = false;
			if (seq.loadFromBuffer(buffer, offset, size) && (seq.getCount() >= 1) && seq.getField(0).getIsConstrained()) {
				result = this.loadFromTag((TElASN1ConstrainedTag)(seq.getField(0)), ignoreTagID);
			}
		}
		finally {
			Object[] temp0 = new Object[1];
			temp0[0] = seq;
			SBUtils.freeAndNil(temp0);
			seq = (TElASN1ConstrainedTag)temp0[0];
		}
		return result;
	}

	/**
	 * Parses dn with a converter whose separator is "/", passing success through. Returns true
	 * when no exception escapes; otherwise defaultExceptionHandler decides whether to rethrow, and
	 * false is returned if not.
	 */
	public final boolean loadFromDNString(String dn, boolean success) {
		boolean result = false;
		try {
			TElRDNConverter fc = new TElRDNConverter();
			try {
				fc.FSeparator = "/";
				fc.loadFromDNString(this, dn, success);
			}
			finally {
				Object[] temp0 = new Object[1];
				temp0[0] = fc;
				SBUtils.freeAndNil(temp0);
				fc = (TElRDNConverter)temp0[0];
			}
			result = true;
		} catch (Exception e) {
			if (SBUtils.defaultExceptionHandler(e)) throw e;
		}
		return result;
	}

	/**
	 * seq must have tag 0x30 unless ignoreTagID is set. Each field must be a constrained 0x31 SET
	 * whose elements are constrained 0x30 SEQUENCEs of exactly two fields, the first a primitive
	 * 0x06 OID. Any other shape returns false, and entries read before that point stay. The group
	 * is the SET's index, so both attributes of the second SET get group 1.
	 */
	public final boolean loadFromTag(TElASN1ConstrainedTag seq, boolean ignoreTagID) {
		boolean result = false;
		int i = 0;
		int j = 0;
		int seqStop = 0;
		int setStop = 0;
		TElASN1ConstrainedTag rdnSet = null;
		TElASN1ConstrainedTag rdnSeq = null;
		TElASN1SimpleTag oid = null;
		byte[] o = null;
		byte[] Value = new byte[0];
		int Tag = 0;
		int size = 0;
		byte[][] buf = null;
		int[] len = null;
		TElASN1ConstrainedTag TAtIs = null;
		if (!ignoreTagID && ((int)(seq.getTagId() & ((int)0xffffffff)) != 0x30)) {
			return result;
		}
		// Existing entries are dropped before reading, so old and new entries never mix.
		setCount(0);
		// One scratch tree is reused for every value and freed in finally.
		TAtIs = TElASN1ConstrainedTag.createInstance();
		try {
			seqStop = seq.getCount() - 1;
			for (i = 0; i <= seqStop; i++) {
				if (!(seq.getField(i).getIsConstrained() && ((int)(seq.getField(i).getTagId() & ((int)0xffffffff)) == 0x31))) {
					return result;
				}
				rdnSet = (TElASN1ConstrainedTag)(seq.getField(i));
				setStop = rdnSet.getCount() - 1;
				for (j = 0; j <= setStop; j++) {
					if (!(rdnSet.getField(j).getIsConstrained() && ((int)(rdnSet.getField(j).getTagId() & ((int)0xffffffff)) == 0x30))) {
						return result;
					}
					rdnSeq = (TElASN1ConstrainedTag)(rdnSet.getField(j));
					if ((rdnSeq.getCount() != 2) || rdnSeq.getField(0).getIsConstrained()
							|| ((int)(rdnSeq.getField(0).getTagId() & ((int)0xffffffff)) != 0x06)) {
						return result;
					}
					oid = (TElASN1SimpleTag)(rdnSeq.getField(0));
					o = oid.getContent();
					// first pass obtains the encoded size, second pass writes the data
					Value = (byte[])system.fpc_setlength_dynarr_generic(Value, new byte[0], false, true);
					buf = new byte[][] { Value };
					len = new int[] { 0 };
					// With a zero length only the needed size comes back in len.
					rdnSeq.getField(1).saveToBuffer(buf, len);
					size = len[0];
					Value = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[size], false, true);
					buf = new byte[][] { Value };
					len = new int[] { size };
					rdnSeq.getField(1).saveToBuffer(buf, len);
					// Trims the buffer to the length actually written.
					Value = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[len[0]], false, true);
					// Fallback tag is the value element's own tag, kept when its encoding does not
					// parse again.
					Tag = (int)(rdnSeq.getField(1).getTagId() & 0xff);
					TAtIs.clear();
					// when the value parses as ASN.1, keep its leading tag byte and its content without header
					if (TAtIs.loadFromBuffer(Value) && TAtIs.getCount() > 0) {
						Tag = (int)(Value[0] & 0xff);
						Value = (byte[])system.fpc_setlength_dynarr_generic(Value, new byte[0], false, true);
						buf = new byte[][] { Value };
						len = new int[] { 0 };
						TAtIs.getField(0).saveToBuffer(buf, len);
						size = len[0];
						Value = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[size], false, true);
						// With the header switched off the second write emits only the content
						// bytes; the size measured with the header is an upper bound, and the trim
						// after it cuts to the written length.
						TAtIs.getField(0).setWriteHeader(false);
						buf = new byte[][] { Value };
						len = new int[] { size };
						TAtIs.getField(0).saveToBuffer(buf, len);
						Value = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[len[0]], false, true);
					}
					// Each list gets exactly one entry here, keeping the shared index aligned.
					FValues.add(Value);
					FNormValues.add("");
					FTypes.add(o);
					FGroups.add_2(i);
					FTags.add_2(Tag);
				}
			}
			result = true;
		}
		finally {
			Object[] temp0 = new Object[1];
			temp0[0] = TAtIs;
			SBUtils.freeAndNil(temp0);
			TAtIs = (TElASN1ConstrainedTag)temp0[0];
		}
		return result;
	}

	/**
	 * An out-of-range index does nothing; otherwise the same index is removed from all five lists.
	 */
	public final void remove(int index) {
		if ((index < 0) || (FTypes.getCount() <= index)) {
			return;
		}
		FTypes.delete(index);
		FValues.delete(index);
		FNormValues.removeAt(index);
		FGroups.removeAt(index);
		FTags.removeAt(index);
	}

	/**
	 * Builds the tree with saveToTag, then encodes it in two passes; a failed second write yields
	 * an empty array. The tree is freed in finally after the result is chosen.
	 */
	public final byte[] saveToBuffer() {
		byte[] result = null;
		byte[] temp = new byte[0];
		int tempLen = 0;
		byte[][] buf = null;
		int[] len = null;
		TElASN1ConstrainedTag tmpTag = new TElASN1ConstrainedTag();
		try {
			this.saveToTag(tmpTag);
			// first pass obtains the encoded size, second pass writes the data
			buf = new byte[][] { temp };
			len = new int[] { 0 };
			tmpTag.saveToBuffer(buf, 0, len);
			tempLen = len[0];
			temp = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[tempLen], false, true);
			buf = new byte[][] { temp };
			len = new int[] { tempLen };
			if (!tmpTag.saveToBuffer(buf, 0, len)) {
				result = new byte[0];
				return result;
			}
			temp = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[len[0]], false, true);
			result = temp;
			return result;
		}
		finally {
			Object[] temp0 = new Object[1];
			temp0[0] = tmpTag;
			SBUtils.freeAndNil(temp0);
			tmpTag = (TElASN1ConstrainedTag)temp0[0];
		}
	}

	/**
	 * Uses the converter's own separator, not the "/" that loadFromDNString sets.
	 */
	public final String saveToDNString() {
		String result = "";
		TElRDNConverter fc = new TElRDNConverter();
		try {
			result = fc.saveToDNString(this);
		}
		finally {
			Object[] temp0 = new Object[1];
			temp0[0] = fc;
			SBUtils.freeAndNil(temp0);
			fc = (TElRDNConverter)temp0[0];
		}
		return result;
	}

	/**
	 * Writes all entries into seq as a SEQUENCE of SETs. Only adjacent entries with the same group
	 * share a SET. Groups 0,0,1 give two SETs, the first holding two attribute SEQUENCEs, while
	 * 0,1,0 give three. The result is always true.
	 */
	public final boolean saveToTag(TElASN1ConstrainedTag seq) {
		boolean result = false;
		TElASN1ConstrainedTag rdnSet = null;
		TElASN1ConstrainedTag rdnSeq = null;
		TElASN1SimpleTag oid = null;
		TElASN1SimpleTag value = null;
		int i = 0;
		int count = 0;
		int lastGr = 0;
		rdnSet = null;
		lastGr = -1;
		seq.setTagId((byte)0x30);
		count = FTypes.getCount() - 1;
		if (count >= 0) {
			i = -1;
			do {
				i++;
				// a new SET is started whenever the group changes
				if ((this.getGroup(i) != lastGr) || (rdnSet == null)) {
					rdnSet = (TElASN1ConstrainedTag)(seq.getField(seq.addField(true)));
					rdnSet.setTagId((byte)0x31);
					lastGr = this.getGroup(i);
				}
				rdnSeq = (TElASN1ConstrainedTag)(rdnSet.getField(rdnSet.addField(true)));
				oid = (TElASN1SimpleTag)ASN1TagBuilder.addConstrainedField(rdnSeq, (byte)0x30, false);
				oid.setTagId((byte)0x06);
				oid.setContent(FTypes.getItem(i));
				value = (TElASN1SimpleTag)(rdnSeq.getField(rdnSeq.addField(false)));
				// The stored tag and content are written back as a primitive element, the reverse
				// of the header stripping in loadFromTag.
				value.setTagId((byte)((int)(FTags.get(i)) & ((int)0xffffffff)));
				value.setContent(FValues.getItem(i));
			}
			while (!(i == count));
		}
		result = true;
		return result;
	}

	/**
	 * Grows or shrinks all lists together to value entries. New entries get null OID and value, ""
	 * text, tag 4 and a group one above the previous entry's, or 0 for the first. A value of 0
	 * clears everything, and shrinking drops entries from the end. Example: groups 0,0 with
	 * setCount(4) add groups 1 and 2.
	 */
	public final void setCount(int value) {
		int tmpGr = 0;
		tmpGr = 0;
		while (FTypes.getCount() < value) {
			tmpGr = (FTypes.getCount() != 0)?(this.getGroup(FTypes.getCount() - 1) + 1):((int)(0));
			FTypes.add(null);
			FValues.add(null);
			FNormValues.add("");
			FTags.add_2(4);
			FGroups.add_2(tmpGr);
		}
		if ((value == 0) && (FTypes.getCount() > 0)) {
			FTypes.clear();
			FValues.clear();
			FTags.clear();
			FGroups.clear();
			FNormValues.clear();
			return;
		}
		while (FTypes.getCount() > value) {
			FTypes.delete(FTypes.getCount() - 1);
			FValues.delete(FValues.getCount() - 1);
			FNormValues.removeAt(FNormValues.getCount() - 1);
			FGroups.removeAt(FGroups.getCount() - 1);
			FTags.removeAt(FTags.getCount() - 1);
		}
	}

	public final void setGroup(int index, int value) {
		FGroups.set(index, value);
	}

	public final void setNormValue(int index, String value) {
		FNormValues.setString(index, value);
	}

	/**
	 * Unlike setValue and setTag, leaves the normalized text unchanged.
	 */
	public final void setOID(int index, byte[] oid) {
		FTypes.setItem(index, oid);
	}

	/**
	 * Stores the tag as an unsigned 0..255 int and resets that index's normalized text to "".
	 */
	public final void setTag(int index, byte value) {
		FTags.set(index, (int)((int)(value & 0xff) & ((int)0xffffffff)));
		FNormValues.setString(index, "");
	}

	/**
	 * Also resets that index's normalized text to "".
	 */
	public final void setValue(int index, byte[] value) {
		FValues.setItem(index, value);
		FNormValues.setString(index, "");
	}

}
