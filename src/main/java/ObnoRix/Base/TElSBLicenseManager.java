/*
 * Keeps a license key, or the path of a file holding one. Each changed, non-empty key is passed to
 * SBUtils.setLicenseKey, and a file's contents go through setLicenseKey.
 */
package ObnoRix.Base;

import java.io.IOException;

public class TElSBLicenseManager extends TSBBaseObject
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	String FLicenseKey = "";
	String FLicenseKeyFile = "";
	
	@Override
	public void Destroy()
	{
		
		
		super.Destroy();
	}
	
	public String getLicenseKey()
	{
		return FLicenseKey;
	}
	
	public final void setLicenseKey(String value)
	{
		// An unchanged value does nothing. An empty value only clears the field.
		if (SBUtils.compareStr(value, FLicenseKey) != 0)
		{
			if (((value == null) ? 0 : value.length()) > 0)
				SBUtils.setLicenseKey(value);
			
			FLicenseKey = value;
		}
	}
	
	public String getLicenseKeyFile()
	{
		return FLicenseKeyFile;
	}
	
	public final void setLicenseKeyFile(String value) throws IOException
	{
		byte [] licenseKeyFileData = {};
		if (SBUtils.compareStr(value, FLicenseKeyFile) != 0)
		{
			if (((value == null) ? 0 : value.length()) > 0)
			{
				TElFileStream fileStream = new TElFileStream(value, 66);
				try
				{
					// The whole file is read into a buffer sized from the stream length, and the
					// stream is freed before the key is applied.
					licenseKeyFileData = new byte [(int)fileStream.getLength()];
					fileStream.read(licenseKeyFileData, 0, (licenseKeyFileData != null) ? licenseKeyFileData.length : 0);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] {fileStream});
				}
				setLicenseKey(SBUtils.stringOfBytes(licenseKeyFileData));
			}
			
			// The path is stored only after loading succeeds, so a failed read keeps the old path.
			FLicenseKeyFile = value;
		}
	}

}
