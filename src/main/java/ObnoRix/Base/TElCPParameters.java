package ObnoRix.Base;

import java.util.ArrayList;

/** Parameters handed to a crypto provider: a list of (name, value, type) entries in the order added. */
public class TElCPParameters extends TSBBaseObject
{
	protected final ArrayList<byte[]> FNames = new ArrayList<>();
	protected final ArrayList<byte[]> FValues = new ArrayList<>();
	protected final ArrayList<Byte> FTypes = new ArrayList<>();

	public void add(byte[] Name, byte[] Value, byte ParamType)
	{
		FNames.add(Name);
		FValues.add(Value);
		FTypes.add(ParamType);
	}
}
