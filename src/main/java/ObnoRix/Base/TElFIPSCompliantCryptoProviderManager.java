/*
 * Restricts the providers a manager will accept to the single FIPS-compliant provider held in a
 * field, compared by reference identity. Deinitialization drops the default provider reference
 * before the base class runs its own deinit.
 */
package ObnoRix.Base;

public class TElFIPSCompliantCryptoProviderManager extends TElCustomCryptoProviderManager
{
	protected TElCustomCryptoProvider FFIPSCompliantCryptoProvider;

	static 
    {
        fpc_init_typed_consts_helper();
    }
   
	public static void fpc_init_typed_consts_helper() 
    {
    }
    
    @Override
    public void init() 
    {
        super.init();
    }
    
    @Override
    public boolean isProviderAllowed(TElCustomCryptoProvider provider) 
    {
        // Only the FIPS-compliant provider held here is accepted.
        return provider == FFIPSCompliantCryptoProvider;
    }
    
    @Override
    public void deinit() 
    {
        // The default provider reference is cleared before the base deinit runs.
        FDefaultProvider = null;
        super.deinit();
    }
}
