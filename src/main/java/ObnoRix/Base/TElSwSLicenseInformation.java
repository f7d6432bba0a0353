package ObnoRix.Base;

import java.util.Date;

public class TElSwSLicenseInformation {
	public Date FBuiltFromTime;
	public Date FBuiltToTime;
	public int FCachedBuiltTime;
	public int FCreated;
	public TElIntegerArray FExcludedEditions;
	public TElIntegerArray FExcludedPackages;
	public TElIntegerArray FExcludedVersions;
	public int FExecutables;
	public TElIntegerArray FIncludedEditions;
	public TElIntegerArray FIncludedPackages;
	public TElIntegerArray FIncludedVersions;
	public int FKeyVersion;
	public int FLicensee;
	public int FMagic;
	public byte[] FSerialNumber;
	public int FT1;
	public int FT2;
	public Date FUseFromTime;
	public Date FUseToTime;
	public static int FValidationFailures;
}
