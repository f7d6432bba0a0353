/*
 * Shared OCSP constants: response status codes, certificate status values, responder ID kinds,
 * error codes, and OID byte constants filled when the class loads. Its helpers convert between a
 * revocation reason number and its single-bit flag, and strip a leading zero byte from an
 * integer's content bytes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBOCSPCommon {
	static final String SB_OCSP_OID_OCSP_RESPONSE_STR = "";
	static final String SB_OID_OCSP_RESPONSE_STR = "";
	static final String SB_OCSP_OID_BASIC_RESPONSE_STR = "";
	static final String SB_OCSP_OID_NONCE_STR = "";
	/**
	 * Response status codes 0 to 6; the value 4 has no status assigned in OCSP.
	 */
	public static final short oseSuccessful = 0;
	public static final short oseMalformedRequest = 1;
	public static final short oseInternalError = 2;
	public static final short oseTryLater = 3;
	public static final short oseUnused1 = 4;
	public static final short oseSigRequired = 5;
	public static final short oseUnauthorized = 6;
	/**
	 * Each error code adds the facility, the protocol flag and a small index; for example,
	 * SB_OCSP_ERROR_WRONG_DATA is 0x13000 + 0x800 + 3 = 0x13803.
	 */
	public static final int ERROR_FACILITY_OCSP = 0x13000;
	public static final short ERROR_OCSP_PROTOCOL_ERROR_FLAG = 0x800;
	public static final int SB_OCSP_ERROR_NO_CERTIFICATES = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 1;
	public static final int SB_OCSP_ERROR_NO_ISSUER_CERTIFICATES = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 2;
	public static final int SB_OCSP_ERROR_WRONG_DATA = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 3;
	public static final int SB_OCSP_ERROR_NO_EVENT_HANDLER = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 4;
	public static final int SB_OCSP_ERROR_NO_PARAMETERS = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 5;
	public static final int SB_OCSP_ERROR_NO_REPLY = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 6;
	public static final int SB_OCSP_ERROR_WRONG_SIGNATURE = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 7;
	public static final int SB_OCSP_ERROR_UNSUPPORTED_ALGORITHM = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 8;
	public static final int SB_OCSP_ERROR_INVALID_RESPONSE = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 9;
	public static final int SB_OCSP_ERROR_WRONG_HTTP_REPLY = ERROR_FACILITY_OCSP + ERROR_OCSP_PROTOCOL_ERROR_FLAG + 10;
	public static final short csGood = 0;
	public static final short csRevoked = 1;
	public static final short csUnknown = 2;
	public static final short ritName = 0;
	public static final short ritKeyHash = 1;
	public static TByteArrayConst SB_OCSP_OID_OCSP_RESPONSE = new TByteArrayConst();
	public static TByteArrayConst SB_OID_OCSP_RESPONSE = new TByteArrayConst();
	public static TByteArrayConst SB_OCSP_OID_BASIC_RESPONSE = new TByteArrayConst();
	public static TByteArrayConst SB_OCSP_OID_NONCE = new TByteArrayConst();
	private static final void finalizeCommon() {

	}
	/**
	 * Maps a reason number to a one-bit flag equal to 1 shifted left by that number, so 3 gives 8
	 * and 10 gives 1024. The numbers 0, 7 and anything outside 1 to 10 fall back to 1.
	 */
	@SuppressWarnings("unused")
public static final int enumToReasonFlag(int reason) {
		int Result;
		switch (reason) {
			case 1 : {
				Result = 2;
				break;
			}
			case 2 : {
				Result = 4;
				break;
			}
			case 3 : {
				Result = 8;
				break;
			}
			case 4 : {
				Result = 16;
				break;
			}
			case 5 : {
				Result = 32;
				break;
			}
			case 6 : {
				Result = 64;
				break;
			}
			case 8 : {
				Result = 256;
				break;
			}
			case 9 : {
				Result = 512;
				break;
			}
			case 10 : {
				Result = 1024;
				break;
			}
			default : {
				Result = 1;
				break;
			}
		}
		return Result;
	}
	/**
	 * Removes one leading zero byte, so {0x00, 0x80} becomes {0x80}. Input that is null, empty or
	 * starts with a nonzero byte is returned as a clone.
	 */
	@SuppressWarnings({"unused", "unsigned"})
public static final byte[] readAsnInteger(byte[] data) {
		byte[] Result = SBUtils.emptyArray();
		if (((data !=null ? data.length : 0) <= 0) || ((data[0] & 0xff & 0x00FF) != 0)) {
			Result = SBUtils.cloneArray(data);
		}
		else {
			Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[(data !=null ? data.length : 0) - 1], false, true);
			// A lone {0x00} gives a zero-length result, so there is nothing to move.
			if ((data !=null ? data.length : 0) > 1) {
				SBUtils.sbMove(data, 1, Result, 0, (Result !=null ? Result.length : 0));
			}
		}
		return Result;
	}
	/**
	 * Inverse of enumToReasonFlag for single flags, so 8 gives 3. Any other value, including 1 and
	 * combined flags such as 6, gives 0, which means reason 7 comes back as 0 after a round trip.
	 */
	@SuppressWarnings("unused")
public static final int reasonFlagToEnum(int reason) {
		int Result;
		int rfl;
		Result = 0;
		rfl = reason;
		if (rfl == 2) {
			Result = 1;
		}
		else if (rfl == 4) {
			Result = 2;
		}
		else if (rfl == 8) {
			Result = 3;
		}
		else if (rfl == 16) {
			Result = 4;
		}
		else if (rfl == 32) {
			Result = 5;
		}
		else if (rfl == 64) {
			Result = 6;
		}
		else if (rfl == 256) {
			Result = 8;
		}
		else if (rfl == 512) {
			Result = 9;
		}
		else if (rfl == 1024) {
			Result = 10;
		}
		return Result;
	}
	static {
		// Fills the OID byte constants once at class load through chained assignNext calls, ending
		// with a deep copy into SB_OID_OCSP_RESPONSE.
		ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short) 0))), SB_OCSP_OID_BASIC_RESPONSE, "", (short) 0), SB_OCSP_OID_NONCE, "", (short) 0), SB_OCSP_OID_OCSP_RESPONSE, "", (short) 0).fpcDeepCopy(SB_OID_OCSP_RESPONSE);
	}
}
