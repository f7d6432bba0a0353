/*
 * Standard UTF-7 variant of TPlCustomUTF7. It fills in the overridden hooks: the shift-in and
 * shift-out bytes, decoding a base64 alphabet byte to its 6-bit value, encoding a 6-bit index
 * through SBChSConv.UTF7Base64Chars, and testing membership of the direct set. The static create
 * overloads reach the constructors through a procedure variable bound to
 * create__fpcvirtualclassmethod__ on the given metaClass, and the nested Create*Proc classes cast
 * the result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF7 extends TPlCustomUTF7
{
	static {
		fpc_init_typed_consts_helper();
	}
/**
 * Constructs a new instance of {@code TPlUTF7}.
 */
public TPlUTF7()
{
	super();

	// ASCII '+' opens a base64 run and '-' closes it. Only this constructor sets them; the boolean
	// and int constructors leave them as the base sets them.
	fShiftIn = 43;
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

public static TPlUTF7 create(Class metaClass)
{
        // The binding built from metaClass, name and parameter types is copied into the empty proc
        // var, then invoked.
        CreateNoArgProc dispatchProc = new CreateNoArgProc();
        new CreateNoArgProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke();
}

public static TPlUTF7 create__fpcvirtualclassmethod__(Class metaClass)
{
	return new TPlUTF7();
}

public static void fpc_init_typed_consts_helper()
{
}

@Override
public String getAliases() 
		{
	return "utf-7,unicode-1-1-utf-7,csUnicode11,csUnicode11UTF7,UTF7,x-unicode-2-0-utf-7,65000";
}



// Maps a base64 alphabet byte to its 6-bit value, or -1 if it is not in the alphabet.
@Override
public int getBase64(byte ch) 
		{
	int result;
	int _case;

	// The byte is taken unsigned, so 0x80 to 0xFF become 128 to 255 and fall through to -1 instead
	// of going negative.
	_case = (int) ((ch & 0xFF) & 0xFF);
	result = -1;
	if (_case < 43) {
		return result;
	}
	// _case is now the distance from '+'. Case 0 is '+' (62) and case 4 is '/' (63).
	_case = _case - 43 & 255;
	switch (_case) {
		case 0: 
			result = 62;
			break;
		case 4: 
			result = 63;
			break;
		default : 
			// The & 255 makes the subtractions wrap. For ',', '-' and '.' (distance 1 to 3), _case
			// becomes 253 to 255, then stays above every bound below, so -1 is returned.
			_case = _case - 4 & 255;
			if (_case < 1) {
				break;
			}
			_case = _case - 1 & 255;
			// Distance 5 to 14 covers '0' to '9'. For example, '9' (57) gives 57 - 48 + 52 = 61.
			if (_case <= 9) {
				result = (ch & 0xFF) - 48 + 52;
				break;
			}
			_case = _case - 9 & 255;
			// Values 58 to 64 land here with _case 1 to 7 and return -1.
			if (_case < 8) {
				break;
			}
			_case = _case - 8 & 255;
			// 'A' to 'Z' map to 0 to 25. For example, 'C' (67) gives 2.
			if (_case <= 25) {
				result = (ch & 0xFF) - 65;
				break;
			}
			_case = _case - 25 & 255;
			// '[' to '`' (91 to 96) stop here. The remaining steps map 'a' to 'z' to 26 to 51; for
			// example, 'z' gives 122 - 97 + 26 = 51. Anything above 'z' gives -1.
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
	// index must lie within the bounds of UTF7Base64Chars, or Java throws
	// ArrayIndexOutOfBoundsException.
	result = (byte) (SBChSConv.UTF7Base64Chars[index] & 0xFF);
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
	// Only the low 8 bits of ch are tested, so 0x141 is looked up as 0x41.
	result = SBChSConv.UTF7DirectSet.contains((ch & 0xFF) & 0xFF);
	return result;
}




public static TPlUTF7 create(Class metaClass, int address)
{
        CreateIntProc dispatchProc = new CreateIntProc();
        new CreateIntProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class, int.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke(address);
}

public static TPlUTF7 create__fpcvirtualclassmethod__(Class metaClass, int address)
{
	return new TPlUTF7(address);
}
public static TPlUTF7 create(Class metaClass, boolean emitBOM)
{
        CreateBoolProc dispatchProc = new CreateBoolProc();
        new CreateBoolProc(metaClass, "create__fpcvirtualclassmethod__", 
new Class[]{Class.class, boolean.class}).fpcDeepCopy(dispatchProc);
	return dispatchProc.invoke(emitBOM);
}

public static TPlUTF7 create__fpcvirtualclassmethod__(Class metaClass, boolean emitBOM)
{
	return new TPlUTF7(emitBOM);
}
public TPlUTF7(boolean emitBOM)
{
	super(emitBOM);

}

public TPlUTF7(int address)
{
	super(address);
	
}

/**
 * invoke casts the result of invokeObjectFunc to TPlUTF7; a bound method returning another type
 * fails with ClassCastException.
 */
public static final class CreateNoArgProc extends FpcBaseProcVarType
  {
    public CreateNoArgProc(Object object, String s, Class[] ac)
    {
      super(object, s, ac);
    }

    public final TPlUTF7 invoke()
    {
      return (TPlUTF7) this.invokeObjectFunc(new Object[0]);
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

    public final TPlUTF7 invoke(boolean emitBOM)
    {
      return (TPlUTF7) this.invokeObjectFunc(new Object[]{emitBOM});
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

    public final TPlUTF7 invoke(int address)
    {
      return (TPlUTF7) this.invokeObjectFunc(new Object[]{address});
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
