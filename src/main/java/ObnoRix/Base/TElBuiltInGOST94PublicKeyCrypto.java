/*
 * Signing and verifying share one input pipeline. startInput resets the spool and, unless the
 * input is already a hash, opens a fresh hash function. input feeds either the hash or the spool,
 * and inputHash returns the digest or the spool. Each final call builds its own TElGOSTSigner from
 * key properties and frees it afterwards.
 */
package ObnoRix.Base;

/**
 * Built-in GOST R 34.10-94 signatures over a TElBuiltInGOST341094CryptoKey: the data is hashed
 * with FHashAlgorithm (GOST R 34.11-94 unless set otherwise), or taken as the hash when
 * InputIsHash is set, and signed or verified by TElGOSTSigner with the key's P, Q, A and X or Y.
 */
public class TElBuiltInGOST94PublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	protected int FHashAlgorithm = 0x710C;
	protected TElBuiltInHashFunction FHashFunction;
	protected byte[] FSpool = new byte[0];
	protected byte[] FSignature = new byte[0];

	public TElBuiltInGOST94PublicKeyCrypto()
	{
		super();
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}

	@Override
	public boolean getSupportsEncryption()
	{
		return false;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}

	@Override
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		if (value != null && value.getAlgorithm() != 29700)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		super.setKeyMaterial(value);
	}

	@Override
	public void signInit(boolean detached)
	{
		// Only a key with its secret part can sign.
		if (FKeyMaterial == null || !FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		startInput();
	}

	@Override
	public void signUpdate(byte[] buffer, int offset, int count)
	{
		input(buffer, offset, count);
	}

	@Override
	public void signFinal(byte[][] signature, int offset, int[] signatureLen)
	{
		// The signature is computed once; later calls only report or copy the same output.
		if (!FFinished)
		{
			TElGOSTSigner signer = signer();
			try
			{
				signer.setSecretKey(number(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X));
				byte[] sig = signer.sign(inputHash());
				writeToOutput(sig, 0, sig == null ? 0 : sig.length);
			}
			finally
			{
				signer.Free();
			}
			FFinished = true;
		}
		// For buffer output, an empty signature array is a size query that only sets signatureLen;
		// otherwise signatureLen must give room for the whole signature.
		if (!FOutputIsStream)
		{
			int n = FOutput == null ? 0 : FOutput.length;
			if ((signature[0] == null ? 0 : signature[0].length) != 0)
			{
				if (n > signatureLen[0])
					throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
				SBUtils.sbMove(FOutput, 0, signature[0], offset, n);
			}
			signatureLen[0] = n;
		}
	}

	@Override
	public void verifyInit(boolean detached, byte[] signature, int offset, int size)
	{
		if (FKeyMaterial == null || !FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		// A copy is kept because the signature is checked only in verifyFinal, after all the data
		// has arrived.
		FSignature = SBUtils.cloneArray(signature, offset, size);
		startInput();
	}

	@Override
	public void verifyUpdate(byte[] buffer, int offset, int count)
	{
		input(buffer, offset, count);
	}

	/** 0 when the signature is valid, 1 when it is not. */
	@Override
	public int verifyFinal()
	{
		byte[] hash = inputHash();
		TElGOSTSigner signer = signer();
		try
		{
			signer.setPublicKey(number(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y));
			return signer.verify(hash, FSignature) ? 0 : 1;
		}
		finally
		{
			signer.Free();
		}
	}

	/**
	 * An init call must come before any update, since the hash function is created only here.
	 */
	private void startInput()
	{
		FSpool = new byte[0];
		if (!FInputIsHash)
			FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, null, null);
	}

	private void input(byte[] buffer, int offset, int count)
	{
		if (!FInputIsHash)
			FHashFunction.update(buffer, offset, count);
		else
			FSpool = SBUtils.sbConcatArrays(FSpool, SBUtils.cloneArray(buffer, offset, count));
	}

	private byte[] inputHash()
	{
		if (FInputIsHash)
			return FSpool;
		byte[] hash = FHashFunction.finish();
		// The hash function is freed and cleared after use, so each operation needs a fresh init.
		Object[] ref = { FHashFunction };
		SBUtils.freeAndNil(ref);
		FHashFunction = null;
		return hash;
	}

	/** A signer holding the key's domain parameters P, Q and A. */
	private TElGOSTSigner signer()
	{
		TElGOSTSigner signer = new TElGOSTSigner();
		signer.setP(number(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P));
		signer.setQ(number(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q));
		signer.setA(number(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A));
		return signer;
	}

	private TLInt number(TByteArrayConst prop)
	{
		// Each domain or key value is read as a key property; a missing or empty one throws,
		// otherwise its bytes load into a new TLInt.
		byte[] value = FKeyMaterial.getKeyProp(TByteArrayConst.assign(prop), null);
		if ((value == null ? 0 : value.length) == 0)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		TLInt[] result = new TLInt[1];
		SBMath.lCreate(result);
		SBUtils.pointerToLInt(result, value, value.length);
		return result[0];
	}
}
