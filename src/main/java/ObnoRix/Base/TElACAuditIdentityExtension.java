/*
 * Extension preset as critical with the audit identity OID; everything else comes from
 * TElACExtension.
 */
package ObnoRix.Base;

public class TElACAuditIdentityExtension extends TElACExtension 
{
    public void Destroy() /* override */ {
        super.Destroy();
    }
    public TElACAuditIdentityExtension()
    {
        super();
        FCritical = true;
        FOID = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AUDIT_IDENTITY);
    }
}
