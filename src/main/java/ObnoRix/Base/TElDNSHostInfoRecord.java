/*
 * Holds host information as two strings, CPU and OS. read parses them from FData as
 * length-prefixed strings, and saveRData writes them back with writeString. calcRData counts one
 * length byte per string plus the string data, and assign copies both strings from another record
 * of the same class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSHostInfoRecord extends TElDNSResourceRecord
{
    // HINFO record implementation.
    // Holds CPU and OS information about a host.
    protected String FCPU = SBStrUtils.EmptyString;
    protected String FOS = SBStrUtils.EmptyString;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElDNSHostInfoRecord() {
        super();
        setResourceType(TSBDNSResourceType.dnsHostInfo);
    }
    public static TElDNSHostInfoRecord create(Class cls) {
        __fpc_virtualclassmethod_pv_t286 method = new __fpc_virtualclassmethod_pv_t286();
        new __fpc_virtualclassmethod_pv_t286(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(method);
        return method.invoke();
    }
    public static TElDNSHostInfoRecord create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSHostInfoRecord();
    }
    public static void fpc_init_typed_consts_helper() {
    }
    
    public String getCPU() {
        return FCPU;
    }
    public String getOS() {
        return FOS;
    }
    
    // one length byte per string plus the string data
    public int calcRData() {
        // For CPU "abc" and OS "de", this gives 1 + 1 + 2 + 3 = 7.
        return 1 + 1 + (FOS == null ? 0 : FOS.length()) + (FCPU == null ? 0 : FCPU.length());
    }
    public void assign(TElDNSResourceRecord source) {
        // overriden
        super.assign(source);
        if (source instanceof TElDNSHostInfoRecord) 
        {
            FCPU = ((TElDNSHostInfoRecord)source).FCPU;
            FOS = ((TElDNSHostInfoRecord)source).FOS;
        }
    }
    /**
     * Strings are parsed from FData after super.read. A string whose length byte is 0 is not
     * assigned, so it keeps its previous value.
     */
    public void read(byte[] buffer, short[] offset) {
        short localPos = 0;
        // overriden
        super.read(buffer,offset);
        // [data length]
        if ((SBUtils.swapUInt16(FData, 0) & 0xffff) > 0) 
        {
            localPos = 2;
            SBDNSSECUtils.checkBufferBounds(FData, (short)localPos);
            // one byte for length of CPU info data
            if ((FData[2] & 0xff & 0xff) > 0) 
            {
                // Each length is bounds-checked before its bytes are read.
                SBDNSSECUtils.checkBufferBounds(FData, (short)(localPos + (FData[2] & 0xff & 0xff)));
                FCPU = SBUtils.stringOfBytes(FData, 3, FData[2] & 0xff & 0xff);
                // Moves past the CPU length byte and its data to reach the OS length byte. With a
                // CPU length of 3, localPos goes from 2 to 6, and the OS text starts at 7.
                localPos = (short)(localPos + ((FData[2] & 0xff & 0xff) + 1) & 0xffff);
            }
            SBDNSSECUtils.checkBufferBounds(FData, (short)localPos);
            // one byte for length of OS info data
            if ((FData[localPos] & 0xff & 0xff) > 0) 
            {
                SBDNSSECUtils.checkBufferBounds(FData, (short)(localPos + (FData[localPos] & 0xff & 0xff)));
                FOS = SBUtils.stringOfBytes(FData, localPos + 1, FData[localPos] & 0xff & 0xff);
            }
        }
    }
    
    public void setCPU(String value) {
        FCPU = value;
    }
    public void setOS(String value) {
        FOS = value;
    }
    
    /**
     * Writes CPU before OS, the same order read expects.
     */
    public void saveRData(byte[][] buffer, int[] offset) {
        SBDNSSECUtils.writeString(FCPU, buffer, offset);
        SBDNSSECUtils.writeString(FOS, buffer, offset);
    }
    public static final class __fpc_virtualclassmethod_pv_t286 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t286(Object o, String s, Class<?>[] p)
        {
            super(o, s, p);
        }
        public __fpc_virtualclassmethod_pv_t286(TMethod method)
        {
            super(method);
        }
        public __fpc_virtualclassmethod_pv_t286()
        {
        }
        public final TElDNSHostInfoRecord invoke() 
        {
            return (TElDNSHostInfoRecord)invokeObjectFunc(new Object[0]);
        }
    }
}
