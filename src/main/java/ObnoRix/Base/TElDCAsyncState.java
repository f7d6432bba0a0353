package ObnoRix.Base;

/**
 * One asynchronous DC operation in flight: its type ("standard"), subtypes ("pkcs1sig",
 * "pkcs7sig"), caller's user data and the messages exchanged (requests, data, MDCs, signatures and
 * the responses). saveToNode and loadFromNode carry it through TElDCAsyncStateCollection.
 */
public class TElDCAsyncState extends TSBBaseObject
{
	protected String FStateType;
	protected TElStringList FStateSubtypes;
	protected byte[] FUserData;
	protected TElDCMessageList FMessages;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElDCAsyncState()
	{
		super();
		FStateType = "";
		FStateSubtypes = new TElStringList();
		FUserData = SBUtils.emptyArray();
		FMessages = new TElDCMessageList();
	}

	@Override
	public void Destroy()
	{
		Object[] subtypes = {FStateSubtypes};
		SBUtils.freeAndNil(subtypes);
		FStateSubtypes = (TElStringList)subtypes[0];
		Object[] messages = {FMessages};
		SBUtils.freeAndNil(messages);
		FMessages = (TElDCMessageList)messages[0];
		super.Destroy();
	}

	/**
	 * A deep copy: the messages are cloned, so the copy owns its own.
	 */
	public TElDCAsyncState clone_2()
	{
		TElDCAsyncState result = new TElDCAsyncState();
		result.FStateType = FStateType;
		result.FStateSubtypes.assign(FStateSubtypes);
		result.FUserData = SBUtils.cloneArray(FUserData);
		for (int i = 0; i < FMessages.getCount(); i++)
			result.FMessages.add(FMessages.getMessage(i), true);
		return result;
	}

	/**
	 * Subtypes are compared case-insensitively.
	 */
	public final boolean subtypePresent(String subtype)
	{
		for (int i = 0; i < FStateSubtypes.getCount(); i++)
		{
			if (SBUtils.compareStr(SBStrUtils.lowerCase(FStateSubtypes.getString(i)), SBStrUtils.lowerCase(subtype)) == 0)
				return true;
		}
		return false;
	}

	public final void saveToNode(TElDCNode node)
	{
		node.addNode("Type", FStateType);
		node.addNode("Subtypes", FStateSubtypes, "Subtype");
		node.addNode("UserData", SBUtils.binaryToString(FUserData));
		int j = node.addNode();
		TElDCNode messagesNode = node.getNode(j);
		messagesNode.setName("Messages");
		for (int i = 0; i < FMessages.getCount(); i++)
		{
			int k = messagesNode.addNode();
			messagesNode.getNode(k).setName("Message");
			FMessages.getMessage(i).saveToNode(messagesNode.getNode(k));
		}
	}

	/**
	 * Reads what saveToNode writes; each message comes back as the class its type ID names.
	 */
	public final void loadFromNode(TElDCNode node)
	{
		FStateType = node.readString("Type", "", true);
		FStateSubtypes.clear();
		node.readStringList("Subtypes", FStateSubtypes, false);
		FUserData = SBEncoding.base16DecodeString(node.readString("UserData", "", false));
		FMessages.clear();
		for (int i = 0; i < node.getNodeCount(); i++)
		{
			if (SBUtils.compareStr(node.getNode(i).getName(), "Messages") != 0)
				continue;
			TElDCNode messagesNode = node.getNode(i);
			TElDCMessageFactory factory = new TElDCMessageFactory();
			try
			{
				for (int k = 0; k < messagesNode.getNodeCount(); k++)
					FMessages.add(factory.createInstance(messagesNode.getNode(k)), false);
			}
			finally
			{
				Object[] o = {factory};
				SBUtils.freeAndNil(o);
			}
			break;
		}
	}

	public String getStateType()
	{
		return FStateType;
	}

	public void setStateType(String value)
	{
		FStateType = value;
	}

	/**
	 * The owned subtype list; callers add to it in place.
	 */
	public TElStringList getStateSubtypes()
	{
		return FStateSubtypes;
	}

	public byte[] getUserData()
	{
		return FUserData;
	}

	public final void setUserData(byte[] value)
	{
		FUserData = SBUtils.cloneArray(value);
	}

	public TElDCMessageList getMessages()
	{
		return FMessages;
	}
}
