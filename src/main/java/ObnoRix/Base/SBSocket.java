/*
 * Collects socket-layer constants (Winsock error numbers, library error codes, socket types and
 * states, proxy and HAProxy protocol values, message texts) and a few static address helpers.
 * checkLookupResult turns a DNS lookup outcome into a boolean or an exception, addressToInt packs
 * a raw address into an int, isIPv6Address tests the raw address length, clp2 rounds a size up to
 * a power of two, and resolveHostName resolves names through InetAddress. The helpers share no
 * mutable state; each works only on its arguments.
 */
package ObnoRix.Base;

import java.net.InetAddress;

public final class SBSocket
{
    /* Const */

    final static byte SD_RECEIVE = 0x0;

    final static byte SD_SEND = 0x1;

    final static byte SD_BOTH = 0x2;

    /**
     * Winsock error numbers; the SB_SOCKET_ERROR_CODE_* constants further down carry the same
     * values, so either name compares equal against a socket error.
     */
    public final static short WSAEADDRINUSE = 10048;

    public final static short WSAECONNRESET = 10054;

    public final static short WSAEINPROGRESS = 10036;

    public final static short WSAEISCONN = 10056;

    public final static short WSAESHUTDOWN = 10058;

    public final static short WSAETIMEDOUT = 10060;

    public final static short WSAEWOULDBLOCK = 10035;

    final static short DEF_BUFFER_SIZE = 0x4000;

    /**
     * Held as a short, so the literal is negative; read as an unsigned 16-bit value (-5536 +
     * 65536) it equals 60000.
     */
    final static short DEF_TIMEOUT = -5536;

    /**
     * The cast to byte keeps the value -1, and widening back to int also gives -1, so comparisons
     * with an int result of -1 still match.
     */
    public final static byte SOCKET_ERROR = (byte)-1;

    public final static short SB_MAX_PROXY_HEADER_SIZE = 0x218;

    public final static byte SB_HAPROXY_PROT_UNSPEC = 0x0;

    public final static byte SB_HAPROXY_PROT_STREAM = 0x1;

    /**
     * TCP and STREAM share the value 1 and UDP and DGRAM share 2, so each pair names the same
     * HAProxy transport code.
     */
    public final static byte SB_HAPROXY_PROT_TCP = 0x1;

    public final static byte SB_HAPROXY_PROT_DGRAM = 0x2;

    public final static byte SB_HAPROXY_PROT_UDP = 0x2;

    final static String sWinsockInitFailed = "Winsock initialization failed";

    final static String sWrongSocketState = "Wrong socket state %d in %s";

    final static String sNotASocket = "Not a socket";

    final static String sInvalidAddress = "Invalid address";

    final static String sOperationFailed = "Operation failed";

    final static String sAcceptFailed = "Accept failed";

    final static String sAddressFamilyMismatch = "Socket handle is IPv6 and could not be used with IPv4 address";

    final static String sInvalidSocketType = "Invalid socket type %d in %s";

    final static String sTimeout = "Timeout";

    final static String sSocketNotConnected = "Socket not connected";

    final static String sInternalError = "Internal error";

    final static String sInvalidProxyHeader = "Expected proxy header not valid";

    final static String sCantReceiveProxyHeader = "Could not receive expected proxy header";

    final static String sNoDNSServers = "No DNS servers specified and no system servers obtained";

    final static String sSocksNegotiationFailed = "Socks negotiation failed with error %d";

    final static String sDefaultUserAgent = "User-agent: ObnoRix";

    final static String cLocalHostAddrV4 = "";

    final static String cLocalHostAddrV6 = "::1";

    final static String cLocalHostName = "localhost";

    public final static int istStream = 0x0;

    public final static int istDatagram = 0x1;

    public final static int issNotASocket = 0x0;

    public final static int issInitializing = 0x1;

    public final static int issInitialized = 0x2;

    public final static int issBound = 0x3;

    public final static int issConnected = 0x4;

    public final static int issListening = 0x5;

    public final static int issConnecting = 0x6;

    public final static byte elSocks4 = 0x0;

    public final static byte elSocks5 = 0x1;

    public final static byte saNoAuthentication = 0x0;

    public final static byte saUsercode = 0x1;

    public final static byte wtaNoAuthentication = 0x0;

    public final static byte wtaBasic = 0x1;

    public final static byte wtaNTLM = 0x3;

    public final static byte wtaDigest = 0x2;

    /**
     * wtaFirst to wtaLast spans 0 to 3, covering all four web-tunnel authentication values even
     * though wtaDigest (2) is declared after wtaNTLM (3).
     */
    public final static byte wtaFirst = wtaNoAuthentication;

    public final static byte wtaLast = wtaNTLM;

    /**
     * INVALID_SOCKET is null, so a check against it is a plain null test.
     */
    public final static Object INVALID_SOCKET = null;

    public final static byte bpFlexible = 0x0;

    public final static byte bpStrict = 0x1;

    /**
     * Library error codes are built from this facility: 0x17000 is 94208, so
     * SB_SOCKET_ERROR_CONN_CLOSED_BY_USER (94209) is facility + 1, while codes such as 96257 are
     * facility + 0x800 + 1, that is, with the protocol error flag set.
     */
    public final static int ERROR_FACILITY_SOCKET = 0x17000;

    public final static short ERROR_SOCKET_PROTOCOL_ERROR_FLAG = 0x800;

    public final static int SB_SOCKET_ERROR_INVALID_SOCKET_TYPE = 96263;

    final static String HAPROXY_HEADER_V1_STR = "PROXY ";

    final static String HAPROXY_HEADER_V2_STR = "";

    final static String HAPROXY_PROTOCOL_TCP4_STR = "TCP4";

    final static String HAPROXY_PROTOCOL_TCP6_STR = "TCP6";

    final static String HAPROXY_PROTOCOL_UNKNOWN_STR = "UNKNOWN";

    public final static int SB_SOCKET_ERROR_WRONG_SOCKET_STATE = 96258;

    public final static int SB_SOCKET_ERROR_SOCKS_AUTH_FAILED = 96265;

    public final static int SB_SOCKET_ERROR_SOCKS_FAILED_TO_RESOLVE_DESTINATION_ADDRESS = 96266;

    public final static int SB_SOCKET_ERROR_WINSOCK_INIT_FAILED = 96257;

    public final static int SB_SOCKET_ERROR_SOCKS_NEGOTIATION_FAILED = 96264;

    public final static int SB_SOCKET_ERROR_WEBTUNNEL_NEGOTIATION_FAILED = 96269;

    public final static int SB_SOCKET_ERROR_TIMEOUT = 96270;

    public final static int SB_SOCKET_ERROR_DNS_SECURITY_FAILURE = 96267;

    public final static int SB_SOCKET_ERROR_DNS_TIMEOUT = 96268;

    public final static int SB_SOCKET_ERROR_INVALID_ADDRESS = 96260;

    public final static int SB_SOCKET_ERROR_NOT_A_SOCKET = 96259;

    public final static int SB_SOCKET_ERROR_CONN_CLOSED_BY_USER = 94209;

    public final static int SB_SOCKET_ERROR_ADDRESS_FAMILY_MISMATCH = 96262;

    public final static int SB_SOCKET_ERROR_NO_PROXY_HEADER = 96271;

    public final static int SB_SOCKET_ERROR_WRONG_PROXY_HEADER = 96272;

    public final static int SB_SOCKET_ERROR_PRELIMINARY_DISCONNECTION = 96273;

    public final static short SB_SOCKET_ERROR_CODE_CONNRESET = 10054;

    public final static short SB_SOCKET_ERROR_CODE_SHUTDOWN = 10058;

    public final static short SB_SOCKET_ERROR_CODE_TIMEDOUT = 10060;

    public final static short SB_SOCKET_ERROR_CODE_ADDRINUSE = 10048;

    public final static short SB_SOCKET_ERROR_CODE_ISCONN = 10056;

    public final static short SB_SOCKET_ERROR_CODE_WOULDBLOCK = 10035;

    public final static short SB_SOCKET_ERROR_CODE_INPROGRESS = 10036;

    public final static int SB_SOCKET_ERROR_ACCEPT_FAILED = 96261;

    public final static byte SB_HAPROXY_AF_UNSPEC = 0;

    public final static byte SB_HAPROXY_AF_INET = 1;

    public final static byte SB_HAPROXY_AF_INET6 = 2;

    public final static byte SB_HAPROXY_AF_UNIX = 3;

    public final static byte SB_HAPROXY_CMD_LOCAL = 0;

    public final static byte SB_HAPROXY_CMD_PROXY = 1;

    /* Var */

    static boolean SocketsIPv6Enabled;

    static TByteArrayConst HAPROXY_HEADER_V1 = new TByteArrayConst();

    static TByteArrayConst HAPROXY_PROTOCOL_TCP4 = new TByteArrayConst();

    static TByteArrayConst HAPROXY_PROTOCOL_TCP6 = new TByteArrayConst();

    static TByteArrayConst HAPROXY_PROTOCOL_UNKNOWN = new TByteArrayConst();

    static TByteArrayConst HAPROXY_HEADER_V2 = new TByteArrayConst();

    private static final void SBSOCKET_$$_finalize_implicit()
    {
    }

    /**
     * errCode 42755 throws a DNSSEC timeout error; otherwise, when checkSecurity is set and
     * errCode is not 42754, the allowed and achieved security modes must share at least one bit or
     * a security failure carrying the achieved mode is thrown. Only after both checks does it
     * return true for errCode 0 and false for any other code.
     */
    public final static boolean checkLookupResult(boolean checkSecurity, byte allowedSecurityMode,
            int errCode, byte achievedSecurityMode)
    {
        boolean result;
        int s0;
        int s1;
        result = false;
        // Masking with 0xFF stops sign extension, so a mode byte of (byte)0x80 becomes 128 rather
        // than -128 before the bit test.
        s0 = (allowedSecurityMode) & (0xFF);
        s1 = (achievedSecurityMode) & (0xFF);
        // 42755 is the DNS timeout error code
        if (errCode == 42755)
        {
            throw new EElDNSSECTimeoutError();
        }
        // 42754 is exempt from the security mode check
        if (checkSecurity && (errCode != 42754) && (((s0) & (s1)) & (0xFF)) == 0x0)
        {
            throw new EElDNSSECSecurityFailureError((byte) s1);
        }
        // An exempt 42754 still yields false here, because only 0 counts as success.
        result = errCode == 0x0;
        return result;
    }

    /**
     * Reads a 32-bit value from the first four bytes of the raw address via SBUtils.getUInt32 at
     * offset 0; for a 16-byte IPv6 address only those first four bytes take part.
     */
    public final static int addressToInt(InetAddress addr)
    {
        int result;
        result = 0;
        result = SBUtils.getUInt32(SBUtils.jByteArrayToByteArray(addr.getAddress()), 0);
        return result;
    }

    // Rounds up to the next power of two
    public final static int clp2(int i)
    {
        // Subtracting one first keeps exact powers unchanged: 8 becomes 7 (0b111), the ORs leave
        // 7, and adding one gives 8; 5 becomes 4 (0b100), the ORs fill it to 7, and the result is
        // 8.
        i = i - 0x1;
        {
            // Each OR copies the highest set bit into lower positions; after shifts of 1, 2, 4, 8
            // and 16 every bit below it is set across all 32 bits.
            i = (i) | (i >>> 1);
        }
        {
            i = ((i) | (i >>> 2));
        }
        {
            i = ((i) | (i >>> 4));
        }
        {
            i = ((i) | (i >>> 8));
        }
        {
            i = ((i) | (i >>> 16));
        }
        // Edge cases: 0 becomes -1 (all ones) and wraps back to 0, negative inputs other than
        // Integer.MIN_VALUE also give 0, and any input above 2^30 fills the 31 low bits so adding
        // one gives Integer.MIN_VALUE.
        return (i) + 0x1;
    }

    /**
     * Decides by raw address length alone: 16 bytes means IPv6, while a 4-byte IPv4 address or a
     * null byte array (taken as length 0) gives false.
     */
    public final static boolean isIPv6Address(InetAddress addr)
    {
        boolean result;
        result = false;
        int s0;
        byte[] address = addr.getAddress();
        {
            if (address != null)
            {
                s0 = address.length;
            }
            else
            {
                s0 = 0;
            }
        }
        result = s0 == 0x10;
        return result;
    }

    /**
     * Resolves through the platform resolver with InetAddress.getByName; any failure, such as an
     * UnknownHostException, is rethrown as is but without a throws clause.
     */
    public final static InetAddress resolveHostName(java.lang.String name, boolean useBuiltInDNS)
    {
        InetAddress result;
        result = null;
        try
        {
                result = InetAddress.getByName(name);
        }
        catch (Throwable e)
        {
            throw rethrowUnchecked(e);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to the type parameter is erased, so the compiler requires no throws clause; the
        // RuntimeException return type only lets callers write throw rethrowUnchecked(e) so the
        // branch counts as ending, since the method never returns normally.
        throw (T) thrown;
    }

}
