/*
 * Holds five hash-type flags named MD5, SHA1, SHA256, SHA384 and SHA512, all on by default and
 * after clear, and converts them to and from extension bytes. getExtensionData writes a count byte
 * followed by one code per enabled flag, 0 to 4 in that order. setExtensionData first turns every
 * flag off, then sets each flag whose code appears. The reported extension type is fixed.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElCertHashTypesSSLExtension extends TElCustomSSLExtension
{
	boolean FMD5 = true;
	boolean FSHA1 = true;
	boolean FSHA256 = true;
	boolean FSHA384 = true;
	boolean FSHA512 = true;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


	@Override
	public void assign(TElCustomSSLExtension source)throws EConvertError
	{                                                      
		TElCertHashTypesSSLExtension SRC;
		// A null source also fails this test and raises EConvertError, before the base class is
		// touched.
		if (!(source instanceof TElCertHashTypesSSLExtension))
			throw new EConvertError("Invalid object type");
		super.assign(source);
		SRC = (TElCertHashTypesSSLExtension) source;
		FMD5 = SRC.FMD5;
		FSHA1 = SRC.FSHA1;
		FSHA256 = SRC.FSHA256;
		FSHA384 = SRC.FSHA384;
		FSHA512 = SRC.FSHA512;
	}


	@Override
	public void clear()
	{
		super.clear();
		FMD5 = true;
		FSHA1 = true;
		FSHA256 = true;
		FSHA384 = true;
		FSHA512 = true;
	}


	@Override
	public byte[] getExtensionData()
	{
		byte[] result;
		// byte 0 holds the count of the hash type codes that follow
		int I = 1;
		result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[6], false, true);
		if (FMD5)
		{
			result[I] = (byte)0; I++;
		}
		if (FSHA1)
			{  result[I] = (byte)1; I++; }
		if (FSHA256)
			{  result[I] = (byte)2; I++; }
		if (FSHA384)
			{  result[I] = (byte)3; I++; }
		if (FSHA512)
			{  result[I] = (byte)4; I++; }
		result[0] = (byte)((I - 1) & 0xFF);
		result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[I], false, true);
		return result;
	}


	@Override
	public int getExtensionType()
	{
		return 1000;
	}

	public boolean getMD5()
	{
		return FMD5;
	}

	public boolean getSHA1()
	{
		return FSHA1;
	}

	public boolean getSHA256()
	{
		return FSHA256;
	}

	public boolean getSHA384()
	{
		return FSHA384;
	}

	public boolean getSHA512()
	{
		return FSHA512;
	}


	@Override
	public void setExtensionData(byte[] data)
	{
		super.setExtensionData(data);
		// With null or empty data, L is 0, so the loop below is skipped and every flag stays off.
		int L = (data != null) ? data.length : 0;
		int N;

		int I;
		FMD5 = false;
		FSHA1 = false;
		FSHA256 = false;
		FSHA384 = false;
		FSHA512 = false;
		I = 0;
		if (L >= 1)
		{
			// the leading count byte is capped by the bytes actually present
			int count = (int) SBUtils.min((long) (L - 1), (long) (data[0] & 0xFF));
			while (I < count)
			{
				I = (I + 1);
				N = (data[I] & 0xFF);
				if (N == 0) 
					FMD5 = true;
				else if (N == 1) 
					FSHA1 = true;
				else if (N == 2) 
					FSHA256 = true;
				else if (N == 3) 
					FSHA384 = true;
				else if (N == 4) 
					FSHA512 = true;
			}
		}
	}


	/**
	 * getExtensionType fixes the type at 1000, so the value given here is not stored.
	 */
	@Override
	public void setExtensionType(int value)
	{
	}

	public void setMD5(boolean value)
	{
		FMD5 = value;
	}

	public void setSHA1(boolean value)
	{
		FSHA1 = value;
	}

	public void setSHA256(boolean value)
	{
		FSHA256 = value;
	}

	public void setSHA384(boolean value)
	{
		FSHA384 = value;
	}

	public void setSHA512(boolean value)
	{
		FSHA512 = value;
	}
	
	public final void switchAll(boolean value)
	{
		  FMD5 = value;
	  FSHA1 = value;
	  FSHA256 = value;
	  FSHA384 = value;
	  FSHA512 = value;
	}


}
