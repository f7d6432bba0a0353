/*
 * Defines the text identifiers used by the DC signing code for certificates, signing options and
 * request data. Each identifier exists in two forms: a package-private string constant and a
 * public byte-array constant. The byte-array fields start as empty objects and are filled once,
 * when the class first loads, by a static block that walks the identifiers in a fixed chain. In
 * that chain each call receives the constant returned by the previous call together with the text
 * for the following one, so the order of fields and the order of literals must stay one step
 * apart. The last constant built is deep-copied into the request-data field.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

// Unit SBDCPKIConstants

public final class SBDCPKIConstants {

	private static final void SBDCPKICONSTANTS_$$_finalize_implicit() {
	}

	/**
	 * The static block does not read these string constants; it repeats their text as literals.
	 * Editing one identifier therefore means editing both places to keep the two forms equal.
	 */
	static final String SB_OID_DC_CERTIFICATE_STR = "certificate@obnorix.com";

	static final String SB_OID_DC_SIGNING_CERTIFICATE_STR = "signing-certificate@obnorix.com";

	static final String SB_OID_DC_SIGNING_CERT_INFO_STR = "signing-cert-info@obnorix.com";

	static final String SB_OID_DC_REQUESTED_CERTIFICATES_STR = "requested-certificates@obnorix.com";

	static final String SB_OID_DC_P7_SIGNING_TIME_STR = "dcp7signingtime@obnorix.com";

	static final String SB_OID_DC_P7_CONTENT_TYPE_STR = "dcp7contenttype@obnorix.com";

	static final String SB_OID_DC_P7_INCLUDE_CERTIFICATES_STR = "dcp7includecerts@obnorix.com";

	static final String SB_OID_DC_P7_INCLUDE_CHAIN_STR = "dcp7includechain@obnorix.com";

	static final String SB_OID_DC_P7_TIMESTAMP_STR = "dcp7timestamp@obnorix.com";

	static final String SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT_STR = "dcp7usegentimeformat@obnorix.com";

	static final String SB_OID_DC_P7_USE_UNDEF_SIZE_STR = "dcp7useundefsize@obnorix.com";

	static final String SB_OID_DC_P7_SIGNED_ATTRIBUTES_STR = "dcp7signedattrs@obnorix.com";

	static final String SB_OID_DC_P7_UNSIGNED_ATTRIBUTES_STR = "dcp7unsignedattrs@obnorix.com";

	static final String SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS_STR = "dcp7insertmd@obnorix.com";

	static final String SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE_STR = "dcp7ignoretsfailure@obnorix.com";

	static final String SB_OID_DC_P7_NO_OUTER_CONTENT_INFO_STR = "dcp7noouterci@obnorix.com";

	static final String SB_OID_DC_P7_INSERT_SIGNING_TIME_STR = "dcp7insertsigningtime@obnorix.com";

	static final String SB_OID_DC_P7_INSERT_CONTENT_TYPE_STR = "dcp7insertct@obnorix.com";

	static final String SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR_STR = "dcp7insertsigningcert@obnorix.com";

	static final String SB_OID_DC_P7_FORCE_SIGNINGCERT_V2_STR = "dcp7forcesigningcertv2@obnorix.com";

	static final String SB_OID_DC_P7_INCLUDE_CRLS_STR = "dcp7includecrls@obnorix.com";

	static final String SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS_STR = "dcp7includerevinfotoattrs@obnorix.com";

	static final String SB_OID_DC_P7_USE_IMPLICIT_CONTENT_STR = "dcp7useimplcontent@obnorix.com";

	static final String SB_OID_DC_P7_TIMESTAMP_SERVICE_ID_STR = "dcp7tssid@obnorix.com";

	static final String SB_OID_DC_P7_SGNDATA_VERSION_STR = "dcp7sgndataversion@obnorix.com";

	static final String SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM_STR = "dcp7tshashalg@obnorix.com";

	/**
	 * Unlike the other identifiers, this value ends in a hyphen, and the literal that builds its
	 * byte-array form carries the same trailing hyphen.
	 */
	static final String SB_OID_DC_P7_CUSTOMOP_PFX_STR = "dcp7customop@obnorix.com-";

	static final String SB_OID_DC_REQ_DATA_STR = "dcrd@obnorix.com";

	/**
	 * Each byte-array field is created empty here and gets its content only from the static block
	 * below.
	 */
	public static TByteArrayConst SB_OID_DC_CERTIFICATE = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_SIGNING_CERTIFICATE = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_SIGNING_CERT_INFO = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_REQUESTED_CERTIFICATES = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_SIGNING_TIME = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_CONTENT_TYPE = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INCLUDE_CERTIFICATES = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INCLUDE_CHAIN = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_TIMESTAMP = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_USE_UNDEF_SIZE = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_SIGNED_ATTRIBUTES = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_UNSIGNED_ATTRIBUTES = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INSERT_CONTENT_TYPE = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_FORCE_SIGNINGCERT_V2 = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INCLUDE_CRLS = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_NO_OUTER_CONTENT_INFO = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_INSERT_SIGNING_TIME = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_USE_IMPLICIT_CONTENT = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_TIMESTAMP_SERVICE_ID = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_SGNDATA_VERSION = new TByteArrayConst();

	public static TByteArrayConst SB_OID_DC_P7_CUSTOMOP_PFX = new TByteArrayConst();

	/**
	 * This field is filled by a direct deep copy rather than through the chain, because it comes
	 * last and no following literal remains to build.
	 */
	public static TByteArrayConst SB_OID_DC_REQ_DATA = new TByteArrayConst();


	static {
		// The first constant is built straight from the first literal and is not yet stored in any
		// field; the first chain call stores it.
		TByteArrayConst oid = TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("certificate@obnorix.com", (short)0)));
		// each step fills the given field with the current constant and builds the next one from the literal
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_CERTIFICATE, "signing-certificate@obnorix.com", (short)0);
		// Worked step: the oid passed in holds the signing-certificate text built by the previous
		// call, and that text goes into SB_OID_DC_SIGNING_CERTIFICATE. The returned oid holds the
		// signing-cert-info text, which the next call stores.
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_SIGNING_CERTIFICATE, "signing-cert-info@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_SIGNING_CERT_INFO, "requested-certificates@obnorix.com", (short)0);
		// Moving a field or a literal on its own shifts every later field onto the wrong text,
		// because each field takes the value built one call earlier.
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_REQUESTED_CERTIFICATES, "dcp7signingtime@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_SIGNING_TIME, "dcp7contenttype@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_CONTENT_TYPE, "dcp7includecerts@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INCLUDE_CERTIFICATES, "dcp7includechain@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INCLUDE_CHAIN, "dcp7timestamp@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_TIMESTAMP, "dcp7usegentimeformat@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT, "dcp7useundefsize@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_USE_UNDEF_SIZE, "dcp7signedattrs@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_SIGNED_ATTRIBUTES, "dcp7unsignedattrs@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_UNSIGNED_ATTRIBUTES, "dcp7unsignedattrs@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_UNSIGNED_ATTRIBUTES, "dcp7insertmd@obnorix.com", (short)0);
		// From here the chain follows the order of the string constants rather than the order of
		// the field declarations. The ignore-timestamp-failure text built now is stored next,
		// although its field is declared after the content-type and CRL fields.
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS, "dcp7ignoretsfailure@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE, "dcp7noouterci@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_NO_OUTER_CONTENT_INFO, "dcp7insertsigningtime@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INSERT_SIGNING_TIME, "dcp7insertct@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INSERT_CONTENT_TYPE, "dcp7insertsigningcert@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR, "dcp7forcesigningcertv2@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_FORCE_SIGNINGCERT_V2, "dcp7includecrls@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INCLUDE_CRLS, "dcp7includerevinfotoattrs@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS, "dcp7useimplcontent@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_USE_IMPLICIT_CONTENT, "dcp7tssid@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_TIMESTAMP_SERVICE_ID, "dcp7sgndataversion@obnorix.com", (short)0);
		// SB_OID_DC_P7_SGNDATA_VERSION is filled before SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM even
		// though it is declared after it, for the same ordering reason.
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_SGNDATA_VERSION, "dcp7tshashalg@obnorix.com", (short)0);
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM, "dcp7customop@obnorix.com-", (short)0);
		// The custom-operation field takes the hyphen-ended text. The request-data text becomes
		// the last constant built, and no further chain call consumes it.
		oid = ByteArrayConstChain.assignNext(oid, SB_OID_DC_P7_CUSTOMOP_PFX, "dcrd@obnorix.com", (short)0);
		// Copies that last constant into SB_OID_DC_REQ_DATA instead of passing it to another chain
		// call. After this, each of the twenty-eight byte-array fields has been named in this
		// block.
		oid.fpcDeepCopy(SB_OID_DC_REQ_DATA);
	}

}
