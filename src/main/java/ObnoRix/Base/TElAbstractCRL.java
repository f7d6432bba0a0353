/*
 * Holds a certificate revocation list as its raw DER bytes, together with the fields parsed from
 * those bytes: version, issuer, this and next update times, signature algorithm, signature value
 * and extensions. Every loadFrom* method ends in loadFromBuffer(byte[],int,int). That method
 * strips any Base64 layer, checks the outer SEQUENCE, hands the TBSCertList to parseCertList and
 * records where the TBS bytes sit inside FCRLBinary. validate later checks the signature over
 * exactly that slice using an issuer certificate's key. The saveTo* methods copy FCRLBinary back
 * out, raw or PEM-wrapped, by first probing for the size and then filling a buffer. Methods report
 * integer status codes, with 0 meaning success.
 */
package ObnoRix.Base;

import java.io.InputStream;
import java.util.Date;
import java.util.Objects;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * The base versions of addItemToList, getCertItem and isPresent return false or null, and clone_2
 * throws, so keeping or finding revocation items depends on a subclass overriding them.
 */
public class TElAbstractCRL extends TSBBaseObject
{

    /**
     * Set to 2 only when parseCertList finds a version field; loadFromBuffer resets it to 0 first,
     * so a list without a version field stays at 0.
     */
    protected int FVersion;
    protected TElRelativeDistinguishedName FIssuer;
    protected Date FThisUpdate;
    protected Date FNextUpdate;
    /**
     * Raw DER of the whole CRL as last loaded, trimmed to the bytes the parser consumed; it is
     * released whenever a load ends with a non-zero status.
     */
    protected byte[] FCRLBinary;
    protected TElAlgorithmIdentifier FSignatureAlgorithm;
    /**
     * Signature value from the outer BIT STRING; when its first content byte is 0x00, that byte is
     * dropped.
     */
    protected byte[] FSignature;
    /**
     * Position and size of the TBSCertList element inside FCRLBinary, set only after a fully
     * successful load; a length of 0 makes validate return 8718 without verifying.
     */
    protected int FTBSOffset, FTBSLen;
    
    /**
     * Created once in the constructor and filled in place by parseCertList and assign.
     */
    protected TElCRLExtensions FExtensions;
    protected String FLocation;
    protected boolean FUseDelayedLoad;
    protected boolean FUseLegacyLoadMode;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public void Destroy()
	{
		// Each field is wrapped in a one-element array so freeAndNil and releaseArray can write
		// the cleared reference back, which is then copied into the field.
		Object[] extensions = {FExtensions};
		SBUtils.freeAndNil(extensions);
		FExtensions = (TElCRLExtensions) extensions[0];
		byte[][] binary = {FCRLBinary};
		SBUtils.releaseArray(binary);
		FCRLBinary = binary[0];
		Object[] issuer = {FIssuer};
		SBUtils.freeAndNil(issuer);
		FIssuer = (TElRelativeDistinguishedName) issuer[0];
		// The algorithm identifier is null until a load succeeds in creating one, hence the guard.
		if (FSignatureAlgorithm != null)
		{
			Object[] algorithm = {FSignatureAlgorithm};
			SBUtils.freeAndNil(algorithm);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) algorithm[0];
		}
		super.Destroy();
	}

    public boolean addItemToList(TElRevocationItem Item)
	{
		return false;
	}

    /**
     * Copies the fields from src, then saves src's binary and re-parses it with loadFromBuffer, so
     * the parsed fields end up rebuilt from the bytes; a non-zero parse status throws EElCRLError.
     */
    public void assign(TElAbstractCRL src)
	{
		FTBSOffset = src.FTBSOffset;
		FTBSLen = src.FTBSLen;

		FCRLBinary = SBUtils.cloneArray(src.FCRLBinary);

		// copyTo writes into this object's existing FIssuer, so the two CRLs keep separate issuer
		// instances.
		src.FIssuer.copyTo(FIssuer);
		if (src.FSignatureAlgorithm == null)
		{
			Object[] algorithm = {FSignatureAlgorithm};
			SBUtils.freeAndNil(algorithm);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) algorithm[0];
		}
		else
		{
		 if (FSignatureAlgorithm == null)
			 FSignatureAlgorithm = new TElAlgorithmIdentifier();
			FSignatureAlgorithm.assign(src.FSignatureAlgorithm);
		}
		FThisUpdate = src.FThisUpdate;
		FNextUpdate = src.FNextUpdate;
		FVersion = src.FVersion;
		FLocation = src.FLocation;
		// The array reference is shared with src here, but the re-parse below replaces FSignature
		// with the content of the newly parsed signature tag.
		FSignature = src.FSignature;
		FExtensions.assign(src.FExtensions);
        byte[][] tempVar2 = new byte[1][];
		src.saveToBuffer(tempVar2);
        byte[] buf = tempVar2[0];
		// buf comes from the allocating saveToBuffer, which yields an empty array when src holds
		// no binary.
		if (loadFromBuffer(buf) != 0)
			throw new EElCRLError("Invalid CRL");
		setLocation(src.getLocation());
		SBUtils.releaseArray(new byte[][]{buf});
	}

    public TElAbstractCRL clone_2()
	{
		throw new EElCRLError(8720, "Cannot clone abstract CRL object");
	}

    /**
     * Compares byte lengths first, then the content. This overloads Object.equals rather than
     * overriding it, because the parameter type differs.
     */
    public final boolean equals(TElAbstractCRL Test)
	{
		int ELen = FCRLBinary != null ? FCRLBinary.length : 0;
		int TLen = Test.FCRLBinary != null ? Test.FCRLBinary.length : 0;

		return (TLen == ELen) &&
			SBUtils.compareMem(Test.FCRLBinary, 0, FCRLBinary, 0, FCRLBinary != null ? FCRLBinary.length : 0);
	}

    /**
     * Returns a copy, so callers cannot change the stored encoding.
     */
    public final byte[] getCRLBinary()
	{
        return SBUtils.cloneArray(FCRLBinary);
	}
    /**
     * Hashes the whole DER encoding, not just the TBS part; a null binary is hashed with length 0.
     */
    public final byte[] getCRLHash(int HashAlgorithm)
	{
		int Len = FCRLBinary != null ? FCRLBinary.length : 0;

		return TElHashFunction.hash(TElHashFunction.class, HashAlgorithm, FCRLBinary, 0, Len);
	}
    public final int getCRLSize()
	{
		return ((FCRLBinary != null) ? (FCRLBinary != null ? FCRLBinary.length : 0) : 0);
	}
    public TElRevocationItem getCertItem(TElX509Certificate Cert)
	{
		return null;
	}
    public TElCRLExtensions getExtensions()
	{
		return FExtensions;
	}
    public TElRelativeDistinguishedName getIssuer()
	{
		return FIssuer;
	}
    public String getLocation()
	{
		return FLocation;
	}
    public Date getNextUpdate()
	{
		return FNextUpdate;
	}
    public byte[] getSignature()
	{
		return FSignature;
	}
    /**
     * Returns the identifier's algorithm code, or the fixed value 32767 when no identifier has
     * been loaded.
     */
    public final int getSignatureAlgorithm()
	{
		if (FSignatureAlgorithm != null)
			return FSignatureAlgorithm.getAlgorithm();
		else
			return 32767;
	}
    public TElAlgorithmIdentifier getSignatureAlgorithmIdentifier()
	{
		return FSignatureAlgorithm;
	}
    /**
     * Returns a copy of the TBSCertList bytes only when the offset, the length and the binary size
     * are all positive; otherwise it returns an empty array.
     */
    public byte[] getTBS()
	{
		if (FTBSOffset > 0 && FTBSLen > 0 && ((FCRLBinary != null) ? (FCRLBinary != null ? FCRLBinary.length : 0) : 0) > 0)
			return SBUtils.cloneArray(FCRLBinary, FTBSOffset, FTBSLen);
		else
			return SBUtils.emptyArray();
	}
    public Date getThisUpdate()
	{
		return FThisUpdate;
	}
    public boolean isPresent(TElX509Certificate cert)
	{
		return false;
	}


    /**
     * A null buffer is passed on with length 0.
     */
    public final int loadFromBuffer(byte[] buffer)
	{
		return loadFromBuffer(buffer, 0, buffer != null ? buffer.length : 0);
	}


    public final int loadFromBufferPEM(byte[] buf, String password)
	{
		byte[][] buffer = {new byte[0]};

		int[] bufferLen = {0};
		String[] fileFormat = {""};

		// the first pass only determines the size of the decoded data
		SBPEM.decode(buf, buffer, password, bufferLen, fileFormat);
		// The buffer is sized to the length reported by the first pass before the second pass
		// decodes for real.
		buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[bufferLen[0]], false, true);

		// A non-zero decode status is returned as is; otherwise the result comes from
		// loadFromBuffer on the decoded bytes.
		int result = SBPEM.decode(buf, buffer, password, bufferLen, fileFormat);
		if (result == 0)
		{
			// Trims to the decoded length that the second pass actually reported.
			byte[] tmpBuf = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[bufferLen[0]], false, true);
			result = loadFromBuffer(tmpBuf);
			SBUtils.releaseArray(new byte[][]{tmpBuf});
		}
		return result;
	}
    public int loadFromStream(TElStream stream, int count)
	{
        byte[] tempBuf = new byte[0];
		int RCount;
		int RemLen;

		// A count of 0 means read everything from the current position to the end of the stream.
		if ( count == 0 )
		{
			long position = stream.getPosition();
			RemLen = (int) ( stream.getLength() - position );
		}
		else
        {
			// For a non-zero count, the length comes from MixedHelpers.clampToRemaining, given the
			// stream, its position and the count.
			RemLen = (int) MixedHelpers.clampToRemaining(
                    stream, stream.getPosition(), count );
        }

		tempBuf = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf, new byte[RemLen], false, true);

		RCount = stream.read(tempBuf, 0, RemLen);
		// Trims to the number of bytes read, which can be fewer than requested.
		tempBuf = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf, new byte[RCount], false, true);
		int result = loadFromBuffer(tempBuf);
		SBUtils.releaseArray(new byte[][]{tempBuf});
		return result;
	}
    public final int loadFromStreamPEM(TElStream stream, String password, int count)
	{
		byte[] buffer = new byte[0];

		long size;

		// A count of 0 again means the rest of the stream; the buffer is then allocated with count
		// bytes and passed whole to the PEM decoder.
		if (count == 0)
		{
			size = stream.getLength() - stream.getPosition();
			count = (int)(size);
		}
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[count], false, true);

		stream.read( buffer, 0, buffer != null ? buffer.length : 0);
		
        int result = loadFromBufferPEM(buffer, password);

		SBUtils.releaseArray(new byte[][]{buffer});
		return result;
	}
    /**
     * Walks the TBSCertList fields in order, with index marking the next field to read, and fills
     * the version, algorithm, issuer, update times and extensions. It returns 8705 for structural
     * errors, 8706 when the algorithm identifier cannot be built, 8709 for extensions in a non-v2
     * list, and otherwise 0 or the status from the revoked-list parse.
     */
    public final int parseCertList(TElASN1ConstrainedTag buf, boolean checkTagOrder, TElX509Certificate cert,
        TElRevocationItem[] item)
	{
		int rfc = 0;
		int index = 0;

		if ((buf.getTagId() & 0xff) != 0x30 || buf.getCount() < 1)
			return 8705;

        // Version
        if (!buf.getField(index).getIsConstrained()) {
            byte[] version;
            if ( ( buf.getField(index).getTagId() & 0xff ) != 0x02 )
                return 8705;
            else if (((version = ((TElASN1SimpleTag)buf.getField(index)).getContent()) != null ? version.length : 0) != 1 ||
                    !(((((TElASN1SimpleTag)buf.getField(index)).getContent()[0]) & 0xff & 0xff) == 0x02 ||
                            ((((TElASN1SimpleTag)buf.getField(index)).getContent()[0]) & 0xff & 0xff) == 0x01))
                return 8705;
            else
            {
                FVersion = 2;
                index++;
            }
        }

        // TBSCertList.Signature
		if (FSignatureAlgorithm != null)
		{
			Object[] algorithm = {FSignatureAlgorithm};
			SBUtils.freeAndNil(algorithm);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) algorithm[0];
		}

        try {
            // The cast assumes a constructed field at this position. Any exception goes to
            // defaultExceptionHandler, and unless the handler asks for a rethrow, 8706 is
            // returned.
            FSignatureAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)buf.getField(index));
        }
        catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E))
                throw E;
            return 8706;
        }

        index++;

        // TBSCertList.Issuer
        if (buf.getCount() <= index) return 8705;
        if (!buf.getField(index).getIsConstrained())
            return 8705;
        else
            if (!FIssuer.loadFromTag((TElASN1ConstrainedTag)buf.getField(index), false))
                return 8705;
        index++;

        // TBSCertList.ThisUpdate
        if (buf.getCount() <= index) return 8705;
        
        if (!buf.getField(index).getIsConstrained()) { 
            // ThisUpdate may be a UTCTime (tag 0x17) or a GeneralizedTime (tag 0x18); any other
            // tag, or a constructed field, gives 8705.
            if ( ( buf.getField(index).getTagId() & 0xff ) == 0x17 )
                FThisUpdate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)buf.getField(index)).getContent()), false);
            else if ((buf.getField(index).getTagId() & 0xff) == 0x18) 
                FThisUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)buf.getField(index)).getContent())); 
            else
                return 8705;
        }
        else
            return 8705;
        index++;


        // A constructed field at this position is not NextUpdate, so index does not advance and
        // the same field is tried as the revoked list. When ThisUpdate is the last field,
        // NextUpdate becomes the epoch Date(0) and parsing ends with 0.
        if (buf.getCount() > index) {
            // TBSCertList.NextUpdate
            if (!buf.getField(index).getIsConstrained()) { 
                if ( ( buf.getField(index).getTagId() & 0xff ) == 0x17 )
		            FNextUpdate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)buf.getField(index)).getContent()), false);
                else if ((buf.getField(index).getTagId() & 0xff) == 0x18) 
                    FNextUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)buf.getField(index)).getContent())); 
                else 
                    return 8705;
                index++;
            }
        }
        else
        {
            // no NextUpdate
		    FNextUpdate = new Date(0); 
		    return 0;
        }
	
        // TBSCertList.RevokedCertificates
        if (buf.getCount() <= index) 
            return 0;
        else if (!buf.getField(index).getIsConstrained() || ((buf.getField(index).getTagId() & 0xff)) != 0x30) 
			rfc = 0;
            else {
				// With no certificate and checkTagOrder false, the entries are skipped without
				// being parsed. loadFromBuffer calls it this way, so a plain load builds no
				// revocation items. index still advances past the list.
				if (!checkTagOrder && cert == null)
					rfc = 0;
			     else
					rfc = parseRevokedCertificates((TElASN1ConstrainedTag)buf.getField(index), cert, item);
                index++;
			}

        // CRLExtensions [0] EXPLICIT Extensions OPTIONAL
        if (buf.getCount() > index && buf.getField(index).getIsConstrained() && (buf.getField(index).getTagId() & 0xff) == 0xA0) {
            if (FVersion != 2) 
                return 8709;
            else
                FExtensions.loadFromTag((TElASN1ConstrainedTag)buf.getField(index));
            return 0;
        }

        return rfc;
    }

    /**
     * Each entry must be a constructed SEQUENCE holding at least a serial number and a date. With
     * cert null, every entry becomes a TElRevocationItem offered to addItemToList. With cert
     * given, only matching entries are built, and a match is returned in item[0]. Returns 8705 on
     * a malformed entry, 8709 for entry extensions in a non-v2 list, and 0 otherwise.
     */
    public final int parseRevokedCertificates(TElASN1ConstrainedTag buf, TElX509Certificate cert, TElRevocationItem[] item)
	{
		int result = 0;
		int errorCode = 8705;
		boolean inf;
		int count;
		int i;
		Date rdt;
		byte[] sby = new byte[0];

		boolean found;
		TElRevocationItem revokedItem;

		TSBInteger seqLen = new TSBInteger();

		found = false;
		// item[0] stays null unless an entry matches cert.
		item[0] = null;

		if ((buf.getTagId() & 0xff) == 0x30)
		{
			count = buf.getCount() - 1;
			for (i = 0; i <= count; i++)
			{
				if (buf.getField(i).getIsConstrained() && (buf.getField(i).getTagId() & 0xff) == 0x30)
				{
                    TElASN1ConstrainedTag constSeq = (TElASN1ConstrainedTag)buf.getField(i);

                    if (constSeq.getCount() < 2)
						return errorCode;

					// the first call only reports the encoded size of the entry
					TSBInteger.assign(0).fpcDeepCopy(seqLen);
					constSeq.saveToBuffer(null, 0, seqLen);
					sby = (byte[]) system.fpc_setlength_dynarr_generic(sby, new byte[TSBInteger.assign(seqLen)], false, true);

					// The second call writes the entry's DER into sby; that array becomes the
					// item's FEncoded.
					constSeq.saveToBuffer(sby, 0, seqLen);
					// Trims sby to the length the fill call reported.
					sby = (byte[]) system.fpc_setlength_dynarr_generic(sby, new byte[TSBInteger.assign(seqLen)], false, true);

					// RevokedItem.CertSerNo
					if (constSeq.getField(0).getIsConstrained() || (constSeq.getField(0).getTagId() & 0xff) != 0x02)
						return errorCode;

					byte[] serialNumber = ((TElASN1SimpleTag)constSeq.getField(0)).getContent();
					if (cert != null)
						found = SBX509.serialNumberCorresponds(cert, serialNumber);
					// An entry is built when no certificate filter is given or when its serial
					// number corresponds to cert.
					inf = (cert == null || found);

					if (inf)
					{
						// RevokedItem.RevocationDate
						if (constSeq.getField(1).getIsConstrained() || (constSeq.getField(1).getTagId() & 0xff) != 0x17)
						{
							if (constSeq.getField(1).getIsConstrained() || (constSeq.getField(1).getTagId() & 0xff) != 0x18)
								return errorCode;
							else
								rdt = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)constSeq.getField(1)).getContent()));
						}
						else
							rdt = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)constSeq.getField(1)).getContent()), false);

						// A third field holds per-entry extensions, which are accepted only for
						// version 2.
						if (constSeq.getCount() == 3 && FVersion != 2)
							return 8709;

						revokedItem = new TElRevocationItem(this);

						if (constSeq.getCount() == 3)
							revokedItem.getExtensions().loadFromTag((TElASN1ConstrainedTag)constSeq.getField(2));

						revokedItem.setSerialNumber(serialNumber);
						revokedItem.setRevocationDate(rdt);
						revokedItem.FEncoded = sby;
						if (found)
							item[0] = revokedItem;
						// An item the subclass does not keep is freed, unless it is the matched
						// one being handed back through item[0].
						if (!addItemToList(revokedItem) && !found)
							SBUtils.freeAndNil(new Object[]{revokedItem});
					}
				}
				else
					return errorCode;
			}
		}
		else
			return errorCode;

		return result;
	}
    /**
     * Issuers must match under compareRDN. If bit 0x10 of getIncluded is clear in both lists, they
     * match on issuer alone; if it is set in only one, they differ. If it is set in both, the
     * issuing distribution point extensions must exist and agree on reason flags, every
     * only-contains flag, the indirect flag and the distribution point. With assumeX509CRL true,
     * thisUpdate and nextUpdate must also be equal.
     */
    public final boolean sameCRL(TElAbstractCRL CRL, boolean assumeX509CRL)
	{
		boolean result, identicalDistributionPoint;

		result = ObnoRix.Base.SBRDN.compareRDN(getIssuer(), CRL.getIssuer());
		if (result)
		{
			// Comparing CRLs when CRL distribution point is used. Compare CRL distribution point and issuing distribution point extension
			// if available. Compare revocation lists if CRLs have the same CRL distribution point.
			identicalDistributionPoint = ((getExtensions().getIncluded() & 0x10) == 0) && ((CRL.getExtensions().getIncluded() & 0x10) == 0);
			if (identicalDistributionPoint)
				return true;
			identicalDistributionPoint = ((getExtensions().getIncluded() & 0x10) == 0x10) && ((CRL.getExtensions().getIncluded() & 0x10) == 0x10);
			if (!identicalDistributionPoint)
				return false;
			TElIssuingDistributionPointCRLExtension FIdp1 = getExtensions().getIssuingDistributionPoint();
			TElIssuingDistributionPointCRLExtension FIdp2 = CRL.getExtensions().getIssuingDistributionPoint();
			if (FIdp1 == null || FIdp2 == null)
				return false;
			if (FIdp2.FReasonFlags != FIdp1.FReasonFlags || FIdp2.FOnlyContainsUserCerts != FIdp1.FOnlyContainsUserCerts || FIdp2.FOnlyContainsCACerts != FIdp1.FOnlyContainsCACerts || FIdp2.FOnlyContainsAttributeCerts != FIdp1.FOnlyContainsAttributeCerts || FIdp2.FIndirectCRL != FIdp1.FIndirectCRL)
				return false;
			identicalDistributionPoint = FIdp1.FDistributionPoint.equals(FIdp2.FDistributionPoint);
			if (!assumeX509CRL || !identicalDistributionPoint)
				return identicalDistributionPoint;

			if (!Objects.equals(CRL.getThisUpdate(), getThisUpdate()) || !Objects.equals(CRL.getNextUpdate(), getNextUpdate()))
				return false;

			return true;
		}
		return false;
	}
    /**
     * Adapts a TSBInteger length holder to the int[] overload and copies the resulting length
     * back.
     */
    public final int saveToBuffer(byte[] buffer, TSBInteger bufferLen)
	{
		int result;
		int[] l = {bufferLen.value};
		result = saveToBuffer(buffer, l);
		bufferLen.value = l[0];
		return result;
	}
    /**
     * bufferLen[0] holds the capacity on entry and the needed or copied size on exit. For example,
     * a 500-byte CRL with capacity 0 returns 8717 and sets the size to 500; a second call with a
     * 500-byte buffer copies the bytes and returns 0. An empty binary returns 8719.
     */
    public final int saveToBuffer(byte[] buffer, int[] bufferLen)
	{
        if ((FCRLBinary != null ? FCRLBinary.length : 0) != 0)
		{
			if ((FCRLBinary != null ? FCRLBinary.length : 0) > bufferLen[0])
			{
				bufferLen[0] =( FCRLBinary != null ? FCRLBinary.length : 0);
				return 8717;
			}
			else
			{
				bufferLen[0] = FCRLBinary != null ? FCRLBinary.length : 0;
				SBUtils.sbMove(FCRLBinary, 0, buffer, 0, bufferLen[0]);
			}
		}
		else
			return 8719;
		return 0;
	}

    public final int saveToBufferPEM(byte[] buf, TSBInteger bufLen, String password)
	{
		int[] l = {bufLen.value};
		int result = saveToBufferPEM(buf, l, password);
		bufLen.value = l[0];
		return result;
	}
    /**
     * Gets the DER from the allocating saveToBuffer, then PEM-encodes it under the "X509 CRL"
     * label into buf, with bufLen used the same way. A failed encode gives 8716, and a failed save
     * returns that save's status.
     */
    public final int saveToBufferPEM(byte[] buf, int[] bufLen, String password)
	{
		byte[][] buffer = new byte[1][];

		int result = saveToBuffer(buffer);
		if (result == 0)
		{
			byte[][] tmpBuf = {buf};
			boolean encoded = SBPEM.encode( buffer[0], tmpBuf, bufLen, "X509 CRL", false, password);

			if (!encoded)
				result = 8716;

			SBUtils.releaseArray(buffer);
		}
		return result;
	}
    public void setLocation(String Location)
	{
		FLocation = Location;
	}
    public void setNextUpdate(Date Newvalue)
	{
		FNextUpdate = Newvalue;
	}
    public void setThisUpdate(Date Newvalue)
	{
		FThisUpdate = Newvalue;
	}
    /**
     * Checks that every OID/value pair of the CRL issuer appears among the same OID's values in
     * the certificate subject. It then builds a key object for the signature algorithm, loads the
     * certificate's key and verifies the signature over the TBS slice. Returns 8711 for a null
     * issuer or a key-loading exception, 8707 on a name mismatch, 8710 when no key object or key
     * material exists, and 8718 when no TBS was recorded.
     */
    public final int validate(TElX509Certificate Issuer)
    {
        SBUtils.checkLicenseKey();
        int result;

        if (Issuer == null)
            return 8711;

        // Assuring that Subject of Issuer is the same as Issuer of CRL
        TElByteArrayList oids = new TElByteArrayList();
        boolean flag;
        try {
            flag = true;
            int index;
            // An issuer with no attributes skips the loop, leaving flag true.
            for (index = 0; index <= FIssuer.getCount() - 1; ++index) {
                Issuer.getSubjectRDN().getValuesByOID(FIssuer.getOID(index), oids);
                if (oids.indexOf(FIssuer.getValue(index)) < 0) {
                    flag = false;
                    break;
                }
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{oids});
		}

        if (!flag)
            return 8707;

        //generating parameters structure
        TElPublicKeyCrypto publicKey;
        try {
            TElPublicKeyCryptoFactory factory = new TElPublicKeyCryptoFactory(null);
            try {
                // If no algorithm identifier was loaded, the call throws. Unless the handler
                // rethrows, publicKey becomes null and 8710 is returned.
                publicKey = factory.createInstance(FSignatureAlgorithm.getAlgorithm());
            }
            finally {
                SBUtils.freeAndNil(new Object[]{factory});
            }
        }
        catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E))
                throw E;
            publicKey = null;
        }

        if (publicKey == null)
            return 8710;

        try {
            if (publicKey instanceof TElRSAPublicKeyCrypto)
                ((TElRSAPublicKeyCrypto)publicKey).setUseAlgorithmPrefix(true);

            // getting public key
            try {
                TElPublicKeyMaterial keyMaterial = Issuer.getKeyMaterial();
                if (keyMaterial == null)
                    return 8710;
                else {
                    publicKey.loadParameters(FSignatureAlgorithm);
                    publicKey.setKeyMaterial(keyMaterial);
                }
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E))
                    throw E;
                return 8711;
            }

            if (FTBSLen == 0) // signed data is not available
                return 8718;
            try {
                // Verifies FTBSLen bytes of FCRLBinary starting at FTBSOffset, the exact
                // TBSCertList encoding recorded during the load. An ordinal of 0 maps to 0 and any
                // other ordinal to 8708; an exception gives 8716 unless rethrown.
                result = publicKey.verifyDetached(FCRLBinary, FTBSOffset, FTBSLen, FSignature, 0, FSignature != null ? FSignature.length : 0).fpcOrdinal() != 0 ? 8708 : 0;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E))
                    throw E;
                result = 8716;
            }
        }
        finally {
            // The finally block frees the key object on every path, including the early returns
            // above.
            SBUtils.freeAndNil(new Object[]{publicKey});
		}

        return result;
    }

    /**
     * Clears the version, the TBS bounds and the old binary, then converts the input to DER
     * (Unicode Base64, plain Base64 or a raw copy). It expects one outer SEQUENCE of three fields:
     * a constructed TBSCertList, a constructed algorithm identifier equal to the TBS one, and a
     * primitive BIT STRING. Returns parseCertList's status if that fails, 8708 for a missing or
     * different outer algorithm, 8705 for other structural faults, and 0 on success.
     */
    public int loadFromBuffer(byte[] buffer, int startPos, int bufSize)
    {
        SBUtils.checkLicenseKey();
        int status;
        int result;
        TElASN1ConstrainedTag mainSequence;
        int readen;
        TElAlgorithmIdentifier signatureAlgorithm;

        FVersion = 0;
        FTBSOffset = 0;
        FTBSLen = 0;
        byte[][] binary = {FCRLBinary};
        SBUtils.releaseArray(binary);
        FCRLBinary = binary[0];

        // forming buffer
        // detecting if data is in Base64 format
        if (!SBPEM.isBase64UnicodeSequence(buffer, startPos, bufSize)) {
            if (!SBPEM.isBase64Sequence(buffer, startPos, bufSize)) {
                FCRLBinary = SBUtils.cloneArray(buffer, startPos, bufSize);
            }
            else {
                // The input length serves as an upper bound for the decoded size, because Base64
                // decodes to fewer bytes: for example, 400 characters give at most 300 bytes. The
                // array is then trimmed to decodedLen.
                FCRLBinary = (byte[]) system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[bufSize], false, true);
                byte[][] decoded = {FCRLBinary};
                int[] decodedLen = {bufSize};
                SBEncoding.base64Decode(buffer, startPos, bufSize, decoded, 0, decodedLen);
                FCRLBinary = decoded[0];
                bufSize = decodedLen[0];
                FCRLBinary = (byte[]) system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[bufSize], false, true);
            }
        }
        else {
            FCRLBinary = (byte[]) system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[bufSize], false, true);
            byte[][] decoded = {FCRLBinary};
            int[] decodedLen = {bufSize};
            SBEncoding.base64UnicodeDecode(buffer, startPos, bufSize, decoded, 0, decodedLen);
            FCRLBinary = decoded[0];
            bufSize = decodedLen[0];
            FCRLBinary = (byte[]) system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[bufSize], false, true);
        }

        // resetting seed
        SBRandom.sbRndSeed( SBUtils.emptyArray() );


        mainSequence = TElASN1ConstrainedTag.createInstance();
        result = 8705;
        status = 8705;
        try {
            readen = mainSequence.loadFromBufferSingle(FCRLBinary, 0, bufSize);
            // readen is the number of bytes consumed by the single top-level element, with -1
            // meaning that parsing failed; exactly one element must result.
            if (readen != -1 && mainSequence.getCount() == 1) {
                TElASN1ConstrainedTag certList = (TElASN1ConstrainedTag)mainSequence.getField(0);

                if (certList.getIsConstrained() && (certList.getTagId() & 0xff) == 0x30
                        && certList.getCount() == 3 && certList.getField(0).getIsConstrained()) {
                    status = parseCertList((TElASN1ConstrainedTag)certList.getField(0), false, null, new TElRevocationItem[]{null});
                    result = status;
                    if (status == 0) {
                        // These bounds feed getTBS and validate, and are set only when
                        // parseCertList returned 0.
                        FTBSOffset = (int)certList.getField(0).getTagOffset();
                        FTBSLen = (int)certList.getField(0).getTagSize();

                        // Asserting that signature algorithm in TBSCertList is the same as in the rest of CRL
                        status = 8708;
                        result = status;
                        if (certList.getField(1).getIsConstrained()) {
                            signatureAlgorithm = null;
                            try {
                                signatureAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)certList.getField(1));
                            }
                            catch (Exception E) {
                                if (SBUtils.defaultExceptionHandler(E))
                                    throw E;
                            }

                            if (signatureAlgorithm != null) {
                                boolean sameAlgorithm = signatureAlgorithm.equals(FSignatureAlgorithm);
                                SBUtils.freeAndNil(new Object[]{signatureAlgorithm});
                                if (sameAlgorithm) {
                                    result = 8705;
                                    // signatureValue parsing
                                    if (!certList.getField(2).getIsConstrained() && (certList.getField(2).getTagId() & 0xff) == 0x03)
                                    {
                                        FSignature = ((TElASN1SimpleTag)certList.getField(2)).getContent();
                                        // Drops the leading BIT STRING unused-bits byte when it is
                                        // 0x00: for example, content 00 AB CD becomes AB CD.
                                        if (((FSignature != null ? FSignature.length : 0) > 0) && (((FSignature[0] & 0xff) & 0xff) == 0x00))
                                            FSignature = SBUtils.cloneArray(FSignature, 1, (FSignature != null ? FSignature.length : 0) - 1);

                                        // Trims FCRLBinary to the consumed length, so bytes after
                                        // the outer element do not reach getCRLBinary, the hashing
                                        // or equals.
                                        FCRLBinary = (byte[]) system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[readen], false, true);
                                        result = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable E)
        {
            // On an exception, the tag tree is freed, the binary is released unless parseCertList
            // had already succeeded, and the exception is rethrown.
            SBUtils.freeAndNil(new Object[]{mainSequence});
            if (status != 0)
            {
                byte[][] failed = {FCRLBinary};
                SBUtils.releaseArray(failed);
                FCRLBinary = failed[0];
            }
            throw E;
        }

        SBUtils.freeAndNil(new Object[]{mainSequence});
        // Any non-zero result leaves the object with no binary, so saveToBuffer then returns 8719.
        if (result != 0)
        {
            byte[][] failed = {FCRLBinary};
            SBUtils.releaseArray(failed);
            FCRLBinary = failed[0];
        }

        return result;
    }

    /**
     * Probes with a null buffer and zero capacity to learn the PEM size, allocates that much,
     * fills it and trims it to the written length; on failure buf[0] becomes an empty array.
     */
    public final int saveToBufferPEM(byte[][] buf, String password)
    {
        byte[] buffer;
        int[] len;
        int result;
        int[] dataLen;

        buf[0] = null;
        len = new int[]{0};
        saveToBufferPEM((byte[])null, len, password);
        buffer = buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[len[0]], false, true);
        dataLen = new int[]{len[0]};
        result = saveToBufferPEM(buffer, dataLen, password);
        if (result != 0)
            buf[0] = new byte[0];
        else
            buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[dataLen[0]], false, true);

        return result;
    }

    public final int loadFromStreamPEM(InputStream stream, String password, int count)
    {
        byte[] buffer;
        int result;

        // The count is passed to SBUtils.streamToBuffer, and the bytes it returns are decoded as
        // PEM.
        buffer = SBUtils.streamToBuffer(stream, count);
        result = loadFromBufferPEM(buffer, password);
        SBUtils.releaseArray(new byte[][]{buffer});

        return result;
    }

    /**
     * Uses the same probe-then-fill pattern as the PEM version. With an empty binary, the probe
     * returns 8719 and leaves the length at 0, so the fill call also returns 8719 and Result[0]
     * becomes an empty array.
     */
    public final int saveToBuffer(byte[][] Result)
    {
        int[] len;
        int result;
        byte[] buffer;
        int[] dataLen;

        Result[0] = null;
        len = new int[]{0};
        saveToBuffer((byte[])null, len);
        buffer = Result[0] = (byte[]) system.fpc_setlength_dynarr_generic(Result[0], new byte[len[0]], false, true);
        dataLen = new int[]{len[0]};
        result = saveToBuffer(buffer, dataLen);
        if (result != 0)
            Result[0] = new byte[0];
        else
            Result[0] = (byte[]) system.fpc_setlength_dynarr_generic(Result[0], new byte[dataLen[0]], false, true);

        return result;
    }

    public TElAbstractCRL(TObject owner)
	{
		super();
		// The issuer and extensions objects are created here because parseCertList and assign fill
		// them in place; the algorithm identifier stays null until a load creates it.
		FIssuer = new TElRelativeDistinguishedName();
		FCRLBinary = SBUtils.emptyArray();
		FSignatureAlgorithm = null;
		FExtensions = new TElCRLExtensions();
		FUseDelayedLoad = false;
		FUseLegacyLoadMode = true;
	}

    public TElAbstractCRL()
    {
        this(null);
    }


    public int loadFromStream(InputStream stream, int count)
    {
        byte[] bufferPtr;
        int result; 

        // The count is passed to SBUtils.streamToBuffer, and the bytes go through loadFromBuffer,
        // which also accepts Base64 input.
        bufferPtr = SBUtils.streamToBuffer(stream, count);
        result = loadFromBuffer(bufferPtr);
        SBUtils.releaseArray(new byte[][]{bufferPtr});
        return result;
    }

}
