/*
 * Keeps an ordered list of certificate types without duplicates, one byte each, and exposes that
 * list as the extension payload. addCertType appends a type only if it is not already present, and
 * delCertType removes a type's first match by shifting the later entries down. getCertType and
 * setCertType read and write by index on the same byte array. getExtensionData returns a clone of
 * the list, and setExtensionData lets the base class record the bytes before cloning them into the
 * list. The type number falls back to 9 unless 9, 19 or 20 was set.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElCertificateTypeRequest extends TElCustomSSLExtension
{
/**
 * Each byte is a certificate type's ordinal masked to 0..255, kept in insertion order, so index 0
 * is the entry getBaseCertType reports.
 */
byte[] FCertTypes = new byte[] {  };
@Override
public void Destroy(/*override*/)
{
byte[][] tmp = new byte[][] { FCertTypes };
SBUtils.releaseArray(tmp);
FCertTypes = tmp[0];
clear(/*virtual*/);
super.Destroy(/*override*/);
}

public final void addCertType(TElSSLCertificateType CertType)
{
if (!checkCertType(CertType))
{
// Grows the array by one slot, and the next line writes the new ordinal into it; for example [0,1]
// becomes length 3 and the ordinal goes to index 2.
FCertTypes = (byte[])(system.fpc_setlength_dynarr_generic(FCertTypes, new byte[(FCertTypes!= null ? FCertTypes.length : 0) + 1], false, true));
FCertTypes[(FCertTypes!= null ? FCertTypes.length : 0) - 1] = (byte)(CertType.fpcOrdinal() & 0xff);
}
}

@Override
public void assign(TElCustomSSLExtension e) throws EConvertError
{
if (!(e instanceof TElCertificateTypeRequest))
	throw new EConvertError("Invalid object type");

super.assign(/*virtual*/e);

// Resizes the list to the source's count, then copies each entry through setCertType, which
// accepts every index below that new length.
FCertTypes = (byte[])system.fpc_setlength_dynarr_generic(FCertTypes, new byte[((TElCertificateTypeRequest)e).getCertTypesCount()], false, true);
int last = (FCertTypes != null ? FCertTypes.length : 0) - 1;
for (int i = 0; i <= last; i++)
{
setCertType(i, ((TElCertificateTypeRequest)e).getCertType(i));
}
}

public final boolean checkCertType(TElSSLCertificateType CertType)
{
boolean result = false;
int i = 0;
int l = (FCertTypes != null ? FCertTypes.length : 0);
// Linear scan that stops at the first matching ordinal, so i < l afterwards means the type was
// found.
while ((i < l) && (CertType.fpcOrdinal() != TElSSLCertificateType.fpcValueOf(FCertTypes[i] & 0xff).fpcOrdinal()))
i++;

result = (i < l);
return result;
}

public final void clearCertTypes()
{
FCertTypes = new byte[] {  };
}

public final void delCertType(TElSSLCertificateType CertType)
{
if (checkCertType(CertType))
{
int pos = 0;
// Only reached after checkCertType found the type, so this loop stops at its first index before
// reaching the end.
while ((TElSSLCertificateType.fpcValueOf(FCertTypes[pos] & 0xff).fpcOrdinal() != CertType.fpcOrdinal()) && (pos < (FCertTypes!= null ? FCertTypes.length : 0)))
	pos++;

// Shifts each later entry one slot left over the removed one; removing 1 from [0,1,2] gives
// [0,2,2], and the shrink below then drops the last slot.
while (pos < (FCertTypes!= null ? FCertTypes.length : 0) - 1)
{
FCertTypes[pos] = FCertTypes[pos + 1];
pos++;
}
FCertTypes = (byte[])system.fpc_setlength_dynarr_generic(FCertTypes, new byte[(FCertTypes!= null ? FCertTypes.length : 0) - 1], false, true);
}
}

public final TElSSLCertificateType getBaseCertType()
{
TElSSLCertificateType result = TElSSLCertificateType.ctX509;
// A disabled extension or an empty list reports ctX509.
if ((getEnabled()) && ((FCertTypes != null ? FCertTypes.length : 0) != 0))
	result = TElSSLCertificateType.fpcValueOf(FCertTypes[0] & 0xff);
return result;
}

public final TElSSLCertificateType getCertType(int Index)
{
TElSSLCertificateType result = TElSSLCertificateType.ctX509;
// Only the upper bound is checked here, and an index at or past the count raises EElSSLError.
if (Index < (FCertTypes != null ? FCertTypes.length : 0))
	result = TElSSLCertificateType.fpcValueOf(FCertTypes[Index] & 0xff);
else
	throw new EElSSLError("Certificate type number out of index!");

return result;
}

public final int getCertTypesCount()
{
return (FCertTypes != null ? FCertTypes.length : 0);
}

@Override
public byte[] getExtensionData(/*override*/)
{
return (byte[])(SBUtils.cloneArray(FCertTypes));
}

@Override
public int getExtensionType(/*override*/)
{
int result = 0;
// Any other stored type, including the -1 that clear leaves behind, is reported as 9.
result = super.getExtensionType(/*override*/);
// defaults value
if ((result != 9) && (result != 19) && (result != 20))
	result = 9;
return result;
}

public final void setCertType(int Index, TElSSLCertificateType Value)
{
if (Index < (FCertTypes != null ? FCertTypes.length : 0))
{
FCertTypes[Index] = (byte)(Value.fpcOrdinal() & 0xff);

}
else
	throw new EElSSLError("Certificate type number out of index!");

}

@Override
public void setExtensionData(/*override*/byte[] value)
{
super.setExtensionData(/*override*/value);
// The base call clears the extension and records its own copy, and this keeps a separate clone as
// the list that later edits and getExtensionData work on.
FCertTypes = (byte[])(SBUtils.cloneArray(value));
}
}
