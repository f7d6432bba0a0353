/*
 * Holds four parts: the operation kind, the result bytes, an RDN of keys and a copy of the
 * answered request. The message owns the RDN and the copy, and Destroy frees both before the base.
 * assign and clone_2 carry all four parts across, with separate copies of the bytes, keys and
 * request. customSaveToNode writes "Operation", "OperationResult", "Keys" and, when a request is
 * held, a child node. customLoadFromNode reads these back and rebuilds the nested request through
 * a TElDCMessageFactory.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * DC message that answers an operation request: the operation, its result bytes, the keys
 * (certificates, by OID) the signer returned, and the request message it answers, which is saved
 * nested under "OriginalMessage" so that its MDC can be checked.
 */
public class TElDCOperationResponseMessage extends TElDCBaseMessage
{
	protected TSBDCOperation FOperation;
	protected byte[] FOperationResult;
	protected TElRelativeDistinguishedName FKeysRDN;
	protected TElDCBaseMessage FOriginalMessage;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElDCOperationResponseMessage()
	{
		super();
		FOperation = TSBDCOperation.dcUnknown;
		FOperationResult = SBUtils.emptyArray();
		FKeysRDN = new TElRelativeDistinguishedName();
		FOriginalMessage = null;
	}

	public TElDCOperationResponseMessage(TElDCBaseMessage message)
	{
		super(message);
		FOperation = TSBDCOperation.dcUnknown;
		FOperationResult = SBUtils.emptyArray();
		FKeysRDN = new TElRelativeDistinguishedName();
		FOriginalMessage = null;
	}

	@Override
	public void Destroy()
	{
		// freeAndNil takes a one-element array, and each field is then set from the slot it was
		// given, so the field holds whatever freeAndNil leaves there.
		Object[] keys = {FKeysRDN};
		SBUtils.freeAndNil(keys);
		FKeysRDN = (TElRelativeDistinguishedName)keys[0];
		Object[] orig = {FOriginalMessage};
		SBUtils.freeAndNil(orig);
		FOriginalMessage = (TElDCBaseMessage)orig[0];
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

		public final TElDCOperationResponseMessage invoke()
		{
			return (TElDCOperationResponseMessage)invokeObjectFunc(new Object[0]);
		}
	}

	public static TElDCOperationResponseMessage create(Class messageClass)
	{
		VirtualClassMethodHolder vmt = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(messageClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(vmt);
		return vmt.invoke();
	}

	public static TElDCOperationResponseMessage create__fpcvirtualclassmethod__(Class messageClass)
	{
		return new TElDCOperationResponseMessage();
	}

	public static String getMessageTypeID__fpcvirtualclassmethod__(Class messageClass)
	{
		return "Message.OperationResponse";
	}

	@Override
	public void assign(TElDCBaseMessage source)
	{
		// The type is checked before super.assign, so a wrong source throws before any base field
		// is overwritten.
		if (!(source instanceof TElDCOperationResponseMessage))
			throw new EElDCMessageError("Bad object type");
		super.assign(source);
		TElDCOperationResponseMessage src = (TElDCOperationResponseMessage)source;
		FOperation = src.FOperation;
		FOperationResult = SBUtils.cloneArray(src.FOperationResult);
		// Keys are copied into this message's own RDN rather than sharing the source's, since each
		// message frees its own RDN in Destroy.
		FKeysRDN.assign(src.FKeysRDN);
		// The original goes through setOriginalMessage, which clones it, so the two messages never
		// share one nested message.
		setOriginalMessage(src.FOriginalMessage);
	}

	@Override
	public TElDCBaseMessage clone_2()
	{
		TElDCOperationResponseMessage result = new TElDCOperationResponseMessage();
		result.assign(this);
		return result;
	}

	@Override
	public void customLoadFromNode(TElDCNode node)
	{
		// A missing operation entry reads as "Unknown" before strToOperationType converts it.
		FOperation = SBDC.strToOperationType(node.readString("Operation", "Unknown", false));
		FOperationResult = SBEncoding.base16DecodeString(node.readString("OperationResult", "", false));
		// The RDN is cleared first so that keys from an earlier load do not stay beside the new
		// ones.
		FKeysRDN.clear();
		node.readRDN("Keys", FKeysRDN, false);
		// Reset to null so that a node without an "OriginalMessage" child leaves no message. Only
		// the first matching child is read, and the factory is freed in finally even when
		// createInstance throws.
		FOriginalMessage = null;
		for (int i = 0; i < node.getNodeCount(); i++)
		{
			if (SBUtils.compareStr(node.getNode(i).getName(), "OriginalMessage") == 0)
			{
				TElDCMessageFactory factory = new TElDCMessageFactory();
				try
				{
					FOriginalMessage = factory.createInstance(node.getNode(i));
				}
				finally
				{
					Object[] o = {factory};
					SBUtils.freeAndNil(o);
				}
				break;
			}
		}
	}

	@Override
	public void customSaveToNode(TElDCNode node)
	{
		node.addNode("Operation", SBDC.operationTypeToStr(FOperation));
		node.addNode("OperationResult", SBUtils.binaryToString(FOperationResult));
		node.addNode("Keys", FKeysRDN, "Element");
		// The child is written only when a message is held, matching the load side, which leaves
		// null when the child is absent.
		if (FOriginalMessage != null)
		{
			int i = node.addNode();
			node.getNode(i).setName("OriginalMessage");
			FOriginalMessage.saveToNode(node.getNode(i));
		}
	}

	public TSBDCOperation getOperation()
	{
		return FOperation;
	}

	public void setOperation(TSBDCOperation value)
	{
		FOperation = value;
	}

	/**
	 * This returns the stored array itself.
	 */
	public byte[] getOperationResult()
	{
		return FOperationResult;
	}

	public final void setOperationResult(byte[] value)
	{
		FOperationResult = SBUtils.cloneArray(value);
	}

	/**
	 * The owned keys RDN: certificates under the DC certificate and signing-certificate OIDs.
	 */
	public TElRelativeDistinguishedName getKeysRDN()
	{
		return FKeysRDN;
	}

	public TElDCBaseMessage getOriginalMessage()
	{
		return FOriginalMessage;
	}

	/**
	 * Stores a copy of value (or nothing for null); the message owns it.
	 */
	public final void setOriginalMessage(TElDCBaseMessage value)
	{
		FOriginalMessage = (value == null) ? null : value.clone_2();
	}
}
