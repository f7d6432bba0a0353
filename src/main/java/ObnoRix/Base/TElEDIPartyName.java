package ObnoRix.Base;

/** The ediPartyName form of a general name: name assigner and party name. */
public class TElEDIPartyName extends TSBBaseObject
{
	protected String FNameAssigner = "";
	protected String FPartyName = "";

	public String getNameAssigner()
	{
		return FNameAssigner;
	}

	public void setNameAssigner(String Value)
	{
		FNameAssigner = Value;
	}

	public String getPartyName()
	{
		return FPartyName;
	}

	public void setPartyName(String Value)
	{
		FPartyName = Value;
	}
}
