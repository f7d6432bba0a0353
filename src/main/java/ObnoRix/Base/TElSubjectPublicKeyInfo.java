/*
 * Holds a public key's algorithm identifier together with raw and full data arrays. The algorithm
 * object is owned by this instance and is released both by Destroy and by clear.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElSubjectPublicKeyInfo extends TObject
{
    
    TElAlgorithmIdentifier FAlgorithm;
    byte[] FRawData;
    byte[] FFullData;
    

    @Override
    public void Destroy()
    {
        if (FAlgorithm != null)
        {
            Object[] algorithmRef = {FAlgorithm};
            SBUtils.freeAndNil(algorithmRef);
            FAlgorithm = (TElAlgorithmIdentifier) algorithmRef[0];
        }
        super.Destroy();
    }


    /**
     * Only the algorithm object is released; FRawData and FFullData keep their contents.
     */
    public final void clear()
    {
        if (FAlgorithm != null)
        {
            Object[] algorithmRef = {FAlgorithm};
            SBUtils.freeAndNil(algorithmRef);
            FAlgorithm = (TElAlgorithmIdentifier) algorithmRef[0];
        }
    }


    public final int getPublicKeyAlgorithm()
    {
        int result;
        // 0x7fff is what comes back when no algorithm object is present, including after clear.
        result = 0x7fff;
        if (FAlgorithm == null)
            return result;
        result = FAlgorithm.getAlgorithm();
        return result;
    }


    public final TElAlgorithmIdentifier getPublicKeyAlgorithmIdentifier()
    {
        return FAlgorithm;
    }


    public final byte[] getRawData()
    {
        return FRawData;
    }    
    
    
    static 
    {
	fpc_init_typed_consts_helper();
    }


    public static void fpc_init_typed_consts_helper()
    {
    }
        
        
}
