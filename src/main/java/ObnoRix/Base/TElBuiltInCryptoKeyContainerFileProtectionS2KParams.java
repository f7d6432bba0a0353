package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFileProtectionS2KParams extends TObject
{
    protected byte[] FS2KAlgorithm;
    protected byte[] FS2KParams;
    protected byte[] FS2KSalt;
    protected int FS2KIterationCount;
    protected int FS2KKeyLength;
    protected int FS2KPRF;
    
    public TElBuiltInCryptoKeyContainerFileProtectionS2KParams()
    {
        reset();
    }
    
    public final void assign(TElBuiltInCryptoKeyContainerFileProtectionS2KParams source)
    {
        FS2KAlgorithm = source.FS2KAlgorithm;
        FS2KParams = source.FS2KParams;
        FS2KSalt = source.FS2KSalt;
        FS2KIterationCount = source.FS2KIterationCount;
        FS2KKeyLength = source.FS2KKeyLength;
        FS2KPRF = source.FS2KPRF;
    }
    
    public byte[] getS2KAlgorithm()
    {
        return FS2KAlgorithm;
    }
    
    public int getS2KIterationCount()
    {
        return FS2KIterationCount;
    }
    
    public int getS2KKeyLength()
    {
        return FS2KKeyLength;
    }
    
    public int getS2KPRF()
    {
        return FS2KPRF;
    }
    
    public byte[] getS2KParams()
    {
        return FS2KParams;
    }
    
    public byte[] getS2KSalt()
    {
        return FS2KSalt;
    }
    
    public final void init(int algorithm, int saltSize, int iterationCount, int PRF)
    {
        FS2KAlgorithm = SBConstants.getOIDByPBEAlgorithm(algorithm);
        FS2KSalt = (byte[])system.fpc_setlength_dynarr_generic(FS2KSalt, new byte[saltSize], false, true);
        SBRandom.sbRndGenerate(FS2KSalt, 0, (FS2KSalt != null ? FS2KSalt.length : 0));
        FS2KIterationCount = iterationCount;
        FS2KKeyLength = 0;
        FS2KPRF = PRF;
    
        FS2KParams = savePBKDF2Params();
    }
    
    public final void loadS2KParams(TElASN1ConstrainedTag tag)
    {
        byte[][] algorithmId = new byte[][] { new byte[0] };
        byte[][] parameters = new byte[][] { new byte[0] };
        
        reset();

        int res = SBPKCS7Utils.processAlgorithmIdentifier(tag, algorithmId, parameters, false);
        if (res != 0)
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        FS2KAlgorithm = algorithmId[0];
        FS2KParams = parameters[0];

        if (SBUtils.compareContent(FS2KAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_PBKDF2)))
            processPBKDF2Params(FS2KParams);
    }
    
    public final void processPBKDF2Params(byte[] source)
    {
        byte[][] prfOid = new byte[][] { new byte[0] };
        byte[][] prfParams = new byte[][] { new byte[0] };
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
        try {
            TElASN1CustomTag field;
            TElASN1ConstrainedTag parameterTag;
    
            if (!tag.loadFromBuffer(source, 0, source != null ? source.length : 0))
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
    
            if (tag.getCount() != 1 || !tag.getField(0).checkType((byte)0x30, true))
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
    
            parameterTag = (TElASN1ConstrainedTag)tag.getField(0);
    
            if (parameterTag.getCount() <= 0 || !parameterTag.getField(0).checkType((byte)0x4, false))
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
    
            FS2KSalt = ((TElASN1SimpleTag)parameterTag.getField(0)).getContent();
    
            if (parameterTag.getCount() <= 1)
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
    
            field = parameterTag.getField(1);
            if (field.checkType((byte)0x2, false))
                FS2KIterationCount = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)parameterTag.getField(1));
            else
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
            int n = 2;
    
            if (parameterTag.getCount() > 2 && parameterTag.getField(2).checkType((byte)0x2, false))
            {
                FS2KKeyLength = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)parameterTag.getField(2));
                n++;
            }
    
            if (parameterTag.getCount() > n && parameterTag.getField(n).checkType((byte)0x30, true))
            {
                int res = SBPKCS7Utils.processAlgorithmIdentifier(parameterTag.getField(n), prfOid, prfParams, false);
                if (res != 0)
                    throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
                n++;
            }
            else if (parameterTag.getCount() <= n)
            {
                // no PRF given: HMAC-SHA1 with NULL parameters is assumed
                prfOid[0] = TByteArrayConst.assign(SBConstants.SB_OID_RSA_HMACSHA1);
                prfParams[0] = SBUtils.bytesOfString("\u0005\0");
            }
    
            FS2KPRF = SBConstants.getAlgorithmByOID(prfOid[0], false);
            SBConstants.getHashAlgorithmByHMACAlgorithm(FS2KPRF);
    
            // verify that all parameters are parsed
            if (parameterTag.getCount() > n)
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
        } finally {
            SBUtils.freeAndNil(new Object[] { tag });
            SBUtils.releaseArrays(prfOid, prfParams);
        }
    }
    
    // an empty salt is replaced by one of the default size
    public final void regenerateSalt()
    {
        int size = (FS2KSalt != null ? FS2KSalt.length : 0) <= 0 ? SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE : (FS2KSalt != null ? FS2KSalt.length : 0);
        FS2KSalt = (byte[])system.fpc_setlength_dynarr_generic(FS2KSalt, new byte[size], false, true);
        SBRandom.sbRndGenerate(FS2KSalt, 0, (FS2KSalt != null ? FS2KSalt.length : 0));
        FS2KParams = savePBKDF2Params();
    }
    
    public final void reset()
    {
        FS2KAlgorithm = SBUtils.emptyArray();
        FS2KParams = SBUtils.emptyArray();
        FS2KSalt = SBUtils.emptyArray();
        FS2KIterationCount = 0;
        FS2KKeyLength = 0;
        FS2KPRF = 32767;
    }
    
    public final byte[] savePBKDF2Params()
    {
        byte[] result = new byte[0];
    
        TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
        try {
            TElASN1ConstrainedTag parameterTag;
            TElASN1SimpleTag simpleTag;
            int i;
            byte[][] buffer;
            int[] bufSize;
    
            tag.setTagId((byte)0x30);
            i = tag.addField(false);
            simpleTag = (TElASN1SimpleTag)tag.getField(i);
            simpleTag.setTagId((byte)0x04);
            simpleTag.setContent(FS2KSalt);
    
            i = tag.addField(false);
            simpleTag = (TElASN1SimpleTag)tag.getField(i);
            simpleTag.setTagId((byte)0x02);
            SBASN1Tree.asn1WriteInteger(simpleTag, FS2KIterationCount);
    
            i = tag.addField(true);
            parameterTag = (TElASN1ConstrainedTag)tag.getField(i);
            parameterTag.setTagId((byte)0x30);
            SBPKCS7Utils.saveAlgorithmIdentifier(parameterTag, SBConstants.getOIDByAlgorithm(FS2KPRF), SBUtils.emptyArray(), (byte)0x0, true);
    
            // first pass only determines the required size
            buffer = new byte[][] { result };
            bufSize = new int[] { 0 };
            tag.saveToBuffer(buffer, bufSize);
    
            buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[bufSize[0]], false, true);
            tag.saveToBuffer(buffer, 0, bufSize);
            result = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[bufSize[0]], false, true);
    
            return result;
        } finally {
            SBUtils.freeAndNil(new Object[] { tag });
        }
    }
    
    public final void saveS2KParams(TElASN1ConstrainedTag tag)
    {
        FS2KParams = savePBKDF2Params();
        SBPKCS7Utils.saveAlgorithmIdentifier(tag, FS2KAlgorithm, FS2KParams, (byte)0x0, true);
    }
    
}
