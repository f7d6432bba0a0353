package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Registered with TElOCSPClientManager: tells which responder locations it serves and hands out
 * an OCSP client for them.
 */
public abstract class TElCustomOCSPClientFactory extends TSBBaseObject
{
	public abstract boolean supportsLocation(String URI);

	public abstract TElOCSPClient getClientInstance(TObject Validator);
}
