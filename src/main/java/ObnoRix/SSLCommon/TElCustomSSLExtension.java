/*
 * Base for SSL extensions, holding a type number, a payload byte array, an enabled flag and a
 * server flag. Subclasses override the virtual getters and setters to derive their payloads. clear
 * resets the type to -1 and the payload to empty, and assign clears first and then copies all four
 * fields.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.TObject;

public class TElCustomSSLExtension extends TObject
{
int FExtensionType;
byte[] FExtensionData;
boolean FEnabled = false;
boolean FServer;

@Override
public void Destroy(/*override*/)
{
byte[][] tmp = new byte[][] { FExtensionData };
SBUtils.releaseArray(tmp);
FExtensionData = tmp[0];
super.Destroy(/*override*/);
}

public void assign(TElCustomSSLExtension e) throws EConvertError
{
//virtual
clear(/*virtual*/);
FExtensionType = e.FExtensionType;
FExtensionData = (byte[])(SBUtils.cloneArray(e.FExtensionData));
FEnabled = e.FEnabled;
FServer = e.FServer;
}

public void clear(/*virtual*/)
{
// -1 marks an unset type, which some subclasses replace with their own default.
FExtensionType = -1;
FExtensionData = new byte[] {  };
}

public boolean getEnabled()
{
return FEnabled;
}

public byte[] getExtensionData(/*virtual*/)
{
return FExtensionData;
}

public int getExtensionType(/*virtual*/)
{
return FExtensionType;
}

public boolean getServer()
{
return FServer;
}

public void setEnabled(boolean enabled)
{
FEnabled = enabled;
}

/**
 * Clearing first would also reset the type to -1, so the type set before the data is kept.
 */
public void setExtensionData(/*virtual*/byte[] value)
{
int extType = FExtensionType;
clear(/*virtual*/);
FExtensionType = extType;

FExtensionData = (byte[])(SBUtils.cloneArray(value));
}

public void setExtensionType(/*virtual*/int value)
{
FExtensionType = value;
}

public void setServer(boolean value)
{
FServer = value;
}
}
