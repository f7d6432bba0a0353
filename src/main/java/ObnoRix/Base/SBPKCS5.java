package ObnoRix.Base;

public class SBPKCS5 {
	public static byte[] SB_PKCS5_BLOCK_FUNCTIONS;
	public static byte[] SB_PKCS5_HASH_FUNCTIONS;
	public static byte[] SB_PKCS5_PBES_FUNCTIONS;
	public static boolean[] SB_PKCS5_PR_FUNCTIONS;
	public static byte[] SB_PKCS5_SUPPORTED_ALGs;
	public static byte[] SB_PKCS5_SUPPORTED_OIDs;
}
