/*
 * Extension whose work is handed to an embedded CRL distribution points extension object created
 * here.
 */
package ObnoRix.Base;

public class TElACCRLDistributionPointsExtension extends TElACExtension 
{
    public void Destroy() /* override */ {
        super.Destroy();
    }
    public TElACCRLDistributionPointsExtension()
    {
        super();
        FPKIXExtension = new TElCRLDistributionPointsExtension();
    }
}
