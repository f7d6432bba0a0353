/*
 * Models a DNS canonical-name record whose payload is a single domain name. The constructor fixes
 * the resource type. read lets the base class parse the common fields and then decodes the name
 * from the saved start position. calcRData and saveRData size and write that same name. assign
 * copies the domain only from another canonical-name record.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSCanonicalNameRecord extends TElDNSResourceRecord
{
	public TElDNSCanonicalNameRecord()
	{
		super();
		setResourceType(TSBDNSResourceType.dnsCanonicalName);
	}

	/**
	 * Starts empty, so calcRData returns 2 until a domain is set.
	 */
	protected String FDomain = SBStrUtils.EmptyString;

	@Override
	public void assign(TElDNSResourceRecord ASource)
	{
		super.assign(ASource);
		// A source of any other record type leaves the current domain unchanged.
		if (ASource instanceof TElDNSCanonicalNameRecord)
			FDomain = ((TElDNSCanonicalNameRecord) ASource).FDomain;
	}

	@Override
	public int calcRData()
	{
		int result;
		String Self2 = FDomain;
		// Worked example: domain "a.com" has 5 characters, giving 7, and a null domain counts as
		// 0, giving 2.
		result = ((null == Self2 ? 0 : Self2.length()) + 2);
		return result;
	}

	@Override
	public void read(byte[] ABuffer, short[] AData)
	{
		short SavePos;
		SavePos = AData[0];
		super.read(ABuffer, AData);
		// the domain name starts two bytes past the original position
		short DomainPos = (short)(((int)SavePos & 0xFFFF) + 2);
		SBDNSSECUtils.checkBufferBounds(ABuffer, DomainPos);
		// A fresh one-element array carries the position, so reading the name does not move AData,
		// which stays where super.read left it.
		FDomain = SBDNSSECUtils.readDomainName(ABuffer, new short[] {DomainPos});
	}

	@Override
	public void saveRData(byte[][] ABuffer, int[] ADataPos)
	{
		SBDNSSECUtils.writeDomainName(FDomain, ABuffer, ADataPos);
	}

	public String getDomain()
	{
		return FDomain;
	}

	public void setDomain(String value)
	{
		FDomain = value;
	}
	public static TElDNSCanonicalNameRecord create(Class classType)
	{
		// dispatches to the class method of the requested class type
		ClassMethodProc Proc = new ClassMethodProc();
		new ClassMethodProc(classType, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class})
				.fpcDeepCopy(Proc);
		return Proc.invoke();
	}

	public static TElDNSCanonicalNameRecord create__fpcvirtualclassmethod__(Class classType)
	{
		return new TElDNSCanonicalNameRecord();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static final class ClassMethodProc extends FpcBaseProcVarType
	{
		public ClassMethodProc(Object instance, String name, Class<?>[] parameterTypes)
		{
			super(instance, name, parameterTypes);
		}
		public final TElDNSCanonicalNameRecord invoke()
		{
			return (TElDNSCanonicalNameRecord) super.invokeObjectFunc(new Object[] {});
		}
		public ClassMethodProc(TMethod pMethod)
		{
			super(pMethod);
		}
		public ClassMethodProc()
		{
		}
	}
}
