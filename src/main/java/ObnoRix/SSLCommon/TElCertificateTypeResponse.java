/*
 * Holds one certificate type as a single byte and exposes it as a one-byte extension payload.
 * setCertType encodes the type and routes it through setExtensionData, which records the bytes in
 * the base class and keeps the first byte. getCertType reads the type back through
 * getExtensionData, so both paths stay tied to FCertType. The type number falls back to 9 unless
 * 9, 19 or 20 was set.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElCertificateTypeResponse extends TElCustomSSLExtension
{
/**
 * Starts at 0, and setExtensionData leaves it unchanged when given an empty array.
 */
byte FCertType;

@Override
public void Destroy(/*override*/)
{
clear(/*virtual*/);
super.Destroy(/*override*/);
}

@Override
public void assign(TElCustomSSLExtension e) throws EConvertError
{
if (!(e instanceof TElCertificateTypeResponse))
	throw new EConvertError("Invalid object type");

super.assign(/*virtual*/e);
setCertType(((TElCertificateTypeResponse)e).getCertType());
}

public final TElSSLCertificateType getCertType()
{
byte[] tmp = getExtensionData(/*virtual*/);
// This class's getExtensionData builds exactly one byte, so index 0 exists.
TElSSLCertificateType result = TElSSLCertificateType.fpcValueOf(tmp[0] & 0xff);
byte[][] tmpRef = new byte[][] { tmp };
SBUtils.releaseArray(tmpRef);
return result;
}

@Override
public byte[] getExtensionData(/*override*/)
{
byte[] result = new byte[] {  };
result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
result[0] = FCertType;
return result;
}

@Override
public int getExtensionType(/*override*/)
{
int result = 0;
result = super.getExtensionType(/*override*/);
if ((result != 9) && (result != 19) && (result != 20))
	result = 9;
return result;
}

public final void setCertType(TElSSLCertificateType value)
{
byte[] tmp = new byte[] {  };
tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[1], false, true);
tmp[0] = (byte)(value.fpcOrdinal() & 0xff);
setExtensionData(/*virtual*/tmp);
byte[][] tmpRef = new byte[][] { tmp };
SBUtils.releaseArray(tmpRef);
}

@Override
public void setExtensionData(/*override*/byte[] value)
{
super.setExtensionData(/*override*/value);
// Any bytes after the first are ignored here.
if ((value != null ? value.length : 0) >= 1)
	FCertType = value[0];
}
}
