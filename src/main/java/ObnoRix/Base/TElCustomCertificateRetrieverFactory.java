package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Registered with TElCertificateRetrieverManager: tells which locations it serves and hands out
 * a certificate retriever for them.
 */
public abstract class TElCustomCertificateRetrieverFactory extends TSBBaseObject
{
	public abstract boolean supportsLocation(TSBGeneralName NameType, String Location);

	public abstract TElCustomCertificateRetriever getClientInstance(TObject Validator);
}
