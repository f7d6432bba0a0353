package ObnoRix.Base;

import java.util.Date;

public class TElSwSLicenseInformation {
	public Date FBuiltFromTime;
	public Date FBuiltToTime;
	public Date FCachedBuiltTime;
	public Date FCreated;
	public TElIntegerArray FExcludedEditions = new TElIntegerArray();
	public TElIntegerArray FExcludedPackages = new TElIntegerArray();
	public TElIntegerArray FExcludedVersions = new TElIntegerArray();
	public TElByteArrayList FExecutables = new TElByteArrayList();
	public TElIntegerArray FIncludedEditions = new TElIntegerArray();
	public TElIntegerArray FIncludedPackages = new TElIntegerArray();
	public TElIntegerArray FIncludedVersions = new TElIntegerArray();
	public int FKeyVersion;
	public String FLicensee;
	public byte[] FMagic;
	public byte[] FSerialNumber;
	public long FT1;
	public long FT2;
	public Date FUseFromTime;
	public Date FUseToTime;
	public static int FValidationFailures;
}
