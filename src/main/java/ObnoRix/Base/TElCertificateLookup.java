/*
 * Searches a certificate storage for certificates that meet a configurable set of criteria, and
 * returns the matches one index at a time. Callers set the criterion values through the setters,
 * or by editing the issuer RDN, subject RDN and address list that the getters return. A bit mask
 * chooses which criteria apply, and then findNext is called again and again. Each call resumes
 * after the index it last returned and yields -1 once the storage is exhausted. The resume
 * position is shared state held in FLastIndex, and only setCriteria resets it, so changing other
 * settings mid-search continues from where the last call stopped. Destroy releases the three
 * containers that the constructor creates.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElCertificateLookup extends TSBBaseObject {

    /**
     * Bit flags read by findNext. Bit 1 set chooses strict RDN comparison, and clear chooses
     * non-strict. Bit 4 compares RDNs in their string form. Bit 2 makes any failing enabled
     * criterion skip the certificate.
     */
    short FOptions;
    /**
     * Mask of enabled criteria, tested in findNext from 1 (issuer RDN) up to 0x1000 (certificate
     * hash). A value of 0 enables none, and then findNext never reports a match.
     */
    int FCriteria;
    /**
     * Created in the constructor and freed in Destroy. No setter replaces it, so callers fill it
     * in place through getSubjectRDN.
     */
    TElRelativeDistinguishedName FSubjectRDN;
    TElRelativeDistinguishedName FIssuerRDN;
    /**
     * Owned list of lookup addresses. With the e-mail criterion enabled, an empty list can never
     * match.
     */
    TElStringList FEmailAddresses;
    /**
     * FValidFrom and FValidTo hold the Date references passed to the setters. Later changes to
     * those objects therefore change the search.
     */
    Date FValidFrom;
    Date FValidTo;
    /**
     * Selects one of the validity comparisons 1..7 in findNext. Any other value makes the validity
     * criterion accept every certificate.
     */
    short FDateLookupOptions;
    int FPublicKeyAlgorithm;
    int FSignatureAlgorithm;
    /**
     * Bounds are read according to FKeySizeLookupOption. Ordinal 0 uses only the minimum, as an
     * upper limit. Ordinal 1 uses only the maximum, as a lower limit. Ordinal 2 uses both as an
     * inclusive range.
     */
    int FPublicKeySizeMin;
    int FPublicKeySizeMax;
    TSBKeySizeLookupOption FKeySizeLookupOption;
    byte[] FAuthorityKeyIdentifier;
    byte[] FSubjectKeyIdentifier;
    /**
     * Bits 1 through 0x100 request key usages in this order: digital signature, non repudiation,
     * key encipherment, data encipherment, key agreement, key cert sign, CRL sign, encipher only,
     * decipher only.
     */
    int FKeyUsage;
    /**
     * Bit 1 set requires every requested usage. Bit 1 clear accepts any one of them.
     */
    short FKeyUsageLookupOptions;
    byte[] FPublicKeyHash;
    /**
     * Starts at a fixed algorithm identifier, while FCertificateHashAlgorithm starts at 0 until it
     * is set.
     */
    int FPublicKeyHashAlgorithm = 28929;
    byte[] FSerialNumber;
    byte[] FCertificateHash;
    int FCertificateHashAlgorithm;
    /**
     * Index of the certificate findNext examined last. A value of -1 means the next search starts
     * at index 0.
     */
    protected int FLastIndex = -1;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    /**
     * Returns the index of the next certificate after FLastIndex that satisfies the enabled
     * criteria, or -1 when none is left. FLastIndex moves past every certificate examined, so the
     * next call resumes just after a returned match. Example: with three certificates where only
     * index 1 matches, the first call examines 0 and 1 and returns 1, and the second examines 2
     * and returns -1. Later calls then return -1 at once until the storage grows or setCriteria
     * rewinds.
     */
    public int findNext(final TElCustomCertStorage storage) {
        SBUtils.checkLicenseKey();
        int result;

        result = -1;
        // Every continue below jumps to the loop condition, which is always true. It abandons the
        // current certificate, and the bound check at the top then moves on to the next index.
        do
        {
            // The bound is checked before FLastIndex advances. An exhausted search therefore
            // leaves FLastIndex on the last valid index, or at -1 for an empty storage.
            if ((int) storage.getCount() > (int) ((int) (FLastIndex + 1))) { } else break;
            FLastIndex++;
            // the criteria are combined with OR unless option bit 2 requires all of them
            boolean matches = false;

            {
                final TElX509Certificate cert = storage.getCertificate(FLastIndex);
                // One flag per criterion. Only the flags of enabled criteria are computed; the
                // rest stay false and are never read.
                boolean issuerRDNMatch = false;
                boolean subjectRDNMatch = false;
                boolean validityMatch = false;
                boolean publicKeyAlgorithmMatch = false;
                boolean signatureAlgorithmMatch = false;
                boolean publicKeySizeMatch = false;
                boolean authorityKeyIdentifierMatch = false;
                boolean subjectKeyIdentifierMatch = false;
                boolean keyUsageMatch = false;
                boolean emailAddressesMatch = false;
                boolean serialNumberMatch = false;
                boolean publicKeyHashMatch = false;
                boolean certificateHashMatch = false;

                // CRITERIA_ISSUER_RDN
                if ((this.FCriteria & 1) == 1) {
                    // Options bit 1 clear picks the non-strict comparison. Bit 4 then picks the
                    // string-based variant within either mode.
                    if ((this.FOptions & 1) != 1) {
                        if ((this.FOptions & 4) == 4) {
                            issuerRDNMatch = SBRDN.nonstrictCompareRDNAsStrings(this.FIssuerRDN, cert.getIssuerRDN());
                        } else {
                            issuerRDNMatch = SBRDN.nonstrictCompareRDN(this.FIssuerRDN, cert.getIssuerRDN());
                        }
                    } else {
                        if ((this.FOptions & 4) == 4) {
                            issuerRDNMatch = SBRDN.compareRDNAsStrings(this.FIssuerRDN, cert.getIssuerRDN());
                        } else {
                            issuerRDNMatch = SBRDN.compareRDN(this.FIssuerRDN, cert.getIssuerRDN());
                        }
                    }
                    // With options bit 2 set, a failed criterion skips the certificate at once.
                    // Otherwise the failure just leaves matches unchanged, so a later criterion
                    // can still accept the certificate.
                    if (!(issuerRDNMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    // With bit 2 set, this line is reached only when every earlier enabled
                    // criterion passed. The OR therefore gives AND semantics overall, as long as
                    // at least one criterion is enabled.
                    matches = matches || issuerRDNMatch;
                }

                // CRITERIA_SUBJECT_RDN
                if ((this.FCriteria & 2) == 2) {
                    // Same strict and string choice as for the issuer, applied to the subject RDN.
                    if ((this.FOptions & 1) != 1) {
                        if ((this.FOptions & 4) == 4) {
                            subjectRDNMatch = SBRDN.nonstrictCompareRDNAsStrings(this.FSubjectRDN, cert.getSubjectRDN());
                        } else {
                            subjectRDNMatch = SBRDN.nonstrictCompareRDN(this.FSubjectRDN, cert.getSubjectRDN());
                        }
                    } else {
                        if ((this.FOptions & 4) == 4) {
                            subjectRDNMatch = SBRDN.compareRDNAsStrings(this.FSubjectRDN, cert.getSubjectRDN());
                        } else {
                            subjectRDNMatch = SBRDN.compareRDN(this.FSubjectRDN, cert.getSubjectRDN());
                        }
                    }
                    if (!(subjectRDNMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || subjectRDNMatch;
                }

                // CRITERIA_VALIDITY
                if ((this.FCriteria & 4) == 4) {
                    // The dates that the chosen case reads must be set, because Date.compareTo
                    // throws NullPointerException on null.
                    switch ((int) this.FDateLookupOptions) {
                        case 1 :
                            // The certificate both starts and ends on or before FValidFrom, so it
                            // had expired by then. FValidTo is not read.
                            validityMatch = cert.getValidFrom().compareTo(this.FValidFrom) <= 0
                                && cert.getValidTo().compareTo(this.FValidFrom) <= 0;
                            break;
                        case 2 :
                            // The certificate starts and ends on or after FValidTo, so its whole
                            // period lies at or after that point. FValidFrom is not read.
                            validityMatch = cert.getValidFrom().compareTo(this.FValidTo) >= 0
                                && cert.getValidTo().compareTo(this.FValidTo) >= 0;
                            break;
                        case 3 :
                            // The period lies entirely on or before FValidFrom, or entirely on or
                            // after FValidTo. In other words, it does not overlap the inside of
                            // the window.
                            validityMatch = cert.getValidTo().compareTo(this.FValidFrom) <= 0
                                || cert.getValidFrom().compareTo(this.FValidTo) >= 0;
                            break;
                        case 4 :
                            // The period lies inside the window, boundaries included. For example,
                            // a certificate valid over 3..6 passes for a window 1..12, but one
                            // valid over 0..6 fails.
                            validityMatch = cert.getValidFrom().compareTo(this.FValidFrom) >= 0
                                && cert.getValidTo().compareTo(this.FValidTo) <= 0;
                            break;
                        case 5 :
                            // The period covers FValidFrom, meaning the certificate is valid at
                            // that instant.
                            validityMatch = cert.getValidFrom().compareTo(this.FValidFrom) <= 0
                                && cert.getValidTo().compareTo(this.FValidFrom) >= 0;
                            break;
                        case 6 :
                            // The certificate starts no earlier than FValidFrom and ends no
                            // earlier than FValidTo.
                            validityMatch = cert.getValidFrom().compareTo(this.FValidFrom) >= 0
                                && cert.getValidTo().compareTo(this.FValidTo) >= 0;
                            break;
                        case 7 :
                            // The period covers the whole window from FValidFrom to FValidTo.
                            validityMatch = cert.getValidFrom().compareTo(this.FValidFrom) <= 0
                                && cert.getValidTo().compareTo(this.FValidTo) >= 0;
                            break;
                        default :
                            // any other date lookup option accepts every certificate
                            validityMatch = true;
                            break;
                    }
                    if (!(validityMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || validityMatch;
                }

                // CRITERIA_PUBLIC_KEY_ALGORITHM
                if ((this.FCriteria & 8) == 8) {
                    // Plain integer equality of algorithm identifiers.
                    publicKeyAlgorithmMatch = (int) cert.getPublicKeyAlgorithm() == (int) this.FPublicKeyAlgorithm;
                    if (!(publicKeyAlgorithmMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || publicKeyAlgorithmMatch;
                }

                // CRITERIA_SIGNATURE_ALGORITHM
                if ((this.FCriteria & 0x10) == 0x10) {
                    signatureAlgorithmMatch = (int) cert.getSignatureAlgorithm() == (int) this.FSignatureAlgorithm;
                    if (!(signatureAlgorithmMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || signatureAlgorithmMatch;
                }

                // CRITERIA_PUBLIC_KEY_SIZE
                if ((this.FCriteria & 0x20) == 0x20) {
                    // FKeySizeLookupOption must be assigned before this criterion is enabled,
                    // because its ordinal is read directly. Example: ordinal 2 with min 1024 and
                    // max 2048 accepts a 2048-bit key and rejects a 4096-bit one. An ordinal
                    // outside 0..2 leaves the flag false.
                    switch (this.FKeySizeLookupOption.fpcOrdinal()) {
                        case 0 :
                            publicKeySizeMatch = (int) cert.getPublicKeySize() <= (int) this.FPublicKeySizeMin;
                            break;
                        case 1 :
                            publicKeySizeMatch = (int) cert.getPublicKeySize() >= (int) this.FPublicKeySizeMax;
                            break;
                        case 2 :
                            publicKeySizeMatch = (int) cert.getPublicKeySize() >= (int) this.FPublicKeySizeMin
                                && (int) cert.getPublicKeySize() <= (int) this.FPublicKeySizeMax;
                            break;
                    }
                    if (!(publicKeySizeMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || publicKeySizeMatch;
                }

                // CRITERIA_AUTHORITY_KEY_IDENTIFIER
                if ((this.FCriteria & 0x40) == 0x40) {
                    // Included bit 1 marks the authority key identifier extension as present. The
                    // && below short-circuits, so the identifier is read only when the extension
                    // exists.
                    authorityKeyIdentifierMatch = (cert.getExtensions().getIncluded()
                        & 1)
                        == 1;
                    authorityKeyIdentifierMatch = authorityKeyIdentifierMatch
                        && SBUtils.compareContent(
                            this.FAuthorityKeyIdentifier,
                            cert.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier());
                    if (!(authorityKeyIdentifierMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || authorityKeyIdentifierMatch;
                }

                // CRITERIA_SUBJECT_KEY_IDENTIFIER
                if ((this.FCriteria & 0x80) == 0x80) {
                    // Included bit 2 marks the subject key identifier extension. As above, the
                    // identifier is read only when this bit is set.
                    subjectKeyIdentifierMatch = (cert.getExtensions().getIncluded()
                        & 2)
                        == 2;
                    subjectKeyIdentifierMatch = subjectKeyIdentifierMatch
                        && SBUtils.compareContent(
                            this.FSubjectKeyIdentifier,
                            cert.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
                    if (!(subjectKeyIdentifierMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || subjectKeyIdentifierMatch;
                }

                // CRITERIA_KEY_USAGE
                if ((this.FCriteria & 0x100) == 0x100) {
                    // In the any mode, the requested bits are tried in turn, and once one is found
                    // set in the certificate no further tests run. With FKeyUsage 0, nothing is
                    // tested and the flag stays false. Example: FKeyUsage 0x21 against a
                    // certificate that has only key cert sign matches here, but fails in the all
                    // mode below.
                    if ((this.FKeyUsageLookupOptions & 1) != 1) {
                        // lookup in any key usage

                        // ku digital signature
                        if ((cert.getExtensions().getIncluded() & 4) == 4) {
                            if ((this.FKeyUsage & 1) == 1) {
                                if (cert.getExtensions().getKeyUsage().getDigitalSignature()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku non repudiation
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 2) == 2) {
                                if (cert.getExtensions().getKeyUsage().getNonRepudiation()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku key encipherment
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 4) == 4) {
                                if (cert.getExtensions().getKeyUsage().getKeyEncipherment()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku data encipherment
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 8) == 8) {
                                if (cert.getExtensions().getKeyUsage().getDataEncipherment()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku key agreement
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 0x10) == 0x10) {
                                if (cert.getExtensions().getKeyUsage().getKeyAgreement()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku key cert sign
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 0x20) == 0x20) {
                                if (cert.getExtensions().getKeyUsage().getKeyCertSign()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku crl sign
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 0x40) == 0x40) {
                                if (cert.getExtensions().getKeyUsage().getCRLSign()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku encipher only
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 0x80) == 0x80) {
                                if (cert.getExtensions().getKeyUsage().getEncipherOnly()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                        // ku decipher only
                        if (!(keyUsageMatch)) {
                            if ((this.FKeyUsage & 0x100) == 0x100) {
                                if (cert.getExtensions().getKeyUsage().getDecipherOnly()) {
                                    keyUsageMatch = true;
                                }
                            }
                        }
                    } else {
                        // find all specified
                        keyUsageMatch = true;

                        // The all mode requires the key usage extension (included bit 4), and then
                        // every requested bit must be set in it. With FKeyUsage 0, any certificate
                        // that carries the extension passes.
                        if ((cert.getExtensions().getIncluded()
                            & 4) == 4) {
                            // ku digital signature
                            if ((this.FKeyUsage & 1) == 1) {
                                if (!(cert.getExtensions().getKeyUsage().getDigitalSignature())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku non repudiation
                            if ((this.FKeyUsage & 2) == 2) {
                                if (!(cert.getExtensions().getKeyUsage().getNonRepudiation())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku key encipherment
                            if ((this.FKeyUsage & 4) == 4) {
                                if (!(cert.getExtensions().getKeyUsage().getKeyEncipherment())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku data encipherment
                            if ((this.FKeyUsage & 8) == 8) {
                                if (!(cert.getExtensions().getKeyUsage().getDataEncipherment())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku key agreement
                            if ((this.FKeyUsage & 0x10) == 0x10) {
                                if (!(cert.getExtensions().getKeyUsage().getKeyAgreement())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku key cert sign
                            if ((this.FKeyUsage & 0x20) == 0x20) {
                                if (!(cert.getExtensions().getKeyUsage().getKeyCertSign())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku crl sign
                            if ((this.FKeyUsage & 0x40) == 0x40) {
                                if (!(cert.getExtensions().getKeyUsage().getCRLSign())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku encipher only
                            if ((this.FKeyUsage & 0x80) == 0x80) {
                                if (!(cert.getExtensions().getKeyUsage().getEncipherOnly())) {
                                    keyUsageMatch = false;
                                }
                            }
                            // ku decipher only
                            if ((this.FKeyUsage & 0x100) == 0x100) {
                                if (!(cert.getExtensions().getKeyUsage().getDecipherOnly())) {
                                    keyUsageMatch = false;
                                }
                            }
                        } else {
                            // Without the key usage extension, the all mode fails whatever
                            // FKeyUsage holds.
                            keyUsageMatch = false;
                        }
                    }
                    if (!(keyUsageMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || keyUsageMatch;
                }

                // CRITERIA_EMAIL_ADDRESSES
                if ((this.FCriteria & 0x200) == 0x200) {
                    // Gathers every subject RDN value stored under the e-mail OID. A subject can
                    // carry several, and each one is compared with each lookup address.
                    final TElByteArrayList subjects = new TElByteArrayList();
                    cert.getSubjectRDN().getValuesByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), subjects);
                    int lastSubject = subjects.getCount() - 1;
                    if (lastSubject >= 0) {
                        int subjectIndex = -1;
                        do {
                            subjectIndex++;
                            int lastAddress = this.FEmailAddresses.getCount() - 1;
                            if (lastAddress >= 0) {
                                int addressIndex = -1;
                                do {
                                    addressIndex++;
                                    // Compares the bytes of the lookup string with the raw RDN
                                    // value.
                                    if (SBUtils.compareMem(SBUtils.bytesOfString(this.FEmailAddresses.getString(addressIndex)), subjects.getItem(subjectIndex))) {
                                        emailAddressesMatch = true;
                                        // This break leaves only the address loop. The subject
                                        // loop keeps running, but nothing in it can clear the flag
                                        // once it is set.
                                        break;
                                    }
                                } while (lastAddress > addressIndex);
                            }
                        } while (lastSubject > subjectIndex);
                    }
                    if (!(emailAddressesMatch)) {
                        // fall back to the RFC 822 names of the subject alternative name extension
                        if ((cert.getExtensions().getIncluded()
                            & 0x40) == 0x40) {
                            int lastName = cert.getExtensions().getSubjectAlternativeName().getContent().getCount() - 1;
                            if (lastName >= 0) {
                                int nameIndex = -1;
                                do {
                                    nameIndex++;
                                    String rfc822Name = cert.getExtensions().getSubjectAlternativeName().getContent().getName(nameIndex).getRFC822Name();
                                    // Entries whose RFC 822 name is null or empty are skipped
                                    // before any comparison.
                                    if ((rfc822Name == null ? 0 : rfc822Name.length()) > 0) {
                                        int lastAddress = this.FEmailAddresses.getCount() - 1;
                                        if (lastAddress >= 0) {
                                            int addressIndex = -1;
                                            do {
                                                addressIndex++;
                                                // A zero result from compareStr counts as equal.
                                                if (SBUtils.compareStr(cert.getExtensions().getSubjectAlternativeName().getContent().getName(nameIndex).getRFC822Name(), this.FEmailAddresses.getString(addressIndex)) == 0) {
                                                    emailAddressesMatch = true;
                                                    break;
                                                }
                                            } while (lastAddress > addressIndex);
                                        }
                                        // The inner break only left the address loop, so this
                                        // break stops the name scan once an address has matched.
                                        if (emailAddressesMatch) {
                                            break;
                                        }
                                    }
                                } while (lastName > nameIndex);
                            }
                        }
                    }
                    if (!(emailAddressesMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || emailAddressesMatch;
                }

                // CRITERIA_SERIAL_NUMBERS
                if ((this.FCriteria & 0x400) == 0x400) {
                    // The comparison of the stored copy of the serial number with the certificate
                    // is delegated to SBX509.serialNumberCorresponds.
                    serialNumberMatch = SBX509.serialNumberCorresponds(cert, this.FSerialNumber);
                    if (!(serialNumberMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || serialNumberMatch;
                }

                // CRITERIA_PUBLIC_KEY_HASH
                if ((this.FCriteria & 0x800) == 0x800) {
                    // buf starts as an empty array. If hashing fails and the exception is
                    // swallowed, the comparison below runs on whatever buf last held.
                    byte[] buf = SBUtils.emptyArray();

                    try {
                        // A new hash object is created for each certificate, with no crypto
                        // provider. The finally block frees it even when reading the key fails.
                        final TElHashFunction hashFunction = new TElHashFunction(this.FPublicKeyHashAlgorithm, (TElCustomCryptoProvider) null);
                        try {
                            // the first call only reports the size of the blob
                            byte[][] bufRef = {buf};
                            int[] sizeRef = {0};
                            cert.getPublicKeyBlob(bufRef, sizeRef);
                            int size1 = sizeRef[0];
                            // The buffer is allocated at exactly the size the first call reported,
                            // and that size is passed back so the second call has room. Only
                            // sizeRef[0] bytes are hashed, in case the second call reports fewer.
                            buf = new byte[size1];
                            bufRef = new byte[][] {buf};
                            sizeRef = new int[] {size1};
                            cert.getPublicKeyBlob(bufRef, sizeRef);
                            buf = bufRef[0];
                            hashFunction.update(buf, 0, sizeRef[0]);
                            // The digest replaces the blob in buf, so the comparison uses the hash
                            // and not the raw key.
                            buf = hashFunction.finish();
                        } finally {
                            SBUtils.freeAndNil(new Object[] {hashFunction});
                        }
                    } catch (Exception e) {
                        // defaultExceptionHandler decides whether to rethrow. When it returns
                        // false, the exception is swallowed and the criterion is judged on buf as
                        // it was left.
                        if (SBUtils.defaultExceptionHandler(e)) {
                            throw e;
                        }
                    }
                    // To match, FPublicKeyHash must have been computed with
                    // FPublicKeyHashAlgorithm over the same public key blob that getPublicKeyBlob
                    // produces.
                    publicKeyHashMatch = SBUtils.compareContent(buf, this.FPublicKeyHash);
                    if (!(publicKeyHashMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || publicKeyHashMatch;
                }

                // CRITERIA_CERTIFICATE_HASH
                if ((this.FCriteria & 0x1000) == 0x1000) {
                    byte[] buf = SBUtils.emptyArray();
                    try {
                        // Same hashing steps as for the public key hash, but applied to the
                        // certificate as saveToBuffer writes it, and using
                        // FCertificateHashAlgorithm.
                        final TElHashFunction hashFunction = new TElHashFunction(this.FCertificateHashAlgorithm, (TElCustomCryptoProvider) null);
                        try {
                            // the first call only reports the size of the encoded certificate
                            byte[][] bufRef = {buf};
                            int[] sizeRef = {0};
                            cert.saveToBuffer(bufRef, sizeRef);
                            int size1 = sizeRef[0];
                            buf = new byte[size1];
                            bufRef = new byte[][] {buf};
                            sizeRef = new int[] {size1};
                            cert.saveToBuffer(bufRef, sizeRef);
                            buf = bufRef[0];
                            hashFunction.update(buf, 0, sizeRef[0]);
                            buf = hashFunction.finish();
                        } finally {
                            SBUtils.freeAndNil(new Object[] {hashFunction});
                        }
                    } catch (Exception e) {
                        if (SBUtils.defaultExceptionHandler(e)) {
                            throw e;
                        }
                    }
                    // FCertificateHash must be the digest of that encoded form under
                    // FCertificateHashAlgorithm, which is 0 unless it has been set.
                    certificateHashMatch = SBUtils.compareContent(buf, this.FCertificateHash);
                    if (!(certificateHashMatch)) {
                        if ((this.FOptions & 2) == 2) {
                            continue;
                        }
                    }
                    matches = matches || certificateHashMatch;
                }

                // Returning here leaves FLastIndex on the matched certificate, so the next call
                // starts at the one after it.
                if (matches) {
                    result = FLastIndex;
                    break;
                }

            }

        } while (true);
        return result;
    }

    /**
     * Frees the three containers the constructor created. Each is passed through a one-element
     * array so freeAndNil can replace the reference, and the slot is copied back into the field
     * before the base class teardown runs. The byte arrays and dates are not freed here.
     */
    @Override
    public void Destroy() {
        Object[] issuerRef = {FIssuerRDN};
        SBUtils.freeAndNil(issuerRef);
        FIssuerRDN = (TElRelativeDistinguishedName) issuerRef[0];
        Object[] subjectRef = {FSubjectRDN};
        SBUtils.freeAndNil(subjectRef);
        FSubjectRDN = (TElRelativeDistinguishedName) subjectRef[0];
        Object[] emailRef = {FEmailAddresses};
        SBUtils.freeAndNil(emailRef);
        FEmailAddresses = (TElStringList) emailRef[0];
        super.Destroy();
    }

    /**
     * Returns the stored array itself, not a copy. The setters clone only on input, so writing to
     * the returned array changes the criterion.
     */
    public byte[] getAuthorityKeyIdentifier() { return FAuthorityKeyIdentifier; }

    public byte[] getCertificateHash() { return FCertificateHash; }

    public int getCertificateHashAlgorithm() { return FCertificateHashAlgorithm; }

    public int getCriteria() { return FCriteria; }

    public short getDateLookupOptions() {
        return FDateLookupOptions;
    }

    /**
     * Returns the owned list. Adding addresses to it is how the e-mail criterion is set up, since
     * no setter replaces it.
     */
    public TElStringList getEmailAddresses() { return FEmailAddresses; }

    /**
     * Returns the owned instance; it is filled in place to set the issuer criterion.
     */
    public TElRelativeDistinguishedName getIssuerRDN() { return FIssuerRDN; }

    public TSBKeySizeLookupOption getKeySizeLookupOption() {
        TSBKeySizeLookupOption ksloSmaller = TSBKeySizeLookupOption.ksloSmaller;
        return FKeySizeLookupOption;
    }

    public int getKeyUsage() {
        return FKeyUsage;
    }

    public short getKeyUsageLookupOptions() {
        return FKeyUsageLookupOptions;
    }

    public short getOptions() { return FOptions; }

    public int getPublicKeyAlgorithm() {
        return FPublicKeyAlgorithm;
    }

    /**
     * Like the other byte getters, this hands out the stored array directly.
     */
    public byte[] getPublicKeyHash() { return FPublicKeyHash; }

    public int getPublicKeyHashAlgorithm() { return FPublicKeyHashAlgorithm; }

    public int getPublicKeySizeMax() {
        return FPublicKeySizeMax;
    }

    public int getPublicKeySizeMin() {
        return FPublicKeySizeMin;
    }

    public byte[] getSerialNumber() {
        return FSerialNumber;
    }

    public int getSignatureAlgorithm() {
        return FSignatureAlgorithm;
    }

    public byte[] getSubjectKeyIdentifier() { return FSubjectKeyIdentifier; }

    public TElRelativeDistinguishedName getSubjectRDN() { return FSubjectRDN; }

    public Date getValidFrom() {
        return FValidFrom;
    }

    public Date getValidTo() {
        return FValidTo;
    }

    /**
     * Stores a copy made by cloneArray, so later changes to the caller's array do not affect the
     * search.
     */
    public final void setAuthorityKeyIdentifier(final byte[] Value) {
        FAuthorityKeyIdentifier = SBUtils.cloneArray(Value);
    }

    public final void setCertificateHash(final byte[] Value) {
        FCertificateHash = SBUtils.cloneArray(Value);
    }

    public void setCertificateHashAlgorithm(int Value) { FCertificateHashAlgorithm = Value; }

    /**
     * Resetting FLastIndex makes the next findNext start again at index 0. No other setter does
     * this, so the other setters change settings mid-search without rewinding.
     */
    public final void setCriteria(final int Value) {
        FCriteria = Value;
        FLastIndex = -1;
    }

    /**
     * Values outside 1..7 make the validity criterion accept every certificate.
     */
    public void setDateLookupOptions(short Value) {
        FDateLookupOptions = Value;
    }

    /**
     * Until it is set, the field is null, so it must be assigned before the key-size criterion is
     * enabled.
     */
    public void setKeySizeLookupOption(TSBKeySizeLookupOption Value) {
        FKeySizeLookupOption = Value;
    }

    /**
     * Uses the bit layout described for FKeyUsage. A value of 0 requests no usage.
     */
    public void setKeyUsage(int Value) {
        FKeyUsage = Value;
    }

    public void setKeyUsageLookupOptions(short Value) {
        FKeyUsageLookupOptions = Value;
    }

    /**
     * Leaves FLastIndex unchanged, so a search already in progress continues with the new flags.
     */
    public void setOptions(short Value) { FOptions = Value; }

    public void setPublicKeyAlgorithm(int Value) {
        FPublicKeyAlgorithm = Value;
    }

    /**
     * The copy is compared with the digest that findNext computes using FPublicKeyHashAlgorithm.
     */
    public final void setPublicKeyHash(final byte[] Value) {
        FPublicKeyHash = SBUtils.cloneArray(Value);
    }

    public void setPublicKeyHashAlgorithm(int Value) { FPublicKeyHashAlgorithm = Value; }

    public void setPublicKeySizeMax(int Value) {
        FPublicKeySizeMax = Value;
    }

    public void setPublicKeySizeMin(int Value) {
        FPublicKeySizeMin = Value;
    }

    /**
     * The copy is compared through SBX509.serialNumberCorresponds when criterion 0x400 is enabled.
     */
    public final void setSerialNumber(final byte[] Value) {
        FSerialNumber = SBUtils.cloneArray(Value);
    }

    public void setSignatureAlgorithm(int Value) {
        FSignatureAlgorithm = Value;
    }

    public final void setSubjectKeyIdentifier(final byte[] Value) {
        FSubjectKeyIdentifier = SBUtils.cloneArray(Value);
    }

    /**
     * Keeps the caller's Date object rather than a copy.
     */
    public void setValidFrom(final Date Value) {
        FValidFrom = Value;
    }

    public void setValidTo(final Date Value) {
        FValidTo = Value;
    }

    /**
     * Creates the empty issuer RDN, subject RDN and address list that this lookup owns and that
     * Destroy frees.
     */
    public TElCertificateLookup(TObject object) {
        super();

        FIssuerRDN = new TElRelativeDistinguishedName();
        FSubjectRDN = new TElRelativeDistinguishedName();
        FEmailAddresses = new TElStringList();
    }

    /**
     * Delegates to the other constructor with null.
     */
    public TElCertificateLookup() {
        this(null);
    }
}
