package ObnoRix.Base;

/**
 * Base of the retrievers that fetch a CRL from a distribution point (a directory name or a URI)
 * for the certificate validator and the CRL manager.
 */
public abstract class TElCustomCRLRetriever extends TSBBaseObject
{
	public abstract boolean supports(TSBGeneralName NameType, String Location);

	public abstract TElAbstractCRL getCRL(TElX509Certificate ACertificate, TElX509Certificate CACertificate, TSBGeneralName NameType, String Location);
}
