/*
 * A list of objects built on the ArrayList base. It adds a method that removes an object and hands
 * it back.
 */
package ObnoRix.Base;

import java.util.Collection;

import org.freepascal.rtl.TObject;

public class TSBObjectList
extends ArrayList
{
    static 
    {
      fpc_init_typed_consts_helper ();
    }

    public TSBObjectList (Collection c)
    {
        super(c);
    }

    public TSBObjectList (int size)
    {
        super(size);
    }

    public TSBObjectList ()
    {
    }

    /**
     * Returns null when indexOf finds no match. Otherwise it removes the entry at that index and
     * returns the argument itself.
     */
    public final TObject extract (final TObject obj)
    {
        int pos = indexOf(obj);
        if(pos < 0) {
            return null;
        } else {
            remove(pos);
        }

        return obj;
    }

    public static void fpc_init_typed_consts_helper ()
    {
    }
}
