/*
 * Identifies an OCSP responder by a key hash or by a name, keeping both slots; clear empties the
 * hash and the name.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElOCSPResponderID extends TObject
{
    protected byte[] FSHA1KeyHash;
	protected TElRelativeDistinguishedName FName = new TElRelativeDistinguishedName();

    @Override
    public void Destroy()
    {
        Object[] nameRef = {this.FName};
        SBUtils.freeAndNil(nameRef);
        this.FName = (TElRelativeDistinguishedName) nameRef[0];
        super.Destroy();
    }

    public final void clear()
    {
        this.FSHA1KeyHash = SBUtils.emptyArray();
        this.FName.clear();
    }

    public TElRelativeDistinguishedName getName()
    {
        return this.FName;
    }

    public byte[] getSHA1KeyHash()
    {
        return this.FSHA1KeyHash;
    }

    public final void setSHA1KeyHash(byte[] value)
    {
        // Stores a copy, so later changes to the caller's array do not alter the hash, while
        // getSHA1KeyHash hands out the stored array itself.
        this.FSHA1KeyHash = SBUtils.cloneArray(value);
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
