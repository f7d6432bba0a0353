package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * This class is used to load, store and process information from EncryptedPrivateKeyInfo structure, as defined by PKCS #8. 
 */
public class TElPKCS8EncryptedPrivateKeyInfo extends TObject
{

    @Override
    public void Destroy()
    {
        super.Destroy();
    }
  /**
   * Encryption algorithm OID. 
   */
    protected byte[] FEncryptionAlgorithm;
  /**
   * Encryption algorithm parameters. 
   */
    protected byte[] FEncryptionAlgorithmParams;
  /**
   * The encrypted data. 
   */
    protected byte[] FEncryptedData;
    
    public byte[] getEncryptedData()
    {
        return FEncryptedData;
    }

    public byte[] getEncryptionAlgorithm()
    {
        return FEncryptionAlgorithm;
    }

    public byte[] getEncryptionAlgorithmParams()
    {
        return FEncryptionAlgorithmParams;
    }
  /**
   * Loads the encrypted private key info from the provided buffer. 
   */
    public final int loadFromBuffer(byte[] buffer, int offset, int size)
    {
        int result;
        TElASN1ConstrainedTag tag;
        result = 0;
        SBUtils.checkLicenseKey();
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(buffer, offset, size))
                result = 8961;
            else
                if (!(tag.getCount() == 1 && tag.getField(0).getIsConstrained() && (tag.getField(0).getTagId() & 0xFF) == 0x30))
                    result = 8962;
                else
                    result = loadFromTag((TElASN1ConstrainedTag) tag.getField(0));
        }
        finally
        {
            Object[] tempVar = new Object[]{tag};
            SBUtils.freeAndNil(tempVar);
            tag = (TElASN1ConstrainedTag) tempVar[0];
        }

        return result;
    }
  /**
   * Loads the encrypted private key info from the provided stream object. 
   * @param stream Stream to load data from.
   * @param size Maximum number of bytes to read from stream. 
   */
    public final int loadFromStream(InputStream stream, int size)
    {
        byte[] buf;
        buf = SBUtils.streamToBuffer(stream, size);
        // A null buffer is passed on with length 0.
        return loadFromBuffer(buf, 0, (buf != null ? buf.length : 0));
    }

    /**
     * Requires exactly two fields: a constructed SEQUENCE holding the algorithm identifier, then a
     * primitive OCTET STRING (0x04). Otherwise it returns 8962 and leaves every field unchanged.
     */
    public final int loadFromTag(TElASN1ConstrainedTag tag)
    {
        int result;
        byte[][] tempVar;
        byte[][] tempVar2;
        result = 0;
        if (!(tag.getCount() == 2 && tag.getField(0).getIsConstrained() && !tag.getField(1).getIsConstrained() && (tag.getField(0).getTagId() & 0xFF) == 0x30 && (tag.getField(1).getTagId() & 0xFF) == 0x04))
        {
            result = 8962;
            return result;
        }

        tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        
        tempVar[0] = FEncryptionAlgorithm;
        
        tempVar2 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar2, 0);
        
        tempVar2[0] = FEncryptionAlgorithmParams;
        
        // The current values are passed by reference and written back even when parsing fails, so
        // a failed call can change the algorithm fields while FEncryptedData keeps its old value.
        result = SBPKCS7Utils.processAlgorithmIdentifier((TElASN1CustomTag) tag.getField(0), tempVar, tempVar2, false);
        
        
        FEncryptionAlgorithm = tempVar[0];
        
        
        FEncryptionAlgorithmParams = tempVar2[0];
        
        if (result != 0)
            return result;
        // The encrypted data is only replaced after the algorithm identifier has parsed
        // successfully.
        FEncryptedData = ((TElASN1SimpleTag) tag.getField(1)).getContent();
        return result;
    }
  /**
   * Saves the encrypted private key info to the provided buffer. 
   * @param buffer Buffer to save the info to.
   * @param size On input contains buffer size, on output - size of saved info. 
   * @return true if the data fits into buffer, false otherwise. If parameter size on output 
   *  bigger than the initial value of this pararameter, this method should be called again with 
   *  the return size parameter. 
   */
    public final boolean saveToBuffer(byte[] buffer, int offset, int[] size)
    {
        boolean result;
        byte[] tmp;
        int tmp_size;

        tmp = new byte[0];
        SBUtils.checkLicenseKey();
        result = false;
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();        
        try
        {
            saveToTag(tag);
            byte[][] tempVar = new byte[][]{tmp};
            int[] tempVarSize = new int[]{0};
            // This first pass only measures the encoded size.
            tag.saveToBuffer(tempVar, tempVarSize);
            tmp = tempVar[0];
            tmp_size = tempVarSize[0];
            // The copy into the caller's buffer happens only when it is large enough. size is set
            // to the required length in both cases, so a buffer that is too small gives false plus
            // the size it needs.
            if (size[0] >= tmp_size)
            {
                tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[tmp_size], false, true);
                byte[][] tempVar2 = new byte[][]{tmp};
                int[] tempVar2Size = new int[]{tmp_size};
                tag.saveToBuffer(tempVar2, tempVar2Size);
                tmp = tempVar2[0];
                tmp_size = tempVar2Size[0];

                SBUtils.sbMove(tmp, 0, buffer, offset, tmp_size);
                result = true;
            }

            byte[][] tempVar3 = new byte[][]{tmp};
            SBUtils.releaseArray(tempVar3);
            size[0] = tmp_size;
        }
        finally
        {
            Object[] tempVar4 = new Object[]{tag};
            SBUtils.freeAndNil(tempVar4);
            tag = (TElASN1ConstrainedTag) tempVar4[0];
        }

        return result;
    }
  /**
   * Saves the encrypted private key info to the provided stream object. 
   * @param stream Stream to save data to.
   */
    public final boolean saveToStream(OutputStream stream)
            throws IOException
    {
        boolean result;
        byte[] buf;
        int sz;
        
        buf =  new byte[0];
        sz = 0;
        int[] sizeRef = new int[]{sz};
        // The first call, with size 0, only learns the required length; the second call does the
        // actual writing. Nothing reaches the stream unless that second call succeeds.
        saveToBuffer(buf, 0, sizeRef);
        sz = sizeRef[0];
        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[sz], false, true);
        sizeRef = new int[]{sz};
        result = saveToBuffer(buf, 0, sizeRef);
        sz = sizeRef[0];
        if (result)
        {
            stream.write(SBUtils.byteArrayToJByteArray(buf), 0, sz);;
            byte[][] bufRef = new byte[][]{buf};
            SBUtils.releaseArray(bufRef);
            buf = bufRef[0];
        }

        return result;
    }


    /**
     * Appends the AlgorithmIdentifier SEQUENCE and then the OCTET STRING after any fields tag
     * already has. Always returns true.
     */
    public final boolean saveToTag(TElASN1ConstrainedTag tag)
    {
        boolean result;
        TElASN1SimpleTag tag_enc;

        result = true;
    
        SBPKCS7Utils.saveAlgorithmIdentifier(
            (TElASN1ConstrainedTag) MiscUtils.addConstrainedField(tag, (byte)0x30, true), 
            FEncryptionAlgorithm, FEncryptionAlgorithmParams, (byte)0x00, true);
    
      
        tag_enc = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        tag_enc.setTagId((byte)0x04);
        tag_enc.setContent(FEncryptedData);
    
        return result;
    }


    public final void setEncryptedData(byte[] Value)
    {
        FEncryptedData = SBUtils.cloneArray(Value);
    }

  
    public final void setEncryptionAlgorithm(byte[] Value)
    {
        FEncryptionAlgorithm = SBUtils.cloneArray(Value);
    }

  
    public final void setEncryptionAlgorithmParams(byte[] Value)
    {
        FEncryptionAlgorithmParams = SBUtils.cloneArray(Value);
    }

    
  public static void fpc_init_typed_consts_helper() { 
  }
  
  static {
      fpc_init_typed_consts_helper();
  }
}
