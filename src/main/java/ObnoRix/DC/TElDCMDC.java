package ObnoRix.DC;

import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCMessageMDCMessage;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TSBBaseObject;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message digest codes (MDC) that bind a DC message to the epoch it was made in and to the
 * requester's key: the code is the 4-byte big-endian epoch followed by HMAC-SHA256 (key) over the
 * epoch, the message ID and the message's canonical encoding.
 */
public class TElDCMDC extends TSBBaseObject {

	/** A new MDC message that targets message. */
	public TElDCBaseMessage calculateMDC(TElDCBaseMessage message, int epoch, byte[] key) {
		TElDCMessageMDCMessage result = new TElDCMessageMDCMessage(null);
		result.setTargetID(message.getID());
		byte[] mac = mac(message, epoch, key);
		byte[] mdc = new byte[4 + mac.length];
		writeEpoch(mdc, epoch);
		System.arraycopy(mac, 0, mdc, 4, mac.length);
		result.setMDC(mdc);
		return result;
	}

	/**
	 * Success when mdcMessage's code was made for message with key; expired when it was made more
	 * than expirationTime epochs before currentEpoch (0 means it never expires).
	 */
	public TSBDCMDCVerificationResult verifyMDC(TElDCBaseMessage message, TElDCMessageMDCMessage mdcMessage,
			int currentEpoch, int expirationTime, byte[] key) {
		byte[] mdc = mdcMessage.getMDC();
		if (mdc == null || mdc.length < 5) {
			return TSBDCMDCVerificationResult.mvrMismatch;
		}
		int epoch = ((mdc[0] & 0xff) << 24) | ((mdc[1] & 0xff) << 16) | ((mdc[2] & 0xff) << 8) | (mdc[3] & 0xff);
		byte[] expected = mac(message, epoch, key);
		byte[] actual = new byte[mdc.length - 4];
		System.arraycopy(mdc, 4, actual, 0, actual.length);
		if (!MessageDigest.isEqual(expected, actual)) {
			return TSBDCMDCVerificationResult.mvrMismatch;
		}
		if (expirationTime > 0 && (currentEpoch - epoch > expirationTime || currentEpoch < epoch)) {
			return TSBDCMDCVerificationResult.mvrExpired;
		}
		return TSBDCMDCVerificationResult.mvrSuccess;
	}

	private static void writeEpoch(byte[] to, int epoch) {
		to[0] = (byte) (epoch >>> 24);
		to[1] = (byte) (epoch >>> 16);
		to[2] = (byte) (epoch >>> 8);
		to[3] = (byte) epoch;
	}

	private static byte[] mac(TElDCBaseMessage message, int epoch, byte[] key) {
		TElMemoryStream stream = new TElMemoryStream();
		message.saveToStream(stream, SBDCCanonEnc.dcCanonEncoding(), "");
		byte[] encoded = new byte[(int) stream.getLength()];
		stream.setPosition(0);
		stream.read(encoded, 0, encoded.length);
		try {
			// an empty key is still a key: HMAC pads it
			Mac hmac = Mac.getInstance("HmacSHA256");
			hmac.init(new SecretKeySpec(key == null || key.length == 0 ? new byte[1] : key, "HmacSHA256"));
			byte[] epochBytes = new byte[4];
			writeEpoch(epochBytes, epoch);
			hmac.update(epochBytes);
			hmac.update(SBStrUtils.strToUTF8(message.getID()));
			hmac.update(encoded);
			return hmac.doFinal();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HmacSHA256 unavailable", e);
		}
	}
}
