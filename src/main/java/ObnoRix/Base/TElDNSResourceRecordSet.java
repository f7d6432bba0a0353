/*
 * Holds an ordered list of DNS resource records and checks DNSSEC-style signatures over them.
 * Records are built per type by createResourceByType and kept in FList. When FOwnRecords is true,
 * the set frees the records it drops in clear, delete and Destroy; otherwise it only forgets them.
 * The find methods scan FList in order from a start index and return the first matching index or
 * -1, so a caller can resume at the returned index plus one. verify gathers the records covered by
 * a signature record held in this same list, prepares and sorts them, writes the signature and the
 * records to one stream, and passes that stream to verifyRSA, verifyDSA or verifyECDSA according
 * to the signature's algorithm number.
 */
package ObnoRix.Base;

import java.util.Collections;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
* DNS resource record set.
*/
public class TElDNSResourceRecordSet extends TSBBaseObject  
{
    static {
        // Runs the empty typed-constant initialiser once, when the class is loaded.
        fpc_init_typed_consts_helper();
    }

    /**
     * Dispatches through ClassMethodHolder, which looks up the static method
     * create__fpcvirtualclassmethod__ taking a Class on aClass and copies that binding into the
     * holder before invoking it, so the result depends on which class is passed.
     */
    public static TElDNSResourceRecordSet create(final Class<? extends TElDNSResourceRecordSet> aClass) {
        TElDNSResourceRecordSet.ClassMethodHolder holder = new TElDNSResourceRecordSet.ClassMethodHolder();
        new TElDNSResourceRecordSet.ClassMethodHolder(aClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(holder);
        return holder.invoke();
    }

    /**
     * The base implementation ignores aClass and always returns a plain, empty
     * TElDNSResourceRecordSet that owns its records.
     */
    public static TElDNSResourceRecordSet create__fpcvirtualclassmethod__(final Class<? extends TElDNSResourceRecordSet> aClass) {
        return new TElDNSResourceRecordSet();
    }

    /**
     * Wraps a method reference so create can call the class-level constructor chosen at run time
     * and cast its result back to TElDNSResourceRecordSet.
     */
    public final static class ClassMethodHolder extends FpcBaseProcVarType
    {
        public ClassMethodHolder(Object aObj,String aCreate__fpcvirtualclassmethod__, Class[] aArgs){ super(aObj, aCreate__fpcvirtualclassmethod__, aArgs); }
        public ClassMethodHolder(TMethod tmethod) { super(tmethod); }
        public ClassMethodHolder(){}

        public TElDNSResourceRecordSet invoke() { return (TElDNSResourceRecordSet)this.invokeObjectFunc(new Object[0]);      }
    }
    
    /**
    * Internal list.
    */
    protected ArrayList FList = new ArrayList();

    /**
     * Decides whether clear, delete and Destroy free the records they drop; it starts true, and
     * verify sets it false on its temporary set so that borrowed records survive.
     */
    protected boolean FOwnRecords = true;

    static public void fpc_init_typed_consts_helper(){
    }

    /**
     * clear must run before the list is released, so that owned records are freed while FList
     * still references them.
     */
    @Override
    public void Destroy() {
        clear();
        Object[] temp = new Object[]{ FList };
        SBUtils.freeAndNil(temp);
        FList = (ArrayList) temp[0];
        super.Destroy();
    }

    /**
    * Creates a new record with the required type.
    */
    public final TElDNSResourceRecord add(TSBDNSResourceType recordType) {
        // The new record is appended at the end, already typed, and is returned so the caller can
        // fill it in place.
        TElDNSResourceRecord result;
        result = createResourceByType(recordType);
        FList.add_2(result);
        return result;
    }

    /**
    * Creates a copy of the record.
    */
    public final int addCopy(TElDNSResourceRecord record) {
        int result;
        TElDNSResourceRecord r;
        // A fresh record of the source's type is built first and then assigned, so the stored
        // object is a separate instance of the matching subclass and not the caller's record; the
        // return value is the new index, not the record.
        r = createResourceByType(record.getResourceType());
        r.assign(record);
        result = FList.add_2(r);
        return result;
    }

    /**
    * Copies the record set.
    */
    public void assign(TElDNSResourceRecordSet recordSet) {
        // Any existing records are dropped first, and freed if owned, so after this call the set
        // holds only copies, in the source's order.
        clear();
        for(int i = 0, stop_1 = recordSet.getCount() - 1; i <= stop_1; i++)
        {
            // add(type) creates a new record of the right subclass and assign then fills it, so
            // the two sets share no record objects.
            add(recordSet.getItem(i).getResourceType()).assign(recordSet.getItem(i));
        }
    }

    /**
    * Clears the record set.
    */
    public final void clear() {
        // An empty list skips all work, including the call to FList.clear.
        if (FList.getCount() > 0) {
            if (FOwnRecords) {
                // Walks from the last index down and nulls each slot before freeing the record, so
                // FList never holds a freed reference; null slots are skipped.
                for(int i = FList.getCount() - 1;i >= 0;i--) {
                    if (FList.getItem(i) != null) {
                        TElDNSResourceRecord r = (TElDNSResourceRecord)FList.getItem(i);
                        FList.setItem(i,null);
                        Object[] temp = new Object[]{ r };
						SBUtils.freeAndNil(temp);
                        r = (TElDNSResourceRecord) temp[0];
                    }
                }
            }
            // The list is emptied whether or not the records were freed, so when FOwnRecords is
            // false the records stay alive but are no longer reachable through this set.
            FList.clear();
        }
    }

    /**
    * Creates resource record by its type.
    */
    public TElDNSResourceRecord createResourceByType(TSBDNSResourceType recordType)  {
        TElDNSResourceRecord result;
        // Maps the type's ordinal to a record subclass; for example ordinal 15 builds a
        // TElDNSSignatureRecord and 17 a TElDNSPublicKeyRecord, which is why the find methods test
        // for 15 and 17 before casting.
        switch (recordType.fpcOrdinal())  {
            case 1:
                result = ((TElDNSResourceRecord) (new TElDNSIPv4AddressRecord()));
                break;
            case 2:
                result = ((TElDNSResourceRecord) (new TElDNSNameServerRecord()));
                break;
            case 3:
                result = ((TElDNSResourceRecord) (new TElDNSCanonicalNameRecord()));
                break;
            case 4:
                result = ((TElDNSResourceRecord) (new TElDNSStartOfAuthorityRecord()));
                break;
            case 5:
                result = ((TElDNSResourceRecord) (new TElDNSWellKnownServiceRecord()));
                break;
            case 6:
                result = ((TElDNSResourceRecord) (new TElDNSDomainNamePointerRecord()));
                break;
            case 7:
                result = ((TElDNSResourceRecord) (new TElDNSHostInfoRecord()));
                break;
            case 8:
                result = ((TElDNSResourceRecord) (new TElDNSMailInfoRecord()));
                break;
            case 9:
                result = ((TElDNSResourceRecord) (new TElDNSMailExchangeRecord()));
                break;
            case 10:
                result = ((TElDNSResourceRecord) (new TElDNSTextStringsRecord()));
                break;
            case 11:
                result = ((TElDNSResourceRecord) (new TElDNSIPv6AddressRecord()));
                break;
            case 12:
                result = ((TElDNSResourceRecord) (new TElDNSServiceLocationRecord()));
                break;
            case 13:
                result = ((TElDNSResourceRecord) (new TElDNSExtensionsRecord()));
                break;
            case 14:
                result = ((TElDNSResourceRecord) (new TElDNSDelegationSignerRecord()));
                break;
            case 15:
                result = ((TElDNSResourceRecord) (new TElDNSSignatureRecord()));
                break;
            case 16:
                result = ((TElDNSResourceRecord) (new TElDNSNextSecureRecord()));
                break;
            case 17:
                result = ((TElDNSResourceRecord) (new TElDNSPublicKeyRecord()));
                break;
            case 18:
                result = ((TElDNSResourceRecord) (new TElDNSNextSecure3Record()));
                break;
            case 19:
                result = ((TElDNSResourceRecord) (new TElDNSNextSecure3ParamRecord()));
                break;
            default:
                // Any ordinal without a case, including 0, gets a plain TElDNSResourceRecord
                // rather than an error.
                result = ((TElDNSResourceRecord) (new TElDNSResourceRecord()));
                break;
        }
        // The requested type is stored on every record, so even a default plain record reports the
        // type it was asked for.
        result.setResourceType(recordType);
        return result;
    }

    /**
    * Deletes record at the given index.
    */
    public final void delete(int index) {
        TElDNSResourceRecord r;
        // The record is fetched before removal because the slot is gone afterwards; an index out
        // of range fails in getItem before the list is changed.
        r = getItem(index);
        FList.removeAt(index);
        // Unlike remove, delete also frees the record when the set owns its records.
        if (FOwnRecords) {
            Object[] temp = new Object[]{ r };
			SBUtils.freeAndNil(temp);
            r = (TElDNSResourceRecord) temp[0];
        }
    }

    /**
    * Finds the record with the given owner and type.
    */
    public final int find(java.lang.String owner, TSBDNSResourceType recordType, int startFrom) {
        // Searches from startFrom to the end; if startFrom is at or past the count, the loop is
        // skipped and -1 comes back.
        int result;
        result = -1;
        if (FList.getCount() > startFrom)
            for(int i = startFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
                if ((recordType.fpcOrdinal() == ((TElDNSResourceRecord) FList.getItem(i)).getResourceType().fpcOrdinal()) && SBStrUtils.sameText(((TElDNSResourceRecord) FList.getItem(i)).getName(), owner))
                {
                    result = i;
                    return result;
                }
        return result;
    }

    /**
    * Finds any record with the given type.
    */
    public final int findAny(TSBDNSResourceType recordType, int startFrom) {
        // Same scan as find but ignores the owner name, so the first record of the type at or
        // after startFrom wins.
        int result;
        result = -1;
        if (FList.getCount() > startFrom)
            for(int i = startFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
                if (recordType.fpcOrdinal() == ((TElDNSResourceRecord) FList.getItem(i)).getResourceType().fpcOrdinal())
                {
                    result = i;
                    return result;
                }
        return result;
    }

    /**
    * Finds key with the given owner, tag and algorithm.
    */
    public final int findKey(java.lang.String owner, short keyTag, byte algorithm, int startFrom) {
        int result;
        int tag;
        int a;
        // Masking turns the signed Java short and byte into unsigned values, so a keyTag of
        // (short)-1 compares as 65535 and an algorithm of (byte)-3 as 253 on both sides.
        tag = ((int) (keyTag)) & 0xFFFF;
        a = ((int) (algorithm)) & 0xFF;
        result = -1;
        if (FList.getCount() > startFrom)
            for(int i = startFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
                if ((((TElDNSResourceRecord) FList.getItem(i)).getResourceType().fpcOrdinal() == 17) && SBStrUtils.sameText(((TElDNSResourceRecord) FList.getItem(i)).getName(), owner) && ((((TElDNSPublicKeyRecord) FList.getItem(i)).getKeyTag() & 0xFFFF) == tag) && ((((TElDNSPublicKeyRecord) FList.getItem(i)).getAlgorithm() & 0xFF) == a))
                {
                    result = i;
                    return result;
                }
        return result;
    }

    /**
    * Finds self-signed signature for the given owner and type.
    */
    public final int findSelfSignedSignature(java.lang.String owner, TSBDNSResourceType recordType, int startFrom) {
        int result;
        result = -1;
        if (FList.getCount() > startFrom)
            for(int i = startFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
            {
                final TElDNSResourceRecord r = (TElDNSResourceRecord) FList.getItem(i);
                // A signature counts as self-signed when both its owner name and its signer equal
                // the given owner, ignoring case, and it covers the requested type.
                if ((r.getResourceType().fpcOrdinal() == 15) && SBStrUtils.sameText(r.getName(), owner) && (recordType.fpcOrdinal() == ((TElDNSSignatureRecord) r).getCoveredType().fpcOrdinal()) && SBStrUtils.sameText(((TElDNSSignatureRecord) r).getSigner(), owner))
                {
                    result = i;
                    return result;
                }
            }
        return result;
    }

    /**
    * Finds signature for the given owner and type.
    */
    public final int findSignature(java.lang.String owner, TSBDNSResourceType recordType, int startFrom) {
        int result;
        result = -1;
        if (FList.getCount() > startFrom)
            for(int i = startFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
            {
                final TElDNSResourceRecord r = (TElDNSResourceRecord) FList.getItem(i);
                // Accepts any signer, so it returns whichever matching signature comes first,
                // self-signed or not.
                if ((r.getResourceType().fpcOrdinal() == 15) && SBStrUtils.sameText(r.getName(), owner) && (recordType.fpcOrdinal() == ((TElDNSSignatureRecord) r).getCoveredType().fpcOrdinal()))
                {
                    result = i;
                    return result;
                }
            }
        return result;
    }

    /**
    * Finds signature returned by an upper level authority for the given owner and type.
    */
    public final int findSignatureByUpperLevel(java.lang.String owner, TSBDNSResourceType recordType, int startFrom) {
        int result;
        result = -1;
        if (FList.getCount() > startFrom)
            for(int i = startFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
            {
                final TElDNSResourceRecord r = (TElDNSResourceRecord) FList.getItem(i);
                // The reverse of findSelfSignedSignature: the signer must differ from the owner,
                // ignoring case, so only signatures made by another name match.
                if ((r.getResourceType().fpcOrdinal() == 15) && SBStrUtils.sameText(r.getName(), owner) && (recordType.fpcOrdinal() == ((TElDNSSignatureRecord) r).getCoveredType().fpcOrdinal()) && !SBStrUtils.sameText(((TElDNSSignatureRecord) r).getSigner(), owner))
                {
                    result = i;
                    return result;
                }
            }
        return result;
    }

    /**
    * The number of records in the record set.
    */
    public final int getCount() {
        // Counts every slot, including any that hold null.
        return FList.getCount();
    }

    /**
    * Returns the record at the given index.
    */
    public final TElDNSResourceRecord getItem(int index) {
        return ((TElDNSResourceRecord) FList.getItem(index));
    }

    /**
     * When false, records dropped by clear, delete or Destroy are not freed, and the caller keeps
     * responsibility for them.
     */
    public boolean getOwnRecords() {
        return FOwnRecords;
    }

    /**
    * Returns the index of the given record.
    */
    public final int indexOf(TElDNSResourceRecord record) {
        // Looks up the exact object in FList and returns -1 when it is absent.
        return FList.indexOf(record);
    }

    /**
    * Inserts a new record at the given index.
    */
    public final TElDNSResourceRecord insert(int index, TSBDNSResourceType recordType) {
        // The record is created before insertion, so a bad type still yields a record; the index
        // rules are those of FList.insert.
        TElDNSResourceRecord result;
        result = createResourceByType(recordType);
        FList.insert(index, result);
        return result;
    }

    /**
    * Removes a given record from the set.
    */
    public final int remove(TElDNSResourceRecord record) {
        // Only unlinks the record and never frees it, even when FOwnRecords is true; it returns
        // the old index, or -1 with no change if the record is absent.
        int result;
        result = FList.indexOf(record);
        if (result >= 0)
            FList.removeAt(result);
        return result;
    }

    /**
     * Changing this later also changes how records already in the set are treated on clear, delete
     * and Destroy.
     */
    public void setOwnRecords(boolean value) {
        FOwnRecords = value;
    }

    /**
    * Sorts the record set.
    */
    public final void sort() {
        // Sorts in place with TElDNSResourceRecordComparer, so earlier indexes and find results no
        // longer hold afterwards.
        Collections.sort(FList, new TElDNSResourceRecordComparer());
    }

    /**
    * Verifies the signature.
    */
    public final int verify(TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) {
        int result;
        int sigPos;
        int i;
        int stop_1;
        TElDNSResourceRecordSet rrset = null;
        TElMemoryStream ms;
        String finalName;
        // A null key is rejected at once with code 42774, before sig is touched.
        if ((key == null))
            result = 42774;
        else if ((((key.getAlgorithm() & 0xFF) != (sig.getAlgorithm() & 0xFF)) || !SBStrUtils.sameText(sig.getSigner(), key.getName()) || ((key.getKeyTag() & 0xFFFF) != (sig.getKeyTag() & 0xFFFF)) || !key.getZoneKey() || (key.getPublicKey() == null ? 0 : key.getPublicKey().length) == 0))
        {
        	result = 42775;
        }
        else if ((sigPos = FList.indexOf(sig)) < 0)
        {
        	result = 42768;
        }
        else
        {
            // The signature record's own check runs first; any non-zero result is returned
            // unchanged and no stream is built.
            result = sig.validate();
            if (result == 0)
            {
                rrset = new TElDNSResourceRecordSet();
                try
                {
                    // The temporary set borrows this set's records, so ownership is turned off to
                    // keep freeing rrset from freeing them.
                    rrset.setOwnRecords(false);
                    // Only records placed before the signature are collected, and only those whose
                    // resource code equals the covered code and whose name equals the signature's
                    // name, ignoring case.
                    for(i = 0;i <= sigPos - 1;i++) {
                        if (((sig.getCoveredCode() & 0xFFFF) == (getItem(i).getResourceCode() & 0xFFFF)) && SBStrUtils.sameText(getItem(i).getName(),sig.getName()))
                            rrset.add(getItem(i));
                    }

                    // No covered record yields 42769; the return still runs both finally blocks,
                    // which free rrset.
                    if (rrset.getCount() == 0)
                    {
                        result = 42769;
                        return result;
                    }

                    finalName = SBStrUtils.lowerCase(sig.getName());
                    // If the lower-cased name has more labels than the signature's label field,
                    // the name becomes "*." plus the labels extractLabels returns for that count;
                    // otherwise the lower-cased name is used as is.
                    if (SBDNSSECUtils.labelCount(finalName) > (sig.getLabels() & 0xFF))
                        finalName = "*." + SBDNSSECUtils.extractLabels(finalName, (sig.getLabels() & 0xFF));

                    // Each covered record is prepared with the same final name and the signature's
                    // original TTL before any bytes are written.
                    for(i = 0, stop_1 = rrset.getCount() - 1; i <= stop_1; i++) {
                        rrset.getItem(i).prepare(finalName, sig.getOriginalTTL());
                    }

                    String[] tempName = new String[]{ finalName };
                    SBUtils.releaseString(tempName);
                    finalName = tempName[0];
                    // Sorting after prepare sets a fixed order for the covered records in the
                    // signed data.
                    rrset.sort();
                    ms = new TElMemoryStream();
                    try 
                    {
                        // The signature record is written first, prepared with its signer name,
                        // and the covered records follow it in sorted order.
                        sig.prepare(sig.getSigner(), sig.getOriginalTTL());
                        sig.write(ms);
                        for(i = 0, stop_1 = rrset.getCount() - 1; i <= stop_1; i++)
                        {
                            rrset.getItem(i).write(ms);
                        }
                        // The stream is rewound so the chosen verifier reads the signed data from
                        // the first byte.
                        ms.setPosition(0L);

                        // DNSSEC algorithm number of the signature
                        switch (((int) (sig.getAlgorithm())) & 0xFF)  {
                            // Numbers 1, 5, 7, 8 and 10 go to RSA, 3 and 6 to DSA, 13 and 14 to
                            // ECDSA; any other number yields 42773.
                            case 1:
                            case 5:
                            case 7:
                            case 8:
                            case 10:
                                result = verifyRSA(ms, sig, key);
                                break;
                            case 3:
                            case 6:
                                result = verifyDSA(ms, sig, key);
                                break;
                            case 13:
                            case 14:
                                result = verifyECDSA(ms, sig, key);
                                break;
                            default:
                                result = 42773;
                                break;
                        }
                    }
                    finally
                    {
                        // The stream is freed even when a verifier throws, and the rrset finally
                        // block then runs after it.
                        Object[] temp = new Object[]{ ms };
						SBUtils.freeAndNil(temp);
                        ms = (TElMemoryStream) temp[0];
                    }
                } finally
                {
                    Object[] temp = new Object[]{ rrset };
					SBUtils.freeAndNil(temp);
                    rrset = (TElDNSResourceRecordSet) temp[0];
                }
            }
        }
        return result;
    }

    /**
    * Verifies DSA signature.
    */
    public final int verifyDSA(TElStream s, TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) {
        // Each early exit keeps the preset 42775 unless it is later changed to 42777 or to the
        // verifier's mapped result.
        int result;
        byte[] p = new byte[0];
        byte[] q = new byte[0];
        byte[] g = new byte[0];
        byte[] y = new byte[0];
        byte[] text;
        byte[] signature;
        TElDSAKeyMaterial km;
        TElDSAPublicKeyCrypto dsa;
        int bpos = 0;
        int blen;
        TElStream ms = null;
        km = new TElDSAKeyMaterial();
        result = 42775;
        try
        {
            try
            {
                // The first key byte sets the size of p, g and y as 64 + 8 times its value; for
                // example 0 gives 64 bytes each and 8 gives 128, while values over 8 make the
                // method return 42775.
                blen = (((int) (key.getPublicKey()[bpos]) & 0xFF)) & 0xFF;
                bpos++;
                if (blen > 8)
                    return result;
                // The key layout read here is that byte, then q as 20 bytes, then p, g and y in
                // that order, so a key with first byte 0 needs 1 + 20 + 3 × 64 = 213 bytes.
                q = new byte[20];
                p = new byte[(64 + (blen << 3))];
                g = new byte[(64 + (blen << 3))];
                y = new byte[(64 + (blen << 3))];
                SBUtils.sbMove(key.getPublicKey(), bpos, q, 0, 20);
                bpos += 20;
                SBUtils.sbMove(key.getPublicKey(), bpos, p, 0, p.length);
                bpos += p.length;
                SBUtils.sbMove(key.getPublicKey(), bpos, g, 0, g.length);
                bpos += g.length;
                SBUtils.sbMove(key.getPublicKey(), bpos, y, 0, y.length);
                km.importPublicKey(p, 0, p.length, q, 0, q.length, g, 0, g.length, y, 0, y.length);
            } catch (Exception __exception)
            {
                // Parsing failures such as reading past the key end land here; the handler decides
                // whether to rethrow, otherwise 42775 is returned and the finally block frees km.
                if (SBUtils.defaultExceptionHandler(__exception))
                    throw __exception;
                return result;
            }
            dsa = new TElDSAPublicKeyCrypto(5, null);
            try
            {
                dsa.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                dsa.setKeyMaterial(km);
                // Set before verifying, so any exception the handler swallows below leaves 42777
                // as the result.
                result = 42777;
                try
                {
                    ms = new TElMemoryStream();
                    try 
                    {
                        ((TElMemoryStream)ms).write(sig.getSignature(), 0, (sig.getSignature() == null ? 0 : sig.getSignature().length));
                        ms.setPosition(0L);
                        text = SBDNSSECTypes.streamToBuffer(s);
                        signature = SBDNSSECTypes.streamToBuffer(ms);
                        result = SBDNSSECTypes.verificationResultToDnsVerifyResult(dsa.verifyDetached(text, 0, (text == null ? 0 : text.length), signature, 0, (signature == null ? 0 : signature.length)));
                    }
                    finally
                    {
                        Object[] temp = new Object[]{ ms };
						SBUtils.freeAndNil(temp);
                        ms = (TElStream) temp[0];
                    }
                } catch (Exception __exception)
                {
                    if (SBUtils.defaultExceptionHandler(__exception))
                        throw __exception;
                }
            } finally
            {
                Object[] temp1 = new Object[]{ dsa };
				SBUtils.freeAndNil(temp1);
                dsa = (TElDSAPublicKeyCrypto) temp1[0];
            }
        }
        finally
        {
            // km is freed and the four component arrays are released on every exit, including the
            // early returns above.
            Object[] temp2 = new Object[]{ km };
			SBUtils.freeAndNil(temp2);
            km = (TElDSAKeyMaterial) temp2[0];
            byte[][] tempP = new byte[][]{ p };
            byte[][] tempQ = new byte[][]{ q };
            byte[][] tempG = new byte[][]{ g };
            byte[][] tempY = new byte[][]{ y };
            SBUtils.releaseArrays(tempP, tempQ, tempG, tempY);
        }
        return result;
    }

    /**
    * Verifies ECDSA signature.
    */
    public final int verifyECDSA(TElStream s, TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) {
        int result;
    
        byte[] text = new byte[0];

        TSBPublicKeyVerificationResult vr = TSBPublicKeyVerificationResult.pkvrSuccess;
        SBUtils.emptyArray();
        byte[] hashAlgo = new byte[0];
        TElECKeyMaterial km;

        km = new TElECKeyMaterial();

        try
        {
            try
            {
                // Algorithm 13 sets curve 25101 with the SHA-256 plain ECDSA identifier and 14
                // sets curve 25102 with the SHA-384 one; any other number returns 42773, and km is
                // still freed.
                switch (((int) (sig.getAlgorithm())) & 0xFF)  {
                    case 13:
                        km.setCurve(25101);
                        hashAlgo = TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA256);
                        break;
                    case 14:
                        km.setCurve(25102);
                        hashAlgo = TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA384);
                        break;
                    default:
                        result = 42773;
                        return result;
                }

                // The key bytes are split into two equal halves passed as separate components; a
                // 64-byte key gives bytes 0 to 31 and 32 to 63, and with an odd length the last
                // byte is left out.
                km.importPublicKey(key.getPublicKey(), 0, (key.getPublicKey() == null ? 0 : key.getPublicKey().length)/2, key.getPublicKey(), (key.getPublicKey() == null ? 0 : key.getPublicKey().length) / 2, (key.getPublicKey() == null ? 0 : key.getPublicKey().length) / 2);
            } catch (Exception __exception) {
                if (SBUtils.defaultExceptionHandler(__exception))
                    throw __exception;
                // If the handler does not rethrow, a failed import of key or curve gives 42775.
                result = 42775;
                return result;
            }

            TElECDSAPublicKeyCrypto dsa = new TElECDSAPublicKeyCrypto(hashAlgo, null);
            try 
            
            {
                dsa.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                dsa.setKeyMaterial(km);
                // Reads the rest of the stream verify built, so s must already be positioned at
                // the start of the signed data.
                text = SBStreams.streamReadAll(s);
                // The raw signature bytes from the record are passed directly, without the memory
                // stream step used for RSA and DSA.
                result = SBDNSSECTypes.verificationResultToDnsVerifyResult(dsa.verifyDetached(text, 0, (text == null ? 0 : text.length), sig.getSignature(), 0, (sig.getSignature() == null ? 0 : sig.getSignature().length)));
            }
            finally
            {
                // The text buffer is released and the crypto object freed before km is freed in
                // the outer finally.
                byte[][] temp = new byte[][]{   text };
                SBUtils.releaseArray(temp);
                text = temp[0];

                Object[] temp2 = new Object[]{ dsa };
                SBUtils.freeAndNil(temp2);
                dsa = (TElECDSAPublicKeyCrypto) temp2[0];
            }
        }
        finally
        {
            Object[] temp = new Object[]{ km };
            SBUtils.freeAndNil(temp);
            km = (TElECKeyMaterial) temp[0];
        }


        return result;
    }

    /**
    * Verifies RSA signature.
    */
    public final int verifyRSA(TElStream s, TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) {
        int result;
        int hashAlgo;
        int x;
        TElRSAKeyMaterial km;
        TElRSAPublicKeyCrypto rsa;
        TElStream ms = null;
        byte[] text;
        byte[] signature;

        km = new TElRSAKeyMaterial();
        try
        {
            try
            {
                // A zero first byte means a two-byte exponent length follows: the exponent starts
                // at offset 3 and the rest of the key after it is passed first.
                if (((int) (key.getPublicKey()[0])) == 0)
                {
                    // A zero first byte means the exponent length follows as two bytes.
                    x = SBUtils.swapUInt16(key.getPublicKey(), 1) & 0xFFFF;
                    ((TElRSAKeyMaterial) km).loadPublic(key.getPublicKey(), (1 + x + 2), key.getPublicKey().length - (x + 2) - 1, key.getPublicKey(), 1 + 2, x);
                }
                else
                {
                    // Otherwise the first byte is the exponent length; for example a 132-byte key
                    // starting with 3 gives the exponent at bytes 1 to 3 and passes 128 bytes
                    // starting at offset 4 first.
                    x = (((int) (key.getPublicKey()[0])) & 0xFF);
                    ((TElRSAKeyMaterial) km).loadPublic(key.getPublicKey(), (1 + x), key.getPublicKey().length - x - 1, key.getPublicKey(), 1, x);
                }
            } catch (Exception __exception) {
                // A short or malformed key makes the slicing throw; unless the handler rethrows,
                // the result is 42775 and km is freed.
                if (SBUtils.defaultExceptionHandler(__exception))
                    throw __exception;
                result = 42775;
                return result;
            }

            // Hash algorithm passed to the RSA crypto
            switch (((int) (sig.getAlgorithm())) & 0xFF)  {
                // The signature algorithm is mapped to the hash number given to the RSA crypto; 5
                // and 7 share one value, and an unmapped algorithm returns 42773 before any crypto
                // object is made.
                case 1:
                    hashAlgo = 2;
                    break;
                case 5:
                case 7:
                    hashAlgo = 3;
                    break;
                case 8:
                    hashAlgo = 8;
                    break;
                case 10:
                    hashAlgo = 10;
                    break;
                default:
                    result = 42773;
                    return result;
            }

            rsa = new TElRSAPublicKeyCrypto(hashAlgo, null);
            try
            {
                rsa.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                rsa.setKeyMaterial(km);
                try
                {
                    ms = new TElMemoryStream();
                    try 
                    {
                        ((TElMemoryStream)ms).write(sig.getSignature(), 0, (sig.getSignature() == null ? 0 : sig.getSignature().length));
                        ms.setPosition(0L);
                        text = SBDNSSECTypes.streamToBuffer(s);
                        signature = SBDNSSECTypes.streamToBuffer(ms);
                        // The verifier's outcome is turned into this class's integer code by
                        // verificationResultToDnsVerifyResult.
                        result = SBDNSSECTypes.verificationResultToDnsVerifyResult(rsa.verifyDetached(text, 0, (text == null ? 0 : text.length), signature, 0, (signature == null ? 0 : signature.length)));
                    }
                    finally
                    {
                        Object[] temp = new Object[]{ ms };
                        SBUtils.freeAndNil(temp);
                        ms = (TElStream) temp[0];
                    }
                } catch (Exception __exception)
                {
                    if (SBUtils.defaultExceptionHandler(__exception))
                        throw __exception;
                    // Only here does an exception during verification give 42777; otherwise result
                    // holds the mapped verifier outcome.
                    result = 42777;
                }
            } finally
            {
                Object[] temp1 = new Object[]{ rsa };
                SBUtils.freeAndNil(temp1);
                rsa = (TElRSAPublicKeyCrypto) temp1[0];
            }
        } finally
        {
            // km is freed on every path, including the early returns for a bad key or an unknown
            // algorithm.
            Object[] temp2 = new Object[]{ km };
            SBUtils.freeAndNil(temp2);
            km = (TElRSAKeyMaterial) temp2[0];
        }
        return result;
    }

    /**
     * Stores the given object itself and returns its index; when FOwnRecords is true the set will
     * free it later, which is why verify turns ownership off before borrowing records this way.
     */
    public final int add(TElDNSResourceRecord aObject)
    {
        return FList.add_2(aObject);
    }

    /**
     * Works like findSignature but also requires the signature's key tag and algorithm, compared
     * unsigned, to equal those of the given key record.
     */
    public final int findSignature(String theName, TSBDNSResourceType recordType, TElDNSPublicKeyRecord aPublicKeyRecord, int theStartFrom)
    {
        int result = -1;
        if (FList.getCount() > theStartFrom)
            for(int i = theStartFrom, stop_1 = FList.getCount() - 1; i <= stop_1; i++)
            {
                final TElDNSResourceRecord r = (TElDNSResourceRecord) FList.getItem(i);
                // The key record is read only after the type, name and covered-type clauses pass,
                // so a null key is not touched unless some signature matches them.
                if ((r.getResourceType().fpcOrdinal() == 15) && SBStrUtils.sameText(r.getName(), theName) && (recordType.fpcOrdinal() == ((TElDNSSignatureRecord) r).getCoveredType().fpcOrdinal())
                        && ((aPublicKeyRecord.getKeyTag() & (0xFFFF)) == (0xFFFF & ((TElDNSSignatureRecord) r).getKeyTag()))
                        && ((aPublicKeyRecord.getAlgorithm() & 0xFF) == (0xFF & ((TElDNSSignatureRecord)(r)).getAlgorithm())))
                {
                    result = i;
                    return result;
                }
            }
        return result;
    }
}
