/*
 * Message holding a target identifier string and a byte-array MDC. customLoadFromNode reads the
 * "Target" and "MDC" child nodes, base16-decoding the MDC, and customSaveToNode writes both back
 * as child nodes. assign copies both fields from another instance of this class, and clone_2
 * builds a fresh instance and fills it through assign. create binds a method reference to the
 * class's static create__fpcvirtualclassmethod__ and invokes it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * DC message that carries the MDC value.
 */
public class TElDCMessageMDCMessage extends TElDCBaseMessage {
	/**
	 * @exclude
	 */
	public static final class CreateMethodRef extends FpcBaseProcVarType {
		public CreateMethodRef(Object instance_, String methodName_, Class[] paramTypes_) {
			super(instance_, methodName_, paramTypes_);
		}

		public CreateMethodRef(TMethod value_) {
			super(value_);
		}

		public CreateMethodRef() {
			super();
		}

		/**
		 * Calls the bound function with no arguments and casts its result to this class.
		 */
		public final TElDCMessageMDCMessage invoke() {
			return (TElDCMessageMDCMessage) (invokeObjectFunc(new Object[] {}));
		}
	}


	/**
	 * Initializes type constants
	 */

	static {
		fpc_init_typed_consts_helper();
	}

    /**
     * The constructor.
     */
	public TElDCMessageMDCMessage(TElDCBaseMessage root) {
		super(root);
	}
	
	/**
	 * @exclude
	 */
	protected byte[] FMDC;
	/**
	 * @exclude
	 */
	protected String FTargetID;

	/**
	 * @exclude
	 */
	public static TElDCMessageMDCMessage create(Class vclass) {
		CreateMethodRef createImpl = new CreateMethodRef();
		// bind to the class-specific virtual constructor
		new CreateMethodRef(vclass, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(createImpl);
		return createImpl.invoke();
	}
	

	/**
	 * @exclude
	 */
	public static TElDCMessageMDCMessage create__fpcvirtualclassmethod__(Class vclass) {
		// vclass is ignored, and the result is always a plain TElDCMessageMDCMessage.
		return new TElDCMessageMDCMessage();
	}
	

	/**
	 * @exclude
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	/**
	 * @exclude
	 */
	public static String getMessageTypeID(Class vclass) {
		return TElDCBaseMessage.getMessageTypeID(vclass);
	}


	/**
	 * @exclude
	 */
	public static String getMessageTypeID__fpcvirtualclassmethod__(Class vclass) {
		// Type ID string for this class; the message factory matches MessageType values
		// case-insensitively against the IDs that getMessageTypeID reports.
		return "Message.MDC";
	}
	

	/**
	 * @exclude
	 */
	@Override
	public void assign(TElDCBaseMessage source) {
		// Rejects other message types before super.assign runs, so a failed assign changes nothing
		// in this object.
		if (!((source instanceof TElDCMessageMDCMessage))) {
			throw new EElDCMessageError("Bad object type");
		}
		super.assign(source);
		TElDCMessageMDCMessage src = (TElDCMessageMDCMessage) source;
		FTargetID = src.FTargetID;
		FMDC = SBUtils.cloneArray(src.FMDC);
	}

	@Override
	public TElDCBaseMessage clone_2() {
		TElDCBaseMessage result = null;
		TElDCMessageMDCMessage dest;
		dest = new TElDCMessageMDCMessage();
		dest.assign(this);
		result = dest;
		return result;
	}

	/**
	 * @exclude
	 */
	@Override
	public void customLoadFromNode(TElDCNode node) {
		// Both children are optional: a missing Target leaves an empty string, and a missing MDC
		// decodes the empty default.
		FTargetID = node.readString("Target", "", false);
		FMDC = SBEncoding.base16DecodeString(node.readString("MDC", "", false));
	}

	/**
	 * @exclude
	 */
	@Override
	public void customSaveToNode(TElDCNode node) {
		node.addNode("Target", FTargetID);
		// Written with binaryToString, while customLoadFromNode reads the value back with
		// base16DecodeString.
		node.addNode("MDC", SBUtils.binaryToString(FMDC));
	}
	
    /**
     * MDC value.
     */
	public byte[] getMDC() {
		return FMDC;
	}
	
    /**
     * Specifies the target party identifier.
     */
	public String getTargetID() {
		return FTargetID;
	}
	
    /**
     * @exclude
     */
	public final void setMDC(byte[] newValue) {
		FMDC = SBUtils.cloneArray(newValue);
	}

	public void setTargetID(String Value) {
		FTargetID = Value;
	}	

	/**
	 * @exclude
	 */
	public TElDCMessageMDCMessage() {
		super();
		// A new message starts with an empty MDC array and an empty target rather than null.
		FMDC = SBUtils.emptyArray();
		FTargetID = "";
	}

}
