package ObnoRix.Base;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor 
{
	protected TElCustomTSPClient FTSPClient;
	
	protected int FAlgorithm = 28929;

	
	/**
	 * Signs data that is already a hash, using RSA-PSS with FAlgorithm as the hash. The result
	 * goes into signature[0]. Returns true on success. An exception is rethrown only when
	 * defaultExceptionHandler says so, and otherwise gives false.
	 */
	public final boolean signRSAPSS(
		TElX509Certificate certificate,
		byte []data,
		int saltSize, 
		int mgfAlgorithm, 
		int trailerField,
		byte [][] signature)
	{
		boolean result = false;
		
		try
		{
			TElRSAPublicKeyCrypto crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				TElRSAKeyMaterial kmat = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					kmat.assign(certificate.getKeyMaterial());
					kmat.setHashAlgorithm(FAlgorithm);

					crypto.setKeyMaterial(kmat);
					crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
					kmat.setSaltSize(saltSize);
					kmat.setTrailerField(trailerField);
					kmat.setMGFAlgorithm(mgfAlgorithm);
					crypto.setInputIsHash(true);
					
					// the first call only reports the required signature size
					int signLen = crypto.signDetached(data, 
						0, (data != null) ? data.length : 0, signature[0], 0, 0);
					
					signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0],
						new byte[signLen], false, true);
					
					// The buffer now has the reported size. The signature is then trimmed to the
					// length actually produced.
					signLen = crypto.signDetached(data, 0, (data != null) 
						? data.length : 0, signature[0], 0, signLen);
					
					signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0],
						new byte[signLen], false, true);
				}
				finally
				{
					{
						// freeAndNil takes a one-element array so it can clear the reference, and
						// the cleared value is copied back into the local.
						Object[] tempObject = new Object[]{kmat};
						SBUtils.freeAndNil(tempObject);
						kmat = (TElRSAKeyMaterial)tempObject[0];
					}
				}
			}
			finally
			{
				{
					Object[] tempObject = new Object[]{crypto};
					SBUtils.freeAndNil(tempObject);
					crypto = (TElRSAPublicKeyCrypto)tempObject[0];
				}
			}
			result = true;
		}
		catch (Exception __exception)
		{
			if (SBUtils.defaultExceptionHandler(__exception))
			{
				throw __exception;
			}
		}
		
		return result;
	}
	
	public final int timestamp(
		byte[] message,
		int messageOffset,
		int messageSize,
		byte[] timestampedMessage,
		int timestampedMessageOffset,
		TSBInteger timestampedMessageSize) 
	{
		int result = 0;
		if (FTSPClient != null) 
		{
			// The output buffer must hold at least messageSize + 8192 bytes. When it is smaller,
			// the required size is written back and 8196 is returned. For messageSize 1000 that
			// means 9192.
			if (TSBInteger.lower(timestampedMessageSize, messageSize + 8192)) 
			{
				TSBInteger.assign(messageSize + 8192).fpcDeepCopy(timestampedMessageSize);
				result = 8196;
			} 
			else 
			{
				TElPKCS7Message toSign = new TElPKCS7Message();
				try
				{
					result = toSign.loadFromBuffer(SBUtils.cloneArray(message, messageOffset, messageSize));
					if (result == 0) 
					{
						// Only content of ordinal 1 is timestamped. Any other type returns 8203,
						// and a missing TSP client returns 8217.
						if (toSign.getContentType().fpcOrdinal() == 1) 
						{
							result = timestampMessage(toSign);
							if (result == 0) 
							{
								byte []hex = new byte[TSBInteger.assign(timestampedMessageSize)];
								if (toSign.saveToBuffer(hex, timestampedMessageSize)) 
								{
									SBUtils.sbMove(hex, 0, timestampedMessage, timestampedMessageOffset, 
										TSBInteger.assign(timestampedMessageSize));
									result = 0;
								} 
								else 
								{
									result = 8196;
								}
							}
						}
						else 
						{
							result = 8203;
						}
					}
				}
				finally
				{
					{
						Object[] tempObject = new Object[]{toSign};
						SBUtils.freeAndNil(tempObject);
						toSign = (TElPKCS7Message)tempObject[0];
					}
				}
			}
		} 
		else 
		{
			result = 8217;
		}
		return result;
	}
	

	public final int timestampCountersignature(
		byte[] message,
		int messageOffset,
		int messageSize,
		byte[] timestampedMessage,
		int timestampedMessageOffset,
		TSBInteger timestampedMessageSize,
		int counterSignIndex) 
	{
		int result = 0;
		int sample[] = new int[0];
		if (FTSPClient != null) 
		{
			if (TSBInteger.lower(timestampedMessageSize, messageSize + 8192)) 
			{
				TSBInteger.assign(messageSize + 8192).fpcDeepCopy(timestampedMessageSize);
				result = 8196;
			}
			else 
			{
				TElPKCS7Message toSign = new TElPKCS7Message();
				try
				{
					result = toSign.loadFromBuffer(SBUtils.cloneArray(message, messageOffset, messageSize));
					if (result == 0) 
					{
						if (toSign.getContentType().fpcOrdinal() == 1) 
						{
							// The single index is passed on as a one-element list.
							sample = (int[])system.fpc_setlength_dynarr_generic(sample, new int[1], false, true);
							sample[0] = counterSignIndex;
							result = timestampCountersignatures(toSign, sample);
							if (result == 0) 
							{
								byte []hex = new byte[TSBInteger.assign(timestampedMessageSize)];
								if (toSign.saveToBuffer(hex, timestampedMessageSize)) 
								{
									SBUtils.sbMove(hex, 0, timestampedMessage, timestampedMessageOffset, 
										TSBInteger.assign(timestampedMessageSize));
									result = 0;
								}
								else 
								{
									result = 8196;
								}
							}
						} 
						else 
						{
							result = 8203;
						}
					}
				}
				finally
				{
					Object[] tempObject = new Object[]{toSign};
					SBUtils.freeAndNil(tempObject);
					toSign = (TElPKCS7Message)tempObject[0];
				}
			}
		}
		else 
		{
			result = 8217;
		}
		
		return result;
	}
	

	public final int timestampCountersignatures(TElPKCS7Message msg, int[] counterSignIndices) 
	{
		int[] localcounterSignIndices = new int[(counterSignIndices != null) ? counterSignIndices.length : 0];
		system.fpc_copy_shallow_array(counterSignIndices, localcounterSignIndices, -1, -1);
		
		// running index over all countersignature values of all signers
		int hexoffset = 0;
		
		int result = 0;
		
		// Without a TSP client, or for content other than ordinal 1, nothing is changed and 0 is
		// returned.
		if (FTSPClient == null || msg.getContentType().fpcOrdinal() != 1) 
		{
			return result;
		}
		
		
		int signersLen = msg.getSignedData().getSignerCount();
		
		for (int i = 0; i < signersLen; i++) 
		{
			TElPKCS7Signer signer = msg.getSignedData().getSigner(i);
		
			int unattributesLen = signer.getUnauthenticatedAttributes().getCount();
			
			for (int j = 0; j < unattributesLen; j++) 
			{
				if (SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(j), 
						TByteArrayConst.assign_2(SBConstants.SB_OID_COUNTER_SIGNATURE))) 
				{
					int attrValuesLen = signer.getUnauthenticatedAttributes().getValue(j).getCount();
					for (int k = 0; k < attrValuesLen; k++) 
					{
						boolean counterSign = false;
						for (int l = 0; l < localcounterSignIndices.length; l++) 
						{
							if (localcounterSignIndices[l] == hexoffset) 
							{
								counterSign = true;
								break;
							}
						}
						
						// set when processing of this attribute's values has to stop
						boolean throw1 = false;
						// A value that cannot be parsed as exactly one field of tag 48, or as a
						// signer info, yields 8210 unless signing option bit 0x40 is set. In both
						// cases the rest of this attribute's values are skipped.
						if (counterSign) 
						{
							byte []hex = signer.getUnauthenticatedAttributes().getValue(j).getItem(k);
							TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
							try
							{
								if (tag.loadFromBuffer(hex)) 
								{
									if (tag.getCount() == 1) 
									{
										TElASN1CustomTag tmpTag = tag.getField(0);
										if (tmpTag.checkType((byte)48, true)) 
										{
											TElPKCS7Signer counterSigner = new TElPKCS7Signer();
											try
											{
												if (SBPKCS7.processSignerInfo(tag.getField(0), counterSigner) == 0) 
												{
													int localResult = timestampSignerInfo(counterSigner);
													if (result == 0) 
													{
														TElASN1ConstrainedTag counterSigTag = TElASN1ConstrainedTag
															.createInstance();
														try
														{
															// The countersignature is re-encoded and written
															// back in place of value k, so the signer holds the
															// timestamped version.
															SBPKCS7.saveSignerInfo(counterSigTag, counterSigner);
															// the first call only reports the required size
															byte[][] hexRef = new byte[][]{hex};
															int[] sizeRef = new int[]{0};
															// A save with size 0 only reports the needed size.
															// The buffer is then allocated, filled, and trimmed
															// to the length actually written.
															counterSigTag.saveToBuffer(hexRef, sizeRef);
															int size = sizeRef[0];
															hexRef = new byte[][]{(byte[])system.fpc_setlength_dynarr_generic(
																hexRef[0], new byte[size], false, true)};
															sizeRef = new int[]{size};
															counterSigTag.saveToBuffer(hexRef, sizeRef);
															hex = (byte[])system.fpc_setlength_dynarr_generic(hexRef[0],
																new byte[sizeRef[0]], false, true);
															signer.getUnauthenticatedAttributes()
																.getValue(j).setItem(k, hex);
														}
														finally
														{
															Object[] tempObject = new Object[]{counterSigTag};
															SBUtils.freeAndNil(tempObject);
															counterSigTag = (TElASN1ConstrainedTag)tempObject[0];
														}
														result = localResult;
													}
												}
												else 
												{
													if ((getSigningOptions() & 0x40) == 0) 
													{
														result = 8210;
													}
													throw1 = true;
												}
											}
											finally
											{
												Object[] tempObject = new Object[]{counterSigner};
												SBUtils.freeAndNil(tempObject);
												counterSigner = (TElPKCS7Signer)tempObject[0];
											}
										}
										else 
										{
											if ((getSigningOptions() & 0x40) == 0) 
											{
												result = 8210;
											}
											throw1 = true;
										}
									}
									else 
									{
										if ((getSigningOptions() & 0x40) == 0) 
										{
											result = 8210;
										}
										throw1 = true;
									}
								}
								else 
								{
									if ((getSigningOptions() & 0x40) == 0) 
									{
										result = 8210;
									}
									throw1 = true;
								}
							}
							finally
							{
								Object[] tempObject = new Object[]{tag};
								SBUtils.freeAndNil(tempObject);
								tag = (TElASN1ConstrainedTag)tempObject[0];
							}
						}
						// The position advances for every value visited, selected or not, so the
						// numbering does not depend on which indices were requested.
						hexoffset++;
						if (throw1) 
						{
							break;
						}
					}
				}
			}
		}
		return result;
	}
	

	public final int timestampMessage(TElPKCS7Message msg) 
	{
		int result = 0;
		TElTSPReply reply = new TElTSPReply();

		if (FTSPClient == null || msg.getContentType().fpcOrdinal() != 1) 
		{
			return result;
		}

		int signersLen = msg.getSignedData().getSignerCount();
		for (int i = 0; i < signersLen; i++) 
		{
			byte[] hash;
			
			try
			{
				// What gets timestamped is the hash of each signer's encrypted digest, made with
				// the TSP client's hash algorithm. An unsupported algorithm returns 8212 at once,
				// and signers already processed keep their new attributes.
				TElHashFunction hashFunction = new TElHashFunction(FTSPClient.getHashAlgorithm(), 
					(TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
				try
				{
				hashFunction.update(SBUtils.cloneArray(msg.getSignedData().getSigner(i).getEncryptedDigest()));

					
				hash = hashFunction.finish();
				}
				finally
				{
					{
						Object[] tempObject = new Object[]{hashFunction};
						SBUtils.freeAndNil(tempObject);
						hashFunction = (TElHashFunction)tempObject[0];
					}
				}
			}
			catch (EElHashFunctionUnsupportedError e)
			{
				result = 8212;
				return result;
			}
			
			
			result = FTSPClient.timestamp(hash, reply);
			if (result != 0) 
			{
				// Option bit 2 turns a TSP failure into result 0, but the loop still stops, so
				// later signers get no timestamp.
				if ((getSigningOptions() & 2) == 2) 
				{
					result = 0;
				}
				return result;
			}
			
			
			// An empty reply adds nothing. Otherwise the token is appended as a new last
			// unauthenticated attribute.
			if ((reply.ReplyCMS != null ? reply.ReplyCMS.length : 0) > 0) 
			{
				int attrsCount = msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().getCount();
				msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().setCount(attrsCount + 1);
				msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().setAttribute(
					attrsCount, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN));
				msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().getValue(attrsCount).add(reply.ReplyCMS);
			}
		}
		return result;
	}

}
