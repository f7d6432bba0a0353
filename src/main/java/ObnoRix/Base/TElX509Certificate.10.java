package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject
{
    protected TElCustomCryptoProvider FCryptoProvider;
    protected TElPublicKeyMaterial FKeyMaterial;
    protected TName FNewIssuer = new TName();
    protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
    protected byte[] FPData;
    protected TElCertificateExtensions FCertificateExtensions;
    protected TElRelativeDistinguishedName FIssuerRDN;
    protected int FCertificateSize;
    protected int FCertificateOffset;
    protected TElAlgorithmIdentifier FSignatureAlgorithm;
    /**
     * Links this certificate object to a specific certificate provider manager.
     */
    protected TElCustomCryptoProviderManager FCryptoProviderManager;
    /**
     * This function verifies the certificate signature.
     */
    public final boolean validate()
    {
        boolean result = false;
        TElRSAPublicKeyCrypto rsaPubKeyCrypto;
        TElPublicKeyCrypto pubKeyCrypto;
        SBUtils.checkLicenseKey();
        try
        {
            if (getSelfSigned() && (FSignatureAlgorithm != null))
            {
                if (((getSignatureAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier)) && ((getPublicKeyAlgorithm() == 0) || (getPublicKeyAlgorithm() == 11)))
                {
                    rsaPubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                    rsaPubKeyCrypto.setUseAlgorithmPrefix(true);
                    pubKeyCrypto = rsaPubKeyCrypto;
                }
                else
                    if (((getSignatureAlgorithmIdentifier() instanceof TElRSAAlgorithmIdentifier)) && (getPublicKeyAlgorithm() == 0))
                    {
                        rsaPubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        rsaPubKeyCrypto.setUseAlgorithmPrefix(true);
                        pubKeyCrypto = rsaPubKeyCrypto;
                    }
                    else
                        if (((getSignatureAlgorithmIdentifier() instanceof TElDSAAlgorithmIdentifier)) && (getPublicKeyAlgorithm() == 4))
                        {
                            pubKeyCrypto = new TElDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        }
                        else
                            if (((getPublicKeyAlgorithm() == 21) && ((getSignatureAlgorithmIdentifier()) instanceof TElECDSAAlgorithmIdentifier)))
                            {
                                pubKeyCrypto = new TElECDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                            }
                            else
                                if ((getPublicKeyAlgorithm() == 23) && (getSignatureAlgorithm() == 25))
                                {
                                    pubKeyCrypto = new TElGOST94PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                                }
                                else
                                    if ((getPublicKeyAlgorithm() == 24) && (getSignatureAlgorithm() == 26))
                                    {
                                        pubKeyCrypto = new TElGOST2001PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                                    }
                                    else
                                        return result;



                try
                {
                    pubKeyCrypto.setKeyMaterial(FKeyMaterial);
                    pubKeyCrypto.loadParameters(FSignatureAlgorithm);
                    pubKeyCrypto.setInputIsHash(false);
                    result = pubKeyCrypto.verifyDetached(FPData, FCertificateOffset, FCertificateSize, getSignature(), 0, (getSignature() != null ? getSignature().length : 0)).fpcOrdinal() == 0;
                }
                finally {
                    Object[] holder = new Object[1];
                    holder[0] = pubKeyCrypto;
                    SBUtils.freeAndNil(holder); pubKeyCrypto = (TElPublicKeyCrypto)holder[0];
                }
            }
        }
        catch (Exception e)
        {
            if (SBUtils.defaultExceptionHandler(e))
            {
                throw e;
            }
        }
        return result;
    }
    /**
     * This function verifies the certificate signature.
     */
    public final boolean validateWithCA(TElX509Certificate caCert)
    {
        boolean result = false;
        TElPublicKeyCrypto pubKeyCrypto;
        try
        {
            if (FSignatureAlgorithm instanceof TElRSAAlgorithmIdentifier)
            {
                if (caCert.getPublicKeyAlgorithm() != 0)
                    return result;
                pubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
            }
            else
                if (FSignatureAlgorithm instanceof TElRSAPSSAlgorithmIdentifier)
                {
                    if ((caCert.getPublicKeyAlgorithm() != 0) && (caCert.getPublicKeyAlgorithm() != 11))
                        return result;
                    pubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                }
                else
                    if (((FSignatureAlgorithm.getAlgorithm() == 5) || (FSignatureAlgorithm.getAlgorithm() == 34)) || (FSignatureAlgorithm.getAlgorithm() == 35))
                    {
                        if ((caCert.getPublicKeyAlgorithmIdentifier()) instanceof TElDSAAlgorithmIdentifier)
                            pubKeyCrypto = new TElDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        else
                            return result;
                    }
                    else
                        if (FSignatureAlgorithm instanceof TElECDSAAlgorithmIdentifier)
                        {
                            if (caCert.getPublicKeyAlgorithm() != 21)
                                return result;
                            pubKeyCrypto = new TElECDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        }
                        else
                            if (FSignatureAlgorithm.getAlgorithm() == 25)
                            {
                                if (caCert.getPublicKeyAlgorithm() != 23)
                                    return result;
                                pubKeyCrypto = new TElGOST94PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                            }
                            else
                                if ((FSignatureAlgorithm.getAlgorithm() == 26) && (caCert.getPublicKeyAlgorithm() == 24))
                                {
                                    pubKeyCrypto = new TElGOST2001PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                                }
                                else
                                    return result;



            try
            {
                pubKeyCrypto.setKeyMaterial(caCert.getKeyMaterial());
                pubKeyCrypto.loadParameters(FSignatureAlgorithm);
                pubKeyCrypto.setInputIsHash(false);
                result = pubKeyCrypto.verifyDetached(FPData, FCertificateOffset, FCertificateSize, getSignature(), 0, (getSignature() != null ? getSignature().length : 0)).fpcOrdinal() == 0;
            }
            finally {
                Object[] holder = new Object[1];
                holder[0] = pubKeyCrypto;
                SBUtils.freeAndNil(holder); pubKeyCrypto = (TElPublicKeyCrypto)holder[0];
            }
        }
        catch (Exception e)
        {
            if (SBUtils.defaultExceptionHandler(e))
            {
                throw e;
            }
        }
        return result;
    }
    /**
     * This function writes the Subject Key Identifier extension of the certificate.
     */
    public final byte[] writeExtensionSubjectKeyIdentifier()
    {
        byte[] result = null;
        TElExtensionWriter writer = new TElExtensionWriter(FCertificateExtensions, true);
        try
        {
            result = writer.writeExtensionSubjectKeyIdentifier();
        }
        finally
        {
            Object[] holder = new Object[1];
            holder[0] = writer;
            SBUtils.freeAndNil(holder); writer = (TElExtensionWriter)holder[0];
        }
        return result;
    }
    /**
     * This function writes the Issuer of the certificate into a binary array.
     */
    public byte[] writeIssuer()
    {
        byte[] result = null;
        byte[][] fields = new byte[0][];
        byte[][] seqSource = new byte[0][];
        byte[][] setSource = new byte[0][];
        byte[][] tmpArray1 = new byte[2][];
        byte[][] tmpArray2 = new byte[1][];
        byte[][] tmpSeq = new byte[0][];
        byte[][] tmpSet = new byte[0][];

        system.fpc_initialize_array_dynarr(seqSource, 0);
        system.fpc_initialize_array_dynarr(new byte[0][], 0);
        system.fpc_initialize_array_dynarr(setSource, 0);
        system.fpc_initialize_array_dynarr(tmpArray1, 0);
        tmpSeq = (byte[][]) system.fpc_setlength_dynarr_generic(seqSource, tmpArray1, false, true);
        system.fpc_initialize_array_dynarr(tmpArray2, 0);
        tmpSet = (byte[][]) system.fpc_setlength_dynarr_generic(setSource, tmpArray2, false, true);
        system.fpc_initialize_array_dynarr(fields, 0);
        if (FIssuerRDN.getCount() != 0)
        {
            byte[][] resized = new byte[FIssuerRDN.getCount()][];
            system.fpc_initialize_array_dynarr(resized, 0);
            fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, resized, false, true);
            for (int i = 0, stop = FIssuerRDN.getCount() - 1; i <= stop; i++)
            {
                tmpSeq[0] = SBASN1.writeOID(FIssuerRDN.getOID(i));
                if ((FIssuerRDN.getTag(i) & 0xFF) != 0)
                    tmpSeq[1] = SBASN1.writePrimitive((byte) (FIssuerRDN.getTag(i) & 0xFF), FIssuerRDN.getValue(i));
                else
                    if (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL), FIssuerRDN.getOID(i)))
                        tmpSeq[1] = SBASN1.writeIA5String(FIssuerRDN.getValue(i));
                    else
                        if (!getUseUTF8())
                            tmpSeq[1] = SBASN1.writePrintableString(FIssuerRDN.getValue(i));
                        else
                            tmpSeq[1] = SBASN1.writeUTF8String(FIssuerRDN.getValue(i));
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                fields[i] = SBASN1.writeSet(tmpSet);
            }
        }
        else
        {
            if (((FNewIssuer.Country == null ? 0 : FNewIssuer.Country.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\u0006"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.Country);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.Country);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                byte[][] grown = new byte[1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[0] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.StateOrProvince == null ? 0 : FNewIssuer.StateOrProvince.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\b"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.StateOrProvince);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.StateOrProvince);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.Locality == null ? 0 : FNewIssuer.Locality.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\u0007"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.Locality);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.Locality);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.Organization == null ? 0 : FNewIssuer.Organization.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\n"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.Organization);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.Organization);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.OrganizationUnit == null ? 0 : FNewIssuer.OrganizationUnit.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\u000b"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.OrganizationUnit);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.OrganizationUnit);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.CommonName == null ? 0 : FNewIssuer.CommonName.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.CommonName);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.CommonName);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.EMailAddress == null ? 0 : FNewIssuer.EMailAddress.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
                tmpSeq[1] = SBASN1.writeIA5String(FNewIssuer.EMailAddress);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (fields.length == 0)
                throw new EElCertificateError(20490, "Issuer fields are empty");
        }
        result = SBASN1.writeArraySequence(fields);
        return result;
    }
    /**
     * This function encodes the certificate serial number as an ASN.1 INTEGER.
     */
    public final byte[] writeSerialNumber()
    {
        byte[] result = null;
        if ((FtbsCertificate.getSerialNumber() != null ? FtbsCertificate.getSerialNumber().length : 0) <= 0)
            result = SBASN1.writeInteger(0, (byte) 2);
        else
            result = SBASN1.writeInteger(FtbsCertificate.getSerialNumber(), (byte) 2);
        return result;
    }
}
