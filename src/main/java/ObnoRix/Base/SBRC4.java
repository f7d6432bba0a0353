/*
 * Encrypts and decrypts byte streams with a keystream whose state is a 256-byte permutation TK and
 * two indices K and L kept in a TRC4Context. initialize builds the permutation from the key with
 * expandKey and zeroes both indices. Each encrypt or decrypt call then advances that shared state
 * byte by byte, so the calls on one context must follow stream order. Encryption and decryption
 * are the same XOR with the keystream; one overload sizes its output itself, and the other first
 * checks the capacity the caller passes in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRC4 {
	/**
	 * Sizes Result[0] to DataSize bytes and XORs each input byte with the next keystream byte. It
	 * always returns true.
	 */
	public static final boolean decrypt(TRC4Context Ctx, byte[] Data1, byte[][] Result, int DataSize) {
		boolean result;
		int data;
		int i, j;
		int k, n;

		Result[0] = (byte[]) system.fpc_setlength_dynarr_generic(Result[0], new byte[DataSize], false, true);
		// Resumes from the indices that the previous call on this context saved.
		i = Ctx.K & 0xFF & 0xFF;
		j = Ctx.L & 0xFF & 0xFF;
		k = DataSize - 1;
		if (0 <= k) {
			n = -1;
			do {
				n++;
				// For each byte, i steps by one, j adds TK[i], the two entries swap, and the
				// output uses TK[(TK[i] + TK[j]) & 255]. data starts as the old TK[i], which now
				// sits at TK[j].
				i++;
				i = i & 0xFF;
				j = (j + (Ctx.TK[i] & 0xFF & 0xFF)) & 0xFF;
				data = (Ctx.TK[i] & 0xFF & 0xFF);
				Ctx.TK[i] = (byte) (Ctx.TK[j] & 0xFF & 0xFF);
				Ctx.TK[j] = (byte) data;
				data = data + (Ctx.TK[i] & 0xFF & 0xFF);
				Result[0][n] = (byte) ((Ctx.TK[data & 0xFF] & 0xFF & 0xFF) ^ (Data1[n] & 0xFF & 0xFF) & 0xFF);
			} while (k > n);
		}
		// Saves the indices back. With DataSize 0 the loop is skipped and they are stored
		// unchanged.
		Ctx.L = (byte) j;
		Ctx.K = (byte) i;
		result = true;
		return result;
	}

	/**
	 * Same steps as decrypt, because XOR with the same keystream undoes itself.
	 */
	public static final boolean encrypt(TRC4Context Ctx, byte[] Data1, byte[][] Result, int DataSize) {
		boolean result;
		int data;
		int i, j;
		int k, n;

		Result[0] = (byte[]) system.fpc_setlength_dynarr_generic(Result[0], new byte[DataSize], false, true);
		i = Ctx.K & 0xFF & 0xFF;
		j = Ctx.L & 0xFF & 0xFF;
		k = DataSize - 1;
		if (0 <= k) {
			n = -1;
			do {
				n++;
				i++;
				i = i & 0xFF;
				j = (j + (Ctx.TK[i] & 0xFF & 0xFF)) & 0xFF;
				data = (Ctx.TK[i] & 0xFF & 0xFF);
				Ctx.TK[i] = (byte) (Ctx.TK[j] & 0xFF & 0xFF);
				Ctx.TK[j] = (byte) data;
				data = data + (Ctx.TK[i] & 0xFF & 0xFF);
				Result[0][n] = (byte) ((Ctx.TK[data & 0xFF] & 0xFF & 0xFF) ^ (Data1[n] & 0xFF & 0xFF) & 0xFF);
			} while (k > n);
		}
		Ctx.L = (byte) j;
		Ctx.K = (byte) i;
		result = true;
		return result;
	}

	/**
	 * Builds the starting permutation in Buffer, which needs at least 256 bytes, from a key of
	 * 1..32 bytes. The loops are unrolled by 8, which divides 256 evenly.
	 */
	public static final void expandKey(byte[] Key, byte[] Buffer) {
		byte[] T256 = new byte[256];
		int i, j, k;
		int len;

		if (Key != null) {
			len = Key.length;
		} else {
			len = 0;
		}
		if (len <= 0 || len > 32)
			throw new EElEncryptionError("Invalid key size [%d bits]");
		k = 0;
		do {
			// Buffer starts as the identity 0..255 and T256 repeats the key; with a 5-byte key,
			// T256[7] = Key[2].
			Buffer[k] = (byte) (k & 0xFF);
			T256[k] = (byte) ((Key[k % len] & 0xFF & 0xFF));
			Buffer[k + 1] = (byte) ((k + 1) & 0xFF);
			T256[k + 1] = (byte) ((Key[(k + 1) % len] & 0xFF & 0xFF));
			Buffer[k + 2] = (byte) ((k + 2) & 0xFF);
			T256[k + 2] = (byte) ((Key[(k + 2) % len] & 0xFF & 0xFF));
			Buffer[k + 3] = (byte) ((k + 3) & 0xFF);
			T256[k + 3] = (byte) ((Key[(k + 3) % len] & 0xFF & 0xFF));
			Buffer[k + 4] = (byte) ((k + 4) & 0xFF);
			T256[k + 4] = (byte) ((Key[(k + 4) % len] & 0xFF & 0xFF));
			Buffer[k + 5] = (byte) ((k + 5) & 0xFF);
			T256[k + 5] = (byte) ((Key[(k + 5) % len] & 0xFF & 0xFF));
			Buffer[k + 6] = (byte) ((k + 6) & 0xFF);
			T256[k + 6] = (byte) ((Key[(k + 6) % len] & 0xFF & 0xFF));
			Buffer[k + 7] = (byte) ((k + 7) & 0xFF);
			T256[k + 7] = (byte) ((Key[(k + 7) % len] & 0xFF & 0xFF));
			k = k + 8;
		} while (!(k > 255));
		j = 0;
		i = 0;
		do {
			// Each position j swaps with i, where i accumulates T256[j] and Buffer[j] modulo 256.
			// k holds the sign-extended byte, but only its low 8 bits are stored.
			i = (i + (T256[j + 0] & 0xFF & 0xFF) + (Buffer[j + 0] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 0];
			Buffer[j + 0] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 1] & 0xFF & 0xFF) + (Buffer[j + 1] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 1];
			Buffer[j + 1] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 2] & 0xFF & 0xFF) + (Buffer[j + 2] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 2];
			Buffer[j + 2] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 3] & 0xFF & 0xFF) + (Buffer[j + 3] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 3];
			Buffer[j + 3] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 4] & 0xFF & 0xFF) + (Buffer[j + 4] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 4];
			Buffer[j + 4] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 5] & 0xFF & 0xFF) + (Buffer[j + 5] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 5];
			Buffer[j + 5] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 6] & 0xFF & 0xFF) + (Buffer[j + 6] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 6];
			Buffer[j + 6] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			i = (i + (T256[j + 7] & 0xFF & 0xFF) + (Buffer[j + 7] & 0xFF & 0xFF)) & 0xFF;
			k = Buffer[j + 7];
			Buffer[j + 7] = Buffer[i];
			Buffer[i] = (byte) (k & 0xFF & 0xFF);
			j = j + 8;
		} while (!(j > 255));
	}

	public static final void initialize(TRC4Context Ctx, byte[] Key) {
		// The key is expanded into a local table first, so a rejected key throws before Ctx is
		// changed.
		byte[] T256 = new byte[256];
		expandKey(Key, T256);
		Ctx.L = 0;
		Ctx.K = 0;
		SBUtils.sbMove(T256, 0, Ctx.TK, 0, 256);
	}

	/**
	 * There is no state to release, and the result is always true.
	 */
	public static final boolean nFinalize(TRC4Context Ctx) {
		boolean result;
		result = true;
		return result;
	}

	/**
	 * Writes into the caller's Result[0], which must already hold DataSize bytes because it is not
	 * resized here.
	 */
	public static final boolean decrypt(TRC4Context Ctx, byte[] Data1, int DataSize, byte[][] Result, int[] ResultSize) {
		boolean result;
		int data;
		int i, j;
		int k, n;

		result = false;
		// unsigned comparison of the output capacity against the input size
		if ((ResultSize[0] ^ 0x80000000) >= (DataSize ^ 0x80000000)) {
			i = Ctx.K & 0xFF & 0xFF;
			j = Ctx.L & 0xFF & 0xFF;
			k = DataSize - 1;
			if (0 <= k) {
				n = -1;
				do {
					n++;
					i++;
					i = i & 0xFF;
					j = (j + (Ctx.TK[i] & 0xFF & 0xFF)) & 0xFF;
					data = (Ctx.TK[i] & 0xFF & 0xFF);
					Ctx.TK[i] = (byte) (Ctx.TK[j] & 0xFF & 0xFF);
					Ctx.TK[j] = (byte) data;
					data = data + (Ctx.TK[i] & 0xFF & 0xFF);
					Result[0][n] = (byte) ((Ctx.TK[data & 0xFF] & 0xFF & 0xFF) ^ (Data1[n] & 0xFF & 0xFF) & 0xFF);
				} while (k > n);
			}
			Ctx.L = (byte) j;
			Ctx.K = (byte) i;
			ResultSize[0] = DataSize;
			result = true;
		} else {
			ResultSize[0] = DataSize;
		}
		return result;
	}

	/**
	 * Mirrors the decrypt overload that checks capacity, including the size report on failure.
	 */
	public static final boolean encrypt(TRC4Context Ctx, byte[] Data1, int DataSize, byte[][] Result, int[] ResultSize) {
		boolean result;
		int data;
		int i, j;
		int k, n;

		result = false;
		// unsigned comparison of the output capacity against the input size
		if ((ResultSize[0] ^ 0x80000000) >= (DataSize ^ 0x80000000)) {
			i = Ctx.K & 0xFF & 0xFF;
			j = Ctx.L & 0xFF & 0xFF;
			k = DataSize - 1;
			if (0 <= k) {
				n = -1;
				do {
					n++;
					i++;
					i = i & 0xFF;
					j = (j + (Ctx.TK[i] & 0xFF & 0xFF)) & 0xFF;
					data = (Ctx.TK[i] & 0xFF & 0xFF);
					Ctx.TK[i] = (byte) (Ctx.TK[j] & 0xFF & 0xFF);
					Ctx.TK[j] = (byte) data;
					data = data + (Ctx.TK[i] & 0xFF & 0xFF);
					Result[0][n] = (byte) ((Ctx.TK[data & 0xFF] & 0xFF & 0xFF) ^ (Data1[n] & 0xFF & 0xFF) & 0xFF);
				} while (k > n);
			}
			Ctx.L = (byte) j;
			Ctx.K = (byte) i;
			ResultSize[0] = DataSize;
			result = true;
		} else {
			ResultSize[0] = DataSize;
		}
		return result;
	}

	public SBRC4() {
	}
}
