/*
 * Converts between two-byte Johab Hangul codes and single code points. It subtracts 33856 from the
 * 16-bit value and splits the result into three 5-bit fields, c1, c2 and c3. Decoding maps each
 * raw field to an index and checks the ranges. It then either composes 44032 + ((c1-1)*21 +
 * (c2-1))*28 + c3 or, when c1 or c2 is zero, yields a code from one of three smaller ranges.
 * convertFromUCS runs the same steps in reverse and writes two bytes to the buffer from getBuffer.
 * canConvert tests the same four ranges that convertFromUCS accepts, so the two must change
 * together. convertBufferToUCS and convertToUCS share the decoding step and differ only in where
 * the bytes come from.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlJohabHangul extends TPlCharset
{
	public static boolean allowSerializationData ( Class aclass )
	{
		return TPlCharset.allowSerializationData ( aclass );
	}
	
	public static boolean allowSerializationData__fpcvirtualclassmethod__ ( Class aclass )
	{
		return TPlCharset.allowSerializationData__fpcvirtualclassmethod__ ( aclass );
	}
	
	public static TPlJohabHangul create ( Class aclass )
	{
		TPlJohabHangul.VirtualClassCreator914 proc = new TPlJohabHangul.VirtualClassCreator914 ();
		new TPlJohabHangul.VirtualClassCreator914 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( );
	}
	
	public static TPlJohabHangul create__fpcvirtualclassmethod__ ( Class aclass )
	{
		return new TPlJohabHangul (  );
	}
	
	public static void fpc_init_typed_consts_helper ( )
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper ( );
	}
	public TPlJohabHangul (int value)
	{
		super (value);
	}
	
	public boolean canConvert ( int ch )
	{
		// flipping the sign bit turns the signed range checks into unsigned ones
		ch = 0x80000000 ^ ch;
		// After the flip these are the unsigned ranges 44032..55203 (11172 = 19*21*28 values),
		// 4352..4370, 4448..4469 and 4520..4546; a negative ch becomes a large unsigned value and
		// falls outside all four.
		return ch >= -2147439616 && ch <= -2147428445 || ch >= -2147479296 && ch <= -2147479278 || ch >= -2147479200 && ch <= -2147479179 || ch >= -2147479128 && ch <= -2147479102;
	}
	public int convertBufferToUCS ( byte[] buf , int offset , int len , boolean last , int[] ch )
	{
		int result;
		result = 0;
		ch[0] = 0;
		// With fewer than two bytes available, ch is set to 65533 but 0 is returned, so no bytes
		// count as consumed.
		if ( len <= 1 )
		{
			ch[0] = 65533;
		}
		else
		{
			int p1 = buf[offset] & 255 & 255;
			int p2 = buf[offset + 1] & 255 & 255;
			// The lead byte must be 132..211 and the trail byte 64..253; any other pair gives
			// 65533 with a result of 0.
			if ( (! (p1 >= 132 && p1 <= 211 && p2 >= 64 && p2 <= 253) ? 0 : 1) == 0 )
			{
				ch[0] = 65533;
			}
			else
			{
				// Example: bytes 136 and 97 give packed (4<<8)|33 = 1057, so raw c1 = 1, c2 = 1
				// and c3 = 1.
				int packed = p1 - 132 << 8 | p2 - 64;
				int c1 = packed >>> 10 & 31;
				int c2 = packed >>> 5 & 31;
				int c3 = packed & 31;
				// Raw c2 values whose low three bits are 6 or 7 become 0; the rest pack six per
				// group of eight, so raw 9 (group 1, low 1) becomes 7 and the example's raw 1
				// stays 1.
				int c2Low = c2 % 8;
				if ( c2Low >= 6 )
					c2 = 0;
				else
					c2 = (c2 >>> 3) * 6 + c2Low;
				// Raw c3 values 0 and 18 both give 0, 1..17 drop by one and 19..31 by two, so the
				// example's raw 1 becomes 0.
				if ( c3 == 0 || c3 == 18 )
					c3 = 0;
				else if ( c3 <= 18 )
					c3 = c3 - 1;
				else
					c3 = c3 - 2;
				// All-zero fields, or an index past its limit (c1 19, c2 21, c3 27), yield 65533,
				// yet result is still 2 and both bytes count as consumed.
				if ( c1 == 0 && c2 == 0 && c3 == 0 || c1 > 19 || c2 > 21 || c3 > 27 )
					ch[0] = 65533;
				else
				{
					// Example: c1 = 1, c2 = 1, c3 = 0 composes 44032 + (0 + 0*21)*28 = 44032.
					if ( c1 == 0 && c2 == 0 )
						ch[0] = c3 + 4519;
					else if ( c1 == 0 )
						ch[0] = c2 + 4448;
					else if ( c2 == 0 )
						ch[0] = c1 + 4351;
					else
						ch[0] = c3 + 44032 + (c2 - 1 + (c1 - 1) * 21) * 28;
				}
				result = 2;
			}
		}
		return result;
	}
	
	public int convertFromUCS ( int ch )
	{
		int result;
		byte[] bytes = new byte[0];
		// Two-byte output array; it reaches the buffer only after the code point passes the range
		// checks below.
		bytes = (byte[]) system.fpc_setlength_dynarr_generic ( bytes , new byte[2] , false , true );
		result = 2;
		int c1 = 0;
		int c2 = 0;
		int c3 = 0;
		// flipping the sign bit turns the signed range checks into unsigned ones
		int key = 0x80000000 ^ ch;
		// Example: 44032 gives ch 0, so c3 = 0, c2 = 1 and c1 = 1; here c1 and c2 are 1-based and
		// c3 is 0-based, matching the decoder. A code point outside all four ranges returns -1
		// before anything is written.
		if ( key >= -2147439616 && key <= -2147428445 )
		{
			ch = ch - 44032;
			c3 = ch % 28;
			ch = ch / 28;
			c2 = ch % 21 + 1;
			c1 = ch / 21 + 1;
		}
		else if ( key >= -2147479296 && key <= -2147479278 )
		{
			c1 = ch - 4352 + 1;
		}
		else if ( key >= -2147479200 && key <= -2147479179 )
		{
			c2 = ch - 4448;
		}
		else if ( key >= -2147479128 && key <= -2147479102 )
		{
			c3 = ch - 4520 + 1;
		}
		else return -1;
		// This is the inverse of the decoder's grouping, so index 7 becomes (1<<3)+1 = raw 9.
		c2 = (c2 / 6 << 3) + c2 % 6;
		// c3 gets +1 up to 16 and +2 beyond, skipping raw 18; the example packs 1<<10 | 1<<5 | 1 =
		// 1057.
		int i = c1 << 10 | c2 << 5 | (c3 <= 16 ? c3 + 1 : c3 + 2);
		// Adding 33856 restores the 132 and 64 subtracted when decoding: 1057 + 33856 = 34913,
		// which splits into bytes 136 and 97; the mask keeps 16 bits.
		i = (i + 33856) & 65535;
		bytes[0] = (byte)(i >>> 8 & 255 & 255);
		bytes[1] = (byte)(i & 255 & 255);
		getBuffer().put(bytes,0,2);
		return result;
	}
	
	public int convertToUCS ( final TElStream source , int[] ch )
	{
		int result;
		TSBBoolean compl = new TSBBoolean ();
		result = 0;
		ch[0] = 0;
		TSBBoolean.assign (  false ).fpcDeepCopy ( compl );
				// compl is cleared first and then set by getByte; the second byte is read only if
				// compl is true after the first read.
				int p1 = getBuffer().getByte(source, compl) & 255;
		int p2 = 0;
		if ( !TSBBoolean.assign (  compl ) )
		{}
		else
			p2 = getBuffer().getByte(source,compl) & 255;
		if ( ! TSBBoolean.assign (  compl ) )
			{
						// When compl is false after the reads, returnByte hands one byte back and
						// 0 is returned with ch still 0.
						getBuffer().returnByte();
						return result;
		}
		else TSBBoolean.assign (  p1 >= 132 && p1 <= 211 && p2 >= 64 && p2 <= 253 ).fpcDeepCopy ( compl );
		if ( !TSBBoolean.assign (  compl ) )
		{
			// For an out-of-range pair both bytes go back through returnBytes(2) and result stays
			// 0; unlike convertBufferToUCS, ch stays 0 rather than 65533.
			getBuffer().returnBytes(2);
		}
		else
		{
			// The decoding matches convertBufferToUCS step for step, so any change must be made in
			// both places.
			int packed = p1 - 132 << 8 | p2 - 64;
			int c1 = packed >>> 10 & 31;
			int c2 = packed >>> 5 & 31;
			int c3 = packed & 31;
			int c2Low = c2 % 8;
			if ( c2Low >= 6 )
				c2 = 0;
			else
				c2 = (c2 >>> 3) * 6 + c2Low;
			if ( c3 == 0 || c3 == 18 )
				c3 = 0;
			else if ( c3 <= 18 )
				c3 = c3 - 1;
			else
				c3 = c3 - 2;
			if ( c1 == 0 && c2 == 0 && c3 == 0 || c1 > 19 || c2 > 21 || c3 > 27 )
				ch[0] = 65533;
			else
			{
				if ( c1 == 0 && c2 == 0 )
					ch[0] = c3 + 4519;
				else if ( c1 == 0 )
					ch[0] = c2 + 4448;
				else if ( c2 == 0 )
					ch[0] = c1 + 4351;
				else
					ch[0] = c3 + 44032 + (c2 - 1 + (c1 - 1) * 21) * 28;
			}
			result = 2;
		}
		return result;
	}
	public TPlJohabHangul (boolean adummy)
	{
		super (adummy);
	}
	
	public static TPlJohabHangul create ( Class aclass , int value )
	{
		TPlJohabHangul.VirtualClassCreator924 proc = new TPlJohabHangul.VirtualClassCreator924 ();
		new TPlJohabHangul.VirtualClassCreator924 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class , int.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( value );
	}
	
	public static TPlJohabHangul create__fpcvirtualclassmethod__ ( Class aclass , int value )
	{
		return (TPlJohabHangul) new TPlJohabHangul ( value );
	}
	
	public static TPlJohabHangul create ( Class aclass , boolean aDummy )
	{
		TPlJohabHangul.VirtualClassCreator934 proc = new TPlJohabHangul.VirtualClassCreator934 ();
		new TPlJohabHangul.VirtualClassCreator934 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class , boolean.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( aDummy );
	}
	
	public static TPlJohabHangul create__fpcvirtualclassmethod__ ( Class aclass , boolean aDummy )
	{
		return (TPlJohabHangul) new TPlJohabHangul ( aDummy );
	}
	public TPlJohabHangul ()
	{
	}
	public final static class VirtualClassCreator914 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator914 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator914 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator914 () { super (); }
		 public final TPlJohabHangul invoke ( )
		 {
		  Object[] params = { };
		  return (TPlJohabHangul) invokeObjectFunc ( params );
		 }
	} 
	public final static class VirtualClassCreator924 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator924 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator924 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator924 () { super (); }
		 public final TPlJohabHangul invoke ( int value )
		 {
		  Object[] params = { value };
		  return (TPlJohabHangul) invokeObjectFunc ( params );
		 }
	} 
	public final static class VirtualClassCreator934 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator934 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator934 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator934 () { super (); }
		 public final TPlJohabHangul invoke ( boolean aDummy )
		 {
		  Object[] params = { aDummy };
		  return (TPlJohabHangul) invokeObjectFunc ( params );
		 }
	} 
}
