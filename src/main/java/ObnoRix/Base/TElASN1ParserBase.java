/*
 * Builds an in-memory ASN.1 tree from parser callbacks. For each tag, onTagHeader must run first:
 * it stores the header length and the undefined-length flag on the owning constrained tag. onTag
 * then uses them to add a simple or constrained child under the current parent, which is the top
 * of the owner's stack or the owner itself, and sets the child's offset and size. Constructed tags
 * of undefined length are pushed on that stack and popped when an end marker arrives.
 * Definite-length constructed tags load their content at once, and depth is capped by
 * G_MaxASN1TreeDepth.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1ParserBase extends TElASN1Parser
{
	/**
	 * Owning tag whose stack, buffer index, last header fields and mode flags are shared by both
	 * callbacks; it must be set before parsing, as both callbacks dereference it.
	 */
	protected TElASN1ConstrainedTag FParent;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElASN1ParserBase(TElASN1ConstrainedTag tag)
	{
		super();
		FParent = tag;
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

	public void onTag(TObject Sender, short TagClass, boolean Constructed, int TagID, long Length, byte /*open array of byte*/ Content[], int startIndex, TSBBoolean Handled /*by reference*/) 
	{
		TElASN1ConstrainedTag Parent =null;
		TElASN1CustomTag Tag =null;
		byte[] tContent =new byte[0];
		byte[] tmpBuf =new byte[0]; // released on exit
		
		try
		{
			
			do
			{				
				// tag class 4 marks the end of a constructed tag
				if (TagClass != 4)
				{
					if ((FParent.stackIsNotEmpty()))
					{
						// The innermost open undefined-length tag receives the new child.
						Parent = (TElASN1ConstrainedTag)(FParent.stackGetLastEntry());
					} else
					{
						Parent = FParent;
					}
					if ((!Constructed))
					{
						// The limit is checked against the owner's depth, and exceeding it raises
						// error 515 before any field is added.
						if (FParent.FDepth >= ObnoRix.Base.SBASN1Tree.G_MaxASN1TreeDepth)
						{
							throw new ObnoRix.Base.EElASN1RestrictionViolationError(515, "Max ASN.1 tree depth exceeded");
						}
						Tag = Parent.getField(Parent.internalAddField(false));
						if (!FParent.FReadOnly)
						{
							// The offset is the buffer index minus the header minus the content
							// length, so index 10, header 2 and Length 5 give 3; read-only mode
							// subtracts only the header, giving 8.
							Tag.FTagOffset = FParent.FCurrBufferIndex - FParent.FLastHeaderLen - Length;
						}
						else
						{
							Tag.FTagOffset = FParent.FCurrBufferIndex - FParent.FLastHeaderLen;
						}
						Tag.FTagSize = Length + FParent.FLastHeaderLen;
						Tag.FDepth = (short)(FParent.FDepth + (int)1);
						Tag.FReadOnly = FParent.FReadOnly;
						Tag.FRootTag = FParent.FRootTag;
						// For tag number 3 outside class 2, the tag window starts one byte earlier
						// and is one byte larger, matching the zero byte prepended to copied
						// content further down.
						if (TagID == 3 && TagClass != 2)
						{
							Tag.FTagOffset = Tag.FTagOffset - 1;
							Tag.FTagSize = Tag.FTagSize + 1;
						}
						// Without a stream, offsets become absolute in the root buffer: a
						// defined-size parent adds its own offset plus header size, while an
						// undefined-size parent adds its offset minus the buffer index it saved
						// when pushed.
						if (FParent.FInputStream == null)
						{
							if ((!Parent.getUndefSize()))
							{
								Tag.FTagOffset = Tag.FTagOffset + Parent.FTagOffset + Parent.FTagHeaderSize;
							}
							else
							{
								Tag.FTagOffset = Tag.FTagOffset + (Parent.FTagOffset - Parent.FCurrBufferIndex);
							}
						}
						// The tag byte is built as class in bits 7-6, the constructed flag in bit
						// 5 and the ID below, so class 2, constructed, ID 0 gives 0xA0.
						Tag.setTagId((byte)((TagClass << 6) | (((Constructed) ? 1 : 0) << 5) | (int)TagID));
						// When no content is delivered but the length is non-zero, the data source
						// points at the content window (offset plus header, size minus header) in
						// the root tag or the input stream; non-read-only buffer mode stops here.
						if ((Content!= null ? Content.length:0) == 0 && Length != (long)0)
						{
							if ((FParent.FInputStream == null))
							{
								if (!FParent.FReadOnly)
								{
									break;
								}
								((TElASN1SimpleTag)(Tag)).getDataSource().init(((TElASN1ConstrainedTag)(FParent.FRootTag)), Tag.FTagOffset + (long)FParent.FLastHeaderLen, Tag.FTagSize - (long)FParent.FLastHeaderLen);
							}
							else
							{
								((TElASN1SimpleTag)(Tag)).FDataSource.init(FParent.FInputStream, ((TElASN1SimpleTag)(Tag)).FTagOffset + (long)FParent.FLastHeaderLen, ((TElASN1SimpleTag)(Tag)).FTagSize - (long)FParent.FLastHeaderLen);
							}
						}
						else
						{
							// The buffer holds exactly Length bytes.
							tContent = new byte[(int)Length - 1 + 1];
							// Content of ID 2 is stored in the order delivered. Zero-length
							// content becomes a single zero byte.
							if ((Tag.getTagId() & 0xff) == 2)
							{
								if (Length != (long)0)
								{
									for (int i = 0, stop = (int)(Length - 1); i <= stop; i++)
										tContent[i] = (byte)((int)(byte)(Content[i]));
								}
								else
								{
									tContent = new byte[1];
									tContent[0] = 0;
								}
							}
							else
							if (Length > 0)
								ObnoRix.Base.SBUtils.sbMove(Content, 0, tContent, 0, (int)Length);
							// The extra leading zero byte matches the one-byte widening applied to
							// the offset and size above.
							if (TagID == 3 && TagClass != 2)
								tContent = ObnoRix.Base.SBUtils.sbConcatArrays((byte)0, tContent);
							((TElASN1SimpleTag)(Tag)).getDataSource().initNoCopy(tContent);
						}
					}
					else
					{
						// Constructed tags face the same depth limit as primitive ones.
						if (FParent.FDepth >= ObnoRix.Base.SBASN1Tree.G_MaxASN1TreeDepth)
						{
							throw new ObnoRix.Base.EElASN1RestrictionViolationError(515, "Max ASN.1 tree depth exceeded");
						}
						Tag = Parent.getField(Parent.internalAddField(true));
						Tag.FDepth = (short)(FParent.FDepth + (int)1);
						((TElASN1ConstrainedTag)(Tag)).FMaxSimpleTagLength = FParent.FMaxSimpleTagLength;
						Tag.setTagId((byte)((TagClass << 6) | (((Constructed) ? 1 : 0) << 5) | (int)TagID));
						// Header and content sizes are kept separately so children can compute
						// their absolute offsets from this tag.
						Tag.FTagOffset = FParent.FCurrBufferIndex - FParent.FLastHeaderLen;
						Tag.FTagSize = Length + (long)FParent.FLastHeaderLen;
						Tag.FTagHeaderSize = FParent.FLastHeaderLen;
						Tag.FTagContentSize = Length;
						Tag.FReadOnly = FParent.FReadOnly;
						Tag.FRootTag = FParent.FRootTag;
						if (FParent.FInputStream == null)
						{
							if ((!Parent.getUndefSize()))
							{
								Tag.FTagOffset = Tag.FTagOffset + Parent.FTagOffset + Parent.FTagHeaderSize;
							}
							else
							{
								Tag.FTagOffset = Tag.FTagOffset + (Parent.FTagOffset - Parent.FCurrBufferIndex);
							}
						}
						// An undefined-length tag is pushed onto the owner's stack with its buffer
						// index set to the header start, so later children attach to it until the
						// end marker.
						if (Length == 0 && FParent.FLastUndefLen)
						{
							Tag.FUndefSize = true;
							((TElASN1ConstrainedTag)(Tag)).FCurrBufferIndex = FParent.FCurrBufferIndex - (long)FParent.FLastHeaderLen;
							FParent.stackAddEntry(((TElASN1ConstrainedTag)(Tag)));
						}
						else
						{
							// Definite-length content is loaded from the stream, from the root
							// buffer without copying, or as a copy of FBuffer from the current
							// index; a false result raises error 513.
							boolean lifelong = false;
							if (FParent.FInputStream != null)
							{
								if (Length <= 0)
									lifelong = true;
								else
									lifelong = Tag.loadFromStream(FParent.FInputStream, FParent.FReadOnly, Length);
							}
							else
							if (!FParent.FCopyBuffers)
								lifelong = ((TElASN1ConstrainedTag)(Tag)).loadFromRootBuffer(Tag.FTagOffset + (long)Tag.FTagHeaderSize, Length);
							else
								lifelong = Tag.loadFromBuffer(FParent.FBuffer, (int)FParent.FCurrBufferIndex, (int)Length, false);
							if (!lifelong)
								throw new ObnoRix.Base.EElASN1Error(513, "Inconsistent ASN.1 structure");
							// Under single load, finishing a top-level tag marks the data as
							// processed and records Length as the size left.
							if (FParent.FSingleLoad && FParent.stackIsEmpty())
							{
								FParent.FDataProcessed = true;
								FParent.FSizeLeft = Length;
							}
						}
						// Handled is cleared only for constructed tags; the primitive path leaves
						// it untouched.
						TSBBoolean.assign(false).fpcDeepCopy(Handled);
					}
				}
				else
				{
					// An end marker pops the innermost open tag, and under single load an emptied
					// stack marks processing done with nothing left.
					if ((FParent.stackIsNotEmpty()))
					{
						FParent.stackRemoveLastEntry();
						if (FParent.stackIsEmpty() && FParent.FSingleLoad)
						{
							FParent.FDataProcessed = true;
							FParent.FSizeLeft = 0;
						}
					}
				}
				// The do-while(false) lets each break jump straight to the finally block.
				break;
			} while (false);
		}
		finally
		{
			// tmpBuf is wrapped in a one-element array because releaseArray takes its argument by
			// reference.
			byte[][] tmpRef = new byte[1][];
			system.fpc_initialize_array_dynarr(tmpRef, 0);
			tmpRef[0] = tmpBuf;
			ObnoRix.Base.SBUtils.releaseArray(tmpRef);
		}
	}

	/**
	 * Records header details for the onTag call that follows for the same tag.
	 */
	public void onTagHeader(TObject Sender, byte TagID, long Length, int HeaderLen, boolean UndefLen)
	{
		FParent.FLastHeaderLen = HeaderLen;
		FParent.FLastUndefLen = UndefLen;
	}

	public TElASN1ParserBase()
	{
		super();
		FParent = null;
	}
}
