/*
 * Describes one trusted CA for the certificate authorities exchange, identified by a type plus
 * either a value or a distinguished name. import_ fills these from a certificate according to the
 * current identifier type, so setIdentifierType must come before import_. getIdentifierType falls
 * back to itPreAgreed while no type has been set.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TMessageDigest160;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElSSLTrustedCA extends TObject
{
    public TElSSLTrustedCA()
    {
        super();
        FRDN = new TElRelativeDistinguishedName();
    }
    
    @Override
    public void Destroy()
    {
        byte[][] tmpFValue = new byte[][]{FValue};
        SBUtils.releaseArray(tmpFValue);
        FValue = tmpFValue[0];
        Object[] tmpFRDN = new Object[]{FRDN};
        SBUtils.freeAndNil(tmpFRDN);
        FRDN = (TElRelativeDistinguishedName)tmpFRDN[0];
        super.Destroy();
    }
    
    TSBCAIdentifierType FIdentifierType;
    byte[] FValue;
    TElRelativeDistinguishedName FRDN;
    
    public TSBCAIdentifierType getIdentifierType()
    {
        TSBCAIdentifierType result;
        
        result = TSBCAIdentifierType.itPreAgreed;
        
        // A type that was never set, or was set to null, reads as itPreAgreed.
        return FIdentifierType != null ? FIdentifierType : result;
    }
    
    /**
     * 
     * Distinguished Name
     * 
     */
    public TElRelativeDistinguishedName getRDN()
    {
        return FRDN;
    }
    
    public byte[] getValue()
    {
        return FValue;
    }
    
    public void setIdentifierType(TSBCAIdentifierType Value)
    {
        FIdentifierType = Value;
    }
    
    public final void setValue(byte[] Value)
    {
        FValue = SBUtils.cloneArray(Value);
    }
    
    
    /**
     * 
     * Import this object from the certificate specified by Cert parameter
     * 
     */
    public final void import_(TElX509Certificate Cert)
    {
        // One digest object receives whichever SHA-1 hash the chosen case copies from the
        // certificate.
        TMessageDigest160 digest;
        
        digest = new TMessageDigest160();
        // Dispatches on the ordinal. 0 empties Value, 1 stores the certificate's key SHA-1 hash, 2
        // copies the subject RDN and leaves Value as it was, and 3 stores the certificate's SHA-1
        // hash. Any other ordinal changes nothing.
        switch (getIdentifierType().fpcOrdinal())
        {
            case 0:
                {
                    FValue = new byte[0];
                }
                break;
            
            case 1:
                {
                    // Sizes Value to 20 bytes, the SHA-1 length, so the 20-byte move below fits
                    // exactly.
                    FValue = (byte[])system.fpc_setlength_dynarr_generic(FValue, new byte[20], false, true);
                    Cert.getKeyHashSHA1().fpcDeepCopy(digest);
                    SBUtils.sbMove(SBUtils.digestToByteArray160(digest), 0, FValue, 0, 20);
                }
                break;
            
            case 2:
                {
                    FRDN.assign(Cert.getSubjectRDN());
                }
                break;
            
            case 3:
                {
                    FValue = (byte[])system.fpc_setlength_dynarr_generic(FValue, new byte[20], false, true);
                    Cert.getHashSHA1().fpcDeepCopy(digest);
                    SBUtils.sbMove(SBUtils.digestToByteArray160(digest), 0, FValue, 0, 20);
                }
                break;
            
        }
    }

}
