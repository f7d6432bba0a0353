/*
 * Models the TLS certificate status extension, in a single-request form and a multi-request form.
 * The object always holds at least one OCSP status request and one OCSP response slot. The
 * constructor and clear() restore that shape, and assign() and the parser build on it.
 * getExtensionData serializes the held requests on the client side only. setExtensionData parses
 * incoming request bytes into the same list on the server side only. The extension type reported
 * by getExtensionType follows the request count, so adding a second request also switches the wire
 * format.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElByteArrayList;

import org.freepascal.rtl.system;

/**
 * TElCertificateStatusSSLExtension class is used by both SSL server and client,
 * and represents the TLS extension for Certificate Status Request / Certificate
 * Status responses.
 */
public class TElCertificateStatusSSLExtension extends TElCustomSSLExtension {

	/**
	 * Status type; its ordinal selects both the serialized format checks and the parsing branch
	 * used on the server side.
	 */
	TSBCertificateStatusType FStatusType;
	/**
	 * Holds TElSSLOCSPStatusRequest objects owned by this extension. Each one is freed explicitly
	 * before it is removed.
	 */
	ArrayList FOCSPStatusRequestList;
	/**
	 * Raw OCSP response blobs; index 0 is what getOCSPResponse and setOCSPResponse work on.
	 */
	TElByteArrayList FOCSPResponseList;

	public TElCertificateStatusSSLExtension()
	{
		super();
		FStatusType = TSBCertificateStatusType.cstOCSP;
		FOCSPStatusRequestList = new ArrayList();
		// Seed one request so getOCSPStatusRequest(0) and getFirstOCSPStatusRequest are valid from
		// the start.
		FOCSPStatusRequestList.add_2(new TElSSLOCSPStatusRequest());
		FOCSPResponseList = new TElByteArrayList();
		FOCSPResponseList.add(SBUtils.emptyArray());
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy()
	{
		int i;
		// clear() runs first and replaces the requests with a single fresh one, so the loop below
		// frees only that one.
		clear();
		i = -1;
		for (int stop = FOCSPStatusRequestList.getCount() - 1; stop >= 0; stop--)
		{
			i++;
			((TElSSLOCSPStatusRequest)(FOCSPStatusRequestList.getItem(i))).Free();
		}
		FOCSPResponseList.clear();
		// freeAndNil takes an array slot so it can reset the reference; the result is written back
		// into the field.
		Object[] tempObjectArray0 = { FOCSPStatusRequestList };
		SBUtils.freeAndNil(tempObjectArray0);
		FOCSPStatusRequestList = (ArrayList)(tempObjectArray0[0]);
		Object[] tempObjectArray1 = { FOCSPResponseList };
		SBUtils.freeAndNil(tempObjectArray1);
		FOCSPResponseList = (TElByteArrayList)(tempObjectArray1[0]);
		super.Destroy();
	}

	public final int addOCSPStatusRequest()
	{
		int Result;
		// Returns the list index of the newly appended request.
		Result = FOCSPStatusRequestList.add_2(new TElSSLOCSPStatusRequest());
		return Result;
	}

	@Override
	public void assign(TElCustomSSLExtension source) throws EConvertError
	{
		TElCertificateStatusSSLExtension FSource;
		int i = 0;
		int I = 0;
		if (!(source instanceof TElCertificateStatusSSLExtension))
			throw new EConvertError("Invalid object type");
		super.assign(source);
		FSource = (TElCertificateStatusSSLExtension)(source);
		FStatusType = FSource.FStatusType;
		// The response list is resized to the source count before the per-index copies, so
		// setOCSPResponses never targets a missing slot.
		setOCSPResponseCount(FSource.getOCSPResponseCount());
		i = -1;
		for (int stop = FSource.getOCSPResponseCount() - 1; stop >= 0; stop--)
		{
			i++;
			setOCSPResponses(i, FSource.getOCSPResponses(i));
		}
		// Trims down to the single first request, which the copy loop below then overwrites
		// instead of freeing.
		while (getOCSPStatusRequestCount() > 1)
			removeOCSPStatusRequest(getOCSPStatusRequestCount() - 1);
		i = -1;
		for (int stop = FSource.getOCSPStatusRequestCount() - 1; stop >= 0; stop--)
		{
			i++;
			// The first copied request fills the one request this object keeps; later ones are
			// appended.
			I = (i == 0) ? 0 : addOCSPStatusRequest();
			getOCSPStatusRequest(I).FExtensions = SBUtils.cloneArray(FSource.getOCSPStatusRequest(i).FExtensions);
			// The responder ID count is set before the IDs are copied, so each setResponderID(j,
			// ...) has a slot to fill.
			getOCSPStatusRequest(I).setResponderIDCount(FSource.getOCSPStatusRequest(i).getResponderIDCount());
			int j = -1;
			for (int stop1 = FSource.getOCSPStatusRequest(i).getResponderIDCount() - 1; stop1 >= 0; stop1--)
			{
				j++;
				getOCSPStatusRequest(I).setResponderID(j, FSource.getOCSPStatusRequest(i).getResponderID(j));
			}
		}
	}

	@Override
	public void clear()
	{
		int i = 0;
		// Only ordinal 2 is reset to cstOCSP; any other status type survives clear().
		if (FStatusType.fpcOrdinal() == 2)
			FStatusType = TSBCertificateStatusType.cstOCSP;
		i = -1;
		for (int stop = FOCSPStatusRequestList.getCount() - 1; stop >= 0; stop--)
		{
			i++;
			((TElSSLOCSPStatusRequest)(FOCSPStatusRequestList.getItem(i))).Free();
		}
		FOCSPStatusRequestList.clear();
		// A fresh request and an empty response are re-added, so the list invariant of at least
		// one entry holds after clearing.
		FOCSPStatusRequestList.add_2(new TElSSLOCSPStatusRequest());
		FOCSPResponseList.clear();
		FOCSPResponseList.add(SBUtils.emptyArray());
	}

	@Override
	public byte[] getExtensionData()
	{
		byte[] Result = new byte[0];
		int I = 0;
		int j = 0;
		byte[] tmp = new byte[0];
		byte[] tmp2 = new byte[0];
		Result = SBUtils.emptyArray();
		// The server side never produces request bytes here; it gets an empty array.
		if (FServer)
			return Result;
		// More than one request selects the list form, the same test getExtensionType uses to
		// report type 17.
		if (getOCSPStatusRequestCount() > 1)
		{
			// The first two bytes are a placeholder for the total list length, filled in after all
			// entries are appended.
			Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[2], false, true);
			I = -1;
			for (int stop = getOCSPStatusRequestCount() - 1; stop >= 0; stop--)
			{
				I++;
				// Entries are written only for status ordinals 0 and 1. With any other type the
				// list stays empty and the result is [0, 0].
				if (FStatusType.fpcOrdinal() == 0 || FStatusType.fpcOrdinal() == 1)
				{
					tmp2 = (byte[]) system.fpc_setlength_dynarr_generic(tmp2, new byte[3], false, true);
					tmp2[0] = 2;
					int pass = -1;
					// tmp is cut back to a 2-byte placeholder for this request's responder ID list
					// length.
					tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[2], false, true);
					for (int stop1 = getOCSPStatusRequest(I).FResponderIDs.getCount() - 1; stop1 >= 0; stop1--)
					{
						pass++;
						byte[] respID = getOCSPStatusRequest(I).FResponderIDs.getItem(pass);
						int revIdSize = (respID != null ? respID.length : 0);
						int oldLen = (tmp != null ? tmp.length : 0);
						tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[oldLen + revIdSize + 2], false, true);
						// Each responder ID is prefixed by its length as a big-endian 16-bit
						// value.
						tmp[oldLen] = (byte)((revIdSize >>> 8) & 0xFF);
						tmp[oldLen + 1] = (byte)(revIdSize & 0xFF);
						oldLen = oldLen + 2;
						SBUtils.sbMove(respID, 0, tmp, oldLen, revIdSize);
					}
					j = tmp.length - 2;
					tmp[0] = (byte)((j >>> 8) & 0xFF);
					tmp[1] = (byte)(j & 0xFF);
					// tmp2 grows to hold the 3-byte header plus all of tmp, which includes tmp's
					// own 2-byte length prefix.
					tmp2 = (byte[]) system.fpc_setlength_dynarr_generic(tmp2, new byte[j + 3 + 2], false, true);
					SBUtils.sbMove(tmp, 0, tmp2, 3, j + 2);
					int oldLen = tmp2.length;
					byte[] extensions = getOCSPStatusRequest(I).getExtensions();
					int extLen = (extensions != null ? extensions.length : 0);
					tmp2 = (byte[]) system.fpc_setlength_dynarr_generic(tmp2, new byte[oldLen + extLen + 2], false, true);
					tmp2[oldLen] = (byte)((extLen >>> 8) & 0xFF);
					tmp2[oldLen + 1] = (byte)(extLen & 0xFF);
					oldLen = oldLen + 2;
					SBUtils.sbMove(getOCSPStatusRequest(I).getExtensions(), 0, tmp2, oldLen, extLen);
					// length of this request entry, excluding the type byte and the length field itself
					j = tmp2.length - 3;
					tmp2[1] = (byte)((j >>> 8) & 0xFF);
					tmp2[2] = (byte)(j & 0xFF);
					oldLen = (Result != null ? Result.length : 0);
					Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[tmp2.length + oldLen], false, true);
					SBUtils.sbMove(tmp2, 0, Result, oldLen, tmp2.length);
				}
			}
			// The total length excludes the 2 length bytes themselves.
			j = Result.length - 2;
			Result[0] = (byte)((j >>> 8) & 0xFF);
			Result[1] = (byte)(j & 0xFF);
		}
		else
		{
			if (FStatusType.fpcOrdinal() == 0 || FStatusType.fpcOrdinal() == 1)
			{
				// Single form: a type byte 1, then the responder ID list, then the extensions,
				// with no outer length. With no IDs and no extensions the output is [1, 0, 0, 0,
				// 0].
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[1], false, true);
				Result[0] = 1;
				int pass = -1;
				tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[2], false, true);
				for (int stop = getOCSPStatusRequest(0).FResponderIDs.getCount() - 1; stop >= 0; stop--)
				{
					pass++;
					byte[] respID = getOCSPStatusRequest(0).FResponderIDs.getItem(pass);
					int revIdSize = (respID != null ? respID.length : 0);
					int oldLen = (tmp != null ? tmp.length : 0);
					tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[oldLen + revIdSize + 2], false, true);
					tmp[oldLen] = (byte)((revIdSize >>> 8) & 0xFF);
					tmp[oldLen + 1] = (byte)(revIdSize & 0xFF);
					// Example: a 3-byte ID appended to tmp [0, 0] makes tmp 7 bytes long, [0, 0,
					// 0, 3, id0, id1, id2]. The list length then becomes j = 5.
					SBUtils.sbMove(respID, 0, tmp, oldLen + 2, revIdSize);
				}
				j = tmp.length - 2;
				tmp[0] = (byte)((j >>> 8) & 0xFF);
				tmp[1] = (byte)(j & 0xFF);
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[j + 1 + 2], false, true);
				SBUtils.sbMove(tmp, 0, Result, 1, j + 2);
				int oldLen = Result.length;
				byte[] extensions = getOCSPStatusRequest(0).getExtensions();
				int extLen = (extensions != null ? extensions.length : 0);
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[oldLen + extLen + 2], false, true);
				Result[oldLen] = (byte)((extLen >>> 8) & 0xFF);
				Result[oldLen + 1] = (byte)(extLen & 0xFF);
				SBUtils.sbMove(getOCSPStatusRequest(0).getExtensions(), 0, Result, oldLen + 2, extLen);
			}
		}
		return Result;
	}

	@Override
	public void setExtensionData(byte[] buffer)
	{
		byte[] tmp = new byte[0];
		int I = 0;
		int BufPtr = 0;
		int Length = 0;
		int ReqLength = 0;
		int ListLength = 0;
		int ExtLength = 0;
		int RespIDLen = 0;
		// The base class receives the raw buffer before any parsing here.
		super.setExtensionData(buffer);
		// Only the server parses. On the client side the buffer is passed to the base class and
		// nothing more.
		if (FServer)
		{
			// A non-zero ordinal expects the list form (2-byte total length, then typed entries).
			// Ordinal 0 expects the single form.
			if (FStatusType.fpcOrdinal() != 0)
			{
				int i = (buffer != null ? buffer.length : 0) - 2;
				// At least 3 bytes are needed before the total length and the first entry type are
				// read.
				if (i > 0)
				{
					Length = ((((buffer[0] & 0xFF) & 0xFF) << 8) | ((buffer[1] & 0xFF) & 0xFF));
					BufPtr = 2;
					// Walks entries until the declared total length, counted past its own 2 bytes,
					// or the buffer end is reached.
					while (Length + 2 > BufPtr && BufPtr < buffer.length)
					{
						I = (buffer[BufPtr] & 0xFF) & 0xFF;
						// Entry types 1 and 2 are both accepted; any other byte marks the status
						// type unknown and stops parsing.
						if (I == 1 || I == 2)
						{
							// The first entry, at offset 2, fills the request that already exists.
							// Later entries each append a new one, so parsed data always goes to
							// the last request.
							if (BufPtr > 2)
								addOCSPStatusRequest();
							BufPtr++;
							i = buffer.length - 2;
							if (i > BufPtr)
							{
								ReqLength = (((((buffer[BufPtr] & 0xFF) & 0xFF)) << 8) | ((buffer[BufPtr + 1] & 0xFF) & 0xFF));
								BufPtr = BufPtr + 2;
								i = buffer.length - BufPtr;
								// ReqLength is only compared with the remaining bytes; the
								// position moves forward by the fields actually parsed.
								if (i >= ReqLength && i >= 2)
								{
									ListLength = (((((buffer[BufPtr] & 0xFF) & 0xFF)) << 8) | ((buffer[BufPtr + 1] & 0xFF) & 0xFF));
									BufPtr = BufPtr + 2;
									i = buffer.length - BufPtr;
									if (i >= ListLength)
									{
										// Any shortfall inside the ID list returns at once.
										// Requests and IDs parsed so far are kept.
										while (ListLength > 0)
										{
											if (ListLength >= 2)
											{
												RespIDLen = (((((buffer[BufPtr] & 0xFF) & 0xFF)) << 8) | ((buffer[BufPtr + 1] & 0xFF) & 0xFF));
												BufPtr = BufPtr + 2;
												ListLength = ListLength - 2;
												if (ListLength >= RespIDLen)
												{
													tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[RespIDLen], false, true);
													SBUtils.sbMove(buffer, BufPtr, tmp, 0, RespIDLen);
													getOCSPStatusRequest(getOCSPStatusRequestCount() - 1).FResponderIDs.add(SBUtils.cloneArray(tmp));
													BufPtr = BufPtr + RespIDLen;
													ListLength = ListLength - RespIDLen;
												}
												else
												{
													return;
												}
											}
											else
											{
												return;
											}
										}
										// The extensions block is read only if more than 2 bytes
										// remain after the ID list. Otherwise parsing stops.
										i = buffer.length - 2;
										if (i > BufPtr)
										{
											ExtLength = (((((buffer[BufPtr] & 0xFF) & 0xFF)) << 8) | ((buffer[BufPtr + 1] & 0xFF) & 0xFF));
											BufPtr = BufPtr + 2;
											i = buffer.length - BufPtr;
											if (i >= ExtLength)
											{
												getOCSPStatusRequest(getOCSPStatusRequestCount() - 1).FExtensions = (byte[]) system.fpc_setlength_dynarr_generic(getOCSPStatusRequest(getOCSPStatusRequestCount() - 1).FExtensions, new byte[ExtLength], false, true);
												SBUtils.sbMove(buffer, BufPtr, getOCSPStatusRequest(getOCSPStatusRequestCount() - 1).FExtensions, 0, ExtLength);
												BufPtr = BufPtr + ExtLength;
											}
											else
											{
												return;
											}
										}
										else
										{
											return;
										}
									}
									else
									{
										return;
									}
								}
								else
								{
									return;
								}
							}
							else
							{
								return;
							}
						}
						else
						{
							FStatusType = TSBCertificateStatusType.cstUnknown;
							return;
						}
					}
					return;
				}
				else
				{
					return;
				}
			}
			else
			{
				// Single form: byte 0 must be 1, and its ID list and extensions go into request 0.
				if ((buffer != null ? buffer.length : 0) > 0)
				{
					if (((buffer[0] & 0xFF) & 0xFF) == 1)
					{
						// Needs at least 4 bytes: the type byte, the 2-byte list length and one
						// more.
						if (buffer.length - 2 > 1)
						{
							Length = (((((buffer[1] & 0xFF) & 0xFF)) << 8) | ((buffer[2] & 0xFF) & 0xFF));
							if (buffer.length - 3 >= Length)
							{
								BufPtr = 3;
								while (Length > 0)
								{
									if (Length >= 2)
									{
										RespIDLen = (((((buffer[BufPtr] & 0xFF) & 0xFF)) << 8) | ((buffer[BufPtr + 1] & 0xFF) & 0xFF));
										BufPtr = BufPtr + 2;
										Length = Length - 2;
										if (Length >= RespIDLen)
										{
											tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[RespIDLen], false, true);
											SBUtils.sbMove(buffer, BufPtr, tmp, 0, RespIDLen);
											// IDs are appended to whatever request 0 already
											// holds.
											getOCSPStatusRequest(0).FResponderIDs.add(SBUtils.cloneArray(tmp));
											BufPtr = BufPtr + RespIDLen;
											Length = Length - RespIDLen;
										}
										else
										{
											return;
										}
									}
									else
									{
										return;
									}
								}
								// Example: the buffer [1, 0, 0, 0, 0] gives Length 0 and BufPtr 3,
								// and 5 - 2 > 3 is false. The extensions are left unchanged and
								// the ID list stays as it was.
								if (buffer.length - 2 > BufPtr)
								{
									Length = (((((buffer[BufPtr] & 0xFF) & 0xFF)) << 8) | ((buffer[BufPtr + 1] & 0xFF) & 0xFF));
									BufPtr = BufPtr + 2;
									if (buffer.length - BufPtr >= Length)
									{
										getOCSPStatusRequest(0).FExtensions = (byte[]) system.fpc_setlength_dynarr_generic(getOCSPStatusRequest(0).FExtensions, new byte[Length], false, true);
										SBUtils.sbMove(buffer, BufPtr, getOCSPStatusRequest(0).FExtensions, 0, Length);
									}
								}
							}
							else
							{
								return;
							}
						}
					}
					else
					{
						FStatusType = TSBCertificateStatusType.cstUnknown;
					}
				}
				return;
			}
		}
	}

	/**
	 * The value is ignored; the type is always derived from the request count in getExtensionType.
	 */
	@Override
	public void setExtensionType(int value)
	{
		
	}

	public final void setOCSPResponse(byte[] value)
	{
		// Replaces only slot 0; the response count does not change.
		FOCSPResponseList.setItem(0, SBUtils.cloneArray(value));
	}

	/**
	 * Trims responses from the end or pads with empty arrays until exactly value entries remain.
	 */
	public final void setOCSPResponseCount(int value)
	{
		if (FOCSPResponseList.getCount() > value)
			while (!(FOCSPResponseList.getCount() <= value))
				FOCSPResponseList.delete(FOCSPResponseList.getCount() - 1);
		else
			if (FOCSPResponseList.getCount() < value)
				while (!(FOCSPResponseList.getCount() >= value))
					FOCSPResponseList.add(SBUtils.emptyArray());
	}

	public final void setOCSPResponses(int index, byte[] value)
	{
		FOCSPResponseList.setItem(index, SBUtils.cloneArray(value));
	}

	@Override
	public int getExtensionType()
	{
		int Result;
		// The TLS extension codes: 17 (status_request_v2) when several requests are held,
		// otherwise 5 (status_request).
		if (getOCSPStatusRequestCount() > 1)
			Result = 17;
		else
			Result = 5;
		return Result;
	}

	public final TElSSLOCSPStatusRequest getFirstOCSPStatusRequest()
	{
		return (TElSSLOCSPStatusRequest)(FOCSPStatusRequestList.getItem(0));
	}

	/**
	 * Delegates to getFirstOCSPStatusRequest.
	 */
	public final TElSSLOCSPStatusRequest getFirstOCSPStatusRequestPublic() 
	{
		return getFirstOCSPStatusRequest();
	}

	public final TElSSLOCSPStatusRequest getOCSPStatusRequest(int index) 
	{
		return (TElSSLOCSPStatusRequest)(FOCSPStatusRequestList.getItem(index));
	}

	public final int getOCSPStatusRequestCount() 
	{
		return FOCSPStatusRequestList.getCount();
	}

	public final byte[] getOCSPResponse()
	{
		byte[] Result = new byte[0];
		// Returns the stored array reference from slot 0.
		Result = FOCSPResponseList.getItem(0);
		return Result;
	}

	public final int getOCSPResponseCount()
	{
		int Result;
		Result = FOCSPResponseList.getCount();
		return Result;
	}

	public final byte[] getOCSPResponses(int index) 
	{
		byte[] Result = new byte[0];
		Result = FOCSPResponseList.getItem(index);
		return Result;
	}

	public void setStatusType(TSBCertificateStatusType value) 
	{
		// The ordinal of this value decides what getExtensionData emits and which parsing branch
		// setExtensionData takes.
		FStatusType = value;
	}

	public TSBCertificateStatusType getStatusType() 
	{
		TSBCertificateStatusType Result;
		Result = FStatusType;
		return Result;
	}

	public final void removeOCSPStatusRequest(int index)
	{
		((TElSSLOCSPStatusRequest)(FOCSPStatusRequestList.getItem(index))).Free();
		FOCSPStatusRequestList.removeAt(index);
	}
}
