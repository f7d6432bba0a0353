/*
 * Represents an IPv4 address record whose data is kept as a dotted-decimal string and converted to
 * and from the fixed 4-byte record data. read lets super.read fill FData, checks its length and
 * formats the bytes. saveRData hands the string to SBDNSSECUtils.writeIPv4Address, calcRData
 * reports the fixed size, and assign copies the string between records of this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * IPv4 address resource record.
 */
public class TElDNSIPv4AddressRecord extends TElDNSResourceRecord
{
	
	/**
	 * Dotted-decimal text; starts empty and is set by read, setAddress or assign.
	 */
	protected String FAddress = SBStrUtils.EmptyString;
	
	public TElDNSIPv4AddressRecord()
	{
		super();
		// Tags each new instance with the IPv4 address resource type.
		setResourceType(TSBDNSResourceType.dnsIPv4Address);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElDNSIPv4AddressRecord create(Class c)
	{
		// Binds a proc-var to the factory method named below on class c, deep-copies it into temp
		// and invokes it, so the instance comes from the class passed in.
		__fpc_virtualclassmethod_pv_t114 temp = new __fpc_virtualclassmethod_pv_t114();
		new __fpc_virtualclassmethod_pv_t114(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(temp);
		return temp.invoke();
	}
	
	public static TElDNSIPv4AddressRecord create__fpcvirtualclassmethod__(Class c)
	{
	    return new TElDNSIPv4AddressRecord();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static final class __fpc_virtualclassmethod_pv_t114 extends FpcBaseProcVarType
	{
	    public final TElDNSIPv4AddressRecord invoke()
	    {
	        return (TElDNSIPv4AddressRecord)invokeObjectFunc(new Object[]{});
	    }
	    
	    public __fpc_virtualclassmethod_pv_t114(Object rec, String s, Class[] params)
	    {
	        super(rec, s, params);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t114(TMethod m)
	    {
	        super(m);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t114()
	    {
	    }
	
	}
	
	@Override
	public void assign(TElDNSResourceRecord source)
	{
	    super.assign(source);
	    // Only a source of this class supplies an address; for other record types just the base
	    // fields are copied and FAddress is kept.
	    if (source instanceof TElDNSIPv4AddressRecord)
	        FAddress = ((TElDNSIPv4AddressRecord)source).FAddress;
	}
	
	@Override
	public int calcRData()
	{
	    return 4;
	}
	
	/**
	 * The IP string.
	 */
	public String getAddress()
	{
	    return FAddress;
	}
	
	@Override
	public void read(byte[] fData, short[] pointer)
	{
		int size;
		{
	        byte[] rdata = null;
	        super.read(fData, pointer);
	        
	        size = (rdata = FData) != null ? rdata.length : 0;
	        // Anything but exactly 4 bytes, with a null FData counted as 0, raises error 42806
	        // before FAddress is changed.
	        if (size != 4)
	            throw new EElDNSSECError(42806, "Invalid IPv4 (A) record data size: %d (expected 4 bytes)", (rdata = FData) != null ? rdata.length : 0);
	        
	        // Masking with 0xFF turns Java's signed bytes into 0..255, so bytes C0 A8 01 0A become
	        // 192.168.1.10.
	        FAddress = SBStrUtils.format("%d.%d.%d.%d", new Object[]{FData[0] & 0xFF, FData[1] & 0xFF, FData[2] & 0xFF, FData[3] & 0xFF});
	    }
	    ;
	
	}
	
	@Override
	public void saveRData(byte[][] fData, int[] pointer)
	{
	    {
	        byte[][] __tempfdata = new byte[1][];
	        // The buffer and position pass through one-element temporaries so the writer can
	        // replace the array and advance the offset; both are copied back to the caller
	        // afterwards.
	        int __temppointer[] = new int[]{pointer[0]};
	        system.fpc_initialize_array_dynarr(__tempfdata, 0);
	        __tempfdata[0] = fData[0];
	        SBDNSSECUtils.writeIPv4Address(FAddress, __tempfdata, __temppointer);
	        fData[0] = __tempfdata[0];
	        pointer[0] = __temppointer[0];
	    }
	
	}
	
	/**
	 * The IP string.
	 */
	public void setAddress(String value)
	{
	    FAddress = value;
	}
}
