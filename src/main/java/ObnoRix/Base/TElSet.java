package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.TVarRec;

/**
 * The TElSet class contains methods that emulate Pascal sets, with each member stored as a bit of an integer value.
 */
public final class TElSet extends FpcBaseRecordType
{
	/**
	 * internal field to supply part of set implementation 
	 */
	public int fValue;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}

	/**
	 * Construct TElSet object from integer bits. 
	 * 
	 * @param value Set value
	 */
	public TElSet(int value)
	{
		super();
		fValue = value;
	}

	public TElSet()
	{
	}


	/**
	 * get number of members in this set 
	 * @return set member count
	 */
	public final int getCount()
	{
		int result;
		int tmp;
		
		result = 0;
		tmp = fValue;
		
		// Counts the one bits of a non-negative value, so 0b1011 (11) gives 3.
		while(tmp > 0)
		{
			if((tmp & 0x01) == 1)
				++result;
			
			tmp = tmp >>> 1;
		}
		
		return result;
	}

	/**
	 * give element value at index, where index is the ordinal number of the member within the set. 
	 * @param index member number (sequential)
	 * @return integer value of element, or 0 if there is no such member
	 */
	public final int getElement(int index)
	{
		int result;
		int i;
		int ordinal;

		result = 0;
		ordinal = -1;
		// Returns the bit value of the index-th member counting from 0, not its position. For
		// fValue 10 (0b1010), index 0 gives 2, index 1 gives 8 and index 2 gives 0.
		for(i = 1; i <= fValue; i = i << 1)
		{
			if((fValue & i) == i && ++ordinal >= index)
			{
				result = i;
				break;
			}
		}
		
		return result;
	}

	/**
	 * include the element with integer value of a into set 
	 * @param a
	 */
	public final void include(int a)
	{	
		// a is a bit mask, so one call can add several members. Adding a member twice changes
		// nothing.
		fValue |= a;
	}
	/**
	 * remove the element with integer value of  a from set 
	 * @param a
	 */
	public final void exclude(int a)
	{	
		fValue &= (~a);
	}
	/**
	 * clear set 
	 */
	public final void clear()
	{	
		fValue = 0;
	}
	/**
	 * Is value of a inside this set? 
	 * @param a Value to inspect
	 * @return  True if value is set member
	 */
	public final boolean included(int a)
	{
		// True only when every bit of a is present, so a mask of several members needs all of
		// them, and a = 0 is always included.
		return  a == (fValue & a);
	}
	/**
	 * Do values in this set and b have the same bits? 
	 * @param b
	 * @return True if set values are equal
	 */
	public final boolean equals(TElSet b)
	{		
		// b is copied before the compare and is never changed. A null b throws.
		TElSet localB = new TElSet();
		b.fpcDeepCopy(localB);
		
		return localB.fValue ==fValue;
	}
	/**
	 * Do values in this set and b have the same bits? 
	 * @param b value to compare
	 * @return True if set values are equal
	 */
	public final boolean equals(int b)
	{		
		return b == fValue;
	}

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType type)
	{
		((TElSet) type).fValue = fValue;
	}

	public static boolean in(int a, TElSet b)
	{
		return (a == (b.fValue & a));
	}

	public static boolean equal(TElSet a, TElSet b)
	{
		return (b.fValue == a.fValue);
	}

	public static boolean not_equal(TElSet a, TElSet b)
	{
		return (b.fValue != a.fValue);
	}

	public static TElSet assign(int[] v)
	{
    		TElSet result = new TElSet();
    
    	result.fValue = 0;
    
    	// A null or empty array gives the empty set. Values are ORed, so duplicates are harmless.
    	if (v != null)
    		for(int i = 0; i <= v.length - 1; ++i)
    			result.fValue |= v[i];
        	return result;
	}

	public static TElSet minus(TElSet a, TElSet b)
	{
    		TElSet result = new TElSet();
    	
    		// Set difference. Like plus and star, it returns a new object and leaves both operands
    		// unchanged.
    		assign(a.fValue & (~b.fValue)).fpcDeepCopy(result);
        	return result;
	}

	public static TElSet plus(TElSet a, TElSet b)
	{
    		TElSet result = new TElSet();
    	
    		assign(a.fValue | b.fValue).fpcDeepCopy(result);
        	return result;
	}

	public static TElSet star(TElSet a, TElSet b)
	{
    		TElSet result = new TElSet();
    	    
        	assign(a.fValue & b.fValue).fpcDeepCopy(result);	
        	return result;
	}

	public static boolean equal(TElSet a, int b)
	{
		return (a.fValue == b);
	}

	public static boolean not_equal(TElSet a, int b)
	{
		return (a.fValue != b);
	}

	public static TElSet assign(int v)
	{
    		TElSet result = new TElSet();
    
    	result.fValue = v;
        	return result;
	}

	public static TElSet minus(TElSet a, int b)
	{
    		TElSet result = new TElSet();
    	
    		assign(a.fValue & (~b)).fpcDeepCopy(result);
        	return result;
	}

	public static TElSet plus(TElSet a, int b)
	{
    		TElSet result = new TElSet();
    	
    		assign(a.fValue | b).fpcDeepCopy(result);
        	return result;
	}

	public static TElSet plus(int b, TElSet a)
	{
    		TElSet result = new TElSet();
    
    		assign(b | a.fValue).fpcDeepCopy(result);
        	return result;
	}

	public static TElSet assign(TVarRec[] v)
	{
    		TElSet result = new TElSet();
    
    	result.fValue = 0;
    
    	if (v != null)
    		for(int i = 0; i <= v.length - 1; ++i)
    			result.fValue |= (v[i].VInteger());        	
        	return result;
	}

	public static TElSet assign(FpcBitSet v)
	{
    		TElSet result = new TElSet();
    
    	int bitval;
    
    	result.fValue = 0;
    
    	bitval = 1;
    	// Only the members 1, 2, 4, ... 128 of the bit set are tested, and each one found becomes
    	// the same bit value here. The mask keeps bitval within one byte.
    	for(int i = 0; i <= 7; ++i) 
    		{
        		if(v.contains(bitval))
        			result.fValue |= bitval;
    		bitval = (bitval << 1) & 0xff;}
        	return result;
	}

	@Override
	public final String toString()
	{
		// Prints the raw bit mask in decimal, so members 1 and 4 print as "5".
		return SBStrUtils.intToStr(fValue);
	}
}
