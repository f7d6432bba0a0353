/*
 * Holds a CPS URI string and a user notice object that is created with the qualifier and freed by
 * its Destroy, which also releases the string. getUserNotice returns that owned instance, so
 * callers change it in place rather than replacing it.
 */
package ObnoRix.Base;

public class TElSinglePolicyQualifier extends TSBBaseObject
{
    protected String FCPSURI;
    protected TElUserNotice FUserNotice = new TElUserNotice();
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
        
    }
    
    @Override
    public void Destroy()
    {
        Object[] userNoticeRef = new Object[] { FUserNotice };
        SBUtils.freeAndNil(userNoticeRef);
        FUserNotice = (TElUserNotice) userNoticeRef[0];
        String[] uriRef = new String[] { FCPSURI };
        SBUtils.releaseString(uriRef);
        FCPSURI = uriRef[0];
        super.Destroy();
    }
    
    public String getCPSURI()
    {
        return FCPSURI;
    }
    
    public TElUserNotice getUserNotice()
    {
        return FUserNotice;
    }
    
    public void setCPSURI(String Value)
    {
        FCPSURI = (Value);
    }
    
}
