/*
 * Holds the parts of a parsed header: the full raw bytes, the source address bytes and the source
 * port. Subclasses implement the abstract parse and fill the protected fields, and callers read
 * them through the getters, which return the stored arrays themselves. A reflective create builds
 * instances, and releaseFields passes both arrays to SBUtils.releaseArrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElCustomProxyHeaderInfo extends TObject
{
	protected byte[] FCompleteRawHeader;
	protected byte[] FSourceAddress;
	protected int FSourcePort;

	/*
		Parses the header.
	*/
	public abstract int parse(byte[] avalue);

	public TElCustomProxyHeaderInfo() 
	{
		super();
		// Both arrays start as SBUtils.emptyArray() rather than null, and FSourcePort keeps Java's
		// default of 0.
		FSourceAddress = SBUtils.emptyArray();
		FCompleteRawHeader = SBUtils.emptyArray();
	}

	public static TElCustomProxyHeaderInfo create(java.lang.Class<? extends TElCustomProxyHeaderInfo> typeHelper)
	{
		CreateClassMethod creator = new CreateClassMethod();
		// Binds create__fpcvirtualclassmethod__ on typeHelper by name and by its Class parameter
		// type, then deep-copies that binding into creator, whose invoke casts the result.
		CreateClassMethod methodPtr = new CreateClassMethod(typeHelper, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class});
		methodPtr.fpcDeepCopy(creator);
		return creator.invoke();
	}

	public static TElCustomProxyHeaderInfo create__fpcvirtualclassmethod__(java.lang.Class<? extends TElCustomProxyHeaderInfo> typeHelper)
	{
		// Returns null, so create yields null whenever the call resolves to this method.
		return null;
	}

	public byte[] getCompleteRawHeader()
	{
		return FCompleteRawHeader;
	}

	public byte[] getSourceAddress()
	{
		return FSourceAddress;
	}

	public int getSourcePort()
	{
		return FSourcePort;
	}

	public void releaseFields()
	{
		// Each array goes into a one-element holder so releaseArrays can replace the reference,
		// and the lines after it write the results back to the fields.
		byte[][] tmpVal1 = new byte[1][]; system.fpc_initialize_array_dynarr(tmpVal1, 0); tmpVal1[0] = FSourceAddress;
		byte[][] tmpVal2 = new byte[1][]; system.fpc_initialize_array_dynarr(tmpVal2, 0); tmpVal2[0] = FCompleteRawHeader;
		SBUtils.releaseArrays(tmpVal1,tmpVal2);
		FSourceAddress = tmpVal1[0];
		FCompleteRawHeader = tmpVal2[0];
	}

	static public void initTypedConsts()
	{
	}

	public static final class CreateClassMethod extends FpcBaseProcVarType
	{
		public CreateClassMethod(Object tmpObj, String tmpMeth, Class[] tmpParams)
		{
			super(tmpObj, tmpMeth, tmpParams);
		}

		public final TElCustomProxyHeaderInfo invoke()
		{
			return (TElCustomProxyHeaderInfo) invokeObjectFunc(new Object[0]);
		}

		public CreateClassMethod(TMethod mtd)
		{
			super(mtd);
		}

		public CreateClassMethod()
		{
			super();
		}
	}

	static
	{
		// Runs once when the class loads, and initTypedConsts is empty here.
		initTypedConsts();
	}
};
