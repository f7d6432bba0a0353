/*
 * Holds one recipient's key-transport data: a version, the key-encryption algorithm and its
 * parameters as raw bytes, an optional algorithm identifier object, the encrypted key, and a
 * TElPKCS7Issuer. The byte-array setters store SBUtils.cloneArray results, while the getters
 * return the stored references. The issuer object lives as long as the recipient and is freed in
 * Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Recipient extends TObject
{
	int FVersion;
	/**
	 * These byte arrays are null until their setters run; Destroy passes them to releaseArrays
	 * whether or not they were ever set.
	 */
	byte[] FKeyEncryptionAlgorithm;
	byte[] FKeyEncryptionAlgorithmParams;
	byte[] FEncryptedKey;
	/**
	 * Null by default. The setter stores the reference as given and Destroy frees whatever is held
	 * at that point, so an object passed in becomes owned by this recipient.
	 */
	TElAlgorithmIdentifier FKeyEncryptionAlgorithmIdentifier;
	TElPKCS7Issuer FIssuer = new TElPKCS7Issuer();
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	public TElPKCS7Recipient()
	{
		super();
		FKeyEncryptionAlgorithmIdentifier = null;
	}
	@Override
	public void Destroy()
	{
		Object[] tempVar0 = new Object[]{FIssuer};
		SBUtils.freeAndNil(tempVar0);
		FIssuer = (TElPKCS7Issuer)tempVar0[0];
		// Skipped when no identifier was ever set, since the field starts null.
		if (FKeyEncryptionAlgorithmIdentifier != null)
		{
			Object[] tempVar1 = new Object[]{FKeyEncryptionAlgorithmIdentifier};
			SBUtils.freeAndNil(tempVar1);
			FKeyEncryptionAlgorithmIdentifier = (TElAlgorithmIdentifier)tempVar1[0];
		}
		byte[][] tempArray = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray, 0);
		tempArray[0] = FKeyEncryptionAlgorithm;
		byte[][] tempArray1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray1, 0);
		tempArray1[0] = FKeyEncryptionAlgorithmParams;
		byte[][] tempArray2 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray2, 0);
		tempArray2[0] = FEncryptedKey;
		SBUtils.releaseArrays(tempArray, tempArray1, tempArray2);
		FKeyEncryptionAlgorithm = (byte[])tempArray[0];
		FKeyEncryptionAlgorithmParams = (byte[])tempArray1[0];
		FEncryptedKey = (byte[])tempArray2[0];
		super.Destroy();
	}
	
	public int getVersion(){return FVersion;}
	public void setVersion(int value) { FVersion = value;}
	
	public byte[] getKeyEncryptionAlgorithm(){return FKeyEncryptionAlgorithm;}
	public final void setKeyEncryptionAlgorithm(byte[] value)
	{
		FKeyEncryptionAlgorithm = (byte[])SBUtils.cloneArray(value);
	}
	
	public byte[] getKeyEncryptionAlgorithmParams(){return FKeyEncryptionAlgorithmParams;}
	public final void setKeyEncryptionAlgorithmParams(byte[] value)
	{
		FKeyEncryptionAlgorithmParams = (byte[])SBUtils.cloneArray(value);
	}
	
	public TElAlgorithmIdentifier getKeyEncryptionAlgorithmIdentifier() { return FKeyEncryptionAlgorithmIdentifier;}
	public void setKeyEncryptionAlgorithmIdentifier(TElAlgorithmIdentifier value)
	{
		FKeyEncryptionAlgorithmIdentifier = value;
	}
	
	public byte[] getEncryptedKey() { return FEncryptedKey;}
	public final void setEncryptedKey(byte[] value)
	{
		FEncryptedKey = (byte[])SBUtils.cloneArray(value);
	}
	public TElPKCS7Issuer getIssuer() {return FIssuer;}

}
