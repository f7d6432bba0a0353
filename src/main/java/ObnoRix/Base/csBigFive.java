/*
 * Registers TPlBigFive with SBChSConvBase when this class is first loaded. bIsInit makes any later
 * initialize call do nothing, and finalizeUnit unregisters the charset class.
 */
package ObnoRix.Base;

public final class csBigFive
{
    final static String SBigFive = "Chinese Traditional (Big5)";
    
    static
    {
        initialize();
    }
    
    static boolean bIsInit;
    
    private static final void finalizeUnit()
    {
        SBChSConvBase.unregisterCharset(TPlBigFive.class);
    }
    
    public static final void initialize()
    {
        if (!(bIsInit))
        {
            SBChSConvBase.registerCharset(TPlBigFive.class);
            bIsInit = true;
        }
    }
}
