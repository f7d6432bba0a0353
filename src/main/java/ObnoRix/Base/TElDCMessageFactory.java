/*
 * Builds DC message objects from encoded data. A stream is decoded into a TElDCNode tree, and its
 * MessageType child is matched case-insensitively against the type IDs of the registered message
 * classes. The matching class is instantiated and loaded from the node, and an unmatched type
 * yields a TElDCUnsupportedMessage. The constructor fills the registered-class list with ten
 * default classes, and registerClass appends any later classes after them.
 */
package ObnoRix.Base;

/**
 * DC message creation factory.
 */
public class TElDCMessageFactory extends TSBBaseObject {
	/**
	 * Initializes type constants
	 */
	
	static {
		fpc_init_typed_consts_helper();
	}
	
    /**
     * The constructor.
     */
	public TElDCMessageFactory() {
		super();
		// Runs for every new factory, so lookups work before any registerClass call.
		registerDefaultMessageClasses();
	}
	
	/**
	 * @exclude
	 */ 
	protected ArrayList FRegisteredClasses = new ArrayList(); //of TElDCBaseMessageClass
	
	/**
	 * @exclude
	 */
	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * The destructor.
	 */
	@Override
	public void Destroy() {
		{
			Object[] _obj = new Object [] { FRegisteredClasses };
			// freeAndNil works on a one-element array, so the field is set back from that slot
			// afterwards.
			SBUtils.freeAndNil(_obj);
			FRegisteredClasses = (ArrayList) _obj[0];
		}
		super.Destroy();
	}
	
    /** 
     * Creates a DC message object based on the data provided in the stream.
     * @param stream stream containing the DC message.
     * @param encoding encoding to decode the message with.
     * @return DC message object.
     */

	public final TElDCBaseMessage createInstance(TElStream stream, TElDCEncoding encoding) {
		TElDCBaseMessage result;
		TElDCNode node;
		node = new TElDCNode();
		try {
			node.loadFromStream(stream, 0, encoding);
			result = createInstance(node);
		} finally {
			{
				// Runs even when decoding or message creation throws, so the temporary node is
				// released either way.
				Object[] _obj = new Object [] { node };
				SBUtils.freeAndNil(_obj);
				TElDCNode _node = (TElDCNode)  _obj[0];
			}
		}
		return result;
	}
	
    
	/**
     * @exclude
     */
	public final void registerClass(Class<? extends TElDCBaseMessage> messageClass) {
		FRegisteredClasses.add_2(messageClass);
	}
	
    
	/**
     * @exclude
     */
	public final void registerDefaultMessageClasses() {
		registerClass(TElDCBaseMessage.class);
		registerClass(TElDCOperationRequestMessage.class);
		registerClass(TElDCOperationResponseMessage.class);
		registerClass(TElDCBatchMessage.class);
		registerClass(TElDCMessageMDCMessage.class);
		registerClass(TElDCUnsupportedMessage.class);
		registerClass(TElDCErrorMessage.class);
		registerClass(TElDCDataMessage.class);
		registerClass(TElDCParametersMessage.class);
		registerClass(TElDCSignatureMessage.class);
	}
	
    
	/**
     * @exclude
     */
	public final TElDCBaseMessage createInstance(TElDCNode node) {
		TElDCBaseMessage result;
		result = null;
		String type;
		// Because required is true, a node with no MessageType child throws EElDCEncodingError
		// instead of returning the empty default.
		type = node.readString("MessageType", "", true);
		{
			int last = FRegisteredClasses.getCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					// The first registered class whose ID matches wins, so a class registered
					// later with a duplicate ID is never reached.
					if (0 == SBUtils.compareStr(SBStrUtils.lowerCase(TElDCBaseMessage.getMessageTypeID((Class<? extends TElDCBaseMessage>) FRegisteredClasses.getItem(i))), SBStrUtils.lowerCase(type))) {
						@SuppressWarnings("unchecked")
						Class<? extends TElDCBaseMessage> poclass = (Class<? extends TElDCBaseMessage>) FRegisteredClasses.getItem(i);
						result = TElDCBaseMessage.create(poclass);
						result.loadFromNode(node);
						break;
					}
				} while (!(last <= i));
			}
		}
		if (result == null) {
			// This fallback is returned without being loaded from the node.
			result = new TElDCUnsupportedMessage();
		}
		return result;
	}
}
