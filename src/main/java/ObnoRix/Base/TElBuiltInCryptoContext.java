/*
 * Wraps one built-in crypto engine behind the generic crypto-context interface: a symmetric
 * cipher, a public-key scheme, or a hash or MAC function. The constructors store the provider and
 * then call init. init picks the engine from the algorithm's category, records the context type,
 * attaches the key, and then feeds every supplied parameter through setContextProp. FContextType
 * is the switch that most getters, setters and Destroy read to decide which of FSymCrypto,
 * FPKICrypto or FHashFunction is live; an operation that does not fit that type raises a provider
 * error. Property names and values travel as byte arrays, encoded and decoded with the
 * SBCryptoProvUtils buffer helpers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * Context type ordinal 1 pairs with FSymCrypto, 2 with FPKICrypto and 3 with FHashFunction,
 * matching the types init assigns next to each field. A single init call creates only the engine
 * for the type it sets.
 */
class TElBuiltInCryptoContext extends TElCustomCryptoContext {
    @Override
    public void Destroy()
    {
        // Frees only the engine that matches the current context type. If init failed before
        // assigning a type, the type is still undefined, so no case matches and nothing is freed
        // here.
        switch (FContextType.fpcOrdinal()) {
            case 1:
                {
                    // The field is passed in a one-element array so the helper can replace the
                    // reference, and whatever it leaves is then written back into the field. The
                    // same pattern repeats in each case below and in init and clone.
                    Object[] __o_3 = { FSymCrypto };
					SBUtils.freeAndNil(__o_3);
					FSymCrypto = (TElBuiltInSymmetricCrypto) __o_3[0];
	                break;
                }
            case 2:
                {
                    Object[] __o_4 = { FPKICrypto };
					SBUtils.freeAndNil(__o_4);
					FPKICrypto = (TElBuiltInPublicKeyCrypto) __o_4[0];
	                break;
                }
            case 3:
                {
                    Object[] __o_5 = { FHashFunction };
					SBUtils.freeAndNil(__o_5);
					FHashFunction = (TElBuiltInHashFunction) __o_5[0];
	                break;
                }
        }
        // The base-class teardown runs only after this context's own engine has been released, so
        // the engine is gone before the inherited state.
        super.Destroy();
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    public final void checkKeyLength(TElCustomCryptoKey Key)
    {
        // A maximum of zero or less means no limit, and only a positive limit reads Key.getBits().
        // Example: a limit of 2048 with a 4096-bit key throws, while 4096 against 4096 passes.
        // With no provider the check is skipped entirely.
        if ((FProvider != null) &&
            (FProvider.getOptions().getMaxPublicKeySize() > 0) &&
            (FProvider.getOptions().getMaxPublicKeySize() < Key.getBits()))
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
    }
    
    /**
     * Only hash contexts (type ordinal 3) can be cloned; every other type throws.
     */
    @Override
    public TElCustomCryptoContext clone(TElCPParameters Parameters)
    {   
    	TElCustomCryptoContext result = null;
        if (FContextType.fpcOrdinal() == 3) {

	        // Asks the provider for a brand-new hash context with the same algorithm and this
	        // function's key material, so the copy is set up through the provider's normal path.
	        TElCustomCryptoContext Ctx = FProvider.hashInit(FAlgorithm, FHashFunction.getKeyMaterial(), null, new TSBProgressFunc(), null);

            // The result must be a built-in context, because the next steps reach into its
            // FHashFunction field directly.
            if (!(Ctx instanceof TElBuiltInCryptoContext)) throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            TElBuiltInCryptoContext C2 = (TElBuiltInCryptoContext)Ctx;
            // Releases the hash function that hashInit just created for the new context, before it
            // is overwritten below.
            Object[] __o_0 = { C2.FHashFunction };
			SBUtils.freeAndNil(__o_0);
			C2.FHashFunction = (TElBuiltInHashFunction) __o_0[0];
            // Puts a clone of this context's hash function in its place, so the returned context
            // carries this context's function rather than the freshly initialised one.
            C2.FHashFunction = (TElBuiltInHashFunction)FHashFunction.clone();
            result = Ctx;
        }
        else throw new EElBuiltInCryptoProviderError(88093, "Cannot clone a context");
        return result;
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    @Override
    public long estimateOutputSize(long inputSize)
    {
    	// Returns a size in bytes, computed differently for each context type; an undefined type
    	// throws.
    	long result = 0;
		long BS;
		TSBBuiltInPublicKeyOperation Operation;

        switch (FContextType.fpcOrdinal()) {
            case 1:
                {
                    // Rounds the input up to a whole number of cipher blocks. With a block size of
                    // 16, input 20 gives ((19 / 16) + 1) * 16 = 32, and input 32 gives 32. Because
                    // Java division truncates toward zero, input 0 gives (0 + 1) * 16 = 16.
                    BS = FSymCrypto.getBlockSize();
                    result = ((inputSize - 1) / FSymCrypto.getBlockSize() + 1) * BS;
                    // Operation ordinal 1 is the one mapped to pkoEncrypt below. When it is
                    // combined with padding 1 or 2, one more block is reserved for the padding
                    // itself, so input 32 becomes 48.
                    if ((FOperation.fpcOrdinal() == 1) && ((getPadding() == 1) || (getPadding() == 2)))
                    {
                        result += FSymCrypto.getBlockSize();
                    }
                    break;
                }
            case 2:
                {
                    // Converts the context's operation into the built-in public-key operation
                    // enum, ordinals 1 to 6 in order. Any other value, including an undefined
                    // operation, cannot be estimated and throws.
                    switch (FOperation.fpcOrdinal()) {
                        case 1:
                            {
                                Operation = TSBBuiltInPublicKeyOperation.pkoEncrypt;
                                break;
                            }
                        case 2:
                            {
                                Operation = TSBBuiltInPublicKeyOperation.pkoDecrypt;
                                break;
                            }
                        case 3:
                            {
                                Operation = TSBBuiltInPublicKeyOperation.pkoSign;
                                break;
                            }
                        case 4:
                            {
                                Operation = TSBBuiltInPublicKeyOperation.pkoVerify;
                                break;
                            }
                        case 5:
                            {
                                Operation = TSBBuiltInPublicKeyOperation.pkoSignDetached;
                                break;
                            }
                        case 6:
                            {
                                Operation = TSBBuiltInPublicKeyOperation.pkoVerifyDetached;
                                break;
                            }
                        default:
                            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                    }
                    // The public-key engine gives the estimate for the chosen operation, so any
                    // algorithm-specific sizing stays in the engine.
                    result = FPKICrypto.estimateOutputSize(inputSize, Operation);
                    break;
                }
            case 3:
                {
                    // The digest length does not depend on the input. The bit size is shifted
                    // right by three to get bytes, so 256 bits gives 32.
                    result = TElBuiltInHashFunction.getDigestSizeBits(FHashFunction.getClass(), FHashFunction.getAlgorithm()) >>> 3;
                    break;
                }
            default:
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        }
        return result;
    }
    
    @Override
    public int getAlgorithm()
    {
        return FAlgorithm;
    }
    
    @Override
    public int getAlgorithmClass()
    {
        // The algorithm class is looked up through the provider, so this call needs FProvider to
        // be set.
        return FProvider.getAlgorithmClass(FAlgorithm);
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    @Override
    public int getBlockSize()
    {   
    	int result = 0;
        // Block size is defined only for symmetric contexts.
        if (FContextType.fpcOrdinal() != 1)
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");

        result = FSymCrypto.getBlockSize();
        return result;
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    @Override
    public byte[] getContextProp(byte[] Prop, byte[] DefaultValue)
    {
    	// Resolves a property identifier against a fixed chain of known property constants,
    	// compared by byte content. A hash context hands every property to its hash function. A
    	// property this chain does not know returns DefaultValue. Some known properties return an
    	// empty array instead of DefaultValue when the engine does not carry them, as noted below.
    	byte[] result = null;
		// A scratch buffer used only by the ChaCha20-Poly1305 tag branch.
		byte[] B = new byte[16];
		int i;

    	// An empty array is the result for any branch below that matches a property but assigns
    	// nothing.
    	result = SBUtils.emptyArray();
        // This test comes before any property comparison, so a hash context never reaches the
        // cipher or public-key branches, whatever the identifier.
        if (FContextType.fpcOrdinal() == 3)
            result = FHashFunction.getHashFunctionProp(Prop, DefaultValue);
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES)))
        {
            // RC4-specific
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInRC4SymmetricCrypto))
            {
                // The RC4 skip count is encoded as an integer buffer. A non-RC4 symmetric context
                // also throws here.
                result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInRC4SymmetricCrypto)FSymCrypto).getSkipKeystreamBytes());
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RC4 context");
        }
        // Block cipher-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN)))
        {
            // CTR-specific
            if (FContextType.fpcOrdinal() == 1)
            {
                // The counter byte-order flag applies to any symmetric engine and is encoded as a
                // boolean buffer.
                result = SBCryptoProvUtils.getBufferFromBool(FSymCrypto.getCTRLittleEndian());
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_PADDING_TYPE)))
        {
            // All block cipher
            if (FContextType.fpcOrdinal() == 1)
            {
                // Padding 0 gives an empty array, and 1 and 2 give the PKCS#5 and ANSI X9.23
                // scheme names. These are the same three values setContextProp accepts for this
                // property. Any other padding value leaves the empty default.
                switch (getPadding()) {
                    case 0:
                        result = SBUtils.emptyArray();
			            break;
		
                    case 1:
                        result = SBUtils.cloneArray(SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS5);
			            break;
		
                    case 2:
                        result = SBUtils.cloneArray(SBCryptoProvBuiltIn.SB_ALGSCHEME_ANSIX923);
			            break;
		                default:
						break;
                }
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_NONCE)))
        {
            // AEAD-specific
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            // The nonce is available in mode ordinal 5 or 6, for any ChaCha20 engine, or for a
            // ChaCha20-Poly1305 engine in mode ordinal 7. Every other mode throws. The tag-size
            // branch below and both AEAD setters apply the same test.
            if (!((FSymCrypto.getMode().fpcOrdinal() == 5) || (FSymCrypto.getMode().fpcOrdinal() == 6) || 
                (FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) || 
                ((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7))))
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            
            // The nonce is returned through cloneArray, as is done for the other byte-array
            // properties below.
            result = SBUtils.cloneArray(FSymCrypto.getNonce());
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            if (!((FSymCrypto.getMode().fpcOrdinal() == 5) || (FSymCrypto.getMode().fpcOrdinal() == 6) || 
                (FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) || 
                ((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7))))
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
            // The tag size is encoded as an integer buffer.
            result = SBCryptoProvUtils.getBufferFromInteger(FSymCrypto.getTagSize());
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            // Unlike the nonce and tag size, this flag accepts only mode ordinals 5 and 6, not the
            // ChaCha20 engines.
            if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6))
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                 
            // The associated-data property is a boolean flag on the engine, not the data itself.
            result = SBCryptoProvUtils.getBufferFromBool(FSymCrypto.getAssociatedData());
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            // The two size properties below accept only mode ordinal 5.
            if (FSymCrypto.getMode().fpcOrdinal() != 5)
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            
            // The engine's value is narrowed to int before encoding, because the integer buffer
            // helper takes an int. The payload size below is handled the same way.
            result = SBCryptoProvUtils.getBufferFromInteger((int)FSymCrypto.getAssociatedDataSize());
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            if (FSymCrypto.getMode().fpcOrdinal() != 5)
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            
            result = SBCryptoProvUtils.getBufferFromInteger((int)FSymCrypto.getPayloadSize());
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER)))
        {
            // ChaCha20 only
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto))
                result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInChaCha20SymmetricCrypto)FSymCrypto).getCounter());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD)))
        {
            // ChaCha20-Poly1305-specific
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
            {
                // Each ChaCha20-Poly1305 property needs mode ordinal 7 even when the engine type
                // matches.
                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
                // The AAD bytes are returned through cloneArray.
                result = SBUtils.cloneArray(((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).getAAD());
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG)))
        {
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
            {
                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
                // result is sized to 16 bytes. The tag is copied into the 16-byte scratch B, and
                // then byte by byte into result, so the returned tag is always 16 bytes long.
                result = SBUtils.emptyArray();
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[16], false, true);
                system.fpc_copy_shallow_array(((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).getTag(), B, -1, -1);
                for (i = 0; i <= 15; i++) {
                    result[i] = (byte)(B[i] & 0xFF);
                }
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE)))
        {
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
            {
                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
                // Encodes the Poly1305 mode as 1, 2, or 0 for anything else. These are the
                // integers setContextProp turns into pmOpenSSH, pmSSL and pmDefault.
                switch (((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).getPoly1305Mode().fpcOrdinal()) {
                    case 1:
                        result = SBCryptoProvUtils.getBufferFromInteger(1);
		                break;
		
                    case 2:
                        result = SBCryptoProvUtils.getBufferFromInteger(2);
		                break;
		
                    default:
                        result = SBCryptoProvUtils.getBufferFromInteger(0);
		                break;
                }
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        // Public key context properties
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
        {
            // RSA-specific
            if ((FContextType.fpcOrdinal() == 2) && (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                result = SBCryptoProvUtils.getBufferFromBool(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getUseAlgorithmPrefix());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
        {
            // Every public-key engine has the input-is-hash flag, so no subtype check is needed
            // here.
            if (FContextType.fpcOrdinal() == 2) result = SBCryptoProvUtils.getBufferFromBool(FPKICrypto.getInputIsHash());
            else throw new EElBuiltInCryptoProviderError(88092, "Not a public key operation context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
        {
            // RSA-specific
            if (FContextType.fpcOrdinal() == 2)
            {
                // Only RSA, ElGamal and ECDSA report a hash algorithm. Any other public-key
                // engine, and any non-public-key context, leaves the empty result without raising
                // an error.
                if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                {
                    // An RSA crypto type of ordinal 3 reports the SSL3 OID instead of a hash OID.
                    // setContextProp sets rsapktSSL3 when it is given that same OID.
                    if (((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getCryptoType().fpcOrdinal() == 3)
                        result = TByteArrayConst.assign(SBConstants.SB_OID_SSL3);
                    else
                        result = SBConstants.getOIDByHashAlgorithm(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getHashAlgorithm());
                }
                // Elgamal-specific
                else if (FPKICrypto instanceof TElBuiltInElgamalPublicKeyCrypto)
                    result = SBConstants.getOIDByHashAlgorithm(((TElBuiltInElgamalPublicKeyCrypto)FPKICrypto).getHashAlgorithm());
                // ECDSA-specific
                else if (FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto)
                    result = SBConstants.getOIDByHashAlgorithm(((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).getHashAlgorithm());
            }
        }
        // RSA-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
        {
            // A non-public-key context skips this branch and returns the empty array. A public-key
            // context that is not RSA throws.
            if (FContextType.fpcOrdinal() == 2)
            {
                if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                    result = SBUtils.cloneArray(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getHashFuncOID());
                else
                    throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
            }
        }
        // RSA-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
        {
            // In this and the following RSA, ECDSA and GOST branches, the wrong context type
            // raises an "Invalid context" error, and the wrong engine within a public-key context
            // raises a more specific one.
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            // RSA crypto type ordinal 1 reports OAEP and 2 reports PSS. Every other type,
            // including the SSL3 type, reports PKCS#1.
            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                switch (((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getCryptoType().fpcOrdinal()) {
                    case 1:
                        result = TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_OAEP);
		                break;
	
			        case 2:
	                    result = TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_PSS);
	                    break;
	
                    default:
                        result = TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS1);
		                break;
                }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SALT_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getSaltSize());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getTrailerField());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM)))
        {
            // The MGF algorithm is stored as an algorithm number and converted back into an OID
            // for the caller.
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                result = SBConstants.getOIDByAlgorithm(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getMGFAlgorithm());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto)
                result = SBCryptoProvUtils.getBufferFromBool(((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).getPlainECDSA());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a ECDSA context");
        }
        // GOST-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_UKM)))
        {
            // The three GOST 34.10-2001 properties are byte arrays returned through cloneArray.
            // They exist only on that engine, not on GOST 94.
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto)
                result = SBUtils.cloneArray(((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).getUKM());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto)
                result = SBUtils.cloneArray(((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).getEphemeralKey());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto)
                result = SBUtils.cloneArray(((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).getCEKMAC());
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
        }
        else
            result = DefaultValue;
        return result;
    }
    
    /**
     * Unlike estimateOutputSize, this returns the digest size in bits. It works only for hash
     * contexts.
     */
    @Override
    public int getDigestSize()
    {
        int result = 0;
        if (FContextType.fpcOrdinal() == 3) result = TElBuiltInHashFunction.getDigestSizeBits(FHashFunction.getClass(), FHashFunction.getAlgorithm());
        else throw new EElBuiltInCryptoProviderError(88092, "Not a hash context");
        return result;
    }
    
    @Override
    public int getKeySize()
    {   
    	int result = 0;
        // Symmetric contexts report the cipher's key size. Public-key contexts report the key's
        // bit length, or 0 if no key material is attached. Hash contexts also report 0.
        if (FContextType.fpcOrdinal() == 1) result = FSymCrypto.getKeySize();
        else if (FContextType.fpcOrdinal() == 2)
        {
            if (FPKICrypto.getKeyMaterial() != null) result = FPKICrypto.getKeyMaterial().getBits();
        }
        return result;
    }
    
    @Override
    public int getMode()
    {
        // The engine's internal mode enum is converted back into the provider's integer mode. This
        // is the reverse of the conversion init applies to its Mode argument.
        if (FContextType.fpcOrdinal() != 1)
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");

        return SBCryptoProvBuiltIn.convertSymmetricCipherMode(FSymCrypto.getMode());
    }
    
    @Override
    public int getPadding()
    {
        // Padding is converted from the engine's enum into the integer codes that
        // estimateOutputSize and getContextProp compare against.
        if (FContextType.fpcOrdinal() != 1)
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");

        return SBCryptoProvBuiltIn.convertSymmetricCipherPadding(FSymCrypto.getPadding());
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    public final void init(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters)
    {
    	// Builds the engine for Algorithm by testing categories in order: symmetric, public key,
    	// hash, MAC. An algorithm outside all four throws. Key and Parameters are applied only
    	// after the engine exists, and FAlgorithm is recorded only when every category step has
    	// succeeded.
    	TElBuiltInSymmetricCryptoFactory SymmetricCryptoFactory = null;
		int LocalAuthEncryptParam;
		int i;

    	// Type and operation are reset first, so if a branch below throws before assigning a type,
    	// Destroy finds an undefined type and frees nothing.
    	FContextType = TSBBuiltInCryptoContextType.cctUndefined;
        FOperation = TSBBuiltInCryptoContextOperation.ccoUndefined;
        if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
        {
            // Symmetric engines come from a factory that only the built-in provider supplies, so
            // any other provider is rejected.
            if (!(FProvider instanceof TElBuiltInCryptoProvider))
                throw new EElBuiltInCryptoProviderError(88075, "Invalid cryptographic provider");
            
            SymmetricCryptoFactory = (TElBuiltInSymmetricCryptoFactory) ((TElBuiltInCryptoProvider)FProvider).createSymmetricCryptoFactory();
            try {
                // Looking for local authenticated encryption parameter
                LocalAuthEncryptParam = -1;
                if (Parameters != null)
                {
                    // Scans the parameters for the MAC-algorithm property. The first match wins,
                    // and its value is decoded as an integer with -1 as the fallback.
                    for (i = 0; i <= Parameters.getCount() - 1; i++) {
                        if (SBUtils.compareContent(Parameters.getOID(i), TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MACALGORITHM)))
                        {
                            LocalAuthEncryptParam = SBCryptoProvUtils.getIntegerPropFromBuffer(Parameters.getValue(i), 0);
                            break;
                        }
                    }
                }
                // If a MAC algorithm was found, the factory overload that also takes it is used;
                // otherwise the engine is built from algorithm and mode alone. In both cases the
                // provider's mode number is converted into the engine's mode enum.
                if (LocalAuthEncryptParam != -1)
                {
					FSymCrypto = SymmetricCryptoFactory.createInstance(Algorithm, LocalAuthEncryptParam, SBCryptoProvBuiltIn.convertSymmetricCipherMode(Mode));
                }
                 else
                {
					FSymCrypto = SymmetricCryptoFactory.createInstance(Algorithm, SBCryptoProvBuiltIn.convertSymmetricCipherMode(Mode));
                }
                // The type is set before the key is attached, so if setKeyMaterial throws, Destroy
                // still recognises and frees the engine.
                FContextType = TSBBuiltInCryptoContextType.cctSymCrypto;
                
                FSymCrypto.setKeyMaterial(Key);
            } finally {
                // The factory is needed only to create the engine. It is released in the finally
                // block whether or not creation and keying succeeded.
                Object[] __o_1 = { SymmetricCryptoFactory };
                SBUtils.freeAndNil(__o_1);
                SymmetricCryptoFactory = (TElBuiltInSymmetricCryptoFactory) __o_1[0];
            }
        }
        else if (SBConstants.isPublicKeyAlgorithm(Algorithm))
        {
            // The key-length limit is checked before any public-key engine is created, so an
            // oversized key never produces an engine.
            checkKeyLength(Key);
            // RSA
            if (Algorithm == 29697)
            {
				FPKICrypto = new TElBuiltInRSAPublicKeyCrypto();
            }
            // DSA
            else if (Algorithm == 29698)
            {
				FPKICrypto = new TElBuiltInDSAPublicKeyCrypto();
            }
            // ElGamal
            else if (Algorithm == 29699)
            {
				FPKICrypto = new TElBuiltInElgamalPublicKeyCrypto();
            }
            // GOST 94
            else if (Algorithm == 29700)
            {
				FPKICrypto = new TElBuiltInGOST94PublicKeyCrypto();
            }
            // ECDSA
            else if (Algorithm == 29702)
            {
				FPKICrypto = new TElBuiltInECDSAPublicKeyCrypto();
            }
            // DH
            else if (Algorithm == 29703)
            {
				FPKICrypto = new TElBuiltInDHPublicKeyCrypto();
            }
            // ECDH
            else if (Algorithm == 29705)
            {
				FPKICrypto = new TElBuiltInECDHPublicKeyCrypto();
            }
            // GOST 2001
            else if (Algorithm == 29706)
            {
				FPKICrypto = new TElBuiltInGOST2001PublicKeyCrypto();
            }
            // EdDSA
            else if (Algorithm == 29707)
            {
                FPKICrypto = new TElBuiltInEdDSAPublicKeyCrypto();
            }
             else
            {
                // This branch throws the general provider error, not the built-in one.
                FPKICrypto = null;
                throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
            }

            // As in the symmetric branch, the type is recorded before the key is attached, so a
            // failing setKeyMaterial leaves an engine that Destroy will free.
            FContextType = TSBBuiltInCryptoContextType.cctPKICrypto;
            FPKICrypto.setKeyMaterial(Key);
            // For RSA, the auto-verify setting is copied from the provider's options. The casts
            // need FProvider to be the built-in provider with built-in options.
            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setAutoVerifyCreatedSignatures(((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FProvider).getOptions()).getAutoVerifyCreatedSignatures());
        }
        else if (SBConstants.isHashAlgorithm(Algorithm))
        {
            // A plain hash takes no key and no parameters at construction. Parameters still reach
            // it afterwards through setContextProp.
            FHashFunction = new TElBuiltInHashFunction(Algorithm, null, null);
            FContextType = TSBBuiltInCryptoContextType.cctHash;
            FOperation = TSBBuiltInCryptoContextOperation.ccoHash;
        }
        else if (SBConstants.isMACAlgorithm(Algorithm))
        {
            // A MAC needs a built-in MAC key, and both key and parameters go to the hash-function
            // constructor.
            if (Key instanceof TElBuiltInMACKey)
                FHashFunction = new TElBuiltInHashFunction(Algorithm, Parameters, Key);
            else
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            
            FContextType = TSBBuiltInCryptoContextType.cctHash;
            FOperation = TSBBuiltInCryptoContextOperation.ccoHash;
        }
        else
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);

        // Only a successful category branch reaches this point, so getAlgorithm reports an
        // algorithm only after its engine is set up.
        FAlgorithm = Algorithm;
        if (Parameters != null)
        {
            // Every parameter is fed through setContextProp in list order, so a repeated
            // identifier ends with its last value. For non-hash contexts an identifier that
            // setContextProp does not recognise is silently ignored, including the MAC-algorithm
            // entry already used above.
            for (i = 0; i <= Parameters.getCount() - 1; i++) {
                setContextProp(Parameters.getOID(i), Parameters.getValue(i));
            }
        }
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    @Override
    public void setBlockSize(int value)
    {
        // Block size comes from the engine and cannot be set. The digest-size, key-size and mode
        // setters below are also read-only.
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    @Override
    public void setContextProp(byte[] Prop, byte[] Value)
    {
    	// Matches Prop against the known property identifiers in order and hands the decoded value
    	// to the live engine. A hash context hands every property to its hash function. Unlike the
    	// getter, an identifier outside the chain is ignored without error.
    	int i;
		// A scratch buffer that holds the 16 tag bytes for the ChaCha20-Poly1305 tag branch.
		byte[] B = new byte[16];

    	// Because this test comes first, a hash context never reaches the cipher or public-key
    	// branches, whatever the identifier.
    	if (FContextType.fpcOrdinal() == 3)
        {
            FHashFunction.setHashFunctionProp(Prop, Value);
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES)))
        {
            // RC4-specific
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInRC4SymmetricCrypto))
            {
                // The value is decoded as an integer, with 0 used when it cannot be read.
                int val = SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0);
                ((TElBuiltInRC4SymmetricCrypto)FSymCrypto).setSkipKeystreamBytes(val);
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a RC4 context");
        }
        // Block cipher-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN)))
        {
            // CTR-specific
            if (FContextType.fpcOrdinal() == 1)
            {
                // The value is decoded as a boolean, defaulting to false. The other boolean
                // properties below use the same default.
                boolean val = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
                FSymCrypto.setCTRLittleEndian(val);
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET)))
        {
            // The three GOST 28147-89 properties need a symmetric context whose engine is that
            // cipher. Parameter set and S-boxes are passed on as raw bytes.
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInGOST28147SymmetricCrypto))
                ((TElBuiltInGOST28147SymmetricCrypto)FSymCrypto).setParamSet(Value);
            
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 28147-89 context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS)))
        {
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInGOST28147SymmetricCrypto))
                ((TElBuiltInGOST28147SymmetricCrypto)FSymCrypto).setSBoxes(Value);
            
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 28147-89 context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING)))
        {
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInGOST28147SymmetricCrypto))
                ((TElBuiltInGOST28147SymmetricCrypto)FSymCrypto).setUseKeyMeshing(SBCryptoProvUtils.getBoolFromBuffer(Value, false));
            
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 28147-89 context");
        }
        // GOST-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_UKM)))
        {
            // The GOST 34.10-2001 setters pass the raw bytes to the engine, and any other context
            // type or engine throws.
            if ((FContextType.fpcOrdinal() == 2) && (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setUKM(Value);
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY)))
        {
            if ((FContextType.fpcOrdinal() == 2) && (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setEphemeralKey(Value);
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC)))
        {
            if ((FContextType.fpcOrdinal() == 2) && (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setCEKMAC(Value);
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
        }
        // AEAD-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_NONCE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            // The nonce and tag-size setters accept mode ordinals 5 and 6, any ChaCha20 engine, or
            // ChaCha20-Poly1305 in mode ordinal 7, the same test the getter uses.
            if (!((FSymCrypto.getMode().fpcOrdinal() == 5) || (FSymCrypto.getMode().fpcOrdinal() == 6) || 
                (FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) || 
                ((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7))))
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                 
            // The nonce is handed over through cloneArray.
            FSymCrypto.setNonce(SBUtils.cloneArray(Value));
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            if (!((FSymCrypto.getMode().fpcOrdinal() == 5) || (FSymCrypto.getMode().fpcOrdinal() == 6) || 
                (FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) || 
                ((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7))))
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            
            // An unreadable tag-size value decodes to 0.
            FSymCrypto.setTagSize(SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0));
        }
        // CCM-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            // Associated data is a boolean flag and, like the getter, accepts only mode ordinals 5
            // and 6.
            if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6))
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                 
            FSymCrypto.setAssociatedData(SBCryptoProvUtils.getBoolFromBuffer(Value, false));
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            if (FSymCrypto.getMode().fpcOrdinal() != 5)
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            
            // Both CCM size setters need mode ordinal 5 and decode an integer that defaults to 0.
            FSymCrypto.setAssociatedDataSize(SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0));
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 1)
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
            if (FSymCrypto.getMode().fpcOrdinal() != 5)
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                 
            FSymCrypto.setPayloadSize(SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0));
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_PADDING_TYPE)))
        {
            // All block cipher
            if (FContextType.fpcOrdinal() == 1)
            {
                // Padding accepts the exact texts "pkcs#5" and "ansix923", mapped to 1 and 2. A
                // null or empty value means no padding (0). Any other value throws, with its text
                // in the message.
                if (SBUtils.compareContent(Value, SBUtils.bytesOfString("pkcs#5"))) setPadding(1);
                else if (SBUtils.compareContent(Value, SBUtils.bytesOfString("ansix923"))) setPadding(2);
                else if ((Value != null ? Value.length : 0) == 0) setPadding(0);
                else throw new EElBuiltInCryptoProviderError(88082, "Unsupported property value (%s)", SBUtils.binaryToString(Value));
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER)))
        {
            // ChaCha20 only
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto))
                ((TElBuiltInChaCha20SymmetricCrypto)FSymCrypto).setCounter(SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0));
            
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD)))
        {
            // ChaCha20-Poly1305-specific
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
            {
                // The ChaCha20-Poly1305 setters first require the matching engine and then mode
                // ordinal 7, so the wrong engine and the wrong mode raise different errors.
                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
                ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setAAD(SBUtils.cloneArray(Value));
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG)))
        {
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
            {
                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
                // Only the first 16 bytes of Value are used, and Value must hold at least 16
                // bytes. Any extra bytes are ignored.
                for (i = 0; i <= 15; i++) {
                    B[i] = (byte)(Value[i] & 0xFF);
                }
                ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setTag(B);
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE)))
        {
            if ((FContextType.fpcOrdinal() == 1) && (FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
            {
                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                
                // The value is decoded as an integer: 1 selects pmOpenSSH, 2 selects pmSSL, and
                // anything else, including an unreadable value (0), selects pmDefault.
                switch (SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0)) {
                    case 1:
                        ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setPoly1305Mode(TSBPoly1305Mode.pmOpenSSH);
		                break;
		
                    case 2:
                        ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setPoly1305Mode(TSBPoly1305Mode.pmSSL);
		                break;
		                default:
		                ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setPoly1305Mode(TSBPoly1305Mode.pmDefault);
		                break;
                }
            }
            else
                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                
        }
        // Public key context properties
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
        {
            // RSA-specific
            if ((FContextType.fpcOrdinal() != 2) || !(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");

            boolean val = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setUseAlgorithmPrefix(val);
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
        {
            // Every public-key engine accepts the input-is-hash flag.
            if (FContextType.fpcOrdinal() == 2)
            {
                boolean val = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
                FPKICrypto.setInputIsHash(val);
            }
            else throw new EElBuiltInCryptoProviderError(88092, "Not a public key operation context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
        {
            // RSA-specific
            if (FContextType.fpcOrdinal() == 2)
            {
                // For RSA, a hash OID other than SSL3 also forces the crypto type back to PKCS#1.
                // Setting the hash algorithm after ALGORITHM_SCHEME therefore undoes an OAEP or
                // PSS choice, so the scheme must be set after the hash. Public-key engines not
                // listed here, and non-public-key contexts, ignore this property.
                if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                {
                    if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_SSL3)))
                        ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktSSL3);
                    else
                    {
                        ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1);
                        ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(Value));
                    }
                }
                // Elgamal-specific
                else if (FPKICrypto instanceof TElBuiltInElgamalPublicKeyCrypto)
                    ((TElBuiltInElgamalPublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(Value));
                // ECDSA-specific
                else if (FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto)
                    ((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(Value));
                // GOST94-specific
                else if (FPKICrypto instanceof TElBuiltInGOST94PublicKeyCrypto)
                    ((TElBuiltInGOST94PublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(Value));
                // GOST2001-specific
                else if (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto)
                    ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(Value));
            }
        }
        // RSA-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
        {
            // A non-public-key context ignores the hash-function OID, while a public-key context
            // that is not RSA throws.
            if (FContextType.fpcOrdinal() == 2)
            {
                if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                    ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setHashFuncOID(Value);
                else
                    throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
            }
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            // The scheme must match the PKCS#1, OAEP or PSS identifier exactly. Anything else
            // throws with the value's text.
            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
            {
                if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS1))) ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1);
                else if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_ALGSCHEME_OAEP))) ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP);
                else if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_ALGSCHEME_PSS))) ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS);
                else throw new EElBuiltInCryptoProviderError(88082, "Unsupported property value (%s)", SBUtils.binaryToString(Value));
            }
            else
                throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SALT_SIZE)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            // Salt size and trailer field are decoded as integers, defaulting to 0.
            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setSaltSize(SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0));
            
            else throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setTrailerField(SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0));
            
            else
                throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM)))
        {
            if (FContextType.fpcOrdinal() != 2)
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");

            // The MGF OID is resolved to an algorithm number before it is stored on the RSA
            // engine.
            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setMGFAlgorithm(SBConstants.getAlgorithmByOID(Value,false));
            else
                throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA)))
        {
            // This branch has no context-type check; instanceof is false when FPKICrypto is null,
            // so contexts without an ECDSA engine fall to the error. The two EdDSA branches below
            // work the same way.
            if (FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto)
                ((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).setPlainECDSA(SBCryptoProvUtils.getBoolFromBuffer(Value, false));
            
            else
                throw new EElBuiltInCryptoProviderError(88074, "Not a ECDSA context");
        }
        // EdDSA-specific
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EDDSA_HASHED_EDDSA)))
        {
            if (FPKICrypto instanceof TElBuiltInEdDSAPublicKeyCrypto)
                ((TElBuiltInEdDSAPublicKeyCrypto)FPKICrypto).setHashEdDSA(SBCryptoProvUtils.getBoolFromBuffer(Value, false));
            
            else
                throw new EElBuiltInCryptoProviderError(88074, "Not a EdDSA context");
        }
        else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EDDSA_CONTEXT)))
        {
            // The EdDSA context bytes are passed to the engine as given.
            if (FPKICrypto instanceof TElBuiltInEdDSAPublicKeyCrypto)
                ((TElBuiltInEdDSAPublicKeyCrypto)FPKICrypto).setContextData(Value);
            else
                throw new EElBuiltInCryptoProviderError(88074, "Not a EdDSA context");
        }
    }
    
    @Override
    public void setDigestSize(int value)
    {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    @Override
    public void setKeySize(int value)
    {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    @Override
    public void setMode(int value)
    {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError
    @Override
    public void setPadding(int value)
    {
        // The provider's integer padding code is converted into the engine's padding enum, the
        // reverse of getPadding.
        if (FContextType.fpcOrdinal() != 1)
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");

        FSymCrypto.setPadding(SBCryptoProvBuiltIn.convertSymmetricCipherPadding(value));
    }
    
    // Raises SB.Base.EElBuiltInCryptoProviderError, SB.Base.EElCryptoProviderError
    public TElBuiltInCryptoContext(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCustomCryptoProvider Provider, TElCPParameters Parameters)
    {
    	super();
        // The provider is stored before init because init reads it for the key-length check, the
        // symmetric factory and the RSA option.
        FProvider = Provider;
        init(Algorithm, Mode, Key, Parameters);
    }

    
    // Raises SB.Base.EElBuiltInCryptoProviderError, SB.Base.EElCryptoProviderError
    public TElBuiltInCryptoContext(byte[] AlgorithmOID, byte[] AlgorithmScheme, int Mode, TElCustomCryptoKey Key, TElCustomCryptoProvider Provider, TElCPParameters Parameters)
    {
    	super();
    	FProvider = Provider;
		int Alg;

		// The OID is resolved to an algorithm number, and a result of 32767 is treated as
		// unsupported.
		Alg = SBConstants.getAlgorithmByOID(AlgorithmOID, true);
        // The OID is rendered as text for the error message.
        if (Alg == 32767) throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(AlgorithmOID));
        
        SBConstants.isSymmetricKeyAlgorithm(Alg);
        init(Alg, Mode, Key, Parameters);
    }
    
    
    /**
     * Set by init only after the engine has been built successfully.
     */
    protected int FAlgorithm;
    
    /**
     * Operation ordinals 1 to 6 map to the public-key operations in estimateOutputSize, and
     * ordinal 1 also drives the extra padding block for ciphers. init sets it to ccoHash only for
     * hash and MAC contexts, and to undefined otherwise.
     */
    protected TSBBuiltInCryptoContextOperation FOperation;
    
    /**
     * Selects which engine field is live: ordinal 1 symmetric, 2 public key, 3 hash or MAC. It is
     * undefined until init assigns it.
     */
    protected TSBBuiltInCryptoContextType FContextType;
    
    /**
     * Live only when the context type ordinal is 1, and freed by Destroy in that case.
     */
    protected TElBuiltInSymmetricCrypto FSymCrypto;
    
    /**
     * Live only when the context type ordinal is 2. Several setters test it with instanceof
     * instead of checking the type.
     */
    protected TElBuiltInPublicKeyCrypto FPKICrypto;
    
    /**
     * Holds the hash or MAC engine when the context type ordinal is 3. clone replaces it in the
     * new context.
     */
    protected TElBuiltInHashFunction FHashFunction;
    
    protected int FMacAlgorithm;
    
    protected byte[] FSpool;
    
    static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Creates an instance without running init, so no provider, type or engine is set.
	 */
	public TElBuiltInCryptoContext(){}

	public static void fpc_init_typed_consts_helper() {
		
	}
}
