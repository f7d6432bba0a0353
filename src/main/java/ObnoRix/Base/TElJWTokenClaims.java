/*
 * Holds three flags that tell the owning token whether aud, iss and sub belong in the JWT header
 * instead of the claims set. Each setter stores its flag and then has the owner rewrite its JSON
 * through update().
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElJWTokenClaims extends TObject {
    protected boolean FAudience;
    protected boolean FSubject;
    protected boolean FIssuer;
    protected TElJWToken FToken;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {

    }

    public final void setAudience(boolean newValue)
    {
      FAudience = newValue;
      FToken.update();
    }

    public final void setIssuer(boolean newValue)
    {
      FIssuer = newValue;
      FToken.update();
    }

    public final void setSubject(boolean newValue)
    {
      FSubject = newValue;
      FToken.update();
    }

    public TElJWTokenClaims(TElJWToken ownerToken)
    {
      super();
      FToken = ownerToken;
    }

    /**
     * Leaves FToken unset, while every setter calls FToken.update(); the setters need the
     * constructor that takes an owner.
     */
    public TElJWTokenClaims()
    {
    }

    public boolean getAudience() {
        return FAudience;
    }

    public boolean getIssuer() {
        return FIssuer;
    }

    public boolean getSubject() {
        return FSubject;
    }

}
