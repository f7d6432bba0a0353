package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBBaseObject;

/**
 * One entry of the server name extension: a name and its type.
 */
public class TElSSLServerName extends TSBBaseObject
{
	protected TSBSSLServerNameType FNameType = TSBSSLServerNameType.ntHostName;

	protected String FName = "";

	public TSBSSLServerNameType getNameType()
	{
		return FNameType;
	}

	public void setNameType(TSBSSLServerNameType value)
	{
		FNameType = value;
	}

	public String getName()
	{
		return FName;
	}

	public void setName(String value)
	{
		FName = value;
	}
}
