/*
 * Gathers client-side extension settings: two certificate-type request lists, one for server
 * certificates and one for client certificates, a list of acceptable CA names, and a fallback
 * flag. assign, clear and disableAll act on the base class first and then on both certificate-type
 * lists. The CA list owns its entries, since clearAcceptableCAs frees each one. Destroy calls
 * clearAcceptableCAs before freeing the list and both request objects.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.EObnoRixError;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElRelativeDistinguishedName;

public class TElClientSSLExtensions extends TElCustomSSLExtensions
{
TElCertificateTypeRequest FCertTypeServer = new TElCertificateTypeRequest();
TElCertificateTypeRequest FCertTypeClient = new TElCertificateTypeRequest();
ArrayList FAcceptableCAs = new ArrayList();
boolean FFallbackConnection = false;

@Override
public void Destroy(/*override*/)
{
// Must run before the list is freed, because it frees every name the list holds.
clearAcceptableCAs(/*virtual*/);
Object[] tmp = { FAcceptableCAs };
SBUtils.freeAndNil(tmp);
FAcceptableCAs = (ArrayList)tmp[0];
Object[] tmp1 = { FCertTypeServer };
SBUtils.freeAndNil(tmp1);
FCertTypeServer = (TElCertificateTypeRequest)tmp1[0];
Object[] tmp2 = { FCertTypeClient };
SBUtils.freeAndNil(tmp2);
FCertTypeClient = (TElCertificateTypeRequest)tmp2[0];
super.Destroy(/*override*/);
}

public final void addAcceptableCAs(TElRelativeDistinguishedName value)
{
// Stores the given object itself, and clearAcceptableCAs and Destroy later free it.
FAcceptableCAs.add_2(value);
}

@Override
public void assign(TElCustomSSLExtensions e) throws EConvertError
{
if (!(e instanceof TElClientSSLExtensions))
	throw new EConvertError("Invalid object type");

super.assign(/*virtual*/e);
// Only the two certificate-type lists are copied here, and the acceptable CAs and the fallback
// flag keep their current values.
FCertTypeClient.assign(/*virtual*/((TElClientSSLExtensions)e).FCertTypeClient);
FCertTypeServer.assign(/*virtual*/((TElClientSSLExtensions)e).FCertTypeServer);
}

@Override
public void clear(/*override*/)
{
super.clear(/*virtual*/);
// The CA list and the fallback flag are left untouched by clear.
FCertTypeClient.clear(/*virtual*/);
FCertTypeServer.clear(/*virtual*/);
}

public final void clearAcceptableCAs()
{
int count = FAcceptableCAs.getCount();
for (int i = 0; i <= count - 1; i++)
{
((TElRelativeDistinguishedName)FAcceptableCAs.getItem(i)).Free();
}
FAcceptableCAs.clear();
}

@Override
public void disableAll(/*override*/)
{
super.disableAll(/*virtual*/);
// Once disabled, each list's getBaseCertType reports ctX509.
FCertTypeClient.setEnabled(/*virtual*/false);
FCertTypeServer.setEnabled(/*virtual*/false);
}

public final TElRelativeDistinguishedName getAcceptableCA(int Index)
{
TElRelativeDistinguishedName result = null;
// Rejects negative indexes and indexes at or past the count with EObnoRixError.
if ((Index < 0) || (Index >= FAcceptableCAs.getCount()))
	throw new EObnoRixError("Index out of bounds");

result = (TElRelativeDistinguishedName)FAcceptableCAs.getItem(Index);
return result;
}

public final int getAcceptableCACount()
{
int result = 0;
result = FAcceptableCAs.getCount();
return result;
}

public TElCertificateTypeRequest getClientCertificateType()
{
TElCertificateTypeRequest result = null;
result = FCertTypeClient;
return result;
}

public boolean getFallbackConnection()
{
boolean result = false;
result = FFallbackConnection;
return result;
}

public TElCertificateTypeRequest getServerCertificateType()
{
TElCertificateTypeRequest result = null;
result = FCertTypeServer;
return result;
}

public void setFallbackConnection(boolean value)
{
FFallbackConnection = value;
}
}
