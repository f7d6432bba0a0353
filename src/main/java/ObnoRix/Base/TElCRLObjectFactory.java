/*
 * Creates CRL objects: a standard list or a raw one on request, or either one chosen by the mode.
 */
package ObnoRix.Base;

public class TElCRLObjectFactory extends TSBBaseObject
{
    protected TSBCRLObjectFactoryMode FMode = TSBCRLObjectFactoryMode.cofmDefault;

	
	public final TElAbstractCRL createDefaultCRLObject()
    {
    	TElAbstractCRL result;
        // Ordinals 0 and 2 give a standard list and 1 gives a raw list; any other ordinal throws
        // error 8716.
        switch (FMode.fpcOrdinal())
        {
            case 0:
            case 2:
            {
                result = new TElCertificateRevocationList(null);
                break;
            }
            case 1:
            {
                result = new TElRawCRL(null);
                break;
            }
            default:
            {
                throw new EElCRLError(8716, "Inconsistent CRL factory mode");
            }
        }
        return result;
    }
    
	
	public final TElRawCRL createRawCRLObject()
    {
    	return new TElRawCRL(null);
    }
    
	
	public final TElCertificateRevocationList createStandardCRLObject()
    {
    	return new TElCertificateRevocationList(null);
    }
    
	
	public TSBCRLObjectFactoryMode getMode()
    {
    	return FMode;
    }
    
	
	public void setMode(TSBCRLObjectFactoryMode value)
    {
        FMode = value;
    }
}
