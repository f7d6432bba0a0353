/*
 * Represents one stored user account with a name, a password kept only as an MD5-derived string,
 * an optional owner and attached user data. setPassword and isValidPassword both pass values
 * through convertPassword, so the stored value and each checked candidate are compared in the same
 * hashed form. getData and setData move the name and the stored password to and from a flat byte
 * buffer, name first. Each field is written as a 4-byte little-endian length followed by UTF-8
 * bytes, using read and write helpers that advance a one-element position array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElCustomUser extends TSBBaseObject
{

	protected TElUsers FOwner;

	protected String FPassword;

	protected TObject FUserData;

	protected String FName;

	public TElCustomUser(String name)
	{
		super();
		FName = name;
	}

	public static final class __fpc_virtualclassmethod_pv_t57 extends FpcBaseProcVarType
	{
		public final TElCustomUser invoke(String name)
		{
			return (TElCustomUser)invokeObjectFunc(new Object[] { name });
		}

		public __fpc_virtualclassmethod_pv_t57(Object target, String methodName, Class[] parameterTypes) {
			super(target, methodName, parameterTypes);
		}

		public __fpc_virtualclassmethod_pv_t57(TMethod method) {
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t57() {
		}
	};

	// Dispatches to the virtual class constructor of the given class
	public static TElCustomUser create(Class<? extends TElCustomUser> _Self, String name)
	{
		__fpc_virtualclassmethod_pv_t57 result = new __fpc_virtualclassmethod_pv_t57();
		// Binds the call to the static create__fpcvirtualclassmethod__(Class, String) found on
		// _Self by name and copies that binding into result, so a subclass declaring its own such
		// method is constructed instead of a plain TElCustomUser.
		new __fpc_virtualclassmethod_pv_t57(_Self, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class }).fpcDeepCopy(result);
		return result.invoke(name);
	}

	/**
	 * Base implementation reached through create; it ignores _Self and always builds a
	 * TElCustomUser.
	 */
	public static TElCustomUser create__fpcvirtualclassmethod__(Class<? extends TElCustomUser> _Self, String name)
	{
		return new TElCustomUser(name);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public final void checkLocked()
	{
		// Any user that already has an owner is rejected, so setPassword succeeds only while
		// FOwner is null.
		if (FOwner != null)
			throw new EElUserStorageError("Lock user with TElUsers.LockUser before editing");
	}

	public final String convertPassword(String password)
	{
		// An empty password maps to the empty string rather than to a digest; any other value is
		// UTF-8 encoded, hashed with MD5 and turned into text by digestToStr128.
		return (SBStrUtils.stringIsEmpty(password) ? "" : SBUtils.digestToStr128(SBMD.hashMD5(SBStrUtils.strToUTF8(password)), true));
	}

	public final int estimateBufferSize(byte[] buf)
	{
		// The extra 4 bytes hold the length prefix that writeBuf places before the data, so a null
		// array still needs 4.
		return 4 + ((buf != null) ? buf.length : 0);
	}

	public final int estimateStringSize(String str)
	{
		byte[] buf = null;
		buf = SBStrUtils.strToUTF8(str);
		return 4 + ((buf != null) ? buf.length : 0);
	}

	public void getData(byte[][] readyBuf, int[] size)
	{
		// For example, name "bob" (3 UTF-8 bytes) and a 32-byte stored password need (4+3)+(4+32)
		// = 43 bytes.
		int neededSize = estimateStringSize(FPassword) + estimateStringSize(FName);
		size[0] = neededSize;
		// When the caller's buffer is too small, nothing is written and size[0] only reports the
		// required length, so a caller can ask once for the size and call again to fill the
		// buffer.
		if (((readyBuf[0] != null) ? readyBuf[0].length : 0) >= neededSize)
		{
			int[] arg_writeStr_2 = new int[] { 0 };
			writeStr(readyBuf, arg_writeStr_2, FName);
			int dataPos = arg_writeStr_2[0];
			// The password follows directly after the name's bytes; setData relies on this order.
			int[] arg_writeStr_3 = new int[] { dataPos };
			writeStr(readyBuf, arg_writeStr_3, FPassword);
			size[0] = arg_writeStr_3[0];
		}
	}

	public String getName()
	{
		return FName;
	}

	public String getPassword()
	{
		return FPassword;
	}

	public TObject getUserData()
	{
		return FUserData;
	}

	public final boolean isValidPassword(String password)
	{
		// The candidate is hashed the same way before the comparison, so an empty candidate
		// matches only when the stored password is the empty string.
		return SBStrUtils.stringEquals(convertPassword(password), getPassword());
	}

	public final byte[] readBuf(byte[] buf, int[] pos)
	{
		byte[] result = {};
		// The length prefix decides how many bytes are copied, and pos[0] ends just past them,
		// ready for the next field.
		int size = readInt(buf, pos);
		result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[size], false, true);
		SBUtils.sbMove(buf, pos[0], result, 0, size);
		pos[0] += size;
		return result;
	}

	public final int readInt(byte[] buf, int[] pos)
	{
		int result = SBUtils.getDWordLEFromByteArray(buf, pos[0]);
		pos[0] += 4;
		return result;
	}

	public final String readStr(byte[] buf, int[] pos)
	{
		return SBStrUtils.utf8ToStr(readBuf(buf, pos));
	}

	public void setData(byte[] readyBuf, int fileVersion)
	{
		int[] arg_readStr_2 = new int[] { 0 };
		String newValue = readStr(readyBuf, arg_readStr_2);
		int bufPos = arg_readStr_2[0];
		FName = newValue;
		// The password is read from where the name ended and is stored as read, without
		// convertPassword, because getData wrote the already converted form.
		FPassword = readStr(readyBuf, new int[] { bufPos });
	}

	public final void setPassword(String newValue)
	{
		checkLocked();
		FPassword = convertPassword(newValue);
	}

	public void setUserData(TObject userData)
	{
		FUserData = userData;
	}

	public final void writeBuf(byte[][] buf, int[] pos, byte[] arg)
	{
		int[] arg_writeInt_1 = new int[] { pos[0] };
		writeInt(buf, arg_writeInt_1, (arg != null) ? arg.length : 0);
		// The data bytes start after the 4-byte length prefix, so pos[0] is first moved there and
		// then advanced by the data length; a null or empty array writes only the prefix.
		SBUtils.sbMove(arg, 0, buf[0], pos[0] = arg_writeInt_1[0], (arg != null) ? arg.length : 0);
		pos[0] += (arg != null) ? arg.length : 0;
	}

	public final void writeInt(byte[][] buf, int[] pos, int val)
	{
		SBUtils.getByteArrayFromDWordLE(val, buf[0], pos[0]);
		pos[0] += 4;
	}

	public final void writeStr(byte[][] buf, int[] pos, String val)
	{
		int[] arg_writeBuf_1 = new int[] { pos[0] };
		writeBuf(buf, arg_writeBuf_1, SBStrUtils.strToUTF8(val));
		pos[0] = arg_writeBuf_1[0];
	}

	public TElCustomUser()
	{
	}
}
