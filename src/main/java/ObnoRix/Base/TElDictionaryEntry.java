/*
 * Holds one slot of the dictionary's entry table: the stored hash, the index of the next slot in
 * its bucket chain or free list, the key in string and byte form, and the value. Destroy hands
 * each key field to an SBUtils release helper through a one-element array and stores back what the
 * helper leaves there.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDictionaryEntry extends TObject
{
    int FHashCode;
    /**
     * -1 ends a bucket chain; for a freed slot this links to the next free slot.
     */
    int FNext;
    String FStrKey;
    byte[] FByteKey;
    Object FValue;

    public byte[] getByteKey()
    {
        return FByteKey;
    }

    public int getHashCode()
    {
        return FHashCode;
    }

    public int getNext()
    {
        return FNext;
    }

    public String getStrKey()
    {
        return FStrKey;
    }

    public Object getValue()
    {
        return FValue;
    }

    public void setByteKey(byte[] value)
    {
        FByteKey = value;
    }

    public void setHashCode(int value)
    {
        FHashCode = value;
    }

    public void setNext(int value)
    {
        FNext = value;
    }

    public void setStrKey(String value)
    {
        FStrKey = value;
    }

    public void setValue(Object value)
    {
        FValue = value;
    }

    @Override
    public void Destroy()
    {
        byte[][] byteKey = new byte[1][];
        system.fpc_initialize_array_dynarr(byteKey, 0);
        byteKey[0] = FByteKey;
        SBUtils.releaseArray(byteKey);
        FByteKey = byteKey[0];
        String[] strKey = new String[1];
        system.fpc_initialize_array_unicodestring(strKey, 0);
        strKey[0] = FStrKey;
        SBUtils.releaseString(strKey);
        FStrKey = strKey[0];
        super.Destroy();
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
