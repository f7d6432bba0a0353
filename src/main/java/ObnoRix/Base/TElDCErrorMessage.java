/*
 * Carries an integer code and a text as a DC message. assign copies both after the base fields,
 * clone_2 builds a fresh instance and assigns into it, and the node methods read and write them as
 * the "Code" and "ErrorMessage" entries. The static create binds a holder to the method named
 * create__fpcvirtualclassmethod__ on the class it is given, deep-copies it into a fresh holder and
 * invokes it, then casts the result to this type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * DC message that reports a failed operation: an error code and its text.
 */
public class TElDCErrorMessage extends TElDCBaseMessage
{
	protected int FCode;
	protected String FErrorMessage;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElDCErrorMessage()
	{
		super();
		FCode = 0;
		FErrorMessage = "";
	}

	/**
	 * The text field has no initializer, so after super(message) it is null unless the base
	 * constructor set it. It is made empty so readers get a string, while FCode keeps whatever
	 * value it has at that point.
	 */
	public TElDCErrorMessage(TElDCBaseMessage message)
	{
		super(message);
		if (FErrorMessage == null)
			FErrorMessage = "";
	}

	public static final class VirtualClassMethodHolder extends FpcBaseProcVarType
	{
		public VirtualClassMethodHolder(Object target, String name, Class[] argTypes)
		{
			super(target, name, argTypes);
		}

		public VirtualClassMethodHolder(TMethod method)
		{
			super(method);
		}

		public VirtualClassMethodHolder()
		{
			super();
		}

		public final TElDCErrorMessage invoke()
		{
			return (TElDCErrorMessage)invokeObjectFunc(new Object[0]);
		}
	}

	public static TElDCErrorMessage create(Class messageClass)
	{
		VirtualClassMethodHolder vmt = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(messageClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(vmt);
		return vmt.invoke();
	}

	public static TElDCErrorMessage create__fpcvirtualclassmethod__(Class messageClass)
	{
		return new TElDCErrorMessage();
	}

	public static String getMessageTypeID__fpcvirtualclassmethod__(Class messageClass)
	{
		return "Message.Error";
	}

	@Override
	public void assign(TElDCBaseMessage source)
	{
		// The type is checked before super.assign, so a wrong source throws before any base field
		// is overwritten.
		if (!(source instanceof TElDCErrorMessage))
			throw new EElDCMessageError("Bad object type");
		super.assign(source);
		FCode = ((TElDCErrorMessage)source).FCode;
		FErrorMessage = ((TElDCErrorMessage)source).FErrorMessage;
	}

	@Override
	public TElDCBaseMessage clone_2()
	{
		TElDCErrorMessage result = new TElDCErrorMessage();
		result.assign(this);
		return result;
	}

	@Override
	public void customLoadFromNode(TElDCNode node)
	{
		// Absent entries fall back to 0 and an empty text.
		FCode = node.readInteger("Code", 0, false);
		FErrorMessage = node.readString("ErrorMessage", "", false);
	}

	@Override
	public void customSaveToNode(TElDCNode node)
	{
		node.addNode("Code", FCode);
		node.addNode("ErrorMessage", FErrorMessage);
	}

	public int getCode()
	{
		return FCode;
	}

	public void setCode(int value)
	{
		FCode = value;
	}

	public String getErrorMessage()
	{
		return FErrorMessage;
	}

	public void setErrorMessage(String value)
	{
		FErrorMessage = value;
	}
}
