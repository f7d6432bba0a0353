/*
 * Holds the parts of a request: a URL, a numeric method code, a header list and a body byte array.
 * The constructor calls clear so every field starts empty. The header list is owned and freed in
 * Destroy, and the getters return the live field values.
 */
package ObnoRix.Base;

public class TElOAuth2Request extends TSBBaseObject
{
    protected byte[] FBody;
	protected TElStringList FHeader = new TElStringList();
	protected int FMethod;
	protected String FURL;

    public TElOAuth2Request()
    {
        this.clear();
    }

    @Override
    public void Destroy()
    {
        Object[] headerRef = {this.FHeader};
        SBUtils.freeAndNil(headerRef);
        this.FHeader = (TElStringList) headerRef[0];
        super.Destroy();
    }

    /**
     * Keeps the same header list object and empties it rather than replacing it, so references
     * obtained from getHeader stay valid.
     */
    public final void clear()
    {
        this.FBody = new byte[0];
        this.FHeader.clear();
        this.FMethod = 0;
        this.FURL = SBStrUtils.EmptyString;
    }

    public final byte[] getBody()
    {
        return this.FBody;
    }

    public final TElStringList getHeader()
    {
        return this.FHeader;
    }

    public final int getMethod()
    {
        return this.FMethod;
    }

    public final String getURL()
    {
        return this.FURL;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
