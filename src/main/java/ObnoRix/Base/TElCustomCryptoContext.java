/*
 * Abstract cryptographic context: subclasses define the algorithm, key, block, digest size, mode,
 * padding, named properties, cloning and output-size estimates. getCryptoProvider and getProvider
 * both return the same provider field.
 */
package ObnoRix.Base;

public abstract class TElCustomCryptoContext extends TSBBaseObject
{

	/**
	 * Set by subclasses; both getters return it as is, or null if it was never set.
	 */
	protected TElCustomCryptoProvider FProvider;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public abstract void setKeySize(int value);

	public abstract void setPadding(int value);

	public abstract void setMode(int value);

	public abstract void setDigestSize(int value);

	public abstract void setBlockSize(int value);

	public abstract int getAlgorithm();

	public abstract int getAlgorithmClass();

	public abstract byte[] getContextProp(byte[] name, byte[] value);

	public abstract TElCustomCryptoContext clone(TElCPParameters parameters);

	public abstract long estimateOutputSize(long input_size);

	public abstract int getBlockSize();

	public abstract int getMode();

	public abstract int getDigestSize();

	public abstract int getKeySize();

	public abstract void setContextProp(byte[] name, byte[] value);

	public abstract int getPadding();

	public TElCustomCryptoProvider getCryptoProvider()
	{
		return FProvider;
	}

	public TElCustomCryptoProvider getProvider()
	{
		return FProvider;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
