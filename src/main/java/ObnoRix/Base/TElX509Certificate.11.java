package ObnoRix.Base;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.freepascal.rtl.system;

/**
 * Certificate object whose DER bytes are kept in FPData. The subject name is built either from
 * FSubjectRDN or, when that list is empty, from the fields of FNewSubject.
 */
public class TElX509Certificate extends TSBBaseObject {
    protected TElCertificateExtensions FCertificateExtensions;
    protected boolean FReportErrorOnPartialLoad;
    protected int FAllSize;
    protected byte FErrorCode;
    protected TElRelativeDistinguishedName FSubjectRDN;
    protected byte[] FPData;
    protected TName FNewSubject =  new TName();

    /**
     * Encodes the subject as a SEQUENCE of RDNs. Each RDN is a SET holding one SEQUENCE of [OID,
     * value], so every attribute becomes its own RDN. Throws error 20491 when FSubjectRDN is empty
     * and no FNewSubject field has text.
     */
    public byte[] writeSubject() {
        byte[] result;
        byte[][] rdn;
        byte[][] atav;
        byte[][] atavset;
        int i;
        byte[] e;

        (rdn)=new byte[0][];
        system.fpc_initialize_array_dynarr(rdn,0);
        (atav)=new byte[0][];
        system.fpc_initialize_array_dynarr(atav,0);
        (atavset)=new byte[0][];
        system.fpc_initialize_array_dynarr(atavset,0);
        byte[][] tempvar = new byte[2][];
        system.fpc_initialize_array_dynarr(tempvar,0);
        // atav is a two-slot scratch buffer (slot 0 holds the OID, slot 1 the value) and atavset a
        // one-slot buffer. Both are overwritten for every attribute, and each finished RDN is kept
        // only in rdn.
        atav = (byte[][])system.fpc_setlength_dynarr_generic(atav, tempvar, false, true);
        byte[][] tempvar_1 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempvar_1,0);
        atavset = (byte[][])system.fpc_setlength_dynarr_generic(atavset, tempvar_1, false, true);
        if (FSubjectRDN.getCount()!=0) {
            byte[][] tempvar_2 = new byte[FSubjectRDN.getCount()][];
            system.fpc_initialize_array_dynarr(tempvar_2,0);
            rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_2, false, true);
            // Starting at -1 with the increment at the top of the loop visits i = 0 to
            // getCount()-1. A count of 3 gives 0, 1, 2.
            i=-1;
            if (FSubjectRDN.getCount()-1>=0)
            do {
                i++;
                atav[0]=SBASN1.writeOID(FSubjectRDN.getOID(i));
                // A nonzero tag byte takes priority and is written as a primitive with that tag.
                // Only a zero tag falls back to choosing the string type.
                if ((FSubjectRDN.getTag(i)&0xFF)!=0) {
                    atav[1]=SBASN1.writePrimitive(((byte)((FSubjectRDN.getTag(i)&0xFF)&0xFF)),FSubjectRDN.getValue(i));
                }
                else  {
                    // The email OID is always written as IA5String. Every other OID is written as
                    // PrintableString, or as UTF8String when getUseUTF8() is set.
                    if (SBUtils.compareContent(FSubjectRDN.getOID(i),TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL))) {
                        atav[1]=SBASN1.writeIA5String(FSubjectRDN.getValue(i));
                    }
                    else  {
                        if (!getUseUTF8()) {
                            atav[1]=SBASN1.writePrintableString(FSubjectRDN.getValue(i));
                        }
                        else  {
                            atav[1]=SBASN1.writeUTF8String(FSubjectRDN.getValue(i));
                        }
                    }
                }
                atavset[0]=SBASN1.writeArraySequence(atav);
                rdn[i]=SBASN1.writeSet(atavset);
            } while (FSubjectRDN.getCount()-1>i);
        }
        else  {
            {
                // Fields are appended in a fixed order: Country, StateOrProvince, Locality,
                // Organization, OrganizationUnit, CommonName, EMailAddress. Changing this order
                // changes the encoded name bytes. A null or empty field adds no RDN.
                if (((FNewSubject.Country==null)?0:FNewSubject.Country.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\6"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.Country);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.Country);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    byte[][] tempvar_3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(tempvar_3,0);
                    // Country is the first field checked, so rdn is still empty here and is simply
                    // set to one entry.
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_3, false, true);
                    rdn[0]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.StateOrProvince==null)?0:FNewSubject.StateOrProvince.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\10"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.StateOrProvince);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.StateOrProvince);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    // Each later field grows rdn by one and writes at the old length. Two fields
                    // already present put this one at index 2.
                    i=rdn.length;
                    byte[][] tempvar_4 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_4,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_4, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.Locality==null)?0:FNewSubject.Locality.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\7"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.Locality);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.Locality);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_5 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_5,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_5, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.Organization==null)?0:FNewSubject.Organization.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\12"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.Organization);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.Organization);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_6 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_6,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_6, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.OrganizationUnit==null)?0:FNewSubject.OrganizationUnit.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\13"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.OrganizationUnit);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.OrganizationUnit);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_7 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_7,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_7, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.CommonName==null)?0:FNewSubject.CommonName.length())>0) {
                    atav[0]=SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.CommonName);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.CommonName);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_8 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_8,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_8, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                // The email field ignores getUseUTF8() and is always written as IA5String.
                if (((FNewSubject.EMailAddress==null)?0:FNewSubject.EMailAddress.length())>0) {
                    atav[0]=SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
                    atav[1]=SBASN1.writeIA5String(FNewSubject.EMailAddress);
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_9 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_9,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_9, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                // If no field was set, rdn has no entries, e is null and the error below is
                // thrown.
                e = (rdn.length>0)?rdn[0]:null;
                if (((e!=null)?e.length:0)==0) {
                    throw new  EElCertificateError(20491, "Subject fields are empty");
                }
            }
        }
        result=SBASN1.writeArraySequence(rdn);
        return result;
    }

    /**
     * Loads the certificate from its encoded form, then attaches the key. Returns -1 when
     * privateKey is null, even though the certificate itself was loaded. Returns 0 once a key is
     * attached.
     */
    public final int fromX509Certificate(X509Certificate cert, PrivateKey privateKey) throws CertificateEncodingException {
        int result = 0;
        boolean keyLoaded;
        TElJCECryptoProvider prov;
        String apk;
        TElPublicKeyMaterial pkey;

        loadFromBuffer(SBUtils.jByteArrayToByteArray(cert.getEncoded()));
        result=-1;
        if (privateKey!=null) {
            keyLoaded=false;
            try {
                byte[] tempvar = privateKey.getEncoded();
                // A key with no encoded bytes skips the PKCS#8 path and goes straight to the JCE
                // fallback.
                if (((tempvar!=null)?tempvar.length:0)!=0)
                    if (((tempvar!=null)?tempvar.length:0)>0)
                        keyLoaded=true;
                if (keyLoaded) {
                    // The PKCS#8 bytes are tried with an empty password. A nonzero result sends
                    // the key to the JCE fallback instead of being returned.
                    result=loadKeyFromBufferPKCS8(SBUtils.jByteArrayToByteArray(privateKey.getEncoded()),"");
                    if (result==0)
                        keyLoaded=true;
                    else 
                        keyLoaded=false;
                }
            }
            catch (Exception e) {
                // defaultExceptionHandler decides whether the exception propagates. When it does
                // not, the JCE fallback is used.
                if (SBUtils.defaultExceptionHandler(e))
                throw e;
                else 
                keyLoaded=false;
            }
            if (!keyLoaded) {
                prov= (TElJCECryptoProvider) SBCryptoProvJCE.jceCryptoProvider();
                apk = cert.getPublicKey().getAlgorithm();
                pkey=null;
                // Pos is 1-based and returns a value below 1 when the text is absent. The key
                // material type therefore comes from the public key's algorithm name, with "RSA"
                // checked first and then "DSA".
                if (system.Pos("RSA",apk)<1) {
                    if (system.Pos("DSA",apk)<1) {
                        throw  new EElCertStorageError(20498, String.format("Key type is not supported [%s]", privateKey.getClass().getName()));
                    }
                    else  {
                        pkey = new  TElDSAKeyMaterial(prov);
                    }
                }
                else  {
                    pkey = new  TElRSAKeyMaterial(prov);
                }
                pkey.setKeyPair(new KeyPair(cert.getPublicKey(),privateKey));
                this.setKeyMaterial(pkey);
                result=0;
            }
        }
        return result;
    }

    /**
     * asize is the start offset and bufferA_high the byte count. For example, asize 10 with count
     * 500 copies bytes 10 to 509. With offset 0 and a buffer no longer than the count, the whole
     * buffer is cloned.
     */
    public final void loadFromBuffer(byte[] bufferA, int asize, int bufferA_high) {
        byte[] e;
        byte[] s;
        byte[] o;

        (e)=new byte[0];
        (s)=new byte[0];
        if ((asize==0)&&(((bufferA!=null)?bufferA.length:0)<=bufferA_high)) {
            e=SBUtils.cloneArray(bufferA);
        }
        else  {
            byte[] tempvar_1 = new byte[bufferA_high];
            e = (byte[])system.fpc_setlength_dynarr_generic(e, tempvar_1, false, true);
            SBUtils.sbMove(bufferA,asize,e,0,bufferA_high);
        }
        // Base64 in Unicode form is tested before plain base64. Any other input is taken as raw
        // DER.
        if (SBPEM.isBase64UnicodeSequence(e,0,(e!=null)?e.length:0)) {
            byte[] tempvar_2 = new byte[bufferA_high];
            s = (byte[])system.fpc_setlength_dynarr_generic(s, tempvar_2, false, true);
            byte[][] tempvar_3 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempvar_3,0);
            tempvar_3[0] = s;
            int[] tempvar_4 = {bufferA_high};
            SBEncoding.base64UnicodeDecode(e,tempvar_3,tempvar_4);
            s = tempvar_3[0];
            // After decoding, bufferA_high holds the decoded length rather than the input length.
            bufferA_high = tempvar_4[0];
        }
        else  {
            if (SBPEM.isBase64Sequence(e,0,(e!=null)?e.length:0)) {
                byte[] tempvar_5 = new byte[bufferA_high];
                s = (byte[])system.fpc_setlength_dynarr_generic(s, tempvar_5, false, true);
                byte[][] tempvar_6 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempvar_6,0);
                tempvar_6[0] = s;
                int[] tempvar_7 = {bufferA_high};
                SBEncoding.base64Decode(e,tempvar_6,tempvar_7);
                s = tempvar_6[0];
                bufferA_high = tempvar_7[0];
            }
            else  {
                s=e;
            }
        }
        // Existing data and extensions are cleared before the size check. A rejected buffer
        // therefore still leaves the object empty.
        clearData();
        FCertificateExtensions.clearExtensions();
        // The limit applies to the decoded size.
        if (bufferA_high>32768) {
            throw  new EElX509Error(20494, "Certificate is too long");
        }
        FAllSize=bufferA_high;
        byte[] tempvar_8 = new byte[FAllSize];
        FPData = (byte[])system.fpc_setlength_dynarr_generic(FPData, tempvar_8, false, true);
        // FPData gets its own copy before s and e are released below. When no decoding happened, s
        // and e are the same array.
        SBUtils.sbMove(s,0,FPData,0,FAllSize);
        o = s;
        byte[][] tempvar_9 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempvar_9,0);
        tempvar_9[0] = o;
        SBUtils.releaseArray(tempvar_9);
        o = e;
        byte[][] tempvar_10 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempvar_10,0);
        tempvar_10[0] = o;
        SBUtils.releaseArray(tempvar_10);
        // FErrorCode stays -1 if readCertificate throws. It becomes 0 only after a successful
        // parse.
        FErrorCode=-1;
        readCertificate();
        FErrorCode=0;
    }

    /**
     * Returns 7425 when the count is not positive or no certificate markers are found. Returns
     * 7426 when the decoded block fails to load, and returns the decoder's result when PEM
     * decoding fails.
     */
    public final int loadFromBufferPEM(byte[] bufferA, int asize, int bufferA_high, String password) {
        int result = 0;
        byte[] inputStr;
        byte[] outputStr;
        int pos;
        int posEnd;
        int pemKeyLen;
        int keyResult;
        byte[] apass;

        result=7425;
        if (bufferA_high>0) {
            inputStr=SBUtils.cloneArray(bufferA);
            pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATE_BEGIN_LINE),inputStr,0);
            posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATE_END_LINE),inputStr,0);
            pemKeyLen=SBUtils.constLength(SBX509Ext.PEM_CERTIFICATE_END_LINE);
            // Only the first occurrence of each marker is used. The block runs from the begin
            // marker through the end of the end marker. For example, pos 0, posEnd 1200 and an
            // end-marker length of 25 give 1225 bytes.
            if ((pos>=0)&&(posEnd>=0)&&(pos<=posEnd)) {
                outputStr= SBStrUtils.sbCopy(inputStr,pos,posEnd-pos+pemKeyLen);
            }
            else  {
                // The second marker pair is tried only when the first pair is missing or out of
                // order.
                pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATEX509_BEGIN_LINE),inputStr,0);
                posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATEX509_END_LINE),inputStr,0);
                pemKeyLen=SBUtils.constLength(SBX509Ext.PEM_CERTIFICATEX509_END_LINE);
                if ((pos<0)||(posEnd<0)||(pos>posEnd)) {
                    return result;
                }
                outputStr= SBStrUtils.sbCopy(inputStr,pos,posEnd-pos+pemKeyLen);
            }
            apass = new byte[0];
            // The output buffer starts at the PEM block's length. SBPEM.decode writes the real
            // length back through tempvar_3.
            byte[] tempvar_1 = new byte[(outputStr!=null)?outputStr.length:0];
            (apass) = (byte[])system.fpc_setlength_dynarr_generic(apass, tempvar_1, false, true);
            byte[][] tempvar_2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempvar_2,0);
            tempvar_2[0] = apass;
            int[] tempvar_3 = {(outputStr!=null)?outputStr.length:0};
            String[] tempvar_4 = new String[1];
            system.fpc_initialize_array_unicodestring(tempvar_4,0);
            tempvar_4[0]="";
            result=SBPEM.decode(outputStr,tempvar_2,password,tempvar_3,tempvar_4);
            apass = tempvar_2[0];
            if (result==0) {
                try {
                    loadFromBuffer(apass);
                }
                catch (Throwable e) {
                    // A certificate load failure is recorded as 7426, but the key search below
                    // still runs.
                    result=7426;
                }
                // a private key stored next to the certificate is loaded as well
                pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_RSA_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                // pemKeyLen is reused here to hold the position of the RSA end marker.
                pemKeyLen=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_RSA_PRIVATE_KEY_END_LINE),inputStr,0);
                // Key kinds are tried in the order RSA, DSA, DH, EC, then generic. Only the first
                // kind whose markers are found is loaded.
                if ((pos>=0)&&(pemKeyLen>=0)&&(pos<pemKeyLen)) {
                    outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_RSA_PRIVATE_KEY_END_LINE)+pemKeyLen);
                    keyResult=loadKeyFromBufferPEM(outputStr,password);
                    // A key load failure is returned only when FReportErrorOnPartialLoad is set.
                    // Otherwise the certificate result is kept.
                    if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                        return keyResult;
                }
                else  {
                    pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DSA_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                    posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DSA_PRIVATE_KEY_END_LINE),inputStr,0);
                    if ((pos>=0)&&(posEnd>=0)&&(pos<posEnd)) {
                        outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_DSA_PRIVATE_KEY_END_LINE)+posEnd);
                        keyResult=loadKeyFromBufferPEM(outputStr,password);
                        if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                            return keyResult;
                    }
                    else  {
                        pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DH_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                        posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DH_PRIVATE_KEY_END_LINE),inputStr,0);
                        if ((pos>=0)&&(posEnd>=0)&&(pos<posEnd)) {
                            outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_DH_PRIVATE_KEY_END_LINE)+posEnd);
                            keyResult=loadKeyFromBufferPEM(outputStr,password);
                            if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                                return keyResult;
                        }
                        else  {
                            pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_EC_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                            posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_EC_PRIVATE_KEY_END_LINE),inputStr,0);
                            if ((pos>=0)&&(posEnd>=0)&&(pos<posEnd)) {
                                outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_EC_PRIVATE_KEY_END_LINE)+posEnd);
                                keyResult=loadKeyFromBufferPEM(outputStr,password);
                                if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                                    return keyResult;
                            }
                            else  {
                                pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                                posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_PRIVATE_KEY_END_LINE),inputStr,0);
                                pemKeyLen=SBUtils.constLength(SBX509Ext.PEM_PRIVATE_KEY_END_LINE);
                                // With no key markers at all, the certificate result is returned
                                // unchanged.
                                if ((pos<0)||(posEnd<0)||(pos>=posEnd)) {
                                    return result;
                                }
                                outputStr= SBStrUtils.sbCopy(inputStr,pos,pemKeyLen+posEnd);
                                keyResult=loadKeyFromBufferPEM(outputStr,password);
                                if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                                    return keyResult;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

}
