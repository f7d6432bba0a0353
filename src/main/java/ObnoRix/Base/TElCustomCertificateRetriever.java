/*
 * Abstract base for objects that fetch a certificate from a location: callers ask supportsLocation
 * first, then retrieveCertificate. create invokes the method named create__fpcvirtualclassmethod__
 * on the given class; the base version returns null, so a class must provide its own to get an
 * instance. The owner passed to the constructor is not stored.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public abstract class TElCustomCertificateRetriever extends TSBBaseObject
{

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	public abstract boolean supportsLocation(TSBGeneralName location, String scheme);

	public abstract TElX509Certificate retrieveCertificate(TElX509Certificate client, TSBGeneralName location, String scheme);

	/**
	 * Wraps a named method as a callable value and casts its result to the retriever type.
	 */
	public static final class __fpc_virtualclassmethod_pv_t9 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t9()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t9(Object target, String methodName, Class[] signature)
		{
			super(target, methodName, signature);
		}

		public final TElCustomCertificateRetriever invoke()
		{
			return (TElCustomCertificateRetriever) invokeObjectFunc(new Object[]{});
		}

		public __fpc_virtualclassmethod_pv_t9(TMethod m)
		{
			super(m);
		}
	}

	public static TElCustomCertificateRetriever create(Class<? extends TElCustomCertificateRetriever> cls)
	{
		__fpc_virtualclassmethod_pv_t9 tempvar = new __fpc_virtualclassmethod_pv_t9();
		new __fpc_virtualclassmethod_pv_t9(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(tempvar);
		return tempvar.invoke();
	}

	public static TElCustomCertificateRetriever create__fpcvirtualclassmethod__(Class<? extends TElCustomCertificateRetriever> cls)
	{
		return null;
	}

	public TElCustomCertificateRetriever()
	{
		this(null);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElCustomCertificateRetriever(TSBBaseObject owner)
	{
	}

}
