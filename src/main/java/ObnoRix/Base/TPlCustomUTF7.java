/*
 * Converts between a UTF-7 style byte stream and UCS-2 code points, and leaves the shift bytes,
 * the base64 alphabet and the direct set to subclasses. Decoding reads bytes from getBuffer() in
 * convertToUCS or from a caller's array in convertBufferToUCS. It moves fState through usDirect,
 * usShift and usBase64 and gathers six bits per base64 byte in fTail/fTailBits until sixteen are
 * ready. Encoding in convertFromUCS writes to getBuffer() and keeps bits that do not fill a base64
 * byte in the same fields; writeLineEnd flushes them and returns to direct mode. Decoding and
 * encoding share fState, fTail and fTailBits, so mixing the two directions on one instance mixes
 * their state.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public abstract class TPlCustomUTF7 extends TPlCharset
{
  /**
   * Compared with input bytes as unsigned values; in direct mode this byte opens a base64 run.
   */
  protected byte fShiftIn;
  /**
   * Closes a base64 run; right after the shift-in byte it instead stands for a literal shift-in.
   */
  protected byte fShiftOut;
  /**
   * Bits carried between calls; only the low fTailBits bits are meaningful.
   */
  int fTail;
  /**
   * Count of pending bits in fTail: below 16 while decoding, and 0, 2 or 4 after encoding.
   */
  int fTailBits;
  TPlUTF7State fState;

  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Must return the six-bit value of a base64 byte; the decoders treat any negative result as the
   * end of a base64 run.
   */
  public abstract int getBase64(byte b);
  /**
   * Receives the code point; convertFromUCS consults it only for values up to 0x7A.
   */
  public abstract boolean isInDirectSet(int maxchar);

  /**
   * Maps a six-bit value, 0 to 63, to the byte written for it.
   */
  public abstract byte getBase64Char(int b);

  public TPlCustomUTF7()
  {
    this.fState = TPlUTF7State.usDirect;
  }
  
  /**
   * Decodes one character from the stream into output[0] and returns how many bytes it kept
   * consumed. A byte that only changes mode is counted, and the loop goes on. When the loop ends
   * on the end-of-input test and no shift-out end is pending, the call gives back every byte it
   * read with returnBytes, returns 0 and resets fState to its value on entry; fTail and fTailBits
   * stay untouched.
   */
  @Override
  public int convertToUCS(TElStream buffer,int[] output )
  {
    int result;
    TSBBoolean eof;
    int tail, bits, b, value;
    eof = new TSBBoolean();
    boolean reconv, done;
    result = 0;
    reconv = false;
    output[0] = 0;
    TSBBoolean.assign(false).fpcDeepCopy(eof);
    // Stays 0xFFFD if no character is completed.
    output[0] = 0xFFFD;
    // the tail is worked on in copies and stored back only when the read is kept
    tail = this.fTail;
    bits = this.fTailBits;
    // Saved so that a discarded read can restore the mode.
    TPlUTF7State state = this.fState;
    while (true)
    {
      b = (getBuffer().getByte(buffer, eof) & 0xff);
      if (TSBBoolean.not(eof))
      {
        break;
      }
      result = result + 1;
      done = false;
      // Dispatches on the live field, not the saved copy, so mode changes made by earlier bytes of
      // this call take effect at once.
      switch (this.fState)
      {
        case usDirect:
        {
          if (((this.fShiftIn & 0xff) & 0xff) == b)
          {
            this.fState = TPlUTF7State.usShift;
          }
          else
          {
            output[0] = b;
            done = true;
          }
        }
        break;
        case usShift:
        {
          if (((this.fShiftOut & 0xff) & 0xff) == b)
          {
            output[0] = ((this.fShiftIn & 0xff) & 0xff);
            this.fState = TPlUTF7State.usDirect;
            done = true;
            break;
          }
          else
          {
            this.fState = TPlUTF7State.usBase64;
          }
        }
        // Also reached by falling through from usShift, so the first byte after a shift-in is
        // decoded in the same step.
        case usBase64:
        {
          value = getBase64((byte) b);
          if (value >= 0)
          {
            // Only the low bits+6 bits are needed, at most 21, so bits shifted past the top of the
            // int do not matter.
            tail = (tail << 6) | value;
            bits = bits + 6;
            // Example: three base64 bytes give 18 bits; the third makes bits 2, output takes the
            // 16 bits above them, and 2 bits stay in tail.
            if (bits >= 16)
            {
              bits = bits - 16;
              output[0] = ((tail >>> bits) & 0xFFFF);
              done = true;
            }
          }
          else
          {
            // a shift-out byte ends the base64 run, any other byte is given back
            if (((this.fShiftOut & 0xff) & 0xff) == b)
            {
              // 0xFFFF marks a run closed by shift-out; reconv keeps the read from being discarded
              // if input then ends, because the continue skips the reset below.
              output[0] = 0xFFFF;
              reconv = true;
            }
            else
            {
              // The non-base64 byte is pushed back and uncounted, and the next pass reads it again
              // in direct mode.
              getBuffer().returnByte();
              result = result - 1;
              reconv = false;
            }
            this.fState = TPlUTF7State.usDirect;
            tail = 0;
            bits = 0;
            continue;
          }
        }
        break;
      }
      // Any completed step clears the pending shift-out mark.
      reconv = false;
      if (done)
      {
        break;
      }
    }
    if ((TSBBoolean.not(eof)) && (!reconv))
    {
      if ((result > 0))
      {
        getBuffer().returnBytes(result);
      }
      result = 0;
      this.fState = state;
    }
    else
    {
      // The tail copies are committed only on this path, so a discarded read leaves them as
      // before.
      this.fTail = tail;
      this.fTailBits = bits;
    }
    return result;
  }


  /**
   * Decodes one character from up to size bytes of buffer, starting at offset, into output[0] and
   * returns the bytes consumed. The end of a base64 run also yields a character, 0xFFFF. When the
   * bytes run out first, output[0] is 0xFFFD, 0 is returned and fState is restored, so nothing
   * counts as consumed. Example: a shift-in byte followed by a shift-out byte gives result 2 and
   * output[0] equal to the shift-in byte.
   */
  @Override
  public int convertBufferToUCS(byte[] buffer,int offset,int size,boolean eof,int[] output)
  {
    int result;
    int idx;
    int tail, bits, b, value;
    boolean reconv;
    result = 0;
    reconv = false;
    idx = 0;
    output[0] = 0;
    // the tail is worked on in copies and stored back only when a character is produced
    tail = this.fTail;
    bits = this.fTailBits;
    TPlUTF7State state = this.fState;
    while (true) 
    {
      if ((idx < size))
      {
        // offset is a local copy, so the caller's position does not move; the return value tells
        // how far to advance.
        b = buffer[offset++] & 0xff;
        idx++;
        result = result + 1;
      }
      else
      {
        output[0] = 0xFFFD;
        result = 0;
        this.fState = state;
        break;
      }
      switch (this.fState)
      {
        case usDirect:
        {
          if (((this.fShiftIn & 0xff) & 0xff) == b)
          {
            this.fState = TPlUTF7State.usShift;
            // A shift-in byte yields nothing by itself, so reading goes on.
            continue;
          }
          else
          {
            output[0] = b;
          }
          reconv = true;
        }
        break;
        case usShift:
        {
          if (((this.fShiftOut & 0xff) & 0xff) == b)
          {
            output[0] = ((this.fShiftIn & 0xff) & 0xff);
            this.fState = TPlUTF7State.usDirect;
            reconv = true;
            break;
          }
          else
          {
            this.fState = TPlUTF7State.usBase64;
          }
        }
        case usBase64:
        {
          value = getBase64((byte) b);
          if (value >= 0)
          {
            tail = (tail << 6) | value;
            bits = bits + 6;
            if (bits >= 16)
            {
              bits = bits - 16;
              output[0] = ((tail >>> bits) & 0xFFFF);
              reconv = true;
            }
          }
          else
          {
            // a shift-out byte is consumed, any other byte is left unread
            if (((this.fShiftOut & 0xff) & 0xff) != b)
            {
              // Lowering the count tells the caller that this byte was not consumed and must be
              // read again.
              result = result - 1;
            }
            this.fState = TPlUTF7State.usDirect;
            tail = 0;
            bits = 0;
            // Returned as the character for the run end; the cleared tail and bits are stored
            // below.
            output[0] = 0xFFFF;
            reconv = true;
          }
        }
        break;
      }
      if (reconv)
      {
        break;
      }
    }
    // reconv is false here only when the bytes ran out, so fTail/fTailBits keep their old values.
    if (reconv)
    {
      this.fTail = tail;
      this.fTailBits = bits;
    }
    return result;
  }

  /**
   * Writes one UCS-2 character to getBuffer() and returns the number of bytes written, or returns
   * -1 and writes nothing for values above 0xFFFF.
   */
  @Override
  public int convertFromUCS(int input)
  {
    int result;
    boolean direct; int bits;
    result = 0;
    
    // input is unsigned; only UCS-2 values can be written
    long in = (((long) input) & 0xFFFFFFFFL);
    if (in > 0xFFFF)
    {
      return -1;
    }     
    // Only code points up to 0x7A that the subclass accepts go out as plain bytes.
    direct = (in <= 0x7A) && (isInDirectSet(input));
    if ((this.fState) == TPlUTF7State.usDirect && (!(direct)))
    {
      this.getBuffer().putByte((byte) (this.fShiftIn & 0xff & 0xff));
      result = result + 1;
      // A literal shift-in character is written as shift-in followed by shift-out, and the state
      // stays direct.
      if (((this.fShiftIn & 0xff) & 0xff) != input)
      {
        this.fState = TPlUTF7State.usBase64;
      }
      else
      {
        input = (this.fShiftOut & 0xff);
      }
    }
    else
    {
      if ((this.fState) == TPlUTF7State.usBase64 && (direct))
      {
        // Leaving base64 for a direct character first closes the run through writeLineEnd, and its
        // byte count is added.
        result = result + writeLineEnd();
        this.fState = TPlUTF7State.usDirect;
      }
    }
    if ((this.fState) == TPlUTF7State.usBase64)
    {
      // Leftover bits from earlier characters sit above the 16 new ones.
      bits = input | (this.fTail << 16);
      int mtmp;
      // Example: with fTailBits 0 the loop writes at shifts 10 and 4 and leaves 4 bits; the next
      // character uses 14, 8 and 2 and leaves 2; the third uses 12, 6 and 0 and leaves 0, so three
      // characters take eight base64 bytes.
      for (mtmp = this.fTailBits + 10; mtmp >= 0; mtmp -= 6)
      {
        this.getBuffer().putByte((byte) (getBase64Char(((bits >>> mtmp) & 0x3f)) & 0xff));
        result = result + 1;
      }
      // bits not yet written are kept for the next character
      this.fTailBits = mtmp + 6;
      this.fTail = bits;
    }
    else
    {
      this.getBuffer().putByte((byte) (input & 0xff));
      result = result + 1;
    }
    return result;
  }


  /**
   * Closes an open base64 run and returns the number of bytes written; in every state it leaves
   * fState as usDirect.
   */
  @Override
  public int writeLineEnd()
  {
    int result;
    result = 0;
    if ((this.fState) == TPlUTF7State.usBase64)
    {
      if (this.fTailBits > 0)
      {
        // Pads the leftover bits with zeros on the right to fill one six-bit group; with fTailBits
        // 4 the tail moves left by 2.
        this.getBuffer().putByte((byte) (getBase64Char(
            (this.fTail << (6 - this.fTailBits)) & 0x3f) & 0xff));
        this.fTailBits = 0;
        result = result + 1;
      }
      // The run ends with a '-' byte, not with fShiftOut.
      this.getBuffer().putByte((byte) ('-' & 0xff));
      result = result + 1;
    }
    this.fState = TPlUTF7State.usDirect;
    return result;
  }

  public TPlCustomUTF7(boolean asLittleEndian)
  {
    super(asLittleEndian);
    this.fState = TPlUTF7State.usDirect;
  }
  /**
   * Binds a procedure-variable wrapper to THIS and the method name create__fpcvirtualclassmethod__
   * with a Class parameter, then invokes it, so the class passed in decides what is built.
   */
  public static TPlCustomUTF7 create(Class THIS)
  {
    final VirtualClassMethodPv357 LClsMethod = new VirtualClassMethodPv357();
    new VirtualClassMethodPv357(
        THIS, "create__fpcvirtualclassmethod__", new Class[] {Class.class})
      .fpcDeepCopy(LClsMethod);
    return LClsMethod.invoke();
  }
  /**
   * Returns null, so create called with this abstract class itself yields no object.
   */
  public static TPlCustomUTF7 create__fpcvirtualclassmethod__(Class THIS)
  {
    TPlCustomUTF7 result = null;
    return result;
  }
  /**
   * The wrapper's invoke passes no arguments and casts the result to TPlCustomUTF7.
   */
  public final static class VirtualClassMethodPv357 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv357()
    {
      super();
    }
    public VirtualClassMethodPv357(Object aSelf, String aMethodName, Class[] aArgs)
    {
      super(aSelf, aMethodName, aArgs);
    }
    public VirtualClassMethodPv357(TMethod aMethod)
    {
      super(aMethod);
    }
    public final TPlCustomUTF7 invoke()
    {
      return (TPlCustomUTF7) invokeObjectFunc(new Object[0]);
    }
  }
  public TPlCustomUTF7(int value)
  {
    super(value);
    this.fState = TPlUTF7State.usDirect;
  }
  /**
   * Same dispatch as create(Class), carrying value through to the matching two-parameter method.
   */
  public static TPlCustomUTF7 create(Class THIS, int value)
  {
    final VirtualClassMethodPv377 LClsMethod = new VirtualClassMethodPv377();
    new VirtualClassMethodPv377(
        THIS, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class})
      .fpcDeepCopy(LClsMethod);
    return LClsMethod.invoke(value);
  }
  public static TPlCustomUTF7 create__fpcvirtualclassmethod__(Class THIS, int value)
  {
    TPlCustomUTF7 result = null;
    return result;
  }
  public final static class VirtualClassMethodPv377 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv377()
    {
      super();
    }
    public VirtualClassMethodPv377(Object aSelf, String aMethodName, Class[] aArgs)
    {
      super(aSelf, aMethodName, aArgs);
    }
    public VirtualClassMethodPv377(TMethod aMethod)
    {
      super(aMethod);
    }

    public final TPlCustomUTF7 invoke(int value)
    {
      return (TPlCustomUTF7) invokeObjectFunc(
          new Object[] {value});
    }
  }


  /**
   * Delegates to TPlCharset.
   */
  public static boolean allowSerializationData(Class THIS)
  {
    return TPlCharset.allowSerializationData(THIS);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class THIS)
  {
    return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(THIS);
  }
  public static void fpc_init_typed_consts_helper()
  {

  }    
  
  /**
   * Same dispatch, forwarding asLittleEndian to the method with a boolean parameter.
   */
  public static TPlCustomUTF7 create(Class THIS, boolean asLittleEndian)
  {
    final VirtualClassMethodPv367 LClsMethod = new VirtualClassMethodPv367();
    new VirtualClassMethodPv367(
        THIS, "create__fpcvirtualclassmethod__", new Class[] {Class.class, boolean.class})
      .fpcDeepCopy(LClsMethod);
    return LClsMethod.invoke(asLittleEndian);
  }
  public static TPlCustomUTF7 create__fpcvirtualclassmethod__(Class THIS, boolean asLittleEndian)
  {
    TPlCustomUTF7 result = null;
    return result;
  }
  public final static class VirtualClassMethodPv367 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv367()
    {
      super();
    }
    public VirtualClassMethodPv367(Object aSelf, String aMethodName, Class[] aArgs)
    {
      super(aSelf, aMethodName, aArgs);
    }
    public VirtualClassMethodPv367(TMethod aMethod)
    {
      super(aMethod);
    }

    public final TPlCustomUTF7 invoke(boolean asLittleEndian)
    {
      return (TPlCustomUTF7) invokeObjectFunc(
          new Object[] {asLittleEndian});
    }
  }
}
