package ObnoRix.Base;

/**
 * Parameters handed to a crypto provider: (OID, value, tag) entries in the order added, kept and
 * looked up as a relative distinguished name keeps its attributes.
 */
public class TElCPParameters extends TElRelativeDistinguishedName
{
	public TElCPParameters()
	{
	}
}
