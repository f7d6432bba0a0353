/*
 * Generates DSA domain parameters and key pairs, encodes and decodes DSA private keys as ASN.1
 * DER, and signs and verifies hashes, all on big-endian byte arrays turned into TLInt big
 * integers. Key generation has two routes: in-house arithmetic on TLInt (generate, generateEx,
 * generateDSAQ, generateDSAP), and the platform's KeyPairGenerator reached through
 * intExternalGenerate. Most outputs use one calling pattern: one-element byte[][] and int[] arrays
 * act as in/out parameters, where a length goes in as the caller's buffer capacity and comes back
 * as the size written or needed, and a false return with updated lengths means a buffer was too
 * small. Temporary TLInts are paired lCreate/lDestroy calls and ASN.1 trees are released through
 * freeAndNil, mostly inside finally blocks. The classes share no mutable state; decodePrivateKey
 * chains the two decoders, and the generators with a PK output feed their values into the same
 * SEQUENCE layout that decodePrivateKeyClassic reads.
 */
package ObnoRix.Base;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.util.Arrays;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds only static methods and declares no fields, so within this class calls share no state; any
 * ordering between calls comes from the in/out buffers the caller passes back in.
 */
public final class SBDSA
{
	/**
	 * Tries decodePrivateKeyClassic first and, if it throws, decodePrivateKeyJKS on the same
	 * input. A false result without an exception means some buffer was too small, and the lengths
	 * then hold the sizes the successful decoder reported. If both decoders throw and
	 * defaultExceptionHandler does not ask for a rethrow, all five lengths are set to 0 and false
	 * is returned.
	 */
	public static final boolean decodePrivateKey(byte[] aKey, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen)
	{
		boolean result = false;
		boolean ok = false;
		try
		{
			// Each output gets its own one-element holder seeded from the caller's array and
			// capacity, so the caller's lengths change only when decodePrivateKeyClassic returns
			// normally and the copy-back lines below run.
			final byte[][] _p = new byte[1][];
			system.fpc_initialize_array_dynarr(_p,0);
			_p[0] = p[0];
			final int[] _pLen = new int[]{pLen[0]};
			final byte[][] _q = new byte[1][];
			system.fpc_initialize_array_dynarr(_q,0);
			_q[0] = q[0];
			final int[] _qLen = new int[]{qLen[0]};
			final byte[][] _g = new byte[1][];
			system.fpc_initialize_array_dynarr(_g,0);
			_g[0] = g[0];
			final int[] _gLen = new int[]{gLen[0]};
			final byte[][] _y = new byte[1][];
			system.fpc_initialize_array_dynarr(_y,0);
			_y[0] = y[0];
			final int[] _yLen = new int[]{yLen[0]};
			final byte[][] _x = new byte[1][];
			system.fpc_initialize_array_dynarr(_x,0);
			_x[0] = x[0];
			final int[] _xLen = new int[]{xLen[0]};
			// Any exception here, not only a format error from the ASN.1 checks, sends control to
			// the catch block and so to the JKS layout.
			ok = decodePrivateKeyClassic(aKey, _p, _pLen, _q, _qLen, _g, _gLen, _y, _yLen, _x, _xLen);
			p[0] = _p[0];
			pLen[0] = _pLen[0];
			q[0] = _q[0];
			qLen[0] = _qLen[0];
			g[0] = _g[0];
			gLen[0] = _gLen[0];
			y[0] = _y[0];
			yLen[0] = _yLen[0];
			x[0] = _x[0];
			xLen[0] = _xLen[0];
			result = ok;
		}
		catch (Exception _e)
		{
			// When defaultExceptionHandler returns true the exception leaves this method at once
			// and the JKS layout is never tried.
			if (SBUtils.defaultExceptionHandler(_e))
				throw _e;
			try
			{
				// The JKS attempt starts again from the caller's original arrays and capacities,
				// because the failed classic attempt copied nothing back into pLen, qLen, gLen,
				// yLen or xLen.
				final byte[][] _p = new byte[1][];
				system.fpc_initialize_array_dynarr(_p,0);
				_p[0] = p[0];
				final int[] _pLen = new int[]{pLen[0]};
				final byte[][] _q = new byte[1][];
				system.fpc_initialize_array_dynarr(_q,0);
				_q[0] = q[0];
				final int[] _qLen = new int[]{qLen[0]};
				final byte[][] _g = new byte[1][];
				system.fpc_initialize_array_dynarr(_g,0);
				_g[0] = g[0];
				final int[] _gLen = new int[]{gLen[0]};
				final byte[][] _y = new byte[1][];
				system.fpc_initialize_array_dynarr(_y,0);
				_y[0] = y[0];
				final int[] _yLen = new int[]{yLen[0]};
				final byte[][] _x = new byte[1][];
				system.fpc_initialize_array_dynarr(_x,0);
				_x[0] = x[0];
				final int[] _xLen = new int[]{xLen[0]};
				ok = decodePrivateKeyJKS(aKey, _p, _pLen, _q, _qLen, _g, _gLen, _y, _yLen, _x, _xLen);
				p[0] = _p[0];
				pLen[0] = _pLen[0];
				q[0] = _q[0];
				qLen[0] = _qLen[0];
				g[0] = _g[0];
				gLen[0] = _gLen[0];
				y[0] = _y[0];
				yLen[0] = _yLen[0];
				x[0] = _x[0];
				xLen[0] = _xLen[0];
				result = ok;
			}
			catch (Exception _e2)
			{
				if (SBUtils.defaultExceptionHandler(_e2))
					throw _e2;
				// Reached only when both layouts threw; zeroing all five lengths tells the caller
				// nothing was decoded, and result keeps its initial false.
				pLen[0] = 0;
				qLen[0] = 0;
				gLen[0] = 0;
				yLen[0] = 0;
				xLen[0] = 0;
			}
		}
		// True only when one of the decoders returned true; false covers both a too-small buffer,
		// with lengths set to needed sizes, and total failure, with lengths set to 0.
		return result;
	}
	
	/**
	 * Reads SEQUENCE { INTEGER 0, p, q, g, y, x }, the layout encodePrivateKey writes. Each length
	 * goes in as the buffer capacity and always comes back as the value's size without a leading
	 * zero byte. The bytes are copied only when all five fit. Malformed input throws
	 * EObnoRixError.
	 */
	public static final boolean decodePrivateKeyClassic(byte[] aKey, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen)
	{
		boolean result = false;
		TElASN1ConstrainedTag i_asn1_tree = null;
		TElASN1ConstrainedTag i_asn1_privkey = null;
		TElASN1SimpleTag i_asn1_simple = null;
		int i_offset1, i_offset2, i_offset3, i_offset4, i_offset5, i = 0;
		SBUtils.emptyArray();
		i_asn1_tree = TElASN1ConstrainedTag.createInstance();
		try
		{
			// loadFromBuffer parses the whole DER buffer into a tree; a parse failure is reported
			// with code 515, while every structural mismatch after this point uses 516.
			if (!i_asn1_tree.loadFromBuffer(aKey))
				throw new EObnoRixError(515, "");
			// Only the first top-level element is examined, and it must be a constructed SEQUENCE
			// with tag 0x30; bytes after that element in aKey are not checked.
			if (i_asn1_tree.getCount() < 1 || (i_asn1_tree.getField(0).getTagId() & 0xFF) != 0x30 || !i_asn1_tree.getField(0).getIsConstrained())
				throw new EObnoRixError(516, "");
			i_asn1_privkey = ((TElASN1ConstrainedTag)i_asn1_tree.getField(0));
			if (i_asn1_privkey.getCount() != 6)
				throw new EObnoRixError(516, "");// DSA key must have 6 parts
			// Every one of the six children must be a primitive INTEGER with tag 0x02 before any
			// of them is cast to TElASN1SimpleTag below, so the casts only ever meet primitive
			// tags.
			do
			{
				if ((i_asn1_privkey.getField(i).getTagId() & 0xFF) != 0x02 || i_asn1_privkey.getField(i).getIsConstrained())
					throw new EObnoRixError(516, "");// unexpected tag
				i++;
			}
			while (!(i >= 6));
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(0));
			// The version INTEGER must be exactly one byte with value 0; a version of 1, or a
			// two-byte encoding of zero, is rejected with code 516.
			if ((i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0) != 1 || (i_asn1_simple.getContent()[0] & 0xFF) != 0)
				throw new EObnoRixError(516, "");// invalid structure
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(1));
			// The size needed for each value is its content length minus one when the first byte
			// is 0x00, the sign byte DER adds when the top bit is set. Example: a 1024-bit p with
			// its top bit set is stored as 129 bytes starting with 0x00, so a 128-byte buffer is
			// enough. The nested checks stop at the first value that does not fit.
			if ((i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0)-((i_asn1_simple.getContent()[0] & 0xFF) == 0 ? 1 : 0) > pLen[0])// result buffer is too small for p
				result= false;
			else
			{
				i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(2));
				if ((i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0)-((i_asn1_simple.getContent()[0] & 0xFF) == 0 ? 1 : 0) > qLen[0])// result buffer is too small for q
					result= false;
				else
				{
					i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(3));
					if ((i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0)-((i_asn1_simple.getContent()[0] & 0xFF) == 0 ? 1 : 0) > gLen[0])// result buffer is too small for g
						result= false;
					else
					{
						i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(4));
						if ((i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0)-((i_asn1_simple.getContent()[0] & 0xFF) == 0 ? 1 : 0) > yLen[0])// result buffer is too small for y
							result= false;
						else
						{
							i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(5));
							if ((i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0)-((i_asn1_simple.getContent()[0] & 0xFF) == 0 ? 1 : 0) > xLen[0])// result buffer is too small for x
								result= false;
							else
								result= true;
						}
					}
				}
			}
			// The lengths are rewritten whether or not every buffer fit, so on a false return the
			// caller can allocate buffers of these sizes and call again.
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(1));
			pLen[0] = (i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0);
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(2));
			qLen[0] = (i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0);
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(3));
			gLen[0] = (i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0);
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(4));
			yLen[0] = (i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0);
			i_asn1_simple = ((TElASN1SimpleTag)i_asn1_privkey.getField(5));
			xLen[0] = (i_asn1_simple.getContent() != null ? i_asn1_simple.getContent().length : 0);
			// a leading zero byte is skipped
			if ((((TElASN1SimpleTag)i_asn1_privkey.getField(1)).getContent()[0] & 0xFF) != 0)
				i_offset1 = 0;
			else
			{
				pLen[0] = pLen[0] - 1;
				i_offset1 = 1;
			}
			if ((((TElASN1SimpleTag)i_asn1_privkey.getField(2)).getContent()[0] & 0xFF) != 0)
				i_offset2 = 0;
			else
			{
				qLen[0] = qLen[0] - 1;
				i_offset2 = 1;
			}
			if ((((TElASN1SimpleTag)i_asn1_privkey.getField(3)).getContent()[0] & 0xFF) != 0)
				i_offset3 = 0;
			else
			{
				gLen[0] = gLen[0] - 1;
				i_offset3 = 1;
			}
			if ((((TElASN1SimpleTag)i_asn1_privkey.getField(4)).getContent()[0] & 0xFF) != 0)
				i_offset4 = 0;
			else
			{
				yLen[0] = yLen[0] - 1;
				i_offset4 = 1;
			}
			if ((((TElASN1SimpleTag)i_asn1_privkey.getField(5)).getContent()[0] & 0xFF) != 0)
				i_offset5 = 0;
			else
			{
				xLen[0] = xLen[0] - 1;
				i_offset5 = 1;
			}
			// Bytes are copied into the caller's existing arrays only after all five sizes passed;
			// on a false return p, q, g, y and x are left untouched and only the lengths changed.
			if (result)
			{
				// Each copy starts one byte into the content when a leading zero was stripped
				// above, so the caller receives the value without its DER sign byte, and exactly
				// pLen bytes are written.
				SBUtils.sbMove(((TElASN1SimpleTag)i_asn1_privkey.getField(1)).getContent(), i_offset1, p[0], 0, pLen[0]);
				SBUtils.sbMove(((TElASN1SimpleTag)i_asn1_privkey.getField(2)).getContent(), i_offset2, q[0], 0, qLen[0]);
				SBUtils.sbMove(((TElASN1SimpleTag)i_asn1_privkey.getField(3)).getContent(), i_offset3, g[0], 0, gLen[0]);
				SBUtils.sbMove(((TElASN1SimpleTag)i_asn1_privkey.getField(4)).getContent(), i_offset4, y[0], 0, yLen[0]);
				SBUtils.sbMove(((TElASN1SimpleTag)i_asn1_privkey.getField(5)).getContent(), i_offset5, x[0], 0, xLen[0]);
			}
		}
		finally
		{
			{
				// The tree is released on every path out of the try, including the EObnoRixError
				// throws above; the holder array lets freeAndNil set the local reference to null.
				final Object[] _freeobj = new Object[]{i_asn1_tree};
				SBUtils.freeAndNil(_freeobj);
				i_asn1_tree = (TElASN1ConstrainedTag) _freeobj[0];
			}
		}
		return result;
	}
	
	/**
	 * Decodes a PrivateKeyInfo layout: SEQUENCE { INTEGER version, SEQUENCE { OID, SEQUENCE { p,
	 * q, g } }, OCTET STRING wrapping INTEGER x }. No public value is stored in this layout, so y
	 * is recomputed as g^x mod p. As in decodePrivateKeyClassic, each length goes in as the
	 * capacity and comes back as the size, and bytes are copied only when every value fits.
	 */
	public static final boolean decodePrivateKeyJKS(byte[] aKey, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen)
	{
		boolean result = false;
		byte[] i_y_buf = new byte[0];
		TElASN1ConstrainedTag i_asn1_tree = null;
		TElASN1ConstrainedTag i_asn1_key = null;
		TElASN1ConstrainedTag i_asn1_alg_info = null;
		TElASN1ConstrainedTag i_asn1_dp = null;
		byte[] i_p_str, i_q_str, i_g_str, i_x_str;
		SBUtils.emptyArray();
		SBUtils.emptyArray();
		SBUtils.emptyArray();
		SBUtils.emptyArray();
		i_asn1_tree = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!i_asn1_tree.loadFromBuffer(aKey))
				throw new EObnoRixError(515, "");
			if (i_asn1_tree.getCount() < 1 || (i_asn1_tree.getField(0).getTagId() & 0xFF) != 0x30 || !i_asn1_tree.getField(0).getIsConstrained())
				throw new EObnoRixError(516, "");
			i_asn1_key = ((TElASN1ConstrainedTag)i_asn1_tree.getField(0));
			if (i_asn1_key.getCount() != 3)
				throw new EObnoRixError(516, "");
			// Only the tag types of the three top-level children are checked here, so any version
			// value is accepted as long as it is a primitive INTEGER.
			if (!(i_asn1_key.getField(0).checkType((byte)0x02, false)) || !(i_asn1_key.getField(1).checkType((byte)0x30, true)) || !(i_asn1_key.getField(2).checkType((byte)0x04, false)))
				throw new EObnoRixError(516, "");
			i_asn1_alg_info = ((TElASN1ConstrainedTag)i_asn1_key.getField(1));
			if (i_asn1_alg_info.getCount() != 2)
				throw new EObnoRixError(516, "");
			if (!(i_asn1_alg_info.getField(0).checkType((byte)0x06, false)) || !(i_asn1_alg_info.getField(1).checkType((byte)0x30, true)))
				throw new EObnoRixError(516, "");
			// The algorithm OID content must equal SB_OID_DSA byte for byte; a key for any other
			// algorithm is rejected with code 516.
			if (!SBUtils.compareContent(((TElASN1SimpleTag)i_asn1_alg_info.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)))
				throw new EObnoRixError(516, "");
			// From here i_asn1_alg_info refers to the inner parameters SEQUENCE, which must hold
			// exactly three primitive INTEGERs in the order p, q, g.
			i_asn1_alg_info = ((TElASN1ConstrainedTag)i_asn1_alg_info.getField(1));
			// Malformed parameters throw EElBasicCryptoError rather than EObnoRixError.
			// decodePrivateKey handles both as Exception.
			if (i_asn1_alg_info.getCount() != 3)
				throw new EElBasicCryptoError("");
			if (!(i_asn1_alg_info.getField(0).checkType((byte)0x02, false)) || !(i_asn1_alg_info.getField(1).checkType((byte)0x02, false)) || !(i_asn1_alg_info.getField(2).checkType((byte)0x02, false)))
				throw new EElBasicCryptoError("");
			// These are raw INTEGER contents, so each may still begin with a 0x00 sign byte; that
			// byte is stripped only after the capacity check and the computation of y.
			i_p_str = ((TElASN1SimpleTag)i_asn1_alg_info.getField(0)).getContent();
			i_q_str = ((TElASN1SimpleTag)i_asn1_alg_info.getField(1)).getContent();
			i_g_str = ((TElASN1SimpleTag)i_asn1_alg_info.getField(2)).getContent();
			i_x_str = ((TElASN1SimpleTag)i_asn1_key.getField(2)).getContent();
			// the octet string wraps the private value x as an INTEGER
			i_asn1_dp = TElASN1ConstrainedTag.createInstance();
			try
			{
				// A second tree, released in the inner finally, parses the OCTET STRING content as
				// DER; it must contain exactly one primitive INTEGER, whose content then replaces
				// i_x_str.
				if (!i_asn1_dp.loadFromBuffer(i_x_str,0, (i_x_str != null ? i_x_str.length : 0)))
					throw new EObnoRixError(516, "");
				if (i_asn1_dp.getCount() != 1 || !(i_asn1_dp.getField(0).checkType((byte)0x02, false)))
					throw new EObnoRixError(516, "");
				i_x_str = ((TElASN1SimpleTag)i_asn1_dp.getField(0)).getContent();
			}
			finally
			{
				{
					final Object[] _freeobj = new Object[]{i_asn1_dp};
					SBUtils.freeAndNil(_freeobj);
					i_asn1_dp = (TElASN1ConstrainedTag) _freeobj[0];
				}
			}
			// This check uses raw content lengths, sign byte included, and tests yLen against p's
			// length, since y is computed mod p and is not known yet. Example: a p stored as 129
			// bytes (0x00 plus 128) needs pLen and yLen of at least 129 here, although only 128
			// bytes are copied later.
			if ((i_p_str != null ? i_p_str.length : 0) <= pLen[0] && (i_q_str != null ? i_q_str.length : 0) <= qLen[0] && (i_g_str != null ? i_g_str.length : 0) <= gLen[0] && (i_p_str != null ? i_p_str.length : 0) <= yLen[0] && (i_x_str != null ? i_x_str.length : 0) <= xLen[0])
				result= true;
			else
				result= false;
			// As in the classic decoder, sizes are reported even when the check failed; they are
			// the raw lengths with any sign byte, so retrying with buffers of these sizes passes
			// the check above.
			pLen[0] = (i_p_str != null ? i_p_str.length : 0);
			qLen[0] = (i_q_str != null ? i_q_str.length : 0);
			gLen[0] = (i_g_str != null ? i_g_str.length : 0);
			yLen[0] = (i_p_str != null ? i_p_str.length : 0);
			xLen[0] = (i_x_str != null ? i_x_str.length : 0);
			// Only when every buffer fits is y computed and any byte written into the caller's
			// arrays.
			if (result)
			{
				final TLInt[] _c_g = new TLInt[1];
				SBMath.lCreate(_c_g);
				TLInt i_g_int = _c_g[0];
				final TLInt[] _c_x = new TLInt[1];
				SBMath.lCreate(_c_x);
				TLInt i_x_int = _c_x[0];
				final TLInt[] _c_p = new TLInt[1];
				SBMath.lCreate(_c_p);
				TLInt i_p_int = _c_p[0];
				final TLInt[] _c_y = new TLInt[1];
				SBMath.lCreate(_c_y);
				TLInt i_y_int = _c_y[0];
				byte[] i_y_str;
				try
				{
					{
						final TLInt[] _t = new TLInt[]{i_g_int};
						// pointerToLInt reads the full raw contents here, since gLen, xLen and
						// pLen still equal the content lengths; a leading zero byte does not
						// change the numeric value.
						SBUtils.pointerToLInt(_t, i_g_str, 0, gLen[0]);
						i_g_int = _t[0];
					}
					{
						final TLInt[] _t = new TLInt[]{i_x_int};
						SBUtils.pointerToLInt(_t, i_x_str, 0, xLen[0]);
						i_x_int = _t[0];
					}
					{
						final TLInt[] _t = new TLInt[]{i_p_int};
						SBUtils.pointerToLInt(_t, i_p_str, 0, pLen[0]);
						i_p_int = _t[0];
					}
					// the public key is not stored, so y = g^x mod p
					{
						final TLInt[] _t = new TLInt[]{i_y_int};
						SBMath.lmModPower(i_g_int, i_x_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
						i_y_int = _t[0];
					}
					// TLInt.Length counts 32-bit digits, so Length << 2 is an upper bound in bytes
					// for y. lIntToPointer then lowers yLen to the bytes it wrote and the array is
					// resized to that. Example: a 1024-bit y has 32 digits, so 128 bytes are
					// reserved.
					yLen[0] = i_y_int.Length << 2;
					byte[] i_buf = (byte[]) system.fpc_setlength_dynarr_generic(i_y_buf, new byte[yLen[0]], false, true);
					{
						final byte[][] _buf = new byte[1][];
						system.fpc_initialize_array_dynarr(_buf,0);
						_buf[0] = i_buf;
						final int[] _len = new int[]{yLen[0]};
						SBUtils.lIntToPointer(i_y_int, _buf, 0, _len);
						yLen[0] = _len[0];
						i_y_str = (byte[]) system.fpc_setlength_dynarr_generic(_buf[0], new byte[yLen[0]], false, true);
					}
				}
				finally
				{
					// The four TLInts are released whether or not the power or the conversion
					// throws, before the copy step below runs.
					SBMath.lDestroy(new TLInt[]{i_g_int});
					SBMath.lDestroy(new TLInt[]{i_x_int});
					SBMath.lDestroy(new TLInt[]{i_p_int});
					SBMath.lDestroy(new TLInt[]{i_y_int});
				}
				int i_offset1, i_offset2, i_offset3, i_offset4, i_offset5;
				// a leading zero byte is skipped
				if ((i_p_str[0] & 0xFF) != 0)
					i_offset1 = 0;
				else
				{
					pLen[0] = pLen[0] - 1;
					i_offset1 = 1;
				}
				if ((i_q_str[0] & 0xFF) != 0)
					i_offset2 = 0;
				else
				{
					qLen[0] = qLen[0] - 1;
					i_offset2 = 1;
				}
				if ((i_g_str[0] & 0xFF) != 0)
					i_offset3 = 0;
				else
				{
					gLen[0] = gLen[0] - 1;
					i_offset3 = 1;
				}
				// The computed y goes through the same one-byte zero stripping as the parsed
				// values, so all five outputs are handled alike.
				if ((i_y_str[0] & 0xFF) != 0)
					i_offset4 = 0;
				else
				{
					yLen[0] = yLen[0] - 1;
					i_offset4 = 1;
				}
				if ((i_x_str[0] & 0xFF) != 0)
					i_offset5 = 0;
				else
				{
					xLen[0] = xLen[0] - 1;
					i_offset5 = 1;
				}
				// Each copy starts past at most one stripped zero byte and writes exactly the
				// adjusted length into the caller's array, so the destinations must hold at least
				// that many bytes.
				SBUtils.sbMove(i_p_str, i_offset1, p[0], 0, pLen[0]);
				SBUtils.sbMove(i_q_str, i_offset2, q[0], 0, qLen[0]);
				SBUtils.sbMove(i_g_str, i_offset3, g[0], 0, gLen[0]);
				SBUtils.sbMove(i_y_str, i_offset4, y[0], 0, yLen[0]);
				SBUtils.sbMove(i_x_str, i_offset5, x[0], 0, xLen[0]);
			}
		}
		finally
		{
			{
				final Object[] _freeobj = new Object[]{i_asn1_tree};
				SBUtils.freeAndNil(_freeobj);
				i_asn1_tree = (TElASN1ConstrainedTag) _freeobj[0];
			}
		}
		return result;
	}
	
	/**
	 * Forwards to SBUtils.decodeDSASignature through fresh holders seeded from the caller's
	 * buffers and capacities, then copies back whatever that call left in them; the result and the
	 * meaning of the lengths are that call's.
	 */
	public static final boolean decodeSignature(byte[] aSign, byte[][] r, int[] rLen, byte[][] s, int[] sLen)
	{
		final byte[][] _r = new byte[1][];
		system.fpc_initialize_array_dynarr(_r,0);
		_r[0] = r[0];
		final int[] _rLen = new int[]{rLen[0]};
		final byte[][] _s = new byte[1][];
		system.fpc_initialize_array_dynarr(_s,0);
		_s[0] = s[0];
		final int[] _sLen = new int[]{sLen[0]};
		final boolean _ret=SBUtils.decodeDSASignature(aSign, _r, _rLen, _s, _sLen);
		r[0] = _r[0];
		rLen[0] = _rLen[0];
		s[0] = _s[0];
		sLen[0] = _sLen[0];
		return _ret;
	}
	
	/**
	 * Builds SEQUENCE { INTEGER 0, p, q, g, y, x }, the layout decodePrivateKeyClassic reads, with
	 * asymWriteInteger filling each INTEGER from the raw bytes. keyLen goes in as the capacity of
	 * key, and the result is the boolean from saveToBuffer.
	 */
	public static final boolean encodePrivateKey(byte[] p, byte[] q, byte[] g, byte[] y, byte[] x, byte[][] key, int[] keyLen)
	{
		boolean result = false;
		TElASN1ConstrainedTag i_asn1_tree = null;
		TElASN1SimpleTag i_asn1_simple = null;
		i_asn1_tree = TElASN1ConstrainedTag.createInstance();
		i_asn1_tree.setTagId((byte)0x30); // this field is constructed sequence
		// addField(false) appends a primitive child and returns its index, which getField turns
		// into the tag to fill; the fields appear in the output in the order they are added.
		i_asn1_simple = ((TElASN1SimpleTag)i_asn1_tree.getField(i_asn1_tree.addField(false)));
		i_asn1_simple.setTagId((byte)0x02);
		i_asn1_simple.setContent(SBUtils.getByteArrayFromByte((byte) 0)); // version = 0
		try
		{
			// The order p, q, g, y, x after the version must match the field order
			// decodePrivateKeyClassic checks, or keys written here will not decode back to the
			// same values.
			SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)i_asn1_tree.getField(i_asn1_tree.addField(false))), p);
			SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)i_asn1_tree.getField(i_asn1_tree.addField(false))), q);
			SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)i_asn1_tree.getField(i_asn1_tree.addField(false))), g);
			SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)i_asn1_tree.getField(i_asn1_tree.addField(false))), y);
			SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)i_asn1_tree.getField(i_asn1_tree.addField(false))), x);
			{
				final byte[][] _key = new byte[1][];
				system.fpc_initialize_array_dynarr(_key,0);
				_key[0] = key[0];
				final int[] _keyLen = new int[]{keyLen[0]};
				// saveToBuffer serializes the tree into the holder; its boolean becomes the
				// result, and the holder's array and length are copied back to the caller whether
				// it succeeded or not.
				final boolean _ret=i_asn1_tree.saveToBuffer(_key, _keyLen);
				result= _ret;
				key[0] = _key[0];
				keyLen[0] = _keyLen[0];
			}
		}
		finally
		{
			{
				final Object[] _freeobj = new Object[]{i_asn1_tree};
				SBUtils.freeAndNil(_freeobj);
				i_asn1_tree = (TElASN1ConstrainedTag) _freeobj[0];
			}
		}
		return result;
	}
	
	/**
	 * Forwards to SBUtils.encodeDSASignature; as in decodeSignature, the holders let that call
	 * replace the signature array and report a length through sigLen, both copied back to the
	 * caller.
	 */
	public static final boolean encodeSignature(byte[] r, byte[] s, byte[][] signature, int[] sigLen)
	{
		final byte[][] _signature = new byte[1][];
		system.fpc_initialize_array_dynarr(_signature,0);
		_signature[0] = signature[0];
		final int[] _sigLen = new int[]{sigLen[0]};
		final boolean _ret=SBUtils.encodeDSASignature(r, s, _signature, _sigLen);
		signature[0] = _signature[0];
		sigLen[0] = _sigLen[0];
		return _ret;
	}
	
	/**
	 * Generates a key pair through intExternalGenerate, which uses the platform's DSA
	 * KeyPairGenerator, and copies the five values out. The up-front check needs aBits / 8 bytes
	 * for p, y, g and x and 20 bytes for q; if any buffer is short, those sizes are written to the
	 * lengths and false is returned before any generation starts.
	 */
	public static final boolean externalGenerate(int aBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen)
	{
		boolean result = false;
		byte[] i_p = new byte[0];
		byte[] i_q = new byte[0];
		byte[] i_g = new byte[0];
		byte[] i_y = new byte[0];
		byte[] i_x = new byte[0];
		SBUtils.intCheckA();
		// Example: aBits = 1024 needs at least 128 in pLen, yLen, gLen and xLen and at least 20 in
		// qLen; >>> 3 divides by 8 and drops any remainder, so aBits = 1020 asks for 127 bytes.
		if ((aBits>>>3)>pLen[0] || (aBits>>>3)>yLen[0] || (aBits>>>3)>gLen[0] || (aBits>>>3)>xLen[0] || qLen[0]<20)
		{
			pLen[0] = (aBits >>> 3);
			yLen[0] = (aBits >>> 3);
			gLen[0] = pLen[0];
			xLen[0] = pLen[0];
			qLen[0] = 20;
			result= false;
			return result;
		}
		try
		{
			try
			{
				final byte[][] _i_p = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_p,0);
				_i_p[0] = i_p;
				final byte[][] _i_q = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_q,0);
				_i_q[0] = i_q;
				final byte[][] _i_g = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_g,0);
				_i_g[0] = i_g;
				final byte[][] _i_y = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_y,0);
				_i_y[0] = i_y;
				final byte[][] _i_x = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_x,0);
				_i_x[0] = i_x;
				// 160 is passed as the q size; the generated values come back as newly allocated
				// arrays in the local holders.
				intExternalGenerate(aBits, 160, _i_p, _i_q, _i_g, _i_y, _i_x);
				i_p = _i_p[0];
				i_q = _i_q[0];
				i_g = _i_g[0];
				i_y = _i_y[0];
				i_x = _i_x[0];
				// The lengths now report the sizes actually produced, which can be smaller than
				// the capacities checked above.
				pLen[0] = (i_p != null ? i_p.length : 0);
				qLen[0] = (i_q != null ? i_q.length : 0);
				gLen[0] = (i_g != null ? i_g.length : 0);
				yLen[0] = (i_y != null ? i_y.length : 0);
				xLen[0] = (i_x != null ? i_x.length : 0);
				{
					final byte[][] _p = new byte[1][];
					system.fpc_initialize_array_dynarr(_p,0);
					_p[0] = p[0];
					// copyOrCloneArray puts the generated bytes into the holder, which is then
					// copied back to p[0]; the caller should read p[0] after the call rather than
					// rely on the array it passed in.
					SBStrUtils.copyOrCloneArray(i_p, 0, (i_p != null ? i_p.length : 0), _p);
					p[0] = _p[0];
				}
				{
					final byte[][] _q = new byte[1][];
					system.fpc_initialize_array_dynarr(_q,0);
					_q[0] = q[0];
					SBStrUtils.copyOrCloneArray(i_q, 0, (i_q != null ? i_q.length : 0), _q);
					q[0] = _q[0];
				}
				{
					final byte[][] _g = new byte[1][];
					system.fpc_initialize_array_dynarr(_g,0);
					_g[0] = g[0];
					SBStrUtils.copyOrCloneArray(i_g, 0, (i_g != null ? i_g.length : 0), _g);
					g[0] = _g[0];
				}
				{
					final byte[][] _y = new byte[1][];
					system.fpc_initialize_array_dynarr(_y,0);
					_y[0] = y[0];
					SBStrUtils.copyOrCloneArray(i_y, 0, (i_y != null ? i_y.length : 0), _y);
					y[0] = _y[0];
				}
				{
					final byte[][] _x = new byte[1][];
					system.fpc_initialize_array_dynarr(_x,0);
					_x[0] = x[0];
					SBStrUtils.copyOrCloneArray(i_x, 0, (i_x != null ? i_x.length : 0), _x);
					x[0] = _x[0];
				}
			}
			finally
			{
				final byte[][] _i_p = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_p,0);
				_i_p[0] = i_p;
				final byte[][] _i_q = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_q,0);
				_i_q[0] = i_q;
				final byte[][] _i_g = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_g,0);
				_i_g[0] = i_g;
				final byte[][] _i_y = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_y,0);
				_i_y[0] = i_y;
				final byte[][] _i_x = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_x,0);
				_i_x[0] = i_x;
				// The five temporaries are handed to releaseArrays on every path out of the inner
				// try, including an exception during copying.
				SBUtils.releaseArrays(_i_p, _i_q, _i_g, _i_y, _i_x);
			}
			// result turns true only when the inner try finishes; an exception that
			// defaultExceptionHandler does not rethrow leaves it false.
			result= true;
		}
		catch (Exception _e)
		{
			if (SBUtils.defaultExceptionHandler(_e))
				throw _e;
		}
		return result;
	}
	
	/**
	 * Same flow as externalGenerate with caller-chosen sizes. aQBits must lie in 160..512 and be a
	 * multiple of 8, and aPBits a multiple of 32; sizes outside these return false with every
	 * length untouched. Valid sizes with a short buffer return false with the lengths set to the
	 * sizes needed.
	 */
	public static final boolean externalGenerateEx(int aPBits, int aQBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen, TSBMathProgressFunc aProgressFunc, TObject aCallbackObject)
	{
		aProgressFunc.fpcDeepCopy(new TSBMathProgressFunc());
		boolean result = false;
		byte[] i_p = new byte[0];
		byte[] i_q = new byte[0];
		byte[] i_g = new byte[0];
		byte[] i_y = new byte[0];
		byte[] i_x = new byte[0];
		SBUtils.intCheckA();
		if (aQBits<=512 && aQBits>=160 && (aPBits & 31) == 0 && (aQBits & 7) == 0)
		{
			// Needs aPBits / 8 bytes for p, y and g and aQBits / 8 bytes for x and q. Example:
			// aPBits = 2048 and aQBits = 256 need 256 bytes each for p, y and g and 32 each for x
			// and q.
			if ((aPBits>>>3)<=pLen[0] && (aPBits>>>3)<=yLen[0] && (aPBits>>>3)<=gLen[0] && (aQBits>>>3)<=xLen[0] && (aQBits>>>3)<=qLen[0])
			{
				try
				{
					try
					{
						final byte[][] _i_p = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_p,0);
						_i_p[0] = i_p;
						final byte[][] _i_q = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_q,0);
						_i_q[0] = i_q;
						final byte[][] _i_g = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_g,0);
						_i_g[0] = i_g;
						final byte[][] _i_y = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_y,0);
						_i_y[0] = i_y;
						final byte[][] _i_x = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_x,0);
						_i_x[0] = i_x;
						// Both sizes are handed to intExternalGenerate; the values come back as
						// newly allocated arrays in the local holders.
						intExternalGenerate(aPBits, aQBits, _i_p, _i_q, _i_g, _i_y, _i_x);
						i_p = _i_p[0];
						i_q = _i_q[0];
						i_g = _i_g[0];
						i_y = _i_y[0];
						i_x = _i_x[0];
						pLen[0] = (i_p != null ? i_p.length : 0);
						qLen[0] = (i_q != null ? i_q.length : 0);
						gLen[0] = (i_g != null ? i_g.length : 0);
						yLen[0] = (i_y != null ? i_y.length : 0);
						xLen[0] = (i_x != null ? i_x.length : 0);
						{
							final byte[][] _p = new byte[1][];
							system.fpc_initialize_array_dynarr(_p,0);
							_p[0] = p[0];
							SBStrUtils.copyOrCloneArray(i_p, 0, (i_p != null ? i_p.length : 0), _p);
							p[0] = _p[0];
						}
						{
							final byte[][] _q = new byte[1][];
							system.fpc_initialize_array_dynarr(_q,0);
							_q[0] = q[0];
							SBStrUtils.copyOrCloneArray(i_q, 0, (i_q != null ? i_q.length : 0), _q);
							q[0] = _q[0];
						}
						{
							final byte[][] _g = new byte[1][];
							system.fpc_initialize_array_dynarr(_g,0);
							_g[0] = g[0];
							SBStrUtils.copyOrCloneArray(i_g, 0, (i_g != null ? i_g.length : 0), _g);
							g[0] = _g[0];
						}
						{
							final byte[][] _y = new byte[1][];
							system.fpc_initialize_array_dynarr(_y,0);
							_y[0] = y[0];
							SBStrUtils.copyOrCloneArray(i_y, 0, (i_y != null ? i_y.length : 0), _y);
							y[0] = _y[0];
						}
						{
							final byte[][] _x = new byte[1][];
							system.fpc_initialize_array_dynarr(_x,0);
							_x[0] = x[0];
							SBStrUtils.copyOrCloneArray(i_x, 0, (i_x != null ? i_x.length : 0), _x);
							x[0] = _x[0];
						}
					}
					finally
					{
						final byte[][] _i_p = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_p,0);
						_i_p[0] = i_p;
						final byte[][] _i_q = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_q,0);
						_i_q[0] = i_q;
						final byte[][] _i_g = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_g,0);
						_i_g[0] = i_g;
						final byte[][] _i_y = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_y,0);
						_i_y[0] = i_y;
						final byte[][] _i_x = new byte[1][];
						system.fpc_initialize_array_dynarr(_i_x,0);
						_i_x[0] = i_x;
						SBUtils.releaseArrays(_i_p, _i_q, _i_g, _i_y, _i_x);
					}
					result= true;
				}
				catch (Exception _e)
				{
					if (SBUtils.defaultExceptionHandler(_e))
						throw _e;
				}
				// Returns from inside the size branch, so the assignments below run only when a
				// buffer was short.
				return result;
			}
			// Reports the sizes needed: x is sized like q, and y and g like p.
			pLen[0] = (aPBits >>> 3);
			qLen[0] = (aQBits >>> 3);
			yLen[0] = pLen[0];
			gLen[0] = pLen[0];
			xLen[0] = qLen[0];
		}
		return result;
	}
	
	/**
	 * Always returns true; both externalGenerate overloads and externalGenerateEx reach the
	 * platform generator through intExternalGenerate.
	 */
	public static final boolean externalGenerationSupported()
	{
		boolean result;
		result = true;
		return result;
	}
	
	/**
	 * Generates parameters and keys in-house: a 160-bit q from generateDSAQ, p from generateDSAP
	 * until it is prime and above the 2^(aBits-1) bound, g = h^rand mod p, then x in 1..q-1 and y
	 * = g^x mod p. The capacity check and the lengths it reports match externalGenerate.
	 */
	public static final boolean generate(int aBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen)
	{
		TRC4RandomContext i_rnd_ctx = new TRC4RandomContext();
		boolean result = false;
		byte[] i_seed = new byte[0];
		SBUtils.intCheckA();
		// The 25-byte seed carries over from one generateDSAQ call to the next: each call reads
		// the seed's last byte and then overwrites the whole seed.
		i_seed = (byte[]) system.fpc_setlength_dynarr_generic(i_seed,new byte[25], false, true);
		if (((aBits >>> 3)>pLen[0]) || (aBits>>>3)>yLen[0] || (aBits>>>3)>gLen[0] || (aBits>>>3)>xLen[0] || qLen[0]<20)
		{
			pLen[0] = (aBits >>> 3);
			yLen[0] = (aBits >>> 3);
			gLen[0] = pLen[0];
			xLen[0] = pLen[0];
			qLen[0] = 20;
			result= false;
			return result;
		}
		final TLInt[] _c_q = new TLInt[1];
		SBMath.lCreate(_c_q);
		TLInt i_q_int = _c_q[0];
		final TLInt[] _c_p = new TLInt[1];
		SBMath.lCreate(_c_p);
		TLInt i_p_int = _c_p[0];
		final TLInt[] _c_g = new TLInt[1];
		SBMath.lCreate(_c_g);
		TLInt i_g_int = _c_g[0];
		final TLInt[] _c_x = new TLInt[1];
		SBMath.lCreate(_c_x);
		TLInt i_x_int = _c_x[0];
		final TLInt[] _c_y = new TLInt[1];
		SBMath.lCreate(_c_y);
		TLInt i_y_int = _c_y[0];
		final TLInt[] _c_h = new TLInt[1];
		SBMath.lCreate(_c_h);
		TLInt i_h_int = _c_h[0];
		final TLInt[] _c_rand = new TLInt[1];
		SBMath.lCreate(_c_rand);
		TLInt i_rand_int = _c_rand[0];
		final TLInt[] _c_min = new TLInt[1];
		SBMath.lCreate(_c_min);
		TLInt i_min_int = _c_min[0];
		// i_min_int is the bound p must exceed, the 2^(aBits-1) value the later code relies on,
		// built by shifting the freshly created i_rand_int left by aBits - 1 bits.
		SBMath.lShlNum(i_rand_int, i_min_int, aBits - 1);
		// Each round draws a new 160-bit odd candidate from fresh random bytes; the loop ends at
		// the first candidate lIsPrime accepts.
		do
		{
			final TLInt[] _i_q_int=new TLInt[]{i_q_int};
			final byte[][] _i_seed = new byte[1][];
			system.fpc_initialize_array_dynarr(_i_seed,0);
			_i_seed[0] = i_seed;
			generateDSAQ(_i_q_int, _i_seed);
			i_q_int = _i_q_int[0];
			i_seed = _i_seed[0];
		}
		while (!(SBMath.lIsPrime(i_q_int, new TSBMathProgressFunc(), null, false)));
		SBMath.lrc4Init(i_rnd_ctx);
		// p = q * rand + 1, repeated until p is a large enough prime
		do
		{
			final TLInt[] _i_p_int=new TLInt[]{i_p_int};
			final TLInt[] _i_rand_int=new TLInt[]{i_rand_int};
			generateDSAP(_i_p_int, i_q_int, _i_rand_int, aBits);
			i_p_int = _i_p_int[0];
			i_rand_int = _i_rand_int[0];
		}
		while (!SBMath.lGreater(i_p_int, i_min_int) || !SBMath.lIsPrime(i_p_int, new TSBMathProgressFunc(), null, false));
		// h's byte length is four bytes per digit of p, minus one, minus a random amount below
		// twice p's digit count, so h is shorter than p. Example: a 1024-bit p has 32 digits,
		// giving 127 bytes minus a draw below 64.
		SBRandom.sbRndGenerateLInt(i_h_int, (i_p_int.Length << 2) - (SBRandom.sbRndGenerate(i_p_int.Length << 1)) - 1);
		// g = h^rand mod p
		{
			final TLInt[] _i_g_int=new TLInt[]{i_g_int};
			// The exponent is the rand from the generateDSAP round that produced the accepted p.
			SBMath.lmModPower(i_h_int, i_rand_int, i_p_int, _i_g_int, new TSBMathProgressFunc(), null, false);
			i_g_int = _i_g_int[0];
		}
		// private key x = (random mod (q - 1)) + 1 and public key y = g^x mod p
		{
			final TLInt[] _t=new TLInt[]{i_min_int};
			// i_min_int is reused: the p bound is no longer needed, so it now holds q - 1 as the
			// modulus for x.
			SBMath.lCopy(_t, i_q_int);
			i_min_int = _t[0];
		}
		{
			final TLInt[] _t=new TLInt[]{i_min_int};
			SBMath.lDec(_t);
			i_min_int = _t[0];
		}
		// The random value has q's byte length plus 8, so it spans many multiples of q - 1;
		// reducing it mod q - 1 and adding 1 puts x in 1..q-1.
		SBRandom.sbRndGenerateLInt(i_h_int, (i_q_int.Length << 2) + 8);
		{
			final TLInt[] _t=new TLInt[]{i_x_int};
			SBMath.lMod(i_h_int, i_min_int, _t);
			i_x_int = _t[0];
		}
		{
			final TLInt[] _t=new TLInt[]{i_x_int};
			SBMath.lInc(_t);
			i_x_int = _t[0];
		}
		{
			final TLInt[] _i_y_int=new TLInt[]{i_y_int};
			SBMath.lmModPower(i_g_int, i_x_int, i_p_int, _i_y_int, new TSBMathProgressFunc(), null, false);
			i_y_int = _i_y_int[0];
		}
		{
			// lIntToPointer writes each value into the holder using the caller's capacity and sets
			// the length to the bytes written; the capacities were checked against aBits / 8 and
			// 20 at entry.
			final byte[][] _p = new byte[1][];
			system.fpc_initialize_array_dynarr(_p,0);
			_p[0] = p[0];
			final int[] _local0 = new int[]{pLen[0]};
			SBUtils.lIntToPointer(i_p_int, _p, _local0);
			p[0] = _p[0];
			pLen[0] = _local0[0];
		}
		{
			final byte[][] _g = new byte[1][];
			system.fpc_initialize_array_dynarr(_g,0);
			_g[0] = g[0];
			final int[] _local0 = new int[]{gLen[0]};
			SBUtils.lIntToPointer(i_g_int, _g, _local0);
			g[0] = _g[0];
			gLen[0] = _local0[0];
		}
		{
			final byte[][] _q = new byte[1][];
			system.fpc_initialize_array_dynarr(_q,0);
			_q[0] = q[0];
			final int[] _local0 = new int[]{qLen[0]};
			SBUtils.lIntToPointer(i_q_int, _q, _local0);
			q[0] = _q[0];
			qLen[0] = _local0[0];
		}
		{
			final byte[][] _y = new byte[1][];
			system.fpc_initialize_array_dynarr(_y,0);
			_y[0] = y[0];
			final int[] _local0 = new int[]{yLen[0]};
			SBUtils.lIntToPointer(i_y_int, _y, _local0);
			y[0] = _y[0];
			yLen[0] = _local0[0];
		}
		{
			final byte[][] _x = new byte[1][];
			system.fpc_initialize_array_dynarr(_x,0);
			_x[0] = x[0];
			final int[] _local0 = new int[]{xLen[0]};
			SBUtils.lIntToPointer(i_x_int, _x, _local0);
			x[0] = _x[0];
			xLen[0] = _local0[0];
		}
		// All eight TLInts, including the reused bound and h, are released before true is
		// returned.
		SBMath.lDestroy(new TLInt[]{i_rand_int});
		SBMath.lDestroy(new TLInt[]{i_min_int});
		SBMath.lDestroy(new TLInt[]{i_h_int});
		SBMath.lDestroy(new TLInt[]{i_p_int});
		SBMath.lDestroy(new TLInt[]{i_q_int});
		SBMath.lDestroy(new TLInt[]{i_g_int});
		SBMath.lDestroy(new TLInt[]{i_x_int});
		SBMath.lDestroy(new TLInt[]{i_y_int});
		return true;
	}
	
	/**
	 * Draws rand with (aBits - 160) / 8 random bytes, clears its lowest bit, and stores q * rand +
	 * i_loc_int in i_p_int[0]. The new rand is left in i_rand_int[0] so the caller can reuse it as
	 * the exponent for g. Example: aBits = 1024 gives 108 random bytes, so q * rand has about 160
	 * + 864 bits.
	 */
	public static final void generateDSAP(TLInt[] i_p_int, TLInt i_q_int, TLInt[] i_rand_int, int aBits)
	{
		final TLInt[] _c_buf = new TLInt[1];
		SBMath.lCreate(_c_buf);
		TLInt i_buf_int = _c_buf[0];
		final TLInt[] _c_loc = new TLInt[1];
		SBMath.lCreate(_c_loc);
		TLInt i_loc_int = _c_loc[0];
		SBRandom.sbRndGenerateLInt(i_rand_int[0], (aBits - 160) >>> 3);
		// Digits[0] holds the lowest 32 bits, so clearing bit 0 makes rand even, and q * rand is
		// then even for any q.
		i_rand_int[0].Digits[0] &= ~1;// we need rand % 2 == 0
		{
			final TLInt[] _i_p_int=new TLInt[]{i_buf_int};
			// The product goes into a scratch TLInt, and the sum then replaces the caller's p, so
			// i_p_int[0] is overwritten each round.
			SBMath.lMult(i_q_int, i_rand_int[0], _i_p_int);
			i_buf_int = _i_p_int[0];
		}
		{
			final TLInt[] _i_p_int=new TLInt[]{i_p_int[0]};
			SBMath.lAdd(i_buf_int, i_loc_int, _i_p_int);
			i_p_int[0] = _i_p_int[0];
		}
		SBMath.lDestroy(new TLInt[]{i_buf_int});
		SBMath.lDestroy(new TLInt[]{i_loc_int});
	}
	
	/**
	 * Builds a 160-bit odd candidate q by XORing SHA-1 of 25 fresh random bytes with SHA-1 of the
	 * same bytes whose last byte is replaced by the previous seed's last byte plus one. The top
	 * bit of the first byte and the low bit of the last byte are then forced to 1. The hashed
	 * bytes, with that replaced last byte, become the new seed in i_seed[0]; primality is left to
	 * the caller.
	 */
	public static final void generateDSAQ(TLInt[] i_q_int, byte[][] i_seed)
	{
		TMessageDigest160 i_dig_1 = new TMessageDigest160();
		TMessageDigest160 i_dig_2 = new TMessageDigest160();
		byte[] i_buf_str = new byte[0];
		byte[] i_q_str = new byte[0];
		i_buf_str = (byte[]) system.fpc_setlength_dynarr_generic(i_buf_str,new byte[25], false, true);
		i_q_str = (byte[]) system.fpc_setlength_dynarr_generic(i_q_str,new byte[20], false, true);
		// The random source is reseeded from the clock on every call, before the 25 bytes are
		// drawn.
		SBRandom.sbRndSeedTime();
		for (int i = 0; i <= 24; i++)
			i_buf_str[i] = (byte) (SBRandom.sbRndGenerate(256) & 0xFF);
		SBSHA.hashSHA1(i_buf_str, 25).fpcDeepCopy(i_dig_1);
		// the second hash takes the last seed byte plus one
		i_buf_str[24] = (byte) ((i_seed[0][24] & 0xFF) + 1 & 0xFF);
		SBSHA.hashSHA1(i_buf_str, 25).fpcDeepCopy(i_dig_2);
		byte[] i_hash_1 = SBUtils.digestToByteArray160(i_dig_1);
		byte[] i_hash_2 = SBUtils.digestToByteArray160(i_dig_2);
		// The two 20-byte digests are combined byte by byte; a digest shorter than 20 bytes would
		// make this loop index past its end.
		for (int i = 0; i <= 19; i++)
			i_q_str[i] = (byte) ((i_hash_2[i] & 0xFF ^ i_hash_1[i] & 0xFF) & 0xFF);
		try
		{
			// Byte 0 is the most significant when pointerToLInt reads the 20 bytes big-endian, so
			// this gives q exactly 160 bits.
			i_q_str[0] = (byte) ((i_q_str[0] & 0xFF | 0x80) & 0xFF);// set MSB bit to 1
			i_q_str[19] = (byte) ((i_q_str[19] & 0xFF | 1) & 0xFF);// make it odd
			{
				final TLInt[] _i_q_int=new TLInt[]{i_q_int[0]};
				SBUtils.pointerToLInt(_i_q_int, i_q_str, 20);
				i_q_int[0] = _i_q_int[0];
			}
			// The seed is replaced only after q is built, so the next call takes its second hash
			// from this call's bytes.
			SBUtils.sbMove(i_buf_str, 0, i_seed[0], 0, 25);
		}
		finally
		{
			// The two digest arrays are handed to releaseArrays even when building q throws.
			final byte[][] _i_hash_1 = new byte[1][];
			system.fpc_initialize_array_dynarr(_i_hash_1,0);
			_i_hash_1[0] = i_hash_1;
			final byte[][] _i_hash_2 = new byte[1][];
			system.fpc_initialize_array_dynarr(_i_hash_2,0);
			_i_hash_2[0] = i_hash_2;
			SBUtils.releaseArrays(_i_hash_1, _i_hash_2);
		}
	}
	
	/**
	 * Generates parameters with caller-chosen sizes: q from the hash of a random seed, then p from
	 * successive hashes of seed + j over up to 4096 counter rounds per q, g = h^e mod p with e = p
	 * div q, x in 1..q-1 and y = g^x mod p. Invalid sizes return false with the lengths untouched,
	 * short buffers return false with the needed sizes, and cancellation returns false with
	 * nothing written.
	 */
	public static final boolean generateEx(int aPBits, int aQBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen, TSBMathProgressFunc aProgressFunc, TObject aCallbackObject)
	{
		TSBMathProgressFunc i_progress = new TSBMathProgressFunc();
		aProgressFunc.fpcDeepCopy(i_progress);
		byte[] i_hash_seed_str = new byte[0];
		byte[] i_w_str = new byte[0];
		SBUtils.emptyArray();
		SBUtils.intCheckA();
		// check valid pairs (L, N)
		if (aQBits<=512 && aQBits>=160 && (aPBits & 31) == 0 && (aQBits & 7) == 0)
		{
			// Needs aPBits / 8 bytes for p, y and g, and aQBits / 8 bytes for x and q, the same
			// sizes reported at the end when this check fails.
			if ((aPBits>>>3)<=pLen[0] && (aPBits>>>3)<=yLen[0] && (aPBits>>>3)<=gLen[0])
			{
				if ((aQBits>>>3)<=xLen[0] && (aQBits>>>3)<=qLen[0])
				{
					final TLInt[] _c_q = new TLInt[1];
					SBMath.lCreate(_c_q);
					TLInt i_q_int = _c_q[0];
					final TLInt[] _c_p = new TLInt[1];
					SBMath.lCreate(_c_p);
					TLInt i_p_int = _c_p[0];
					final TLInt[] _c_g = new TLInt[1];
					SBMath.lCreate(_c_g);
					TLInt i_g_int = _c_g[0];
					final TLInt[] _c_x = new TLInt[1];
					SBMath.lCreate(_c_x);
					TLInt i_x_int = _c_x[0];
					final TLInt[] _c_y = new TLInt[1];
					SBMath.lCreate(_c_y);
					TLInt i_y_int = _c_y[0];
					final TLInt[] _c_seed = new TLInt[1];
					SBMath.lCreate(_c_seed);
					TLInt i_seed_int = _c_seed[0];
					final TLInt[] _c_work = new TLInt[1];
					SBMath.lCreate(_c_work);
					TLInt i_work_int = _c_work[0];
					final TLInt[] _c_min = new TLInt[1];
					SBMath.lCreate(_c_min);
					TLInt i_min_int = _c_min[0];
					final TLInt[] _c_c = new TLInt[1];
					SBMath.lCreate(_c_c);
					TLInt i_c_int = _c_c[0];
					final TLInt[] _c_twoq = new TLInt[1];
					SBMath.lCreate(_c_twoq);
					TLInt i_twoq_int = _c_twoq[0];
					// i_min_bits = L - 1 is used twice: as the shift that builds the 2^(L-1) bound
					// in i_min_int, and as the minimum bit count a candidate p must reach.
					final int i_min_bits = aPBits - 1;
					SBMath.lShlNum(i_work_int, i_min_int, i_min_bits);
					TElHashFunction i_hasher;
					int i_hash_len;
					// the digest size follows the Q size
					if (aQBits != 160)
					{
						if (aQBits > 224)
						{
							if (aQBits > 256)
							{
								if (aQBits > 384)
								{
									i_hasher = new TElHashFunction(28934, (TElCustomCryptoProvider) null);
									i_hash_len = 64;
								}
								else
								{
									i_hasher = new TElHashFunction(28933, (TElCustomCryptoProvider) null);
									i_hash_len = 48;
								}
							}
							else
							{
								i_hasher = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
								i_hash_len = 32;
							}
						}
						else
						{
							i_hasher = new TElHashFunction(28935, (TElCustomCryptoProvider) null);
							i_hash_len = 28;
						}
					}
					else
					{
						i_hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
						i_hash_len = 20;
					}
					// The seed buffer is digest-sized; it first holds the random seed behind q and
					// later the big-endian form of seed + j that feeds W.
					i_hash_seed_str = (byte[]) system.fpc_setlength_dynarr_generic(i_hash_seed_str,new byte[i_hash_len], false, true);
					boolean i_need_quit = false;
					// Outer loop: each pass finds a new q and seed, and it repeats whenever the
					// counter loop below runs out without a prime p.
					while (!(i_need_quit))
					{
						int i_out_bits;
						// q is derived from the hash of a random seed
						do
						{
							i_hasher.reset();
							// A fresh random seed of digest size is drawn for every q candidate,
							// and the digest of that seed becomes the candidate.
							SBRandom.sbRndGenerate(i_hash_seed_str, 0, i_hash_len);
							i_hasher.update(i_hash_seed_str, 0, i_hash_len);
							byte[] i_q_str = i_hasher.finish();
							// When the digest is longer than q, the hash is shifted right by the
							// excess bits so that its top aQBits remain. Example: aQBits = 200
							// uses a 28-byte digest of 224 bits and shifts it right by 24.
							i_out_bits = i_hash_len << 3;
							if (i_out_bits != aQBits)
							{
								{
									final TLInt[] _t=new TLInt[]{i_work_int};
									SBUtils.pointerToLInt(_t, i_q_str, 0, i_hash_len);
									i_work_int = _t[0];
								}
								{
									final TLInt[] _t=new TLInt[]{i_q_int};
									SBMath.lShrNum(i_work_int, _t, i_out_bits - aQBits);
									i_q_int = _t[0];
								}
							}
							else
							{
								final TLInt[] _t=new TLInt[]{i_q_int};
								SBUtils.pointerToLInt(_t, i_q_str, 0, i_hash_len);
								i_q_int = _t[0];
							}
							// set the lowest and the highest bits of q
							i_q_int.Digits[0] |= 1;
							// i_top is the index of the 32-bit digit holding bit aQBits - 1.
							// Digits from the current Length up to i_top are zeroed and Length
							// raised, so setting the top bit leaves no stale digits in between.
							// Example: aQBits = 224 gives i_top = 6 and sets bit 31 of digit 6.
							final int i_top = ((aQBits + 31) >>> 5) - 1;
							for (int i_k = i_q_int.Length; i_k <= i_top; i_k++)
								i_q_int.Digits[i_k] = 0;
							if (i_q_int.Length <= i_top)
								i_q_int.Length = i_top + 1;
							i_q_int.Digits[i_top] = 1 << ((aQBits - 1) & 0x1F) | i_q_int.Digits[i_top];
							// Cancellation is polled once per q candidate; returning here writes
							// no output and leaves the lengths unchanged.
							if (SBMath.mathOperationCanceled(i_progress, aCallbackObject))
								return false;
						}
						while (!(SBMath.lIsPrime(i_q_int, new TSBMathProgressFunc(), null, false)));
						{
							final TLInt[] _t=new TLInt[]{i_seed_int};
							// The seed bytes that produced the accepted q become the integer
							// counter from which W is hashed.
							SBUtils.pointerToLInt(_t, i_hash_seed_str, 0, i_hash_len);
							i_seed_int = _t[0];
						}
						// n is the number of digests needed to cover aPBits bits, rounded up.
						// Example: aPBits = 1024 with a 160-bit digest gives n = 7, which is 1120
						// bits.
						final int i_n = (aPBits + i_out_bits - 1) / i_out_bits;
						i_w_str = (byte[]) system.fpc_setlength_dynarr_generic(i_w_str,new byte[i_hash_len * i_n], false, true);
						// counter starts at -1 and is incremented before use, so rounds 0 to 4095
						// run, 4096 in all.
						int i_counter = -1;
						do
						{
							i_counter++;
							// W = Hash(seed + 1) || ... || Hash(seed + n)
							for (int i_j = 0; i_j <= i_n - 1; i_j++)
							{
								{
									final TLInt[] _t=new TLInt[]{i_seed_int};
									SBMath.lInc(_t);
									i_seed_int = _t[0];
								}
								// seed + 1 can carry past the digest width; Length is cut back to
								// i_hash_len / 4 digits and the next digit cleared, so the seed
								// wraps modulo 2^(8 * i_hash_len). Example: a 20-byte digest keeps
								// 5 digits.
								final int i_words = i_hash_len >>> 2;
								if (i_words < i_seed_int.Length)
								{
									i_seed_int.Length = i_words;
									i_seed_int.Digits[i_words] = 0;
								}
								{
									final byte[][] _t = new byte[1][];
									system.fpc_initialize_array_dynarr(_t,0);
									_t[0] = i_hash_seed_str;
									final int[] _len = new int[]{i_hash_len};
									// i_hash_len goes in as the buffer capacity and _len comes back
									// as the number of bytes lIntToPointer wrote. A shorter value is
									// moved right and zero-padded, so the hash input length and the
									// stride into i_w_str stay i_hash_len.
									SBUtils.lIntToPointer(i_seed_int, _t, 0, _len);
									i_hash_seed_str = _t[0];
									final int i_pad = i_hash_len - _len[0];
									System.arraycopy(i_hash_seed_str, 0, i_hash_seed_str, i_pad, _len[0]);
									Arrays.fill(i_hash_seed_str, 0, i_pad, (byte) 0);
								}
								i_hasher.reset();
								i_hasher.update(i_hash_seed_str, 0, i_hash_len);
								// Digest j lands at byte offset j * i_hash_len. The seed keeps
								// counting across rounds, so round c hashes seed + c*n + 1 through
								// seed + c*n + n.
								SBUtils.sbMove(i_hasher.finish(), 0, i_w_str, i_j * i_hash_len, i_hash_len);
							}
							final int i_w_len = i_n * i_hash_len;
							{
								final TLInt[] _t=new TLInt[]{i_work_int};
								SBUtils.pointerToLInt(_t, i_w_str, 0, i_w_len);
								i_work_int = _t[0];
							}
							{
								final TLInt[] _t=new TLInt[]{i_p_int};
								// Shifting W right by w_len * 8 - aPBits + 1 keeps its top L - 1
								// bits. Example: a 1120-bit W with L = 1024 is shifted by 97,
								// leaving 1023 bits, to which the 2^(L-1) bound is added next.
								SBMath.lShrNum(i_work_int, _t, (i_w_len << 3) - aPBits + 1);
								i_p_int = _t[0];
							}
							// X = W + 2^(L-1)
							{
								final TLInt[] _t=new TLInt[]{i_work_int};
								SBMath.lAdd(i_p_int, i_min_int, _t);
								i_work_int = _t[0];
							}
							{
								// 2q is built by copying q and shifting the copy left by one bit,
								// leaving q itself unchanged.
								final TLInt[] _t=new TLInt[]{i_twoq_int};
								SBMath.lCopy(_t, i_q_int);
								final TLInt[] _t2=new TLInt[]{_t[0]};
								SBMath.lShl(_t2);
								i_twoq_int = _t2[0];
							}
							// p = X - (X mod 2q - 1)
							{
								final TLInt[] _t=new TLInt[]{i_c_int};
								// Subtracting c = (X mod 2q) - 1 makes p leave remainder 1 mod 2q,
								// so q divides p - 1. Example: X mod 2q = 5 gives c = 4 and p = X
								// - 4.
								SBMath.lMod(i_work_int, i_twoq_int, _t);
								final TLInt[] _t2=new TLInt[]{_t[0]};
								SBMath.lDec(_t2);
								i_c_int = _t2[0];
							}
							{
								final TLInt[] _t=new TLInt[]{i_p_int};
								SBMath.lSub(i_work_int, i_c_int, _t);
								i_p_int = _t[0];
							}
							// A p that fell below L - 1 bits after the subtraction skips the
							// primality test, and cancellation is polled only after a failed test.
							if (i_min_bits <= SBMath.lBitCount(i_p_int))
							{
								if (SBMath.lIsPrime(i_p_int, new TSBMathProgressFunc(), null, false))
								{
									i_need_quit = true;
									// break leaves the counter loop, and i_need_quit ends the
									// outer loop with this q and p.
									break;
								}
								if (SBMath.mathOperationCanceled(i_progress, aCallbackObject))
									return false;
							}
						}
						while (i_counter < 4095);
					}
					// e = p div q
					TLInt i_e_int;
					TLInt i_rem_int;
					{
						final TLInt[] _t=new TLInt[]{i_twoq_int};
						final TLInt[] _t2=new TLInt[]{i_min_int};
						// lDiv writes the quotient into the TLInt that held 2q and the remainder
						// into the one that held the bound. Since p leaves remainder 1 mod q, the
						// quotient e equals (p - 1) / q.
						SBMath.lDiv(i_p_int, i_q_int, _t, _t2);
						i_e_int = _t[0];
						i_rem_int = _t2[0];
					}
					// g = h^e mod p, with a random h, until g > 1
					boolean i_exp_ok = false;
					do
					{
						// h is drawn with aPBits / 8 bytes and reduced mod p before it is raised
						// to e.
						SBRandom.sbRndGenerateLInt(i_rem_int, aPBits >>> 3);
						{
							final TLInt[] _t=new TLInt[]{i_work_int};
							SBMath.lMod(i_rem_int, i_p_int, _t);
							i_work_int = _t[0];
						}
						{
							final TLInt[] _t=new TLInt[]{i_g_int};
							SBMath.lmModPower(i_work_int, i_e_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
							i_g_int = _t[0];
						}
						// A bit count above 1 means g is at least 2; when g comes out as 0 or 1
						// the loop draws another h.
						if (Integer.compareUnsigned(SBMath.lBitCount(i_g_int), 1) > 0)
							i_exp_ok = true;
					}
					while (!(i_exp_ok));
					// private key x = (random mod (q - 1)) + 1
					SBRandom.sbRndGenerateLInt(i_work_int, (aPBits >>> 3) + 8);
					TLInt i_qm1_int;
					{
						final TLInt[] _t=new TLInt[]{i_e_int};
						// q - 1 is built in the TLInt that held e, which is no longer needed once
						// g has been found.
						SBMath.lCopy(_t, i_q_int);
						final TLInt[] _t2=new TLInt[]{_t[0]};
						SBMath.lDec(_t2);
						i_qm1_int = _t2[0];
					}
					{
						final TLInt[] _t=new TLInt[]{i_x_int};
						SBMath.lMod(i_work_int, i_qm1_int, _t);
						final TLInt[] _t2=new TLInt[]{_t[0]};
						SBMath.lInc(_t2);
						i_x_int = _t2[0];
					}
					// public key y = g^x mod p
					{
						final TLInt[] _t=new TLInt[]{i_y_int};
						SBMath.lmModPower(i_g_int, i_x_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
						i_y_int = _t[0];
					}
					{
						// Outputs are written only after all values exist; each length goes in as
						// the capacity checked at entry and comes back as the bytes written.
						final byte[][] _p = new byte[1][];
						system.fpc_initialize_array_dynarr(_p,0);
						_p[0] = p[0];
						final int[] _local0 = new int[]{pLen[0]};
						SBUtils.lIntToPointer(i_p_int, _p, _local0);
						p[0] = _p[0];
						pLen[0] = _local0[0];
					}
					{
						final byte[][] _g = new byte[1][];
						system.fpc_initialize_array_dynarr(_g,0);
						_g[0] = g[0];
						final int[] _local0 = new int[]{gLen[0]};
						SBUtils.lIntToPointer(i_g_int, _g, _local0);
						g[0] = _g[0];
						gLen[0] = _local0[0];
					}
					{
						final byte[][] _q = new byte[1][];
						system.fpc_initialize_array_dynarr(_q,0);
						_q[0] = q[0];
						final int[] _local0 = new int[]{qLen[0]};
						SBUtils.lIntToPointer(i_q_int, _q, _local0);
						q[0] = _q[0];
						qLen[0] = _local0[0];
					}
					{
						final byte[][] _y = new byte[1][];
						system.fpc_initialize_array_dynarr(_y,0);
						_y[0] = y[0];
						final int[] _local0 = new int[]{yLen[0]};
						SBUtils.lIntToPointer(i_y_int, _y, _local0);
						y[0] = _y[0];
						yLen[0] = _local0[0];
					}
					{
						final byte[][] _x = new byte[1][];
						system.fpc_initialize_array_dynarr(_x,0);
						_x[0] = x[0];
						final int[] _local0 = new int[]{xLen[0]};
						SBUtils.lIntToPointer(i_x_int, _x, _local0);
						x[0] = _x[0];
						xLen[0] = _local0[0];
					}
					{
						// The hash function object is freed before the TLInts; it was created only
						// on this path, after the size checks passed.
						final Object[] _freeobj = new Object[]{i_hasher};
						SBUtils.freeAndNil(_freeobj);
						i_hasher = (TElHashFunction) _freeobj[0];
					}
					SBMath.lDestroy(new TLInt[]{i_work_int});
					SBMath.lDestroy(new TLInt[]{i_rem_int});
					SBMath.lDestroy(new TLInt[]{i_qm1_int});
					SBMath.lDestroy(new TLInt[]{i_c_int});
					SBMath.lDestroy(new TLInt[]{i_p_int});
					SBMath.lDestroy(new TLInt[]{i_q_int});
					SBMath.lDestroy(new TLInt[]{i_g_int});
					SBMath.lDestroy(new TLInt[]{i_x_int});
					SBMath.lDestroy(new TLInt[]{i_y_int});
					SBMath.lDestroy(new TLInt[]{i_seed_int});
					return true;
				}
			}
			// Reached only when a buffer is short: the lengths report the sizes needed, with x
			// sized like q and y and g like p.
			pLen[0] = (aPBits >>> 3);
			qLen[0] = (aQBits >>> 3);
			yLen[0] = pLen[0];
			gLen[0] = pLen[0];
			xLen[0] = qLen[0];
		}
		return false;
	}
	
	/**
	 * Hands intExternalGenerateJava fresh empty holders and then copies what they receive into the
	 * caller's holders, so the caller's previous arrays are replaced rather than filled in place.
	 */
	public static final void intExternalGenerate(int aPBits, int aQBits, byte[][] p, byte[][] q, byte[][] g, byte[][] y, byte[][] x)
	{
		final byte[][] _p = new byte[1][];
		system.fpc_initialize_array_dynarr(_p,0);
		final byte[][] _q = new byte[1][];
		system.fpc_initialize_array_dynarr(_q,0);
		final byte[][] _g = new byte[1][];
		system.fpc_initialize_array_dynarr(_g,0);
		final byte[][] _y = new byte[1][];
		system.fpc_initialize_array_dynarr(_y,0);
		final byte[][] _x = new byte[1][];
		system.fpc_initialize_array_dynarr(_x,0);
		// If generation throws, the exception passes through here before any copy-back, leaving
		// the caller's holders as they were.
		intExternalGenerateJava(aPBits, aQBits, _p, _q, _g, _y, _x);
		p[0] = _p[0];
		q[0] = _q[0];
		g[0] = _g[0];
		y[0] = _y[0];
		x[0] = _x[0];
	}
	
	public static final void intExternalGenerateJava(int aPBits, int aQBits, byte[][] p, byte[][] q, byte[][] g, byte[][] y, byte[][] x)
	{
		try
		{
			// The outputs are set to null first; if the generator throws, they stay null.
			p[0] = null;
			q[0] = null;
			g[0] = null;
			y[0] = null;
			x[0] = null;
			SBUtils.intCheckA();
			// getInstance with "DSA" takes the first installed provider offering DSA, and
			// initialize(aPBits) sets the modulus size, leaving the q size and the randomness to
			// that provider's defaults.
			KeyPairGenerator i_generator = KeyPairGenerator.getInstance("DSA");
			i_generator.initialize(aPBits);
			KeyPair i_pair = i_generator.genKeyPair();
			DSAPublicKey i_pub = (DSAPublicKey) i_pair.getPublic();
			DSAPrivateKey i_priv = (DSAPrivateKey) i_pair.getPrivate();
			DSAParams i_params = i_pub.getParams();
			// BigInteger.toByteArray gives big-endian two's complement bytes, with a leading 0x00
			// whenever the top bit is set; each array passes through jByteArrayToByteArray and
			// javaIntToSBBInt before it is stored.
			p[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(i_params.getP().toByteArray()));
			q[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(i_params.getQ().toByteArray()));
			g[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(i_params.getG().toByteArray()));
			y[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(i_pub.getY().toByteArray()));
			x[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(i_priv.getX().toByteArray()));
		}
		catch (NoSuchAlgorithmException _e)
		{
			// NoSuchAlgorithmException is checked, so rethrow passes it on unchanged without a
			// throws clause; runtime exceptions from the generator propagate as they are.
			throw rethrow(_e);
		}
	}
	
	/**
	 * Checks parameters and keys in stages and returns false at the first failure: p and q prime
	 * (only with aFullCheck), q's bit count a multiple of 8, p at least 512 bits and a multiple of
	 * 64, p mod q = 1, g < p, g^q mod p = 1 (with aFullCheck), y < p, then with aCheckPrivate x <
	 * q and, with aFullCheck, y = g^x mod p. Every TLInt is released in finally on every path.
	 */
	public static final boolean isValidKey(byte[] p, byte[] q, byte[] g, byte[] y, byte[] x, boolean aCheckPrivate, boolean aFullCheck)
	{
		final TLInt[] _c_p = new TLInt[1];
		SBMath.lCreate(_c_p);
		TLInt i_p_int = _c_p[0];
		final TLInt[] _c_q = new TLInt[1];
		SBMath.lCreate(_c_q);
		TLInt i_q_int = _c_q[0];
		final TLInt[] _c_g = new TLInt[1];
		SBMath.lCreate(_c_g);
		TLInt i_g_int = _c_g[0];
		final TLInt[] _c_y = new TLInt[1];
		SBMath.lCreate(_c_y);
		TLInt i_y_int = _c_y[0];
		final TLInt[] _c_x = new TLInt[1];
		SBMath.lCreate(_c_x);
		TLInt i_x_int = _c_x[0];
		final TLInt[] _c_tmp = new TLInt[1];
		SBMath.lCreate(_c_tmp);
		TLInt i_tmp_int = _c_tmp[0];
		try
		{
			{
				final TLInt[] _t=new TLInt[]{i_p_int};
				SBUtils.pointerToLInt(_t, p);
				i_p_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_q_int};
				SBUtils.pointerToLInt(_t, q);
				i_q_int = _t[0];
			}
			// Without aFullCheck neither prime test runs, but the multiple-of-8 test on q's bit
			// count always does. Example: a 160-bit q passes and a 161-bit q fails.
			if ((!aFullCheck || SBMath.lIsPrime(i_p_int, new TSBMathProgressFunc(), null, false)
					&& SBMath.lIsPrime(i_q_int, new TSBMathProgressFunc(), null, false))
					&& (SBMath.lBitCount(i_q_int) & 7) == 0)
			{
				final int i_p_bits = SBMath.lBitCount(i_p_int);
				// p must have at least 512 bits, a multiple of 64
				if (Integer.compareUnsigned(i_p_bits, 512) >= 0 && (i_p_bits & 0x3F) == 0)
				{
					{
						final TLInt[] _t=new TLInt[]{i_tmp_int};
						SBMath.lMod(i_p_int, i_q_int, _t);
						i_tmp_int = _t[0];
					}
					// p mod q must be 1
					if (i_tmp_int.Length == 1 && i_tmp_int.Digits[0] == 1)
					{
						{
							final TLInt[] _t=new TLInt[]{i_g_int};
							SBUtils.pointerToLInt(_t, g);
							i_g_int = _t[0];
						}
						// g must be strictly less than p; g is converted only after the p and q
						// tests passed.
						if (SBMath.lGreater(i_p_int, i_g_int))
						{
							if (aFullCheck)
							{
								// g^q mod p must be 1
								{
									final TLInt[] _t=new TLInt[]{i_tmp_int};
									SBMath.lmModPower(i_g_int, i_q_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
									i_tmp_int = _t[0];
								}
								// Unless g^q mod p is exactly 1, the parameters are rejected here
								// with a direct return; the finally still releases the TLInts.
								if (i_tmp_int.Length > 1 || i_tmp_int.Digits[0] != 1)
									return false;
							}
							{
								final TLInt[] _t=new TLInt[]{i_y_int};
								SBUtils.pointerToLInt(_t, y);
								i_y_int = _t[0];
							}
							if (SBMath.lGreater(i_p_int, i_y_int))
							{
								if (aCheckPrivate)
								{
									{
										final TLInt[] _t=new TLInt[]{i_x_int};
										SBUtils.pointerToLInt(_t, x);
										i_x_int = _t[0];
									}
									// x must be strictly less than q; with aFullCheck off this is
									// the only test made on the private value.
									if (!SBMath.lGreater(i_q_int, i_x_int))
										return false;
									if (aFullCheck)
									{
										// y must be g^x mod p
										{
											final TLInt[] _t=new TLInt[]{i_tmp_int};
											SBMath.lmModPower(i_g_int, i_x_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
											i_tmp_int = _t[0];
										}
										if (!SBMath.lEqual(i_tmp_int, i_y_int))
											return false;
									}
								}
								return true;
							}
						}
					}
				}
			}
			// Every failed stage that does not return false directly falls through to here.
			return false;
		}
		finally
		{
			SBMath.lDestroy(new TLInt[]{i_p_int});
			SBMath.lDestroy(new TLInt[]{i_q_int});
			SBMath.lDestroy(new TLInt[]{i_g_int});
			SBMath.lDestroy(new TLInt[]{i_y_int});
			SBMath.lDestroy(new TLInt[]{i_x_int});
			SBMath.lDestroy(new TLInt[]{i_tmp_int});
		}
	}
	
	/**
	 * Takes each buffer's full length and forwards to the length-taking sign, copying the r and s
	 * holders and their lengths back afterwards.
	 */
	public static final boolean sign(byte[] hash, byte[] p, byte[] q, byte[] g, byte[] x, byte[][] r, int[] rLen, byte[][] s, int[] sLen)
	{
		final int _p_len = p != null ? p.length : 0;
		final int _q_len = q != null ? q.length : 0;
		final int _g_len = g != null ? g.length : 0;
		final int _x_len = x != null ? x.length : 0;
		final byte[][] _r = new byte[1][];
		system.fpc_initialize_array_dynarr(_r,0);
		_r[0] = r[0];
		final int[] _rLen = new int[]{rLen[0]};
		final byte[][] _s = new byte[1][];
		system.fpc_initialize_array_dynarr(_s,0);
		_s[0] = s[0];
		final int[] _sLen = new int[]{sLen[0]};
		final boolean _ret=sign(hash, p, _p_len, q, _q_len, g, _g_len, x, _x_len, _r, _rLen, _s, _sLen);
		r[0] = _r[0];
		rLen[0] = _rLen[0];
		s[0] = _s[0];
		sLen[0] = _sLen[0];
		return _ret;
	}
	
	/**
	 * Produces r and s with a fresh random k on every call. rLen and sLen must each be at least
	 * 20, otherwise both are set to 20 and false is returned. A g, q or x larger than p also gives
	 * false, without writing r or s.
	 */
	public static final boolean sign(byte[] hash, byte[] p, int pLen, byte[] q, int qLen, byte[] g, int gLen, byte[] x, int xLen, byte[][] r, int[] rLen, byte[][] s, int[] sLen)
	{
		SBUtils.intCheckA();
		boolean result = false;
		// The 20-byte minimum matches a 160-bit q; both lengths are raised to 20 together even
		// when only one of them was short.
		if (rLen[0]<20 || sLen[0]<20)
		{
			rLen[0] = 20;
			sLen[0] = 20;
			return result;
		}
		final TLInt[] _c_k = new TLInt[1];
		SBMath.lCreate(_c_k);
		TLInt i_k_int = _c_k[0];
		final TLInt[] _c_r = new TLInt[1];
		SBMath.lCreate(_c_r);
		TLInt i_r_int = _c_r[0];
		final TLInt[] _c_s = new TLInt[1];
		SBMath.lCreate(_c_s);
		TLInt i_s_int = _c_s[0];
		final TLInt[] _c_buf = new TLInt[1];
		SBMath.lCreate(_c_buf);
		TLInt i_buf_int = _c_buf[0];
		final TLInt[] _c_buf2 = new TLInt[1];
		SBMath.lCreate(_c_buf2);
		TLInt i_buf_int_2 = _c_buf2[0];
		final TLInt[] _c_buf3 = new TLInt[1];
		SBMath.lCreate(_c_buf3);
		TLInt i_buf_int_3 = _c_buf3[0];
		final TLInt[] _c_p = new TLInt[1];
		SBMath.lCreate(_c_p);
		TLInt i_p_int = _c_p[0];
		final TLInt[] _c_q = new TLInt[1];
		SBMath.lCreate(_c_q);
		TLInt i_q_int = _c_q[0];
		final TLInt[] _c_g = new TLInt[1];
		SBMath.lCreate(_c_g);
		TLInt i_g_int = _c_g[0];
		final TLInt[] _c_x = new TLInt[1];
		SBMath.lCreate(_c_x);
		TLInt i_x_int = _c_x[0];
		try
		{
			{
				final TLInt[] _t=new TLInt[]{i_p_int};
				SBUtils.pointerToLInt(_t, p, p != null ? p.length : 0);
				i_p_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_g_int};
				SBUtils.pointerToLInt(_t, g, g != null ? g.length : 0);
				i_g_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_q_int};
				SBUtils.pointerToLInt(_t, q, q != null ? q.length : 0);
				i_q_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_x_int};
				SBUtils.pointerToLInt(_t, x, x != null ? x.length : 0);
				i_x_int = _t[0];
			}
			// Values greater than p are rejected before any randomness is drawn; a value equal to
			// p passes this test.
			if (SBMath.lGreater(i_g_int, i_p_int) || SBMath.lGreater(i_q_int, i_p_int) || SBMath.lGreater(i_x_int, i_p_int))
				result= false;
			else
			{
				// k = (random mod (q - 1)) + 1
				{
					final TLInt[] _t=new TLInt[]{i_buf_int_2};
					SBMath.lCopy(_t, i_q_int);
					i_buf_int_2 = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_buf_int_2};
					SBMath.lDec(_t);
					i_buf_int_2 = _t[0];
				}
				// The random draw has q's byte length plus 8 bytes before it is reduced mod q - 1
				// and incremented, which puts k in 1..q-1.
				SBRandom.sbRndGenerateLInt(i_buf_int, (q != null ? q.length : 0) + 8);
				{
					final TLInt[] _t=new TLInt[]{i_k_int};
					SBMath.lMod(i_buf_int, i_buf_int_2, _t);
					i_k_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_k_int};
					SBMath.lInc(_t);
					i_k_int = _t[0];
				}
				// r = (g^k mod p) mod q
				{
					final TLInt[] _t=new TLInt[]{i_buf_int};
					SBMath.lmModPower(i_g_int, i_k_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
					i_buf_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_r_int};
					SBMath.lMod(i_buf_int, i_q_int, _t);
					i_r_int = _t[0];
				}
				// s = k^-1 * (hash + x * r) mod q
				{
					final TLInt[] _t=new TLInt[]{i_buf_int};
					SBMath.lMult(i_x_int, i_r_int, _t);
					i_buf_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_buf_int_2};
					// The hash is used as a whole integer, with no truncation to q's size as in
					// signEx.
					SBUtils.pointerToLInt(_t, hash, hash != null ? hash.length : 0);
					i_buf_int_2 = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_buf_int_3};
					SBMath.lAdd(i_buf_int, i_buf_int_2, _t);
					i_buf_int_3 = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_buf_int};
					final TLInt[] _t2=new TLInt[]{i_buf_int_2};
					// lgcd's second output is used as k^-1 mod q; its first output lands in
					// i_buf_int, which the next multiplication overwrites.
					SBMath.lgcd(i_k_int, i_q_int, _t, _t2);
					i_buf_int = _t[0];
					i_buf_int_2 = _t2[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_buf_int};
					SBMath.lMult(i_buf_int_2, i_buf_int_3, _t);
					i_buf_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_s_int};
					SBMath.lMod(i_buf_int, i_q_int, _t);
					i_s_int = _t[0];
				}
				// The lengths are reset to 20 before conversion, so lIntToPointer is given a
				// 20-byte capacity even when the caller passed larger buffers, and the lengths
				// come back as the bytes written.
				rLen[0] = 20;
				sLen[0] = 20;
				{
					final byte[][] _r = new byte[1][];
					system.fpc_initialize_array_dynarr(_r,0);
					_r[0] = r[0];
					final int[] _local0 = new int[]{rLen[0]};
					SBUtils.lIntToPointer(i_r_int, _r, _local0);
					r[0] = _r[0];
					rLen[0] = _local0[0];
				}
				{
					final byte[][] _s = new byte[1][];
					system.fpc_initialize_array_dynarr(_s,0);
					_s[0] = s[0];
					final int[] _local0 = new int[]{sLen[0]};
					SBUtils.lIntToPointer(i_s_int, _s, _local0);
					s[0] = _s[0];
					sLen[0] = _local0[0];
				}
				result= true;
			}
		}
		finally
		{
			// The ten TLInts are released in reverse order of use on every path, including the
			// early false return for values above p.
			SBMath.lDestroy(new TLInt[]{i_buf_int_3});
			SBMath.lDestroy(new TLInt[]{i_buf_int_2});
			SBMath.lDestroy(new TLInt[]{i_buf_int});
			SBMath.lDestroy(new TLInt[]{i_k_int});
			SBMath.lDestroy(new TLInt[]{i_r_int});
			SBMath.lDestroy(new TLInt[]{i_s_int});
			SBMath.lDestroy(new TLInt[]{i_p_int});
			SBMath.lDestroy(new TLInt[]{i_q_int});
			SBMath.lDestroy(new TLInt[]{i_g_int});
			SBMath.lDestroy(new TLInt[]{i_x_int});
		}
		return result;
	}
	
	/**
	 * Signs with explicit input lengths and q-sized outputs: rLen and sLen must each be at least
	 * aQLen, or both are set to aQLen and false is returned. Unlike sign, the hash must not exceed
	 * p and is truncated to q's byte size, and k^-1 is computed before r.
	 */
	public static final boolean signEx(byte[] pHash, int aHashLen, byte[] pP, int aPLen, byte[] pQ, int aQLen, byte[] pG, int aGLen, byte[] pX, int aXLen, byte[][] r, int[] rLen, byte[][] s, int[] sLen)
	{
		SBUtils.intCheckA();
		boolean result = false;
		if (aQLen>rLen[0] || aQLen>sLen[0])
		{
			rLen[0] = aQLen;
			sLen[0] = aQLen;
			return result;
		}
		final TLInt[] _c_k = new TLInt[1];
		SBMath.lCreate(_c_k);
		TLInt i_k_int = _c_k[0];
		final TLInt[] _c_r = new TLInt[1];
		SBMath.lCreate(_c_r);
		TLInt i_r_int = _c_r[0];
		final TLInt[] _c_s = new TLInt[1];
		SBMath.lCreate(_c_s);
		TLInt i_s_int = _c_s[0];
		final TLInt[] _c_tmp = new TLInt[1];
		SBMath.lCreate(_c_tmp);
		TLInt i_tmp_int = _c_tmp[0];
		final TLInt[] _c_p = new TLInt[1];
		SBMath.lCreate(_c_p);
		TLInt i_p_int = _c_p[0];
		final TLInt[] _c_q = new TLInt[1];
		SBMath.lCreate(_c_q);
		TLInt i_q_int = _c_q[0];
		final TLInt[] _c_g = new TLInt[1];
		SBMath.lCreate(_c_g);
		TLInt i_g_int = _c_g[0];
		final TLInt[] _c_x = new TLInt[1];
		SBMath.lCreate(_c_x);
		TLInt i_x_int = _c_x[0];
		final TLInt[] _c_qm1 = new TLInt[1];
		SBMath.lCreate(_c_qm1);
		TLInt i_qm1_int = _c_qm1[0];
		final TLInt[] _c_kinv = new TLInt[1];
		SBMath.lCreate(_c_kinv);
		TLInt i_k_inv_int = _c_kinv[0];
		final TLInt[] _c_hash = new TLInt[1];
		SBMath.lCreate(_c_hash);
		TLInt i_hash_int = _c_hash[0];
		try
		{
			{
				final TLInt[] _t=new TLInt[]{i_p_int};
				SBUtils.pointerToLInt(_t, pP, aPLen);
				i_p_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_g_int};
				SBUtils.pointerToLInt(_t, pG, aGLen);
				i_g_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_q_int};
				SBUtils.pointerToLInt(_t, pQ, aQLen);
				i_q_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_x_int};
				SBUtils.pointerToLInt(_t, pX, aXLen);
				i_x_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_hash_int};
				SBUtils.pointerToLInt(_t, pHash, aHashLen);
				i_hash_int = _t[0];
			}
			// g, q, x and the hash must each be at most p; otherwise false is returned with
			// nothing written and the lengths unchanged.
			if (!SBMath.lGreater(i_g_int, i_p_int) && !SBMath.lGreater(i_q_int, i_p_int) && !SBMath.lGreater(i_x_int, i_p_int) && !SBMath.lGreater(i_hash_int, i_p_int))
			{
				// Both sizes are byte counts rounded up from bit counts. Example: a 160-bit q is
				// 20 bytes and a 256-bit hash is 32, so the hash is shifted right by 96 bits,
				// leaving its leftmost 20 bytes.
				final int i_q_bytes = SBMath.lBitCount(i_q_int) + 7 >>> 3;
				final int i_shift = (SBMath.lBitCount(i_hash_int) + 7 >>> 3) - i_q_bytes;
				// a hash longer than q is truncated to its leftmost bytes
				if (i_shift > 0)
				{
					{
						final TLInt[] _t=new TLInt[]{i_tmp_int};
						SBMath.lShrNum(i_hash_int, _t, i_shift << 3);
						i_tmp_int = _t[0];
					}
					{
						final TLInt[] _t=new TLInt[]{i_hash_int};
						SBMath.lCopy(_t, i_tmp_int);
						i_hash_int = _t[0];
					}
				}
				{
					final TLInt[] _t=new TLInt[]{i_qm1_int};
					SBMath.lCopy(_t, i_q_int);
					i_qm1_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_qm1_int};
					SBMath.lDec(_t);
					i_qm1_int = _t[0];
				}
				// k = (random mod (q - 1)) + 1
				SBRandom.sbRndGenerateLInt(i_tmp_int, aQLen + 8);
				{
					// The random value, aQLen + 8 bytes long, is reduced mod q - 1 and then
					// incremented, so k falls in 1..q-1.
					final TLInt[] _t=new TLInt[]{i_k_int};
					SBMath.lMod(i_tmp_int, i_qm1_int, _t);
					i_k_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_k_int};
					SBMath.lInc(_t);
					i_k_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					final TLInt[] _t2=new TLInt[]{i_k_inv_int};
					// k^-1 mod q lands in i_k_inv_int; i_tmp_int only receives scratch output here
					// and is overwritten by the power on the next step.
					SBMath.lgcd(i_k_int, i_q_int, _t, _t2);
					i_tmp_int = _t[0];
					i_k_inv_int = _t2[0];
				}
				// r = (g^k mod p) mod q
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lmModPower(i_g_int, i_k_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_r_int};
					SBMath.lMod(i_tmp_int, i_q_int, _t);
					i_r_int = _t[0];
				}
				// s = k^-1 * (hash + x * r) mod q
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lMult(i_x_int, i_r_int, _t);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_s_int};
					SBMath.lAdd(i_tmp_int, i_hash_int, _t);
					i_s_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lMult(i_s_int, i_k_inv_int, _t);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_s_int};
					SBMath.lMod(i_tmp_int, i_q_int, _t);
					i_s_int = _t[0];
				}
				// Both outputs are sized to aQLen, the q length the caller gave, and lIntToPointer
				// then reports the bytes it wrote through each length.
				rLen[0] = aQLen;
				sLen[0] = aQLen;
				{
					final byte[][] _r = new byte[1][];
					system.fpc_initialize_array_dynarr(_r,0);
					_r[0] = r[0];
					final int[] _local0 = new int[]{rLen[0]};
					SBUtils.lIntToPointer(i_r_int, _r, _local0);
					r[0] = _r[0];
					rLen[0] = _local0[0];
				}
				{
					final byte[][] _s = new byte[1][];
					system.fpc_initialize_array_dynarr(_s,0);
					_s[0] = s[0];
					final int[] _local0 = new int[]{sLen[0]};
					SBUtils.lIntToPointer(i_s_int, _s, _local0);
					s[0] = _s[0];
					sLen[0] = _local0[0];
				}
				result= true;
			}
			else
				result= false;
		}
		finally
		{
			SBMath.lDestroy(new TLInt[]{i_tmp_int});
			SBMath.lDestroy(new TLInt[]{i_k_int});
			SBMath.lDestroy(new TLInt[]{i_r_int});
			SBMath.lDestroy(new TLInt[]{i_s_int});
			SBMath.lDestroy(new TLInt[]{i_p_int});
			SBMath.lDestroy(new TLInt[]{i_q_int});
			SBMath.lDestroy(new TLInt[]{i_g_int});
			SBMath.lDestroy(new TLInt[]{i_x_int});
			SBMath.lDestroy(new TLInt[]{i_qm1_int});
			SBMath.lDestroy(new TLInt[]{i_k_inv_int});
			SBMath.lDestroy(new TLInt[]{i_hash_int});
		}
		return result;
	}
	
	/**
	 * Verifies r and s over hash against y. Returns false when q, g, y, r or s exceeds p, or when
	 * r or s is not in 1 to q - 1; otherwise the result is whether v equals r. The hash is cut to
	 * the byte size of q, as in
	 * signEx.
	 */
	public static final boolean validateSignature(byte[] hash, byte[] p, byte[] q, byte[] g, byte[] pub, byte[] r, byte[] s)
	{
		SBUtils.intCheckA();
		boolean result = false;
		final TLInt[] _c_hash = new TLInt[1];
		SBMath.lCreate(_c_hash);
		TLInt i_hash_int = _c_hash[0];
		final TLInt[] _c_p = new TLInt[1];
		SBMath.lCreate(_c_p);
		TLInt i_p_int = _c_p[0];
		final TLInt[] _c_q = new TLInt[1];
		SBMath.lCreate(_c_q);
		TLInt i_q_int = _c_q[0];
		final TLInt[] _c_g = new TLInt[1];
		SBMath.lCreate(_c_g);
		TLInt i_g_int = _c_g[0];
		final TLInt[] _c_y = new TLInt[1];
		SBMath.lCreate(_c_y);
		TLInt i_y_int = _c_y[0];
		final TLInt[] _c_r = new TLInt[1];
		SBMath.lCreate(_c_r);
		TLInt i_r_int = _c_r[0];
		final TLInt[] _c_s = new TLInt[1];
		SBMath.lCreate(_c_s);
		TLInt i_s_int = _c_s[0];
		final TLInt[] _c_tmp = new TLInt[1];
		SBMath.lCreate(_c_tmp);
		TLInt i_tmp_int = _c_tmp[0];
		final TLInt[] _c_w = new TLInt[1];
		SBMath.lCreate(_c_w);
		TLInt i_w_int = _c_w[0];
		try
		{
			{
				final TLInt[] _t=new TLInt[]{i_hash_int};
				SBUtils.pointerToLInt(_t, hash, (hash != null ? hash.length : 0));
				i_hash_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_p_int};
				SBUtils.pointerToLInt(_t, p, (p != null ? p.length : 0));
				i_p_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_q_int};
				SBUtils.pointerToLInt(_t, q, (q != null ? q.length : 0));
				i_q_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_g_int};
				SBUtils.pointerToLInt(_t, g, (g != null ? g.length : 0));
				i_g_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_y_int};
				SBUtils.pointerToLInt(_t, pub, (pub != null ? pub.length : 0));
				i_y_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_r_int};
				SBUtils.pointerToLInt(_t, r, (r != null ? r.length : 0));
				i_r_int = _t[0];
			}
			{
				final TLInt[] _t=new TLInt[]{i_s_int};
				SBUtils.pointerToLInt(_t, s, (s != null ? s.length : 0));
				i_s_int = _t[0];
			}
			// Uses the same rounding and truncation as signEx, so a hash cut there is cut the same
			// way here and verification sees the same integer.
			final int i_q_bytes = SBMath.lBitCount(i_q_int) + 7 >>> 3;
			final int i_shift = (SBMath.lBitCount(i_hash_int) + 7 >>> 3) - i_q_bytes;
			// a hash longer than q is truncated to its leftmost bytes
			if (i_shift > 0)
			{
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lShrNum(i_hash_int, _t, i_shift << 3);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_hash_int};
					SBMath.lCopy(_t, i_tmp_int);
					i_hash_int = _t[0];
				}
			}
			// The range checks run after truncation: r and s must be nonzero and below q, and q,
			// g, y, r and s must not exceed p.
			if (SBMath.lGreater(i_q_int, i_p_int) || SBMath.lGreater(i_g_int, i_p_int) || SBMath.lGreater(i_y_int, i_p_int) || SBMath.lGreater(i_s_int, i_p_int) || SBMath.lGreater(i_r_int, i_p_int)
					|| !SBMath.lGreater(i_q_int, i_s_int) || !SBMath.lGreater(i_q_int, i_r_int) || SBMath.lBitCount(i_s_int) == 0 || SBMath.lBitCount(i_r_int) == 0)
				result= false;
			else
			{
				// w = s^-1 mod q
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					final TLInt[] _t2=new TLInt[]{i_w_int};
					// w = s^-1 mod q is taken from lgcd's second output, as in sign; the first
					// output goes to scratch.
					SBMath.lgcd(i_s_int, i_q_int, _t, _t2);
					i_tmp_int = _t[0];
					i_w_int = _t2[0];
				}
				// u1 = hash * w mod q
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lMult(i_hash_int, i_w_int, _t);
					i_tmp_int = _t[0];
				}
				{
					// i_s_int is overwritten with u1 here, and i_hash_int with u2 just below;
					// neither original value is read again afterwards.
					final TLInt[] _t=new TLInt[]{i_s_int};
					SBMath.lMod(i_tmp_int, i_q_int, _t);
					i_s_int = _t[0];
				}
				// u2 = r * w mod q
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lMult(i_r_int, i_w_int, _t);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_hash_int};
					SBMath.lMod(i_tmp_int, i_q_int, _t);
					i_hash_int = _t[0];
				}
				// v = ((g^u1 * y^u2) mod p) mod q
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lmModPower(i_g_int, i_s_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_g_int};
					// i_g_int is overwritten with y^u2 mod p only after g^u1 has been computed
					// into i_tmp_int, so these two powers must stay in this order.
					SBMath.lmModPower(i_y_int, i_hash_int, i_p_int, _t, new TSBMathProgressFunc(), null, false);
					i_g_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_s_int};
					SBMath.lMult(i_g_int, i_tmp_int, _t);
					i_s_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_tmp_int};
					SBMath.lMod(i_s_int, i_p_int, _t);
					i_tmp_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_s_int};
					SBMath.lMod(i_tmp_int, i_q_int, _t);
					i_s_int = _t[0];
				}
				// The signature is valid only when v equals r exactly; every other outcome,
				// including the range failures above, returns false.
				result= SBMath.lEqual(i_s_int, i_r_int);
			}
		}
		finally
		{
			SBMath.lDestroy(new TLInt[]{i_hash_int});
			SBMath.lDestroy(new TLInt[]{i_p_int});
			SBMath.lDestroy(new TLInt[]{i_q_int});
			SBMath.lDestroy(new TLInt[]{i_g_int});
			SBMath.lDestroy(new TLInt[]{i_y_int});
			SBMath.lDestroy(new TLInt[]{i_r_int});
			SBMath.lDestroy(new TLInt[]{i_s_int});
			SBMath.lDestroy(new TLInt[]{i_tmp_int});
			SBMath.lDestroy(new TLInt[]{i_w_int});
		}
		return result;
	}
	
	/**
	 * Overload that also returns the private key, encoded by encodePrivateKey, in outPK. Besides
	 * the sizes checked by the first externalGenerate, outPKLen must be at least ((aBits / 8) * 4)
	 * + 85 bytes; if any buffer is short, all six lengths are set to the sizes needed and false is
	 * returned.
	 */
	public static final boolean externalGenerate(int aBits, byte[][] outP, int[] outPLen, byte[][] outQ, int[] outQLen, byte[][] outG, int[] outGLen, byte[][] outY, int[] outYLen, byte[][] outX, int[] outXLen, byte[][] outPK, int[] outPKLen, TSBMathProgressFunc aProgressFunc, TObject aCallbackObject)
	{
		aProgressFunc.fpcDeepCopy(new TSBMathProgressFunc());
		boolean result = false;
		byte[] buf_p = new byte[0];
		byte[] buf_q = new byte[0];
		byte[] buf_g = new byte[0];
		byte[] buf_y = new byte[0];
		byte[] buf_x = new byte[0];
		SBUtils.intCheckA();
		// Example: aBits = 1024 gives 128 * 4 + 21 + 64 = 597 bytes for the encoded key.
		final int i_pk_len = ((aBits >>> 3) << 2) + 21 + 64;
		if ((aBits>>>3)>outPLen[0] || (aBits>>>3)>outYLen[0] || (aBits>>>3)>outGLen[0] || (aBits>>>3)>outXLen[0] || outQLen[0]<20 || outPKLen[0]<i_pk_len)
		{
			outPLen[0] = (aBits >>> 3);
			outYLen[0] = (aBits >>> 3);
			outGLen[0] = outPLen[0];
			outXLen[0] = outPLen[0];
			outQLen[0] = 20;
			outPKLen[0] = i_pk_len;
			result= false;
			return result;
		}
		try
		{
			try
			{
				final byte[][] _buf_p = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_p,0);
				_buf_p[0] = buf_p;
				final byte[][] _buf_q = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_q,0);
				_buf_q[0] = buf_q;
				final byte[][] _buf_g = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_g,0);
				_buf_g[0] = buf_g;
				final byte[][] _buf_y = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_y,0);
				_buf_y[0] = buf_y;
				final byte[][] _buf_x = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_x,0);
				_buf_x[0] = buf_x;
				// The q size is 160 bits, as in the first externalGenerate, so outQLen's minimum
				// of 20 bytes matches.
				intExternalGenerate(aBits, 160, _buf_p, _buf_q, _buf_g, _buf_y, _buf_x);
				buf_p = _buf_p[0];
				buf_q = _buf_q[0];
				buf_g = _buf_g[0];
				buf_y = _buf_y[0];
				buf_x = _buf_x[0];
				outPLen[0] = (buf_p != null ? buf_p.length : 0);
				outQLen[0] = (buf_q != null ? buf_q.length : 0);
				outGLen[0] = (buf_g != null ? buf_g.length : 0);
				outYLen[0] = (buf_y != null ? buf_y.length : 0);
				outXLen[0] = (buf_x != null ? buf_x.length : 0);
				{
					final byte[][] _outP = new byte[1][];
					system.fpc_initialize_array_dynarr(_outP,0);
					_outP[0] = outP[0];
					SBStrUtils.copyOrCloneArray(buf_p, 0, (buf_p != null ? buf_p.length : 0), _outP);
					outP[0] = _outP[0];
				}
				{
					final byte[][] _outQ = new byte[1][];
					system.fpc_initialize_array_dynarr(_outQ,0);
					_outQ[0] = outQ[0];
					SBStrUtils.copyOrCloneArray(buf_q, 0, (buf_q != null ? buf_q.length : 0), _outQ);
					outQ[0] = _outQ[0];
				}
				{
					final byte[][] _outG = new byte[1][];
					system.fpc_initialize_array_dynarr(_outG,0);
					_outG[0] = outG[0];
					SBStrUtils.copyOrCloneArray(buf_g, 0, (buf_g != null ? buf_g.length : 0), _outG);
					outG[0] = _outG[0];
				}
				{
					final byte[][] _outY = new byte[1][];
					system.fpc_initialize_array_dynarr(_outY,0);
					_outY[0] = outY[0];
					SBStrUtils.copyOrCloneArray(buf_y, 0, (buf_y != null ? buf_y.length : 0), _outY);
					outY[0] = _outY[0];
				}
				{
					final byte[][] _outX = new byte[1][];
					system.fpc_initialize_array_dynarr(_outX,0);
					_outX[0] = outX[0];
					SBStrUtils.copyOrCloneArray(buf_x, 0, (buf_x != null ? buf_x.length : 0), _outX);
					outX[0] = _outX[0];
				}
				{
					final byte[][] _outPK = new byte[1][];
					system.fpc_initialize_array_dynarr(_outPK,0);
					_outPK[0] = outPK[0];
					final int[] _outPKLen = new int[]{outPKLen[0]};
					// The key is encoded from the generated arrays, not from the copies in outP to
					// outX, and outPK and outPKLen come back as saveToBuffer left them.
					encodePrivateKey(buf_p, buf_q, buf_g, buf_y, buf_x, _outPK, _outPKLen);
					outPK[0] = _outPK[0];
					outPKLen[0] = _outPKLen[0];
				}
			}
			finally
			{
				final byte[][] _buf_p = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_p,0);
				_buf_p[0] = buf_p;
				final byte[][] _buf_q = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_q,0);
				_buf_q[0] = buf_q;
				final byte[][] _buf_g = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_g,0);
				_buf_g[0] = buf_g;
				final byte[][] _buf_y = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_y,0);
				_buf_y[0] = buf_y;
				final byte[][] _buf_x = new byte[1][];
				system.fpc_initialize_array_dynarr(_buf_x,0);
				_buf_x[0] = buf_x;
				SBUtils.releaseArrays(_buf_p, _buf_q, _buf_g, _buf_y, _buf_x);
			}
			// result is true once the try completes; an exception that defaultExceptionHandler
			// does not rethrow leaves it false.
			result= true;
		}
		catch (Exception _e)
		{
			if (SBUtils.defaultExceptionHandler(_e))
				throw _e;
		}
		return result;
	}
	
	/**
	 * Same in-house generation as the first generate, with cancellation polling and a DER private
	 * key written to outPK. It builds the SEQUENCE { 0, p, q, g, y, x } itself, adding a 0x00
	 * before any integer whose first byte has the top bit set. All TLInts are released in the
	 * outer finally.
	 */
	public static final boolean generate(int aBits, byte[][] outP, int[] outPLen, byte[][] outQ, int[] outQLen, byte[][] outG, int[] outGLen, byte[][] outY, int[] outYLen, byte[][] outX, int[] outXLen, byte[][] outPK, int[] outPKLen, TSBMathProgressFunc aProgressFunc, TObject aCallbackObject)
	{
		TRC4RandomContext i_rnd_ctx = new TRC4RandomContext();
		TSBMathProgressFunc i_progress = new TSBMathProgressFunc();
		aProgressFunc.fpcDeepCopy(i_progress);
		boolean result = false;
		byte[] i_seed = new byte[0];
		byte[] i_key_str = new byte[0];
		SBUtils.intCheckA();
		i_seed = (byte[]) system.fpc_setlength_dynarr_generic(i_seed,new byte[25], false, true);
		// Same key capacity formula as the other overload with a PK output: 597 bytes for aBits =
		// 1024.
		final int i_pk_len = ((aBits >>> 3) << 2) + 21 + 64;
		if (((aBits >>> 3)>outPLen[0]) || (aBits>>>3)>outYLen[0] || (aBits>>>3)>outGLen[0] || (aBits>>>3)>outXLen[0] || outQLen[0]<20 || outPKLen[0]<i_pk_len)
		{
			outPLen[0] = (aBits >>> 3);
			outYLen[0] = (aBits >>> 3);
			outGLen[0] = outPLen[0];
			outXLen[0] = outPLen[0];
			outQLen[0] = 20;
			outPKLen[0] = i_pk_len;
			result= false;
			return result;
		}
		final TLInt[] _c_q = new TLInt[1];
		SBMath.lCreate(_c_q);
		TLInt i_q_int = _c_q[0];
		final TLInt[] _c_p = new TLInt[1];
		SBMath.lCreate(_c_p);
		TLInt i_p_int = _c_p[0];
		final TLInt[] _c_g = new TLInt[1];
		SBMath.lCreate(_c_g);
		TLInt i_g_int = _c_g[0];
		final TLInt[] _c_x = new TLInt[1];
		SBMath.lCreate(_c_x);
		TLInt i_x_int = _c_x[0];
		final TLInt[] _c_y = new TLInt[1];
		SBMath.lCreate(_c_y);
		TLInt i_y_int = _c_y[0];
		final TLInt[] _c_h = new TLInt[1];
		SBMath.lCreate(_c_h);
		TLInt i_h_int = _c_h[0];
		final TLInt[] _c_rand = new TLInt[1];
		SBMath.lCreate(_c_rand);
		TLInt i_rand_int = _c_rand[0];
		final TLInt[] _c_min = new TLInt[1];
		SBMath.lCreate(_c_min);
		TLInt i_min_int = _c_min[0];
		try
		{
			SBMath.lShlNum(i_rand_int, i_min_int, aBits - 1);
			do
			{
				final TLInt[] _i_q_int=new TLInt[]{i_q_int};
				final byte[][] _i_seed = new byte[1][];
				system.fpc_initialize_array_dynarr(_i_seed,0);
				_i_seed[0] = i_seed;
				generateDSAQ(_i_q_int, _i_seed);
				i_q_int = _i_q_int[0];
				i_seed = _i_seed[0];
				// Cancellation is polled after every q candidate and before every p candidate;
				// returning false here writes no output, and the outer finally still releases the
				// TLInts.
				if (SBMath.mathOperationCanceled(i_progress, aCallbackObject))
					return false;
			}
			while (!(SBMath.lIsPrime(i_q_int, new TSBMathProgressFunc(), null, false)));
			SBMath.lrc4Init(i_rnd_ctx);
			// p = q * rand + 1, repeated until p is a large enough prime
			do
			{
				if (SBMath.mathOperationCanceled(i_progress, aCallbackObject))
					return false;
				final TLInt[] _i_p_int=new TLInt[]{i_p_int};
				final TLInt[] _i_rand_int=new TLInt[]{i_rand_int};
				generateDSAP(_i_p_int, i_q_int, _i_rand_int, aBits);
				i_p_int = _i_p_int[0];
				i_rand_int = _i_rand_int[0];
			}
			while (!SBMath.lGreater(i_p_int, i_min_int) || !SBMath.lIsPrime(i_p_int, new TSBMathProgressFunc(), null, false));
			SBRandom.sbRndGenerateLInt(i_h_int, (i_p_int.Length << 2) - (SBRandom.sbRndGenerate(i_p_int.Length << 1)) - 1);
			try
			{
				// g = h^rand mod p
				{
					final TLInt[] _i_g_int=new TLInt[]{i_g_int};
					// These modular powers receive the caller's progress function and callback
					// with true as the last argument; any exception in this block becomes a false
					// return unless defaultExceptionHandler rethrows it.
					SBMath.lmModPower(i_h_int, i_rand_int, i_p_int, _i_g_int, i_progress, aCallbackObject, true);
					i_g_int = _i_g_int[0];
				}
				// private key x = (random mod (q - 1)) + 1 and public key y = g^x mod p
				{
					final TLInt[] _t=new TLInt[]{i_min_int};
					SBMath.lCopy(_t, i_q_int);
					i_min_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_min_int};
					SBMath.lDec(_t);
					i_min_int = _t[0];
				}
				SBRandom.sbRndGenerateLInt(i_h_int, (i_q_int.Length << 2) + 8);
				{
					final TLInt[] _t=new TLInt[]{i_x_int};
					SBMath.lMod(i_h_int, i_min_int, _t);
					i_x_int = _t[0];
				}
				{
					final TLInt[] _t=new TLInt[]{i_x_int};
					SBMath.lInc(_t);
					i_x_int = _t[0];
				}
				{
					final TLInt[] _i_y_int=new TLInt[]{i_y_int};
					SBMath.lmModPower(i_g_int, i_x_int, i_p_int, _i_y_int, i_progress, aCallbackObject, true);
					i_y_int = _i_y_int[0];
				}
			}
			catch (Exception _e)
			{
				if (SBUtils.defaultExceptionHandler(_e))
					throw _e;
				return false;
			}
			{
				// The outputs are written before the ASN.1 encoding, which then reads the first
				// byte of each written array to decide whether it needs a sign byte.
				final byte[][] _outP = new byte[1][];
				system.fpc_initialize_array_dynarr(_outP,0);
				_outP[0] = outP[0];
				final int[] _local0 = new int[]{outPLen[0]};
				SBUtils.lIntToPointer(i_p_int, _outP, _local0);
				outP[0] = _outP[0];
				outPLen[0] = _local0[0];
			}
			{
				final byte[][] _outG = new byte[1][];
				system.fpc_initialize_array_dynarr(_outG,0);
				_outG[0] = outG[0];
				final int[] _local0 = new int[]{outGLen[0]};
				SBUtils.lIntToPointer(i_g_int, _outG, _local0);
				outG[0] = _outG[0];
				outGLen[0] = _local0[0];
			}
			{
				final byte[][] _outQ = new byte[1][];
				system.fpc_initialize_array_dynarr(_outQ,0);
				_outQ[0] = outQ[0];
				final int[] _local0 = new int[]{outQLen[0]};
				SBUtils.lIntToPointer(i_q_int, _outQ, _local0);
				outQ[0] = _outQ[0];
				outQLen[0] = _local0[0];
			}
			{
				final byte[][] _outY = new byte[1][];
				system.fpc_initialize_array_dynarr(_outY,0);
				_outY[0] = outY[0];
				final int[] _local0 = new int[]{outYLen[0]};
				SBUtils.lIntToPointer(i_y_int, _outY, _local0);
				outY[0] = _outY[0];
				outYLen[0] = _local0[0];
			}
			{
				final byte[][] _outX = new byte[1][];
				system.fpc_initialize_array_dynarr(_outX,0);
				_outX[0] = outX[0];
				final int[] _local0 = new int[]{outXLen[0]};
				SBUtils.lIntToPointer(i_x_int, _outX, _local0);
				outX[0] = _outX[0];
				outXLen[0] = _local0[0];
			}
			// private key: SEQUENCE { version, p, q, g, y, x }
			TElASN1ConstrainedTag i_asn1_tree = TElASN1ConstrainedTag.createInstance();
			try
			{
				i_asn1_tree.setTagId((byte)0x30);
				TElASN1SimpleTag i_asn1_simple = (TElASN1SimpleTag) i_asn1_tree.getField(i_asn1_tree.addField(false));
				i_asn1_simple.setTagId((byte)0x02);
				// The version INTEGER content is a single zero byte, the form
				// decodePrivateKeyClassic requires.
				byte[] i_buf = (byte[]) system.fpc_setlength_dynarr_generic(i_key_str, new byte[1], false, true);
				i_buf[0] = 0;
				i_asn1_simple.setContent(i_buf);
				{
					final byte[][] _buf = new byte[1][];
					system.fpc_initialize_array_dynarr(_buf,0);
					_buf[0] = i_buf;
					SBUtils.releaseArray(_buf);
					i_buf = _buf[0];
				}
				// each integer gets a leading zero when its top bit is set
				i_asn1_simple = (TElASN1SimpleTag) i_asn1_tree.getField(i_asn1_tree.addField(false));
				i_asn1_simple.setTagId((byte)0x02);
				byte[] i_src = outP[0];
				// Example: a p starting with 0xC3 gets content 0x00 0xC3 and so on, one byte
				// longer, so the INTEGER reads as positive; a first byte below 0x80 is copied
				// unchanged.
				if ((i_src[0] & 0xFF) < 128)
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(i_buf, new byte[i_src != null ? i_src.length : 0], false, true);
					SBUtils.sbMove(i_src, 0, i_buf, 0, (i_src != null ? i_src.length : 0));
				}
				else
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(i_buf, new byte[(i_src != null ? i_src.length : 0) + 1], false, true);
					i_buf[0] = 0;
					SBUtils.sbMove(i_src, 0, i_buf, 1, (i_src != null ? i_src.length : 0));
				}
				i_asn1_simple.setContent(i_buf);
				{
					final byte[][] _buf = new byte[1][];
					system.fpc_initialize_array_dynarr(_buf,0);
					_buf[0] = i_buf;
					SBUtils.releaseArray(_buf);
				}
				// The q, g, y and x fields repeat the same sign-byte rule, each with a newly
				// allocated array rather than a resize of i_buf.
				i_asn1_simple = (TElASN1SimpleTag) i_asn1_tree.getField(i_asn1_tree.addField(false));
				i_asn1_simple.setTagId((byte)0x02);
				i_src = outQ[0];
				if ((i_src[0] & 0xFF) < 128)
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[i_src != null ? i_src.length : 0], false, true);
					SBUtils.sbMove(i_src, 0, i_buf, 0, (i_src != null ? i_src.length : 0));
				}
				else
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(i_src != null ? i_src.length : 0) + 1], false, true);
					i_buf[0] = 0;
					SBUtils.sbMove(i_src, 0, i_buf, 1, (i_src != null ? i_src.length : 0));
				}
				i_asn1_simple.setContent(i_buf);
				{
					final byte[][] _buf = new byte[1][];
					system.fpc_initialize_array_dynarr(_buf,0);
					_buf[0] = i_buf;
					SBUtils.releaseArray(_buf);
				}
				i_asn1_simple = (TElASN1SimpleTag) i_asn1_tree.getField(i_asn1_tree.addField(false));
				i_asn1_simple.setTagId((byte)0x02);
				i_src = outG[0];
				if ((i_src[0] & 0xFF) < 128)
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[i_src != null ? i_src.length : 0], false, true);
					SBUtils.sbMove(i_src, 0, i_buf, 0, (i_src != null ? i_src.length : 0));
				}
				else
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(i_src != null ? i_src.length : 0) + 1], false, true);
					i_buf[0] = 0;
					SBUtils.sbMove(i_src, 0, i_buf, 1, (i_src != null ? i_src.length : 0));
				}
				i_asn1_simple.setContent(i_buf);
				{
					final byte[][] _buf = new byte[1][];
					system.fpc_initialize_array_dynarr(_buf,0);
					_buf[0] = i_buf;
					SBUtils.releaseArray(_buf);
				}
				i_asn1_simple = (TElASN1SimpleTag) i_asn1_tree.getField(i_asn1_tree.addField(false));
				i_asn1_simple.setTagId((byte)0x02);
				i_src = outY[0];
				if ((i_src[0] & 0xFF) < 128)
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[i_src != null ? i_src.length : 0], false, true);
					SBUtils.sbMove(i_src, 0, i_buf, 0, (i_src != null ? i_src.length : 0));
				}
				else
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(i_src != null ? i_src.length : 0) + 1], false, true);
					i_buf[0] = 0;
					SBUtils.sbMove(i_src, 0, i_buf, 1, (i_src != null ? i_src.length : 0));
				}
				i_asn1_simple.setContent(i_buf);
				{
					final byte[][] _buf = new byte[1][];
					system.fpc_initialize_array_dynarr(_buf,0);
					_buf[0] = i_buf;
					SBUtils.releaseArray(_buf);
				}
				i_asn1_simple = (TElASN1SimpleTag) i_asn1_tree.getField(i_asn1_tree.addField(false));
				i_asn1_simple.setTagId((byte)0x02);
				i_src = outX[0];
				if ((i_src[0] & 0xFF) < 128)
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[i_src != null ? i_src.length : 0], false, true);
					SBUtils.sbMove(i_src, 0, i_buf, 0, (i_src != null ? i_src.length : 0));
				}
				else
				{
					i_buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(i_src != null ? i_src.length : 0) + 1], false, true);
					i_buf[0] = 0;
					SBUtils.sbMove(i_src, 0, i_buf, 1, (i_src != null ? i_src.length : 0));
				}
				i_asn1_simple.setContent(i_buf);
				{
					final byte[][] _buf = new byte[1][];
					system.fpc_initialize_array_dynarr(_buf,0);
					_buf[0] = i_buf;
					SBUtils.releaseArray(_buf);
				}
				{
					final byte[][] _outPK = new byte[1][];
					system.fpc_initialize_array_dynarr(_outPK,0);
					_outPK[0] = outPK[0];
					final int[] _outPKLen = new int[]{outPKLen[0]};
					// The result of saveToBuffer becomes the method's result, so a failure here
					// gives false after p, q, g, y and x have already been written.
					result= i_asn1_tree.saveToBuffer(_outPK, _outPKLen);
					outPK[0] = _outPK[0];
					outPKLen[0] = _outPKLen[0];
				}
			}
			finally
			{
				{
					// The tree is released even when building or saving it throws; the TLInts are
					// then released by the outer finally.
					final Object[] _freeobj = new Object[]{i_asn1_tree};
					SBUtils.freeAndNil(_freeobj);
					i_asn1_tree = (TElASN1ConstrainedTag) _freeobj[0];
				}
			}
		}
		finally
		{
			// These releases run on every exit from the outer try, including the cancellation
			// returns and the false return from the exponentiation catch.
			SBMath.lDestroy(new TLInt[]{i_rand_int});
			SBMath.lDestroy(new TLInt[]{i_min_int});
			SBMath.lDestroy(new TLInt[]{i_h_int});
			SBMath.lDestroy(new TLInt[]{i_p_int});
			SBMath.lDestroy(new TLInt[]{i_q_int});
			SBMath.lDestroy(new TLInt[]{i_g_int});
			SBMath.lDestroy(new TLInt[]{i_x_int});
			SBMath.lDestroy(new TLInt[]{i_y_int});
		}
		return result;
	}
	
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the original checked exception is thrown
		// unchanged; the RuntimeException return type lets callers write throw rethrow(e) and
		// satisfy the compiler.
		throw (T) thrown;
	}
	
}
