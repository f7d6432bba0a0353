/*
 * Holds one revoked-certificate entry of a CRL: its serial number, revocation date, DER encoding
 * and entry extensions. loadFromBuffer parses an entry from DER and fills these fields.
 * getExtensions creates the extension set on first use. When the owning CRL is in delayed,
 * non-legacy load mode, getExtensions also parses that set from the owner's CRL binary at the
 * stored offset and length. assign copies another entry into this one, and Destroy releases the
 * extensions.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElRevocationItem extends TObject
{

	  /**
	   * Created on first need by getExtensions or assign, and null until then.
	   */
	  protected TElCRLEntryExtensions FExtensions;

	  protected Date FRevocationDate;

	  protected byte[] FSerialNumber;

	  protected TElAbstractCRL FOwner;

	  protected byte[] FEncoded;

	  /**
	   * Position and size of this entry's extensions inside the owner's FCRLBinary; they are read
	   * only in delayed load mode and both start at zero.
	   */
	  protected long FExtensionsOffset;

	  protected int FExtensionsLength;

	  static
	  {
	    fpc_init_typed_consts_helper();
	  }

	  public TElRevocationItem(TElAbstractCRL crl)
	  {
	    FOwner = crl;
	    FEncoded = new byte[0];
	    FExtensionsOffset = 0;
	    FExtensionsLength = 0;
	  }

	  /**
	   * Leaves every field null, including FOwner and FEncoded.
	   */
	  public TElRevocationItem()
	  {
	  }

	  public static void fpc_init_typed_consts_helper()
	  {
	  }

	  @Override
	  public void Destroy()
	  {
		  // The holder array lets freeAndNil clear the reference, and reading holder[0] back
		  // stores that result in the field.
		  Object[] holder = {FExtensions};
		  SBUtils.freeAndNil(holder);
		  FExtensions = (TElCRLEntryExtensions) holder[0];
		  super.Destroy();
	  }
	  
	  public final void assign(TElRevocationItem item)
	  {
	    if (item != null)
	    {
	      FSerialNumber = SBUtils.cloneArray(item.FSerialNumber);
	      // The Date object reference is shared with item.
	      FRevocationDate = item.FRevocationDate;
	      FEncoded = SBUtils.cloneArray(item.FEncoded);
	      if (FExtensions == null)
	        FExtensions = new TElCRLEntryExtensions();
	      // Reading item's extensions through getExtensions may first trigger that item's delayed
	      // parse.
	      FExtensions.assign(item.getExtensions());
	    }
	  }
	  
	  public byte[] getEncoded()
	  {
	    return FEncoded;
	  }

	  public final TElCRLEntryExtensions getExtensions()
	  {
	    TElASN1ConstrainedTag sequence;

	    if (FExtensions == null)
	    {
	      FExtensions = new TElCRLEntryExtensions();
	      if ((FOwner.FUseDelayedLoad) && (!FOwner.FUseLegacyLoadMode))
	      {
	        sequence = new TElASN1ConstrainedTag();
	        try
	        {
	          // Extensions are loaded only if the slice parses and holds exactly one constructed
	          // SEQUENCE (0x30). Otherwise the new set stays empty and no error is raised.
	          if (sequence.loadFromBuffer(FOwner.FCRLBinary, (int) FExtensionsOffset, FExtensionsLength) &&
	            (sequence.getCount() == 1) && sequence.getField(0).checkType((byte) 0x30, true))
	            FExtensions.loadFromTag((TElASN1ConstrainedTag) sequence.getField(0));
	        }
	        finally
	        {
	        	Object[] holder = {sequence};
	        	SBUtils.freeAndNil(holder);
	        	sequence = (TElASN1ConstrainedTag) holder[0];
	        }
	      }
	    }
	    return FExtensions;
	  }

	  public Date getRevocationDate()
	  {
	    return FRevocationDate;
	  }

	  public byte[] getSerialNumber()
	  {
	    // Returns the stored array itself.
	    return FSerialNumber;
	  }

	  public final void loadFromBuffer(byte[] buffer, int bufferOffset, int length)
	  {
	    TSBInteger size = new TSBInteger();
	    TElASN1ConstrainedTag item;
	    byte[] buf = null;
	    TElASN1ConstrainedTag tag;

	    buf = new byte[0];
	    tag = new TElASN1ConstrainedTag();
	    try
	    {
	      if (!tag.loadFromBuffer(buffer, bufferOffset, length))
	        throw new EElCRLError(8705, "Invalid CRL entry");
	      // The outer tag must hold exactly one element, and that element must be a constructed
	      // SEQUENCE.
	      if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte) 0x30, true))
	        throw new EElCRLError(8705, "Invalid CRL entry");

	      item = (TElASN1ConstrainedTag) tag.getField(0);
	      // An entry with fewer than two fields raises no error and leaves every field unchanged.
	      if (item.getCount() >= 2)
	      {
	        TSBInteger.assign(0).fpcDeepCopy(size);
	        // The first call, with a null buffer, reports the needed size in size. The array is
	        // then allocated and written, and its length is set again to the size reported by the
	        // write.
	        item.saveToBuffer(null, 0, size);
	        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[TSBInteger.assign(size)], false, true);
	        item.saveToBuffer(buf, 0, size);
	        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[TSBInteger.assign(size)], false, true);

	        // serial number must be a primitive INTEGER
	        if (item.getField(0).getIsConstrained() || ((item.getField(0).getTagId() & 0xff) != 2))
	          throw new EElCRLError(8705, "Invalid CRL entry");
	        
	        // Fields are set in the order they are checked, so a failure on a later field leaves
	        // the serial number already replaced.
	        FSerialNumber = ((TElASN1SimpleTag) (item.getField(0))).getContent();

	        // revocation date is either UTCTime or GeneralizedTime
	        if (!item.getField(1).getIsConstrained() && ((item.getField(1).getTagId() & 0xff) == 23))
	          FRevocationDate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (item.getField(1))).getContent()), false);
	        else if (!item.getField(1).getIsConstrained() && ((item.getField(1).getTagId() & 0xff) == 24))
	          FRevocationDate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) (item.getField(1))).getContent()));
	        else
	          throw new EElCRLError(8705, "Invalid CRL entry");


	        // Extensions are loaded only when the count is exactly three, and fields beyond the
	        // third are never examined.
	        if (item.getCount() == 3)
	        {
	          if (!item.getField(2).getIsConstrained())
	            throw new EElCRLError(8705, "Invalid CRL entry");
	          getExtensions().loadFromTag((TElASN1ConstrainedTag) item.getField(2));
	        }
	        // FEncoded is replaced only after every check has passed. It takes the re-encoded
	        // SEQUENCE rather than the input slice.
	        FEncoded = buf;
	      }
	    }
	    finally
	    {
	      Object[] holder = {tag};
	      SBUtils.freeAndNil(holder);
	      tag = (TElASN1ConstrainedTag) holder[0];
	    }

	  }

	  public void setRevocationDate(Date value)
	  {
	    FRevocationDate = value;
	  }

	  public final void setSerialNumber(byte[] value)
	  {
	    FSerialNumber = SBUtils.cloneArray(value);
	  }

}
