/*
 * Encodes and decodes a charset spread over eight table charsets, each reached through a one-byte
 * lead prefix. Encoding writes the lead byte for the first member that can convert the code point,
 * then lets that member convert it. Decoding reads the lead byte, picks the member from it and
 * passes the rest to that member. The lead byte is pushed back when the member decodes nothing or
 * the lead is unknown. The member classes come from the static charsetClasses array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlCNS_11643 extends TPlMixedCharset
{
  /**
   * Eight member classes in index order; index 7 is the member selected by lead byte 0xAF.
   */
  static Class<?extends TPlCharset>[] charsetClasses;

  @Override
  public int getCharsetShift( int index )
  {
    return 0x80;
  }

  @Override
  public int getCharsetsCount(  )
  {
    return 8;
  }

  @Override
  public Class getCharsetClass( int index )
  {
    return charsetClasses[index];
  }

  public static boolean allowSerializationData( Class clazz )
  {
    return TPlMixedCharset.allowSerializationData(clazz);
  }

  public static boolean allowSerializationDataImpl( Class<? extends TPlCNS_11643> clazz )
  {
    return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(clazz);
  }

  public TPlCNS_11643( int forceCopy )
  {
    super(forceCopy);
  }

  public TPlCNS_11643( boolean forceCopy )
  {
    super(forceCopy);
  }
  public TPlCNS_11643() 
  {
    super();
  }
  static 
  {
    Class[] classes;
    classes = new Class[]{
        TPlCNS_11643_1.class, 
        TPlCNS_11643_2.class, 
        TPlCNS_11643_3.class, 
        TPlCNS_11643_4.class, 
        TPlCNS_11643_5.class, 
        TPlCNS_11643_6.class, 
        TPlCNS_11643_7.class, 
        TPlCNS_11643_F.class};
    charsetClasses = (Class<?extends TPlCharset>[] )classes;
    initTypedConstants();
  }
  public static TPlCNS_11643 create( Class clazz )
  {
    TPlCNS_11643._CreateProc proc = new TPlCNS_11643._CreateProc();
    new TPlCNS_11643._CreateProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }
  public static TPlCNS_11643 create__fpcvirtualclassmethod__( Class clazz )
  {
    return new TPlCNS_11643();
  }
  public static TPlCNS_11643 create( Class clazz, 
    int value )
  {
    TPlCNS_11643._CreateIntProc proc = new TPlCNS_11643._CreateIntProc();
    new TPlCNS_11643._CreateIntProc(clazz, "create__fpcvirtualclassmethod__", (Class[]) new Class<?>[] {Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(value);
  }
  public static TPlCNS_11643 create__fpcvirtualclassmethod__( Class clazz, 
    int value )
  {
    return new TPlCNS_11643(value);
  }
  public static TPlCNS_11643 create( Class clazz, 
    boolean flag )
  {
    TPlCNS_11643._CreateBoolProc proc = new TPlCNS_11643._CreateBoolProc();
    new TPlCNS_11643._CreateBoolProc(clazz, "create__fpcvirtualclassmethod__", (Class[]) new Class<?>[] {Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(flag);
  }
  public static TPlCNS_11643 create__fpcvirtualclassmethod__( Class clazz, 
    boolean flag )
  {
    return new TPlCNS_11643(flag);
  }
  public static final class _CreateProc extends FpcBaseProcVarType
  {
    public _CreateProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlCNS_11643 invoke()
    {
      return ((TPlCNS_11643) invokeObjectFunc(new Object[] { }));
    }
    public _CreateProc( TMethod method )
    {
      super(method);
    }
    public _CreateProc()
    {
      super();
    }
  }
  public static final class _CreateIntProc extends FpcBaseProcVarType
  {
    public _CreateIntProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlCNS_11643 invoke( int value )
    {
      return ((TPlCNS_11643) invokeObjectFunc(new Object[] {value}));
    }
    public _CreateIntProc( TMethod method )
    {
      super(method);
    }
    public _CreateIntProc()
    {
      super();
    }
  }
  public static final class _CreateBoolProc extends FpcBaseProcVarType
  {
    public _CreateBoolProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlCNS_11643 invoke( boolean flag )
    {
      return ((TPlCNS_11643) invokeObjectFunc(new Object[] {flag}));
    }
    public _CreateBoolProc( TMethod method )
    {
      super(method);
    }
    public _CreateBoolProc()
    {
      super();
    }
  }
  /**
   * Returns 0 and writes nothing when no member below FCount can convert charCode; otherwise the
   * first match wins, so member order decides which plane encodes a code point found in several.
   */
  @Override
  public int convertFromUCS( int charCode )
  {
    int result;
    byte[] bytes;
    result = 0;
    int i;
    bytes = (byte[] )system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[1], false, true);
    i = 0;
    while (FCount > i)
    {
      if (FCharsets[i].canConvert(charCode))
      {
        // Index 7 and beyond take lead byte 0xAF (-81 as a signed byte); lower indexes map to 0xA1
        // + i, e.g. i = 2 gives 163, which is 0xA3.
        if (i >= 7)
        {
          bytes[0] = -81;
        }
        else
        {
          bytes[0] = (byte)(0xff&(i+161));
        }
        // The lead byte goes into the buffer before the member converts, so it comes ahead of
        // whatever that conversion produces.
        this.getBuffer().put(bytes, 0, 1);
        result = FCharsets[i].convertFromUCS(charCode);
        break;
      }
      ++i;
    }
    return result;
  }

  @Override
  public int convertToUCS( TElStream stream, int[] charCode )
  {
    int result;
    int c;
    TPlCharset charset;
    int[] realCharCode;
    TSBBoolean found;
    result = 0;
    charCode[0] = 0;
    found=new TSBBoolean();
    TSBBoolean.assign(false).fpcDeepCopy(found);
    // Subtracting 161 maps lead 0xA1 to 0, e.g. 0xA3 gives 2 and 0xAF gives 14; bytes below 0xA1
    // give a negative c.
    c = (0xff&this.getBuffer().getByte(stream, found))-161;
    // lead bytes 0xA1..0xA7 select charsets 1..7, 0xAF selects the last one
    if ((0x80000000^(c))<(0x80000000^7)||(c==14))
    {
      // XOR with 0x80000000 makes the comparison unsigned, so a negative c fails it and only 0..6
      // or 14 reach here; the mask leaves those values unchanged, and 14 is clamped to index 7.
      c = (byte)(0xff&c);
      if (c > 7)
        c = (7);
      charset = FCharsets[c];
      realCharCode = new int[1];
      result = charset.convertToUCS(stream, realCharCode);
      charCode[0] = realCharCode[0];
      // A zero result means the member decoded nothing, so the lead byte is returned to the buffer
      // to be read again.
      if (result == 0)
      {
        this.getBuffer().returnByte();
      }
    }
    else
    {
      // Unknown lead byte: it is pushed back, result stays 0 and U+FFFD is reported.
      this.getBuffer().returnByte();
      charCode[0] = 65533;
    }
    return result;
  }

  @Override
  public int convertBufferToUCS( byte[] buffer, int offset, int bufferSize, boolean eof, int[] charCode )
  {
    int result;
    int c;
    TPlCharset charset;
    int[] realCharCode;
    result = 0;
    charCode[0] = 0;
    // An empty buffer yields U+FFFD and 0 without reading any byte.
    if (bufferSize <= 0)
    {
      charCode[0] = 65533;
    }
    else
    {
      c = (0xff&buffer[offset])-161;
      // lead bytes 0xA1..0xA7 select charsets 1..7, 0xAF selects the last one
      if ((0x80000000^(c))<(0x80000000^7)||(c==14))
      {
        c = (byte)(0xff&c);
        if (c > 7)
          c = (7);
        charset = FCharsets[c];
        realCharCode = new int[1];
        // The member sees the buffer from the byte after the lead, with the size one smaller.
        result = charset.convertBufferToUCS(buffer, offset + 1, bufferSize - 1, eof, realCharCode);
        charCode[0] = realCharCode[0];
        // Counts the lead byte in the total, e.g. a member consuming 2 bytes gives 3; a zero
        // result stays 0, so the lead is not counted.
        if (result > 0)
          result++;
      }
      else
        charCode[0] = 65533;
    }
    return result;
  }
  public static void initTypedConstants(  )
  {
  }
}
