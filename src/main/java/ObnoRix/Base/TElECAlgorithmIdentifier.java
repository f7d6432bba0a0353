/*
 * Holds elliptic-curve key parameters for an algorithm identifier and converts them to and from an
 * ASN.1 tree. loadParameters reads field 1 of the parameters structure in one of three forms: a
 * curve OID (named curve), an explicit SEQUENCE (version, field ID, curve, base, order, optional
 * cofactor and hash), or NULL (implicit curve). It records which form it read in FSpecifiedCurve
 * and FImplicitCurve. saveParameters and estimateOutputSize branch on the same two flags and on
 * FCurve, so the form that was loaded is the form that gets written and sized. assign copies every
 * parameter from another EC identifier, and Destroy releases the byte arrays before the base class
 * cleans up.
 */
package ObnoRix.Base;

/**
 * A class that holds information about EC algorithm.
 */
public class TElECAlgorithmIdentifier extends TElAlgorithmIdentifier {
	
	/**
	 * Seed bytes, written as the BIT STRING third element of the curve sequence only when
	 * non-empty.
	 */
	byte[] FSeed;
	/**
	 * For field type 24577 this is the modulus with leading zero bytes trimmed on load; for 24578
	 * loading sets it to an empty array.
	 */
	byte[] FP;
	/**
	 * Order value kept without leading zero bytes; saveParameters puts a sign byte back when
	 * needed.
	 */
	byte[] FN;
	/**
	 * Curve coefficients A and B hold the raw OCTET STRING contents of the curve sequence.
	 */
	byte[] FA;
	byte[] FB;
	/**
	 * X and Y are only copied, set and released in this class.
	 */
	byte[] FX;
	byte[] FY;
	/**
	 * Raw OCTET STRING content of the base point, stored as read.
	 */
	byte[] FBase;
	// curve
	byte[] FCurve;
	/**
	 * Used together with FImplicitCurve and the length of FCurve to choose between the named,
	 * explicit and implicit forms.
	 */
	boolean FSpecifiedCurve;
	boolean FCompressPoints;
	boolean FHybridPoints;
	/**
	 * Checked before FSpecifiedCurve in saveParameters and estimateOutputSize, so when it is true
	 * the NULL form wins regardless of the other flag.
	 */
	boolean FImplicitCurve;
	
	// fieldID
	byte[] FFieldID;
	/**
	 * 24576 after construction, 24577 when the field type OID matches SB_OID_FLD_TYPE_FP, 24578
	 * for SB_OID_FLD_TYPE_F2M.
	 */
	int FFieldType;
	byte[] FBasis;
	int FM;
	/**
	 * The trinomial form fills only FK1 and zeroes the rest; the pentanomial form needs FK1 < FK2
	 * < FK3. FK4 is always 0 after loading.
	 */
	int FK1;
	int FK2;
	int FK3;
	int FK4;
	// version
	int FVersion;
	/**
	 * Cofactor read from an optional INTEGER; saveParameters writes it only when positive.
	 */
	int FH;
	
	/**
	 * Integer hash code converted to and from an OID through SBConstants.
	 */
	int FHashAlgorithm;	

	@Override
    public void assign(TElAlgorithmIdentifier identifier) {
		super.assign(identifier);
		// super.assign runs first, so when the argument has another type the base fields are
		// already overwritten by the time the exception is thrown.
		if (!(identifier instanceof TElECAlgorithmIdentifier)) throw new EElAlgorithmIdentifierError("Invalid algorithm identifier"); 
		TElECAlgorithmIdentifier ecIdentifier = (TElECAlgorithmIdentifier)identifier;
		FVersion = ecIdentifier.FVersion;
		FCurve = SBUtils.cloneArray(ecIdentifier.FCurve);
		FFieldID = SBUtils.cloneArray(ecIdentifier.FFieldID);
		FFieldType = ecIdentifier.FFieldType;
		FBasis = SBUtils.cloneArray(ecIdentifier.FBasis);
		FM = ecIdentifier.FM;
		FK1 = ecIdentifier.FK1;
		FK2 = ecIdentifier.FK2;
		FK3 = ecIdentifier.FK3;
		FK4 = ecIdentifier.FK4;
		FHashAlgorithm = ecIdentifier.FHashAlgorithm;
		FSpecifiedCurve = ecIdentifier.FSpecifiedCurve;
		FCompressPoints = ecIdentifier.FCompressPoints;
		FHybridPoints = ecIdentifier.FHybridPoints;
		FImplicitCurve = ecIdentifier.FImplicitCurve;
		FSeed = SBUtils.cloneArray(ecIdentifier.FSeed);
		FP = SBUtils.cloneArray(ecIdentifier.FP);
		FN = SBUtils.cloneArray(ecIdentifier.FN);
		FH = ecIdentifier.FH;
		FA = SBUtils.cloneArray(ecIdentifier.FA);
		FB = SBUtils.cloneArray(ecIdentifier.FB);
		FX = SBUtils.cloneArray(ecIdentifier.FX);
		FY = SBUtils.cloneArray(ecIdentifier.FY);
		FBase = SBUtils.cloneArray(ecIdentifier.FBase);
	}

	@Override
	public boolean checkAlgorithmOID(byte[] oid) {
		// Same constant the constructor installs as the algorithm OID.
		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_KEY));
	}

	public final int estimateOutputSize() {
		int result;
		if (!this.FImplicitCurve) {
			// The named form needs a non-empty FCurve while not specified. An unspecified
			// identifier with an empty FCurve falls to the explicit estimate. Example: an 8-byte
			// curve OID gives 8 + 2 + 32 = 42, then 106 after the final 64.
			if (!this.FSpecifiedCurve && (FCurve != null ? FCurve.length : 0) > 0) {
				// named curve: only the curve OID is written
				result = FCurve.length + 2 + 32;
			}
			else {
				// Field-specific part: 124 for the pentanomial shape (K2 and K3 non-zero), 96 for
				// the trinomial, 42 + length of FP + 16 for type 24577, and 42 for any other type.
				// A 32-byte FP gives 90.
				if (this.getFieldType() == 24578)
					if ((this.getK2() != 0) && (this.getK3() != 0)) {
						result = 124;
					} else {
						result = 96;
					}
				else if (this.getFieldType() == 24577)
					result = 42 + (FP != null ? FP.length : 0) + 16;
				else
					result = 42;
				// Adds each variable-length parameter plus fixed per-element overhead; a null
				// array counts as length 0.
				result = (FA != null ? FA.length : 0) + 8 + 4 + (FB != null ? FB.length : 0) + 4
						+ (FSeed != null ? FSeed.length : 0) + 4 + (FBase != null ? FBase.length : 0) + 4
						+ (FN != null ? FN.length : 0) + 44 + result;
			}
		}
		else
			result = 34;
		// The 64 is added in every branch, so the implicit form always estimates 34 + 64 = 98.
		return result + 64;
	}

	
	/**
	 * Extracts algorithm parameters from the given ASN.1 structure.
	 */
	@Override
	public void loadParameters(TElASN1ConstrainedTag second) {
		// Field 1 carries the parameters, so at least two fields are required.
		if (second.getCount() < 2) throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters"); 
		// Tag 6 (OBJECT IDENTIFIER) selects the named form. Only FCurve and the flags change; the
		// explicit parameters keep whatever values they had.
		if (second.getField(1).checkType((byte)6, false)) {
			FCurve = ((TElASN1SimpleTag)second.getField(1)).getContent();
			FSpecifiedCurve = false;
			FImplicitCurve = false;
		}
		else if (second.getField(1).checkType((byte)48, true)) {
			TElASN1ConstrainedTag sequence = (TElASN1ConstrainedTag)second.getField(1);
			// Tag 48 is SEQUENCE. It must start with INTEGER version, SEQUENCE fieldID, SEQUENCE
			// curve, OCTET STRING base and INTEGER order. Any extra elements are handled by the
			// loop further down.
			if (sequence.getCount() < 5 ||
				!sequence.getField(0).checkType((byte)2, false) ||
				!sequence.getField(1).checkType((byte)48, true) ||
				!sequence.getField(2).checkType((byte)48, true) ||
				!sequence.getField(3).checkType((byte)4, false) ||
				!sequence.getField(4).checkType((byte)2, false))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			FSpecifiedCurve = true;
			FImplicitCurve = false;
			FVersion = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)sequence.getField(0));
			// Only versions 1 to 3 are accepted; 0 or 4 throws.
			if (FVersion < 1 || FVersion > 3) throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			TElASN1ConstrainedTag fieldID;
			if (sequence.getField(1).checkType((byte)48, true)) {
				fieldID = (TElASN1ConstrainedTag)sequence.getField(1);
				if (fieldID.getCount() != 2 ||
					!fieldID.getField(0).checkType((byte)6, false))
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
				byte[] fieldTypeOID = ((TElASN1SimpleTag)fieldID.getField(0)).getContent();
				if (SBUtils.compareContent(fieldTypeOID, TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_TYPE_FP))) {
					if (!fieldID.getField(1).checkType((byte)2, false))
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					// Trimming drops the sign-padding byte of the DER INTEGER, so {0x00, 0xFF, …}
					// is stored starting at 0xFF.
					FP = SBUtils.trimLeadingZeros(((TElASN1SimpleTag)fieldID.getField(1)).getContent());
					FFieldType = 24577;
				}
				else if (SBUtils.compareContent(fieldTypeOID, TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_TYPE_F2M))) {
					if (fieldID.getField(1).checkType((byte)48, true)) {
						TElASN1ConstrainedTag fieldNType = (TElASN1ConstrainedTag)fieldID.getField(1);
						if (fieldNType.getCount() != 3 ||
							!fieldNType.getField(0).checkType((byte)2, false) ||
							!fieldNType.getField(1).checkType((byte)6, false))
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						FM = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)fieldNType.getField(0));
						// The normal-basis OID is rejected as unsupported rather than as
						// malformed.
						if (SBUtils.compareContent(((TElASN1SimpleTag)fieldNType.getField(1)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_BASIS_N)))
							throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
						// Trinomial basis: a single INTEGER k. K2 to K4 are zeroed, which is how
						// saveParameters and estimateOutputSize later recognise the trinomial
						// shape.
						if (SBUtils.compareContent(((TElASN1SimpleTag)fieldNType.getField(1)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_BASIS_T))) {
							if (!fieldNType.getField(2).checkType((byte)2, false))
								throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
							FP = SBUtils.emptyArray();
							FK1 = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)fieldNType.getField(2));
							FK2 = 0;
							FK3 = 0;
							FK4 = 0;
							FFieldType = 24578;
						}
						else if (SBUtils.compareContent(((TElASN1SimpleTag)fieldNType.getField(1)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_BASIS_P))) {
							if (!fieldNType.getField(2).checkType((byte)48, true))
								throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
							TElASN1ConstrainedTag irp = (TElASN1ConstrainedTag)fieldNType.getField(2);
							// At least three INTEGERs are required; any extras are ignored.
							if (irp.getCount() < 3 ||
								!irp.getField(0).checkType((byte)2, false) ||
								!irp.getField(1).checkType((byte)2, false) ||
								!irp.getField(2).checkType((byte)2, false))
								throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
							FP = SBUtils.emptyArray();
							FK1 = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)irp.getField(0));
							FK2 = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)irp.getField(1));
							FK3 = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)irp.getField(2));
							FK4 = 0;
							// The k values must be strictly ascending and positive. For example,
							// 1, 2, 3 passes, while 2, 2, 5 or 0, 1, 2 throws.
							if (this.getK1() <= 0 ||
								this.getK1() >= this.getK2() ||
								this.getK2() >= this.getK3())
								throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
							FFieldType = 24578;
						}
						else
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					else
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
				}
				else
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			else
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			// Indexes second.getField(1) again; this is the same sequence checked above, so index
			// 2 is the curve SEQUENCE.
			TElASN1ConstrainedTag curve = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)second.getField(1)).getField(2);
			if (curve.getCount() < 2 || curve.getCount() > 3 ||
				!curve.getField(0).checkType((byte)4, false) ||
				!curve.getField(1).checkType((byte)4, false))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			// Versions 2 and 3 require the seed, so the curve must then have three elements.
			if (this.getVersion() > 1)
				if (curve.getCount() != 3)
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			// The optional third curve element must be a BIT STRING (tag 3). Its content bytes are
			// kept as the seed.
			if (curve.getCount() == 3)
				if (!curve.getField(2).checkType((byte)3, false))
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			FA = ((TElASN1SimpleTag)curve.getField(0)).getContent();
			FB = ((TElASN1SimpleTag)curve.getField(1)).getContent();
			if (curve.getCount() == 3)
				this.setSeed(((TElASN1SimpleTag)curve.getField(2)).getContent());
			TElASN1ConstrainedTag params = (TElASN1ConstrainedTag)second.getField(1);
			FBase = ((TElASN1SimpleTag)params.getField(3)).getContent();
			FN = SBUtils.trimLeadingZeros(((TElASN1SimpleTag)params.getField(4)).getContent());
			// count is the last index. With 7 elements, count is 6, and the loop visits j = 5 and
			// 6, then stops when count <= j. With exactly 5 or 6 elements, count is below 5 or
			// equal to it, so 6 elements still enter the loop once.
			int count = params.getCount() - 1;
			if (count >= 5) {
				int j = 4;
				do {
					j++;
					if (params.getField(j).checkType((byte)2, false))
						FH = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)params.getField(j));
					else if (params.getField(j).checkType((byte)48, true)) {
						// An INTEGER sets the cofactor. A SEQUENCE sets the hash only if its first
						// element is an OID; an empty sequence, or one with a non-OID first
						// element, is skipped without error. Any other tag throws.
						if (((TElASN1ConstrainedTag)params.getField(j)).getCount() > 0 &&
							((TElASN1ConstrainedTag)params.getField(j)).getField(0).checkType((byte)6, false))
							FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)((TElASN1ConstrainedTag)params.getField(j)).getField(0)).getContent());
					}
					else
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					if (count <= j) break;
				} while (true);
			}
		}
		else if (second.getField(1).checkType((byte)5, false)) {
			// Tag 5 (NULL) selects the implicit form; every other parameter keeps its earlier
			// value.
			FImplicitCurve = true;
			FSpecifiedCurve = false;
		}
		else
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
	}

	private static byte[] toIntegerContent(byte[] value) {
		// DER INTEGERs are signed, so a leading byte with the high bit set gets a zero byte
		// prepended. For example, {0x80, 0x01} becomes {0x00, 0x80, 0x01}. Null, empty and
		// already-positive input is returned unchanged.
		if (value != null && value.length > 0 && (value[0] & 0x80) != 0) {
			byte[] result = new byte[value.length + 1];
			System.arraycopy(value, 0, result, 1, value.length);
			return result;
		}
		return value;
	}

	/**
	 * Saves algorithm parameters to the given ASN.1 structure.
	 */
	@Override
	public void saveParameters(TElASN1ConstrainedTag second) {
		TElASN1ConstrainedTag sequence, fieldID, curve;
		// Implicit is tested first, then named (not specified with a non-empty FCurve); everything
		// else is written explicitly.
		if (!FImplicitCurve) {
			if (!FSpecifiedCurve && (FCurve != null ? FCurve.length : 0) > 0) {
				// The new field must land at index 1, so second has to hold exactly one field on
				// entry.
				second.addField(false);
				second.getField(1).setTagId((byte)6);
				((TElASN1SimpleTag)second.getField(1)).setContent(FCurve);
			}
			else {
				second.addField(true);
				second.getField(1).setTagId((byte)48);
				sequence = (TElASN1ConstrainedTag)second.getField(1);
				sequence.addField(false);
				// The explicit sequence always gets version 1 here, whatever FVersion holds.
				SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)sequence.getField(0), 1);
				sequence.addField(true);
				fieldID = (TElASN1ConstrainedTag)sequence.getField(1);
				fieldID.setTagId((byte)48);
				fieldID.addField(false);
				((TElASN1SimpleTag)fieldID.getField(0)).setTagId((byte)6);
				if (this.getFieldType() == 24577) {
					((TElASN1SimpleTag)fieldID.getField(0)).setContent(TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_FP));
					fieldID.addField(false);
					((TElASN1SimpleTag)fieldID.getField(1)).setTagId((byte)2);
					((TElASN1SimpleTag)fieldID.getField(1)).setContent(toIntegerContent(FP));
				}
				else if (this.getFieldType() == 24578) {
					((TElASN1SimpleTag)fieldID.getField(0)).setContent(TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_F2M));
					fieldID.addField(true);
					fieldID.getField(1).setTagId((byte)48);
					TElASN1ConstrainedTag nType = (TElASN1ConstrainedTag)fieldID.getField(1);
					nType.addField(false);
					SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)nType.getField(0), FM);
					nType.addField(false);
					nType.getField(1).setTagId((byte)6);
					// Both K2 and K3 non-zero selects the pentanomial encoding, matching how
					// loadParameters zeroes them for a trinomial.
					if ((this.getK2() != 0) && (this.getK3() != 0)) {
						((TElASN1SimpleTag)nType.getField(1)).setContent(TByteArrayConst.assign(SBConstants.SB_OID_FLD_BASIS_P));
						nType.addField(true);
						nType.getField(2).setTagId((byte)48);
						TElASN1ConstrainedTag irp = (TElASN1ConstrainedTag)nType.getField(2);
						irp.addField(false);
						irp.addField(false);
						irp.addField(false);
						SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)irp.getField(0), FK1);
						SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)irp.getField(1), FK2);
						SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)irp.getField(2), FK3);
					}
					else {
						((TElASN1SimpleTag)nType.getField(1)).setContent(TByteArrayConst.assign(SBConstants.SB_OID_FLD_BASIS_T));
						nType.addField(false);
						SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)nType.getField(2), FK1);
					}
				}
				else
					return;
				sequence.addField(true);
				sequence.getField(2).setTagId((byte)48);
				curve = (TElASN1ConstrainedTag)sequence.getField(2);
				curve.addField(false);
				curve.getField(0).setTagId((byte)4);
				((TElASN1SimpleTag)curve.getField(0)).setContent(FA);
				curve.addField(false);
				curve.getField(1).setTagId((byte)4);
				((TElASN1SimpleTag)curve.getField(1)).setContent(FB);
				// The seed element is added only when non-empty, so an empty seed yields a
				// two-element curve sequence.
				byte[] seed = getSeed();
				if ((seed != null ? seed.length : 0) > 0) {
					curve.addField(false);
					curve.getField(2).setTagId((byte)3);
					((TElASN1SimpleTag)curve.getField(2)).setContent(FSeed);
				}

				sequence.addField(false);
				((TElASN1SimpleTag)sequence.getField(3)).setTagId((byte)4);
				((TElASN1SimpleTag)sequence.getField(3)).setContent(FBase);
				sequence.addField(false);
				((TElASN1SimpleTag)sequence.getField(4)).setTagId((byte)2);
				((TElASN1SimpleTag)sequence.getField(4)).setContent(toIntegerContent(FN));
				// The cofactor is omitted when FH is 0 (the default), so it only ever occupies
				// index 5.
				if (this.getH() > 0) {
					sequence.addField(false);
					SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)sequence.getField(5), FH);
				}
				// The hash SEQUENCE (OID followed by a NULL) is appended at whatever index is
				// last, after the cofactor when present. It is omitted only for code 32767.
				if (FHashAlgorithm != 32767) {
					sequence.addField(true);
					((TElASN1ConstrainedTag)sequence.getField(sequence.getCount() - 1)).setTagId((byte)48);
					((TElASN1ConstrainedTag)sequence.getField(sequence.getCount() - 1)).addField(false);
					((TElASN1ConstrainedTag)sequence.getField(sequence.getCount() - 1)).addField(false);
					((TElASN1SimpleTag)((TElASN1ConstrainedTag)sequence.getField(sequence.getCount() - 1)).getField(0)).setTagId((byte)6);
					((TElASN1SimpleTag)((TElASN1ConstrainedTag)sequence.getField(sequence.getCount() - 1)).getField(0)).setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
					((TElASN1SimpleTag)((TElASN1ConstrainedTag)sequence.getField(sequence.getCount() - 1)).getField(1)).setTagId((byte)5);
				}
			}
		}
		else {
			// Implicit form: a single NULL element as field 1.
			second.addField(false);
			second.getField(1).setTagId((byte)5);
		}
	}

	/**
	 * Specifies algorithm parameter A.
	 */
	public byte[] getA() {
		// Getters return the stored array itself, so writing into the returned array changes this
		// object's parameter.
		return FA;
	}
	public final void setA(byte[] value) {
		FA = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies algorithm parameter B.
	 */
	public byte[] getB() {
		return FB;
	}
	public final void setB(byte[] value) {
		FB = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies algorithm parameter Base.
	 */
	public byte[] getBase() {
		return FBase;
	}
	public final void setBase(byte[] value) {
		FBase = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies algorithm parameter Basis.
	 */
	public byte[] getBasis() {
		return FBasis;
	}
	public final void setBasis(byte[] value) {
		FBasis = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies a value indicating whether points on the curve need to be compressed or not.
	 */
	public boolean getCompressPoints() {
		return FCompressPoints;
	}
	/**
	 * Only stored and copied in this class; no load or save path reads it.
	 */
	public void setCompressPoints(boolean value) {
		FCompressPoints = value;
	}

	/**
	 * Specifies algorithm parameter Curve.
	 */
	public byte[] getCurve() {
		return FCurve;
	}
	public final void setCurve(byte[] value) {
		FCurve = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies FieldID.
	 */
	public byte[] getFieldID() {
		return FFieldID;
	}
	public final void setFieldID(byte[] value) {
		FFieldID = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies algorithm parameter FieldType.
	 */
	public int getFieldType() {
		return FFieldType;
	}
	public void setFieldType(int value) {
		// Load and save compare against 24577 and 24578. Other values make saveParameters stop
		// after the fieldID in the explicit form.
		FFieldType = value;
	}

	/**
	 * Specifies algorithm parameter H.
	 */
	public int getH() {
		return FH;
	}
	public void setH(int value) {
		// Setting 0 or less drops the cofactor from saved output.
		FH = value;
	}

	public int getHashAlgorithm() {
		return FHashAlgorithm;
	}
	public void setHashAlgorithm(int value) {
		// Set to 32767 to leave the hash sequence out of saved output.
		FHashAlgorithm = value;
	}

	/**
	 * Specifies a value indicating whether the hybrid points need to be used or not.
	 */
	public boolean getHybridPoints() {
		return FHybridPoints;
	}
	public void setHybridPoints(boolean value) {
		FHybridPoints = value;
	}
	
	/**
	 * Specifies a value indicating whether the curve parameters are implicitly specified.
	 */
	public boolean getImplicitCurve() {
		return FImplicitCurve;
	}
	
	public void setImplicitCurve(boolean value) {
		// When true, saveParameters writes NULL however the other parameters are set.
		FImplicitCurve = value;
	}
	
	@Override
	public boolean getIsEncryptionAlgorithm() {
		// The three flags classify this identifier as a public-key algorithm only.
		return false;
	}
	
	@Override
	public boolean getIsPublicKeyAlgorithm() {
		return true;
	}
	
	@Override
	public boolean getIsSignatureAlgorithm() {
		return false;
	}

	/**
	 * Specifies algorithm parameter K1.
	 */
	public int getK1() {
		return FK1;
	}
	public void setK1(int value) {
		FK1 = value;
	}

	/**
	 * Specifies algorithm parameter K2.
	 */
	public int getK2() {
		return FK2;
	}
	public void setK2(int value) {
		// Together with K3, a non-zero value switches saving and size estimation to the
		// pentanomial form.
		FK2 = value;
	}

	/**
	 * Specifies algorithm parameter K3.
	 */
	public int getK3() {
		return FK3;
	}
	public void setK3(int value) {
		FK3 = value;
	}

	/**
	 * Specifies algorithm parameter K4.
	 */
	public int getK4() {
		return FK4;
	}
	public void setK4(int value) {
		FK4 = value;
	}

	/**
	 * Specifies algorithm parameter M.
	 */
	public int getM() {
		return FM;
	}
	public void setM(int value) {
		FM = value;
	}

	/**
	 * Specifies algorithm parameter N.
	 */
	public byte[] getN() {
		return FN;
	}
	public final void setN(byte[] value) {
		FN = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies algorithm parameter P.
	 */
	public byte[] getP() {
		return FP;
	}
	public final void setP(byte[] value) {
		FP = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies algorithm parameter Seed.
	 */
	public byte[] getSeed() {
		return FSeed;
	}
	public final void setSeed(byte[] value) {
		FSeed = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies the value indicating whether curve parameters are explicitly specified.
	 */
	public boolean getSpecifiedCurve() {
		return FSpecifiedCurve;
	}
	public void setSpecifiedCurve(boolean value) {
		// Only consulted when FImplicitCurve is false. A false value with a non-empty FCurve
		// produces the named form.
		FSpecifiedCurve = value;
	}

	/**
	 * Specifies algorithm parameter Version.
	 */
	public int getVersion() {
		return FVersion;
	}
	public void setVersion(int value) {
		// saveParameters does not read this value; it is used while loading to require a seed for
		// versions above 1.
		FVersion = value;
	}

	/**
	 * Specifies X coordinate of the curve point.
	 */
	public byte[] getX() {
		return FX;
	}
	public final void setX(byte[] value) {
		FX = SBUtils.cloneArray(value);
	}

	/**
	 * Specifies Y coordinate of the curve point.
	 */
	public byte[] getY() {
		return FY;
	}
	public final void setY(byte[] value) {
		FY = SBUtils.cloneArray(value);
	}

	/**
	 * Constructs an instance of EC algorithm identifier.
	 */
	public TElECAlgorithmIdentifier() {
		FVersion = 1;
		FCurve = SBUtils.emptyArray();
		FFieldID = SBUtils.emptyArray();
		// 24576 matches neither field-type branch in saveParameters, so an explicit save of a
		// fresh instance stops after the fieldID.
		FFieldType = 24576;
		FBasis = SBUtils.emptyArray();
		FM = 0;
		FK1 = 0;
		FK2 = 0;
		FK3 = 0;
		FK4 = 0;
		// The default hash code differs from 32767, so a fresh explicit save includes the hash
		// sequence.
		FHashAlgorithm = 28929;
		FSpecifiedCurve = false;
		FCompressPoints = false;
		FHybridPoints = false;
		FImplicitCurve = false;
		FSeed = SBUtils.emptyArray();
		FP = SBUtils.emptyArray();
		FN = SBUtils.emptyArray();
		FH = 0;
		FA = SBUtils.emptyArray();
		FB = SBUtils.emptyArray();
		FX = SBUtils.emptyArray();
		FY = SBUtils.emptyArray();
		FBase = SBUtils.emptyArray();
		// Installs the same OID that checkAlgorithmOID accepts.
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_KEY));
	}

	@Override
	public void Destroy() {
		// releaseArray receives a one-element holder so it can replace the reference. Reading
		// element 0 back stores whatever it left there. Every array is handled before
		// super.Destroy runs.
		byte[][] tmpArr0 = new byte[][] { FCurve };
		SBUtils.releaseArray(tmpArr0);
		FCurve = tmpArr0[0];
		byte[][] tmpArr1 = new byte[][] { FFieldID };
		SBUtils.releaseArray(tmpArr1);
		FFieldID = tmpArr1[0];
		byte[][] tmpArr2 = new byte[][] { FBasis };
		SBUtils.releaseArray(tmpArr2);
		FBasis = tmpArr2[0];
		byte[][] tmpArr3 = new byte[][] { FSeed };
		SBUtils.releaseArray(tmpArr3);
		FSeed = tmpArr3[0];
		byte[][] tmpArr4 = new byte[][] { FP };
		SBUtils.releaseArray(tmpArr4);
		FP = tmpArr4[0];
		byte[][] tmpArr5 = new byte[][] { FN };
		SBUtils.releaseArray(tmpArr5);
		FN = tmpArr5[0];
		byte[][] tmpArr6 = new byte[][] { FA };
		SBUtils.releaseArray(tmpArr6);
		FA = tmpArr6[0];
		byte[][] tmpArr7 = new byte[][] { FB };
		SBUtils.releaseArray(tmpArr7);
		FB = tmpArr7[0];
		byte[][] tmpArr8 = new byte[][] { FX };
		SBUtils.releaseArray(tmpArr8);
		FX = tmpArr8[0];
		byte[][] tmpArr9 = new byte[][] { FY };
		SBUtils.releaseArray(tmpArr9);
		FY = tmpArr9[0];
		byte[][] tmpArr10 = new byte[][] { FBase };
		SBUtils.releaseArray(tmpArr10);
		FBase = tmpArr10[0];
		super.Destroy();
	}
}
