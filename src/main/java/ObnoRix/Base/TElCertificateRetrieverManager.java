/*
 * Keeps an ordered registry of certificate retriever factories and creates a retriever from the
 * first factory that supports a given location. registerCertificateRetrieverFactory adds a factory
 * only once, unregisterCertificateRetrieverFactory removes it, and Destroy frees the list but not
 * the factories in it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCertificateRetrieverManager extends TObject
{
    ArrayList FFactoryList= new ArrayList();

    @Override
    public void  Destroy()   
	{       
		Object[] o = { FFactoryList };
		SBUtils.freeAndNil(o);
		FFactoryList = (ArrayList) o[0];
		super.Destroy();
	}

    /**
     * Scans factories in registration order and returns getClientInstance(owner) from the first
     * one whose supportsLocation accepts the pair. Returns null when the list is empty or no
     * factory matches.
     */
    public final TElCustomCertificateRetriever findCertificateRetrieverByLocation(TSBGeneralName locationType,
            String location, TObject owner)
    {
    	TElCustomCertificateRetriever result;
        int ctr;
        TElCustomCertificateRetrieverFactory factory;
        result= null;
        ctr= FFactoryList.getCount() - 1;
        if (ctr >= 0)
		    {
                ctr = -1;
                do
                {
                    ctr++;
                    factory = ((TElCustomCertificateRetrieverFactory)FFactoryList.getItem(ctr));
                    if (factory.supportsLocation(locationType, location))
                    {
                        result= factory.getClientInstance(owner);
                        break;
                    }
                }
                while ( !((FFactoryList.getCount() - 1== ctr)));
            }
        return result;
    }

    public final void registerCertificateRetrieverFactory(TElCustomCertificateRetrieverFactory Factory)
    {
        // The indexOf check stops duplicates, so registering the same factory twice leaves a
        // single entry.
        if (FFactoryList.indexOf(Factory) < 0)
		    FFactoryList.add_2(Factory);
    }

    public final void unregisterCertificateRetrieverFactory(TElCustomCertificateRetrieverFactory Factory)
    {
        FFactoryList.remove(Factory);
    }

	/** internal Initialisation */
	public static void fpc_init_typed_consts_helper()
	{

	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}



}
