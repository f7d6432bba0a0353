/*
 * Comparator for TElCipherSuiteSortHelper objects, ranking them by the priority each object's own
 * TElSSLClass gives its public index, then its private index.
 */
package ObnoRix.SSLClient;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TCipherSuiteSortFuncClass extends TObject implements Comparator {
    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    @Override // java.util.Comparator
    public final int compare(Object Elem1, Object Elem2) {
        TElCipherSuiteSortHelper a = (TElCipherSuiteSortHelper) Elem1;
        TElCipherSuiteSortHelper b = (TElCipherSuiteSortHelper) Elem2;
        int p1 = a.FSSLClass.getCipherSuitePriority((short) a.FPublicIndex);
        // Computing b minus a sorts in descending order: priorities a=5 and b=3 give -2, so a goes
        // first.
        int result = b.FSSLClass.getCipherSuitePriority((short) b.FPublicIndex) - p1;
        if (result == 0) {
            int p2 = b.FSSLClass.getCipherSuitePriority((short) b.FPrivateIndex);
            // Ties break the opposite way, ascending by private-index priority.
            result = a.FSSLClass.getCipherSuitePriority((short) a.FPrivateIndex) - p2;
        }
        return result;
    }

    public TCipherSuiteSortFuncClass() {
    }
}
