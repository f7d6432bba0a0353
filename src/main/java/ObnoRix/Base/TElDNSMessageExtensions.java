/*
 * Holds per-message extension settings: an enabled switch, a 16-bit flags word, payload size,
 * response code and version. getDNSSECOK and setDNSSECOK read and change only the top bit (0x8000)
 * of the flags. clear returns every field to its initial zero or false value, and assign copies
 * the fields from another instance or from a TElDNSExtensionsRecord. create builds instances
 * through a CreateProcVar bound to create__fpcvirtualclassmethod__.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElDNSMessageExtensions extends TSBBaseObject 
{
	protected boolean FEnabled = false;
	protected short FFlags = 0;
	protected short FPayloadSize = 0;
	protected short FResponseCode = 0;
	protected byte FVersion = 0;

	public  TElDNSMessageExtensions()
	{
	}

	/* Property Accesors */
	public boolean  getEnabled() { return this.FEnabled; };
	public void  setEnabled(boolean v) { this.FEnabled = v; };

	public short  getFlags() { return this.FFlags; };
	public void  setFlags(short v) { this.FFlags = v; };

	public short  getPayloadSize() { return this.FPayloadSize; };
	public void  setPayloadSize(short v) { this.FPayloadSize = v; };

	public short  getResponseCode() { return this.FResponseCode; };
	public void  setResponseCode(short v) { this.FResponseCode = v; };

	public byte  getVersion() { return this.FVersion; };
	public void  setVersion(byte v) { this.FVersion = v; };

	public final boolean  getDNSSECOK()
	{
				// Masks the top bit. Because short is signed, a set top bit makes the masked
				// result negative, which the non-zero test still catches; for example, flags
				// 0x8001 give true.
				return (short)(FFlags & (short)(short)0x8000) != (short)0;
	};
	public final void  setDNSSECOK(boolean v)
	{
		if (!v)
		{
			// Keeps the low 15 bits; for example, 0x8005 becomes 0x0005.
			FFlags = (short)(FFlags & (short)0x7FFF);
		}
		else
		{
			// Leaves the other bits as they are; for example, 0x0005 becomes 0x8005, which is a
			// negative short.
			FFlags = (short)(FFlags | (short)(short)0x8000);
		} 
;
	};

	/**
	 * Binds a CreateProcVar to cls and to the method name with a single Class parameter,
	 * deep-copies it into an empty wrapper, and returns what that wrapper's invoke yields.
	 */
	public static TElDNSMessageExtensions create(Class<? extends TElDNSMessageExtensions> cls) {
		TElDNSMessageExtensions.CreateProcVar wrapper = new TElDNSMessageExtensions.CreateProcVar();
		new TElDNSMessageExtensions.CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(wrapper);
		return wrapper.invoke();
	} 

	/**
	 * Ignores cls and returns a new base instance.
	 */
	public static TElDNSMessageExtensions create__fpcvirtualclassmethod__(Class<? extends TElDNSMessageExtensions> cls) {
		return new TElDNSMessageExtensions();
	} 

	public void clear() 
	{
FEnabled = false;
FFlags = 0;
FPayloadSize = 0;
FResponseCode = 0;
FVersion = 0;
	}

	public void assign(TObject source) 
	{
		// A source of any other type, or null, leaves every field unchanged.
		if (source instanceof TElDNSMessageExtensions)
		{
			FEnabled = ((TElDNSMessageExtensions)source).FEnabled;
			FFlags = ((TElDNSMessageExtensions)source).FFlags;
			FPayloadSize = ((TElDNSMessageExtensions)source).FPayloadSize;
			FResponseCode = ((TElDNSMessageExtensions)source).FResponseCode;
			FVersion = ((TElDNSMessageExtensions)source).FVersion;
		}
		else if (source instanceof TElDNSExtensionsRecord)
		{
			// Enabled is forced to true here, whereas an instance source passes on its own Enabled
			// value.
			FEnabled = true;
			FFlags = ((TElDNSExtensionsRecord)source).getFlags();
			FPayloadSize = ((TElDNSExtensionsRecord)source).getPayloadSize();
			FResponseCode = ((TElDNSExtensionsRecord)source).getResponseCode();
			FVersion = ((TElDNSExtensionsRecord)source).getVersion();
		} 
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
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
		public final TElDNSMessageExtensions invoke() {
			return (TElDNSMessageExtensions)invokeObjectFunc(((Object[])(new Object[] {})));
		} 
	} 

}
