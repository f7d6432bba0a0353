/*
 * A resizable array of booleans with bounds-checked get and set by index. Its size is whatever
 * setSize last set, or 0 at first.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBits extends TObject
{
    boolean[] FValues = new boolean[0];

    static
    {
        fpc_init_typed_consts_helper();
    }

    public final boolean getBits(int Index) throws Exception
    {
        boolean result = false;
        // Valid indexes run from 0 to size - 1. With size 8, index 8 or -1 throws an Exception.
        if ((Index<0)||
            ((FValues != null ? FValues.length : 0)<=Index)) throw  new Exception("Index out of range") ;
        else
            result = FValues[Index];
        return result;
    }

    public final int getSize()
    {
        int result = 0;
        result = FValues!=null?FValues.length:0;
        return result;
    }

    public final void setBits(int Index, boolean Value) throws Exception
    {
        if ((Index<0)||
            ((FValues != null ? FValues.length : 0)<=Index)) throw  new Exception("Index out of range") ;
        else
            FValues[Index] = Value;
    }

    public final void setSize(int Value)
    {
        // A negative Value makes the new boolean[Value] throw NegativeArraySizeException before
        // any resize happens.
        FValues = (boolean[]) system.fpc_setlength_dynarr_generic(FValues, new boolean[Value], false, true);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
}
