/*
 * Creates one extended built-in provider on the first call, registers it globally, and returns
 * that same cached instance on every later call.
 */
package ObnoRix.Base;

public final class SBCryptoProvBuiltInEx
{
    static TElCustomCryptoProvider BuiltInCryptoProvEx = null;
    
    public static final TElCustomCryptoProvider builtInCryptoProviderEx()
    {
        if (BuiltInCryptoProvEx == null)
        {
            BuiltInCryptoProvEx = new TElBuiltInExtendedCryptoProvider();
            SBUtils.registerGlobalObject(BuiltInCryptoProvEx);
        }
        
        return BuiltInCryptoProvEx;
    }
}
