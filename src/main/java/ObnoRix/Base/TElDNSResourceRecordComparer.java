/*
 * Orders DNS resource records by their data bytes, compared as unsigned values from the first byte
 * on; when one buffer is a prefix of the other, the shorter one sorts first.
 */
package ObnoRix.Base;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TElDNSResourceRecordComparer extends TObject implements Comparator 
{
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	
	
	public static void fpc_init_typed_consts_helper() 
	{
	}
	
	
	/**
	 * Both arguments must be TElDNSResourceRecord or the casts throw ClassCastException. A null
	 * data buffer counts as empty, and equal buffers give 0.
	 */
	@Override
	public final int compare(Object Arg1, Object object) 
	{
		int result;
		result = 0;
		
		TElDNSResourceRecord leftRecord = (TElDNSResourceRecord) Arg1;
		TElDNSResourceRecord rightRecord = (TElDNSResourceRecord) object;
		
		int leftLen = (leftRecord.getData() == null ? 0 : leftRecord.getData().length);
		int rightLen = (rightRecord.getData() == null ? 0 : rightRecord.getData().length);
		int i  = 0;
		while (i  < leftLen && i  < rightLen) {
			// The byte is sign-extended into a short and masked back to 0 to 255, so 0x80 compares
			// as 128, above 0x7F.
			short rightRaw = rightRecord.getData()[i ];
			byte rightMasked = (byte) (0xFF & rightRaw);
			rightMasked = (byte) (0xFF & rightMasked);
			
			int rightValue = rightMasked;
			rightValue = (rightValue & 0xFF);
			rightValue = (rightValue & 0xFF);
			
			short leftRaw = leftRecord.getData()[i ];
			byte leftMasked = (byte) (0xFF & leftRaw);
			leftMasked = (byte) (0xFF & leftMasked);
			
			int leftValue = leftMasked;
			leftValue = (leftValue & 0xFF);
			leftValue = (leftValue & 0xFF);
			if (rightValue > leftValue) 
			{
				result = -1;
				return result;
			} 
			
			short rightRawAgain = rightRecord.getData()[i ];
			byte rightMaskedAgain = (byte) (0xFF & rightRawAgain);
			rightMaskedAgain = (byte) (0xFF & rightMaskedAgain);
			
			int rightValueAgain = rightMaskedAgain;
			rightValueAgain = (rightValueAgain & 0xFF);
			rightValueAgain = (rightValueAgain & 0xFF);
			
			short leftRawAgain = leftRecord.getData()[i ];
			byte leftMaskedAgain = (byte) (0xFF & leftRawAgain);
			leftMaskedAgain = (byte) (0xFF & leftMaskedAgain);
			
			int leftValueAgain = leftMaskedAgain;
			leftValueAgain = (leftValueAgain & 0xFF);
			leftValueAgain = (leftValueAgain & 0xFF);
			if (rightValueAgain < leftValueAgain) 
			{
				result = 1;
				return result;
			} 
			 i +=  1; 
		} 
		
		// The loop stopped at the end of one buffer; for {1} against {1, 2} the left is shorter
		// and sorts first.
		if (i  ==  leftLen && i  < rightLen) 
		{
			result = -1;
			return result;
		} 
		
		if (i  ==  rightLen && i  < leftLen) 
		{
			result = 1;
			return result;
		} 
		
		return result;
	}
	
	public TElDNSResourceRecordComparer() 
	{
		super();
	}
	
}
