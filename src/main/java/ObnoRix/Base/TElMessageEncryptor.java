package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageEncryptor extends TElMessageProcessor
{
    int FAlgorithm;
    int FBitsInKey;
    TElCustomCertStorage FCertStorage;
    boolean FUseUndefSize;
    boolean FUseImplicitContentEncoding;
    short FEncryptionOptions;
    TElCustomCertStorage FOriginatorCertificates;
    TElCustomCRLStorage FOriginatorCRLs;
    TElPKCS7Attributes FAuthAttributes;
    TElPKCS7Attributes FUnprotectedAttributes;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public final void onEncStreamProgress( TObject Sender, long Total, long Current, /*var*/ TSBBoolean Canceled )
    {
        TSBProgressEvent event;

        TSBBoolean.assign(false).fpcDeepCopy(Canceled);
        event = FOnProgress;
        if (event.method.code != null)
            event.invoke(this, Total, Current, Canceled);
    }
    
    public final void setOriginatorCertificates(TElCustomCertStorage value)
    {
        FOriginatorCertificates = value;
    }
    
    public final void setOriginatorCRLs(TElCustomCRLStorage value)
    {
        FOriginatorCRLs = value;
    }
    
    public TElCustomCertStorage getCertStorage()
    {
        return FCertStorage;
    }
    
    public final void setCertStorage(TElCustomCertStorage value)
    {
        FCertStorage = value;
    }
    
    public final int getAppropriateEnvDataVersion()
    {
        int result;
        
        if ((FOriginatorCertificates == null || (FOriginatorCertificates.getCount() == 0)) && 
            (FOriginatorCRLs == null || (FOriginatorCRLs.getCount() == 0)) && 
            (FUnprotectedAttributes.getCount() == 0))
            result = 0;
        else
            result = 2;

        return result;
    }
    
    public final boolean adjustKeyAndIVLengths(/*var*/ byte[][] AKey, /*var*/ byte[][] AIV, /*var*/ byte[][] ANonce)
    {
        boolean result;
        int i;
        int MinBits, MaxBits;
        boolean VarLen;
        TElSymmetricCryptoFactory SymFactory;
        TElSymmetricKeyAndBlockLengths Lens;

        result = true;

        if (SBConstants.isAEADAlgorithm(FAlgorithm)) {
            // key length in bytes
            switch (FAlgorithm) {
                case 29954 :
                case 29957 :
                    MinBits = 16;
                    break;
                case 29955 :
                case 29958 :
                    MinBits = 24;
                    break;
                case 29953 :
                case 29956 :
                case 29959 :
                    MinBits = 32;
                    break;
                default :
                    result = false;
                    return result;
            }

            AKey[0] = (byte[]) system.fpc_setlength_dynarr_generic(AKey[0], new byte[MinBits], false, true);
            AIV[0] = new byte [0];
            ANonce[0] = (byte[]) system.fpc_setlength_dynarr_generic(ANonce[0], new byte[12], false, true);
        }
        else
        {
            if (FAlgorithm >= 28673)
            {
            switch (FAlgorithm)
                {
                case 28673 :
                    VarLen = true;
                    MinBits = 40;
                    MaxBits = 256;
                    break;
                case 28676 :
                    VarLen = true;
                    MinBits = 40;
                    MaxBits = 240;
                    break;
                case 28688 :
                    VarLen = true;
                    MinBits = 32;
                    MaxBits = 448;
                    break;
                case 28689 :
                case 28690 :
                case 28693 :
                    VarLen = true;
                    MinBits = 128;
                    MaxBits = 256;
                    break;
                default:
                    VarLen = false;
                    MinBits = 8;
                    MaxBits = 512;
            }
            }
            else
            {
                VarLen = false;
                MinBits = 8;
                MaxBits = 512;
            }

            SymFactory = new TElSymmetricCryptoFactory();
            try {
                SymFactory.setCryptoProviderManager( FCryptoProviderManager );
                Lens = new TElSymmetricKeyAndBlockLengths();
                result = SymFactory.getDefaultKeyAndBlockLengths(FAlgorithm, Lens);
            } finally {
                Object[] bArr = {SymFactory};
                SBUtils.freeAndNil(bArr);
                SymFactory = (TElSymmetricCryptoFactory)bArr[0];
            }

            if (VarLen)
            {
                if ((FBitsInKey & 0x7) != 0)
                {
                    i = FBitsInKey >>> 3;
                    FBitsInKey = i << 3;
                }
                if (FBitsInKey >= MinBits && FBitsInKey <= MaxBits)
                    i = FBitsInKey >>> 3;
                else
                    throw new EElMessageError(8202, FBitsInKey, "Invalid key length: %d", FBitsInKey);
            }
            else
                i = Lens.KeyLen;
            
            AKey[0] = (byte[]) system.fpc_setlength_dynarr_generic(AKey[0], new byte[i], false, true);
            AIV[0] = (byte[]) system.fpc_setlength_dynarr_generic(AIV[0], new byte[Lens.BlockLen], false, true);
            ANonce[0] = SBUtils.emptyArray();
        }
        
        return result;
    }
    
    public final int calculateEstimatedSize(int AInputSize)
    {
        int result;
        int SignerIndex, I;
        byte[] Buf;
        byte[] SerialNumber, Value, OID, Attribute, Item;
        TSBUInt32Pair[][] CertAttrib;

        result = 0;
        int[] retVal;

        Buf = new byte[]{};
        CertAttrib = new TSBUInt32Pair[0][];

        for ( SignerIndex = 0; SignerIndex <= FCertStorage.getCount() - 1; SignerIndex++)
        {
            if (FCertStorage.getCertificate(SignerIndex).getKeyMaterial() instanceof TElRSAKeyMaterial)
            {
                result = result + (((TElRSAKeyMaterial)FCertStorage.getCertificate(SignerIndex).getKeyMaterial()).getBits() >>> 3);
                for ( I = 0; I <= FCertStorage.getCertificate(SignerIndex).getIssuerRDN().getCount() - 1; I++)
                {
                    SerialNumber = FCertStorage.getCertificate(SignerIndex).getSerialNumber();
                    Value = FCertStorage.getCertificate(SignerIndex).getIssuerRDN().getValue(I);
                    OID = FCertStorage.getCertificate(SignerIndex).getIssuerRDN().getOID(I);
                    result = result + (OID != null ? OID.length : 0) + (Value != null ? Value.length : 0) + (SerialNumber != null ? SerialNumber.length : 0);
                }
                result = result + FCertStorage.getCertificate(SignerIndex).getIssuerRDN().getCount() * 20;
            }
            else if (FCertStorage.getCertificate(SignerIndex).getKeyMaterial() instanceof TElGOST2001KeyMaterial)
                result = result + 40*8;
        }

        if ((short)(getEncryptionOptions() & 1) == 0)
        {
            retVal = new int[1];
            retVal[0] = 0;
            FAlgorithm = chooseEncryptionAlgorithm(CertAttrib, retVal);
            FBitsInKey = retVal[0];
        }

        if (FOriginatorCertificates != null)
            for ( I = 0; I <= FOriginatorCertificates.getCount() - 1; I++)
                result = result + FOriginatorCertificates.getCertificate(I).getCertificateSize() + 32;
        if (FOriginatorCRLs != null)
            for ( I = 0; I <= FOriginatorCRLs.getCount() - 1; I++)
            {
                retVal = new int[1];
                retVal[0] = 0;
                FOriginatorCRLs.getCRL(I).saveToBuffer(Buf, retVal);
                result = result + retVal[0] + 32;
            }

        if (SBConstants.isAEADAlgorithm(FAlgorithm))
            for ( I = 0; I <= FAuthAttributes.getCount() - 1; I++)
            {
                Attribute = FAuthAttributes.getAttribute(I);
                result = result + (Attribute != null ? Attribute.length : 0);
                for ( SignerIndex = 0; SignerIndex <= FAuthAttributes.getValue(I).getCount() - 1; SignerIndex++)
                {
                    Item = FAuthAttributes.getValue(I).getItem(SignerIndex);
                    result = result + (Item != null ? Item.length : 0) + 16;
                }
                result = result + 16;
            }

        for ( I = 0; I <= FUnprotectedAttributes.getCount() - 1; I++)
        {
            Attribute = FUnprotectedAttributes.getAttribute(I);
            result = result + (Attribute != null ? Attribute.length : 0);
            for ( SignerIndex = 0; SignerIndex <= FUnprotectedAttributes.getValue(I).getCount() - 1; SignerIndex++)
            {
                Item = FUnprotectedAttributes.getValue(I).getItem(SignerIndex);
                result = result + (Item != null ? Item.length : 0) + 16;
            }
            result = result + 16;
        }

        result = result + AInputSize + 512;
        return result;
    }
    
    public final byte[] fillRC2Params(int BytesInKey, byte[] AIV)
    {
        byte[] result;

        if (BytesInKey != 4)
        {
            result =  SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0002\u0002\u0000"), (byte)(SBMessages.RC2KeyLength2Identifiers[BytesInKey << 3] & 0xFF)), SBUtils.bytesOfString("\u0004\u0008"), AIV);
            result =  SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)(0x30)), SBUtils.getByteArrayFromByte((byte)((result != null ? result.length : 0) & 0xFF)), result);
        }
        else
            result = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0004\u0008"), AIV);

        return result;
    }
    
    public final int chooseEncryptionAlgorithm(TSBUInt32Pair[][] aCertAttrib, /*var*/ int[] ABitsInKey)
    {
        int result;

        result = 28676;
        ABitsInKey[0] = 128;

        return result;
    }
    
    public final TElStream createEncryptingStream(/*const*/ byte[] aad, TElStream AInput, long AInputSize, byte[] Key, byte[] IV, byte[] nonce)
    {
        TElChunkedEncryptingStream result;

        if (SBConstants.isAEADAlgorithm(FAlgorithm))
            result = new TElChunkedEncryptingStream(aad, AInput, FAlgorithm, Key, nonce, (int)(AInputSize), FCryptoProviderManager);
        else
            if ((FAlgorithm == 28707) && ((FGOSTParamSet != null ? FGOSTParamSet.length : 0) > 0))
                result = new TElChunkedEncryptingStream(AInput, FAlgorithm, Key, IV, FGOSTParamSet, 0, FCryptoProviderManager);
            else
                result = new TElChunkedEncryptingStream(AInput, FAlgorithm, Key, IV, (int)(AInputSize), FCryptoProviderManager);
        
        Class[] classes;

        Class _long = long.class;
        classes = new Class[] {TObject.class, _long, _long, TSBBoolean.class};
        result.setOnProgress(new TSBProgressEvent(this, "onEncStreamProgress", classes));

        return result;
    }
    
    public final void setupAlgorithmParams(TElPKCS7EncryptedContent AEncryptedContent, byte[] Key, byte[] IV, byte[] nonce, int macSize)
    {
        TElASN1SimpleTag Field;
        TElASN1ConstrainedTag Tag;

        if (FAlgorithm == 28676)
            AEncryptedContent.setContentEncryptionAlgorithmParams(fillRC2Params(Key != null ? Key.length : 0, IV));
        else if (FAlgorithm == 28673)
            AEncryptedContent.setContentEncryptionAlgorithmParams(SBUtils.bytesOfString("\u0005\u0000"));
        else if (FAlgorithm == 28707)
        {
            Tag = TElASN1ConstrainedTag.createInstance();
            try {
                Tag.setTagId((byte) 48);
                Field = (TElASN1SimpleTag) Tag.getField( Tag.addField(false) );
                Field.setTagId((byte) 4);
                Field.setContent(IV);
                Field = (TElASN1SimpleTag) Tag.getField( Tag.addField(false) );
                Field.setTagId((byte) 6);
                Field.setContent(FGOSTParamSet);
                // the first pass only obtains the required buffer size
                byte[][] buf = new byte[1][];
                buf[0] = new byte[]{};
                int[] size = new int[1];
                size[0] = 0;
                Tag.saveToBuffer(buf, 0, size);
                byte[] buffer = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
                buf = new byte[][]{buffer};
                Tag.saveToBuffer(buf, 0, size);
                AEncryptedContent.setContentEncryptionAlgorithmParams((byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true));
            } finally {
                Object[] bArr = {Tag};
                SBUtils.freeAndNil(bArr);
                Tag = (TElASN1ConstrainedTag)bArr[0];
            }
        }
        else if (SBConstants.isAEADAlgorithm(FAlgorithm))
        {
            if (FAlgorithm == 29953)
            {
                Field = TElASN1SimpleTag.createInstance();
                try {
                    Field.setTagId((byte) 4);
                    Field.setContent(nonce);
                    // the first pass only obtains the required buffer size
                    byte[][] buf = new byte[1][];
                    buf[0] = new byte[]{};
                    int[] size = new int[1];
                    size[0] = 0;
                    Field.saveToBuffer(buf, 0, size);
                    byte[] buffer = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
                    buf = new byte[][]{buffer};
                    Field.saveToBuffer(buf, 0, size);
                    AEncryptedContent.setContentEncryptionAlgorithmParams((byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true));
                } finally {
                    Object[] bArr = {Field};
                    SBUtils.freeAndNil(bArr);
                    Field = (TElASN1SimpleTag)bArr[0];
                }
            }
            else
            {
                Tag = TElASN1ConstrainedTag.createInstance();
                try {
                    Tag.setTagId((byte) 48);
                    Field = (TElASN1SimpleTag) Tag.getField( Tag.addField(false) );
                    Field.setTagId((byte) 4);
                    Field.setContent(nonce);
                    Field = (TElASN1SimpleTag) Tag.getField( Tag.addField(false) );
                    Field.setTagId((byte) 2);
                    Field.setContent(SBUtils.getByteArrayFromByte( (byte)(macSize & 0xFF) ));
                    // the first pass only obtains the required buffer size
                    byte[][] buf = new byte[1][];
                    buf[0] = new byte[]{};
                    int[] size = new int[1];
                    size[0] = 0;
                    Tag.saveToBuffer(buf, 0, size);
                    byte[] buffer = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
                    buf = new byte[][]{buffer};
                    Tag.saveToBuffer(buf, 0, size);
                    AEncryptedContent.setContentEncryptionAlgorithmParams((byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true));
                } finally {
                    Object[] bArr = {Tag};
                    SBUtils.freeAndNil(bArr);
                    Tag = (TElASN1ConstrainedTag)bArr[0];
                }
            }
        }
        else 
            AEncryptedContent.setContentEncryptionAlgorithmParams(SBUtils.sbConcatArrays((byte)(4), (byte)((IV != null ? IV.length : 0) & 0xFF), IV));
    }
    
    public final void generateContentKey(/*var*/ byte[][] AKey, /*var*/ byte[][] AIV, /*var*/ byte[][] ANonce)
    {
        int i, j;
        boolean P;

        SBRandom.sbRndGenerate(AKey[0], 0, AKey[0] != null ? AKey[0].length : 0);
        SBRandom.sbRndGenerate(AIV[0], 0, AIV[0] != null ? AIV[0].length : 0);
        SBRandom.sbRndGenerate(ANonce[0], 0, ANonce[0] != null ? ANonce[0].length : 0);

        if ((FAlgorithm == 28674) || (FAlgorithm == 28675))
        {
            // flips the low bit of every key byte that has an even number of set bits
            for ( i = 0; i <= (AKey[0] != null ? AKey[0].length : 0) - 1; i++)
            {
                P = false;
                for ( j = 0; j <= 7; j++)
                    if (((AKey[0][i] & 0xFF) & (1 << j)) > 0)
                    {
                        if (P)
                            P = false;
                        else
                            P = true;
                    }
                if (!P)
                {
                    AKey[0][i] = (byte)(((AKey[0][i] & 0xFF) ^ 1) & 0xFF);
                }
            }
        }
    }

    public final int encrypt(byte[] AInput, byte[] AOutput, /*var*/ TSBInteger AOutputSize)
    {
        int result;
        TElPKCS7Message Message;
        TElPKCS7EnvelopedData EnvelopedData;
        TElPKCS7AuthEnvelopedData AuthEnvelopedData;
        TElPKCS7EncryptedContent EncryptedContent;
        byte[] Key, IV, Nonce, Mac, Buf;
        int i, EstimatedDataSize;

        result = 0;
        EnvelopedData = null;
        AuthEnvelopedData = null;
        Key = new byte[]{};
        IV = new byte[]{};
        Nonce = new byte[]{};

        SBUtils.checkLicenseKey(8);
        if (1L - (SBUtils.getTimeLen() & 0xFFFFFFFFL) != 0L)
            SBMessages.tickCounter();

        FErrorInfo = "";

        if ((FCertStorage == null) || (FCertStorage.getCount() <= 0)) {
            result = 8199;
            return result;
        }

        try {
            i = calculateEstimatedSize(AInput != null ? AInput.length : 0);
        } catch (Exception exc) {
            if (SBUtils.defaultExceptionHandler(exc))
                throw exc;
            result = 8201;
            TSBInteger.assign(0).fpcDeepCopy(AOutputSize);
            return result;
        }
        EstimatedDataSize = i;
        if (TSBInteger.greater(TSBInteger.assign(EstimatedDataSize), AOutputSize))
        {
            TSBInteger.assign(EstimatedDataSize).fpcDeepCopy(AOutputSize);
            result = 8196;
            return result;
        }

        SBRandom.sbRndSeed(SBUtils.emptyArray());
        Message = new TElPKCS7Message();
        Message.setUseUndefSize(FUseUndefSize);

        if (!SBConstants.isAEADAlgorithm(FAlgorithm))
        {
            Message.setContentType(TSBPKCS7ContentType.ctEnvelopedData);
            EnvelopedData = Message.getEnvelopedData();
            EnvelopedData.setVersion( getAppropriateEnvDataVersion() );
            EncryptedContent = EnvelopedData.getEncryptedContent();
        }
        else
        {
            Message.setContentType(TSBPKCS7ContentType.ctAuthEnvelopedData);
            AuthEnvelopedData = Message.getAuthEnvelopedData();
            AuthEnvelopedData.setVersion(0);
            EncryptedContent = AuthEnvelopedData.getAuthEncryptedContent();
        }

        byte[][] ptrKey = new byte[1][];
        ptrKey[0] = Key;
        byte[][] ptrIV = new byte[1][];
        ptrIV[0] = IV;
        byte[][] ptrNonce = new byte[1][];
        ptrNonce[0] = Nonce;
        if (!adjustKeyAndIVLengths(ptrKey, ptrIV, ptrNonce)) {
            result = 8200;
            Object[] bArr = {Message};
            SBUtils.freeAndNil(bArr);
            Message = (TElPKCS7Message)bArr[0];
            return result;
        }
        Key = ptrKey[0];
        IV = ptrIV[0];
        Nonce = ptrNonce[0];

        byte[][] ptrKeyGen = new byte[1][];
        ptrKeyGen[0] = Key;
        byte[][] ptrIVGen = new byte[1][];
        ptrIVGen[0] = IV;
        byte[][] ptrNonceGen = new byte[1][];
        ptrNonceGen[0] = Nonce;
        generateContentKey(ptrKeyGen, ptrIVGen, ptrNonceGen);
        Key = ptrKeyGen[0];
        IV = ptrIVGen[0];
        Nonce = ptrNonceGen[0];
        if (!setRecipients(Message, Key))
        {
            result = 8199;
            Object[] bArr = {Message};
            SBUtils.freeAndNil(bArr);
            Message = (TElPKCS7Message)bArr[0];
            return result;
        }

        setOtherInfo(Message);
        byte[] aad = SBUtils.emptyArray();
        if (AuthEnvelopedData != null)
            if (AuthEnvelopedData.getAuthenticatedAttributes().getCount() > 0)
                aad = AuthEnvelopedData.getAuthenticatedAttributesPlain();

        EncryptedContent.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));

        EncryptedContent.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));

        EncryptedContent.setUseImplicitContentEncoding(getUseImplicitContentEncoding());

        byte[][] mac = new byte[1][];
        mac[0] = SBUtils.emptyArray();
        Buf = encryptContent(aad, AInput, Key, IV, Nonce, mac);
        Mac = mac[0];

        if ((Buf != null ? Buf.length : 0) == 0)
        {
            result = 8201;
            Object[] bArr = {Message};
            SBUtils.freeAndNil(bArr);
            Message = (TElPKCS7Message)bArr[0];
            return result;
        }

        EncryptedContent.setEncryptedContent(Buf);
        setupAlgorithmParams(EncryptedContent, Key, IV, Nonce, Mac != null ? Mac.length : 0);

        if (AuthEnvelopedData != null)
            AuthEnvelopedData.setMac(Mac);

        if ((short)(getEncryptionOptions() & 2) != 0)
        {
            if (AuthEnvelopedData == null) {
                if (!EnvelopedData.saveToBuffer(AOutput, 0, AOutputSize))
                    result = 8196;
            }
            else if (!AuthEnvelopedData.saveToBuffer(AOutput, 0, AOutputSize))
                result = 8196;
        }
        else
        {
            if (!Message.saveToBuffer(AOutput, AOutputSize))
                result = 8196;
        }
        
        Object[] bArr = {Message};
        SBUtils.freeAndNil(bArr);
        Message = (TElPKCS7Message)bArr[0];
        
        return result;
    }

    public final byte[] encryptContent(byte[] aad, byte[] Buf, byte[] Key, byte[] IV, byte[] nonce, /*var*/ byte[][] mac)
    {
        byte[] result;
        TElSymmetricCrypto EncryptionObject;
        TElSymmetricKeyMaterial KeyMat;
        TElSymmetricCryptoFactory Factory;
        byte[] Tag;
        int BytesEncrypted;
        byte[][] ptrResult;

        Tag = new byte[16];
        result = SBUtils.emptyArray();
        try
        {
            Factory = new TElSymmetricCryptoFactory();
            try {
                Factory.setCryptoProviderManager( FCryptoProviderManager );
                if (!SBConstants.isAEADAlgorithm(FAlgorithm))
                    EncryptionObject = Factory.createInstance(FAlgorithm, (FAlgorithm == 28673) ? TSBSymmetricCryptoMode.cmDefault : TSBSymmetricCryptoMode.cmCBC);
                else
                    EncryptionObject = SBMessages.getAEADCrypto(Factory, FAlgorithm);
            } finally {
                Object[] bArr = {Factory};
                SBUtils.freeAndNil(bArr);
                Factory = (TElSymmetricCryptoFactory)bArr[0];
            }

            if (EncryptionObject == null)
                return result;

            try {
                KeyMat = new TElSymmetricKeyMaterial(null);
                try {
                    KeyMat.setKey(Key);
                    KeyMat.setIV(IV);
                    EncryptionObject.setKeyMaterial(KeyMat);

                    Class[] classes;
                    Class _long = long.class;
                    classes = new Class[] {TObject.class, _long, _long, TSBBoolean.class};
                    EncryptionObject.setOnProgress(new TSBProgressEvent(this, "handleProgress", classes));

                    if (FAlgorithm == 29953)
                    {
                        EncryptionObject.setPadding(TSBSymmetricCipherPadding.cpNone);
                        EncryptionObject.setTagSize(16);
                        EncryptionObject.setNonce(nonce);
                        EncryptionObject.initializeEncryption();
                        TElAEADChaCha20Poly1305SymmetricCrypto crypto = (TElAEADChaCha20Poly1305SymmetricCrypto)(EncryptionObject);
                        crypto.setPoly1305Mode(TSBPoly1305Mode.pmDefault);
                        crypto.setAAD(aad);
                        ptrResult = new byte[][]{result};
                        BytesEncrypted = EncryptionObject.encryptUpdate(Buf, 0, Buf != null ? Buf.length : 0, ptrResult, 0, 0);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(ptrResult[0], new byte[BytesEncrypted], false, true);
                        ptrResult = new byte[][]{result};
                        BytesEncrypted = EncryptionObject.encryptUpdate(Buf, 0, Buf != null ? Buf.length : 0, ptrResult, 0, result.length);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(ptrResult[0], new byte[BytesEncrypted], false, true);
                        
                        system.fpc_copy_shallow_array(crypto.getTag_2(), Tag, -1, -1);
                        
                        mac[0] = (byte[]) system.fpc_setlength_dynarr_generic(mac[0], new byte[EncryptionObject.getTagSize()], false, true);
                        for ( int i = 0; i <= EncryptionObject.getTagSize() - 1; i++)
                        {
                            mac[0][i] = (byte)(Tag[i]);
                        }
                        
                    }
                    else
                    if (!SBConstants.isAEADAlgorithm(FAlgorithm))
                    {
                        EncryptionObject.setPadding(TSBSymmetricCipherPadding.cpPKCS5);

                        ptrResult = new byte[][]{result};
                        BytesEncrypted = EncryptionObject.encrypt(Buf, 0, Buf != null ? Buf.length : 0, ptrResult, 0, 0);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(ptrResult[0], new byte[BytesEncrypted], false, true);
                        ptrResult = new byte[][]{result};
                        BytesEncrypted = EncryptionObject.encrypt(Buf, 0, Buf != null ? Buf.length : 0, ptrResult, 0, result.length);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(ptrResult[0], new byte[BytesEncrypted], false, true);
                    }
                    else
                    {
                        EncryptionObject.setPadding(TSBSymmetricCipherPadding.cpNone);
                        EncryptionObject.setTagSize(16);
                        EncryptionObject.setNonce(nonce);
                        ptrResult = new byte[][]{result};
                        BytesEncrypted = EncryptionObject.encryptAEAD(aad, 0, aad != null ? aad.length : 0, Buf, 0, Buf != null ? Buf.length : 0, ptrResult, 0, 0);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(ptrResult[0], new byte[BytesEncrypted], false, true);
                        ptrResult = new byte[][]{result};
                        BytesEncrypted = EncryptionObject.encryptAEAD(aad, 0, aad != null ? aad.length : 0, Buf, 0, Buf != null ? Buf.length : 0, ptrResult, 0, result.length);
                        result = ptrResult[0];
                        // the tag is appended to the ciphertext
                        mac[0] = (byte[]) system.fpc_setlength_dynarr_generic(mac[0], new byte[EncryptionObject.getTagSize()], false, true);
                        int dataLen = BytesEncrypted - EncryptionObject.getTagSize();
                        SBUtils.sbMove(result, dataLen, mac[0], 0, EncryptionObject.getTagSize());
                        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[dataLen], false, true);
                    }
                } finally {
                    Object[] bArr = {KeyMat};
                    SBUtils.freeAndNil(bArr);
                    KeyMat = (TElSymmetricKeyMaterial)bArr[0];
                }
            } finally {
                Object[] bArr = {EncryptionObject};
                SBUtils.freeAndNil(bArr);
                EncryptionObject = (TElSymmetricCrypto)bArr[0];
            }
        }
        catch (Exception exc) {
            if (SBUtils.defaultExceptionHandler(exc))
                throw exc;
            result = SBUtils.emptyArray();
        }
        return result;
    }
        
    public int getAlgorithm()
    {
        return FAlgorithm;
    }
    
    public TElPKCS7Attributes getAuthenticatedAttributes()
    {
        return FAuthAttributes;
    }
    
    public int getBitsInKey()
    {
        return FBitsInKey;
    }
    
    public short getEncryptionOptions()
    {
        return FEncryptionOptions;
    }

    public byte[] getGOSTParamSet()
    {
        return FGOSTParamSet;
    }

    public TElCustomCRLStorage getOriginatorCRLs()
    {
        return FOriginatorCRLs;
    }

    public TElCustomCertStorage getOriginatorCertificates()
    {
        return FOriginatorCertificates;
    }
    
    public TElPKCS7Attributes getUnauthenticatedAttributes()
    {
        return FUnprotectedAttributes;
    }

    public TElPKCS7Attributes getUnprotectedAttributes()
    {
        return FUnprotectedAttributes;
    }
    
    public boolean getUseImplicitContentEncoding()
    {
        return FUseImplicitContentEncoding;
    }

    public boolean getUseOAEP()
    {
        return FUseOAEP;
    }
    
    public boolean getUseUndefSize()
    {
        return FUseUndefSize;
    }
    
    public final int encrypt(byte[] AInput, int InputOffs, int InputSize, byte[] AOutput, int OutputOffs, /*var*/ TSBInteger AOutputSize)
    {
        int result;
        byte[] input, output;

        output = new byte[]{};
        input = SBUtils.cloneArray(AInput, InputOffs, InputSize);
        try
        {
            output = new byte[TSBInteger.assign(AOutputSize)];
            result = encrypt(input, output, AOutputSize);
            if (result == 0)
                SBUtils.sbMove(output, 0, AOutput, OutputOffs, TSBInteger.assign(AOutputSize));
        }
        finally
        {
            byte[][] inputArr = {input};
            byte[][] outputArr = {output};
            SBUtils.releaseArrays(inputArr, outputArr);
        }

        return result;
    }
    
    public final int encrypt(byte[] AInput, int InputOffs, int InputSize, byte[] AOutput, int OutputOffs, /*var*/ TSBInteger AOutputSize, /*const*/ byte[] aad)
    {
        int result;
        byte[] input, output;

        output = new byte[]{};
        input = SBUtils.cloneArray(AInput, InputOffs, InputSize);
        try
        {
            output = new byte[TSBInteger.assign(AOutputSize)];  
            result = encrypt(input, output, AOutputSize, aad);

            if (result == 0)
                SBUtils.sbMove(output, 0, AOutput, OutputOffs, TSBInteger.assign(AOutputSize));

        }
        finally
        {
            byte[][] inputArr = {input};
            byte[][] outputArr = {output};
            SBUtils.releaseArrays(inputArr, outputArr);
        }
        return result;
    }
    
    public final int encrypt(TElStream AInput, TElStream AOutput, long AInputSize)
        throws ClassNotFoundException
    {
        int result;
        TSBInteger ASize; 

        ASize = new TSBInteger();
        byte[] Buf = new byte[]{};
        byte[] Buf1;

        if (FAlgorithm == 29953)
        {
            if ( AInputSize != 0)
            {
                Buf = new byte[(int)(AInputSize)];
                byte[][] buf = new byte[1][];
                buf[0] = Buf;
                SBStreams.streamRead(AInput, buf, 0, Buf.length);
                Buf = buf[0];
            }
            else
                Buf = SBStreams.streamReadAll(AInput);
            
            TSBInteger.assign(calculateEstimatedSize(Buf != null ? Buf.length : 0)).fpcDeepCopy(ASize);
            Buf1 = new byte[TSBInteger.assign(ASize)];
            result = encrypt(Buf, 0, Buf != null ? Buf.length : 0, Buf1, 0, ASize);

            if (result == 0)
                AOutput.write(Buf1, 0, TSBInteger.assign(ASize));
        }
        else
        {
            TElStream EncryptStream;
            TElPKCS7Message Message;
            TElPKCS7EncryptedContent EncryptedContent;
            TElPKCS7AuthEnvelopedData AuthEnvelopedData;
            byte[] Key, IV, Nonce;
            int error, saveResult;

            AuthEnvelopedData = null;
            Key = new byte[]{};
            IV = new byte[]{};
            Nonce = new byte[]{};

            SBUtils.checkLicenseKey(6);
            if (1L - (SBUtils.getTimeLen() & 0xFFFFFFFFL) != 0L)
                SBMessages.tickCounter();

            FErrorInfo = "";
            result = 8199;
            if ((FCertStorage == null) || (FCertStorage.getCount() <= 0))
            {
                return result;
            }

            try {
                calculateEstimatedSize(0);
            } catch (Exception exc) {
                if (SBUtils.defaultExceptionHandler(exc))
                    throw exc;
                result = 8201;
                return result;
            }

            SBRandom.sbRndSeed(SBUtils.emptyArray());
            Message = new TElPKCS7Message();
            Message.setUseUndefSize(FUseUndefSize);

            if (!SBConstants.isAEADAlgorithm(FAlgorithm))
            {
                Message.setContentType(TSBPKCS7ContentType.ctEnvelopedData);
                TElPKCS7EnvelopedData EnvelopedData = Message.getEnvelopedData();
                EnvelopedData.setVersion( getAppropriateEnvDataVersion() );
                EncryptedContent = EnvelopedData.getEncryptedContent();
            }
            else
            {
                Message.setContentType(TSBPKCS7ContentType.ctAuthEnvelopedData);
                AuthEnvelopedData = Message.getAuthEnvelopedData();
                AuthEnvelopedData.setVersion(0);
                EncryptedContent = AuthEnvelopedData.getAuthEncryptedContent();
            }
            
            byte[][] ptrKey = new byte[1][];
            ptrKey[0] = Key;
            byte[][] ptrIV = new byte[1][];
            ptrIV[0] = IV;
            byte[][] ptrNonce = new byte[1][];
            ptrNonce[0] = Nonce;
            if (!adjustKeyAndIVLengths(ptrKey, ptrIV, ptrNonce)) {
                result = 8200;
                Object[] bArr = {Message};
                SBUtils.freeAndNil(bArr);
                Message = (TElPKCS7Message)bArr[0];
                return result;
            }
            Key = ptrKey[0];
            IV = ptrIV[0];
            Nonce = ptrNonce[0];
            
            byte[][] ptrKeyGen = new byte[1][];
            ptrKeyGen[0] = Key;
            byte[][] ptrIVGen = new byte[1][];
            ptrIVGen[0] = IV;
            byte[][] ptrNonceGen = new byte[1][];
            ptrNonceGen[0] = Nonce;
            generateContentKey(ptrKeyGen, ptrIVGen, ptrNonceGen);
            Key = ptrKeyGen[0];
            IV = ptrIVGen[0];
            Nonce = ptrNonceGen[0];
            if (!setRecipients(Message, Key))
            {
                result = 8199;
                Object[] bArr = {Message};
                SBUtils.freeAndNil(bArr);
                Message = (TElPKCS7Message)bArr[0];
                return result;
            }

            setOtherInfo(Message);
            byte[] aad = SBUtils.emptyArray();
            if (AuthEnvelopedData != null)
                if (AuthEnvelopedData.getAuthenticatedAttributes().getCount() > 0)
                    aad = AuthEnvelopedData.getAuthenticatedAttributesPlain();

            EncryptedContent.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));

            EncryptedContent.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));

            EncryptedContent.setUseImplicitContentEncoding(getUseImplicitContentEncoding());

            error = 8200;
            try
            {
                EncryptStream = createEncryptingStream(aad, AInput, AInputSize, Key, IV, Nonce);

                if (EncryptStream != null)
                {
                    try
                    {
                        int tagSize;
                        EncryptedContent.getDataSource().init(EncryptStream, 0L, EncryptStream.getLength());

                        if (AuthEnvelopedData == null)
                            tagSize = 0;
                        else
                        {
                            tagSize = ((TElChunkedEncryptingStream)EncryptStream).FCrypto.getTagSize();
                            AuthEnvelopedData.getMacDataSource().initVirtual(tagSize);

                            Class[] classes;
                            Class _long = long.class;
                            Class _int = int.class;
                            classes = new Class[] {TObject.class, _long, Class.forName("[B"), _int, _int, TSBInteger.class};
                            AuthEnvelopedData.getMacDataSource().setOnVirtualDataNeeded(new TSBASN1VirtualDataNeededEvent((TElChunkedEncryptingStream)(EncryptStream), "handleMacNeeded", classes));
                        }
                        setupAlgorithmParams(EncryptedContent, Key, IV, Nonce, tagSize);

                        try
                        {
                            Message.saveToStream(AOutput);
                            saveResult = 0;
                        }
                        catch (Exception exc) {
                            if (SBUtils.defaultExceptionHandler(exc))
                                throw exc;
                            saveResult = 8213;
                        }
                    }
                    finally {
                        Object[] bArr = {EncryptStream};
                        SBUtils.freeAndNil(bArr);
                        EncryptStream = (TElStream)bArr[0];
                    }
                    error = saveResult;
                }
            }
            catch (Exception exc) {
                if (SBUtils.defaultExceptionHandler(exc))
                    throw exc;
            }

            result = error;
            Object[] bArr = {Message};
            SBUtils.freeAndNil(bArr);
            Message = (TElPKCS7Message)bArr[0];
        }

        return result;
    }

    public final int encrypt(TElStream AInput, TElStream AOutput, byte[] aad, long AInputSize)
    {
        int result;
        int i;
        TElPKCS7Message Message;
        TElPKCS7EncryptedData EncryptedData;
        TElStream EncryptStream;
        int EstimatedDataSize;
        TSBInteger ASize;
        byte[] Key, IV, Nonce, Buf;
        byte[] Buf1;

        result = 0;
        ASize = new TSBInteger();
        Buf = new byte[]{};
        Key = new byte[]{};
        IV = new byte[]{};
        Nonce = new byte[]{};
        Buf1 = new byte[]{};

        if (FAlgorithm != 29953)
        {
            SBUtils.checkLicenseKey(7);
            if (1L - (SBUtils.getTimeLen() & 0xFFFFFFFFL) != 0L)
                SBMessages.tickCounter();
            
            int sz =  (int)(aad != null ? aad.length : 0);

            FErrorInfo = "";
            if (!SBConstants.isAEADAlgorithm(FAlgorithm))
            {
                SBRandom.sbRndSeed(SBUtils.emptyArray());
                Message = new TElPKCS7Message();
                Message.setUseUndefSize(FUseUndefSize);
                Message.setContentType(TSBPKCS7ContentType.ctEncryptedData);
                EncryptedData = Message.getEncryptedData();
                EncryptedData.setVersion(0);

                byte[][] ptrKey = new byte[1][];
                ptrKey[0] = Key;
                byte[][] ptrIV = new byte[1][];
                ptrIV[0] = IV;
                byte[][] ptrNonce = new byte[1][];
                ptrNonce[0] = Nonce;
                if (!adjustKeyAndIVLengths(ptrKey, ptrIV, ptrNonce)) {
                    result = 8200;
                    Object[] bArr = {Message};
                    SBUtils.freeAndNil(bArr);
                    Message = (TElPKCS7Message)bArr[0];
                }
                else
                {
                    Key = ptrKey[0];
                    IV = ptrIV[0];
                    Nonce = ptrNonce[0];
                    if ((Key != null ? Key.length : 0) == sz)
                    {
                        byte[][] ptrKeyGen = new byte[1][];
                        ptrKeyGen[0] = Key;
                        byte[][] ptrIVGen = new byte[1][];
                        ptrIVGen[0] = IV;
                        byte[][] ptrNonceGen = new byte[1][];
                        ptrNonceGen[0] = Nonce;
                        generateContentKey(ptrKeyGen, ptrIVGen, ptrNonceGen);
                        Key = ptrKeyGen[0];
                        IV = ptrIVGen[0];
                        Nonce = ptrNonceGen[0];
                        
                        SBUtils.sbMove(aad, 0, Key, 0, Key != null ? Key.length : 0);

                        EncryptedData.getEncryptedContent().setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));

                        EncryptedData.getEncryptedContent().setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));
                        
                        EncryptedData.getEncryptedContent().setUseImplicitContentEncoding(getUseImplicitContentEncoding());
                        
                        setupAlgorithmParams(EncryptedData.getEncryptedContent(), Key, IV, Nonce, 0);

                        try
                        {
                            EncryptStream = createEncryptingStream(SBUtils.emptyArray(), AInput, AInputSize, Key, IV, Nonce);
                            if (EncryptStream != null)
                            {
                                try
                                {
                                    EncryptedData.getEncryptedContent().getDataSource().init(EncryptStream, 0L, EncryptStream.getLength());
                                    try
                                    {
                                        Message.saveToStream(AOutput);
                                        result = 0;
                                    }
                                    catch (Exception exc) {
                                        if (SBUtils.defaultExceptionHandler(exc))
                                            throw exc;
                                        result = 8213;
                                    }
                                }
                                finally {
                                    Object[] bArr = {EncryptStream};
                                    SBUtils.freeAndNil(bArr);
                                    EncryptStream = (TElStream)bArr[0];
                                }
                            }
                            else
                                result = 8200;
                        }
                        catch (Exception exc) {
                            if (SBUtils.defaultExceptionHandler(exc))
                                throw exc;
                            result = 8200;
                        }
                    }
                    else
                        result = 8202;

                    Object[] bArr = {Message};
                    SBUtils.freeAndNil(bArr);
                    Message = (TElPKCS7Message)bArr[0];
                }
            }
            else
                result = 8237;
        }
        else
        {
            if (AInputSize != 0)
            {
                Buf = new byte [(int)(AInputSize)];
                byte[][] buf = new byte[1][];
                buf[0] = Buf;
                SBStreams.streamRead(AInput, buf, 0, Buf.length);
                Buf = buf[0];
            }
            else
                Buf = SBStreams.streamReadAll(AInput);

            i = calculateEstimatedSize(Buf != null ? Buf.length : 0);
            EstimatedDataSize = i;
            TSBInteger.assign(EstimatedDataSize).fpcDeepCopy(ASize);

            Buf1 = new byte[TSBInteger.assign(ASize)];
            result = encrypt(Buf, 0, Buf != null ? Buf.length : 0, Buf1, 0, ASize);

            if (result == 0)
                AOutput.write(Buf1, 0, TSBInteger.assign(ASize));
        }

        return result;
    }

    public final int encrypt(byte[] AInput, byte[] AOutput, /*var*/ TSBInteger AOutputSize, byte[] aad)
    {
        int result;
        TElPKCS7Message Message;
        TElPKCS7EncryptedData EncryptedData;
        TElPKCS7EncryptedContent EncryptedContent;
        byte[] Key, IV, Nonce, Buf;
        int i, EstimatedDataSize;
        int o;

        result = 0;
        Buf = new byte []{};
        Key = new byte[]{};
        IV = new byte[]{};
        Nonce = new byte[]{};

        SBUtils.checkLicenseKey(5);
        if (1L - (SBUtils.getTimeLen() & 0xFFFFFFFFL) != 0L)
            SBMessages.tickCounter();

        o = aad != null ? aad.length : 0;

        FErrorInfo = "";

        if (!SBConstants.isAEADAlgorithm(FAlgorithm))
        {
            i = AInput != null ? AInput.length : 0;
            EstimatedDataSize = 0 + i;
            EstimatedDataSize = 400 + EstimatedDataSize;

            if (TSBInteger.greater(TSBInteger.assign(EstimatedDataSize), AOutputSize))
            {
                TSBInteger.assign(EstimatedDataSize).fpcDeepCopy(AOutputSize);
                result = 8196;
                return result;
            }

            SBRandom.sbRndSeed(SBUtils.emptyArray());
            Message = new TElPKCS7Message();
            Message.setUseUndefSize(FUseUndefSize);
            Message.setContentType(TSBPKCS7ContentType.ctEncryptedData);
            EncryptedData = Message.getEncryptedData();
            EncryptedData.setVersion(0);
            EncryptedContent = EncryptedData.getEncryptedContent();

            byte[][] ptrKey = new byte[1][];
            ptrKey[0] = Key;
            byte[][] ptrIV = new byte[1][];
            ptrIV[0] = IV;
            byte[][] ptrNonce = new byte[1][];
            ptrNonce[0] = Nonce;
            if (!adjustKeyAndIVLengths(ptrKey, ptrIV, ptrNonce)) {
                result = 8200;
                Object[] bArr = {Message};
                SBUtils.freeAndNil(bArr);
                Message = (TElPKCS7Message)bArr[0];
                return result;
            }
            Key = ptrKey[0];
            IV = ptrIV[0];
            Nonce = ptrNonce[0];

            if ((Key != null ? Key.length : 0) != o)
            {
                result = 8202;
                Object[] bArr = {Message};
                SBUtils.freeAndNil(bArr);
                Message = (TElPKCS7Message)bArr[0];
                return result;
            }
            
            byte[][] ptrKeyGen = new byte[1][];
            ptrKeyGen[0] = Key;
            byte[][] ptrIVGen = new byte[1][];
            ptrIVGen[0] = IV;
            byte[][] ptrNonceGen = new byte[1][];
            ptrNonceGen[0] = Nonce;
            generateContentKey(ptrKeyGen, ptrIVGen, ptrNonceGen);
            Key = ptrKeyGen[0];
            IV = ptrIVGen[0];
            Nonce = ptrNonceGen[0];
            SBUtils.sbMove(aad, 0, Key, 0, Key != null ? Key.length : 0);
            EncryptedContent.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));

            EncryptedContent.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));

            EncryptedContent.setUseImplicitContentEncoding(getUseImplicitContentEncoding());

            byte[][] mac = new byte[1][];
            mac[0] = SBUtils.emptyArray();
            Buf = encryptContent(SBUtils.emptyArray(), AInput, Key, IV, Nonce, mac);

            if (Buf == null || Buf.length == 0)
            {
                result = 8201;
                Object[] bArr = {Message};
                SBUtils.freeAndNil(bArr);
                Message = (TElPKCS7Message)bArr[0];
                return result;
            }
            
            EncryptedContent.setEncryptedContent(Buf);
            setupAlgorithmParams(EncryptedContent, Key, IV, Nonce, mac[0] != null ? mac[0].length : 0);

            if (Message.saveToBuffer(AOutput, AOutputSize))
                result = 0;
            else
                result = 8196;
                
            Object[] bArr = {Message};
            SBUtils.freeAndNil(bArr);
            Message = (TElPKCS7Message)bArr[0];
        }
        else
            result = 8237;

        return result;
    }

    public void setAlgorithm(int value)
    {
        FAlgorithm = value;
    }

    public void setBitsInKey(int value)
    {
        FBitsInKey = value;
    }
    
    public void setEncryptionOptions(short value)
    {
        FEncryptionOptions = value;
    }

    @Override
    public void setGOSTParamSet(/*const*/ byte[] value)
    {
        super.setGOSTParamSet(value); 
    }

    public final void setOtherInfo(TElPKCS7Message AMessage)
    {
        int i;
        
        if(AMessage.getContentType() == TSBPKCS7ContentType.ctEnvelopedData)
        {
            if (FOriginatorCertificates != null)
                for ( i = 0; i <= FOriginatorCertificates.getCount() - 1; i++)
                    AMessage.getEnvelopedData().getOriginatorCertificates().add(FOriginatorCertificates.getCertificate(i), false);
            if (FOriginatorCRLs != null)
                for ( i = 0; i <= FOriginatorCRLs.getCount() - 1; i++)
                    AMessage.getEnvelopedData().getOriginatorCRLs().add(FOriginatorCRLs.getCRL(i));
            FUnprotectedAttributes.copy(AMessage.getEnvelopedData().getUnprotectedAttributes());
        }

        if(AMessage.getContentType() == TSBPKCS7ContentType.ctAuthEnvelopedData)
        {
            if (FOriginatorCertificates != null)
                for ( i = 0; i <= FOriginatorCertificates.getCount() - 1; i++)
                    AMessage.getAuthEnvelopedData().getOriginatorCertificates().add(FOriginatorCertificates.getCertificate(i), false);
            if (FOriginatorCRLs != null)
                for ( i = 0; i <= FOriginatorCRLs.getCount() - 1; i++)
                    AMessage.getAuthEnvelopedData().getOriginatorCRLs().add(FOriginatorCRLs.getCRL(i));
            FAuthAttributes.copy(AMessage.getAuthEnvelopedData().getAuthenticatedAttributes());
            FUnprotectedAttributes.copy(AMessage.getAuthEnvelopedData().getUnauthenticatedAttributes());
        }
    }

    public final boolean setRecipients(TElPKCS7Message AMessage, byte[] AKey)
    {
        int SignerIndex;
        TElPKCS7Recipient Recipient;
        int RecIndex;
        boolean result;

        result = false;

        if(AMessage.getContentType() == TSBPKCS7ContentType.ctEnvelopedData)
        {
            for ( SignerIndex = 0; SignerIndex <= FCertStorage.getCount() - 1; SignerIndex++)
            {
                RecIndex = AMessage.getEnvelopedData().addRecipient();
                Recipient = AMessage.getEnvelopedData().getRecipient(RecIndex);
                if (!fillRecipient(Recipient, FCertStorage.getCertificate(SignerIndex), AKey))
                    AMessage.getEnvelopedData().removeRecipient(RecIndex);
            }
            result = AMessage.getEnvelopedData().getRecipientCount() > 0;
        }

        if(AMessage.getContentType() == TSBPKCS7ContentType.ctAuthEnvelopedData)
        {
            for ( SignerIndex = 0; SignerIndex <= FCertStorage.getCount() - 1; SignerIndex++)
            {
                RecIndex = AMessage.getAuthEnvelopedData().addRecipient();
                Recipient = AMessage.getAuthEnvelopedData().getRecipient(RecIndex);
                if (!fillRecipient(Recipient, FCertStorage.getCertificate(SignerIndex), AKey))
                    AMessage.getAuthEnvelopedData().removeRecipient(RecIndex);
            }
            result = AMessage.getAuthEnvelopedData().getRecipientCount() > 0;
        }

        return result;
    }
    
    public void setUseImplicitContentEncoding(boolean value)
    {
        FUseImplicitContentEncoding = value;
    }

    public void setUseOAEP(boolean value)
    {
        FUseOAEP = value;
    }
    
    public void setUseUndefSize(boolean value)
    {
        FUseUndefSize = value;
    }

    public TElMessageEncryptor(TObject AOwner)
    {
        super();
        byte[] rndLocal = new byte[12];
        int i = (int) SBUtils.getTickCount();
        long l = SBUtils.now().getTime();

        SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE( i ), 0, rndLocal, 0, 4);
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE( l ), 0, rndLocal, 4, 8);

        setAlgorithm(28675);
        FUseUndefSize = true;
        FUseOAEP = false;
        FUseImplicitContentEncoding = false;
        FErrorInfo = "";
        FEncryptionOptions = 1;
        FOriginatorCertificates = null;
        FOriginatorCRLs = null;

        FAuthAttributes = new TElPKCS7Attributes();
        FUnprotectedAttributes = new TElPKCS7Attributes();
    }

    public TElMessageEncryptor()
    {
        super();
        byte[] rndLocal = new byte[12];
        int i = (int) SBUtils.getTickCount();
        long l = SBUtils.now().getTime();

        SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE( i ), 0, rndLocal, 0, 4);
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE( l ), 0, rndLocal, 4, 8);

        setAlgorithm(28675);
        FUseUndefSize = true;
        FUseOAEP = false;
        FUseImplicitContentEncoding = false;
        FAlignEncryptedKey = false;
        FErrorInfo = "";
        FEncryptionOptions = 1;
        FOriginatorCertificates = null;
        FOriginatorCRLs = null;

        FAuthAttributes = new TElPKCS7Attributes();
        FUnprotectedAttributes = new TElPKCS7Attributes();
    }

    @Override
    public void Destroy() 
    {
        Object[] bArr = {FAuthAttributes};
        SBUtils.freeAndNil(bArr);
        FAuthAttributes = (TElPKCS7Attributes)bArr[0];

        bArr = new Object[]{FUnprotectedAttributes};
        SBUtils.freeAndNil(bArr);
        FUnprotectedAttributes = (TElPKCS7Attributes)bArr[0];
        
        FCertStorage = null;
        FOriginatorCertificates = null;
        FOriginatorCRLs = null;
        super.Destroy();
    }
}
