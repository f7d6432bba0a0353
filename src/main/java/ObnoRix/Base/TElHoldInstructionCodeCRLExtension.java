package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * <p>
 *  Represents the Hold Instruction Code CRL extension.
 * </p>
 */
public class TElHoldInstructionCodeCRLExtension   extends TElCustomExtension
{
	/**
	 * Holds the parsed or assigned instruction code. getValue encodes from this field.
	 */
	TElInstructionCode FCode;

	/**
	 * <p>
	 *  Clears the extension.
	 * </p>
	 */
	@Override
	public  void clear ()
	{
		FCode = TElInstructionCode.icNone;
	}

	/**
	 * <p>
	 *  Specifies the instruction code.
	 * </p>
	 * 
	 * <p>
	 *  Values for this property correspond to the possible values for this type the 
	 *  extension. Refer to the X.509 documentation fore more information 
	 * </p>
	 */
	public TElInstructionCode getCode ()
	{
		TElInstructionCode deprecatedCode = TElInstructionCode.icNone;
		return FCode;
	}

	@Override
	public byte[] getOID()
	{
		// The OID is fixed to the hold-instruction-code extension.
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_HOLDINSTRUCTIONCODE);
	}

	/**
	 * <p>
	 *  Returns the DER-encoded OID of the current instruction code.
	 * </p>
	 */
	@Override
	public byte[] getValue()
	{
		switch (FCode)
		{
			case icNone:
				// DER OBJECT IDENTIFIER: tag 0x06, one length byte, then the content. For example,
				// 8 content bytes give 06 08 followed by those 8 bytes.
				return SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)0x06), SBUtils.getByteArrayFromByte((byte)(SBCRL.SB_OID_EXT_HIC_NONE.length() & 0xff)), TByteArrayConst.assign(SBCRL.SB_OID_EXT_HIC_NONE));
			case icCallIssuer:
				return SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)0x06), SBUtils.getByteArrayFromByte((byte)(SBCRL.SB_OID_EXT_HIC_CALLISSUER.length() & 0xff)), TByteArrayConst.assign(SBCRL.SB_OID_EXT_HIC_CALLISSUER));
			// Any other code, including icReject, is encoded as the reject OID.
			default:
				return SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)0x06), SBUtils.getByteArrayFromByte((byte)(SBCRL.SB_OID_EXT_HIC_REJECT.length() & 0xff)), TByteArrayConst.assign(SBCRL.SB_OID_EXT_HIC_REJECT));
		}
	}

	/**
	 * <p>
	 *  Specifies the instruction code.
	 * </p>
	 * 
	 * <p>
	 *  Values for this property correspond to the possible values for this type the 
	 *  extension. Refer to the X.509 documentation fore more information 
	 * </p>
	 */
	public void setCode (TElInstructionCode value)
	{
		FCode = value;
	}

	/**
	 * Assigned OIDs are dropped; getOID always returns the same fixed OID.
	 */
	@Override
	public void setOID(byte[] value)
	{

	}

	/**
	 * <p>
	 *  Parses the DER-encoded OID and sets the instruction code.
	 * </p>
	 */
	@Override
	public void setValue(byte[] value)
	{
		// The base class stores the raw value before it is parsed.
		super.setValue(value);

		byte[] buf =  new byte[0];
		// Accepts only input of at least 4 bytes with tag 0x06 and a one-byte length that fits
		// after the 2-byte header. For example, 06 08 plus 8 bytes passes, while 06 09 with 8
		// content bytes fails.
		if ((value != null ? value.length : 0) <= 3 || (value[0] & (int)0xff) != 0x06 || (value[1] & (int)0xff) > value.length - 2)
		{
			FCode = TElInstructionCode.icNone;
		}
		else
		{
			int len = value[1] & (int)0xff;
			buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[len], false , true);
			// Bytes after the declared length are ignored.
			SBUtils.sbMove(value, 2, buf, 0, len);

			// An unrecognised OID maps to icNone, the same as malformed input.
			if (SBUtils.compareContent(buf, TByteArrayConst.assign(SBCRL.SB_OID_EXT_HIC_CALLISSUER)))
				FCode = TElInstructionCode.icCallIssuer;
			else if (SBUtils.compareContent(buf, TByteArrayConst.assign(SBCRL.SB_OID_EXT_HIC_REJECT)))
				FCode = TElInstructionCode.icReject;
			else
				FCode = TElInstructionCode.icNone;
		}
		// Releases the temporary content buffer through the one-element array form that
		// releaseArray expects.
		byte[][] freeVar = new byte[1][];
		system.fpc_initialize_array_dynarr(freeVar, 0);
		freeVar[0] = buf;
		SBUtils.releaseArray(freeVar);
	}
}
