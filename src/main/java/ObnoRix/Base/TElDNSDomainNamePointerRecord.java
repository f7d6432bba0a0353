/*
 * Holds a single domain name as the record data of a domain name pointer record, with the resource
 * type fixed by the constructor. read decodes the name from the message buffer and saveRData
 * encodes it back. calcRData gives the encoded size, and assign copies the name from another
 * record of the same class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSDomainNamePointerRecord extends TElDNSResourceRecord
{
    // Domain name pointer record implementation.
    protected String FDomain = SBStrUtils.EmptyString;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElDNSDomainNamePointerRecord() {
        super();
        setResourceType(TSBDNSResourceType.dnsDomainNamePointer);
    }
    public static TElDNSDomainNamePointerRecord create(Class cls) {
        __fpc_virtualclassmethod_pv_t260 method = new __fpc_virtualclassmethod_pv_t260();
        new __fpc_virtualclassmethod_pv_t260(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(method);
        return method.invoke();
    }
    public static TElDNSDomainNamePointerRecord create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSDomainNamePointerRecord();
    }
    public static void fpc_init_typed_consts_helper() {
    }
    public void assign(TElDNSResourceRecord source) {
        // overriden
        super.assign(source);
        if (source instanceof TElDNSDomainNamePointerRecord) 
            FDomain = ((TElDNSDomainNamePointerRecord)source).FDomain;
    }
    
    public String getDomain() {
        return FDomain;
    }
    
    /**
     * Counts one length byte per label plus a closing zero byte. For a non-empty name this equals
     * its length plus 2: "a.bc" encodes as 1+1 + 1+2 + 1 = 6 bytes.
     */
    public int calcRData() {
        return 2 + (FDomain != null ? FDomain.length() : 0);
    }
    // overriden
    public void read(byte[] buffer, short[] offset) {
        // The starting offset is saved before super.read advances the caller's offset. The name is
        // then read from the whole buffer rather than from FData, so compressed names can be
        // followed.
        short localOffset = (short)(offset[0] & 0xffff);
        super.read(buffer, offset);
        // RData parsing here
        // [Domain Name]
        localOffset = (short)((localOffset & 0xffff) + 2 & 0xffff);
        SBDNSSECUtils.checkBufferBounds(buffer, (short)localOffset);
        // A fresh offset holder is passed, so decoding the name leaves the caller's offset where
        // super.read put it.
        FDomain = SBDNSSECUtils.readDomainName(buffer, new short[]{(short)localOffset});
    }
    public void saveRData(byte[][] buffer, int[] offset) {
        // RData: domain name
        SBDNSSECUtils.writeDomainName(FDomain, buffer, offset);
    }
    
    public void setDomain(String value) {
        FDomain = value;
    }
    public static final class __fpc_virtualclassmethod_pv_t260 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t260(Object o, String s, Class<?>[] p)
        {
            super(o, s, p);
        }
        public __fpc_virtualclassmethod_pv_t260(TMethod method)
        {
            super(method);
        }
        public __fpc_virtualclassmethod_pv_t260()
        {
        }
        public final TElDNSDomainNamePointerRecord invoke() 
        {
            return (TElDNSDomainNamePointerRecord)invokeObjectFunc(new Object[0]);
        }
    }
}
