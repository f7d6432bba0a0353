/*
 * Parses a DER-encoded OCSP response and keeps the parts needed to re-emit or verify it. The input
 * is either a full OCSPResponse envelope or a bare BasicOCSPResponse. load fills the raw bytes,
 * the basic-response bytes, the signed tbsResponseData bytes, the responder identity, producedAt,
 * the single responses, the signature algorithm and value, and any embedded certificates. The save
 * methods return stored bytes through a two-call size-query protocol, and saveFull can wrap a bare
 * basic response into an envelope. validate picks a signer certificate from the given one, the
 * embedded certificates or the certificate-needed handler, then checks the signature over the tbs
 * bytes.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElOCSPResponse extends TObject
{
	/**
	 * Consulted by getSignerCertificate only when no embedded certificate matches the responder;
	 * an unassigned handler is detected through method.code being null.
	 */
	TSBCMSCertificateNeededEvent FOnCertificateNeeded = new TSBCMSCertificateNeededEvent();
	/**
	 * Filled by load from the optional certs field of the basic response, searched by
	 * getSignerCertificate, and emptied by clear.
	 */
	TElMemoryCertStorage FCertificates = new TElMemoryCertStorage(null);
	/**
	 * load clears both the name and the key hash and then fills exactly one of them, depending on
	 * whether the responder is identified byName or byKey.
	 */
	TElOCSPResponderID FResponderID = new TElOCSPResponderID();
	/**
	 * Holds TElOCSPSingleResponse objects; clear frees each entry before emptying the list, and
	 * Destroy relies on that.
	 */
	ArrayList FResponses = new ArrayList();
	/**
	 * load sets this and FSigAlg to the same value; validate reads FSigAlg to choose the hash
	 * algorithm.
	 */
	int FSignatureAlgorithm;
	Date FProducedAt;
	/**
	 * Raw bytes as loaded, trimmed to the length of the first DER element in the input; equalsTo,
	 * save and saveFull read it.
	 */
	byte[] FData;
	/**
	 * The BasicOCSPResponse bytes: the inner octet-string content when an envelope was loaded,
	 * otherwise a copy of FData.
	 */
	byte[] FDataBasic;
	/**
	 * DER re-encoding of tbsResponseData, the exact bytes the signature in FSig must cover.
	 */
	byte[] FTBS;
	byte[] FSig;
	int FSigAlg;
	/**
	 * Algorithm OID taken from the signature algorithm identifier; validate passes it to the
	 * crypto factory.
	 */
	byte[] FSigAlgOID;
	
	/**
	 * Resets the parsed state. FData, FDataBasic and FSigAlgOID are not touched here; load
	 * replaces FData and FDataBasic right after calling it.
	 */
	public final void clear()
	{
		int count = 0;
		int i;
		{
			// The single responses are freed one by one before the list is emptied, so they are
			// released rather than just dropped from the list.
			count = getResponseCount();
			for (i = 0; i < count; i++)
			{
				((TElOCSPSingleResponse) (FResponses.getItem(i))).Free();
			}
		}
		FResponses.clear();
		FCertificates.clear();
		FSignatureAlgorithm = SBConstants.SB_ALGORITHM_UNKNOWN;
		FResponderID.clear();
		// producedAt is reset to the date for OLE automation value 0, not to null.
		FProducedAt = SBUtils.dateTimeFromOADate(0);
		FTBS = SBUtils.emptyArray();
		FSig = SBUtils.emptyArray();
		FSigAlg = SBConstants.SB_ALGORITHM_UNKNOWN;
	}
	
	public final int getResponseCount()
	{
		return FResponses.getCount();
	}
	
	public final TElOCSPSingleResponse getResponse(int index)
	{
		return (TElOCSPSingleResponse) (FResponses.getItem(index));
	}
	
	public int getSignatureAlgorithm()
	{
		return FSignatureAlgorithm;
	}
	
	public Date getProducedAt()
	{
		return FProducedAt;
	}
	
	public TElOCSPResponderID getResponderID()
	{
		return FResponderID;
	}
	
	/**
	 * Returns the first embedded certificate that isSignerCertificate accepts. If none matches and
	 * a handler is assigned, it builds a lookup from the responder identity and returns whatever
	 * the handler gives, which may be null.
	 */
	public final TElX509Certificate getSignerCertificate()
	{
		TElX509Certificate result = null;
		int count = 0;
		int i;
		{
			count = FCertificates.getCount();
			for (i = 0; i < count; i++)
			{
				if (isSignerCertificate(FCertificates.getCertificate(i)))
				{
					result = FCertificates.getCertificate(i);
					break;
				}
			}
		}
		if (result == null)
		{
			if (FOnCertificateNeeded.method.code != null)
			{
				TElCertificateLookup lookup = new TElCertificateLookup(null);
				try
				{
					lookup.setCriteria(0);
					lookup.setOptions((short) (2));
					// The null-safe length check means an empty key hash adds no key-hash
					// criterion. A byName responder therefore ends with criteria 2 only, while a
					// byKey responder gets 2048.
					if (((FResponderID.FSHA1KeyHash != null) ? FResponderID.FSHA1KeyHash.length : 0) > 0)
					{
						lookup.setCriteria(lookup.getCriteria() | 2048);
						lookup.setPublicKeyHash(FResponderID.FSHA1KeyHash);
						lookup.setPublicKeyHashAlgorithm(28929);
					}
					if (FResponderID.getName().getCount() > 0)
					{
						lookup.setCriteria(2 | lookup.getCriteria());
						lookup.getSubjectRDN().assign(FResponderID.getName());
					}
					// The lookup is freed in the finally block even if the handler throws, so the
					// handler must not keep a reference to it.
					result = FOnCertificateNeeded.invoke(this, lookup);
				}
				finally
				{
					Object[] ref = { lookup };
					SBUtils.freeAndNil(ref);
					lookup = (TElCertificateLookup) ref[0];
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares raw loaded bytes, not parsed fields. Two responses with different encodings of the
	 * same content are unequal. The lengths are checked first, so compareMem only runs on equal
	 * lengths.
	 */
	public final boolean equalsTo(TElOCSPResponse value)
	{
		int valueLength = (value.FData != null) ? value.FData.length : 0;
		int ownLength = (FData != null) ? FData.length : 0;
		return (ownLength == valueLength) && SBUtils.compareMem(FData, 0, value.FData, 0, ownLength);
	}
	
	/**
	 * Reparses a copy of the other response's raw bytes, so every parsed field, including the
	 * certificates, is rebuilt from the data. The certificate-needed handler is not copied.
	 */
	public final void assign(TElOCSPResponse value)
	{
		byte[] buffer = SBUtils.cloneArray(value.FData);
		load(buffer, 0, (buffer != null) ? buffer.length : 0);
	}
	
	public final void load(byte[] buffer, int index, int length)
	{
		byte[] oid = new byte[0];
		byte[] der = new byte[0];
		byte[] derCert = new byte[0];
		byte[] respBytes = new byte[0];
		// Clearing first keeps repeated loads from piling up responses or certificates from an
		// earlier call.
		clear();
		FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[length], false, true);
		SBUtils.sbMove(buffer, index, FData, 0, (FData != null) ? FData.length : 0);
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// loadFromBufferSingle returns the byte count of the first element, or -1 on failure.
			// length is reused to hold that count.
			length = tag.loadFromBufferSingle(buffer, index, length);
			if (length == -1)
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			// Trailing bytes after the first element are dropped from FData. For example, a
			// 1000-byte buffer whose first element spans 900 bytes leaves a 900-byte FData.
			FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[length], false, true);
			// The top level must be exactly one constructed SEQUENCE (tag 48).
			if ((tag.getCount() != 1) || !(tag.getField(0).checkType((byte) (48), true)))
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			TElASN1ConstrainedTag respRoot = (TElASN1ConstrainedTag) (tag.getField(0));
			// Two children are taken as the OCSPResponse envelope of status plus [0]
			// responseBytes; any other count is treated as a bare BasicOCSPResponse.
			if (respRoot.getCount() == 2)
			{
				// The status element must just be present and non-empty. Its value is not
				// inspected, so any status that still carries responseBytes passes.
				if ((respRoot.getField(0) == null) || (((TElASN1SimpleTag) (respRoot.getField(0))).getContent() == null) || (((TElASN1SimpleTag) (respRoot.getField(0))).getContent().length == 0))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				TElASN1ConstrainedTag ext0 = (TElASN1ConstrainedTag) (respRoot.getField(1));
				if ((ext0 == null) || (ext0.getCount() < 1))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				TElASN1ConstrainedTag bresp = (TElASN1ConstrainedTag) (ext0.getField(0));
				if ((bresp == null) || (bresp.getCount() < 1))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				if ((bresp.getField(0) == null) || (((TElASN1SimpleTag) (bresp.getField(0))).getContent() == null) || (((TElASN1SimpleTag) (bresp.getField(0))).getContent().length == 0))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				// The responseType OID must match the basic-response OID exactly; no other
				// response type is accepted.
				if (!SBUtils.compareMem(((TElASN1SimpleTag) (bresp.getField(0))).getContent(), SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE.Data))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				if ((bresp.getField(1) == null) || (((TElASN1SimpleTag) (bresp.getField(1))).getContent() == null) || (((TElASN1SimpleTag) (bresp.getField(1))).getContent().length == 0))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				// The octet-string content is copied out before the outer tag tree is freed. The
				// fresh tree then parses those bytes, and the finally block frees whichever tree
				// tag refers to at that point.
				respBytes = new byte[((TElASN1SimpleTag) (bresp.getField(1))).getContent().length];
				SBUtils.sbMove(((TElASN1SimpleTag) (bresp.getField(1))).getContent(), 0, respBytes, 0, ((TElASN1SimpleTag) (bresp.getField(1))).getContent().length);
				Object[] tagRef = { tag };
				SBUtils.freeAndNil(tagRef);
				tag = (TElASN1ConstrainedTag) tagRef[0];
				tag = TElASN1ConstrainedTag.createInstance();
				if (!tag.loadFromBuffer(respBytes, 0, respBytes.length))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				if ((tag.getCount() != 1) || !(tag.getField(0).checkType((byte) (48), true)))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				// From here respRoot points at the inner BasicOCSPResponse, so the parsing below
				// handles both input forms the same way.
				FDataBasic = SBUtils.cloneArray(respBytes);
				respRoot = (TElASN1ConstrainedTag) (tag.getField(0));
			}
			else
			{
				FDataBasic = SBUtils.cloneArray(FData);
			}
			// BasicOCSPResponse has tbsResponseData, signatureAlgorithm, signature and an optional
			// [0] certs field, hence 3 or 4 children.
			if ((respRoot.getCount() < 3) || (respRoot.getCount() > 4))
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			// The third child must be a primitive BIT STRING (tag 3) holding the signature.
			if (!(respRoot.getField(0).checkType((byte) (48), true)) || !(respRoot.getField(1).checkType((byte) (48), true)) || !(respRoot.getField(2).checkType((byte) (3), false)))
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			TElASN1ConstrainedTag rdata = (TElASN1ConstrainedTag) (respRoot.getField(0));
			// Two-pass encoding: the first saveToBuffer call with size 0 reports the needed size,
			// the array is resized, and the second call writes. FTBS is then trimmed to the size
			// actually written.
			byte[][] tbsRef = { FTBS };
			int[] sizeRef = { 0 };
			((TElASN1ConstrainedTag) (rdata)).saveToBuffer(tbsRef, sizeRef);
			length = sizeRef[0];
			FTBS = (byte[]) system.fpc_setlength_dynarr_generic(tbsRef[0], new byte[length], false, true);
			tbsRef = new byte[][] { FTBS };
			sizeRef = new int[] { length };
			((TElASN1ConstrainedTag) (rdata)).saveToBuffer(tbsRef, sizeRef);
			FTBS = (byte[]) system.fpc_setlength_dynarr_generic(tbsRef[0], new byte[sizeRef[0]], false, true);
			if (rdata.getCount() <= 0)
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			index = 0;
			// An explicit [0] version (tag 160) is optional and is skipped when present.
			if (rdata.getField(index).checkType((byte) (160), true))
			{
				index++;
			}
			if (rdata.getCount() <= index)
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			FResponderID.FName.clear();
			FResponderID.FSHA1KeyHash = SBUtils.emptyArray();
			// [1] (161) wraps a Name SEQUENCE for byName, and [2] (162) wraps an OCTET STRING key
			// hash for byKey. Any other tag fails the load.
			if (rdata.getField(index).checkType((byte) (161), true))
			{
				TElASN1ConstrainedTag responderTag = (TElASN1ConstrainedTag) (rdata.getField(index));
				if ((responderTag.getCount() != 1) || !(responderTag.getField(0).checkType((byte) (48), true)))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				FResponderID.FName.loadFromTag((TElASN1ConstrainedTag) (responderTag.getField(0)), false);
			}
			else if (rdata.getField(index).checkType((byte) (162), true))
			{
				TElASN1ConstrainedTag responderTag = (TElASN1ConstrainedTag) (rdata.getField(index));
				if ((responderTag.getCount() != 1) || !(responderTag.getField(0).checkType((byte) (4), false)))
				{
					throw new EElOCSPError("Invalid OCSP response");
				}
				FResponderID.FSHA1KeyHash = ((TElASN1SimpleTag) (responderTag.getField(0))).getContent();
			}
			else
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			index++;
			if (rdata.getCount() <= index)
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			// producedAt must be a GeneralizedTime (tag 24). Its content bytes are turned into a
			// string and then into a date.
			if (!(rdata.getField(index).checkType((byte) (24), false)))
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			FProducedAt = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (rdata.getField(index))).getContent()));
			index++;
			if (rdata.getCount() <= index)
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			if (!(rdata.getField(index).checkType((byte) (48), true)))
			{
				throw new EElOCSPError("Invalid OCSP response");
			}
			TElASN1ConstrainedTag resps = (TElASN1ConstrainedTag) (rdata.getField(index));
			int respCount = 0;
			int i;
			{
				respCount = resps.getCount();
				for (i = 0; i < respCount; i++)
				{
					// Elements of the responses sequence that are not SEQUENCEs are skipped
					// silently rather than rejected.
					if (resps.getField(i).checkType((byte) (48), true))
					{
						TElOCSPSingleResponse sresp = new TElOCSPSingleResponse();
						try
						{
							sresp.loadFromTag((TElASN1ConstrainedTag) (resps.getField(i)));
							FResponses.add_2(sresp);
						}
						catch (Throwable e)
						{
							Object[] ref = { sresp };
							SBUtils.freeAndNil(ref);
							sresp = (TElOCSPSingleResponse) ref[0];
							throw e;
						}
					}
				}
			}
			index++;
			if (rdata.getCount() > index)
			{
				// response extensions are checked for but not processed
				rdata.getField(index).checkType((byte) (161), true);
			}
			TElASN1ConstrainedTag sig = (TElASN1ConstrainedTag) (respRoot.getField(1));
			byte[][] oidRef = { oid };
			byte[][] paramsRef = { der };
			// A nonzero result from processAlgorithmIdentifier aborts with an
			// unsupported-algorithm error. By then the responses and producedAt are already filled
			// in.
			if (SBPKCS7Utils.processAlgorithmIdentifier(sig, oidRef, paramsRef, false) != 0)
			{
				throw new EElOCSPError("Unsupported signature algorithm");
			}
			FSignatureAlgorithm = SBConstants.getAlgorithmByOID(oidRef[0], false);
			FSigAlg = FSignatureAlgorithm;
			FSigAlgOID = oidRef[0];
			FSig = ((TElASN1SimpleTag) (respRoot.getField(2))).getContent();
			// The certs field is read only as context tag [0] (160). A malformed field holding
			// anything other than one SEQUENCE ends the load quietly with no certificates, and the
			// finally block still frees the tree.
			if ((respRoot.getCount() > 3) && (respRoot.getField(3).checkType((byte) (160), true)))
			{
				TElASN1ConstrainedTag certs = (TElASN1ConstrainedTag) (respRoot.getField(3));
				if ((certs.getCount() != 1) || !(certs.getField(0).checkType((byte) (48), true)))
				{
					return;
				}
				TElASN1ConstrainedTag certsSeq = (TElASN1ConstrainedTag) (certs.getField(0));
				int certCount = 0;
				int j;
				{
					certCount = certsSeq.getCount();
					for (j = 0; j < certCount; j++)
					{
						// Each certificate element is re-encoded to DER with the same two-pass
						// size-then-write pattern used for FTBS.
						byte[][] derRef = { derCert };
						int[] derSizeRef = { 0 };
						((TElASN1CustomTag) (certsSeq.getField(j))).saveToBuffer(derRef, derSizeRef);
						length = derSizeRef[0];
						derCert = (byte[]) system.fpc_setlength_dynarr_generic(derRef[0], new byte[length], false, true);
						derRef = new byte[][] { derCert };
						derSizeRef = new int[] { length };
						((TElASN1CustomTag) (certsSeq.getField(j))).saveToBuffer(derRef, derSizeRef);
						derCert = derRef[0];
						length = derSizeRef[0];
						try
						{
							// The temporary certificate is freed after add whether or not the load
							// succeeded.
							TElX509Certificate cert = new TElX509Certificate(null);
							try
							{
								cert.loadFromBuffer(derCert, 0, length);
								FCertificates.add(cert, true);
							}
							finally
							{
								Object[] ref = { cert };
								SBUtils.freeAndNil(ref);
								cert = (TElX509Certificate) ref[0];
							}
						}
						catch (Exception e)
						{
							if (SBUtils.defaultExceptionHandler(e))
							{
								throw e;
							}
						}
					}
				}
			}
		}
		finally
		{
			Object[] ref = { tag };
			SBUtils.freeAndNil(ref);
			tag = (TElASN1ConstrainedTag) ref[0];
		}
	}
	
	/**
	 * Size protocol: if length is below FData's size, length is set to the needed size and false
	 * is returned. Otherwise length becomes the exact size and the bytes are copied. For example,
	 * 1200 bytes of data with length 0 yields length 1200 and false.
	 */
	public final boolean save(byte[] buffer, int index, TSBInteger length)
	{
		boolean result = false;
		int dataLength = (FData != null) ? FData.length : 0;
		if (TSBInteger.lower(length, dataLength))
		{
			TSBInteger.assign(dataLength).fpcDeepCopy(length);
		}
		else
		{
			TSBInteger.assign(dataLength).fpcDeepCopy(length);
			SBUtils.sbMove(FData, 0, buffer, index, TSBInteger.assign(length));
			result = true;
		}
		return result;
	}
	
	/**
	 * The first call with length 0 only reports the size; the second fills the buffer allocated to
	 * that size.
	 */
	public final byte[] save()
	{
		TSBInteger length = new TSBInteger();
		byte[] buffer = new byte[0];
		TSBInteger.assign(0).fpcDeepCopy(length);
		save(buffer, 0, length);
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(length)], false, true);
		save(buffer, 0, length);
		return buffer;
	}
	
	/**
	 * Same size protocol as save, applied to the basic-response bytes.
	 */
	public final boolean saveBasic(byte[] buffer, int index, TSBInteger length)
	{
		boolean result = false;
		int basicLength = (FDataBasic != null) ? FDataBasic.length : 0;
		if (TSBInteger.lower(length, basicLength))
		{
			TSBInteger.assign(basicLength).fpcDeepCopy(length);
		}
		else
		{
			TSBInteger.assign(basicLength).fpcDeepCopy(length);
			SBUtils.sbMove(FDataBasic, 0, buffer, index, TSBInteger.assign(length));
			result = true;
		}
		return result;
	}
	
	public final byte[] saveBasic()
	{
		TSBInteger length = new TSBInteger();
		byte[] buffer = new byte[0];
		TSBInteger.assign(0).fpcDeepCopy(length);
		saveBasic(buffer, 0, length);
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(length)], false, true);
		saveBasic(buffer, 0, length);
		return buffer;
	}
	
	// extra room reserved for the envelope around the basic response
	static int saveFullEnvAddUp = 128;
	
	/**
	 * When FData is no longer than FDataBasic, as after loading a bare basic response where they
	 * are equal, the basic bytes are wrapped in a new envelope. Otherwise the stored envelope is
	 * returned through save.
	 */
	public final boolean saveFull(byte[] buffer, int index, TSBInteger length)
	{
		boolean result = false;
		int basicLength = (FDataBasic != null) ? FDataBasic.length : 0;
		int dataLength = (FData != null) ? FData.length : 0;
		if (dataLength <= basicLength)
		{
			// The size check uses an estimate of the basic length plus 128 rather than the exact
			// encoding size. For example, 1000 basic bytes with length 0 sets length to 1128 and
			// returns false.
			int needed = saveFullEnvAddUp + basicLength;
			if (!TSBInteger.lower(length, needed))
			{
				// wrap the basic response into an OCSPResponse envelope
				TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
				try
				{
					TElASN1SimpleTag stag;
					// Builds SEQUENCE { ENUMERATED 0, [0] { SEQUENCE { basic-response OID, OCTET
					// STRING basic bytes } } }. Status 0 is the successful value defined for
					// OCSPResponse.
					tag.setTagId((byte) (48));
					stag = (TElASN1SimpleTag) (tag.getField(tag.addField(false)));
					stag.setTagId((byte) (10));
					stag.setContent(SBUtils.getByteArrayFromByte((byte) (0)));
					TElASN1ConstrainedTag ctag = (TElASN1ConstrainedTag) (tag.getField(tag.addField(true)));
					ctag.setTagId((byte) (160));
					ctag = (TElASN1ConstrainedTag) (ctag.getField(ctag.addField(true)));
					ctag.setTagId((byte) (48));
					stag = (TElASN1SimpleTag) (ctag.getField(ctag.addField(false)));
					stag.setTagId((byte) (6));
					stag.setContent(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE));
					stag = (TElASN1SimpleTag) (ctag.getField(ctag.addField(false)));
					stag.setTagId((byte) (4));
					stag.setContent(SBUtils.cloneArray(FDataBasic));
					// Passing the size check does not guarantee the encoding fits, so a failed
					// write is raised as an internal error instead of being returned as false.
					result = tag.saveToBuffer(buffer, index, length);
					if (!result)
					{
						throw new EElOCSPError("Internal OCSP serialization error");
					}
					result = true;
				}
				finally
				{
					Object[] ref = { tag };
					SBUtils.freeAndNil(ref);
					tag = (TElASN1ConstrainedTag) ref[0];
				}
			}
			else
			{
				TSBInteger.assign(needed).fpcDeepCopy(length);
			}
		}
		else
		{
			result = save(buffer, index, length);
		}
		return result;
	}
	
	public final byte[] saveFull()
	{
		TSBInteger length = new TSBInteger();
		byte[] buffer = new byte[0];
		TSBInteger.assign(0).fpcDeepCopy(length);
		saveFull(buffer, 0, length);
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(length)], false, true);
		saveFull(buffer, 0, length);
		// The buffer was allocated from the padded estimate, so it is trimmed to the length the
		// second call reports. For example, 1128 bytes allocated and 1006 reported leaves a
		// 1006-byte result.
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(length)], false, true);
		return buffer;
	}
	
	/**
	 * Hashes, with the given algorithm, a [1] (0xa1) constructed encoding that holds the
	 * OCSP-response OID followed by the raw FData bytes.
	 */
	public final byte[] getOCSPResponseHash(int algorithm)
	{
		byte[] result = new byte[0];
		TSBInteger ln = new TSBInteger();
		byte[] buff = new byte[0];
		TElASN1ConstrainedTag restag = new TElASN1ConstrainedTag();
		try
		{
			restag.setTagId((byte) (0xa1));
			TElASN1SimpleTag stag = (TElASN1SimpleTag) (restag.getField(restag.addField(false)));
			stag.setTagId((byte) (6));
			stag.setContent(TByteArrayConst.assign(SBOCSPCommon.SB_OID_OCSP_RESPONSE));
			stag = (TElASN1SimpleTag) (restag.getField(restag.addField(false)));
			// The second element is written without its own tag and length, so FData is inserted
			// verbatim after the OID.
			stag.setWriteHeader(false);
			TSBInteger.assign(0).fpcDeepCopy(ln);
			save(buff, 0, ln);
			buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(ln)], false, true);
			save(buff, 0, ln);
			buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(ln)], false, true);
			stag.setContent(buff);
			// buff is reset and ln is zeroed so the next saveToBuffer call acts as a size query
			// before the real write.
			buff = (byte[]) (null);
			TSBInteger.assign(0).fpcDeepCopy(ln);
			restag.saveToBuffer(buff, ln);
			buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(ln)], false, true);
			restag.saveToBuffer(buff, ln);
			buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(ln)], false, true);
			result = TElHashFunction.hash(TElHashFunction.class, algorithm, buff, 0, TSBInteger.assign(ln));
		}
		finally
		{
			Object[] ref = { restag };
			SBUtils.freeAndNil(ref);
			restag = (TElASN1ConstrainedTag) ref[0];
		}
		return result;
	}
	
	/**
	 * Returns the index of the first single response whose signerMatches accepts the issuer and
	 * signer, or -1. An exception is rethrown only if defaultExceptionHandler returns true;
	 * otherwise the result stays as it was when the exception occurred.
	 */
	public final int findResponse(TElPKCS7Issuer issuer, TElX509Certificate signer)
	{
		int result = -1;
		try
		{
			int count = getResponseCount();
			for (int i = 0; i < count; i++)
			{
				if (getResponse(i).signerMatches(issuer, signer))
				{
					result = i;
					break;
				}
			}
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
		}
		return result;
	}
	
	/**
	 * Same search as the issuer overload, but matching through certMatches on the certificate and
	 * its issuer.
	 */
	public final int findResponse(TElX509Certificate cert, TElX509Certificate existingIssuer)
	{
		int result = -1;
		try
		{
			int count = getResponseCount();
			for (int i = 0; i < count; i++)
			{
				if (getResponse(i).certMatches(cert, existingIssuer))
				{
					result = i;
					break;
				}
			}
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
		}
		return result;
	}
	
	/**
	 * A key hash of any length other than 20 (the SHA-1 digest size), including an empty one,
	 * falls back to comparing the responder name with the certificate subject. With exactly 20
	 * bytes, the SHA-1 of the certificate's public key blob is compared with the stored hash.
	 */
	public final boolean isSignerCertificate(TElX509Certificate certificate)
	{
		if (((FResponderID.FSHA1KeyHash != null) ? FResponderID.FSHA1KeyHash.length : 0) != 20)
		{
			return SBRDN.compareRDN(FResponderID.getName(), certificate.getSubjectRDN());
		}
		else
		{
			TMessageDigest160 dig = new TMessageDigest160();
			byte[] keyBytes = new byte[0];
			byte[][] keyRef = { keyBytes };
			int[] sizeRef = { 0 };
			// Two-pass read: the first call reports the blob size, and the second fills the array
			// resized to it.
			certificate.getPublicKeyBlob(keyRef, sizeRef);
			int size = sizeRef[0];
			keyBytes = (byte[]) system.fpc_setlength_dynarr_generic(keyRef[0], new byte[size], false, true);
			keyRef = new byte[][] { keyBytes };
			sizeRef = new int[] { size };
			certificate.getPublicKeyBlob(keyRef, sizeRef);
			size = sizeRef[0];
			keyBytes = (byte[]) system.fpc_setlength_dynarr_generic(keyRef[0], new byte[size], false, true);
			SBSHA.hashSHA1(keyBytes, size).fpcDeepCopy(dig);
			keyBytes = SBUtils.digestToByteArray160(dig);
			return SBUtils.compareMem(keyBytes, 0, FResponderID.FSHA1KeyHash, 0, FResponderID.FSHA1KeyHash.length);
		}
	}
	
	/**
	 * Uses the given certificate only if isSignerCertificate accepts it, and otherwise falls back
	 * to getSignerCertificate. The signature is then checked over FTBS with a crypto object
	 * created from FSigAlgOID.
	 */
	public final TSBCMSSignatureValidity validate(TElX509Certificate certificate) throws ClassNotFoundException
	{
		TSBCMSSignatureValidity result = TSBCMSSignatureValidity.csvValid;
		TSBPublicKeyVerificationResult res = TSBPublicKeyVerificationResult.pkvrSuccess;
		// csvGeneralFailure is the effective default. It is returned when the factory yields no
		// crypto object or when the verification result has an ordinal other than 0, 1 or 2.
		result = TSBCMSSignatureValidity.csvGeneralFailure;
		if ((certificate == null) || !isSignerCertificate(certificate))
		{
			certificate = (TElX509Certificate) (null);
		}
		if (certificate == null)
		{
			certificate = getSignerCertificate();
		}
		if (certificate == null)
		{
			result = TSBCMSSignatureValidity.csvSignerNotFound;
		}
		else
		{
			TElPublicKeyCryptoFactory factory = new TElPublicKeyCryptoFactory(null);
			try
			{
				TElPublicKeyCrypto crypto = factory.createInstance(FSigAlgOID);
				if (crypto != null)
				{
					try
					{
						crypto.setKeyMaterial(certificate.getKeyMaterial());
						// The input is the tbs data itself, so the crypto object hashes it with
						// the algorithm derived from FSigAlg.
						crypto.setInputIsHash(false);
						crypto.setHashAlgorithm(SBConstants.getHashAlgorithmBySigAlgorithm(FSigAlg));
						if (crypto instanceof TElRSAPublicKeyCrypto)
						{
							((TElRSAPublicKeyCrypto) crypto).setUseAlgorithmPrefix(true);
						}
						res = crypto.verifyDetached(FTBS, 0, (FTBS != null) ? FTBS.length : 0, FSig, 0, (FSig != null) ? FSig.length : 0);
						switch (res.fpcOrdinal())
						{
							case 0: 
								result = TSBCMSSignatureValidity.csvValid;
								break;
							case 1: 
								result = TSBCMSSignatureValidity.csvInvalid;
								break;
							case 2: 
								result = TSBCMSSignatureValidity.csvSignerNotFound;
								break;
						}
					}
					finally
					{
						Object[] ref = { crypto };
						SBUtils.freeAndNil(ref);
						crypto = (TElPublicKeyCrypto) ref[0];
					}
				}
			}
			finally
			{
				Object[] ref = { factory };
				SBUtils.freeAndNil(ref);
				factory = (TElPublicKeyCryptoFactory) ref[0];
			}
		}
		return result;
	}
	
	public final TSBCMSSignatureValidity validate() throws ClassNotFoundException
	{
		TSBCMSSignatureValidity result = TSBCMSSignatureValidity.csvValid;
		// Passing null makes the signer come only from the embedded certificates or the
		// certificate-needed handler.
		result = validate(null);
		return result;
	}
	
	public TElMemoryCertStorage getCertificates()
	{
		// Returns the internal storage itself, so changes to it affect getSignerCertificate.
		return FCertificates;
	}
	
	/**
	* Event is fired when additional certificate is needed to validate
	* signature of the OCSP message
	*/
	public TSBCMSCertificateNeededEvent getOnCertificateNeeded()
	{
		// Returns a copy of the handler, so editing the returned event does not change the stored
		// one; use the setter instead.
		TSBCMSCertificateNeededEvent result = new TSBCMSCertificateNeededEvent();
		FOnCertificateNeeded.fpcDeepCopy(result);
		return result;
	}
	
	/**
	* Event is fired when additional certificate is needed to validate
	* signature of the OCSP message
	*/
	public void setOnCertificateNeeded(TSBCMSCertificateNeededEvent value)
	{
		value.fpcDeepCopy(FOnCertificateNeeded);
	}
	
	@Override
	public void Destroy()
	{
		// clear runs first so the single responses are freed before the list that holds them is
		// released.
		clear();
		Object[] ref = { FCertificates };
		SBUtils.freeAndNil(ref);
		FCertificates = (TElMemoryCertStorage) ref[0];
		ref = new Object[] { FResponderID };
		SBUtils.freeAndNil(ref);
		FResponderID = (TElOCSPResponderID) ref[0];
		ref = new Object[] { FResponses };
		SBUtils.freeAndNil(ref);
		FResponses = (ArrayList) ref[0];
		super.Destroy();
	}
	
	
}
