/*
 * Represents an IPv6 address record, keeping the address as text and converting it to and from the
 * fixed 16-byte record data. read lets super.read fill FData, requires exactly 16 bytes and turns
 * them into a string through SBDNSSECUtils.iPv6ToString. saveRData writes the string back through
 * SBDNSSECUtils.writeIPv6Address, and assign copies it between records of this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * IPv6 address resource record.
 */
public class TElDNSIPv6AddressRecord extends TElDNSResourceRecord
{
	
	/**
	 * Address text; empty until read, setAddress or assign sets it.
	 */
	protected String FAddress = SBStrUtils.EmptyString;
	
	public TElDNSIPv6AddressRecord()
	{
		super();
		// Tags each new instance with the IPv6 address resource type.
		setResourceType(TSBDNSResourceType.dnsIPv6Address);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElDNSIPv6AddressRecord create(Class c)
	{
		// Looks up the factory method by name on class c through a proc-var and invokes it to
		// produce the instance.
		__fpc_virtualclassmethod_pv_t389 temp = new __fpc_virtualclassmethod_pv_t389();
		new __fpc_virtualclassmethod_pv_t389(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(temp);
		return temp.invoke();
	}
	
	public static TElDNSIPv6AddressRecord create__fpcvirtualclassmethod__(Class c)
	{
	    return new TElDNSIPv6AddressRecord();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static final class __fpc_virtualclassmethod_pv_t389 extends FpcBaseProcVarType
	{
	    public final TElDNSIPv6AddressRecord invoke()
	    {
	        return (TElDNSIPv6AddressRecord)invokeObjectFunc(new Object[]{});
	    }
	    
	    public __fpc_virtualclassmethod_pv_t389(Object rec, String s, Class[] params)
	    {
	        super(rec, s, params);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t389(TMethod m)
	    {
	        super(m);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t389()
	    {
	    }
	
	}
	
	@Override
	public void assign(TElDNSResourceRecord source)
	{
	    super.assign(source);
	    // Records of another type leave FAddress unchanged; only the base fields are copied from
	    // them.
	    if (source instanceof TElDNSIPv6AddressRecord)
	        FAddress = ((TElDNSIPv6AddressRecord)source).FAddress;
	}
	
	@Override
	public int calcRData()
	{
	    return 16;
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
	        // A null FData counts as 0 bytes; any size other than 16 raises error 42807 and
	        // FAddress keeps its old value.
	        if (size != 16)
	            throw new EElDNSSECError(42807, "Invalid IPv6 (AAAA) record data size: %d (expected 16 bytes)", (rdata = FData) != null ? rdata.length : 0);
	        
	        // rdata still holds FData from the size check, so the same 16 bytes are converted.
	        FAddress = SBDNSSECUtils.iPv6ToString(rdata);
	    }
	    ;
	
	}
	
	@Override
	public void saveRData(byte[][] fData, int[] pointer)
	{
	    {
	        byte[][] __tempfdata = new byte[1][];
	        // Temporaries let the writer swap in a new array and move the offset; both are copied
	        // back to the caller.
	        int __temppointer[] = new int[]{pointer[0]};
	        system.fpc_initialize_array_dynarr(__tempfdata, 0);
	        __tempfdata[0] = fData[0];
	        SBDNSSECUtils.writeIPv6Address(FAddress, __tempfdata, __temppointer);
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
