/*
 * Converts between Unicode code points and an EUC-style multibyte encoding by sending each
 * character to one of up to four inner charsets held in FCharsets. Charset 0 takes bytes below
 * 128, the 0x8E and 0x8F prefix bytes select charsets 2 and 3 when FCount allows, and any other
 * high byte goes to charset 1. Decoding works from either a byte array or a stream read through
 * getBuffer(). Encoding writes the needed prefix byte to the same buffer before the chosen charset
 * writes its bytes. The create overloads build instances through named class methods resolved on a
 * given class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlCustomEUCCharset extends TPlMixedCharset
{
  public static boolean allowSerializationData(java.lang.Class _type)
  {
    return TPlMixedCharset.allowSerializationData(_type);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class _type)
  {
    return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(_type);
  }

  public TPlCustomEUCCharset()
  {
    super();
  }

  /**
   * Builds a method reference to create__fpcvirtualclassmethod__ on the given class, copies it
   * into a fresh reference and invokes it, so the factory found on _type is the one that runs.
   */
  public static  TPlCustomEUCCharset create(java.lang.Class _type)
  {
    ClassMethodRefNoArg vmt = new ClassMethodRefNoArg();
    ClassMethodRefNoArg realVmt = new ClassMethodRefNoArg(_type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class});
    realVmt.fpcDeepCopy(vmt);
    return vmt.invoke(  );
  }

  public static  TPlCustomEUCCharset create__fpcvirtualclassmethod__(java.lang.Class _type)
  {
    return new TPlCustomEUCCharset();
  }

  @Override
  public int convertBufferToUCS(byte[] a, int b, int c, boolean d, int[] ucs)
  {
    int Result;
    ucs[0] = 0;
    // With no input there is no lead byte to look at, so it reports U+FFFD and zero bytes used.
    if (c <= 0)
    {
      ucs[0] = 65533;
      Result = 0;
      return Result;
    }
    int ch;
    ch = a[b] & 0xff;
    if (ch < 128)
    {
      int[] tmp = new int[1];
      Result = convertBufferToUCSBy(0, a, b, c, d, tmp);
      ucs[0] = tmp[0];
      return Result;
    }
    // 0x8F (SS3) selects the fourth charset, 0x8E (SS2) the third; the prefix byte is counted in the result
    if (FCount > 3)
    {
      if (ch == 143)
      {
        int[] tmp = new int[1];
        // The inner charset starts after the prefix and sees one byte less; if it decodes two
        // bytes, the total returned is 3.
        Result = convertBufferToUCSBy(3, a, b + 1, c - 1, d, tmp);
        ucs[0] = tmp[0];
        if (Result <= 0)
        {
          return Result;
        }
        Result++;
        return Result;
      }
    }
    if (FCount > 2)
    {
      if (ch == 142)
      {
        int[] tmp = new int[1];
        Result = convertBufferToUCSBy(2, a, b + 1, c - 1, d, tmp);
        ucs[0] = tmp[0];
        if (Result <= 0)
        {
          return Result;
        }
        Result++;
        return Result;
      }
    }
    int[] tmp = new int[1];
    // For charset 1 the lead byte is not a prefix, so the inner charset gets the buffer from b,
    // lead byte included, and its count is returned unchanged.
    Result = convertBufferToUCSBy(1, a, b, c, d, tmp);
    ucs[0] = tmp[0];
    return Result;
  }

  public int convertBufferToUCSBy(int i, byte[] a, int b, int c, boolean d, int[] ucs)
  {
    int Result;
    ucs[0] = 0;
    TPlCharset cs = FCharsets[i];
    int[] tmp = new int[1];
    Result = cs.convertBufferToUCS(a, b, c, d, tmp);
    ucs[0] = tmp[0];
    return Result;
  }

  @Override
  public int convertFromUCS(int a)
  {
    int Result;
    int shift;
    byte[] ch = (byte[]) system.fpc_setlength_dynarr_generic(new byte[]{  }, new byte[1], false, true);
for (int i=0; i<FCount; i++) {
      if (FCharsets[i].canConvert(a))
      {
        // unsigned comparison: ASCII charset only handles code points up to 127
        if (((0x80000000 ^ a) <= -2147483521) || (!(FCharsets[i] instanceof TPlASCII)))
        {
          // Index 2 gets prefix 0x8E, indexes above 2 get 0x8F, and indexes 0 and 1 get no prefix.
          // For example, a code point taken by charset 3 that encodes to 2 bytes writes 0x8F first
          // and returns 3.
          if (i == 2)
          {
            shift = 142;
          }
          else
          {
            if (i > 2)
            {
              shift = 143;
            }
            else
            {
              shift = 0;
            }
          }
          ch[0] = (byte) shift;
          int chLen = 0;
          // A zero shift means no prefix, so nothing is written and chLen stays 0.
          if (((ch[0]) & 255) != 0)
          {
            getBuffer().put(ch, 0, 1);
            chLen++;
          }
          Result = convertFromUCSBy(i, a) + chLen;
          return Result;
        }
      }
}
    Result = -1;
    return Result;
  }

  public int convertFromUCSBy(int i, int ucs)
  {
    int Result;
    TPlCharset cs = FCharsets[i];
    Result = cs.convertFromUCS(ucs);
    return Result;
  }

  @Override
  public int convertToUCS(TElStream a, int[] ucs)
  {
    int Result;
    TSBBoolean b = new TSBBoolean();
    int ch;
    ucs[0] = 0;
    TSBBoolean.assign(false).fpcDeepCopy(b);
    ch = getBuffer().getByte(a, b) & 0xff;
    // If no byte could be read, it reports U+FFFD and zero bytes consumed.
    if (!(TSBBoolean.assign(b)))
    {
      ucs[0] = 65533;
      Result = 0;
      return Result;
    }
    if (ch < 128)
    {
      // The lead byte belongs to the character itself, so it is handed back through returnByte
      // before charset 0 reads it.
      getBuffer().returnByte(  );
      int[] tmp = new int[1];
      Result = convertToUCSBy(0, a, tmp);
      ucs[0] = tmp[0];
      return Result;
    }
    if (FCount > 3)
    {
      if (ch == 143)
      {
        int[] tmp = new int[1];
        Result = convertToUCSBy(3, a, tmp);
        ucs[0] = tmp[0];
        // On failure the prefix byte is handed back through returnByte too, so the stream is not
        // left one byte ahead.
        if (Result <= 0)
        {
          getBuffer().returnByte(  );
          return Result;
        }
        Result++;
        return Result;
      }
    }
    if (FCount > 2)
    {
      if (ch == 142)
      {
        int[] tmp = new int[1];
        Result = convertToUCSBy(2, a, tmp);
        ucs[0] = tmp[0];
        if (Result <= 0)
        {
          getBuffer().returnByte(  );
          return Result;
        }
        Result++;
        return Result;
      }
    }
    // As with ASCII, a lead byte that is not a prefix is part of the charset 1 sequence, so it is
    // handed back before decoding.
    getBuffer().returnByte(  );
    int[] tmp = new int[1];
    Result = convertToUCSBy(1, a, tmp);
    ucs[0] = tmp[0];
    return Result;
  }

  public int convertToUCSBy(int i, TElStream a, int[] ucs)
  {
    int Result;
    ucs[0] = 0;
    TPlCharset cs = FCharsets[i];
    int[] tmp = new int[1];
    Result = cs.convertToUCS(a, tmp);
    ucs[0] = tmp[0];
    return Result;
  }

  @Override
  public int getCharsetShift(int i)
  {
    int Result;
    if (i < 2)
    {
      Result = 0;
    }
    else
    {
      Result = 128;
    }
    return Result;
  }

  static
  {
    initTypedConsts();
  }

  public static void initTypedConsts()
  {
  }

  public TPlCustomEUCCharset(boolean AMirrorMode)
  {
    super(AMirrorMode);
  }

  public static  TPlCustomEUCCharset create(java.lang.Class _type, boolean AMirrorMode)
  {
    ClassMethodRefBoolean vmt = new ClassMethodRefBoolean();
    ClassMethodRefBoolean realVmt = new ClassMethodRefBoolean(_type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, boolean.class});
    realVmt.fpcDeepCopy(vmt);
    return vmt.invoke( AMirrorMode );
  }

  public static  TPlCustomEUCCharset create__fpcvirtualclassmethod__(java.lang.Class _type, boolean AMirrorMode)
  {
    return new TPlCustomEUCCharset(AMirrorMode);
  }
  public TPlCustomEUCCharset(int ACharWidth)
  {
    super(ACharWidth);
  }

  public static  TPlCustomEUCCharset create(java.lang.Class _type, int ACharWidth)
  {
    ClassMethodRefInt vmt = new ClassMethodRefInt();
    ClassMethodRefInt realVmt = new ClassMethodRefInt(_type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, int.class});
    realVmt.fpcDeepCopy(vmt);
    return vmt.invoke( ACharWidth );
  }

  public static  TPlCustomEUCCharset create__fpcvirtualclassmethod__(java.lang.Class _type, int ACharWidth)
  {
    return new TPlCustomEUCCharset(ACharWidth);
  }

  /**
   * Typed wrapper over a reflective method reference whose invoke passes the boolean argument and
   * casts the result to TPlCustomEUCCharset. ClassMethodRefInt and ClassMethodRefNoArg below do
   * the same for an int argument and for no argument.
   */
  public static final class ClassMethodRefBoolean extends FpcBaseProcVarType
  {
    public ClassMethodRefBoolean(java.lang.Object instance, String methodName, java.lang.Class[] paramsTypes)
    {
      super(instance, methodName, paramsTypes);
    }

    public final TPlCustomEUCCharset invoke(boolean AMirrorMode)
    {
      return (TPlCustomEUCCharset)invokeObjectFunc(new Object[]{AMirrorMode});
    }

    public ClassMethodRefBoolean(TMethod _ptr)
    {
      super(_ptr);
    }

    public ClassMethodRefBoolean()
    {
      super();
    }

  }

  public static final class ClassMethodRefInt extends FpcBaseProcVarType
  {
    public ClassMethodRefInt(java.lang.Object instance, String methodName, java.lang.Class[] paramsTypes)
    {
      super(instance, methodName, paramsTypes);
    }

    public final TPlCustomEUCCharset invoke(int ACharWidth)
    {
      return (TPlCustomEUCCharset)invokeObjectFunc(new Object[]{ACharWidth});
    }

    public ClassMethodRefInt(TMethod _ptr)
    {
      super(_ptr);
    }

    public ClassMethodRefInt()
    {
      super();
    }

  }

  public static final class ClassMethodRefNoArg extends FpcBaseProcVarType
  {
    public ClassMethodRefNoArg(java.lang.Object instance, String methodName, java.lang.Class[] paramsTypes)
    {
      super(instance, methodName, paramsTypes);
    }

    public final TPlCustomEUCCharset invoke()
    {
      return (TPlCustomEUCCharset)invokeObjectFunc(new Object[]{});
    }

    public ClassMethodRefNoArg(TMethod _ptr)
    {
      super(_ptr);
    }

    public ClassMethodRefNoArg()
    {
      super();
    }

  }

}
