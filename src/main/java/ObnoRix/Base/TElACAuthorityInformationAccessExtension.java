/*
 * Extension whose work is handed to an embedded authority information access extension object
 * created here.
 */
package ObnoRix.Base;

public class TElACAuthorityInformationAccessExtension extends TElACExtension 
{
    public void Destroy() /* override */ {
        super.Destroy();
    }
    public TElACAuthorityInformationAccessExtension()
    {
        super();
        FPKIXExtension = new TElAuthorityInformationAccessExtension();
    }
}
