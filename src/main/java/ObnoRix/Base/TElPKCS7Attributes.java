/*
 * Keeps PKCS#7 attributes as three parallel lists read by one index: the OID bytes, the encoded
 * attribute SEQUENCE, and a list of values. setCount grows or shrinks all three together, and
 * remove, quickSort and clear change all three at once, so an index names the same attribute in
 * each. loadFromBuffer fills the lists from one encoded SET through
 * SBPKCS7Utils.processAttributes, and saveToBuffer writes them back through
 * SBPKCS7Utils.saveAttributes. sortLexicographically first builds the encoded SEQUENCE for each
 * attribute that lacks one, then quickSort orders all three lists by compareLex over those
 * encodings.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Attributes extends TObject 
{
	/**
	 * OID bytes, one entry per attribute; its count is what getCount reports.
	 */
	TElByteArrayList FAttributes;
	/**
	 * Encoded SEQUENCE per attribute; an empty entry means not yet built, and
	 * recalculateRawAttributeSequences and sortLexicographically fill only those.
	 */
	TElByteArrayList FRawAttributeSequences;
	/**
	 * One TElByteArrayList of values per attribute, owned here: clear, remove and Destroy free
	 * them, and getValue hands out the list itself so callers add values to it directly.
	 */
	ArrayList FValues;

	static {
		fpc_init_typed_consts_helper();
	}

	// Compares two byte arrays as unsigned bytes, the shorter one padded with zeros
	public static final int compareLex(SBPKCS7UtilsVars vars, byte[] array1, byte[] array2)
	{
		int result = 0;
		byte[] buffer1 = new byte[0], buffer2 = new byte[0];
		int length1 = (array1 != null ? array1.length : 0);
		int length2 = (array2 != null ? array2.length : 0);
		// Both inputs go into buffers of the longer length, so a null array acts as an empty one
		// and a missing tail compares as zeros: {01} and {01 00} give 0.
		int max = (int)SBUtils.max((long)length1, (long)length2);
		buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte[max], false, true);
		buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[max], false, true);
		SBUtils.sbMove(array1, 0, buffer1, 0, length1);
		SBUtils.sbMove(array2, 0, buffer2, 0, length2);
		SBUtils.fillChar(buffer1, max - length1, (byte)0, 0);
		SBUtils.fillChar(buffer2, max - length2, (byte)0, 0);
		int index = 0;
		// Two empty arrays skip the loop and give 0; otherwise the loop stops at the first unequal
		// byte or after the last one.
		if ((max - 1) >= 0) {
			do {
				// Masking with 0xFF compares bytes as unsigned, so {01 80} against {01 7F} gives
				// 0x80 - 0x7F = 1 instead of reading 0x80 as -128.
				result = ((int)buffer1[index] & (int)0xFF) - ((int)buffer2[index] & (int)0xFF);
			} while (!((result != 0) || ((max - 1) == index++)));
		}
		byte[][] __TempReference0 = new byte[1][];
		system.fpc_initialize_array_dynarr(__TempReference0, 0);
		__TempReference0[0] = buffer1;
		SBUtils.releaseArray(__TempReference0);
		byte[][] __TempReference1 = new byte[1][];
		system.fpc_initialize_array_dynarr(__TempReference1, 0);
		__TempReference1[0] = buffer2;
		SBUtils.releaseArray(__TempReference1);
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy() 
	{
		Object[] __TempObject0 = {FAttributes};
		SBUtils.freeAndNil(__TempObject0);
		FAttributes = (TElByteArrayList)__TempObject0[0];
		Object[] __TempObject1 = {FRawAttributeSequences};
		SBUtils.freeAndNil(__TempObject1);
		FRawAttributeSequences = (TElByteArrayList)__TempObject1[0];
		// The value lists belong to this object, so each is taken out and freed before FValues
		// itself is freed.
		while ((FValues.getCount() > 0)) {
			TElByteArrayList value = (TElByteArrayList )(FValues.getItem(0));
			FValues.removeAt(0);
			Object[] __TempObject2 = {value};
			SBUtils.freeAndNil(__TempObject2);
			value = (TElByteArrayList)__TempObject2[0];
		}
		Object[] __TempObject3 = {FValues};
		SBUtils.freeAndNil(__TempObject3);
		FValues = (ArrayList)__TempObject3[0];
		super.Destroy();
	}

	public  TElPKCS7Attributes() 
	{
		super();
		FAttributes = new TElByteArrayList();
		FRawAttributeSequences = new TElByteArrayList();
		FValues = new ArrayList();
	}

	public final  void clear() 
	{
		FAttributes.clear();
		FRawAttributeSequences.clear();
		// Value lists are freed rather than just dropped, leaving the count at 0.
		while ((FValues.getCount() > 0)) {
			TElByteArrayList value = (TElByteArrayList )(FValues.getItem(0));
			FValues.removeAt(0);
			Object[] __TempObject4 = {value};
			SBUtils.freeAndNil(__TempObject4);
			value = (TElByteArrayList)__TempObject4[0];
		}
	}

	/**
	 * Appends this object's attributes to value, rather than filling this object from value,
	 * passing each byte array through SBUtils.cloneArray. Entry idx here lands at count + idx
	 * there: if value holds 2 and this holds 3, value grows to 5 and gets entries 2 to 4 from
	 * here.
	 */
	public final  void copy(final TElPKCS7Attributes value) 
	{
		int idx = 0;
		if (value == null) {
			return;
		}
		int count = value.getCount();
		// Growing through setCount gives each new slot an empty value list, which the inner loop
		// then appends to.
		value.setCount(FAttributes.getCount() + count);
		if ((FAttributes.getCount() - 1) >= 0) {
			do {
				int __TempIndex0 = count + idx;
				value.FAttributes.setItem(__TempIndex0, SBUtils.cloneArray(FAttributes.getItem(idx)));
				value.FRawAttributeSequences.setItem(__TempIndex0, SBUtils.cloneArray(FRawAttributeSequences.getItem(idx)));
				int valueIdx = 0;
				if ((getValue(idx).getCount() - 1) >= 0) {
					do {
						value.getValue(__TempIndex0).add(SBUtils.cloneArray(getValue(idx).getItem(valueIdx)));
					} while (!(((getValue(idx).getCount() - 1) == valueIdx++)));
				}
			} while (!(((FAttributes.getCount() - 1) == idx++)));
		}
	}

	/**
	 * Succeeds only if the bytes parse to exactly one top-level element, that element passes
	 * checkType for a SET (0x31), and processAttributes returns 0.
	 */
	public final  boolean loadFromBuffer(final byte[] buffer, final int offset, final int size) 
	{
		boolean result = false;
		TElASN1ConstrainedTag tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try {
			result = (tag.loadFromBuffer(buffer, offset, size) && (tag.getCount() == 1));
			if (!result) {
				return result;
			}
			if (!tag.getField(0).checkType((byte)0x31, true) || (SBPKCS7Utils.processAttributes(tag.getField(0), this) != 0)) {
				return false;
			}
		} finally {
			Object[] __TempObject5 = {tag};
			SBUtils.freeAndNil(__TempObject5);
			tag = (TElASN1ConstrainedTag)__TempObject5[0];
		}
		return result;
	}

	/**
	 * Linear search for the first index whose OID bytes equal oid; -1 when none match or the list
	 * is empty.
	 */
	public final  int findAttribute(final byte[] oid) 
	{
		int result = 0;
		int idx = 0;
		result = -1;
		if ((FAttributes.getCount() - 1) >= 0) {
			do {
				if (SBUtils.compareContent((byte[])FAttributes.getItem(idx), oid)) {
					result = idx;
					return result;
				}
			} while (!(((FAttributes.getCount() - 1) == idx++)));
		}
		return result;
	}

	/**
	 * An index at or past the count yields an empty array instead of an error.
	 */
	public final  byte[] getAttribute(final int index) 
	{
		byte[] result = null;
		if (FAttributes.getCount() <= index) {
			return new byte[0];
		}
		result = SBUtils.cloneArray(FAttributes.getItem(index));
		return result;
	}

	public final  int getCount() 
	{
		int result = 0;
		result = FAttributes.getCount();
		return result;
	}

	public final  byte[] getRawAttributeSequence(final int index) 
	{
		byte[] result = null;
		if (FRawAttributeSequences.getCount() > index) {
			result = SBUtils.cloneArray(FRawAttributeSequences.getItem(index));
			return result;
		} else {
			return new byte[0];
		}
	}

	/**
	 * Returns the stored list itself, or null past the end; copy and
	 * recalculateRawAttributeSequences call getCount on the result without a null check, so they
	 * depend on staying in range.
	 */
	public final  TElByteArrayList getValue(final int index) 
	{
		TElByteArrayList result = null;
		if (FValues.getCount() > index) {
			result = (TElByteArrayList)FValues.getItem(index);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Sorts entries l to r in place by compareLex on their encoded sequences; needs l <= r and the
	 * encodings built first, since an empty one compares as all zeros. i walks up and j walks down
	 * around the middle entry's encoding, and out-of-order pairs swap as whole entries.
	 */
	public final  void quickSort(int l, int r) 
	{
		byte[] check;
		int i = 0, j = 0;
		SBPKCS7UtilsVars vars = null;
		vars = new SBPKCS7UtilsVars();
		do {
			i = l;
			j = r;
			// The + binds before >>>, so this is the midpoint: l = 0 and r = 5 give 2.
			check = getRawAttributeSequence(l + r >>> 1);
			do {
				while (compareLex(vars, getRawAttributeSequence(i), check) < 0) {
					i++;
				}
				while ((compareLex(vars, getRawAttributeSequence(j), check) > 0)) {
					j--;
				}
				if (j >= i) {
					// All three lists swap at i and j so each index still names one attribute; the
					// value lists swap as objects.
					if (j != i) {
						byte[] tmp = getRawAttributeSequence(i);
						setRawAttributeSequence(i, getRawAttributeSequence(j));
						setRawAttributeSequence(j, SBUtils.cloneArray(tmp));
						tmp = getAttribute(i);
						setAttribute(i, getAttribute(j));
						setAttribute(j, SBUtils.cloneArray(tmp));
						Object Temp = FValues.getItem(i);
						FValues.setItem(i, FValues.getItem(j));
						FValues.setItem(j, Temp);
					}
					i++;
					j--;
				}
			} while (j >= i);
			// Only the left part recurses; the right part, i to r, is handled by the outer loop
			// with l = i.
			if (j > l) {
				quickSort(l, j);
			}
			l = i;
		} while (!(i >= r));
	}

	/**
	 * For each attribute whose encoding is empty, builds SEQUENCE (0x30) of an OBJECT IDENTIFIER
	 * (tag 6) holding the OID bytes and a SET (0x31) of its values, then stores the result.
	 * Entries already encoded stay as they are, so after an edit an attribute's encoding must be
	 * emptied before it is rebuilt.
	 */
	public final  void recalculateRawAttributeSequences() 
	{
		byte[] outputs = new byte[0];
		TElASN1ConstrainedTag tag = null;
		int idx = 0;
		if ((getCount() - 1) >= 0) {
			do {
				byte[] rawSequence = getRawAttributeSequence(idx);
				if ((rawSequence != null ? rawSequence.length : 0) == 0) {
					tag = TElASN1ConstrainedTag.createInstance();
					try {
						tag.setTagId((byte)0x30);
						TElASN1SimpleTag simpleItem = null;
						simpleItem = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
						simpleItem.setTagId((byte)6);
						simpleItem.setContent(FAttributes.getItem(idx));
						// In all cases we MUST add a set of values, even an empty one
						TElASN1ConstrainedTag ctag = null;
						ctag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
						ctag.setTagId((byte)0x31);
						int valueIdx = 0;
						if ((getValue(idx).getCount() - 1) >= 0) {
							do {
								simpleItem = (TElASN1SimpleTag)(ctag.getField(ctag.addField(false)));
								// Each value is written without a header of its own, so its stored
								// bytes go into the SET as they are.
								simpleItem.setWriteHeader(false);
								simpleItem.setContent(getValue(idx).getItem(valueIdx));
							} while (!(((getValue(idx).getCount() - 1) == valueIdx++)));
						}
						byte[][] outPtr = new byte[1][];
						system.fpc_initialize_array_dynarr(outPtr, 0);
						outPtr[0] = outputs;
						int[] outPtrSize = {0};
						// The first save runs with size 0 only to learn the length in outPtrSize;
						// outputs is resized to that length and the second save writes the bytes.
						tag.saveToBuffer(outPtr, outPtrSize);
						outputs = (byte[])system.fpc_setlength_dynarr_generic(outPtr[0], new byte[outPtrSize[0]], false, true);
						outPtr = new byte[1][];
						system.fpc_initialize_array_dynarr(outPtr, 0);
						outPtr[0] = outputs;
						outPtrSize = new int[] {outPtrSize[0]};
						tag.saveToBuffer(outPtr, outPtrSize);
						outputs = (byte[])system.fpc_setlength_dynarr_generic(outPtr[0], new byte[outPtrSize[0]], false, true);
						setRawAttributeSequence(idx, SBUtils.cloneArray(outputs));
					} finally {
						Object[] __TempObject6 = {tag};
						SBUtils.freeAndNil(__TempObject6);
						tag = (TElASN1ConstrainedTag)__TempObject6[0];
					}
				}
			} while (!(((getCount() - 1) == idx++)));
		}
	}

	/**
	 * Deletes the index from all three lists and frees its value list; returns false and changes
	 * nothing when the index is at or past the count.
	 */
	public final  boolean remove(final int index) 
	{
		boolean result = false;
		result = false;
		if (FAttributes.getCount() > index) {
			FAttributes.delete(index);
			FRawAttributeSequences.delete(index);
			Object value = FValues.getItem(index);
			FValues.removeAt(index);
			Object[] __TempObject7 = {value};
			SBUtils.freeAndNil(__TempObject7);
			value = (TElByteArrayList)__TempObject7[0];
			result = true;
		}
		return result;
	}

	/**
	 * Two passes: the first, with size 0, sets size to the length needed, buffer[0] is resized to
	 * it and the second pass writes. buffer[0] is then trimmed to the length the second pass
	 * reports, and its result is returned.
	 */
	public final  boolean saveToBuffer(byte[][] buffer) 
	{
		boolean result = false;
		int[] size = {0};
		result = saveToBuffer(buffer[0], size);
		buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
		result = saveToBuffer(buffer[0], size);
		buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
		return result;
	}

	/**
	 * An index at or past the count is ignored without notice; setCount must add the slot first.
	 */
	public final  void setAttribute(final int index, final byte[] oid) 
	{
		if (FAttributes.getCount() > index) {
			FAttributes.setItem(index, SBUtils.cloneArray(oid));
		}
	}

	/**
	 * Keeps the three lists the same length: shrinking drops entries from the end, and growing
	 * appends an empty OID, an empty encoding and a new value list per slot. Going from 2 to 4
	 * adds entries at indexes 2 and 3.
	 */
	public final  void setCount(final int value) 
	{
		if (FAttributes.getCount() > value) {
			while ((FAttributes.getCount() > value)) {
				FAttributes.delete(FAttributes.getCount() - 1);
			}
			while ((FRawAttributeSequences.getCount() > value)) {
				FRawAttributeSequences.delete(FRawAttributeSequences.getCount() - 1);
			}
			FValues.removeRange(value, FValues.getCount() - value);
		} else {
			if (FAttributes.getCount() < value) {
				while ((FAttributes.getCount() < value)) {
					FAttributes.add(SBUtils.emptyArray());
				}
				while ((FRawAttributeSequences.getCount() < value)) {
					FRawAttributeSequences.add(SBUtils.emptyArray());
				}
				while ((FValues.getCount() < value)) {
					FValues.add_2(new TElByteArrayList());
				}
			}
		}
	}

	/**
	 * An index at or past the count is ignored without notice, as in setAttribute.
	 */
	public final  void setRawAttributeSequence(final int index, final byte[] value) 
	{
		if (FRawAttributeSequences.getCount() > index) {
			FRawAttributeSequences.setItem(index, SBUtils.cloneArray(value));
		}
	}

	/**
	 * Orders attributes by the bytes of their encoded SEQUENCEs. Empty encodings are built first
	 * by the same steps as recalculateRawAttributeSequences, since quickSort compares nothing
	 * else. An empty list returns at once, which also keeps quickSort from being called with r =
	 * -1.
	 */
	public final  void sortLexicographically() 
	{
		byte[] outputs = new byte[0];
		TElASN1ConstrainedTag tag = null;
		int idx = 0;
		if (getCount() == 0) {
			return;
		}
		// recalculate all raw sequences as necessary
		if ((getCount() - 1) >= 0) {
			do {
				byte[] rawSequence = getRawAttributeSequence(idx);
				if ((rawSequence != null ? rawSequence.length : 0) == 0) {
					tag = TElASN1ConstrainedTag.createInstance();
					try {
						tag.setTagId((byte)0x30);
						TElASN1SimpleTag simpleItem = null;
						simpleItem = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
						simpleItem.setTagId((byte)6);
						simpleItem.setContent(FAttributes.getItem(idx));
						// In all cases we MUST add a set of values, even an empty one
						TElASN1ConstrainedTag ctag = null;
						ctag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
						ctag.setTagId((byte)0x31);
						int valueIdx = 0;
						if ((getValue(idx).getCount() - 1) >= 0) {
							do {
								simpleItem = (TElASN1SimpleTag)(ctag.getField(ctag.addField(false)));
								simpleItem.setWriteHeader(false);
								simpleItem.setContent(getValue(idx).getItem(valueIdx));
							} while (!(((getValue(idx).getCount() - 1) == valueIdx++)));
						}
						byte[][] outPtr = new byte[1][];
						system.fpc_initialize_array_dynarr(outPtr, 0);
						outPtr[0] = outputs;
						int[] outPtrSize = {0};
						tag.saveToBuffer(outPtr, outPtrSize);
						outputs = (byte[])system.fpc_setlength_dynarr_generic(outPtr[0], new byte[outPtrSize[0]], false, true);
						outPtr = new byte[1][];
						system.fpc_initialize_array_dynarr(outPtr, 0);
						outPtr[0] = outputs;
						outPtrSize = new int[] {outPtrSize[0]};
						tag.saveToBuffer(outPtr, outPtrSize);
						outputs = (byte[])system.fpc_setlength_dynarr_generic(outPtr[0], new byte[outPtrSize[0]], false, true);
						setRawAttributeSequence(idx, SBUtils.cloneArray(outputs));
					} finally {
						Object[] __TempObject6 = {tag};
						SBUtils.freeAndNil(__TempObject6);
						tag = (TElASN1ConstrainedTag)__TempObject6[0];
					}
				}
			} while (!(((getCount() - 1) == idx++)));
		}
		quickSort(0, getCount() - 1);
		byte[][] __TempReference2 = new byte[1][];
		system.fpc_initialize_array_dynarr(__TempReference2, 0);
		__TempReference2[0] = outputs;
		SBUtils.releaseArray(__TempReference2);
	}

	/**
	 * Encodes every attribute into a single SET (0x31) through SBPKCS7Utils.saveAttributes.
	 * size[0] is passed in as the length and receives the length the tag save reports; the
	 * byte[][] overload calls this twice to size its buffer.
	 */
	public final  boolean saveToBuffer(byte[] buffer, int[] size) 
	{
		boolean result = false;
		TElASN1ConstrainedTag tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try {
			SBPKCS7Utils.saveAttributes(tag, this, (byte)0x31);
			byte[][] outPtr = new byte[1][];
			system.fpc_initialize_array_dynarr(outPtr, 0);
			outPtr[0] = buffer;
			int[] outPtrSize = {size[0]};
			result = tag.saveToBuffer(outPtr, outPtrSize);
			size[0] = outPtrSize[0];
		} finally {
			Object[] __TempObject8 = {tag};
			SBUtils.freeAndNil(__TempObject8);
			tag = (TElASN1ConstrainedTag)__TempObject8[0];
		}
		return result;
	}


}
