/*
 * Decrypts PKCS#7/CMS messages. EnvelopedData and AuthEnvelopedData are opened with a recipient
 * certificate's private key or a remote-decrypt handler, and EncryptedData with a symmetric key
 * the caller supplies. Each public decrypt overload first resets the per-message outputs: used
 * certificate, error info, originator certificates and CRLs, and attribute sets. It then loads and
 * type-checks the message and hands the encrypted content to decryptContent, which builds a cipher
 * from the algorithm OID and its parameters. decryptContent streams the plaintext into a buffer or
 * a stream. For envelopes, extractRecipientIDs and extractOtherInfo run first, then
 * findRecipientCertificate and decryptKey (or importEncryptedSymmetricKey) are tried candidate by
 * candidate until a content key is obtained. Results are integer codes where 0 means success, and
 * FCertStorage must be set before envelope decryption.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageDecryptor extends ObnoRix.Base.TElMessageProcessor
{
    // 65535 until a message has been decrypted
    int FAlgorithm = 65535 /*FPC:4-byte integer*/;
    /**
     * Handler fired by extractRecipientIDs with the full recipient list. getOnCertIDs and
     * setOnCertIDs pass it through fpcDeepCopy instead of handing out or storing this field
     * reference.
     */
    TSBCertIDsEvent FOnCertIDs = new TSBCertIDsEvent();
    /**
     * Certificates searched for a recipient match. It is only referenced: Destroy sets it to null
     * without freeing it, and both envelope decrypt overloads return 8194 while it is null.
     */
    TElCustomCertStorage FCertStorage;
    /**
     * Key size in bits of the SymKey array last given to decryptContent, or 0 when that array is
     * empty.
     */
    int FBitsInKey  /*FPC:4-byte integer*/;
    int FUsedCertificate  /*FPC:4-byte integer*/;
    /**
     * Owns the TElPKCS7Issuer objects built by extractRecipientIDs. clearCertIDs frees them before
     * emptying the list, and Destroy calls it before freeing the list itself.
     */
    ArrayList FCertIDs = new ArrayList();
    /**
     * Bit flags; only the bit with value 1 is read, by decrypt(SrcData, DestData, DestSize), where
     * it marks input without the outer ContentInfo.
     */
    short FDecryptionOptions = 0;
    /**
     * This field and the three below are owned objects. They are created in each constructor,
     * cleared at the start of every decrypt overload, filled by extractOtherInfo and freed in
     * Destroy, so objects taken from their getters must not be used after Destroy.
     */
    TElMemoryCertStorage FOriginatorCertificates;
    TElMemoryCRLStorage FOriginatorCRLs;
    TElPKCS7Attributes FAuthAttributes;
    TElPKCS7Attributes FUnprotectedAttributes;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Reports whether inBuf parses as a PKCS#7 message of EncryptedData type, the kind handled by
     * the key-based decrypt overloads rather than the certificate-based ones. A parse failure
     * yields false instead of an error, and the temporary message is freed on both paths before
     * returning.
     */
    public static boolean isConventionallyEncrypted(Class<? extends TElMessageDecryptor> cls, byte[] inBuf /*FPC:Array Of Byte*/)
    {
        TElPKCS7Message Msg;
        boolean result;
        SBUtils.checkLicenseKey();
        Msg = new TElPKCS7Message();
        if ((Msg.loadFromBuffer(inBuf) == 0))
        {
            // content type ordinal 5 is EncryptedData
            result = (Msg.getContentType().fpcOrdinal() == 5);
        }
        else
        {
            result = false;
        }
        {
            Object[] tmp = {Msg};
            SBUtils.freeAndNil(tmp);
            Msg = (TElPKCS7Message) tmp[0];
        }
        return result;
    }

    /**
     * Both constructors set up the same owned objects. FCertIDs and FOnCertIDs are already created
     * by their field initializers, and FAlgorithm starts at 65535 from its initializer.
     */
    public TElMessageDecryptor(TObject Owner)
    {
        FErrorInfo = "";
        FDecryptionOptions = 0;
        FOriginatorCertificates = new TElMemoryCertStorage(null);
        FOriginatorCRLs = new TElMemoryCRLStorage();
        FAuthAttributes = new TElPKCS7Attributes();
        FUnprotectedAttributes = new TElPKCS7Attributes();
        FRemoteDecryption = false;
    }

    public TElMessageDecryptor()
    {
        FErrorInfo = "";
        FDecryptionOptions = 0;
        FOriginatorCertificates = new TElMemoryCertStorage(null);
        FOriginatorCRLs = new TElMemoryCRLStorage();
        FAuthAttributes = new TElPKCS7Attributes();
        FUnprotectedAttributes = new TElPKCS7Attributes();
        FRemoteDecryption = false;
    }

    /**
     * Releases owned objects in an order that matters: clearCertIDs must free the issuer entries
     * while the list still exists, because freeing the list first would lose the references to
     * them. The certificate storage is only detached because it is not owned here.
     */
    @Override
    public void Destroy()
    {
        clearCertIDs();
        {
            Object[] tmp = {FCertIDs};
            SBUtils.freeAndNil(tmp);
            FCertIDs = (ArrayList) tmp[0];
        }
        {
            Object[] tmp = {FOriginatorCertificates};
            SBUtils.freeAndNil(tmp);
            FOriginatorCertificates = (TElMemoryCertStorage) tmp[0];
        }
        {
            Object[] tmp = {FOriginatorCRLs};
            SBUtils.freeAndNil(tmp);
            FOriginatorCRLs = (TElMemoryCRLStorage) tmp[0];
        }
        {
            Object[] tmp = {FAuthAttributes};
            SBUtils.freeAndNil(tmp);
            FAuthAttributes = (TElPKCS7Attributes) tmp[0];
        }
        {
            Object[] tmp = {FUnprotectedAttributes};
            SBUtils.freeAndNil(tmp);
            FUnprotectedAttributes = (TElPKCS7Attributes) tmp[0];
        }
        FCertStorage = null;
        super.Destroy();
    }

    // looked up by name as the cipher's progress handler
    public final void decryptProgressFunc(TObject sender, /*var*/ long progress, long total, /*var*/ TSBBoolean needStop)
    {
        // needStop is cleared first, so without an OnProgress handler the cipher is never asked to
        // stop. An assigned handler receives this decryptor as sender, not the cipher, and may set
        // needStop to true.
        TSBBoolean.assign(false).fpcDeepCopy(needStop);
        if (FOnProgress.method.code != null)
            FOnProgress.invoke(this, progress, total, needStop);
    }

    /**
     * Frees every stored issuer before clearing, so the list never holds freed entries. With an
     * empty list the bound is Count - 1 = -1 and the loop body never runs.
     */
    public final void clearCertIDs()
    {
        int I  /*FPC:4-byte integer*/;
        for (I = 0; I <= FCertIDs.getCount() - 1; I++)
        {
            ((TElPKCS7Issuer) FCertIDs.getItem(I)).Free();
        }

        FCertIDs.clear();

    }

    /**
     * Number of recipients recorded by the last extractRecipientIDs call. It is 0 after an
     * EncryptedData decrypt, because those overloads clear the list.
     */
    public final int getCertIDCount()
    {
        int result  /*FPC:4-byte integer*/;
        result = FCertIDs.getCount();

        return result;
    }


    public final TElPKCS7Issuer getCertID(int Index)
    {
        TElPKCS7Issuer result;
        result = null;

        // Out-of-range indexes return null instead of raising. With two entries, 0 and 1 are
        // valid, while -1 and 2 give null. The returned issuer stays owned here and is freed by
        // the next clearCertIDs.
        if ((Index < 0) || (FCertIDs.getCount() <= Index))
        {
            return result;
        }


        result = (TElPKCS7Issuer) FCertIDs.getItem(Index);

        return result;
    }


    /**
     * Appends the originator certificates and CRLs of an EnvelopedData or AuthEnvelopedData
     * message to the owned storages and copies the attribute sets into the fields. It does not
     * clear first, which is why each decrypt overload empties them before loading. Other content
     * types leave everything untouched. Only AuthEnvelopedData supplies authenticated attributes.
     */
    public final void extractOtherInfo(TElPKCS7Message Msg)
    {
        int I  /*FPC:4-byte integer*/;
        // ordinal 2 is EnvelopedData
        if (Msg.getContentType().fpcOrdinal() == 2)
        {
            for (I = 0; I <= Msg.getEnvelopedData().getOriginatorCertificates().getCount() - 1; I++)
            {
                FOriginatorCertificates.add(Msg.getEnvelopedData().getOriginatorCertificates().getCertificate(I), true);
            }

            for (I = 0; I <= Msg.getEnvelopedData().getOriginatorCRLs().getCount() - 1; I++)
            {
                FOriginatorCRLs.add(Msg.getEnvelopedData().getOriginatorCRLs().getCRL(I));
            }


            Msg.getEnvelopedData().getUnprotectedAttributes().copy(FUnprotectedAttributes);

        }


        // ordinal 9 is AuthEnvelopedData
        if (Msg.getContentType().fpcOrdinal() == 9)
        {
            for (I = 0; I <= Msg.getAuthEnvelopedData().getOriginatorCertificates().getCount() - 1; I++)
            {
                FOriginatorCertificates.add(Msg.getAuthEnvelopedData().getOriginatorCertificates().getCertificate(I), true);
            }

            for (I = 0; I <= Msg.getAuthEnvelopedData().getOriginatorCRLs().getCount() - 1; I++)
            {
                FOriginatorCRLs.add(Msg.getAuthEnvelopedData().getOriginatorCRLs().getCRL(I));
            }


            Msg.getAuthEnvelopedData().getAuthenticatedAttributes().copy(FAuthAttributes);
            Msg.getAuthEnvelopedData().getUnauthenticatedAttributes().copy(FUnprotectedAttributes);

        }


    }

    /**
     * Rebuilds FCertIDs from the recipients of an EnvelopedData or AuthEnvelopedData message, one
     * TElPKCS7FakedIssuer per recipient in recipient order, so getCertID(n) describes recipient n.
     * The list is cleared first, so any other content type leaves it empty. decrypt frees the
     * message before returning while these entries stay readable, so each entry is built fresh:
     * the serial number is set and every issuer name attribute is filled, with OID and value bytes
     * passed through cloneArray.
     */
    public final void extractRecipientIDs(TElPKCS7Message Msg)
    {
        int I  /*FPC:4-byte integer*/;
        int J  /*FPC:4-byte integer*/;
        TElPKCS7Issuer Issuer;
        clearCertIDs();

        if (Msg.getContentType().fpcOrdinal() == 2)
        {
            for (I = 0; I <= Msg.getEnvelopedData().getRecipientCount() - 1; I++)
            {
                Issuer = new TElPKCS7FakedIssuer();
                Issuer.setSerialNumber(Msg.getEnvelopedData().getRecipient(I).getIssuer().getSerialNumber());
                // The name's Count is sized to the source name before the per-index setters fill
                // positions 0 to Count - 1.
                Issuer.getIssuer().setCount(Msg.getEnvelopedData().getRecipient(I).getIssuer().getIssuer().getCount());
                for (J = 0; J <= Msg.getEnvelopedData().getRecipient(I).getIssuer().getIssuer().getCount() - 1; J++)
                {
                    Issuer.getIssuer().setOID(J, SBUtils.cloneArray(Msg.getEnvelopedData().getRecipient(I).getIssuer().getIssuer().getOID(J)));
                    Issuer.getIssuer().setValue(J, SBUtils.cloneArray(Msg.getEnvelopedData().getRecipient(I).getIssuer().getIssuer().getValue(J)));
                    Issuer.getIssuer().setTag(J, Msg.getEnvelopedData().getRecipient(I).getIssuer().getIssuer().getTag(J));
                    Issuer.getIssuer().setGroup(J, Msg.getEnvelopedData().getRecipient(I).getIssuer().getIssuer().getGroup(J));
                }

                FCertIDs.add_2(Issuer);
            }


        }


        if (Msg.getContentType().fpcOrdinal() == 9)
        {
            for (I = 0; I <= Msg.getAuthEnvelopedData().getRecipientCount() - 1; I++)
            {
                Issuer = new TElPKCS7FakedIssuer();
                Issuer.setSerialNumber(Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getSerialNumber());
                Issuer.getIssuer().setCount(Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getIssuer().getCount());
                for (J = 0; J <= Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getIssuer().getCount() - 1; J++)
                {
                    Issuer.getIssuer().setOID(J, SBUtils.cloneArray(Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getIssuer().getOID(J)));
                    Issuer.getIssuer().setValue(J, SBUtils.cloneArray(Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getIssuer().getValue(J)));
                    Issuer.getIssuer().setTag(J, Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getIssuer().getTag(J));
                    Issuer.getIssuer().setGroup(J, Msg.getAuthEnvelopedData().getRecipient(I).getIssuer().getIssuer().getGroup(J));
                }

                FCertIDs.add_2(Issuer);
            }


        }


        // The handler runs once, after both branches, and receives the list owned by this object.
        // It fires even for a message with no recipients. In decrypt it runs before FCertStorage
        // is checked or searched.
        if (FOnCertIDs.method.code != null)
            FOnCertIDs.invoke(this, FCertIDs);
    }

    /**
     * Finds the next usable certificate and recipient pair. RecipientIndex is both input and
     * output, and its meaning depends on the mode. In local mode the search walks the recipients
     * in order and, for each one, FCertStorage from position RecipientIndex onward, requiring a
     * private key and an issuer match. A hit stores the certificate's storage position back in
     * RecipientIndex. Example: index 1 and storage [A, B, C] where only C matches recipient 0
     * return C and set the index to 2. No hit returns null and leaves Recipient and the index
     * unchanged.
     */
    public final TElX509Certificate findRecipientCertificate(TElPKCS7Message Msg, /*var*/ TElPKCS7Recipient[] Recipient, /*var*/ int[] RecipientIndex)
    {
        TElX509Certificate result;
        int I  /*FPC:4-byte integer*/;
        int J  /*FPC:4-byte integer*/;
        result = null;
        if (FRemoteDecryption == false)
        {
            // search for a certificate with a private key, starting at RecipientIndex
            if (Msg.getContentType().fpcOrdinal() == 2)
            {
                for (I = 0; I <= Msg.getEnvelopedData().getRecipientCount() - 1; I++)
                {
                    // The inner loop starts at RecipientIndex for every recipient, not only the
                    // first, so storage positions below it are skipped for all recipients.
                    for (J = RecipientIndex[0]; J <= FCertStorage.getCount() - 1; J++)
                    {
                        if ((FCertStorage.getCertificate(J).getPrivateKeyExists()) && (SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(J), Msg.getEnvelopedData().getRecipient(I).getIssuer())))
                        {
                            result = FCertStorage.getCertificate(J);
                            Recipient[0] = Msg.getEnvelopedData().getRecipient(I);
                            RecipientIndex[0] = J;
                            return result;
                        }

                    }

                }

            }


            if (Msg.getContentType().fpcOrdinal() == 9)
            {
                for (I = 0; I <= Msg.getAuthEnvelopedData().getRecipientCount() - 1; I++)
                {
                    for (J = RecipientIndex[0]; J <= FCertStorage.getCount() - 1; J++)
                    {
                        if ((FCertStorage.getCertificate(J).getPrivateKeyExists()) && (SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(J), Msg.getAuthEnvelopedData().getRecipient(I).getIssuer())))
                        {
                            result = FCertStorage.getCertificate(J);
                            Recipient[0] = Msg.getAuthEnvelopedData().getRecipient(I);
                            RecipientIndex[0] = J;
                            return result;
                        }

                    }

                }

            }


        }
        else
        {
            // remote mode: RecipientIndex selects the recipient; -1 means no recipients are left
            if (Msg.getContentType().fpcOrdinal() == 2)
            {
                // Here RecipientIndex selects one recipient directly. Past the end it becomes -1
                // and null is returned. Otherwise Recipient is set, and the result is the first
                // storage entry matching its issuer, with no private-key requirement, or null if
                // none matches.
                if (Msg.getEnvelopedData().getRecipientCount() <= RecipientIndex[0])
                {
                    RecipientIndex[0] = -1;
                    return result;
                }


                Recipient[0] = Msg.getEnvelopedData().getRecipient(RecipientIndex[0]);
                for (J = 0; J <= FCertStorage.getCount() - 1; J++)
                {
                    if (SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(J), Recipient[0].getIssuer()))
                    {
                        result = FCertStorage.getCertificate(J);
                        return result;
                    }

                }

            }


            // Same rules for AuthEnvelopedData; the out-of-range case falls through to the shared
            // return below with null.
            if (Msg.getContentType().fpcOrdinal() == 9)
            {
                if (Msg.getAuthEnvelopedData().getRecipientCount() > RecipientIndex[0])
                {
                    Recipient[0] = Msg.getAuthEnvelopedData().getRecipient(RecipientIndex[0]);
                    for (J = 0; J <= FCertStorage.getCount() - 1; J++)
                    {
                        if (SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(J), Recipient[0].getIssuer()))
                        {
                            result = FCertStorage.getCertificate(J);
                            return result;
                        }

                    }

                }
                else
                {
                    RecipientIndex[0] = -1;
                }


            }


        }


        // Reached with null for content types other than the two envelope kinds, when no match was
        // found, or in remote mode after the index ran past the recipients.
        return result;
    }

    public final boolean extractRC2KeyParameters(TElPKCS7EncryptedContent ContentInfo, byte[] Key /*FPC:Array Of Byte*/, // symkey
    /*var*/ byte[][] IV /*FPC:Array Of Byte*/)
    // Reads the 8-byte RC2 IV from the algorithm parameters and checks the key length against them.
    {
        TElASN1ConstrainedTag Tag;
        TElASN1SimpleTag STag;
        int BitKeyLen  /*FPC:4-byte integer*/;
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // IV[0] is replaced by an 8-byte array before any parsing, so it has already changed
            // when a later check returns false.
            IV[0] = (byte[]) system.fpc_setlength_dynarr_generic(IV[0], new byte[8], false, true);
            //load & validate tag data
            if (Tag.loadFromBuffer(ContentInfo.getContentEncryptionAlgorithmParams()) == false)
            {
                return false;
            }

            if (Tag.getCount() < 1)
            {
                return false;
            }

            if ((Tag.getField(0).getIsConstrained() == false))
            {
                // only the IV as OCTET STRING, the key must be 4 bytes long
                STag = (TElASN1SimpleTag) Tag.getField(0);
                // Tag ids are compared on their low byte. In ASN.1 universal tags, 4 is OCTET
                // STRING, 2 is INTEGER and 48 is a constructed SEQUENCE.
                if (((STag.getTagId() & 0xFF) != 4))
                {
                    return false;
                }

                if ((STag.getContent() == null ? 0 : STag.getContent().length) != 8)
                {
                    return false;
                }

                // This form carries no version INTEGER, so the key length is fixed at 4 bytes. A
                // 5-byte key fails even with a valid 8-byte IV.
                if ((Key == null ? 0 : Key.length) != 4)
                {
                    return false;
                }

                SBUtils.sbMove(STag.getContent(), 0, IV[0], 0, 8);
            }
            else if (((Tag.getField(0).getTagId() & 0xFF) == 48) && (((TElASN1ConstrainedTag) Tag.getField(0)).getCount() == 2))
            {
                // SEQUENCE { version INTEGER, IV OCTET STRING }
                if (((TElASN1ConstrainedTag) Tag.getField(0)).getField(0).getIsConstrained() || ((TElASN1ConstrainedTag) Tag.getField(0)).getField(1).getIsConstrained())
                {
                    return false;
                }

                STag = (TElASN1SimpleTag) ((TElASN1ConstrainedTag) Tag.getField(0)).getField(0);
                if (((STag.getTagId() & 0xFF) != 2))
                {
                    return false;
                }

                // The version INTEGER content is mapped to a key length by
                // getRC2KeyLengthByIdentifier and shifted right by 3, turning bits into bytes. A
                // mapped value of 128 gives 16, and Key must then be exactly 16 bytes.
                BitKeyLen = (getRC2KeyLengthByIdentifier(STag.getContent()) >>> 3);
                STag = (TElASN1SimpleTag) ((TElASN1ConstrainedTag) Tag.getField(0)).getField(1);
                if (((STag.getTagId() & 0xFF) != 4))
                {
                    return false;
                }

                if ((STag.getContent() == null ? 0 : STag.getContent().length) != 8)
                {
                    return false;
                }

                if ((Key == null ? 0 : Key.length) != BitKeyLen)
                {
                    return false;
                }

                SBUtils.sbMove(STag.getContent(), 0, IV[0], 0, 8);
            }
            else
            {
                return false;
            }

            return true;
        }
        finally
        {
            // Freed in finally, so every early false return also releases the parsed tag.
            Object[] tmp = {Tag};
            SBUtils.freeAndNil(tmp);
            Tag = (TElASN1ConstrainedTag) tmp[0];
        }
    }


    /**
     * Decrypts every part of ContentInfo with SymKey or SymKeyObject and returns true on success.
     * In order it runs a size check for buffer output, creates the cipher from the algorithm OID,
     * sets up the key material and IV or nonce, initialises decryption and feeds optional
     * associated data. It then runs a chunked read, decrypt and write loop over all encrypted
     * parts and finalises. AuthAttrAsn and MacData are used only for AEAD algorithms. Progress
     * cancellation and rethrown exceptions leave by exception.
     */
    public final boolean decryptContent(TElPKCS7EncryptedContent ContentInfo, byte[] AuthAttrAsn /*FPC:Array Of Byte*/, byte[] SymKey /*FPC:Array Of Byte*/, TElSymmetricKeyMaterial SymKeyObject, byte[] MacData /*FPC:Array Of Byte*/, // present only for AuthEnv Data
    byte[] DestData /*FPC:Array Of Byte*/, TSBInteger DestSize, TElStream Dest)
    // If no destination stream is given, the output is written to DestData.
    {
        try
        {
            boolean result = false;
            int ID  /*FPC:4-byte integer*/;
            long Len;
            byte[] RC2IV = new byte[0]  /*FPC:Array Of Byte*/;
            byte[] GOSTIV = new byte[0]  /*FPC:Array Of Byte*/;
            byte[] GostKeyParams = new byte[0]  /*FPC:Array Of Byte*/;
            byte[] AEADIV = new byte[0]  /*FPC:Array Of Byte*/;
            long TotalLen;
            byte[] InBuf = new byte[0]  /*FPC:Array Of Byte*/;
            byte[] OutBuf = new byte[0]  /*FPC:Array Of Byte*/;
            int OutSize  /*FPC:4-byte integer*/;
            TElSymmetricCrypto Cipher;
            int Counter  /*FPC:4-byte integer*/;
            long LocWritten;
            long ReadResult;
            byte[] AuthTag = new byte[16]  /*FPC:Array Of Byte*/;
            TElSymmetricKeyMaterial Material;
            TElSymmetricCryptoFactory CryptoFactory;
            TSBSymmetricCryptoMode mode = TSBSymmetricCryptoMode.cmDefault;
            boolean ExtIV;
            // Buffer mode requires DestSize to cover the summed size of all encrypted parts.
            // Otherwise DestSize receives that sum and false is returned before any cipher work.
            // For example, parts of 1000 and 24 bytes with DestSize 512 set DestSize to 1024.
            if (Dest == null)
            {
                TotalLen = 0;
                for (Counter = 0; Counter <= ContentInfo.getEncryptedContentPartCount() - 1; Counter++)
                {
                    TotalLen += ContentInfo.getEncryptedContentPart(Counter).getSize();
                }

                if (TSBInteger.greater(TSBInteger.assign((int) TotalLen), DestSize))
                {
                    TSBInteger.assign((int) TotalLen).fpcDeepCopy(DestSize);
                    return result;
                }

            }


            // FAlgorithm and FBitsInKey are recorded before the cipher is built, so getAlgorithm
            // and getBitsInKey describe this attempt even if it later fails. FBitsInKey is the
            // SymKey byte count times 8: 32 bytes give 256, and an empty SymKey next to a
            // caller-supplied material object gives 0.
            ID = SBConstants.getAlgorithmByOID(ContentInfo.getContentEncryptionAlgorithm(), false);
            FAlgorithm = ID;
            FBitsInKey = (SymKey == null ? 0 : SymKey.length) << 3;
            try
            {
                // ExtIV marks caller-supplied key material. Its key and IV are used as they are,
                // and it is not freed in the finally below; decrypt frees it after this call
                // returns.
                ExtIV = SymKeyObject != null;
                CryptoFactory = new TElSymmetricCryptoFactory();
                try
                {
                    CryptoFactory.setCryptoProviderManager(FCryptoProviderManager);
                    // Non-AEAD algorithms get an explicit mode: CFB8 for GOST 28147, the default
                    // mode for the cipher without IV, and CBC for everything else. AEAD ciphers
                    // are obtained from SBMessages.getAEADCrypto instead.
                    if (SBConstants.isAEADAlgorithm(FAlgorithm) == false)
                    {
                        switch (FAlgorithm)
                        {
                            case 28707: // GOST 28147
                            mode = TSBSymmetricCryptoMode.cmCFB8;
                            break;

                            case 28673: // cipher without IV
                            mode = TSBSymmetricCryptoMode.cmDefault;
                            break;

                            default:
                            mode = TSBSymmetricCryptoMode.cmCBC;
                            break;
                        }


                        Cipher = CryptoFactory.createInstance(ContentInfo.getContentEncryptionAlgorithm(), mode);
                    }
                    else
                    {
                        Cipher = SBMessages.getAEADCrypto(CryptoFactory, FAlgorithm);
                    }


                }
                finally
                {
                    // The factory is needed only to create the cipher, so it is freed right away;
                    // Cipher is freed in the outer finally.
                    Object[] tmp = {CryptoFactory};
                    SBUtils.freeAndNil(tmp);
                    CryptoFactory = (TElSymmetricCryptoFactory) tmp[0];
                }
                // A null cipher returns false without raising.
                if (Cipher == null)
                {
                    return result;
                }

                try
                {
                    if (SymKeyObject != null)
                    {
                        Material = SymKeyObject;
                    }
                    else
                    {
                        Material = new TElSymmetricKeyMaterial(null);
                    }

                    try
                    {
                        // Len is the total ciphertext size over all parts. It is the progress
                        // total, the payload size declared for mode ordinal 6, and the buffer
                        // length for ChaCha20-Poly1305.
                        Len = 0;
                        for (Counter = 0; Counter <= ContentInfo.getEncryptedContentPartCount() - 1; Counter++)
                        {
                            Len += ContentInfo.getEncryptedContentPart(Counter).getSize();
                        }

                        if (SBConstants.isAEADAlgorithm(ID) == false)
                        {
                            // With caller-supplied material none of the per-algorithm parameter
                            // parsing below runs, so for non-AEAD content the algorithm parameters
                            // are not read at all.
                            if (ExtIV == false)
                            {
                                byte[] IV;
                                Material.setKey(SymKey);
                                switch (ID)
                                {
                                    case 28707: // GOST 28147
                                    {
                                        // For GOST the parameters give both the IV and the
                                        // parameter set. The parameter set configures the cipher
                                        // and key meshing is switched on before the IV is
                                        // installed in Material.
                                        byte[][] ParamRef = {GostKeyParams};
                                        byte[][] IVRef = {RC2IV};
                                        boolean Extracted = extractGOSTKeyParameters(ContentInfo, ParamRef, IVRef);
                                        GostKeyParams = ParamRef[0];
                                        GOSTIV = IVRef[0];
                                        if (Extracted == false)
                                        {
                                            return result;
                                        }

                                        ((TElGOST28147SymmetricCrypto) Cipher).setParamSet(GostKeyParams);
                                        ((TElGOST28147SymmetricCrypto) Cipher).setUseKeyMeshing(true);
                                        IV = GOSTIV;
                                        break;
                                    }

                                    case 28673: // cipher without IV
                                    IV = new byte[0];
                                    break;

                                    case 28676: // RC2
                                    {
                                        byte[][] IVRef = {RC2IV};
                                        boolean Extracted = extractRC2KeyParameters(ContentInfo, SymKey, IVRef);
                                        RC2IV = IVRef[0];
                                        if (Extracted == false)
                                        {
                                            return result;
                                        }

                                        IV = RC2IV;
                                        break;
                                    }

                                    default:
                                    // usual algorithms: the IV is the last block of the parameters
                                    if ((ContentInfo.getContentEncryptionAlgorithmParams() == null ? 0 : ContentInfo.getContentEncryptionAlgorithmParams().length) < Cipher.getBlockSize())
                                    {
                                        return result;
                                    }

                                    // The IV is the last block of the parameter bytes. For
                                    // example, 18 bytes of parameters with a 16-byte block copy
                                    // bytes 2 to 17, skipping whatever precedes the final block.
                                    // Parameters shorter than one block already returned false
                                    // just above.
                                    IV = (byte[]) system.fpc_setlength_dynarr_generic(RC2IV, new byte[Cipher.getBlockSize()], false, true);
                                    SBUtils.sbMove(ContentInfo.getContentEncryptionAlgorithmParams(), (ContentInfo.getContentEncryptionAlgorithmParams() == null ? 0 : ContentInfo.getContentEncryptionAlgorithmParams().length) - Cipher.getBlockSize(), IV, 0, Cipher.getBlockSize());
                                    break;
                                }

                                // Only material created here gets its IV set; caller-supplied
                                // material keeps its own.
                                Material.setIV(IV);
                            }


                            // Non-AEAD content uses PKCS#5 padding, so finalisation removes it and
                            // output can be shorter than the ciphertext.
                            Cipher.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
                        }
                        else
                        {
                            if (ExtIV == false)
                            {
                                Material.setKey(SymKey);
                            }

                            // AEAD parameters are parsed even with caller-supplied material,
                            // because the nonce comes from them and MacData must be checked
                            // against them.
                            byte[][] IVRef = {AEADIV};
                            boolean Extracted = extractAEADKeyParameters(ContentInfo, ID, MacData, IVRef);
                            AEADIV = IVRef[0];
                            if (Extracted == false)
                            {
                                return result;
                            }

                            Cipher.setPadding(TSBSymmetricCipherPadding.cpNone);
                            Cipher.setNonce(AEADIV);
                            // 29953 is ChaCha20-Poly1305
                            if (ID != 29953)
                            {
                                // extractAEADKeyParameters already limited MacData to 12 to 16
                                // bytes, so the tag size follows the MAC length; ChaCha20-Poly1305
                                // uses a fixed 16.
                                Cipher.setTagSize(MacData == null ? 0 : MacData.length);
                            }
                            else
                            {
                                Cipher.setTagSize(16);
                            }

                            // When the cipher reports mode ordinal 6, the associated-data length
                            // and the ciphertext length Len, narrowed to int, are declared before
                            // initializeDecryption.
                            if (Cipher.getMode().fpcOrdinal() == 6)
                            {
                                Cipher.setAssociatedDataSize(AuthAttrAsn == null ? 0 : AuthAttrAsn.length);
                                Cipher.setPayloadSize((int) Len);
                            }

                        }


                        Cipher.setKeyMaterial(Material);
                        // The progress event is bound by method name and exact parameter types to
                        // decryptProgressFunc. Renaming that method or changing its signature
                        // breaks the binding. Key material and callback are set before
                        // initializeDecryption.
                        Cipher.setOnProgress(new TSBProgressEvent(this, "decryptProgressFunc", new Class[]{TObject.class, long.class, long.class, TSBBoolean.class}));
                        Cipher.initializeDecryption();
                        // 32768-byte work buffers cap each read and decrypt step at that many
                        // bytes of a part.
                        InBuf = (byte[]) system.fpc_setlength_dynarr_generic(InBuf, new byte[32768], false, true);
                        OutBuf = (byte[]) system.fpc_setlength_dynarr_generic(OutBuf, new byte[32768], false, true);
                        if (SBConstants.isAEADAlgorithm(ID))
                        {
                            if (ID == 29953)
                            {
                                ((TElAEADChaCha20Poly1305SymmetricCrypto) Cipher).setPoly1305Mode(TSBPoly1305Mode.pmDefault);
                                ((TElAEADChaCha20Poly1305SymmetricCrypto) Cipher).setAAD(AuthAttrAsn);
                                // ChaCha20-Poly1305 receives AAD and tag through dedicated setters
                                // before any ciphertext. The tag is the first getTagSize() bytes
                                // of MacData, which was required to be exactly 16.
                                for (Counter = 0; Counter <= Cipher.getTagSize() - 1; Counter++)
                                {
                                    AuthTag[Counter] = (byte) (((MacData[Counter]) & 0xff) & 0xFF);
                                }

                                ((TElAEADChaCha20Poly1305SymmetricCrypto) Cipher).setTag(AuthTag);
                            }
                            else
                            {
                                // feed the authenticated attributes as associated data
                                if (((AuthAttrAsn == null ? 0 : AuthAttrAsn.length) > 0))
                                {
                                    byte[][] OutRef = {OutBuf};
                                    Cipher.decryptUpdate(AuthAttrAsn, 0, (AuthAttrAsn == null ? 0 : AuthAttrAsn.length), OutRef, 0, (OutBuf == null ? 0 : OutBuf.length));
                                    OutBuf = OutRef[0];
                                }

                                // Runs even when no attributes were fed, so the cipher always
                                // leaves associated-data input before the ciphertext loop starts.
                                Cipher.setAssociatedData(false);
                            }

                        }


                        if (ID == 29953)
                        {
                            // For ChaCha20-Poly1305 the input buffer grows to Len and the output
                            // buffer to Len + 256, so one read and one decryptUpdate can cover up
                            // to the whole ciphertext. Len is cast to int for these sizes.
                            InBuf = (byte[]) system.fpc_setlength_dynarr_generic(InBuf, new byte[(int) Len], false, true);
                            OutBuf = (byte[]) system.fpc_setlength_dynarr_generic(OutBuf, new byte[(int) (256L + Len)], false, true);
                        }


                        // TotalLen now counts plaintext bytes produced. It is the write offset
                        // into DestData in buffer mode and the progress position.
                        TotalLen = 0;
                        for (Counter = 0; Counter <= ContentInfo.getEncryptedContentPartCount() - 1; Counter++)
                        {
                            LocWritten = 0;
                            // Each part is read from offset LocWritten until its size is reached.
                            // The value returned by read, not the buffer length, decides how many
                            // bytes are decrypted and how far LocWritten advances.
                            while (ContentInfo.getEncryptedContentPart(Counter).getSize() > LocWritten)
                            {
                                ReadResult = TSBInteger.assign_2(ContentInfo.getEncryptedContentPart(Counter).read(InBuf, 0, (InBuf == null ? 0 : InBuf.length), LocWritten));
                                LocWritten += ReadResult;
                                byte[][] OutRef = {OutBuf};
                                OutSize = Cipher.decryptUpdate(InBuf, 0, (int) ReadResult, OutRef, 0, (OutBuf == null ? 0 : OutBuf.length));
                                OutBuf = OutRef[0];
                                if (Dest != null)
                                {
                                    Dest.write(OutBuf, 0, OutSize);
                                }
                                else
                                {
                                    SBUtils.sbMove(OutBuf, 0, DestData, (int) TotalLen, OutSize);
                                }

                                TotalLen += OutSize;
                                // A false from doProgress raises the cancellation error, which
                                // reaches the catch below like any other exception.
                                if (doProgress(Len, TotalLen) == false)
                                {
                                    raiseCancelledByUserError();
                                }

                            }

                        }


                        if (SBConstants.isAEADAlgorithm(ID) && (ID != 29953))
                        {
                            // the MAC is passed as trailing input before finalization
                            OutSize = (OutBuf == null ? 0 : OutBuf.length);
                            byte[][] OutRef = {OutBuf};
                            Cipher.decryptUpdate(MacData, 0, (MacData == null ? 0 : MacData.length), OutRef, 0, OutSize);
                            OutBuf = OutRef[0];
                            OutBuf = (byte[]) system.fpc_setlength_dynarr_generic(OutBuf, new byte[(int) Len], false, true);
                            OutRef = new byte[][]{OutBuf};
                            OutSize = Cipher.finalizeDecryption(OutRef, 0, (int) Len);
                            OutBuf = OutRef[0];
                            if (OutSize < 0)
                            {
                                return result;
                            }

                        }
                        else
                        {
                            // Non-AEAD ciphers and ChaCha20-Poly1305 finalise into the current
                            // OutBuf with its full length as the limit.
                            OutSize = (OutBuf == null ? 0 : OutBuf.length);
                            byte[][] OutRef = {OutBuf};
                            OutSize = Cipher.finalizeDecryption(OutRef, 0, OutSize);
                            OutBuf = OutRef[0];
                        }



                        // The final bytes are written like the loop's chunks. Only buffer mode
                        // updates DestSize, to TotalLen plus the final bytes: 1008 from the loop
                        // and 16 from finalisation give 1024.
                        if (Dest != null)
                        {
                            Dest.write(OutBuf, 0, OutSize);
                        }
                        else
                        {
                            SBUtils.sbMove(OutBuf, 0, DestData, (int) TotalLen, OutSize);
                            TSBInteger.assign((int) (TotalLen + OutSize)).fpcDeepCopy(DestSize);
                        }

                        result = true;
                    }
                    finally
                    {
                        // Material is freed only when it was created here. The work buffers go to
                        // releaseArrays on every path, including early false returns.
                        if (ExtIV == false)
                        {
                            Object[] tmp = {Material};
                            SBUtils.freeAndNil(tmp);
                            Material = (TElSymmetricKeyMaterial) tmp[0];
                        }

                        byte[][] InRef = {InBuf};
                        byte[][] OutRef = {OutBuf};
                        SBUtils.releaseArrays(InRef, OutRef);
                    }
                }
                finally
                {
                    Object[] tmp = {Cipher};
                    SBUtils.freeAndNil(tmp);
                    Cipher = (TElSymmetricCrypto) tmp[0];
                }
                return result;
            }
            catch (Exception e)
            {
                // defaultExceptionHandler decides between rethrowing and returning the current
                // result, which is false unless success was already recorded.
                if (SBUtils.defaultExceptionHandler(e))
                {
                    throw e;
                }

                return result;
            }
        }
        catch (Throwable e)
        {
            // Lets checked exceptions rethrown above leave this method, which declares none,
            // through rethrowUnchecked.
            throw rethrowUnchecked(e);
        }
    }



    /**
     * 65535 until decryptContent has run. After that it holds the id of the last attempted content
     * algorithm, even if that attempt failed.
     */
    public int getAlgorithm()
    {
        int result;
        result = FAlgorithm;
        return result;
    }


    public TElPKCS7Attributes getAuthenticatedAttributes()
    {
        TElPKCS7Attributes result;
        result = FAuthAttributes;
        return result;
    }


    public int getBitsInKey()
    {
        int result;
        result = FBitsInKey;
        return result;
    }


    public TElCustomCertStorage getCertStorage()
    {
        TElCustomCertStorage result;
        result = FCertStorage;
        return result;
    }


    public short getDecryptionOptions()
    {
        short result;
        result = FDecryptionOptions;
        return result;
    }



    /**
     * Returns a new event object filled through fpcDeepCopy, so changing it does not change the
     * stored handler; setOnCertIDs is needed for that.
     */
    public TSBCertIDsEvent getOnCertIDs()
    {
        TSBCertIDsEvent result;
        result = new TSBCertIDsEvent();
        FOnCertIDs.fpcDeepCopy(result);
        return result;
    }



    public TSBMessageDecryptorRemoteDecryptEvent getOnRemoteDecrypt()
    {
        TSBMessageDecryptorRemoteDecryptEvent result;
        result = new TSBMessageDecryptorRemoteDecryptEvent();
        FOnRemoteDecrypt.fpcDeepCopy(result);
        return result;
    }


    public TElMemoryCRLStorage getOriginatorCRLs()
    {
        TElMemoryCRLStorage result;
        result = FOriginatorCRLs;
        return result;
    }


    public TElMemoryCertStorage getOriginatorCertificates()
    {
        TElMemoryCertStorage result;
        result = FOriginatorCertificates;
        return result;
    }


    public boolean getRemoteDecryption()
    {
        boolean result;
        result = FRemoteDecryption;
        return result;
    }


    /**
     * Returns the same owned object as getUnprotectedAttributes.
     */
    public TElPKCS7Attributes getUnauthenticatedAttributes()
    {
        TElPKCS7Attributes result;
        result = FUnprotectedAttributes;
        return result;
    }


    public TElPKCS7Attributes getUnprotectedAttributes()
    {
        TElPKCS7Attributes result;
        result = FUnprotectedAttributes;
        return result;
    }


    public boolean getUseOAEP()
    {
        boolean result;
        result = FUseOAEP;
        return result;
    }


    /**
     * Still -1 after any failed decrypt, since every overload resets it first. Only the two
     * envelope overloads ever store another value.
     */
    public final int getUsedCertificate()
    {
        int result;
        result = FUsedCertificate;
        return result;
    }


    /**
     * Stores the reference only. The storage is not freed here and must stay valid for every
     * decrypt call that searches it.
     */
    public final void setCertStorage(TElCustomCertStorage Value)
    {
        FCertStorage = Value;
    }


    public void setDecryptionOptions(short Value)
    {
        FDecryptionOptions = Value;
    }



    /**
     * Copies Value into the existing field object; Value must not be null because fpcDeepCopy is
     * called on it.
     */
    public void setOnCertIDs(TSBCertIDsEvent Value)
    {
        Value.fpcDeepCopy(FOnCertIDs);
    }



    /**
     * With remote decryption on, both envelope decrypt overloads return 8238 while this handler is
     * unset.
     */
    public void setOnRemoteDecrypt(TSBMessageDecryptorRemoteDecryptEvent Value)
    {
        Value.fpcDeepCopy(FOnRemoteDecrypt);
    }


    public void setRemoteDecryption(boolean Value)
    {
        // Switches findRecipientCertificate to selecting recipients by position without a
        // private-key requirement. The stream envelope decrypt then tries recipients even without
        // a matching certificate, while the byte-array one still stops when none matches.
        FRemoteDecryption = Value;
    }




    /**
     * Accepts only parameters that are exactly one SEQUENCE of an OCTET STRING and an OBJECT
     * IDENTIFIER (tag 6). The OCTET STRING content becomes IV, and the OID content is returned
     * through Key, which decryptContent uses as the GOST parameter set. Any other shape returns
     * false with both outputs unchanged, and the parsing tag is freed on all paths.
     */
    public final boolean extractGOSTKeyParameters(TElPKCS7EncryptedContent ContentInfo, /*var*/ byte[][] Key /*FPC:Array Of Byte*/,// gost parameter set
    /*var*/ byte[][] IV /*FPC:Array Of Byte*/)
    {
        boolean result;
        TElASN1ConstrainedTag Tag;
        TElASN1ConstrainedTag PTag;
        result = false;
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (Tag.loadFromBuffer(ContentInfo.getContentEncryptionAlgorithmParams()) == false)
            {
                return result;
            }

            if ((Tag.getCount() != 1) || (Tag.getField(0).getIsConstrained() == false))
            {
                return result;
            }

            // SEQUENCE { IV OCTET STRING, parameter set OBJECT IDENTIFIER }
            PTag = (TElASN1ConstrainedTag) Tag.getField(0);
            if ((PTag.getCount() != 2) || (PTag.getField(0).checkType((byte) 4, false) == false) || (PTag.getField(1).checkType((byte) 6, false) == false))
            {
                return result;
            }

            IV[0] = ((TElASN1SimpleTag) PTag.getField(0)).getContent();
            Key[0] = ((TElASN1SimpleTag) PTag.getField(1)).getContent();
            result = true;

        }
        finally
        {
            Object[] tmp = {Tag};
            SBUtils.freeAndNil(tmp);
            Tag = (TElASN1ConstrainedTag) tmp[0];
        }
        return result;
    }


    /**
     * Reads the nonce for an AEAD algorithm and checks MacData against the parameters. Except for
     * ChaCha20-Poly1305, the parameters must be one SEQUENCE of nonce and tag length, the tag
     * length must equal the MAC length, and the MAC must be 12 to 16 bytes. A tag length of 16
     * with a 16-byte MAC passes, while 16 with a 12-byte MAC fails. ChaCha20-Poly1305 needs one
     * OCTET STRING nonce and a 16-byte MAC. IV can already be set when a later check fails.
     */
    public final boolean extractAEADKeyParameters(TElPKCS7EncryptedContent ContentInfo, int algID  /*FPC:4-byte integer*/, byte[] MacData /*FPC:Array Of Byte*/, /*var*/ byte[][] IV /*FPC:Array Of Byte*/)
    {
        boolean result;
        TElASN1ConstrainedTag Tag;
        TElASN1ConstrainedTag PTag;
        byte[] TagLen;
        result = false;
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (Tag.loadFromBuffer(ContentInfo.getContentEncryptionAlgorithmParams()) == false)
            {
                return result;
            }

            if (algID != 29953)
            {
                // SEQUENCE { nonce OCTET STRING, tag length INTEGER }
                if ((Tag.getCount() != 1) || (Tag.getField(0).getIsConstrained() == false))
                {
                    return result;
                }

                PTag = (TElASN1ConstrainedTag) Tag.getField(0);
                if ((PTag.getCount() != 2) || (PTag.getField(0).checkType((byte) 4, false) == false) || (PTag.getField(1).checkType((byte) 2, false) == false))
                {
                    return result;
                }

                IV[0] = ((TElASN1SimpleTag) PTag.getField(0)).getContent();
                TagLen = ((TElASN1SimpleTag) PTag.getField(1)).getContent();
                // A tag length INTEGER longer than one byte is rejected, including one with a
                // leading zero byte, so only values up to 255 can pass.
                if ((TagLen == null ? 0 : TagLen.length) != 1)
                {
                    return result;
                }


                if (((TagLen[0]) & 0xff & 0xFF) != (MacData == null ? 0 : MacData.length))
                {
                    return result;
                }

                if (((MacData == null ? 0 : MacData.length) < 12) || ((MacData == null ? 0 : MacData.length) > 16))
                {
                    return result;
                }

            }
            else
            {
                // ChaCha20-Poly1305: the nonce as a plain OCTET STRING
                if ((Tag.getCount() != 1) || (Tag.getField(0).checkType((byte) 4, false) == false))
                {
                    return result;
                }

                IV[0] = ((TElASN1SimpleTag) Tag.getField(0)).getContent();
                if ((MacData == null ? 0 : MacData.length) != 16)
                {
                    return result;
                }

            }

            result = true;
        }
        finally
        {
            Object[] tmp = {Tag};
            SBUtils.freeAndNil(tmp);
            Tag = (TElASN1ConstrainedTag) tmp[0];
        }
        return result;
    }



    /**
     * Maps the content bytes of an RC2 version INTEGER to an entry of
     * SBMessages.RC2Identifiers2KeyLength. A null or empty array uses entry 0, a single byte uses
     * its unsigned value, and a longer array uses only its last byte, so content {0x01, 0x02}
     * reads entry 2. Indexes and the returned entry are unsigned bytes in 0 to 255, and
     * extractRC2KeyParameters treats the result as a bit count.
     */
    public final int getRC2KeyLengthByIdentifier(byte[] KeyLenID /*FPC:Array Of Byte*/)
    {
        int result  /*FPC:4-byte integer*/;
        if ((KeyLenID == null ? 0 : KeyLenID.length) <= 1)
        {
            if ((KeyLenID == null ? 0 : KeyLenID.length) != 1)
            {
                result = SBMessages.RC2Identifiers2KeyLength[0] & 0xFF;
            }
            else
            {
                result = SBMessages.RC2Identifiers2KeyLength[KeyLenID[0] & 0xFF] & 0xFF;
            }

        }
        else
        {
            result = SBMessages.RC2Identifiers2KeyLength[KeyLenID[(KeyLenID == null ? 0 : KeyLenID.length) - 1] & 0xFF] & 0xFF;
        }


        return result;
    }


    /**
     * Decrypts an EnvelopedData or AuthEnvelopedData message read from Source and writes the
     * plaintext to Dest; Size is narrowed to int for the loader. Unlike the byte-array overload,
     * in remote mode this one keeps trying recipients by position even when no stored certificate
     * matches them.
     */
    public final int decrypt(TElStream Source, TElStream Dest, long Size  /*FPC:8-byte integer*/) throws ClassNotFoundException
    {
        int result  /*FPC:4-byte integer*/;
        TElPKCS7Message Msg;
        TElX509Certificate Cert;
        TElPKCS7Recipient Recipient;
        int I  /*FPC:4-byte integer*/;
        boolean KeyFound;
        byte[] Key = new byte[0]  /*FPC:Array Of Byte*/;
        byte[] DestData = new byte[0]  /*FPC:Array Of Byte*/;
        byte[] Mac;
        TElPKCS7EncryptedContent Content;
        TElSymmetricKeyMaterial Material;
        byte[] AuthAttrAsn;
        TSBInteger DestSize = new TSBInteger();
        result = 0;
        SBUtils.checkLicenseKey(4);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L)
        {
            SBMessages.tickCounter();
        }

        // Without an OnRemoteDecrypt handler, remote mode ends with 8238 before the message is
        // even created.
        if ((FRemoteDecryption == true) && (FOnRemoteDecrypt.method.code == null))
        {
            result = 8238;
            return result;
        }


        SBRandom.sbRndSeed(SBUtils.emptyArray());
        Msg = new TElPKCS7Message();
        // All per-message outputs are reset before loading, so after a failed call the getters
        // describe this attempt, not an earlier message.
        FUsedCertificate = -1;
        FErrorInfo = "";
        FOriginatorCertificates.clear();
        FOriginatorCRLs.clear();
        FAuthAttributes.setCount(0);
        FUnprotectedAttributes.setCount(0);
        // Any load failure frees the message and gives 8198; no load code is mapped to 8231 here.
        if (Msg.loadFromStream(Source, (int) Size) != 0)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8198;
            return result;
        }


        // Only EnvelopedData and AuthEnvelopedData are accepted; EncryptedData and other types
        // give 8193.
        if (Msg.getContentType().fpcOrdinal() != 2 && Msg.getContentType().fpcOrdinal() != 9)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8193;
            return result;
        }

        // For AuthEnvelopedData the MAC is gathered, plus the plain encoding of the authenticated
        // attributes when any exist. EnvelopedData gets empty arrays for both.
        AuthAttrAsn = SBUtils.emptyArray();
        if (Msg.getContentType().fpcOrdinal() != 9)
        {
            Content = Msg.getEnvelopedData().getEncryptedContent();
            Mac = SBUtils.emptyArray();
        }
        else
        {
            Content = Msg.getAuthEnvelopedData().getAuthEncryptedContent();
            Mac = Msg.getAuthEnvelopedData().getMac();
            if (Msg.getAuthEnvelopedData().getAuthenticatedAttributes().getCount() > 0)
            {
                AuthAttrAsn = Msg.getAuthEnvelopedData().getAuthenticatedAttributesPlain();
            }


        }


        // Extraction happens before the storage check, so recipient IDs and originator data are
        // readable even when the call ends with 8194 for a missing storage.
        extractRecipientIDs(Msg);
        extractOtherInfo(Msg);
        if (FCertStorage == null)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8194;
            return result;
        }


        Recipient = null;
        Material = null;
        I = 0;
        KeyFound = false;
        for (;;)
        {
            TElPKCS7Recipient[] RecipientRef = {Recipient};
            int[] IndexRef = {I};
            Cert = findRecipientCertificate(Msg, RecipientRef, IndexRef);
            Recipient = RecipientRef[0];
            I = IndexRef[0];
            // in remote mode a recipient is tried even without a matching certificate
            if (Cert == null && FRemoteDecryption == false)
            {
                break;
            }

            // In remote mode, -1 means every recipient was tried, so the result is 8195.
            if (FRemoteDecryption && I < 0)
            {
                {
                    Object[] tmp = {Msg};
                    SBUtils.freeAndNil(tmp);
                    Msg = (TElPKCS7Message) tmp[0];
                }
                result = 8195;
                return result;
            }


            byte[][] KeyRef = {Key};
            // When decryptKey fails in local mode, importEncryptedSymmetricKey may supply a key
            // material object instead. That object is passed to decryptContent and freed
            // afterwards.
            boolean KeyDecrypted = decryptKey(Cert, Recipient, KeyRef);
            Key = KeyRef[0];
            if (KeyDecrypted == false)
            {
                boolean Imported;
                if (FRemoteDecryption == false)
                {
                    TElSymmetricKeyMaterial[] MaterialRef = {Material};
                    Imported = importEncryptedSymmetricKey(Cert, Recipient, Content, MaterialRef);
                    Material = MaterialRef[0];
                }
                else
                {
                    Imported = false;
                }

                if (Imported == false)
                {
                    I++;
                }
                else
                {
                    KeyFound = true;
                }

            }
            else
            {
                KeyFound = true;
            }


            if (KeyFound == false && (FRemoteDecryption || FCertStorage.getCount() > I) && I >= 0)
            {
                continue;
            }

            if (KeyFound)
            {
                // Material and the message are freed whatever the outcome. A failure gives 8197
                // and leaves FUsedCertificate at -1.
                boolean Decrypted = decryptContent(Content, AuthAttrAsn, Key, Material, Mac, DestData, DestSize, Dest);
                if (Material != null)
                {
                    Object[] tmp = {Material};
                    SBUtils.freeAndNil(tmp);
                    Material = (TElSymmetricKeyMaterial) tmp[0];
                }

                {
                    Object[] tmp = {Msg};
                    SBUtils.freeAndNil(tmp);
                    Msg = (TElPKCS7Message) tmp[0];
                }
                if (Decrypted == false)
                {
                    result = 8197;
                    return result;
                }

                // In local mode this is the storage position of the certificate used; in remote
                // mode it is the recipient position.
                FUsedCertificate = I;
                return result;
            }

            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8195;
            return result;
        }

        {
            Object[] tmp = {Msg};
            SBUtils.freeAndNil(tmp);
            Msg = (TElPKCS7Message) tmp[0];
        }
        result = 8194;
        return result;
    }

    /**
     * Buffer variant of envelope decryption: plaintext goes into DestData, and on success DestSize
     * becomes its length. DestSize is checked against the whole input length before any key work
     * and against the encrypted content length inside the loop. When short, DestSize is set to the
     * needed size and 8196 is returned. In remote mode the loop still ends as soon as no
     * certificate matches.
     */
    public final int decrypt(byte[] SrcData /*FPC:Array Of Byte*/, byte[] DestData /*FPC:Array Of Byte*/, TSBInteger DestSize) throws ClassNotFoundException
    {
        int result  /*FPC:4-byte integer*/;
        int LoadResult  /*FPC:4-byte integer*/;
        TElPKCS7Message Msg;
        TElX509Certificate Cert;
        TElPKCS7Recipient Recipient;
        int I  /*FPC:4-byte integer*/;
        boolean KeyFound;
        byte[] Key = new byte[0]  /*FPC:Array Of Byte*/;
        byte[] Mac;
        byte[] EncryptedData;
        TElPKCS7EncryptedContent Content;
        TElSymmetricKeyMaterial Material;
        byte[] AuthAttrAsn;
        result = 0;
        SBUtils.checkLicenseKey(4);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L)
        {
            SBMessages.tickCounter();
        }

        if ((FRemoteDecryption == true) && (FOnRemoteDecrypt.method.code == null))
        {
            result = 8238;
            return result;
        }

        SBRandom.sbRndSeed(SBUtils.emptyArray());
        Msg = new TElPKCS7Message();
        FUsedCertificate = -1;
        FErrorInfo = "";
        FOriginatorCertificates.clear();
        FOriginatorCRLs.clear();
        FAuthAttributes.setCount(0);
        FUnprotectedAttributes.setCount(0);
        // Applied to the message before loadFromBuffer so the loader reads the buffer with these
        // settings.
        if ((short) (getDecryptionOptions() & 1) == 1)
        {
            // the input is EnvelopedData without the outer ContentInfo
            Msg.setNoOuterContentInfo(true);
            Msg.setContentType(TSBPKCS7ContentType.ctEnvelopedData);
        }

        LoadResult = Msg.loadFromBuffer(SrcData);
        if (LoadResult != 0)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            // Load code 7715 is reported as 8231, and every other load failure as 8198.
            result = LoadResult != 7715 ? 8198 : 8231;
            return result;
        }


        if (Msg.getContentType().fpcOrdinal() != 2 && Msg.getContentType().fpcOrdinal() != 9)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8193;
            return result;
        }

        AuthAttrAsn = SBUtils.emptyArray();
        if (Msg.getContentType().fpcOrdinal() != 9)
        {
            Content = Msg.getEnvelopedData().getEncryptedContent();
            Mac = SBUtils.emptyArray();
        }
        else
        {
            Content = Msg.getAuthEnvelopedData().getAuthEncryptedContent();
            Mac = Msg.getAuthEnvelopedData().getMac();
            if (Msg.getAuthEnvelopedData().getAuthenticatedAttributes().getCount() > 0)
            {
                AuthAttrAsn = Msg.getAuthEnvelopedData().getAuthenticatedAttributesPlain();
            }

        }

        // A 300-byte input with DestSize 100 sets DestSize to 300 and returns 8196 before
        // recipients are extracted, so the caller can enlarge DestData and call again.
        if (TSBInteger.lower(DestSize, SrcData == null ? 0 : SrcData.length))
        {
            TSBInteger.assign(SrcData == null ? 0 : SrcData.length).fpcDeepCopy(DestSize);
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8196;
            return result;
        }


        extractRecipientIDs(Msg);
        extractOtherInfo(Msg);
        if (FCertStorage == null)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8194;
            return result;
        }


        Recipient = null;
        I = 0;
        KeyFound = false;
        Material = null;
        for (;;)
        {
            TElPKCS7Recipient[] RecipientRef = {Recipient};
            int[] IndexRef = {I};
            Cert = findRecipientCertificate(Msg, RecipientRef, IndexRef);
            Recipient = RecipientRef[0];
            I = IndexRef[0];
            if (Cert == null)
            {
                break;
            }

            EncryptedData = Content.getEncryptedContent();
            // Rechecked for every candidate against the encrypted content length; when short,
            // DestSize receives that length and 8196 is returned.
            if (TSBInteger.lower(DestSize, EncryptedData == null ? 0 : EncryptedData.length))
            {
                EncryptedData = Content.getEncryptedContent();
                TSBInteger.assign(EncryptedData == null ? 0 : EncryptedData.length).fpcDeepCopy(DestSize);
                {
                    Object[] tmp = {Msg};
                    SBUtils.freeAndNil(tmp);
                    Msg = (TElPKCS7Message) tmp[0];
                }
                result = 8196;
                return result;
            }

            byte[][] KeyRef = {Key};
            boolean KeyDecrypted = decryptKey(Cert, Recipient, KeyRef);
            Key = KeyRef[0];
            if (KeyDecrypted == false)
            {
                TElSymmetricKeyMaterial[] MaterialRef = {Material};
                boolean Imported = importEncryptedSymmetricKey(Cert, Recipient, Content, MaterialRef);
                Material = MaterialRef[0];
                if (Imported == false)
                {
                    I++;
                }
                else
                {
                    KeyFound = true;
                }

            }
            else
            {
                KeyFound = true;
            }


            // There is no remote branch here: the loop continues only while storage positions
            // remain after I.
            if (KeyFound == false && FCertStorage.getCount() > I)
            {
                continue;
            }

            if (KeyFound == false)
            {
                {
                    Object[] tmp = {Msg};
                    SBUtils.freeAndNil(tmp);
                    Msg = (TElPKCS7Message) tmp[0];
                }
                result = 8195;
                return result;
            }

            // No stream is passed, so decryptContent writes into DestData and sets DestSize.
            boolean Decrypted = decryptContent(Content, AuthAttrAsn, Key, Material, Mac, DestData, DestSize, null);
            if (Material != null)
            {
                Object[] tmp = {Material};
                SBUtils.freeAndNil(tmp);
                Material = (TElSymmetricKeyMaterial) tmp[0];
            }

            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            if (Decrypted == false)
            {
                result = 8197;
                return result;
            }

            FUsedCertificate = I;
            return result;
        }

        {
            Object[] tmp = {Msg};
            SBUtils.freeAndNil(tmp);
            Msg = (TElPKCS7Message) tmp[0];
        }
        result = 8194;
        return result;
    }

    /**
     * Decrypts EncryptedData held in SrcData, using the bytes of AuthAttrs as the symmetric key;
     * no certificates are involved, and the recipient ID list is cleared. The results are: 8198
     * for a load failure or an EncryptedData version above 2, 8231 for load code 7715, 8193 for a
     * wrong outer or inner content type, and 8196 when DestSize is below the input length. A
     * failed decryptContent gives 8197, and success gives 0.
     */
    public final int decrypt(byte[] SrcData /*FPC:Array Of Byte*/, byte[] DestData /*FPC:Array Of Byte*/, TSBInteger DestSize,
    byte[] AuthAttrs /*FPC:Array Of Byte*/)
    {
        int result  /*FPC:4-byte integer*/;
        int AttrSize  /*FPC:4-byte integer*/;
        int LoadResult  /*FPC:4-byte integer*/;
        TElPKCS7Message Msg;
        byte[] Key = new byte[0]  /*FPC:Array Of Byte*/;
        TElPKCS7EncryptedContent Content;
        SBUtils.checkLicenseKey(7);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L)
        {
            SBMessages.tickCounter();
        }

        AttrSize = (AuthAttrs == null ? 0 : AuthAttrs.length);
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        Msg = new TElPKCS7Message();
        FUsedCertificate = -1;
        FErrorInfo = "";
        FOriginatorCertificates.clear();
        FOriginatorCRLs.clear();
        FAuthAttributes.setCount(0);
        FUnprotectedAttributes.setCount(0);
        LoadResult = Msg.loadFromBuffer(SrcData);
        // Preset so that both the load failure and the version check below return 8198 without
        // setting it again.
        result = 8198;
        if (LoadResult != 0)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            if (LoadResult == 7715)
            {
                result = 8231;
            }
            return result;
        }


        if (Msg.getContentType().fpcOrdinal() != 5)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8193;
            return result;
        }

        if (TSBInteger.lower(DestSize, SrcData == null ? 0 : SrcData.length))
        {
            TSBInteger.assign(SrcData == null ? 0 : SrcData.length).fpcDeepCopy(DestSize);
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8196;
            return result;
        }

        clearCertIDs();
        // unsupported EncryptedData version
        if (Msg.getEncryptedData().getVersion() > 2)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            return result;
        }

        Content = Msg.getEncryptedData().getEncryptedContent();
        if (SBUtils.compareContent(Content.getContentType(), TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DATA)) == false)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8193;
            return result;
        }

        // Key is a copy of all AttrSize bytes of AuthAttrs. It is passed with empty associated
        // data, no key material and an empty MAC, so decryptContent takes the IV from the
        // algorithm parameters.
        Key = (byte[]) system.fpc_setlength_dynarr_generic(Key, new byte[AttrSize], false, true);
        SBUtils.sbMove(AuthAttrs, 0, Key, 0, (Key == null ? 0 : Key.length));
        result = decryptContent(Msg.getEncryptedData().getEncryptedContent(), SBUtils.emptyArray(), Key, null, SBUtils.emptyArray(), DestData, DestSize, null) == false ? 8197 : 0;
        {
            Object[] tmp = {Msg};
            SBUtils.freeAndNil(tmp);
            Msg = (TElPKCS7Message) tmp[0];
        }
        return result;
    }

    /**
     * Stream variant of the key-based EncryptedData decryption: the bytes of AuthAttrAsn are
     * copied and used as the key, and plaintext is written to DestStream. Any load failure gives
     * 8198 with no 7715 mapping, SizeHint is narrowed to int, and there is no output size check
     * before decryption.
     */
    public final int decrypt(TElStream SrcStream, TElStream DestStream, byte[] AuthAttrAsn /*FPC:Array Of Byte*/,
    long SizeHint)
    {
        int result  /*FPC:4-byte integer*/;
        int KeySize  /*FPC:4-byte integer*/;
        int LoadResult  /*FPC:4-byte integer*/;
        TSBInteger DestSize = new TSBInteger();
        TElPKCS7Message Msg;
        byte[] Key = new byte[0]  /*FPC:Array Of Byte*/;
        byte[] DestData = new byte[0]  /*FPC:Array Of Byte*/;
        TElPKCS7EncryptedContent Content;
        SBUtils.checkLicenseKey(3);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L)
        {
            SBMessages.tickCounter();
        }

        KeySize = (AuthAttrAsn == null ? 0 : AuthAttrAsn.length);
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        Msg = new TElPKCS7Message();
        FUsedCertificate = -1;
        FErrorInfo = "";
        FOriginatorCertificates.clear();
        FOriginatorCRLs.clear();
        FAuthAttributes.setCount(0);
        FUnprotectedAttributes.setCount(0);
        LoadResult = Msg.loadFromStream(SrcStream, (int) SizeHint);
        result = 8198;
        if (LoadResult != 0)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            return result;
        }


        if (Msg.getContentType().fpcOrdinal() != 5)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8193;
            return result;
        }

        clearCertIDs();
        // unsupported EncryptedData version
        if (Msg.getEncryptedData().getVersion() > 2)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            return result;
        }

        Content = Msg.getEncryptedData().getEncryptedContent();
        if (SBUtils.compareContent(Content.getContentType(), TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DATA)) == false)
        {
            {
                Object[] tmp = {Msg};
                SBUtils.freeAndNil(tmp);
                Msg = (TElPKCS7Message) tmp[0];
            }
            result = 8193;
            return result;
        }

        // Same key set-up as the byte-array overload. The empty DestData and fresh DestSize are
        // used only if decryptContent runs in buffer mode because DestStream is null.
        Key = (byte[]) system.fpc_setlength_dynarr_generic(Key, new byte[KeySize], false, true);
        SBUtils.sbMove(AuthAttrAsn, 0, Key, 0, (Key == null ? 0 : Key.length));
        result = decryptContent(Msg.getEncryptedData().getEncryptedContent(), SBUtils.emptyArray(), Key, null, SBUtils.emptyArray(), DestData, DestSize, DestStream) == false ? 8197 : 0;
        {
            Object[] tmp = {Msg};
            SBUtils.freeAndNil(tmp);
            Msg = (TElPKCS7Message) tmp[0];
        }
        return result;
    }

    /**
     * Copies SrcDataSize bytes from SrcOffset and decrypts into a temporary array sized by
     * DestSize's incoming value. Only on success is the updated DestSize, the plaintext length,
     * copied into DestData at DestOffset. On failure DestData is untouched, but DestSize may hold
     * a required size, as with 8196. Both temporaries go to releaseArrays in finally.
     */
    public final int decrypt(byte[] SrcData /*FPC:Array Of Byte*/, int SrcOffset /*FPC:4-byte integer*/, int SrcDataSize /*FPC:4-byte integer*/, byte[] DestData /*FPC:Array Of Byte*/, int DestOffset /*FPC:4-byte integer*/, TSBInteger DestSize) throws ClassNotFoundException
    {
        int result  /*FPC:4-byte integer*/;
        byte[] AData;
        byte[] ADest = new byte[0]  /*FPC:Array Of Byte*/;
        AData = SBUtils.cloneArray(SrcData, SrcOffset, SrcDataSize);
        try
        {
            ADest = (byte[]) system.fpc_setlength_dynarr_generic(ADest, new byte[TSBInteger.assign(DestSize)], false, true);
            result = decrypt(AData, ADest, DestSize);
            if (result == 0)
            {
                SBUtils.sbMove(ADest, 0, DestData, DestOffset, TSBInteger.assign(DestSize));
            }

        }
        finally
        {
            byte[][] DataRef = {AData};
            byte[][] DestRef = {ADest};
            SBUtils.releaseArrays(DataRef, DestRef);
        }
        return result;
    }

    /**
     * Same slicing and copy-back as the overload above, but delegates to the EncryptedData
     * overload, where AuthAttrAsn becomes the key bytes.
     */
    public final int decrypt(byte[] SrcData /*FPC:Array Of Byte*/, int SrcOffset /*FPC:4-byte integer*/, int SrcDataSize /*FPC:4-byte integer*/, byte[] DestData /*FPC:Array Of Byte*/, int DestOffset /*FPC:4-byte integer*/, TSBInteger DestSize, byte[] AuthAttrAsn /*FPC:Array Of Byte*/)
    {
        int result  /*FPC:4-byte integer*/;
        byte[] AData;
        byte[] ADest = new byte[0]  /*FPC:Array Of Byte*/;
        AData = SBUtils.cloneArray(SrcData, SrcOffset, SrcDataSize);
        try
        {
            ADest = (byte[]) system.fpc_setlength_dynarr_generic(ADest, new byte[TSBInteger.assign(DestSize)], false, true);
            result = decrypt(AData, ADest, DestSize, AuthAttrAsn);
            if (result == 0)
            {
                SBUtils.sbMove(ADest, 0, DestData, DestOffset, TSBInteger.assign(DestSize));
            }

        }
        finally
        {
            byte[][] DataRef = {AData};
            byte[][] DestRef = {ADest};
            SBUtils.releaseArrays(DataRef, DestRef);
        }
        return result;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrowUnchecked(e); the
        // method never returns normally.
        throw (T) thrown;
    }
}
