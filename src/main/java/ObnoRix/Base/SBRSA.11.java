package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class SBRSA 
{
	
	public static final boolean generate(int bits, byte[][] N, int[] N_len, byte[][] 
	  e, int[] e_len, byte[][] d, int[] d_len, byte[][] 
	  out, int[] out_len, TSBMathProgressFunc progress, 
	  TObject pBObj) 
	{
		boolean Result = false;
		int nBytes = 0;
		int uLen = 0;
		TLInt pOut = (TLInt) null;
		TLInt qOut = (TLInt) null;
		TLInt NOut = (TLInt) null;
		TLInt lPhi = (TLInt) null;
		TLInt pMin = (TLInt) null;
		TLInt qMin = (TLInt) null;
		TLInt lKGcd = (TLInt) null;
		TLInt lVGcd = (TLInt) null;
		TLInt lETemp = (TLInt) null;
		TElASN1ConstrainedTag tmpTag = (TElASN1ConstrainedTag) null;
		TElASN1SimpleTag fTag = (TElASN1SimpleTag) null;
		byte[] buf = new byte[0];
		byte[] FieldContent = new byte[0];
		SBUtils.intCheckA();
		uLen = 0;
		// Byte length of the modulus, rounded down, so a bit count that is not a multiple of 8
		// loses its remainder.
		nBytes = bits >>> 3;
		// required size of the DER-encoded private key
		uLen = IntArith.sum(nBytes << 2, (nBytes >>> 1) + 1, 5, 64);
		// All four buffers are checked before any work starts, and the public exponent needs at
		// least 4 bytes.
		if ((nBytes <= N_len[0]) && (nBytes <= d_len[0]) && (e_len[0] >= 4) && (out_len[0] >= uLen)) 
		{
			TLInt[] created = new TLInt[1];
			SBMath.lCreate(created);
			pOut = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			qOut = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			NOut = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lPhi = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			pMin = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			qMin = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lKGcd = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lVGcd = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lETemp = created[0];
			try 
			{
				try 
				{
					// Each prime gets the size argument bits/64, so 1024 bits passes 16 for each.
					SBMath.lGenPrime(pOut, bits >>> 6, true, progress, pBObj, true);
					SBMath.lGenPrime(qOut, bits >>> 6, true, progress, pBObj, true);
				} 
				catch (Exception e1) 
				{
					// An exception is either rethrown or turned into a false result with no output
					// written. The finally below still frees the numbers.
					if (SBUtils.defaultExceptionHandler(e1)) 
						throw e1;
					Result = false;
					return Result;
				}
				TLInt[] ref = { NOut };
				SBMath.lMult(pOut, qOut, ref);
				NOut = ref[0];
				ref = new TLInt[] { pMin };
				// pMin and qMin must be taken from lPhi before the product below overwrites it.
				// Reordering these steps changes both values.
				SBMath.lSub(pOut, lPhi, ref);
				pMin = ref[0];
				ref = new TLInt[] { qMin };
				SBMath.lSub(qOut, lPhi, ref);
				qMin = ref[0];
				ref = new TLInt[] { lPhi };
				SBMath.lMult(pMin, qMin, ref);
				lPhi = ref[0];
				ref = new TLInt[] { lETemp };
				SBMath.lInit(ref, "00010001");
				lETemp = ref[0];
				TLInt[] kGcdRef = { lKGcd };
				TLInt[] vGcdRef = { lVGcd };
				// lVGcd, the second result, becomes the private exponent d and is reduced below
				// for the two exponent fields.
				SBMath.lgcd(lETemp, lPhi, kGcdRef, vGcdRef);
				lKGcd = kGcdRef[0];
				lVGcd = vGcdRef[0];
				byte[][] arr1 = new byte[1][];
				system.fpc_initialize_array_dynarr(arr1, 0);
				arr1[0] = N[0];
				int[] arr2 = new int[1];
				arr2[0] = N_len[0];
				// Each write reports the length actually used through the length array. The arrays
				// are then trimmed to those lengths.
				SBUtils.lIntToPointerTrunc(NOut, arr1, arr2);
				N[0] = arr1[0];
				N_len[0] = arr2[0];
				byte[][] arr3 = new byte[1][];
				system.fpc_initialize_array_dynarr(arr3, 0);
				arr3[0] = e[0];
				int[] arr4 = new int[1];
				arr4[0] = e_len[0];
				SBUtils.lIntToPointerTrunc(lETemp, arr3, arr4);
				e[0] = arr3[0];
				e_len[0] = arr4[0];
				byte[][] arr5 = new byte[1][];
				system.fpc_initialize_array_dynarr(arr5, 0);
				arr5[0] = d[0];
				int[] arr6 = new int[1];
				arr6[0] = d_len[0];
				SBUtils.lIntToPointerTrunc(lVGcd, arr5, arr6);
				d[0] = arr5[0];
				d_len[0] = arr6[0];
				N[0] = (byte[]) system.fpc_setlength_dynarr_generic(N[0], new byte[N_len[0]], false, true);
				e[0] = (byte[]) system.fpc_setlength_dynarr_generic(e[0], new byte[e_len[0]], false, true);
				d[0] = (byte[]) system.fpc_setlength_dynarr_generic(d[0], new byte[d_len[0]], false, true);
				// The fields are added in a fixed order: zero version, N, e, d, pOut, qOut, d mod
				// pMin, d mod qMin, then the coefficient. Moving one changes the key layout.
				tmpTag = TElASN1ConstrainedTag.createInstance();
				try 
				{
					// 48 is a DER SEQUENCE and 2 is a DER INTEGER.
					tmpTag.setTagId((byte) 48);
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					fTag.setContent(generate$$20$ZeroTagContent);
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					// DER INTEGERs are signed, so a value whose top byte is 128 or more gets a
					// leading zero byte to stay positive.
					if ((N[0][0 + 0] & 0xFF & 255) < 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(FieldContent, new byte[(((N[0] != null) ? 
						  N[0].length : 0)) - (0)], false, true);
						byte[] values = N[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 0;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					} 
					else 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(FieldContent, new byte[1 + (((N[0] != null) ? 
						  N[0].length : 0)) - (0)], false, true);
						buf[0] = 0;
						byte[] values = N[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					if ((e[0][0 + 0] & 0xFF & 255) < 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(((e[0] != null) ? e[0].length : 0)) - 
						  (0)], false, true);
						byte[] values = e[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 0;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					} 
					else 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((e[0] != null) ? e[0].length : 
						  0)) - (0)], false, true);
						buf[0] = 0;
						byte[] values = e[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					if ((d[0][0 + 0] & 0xFF & 255) < 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(((d[0] != null) ? d[0].length : 0)) - 
						  (0)], false, true);
						byte[] values = d[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 0;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					} 
					else 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((d[0] != null) ? d[0].length : 
						  0)) - (0)], false, true);
						buf[0] = 0;
						byte[] values = d[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					// pOut.Length counts 4-byte words, so the buffer holds the whole number; 16
					// words give 64 bytes.
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[pOut.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = pOut.Length << 2;
					SBUtils.lIntToPointer(pOut, arr1, arr2);
					buf = arr1[0];
					// The bytes shift right by one and a zero is put in front, so the value still
					// reads as positive.
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[qOut.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = qOut.Length << 2;
					SBUtils.lIntToPointer(qOut, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					ref = new TLInt[] { lETemp };
					// lETemp is reused here. Its public exponent was already written to e.
					SBMath.lMod(lVGcd, pMin, ref);
					lETemp = ref[0];
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lETemp.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = lETemp.Length << 2;
					SBUtils.lIntToPointer(lETemp, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					ref = new TLInt[] { lETemp };
					SBMath.lMod(lVGcd, qMin, ref);
					lETemp = ref[0];
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lETemp.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = lETemp.Length << 2;
					SBUtils.lIntToPointer(lETemp, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					kGcdRef = new TLInt[] { lKGcd };
					TLInt[] inverseRef = { lETemp };
					// The second result of this call becomes the last field, the coefficient tying
					// qOut to pOut.
					SBMath.lgcd(qOut, pOut, kGcdRef, inverseRef);
					lKGcd = kGcdRef[0];
					lETemp = inverseRef[0];
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lETemp.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = lETemp.Length << 2;
					SBUtils.lIntToPointer(lETemp, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = out[0];
					arr2 = new int[1];
					arr2[0] = out_len[0];
					// The result and the reported length come from the encoder, which can report a
					// length other than the uLen estimate.
					Result = tmpTag.saveToBuffer(arr1, arr2);
					out[0] = arr1[0];
					out_len[0] = arr2[0];
				} 
				finally 
				{
					// The tag tree is freed on every path, including when encoding throws.
					SBUtils.freeAndNil(new Object[] { tmpTag });
				}
			} 
			finally 
			{
				// Every number created above is destroyed here, including on the early return
				// after a prime generation failure.
				SBMath.lDestroy(new TLInt[] { pOut });
				SBMath.lDestroy(new TLInt[] { qOut });
				SBMath.lDestroy(new TLInt[] { NOut });
				SBMath.lDestroy(new TLInt[] { lPhi });
				SBMath.lDestroy(new TLInt[] { pMin });
				SBMath.lDestroy(new TLInt[] { qMin });
				SBMath.lDestroy(new TLInt[] { lKGcd });
				SBMath.lDestroy(new TLInt[] { lVGcd });
				SBMath.lDestroy(new TLInt[] { lETemp });
			}
		} 
		else 
		{
			// On a size failure the result is false and each length is set to the size needed, so
			// the caller can reallocate and call again. e_len is set to nBytes too, not 4.
			N_len[0] = nBytes;
			d_len[0] = nBytes;
			e_len[0] = nBytes;
			out_len[0] = uLen;
		}
		return Result;
	}

	/**
	 * The unchecked cast lets a checked throwable leave a method that does not declare it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T 
	{
		throw (T) thrown;
	}

	/**
	 * Content of the first INTEGER field, the version.
	 */
	static byte[] generate$$20$ZeroTagContent;

}
