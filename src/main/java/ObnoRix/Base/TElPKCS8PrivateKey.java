/*
 * Reads and writes a PKCS#8 private key, plain or password-encrypted, as binary or PEM text.
 * Loading optionally PEM-decodes the input and tries to parse it as plain key info. If that fails,
 * it parses it as encrypted key info, which processEncryptedInfo decrypts into FKeyInfo with a
 * PKCS#5 PBE scheme or with RC4 keyed by the password's MD5 digest. Saving serialises FKeyInfo,
 * encrypts it into FEncryptedKeyInfo when the password is non-empty, and can PEM-encode the
 * result. FAlgorithm and FUseNewFeatures are set by loading and read by saving. Most
 * buffer-filling calls run twice: once to learn the length, then to fill.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS8PrivateKey extends TObject 
{
	/**
	 * Holds the unencrypted key fields; every getter and setter reads or writes this object
	 * directly.
	 */
	TElPKCS8PrivateKeyInfo FKeyInfo;
	/**
	 * Holds the encryption OID, its parameters and the ciphertext, filled by loading or by an
	 * encrypted save.
	 */
	TElPKCS8EncryptedPrivateKeyInfo FEncryptedKeyInfo;
	/**
	 * Symmetric algorithm id: 65535 while a load is in progress, 28682 after a plain key is
	 * loaded, 28673 for the RC4 path, otherwise whatever the PBE reports or the caller sets.
	 */
	int FAlgorithm;
	/** Set when the PKCS#5 scheme in use is of the newer version */
	boolean FUseNewFeatures;

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() 
	{
	}

	/**
	 * Builds the PBE object for saving from the owner's FAlgorithm and FUseNewFeatures, with 28929
	 * passed as the second argument. If construction throws and the default handler does not
	 * rethrow, null is returned and saveToBuffer turns that into 8963.
	 */
	public static final TElPKCS5PBE $saveToBuffer$253$setupEncryption($SBPKCS8$$_fpc_nestedvars$63 $SBPKCS8$$_fpc_nestedvars$) 
	{
		TElPKCS5PBE result;
		result =null;
		try 
		{
			result =new TElPKCS5PBE($SBPKCS8$$_fpc_nestedvars$.$self.FAlgorithm, 28929, $SBPKCS8$$_fpc_nestedvars$.$self.FUseNewFeatures);
			return result;
		} 
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
				throw e;
		}
		return result;
	}

	public TElPKCS8PrivateKey() 
	{
		super();

		// Both holders are created here, so accessors can use them without null checks until
		// Destroy runs.
		FKeyInfo =new TElPKCS8PrivateKeyInfo();
		FEncryptedKeyInfo =new TElPKCS8EncryptedPrivateKeyInfo();
        FUseNewFeatures = false;
	}

	@Override
	public void Destroy() 
	{
		// Each field goes through a one-element array so freeAndNil can replace the reference, and
		// the field is then reassigned from the holder.
		Object[] tempObjArray = new Object[1];
		tempObjArray[0] =FKeyInfo;
		SBUtils.freeAndNil(tempObjArray);
		FKeyInfo = (TElPKCS8PrivateKeyInfo) (tempObjArray[0]);
		Object[] tempObjArray1 = new Object[1];
		tempObjArray1[0] =FEncryptedKeyInfo;
		SBUtils.freeAndNil(tempObjArray1);
		FEncryptedKeyInfo = (TElPKCS8EncryptedPrivateKeyInfo) (tempObjArray1[0]);
		super.Destroy();
	}

	public final byte[] getKeyAlgorithm() 
	{
		// Returns the stored array itself, as do the other key getters.
		return FKeyInfo.FPrivateKeyAlgorithm;
	}

	public final byte[] getKeyAlgorithmParams() 
	{
		return FKeyInfo.FPrivateKeyAlgorithmParams;
	}

	public final byte[] getKeyMaterial() 
	{
		return FKeyInfo.FPrivateKey;
	}

	public final int getSymmetricAlgorithm() 
	{
		return FAlgorithm;
	}

	public final boolean getUseNewFeatures() 
	{
		return FUseNewFeatures;
	}
    
	public final int loadFromBuffer(byte[] buffer, int offset, int size, String password) 
	{
		int result;
		byte[] storeBuf;
		int[] bufLen;
		String[] header;
		byte[] HCopyInBuf;
		byte[] HCopyOutBuf;
		byte[][] outHolder;
		storeBuf = new byte[0];
		SBUtils.checkLicenseKey();
		// Reset first so that a failed load does not leave the algorithm of a previously loaded
		// key.
		FAlgorithm = 65535;
		storeBuf = (byte[]) system.fpc_setlength_dynarr_generic(storeBuf, new byte[size], false, true);
		HCopyInBuf = SBUtils.cloneArray(buffer, offset, size);
		// the first pass only reports the size of the decoded data
		outHolder = new byte[1][];
		outHolder[0] = new byte[0];
		bufLen = new int[] { 0 };
		header = new String[] { "" };
		SBPEM.decode(HCopyInBuf, outHolder, password, bufLen, header);
		// The output array is resized to the length reported by the sizing pass before the filling
		// pass.
		HCopyOutBuf = (byte[]) system.fpc_setlength_dynarr_generic(outHolder[0], new byte[bufLen[0]], false, true);
		outHolder[0] = HCopyOutBuf;
		result =SBPEM.decode(HCopyInBuf, outHolder, password, bufLen, header);
		HCopyOutBuf = outHolder[0];
		SBUtils.sbMove(HCopyOutBuf, 0, storeBuf, 0, bufLen[0]);
		SBUtils.releaseArrays(new byte[][] { HCopyInBuf }, new byte[][] { HCopyOutBuf });
		if (result == 0) 
		{
			// From here on, size is the decoded length inside storeBuf rather than the input
			// length.
			size = bufLen[0];
		}
		else 
		if (result == 7425) 
		{
			// not PEM encoded, the input is used as is
			storeBuf = (byte[]) system.fpc_setlength_dynarr_generic(storeBuf, new byte[size], false, true);
			SBUtils.sbMove(buffer, offset, storeBuf, 0, storeBuf!=null?storeBuf.length:0);
		}
		else 
		{
			// Any other PEM error is returned unchanged, and no parsing is attempted.
			return result;
		}

		try 
		{
			// Plain key info is tried first, and only a successful parse marks the key as
			// unencrypted with 28682.
			result=FKeyInfo.loadFromBuffer(storeBuf, 0, size);
			if (result == 0) 
			{
				FAlgorithm = 28682;
			}
			else 
			{
				// If both parses fail, the caller gets the encrypted parser's code, not the plain
				// parser's.
				result = FEncryptedKeyInfo.loadFromBuffer(storeBuf, 0, size);
				if (result == 0) 
				{
					result = processEncryptedInfo(password);
				}
			}
		}
		finally 
		{
			// storeBuf is released whether parsing returns normally or throws.
			SBUtils.releaseArray(new byte[][] { storeBuf });
		}
		return result;
	}

	public final int loadFromStream(InputStream stream, String password, int size) 
	{
		int result;
		byte[] buffer;
		// Exactly size bytes are pulled from the stream and the whole buffer is handed to
		// loadFromBuffer.
		buffer = SBUtils.streamToBuffer(stream, size);
		result =loadFromBuffer(buffer, 0, buffer!=null?buffer.length:0, password);
		return result;
	}

	/**
	 * Decrypts FEncryptedKeyInfo with the password and parses the result into FKeyInfo, returning
	 * 0 on success or an error code.
	 */
	public final int processEncryptedInfo(String password) 
	{
		int result;
		int errorCode;
		int alg;
		TRC4Context RC4Ctx;
		int decrLen;
		int[] decrLenHolder;
		TElPKCS5PBE pbe;
		byte[] decBuf;
		byte[] rc4Key;
		byte[] keyDigest;
		byte[][] decHolder;
		RC4Ctx = new TRC4Context();
		decBuf = new byte[0];
		rc4Key = new byte[0];
		SBUtils.emptyArray();
		// result defaults to 8964, which is kept when the decrypted bytes fail to parse; errorCode
		// defaults to 8963.
		result = 8964;
		errorCode = 8963;
		// OIDs that the PBE class accepts take this branch, and every other OID must be the RC4
		// one.
		if (TElPKCS5PBE.isAlgorithmSupported(TElPKCS5PBE.class, FEncryptedKeyInfo.FEncryptionAlgorithm)) 
		{
			try 
			{
				pbe =new TElPKCS5PBE(FEncryptedKeyInfo.FEncryptionAlgorithm, FEncryptedKeyInfo.FEncryptionAlgorithmParams);
				try 
				{
					// the first pass only reports the size of the decrypted data
					decrLenHolder = new int[] { 0 };
					pbe.decrypt(FEncryptedKeyInfo.FEncryptedData, 0, FEncryptedKeyInfo.FEncryptedData!=null?FEncryptedKeyInfo.FEncryptedData.length:0, decBuf, 0, decrLenHolder, password);
					decBuf = (byte[]) system.fpc_setlength_dynarr_generic(decBuf, new byte[decrLenHolder[0]], false, true);
					pbe.decrypt(FEncryptedKeyInfo.FEncryptedData, 0, FEncryptedKeyInfo.FEncryptedData!=null?FEncryptedKeyInfo.FEncryptedData.length:0, decBuf, 0, decrLenHolder, password);
					// Resized again to the length reported by the filling pass.
					decBuf = (byte[]) system.fpc_setlength_dynarr_generic(decBuf, new byte[decrLenHolder[0]], false, true);
					FAlgorithm = pbe.getAlgorithm();
					// Version ordinal 1 sets FUseNewFeatures, so a later save rebuilds the same
					// PBE scheme version.
					if (pbe.getVersion().fpcOrdinal() == 1) 
					{
						FUseNewFeatures = true;
					}
					else 
					{
						FUseNewFeatures = false;
					}
				}
				finally 
				{
					Object[] tempObjArray = new Object[1];
					tempObjArray[0] =pbe;
					SBUtils.freeAndNil(tempObjArray);
					pbe = (TElPKCS5PBE) (tempObjArray[0]);
				}
				// Reached only if decryption and the cleanup in finally did not throw.
				errorCode = 0;
			}
			catch (EElPKCS5UnsupportedError e) 
			{
				// Each PKCS#5 exception class maps to its own code. Other exceptions give 8967
				// unless the default handler rethrows them.
				errorCode = 8963;
			}
			catch (EElPKCS5InvalidParameterError e) 
			{
				errorCode = 8966;
			}
			catch (EElPKCS5InvalidPasswordError e) 
			{
				errorCode = 8964;
			}
			catch (Exception e) 
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
				errorCode = 8967;
			}
		}
		else 
		{
			alg =SBConstants.getAlgorithmByOID(FEncryptedKeyInfo.FEncryptionAlgorithm, false);
			// Any algorithm other than 28673 is rejected with 8963 before any decryption.
			if (alg != 28673) 
			{
				return 8963;
			}
			// The RC4 key is the 16-byte MD5 digest of the password bytes, the same derivation
			// saveToBuffer uses, so an RC4 key saved with a password loads with that password.
			keyDigest = SBUtils.digestToBinary128(SBMD.hashMD5(SBUtils.bytesOfString(password)));
			rc4Key = (byte[]) system.fpc_setlength_dynarr_generic(rc4Key, new byte[16], false, true);
			SBUtils.sbMove(keyDigest, 0, rc4Key, 0, 16);
			SBRC4.initialize(RC4Ctx, rc4Key);
			// decrLen is the full ciphertext length, which is passed to SBRC4.decrypt as the
			// length to process.
			decrLen = FEncryptedKeyInfo.FEncryptedData!=null?FEncryptedKeyInfo.FEncryptedData.length:0;
			decHolder = new byte[1][];
			decHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(decBuf, new byte[decrLen], false, true);
			SBRC4.decrypt(RC4Ctx, FEncryptedKeyInfo.FEncryptedData, decHolder, decrLen);
			decBuf = decHolder[0];
			FAlgorithm = 28673;
			errorCode = 0;
		}
		if (errorCode == 0) 
		{
			int loadResult;
			// Decrypted bytes are parsed into FKeyInfo, and a wrong password shows up here as a
			// parse failure.
			loadResult=FKeyInfo.loadFromBuffer(decBuf, 0, decBuf!=null?decBuf.length:0);
			// a parse failure (8961) of the decrypted data is reported as 8964
			if (loadResult != 8961) 
			{
				result = loadResult;
			}
			return result;
		}
		result = errorCode;
		return result;
	}

	/**
	 * size[0] gives the capacity on entry and the needed length on return. If the capacity is too
	 * small, nothing is copied and 8968 is returned, so a call with size[0] = 0 learns the length.
	 * A null or empty password writes unencrypted "PRIVATE KEY" output.
	 */
	public final int saveToBuffer(byte[] buffer, int offset, int[] size, String password, boolean applyPEM) 
	{
		$SBPKCS8$$_fpc_nestedvars$63 $SBPKCS8$$_fpc_nestedvars$;
		int result;
		byte[] keyBuf;
		byte[] pkBuf;
		byte[] outBuf;
		byte[][] bufHolder;
		int[] sizeHolder;
		TElPKCS5PBE pbe;
		String type;
		TRC4Context RC4ctx;
		int keyBufSize;
		int plainSize;
		boolean encrypting;
		$SBPKCS8$$_fpc_nestedvars$ = new $SBPKCS8$$_fpc_nestedvars$63();
		RC4ctx = new TRC4Context();
		keyBuf = new byte[0];
		pkBuf = new byte[0];
		$SBPKCS8$$_fpc_nestedvars$.$self = this;
		SBUtils.emptyArray();
		// With no key algorithm set there is nothing valid to write, so 8963 is returned at once.
		if (($SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.FPrivateKeyAlgorithm!=null?$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.FPrivateKeyAlgorithm.length:0) == 0) 
		{
			return 8963;
		}
		encrypting = (password == null ? 0 : password.length()) != 0;
		if (!encrypting) 
		{
			sizeHolder = new int[] { 0 };
			$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.saveToBuffer(pkBuf, 0, sizeHolder);
			pkBuf = (byte[]) system.fpc_setlength_dynarr_generic(pkBuf, new byte[sizeHolder[0]], false, true);
			$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.saveToBuffer(pkBuf, 0, sizeHolder);
			keyBufSize = sizeHolder[0];
			outBuf = (byte[]) system.fpc_setlength_dynarr_generic(pkBuf, new byte[keyBufSize], false, true);
			type = "PRIVATE KEY";
		}
		else 
		{
			// Any FAlgorithm other than 28673 goes through the PKCS#5 PBE built by the nested
			// helper.
			if ($SBPKCS8$$_fpc_nestedvars$.$self.FAlgorithm != 28673) 
			{
				sizeHolder = new int[] { 0 };
				$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.saveToBuffer(keyBuf, 0, sizeHolder);
				keyBuf = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf, new byte[sizeHolder[0]], false, true);
				$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.saveToBuffer(keyBuf, 0, sizeHolder);
				plainSize = sizeHolder[0];
				keyBuf = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf, new byte[plainSize], false, true);
				pbe = $saveToBuffer$253$setupEncryption($SBPKCS8$$_fpc_nestedvars$);
				if (pbe == null) 
				{
					return 8963;
				}
				try 
				{
					try 
					{
						sizeHolder = new int[] { 0 };
						pbe.encrypt(keyBuf, 0, plainSize, pkBuf, 0, sizeHolder, password);
						pkBuf = (byte[]) system.fpc_setlength_dynarr_generic(pkBuf, new byte[sizeHolder[0]], false, true);
						pbe.encrypt(keyBuf, 0, plainSize, pkBuf, 0, sizeHolder, password);
						pkBuf = (byte[]) system.fpc_setlength_dynarr_generic(pkBuf, new byte[sizeHolder[0]], false, true);
						// The OID and parameters reported by the PBE are stored next to the
						// ciphertext, so the saved structure names the scheme a later load needs.
						$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptionAlgorithm = SBUtils.cloneArray(pbe.getEncryptionAlgorithmOID());
						$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptionAlgorithmParams = SBUtils.cloneArray(pbe.getEncryptionAlgorithmParams());
						$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptedData = SBUtils.cloneArray(pkBuf);
					}
					finally 
					{
						Object[] tempObjArray = new Object[1];
						tempObjArray[0] =pbe;
						SBUtils.freeAndNil(tempObjArray);
						pbe = (TElPKCS5PBE) (tempObjArray[0]);
					}
				}
				catch (Exception e) 
				{
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
					return 8963;
				}
			}
			else 
			{
				sizeHolder = new int[] { 0 };
				$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.saveToBuffer(keyBuf, 0, sizeHolder);
				keyBuf = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf, new byte[sizeHolder[0]], false, true);
				$SBPKCS8$$_fpc_nestedvars$.$self.FKeyInfo.saveToBuffer(keyBuf, 0, sizeHolder);
				plainSize = sizeHolder[0];
				keyBuf = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf, new byte[plainSize], false, true);
				// This mirrors the RC4 load path: MD5 of the password keys RC4, and the ciphertext
				// length equals plainSize.
				SBRC4.initialize(RC4ctx, SBUtils.digestToBinary128(SBMD.hashMD5(SBUtils.bytesOfString(password))));
				$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptedData = (byte[]) system.fpc_setlength_dynarr_generic($SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptedData, new byte[plainSize], false, true);
				bufHolder = new byte[1][];
				bufHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(pkBuf, new byte[plainSize], false, true);
				SBRC4.encrypt(RC4ctx, keyBuf, bufHolder, plainSize);
				pkBuf = bufHolder[0];
				SBUtils.sbMove(pkBuf, 0, $SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptedData, 0, plainSize);
				bufHolder = new byte[1][];
				bufHolder[0] = pkBuf;
				SBUtils.releaseArray(bufHolder, true);
				pkBuf = bufHolder[0];
				// Parameters are set to empty and the RC4 OID is set, so a reload takes the RC4
				// branch of processEncryptedInfo.
				$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptionAlgorithmParams =SBUtils.emptyArray();
				$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.FEncryptionAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC4);
			}
			sizeHolder = new int[] { 0 };
			// Both encrypted branches end by serialising FEncryptedKeyInfo with a sizing pass and
			// then a filling pass.
			$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.saveToBuffer(pkBuf, 0, sizeHolder);
			outBuf = (byte[]) system.fpc_setlength_dynarr_generic(pkBuf, new byte[sizeHolder[0]], false, true);
			$SBPKCS8$$_fpc_nestedvars$.$self.FEncryptedKeyInfo.saveToBuffer(outBuf, 0, sizeHolder);
			keyBufSize = sizeHolder[0];
			type = "ENCRYPTED PRIVATE KEY";
		}
		if (!applyPEM) 
		{
			if (size[0] >= keyBufSize) 
			{
				SBUtils.sbMove(outBuf, 0, buffer, offset, keyBufSize);
				result = 0;
				SBUtils.releaseArray(new byte[][] { outBuf });
			}
			else 
			{
				result = 8968;
			}
			// The needed length is written back whether or not the copy happened.
			size[0] = keyBufSize;
		}
		else 
		{
			// the first pass only reports the size of the PEM output
			bufHolder = new byte[1][];
			bufHolder[0] = keyBuf;
			sizeHolder = new int[] { 0 };
			// type was chosen above from the encrypting flag and becomes the PEM label.
			SBPEM.encode(outBuf, bufHolder, sizeHolder, type, false, "");
			bufHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufHolder[0], new byte[sizeHolder[0]], false, true);
			SBPEM.encode(outBuf, bufHolder, sizeHolder, type, false, "");
			pkBuf = bufHolder[0];
			// The same capacity rule applies, checked against the PEM-encoded length.
			if (size[0] >= sizeHolder[0]) 
			{
				SBUtils.sbMove(pkBuf, 0, buffer, offset, sizeHolder[0]);
				result = 0;
				SBUtils.releaseArray(new byte[][] { pkBuf });
			}
			else 
			{
				result = 8968;
			}
			size[0] = sizeHolder[0];
		}
		return result;
	}

	public final int saveToStream(OutputStream stream, String password, boolean applyPEM) throws IOException
	{
		int result;
		byte[] buffer;
		int[] size=new int[1];
		buffer = new byte[0];
		// The first call, made with an empty buffer and size 0, only learns the needed length; the
		// second fills the buffer.
		saveToBuffer(buffer, 0, size, password, applyPEM);
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[size[0]], false, true);
		result=saveToBuffer(buffer, 0, size, password, applyPEM);
		stream.write(SBUtils.byteArrayToJByteArray(buffer), 0, size[0]);
		SBUtils.releaseArray(new byte[][] { buffer });
		return result;
	}

	/**
	 * Setters replace fields of FKeyInfo, and saveToBuffer reads them on its next call.
	 */
	public final void setKeyAlgorithm(byte[] newValue) 
	{
		FKeyInfo.FPrivateKeyAlgorithm = SBUtils.cloneArray(newValue);
	}

	public final void setKeyAlgorithmParams(byte[] newValue) 
	{
		FKeyInfo.FPrivateKeyAlgorithmParams = SBUtils.cloneArray(newValue);
	}

	public final void setKeyMaterial(byte[] newValue) 
	{
		FKeyInfo.FPrivateKey = SBUtils.cloneArray(newValue);
	}

	public final void setSymmetricAlgorithm(int newValue) 
	{
		// Chooses the encryption for the next password-protected save: 28673 selects RC4, and any
		// other value is passed to the PBE.
		FAlgorithm = newValue;
	}

	public final void setUseNewFeatures(boolean newValue) 
	{
		FUseNewFeatures = newValue;
	}

	public final int loadFromStream(TElStream stream, String password, int size) 
	{
		int result;
		long pos;
		byte[] buffer;
		buffer = new byte[0];
		// A size of 0 means the rest of the stream from its current position.
		if (size == 0) 
		{
			pos = stream.getPosition();
			size =(int) ((stream.getLength() - pos));
		}
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[size], false, true);
		// A non-positive size gives 8962 without reading the stream.
		if (size <= 0) 
		{
			result = 8962;
		}
		else 
		{
			stream.read(buffer, 0, buffer!=null?buffer.length:0);
			result =loadFromBuffer(buffer, 0, buffer!=null?buffer.length:0, password);
		}
		return result;
	}

	public final int saveToStream(TElStream stream, String password, boolean applyPEM) 
	{
		int result;
		byte[] buffer;
		int[] size =new int[1];
		buffer = new byte[0];
		// Same two-pass sizing as the OutputStream variant, but the buffer is written to the
		// TElStream directly.
		saveToBuffer(buffer, 0, size, password, applyPEM);
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[size[0]], false, true);
		result=saveToBuffer(buffer, 0, size, password, applyPEM);
		stream.write(buffer, 0, size[0]);
		return result;
	}
}
