package ObnoRix.Base;
import java.net.InetAddress;
import org.freepascal.rtl.system;

public class TElSocket extends TSBBaseObject {
    protected String FRemoteAddress;
    protected int FRemotePort;
    protected int FSocksAuthentication;
    protected String FSocksPassword;
    protected int FSocksPort;
    protected boolean FSocksResolveAddress;
    protected String FSocksServer;
    protected boolean FSocksUseIPv6;
    protected String FSocksUserCode;
    protected int FSocksVersion;
    protected TElDNSSettings FDNS;

    public final int socksConnect(int timeout) {
        try {
            int result;
            byte[] response = new byte[0];
            byte[] addressBytes = new byte[0];
            try {
                byte[] savedAddressBytes = SBUtils.bytesOfString(FRemoteAddress);
                int savedPort = FRemotePort & 0xFFFF;

                // Connect to the proxy itself, then restore the real target
                FRemoteAddress = FSocksServer;
                FRemotePort = FSocksPort;
                try {
                    result = asyncConnect(timeout);
                } finally {
                    FRemoteAddress = SBUtils.stringOfBytes(savedAddressBytes);
                    FRemotePort = savedPort;
                }

                // Negotiation is attempted only when the proxy connect left the socket in state 4.
                // Otherwise the connect result is returned as it is.
                if (getState() == 4) {
                    response = (byte[]) system.fpc_setlength_dynarr_generic(response, new byte[1024], false, true);
                    // Error code kept until the proxy negotiation succeeds
                    result = 96264;

                    try {
                        int request_len = 0;
                        // Any version value other than 1 sends a SOCKS4 request. The same buffer
                        // is used for each request and then overwritten by its reply.
                        if (FSocksVersion != 1) {
                            response[0] = 4;
                            response[1] = 1;
                            // The port is written high byte first, in network order, at bytes 2
                            // and 3. The 4-byte address goes at bytes 4 to 7, and the user id
                            // starts at 8.
                            response[2] = (byte) ((byte) ((savedPort >>> 8) & 255) & 0xFFFF);
                            response[3] = (byte) ((byte) ((byte) (savedPort & 255) & 0xFFFF) & 0xFF);
                            int user_len = FSocksUserCode == null ? 0 : FSocksUserCode.length();
                            if (user_len > 0) {
                                SBUtils.sbMove(SBUtils.getBytesStr(FSocksUserCode), 0, response, 8, user_len);
                            }
                            // The user id is null-terminated. With the user id "bob", the
                            // terminator sits at byte 11 and the request is 12 bytes.
                            response[8 + user_len + 1 - 1] = 0;
                            request_len = 8 + user_len + 1;
                            // Use the resolved remote address if available

                            InetAddress remoteAddress = null;
                            try {
                                // getByName may itself do a lookup. A failure the handler does not
                                // rethrow leaves the address null and falls through to the other
                                // paths.
                                remoteAddress = InetAddress.getByName(SBUtils.stringOfBytes(savedAddressBytes));
                            } catch (Exception e) {
                                if (SBUtils.defaultExceptionHandler(e)) {
                                    throw e;
                                }
                            }
                            if (remoteAddress != null) {
                                byte[][] responseRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(responseRef, 0);
                                responseRef[0] = response;
                                SBUtils.placeIntToByteArray(responseRef, 4, SBSocket.addressToInt(remoteAddress));
                                response = responseRef[0];
                            } else {
                                // Here the host name goes after the user id with its own null
                                // terminator, so the proxy resolves it.
                                if (FSocksResolveAddress) {
                                    int remote_len = savedAddressBytes != null ? savedAddressBytes.length : 0;
                                    byte[][] responseRef = new byte[1][];
                                    system.fpc_initialize_array_dynarr(responseRef, 0);
                                    responseRef[0] = response;
                                    SBUtils.placeIntToByteArray(responseRef, 4, 16777216 * 255);
                                    response = responseRef[0];
                                    SBUtils.sbMove(savedAddressBytes, 0, response, request_len, remote_len);
                                    request_len = request_len + remote_len + 1;
                                    response[request_len - 1] = 0;
                                } else {
                                    FDNS.setSocketTimeout(timeout);

                                    InetAddress resolvedAddress = null;
                                    resolvedAddress = FDNS.resolveHostName(SBUtils.stringOfBytes(savedAddressBytes), false);
                                    if (resolvedAddress != null) {
                                        byte[][] responseRef = new byte[1][];
                                        system.fpc_initialize_array_dynarr(responseRef, 0);
                                        responseRef[0] = response;
                                        SBUtils.placeIntToByteArray(responseRef, 4, SBSocket.addressToInt(resolvedAddress));
                                        response = responseRef[0];
                                    } else {
                                        // If the name cannot be resolved, the error result is
                                        // returned and the finally block closes the proxy
                                        // connection.
                                        return result;
                                    }
                                }
                            }

                            byte[][] requestSendRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(requestSendRef, 0);
                            requestSendRef[0] = response;

                            int[] requestSentLenRef = new int[1];

                            byte[][] requestRecvRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(requestRecvRef, 0);
                            requestRecvRef[0] = response;

                            int[] requestRecvLenRef = new int[1];
                            boolean received = socksSendReceive(timeout, requestSendRef, request_len, requestSentLenRef, requestRecvRef, 1024, requestRecvLenRef, false);
                            response = requestSendRef[0];
                            response = requestRecvRef[0];
                            int resp_len = requestRecvLenRef[0];
                            // In SOCKS4, reply code 90 means the request was granted. Any other
                            // code keeps the stored error result.
                            if (received && (response[1] & 0xFF) == 90) {
                                result = 0;
                                if (resp_len > 8) {
                                    // The SOCKS4 reply is 8 bytes, and anything read beyond it is
                                    // already tunnelled data.
                                    returnData(response, 8, resp_len - 8);
                                }
                            }
                        } else {
                            if (FSocksAuthentication >= 0) {
                                switch (FSocksAuthentication) {
                                    case 0:
                                        request_len = 3;
                                        byte[][] greetingRef = new byte[1][];
                                        system.fpc_initialize_array_dynarr(greetingRef, 0);
                                        greetingRef[0] = response;
                                        SBUtils.placeIntToByteArray(greetingRef, 0, 261);
                                        response = greetingRef[0];
                                        break;
                                    case 1:
                                        request_len = 4;
                                        byte[][] authGreetingRef = new byte[1][];
                                        system.fpc_initialize_array_dynarr(authGreetingRef, 0);
                                        authGreetingRef[0] = response;
                                        SBUtils.placeIntToByteArray(authGreetingRef, 0, 33554949);
                                        response = authGreetingRef[0];

                                    default:
                                        request_len = 4;
                                }
                            } else {
                                request_len = 4;
                            }
                            int resp_len = 1024;
                            byte[][] greetingSendRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(greetingSendRef, 0);
                            greetingSendRef[0] = response;

                            int[] greetingSentLenRef = new int[1];

                            byte[][] greetingRecvRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(greetingRecvRef, 0);
                            greetingRecvRef[0] = response;

                            boolean greetingReceived = socksSendReceive(timeout, greetingSendRef, request_len, greetingSentLenRef, greetingRecvRef, resp_len, new int[1], false);
                            response = greetingSendRef[0];
                            response = greetingRecvRef[0];
                            if (!greetingReceived) {
                                return result;
                            }
                            // A method byte of 255 means the proxy accepted none of the offered
                            // methods.
                            if ((response[0] & 0xFF) == 5 && (response[1] & 0xFF) == 255) {
                                return result;
                            }
                            // Method 2 requires a username/password exchange. It is version 1,
                            // then a length byte and the user name, then a length byte and the
                            // password. For "ab" and "xyz" the request is 2 + 2 + 1 + 3 = 8 bytes.
                            if ((response[0] & 0xFF) == 5 && (response[1] & 0xFF) == 2) {
                                int login_len = FSocksUserCode == null ? 0 : FSocksUserCode.length();
                                response[0] = 1;
                                response[1] = (byte) (login_len & 255);
                                if (login_len > 0) {
                                    SBUtils.sbMove(SBUtils.getBytesStr(FSocksUserCode), 0, response, 2, login_len);
                                }
                                int pass_len = FSocksPassword == null ? 0 : FSocksPassword.length();
                                response[2 + login_len] = (byte) (pass_len & 255);
                                if (pass_len > 0) {
                                    SBUtils.sbMove(SBUtils.getBytesStr(FSocksPassword), 0, response, 2 + login_len + 1, pass_len);
                                }
                                request_len = 2 + login_len + 1 + pass_len;
                                byte[][] authSendRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(authSendRef, 0);
                                authSendRef[0] = response;

                                int[] authSentLenRef = new int[1];

                                byte[][] authRecvRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(authRecvRef, 0);
                                authRecvRef[0] = response;

                                int[] authRecvLenRef = new int[1];
                                boolean authReceived = socksSendReceive(timeout, authSendRef, request_len, authSentLenRef, authRecvRef, 1024, authRecvLenRef, false);
                                response = authSendRef[0];
                                response = authRecvRef[0];
                                // The authentication reply must have a zero status in byte 1, or
                                // the connect fails.
                                if (!authReceived || (response[1] & 0xFF) != 0) {
                                    return result;
                                }
                            }

                            InetAddress remoteAddress = null;
                            try {
                                remoteAddress = InetAddress.getByName(SBUtils.stringOfBytes(savedAddressBytes));
                            } catch (Exception e) {
                                if (SBUtils.defaultExceptionHandler(e)) {
                                    throw e;
                                }
                            }
                            // This starts as 20, the SOCKS5 header of 4 plus a 16-byte IPv6
                            // address, and drops to 8 for IPv4. The port always goes at
                            // request_len, so the bytes sent are request_len + 2, for example 10
                            // for an IPv4 target.
                            request_len = 20;
                            if (remoteAddress != null) {
                                addressBytes = SBUtils.jByteArrayToByteArray(remoteAddress.getAddress());
                                int address_len = addressBytes != null ? addressBytes.length : 0;
                                SBUtils.sbMove(addressBytes, 0, response, 4, address_len);
                                if (!SBSocket.isIPv6Address(remoteAddress)) {
                                    request_len = 8;
                                }
                                response[2] = 0;
                                if (SBSocket.isIPv6Address(remoteAddress)) {
                                    response[3] = 4;
                                } else {
                                    response[3] = 1;
                                }
                            } else {
                                // Address type 3 sends the host name unresolved. Its length goes
                                // in byte 4 and the name starts at byte 5, so an 11-byte name
                                // makes request_len 16.
                                if (FSocksResolveAddress) {
                                    int remote_len = savedAddressBytes != null ? savedAddressBytes.length : 0;
                                    SBUtils.sbMove(savedAddressBytes, 0, response, 5, remote_len);
                                    response[4] = (byte) (remote_len & 255);
                                    response[2] = 0;
                                    response[3] = 3;
                                    request_len = 5 + remote_len;
                                } else {
                                    InetAddress resolvedAddress;
                                    try {
                                        FDNS.setSocketTimeout(timeout);

                                        resolvedAddress = FDNS.resolveHostName(SBUtils.stringOfBytes(savedAddressBytes), FSocksUseIPv6);
                                        // Any failure, including a null resolve result, goes to
                                        // the catch. There the handler either rethrows or the
                                        // error result is returned.
                                        addressBytes = SBUtils.jByteArrayToByteArray(resolvedAddress.getAddress());
                                        SBUtils.sbMove(addressBytes, 0, response, 4, addressBytes != null ? addressBytes.length : 0);
                                        if (!SBSocket.isIPv6Address(resolvedAddress)) {
                                            request_len = 8;
                                        }
                                    } catch (Exception e) {
                                        if (SBUtils.defaultExceptionHandler(e)) {
                                            throw e;
                                        } else {
                                            return result;
                                        }
                                    }

                                    response[2] = 0;
                                    if (SBSocket.isIPv6Address(resolvedAddress)) {
                                        response[3] = 4;
                                    } else {
                                        response[3] = 1;
                                    }
                                }
                            }
                            response[0] = 5;
                            response[1] = 1;
                            response[request_len] = (byte) ((byte) ((savedPort >>> 8) & 255) & 0xFFFF);
                            response[request_len + 1] = (byte) ((byte) ((byte) (savedPort & 255) & 0xFFFF) & 0xFF);
                            byte[][] connectSendRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(connectSendRef, 0);
                            connectSendRef[0] = response;

                            int[] connectSentLenRef = new int[1];

                            byte[][] connectRecvRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(connectRecvRef, 0);
                            connectRecvRef[0] = response;

                            int[] connectRecvLenRef = new int[1];
                            boolean connectReceived = socksSendReceive(timeout, connectSendRef, request_len + 2, connectSentLenRef, connectRecvRef, 1024, connectRecvLenRef, false);
                            response = connectSendRef[0];
                            response = connectRecvRef[0];
                            resp_len = connectRecvLenRef[0];
                            if (!connectReceived) {
                                return result;
                            }
                            // The proxy's reply code becomes the result
                            result = response[1] & 0xFF;
                            if (result != -1) {
                                // Length of the reply; any bytes after it are passed on as received data
                                int reply_len;
                                // The reply length depends on the address type. Type 1 (IPv4)
                                // gives 10 bytes and type 4 (IPv6) gives 22. Type 3 gives the name
                                // length plus 7, so a 9-byte name gives 16.
                                switch ((response[3] & 0xFF) - 1 & 0xFF) {
                                    case 0:
                                        reply_len = 10;
                                        break;
                                    case 2:
                                        reply_len = IntMath.sum(0xFF & (response[4] & 0xFF), 1, 4, 2);
                                        break;
                                    case 3:
                                        reply_len = 22;
                                        break;
                                    default:
                                        reply_len = -1;
                                }
                                // For an unknown address type the reply length is unknown, so no
                                // trailing bytes are handed on.
                                if (reply_len != -1) {
                                    if (resp_len > reply_len) {
                                        // The buffer is 1024 bytes, so one read may also hold the
                                        // first tunnelled bytes after the reply. returnData passes
                                        // them on so they are not lost.
                                        returnData(response, reply_len, resp_len - reply_len);
                                    }
                                }
                            }
                        }
                        return result;
                    } finally {
                        // Any path that leaves a non-zero result closes the proxy connection,
                        // including the early returns. A half-negotiated tunnel is never left
                        // open.
                        if (result != 0 && getState() == 4) {
                            close(false);
                        }
                    }
                } else {
                    return result;
                }
            } finally {
                // Both work buffers are released on every exit path, including exceptions.
                byte[][] responseReleaseRef = new byte[1][];
                system.fpc_initialize_array_dynarr(responseReleaseRef, 0);
                responseReleaseRef[0] = response;
                SBUtils.releaseArray(responseReleaseRef);

                byte[][] addressReleaseRef = new byte[1][];
                system.fpc_initialize_array_dynarr(addressReleaseRef, 0);
                addressReleaseRef[0] = addressBytes;
                SBUtils.releaseArray(addressReleaseRef);
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }
}
