/*
 * Holds the fields of a PKCS#7 digested-data structure: version, digest algorithm identifier and
 * parameters, content, and digest value. Every byte-array setter stores the result of
 * SBUtils.cloneArray, and the getters return the stored field directly. All fields start null and
 * version starts at 0. Destroy releases the four arrays before the base destructor runs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7DigestedData extends TObject
{
	int FVersion;
	byte[] FDigestAlgorithm;
	byte[] FDigestAlgorithmParams;
	byte[] FContent;
	byte[] FDigest;

	public final void setContent(byte[] Value)  {
		FContent = SBUtils.cloneArray(Value);
	}

	public final void setDigest(byte[] Value)  {
		FDigest = SBUtils.cloneArray(Value);
	}

	public final void setDigestAlgorithm(byte[] Value)  {
		FDigestAlgorithm = SBUtils.cloneArray(Value);
	}

	public final void setDigestAlgorithmParams(byte[] Value)  {
		FDigestAlgorithmParams = SBUtils.cloneArray(Value);
	}

	public void setVersion(int Value)  {
		FVersion = Value;
	}

	@Override
	public void Destroy()
	{
		// The arrays are wrapped in one-element holders so releaseArrays can write the released
		// value back into each field.
		byte[][] refParam0 = {FDigestAlgorithm};
		byte[][] refParam1 = {FDigestAlgorithmParams};
		byte[][] refParam2 = {FContent};
		byte[][] refParam3 = {FDigest};
		SBUtils.releaseArrays(refParam0, refParam1, refParam2, refParam3);
		FDigestAlgorithm = refParam0[0];
		FDigestAlgorithmParams = refParam1[0];
		FContent = refParam2[0];
		FDigest = refParam3[0];
		super.Destroy();
	}

	public byte[] getContent()  {
		return FContent;
	}

	public byte[] getDigest()  {
		return FDigest;
	}

	public byte[] getDigestAlgorithm()  {
		return FDigestAlgorithm;
	}

	public byte[] getDigestAlgorithmParams()  {
		return FDigestAlgorithmParams;
	}

	public int getVersion()  {
		return FVersion;
	}

	public TElPKCS7DigestedData()
	{
		super();
		FDigestAlgorithmParams = null;
		FDigestAlgorithm = null;
		FContent = null;
		FDigest = null;
		FVersion = 0;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
