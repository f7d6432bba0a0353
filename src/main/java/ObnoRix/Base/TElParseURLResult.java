/*
 * Holds the parts of a parsed URL in separate fields. fpcDeepCopy assigns all eight to dst, which
 * must be a TElParseURLResult.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TElParseURLResult extends FpcBaseRecordType
{
	public String Protocol;
	public String Username;
	public String Password;
	public String Host;
	public int Port;
	public String Path;
	public String Parameters;
	public String Anchor;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		// A dst of any other type makes this cast throw ClassCastException.
		TElParseURLResult d = (TElParseURLResult) dst;
		d.Protocol = Protocol;
		d.Username = Username;
		d.Password = Password;
		d.Host = Host;
		d.Port = Port;
		d.Path = Path;
		d.Parameters = Parameters;
		d.Anchor = Anchor;
	}
}
