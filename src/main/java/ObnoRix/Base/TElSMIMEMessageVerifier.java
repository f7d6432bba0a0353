/*
 * Verifies S/MIME signed data by running the base verifier and then checking the messageDigest
 * authenticated attribute against a digest this class computes itself. Both verify methods read
 * the attributes and hash algorithm the base call leaves behind, so the super call must come
 * first. Each scan stores the messageDigest value and, for any signing-time attribute, parses its
 * first value through processTime into FSigningTime. The encapsulated form first rewrites the
 * returned signature buffer and hashes that, while the detached form hashes the caller's source
 * bytes. Results are 0 on success, 8272 on digest mismatch, 8273 when verify finds no digest, and
 * 8200 when hashing fails.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElSMIMEMessageVerifier extends TElMessageVerifier
{

    /**
     * Any nonzero code from the base verification is returned unchanged; only a 0 result leads to
     * the buffer rework and digest check.
     */
    @Override
    public int verify(byte[] source, byte[] actualSignature,
            TSBInteger actualSignatureSize)
    {
        int result = super.verify(source,actualSignature,actualSignatureSize);
        if(result == 0)
        {
            // re-encode the children of the first element without their headers and update the size
            if(TSBInteger.not_equal(actualSignatureSize,0) && Byte.toUnsignedInt(actualSignature[0]) == 0x30)
            {
                // Parsing happens only when the output is non-empty and begins with 0x30, the
                // ASN.1 SEQUENCE tag; the tag object is freed in the finally block even if loading
                // fails.
                TElASN1ConstrainedTag seq =  (TElASN1ConstrainedTag)(TElASN1ConstrainedTag.createInstance());
                try
                {
                    if(seq.loadFromBuffer(actualSignature))
                    {
                        if(seq.getCount()!=0)
                        {
                            if(seq.getField(0).getIsConstrained())
                            {
                                TElASN1ConstrainedTag seq2 = (TElASN1ConstrainedTag)(seq.getField(0));
                                int sigSize = 0;
                                // Writes each child's content, with headers turned off, back into
                                // actualSignature at offset sigSize, limited to the room left. The
                                // buffer ends up holding the children's contents packed end to
                                // end, and a child that fails to save adds nothing to sigSize.
                                for(int i = 0,stop0 = seq2.getCount() - 1;i <= stop0; i++)
                                {
                                    int[] tmp2 = {TSBInteger.assign(TSBInteger.minus(actualSignatureSize, sigSize))};
                                    TElASN1CustomTag field = seq2.getField(i);
                                    field.setWriteHeader(false);
                                    byte[][] tmp = {actualSignature};
                                    boolean saveToBufferResult = field.saveToBuffer(tmp, sigSize, tmp2);
                                    actualSignature = tmp[0];
                                    if(saveToBufferResult)
                                    {
                                        sigSize += tmp2[0];
                                    }
                                }
                                // The packed length replaces actualSignatureSize, so the digest
                                // below covers only those sigSize bytes.
                                TSBInteger.assign(sigSize).fpcDeepCopy(actualSignatureSize);
                            }
                        }
                    }
                } finally {
                    Object[] seqRef = {seq};
                    SBUtils.freeAndNil(seqRef);
                    seq = (TElASN1ConstrainedTag) seqRef[0];
                }
            }
            byte[] hash = SBUtils.emptyArray();
            //going on with hash
            for(int i = 0,stop1 = getAttributes().getCount() - 1;i <= stop1; i++)
            {
                // Each messageDigest attribute overwrites hash, so the last one wins; other
                // attributes are skipped after the signing-time check.
                if(!SBUtils.compareContent(getAttributes().getAttribute(i),TByteArrayConst.assign_2(SBSMIMESignatures.OID_MESSAGE_DIGEST)))
                {
                    if(SBUtils.compareContent(getAttributes().getAttribute(i),TByteArrayConst.assign_2(SBSMIMESignatures.OID_SIGNING_TIME)))
                    {
                        if(getAttributes().getValue(i).getCount() > 0)
                        {
                            FSigningTime = processTime(getAttributes().getValue(i).getItem(0));
                        }
                    }
                    continue;
                }
                hash = SBUtils.cloneArray(getAttributes().getValue(i).getItem(0));
            }
            if(getAttributes().getCount()!=0 && (hash != null ? hash.length : 0) != 0)
            {
                TElHashFunction hf;
                try {
                    hf = new TElHashFunction(getHashAlgorithm(), (TElCustomCryptoProvider) null);
                } catch(Exception e)
                {
                    // The exception propagates if the default handler asks for it; otherwise the
                    // cloned digest is released and 8200 is returned.
                    if(SBUtils.defaultExceptionHandler(e))
                    {
                        throw e;
                    }
                    SBUtils.releaseArray(new byte[][] {hash});
                    return 8200;
                }
                byte[] calculatedHash;
                try {
                    hf.update(actualSignature,0,TSBInteger.assign(actualSignatureSize));
                    calculatedHash = hf.finish();
                } finally {
                    Object[] hfRef = {hf};
                    SBUtils.freeAndNil(hfRef);
                    hf = (TElHashFunction) hfRef[0];
                }
                // The stored value is a DER OCTET STRING: tag 4, a one-byte length, then the
                // digest. For a 20-byte digest, hash must be 22 bytes long with hash[0]=4 and
                // hash[1]=20, and bytes 2 to 21 must match the computed digest; any difference
                // gives 8272.
                if((hash != null ? hash.length : 0) != (calculatedHash != null ? calculatedHash.length : 0)+2 || Byte.toUnsignedInt(hash[0]) != 4 ||
                        ((calculatedHash != null ? calculatedHash.length : 0) & 0xff) !=  Byte.toUnsignedInt(hash[1]) ||
                        !SBUtils.compareMem(hash,2,calculatedHash,0,calculatedHash != null ? calculatedHash.length : 0))
                {
                    result = 8272;
                }
                SBUtils.releaseArray(new byte[][] {hash});
                SBUtils.releaseArray(new byte[][] {calculatedHash});
            }
            else
            {
                SBUtils.releaseArray(new byte[][] {hash});
                // Reached when there are no attributes or no messageDigest value was found, which
                // turns the base success into 8273.
                result = 8273;
            }
        }
        return result;
    }


    /**
     * Checks the caller's source bytes directly against the messageDigest attribute that the base
     * detached verification collected.
     */
    @Override
    public int verifyDetached(byte[] source, byte[] signature)
    {
        int result = 0;
        byte[] temp = new byte[0];
        byte[] attrData = new byte[0];
        byte[] hash = SBUtils.emptyArray();
        try {
            temp = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[signature != null ? signature.length : 0], false, true);
            // A nonzero base result returns at once, and the finally block still releases the
            // buffers.
            result = super.verifyDetached(source, signature);
            if(result!= 0)
                return result;
            //processing attributes
            for(int i = 0,stop0 = getAttributes().getCount() - 1;i <= stop0; i++)
            {
                if(!SBUtils.compareContent(getAttributes().getAttribute(i),TByteArrayConst.assign_2(SBSMIMESignatures.OID_MESSAGE_DIGEST)))
                {
                    if(SBUtils.compareContent(getAttributes().getAttribute(i),TByteArrayConst.assign_2(SBSMIMESignatures.OID_SIGNING_TIME)))
                    {
                        if(getAttributes().getValue(i).getCount() > 0)
                        {
                            FSigningTime = processTime(getAttributes().getValue(i).getItem(0));
                        }
                    }
                    continue;
                }
                // Unlike verify, the value is not cloned, and a later messageDigest attribute
                // replaces an earlier one.
                attrData = getAttributes().getValue(i).getItem(0);
            }
            // With no attributes the base result of 0 stands. If attributes exist but none is
            // messageDigest, attrData stays empty, so its length can never equal hash length plus
            // 2 and the result is 8272.
            if(getAttributes().getCount() > 0)
            {
                TElHashFunction hf = new TElHashFunction(getHashAlgorithm(), (TElCustomCryptoProvider) null);
                try {
                    hf.update(source,0,source != null ? source.length : 0);
                    hash = hf.finish();
                } finally {
                    Object[] hfRef = {hf};
                    SBUtils.freeAndNil(hfRef);
                    hf = (TElHashFunction) hfRef[0];
                }
                if((hash != null ? hash.length : 0) <= 0)
                {
                    return 8200;
                }
                // Uses the same OCTET STRING layout check as verify: tag 4, a length byte equal to
                // the digest length, then the digest bytes.
                if((attrData != null ? attrData.length : 0)!=(hash != null ? hash.length : 0)+2 || Byte.toUnsignedInt(attrData[0]) != 4 || ((hash != null ? hash.length : 0) & 0xff) !=  Byte.toUnsignedInt(attrData[1]) ||
                        (!SBUtils.compareMem(attrData, 2, hash,0,hash != null ? hash.length : 0)))
                {
                    result = 8272;
                }
            }
        } finally {
            SBUtils.releaseArray(new byte[][] {attrData});
            SBUtils.releaseArray(new byte[][] {hash});
            SBUtils.releaseArray(new byte[][] {temp});
        }
        return result;
    }


    /**
     * Decodes a DER-encoded ASN.1 time value into a Date, and returns the epoch Date(0) for empty
     * input.
     */
    public final Date processTime(byte[] data)
    {
        Date result = null;
        byte[] arc = new byte[0];
        int tag = 0;
        if((data != null ? data.length : 0)==0)
        {
            result = new Date(0L);
            return result;
        }
        tag = Byte.toUnsignedInt(data[0]) & 0xFF;
        // Drops the first two bytes as the tag and a single length byte. A 15-byte UTCTime such as
        // tag, 13, then YYMMDDHHMMSSZ leaves 13 content bytes in arc.
        arc = (byte[])system.fpc_setlength_dynarr_generic(arc, new byte[data.length - 2], false, true);
        SBUtils.sbMove(data,2,arc,0,arc != null ? arc.length : 0);
        switch(tag)
        {
            // Tag 0x17 is UTCTime and 0x18 is GeneralizedTime; any other tag falls to the default
            // and yields Date(0).
            case 0x17 : 
                result = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(arc), false);
                break;
            case 0x18 : 
                result = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(arc));
                break;
            default: 
                result = new Date(0L);
                
        }
        SBUtils.releaseArray(new byte[][] {arc});
        return result;
    }


    /**
     * The class default constructor.
     */
    public TElSMIMEMessageVerifier()
    {
        super();
    }


    public  TElSMIMEMessageVerifier(TObject ownerObj)
    {
        super(ownerObj);
    }


    static public  void fpc_init_typed_consts_helper()
    {
    }
	
	 static {
	        fpc_init_typed_consts_helper();
	 }

}
