package ObnoRix.Base;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject {
    public final void loadFromBuffer(byte[] buffer) {
        // A null buffer is passed on with length 0 rather than failing here. The other buffer-only
        // overloads do the same.
        loadFromBuffer(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    /**
     * Picks a loader by the detected format and returns its result code. The result stays 20489
     * when the format matches no case, or when the plain loader throws and the default handler
     * does not ask for a rethrow.
     */
    public final int loadFromBufferAuto(byte[] buffer, int offset, int bufSize, String passwordUTF16) throws EElMathException,
            UnsupportedEncodingException {
        int result;
        result = 20489;
        switch (detectCertFileFormat(buffer, offset, bufSize)) {
            case 1:
                // The plain loader returns nothing, so success is recorded only when it does not
                // throw.
                try {
                    loadFromBuffer(buffer, offset, bufSize);
                    result = 0;
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                }
                break;
            case 2:
                result = loadFromBufferPEM(buffer, offset, bufSize, passwordUTF16);
                break;
            case 3:
                result = loadFromBufferPFX(buffer, offset, bufSize, passwordUTF16);
                break;
            case 4:
                result = loadFromBufferSPC(buffer, offset, bufSize);
                break;
        }

        return result;
    }

    public final int loadFromBufferPEM(byte[] buffer, String password) {
        return loadFromBufferPEM(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
    }

    public final int loadFromBufferPFX(byte[] buffer, String password) throws EElMathException, UnsupportedEncodingException {
        return loadFromBufferPFX(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
    }

    public final int loadFromBufferSPC(byte[] buffer) {
        return loadFromBufferSPC(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    public final int loadFromFileAuto(String fileName, String password) throws EElMathException, IOException {
        TElFileStream f = new TElFileStream(fileName, 66);
        try {
            // Size 0 reads from the stream's current position to its end. The stream is freed in
            // finally even when loading throws.
            return loadFromStreamAuto(f, password, 0);
        } finally {
            // The one-element array is the slot the helper receives by reference.
            Object[] objRef = {f};
            SBUtils.freeAndNil(objRef);
        }
    }

    public final void loadFromStream(TElStream stream, int size) {
        int buffSize;

        byte[] buffer = new byte[0];
        // A size of 0 means read everything from the current position. A nonzero size is capped at
        // what remains: with length 100, position 40 and size 100, the buffer gets 60 bytes.
        if (size != 0) {
            buffSize = (int) SBUtils.min((long) (int) (stream.getLength() - stream.getPosition()), (long) size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        try {
            stream.read(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
            loadFromBuffer(buffer);
        } finally {
            // The buffer is wrapped in a one-element array so the helper receives it by reference.
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            SBUtils.releaseArray(bufferRef);
        }
    }

    public final int loadFromStreamAuto(TElStream stream, String password, int size) throws EElMathException,
            UnsupportedEncodingException {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        // A size of 0 reads to the end of the stream. A nonzero size is limited by
        // clampToRemaining against the current position.
        if (size != 0) {
            buffSize = (int) MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        stream.read(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
        result = loadFromBufferAuto(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
        byte[][] bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer;
        SBUtils.releaseArray(bufferRef);
        return result;
    }

    public final int loadFromStreamPEM(TElStream stream, String password, int size) {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        if (size != 0) {
            buffSize = (int) MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        stream.read(buffer, 0, buffSize);
        try {
            result = loadFromBufferPEM(buffer, password);
        } finally {
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            SBUtils.releaseArray(bufferRef);
        }

        return result;
    }

    public final int loadFromStreamPFX(TElStream stream, String password, int size) throws EElMathException,
            UnsupportedEncodingException {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        if (size != 0) {
            buffSize = (int) MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        stream.read(buffer, 0, buffSize);
        result = loadFromBufferPFX(buffer, password);
        byte[][] bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer;
        SBUtils.releaseArray(bufferRef);
        return result;
    }

    public final int loadFromStreamSPC(TElStream stream, int size) {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        if (size != 0) {
            buffSize = (int) SBUtils.min((long) (int) (stream.getLength() - stream.getPosition()), (long) size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        try {
            stream.read(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
            result = loadFromBufferSPC(buffer);
        } finally {
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            SBUtils.releaseArray(bufferRef);
        }

        return result;
    }

    public final void loadKeyFromBuffer(byte[] buffer) {
        loadKeyFromBuffer(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    /**
     * Same dispatch as the certificate variant, widened to key formats. 20489 is kept when no case
     * applies, or when the plain key loader's exception is swallowed by the default handler.
     */
    public final int loadKeyFromBufferAuto(byte[] buffer, int offset, int bufSize, String passwordUTF16) throws EElMathException,
            UnsupportedEncodingException {
        int result;
        result = 20489;
        switch (detectKeyFileFormat(buffer, offset, bufSize, passwordUTF16)) {
            case 2:
                result = loadKeyFromBufferPEM(buffer, offset, bufSize, passwordUTF16);
                break;
            case 1:
                // The plain key loader reports failure only by throwing, so 0 is set only after it
                // returns.
                try {
                    loadKeyFromBuffer(buffer, offset, bufSize);
                    result = 0;
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                }
                break;
            case 3:
                result = loadFromBufferPFX(buffer, offset, bufSize, passwordUTF16);
                break;
            case 4:
                result = loadKeyFromBufferPVK(buffer, offset, bufSize, passwordUTF16);
                break;
            case 5:
                result = loadKeyFromBufferNET(buffer, offset, bufSize, passwordUTF16);
                break;
            case 6:
                result = loadKeyFromBufferPKCS8(buffer, offset, bufSize, passwordUTF16);
                break;
        }

        return result;
    }

    public final int loadKeyFromBufferMS(byte[] buffer) {
        return loadKeyFromBufferMS(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    public final int loadKeyFromBufferNET(byte[] buffer, int offset, int bufSize, String password) {
        return -1;
    }

    public final int loadKeyFromBufferPEM(byte[] buffer, String password) {
        return loadKeyFromBufferPEM(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
    }

}
