package ObnoRix.Base;

public class TName {
	public String CommonName;
	public String Country;
	public String EMailAddress;
	public String Locality;
	public String Organization;
	public String OrganizationUnit;
	public String StateOrProvince;

	public void fpcDeepCopy(TName p0) {
		throw new UnsupportedOperationException("TName.fpcDeepCopy");
	}
}
