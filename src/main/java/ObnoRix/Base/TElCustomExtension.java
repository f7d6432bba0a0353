/*
 * Holds one certificate extension as an OID, a critical flag and a value, and writes it into an
 * ASN.1 container. setOID, setValue and saveToTag pass arrays through SBUtils.cloneArray, while
 * getOID and getValue return the stored fields directly. setValue replaces the value and keeps the
 * OID.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCustomExtension extends TSBBaseObject {
	protected boolean FCritical;
	protected byte[] FOID = new byte[0];
	protected byte[] FValue = new byte[0];
	protected boolean FSaveDefaultASN1Tags = false;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		// releaseArrays works on one-slot arrays, and whatever it leaves in each slot is written
		// back to the fields.
		byte[][] tempVar = new byte[1][];
		system.fpc_initialize_array_dynarr(tempVar, 0);
		tempVar[0] = FOID;
		byte[][] tempVar1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempVar1, 0);
		tempVar1[0] = FValue;
		SBUtils.releaseArrays(tempVar, tempVar1);
		this.FOID = tempVar[0];
		this.FValue = tempVar1[0];
		super.Destroy();
	}

	public void clear() {
		this.FOID = new byte[0];
		this.FValue = new byte[0];
	}

	public boolean getCritical() {
		boolean Result;
		Result = this.FCritical;
		return Result;
	}

	public byte[] getOID() {
		byte[] Result = new byte[] {};

		Result = this.FOID;
		return Result;
	}

	public boolean getSaveDefaultASN1Tags() {
		boolean Result;
		Result = this.FSaveDefaultASN1Tags;
		return Result;
	}

	public byte[] getValue() {
		byte[] Result = new byte[] {};

		Result = this.FValue;
		return Result;
	}

	public final void raiseInvalidExtensionError() {
		// Throws only when the critical flag is set; a non-critical extension passes without
		// error.
		if (getCritical()) {
			throw new EElCertificateError("Unrecognized critical certificate extension");
		}
	}

	public void saveToTag(TElASN1ConstrainedTag Container) {
		TElASN1SimpleTag CurrTag = null;

		CurrTag = ((TElASN1SimpleTag) (MiscUtils.addConstrainedField(Container, (byte) 48, false)));
		CurrTag.setTagId((byte) 6);
		CurrTag.setContent(getOID());
		// Tag 6 is the ASN.1 OBJECT IDENTIFIER. The BOOLEAN (tag 1) is written for critical
		// extensions, or for non-critical ones only when FSaveDefaultASN1Tags is set. FALSE is
		// written as 0x00 and TRUE as 0xFF, as DER encodes them.
		if (getCritical() || this.FSaveDefaultASN1Tags) {
			CurrTag = ((TElASN1SimpleTag) (Container.getField(Container.addField(false))));
			CurrTag.setTagId((byte) 1);
			if (!getCritical())
				CurrTag.setContent(SBUtils.getByteArrayFromByte((byte) (0)));
			else
				CurrTag.setContent(SBUtils.getByteArrayFromByte((byte) (255)));
		}
		CurrTag = ((TElASN1SimpleTag) (Container.getField(Container.addField(false))));
		// Tag 4 is the ASN.1 OCTET STRING that carries the extension value.
		CurrTag.setTagId((byte) 4);
		CurrTag.setContent(SBUtils.cloneArray(getValue()));
	}

	public void setCritical(boolean Value) {
		this.FCritical = Value;
	}

	public void setOID(byte[] Value) {
		this.FOID = SBUtils.cloneArray(Value);
	}

	public final void setOID2(byte[] Value, int Index, int Count) {
		this.FOID = SBUtils.cloneArray(Value, Index, Count);
	}

	public void setSaveDefaultASN1Tags(boolean Value) {
		this.FSaveDefaultASN1Tags = Value;
	}

	public void setValue(byte[] Value) {
		byte[] oid = this.FOID;
		// clear empties both arrays, so the OID is saved first and put back; only the value
		// changes.
		clear();
		this.FOID = oid;
		this.FValue = SBUtils.cloneArray(Value);
	}
}
