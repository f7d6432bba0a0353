package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Message extends TObject
{
	TSBPKCS7ContentType FContentType = TSBPKCS7ContentType.ctData;
	byte[] FData;
	TElASN1ConstrainedTag FMessage = TElASN1ConstrainedTag.createInstance();
	TElPKCS7EnvelopedData FEnvelopedData;
	TElPKCS7CompressedData FCompressedData;
	TElPKCS7SignedData FSignedData;
	TElPKCS7DigestedData FDigestedData;
	TElPKCS7EncryptedData FEncryptedData;
	TElPKCS7SignedAndEnvelopedData FSignedAndEnvelopedData;
	TElPKCS7AuthenticatedData FAuthenticatedData;
	TElPKCS7TimestampedData FTimestampedData;
	TElPKCS7AuthEnvelopedData FAuthEnvelopedData;
	boolean FUseImplicitContent;
	boolean FUseUndefSize;
	boolean FNoOuterContentInfo;
	boolean FAllowUnknownContentTypes;
	byte[] FCustomContentType;

	public static final void extractEnvelopedDataPrefixAndPostfix(SignedDataScope fp_scope, TElASN1ConstrainedTag fp_content, byte[][] fp_prefix, byte[][] fp_postfix)
	{
		byte[] v_enc_data = new byte[0];
		fp_postfix[0] = SBUtils.emptyArray();
		fp_prefix[0] = SBUtils.emptyArray();
		if (fp_content.getCount() == 1 && fp_content.getField(0).checkType((byte)6, false))
		{
			byte[][] v_prefix_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_prefix_ref, 0);
			v_prefix_ref[0] = fp_prefix[0];
			int[] v_size_ref = new int[] { 0 };
			fp_content.saveToBuffer(v_prefix_ref, 0, v_size_ref);
			fp_prefix[0] = (byte[])system.fpc_setlength_dynarr_generic(v_prefix_ref[0], new byte[v_size_ref[0]], false, true);
			byte[][] v_prefix_ref2 = new byte[1][];
			system.fpc_initialize_array_dynarr(v_prefix_ref2, 0);
			v_prefix_ref2[0] = fp_prefix[0];
			int[] v_size_ref2 = new int[] { v_size_ref[0] };
			fp_content.saveToBuffer(v_prefix_ref2, 0, v_size_ref2);
			fp_prefix[0] = (byte[])system.fpc_setlength_dynarr_generic(v_prefix_ref2[0], new byte[v_size_ref2[0]], false, true);
		}
		else
		if (fp_content.getCount() >= 2 && fp_content.getField(0).checkType((byte)6, false) && fp_content.getField(1).checkType((byte)0xA0, true))
		{
			if (!fp_content.getUndefSize())
				fp_prefix[0] = SBASN1Tree.asn1WriteTagAndLength(fp_content.getTagId() & 0xFF, fp_content.getTagContentSize());
			else
			{
				fp_prefix[0] = SBUtils.sbConcatArrays(((byte)(fp_content.getTagId() & 0xFF)), SBUtils.getByteArrayFromByte((byte)0x80));
				fp_postfix[0] = SBUtils.bytesOfString("\u0000\u0000");
			}

			byte[][] v_enc_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_enc_ref, 0);
			v_enc_ref[0] = v_enc_data;
			int[] v_enc_size_ref = new int[] { 0 };
			fp_content.getField(0).saveToBuffer(v_enc_ref, v_enc_size_ref);
			v_enc_data = (byte[])system.fpc_setlength_dynarr_generic(v_enc_ref[0], new byte[v_enc_size_ref[0]], false, true);
			byte[][] v_enc_ref2 = new byte[1][];
			system.fpc_initialize_array_dynarr(v_enc_ref2, 0);
			v_enc_ref2[0] = v_enc_data;
			int[] v_enc_size_ref2 = new int[] { v_enc_size_ref[0] };
			fp_content.getField(0).saveToBuffer(v_enc_ref2, v_enc_size_ref2);
			v_enc_data = (byte[])system.fpc_setlength_dynarr_generic(v_enc_ref2[0], new byte[v_enc_size_ref2[0]], false, true);
			fp_prefix[0] = SBUtils.sbConcatArrays(fp_prefix[0], v_enc_data);
			if(!fp_content.getField(1).getUndefSize())
				fp_prefix[0] = SBUtils.sbConcatArrays(fp_prefix[0], SBASN1Tree.asn1WriteTagAndLength(fp_content.getField(1).getTagId() & 0xFF, fp_content.getField(1).getTagContentSize()));
			else
			{
				fp_prefix[0] = SBUtils.sbConcatArrays(fp_prefix[0], SBUtils.sbConcatArrays(((byte)(fp_content.getField(1).getTagId() & 0xFF)), SBUtils.getByteArrayFromByte((byte)0x80)));
				fp_postfix[0] = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0000\u0000"), fp_postfix[0]);
			}

			TElASN1CustomTag v_rtag = ((TElASN1ConstrainedTag)fp_content.getField(1)).getField(0);
			if (!v_rtag.getUndefSize())
			{
				if (!v_rtag.getIsConstrained())
				{
					fp_prefix[0] = SBUtils.sbConcatArrays(fp_prefix[0], SBASN1Tree.asn1WriteTagAndLength(v_rtag.getTagId() & 0xFF, ((TElASN1SimpleTag)v_rtag).getDataSource().getSize()));
				}
				else
				if ((v_rtag.getTagNum() & 0xFF) == 4)
				{
					fp_prefix[0] = SBUtils.sbConcatArrays(fp_prefix[0], SBASN1Tree.asn1WriteTagAndLength(v_rtag.getTagId() & 0xFF, v_rtag.getTagContentSize()));
				}
			}
			else
			if (!v_rtag.getIsConstrained())
			{
				fp_prefix[0] = SBUtils.sbConcatArrays(fp_prefix[0], SBUtils.sbConcatArrays(((byte)(v_rtag.getTagId() & 0xFF)), SBUtils.getByteArrayFromByte((byte)0x80)));
				fp_postfix[0] = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0000\u0000"), fp_postfix[0]);
			}
		}
	}

	public TElPKCS7Message()
	{
		super();
		FEnvelopedData = new TElPKCS7EnvelopedData();
		FEnvelopedData.FOwner = this;
		FCompressedData = new TElPKCS7CompressedData();
		FCompressedData.FOwner = this;
		FSignedData = new TElPKCS7SignedData();
		FSignedData.FOwner = this;
		FDigestedData = new TElPKCS7DigestedData();
		FEncryptedData = new TElPKCS7EncryptedData();
		FEncryptedData.FOwner = this;
		FSignedAndEnvelopedData = new TElPKCS7SignedAndEnvelopedData();
		FSignedAndEnvelopedData.FOwner = this;
		FAuthenticatedData = new TElPKCS7AuthenticatedData();
		FTimestampedData = new TElPKCS7TimestampedData();
		FAuthEnvelopedData = new TElPKCS7AuthEnvelopedData();
		FAuthEnvelopedData.FOwner = this;
		FUseImplicitContent = false;
		FUseUndefSize = true;
		FNoOuterContentInfo = false;
		FAllowUnknownContentTypes = true;
		FCustomContentType = SBUtils.emptyArray();
	}

	@Override
	public void Destroy()
	{
		Object[] v_message_ref = new Object[] { FMessage };
		SBUtils.freeAndNil(v_message_ref);
		FMessage = (TElASN1ConstrainedTag)v_message_ref[0];
		Object[] v_enveloped_ref = new Object[] { FEnvelopedData };
		SBUtils.freeAndNil(v_enveloped_ref);
		FEnvelopedData = (TElPKCS7EnvelopedData)v_enveloped_ref[0];
		Object[] v_compressed_ref = new Object[] { FCompressedData };
		SBUtils.freeAndNil(v_compressed_ref);
		FCompressedData = (TElPKCS7CompressedData)v_compressed_ref[0];
		Object[] v_signed_ref = new Object[] { FSignedData };
		SBUtils.freeAndNil(v_signed_ref);
		FSignedData = (TElPKCS7SignedData)v_signed_ref[0];
		Object[] v_digested_ref = new Object[] { FDigestedData };
		SBUtils.freeAndNil(v_digested_ref);
		FDigestedData = (TElPKCS7DigestedData)v_digested_ref[0];
		Object[] v_encrypted_ref = new Object[] { FEncryptedData };
		SBUtils.freeAndNil(v_encrypted_ref);
		FEncryptedData = (TElPKCS7EncryptedData)v_encrypted_ref[0];
		Object[] v_signed_enveloped_ref = new Object[] { FSignedAndEnvelopedData };
		SBUtils.freeAndNil(v_signed_enveloped_ref);
		FSignedAndEnvelopedData = (TElPKCS7SignedAndEnvelopedData)v_signed_enveloped_ref[0];
		Object[] v_authenticated_ref = new Object[] { FAuthenticatedData };
		SBUtils.freeAndNil(v_authenticated_ref);
		FAuthenticatedData = (TElPKCS7AuthenticatedData)v_authenticated_ref[0];
		Object[] v_timestamped_ref = new Object[] { FTimestampedData };
		SBUtils.freeAndNil(v_timestamped_ref);
		FTimestampedData = (TElPKCS7TimestampedData)v_timestamped_ref[0];
		Object[] v_auth_enveloped_ref = new Object[] { FAuthEnvelopedData };
		SBUtils.freeAndNil(v_auth_enveloped_ref);
		FAuthEnvelopedData = (TElPKCS7AuthEnvelopedData)v_auth_enveloped_ref[0];
		byte[][] v_data_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_data_ref, 0);
		
		v_data_ref[0] = FData;
		byte[][] v_custom_type_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_custom_type_ref, 0);
		
		v_custom_type_ref[0] = FCustomContentType;
		SBUtils.releaseArrays(v_data_ref, v_custom_type_ref);
		FData = v_data_ref[0];
		FCustomContentType = v_custom_type_ref[0];
		super.Destroy();
	}

	public final void clear()
	{
		FData = (new byte[0]);
		FCustomContentType = SBUtils.emptyArray();
	}

	public boolean getAllowUnknownContentTypes()
	{
		return FAllowUnknownContentTypes;
	}

	public TElPKCS7AuthEnvelopedData getAuthEnvelopedData()
	{
		return FAuthEnvelopedData;
	}

	public TElPKCS7AuthenticatedData getAuthenticatedData()
	{
		return FAuthenticatedData;
	}

	public TElPKCS7CompressedData getCompressedData()
	{
		return FCompressedData;
	}

	public TSBPKCS7ContentType getContentType()
	{
		TSBPKCS7ContentType v_default = TSBPKCS7ContentType.ctData;
		return FContentType;
	}

	public byte[] getCustomContentType()
	{
		return FCustomContentType;
	}

	public byte[] getData()
	{
		return FData;
	}

	public TElPKCS7DigestedData getDigestedData()
	{
		return FDigestedData;
	}

	public TElPKCS7EncryptedData getEncryptedData()
	{
		return FEncryptedData;
	}

	public TElPKCS7EnvelopedData getEnvelopedData()
	{
		return FEnvelopedData;
	}

	public boolean getNoOuterContentInfo()
	{
		return FNoOuterContentInfo;
	}

	public TElPKCS7SignedAndEnvelopedData getSignedAndEnvelopedData()
	{
		return FSignedAndEnvelopedData;
	}

	public TElPKCS7SignedData getSignedData()
	{
		return FSignedData;
	}

	public TElPKCS7TimestampedData getTimestampedData()
	{
		return FTimestampedData;
	}

	public boolean getUseImplicitContent()
	{
		return FUseImplicitContent;
	}

	public boolean getUseUndefSize()
	{
		return FUseUndefSize;
	}

	public final int loadFromBuffer(byte[] fp_buffer)
	{
		byte[] v_input_data = new byte[0];
		int result;
		SBUtils.checkLicenseKey(8);
		FMessage.clear();
		clear();
		try
		{
			int v_out_size;
			if (!SBPEM.isBase64UnicodeSequence(fp_buffer, 0, (fp_buffer == null ) ? 0 : fp_buffer.length))
			{
				if (!SBPEM.isBase64Sequence(fp_buffer, 0, (fp_buffer == null ) ? 0 : fp_buffer.length))
				{
					v_input_data = SBUtils.cloneArray((byte[])fp_buffer);
					v_out_size = ((fp_buffer == null ) ? 0 : fp_buffer.length);
				}
				else
				{
					v_out_size =(fp_buffer == null )?0:fp_buffer.length;
					v_input_data = (byte[])system.fpc_setlength_dynarr_generic(v_input_data, new byte[v_out_size], false, true);
					byte[][] v_decoded_ref = new byte[1][];
					system.fpc_initialize_array_dynarr(v_decoded_ref, 0);
					
					v_decoded_ref[0] = v_input_data;
					int[] v_size_ref = new int[] { v_out_size };
					SBEncoding.base64Decode(fp_buffer, v_decoded_ref, v_size_ref);
					v_input_data = v_decoded_ref[0];
					v_out_size = v_size_ref[0];
				}
			}
			else
			{
				v_out_size =(fp_buffer == null )?0:fp_buffer.length;
				v_input_data = (byte[])system.fpc_setlength_dynarr_generic(v_input_data, new byte[v_out_size], false, true);
				byte[][] v_decoded_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_decoded_ref, 0);
				
				v_decoded_ref[0] = v_input_data;
				int[] v_size_ref = new int[] { v_out_size };
				SBEncoding.base64UnicodeDecode(fp_buffer, v_decoded_ref, v_size_ref);
				v_input_data = v_decoded_ref[0];
				v_out_size = v_size_ref[0];
			}
			result = 0x1e01;
			try
			{
				if (FMessage.loadFromBufferSingle(v_input_data, 0, v_out_size) != -1)
					result = 0;
			}
			catch (EElASN1RestrictionViolationError e)
			{
				result = 0x1e23;
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
			}
			if (result == 0)
				result = processMessage();
			else
				FMessage.clear();
		}
		finally
		{
			byte[][] v_release_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_release_ref, 0);
			
			v_release_ref[0] = v_input_data;
			SBUtils.releaseArray(v_release_ref);
		}
		return result;
	}

	public final int loadFromStream(TElStream fp_input_stream, int fp_size)
	{
		SBUtils.checkLicenseKey(7);
		FMessage.clear();
		clear();
		int result = 0;
		FMessage.setMaxSimpleTagLength(0x2000);
		if (!FMessage.loadFromStreamSingle(fp_input_stream, fp_size))
		{
			FMessage.clear();
			result = 0x1e01;
		}
		else
			result = processMessage();
		return result;
	}

	public int processAuthEnvelopedData(TElASN1CustomTag fp_tag)
	{
		int result = 0;

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			result = 0x1e24;
			return result;
		}
		TElASN1ConstrainedTag v_aetag = (TElASN1ConstrainedTag)fp_tag;
		if (v_aetag.getCount() <= 0 || v_aetag.getField(0).getIsConstrained() || (v_aetag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			result = 0x1e24;
			return result;
		}
		byte[] v_version = ((TElASN1SimpleTag)v_aetag.getField(0)).getContent();
		if (!SBUtils.compareContent(v_version, SBUtils.getByteArrayFromByte((byte)0x00)))
		{
			result = 0x1e25;
			return result;
		}
		if (v_aetag.getCount() <= 1)
		{
			result = 0x1e24;
			return result;
		}
		int v_save_pos = 1;
		if (v_aetag.getField(v_save_pos).checkType((byte)0xA0, true))
		{
			result = processOriginatorInfo(v_aetag.getField(v_save_pos), FAuthEnvelopedData.FOriginatorCertificates, FAuthEnvelopedData.FOriginatorCRLs);
			if (result != 0)
				return result;
			v_save_pos++;
		}
		if (v_aetag.getCount() <= v_save_pos)
		{
			result = 0x1e24;
			return result;
		}
		result = processRecipientInfos(v_aetag.getField(v_save_pos), FAuthEnvelopedData.FRecipientList);
		if (result != 0)
			return result;
		v_save_pos++;
		if (v_aetag.getCount() <= v_save_pos || v_aetag.getField(v_save_pos).getIsConstrained() == false)
		{
			result = 0x1e24;
			return result;
		}
		result = processEncryptedContentInfo((TElASN1ConstrainedTag)v_aetag.getField(v_save_pos), FAuthEnvelopedData.FAuthEncryptedContent);
		if (result != 0)
			return result;
		v_save_pos++;
		if (v_aetag.getCount() <= v_save_pos)
		{
			result = 0x1e24;
			return result;
		}
		if ((v_aetag.getField(v_save_pos).getTagId() & 0xFF) == 0xA2 && v_aetag.getField(v_save_pos).getIsConstrained())
		{
			result = SBPKCS7Utils.processAttributes(v_aetag.getField(v_save_pos), FAuthEnvelopedData.FAuthenticatedAttributes);
			if (result != 0)
			{
				return result;
			}
			v_save_pos++;
		}
		if (v_aetag.getCount() > v_save_pos && (v_aetag.getField(v_save_pos).getTagId() & 0xFF) == 0x04 && !v_aetag.getField(v_save_pos).getIsConstrained())
		{
			FAuthEnvelopedData.FMac = ((TElASN1SimpleTag)v_aetag.getField(v_save_pos)).getContent();
			v_save_pos++;
		}
		else
		{
			result = 0x1e24;
			return result;
		}
		if (v_aetag.getCount() > v_save_pos)
		{
			if (!v_aetag.getField(v_save_pos).getIsConstrained() || (v_aetag.getField(v_save_pos).getTagId() & 0xFF) != 0xA3)
			{
				result = 0x1e24;
				return result;
			}
			return SBPKCS7Utils.processAttributes(v_aetag.getField(v_save_pos), FAuthEnvelopedData.FUnauthenticatedAttributes);
		}
		return result;
	}

	public int processAuthenticatedData(TElASN1CustomTag fp_tag)
	{
		int result = 0;

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			result = 0x1e1c;
			return result;
		}
		TElASN1ConstrainedTag v_adtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_adtag.getCount() <= 0 || v_adtag.getField(0).getIsConstrained() || (v_adtag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			result = 0x1e1c;
			return result;
		}
		byte[] v_version = ((TElASN1SimpleTag)v_adtag.getField(0)).getContent();

		if (!SBUtils.compareContent(v_version, SBUtils.getByteArrayFromByte((byte)0x00)))
		{
			result = 0x1e1d;
			return result;
		}
		if (v_adtag.getCount() <= 1)
		{
			result = 0x1e1c;
			return result;
		}
		int v_save_pos = 1;
		if (v_adtag.getField(v_save_pos).checkType((byte)0xA0, true))
		{
			result = processOriginatorInfo(v_adtag.getField(v_save_pos), FAuthenticatedData.FOriginatorCertificates, FAuthenticatedData.FOriginatorCRLs);
			if (result != 0)
				return result;
			v_save_pos++;
		}
		if (v_adtag.getCount() <= v_save_pos)
		{
			result = 0x1e1c;
			return result;
		}
		result = processRecipientInfos(v_adtag.getField(v_save_pos), FAuthenticatedData.FRecipientList);
		if (result != 0)
			return result;
		v_save_pos++;
		if (v_adtag.getCount() <= v_save_pos)
		{
			result = 0x1e1c;
			return result;
		}
		byte[][] v_mac_alg_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_mac_alg_ref, 0);
		v_mac_alg_ref[0] = FAuthenticatedData.FMacAlgorithm;
		byte[][] v_mac_params_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_mac_params_ref, 0);
		v_mac_params_ref[0] = FAuthenticatedData.FMacAlgorithmParams;
		result = SBPKCS7Utils.processAlgorithmIdentifier(v_adtag.getField(v_save_pos), v_mac_alg_ref, v_mac_params_ref, false);
		FAuthenticatedData.FMacAlgorithm = v_mac_alg_ref[0];
		FAuthenticatedData.FMacAlgorithmParams = v_mac_params_ref[0];

		if (result != 0)
			return result;
		v_save_pos++;
		if (v_adtag.getCount() <= v_save_pos)
		{
			result = 0x1e1c;
			return result;
		}
		if ((v_adtag.getField(v_save_pos).getTagId() & 0xFF) == 0xA1)
		{
			byte[][] v_digest_alg_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_digest_alg_ref, 0);
			v_digest_alg_ref[0] = FAuthenticatedData.FDigestAlgorithm;
			byte[][] v_digest_params_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_digest_params_ref, 0);
			v_digest_params_ref[0] = FAuthenticatedData.FDigestAlgorithmParams;
			result = SBPKCS7Utils.processAlgorithmIdentifier(v_adtag.getField(v_save_pos), v_digest_alg_ref, v_digest_params_ref, true);
			FAuthenticatedData.FDigestAlgorithm = v_digest_alg_ref[0];
			FAuthenticatedData.FDigestAlgorithmParams = v_digest_params_ref[0];

			if (result != 0)
			{
				return result;
			}
			v_save_pos++;
		}
		if (v_adtag.getCount() <= v_save_pos || !v_adtag.getField(v_save_pos).getIsConstrained())
		{
			result = 0x1e1c;
			return result;
		}
		FAuthenticatedData.clearContentParts();
		byte[][] v_content_type_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_content_type_ref, 0);
		v_content_type_ref[0] = FAuthenticatedData.FContentType;
		boolean bool;
		bool = SBPKCS7.processContentInfo((TElASN1ConstrainedTag)v_adtag.getField(v_save_pos), FAuthenticatedData, FMessage.getReadOnly(), v_content_type_ref);
		FAuthenticatedData.FContentType = v_content_type_ref[0];

		if (!bool)
		{
			result = 0x1e1c;
			return result;
		}
		v_save_pos++;
		if (v_adtag.getCount() <= v_save_pos)
		{
			result = 0x1e1c;
			return result;
		}
		if ((v_adtag.getField(v_save_pos).getTagId() & 0xFF) == 0xA2 && v_adtag.getField(v_save_pos).getIsConstrained())
		{
			result = SBPKCS7Utils.processAttributes(v_adtag.getField(v_save_pos), FAuthenticatedData.FAuthenticatedAttributes);

			if (result != 0)
				return result;
			v_save_pos++;
		}
		if (v_adtag.getCount() > v_save_pos && (v_adtag.getField(v_save_pos).getTagId() & 0xFF) == 0x04 && !v_adtag.getField(v_save_pos).getIsConstrained())
		{
			FAuthenticatedData.FMac = ((TElASN1SimpleTag)v_adtag.getField(v_save_pos)).getContent();
			v_save_pos++;
		}
		else
		{
			result = 0x1e1c;
			return result;
		}
		if (v_adtag.getCount() > v_save_pos)
		{
			if (!v_adtag.getField(v_save_pos).getIsConstrained() || (v_adtag.getField(v_save_pos).getTagId() & 0xFF) != 0xA3)
			{
				result = 0x1e1c;
				return result;
			}
			return SBPKCS7Utils.processAttributes(v_adtag.getField(v_save_pos), FAuthenticatedData.FUnauthenticatedAttributes);
		}
		return result;
	}

	public final void processCRLs(TElASN1ConstrainedTag fp_tag, TElCustomCRLStorage fp_crls, TElOCSPResponseStorage fp_responses)
	{
		try
		{
			byte[] v_input_buffer = new byte[0];
			fp_crls.clear();
			TElCertificateRevocationList v_crl = new TElCertificateRevocationList(null);
			try
			{
				for (int v_i = 0, v_last = fp_tag.getCount() - 1; v_i <= v_last; v_i++)
				{
					if (fp_tag.getField(v_i).checkType((byte)0x30, true))
					{
						try
						{
							v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_input_buffer, new byte[0], false, true);
							byte[][] v_buffer_ref = new byte[1][];
							system.fpc_initialize_array_dynarr(v_buffer_ref, 0);
							v_buffer_ref[0] = v_input_buffer;
							int[] v_size_ref = new int[] { 0 };
							fp_tag.getField(v_i).saveToBuffer(v_buffer_ref, v_size_ref);
							v_input_buffer = v_buffer_ref[0];
							int v_input_buffer_size = v_size_ref[0];
							v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_input_buffer, new byte[v_input_buffer_size], false, true);
							byte[][] v_buffer_ref2 = new byte[1][];
							system.fpc_initialize_array_dynarr(v_buffer_ref2, 0);
							v_buffer_ref2[0] = v_input_buffer;
							int[] v_size_ref2 = new int[] { v_input_buffer_size };
							fp_tag.getField(v_i).saveToBuffer(v_buffer_ref2, v_size_ref2);
							v_input_buffer = v_buffer_ref2[0];
							v_crl.loadFromBuffer(v_input_buffer, 0, v_size_ref2[0]);
							fp_crls.add(v_crl);
						}
						catch (Exception e)
						{
							if (SBUtils.defaultExceptionHandler(e))
								throw e;
						}
					}
					else
					if (fp_tag.getField(v_i).checkType((byte)0xA1, true))
					{
						TElASN1ConstrainedTag v_sbresp = (TElASN1ConstrainedTag)fp_tag.getField(v_i);
						if (v_sbresp.getCount() == 2 && v_sbresp.getField(0).checkType((byte)0x06, false) && SBUtils.compareContent(((TElASN1SimpleTag)v_sbresp.getField(0)).getContent(), TByteArrayConst.assign_2(SBOCSPCommon.SB_OID_OCSP_RESPONSE)) && fp_responses != null)
						{
							byte[][] v_resp_ref = new byte[1][];
							system.fpc_initialize_array_dynarr(v_resp_ref, 0);
							v_resp_ref[0] = v_input_buffer;
							int[] v_resp_size_ref = new int[] { 0 };
							v_sbresp.getField(1).saveToBuffer(v_resp_ref, v_resp_size_ref);
							v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_resp_ref[0], new byte[v_resp_size_ref[0]], false, true);
							byte[][] v_resp_ref2 = new byte[1][];
							system.fpc_initialize_array_dynarr(v_resp_ref2, 0);
							v_resp_ref2[0] = v_input_buffer;
							int[] v_resp_size_ref2 = new int[] { v_resp_size_ref[0] };
							v_sbresp.getField(1).saveToBuffer(v_resp_ref2, v_resp_size_ref2);
							int v_input_buffer_size = v_resp_size_ref2[0];
							v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_resp_ref2[0], new byte[v_input_buffer_size], false, true);
							TElOCSPResponse v_resp = new TElOCSPResponse();
							try
							{
								v_resp.load(v_input_buffer, 0, v_input_buffer_size);
								fp_responses.add(v_resp);
							}
							finally
							{
								Object[] v_resp_obj = new Object[] { v_resp };
								SBUtils.freeAndNil(v_resp_obj);
								v_resp = (TElOCSPResponse)v_resp_obj[0];
							}
						}
						else
						if (v_sbresp.getCount() == 2 && v_sbresp.getField(0).checkType((byte)0x06, false) && SBUtils.compareContent(((TElASN1SimpleTag)v_sbresp.getField(0)).getContent(), TByteArrayConst.assign_2(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE)) && fp_responses != null)
						{
							byte[][] v_resp_ref = new byte[1][];
							system.fpc_initialize_array_dynarr(v_resp_ref, 0);
							v_resp_ref[0] = v_input_buffer;
							int[] v_resp_size_ref = new int[] { 0 };
							v_sbresp.getField(1).saveToBuffer(v_resp_ref, v_resp_size_ref);
							v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_resp_ref[0], new byte[v_resp_size_ref[0]], false, true);
							byte[][] v_resp_ref2 = new byte[1][];
							system.fpc_initialize_array_dynarr(v_resp_ref2, 0);
							v_resp_ref2[0] = v_input_buffer;
							int[] v_resp_size_ref2 = new int[] { v_resp_size_ref[0] };
							v_sbresp.getField(1).saveToBuffer(v_resp_ref2, v_resp_size_ref2);
							int v_input_buffer_size = v_resp_size_ref2[0];
							v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_resp_ref2[0], new byte[v_input_buffer_size], false, true);
							TElOCSPResponse v_resp = new TElOCSPResponse();
							try
							{
								v_resp.load(v_input_buffer, 0, v_input_buffer_size);
								fp_responses.add(v_resp);
							}
							finally
							{
								Object[] v_resp_obj = new Object[] { v_resp };
								SBUtils.freeAndNil(v_resp_obj);
								v_resp = (TElOCSPResponse)v_resp_obj[0];
							}
						}
					}
				}
			}
			finally
			{
				Object[] v_crl_obj = new Object[] { v_crl };
				SBUtils.freeAndNil(v_crl_obj);
				v_crl = (TElCertificateRevocationList)v_crl_obj[0];
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	public final void processCertificates(TElASN1ConstrainedTag fp_tag, TElCustomCertStorage fp_certs)
	{
		byte[] v_input_buffer = new byte[0];
		while (fp_certs.getCount() > 0)
		{
			fp_certs.remove(0);
		}
		TElX509Certificate v_cert = new TElX509Certificate(null);
		for (int v_i = 0, v_last = fp_tag.getCount() - 1; v_i <= v_last; v_i++)
		{
			try
			{
				v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_input_buffer, new byte[0], false, true);
				byte[][] v_buffer_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_buffer_ref, 0);
				v_buffer_ref[0] = v_input_buffer;
				int[] v_size_ref = new int[] { 0 };
				fp_tag.getField(v_i).saveToBuffer(v_buffer_ref, v_size_ref);
				v_input_buffer = v_buffer_ref[0];
				int v_input_buffer_size = v_size_ref[0];
				v_input_buffer = (byte[])system.fpc_setlength_dynarr_generic(v_input_buffer, new byte[v_input_buffer_size], false, true);
				byte[][] v_buffer_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_buffer_ref2, 0);
				v_buffer_ref2[0] = v_input_buffer;
				fp_tag.getField(v_i).saveToBuffer(v_buffer_ref2, new int[] { v_input_buffer_size });
				v_input_buffer = v_buffer_ref2[0];
				v_cert.loadFromBuffer(v_input_buffer);
				fp_certs.add(v_cert, true);
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
			}
		}
		Object[] v_cert_obj = new Object[] { v_cert };
		SBUtils.freeAndNil(v_cert_obj);
		v_cert = (TElX509Certificate)v_cert_obj[0];
	}

	public int processCompressedData(TElASN1CustomTag fp_tag)
	{
		int result = 0x1e1e;

		if (!fp_tag.checkType((byte)0x30, true))
		{
			return result;
		}
		TElASN1ConstrainedTag v_cdtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_cdtag.getCount() != 3 || !v_cdtag.getField(0).checkType((byte)0x02, false) || !SBUtils.compareContent(((TElASN1SimpleTag)v_cdtag.getField(0)).getContent(), SBUtils.getByteArrayFromByte((byte)0x00)))
		{
			return result;
		}
		FCompressedData.FVersion = 0x00;
		if (!v_cdtag.getField(1).checkType((byte)0x30, true) || !v_cdtag.getField(2).checkType((byte)0x30, true))
		{
			return result;
		}
		TElASN1ConstrainedTag v_tag_aa = (TElASN1ConstrainedTag)v_cdtag.getField(1);
		if (!v_tag_aa.getField(0).checkType((byte)0x06, false) || !SBUtils.compareContent(((TElASN1SimpleTag)v_tag_aa.getField(0)).getContent(), TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_COMPRESSION_ZLIB)))
		{
			return result;
		}
		v_cdtag = (TElASN1ConstrainedTag)v_cdtag.getField(2);
		if (v_cdtag.getCount() < 2 || !v_cdtag.getField(0).checkType((byte)0x06, false) || !v_cdtag.getField(1).checkType((byte)0xA0, true))
		{
			return result;
		}
		FCompressedData.setContentType(((TElASN1SimpleTag)v_cdtag.getField(0)).getContent());
		if (!v_cdtag.getField(1).getIsConstrained())
		{
			FCompressedData.addContentPart(((TElASN1SimpleTag)v_cdtag.getField(1)).getDataSource());
		}
		else
		{
			int v_i = 0;
			for (int v_last = ((TElASN1ConstrainedTag)v_cdtag.getField(1)).getCount() - 1; v_i <= v_last; v_i++)
			{
				if (((TElASN1ConstrainedTag)v_cdtag.getField(1)).getField(v_i).checkType((byte)0x24, true))
				{
					TElASN1ConstrainedTag skid = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)v_cdtag.getField(1)).getField(v_i);
					for (int v_last2 = skid.getCount() - 1, v_j = 0; v_j <= v_last2; v_j++)
					{
						if (!skid.getField(v_j).checkType((byte)0x04, false))
						{
							result = 0x1e1f;
							return result;
						}
						FCompressedData.addContentPart(((TElASN1SimpleTag)skid.getField(v_j)).getDataSource());
					}
				}
				else if (!((TElASN1ConstrainedTag)v_cdtag.getField(1)).getField(v_i).checkType((byte)0x04, false))
				{
					result = 0x1e1f;
					return result;
				}
				else
					FCompressedData.addContentPart(((TElASN1SimpleTag)((TElASN1ConstrainedTag)v_cdtag.getField(1)).getField(v_i)).getDataSource());
			}
		}
		result = 0;
		return result;
	}

	public int processData(TElASN1CustomTag fp_tag)
	{
		int result = 0;

		if (fp_tag != null && (fp_tag.getTagNum() & 0xFF) == 0x04)
		{
			if (fp_tag.getIsConstrained() == false)
				FData = ((TElASN1SimpleTag)fp_tag).getContent();
			else
			{
				byte[][] v_data_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_data_ref, 0);
				
				v_data_ref[0] = FData;
				int[] v_size_ref = new int[] { 0 };
				((TElASN1ConstrainedTag)fp_tag).saveContentToBuffer(v_data_ref, v_size_ref);
				FData = (byte[])system.fpc_setlength_dynarr_generic(v_data_ref[0], new byte[v_size_ref[0]], false, true);
				byte[][] v_data_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_data_ref2, 0);
				
				v_data_ref2[0] = FData;
				int[] v_size_ref2 = new int[] { v_size_ref[0] };
				((TElASN1ConstrainedTag)fp_tag).saveContentToBuffer(v_data_ref2, v_size_ref2);
				FData = (byte[])system.fpc_setlength_dynarr_generic(v_data_ref2[0], new byte[v_size_ref2[0]], false, true);
			}
		}
		else
		{
			if (fp_tag != null)
				result = 0x1e05;
			else
				FData = (new byte[0]);
		}
		return result;
	}

	public int processDigestData(TElASN1CustomTag fp_tag)
	{
		int result = 0;
		byte[] v_content_type = new byte[0];
		byte[] v_content = new byte[0];

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			result = 0x1e16;
			return result;
		}
		TElASN1ConstrainedTag v_sdtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_sdtag.getCount() != 4 || (v_sdtag.getField(0).getTagId() & 0xFF) != 0x02 || v_sdtag.getField(0).getIsConstrained())
		{
			result = 0x1e16;
			return result;
		}
		byte[] v_version = ((TElASN1SimpleTag)v_sdtag.getField(0)).getContent();
		if (!SBUtils.compareContent(v_version, SBUtils.getByteArrayFromByte((byte)0x00)))
		{
			result = 0x1e17;
			return result;
		}
		byte[][] v_alg_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_alg_ref, 0);
		v_alg_ref[0] = FDigestedData.FDigestAlgorithm;
		byte[][] v_params_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_params_ref, 0);
		v_params_ref[0] = FDigestedData.FDigestAlgorithmParams;
		result = SBPKCS7Utils.processAlgorithmIdentifier(v_sdtag.getField(1), v_alg_ref, v_params_ref, false);
		FDigestedData.FDigestAlgorithm = v_alg_ref[0];
		FDigestedData.FDigestAlgorithmParams = v_params_ref[0];
		if (result != 0)
			return result;

		if (!v_sdtag.getField(2).getIsConstrained())
		{
			result = 0x1e16;
			return result;
		}
		v_content = (byte[])system.fpc_setlength_dynarr_generic(v_content, new byte[0], false, true);
		byte[][] v_content_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_content_ref, 0);
		
		v_content_ref[0] = v_content;
		int[] v_size_ref = new int[] { 0 };
		byte[][] v_content_type_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_content_type_ref, 0);
		
		v_content_type_ref[0] = v_content_type;
		SBPKCS7.processContentInfo((TElASN1ConstrainedTag)v_sdtag.getField(2), v_content_ref, v_size_ref, v_content_type_ref);
		v_content_type = v_content_type_ref[0];
		v_content = (byte[])system.fpc_setlength_dynarr_generic(v_content_ref[0], new byte[v_size_ref[0]], false, true);
		byte[][] v_content_ref2 = new byte[1][];
		system.fpc_initialize_array_dynarr(v_content_ref2, 0);
		
		v_content_ref2[0] = v_content;
		byte[][] v_content_type_ref2 = new byte[1][];
		system.fpc_initialize_array_dynarr(v_content_type_ref2, 0);
		
		v_content_type_ref2[0] = v_content_type;
		SBPKCS7.processContentInfo((TElASN1ConstrainedTag)v_sdtag.getField(2), v_content_ref2, new int[] { v_size_ref[0] }, v_content_type_ref2);
		FDigestedData.FContent = v_content_ref2[0];
		if (!v_sdtag.getField(3).getIsConstrained() && (v_sdtag.getField(3).getTagId() & 0xFF) == 0x04)
		{
			FDigestedData.FDigest = ((TElASN1SimpleTag)v_sdtag.getField(3)).getContent();
			return result;
		}
		result = 0x1e16;
		return result;
	}

	public final int processEncryptedContentInfo(TElASN1ConstrainedTag fp_content, TElPKCS7EncryptedContent fp_processed_tag)
	{
		if (!fp_content.getIsConstrained() || (fp_content.getTagId() & 0xFF) != 0x30 || fp_content.getCount() < 3 || fp_content.getField(0).getIsConstrained() || (fp_content.getField(0).getTagId() & 0xFF) != 0x06)
			return 0x1e08;
		fp_processed_tag.FContentType = ((TElASN1SimpleTag)fp_content.getField(0)).getContent();
		byte[][] v_alg_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_alg_ref, 0);
		v_alg_ref[0] = fp_processed_tag.FContentEncryptionAlgorithm;
		byte[][] v_params_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_params_ref, 0);
		v_params_ref[0] = fp_processed_tag.FContentEncryptionAlgorithmParams;
		int v_result = SBPKCS7Utils.processAlgorithmIdentifier(fp_content.getField(1), v_alg_ref, v_params_ref, false);
		fp_processed_tag.FContentEncryptionAlgorithm = v_alg_ref[0];
		fp_processed_tag.FContentEncryptionAlgorithmParams = v_params_ref[0];

		if (v_result != 0)
			return v_result;
		fp_processed_tag.clearContentParts();
		TElASN1CustomTag v_content_tag = fp_content.getField(2);
		if (!v_content_tag.getIsConstrained() || (v_content_tag.getTagId() & 0xFF) != 0xA0)
		{
			if (!v_content_tag.getIsConstrained() && (v_content_tag.getTagId() & 0xFF) == 0x80)
				fp_processed_tag.addContentPart(((TElASN1SimpleTag)v_content_tag).getDataSource());
			else
				return 0x1e08;
		}
		else
		{
			int v_i = 0;
			for (int v_last = ((TElASN1ConstrainedTag)v_content_tag).getCount() - 1; v_i <= v_last; v_i++)
			{
				if (((TElASN1ConstrainedTag)v_content_tag).getField(v_i).getIsConstrained() || (((TElASN1ConstrainedTag)v_content_tag).getField(v_i).getTagId() & 0xFF) != 0x04)
					return 0x1e08;
				else
				{
					fp_processed_tag.addContentPart(((TElASN1SimpleTag)((TElASN1ConstrainedTag)v_content_tag).getField(v_i)).getDataSource());
				}
			}
		}
		return 0;
	}

	public int processEncryptedData(TElASN1CustomTag fp_tag)
	{
		int result = 0x1e18;

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			return result;
		}
		TElASN1ConstrainedTag v_edtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_edtag.getCount() != 2 || v_edtag.getField(0).getIsConstrained() || (v_edtag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			return result;
		}
		byte[] v_version = ((TElASN1SimpleTag)v_edtag.getField(0)).getContent();
		if (!SBUtils.compareContent(v_version, SBUtils.getByteArrayFromByte((byte)0x00)))
		{
			result = 0x1e19;
			return result;
		}
		if (v_edtag.getField(1).getIsConstrained())
		{
			result = processEncryptedContentInfo((TElASN1ConstrainedTag)v_edtag.getField(1), FEncryptedData.FEncryptedContent);
		}
		return result;
	}

	public int processEnvelopedData(TElASN1CustomTag fp_tag)
	{
		int result = 0;

		if (fp_tag.getIsConstrained() == false || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			result = 0x1e06;
			return result;
		}
		TElASN1ConstrainedTag v_edtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_edtag.getCount() < 3)
		{
			result = 0x1e06;
			return result;
		}
		if (v_edtag.getField(0).getIsConstrained())
		{
			result = 0x1e06;
			return result;
		}
		if ((v_edtag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			result = 0x1e06;
			return result;
		}
		byte[] v_version = ((TElASN1SimpleTag)v_edtag.getField(0)).getContent();
		if ((v_version == null ? 0 : v_version.length) < 1 || (v_version[v_version.length - 1] & 0xFF & 0xFF) != 0x00 && (v_version[v_version.length - 1] & 0xFF & 0xFF) != 0x02)
		{
			result = 0x1e07;
			return result;
		}

		int v_save_pos = 1;
		if (v_edtag.getField(v_save_pos).checkType((byte)0xA0, true))
		{
			result = processOriginatorInfo(v_edtag.getField(v_save_pos), FEnvelopedData.FOriginatorCertificates, FEnvelopedData.FOriginatorCRLs);
			if (result != 0)
				return result;
			v_save_pos++;
		}
		result = processRecipientInfos((TElASN1ConstrainedTag)v_edtag.getField(v_save_pos), FEnvelopedData.FRecipientList);
		if (result != 0)
			return result;
		v_save_pos++;
		if (v_edtag.getCount() <= v_save_pos || !v_edtag.getField(v_save_pos).getIsConstrained() || (v_edtag.getField(v_save_pos).getTagId() & 0xFF) != 0x30)
		{
			result = 0x1e06;
			return result;
		}
		result = processEncryptedContentInfo((TElASN1ConstrainedTag)v_edtag.getField(v_save_pos), FEnvelopedData.getEncryptedContent());
		if (result != 0)
			return result;
		v_save_pos++;
		if (v_edtag.getCount() > v_save_pos)
		{
			if (!v_edtag.getField(v_save_pos).checkType((byte)0xA1, true))
			{
				result = 0x1e06;
				return result;
			}
			return SBPKCS7Utils.processAttributes(v_edtag.getField(v_save_pos), FEnvelopedData.FUnprotectedAttributes);
		}
		return result;
	}

	public final int processMessage()
	{
		byte[] v_content_oid = SBUtils.emptyArray();

		int result = 0;

		if (FMessage.getCount() < 1)
			result = 0x1e02;
		else
		{
			TElASN1CustomTag v_ctype = null, v_cdata;

			if (FNoOuterContentInfo == false)
			{
				v_cdata = FMessage.getField(0);
				if (v_cdata.checkType((byte)0x30, true) == false)
				{
					result = 0x1e03;
					return result;
				}
				TElASN1ConstrainedTag v_ct = (TElASN1ConstrainedTag)v_cdata;
				if (v_ct.getCount() < 1)
				{
					result = 0x1e03;
					return result;
				}
				v_ctype = v_ct.getField(0);
				if (v_ctype.getIsConstrained() || (v_ctype.getTagId() & 0xFF) != 0x06)
				{
					result = 0x1e03;
					return result;
				}
				if (v_ct.getCount() >= 2)
				{
					v_cdata = v_ct.getField(1);
					if (v_cdata.getIsConstrained() == false)
					{
						result = 0x1e03;
						return result;
					}
					v_ct = (TElASN1ConstrainedTag)v_cdata;
					if (v_ct.getCount() < 1)
					{
						result = 0x1e03;
						return result;
					}
					v_cdata = v_ct.getField(0);
				}
				else
					v_cdata = null;
			}
			else
				v_cdata = FMessage.getField(0);
			if (v_ctype != null)
				v_content_oid = ((TElASN1SimpleTag)v_ctype).getContent();
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctData;
				result = processData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_SIGNED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctSignedData;
				result = processSignedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_ENVELOPED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEnvelopedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctEnvelopedData;
				result = processEnvelopedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_COMPRESSED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctCompressedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctCompressedData;
				result = processCompressedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedAndEnvelopedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctSignedAndEnvelopedData;
				result = processSignedEnvelopedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DIGESTED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctDigestedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctDigestedData;
				result = processDigestData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_ENCRYPTED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEncryptedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctEncryptedData;
				result = processEncryptedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_AUTHENTICATED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthenticatedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctAuthenticatedData;
				result = processAuthenticatedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_TIMESTAMPED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctTimestampedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctTimestampedData;
				result = processTimestampedData(v_cdata);
			}
			else
			if (v_ctype != null && SBUtils.compareContent(v_content_oid, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_AUTH_ENVELOPED_DATA)) || v_ctype == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthEnvelopedData.fpcOrdinal())
			{
				FContentType = TSBPKCS7ContentType.ctAuthEnvelopedData;
				result = processAuthEnvelopedData(v_cdata);
			}
			else
			if (!FAllowUnknownContentTypes)
				result = 0x1e04;
			else
			{
				FContentType = TSBPKCS7ContentType.ctUnknown;
				if (v_ctype != null)
					FCustomContentType = v_content_oid;
				result = processUnknownData(v_cdata);
			}
		}
		return result;
	}

	public final int processOriginatorInfo(TElASN1CustomTag fp_tag, TElCustomCertStorage fp_certs, TElCustomCRLStorage fp_crls)
	{
		int result = 0;
		if (!fp_tag.checkType((byte)0xA0, true))
		{
			result = 0x1e26;
			return result;
		}
		TElASN1ConstrainedTag v_otag = (TElASN1ConstrainedTag)fp_tag;
		int v_i = 0;
		for (int v_last = v_otag.getCount() - 1; v_i <= v_last; v_i++)
		{
			if (v_otag.getField(v_i).checkType((byte)0xA0, true))
				processCertificates((TElASN1ConstrainedTag)v_otag.getField(v_i), fp_certs);
			else if (v_otag.getField(v_i).checkType((byte)0xA1, true))
				processCRLs((TElASN1ConstrainedTag)v_otag.getField(v_i), fp_crls, null);
		}

		return result;
	}

	public int processRecipientInfo(TElASN1CustomTag rinfo, TElPKCS7Recipient ainfo)
	{
		int result = 0x1e0a;

		if (!rinfo.getIsConstrained() || (rinfo.getTagId() & 0xFF) != 0x30)
		{
			return result;
		}
		TElASN1ConstrainedTag v_rinfo = (TElASN1ConstrainedTag)rinfo;
		if (v_rinfo.getCount() >= 4 && !v_rinfo.getField(0).getIsConstrained() && (v_rinfo.getField(0).getTagId() & 0xFF) == 0x02)
		{
			TElASN1SimpleTag v_version = (TElASN1SimpleTag)v_rinfo.getField(0);
			if ((v_version.getContent() == null ? 0 : v_version.getContent().length) < 1 || (v_version.getContent()[v_version.getContent().length - 1] & 0xFF & 0xFF) != 0x00)
			{
				result = 0x1e0b;
				return result;
			}
			result = SBPKCS7.processIssuerAndSerialNumber(v_rinfo.getField(1), ainfo.getIssuer());
			if (result != 0)
				return result;
			byte[][] v_alg_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_alg_ref, 0);
			v_alg_ref[0] = ainfo.FKeyEncryptionAlgorithm;
			byte[][] v_params_ref = new byte[1][];
			system.fpc_initialize_array_dynarr(v_params_ref, 0);
			v_params_ref[0] = ainfo.FKeyEncryptionAlgorithmParams;
			result = SBPKCS7Utils.processAlgorithmIdentifier(v_rinfo.getField(2), v_alg_ref, v_params_ref, false);
			ainfo.FKeyEncryptionAlgorithm = v_alg_ref[0];
			ainfo.FKeyEncryptionAlgorithmParams = v_params_ref[0];

			if (result != 0)
				return result;
			ainfo.FKeyEncryptionAlgorithmIdentifier = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)v_rinfo.getField(2));
			if (v_rinfo.getField(3).getIsConstrained() || (v_rinfo.getField(3).getTagId() & 0xFF) != 0x04)
			{
				result = 0x1e0c;
				return result;
			}
			ainfo.FEncryptedKey = ((TElASN1SimpleTag)v_rinfo.getField(3)).getContent();
			result = 0;
		}
		return result;
	}

	public final int processRecipientInfos(TElASN1CustomTag fp_tag, ArrayList fp_list)
	{
		int result;
		if(!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x31)
		{
			result = 0x1e09;
			return result;
		}
		TElASN1ConstrainedTag v_ritag = (TElASN1ConstrainedTag)fp_tag;
		result = 0;
		int v_i = 0;
		for (int v_last = v_ritag.getCount() - 1; v_i <= v_last; v_i++)
		{
			TElPKCS7Recipient v_recip = new TElPKCS7Recipient();
			fp_list.add_2(v_recip);
			result = processRecipientInfo(v_ritag.getField(v_i), v_recip);
			if (result != 0)
				return result;
		}
		return result;
	}

	public int processSignedData(TElASN1CustomTag fp_tag)
	{
		int result = 0x1e0f;
		SignedDataScope v_scope = new SignedDataScope();
		byte[] v_content_type = new byte[0];
		byte[] v_envelope_prefix = new byte[0];
		byte[] v_envelope_postfix = new byte[0];
		SBUtils.emptyArray();
		FSignedData.FEncodedCertificates = SBUtils.emptyArray();
		FSignedData.FEncodedCRLs = SBUtils.emptyArray();

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			return result;
		}
		TElASN1ConstrainedTag v_sdtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_sdtag.getCount() < 4 || v_sdtag.getField(0).getIsConstrained() || (v_sdtag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			return result;
		}
		FUseUndefSize = fp_tag.getUndefSize();
		byte[] v_version = ((TElASN1SimpleTag)v_sdtag.getField(0)).getContent();
		if ((v_version == null ? 0 : v_version.length) < 1 || (v_version[v_version.length - 1] & 0xFF & 0xFF) > 0x05)
		{
			result = 0x1e10;
			return result;
		}
		FSignedData.FVersion = v_version[v_version.length - 1] & 0xFF & 0xFF;
		if (v_sdtag.getField(1).getIsConstrained() == false || (v_sdtag.getField(1).getTagId() & 0xFF) != 0x31 || v_sdtag.getField(2).getIsConstrained() == false || (v_sdtag.getField(2).getTagId() & 0xFF) != 0x30)
		{
			return result;
		}
		getSignedData().clearContentParts();
		byte[][] v_content_type_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_content_type_ref, 0);
		v_content_type_ref[0] = v_content_type;
		boolean bool = SBPKCS7.processContentInfo((TElASN1ConstrainedTag)v_sdtag.getField(2), getSignedData(), FMessage.getReadOnly(), v_content_type_ref);
		v_content_type = v_content_type_ref[0];
		if (bool == false)
		{
			return result;
		}
		getSignedData().setContentType(v_content_type);
		byte[][] v_prefix_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_prefix_ref, 0);
		v_prefix_ref[0] = v_envelope_prefix;
		byte[][] v_postfix_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_postfix_ref, 0);
		v_postfix_ref[0] = v_envelope_postfix;
		extractEnvelopedDataPrefixAndPostfix(v_scope, (TElASN1ConstrainedTag)v_sdtag.getField(2), v_prefix_ref, v_postfix_ref);
		v_envelope_prefix = v_prefix_ref[0];
		v_envelope_postfix = v_postfix_ref[0];
		FSignedData.FEnvelopedContentPrefix = v_envelope_prefix;
		FSignedData.FEnvelopedContentPostfix = v_envelope_postfix;

		if (v_sdtag.getField(3).getIsConstrained() && (v_sdtag.getField(3).getTagId() & 0xFF) == 0xA0 && v_sdtag.getCount() > 4)
		{
			try
			{
				processCertificates((TElASN1ConstrainedTag)v_sdtag.getField(3), FSignedData.FCertStorage);
				byte[][] v_certs_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_certs_ref, 0);
				v_certs_ref[0] = FSignedData.FEncodedCertificates;
				int[] v_size_ref = new int[] { 0 };
				v_sdtag.getField(3).saveToBuffer(v_certs_ref, v_size_ref);
				FSignedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(v_certs_ref[0], new byte[v_size_ref[0]], false, true);
				byte[][] v_certs_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_certs_ref2, 0);
				v_certs_ref2[0] = FSignedData.FEncodedCertificates;
				int[] v_size_ref2 = new int[] { v_size_ref[0] };
				v_sdtag.getField(3).saveToBuffer(v_certs_ref2, v_size_ref2);
				FSignedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(v_certs_ref2[0], new byte[v_size_ref2[0]], false, true);
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
				
				result = 0x1e0f;
				return result;
			}
			if (v_sdtag.getField(4).getIsConstrained() && (v_sdtag.getField(4).getTagId() & 0xFF) == 0xA1 && v_sdtag.getCount() > 5)
			{
				try
				{
					processCRLs((TElASN1ConstrainedTag)v_sdtag.getField(4), FSignedData.FCRLStorage, FSignedData.FOCSPStorage);
					byte[][] v_crls_ref = new byte[1][];
					system.fpc_initialize_array_dynarr(v_crls_ref, 0);
					v_crls_ref[0] = FSignedData.FEncodedCRLs;
					int[] v_size_ref = new int[] { 0 };
					v_sdtag.getField(4).saveToBuffer(v_crls_ref, v_size_ref);
					FSignedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref[0], new byte[v_size_ref[0]], false, true);
					byte[][] v_crls_ref2 = new byte[1][];
					system.fpc_initialize_array_dynarr(v_crls_ref2, 0);
					v_crls_ref2[0] = FSignedData.FEncodedCRLs;
					int[] v_size_ref2 = new int[] { v_size_ref[0] };
					v_sdtag.getField(4).saveToBuffer(v_crls_ref2, v_size_ref2);
					FSignedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref2[0], new byte[v_size_ref2[0]], false, true);
				}
				catch (Exception e)
				{
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
					
					result = 0x1e0f;
					return result;
				}
				if (v_sdtag.getField(5).getIsConstrained() && (v_sdtag.getField(5).getTagId() & 0xFF) == 0x31)
				{
					result = processSignerInfos(v_sdtag.getField(5), getSignedData().FSignerList);
				}
			}
			else if (v_sdtag.getField(4).getIsConstrained() && (v_sdtag.getField(4).getTagId() & 0xFF) == 0x31)
			{
				result = processSignerInfos(v_sdtag.getField(4), getSignedData().FSignerList);
			}
		}
		else if (v_sdtag.getField(3).getIsConstrained() && (v_sdtag.getField(3).getTagId() & 0xFF) == 0xA1 && v_sdtag.getCount() > 4)
		{
			try
			{
				processCRLs((TElASN1ConstrainedTag)v_sdtag.getField(3), FSignedData.FCRLStorage, FSignedData.FOCSPStorage);
				byte[][] v_crls_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_crls_ref, 0);
				v_crls_ref[0] = FSignedData.FEncodedCRLs;
				int[] v_size_ref = new int[] { 0 };
				v_sdtag.getField(3).saveToBuffer(v_crls_ref, v_size_ref);
				FSignedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref[0], new byte[v_size_ref[0]], false, true);
				byte[][] v_crls_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_crls_ref2, 0);
				v_crls_ref2[0] = FSignedData.FEncodedCRLs;
				int[] v_size_ref2 = new int[] { v_size_ref[0] };
				v_sdtag.getField(3).saveToBuffer(v_crls_ref2, v_size_ref2);
				FSignedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref2[0], new byte[v_size_ref2[0]], false, true);
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;

				result = 0x1e0f;
				return result;
			}
			if (v_sdtag.getField(4).getIsConstrained() && (v_sdtag.getField(4).getTagId() & 0xFF) == 0x31)
			{
				result = processSignerInfos(v_sdtag.getField(4), getSignedData().FSignerList);
			}
		}
		else if (v_sdtag.getField(3).getIsConstrained() && (v_sdtag.getField(3).getTagId() & 0xFF) == 0x31)
		{
			result = processSignerInfos(v_sdtag.getField(3), getSignedData().FSignerList);
		}
		return result;
	}

	public int processSignedEnvelopedData(TElASN1CustomTag fp_tag)
	{
		int result = 0x1e1a;

		FSignedAndEnvelopedData.FEncodedCertificates = SBUtils.emptyArray();
		FSignedAndEnvelopedData.FEncodedCRLs = SBUtils.emptyArray();

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			return result;
		}
		TElASN1ConstrainedTag v_setag = (TElASN1ConstrainedTag)fp_tag;
		if (v_setag.getCount() < 5 || v_setag.getField(0).getIsConstrained() || (v_setag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			return result;
		}
		byte[] v_version = ((TElASN1SimpleTag)v_setag.getField(0)).getContent();
		if (SBUtils.compareContent(v_version, SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("\u0001", (short)0))) == false)
		{
			result = 0x1e1b;
			return result;
		}
		if (v_setag.getField(1).getIsConstrained() && (v_setag.getField(1).getTagId() & 0xFF) == 0x31)
		{
			result = processRecipientInfos(v_setag.getField(1), FSignedAndEnvelopedData.FRecipientList);
			if (result == 0)
			{
				if (v_setag.getField(3).getIsConstrained() == false)
				{
					result = 0x1e1a;
					return result;
				}
				result = processEncryptedContentInfo((TElASN1ConstrainedTag)v_setag.getField(3), FSignedAndEnvelopedData.FEncryptedContent);
				if (result == 0)
				{
					if (v_setag.getField(4).getIsConstrained() == false)
					{
						result = 0x1e1a;
						return result;
					}
					if ((v_setag.getField(4).getTagId() & 0xFF) == 0xA0 && v_setag.getCount() > 5)
					{

						try
						{
							processCertificates((TElASN1ConstrainedTag)v_setag.getField(4), FSignedAndEnvelopedData.FCertStorage);
							byte[][] v_certs_ref = new byte[1][];
							system.fpc_initialize_array_dynarr(v_certs_ref, 0);
							v_certs_ref[0] = FSignedAndEnvelopedData.FEncodedCertificates;
							int[] v_size_ref = new int[] { 0 };
							v_setag.getField(4).saveToBuffer(v_certs_ref, v_size_ref);
							FSignedAndEnvelopedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(v_certs_ref[0], new byte[v_size_ref[0]], false, true);
							byte[][] v_certs_ref2 = new byte[1][];
							system.fpc_initialize_array_dynarr(v_certs_ref2, 0);
							v_certs_ref2[0] = FSignedAndEnvelopedData.FEncodedCertificates;
							int[] v_size_ref2 = new int[] { v_size_ref[0] };
							v_setag.getField(4).saveToBuffer(v_certs_ref2, v_size_ref2);
							FSignedAndEnvelopedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(v_certs_ref2[0], new byte[v_size_ref2[0]], false, true);
						}
						catch (Exception e)
						{
							if (SBUtils.defaultExceptionHandler(e))
								throw e;
							
							result = 0x1e1a;
							return result;
						}
						if ((v_setag.getField(5).getTagId() & 0xFF) == 0xA1 && v_setag.getCount() > 6)
						{
							try
							{
								processCRLs((TElASN1ConstrainedTag)v_setag.getField(5), FSignedAndEnvelopedData.FCRLStorage, FSignedAndEnvelopedData.FOCSPStorage);
								byte[][] v_crls_ref = new byte[1][];
								system.fpc_initialize_array_dynarr(v_crls_ref, 0);
								v_crls_ref[0] = FSignedAndEnvelopedData.FEncodedCRLs;
								int[] v_size_ref = new int[] { 0 };
								v_setag.getField(5).saveToBuffer(v_crls_ref, v_size_ref);
								FSignedAndEnvelopedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref[0], new byte[v_size_ref[0]], false, true);
								byte[][] v_crls_ref2 = new byte[1][];
								system.fpc_initialize_array_dynarr(v_crls_ref2, 0);
								v_crls_ref2[0] = FSignedAndEnvelopedData.FEncodedCRLs;
								int[] v_size_ref2 = new int[] { v_size_ref[0] };
								v_setag.getField(5).saveToBuffer(v_crls_ref2, v_size_ref2);
								FSignedAndEnvelopedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref2[0], new byte[v_size_ref2[0]], false, true);
							}
							catch (Exception e)
							{
								if (SBUtils.defaultExceptionHandler(e))
									throw e;
								
								result = 0x1e1a;
								return result;
							}
							result = processSignerInfos(v_setag.getField(6), FSignedAndEnvelopedData.FSignerList);
						}
						else
						if ((v_setag.getField(5).getTagId() & 0xFF) != 0x31)
						{
							result = 0x1e1a;
							return result;
						}
						else
							result = processSignerInfos(v_setag.getField(5), FSignedAndEnvelopedData.FSignerList);
					}
					else if ((v_setag.getField(4).getTagId() & 0xFF) == 0xA1 && v_setag.getCount() > 5)
					{
						try
						{
							processCRLs((TElASN1ConstrainedTag)v_setag.getField(4), FSignedAndEnvelopedData.FCRLStorage, FSignedAndEnvelopedData.FOCSPStorage);
							byte[][] v_crls_ref = new byte[1][];
							system.fpc_initialize_array_dynarr(v_crls_ref, 0);
							v_crls_ref[0] = FSignedAndEnvelopedData.FEncodedCRLs;
							int[] v_size_ref = new int[] { 0 };
							v_setag.getField(4).saveToBuffer(v_crls_ref, v_size_ref);
							FSignedAndEnvelopedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref[0], new byte[v_size_ref[0]], false, true);
							byte[][] v_crls_ref2 = new byte[1][];
							system.fpc_initialize_array_dynarr(v_crls_ref2, 0);
							v_crls_ref2[0] = FSignedAndEnvelopedData.FEncodedCRLs;
							int[] v_size_ref2 = new int[] { v_size_ref[0] };
							v_setag.getField(4).saveToBuffer(v_crls_ref2, v_size_ref2);
							FSignedAndEnvelopedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(v_crls_ref2[0], new byte[v_size_ref2[0]], false, true);
						}
						catch (Exception e)
						{
							if (SBUtils.defaultExceptionHandler(e))
								throw e;

							result = 0x1e1a;
							return result;
						}
						if (!v_setag.getField(5).getIsConstrained() || (v_setag.getField(5).getTagId() & 0xFF) != 0x31)
						{
							result = 0x1e1a;
							return result;
						}
						result = processSignerInfos(v_setag.getField(5), FSignedAndEnvelopedData.FSignerList);
					}
					else
						if ((v_setag.getField(4).getTagId() & 0xFF) != 0x31)
						{
							result = 0x1e1a;
							return result;
						}
						else
							result = processSignerInfos(v_setag.getField(4), FSignedAndEnvelopedData.FSignerList);
				}
			}
		}
		return result;
	}

	public final int processSignerInfos(TElASN1CustomTag fp_tag, ArrayList fp_list)
	{
		int result;
		if (!fp_tag.getIsConstrained())
		{
			result = 0x1e11;
			return result;
		}
		if (fp_list == null)
		{
			result = 0x1e14;
			return result;
		}
		TElASN1ConstrainedTag v_sitag = (TElASN1ConstrainedTag)fp_tag;
		result = 0;
		int v_i = 0;
		for (int v_last = v_sitag.getCount() - 1; v_i <= v_last; v_i++)
		{
			TElPKCS7Signer v_signer = new TElPKCS7Signer();
			fp_list.add_2(v_signer);
			result = SBPKCS7.processSignerInfo(v_sitag.getField(v_i), v_signer);
			if (result != 0)
				return result;
		}
		return result;
	}

	public int processTimestampedData(TElASN1CustomTag fp_tag)
	{
		int result = 0;
		int v_scope_n = 0;
		byte[] v_content = new byte[0];

		if (!fp_tag.getIsConstrained() || (fp_tag.getTagId() & 0xFF) != 0x30)
		{
			result = 0x1e20;
			return result;
		}
		TElASN1ConstrainedTag v_tsdtag = (TElASN1ConstrainedTag)fp_tag;
		if (v_tsdtag.getCount() <= 0 || v_tsdtag.getField(0).getIsConstrained() || (v_tsdtag.getField(0).getTagId() & 0xFF) != 0x02)
		{
			result = 0x1e20;
			return result;
		}

		if (!SBUtils.compareContent(((TElASN1SimpleTag)v_tsdtag.getField(0)).getContent(), SBUtils.getByteArrayFromByte((byte)0x01)))
		{
			result = 0x1e21;
			return result;
		}
		int v_scope_i;
		if (v_tsdtag.getCount() > 1 && v_tsdtag.getField(1).checkType((byte)22, false))
		{
			FTimestampedData.setDataURI(((TElASN1SimpleTag)v_tsdtag.getField(1)).getContent());
			v_scope_i = 2;
		}
		else
		{
			FTimestampedData.setDataURI(SBUtils.emptyArray());
			v_scope_i = 1;
		}
		if (v_tsdtag.getCount() - 1 > v_scope_i && v_tsdtag.getField(v_scope_i).checkType((byte)48, true))
		{
			FTimestampedData.setMetaDataAvailable(true);
			TElASN1ConstrainedTag v_md = (TElASN1ConstrainedTag)v_tsdtag.getField(v_scope_i);
			if (v_md.getCount() < 1 || !v_md.getField(0).checkType((byte)1, false))
			{
				result = 0x1e20;
				return result;
			}
			FTimestampedData.setHashProtected(SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)v_md.getField(0)));
			int v_scope_m;
			if (v_md.getCount() > 1 && v_md.getField(1).checkType((byte)12, false))
			{
				FTimestampedData.setFileName(((TElASN1SimpleTag)v_md.getField(1)).getContent());
				v_scope_m = 2;
			}
			else
			{
				FTimestampedData.setFileName(SBUtils.emptyArray());
				v_scope_m = 1;
			}
			if (v_md.getCount() > v_scope_m && v_md.getField(v_scope_m).checkType((byte)22, false))
			{
				FTimestampedData.setMediaType(((TElASN1SimpleTag)v_md.getField(v_scope_m)).getContent());
				v_scope_m++;
			}
			else
				FTimestampedData.setMediaType(SBUtils.emptyArray());
			if (v_md.getCount() - 1 > v_scope_m && !v_md.getField(v_scope_m).checkType((byte)0x31, true))
			{
				result = 0x1e20;
				return result;
			}
			v_scope_i++;
		}
		else
			FTimestampedData.setMetaDataAvailable(false);
		FTimestampedData.clearContentParts();
		if (v_tsdtag.getCount() - 1 > v_scope_i && v_tsdtag.getField(v_scope_i).checkType((byte)4, false))
		{
			FTimestampedData.addContentPart(((TElASN1SimpleTag)v_tsdtag.getField(v_scope_i)).getDataSource());
			v_scope_i++;
		}
		else if (v_tsdtag.getCount() - 1 > v_scope_i && v_tsdtag.getField(v_scope_i).checkType((byte)0x24, true))
		{
			TElASN1ConstrainedTag v_scontent = (TElASN1ConstrainedTag)v_tsdtag.getField(v_scope_i);
			for (int v_last = v_scontent.getCount() - 1, v_j = 0; v_j <= v_last; v_j++) if (v_scontent.getField(v_j).checkType((byte)4, false))
			{
				FTimestampedData.addContentPart(((TElASN1SimpleTag)v_scontent.getField(v_j)).getDataSource());
			}
			v_scope_i++;
		}
		if (v_tsdtag.getCount() - 1 == v_scope_i && v_tsdtag.getField(v_scope_i).checkType((byte)0xA0, true))
		{
			TElASN1ConstrainedTag v_tokens = (TElASN1ConstrainedTag)v_tsdtag.getField(v_scope_i);
			FTimestampedData.clearTimestamps();
			for (int v_last = v_tokens.getCount() - 1, v_j1 = 0; v_j1 <= v_last; v_j1++)
			{
				if (!v_tokens.getField(v_j1).checkType((byte)0x30, true))
				{
					result = 0x1e20;
					return result;
				}
				TElASN1ConstrainedTag tkn = (TElASN1ConstrainedTag)v_tokens.getField(v_j1);
				if (!tkn.getField(0).checkType((byte)0x30, true))
				{
					result = 0x1e20;
					return result;
				}
				v_scope_n = FTimestampedData.addTimestamp();
				byte[][] v_token_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_token_ref, 0);
				
				v_token_ref[0] = v_content;
				int[] v_token_size_ref = new int[] { 0 };
				((TElASN1ConstrainedTag)tkn.getField(0)).saveToBuffer(v_token_ref, 0, v_token_size_ref);
				byte[] v_value = (byte[])system.fpc_setlength_dynarr_generic(v_token_ref[0], new byte[v_token_size_ref[0]], false, true);
				byte[][] v_token_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_token_ref2, 0);
				
				v_token_ref2[0] = v_value;
				int[] v_token_size_ref2 = new int[] { v_token_size_ref[0] };
				((TElASN1ConstrainedTag)tkn.getField(0)).saveToBuffer(v_token_ref2, 0, v_token_size_ref2);
				v_value = (byte[])system.fpc_setlength_dynarr_generic(v_token_ref2[0], new byte[v_token_size_ref2[0]], false, true);
				FTimestampedData.getTimestamps(v_scope_n).setEncodedTimestamp(SBUtils.cloneArray(v_value));
				if (tkn.getCount() > 1)
				{
					if (tkn.getCount() <= 2 && tkn.getField(1).checkType((byte)0x30, true))
					{
						byte[][] v_crl_ref = new byte[1][];
						system.fpc_initialize_array_dynarr(v_crl_ref, 0);
						v_crl_ref[0] = v_value;
						int[] v_crl_size_ref = new int[] { 0 };
						tkn.getField(1).saveToBuffer(v_crl_ref, 0, v_crl_size_ref);
						v_value = (byte[])system.fpc_setlength_dynarr_generic(v_crl_ref[0], new byte[v_crl_size_ref[0]], false, true);
						byte[][] v_crl_ref2 = new byte[1][];
						system.fpc_initialize_array_dynarr(v_crl_ref2, 0);
						v_crl_ref2[0] = v_value;
						tkn.getField(1).saveToBuffer(v_crl_ref2, 0, new int[] { v_crl_size_ref[0] });
						v_value = v_crl_ref2[0];
						FTimestampedData.getTimestamps(v_scope_n).setEncodedCRL(v_value);
					}
					else
					{
						result = 0x1e20;
						return result;
					}
				}
				byte[][] v_value_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_value_ref, 0);
				
				v_value_ref[0] = v_value;
				int[] v_value_size_ref = new int[] { 0 };
				tkn.saveToBuffer(v_value_ref, 0, v_value_size_ref);
				v_value = (byte[])system.fpc_setlength_dynarr_generic(v_value_ref[0], new byte[v_value_size_ref[0]], false, true);
				byte[][] v_value_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_value_ref2, 0);
				
				v_value_ref2[0] = v_value;
				tkn.saveToBuffer(v_value_ref2, 0, new int[] { v_value_size_ref[0] });
				v_content = v_value_ref2[0];
				FTimestampedData.getTimestamps(v_scope_n).setEncodedValue(v_content);

			}
		}
		else
		{
			result = 0x1e20;
		}
		return result;
	}

	public int processUnknownData(TElASN1CustomTag fp_tag)
	{
		int result = 0;

		if (fp_tag != null)
		{
			if (fp_tag.getIsConstrained() == false)
				FData = ((TElASN1SimpleTag)fp_tag).getContent();
			else
			{
				TElASN1CustomTag v_ctag = (TElASN1ConstrainedTag)fp_tag;
				byte[][] v_data_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_data_ref, 0);
				
				v_data_ref[0] = FData;
				int[] v_size_ref = new int[] { 0 };
				v_ctag.saveToBuffer(v_data_ref, v_size_ref);
				FData = (byte[])system.fpc_setlength_dynarr_generic(v_data_ref[0], new byte[v_size_ref[0]], false, true);
				byte[][] v_data_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_data_ref2, 0);
				
				v_data_ref2[0] = FData;
				int[] v_size_ref2 = new int[] { v_size_ref[0] };
				v_ctag.saveToBuffer(v_data_ref2, v_size_ref2);
				FData = (byte[])system.fpc_setlength_dynarr_generic(v_data_ref2[0], new byte[v_size_ref2[0]], false, true);
			}
		}
		else
			FData = (new byte[0]);
		return result;
	}

	public final void reset()
	{
		clear();
		FMessage.clear();
	}

	public final void saveAuthEnvelopedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FAuthEnvelopedData.FVersion & 0xFF)));
		if (FAuthEnvelopedData.FOriginatorCertificates.getCount() > 0 || FAuthEnvelopedData.FOriginatorCRLs.getCount() > 0)
		{
			TElASN1ConstrainedTag v_ortag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveOriginatorInfo(v_ortag, FAuthEnvelopedData.FOriginatorCertificates, FAuthEnvelopedData.FOriginatorCRLs);
		}
		TElASN1ConstrainedTag v_ritag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveRecipientInfos(v_ritag, FAuthEnvelopedData.FRecipientList);
		TElASN1ConstrainedTag v_ctag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveEncryptedContentInfo(v_ctag, FAuthEnvelopedData.FAuthEncryptedContent);
		if (FAuthEnvelopedData.FAuthenticatedAttributes.getCount() > 0)
		{
			TElASN1ConstrainedTag v_auttag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			SBPKCS7Utils.saveAttributes(v_auttag, FAuthEnvelopedData.FAuthenticatedAttributes, (byte)0x31);
			v_auttag.setTagId((byte)0xA2);
		}
		TElASN1SimpleTag v_mactag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_mactag.setTagId((byte)0x04);
		if (FAuthEnvelopedData.FMacDataSource == null)
			v_mactag.setContent(SBUtils.cloneArray(FAuthEnvelopedData.FMac));
		else
			FAuthEnvelopedData.FMacDataSource.clone(v_mactag.getDataSource());
		if (FAuthEnvelopedData.FUnauthenticatedAttributes.getCount() > 0)
		{
			TElASN1ConstrainedTag v_untag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			SBPKCS7Utils.saveAttributes(v_untag, FAuthEnvelopedData.FUnauthenticatedAttributes, (byte)0x31);
			v_untag.setTagId((byte)0xA3);
		}
	}

	public final void saveAuthenticatedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FAuthenticatedData.FVersion & 0xFF)));
		if (FAuthenticatedData.FOriginatorCertificates.getCount() > 0 || FAuthenticatedData.FOriginatorCRLs.getCount() > 0)
		{
			TElASN1ConstrainedTag v_ortag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveOriginatorInfo(v_ortag, FAuthenticatedData.FOriginatorCertificates, FAuthenticatedData.FOriginatorCRLs);
		}
		TElASN1ConstrainedTag v_ritag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveRecipientInfos(v_ritag, FAuthenticatedData.FRecipientList);

		/* Storing MAC algorithm here. */
		v_ritag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		SBPKCS7Utils.saveAlgorithmIdentifier(v_ritag, FAuthenticatedData.FMacAlgorithm, null, (byte)0, true);
		if (FAuthenticatedData.FAuthenticatedAttributes.getCount() > 0)
		{
			/* Storing digest algorithm here. */
			v_ritag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			SBPKCS7Utils.saveAlgorithmIdentifier(v_ritag, FAuthenticatedData.FDigestAlgorithm, null, (byte)0xA1, true);
		}
		v_ritag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		TElASN1SimpleTag v_type_tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(v_ritag, (byte)0x30, false);
		v_type_tag.setTagId((byte)0x06);
		v_type_tag.setContent(FAuthenticatedData.FContentType);
		TElASN1ConstrainedTag v_content_tag = (TElASN1ConstrainedTag)v_ritag.getField(v_ritag.addField(true));
		v_content_tag.setTagId((byte)0xA0);
		if (FAuthenticatedData.getContentPartCount() > 1)
		{
			TElASN1ConstrainedTag v_parts_tag = (TElASN1ConstrainedTag)v_content_tag.getField(v_content_tag.addField(true));
			v_parts_tag.setTagId((byte)0x24);
			int v_i = 0;
			for (int v_last = FAuthenticatedData.getContentPartCount() - 1; v_i <= v_last; v_i++)
			{
				TElASN1SimpleTag v_part_tag = (TElASN1SimpleTag)v_parts_tag.getField(v_parts_tag.addField(false));
				v_part_tag.setTagId((byte)0x04);
				FAuthenticatedData.getContentPart(v_i).clone(v_part_tag.getDataSource());
			}
		}
		else
		{
			TElASN1SimpleTag v_part_tag = (TElASN1SimpleTag)v_content_tag.getField(v_content_tag.addField(false));
			v_part_tag.setTagId((byte)0x04);
			FAuthenticatedData.getDataSource().clone(v_part_tag.getDataSource());
		}
		if (FAuthenticatedData.FAuthenticatedAttributes.getCount() > 0)
		{
			TElASN1ConstrainedTag v_authtag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			SBPKCS7Utils.saveAttributes(v_authtag, FAuthenticatedData.FAuthenticatedAttributes, (byte)0x31);
			v_authtag.setTagId((byte)0xA2);
		}

		/* Storing MAC here. */
		TElASN1SimpleTag v_mactag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_mactag.setTagId((byte)0x04);
		v_mactag.setContent(FAuthenticatedData.FMac);
		if (FAuthenticatedData.FUnauthenticatedAttributes.getCount() > 0)
		{
			TElASN1ConstrainedTag v_untag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			SBPKCS7Utils.saveAttributes(v_untag, FAuthenticatedData.FUnauthenticatedAttributes, (byte)0x31);
			v_untag.setTagId((byte)0xA3);
		}
	}

	public final void saveCRLs(TElCustomCRLStorage fp_crls, TElOCSPResponseStorage fp_responses, TElASN1ConstrainedTag fp_tag)
	{
		TSBInteger v_size = new TSBInteger();
		byte[] v_data = new byte[0];
		TElASN1SimpleTag v_ttag;

		for (int v_i = 0, v_last = fp_crls.getCount() - 1; v_i <= v_last; v_i++)
		{
			v_ttag = (TElASN1SimpleTag)fp_tag.getField(fp_tag.addField(false));
			v_ttag.setWriteHeader(false);
			TSBInteger.assign(0).fpcDeepCopy(v_size);
			fp_crls.getCRL(v_i).saveToBuffer(v_data, v_size);
			v_data = (byte[])system.fpc_setlength_dynarr_generic(v_data, new byte[TSBInteger.assign(v_size)], false, true);
			fp_crls.getCRL(v_i).saveToBuffer(v_data, v_size);
			v_data = (byte[])system.fpc_setlength_dynarr_generic(v_data, new byte[TSBInteger.assign(v_size)], false, true);
			v_ttag.setContent(SBUtils.cloneArray(v_data));
		}
		if (fp_responses != null)
		{
			for (int v_i = 0, v_last = fp_responses.getCount() - 1; v_i <= v_last; v_i++)
			{
				TElASN1ConstrainedTag v_resptag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
				v_ttag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(v_resptag, (byte)0xA1, false);
				v_ttag.setTagId((byte)0x06);
				v_ttag.setContent(TByteArrayConst.assign(SBOCSPCommon.SB_OID_OCSP_RESPONSE));

				v_ttag = (TElASN1SimpleTag)v_resptag.getField(v_resptag.addField(false));
				v_ttag.setWriteHeader(false);
				TSBInteger.assign(0).fpcDeepCopy(v_size);
				fp_responses.getResponse(v_i).save(v_data, 0, v_size);
				v_data = (byte[])system.fpc_setlength_dynarr_generic(v_data, new byte[TSBInteger.assign(v_size)], false, true);
				fp_responses.getResponse(v_i).save(v_data, 0, v_size);
				v_data = (byte[])system.fpc_setlength_dynarr_generic(v_data, new byte[TSBInteger.assign(v_size)], false, true);
				v_ttag.setContent(SBUtils.cloneArray(v_data));
			}
		}
	}

	public final void saveCertificates(TElCustomCertStorage fp_certs, TElASN1ConstrainedTag fp_tag)
	{
		byte[] v_cert_data = new byte[0];

		for (int v_i = 0, v_last = fp_certs.getCount() - 1; v_i <= v_last; v_i++)
		{
			TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)fp_tag.getField(fp_tag.addField(false));
			v_ttag.setWriteHeader(false);
			v_cert_data = (byte[])system.fpc_setlength_dynarr_generic(v_cert_data, new byte[fp_certs.getCertificate(v_i).getCertificateSize()], false, true);
			SBUtils.sbMove(fp_certs.getCertificate(v_i).getCertificateBinary(), 0, v_cert_data, 0, v_cert_data.length);
			v_ttag.setContent(SBUtils.cloneArray(v_cert_data));
		}
	}

	public final void saveCompressedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		v_stag.addField(false);
		((TElASN1SimpleTag)v_stag.getField(0)).setTagId((byte)0x02);
		((TElASN1SimpleTag)v_stag.getField(0)).setContent(SBUtils.getByteArrayFromByte((byte)0x00));
		v_stag.addField(true);
		((TElASN1ConstrainedTag)v_stag.getField(1)).setTagId((byte)0x30);
		((TElASN1ConstrainedTag)v_stag.getField(1)).addField(false);
		((TElASN1SimpleTag)((TElASN1ConstrainedTag)v_stag.getField(1)).getField(0)).setTagId((byte)0x06);
		((TElASN1SimpleTag)((TElASN1ConstrainedTag)v_stag.getField(1)).getField(0)).setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_COMPRESSION_ZLIB));
		v_stag.addField(true);
		TElASN1ConstrainedTag v_etag = (TElASN1ConstrainedTag)v_stag.getField(2);
		v_etag.setTagId((byte)0x30);
		v_etag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)v_etag.getField(v_etag.addField(false));
		v_ttag.setTagId((byte)0x06);
		if (FCompressedData.getContentType() == null || FCompressedData.getContentType().length <= 0)
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
		}
		else
			v_ttag.setContent(SBUtils.cloneArray(FCompressedData.getContentType()));

		v_etag = (TElASN1ConstrainedTag)v_etag.getField(v_etag.addField(true));
		v_etag.setTagId((byte)0xA0);
		v_etag.setUndefSize(FUseUndefSize);

		v_ttag = (TElASN1SimpleTag)v_etag.getField(v_etag.addField(false));
		if (getCompressedData().getFragmentSize() <= 0)
		{
			v_ttag.setTagId((byte)0x04);
		}
		else
		{
			v_ttag.setTagId((byte)0x24);
			v_ttag.setFragmentSize(getCompressedData().getFragmentSize());
		}
		if (getCompressedData().getDataSource() != null)
			getCompressedData().getDataSource().clone(v_ttag.getDataSource());
		else
			v_ttag.setContent(SBUtils.cloneArray(getCompressedData().getCompressedContent()));
	}

	public final void saveDigestedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FDigestedData.FVersion & 0xFF)));
		TElASN1ConstrainedTag v_altag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		SBPKCS7Utils.saveAlgorithmIdentifier(v_altag, FDigestedData.FDigestAlgorithm, FDigestedData.FDigestAlgorithmParams, (byte)0, true);
		TElASN1ConstrainedTag v_citag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		TElASN1SimpleTag v_type_tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(v_citag, (byte)0x30, false);
		v_type_tag.setTagId((byte)0x06);
		v_type_tag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
		TElASN1SimpleTag v_ctag = (TElASN1SimpleTag)MiscUtils.addConstrainedField((TElASN1ConstrainedTag)v_citag.getField(v_citag.addField(true)), (byte)0xA0, false);
		v_ctag.setTagId((byte)0x04);
		v_ctag.setContent(SBUtils.cloneArray(FDigestedData.FContent));
		TElASN1SimpleTag v_dtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_dtag.setTagId((byte)0x04);
		v_dtag.setContent(SBUtils.cloneArray(FDigestedData.FDigest));
	}

	public final void saveEncryptedContentInfo(TElASN1ConstrainedTag fp_tag, TElPKCS7EncryptedContent fp_content)
	{
		TElASN1SimpleTag v_ttag;
		fp_tag.setTagId((byte)0x30);
		fp_tag.setUndefSize(FUseUndefSize);
		v_ttag = (TElASN1SimpleTag)fp_tag.getField(fp_tag.addField(false));
		v_ttag.setTagId((byte)0x06);
		v_ttag.setContent(SBUtils.cloneArray(fp_content.FContentType));
		TElASN1ConstrainedTag v_altag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_altag.setTagId((byte)0x30);
		SBPKCS7Utils.saveAlgorithmIdentifier(v_altag, fp_content.FContentEncryptionAlgorithm, fp_content.FContentEncryptionAlgorithmParams, (byte)0, true);
		if (!fp_content.FUseImplicitContentEncoding)
		{
			TElASN1ConstrainedTag v_ctag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
			v_ctag.setTagId((byte)0xA0);
			v_ctag.setUndefSize(FUseUndefSize);
			v_ttag = (TElASN1SimpleTag)v_ctag.getField(v_ctag.addField(false));
			v_ttag.setTagId((byte)0x04);
		}
		else
		{
			v_ttag = (TElASN1SimpleTag)fp_tag.getField(fp_tag.addField(false));
			v_ttag.setTagId((byte)0x80);
		}
		if (fp_content.getDataSource() != null)
			fp_content.getDataSource().clone(v_ttag.getDataSource());
		else
			v_ttag.setContent(SBUtils.cloneArray(fp_content.getEncryptedContent()));
	}

	public final void saveEncryptedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FEncryptedData.FVersion & 0xFF)));
		TElASN1ConstrainedTag v_etag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveEncryptedContentInfo(v_etag, FEncryptedData.FEncryptedContent);
	}

	public final void saveEnvelopedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FEnvelopedData.getVersion() & 0xFF)));
		if (FEnvelopedData.FOriginatorCertificates.getCount() > 0 || FEnvelopedData.FOriginatorCRLs.getCount() > 0)
		{
			TElASN1ConstrainedTag v_otag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveOriginatorInfo(v_otag, FEnvelopedData.FOriginatorCertificates, FEnvelopedData.FOriginatorCRLs);
		}
		TElASN1ConstrainedTag v_rtag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveRecipientInfos(v_rtag, FEnvelopedData.FRecipientList);
		TElASN1ConstrainedTag v_ctag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveEncryptedContentInfo(v_ctag, FEnvelopedData.FEncryptedContent);
		if (FEnvelopedData.FUnprotectedAttributes.getCount() > 0)
		{
			TElASN1ConstrainedTag v_attag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			SBPKCS7Utils.saveAttributes(v_attag, FEnvelopedData.FUnprotectedAttributes, (byte)0x31);
			v_attag.setTagId((byte)0xA1);
		}
	}

	public final void saveMessage(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)fp_tag.getField(fp_tag.addField(false));
		v_ttag.setTagId((byte)0x06);
		TElASN1ConstrainedTag v_ctag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_ctag.setTagId((byte)0xA0);
		v_ctag.setUndefSize(FUseUndefSize);
		if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
			v_ttag = (TElASN1SimpleTag)v_ctag.getField(v_ctag.addField(false));
			v_ttag.setTagId((byte)0x04);
			v_ttag.setContent(SBUtils.cloneArray(FData));
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_SIGNED_DATA));
			saveSignedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedAndEnvelopedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA));
			saveSignedAndEnvelopedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEnvelopedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_ENVELOPED_DATA));
			saveEnvelopedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctCompressedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_COMPRESSED_DATA));
			saveCompressedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctDigestedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DIGESTED_DATA));
			saveDigestedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEncryptedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_ENCRYPTED_DATA));
			saveEncryptedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthenticatedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_AUTHENTICATED_DATA));
			saveAuthenticatedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctTimestampedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_TIMESTAMPED_DATA));
			saveTimestampedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthEnvelopedData.fpcOrdinal())
		{
			v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_AUTH_ENVELOPED_DATA));
			saveAuthEnvelopedData(v_ctag);
		}
		else if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctUnknown.fpcOrdinal())
		{
			if (FCustomContentType != null && FCustomContentType.length > 0)
			{
				v_ttag.setContent(FCustomContentType);
				v_ttag = (TElASN1SimpleTag)v_ctag.getField(v_ctag.addField(false));
				v_ttag.setTagId((byte)0x04);
				v_ttag.setWriteHeader(false);
				v_ttag.setContent(SBUtils.cloneArray(FData));
			}
		}
	}

	public final void saveOriginatorInfo(TElASN1ConstrainedTag fp_tag, TElCustomCertStorage fp_certs, TElCustomCRLStorage fp_crls)
	{
		byte[] v_cert_bytes = new byte[0];
		fp_tag.setTagId((byte)0xA0);
		if (fp_certs.getCount() > 0)
		{
			TElASN1ConstrainedTag v_certs = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
			v_certs.setTagId((byte)0xA0);
			for (int v_last = fp_certs.getCount() - 1, v_i = 0; v_i <= v_last; v_i++)
			{
				byte[][] v_cert_ref = new byte[1][];
				system.fpc_initialize_array_dynarr(v_cert_ref, 0);
				v_cert_ref[0] = v_cert_bytes;
				int[] v_size_ref = new int[] { 0 };
				fp_certs.getCertificate(v_i).saveToBuffer(v_cert_ref, v_size_ref);
				v_cert_bytes = (byte[])system.fpc_setlength_dynarr_generic(v_cert_ref[0], new byte[v_size_ref[0]], false, true);
				byte[][] v_cert_ref2 = new byte[1][];
				system.fpc_initialize_array_dynarr(v_cert_ref2, 0);
				v_cert_ref2[0] = v_cert_bytes;
				int[] v_size_ref2 = new int[] { v_size_ref[0] };
				fp_certs.getCertificate(v_i).saveToBuffer(v_cert_ref2, v_size_ref2);
				v_cert_bytes = (byte[])system.fpc_setlength_dynarr_generic(v_cert_ref2[0], new byte[v_size_ref2[0]], false, true);
				TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)v_certs.getField(v_certs.addField(false));
				v_ttag.setWriteHeader(false);
				v_ttag.setContent(SBUtils.cloneArray(v_cert_bytes));
			}
		}
		if (fp_crls.getCount() > 0)
		{
			TElASN1ConstrainedTag v_crls = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
			v_crls.setTagId((byte)0xA1);
			for (int v_last = fp_crls.getCount() - 1, v_i = 0; v_i <= v_last; v_i++)
			{
				TElAbstractCRL v_crl = fp_crls.getCRL(v_i);
				int[] v_size_ref = new int[] { 0 };
				v_crl.saveToBuffer(v_cert_bytes, v_size_ref);
				v_cert_bytes = (byte[])system.fpc_setlength_dynarr_generic(v_cert_bytes, new byte[v_size_ref[0]], false, true);
				v_crl = fp_crls.getCRL(v_i);
				int[] v_size_ref2 = new int[] { v_size_ref[0] };
				v_crl.saveToBuffer(v_cert_bytes, v_size_ref2);
				v_cert_bytes = (byte[])system.fpc_setlength_dynarr_generic(v_cert_bytes, new byte[v_size_ref2[0]], false, true);
				TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)v_crls.getField(v_crls.addField(false));
				v_ttag.setWriteHeader(false);
				v_ttag.setContent(SBUtils.cloneArray(v_cert_bytes));
			}
		}
	}

	public final void saveRecipientInfo(TElASN1ConstrainedTag fp_tag, TElPKCS7Recipient fp_recip)
	{
		TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(fp_tag, (byte)0x30, false);
		v_ttag.setTagId((byte)0x02);
		v_ttag.setContent(SBUtils.getByteArrayFromByte((byte)0x00));
		TElASN1ConstrainedTag v_itag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		SBPKCS7.saveIssuerAndSerialNumber(v_itag, fp_recip.FIssuer);
		TElASN1ConstrainedTag v_atag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		SBPKCS7Utils.saveAlgorithmIdentifier(v_atag, fp_recip.FKeyEncryptionAlgorithm, fp_recip.FKeyEncryptionAlgorithmParams, (byte)0, true);
		v_ttag = (TElASN1SimpleTag)fp_tag.getField(fp_tag.addField(false));
		v_ttag.setTagId((byte)0x04);
		v_ttag.setContent(SBUtils.cloneArray(fp_recip.FEncryptedKey));
	}

	public final void saveRecipientInfos(TElASN1ConstrainedTag fp_tag, ArrayList fp_list)
	{
		fp_tag.setTagId((byte)0x31);

		for (int v_i = 0, v_last = fp_list.getCount() - 1; v_i <= v_last; v_i++)
		{
			TElASN1ConstrainedTag v_ritag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
			saveRecipientInfo(v_ritag, (TElPKCS7Recipient)fp_list.getItem(v_i));
		}
	}

	public final void saveSignedAndEnvelopedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FSignedAndEnvelopedData.FVersion & 0xFF)));
		TElASN1ConstrainedTag v_ritag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveRecipientInfos(v_ritag, FSignedAndEnvelopedData.FRecipientList);
		TElASN1ConstrainedTag v_sitag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		v_sitag.setTagId((byte)0x31);
		TElByteArrayList v_algs = new TElByteArrayList();
		try
		{
			for (int v_last = FSignedAndEnvelopedData.getSignerCount() - 1, v_i = 0; v_i <= v_last; v_i++) if (v_algs.indexOf(FSignedAndEnvelopedData.getSigner(v_i).FDigestAlgorithm) == -1)
			{
				v_algs.add(FSignedAndEnvelopedData.getSigner(v_i).FDigestAlgorithm);
			}
			for (int v_last = v_algs.getCount() - 1, v_i = 0; v_i <= v_last; v_i++)
			{
				TElASN1ConstrainedTag v_salgtag = (TElASN1ConstrainedTag)v_sitag.getField(v_sitag.addField(true));
				SBPKCS7Utils.saveAlgorithmIdentifier(v_salgtag, v_algs.getItem(v_i), null, (byte)0, true);
			}
		}
		finally
		{
			Object[] v_algs_obj = new Object[] { v_algs };
			SBUtils.freeAndNil(v_algs_obj);

		}
		TElASN1ConstrainedTag v_etag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveEncryptedContentInfo(v_etag, FSignedAndEnvelopedData.FEncryptedContent);
		if (FSignedAndEnvelopedData.getPreserveCachedElements() && FSignedAndEnvelopedData.FEncodedCertificates != null && FSignedAndEnvelopedData.FEncodedCertificates.length != 0)
		{
			TElASN1SimpleTag v_cctag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
			v_cctag.setWriteHeader(false);
			v_cctag.setContent(FSignedAndEnvelopedData.FEncodedCertificates);
		}
		else
		if (FSignedAndEnvelopedData.FCertStorage.getCount() > 0)
		{
			TElASN1ConstrainedTag v_cctag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveCertificates(FSignedAndEnvelopedData.FCertStorage, v_cctag);
			v_cctag.setTagId((byte)0xA0);
		}
		if (FSignedAndEnvelopedData.getPreserveCachedElements() && FSignedAndEnvelopedData.FEncodedCRLs != null && FSignedAndEnvelopedData.FEncodedCRLs.length != 0)
		{
			TElASN1SimpleTag v_crtag2 = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
			v_crtag2.setWriteHeader(false);
			v_crtag2.setContent(FSignedAndEnvelopedData.FEncodedCRLs);
			TElASN1ConstrainedTag v_sitag2 = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveSignerInfos(v_sitag2, FSignedAndEnvelopedData.FSignerList);
			return;
		}
		else
		if (FSignedAndEnvelopedData.FCRLStorage.getCount() > 0 || FSignedAndEnvelopedData.FOCSPStorage.getCount() > 0)
		{
			TElASN1ConstrainedTag v_crtag2 = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveCRLs(FSignedAndEnvelopedData.FCRLStorage, FSignedAndEnvelopedData.FOCSPStorage, v_crtag2);
			v_crtag2.setTagId((byte)0xA1);
		}
		TElASN1ConstrainedTag v_sitag2 = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveSignerInfos(v_sitag2, FSignedAndEnvelopedData.FSignerList);
	}

	public final void saveSignedData(TElASN1ConstrainedTag fp_tag)
	{
		byte[] v_parameters = new byte[0];
		TElASN1ConstrainedTag v_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_stag.setTagId((byte)0x30);
		v_stag.setUndefSize(FUseUndefSize);
		TElASN1SimpleTag v_crtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
		v_crtag.setTagId((byte)0x02);
		v_crtag.setContent(SBUtils.getByteArrayFromByte((byte)(FSignedData.getVersion() & 0xFF)));
		TElASN1ConstrainedTag v_sitag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		v_sitag.setTagId((byte)0x31);
		TElByteArrayList v_algs = new TElByteArrayList();
		try
		{
			for (int v_last = FSignedData.getSignerCount() - 1, v_i = 0; v_i <= v_last; v_i++) if (v_algs.indexOf(FSignedData.getSigner(v_i).FDigestAlgorithm) == -1)
			{
				v_algs.add(FSignedData.getSigner(v_i).FDigestAlgorithm);
			}
			for (int v_last = v_algs.getCount() - 1, v_i = 0; v_i <= v_last; v_i++)
			{
				TElASN1ConstrainedTag v_salgtag = (TElASN1ConstrainedTag)v_sitag.getField(v_sitag.addField(true));
				v_parameters = new byte[0];
				SBPKCS7Utils.saveAlgorithmIdentifier(v_salgtag, v_algs.getItem(v_i), v_parameters, (byte)0, true);
			}
		}
		finally
		{
			Object[] v_algs_obj = new Object[] { v_algs };
			SBUtils.freeAndNil(v_algs_obj);

		}
		if (getSignedData().getPreserveCachedContent() && getSignedData().getRawMultipartContent() != null && getSignedData().getRawMultipartContent().length != 0)
		{
			int v_size = FSignedData.getEnvelopedContentPostfix() == null ?0:FSignedData.getEnvelopedContentPostfix().length;
			v_size += FSignedData.getRawMultipartContent() == null ?0:FSignedData.getRawMultipartContent().length;
			v_size += FSignedData.getEnvelopedContentPrefix() == null ?0:FSignedData.getEnvelopedContentPrefix().length;
			byte[] v_pdata = new byte[v_size];
			SBUtils.sbMove(FSignedData.FEnvelopedContentPrefix, 0, v_pdata, 0, FSignedData.FEnvelopedContentPrefix == null ?0:FSignedData.FEnvelopedContentPrefix.length);
			SBUtils.sbMove(
					FSignedData.getRawMultipartContent(),
					0,
					v_pdata,
					(FSignedData.FEnvelopedContentPrefix == null ?0:FSignedData.FEnvelopedContentPrefix.length),
					FSignedData.getRawMultipartContent() == null ?0:FSignedData.getRawMultipartContent().length);
			SBUtils.sbMove(
					FSignedData.FEnvelopedContentPostfix,
					0,
					v_pdata,
					(FSignedData.getRawMultipartContent() == null ?0:FSignedData.getRawMultipartContent().length) +
					(FSignedData.FEnvelopedContentPrefix == null ?0:FSignedData.FEnvelopedContentPrefix.length),
					FSignedData.FEnvelopedContentPostfix == null ?0:FSignedData.FEnvelopedContentPostfix.length);

			TElASN1SimpleTag v_dtag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
			v_dtag.setWriteHeader(false);
			v_dtag.setContent(v_pdata);
		}
		else
		{
			TElASN1ConstrainedTag v_ctag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			TElASN1SimpleTag v_ttag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(v_ctag, (byte)0x30, false);
			v_ttag.setTagId((byte)0x06);
			if (FSignedData.FContentType == null || FSignedData.FContentType.length <= 0)
				v_ttag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
			else
				v_ttag.setContent(SBUtils.cloneArray(FSignedData.FContentType));

			if (FSignedData.getDataSource().getSize() <= 0L)
			{
				v_ctag.setUndefSize(FUseUndefSize);
			}
			else
			{
				if (!FUseImplicitContent)
				{
					TElASN1ConstrainedTag v_explicit_tag = (TElASN1ConstrainedTag)v_ctag.getField(v_ctag.addField(true));
					v_explicit_tag.setTagId((byte)0xA0);
					v_explicit_tag.setUndefSize(FUseUndefSize);
					v_ttag = (TElASN1SimpleTag)v_explicit_tag.getField(v_explicit_tag.addField(false));
					v_ttag.setTagId((byte)0x04);
					FSignedData.getDataSource().clone(v_ttag.getDataSource());
				}
				else
				{
					v_ttag = (TElASN1SimpleTag)v_ctag.getField(v_ctag.addField(false));
					v_ttag.setTagId((byte)0xA0);
					FSignedData.getDataSource().clone(v_ttag.getDataSource());
				}
				v_ctag.setUndefSize(FUseUndefSize);
			}
		}
		if (getSignedData().getPreserveCachedElements() && getSignedData().FEncodedCertificates != null && getSignedData().FEncodedCertificates.length != 0)
		{
			TElASN1SimpleTag v_cctag = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
			v_cctag.setWriteHeader(false);
			v_cctag.setContent(getSignedData().FEncodedCertificates);
		}
		else
		if (FSignedData.FCertStorage.getCount() > 0)
		{
			TElASN1ConstrainedTag v_cctag = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveCertificates(FSignedData.FCertStorage, v_cctag);
			v_cctag.setTagId((byte)0xA0);
		}
		if (getSignedData().getPreserveCachedElements() && getSignedData().FEncodedCRLs != null && getSignedData().FEncodedCRLs.length != 0)
		{
			TElASN1SimpleTag v_crtag2 = (TElASN1SimpleTag)v_stag.getField(v_stag.addField(false));
			v_crtag2.setWriteHeader(false);
			v_crtag2.setContent(getSignedData().FEncodedCRLs);
			TElASN1ConstrainedTag v_sitag2 = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveSignerInfos(v_sitag2, FSignedData.FSignerList);
			return;
		}
		else
		if (FSignedData.FCRLStorage.getCount() > 0 || FSignedData.FOCSPStorage.getCount() > 0)
		{
			TElASN1ConstrainedTag v_crtag2 = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
			saveCRLs(FSignedData.FCRLStorage, FSignedData.FOCSPStorage, v_crtag2);
			v_crtag2.setTagId((byte)0xA1);
		}
		TElASN1ConstrainedTag v_sitag2 = (TElASN1ConstrainedTag)v_stag.getField(v_stag.addField(true));
		saveSignerInfos(v_sitag2, FSignedData.FSignerList);
	}

	public final void saveSignerInfos(TElASN1ConstrainedTag fp_tag, ArrayList fp_list)
	{
		fp_tag.setTagId((byte)0x31);
		for (int v_i = 0, v_last = fp_list.getCount() - 1; v_i <= v_last; v_i++)
		{
			TElASN1ConstrainedTag v_sitag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
			SBPKCS7.saveSignerInfo(v_sitag, (TElPKCS7Signer)fp_list.getItem(v_i));
		}
	}

	public final void saveTimestampedData(TElASN1ConstrainedTag fp_tag)
	{
		TElASN1SimpleTag v_ttag;

		TElASN1ConstrainedTag v_tok_stag = (TElASN1ConstrainedTag)fp_tag.getField(fp_tag.addField(true));
		v_tok_stag.setTagId((byte)0x30);
		v_tok_stag.setUndefSize(FUseUndefSize);
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)v_tok_stag.getField(v_tok_stag.addField(false)), 1);
		if (FTimestampedData.getDataURI() != null && FTimestampedData.getDataURI().length > 0)
		{
			v_ttag = (TElASN1SimpleTag)v_tok_stag.getField(v_tok_stag.addField(false));
			v_ttag.setTagId((byte)22);
			v_ttag.setContent(FTimestampedData.getDataURI());
		}
		if (FTimestampedData.getMetaDataAvailable())
		{
			TElASN1ConstrainedTag v_metadata = (TElASN1ConstrainedTag)v_tok_stag.getField(v_tok_stag.addField(true));
			v_ttag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(v_metadata, (byte)0x30, false);
			SBASN1Tree.asn1WriteBoolean(v_ttag, FTimestampedData.getHashProtected());
			if (FTimestampedData.getFileName() != null && FTimestampedData.getFileName().length > 0)
			{
				v_ttag = (TElASN1SimpleTag)v_metadata.getField(v_metadata.addField(false));
				v_ttag.setTagId((byte)12);
				v_ttag.setContent(FTimestampedData.getFileName());
			}
			if (FTimestampedData.getMediaType() != null && FTimestampedData.getMediaType().length > 0)
			{
				v_ttag = (TElASN1SimpleTag)v_metadata.getField(v_metadata.addField(false));
				v_ttag.setTagId((byte)22);
				v_ttag.setContent(FTimestampedData.getMediaType());
			}
		}
		if (getTimestampedData().getDataSource() != null || getTimestampedData().getContent() != null && getTimestampedData().getContent().length > 0)
		{
			v_ttag = (TElASN1SimpleTag)v_tok_stag.getField(v_tok_stag.addField(false));
			v_ttag.setTagId((byte)0x04);
			if (getTimestampedData().getDataSource() != null)
				getTimestampedData().getDataSource().clone(v_ttag.getDataSource());
			else
				v_ttag.setContent(SBUtils.cloneArray(getTimestampedData().getContent()));
		}
		TElASN1ConstrainedTag v_token_tag = (TElASN1ConstrainedTag)v_tok_stag.getField(v_tok_stag.addField(true));
		v_token_tag.setTagId((byte)0xA0);
		for (int v_last = getTimestampedData().getTimestampCount() - 1, v_i = 0; v_i <= v_last; v_i++)
		{
			TElASN1ConstrainedTag v_cst = (TElASN1ConstrainedTag)v_token_tag.getField(v_token_tag.addField(true));
			v_ttag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(v_cst, (byte)0x30, false);
			v_ttag.setWriteHeader(false);
			v_ttag.setContent(getTimestampedData().getTimestamps(v_i).getEncodedTimestamp());
			if ((getTimestampedData().getTimestamps(v_i).getEncodedCRL() != null) && (getTimestampedData().getTimestamps(v_i).getEncodedCRL().length > 0))
			{
				v_ttag = (TElASN1SimpleTag)v_cst.getField(v_cst.addField(false));
				v_ttag.setWriteHeader(false);
				v_ttag.setContent(getTimestampedData().getTimestamps(v_i).getEncodedCRL());
			}
		}
	}

	public final boolean saveToBuffer(byte[][] fp_buffer, int[] fp_size)
	{
		boolean result = false;

		FMessage.clear();
		FMessage.setTagId((byte)0x30);
		FMessage.setUndefSize(FUseUndefSize);
		saveMessage(FMessage);
		TElASN1CustomTag v_message = FMessage;
		byte[][] v_buffer_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_buffer_ref, 0);
		v_buffer_ref[0] = fp_buffer[0];
		int[] v_size_ref = new int[] { fp_size[0] };
		result = v_message.saveToBuffer(v_buffer_ref, v_size_ref);
		fp_buffer[0] = v_buffer_ref[0];
		fp_size[0] = v_size_ref[0];
		return result;
	}

	public final void saveToStream(TElStream fp_output_file)
	{
		FMessage.clear();
		FMessage.setTagId((byte)0x30);
		FMessage.setUndefSize(FUseUndefSize);
		saveMessage(FMessage);
		FMessage.saveToStream(fp_output_file);
	}

	public void setAllowUnknownContentTypes(boolean value)
	{
		FAllowUnknownContentTypes = value;
	}

	public void setContentType(TSBPKCS7ContentType value)
	{
		FContentType = value;
	}

	public final void setCustomContentType(byte[] value)
	{
		FCustomContentType = SBUtils.cloneArray((byte[])value);
	}

	public final void setData(byte[] value)
	{
		FData = SBUtils.cloneArray((byte[])value);
	}

	public void setNoOuterContentInfo(boolean value)
	{
		FNoOuterContentInfo = value;
	}

	public void setUseImplicitContent(boolean value)
	{
		FUseImplicitContent = value;
	}

	public void setUseUndefSize(boolean value)
	{
		FUseUndefSize = value;
	}

	public final boolean saveToBuffer(byte[] fp_buffer, TSBInteger fp_size)
	{
		boolean result = false;
		int v_size = fp_size.value;
		byte[][] v_buffer_ref = new byte[1][];
		system.fpc_initialize_array_dynarr(v_buffer_ref, 0);
		v_buffer_ref[0] = fp_buffer;
		int[] v_size_ref = new int[] { v_size };
		result = saveToBuffer(v_buffer_ref, v_size_ref);
		fp_size.value = v_size_ref[0];
		return result;
	}

	public final int loadFromStream(TElStream fp_input_stream, boolean fp_is_demo, int fp_size)
	{
		SBUtils.checkLicenseKey(6);
		FMessage.clear();
		clear();
		int result = 0;
		FMessage.setMaxSimpleTagLength(0x2000);
		if (!FMessage.loadFromStreamSingle(fp_input_stream, fp_is_demo, fp_size))
		{
			FMessage.clear();
			result = 0x1e01;
		}
		else
			result = processMessage();
		return result;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}
}
