/*
 * Implements TLInt arithmetic by turning each operand into a BigInteger with toBig, computing with
 * BigInteger, and writing the result back with setBig. Methods that take a TLInt[] write into
 * element 0, and put creates a TLInt there when it is null, so one-element arrays act as output
 * parameters. Overloads that take a bare TLInt overwrite that object in place. Random numbers and
 * primes all draw on one shared SecureRandom.
 */
package ObnoRix.Base;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.freepascal.rtl.TObject;

/**
 * Multi-precision integers of the library (TLInt: 32-bit digits, least significant first, Length
 * digits in use, Sign set when negative). The arithmetic hands on to java.math.BigInteger.
 * Results come back through one-element holders, as the callers pass them.
 */
public final class SBMath
{
	/**
	 * Shared by both lGenerate overloads and both lGenPrimeEx overloads, so random values and
	 * primes come from one generator.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final BigInteger MASK32 = BigInteger.valueOf(0xFFFFFFFFL);

	/**
	 * Builds the magnitude from the top digit down, shifting left 32 and ORing in each digit read
	 * as unsigned. For example, Digits {5, 1} with Length 2 gives 1·2^32 + 5 = 4294967301, and
	 * Sign then negates it. Digits at or above Length are ignored.
	 */
	static BigInteger toBig(TLInt a)
	{
		BigInteger r = BigInteger.ZERO;
		for (int i = a.Length - 1; i >= 0; i--)
			r = r.shiftLeft(32).or(BigInteger.valueOf(a.Digits[i] & 0xFFFFFFFFL));
		return a.Sign ? r.negate() : r;
	}

	/**
	 * Stores |v| in n = ceil(bitLength/32) digits, with at least one, so zero takes a single 0
	 * digit and 2^32 (bitLength 33) takes 2. The array is reallocated only when too small, and
	 * Sign follows v, so zero is never negative.
	 */
	static void setBig(TLInt a, BigInteger v)
	{
		BigInteger m = v.abs();
		int n = Math.max(1, (m.bitLength() + 31) >>> 5);
		if (n > a.Digits.length)
			a.Digits = new int[n];
		// Clears the whole reused array, so stale digits above n read as zero.
		java.util.Arrays.fill(a.Digits, 0);
		for (int i = 0; i < n; i++)
			a.Digits[i] = m.shiftRight(32 * i).and(MASK32).intValue();
		a.Length = n;
		a.Sign = v.signum() < 0;
	}

	private static void put(TLInt[] holder, BigInteger v)
	{
		if (holder[0] == null)
			holder[0] = new TLInt();
		setBig(holder[0], v);
	}

	public static void lCreate(TLInt[] A)
	{
		A[0] = new TLInt();
		A[0].Length = 1;
	}

	/**
	 * Sets Disposed before dropping the holder's reference, so any other reference to the same
	 * object can see that flag.
	 */
	public static void lDestroy(TLInt[] A)
	{
		if (A[0] != null)
			A[0].Disposed = true;
		A[0] = null;
	}

	public static void lZero(TLInt[] A)
	{
		put(A, BigInteger.ZERO);
	}

	public static void lCopy(TLInt[] Dst, TLInt Src)
	{
		put(Dst, toBig(Src));
	}

	/**
	 * Like lCopy but overwrites Dst in place; setBig writes only into Dst's own or a fresh digit
	 * array, never into Src's.
	 */
	public static void lCopy2(TLInt Dst, TLInt Src)
	{
		setBig(Dst, toBig(Src));
	}

	public static void lSwap(TLInt[] A, TLInt[] B)
	{
		// Swaps only the holder references; no digits are copied.
		TLInt t = A[0];
		A[0] = B[0];
		B[0] = t;
	}

	public static void lTrim(TLInt[] A)
	{
		// The round trip recomputes Length as the minimum digit count, zeroes the digits above it
		// and clears Sign on zero. For example, Length 3 with two zero top digits becomes Length
		// 1.
		setBig(A[0], toBig(A[0]));
	}

	/** Reads a hexadecimal string. */
	public static void lInit(TLInt[] A, String Hex)
	{
		// A null or blank string gives zero; otherwise BigInteger parses base 16, accepting a
		// leading '-' and throwing NumberFormatException on other non-hex characters.
		String s = Hex == null ? "" : Hex.trim();
		put(A, s.isEmpty() ? BigInteger.ZERO : new BigInteger(s, 16));
	}

	public static String lToStr(TLInt A)
	{
		// Prints no leading zeros and puts '-' before negatives; zero prints "0".
		return toBig(A).toString(16).toUpperCase();
	}

	public static int hexToDecDigit(char C)
	{
		return Character.digit(C, 16);
	}

	/** Strips the sign byte of a two's-complement big-endian number (BigInteger.toByteArray). */
	public static byte[] javaIntToSBBInt(byte[] Value)
	{
		// Drops just one leading zero byte, and only when more bytes follow. For example, {0x00,
		// 0x80} gives {0x80}, while {0x00} comes back unchanged as the same array.
		if (Value != null && Value.length > 1 && Value[0] == 0)
			return java.util.Arrays.copyOfRange(Value, 1, Value.length);
		return Value;
	}

	/** Adds a zero sign byte where the top bit is set, so that the number reads as positive. */
	public static byte[] sbbIntToJavaInt(byte[] Value)
	{
		// For example, {0x80} gives {0x00, 0x80}; null, empty and top-bit-clear input is returned
		// as the same array.
		if (Value != null && Value.length > 0 && (Value[0] & 0x80) != 0)
		{
			byte[] r = new byte[Value.length + 1];
			System.arraycopy(Value, 0, r, 1, Value.length);
			return r;
		}
		return Value;
	}

	public static void lAdd(TLInt A, TLInt B, TLInt[] C)
	{
		put(C, toBig(A).add(toBig(B)));
	}

	public static void lSub(TLInt A, TLInt B, TLInt[] C)
	{
		put(C, toBig(A).subtract(toBig(B)));
	}

	public static void lMult(TLInt A, TLInt B, TLInt[] C)
	{
		put(C, toBig(A).multiply(toBig(B)));
	}

	public static void lMultSh(TLInt A, int B, TLInt[] C)
	{
		// The mask reads B as unsigned, so -1 multiplies by 4294967295.
		put(C, toBig(A).multiply(BigInteger.valueOf(B & 0xFFFFFFFFL)));
	}

	public static void lDiv(TLInt A, TLInt B, TLInt[] Q, TLInt[] R)
	{
		// The quotient truncates toward zero and the remainder takes the dividend's sign, so -7 by
		// 2 gives Q = -3 and R = -1. A zero divisor throws ArithmeticException before Q or R is
		// written.
		BigInteger[] qr = toBig(A).divideAndRemainder(toBig(B));
		put(Q, qr[0]);
		put(R, qr[1]);
	}

	public static void lMod(TLInt A, TLInt N, TLInt[] C)
	{
		// Reduces by |N|, so the result lies in [0, |N|): -7 mod 3 gives 2. An N of zero throws
		// ArithmeticException. lModEx computes the same result.
		put(C, toBig(A).mod(toBig(N).abs()));
	}

	public static void lModEx(TLInt A, TLInt N, TLInt[] C)
	{
		put(C, toBig(A).mod(toBig(N).abs()));
	}

	public static void lmModPower(TLInt X, TLInt E, TLInt N, TLInt[] R, TSBMathProgressFunc ProgressFunc, TObject Data, boolean RaiseExceptionOnCancel)
	{
		// BigInteger requires a positive N, and with a negative E, X must be invertible modulo N;
		// otherwise ArithmeticException is thrown.
		put(R, toBig(X).modPow(toBig(E), toBig(N)));
	}

	/** Gcd of A and B, and the inverse of A modulo B when they are coprime (zero otherwise). */
	public static void lgcd(TLInt A, TLInt B, TLInt[] Gcd, TLInt[] Inverse)
	{
		BigInteger a = toBig(A), b = toBig(B);
		BigInteger g = a.gcd(b);
		put(Gcd, g);
		// The inverse is taken only when the gcd is 1 and B is positive, else zero. For example, A
		// = 3 and B = 7 give gcd 1 and inverse 5, since 15 mod 7 = 1.
		put(Inverse, g.equals(BigInteger.ONE) && b.signum() > 0 ? a.modInverse(b) : BigInteger.ZERO);
	}

	public static void lInc(TLInt[] A)
	{
		put(A, toBig(A[0]).add(BigInteger.ONE));
	}

	public static void lDec(TLInt[] A)
	{
		put(A, toBig(A[0]).subtract(BigInteger.ONE));
	}

	public static boolean lGreater(TLInt A, TLInt B)
	{
		return toBig(A).compareTo(toBig(B)) > 0;
	}

	public static boolean lEqual(TLInt A, TLInt B)
	{
		return toBig(A).equals(toBig(B));
	}

	public static boolean lNull(TLInt A)
	{
		return toBig(A).signum() == 0;
	}

	public static boolean lEven(TLInt A)
	{
		return !toBig(A).testBit(0);
	}

	public static int lBitCount(TLInt A)
	{
		// Bit length of the magnitude: zero gives 0 and 255 gives 8.
		return toBig(A).abs().bitLength();
	}

	public static boolean lBitSet(TLInt A, int Bit)
	{
		return toBig(A).abs().testBit(Bit);
	}

	public static void lSetBit(TLInt A, int Bit, boolean Value)
	{
		BigInteger m = toBig(A).abs();
		BigInteger v = Value ? m.setBit(Bit) : m.clearBit(Bit);
		// Edits the magnitude and keeps the sign, so setting bit 0 of -4 gives -5.
		setBig(A, A.Sign ? v.negate() : v);
	}

	public static void lShl(TLInt[] A)
	{
		put(A, toBig(A[0]).shiftLeft(1));
	}

	public static void lShr(TLInt[] A)
	{
		// BigInteger's right shift rounds toward negative infinity, so -3 gives -2, not -1.
		put(A, toBig(A[0]).shiftRight(1));
	}

	public static void lShlEx(TLInt[] A, int Bits)
	{
		put(A, toBig(A[0]).shiftLeft(Bits));
	}

	public static void lShrEx(TLInt[] A, int Bits)
	{
		put(A, toBig(A[0]).shiftRight(Bits));
	}

	public static void lShlNum(TLInt Src, TLInt[] Dst, int Bits)
	{
		put(Dst, toBig(Src).shiftLeft(Bits));
	}

	public static void lShrNum(TLInt Src, TLInt[] Dst, int Bits)
	{
		put(Dst, toBig(Src).shiftRight(Bits));
	}

	/** A random number of Digits 32-bit digits. */
	public static void lGenerate(TLInt[] A, int Digits)
	{
		// Draws 32·Digits uniform bits, so the top digit can be zero and Length may shrink; a
		// Digits of zero or less gives zero.
		put(A, new BigInteger(Math.max(0, Digits) * 32, RANDOM));
	}

	public static boolean lIsPrime(TLInt A, TSBMathProgressFunc ProgressFunc, TObject Data, boolean RaiseExceptionOnCancel)
	{
		// A certainty of 100 bounds the chance of a composite passing at 2^-100.
		return toBig(A).isProbablePrime(100);
	}

	/** A prime of Digits 32-bit digits (top bit set). */
	public static boolean lGenPrime(TLInt[] A, int Digits, boolean Strong, TSBMathProgressFunc ProgressFunc, TObject Data, boolean RaiseExceptionOnCancel)
	{
		return lGenPrimeEx(A, Digits * 32, Strong, ProgressFunc, Data, RaiseExceptionOnCancel);
	}

	/** A prime of exactly Bits bits. */
	public static boolean lGenPrimeEx(TLInt[] A, int Bits, boolean Strong, TSBMathProgressFunc ProgressFunc, TObject Data, boolean RaiseExceptionOnCancel)
	{
		// probablePrime gives exactly Bits bits with the top bit set, and throws
		// ArithmeticException when Bits is below 2; otherwise the method returns true.
		put(A, BigInteger.probablePrime(Bits, RANDOM));
		return true;
	}

	/** True when a progress handler is assigned and asks to stop. */
	public static boolean mathOperationCanceled(TSBMathProgressFunc ProgressFunc, TObject Data)
	{
		// Reports cancellation only when a handler with code is present and its invoke call
		// returns false.
		return ProgressFunc != null && ProgressFunc.method.code != null && !ProgressFunc.invoke(Data);
	}

	/** The random context is seeded from the system's generator, which lGenerate uses directly. */
	public static void lrc4Init(TRC4RandomContext Context)
	{
	}

	public static void lAdd(TLInt A, int B, TLInt[] C)
	{
		// As in lMultSh, B counts as unsigned, so -1 adds 4294967295.
		put(C, toBig(A).add(BigInteger.valueOf(B & 0xFFFFFFFFL)));
	}

	public static void lSub(TLInt A, int B, TLInt[] C)
	{
		put(C, toBig(A).subtract(BigInteger.valueOf(B & 0xFFFFFFFFL)));
	}

	public static void lSetBit(TLInt[] A, int Bit, boolean Value)
	{
		lSetBit(A[0], Bit, Value);
	}

	public static void lShlNum(TLInt Src, TLInt Dst, int Bits)
	{
		setBig(Dst, toBig(Src).shiftLeft(Bits));
	}

	public static void lShrNum(TLInt Src, TLInt Dst, int Bits)
	{
		setBig(Dst, toBig(Src).shiftRight(Bits));
	}

	public static void lGenerate(TLInt A, int Digits)
	{
		setBig(A, new BigInteger(Math.max(0, Digits) * 32, RANDOM));
	}

	public static boolean lGenPrime(TLInt A, int Digits, boolean Strong, TSBMathProgressFunc ProgressFunc, TObject Data, boolean RaiseExceptionOnCancel)
	{
		return lGenPrimeEx(A, Digits * 32, Strong, ProgressFunc, Data, RaiseExceptionOnCancel);
	}

	public static boolean lGenPrimeEx(TLInt A, int Bits, boolean Strong, TSBMathProgressFunc ProgressFunc, TObject Data, boolean RaiseExceptionOnCancel)
	{
		setBig(A, BigInteger.probablePrime(Bits, RANDOM));
		return true;
	}
}
