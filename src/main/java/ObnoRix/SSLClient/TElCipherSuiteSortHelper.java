/*
 * Carries a public and a private cipher-suite index plus the TElSSLClass that
 * TCipherSuiteSortFuncClass asks for their priorities, and the comparator reads these
 * package-private fields directly.
 */
package ObnoRix.SSLClient;

import ObnoRix.SSLCommon.TElSSLClass;

import org.freepascal.rtl.TObject;

class TElCipherSuiteSortHelper extends TObject {
    int FPrivateIndex;
    int FPublicIndex;
    TElSSLClass FSSLClass;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElCipherSuiteSortHelper(int APublic, int APrivate, TElSSLClass SSLClass) {
        this.FSSLClass = SSLClass;
        this.FPublicIndex = APublic;
        this.FPrivateIndex = APrivate;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TElCipherSuiteSortHelper() {
    }
}
