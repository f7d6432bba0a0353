/*
 * Record of three int counts and an int array, with hooks to deep-copy it into another record and
 * to give it an initial empty array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class TSBBarrettPrime extends FpcBaseRecordType
{
	
	public TSBBarrettPrime()
	{
		super();
	}

	public int WordsCount;
	public int PrimeShift;
	public int LowWordsCount;
	public int [] PrimeLow;
	/**
	 * The ints are copied by value, but PrimeLow is the same array object afterwards, so element
	 * writes through either record show in both.
	 */
	public final void fpcDeepCopy(FpcBaseRecordType _target)
	{
		TSBBarrettPrime target = (TSBBarrettPrime) _target;
		target.WordsCount = this.WordsCount;
		target.PrimeShift = this.PrimeShift;
		target.LowWordsCount = this.LowWordsCount;
		target.PrimeLow = this.PrimeLow;
	}
	public final void fpcInitializeRec()
	{
		// Sets PrimeLow to an empty array rather than null, so its length can be read right away.
		this.PrimeLow = new int[0];
	}
	static  
	{
		fpc_init_typed_consts_helper();
	};
	public static void fpc_init_typed_consts_helper()
	{
	}


	
}
