package ObnoRix.Base;

/**
 * The PKCS#5 password-based encryption schemes TElPKCS5PBE knows, as parallel tables indexed by
 * scheme: PBES1 with MD2, MD5 or SHA-1 over DES (0..2) or RC2 (3..5), and PBES2 (6), whose cipher
 * and PRF come from its parameters.
 */
public class SBPKCS5 {
	public static TByteArrayConst[] SB_PKCS5_SUPPORTED_OIDs = new TByteArrayConst[]{
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\001") /* 1.2.840.113549.1.5.1 */,
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\003") /* 1.2.840.113549.1.5.3 */,
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\012") /* 1.2.840.113549.1.5.10 */,
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\004") /* 1.2.840.113549.1.5.4 */,
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\006") /* 1.2.840.113549.1.5.6 */,
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\013") /* 1.2.840.113549.1.5.11 */,
		TByteArrayConst.assign("\052\206\110\206\367\015\001\005\015") /* 1.2.840.113549.1.5.13 */};
	/** The scheme family (PBES1 or PBES2) each OID stands for. */
	public static int[] SB_PKCS5_SUPPORTED_ALGs = new int[]{29249, 29249, 29249, 29249, 29249, 29249, 29250};
	public static int[] SB_PKCS5_PBES_FUNCTIONS = new int[]{29249, 29249, 29249, 29249, 29249, 29249, 29250};
	public static int[] SB_PKCS5_HASH_FUNCTIONS = new int[]{28931, 28930, 28929, 28931, 28930, 28929, 28929};
	public static int[] SB_PKCS5_BLOCK_FUNCTIONS = new int[]{28674, 28674, 28674, 28676, 28676, 28676, 32767};
	/** The HMAC algorithms the built-in hash function keys, in numeric order. */
	public static int[] SB_PKCS5_PR_FUNCTIONS = new int[]{
		29441, 29442, 29443, 29444, 29445, 29446, 29447,
		29463, 29464, 29465, 29466, 29467, 29468, 29469, 29470, 29471, 29472};
}
