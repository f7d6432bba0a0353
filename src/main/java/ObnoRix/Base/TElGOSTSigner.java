/*
 * Holds GOST R 34.10-94 domain parameters P, Q and A as big integers and uses them to generate
 * parameters, key pairs and signatures, and to verify signatures. Each instance method copies
 * fields into one-element arrays, calls a static counterpart that takes explicit parameters, then
 * writes back whatever the holders contain, because the SBMath and SBGOST341094 routines return
 * values through such holders. P, Q and A must be set through generate_PQA, generate_All, assign*
 * or set* before generate_Keys, sign or verify use them. The static routines allocate their own
 * temporaries and destroy them in finally blocks.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

// Signer for GOST R 34.10-94 with the domain parameters P, Q and A.
// A signature is 64 bytes: two 32-byte halves.
public class TElGOSTSigner extends TElGOSTSignerBase {

    /**
     * Modulus for every modular power of A and of the public key.
     */
    protected TLInt fP;
    
    /**
     * Bound for the private key, the nonce and both signature halves; every reduction of those
     * values is mod Q.
     */
    protected TLInt fQ;
    
    /**
     * Base that is raised to the private key and the nonce, mod P.
     */
    protected TLInt fA;

    /**
     * Each lCreate fills the slot of a fresh holder, and that result becomes the field.
     */
    public TElGOSTSigner() {
        TLInt[] p = new TLInt[1];
        SBMath.lCreate(p);
        fP = p[0];
        TLInt[] q = new TLInt[1];
        SBMath.lCreate(q);
        fQ = q[0];
        TLInt[] a = new TLInt[1];
        SBMath.lCreate(a);
        fA = a[0];
    }

    @Override 
    public void Destroy() {
        TLInt[] p = {fP};
        SBMath.lDestroy(p);
        fP = p[0];
        TLInt[] q = {fQ};
        SBMath.lDestroy(q);
        fQ = q[0];
        TLInt[] a = {fA};
        SBMath.lDestroy(a);
        fA = a[0];
        super.Destroy();
    }

    /**
     * Parses the text with lInit into the holder of A, so the accepted text format is whatever
     * lInit accepts.
     */
    public final void assignA(final String value) {
        TLInt[] a = {fA};
        SBMath.lInit(a, value);
        fA = a[0];
    }

    public final void assignP(final String value) {
        TLInt[] p = {fP};
        SBMath.lInit(p, value);
        fP = p[0];
    }

    public final void assignQ(final String value) {
        TLInt[] q = {fQ};
        SBMath.lInit(q, value);
        fQ = q[0];
    }

    // Regenerates P and Q (mode 0, then mode 1 if needed) and compares them with the given ones.
    public static boolean check_Params(Class<? extends TElGOSTSigner> signerClass, final int keyLength, final TLInt p, final TLInt q, final TLInt a, final long pLen, final long qLen) {

        // Only the generated P and Q are compared; genA is filled by procedure_C but only
        // destroyed.
        TLInt[] genP = new TLInt[1];
        SBMath.lCreate(genP);
        TLInt[] genQ = new TLInt[1];
        SBMath.lCreate(genQ);
        TLInt[] genA = new TLInt[1];
        SBMath.lCreate(genA);
        try {
            // The lengths are copied into holders, so the caller's values are not changed. The
            // mode 1 run starts again from the caller's values.
            long[] tmpPLen = {pLen};
            long[] tmpQLen = {qLen};
            // The static generate_PQA returns false only when keyLength is neither 512 nor 1024.
            if (generate_PQA(signerClass, keyLength, 0, tmpPLen, tmpQLen, genP, genQ, genA) == false)
                return false;

            if (SBMath.lEqual(genP[0], p) == false || SBMath.lEqual(genQ[0], q) == false) {

                tmpPLen[0] = pLen;
                tmpQLen[0] = qLen;
                // The result is ignored because keyLength already passed the only check that can
                // return false.
                generate_PQA(signerClass, keyLength, 1, tmpPLen, tmpQLen, genP, genQ, genA);
            }

            // Covers both the mode 0 match and the result of the mode 1 retry.
            return SBMath.lEqual(genP[0], p) && SBMath.lEqual(genQ[0], q);
        } finally {
            // Fresh holders are enough here because the local holders are not read again.
            SBMath.lDestroy(new TLInt[]{genP[0]});
            SBMath.lDestroy(new TLInt[]{genQ[0]});
            SBMath.lDestroy(new TLInt[]{genA[0]});
        }
    }

    /**
     * Generates parameters into the fields, then a key pair from them; keys are made only when the
     * key length was accepted, and pLen and qLen receive the lengths the procedures report.
     */
    public final boolean generate_All(final int keyLength, final int mode, final long[] pLen, final long[] qLen) {

        boolean result;

        result = generate_PQA(keyLength, mode, pLen, qLen);
        if ( result ) 
            generate_Keys();

        return result;
    }

    @Override
    public void generate_Keys() {
        Class<? extends TElGOSTSigner> signerClass = getClass();

        TLInt p, q, a;
        p = fP;
        q = fQ;
        a = fA;

        TLInt[] secretKey = {fSecretKey};
        TLInt[] publicKey = {fPublicKey};
        generate_Keys(signerClass, p, q, a, secretKey, publicKey);
        fSecretKey = secretKey[0];
        fPublicKey = publicKey[0];
    }

    /**
     * On an unsupported key length the fields are written back unchanged, because the static call
     * returns before touching the holders.
     */
    public final boolean generate_PQA(final int keyLength, final int mode, final long[] tmpPLen, final long[] tmpQLen) {

        Class<? extends TElGOSTSigner> signerClass = getClass();

        TLInt[] p = {fP};
        TLInt[] q = {fQ};
        TLInt[] a = {fA};

        boolean result = generate_PQA(signerClass, keyLength, mode, tmpPLen, tmpQLen, p, q, a);

        fP = p[0];
        fQ = q[0];
        fA = a[0];

        return result;
    }

    /**
     * Returns the field object itself, so changes made through it also change this signer.
     */
    public TLInt getA() {
        return fA;
    }

    public TLInt getP() {
        return fP;
    }

    public TLInt getQ() {
        return fQ;
    }

    /**
     * Copies the value into A through lCopy and keeps what lCopy leaves in the holder.
     */
    public final void setA(final TLInt value) {
        TLInt[] a = {fA};
        SBMath.lCopy(a, value);
        fA = a[0];
    }

    public final void setP(final TLInt value) {
        TLInt[] p = {fP};
        SBMath.lCopy(p, value);
        fP = p[0];
    }

    public final void setQ(final TLInt value) {
        TLInt[] q = {fQ};
        SBMath.lCopy(q, value);
        fQ = q[0];
    }

    @Override
    public byte[] sign(final byte[] hash) {
        Class<? extends TElGOSTSigner> signerClass = getClass();
        TLInt p, q, a;
        p = getP();
        q = getQ();
        a = getA();

        return sign(signerClass, hash, p, q, a, fSecretKey);
    }

    @Override
    public boolean verify(final byte[] hash, final byte[] signature) {
        Class<? extends TElGOSTSigner> signerClass = getClass();
        TLInt p, q, a;
        p = fP;
        q = fQ;
        a = fA;

        return TElGOSTSigner.verify(signerClass, hash, signature, p, q, a, fPublicKey);
    }

    static {
        // Runs the empty helper once, when the class loads.
        fpc_init_typed_consts_helper();
    }

    // Generates a random nonzero private key below Q and the public key A^x mod P.
    public static void generate_Keys(Class<? extends TElGOSTSigner> signerClass, final TLInt p, final TLInt q, final TLInt a, final TLInt[] privateKeyValue, final TLInt[] publicKeyValue) {

        // Called first, as in both sign overloads and in verify.
        SBUtils.intCheckA();

        // Has no retry limit: candidates are drawn until one satisfies 0 < x < Q.
        do {
            SBMath.lGenerate(privateKeyValue, 8);
            if (!SBMath.lNull(privateKeyValue[0]) && SBMath.lGreater(q, privateKeyValue[0])) break;
        } while (true);

        // Public key y = A^x mod P is written into publicKeyValue.
        SBGOST341094.lModPower(a, privateKeyValue[0], p, publicKeyValue);
    }

    // Only 512 and 1024-bit keys are supported. Mode 0 uses procedure A, any other mode procedure B.
    public static boolean generate_PQA(Class<? extends TElGOSTSigner> signerClass, final int keyLength, int mode, final long[] tmpPLen, final long[] tmpQLen, final TLInt[] p, final TLInt[] q, final TLInt[] a) {

        boolean result;
        result = true;

        int vKeyLength = keyLength;
        int vPLen;

        // For example, mode 5 or mode -1 is turned into 1 before the branch.
        if (mode < 0 || mode > 1)
            mode = 1;

        // vPLen is keyLength / 32, so 512 gives 16 and 1024 gives 32, and it is passed to the
        // selected procedure.
        if (vKeyLength == 512)
            vPLen = 16;
        else if (vKeyLength == 1024)
            vPLen = 32;
        else {
            // Returns before p, q, a or the length holders are touched.
            result = false;
            return result;
        }

        if (mode != 0) {
            // Private holders are passed to the procedure and their results are copied back, so
            // the caller's arrays see the reported lengths.
            long[] tmpPLen1 = {tmpPLen[0]};
            long[] tmpQLen1 = {tmpQLen[0]};
            SBGOST341094.procedure_B(vPLen, tmpPLen1, tmpQLen1, p, q);
            tmpPLen[0] = tmpPLen1[0];
            tmpQLen[0] = tmpQLen1[0];
        }
        else {
            long[] tmpPLen1 = {tmpPLen[0]};
            long[] tmpQLen1 = {tmpQLen[0]};
            SBGOST341094.procedure_A(vPLen, vKeyLength, tmpPLen1, tmpQLen1, p, q);
            tmpPLen[0] = tmpPLen1[0];
            tmpQLen[0] = tmpQLen1[0];
        }

        // Derives A from the newly generated P and Q in both modes.
        SBGOST341094.procedure_C(p[0], q[0], a);

        return result;
    }

    /**
     * Parses the text parameters and key into temporaries, signs, and destroys the temporaries in
     * finally, including when an exception is thrown.
     */
    public static byte[] sign(Class<? extends TElGOSTSigner> signerClass, final byte[] digest, final String bigP, final String bigQ, final String bigA, final String key) {

        SBUtils.intCheckA();
        TLInt[] p = new TLInt[1];
        SBMath.lCreate(p);
        TLInt[] q = new TLInt[1];
        SBMath.lCreate(q);
        TLInt[] a = new TLInt[1];
        SBMath.lCreate(a);
        TLInt[] secretKey = new TLInt[1];
        SBMath.lCreate(secretKey);
        try {
            SBMath.lInit(p, bigP);
            SBMath.lInit(q, bigQ);
            SBMath.lInit(a, bigA);
            SBMath.lInit(secretKey, key);

            return sign(signerClass, digest, p[0], q[0], a[0], secretKey[0]);
        } finally {
            SBMath.lDestroy(new TLInt[]{p[0]});
            SBMath.lDestroy(new TLInt[]{q[0]});
            SBMath.lDestroy(new TLInt[]{a[0]});
            SBMath.lDestroy(new TLInt[]{secretKey[0]});
        }
    }

    /**
     * A null hash or signature counts as length 0, so it fails the 32-byte and 64-byte checks and
     * false is returned without any arithmetic.
     */
    public static boolean verify(Class<? extends TElGOSTSigner> signerClass, final byte[] hash, final byte[] signature, final TLInt p, final TLInt q, final TLInt a, final TLInt y) {

        boolean result = false;
        if ((hash != null ? hash.length : 0) != 32 || (signature != null ? signature.length : 0) != 64)
            return result;

        SBUtils.intCheckA();
        TLInt[] zero = new TLInt[1];
        SBMath.lCreate(zero);
        TLInt[] r = new TLInt[1];
        SBMath.lCreate(r);
        TLInt[] s = new TLInt[1];
        SBMath.lCreate(s);
        TLInt[] hashT = new TLInt[1];
        SBMath.lCreate(hashT);
        TLInt[] w = new TLInt[1];
        SBMath.lCreate(w);
        TLInt[] temp = new TLInt[1];
        SBMath.lCreate(temp);
        TLInt[] u2 = new TLInt[1];
        SBMath.lCreate(u2);
        TLInt[] u1 = new TLInt[1];
        SBMath.lCreate(u1);
        TLInt[] v = new TLInt[1];
        SBMath.lCreate(v);
        try {
            // The whole hash becomes H, the first 32 signature bytes become r and the last 32
            // bytes become s.
            SBGOST341094.ba_to_PLInt(hash, 0, (hash != null ? hash.length : 0), hashT);
            SBGOST341094.ba_to_PLInt(signature, 0, 32, r);
            SBGOST341094.ba_to_PLInt(signature, 32, 32, s);
            SBMath.lZero(zero);
            // Rejects r or s that is zero or greater than Q.
            if (SBMath.lGreater(s[0], zero[0]) == false || SBMath.lGreater(s[0], q) || SBMath.lGreater(r[0], zero[0]) == false || SBMath.lGreater(r[0], q)) {
                result = false;
                return result;
            }

            // a hash that is 0 mod Q is replaced by 1
            SBMath.lModEx(hashT[0], q, temp);
            if (SBMath.lNull(temp[0]))
                SBMath.lInit(hashT, "1");

            // w = H^(Q-2) mod Q, which is the inverse of H mod Q when Q is prime.
            SBMath.lSub(q, 2, temp);
            SBGOST341094.lModPower(hashT[0], temp[0], q, w);
            // u1 = (Q - s) * w mod Q and u2 = r * w mod Q, with temp and u2 reused as scratch
            // holders.
            SBMath.lSub(q, s[0], temp);
            SBMath.lMult(temp[0], w[0], u2);
            SBMath.lModEx(u2[0], q, u1);
            SBMath.lMult(r[0], w[0], temp);
            SBMath.lModEx(temp[0], q, u2);
            // v = ((A^u2 * y^u1) mod P) mod Q, with hashT reused to hold the product.
            SBGOST341094.lModPower(a, u2[0], p, temp);
            SBGOST341094.lModPower(y, u1[0], p, w);
            SBMath.lMult(w[0], temp[0], hashT);
            SBMath.lModEx(hashT[0], p, temp);
            SBMath.lModEx(temp[0], q, v);
            // The signature is valid only when v equals s.
            result = SBMath.lEqual(v[0], s[0]);

            return result;
        } finally {
            SBMath.lDestroy(new TLInt[]{zero[0]});
            SBMath.lDestroy(new TLInt[]{r[0]});
            SBMath.lDestroy(new TLInt[]{s[0]});
            SBMath.lDestroy(new TLInt[]{hashT[0]});
            SBMath.lDestroy(new TLInt[]{w[0]});
            SBMath.lDestroy(new TLInt[]{temp[0]});
            SBMath.lDestroy(new TLInt[]{u2[0]});
            SBMath.lDestroy(new TLInt[]{u1[0]});
            SBMath.lDestroy(new TLInt[]{v[0]});
        }
    }

    /**
     * Signs with the given P, Q, A and private key x and returns 64 bytes.
     */
    public static byte[] sign(Class<? extends TElGOSTSigner> signerClass, final byte[] digest, final TLInt p, final TLInt q, final TLInt a, final TLInt key) {

        byte[] result = new byte[0];

        SBUtils.intCheckA();
        TLInt[] hashT = new TLInt[1];
        SBMath.lCreate(hashT);
        TLInt[] k = new TLInt[1];
        SBMath.lCreate(k);
        TLInt[] temp = new TLInt[1];
        SBMath.lCreate(temp);
        TLInt[] temp2 = new TLInt[1];
        SBMath.lCreate(temp2);
        TLInt[] r = new TLInt[1];
        SBMath.lCreate(r);
        TLInt[] s = new TLInt[1];
        SBMath.lCreate(s);

        try {
            // Unlike verify, this overload converts a digest of any length, including null, which
            // is treated as zero length.
            SBGOST341094.ba_to_PLInt(digest, 0, (digest != null ? digest.length : 0), hashT);

            // a hash that is 0 mod Q is replaced by 1
            SBMath.lModEx(hashT[0], q, temp);
            if (SBMath.lNull(temp[0]))
                SBMath.lInit(hashT, "1");

            // Each pass draws a new nonce k of q.Length size and redraws it when k is zero or not
            // below Q.
            while ( true ) {
                SBMath.lGenerate(k, q.Length);
                if (SBMath.lNull(k[0]) || SBMath.lGreater(q, k[0]) == false ) continue;

                // r = (A^k mod P) mod Q, and a zero r forces a new nonce.
                SBGOST341094.lModPower(a, k[0], p, temp);
                SBMath.lModEx(temp[0], q, r);
                if (SBMath.lNull(r[0]))
                    continue;

                // s = (x * r + k * H) mod Q; the sum overwrites k, which is harmless because every
                // pass draws k again. A zero s also forces a new nonce.
                SBMath.lMult(key, r[0], temp);
                SBMath.lMult(k[0], hashT[0], temp2);
                SBMath.lAdd(temp[0], temp2[0], k);
                SBMath.lModEx(k[0], q, s);
                if (SBMath.lNull(s[0]))
                    continue;

                // Grows result to 64 bytes through a holder, then writes s into bytes 0 to 31 and
                // r into bytes 32 to 63.
                byte[][] results = new byte[1][];
                system.fpc_initialize_array_dynarr(results, 0);
                results[0] = result;
                SBGOST341094.setLength_BA(results, 64);
                result = results[0];
                SBGOST341094.plInt_to_BA(s[0], result, 0, 32);
                SBGOST341094.plInt_to_BA(r[0], result, 32, 32);

                return result;
            }
        } finally {
            SBMath.lDestroy(new TLInt[]{hashT[0]});
            SBMath.lDestroy(new TLInt[]{k[0]});
            SBMath.lDestroy(new TLInt[]{temp[0]});
            SBMath.lDestroy(new TLInt[]{temp2[0]});
            SBMath.lDestroy(new TLInt[]{r[0]});
            SBMath.lDestroy(new TLInt[]{s[0]});
        }
    }

    /**
     * Empty helper, called only from the static initializer.
     */
    public static void fpc_init_typed_consts_helper() {
    }
    
}
