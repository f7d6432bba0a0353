/*
 * Keeps a pair of big-integer blinding values for a modulus and exponent given as bytes, and hands
 * out one pair per call. init must come before getNextBlindingPair, which otherwise throws error
 * 514. The first call builds the pair with prepareBlindingPair. Each call then returns the current
 * pair and squares both values modulo the modulus with updateBlindingPair. FSharedResource
 * serializes callers of getNextBlindingPair; init, reset and the other public methods run without
 * it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElRSAAntiTimingParams extends TSBBaseObject 
{
	/**
	 * The pair handed out by getNextBlindingPair. FVF is drawn at random and FVI is derived from
	 * it in prepareBlindingPair.
	 */
	protected TLInt FVI;
	protected TLInt FVF;
	/**
	 * Exponent and modulus bytes, turned into the big integers E and M afresh on each prepare and
	 * update call.
	 */
	protected byte[] FRSAE;
	protected byte[] FRSAM;
	/**
	 * FInitialized is set by init and cleared by reset. FPrepared becomes true only after
	 * prepareBlindingPair finishes.
	 */
	protected boolean FInitialized;
	protected boolean FPrepared;
	protected TElSharedResource FSharedResource;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElRSAAntiTimingParams() 
	{
		super();
		TLInt[] tempRef_FVI = new TLInt[1];
		SBMath.lCreate(tempRef_FVI);
		FVI = tempRef_FVI[0];
		TLInt[] tempRef_FVF = new TLInt[1];
		SBMath.lCreate(tempRef_FVF);
		FVF = tempRef_FVF[0];
		FRSAE = new byte[0];
		FRSAM = new byte[0];
		FInitialized = false;
		FPrepared = false;
		FSharedResource = new TElSharedResource();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Frees both big integers, the lock and the byte arrays, then calls the base Destroy last.
	 */
	public void Destroy()
	{
		TLInt[] tempRef_FVI = new TLInt[]{FVI};
		SBMath.lDestroy(tempRef_FVI);
		FVI = tempRef_FVI[0];
		TLInt[] tempRef_FVF = new TLInt[]{FVF};
		SBMath.lDestroy(tempRef_FVF);
		FVF = tempRef_FVF[0];
		Object[] tempRef_FSharedResource = new Object[]{FSharedResource};
		SBUtils.freeAndNil(tempRef_FSharedResource);
		FSharedResource = (TElSharedResource) tempRef_FSharedResource[0];
		byte[][] tempRef_FRSAE = new byte[1][];
		system.fpc_initialize_array_dynarr(tempRef_FRSAE, 0);
		tempRef_FRSAE[0] = FRSAE;
		byte[][] tempRef_FRSAM = new byte[1][];
		system.fpc_initialize_array_dynarr(tempRef_FRSAM, 0);
		tempRef_FRSAM[0] = FRSAM;
		SBUtils.releaseArrays(tempRef_FRSAE, tempRef_FRSAM);
		FRSAE = (byte[]) tempRef_FRSAE[0];
		FRSAM = (byte[]) tempRef_FRSAM[0];
		super.Destroy();
	}
	
	public boolean getInitialized()
	{return FInitialized;}
	
	public final void getNextBlindingPair(TLInt VI, TLInt VF)
	{
		if (!FInitialized)
			throw new EObnoRixError(
					514,
					"Anti timing attack parameters are not initialized");
		
		// Held across the whole prepare, copy and update sequence so two callers cannot receive
		// the same pair. done() in the finally releases it even when preparation throws.
		FSharedResource.waitToWrite();
		try
		{
			// Lazy: the first call after init builds the pair, and later calls only advance it.
			if (!FPrepared)
				prepareBlindingPair();
			
			// The current pair is handed to the caller's VI and VF before updateBlindingPair
			// advances it, so the first call returns exactly the prepared pair.
			SBMath.lCopy(new TLInt[]{VI}, FVI);
			SBMath.lCopy(new TLInt[]{VF}, FVF);
			
			updateBlindingPair();
		}
		finally
		{
			FSharedResource.done();
		}
	}
	
	public final void init(byte[] RSAM, byte[] RSAE)
	{
		// Stores the modulus and exponent bytes and marks the object ready; their contents are not
		// checked here.
		FRSAM = SBUtils.cloneArray(RSAM);
		FRSAE = SBUtils.cloneArray(RSAE);
		FInitialized = true;
	}
	
	public final void prepareBlindingPair()
	{
		TLInt[] tempRef_M = new TLInt[1];
		SBMath.lCreate(tempRef_M);
		TLInt M = tempRef_M[0];
		TLInt[] tempRef_E = new TLInt[1];
		SBMath.lCreate(tempRef_E);
		TLInt E = tempRef_E[0];
		TLInt[] tempRef_D = new TLInt[1];
		SBMath.lCreate(tempRef_D);
		TLInt D = tempRef_D[0];
		TLInt[] tempRef_U = new TLInt[1];
		SBMath.lCreate(tempRef_U);
		TLInt U = tempRef_U[0];
		TLInt[] tempRef_ZERO = new TLInt[1];
		SBMath.lCreate(tempRef_ZERO);
		TLInt ZERO = tempRef_ZERO[0];
		
		try
		{
			tempRef_M = new TLInt[]{M};
			SBUtils.pointerToLInt(tempRef_M, FRSAM);
			M = tempRef_M[0];
			tempRef_E = new TLInt[]{E};
			SBUtils.pointerToLInt(tempRef_E, FRSAE);
			E = tempRef_E[0];
			
			// Draws a random FVF of length M.Length - 1 and repeats until lgcd leaves D equal to
			// ZERO. U from the last lgcd call is used in the next step.
			do
			{
				TLInt[] tempRef_FVF = new TLInt[]{FVF};
				SBMath.lGenerate(tempRef_FVF, M.Length - 1);
				FVF = tempRef_FVF[0];
				tempRef_D = new TLInt[]{D};
				tempRef_U = new TLInt[]{U};
				SBMath.lgcd(FVF, M, tempRef_D, tempRef_U);
				D = tempRef_D[0];
				U = tempRef_U[0];
			}
			while (!(SBMath.lEqual(D, ZERO)));
			
			{
				TSBMathProgressFunc gen = new TSBMathProgressFunc();
				TLInt[] tempRef_FVI = new TLInt[]{FVI};
				// FVI becomes U to the power E modulo M.
				SBMath.lmModPower(U, E, M, tempRef_FVI, gen, null, false);
				FVI = tempRef_FVI[0];
			}
		}
		finally
		{
			// The temporaries are freed even if generation or exponentiation throws.
			SBMath.lDestroy(new TLInt[]{M});
			SBMath.lDestroy(new TLInt[]{E});
			SBMath.lDestroy(new TLInt[]{D});
			SBMath.lDestroy(new TLInt[]{U});
			SBMath.lDestroy(new TLInt[]{ZERO});
		}
		
		// Reached only when the try completes, so a failure leaves FPrepared false and the next
		// getNextBlindingPair retries preparation.
		FPrepared = true;
	}
	
	public final void reset()
	{
		// After this, getNextBlindingPair throws 514 until init is called again.
		FPrepared = false;
		FInitialized = false;
		TLInt[] tempRef_FVI = new TLInt[]{FVI};
		SBMath.lZero(tempRef_FVI);
		FVI = tempRef_FVI[0];
		TLInt[] tempRef_FVF = new TLInt[]{FVF};
		SBMath.lZero(tempRef_FVF);
		FVF = tempRef_FVF[0];
		FRSAE = new byte[0];
		FRSAM = new byte[0];
	}
	
	public final void updateBlindingPair()
	{
		TLInt[] tempRef_M = new TLInt[1];
		SBMath.lCreate(tempRef_M);
		TLInt M = tempRef_M[0];
		TLInt[] tempRef_t = new TLInt[1];
		SBMath.lCreate(tempRef_t);
		TLInt t = tempRef_t[0];
		
		try
		{
			tempRef_M = new TLInt[]{M};
			// M is rebuilt from FRSAM on each call, so every update uses the stored modulus.
			SBUtils.pointerToLInt(tempRef_M, FRSAM);
			M = tempRef_M[0];
			
			// square both blinding values modulo M
			tempRef_t = new TLInt[]{t};
			// Example: with M = 35 and FVI = 4, FVI becomes 16, and on the next update 256 mod 35
			// = 11. FVF = 3 becomes 9.
			SBMath.lMult(FVI, FVI, tempRef_t);
			t = tempRef_t[0];
			TLInt[] tempRef_FVI = new TLInt[]{FVI};
			SBMath.lModEx(t, M, tempRef_FVI);
			FVI = tempRef_FVI[0];
			
			tempRef_t = new TLInt[]{t};
			SBMath.lMult(FVF, FVF, tempRef_t);
			t = tempRef_t[0];
			TLInt[] tempRef_FVF = new TLInt[]{FVF};
			SBMath.lModEx(t, M, tempRef_FVF);
			FVF = tempRef_FVF[0];
		}
		finally
		{
			SBMath.lDestroy(new TLInt[]{M});
			SBMath.lDestroy(new TLInt[]{t});
		}
	}
	
}
