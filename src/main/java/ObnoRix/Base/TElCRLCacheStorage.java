package ObnoRix.Base;

/**
 * CRL cache. add never appends a CRL that sameCRL matches to a stored entry; it updates that entry
 * instead.
 */
public class TElCRLCacheStorage extends TElMemoryCRLStorage
{
    static {
        fpc_init_typed_consts_helper();
    }

    public boolean getEnabled() {
        return FEnabled;
    }

    public void setEnabled(boolean value) {
        FEnabled = value;
    }

    @Override
    public int add(TElAbstractCRL aCRL) {
        // When the cache is disabled, add returns -1 and stores nothing.
        int result = -1;
        if (!FEnabled) {
            return result;
        }

        // The write lock covers both the search and the insert, and endWrite in finally releases
        // it even if an exception is thrown.
        beginWrite();
        try {
            int count = getCount();
            for (int i = 0; i < count; i++) {
                TElAbstractCRL crl1 = getCRL(i);
                if (crl1.sameCRL(aCRL, false)) {
                    // The same CRL is already stored; its position is returned
                    result = i;
                    // A stored entry with an equal or later NextUpdate is kept. Only a strictly
                    // newer aCRL replaces it, and at the same index, so positions stay stable.
                    if (crl1.getNextUpdate().compareTo(aCRL.getNextUpdate()) >= 0) {
                        // There is an existing crl which has the same timestamp or more fresh
                        // -> no need to add anything
                    } else {
                        // Remove the stale crl
                        FList.removeAt(i);
                        Object[] holder = {crl1};
                        SBUtils.freeAndNil(holder);
                        // And put the new one in its place
                        TElAbstractCRL newCrl = aCRL.clone_2();
                        FList.insert(i, newCrl);
                    }

                    break;
                }
            }

            if (result == -1) {
                TElAbstractCRL crl = aCRL.clone_2();
                FList.add_2(crl);
                // The new entry was appended last, so its index is the count minus one.
                result = FList.getCount() - 1;
            }
        } finally {
            endWrite();
        }

        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
