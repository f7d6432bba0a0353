package ObnoRix.Base;

import java.util.UUID;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Base of the DC messages: an ID (unique per message, the target that MDC and signature messages
 * name), a name and a parameter RDN. saveToNode writes the type ID under "MessageType", which
 * TElDCMessageFactory reads back to pick the class; subclasses add their own nodes through
 * customSaveToNode and customLoadFromNode.
 */
public class TElDCBaseMessage extends TSBBaseObject
{
	protected String FID;
	protected String FName;
	protected TElRelativeDistinguishedName FPars;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElDCBaseMessage()
	{
		super();
		FID = UUID.randomUUID().toString();
		FName = "";
		FPars = new TElRelativeDistinguishedName();
	}

	/**
	 * A new message holding a copy of the base part (ID, name and parameters) of message.
	 */
	public TElDCBaseMessage(TElDCBaseMessage message)
	{
		this();
		if (message != null)
		{
			FID = message.FID;
			FName = message.FName;
			FPars.assign(message.FPars);
		}
	}

	@Override
	public void Destroy()
	{
		Object[] o = {FPars};
		SBUtils.freeAndNil(o);
		FPars = (TElRelativeDistinguishedName)o[0];
		super.Destroy();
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

		public final Object invoke()
		{
			return invokeObjectFunc(new Object[0]);
		}
	}

	/**
	 * Builds an instance of messageClass through its create__fpcvirtualclassmethod__.
	 */
	public static TElDCBaseMessage create(Class messageClass)
	{
		VirtualClassMethodHolder vmt = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(messageClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(vmt);
		return (TElDCBaseMessage)vmt.invoke();
	}

	public static TElDCBaseMessage create__fpcvirtualclassmethod__(Class messageClass)
	{
		return new TElDCBaseMessage();
	}

	/**
	 * The type ID of messageClass, from its getMessageTypeID__fpcvirtualclassmethod__.
	 */
	public static String getMessageTypeID(Class messageClass)
	{
		VirtualClassMethodHolder vmt = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(messageClass, "getMessageTypeID__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(vmt);
		return (String)vmt.invoke();
	}

	public static String getMessageTypeID__fpcvirtualclassmethod__(Class messageClass)
	{
		return "Message.Base";
	}

	public void assign(TElDCBaseMessage source)
	{
		FID = source.FID;
		FName = source.FName;
		FPars.assign(source.FPars);
	}

	public TElDCBaseMessage clone_2()
	{
		TElDCBaseMessage result = new TElDCBaseMessage();
		result.assign(this);
		return result;
	}

	public void customLoadFromNode(TElDCNode node)
	{
	}

	public void customSaveToNode(TElDCNode node)
	{
	}

	public final void loadFromNode(TElDCNode node)
	{
		FID = node.readString("ID", "", false);
		FName = node.readString("Name", "", false);
		FPars.clear();
		node.readRDN("Pars", FPars, false);
		customLoadFromNode(node);
	}

	public final void saveToNode(TElDCNode node)
	{
		node.addNode("MessageType", getMessageTypeID(getClass()));
		node.addNode("ID", FID);
		node.addNode("Name", FName);
		node.addNode("Pars", FPars, "Element");
		customSaveToNode(node);
	}

	/**
	 * Writes the message as one root node (named rootName, or "Message" when it is empty) in
	 * encoding; TElDCMessageFactory.createInstance reads it back.
	 */
	public final void saveToStream(TElStream stream, TElDCEncoding encoding, String rootName)
	{
		TElDCNode node = new TElDCNode();
		try
		{
			node.setName((rootName == null || rootName.length() == 0) ? "Message" : rootName);
			saveToNode(node);
			node.saveToStream(stream, encoding);
		}
		finally
		{
			Object[] o = {node};
			SBUtils.freeAndNil(o);
		}
	}

	public String getID()
	{
		return FID;
	}

	public void setID(String value)
	{
		FID = value;
	}

	public String getName()
	{
		return FName;
	}

	public void setName(String value)
	{
		FName = value;
	}

	/**
	 * The owned parameter RDN; callers fill it in place.
	 */
	public TElRelativeDistinguishedName getPars()
	{
		return FPars;
	}
}
