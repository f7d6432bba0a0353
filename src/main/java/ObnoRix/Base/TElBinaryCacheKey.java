/*
 * Wraps a byte array so that hash maps compare keys by array content instead of by identity.
 * equals and hashCode both go through java.util.Arrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElBinaryCacheKey extends TObject
{
    byte[] FKey;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElBinaryCacheKey(byte[] key)
    {
        super();
        // Stores the caller's array without copying it. Changing those bytes after the key is in a
        // map changes its hash.
        FKey = key;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    @Override
    public void Destroy()
    {
        FKey = new byte[0];
        super.Destroy();
    }
    @Override
    public boolean equals(Object Obj)
    {
        // Obj must be a TElBinaryCacheKey; any other type raises ClassCastException.
        TElBinaryCacheKey other = (TElBinaryCacheKey)((TElBinaryCacheKey)Obj);
        return java.util.Arrays.equals(FKey,other.FKey);
    }
    @Override
    public int hashCode() 
    {
        return java.util.Arrays.hashCode(FKey);
    }
    public TElBinaryCacheKey()
    {
        super();
    }
    
}
