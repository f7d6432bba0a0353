/*
 * Holds the responder ID list and the extensions bytes of an OCSP status request, passing each
 * incoming array through SBUtils.cloneArray before storing it. The constructor creates the
 * responder list and Destroy releases both fields. setResponderIDCount is the only way the list
 * grows or shrinks, so callers size it first and then fill slots by index with setResponderID.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElByteArrayList;

import org.freepascal.rtl.TObject;

public class TElSSLOCSPStatusRequest extends TObject
{
    public TElSSLOCSPStatusRequest()
    {
        super();
        FResponderIDs = new TElByteArrayList();
    }
    
    @Override
    public void Destroy()
    {
        // Each helper takes a one-element array as a by-reference parameter, and the cleared
        // reference is written back to the field afterwards.
        byte[][] tmpFExtensions = new byte[][]{FExtensions};
        SBUtils.releaseArray(tmpFExtensions);
        FExtensions = tmpFExtensions[0];
        Object[] tmpFResponderIDs = new Object[]{FResponderIDs};
        SBUtils.freeAndNil(tmpFResponderIDs);
        FResponderIDs = (TElByteArrayList)tmpFResponderIDs[0];
        super.Destroy();
    }
    
    byte[] FExtensions;
    TElByteArrayList FResponderIDs;
    
    /**
     * 
     * OCSP Response Extensions (short byte array)
     * 
     */
    public byte[] getExtensions()
    {
        return FExtensions;
    }
    
    public final byte[] getResponderID(int Index)
    {
        return FResponderIDs.getItem(Index);
    }
    
    public final int getResponderIDCount()
    {
        return FResponderIDs.getCount();
    }
    
    public final void setExtensions(byte[] Value)
    {
        FExtensions = SBUtils.cloneArray(Value);
    }
    
    /**
     * Replaces an existing slot only; to add IDs, raise the count with setResponderIDCount first.
     */
    public final void setResponderID(int Index, byte[] Value)
    {
        FResponderIDs.setItem(Index, SBUtils.cloneArray(Value));
    }
    
    public final void setResponderIDCount(int Value)
    {
        // Trims from the end or pads with empty arrays. For example, a count of 3 with Value 1
        // deletes index 2 and then index 1, and a count of 3 with Value 5 appends two empty
        // entries. An equal count changes nothing.
        if (FResponderIDs.getCount() > Value)
            while (FResponderIDs.getCount() > Value)
                FResponderIDs.delete(FResponderIDs.getCount() - 1);
        else
            if (FResponderIDs.getCount() < Value)
                while (FResponderIDs.getCount() < Value)
                    FResponderIDs.add(SBUtils.emptyArray());
    }

}
