/*
 * Reads a signed time-stamp response and keeps the fields of the token it carries. parseCMS stores
 * the input and has the owned verifier check the signature and extract the signed content. It then
 * walks that content as an ASN.1 structure to fill the message imprint, hash algorithm, serial
 * number, time, accuracy, response nonce and TSA name. getSignerCertificate and getCertificates
 * read what the verifier gathered during that verification, so they reflect the last parseCMS call
 * that verified. reset clears the per-response fields, and Destroy frees the verifier and releases
 * the byte arrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElClientTSPInfo extends TElTSPInfo
{

	/**
	 * Not freed in Destroy, only set to null; when set, parseCMS casts it to TElCustomTSPClient to
	 * read getIncludeCertificates, and when null that check counts as false.
	 */
	protected TObject FOwner;

	/**
	 * Set from the imprint's algorithm OID; processMessageImprint sets 32767 first, so that value
	 * remains whenever the imprint cannot be read.
	 */
	protected int FHashAlgorithm;

	/**
	 * Cloned content of the imprint's OCTET STRING, or empty when the imprint is malformed.
	 */
	protected byte[] FHashedData;

	/**
	 * DER encoding of the whole imprint SEQUENCE as found in the token.
	 */
	protected byte[] FMessageImprint;

	/**
	 * Raw INTEGER content of the optional nonce field, or empty when the token has none.
	 */
	protected byte[] FResponseNonce;

	/**
	 * Copy of the last input given to parseCMS, taken before any verification.
	 */
	protected byte[] FCMS;

	/**
	 * Owned by this object and freed in Destroy; it also holds the certificates and signer
	 * identifiers found during the last verification.
	 */
	protected TObject FVerifier = new TElMessageVerifier(null);

	/**
	 * When true, parseCMS goes on to read the token even though the verifier reported a nonzero
	 * status.
	 */
	protected boolean FIgnoreBadSignature = false;

	/**
	 * Becomes 0 only when parseCMS fully succeeds; a failed read keeps the verifier's status, or
	 * 81921 when verification was skipped.
	 */
	protected int FLastValidationResult = 0;

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	public void Destroy()
	{
		// freeAndNil takes its target through a one-element array, and the nulled slot is copied
		// back into the field.
		Object[] tempVar = {FVerifier};
		SBUtils.freeAndNil(tempVar);
		FVerifier = (TObject) tempVar[0];
		// Each array goes into its own one-slot holder so releaseArrays can replace it, and the
		// results are written back below.
		byte[][] imprintRef = new byte[1][];
		system.fpc_initialize_array_dynarr(imprintRef, 0);
		imprintRef[0] = FMessageImprint;
		byte[][] nonceRef = new byte[1][];
		system.fpc_initialize_array_dynarr(nonceRef, 0);
		nonceRef[0] = FResponseNonce;
		byte[][] cmsRef = new byte[1][];
		system.fpc_initialize_array_dynarr(cmsRef, 0);
		cmsRef[0] = FCMS;
		byte[][] hashedDataRef = new byte[1][];
		system.fpc_initialize_array_dynarr(hashedDataRef, 0);
		hashedDataRef[0] = FHashedData;
		SBUtils.releaseArrays(imprintRef, nonceRef, cmsRef, hashedDataRef);
		FMessageImprint = imprintRef[0];
		FResponseNonce = nonceRef[0];
		FCMS = cmsRef[0];
		FHashedData = hashedDataRef[0];
		FOwner = null;
		FVerifier = null;
		// The parent's cleanup runs last, after this class has released its own state.
		super.Destroy();
	}

	public byte[] getCMS()
	{
		return FCMS;
	}

	public final TElCustomCertStorage getCertificates()
	{
		// Delegates to the verifier, so the store is empty until a verifying parseCMS has run.
		return ((TElMessageVerifier) FVerifier).getCertificates();
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public byte[] getHashedData()
	{
		return FHashedData;
	}

	public boolean getIgnoreBadSignature()
	{
		return FIgnoreBadSignature;
	}

	public int getLastValidationResult()
	{
		return FLastValidationResult;
	}

	public byte[] getMessageImprint()
	{
		return FMessageImprint;
	}

	@Override
	public byte[] getNonce()
	{
		return super.getNonce();
	}

	public byte[] getResponseNonce()
	{
		return FResponseNonce;
	}

	/**
	 * Returns null when there are no certificates or no signer identifiers; only the first signer
	 * identifier is looked up.
	 */
	public final TElX509Certificate getSignerCertificate()
	{
		TElX509Certificate result;
		result = null;
		if (((TElMessageVerifier) FVerifier).getCertificates().getCount() != 0)
		{
			if (((TElMessageVerifier) FVerifier).getCertIDCount() != 0)
			{
				TElPKCS7Issuer issuer = ((TElMessageVerifier) FVerifier).getCertID(0);
				TElCertificateLookup lookup;
				lookup = new TElCertificateLookup();
				try
				{
					lookup.setCriteria(0);
					lookup.setOptions((short) 0);
					// Issuer type ordinal 1 selects the key-identifier branch, and every other
					// type searches by issuer name plus serial number.
					if (issuer.getIssuerType().fpcOrdinal() != 1)
					{
						// look the signer up by issuer name and serial number
						lookup.getIssuerRDN().assign(issuer.getIssuer());
						lookup.setSerialNumber(issuer.getSerialNumber());
						lookup.setCriteria(1025);
						lookup.setOptions((short) 3);
					}
					else
					{
						// look the signer up by subject key identifier
						lookup.setSubjectKeyIdentifier(issuer.getSubjectKeyIdentifier());
						lookup.setCriteria(128);
					}
					int idx;
					// findFirst returns -1 when nothing matches, so result stays null.
					idx = ((TElMessageVerifier) FVerifier).getCertificates().findFirst(lookup);
					if (idx != -1)
					{
						result = ((TElMessageVerifier) FVerifier).getCertificates().getCertificate(idx);
					}
				}
				finally
				{
					// The lookup is freed in finally, so it is released even if the search throws.
					Object[] tempVar2 = {lookup};
					SBUtils.freeAndNil(tempVar2);
					lookup = (TElCertificateLookup) tempVar2[0];
				}
			}
		}
		return result;
	}

	/**
	 * Verifies the signature before reading the token.
	 */
	public final int parseCMS(byte[] cms)
	{
		return parseCMS(cms, false);
	}

	/**
	 * Expects a tag holding an algorithm SEQUENCE (tag 48) of one or two fields whose first is an
	 * OBJECT IDENTIFIER (6), followed by an OCTET STRING (4). If the second field has another
	 * type, the algorithm is still set but the hashed data stays empty.
	 */
	public final void processMessageImprint(TElASN1ConstrainedTag tag)
	{
		FHashAlgorithm = 32767;
		FHashedData = SBUtils.emptyArray();
		if ((tag.getCount() >= 2) && (tag.getField(0).checkType((byte) 48, true)))
		{
			TElASN1ConstrainedTag seq;
			seq = (TElASN1ConstrainedTag) tag.getField(0);
			if ((seq.getCount() == 1 || seq.getCount() == 2) && (seq.getField(0).checkType((byte) 6, false)))
			{
				FHashAlgorithm = SBConstants.getAlgorithmByOID(((TElASN1SimpleTag) seq.getField(0)).getContent(), false);
				if (tag.getField(1).checkType((byte) 4, false))
				{
					FHashedData = SBUtils.cloneArray(((TElASN1SimpleTag) tag.getField(1)).getContent());
				}
			}
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		// Only the message imprint, nonce, CMS copy and flags are reset here; the hash algorithm
		// and hashed data keep their values until the next processMessageImprint.
		FMessageImprint = SBUtils.emptyArray();
		FResponseNonce = SBUtils.emptyArray();
		FCMS = SBUtils.emptyArray();
		FIgnoreBadSignature = false;
		FLastValidationResult = 0;
	}

	public void setIgnoreBadSignature(boolean value)
	{
		FIgnoreBadSignature = value;
	}

	/**
	 * Returns 0 on success, the verifier's status when verification stops the call, and -1 when
	 * the signed content is not a readable token.
	 */
	public final int parseCMS(byte[] cms, boolean skipVerification)
	{
		int result;
		byte[] data = new byte[0];
		try
		{
			FCMS = SBUtils.cloneArray(cms);
			FLastValidationResult = 81921;
			TSBInteger dataLen = new TSBInteger();
			if (!skipVerification)
			{
				// the first call only reports the size of the signed content
				TSBInteger.assign(0).fpcDeepCopy(dataLen);
				data = new byte[0];
				result = ((TElMessageVerifier) FVerifier).verify(cms, data, dataLen);
				// Any first-call status other than 8196 is treated as a failure and returned as
				// is.
				if (result != 8196)
				{
					FLastValidationResult = result;
					return result;
				}
				else
				{
					// The buffer is sized to the length the first call reported, so the second
					// call can write the content.
					data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[TSBInteger.assign(dataLen)], false, true);
				}
				result = ((TElMessageVerifier) FVerifier).verify(cms, data, dataLen);
				FLastValidationResult = result;
				// Goes on when the signature is ignored or the status is 0; otherwise it goes on
				// only for status 8194 while the owner is absent or does not include certificates.
				// For example, status 8194 with a null owner skips the return.
				if (!(FIgnoreBadSignature || result == 0) && ((FOwner != null && ((TElCustomTSPClient) FOwner).getIncludeCertificates()) || result != 8194))
				{
					return result;
				}
				// Trims the buffer to the length the second verify call actually wrote.
				data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[TSBInteger.assign(dataLen)], false, true);
			}
			else
			{
				// With verification skipped, the input itself is read as the token content and no
				// signature is checked.
				data = SBUtils.cloneArray(cms);
			}
			try
			{
				TElASN1ConstrainedTag tag;
				tag = TElASN1ConstrainedTag.createInstance();
				// Stays -1 unless every required field below matches.
				result = -1;
				parsing:
				{
					try
					{
						boolean loaded;
						try
						{
							loaded = tag.loadFromBuffer(data);
						}
						catch (Exception failed)
						{
							// When the handler returns false, the load failure leaves the block
							// with result still -1.
							if (SBUtils.defaultExceptionHandler(failed))
							{
								throw failed;
							}
							break parsing;
						}
						if (loaded)
						{
							// The token must be a SEQUENCE of at least five fields: INTEGER
							// version equal to 1, an OBJECT IDENTIFIER, then the imprint SEQUENCE.
							if ((tag.getCount() != 0) && (tag.getField(0).checkType((byte) 48, true)))
							{
								TElASN1ConstrainedTag signedData;
								signedData = (TElASN1ConstrainedTag) tag.getField(0);
								if (signedData.getCount() >= 5)
								{
									if (((signedData.getField(0).checkType((byte) 2, false)) && (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) signedData.getField(0)) == 1)))
									{
										if ((signedData.getField(1).checkType((byte) 6, false)) && (signedData.getField(2).checkType((byte) 48, true)))
										{
											TElASN1ConstrainedTag messageImprint;
											messageImprint = (TElASN1ConstrainedTag) signedData.getField(2);
											// The first save with length 0 only learns the encoded
											// size, the second writes into a buffer of that size,
											// and the final resize trims to the bytes written.
											TSBInteger.assign(0).fpcDeepCopy(dataLen);
											messageImprint.saveToBuffer(FMessageImprint = (byte[]) system.fpc_setlength_dynarr_generic(FMessageImprint, new byte[TSBInteger.assign(dataLen)], false, true), dataLen);
											messageImprint.saveToBuffer(FMessageImprint = (byte[]) system.fpc_setlength_dynarr_generic(FMessageImprint, new byte[TSBInteger.assign(dataLen)], false, true), dataLen);
											FMessageImprint = (byte[]) system.fpc_setlength_dynarr_generic(FMessageImprint, new byte[TSBInteger.assign(dataLen)], false, true);
											processMessageImprint(messageImprint);
											// Field 3 must be the INTEGER serial number and field
											// 4 a GeneralizedTime (tag 24).
											if (signedData.getField(3).checkType((byte) 2, false))
											{
												FSerialNumber = ((TElASN1SimpleTag) signedData.getField(3)).getContent();
												if (signedData.getField(4).checkType((byte) 24, false))
												{
													FTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) signedData.getField(4)).getContent()));
													int index;
													index = 5;
													// Optional fields are reset first so values from an
													// earlier response do not carry over when this token
													// omits them.
													FResponseNonce = SBUtils.emptyArray();
													FAccuracySet = false;
													FAccuracySec = 0;
													FAccuracyMilli = 0;
													FAccuracyMicro = 0;
													FTSAName.setNameType(TSBGeneralName.gnUnknown);
													FTSANameSet = false;
													// index points at the next optional field, and each
													// one found advances it. For example, with accuracy
													// at 5 and a nonce at 6, accuracy moves index to 6,
													// the BOOLEAN check fails, and the nonce is read and
													// moves it to 7.
													if (signedData.getCount() > 5)
													{
														if (signedData.getField(5).checkType((byte) 48, true))
														{
															TElASN1ConstrainedTag accuracy;
															accuracy = (TElASN1ConstrainedTag) signedData.getField(5);
															FAccuracySet = true;
															int int_index;
															int_index = 0;
															// Each accuracy part is optional and they are read
															// in order: seconds as INTEGER, then [0] (tag -128)
															// milliseconds, then [1] (tag -127) microseconds.
															if (accuracy.getCount() > 0)
															{
																if (accuracy.getField(0).checkType((byte) 2, false))
																{
																	FAccuracySec = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) accuracy.getField(0));
																	int_index = 1;
																}
															}
															if (accuracy.getCount() > int_index)
															{
																if (accuracy.getField(int_index).checkType((byte) -128, false))
																{
																	FAccuracyMilli = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) accuracy.getField(int_index));
																	int_index++;
																}
															}
															if (accuracy.getCount() > int_index)
															{
																if (accuracy.getField(int_index).checkType((byte) -127, false))
																{
																	FAccuracyMicro = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) accuracy.getField(int_index));
																}
															}
															index++;
														}
													}
													if (signedData.getCount() > index)
													{
														// A BOOLEAN at this position is stepped over without
														// storing its value.
														if (signedData.getField(index).checkType((byte) 1, false))
														{
															index++;
														}
													}
													if (signedData.getCount() > index)
													{
														if (signedData.getField(index).checkType((byte) 2, false))
														{
															FResponseNonce = ((TElASN1SimpleTag) signedData.getField(index)).getContent();
															index++;
														}
													}
													if (signedData.getCount() > index)
													{
														// A constructed [0] (tag -96) holds the TSA name;
														// any previous name is freed and a new one is loaded
														// from its first inner field.
														if (signedData.getField(index).checkType((byte) -96, true))
														{
															TElASN1ConstrainedTag seq;
															seq = (TElASN1ConstrainedTag) signedData.getField(index);
															if (FTSAName != null)
															{
																Object[] tempVar = {FTSAName};
																SBUtils.freeAndNil(tempVar);
																FTSAName = (TElGeneralName) tempVar[0];
															}
															FTSAName = new TElGeneralName();
															FTSAName.loadFromTag(seq.getField(0));
															FTSANameSet = true;
														}
													}
													if (signedData.getCount() > index)
													{
														signedData.getField(index).checkType((byte) -95, true);
													}
													// Reaching this point means every required field
													// matched.
													result = 0;
												}
											}
										}
									}
								}
							}
						}
					}
					finally
					{
						// The parsed tree is freed whether or not reading succeeded.
						Object[] tempVar2 = {tag};
						SBUtils.freeAndNil(tempVar2);
						tag = (TElASN1ConstrainedTag) tempVar2[0];
					}
				}
				if (result != 0)
				{
					return -1;
				}
			}
			catch (Exception failed)
			{
				// The handler decides whether to rethrow; otherwise any failure while reading
				// becomes -1.
				if (SBUtils.defaultExceptionHandler(failed))
				{
					throw failed;
				}
				return -1;
			}
			// Overwrites the verifier's status, so a signature that was ignored as bad still ends
			// with 0 here.
			FLastValidationResult = 0;
			return 0;
		}
		finally
		{
			// Runs on every exit, including the early returns, so the content buffer is always
			// released.
			byte[][] dataRef = new byte[1][];
			system.fpc_initialize_array_dynarr(dataRef, 0);
			dataRef[0] = data;
			SBUtils.releaseArray(dataRef);
		}
	}

	/**
	 * Wraps a named static method and its parameter signature as a callable value; invoke casts
	 * what the call returns to TElClientTSPInfo.
	 */
	public static final class __fpc_virtualclassmethod_pv_t39 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t39()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t39(Object target, String methodName, Class[] signature)
		{
			super(target, methodName, signature);
		}

		public final TElClientTSPInfo invoke()
		{
			return (TElClientTSPInfo) invokeObjectFunc(new Object[]{});
		}

		public __fpc_virtualclassmethod_pv_t39(TMethod m)
		{
			super(m);
		}
	}

	/**
	 * Invokes the create__fpcvirtualclassmethod__ method with a Class parameter found on cls
	 * through the wrapper, so the method reached depends on the class passed.
	 */
	public static TElClientTSPInfo create(Class cls)
	{
		__fpc_virtualclassmethod_pv_t39 tempvar = new __fpc_virtualclassmethod_pv_t39();
		new __fpc_virtualclassmethod_pv_t39(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(tempvar);
		return tempvar.invoke();
	}

	/**
	 * Ignores cls and always builds a plain TElClientTSPInfo.
	 */
	public static TElClientTSPInfo create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElClientTSPInfo();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
