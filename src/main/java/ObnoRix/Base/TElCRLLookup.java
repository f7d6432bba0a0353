/*
 * Holds the criteria for searching CRL storage. These are copies of the key identifier, base CRL
 * number and number arrays, plus an issuer name and a distribution point object that the
 * constructor creates and Destroy frees. FLastIndex records where a search stands and starts at
 * -1. Changing the criteria resets it, so the next search starts over.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCRLLookup extends TSBBaseObject
{
    protected byte[] FAuthorityKeyIdentifier;
    protected byte[] FBaseCRLNumber;
    protected int FCriteria;
    protected TElGeneralName FDistributionPoint;
    protected byte[] FNumber;
    protected short FOptions;
    protected int FReasons;
    /**
     * -1 means no search position yet; the constructor and setCriteria both set it.
     */
    protected int FLastIndex = -1;
    protected TElRelativeDistinguishedName FIssuerRDN;

	
	public final void setAuthorityKeyIdentifier(byte[] value)
    {
        FAuthorityKeyIdentifier = SBUtils.cloneArray(value);
    }
    
	
	public final void setBaseCRLNumber(byte[] value)
    {
        FBaseCRLNumber = SBUtils.cloneArray(value);
    }
    
	
	public final void setCriteria(int value)
    {
        FCriteria = value;
        FLastIndex = -1;
    }
    
	
	public final void setNumber(byte[] value)
    {
        FNumber = SBUtils.cloneArray(value);
    }
    
	
	/**
	 * Ignores the storage and the criteria and returns -1, meaning no match.
	 */
	public int findNext(TElCustomCRLStorage storage)
    {
        return -1;
    }

    public TElCRLLookup()
    {
    	this(null);
    }
    
	/**
	 * The owner argument is not used; only the two owned objects are created here.
	 */
	public TElCRLLookup(TObject owner)
    {
    	super();
    	FIssuerRDN = new TElRelativeDistinguishedName();
    	FDistributionPoint = new TElGeneralName();
		FLastIndex = - 1;
    }
    
	
	public void Destroy()
    {
        Object[] ref = {FIssuerRDN};
        SBUtils.freeAndNil(ref);
        FIssuerRDN = (TElRelativeDistinguishedName) ref[0];
        Object[] refDP = {FDistributionPoint};
        SBUtils.freeAndNil(refDP);
        FDistributionPoint = (TElGeneralName) refDP[0];
        super.Destroy();
    }
    
	
	public byte[] getAuthorityKeyIdentifier()
    {
    	return FAuthorityKeyIdentifier;
    }
    
	
	public byte[] getBaseCRLNumber()
    {
    	return FBaseCRLNumber;
    }
    
	
	public int getCriteria()
    {
        return FCriteria;
    }
    
	
	public TElGeneralName getDistributionPoint()
    {
    	return FDistributionPoint;
    }
    
	
	public TElRelativeDistinguishedName getIssuerRDN()
    {
    	return FIssuerRDN;
    }
    
	
	public byte[] getNumber()
    {
    	return FNumber;
    }
    
	
	public short getOptions()
    {
    	return FOptions;
    }
    
	
	public int getReasons()
    {
        return FReasons;
    }
    
	
	public void setOptions(short value)
    {
        FOptions = value;
    }
    
	
	public void setReasons(int value)
    {
        FReasons = value;
    }
}
