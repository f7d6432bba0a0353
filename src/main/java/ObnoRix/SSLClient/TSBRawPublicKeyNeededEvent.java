/*
 * Wraps a function that takes a sender and returns TElPublicKeyMaterial as an FpcBaseProcVarType,
 * so it can be stored and called as a procedural value. invoke passes the sender through
 * invokeObjectFunc and casts the result back.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElPublicKeyMaterial;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRawPublicKeyNeededEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		public TElPublicKeyMaterial tsbRawPublicKeyNeededEventCallback(TObject Sender);
	};

	public TSBRawPublicKeyNeededEvent(Callback callback)
	{
		// The method name and the TObject parameter list must match Callback exactly. The method
		// of this temporary binding is deep-copied into this object's own method.
		new FpcBaseProcVarType(callback, "tsbRawPublicKeyNeededEventCallback", new Class[]{TObject.class}).method
				.fpcDeepCopy(this.method);
	}

	@SuppressWarnings("unchecked")
	public final TElPublicKeyMaterial invoke(TObject Sender)
	{
		return (TElPublicKeyMaterial) invokeObjectFunc(new Object[]{Sender});
	}

	public TSBRawPublicKeyNeededEvent(Object data, String methodSymbol, Class[] paramsTypes) {
		super(data, methodSymbol, paramsTypes);
	}

	public TSBRawPublicKeyNeededEvent(TMethod m) {
		super(m);
	}

	public TSBRawPublicKeyNeededEvent() {}
}
