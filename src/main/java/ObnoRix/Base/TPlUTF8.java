/*
 * Implements a UTF-8 charset on top of TPlCharset. It decodes one code point at a time, either
 * from a byte array or from a stream read through the shared buffer. It also encodes a code point
 * into one to six bytes appended to that buffer, and writes a byte order mark as the file header.
 * Sequence lengths, lead-byte masks and encoding thresholds come from the SBChSConv tables, which
 * are always searched downward from index 6.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF8 extends TPlCharset
{
  public static boolean allowSerializationData(Class cls)
  {
    return TPlCharset.allowSerializationData(cls);
  }


  // Dispatches to the create__fpcvirtualclassmethod__ variant of the given class
  public static TPlUTF8 create(Class cls)
  {
    // The temporary bound to cls and the method name is deep-copied into proc, and proc.invoke
    // casts whatever the factory returns to TPlUTF8.
    CreateProc proc = new CreateProc();
    new CreateProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }


  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
  }


  public static TPlUTF8 create__fpcvirtualclassmethod__(Class cls)
  {
    return new TPlUTF8();
  }


  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {}


  @Override
  public int convertBufferToUCS(byte[] buf, int index, int len, boolean skipNonChars, int[] result)
  {
    // result[0] receives the code point and the return value is the number of bytes used; 0 means
    // failure, with result set to the replacement character 65533.
    result[0] = 0;
    if (len <= 0)
    {
      result[0] = 65533;
      return 0;
    }
    // A byte below 192 is returned as a one-byte code point. From 192 up, seqLen steps down from 6
    // until the UT8LeadBytes entry no longer exceeds c, which gives the sequence length.
    short c = (short)((buf[index]) & 0xFF);
    if (c >= 192)
    {
      int seqLen = 6;
      while ((SBChSConv.UT8LeadBytes[seqLen] & 0xFF) > c)
        --seqLen;
      // If fewer than seqLen bytes remain, nothing is read past len and the call reports 65533
      // with 0 consumed.
      if (len >= seqLen)
      {
        // The lead byte keeps only the bits allowed by UT8LeadMasks[seqLen]. Each of the seqLen-1
        // following bytes shifts the value left 6 and adds its low 6 bits; for example, a byte of
        // 169 adds 169 & 63 = 41.
        result[0] = (SBChSConv.UT8LeadMasks[seqLen] & 0xFF) & c;
        index++;
        for (int i = seqLen; i > 1; i--)
        {
          byte msb = (byte)((buf[index]) & 0xFF);
          result[0] = (int)((result[0] << 6) | (int)(msb & 63));
          index++;
        }
        // Only a three-byte sequence is checked here: 65534 and the byte order mark value 65279
        // are both reported as 65535.
        if ((seqLen == 3) && ((result[0] == 65534) || (result[0] == 65279)))
          result[0] = 65535;
        return seqLen;
      } else
      {
        result[0] = 65533;
        return 0;
      }
    } else
    {
      result[0] = c;
      return 1;
    }
  }


  @Override
  public int writeFileHeader()
  {
    // Puts the UTF-8 byte order mark (239, 187, 191) into the shared buffer and returns 3 as the
    // header length.
    byte[] prefix = new byte[3];
    prefix[0] = (byte)239;
    prefix[1] = (byte)187;
    prefix[2] = (byte)191;
    getBuffer().put(prefix, 0, 3);
    return 3;
  }


  @Override
  public int convertToUCS(TElStream stream, int[] result)
  {
    // b is a flag that each getByte call sets to say whether a byte was read. The return value is
    // the number of bytes consumed, or 0 when decoding failed.
    int startupLen = 0;
    result[0] = 0;
    TSBBoolean b = new TSBBoolean();
    TSBBoolean.assign(false).fpcDeepCopy(b);
    short c = (short)(getBuffer().getByte(stream, b) & 0xFF);
    int seqLen;
    int lastPos;
    if (!TSBBoolean.assign(b))
    {
      seqLen = 0;
      lastPos = 0;
    } else
    {
      // seqLen counts the bytes actually taken, including the lead byte, so that a failed sequence
      // can hand all of them back.
      seqLen = 1;
      if (c >= 192)
      {
        lastPos = 6;
        while ((SBChSConv.UT8LeadBytes[lastPos] & 0xFF) > c)
          --lastPos;
        result[0] = c & (SBChSConv.UT8LeadMasks[lastPos] & 0xFF);
        while (seqLen < lastPos)
        {
          // Leaving the loop early keeps b false, which sends control to the failure branch below.
          int next = getBuffer().getByte(stream, b) & 0xFF;
          if (TSBBoolean.not(b))
            break;
          result[0] = (int)((result[0] << 6) | (next & 63));
          seqLen++;
        }
      } else
      {
        // seqLen is set to 0 so the failure branch has nothing to return, while lastPos 1 becomes
        // the consumed count.
        result[0] = c;
        lastPos = 1;
        seqLen = 0;
      }
    }
    if (TSBBoolean.not(b))
    {
      // Gives back the lead byte and any continuation bytes already read before reporting 65533
      // with 0 consumed.
      if ((seqLen > 0))
        getBuffer().returnBytes(seqLen);
      result[0] = 65533;
    } else
    {
      // Unlike convertBufferToUCS, this mapping of 65534 and 65279 to 65535 applies whatever the
      // sequence length.
      if ((result[0] == 65534) || (result[0] == 65279))
        result[0] = 65535;
      startupLen = lastPos;
    }
    return startupLen;
  }


  @Override
  public String getDescription()
  {
    return "Unicode (UTF-8)";
  }


  @Override
  public String getAliases()
  {
    return "utf-8,iso-10646-utf-8,utf8,unicode-1-1-utf-8,unicode-2-0-utf-8,x-unicode-2-0-utf-8,65001";
  }


  @Override
  public int convertFromUCS(int c)
  {
    // Seven bytes leave room for the longest form of six bytes.
    byte[] code = new byte[6 + 1];
    // XOR with 0x80000000 is greater than -1 only when c has its top bit set, so every such value
    // is refused with -1.
    if ((c ^ 0x80000000) > -1)
      return -1;
    int len = 6;
    // The XOR on both sides turns the signed comparison into an unsigned one. len ends as the
    // largest count whose UTF8Ranges threshold is not above c.
    while ((int)(SBChSConv.UTF8Ranges[len] ^ 0x80000000) > (int)(c ^ 0x80000000))
      --len;
    int rest = c;
    // Fills the bytes from last to first. Each trailing byte gets the low 6 bits of rest plus 128,
    // and rest then shifts right 6. For c = 233 with len 2: code[1] = (233 & 63) | 128 = 169, rest
    // = 3, code[0] = 3 | UT8LeadBytes[2].
    for (int i = len - 1; 0 <= i;)
    {
      int mask = rest & 255;
      rest = (int)((rest >>> 6) & 0x3FFFFFFF);
      if (i != 0)
        code[i] = (byte)((byte)((short)((short)(mask) & (short)(63)) | (short)(128) & 0xFF));
      else
        code[i] = (byte)((byte)(mask | (byte)(SBChSConv.UT8LeadBytes[len]) & 0xFF));
      i--;
    }
    // Only the first len bytes of code are appended, and len is returned as the byte count.
    getBuffer().put(code, 0, len);
    return len;
  }


  public TPlUTF8(boolean isUnicodeCharset)
  {
    super(isUnicodeCharset);
  }


  public static TPlUTF8 create(Class cls, int limit)
  {
    CreateProcInt proc = new CreateProcInt();
    new CreateProcInt(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(limit);
  }


  public static TPlUTF8 create__fpcvirtualclassmethod__(Class cls, int limit)
  {
    return new TPlUTF8(limit);
  }


  public TPlUTF8(int limit)
  {
    super(limit);
  }


  public static TPlUTF8 create(Class cls, boolean fileMode)
  {
    CreateProcBool proc = new CreateProcBool();
    new CreateProcBool(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(proc);
    // fileMode reaches the TPlUTF8(boolean) constructor, which passes it to TPlCharset as
    // isUnicodeCharset.
    return proc.invoke(fileMode);
  }


  public static TPlUTF8 create__fpcvirtualclassmethod__(Class cls, boolean fileMode)
  {
    return new TPlUTF8(fileMode);
  }


  @Override
  public String getCategory()
  {
    return "Unicode";
  }


  public TPlUTF8()
  {

  }


  /**
   * Method-pointer wrapper for the no-argument factory: invoke passes an empty argument array and
   * casts the result.
   */
  public static final class CreateProc extends FpcBaseProcVarType
  {
    public CreateProc(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TPlUTF8 invoke()
    {
      return (TPlUTF8)invokeObjectFunc(new Object[0]);
    }


    public CreateProc(TMethod method)
    {
      super(method);
    }


    public CreateProc()
    {
      super();
    }

  }


  /**
   * Same as CreateProc, except that invoke boxes the int argument for the factory that takes a
   * limit.
   */
  public static final class CreateProcInt extends FpcBaseProcVarType
  {
    public CreateProcInt(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TPlUTF8 invoke(int a)
    {
      return (TPlUTF8)invokeObjectFunc(new Object[]{a});
    }


    public CreateProcInt(TMethod method)
    {
      super(method);
    }


    public CreateProcInt()
    {
      super();
    }

  }


  public static final class CreateProcBool extends FpcBaseProcVarType
  {
    public CreateProcBool(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TPlUTF8 invoke(boolean fileMode)
    {
      return (TPlUTF8)invokeObjectFunc(new Object[]{fileMode});
    }


    public CreateProcBool(TMethod method)
    {
      super(method);
    }


    public CreateProcBool()
    {
      super();
    }

  }

}
