/*
 * Defines the common base of the SASL client mechanisms. Subclasses drive the exchange through
 * processChallenge and report getComplete. The base keeps a name=value string list of settings,
 * looked up by lowercased name, and two event handlers: one for server data and one that lets a
 * caller supply values on request. wrapData and unwrapData copy bytes unchanged, matching the
 * auth-only security level that getSecurityLevel returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElSASLClient extends TObject
{

	public abstract boolean getComplete();

	public abstract String getMechanismName();

	public abstract void processChallenge(byte[] challenge, byte[][] response);

	TSBSASLChallengeEvent FOnChallenge;

	TSBSASLGetValueEvent FOnGetValue;

	/**
	 * Each entry is stored as name=value, with the name exactly as passed to setValue.
	 */
	TElStringList FValues;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElSASLClient()
	{
		super();
		FOnChallenge = new TSBSASLChallengeEvent();
		FOnGetValue = new TSBSASLGetValueEvent();
		FValues = new TElStringList();
	}

	/**
	 * Binds a proc var to the create__fpcvirtualclassmethod__ method found on cls by name, then
	 * invokes it.
	 */
	public static TElSASLClient create(Class<? extends TElSASLClient> cls)
	{
		CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(java.lang.Object aClass, java.lang.String methodName,
				@SuppressWarnings("rawtypes") java.lang.Class[] paramTypes)
		{
			super(aClass, methodName, paramTypes);
		}

		public final TElSASLClient invoke()
		{
			return (TElSASLClient)invokeObjectFunc(new Object[0]);
		}

		public CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CreateProcVar()
		{
		}
	}

	/**
	 * Returns null here. Each concrete client declares its own static method of this name, which
	 * create finds through cls.
	 */
	public static TElSASLClient create__fpcvirtualclassmethod__(Class<? extends TElSASLClient> cls)
	{
		return null;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy()
	{
		Object[] holder = {FValues};
		SBUtils.freeAndNil(holder);
		FValues = (TElStringList) holder[0];
		super.Destroy();
	}

	public void doChallenge(TElStringList serverData)
	{
		// The handler fires only when a method has been assigned; otherwise the call does nothing.
		if (FOnChallenge.method.code != null)
			FOnChallenge.invoke(serverData);
	}

	public TSBSASLChallengeEvent getOnChallenge()
	{
		TSBSASLChallengeEvent result = new TSBSASLChallengeEvent();
		// Hands out a separate copy, so changing the result does not rebind this client's handler.
		FOnChallenge.fpcDeepCopy(result);
		return result;
	}

	public TSBSASLGetValueEvent getOnGetValue()
	{
		TSBSASLGetValueEvent result = new TSBSASLGetValueEvent();
		FOnGetValue.fpcDeepCopy(result);
		return result;
	}

	public TSBSASLSecurityLevel getSecurityLevel()
	{
		return TSBSASLSecurityLevel.saslAuthOnly;
	}

	public final String getValue(String name)
	{
		if ((name != null ? name.length() : 0) == 0)
		{
			// Goes through sneakyThrow so that this checked Exception reaches the caller without a
			// throws clause.
			throw sneakyThrow(new Exception("Value name cannot be empty"));
		}
		return FValues.value(SBStrUtils.lowerCase(name));

	}

	public String requestValue(String name)
	{
		String result;

		// Unlike getValue, a missing name yields an empty string; an empty name still throws, via
		// valueExists.
		result = SBStrUtils.EmptyString;
		if (valueExists(name))
			result = FValues.value(SBStrUtils.lowerCase(name));

		return result;
	}

	public void setOnChallenge(TSBSASLChallengeEvent value)
	{
		value.fpcDeepCopy(FOnChallenge);
	}

	public void setOnGetValue(TSBSASLGetValueEvent value)
	{
		value.fpcDeepCopy(FOnGetValue);
	}

	public final void setValue(String name, String value) throws Exception
	{
		int i;

		if ((name != null ? name.length() : 0) == 0)
			throw new Exception("Value name cannot be empty");
		// Any existing entry for the name is removed first, so repeated calls keep one entry, with
		// the newest value at the end of the list.
		i = FValues.indexOfName(SBStrUtils.lowerCase(name));
		if (i != -1)
			FValues.removeAt(i);
		String[] entry = new String[1];
		system.fpc_initialize_array_unicodestring(entry, 0);
		entry[0] = "";
		String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts, 0);
		parts[0] = name;
		parts[1] = "=";
		parts[2] = value;
		system.fpc_unicodestr_concat_multi(entry, parts);
		FValues.add(entry[0]);
	}

	public boolean unwrapData(byte[] wrappedData, int wrappedDataOffset, int wrappedDataSize, byte[][] unwrappedData,
			int unwrappedDataOffset, int[] unwrappedDataSize)
	{
		boolean result;

		// Succeeds only when the stated capacity covers the data and the array holds offset plus
		// capacity. For example, a capacity of 10 for 16 bytes of wrapped data fails.
		result = (unwrappedDataSize[0] >= wrappedDataSize) &&
				((unwrappedData[0] != null ? unwrappedData[0].length : 0) >= unwrappedDataOffset + unwrappedDataSize[0]);
		if (result)
			SBUtils.sbMove(wrappedData, wrappedDataOffset, unwrappedData[0], unwrappedDataOffset, wrappedDataSize);
		// The size is set to the data size even on failure, so a caller can retry with that much
		// room; in the example it becomes 16.
		unwrappedDataSize[0] = wrappedDataSize;

		return result;
	}

	public boolean valueExists(String name)
	{
		if ((name != null ? name.length() : 0) == 0)
			throw sneakyThrow(new Exception("Value name cannot be empty"));
		return FValues.indexOfName(SBStrUtils.lowerCase(name)) != -1;
	}

	public boolean wrapData(byte[] unwrappedData, int unwrappedDataOffset, int unwrappedDataSize,
			byte[][] wrappedData, int wrappedDataOffset, int[] wrappedDataSize)
	{
		boolean result;

		// Same rule as unwrapData, with the roles of the two buffers swapped.
		result = (wrappedDataSize[0] >= unwrappedDataSize) &&
				((wrappedData[0] != null ? wrappedData[0].length : 0) >= wrappedDataOffset + wrappedDataSize[0]);
		if (result)
			SBUtils.sbMove(unwrappedData, unwrappedDataOffset, wrappedData[0], wrappedDataOffset, unwrappedDataSize);
		wrappedDataSize[0] = unwrappedDataSize;

		return result;
	}

	public boolean requestValue(String name, String[] value)
	{
		boolean result;

		value[0] = null;
		value[0] = "";
		// Without an OnGetValue handler the result is false and value is an empty string.
		result = FOnGetValue.method.code != null;
		if (result)
		{
			String[] requested = new String[1];
			system.fpc_initialize_array_unicodestring(requested, 0);
			FOnGetValue.invoke(name, requested);
			value[0] = requested[0];
		}
		return result;
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as an unchecked type at each call site, so the cast is unchecked and the
		// original Throwable propagates as it is. The return type only lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}

}
