/*
 * Represents a mail exchange record holding a 16-bit preference and the mail server's host name.
 * read takes the preference and name from the raw message at an offset derived from the pointer's
 * value before super.read, but only when FData is non-empty. saveRData writes the preference and
 * then the name, each step resuming at the offset the previous one left in pointer[0]. calcRData
 * sizes the data from the name length plus two 2-byte fields, and assign copies both fields from
 * another record of this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Mail Exchange record.
 */
public class TElDNSMailExchangeRecord extends TElDNSResourceRecord
{
	
	/**
	 * Held as a signed short, so preferences above 32767 read back as negative numbers.
	 */
	protected short FPreference;
	
	protected String FExchange;
	
	public TElDNSMailExchangeRecord()
	{
		super();
		FPreference = 0;
		FExchange = SBStrUtils.EmptyString;
		// New records start with preference 0 and an empty exchange name.
		setResourceType(TSBDNSResourceType.dnsMailExchange);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElDNSMailExchangeRecord create(Class c)
	{
		// Builds the instance by invoking the factory method named below on class c through a
		// proc-var.
		__fpc_virtualclassmethod_pv_t338 temp = new __fpc_virtualclassmethod_pv_t338();
		new __fpc_virtualclassmethod_pv_t338(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(temp);
		return temp.invoke();
	}
	
	public static TElDNSMailExchangeRecord create__fpcvirtualclassmethod__(Class c)
	{
	    return new TElDNSMailExchangeRecord();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static final class __fpc_virtualclassmethod_pv_t338 extends FpcBaseProcVarType
	{
	    public final TElDNSMailExchangeRecord invoke()
	    {
	        return (TElDNSMailExchangeRecord)invokeObjectFunc(new Object[]{});
	    }
	    
	    public __fpc_virtualclassmethod_pv_t338(Object rec, String s, Class[] params)
	    {
	        super(rec, s, params);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t338(TMethod m)
	    {
	        super(m);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t338()
	    {
	    }
	
	}
	
	@Override
	public void assign(TElDNSResourceRecord source)
	{
	    super.assign(source);
	    // Both fields are copied only from a source of this class; other types just contribute the
	    // base fields.
	    if (source instanceof TElDNSMailExchangeRecord)
	    {
	        FExchange = ((TElDNSMailExchangeRecord)source).FExchange;
	        FPreference = ((TElDNSMailExchangeRecord)source).FPreference;
	    }
	}
	
	/**
	 * For exchange "mx1" the size is 3 + 2 + 2 = 7; a null exchange counts as 0.
	 */
	@Override
	public int calcRData()
	{
	    // exchange name length plus two 2-byte fields
	    return (FExchange != null ? FExchange.length() : 0) + 2 + 2;
	}
	
	/**
	 * The host name of the mail server.
	 */
	public String getExchange()
	{
	    return FExchange;
	}
	
	/**
	 * Preference this MX record server has among other MX servers.
	 */
	public short getPreference()
	{
	    return FPreference;
	}
	
	@Override
	public void read(byte[] fData, short[] pointer)
	{
	    // Taken before super.read moves the pointer, since the fields are located relative to this
	    // start.
	    short start = pointer[0];
	    super.read(fData, pointer);
	    // RDATA offset is computed from the position before the base header was read
	    int p = ((start & 0xFFFF) + 2) & 0xFFFF;
	    // The offset above used start as unsigned: a stored start of -16 means offset 65520,
	    // giving p = 65522.
	    byte[] rdata = FData;
	    // With no record data, preference and exchange keep their earlier values.
	    if ((rdata != null ? rdata.length : 0) > 0)
	    {
	        SBDNSSECUtils.checkBufferBounds(fData, (short)p);
	        // The 16-bit value at p becomes the preference; p then moves past those 2 bytes to the
	        // name.
	        FPreference = (short)(SBUtils.swapUInt16(fData, p) & 0xFFFF);
	        p += 2;
	        SBDNSSECUtils.checkBufferBounds(fData, (short)p);
	        // The name is read through a throwaway position array, so its end offset is dropped
	        // and pointer[0] stays where super.read left it.
	        FExchange = SBDNSSECUtils.readDomainName(fData, new short[]{(short)p});
	    }
	
	}
	
	@Override
	public void saveRData(byte[][] fData, int[] pointer)
	{
	    {
	        byte[][] __tempfdata = new byte[1][];
	        // Preference goes first, then the name from the offset this block stores in
	        // pointer[0]; this order matches read.
	        int __temppointer[] = new int[]{pointer[0]};
	        system.fpc_initialize_array_dynarr(__tempfdata, 0);
	        __tempfdata[0] = fData[0];
	        SBUtils.swapUInt16(FPreference, __tempfdata, __temppointer);
	        fData[0] = __tempfdata[0];
	        pointer[0] = __temppointer[0];
	    }
	    {
	        byte[][] __tempfdata = new byte[1][];
	        int __temppointer[] = new int[]{pointer[0]};
	        system.fpc_initialize_array_dynarr(__tempfdata, 0);
	        __tempfdata[0] = fData[0];
	        SBDNSSECUtils.writeDomainName(FExchange, __tempfdata, __temppointer);
	        fData[0] = __tempfdata[0];
	        pointer[0] = __temppointer[0];
	    }
	
	}
	
	/**
	 * The host name of the mail server.
	 */
	public void setExchange(String value)
	{
	    // No check is made; a null name is counted as length 0 by calcRData.
	    FExchange = value;
	}
	
	/**
	 * Preference this MX record server has among other MX servers.
	 */
	public void setPreference(short value)
	{
	    FPreference = value;
	}
}
