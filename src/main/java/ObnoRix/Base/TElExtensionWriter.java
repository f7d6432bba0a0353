/*
 * Encodes the certificate extensions held in a TElCertificateExtensions object into ASN.1 bytes
 * through the SBASN1 helpers. writeExtensions reads the included bitmask and calls one writer per
 * selected extension. Each writer builds that extension's inner value and passes it, with an OID
 * and a critical flag, to writeExtension, which wraps it as one extension entry. The entries are
 * collected into a list and written as one sequence, which is optionally wrapped under tag 0xA3.
 * All writers read the shared FCertificateExtensions; FSaveDefaultASN1Tags changes how critical
 * and CA flags are written, and FUseA3Prefix affects only the final wrap. Several writers give an
 * element a context-specific tag by overwriting the first byte of its encoding.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds the extensions to encode and two flags; apart from a few helpers, the writers take no
 * arguments and read everything from FCertificateExtensions.
 */
public class TElExtensionWriter extends TObject
{
	static
	{
		// The helper called here has an empty body, so loading the class runs no setup.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Builds SEQUENCE { OID, optional BOOLEAN critical, OCTET STRING value }. The value is always
	 * wrapped in an octet string, so callers pass an already encoded inner value. Example: with
	 * critical false and FSaveDefaultASN1Tags false, only slots 0 and 2 are assigned.
	 */
	public final byte[] writeExtension(byte[] oid, boolean critical, byte[] value)
	{
		//create a new extension
		byte[][] extval = new byte[0][];
		byte[][] tmp = new byte[3][];
		system.fpc_initialize_array_dynarr(tmp, 0);

		// Sizes extval to three slots, one per possible element, before any slot is filled.
		extval = (byte[][])system.fpc_setlength_dynarr_generic(extval, tmp, false, true);
		extval[0] = SBASN1.writeOID(oid);
		//the critical flag is written only when set, unless default tags are saved as well
		if (FSaveDefaultASN1Tags || critical)
		{
			extval[1] = SBASN1.writeBoolean(critical);
		}
		// The value is wrapped whatever its content, so an empty value still yields an
		// octet-string element.
		extval[2] = SBASN1.writeOctetString(value);
		return SBASN1.writeArraySequence(extval);
	}
	
	/**
	 * Encodes one distribution point as a SEQUENCE of up to three parts, chosen by bits of
	 * point.getIncluded(): bit 1 for the name, bit 4 for reasons and bit 2 for the CRL issuer. The
	 * name and issuer parts also need a non-empty list. Parts go into buf in that order, and buf
	 * grows one slot at a time. If no part qualifies, buf stays empty and an empty sequence is
	 * written.
	 */
	public final byte[] writeDistributionPoint(TElDistributionPoint point)
	{
		byte[] res = new byte[0];
		byte[][] buf = new byte[0][];
		
		//build tag containing dp & save to buffer
		if ((point.getName().getCount() > 0) && (((short)(point.getIncluded() & 1)) == 1))
		{
			// The names are saved into a constructed tag and serialized to bytes, then the leading
			// tag byte is replaced with 0xA0.
			TElASN1ConstrainedTag DPTag = TElASN1ConstrainedTag.createInstance();
			try
			{
				point.getName().saveToTag(DPTag);
				
				byte[][] buffer = new byte[][] { res };
				int[] size = new int[] { 0 };
				
				// saveToBuffer is called twice. The first pass is relied on to set size[0];
				// buffer[0] is then resized to size[0], the second pass writes into it, and the
				// result is trimmed to size[0].
				DPTag.saveToBuffer(buffer, size);
				buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				
				DPTag.saveToBuffer(buffer, size);
				res = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				// Overwrites only the first byte of the serialized tag, so the names keep their
				// length and content but carry tag 0xA0.
				res[0] = (byte)(0xA0);
			}
			finally
			{
				// freeAndNil runs in finally, so the tag is released even when saving or
				// serializing throws.
				SBUtils.freeAndNil(new Object[] { DPTag });
			}
			
			byte[][] tmp = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp, 0);
			buf = (byte[][])system.fpc_setlength_dynarr_generic(buf, tmp, false, true);
			// The retagged names are wrapped once more by writePrimitive under 0xA0, so this part
			// is an 0xA0 element around an 0xA0-tagged element.
			buf[0] = SBASN1.writePrimitive((byte)(0xA0), res);
		}
		
		//build reason flags and add them to buffer
		if (((short)(point.getIncluded() & 4)) == 4)
		{
			// Moves the bits of getReasonFlags to BIT STRING positions: 0x200 to 0x80, 0x02 to
			// 0x40, 0x04 to 0x20, 0x08 to 0x10, 0x10 to 0x08, 0x20 to 0x04, 0x40 to 0x02 and 0x01
			// to 0x01. 0x400 sets 0x8000, outside the first byte. Example: reason flags 0x06 give
			// 0x40 | 0x20 = 0x60.
			int flags = 0;
			if ((point.getReasonFlags() & 0x400) == 0x400)
				flags = 0x8000;
			else
				flags = 0;

			//now add each option
			if ((point.getReasonFlags() & 0x200) == 0x200)
				flags = (flags | 0x80) & 0xFFFF;
			if ((point.getReasonFlags() & 0x01) == 0x01)
				flags = (flags | 0x01) & 0xFFFF;
			if ((point.getReasonFlags() & 0x02) == 0x02)
				flags = (flags | 0x40) & 0xFFFF;
			if ((point.getReasonFlags() & 0x04) == 0x04)
				flags = (flags | 0x20) & 0xFFFF;
			if ((point.getReasonFlags() & 0x08) == 0x08)
				flags = (flags | 0x10) & 0xFFFF;
			if ((point.getReasonFlags() & 0x10) == 0x10)
				flags = (flags | 0x08) & 0xFFFF;
			if ((point.getReasonFlags() & 0x20) == 0x20)
				flags = (flags | 0x04) & 0xFFFF;
			if ((point.getReasonFlags() & 0x40) == 0x40)
				flags = (flags | 0x02) & 0xFFFF;

			//actually add to buffer
			if (flags <= 0xFF)
				res = SBASN1.writeBitString(SBUtils.getByteArrayFromByte((byte)(flags & 0xFF)));
			else
				res = SBASN1.writeBitString(SBUtils.getByteArrayFromWordLE((short)flags));
			
			// One byte is written when the result fits in 0xFF, as with 0x60. When 0x400 set
			// 0x8000, the value is written as a little-endian word through getByteArrayFromWordLE.
			// The BIT STRING tag byte is then replaced with 0x81; length and content stay.
			res[0] = (byte)(0x81);
			
			// buf grows by one slot through the resize, keeping the parts already added, and the
			// reasons go into the new last slot whether or not a name part exists.
			byte[][] buf5 = new byte[buf.length + 1][];
			system.fpc_initialize_array_dynarr(buf5, 0);
			buf = (byte[][])system.fpc_setlength_dynarr_generic(buf, buf5, false, true);
			buf[buf.length - 1] = res;
		}
		
		//build CRL issuer and add it to buffer
		if ((point.getCRLIssuer().getCount() > 0) && (((short)(point.getIncluded() & 2)) == 2))
		{
			// The CRL issuer goes through the same two-pass serialization as the name, and its tag
			// byte becomes 0xA2. Unlike the name, it is appended as is, without a further
			// writePrimitive wrap.
			TElASN1ConstrainedTag crlissTag = TElASN1ConstrainedTag.createInstance();
			try
			{
				point.getCRLIssuer().saveToTag(crlissTag);
				
				byte[][] buffer = new byte[][] { res };
				int[] size = new int[] { 0 };
				
				crlissTag.saveToBuffer(buffer, size);
				buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				
				crlissTag.saveToBuffer(buffer, size);
				res = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				res[0] = (byte)(0xA2);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { crlissTag });
			}
			
			// Same one-slot growth as for the reasons, so the issuer always ends up last.
			byte[][] buf5 = new byte[buf.length + 1][];
			system.fpc_initialize_array_dynarr(buf5, 0);
			buf = (byte[][])system.fpc_setlength_dynarr_generic(buf, buf5, false, true);
			buf[buf.length - 1] = res;
		}
		
		//actually add the distribution point
		return SBASN1.writeArraySequence(buf);
	}
	
	/**
	 * Builds the BasicConstraints sequence. Elements are written only when FSaveDefaultASN1Tags is
	 * set or CA is true; otherwise the sequence is empty. The path length is added only inside
	 * that branch and only when it is zero or more, so a negative value means omitted. Example: CA
	 * true with path length 0 gives a BOOLEAN and then an INTEGER.
	 */
	public final byte[] writeExtensionBasicConstraints()
	{
		byte[][] buf = new byte[0][];
		
		if (FSaveDefaultASN1Tags || FCertificateExtensions.getBasicConstraints().getCA())
		{
			byte[][] tmp2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp2, 0);
			buf = (byte[][])system.fpc_setlength_dynarr_generic(buf, tmp2, false, true);
			buf[0] = SBASN1.writeBoolean(FCertificateExtensions.getBasicConstraints().getCA());
			
			if (FCertificateExtensions.getBasicConstraints().getPathLenConstraint() >= 0)
			{
				final int PathLen = FCertificateExtensions.getBasicConstraints().getPathLenConstraint();
				byte[][] tmp3 = new byte[2][];
				system.fpc_initialize_array_dynarr(tmp3, 0);
				// Resizing to two slots keeps the BOOLEAN already in slot 0.
				buf = (byte[][])system.fpc_setlength_dynarr_generic(buf, tmp3, false, true);
				buf[1] = SBASN1.writeInteger(SBUtils.swapSomeInt(PathLen), (byte)(2));
			}
		}

		// The sequence is passed as the value even when empty; criticality comes from the basic
		// constraints object.
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_BASIC_CONSTRAINTS), FCertificateExtensions.getBasicConstraints().getCritical(), SBASN1.writeArraySequence(buf));
	}
	
	/**
	 * The key identifier is wrapped as an OCTET STRING here, and writeExtension wraps that again
	 * in the extension's own octet string.
	 */
	public final byte[] writeExtensionSubjectKeyIdentifier()
	{
		byte[] res = SBASN1.writeOctetString(FCertificateExtensions.getSubjectKeyIdentifier().getKeyIdentifier());
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_KEY_IDENTIFIER), FCertificateExtensions.getSubjectKeyIdentifier().getCritical(), res);
	}
	
	/**
	 * Builds the AuthorityKeyIdentifier SEQUENCE: the key identifier as [0], the authority cert
	 * issuer as [1] when the issuer list is non-empty, and the serial as [2] when it is non-empty.
	 * The key identifier element is added even when the identifier is empty.
	 */
	public final byte[] writeExtensionAuthorityKeyIdentifier()
	{
		byte[] data;

		TElByteArrayList list = new TElByteArrayList();
		try
		{
			data = SBASN1.writeOctetString(FCertificateExtensions.getAuthorityKeyIdentifier().getKeyIdentifier());
			// Replaces the OCTET STRING tag with 0x80; length and bytes stay.
			data[0] = (byte)0x80;
			list.add(data);
			
			// The issuer element is serialized only when at least one issuer name is present.
			if (FCertificateExtensions.getAuthorityKeyIdentifier().getAuthorityCertIssuer().getCount() > 0)
			{
				TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
					try
					{
						FCertificateExtensions.getAuthorityKeyIdentifier().getAuthorityCertIssuer().saveToTag(tag);
						
						byte[][] buffer = new byte[][] { data };
						int[] size = new int[] { 0 };
						
						tag.saveToBuffer(buffer, size);
						buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
						
						tag.saveToBuffer(buffer, size);
						data = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { tag });
					}
					// The retag happens after the finally has freed the tag, on the trimmed copy;
					// the serialized names carry tag 0xA1.
					data[0] = (byte)0xA1;
					
					list.add(data);
			}
			final byte[] certSerial = FCertificateExtensions.getAuthorityKeyIdentifier().getAuthorityCertSerial();
			
			// A null serial and an empty serial both give length 0, so either skips the [2]
			// element.
			if ((certSerial != null ? certSerial.length : 0) != 0)
				list.add(SBASN1.writePrimitive((byte)0x82, certSerial));
			// The elements stay in list order [0], [1], [2]. The sequence is written before the
			// finally frees the list.
			data = SBASN1.writeListSequence(list);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { list });
		}

		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER), FCertificateExtensions.getAuthorityKeyIdentifier().getCritical(), data);
	}
	
	/**
	 * Builds a KeyUsage BIT STRING that always has two content bytes. The first byte maps eight
	 * usages from 0x80 (digital signature) down to 0x01 (encipher only). The second byte is 0x80
	 * only for decipher only. Example: digital signature plus key encipherment gives the bytes
	 * 0xA0, 0x00.
	 */
	public final byte[] writeExtensionKeyUsage()
	{
		byte[] res = new byte[0];

		int flags = 0;
		if (FCertificateExtensions.getKeyUsage().getDigitalSignature())
			flags = 0x80;
		else
			flags = 0;
		if (FCertificateExtensions.getKeyUsage().getNonRepudiation())
			flags = (flags | 0x40) & 0xFF;
		if (FCertificateExtensions.getKeyUsage().getKeyEncipherment())
			flags = (flags | 0x20) & 0xFF;
		if (FCertificateExtensions.getKeyUsage().getDataEncipherment())
			flags = (flags | 0x10) & 0xFF;
		if (FCertificateExtensions.getKeyUsage().getKeyAgreement())
			flags = (flags | 0x08) & 0xFF;
		if (FCertificateExtensions.getKeyUsage().getKeyCertSign())
			flags = (flags | 0x04) & 0xFF;
		if (FCertificateExtensions.getKeyUsage().getCRLSign())
			flags = (flags | 0x02) & 0xFF;
		if (FCertificateExtensions.getKeyUsage().getEncipherOnly())
			flags = (flags | 0x01) & 0xFF;
					
		// The array is two bytes long in every case; the second byte is zero when decipher only is
		// false.
		byte[] sized = new byte[2];
		res = (byte[])system.fpc_setlength_dynarr_generic(res, sized, false, true);
		res[0] = (byte)flags; //flags are ready, now copy them to res as first byte
		
		// flags is reused for the second byte; its first-byte value has already been copied into
		// res[0].
		if (FCertificateExtensions.getKeyUsage().getDecipherOnly())
			flags = 0x80;
		else
			flags = 0;		
		res[1] = (byte)flags; //flags are ready, now copy them to res as second byte
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_KEY_USAGE), FCertificateExtensions.getKeyUsage().getCritical(), SBASN1.writeBitString(res));
	}
	
	/**
	 * Builds ExtendedKeyUsage as a SEQUENCE of OIDs. Purposes with fixed flags come first, in this
	 * fixed order, followed by the custom usages in index order. If nothing is set, an empty
	 * sequence is written.
	 */
	public final byte[] writeExtensionExtendedKeyUsage()
	{
		//add 'classical' OIDs
		TElByteArrayList list = new TElByteArrayList();
		try
		{
			if (FCertificateExtensions.getExtendedKeyUsage().getServerAuthentication())
				list.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));

			if (FCertificateExtensions.getExtendedKeyUsage().getClientAuthentication())
				list.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));

			if (FCertificateExtensions.getExtendedKeyUsage().getCodeSigning())
				list.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));

			if (FCertificateExtensions.getExtendedKeyUsage().getEmailProtection())
				list.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));

			if (FCertificateExtensions.getExtendedKeyUsage().getTimeStamping())
				list.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));

			if (FCertificateExtensions.getExtendedKeyUsage().getOCSPSigning())
				list.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));

			if (FCertificateExtensions.getExtendedKeyUsage().getSmartCardLogon())
				list.add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_SMART_CARD_LOGON)));

			if (FCertificateExtensions.getExtendedKeyUsage().getKeyPurposeClientAuth())
				list.add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_KEY_PURPOSE_CLIENT_AUTH)));

			if (FCertificateExtensions.getExtendedKeyUsage().getKeyPurposeKDC())
				list.add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_KEY_PURPOSE_KDC)));

			//add custom OIDs
			for (int i = 0;i<=FCertificateExtensions.getExtendedKeyUsage().getCustomUsageCount()-1;++i)
			{
				// Custom usages are written as given, one OID each, from index 0 to
				// getCustomUsageCount()-1; a count of zero adds none.
				list.add(SBASN1.writeOID(FCertificateExtensions.getExtendedKeyUsage().getCustomUsage(i)));
			}
			
			byte[] res = SBASN1.writeListSequence(list);
	
			// The return expression is evaluated inside try, so the extension bytes exist before
			// the finally frees the list.
			return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_EXTENDED_KEY_USAGE), FCertificateExtensions.getExtendedKeyUsage().getCritical(), res);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { list });
		}
	}
	
	/**
	 * One PolicyInformation per policy, in index order, into an array sized to the count up front.
	 * A count of zero gives an empty sequence.
	 */
	public final byte[] writeExtensionCertificatePolicies()
	{
		byte[][] arrpol = new byte[0][];
		
		byte[][] sized = new byte[FCertificateExtensions.getCertificatePolicies().getCount()][];
		system.fpc_initialize_array_dynarr(sized, 0);
		arrpol = (byte[][])system.fpc_setlength_dynarr_generic(arrpol, sized, false, true);
		for (int i = 0;i<=FCertificateExtensions.getCertificatePolicies().getCount()-1;++i)
		{
			arrpol[i] = writePolicyInformation(FCertificateExtensions.getCertificatePolicies().getPolicyInformation(i));
		}
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CERTIFICATE_POLICIES), FCertificateExtensions.getCertificatePolicies().getCritical(), SBASN1.writeArraySequence(arrpol));		
	}
	
	/**
	 * Builds SEQUENCE { policy OID, qualifiers }, where the qualifiers SEQUENCE is added only if
	 * at least one qualifier was encoded. A qualifier with a CPS URI is written as such; otherwise
	 * it is written as a user notice if its organization, explicit text or notice numbers are
	 * non-empty. A qualifier with none of these is skipped. list3 is cleared and reused for each
	 * qualifier.
	 */
	public final byte[] writePolicyInformation(TElSinglePolicyInformation PInfo)
	{
		TElByteArrayList list = new TElByteArrayList();
		TElByteArrayList list2 = new TElByteArrayList();
		TElByteArrayList list3 = new TElByteArrayList();
		try
		{
			list.add(SBASN1.writeOID(PInfo.getPolicyIdentifier()));
			
			for (int q = 0;q<=PInfo.getQualifierCount()-1;++q)
			{
				TElSinglePolicyQualifier PQ = PInfo.getPolicyQualifier(q);
				// A null URI and an empty URI both count as length 0 and fall through to the
				// user-notice test.
				if ((PQ.getCPSURI() != null ? PQ.getCPSURI().length() : 0) > 0)
				{
					list3.clear();
					list3.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));
					// The URI is written under tag 0x16, IA5String.
					list3.add(SBASN1.writeStringPrimitive((byte)(0x16), PQ.getCPSURI()));
					
					list2.add(SBASN1.writeListSequence(list3));
				}
				else if (((PQ.FUserNotice.FOrganization != null ? PQ.FUserNotice.FOrganization.length() : 0) > 0) || ((PQ.FUserNotice.FExplicitText != null ? PQ.FUserNotice.FExplicitText.length() : 0) > 0) || ((PQ.FUserNotice.FNoticeNumbers != null ? PQ.FUserNotice.FNoticeNumbers.length : 0) > 0))
				{
					// A user notice is SEQUENCE { noticeRef, explicitText }, where noticeRef is {
					// organization under 0x16, SEQUENCE of notice numbers } and the text is a
					// VisibleString. Once any one field is set, both parts are written. Example:
					// with only notice numbers 1 and 2, the notice still holds an organization
					// element and an explicit-text element, beside a numbers sequence of two
					// INTEGERs.
					list3.clear();
					TElByteArrayList noticeList = new TElByteArrayList();
					TElByteArrayList list4 = new TElByteArrayList();
					TElByteArrayList list5 = new TElByteArrayList();
					
					list3.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))));
					list4.add(SBASN1.writeStringPrimitive((byte)(0x16), PQ.getUserNotice().getOrganization()));
					for (int i = 0;i<=PQ.getUserNotice().getNoticeNumbersCount()-1;++i)
					{
						list5.add(SBASN1.writeInteger(PQ.getUserNotice().getNoticeNumber(i), (byte)(2)));
					}
					list4.add(SBASN1.writeListSequence(list5));
					noticeList.add(SBASN1.writeListSequence(list4));
					noticeList.add(SBASN1.writeVisibleString(PQ.getUserNotice().getExplicitText()));
					
					list3.add(SBASN1.writeListSequence(noticeList));
					// The three inner lists are freed here, after their bytes have gone into
					// list3.
					SBUtils.freeAndNil(new Object[] { noticeList });
					SBUtils.freeAndNil(new Object[] { list4 });
					SBUtils.freeAndNil(new Object[] { list5 });
					
					list2.add(SBASN1.writeListSequence(list3));
				}
			}

			// The qualifiers sequence is left out entirely when no qualifier produced output,
			// leaving only the policy OID.
			if (list2.getCount() > 0)
				list.add(SBASN1.writeListSequence(list2));

			return SBASN1.writeListSequence(list);
		}
		finally
		{
			// The three lists are freed in finally, after the return value has been computed.
			SBUtils.freeAndNil(new Object[] { list });
			SBUtils.freeAndNil(new Object[] { list2 });
			SBUtils.freeAndNil(new Object[] { list3 });
		}
	}
	
	/**
	 * Builds PrivateKeyUsagePeriod. Both times are always written as GeneralizedTime, retagged
	 * 0x80 for notBefore and 0x81 for notAfter.
	 */
	public final byte[] writeExtensionPrivateKeyUsagePeriod()
	{
		byte[][] res = new byte[0][];
		byte[][] sized = new byte[2][];
		system.fpc_initialize_array_dynarr(sized, 0);
		res = (byte[][])system.fpc_setlength_dynarr_generic(res, sized, false, true);
		
		res[0] = SBASN1.writeGeneralizedTime(FCertificateExtensions.getPrivateKeyUsagePeriod().getNotBefore());		
		// Replaces only the GeneralizedTime tag byte; length and content stay.
		res[0][0] = (byte)0x80;

		res[1] = SBASN1.writeGeneralizedTime(FCertificateExtensions.getPrivateKeyUsagePeriod().getNotAfter());		
		res[1][0] = (byte)0x81;
			
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD), FCertificateExtensions.getPrivateKeyUsagePeriod().getCritical(), SBASN1.writeArraySequence(res));  		
	}

	/**
	 * One entry per distribution point, built by writeDistributionPoint, in an array allocated at
	 * full size. A count of zero gives an empty sequence.
	 */
	public final byte[] writeExtensionCRLDistributionPoints()
	{
		byte[][] contents = new byte[FCertificateExtensions.getCRLDistributionPoints().getCount()][];
		for (int i = 0;i<=FCertificateExtensions.getCRLDistributionPoints().getCount()-1;++i)
		{
			contents[i] = writeDistributionPoint(FCertificateExtensions.getCRLDistributionPoints().getDistributionPoint(i));
		}
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS), FCertificateExtensions.getCRLDistributionPoints().getCritical(), SBASN1.writeArraySequence(contents));
	}
	
	/**
	 * Each access description becomes SEQUENCE { access method OID, location }. The two-slot arr
	 * is reused on every pass, and arrAd is sized to the count up front.
	 */
	public final byte[] writeExtensionAuthorityInformationAccess()
	{
		byte[][] arrAd = new byte[0][];
		byte[][] arr = new byte[0][];
		byte[] adLoc = new byte[0];

		byte[][] sized = new byte[FCertificateExtensions.getAuthorityInformationAccess().getCount()][];
		system.fpc_initialize_array_dynarr(sized, 0);
		arrAd = (byte[][])system.fpc_setlength_dynarr_generic(arrAd, sized, false, true);
		
		byte[][] tmp4 = new byte[2][];
		system.fpc_initialize_array_dynarr(tmp4, 0);
		arr = (byte[][])system.fpc_setlength_dynarr_generic(arr, tmp4, false, true);
	
		for (int i = 0;i<=FCertificateExtensions.getAuthorityInformationAccess().getCount()-1;++i)
		{
			TElAccessDescription ad = FCertificateExtensions.getAuthorityInformationAccess().getAccessDescription(i);

			arr[0] = SBASN1.writeOID(ad.getAccessMethod());
			
			// The location is saved into a simple tag, serialized with the two-pass pattern and
			// appended as is, without retagging.
			TElASN1SimpleTag ASN1Tag = TElASN1SimpleTag.createInstance();
			try
			{
				ad.getAccessLocation().saveToTag(ASN1Tag);
				
				// adLoc from the previous pass seeds the buffer; it is resized to size[0] before
				// the writing pass.
				byte[][] buffer = new byte[][] { adLoc };
				int[] size = new int[] { 0 };
				
				ASN1Tag.saveToBuffer(buffer, size);
				buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				
				ASN1Tag.saveToBuffer(buffer, size);
				adLoc = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { ASN1Tag });
			}
			
			arr[1] = adLoc;
			
			// The pair is encoded into arrAd[i] before its slots are released below.
			arrAd[i] = SBASN1.writeArraySequence(arr);
		
			{
				// releaseArrays takes single-element holders, so the slot values are moved into
				// arr0 and arr1, and whatever the call leaves in them is written back into arr.
				byte[][] arr0 = new byte[][] { arr[0] };
				byte[][] arr1 = new byte[][] { arr[1] };
				
				SBUtils.releaseArrays(arr0, arr1);
				
				arr[0] = arr0[0];
				arr[1] = arr1[0];
			}
		}
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS), FCertificateExtensions.getAuthorityInformationAccess().getCritical(), SBASN1.writeArraySequence(arrAd));
	}
	
	/**
	 * Writes the bytes as given under tag 0x16; this extension is never marked critical.
	 */
	public final byte[] writeExtensionNetscapeString(byte[] OID, byte[] value)
	{
		return writeExtension(OID, false, SBASN1.writePrimitive((byte)(0x16), value));
	}
	
	public final byte[] writeExtensionNetscapeString(byte[] OID, String value)
	{
		// The string is converted to UTF-8 first, and the temporary array is released only after
		// writeExtension returns.
		byte[] data = SBStrUtils.strToUTF8(value);
		byte[] res = writeExtension(OID, false, SBASN1.writePrimitive((byte)(0x16), data));
		SBUtils.releaseArray(new byte[][] { data });
		return res;
	}
	
	/**
	 * Builds a one-byte Netscape cert type BIT STRING. Input bits 1, 2, 4 and 8 map to 0x80, 0x40,
	 * 0x20 and 0x10, and bits 16, 32 and 64 map to 0x04, 0x02 and 0x01, so no input sets 0x08.
	 * Example: cert type 0x11 gives 0x80 | 0x04 = 0x84. The extension is never critical.
	 */
	public final byte[] writeExtensionNetscapeCertType()
	{
		byte[] res = new byte[0];

		int flags = 0;
		if ((getExtensions().getNetscapeCertType().getCertType() & 1) == 1)
			flags = 0x80;
		else
			flags = 0;

		if ((getExtensions().getNetscapeCertType().getCertType() & 2) == 2)
			flags = (flags | 0x40) & 0xFF;		
		if ((getExtensions().getNetscapeCertType().getCertType() & 4) == 4)
			flags = (flags | 0x20) & 0xFF;
		if ((getExtensions().getNetscapeCertType().getCertType() & 8) == 8)
			flags = (flags | 0x10) & 0xFF;
		if ((getExtensions().getNetscapeCertType().getCertType() & 16) == 16)
			flags = (flags | 0x04) & 0xFF;
		if ((getExtensions().getNetscapeCertType().getCertType() & 32) == 32)
			flags = (flags | 0x02) & 0xFF;
		if ((getExtensions().getNetscapeCertType().getCertType() & 64) == 64)
			flags = (flags | 0x01) & 0xFF;
						
		byte[] sized = new byte[1];
		res = (byte[])system.fpc_setlength_dynarr_generic(res, sized, false, true);
		res[0] = (byte)flags; //flags are ready, now copy them to res as first byte

		return (writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CERT_TYPE), false, SBASN1.writeBitString(res)));
	}
	
	/**
	 * Saves the subject alternative names into a constructed tag and serializes them as is, with
	 * no retagging, as the extension value.
	 */
	public final byte[] writeExtensionSubjectAltName()
	{
		byte[] res = new byte[0];
		
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			FCertificateExtensions.getSubjectAlternativeName().getContent().saveToTag(tag);
			
			byte[][] buffer = new byte[][] { res };
			int[] size = new int[] { 0 };
			
			tag.saveToBuffer(buffer, size);
			buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
			
			tag.saveToBuffer(buffer, size);
			res = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
		
		byte[] tmp9 = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME), FCertificateExtensions.getSubjectAlternativeName().getCritical(), res);
		// res is released only after writeExtension has finished using it.
		SBUtils.releaseArray(new byte[][] { res });
		return tmp9;
	}
	
	/**
	 * Same flow as the subject alternative name, using the issuer alternative name and its
	 * critical flag.
	 */
	public final byte[] writeExtensionIssuerAltName()
	{
		byte[] res = new byte[0];

		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			FCertificateExtensions.getIssuerAlternativeName().getContent().saveToTag(tag);

			byte[][] buffer = new byte[][] { res };
			int[] size = new int[] { 0 };
			
			tag.saveToBuffer(buffer, size);
			buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
			
			tag.saveToBuffer(buffer, size);
			res = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
		
		byte[] tmp7 = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME), FCertificateExtensions.getIssuerAlternativeName().getCritical(), res);
		SBUtils.releaseArray(new byte[][] { res });
		
		return tmp7;
	}
	
	/**
	 * Builds NameConstraints as SEQUENCE { [0] permitted, [1] excluded }, and both lists are
	 * written even when empty. Each subtree is SEQUENCE { base, minimum as 0x80, maximum as 0x81
	 * }, and minimum and maximum are always present. nctmpLen's three slots are reused for each
	 * subtree; nctmpCh holds the encoded subtrees of the current list.
	 */
	public final byte[] writeExtensionNameConstraints()
	{
		byte[][] nctmpLen = new byte[0][];
		byte[][] nctmpCh = new byte[0][];
		byte[][] nctmpLenCh = new byte[0][];
		byte[] tmpG = new byte[0];

		//base, minimum and maximum of a single subtree
		byte[][] sized = new byte[3][];
		system.fpc_initialize_array_dynarr(sized, 0);
		nctmpLen = (byte[][])system.fpc_setlength_dynarr_generic(nctmpLen, sized, false, true);

		sized = new byte[FCertificateExtensions.getNameConstraints().getPermittedCount()][];
		system.fpc_initialize_array_dynarr(sized, 0);
		nctmpCh = (byte[][])system.fpc_setlength_dynarr_generic(nctmpCh, sized, false, true);

		//permitted and excluded subtrees
		sized = new byte[2][];
		system.fpc_initialize_array_dynarr(sized, 0);
		nctmpLenCh = (byte[][])system.fpc_setlength_dynarr_generic(nctmpLenCh, sized, false, true);

		//Permitted subtrees
		for (int i = 0;i<=FCertificateExtensions.getNameConstraints().getPermittedCount()-1;++i)
		{
			TElGeneralName base = FCertificateExtensions.getNameConstraints().getPermittedSubtree(i).getBase();
			TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
			try
			{
				//BASE
				base.saveToTag(tag);
				
				// On the first pass tmpG is empty; on later passes it holds the previous maximum's
				// bytes. It is resized to size[0] before the writing pass.
				byte[][] buffer = new byte[][] { tmpG };
				int[] size = new int[] { 0 };
				
				tag.saveToBuffer(buffer, size);
				buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				
				tag.saveToBuffer(buffer, size);
				nctmpLen[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { tag });
			}
			
			//MINIMUM
			byte[] minimum = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getPermittedSubtree(i).getMinimum(), (byte)(2));
			// Replaces the INTEGER tag with 0x80; length and value stay.
			minimum[0] = (byte)0x80;
			nctmpLen[1] = minimum;
			
			//MAXIMUM
			tmpG = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getPermittedSubtree(i).getMaximum(), (byte)(2));
			tmpG[0] = (byte)0x81;
			nctmpLen[2] = tmpG;
			
			//write final array
			nctmpCh[i] = SBASN1.writeArraySequence(nctmpLen);
		}
	
		// The permitted list is retagged 0xA0; a count of zero still gives a tagged empty
		// sequence.
		tmpG = SBASN1.writeArraySequence(nctmpCh);
		tmpG[0] = (byte)0xA0;
		nctmpLenCh[0] = tmpG;
		
		//Excluded subtrees, encoded in the same manner
		sized = new byte[FCertificateExtensions.getNameConstraints().getExcludedCount()][];
		// nctmpCh is resized to the excluded count and refilled by the loop below; the permitted
		// result already sits in nctmpLenCh[0].
		system.fpc_initialize_array_dynarr(sized, 0);
		nctmpCh = (byte[][])system.fpc_setlength_dynarr_generic(nctmpCh, sized, false, true);
		
		for (int i = 0;i<=FCertificateExtensions.getNameConstraints().getExcludedCount()-1;++i)
		{
			TElGeneralName base = FCertificateExtensions.getNameConstraints().getExcludedSubtree(i).getBase();
			TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
			try
			{
				//BASE
				base.saveToTag(tag);
				
				byte[][] buffer = new byte[][] { tmpG };
				int[] size = new int[] { 0 };
				
				tag.saveToBuffer(buffer, size);
				buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
				
				tag.saveToBuffer(buffer, size);
				nctmpLen[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { tag });
			}
			
			//MINIMUM
			byte[] minimum = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getExcludedSubtree(i).getMinimum(), (byte)(2));
			minimum[0] = (byte)0x80;
			nctmpLen[1] = minimum;
			
			//MAXIMUM
			tmpG = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getExcludedSubtree(i).getMaximum(), (byte)(2));
			tmpG[0] = (byte)0x81;
			nctmpLen[2] = tmpG;
			
			//write final array
			nctmpCh[i] = SBASN1.writeArraySequence(nctmpLen);
		}
	
		byte[] excluded = SBASN1.writeArraySequence(nctmpCh);
		// The excluded list is retagged 0xA1 and always fills the second slot.
		excluded[0] = (byte)0xA1;
		nctmpLenCh[1] = excluded;

		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NAME_CONSTRAINTS), FCertificateExtensions.getNameConstraints().getCritical(), SBASN1.writeArraySequence(nctmpLenCh));
	}
	
	/**
	 * Builds PolicyConstraints. Both values are always written as INTEGERs, retagged 0x80 for
	 * requireExplicitPolicy and 0x81 for inhibitPolicyMapping. Example: values 0 and 1 give [0]
	 * with 0 and [1] with 1.
	 */
	public final byte[] writeExtensionPolicyConstraints()
	{
		byte[][] data = new byte[0][];
		byte[][] sized = new byte[2][];
		system.fpc_initialize_array_dynarr(sized, 0);
		data = (byte[][])system.fpc_setlength_dynarr_generic(data, sized, false, true);
		
		data[0] = SBASN1.writeInteger(FCertificateExtensions.getPolicyConstraints().getRequireExplicitPolicy(), (byte)(2));

		data[1] = SBASN1.writeInteger(FCertificateExtensions.getPolicyConstraints().getInhibitPolicyMapping(), (byte)(2));
	
		// The retagging runs only after both INTEGERs have been encoded.
		data[0][0] = (byte)0x80;
		data[1][0] = (byte)0x81;
	
		byte[] res = SBASN1.writeArraySequence(data);
		// Only res is used after this point.
		data = null;
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_CONSTRAINTS), FCertificateExtensions.getPolicyConstraints().getCritical(), res);
	}
	
	/**
	 * Builds a SEQUENCE of pairs { issuerDomainPolicy OID, subjectDomainPolicy OID }. The two-slot
	 * mappings array is reused, and each pair is encoded into data[i] before the next pass
	 * overwrites the slots.
	 */
	public final byte[] writeExtensionPolicyMappings()
	{
		byte[][] data = new byte[0][];
		byte[][] sizedData = new byte[FCertificateExtensions.getPolicyMappings().getCount()][];
		system.fpc_initialize_array_dynarr(sizedData, 0);
		data = (byte[][])system.fpc_setlength_dynarr_generic(data, sizedData, false, true);
		
		byte[][] mappings = new byte[0][];
		byte[][] sizedMappings = new byte[2][];
		system.fpc_initialize_array_dynarr(sizedMappings, 0);
		mappings = (byte[][])system.fpc_setlength_dynarr_generic(mappings, sizedMappings, false, true);
		
		for (int i = 0;i<=FCertificateExtensions.getPolicyMappings().getCount()-1;++i)
		{
			mappings[0] = SBASN1.writeOID(FCertificateExtensions.getPolicyMappings().getPolicy(i).getIssuerDomainPolicy());
			mappings[1] = SBASN1.writeOID(FCertificateExtensions.getPolicyMappings().getPolicy(i).getSubjectDomainPolicy());
			data[i] = SBASN1.writeArraySequence(mappings);
		}
	
		byte[] res = SBASN1.writeArraySequence(data);
	
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_MAPPINGS), FCertificateExtensions.getPolicyMappings().getCritical(), res);
	}
	
	public final byte[] writeExtensionSubjectDirectoryAttributes()
	{
		byte[] res = new byte[0];
	
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// The attributes are written by SBPKCS7Utils.saveAttributes with 0x30 into a
			// constructed tag, then serialized with the two-pass pattern; the extension is never
			// critical.
			SBPKCS7Utils.saveAttributes(tag, getExtensions().getSubjectDirectoryAttributes().getAttributes(), (byte)(0x30));
			
			byte[][] buffer = new byte[][] { res };
			int[] size = new int[] { 0 };
			
			tag.saveToBuffer(buffer, size);
			buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
			
			tag.saveToBuffer(buffer, size);
			res = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
		
		return writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES), false, res);
	}
	
	public final byte[] writeExtensions()
	{
		// The mask is read once; each bit below selects one extension writer.
		final int included = FCertificateExtensions.getIncluded();
		TElByteArrayList list = new TElByteArrayList();
		try
		{
			if ((included & 0x1) == 0x1)
				list.add(writeExtensionAuthorityKeyIdentifier());
			if ((included & 0x2) == 0x2)
				list.add(writeExtensionSubjectKeyIdentifier());
			// Bit 0x100 is checked third, so the output follows this chain of checks, not bit
			// order.
			if ((included & 0x100) == 0x100)
				list.add(writeExtensionBasicConstraints());
			if ((included & 0x4) == 0x4)
				list.add(writeExtensionKeyUsage());
			if ((included & 0x8) == 0x8)
				list.add(writeExtensionPrivateKeyUsagePeriod());
			if ((included & 0x10) == 0x10)
				list.add(writeExtensionCertificatePolicies());
			if ((included & 0x20) == 0x20)
				list.add(writeExtensionPolicyMappings());
			if ((included & 0x40) == 0x40)
				list.add(writeExtensionSubjectAltName());
			if ((included & 0x80) == 0x80)
				list.add(writeExtensionIssuerAltName());
			if ((included & 0x200) == 0x200)
				list.add(writeExtensionNameConstraints());
			if ((included & 0x400) == 0x400)
				list.add(writeExtensionPolicyConstraints());
			if ((included & 0x800) == 0x800)
				list.add(writeExtensionExtendedKeyUsage());
			if ((included & 0x1000) == 0x1000)
				list.add(writeExtensionCRLDistributionPoints());
			if ((included & 0x2000) == 0x2000)
				list.add(writeExtensionAuthorityInformationAccess());
			if ((included & 0x4000) == 0x4000)
				list.add(writeExtensionNetscapeCertType());
			// Bits 0x8000 through 0x200000 each pass a stored string to the String overload under
			// its own OID.
			if ((included & 0x8000) == 0x8000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_BASE_URL), getExtensions().getNetscapeBaseURL().getContent()));
			if ((included & 0x10000) == 0x10000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_REVOKE_URL), getExtensions().getNetscapeRevokeURL().getContent()));
			if ((included & 0x20000) == 0x20000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_REVOKE_URL), getExtensions().getNetscapeCARevokeURL().getContent()));
			if ((included & 0x40000) == 0x40000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_RENEWAL_URL), getExtensions().getNetscapeRenewalURL().getContent()));
			if ((included & 0x80000) == 0x80000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_POLICY), getExtensions().getNetscapeCAPolicy().getContent()));
			if ((included & 0x100000) == 0x100000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_SERVER_NAME), getExtensions().getNetscapeServerName().getContent()));
			if ((included & 0x200000) == 0x200000)
				list.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_COMMENT), getExtensions().getNetscapeComment().getContent()));
			// Bit 0x400000 writes the common name as a PrintableString under
			// SB_CERT_OID_COMMON_NAME, never critical.
			if ((included & 0x400000) == 0x400000)
				list.add(writeExtension(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), false, SBASN1.writePrintableString(getExtensions().getCommonName().getContent())));
			// Bit 0x800000 also needs at least one attribute; with none, nothing is added even
			// though the bit is set.
			if ((included & 0x800000) == 0x800000)
				if (FCertificateExtensions.getSubjectDirectoryAttributes().getAttributes().getCount() > 0)
				{
					list.add(writeExtensionSubjectDirectoryAttributes());
				}

			// The other extensions come after all the known ones; their stored value goes straight
			// to writeExtension and is wrapped in an octet string there.
			for (int i = 0;i<=FCertificateExtensions.getOtherCount()-1;++i)
			{
				list.add(writeExtension(FCertificateExtensions.getOtherExtension(i).getOID(), FCertificateExtensions.getOtherExtension(i).getCritical(), FCertificateExtensions.getOtherExtension(i).getValue()));
			}

			byte[] sequence = SBASN1.writeListSequence(list);
			// With FUseA3Prefix set, the result is 0xA3, then writeSize of the length, then the
			// sequence; a null sequence counts as length 0. Example: a 100-byte sequence gives
			// 0xA3, the writeSize encoding of 100, then the 100 bytes.
			if (FUseA3Prefix)
				return SBUtils.sbConcatArrays((byte)(0xA3), SBASN1.writeSize(sequence != null ? sequence.length : 0), sequence);
			
			return sequence;
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { list });
		}
	}	
	
	/**
	 * Source of every encoded value. Every writer reads it, so it must be non-null before any
	 * write method is called.
	 */
	public TElCertificateExtensions FCertificateExtensions;
	public TElCertificateExtensions getExtensions()
	{
		return FCertificateExtensions;
	}
	
	/**
	 * When true, writeExtension writes the critical BOOLEAN even when it is false, and basic
	 * constraints writes the CA flag even when CA is false.
	 */
	public boolean FSaveDefaultASN1Tags;
	public boolean getSaveDefaultASN1Tags()
	{
		return FSaveDefaultASN1Tags;
	}
	public void setSaveDefaultASN1Tags(boolean Value)
	{
		FSaveDefaultASN1Tags = Value;
	}
	
	/**
	 * Read only by writeExtensions, to decide on the final 0xA3 wrap.
	 */
	public boolean FUseA3Prefix;
	public boolean getUseA3Prefix()
	{
		return FUseA3Prefix;
	}
	public void setUseA3Prefix(boolean Value)
	{
		FUseA3Prefix = Value;
	}

	
	/**
	 * FSaveDefaultASN1Tags starts false, so default-valued flags are omitted unless it is enabled
	 * later.
	 */
	public TElExtensionWriter(TElCertificateExtensions extensions, boolean useA3Prefix)
	{
		FCertificateExtensions = extensions;
		FUseA3Prefix = useA3Prefix;
		FSaveDefaultASN1Tags = false;
	}

	/**
	 * Leaves FCertificateExtensions null and both flags false; the fields are public, so the
	 * extensions must be assigned before any write method is called.
	 */
	public TElExtensionWriter()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
