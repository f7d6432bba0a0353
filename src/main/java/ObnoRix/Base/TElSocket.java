package ObnoRix.Base;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Date;
import java.util.Set;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElSocket extends TSBBaseObject
{
    final public static boolean isInSet(SBSocketAsyncConnectVars nestedVars, Socket aSocket, Set readyForReadSets) 
    {
        return readyForReadSets.contains(aSocket);
    }
    
    /**
     * Returns the text after the Proxy-Authenticate scheme word, up to the first CR, or "" when
     * the tag is absent. For "Proxy-Authenticate: Basic realm=x\r\n" it returns "realm=x". The tag
     * match is case-sensitive.
     */
    final public static String extractAuthData(SBSocketHttpConnectVars nestedVars, byte[] buf)
    {
        String result;
        String tmp;
        int i;
        tmp = SBUtils.stringOfBytes(buf);
        i = SBStrUtils.stringIndexOf(tmp, proxyAuthenticateTag);
        result = "";
        if( i < 1 ) {
            return result; //exit;
        }
        // The 1-based match index plus the tag length removes the tag and the one character after
        // its colon. In the example above that leaves "Basic realm=x\r\n".
        tmp = SBStrUtils.stringRemove(tmp, 1, i + (proxyAuthenticateTag == null ? 0 : proxyAuthenticateTag.length()));
        // Drops the scheme word and its trailing space.
        tmp = SBStrUtils.stringRemove(tmp, 1, SBStrUtils.stringIndexOf(tmp, ' '));
        int len;
        int charIndex = 0;
        len = tmp == null ? 0 : tmp.length();
        if( (charIndex <= (len - 1)) && (len>=0) ) for (;;) {
        // Copying stops at CR, or at the end of the text when no CR follows.
        if( tmp.charAt(charIndex) == (char)13 ) {
            break;
        }
            result = result + system.fpc_uchar_to_unicodestr(tmp.charAt(charIndex));
        if( charIndex >= (len - 1) ) {
            break;
        }
        charIndex++;
        } 
        return result;
    }
    
    /**
     * Returns -2 for a chunked body, the Content-Length value otherwise, and -1 when that header
     * is missing or not a number. Only the two listed casings of the chunked header are
     * recognised.
     */
    final public static int extractContentLength(SBSocketHttpConnectVars nestedVars, byte[] buf)
    {
        int result;
        String tmp;
        String lengthText;
        int i;
        int j;
        tmp = SBUtils.stringOfBytes(buf);
        i = SBStrUtils.stringIndexOf(tmp, transferChunkedTag);
        if( i < 1 ) {
            i = SBStrUtils.stringIndexOf(tmp, transferChunkedTagUpper);
        }
        if( i < 1 ) {
            i = SBStrUtils.stringIndexOf(tmp, contentLengthTag);
            lengthText = "";
            if( i >= 1 ) {
                tmp = SBStrUtils.stringRemove(tmp, 1, i + (contentLengthTag == null ? 0 : contentLengthTag.length()));
                j = SBStrUtils.stringIndexOf(tmp, "\r\n");
                // Cuts from the CRLF to the end, so only the value text remains. For
                // "Content-Length: 42\r\n..." that leaves "42".
                tmp = SBStrUtils.stringRemove(tmp, j, ((tmp == null ? 0 : tmp.length()) - j + 1));
                int len;
                int charIndex = 0;
                len = tmp == null ? 0 : tmp.length();
                if( (charIndex <= (len - 1)) && (len>=0) ) for (;;) {
                  if( tmp.charAt(charIndex) == (char)13 ) {
                    break;
                }
                    lengthText = lengthText + system.fpc_uchar_to_unicodestr(tmp.charAt(charIndex));
                if( charIndex >= (len - 1) ) {
                    break;
                }
                charIndex++;
                } 
            }
            // Trimming absorbs any extra spaces after the colon, so " 42" still parses as 42.
            result = SBStrUtils.strToIntDef(SBStrUtils.stringTrim(lengthText), -1);
        }
        else {
            // chunked transfer encoding
            result = -2;
        }
        return result;
    }
    
    /**
     * Splits a raw response at the first CRLFCRLF. The body goes into FWebTunnelResponseBody and
     * its length, and each header line after the status line is appended to
     * FWebTunnelResponseHeaders without clearing earlier entries.
     */
    final public static void extractResponseHeadersAndBody(SBSocketHttpConnectVars nestedVars, byte[] buffer, int size)
    {
        byte[] buf;
        int headerEnd;
        int crlfLen;
        int lineEnd;
        int i;
        buf = new byte[0];
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
        SBUtils.sbMove(buffer, 0, buf, 0, size);
        headerEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), buf, 0);
        // Without a blank line nothing is stored and the previous body and headers stay as they
        // were.
        if( headerEnd < 0 ) {
            return;//exit;
        }
        byte[] bodyBytes;
        String winInetBody;
        bodyBytes = SBStrUtils.sbCopy(buf, headerEnd + SBUtils.constLength(SBConstants.CRLFCRLFByteArray), (buf == null ? 0 : buf.length) - (headerEnd + SBUtils.constLength(SBConstants.CRLFCRLFByteArray)));
        winInetBody = SBUtils.stringOfBytes(bodyBytes);
        nestedVars.self.FWebTunnelResponseBody = winInetBody;
        nestedVars.self.FWebTunnelResponseBodyLen = bodyBytes == null ? 0 : bodyBytes.length;
        //parse headers
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[headerEnd], false, true);
        crlfLen = SBUtils.constLength(SBConstants.CRLFByteArray);
        // Starts past the first CRLF to skip the status line. If there is no CRLF at all, i
        // becomes 0 and the lone status line is added as a header.
        i = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFByteArray), buf, 0) + 1;
        for (;;) {
          lineEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFByteArray), buf, i);
          String headerLine;
          if( lineEnd != -1 ) {
            headerLine = SBUtils.stringOfBytes(SBStrUtils.sbCopy(buf, i, lineEnd - i));
                lineEnd += crlfLen;
          }
          else {
            headerLine = SBUtils.stringOfBytes(SBStrUtils.sbCopy(buf, i, headerEnd - i));
          }
          nestedVars.self.FWebTunnelResponseHeaders.add(headerLine);
        if( lineEnd == -1 ) break;
        i = lineEnd;
        } 
        //free resources
        byte[][] bodyRef = {bodyBytes};
        SBUtils.releaseArray(bodyRef);
    }
    
    /**
     * lengthToReceive -1 means a chunked body, and msTimeout 0 means no time limit. Data is
     * collected in 8192-byte reads, and failed or empty reads add nothing.
     */
    final public static byte[] pollRemainingData(SBSocketHttpConnectVars nestedVars, int msTimeout, int lengthToReceive)
    {
        //receives data until the timeout elapses, the expected length arrives
        //or the terminating chunk of a chunked body is seen
        byte[] buf;
        byte[] buf1;
        int sumSizeRecv;
        int startTime;
        TSBInteger sizeRecv;
        long tickCount;
        Date typedNow;
        int oldLen;
        buf1 = new byte[0];
        sizeRecv = new TSBInteger();
        buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8192], false, true);
         try {
        sumSizeRecv = 0;
        startTime = 0;
        while( (msTimeout > startTime) || (msTimeout == 0) ){
          if( (lengthToReceive != -1) && (lengthToReceive <= sumSizeRecv) ) {
             break;
          }
        
          typedNow = SBUtils.now();
          tickCount = typedNow.getTime();
          if( (nestedVars.self.receive(buf, 8192, sizeRecv) == 0) && TSBInteger.greater(sizeRecv,0) ) {
            sumSizeRecv = TSBInteger.assign(TSBInteger.plus(sumSizeRecv,sizeRecv));
            oldLen = buf1 == null ? 0 : buf1.length;
            buf1 = (byte[])system.fpc_setlength_dynarr_generic(buf1, new byte[TSBInteger.assign(TSBInteger.plus(oldLen,sizeRecv))], false, true);
            SBUtils.sbMove(buf, 0, buf1, oldLen, TSBInteger.assign(sizeRecv));
          }
          oldLen = buf1 == null ? 0 : buf1.length;
          if( lengthToReceive == -1 ) {
            if( oldLen >= 5 ) {
              // Stops once the data ends with "0\r\n\r\n", the terminating zero-size chunk.
              if( ((buf1[oldLen - 1] & 0xFF) == 10) && ((buf1[oldLen - 2] & 0xFF) == 13) && ((buf1[oldLen - 3] & 0xFF) == 10) && ((buf1[oldLen - 4] & 0xFF) == 13) ) {
                if( (buf1[oldLen - 5] & 0xFF) == 48 ) {
                  break;
                }
              }
            }
          }
          typedNow = SBUtils.now();
          // Adding 0.5 before rounding charges at least 1 ms per pass. Even when receive returns
          // at once, a nonzero msTimeout is therefore reached; a 0 ms pass still adds 1.
          startTime = startTime + Math.round(typedNow.getTime() - tickCount + 0.5F);
        }
         } 
        finally {
        byte[][] bufRef = {buf};
        SBUtils.releaseArray(bufRef);
        } //try-finally
        return buf1;
    }
    
    //###########################################################################//
    //                 SOCKS stuff                                               //
    //###########################################################################//
    final public static void addAuthMethod(SBSocketSocksAcceptVars nestedVars, int authMethod)
    {
        int len;
        len = nestedVars.AuthMethods == null ? 0 : nestedVars.AuthMethods.length;
        // Grows the list by one and appends; duplicates are kept.
        nestedVars.AuthMethods = (int[])system.fpc_setlength_dynarr_generic(nestedVars.AuthMethods, new int[len + 1], false, true);
        nestedVars.AuthMethods[len] = authMethod;
    }
    /**
     * Reads exactly bytesCount bytes or stops at the first error, which is left in result[0]. On
     * error the returned array still has bytesCount bytes, but only the ones read before the
     * failure are filled.
     */
    final public static byte[] readNBytesFromSocket(SBSocketSocksAcceptVars nestedVars, int bytesCount, int[] result, boolean reportError, int errorToReport)
    {
        byte[] resultVect;
        int canRead;
        int canReadTimeout;
        byte[] temp;
        int bytesRead;
        temp = new byte[0];
        try {
        result[0] = 0;
        canReadTimeout = nestedVars.Timeout;
        // A zero Timeout is passed to canReceive as -1, not 0.
        if( canReadTimeout == 0 ) {
          canReadTimeout = -1;
        }
        resultVect = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[bytesCount], false, true);
        bytesRead = 0;
        canRead = 0;
        while( bytesCount > 0 ){
          
          if( nestedVars.self.canReceive(canReadTimeout) == false ) {
            result[0] = 10060;
            break;
          }
          
          temp = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[bytesCount], false, true);
          byte[][] tempRef = { temp };
          int[] adrToRead = { bytesRead };
          result[0] = nestedVars.self.receive(tempRef, bytesCount, adrToRead);
          temp = tempRef[0];
          bytesRead = adrToRead[0];
          if( result[0] != 0 ) {
            break;
          }
          // A read that succeeds with zero bytes is turned into an error, so the loop cannot spin
          // on a closed connection.
          if( bytesRead == 0 ) {
            result[0] = 10054;
            break;
          }
          SBUtils.sbMove(temp, 0, resultVect, canRead, bytesRead);
          canRead = canRead + bytesRead;
          bytesCount = bytesCount - bytesRead;
        }
        // errorToReport 0 means the socket result itself is reported. reportError always throws,
        // and the finally still releases temp.
        if( (result[0] != 0) && reportError ) {
          reportError(nestedVars, errorToReport == 0 ? result[0] : errorToReport);
        }
        } 
        finally {
        //release arrays
        byte[][] tempRef = { temp };
        SBUtils.releaseArray(tempRef);
        } //try-finally
        return resultVect;
    }
    
    /**
     * Reads one byte at a time until a NUL, which is not included. After 256 bytes it sets Err to
     * -1 and returns what it has with result 0. The buffer is trimmed to the bytes read only when
     * no socket error occurred.
     */
    final public static byte[] readUntilNullFromSocket(SBSocketSocksAcceptVars nestedVars, int[] result, boolean reportError, int errorToReport)
    {
        byte[] vect;
        int len;
        byte[] buf;
        len = 0;
        buf = new byte[0];
        vect = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[256], false, true);
        for (;;) {
          buf = readNBytesFromSocket(nestedVars, 1, result, false, 0);
          // Short-circuit keeps buf[0] from being read after a failed read.
          if( (result[0] != 0) || ((buf[0] & 0xFF) == 0) ) break;
          vect[len++] = (byte)(buf[0] & 0xFF);
          if( len >= 256 ) {
            nestedVars.Err = -1;
            break;
          }
        } 
        if( result[0] != 0 ) {
          if( reportError ) {
            reportError(nestedVars, errorToReport == 0 ? result[0] : errorToReport);
          }
        }
        else {
          vect = (byte[])system.fpc_setlength_dynarr_generic(vect, new byte[len], false, true);
        }
        byte[][] bufRef = { buf };
        SBUtils.releaseArray(bufRef);
        return vect;
    }
    
    /**
     * Always throws, so nothing after a call with reportError true runs when there is an error.
     */
    final public static void reportError(SBSocketSocksAcceptVars nestedVars, int errorCode)
    {
        throw new EElSocketError(errorCode, "Socks negotiation failed with error %d", errorCode);
    }
    
    final public static int sendNBytesToSocket(SBSocketSocksAcceptVars nestedVars, byte[] sendBuffer, int bytesCount, boolean reportError, int errorToReport)
    throws IOException
    {
        int result;
        int canSendTimeout;
        int bytesSent;
        int currentBufferPos;
        int bytesLeft;
        canSendTimeout = nestedVars.Timeout;
        if( canSendTimeout == 0 ) {
          canSendTimeout = -1;
        }
        result = 0;
        bytesSent = 0;
        bytesLeft = bytesCount;
        currentBufferPos = 0;
        // Sends in a loop because send may accept only part of the remaining bytes; the position
        // advances by the amount actually sent.
        while( bytesLeft > 0 ){
          
          if( nestedVars.self.canSend(canSendTimeout) ) {
            int[] adrToSend = { bytesSent };
            result = nestedVars.self.send(sendBuffer, currentBufferPos, bytesLeft, adrToSend);
            bytesSent = adrToSend[0];
          }
          else {
            result = 10060;
          }
          if( result != 0 ) {
            break;
          }
          currentBufferPos = currentBufferPos + bytesSent;
          bytesLeft = bytesLeft - bytesSent;
        }
        if( (result != 0) && reportError ) {
          reportError(nestedVars, errorToReport == 0 ? result : errorToReport);
        }
        return result;
    }
    
     final public static void sendV4Status(SBSocketSocksAcceptVars nestedVars, boolean succ)
    throws IOException
    {
        byte[] respBuffer;
        respBuffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8], false, true);
        // The whole 8-byte reply is zero except the code in byte 1.
        SBUtils.fillChar(respBuffer, 0, (byte)((respBuffer == null ? 0 : respBuffer.length) & 0xFF), 0);
        /*SOCKS4 reply code: 0x5A granted, 0x5B rejected*/
        if( succ == false ) {
          respBuffer[1] = 0x5B;
        }
        else {
          respBuffer[1] = 0x5A;
        }
        sendNBytesToSocket(nestedVars, respBuffer, respBuffer == null ? 0 : respBuffer.length, true, 96264);
        byte[][] respRef = { respBuffer };
        SBUtils.releaseArray(respRef);
    }
    
    final public static void sendV5Error(SBSocketSocksAcceptVars nestedVars, byte error)
    throws IOException
    {
        int err;
        byte[] dataToSend;
        err = error & 0xFF;
        // SOCKS5 reply layout: version 5, reply code, a reserved zero, address type 1, then an
        // all-zero IPv4 address and port.
        dataToSend = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[10], false, true);
        SBUtils.fillChar(dataToSend, 0, (byte)((dataToSend == null ? 0 : dataToSend.length) & 0xFF), 0);
        dataToSend[0] = (byte)5;
        dataToSend[1] = (byte)err;
        dataToSend[3] = (byte)1;
        sendNBytesToSocket(nestedVars, dataToSend, dataToSend.length, true, 96264);
        byte[][] dataRef = { dataToSend };
        SBUtils.releaseArray(dataRef);
    }
    
    public TElSocket()
    {
        super();
        FBuffer = (byte[])system.fpc_setlength_dynarr_generic(FBuffer, new byte[16384], false, true);
        FSocksVersion = 1;
        FProxyResult = 0;
        FShuttingDown = false;
        FLocalBinding = new TElClientSocketBinding();
        FListenBinding = new TElClientSocketBinding();
        LastNetError = 0;
        FDNS = new TElDNSSettings();
        // The handlers are bound by method name and parameter types, so these handle... methods
        // must keep these exact signatures.
        FDNS.setOnKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleDNSKeyNeeded", new Class[]{TObject.class, String.class, Short.TYPE, Byte.TYPE, TElDNSPublicKeyRecord[].class, TSBBoolean.class}));
        FDNS.setOnKeyValidate(new TSBDNSKeyValidateEvent(this, "handleDNSKeyValidate", new Class[]{TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
        FDNS.setOnResolve(new TSBDNSResolveEvent(this, "handleDNSResolve", new Class[]{TObject.class, String.class, TElDNSResourceRecordSet.class, Integer.TYPE, Byte.TYPE}));
        FBandwidthPolicy = 1;
        FWebTunnelRequestHeaders = new TElStringList();
        FWebTunnelRequestHeaders.add("User-agent: ObnoRix");
        FWebTunnelResponseHeaders = new TElStringList();
        FWebTunnelResponseBody = "";
        FWebTunnelResponseBodyLen = 0;
        FMinBufferSize = 8192;
        FMaxBufferSize = 524288;
        FBuffersAdjustStep = 0.15d;
        FAutoRecvBufferSize = 0;
        FAutoSendBufferSize = 0;
        FRecvBufferSize = 0;
        FSendBufferSize = 0;
    }
    
    public static void initializeWinSock(Class<? extends TElSocket> cl) {
    }
    
    public static void finalizeWinSock(Class<? extends TElSocket> cl) {
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    final public int accept(int timeout)
    {
        int result;
        Socket acceptedSocket;
        Set<SelectionKey> readForReadSet;
        // Any state other than 5 throws before the selector is touched.
        if( getState() != 5 ) {
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Accept");
        }
        // Selector.select(0) would block without limit, so 0 is raised to 1 ms.
        if( timeout == 0 ) {
            timeout = 1;
        }
        result = -1;
        try {
        if( FSelector.select(timeout) <= 0 ) {
            return result;
        }
        // -1 is returned when nothing became ready within the timeout.
        readForReadSet = FSelector.selectedKeys();
        for (SelectionKey dk : readForReadSet) {
            if( (FServerSocket.getChannel() == dk.channel()) && dk.isAcceptable() ) {
                // The selector never clears its selected-key set, so the handled key is removed
                // here.
                readForReadSet.remove(dk);
                //accept connection
                acceptedSocket = FServerSocket.accept();
                if( acceptedSocket == null ) {
                    // A null socket falls into the catch below, so the method returns -1.
                    throw new Exception("");
                }
                // Any previously accepted socket is closed before it is replaced.
                if( FSocket != null ) {
                    FSocket.close();
                }
                FSocket = acceptedSocket;
                FBoundAddress = acceptedSocket.getLocalAddress().getHostAddress();
                FBoundPort = FSocket.getLocalPort();

                FRemoteAddress = FSocket.getInetAddress().getHostAddress();
                FRemotePort = FSocket.getPort();
                // The selector is rebuilt so it follows the accepted socket.
                createNewSelector();
            }
        }
        result = 0;
        } catch (Throwable e) {
        }
        // The proxy header is read before the state change, so it must arrive within the same
        // timeout.
        if( FExpectHAProxyHeader ) {
            receiveProxyHeader(timeout);
        }
        if( result == 0 ) {
            FState = 4;
        }
        return result;
    }
    /////////////////////////
    //TSBBaseObject methods
    /////////////////////////
    @Override
    public void Destroy() {
        // The connection is closed before the bindings, DNS settings and header lists it may use
        // are released.
        close(false);
        Object[] localRef = {FLocalBinding};
        SBUtils.freeAndNil(localRef);
        // freeAndNil works through the array, so the nulled reference is copied back into the
        // field.
        FLocalBinding = (TElClientSocketBinding)localRef[0];
        Object[] listenRef = {FListenBinding};
        SBUtils.freeAndNil(listenRef);
        FListenBinding = (TElClientSocketBinding)listenRef[0];
        Object[] dnsRef = {FDNS};
        SBUtils.freeAndNil(dnsRef);
        FDNS = (TElDNSSettings)dnsRef[0];
        Object[] requestHeadersRef = {FWebTunnelRequestHeaders};
        SBUtils.freeAndNil(requestHeadersRef);
        FWebTunnelRequestHeaders = (TElStringList)requestHeadersRef[0];
        Object[] responseHeadersRef = {FWebTunnelResponseHeaders};
        SBUtils.freeAndNil(responseHeadersRef);
        FWebTunnelResponseHeaders = (TElStringList)responseHeadersRef[0];
        Object[] proxyHeaderRef = {FProxyHeaderInfo};
        SBUtils.freeAndNil(proxyHeaderRef);
        FProxyHeaderInfo = (TElCustomProxyHeaderInfo)proxyHeaderRef[0];
        byte[] bufRef[] = {FBuffer};
        SBUtils.releaseArray(bufRef);
        FBuffer = bufRef[0];
        super.Destroy();
    }
    static String proxyAuthenticateTag = "Proxy-Authenticate:";
    /**
     * Header matching is case-sensitive, which is why both spellings of the chunked header are
     * searched.
     */
    static String transferChunkedTag = "Transfer-Encoding: chunked";
    static String transferChunkedTagUpper = "Transfer-Encoding: Chunked";
    static String contentLengthTag = "Content-Length:";
    
        static {
            fpc_init_typed_consts_helper();
        }
    protected boolean CloseRequest;
    protected boolean FAutoAdjustBuffersSize;
    protected String FBoundAddress;
    protected int FBoundPort;
    protected int FBufStart;
    protected int FBufLen;
    protected boolean FUseNagle;
    protected int FIncomingSpeedLimit;
    protected int FLastRecvTime;
    protected int FLastRecvSpeed;
    protected int FblLastRecvSize;
    protected int FTotalRecvSize;
    protected int FTotalRecvTime;
    protected int FblLastRecvTime;
    protected int FOutgoingSpeedLimit;
    protected int FLastSendSpeed;
    protected int FLastSentTime;
    protected int FblLastSentSize;
    protected int FTotalSentSize;
    protected int FTotalSentTime;
    protected int FblLastSentTime;
    protected int FLastAsyncError;
    protected String FRemoteAddress;
    protected int FRemotePort;
    protected Socket FSocket = null;
    protected DatagramSocket FDgrSocket = null;
    protected Selector FSelector;
    protected ServerSocket FServerSocket = null;
    protected boolean FUseIPv6 = false;
    protected boolean FUsingIPv6 = false;
    protected int FSktType = 0;
    protected int FState = 0;
    protected TSBDNSKeyNeededEvent FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();
    protected TSBDNSKeyValidateEvent FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();
    protected TSBDNSResolveEvent FOnDNSResolve = new TSBDNSResolveEvent();
    protected boolean FUseSocks;
    protected boolean FSocksUseIPv6;
    protected boolean FSocksResolveAddress;
    protected String FSocksServer;
    protected int FSocksPort;
    protected int FSocksAuthentication;
    protected String FSocksPassword;
    protected String FSocksUserCode;
    protected int FSocksVersion;
    protected int FProxyResult;
    protected boolean FUseWebTunneling;
    protected String FWebTunnelAddress;
    protected int FWebTunnelPort;
    protected int FWebTunnelAuthentication;
    protected String FWebTunnelPassword;
    protected String FWebTunnelUserId;
    protected boolean FShuttingDown;
    /**local binding*/
    protected TElClientSocketBinding FLocalBinding;
    protected TElClientSocketBinding FListenBinding;
    public int LastNetError;
    protected TElDNSSettings FDNS;
    protected int FBandwidthPolicy;
    protected byte[] FBuffer;
    protected TElStringList FWebTunnelRequestHeaders;
    protected TElStringList FWebTunnelResponseHeaders;
    protected String FWebTunnelResponseBody;
    protected int FWebTunnelResponseBodyLen;
    protected int FMinBufferSize;
    protected int FMaxBufferSize;
    protected double FBuffersAdjustStep;
    protected int FAutoRecvBufferSize;
    protected int FAutoSendBufferSize;
    protected int FRecvBufferSize;
    protected int FSendBufferSize;
    protected boolean FExpectHAProxyHeader;
    /**support for HAProxy protocol*/
    protected TElCustomProxyHeaderInfo FProxyHeaderInfo;
}
