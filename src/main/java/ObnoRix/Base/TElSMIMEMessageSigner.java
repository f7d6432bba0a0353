package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElSMIMEMessageSigner extends TElMessageSigner
{
    @Override
    public int sign(byte[] source, byte[] dest,
            TSBInteger destSize, boolean includeData)
    {
        int result = 0;
        TElMessageSigner tmpSigner =  (TElMessageSigner)(new TElMessageSigner(null));
        try {
            updateSigner(tmpSigner);
            result = tmpSigner.sign(source, dest, destSize, includeData);
        } finally {
            Object[] tmpSignerRef = {tmpSigner};
            SBUtils.freeAndNil(tmpSignerRef);
            tmpSigner = (TElMessageSigner) tmpSignerRef[0];
        }
        return result;
    }


    public final void updateSigner(TElMessageSigner signer)
    {
        signer.setHashAlgorithm(getHashAlgorithm());
        signer.setCertStorage(this.getCertStorage());
        signer.setSigningOptions((short)(this.getSigningOptions() | 0x11));
        if (SBUtils.isEmptyDateTime(this.getSigningTime())) {
            signer.setSigningTime(SBUtils.dateTimeUtcNow());
        }
        else {
            signer.setSigningTime(this.getSigningTime());
        }
        if (SBUtils.dateTimeGetYear(signer.getSigningTime()) >= 2050) {
            signer.setSigningOptions((short)((short)(signer.getSigningOptions()) | 0x20));
        }
        else {
            signer.setSigningOptions((short)((short)(signer.getSigningOptions()) & ~(0x20)));
        }
        signer.getAuthenticatedAttributes().setCount(2);
        TElPKCS7Attributes attrValues = signer.getAuthenticatedAttributes();
        attrValues.setAttribute(0,TByteArrayConst.assign(SBSMIMESignatures.OID_CONTENT_TYPE));
        byte[] values = SBUtils.getByteArrayFromByte((byte)(6));
        byte[] tmp = SBUtils.getByteArrayFromByte((byte)((SBUtils.constLength(SBConstants.SB_OID_PKCS7_DATA) & 255)));
        {
            attrValues.getValue(0).add(SBUtils.sbConcatArrays(values, tmp,
            TByteArrayConst.assign(SBConstants.SB_OID_PKCS7_DATA)));
        }
        SBUtils.releaseArray(new byte[][] {values});
        SBUtils.releaseArray(new byte[][] {tmp});
        attrValues.setAttribute(1,TByteArrayConst.assign(SBSMIMESignatures.OID_SMIME_CAPABILITIES));
        TElASN1ConstrainedTag caps = TElASN1ConstrainedTag.createInstance();
        try {
            caps.setTagId((byte)(0x30));
            TElASN1ConstrainedTag capSeq;
            TElASN1SimpleTag seqTag;
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_DES_EDE3_CBC));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_RC2_CBC));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x02));
            seqTag.setContent(SBUtils.bytesOfString("\u0000\u0080"));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBConstants.SB_OID_AES128_CBC));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBConstants.SB_OID_AES192_CBC));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBConstants.SB_OID_AES256_CBC));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_RC2_CBC));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x02));
            seqTag.setContent(SBUtils.getByteArrayFromByte((byte)(64)));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_DES_CBC));
            capSeq = (TElASN1ConstrainedTag)(caps.getField(caps.addField(true)));
            capSeq.setTagId((byte)(0x30));
            seqTag = (TElASN1SimpleTag)(capSeq.getField(capSeq.addField(false)));
            seqTag.setTagId((byte)(0x06));
            seqTag.setContent(TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSA));
            byte[] bufar = SBUtils.emptyArray();
            // first call only reports the required size
            byte[][] bufarRef = {bufar};
            int[] tmp1 = {0};
            caps.saveToBuffer(bufarRef, tmp1);
            bufar = (byte[])system.fpc_setlength_dynarr_generic(bufarRef[0], new byte[tmp1[0]], false, true);
            bufarRef = new byte[][] {bufar};
            caps.saveToBuffer(bufarRef, tmp1);
            bufar = (byte[])system.fpc_setlength_dynarr_generic(bufarRef[0], new byte[tmp1[0]], false, true);
            attrValues.getValue(1).add(bufar);
            SBUtils.releaseArray(new byte[][] {bufar});
        } finally {
            Object[] capsRef = {caps};
            SBUtils.freeAndNil(capsRef);
            caps = (TElASN1ConstrainedTag) capsRef[0];
        }
    }


    @Override
    public int sign(TElStream source, TElStream dest,
            boolean includeData, long size)
    {
        int result = 0;
        TElMessageSigner tmpSigner =  (TElMessageSigner)(new TElMessageSigner(null));
        try {
            updateSigner(tmpSigner);
            result = tmpSigner.sign(source, dest, includeData, size);
        } finally {
            Object[] tmpSignerRef = {tmpSigner};
            SBUtils.freeAndNil(tmpSignerRef);
            tmpSigner = (TElMessageSigner) tmpSignerRef[0];
        }
        return result;
    }


    public  TElSMIMEMessageSigner(TObject Owner)
    {
        super(Owner);
    }


    /**
     * The class default constructor.
     */
    public TElSMIMEMessageSigner()
    {
        super();
    }


    static public  void fpc_init_typed_consts_helper()
    {
    }
	
	 static {
	        fpc_init_typed_consts_helper();
	 }

}
