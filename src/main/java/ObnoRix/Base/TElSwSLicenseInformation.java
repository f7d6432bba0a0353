/*
 * A plain holder for license data: build and use date windows, lists of included and excluded
 * editions, packages and versions, executable entries, the licensee, a serial number and magic
 * bytes. The dates and byte arrays start null; only the lists are created by the constructor.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElSwSLicenseInformation {
	public Date FBuiltFromTime;
	public Date FBuiltToTime;
	public Date FCachedBuiltTime;
	public Date FCreated;
	public TElIntegerArray FExcludedEditions;
	public TElIntegerArray FExcludedPackages;
	public TElIntegerArray FExcludedVersions;
	public TElByteArrayList FExecutables;
	public TElIntegerArray FIncludedEditions;
	public TElIntegerArray FIncludedPackages;
	public TElIntegerArray FIncludedVersions;
	public int FKeyVersion;
	public String FLicensee;
	public byte[] FMagic;
	public byte[] FSerialNumber;
	public long FT1;
	public long FT2;
	public Date FUseFromTime;
	public Date FUseToTime;
	/**
	 * This field is static, so one counter is shared by all instances instead of being kept per
	 * license.
	 */
	public static int FValidationFailures;

	/** The edition, package and version lists and the executable signatures start empty. */
	public TElSwSLicenseInformation() {
		FIncludedVersions = new TElIntegerArray();
		FExcludedVersions = new TElIntegerArray();
		FIncludedEditions = new TElIntegerArray();
		FExcludedEditions = new TElIntegerArray();
		FIncludedPackages = new TElIntegerArray();
		FExcludedPackages = new TElIntegerArray();
		FExecutables = new TElByteArrayList();
	}
}
