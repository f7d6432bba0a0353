package ObnoRix.Base;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject
{
    /**
     * Count of bytes in FPData that belong to the parsed certificate. Parsing shrinks it to the
     * outer element's length.
     */
    protected int FAllSize;
    protected byte[] FSignatureValue;
    protected byte[] FPData;
    /**
     * Byte count that sameCertificate compares. readCertificate resets it to 0.
     */
    protected int FCertificateSize;
    protected int FCertificateOffset;

    public final int loadKeyFromBufferPKCS8(byte[] Buffer, int index, int length, String Password)
    {
        int Result;
        TElPKCS8PrivateKey Key;
        byte[] KeyMaterial;
        byte[] PublicKey;

        Result = -1;

        Key = new TElPKCS8PrivateKey();
        try
        {
            // Key material is loaded only when the PKCS#8 parse returns 0. The temporary key is
            // freed on every path.
            Result = Key.loadFromBuffer(Buffer, index, length,  Password);
            if (Result == 0)
            {
                KeyMaterial = Key.getKeyMaterial();
                PublicKey = Key.getKeyMaterial();
                loadKeyFromBuffer(KeyMaterial,0, (PublicKey != null)? PublicKey.length : 0);
            }

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {Key});
        }

        return Result;
    }

    public final int loadKeyFromBufferPVK(byte[] Buffer, String Password)
    {
        // A null buffer is passed on with length 0.
        return loadKeyFromBufferPVK(Buffer, 0,  (Buffer != null)?  Buffer.length : 0,  Password);
    }

    public final int loadKeyFromFileAuto(String FileName, String Password)throws EElMathException, IOException 
    {
        int Result;
        TElFileStream File;

        // Length 0 makes loadKeyFromStreamAuto read from the file's start position to its end. The
        // file is closed even if loading throws.
        File = new TElFileStream(FileName, 66);
        try
        {
            Result = loadKeyFromStreamAuto(File,  Password,  0);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {File});
        }

        return Result;
    }

    public final void loadKeyFromStream(TElStream Stream, int Length)
    {
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        // Length 0 means everything from the current position to the end. A nonzero Length is
        // clamped to what remains in the stream.
        if (Length != 0)
          BufLen = (int) StreamLengthHelper.clampToRemaining(Stream, Stream.getPosition(), Length);
        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());

        // An empty or exhausted stream loads nothing and leaves the key unchanged.
        if (BufLen > 0)
        {
          Buffer = new byte[BufLen];
          try
          {
            Stream.read(Buffer, 0, BufLen);
            loadKeyFromBuffer( Buffer);
          }
          finally
          {
            BufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufferRef, 0);
            BufferRef[0] = Buffer;
            SBUtils.releaseArray(BufferRef);

          }
        }
    }

    public final int loadKeyFromStreamAuto(TElStream Stream, String Password, int Length) throws EElMathException,
            UnsupportedEncodingException
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        if (Length != 0)
          BufLen = (int) StreamLengthHelper.clampToRemaining(Stream, Stream.getPosition(), Length);

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());
        // The size is BufLen. A zero-length buffer is still passed on to the auto-detecting
        // loader.
        Buffer = new byte[(BufLen) - 1 + 1];
        Stream.read(Buffer, 0, (Buffer != null)?  Buffer.length : 0);
        Result = loadKeyFromBufferAuto(Buffer,0, (Buffer != null)?  Buffer.length : 0,  Password);

        BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);
        return Result;
    }

    public final int loadKeyFromStreamMS(TElStream Stream, int Length)
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;

      // a zero length means the whole stream
      if (Length == 0)
        Length = (int) (Stream.getLength());
      Buffer = new byte[Length];
      Stream.read(Buffer, 0, Length);
      Result = loadKeyFromBufferMS(Buffer);

      BufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(BufferRef, 0);
      BufferRef[0] = Buffer;
      SBUtils.releaseArray(BufferRef);

      return Result;
    }

    public final int loadKeyFromStreamNET(TElStream Stream, String Password, int Length)
    {
        int Result;
        Result = -1;

        return Result;
    }


    public final int loadKeyFromStreamPEM(TElStream Stream, String Password, int Length)
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        if (Length != 0)
          BufLen = (int) StreamLengthHelper.clampToRemaining(Stream, Stream.getPosition(), Length);

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());
        Buffer = new byte[(BufLen) - 1 + 1];
        Stream.read(Buffer, 0, BufLen);
        try
        {
            Result = loadKeyFromBufferPEM(Buffer,  Password);
        }
        finally
        {
          BufferRef = new byte[1][];
          system.fpc_initialize_array_dynarr(BufferRef, 0);
          BufferRef[0] = Buffer;
          SBUtils.releaseArray(BufferRef);

        }

        return Result;
    }


    public final void loadKeyFromStreamPKCS15(TElStream Stream, String Password, int Length)
    {
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        // A Length larger than the bytes left is cut down. For example, 100 bytes remaining and
        // Length 500 give a 100-byte read.
        if (Length != 0)
          BufLen = (int) SBUtils.min((long) (int) (Stream.getLength() - Stream.getPosition()), (long) Length);

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());

        Buffer = new byte[(BufLen) - 1 + 1];

        try
        {
          Stream.read(Buffer,0 ,Buffer.length);
          loadKeyFromBufferPKCS15(Buffer,  Password);
        }
        finally
        {
          BufferRef = new byte[1][];
          system.fpc_initialize_array_dynarr(BufferRef, 0);
          BufferRef[0] = Buffer;
          SBUtils.releaseArray(BufferRef);

        }
    }

    public final int loadKeyFromStreamPKCS8(TElStream Stream, String Password, int Length)
    {
        int Result;
        TElPKCS8PrivateKey Key;
        byte[] KeyMaterial;
        byte[] PublicKey;

        Result = -1;
        Key = new TElPKCS8PrivateKey();
        try
        {
            Result = Key.loadFromStream(Stream,  Password,  Length);
            if (Result == 0)
            {
                KeyMaterial = Key.getKeyMaterial();
                PublicKey = Key.getKeyMaterial();
                loadKeyFromBuffer(KeyMaterial, 0,  (PublicKey != null)? PublicKey.length : 0);
            }

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {Key});
        }

        return Result;
    }


    public final int loadKeyFromStreamPVK(TElStream Stream, String Password, int Length)
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        if (Length != 0)
          BufLen = (int) StreamLengthHelper.clampToRemaining(Stream, Stream.getPosition(), Length);

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());
        Buffer = new byte[(BufLen) - 1  + 1];
        Stream.read(Buffer,0 , BufLen);
        Result = loadKeyFromBufferPVK(Buffer,  Password);

      BufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(BufferRef, 0);
      BufferRef[0] = Buffer;

      SBUtils.releaseArray(BufferRef);

        return Result;
    }


    /**
     * Always throws, using the caller's code with a fixed message.
     */
    public final void raiseInvalidCertificateException(int ErrorCode)
    {
        throw new EElCertificateError(ErrorCode, "No X.509 certificate data found");
    }

    /**
     * Offset and size are zeroed before parsing, so values from a previously loaded certificate
     * never survive into a new parse.
     */
    public final void readCertificate()
    {
        SBUtils.checkLicenseKey();
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        FCertificateOffset = 0;
        FCertificateSize = 0;
        setBelongsTo(0);
        readCertificateFromASN();
    }

    public final void readCertificateFromASN()
    {
        int Length;
        TElASN1ConstrainedTag OuterTag;
        byte[] SignatureValue;
        CertificateReadContext Context;

        // state shared with the nested TBS and algorithm readers
        Context = new CertificateReadContext();

        Context.certificate = this;

        OuterTag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The result is the byte length of the first top-level element, or -1 if none parses.
            // FAllSize and FPData are then cut to that length, so bytes after the first element
            // are not kept.
            Length= OuterTag.loadFromBufferSingle(FPData, 0, FAllSize);
            if (Length== - 1)
              throw new EElCertificateError(20493, "Invalid certificate data");
            FAllSize = Length;
            FPData=(byte[])system.fpc_setlength_dynarr_generic(FPData, new byte[Length], false, true);

            // The outer wrapper must hold at least one child, and the first must be a constructed
            // SEQUENCE (tag 48).
            if ((OuterTag.getCount() < 1) || !(OuterTag.getField(0).checkType((byte) 48, true)))
              throw new EElCertificateError(20493, "Invalid certificate data");
            // The Certificate SEQUENCE must hold exactly three children: tbsCertificate and
            // signatureAlgorithm, both constructed SEQUENCEs (48), then signatureValue as a
            // primitive BIT STRING (3). Anything else is rejected before any field is read.
            if (((TElASN1ConstrainedTag) OuterTag.getField(0)).getCount() != 3
                    || !((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(0).checkType((byte) 48, true)
                    || !((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(1).checkType((byte) 48, true)
                    || !((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(2).checkType((byte) 3, false))
              throw new EElCertificateError(20493, "Invalid certificate data");

            // TBS is read before the signature algorithm, and both use the same Context, so the
            // algorithm reader sees the state the TBS reader left.
            readTBSCertificate(Context, (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(0));
            readSignatureAlgorithmIdentifier(Context, (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(1));

            SignatureValue = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(2)).getContent();
            // the first byte of the BIT STRING content is skipped
            if (((SignatureValue != null)? SignatureValue.length : 0) > 0)
              FSignatureValue=SBUtils.cloneArray(SignatureValue,1 ,((SignatureValue != null)? SignatureValue.length : 0) - 1 );

            // This runs only after every structural check and both readers have passed. Any
            // exception above skips it.
            setupKeyMaterial();
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {OuterTag});
        }


    }

    /**
     * Compares only the first FCertificateSize bytes of FPData. A null argument or a different
     * size gives false without comparing bytes.
     */
    public final boolean sameCertificate(TElX509Certificate Certificate)
    {
        boolean Result;
        Result = false;
        if (Certificate != null)
        {
            if (Certificate.FCertificateSize == FCertificateSize)
            {
                Result = SBUtils.compareMem(FPData, 0, Certificate.FPData, 0, FCertificateSize);
            }
        }

        return Result;
    }

    /**
     * Adapts TSBInteger to the int[] form of the overload. The buffer is wrapped in a one-element
     * array. Only the updated index is copied back to the caller; an array the callee puts into
     * patchedBuffer[0] is not.
     */
    public final boolean saveKeyToBuffer(byte[] buffer, TSBInteger index )
    {
        boolean saveKeyToBuffer;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBuffer = saveKeyToBuffer(patchedBuffer, patchedIndex);
        index.value = patchedIndex[0];
        return saveKeyToBuffer;
    }

    public final int saveKeyToBufferMS (byte[] buffer, TSBInteger index)
    {
        int saveKeyToBufferMS;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBufferMS = saveKeyToBufferMS(patchedBuffer, patchedIndex);
        index.value = patchedIndex[0];
        return saveKeyToBufferMS;
    }

    public final int saveKeyToBufferNET( byte[] [] buffer, int[] index )
    {
        int saveKeyToBufferNET = -1;
        return saveKeyToBufferNET;
    }

    public final boolean saveKeyToBufferPEM(byte[] buffer, TSBInteger index, String password)
    {
        boolean saveKeyToBufferPEM;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBufferPEM = saveKeyToBufferPEM(patchedBuffer, patchedIndex, password);
        index.value = patchedIndex[0];
        return saveKeyToBufferPEM;
     }

     public final int saveKeyToBufferPKCS8(byte[] buffer, TSBInteger index, String Password)
     {
         int saveKeyToBufferPKCS8;
         int patchedValue = index.value;
         byte[][] patchedBuffer = new byte[1][];
         system.fpc_initialize_array_dynarr(patchedBuffer, 0);
         patchedBuffer[0] = buffer;
         int[] patchedIndex = {patchedValue};
         saveKeyToBufferPKCS8 = saveKeyToBufferPKCS8(patchedBuffer, patchedIndex, Password);
         index.value = patchedIndex[0];
         return saveKeyToBufferPKCS8;
     }

    public final int saveKeyToBufferPVK( byte[] buffer, TSBInteger index, String password, boolean privateKeyBlob)
    {
        int saveKeyToBufferPVK;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBufferPVK = saveKeyToBufferPVK(patchedBuffer, patchedIndex, password, privateKeyBlob);
        index.value = patchedIndex[0];
        return saveKeyToBufferPVK;
    }

    /**
     * Format selects the writer: 1 raw key, 2 PEM, 3 PFX, 4 PVK with the private key kept, 5 NET.
     * Any other value returns -1, after the file has already been opened.
     */
    public final int saveKeyToFile(String FileName, String Password, int Format)throws EElMathException, IOException
    {
        int Result;
        TElFileStream File;
        File = new TElFileStream(FileName, 65);
        try
        {
            Result = -1;
            if (Format == 1)
            {
                try
                {
                    saveKeyToStream(File);
                    Result = 0;
                }
                catch (Exception __Ex)
                {
                    if (SBUtils.defaultExceptionHandler(__Ex))
                      throw __Ex;
                }
            }
            else if (Format == 2)
            {
                try
                {
                    saveKeyToStreamPEM(File,  Password);
                    Result = 0;
                }
                catch (Exception __Ex)
                {
                    if (SBUtils.defaultExceptionHandler(__Ex))
                      throw __Ex;
                }
            }
            else if (Format == 3)
              Result = saveToStreamPFX(File,  Password);
            else if (Format == 4)
              Result = saveKeyToStreamPVK(File,  Password, true);
            else if (Format == 5)
              Result = saveKeyToStreamNET(File,  Password);

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {File});
        }

        return Result;

    }

    public final void saveKeyToStream(OutputStream Stream)throws IOException
    {
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        // the first call only reports the required size
        Buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBuffer(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        saveKeyToBuffer(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        Stream.write(SBUtils.byteArrayToJByteArray(Buf), 0, len);

      BufRef = new byte[1][];
      system.fpc_initialize_array_dynarr(BufRef, 0);
      BufRef[0] = Buf;
      SBUtils.releaseArray(BufRef);

    }

    public final int saveKeyToStreamMS (TElStream Stream)
    {
        int Result;
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf = new byte[0];
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferMS(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        Result = saveKeyToBufferMS(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        // Only a zero result from the second pass writes anything, so a failed save leaves the
        // stream untouched.
        if (Result == 0)
        {
            Stream.write(Buf, 0, len);
        }

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return Result;
    }

    public final int saveKeyToStreamNET(TElStream Stream, String Password)
    {
        int Result;
        Result = -1;

        return Result;
    }

    public final void saveKeyToStreamPEM(TElStream Stream, String Password)
    {
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferPEM(BufRef, LenRef, Password);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        saveKeyToBufferPEM(BufRef, LenRef, Password);
        Buf = BufRef[0];
        // Unlike the MS, PKCS8 and PVK variants, this writes whatever the second pass reports,
        // without checking a result code.
        Stream.write(Buf, 0, LenRef[0]);

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);
    }

    public final int saveKeyToStreamPKCS8(TElStream Stream, String Password)
    {
        int Result;
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf= SBUtils.emptyArray();
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferPKCS8(BufRef, LenRef, Password);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        Result = saveKeyToBufferPKCS8(BufRef, LenRef,  Password);
        Buf = BufRef[0];
        len = LenRef[0];
        if (Result == 0)
        {
            Stream.write(Buf, 0, len);
        }

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return Result;
    }

    public final int saveKeyToStreamPVK(TElStream Stream, String Password, boolean KeepPrivateKey)
    {
        int Result;
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf = new byte[0];
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferPVK(BufRef, LenRef, Password, KeepPrivateKey);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        Result = saveKeyToBufferPVK(BufRef, LenRef,  Password,  KeepPrivateKey);
        Buf = BufRef[0];
        len = LenRef[0];
        if (Result == 0)
        {
            Stream.write(Buf, 0, len);
        }

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return Result;
    }

    public final boolean saveKeyValueToBuffer( byte[][] buffer)
    {
        boolean Result;
        int retLen;
        int len;
        byte[][] bufferRef;
        int[] lenRef;

        buffer[0] = null;
        len = 4096;
        buffer[0]=(byte[])system.fpc_setlength_dynarr_generic(null, new byte[len], false, true);
        bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer[0];
        lenRef = new int[] {0};
        Result = saveKeyValueToBuffer(bufferRef, lenRef);
        buffer[0] = bufferRef[0];
        retLen = lenRef[0];
        if (!Result)
        {
            // buffer of size len is too small
            buffer[0]=(byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[retLen], false, true);
            bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer[0];
            Result = saveKeyValueToBuffer(bufferRef, new int[] {retLen});
            buffer[0] = bufferRef[0];
        }
        else if (Result)
          buffer[0]=(byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[retLen], false, true);

        return Result;
    }

    public final boolean saveToBuffer(byte[] buffer, TSBInteger index)
    {
        boolean Result;
        int retValue = index.value;
        byte[][] bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer;
        int[] indexRef = {retValue};
        Result = saveToBuffer(bufferRef, indexRef);
        index.value = indexRef[0];
        return Result;
    }

}
