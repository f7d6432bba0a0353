package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Registered with TElCRLManager: tells which distribution points it serves and hands out a
 * retriever for them.
 */
public abstract class TElCustomCRLRetrieverFactory extends TSBBaseObject
{
	public abstract boolean supports(TSBGeneralName NameType, String Location);

	public abstract TElCustomCRLRetriever getRetrieverInstance(TObject Validator);
}
