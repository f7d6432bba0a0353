/*
 * Holds the state of one background public-key computation: its thread, the inputs set by the
 * begin* methods and the results read by the calculator's end* methods. The constructor creates
 * the thread, registers the token with its owner and allocates eight numbers in FLIntArray. The
 * per-algorithm fields all alias those numbers, so only one algorithm's values fit in a token at a
 * time. When the thread ends, onThreadTerminate records whether it finished and clears FThread,
 * which every waiter polls. Destroy stops a running thread, removes the token from its owner's
 * list and destroys the eight numbers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPublicKeyComputationToken extends TObject
{
    /**
     * Null once the thread has terminated; getFinished, jWait, Destroy and the calculator's end*
     * methods all poll this field.
     */
    TElThread FThread;
    TObject FData;
    /**
     * Copied from the thread's FFinished on termination; false means the run was stopped before it
     * finished.
     */
    boolean FThreadFinished;
    TSBPublicKeyComputationTokenType FTokenType;
    TLInt FElgA;
    TLInt FElgP;
    TLInt FElgT1;
    TLInt FElgT2;
    TLInt FElgT3;
    TLInt FElgKInv;
    TLInt FPrime;
    TLInt FRSAPrivExp;
    TLInt FRSAPubExp;
    TLInt FRSAM;
    TLInt FRSAPrime1;
    TLInt FRSAPrime2;
    TLInt FRSAExp1;
    TLInt FRSAExp2;
    TLInt FRSACoeff;
    TLInt FDSAP;
    TLInt FDSAQ;
    TLInt FDSAG;
    TLInt FDSAY;
    TLInt FDSAX;
    TLInt FDSAT1;
    TLInt FDSAR;
    TLInt FDSAK;
    /**
     * The serialized key that the calculator's byte-buffer generation overloads copy out.
     */
    byte FKeyBlob[];
    /**
     * Backing storage for every TLInt field above; each of the eight is created in the constructor
     * and destroyed in Destroy.
     */
    TLInt FLIntArray[] = new TLInt[8];
    TElPublicKeyAsyncCalculator FOwner;

    public final void beginDSAGeneration(int bits)
    {
        ((TElPublicKeyComputationThread)FThread).FBits = bits;
    }

    public final void beginDSASigning(TLInt p, TLInt q, TLInt g)
    {
        // Each copy goes through a one-element array and is stored back into the field; g goes
        // onto the thread's FElgG instead of into the token.
        TLInt[] tmpFDSAP = {FDSAP};
        SBMath.lCopy(tmpFDSAP, p);
        FDSAP = tmpFDSAP[0];
        TLInt[] tmpFDSAQ = {FDSAQ};
        SBMath.lCopy(tmpFDSAQ, q);
        FDSAQ = tmpFDSAQ[0];
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgG, g);
    }

    public final void beginElgamalEncryption(TLInt p, TLInt g, TLInt y)
    {
        TLInt[] tmpFElgP = {FElgP};
        SBMath.lCopy(tmpFElgP, p);
        FElgP = tmpFElgP[0];
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgG, g);
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgY, y);
    }

    public final void beginElgamalGeneration(int bits)
    {
        ((TElPublicKeyComputationThread)FThread).FBits = bits;
    }

    public final void beginElgamalSigning(TLInt p, TLInt q)
    {
        TLInt[] tmpFElgP = {FElgP};
        SBMath.lCopy(tmpFElgP, p);
        FElgP = tmpFElgP[0];
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgG, q);
    }

    public final void beginPrimeGeneration(int bits)
    {
        ((TElPublicKeyComputationThread)FThread).FBits = bits;
    }

    public final void beginRSAGeneration(int bits)
    {
        ((TElPublicKeyComputationThread)FThread).FBits = bits;
    }

    public final void cancel()throws InterruptedException
    {
        if (FThread != null)
        {
            // Unlike stop, cancel blocks until the thread has ended.
            FThread.terminate();
            this.jWait();
        }
    }

    @Override
    public void Destroy()
    {
        if (FThread != null)
        {
            // Polls every 100 ms until onThreadTerminate clears FThread, so the thread has ended
            // before the numbers below are destroyed.
            stop();
            while (FThread != null)
                SBThreading.sleep(100);
        }
        
        // By this point FThread is null, so release skips the terminate step and only removes the
        // token from the owner's list.
        FOwner.release(this);
        // Counts ii from 0 to 7, destroying each of the eight slots once; the aliased fields go
        // with them.
        int ii = -1;
        do
        {
            ii++;
            TLInt[] tmpFLIntArray_II = {FLIntArray[ii]};
            SBMath.lDestroy(tmpFLIntArray_II);
            FLIntArray[ii] = tmpFLIntArray_II[0];
        } while (ii < 7);
        FOwner = null;
        super.Destroy();
    }

    public TObject getData() {
        return FData;
    }

    public final boolean getFinished()
    {
        return FThread == null;
    }

    public TSBPublicKeyComputationTokenType getTokenType() {
        return FTokenType;
    }

    public final void jWait()
    {
        while (FThread != null)
            SBThreading.sleep(50);
    }

    public final void onThreadTerminate(TObject sender)
    {
        // FThreadFinished is set before FThread is cleared because waiters stop polling as soon as
        // FThread is null and then read FThreadFinished.
        FThreadFinished = ((TElPublicKeyComputationThread)sender).FFinished;
        FThread = null;
    }

    public final void resume()
    {
        if (FThread != null)
            FThread.resume();
    }

    public void setData(TObject value) {
        FData = value;
    }

    public final void start()
    {
        if (FThread != null)
            FThread.resume();
    }

    /**
     * stop only signals termination and returns; cancel or jWait is needed to wait for the thread
     * to end.
     */
    public final void stop()
    {
        if (FThread != null)
            FThread.terminate();
    }

    public TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType tokenType, TElPublicKeyAsyncCalculator owner)
    {
        int ii;
        // The thread is created for this token and frees itself on termination, so FThread is only
        // a reference until onThreadTerminate clears it.
        FThread = new TElPublicKeyComputationThread(this);
        FThread.setFreeOnTerminate(true);
        FTokenType = tokenType;
        FOwner = owner;
        FOwner.addTokenToList(this);
        // The do-while runs for ii from 0 to 7, filling all eight slots.
        ii = -1;
        do
        {
            ii++;
            TLInt[] tmpFLIntArray_II = new TLInt[1];
            SBMath.lCreate(tmpFLIntArray_II);
            FLIntArray[ii] = tmpFLIntArray_II[0];
        } while (ii < 7);
        // several fields share the same underlying numbers, one set per token type
        FElgA = FLIntArray[0];
        // Slot map: 0 holds A, Prime, RSAM and DSAP; 1 holds P, RSAPrivExp and DSAQ; 2 holds
        // RSAPubExp and DSAG; 3 holds RSAPrime1 and DSAY; 4 holds T1, RSAPrime2 and DSAX; 5 holds
        // T2, RSAExp1 and DSAT1; 6 holds T3, RSAExp2 and DSAR; 7 holds KInv, RSACoeff and DSAK.
        FElgP = FLIntArray[1];
        FElgT1 = FLIntArray[4];
        FElgT2 = FLIntArray[5];
        FElgT3 = FLIntArray[6];
        FElgKInv = FLIntArray[7];
        FPrime = FElgA;
        FRSAM = FElgA;
        FRSAPrivExp = FElgP;
        FRSAPubExp = FLIntArray[2];
        FRSAPrime1 = FLIntArray[3];
        FRSAPrime2 = FElgT1;
        FRSAExp1 = FElgT2;
        FRSAExp2 = FElgT3;
        FRSACoeff = FElgKInv;
        FDSAP = FElgA;
        FDSAQ = FElgP;
        FDSAG = FRSAPubExp;
        FDSAY = FRSAPrime1;
        FDSAX = FElgT1;
        FDSAT1 = FElgT2;
        FDSAR = FElgT3;
        FDSAK = FElgKInv;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

	/**
	 * Creates no thread, no owner and no numbers, so the methods that use FThread, FOwner or the
	 * FLIntArray slots need the two-argument constructor.
	 */
	public TElPublicKeyComputationToken() {
	}

	static
    {
        fpc_init_typed_consts_helper();    }
}
