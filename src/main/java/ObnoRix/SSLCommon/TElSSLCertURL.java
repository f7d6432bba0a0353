/*
 * Holds a certificate URL, a hash byte array and a key material reference behind plain getters and
 * setters. Destroy blanks the URL, releases the hash and drops the key reference.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElPublicKeyMaterial;

import org.freepascal.rtl.TObject;

public class TElSSLCertURL extends TObject
{

	String FURL;
	byte[] FHash;
	TElPublicKeyMaterial FPrivateKey;

	public /*override*/ void Destroy()
	{
		this.FURL = "";
		{byte[][] a0 = {FHash}; SBUtils.releaseArray(a0); FHash = a0[0];}
		// Only the reference is cleared here; the key object itself is not destroyed.
		FPrivateKey = null;

		super.Destroy();
	}

	public byte[] getHash()
	{
		return FHash;
	}

	public TElPublicKeyMaterial getPrivateKey()
	{
		return FPrivateKey;
	}

	public String getURL()
	{
		return FURL;
	}

	public final void setHash(byte[] value)
	{
		// The result of SBUtils.cloneArray is stored, not the caller's array.
		FHash = SBUtils.cloneArray(value);
	}

	public void setPrivateKey(TElPublicKeyMaterial value)
	{
		FPrivateKey = value;
	}

	public void setURL(String value)
	{
		FURL = value;
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
