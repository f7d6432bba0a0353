/*
 * Record of seven string fields, copied into another TName field by field through the runtime's
 * record copy hook.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TName extends FpcBaseRecordType
{
	public String CommonName;
	public String Country;
	public String Organization;
	public String OrganizationUnit;
	public String Locality;
	public String StateOrProvince;
	public String EMailAddress;

	/**
	 * Casting dst throws ClassCastException for any other record type; strings are immutable, so
	 * sharing them gives a full copy.
	 */
	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TName d = (TName) dst;
		d.CommonName = CommonName;
		d.Country = Country;
		d.Organization = Organization;
		d.OrganizationUnit = OrganizationUnit;
		d.Locality = Locality;
		d.StateOrProvince = StateOrProvince;
		d.EMailAddress = EMailAddress;
	}
}
