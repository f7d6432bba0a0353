/*
 * Stores one DTLS item as its own byte array together with header values. The item is one of three
 * kinds: a raw record payload with content type and epoch, a handshake message fragment with its
 * sequence number and fragment position, or a change-cipher-spec item with no data. Each
 * constructor fills only the fields of its kind and leaves the rest at zero or null.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EObnoRixError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDTLSFlightItem extends TObject 
{	

	protected int FLength;
	protected int FMessageSeq;
	protected int FFragmentOffset;
	protected int FFragmentLength;
	protected byte [] FData;

	protected int FHandshakeType;
    protected TSSL3ContentType FContentType;
	protected int FEpoch;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElDTLSFlightItem()
    {
        super();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

	@Override
	public void Destroy() 
	{
		// releaseArray works through a one-element holder, and the result is written back to
		// FData.
		byte[][] dataRef = {FData};
		SBUtils.releaseArray(dataRef);
		FData = dataRef[0];
		super.Destroy();
	}

	public  TSSL3ContentType getContentType()
	{
		return FContentType;
	}

	public  byte [] getData()
	{
		return FData;
	}

	public  int getEpoch()
	{
		return FEpoch;
	}

	public  int getFragmentLength()
	{
		return FFragmentLength;
	}

	public  int getFragmentOffset()
	{
		return FFragmentOffset;
	}

	public  int getHandshakeType()
	{
		return FHandshakeType;
	}

	public  int getLength()
	{
		return FLength;
	}

	public  int getMessageSeq()
	{
		return FMessageSeq;
	}

	/**
	 * Joins two sources into FData: length bytes from buffer at offset, followed by dataLength
	 * bytes from data at dataOffset. Example: length 5 and dataLength 10 give a 15-byte FData with
	 * buffer bytes at 0–4 and data bytes at 5–14. The handshake fields stay 0.
	 */
	public TElDTLSFlightItem(TSSL3ContentType contentType, byte [] buffer, int offset, int length, byte [] data, int dataOffset, int dataLength, int epoch)
	{
		FContentType = contentType;
		FEpoch = epoch;
		int Tl = 0;
		Tl = length;
		FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[Tl + dataLength], false, true);
		SBUtils.sbMove(buffer, offset, FData, 0, Tl);
		SBUtils.sbMove(data, dataOffset, FData , Tl, dataLength);
	}

	/**
	 * Keeps only this fragment: FData gets fragmentLength bytes from data at dataOffset, while
	 * length records the whole message size. The content type is fixed to handshake and the epoch
	 * stays 0.
	 */
	public TElDTLSFlightItem(int handshakeType, int length, int messageSeq, int fragmentOffset, int fragmentLength, byte [] data, int dataOffset)
	{
		FLength = length;
		FMessageSeq = messageSeq;
		FFragmentOffset = fragmentOffset;
		FFragmentLength = fragmentLength;
		FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[FFragmentLength], false, true);
		SBUtils.sbMove(data, dataOffset, FData, 0, FFragmentLength);
		FHandshakeType = handshakeType;
		FContentType = TSSL3ContentType.ctHandshake;
	}

    /**
     * Accepts only the content type whose ordinal is 0 and stores it as ctChangeCipherSpec with
     * zeroed handshake fields and no data; any other type throws EObnoRixError.
     */
    public TElDTLSFlightItem(TSSL3ContentType contentType)
    {
        super();
        if (contentType.fpcOrdinal() == 0)
        {
            FLength = 0;
            FMessageSeq = 0;
            FFragmentOffset = 0;
            FFragmentLength = 0;
            FContentType = TSSL3ContentType.ctChangeCipherSpec;
            
        }
        
        else
        {
            throw new EObnoRixError("Internal error");
        }
    }


}
