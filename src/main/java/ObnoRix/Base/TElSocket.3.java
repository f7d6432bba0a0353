package ObnoRix.Base;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.util.Date;
import org.freepascal.rtl.system;

public class TElSocket extends TSBBaseObject
{
    protected int FBufStart;

    protected int FBufLen;

    /**
     * internal socket 
     */
    protected Socket FSocket = null;

    /**
     * internal datagram socket
     */
    protected DatagramSocket FDgrSocket = null;

    /**
     * internal server socket
     */
    protected ServerSocket FServerSocket = null;

    /**
     * set when the socket is initialized for IPv6
     */
    protected boolean FUsingIPv6;

    protected int FState;

    protected int FProxyResult;

    public int LastNetError;

    protected int FRemotePort;

    protected String FRemoteAddress;

    protected String FWebTunnelAddress;

    protected int FWebTunnelAuthentication;

    protected String FWebTunnelUserId;

    protected String FWebTunnelPassword;

    protected int FWebTunnelPort;

    /**
     * Response headers returned by the web-proxy.
     */
    protected TElStringList FWebTunnelResponseHeaders;

    /**
     * Response body returned by the web-proxy.
     */
    protected String FWebTunnelResponseBody;

    protected int FWebTunnelResponseBodyLen;

    protected int FMaxBufferSize;

    protected boolean FAutoAdjustBuffersSize;

    protected int FRecvBufferSize;

    protected int FSendBufferSize;

    protected boolean FUseNagle;

    public final int httpConnect(int timeout, String[] webTunnelResponseHeaders)
    {
        try
        {
            SBSocketHttpConnectVars vars;
            int result;
            TSBBoolean connAttained;
            byte[] authStr;
            String authPair;
            byte[][] authBuf;
            int[] authLen;
            boolean isIPV6;
            byte[] srcBuf;
            String reqhdr;
            byte[] reqData;
            int reqLen;
            byte[][] inBuf;
            byte[][] outBuf;
            int[] dataLen;
            int[] actualLen;
            boolean sendOk;
            int sentLen;
            int responseLen;
            byte[] connectData;
            int endOfHeadersPos;
            int httpMajor;
            int httpMinor;
            int curProxyResult;
            int contentLength;
            String oldFRemoteAddress;
            int oldFRemotePort;
            byte[] response;

            // state shared with the response helper routines
            vars = new SBSocketHttpConnectVars();
            vars.self = this;

            result = 0;
            connAttained = new TSBBoolean();
            authStr = new byte[0];
            isIPV6 = false;
            srcBuf = new byte[0];
            reqhdr = "";
            responseLen = 0;
            connectData = new byte[0];
            endOfHeadersPos = 0;
            curProxyResult = 0;
            contentLength = 0;
            oldFRemoteAddress = "";
            oldFRemotePort = 0;
            response = new byte[2048];
            // Cleared up front so that headers and body from an earlier call never outlive this
            // one.
            FWebTunnelResponseHeaders.clear();
            FWebTunnelResponseBody = "";

            // remember the target address and port,
            // connect to the tunnel's address & port instead
            oldFRemoteAddress = FRemoteAddress;
            // Only the low 16 bits of the target port are kept, so a stored 65979 (65536 + 443) is
            // sent as 443.
            oldFRemotePort = FRemotePort & 0xFFFF;
            FRemoteAddress = FWebTunnelAddress;
            FRemotePort = FWebTunnelPort;

            TSBBoolean.assign(false).fpcDeepCopy(connAttained);

            // The finally block restores the target address and port even if asyncConnect throws,
            // so after this method they again name the tunnelled host, not the proxy.
            try
            {
                result = asyncConnect(timeout);
            }
            finally
            {
                FRemoteAddress = oldFRemoteAddress;
                FRemotePort = oldFRemotePort;
            }

            // The CONNECT exchange runs only when asyncConnect leaves the socket in state 4; in
            // any other state the asyncConnect result is returned unchanged.
            if (FState == 4)
            {
                try
                {
                    // The loop repeats only while connAttained is true; every assignment to it in
                    // this method sets it to false.
                    do
                    {
                        // building a CONNECT-headers
                        if (FWebTunnelAuthentication != 0 && !SBStrUtils.stringIsEmpty(FWebTunnelUserId))
                        {
                            // With an empty password no Proxy-Authorization header is sent at all,
                            // even when a user id and an authentication mode are set.
                            if (!SBStrUtils.stringIsEmpty(FWebTunnelPassword))
                            {
                                authPair = SBStrUtils.format("%s:%s", new Object[] {FWebTunnelUserId, FWebTunnelPassword});

                                // first call with a zero length to obtain the required size
                                authBuf = new byte[1][];
                                // The first base64Encode call has an output length of 0 and only
                                // reports the size needed; the second call fills the array resized
                                // to that size.
                                system.fpc_initialize_array_dynarr(authBuf, 0);
                                authBuf[0] = authStr;
                                authLen = new int[] {0};
                                SBEncoding.base64Encode(SBUtils.getBytesStr(authPair), authBuf, authLen, false);
                                authStr = (byte[]) system.fpc_setlength_dynarr_generic(authBuf[0], new byte[authLen[0]], false, true);
                                if (authLen[0] > 0)
                                {
                                    authBuf = new byte[1][];
                                    system.fpc_initialize_array_dynarr(authBuf, 0);
                                    authBuf[0] = authStr;
                                    authLen = new int[] {authLen[0]};
                                    SBEncoding.base64Encode(SBUtils.getBytesStr(authPair), authBuf, authLen, false);
                                    authStr = (byte[]) system.fpc_setlength_dynarr_generic(authBuf[0], new byte[authLen[0]], false, true);
                                }

                                try
                                {
                                    // A failed lookup of the target counts as not IPv6 unless
                                    // defaultExceptionHandler asks for the exception to be
                                    // rethrown.
                                    isIPV6 = SBSocket.isIPv6Address(InetAddress.getByName(oldFRemoteAddress));
                                }
                                catch (Exception e)
                                {
                                    if (SBUtils.defaultExceptionHandler(e))
                                        throw e;
                                    else
                                        isIPV6 = false;
                                }

                                if (isIPV6)
                                    reqhdr = SBStrUtils.format("CONNECT %s:%s HTTP/1.1\r\nHost: %s:%s\r\n" + getRequestHeaders() + "Proxy-Authorization: Basic %s\r\n\r\n",
                                                               new Object[] {oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort),
                                                                             oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort),
                                                                             SBUtils.getStringASCII(authStr, 0, authStr != null ? authStr.length : 0)});
                                else
                                    reqhdr = SBStrUtils.format("CONNECT %s:%s HTTP/1.1\r\nHost: %s:%s\r\n" + getRequestHeaders() + "Proxy-Authorization: Basic %s\r\n\r\n",
                                                               new Object[] {oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort),
                                                                             oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort),
                                                                             SBUtils.getStringASCII(authStr, 0, authStr != null ? authStr.length : 0)});
                            }
                            else
                            {
                                try
                                {
                                    isIPV6 = SBSocket.isIPv6Address(InetAddress.getByName(oldFRemoteAddress));
                                }
                                catch (Exception e)
                                {
                                    if (SBUtils.defaultExceptionHandler(e))
                                        throw e;
                                    else
                                        isIPV6 = false;
                                }

                                if (isIPV6)
                                    reqhdr = SBStrUtils.format("CONNECT %s:%s HTTP/1.1\r\nHost: %s:%s\r\n" + getRequestHeaders() + "\r\n",
                                                               new Object[] {oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort),
                                                                             oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort)});
                                else
                                    reqhdr = SBStrUtils.format("CONNECT %s:%s HTTP/1.1\r\nHost: %s:%s\r\n" + getRequestHeaders() + "\r\n",
                                                               new Object[] {oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort),
                                                                             oldFRemoteAddress,
                                                                             Integer.toString(oldFRemotePort)});
                            }
                        }
                        else
                        {
                            try
                            {
                                isIPV6 = SBSocket.isIPv6Address(InetAddress.getByName(oldFRemoteAddress));
                            }
                            catch (Exception e)
                            {
                                if (SBUtils.defaultExceptionHandler(e))
                                    throw e;
                                else
                                    isIPV6 = false;
                            }

                            if (isIPV6)
                                reqhdr = SBStrUtils.format("CONNECT %s:%s HTTP/1.1\r\nHost: %s:%s\r\n" + getRequestHeaders() + "\r\n",
                                                           new Object[] {oldFRemoteAddress,
                                                                         Integer.toString(oldFRemotePort),
                                                                         oldFRemoteAddress,
                                                                         Integer.toString(oldFRemotePort)});
                            else
                                reqhdr = SBStrUtils.format("CONNECT %s:%s HTTP/1.1\r\nHost: %s:%s\r\n" + getRequestHeaders() + "\r\n",
                                                           new Object[] {oldFRemoteAddress,
                                                                         Integer.toString(oldFRemotePort),
                                                                         oldFRemoteAddress,
                                                                         Integer.toString(oldFRemotePort)});
                        }

                        // send the CONNECT request and read the reply into the same buffer
                        reqData = SBUtils.getBytesStr(reqhdr);
                        reqLen = reqData != null ? reqData.length : 0;
                        // One 2048-byte array is used both for the outgoing request and for the
                        // proxy's reply.
                        SBUtils.sbMove(reqData, 0, response, 0, reqLen);

                        inBuf = new byte[1][];
                        system.fpc_initialize_array_dynarr(inBuf, 0);
                        inBuf[0] = response;
                        dataLen = new int[1];
                        outBuf = new byte[1][];
                        system.fpc_initialize_array_dynarr(outBuf, 0);
                        outBuf[0] = response;
                        actualLen = new int[1];
                        sendOk = socksSendReceive(timeout, inBuf, reqLen, dataLen, outBuf, 2048, actualLen, true);
                        sentLen = dataLen[0];
                        response = outBuf[0];
                        responseLen = actualLen[0];

                        // check whether we have any data at all
                        if (!sendOk)
                            result = 96269;
                        // The status line prefix parsed below needs at least 12 bytes, e.g.
                        // "HTTP/1.1 407".
                        if (sentLen < 12)
                            result = 96269;
                        if (result == 96269)
                            break;

                        httpMajor = 0;
                        httpMinor = 0;
                        try
                        {
                            // Offsets follow the fixed status line layout: in "HTTP/1.1 407",
                            // index 5 is the major version, index 7 the minor version and indexes
                            // 9 to 11 the status code.
                            httpMajor = Integer.parseInt(SBUtils.getStringASCII(response, 5, 1));
                            httpMinor = Integer.parseInt(SBUtils.getStringASCII(response, 7, 1));
                            curProxyResult = Integer.parseInt(SBUtils.getStringASCII(response, 9, 3));
                        }
                        catch (Exception e)
                        {
                            // If the version digits cannot be parsed, httpMajor stays 0 and the
                            // version check below fails; if only the status fails, it becomes 0
                            // and counts as non-2xx.
                            if (SBUtils.defaultExceptionHandler(e))
                                throw e;
                            else
                                curProxyResult = 0;
                        }

                        // Only HTTP/1.0 and HTTP/1.1 replies are accepted; this line also resets
                        // result to 0 for a valid version.
                        if ((httpMajor != 1) || ((httpMinor != 0) && (httpMinor != 1)))
                            result = 96269;
                        else
                            result = 0;

                        // Integer division maps every status from 200 to 299 to 2.
                        if (curProxyResult / 100 == 2)
                            TSBBoolean.assign(false).fpcDeepCopy(connAttained);

                        // get the recommended size of the response body
                        contentLength = extractContentLength(vars, response);
                        connectData = SBUtils.emptyArray();

                        if (contentLength > 0)
                        {
                            // Headers are parsed first so that FWebTunnelResponseBodyLen holds the
                            // body bytes already received; with Content-Length 100 and 30 bytes
                            // present, 70 more are polled.
                            extractResponseHeadersAndBody(vars, response, responseLen);
                            connectData = pollRemainingData(vars, timeout, contentLength - FWebTunnelResponseBodyLen);
                        }
                        else
                         if (contentLength == -2)
                        {
                            connectData = pollRemainingData(vars, timeout, -1);
                        }

                        if ((connectData != null ? connectData.length : 0) > 0)
                        {
                            // The reply array is cut to responseLen first, so unused bytes at the
                            // end of the 2048-byte array are not placed between headers and polled
                            // data.
                            response = SBUtils.sbConcatArrays((byte[]) system.fpc_setlength_dynarr_generic(response, new byte[responseLen], false, true), connectData);
                            responseLen = responseLen + (connectData != null ? connectData.length : 0);
                        }

                        // The proxy status is stored even when the tunnel fails, so callers can
                        // inspect it afterwards.
                        FProxyResult = curProxyResult;

                        // update response headers and body
                        extractResponseHeadersAndBody(vars, response, responseLen);

                        if (curProxyResult / 100 != 2)
                        {
                            // 407 checking
                            if ((TSBBoolean.not(connAttained)) || (FWebTunnelAuthentication == 0 /* None */))
                            {
                                result = 96269;
                                FBufLen = 0;
                                FBufStart = 0;
                                TSBBoolean.assign(false).fpcDeepCopy(connAttained);
                                result = 96269;
                            }
                        }

                        if (result == 0)
                        {
                            endOfHeadersPos = 0;

                            // ok, we have everything; handle the authChallenge, if any
                            extractAuthData(vars, response);

                            // hand any data that follows the response headers back to the input buffer
                            if (curProxyResult / 100 == 2)
                            {
                                srcBuf = (byte[]) system.fpc_setlength_dynarr_generic(srcBuf, new byte[responseLen], false, true);
                                SBUtils.sbMove(response, 0, srcBuf, 0, responseLen);
                                // The end of the headers is searched for in a copy trimmed to
                                // responseLen, so bytes past the reply cannot match.
                                endOfHeadersPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), srcBuf, 0);

                                // Trailing data is passed on only when at least two bytes follow
                                // the blank line: with responseLen 100 and CRLFCRLF at 90, the 6
                                // bytes from offset 94 are returned.
                                if ((endOfHeadersPos >= 0) && (endOfHeadersPos < responseLen - 4 - 1))
                                    // we have end of headers, check if remaining data exists
                                    returnData(response, endOfHeadersPos + 4, responseLen - (endOfHeadersPos + 4));
                                else
                                {
                                    // Falls back to bare LF LF line endings when no CRLF CRLF
                                    // terminator with trailing data is found.
                                    endOfHeadersPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFLFByteArray), srcBuf, 0);
                                    if ((endOfHeadersPos >= 0) && (endOfHeadersPos < responseLen - 2 - 1))
                                        returnData(response, endOfHeadersPos + 2, responseLen - (endOfHeadersPos + 2));
                                }
                            }
                        }
                    }
                    while (!TSBBoolean.equal(connAttained, false));
                }
                finally
                {
                    // A failed exchange after the proxy connection was made closes the socket, so
                    // no half-established tunnel is left open.
                    if ((FState == 4) && (result != 0))
                        close(true);
                }
            }

            return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public final int init(boolean asIPv6)
    {
        try
        {
            int result;

            // Init is allowed only from state 0 or 2; from state 2 it only resets the buffer and
            // reapplies the socket options.
            if ((FState != 0) && (FState != 2))
                throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Init");

            FBufStart = 0;
            FBufLen = 0;

            result = 0;

            if (FState == 0)
            {
                FState = 1;

                try
                {
                    // Existing socket objects are kept; only missing ones are created.
                    if (FSocket == null)
                        FSocket = new Socket();

                    if (FDgrSocket == null)
                        FDgrSocket = new DatagramSocket();

                    if (FServerSocket == null)
                        FServerSocket = ServerSocketChannel.open().socket();

                    createNewSelector();

                    if (asIPv6)
                        FUsingIPv6 = true;

                    result = 0;
                }
                catch (Exception e)
                {
                    if (SBUtils.defaultExceptionHandler(e))
                        throw e;
                    else
                    {
                        // On failure the state returns to 0 and -1 is returned, but the Nagle and
                        // buffer size settings below are still applied.
                        FState = 0;
                        result = -1;
                    }
                }
            }

            if (result == 0)
            {
                FState = 2;
            }

            // Always passes false here, independent of the stored FUseNagle value.
            doSetUseNagle(false);

            // A positive explicit size wins; a zero or negative size falls back to FMaxBufferSize
            // only when FAutoAdjustBuffersSize is set, otherwise the system default stays.
            if (FSendBufferSize <= 0)
            {
                if (FAutoAdjustBuffersSize)
                    setSocketSendBufferSize(FMaxBufferSize);
            }
            else
                setSocketSendBufferSize(FSendBufferSize);

            if (FRecvBufferSize <= 0)
            {
                if (FAutoAdjustBuffersSize)
                    setSocketRecvBufferSize(FMaxBufferSize);
            }
            else
                setSocketRecvBufferSize(FRecvBufferSize);

            return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores the value before applying it, so the field keeps it even if doSetUseNagle throws.
     */
    public final void intSetUseNagle(boolean value) throws SocketException
    {
        FUseNagle = value;
        doSetUseNagle(value);
    }

    /**
     * Reads at most bufLen bytes through the socket's channel and returns the count read.
     */
    public final int internalReceive(byte[][] buf, int bufLen)
    {
        try
        {
            int result;

            ByteBuffer byteBuf = ByteBuffer.wrap(SBUtils.byteArrayToJByteArray(buf[0]), 0, bufLen);

            result = FSocket.getChannel().read(byteBuf);
            // End of stream (-1 from the channel) is reported as 0; on a non-blocking channel 0
            // also means no data was available yet, so callers cannot tell the two apart.
            if (result == -1)
                result = 0;

            return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the textual form of the first address the host resolves to; an unresolvable host
     * throws UnknownHostException.
     */
    public final String ipFromHost(String host, boolean aUseIpv6)
    throws UnknownHostException
    {
        String result;

        result = InetAddress.getByName(host).getHostAddress();

        return result;
    }

    public final int listen()
    {
        int result;

        result = 0;

        // Listen is allowed only in state 3 and moves the socket to state 5.
        if (getState() != 3)
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Listen");

        FState = 5;

        return result;
    }

    /**
     * Drains and discards incoming data before shutdown, reading up to 8192 bytes per pass.
     */
    public final void pollRemainingDataForShutdown(int timeout)
    {
        int received;
        Date start_repeat;
        int timePassed;
        byte[] buf;

        timePassed = 0;
        buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[8192], false, true);
        // Non-blocking mode keeps a pass from waiting for data that never arrives.
        setNonBlocking();

        try
        {
            // A timeout of 0 means no time limit; the loop then ends only on a zero-byte read or
            // an exception.
            while ((timeout > timePassed) || (timeout == 0))
            {
                start_repeat = SBUtils.now();

                try
                {
                    received = 8192;
                    {
                        byte[][] rczbuf = new byte[1][];
                        system.fpc_initialize_array_dynarr(rczbuf, 0);
                        rczbuf[0] = buf;

                        received = internalReceive(rczbuf, received);
                        buf = rczbuf[0];
                    }

                    // A zero count ends draining, whether the peer closed the stream or nothing
                    // was pending.
                    if (received == 0)
                        break;
                    else
                    if (received == -1)
                        if (LastNetError == 10035 /* WSAEWOULDBLOCK */)
                            SBThreading.sleep(200);
                        else
                            break;
                }
                catch (Exception e)
                {
                    if (SBUtils.defaultExceptionHandler(e))
                        throw e;
                    else break;
                }

                // Adding 0.5 before rounding makes every pass count at least 1 ms: 0 ms elapsed
                // adds round(0.5) = 1, 200 ms adds 201.
                timePassed += Math.round(SBUtils.now().getTime() - start_repeat.getTime() + 0.5F);
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }
}
