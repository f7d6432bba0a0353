/*
 * Owns a list of OCSP response objects. add(response) stores a new copy made with assign, and the
 * no-argument add appends a fresh empty response; each returns the new index. remove and clear
 * free the objects they drop, and Destroy clears the list before freeing it, so stored responses
 * must not be used after removal. exportTo adds copies of every response to another storage, and
 * indexOf compares with equalsTo rather than by identity.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElOCSPResponseStorage extends TObject
{
    ArrayList FList = new ArrayList();

    @Override
    public void Destroy()
    {
        this.clear();
        Object[] listRef = {this.FList};
        SBUtils.freeAndNil(listRef);
        this.FList = (ArrayList) listRef[0];
        super.Destroy();
    }

    public final int add(TElOCSPResponse response)
    {
        TElOCSPResponse element;
        int result = 0;
        
        // Spawn a new class instance.
        element = new TElOCSPResponse();
        
        // Assign the response specified.
        element.assign(response);
        
        // Add the element to the internal list.
        result = this.FList.add_2(element);
        
        return result;
    }

    public final void clear()
    {
        // The list is emptied in finally, so it ends up empty even if freeing an element throws.
        try
        {
            for (int i = 0, last = this.FList.getCount() - 1; i <= last; i++)
            {
                Object[] responseRef = {(TElOCSPResponse)(this.FList.getItem(i))};
                SBUtils.freeAndNil(responseRef);
            }
        }
        finally
        {
            this.FList.clear();
        }
    }

    public final void exportTo(TElOCSPResponseStorage storage)
    {
        int i;
        int last;
        
        // last is fixed before the loop, so exporting a storage into itself copies each original
        // once and stops: with 3 responses, indices 0 to 2 are copied and the count becomes 6.
        last = this.FList.getCount() - 1;
        i = 0;
        if (last >= i)
        {
            do
            {
                storage.add(this.getResponse(i));
                i++;
            } while (!(i > last));
        }
    }

    public final int getCount()
    {
        return this.FList.getCount();
    }

    public final TElOCSPResponse getResponse(int index)
    {
        return ((TElOCSPResponse)(this.FList.getItem(index)));
    }

    public final int indexOf(TElOCSPResponse response)
    {
        int result = 0;
        int i;
        int last;
        
        // Returns -1 when nothing matches, including for an empty list; otherwise it returns the
        // first matching index.
        result = -1;
        i = 0;
        last = this.FList.getCount() - 1;
        if (last >= i)
        {
            do
            {
                if (((TElOCSPResponse)(this.FList.getItem(i))).equalsTo(response))
                {
                    result = i;
                    return result;
                }
                i++;
            } while (!(i > last));
        }
        
        return result;
    }

    public final void remove(int index)
    {
        TElOCSPResponse element;
        
        element = ((TElOCSPResponse)(this.FList.getItem(index)));
        
        // The element is taken out of the list before it is freed, so the list never holds a freed
        // object.
        this.FList.removeAt(index);
        
        Object[] elementRef = {element};
        SBUtils.freeAndNil(elementRef);
    }

    public final int add()
    {
        return this.FList.add_2(new TElOCSPResponse());
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
