/*
 * Holds a fixed curve448 group base point and lazily builds three tables of its multiples: 448
 * successive doublings in extensible form, a signed comb table in twisted Niels form, and a table
 * of odd multiples for windowed NAF. The constructor derives the extensible and twisted forms of
 * the point that every precompute method starts from. Each table stays empty until its require
 * method runs; that method checks the length, then rechecks under the global lock before calling
 * the matching precompute method. Two static getters each lazily create one shared instance from a
 * different base point.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElFixedBaseTable448 extends TObject
{
	/**
	 * Comb parameters from the last accepted precomputeTwistedFixedBase call: N combs of T terms
	 * each, with consecutive terms S doublings apart.
	 */
	protected int FS;
	protected int FT;
	protected int FN;
	protected TSBGroupElement448_Affine FBasePoint = new TSBGroupElement448_Affine();
	protected TSBGroupElement448_Extensible FExtBasePoint = new TSBGroupElement448_Extensible();
	protected TSBGroupElement448_TwistedExtensible FTwExtBasePoint = new TSBGroupElement448_TwistedExtensible();
	/**
	 * Holds 28 words split into two 14-word halves, filled by precomputeTwistedFixedBase; which
	 * half holds the reduced scalar depends on that scalar's lowest bit.
	 */
	protected int[] FScalarAdjustments;
	/**
	 * Window width from the last precomputeTwistedFixedBaseWnaf call; the table then has 2^width
	 * entries.
	 */
	protected int FWnafBitsPre;
	/**
	 * A null or zero-length table means it has not been computed yet, which the require methods
	 * test both before and after taking the global lock.
	 */
	protected volatile TSBGroupElement448_TwistedNiels[] FWnaf;
	protected volatile TSBGroupElement448_TwistedNiels[] FTwistedNielsTable;
	protected volatile TSBGroupElement448_Extensible[] FDoubleExtensibleTable;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}	
	
	public TElFixedBaseTable448()
	{
	}
	
	/**
	 * Tables stay empty here; ge448_TwistEven reads the extensible copy, so the extensible
	 * conversion must run first.
	 */
	public TElFixedBaseTable448(TSBGroupElement448_Affine BasePoint)
	{
		SBEdMath.ge448_Affine_Copy(FBasePoint, BasePoint);
		SBEdMath.ge448_AffineToExtensible(FExtBasePoint, BasePoint);
		SBEdMath.ge448_TwistEven(FTwExtBasePoint, FExtBasePoint);
	}
		
	@Override
	public void Destroy()
	{
		// Each table becomes a zero-length array, which the require methods would treat as not
		// computed.
		TSBGroupElement448_TwistedNiels[] tmp1 = new TSBGroupElement448_TwistedNiels[0];
		system.fpc_initialize_array_record(tmp1, 0, new TSBGroupElement448_TwistedNiels());
		FTwistedNielsTable = tmp1;
		tmp1 = new TSBGroupElement448_TwistedNiels[0];
		system.fpc_initialize_array_record(tmp1, 0, new TSBGroupElement448_TwistedNiels());		
		FWnaf = tmp1;
		TSBGroupElement448_Extensible[] tmp2 = new TSBGroupElement448_Extensible[0];
		system.fpc_initialize_array_record(tmp2, 0, new TSBGroupElement448_Extensible());		
		FDoubleExtensibleTable = tmp2;
		// The array reaches releaseArray through a one-element holder, and the field takes back
		// whatever the call leaves in that slot; the same holder pattern lets other callees below
		// replace an array argument.
		int[][] tmp3 = new int[1][];
		system.fpc_initialize_array_dynarr(tmp3, 0);
		tmp3[0] = FScalarAdjustments;
		SBUtils.releaseArray(tmp3, 0);
		FScalarAdjustments = tmp3[0];
		super.Destroy();
	}
	
	/**
	 * Entry i of the 448-entry table is the base point doubled i times, i.e. 2^i times the base,
	 * in extensible coordinates; a non-empty table is left as it is.
	 */
	public final void precomputeDoubleExtensibleTable()
	{
		int i;
		TSBGroupElement448_Extensible tmp = new TSBGroupElement448_Extensible();
		if ((FDoubleExtensibleTable != null ? FDoubleExtensibleTable.length : 0) == 0)
		{
			SBEdMath.ge448_Extensible_Copy(tmp, FExtBasePoint);
			TSBGroupElement448_Extensible[] table = new TSBGroupElement448_Extensible[448];
			system.fpc_initialize_array_record(table, 0, new TSBGroupElement448_Extensible());
			table = (TSBGroupElement448_Extensible[]) system.fpc_setlength_dynarr_jrecord(FDoubleExtensibleTable, table, false);
			SBEdMath.ge448_Extensible_Copy(table[0], tmp);
			for (i = 1; i <= (table != null ? table.length : 0) - 1; i++)
			{
				SBEdMath.ge448_DoubleExtensible(tmp);
				SBEdMath.ge448_Extensible_Copy(table[i], tmp);
			}
			// The field is set only after every entry is filled, so a non-empty
			// FDoubleExtensibleTable holds the complete table.
			FDoubleExtensibleTable = table;
		}
	}
	
	/**
	 * Returns 0 without changing any field if a parameter is below 1 or N*T*S is under 446. For 8,
	 * 4, 14, Bits is 448 and the table holds 8 << 3 = 64 entries; with S = 13, Bits is 416 and the
	 * call returns 0. Otherwise the result is the complement of fe448_IsZero applied to the first
	 * inverted Z.
	 */
	public final int precomputeTwistedFixedBase(int N, int T, int S)
	{
		TSBGroupElement448_TwistedExtensible P = new TSBGroupElement448_TwistedExtensible();
		TSBGroupElement448_TwistedExtensible Q = new TSBGroupElement448_TwistedExtensible();
		TSBGroupElement448_TwistedProjectiveNiels R = new TSBGroupElement448_TwistedProjectiveNiels();
		int[] TmpFE = new int[16];
		TSBGroupElement448_TwistedProjectiveNiels[] DoublingScheme = new TSBGroupElement448_TwistedProjectiveNiels[0];
		system.fpc_initialize_array_record(DoublingScheme, 0, new TSBGroupElement448_TwistedProjectiveNiels());		
		int[][] Zs = new int[0][];
		int[][] ZInvs = new int[0][];
		TSBGroupElement448_TwistedNiels[] CombTable = new TSBGroupElement448_TwistedNiels[0];
		system.fpc_initialize_array_record(CombTable, 0, new TSBGroupElement448_TwistedNiels());
		int[] Scalar = new int[0];
		if ((N < 1) || (T < 1) || (S < 1))
			return 0;
		int Bits = N * T * S;
		if (Bits < 446)
			return 0;
		// The group order is loaded on first use because the scalar reduction below needs it.
		if ((SBEdMath.G_Curve448_PrimeOrder.PrimeLow != null ? SBEdMath.G_Curve448_PrimeOrder.PrimeLow.length : 0) == 0)
			SBEdMath.initializeCurve448Order();
		FN = N;
		FT = T;
		FS = S;
		SBEdMath.ge448_TwistedExtensible_Copy(P, FTwExtBasePoint);
		int i;
		TSBGroupElement448_TwistedProjectiveNiels[] scheme = new TSBGroupElement448_TwistedProjectiveNiels[T - 1];
		system.fpc_initialize_array_record(scheme, 0, new TSBGroupElement448_TwistedProjectiveNiels());
		DoublingScheme = (TSBGroupElement448_TwistedProjectiveNiels[]) system.fpc_setlength_dynarr_jrecord(DoublingScheme, scheme, false);
		// N combs with 2^(T-1) entries each
		int Count = N << (T - 1);
		Zs = (int[][]) system.fpc_setlength_dynarr_multidim(Zs, new int[Count][16], false, 2, 'I');
		ZInvs = (int[][]) system.fpc_setlength_dynarr_multidim(ZInvs, new int[Count][16], false, 2, 'I');
		TSBGroupElement448_TwistedNiels[] table = new TSBGroupElement448_TwistedNiels[Count];
		system.fpc_initialize_array_record(table, 0, new TSBGroupElement448_TwistedNiels());
		CombTable = (TSBGroupElement448_TwistedNiels[]) system.fpc_setlength_dynarr_jrecord(CombTable, table, false);
		FScalarAdjustments = (int[])system.fpc_setlength_dynarr_generic(FScalarAdjustments, (new int[28]), false, true);
		Scalar = (int[]) system.fpc_setlength_dynarr_generic(Scalar, new int[(Bits / 32) + 1], false, true);
		// Scalar has Bits/32 + 1 words (15 for 448 bits), all set to ones before the top word is
		// adjusted and the value is reduced modulo the group order.
		for (i = 0; i <= Scalar.length - 1; i++)
			Scalar[i] = 0xFFFFFFFF;
		Scalar[Scalar.length - 1] += 1 << (Bits % 32);
		int[][] tmp = new int[1][];
		system.fpc_initialize_array_dynarr(tmp, 0);
		tmp[0] = Scalar;
		SBEdMath.sc448_BarrettReduce(tmp, Scalar.length, 0, SBEdMath.G_Curve448_PrimeOrder);
		Scalar = tmp[0];
		// If the low bit is 1, words 14..27 take the reduced scalar and words 0..13 take the
		// sc448_SubNrExtPacked result; if it is 0, the halves swap.
		int lowBit = Scalar[0] & 1;
		int offsetA = lowBit * 14;
		int offsetB = (lowBit ^ 1) * 14;
		for (i = 0; i < 14; i++)
			FScalarAdjustments[offsetA + i] = Scalar[i];
		tmp[0] = FScalarAdjustments;
		SBEdMath.sc448_SubNrExtPacked(tmp, offsetB, Scalar, 14, SBEdMath.G_Curve448_PrimeOrder.PrimeLow,	SBEdMath.G_Curve448_PrimeOrder.LowWordsCount, 0xFFFFFFFF);
		FScalarAdjustments = tmp[0];
		// XOR with 0x80000000 turns this signed comparison into an unsigned test against zero, so
		// the top-word bump applies whenever PrimeShift is nonzero.
		if ((SBEdMath.G_Curve448_PrimeOrder.PrimeShift ^ 0x80000000) > 0x80000000)
			FScalarAdjustments[offsetB + SBEdMath.G_Curve448_PrimeOrder.WordsCount - 1] += 1 << SBEdMath.G_Curve448_PrimeOrder.PrimeShift;
		// For comb i, Q sums the T terms P_j = base·2^((iT+j)S), all with a plus sign, while
		// DoublingScheme[j] keeps 2·P_j for j < T-1. P leaves the comb already advanced to the
		// next comb's first term.
		for (i = 0; i <= N - 1; i++)
		{
			for (int j = 0; j <= T - 1; j++)
			{
				if (j == 0)
					SBEdMath.ge448_TwistedExtensible_Copy(Q, P);
				else
				{
					SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(R, P);
					SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(Q, R);
				}
				// The last term of the last comb skips the doubling run because no later term uses
				// it.
				if ((j != T - 1) || (i != N - 1))
				{
					SBEdMath.ge448_DoubleTwistedExtensible(P);
					if (j < T - 1)
						SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(
							DoublingScheme[j], P);
					for (int k = 1; k <= S - 1; k++)
						SBEdMath.ge448_DoubleTwistedExtensible(P);
				}
			}
			// walk the entries in Gray code order, so each step changes one doubling term
			for (int j = 0; j <= (1 << (T - 1)) - 1; j++)
			{
				// j1 is the Gray code of j. Index k = ((i+1)·2^(T-1) - 1) XOR j1 stays inside comb
				// i's block and starts at its last slot, where every term is positive. With T = 4
				// and i = 1, j = 0 gives k = 15.
				int j1 = (j >>> 1) ^ j;
				int k = (((i + 1) << (T - 1)) - 1) ^ j1;
				SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(R, Q);
				SBEdMath.ge448_TwistedNiels_Copy(CombTable[k], R.N);
				SBEdMath.fe448_Copy(Zs[k], R.Z);
				if (j == (1 << (T - 1)) - 1)
					break;
				// changed keeps only the bit in which the Gray codes of j and j+1 differ, and the
				// loop turns it into its index k. Subtracting DoublingScheme[k] = 2·P_k flips term
				// k from plus to minus, and adding flips it back. For example, j = 0 gives changed
				// = 1 and k = 0; bit 0 of j1 is clear, so 2·P_0 is subtracted.
				int changed = ((j + 1) >>> 1) ^ (j + 1) ^ j1;
				k = 0;
				while (changed > 1)
				{
					changed = changed >>> 1;
					k = k + 1;
				}
				if ((j1 & (1 << k)) > 0)
					SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(Q, DoublingScheme[k]);
				else
					SBEdMath.ge448_SubTwistedPNielsFromTwistedExtensible(Q, DoublingScheme[k]);
			}
		}
		int[][][] tmpInv = new int[1][][];
		system.fpc_initialize_array_dynarr(tmpInv, 0);
		tmpInv[0] = ZInvs;
		// One simultaneous inversion covers all Count Z values. Each entry's A, B and C are then
		// multiplied by its inverse and strongly reduced, so every stored entry corresponds to Z =
		// 1.
		SBEdMath.fe448_SimultaneousInvert(tmpInv, Zs, Count);
		ZInvs = tmpInv[0];		
		for (i = 0; i <= Count - 1; i++)
		{
			SBEdMath.fe448_Mul(TmpFE, CombTable[i].A, ZInvs[i]);
			SBEdMath.fe448_StrongReduce(TmpFE);
			SBEdMath.fe448_Copy(CombTable[i].A, TmpFE);
			SBEdMath.fe448_Mul(TmpFE, CombTable[i].B, ZInvs[i]);
			SBEdMath.fe448_StrongReduce(TmpFE);
			SBEdMath.fe448_Copy(CombTable[i].B, TmpFE);
			SBEdMath.fe448_Mul(TmpFE, CombTable[i].C, ZInvs[i]);
			SBEdMath.fe448_StrongReduce(TmpFE);
			SBEdMath.fe448_Copy(CombTable[i].C, TmpFE);
		}
		// CombTable is published only after normalization, so a non-empty FTwistedNielsTable is
		// complete.
		FTwistedNielsTable = CombTable;
		return ~SBEdMath.fe448_IsZero(ZInvs[0]);
	}
	
	/**
	 * The unlocked null check avoids the lock once the instance exists, and the recheck under the
	 * global lock keeps two threads from both constructing it. The tables inside are still built
	 * later by the require methods.
	 */
	public static TElFixedBaseTable448 getGoldilocksInstance()
	{		
		TSBGroupElement448_Affine point = new TSBGroupElement448_Affine();
		if (SBEdMath.G_FixedBaseTable448_Goldilocks == null)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				if (SBEdMath.G_FixedBaseTable448_Goldilocks == null)
				{
					SBEdMath.ge448_BasePoint_Goldilocks(point);
					SBEdMath.G_FixedBaseTable448_Goldilocks = new TElFixedBaseTable448(point);
					SBUtils.registerGlobalObject(SBEdMath.G_FixedBaseTable448_Goldilocks);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
		return SBEdMath.G_FixedBaseTable448_Goldilocks;
	}
	
	/**
	 * Follows the same pattern as getGoldilocksInstance, using the point from ge448_BasePoint and
	 * its own global field.
	 */
	public static TElFixedBaseTable448 getInstance()
	{	
		TSBGroupElement448_Affine point = new TSBGroupElement448_Affine();
		if (SBEdMath.G_FixedBaseTable448 == null)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				if (SBEdMath.G_FixedBaseTable448 == null)
				{
					SBEdMath.ge448_BasePoint(point);
					SBEdMath.G_FixedBaseTable448 = new TElFixedBaseTable448(point);
					SBUtils.registerGlobalObject(SBEdMath.G_FixedBaseTable448);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
		return SBEdMath.G_FixedBaseTable448;
	}	
	
	/**
	 * Entry i holds (2i+1) times the base, so WnafBits = 5 gives B, 3B, up to 63B. All entries are
	 * then normalized with one simultaneous inversion, and the method returns true on every path.
	 */
	public final boolean precomputeTwistedFixedBaseWnaf(int WnafBits)
	{
		TSBGroupElement448_TwistedExtensible base = new TSBGroupElement448_TwistedExtensible();
		TSBGroupElement448_TwistedProjectiveNiels add = new TSBGroupElement448_TwistedProjectiveNiels();
		TSBGroupElement448_TwistedProjectiveNiels sub_foo = new TSBGroupElement448_TwistedProjectiveNiels();
		int[] Field = new int[16];
		int[][] zs = new int[0][];
		int[][] zsInv = new int[0][];		
		FWnafBitsPre = WnafBits;
		TSBGroupElement448_TwistedNiels[] tmp = new TSBGroupElement448_TwistedNiels[1 << WnafBits];
		system.fpc_initialize_array_record(tmp, 0, new TSBGroupElement448_TwistedNiels());
		TSBGroupElement448_TwistedNiels[] wnaf = (TSBGroupElement448_TwistedNiels[]) system.fpc_setlength_dynarr_jrecord(FWnaf, tmp,	false);
		zs = (int[][]) system.fpc_setlength_dynarr_multidim(zs, new int[1 << WnafBits][16], false, 2, 'I');
		zsInv = (int[][]) system.fpc_setlength_dynarr_multidim(zsInv, new int[1 << WnafBits][16], false, 2, 'I');
		SBEdMath.ge448_TwistedExtensible_Copy(base, FTwExtBasePoint);
		SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(sub_foo, base);
		SBEdMath.fe448_Copy(zs[0], sub_foo.Z);
		SBEdMath.ge448_TwistedNiels_Copy(wnaf[0], sub_foo.N);
		if (WnafBits > 0)
		{
			SBEdMath.ge448_DoubleTwistedExtensible(base);
			SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(add, base);
			SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(base, sub_foo);
			SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(sub_foo, base);
			SBEdMath.fe448_Copy(zs[1], sub_foo.Z);
			SBEdMath.ge448_TwistedNiels_Copy(wnaf[1], sub_foo.N);
			for (int i = 2; i <= (wnaf != null ? wnaf.length : 0) - 1; i++)
			{
				SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(base, add);
				SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(sub_foo, base);
				SBEdMath.fe448_Copy(zs[i], sub_foo.Z);
				SBEdMath.ge448_TwistedNiels_Copy(wnaf[i], sub_foo.N);
			}
		}
		int[][][] tmpArr = new int[1][][];
		system.fpc_initialize_array_dynarr(tmpArr, 0);
		tmpArr[0] = zsInv;
		SBEdMath.fe448_SimultaneousInvert(tmpArr, zs, 1 << WnafBits);
		zsInv = tmpArr[0];
		for (int i = 0; i <= (wnaf != null ? wnaf.length : 0) - 1; i++)
		{
			SBEdMath.fe448_Mul(Field, wnaf[i].A, zsInv[i]);
			SBEdMath.fe448_StrongReduce(Field);
			SBEdMath.fe448_Copy(wnaf[i].A, Field);
			SBEdMath.fe448_Mul(Field, wnaf[i].B, zsInv[i]);
			SBEdMath.fe448_StrongReduce(Field);
			SBEdMath.fe448_Copy(wnaf[i].B, Field);
			SBEdMath.fe448_Mul(Field, wnaf[i].C, zsInv[i]);
			SBEdMath.fe448_StrongReduce(Field);
			SBEdMath.fe448_Copy(wnaf[i].C, Field);
		}
		FWnaf = wnaf;
		return true;
	}
	
	/**
	 * The length is tested without the lock and again while holding it, so concurrent callers
	 * compute the table only once.
	 */
	public final void requireDoubleExtensibleTable()
	{
		if ((FDoubleExtensibleTable != null ? FDoubleExtensibleTable.length : 0) == 0)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				if ((FDoubleExtensibleTable != null ? FDoubleExtensibleTable.length : 0) == 0)				
					precomputeDoubleExtensibleTable();
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
	}
	
	/**
	 * Uses 8 combs of 4 terms spaced 14 doublings apart: 448 bits and 64 entries.
	 */
	public final void requireTwistedFixedBase()
	{
		if ((FTwistedNielsTable != null ? FTwistedNielsTable.length : 0) == 0)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				if ((FTwistedNielsTable != null ? FTwistedNielsTable.length : 0) == 0)				
					precomputeTwistedFixedBase(8, 4, 14);
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
	}
		
	/**
	 * Uses a window width of 5, giving a 32-entry table of odd multiples.
	 */
	public final void requireTwistedFixedBaseWnaf()
	{
		if ((FWnaf != null ? FWnaf.length : 0) == 0)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				if ((FWnaf != null ? FWnaf.length : 0) == 0)				
					precomputeTwistedFixedBaseWnaf(5);
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
	}
}
