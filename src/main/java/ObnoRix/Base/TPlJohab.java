/*
 * Describes the Johab Korean charset as a mixed charset built from three sub-charsets held in a
 * static class table: TPlJohabNonHangul, TPlJohabHangul and TPlISO_8859_1. The static initializer
 * fills that table when the class loads. getCharsetClass, getCharsetsCount and getCharsetShift
 * expose the table, with a count of 3 and a shift of 0 for every index. The create overloads route
 * construction through a procedure-variable holder that names create__fpcvirtualclassmethod__ with
 * matching parameter types, so the class passed in decides which creator runs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJohab extends TPlMixedCharset
{
	/**
	 * Sub-charset classes in index order, read directly by getCharsetClass; its length must match
	 * the 3 returned by getCharsetsCount.
	 */
	static Class<? extends TPlCharset> [] getCharsetClass$$990$JohabCharsets;	
	public TPlJohab (int value)
	{
		super (value);
	}
	
	public static boolean allowSerializationData ( Class aclass )
	{
		return TPlMixedCharset.allowSerializationData ( aclass );
	}
	
	public static boolean allowSerializationData__fpcvirtualclassmethod__ ( Class aclass )
	{
		return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__ ( aclass );
	}
	
	public static TPlJohab create ( Class aclass )
	{
		TPlJohab.VirtualClassCreator1005 proc = new TPlJohab.VirtualClassCreator1005 ();
		// A holder is built from aclass, the creator method name and its parameter types, then
		// copied into proc; invoke casts whatever the creator returns to TPlJohab, so a creator
		// that returns another type fails with ClassCastException.
		new TPlJohab.VirtualClassCreator1005 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( );
	}
	
	public static TPlJohab create__fpcvirtualclassmethod__ ( Class aclass )
	{
		// aclass is not used here: the result is always a plain TPlJohab from the no-argument
		// constructor.
		return new TPlJohab (  );
	}
	
	public static void fpc_init_typed_consts_helper ( )
	{
	}
	
	static
	{
		// Initialize references to array-of-const elements
		Class[] charsets = new Class[3];		
		getCharsetClass$$990$JohabCharsets = charsets;
		 // These three slots are the only indexes getCharsetClass accepts; any idx outside 0..2
		 // throws ArrayIndexOutOfBoundsException.
		 getCharsetClass$$990$JohabCharsets[0] = TPlJohabNonHangul.class;
		 getCharsetClass$$990$JohabCharsets[1] = TPlJohabHangul.class;
		 getCharsetClass$$990$JohabCharsets[2] = TPlISO_8859_1.class ;
		
		fpc_init_typed_consts_helper ( );
	}
	
	public String getAliases ( )
	{
		return "Johab,cp1361,1361";
	}
	
	public String getCategory ( )
	{
		return "Korean";
	}
	
	public Class getCharsetClass ( int idx )
	{
		return getCharsetClass$$990$JohabCharsets[idx];
	}
	
	public int getCharsetShift ( int idx )
	{
		// Every index, valid or not, gets a shift of 0.
		return 0;
	}
	
	public int getCharsetsCount ( )
	{
		return 3;
	}
	public TPlJohab (boolean adummy)
	{
		super (adummy);
	}
	
	public static TPlJohab create ( Class aclass , int value )
	{
		TPlJohab.VirtualClassCreator1015 proc = new TPlJohab.VirtualClassCreator1015 ();
		// Same holder pattern as the one-argument create, with int added to the parameter types so
		// that the int creator is the one named.
		new TPlJohab.VirtualClassCreator1015 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class , int.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( value );
	}
	
	public static TPlJohab create__fpcvirtualclassmethod__ ( Class aclass , int value )
	{
		return (TPlJohab) new TPlJohab ( value );
	}
	
	public String getDescription ( )
	{
		return "Korean (Johab)";
	}
	
	public static TPlJohab create ( Class aclass , boolean aDummy )
	{
		TPlJohab.VirtualClassCreator1025 proc = new TPlJohab.VirtualClassCreator1025 ();
		new TPlJohab.VirtualClassCreator1025 ( aclass , "create__fpcvirtualclassmethod__" , new Class[] {Class.class , boolean.class} ).fpcDeepCopy ( proc );
		return proc.invoke ( aDummy );
	}
	
	public static TPlJohab create__fpcvirtualclassmethod__ ( Class aclass , boolean aDummy )
	{
		return (TPlJohab) new TPlJohab ( aDummy );
	}
	public TPlJohab ()
	{
	}
	public final static class VirtualClassCreator1005 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator1005 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator1005 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator1005 () { super (); }
		 public final TPlJohab invoke ( )
		 {
		  Object[] params = { };
		  return (TPlJohab) invokeObjectFunc ( params );
		 }
	} 
	public final static class VirtualClassCreator1015 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator1015 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator1015 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator1015 () { super (); }
		 public final TPlJohab invoke ( int value )
		 {
		  Object[] params = { value };
		  return (TPlJohab) invokeObjectFunc ( params );
		 }
	} 
	public final static class VirtualClassCreator1025 extends FpcBaseProcVarType
	{
		 public VirtualClassCreator1025 ( Object aSelf , String name , Class[] aParams ) { super ( aSelf , name , aParams ); }
		 public VirtualClassCreator1025 ( TMethod method ) { super ( method ); }
		 public VirtualClassCreator1025 () { super (); }
		 public final TPlJohab invoke ( boolean aDummy )
		 {
		  Object[] params = { aDummy };
		  return (TPlJohab) invokeObjectFunc ( params );
		 }
	} 
}
