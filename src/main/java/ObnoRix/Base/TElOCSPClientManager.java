/*
 * Keeps a registry of OCSP client factories and picks one for a location. Registering adds a
 * factory unless it is already listed, and unregistering removes it. findOCSPClientByLocation
 * walks the list in registration order and returns the client from the first factory whose
 * supportsLocation accepts the location, or null when none does.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElOCSPClientManager extends TObject
{
    ArrayList FFactoryList = new ArrayList();

    @Override
    public void Destroy()
    {
        // Frees the list only; the registered factories themselves are not freed here.
        Object[] listRef = {this.FFactoryList};
        SBUtils.freeAndNil(listRef);
        this.FFactoryList = (ArrayList) listRef[0];
        super.Destroy();
    }

    public final TElOCSPClient findOCSPClientByLocation(String location, TObject owner)
    {
        TElOCSPClient result = null;
        TElCustomOCSPClientFactory factory;
        
        result = null;
        for (int i = 0, last = this.FFactoryList.getCount() - 1; i <= last; i++)
        {
            factory = ((TElCustomOCSPClientFactory)(this.FFactoryList.getItem(i)));
            if (factory.supportsLocation(location))
            {
                result = factory.getClientInstance(owner);
                return result;
            }
        }
        
        return result;
    }

    public final void registerOCSPClientFactory(TElCustomOCSPClientFactory factory)
    {
        if (this.FFactoryList.indexOf(factory) < 0)
            this.FFactoryList.add_2(factory);
    }

    public final void unregisterOCSPClientFactory(TElCustomOCSPClientFactory factory)
    {
        this.FFactoryList.remove(factory);
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
