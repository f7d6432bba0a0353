/*
 * Orders messages by comparing their IDs with SBUtils.compareStr, so sorting with it arranges
 * messages by ID.
 */
package ObnoRix.Base;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

public class TElDCSigMessageSortComparer extends TObject implements Comparator

{
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public TElDCSigMessageSortComparer(){}
	
	


	

	public final  int compare(Object mess1, Object mess2)

	{
 		int result;

 		// Both arguments are cast to TElDCBaseMessage, so any other object type throws
 		// ClassCastException.
 		result = SBUtils.compareStr((((TElDCBaseMessage)mess1)).getID(), (((TElDCBaseMessage)mess2)).getID());
 		return result;
	}
	
	

}
