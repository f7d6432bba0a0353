/*
 * Keeps an owned list of trusted-CA entries and converts it to and from the extension payload,
 * which is built or parsed only when getServer returns false. The payload is a two-byte big-endian
 * length followed by entries, each a one-byte identifier type and then a type-specific body. That
 * body is either nothing, a raw value (read as exactly 20 bytes), or an ASN.1-encoded RDN with a
 * two-byte length prefix. Entries are created through add and freed by remove, clear and Destroy.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElASN1ConstrainedTag;
import ObnoRix.Base.TElRelativeDistinguishedName;

import org.freepascal.rtl.system;

public class TElTrustedCAsSSLExtension extends TElCustomSSLExtension
{

	/**
	 * Owns its TElSSLTrustedCA items, which are freed explicitly before leaving the list.
	 */
	ArrayList FTrustedCAs;

	public TElTrustedCAsSSLExtension()
	{
		super();
		this.FTrustedCAs = new ArrayList();
	}

	@Override
	public void Destroy()
	{
		// clear frees every owned entry before the list object itself is freed.
		this.clear();
		Object[] list = {this.FTrustedCAs};
		SBUtils.freeAndNil(list);
		this.FTrustedCAs = (ArrayList)(list[0]);
		super.Destroy();
	}

	public final int add()
	{
		int result;		
		// Returns the index of the new, empty entry, which callers then fill through getTrustedCA.
		result = this.FTrustedCAs.add_2(new TElSSLTrustedCA());
		return result;
	}

	@Override
	public void assign(TElCustomSSLExtension Source) throws EConvertError 
	{
		int i;
		int idx;
		
		if (!(Source instanceof TElTrustedCAsSSLExtension))
			throw new EConvertError("Invalid object type");

		super.assign(Source);
		
		// Adds one new entry per source entry and copies the identifier type, value and RDN into
		// it.
		int stop = ((TElTrustedCAsSSLExtension)(Source)).getCount() - 1;
		if (stop >= 0)
		{
			i = -1;
			do
			{
				i++;
				idx = this.add();
				this.getTrustedCA(idx).FIdentifierType = ((TElTrustedCAsSSLExtension)(Source)).getTrustedCA(i).FIdentifierType;
				this.getTrustedCA(idx).setValue(((TElTrustedCAsSSLExtension)(Source)).getTrustedCA(i).getValue());
				this.getTrustedCA(idx).FRDN.assign(((TElTrustedCAsSSLExtension)(Source)).getTrustedCA(i).FRDN);
			} while (!(stop <= i));
		}
	}

	@Override
	public void clear()
	{
		int i;
		int stop = this.FTrustedCAs.getCount() - 1;
		if (stop >= 0)
		{
			i = -1;
			do
			{
				// Items are freed one by one before the list is emptied.
				i++;
				((TElSSLTrustedCA)(this.FTrustedCAs.getItem(i))).Free();
			} while (!(stop <= i));
		}
		this.FTrustedCAs.clear();

		super.clear();
	}

	public final int getCount()
	{
		int result;		
		result = this.FTrustedCAs.getCount();
		return result;
	}

	@Override
	public byte[] getExtensionData()
	{
		byte[] result = SBUtils.emptyArray();
		int int1;
		byte[] special;
		byte[] data = SBUtils.emptyArray();
		int i;
		int a2;
		TElASN1ConstrainedTag tag;
		
		special = SBUtils.emptyArray();
		
		try
		{
			// On the server side the result stays the empty array it started as.
			if (!this.getServer())
			{
				// Two bytes are reserved for the length prefix, which is filled in after all
				// entries are appended.
				result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[2], false, true));
				int stop = this.getCount() - 1;
				if (stop >= 0)
				{
					i = -1;
					do
					{
						i++;
						
						// Each branch sets special to the body bytes and int1 to the type byte
						// written before them.
						switch (this.getTrustedCA(i).getIdentifierType().fpcOrdinal())
						{
							case 0:
								{
									special = SBUtils.emptyArray();
									int1 = 0;
								}
								break;
								
							case 1:
								{
									special = SBUtils.cloneArray(this.getTrustedCA(i).getValue());
									int1 = 1;
								}
								break;
								
							case 2:
								{
									tag = TElASN1ConstrainedTag.createInstance();
									try
									{
										this.getTrustedCA(i).getRDN().saveToTag(tag);
										
										// a1[0] after the first save sizes the data buffer for the
										// second save, and the second call's a1[0] becomes both
										// the two-byte big-endian prefix and the number of bytes
										// copied after it.
										int[] a1 = {0};
										byte[][] buf3 = new byte[1][];
										buf3[0] = special;
										tag.saveToBuffer(buf3, a1);
										special = buf3[0];
										
										special = (byte[])(system.fpc_setlength_dynarr_generic(special, new byte[a1[0] + 2], false, true));
										data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[a1[0]], false, true));
										
										byte[][] buf4 = new byte[1][];
										buf4[0] = data;
										tag.saveToBuffer(buf4, a1);
										data = buf4[0];
										
										special = (byte[])(system.fpc_setlength_dynarr_generic(special, new byte[a1[0] + 2], false, true));
										special[0] = (byte)(a1[0] >>> 8 & 255);
										special[1] = (byte)(a1[0] & 255 & 255);
										SBUtils.sbMove(data, 0, special, 2, a1[0]);
									}
									finally
									{
										Object[] tagRef = {tag};
										SBUtils.freeAndNil(tagRef);
										tag = (TElASN1ConstrainedTag)(tagRef[0]);
									}
									int1 = 2;
								}
								break;
							case 3:
								{
									special = SBUtils.cloneArray(this.getTrustedCA(i).getValue());
									int1 = 3;
								}
								break;
								
							default:
								/* unknown identifier types are not written */
								continue;
						}
						
						if (result != null)
							a2 = result.length;
						else
							a2 = 0;	
						
						// The result grows by one type byte plus the body; e.g. a key-hash entry
						// with a 20-byte value adds 21 bytes.
						result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[(special != null ? special.length : 0) + a2 + 1], false, true));
						
						result[a2] = (byte)int1;
						a2 = a2 + 1;
						SBUtils.sbMove(special, 0, result, a2, (special != null ? special.length : 0));
			
					} while (!(stop <= i));
				}
				// The prefix counts everything after itself, so one 20-byte hash entry gives 23
				// bytes in total and the prefix 0x00 0x15.
				a2 = (result != null ? result.length : 0) - 2;
				result[0] = (byte)(a2 >>> 8 & 255);
				result[1] = (byte)(a2 & 255 & 255);
			}
			return result;
		}
		
		finally
		{
			// The scratch buffers are released on every exit, including the server-side path.
			byte[][] dataRef = new byte[1][];
			dataRef[0] = data;
			SBUtils.releaseArray(dataRef);
			byte[][] specialRef = new byte[1][];
			specialRef[0] = special;
			SBUtils.releaseArray(specialRef);
		}
	}

	@Override
	public int getExtensionType()
	{
		return 3;
	}

	public final TElSSLTrustedCA getTrustedCA(int Index)
	{
		return (TElSSLTrustedCA)(this.FTrustedCAs.getItem(Index));
	}

	public final void remove(int Index)
	{
		((TElSSLTrustedCA)(this.FTrustedCAs.getItem(Index))).Free();
		this.FTrustedCAs.removeAt(Index);
	}

	@Override
	public void setExtensionData(byte[] value)
	{
		byte[] data = SBUtils.emptyArray();
		int idx;
		int pos;
		int ids;
		int len;
		int len1;
		TElASN1ConstrainedTag tag;
		
		try
		{
			super.setExtensionData(value);
			
			// On the server side, or with no room for the prefix, nothing is parsed.
			if (this.getServer() || (value != null ? value.length : 0) < 2)
				return;
			
			len = (value[0] & 255 & 255) << 8 | value[1] & 255 & 255; 
	
			// A declared length beyond the bytes present is rejected, and bytes past the declared
			// length are ignored.
			if (value.length - 2 < len)
				return;

			// len counts declared bytes not yet consumed and pos is the read offset; each entry is
			// added before its type byte is read, so every error path removes it again. E.g. the
			// block 0x00 0x16, type 1, 20 hash bytes, type 0 yields a key-hash entry then a
			// pre-agreed one.
			pos = 2;
			// Runs while at least 1 byte remains, so a trailing one-byte entry is read.
			while (len > 0)
			{
				idx = this.add();
				len--;
				ids = value[pos] & 255 & 255;
				pos++;

				switch (ids)
				{
					case 0:
					{
						this.getTrustedCA(idx).FIdentifierType = TSBCAIdentifierType.itPreAgreed;
					}
					break;
					
					case 1:
					{
						this.getTrustedCA(idx).FIdentifierType = TSBCAIdentifierType.itKeyHash;
						// A key hash needs 20 more bytes, and a short one drops the entry and ends
						// parsing while keeping entries already read.
						if (len < 20)
							{
								remove(idx);
								return;
							}
						data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[20], false, true));
						SBUtils.sbMove(value, pos, data, 0, 20);
						this.getTrustedCA(idx).setValue(data);
						pos = pos + 20;
						len = len - 20;
					}
					break;
					
					case 2:
					{
						this.getTrustedCA(idx).FIdentifierType = TSBCAIdentifierType.itRDN;
						if (len < 2)
							{
								remove(idx);
								return;
							}
						// Two-byte big-endian length of the encoded RDN that follows.
						len1 = (value[pos] & 255 & 255) << 8 | value[pos + 1] & 255 & 255;
						pos = pos + 2;
						len = len - 2;
						if (len1 > len)
							{
								remove(idx);
								return;
							}
						
						boolean ok = false;
						tag = TElASN1ConstrainedTag.createInstance();
						try
						{
							data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[len1], false, true));
							SBUtils.sbMove(value, pos, data, 0, len1);
							// The RDN is loaded from the first field of the parsed tag, and only
							// if that field is constrained.
							if (tag.loadFromBuffer(data) && tag.getField(0).getIsConstrained())
							{
								TElRelativeDistinguishedName rdn = this.getTrustedCA(idx).getRDN();
								ok = rdn.loadFromTag((TElASN1ConstrainedTag)(tag.getField(0)), false);
							}
						}
						finally
						{
							Object[] tagRef = {tag};
							SBUtils.freeAndNil(tagRef);
							tag = (TElASN1ConstrainedTag)(tagRef[0]);
						}
						/* an unparsable RDN entry is dropped and parsing goes on */
						if (!ok)
							remove(idx);
						// The RDN bytes are skipped even for a dropped entry, so the next entry is
						// read from the right offset.
						pos = pos + len1;
						len = len - len1;
					}
					break;
					
					case 3:
					{
						/* certificate hash follows */
						this.getTrustedCA(idx).FIdentifierType = TSBCAIdentifierType.itCertHash;
						if (len < 20)
						{
							this.remove(idx);
							return;
						}
		
						data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[20], false, true));
						SBUtils.sbMove(value, pos, data, 0, 20);
						this.getTrustedCA(idx).setValue(data);
						pos = pos + 20;
						len = len - 20;
					}
					break;
					
					default:
						/* Unknown identifier type */
						this.remove(idx);
						return;
				}
			}
		}
		finally
		{
			// data is released on every exit, including the early returns.
			byte[][] dataRef = new byte[1][];
			dataRef[0] = data;
			SBUtils.releaseArray(dataRef);
		}
	}

	@Override
	public void setExtensionType(int value)
	{
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
