package ObnoRix.Base;
import org.freepascal.rtl.system;

public final class SBRSA 
{
	/**
	 * Signs value with the PKCS#1 RSAPrivateKey in matrix. On entry siglen[0] is the capacity of
	 * sig[0]; on success it holds the bytes written. A buffer that is too small gets the modulus
	 * length in siglen[0] so the caller can retry. A value that is too long gets 0.
	 */
	public static final boolean sign(byte[] value, byte[] matrix, byte[][] sig, int[] siglen, TElRSAAntiTimingParams antiTiming)
	{
		try
		{
			byte[] BArr = new byte[0];
			SBUtils.intCheckA();
			TLInt[] holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt modulus = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt privateExponent = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt prime1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt prime2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt exponent1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt exponent2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt coefficient = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt m1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt m2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt block = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt work1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt work2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt blinding = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt unblinding = holder[0];
			try
			{
				int sigLength = 0;
				boolean prepared = false;
				TElASN1ConstrainedTag mk4Tag = TElASN1ConstrainedTag.createInstance();
				try
				{
					// the key must be a sequence of nine INTEGERs (PKCS#1 RSAPrivateKey)
					boolean keyValid = false;
					TElASN1ConstrainedTag keyTag = null;
					if (mk4Tag.loadFromBuffer(matrix) && mk4Tag.getField(0).getIsConstrained() && mk4Tag.getCount() == 1)
					{
						keyTag = (TElASN1ConstrainedTag) mk4Tag.getField(0);
						if (keyTag.getCount() == 9)
						{
							keyValid = true;
							for (int j = 0; j <= 8; j++)
							{
								if (keyTag.getField(j).getIsConstrained()
										|| (keyTag.getField(j).getTagId() & 0xff) != 2)
								{
									keyValid = false;
									break;
								}
							}
						}
					}
					if (keyValid)
					{
						// modulus without its leading zero bytes
						byte[] content = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
						int start;
						for (start = 0; (content != null ? content.length : 0) > start
								&& (content[start] & 0xff) == 0; start++)
						{
						}
						BArr = SBStrUtils.copy(content, start, (content != null ? content.length : 0) - start);
						if ((BArr != null ? BArr.length : 0) <= siglen[0])
						{
							sigLength = BArr != null ? BArr.length : 0;
							byte[] modulusContent = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
							// Padding takes 11 bytes (00 01, at least eight FF, 00). The limit is
							// measured against the encoded modulus content, leading zero bytes
							// included.
							if ((value != null ? value.length : 0) <= (modulusContent != null ? modulusContent.length : 0) - 11)
							{
								TLInt[] ref = new TLInt[] {modulus};
								SBUtils.pointerToLInt(ref, BArr);
								modulus = ref[0];
								ref = new TLInt[] {privateExponent};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(3)).getContent());
								privateExponent = ref[0];
								ref = new TLInt[] {prime1};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(4)).getContent());
								prime1 = ref[0];
								ref = new TLInt[] {prime2};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(5)).getContent());
								prime2 = ref[0];
								ref = new TLInt[] {exponent1};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(6)).getContent());
								exponent1 = ref[0];
								ref = new TLInt[] {exponent2};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(7)).getContent());
								exponent2 = ref[0];
								ref = new TLInt[] {coefficient};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(8)).getContent());
								coefficient = ref[0];

								// build the block 00 01 FF..FF 00 || value
								int valueLength = value != null ? value.length : 0;
								byte[] modulusBytes = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
								int modulusLength = modulusBytes != null ? modulusBytes.length : 0;
								int padStart = 0;
								while ((((TElASN1SimpleTag) keyTag.getField(1)).getContent()[padStart] & 0xff) == 0
										&& modulusLength > padStart)
								{
									padStart++;
								}
								byte[] unpadded = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
								// The block is as long as the modulus without leading zeros and
								// starts with 00, so as an integer it is always below the modulus.
								byte[] sized = new byte[(unpadded != null ? unpadded.length : 0) - padStart];
								BArr = (byte[]) system.fpc_setlength_dynarr_generic(BArr, sized, false, true);
								BArr[0] = 0;
								BArr[1] = 1;
								// For a 128-byte block and a 35-byte value, FF fills indices
								// 2..91, the 00 separator sits at 92 and the value at 93..127.
								int padEnd = BArr.length - valueLength - 2;
								for (int k = 2; k <= padEnd; k++)
								{
									BArr[k] = (byte) 0xff;
								}
								BArr[BArr.length - valueLength - 1] = 0;
								SBUtils.sbMove(value, 0, BArr, BArr.length - valueLength, valueLength);
								ref = new TLInt[] {block};
								SBUtils.pointerToLInt(ref, BArr, BArr.length);
								block = ref[0];
								prepared = true;
							}
							else
							{
								siglen[0] = 0;
							}
						}
						else
						{
							siglen[0] = BArr != null ? BArr.length : 0;
						}
					}
				}
				finally
				{
					// The tag tree can be freed here because every key value has already been
					// copied into a TLInt.
					SBUtils.freeAndNil(new Object[] {mk4Tag});
				}
				if (!prepared)
				{
					return false;
				}

				// blind the block, then exponentiate with the CRT parameters
				if (antiTiming != null)
				{
					// Multiplying by blinding before exponentiation and by unblinding afterwards
					// leaves the signature unchanged while varying the exponentiated value on each
					// call.
					antiTiming.getNextBlindingPair(blinding, unblinding);
				}
				TLInt[] ref = new TLInt[] {work2};
				SBMath.lMult(block, blinding, ref);
				work2 = ref[0];
				ref = new TLInt[] {block};
				SBMath.lModEx(work2, modulus, ref);
				block = ref[0];
				ref = new TLInt[] {m1};
				SBMath.lmModPower(block, exponent1, prime1, ref, new TSBMathProgressFunc(), null, false);
				m1 = ref[0];
				ref = new TLInt[] {m2};
				SBMath.lmModPower(block, exponent2, prime2, ref, new TSBMathProgressFunc(), null, false);
				m2 = ref[0];
				// This is Garner recombination: h = coefficient * (m1 - m2) mod prime1. The
				// branches keep every subtraction non-negative. When m2 >= m1, the difference is
				// taken as prime1 - ((m2 - m1) mod prime1).
				if (!SBMath.lGreater(m1, m2))
				{
					ref = new TLInt[] {work1};
					SBMath.lSub(m2, m1, ref);
					work1 = ref[0];
					// If (m2 - m1) mod prime1 is 0, this yields prime1 instead of 0. The later
					// reduction mod prime1 turns it back into 0.
					if (!SBMath.lGreater(prime1, work1))
					{
						ref = new TLInt[] {work2};
						SBMath.lModEx(work1, prime1, ref);
						work2 = ref[0];
						ref = new TLInt[] {work1};
						SBMath.lSub(prime1, work2, ref);
						work1 = ref[0];
						ref = new TLInt[] {work2};
						SBMath.lCopy(ref, work1);
						work2 = ref[0];
					}
					else
					{
						ref = new TLInt[] {work2};
						SBMath.lSub(prime1, work1, ref);
						work2 = ref[0];
					}
				}
				else
				{
					ref = new TLInt[] {work2};
					SBMath.lSub(m1, m2, ref);
					work2 = ref[0];
				}
				ref = new TLInt[] {work1};
				SBMath.lMult(work2, coefficient, ref);
				work1 = ref[0];
				ref = new TLInt[] {work2};
				SBMath.lModEx(work1, prime1, ref);
				work2 = ref[0];
				// exponent2 is reused to hold h * prime2. It must not be overwritten before m2 is
				// computed above.
				ref = new TLInt[] {exponent2};
				SBMath.lMult(work2, prime2, ref);
				exponent2 = ref[0];
				ref = new TLInt[] {work1};
				// s = m2 + h * prime2, which is below the modulus; the final reduction is needed
				// only after unblinding.
				SBMath.lAdd(m2, exponent2, ref);
				work1 = ref[0];
				ref = new TLInt[] {work2};
				SBMath.lMult(work1, unblinding, ref);
				work2 = ref[0];
				ref = new TLInt[] {work1};
				SBMath.lModEx(work2, modulus, ref);
				work1 = ref[0];

				if ((sigLength & 3) != 0)
				{
					// the integer is written in whole 32-bit words; keep only the low sigLength bytes
					int outSize = work1.Length << 2;
					byte[] sized = new byte[outSize];
					byte[] outBuf = (byte[]) system.fpc_setlength_dynarr_generic(BArr, sized, false, true);
					byte[][] outRef = new byte[1][];
					system.fpc_initialize_array_dynarr(outRef, 0);
					outRef[0] = outBuf;
					int[] outLen = new int[] {outSize};
					SBUtils.lIntToPointer(work1, outRef, outLen);
					outBuf = outRef[0];
					siglen[0] = sigLength;
					SBUtils.sbMove(outBuf, outLen[0] - sigLength, sig[0], 0, sigLength);
				}
				else
				{
					// Here the result is written straight into sig[0], and outLen reports the
					// bytes actually produced.
					byte[][] outRef = new byte[1][];
					system.fpc_initialize_array_dynarr(outRef, 0);
					outRef[0] = sig[0];
					int[] outLen = new int[] {siglen[0]};
					SBUtils.lIntToPointer(work1, outRef, outLen);
					sig[0] = outRef[0];
					siglen[0] = outLen[0];
				}
				return true;
			}
			finally
			{
				// All fourteen integers are destroyed on every path, including the early false
				// return.
				SBMath.lDestroy(new TLInt[] {modulus});
				SBMath.lDestroy(new TLInt[] {privateExponent});
				SBMath.lDestroy(new TLInt[] {prime1});
				SBMath.lDestroy(new TLInt[] {prime2});
				SBMath.lDestroy(new TLInt[] {exponent1});
				SBMath.lDestroy(new TLInt[] {exponent2});
				SBMath.lDestroy(new TLInt[] {coefficient});
				SBMath.lDestroy(new TLInt[] {m1});
				SBMath.lDestroy(new TLInt[] {m2});
				SBMath.lDestroy(new TLInt[] {block});
				SBMath.lDestroy(new TLInt[] {work1});
				SBMath.lDestroy(new TLInt[] {work2});
				SBMath.lDestroy(new TLInt[] {blinding});
				SBMath.lDestroy(new TLInt[] {unblinding});
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

}
