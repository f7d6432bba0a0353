package ObnoRix.Base;
import org.freepascal.rtl.system;

public final class SBRSA
{
	public static final boolean decrypt(byte[] buffer, byte[] privateKey, byte[][] result, int[] resultSize, TElRSAAntiTimingParams antiTiming) 
	{
		try
		{
			boolean result_ = false;

			byte[] raw = new byte[0];
			byte[] def = new byte[0];
			int rawSize = 0;
			TLInt[] ref;
			SBUtils.intCheckA();
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt E = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt M = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt p = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt q = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt dP = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt dQ = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt iQ = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt i = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt j = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt m1 = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt m2 = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt h = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt r = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt rInv = ref[0];
			try
			{
				TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
				try
				{
					if (!(t.loadFromBuffer(privateKey)))
					{
						return result_;
					}
					if ((!t.getField(0).getIsConstrained()) || (t.getCount() != 1))
					{
						return result_;
					}

					TElASN1ConstrainedTag t1 = (TElASN1ConstrainedTag)(t.getField(0));
					if (t1.getCount() != 9)
					{
						return result_;
					}
					for (int s = 0; s <= 8; s++)
					{
						if ((t1.getField(s).getIsConstrained()) || ((t1.getField(s).getTagId() & 0xFF) != 2))
						{
							return result_;
						}
					}
					byte[] content = ((TElASN1SimpleTag)(t1.getField(1))).getContent();
					if (((content != null) ? content.length : 0) > resultSize[0])
					{
						byte[] content1 = ((TElASN1SimpleTag)(t1.getField(1))).getContent();
						resultSize[0] = (content1 != null) ? content1.length : 0;
						return result_;
					}
					ref = new TLInt[] { E };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(1))).getContent());
					E = ref[0];
					def = ((TElASN1SimpleTag)(t1.getField(1))).getContent();
					ref = new TLInt[] { M };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(3))).getContent());
					M = ref[0];
					ref = new TLInt[] { p };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(4))).getContent());
					p = ref[0];
					ref = new TLInt[] { q };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(5))).getContent());
					q = ref[0];
					ref = new TLInt[] { dP };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(6))).getContent());
					dP = ref[0];
					ref = new TLInt[] { dQ };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(7))).getContent());
					dQ = ref[0];
					ref = new TLInt[] { iQ };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(8))).getContent());
					iQ = ref[0];
					ref = new TLInt[] { m1 };
					SBUtils.pointerToLInt(ref, buffer);
					m1 = ref[0];
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { t });
				}
				// blind the input with the anti-timing pair
				if (antiTiming != null)
				{
					antiTiming.getNextBlindingPair(r, rInv);
				}
				ref = new TLInt[] { h };
				SBMath.lMult(m1, r, ref);
				h = ref[0];
				ref = new TLInt[] { m1 };
				SBMath.lModEx(h, E, ref);
				m1 = ref[0];
				// CRT exponentiation modulo p and q
				ref = new TLInt[] { i };
				SBMath.lmModPower(m1, dP, p, ref, new TSBMathProgressFunc(), null, false);
				i = ref[0];
				ref = new TLInt[] { j };
				SBMath.lmModPower(m1, dQ, q, ref, new TSBMathProgressFunc(), null, false);
				j = ref[0];
				if (SBMath.lGreater(i, j))
				{
					ref = new TLInt[] { h };
					SBMath.lSub(i, j, ref);
					h = ref[0];
				}
				else
				{
					ref = new TLInt[] { m2 };
					SBMath.lSub(j, i, ref);
					m2 = ref[0];
					if (SBMath.lGreater(p, m2))
					{
						ref = new TLInt[] { h };
						SBMath.lSub(p, m2, ref);
						h = ref[0];
					}
					else
					{
						ref = new TLInt[] { h };
						SBMath.lModEx(m2, p, ref);
						h = ref[0];
						ref = new TLInt[] { m2 };
						SBMath.lSub(p, h, ref);
						m2 = ref[0];
						ref = new TLInt[] { h };
						SBMath.lCopy(ref, m2);
						h = ref[0];
					}
				}
				// recombine: m2 = j + ((h * iQ) mod p) * q, then unblind
				ref = new TLInt[] { m2 };
				SBMath.lMult(h, iQ, ref);
				m2 = ref[0];
				ref = new TLInt[] { h };
				SBMath.lModEx(m2, p, ref);
				h = ref[0];
				ref = new TLInt[] { dQ };
				SBMath.lMult(h, q, ref);
				dQ = ref[0];
				ref = new TLInt[] { m2 };
				SBMath.lAdd(j, dQ, ref);
				m2 = ref[0];
				ref = new TLInt[] { h };
				SBMath.lMult(m2, rInv, ref);
				h = ref[0];
				ref = new TLInt[] { m2 };
				SBMath.lModEx(h, E, ref);
				m2 = ref[0];
				rawSize = m2.Length << 2;
				raw = (byte[])system.fpc_setlength_dynarr_generic(raw, new byte[rawSize], false, true);
				byte[][] rawRef = new byte[][] { raw };
				int[] rawSizeRef = new int[] { rawSize };
				SBUtils.lIntToPointer(m2, rawRef, rawSizeRef);
				raw = rawRef[0];
				rawSize = rawSizeRef[0];
			}
			finally
			{
				SBMath.lDestroy(new TLInt[] { E });
				SBMath.lDestroy(new TLInt[] { M });
				SBMath.lDestroy(new TLInt[] { p });
				SBMath.lDestroy(new TLInt[] { q });
				SBMath.lDestroy(new TLInt[] { dP });
				SBMath.lDestroy(new TLInt[] { dQ });
				SBMath.lDestroy(new TLInt[] { iQ });
				SBMath.lDestroy(new TLInt[] { i });
				SBMath.lDestroy(new TLInt[] { j });
				SBMath.lDestroy(new TLInt[] { m1 });
				SBMath.lDestroy(new TLInt[] { m2 });
				SBMath.lDestroy(new TLInt[] { h });
				SBMath.lDestroy(new TLInt[] { r });
				SBMath.lDestroy(new TLInt[] { rInv });
			}
			raw = (byte[])system.fpc_setlength_dynarr_generic(raw, new byte[rawSize], false, true);
			int defLength = (def != null) ? def.length : 0;
			if (defLength < rawSize)
			{
				// keep only the trailing bytes that fit the modulus length
				SBUtils.sbMove(raw, rawSize - defLength, raw, 0, defLength);
				raw = (byte[])system.fpc_setlength_dynarr_generic(raw, new byte[defLength], false, true);
			}
			// strip PKCS#1 v1.5 padding of block type 1 or 2
			if ((raw.length >= 11) && ((raw[0] & 0xFF) == 0))
			{
				int blockType = raw[1] & 0xFF;
				if ((blockType == 2) || (blockType == 1))
				{
					int s;
					for (s = 2; (raw.length > s) && ((raw[s] & 0xFF) != 0); s++)
					{
					}
					// the padding string must be at least 8 bytes and be followed by a zero separator
					if ((s < 10) || (s >= raw.length))
					{
						return result_;
					}
					SBUtils.sbMove(raw, s + 1, result[0], 0, raw.length - s - 1);
					resultSize[0] = raw.length - s - 1;
					return true;
				}
			}
			return result_;
		}
		catch (Throwable e)
		{
			throw rethrow$(e);
		}
	}

}
