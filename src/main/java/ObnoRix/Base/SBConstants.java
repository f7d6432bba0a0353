/*
 * Declares OID byte strings as TByteArrayConst values and binds the ones listed in TABLE to
 * algorithm numbers, with each row's kind and, for signature rows, its hash number. Every OID
 * lookup scans TABLE in order and takes the first matching row, so row order decides which OID is
 * written for a number that has several. Reverse lookups scan the same rows by number.
 * normalizeAlgorithmConstant groups signature numbers into public-key families, while the range
 * tests and the MGF1_HASHES and HMAC_HASHES pair tables answer from numbers alone without
 * consulting TABLE.
 */
package ObnoRix.Base;

/**
 * Constants shared across the library: object identifiers (DER content bytes, without tag and
 * length), the algorithm numbers that stand for them, byte strings of PEM and MIME framing, and
 * tick units. Algorithm numbers: 0x70xx symmetric ciphers, 0x71xx hashes, 0x73xx MACs, 0x74xx
 * public-key algorithms, 0x75xx AEAD ciphers, 513.. MGF1 variants, small numbers signature
 * algorithms (each normalizes to the public-key algorithm that makes it), 32767 unknown.
 * Algorithms without a registered OID carry one under the private arc 1.3.6.1.4.1.65535.1.
 */
public final class SBConstants {
	/**
	 * Returned by every int lookup that finds nothing except mgf1AlgorithmByHash, and stored as
	 * the hash of TABLE rows that name none. Being 0x7FFF, it lies outside every range the
	 * is...Algorithm tests accept, and normalizing leaves it unchanged.
	 */
	public static final int SB_ALGORITHM_UNKNOWN = 32767;

	/**
	 * A tick is 100 ns, since one millisecond holds 10000 of them.
	 */
	public static final long TicksPerMS = 10000L;
	/**
	 * 10,000,000 ticks per second; the L suffix on every factor keeps these products in long
	 * arithmetic.
	 */
	public static final long TicksPerSec = 1000L * TicksPerMS;
	/**
	 * 600,000,000 ticks per minute, still within int range.
	 */
	public static final long TicksPerMinute = 60L * TicksPerSec;
	/**
	 * 36,000,000,000 ticks per hour, already past the int maximum of 2,147,483,647, which is why
	 * these constants must stay long.
	 */
	public static final long TicksPerHour = 60L * TicksPerMinute;
	/**
	 * 864,000,000,000 ticks per day.
	 */
	public static final long TicksPerDay = 24L * TicksPerHour;

	/**
	 * Index 0 gives "false" and index 1 gives "true", so a boolean b maps to b ? 1 : 0.
	 */
	public static final String[] BooleanStrings = new String[]{"false", "true"};

	/**
	 * Single line-ending bytes, CR and LF, for searching or writing text framing.
	 */
	public static final TByteArrayConst CRByteArray = TByteArrayConst.assign("\r");
	public static final TByteArrayConst LFByteArray = TByteArrayConst.assign("\n");
	/**
	 * CRLF is the two-byte ending; the doubled forms that follow are two endings in a row, which
	 * bound an empty line.
	 */
	public static final TByteArrayConst CRLFByteArray = TByteArrayConst.assign("\r\n");
	public static final TByteArrayConst LFLFByteArray = TByteArrayConst.assign("\n\n");
	public static final TByteArrayConst CRLFCRLFByteArray = TByteArrayConst.assign("\r\n\r\n");
	/**
	 * Two line breaks, each written as CR CR LF, kept apart from CRLFCRLF so a search can match
	 * this exact byte sequence.
	 */
	public static final TByteArrayConst CRCRLFCRCRLFByteArray = TByteArrayConst.assign("\r\r\n\r\r\n");
	/**
	 * One space byte and one comma byte, for splitting or joining framed header values.
	 */
	public static final TByteArrayConst SpaceByteArray = TByteArrayConst.assign(" ");
	public static final TByteArrayConst CommaByteArray = TByteArrayConst.assign(",");
	/**
	 * Five dashes, the edge of a PEM armor line; BeginLineByteArray adds "BEGIN " with its
	 * trailing space so the label follows directly.
	 */
	public static final TByteArrayConst FiveDashesByteArray = TByteArrayConst.assign("-----");
	public static final TByteArrayConst BeginLineByteArray = TByteArrayConst.assign("-----BEGIN ");
	/**
	 * The END marker preceded by the byte that ends the line before it, LF here and CR on the next
	 * line, so a match also shows that END starts a line in either kind of input.
	 */
	public static final TByteArrayConst LFEndLineByteArray = TByteArrayConst.assign("\n-----END ");
	public static final TByteArrayConst CREndLineByteArray = TByteArrayConst.assign("\r-----END ");

	/** 1.2.840.113549.2.2 */
	public static final TByteArrayConst SB_OID_MD2 = TByteArrayConst.assign("\052\206\110\206\367\015\002\002");
	/** 1.2.840.113549.2.5 */
	public static final TByteArrayConst SB_OID_MD5 = TByteArrayConst.assign("\052\206\110\206\367\015\002\005");
	/** 1.3.14.3.2.26 */
	public static final TByteArrayConst SB_OID_SHA1 = TByteArrayConst.assign("\053\016\003\002\032");
	/** 2.16.840.1.101.3.4.2.4 */
	private static final TByteArrayConst SB_OID_SHA224 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\004");
	/** 2.16.840.1.101.3.4.2.1 */
	public static final TByteArrayConst SB_OID_SHA256 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\001");
	/** 2.16.840.1.101.3.4.2.2 */
	public static final TByteArrayConst SB_OID_SHA384 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\002");
	/** 2.16.840.1.101.3.4.2.3 */
	public static final TByteArrayConst SB_OID_SHA512 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\003");
	/** 1.3.36.3.2.1 */
	private static final TByteArrayConst SB_OID_RIPEMD160 = TByteArrayConst.assign("\053\044\003\002\001");
	/** 1.3.6.1.4.1.65535.1.1 */
	public static final TByteArrayConst SB_OID_SSL3 = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\001");
	/** 1.2.643.2.2.9 */
	public static final TByteArrayConst SB_OID_GOST_R3411_1994 = TByteArrayConst.assign("\052\205\003\002\002\011");
	/** 1.0.10118.3.0.55 */
	private static final TByteArrayConst SB_OID_WHIRLPOOL = TByteArrayConst.assign("\050\317\006\003\000\067");
	/** 2.16.840.1.101.3.4.2.7 */
	private static final TByteArrayConst SB_OID_SHA3_224 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\007");
	/** 2.16.840.1.101.3.4.2.8 */
	private static final TByteArrayConst SB_OID_SHA3_256 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\010");
	/** 2.16.840.1.101.3.4.2.9 */
	private static final TByteArrayConst SB_OID_SHA3_384 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\011");
	/** 2.16.840.1.101.3.4.2.10 */
	private static final TByteArrayConst SB_OID_SHA3_512 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\012");
	/** 1.3.6.1.4.1.1722.12.2.2.4 */
	private static final TByteArrayConst SB_OID_BLAKE2S_128 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\002\004");
	/** 1.3.6.1.4.1.1722.12.2.2.5 */
	private static final TByteArrayConst SB_OID_BLAKE2S_160 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\002\005");
	/** 1.3.6.1.4.1.1722.12.2.2.7 */
	private static final TByteArrayConst SB_OID_BLAKE2S_224 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\002\007");
	/** 1.3.6.1.4.1.1722.12.2.2.8 */
	private static final TByteArrayConst SB_OID_BLAKE2S_256 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\002\010");
	/** 1.3.6.1.4.1.1722.12.2.1.5 */
	private static final TByteArrayConst SB_OID_BLAKE2B_160 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\001\005");
	/** 1.3.6.1.4.1.1722.12.2.1.8 */
	private static final TByteArrayConst SB_OID_BLAKE2B_256 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\001\010");
	/** 1.3.6.1.4.1.1722.12.2.1.12 */
	private static final TByteArrayConst SB_OID_BLAKE2B_384 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\001\014");
	/** 1.3.6.1.4.1.1722.12.2.1.16 */
	private static final TByteArrayConst SB_OID_BLAKE2B_512 = TByteArrayConst.assign("\053\006\001\004\001\215\072\014\002\001\020");
	/** 2.16.840.1.101.3.4.2.11 */
	private static final TByteArrayConst SB_OID_SHAKE128 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\013");
	/** 2.16.840.1.101.3.4.2.12 */
	private static final TByteArrayConst SB_OID_SHAKE256 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\014");
	/** 1.2.840.113549.2.7 */
	public static final TByteArrayConst SB_OID_RSA_HMACSHA1 = TByteArrayConst.assign("\052\206\110\206\367\015\002\007");
	/** 1.2.840.113549.2.8 */
	private static final TByteArrayConst SB_OID_RSA_HMACSHA224 = TByteArrayConst.assign("\052\206\110\206\367\015\002\010");
	/** 1.2.840.113549.2.9 */
	public static final TByteArrayConst SB_OID_RSA_HMACSHA256 = TByteArrayConst.assign("\052\206\110\206\367\015\002\011");
	/** 1.2.840.113549.2.10 */
	private static final TByteArrayConst SB_OID_RSA_HMACSHA384 = TByteArrayConst.assign("\052\206\110\206\367\015\002\012");
	/** 1.2.840.113549.2.11 */
	private static final TByteArrayConst SB_OID_RSA_HMACSHA512 = TByteArrayConst.assign("\052\206\110\206\367\015\002\013");
	/** 1.3.6.1.5.5.8.1.1 */
	private static final TByteArrayConst SB_OID_HMACMD5 = TByteArrayConst.assign("\053\006\001\005\005\010\001\001");
	/** 1.3.6.1.5.5.8.1.4 */
	private static final TByteArrayConst SB_OID_HMACRIPEMD160 = TByteArrayConst.assign("\053\006\001\005\005\010\001\004");
	/** 2.16.840.1.101.3.4.2.13 */
	private static final TByteArrayConst SB_OID_HMACSHA3_224 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\015");
	/** 2.16.840.1.101.3.4.2.14 */
	private static final TByteArrayConst SB_OID_HMACSHA3_256 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\016");
	/** 2.16.840.1.101.3.4.2.15 */
	private static final TByteArrayConst SB_OID_HMACSHA3_384 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\017");
	/** 2.16.840.1.101.3.4.2.16 */
	private static final TByteArrayConst SB_OID_HMACSHA3_512 = TByteArrayConst.assign("\140\206\110\001\145\003\004\002\020");
	/** 1.2.840.113549.3.4 */
	public static final TByteArrayConst SB_OID_RC4 = TByteArrayConst.assign("\052\206\110\206\367\015\003\004");
	/** 1.3.14.3.2.7 */
	public static final TByteArrayConst SB_OID_DES_CBC = TByteArrayConst.assign("\053\016\003\002\007");
	/** 1.2.840.113549.3.7 */
	public static final TByteArrayConst SB_OID_DES_EDE3_CBC = TByteArrayConst.assign("\052\206\110\206\367\015\003\007");
	/** 1.2.840.113549.3.2 */
	public static final TByteArrayConst SB_OID_RC2_CBC = TByteArrayConst.assign("\052\206\110\206\367\015\003\002");
	/** 2.16.840.1.101.3.4.1.2 */
	public static final TByteArrayConst SB_OID_AES128_CBC = TByteArrayConst.assign("\140\206\110\001\145\003\004\001\002");
	/** 2.16.840.1.101.3.4.1.22 */
	public static final TByteArrayConst SB_OID_AES192_CBC = TByteArrayConst.assign("\140\206\110\001\145\003\004\001\026");
	/** 2.16.840.1.101.3.4.1.42 */
	public static final TByteArrayConst SB_OID_AES256_CBC = TByteArrayConst.assign("\140\206\110\001\145\003\004\001\052");
	/** 1.3.6.1.4.1.65535.1.2 */
	public static final TByteArrayConst SB_OID_IDENTITY = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\002");
	/** 1.3.6.1.4.1.3029.1.2 */
	public static final TByteArrayConst SB_OID_BLOWFISH_CBC = TByteArrayConst.assign("\053\006\001\004\001\227\125\001\002");
	/** 1.2.840.113533.7.66.10 */
	public static final TByteArrayConst SB_OID_CAST5_CBC = TByteArrayConst.assign("\052\206\110\206\366\175\007\102\012");
	/** 1.3.6.1.4.1.65535.1.3 */
	public static final TByteArrayConst SB_OID_TWOFISH128_ELDOS = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\003");
	/** 1.3.6.1.4.1.65535.1.4 */
	public static final TByteArrayConst SB_OID_TWOFISH192_ELDOS = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\004");
	/** 1.3.6.1.4.1.65535.1.5 */
	public static final TByteArrayConst SB_OID_TWOFISH256_ELDOS = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\005");
	/** 1.2.392.200011.61.1.1.1.2 */
	public static final TByteArrayConst SB_OID_CAMELLIA128_CBC = TByteArrayConst.assign("\052\203\010\214\232\113\075\001\001\001\002");
	/** 1.2.392.200011.61.1.1.1.3 */
	public static final TByteArrayConst SB_OID_CAMELLIA192_CBC = TByteArrayConst.assign("\052\203\010\214\232\113\075\001\001\001\003");
	/** 1.2.392.200011.61.1.1.1.4 */
	public static final TByteArrayConst SB_OID_CAMELLIA256_CBC = TByteArrayConst.assign("\052\203\010\214\232\113\075\001\001\001\004");
	/** 1.3.6.1.4.1.11591.13.2.2 */
	public static final TByteArrayConst SB_OID_SERPENT128_CBC = TByteArrayConst.assign("\053\006\001\004\001\332\107\015\002\002");
	/** 1.3.6.1.4.1.11591.13.2.22 */
	public static final TByteArrayConst SB_OID_SERPENT192_CBC = TByteArrayConst.assign("\053\006\001\004\001\332\107\015\002\026");
	/** 1.3.6.1.4.1.11591.13.2.42 */
	public static final TByteArrayConst SB_OID_SERPENT256_CBC = TByteArrayConst.assign("\053\006\001\004\001\332\107\015\002\052");
	/** 1.2.410.200004.1.4 */
	public static final TByteArrayConst SB_OID_SEED = TByteArrayConst.assign("\052\203\032\214\232\104\001\004");
	/** 1.3.6.1.4.1.65535.1.6 */
	public static final TByteArrayConst SB_OID_RABBIT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\006");
	/** 1.2.643.2.2.21 */
	public static final TByteArrayConst SB_OID_GOST_28147_1989 = TByteArrayConst.assign("\052\205\003\002\002\025");
	/** 1.3.6.1.4.1.65535.1.7 */
	public static final TByteArrayConst SB_OID_CHACHA20_ELDOS = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\007");
	/** 1.3.6.1.4.1.65535.1.8 */
	public static final TByteArrayConst SB_OID_ELDOS_ALGS_NULL = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\010");
	/** 1.2.840.113549.1.1.8 */
	public static final TByteArrayConst SB_OID_MGF1 = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\010");
	/** 1.2.840.113549.1.1.9 */
	public static final TByteArrayConst SB_OID_OAEP_SRC_SPECIFIED = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\011");
	/** 1.2.840.113549.1.5.3 */
	private static final TByteArrayConst SB_OID_PBES1 = TByteArrayConst.assign("\052\206\110\206\367\015\001\005\003");
	/** 1.2.840.113549.1.5.13 */
	private static final TByteArrayConst SB_OID_PBES2 = TByteArrayConst.assign("\052\206\110\206\367\015\001\005\015");
	/** 1.2.840.113549.1.5.12 */
	public static final TByteArrayConst SB_OID_PBKDF2 = TByteArrayConst.assign("\052\206\110\206\367\015\001\005\014");
	/** 1.2.840.113549.1.9.16.3.9 */
	public static final TByteArrayConst SB_OID_PWRI_KEK = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\020\003\011");
	/** 1.2.840.113549.1.1.1 */
	public static final TByteArrayConst SB_OID_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\001");
	/** 1.2.840.113549.1.1.2 */
	public static final TByteArrayConst SB_OID_MD2_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\002");
	/** 1.2.840.113549.1.1.4 */
	public static final TByteArrayConst SB_OID_MD5_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\004");
	/** 1.2.840.113549.1.1.5 */
	public static final TByteArrayConst SB_OID_SHA1_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\005");
	/** 1.3.14.3.2.29 */
	public static final TByteArrayConst SB_OID_SHA1_RSAENCRYPTION2 = TByteArrayConst.assign("\053\016\003\002\035");
	/** 1.3.14.3.3.1.5 */
	public static final TByteArrayConst SB_OID_SHA1_RSA = TByteArrayConst.assign("\053\016\003\003\001\005");
	/** 1.2.840.10040.4.1 */
	public static final TByteArrayConst SB_OID_DSA = TByteArrayConst.assign("\052\206\110\316\070\004\001");
	/** 1.3.14.3.2.12 */
	public static final TByteArrayConst SB_OID_DSA_ALT = TByteArrayConst.assign("\053\016\003\002\014");
	/** 1.2.840.10040.4.3 */
	public static final TByteArrayConst SB_OID_DSA_SHA1 = TByteArrayConst.assign("\052\206\110\316\070\004\003");
	/** 1.3.14.3.2.27 */
	public static final TByteArrayConst SB_OID_DSA_SHA1_ALT = TByteArrayConst.assign("\053\016\003\002\033");
	/** 1.2.840.10046.2.1 */
	public static final TByteArrayConst SB_OID_DH = TByteArrayConst.assign("\052\206\110\316\076\002\001");
	/** 1.2.840.113549.1.1.14 */
	public static final TByteArrayConst SB_OID_SHA224_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\016");
	/** 1.2.840.113549.1.1.11 */
	public static final TByteArrayConst SB_OID_SHA256_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\013");
	/** 1.2.840.113549.1.1.12 */
	public static final TByteArrayConst SB_OID_SHA384_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\014");
	/** 1.2.840.113549.1.1.13 */
	public static final TByteArrayConst SB_OID_SHA512_RSAENCRYPTION = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\015");
	/** 1.2.840.113549.1.1.10 */
	public static final TByteArrayConst SB_OID_RSAPSS = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\012");
	/** 1.2.840.113549.1.1.7 */
	public static final TByteArrayConst SB_OID_RSAOAEP = TByteArrayConst.assign("\052\206\110\206\367\015\001\001\007");
	/** 1.3.36.3.3.1.2 */
	public static final TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160 = TByteArrayConst.assign("\053\044\003\003\001\002");
	/** 1.3.6.1.4.1.3029.1.2.1 */
	private static final TByteArrayConst SB_OID_ELGAMAL = TByteArrayConst.assign("\053\006\001\004\001\227\125\001\002\001");
	/** 1.2.840.10045.4.1 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA1 = TByteArrayConst.assign("\052\206\110\316\075\004\001");
	/** 1.2.840.10045.4.2 */
	public static final TByteArrayConst SB_OID_ECDSA_RECOMMENDED = TByteArrayConst.assign("\052\206\110\316\075\004\002");
	/** 1.2.840.10045.4.3.1 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA224 = TByteArrayConst.assign("\052\206\110\316\075\004\003\001");
	/** 1.2.840.10045.4.3.2 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA256 = TByteArrayConst.assign("\052\206\110\316\075\004\003\002");
	/** 1.2.840.10045.4.3.3 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA384 = TByteArrayConst.assign("\052\206\110\316\075\004\003\003");
	/** 1.2.840.10045.4.3.4 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA512 = TByteArrayConst.assign("\052\206\110\316\075\004\003\004");
	/** 1.2.840.10045.2.1 */
	public static final TByteArrayConst SB_OID_EC_KEY = TByteArrayConst.assign("\052\206\110\316\075\002\001");
	/** 1.2.840.10045.4.3 */
	public static final TByteArrayConst SB_OID_ECDSA_SPECIFIED = TByteArrayConst.assign("\052\206\110\316\075\004\003");
	/** 1.2.643.2.2.20 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994 = TByteArrayConst.assign("\052\205\003\002\002\024");
	/** 1.2.643.2.2.19 */
	public static final TByteArrayConst SB_OID_GOST_R3410_2001 = TByteArrayConst.assign("\052\205\003\002\002\023");
	/** 1.2.643.2.2.4 */
	public static final TByteArrayConst SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994 = TByteArrayConst.assign("\052\205\003\002\002\004");
	/** 1.2.643.2.2.3 */
	public static final TByteArrayConst SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001 = TByteArrayConst.assign("\052\205\003\002\002\003");
	/** 0.4.0.127.0.7.1.1.4.1.1 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA1 = TByteArrayConst.assign("\004\000\177\000\007\001\001\004\001\001");
	/** 0.4.0.127.0.7.1.1.4.1.2 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA224 = TByteArrayConst.assign("\004\000\177\000\007\001\001\004\001\002");
	/** 0.4.0.127.0.7.1.1.4.1.3 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA256 = TByteArrayConst.assign("\004\000\177\000\007\001\001\004\001\003");
	/** 0.4.0.127.0.7.1.1.4.1.4 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA384 = TByteArrayConst.assign("\004\000\177\000\007\001\001\004\001\004");
	/** 0.4.0.127.0.7.1.1.4.1.5 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA512 = TByteArrayConst.assign("\004\000\177\000\007\001\001\004\001\005");
	/** 0.4.0.127.0.7.1.1.4.1.6 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_RIPEMD160 = TByteArrayConst.assign("\004\000\177\000\007\001\001\004\001\006");
	/** 2.5.8.1.1 */
	public static final TByteArrayConst SB_OID_EA_RSA = TByteArrayConst.assign("\125\010\001\001");
	/** 2.16.840.1.101.3.4.3.1 */
	public static final TByteArrayConst SB_OID_DSA_SHA224 = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\001");
	/** 2.16.840.1.101.3.4.3.2 */
	public static final TByteArrayConst SB_OID_DSA_SHA256 = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\002");
	/** 1.3.6.1.4.1.65535.1.9 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_224_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\011");
	/** 1.3.6.1.4.1.65535.1.10 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_256_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\012");
	/** 1.3.6.1.4.1.65535.1.11 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_384_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\013");
	/** 1.3.6.1.4.1.65535.1.12 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_512_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\014");
	/** 1.3.6.1.4.1.65535.1.13 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\015");
	/** 1.3.6.1.4.1.65535.1.14 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\016");
	/** 1.3.6.1.4.1.65535.1.15 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\017");
	/** 1.3.6.1.4.1.65535.1.16 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\020");
	/** 1.3.6.1.4.1.65535.1.17 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\021");
	/** 1.3.6.1.4.1.65535.1.18 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\022");
	/** 1.3.6.1.4.1.65535.1.19 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\023");
	/** 1.3.6.1.4.1.65535.1.20 */
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\024");
	/** 2.16.840.1.101.3.4.3.13 */
	public static final TByteArrayConst SB_OID_SHA3_224_RSAENCRYPTION_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\015");
	/** 2.16.840.1.101.3.4.3.14 */
	public static final TByteArrayConst SB_OID_SHA3_256_RSAENCRYPTION_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\016");
	/** 2.16.840.1.101.3.4.3.15 */
	public static final TByteArrayConst SB_OID_SHA3_384_RSAENCRYPTION_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\017");
	/** 2.16.840.1.101.3.4.3.16 */
	public static final TByteArrayConst SB_OID_SHA3_512_RSAENCRYPTION_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\020");
	/** 1.3.36.3.4.3.2.2 */
	public static final TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160_ISO9796 = TByteArrayConst.assign("\053\044\003\004\003\002\002");
	/** 2.16.840.1.101.3.4.3.9 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_224_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\011");
	/** 2.16.840.1.101.3.4.3.10 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_256_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\012");
	/** 2.16.840.1.101.3.4.3.11 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_384_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\013");
	/** 2.16.840.1.101.3.4.3.12 */
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_512_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\014");
	/** 2.16.840.1.101.3.4.3.5 */
	public static final TByteArrayConst SB_OID_DSA_SHA3_224_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\005");
	/** 2.16.840.1.101.3.4.3.6 */
	public static final TByteArrayConst SB_OID_DSA_SHA3_256_INT = TByteArrayConst.assign("\140\206\110\001\145\003\004\003\006");
	/** 1.3.6.1.4.1.65535.1.21 */
	public static final TByteArrayConst SB_OID_BLAKE2S_128_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\025");
	/** 1.3.6.1.4.1.65535.1.22 */
	public static final TByteArrayConst SB_OID_BLAKE2S_160_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\026");
	/** 1.3.6.1.4.1.65535.1.23 */
	public static final TByteArrayConst SB_OID_BLAKE2S_224_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\027");
	/** 1.3.6.1.4.1.65535.1.24 */
	public static final TByteArrayConst SB_OID_BLAKE2S_256_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\030");
	/** 1.3.6.1.4.1.65535.1.25 */
	public static final TByteArrayConst SB_OID_BLAKE2B_160_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\031");
	/** 1.3.6.1.4.1.65535.1.26 */
	public static final TByteArrayConst SB_OID_BLAKE2B_256_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\032");
	/** 1.3.6.1.4.1.65535.1.27 */
	public static final TByteArrayConst SB_OID_BLAKE2B_384_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\033");
	/** 1.3.6.1.4.1.65535.1.28 */
	public static final TByteArrayConst SB_OID_BLAKE2B_512_RSAENCRYPTION_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\034");
	/** 1.3.6.1.4.1.65535.1.29 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_128_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\035");
	/** 1.3.6.1.4.1.65535.1.30 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_160_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\036");
	/** 1.3.6.1.4.1.65535.1.31 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_224_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\037");
	/** 1.3.6.1.4.1.65535.1.32 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_256_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\040");
	/** 1.3.6.1.4.1.65535.1.33 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_160_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\041");
	/** 1.3.6.1.4.1.65535.1.34 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_256_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\042");
	/** 1.3.6.1.4.1.65535.1.35 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_384_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\043");
	/** 1.3.6.1.4.1.65535.1.36 */
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_512_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\044");
	/** 1.3.6.1.4.1.65535.1.37 */
	public static final TByteArrayConst SB_OID_DSA_BLAKE2S_224_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\045");
	/** 1.3.6.1.4.1.65535.1.38 */
	public static final TByteArrayConst SB_OID_DSA_BLAKE2S_256_INT = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\046");
	/** 1.3.101.112 */
	public static final TByteArrayConst SB_OID_EDDSA_ED25519 = TByteArrayConst.assign("\053\145\160");
	/** 1.3.6.1.4.1.65535.1.39 */
	public static final TByteArrayConst SB_OID_EDDSA_ED25519_PH = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\047");
	/** 1.3.101.113 */
	public static final TByteArrayConst SB_OID_EDDSA_ED448 = TByteArrayConst.assign("\053\145\161");
	/** 1.3.6.1.4.1.65535.1.40 */
	public static final TByteArrayConst SB_OID_EDDSA_ED448_PH = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\050");
	/** 1.2.840.10045.1.1 */
	public static final TByteArrayConst SB_OID_FLD_TYPE_FP = TByteArrayConst.assign("\052\206\110\316\075\001\001");
	/** 1.2.840.10045.1.2 */
	public static final TByteArrayConst SB_OID_FLD_TYPE_F2M = TByteArrayConst.assign("\052\206\110\316\075\001\002");
	/** 1.2.840.10045.1.2.3.1 */
	public static final TByteArrayConst SB_OID_FLD_BASIS_N = TByteArrayConst.assign("\052\206\110\316\075\001\002\003\001");
	/** 1.2.840.10045.1.2.3.2 */
	public static final TByteArrayConst SB_OID_FLD_BASIS_T = TByteArrayConst.assign("\052\206\110\316\075\001\002\003\002");
	/** 1.2.840.10045.1.2.3.3 */
	public static final TByteArrayConst SB_OID_FLD_BASIS_P = TByteArrayConst.assign("\052\206\110\316\075\001\002\003\003");
	/** 1.3.6.1.4.1.65535.1.41 */
	public static final TByteArrayConst SB_OID_FLD_CUSTOM = TByteArrayConst.assign("\053\006\001\004\001\203\377\177\001\051");
	/** 1.2.840.10045.3.1.1 */
	public static final TByteArrayConst SB_OID_EC_SECP192R1 = TByteArrayConst.assign("\052\206\110\316\075\003\001\001");
	/** 1.3.132.0.33 */
	public static final TByteArrayConst SB_OID_EC_SECP224R1 = TByteArrayConst.assign("\053\201\004\000\041");
	/** 1.2.840.10045.3.1.7 */
	public static final TByteArrayConst SB_OID_EC_SECP256R1 = TByteArrayConst.assign("\052\206\110\316\075\003\001\007");
	/** 1.3.132.0.34 */
	public static final TByteArrayConst SB_OID_EC_SECP384R1 = TByteArrayConst.assign("\053\201\004\000\042");
	/** 1.3.132.0.35 */
	public static final TByteArrayConst SB_OID_EC_SECP521R1 = TByteArrayConst.assign("\053\201\004\000\043");
	/** 1.3.132.0.1 */
	public static final TByteArrayConst SB_OID_EC_SECT163K1 = TByteArrayConst.assign("\053\201\004\000\001");
	/** 1.3.132.0.26 */
	public static final TByteArrayConst SB_OID_EC_SECT233K1 = TByteArrayConst.assign("\053\201\004\000\032");
	/** 1.3.132.0.27 */
	public static final TByteArrayConst SB_OID_EC_SECT233R1 = TByteArrayConst.assign("\053\201\004\000\033");
	/** 1.3.132.0.16 */
	public static final TByteArrayConst SB_OID_EC_SECT283K1 = TByteArrayConst.assign("\053\201\004\000\020");
	/** 1.3.132.0.36 */
	public static final TByteArrayConst SB_OID_EC_SECT409K1 = TByteArrayConst.assign("\053\201\004\000\044");
	/** 1.3.132.0.37 */
	public static final TByteArrayConst SB_OID_EC_SECT409R1 = TByteArrayConst.assign("\053\201\004\000\045");
	/** 1.3.132.0.38 */
	public static final TByteArrayConst SB_OID_EC_SECT571K1 = TByteArrayConst.assign("\053\201\004\000\046");
	/** 1.3.101.110 */
	public static final TByteArrayConst SB_OID_EC_CURVE25519 = TByteArrayConst.assign("\053\145\156");
	/** 1.2.643.2.2.35.0 */
	public static final TByteArrayConst SB_OID_EC_GOST_CP_TEST = TByteArrayConst.assign("\052\205\003\002\002\043\000");
	/** 1.2.643.2.2.35.1 */
	public static final TByteArrayConst SB_OID_EC_GOST_CP_A = TByteArrayConst.assign("\052\205\003\002\002\043\001");
	/** 1.2.643.2.2.35.2 */
	public static final TByteArrayConst SB_OID_EC_GOST_CP_B = TByteArrayConst.assign("\052\205\003\002\002\043\002");
	/** 1.2.643.2.2.35.3 */
	public static final TByteArrayConst SB_OID_EC_GOST_CP_C = TByteArrayConst.assign("\052\205\003\002\002\043\003");
	/** 1.2.643.2.2.36.0 */
	public static final TByteArrayConst SB_OID_EC_GOST_CP_XCHA = TByteArrayConst.assign("\052\205\003\002\002\044\000");
	/** 1.2.643.2.2.36.1 */
	public static final TByteArrayConst SB_OID_EC_GOST_CP_XCHB = TByteArrayConst.assign("\052\205\003\002\002\044\001");
	/** 1.2.643.2.2.30.0 */
	public static final TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP_TEST = TByteArrayConst.assign("\052\205\003\002\002\036\000");
	/** 1.2.643.2.2.30.1 */
	public static final TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP = TByteArrayConst.assign("\052\205\003\002\002\036\001");
	/** 1.2.643.2.2.31.0 */
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_TEST = TByteArrayConst.assign("\052\205\003\002\002\037\000");
	/** 1.2.643.2.2.31.1 */
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_A = TByteArrayConst.assign("\052\205\003\002\002\037\001");
	/** 1.2.643.2.2.31.2 */
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_B = TByteArrayConst.assign("\052\205\003\002\002\037\002");
	/** 1.2.643.2.2.31.3 */
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_C = TByteArrayConst.assign("\052\205\003\002\002\037\003");
	/** 1.2.643.2.2.31.4 */
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_D = TByteArrayConst.assign("\052\205\003\002\002\037\004");
	/** 1.2.643.2.2.32.0 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_TEST = TByteArrayConst.assign("\052\205\003\002\002\040\000");
	/** 1.2.643.2.2.32.2 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_A = TByteArrayConst.assign("\052\205\003\002\002\040\002");
	/** 1.2.643.2.2.32.3 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_B = TByteArrayConst.assign("\052\205\003\002\002\040\003");
	/** 1.2.643.2.2.32.4 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_C = TByteArrayConst.assign("\052\205\003\002\002\040\004");
	/** 1.2.643.2.2.32.5 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_D = TByteArrayConst.assign("\052\205\003\002\002\040\005");
	/** 1.2.643.2.2.33.1 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_XCHA = TByteArrayConst.assign("\052\205\003\002\002\041\001");
	/** 1.2.643.2.2.33.2 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_XCHB = TByteArrayConst.assign("\052\205\003\002\002\041\002");
	/** 1.2.643.2.2.33.3 */
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_XCHC = TByteArrayConst.assign("\052\205\003\002\002\041\003");
	/** 1.2.840.113549.1.7.1 */
	public static final TByteArrayConst SB_OID_DATA = TByteArrayConst.assign("\052\206\110\206\367\015\001\007\001");
	/** 1.2.840.113549.1.7.1 */
	public static final TByteArrayConst SB_OID_PKCS7_DATA = TByteArrayConst.assign("\052\206\110\206\367\015\001\007\001");
	/** 1.2.840.113549.1.9.3 */
	public static final TByteArrayConst SB_OID_CONTENT_TYPE = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\003");
	/** 1.2.840.113549.1.9.4 */
	public static final TByteArrayConst SB_OID_MESSAGE_DIGEST = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\004");
	/** 1.2.840.113549.1.9.5 */
	public static final TByteArrayConst SB_OID_SIGNING_TIME = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\005");
	/** 1.2.840.113549.1.9.6 */
	public static final TByteArrayConst SB_OID_COUNTER_SIGNATURE = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\006");
	/** 1.2.840.113549.1.9.16.2.14 */
	public static final TByteArrayConst SB_OID_TIMESTAMP_TOKEN = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\020\002\016");
	/** 1.2.840.113549.1.15.3.1 */
	public static final TByteArrayConst SB_OID_PKCS15 = TByteArrayConst.assign("\052\206\110\206\367\015\001\017\003\001");
	/** 1.3.6.1.5.5.7.3.1 */
	public static final TByteArrayConst SB_OID_SERVER_AUTH = TByteArrayConst.assign("\053\006\001\005\005\007\003\001");
	/** 1.3.6.1.5.5.7.3.2 */
	public static final TByteArrayConst SB_OID_CLIENT_AUTH = TByteArrayConst.assign("\053\006\001\005\005\007\003\002");
	/** 1.3.6.1.5.5.7.3.3 */
	public static final TByteArrayConst SB_OID_CODE_SIGNING = TByteArrayConst.assign("\053\006\001\005\005\007\003\003");
	/** 1.3.6.1.5.5.7.3.4 */
	public static final TByteArrayConst SB_OID_EMAIL_PROT = TByteArrayConst.assign("\053\006\001\005\005\007\003\004");
	/** 1.3.6.1.5.5.7.3.8 */
	public static final TByteArrayConst SB_OID_TIME_STAMPING = TByteArrayConst.assign("\053\006\001\005\005\007\003\010");
	/** 1.3.6.1.5.5.7.3.9 */
	public static final TByteArrayConst SB_OID_OCSP_SIGNING = TByteArrayConst.assign("\053\006\001\005\005\007\003\011");
	/** 1.3.6.1.5.5.7.2.1 */
	public static final TByteArrayConst SB_OID_QT_CPS = TByteArrayConst.assign("\053\006\001\005\005\007\002\001");
	/** 1.3.6.1.5.5.7.2.2 */
	public static final TByteArrayConst SB_OID_QT_UNOTICE = TByteArrayConst.assign("\053\006\001\005\005\007\002\002");
	/** 1.3.6.1.5.5.7.48.1 */
	public static final TByteArrayConst SB_OID_ACCESS_METHOD_OCSP = TByteArrayConst.assign("\053\006\001\005\005\007\060\001");
	/** 1.3.6.1.5.5.7.48.2 */
	public static final TByteArrayConst SB_OID_ACCESS_METHOD_CAISSUER = TByteArrayConst.assign("\053\006\001\005\005\007\060\002");
	/** 1.3.6.1.5.2.3.4 */
	public static final TByteArrayConst SB_OID_KEY_PURPOSE_CLIENT_AUTH = TByteArrayConst.assign("\053\006\001\005\002\003\004");
	/** 1.3.6.1.5.2.3.5 */
	public static final TByteArrayConst SB_OID_KEY_PURPOSE_KDC = TByteArrayConst.assign("\053\006\001\005\002\003\005");
	/** 1.3.6.1.4.1.311.20.2.2 */
	public static final TByteArrayConst SB_OID_SMART_CARD_LOGON = TByteArrayConst.assign("\053\006\001\004\001\202\067\024\002\002");
	/** 2.5.4.3 */
	public static final TByteArrayConst SB_CERT_OID_COMMON_NAME = TByteArrayConst.assign("\125\004\003");
	/** 2.5.4.4 */
	public static final TByteArrayConst SB_CERT_OID_SURNAME = TByteArrayConst.assign("\125\004\004");
	/** 2.5.4.5 */
	public static final TByteArrayConst SB_CERT_OID_SERIAL_NUMBER = TByteArrayConst.assign("\125\004\005");
	/** 2.5.4.6 */
	public static final TByteArrayConst SB_CERT_OID_COUNTRY = TByteArrayConst.assign("\125\004\006");
	/** 2.5.4.7 */
	public static final TByteArrayConst SB_CERT_OID_LOCALITY = TByteArrayConst.assign("\125\004\007");
	/** 2.5.4.8 */
	public static final TByteArrayConst SB_CERT_OID_STATE_OR_PROVINCE = TByteArrayConst.assign("\125\004\010");
	/** 2.5.4.10 */
	public static final TByteArrayConst SB_CERT_OID_ORGANIZATION = TByteArrayConst.assign("\125\004\012");
	/** 2.5.4.11 */
	public static final TByteArrayConst SB_CERT_OID_ORGANIZATION_UNIT = TByteArrayConst.assign("\125\004\013");
	/** 2.5.4.12 */
	public static final TByteArrayConst SB_CERT_OID_TITLE = TByteArrayConst.assign("\125\004\014");
	/** 2.5.4.41 */
	public static final TByteArrayConst SB_CERT_OID_NAME = TByteArrayConst.assign("\125\004\051");
	/** 2.5.4.42 */
	public static final TByteArrayConst SB_CERT_OID_GIVEN_NAME = TByteArrayConst.assign("\125\004\052");
	/** 2.5.4.43 */
	public static final TByteArrayConst SB_CERT_OID_INITIALS = TByteArrayConst.assign("\125\004\053");
	/** 1.2.840.113549.1.9.1 */
	public static final TByteArrayConst SB_CERT_OID_EMAIL = TByteArrayConst.assign("\052\206\110\206\367\015\001\011\001");
	/** 0.9.2342.19200300.100.1.25 */
	public static final TByteArrayConst SB_CERT_OID_DOMAIN_COMPONENT = TByteArrayConst.assign("\011\222\046\211\223\362\054\144\001\031");
	/** 1.3.6.1.5.5.7.8.3 */
	public static final TByteArrayConst SB_CERT_OID_PERMANENT_IDENTIFIER = TByteArrayConst.assign("\053\006\001\005\005\007\010\003");

	/**
	 * Row kinds for TABLE; find treats kind 0 as any kind, so no real kind may use 0.
	 */
	private static final int HASH = 1, MAC = 2, SYM = 3, MGF = 4, PBE = 5, SIG = 6, PK = 7;

	/**
	 * One TABLE row: the OID bytes, the row kind, the algorithm number and a hash number.
	 */
	private static final class Entry {
		final TByteArrayConst oid;
		/**
		 * hash is 32767 on every non-SIG row and on signature rows that fix no hash, such as 0
		 * (SB_OID_RSAENCRYPTION) or 88 (SB_OID_EDDSA_ED25519).
		 */
		final int kind, alg, hash;

		Entry(TByteArrayConst oid, int kind, int alg, int hash) {
			this.oid = oid;
			this.kind = kind;
			this.alg = alg;
			this.hash = hash;
		}
	}

	/** Where one number has several OIDs, the first row gives the OID written out. */
	private static final Entry[] TABLE = new Entry[]{
		new Entry(SB_OID_MD2, HASH, 28931, 32767),
		new Entry(SB_OID_MD5, HASH, 28930, 32767),
		new Entry(SB_OID_SHA1, HASH, 28929, 32767),
		new Entry(SB_OID_SHA224, HASH, 28935, 32767),
		new Entry(SB_OID_SHA256, HASH, 28932, 32767),
		new Entry(SB_OID_SHA384, HASH, 28933, 32767),
		new Entry(SB_OID_SHA512, HASH, 28934, 32767),
		new Entry(SB_OID_RIPEMD160, HASH, 28937, 32767),
		new Entry(SB_OID_SSL3, HASH, 28939, 32767),
		new Entry(SB_OID_GOST_R3411_1994, HASH, 28940, 32767),
		new Entry(SB_OID_WHIRLPOOL, HASH, 28941, 32767),
		new Entry(SB_OID_SHA3_224, HASH, 28943, 32767),
		new Entry(SB_OID_SHA3_256, HASH, 28946, 32767),
		new Entry(SB_OID_SHA3_384, HASH, 28944, 32767),
		new Entry(SB_OID_SHA3_512, HASH, 28945, 32767),
		new Entry(SB_OID_BLAKE2S_128, HASH, 28947, 32767),
		new Entry(SB_OID_BLAKE2S_160, HASH, 28948, 32767),
		new Entry(SB_OID_BLAKE2S_224, HASH, 28949, 32767),
		new Entry(SB_OID_BLAKE2S_256, HASH, 28950, 32767),
		new Entry(SB_OID_BLAKE2B_160, HASH, 28951, 32767),
		new Entry(SB_OID_BLAKE2B_256, HASH, 28952, 32767),
		new Entry(SB_OID_BLAKE2B_384, HASH, 28953, 32767),
		new Entry(SB_OID_BLAKE2B_512, HASH, 28954, 32767),
		new Entry(SB_OID_SHAKE128, HASH, 28955, 32767),
		new Entry(SB_OID_SHAKE256, HASH, 28956, 32767),
		new Entry(SB_OID_RSA_HMACSHA1, MAC, 29441, 32767),
		new Entry(SB_OID_RSA_HMACSHA224, MAC, 29442, 32767),
		new Entry(SB_OID_RSA_HMACSHA256, MAC, 29443, 32767),
		new Entry(SB_OID_RSA_HMACSHA384, MAC, 29444, 32767),
		new Entry(SB_OID_RSA_HMACSHA512, MAC, 29445, 32767),
		new Entry(SB_OID_HMACMD5, MAC, 29446, 32767),
		new Entry(SB_OID_HMACRIPEMD160, MAC, 29447, 32767),
		new Entry(SB_OID_HMACSHA3_224, MAC, 29463, 32767),
		new Entry(SB_OID_HMACSHA3_256, MAC, 29464, 32767),
		new Entry(SB_OID_HMACSHA3_384, MAC, 29465, 32767),
		new Entry(SB_OID_HMACSHA3_512, MAC, 29466, 32767),
		new Entry(SB_OID_RC4, SYM, 28673, 32767),
		new Entry(SB_OID_DES_CBC, SYM, 28674, 32767),
		new Entry(SB_OID_DES_EDE3_CBC, SYM, 28675, 32767),
		new Entry(SB_OID_RC2_CBC, SYM, 28676, 32767),
		new Entry(SB_OID_AES128_CBC, SYM, 28677, 32767),
		new Entry(SB_OID_AES192_CBC, SYM, 28678, 32767),
		new Entry(SB_OID_AES256_CBC, SYM, 28679, 32767),
		new Entry(SB_OID_IDENTITY, SYM, 28682, 32767),
		new Entry(SB_OID_BLOWFISH_CBC, SYM, 28688, 32767),
		new Entry(SB_OID_CAST5_CBC, SYM, 28691, 32767),
		new Entry(SB_OID_TWOFISH128_ELDOS, SYM, 28694, 32767),
		new Entry(SB_OID_TWOFISH192_ELDOS, SYM, 28695, 32767),
		new Entry(SB_OID_TWOFISH256_ELDOS, SYM, 28696, 32767),
		new Entry(SB_OID_CAMELLIA128_CBC, SYM, 28697, 32767),
		new Entry(SB_OID_CAMELLIA192_CBC, SYM, 28698, 32767),
		new Entry(SB_OID_CAMELLIA256_CBC, SYM, 28699, 32767),
		new Entry(SB_OID_SERPENT128_CBC, SYM, 28700, 32767),
		new Entry(SB_OID_SERPENT192_CBC, SYM, 28701, 32767),
		new Entry(SB_OID_SERPENT256_CBC, SYM, 28702, 32767),
		new Entry(SB_OID_SEED, SYM, 28704, 32767),
		new Entry(SB_OID_RABBIT, SYM, 28705, 32767),
		new Entry(SB_OID_GOST_28147_1989, SYM, 28707, 32767),
		new Entry(SB_OID_CHACHA20_ELDOS, SYM, 28708, 32767),
		new Entry(SB_OID_MGF1, MGF, 513, 32767),
		new Entry(SB_OID_PBES1, PBE, 29249, 32767),
		new Entry(SB_OID_PBES2, PBE, 29250, 32767),
		new Entry(SB_OID_RSAENCRYPTION, SIG, 0, 32767),
		new Entry(SB_OID_MD2_RSAENCRYPTION, SIG, 1, 28931),
		new Entry(SB_OID_MD5_RSAENCRYPTION, SIG, 2, 28930),
		new Entry(SB_OID_SHA1_RSAENCRYPTION, SIG, 3, 28929),
		new Entry(SB_OID_SHA1_RSAENCRYPTION2, SIG, 3, 28929),
		new Entry(SB_OID_SHA1_RSA, SIG, 3, 28929),
		new Entry(SB_OID_DSA, SIG, 4, 32767),
		new Entry(SB_OID_DSA_ALT, SIG, 4, 32767),
		new Entry(SB_OID_DSA_SHA1, SIG, 5, 28929),
		new Entry(SB_OID_DSA_SHA1_ALT, SIG, 5, 28929),
		new Entry(SB_OID_DH, PK, 29703, 32767),
		new Entry(SB_OID_SHA224_RSAENCRYPTION, SIG, 7, 28935),
		new Entry(SB_OID_SHA256_RSAENCRYPTION, SIG, 8, 28932),
		new Entry(SB_OID_SHA384_RSAENCRYPTION, SIG, 9, 28933),
		new Entry(SB_OID_SHA512_RSAENCRYPTION, SIG, 10, 28934),
		new Entry(SB_OID_RSAPSS, SIG, 11, 32767),
		new Entry(SB_OID_RSAOAEP, SIG, 12, 32767),
		new Entry(SB_OID_RSASIGNATURE_RIPEMD160, SIG, 13, 28937),
		new Entry(SB_OID_ELGAMAL, SIG, 14, 32767),
		new Entry(SB_OID_ECDSA_SHA1, SIG, 15, 28929),
		new Entry(SB_OID_ECDSA_RECOMMENDED, SIG, 16, 32767),
		new Entry(SB_OID_ECDSA_SHA224, SIG, 17, 28935),
		new Entry(SB_OID_ECDSA_SHA256, SIG, 18, 28932),
		new Entry(SB_OID_ECDSA_SHA384, SIG, 19, 28933),
		new Entry(SB_OID_ECDSA_SHA512, SIG, 20, 28934),
		new Entry(SB_OID_EC_KEY, SIG, 21, 32767),
		new Entry(SB_OID_ECDSA_SPECIFIED, SIG, 22, 32767),
		new Entry(SB_OID_GOST_R3410_1994, SIG, 23, 32767),
		new Entry(SB_OID_GOST_R3410_2001, SIG, 24, 32767),
		new Entry(SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994, SIG, 25, 28940),
		new Entry(SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001, SIG, 26, 28940),
		new Entry(SB_OID_ECDSA_PLAIN_SHA1, SIG, 27, 28929),
		new Entry(SB_OID_ECDSA_PLAIN_SHA224, SIG, 28, 28935),
		new Entry(SB_OID_ECDSA_PLAIN_SHA256, SIG, 29, 28932),
		new Entry(SB_OID_ECDSA_PLAIN_SHA384, SIG, 30, 28933),
		new Entry(SB_OID_ECDSA_PLAIN_SHA512, SIG, 31, 28934),
		new Entry(SB_OID_ECDSA_PLAIN_RIPEMD160, SIG, 32, 28937),
		new Entry(SB_OID_EA_RSA, SIG, 33, 32767),
		new Entry(SB_OID_DSA_SHA224, SIG, 34, 28935),
		new Entry(SB_OID_DSA_SHA256, SIG, 35, 28932),
		new Entry(SB_OID_ECDSA_PLAIN_SHA3_224_INT, SIG, 36, 28943),
		new Entry(SB_OID_ECDSA_PLAIN_SHA3_256_INT, SIG, 37, 28946),
		new Entry(SB_OID_ECDSA_PLAIN_SHA3_384_INT, SIG, 38, 28944),
		new Entry(SB_OID_ECDSA_PLAIN_SHA3_512_INT, SIG, 39, 28945),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT, SIG, 40, 28947),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT, SIG, 41, 28948),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT, SIG, 42, 28949),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT, SIG, 43, 28950),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT, SIG, 44, 28951),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT, SIG, 45, 28952),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT, SIG, 46, 28953),
		new Entry(SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT, SIG, 47, 28954),
		new Entry(SB_OID_SHA3_224_RSAENCRYPTION_INT, SIG, 48, 28943),
		new Entry(SB_OID_SHA3_256_RSAENCRYPTION_INT, SIG, 49, 28946),
		new Entry(SB_OID_SHA3_384_RSAENCRYPTION_INT, SIG, 50, 28944),
		new Entry(SB_OID_SHA3_512_RSAENCRYPTION_INT, SIG, 51, 28945),
		new Entry(SB_OID_RSASIGNATURE_RIPEMD160_ISO9796, SIG, 52, 28937),
		new Entry(SB_OID_ECDSA_SHA3_224_INT, SIG, 53, 28943),
		new Entry(SB_OID_ECDSA_SHA3_256_INT, SIG, 54, 28946),
		new Entry(SB_OID_ECDSA_SHA3_384_INT, SIG, 55, 28944),
		new Entry(SB_OID_ECDSA_SHA3_512_INT, SIG, 56, 28945),
		new Entry(SB_OID_DSA_SHA3_224_INT, SIG, 60, 28943),
		new Entry(SB_OID_DSA_SHA3_256_INT, SIG, 61, 28946),
		new Entry(SB_OID_BLAKE2S_128_RSAENCRYPTION_INT, SIG, 62, 28947),
		new Entry(SB_OID_BLAKE2S_160_RSAENCRYPTION_INT, SIG, 63, 28948),
		new Entry(SB_OID_BLAKE2S_224_RSAENCRYPTION_INT, SIG, 64, 28949),
		new Entry(SB_OID_BLAKE2S_256_RSAENCRYPTION_INT, SIG, 65, 28950),
		new Entry(SB_OID_BLAKE2B_160_RSAENCRYPTION_INT, SIG, 66, 28951),
		new Entry(SB_OID_BLAKE2B_256_RSAENCRYPTION_INT, SIG, 67, 28952),
		new Entry(SB_OID_BLAKE2B_384_RSAENCRYPTION_INT, SIG, 68, 28953),
		new Entry(SB_OID_BLAKE2B_512_RSAENCRYPTION_INT, SIG, 69, 28954),
		new Entry(SB_OID_ECDSA_BLAKE2S_128_INT, SIG, 71, 28947),
		new Entry(SB_OID_ECDSA_BLAKE2S_160_INT, SIG, 72, 28948),
		new Entry(SB_OID_ECDSA_BLAKE2S_224_INT, SIG, 73, 28949),
		new Entry(SB_OID_ECDSA_BLAKE2S_256_INT, SIG, 74, 28950),
		new Entry(SB_OID_ECDSA_BLAKE2B_160_INT, SIG, 75, 28951),
		new Entry(SB_OID_ECDSA_BLAKE2B_256_INT, SIG, 76, 28952),
		new Entry(SB_OID_ECDSA_BLAKE2B_384_INT, SIG, 77, 28953),
		new Entry(SB_OID_ECDSA_BLAKE2B_512_INT, SIG, 78, 28954),
		new Entry(SB_OID_DSA_BLAKE2S_224_INT, SIG, 86, 28949),
		new Entry(SB_OID_DSA_BLAKE2S_256_INT, SIG, 87, 28950),
		new Entry(SB_OID_EDDSA_ED25519, SIG, 88, 32767),
		new Entry(SB_OID_EDDSA_ED25519_PH, SIG, 89, 28934),
		new Entry(SB_OID_EDDSA_ED448, SIG, 90, 32767),
		new Entry(SB_OID_EDDSA_ED448_PH, SIG, 91, 28956),
	};

	/**
	 * Pairs of MGF1 variant and hash number. Taking the hash numbers from TABLE, 514 pairs with
	 * SHA-1 (28929), 516 with SHA-256 (28932) and 520 with Whirlpool (28941). Both lookup
	 * directions scan the pairs in order and take the first match.
	 */
	private static final int[][] MGF1_HASHES = new int[][]{
		{514, 28929}, {515, 28935}, {516, 28932}, {517, 28933}, {518, 28934}, {519, 28937}, {520, 28941}};

	/**
	 * Pairs of HMAC number and hash number, such as 29443 with 28932 (SHA-256). 29467 to 29474
	 * have pairs here but no TABLE row, so they resolve to a hash yet have no OID.
	 */
	private static final int[][] HMAC_HASHES = new int[][]{
		{29441, 28929}, {29442, 28935}, {29443, 28932}, {29444, 28933}, {29445, 28934}, {29446, 28930},
		{29447, 28937}, {29463, 28943}, {29464, 28946}, {29465, 28944}, {29466, 28945}, {29467, 28947},
		{29468, 28948}, {29469, 28949}, {29470, 28950}, {29471, 28951}, {29472, 28952}, {29473, 28953},
		{29474, 28954}};

	/**
	 * Linear scan that takes the first row of the wanted kind (0 for any) whose bytes
	 * SBUtils.compareContent matches against oid.
	 */
	private static Entry find(byte[] oid, int kind) {
		// A null or empty oid returns null without scanning, so callers turn it into 32767 like
		// any unknown OID.
		if (oid == null || oid.length == 0)
			return null;
		for (Entry e : TABLE)
			if ((kind == 0 || e.kind == kind) && SBUtils.compareContent(oid, e.oid.Data))
				return e;
		return null;
	}

	/**
	 * The first row of the kind with that number wins, so signature 3 yields the bytes of
	 * SB_OID_SHA1_RSAENCRYPTION and never those of its two later aliases.
	 */
	private static byte[] oidOf(int alg, int kind) {
		for (Entry e : TABLE)
			if (e.kind == kind && e.alg == alg)
				return SBUtils.cloneArray(e.oid.Data);
		// No match returns SBUtils.emptyArray() rather than null, so callers test the length.
		return SBUtils.emptyArray();
	}

	public static boolean isSymmetricKeyAlgorithm(int algorithm) {
		// 0x7001..0x70FF is 28673..28927, which covers the SYM rows 28673 to 28708.
		return algorithm >= 0x7001 && algorithm <= 0x70FF;
	}

	public static boolean isHashAlgorithm(int algorithm) {
		// 0x7101..0x71FF is 28929..29183; TABLE's hash rows use 28929 to 28956.
		return algorithm >= 0x7101 && algorithm <= 0x71FF;
	}

	public static boolean isMACAlgorithm(int algorithm) {
		// 0x7301..0x73FF is 29441..29695; the MAC numbers used here run from 29441 to 29474.
		return algorithm >= 0x7301 && algorithm <= 0x73FF;
	}

	/** Public-key algorithms and the signature algorithms built on them. */
	public static boolean isPublicKeyAlgorithm(int algorithm) {
		// Normalizing first lets signature numbers count, so 8 becomes 29697 (0x7401) and passes.
		int pk = normalizeAlgorithmConstant(algorithm);
		// 29703 (SB_OID_DH) passes unchanged; 32767 and the small unlisted numbers fail.
		return pk >= 0x7401 && pk <= 0x74FF;
	}

	public static boolean isAEADAlgorithm(int algorithm) {
		// Exactly seven numbers, 29953 to 29959 (0x7501..0x7507); no TABLE row uses any of them.
		return algorithm >= 29953 && algorithm <= 29959;
	}

	/** Maps a signature algorithm to the public-key algorithm that makes it; other numbers stay. */
	public static int normalizeAlgorithmConstant(int algorithm) {
		// Only this switch decides the family; a number not listed, such as 6, 57, 70 or anything
		// above 91, comes back unchanged, and so do family numbers like 29697.
		switch (algorithm) {
			case 0: case 1: case 2: case 3: case 7: case 8: case 9: case 10: case 11: case 12: case 13:
			case 33: case 48: case 49: case 50: case 51: case 52:
			case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69:
				// RSA family, 29697 (0x7401), which getOIDByPKAlgorithm maps to
				// SB_OID_RSAENCRYPTION; it also takes PSS (11) and OAEP (12).
				return 29697;
			case 4: case 5: case 34: case 35: case 60: case 61: case 86: case 87:
				// DSA family, 29698; it includes 35 (SB_OID_DSA_SHA256) and the SHA-3 and BLAKE2
				// rows 60, 61, 86 and 87.
				return 29698;
			case 14:
				// 14 is the SB_OID_ELGAMAL row.
				return 29699;
			case 23: case 25:
				// 23 and 25 are the SB_OID_GOST_R3410_1994 rows; 24 and 26, on the next case, are
				// the 2001 ones.
				return 29700;
			case 24: case 26:
				return 29706;
			case 88: case 89: case 90: case 91:
				// All four EdDSA rows, 88 to 91, share one family, so Ed448 numbers normalize the
				// same way as Ed25519 ones.
				return 29707;
			default:
				// EC family 29701: ECDSA and EC key rows 15–22, plain ECDSA 27–32 and 36–47, ECDSA
				// with SHA-3 53–56 and ECDSA with BLAKE2 71–78.
				if ((algorithm >= 15 && algorithm <= 22) || (algorithm >= 27 && algorithm <= 32)
						|| (algorithm >= 36 && algorithm <= 47) || (algorithm >= 53 && algorithm <= 56)
						|| (algorithm >= 71 && algorithm <= 78))
					return 29701;
				return algorithm;
		}
	}

	/**
	 * The number of an OID, 32767 if unknown. Signature OIDs give the signature algorithm, or with
	 * publicKeyAlgorithms the public-key algorithm behind it.
	 */
	public static int getAlgorithmByOID(byte[] oid, boolean publicKeyAlgorithms) {
		// Searches rows of every kind, so a hash, MAC, cipher or PBES OID yields its own number.
		// SB_OID_SHA256_RSAENCRYPTION gives 8, or 29697 when publicKeyAlgorithms is set.
		Entry e = find(oid, 0);
		if (e == null)
			return SB_ALGORITHM_UNKNOWN;
		// Normalization applies only to SIG rows; SB_OID_DH is a PK row and gives 29703 either
		// way.
		return (publicKeyAlgorithms && e.kind == SIG) ? normalizeAlgorithmConstant(e.alg) : e.alg;
	}

	public static int getAlgorithmByOID(byte[] oid) {
		// Signature OIDs give signature numbers here, not families.
		return getAlgorithmByOID(oid, false);
	}

	/**
	 * Non-SIG rows are searched first. Their numbers (513 and above) never overlap signature
	 * numbers (0 to 91), so the order matters only among aliases. 28932 gives the SB_OID_SHA256
	 * bytes and 29703 the SB_OID_DH bytes.
	 */
	public static byte[] getOIDByAlgorithm(int algorithm) {
		for (Entry e : TABLE)
			if (e.alg == algorithm && e.kind != SIG)
				return SBUtils.cloneArray(e.oid.Data);
		// Falls back to SIG rows, so 3 gives SB_OID_SHA1_RSAENCRYPTION. A family number such as
		// 29697 has no row and gets an empty array; getOIDByPKAlgorithm handles those.
		return oidOf(algorithm, SIG);
	}

	public static int getHashAlgorithmByOID(byte[] oid) {
		// Only HASH rows match, so an HMAC OID such as SB_OID_RSA_HMACSHA256 gives 32767 here.
		Entry e = find(oid, HASH);
		return e == null ? SB_ALGORITHM_UNKNOWN : e.alg;
	}

	public static byte[] getOIDByHashAlgorithm(int algorithm) {
		// An empty array for a number with no HASH row, such as 28936, which TABLE never uses.
		return oidOf(algorithm, HASH);
	}

	public static int getSigAlgorithmByOID(byte[] oid) {
		// SIG rows only; SB_OID_SHA1_RSA and SB_OID_SHA1_RSAENCRYPTION2 both give 3, and SB_OID_DH
		// gives 32767 because it is a PK row.
		Entry e = find(oid, SIG);
		return e == null ? SB_ALGORITHM_UNKNOWN : e.alg;
	}

	public static byte[] getOIDBySigAlgorithm(int algorithm) {
		// Writes the first row's OID, so 5 gives SB_OID_DSA_SHA1 and never SB_OID_DSA_SHA1_ALT.
		return oidOf(algorithm, SIG);
	}

	/**
	 * 18 gives 28932. Numbers 0, 4, 11 and 88 get 32767 from the row itself, the same value
	 * returned for numbers with no row.
	 */
	public static int getHashAlgorithmBySigAlgorithm(int algorithm) {
		for (Entry e : TABLE)
			if (e.kind == SIG && e.alg == algorithm)
				return e.hash;
		return SB_ALGORITHM_UNKNOWN;
	}

	/** The signature algorithm of the family of baseAlgorithm that uses hashAlgorithm. */
	public static int getSigAlgorithmByHashAlgorithm(int baseAlgorithm, int hashAlgorithm) {
		// baseAlgorithm may be a signature number or a family number, since normalizing a family
		// number leaves it as is; base 0 or 29697 with hash 28932 both give 8.
		int family = normalizeAlgorithmConstant(baseAlgorithm);
		// Rows 36 to 47 are skipped, so for the EC family with 28943 the scan passes 36 and
		// returns 53. With SHA-1 (28929), rows 15 and 27 both fit and 15 comes first. A hash of
		// 32767 never matches.
		for (Entry e : TABLE)
			if (e.kind == SIG && e.hash == hashAlgorithm && e.hash != SB_ALGORITHM_UNKNOWN
					&& (e.alg < 36 || e.alg > 47)
					&& normalizeAlgorithmConstant(e.alg) == family)
				return e.alg;
		return SB_ALGORITHM_UNKNOWN;
	}

	public static int getPKAlgorithmByOID(byte[] oid) {
		Entry e = find(oid, 0);
		// Accepts only SIG and PK rows; a hash or cipher OID such as SB_OID_SHA256 gives 32767.
		if (e == null || (e.kind != SIG && e.kind != PK))
			return SB_ALGORITHM_UNKNOWN;
		// SB_OID_SHA256_RSAENCRYPTION gives 29697, SB_OID_EC_KEY gives 29701, and SB_OID_DH stays
		// 29703.
		return normalizeAlgorithmConstant(e.alg);
	}

	public static byte[] getOIDByPKAlgorithm(int algorithm) {
		// Inverse by family number: 29701 and 29702 both give SB_OID_EC_KEY, and 29707 gives
		// SB_OID_EDDSA_ED25519.
		switch (algorithm) {
			case 29697: return TByteArrayConst.assign(SB_OID_RSAENCRYPTION);
			case 29698: return TByteArrayConst.assign(SB_OID_DSA);
			case 29699: return TByteArrayConst.assign(SB_OID_ELGAMAL);
			case 29700: return TByteArrayConst.assign(SB_OID_GOST_R3410_1994);
			case 29701: case 29702: return TByteArrayConst.assign(SB_OID_EC_KEY);
			case 29703: return TByteArrayConst.assign(SB_OID_DH);
			case 29706: return TByteArrayConst.assign(SB_OID_GOST_R3410_2001);
			case 29707: return TByteArrayConst.assign(SB_OID_EDDSA_ED25519);
			// Any other number, including a signature number such as 8, gives an empty array;
			// normalize it first.
			default: return SBUtils.emptyArray();
		}
	}

	/**
	 * Only the two PBE rows, 29249 and 29250, match; any other number gives an empty array.
	 */
	public static byte[] getOIDByPBEAlgorithm(int algorithm) {
		return oidOf(algorithm, PBE);
	}

	public static int hashAlgorithmByMGF1(int mgfAlgorithm) {
		// 514 gives 28929. 513 has no pair of its own, so it returns 32767.
		for (int[] p : MGF1_HASHES)
			if (p[0] == mgfAlgorithm)
				return p[1];
		return SB_ALGORITHM_UNKNOWN;
	}

	/** The MGF1 variant bound to hashAlgorithm; 513 (MGF1 with any hash) where none is. */
	public static int mgf1AlgorithmByHash(int hashAlgorithm) {
		for (int[] p : MGF1_HASHES)
			if (p[1] == hashAlgorithm)
				return p[0];
		return 513;
	}

	/**
	 * 29443 gives 28932. A number outside the pairs, including one of the hash numbers, gives
	 * 32767.
	 */
	public static int getHashAlgorithmByHMACAlgorithm(int macAlgorithm) {
		for (int[] p : HMAC_HASHES)
			if (p[0] == macAlgorithm)
				return p[1];
		return SB_ALGORITHM_UNKNOWN;
	}
}
