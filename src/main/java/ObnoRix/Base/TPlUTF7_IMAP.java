/*
 * IMAP modified UTF-7 variant of TPlCustomUTF7. It differs from the standard variant in three
 * places: base64 runs open with '&', the 63rd alphabet byte is ',' instead of '/', and the direct
 * set and encoding table come from SBChSConv.IMAPDirectSet and IMAPBase64Chars. The static create
 * overloads reach the constructors through a procedure variable bound to
 * create__fpcvirtualclassmethod__ on metaClass, and the nested Create*Proc classes cast the
 * result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF7_IMAP extends TPlCustomUTF7
{
	static {
		fpc_init_typed_consts_helper();
	}
/**
 * Constructs a new instance of {@code TPlUTF7_IMAP}.
 */
public TPlUTF7_IMAP()
{
	super();

	// '&' opens a base64 run and '-' closes it. Only this constructor sets them.
	fShiftIn = 38;
	fShiftOut = 45;
}

public static boolean allowSerializationData(Class result)
{
	return TPlCustomUTF7.allowSerializationData(result);
}

public static boolean allowSerializationData__fpcvirtualclassmethod__(Class result)
{
	return TPlCustomUTF7.allowSerializationData__fpcvirtualclassmethod__(result);
}

public static TPlUTF7_IMAP create(Class metaClass)
{
        // The binding built from metaClass, name and parameter types is copied into the empty proc
        // var, then invoked.
        CreateNoArgProc dispatchProc = new CreateNoArgProc();
        new CreateNoArgProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke();
}

public static TPlUTF7_IMAP create__fpcvirtualclassmethod__(Class metaClass)
{
	return new TPlUTF7_IMAP();
}

public static void fpc_init_typed_consts_helper()
{
}

@Override
public String getAliases() 
		{
	return "imap4-utf-7,x-imap4-modified-utf7,elmo-imap4-use-modified-utf7";
}



// Maps a modified base64 alphabet byte to its 6-bit value, or -1 if it is not in the alphabet.
@Override
public int getBase64(byte ch) 
		{
	int result;
	int _case;

	// The byte is read unsigned, so values 128 to 255 end in -1 rather than a negative index.
	_case = (int) ((ch & 0xFF) & 0xFF);
	result = -1;
	if (_case < 43) {
		return result;
	}
	// _case is the distance from '+'. Case 0 is '+' (62) and case 1 is ',' (63).
	_case = _case - 43 & 255;
	switch (_case) {
		case 0: 
			result = 62;
			break;
		case 1: 
			result = 63;
			break;
		default : 
			_case = _case - 1 & 255;
			// '-', '.' and '/' (distance 2 to 4) become 0 to 2 here and return -1. A distance of 1
			// never reaches this check, because case 1 handles it.
			if (_case < 4) {
				break;
			}
			_case = _case - 4 & 255;
			// Distance 6 to 15 covers '0' to '9'. For example, '0' (48) gives 48 - 48 + 52 = 52.
			if (_case <= 9) {
				result = (ch & 0xFF) - 48 + 52;
				break;
			}
			_case = _case - 9 & 255;
			// ':' to '@' (58 to 64) land here with _case 1 to 7 and return -1.
			if (_case < 8) {
				break;
			}
			_case = _case - 8 & 255;
			// 'A' to 'Z' map to 0 to 25. For example, 'Z' (90) gives 25.
			if (_case <= 25) {
				result = (ch & 0xFF) - 65;
				break;
			}
			_case = _case - 25 & 255;
			// '[' to '`' stop here. The last step maps 'a' to 'z' to 26 to 51; for example, 'a'
			// gives 26. Bytes above 'z' keep -1.
			if (_case < 7) {
				break;
			}
			_case = _case - 7 & 255;
			if (_case <= 25) {
				result = (ch & 0xFF) - 97 + 26;
			}
	}
	return result;
}


@Override
public byte getBase64Char(int index) 
		{
	byte result;
	// index must be within IMAPBase64Chars, or Java throws ArrayIndexOutOfBoundsException.
	result = (byte) (SBChSConv.IMAPBase64Chars[index] & 0xFF);
	return result;
}


@Override
public String getCategory() 
		{
	return "Unicode";
}


@Override
public String getDescription() 
		{
	return "Unicode (UTF-7)";
}


@Override
public boolean isInDirectSet(int ch) 
		{
	boolean result;
	// Only the low byte of ch is checked against IMAPDirectSet. For example, 0x126 is tested as
	// 0x26.
	result = SBChSConv.IMAPDirectSet.contains((ch & 0xFF) & 0xFF);
	return result;
}




public static TPlUTF7_IMAP create(Class metaClass, int address)
{
        CreateIntProc dispatchProc = new CreateIntProc();
        new CreateIntProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class, int.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke(address);
}

public static TPlUTF7_IMAP create__fpcvirtualclassmethod__(Class metaClass,
 int address)
{
	return new TPlUTF7_IMAP(address);
}
public static TPlUTF7_IMAP create(Class metaClass, boolean emitBOM)
{
        CreateBoolProc dispatchProc = new CreateBoolProc();
        new CreateBoolProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class, boolean.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke(emitBOM);
}

public static TPlUTF7_IMAP create__fpcvirtualclassmethod__(Class metaClass,
 boolean emitBOM)
{
	return new TPlUTF7_IMAP(emitBOM);
}
public TPlUTF7_IMAP(boolean emitBOM)
{
	super(emitBOM);

}

public TPlUTF7_IMAP(int address)
{
	super(address);
	
}

/**
 * invoke casts the result of invokeObjectFunc to TPlUTF7_IMAP; a bound method returning another
 * type fails with ClassCastException.
 */
public static final class CreateNoArgProc extends FpcBaseProcVarType
  {
    public CreateNoArgProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF7_IMAP invoke()
    {
      return (TPlUTF7_IMAP) this.invokeObjectFunc(new Object[0]);
    }

    public CreateNoArgProc(TMethod method)
    {
      super(method);
    }

    public CreateNoArgProc()
    {
    }
  }

public static final class CreateBoolProc extends FpcBaseProcVarType
  {
    public CreateBoolProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF7_IMAP invoke(boolean emitBOM)
    {
      return (TPlUTF7_IMAP) this.invokeObjectFunc(new Object[]{emitBOM});
    }

    public CreateBoolProc(TMethod method)
    {
      super(method);
    }

    public CreateBoolProc()
    {
    }
  }

public static final class CreateIntProc extends FpcBaseProcVarType
  {
    public CreateIntProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF7_IMAP invoke(int address)
    {
      return (TPlUTF7_IMAP) this.invokeObjectFunc(new Object[]{address});
    }

    public CreateIntProc(TMethod method)
    {
      super(method);
    }

    public CreateIntProc()
    {
    }
  }

}
