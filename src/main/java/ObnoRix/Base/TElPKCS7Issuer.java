/*
 * Holds the issuer-and-serial-number or subject-key-identifier data used to identify a certificate
 * in PKCS#7, and FIssuerType tells which form applies. The array setters and assign store
 * SBUtils.cloneArray results rather than the given references. The getters return the stored
 * arrays and the issuer name object directly.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Issuer extends TObject
{
	
	/**
	 * Both byte arrays stay null until a setter, assign or reset runs; reset sets them to
	 * SBUtils.emptyArray().
	 */
	protected byte[] FSerialNumber;
	/**
	 * Created once and kept for the object's whole life: assign and reset change its contents but
	 * never the reference.
	 */
	protected TElRelativeDistinguishedName FIssuer = new TElRelativeDistinguishedName();
	protected TSBPKCS7IssuerType FIssuerType = TSBPKCS7IssuerType.itIssuerAndSerialNumber;
	protected byte[] FSubjectKeyIdentifier;
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	@Override
	public void Destroy()
	{
		Object[] tempVar0 = new Object[]{FIssuer};
		SBUtils.freeAndNil(tempVar0);
		FIssuer = (TElRelativeDistinguishedName)tempVar0[0];
		byte[][] tempArray = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray, 0);
		tempArray[0] = FSerialNumber;
		byte[][] tempArray1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray1, 0);
		tempArray1[0] = FSubjectKeyIdentifier;
		SBUtils.releaseArrays(tempArray, tempArray1);
		FSerialNumber = (byte[])tempArray[0];
		FSubjectKeyIdentifier = (byte[])tempArray1[0];
		super.Destroy();
	}
	/**
	 * Copies all four fields from source, and the issuer name goes into the existing object
	 * through that object's own assign.
	 */
	public final void assign(TElPKCS7Issuer source)
	{
		FSerialNumber = (byte[])SBUtils.cloneArray(source.FSerialNumber);
		FIssuer.assign(source.FIssuer);
		FIssuerType = source.getIssuerType();
		FSubjectKeyIdentifier = (byte[])SBUtils.cloneArray(source.getSubjectKeyIdentifier());
	}
	public final void reset()
	{
		FSerialNumber = (byte[])SBUtils.emptyArray();
		FIssuer.clear();
		FIssuerType = TSBPKCS7IssuerType.itIssuerAndSerialNumber;
		FSubjectKeyIdentifier = (byte[])SBUtils.emptyArray();
	}
	public final void setSerialNumber(byte[] serialNumber_Ptr)
	{
		FSerialNumber = (byte[])SBUtils.cloneArray(serialNumber_Ptr);
	}
	public final void setSubjectKeyIdentifier(byte[] subjectKeyId_Ptr)
	{
		FSubjectKeyIdentifier = (byte[])SBUtils.cloneArray(subjectKeyId_Ptr);
	}
	
	
	public TElRelativeDistinguishedName getIssuer() { return FIssuer;}
	
	public TSBPKCS7IssuerType getIssuerType() { return FIssuerType;}
	public void setIssuerType(TSBPKCS7IssuerType value) { FIssuerType = value;}
	
	public byte[] getSerialNumber() { return FSerialNumber;}
	
	public byte[] getSubjectKeyIdentifier() { return FSubjectKeyIdentifier;}
}
