/*
 * Translates two-byte codes between a row/column form, whose bytes lie in 0x21..0x7e, and Johab
 * lead/trail byte pairs, with TPlKS_X_1001 returned as the base charset class. convertFrom folds
 * two rows onto one lead byte: 0xd8 for rows 0x49 and 0x7e, 0xd9..0xde for rows 0x21..0x2c, and
 * 0xe0..0xf9 for rows 0x4a..0x7d. mapFrom shifts the column into one of two trail ranges, and
 * convertTo reverses the whole mapping, with mapTo picking the row from the trail range. Both take
 * ch and add as one-element in/out arrays and set ch to -1 for pairs they cannot map.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJohabNonHangul extends TPlConvertingCharset
{
	public Class getBaseCharsetClass ( )
	{
		return TPlKS_X_1001.class;
	}
	/**
	 * With first false, column 0x21..0x6e maps to 0x31..0x7e and 0x6f..0x7e maps to 0x91..0xa0;
	 * with first true, 128 is added, giving 0xa1..0xfe, so the trail range shows which row of a
	 * pair was used.
	 */
	public final void mapFrom ( int[] ch , boolean first )
{
    if ( !first )
	       if ( ch[0] <= 110 )
		         ch[0]+=48-32;
	       else
		         ch[0]+=144-110;
    else ch[0]+=160-32;
} 

	/**
	 * A trail byte above 160 belongs to the first=true row, so ch is replaced by upd; otherwise
	 * only the column shift is undone. The closing +32 turns convertTo's row value into a row
	 * byte, for example 1 into 0x21.
	 */
	public final void mapTo ( int[] ch , int[] add , int upd )
{
    if ( add[0] > 160 )
      { ch[0]=upd; add[0]-=160-32; }
	else if ( add[0] > 144 )
      add[0]+=110-144;  
	else add[0]+=32-48;
   ch[0]+=32;
} 
	public void convertFrom (int[] ch, int[] add)
{ 
  if ( add[0] < 0x21 || add[0] > 0x7e ) 
   ch[0] = -1;
  else switch ( ch[0] )
  {
	case 0x7e: mapFrom ( add, true ); ch[0] = 0xd8; break;
	case 0x49: mapFrom ( add, false ); ch[0] = 0xd8; break;
    default:
      // Rows pair up: 0x21 and 0x22 share lead 0xd9, with the even row taking the first=true
      // range, while in 0x4a..0x7d the odd row takes it. Example: (0x21, 0x21) gives trail 0x31
      // and lead 0xd9.
      if ( ch[0] >= 0x21 && ch[0] <= 0x2c )
	   { mapFrom ( add, ch[0] % 2 == 0 ); ch[0] = (ch[0]-0x21 >>> 1)+0xd9; }
	  else if ( ch[0] >= 0x4a && ch[0] <= 0x7d )
	   { mapFrom ( add, ch[0] % 2 > 0 );  ch[0] = (ch[0]-0x4a >>> 1)+0xe0; }
      else ch[0] = -1;
  }
}
	public void convertTo (int[] ch, int[] add)
{
  // Trail bytes must lie in 0x31..0x7e or 0x91..0xfe, which is the union of mapFrom's outputs.
  if ( add[0] < 0x31 || add[0] > 0x7e && add[0] < 0x91 || add[0] > 0xfe )
   ch[0] = -1;
  else switch ( ch[0] )
  {
	// Lead 0xd8 yields row 0x49 (0x29+32), or row 0x7e (94+32) when the trail byte is above 160.
	case 0xd8: { ch[0]=0x29; mapTo(ch,add,94); } break;
    default:
      // Example: (0xd9, 0x31) gives ch 1 and passes 2 as upd; trail 49 drops by 16 to 0x21 and ch
      // becomes 0x21, undoing convertFrom's example. Lead 0xe0 starts at row 0x4a the same way,
      // and leads such as 0xdf give -1.
      if ( ch[0] >= 0xd9 && ch[0] <= 0xde )
      { int upd=(ch[0]=(ch[0]-0xd9 << 1)+0x01); mapTo(ch,add,upd+1); }
      else if ( ch[0] >= 0xe0 && ch[0] <= 0xf9 )
      { int upd=(ch[0]=(ch[0]-0xe0 << 1)+0x2a); mapTo(ch,add,upd+1); }
      else ch[0] = -1;
  }
}
	public TPlJohabNonHangul (int value)
	{
		super (value);
	}
	public static boolean allowSerializationData ( Class aclass )
	{
		return TPlConvertingCharset.allowSerializationData ( aclass );
	}
	
	public static boolean allowSerializationData__fpcvirtualclassmethod__ ( Class aclass )
	{
		return TPlConvertingCharset.allowSerializationData__fpcvirtualclassmethod__ ( aclass );
	}
	
	public static TPlJohabNonHangul create ( Class aclass )
	{
		TPlJohabNonHangul.VirtualClassCreator957 proc = new TPlJohabNonHangul.VirtualClassCreator957 ();
		new TPlJohabNonHangul.VirtualClassCreator957 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( );
	}
	
	public static TPlJohabNonHangul create__fpcvirtualclassmethod__ ( Class aclass )
	{
		return new TPlJohabNonHangul (  );
	}
	
	public static void fpc_init_typed_consts_helper ( )
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper ( );
	}
	public TPlJohabNonHangul (boolean adummy)
	{
		super (adummy);
	}
	
	public static TPlJohabNonHangul create ( Class aclass , int value )
	{
		TPlJohabNonHangul.VirtualClassCreator967 proc = new TPlJohabNonHangul.VirtualClassCreator967 ();
		new TPlJohabNonHangul.VirtualClassCreator967 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class , int.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( value );
	}
	
	public static TPlJohabNonHangul create__fpcvirtualclassmethod__ ( Class aclass , int value )
	{
		return (TPlJohabNonHangul) new TPlJohabNonHangul ( value );
	}
	
	public static TPlJohabNonHangul create ( Class aclass , boolean aDummy )
	{
		TPlJohabNonHangul.VirtualClassCreator977 proc = new TPlJohabNonHangul.VirtualClassCreator977 ();
		new TPlJohabNonHangul.VirtualClassCreator977 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class , boolean.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( aDummy );
	}
	
	public static TPlJohabNonHangul create__fpcvirtualclassmethod__ ( Class aclass , boolean aDummy )
	{
		return (TPlJohabNonHangul) new TPlJohabNonHangul ( aDummy );
	}
	public TPlJohabNonHangul ()
	{
	}
	public final static class VirtualClassCreator957 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator957 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator957 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator957 () { super (); }
		 public final TPlJohabNonHangul invoke ( )
		 {
		  Object[] params = { };
		  return (TPlJohabNonHangul) invokeObjectFunc ( params );
		 }
	} 
	public final static class VirtualClassCreator967 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator967 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator967 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator967 () { super (); }
		 public final TPlJohabNonHangul invoke ( int value )
		 {
		  Object[] params = { value };
		  return (TPlJohabNonHangul) invokeObjectFunc ( params );
		 }
	} 
	public final static class VirtualClassCreator977 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator977 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator977 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator977 () { super (); }
		 public final TPlJohabNonHangul invoke ( boolean aDummy )
		 {
		  Object[] params = { aDummy };
		  return (TPlJohabNonHangul) invokeObjectFunc ( params );
		 }
	} 
}
