/*
 * Registers TPlCP037 with SBChSConvBase when this class is first loaded. bIsInit prevents a second
 * registration from repeated initialize calls, and finalizeUnit unregisters the charset class.
 */
package ObnoRix.Base;

public final class csCP037
{
    final static String SCP037 = "IBM US/Canada (IBM-037)";
    
    static
    {
        initialize();
    }
    
    static boolean bIsInit;
    
    private static final void finalizeUnit()
    {
        SBChSConvBase.unregisterCharset(TPlCP037.class);
    }
    
    public static final void initialize()
    {
        if (!(bIsInit))
        {
            SBChSConvBase.registerCharset(TPlCP037.class);
            bIsInit = true;
        }
    }
}
