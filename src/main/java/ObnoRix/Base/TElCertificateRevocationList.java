/*
 * Parses an X.509 certificate revocation list into a list of revoked-certificate entries, edits
 * that list, and writes it back as ASN.1 tags. loadFromBuffer first undoes any Base64 or Unicode
 * Base64 wrapping. It then parses the bytes in one of two ways. The default is a streaming walk
 * that registers tag paths with a TElASN1SmartStreamProcessor and gets a handleSP* callback for
 * each match. The other is a legacy mode that builds a whole tag tree and runs parseCertList and
 * parseRevokedCertificates over it. Both ways fill the inherited version, signature-algorithm,
 * issuer, date, extension and signature fields, plus FItems, and they point the TBS offsets into
 * FCRLBinary, which is kept only after a successful load. The handlers share scratch state
 * (FAsyncLoadResult and the FAsyncExt* fields) and depend on the processor calling them in
 * document order, so each entry handler writes into the last item added.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElCertificateRevocationList extends TElAbstractCRL
{
	
	/**
	 * Error code set by the stream-walk handlers. It is reset to 0 at the start of
	 * loadFromBufferStreamWalk, and a non-zero value replaces the processor's own result when the
	 * walk ends.
	 */
	protected int FAsyncLoadResult;
	
	/**
	 * Holds the TElRevocationItem objects. This list owns them: clearList and both remove
	 * overloads call Free on an item before dropping its slot.
	 */
	protected ArrayList FItems;
	
	/**
	 * Scratch buffer for the OID of the entry extension being parsed. It starts at 32 bytes in the
	 * constructor and only grows, so FAsyncExtOIDLen, not the array length, gives how many bytes
	 * are valid.
	 */
	protected byte[] FAsyncExtOID;
	
	protected int FAsyncExtOIDLen;
	
	protected boolean FAsyncExtCritical;

	/**
	 * Adds an entry for the certificate and returns its index, or -1 when the issuer does not
	 * match or an entry with a corresponding serial already exists. The new entry gets the
	 * certificate's serial from getOriginalSerialNumber and the current time converted to UTC as
	 * its revocation date.
	 */
	public final int add(TElX509Certificate certificate)
	{
		int result = -1;
		
		int i;
		TElByteArrayList values;
		boolean matched;
		SBUtils.checkLicenseKey();
		values = new TElByteArrayList();
		try
		{
			// Each attribute of the CRL issuer must appear among the certificate issuer's values
			// for the same OID. For example, if the CRL issuer has attributes for two OIDs and the
			// certificate's issuer has a value for only one of them, the second lookup finds
			// nothing and the method returns -1 before any entry is touched.
			for (i = 0; i <= FIssuer.getCount() - 1; i++)
			{
				certificate.getIssuerRDN().getValuesByOID(FIssuer.getOID(i), values);
				if (values.indexOf(FIssuer.getValue(i)) < 0)
					return result;
			}
			
			// now searching with the binary serial
			matched = false;
			// Matching is done with serialNumberCorresponds, not a raw byte compare, so the stored
			// serial form and the certificate's serial are compared by that helper's rules.
			for (i = 0; i <= FItems.getCount() - 1; i++)
			{
				if (SBX509.serialNumberCorresponds(certificate, ((TElRevocationItem) FItems.getItem(i)).FSerialNumber))
				{
					matched = true;
					break;
				}
			}
			
			if (!matched)
			{
				TElRevocationItem revocationItem = new TElRevocationItem(this);
				revocationItem.FSerialNumber = SBX509.getOriginalSerialNumber(certificate);
				revocationItem.FRevocationDate = SBUtils.localTimeToUTCTime(SBUtils.now());
				result = FItems.add_2(revocationItem);
			}
			
		}
		finally
		{
			Object[] os = {values};
			SBUtils.freeAndNil(os);
		}
		return result;
	}

	/**
	 * Appends the item as is and always reports true. No duplicate or issuer check is made, unlike
	 * add.
	 */
	@Override
	public boolean addItemToList(TElRevocationItem item)
	{
		boolean result = false;
		FItems.add_2(item);
		result = true;
		return result;
	}

	/**
	 * Copies by reparsing the source's encoded bytes, so the items, dates and extensions are
	 * rebuilt from FCRLBinary rather than copied field by field. The cast means the source must be
	 * a TElCertificateRevocationList, and a non-zero load result is turned into an EElCRLError.
	 */
	@Override
	public void assign(TElAbstractCRL source)
	{
		TElCertificateRevocationList crl = ((TElCertificateRevocationList) (source));
		if (loadFromBuffer(crl.FCRLBinary, 0, crl.FCRLBinary.length) != 0)
		{
			throw new EElCRLError("Invalid CRL");
		}
		
		setLocation(crl.getLocation());
	}

	public final void clear()
	{
		
		clearList();
	}

	/**
	 * Pops items from the end, freeing each non-null one, until the list is empty. It then drops
	 * the encoded bytes and zeroes the TBS offsets, because those offsets would point into bytes
	 * that no longer exist.
	 */
	public final void clearList()
	{
		
		while (FItems.getCount() > 0)
		{
			if (FItems.getItem(FItems.getCount() - 1) != null)
				((TElRevocationItem) FItems.getItem(FItems.getCount() - 1)).Free();
			FItems.removeAt(FItems.getCount() - 1);
		}
		FCRLBinary = new byte[0];
		FTBSOffset = 0;
		FTBSLen = 0;
		
	}

	/**
	 * Builds an empty instance and fills it through assign. If assign throws, the half-built copy
	 * is freed before the exception is rethrown, so a failed clone leaves nothing behind.
	 */
	@Override
	public TElAbstractCRL clone_2()
	{
		TElAbstractCRL result = null;
		result = new TElCertificateRevocationList(null);
		try
		{
			result.assign(this);
		}
		catch (Throwable e)
		{
			Object[] os = {result};
			SBUtils.freeAndNil(os);
			throw e;
		}
		return result;
	}

	/**
	 * Looks the certificate up with indexOf and returns null on no match. On a match it returns a
	 * new TElRevocationItem that assign fills from the list entry, so the caller gets its own
	 * object rather than the list's slot.
	 */
	@Override
	public TElRevocationItem getCertItem(TElX509Certificate certificate)
	{
		TElRevocationItem result = null;
		
		int i;
		i = indexOf(certificate);
		if (i <= -1)
			result = null;
		else
		{
			result = new TElRevocationItem(this);
			result.assign(((TElRevocationItem) FItems.getItem(i)));
		}
		
		return result;
	}

	public final int getCount()
	{
		int result = 0;
		result = FItems.getCount();
		return result;
	}

	public final TElRevocationItem getItem(int index)
	{
		TElRevocationItem result = null;
		result = getItems(index);
		return result;
	}

	public final TElRevocationItem getItems(int index)
	{
		TElRevocationItem result = null;
		result = ((TElRevocationItem) FItems.getItem(index));
		return result;
	}

	/**
	 * Unlike getItems, this getter and getSerialNumbers raise error 8716 when the slot at a valid
	 * index holds null. An out-of-range index is left to FItems.getItem.
	 */
	public final Date getRevocationDates(int index)
	{
		Date result = null;
		if (FItems.getItem(index) == null)
			throw new EElCRLError(8716, "Internal error");
		result = ((TElRevocationItem) FItems.getItem(index)).FRevocationDate;
		return result;
	}

	public final byte[] getSerialNumbers(int index)
	{
		byte[] result = null;
		if (FItems.getItem(index) == null)
			throw new EElCRLError(8716, "Internal error");
		result = ((TElRevocationItem) FItems.getItem(index)).FSerialNumber;
		return result;
	}

	/**
	 * Takes the signature BIT STRING content from FCRLBinary. In a DER BIT STRING the first
	 * content byte counts the unused bits. When it is 0 it is dropped, so FSignature holds only
	 * the signature bytes; a non-zero first byte is kept as part of the array.
	 */
	public final void handleSPSignature(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		FSignature = SBUtils.cloneArray(FCRLBinary, (int) element.getContentOffset(), (int) element.getContentSize());
		if (FSignature.length > 0 && ((0xFF & ((int) FSignature[0] & 0xFF)) == 0))
			FSignature = SBUtils.cloneArray(FSignature, 1, FSignature.length - 1);
		action[0] = TSBASN1TagPathAction.tpaContinue;
	}

	/**
	 * Parses the outer signature algorithm and compares it with the one read from the TBSCertList
	 * by handleSPTBSSignatureAlgorithm, which must already have run. A mismatch or a parse failure
	 * sets 8708 and stops the walk; otherwise the element's children are skipped because they are
	 * already decoded.
	 */
	public final void handleSPSignatureAlgorithm(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		try
		{
			TElAlgorithmIdentifier signatureAlgorithm = TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, FCRLBinary, (int) element.getOffset(),
			        (int) element.getSize());
			try
			{
				// the outer algorithm must match the one from TBSCertList
				if (!signatureAlgorithm.equals(FSignatureAlgorithm))
					FAsyncLoadResult = 8708;
			}
			finally
			{
				Object[] os = {signatureAlgorithm};
				SBUtils.freeAndNil(os);
			}
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
			FAsyncLoadResult = 8708;
		}
		
		if (FAsyncLoadResult != 0)
			action[0] = TSBASN1TagPathAction.tpaTerminate;
		else
			action[0] = TSBASN1TagPathAction.tpaSkip;
	}

	/**
	 * Handles the TBSCertList signature algorithm. The path is registered at both index 0 and
	 * index 1, because the version INTEGER is optional.
	 */
	public final void handleSPTBSSignatureAlgorithm(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		// no version field: shift indexes of the following fields
		if (element.getIndex() == 0)
		{
			// At index 0 the version is missing, so every TBS child path with a minimum index of
			// at least 1 is moved down by one. For example, issuer 2,2 becomes 1,1, thisUpdate 3,3
			// becomes 2,2, and the extensions range 5,6 becomes 4,5. The later fields then match
			// their real positions.
			TElASN1SmartStreamProcessor proc = ((TElASN1SmartStreamProcessor) sender);
			int i;
			for (i = 0; i <= proc.getPathCount() - 1; i++)
			{
				TElASN1TagPath path = proc.getPaths(i);
				if (path.getElementCount() >= 3 && path.getElements(0).equals(48, true, 0, 0)
				        && path.getElements(1).equals(48, true, 0, 0) && path.getElements(2).getMinIndex() >= 1)
				{
					path.getElements(2).setMinIndex(path.getElements(2).getMinIndex() - 1);
					path.getElements(2).setMaxIndex(path.getElements(2).getMaxIndex() - 1);
				}
			}
		}
		
		// Frees any algorithm left from an earlier parse before replacing it, since this instance
		// can be loaded more than once.
		if (FSignatureAlgorithm != null)
		{
			Object[] os = {FSignatureAlgorithm};
			SBUtils.freeAndNil(os);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) os[0];
		}
		try
		{
			FSignatureAlgorithm = TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, FCRLBinary, (int) element.getOffset(),
			        (int) element.getSize());
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
			else
			{
				FAsyncLoadResult = 8706;
				action[0] = TSBASN1TagPathAction.tpaTerminate;
				return;
			}
		}
		action[0] = TSBASN1TagPathAction.tpaSkip;
	}

	/**
	 * Records the whole TBSCertList element, header included (getOffset and getSize rather than
	 * the content offsets), as the byte range the signature covers. Returning Continue lets the
	 * walk descend into its fields.
	 */
	public final void handleSPTBSCertList(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		FTBSOffset = (int) element.getOffset();
		FTBSLen = (int) element.getSize();
		action[0] = TSBASN1TagPathAction.tpaContinue;
	}

	/**
	 * Fires when a SEQUENCE sits at index 4, where a nextUpdate time would otherwise be.
	 * FNextUpdate is set to the epoch, which saveCertList later treats as absent.
	 */
	public final void handleSPTBSCertListSeqNoNextUpdate(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		FNextUpdate = new Date(0);
		
		// shift indexes of the following TBSCertList fields (as NextUpdate field is missing)
		TElASN1SmartStreamProcessor proc = ((TElASN1SmartStreamProcessor) sender);
		int i;
		// Every TBS child path whose minimum index is at or above this element's index moves down
		// by one. With the version present, the revoked list 5,5 becomes 4,4 and the extensions
		// range 5,6 becomes 4,5, so the SEQUENCE just found is then handled as the
		// revoked-certificates list.
		for (i = 0; i <= proc.getPathCount() - 1; i++)
		{
			TElASN1TagPath path = proc.getPaths(i);
			if (path.getElementCount() >= 3 && path.getElements(0).equals(48, true, 0, 0) && path.getElements(1).equals(48, true, 0, 0)
			        && (element.getIndex() <= path.getElements(2).getMinIndex()))
			{
				path.getElements(2).setMinIndex(path.getElements(2).getMinIndex() - 1);
				path.getElements(2).setMaxIndex(path.getElements(2).getMaxIndex() - 1);
			}
		}
	}

	/**
	 * Ignores the element if no entry has been started. With delayed load on, it stores only the
	 * offset and length of the entry's extensions and skips their children. The per-extension
	 * paths are registered only when delayed load is off, so in that case Continue lets those
	 * handlers decode each extension at once.
	 */
	public final void handleSPTBSEntryExtensions(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		if (FItems.getCount() == 0)
			return; // CRL entry expected
		
		if (!FUseDelayedLoad)
			action[0] = TSBASN1TagPathAction.tpaContinue;
		else
		{
			((TElRevocationItem) FItems.getItem(FItems.getCount() - 1)).FExtensionsOffset = element.getOffset();
			((TElRevocationItem) FItems.getItem(FItems.getCount() - 1)).FExtensionsLength = (int) element.getSize();
			action[0] = TSBASN1TagPathAction.tpaSkip;
		}
	}

	/**
	 * Starts a new extension: it clears the OID length and the critical flag, so an extension
	 * without a BOOLEAN is treated as not critical.
	 */
	public final void handleSPTBSEntryExtensionsExtSeq(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		FAsyncExtOIDLen = 0;
		FAsyncExtCritical = false;
	}

	/**
	 * The critical flag is true only when the BOOLEAN has content and its first byte is non-zero.
	 * Empty content counts as false.
	 */
	public final void handleSPTBSEntryExtensionsExtCritical(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		FAsyncExtCritical = element.getContentSize() > 0 && ((0xFF & ((int) FCRLBinary[(int) element.getContentOffset()] & 0xFF)) != 0);
	}

	/**
	 * Copies the extension OID into the reused scratch buffer. For example, a 9-byte OID fits in
	 * the initial 32 bytes and sets the length to 9, while a 40-byte OID first grows the buffer to
	 * 40.
	 */
	public final void handleSPTBSEntryExtensionsExtOID(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		if (FAsyncExtOID.length < element.getContentSize())
			FAsyncExtOID = (byte[])system.fpc_setlength_dynarr_generic(FAsyncExtOID, new byte[(int) element.getContentSize()], false, true);
		FAsyncExtOIDLen = (int) element.getContentSize();
		SBUtils.sbMove(FCRLBinary, (int) element.getContentOffset(), FAsyncExtOID, 0, FAsyncExtOIDLen);
	}

	/**
	 * Adds the finished extension to the last entry's extension list. It uses the OID and critical
	 * flag left by the handlers that ran before it within the same extension SEQUENCE.
	 */
	public final void handleSPTBSEntryExtensionsExtValue(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		
		((TElRevocationItem) FItems.getItem(FItems.getCount() - 1)).getExtensions().addExtension(FAsyncExtOID, 0, FAsyncExtOIDLen, FAsyncExtCritical, FCRLBinary, (int) element.getContentOffset(), (int) element.getContentSize());
		
	}

	/**
	 * Parses the revocation time of the last entry. Tag 23 is read as UTCTime and tag 24 as
	 * GeneralizedTime. Any other tag stops the walk and leaves the entry's date unset.
	 */
	public final void handleSPTBSEntryRevDate(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		if (FItems.getCount() == 0)
			return; // CRL entry expected
		
		byte[] tmp = SBUtils.cloneArray(FCRLBinary, (int) element.getContentOffset(), (int) element.getContentSize());
		String stmp = SBStrUtils.utf8ToStr(tmp);
		Date dt = null;
		action[0] = TSBASN1TagPathAction.tpaContinue;
		if (element.getTagID() == 23)
		{
			dt = SBUtils.utcTimeToDateTime(stmp, false);
		}
		else if (element.getTagID() == 24)
		{
			dt = SBUtils.generalizedTimeToDateTime(stmp);
		}
		else
		{
			action[0] = TSBASN1TagPathAction.tpaTerminate;
			return;
		}
		((TElRevocationItem) FItems.getItem(FItems.getCount() - 1)).FRevocationDate = dt;
	}

	/**
	 * Each revoked-entry SEQUENCE appends a fresh item. The serial, date and extension handlers
	 * that follow write into this last item, which is why they depend on it existing.
	 */
	public final void handleSPTBSEntrySeq(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		FItems.add_2(new TElRevocationItem(this));
	}

	/**
	 * Stores the serial's raw INTEGER content bytes, copied out of FCRLBinary.
	 */
	public final void handleSPTBSEntrySerial(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		if (FItems.getCount() == 0)
			return; // CRL entry expected
		
		((TElRevocationItem) FItems.getItem(FItems.getCount() - 1)).FSerialNumber = SBUtils.cloneArray(FCRLBinary, (int) element.getContentOffset(), (int) element.getContentSize());
		action[0] = TSBASN1TagPathAction.tpaContinue;
	}

	/**
	 * CRL extensions are accepted only after handleSPTBSVersion has set FVersion to 2; otherwise
	 * error 8705 is set. The element is reparsed as a small tree that must hold exactly one
	 * constructed context tag 0xA0, and FExtensions reads from that tag. Any non-zero result stops
	 * the walk.
	 */
	public final void handleSPTBSExtensions(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		TElASN1ConstrainedTag extTag;
		
		if (!(FVersion == 2))
		{
			FAsyncLoadResult = 8705;
		}
		else
		{
			extTag = new TElASN1ConstrainedTag();
			try
			{
				if (!extTag.loadFromBuffer(FCRLBinary, (int) element.getOffset(), (int) element.getSize()))
					FAsyncLoadResult = 8705;
				else if (!(extTag.getCount() == 1) || !extTag.getField(0).checkType((byte) 0xA0, true))
					FAsyncLoadResult = 8705;
				else
					FAsyncLoadResult = FExtensions.loadFromTag((TElASN1ConstrainedTag) (extTag.getField(0)));
			}
			finally
			{
				Object[] os = {extTag};
				SBUtils.freeAndNil(os);
			}
		}
		
		if (FAsyncLoadResult != 0)
			action[0] = TSBASN1TagPathAction.tpaTerminate;
		else
			action[0] = TSBASN1TagPathAction.tpaSkip;
	}

	/**
	 * Loads the issuer name from the whole encoded element. A failure stops the walk without
	 * setting FAsyncLoadResult, so the overall result then depends on what processBuffer returns.
	 */
	public final void handleSPTBSIssuer(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		
		if (!FIssuer.loadFromBuffer(FCRLBinary, (int) element.getOffset(), (int) element.getSize(), false))
			action[0] = TSBASN1TagPathAction.tpaTerminate;
		else
			action[0] = TSBASN1TagPathAction.tpaSkip;
		
	}

	/**
	 * Decodes nextUpdate the same way handleSPTBSThisUpdate decodes thisUpdate: tag 23 as UTCTime,
	 * tag 24 as GeneralizedTime. Any other tag stops the walk.
	 */
	public final void handleSPTBSNextUpdate(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		
		byte[] tmp = SBUtils.cloneArray(FCRLBinary, (int) element.getContentOffset(), (int) element.getContentSize());
		String stmp = SBStrUtils.utf8ToStr(tmp);
		action[0] = TSBASN1TagPathAction.tpaContinue;
		
		if (element.getTagID() == 23)
		{
			FNextUpdate = SBUtils.utcTimeToDateTime(stmp, false);
		}
		else if (element.getTagID() == 24)
		{
			FNextUpdate = SBUtils.generalizedTimeToDateTime(stmp);
		}
		else
		{
			action[0] = TSBASN1TagPathAction.tpaTerminate;
		}

	}

	public final void handleSPTBSThisUpdate(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		
		byte[] tmp = SBUtils.cloneArray(FCRLBinary, (int) element.getContentOffset(), (int) element.getContentSize());
		String stmp = SBStrUtils.utf8ToStr(tmp);
		action[0] = TSBASN1TagPathAction.tpaContinue;
		
		if (element.getTagID() == 23)
		{
			FThisUpdate = SBUtils.utcTimeToDateTime(stmp, false);
		}
		else if (element.getTagID() == 24)
		{
			FThisUpdate = SBUtils.generalizedTimeToDateTime(stmp);
		}
		else
		{
			action[0] = TSBASN1TagPathAction.tpaTerminate;
		}

	}

	/**
	 * Accepts only a one-byte INTEGER holding 1 or 2, and stores FVersion as 2 in both cases. For
	 * example, content 0x01 gives FVersion 2. Any other length or value stops the walk.
	 */
	public final void handleSPTBSVersion(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		if ((element.getContentSize() == 1) && ((0xFF & ((int) FCRLBinary[(int) element.getContentOffset()] & 0xFF)) == 2 || (0xFF & ((int) FCRLBinary[(int) element.getContentOffset()] & 0xFF)) == 1))
		{
			FVersion = 2;
			action[0] = TSBASN1TagPathAction.tpaContinue;
		}
		else
			action[0] = TSBASN1TagPathAction.tpaTerminate;
		
	}

	/**
	 * Raises error 8705 with the full path of the unexpected tag, so the failure is reported as an
	 * exception instead of a return code.
	 */
	public final void handleSPUnknownPath(TObject sender, TElASN1TagPath elementPath, TElASN1TagInfo element, TSBASN1TagPathAction[] action)
	{
		throw new EElCRLError(8705, "A tag with unexpected path detected: " + element.saveToStringFullPath());
	}

	/**
	 * Uses the same issuer check as add: returns -1 when any CRL issuer attribute is missing from
	 * the certificate's issuer. Otherwise it returns the first entry whose serial corresponds, or
	 * -1.
	 */
	public final int indexOf(TElX509Certificate certificate)
	{
		int result = -1;
		
		int i;
		TElByteArrayList values;
		values = new TElByteArrayList();
		try
		{
			for (i = 0; i <= FIssuer.getCount() - 1; i++)
			{
				certificate.getIssuerRDN().getValuesByOID(FIssuer.getOID(i), values);
				if (values.indexOf(FIssuer.getValue(i)) < 0)
					return result;
			}
			
			// now searching with the binary serial
			
			for (i = 0; i <= FItems.getCount() - 1; i++)
			{
				if (SBX509.serialNumberCorresponds(certificate, ((TElRevocationItem) FItems.getItem(i)).FSerialNumber))
				{
					result = i;
					return result;
				}
			}
			result = -1;
			
		}
		finally
		{
			Object[] os = {values};
			SBUtils.freeAndNil(os);
		}
		
		return result;
	}

	@Override
	public boolean isPresent(TElX509Certificate certificate)
	{
		boolean result = false;
		result = indexOf(certificate) >= 0;
		return result;
	}

	/**
	 * Returns 0 on success or an error code. All earlier state is cleared first, so a failed load
	 * leaves an empty list and no encoded bytes.
	 */
	@Override
	public int loadFromBuffer(byte[] buffer, int offset, int size)
	{
		int result = 0;
		
		SBUtils.checkLicenseKey();
		FVersion = 0;
		FCRLBinary = new byte[0];
		FTBSOffset = 0;
		FTBSLen = 0;
		clearList();
		
		// Unicode Base64 is tested before plain Base64. Input that is neither is copied as raw
		// DER.
		if (!SBPEM.isBase64UnicodeSequence(buffer, offset, size))
		{
			if (!SBPEM.isBase64Sequence(buffer, offset, size))
				FCRLBinary = SBUtils.cloneArray(buffer, offset, size);
			else
			{
				// The decode target is sized to the encoded length, which is always enough, and
				// then cut to the decoded size. For example, 1000 Base64 characters decode to at
				// most 750 bytes, and that size is what the parser receives.
				FCRLBinary = (byte[])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[size], false, true);
				byte[][] decodedBuf = {FCRLBinary};
				int[] LSize_T = {0};
				LSize_T[0] = size;
				SBEncoding.base64Decode(buffer, offset, size, decodedBuf, 0, LSize_T);
				FCRLBinary = decodedBuf[0];
				size = LSize_T[0];
				FCRLBinary = (byte[])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[size], false, true);
			}
		}
		else
		{
			FCRLBinary = (byte[])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[size], false, true);
			byte[][] decodedBuf = {FCRLBinary};
			int[] LSize_T = {0};
			LSize_T[0] = size;
			SBEncoding.base64UnicodeDecode(buffer, offset, size, decodedBuf, 0, LSize_T);
			FCRLBinary = decodedBuf[0];
			size = LSize_T[0];
			FCRLBinary = (byte[])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[size], false, true);
		}
		
		// FCRLBinary is kept only when parsing returns 0, because the TBS offsets and delayed
		// entry extensions refer into it. On failure, or when an exception escapes, it is
		// released.
		boolean releaseCRLBinary = true;
		try
		{
			if (!FUseLegacyLoadMode)
				result = loadFromBufferStreamWalk(FCRLBinary, 0, size);
			else
				result = loadFromBufferLegacy(FCRLBinary, 0, size);
			releaseCRLBinary = result != 0;
		}
		finally
		{
			if (releaseCRLBinary)
			{
				byte[][] binary = {FCRLBinary};
				SBUtils.releaseArray(binary);
				FCRLBinary = binary[0];
			}
		}
		
		return result;
	}

	/**
	 * Parses the whole CRL as one tag tree. The outer SEQUENCE must hold exactly three fields: the
	 * TBSCertList, the signature algorithm and a primitive tag 3 (BIT STRING) signature.
	 */
	public final int loadFromBufferLegacy(byte[] buffer, int offset, int size)
	{
		int result = 0;
		
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		
		int actualSize;
		TElASN1ConstrainedTag treeRoot = TElASN1ConstrainedTag.createInstance();
		try
		{
			// loadFromBufferSingle returns the length of the one top-level element it read, or -1.
			// That length is later used to trim FCRLBinary.
			actualSize = treeRoot.loadFromBufferSingle(buffer, offset, size, FUseDelayedLoad);
			if (actualSize == -1)
			{
				result = 8705;
				return result;
			}
			
			if (treeRoot.getCount() != 1)
			{
				result = 8705;
				return result;
			}
			
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) treeRoot.getField(0);
			if (!(seq.getIsConstrained() && (0xFF & ((int) seq.getTagId() & 0xFF)) == 48 && seq.getCount() == 3 && seq.getField(0).getIsConstrained()))
			{
				result = 8705;
				return result;
			}
			
			result = parseCertList((TElASN1ConstrainedTag) seq.getField(0));
			if (result != 0)
				return result;
			
			// The TBS range is the whole first field, tag header included, which matches what
			// handleSPTBSCertList records in streaming mode.
			FTBSOffset = (int) seq.getField(0).getTagOffset();
			FTBSLen = (int) seq.getField(0).getTagSize();
			
			if (!seq.getField(1).getIsConstrained())
			{
				result = 8708;
				return result;
			}
			
			TElAlgorithmIdentifier signatureAlgorithm=null;
			try
			{
				signatureAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class,(TElASN1ConstrainedTag) seq.getField(1));
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
				{
					throw e;
				}
				else
				{
					result = 8708;
					return result;
				}
			}
			
			try
			{
				// FSignatureAlgorithm was set from the TBSCertList by parseCertList, so the outer
				// and inner algorithms must match or 8708 is returned.
				if (!signatureAlgorithm.equals(FSignatureAlgorithm))
				{
					result = 8708;
					return result;
				}
			}
			finally
			{
				Object[] os = {signatureAlgorithm};
				SBUtils.freeAndNil(os);
			}
			
			if (seq.getField(2).getIsConstrained() || (0xFF & ((int) seq.getField(2).getTagId() & 0xFF)) != 3)
			{
				result = 8705;
				return result;
			}
			byte[] content = ((TElASN1SimpleTag) seq.getField(2)).getContent();
			FSignature = content;
			if (FSignature.length > 0 && ((0xFF & ((int) FSignature[0] & 0xFF)) == 0))
			{
				FSignature = SBUtils.cloneArray(FSignature, 1, FSignature.length - 1);
			}
		}
		finally
		{
			Object[] os = {treeRoot};
			SBUtils.freeAndNil(os);
		}
		// Keeps only the parsed element's bytes. Any bytes after the first top-level element are
		// dropped from FCRLBinary.
		FCRLBinary = SBUtils.cloneArray(buffer, offset, actualSize);
		
		return result;
	}

	/**
	 * Registers every accepted tag path and then walks the buffer once. In each path, segments are
	 * separated by colons, and the last two numbers of a segment are the minimum and maximum index
	 * that handlers adjust through getMinIndex and setMinIndex. Any tag outside these paths fails
	 * the walk, because unknown paths are not tolerated.
	 */
	public final int loadFromBufferStreamWalk(byte[] buffer, int offset, int size)
	{
		int result;
		FAsyncLoadResult = 0;
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		TElASN1SmartStreamProcessor buffProc;
		int buffResult;
		buffProc = new TElASN1SmartStreamProcessor();
		try
		{
			buffProc.setTolerateUnknownPaths(false);
			// Paths added without a handler, such as the outer SEQUENCE and the revoked-list
			// wrapper, are only allowed and passed through.
			buffProc.addKnownPath("SEQUENCE,true,0,0");
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0",
			        new TSBASN1TagPathHandler(this, "handleSPTBSCertList",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:INTEGER,false,0,0",
			        new TSBASN1TagPathHandler(this, "handleSPTBSVersion",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,1,1",
			        new TSBASN1TagPathHandler(this, "handleSPTBSSignatureAlgorithm",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			// the version field may be absent, so the signature algorithm may come first
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,0,0",
			        new TSBASN1TagPathHandler(this, "handleSPTBSSignatureAlgorithm",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,2,2",
			        new TSBASN1TagPathHandler(this, "handleSPTBSIssuer",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:UTCTIME,false,3,3",
			        new TSBASN1TagPathHandler(this, "handleSPTBSThisUpdate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:GENERALIZEDTIME,false,3,3",
			        new TSBASN1TagPathHandler(this, "handleSPTBSThisUpdate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:UTCTIME,false,4,4",
			        new TSBASN1TagPathHandler(this, "handleSPTBSNextUpdate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:GENERALIZEDTIME,false,4,4",
			        new TSBASN1TagPathHandler(this, "handleSPTBSNextUpdate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			// nextUpdate absent: indexes of the following fields get shifted
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,4,4",
			        new TSBASN1TagPathHandler(this, "handleSPTBSCertListSeqNoNextUpdate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5");
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647",
			        new TSBASN1TagPathHandler(this, "handleSPTBSEntrySeq",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:INTEGER,false,0,0",
			        new TSBASN1TagPathHandler(this, "handleSPTBSEntrySerial",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:UTCTIME,false,1,1",
			        new TSBASN1TagPathHandler(this, "handleSPTBSEntryRevDate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:GENERALIZEDTIME,false,1,1",
			        new TSBASN1TagPathHandler(this, "handleSPTBSEntryRevDate",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2",
			        new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensions",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			// The per-extension paths are added only for immediate loading. With delayed load on,
			// handleSPTBSEntryExtensions skips the subtree, so these paths would never be reached.
			if (!FUseDelayedLoad)
			{
				buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647",
				        new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtSeq",
				        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
				buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647:OBJECT,false,0,0",
				        new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtOID",
				        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
				buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647:BOOLEAN,false,1,1",
				        new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtCritical",
				        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
				buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647:OCTET STRING,false,1,2",
				        new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtValue",
				        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			}
			// The range 5,6 covers CRL extensions both without and with a revoked list before
			// them, before any index shifts for a missing version or nextUpdate.
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:160,true,5,6",
			        new TSBASN1TagPathHandler(this, "handleSPTBSExtensions",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,1,1",
			        new TSBASN1TagPathHandler(this, "handleSPSignatureAlgorithm",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
			buffProc.addKnownPath("SEQUENCE,true,0,0:BIT STRING,false,2,2",
			        new TSBASN1TagPathHandler(this, "handleSPSignature",
			        new Class[]{TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, TSBASN1TagPathAction[].class}));
				
			buffResult = buffProc.processBuffer(buffer, offset, size, true);
			
			// A failed walk gives 8705, but a code set by a handler takes precedence, so the more
			// specific handler error is reported.
			result = buffResult == -1 ? 8705 : 0;
			
			if (FAsyncLoadResult != 0)
				result = FAsyncLoadResult;
		}
		finally
		{
			Object[] os = {buffProc};
			SBUtils.freeAndNil(os);
		}
		return result;
	}

	/**
	 * With count 0 it reads from the current position to the end; otherwise it reads the amount
	 * that clampToRemaining returns for the stream's position. The buffer is then cut to the bytes
	 * actually read before it is parsed.
	 */
	@Override
	public int loadFromStream(TElStream stream, int count)
	{
		byte[] buf = SBUtils.emptyArray();
		int i;
		i = count != 0 ? ((int) (MixedHelpers.clampToRemaining(stream, stream.getPosition(), count))) : ((int) (stream.getLength() - stream.getPosition()));
		buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[i], false, true);
		i = stream.read(buf, 0, i);
		buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[i], false, true);
		int result = 0;
		try
		{
			result = loadFromBuffer(buf, 0, i);
			return result;
		}
		finally
		{
			buf = SBUtils.emptyArray();
		}
	}

	/**
	 * Legacy parser for the TBSCertList tree. It tracks the field position in fieldIndex because
	 * the version and nextUpdate fields are optional. For example, with a version the signature
	 * algorithm is field 1 and the issuer field 2; without one they are fields 0 and 1.
	 */
	public final int parseCertList(TElASN1ConstrainedTag crlTree)
	{
		int result = 0;
		if (!(((0xFF & ((int) crlTree.getTagId() & 0xFF)) == 48) && crlTree.getCount() >= 1))
		{
			result = 8705;
			return result;
		}
		
		int fieldIndex = 0;
		// A primitive first field can only be the version: an INTEGER (tag 2) with one content
		// byte of 1 or 2. A constructed first field is taken as the signature algorithm.
		if (!crlTree.getField(0).getIsConstrained())
		{
			if (!((0xFF & ((int) crlTree.getField(0).getTagId() & 0xFF)) == 2))
			{
				result = 8705;
				return result;
			}
			if (!(((TElASN1SimpleTag) (crlTree.getField(0))).getContent().length == 1) || !((0xFF & ((int) ((TElASN1SimpleTag) (crlTree.getField(0))).getContent()[0] & 0xFF)) == 2 || (0xFF & ((int) ((TElASN1SimpleTag) (crlTree.getField(0))).getContent()[0] & 0xFF)) == 1))
			{
				result = 8705;
				return result;
			}
			FVersion = 2;
			fieldIndex++;
		}
		
		if (FSignatureAlgorithm != null)
		{
			Object[] os = {FSignatureAlgorithm};
			SBUtils.freeAndNil(os);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) os[0];
		}
		try
		{
			FSignatureAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) (crlTree.getField(fieldIndex)));
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
			else
			{
				result = 8706;
				return result;
			}
		}
		fieldIndex++;
		
		// The issuer must be a constructed field that FIssuer can load; a missing field also gives
		// 8705.
		if (!(crlTree.getCount() > fieldIndex && crlTree.getField(fieldIndex).getIsConstrained() && FIssuer.loadFromTag((TElASN1ConstrainedTag) (crlTree.getField(fieldIndex)), false)))
		{
			result = 8705;
			return result;
		}
		fieldIndex++;
		
		if (!(crlTree.getCount() > fieldIndex && !crlTree.getField(fieldIndex).getIsConstrained()))
		{
			result = 8705;
			return result;
		}
		if ((0xFF & ((int) crlTree.getField(fieldIndex).getTagId() & 0xFF)) == 23)
			FThisUpdate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (crlTree.getField(fieldIndex))).getContent()), false);
		else if ((0xFF & ((int) crlTree.getField(fieldIndex).getTagId() & 0xFF)) == 24)
			FThisUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (crlTree.getField(fieldIndex))).getContent()));
		else
		{
			result = 8705;
			return result;
		}
		fieldIndex++;
		
		// After thisUpdate, a primitive field is read as nextUpdate. A primitive field with any
		// other tag ends parsing with 0 and leaves the remaining fields unread.
		if (crlTree.getCount() > fieldIndex)
		{
			if (!crlTree.getField(fieldIndex).getIsConstrained())
			{
				if ((0xFF & ((int) crlTree.getField(fieldIndex).getTagId() & 0xFF)) == 23)
					FNextUpdate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (crlTree.getField(fieldIndex))).getContent()), false);
				else if ((0xFF & ((int) crlTree.getField(fieldIndex).getTagId() & 0xFF)) == 24)
					FNextUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (crlTree.getField(fieldIndex))).getContent()));
				else
				{
					// an unknown primitive field stops parsing here
					result = 0;
					return result;
				}
				fieldIndex++;
			}
			
			if (crlTree.getCount() > fieldIndex)
			{
				// here we can have either revoked cert list or extensions
				if (crlTree.getField(fieldIndex).getIsConstrained() && (0xFF & ((int) crlTree.getField(fieldIndex).getTagId() & 0xFF)) == 48)
				{
					// A constructed SEQUENCE here is the revoked list. A constructed 0xA0 tag that
					// follows is read as the CRL extensions, which require FVersion 2.
					result = parseRevokedCertificates((TElASN1ConstrainedTag) (crlTree.getField(fieldIndex)));
					fieldIndex++;
				}
				else
					result = 0;
				
				if (crlTree.getCount() > fieldIndex && crlTree.getField(fieldIndex).getIsConstrained() && (0xFF & ((int) crlTree.getField(fieldIndex).getTagId() & 0xFF)) == 160)
				{
					if (!(FVersion == 2))
					{
						result = 8709;
						return result;
					}
					result = FExtensions.loadFromTag((TElASN1ConstrainedTag) (crlTree.getField(fieldIndex)));
				}
				return result;
			}
		}
		else
		{
			// With nothing after thisUpdate, nextUpdate is set to the epoch, the same value the
			// streaming path uses to mean absent.
			FNextUpdate = new Date(0);
		}
		result = 0;
		return result;
	}

	/**
	 * Turns each revoked-entry SEQUENCE into an item. An entry needs at least a primitive INTEGER
	 * serial and a UTCTime or GeneralizedTime date, or 8705 is returned and the entries already
	 * added stay in the list.
	 */
	public final int parseRevokedCertificates(TElASN1ConstrainedTag revokedTree)
	{
		int result = 0;
		byte[] serial;
		Date dateUTC;
		TElRevocationItem revokedItem;
		TElASN1ConstrainedTag revokedEntry;
		
		byte[] tmpEncoded;
		int sz;
		TSBInteger LSz = new TSBInteger();
		
		tmpEncoded = SBUtils.emptyArray();
		
		if (!((0xFF & ((int) revokedTree.getTagId() & 0xFF)) == 48))
		{
			result = 8705;
			return result;
		}
		
		serial = SBUtils.emptyArray();
		dateUTC = new Date(0);
		
		for (int i = 0; i <= revokedTree.getCount() - 1; i++)
		{
			if (!(revokedTree.getField(i).getIsConstrained() && (0xFF & ((int) revokedTree.getField(i).getTagId() & 0xFF)) == 48))
			{
				result = 8705;
				return result;
			}
			
			revokedEntry = (TElASN1ConstrainedTag) (revokedTree.getField(i));
			if (!(revokedEntry.getCount() >= 2))
			{
				result = 8705;
				return result;
			}
			
			// calculating encoded entry
			TSBInteger.assign(0).fpcDeepCopy(LSz);
			// Each entry is encoded twice. The first call, with a null buffer, only reports the
			// size in LSz; the second writes the bytes. The array is then cut to the size reported
			// after writing, and the result is stored as the item's FEncoded.
			revokedEntry.saveToBuffer(null, 0, LSz);
			sz = TSBInteger.assign(LSz);
			tmpEncoded = (byte[])system.fpc_setlength_dynarr_generic(tmpEncoded, new byte[sz], false, true);
			revokedEntry.saveToBuffer(tmpEncoded, 0, LSz);
			sz = TSBInteger.assign(LSz);
			tmpEncoded = (byte[])system.fpc_setlength_dynarr_generic(tmpEncoded, new byte[sz], false, true);
			
			if (!revokedEntry.getField(0).getIsConstrained() && (0xFF & ((int) revokedEntry.getField(0).getTagId() & 0xFF)) == 2)
				serial = ((TElASN1SimpleTag) (revokedEntry.getField(0))).getContent();
			else
			{
				result = 8705;
				return result;
			}
			
			if (!revokedEntry.getField(1).getIsConstrained() && (0xFF & ((int) revokedEntry.getField(1).getTagId() & 0xFF)) == 23)
				dateUTC = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (revokedEntry.getField(1))).getContent()), false);
			else if (!revokedEntry.getField(1).getIsConstrained() && (0xFF & ((int) revokedEntry.getField(1).getTagId() & 0xFF)) == 24)
				dateUTC = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (revokedEntry.getField(1))).getContent()));
			else
			{
				result = 8705;
				return result;
			}
			
			// A third field (entry extensions) is allowed only in a version 2 list; otherwise
			// error 8709 is returned.
			if (revokedEntry.getCount() == 3 && !(FVersion == 2))
			{
				result = 8709;
				return result;
			}
			
			revokedItem = new TElRevocationItem(this);
			// Extensions are parsed now unless delayed load is on outside legacy mode. An entry
			// with only two fields gets its extension list marked as loaded, since it has nothing
			// to read later.
			if (revokedEntry.getCount() == 3)
			{
				if (!FUseDelayedLoad || FUseLegacyLoadMode)
				{
					result = revokedItem.getExtensions().loadFromTag((TElASN1ConstrainedTag) revokedEntry.getField(2));
				}
			}
			else if (revokedEntry.getCount() == 2)
				revokedItem.getExtensions().FLoaded = true;
			revokedItem.setSerialNumber(serial);
			revokedItem.setRevocationDate(dateUTC);
			revokedItem.FEncoded = tmpEncoded;
			
			FItems.add_2(revokedItem);
			
		}
		
		result = 0;
		
		return result;
	}

	/**
	 * Returns false when the issuer check fails or no serial corresponds. Otherwise it frees and
	 * removes only the first matching entry.
	 */
	public final boolean remove(TElX509Certificate certificate)
	{
		boolean result = false;
		
		int i;
		TElByteArrayList values;
		boolean matched;
		values = new TElByteArrayList();
		try
		{
			for (i = 0; i <= FIssuer.getCount() - 1; i++)
			{
				certificate.getIssuerRDN().getValuesByOID(FIssuer.getOID(i), values);
				if (values.indexOf(FIssuer.getValue(i)) < 0)
					return result;
			}
			
			// now searching with the binary serial
			matched = false;
			for (i = 0; i <= FItems.getCount() - 1; i++)
			{
				if (SBX509.serialNumberCorresponds(certificate, ((TElRevocationItem) FItems.getItem(i)).FSerialNumber))
				{
					matched = true;
					break;
				}
			}
			
			// The loop breaks at the match, so i still holds the matching index here.
			if (matched)
			{
				((TElRevocationItem) FItems.getItem(i)).Free();
				FItems.removeAt(i);
				result = true;
			}
			
		}
		finally
		{
			Object[] os = {values};
			SBUtils.freeAndNil(os);
		}
		return result;
	}

	/**
	 * Returns false for a negative or out-of-range index and leaves the list unchanged.
	 */
	public final boolean remove(int index)
	{
		boolean result = false;
		if (index >= 0 && FItems.getCount() > index)
		{
			((TElRevocationItem) FItems.getItem(index)).Free();
			FItems.removeAt(index);
			result = true;
		}
		else
			result = false;
		return result;
	}

	/**
	 * Fills an empty TBSCertList tag in field order: version, signature algorithm, issuer,
	 * thisUpdate, optional nextUpdate, optional revoked list and optional extensions. The version
	 * INTEGER is always written as 1, whatever FVersion holds. FSignatureAlgorithm must already be
	 * set or the call fails.
	 */
	public final void saveCertList(TElASN1ConstrainedTag tag, TElX509Certificate caCert)
	{
		TElASN1ConstrainedTag tmp;
		TElASN1SimpleTag stmp;
		byte[] content;
		stmp = (TElASN1SimpleTag) MiscUtils.addConstrainedField(tag, (byte) 0x30, false);
		stmp.setTagId((byte) 2);
		content = SBUtils.getByteArrayFromByte((byte) 0x01);
		stmp.setContent(content);
		content = SBUtils.emptyArray();
		
		tmp = (TElASN1ConstrainedTag) (tag.getField(tag.addField(true)));
		FSignatureAlgorithm.saveToTag(tmp);
		
		tmp = (TElASN1ConstrainedTag) (tag.getField(tag.addField(true)));
		FIssuer.saveToTag(tmp);
		
		stmp = (TElASN1SimpleTag) (tag.getField(tag.addField(false)));
		// Times before 2050 use UTCTime (tag 23), and 2050 or later use GeneralizedTime (tag 24).
		// For example, a year of 2049 is written with tag 23 and 2050 with tag 24.
		if (SBCRL.getYear(FThisUpdate) >= 2050)
		{
			stmp.setTagId((byte) 24);
			content = SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FThisUpdate));
			stmp.setContent(content);
			content = SBUtils.emptyArray();
		}
		else
		{
			stmp.setTagId((byte) 23);
			content = SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(FThisUpdate, false));
			stmp.setContent(content);
			content = SBUtils.emptyArray();
		}
		
		// nextUpdate is written only when it differs from both the zero OLE date and the epoch
		// date set on load, so an absent nextUpdate stays absent on save.
		if (FNextUpdate.compareTo(SBUtils.dateTimeFromOADate(0)) != 0 && FNextUpdate.getTime() != 0)
		{
			stmp = (TElASN1SimpleTag) (tag.getField(tag.addField(false)));
			if (SBCRL.getYear(FNextUpdate) >= 2050)
			{
				stmp.setTagId((byte) 24);
				content = SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FNextUpdate));
				stmp.setContent(content);
				content = SBUtils.emptyArray();
			}
			else
			{
				stmp.setTagId((byte) 23);
				content = SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(FNextUpdate, false));
				stmp.setContent(content);
				content = SBUtils.emptyArray();
			}
		}
		
		// The revoked-list SEQUENCE is left out entirely when there are no entries.
		if (FItems.getCount() > 0)
			saveRevokedCertificates((TElASN1ConstrainedTag) (tag.getField(tag.addField(true))));
		
		// CRL extensions are written under a context tag 0xA0 only when some standard extension is
		// flagged as included or other extensions exist.
		if ((FExtensions.getIncluded() != 0) || FExtensions.getOtherCount() > 0)
		{
			tmp = (TElASN1ConstrainedTag) (tag.getField(tag.addField(true)));
			tmp = (TElASN1ConstrainedTag) MiscUtils.addConstrainedField(tmp, (byte) 0xA0, true);
			FExtensions.saveToTag(tmp);
		}
	}

	/**
	 * Writes one SEQUENCE per item: the serial as an INTEGER, the revocation date using the same
	 * 2050 cutover as saveCertList, and the extensions only when the item has any to write.
	 */
	public final void saveRevokedCertificates(TElASN1ConstrainedTag revokedTree)
	{
		TElASN1ConstrainedTag revokedEntry;
		TElASN1ConstrainedTag extTag;
		TElASN1SimpleTag tmp;
		byte[] content;
		revokedTree.setTagId((byte) 0x30);
		
		for (int i = 0; i <= FItems.getCount() - 1; i++)
		{
			revokedEntry = (TElASN1ConstrainedTag) (revokedTree.getField(revokedTree.addField(true)));
			tmp = (TElASN1SimpleTag) MiscUtils.addConstrainedField(revokedEntry, (byte) 0x30, false);
			tmp.setTagId((byte) 2);
			tmp.setContent(((TElRevocationItem) FItems.getItem(i)).getSerialNumber());
			tmp = (TElASN1SimpleTag) (revokedEntry.getField(revokedEntry.addField(false)));
			if (SBCRL.getYear(((TElRevocationItem) FItems.getItem(i)).getRevocationDate()) >= 2050)
			{
				tmp.setTagId((byte) 24);
				content = SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(((TElRevocationItem) FItems.getItem(i)).getRevocationDate()));
				tmp.setContent(content);
				content = SBUtils.emptyArray();
			}
			else
			{
				tmp.setTagId((byte) 23);
				content = SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(((TElRevocationItem) FItems.getItem(i)).getRevocationDate(), false));
				tmp.setContent(content);
				content = SBUtils.emptyArray();
			}
			if ((((TElRevocationItem) FItems.getItem(i)).getExtensions().getIncluded() != 0) || ((TElRevocationItem) FItems.getItem(i)).getExtensions().getOtherCount() > 0)
			{
				extTag = (TElASN1ConstrainedTag) (revokedEntry.getField(revokedEntry.addField(true)));
				((TElRevocationItem) FItems.getItem(i)).getExtensions().saveToTag(extTag);
			}
		}
		
	}

	/**
	 * Returns 1 when the buffer loads through loadFromBuffer with a non-empty CRL, 2 when
	 * loadFromBufferPEM succeeds with a non-empty CRL or returns 7426, and 0 otherwise. Errors
	 * from each attempt are swallowed unless defaultExceptionHandler asks for a rethrow, so the
	 * PEM attempt still runs after a failed first attempt.
	 */
	public static int detectCRLFileFormat(byte[] certBuffer)
	{
		int result = 0;
		TElCertificateRevocationList crl;
		int pemResult;
		
		crl = new TElCertificateRevocationList(null);
		try
		{
			try
			{
				// first test for DER-encoded CRL
				try
				{
					crl.loadFromBuffer(certBuffer,0,certBuffer.length);
					if (crl.getCRLSize() > 0)
					{
						result = 1;
						return result;
					}
				}
				catch (Exception e)
				{
					if (SBUtils.defaultExceptionHandler(e))
					{
						throw e;
					}
					else
					{
						// just swallow it silently
					}
				}
				
				// then for PEM-encoded
				try
				{
					pemResult = crl.loadFromBufferPEM(certBuffer,"");
					// Any PEM error other than 7426 is raised, so the catch below turns it into a
					// fall-through to result 0.
					if (pemResult != 0 && pemResult != 7426)
						SBPEM.raisePEMError(pemResult);
					if (pemResult == 7426 || crl.getCRLSize() > 0)
					{
						result = 2;
						return result;
					}
				}
				catch (Exception e)
				{
					if (SBUtils.defaultExceptionHandler(e))
					{
						throw e;
					}
					else
					{
						// just swallow it silently
					}
				}
				
				result = 0;
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
				result = 0;
			}
		}
		finally
		{
			Object[] os = {crl};
			SBUtils.freeAndNil(os);
		}
		return result;
	}

	/**
	 * Reads everything from the current position to the end, then restores the position before
	 * detecting, so the caller's stream is left where it was.
	 */
	public static int detectCRLFileFormat(TElStream stream)
	{
		int result = 0;
		int position;
		byte[] tmp = SBUtils.emptyArray();
		position = (int) stream.getPosition();
		tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[(int) (stream.getLength() - stream.getPosition())], false, true);
		stream.read(tmp, 0, tmp.length);
		stream.setPosition(position);
		try
		{
			result = detectCRLFileFormat(tmp);
		}
		finally
		{
			tmp = SBUtils.emptyArray();
		}
		return result;
	}

	/**
	 * Opens the file, detects its format and always frees the stream. Exceptions end as result 0
	 * unless defaultExceptionHandler asks for a rethrow.
	 */
	public static int detectCRLFileFormat(final String fileName)
		throws IOException
	{
		int result = 0;
		TElFileStream stream;
		try
		{
			stream = new TElFileStream(fileName, 66);
			try
			{
				result = detectCRLFileFormat(stream);
			}
			finally
			{
				Object[] os = {stream};
				SBUtils.freeAndNil(os);
			}
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
				throw e;
		}
		return result;
	}

	public void setUseDelayedLoad(boolean value)
	{
		FUseDelayedLoad = value;
	}

	public boolean getUseDelayedLoad()
	{
		return FUseDelayedLoad;
	}

	public void setUseLegacyLoadMode(boolean value)
	{
		FUseLegacyLoadMode = value;
	}

	public boolean getUseLegacyLoadMode()
	{
		return FUseLegacyLoadMode;
	}

	/**
	 * Delayed loading is on by default, so entry extensions are recorded only as offsets in
	 * streaming mode until something reads them.
	 */
	public TElCertificateRevocationList(TObject owner)
	{
	    FSignatureAlgorithm = null;
	    FItems = new ArrayList();
	    FTBSOffset = 0;
	    FTBSLen = 0;
	    FUseDelayedLoad = true;
	    FUseLegacyLoadMode = false;
	    FAsyncExtOID = (byte[])system.fpc_setlength_dynarr_generic(FAsyncExtOID, new byte[32], false, true);
	    FAsyncExtOIDLen = 0;
	    FAsyncExtCritical = false;
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	public final TElRevocationItem tElCertificateRevocationList$Items$public$getter$411(int index)
	{
		return getItems(index);
	}

	public final Date tElCertificateRevocationList$RevocationDates$public$getter$417(int index)
	{
		return getRevocationDates(index);
	}

	public final byte[] tElCertificateRevocationList$SerialNumbers$public$getter$414(int index)
	{
		return getSerialNumbers(index);
	}

	public TElCertificateRevocationList()
	{
		this(null);
	}

	/**
	 * Reads up to count bytes through streamToBuffer and parses them with the single-argument
	 * loadFromBuffer overload.
	 */
	@Override
	public int loadFromStream(InputStream stream, int count)
	{
		int result = 0;
		byte[] buf = SBUtils.streamToBuffer(stream, count);
		try
		{
			result = loadFromBuffer(buf);
			return result;
		}
		finally
		{
			buf = SBUtils.emptyArray();
		}
	}

	/**
	 * Reads the whole stream with a count of 0 and runs detection on the buffer; the stream is not
	 * rewound afterwards.
	 */
	public static int detectCRLFileFormat(Class<? extends TElCertificateRevocationList> clazz, InputStream stream)
	{
		return detectCRLFileFormat(SBUtils.streamToBuffer(stream, 0));
	}

	/**
	 * Adds an entry by raw serial bytes without any issuer check. A serial whose bytes match an
	 * existing entry exactly returns -1; otherwise the list stores a copy of the bytes with the
	 * current UTC time, and the method returns the new index.
	 */
	public final int add(byte[] serialNumber)
	{
		int result = 0;
		int i;
		boolean matched;
		matched = false;
		for (i = 0; i <= FItems.getCount() - 1; i++)
		{
			if (SBUtils.compareContent(((TElRevocationItem) FItems.getItem(i)).FSerialNumber, serialNumber))
			{
				matched = true;
				break;
			}
		}
		
		if (!matched)
		{
			TElRevocationItem revocationItem = new TElRevocationItem(this);
			revocationItem.FSerialNumber = SBUtils.cloneArray(serialNumber);
			revocationItem.FRevocationDate = SBUtils.localTimeToUTCTime(SBUtils.now());
			result = FItems.add_2(revocationItem);
		}
		else
			result = -1;
		
		return result;
	}

	static 
	{
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
