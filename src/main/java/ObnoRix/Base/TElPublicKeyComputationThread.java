package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Worker thread that performs one public-key computation for a TElPublicKeyComputationToken and
 * writes the results into that token's fields. execute picks the work from the owner's token type,
 * and the owner is notified when it ends.
 */
class TElPublicKeyComputationThread extends TElThread {

    /**
     * Key size in bits; the generation methods derive byte and buffer lengths from it by right
     * shifts, so values that are not a multiple of 8 lose their low bits.
     */
    int FBits;

    /**
     * Token that supplies the inputs and receives every result; execute dereferences it, so a
     * thread built with the boolean-only constructor must not be started while this is still null.
     */
    TElPublicKeyComputationToken FOwner;

    /**
     * Base for the modular powers in dsaSign, elgamalSign and elgamalEncrypt; this class only
     * creates and destroys it, so its value must be in place before execute runs.
     */
    TLInt FElgG;

    /**
     * Second base used only by elgamalEncrypt; like FElgG it is created in the constructors and
     * released in Destroy.
     */
    TLInt FElgY;

    /**
     * Becomes true only at the end of a computation that completed; every failure or swallowed
     * exception leaves it false.
     */
    boolean FFinished;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Builds a thread with no owner, allocating both big-integer fields through one-element arrays
     * because lCreate returns its result through the array slot.
     */
    public TElPublicKeyComputationThread(boolean CreateSuspended) {
        super(CreateSuspended);
        
        FOwner = null;
		TLInt[] t_FElgG = new TLInt[1];
		SBMath.lCreate(t_FElgG);
		this.FElgG = t_FElgG[0];
		TLInt[] t_FElgY = new TLInt[1];
		SBMath.lCreate(t_FElgY);
		this.FElgY = t_FElgY[0];
		this.FFinished = false;
    }

    /**
     * Callable wrapper over a named method, used by create to reach the static factory through
     * reflection-style lookup.
     */
    public static final class CreateVirtualProcVar extends FpcBaseProcVarType {

	public CreateVirtualProcVar(Object __self, String __methodName, Class[] __argsMeta) {
		super(__self, __methodName, __argsMeta);
	}

	public final TElPublicKeyComputationThread invoke(boolean CreateSuspended) {
		return (TElPublicKeyComputationThread) this.invokeObjectFunc(new Object[]{Boolean.valueOf(CreateSuspended)});
	}

	public CreateVirtualProcVar(TMethod __fpcDynMethodRec) {
		super(__fpcDynMethodRec);
		
	}

	public CreateVirtualProcVar() {
		super();
		
	}

}

/**
 * Resolves create__fpcvirtualclassmethod__ by name on the given class with a (Class, boolean)
 * signature, copies that binding into a fresh wrapper and calls it with CreateSuspended, returning
 * the thread it constructs.
 */
public static TElPublicKeyComputationThread create(Class c,boolean CreateSuspended) {
	TElPublicKeyComputationThread.CreateVirtualProcVar __fpcvirtualprocvar = new TElPublicKeyComputationThread.CreateVirtualProcVar();
	new TElPublicKeyComputationThread.CreateVirtualProcVar(c, "create__fpcvirtualclassmethod__", new Class[] {
		Class.class,
		Boolean.TYPE
	}).fpcDeepCopy(__fpcvirtualprocvar);
	return __fpcvirtualprocvar.invoke(CreateSuspended);
}

/**
 * Target of the name lookup in create; the class argument is not used and a plain
 * TElPublicKeyComputationThread is always returned.
 */
public static TElPublicKeyComputationThread create__fpcvirtualclassmethod__(Class __fpcvirtualclassinvokeself,boolean CreateSuspended) {
	return new TElPublicKeyComputationThread(CreateSuspended);
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Main constructor: the thread is always created suspended (true passed up), so the owner can fill
 * FBits, FElgG and FElgY before starting it.
 */
public TElPublicKeyComputationThread(TElPublicKeyComputationToken Owner) {
        super(true);
        
        this.FOwner = Owner;
        TLInt[] t_FElgG = new TLInt[1];
		SBMath.lCreate(t_FElgG);
		this.FElgG = t_FElgG[0];
		TLInt[] t_FElgY = new TLInt[1];
		SBMath.lCreate(t_FElgY);
		this.FElgY = t_FElgY[0];
		this.FFinished = false;
    }

    /**
     * Leaves every field at its Java default, including null big-integer fields.
     */
    public TElPublicKeyComputationThread() {
    }

    /**
     * Frees both big-integer fields before the inherited teardown; lDestroy writes its result back
     * into the array slot, which is copied back to the field.
     */
    @Override
    public void Destroy() {
        TLInt[] FElgG = new TLInt[]{this.FElgG};
		SBMath.lDestroy(FElgG);
		this.FElgG = FElgG[0];
		TLInt[] FElgY = new TLInt[]{this.FElgY};
		SBMath.lDestroy(FElgY);
		this.FElgY = FElgY[0];
		super.Destroy();
    }

    /**
     * Generates a prime into the owner's FPrime, passing progressHandler so a termination request
     * is visible to the math routine.
     */
    public final void primeGeneration() {

        try {
        	TSBMathProgressFunc LTSBMathProgressFunc = new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class});
            // The size argument is FBits shifted right by 5, so 1024 bits gives 32 and 2048 gives
            // 64.
            SBMath.lGenPrime(this.FOwner.FPrime, this.FBits >>> 5, false, LTSBMathProgressFunc, null, true);
        } catch (Exception E) {
            // When the default handler returns true the exception propagates; otherwise the method
            // returns early without setting FFinished.
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
            return;
        }
        this.FFinished = true;
    }

    /**
     * Two phases: SBRSA.generate writes the modulus, exponents and a key blob into buffers, then
     * decodePrivateKey parses that blob into the CRT parts. Every component is then copied into
     * the owner as a big integer, and the byte buffers are always released in the finally block.
     */
    public final void rsaGeneration() {
		byte[] TempM = new byte[0];
		byte[] TempPrivExp = new byte[0];
		byte[] TempPubExp = new byte[0];
		byte[] kBlob = new byte[0];
		byte[] TempPrime1 = new byte[0];
		byte[] TempPrime2 = new byte[0];
		byte[] TempExp1 = new byte[0];
		byte[] TempExp2 = new byte[0];
		byte[] TempCoeff = new byte[0];
        try {
            // Byte length of the modulus, e.g. 2048 bits gives TempLen 256 and Len 260, the 4
            // extra bytes giving the exponent and modulus buffers slack.
            int TempLen = this.FBits >>> 3;
            int Len = TempLen + 4;
            // Initial blob capacity computed from the key length; the real length comes back in
            // BlobSize and is used from then on.
            int MBo = BufferSizes.blobLength(TempLen << 2, (TempLen >>> 1) + 1, 5, 64);
			TempM = (byte[]) system.fpc_setlength_dynarr_generic(TempM, new byte[Len], false, true);
			TempPrivExp = (byte[]) system.fpc_setlength_dynarr_generic(TempPrivExp, new byte[Len], false, true);
			TempPubExp = (byte[]) system.fpc_setlength_dynarr_generic(TempPubExp, new byte[Len], false, true);
			kBlob = (byte[]) system.fpc_setlength_dynarr_generic(kBlob, new byte[MBo], false, true);

            // one-element arrays carry the buffers and their sizes in and out
            byte[][] RefM = {TempM};
            int[] MSize = {Len};
            byte[][] RefPubExp = {TempPubExp};
            int[] PubExpSize = {Len};
            byte[][] RefPrivExp = {TempPrivExp};
            int[] PrivExpSize = {Len};
            byte[][] RefBlob = {kBlob};
            int[] BlobSize = {MBo};
            // Each Ref array and Size array pair is an in/out parameter: buffers may be replaced
            // and sizes shrunk to the bytes written, so both are read back below.
            boolean Generated = SBRSA.generate(this.FBits, RefM, MSize, RefPubExp, PubExpSize, RefPrivExp, PrivExpSize, RefBlob, BlobSize, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), this);
            TempM = RefM[0];
            TempPubExp = RefPubExp[0];
            TempPrivExp = RefPrivExp[0];
            kBlob = RefBlob[0];
            int BlobLen = BlobSize[0];
            // A false result raises EElPublicKeyAsyncCalculatorError; the finally block still
            // releases all buffers.
            if (!Generated) {
                throw new EElPublicKeyAsyncCalculatorError("RSA generation failed");
            }
			// The five CRT buffers get TempLen bytes, while the blob is cut to the length actually
			// produced so the decoder sees only valid data.
			TempPrime1 = (byte[]) system.fpc_setlength_dynarr_generic(TempPrime1, new byte[TempLen], false, true);
			TempPrime2 = (byte[]) system.fpc_setlength_dynarr_generic(TempPrime2, new byte[TempLen], false, true);
			TempExp1 = (byte[]) system.fpc_setlength_dynarr_generic(TempExp1, new byte[TempLen], false, true);
			TempExp2 = (byte[]) system.fpc_setlength_dynarr_generic(TempExp2, new byte[TempLen], false, true);
			TempCoeff = (byte[]) system.fpc_setlength_dynarr_generic(TempCoeff, new byte[TempLen], false, true);
			kBlob = (byte[]) system.fpc_setlength_dynarr_generic(kBlob, new byte[BlobLen], false, true);
			// Modulus and exponent buffers are reset to Len because the first call may have shrunk
			// their sizes, and the decoder needs full capacity again.
			TempM = (byte[]) system.fpc_setlength_dynarr_generic(TempM, new byte[Len], false, true);
			TempPubExp = (byte[]) system.fpc_setlength_dynarr_generic(TempPubExp, new byte[Len], false, true);
			TempPrivExp = (byte[]) system.fpc_setlength_dynarr_generic(TempPrivExp, new byte[Len], false, true);

            // The size holders are rebuilt with capacities rather than reusing the shrunk values
            // from generation.
            RefM = new byte[][]{TempM};
            MSize = new int[]{Len};
            RefPubExp = new byte[][]{TempPubExp};
            PubExpSize = new int[]{Len};
            RefPrivExp = new byte[][]{TempPrivExp};
            PrivExpSize = new int[]{Len};
            byte[][] RefPrime1 = {TempPrime1};
            int[] Prime1Size = {TempLen};
            byte[][] RefPrime2 = {TempPrime2};
            int[] Prime2Size = {TempLen};
            byte[][] RefExp1 = {TempExp1};
            int[] Exp1Size = {TempLen};
            byte[][] RefExp2 = {TempExp2};
            int[] Exp2Size = {TempLen};
            byte[][] RefCoeff = {TempCoeff};
            int[] CoeffSize = {TempLen};
            // Decodes the blob back into all eight components; each output size is read back and
            // used as the byte count when converting to big integers.
            boolean Decoded = SBRSA.decodePrivateKey(kBlob, RefM, MSize, RefPubExp, PubExpSize, RefPrivExp, PrivExpSize, RefPrime1, Prime1Size, RefPrime2, Prime2Size, RefExp1, Exp1Size, RefExp2, Exp2Size, RefCoeff, CoeffSize);
            TempM = RefM[0];
            TempPubExp = RefPubExp[0];
            TempPrivExp = RefPrivExp[0];
            TempPrime1 = RefPrime1[0];
            TempPrime2 = RefPrime2[0];
            TempExp1 = RefExp1[0];
            TempExp2 = RefExp2[0];
            TempCoeff = RefCoeff[0];
            if (!Decoded) {
                throw new EElPublicKeyAsyncCalculatorError("RSA private key decoding failed");
            }
            // The owner's key blob is resized to exactly BlobLen and filled with the generated
            // blob bytes.
            this.FOwner.FKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(this.FOwner.FKeyBlob, new byte[BlobLen], false, true);
            SBUtils.sbMove(kBlob, 0, this.FOwner.FKeyBlob, 0, BlobLen);
            TLInt[] t_FRSAM = {this.FOwner.FRSAM};
            // pointerToLInt converts the first MSize[0] bytes of the buffer; passing the capacity
            // instead would include unwritten bytes.
            SBUtils.pointerToLInt(t_FRSAM, TempM, MSize[0]);
            this.FOwner.FRSAM = t_FRSAM[0];
            TLInt[] t_FRSAPrivExp = {this.FOwner.FRSAPrivExp};
            SBUtils.pointerToLInt(t_FRSAPrivExp, TempPrivExp, PrivExpSize[0]);
            this.FOwner.FRSAPrivExp = t_FRSAPrivExp[0];
            TLInt[] t_FRSAPubExp = {this.FOwner.FRSAPubExp};
            SBUtils.pointerToLInt(t_FRSAPubExp, TempPubExp, PubExpSize[0]);
            this.FOwner.FRSAPubExp = t_FRSAPubExp[0];
            TLInt[] t_FRSAPrime1 = {this.FOwner.FRSAPrime1};
            SBUtils.pointerToLInt(t_FRSAPrime1, TempPrime1, Prime1Size[0]);
            this.FOwner.FRSAPrime1 = t_FRSAPrime1[0];
            TLInt[] t_FRSAPrime2 = {this.FOwner.FRSAPrime2};
            SBUtils.pointerToLInt(t_FRSAPrime2, TempPrime2, Prime2Size[0]);
            this.FOwner.FRSAPrime2 = t_FRSAPrime2[0];
            TLInt[] t_FRSAExp1 = {this.FOwner.FRSAExp1};
            SBUtils.pointerToLInt(t_FRSAExp1, TempExp1, Exp1Size[0]);
            this.FOwner.FRSAExp1 = t_FRSAExp1[0];
            TLInt[] t_FRSAExp2 = {this.FOwner.FRSAExp2};
            SBUtils.pointerToLInt(t_FRSAExp2, TempExp2, Exp2Size[0]);
            this.FOwner.FRSAExp2 = t_FRSAExp2[0];
            TLInt[] t_FRSACoeff = {this.FOwner.FRSACoeff};
            SBUtils.pointerToLInt(t_FRSACoeff, TempCoeff, CoeffSize[0]);
            this.FOwner.FRSACoeff = t_FRSACoeff[0];
            // Set only after all eight owner fields have been written, so a true flag means a
            // complete key.
            this.FFinished = true;
        } finally {
			// Runs on both success and exception paths, so temporary key material is handed to
			// releaseArray in every case.
			SBUtils.releaseArray(new byte[][]{TempM});
			SBUtils.releaseArray(new byte[][]{TempPrivExp});
			SBUtils.releaseArray(new byte[][]{TempPubExp});
			SBUtils.releaseArray(new byte[][]{kBlob});
			SBUtils.releaseArray(new byte[][]{TempPrime1});
			SBUtils.releaseArray(new byte[][]{TempPrime2});
			SBUtils.releaseArray(new byte[][]{TempExp1});
			SBUtils.releaseArray(new byte[][]{TempExp2});
			SBUtils.releaseArray(new byte[][]{TempCoeff});
        }
    }

    /**
     * Generates DSA parameters and a key pair through SBDSA.generate, converts P, Q, G, X and Y
     * into the owner's big-integer fields and copies the returned key blob into the owner.
     */
    public final void dsaGeneration() {
		byte[] TempP = new byte[0];
		byte[] TempQ = new byte[0];
		byte[] TempG = new byte[0];
		byte[] TempY = new byte[0];
		byte[] TempX = new byte[0];
		byte[] kBlob = new byte[0];
        try {
            // Buffer size for P, G, Y and X: for 1024 bits this is 128 + 4 = 132 bytes.
            int i = (this.FBits >>> 3) + 4;
            // Blob capacity is four component buffers plus 85 bytes, e.g. 4 * 132 + 85 = 613 for
            // 1024 bits.
            int BlobLen = (i << 2) + 85;
			TempP = (byte[]) system.fpc_setlength_dynarr_generic(TempP, new byte[i], false, true);
			// Q gets a fixed 20-byte buffer whatever FBits is.
			TempQ = (byte[]) system.fpc_setlength_dynarr_generic(TempQ, new byte[20], false, true);
			TempG = (byte[]) system.fpc_setlength_dynarr_generic(TempG, new byte[i], false, true);
			TempY = (byte[]) system.fpc_setlength_dynarr_generic(TempY, new byte[i], false, true);
			TempX = (byte[]) system.fpc_setlength_dynarr_generic(TempX, new byte[i], false, true);
			kBlob = (byte[]) system.fpc_setlength_dynarr_generic(kBlob, new byte[BlobLen], false, true);

            // one-element arrays carry the buffers and their sizes in and out
            byte[][] RefP = {TempP};
            int[] PSize = {i};
            byte[][] RefQ = {TempQ};
            int[] QSize = {20};
            byte[][] RefG = {TempG};
            int[] GSize = {i};
            byte[][] RefY = {TempY};
            int[] YSize = {i};
            byte[][] RefX = {TempX};
            int[] XSize = {i};
            byte[][] RefBlob = {kBlob};
            int[] BlobSize = {BlobLen};
            // As in rsaGeneration, every buffer and size is an in/out pair and is read back before
            // the result check.
            boolean Generated = SBDSA.generate(this.FBits, RefP, PSize, RefQ, QSize, RefG, GSize, RefY, YSize, RefX, XSize, RefBlob, BlobSize, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), this);
            TempP = RefP[0];
            TempQ = RefQ[0];
            TempG = RefG[0];
            TempY = RefY[0];
            TempX = RefX[0];
            kBlob = RefBlob[0];
            if (!Generated) {
                throw new EElPublicKeyAsyncCalculatorError("DSA generation failed");
            }
            TLInt[] t_FDSAP = {this.FOwner.FDSAP};
            SBUtils.pointerToLInt(t_FDSAP, TempP, PSize[0]);
            this.FOwner.FDSAP = t_FDSAP[0];
            TLInt[] t_FDSAQ = {this.FOwner.FDSAQ};
            SBUtils.pointerToLInt(t_FDSAQ, TempQ, QSize[0]);
            this.FOwner.FDSAQ = t_FDSAQ[0];
            TLInt[] t_FDSAG = {this.FOwner.FDSAG};
            SBUtils.pointerToLInt(t_FDSAG, TempG, GSize[0]);
            this.FOwner.FDSAG = t_FDSAG[0];
            TLInt[] t_FDSAX = {this.FOwner.FDSAX};
            SBUtils.pointerToLInt(t_FDSAX, TempX, XSize[0]);
            this.FOwner.FDSAX = t_FDSAX[0];
            TLInt[] t_FDSAY = {this.FOwner.FDSAY};
            SBUtils.pointerToLInt(t_FDSAY, TempY, YSize[0]);
            this.FOwner.FDSAY = t_FDSAY[0];
            // The owner blob uses the returned BlobSize[0], not the initial capacity, so it holds
            // only the bytes written.
            this.FOwner.FKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(this.FOwner.FKeyBlob, new byte[BlobSize[0]], false, true);
            SBUtils.sbMove(kBlob, 0, this.FOwner.FKeyBlob, 0, BlobSize[0]);
            this.FFinished = true;
        } finally {
			SBUtils.releaseArray(new byte[][]{TempP});
			SBUtils.releaseArray(new byte[][]{TempQ});
			SBUtils.releaseArray(new byte[][]{TempG});
			SBUtils.releaseArray(new byte[][]{TempY});
			SBUtils.releaseArray(new byte[][]{TempX});
			SBUtils.releaseArray(new byte[][]{kBlob});
        }
    }

    /**
     * Generates ElGamal keys directly into four owner fields; a false result throws and FFinished
     * stays false.
     */
    public final void elgamalGeneration() {
        if (!SBElgamal.generate(this.FBits, this.FOwner.FElgP, this.FOwner.FElgT1, this.FOwner.FElgT2, this.FOwner.FElgT3, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), this)) {
            throw new EElPublicKeyAsyncCalculatorError("Elgamal generation failed");
        }
        this.FFinished = true;
    }

    /**
     * Computes the per-signature value R: picks a random K, sets T1 = G^K mod P with this thread's
     * FElgG as G, then R = T1 mod Q.
     */
    public final void dsaSign() {
        // K is stored in the owner before the power, so the owner can use the same K when
        // finishing the signature.
        SBRandom.sbRndGenerateLInt(this.FOwner.FDSAK, 18);
        try {
            TLInt[] t_FDSAT1 = {this.FOwner.FDSAT1};
            // A swallowed exception returns before R is computed, leaving FDSAR unchanged and
            // FFinished false.
            SBMath.lmModPower(this.FElgG, this.FOwner.FDSAK, this.FOwner.FDSAP, t_FDSAT1, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), null, true);
            this.FOwner.FDSAT1 = t_FDSAT1[0];
        } catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
            return;
        }
        TLInt[] t_FDSAR = {this.FOwner.FDSAR};
        SBMath.lModEx(this.FOwner.FDSAT1, this.FOwner.FDSAQ, t_FDSAR);
        this.FOwner.FDSAR = t_FDSAR[0];
        this.FFinished = true;
    }

    /**
     * Computes the first ElGamal signature part A = G^K mod P for a K coprime to P - 1, storing P
     * - 1 in FElgT2 and the second gcd output in FElgKInv. The three temporaries are destroyed in
     * the finally block on every path.
     */
    public final void elgamalSign() {
		TLInt[] t_K = new TLInt[1];
		SBMath.lCreate(t_K);
		TLInt K = t_K[0];
		TLInt[] t_Gcd = new TLInt[1];
		SBMath.lCreate(t_Gcd);
		TLInt Gcd = t_Gcd[0];
		TLInt[] t_Tmp = new TLInt[1];
		SBMath.lCreate(t_Tmp);
		TLInt Tmp = t_Tmp[0];
        try {
            // Tmp is built as the one-digit value 1 so that FElgT2 becomes P - 1.
            Tmp.Length = 1;
            Tmp.Digits[0] = 1;
            TLInt[] t_FElgT2 = {this.FOwner.FElgT2};
            SBMath.lSub(this.FOwner.FElgP, Tmp, t_FElgT2);
            this.FOwner.FElgT2 = t_FElgT2[0];
            // Retries until gcd(K, P - 1) is 1; e.g. with P = 23, K = 11 gives gcd 11 and is
            // rejected, while K = 7 gives 1 and ends the loop.
            do {
                TLInt[] t_Gen = {K};
                SBMath.lGenerate(t_Gen, this.FOwner.FElgP.Length);
                K = t_Gen[0];
                // K is generated with as many digits as P and halved until it is no longer greater
                // than P.
                while (SBMath.lGreater(K, this.FOwner.FElgP)) {
                    TLInt[] t_Shr = {K};
                    SBMath.lShr(t_Shr);
                    K = t_Shr[0];
                }
                // Setting the low bit makes K odd, which rules out any common factor 2 with the
                // even P - 1 before the gcd test.
                K.Digits[0] |= 1;
                TLInt[] t_GcdOut = {Gcd};
                TLInt[] t_FElgKInv = {this.FOwner.FElgKInv};
                // Besides the gcd, the second output is written straight into the owner's FElgKInv
                // on each try, so the last accepted K's value is kept.
                SBMath.lgcd(K, this.FOwner.FElgT2, t_GcdOut, t_FElgKInv);
                Gcd = t_GcdOut[0];
                this.FOwner.FElgKInv = t_FElgKInv[0];
            } while (!(Gcd.Length == 1 && Gcd.Digits[0] == 1));
            try {
                TLInt[] t_FElgA = {this.FOwner.FElgA};
                // Unlike the other powers, this call passes the thread itself as the extra
                // argument.
                SBMath.lmModPower(this.FElgG, K, this.FOwner.FElgP, t_FElgA, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), this, true);
                this.FOwner.FElgA = t_FElgA[0];
            } catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) {
                    throw E;
                }
                return;
            }
            this.FFinished = true;
        } finally {
            SBMath.lDestroy(new TLInt[]{K});
            SBMath.lDestroy(new TLInt[]{Gcd});
            SBMath.lDestroy(new TLInt[]{Tmp});
        }
    }

    /**
     * ElGamal encryption core: picks K coprime to P - 1, then sets A = G^K mod P and T1 = Y^K mod
     * P in the owner. FElgT1 first holds the gcd during the search and is then overwritten by the
     * second power.
     */
    public final void elgamalEncrypt() {
		TLInt[] t_K = new TLInt[1];
		SBMath.lCreate(t_K);
		TLInt K = t_K[0];
		TLInt[] t_PMinus = new TLInt[1];
		SBMath.lCreate(t_PMinus);
		TLInt PMinus = t_PMinus[0];
		TLInt[] t_KInv = new TLInt[1];
		SBMath.lCreate(t_KInv);
		TLInt KInv = t_KInv[0];
		TLInt[] t_Tmp = new TLInt[1];
		SBMath.lCreate(t_Tmp);
		TLInt Tmp = t_Tmp[0];
        try {
            // Same K selection as elgamalSign, but P - 1 is rebuilt on each pass into the local
            // PMinus instead of an owner field.
            do {
                TLInt[] t_Gen = {K};
                SBMath.lGenerate(t_Gen, this.FOwner.FElgP.Length);
                K = t_Gen[0];
                while (SBMath.lGreater(K, this.FOwner.FElgP)) {
                    TLInt[] t_Shr = {K};
                    SBMath.lShr(t_Shr);
                    K = t_Shr[0];
                }
                K.Digits[0] |= 1;
                Tmp.Length = 1;
                Tmp.Digits[0] = 1;
                TLInt[] t_Sub = {PMinus};
                SBMath.lSub(this.FOwner.FElgP, Tmp, t_Sub);
                PMinus = t_Sub[0];
                TLInt[] t_FElgT1 = {this.FOwner.FElgT1};
                TLInt[] t_KInvOut = {KInv};
                // The gcd goes into FElgT1, which is why the loop condition tests that field.
                SBMath.lgcd(K, PMinus, t_FElgT1, t_KInvOut);
                this.FOwner.FElgT1 = t_FElgT1[0];
                KInv = t_KInvOut[0];
            } while (!(this.FOwner.FElgT1.Length == 1 && this.FOwner.FElgT1.Digits[0] == 1));
            try {
                TLInt[] t_FElgA = {this.FOwner.FElgA};
                // Computes A first; if the handler swallows an exception here, FElgT1 still holds
                // the gcd value 1.
                SBMath.lmModPower(this.FElgG, K, this.FOwner.FElgP, t_FElgA, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), null, true);
                this.FOwner.FElgA = t_FElgA[0];
                TLInt[] t_FElgT1 = {this.FOwner.FElgT1};
                // Reuses the same K, so both results come from one random value.
                SBMath.lmModPower(this.FElgY, K, this.FOwner.FElgP, t_FElgT1, new TSBMathProgressFunc(this, "progressHandler", new Class[] {TObject.class}), null, true);
                this.FOwner.FElgT1 = t_FElgT1[0];
            } catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) {
                    throw E;
                }
                return;
            }
            this.FFinished = true;
        } finally {
            SBMath.lDestroy(new TLInt[]{K});
            SBMath.lDestroy(new TLInt[]{PMinus});
            SBMath.lDestroy(new TLInt[]{KInv});
            SBMath.lDestroy(new TLInt[]{Tmp});
        }
    }

    /**
     * Thread body: runs the operation matching the owner's token type, then reports to the owner.
     */
    @Override
    public void execute() {
        try {
            // dispatch on the ordinal of the owner's token type
            switch (this.FOwner.FTokenType.fpcOrdinal()) {
                case 0:
                    this.elgamalEncrypt();
                    break;
                case 1:
                    this.elgamalSign();
                    break;
                case 2:
                    this.dsaSign();
                    break;
                case 3:
                    this.primeGeneration();
                    break;
                case 4:
                    this.dsaGeneration();
                    break;
                case 5:
                    this.rsaGeneration();
                    break;
                case 6:
                    this.elgamalGeneration();
                    break;
            }

        } catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
        }

        // Reached after success or any swallowed failure; an exception rethrown above skips this
        // call.
        this.FOwner.onThreadTerminate(this);
    }

    /**
     * Progress callback given to the math routines: it returns false once termination has been
     * requested and true otherwise.
     */
    public final boolean progressHandler(TObject Sender) {
        return !this.getTerminated();
    }

}
