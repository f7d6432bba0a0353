/*
 * Turns parser callbacks into events on a TElASN1StreamProcessor. onTagHeader stores the header
 * length and the undefined-length flag used by the following onTag. onTag keeps the processor's
 * tag stack at the parser's current depth by closing deeper tags before opening a new one or on an
 * end marker. For primitive tags, onTag passes content from the in-memory buffer to FOnTagData,
 * while onData forwards chunks with the tag on top of the stack.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserSPBase extends TElASN1Parser
{
	protected TElASN1StreamProcessor FParent;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static TElASN1Parser createInstance(Class tmt)
	{
		return TElASN1Parser.createInstance(tmt);
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class tmt)
	{
		return TElASN1Parser.createInstance__fpcvirtualclassmethod__(tmt);
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	public void onData(TObject Sender, TSBObject Owner /*by reference*/, byte Data[], int N, int E, TSBBoolean Handled /*by reference*/) 
	{
		TElASN1TagInfo Tag =null;
		
		try
		{
			
			do
			{				
				// Owner is reset to a fresh object before any handler runs.
				Owner.fpcDeepCopy(new TSBObject() );
				if (FParent.FOnTagData.method.code != null)
				{
					// With an empty stack the handler receives a null tag.
					if (FParent.FStack.getCount() <= 0)
					{
						Tag = null;
					}
					else
					{
						Tag = (TElASN1TagInfo)(FParent.FStack.getItem(FParent.FStack.getCount() - 1));
					}
					FParent.FOnTagData.invoke(this, Tag, Data, N, E, Handled);
				}
				break;
			} while (false);
		}
		finally
		{
		}
	}

	/**
	 * Only resets Owner; no completion event is raised.
	 */
	public void onDataCompleted(TObject Sender, TSBObject Owner /*by reference*/)
	{
		try
		{
			
			do
			{				
				Owner.fpcDeepCopy(new TSBObject() );
				break;
			} while (false);
		}
		finally
		{
		}
	}

	public void onTag(TObject Sender, short TagClass, boolean Constructed, int TagID, long Length, byte /*open array of byte*/ Content[], int startIndex, TSBBoolean Handled /*by reference*/) 
	{
		TSBBoolean tagHandled =new TSBBoolean();
		TElASN1TagInfo info =null;
		
		try
		{
			
			do
			{				
				// tag class 4 marks the end of a constructed tag
				if (TagClass == 4)
				{
					if (FParent.FStack.getCount() > 0)
					{
						// Tags deeper than the parser's depth are closed first, then one more for
						// the tag that just ended; a single remaining entry under single load
						// marks processing done.
						while (FParent.FStack.getCount() - 1 > ((TElASN1Parser)Sender).getCurrDepth())
							FParent.closeCurrentTag();
						FParent.closeCurrentTag();
						if (FParent.FStack.getCount() == 1 && FParent.FSingleLoad)
						{
							FParent.FDataProcessed = true;
							FParent.FSizeLeft = 0;
						}
					}
				}
				else
				{
					// A class 0, ID 0, zero-length tag is ignored.
					if (TagClass == 0 && TagID == 0 && Length == 0)
						break;
					TagID = TagID | (TagClass << 6) | (((Constructed) ? 1 : 0) << 5);
					// A stack shallower than the parser depth raises error 519; deeper entries are
					// closed so the new tag opens at the right level.
					if (FParent.FStack.getCount() - 1 < ((TElASN1Parser)Sender).getCurrDepth())
						throw new ObnoRix.Base.EElASN1Error(519, "Internal error");
					while (FParent.FStack.getCount() - 1 > ((TElASN1Parser)Sender).getCurrDepth())
						FParent.closeCurrentTag();
					if (!FParent.FDataProcessed)
					{
						// The offset is the current offset minus the header length, and the size
						// is content plus header. The undefined-size flag needs zero length, a
						// two-byte header and the stored undefined flag.
						FParent.openChildTag(TagID, Constructed, ((!Constructed) ? FParent.FCurrOffset - FParent.FLastHeaderLen : FParent.FCurrOffset - FParent.FLastHeaderLen), Length + (long)FParent.FLastHeaderLen, Length == 0 && FParent.FLastHeaderLen == 2 && FParent.FLastHeaderUndefLen, FParent.FLastHeaderLen);
						if (!Constructed)
						{
							// Content is delivered at once only outside one-pass mode, with a
							// handler set, no input stream and a non-empty buffer, starting at
							// FInputOffset plus the tag offset plus its header size.
							if (!FParent.FOnePassMode && (FParent.FOnTagData.method.code != null))
							{
								info = (TElASN1TagInfo)(FParent.FStack.getItem(FParent.FStack.getCount() - 1));
								TSBBoolean.assign(false).fpcDeepCopy(tagHandled);
								if (FParent.FInputStream != null)
								{
									break;
								}
								if ((FParent.FBuffer != null ? FParent.FBuffer.length : 0) == 0)
									break;
								FParent.FOnTagData.invoke(this, info, FParent.FBuffer, (int)(FParent.FInputOffset + info.FOffset + info.FHeaderSize), (int)info.FContentSize, tagHandled);
							}
						}
					}
				}
				break;
			} while (false);
		}
		finally
		{
		}
	}

	public void onTagHeader(TObject Sender, byte TagID, long Length, int HeaderLen, boolean UndefLen) 
	{
		FParent.FLastHeaderLen = HeaderLen;
		FParent.FLastHeaderUndefLen = UndefLen;
	}

	public TElASN1ParserSPBase()
	{
		super();
		FParent = null;
	}
}
