package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInSymmetricCrypto extends TObject 
{
	protected TSBBuiltInSymmetricCipherPadding FPadding;
	protected byte[] FPadBytes;
	protected TSBBuiltInSymmetricCryptoMode FMode;
	protected byte[] FVector;
	protected TSBSymmetricCryptoProcessingFunction FInternalDecryptFunction = new TSBSymmetricCryptoProcessingFunction();
	protected byte[] FTail;

	protected long FPayloadSize;
	protected long FAssociatedDataSize;
	protected TSBGCMContext FGCMCtx = new TSBGCMContext();
	protected byte[] FAEADY;
	protected byte[] FAEADCtr0;
	protected long FAEADASize;
	protected long FAEADPSize;
	protected int FBlockSize;
	protected int FTagSize;
	protected TSBBuiltInSymmetricCryptoOperation FOperation;

	/**
	 * Decrypts the held-back data into buf[0] at bufOffset. len[0] is the capacity on entry and
	 * the bytes written on exit, or -1 if the tag does not match. An empty buf or a zero len only
	 * asks for the size needed.
	 */
	public void finalizeDecryption(byte[][] buf, int bufOffset, int[] len)
	{
		int blockSize;
		byte[] realbuf = new byte[0];
		byte[] finaltag = new byte[0];
		byte[] tailBuf = new byte[0];
		byte[] counterBlock = new byte[0];
		int tailLen;
		int paddingLen;

		try
		{
			if (getIsStreamCipher())
			{
				len[0] = 0;
			}
			else if (FMode.fpcOrdinal() == 3 || FMode.fpcOrdinal() == 4)
			{
				// these modes keep no pending data to finish
				FTail = new byte[0];
				len[0] = 0;
			}
			else if (FMode.fpcOrdinal() == 5)
			{
				// authenticated mode: decrypt the rest of the data, finish the MAC and check the tag
				tailLen = (FTail != null ? FTail.length : 0) - FTagSize;
				// FTail is the last ciphertext followed by the FTagSize-byte tag. For example, 21
				// bytes with a 16-byte tag leave tailLen 5.
				if (!((buf[0] != null ? buf[0].length : 0) == 0 || len[0] == 0))
				{
					// Output is refused unless the data seen matches the sizes announced at the
					// start.
					if (FAssociatedDataSize != FAEADASize || FPayloadSize + FTagSize != FAEADPSize)
					{
						len[0] = -1;
						return;
					}
					finaltag = (byte[]) system.fpc_setlength_dynarr_generic(finaltag, new byte[FTagSize], false, true);
					realbuf = (byte[]) system.fpc_setlength_dynarr_generic(realbuf, new byte[FBlockSize], false, true);
					SBUtils.sbMove(FTail, tailLen, finaltag, 0, FTagSize);
					// Whole blocks go through the internal decrypt function, and any partial block
					// is handled below.
					int i = tailLen - tailLen % FBlockSize;
					tailBuf = (byte[]) system.fpc_setlength_dynarr_generic(tailBuf, new byte[tailLen], false, true);
					byte[][] outBuf = new byte[][] {tailBuf};
					FInternalDecryptFunction.invoke(FTail, 0, outBuf, 0, i);
					tailBuf = outBuf[0];
					if (tailLen % FBlockSize > 0)
					{
						byte[][] vectorRef = new byte[][] {realbuf};
						// The keystream for the partial block comes from FVector. The plaintext
						// bytes are XORed into FAEADY and the rest of the block keeps FAEADY,
						// which is zero padding, before one more MAC step.
						encryptBlockArr(FVector, vectorRef);
						realbuf = vectorRef[0];
						int j0 = tailLen % FBlockSize - 1;
						i = 0;
						if (i <= j0) do 
						{
							tailBuf[i + (tailLen - tailLen % FBlockSize)] = (byte)((realbuf[i] & 255) ^ (FTail[i + (tailLen - tailLen % FBlockSize)] & 255));
							realbuf[i] = (byte)((FAEADY[i] & 255) ^ (tailBuf[i + (tailLen - tailLen % FBlockSize)] & 255));
						}
						while (i++ != j0);
						j0 = FBlockSize - 1;
						i = tailLen % FBlockSize;
						if (i <= j0) do 
						{
							realbuf[i] = (byte)(FAEADY[i] & 255);
						}
						while (i++ != j0);
						byte[][] macRef = new byte[][] {FAEADY};
						encryptBlockArr(realbuf, macRef);
						FAEADY = macRef[0];
					}
					byte[][] counterRef = new byte[][] {realbuf};
					// The tag is E(FAEADCtr0) XOR the MAC, and only its first FTagSize bytes are
					// compared.
					encryptBlockArr(FAEADCtr0, counterRef);
					realbuf = counterRef[0];
					{
						int j1 = FBlockSize - 1;
						int i0 = 0;
						if (i0 <= j1) do 
							FAEADY[i0] = (byte)((FAEADY[i0] & 255) ^ (realbuf[i0] & 255));
						while (i0++ != j1);
					}
					if (!(SBUtils.compareMem(FAEADY, 0, finaltag, 0, FTagSize)))
						len[0] = -1;
					else 
					{
						// Plaintext is copied out only after the tag has matched.
						SBUtils.sbMove(tailBuf, 0, buf[0], bufOffset, tailLen);
						len[0] = tailLen;
					}
					return;
				}
				// A size query answers 1 rather than 0 when nothing is left.
				if (tailLen != 0)
					len[0] = tailLen;
				else 
					len[0] = 1;
			}
			else if (FMode.fpcOrdinal() == 6)
			{
				// GCM: decrypt the rest of the data, finish GHASH and check the tag
				tailLen = (FTail != null ? FTail.length : 0) - FTagSize;
				if (!((buf[0] != null ? buf[0].length : 0) == 0 || len[0] == 0))
				{
					finaltag = (byte[]) system.fpc_setlength_dynarr_generic(finaltag, new byte[FTagSize], false, true);
					realbuf = (byte[]) system.fpc_setlength_dynarr_generic(realbuf, new byte[FBlockSize], false, true);
					counterBlock = (byte[]) system.fpc_setlength_dynarr_generic(counterBlock, new byte[FBlockSize], false, true);
					// The tag must be copied out before FTail is resized and zero-filled over it.
					SBUtils.sbMove(FTail, tailLen, finaltag, 0, FTagSize);
					// The length is rounded up to whole blocks, so tailLen 20 with 16-byte blocks
					// gives 32. Only tailLen bytes are copied out.
					blockSize = FBlockSize * ((tailLen + FBlockSize - 1) / FBlockSize);
					FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[blockSize], false, true);
					{
						int j0 = blockSize - 1;
						int i = tailLen;
						if (i <= j0) do 
							FTail[i] = (byte)0;
						while (i++ != j0);
					}
					tailBuf = (byte[]) system.fpc_setlength_dynarr_generic(tailBuf, new byte[blockSize], false, true);
					byte[][] outBuf = new byte[][] {tailBuf};
					FInternalDecryptFunction.invoke(FTail, 0, outBuf, 0, blockSize);
					tailBuf = outBuf[0];
					FGCMCtx.ASize = (long)(FGCMCtx.ASize << 3);
					// The length block holds bit counts, converted in place. PSize still includes
					// the tag, so the tag is removed before the shift.
					FGCMCtx.PSize = (long)((FGCMCtx.PSize - FTagSize) << 3);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.ASize, realbuf, 0);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.PSize, realbuf, 8);
					ghashUpdate(realbuf);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr0, counterBlock, 0);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr1, counterBlock, 8);
					byte[][] blockRef = new byte[][] {realbuf};
					// The encrypted initial counter (Ctr0, Ctr1) XOR the GHASH state (Y0, Y1)
					// gives the expected tag.
					encryptBlockArr(counterBlock, blockRef);
					realbuf = blockRef[0];
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y0, counterBlock, 0);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y1, counterBlock, 8);
					{
						int j1 = 15;
						int i0 = 0;
						if (i0 <= j1) do 
							counterBlock[i0] = (byte)((realbuf[i0] & 255) ^ (counterBlock[i0] & 255));
						while (i0++ != j1);
					}
					if (!(SBUtils.compareMem(counterBlock, 0, finaltag, 0, FTagSize)))
						len[0] = -1;
					else 
					{
						SBUtils.sbMove(tailBuf, 0, buf[0], bufOffset, tailLen);
						len[0] = tailLen;
					}
					return;
				}
				if (tailLen != 0)
					len[0] = tailLen;
				else 
					len[0] = 1;
			}
			else 
			{
				tailLen = (FTail != null ? FTail.length : 0);
				// A partial last block is accepted only when there is no padding and the mode is
				// not 1 or 2.
				if (tailLen > 0 && (FPadding.fpcOrdinal() != 0 || FMode.fpcOrdinal() == 2 || FMode.fpcOrdinal() == 1))
					throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
				// FPadBytes holds the last decrypted block, kept back until the padding is known.
				if (FPadding.fpcOrdinal() != 0 && (FPadBytes != null ? FPadBytes.length : 0) > 0)
				{
					if (FPadding.fpcOrdinal() == 0)
						paddingLen = FBlockSize;
					else if (FPadding.fpcOrdinal() == 1)
						paddingLen = (FBlockSize - (FPadBytes[FBlockSize - 1] & 255 & 255));
					else if (FPadding.fpcOrdinal() == 2)
						paddingLen = (FPadBytes[FBlockSize - 1] & 255 & 255);
					else
						throw new EElSymmetricCryptoError(88076, "Unrecognized padding mode");
					// Ordinal 1 keeps FBlockSize minus the last byte, so a last byte of 4 in a
					// 16-byte block keeps 12. Ordinal 2 keeps the value of the last byte. A last
					// byte above FBlockSize gives a count out of range.
					if (paddingLen < 0 || paddingLen > FBlockSize)
						throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
					if ((buf[0] != null ? buf[0].length : 0) == 0 || len[0] == 0)
					{
						if (paddingLen != 0)
							len[0] = paddingLen;
						else 
							len[0] = 1;
						return;
					}
					if (len[0] < paddingLen)
						throw new EElSymmetricCryptoError(88080, "Buffer too small");
					len[0] = paddingLen;
					SBUtils.sbMove(FPadBytes, 0, buf[0], bufOffset, paddingLen);
					FPadBytes = new byte[0];
				}
				else if ((FTail != null ? FTail.length : 0) > 0)
				{
					if ((buf[0] != null ? buf[0].length : 0) == 0)
					{
						len[0] = FTail != null ? FTail.length : 0;
						return;
					}
					if (len[0] == 0)
					{
						len[0] = FTail != null ? FTail.length : 0;
						return;
					}
					if ((FTail != null ? FTail.length : 0) > len[0])
						throw new EElSymmetricCryptoError(88080, "Buffer too small");
					len[0] = FTail != null ? FTail.length : 0;
					// The short tail is widened to one block for the decrypt function, and only
					// its original length is copied out.
					FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
					realbuf = (byte[]) system.fpc_setlength_dynarr_generic(realbuf, new byte[FBlockSize], false, true);
					byte[][] outBuf = new byte[][] {realbuf};
					FInternalDecryptFunction.invoke(FTail, 0, outBuf, 0, FBlockSize);
					realbuf = outBuf[0];
					SBUtils.sbMove(realbuf, 0, buf[0], bufOffset, len[0]);
				}
				else 
					len[0] = 0;
				// Only this branch resets the operation state.
				FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {realbuf});
			SBUtils.releaseArray(new byte[][] {finaltag});
			SBUtils.releaseArray(new byte[][] {tailBuf});
		}
	}
	
}
