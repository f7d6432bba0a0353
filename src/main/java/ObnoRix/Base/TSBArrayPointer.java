/*
 * Acts as a movable cursor over a TSBDataArray. Every read or write adds the current Offset to the
 * index before passing it to the array, so callers can address elements relative to a shifting
 * base.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBArrayPointer extends TObject
{
	
	/**
	 * Leaves Base_Array null, so it must be assigned before any accessor is used.
	 */
	public TSBArrayPointer()
	{
		super();
	}

	/**
	 * The cursor starts at the array's first element because Offset is set to zero.
	 */
	public TSBArrayPointer(TSBDataArray APointer, String c)
	{
		super();
		this.Base_Array = APointer;
		this.Offset = 0;
	}
	public TSBDataArray Base_Array;
	public int Offset;
	public void Destroy()
	{
		super.Destroy();
	}
	/**
	 * Example: with Offset 3, getData(2) reads element 5 of Base_Array.
	 */
	public final long getData(int Index)
	{
		return this.Base_Array.getArrayData(( Index + this.Offset ));
	}
	public final void setData(long p, int index)
	{
		this.Base_Array.setArrayData(p,  (index + this.Offset));
	}
	public final long getAtPtr()
	{
		return this.Base_Array.getArrayData(this.Offset);
	}
	public final void setAtPtr(long p)
	{
		this.Base_Array.setArrayData(p, this.Offset);
	}
	/**
	 * Moves the cursor relative to where it is; setOffset places it absolutely.
	 */
	public final void incOffset(int I)
	{
		this.Offset += I;

	}
	public final void setOffset(int Offset)
	{
		this.Offset = Offset;
	}
	static  
	{
		fpc_init_typed_consts_helper();
	};
	public static void fpc_init_typed_consts_helper()
	{
	}


	
}
