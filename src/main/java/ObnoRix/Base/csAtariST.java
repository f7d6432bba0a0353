/*
 * Registers TPlAtariST with SBChSConvBase when this class is first loaded. bIsInit keeps later
 * initialize calls from registering it twice, and finalizeUnit removes the registration.
 */
package ObnoRix.Base;

public final class csAtariST
{
    final static String SAtariST = "AtariST";
    
    static
    {
        initialize();
    }
    
    static boolean bIsInit;
    
    private static final void finalizeUnit()
    {
        SBChSConvBase.unregisterCharset(TPlAtariST.class);
    }
    
    public static final void initialize()
    {
        if (!(bIsInit))
        {
            SBChSConvBase.registerCharset(TPlAtariST.class);
            bIsInit = true;
        }
    }
}
