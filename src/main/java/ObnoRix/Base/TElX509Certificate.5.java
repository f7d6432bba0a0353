package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject {

    // Checks whether the given private key data matches the public key of the certificate
    public final boolean keyCorresponds(byte[] buffer) {
        try {
            // Buffers shared by the RSA and DSA checks; all of them are released on exit
            byte[] pp = new byte[0];
            byte[] pq = new byte[0];
            byte[] ps = new byte[0];
            byte[] pmod = new byte[0];
            byte[] ps1 = new byte[0];
            byte[] ps2 = new byte[0];
            byte[] ps3 = new byte[0];
            byte[] ps4 = new byte[0];
            byte[] ps5 = new byte[0];
            // Starts true so that algorithms 23 and 24 report a match without any check; every
            // other branch overwrites it before returning.
            boolean result = true;

            try {
                // Ids 0, 11 and 12 all take the RSA path; the algorithm is read again for each
                // comparison.
                if (getPublicKeyAlgorithm() == 0 || getPublicKeyAlgorithm() == 11
                        || getPublicKeyAlgorithm() == 12) {
                    // RSA: compare the certificate's parameters with the ones decoded from the private key
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[0], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[0], false, true);

                    // Each one-element array serves as an in/out argument: the callee may replace
                    // the array or the length, so both are read back after every call.
                    byte[][] _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    int[] polen1 = {0};
                    byte[][] _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    int[] polen2 = {0};

                    // first call queries the sizes, second call fills the buffers
                    getRSAParams(_pp, polen1, _pq, polen2);
                    pp = _pp[0];
                    pq = _pq[0];

                    // Grows each buffer to the size reported by the first call so the second call
                    // has room to write into it.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1[0]], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2[0]], false, true);

                    _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    // The length holders now carry the capacity just allocated, so the second call
                    // knows how much space each buffer has.
                    polen1 = new int[]{polen1[0]};
                    _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    polen2 = new int[]{polen2[0]};

                    getRSAParams(_pp, polen1, _pq, polen2);
                    pp = _pp[0];
                    pq = _pq[0];

                    // Trims each buffer to the length the second call actually wrote. For example,
                    // if the first call reported 128 and the second wrote 127, pp becomes 127
                    // bytes before the comparison.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1[0]], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2[0]], false, true);

                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[0], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[0], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[0], false, true);

                    byte[][] _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    int[] _psLen1 = {0};
                    byte[][] _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    int[] _psLen2 = {0};
                    byte[][] _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;
                    int[] _psLen3 = {0};

                    // The return value is ignored here because only the reported lengths are
                    // needed to size the buffers for the real decode.
                    SBRSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3, _psLen3);

                    ps1 = _ps1[0];
                    int psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    int psLen2 = _psLen2[0];
                    ps3 = _ps3[0];
                    int psLen3 = _psLen3[0];

                    // Same two-pass pattern as the parameter query: size the output buffers, then
                    // decode again into them.
                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[psLen3], false, true);

                    _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    _psLen1 = new int[]{psLen1};
                    _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    _psLen2 = new int[]{psLen2};
                    _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;

                    // The last length is passed in a fresh holder and never read back, so ps3
                    // keeps the size reported by the first call; it is not used in the comparison.
                    boolean decoded = SBRSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3,
                            new int[]{psLen3});

                    ps1 = _ps1[0];
                    psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    psLen2 = _psLen2[0];
                    ps3 = _ps3[0];

                    // A failed decode counts as no correspondence instead of raising an error.
                    if (decoded) {
                        ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                        ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);

                        // Only the first two decoded values are matched against the certificate's
                        // two RSA parameters; the third decoded value plays no part in the result.
                        result = (SBX509.compareInt32Mem(ps1, pp) && (SBX509.compareInt32Mem(pq, ps2)));
                    } else {
                        result = false;
                    }
                } else if (getPublicKeyAlgorithm() == 4) {
                    // DSA: compare the certificate's parameters with the ones decoded from the private key
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[0], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[0], false, true);
                    ps = (byte[]) system.fpc_setlength_dynarr_generic(ps, new byte[0], false, true);
                    pmod = (byte[]) system.fpc_setlength_dynarr_generic(pmod, new byte[0], false, true);

                    byte[][] _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    int[] _polen1 = {0};
                    byte[][] _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    int[] _polen2 = {0};
                    byte[][] _ps = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps, 0);
                    _ps[0] = ps;
                    int[] _psLen = {0};
                    byte[][] _pmod = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pmod, 0);
                    _pmod[0] = pmod;
                    int[] _polen3 = {0};

                    // first call queries the sizes, second call fills the buffers
                    getDSSParams(_pp, _polen1, _pq, _polen2, _ps, _psLen, _pmod, _polen3);

                    pp = _pp[0];
                    int polen1 = _polen1[0];
                    pq = _pq[0];
                    int polen2 = _polen2[0];
                    ps = _ps[0];
                    int psLen = _psLen[0];
                    pmod = _pmod[0];
                    int polen3 = _polen3[0];

                    // Each DSA buffer is grown to its reported size before the second query, as in
                    // the RSA path.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2], false, true);
                    ps = (byte[]) system.fpc_setlength_dynarr_generic(ps, new byte[psLen], false, true);
                    pmod = (byte[]) system.fpc_setlength_dynarr_generic(pmod, new byte[polen3], false, true);

                    _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    _polen1 = new int[]{polen1};
                    _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    _polen2 = new int[]{polen2};
                    _ps = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps, 0);
                    _ps[0] = ps;
                    _psLen = new int[]{psLen};
                    _pmod = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pmod, 0);
                    _pmod[0] = pmod;
                    _polen3 = new int[]{polen3};

                    getDSSParams(_pp, _polen1, _pq, _polen2, _ps, _psLen, _pmod, _polen3);

                    pp = _pp[0];
                    polen1 = _polen1[0];
                    pq = _pq[0];
                    polen2 = _polen2[0];
                    ps = _ps[0];
                    psLen = _psLen[0];
                    pmod = _pmod[0];
                    polen3 = _polen3[0];

                    // Trimmed to the lengths written by the second call.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2], false, true);
                    ps = (byte[]) system.fpc_setlength_dynarr_generic(ps, new byte[psLen], false, true);
                    pmod = (byte[]) system.fpc_setlength_dynarr_generic(pmod, new byte[polen3], false, true);

                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[0], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[0], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[0], false, true);
                    ps4 = (byte[]) system.fpc_setlength_dynarr_generic(ps4, new byte[0], false, true);
                    ps5 = (byte[]) system.fpc_setlength_dynarr_generic(ps5, new byte[0], false, true);

                    byte[][] _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    int[] _psLen1 = {0};
                    byte[][] _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    int[] _psLen2 = {0};
                    byte[][] _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;
                    int[] _psLen3 = {0};
                    byte[][] _ps4 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps4, 0);
                    _ps4[0] = ps4;
                    int[] _psLen4 = {0};
                    byte[][] _ps5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps5, 0);
                    _ps5[0] = ps5;
                    int[] _psLen5 = {0};

                    SBDSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3, _psLen3,
                            _ps4, _psLen4, _ps5, _psLen5);

                    ps1 = _ps1[0];
                    int psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    int psLen2 = _psLen2[0];
                    ps3 = _ps3[0];
                    int psLen3 = _psLen3[0];
                    ps4 = _ps4[0];
                    int psLen4 = _psLen4[0];
                    ps5 = _ps5[0];
                    int psLen5 = _psLen5[0];

                    // Decoded outputs are sized from the first decode pass before decoding again.
                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[psLen3], false, true);
                    ps4 = (byte[]) system.fpc_setlength_dynarr_generic(ps4, new byte[psLen4], false, true);
                    ps5 = (byte[]) system.fpc_setlength_dynarr_generic(ps5, new byte[psLen5], false, true);

                    _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    _psLen1 = new int[]{psLen1};
                    _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    _psLen2 = new int[]{psLen2};
                    _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;
                    _psLen3 = new int[]{psLen3};
                    _ps4 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps4, 0);
                    _ps4[0] = ps4;
                    _psLen4 = new int[]{psLen4};
                    _ps5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps5, 0);
                    _ps5[0] = ps5;

                    // As in the RSA path, the fifth length holder is not read back, so ps5 keeps
                    // its first-call size and is left out of the comparison.
                    boolean decoded = SBDSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3, _psLen3,
                            _ps4, _psLen4, _ps5, new int[]{psLen5});

                    ps1 = _ps1[0];
                    psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    psLen2 = _psLen2[0];
                    ps3 = _ps3[0];
                    psLen3 = _psLen3[0];
                    ps4 = _ps4[0];
                    psLen4 = _psLen4[0];
                    ps5 = _ps5[0];

                    // When the private key cannot be decoded the result is false.
                    if (decoded) {
                        ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                        ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);
                        ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[psLen3], false, true);
                        ps4 = (byte[]) system.fpc_setlength_dynarr_generic(ps4, new byte[psLen4], false, true);

                        // All four certificate parameters must match the first four decoded
                        // values, in this order; a single mismatch gives false.
                        if (SBX509.compareInt32Mem(pp, ps1) && SBX509.compareInt32Mem(pq, ps2) &&
                                SBX509.compareInt32Mem(ps, ps3) && SBX509.compareInt32Mem(pmod, ps4)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else if (getPublicKeyAlgorithm() == 21) {
                    // EC: load the secret into a copy of the key material and compare it with the original
                    result = false;
                    // If loading or comparing throws, defaultExceptionHandler decides whether to
                    // rethrow; when it does not, the result stays false.
                    try {
                        TElECKeyMaterial tempEC = new TElECKeyMaterial();
                        try {
                            // The secret is loaded into a separate object so the certificate's own
                            // key material is left unchanged.
                            tempEC.assign(getKeyMaterial());

                            // A null buffer is passed with length 0 instead of failing on
                            // buffer.length.
                            tempEC.loadSecret(buffer, 0, (buffer != null) ? (buffer.length) : 0);
                            result = tempEC.equals(getKeyMaterial(), true);
                        } finally {
                            // freeAndNil works through a holder array so that it can clear the
                            // reference; the cleared value is read back.
                            Object[] _object = {tempEC};
                            SBUtils.freeAndNil(_object);
                            tempEC = (TElECKeyMaterial) _object[0];
                        }
                    } catch (Exception e) {
                        if (SBUtils.defaultExceptionHandler(e))
                            throw e;
                    }
                } else if (getPublicKeyAlgorithm() != 23 && getPublicKeyAlgorithm() != 24) {
                    // algorithms 23 and 24 keep the initial result; all others do not correspond
                    result = false;
                }
            } finally {
                // Runs on every path, including exceptions. Buffers that a branch never touched
                // are still empty, so all nine can be released together.
                byte[][] _pp = new byte[1][];
                system.fpc_initialize_array_dynarr(_pp, 0);
                _pp[0] = pp;
                byte[][] _pq = new byte[1][];
                system.fpc_initialize_array_dynarr(_pq, 0);
                _pq[0] = pq;
                byte[][] _ps = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps, 0);
                _ps[0] = ps;
                byte[][] _pmod = new byte[1][];
                system.fpc_initialize_array_dynarr(_pmod, 0);
                _pmod[0] = pmod;
                byte[][] _ps1 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps1, 0);
                _ps1[0] = ps1;
                byte[][] _ps2 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps2, 0);
                _ps2[0] = ps2;
                byte[][] _ps3 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps3, 0);
                _ps3[0] = ps3;
                byte[][] _ps4 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps4, 0);
                _ps4[0] = ps4;
                byte[][] _ps5 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps5, 0);
                _ps5[0] = ps5;

                // The buffers are wrapped in holders so releaseArrays can act on each reference;
                // after this, none of the buffers is used again.
                SBUtils.releaseArrays(_pp,
                        _pq,
                        _ps,
                        _pmod,
                        _ps1,
                        _ps2,
                        _ps3,
                        _ps4,
                        _ps5);
            }

            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
