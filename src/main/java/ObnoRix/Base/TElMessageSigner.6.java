package ObnoRix.Base;

import java.util.Date;

public class TElMessageSigner extends TElMessageProcessor
{
	protected byte[] FDataHash;
	
	protected TElPKCS7Attributes FAAttributes = new TElPKCS7Attributes();
	protected TElPKCS7Attributes FUAttributes = new TElPKCS7Attributes();

	protected byte[] FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
	protected Date FSigningTime = SBUtils.dateTimeFromOADate(0.0);
	protected short FSigningOptions = 1;
	protected int FAlgorithm = 28929;
	protected boolean FUseUndefSize = true;
	protected int FMacAlgorithm = 29441;
	protected TElCustomTSPClient FTSPClient;

	protected TElCustomCertStorage FRecipientCerts;

	// Builds a PKCS#7 authenticated-data message: a random MAC key is encrypted for every
	// recipient certificate that can encrypt, and the MAC covers either the content itself
	// or the authenticated attributes.
	public final int signMAC(byte[] data, int offset, int size, 
		byte[] destination, int destinationOffset, TSBInteger inoutDestinationSize,
		TElStream source, TElStream streamOut, long dataLength,
		boolean detachedSignature)
	{
		try
		{
			int result = 0;

			byte[] macValue = new byte[0];
			byte[] macKey = new byte[0];

			byte[] signingTimeBlob;
			Date signingTime;

			FDataHash = new byte[0];
			TElCustomCertStorage recipientCerts;

			recipientCerts = FRecipientCerts; 

			if ((recipientCerts == null) || (recipientCerts.getCount() == 0))
			{
				return 8194;
			}

			SBRandom.sbRndSeed(SBUtils.emptyArray());

			if (streamOut == null)
			{
				// The estimate uses the whole length of the data array, not size, and adds a
				// 128-byte margin. When the buffer is smaller, the needed size is written back and
				// 8196 is returned before any work is done.
				int requiredSize = calculateEstimatedSize(data != null ? data.length : 0, detachedSignature);
				// reports the required size when the result goes to a buffer, not a stream
				if (TSBInteger.lower(inoutDestinationSize, requiredSize + 128))
				{
					TSBInteger.assign(requiredSize + 128).fpcDeepCopy(inoutDestinationSize);
					return 8196;
				}
			}

			TElPKCS7Message signedMessage = new TElPKCS7Message();
			try
			{
				signedMessage.setUseUndefSize(FUseUndefSize);
				signedMessage.setContentType(TSBPKCS7ContentType.ctAuthenticatedData);
				TElPKCS7AuthenticatedData authData = signedMessage.getAuthenticatedData();

				authData.setVersion(0);
				authData.setContentType(FContentType);

				int count = FRecipientCerts.getCount();

				// This value is max size of the MAC key to be stored:
				// mod value size is reduced by some bytes so slack bytes
				// do not hit the modulus
				int keySize = 64;
				for (int i = 0; i <= (count - 1); i++)
				{
					if (FRecipientCerts.getCertificate(i).getCanEncrypt())
					{
						// The shift turns the key size into bytes and 16 bytes are kept as slack.
						// For example, a 1024-bit key gives 128 - 16 = 112, so the key stays at 64
						// bytes, while a 512-bit key gives 64 - 16 = 48. Certificates that cannot
						// encrypt do not limit the size.
						keySize = (int)(SBUtils.min((long)keySize, (long)((FRecipientCerts.getCertificate(i).getPublicKeySize() >>> 3) - 16)));
					}
				}

				macKey = new byte[keySize];

				SBRandom.sbRndGenerate(macKey, 0, macKey.length);

				// 1. fill into recipients array
				boolean failedAllRecipients = true;
				if ((FRecipientCerts != null) && (FRecipientCerts.getCount() > 0))
				{
					int lastIndex = FRecipientCerts.getCount() - 1;
					for (int certIndex = 0; certIndex <= lastIndex; certIndex++)
					{
						if (FRecipientCerts.getCertificate(certIndex).getCanEncrypt())
						{
							int recipientIndex = authData.addRecipient();
							if (!fillRecipient(authData.getRecipient(recipientIndex), FRecipientCerts.getCertificate(certIndex), macKey))
							{
								// A recipient that could not be filled is removed so no half-built
								// entry is saved. One successful recipient is enough to go on.
								authData.removeRecipient(recipientIndex);
							}
							else
							{
								failedAllRecipients = false;
							}
						}
					}
				}
				
				if (failedAllRecipients)
				{
					// no recipient could take the MAC key
					return 8199;
				}

				// 2. update data, so content is prepared.
				long streamPos = 0;

				// The start position is read once so that the content and the MAC both read the
				// stream from the same place.
				if (source != null)
					streamPos = source.getPosition();

				if (!detachedSignature)
				{
					if (source == null)
					{
						authData.getDataSource().init(data, offset, size);
					}
					else
					{
						authData.getDataSource().init(source, streamPos, dataLength);
					}
				}
				else
				{
					// A detached message stores empty content, but the MAC below is still
					// calculated over the real data.
					authData.getDataSource().init(SBUtils.emptyArray());
				}
				
				if ((FSigningOptions & 
					(short)(0x10)) == 0x10)
				{
					// A zero signing time means it was not set, so the current time is taken and
					// converted to UTC.
					if (SBUtils.dateTimeToOADate(FSigningTime) == 0)
						signingTime = SBUtils.localTimeToUTCTime(new Date());
					else
						signingTime = FSigningTime;

					// This adds to the object's own attribute list, so the attribute carries over
					// into later calls on this instance.
					FAAttributes.setCount(FAAttributes.getCount() + 1);
					FAAttributes.setAttribute(FAAttributes.getCount() - 1, TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME));

					// Option 0x20 chooses GeneralizedTime (tag 24). Without it, UTCTime (tag 23)
					// is used.
					if ((FSigningOptions & 
						(short)(0x20)) != 0x20)
					{
						signingTimeBlob = SBASN1Tree.formatAttributeValue(23, SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(signingTime, false)));
					}
					else
					{
						signingTimeBlob = SBASN1Tree.formatAttributeValue(24, SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(signingTime)));
					}

					FAAttributes.getValue(FAAttributes.getCount() - 1).add(signingTimeBlob);
				}

				// When the signing-time option is set, this branch is never taken, because at
				// least one attribute now exists.
				if (FAAttributes.getCount() <= 0)
				{
					// no authenticated attributes: the MAC covers the content itself
					boolean macCalculated;
					byte[] mac;
					try
					{
						if (source == null)
						{
							byte[][] macOut = {macValue};
							macCalculated = calculateMAC(data, offset, size,
								macKey,
								macOut,
								FMacAlgorithm,
								null,
								null,
								true);
							mac = macOut[0];
						}
						else
						{
							TElASN1DataSource macDataSource = new TElASN1DataSource();
							try
							{
								macDataSource.init(source, streamPos, dataLength);
								byte[][] macOut = {macValue};
								macCalculated = calculateMAC(null, 0, 0,
									macKey,
									macOut,
									FMacAlgorithm,
									null,
									macDataSource,
									true);
								mac = macOut[0];
							}
							finally
							{
								SBUtils.freeAndNil(new Object[] {macDataSource});
							}
						}
					}
					catch (Exception E)
					{
						// The handler decides whether to rethrow. Otherwise the message is kept in
						// FErrorInfo.
						if (SBUtils.defaultExceptionHandler(E))
							throw E;

						FErrorInfo = E.getMessage();
						return 8216;
					}

					if (!macCalculated)
						return 8200;

					authData.setMacAlgorithm(SBConstants.getOIDByAlgorithm(FMacAlgorithm));
					// No digest is computed on this path, so the digest algorithm is left empty.
					authData.setDigestAlgorithm(SBUtils.emptyArray());
					authData.setMac(mac);
				}
				else
				{
					try
					{
						if (source == null)
						{
							FDataHash = calculateDigest(data, offset, size, FAlgorithm, null, null, true);
							byte[] dataHash = getDataHash();
							// An empty hash means the algorithm is not supported. The exception is
							// caught below and ends in 8215.
							if ((dataHash != null ? dataHash.length : 0) == 0)
							{
								throw new EElMessageError(8200, FAlgorithm, "Unsupported algorithm: %d", FAlgorithm);
							}
						}
						else
						{
							TElHashFunction hashFunction = new TElHashFunction(FAlgorithm, (TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
							try
							{
								ArrayList hashFunctions = new ArrayList();
								TElByteArrayList dgstValues = new TElByteArrayList();
								try
								{
									hashFunctions.add_2(hashFunction);
									TElASN1DataSource digestSource = new TElASN1DataSource();
									try
									{
										digestSource.init(source, source.getPosition(), dataLength);
										calculateDigests(null, 0, 0, hashFunctions, dgstValues, null, digestSource, true);
										FDataHash = SBUtils.cloneArray(dgstValues.getItem(0));
									}
									finally
									{
										SBUtils.freeAndNil(new Object[] {digestSource});
									}
								}
								finally
								{
									SBUtils.freeAndNil(new Object[] {hashFunctions});
									SBUtils.freeAndNil(new Object[] {dgstValues});
								}
							}
							finally
							{
								SBUtils.freeAndNil(new Object[] {hashFunction});
							}
						}
					}
					catch (Exception E)
					{
						if (SBUtils.defaultExceptionHandler(E))
							throw E;
						
						FErrorInfo = E.getMessage();
						return 8215;
					}
					
					// now let's check for presence of digest and content type in 
					// authenticated attributes; missing ones are added below.
					boolean hashPresent = false;
					boolean ctypePresent = false;

					for (int i = 0; i <= (FAAttributes.getCount() - 1); i++)
					{
						// An existing message-digest attribute is rewritten in place as an OCTET
						// STRING (tag 4), and only when option bit 1 is set.
						if ((!hashPresent) && (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST))) && ((FSigningOptions & 1) == 1))
						{
							// can't remove, must update. re-use of the same space
							FAAttributes.getValue(i).clear();
							FAAttributes.getValue(i).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
							hashPresent = true;
						}

						if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CONTENT_TYPE)))
						{
							ctypePresent = true;
						}

						if (hashPresent && ctypePresent)
							break;
					}

					if ((!hashPresent) && ((FSigningOptions & 1) == 1))
					{
						FAAttributes.setCount(FAAttributes.getCount() + 1);
						int index = FAAttributes.getCount() - 1;

						FAAttributes.setAttribute(index, 
							TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
							
						FAAttributes.getValue(index).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
					}

					if (!ctypePresent)
					{
						FAAttributes.setCount(FAAttributes.getCount() + 1);
						int index = FAAttributes.getCount() - 1;

						FAAttributes.setAttribute(index, 
							TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TYPE));
							
						// The content-type value is always the PKCS#7 data OID, encoded with tag
						// 6, whatever FContentType holds.
						FAAttributes.getValue(index).add(SBASN1Tree.formatAttributeValue(6, TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA)));
					}

					FAAttributes.copy(authData.getAuthenticatedAttributes());
					FUAttributes.copy(authData.getUnauthenticatedAttributes());

					// The attributes must be re-encoded first so the MAC covers exactly the bytes
					// that will be saved.
					authData.recalculateAuthenticatedAttributes();
					byte[] dataToCalculateHash = authData.getAuthenticatedAttributesPlain();
					int dataSize = dataToCalculateHash != null ? dataToCalculateHash.length : 0;

					byte[][] macOut = {macValue};
					boolean macCalculated = calculateMAC(dataToCalculateHash, 0, dataSize,
						macKey,
						macOut,
						FMacAlgorithm,
						null,
						null,
						false);
					byte[] mac = macOut[0];

					if (!macCalculated)
						return 8200;

					authData.setMacAlgorithm(SBConstants.getOIDByAlgorithm(FMacAlgorithm));
					authData.setDigestAlgorithm(SBConstants.getOIDByHashAlgorithm(FAlgorithm));
					authData.setMac(mac);
				}

				int timestampResult;
				if (FTSPClient == null)
					timestampResult = 0;
				else
					timestampResult = timestampMessage(signedMessage);

				// A timestamp error takes priority and nothing is saved.
				if (timestampResult != 0)
				{
					result = timestampResult;
				}
				else if (((destination == null ? 0 : destination.length) > 0) && TSBInteger.not_equal(inoutDestinationSize, 0))
				{
					if (!signedMessage.saveToBuffer(destination, inoutDestinationSize))
						result = 8196;
				}
				else
				{
					if (streamOut != null)
					{
						signedMessage.saveToStream(streamOut);
					}
				}
			}
			finally
			{
				// The message is freed on every path, including the early returns above.
				SBUtils.freeAndNil(new Object[] {signedMessage});
			}

			return result;
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

}
