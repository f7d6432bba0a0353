/*
 * A record type holding two EnumSet fields, both null until assigned.
 */
package ObnoRix.Base;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBUtilsPackageSets extends FpcBaseRecordType
{
	public EnumSet OpenPackages;
	public EnumSet TrialPackages;

	public SBUtilsPackageSets()
	{
	}
}
