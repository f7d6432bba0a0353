/*
 * Represents a mail information record made of two mailbox names, a responsible mailbox and a
 * mailbox for errors. read takes both names from the raw message at an offset derived from the
 * pointer's value before super.read, and only when FData is non-empty. saveRData writes them in
 * the same order, the second write starting where the first stopped. calcRData combines both name
 * lengths with two 2s, and assign copies both names from another record of this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Mail information record. 
 */
public class TElDNSMailInfoRecord extends TElDNSResourceRecord
{
	
	/**
	 * Comes first in the record data, both when read and when written.
	 */
	protected String FResponsibleMailbox;
	
	/**
	 * Comes second, immediately after the responsible mailbox.
	 */
	protected String FMailboxForErrors;
	
	public TElDNSMailInfoRecord()
	{
		super();
		// Both names start empty rather than null.
		FResponsibleMailbox = FMailboxForErrors = SBStrUtils.EmptyString;
		setResourceType(TSBDNSResourceType.dnsMailInfo);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElDNSMailInfoRecord create(Class c)
	{
		__fpc_virtualclassmethod_pv_t312 temp = new __fpc_virtualclassmethod_pv_t312();
		new __fpc_virtualclassmethod_pv_t312(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(temp);
		return temp.invoke();
	}
	
	public static TElDNSMailInfoRecord create__fpcvirtualclassmethod__(Class c)
	{
	    return new TElDNSMailInfoRecord();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static final class __fpc_virtualclassmethod_pv_t312 extends FpcBaseProcVarType
	{
	    public final TElDNSMailInfoRecord invoke()
	    {
	        return (TElDNSMailInfoRecord)invokeObjectFunc(new Object[]{});
	    }
	    
	    public __fpc_virtualclassmethod_pv_t312(Object rec, String s, Class[] params)
	    {
	        super(rec, s, params);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t312(TMethod m)
	    {
	        super(m);
	    }
	    
	    public __fpc_virtualclassmethod_pv_t312()
	    {
	    }
	
	}
	
	@Override
	public void assign(TElDNSResourceRecord source)
	{
	    super.assign(source);
	    // Only a source of this class supplies the two names; other types give just the base
	    // fields.
	    if (source instanceof TElDNSMailInfoRecord)
	    {
	        FMailboxForErrors = ((TElDNSMailInfoRecord)source).FMailboxForErrors;
	        FResponsibleMailbox = ((TElDNSMailInfoRecord)source).FResponsibleMailbox;
	    }
	}
	
	@Override
	public int calcRData()
	{
	    // Null names count as length 0 for both mailboxes.
	    int responsibleLength = FResponsibleMailbox == null ? 0 : FResponsibleMailbox.length();
	    return StringBuildHelpers.sumOfFour(FMailboxForErrors != null ? FMailboxForErrors.length() : 0, 2, responsibleLength, 2);
	}
	
	public String getMailboxForErrors()
	{
	    return FMailboxForErrors;
	}
	
	public String getResponsibleMailbox()
	{
	    return FResponsibleMailbox;
	}
	
	@Override
	public void read(byte[] fData, short[] pointer)
	{
	    // Taken before super.read advances the pointer, because the names are located relative to
	    // this start.
	    short start = pointer[0];
	    super.read(fData, pointer);
	    // RDATA offset is computed from the position before the base header was read
	    int p = ((start & 0xFFFF) + 2) & 0xFFFF;
	    byte[] rdata = FData;
	    // With no record data, both names keep their earlier values.
	    if ((rdata != null ? rdata.length : 0) > 0)
	    {
	        short[] position = new short[]{(short)p};
	        // The responsible mailbox is read first; the order must stay in step with saveRData.
	        String responsibleMailbox = SBDNSSECUtils.readDomainName(fData, position);
	        // The unsigned offset just past the first name, where the second name begins.
	        int next = position[0] & 0xFFFF;
	        FResponsibleMailbox = responsibleMailbox;
	        // A fresh position array is used again, so the caller's pointer is not advanced past
	        // either name.
	        FMailboxForErrors = SBDNSSECUtils.readDomainName(fData, new short[]{(short)next});
	    }
	
	}
	
	@Override
	public void saveRData(byte[][] fData, int[] pointer)
	{
	    {
	        byte[][] __tempfdata = new byte[1][];
	        int __temppointer[] = new int[]{pointer[0]};
	        system.fpc_initialize_array_dynarr(__tempfdata, 0);
	        __tempfdata[0] = fData[0];
	        // Write order must match read, with the responsible mailbox first. Each block resumes
	        // from the position the previous block left.
	        SBDNSSECUtils.writeDomainName(FResponsibleMailbox, __tempfdata, __temppointer);
	        fData[0] = __tempfdata[0];
	        pointer[0] = __temppointer[0];
	    }
	    {
	        byte[][] __tempfdata = new byte[1][];
	        // Starts from the offset the first write stored in pointer[0].
	        int __temppointer[] = new int[]{pointer[0]};
	        system.fpc_initialize_array_dynarr(__tempfdata, 0);
	        __tempfdata[0] = fData[0];
	        SBDNSSECUtils.writeDomainName(FMailboxForErrors, __tempfdata, __temppointer);
	        fData[0] = __tempfdata[0];
	        pointer[0] = __temppointer[0];
	    }
	
	}
	
	/**
	 * Stored as given, null included; calcRData treats null as length 0.
	 */
	public void setMailboxForErrors(String value)
	{
	    FMailboxForErrors = value;
	}
	
	public void setResponsibleMailbox(String value)
	{
	    FResponsibleMailbox = value;
	}
}
