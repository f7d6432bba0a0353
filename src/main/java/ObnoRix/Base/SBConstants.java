package ObnoRix.Base;

public class SBConstants {
	public static TByteArrayConst BeginLineByteArray;
	public static byte[] BooleanStrings;
	public static TByteArrayConst CRByteArray;
	public static TByteArrayConst CRCRLFCRCRLFByteArray;
	public static TByteArrayConst CREndLineByteArray;
	public static TByteArrayConst CRLFByteArray;
	public static TByteArrayConst CRLFCRLFByteArray;
	public static TByteArrayConst CommaByteArray;
	public static TByteArrayConst FiveDashesByteArray;
	public static TByteArrayConst LFByteArray;
	public static TByteArrayConst LFEndLineByteArray;
	public static TByteArrayConst LFLFByteArray;
	public static int SB_ALGORITHM_UNKNOWN;
	public static TByteArrayConst SB_CERT_OID_COMMON_NAME;
	public static TByteArrayConst SB_CERT_OID_COUNTRY;
	public static int SB_CERT_OID_DOMAIN_COMPONENT;
	public static TByteArrayConst SB_CERT_OID_EMAIL;
	public static int SB_CERT_OID_GIVEN_NAME;
	public static int SB_CERT_OID_INITIALS;
	public static TByteArrayConst SB_CERT_OID_LOCALITY;
	public static int SB_CERT_OID_NAME;
	public static TByteArrayConst SB_CERT_OID_ORGANIZATION;
	public static TByteArrayConst SB_CERT_OID_ORGANIZATION_UNIT;
	public static TByteArrayConst SB_CERT_OID_PERMANENT_IDENTIFIER;
	public static int SB_CERT_OID_SERIAL_NUMBER;
	public static TByteArrayConst SB_CERT_OID_STATE_OR_PROVINCE;
	public static int SB_CERT_OID_SURNAME;
	public static int SB_CERT_OID_TITLE;
	public static TByteArrayConst SB_OID_ACCESS_METHOD_CAISSUER;
	public static TByteArrayConst SB_OID_ACCESS_METHOD_OCSP;
	public static TByteArrayConst SB_OID_AES128_CBC;
	public static TByteArrayConst SB_OID_AES192_CBC;
	public static TByteArrayConst SB_OID_AES256_CBC;
	public static TByteArrayConst SB_OID_BLAKE2B_160_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2B_256_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2B_384_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2B_512_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2S_128_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2S_160_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2S_224_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLAKE2S_256_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_BLOWFISH_CBC;
	public static TByteArrayConst SB_OID_CAST5_CBC;
	public static TByteArrayConst SB_OID_CHACHA20_ELDOS;
	public static TByteArrayConst SB_OID_CLIENT_AUTH;
	public static TByteArrayConst SB_OID_CODE_SIGNING;
	public static TByteArrayConst SB_OID_CONTENT_TYPE;
	public static TByteArrayConst SB_OID_COUNTER_SIGNATURE;
	public static TByteArrayConst SB_OID_DATA;
	public static TByteArrayConst SB_OID_DES_CBC;
	public static TByteArrayConst SB_OID_DES_EDE3_CBC;
	public static TByteArrayConst SB_OID_DH;
	public static TByteArrayConst SB_OID_DSA;
	public static TByteArrayConst SB_OID_DSA_ALT;
	public static TByteArrayConst SB_OID_DSA_BLAKE2S_224_INT;
	public static TByteArrayConst SB_OID_DSA_BLAKE2S_256_INT;
	public static TByteArrayConst SB_OID_DSA_SHA1;
	public static TByteArrayConst SB_OID_DSA_SHA1_ALT;
	public static TByteArrayConst SB_OID_DSA_SHA224;
	public static TByteArrayConst SB_OID_DSA_SHA256;
	public static TByteArrayConst SB_OID_DSA_SHA3_224_INT;
	public static TByteArrayConst SB_OID_DSA_SHA3_256_INT;
	public static TByteArrayConst SB_OID_EA_RSA;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2B_160_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2B_256_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2B_384_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2B_512_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2S_128_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2S_160_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2S_224_INT;
	public static TByteArrayConst SB_OID_ECDSA_BLAKE2S_256_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_RIPEMD160;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA1;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA224;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA256;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA384;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_224_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_256_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_384_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_512_INT;
	public static TByteArrayConst SB_OID_ECDSA_PLAIN_SHA512;
	public static TByteArrayConst SB_OID_ECDSA_RECOMMENDED;
	public static TByteArrayConst SB_OID_ECDSA_SHA1;
	public static TByteArrayConst SB_OID_ECDSA_SHA224;
	public static TByteArrayConst SB_OID_ECDSA_SHA256;
	public static TByteArrayConst SB_OID_ECDSA_SHA384;
	public static TByteArrayConst SB_OID_ECDSA_SHA3_224_INT;
	public static TByteArrayConst SB_OID_ECDSA_SHA3_256_INT;
	public static TByteArrayConst SB_OID_ECDSA_SHA3_384_INT;
	public static TByteArrayConst SB_OID_ECDSA_SHA3_512_INT;
	public static TByteArrayConst SB_OID_ECDSA_SHA512;
	public static TByteArrayConst SB_OID_ECDSA_SPECIFIED;
	public static TByteArrayConst SB_OID_EC_GOST_CP_A;
	public static TByteArrayConst SB_OID_EC_GOST_CP_B;
	public static TByteArrayConst SB_OID_EC_GOST_CP_C;
	public static TByteArrayConst SB_OID_EC_GOST_CP_TEST;
	public static TByteArrayConst SB_OID_EC_GOST_CP_XCHA;
	public static TByteArrayConst SB_OID_EC_GOST_CP_XCHB;
	public static TByteArrayConst SB_OID_EC_KEY;
	public static TByteArrayConst SB_OID_EDDSA_ED25519;
	public static TByteArrayConst SB_OID_EDDSA_ED25519_PH;
	public static TByteArrayConst SB_OID_EDDSA_ED448;
	public static TByteArrayConst SB_OID_EDDSA_ED448_PH;
	public static int SB_OID_ELDOS_ALGS_NULL;
	public static TByteArrayConst SB_OID_EMAIL_PROT;
	public static TByteArrayConst SB_OID_FLD_BASIS_N;
	public static TByteArrayConst SB_OID_FLD_BASIS_P;
	public static TByteArrayConst SB_OID_FLD_BASIS_T;
	public static int SB_OID_FLD_CUSTOM;
	public static TByteArrayConst SB_OID_FLD_TYPE_F2M;
	public static TByteArrayConst SB_OID_FLD_TYPE_FP;
	public static TByteArrayConst SB_OID_GOST_28147_1989;
	public static TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_A;
	public static TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_B;
	public static TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_C;
	public static TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_D;
	public static TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_TEST;
	public static TByteArrayConst SB_OID_GOST_R3410_1994;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_A;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_B;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_C;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_D;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_TEST;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_XCHA;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_XCHB;
	public static TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_XCHC;
	public static TByteArrayConst SB_OID_GOST_R3410_2001;
	public static TByteArrayConst SB_OID_GOST_R3411_1994;
	public static TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP;
	public static TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP_TEST;
	public static TByteArrayConst SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994;
	public static TByteArrayConst SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001;
	public static TByteArrayConst SB_OID_IDENTITY;
	public static TByteArrayConst SB_OID_KEY_PURPOSE_CLIENT_AUTH;
	public static TByteArrayConst SB_OID_KEY_PURPOSE_KDC;
	public static TByteArrayConst SB_OID_MD2;
	public static TByteArrayConst SB_OID_MD2_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_MD5;
	public static TByteArrayConst SB_OID_MD5_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_MESSAGE_DIGEST;
	public static TByteArrayConst SB_OID_MGF1;
	public static TByteArrayConst SB_OID_OAEP_SRC_SPECIFIED;
	public static TByteArrayConst SB_OID_OCSP_SIGNING;
	public static TByteArrayConst SB_OID_PBKDF2;
	public static TByteArrayConst SB_OID_PKCS15;
	public static TByteArrayConst SB_OID_PKCS7_DATA;
	public static TByteArrayConst SB_OID_PWRI_KEK;
	public static TByteArrayConst SB_OID_QT_CPS;
	public static TByteArrayConst SB_OID_QT_UNOTICE;
	public static TByteArrayConst SB_OID_RABBIT;
	public static TByteArrayConst SB_OID_RC2_CBC;
	public static TByteArrayConst SB_OID_RC4;
	public static TByteArrayConst SB_OID_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_RSAOAEP;
	public static TByteArrayConst SB_OID_RSAPSS;
	public static TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160;
	public static TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160_ISO9796;
	public static TByteArrayConst SB_OID_RSA_HMACSHA1;
	public static TByteArrayConst SB_OID_RSA_HMACSHA256;
	public static TByteArrayConst SB_OID_SEED;
	public static TByteArrayConst SB_OID_SERPENT128_CBC;
	public static TByteArrayConst SB_OID_SERPENT192_CBC;
	public static TByteArrayConst SB_OID_SERPENT256_CBC;
	public static TByteArrayConst SB_OID_SERVER_AUTH;
	public static TByteArrayConst SB_OID_SHA1;
	public static TByteArrayConst SB_OID_SHA1_RSA;
	public static TByteArrayConst SB_OID_SHA1_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_SHA1_RSAENCRYPTION2;
	public static TByteArrayConst SB_OID_SHA224_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_SHA256;
	public static TByteArrayConst SB_OID_SHA256_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_SHA384;
	public static TByteArrayConst SB_OID_SHA384_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_SHA3_224_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_SHA3_256_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_SHA3_384_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_SHA3_512_RSAENCRYPTION_INT;
	public static TByteArrayConst SB_OID_SHA512;
	public static TByteArrayConst SB_OID_SHA512_RSAENCRYPTION;
	public static TByteArrayConst SB_OID_SIGNING_TIME;
	public static TByteArrayConst SB_OID_SMART_CARD_LOGON;
	public static TByteArrayConst SB_OID_SSL3;
	public static TByteArrayConst SB_OID_TIMESTAMP_TOKEN;
	public static TByteArrayConst SB_OID_TIME_STAMPING;
	public static TByteArrayConst SB_OID_TWOFISH128_ELDOS;
	public static TByteArrayConst SB_OID_TWOFISH192_ELDOS;
	public static TByteArrayConst SB_OID_TWOFISH256_ELDOS;
	public static TByteArrayConst SpaceByteArray;
	public static long TicksPerDay;
	public static long TicksPerHour;
	public static int TicksPerMS;
	public static int TicksPerMinute;
	public static int TicksPerSec;

	public static int getAlgorithmByOID(byte[] p0, boolean p1) {
		throw new UnsupportedOperationException("SBConstants.getAlgorithmByOID");
	}

	public static void getHashAlgorithmByHMACAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getHashAlgorithmByHMACAlgorithm");
	}

	public static int getHashAlgorithmByOID(byte[] p0) {
		throw new UnsupportedOperationException("SBConstants.getHashAlgorithmByOID");
	}

	public static int getHashAlgorithmBySigAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getHashAlgorithmBySigAlgorithm");
	}

	public static byte[] getOIDByAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getOIDByAlgorithm");
	}

	public static over getOIDByHashAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getOIDByHashAlgorithm");
	}

	public static byte[] getOIDByPBEAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getOIDByPBEAlgorithm");
	}

	public static byte[] getOIDByPKAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getOIDByPKAlgorithm");
	}

	public static byte[] getOIDBySigAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.getOIDBySigAlgorithm");
	}

	public static int getPKAlgorithmByOID(byte[] p0) {
		throw new UnsupportedOperationException("SBConstants.getPKAlgorithmByOID");
	}

	public static int getSigAlgorithmByHashAlgorithm(int p0, int p1) {
		throw new UnsupportedOperationException("SBConstants.getSigAlgorithmByHashAlgorithm");
	}

	public static int getSigAlgorithmByOID(byte[] p0) {
		throw new UnsupportedOperationException("SBConstants.getSigAlgorithmByOID");
	}

	public static int hashAlgorithmByMGF1(int p0) {
		throw new UnsupportedOperationException("SBConstants.hashAlgorithmByMGF1");
	}

	public static boolean isAEADAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.isAEADAlgorithm");
	}

	public static boolean isHashAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.isHashAlgorithm");
	}

	public static boolean isMACAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.isMACAlgorithm");
	}

	public static boolean isPublicKeyAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.isPublicKeyAlgorithm");
	}

	public static boolean isSymmetricKeyAlgorithm(int p0) {
		throw new UnsupportedOperationException("SBConstants.isSymmetricKeyAlgorithm");
	}

	public static int mgf1AlgorithmByHash(int p0) {
		throw new UnsupportedOperationException("SBConstants.mgf1AlgorithmByHash");
	}

	public static int normalizeAlgorithmConstant(int p0) {
		throw new UnsupportedOperationException("SBConstants.normalizeAlgorithmConstant");
	}
}
