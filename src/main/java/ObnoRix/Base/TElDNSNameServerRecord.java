/*
 * Resource record whose data is a single domain name, stored as a string. The constructor fixes
 * the type to dnsNameServer. saveRData encodes the name at the caller's offset through
 * SBDNSSECUtils.writeDomainName. read lets the base class parse the record and then decodes the
 * name, and calcRData gives the data size as the name length plus 2.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNameServerRecord extends TElDNSResourceRecord 
{
	protected String FHostName = SBStrUtils.EmptyString;

	public  TElDNSNameServerRecord()
	{
		super();
		setResourceType(TSBDNSResourceType.dnsNameServer);
	}

	/* Property Accesors */
	public String  getHostName() { return this.FHostName; }
	public void  setHostName(String v) { this.FHostName = v; }

	public static TElDNSNameServerRecord create(Class cls) {
		TElDNSNameServerRecord.CreateProcVar wrapper = new TElDNSNameServerRecord.CreateProcVar();
		new TElDNSNameServerRecord.CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(wrapper);
		return wrapper.invoke();
	} 

	public static TElDNSNameServerRecord create__fpcvirtualclassmethod__(Class cls) {
		return new TElDNSNameServerRecord();
	} 

	@Override
	public void assign(TElDNSResourceRecord source) 
	{
		super.assign(source);
		// The base fields are copied by super first; the host name is copied only from another
		// name server record, and otherwise the current name is kept.
		if (source instanceof TElDNSNameServerRecord)
		{
			FHostName = ((TElDNSNameServerRecord)source).FHostName;
		} 
	}

	@Override
	public void saveRData(byte[][] fpcDeepCopy, int[] offset) 
	{
		// the buffer may be reallocated by writeDomainName, so it is passed by reference and written back
		byte[][] bufferRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufferRef, 0);
		bufferRef[0] = fpcDeepCopy[0];
		// One-element arrays let writeDomainName hand back a new buffer and the advanced offset,
		// which the next two lines pass back to the caller.
		int[] offsetRef = {offset[0]};
		SBDNSSECUtils.writeDomainName(FHostName, bufferRef, offsetRef);
		fpcDeepCopy[0] = bufferRef[0];
		offset[0] = offsetRef[0];
	}

	@Override
	public void read(byte[] fpcDeepCopy, short[] pos) 
	{
		// start is taken before super.read moves pos, and the name is read from start + 2; for
		// example, a start of 40 gives 42. pos keeps the value super.read gave it, since the
		// position array handed to readDomainName is discarded.
		short start = pos[0];
		short[] posRef = {start};
		super.read(fpcDeepCopy, posRef);
		pos[0] = posRef[0];
		// the host name is read relative to the position the record started at
		short namePos = (short)(start + 2);
		SBDNSSECUtils.checkBufferBounds(fpcDeepCopy, namePos);
		FHostName = SBDNSSECUtils.readDomainName(fpcDeepCopy, new short[]{namePos});
	}

	@Override
	public int calcRData() 
	{
		// A null name counts as 0; for example, "ns1" gives 5.
		return (FHostName == null ? 0 : FHostName.length()) + 2;
	}

	public static final class CreateProcVar extends FpcBaseProcVarType 
	{
		public CreateProcVar(TMethod meth) {
			super(meth);

		} 
		public CreateProcVar(Object obj, String methodName, Class[] methodParams) {
			super(obj, methodName, methodParams);
		} 
		public CreateProcVar() {
		} 
		public final TElDNSNameServerRecord invoke() {
			return (TElDNSNameServerRecord)invokeObjectFunc(((Object[])(new Object[] {})));
		} 
	} 

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
