/*
 * Defines the shared constants of the crypto provider layer, plus one error helper with two
 * overloads. Property keys for providers, keys, algorithms, contexts, objects and containers, and
 * the PKCS#1, OAEP and PSS scheme values, are TByteArrayConst objects. The field initializers
 * create them, and the static block then fills them one after another from a single chain of
 * strings. Operation types, algorithm classes, padding kinds, cipher modes and verification
 * results are small byte enumerations, and failures are int codes above ERROR_FACILITY_CRYPTOPROV.
 * The two raiseNoSuitableProvError overloads only throw EElCryptoProviderManagerError carrying
 * ERROR_CP_NO_SUITABLE_PROV and a message describing the rejected request.
 */
package ObnoRix.Base;

/**
 * Has only static members and keeps no per-instance state. The TByteArrayConst fields are public
 * and not final, so they are class-wide objects that every user of this class reads from the same
 * place.
 */
public final class SBCryptoProv {

	/**
	 * Each TByteArrayConst field gets a new object from its own initializer and only receives its
	 * bytes later, in the static block. Java runs static initializers in textual order, so these
	 * declarations must stay above that block. A field declared below it would be initialized
	 * again after being filled and would end up holding a fresh, unfilled object.
	 */
	public static TByteArrayConst SB_PROVPROP_DLL_PATH = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_SESSION_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_SC_DATA = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_SC_AID = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_SC_MODULUS = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_SC_EXP = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_READER_NAME = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_SC_HANDLE = new TByteArrayConst();
	/**
	 * The two object-handle keys sit among the provider properties and are filled at this same
	 * position in the chain, right after SB_PROVPROP_SC_HANDLE.
	 */
	public static TByteArrayConst SB_OBJPROP_SC_OBJ_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_SC_KEY_HANDLE = new TByteArrayConst();
	/**
	 * These six connection keys, from here through SB_PROVPROP_MINOR_PROTOCOL_VERSION, are filled
	 * in declaration order, right after SB_OBJPROP_SC_KEY_HANDLE.
	 */
	public static TByteArrayConst SB_PROVPROP_HOST = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_PORT = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_ENCODER_TYPE = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_TRANSPORT_TYPE = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_MAJOR_PROTOCOL_VERSION = new TByteArrayConst();
	public static TByteArrayConst SB_PROVPROP_MINOR_PROTOCOL_VERSION = new TByteArrayConst();
	/**
	 * Key properties start here. Several of them are filled with exactly the same strings as
	 * context or object properties declared further down. Code that matches a key by its content
	 * therefore cannot tell such a pair apart; only the Java field differs.
	 */
	public static TByteArrayConst SB_KEYPROP_KEYPASSPHRASE = new TByteArrayConst();
	/**
	 * Gets the same uid key string that SB_OBJPROP_ID gets near the end of the chain, so both
	 * constants hold equal bytes.
	 */
	public static TByteArrayConst SB_KEYPROP_ID = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_KEYFORMAT = new TByteArrayConst();
	/**
	 * Holds the same hash-algorithm string as SB_CTXPROP_HASH_ALGORITHM. The mgf-algorithm,
	 * trailer-field and salt-size keys just below share their strings with their SB_CTXPROP_
	 * counterparts in the same way. SB_KEYPROP_STRLABEL does not, because its string is spelled
	 * differently from the one given to SB_CTXPROP_STR_LABEL.
	 */
	public static TByteArrayConst SB_KEYPROP_HASH_ALGORITHM = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_MGF_ALGORITHM = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_TRAILER_FIELD = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_SALT_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_STRLABEL = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_RSA_M = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_RSA_E = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_RSA_D = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_STRICT_VALIDATION = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_RSA_RAWKEY = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_P = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_Q = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_G = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_X = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_Y = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DSA_QBITS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_ELGAMAL_P = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_ELGAMAL_G = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_ELGAMAL_X = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_ELGAMAL_Y = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DH_P = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DH_G = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DH_X = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DH_Y = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DH_PEER_Y = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS = new TByteArrayConst();
	/**
	 * Platform key properties, filled in declaration order starting right after
	 * SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS.
	 */
	public static TByteArrayConst SB_KEYPROP_WIN32_CERTCONTEXT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_CONTAINERNAME = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_PROVIDERNAME = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_KEYPROVINFO = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_KEYEXCHANGEPIN = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_SIGNATUREPIN = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_CNG_KEY_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WIN32_CNG_PROV_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EFFECTIVE_KEY_LENGTH = new TByteArrayConst();
	/**
	 * Token key options, filled in declaration order right after SB_KEYPROP_EFFECTIVE_KEY_LENGTH
	 * and ending with SB_KEYPROP_PKCS11_PUBLIC_KEY_FIRST.
	 */
	public static TByteArrayConst SB_KEYPROP_PKCS11_KEY_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_SESSION_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_PUBKEY_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_PERSISTENT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_LABEL = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_SUBJECT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_ID = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_SENSITIVE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_PRIVATE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_CREATE_PUBLIC = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_ADD_PRIVATE_FLAG = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_FORCE_OBJECT_CREATION = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_PKCS11_PUBLIC_KEY_FIRST = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_WSC_CERTOBJECT = new TByteArrayConst();
	/**
	 * This constant and SB_OBJPROP_KMIP_UNIQUEIDENIFIER on the next line are filled from the same
	 * key string in two consecutive chain steps, so their contents are equal.
	 */
	public static TByteArrayConst SB_KEYPROP_KMIP_UNIQUEIDENIFIER = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_KMIP_UNIQUEIDENIFIER = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_KMIP_PUBLIC_UNIQUEIDENIFIER = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_KMIP_CREATE_PUBLIC = new TByteArrayConst();
	/**
	 * The label, subject, issuer, serial number and format keys are declared before the curve keys
	 * but are filled after SB_KEYPROP_SBB_KEYID_BLOB. Declaration order and chain order need not
	 * match; only each string's pairing with its constant matters. The first four share their
	 * strings with the SB_OBJPROP_ label, subject, issuer and serial number keys.
	 */
	public static TByteArrayConst SB_KEYPROP_LABEL = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_SUBJECT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_ISSUER = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_SERIAL_NUMBER = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_STD_FORMAT = new TByteArrayConst();
	/**
	 * Curve keys are filled directly after SB_KEYPROP_KMIP_CREATE_PUBLIC, in the same order they
	 * are declared here, through SB_KEYPROP_EC_HYBRID_POINTS.
	 */
	public static TByteArrayConst SB_KEYPROP_EC_CURVE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_CURVE_INT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_FIELD_TYPE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_FIELD_TYPE_INT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_FIELD_BITS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_SUBGROUP_BITS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_FIELD = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_FIELD_INT = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_P = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_M = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_K1 = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_K2 = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_K3 = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_K4 = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_A = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_B = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_N = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_H = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_SEED = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_X = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_Y = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_BP = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_D = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_QX = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_QY = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_Q = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_COMPRESS_POINTS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EC_HYBRID_POINTS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EDDSA_PUBLIC_KEY = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EDDSA_SECRET_KEY = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_EDDSA_STRICT_VALIDATION = new TByteArrayConst();
	/**
	 * These parameter keys follow SB_KEYPROP_EDDSA_STRICT_VALIDATION in the chain and keep their
	 * declared order, up to SB_KEYPROP_SBB_KEYID_BLOB.
	 */
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_T = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_P = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_Q = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_A = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_X0 = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_C = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_D = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_X = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_1994_Y = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_PARAMSET = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_ENVELOPE_VALUE = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_SBB_KEYID_BLOB = new TByteArrayConst();
	/**
	 * Algorithm property keys, filled right after SB_KEYPROP_STD_FORMAT. From here on, the chain
	 * follows declaration order for algorithm and context keys.
	 */
	public static TByteArrayConst SB_ALGPROP_DIGEST_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_ALGPROP_BLOCK_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_ALGPROP_DEFAULT_KEY_SIZE = new TByteArrayConst();
	/**
	 * Context property keys begin here. SB_CTXPROP_HASH_ALGORITHM, SB_CTXPROP_SALT_SIZE,
	 * SB_CTXPROP_TRAILER_FIELD and SB_CTXPROP_MGF_ALGORITHM reuse the exact strings of the
	 * matching SB_KEYPROP_ keys, so each of those pairs holds equal bytes.
	 */
	public static TByteArrayConst SB_CTXPROP_SKIP_KEYSTREAM_BYTES = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_USE_ALGORITHM_PREFIX = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_HASH_ALGORITHM = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_INPUT_IS_HASH = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_HASH_FUNC_OID = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_ALGORITHM_SCHEME = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_SALT_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_STR_LABEL = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_TRAILER_FIELD = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_MGF_ALGORITHM = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_PADDING_TYPE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOSTR3411_1994_PARAMSET = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOSTR3411_1994_PARAMETERS = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOST28147_1989_PARAMSET = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOST28147_1989_PARAMETERS = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOST3410_UKM = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOST3410_EPHEMERAL_KEY = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_GOST3410_CEK_MAC = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_AEAD_NONCE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_AEAD_TAG_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_AEAD_ASSOCIATED_DATA = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_CCM_PAYLOAD_SIZE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_CTR_LITTLE_ENDIAN = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_EC_PLAIN_ECDSA = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_EDDSA_HASHED_EDDSA = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_EDDSA_CONTEXT = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_CHACHA20_COUNTER = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_AEADCHACHA20POLY1305_AAD = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_AEADCHACHA20POLY1305_TAG = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_MACALGORITHM = new TByteArrayConst();
	public static TByteArrayConst SB_CTXPROP_SHAKE_OUTPUT_LENGTH = new TByteArrayConst();
	/**
	 * The object-type key and the three object-type values after it are filled like the other
	 * keys. The three value strings all differ, so each type can be told apart by content.
	 */
	public static TByteArrayConst SB_OBJPROP_OBJECT_TYPE = new TByteArrayConst();
	public static TByteArrayConst SB_OBJTYPE_X509CERTIFICATE = new TByteArrayConst();
	public static TByteArrayConst SB_OBJTYPE_DATA = new TByteArrayConst();
	public static TByteArrayConst SB_OBJTYPE_UNKNOWN = new TByteArrayConst();
	/**
	 * Declared after the type values and filled in that order too, right after SB_OBJTYPE_UNKNOWN.
	 */
	public static TByteArrayConst SB_OBJPROP_PKCS11_OBJ_HANDLE = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_PKCS11_SESSION_HANDLE = new TByteArrayConst();
	/**
	 * SB_OBJPROP_ID, LABEL, SUBJECT, ISSUER and SERIAL_NUMBER hold the same bytes as
	 * SB_KEYPROP_ID, LABEL, SUBJECT, ISSUER and SERIAL_NUMBER, because the chain passes the same
	 * strings a second time.
	 */
	public static TByteArrayConst SB_OBJPROP_ID = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_LABEL = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_SUBJECT = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_ISSUER = new TByteArrayConst();
	public static TByteArrayConst SB_OBJPROP_SERIAL_NUMBER = new TByteArrayConst();
	/**
	 * Last of the property keys. The chain steps after it switch from key strings to the scheme
	 * values declared further down.
	 */
	public static TByteArrayConst SB_CONTAINERPROP_ID = new TByteArrayConst();

	/**
	 * Operation types run from 0 to 12 without gaps. As static final primitives with constant
	 * initializers, they are compile-time constants, which Java copies into each class that uses
	 * them. A changed value therefore only takes effect in code recompiled against it.
	 */
	public static final byte SB_OPTYPE_NONE = 0;
	public static final byte SB_OPTYPE_ENCRYPT = 1;
	public static final byte SB_OPTYPE_DECRYPT = 2;
	public static final byte SB_OPTYPE_SIGN = 3;
	public static final byte SB_OPTYPE_SIGN_DETACHED = 4;
	public static final byte SB_OPTYPE_VERIFY = 5;
	public static final byte SB_OPTYPE_VERIFY_DETACHED = 6;
	public static final byte SB_OPTYPE_HASH = 7;
	public static final byte SB_OPTYPE_KEY_GENERATE = 8;
	public static final byte SB_OPTYPE_KEY_DECRYPT = 9;
	public static final byte SB_OPTYPE_RANDOM = 10;
	public static final byte SB_OPTYPE_KEY_CREATE = 11;
	public static final byte SB_OPTYPE_KEYCONTAINER_CREATE = 12;

	/**
	 * Algorithm classes run from 0 to 4. The byte groups overlap in value: 1 is SB_OPTYPE_ENCRYPT,
	 * SB_ALGCLASS_BLOCK, SB_SYMENC_PADDING_PKCS5 and SB_SYMENC_MODE_BLOCK alike. A bare number
	 * therefore does not say which group it came from.
	 */
	public static final byte SB_ALGCLASS_NONE = 0;
	public static final byte SB_ALGCLASS_BLOCK = 1;
	public static final byte SB_ALGCLASS_STREAM = 2;
	public static final byte SB_ALGCLASS_PUBLICKEY = 3;
	public static final byte SB_ALGCLASS_HASH = 4;

	/**
	 * Padding kinds run from 0 to 2, and 0 is SB_SYMENC_PADDING_NONE.
	 */
	public static final byte SB_SYMENC_PADDING_NONE = 0;
	public static final byte SB_SYMENC_PADDING_PKCS5 = 1;
	public static final byte SB_SYMENC_PADDING_ANSIX923 = 2;

	/**
	 * Cipher modes run from 0 to 8 without gaps. Java starts an unassigned byte field at 0, which
	 * equals SB_SYMENC_MODE_DEFAULT, just as 0 equals SB_OPTYPE_NONE and SB_ALGCLASS_NONE in the
	 * other groups.
	 */
	public static final byte SB_SYMENC_MODE_DEFAULT = 0;
	public static final byte SB_SYMENC_MODE_BLOCK = 1;
	public static final byte SB_SYMENC_MODE_CBC = 2;
	public static final byte SB_SYMENC_MODE_CFB8 = 3;
	public static final byte SB_SYMENC_MODE_CTR = 4;
	public static final byte SB_SYMENC_MODE_ECB = 5;
	public static final byte SB_SYMENC_MODE_CCM = 6;
	public static final byte SB_SYMENC_MODE_GCM = 7;
	public static final byte SB_SYMENC_MODE_AEADCHACHA20POLY1305 = 8;

	/**
	 * A byte code of its own, separate from the int ERROR_CP_ codes below. Its value 1 cannot
	 * collide with them, since all of those are above 88000.
	 */
	public static final byte SB_CRYPTOPROV_GENERAL_ERROR = 1;

	/**
	 * Verification results run from 0 to 3. An unassigned byte field is 0, which equals
	 * SB_VR_SUCCESS here, while in the other groups 0 is a NONE or DEFAULT value.
	 */
	public static final byte SB_VR_SUCCESS = 0;
	public static final byte SB_VR_INVALID_SIGNATURE = 1;
	public static final byte SB_VR_KEY_NOT_FOUND = 2;
	public static final byte SB_VR_FAILURE = 3;

	/**
	 * Declared as short, but it widens to int when combined with the int codes. 2048 fits easily
	 * within the short range of at most 32767.
	 */
	public static final short ERROR_CRYPTOPROV_ERROR_FLAG = (short) 2048;
	/**
	 * ERROR_FACILITY_CRYPTOPROV plus ERROR_CRYPTOPROV_ERROR_FLAG is 86016 + 2048 = 88064. Every
	 * ERROR_CP_ code below equals 88064 plus a positive offset, for example 88065 = 88064 + 1 and
	 * 88266 = 88064 + 202.
	 */
	public static final int ERROR_FACILITY_CRYPTOPROV = 86016;

	/**
	 * Codes from here through ERROR_CP_OBJECT_PERSISTENT run consecutively from 88065 to 88109.
	 * After that the list is not in numeric order, so a new code must be checked against the whole
	 * list to keep it unique. At present no two ERROR_CP_ codes share a value.
	 */
	public static final int ERROR_CP_NOT_INITIALIZED = 88065;
	public static final int ERROR_CP_FEATURE_NOT_SUPPORTED = 88066;
	public static final int ERROR_CP_OPERATION_NOT_SUPPORTED = 88067;
	public static final int ERROR_CP_METHOD_NOT_IMPLEMENTED = 88068;
	public static final int ERROR_CP_INVALID_KEY_PROP = 88069;
	public static final int ERROR_CP_INVALID_KEY_MATERIAL = 88070;
	public static final int ERROR_CP_INVALID_KEY_SIZE = 88071;
	public static final int ERROR_CP_INVALID_IV_SIZE = 88072;
	public static final int ERROR_CP_INVALID_ALG = 88073;
	public static final int ERROR_CP_INVALID_CONTEXT = 88074;
	public static final int ERROR_CP_INVALID_CRYPTOPROV = 88075;
	public static final int ERROR_CP_INVALID_MODE = 88076;
	public static final int ERROR_CP_INVALID_PROP_VALUE = 88077;
	public static final int ERROR_CP_INVALID_PADDING = 88078;
	public static final int ERROR_CP_INVALID_OPERATION = 88079;
	public static final int ERROR_CP_BUFFER_TOO_SMALL = 88080;
	public static final int ERROR_CP_UNSUPPORTED_ALGORITHM = 88081;
	public static final int ERROR_CP_UNSUPPORTED_PROPERTY = 88082;
	public static final int ERROR_CP_UNSUPPORTED_PROP_VALUE = 88083;
	public static final int ERROR_CP_UNSUPPORTED_PROVIDER = 88084;
	public static final int ERROR_CP_UNSUPPORTED_KEY_FORMAT = 88085;
	public static final int ERROR_CP_INSTANTIATION_FAILED = 88086;
	public static final int ERROR_CP_CANT_UNREG_DEFAULT = 88087;
	public static final int ERROR_CP_NO_SUITABLE_PROV = 88088;
	public static final int ERROR_CP_CANT_CHANGE_ALG = 88089;
	public static final int ERROR_CP_UNKNOWN_ALG_PROP = 88090;
	public static final int ERROR_CP_CANT_CHANGE_RO_PROP = 88091;
	public static final int ERROR_CP_WRONG_CONTEXT_TYPE = 88092;
	public static final int ERROR_CP_CANT_CLONE_CONTEXT = 88093;
	public static final int ERROR_CP_PRIMITIVE_OP_FAILED = 88094;
	public static final int ERROR_CP_KEY_GENERATION_FAILED = 88095;
	public static final int ERROR_CP_KEY_ALREADY_PREPARED = 88096;
	public static final int ERROR_CP_KEY_NOT_PREPARED = 88097;
	public static final int ERROR_CP_KEY_NOT_FOUND = 88098;
	public static final int ERROR_CP_IV_NOT_FOUND = 88099;
	public static final int ERROR_CP_WRONG_INPUT_SIZE = 88100;
	public static final int ERROR_CP_INTERRUPTED_BY_USER = 88101;
	public static final int ERROR_CP_WRONG_OBJECT_TYPE = 88102;
	public static final int ERROR_CP_WRONG_KEY_TYPE = 88103;
	public static final int ERROR_CP_NO_SESSION = 88104;
	public static final int ERROR_CP_NO_MODULE = 88105;
	public static final int ERROR_CP_NO_DRIVER = 88106;
	public static final int ERROR_CP_KEY_NOT_EXPORTABLE = 88107;
	public static final int ERROR_CP_OBJECT_ACQUIRED = 88108;
	public static final int ERROR_CP_OBJECT_PERSISTENT = 88109;
	/**
	 * Offset 47 here. The value 88110 belongs to ERROR_CP_BAD_DATA_FORMAT, declared further down.
	 */
	public static final int ERROR_CP_DATA_TOO_LARGE = 88111;
	public static final int ERROR_CP_DECRYPTION_FAILED = 88112;
	public static final int ERROR_CP_SIGNING_FAILED = 88113;
	public static final int ERROR_CP_CONTAINER_NOT_FOUND = 88114;
	/**
	 * 88116 and 88115 are declared in swapped order, as are 88118/88117, 88131/88130 and
	 * 88136/88135 further down; each value still appears only once.
	 */
	public static final int ERROR_CP_CONTAINER_NOT_OPENED = 88116;
	public static final int ERROR_CP_UNSUPPORTED_CONTAINER_ACCESS_MODE = 88115;
	public static final int ERROR_CP_KEY_NOT_FROM_CONTAINER = 88118;
	public static final int ERROR_CP_NO_KEY_WITH_HANDLE = 88117;
	public static final int ERROR_CP_NO_OBJECT_WITH_HANDLE = 88119;
	public static final int ERROR_CP_OBJECT_NOT_PREPARED = 88120;
	public static final int ERROR_CP_OBJECT_NOT_FROM_CONTAINER = 88121;
	public static final int ERROR_CP_CANNOT_CLONE_CONTAINER = 88122;
	public static final int ERROR_CP_UNSUPPORTED_OBJECT_TYPE = 88123;
	public static final int ERROR_CP_CANNOT_CHANGE_OBJECT = 88124;
	public static final int ERROR_CP_UNSUPPORTED_CONTAINER_FORMAT = 88125;
	public static final int ERROR_CP_UNSUPPORTED_PROTECTION = 88126;
	public static final int ERROR_CP_UNSUPPORTED_ELEMENT_FORMAT = 88127;
	public static final int ERROR_CP_PROTECTION_INFO_NOT_AVAILABLE = 88128;
	public static final int ERROR_CP_PROTECTION_LOCKED = 88129;
	public static final int ERROR_CP_NO_PASSWORD = 88131;
	public static final int ERROR_CP_ELEMENT_UNPROTECTION_FAILED = 88130;
	public static final int ERROR_CP_ELEMENT_ALREADY_PROTECTED = 88132;
	public static final int ERROR_CP_INTERNAL_ERROR = 88133;
	public static final int ERROR_CP_ELEMENT_PROTECTION_FAILED = 88134;
	public static final int ERROR_CP_ELEMENT_PROTECTED = 88136;
	public static final int ERROR_CP_PROTECTION_NOT_LOCKED = 88135;
	public static final int ERROR_CP_ELEMENT_CHANGED = 88137;
	public static final int ERROR_CP_UNSUPPORTED_S2K = 88138;
	public static final int ERROR_CP_INVALID_PASSWORD = 88139;
	public static final int ERROR_CP_NO_FILESYSTEM_ADAPTER = 88140;
	public static final int ERROR_CP_CONTAINER_FILE_ALREADY_EXISTS = 88141;
	public static final int ERROR_CP_CANT_CREATE_CONTAINER_FILE = 88142;
	public static final int ERROR_CP_CANT_ACCESS_CONTAINER_FILE = 88143;
	public static final int ERROR_CP_OBJECT_PROTECTED = 88144;
	public static final int ERROR_CP_PROTECTION_CANT_BE_CHANGED = 88145;
	public static final int ERROR_CP_UNSUPPORTED_KEY_TYPE = 88146;
	public static final int ERROR_CP_OBJECT_REFERENCES_EXIST = 88147;
	public static final int ERROR_CP_CONTAINER_READONLY = 88148;
	public static final int ERROR_CP_CONTAINER_PERSISTENT = 88149;
	public static final int ERROR_CP_BAD_PARAMETER = 88150;
	/**
	 * Jumps to 88165, offset 101. The values 88151 to 88164 are not used anywhere in this list.
	 */
	public static final int ERROR_CP_ELEVATION_NEEDED = 88165;
	public static final int ERROR_CP_BAD_DATA_FORMAT = 88110;
	/**
	 * The two highest codes, 88266 and 88265 (offsets 202 and 201), also appear in descending
	 * order.
	 */
	public static final int ERROR_CP_CONTEXT_NOT_ACQUIRED = 88266;
	public static final int ERROR_CP_BACKEND_ERROR = 88265;

	/**
	 * Scheme values are filled at the very end of the chain, after all property keys.
	 * SB_ALGSCHEME_PKCS1 and SB_KEYPROP_RSA_KEYFORMAT_PKCS1 get the same string, so their contents
	 * are equal even though one names a scheme and the other a key format.
	 */
	public static TByteArrayConst SB_ALGSCHEME_PKCS1 = new TByteArrayConst();
	public static TByteArrayConst SB_ALGSCHEME_OAEP = new TByteArrayConst();
	public static TByteArrayConst SB_ALGSCHEME_PSS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PKCS1 = new TByteArrayConst();

	static {
		// Each step fills the given constant and yields the value for the next key string.
		TByteArrayConst value = TByteArrayConst.assign(SBUtils.bytesOfString("dll-path@obnorix.com"));
		// Trace: value holds the dll-path bytes, SB_PROVPROP_DLL_PATH receives them, and the
		// returned value holds the session-handle bytes that SB_PROVPROP_SESSION_HANDLE gets one
		// step later. To insert a key, put its string in the step before it and pass the displaced
		// string along. Otherwise every later constant shifts by one and receives its neighbour's
		// string.
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_DLL_PATH, "session-handle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_SESSION_HANDLE, "sc-data@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_SC_DATA, "sc-aid@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_SC_AID, "sc-modulus@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_SC_MODULUS, "sc-exp@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_SC_EXP, "reader-name@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_READER_NAME, "sc-handle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_SC_HANDLE, "sc-objhandle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_SC_OBJ_HANDLE, "sc-keyhandle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_SC_KEY_HANDLE, "kmip-host@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_HOST, "kmip-port@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_PORT, "kmip-encoder-type@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_ENCODER_TYPE, "kmip-transport-type@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_TRANSPORT_TYPE, "kmip-major-protocol-version@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_MAJOR_PROTOCOL_VERSION, "kmip-minor-protocol-version@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_PROVPROP_MINOR_PROTOCOL_VERSION, "key-passphrase@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_KEYPASSPHRASE, "uid@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ID, "key-format@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_KEYFORMAT, "hash-algorithm@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_HASH_ALGORITHM, "mgf-algorithm@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_MGF_ALGORITHM, "trailer-field@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_TRAILER_FIELD, "salt-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_SALT_SIZE, "strlabel@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_STRLABEL, "rsa-m@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_RSA_M, "rsa-e@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_RSA_E, "rsa-d@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_RSA_D, "dsa-strict@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_STRICT_VALIDATION, "rsa-raw-key@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_RSA_RAWKEY, "dsa-p@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_P, "dsa-q@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_Q, "dsa-g@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_G, "dsa-x@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_X, "dsa-y@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_Y, "dsa-qbits@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DSA_QBITS, "elg-p@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ELGAMAL_P, "elg-g@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ELGAMAL_G, "elg-x@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ELGAMAL_X, "elg-y@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ELGAMAL_Y, "dh-p@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DH_P, "dh-g@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DH_G, "dh-x@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DH_X, "dh-y@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DH_Y, "dh-peer-y@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DH_PEER_Y, "dh-preserve-group@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS, "win32-certcontext@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_CERTCONTEXT, "win32-containername@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_CONTAINERNAME, "win32-provname@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_PROVIDERNAME, "win32-keyprovinfo@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_KEYPROVINFO, "win32-keyexchangepin@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_KEYEXCHANGEPIN, "win32-signaturepin@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_SIGNATUREPIN, "win32-cngkeyhandle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_CNG_KEY_HANDLE, "win32-cngprovhandle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_WIN32_CNG_PROV_HANDLE, "effective-key-length@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EFFECTIVE_KEY_LENGTH, "p11-key-handle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_KEY_HANDLE, "p11-session-handle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_SESSION_HANDLE, "p11-pubkey-handle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_PUBKEY_HANDLE, "p11-persistent@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_PERSISTENT, "p11-label@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_LABEL, "p11-subject@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_SUBJECT, "p11-id@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_ID, "p11-sensitive@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_SENSITIVE, "p11-private@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_PRIVATE, "p11-create-public@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_CREATE_PUBLIC, "p11-add-private-flag@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_ADD_PRIVATE_FLAG, "p11-force-object-creation@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_FORCE_OBJECT_CREATION, "p11-create-free-object@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT, "p11-public-key-first@obnorix.com");
		// The string given here fills SB_KEYPROP_KMIP_UNIQUEIDENIFIER, and the identical string in
		// the next step fills SB_OBJPROP_KMIP_UNIQUEIDENIFIER.
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_PKCS11_PUBLIC_KEY_FIRST, "kmip-uniqueidentifier@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_KMIP_UNIQUEIDENIFIER, "kmip-uniqueidentifier@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_KMIP_UNIQUEIDENIFIER, "kmip-public-uniqueidentifier@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_KMIP_PUBLIC_UNIQUEIDENIFIER, "kmip-create-public@obnorix.com");
		// The chain leaves declaration order here. The next constant is SB_KEYPROP_EC_CURVE, while
		// SB_KEYPROP_LABEL and its neighbours wait until after SB_KEYPROP_SBB_KEYID_BLOB.
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_KMIP_CREATE_PUBLIC, "ec-curve@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_CURVE, "ec-curve-int@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_CURVE_INT, "ec-field-type@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_FIELD_TYPE, "ec-field-type-int@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_FIELD_TYPE_INT, "ec-field-bits@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_FIELD_BITS, "ec-subgroup-bits@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_SUBGROUP_BITS, "ec-field@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_FIELD, "ec-field-int@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_FIELD_INT, "ec-p@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_P, "ec-m@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_M, "ec-k1@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_K1, "ec-k2@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_K2, "ec-k3@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_K3, "ec-k4@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_K4, "ec-a@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_A, "ec-b@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_B, "ec-n@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_N, "ec-h@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_H, "ec-seed@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_SEED, "ec-x@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_X, "ec-y@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_Y, "ec-bp@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_BP, "ec-d@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_D, "ec-qx@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_QX, "ec-qy@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_QY, "ec-q@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_Q, "ec-compress@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_COMPRESS_POINTS, "ec-hybrid@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EC_HYBRID_POINTS, "eddsa-public-key@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EDDSA_PUBLIC_KEY, "eddsa-secret-key@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EDDSA_SECRET_KEY, "eddsa-strict@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_EDDSA_STRICT_VALIDATION, "gost-R3410-1994_t@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_T, "gost-R3410-1994_p@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_P, "gost-R3410-1994_q@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_Q, "gost-R3410-1994_a@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_A, "gost-R3410-1994_x0@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_X0, "gost-R3410-1994_c@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_C, "gost-R3410-1994_d@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_D, "gost-R3410-1994_x@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_X, "gost-R3410-1994_y@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_1994_Y, "gost-R3410_paramset@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_PARAMSET, "gost-R3410_digest_paramset@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET, "gost-R3410_encryption_paramset@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET, "envelope-value@obnorix.com");
		// The uni-label string given here fills SB_KEYPROP_LABEL. The four uni- strings appear
		// again later for the SB_OBJPROP_ fields.
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ENVELOPE_VALUE, "sbb-keyid@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_SBB_KEYID_BLOB, "uni-label@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_LABEL, "uni-subject@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_SUBJECT, "uni-issuer@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_ISSUER, "uni-sn@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_SERIAL_NUMBER, "uni-format@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_KEYPROP_STD_FORMAT, "digest-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_ALGPROP_DIGEST_SIZE, "block-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_ALGPROP_BLOCK_SIZE, "default-key-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_ALGPROP_DEFAULT_KEY_SIZE, "skip-keystream-bytes@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_SKIP_KEYSTREAM_BYTES, "use-algorithm-prefix@obnorix.com");
		// Passes the hash-algorithm string a second time, so SB_CTXPROP_HASH_ALGORITHM ends up
		// equal to SB_KEYPROP_HASH_ALGORITHM.
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_USE_ALGORITHM_PREFIX, "hash-algorithm@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_HASH_ALGORITHM, "input-is-hash@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_INPUT_IS_HASH, "hash-func-oid@obnorix.com");
		// The salt-size, trailer-field and mgf-algorithm strings in this step and the ones after
		// it repeat strings already used for key properties, though in a different order than
		// there.
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_HASH_FUNC_OID, "alg-scheme@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_ALGORITHM_SCHEME, "salt-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_SALT_SIZE, "str-label@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_STR_LABEL, "trailer-field@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_TRAILER_FIELD, "mgf-algorithm@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_MGF_ALGORITHM, "padding-type@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_PADDING_TYPE, "gost-R3411-1994-paramset@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOSTR3411_1994_PARAMSET, "gost-R3411-1994-parameters@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOSTR3411_1994_PARAMETERS, "gost-28147-1989-paramset@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOST28147_1989_PARAMSET, "gost-28147-1989-parameters@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOST28147_1989_PARAMETERS, "gost-28147-use-key-meshing@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING, "gost-3410-ukm@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOST3410_UKM, "gost-3410-ephemeral-key@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOST3410_EPHEMERAL_KEY, "gost-3410-cek-mac@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_GOST3410_CEK_MAC, "aead-nonce@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_AEAD_NONCE, "aead-tag-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_AEAD_TAG_SIZE, "aead-associated-data@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_AEAD_ASSOCIATED_DATA, "ccm-a-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE, "ccm-payload-size@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_CCM_PAYLOAD_SIZE, "ctr-little-endian@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_CTR_LITTLE_ENDIAN, "ecdsa-plain@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_EC_PLAIN_ECDSA, "hashed-eddsa@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_EDDSA_HASHED_EDDSA, "eddsa-hashed@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_EDDSA_CONTEXT, "chacha20-counter@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_CHACHA20_COUNTER, "aeadchacha20poly1305-aad@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_AEADCHACHA20POLY1305_AAD, "aeadchacha20poly1305-tag@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_AEADCHACHA20POLY1305_TAG, "aeadchacha20poly1305-mode@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE, "macalgorithm@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_MACALGORITHM, "shake-output-length@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_CTXPROP_SHAKE_OUTPUT_LENGTH, "objtype@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_OBJECT_TYPE, "ot-x509@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJTYPE_X509CERTIFICATE, "ot-data@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJTYPE_DATA, "ot-unk@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJTYPE_UNKNOWN, "objhandle@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_PKCS11_OBJ_HANDLE, "objsesshandle@obnorix.com");
		// Reuses the uid string, so SB_OBJPROP_ID equals SB_KEYPROP_ID. The four uni- strings that
		// follow likewise repeat those given to SB_KEYPROP_LABEL, SUBJECT, ISSUER and
		// SERIAL_NUMBER.
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_PKCS11_SESSION_HANDLE, "uid@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_ID, "uni-label@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_LABEL, "uni-subject@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_SUBJECT, "uni-issuer@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_ISSUER, "uni-sn@obnorix.com");
		value = ByteArrayConstChain.copyAndAssign(value, SB_OBJPROP_SERIAL_NUMBER, "container-id@obnorix.com");
		// From here the strings are no longer key names. This step puts the pkcs#1 string into
		// SB_ALGSCHEME_PKCS1, and the oaep and pss strings follow for the other two schemes.
		value = ByteArrayConstChain.copyAndAssign(value, SB_CONTAINERPROP_ID, "pkcs#1");
		value = ByteArrayConstChain.copyAndAssign(value, SB_ALGSCHEME_PKCS1, "oaep");
		value = ByteArrayConstChain.copyAndAssign(value, SB_ALGSCHEME_OAEP, "pss");
		// Carries the pkcs#1 string a second time, this time for SB_KEYPROP_RSA_KEYFORMAT_PKCS1.
		value = ByteArrayConstChain.copyAndAssign(value, SB_ALGSCHEME_PSS, "pkcs#1");
		// No string follows the last constant, so it is filled straight from the chain's final
		// value rather than through another copyAndAssign step. Without this call,
		// SB_KEYPROP_RSA_KEYFORMAT_PKCS1 would stay as its initializer created it.
		value.fpcDeepCopy(SB_KEYPROP_RSA_KEYFORMAT_PKCS1);
	}

	private static final void SBCRYPTOPROV_$$_finalize_implicit() {

	}

	/**
	 * Always throws EElCryptoProviderManagerError with code ERROR_CP_NO_SUITABLE_PROV and never
	 * returns normally, even though it is declared void. The three ints are boxed with
	 * Integer.valueOf and passed in order to fill the Operation, Algorithm and Mode placeholders
	 * of the message. The compiler does not know this call cannot return, so a caller in a method
	 * with a result still needs a return or throw after it.
	 */
	public static final void raiseNoSuitableProvError(int operation, int algorithm, int mode) {
		throw new EElCryptoProviderManagerError(ERROR_CP_NO_SUITABLE_PROV,
				SBStrUtils.format("Unsupported cryptographic operation. Operation: %d, Algorithm: %d, Mode: %d.",
						new Object[]{Integer.valueOf(operation), Integer.valueOf(algorithm), Integer.valueOf(mode)}));
	}

	/**
	 * Overload for algorithms named by string, with an extra parameter text. The operation and
	 * mode fill %d placeholders and the two strings fill %s ones, in the order operation,
	 * algorithm, params, mode. It throws the same error type with the same
	 * ERROR_CP_NO_SUITABLE_PROV code as the int version, so one handler keyed on that code covers
	 * both.
	 */
	public static final void raiseNoSuitableProvError(int operation, String algorithm, String params,
			int mode) {
		throw new EElCryptoProviderManagerError(ERROR_CP_NO_SUITABLE_PROV,
				SBStrUtils.format("Unsupported cryptographic operation. Operation: %d, Algorithm: %s, Params: %s, Mode: %d.",
						new Object[]{Integer.valueOf(operation), algorithm, params, Integer.valueOf(mode)}));
	}

}
