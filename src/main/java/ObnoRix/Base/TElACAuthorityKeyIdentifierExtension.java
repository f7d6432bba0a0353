/*
 * Extension whose work is handed to an embedded authority key identifier extension object created
 * here.
 */
package ObnoRix.Base;

public class TElACAuthorityKeyIdentifierExtension extends TElACExtension 
{
    public void Destroy() /* override */ {
        super.Destroy();
    }
    public TElACAuthorityKeyIdentifierExtension()
    {
        super();
        FPKIXExtension = new TElAuthorityKeyIdentifierExtension();
    }
}
