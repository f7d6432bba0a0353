/*
 * Combines several member charsets into one. The constructors fill FCharsets with
 * getCharsetsCount() members built from getCharsetClass and getCharsetShift, and every conversion
 * method walks them from index 0 up to FCount. Decoding keeps the first member that consumes input
 * and yields something other than U+FFFD, and encoding uses the first member that can take the
 * character. setBuffer and Destroy forward to every member, and Destroy frees the members before
 * the parent. In this class the three getters return null, 0 and 0, so a plain instance holds no
 * members.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
	<p>TPlMixedCharset is a generic charset class that allows decoding and encoding 
	in several code pages at once. Decoding is performed in the order defined by 
	<C>getCharsetClass</C> / <C>getCharsetShift</C> / <C>getCharsetsCount</C> methods, 
	thus if some symbol can be decoded from two different code pages, the value in the code page
	with "lower" position in sequence is preferred.</p>
	
	<p>For encoding same order applies, i.e. if the desired unicode symbol exists in several code 
	pages available in current mixed charset, it will be encoded with the code page that is found 
	the first in the sequence.</p>
*/
public class TPlMixedCharset  extends TPlCharset
{
	/**
	 * Fixed capacity of 16; the constructors fill getCharsetsCount() slots with no bound check, so
	 * a count above 16 throws ArrayIndexOutOfBoundsException.
	 */
	protected TPlCharset[] FCharsets = new TPlCharset[16];
	/**
	 * Number of leading FCharsets slots that hold members; every loop stops here, so slots past it
	 * stay null and are never touched.
	 */
	protected int FCount;

	@Override
	public boolean canConvert(int UCSChar)	{
		int I;
		boolean Result;
		I = 0;
		Result = false;
		// Stops at the first member that accepts UCSChar; with FCount 0 the loop never runs and
		// the answer is false.
		while (FCount > I && !Result)
		{
			Result = FCharsets[I].canConvert(UCSChar);
			++I;
		}
		return Result;
	}

	@Override
	public int convertBufferToUCS(byte[] buffer, int pos, int len, boolean stripBOM, int[] out)
	{
		int Result = 0;
		// Preset to U+FFFD so a caller still sees the replacement character when there are no
		// members.
		out[0] = 0xFFFD;
		int I = 0;
		while (FCount > I)
		{
			// A fresh one-slot array for each attempt keeps one member's output from carrying into
			// the next attempt.
			int[] Dummy = new int[1];
			Result = FCharsets[I].convertBufferToUCS(buffer, pos, len, stripBOM, Dummy);
			out[0] = Dummy[0];
			// A member wins only if it consumed input and produced a real character; e.g. member 0
			// returning 1 with U+FFFD is skipped, and member 1 returning 2 with 0x00E9 ends the
			// loop with result 2. With no winner, the last member's count and character are
			// returned.
			if (Result > 0 && out[0] != 0xFFFD)
				break;
			++I;
		}
		return Result;
	}

	/**
	 * Returns null here; the constructors pass the result for each index to TPlCharset.create.
	 * Because it is called from this class's constructor, an override runs before the subclass's
	 * own field initializers and cannot rely on them.
	 */
	public Class getCharsetClass(int index)
	{
		return null;
	}

	public int getCharsetShift(int index)
	{
		return 0;
	}

	/**
	 * Read once into FCount by the constructors and must not exceed 16, the FCharsets length.
	 */
	public int getCharsetsCount()
	{
		return 0;
	}

	@Override
	public int convertFromUCS(int UCSChar)
	{
		int I;
		int Result;
		// Stays 0 when no member qualifies, including when FCount is 0.
		Result = 0;
		I = 0;
		// compareUnsigned treats a negative UCSChar as above 0x7F. The instanceof test also
		// matches TPlASCII subclasses such as TPlMacThai, TPlMacTurkish and TPlNextStep, so those
		// members are skipped for any character above 0x7F.
		while (FCount > I)
		{
			// an ASCII charset is only used for characters up to 0x7F
			if (FCharsets[I].canConvert(UCSChar)
					&& (Integer.compareUnsigned(UCSChar, 0x7F) <= 0 || !(FCharsets[I] instanceof TPlASCII)))
			{
				Result = FCharsets[I].convertFromUCS(UCSChar);
				break;
			}
			++I;
		}
		return Result;
	}

	@Override
	public int convertToUCS(TElStream stream, int[] out)
	{
		int Result = 0;
		out[0] = 0xFFFD;
		int I = 0;
		while (FCount > I)
		{
			int[] Dummy = new int[1];
			// Each attempt gets the same stream object; what a failed attempt leaves consumed
			// depends on that member's convertToUCS.
			Result = FCharsets[I].convertToUCS(stream, Dummy);
			out[0] = Dummy[0];
			if (Result > 0 && out[0] != 0xFFFD)
				break;
			++I;
		}
		return Result;
	}

	@Override
	public void setBuffer(IPlConvBuffer value)
	{
		int I;
		// The parent is set first, then each member receives the same buffer object, so all of
		// them share one buffer.
		super.setBuffer(value);

		I = 0;
		while (FCount > I)
		{
			FCharsets[I].setBuffer(value);
			++I;
		}
	}

	@Override
	public void Destroy()
	{
		int I;

		I = 0;
		while (FCount > I)
		{
			// Members are owned by this object and freed before super.Destroy(); slots past FCount
			// are left alone.
			FCharsets[I].Free();
			++I;
		}
		super.Destroy();
	}

	public static boolean allowSerializationData(Class cls)
	{
		return ObnoRix.Base.TPlCharset.allowSerializationData(cls);
	}


	public static TPlMixedCharset create(Class cls)
	{
		// dispatches to the virtual class constructor of cls
		CreateNoArgs fpcTempVar = new CreateNoArgs();
		CreateNoArgs fpcTempProcVar = (CreateNoArgs)new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke();
	}

	public static TPlMixedCharset create__fpcvirtualclassmethod__(Class cls)
	{
		return new TPlMixedCharset();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		// Answers true outright, unlike the static allowSerializationData above, which asks
		// TPlCharset.
		return true;
	}

	public TPlMixedCharset()
	{
		super();
		int I;

		FCount = getCharsetsCount();
		I = 0;
		while (FCount > I)
		{
			// Each member is created with the class and shift of the same index.
			this.FCharsets[I] = TPlCharset.create(getCharsetClass(I), getCharsetShift(I));
			++I;
		}
	}

	public TPlMixedCharset(boolean useContainers)
	{
		// Only the parent is set up: FCharsets stays empty and FCount stays 0, so every conversion
		// loop finds no members.
		super(useContainers);
	}

	public TPlMixedCharset(int eightBit)
	{
		// Calls the parent's no-argument constructor rather than an int one, and applies eightBit
		// itself below.
		super();

		int I;

		FCount = getCharsetsCount();
		I = 0;
		while (FCount > I)
		{
			this.FCharsets[I] = TPlCharset.create(getCharsetClass(I), getCharsetShift(I));
			++I;
		}


		// eightBit becomes this object's fShift and is also added to each member's fShift; e.g. a
		// member whose fShift is 2 after creation ends at 5 when eightBit is 3.
		fShift = eightBit;
		I = 0;
		while (FCount > I)
		{
			this.FCharsets[I].fShift += eightBit;
			++I;
		}
	}

	public static TPlMixedCharset create(Class cls, int eightBit)
	{
		CreateWithInt fpcTempVar = new CreateWithInt();
		CreateWithInt fpcTempProcVar = (CreateWithInt)new CreateWithInt(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Integer.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(eightBit);
	}

	public static TPlMixedCharset create__fpcvirtualclassmethod__(Class cls, int eightBit)
	{
		// cls is ignored, so the result is always a TPlMixedCharset and never a subclass.
		return new TPlMixedCharset(eightBit);
	}
	
	public static TPlMixedCharset create(Class cls, boolean useContainers)
	{
		CreateWithBoolean fpcTempVar = new CreateWithBoolean();
		CreateWithBoolean fpcTempProcVar = (CreateWithBoolean)new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Boolean.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(useContainers);
	}

	public static TPlMixedCharset create__fpcvirtualclassmethod__(Class cls, boolean useContainers)
	{
		return new TPlMixedCharset(useContainers);
	}

	/**
	 * Proc-var type whose invoke casts the returned Object to TPlMixedCharset; each of the three
	 * nested types differs only in the argument it passes.
	 */
	public static final class CreateNoArgs extends FpcBaseProcVarType
	{
		public CreateNoArgs(TMethod method)
		{
			super(method);
		}

		public CreateNoArgs(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}

		public CreateNoArgs()
		{
		}

		public final TPlMixedCharset invoke()
		{
			return (TPlMixedCharset)this.invokeObjectFunc(new Object[0]);
		}
	}

	public static final class CreateWithInt extends FpcBaseProcVarType
	{
		public CreateWithInt(TMethod method)
		{
			super(method);
		}

		public CreateWithInt(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}

		public CreateWithInt()
		{
		}

		public final TPlMixedCharset invoke(int eightBit)
		{
			return (TPlMixedCharset)this.invokeObjectFunc(new Object[]{eightBit});
		}
	}
	
	public static final class CreateWithBoolean extends FpcBaseProcVarType
	{
		public CreateWithBoolean(TMethod method)
		{
			super(method);
		}

		public CreateWithBoolean(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}

		public CreateWithBoolean()
		{
		}

		public final TPlMixedCharset invoke(boolean useContainers)
		{
			return (TPlMixedCharset)this.invokeObjectFunc(new Object[]{useContainers});
		}
	}

}
