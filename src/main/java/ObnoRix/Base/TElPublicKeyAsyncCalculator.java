/*
 * Runs public-key computations on background threads: DSA, Elgamal and RSA key generation, prime
 * generation, DSA and Elgamal signing, and Elgamal encryption. Each computation is a
 * TElPublicKeyComputationToken, which registers itself in FThreads under the FCS lock. A begin*
 * method creates a token of the matching type, gives it its inputs and resumes its thread. The
 * caller later passes that token to the matching end* method, which checks the token type, polls
 * every 50 ms until the thread clears tok.FThread, and then copies or finishes the result, or
 * throws if the run did not finish. release, killThreads and Destroy stop tokens and drop them
 * from the list.
 */
package ObnoRix.Base;

public class TElPublicKeyAsyncCalculator extends TSBBaseObject
{
    int FPriority;
    /**
     * Tokens currently registered with this calculator; access goes through FCS because tokens add
     * themselves in their constructor and are removed again through release during their teardown.
     */
    ArrayList FThreads = new ArrayList();
    TElCriticalSection FCS = new TElCriticalSection();

    public final void addTokenToList(TElPublicKeyComputationToken tok)
    {
        FCS.acquire();
        try
        {
            FThreads.add_2(tok);
        } finally {
            FCS.release();
        }
        
    }

    public final TElPublicKeyComputationToken beginDSAGeneration(int bits)
    {
        // The token constructor creates its thread and registers the token; beginDSAGeneration
        // only records the bit size on that thread, so resume has to come after it for the thread
        // to start with its input.
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttDSAGeneration, this);
        result.beginDSAGeneration(bits);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginDSASigning(TLInt p, TLInt q, TLInt g)
    {
        // Copies p and q into the token and g onto its thread before resuming; the signature is
        // only completed later by endDSASigning, which brings in the caller's k and digest.
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttDSASign, this);
        result.beginDSASigning(p, q, g);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginElgamalEncryption(TLInt p, TLInt g, TLInt y)
    {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalEncrypt, this);
        result.beginElgamalEncryption(p, g, y);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginElgamalGeneration(int bits)
    {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalGeneration, this);
        result.beginElgamalGeneration(bits);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginElgamalSigning(TLInt p, TLInt q)
    {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalSign, this);
        result.beginElgamalSigning(p, q);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginPrimeGeneration(int bits)
    {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttPrimeGeneration, this);
        result.beginPrimeGeneration(bits);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginRSAGeneration(int bits)
    {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttRSAGeneration, this);
        result.beginRSAGeneration(bits);
        result.resume();
        return result;
    }

    public final void endDSAGeneration(TElPublicKeyComputationToken tok, TLInt p, TLInt q, TLInt g, TLInt x, TLInt y)
    {
        // Per the message, the ordinal compared here is the one for DSA generation tokens; a token
        // of any other type is rejected before any waiting.
        if (tok.getTokenType().fpcOrdinal() != 4)
            throw new EElPublicKeyAsyncCalculatorError("Not a DSA generation token");
        
        // Polls until onThreadTerminate sets FThread to null; there is no timeout, so this blocks
        // for as long as the computation runs.
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        // FThreadFinished holds the thread's own FFinished flag; it is false when the run was
        // terminated early, which surfaces here as the cancellation error.
        if (tok.FThreadFinished)
        {
            // Each wrapper array is discarded, so the caller receives the result only through what
            // lCopy writes into the TLInt object it passed in.
            SBMath.lCopy(new TLInt[]{p}, tok.FDSAP);
            SBMath.lCopy(new TLInt[]{q}, tok.FDSAQ);
            SBMath.lCopy(new TLInt[]{g}, tok.FDSAG);
            SBMath.lCopy(new TLInt[]{y}, tok.FDSAY);
            SBMath.lCopy(new TLInt[]{x}, tok.FDSAX);
        }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    public final void endDSASigning(TElPublicKeyComputationToken tok, TLInt k, byte[] digest, int offset, int size, TLInt r, TLInt s)
    {
        if (tok.getTokenType().fpcOrdinal() != 2)
            throw new EElPublicKeyAsyncCalculatorError("Not a DSA signing token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        if (tok.FThreadFinished)
        {
            TLInt[] hashArr = new TLInt[1];
            SBMath.lCreate(hashArr);
            TLInt hash = hashArr[0];
            TLInt[] kinvArr = new TLInt[1];
            SBMath.lCreate(kinvArr);
            TLInt kinv = kinvArr[0];
            try
            {

                // Combines the background result R with the caller's inputs: T1 = k * R, kinv = T1
                // + digest, then the second output of lgcd(K, Q) is multiplied by kinv and reduced
                // mod Q into s, and r is a copy of R. T1 shares its slot with FElgT2 and FRSAExp1,
                // so it is overwritten as scratch space.
                TLInt T = tok.FDSAR;
                TLInt[] t1m = {tok.FDSAT1};
                SBMath.lMult(k, T, t1m);
                tok.FDSAT1 = t1m[0];

                TLInt[] hashm = {hash};
                // Turns size bytes of digest, starting at offset, into the integer hash.
                SBUtils.pointerToLInt(hashm, digest, offset, size);
                hash = hashm[0];
                T = tok.FDSAT1;
                TLInt[] kinvm = {kinv};
                SBMath.lAdd(T, hash, kinvm);
                kinv = kinvm[0];
                T = tok.FDSAK;
                TLInt Q = tok.FDSAQ;
                TLInt[] t1 = {tok.FDSAT1};
                hashm = new TLInt[]{hash};
                // hash is reused as lgcd's second output because the digest value is already
                // folded into kinv and is not needed again.
                SBMath.lgcd(T, Q, t1, hashm);
                tok.FDSAT1 = t1[0];
                hash = hashm[0];

                TLInt[] sm = {tok.FDSAT1};
                SBMath.lMult(hash, kinv, sm);
                tok.FDSAT1 = sm[0];


                T = tok.FDSAQ;
                SBMath.lModEx(tok.FDSAT1, T, new TLInt[]{s});

                SBMath.lCopy(new TLInt[]{r}, tok.FDSAR);
            } finally {
                // Both temporaries are destroyed even if a step throws; the token's own numbers
                // are left for the token's Destroy.
                SBMath.lDestroy(new TLInt[]{hash});
                SBMath.lDestroy(new TLInt[]{kinv});
            }
        }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    public final void endElgamalEncryption(TElPublicKeyComputationToken tok, TLInt k, TLInt a, TLInt b)
    {
        if (tok.getTokenType().fpcOrdinal() != 0)
            throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal encryption token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        if (tok.FThreadFinished)
        {
            // a receives the token's A value; b is T1 * k reduced mod P, using the caller's k.
            SBMath.lCopy(new TLInt[]{a}, tok.FElgA);
            TLInt[] tArr = new TLInt[1];
            SBMath.lCreate(tArr);
            TLInt T = tArr[0];
            try
            {
                TLInt[] tm = {T};
                SBMath.lMult(tok.FElgT1, k, tm);
                T = tm[0];
                // The reduced product reaches the caller only through the b object held in the
                // discarded wrapper array.
                SBMath.lModEx(T, tok.FElgP, new TLInt[]{b});
            } finally {
                SBMath.lDestroy(new TLInt[]{T});
            }
        }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    public final void endElgamalGeneration(TElPublicKeyComputationToken tok, TLInt p, TLInt q, TLInt g, TLInt x)
    {
        if (tok.getTokenType().fpcOrdinal() != 6)
            throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal generation token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        if (tok.FThreadFinished)
        {
            // Generation results sit in the token's Elgamal slots: P gives p, T1 gives q, T2 gives
            // g and T3 gives x.
            SBMath.lCopy(new TLInt[]{p}, tok.FElgP);
            SBMath.lCopy(new TLInt[]{q}, tok.FElgT1);
            SBMath.lCopy(new TLInt[]{g}, tok.FElgT2);
            SBMath.lCopy(new TLInt[]{x}, tok.FElgT3);
        }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    public final void endElgamalSigning(TElPublicKeyComputationToken tok, TLInt k, TLInt hash, TLInt a, TLInt b)
    {
        if (tok.getTokenType().fpcOrdinal() != 1)
            throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal signing token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        if (tok.FThreadFinished)
        {
            TLInt[] tArr = new TLInt[1];
            SBMath.lCreate(tArr);
            TLInt T = tArr[0];
            try
            {
                TLInt[] tm = {T};
                // T3 is overwritten with (A * k) mod T2, and a then receives A.
                SBMath.lMult(tok.FElgA, k, tm);
                T = tm[0];
                TLInt[] t3m = {tok.FElgT3};
                SBMath.lModEx(T, tok.FElgT2, t3m);
                tok.FElgT3 = t3m[0];
                SBMath.lCopy(new TLInt[]{a}, tok.FElgA);
                // Adding T2 first keeps the subtraction from going negative: with hash 3, T3 5 and
                // T2 11, T becomes 14, b becomes 9, and b is then (9 * KInv) mod 11. Equal values
                // also take this branch, so T becomes T2 and b ends as (T2 - T3) * KInv reduced
                // mod T2.
                if (!SBMath.lGreater(hash, tok.FElgT3))
                {
                    tm = new TLInt[]{T};
                    SBMath.lAdd(hash, tok.FElgT2, tm);
                    T = tm[0];
                }
                else
                {
                    tm = new TLInt[]{T};
                    SBMath.lCopy(tm, hash);
                    T = tm[0];
                }
                TLInt[] bm = {b};
                SBMath.lSub(T, tok.FElgT3, bm);
                b = bm[0];
                tm = new TLInt[]{T};
                SBMath.lMult(b, tok.FElgKInv, tm);
                T = tm[0];
                SBMath.lModEx(T, tok.FElgT2, new TLInt[]{b});
            } finally {
                SBMath.lDestroy(new TLInt[]{T});
            }
        }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    public final void endPrimeGeneration(TElPublicKeyComputationToken tok, TLInt prime)
    {
        if (tok.getTokenType().fpcOrdinal() != 3)
            throw new EElPublicKeyAsyncCalculatorError("Not a prime generation token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        // FPrime shares its slot with FElgA and FRSAM, so the prime is read from that slot.
        if (tok.FThreadFinished)
            SBMath.lCopy(new TLInt[]{prime}, tok.FPrime);
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    public final void endRSAGeneration(TElPublicKeyComputationToken tok, TLInt em, TLInt epriv, TLInt epub, TLInt p, TLInt q, TLInt dp, TLInt dq, TLInt iq)
    {
        if (tok.getTokenType().fpcOrdinal() != 5)
            throw new EElPublicKeyAsyncCalculatorError("Not an RSA generation token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        if (tok.FThreadFinished)
        {
            // The RSA result fields alias the shared number slots, for example FRSAM with FElgA
            // and FRSAPrivExp with FElgP, so each value is read from its slot and copied out here.
            SBMath.lCopy(new TLInt[]{em}, tok.FRSAM);
            SBMath.lCopy(new TLInt[]{epriv}, tok.FRSAPrivExp);
            SBMath.lCopy(new TLInt[]{epub}, tok.FRSAPubExp);
            SBMath.lCopy(new TLInt[]{p}, tok.FRSAPrime1);
            SBMath.lCopy(new TLInt[]{q}, tok.FRSAPrime2);
            SBMath.lCopy(new TLInt[]{dp}, tok.FRSAExp1);
            SBMath.lCopy(new TLInt[]{dq}, tok.FRSAExp2);
            SBMath.lCopy(new TLInt[]{iq}, tok.FRSACoeff);
        }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
    }

    @Override    
    public void Destroy()
    {
        // Tokens are freed first, so none remains in the list when the list and the lock are
        // released.
        killThreads();
        Object freeThreads[] = {FThreads};

        {
            // freeAndNil works on the one-element array, and the field is set from it afterwards
            // so that it holds whatever freeAndNil left there.
            SBUtils.freeAndNil(freeThreads);
            FThreads = (ArrayList) freeThreads[0];
        }

        Object freeCS[] = {FCS};

        {
            SBUtils.freeAndNil(freeCS);
            FCS = (TElCriticalSection) freeCS[0];
        }

        super.Destroy();
    }

    public final void killThreads()
    {
        FCS.acquire();
        try
        {
            TElPublicKeyComputationToken tok;
            // Walking down from the last index keeps the remaining indices valid if a token's
            // teardown removes it from the list, as a token's Destroy does through release; clear
            // then empties whatever is left.
            for (int ii = FThreads.getCount() - 1; ii >= 0; ii--)
            {
                tok = (TElPublicKeyComputationToken)(FThreads.getItem(ii));
                tok.Free();
            }
            FThreads.clear();
        } finally {
            FCS.release();
        }
        
    }

    public final void release(TElPublicKeyComputationToken tok)
    {
        try
        {
            // An unfinished token's thread is told to terminate, and jWait polls until
            // onThreadTerminate clears FThread; a finished token is only removed from the list.
            if (!tok.getFinished())
            {
                tok.FThread.terminate();
                tok.jWait();
            }
            removeTokenFromList(tok);
        } catch (Throwable localError) {
            // rethrow casts through an unchecked type parameter, so any Throwable, checked or not,
            // propagates unchanged without being wrapped.
            throw rethrow(localError);
        }
    }

    public final void removeTokenFromList(TElPublicKeyComputationToken tok)
    {
        FCS.acquire();
        try
        {
            FThreads.remove(tok);
        } finally {
            FCS.release();
        }
        
    }

    public final boolean endDSAGeneration(TElPublicKeyComputationToken tok, byte[] buf, int offset, int[] size)
    {
        boolean result;
        if (tok.getTokenType().fpcOrdinal() != 4)
            throw new EElPublicKeyAsyncCalculatorError("Not a DSA generation token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        // size[0] is in and out: on entry it is the space available at buf[offset], on exit the
        // blob length. If the blob fits it is copied and true is returned; otherwise nothing is
        // copied and false is returned. For example, a capacity of 100 with a 140-byte blob
        // returns false with size[0] set to 140, so the caller can retry with 140. A null blob
        // counts as length 0.
        if (tok.FThreadFinished)
            if ((tok.FKeyBlob != null ? tok.FKeyBlob.length : 0) <= size[0])
            {
                size[0] = (tok.FKeyBlob != null ? tok.FKeyBlob.length : 0);
                SBUtils.sbMove(tok.FKeyBlob, 0, buf, offset, size[0]);
                result = true;
            }
            else
            {
                size[0] = (tok.FKeyBlob != null ? tok.FKeyBlob.length : 0);
                result = false;
            }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
        return result;
    }

    public final boolean endRSAGeneration(TElPublicKeyComputationToken tok, byte[] buf, int offset, int[] size)
    {
        boolean result;
        if (tok.getTokenType().fpcOrdinal() != 5)
            throw new EElPublicKeyAsyncCalculatorError("Not an RSA generation token");
        
        while (tok.FThread != null)
        {
            SBThreading.sleep(50);
        }
        
        // Uses the same in-and-out size rule and the same false return as the byte-buffer
        // endDSAGeneration.
        if (tok.FThreadFinished)
            if ((tok.FKeyBlob != null ? tok.FKeyBlob.length : 0) <= size[0])
            {
                size[0] = (tok.FKeyBlob != null ? tok.FKeyBlob.length : 0);
                SBUtils.sbMove(tok.FKeyBlob, 0, buf, offset, size[0]);
                result = true;
            }
            else
            {
                size[0] = (tok.FKeyBlob != null ? tok.FKeyBlob.length : 0);
                result = false;
            }
        else
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        
        return result;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
