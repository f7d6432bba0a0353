package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBRevokedKeys {

    static byte[][] _RevokedKeys = new byte[13][20];

    public final static boolean isKeyRevoked(String Name) {
        byte[] r = calculateHashNET(SBUtils.bytesOfString(Name));
        boolean result = false;
        int i;


        i = -1;
        {
            int stop = 12;

            if (stop >= i) {
                do {
                    i++;
                    if (!(SBUtils.compareMem(_RevokedKeys[i], r))) {
                        continue;
                    }
                    result = true;
                    break;

                } while (stop != i);
            }
        }

        return result;
    }

    public final static int intMin(final $SBRevokedKeys$$_fpc_nestedvars$5 nestedVars, int a, int b) {
        if (b <= a) {
            return b;
        } else {
            return a;
        }
    }

    public final static byte[] calculateHashNET(byte[] Src) {
        TRC4Context ctx = new TRC4Context();
        byte[] key = new byte[0];
        byte[] Src1 = new byte[0];
        byte[] Dest = new byte[0];
        int k;
        int l;
        int m;
        int n;
        int o;
        int p;
        int q;
        int i;

        $SBRevokedKeys$$_fpc_nestedvars$5 nestedVars = new $SBRevokedKeys$$_fpc_nestedvars$5();
        k = 0;
        l = 0;
        m = 0x5A;
        n = 0xFF;
        o = 0x0C;
        p = 0;
        q = 0x22;

        i = -1;
        {
            int stop = (Src != null ? Src.length : 0) - 1;
            if (stop >= 0) {
                do {
                    i++;
                    k = (Src[i] & 0xFF ^ k) & 0xFF;
                    l = (l + (Src[i] & 0xFF)) & 0xFF;
                    m = (l ^ m) & 0xFF;
                    o = (o + k) & 0xFF;
                    n = (~(Src[i] & 0xFF) + (n - o)) & 0xFF;
                    q = (q + k + l + m + n) & 0xFF;
                    p = (p + ((Src[i] & 0xFF) << 8 | m)) & 0xFFFF;
                } while (stop != i);
            }
        }
        key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[8], false, true);
        key[0] = (byte) k;
        key[1] = (byte) l;
        key[2] = (byte) m;
        key[3] = (byte) o;
        key[4] = (byte) n;
        key[5] = (byte) ((p & 0xFFFF) >>> 8 & 0xff);
        key[6] = (byte) (p & 0xFFFF & 0xFF & 0xff);
        key[7] = (byte) q;
        SBRC4.initialize(ctx, key);
        Src1 = (byte[]) system.fpc_setlength_dynarr_generic(Src1, new byte[20], false, true);
        Dest = (byte[]) system.fpc_setlength_dynarr_generic(Dest, new byte[20], false, true);
        system.fillchar(Src1, 20, (byte) 0);
        SBUtils.sbMove(Src, 0, Src1, 0, intMin(nestedVars, Src != null ? Src.length : 0, 20));
        byte[][] refArr = new byte[1][];
        system.fpc_initialize_array_dynarr(refArr, 0);
        refArr[0] = Dest;
        SBRC4.encrypt(ctx, Src1, refArr, 20);
        Dest = refArr[0];
        byte[] result = new byte[0];
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[20], false, true);
        SBUtils.sbMove(Dest, 0, result, 0, result != null ? result.length : 0);
        return result;
    }

    static {
        system.fpc_tcon_byte_array_from_string(("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000"), _RevokedKeys[0], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[1], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[2], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[3], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[4], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[5], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[6], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[7], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[8], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[9], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[10], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[11], 0, 20);
        system.fpc_tcon_byte_array_from_string((""), _RevokedKeys[12], 0, 20);
    }
}
