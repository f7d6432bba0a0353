package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject
{
	protected TElPublicKeyMaterial FKeyMaterial;
	
	/**
	 * Loads the RSA private key for the certificate's key material from a password-protected PKCS#15 buffer.
	 * @param buffer A byte array containing the key.
	 * @param password The private key password.
	 */
	public final void loadKeyFromBufferPKCS15(byte[] buffer, String password)
	{
		try
		{
			PKCS15NestedVars nestedVars = new PKCS15NestedVars();
			TSBInteger keySize = new TSBInteger();
			byte[] encKey;
			byte[] decKey;
			byte[] keyiv;
			byte[] encData;
			byte[] decData;
			byte[] dataIV;
			int iterCount;
			if (!((FKeyMaterial != null) && (FKeyMaterial instanceof TElRSAKeyMaterial)))
				throw new EElX509Error(20495, "Invalid key material");
			TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (tag.loadFromBufferSingle(buffer) == -1)
					throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
				if (tag.getCount() == 1 && tag.getField(0).checkType((byte)0x30, true))
				{
					TElASN1ConstrainedTag tag1 = (TElASN1ConstrainedTag)tag.getField(0);
					if (tag1.getCount() == 2 && tag1.getField(0).checkType((byte)0x06, false) && 
						SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_PKCS15), 
						((TElASN1SimpleTag)tag1.getField(0)).getContent()) &&
						tag1.getField(1).checkType((byte)0xA0, true))
					{
						TElASN1ConstrainedTag tag2 = (TElASN1ConstrainedTag)tag1.getField(1);
						if (tag2.getCount() == 1 && tag2.getField(0).checkType((byte)0x30, true))
						{
							TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag)tag2.getField(0);
							if (tag3.getCount() >= 2 && tag3.getField(0).checkType((byte)0x02, false) &&
								tag3.getField(1).checkType((byte)0x30, true))
							{
								TElASN1ConstrainedTag tag4 = (TElASN1ConstrainedTag)tag3.getField(1);
								boolean dataFound = false;
								for(int fti = 0, stop = tag4.getCount() - 1; fti <= stop ; fti++)
								{
									if (tag4.getField(fti).checkType((byte)0xA0, true))
									{
										tag4 = (TElASN1ConstrainedTag)tag4.getField(fti);
										dataFound = true;
										break;
									}
								}
								if (dataFound)
								{
									dataFound = false;
									for(int fti = 0, stop = tag4.getCount() - 1; fti <= stop ; fti++)
									{
										if (tag4.getField(fti).checkType((byte)0xA0, true))
										{
											tag4 = (TElASN1ConstrainedTag)tag4.getField(fti);
											dataFound = true;
											break;
										}
									}
									if (dataFound)
									{
										// found data
										if (tag4.getCount() >= 1 && tag4.getField(0).checkType((byte)0x30, true))
										{
											TElASN1ConstrainedTag tag5 = (TElASN1ConstrainedTag)tag4.getField(0);
											dataFound = false;
											for(int fti = 0, stop = tag5.getCount() - 1; fti <= stop ; fti++)
											{
												if (tag5.getField(fti).checkType((byte)0xA1, true))
												{
													tag5 = (TElASN1ConstrainedTag)tag5.getField(fti);
													dataFound = true;
													break;
												}
											}
											if (dataFound)
											{
												if (tag5.getCount() >= 1 && tag5.getField(0).checkType((byte)0x30, true))
												{
													TElASN1ConstrainedTag tag6 = (TElASN1ConstrainedTag)tag5.getField(0);
													dataFound = false;
													for(int fti = 0, stop = tag6.getCount() - 1; fti <= stop ; fti++)
													{
														if (tag6.getField(fti).checkType((byte)0xA2, true))
														{
															tag6 = (TElASN1ConstrainedTag)tag6.getField(fti);
															dataFound = true;
															break;
														}
													}
													if (dataFound)
													{
														// enveloped data: version, recipient infos SET, encrypted content info
														boolean tag7Valid = (tag6.getCount() >= 3) && tag6.getField(0).checkType((byte)0x02, false) &&
															tag6.getField(1).checkType((byte)0x31, true) &&
															tag6.getField(2).checkType((byte)0x30, true);
														if (tag7Valid)
														{
															TElASN1ConstrainedTag tag7 = (TElASN1ConstrainedTag)tag6.getField(1);
															TElASN1ConstrainedTag encContentInfo = (TElASN1ConstrainedTag)tag6.getField(2);
															// password recipient info
															if (tag7.getField(0).checkType((byte)0xA3, true))
															{
																tag7 = (TElASN1ConstrainedTag)tag7.getField(0);
																if (tag7.getCount() == 4 && tag7.getField(0).checkType((byte)0x02, false) &&
																	tag7.getField(1).checkType((byte)0xA0, true) &&
																	tag7.getField(2).checkType((byte)0x30, true) &&
																	tag7.getField(3).checkType((byte)0x04, false))
																{
																	TElASN1ConstrainedTag kdfAlgorithm = (TElASN1ConstrainedTag)tag7.getField(1);
																	TElASN1ConstrainedTag kekAlgorithm = (TElASN1ConstrainedTag)tag7.getField(2);
																	encKey = ((TElASN1SimpleTag)tag7.getField(3)).getContent();
																	if (kdfAlgorithm.getCount() == 2 && kdfAlgorithm.getField(0).checkType((byte)0x06, false) &&
																		SBUtils.compareContent(((TElASN1SimpleTag)kdfAlgorithm.getField(0)).getContent(),
																		TByteArrayConst.assign_2(SBConstants.SB_OID_PBKDF2)) &&
																		kdfAlgorithm.getField(1).checkType((byte)0x30, true))
																	{
																		// PBKDF2-params
																		tag7 = (TElASN1ConstrainedTag)kdfAlgorithm.getField(1);
																		tag7Valid = (tag7.getCount() == 2) && tag7.getField(0).checkType((byte)0x04, false) &&
																			tag7.getField(1).checkType((byte)0x02, false);
																		if (tag7Valid)
																		{
																			byte[] PBKDF2Salt = ((TElASN1SimpleTag)tag7.getField(0)).getContent();
																			iterCount = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)tag7.getField(1));
																			if (kekAlgorithm.getCount() == 2 && kekAlgorithm.getField(0).checkType((byte)0x06, false) &&
																				SBUtils.compareContent(((TElASN1SimpleTag)kekAlgorithm.getField(0)).getContent(),
																				TByteArrayConst.assign_2(SBConstants.SB_OID_PWRI_KEK)) &&
																				kekAlgorithm.getField(1).checkType((byte)0x30, true))
																			{
																				// PWRI-KEK algorithm
																				tag7 = (TElASN1ConstrainedTag)kekAlgorithm.getField(1);
																				tag7Valid = (tag7.getCount() == 2) && tag7.getField(0).checkType((byte)0x06, false);
																				if (tag7Valid && SBUtils.compareContent(((TElASN1SimpleTag)tag7.getField(0)).getContent(),
																					TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC)) &&
																					tag7.getField(1).checkType((byte)0x04, false))
																				{
																					// des-ede3-CBC
																					keyiv = ((TElASN1SimpleTag)tag7.getField(1)).getContent();
																					// Authenticated safe Data 
																					tag7Valid = (encContentInfo.getCount() == 3) && encContentInfo.getField(0).checkType((byte)0x06, false) &&
																						SBUtils.compareContent(((TElASN1SimpleTag)encContentInfo.getField(0)).getContent(),
																						TByteArrayConst.assign_2(SBConstants.SB_OID_DATA)) &&
																						(encContentInfo.getField(1).checkType((byte)0x30, true)) &&
																						(encContentInfo.getField(2).checkType((byte)0x80, false));
																					if (tag7Valid)
																					{
																						encData = ((TElASN1SimpleTag)encContentInfo.getField(2)).getContent();
																						// final data AlgorithmIdentifier
																						tag7 = (TElASN1ConstrainedTag)encContentInfo.getField(1);
																						if (tag7.getCount() == 2 && tag7.getField(0).checkType((byte)0x06, false))
																						{
																							if (SBUtils.compareContent(((TElASN1SimpleTag)tag7.getField(0)).getContent(),
																							TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC)) && 
																								tag7.getField(1).checkType((byte)0x04, false))
																							{
																								dataIV = ((TElASN1SimpleTag)tag7.getField(1)).getContent();
																							}
																							else
																								throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						}
																						else
																							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						// the parsed structure is not needed any more
																						Object[] tmpRef248 = new Object[1];
																						tmpRef248[0] = tag;
																						SBUtils.freeAndNil(tmpRef248);
																						tag = (TElASN1ConstrainedTag)tmpRef248[0];
																						if (((encKey != null) ? encKey.length : 0) < 16)
																							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						// derive the key-encryption key from the password
																						byte[][] tmpRef250 = new byte[1][];
																						tmpRef250[0] = new byte[]{};
																						deriveKeyKDF2(nestedVars, password, PBKDF2Salt, iterCount, 24, tmpRef250);
																						byte[] kek = tmpRef250[0];
																						// unwrap the content-encryption key: the last block, decrypted with the
																						// preceding block as IV, gives the IV for the remaining blocks
																						byte[] blockIV = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[8], false, true);
																						byte[] lastBlock = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[8], false, true);
																						byte[] lastBlockDec = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[8], false, true);
																						byte[] tmpKey = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[(encKey != null) ? encKey.length : 0], false, true);
																						SBUtils.sbMove(encKey, (((encKey != null) ? encKey.length : 0)) - (16), blockIV, 0, 8);
																						SBUtils.sbMove(encKey, (((encKey != null) ? encKey.length : 0)) - (8), lastBlock, 0, 8);
																						byte[][] tmpRef288 = new byte[1][];
																						tmpRef288[0] = lastBlockDec;
																						des3EDEDecrypt(nestedVars, kek, blockIV, lastBlock, 0, 8, tmpRef288, 0, false);
																						lastBlockDec = tmpRef288[0];
																						int wrappedLen = ((encKey != null) ? encKey.length : 0) - 8;
																						byte[][] tmpRef291 = new byte[1][];
																						tmpRef291[0] = tmpKey;
																						des3EDEDecrypt(nestedVars, kek, lastBlockDec, encKey, 0, wrappedLen, tmpRef291, 0, false);
																						tmpKey = tmpRef291[0];
																						SBUtils.sbMove(lastBlockDec, 0, tmpKey, (((encKey != null) ? encKey.length : 0)) - (8), 8);
																						int tmpKeyLen = (tmpKey != null) ? tmpKey.length : 0;
																						byte[][] tmpRef297 = new byte[1][];
																						tmpRef297[0] = encKey;
																						des3EDEDecrypt(nestedVars, kek, keyiv, tmpKey, 0, tmpKeyLen, tmpRef297, 0, false);
																						byte[] unwrapped = tmpRef297[0];
																						if (((unwrapped != null) ? unwrapped.length : 0) < 28)
																							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						// length byte followed by three check bytes
																						if (unwrapped[(0)] != 24)
																						{
																							throw new EElX509Error(20482, "Invalid password");
																						}
																						if (((unwrapped[(4)] & 0xFF) | (unwrapped[(1)] & 0xFF)) != 0xFF
																							|| ((unwrapped[(5)] & 0xFF) | (unwrapped[(2)] & 0xFF)) != 0xFF
																							|| ((unwrapped[(6)] & 0xFF) | (unwrapped[(3)] & 0xFF)) != 0xFF)
																							throw new EElX509Error(20485, "No private key found");
																						decKey = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[24], false, true);
																						SBUtils.sbMove(unwrapped, 4, decKey, 0, 24);
																						// decrypt the private key data with the unwrapped key
																						decData = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[(encData != null) ? encData.length : 0], false, true);
																						int encDataLen = (encData != null) ? encData.length : 0;
																						byte[][] tmpRef332 = new byte[1][];
																						tmpRef332[0] = decData;
																						int decDataLen = des3EDEDecrypt(nestedVars, decKey, dataIV, encData, 0, encDataLen, tmpRef332, 0, true);
																						decData = (byte[])system.fpc_setlength_dynarr_generic(tmpRef332[0], new byte[decDataLen], false, true);
																						// the decrypted data should be a SEQUENCE of five primitive values
																						tag1 = TElASN1ConstrainedTag.createInstance();
																						try
																						{
																							if (!tag1.loadFromBuffer(decData))
																								throw new EElX509Error(20485, "No private key found");
																							if (tag1.getCount() == 1 &&
																								tag1.getField(0).checkType((byte)0x30, true))
																							{
																								tag2 = (TElASN1ConstrainedTag)tag1.getField(0);
																								if (tag2.getCount() == 5)
																								{
																									if (!(tag2.getField(0).getIsConstrained()) &&
																										!(tag2.getField(1).getIsConstrained()) &&
																										!(tag2.getField(2).getIsConstrained()) &&
																										!(tag2.getField(3).getIsConstrained()) &&
																										!(tag2.getField(4).getIsConstrained()))
																									{
																										byte[] prime1 = ((TElASN1SimpleTag)tag2.getField(0)).getContent();
																										byte[] prime2 = ((TElASN1SimpleTag)tag2.getField(1)).getContent();
																										Object[] tmpRef416 = new Object[1];
																										tmpRef416[0] = tag1;
																										SBUtils.freeAndNil(tmpRef416);
																										tag1 = (TElASN1ConstrainedTag)tmpRef416[0];
																										byte[] modulus = ((TElRSAKeyMaterial)FKeyMaterial).getPublicModulus();
																										byte[] exponent = ((TElRSAKeyMaterial)FKeyMaterial).getPublicExponent();
																										if (((((prime1 != null) ? prime1.length : 0) == 0)) || 
																											((((prime2 != null) ? prime2.length : 0) == 0)))
																											throw new EElX509Error(20485,"No private key found");
																										if (((((modulus != null) ? modulus.length : 0) == 0)) || 
																											((((exponent != null) ? exponent.length : 0) == 0)))
																											throw new EElX509Error(20495,"Invalid key material");
																										byte[] keyBuf = new byte[]{};
																										// first call only reports the needed size
																										TSBInteger.assign(0).fpcDeepCopy(keySize);
																										((TElRSAKeyMaterial)FKeyMaterial).encodePrivateKey(modulus, 0, (modulus != null) ? modulus.length : 0, exponent, 0, ((exponent != null) ? exponent.length : 0), exponent,0,0, prime1, 0, (prime1 != null) ? prime1.length : 0, prime2, 0, (prime2 != null) ? prime2.length : 0, keyBuf, 0, keySize);
																										keyBuf = (byte[])system.fpc_setlength_dynarr_generic(keyBuf, new byte[TSBInteger.assign(keySize)], false, true);
																										((TElRSAKeyMaterial)FKeyMaterial).encodePrivateKey(modulus, 0, (modulus != null) ? modulus.length : 0, exponent, 0, ((exponent != null) ? exponent.length : 0), exponent,0,0, prime1, 0, (prime1 != null) ? prime1.length : 0, prime2, 0, (prime2 != null) ? prime2.length : 0, keyBuf, 0, keySize);
																										loadKeyFromBuffer(keyBuf, 0, TSBInteger.assign(keySize));
																										if (!(getPrivateKeyExists()) || !(FKeyMaterial.getValid()))
																											throw new EElX509Error(20485, "No private key found");
																									}
																									else
																										throw new EElX509Error(20485, "No private key found");
																								}
																								else
																									throw new EElX509Error(20485, "No private key found");
																							}
																							else
																								throw new EElX509Error(20485, "No private key found");
																						}
																						finally
																						{
																							Object[] tmpRef438 = new Object[1];
																							tmpRef438[0] = tag1;
																							SBUtils.freeAndNil(tmpRef438);
																							tag1 = (TElASN1ConstrainedTag)tmpRef438[0];
																						}
																					}
																					else
																						throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																				}
																				else
																					throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																			}
																			else
																				throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																		}
																		else
																			throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																	}
																	else
																		throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																}
																else
																	throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
															}
															else
																throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
														}
														else
															throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
													}
													else
														throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
												}
												else
													throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
											}
											else
												throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
										}
										else
											throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");									
									}
									else
										throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
								}
								else
									throw new EElX509Error(20483, "Private key not found");
							}
							else
								throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
						}
						else
							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
					}	
					else
						throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
					
				}
				else
					throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
			}
			finally
			{
				Object[] tmpRef510 = new Object[1];
				tmpRef510[0] = tag;
				SBUtils.freeAndNil(tmpRef510);
				tag = (TElASN1ConstrainedTag)tmpRef510[0];
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}
    
}
