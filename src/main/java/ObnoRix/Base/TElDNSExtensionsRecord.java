/*
 * Handles the extensions pseudo-record, whose header fields carry other meanings. read
 * reinterprets the class field as the payload size and splits the time-to-live into extended
 * response code, version and flags, then clears those base fields. write emits the whole record in
 * its own fixed layout instead of the base layout. Bit 0x8000 of the flags is exposed as the
 * DNSSEC OK switch.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSExtensionsRecord extends TElDNSResourceRecord
{
    // EXTENSIONS record implementation.
    protected short FFlags = 0; // 15-th bit - DNSSEC OK
    protected short FPayloadSize = 0;
    protected short FResponseCode = 0;
    protected byte FVersion = 0;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElDNSExtensionsRecord() {
        super();
        setResourceType(TSBDNSResourceType.dnsExtensions);
    }
    public static TElDNSExtensionsRecord create(Class cls) {
        __fpc_virtualclassmethod_pv_t472 method = new __fpc_virtualclassmethod_pv_t472();
        new __fpc_virtualclassmethod_pv_t472(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(method);
        return method.invoke();
    }
    public static TElDNSExtensionsRecord create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSExtensionsRecord();
    }
    public static void fpc_init_typed_consts_helper() {
    }
    public void write(TElStream stream) {
        // [Name         ] - 1 byte
        // [Type Code    ] - 2 bytes
        // [Payload size ] - 2 bytes
        // [Resp.+Version] - 2 bytes
        // [Flags        ] - 2 bytes
        // [Data Length  ] - 2 bytes
        // [Data         ] - n bytes
        int dataSize = 0;
        // One 2-byte scratch buffer is reused for every field, wrapped in a holder because
        // swapUInt16 writes through byte[][].
        byte[][] buf = new byte[][]{ new byte[2] };
        int localSize = 0;
        // name
        buf[0][0] = 0;
        stream.write(buf[0], 0, 1);
        // type code
        localSize = 2;
        SBUtils.swapUInt16((short)(FTypeCode & 0xffff), buf);
        stream.write(buf[0], 0, localSize);
        // payload
        localSize = 2;
        SBUtils.swapUInt16((short)(FPayloadSize & 0xffff), buf);
        stream.write(buf[0], 0, localSize);
        // common
        localSize = 2;
        // The response code is kept shifted left by 4 (see read), so shifting right recovers the
        // wire byte: a stored 0x10 is written as 1.
        buf[0][0] = (byte)((FResponseCode & 0xffff) >>> 4);
        buf[0][1] = (byte)(0xff & FVersion);
        stream.write(buf[0], 0, localSize);
        // flags
        localSize = 2;
        SBUtils.swapUInt16((short)(FFlags & 0xffff), buf);
        stream.write(buf[0], 0, localSize);
        // data-length & data
        dataSize = 0;
        if (FData != null)
            dataSize = FData.length;
        localSize = 2;
        // The data length is masked to 16 bits, matching the 2-byte field.
        SBUtils.swapUInt16((short)(0xffff & dataSize), buf);
        stream.write(buf[0], 0, localSize);
        if (dataSize > 0) 
            stream.write(FData, 0, dataSize);
        SBUtils.releaseArray(buf);
    }
    public void read(byte[] buffer, short[] offset) {
        // overriden
        // class carries the payload size, TTL carries extended response code, version and flags
        FName = "";
        // The payload size comes from the class field's value as it stands when read is entered;
        // the class field is then zeroed.
        FPayloadSize = (short)(FClass & 0xffff);
        FClass = 0;
        // For a time-to-live of 0x01008000, the response code becomes 0x10, the version becomes 0
        // and the flags become 0x8000, which sets DNSSEC OK.
        FResponseCode = (short)((FTimeToLive >>> 24 & 0xff) << 4);
        FVersion = (byte)(FTimeToLive >>> 16 & 0xff);
        FFlags = (short)(FTimeToLive & 0xffff);
        FTimeToLive = 0;
        // super.read runs only after the header fields have been remapped and cleared.
        super.read(buffer,offset);
    }
    public void assign(TElDNSResourceRecord source) {
        // overriden
        super.assign(source);
        if (source instanceof TElDNSExtensionsRecord) 
        {
            FFlags = (short)((TElDNSExtensionsRecord)source).FFlags;
            FPayloadSize = (short)((TElDNSExtensionsRecord)source).FPayloadSize;
            FResponseCode = (short)((TElDNSExtensionsRecord)source).FResponseCode;
            FVersion = (byte)((TElDNSExtensionsRecord)source).FVersion;
        }
    }
    
    public final boolean getDNSSECOK() {
        return (0xffff & FFlags & 0x8000) != 0;
    }
    
    public short getFlags() {
        return (short)(0xffff & FFlags);
    }
    public short getPayloadSize() {
        return (short)(0xffff & FPayloadSize);
    }
    public short getResponseCode() {
        return (short)(0xffff & FResponseCode);
    }
    public byte getVersion() {
        return (byte)(0xff & FVersion);
    }
    
    public final void setDNSSECOK(boolean value) {
        // Clears or sets only bit 15 and leaves the other flag bits as they are.
        if (!value) 
            FFlags = (short)(0x7fff & 0xffff & 0xffff & FFlags);
        else
            FFlags = (short)((0x8000 | 0xffff & FFlags) & 0xffff & 0xffff);
    }
    
    public void setFlags(short value) {
        FFlags = (short)(0xffff & value);
    }
    public void setPayloadSize(short value) {
        FPayloadSize = (short)(0xffff & value);
    }
    public void setResponseCode(short value) {
        FResponseCode = (short)(0xffff & value);
    }
    public void setVersion(byte value) {
        FVersion = (byte)(0xff & value);
    }
    public static final class __fpc_virtualclassmethod_pv_t472 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t472(Object o, String s, Class<?>[] p)
        {
            super(o, s, p);
        }
        public __fpc_virtualclassmethod_pv_t472(TMethod method)
        {
            super(method);
        }
        public __fpc_virtualclassmethod_pv_t472()
        {
        }
        public final TElDNSExtensionsRecord invoke() 
        {
            return (TElDNSExtensionsRecord)invokeObjectFunc(new Object[0]);
        }
    }
}
