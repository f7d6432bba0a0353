/*
 * Keeps an indexed list of TElSSLCertURL entries together with a chain type, and owns those
 * entries. remove, clear and Destroy free each entry before dropping it from the list. add creates
 * an empty entry and returns its index, and the caller fills it in through getURL. The payload is
 * always reported as empty and the type as 2, because setExtensionType ignores its argument.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

public class TElClientCertURLsSSLExtension extends TElCustomSSLExtension
{
ArrayList FURLs = new ArrayList();
TSBCertChainType FChainType = TSBCertChainType.cctIndividualCerts;

@Override
public void Destroy(/*override*/)
{
// Frees every entry before the list object itself is freed.
clear(/*virtual*/);
Object[] tmp = { FURLs };
SBUtils.freeAndNil(tmp);
FURLs = (ArrayList)tmp[0];
super.Destroy(/*override*/);
}

public final int add()
{
int result = 0;
// Returns the new entry's index in the list.
result = FURLs.add_2(new TElSSLCertURL());
return result;
}

@Override
public void assign(TElCustomSSLExtension e) throws EConvertError
{
if (!(e instanceof TElClientCertURLsSSLExtension))
	throw new EConvertError("Invalid object type");

// The base assign calls the virtual clear, which here frees all current entries, so the copies
// below start from an empty list.
super.assign(/*virtual*/e);
TElClientCertURLsSSLExtension source = (TElClientCertURLsSSLExtension)e;
FChainType = source.FChainType;
int n = 0;
int count = source.getCount();
for (int n2 = 0; n2 <= count - 1; n2++)
{
n = add();
// Copies the URL, hash and private key field by field into the fresh entry, and n equals n2
// because the list was emptied first.
getURL(n).FURL = source.getURL(n2).FURL;
getURL(n).setHash(source.getURL(n2).getHash());
getURL(n).FPrivateKey = source.getURL(n2).FPrivateKey;
}
}

@Override
public void clear()
{
super.clear(/*virtual*/);
int count = FURLs.getCount();
// Frees each entry before emptying the list so no removed entry stays allocated.
for (int i = 0; i <= count - 1; i++)
{
((TElSSLCertURL)FURLs.getItem(i)).Free();
}
FURLs.clear();
}

public TSBCertChainType getChainType()
{
TSBCertChainType result = TSBCertChainType.cctIndividualCerts;
result = FChainType;
return result;
}

public final int getCount()
{
int result = 0;
result = FURLs.getCount();
return result;
}

@Override
public byte[] getExtensionData(/*override*/)
{
byte[] result = SBUtils.emptyArray();
return result;
}

@Override
public int getExtensionType(/*override*/)
{
int result = 0;
result = 2;
return result;
}

public final TElSSLCertURL getURL(int Index)
{
TElSSLCertURL result = null;
result = (TElSSLCertURL)FURLs.getItem(Index);
return result;
}

public final void remove(int Index)
{
((TElSSLCertURL)FURLs.getItem(Index)).Free();
FURLs.removeAt(Index);
}

public void setChainType(TSBCertChainType Value)
{
FChainType = Value;
}

@Override
public void setExtensionData(/*override*/byte[] value)
{
super.setExtensionData(/*override*/value);
}

/**
 * Does nothing, so the fixed 2 from getExtensionType is the only type this extension reports.
 */
@Override
public void setExtensionType(int value)
{
}
}
