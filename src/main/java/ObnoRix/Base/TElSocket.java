/*
 * Drives a stream Socket, a DatagramSocket or a ServerSocket through one NIO Selector and an
 * integer state: init sets 2, bind 3, listen 5, a finished connect or accept 4, and close goes
 * back to 0, with 1 marking an init or connect in progress. Outgoing connections go direct,
 * through an HTTP CONNECT tunnel (httpConnect) or through a SOCKS 4/4a/5 proxy (socksConnect), and
 * socksAccept runs the server side of a SOCKS handshake. Reads pass through FBuffer, whose window
 * from FBufStart to FBufLen holds bytes already received or pushed back with returnData. receive
 * and send can apply a per-second byte limit and can resize the socket buffers from measured
 * throughput. Most methods check FState first and throw EElSocketError when it is wrong, and the
 * static helpers taking nested-variable objects act on that object's self socket and its timeout.
 */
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.net.DatagramPacket;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;

public class TElSocket extends TSBBaseObject
{
    /**
     * Tests membership only: true when aSocket itself is an element of readyForReadSets;
     * nestedVars is not read.
     */
    final public static boolean isInSet(SBSocketAsyncConnectVars nestedVars, Socket aSocket, Set readyForReadSets) 
    {
        return readyForReadSets.contains(aSocket);
    }
    
    final public static String extractAuthData(SBSocketHttpConnectVars nestedVars, byte[] buf)
    {
        String result;
        String tmp;
        int i;
        // The reply bytes become a string so the 1-based string helpers can search it;
        // stringIndexOf below 1 means the tag is absent, and the result then stays empty.
        tmp = SBUtils.stringOfBytes(buf);
        i = SBStrUtils.stringIndexOf(tmp, proxyAuthenticateTag);
        result = "";
        if( i < 1 ) {
            return result; //exit;
        }
        // Drops everything up to and including the tag plus one more character. For a reply
        // containing Proxy-Authenticate: Basic realm="p" followed by CR LF, this leaves Basic
        // realm="p" and the rest of the reply.
        tmp = SBStrUtils.stringRemove(tmp, 1, i + (proxyAuthenticateTag == null ? 0 : proxyAuthenticateTag.length()));
        // Then drops the scheme word through its first space, so the example is left as realm="p"
        // followed by CR LF.
        tmp = SBStrUtils.stringRemove(tmp, 1, SBStrUtils.stringIndexOf(tmp, ' '));
        int len;
        int charIndex = 0;
        len = tmp == null ? 0 : tmp.length();
        // Copies characters one at a time up to the first CR (character 13) or the end of the
        // text, so the example yields realm="p"; an empty remainder skips the loop and the result
        // stays empty.
        if( (charIndex <= (len - 1)) && (len>=0) ) for (;;) {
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
     * Reads the body length a proxy reply announces: -2 for a chunked transfer encoding, the
     * Content-Length value otherwise, and -1 when that header is missing or holds no number.
     */
    final public static int extractContentLength(SBSocketHttpConnectVars nestedVars, byte[] buf)
    {
        int result;
        String tmp;
        String lengthText;
        int i;
        int j;
        tmp = SBUtils.stringOfBytes(buf);
        // Only the two spellings in transferChunkedTag and transferChunkedTagUpper count as
        // chunked, and the chunked test is made before any Content-Length header is looked at.
        i = SBStrUtils.stringIndexOf(tmp, transferChunkedTag);
        if( i < 1 ) {
            i = SBStrUtils.stringIndexOf(tmp, transferChunkedTagUpper);
        }
        if( i < 1 ) {
            i = SBStrUtils.stringIndexOf(tmp, contentLengthTag);
            lengthText = "";
            if( i >= 1 ) {
                // Cuts the text through the tag and the character after it. For Content-Length: 42
                // followed by CR LF, tmp becomes 42, then CR LF and the rest of the reply.
                tmp = SBStrUtils.stringRemove(tmp, 1, i + (contentLengthTag == null ? 0 : contentLengthTag.length()));
                j = SBStrUtils.stringIndexOf(tmp, "\r\n");
                // Removes from the first CR LF to the end; positions are 1-based, so in the
                // example the CR is at position 3 and only 42 remains.
                tmp = SBStrUtils.stringRemove(tmp, j, ((tmp == null ? 0 : tmp.length()) - j + 1));
                int len;
                int charIndex = 0;
                len = tmp == null ? 0 : tmp.length();
                // Collects characters into lengthText up to any CR still left.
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
            // Trimmed and parsed with -1 as the default, so a header without digits, or no header
            // at all, gives -1; the example gives 42.
            result = SBStrUtils.strToIntDef(SBStrUtils.stringTrim(lengthText), -1);
        }
        else {
            // chunked transfer encoding
            result = -2;
        }
        return result;
    }
    
    /**
     * Splits an HTTP reply held in the first size bytes of buffer: the bytes after the first CR LF
     * CR LF become FWebTunnelResponseBody and FWebTunnelResponseBodyLen, and each header line
     * after the status line is appended to FWebTunnelResponseHeaders. A reply with no blank line
     * yet leaves all three fields unchanged.
     */
    final public static void extractResponseHeadersAndBody(SBSocketHttpConnectVars nestedVars, byte[] buffer, int size)
    {
        byte[] buf;
        int headerEnd;
        int crlfLen;
        int lineEnd;
        int i;
        buf = new byte[0];
        // Works on a copy of exactly size bytes, so anything in buffer past size is ignored.
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
        SBUtils.sbMove(buffer, 0, buf, 0, size);
        // headerEnd is the 0-based offset of the first CR LF CR LF; a negative value means the
        // header block is not complete.
        headerEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), buf, 0);
        if( headerEnd < 0 ) {
            return;//exit;
        }
        byte[] bodyBytes;
        String winInetBody;
        // The body runs from just after the blank line to the end of the copy and may be empty.
        bodyBytes = SBStrUtils.sbCopy(buf, headerEnd + SBUtils.constLength(SBConstants.CRLFCRLFByteArray), (buf == null ? 0 : buf.length) - (headerEnd + SBUtils.constLength(SBConstants.CRLFCRLFByteArray)));
        winInetBody = SBUtils.stringOfBytes(bodyBytes);
        nestedVars.self.FWebTunnelResponseBody = winInetBody;
        nestedVars.self.FWebTunnelResponseBodyLen = bodyBytes == null ? 0 : bodyBytes.length;
        //parse headers
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[headerEnd], false, true);
        // From here buf holds only the header block, cut at headerEnd, so the last header line has
        // no trailing CR LF.
        crlfLen = SBUtils.constLength(SBConstants.CRLFByteArray);
        i = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFByteArray), buf, 0);
        // Starts after the first CR LF to skip the status line; with no CR LF in the header block
        // the scan starts at 0 and the status line itself is added.
        i = i < 0 ? 0 : i + crlfLen;
        // Adds one line per pass. For HTTP/1.1 200 OK, A: 1 and B: 2 separated by CR LF, the
        // passes add A: 1 (ending at a CR LF) and then B: 2 (no CR LF left, so it runs to
        // headerEnd), and the loop ends.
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
          // The list is appended to, not cleared, so parsing the same reply twice lists its lines
          // twice unless the caller clears it in between, as httpConnect does.
          nestedVars.self.FWebTunnelResponseHeaders.add(headerLine);
        if( lineEnd == -1 ) break;
        i = lineEnd;
        } 
        //free resources
        byte[][] bodyRef = {bodyBytes};
        SBUtils.releaseArray(bodyRef);
    }
    
    /**
     * Returns every byte gathered by repeated calls to the TSBInteger overload of receive, which
     * first hands out bytes already waiting in FBuffer. lengthToReceive is the count still
     * expected, or -1 to stop at a chunked terminator; msTimeout is in milliseconds and 0 means no
     * limit.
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
        // An 8192-byte scratch buffer takes each read before it is appended to buf1; it is
        // released in the finally block.
        buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8192], false, true);
         try {
        sumSizeRecv = 0;
        startTime = 0;
        // startTime is not a clock reading but the milliseconds used so far, summed per pass
        // below.
        while( (msTimeout > startTime) || (msTimeout == 0) ){
          // Checked before every read, so a lengthToReceive of 0 or less returns at once with
          // nothing read.
          if( (lengthToReceive != -1) && (lengthToReceive <= sumSizeRecv) ) {
             break;
          }
        
          typedNow = SBUtils.now();
          tickCount = typedNow.getTime();
          // Appends only when receive succeeded with a positive count; a zero-byte read leaves
          // buf1 as it is and the loop goes on until the time limit.
          if( (nestedVars.self.receive(buf, 8192, sizeRecv) == 0) && TSBInteger.greater(sizeRecv,0) ) {
            sumSizeRecv = TSBInteger.assign(TSBInteger.plus(sumSizeRecv,sizeRecv));
            oldLen = buf1 == null ? 0 : buf1.length;
            buf1 = (byte[])system.fpc_setlength_dynarr_generic(buf1, new byte[TSBInteger.assign(TSBInteger.plus(oldLen,sizeRecv))], false, true);
            SBUtils.sbMove(buf, 0, buf1, oldLen, TSBInteger.assign(sizeRecv));
          }
          oldLen = buf1 == null ? 0 : buf1.length;
          // With no expected length, stops once the data ends with ASCII '0' followed by CR LF CR
          // LF, the last chunk of a chunked body without trailers; at least 5 bytes are needed for
          // the test.
          if( lengthToReceive == -1 ) {
            if( oldLen >= 5 ) {
              if( ((buf1[oldLen - 1] & 0xFF) == 10) && ((buf1[oldLen - 2] & 0xFF) == 13) && ((buf1[oldLen - 3] & 0xFF) == 10) && ((buf1[oldLen - 4] & 0xFF) == 13) ) {
                if( (buf1[oldLen - 5] & 0xFF) == 48 ) {
                  break;
                }
              }
            }
          }
          typedNow = SBUtils.now();
          // Adds the pass time rounded up: a pass of 3 ms adds round(3.5) = 4 and a 0 ms pass adds
          // 1, so each pass counts at least 1 ms toward msTimeout.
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
        // Grows nestedVars.AuthMethods by one slot and stores authMethod at the end; a method
        // already in the list is added again.
        int len;
        len = nestedVars.AuthMethods == null ? 0 : nestedVars.AuthMethods.length;
        nestedVars.AuthMethods = (int[])system.fpc_setlength_dynarr_generic(nestedVars.AuthMethods, new int[len + 1], false, true);
        nestedVars.AuthMethods[len] = authMethod;
    }
    /**
     * Reads exactly bytesCount bytes into a new array unless an error comes first; the error code
     * goes to result[0] (0 on success), and bytes not read stay zero in the returned array. With
     * reportError set, a non-zero code is raised through reportError, using errorToReport when
     * that is non-zero.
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
        // A Timeout of 0 is passed to canReceive as -1; canReceive turns both 0 and -1 into a 1 ms
        // select, so each wait is a short poll.
        if( canReadTimeout == 0 ) {
          canReadTimeout = -1;
        }
        resultVect = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[bytesCount], false, true);
        bytesRead = 0;
        canRead = 0;
        // bytesCount counts down as data arrives and canRead is the write offset into resultVect;
        // for bytesCount 6 with reads of 4 and then 2, the chunks land at offsets 0 and 4.
        while( bytesCount > 0 ){
          
          if( nestedVars.self.canReceive(canReadTimeout) == false ) {
            // 10060 marks a read that gave up because canReceive saw no data within the wait.
            result[0] = 10060;
            break;
          }
          
          // temp is sized to the bytes still missing, so one read never asks for more than
          // resultVect can take.
          temp = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[bytesCount], false, true);
          byte[][] tempRef = { temp };
          int[] adrToRead = { bytesRead };
          result[0] = nestedVars.self.receive(tempRef, bytesCount, adrToRead);
          temp = tempRef[0];
          bytesRead = adrToRead[0];
          if( result[0] != 0 ) {
            break;
          }
          if( bytesRead == 0 ) {
            // A successful read that delivered no bytes ends the loop with code 10054 instead of
            // polling again.
            result[0] = 10054;
            break;
          }
          SBUtils.sbMove(temp, 0, resultVect, canRead, bytesRead);
          canRead = canRead + bytesRead;
          bytesCount = bytesCount - bytesRead;
        }
        // reportError always throws, so with reportError set a failure never returns normally;
        // without it the partly filled array is returned.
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
     * Reads single bytes until a zero byte and returns the bytes before it, at most 256; 256 bytes
     * without a zero set nestedVars.Err to -1 and end the read. Read errors go to result[0] and
     * are raised only when reportError is set.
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
          // Each byte comes from readNBytesFromSocket with reporting off, so an error is handled
          // once, after the loop.
          buf = readNBytesFromSocket(nestedVars, 1, result, false, 0);
          if( (result[0] != 0) || ((buf[0] & 0xFF) == 0) ) break;
          vect[len++] = (byte)(buf[0] & 0xFF);
          // Stops at the 256-byte capacity of vect, so a longer name is cut there and flagged
          // through Err.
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
          // On success vect is trimmed to the bytes read: input a, b, 0 gives the two bytes a and
          // b.
          vect = (byte[])system.fpc_setlength_dynarr_generic(vect, new byte[len], false, true);
        }
        byte[][] bufRef = { buf };
        SBUtils.releaseArray(bufRef);
        return vect;
    }
    
    /**
     * Always throws EElSocketError carrying errorCode, which ends the SOCKS negotiation in the
     * caller.
     */
    final public static void reportError(SBSocketSocksAcceptVars nestedVars, int errorCode)
    {
        throw new EElSocketError(errorCode, "Socks negotiation failed with error %d", errorCode);
    }
    
    /**
     * Writes bytesCount bytes from sendBuffer in as many send calls as needed and returns 0 or the
     * first error code. A Timeout of 0 becomes -1 for canSend, a socket that is not writable in
     * time gives 10060, and with reportError set any error is raised through reportError.
     */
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
        while( bytesLeft > 0 ){
          
          if( nestedVars.self.canSend(canSendTimeout) ) {
            int[] adrToSend = { bytesSent };
            // send may take fewer bytes than offered; bytesSent says how many, and the loop
            // resumes from currentBufferPos with the rest.
            result = nestedVars.self.send(sendBuffer, currentBufferPos, bytesLeft, adrToSend);
            bytesSent = adrToSend[0];
          }
          else {
            result = 10060;
          }
          if( result != 0 ) {
            break;
          }
          // For 10 bytes written as 6 and then 4, the second call starts at offset 6 with 4 bytes
          // left.
          currentBufferPos = currentBufferPos + bytesSent;
          bytesLeft = bytesLeft - bytesSent;
        }
        if( (result != 0) && reportError ) {
          reportError(nestedVars, errorToReport == 0 ? result : errorToReport);
        }
        return result;
    }
    
     /**
      * Sends the 8-byte SOCKS4 reply, with the status in byte 1, and raises error 96264 if it
      * cannot be sent.
      */
     final public static void sendV4Status(SBSocketSocksAcceptVars nestedVars, boolean succ)
    throws IOException
    {
        byte[] respBuffer;
        respBuffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8], false, true);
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
    
    /**
     * Sends a 10-byte SOCKS5 failure reply: version 5, the status in byte 1, address type 1 (IPv4)
     * in byte 3, and the remaining bytes zero; a send failure raises 96264.
     */
    final public static void sendV5Error(SBSocketSocksAcceptVars nestedVars, byte error)
    throws IOException
    {
        int err;
        byte[] dataToSend;
        err = error & 0xFF;
        dataToSend = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[10], false, true);
        SBUtils.fillChar(dataToSend, 0, (byte)((dataToSend == null ? 0 : dataToSend.length) & 0xFF), 0);
        dataToSend[0] = (byte)5;
        dataToSend[1] = (byte)err;
        dataToSend[3] = (byte)1;
        sendNBytesToSocket(nestedVars, dataToSend, dataToSend.length, true, 96264);
        byte[][] dataRef = { dataToSend };
        SBUtils.releaseArray(dataRef);
    }
    
    /**
     * Creates the owned helper objects (two bindings, DNS settings, two header lists) and the
     * initial read buffer, all released again in Destroy.
     */
    public TElSocket()
    {
        super();
        // FBuffer starts at 16384 bytes; receive reads into it when it is at least as large as the
        // amount wanted, and otherwise reads straight into the caller's array.
        FBuffer = (byte[])system.fpc_setlength_dynarr_generic(FBuffer, new byte[16384], false, true);
        // socksConnect treats version 1 as SOCKS5 and any other value as SOCKS4, so the default is
        // SOCKS5.
        FSocksVersion = 1;
        FProxyResult = 0;
        FShuttingDown = false;
        FLocalBinding = new TElClientSocketBinding();
        FListenBinding = new TElClientSocketBinding();
        LastNetError = 0;
        FDNS = new TElDNSSettings();
        // The DNS settings report through the handle methods named here, which forward to the
        // events set with setOnDNSKeyNeeded, setOnDNSKeyValidate and setOnDNSResolve; each Class
        // array must match its method's parameter list.
        FDNS.setOnKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleDNSKeyNeeded", new Class[]{TObject.class, String.class, Short.TYPE, Byte.TYPE, TElDNSPublicKeyRecord[].class, TSBBoolean.class}));
        FDNS.setOnKeyValidate(new TSBDNSKeyValidateEvent(this, "handleDNSKeyValidate", new Class[]{TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
        FDNS.setOnResolve(new TSBDNSResolveEvent(this, "handleDNSResolve", new Class[]{TObject.class, String.class, TElDNSResourceRecordSet.class, Integer.TYPE, Byte.TYPE}));
        // Policy 1 turns on the one-second byte windows that receive, send, canReceive and canSend
        // apply when a speed limit is set.
        FBandwidthPolicy = 1;
        FWebTunnelRequestHeaders = new TElStringList();
        // Every CONNECT request built by httpConnect includes these headers through
        // getRequestHeaders, starting with this default User-agent line.
        FWebTunnelRequestHeaders.add("User-agent: ObnoRix");
        FWebTunnelResponseHeaders = new TElStringList();
        FWebTunnelResponseBody = "";
        FWebTunnelResponseBodyLen = 0;
        // Lower and upper bounds for automatic buffer sizing in receive and send; init and accept
        // start at the upper bound when auto-adjust is on and no explicit size is set.
        FMinBufferSize = 8192;
        FMaxBufferSize = 524288;
        // Each automatic adjustment changes a buffer by an amount derived from this fraction of
        // its current size.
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
    
    /**
     * Accepts a pending connection on the listening server socket into this same object: the
     * accepted socket replaces FSocket. Returns 0 on success and -1 when nothing arrived within
     * timeout milliseconds or the accept threw. Requires state 5, which listen sets.
     */
    final public int accept(int timeout)
    {
        int result;
        Socket acceptedSocket;
        Set<SelectionKey> readForReadSet;
        if( getState() != 5 ) {
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Accept");
        }
        // A timeout of 0 becomes 1 ms because Selector.select(0) would block without a limit.
        if( timeout == 0 ) {
            timeout = 1;
        }
        result = -1;
        try {
        // Relies on the OP_ACCEPT registration that bind(false) made on FSelector.
        if( FSelector.select(timeout) <= 0 ) {
            return result;
        }
        readForReadSet = FSelector.selectedKeys();
        for (SelectionKey dk : readForReadSet) {
            // Only the server channel's key with a pending connection is handled; the key is
            // removed from the selected set so a later select can report it again.
            if( (FServerSocket.getChannel() == dk.channel()) && dk.isAcceptable() ) {
                readForReadSet.remove(dk);
                //accept connection
                acceptedSocket = FServerSocket.accept();
                if( acceptedSocket == null ) {
                    throw new Exception("");
                }
                // A socket this object held before is closed, since FSocket holds one connection.
                if( FSocket != null ) {
                    FSocket.close();
                }
                FSocket = acceptedSocket;
                FBoundAddress = acceptedSocket.getLocalAddress().getHostAddress();
                FBoundPort = FSocket.getLocalPort();

                FRemoteAddress = FSocket.getInetAddress().getHostAddress();
                FRemotePort = FSocket.getPort();
                // A new selector replaces the old one; closing the old one drops every key it
                // held.
                createNewSelector();
            }
        }
        // Reached only when nothing threw; any exception in the block above is swallowed and
        // leaves result at -1.
        result = 0;
        } catch (Throwable e) {
        }
        // The proxy header is read after the state change, so it must arrive within the same
        // timeout.
        if( result == 0 ) {
            // Setting state 4 first is what lets receiveProxyHeader use canReceive and receive,
            // which both demand that state.
            FState = 4;
            if( FExpectHAProxyHeader ) {
                receiveProxyHeader(timeout);
            }
        }
        return result;
    }
    /////////////////////////
    //TSBBaseObject methods
    /////////////////////////
    @Override
    public void Destroy() {
        // Closes gracefully first (quickClose false), so the socket is shut down and drained
        // before the owned objects are freed.
        close(false);
        // Each owned object is freed through a one-element array so freeAndNil can clear the
        // reference, which is then written back to the field.
        Object[] localRef = {FLocalBinding};
        SBUtils.freeAndNil(localRef);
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
    /**
     * Header tags matched case-sensitively by the reply parsers; each removal also drops the
     * single character after the tag.
     */
    static String proxyAuthenticateTag = "Proxy-Authenticate:";
    static String transferChunkedTag = "Transfer-Encoding: chunked";
    static String transferChunkedTagUpper = "Transfer-Encoding: Chunked";
    static String contentLengthTag = "Content-Length:";
    
        static {
            fpc_init_typed_consts_helper();
        }
    /**
     * Set by close while an init or connect is running (state 1), instead of closing the socket.
     */
    protected boolean CloseRequest;
    /**
     * When true, receive and send resize the socket buffers from measured throughput, and init and
     * accept start at FMaxBufferSize unless an explicit size is set.
     */
    protected boolean FAutoAdjustBuffersSize;
    protected String FBoundAddress;
    protected int FBoundPort;
    /**
     * FBufStart to FBufLen is the part of FBuffer received or pushed back but not yet handed to a
     * caller; receive serves it before reading the socket, and both reset to 0 when it is used up.
     */
    protected int FBufStart;
    protected int FBufLen;
    protected boolean FUseNagle;
    /**
     * Bytes allowed per one-second window for reads when FBandwidthPolicy is 1; 0 turns the limit
     * off.
     */
    protected int FIncomingSpeedLimit;
    /**
     * Tick of the last receive, used to sum receive time for auto-adjust.
     */
    protected int FLastRecvTime;
    /**
     * Throughput of the previous auto-adjust round, in bytes per millisecond.
     */
    protected int FLastRecvSpeed;
    /**
     * Bytes read in the current bandwidth window; FblLastRecvTime is the tick the window began.
     */
    protected int FblLastRecvSize;
    /**
     * Bytes and milliseconds summed since the last receive buffer adjustment.
     */
    protected int FTotalRecvSize;
    protected int FTotalRecvTime;
    protected int FblLastRecvTime;
    /**
     * The send-side counterparts of the receive limit and auto-adjust fields above, used the same
     * way by send and canSend.
     */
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
    /**
     * internal socket
     */
    protected Socket FSocket = null;
    /**
     * internal datagram socket
     */
    protected DatagramSocket FDgrSocket = null;
    /**
     * One selector per socket, used for accept, readiness tests and the proxy exchanges;
     * createNewSelector replaces it and close closes it.
     */
    protected Selector FSelector;
    /**
     * internal server socket
     */
    protected ServerSocket FServerSocket = null;
    protected boolean FUseIPv6 = false;
    /**
     * set when the socket is initialized for IPv6
     */
    protected boolean FUsingIPv6 = false;
    protected int FSktType = 0;
    /* 0 - stream, 1 - datagram */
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
    /**
     * 1 selects SOCKS5 in socksConnect; any other value selects SOCKS4.
     */
    protected int FSocksVersion;
    /**
     * The HTTP status of the last tunnel reply; reset to 0 when a connect starts.
     */
    protected int FProxyResult;
    protected boolean FUseWebTunneling;
    protected String FWebTunnelAddress;
    protected int FWebTunnelPort;
    protected int FWebTunnelAuthentication;
    protected String FWebTunnelPassword;
    protected String FWebTunnelUserId;
    /**
     * Keeps shutdownSocket from running twice; close clears it after a graceful shutdown.
     */
    protected boolean FShuttingDown;
    /**local binding*/
    protected TElClientSocketBinding FLocalBinding;
    protected TElClientSocketBinding FListenBinding;
    public int LastNetError;
    protected TElDNSSettings FDNS;
    /**
     * Only the value 1 enables the per-second byte windows for receive, send, canReceive and
     * canSend.
     */
    protected int FBandwidthPolicy;
    /**
     * Holds received bytes between FBufStart and FBufLen; appendData, returnData and
     * receiveHAProxyHeader resize it.
     */
    protected byte[] FBuffer;
    protected TElStringList FWebTunnelRequestHeaders;
    /**
     * Response headers returned by the web-proxy.
     */
    protected TElStringList FWebTunnelResponseHeaders;
    /**
     * Response body returned by the web-proxy.
     */
    protected String FWebTunnelResponseBody;
    /**
     * Byte length of FWebTunnelResponseBody, which httpConnect subtracts from Content-Length to
     * know how much body is still to come.
     */
    protected int FWebTunnelResponseBodyLen;
    protected int FMinBufferSize;
    protected int FMaxBufferSize = 0;
    protected double FBuffersAdjustStep;
    /**
     * The sizes last applied to the socket receive and send buffers, which the auto-adjust steps
     * grow or shrink from.
     */
    protected int FAutoRecvBufferSize;
    protected int FAutoSendBufferSize;
    /**
     * Explicit buffer sizes; 0 or less leaves the size to auto-adjust, if it is enabled.
     */
    protected int FRecvBufferSize;
    protected int FSendBufferSize;
    /**
     * When true, accept reads a HAProxy header from each new connection before returning.
     */
    protected boolean FExpectHAProxyHeader;
    /**support for HAProxy protocol*/
    protected TElCustomProxyHeaderInfo FProxyHeaderInfo;

    /**
     * Appends len bytes of data after the unread bytes: FBuffer is resized to the unread count
     * plus len, the unread bytes are moved to the front, data is copied after them, and the window
     * becomes the whole array from 0.
     */
    public final void appendData(byte[] data, int dataOffset, int len) {
        FBuffer = (byte[])(system.fpc_setlength_dynarr_generic(FBuffer, new byte[FBufLen - FBufStart + len], false, true));
        SBUtils.sbMove(FBuffer, FBufStart, FBuffer, 0, FBufLen - FBufStart);
        SBUtils.sbMove(data, dataOffset, FBuffer, FBufLen - FBufStart, len);
        FBufStart = 0;
        FBufLen = (int)(FBuffer == null ? 0 :  FBuffer.length);
    }

    /**
     * Copies socket settings into fields only: the buffer sizes take effect at the next init or
     * accept, and setUseNagle records the flag without touching an open socket.
     */
    public final void applySettings(TElSocketSettings settings) {
        setAutoAdjustBuffersSize(settings.getAutoAdjustBuffersSize());
        setMinBufferSize(settings.getMinBufferSize());
        setMaxBufferSize(settings.getMaxBufferSize());
        setBuffersAdjustStep(settings.getBuffersAdjustStep());
        setRecvBufferSize(settings.getRecvBufferSize());
        setSendBufferSize(settings.getSendBufferSize());
        setUseNagle(settings.getUseNagle());
        FExpectHAProxyHeader = settings.getExpectHAProxyHeader();
    }

    /**
     * Connects FSocket to FRemoteAddress:FRemotePort with a blocking Socket.connect limited to
     * timeout milliseconds (0 means no limit), then sets state 4 and opens fresh bandwidth
     * windows. Allowed only in states 0, 2 or 3; a connect failure is rethrown, not returned.
     */
    public final int asyncConnect(int timeout) {
        // Cleared so a direct connect never reports an earlier tunnel status.
        FProxyResult = 0;
        if ((FState != 0) && (FState != 2) && (FState != 3)) {
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(),  "AsyncConnect");
        }

        // Without a socket, init creates one as a stream socket in the IPv6 mode from getUseIPv6.
        if (FSocket == null) {
            setSocketType(0);
            if (this.init(this.getUseIPv6()) != 0) {
                throw new EElSocketError(96259, "Not a socket");
            }
        }
        try {
            // A socket without a channel, or one already closed, is replaced by a channel-backed
            // socket, which the selector-based methods need.
            if ((FSocket.getChannel() == null) || FSocket.isClosed())
                FSocket = SocketChannel.open().socket();
            FSocket.connect(new InetSocketAddress(FRemoteAddress, FRemotePort), timeout);
            // Records the local address and port the system chose for the connection.
            FBoundAddress = FSocket.getLocalAddress().getHostAddress();
            FBoundPort = FSocket.getLocalPort();
        } catch (Exception e)  { throw rethrow$(e); }
        FState = 4;
        this.doAfterConnect();
        return 0;
    }

    /**
     * Starts a connect and, while the state is 6 and time remains, waits on FSelector for this
     * socket to become writable while watching sock's channel and passing its readiness to
     * sockevent. Returns 0 once connected, the bind result if binding failed, -1 when the select
     * fails or the handler cancels, or 10060 when the wait ends in a state other than 4.
     */
    public final int asyncConnectEx(int timeout, TElSocket sock, boolean socketType, boolean no_server, TElSocketSecondaryEvent sockevent) throws IOException {
        int Result = 0;
        int CallResult;
        TSBBoolean canceled = new TSBBoolean();
        $SBSocket$$_fpc_nestedvars$381 l = new $SBSocket$$_fpc_nestedvars$381();
        TElSocketSecondaryEvent sevent = new TElSocketSecondaryEvent();
        long t1;
        long t2;
        Date t1_ = null;

        // sockevent's handler is taken into the local sevent object before the wait begins.
        sockevent.fpcDeepCopy(sevent);
        SelectionKey r = null;
        SelectionKey r_1 = null;

        CallResult = 0;
        /* Bind local interface if we aren't already bound */
        if (!SBStrUtils.stringIsEmpty(FLocalBinding.getLocalIntfAddress()) && (this.FState != 3)) {
            CallResult = bind(true, FLocalBinding.getReuseAddress());
        }

        if (CallResult == 0) {
            this.startAsyncConnect();
            int elapsed = 0;
            // timeout is in milliseconds here and 0 means wait without limit; elapsed is summed
            // per pass.
            while (this.getState() == 6 &&  (timeout > elapsed || timeout == 0)) {
                SocketChannel selChannel = FSocket.getChannel();
                if (selChannel.isBlocking())
                    selChannel.configureBlocking(false);

                // Registration is made again on every pass because the finally block cancels both
                // keys after each select.
                r = selChannel.register(this.FSelector, SelectionKey.OP_WRITE);

                SocketChannel selChannelSide = sock.FSocket.getChannel();
                // sock's channel is watched for writing when socketType is true and for reading
                // when no_server is true.
                int bitsSide = (socketType ? SelectionKey.OP_WRITE : 0);
                if (no_server)
                    bitsSide |= SelectionKey.OP_READ;
                if (selChannelSide.isBlocking())
                    selChannelSide.configureBlocking(false);

                r_1 = selChannelSide.register(this.FSelector, bitsSide);

                int failResult = -1;
                if (timeout == 0) {
                    /* no time limit: poll and keep waiting while connecting */
                    t2 = 0;
                } else {
                    // t2 is the remaining time multiplied by 1000 before it is passed to select.
                    t2 = (timeout - elapsed) * 1000;
                }

                t1_ = SBUtils.utcNow();

                /* 0 - keep waiting, 2 - stop and return CallResult, 4 - check the state again */
                int step;
                try {
                    // A zero wait becomes 1 ms so select cannot block without a limit.
                    if (t2 == 0) t2 = 1;

                    int nfound = 0;
                    try {
                        FSelector.select(t2);
                        nfound = FSelector.selectedKeys().size();
                    }
                    catch (Exception e) {
                        // Exceptions the default handler does not claim turn into nfound = -1,
                        // which fails the connect with LastNetError.
                        if (SBUtils.defaultExceptionHandler(e))
                            throw e;

                        nfound = -1;
                    }

                    if (nfound <= 0) {
                        if (nfound == -1) {
                            FState = 2;
                            failResult = LastNetError;
                            Result = 0;
                            step = 2;
                            CallResult = failResult;
                        } else {
                            Result = 0;
                            step = 0;
                        }
                    } else {
                        TSBBoolean.assign(false).fpcDeepCopy(canceled);

                        // Activity on sock's channel is reported as a mask, 1 for readable and 4
                        // for writable, so both ready gives 5; the handler may set canceled.
                        if (!$asyncConnectEx$1250$fd_ISSET(l, sock.FSocket, FSelector.selectedKeys())) {
                            Result = 0;
                        } else {
                            int events = 0;

                            if (r_1.isReadable())
                                events |= 1;

                            if (r_1.isWritable())
                                events |= 4;

                            Result = 0;
                            TSBBoolean.assign(false).fpcDeepCopy(canceled);
                            if (sevent.method.code != null) {
                                sevent.invoke(this, sock, events, canceled);
                            }
                        }

                        // Activity on this socket's own channel comes first: step 4 goes back to
                        // re-check the state without adding elapsed time.
                        if ($asyncConnectEx$1250$fd_ISSET(l, FSocket, FSelector.selectedKeys())) {
                            step = 4;
                        } else if (TSBBoolean.assign(canceled)) {
                            FState = 2;
                            close(true);
                            step = 2;
                            CallResult = failResult;
                        } else {
                            step = 0;
                        }
                    }
                } finally {
                    r.cancel();
                    if (r_1 != null) r_1.cancel();
                }

                if (step != 0) {
                    if (step != 2) {
                        continue;
                    }
                    return CallResult;
                }

                t1 = t1_.getTime();
                // Elapsed time grows by the pass duration rounded up, at least 1 ms per pass.
                elapsed += Math.round(SBUtils.utcNow().getTime() - t1 + 0.5F);
            }

            // Any state other than 4 after the loop counts as a time-out, reported as 10060 in
            // both the result and LastNetError.
            if (this.getState() != 4) {
                FState = 2;
                Result = 10060;
                LastNetError = 10060;
            }

            if (FState == 4) {
                this.doAfterConnect();
            }
            return Result;
        }

        return CallResult;
    }

    /**
     * Binds for listening with the listen binding and reuse-address off.
     */
    public final int bind() {
        int Result;
        Result = this.bind(false);
        return Result;
    }

    /**
     * Reports whether a connection is waiting on the listening socket within timeout milliseconds
     * (0 becomes 1 ms). Stream sockets must be in state 5; the first acceptable key is removed
     * from the selected set before true is returned, and exceptions the default handler declines
     * leave the answer false.
     */
    public final boolean canAccept(int timeout) {
        boolean Result;
        int nfound;
        Set<SelectionKey> set;

        if (getState() != 5) {
            if (FSktType == 0) {
                throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "CanAccept");
            }
        }
        Result = true;

        int t2 = 0;
        if (timeout == 0)
            t2 = 1;
        else
            t2 = timeout;
        try{
            nfound = FSelector.select(t2);
            if (nfound > 0) {
                set = FSelector.selectedKeys();
                for (SelectionKey key: set) {
                    if (!key.isAcceptable())
                        continue;

                    set.remove(key);
                    return Result;
                }
            }
        }
        catch (Exception e) {
            if (SBUtils.defaultExceptionHandler(e))
                throw rethrow$(e);
        }
        Result = false;
        return Result;
    }

    /**
     * Reports whether a read would find data within timeout milliseconds, where both 0 and -1 mean
     * a 1 ms poll. Bytes already in FBuffer answer true at once, and a used-up bandwidth window
     * can answer false without looking at the socket.
     */
    public final boolean canReceive(int timeout) {
        boolean Result;

        Result = false;
        try {
            // Buffered bytes count as readable even before the state check.
            if (FBufStart < FBufLen) {
                Result = true;
                return Result;
            }

            // Datagram sockets skip the state check, so they can be polled while only bound.
            if (getState() != 4) {
                if (FSktType == 0) {
                    throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "CanReceive");
                }
            }

            if (FIncomingSpeedLimit > 0) {
                long ctime = SBUtils.getTickCount();
                // Only a zero-timeout poll is cut short by the bandwidth limit; a caller that
                // waits longer goes on to the select.
                if (FBandwidthPolicy == 1 && timeout == 0) {
                    /* unsigned comparison: less than 1000 ticks since the last receive */
                    if ((SBUtils.tickDiff(FblLastRecvTime, (int)ctime) ^ 0x80000000) < -2147482648) {
                        // The test above reads the tick difference as unsigned: 999 ticks gives
                        // 999 ^ 0x80000000 = -2147482649, below -2147482648, so the window is
                        // still open, while 1000 ticks gives -2147482648 and fails.
                        if (FIncomingSpeedLimit <= FblLastRecvSize) {
                            return Result;
                        }
                    }
                }
            }

            try
            {
                int nfound = 0;

                SelectableChannel selChannel = null;
                // The channel comes from the stream or datagram socket according to FSktType; the
                // selector needs it in non-blocking mode.
                if (FSktType == 0)
                    selChannel = FSocket.getChannel();
                else if (FSktType == 1)
                    selChannel = FDgrSocket.getChannel();

                if (selChannel.isBlocking())
                    selChannel.configureBlocking(false);

                // Registering a channel already registered with FSelector returns its existing key
                // with the interest set replaced by OP_READ.
                selChannel.register(FSelector, SelectionKey.OP_READ);

                int t2;
                if (timeout == 0 || timeout == -1)
                    t2 = 1;
                else
                    t2 = timeout;

                nfound = FSelector.select(t2);
                if (nfound > 0) {
                    Set<SelectionKey> set = FSelector.selectedKeys();
                    for (SelectionKey key: set) {
                        // Cancelled or non-readable keys are skipped; the ready key is removed
                        // from the selected set so the next select can report it again.
                        if (!key.isValid() || !key.isReadable())
                            continue;

                        set.remove(key);
                        Result = true;
                        return Result;
                    }
                }
            }
            catch (Exception e) {
                // Exceptions are rethrown when the default handler says so; otherwise the method
                // answers false.
                if (SBUtils.defaultExceptionHandler(e)) {
                    throw rethrow$(e);
                }
            }
        } catch (Exception e) {
            throw rethrow$(e);
        }
        return Result;
    }

    /**
     * Reports whether the socket can be written within timeout milliseconds; 0 becomes a 1 ms poll
     * and other values go to select as given. As in canReceive, a used-up bandwidth window answers
     * false at once for a zero timeout.
     */
    public final boolean canSend(int timeout) throws IOException {
        boolean Result;

        if ((getState() != 4) && (FSktType == 0)) {
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "CanSend");
        }
        Result = false;
        if (FOutgoingSpeedLimit > 0) {
            int ctime = (int)SBUtils.getTickCount();
            if (FBandwidthPolicy == 1 && timeout == 0) {
                /* unsigned comparison: less than 1000 ticks since the last send */
                if ((SBUtils.tickDiff(FblLastSentTime, ctime) ^ 0x80000000) < -2147482648) {
                    if (FOutgoingSpeedLimit <= FblLastSentSize) {
                        return Result;
                    }
                }
            }
        }

        try {
            int nfound = 0;

            SelectableChannel selChannel = null;
            if (FSktType == 0)
                selChannel = FSocket.getChannel();
            else if (FSktType == 1)
                selChannel = FDgrSocket.getChannel();

            if (selChannel.isBlocking())
                selChannel.configureBlocking(false);

            // Sets this channel's interest on FSelector to OP_WRITE, replacing an OP_READ interest
            // left by canReceive.
            selChannel.register(FSelector, SelectionKey.OP_WRITE);

            int t2;
            if (timeout == 0)
                t2 = 1;
            else
                t2 = timeout;

            nfound = FSelector.select(t2);
            if (nfound > 0) {
                Set<SelectionKey> set = FSelector.selectedKeys();
                for (SelectionKey key: set) {
                    if (!key.isValid() || !key.isWritable())
                        continue;

                    set.remove(key);
                    Result = true;
                    break;
                }
            }
        }
        catch (Exception e) {
            if (SBUtils.defaultExceptionHandler(e)) {
                throw e;
            }
        }
        return Result;
    }

    /**
     * Delegates to the three-argument close with quickClose = isReuse, a 60000 ms drain period and
     * a full shutdown.
     */
    public final void close(boolean isReuse, int timeout) {
        close(isReuse, 60000, false);
    }

    /**
     * Connects directly, through the HTTP tunnel or through the SOCKS proxy, according to
     * FUseSocks and FUseWebTunneling, and returns 0 on success.
     */
    public final int connect(int timeout) {
        int result;

        FProxyResult = 0;
        if (!FUseSocks) {
            if (!FUseWebTunneling) {
                result = this.asyncConnect(timeout);
            } else {
                String s;
                // The one-element array lets httpConnect hand back a string; a failed tunnel
                // attempt that leaves it non-empty is tried once more with that string.
                String[] s_0 = new String[] { "" };
                result = this.httpConnect(timeout, s_0);
                s = s_0[0];
                if (result != 0 && (s == null ? 0 :  s.length()) > 0) {
                    result = this.httpConnect(timeout, new String[] { s });
                }
            }
        } else {
            result = this.socksConnect(timeout);
        }
        return result;
    }

    /**
     * Closing the old selector cancels every key registered with it, so channels must be
     * registered again with the new one.
     */
    public final void createNewSelector() throws IOException {
        if (FSelector != null)
            FSelector.close();

        FSelector = Selector.open();
    }

    /**
     * Opens fresh bandwidth windows at the current tick with nothing counted, so the first reads
     * and writes after a connect get the full per-second allowance.
     */
    public void doAfterConnect() {
        FblLastSentTime = (int)SBUtils.getTickCount();
        FblLastRecvTime = FblLastSentTime;
        FblLastSentSize = 0;
        FblLastRecvSize = 0;
    }

    /**
     * Nagle's algorithm is on when TCP_NODELAY is off, hence the negation; only stream sockets
     * from state 2 on are changed.
     */
    public final void doSetUseNagle(boolean value) throws SocketException {
        try {
            if (FSktType == 0 && FState >= 2) {
                FSocket.setTcpNoDelay(!value);
            }
        } catch (Exception e) {
            if (SBUtils.defaultExceptionHandler(e)) {
                throw e;
            }
        }
    }

    /**
     * Marks a connect complete: state 4, LastNetError cleared, the local address and port
     * recorded, and fresh bandwidth windows.
     */
    public final void finishAsyncConnect() {
        FState = 4;
        LastNetError = 0;
        FBoundAddress = FSocket.getLocalAddress().getHostAddress();
        FBoundPort = FSocket.getLocalPort();
        doAfterConnect();
    }

    /**
     * Returns the remote address in Unicode form; setAddress stores it in ASCII (punycode) form,
     * so an internationalised name round-trips.
     */
    public final String getAddress() {
        String result;
        result = SBPunycode.toUnicode(FRemoteAddress);
        return result;
    }

    public boolean getAutoAdjustBuffersSize() {
        return FAutoAdjustBuffersSize;
    }

    public String getBoundAddress() {
        return FBoundAddress;
    }

    public int getBoundPort() {
        return FBoundPort;
    }

    public double getBuffersAdjustStep() {
        return FBuffersAdjustStep;
    }

    public TElDNSSettings getDNS() {	return FDNS;
    }

    public int getIncomingSpeedLimit() {
        return FIncomingSpeedLimit;
    }

    public TElClientSocketBinding getListenBinding() {
        return FListenBinding;
    }

    /**
     * Looks up the host name of the bound local address, only in states 3 or 4; in other states it
     * returns an empty string.
     */
    public final String getLocalHostName() throws UnknownHostException {
        String Result;
        Result = "";
        if (((getState() == 3) || (getState() == 4)) )
            Result = InetAddress.getByName(getBoundAddress()).getHostName();
        return Result;
    }

    public int getMaxBufferSize() {
        return FMaxBufferSize;
    }

    public int getMinBufferSize() {
        return FMinBufferSize;
    }

    public DatagramSocket getNativeDatagramSocket() {
        return FDgrSocket;
    }

    public ServerSocket getNativeServerSocket() {
        return FServerSocket;
    }

    public Socket getNativeSocket() {
        return FSocket;
    }

    /**
     * Each event getter fills a new event object from the stored one through fpcDeepCopy, so the
     * caller does not get the field object itself.
     */
    public TSBDNSKeyNeededEvent getOnDNSKeyNeeded() {
        TSBDNSKeyNeededEvent result = new TSBDNSKeyNeededEvent();
        FOnDNSKeyNeeded.fpcDeepCopy(result);
        return result;
    }

    public TSBDNSKeyValidateEvent getOnDNSKeyValidate() {
        TSBDNSKeyValidateEvent result = new TSBDNSKeyValidateEvent();
        FOnDNSKeyValidate.fpcDeepCopy(result);
        return result;
    }

    public TSBDNSResolveEvent getOnDNSResolve() {
        TSBDNSResolveEvent result = new TSBDNSResolveEvent();
        FOnDNSResolve.fpcDeepCopy(result);
        return result;
    }

    public TElClientSocketBinding getOutgoingLocalBinding() {
        return FLocalBinding;
    }

    public int getOutgoingSpeedLimit() {
        return FOutgoingSpeedLimit;
    }

    public int getPort() {
        return FRemotePort;
    }

    public TElCustomProxyHeaderInfo getProxyHeaderInfo() {
        return FProxyHeaderInfo;
    }

    public int getProxyResult() {
        return FProxyResult;
    }

    public int getRecvBufferSize() {
        return FRecvBufferSize;
    }

    /**
     * With a SOCKS proxy or HTTP tunnel the socket's peer is the proxy, so an empty string is
     * returned; otherwise the peer address of the socket.
     */
    public final String getRemoteAddress() {
        String result;
        if ((FUseSocks || FUseWebTunneling)) {
            result = "";
        } else {
            result = FSocket.getInetAddress().getHostAddress();
        }
        return result;
    }

    /**
     * Joins the tunnel request headers, each followed by CR LF: A: 1 and B: 2 give A: 1 CR LF B: 2
     * CR LF, a null entry adds only CR LF, and an empty list gives an empty string.
     */
    public final String getRequestHeaders() {
        String result;
        String s_0;
        int i;
        result = "";
        if (FWebTunnelRequestHeaders.getCount() - 1 >= 0) {
            for (i = 0; ; i++) {
                s_0 = result;
                s_0 = (s_0 == null ? "" :  s_0  + (FWebTunnelRequestHeaders.getString(i) == null ? "" :  FWebTunnelRequestHeaders.getString(i)) + "\r\n");
                result = s_0;
                if ((FWebTunnelRequestHeaders.getCount() - 1 > i) == false) break;
            }
        }
        return result;
    }

    public int getSendBufferSize() {
        return FSendBufferSize;
    }

    public int getSocketType() {
        return FSktType;
    }

    public int getSocksAuthentication() {
        return FSocksAuthentication;
    }

    public String getSocksPassword() {
        return FSocksPassword;
    }

    public int getSocksPort() {
        return FSocksPort;
    }

    public boolean getSocksResolveAddress() {
        return FSocksResolveAddress;
    }

    public String getSocksServer() {
        return FSocksServer;
    }

    public boolean getSocksUseIPv6() {
        return FSocksUseIPv6;
    }

    public String getSocksUserCode() {
        return FSocksUserCode;
    }

    public int getSocksVersion() {
        return FSocksVersion;
    }

    public int getState() {
        return FState;
    }

    public boolean getUseIPv6() {
        return FUseIPv6;
    }

    public boolean getUseNagle() {
        return FUseNagle;
    }

    public boolean getUseSocks() {
        return FUseSocks;
    }

    public boolean getUseWebTunneling() {
        return FUseWebTunneling;
    }

    public boolean getUsingIPv6() {
        return FUsingIPv6;
    }

    public final String getWebTunnelAddress() {
        String result;
        result = SBPunycode.toUnicode(FWebTunnelAddress);
        return result;
    }

    public int getWebTunnelAuthentication() {
        return FWebTunnelAuthentication;
    }

    public String getWebTunnelPassword() {
        return FWebTunnelPassword;
    }

    public int getWebTunnelPort() {
        return FWebTunnelPort;
    }

    public TElStringList getWebTunnelRequestHeaders() {
        return FWebTunnelRequestHeaders;
    }

    public String getWebTunnelResponseBody() {
        return FWebTunnelResponseBody;
    }

    public TElStringList getWebTunnelResponseHeaders() {
        return FWebTunnelResponseHeaders;
    }

    public String getWebTunnelUserId() {
        return FWebTunnelUserId;
    }

    /**
     * Forwards a DNS key request to the user's handler with this socket as sender; the key travels
     * in a one-element array so the handler can supply one, which is written back into dnskey[0].
     */
    public final void handleDNSKeyNeeded(TObject sender, String ZoneFile, short keyTag, byte algorithm, TElDNSPublicKeyRecord[] dnskey, TSBBoolean valid) {
        int t_keyTag = keyTag & 0xffff;
        short keyTag_ = (short)(t_keyTag);

        int t_algorithm = algorithm & 0xff;
        byte algorithm_= (byte)(t_algorithm);

        if (FOnDNSKeyNeeded.method.code != null) {
            TElDNSPublicKeyRecord[] key = new TElDNSPublicKeyRecord[]{dnskey[0]};
            FOnDNSKeyNeeded.invoke(this, ZoneFile, keyTag_, algorithm_, key, valid);
            dnskey[0] = key[0];
        }
    }

    /**
     * Without a user handler no key can be validated, so the DNS lookup is stopped with an error
     * instead of the key being taken as is.
     */
    public final void handleDNSKeyValidate(TObject sender, TElDNSPublicKeyRecord keyRecord, TSBBoolean valid) {
        if (FOnDNSKeyValidate.method.code != null) {
            FOnDNSKeyValidate.invoke(this, keyRecord, valid);
        } else {
            throw new EElSocketError(42832,
                    "DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.");
        }
    }

    public final void handleDNSResolve(TObject sender, String hostName, TElDNSResourceRecordSet records, int requestID, byte errorCode) {
        int t_errorCode = errorCode & 0xff;
        byte errorCode_ = (byte)t_errorCode;

        if (FOnDNSResolve.method.code != null) {
            FOnDNSResolve.invoke(this, hostName, records, requestID, errorCode_);
        }
    }

    /**
     * Opens a tunnel through an HTTP proxy: connects to FWebTunnelAddress:FWebTunnelPort, sends
     * CONNECT for the real target, reads the reply and its body, and keeps the status in
     * FProxyResult and the headers and body in the tunnel response fields. Returns 0 for an HTTP
     * 1.0 or 1.1 reply with a 2xx status and 96269 for a failed exchange, a bad version, or
     * another status in the cases checked below.
     */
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
            // One 2048-byte buffer carries the outgoing request and then the reply, which
            // overwrites it.
            response = new byte[2048];
            FWebTunnelResponseHeaders.clear();
            FWebTunnelResponseBody = "";

            // remember the target address and port,
            // connect to the tunnel's address & port instead
            oldFRemoteAddress = FRemoteAddress;
            // The port is kept as an unsigned 16-bit value.
            oldFRemotePort = FRemotePort & 0xFFFF;
            FRemoteAddress = FWebTunnelAddress;
            FRemotePort = FWebTunnelPort;

            TSBBoolean.assign(false).fpcDeepCopy(connAttained);

            try
            {
                result = asyncConnect(timeout);
            }
            finally
            {
                // Restored even when asyncConnect throws, so the object keeps pointing at the real
                // target.
                FRemoteAddress = oldFRemoteAddress;
                FRemotePort = oldFRemotePort;
            }

            // Only a connected socket (state 4) goes on to the CONNECT exchange; otherwise the
            // connect result is returned as it is.
            if (FState == 4)
            {
                try
                {
                    // The exchange repeats only while connAttained is true after a pass.
                    do
                    {
                        // building a CONNECT-headers
                        if (FWebTunnelAuthentication != 0 && !SBStrUtils.stringIsEmpty(FWebTunnelUserId))
                        {
                            // Basic credentials are sent only when a user id and a non-empty
                            // password are both set; a user id alone sends no Proxy-Authorization
                            // header.
                            if (!SBStrUtils.stringIsEmpty(FWebTunnelPassword))
                            {
                                authPair = SBStrUtils.format("%s:%s", new Object[] {FWebTunnelUserId, FWebTunnelPassword});

                                // first call with a zero length to obtain the required size
                                authBuf = new byte[1][];
                                system.fpc_initialize_array_dynarr(authBuf, 0);
                                authBuf[0] = authStr;
                                authLen = new int[] {0};
                                // The first encode call, with a zero length, reports the needed
                                // size in authLen; the second call fills the resized authStr.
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
                                    // Decides whether the target needs IPv6 brackets; a lookup
                                    // failure the default handler declines leaves it unbracketed.
                                    isIPV6 = SBSocket.isIPv6Address(InetAddress.getByName(oldFRemoteAddress));
                                }
                                catch (Exception e)
                                {
                                    if (SBUtils.defaultExceptionHandler(e))
                                        throw e;
                                    else
                                        isIPV6 = false;
                                }

                                // An IPv6 literal is bracketed in the request line and Host
                                // header, as in CONNECT [::1]:443 HTTP/1.1.
                                if (isIPV6 && (SBStrUtils.stringIndexOf(oldFRemoteAddress, ':') > 0))
                                    reqhdr = SBStrUtils.format("CONNECT [%s]:%s HTTP/1.1\r\nHost: [%s]:%s\r\n" + getRequestHeaders() + "Proxy-Authorization: Basic %s\r\n\r\n",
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

                                if (isIPV6 && (SBStrUtils.stringIndexOf(oldFRemoteAddress, ':') > 0))
                                    reqhdr = SBStrUtils.format("CONNECT [%s]:%s HTTP/1.1\r\nHost: [%s]:%s\r\n" + getRequestHeaders() + "\r\n",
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

                            if (isIPV6 && (SBStrUtils.stringIndexOf(oldFRemoteAddress, ':') > 0))
                                reqhdr = SBStrUtils.format("CONNECT [%s]:%s HTTP/1.1\r\nHost: [%s]:%s\r\n" + getRequestHeaders() + "\r\n",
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
                        // The request is copied to the start of the buffer that socksSendReceive
                        // sends from and then reads into.
                        SBUtils.sbMove(reqData, 0, response, 0, reqLen);

                        inBuf = new byte[1][];
                        system.fpc_initialize_array_dynarr(inBuf, 0);
                        inBuf[0] = response;
                        dataLen = new int[1];
                        outBuf = new byte[1][];
                        system.fpc_initialize_array_dynarr(outBuf, 0);
                        outBuf[0] = response;
                        actualLen = new int[1];
                        // AutoDetect true keeps reading until a blank line ends the headers,
                        // within timeout.
                        sendOk = socksSendReceive(timeout, inBuf, reqLen, dataLen, outBuf, 2048, actualLen, true);
                        sentLen = dataLen[0];
                        response = outBuf[0];
                        responseLen = actualLen[0];

                        // check whether we have any data at all
                        if (!sendOk)
                            result = 96269;
                        // sentLen is the number of request bytes sent; fewer than 12 is treated as
                        // failure.
                        if (sentLen < 12)
                            result = 96269;
                        if (result == 96269)
                            break;

                        httpMajor = 0;
                        httpMinor = 0;
                        try
                        {
                            // Reads version and status at fixed offsets of the status line: in
                            // HTTP/1.1 200 OK, offset 5 holds 1, offset 7 holds 1 and offsets 9 to
                            // 11 hold 200.
                            httpMajor = Integer.parseInt(SBUtils.getStringASCII(response, 5, 1));
                            httpMinor = Integer.parseInt(SBUtils.getStringASCII(response, 7, 1));
                            curProxyResult = Integer.parseInt(SBUtils.getStringASCII(response, 9, 3));
                        }
                        catch (Exception e)
                        {
                            if (SBUtils.defaultExceptionHandler(e))
                                throw e;
                            else
                                curProxyResult = 0;
                        }

                        // Only HTTP 1.0 and 1.1 replies are accepted.
                        if ((httpMajor != 1) || ((httpMinor != 0) && (httpMinor != 1)))
                            result = 96269;
                        else
                            result = 0;

                        if (curProxyResult / 100 == 2)
                            TSBBoolean.assign(false).fpcDeepCopy(connAttained);

                        // get the recommended size of the response body
                        contentLength = extractContentLength(vars, response);
                        connectData = SBUtils.emptyArray();

                        // contentLength is -2 for chunked, -1 for no usable length, otherwise the
                        // announced body length.
                        if (contentLength > 0)
                        {
                            // Parsing first sets FWebTunnelResponseBodyLen, so only the missing
                            // part is polled: Content-Length 100 with 30 body bytes already read
                            // asks for 70 more.
                            extractResponseHeadersAndBody(vars, response, responseLen);
                            connectData = pollRemainingData(vars, timeout, contentLength - FWebTunnelResponseBodyLen);
                        }
                        else
                         if (contentLength == -2)
                        {
                            // A chunked body is read until its terminating chunk arrives or
                            // timeout ends.
                            connectData = pollRemainingData(vars, timeout, -1);
                        }

                        if ((connectData != null ? connectData.length : 0) > 0)
                        {
                            // The reply is cut to its received length before the extra data is
                            // appended, so the unused tail of the 2048-byte buffer is dropped.
                            response = SBUtils.sbConcatArrays((byte[]) system.fpc_setlength_dynarr_generic(response, new byte[responseLen], false, true), connectData);
                            responseLen = responseLen + (connectData != null ? connectData.length : 0);
                        }

                        FProxyResult = curProxyResult;

                        // update response headers and body
                        FWebTunnelResponseHeaders.clear();
                        // The list was cleared just before, so headers from the earlier parse are
                        // not listed twice; this parse covers the whole reply.
                        extractResponseHeadersAndBody(vars, response, responseLen);

                        // A non-2xx status fails the call unless connAttained is true and tunnel
                        // authentication is configured, and the input buffer is emptied as well.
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
                                // Bytes after the blank line belong to the tunnelled connection
                                // and go back into FBuffer through returnData, so the next receive
                                // returns them first: for a 40-byte reply whose CR LF CR LF starts
                                // at 30, the last 6 bytes are returned.
                                srcBuf = (byte[]) system.fpc_setlength_dynarr_generic(srcBuf, new byte[responseLen], false, true);
                                SBUtils.sbMove(response, 0, srcBuf, 0, responseLen);
                                endOfHeadersPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), srcBuf, 0);

                                if ((endOfHeadersPos >= 0) && (endOfHeadersPos < responseLen - 4 - 1))
                                    // we have end of headers, check if remaining data exists
                                    returnData(response, endOfHeadersPos + 4, responseLen - (endOfHeadersPos + 4));
                                else
                                {
                                    // Replies that end their headers with LF LF are handled the
                                    // same way, skipping 2 bytes instead of 4.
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
                    // A failed exchange on a connected socket closes it quickly, so no half-set-up
                    // tunnel stays open.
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

    /**
     * Prepares the socket objects: in state 0 it creates any missing stream, datagram and server
     * sockets plus a new selector and moves to state 2; in state 2 it keeps what exists. It then
     * sets TCP_NODELAY and the buffer sizes, and returns 0, or -1 when creation failed and the
     * default handler declined the exception.
     */
    public final int init(boolean asIPv6)
    {
        try
        {
            int result;

            if ((FState != 0) && (FState != 2))
                throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Init");

            // Any buffered input is discarded.
            FBufStart = 0;
            FBufLen = 0;

            result = 0;

            if (FState == 0)
            {
                // State 1 marks creation in progress, which close treats like a running connect.
                FState = 1;

                try
                {
                    if (FSocket == null)
                        FSocket = SocketChannel.open().socket();

                    if (FDgrSocket == null)
                        FDgrSocket = new DatagramSocket();

                    if (FServerSocket == null)
                        FServerSocket = ServerSocketChannel.open().socket();

                    createNewSelector();

                    // FUsingIPv6 is only set here; close is what clears it.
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
                        FState = 0;
                        result = -1;
                    }
                }
            }

            if (result == 0)
            {
                FState = 2;
            }

            // doSetUseNagle(false) turns TCP_NODELAY on for stream sockets in state 2 or later.
            doSetUseNagle(false);

            // An explicit size wins; with none, auto-adjust starts from FMaxBufferSize, 524288
            // bytes by default.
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
     * Unlike setUseNagle, also applies the choice to the open socket.
     */
    public final void intSetUseNagle(boolean value) throws SocketException
    {
        FUseNagle = value;
        doSetUseNagle(value);
    }

    /**
     * Reads once from the stream channel, at most bufLen bytes, into a ByteBuffer wrapping the
     * array byteArrayToJByteArray returns for buf[0], and returns the count. End of stream (-1)
     * comes back as 0, and a non-blocking channel with nothing waiting also reads 0, so callers
     * see 0 in both cases.
     */
    public final int internalReceive(byte[][] buf, int bufLen)
    {
        try
        {
            int result;

            ByteBuffer byteBuf = ByteBuffer.wrap(SBUtils.byteArrayToJByteArray(buf[0]), 0, bufLen);

            result = FSocket.getChannel().read(byteBuf);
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
     * Resolves through the platform resolver, not FDNS, and returns the address
     * InetAddress.getByName picks, in text form.
     */
    public final String ipFromHost(String host, boolean aUseIpv6)
    throws UnknownHostException
    {
        String result;

        result = InetAddress.getByName(host).getHostAddress();

        return result;
    }

    /**
     * Only moves a bound socket (state 3) to state 5; bind(false) already bound the server socket
     * with its backlog and registered it for OP_ACCEPT.
     */
    public final int listen()
    {
        int result;

        result = 0;

        if (getState() != 3)
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Listen");

        FState = 5;

        return result;
    }

    /**
     * Drains incoming data for up to timeout milliseconds (0 means no limit) on a non-blocking
     * socket, in reads of 8192 bytes, and stops at the first read that returns 0.
     */
    public final void pollRemainingDataForShutdown(int timeout)
    {
        int received;
        Date start_repeat;
        int timePassed;
        byte[] buf;

        timePassed = 0;
        buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[8192], false, true);
        setNonBlocking();

        try
        {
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

                    // A read of -1 with LastNetError 10035 sleeps 200 ms before trying again; any
                    // other error ends the drain.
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

                // Adds the pass time rounded up, at least 1 ms per pass, as pollRemainingData
                // does.
                timePassed += Math.round(SBUtils.now().getTime() - start_repeat.getTime() + 0.5F);
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

  public void setAutoAdjustBuffersSize(boolean value)
  {
    FAutoAdjustBuffersSize = value;
  }

  public void setBuffersAdjustStep(double Value)
  {
    FBuffersAdjustStep = Value;
  }

  public void setIncomingSpeedLimit(int value)
  {
    FIncomingSpeedLimit = value;
  }

  public void setMaxBufferSize(int value)
  {
    FMaxBufferSize = value;
  }

  public void setMinBufferSize(int value)
  {
    FMinBufferSize = value;
  }

  public void setOutgoingSpeedLimit(int value)
  {
    FOutgoingSpeedLimit = value;
  }

  public void setRecvBufferSize(int value)
  {
    FRecvBufferSize = value;
  }

  public void setSendBufferSize(int value)
  {
    FSendBufferSize = value;
  }

  public void setUseIPv6(boolean value)
  {
    FUseIPv6 = value;
  }

  public void setUseNagle(boolean value)
  {
    FUseNagle = value;
  }

  /**
   * Copies up to Size bytes into Buf[0] and puts the count in BytesReceived[0]; returns 0 on
   * success and -1 when the socket read threw. Buffered bytes are served first; otherwise it reads
   * the socket within the per-second incoming limit and, when enabled, resizes the receive buffer
   * from measured speed. Requires state 4.
   */
  public final int receive(byte[][] Buf, int Size, int[] BytesReceived)
  {
    if (getState() != 4)
      throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Receive");
    int result = 0;
    int i;
    int deltaTime;
    int speed;
    if (FAutoAdjustBuffersSize)
    {
      // Adjusts only after more than 1000 ms of measured receive time.
      if (FTotalRecvTime > 1000)
      {
        // speed is bytes per millisecond over that period: 2000000 bytes in 1250 ms gives 1600.
        speed = FTotalRecvSize / FTotalRecvTime;
        if (FLastRecvSpeed > 0)
        {
          // If speed did not drop since the last round the buffer shrinks while above
          // FMinBufferSize; otherwise it grows while below FMaxBufferSize. The change is
          // SBSocket.clp2 of the step times the current size, such as clp2(9830) for 0.15 of
          // 65536, and the totals restart.
          if ((FLastRecvSpeed <= speed) && (FMinBufferSize < FAutoRecvBufferSize))
          {
            i = SBSocket.clp2((int) system.fpc_round_real(FBuffersAdjustStep * FAutoRecvBufferSize));
            setSocketRecvBufferSize(FAutoRecvBufferSize - i);
            FTotalRecvSize = 0;
            FTotalRecvTime = 0;
          }
          else if (FMaxBufferSize > FAutoRecvBufferSize)
          {
            i = SBSocket.clp2((int) system.fpc_round_real(FBuffersAdjustStep * FAutoRecvBufferSize));
            setSocketRecvBufferSize(FAutoRecvBufferSize + i);
            FTotalRecvSize = 0;
            FTotalRecvTime = 0;
          }
        }
        FLastRecvSpeed = speed;
        if (FLastRecvTime == 0)
          FLastRecvTime = (int) SBUtils.getTickCount();
      }
    }
    // Reads the socket only when the buffered window is empty.
    if (FBufStart >= FBufLen)
    {
      int toRead;
      if ((FIncomingSpeedLimit > 0) && (FBandwidthPolicy == 1))
      {
        long tickCount = SBUtils.getTickCount();
        for (; ; )
        {
          int ticks = (int) tickCount;
          // at least a second has passed since the current bandwidth window began
          if (Integer.compareUnsigned(SBUtils.tickDiff(FblLastRecvTime, ticks), 1000) >= 0)
          {
            // A new window starts with nothing counted and the full limit available.
            FblLastRecvSize = 0;
            toRead = (int) SBUtils.min((long) Size, (long) FIncomingSpeedLimit);
            FblLastRecvTime = ticks;
            break;
          }
          // Inside the current window only the remaining quota may be read: limit 10000 with 8000
          // already read and Size 4096 gives 2000; with no quota left the loop sleeps 100 ms and
          // checks again.
          toRead = (int) SBUtils.min((long) Size, (long) (FIncomingSpeedLimit - FblLastRecvSize));
          if (toRead > 0)
            break;
          SBThreading.sleep(100);
          tickCount = SBUtils.getTickCount();
        }
      }
      else
      {
        toRead = Size;
      }
      result = -1;
      int deltaSize;
      try
      {
        // When FBuffer can hold the amount, the read goes into FBuffer and is then handed out by a
        // recursive call; without a speed limit the read asks for the whole FBuffer length rather
        // than Size.
        if ((FBuffer != null ? FBuffer.length : 0) >= toRead)
        {
          if (FIncomingSpeedLimit == 0)
            toRead = (FBuffer != null ? FBuffer.length : 0);
          byte[][] buffer = new byte[1][];
          buffer[0] = FBuffer;
          int r = internalReceive(buffer, toRead);
          FBuffer = buffer[0];
          FblLastRecvSize += r;
          FBufLen = r;
          // Nothing read counts as success with zero bytes, so callers must check BytesReceived.
          if (r <= 0)
          {
            BytesReceived[0] = 0;
            return 0;
          }
          // hand out the data that has just been buffered
          byte[][] buf = new byte[1][];
          buf[0] = Buf[0];
          int[] received = {BytesReceived[0]};
          // The recursive call hands the freshly read bytes out of FBuffer, at most Size of them,
          // leaving the rest for later calls.
          receive(buf, Size, received);
          Buf[0] = buf[0];
          BytesReceived[0] = received[0];
          return 0;
        }
        // FBuffer is smaller than the amount wanted, so the data is read straight into the
        // caller's array.
        byte[][] buf = new byte[1][];
        buf[0] = Buf[0];
        deltaSize = internalReceive(buf, toRead);
        Buf[0] = buf[0];
        FblLastRecvSize += deltaSize;
      }
      catch (Throwable e)
      {
        BytesReceived[0] = 0;
        deltaSize = -1;
      }
      // An exception in the read gives -1 and zero bytes; any other count, 0 included, is success.
      if (deltaSize == -1)
      {
        BytesReceived[0] = 0;
      }
      else
      {
        BytesReceived[0] = deltaSize;
        result = 0;
      }
    }
    else
    {
      // Serving from the buffer: with 100 bytes buffered and Size 40, 40 are copied and FBufStart
      // moves on by 40; once the rest fits, both markers reset to 0.
      if (FBufLen - FBufStart <= Size)
        BytesReceived[0] = FBufLen - FBufStart;
      else
        BytesReceived[0] = Size;
      SBUtils.sbMove(FBuffer, FBufStart, Buf[0], 0, BytesReceived[0]);
      if (FBufLen - FBufStart <= BytesReceived[0])
        FBufStart = FBufLen = 0;
      else
        FBufStart += BytesReceived[0];
      result = 0;
    }
    // Each successful call adds its bytes and the time since the previous call to the totals the
    // next adjustment uses.
    if (FAutoAdjustBuffersSize && (result == 0))
    {
      speed = (int) SBUtils.getTickCount();
      deltaTime = SBUtils.tickDiff(FLastRecvTime, speed);
      FLastRecvTime = speed;
      FTotalRecvTime += deltaTime;
      FTotalRecvSize += BytesReceived[0];
    }
    return result;
  }

  /**
   * In state 4 reads like receive and reports the connected peer; in state 3 it takes one datagram
   * with a blocking DatagramSocket.receive, copying up to Size bytes plus the sender's address and
   * port. Any other state throws.
   */
  public final int receiveFrom(byte[][] Buf, int Size, int[] BytesReceived, String[] From, short[] Port)
  {
    try
    {
      int result = 0;
      byte[] zeroArray;
      zeroArray = new byte[0];
      if (getState() != 4)
      {
        if (getState() != 3)
          throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "ReceiveFrom");
        try
        {
          byte[] outBuf = (byte[]) system.fpc_setlength_dynarr_generic(zeroArray, new byte[Size], false, true);
          DatagramPacket p = new DatagramPacket(outBuf, Size);
          FDgrSocket.receive(p);
          BytesReceived[0] = p.getLength();
          // The port is returned in a signed short: port 50000 arrives as -15536, and callers mask
          // it with 0xffff to get 50000 back.
          Port[0] = (short) (p.getPort() & 0xffff);
          if (p.getAddress() != null)
            From[0] = p.getAddress().getHostAddress();
          SBUtils.sbMove(outBuf, 0, Buf[0], 0, BytesReceived[0], false);
        }
        catch (Exception e)
        {
          if (!SBUtils.defaultExceptionHandler(e))
          {
            BytesReceived[0] = 0;
            throw e;
          }
          throw e;
        }
      }
      else
      {
        byte[][] buf = new byte[1][];
        buf[0] = Buf[0];
        int[] received = {BytesReceived[0]};
        result = receive(buf, Size, received);
        Buf[0] = buf[0];
        BytesReceived[0] = received[0];
        From[0] = FRemoteAddress;
        Port[0] = (short) (FRemotePort & 0xffff);
      }
      return result;
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Reads a HAProxy protocol header that must arrive within timeout, parses it into a new
   * FProxyHeaderInfo and keeps bytes after the header for the next receive. Throws 96271 when
   * nothing arrives and 96272 when parse consumes no bytes.
   */
  public final void receiveHAProxyHeader(int timeout)
  {
    TElHAPROXYHeaderInfo haProxyHeaderInfo;
    byte[] pBuffer;
    int bytesConsumed;
    // One receive of up to 536 bytes must hold the whole header.
    pBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[536], false, true);
    if (!canReceive(timeout)) {
      throw new EElSocketError(96271, "Could not receive expected proxy header");
    }
    int[] pRcvdSize = new int[1];
    pRcvdSize[0] = 536;
    byte[][] pBuffer2 = new byte[1][];
    pBuffer2[0] = pBuffer;
    receive(pBuffer2, 536, pRcvdSize);
    pBuffer = pBuffer2[0];
    if (pRcvdSize[0] == 0) {
      throw new EElSocketError(96271, "Could not receive expected proxy header");
    }

    // Earlier header info is freed first so only the latest is kept.
    Object[] oldInfo = {FProxyHeaderInfo};
    SBUtils.freeAndNil(oldInfo);
    FProxyHeaderInfo = (TElCustomProxyHeaderInfo) oldInfo[0];
    haProxyHeaderInfo = new TElHAPROXYHeaderInfo();
    FProxyHeaderInfo = haProxyHeaderInfo;

    bytesConsumed = haProxyHeaderInfo.parse(pBuffer);
    if (bytesConsumed < 1) {
      throw new EElSocketError(96272, "Expected proxy header not valid");
    }

    // keep whatever followed the header for subsequent reads
    if (pRcvdSize[0] > bytesConsumed) {
      // For 300 bytes received and 56 consumed, FBufLen becomes 244 and bytes 56 to 299 move to
      // the start of FBuffer.
      FBufLen = pRcvdSize[0] - bytesConsumed;
      FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[FBufLen], false, true);
      SBUtils.sbMove(pBuffer, bytesConsumed, FBuffer, 0, FBufLen);
    }
  }
  /**
   * Does nothing unless FExpectHAProxyHeader is set on this object.
   */
  public final void receiveProxyHeader(int timeout)
  {
    if (FExpectHAProxyHeader) {
      receiveHAProxyHeader(timeout);
    }
  }

  /**
   * Puts size bytes of data back in front of the unread bytes so the next receive returns them
   * first: FBuffer is resized to the unread count plus size, the unread bytes are moved to offset
   * size, data is copied to offset 0, and the window becomes the whole array. Used for data that
   * arrives together with a proxy reply.
   */
  public final void returnData(byte[] data, int from, int size)
  {

    byte[] buf;

    buf = FBuffer;
    FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[FBufLen - FBufStart + size], false, true);

    SBUtils.sbMove(FBuffer, FBufStart, FBuffer, size, FBufLen - FBufStart);
    SBUtils.sbMove(data, from, FBuffer, 0, size);
    FBufStart = 0;
    FBufLen = FBuffer != null ? FBuffer.length : 0;
  }

  /**
   * Writes up to size bytes of data from offset from in one channel write and puts the number
   * taken in sent[0]; returns 0 on success and -1, with 0 sent, when the write threw. Requires
   * state 4; the per-second outgoing limit may cut size first, and auto-adjust may resize the send
   * buffer.
   */
  public final int send(byte[] data, int from, int size, int[] sent)
  {
    int result; 
    int i;
  
    long ticks;
    int deltaTime;
    int speed;
  
    if (getState() != 4) 
      throw new EElSocketError(96258, "Wrong socket state %d in %s",  getState(), "Send");
  
    // Same window logic as receive: limit 10000 with 9000 already sent this second and size 4096
    // allows 1000 bytes; with nothing left it sleeps 100 ms and checks again.
    if ((FOutgoingSpeedLimit > 0) && (FBandwidthPolicy == 1))
    {
      ticks=SBUtils.getTickCount();
      for (; ; )
      {
        deltaTime = SBUtils.tickDiff(FblLastSentTime, (int)ticks);
        // at least a second has passed since the current bandwidth window began
        if (Integer.compareUnsigned(deltaTime, 1000) >= 0)
        {
          FblLastSentSize = 0;
          size = (int) SBUtils.min((long) size, (long) FOutgoingSpeedLimit);
          FblLastSentTime = (int)ticks;
          break;
        }
        speed = FOutgoingSpeedLimit - FblLastSentSize;
        speed = (int) SBUtils.min((long) size, (long) speed);
        if (speed > 0) {
          size = speed;
          break;
        }
        SBThreading.sleep(100);
        ticks=SBUtils.getTickCount();
      }
    }
  
    if (FAutoAdjustBuffersSize)
    {
      // Mirrors the receive-side adjustment, using the send totals and FAutoSendBufferSize.
      if (FTotalSentTime > 1000)
      {
        speed = FTotalSentSize / FTotalSentTime;
        if (FLastSendSpeed > 0)
        {
          if ((FLastSendSpeed <= speed) && (FMinBufferSize < FAutoSendBufferSize))
          {
            i = SBSocket.clp2((int) system.fpc_round_real(FBuffersAdjustStep * FAutoSendBufferSize));
            setSocketSendBufferSize(FAutoSendBufferSize - i);
            FTotalSentSize = 0;
            FTotalSentTime = 0;
          }
          else if (FMaxBufferSize > FAutoSendBufferSize)
          {
            i = SBSocket.clp2((int) system.fpc_round_real(FBuffersAdjustStep * FAutoSendBufferSize));
            setSocketSendBufferSize(FAutoSendBufferSize + i);
            FTotalSentSize = 0;
            FTotalSentTime = 0;
          }
        }
        FLastSendSpeed = speed;
        if (FLastSentTime == 0)
          FLastSentTime =  (int)SBUtils.getTickCount();
      }
    }
    result = -1;
    int b = -1;
    try{
      // A non-blocking channel may take fewer bytes than offered; the count it reports becomes
      // sent[0] and is charged to the bandwidth window.
      ByteBuffer bb = ByteBuffer.allocate(size);
      bb.put(SBUtils.byteArrayToJByteArray(data,from,size));
      bb.position(0);
      b=FSocket.getChannel().write(bb);
    }
    catch (Throwable e)
    {
    }
    if ( b== -1)
    {
      sent[0]= 0;
    }
    else
    {
      sent[0] = b;
      FblLastSentSize += b;
      result = 0;
    }
    if (FAutoAdjustBuffersSize && (result == 0))
    {
      speed = (int) SBUtils.getTickCount();
      deltaTime = SBUtils.tickDiff(FLastSentTime, speed);
      FLastSentTime = speed;
      FTotalSentTime += deltaTime;
      FTotalSentSize += sent[0];
    }
    return result;
  }

  /**
   * Sends a datagram to host to on port; a connected socket (state 4) sends on its connection
   * instead, ignoring to and port. Returns 0, LastNetError or the bind result when binding the
   * local interface fails, or -1 when the datagram send failed and the default handler declined
   * the exception.
   */
  public final int sendTo(byte[] data, int from, int size, int[] sent, String to, short port)
  {
    try
    {
      int result = 0;
      int savePort;
      String saveAddress;

      // port arrives as a signed short and is widened back to 0 to 65535: (short)-15536 becomes
      // 50000.
      savePort = port & 0xffff;
      if (getState() == 4)
      {
        int[] sentBytes = {sent[0]};
        result = send(data, from, size, sentBytes);
        sent[0] = sentBytes[0];
        return result;
      }

      InetAddress iaddr;
      String localIntfAddress = FLocalBinding.getLocalIntfAddress();
      // With a local interface set, the socket is bound first. FRemoteAddress is restored whether
      // bind succeeds, fails or throws. On failure LastNetError is returned, or the bind result
      // when LastNetError is not set.
      if ((localIntfAddress == null ? 0 : localIntfAddress.length()) != 0) {
        saveAddress = FRemoteAddress;
        boolean exit;
        try {
          result = bind(true, false);
          if (result == 0) {
            exit = false;
          } else {
            sent[0] = 0;
            if (LastNetError != 0)
              result = LastNetError;
            exit = true;
          }
        } finally {
          FRemoteAddress = saveAddress;
        }
        if (exit) return result;
      }

      // An uninitialised socket resolves with FDNS first and is created in the address family the
      // result needs.
      if (getState() == 0) {
        iaddr = FDNS.resolveHostName(to, FUseIPv6);
        if (iaddr != null) {
          if (SBSocket.isIPv6Address(iaddr)) {
            if (init(FUseIPv6) != 0) {
              throw new EElSocketError(96259, "Not a socket");
            }
          } else {
            if (init(false) != 0) {
              throw new EElSocketError(96259, "Not a socket");
            }
          }
        } else {
          throw new EElSocketError(96260, "Invalid address");
        }
      } else {
        // An existing socket keeps its family, so an address of the other family is refused.
        iaddr = SBSocket.resolveHostName(to, FUsingIPv6);
        if (iaddr == null) {
          throw new EElSocketError(96260, "Invalid address");
        }
        if ((FUsingIPv6 && !SBSocket.isIPv6Address(iaddr)) || (!FUsingIPv6 && SBSocket.isIPv6Address(iaddr)))  {
          throw new EElSocketError(96262, "Socket handle is IPv6 and could not be used with IPv4 address");
        }
      }

      result = 0;
      DatagramPacket p = new DatagramPacket(SBUtils.byteArrayToJByteArray(data), from, size, iaddr, savePort);
      try
      {
        FDgrSocket.send(p);
        sent[0] = p.getLength();
        // After a send in state 2 (initialised, not bound), the local address and port in use are
        // recorded, and an IPv6 local address sets FUsingIPv6.
        if (FState == 2)
        {
          FBoundPort = FDgrSocket.getLocalPort();
          FBoundAddress = FDgrSocket.getLocalAddress().getHostAddress();
          if (SBSocket.isIPv6Address(FDgrSocket.getLocalAddress()))
            FUsingIPv6 = true;
        }
      }
      catch (Exception e)
      {
        if (SBUtils.defaultExceptionHandler(e))
          throw e;
        else
          result = -1;
      }
      return result;
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Allowed only before a connection (states 0, 2, 3); surrounding spaces are trimmed and an
   * internationalised name is stored in ASCII (punycode) form.
   */
  public final void setAddress(String value)
  {
    if ((FState == 0) || (FState == 2) || (FState == 3))
      FRemoteAddress = SBPunycode.toASCII(SBStrUtils.stringTrim(value));
    else
      throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "SetAddress");
  }

  /**
   * These setters keep the owned objects in the fields and call assign on them, so Destroy frees
   * only what the constructor created.
   */
  public final void setDNS(TElDNSSettings Value)
  {
    FDNS.assign(Value);
  }

  public final void setListenBinding(TElClientSocketBinding value)
  {
    FListenBinding.assign(value);
  }

  public final void setLocalBinding(TElClientSocketBinding value)
  {
    FLocalBinding.assign(value);
  }

  /**
   * Switches the stream socket's channel to non-blocking mode when both exist; a socket without a
   * channel is left as it is.
   */
  public final void setNonBlocking()
  {
    try {
      Socket socket = FSocket;
      if (socket != null) {
        AbstractSelectableChannel channel = socket.getChannel();
        if (channel != null) {
          channel.configureBlocking(false);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public void setOnDNSKeyNeeded(TSBDNSKeyNeededEvent value)
  {
    value.fpcDeepCopy(FOnDNSKeyNeeded);
  }

  public void setOnDNSKeyValidate(TSBDNSKeyValidateEvent value)
  {
    value.fpcDeepCopy(FOnDNSKeyValidate);
  }

  public void setOnDNSResolve(TSBDNSResolveEvent value)
  {
    value.fpcDeepCopy(FOnDNSResolve);
  }

  public final void setOutgoingLocalBinding(TElClientSocketBinding value)
  {
    setLocalBinding(value);
  }

  /**
   * Like setAddress, allowed only before a connection.
   */
  public final void setPort(int value)
  {
    if ((FState == 0) || (FState == 2) || (FState == 3))
      FRemotePort = value;
    else
      throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "SetPort");

  }

  /**
   * Records the requested size in FAutoRecvBufferSize even when setting it failed and the default
   * handler declined the error, so auto-adjust steps from the requested value.
   */
  public final void setSocketRecvBufferSize(int size)
  {
    try
    {
      try
      {
        FSocket.setReceiveBufferSize(size);
      }
      catch (Exception e)
      {
        if (SBUtils.defaultExceptionHandler(e))
          throw e;
      }
      FAutoRecvBufferSize = size;
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  public final void setSocketSendBufferSize(int size)
  {
    try
    {
      try
      {
        FSocket.setSendBufferSize(size);
      }
      catch (Exception e)
      {
        if (SBUtils.defaultExceptionHandler(e))
          throw e;
      }
      FAutoSendBufferSize = size;
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * The type can change only in state 0, before any socket exists; setting the current type again
   * is always allowed.
   */
  public final void setSocketType(int value)
  {
    if (FSktType != value)
    {
      if (FState == 0) {
        FSktType = value;
      }
      else {
        throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "SetSocketType");
      }
    }
  }

  public void setSocksAuthentication(int Value)
  {
    FSocksAuthentication = Value;
  }

  public void setSocksPassword(String Value)
  {
    FSocksPassword = Value;
  }

  public void setSocksPort(int Value)
  {
    FSocksPort = Value;
  }

  public void setSocksResolveAddress(boolean Value)
  {
    FSocksResolveAddress = Value;
  }

  public void setSocksServer(String Value)
  {
    FSocksServer = Value;
  }

  public void setSocksUseIPv6(boolean Value)
  {
    FSocksUseIPv6 = Value;
  }

  public void setSocksUserCode(String Value)
  {
    FSocksUserCode = Value;
  }

  public void setSocksVersion(int Value)
  {
    FSocksVersion = Value;
  }

  /**
   * SOCKS and web tunnelling exclude each other: turning one on turns the other off, and since the
   * other setter then gets false the calls stop there.
   */
  public final void setUseSocks(boolean Value)
  {
    FUseSocks = Value;
    if (Value)
      setUseWebTunneling(false);
  }

  public final void setUseWebTunneling(boolean Value)
  {
    FUseWebTunneling = Value;
    if (Value)
      setUseSocks(false);
  }

  public final void setWebTunnelAddress(String Value)
  {
    FWebTunnelAddress = SBPunycode.toASCII(Value);
  }

  public void setWebTunnelAuthentication(int value)
  {
    FWebTunnelAuthentication = value;
  }

  public void setWebTunnelPassword(String value)
  {
    FWebTunnelPassword = value;
  }

  public void setWebTunnelPort(int value)
  {
    FWebTunnelPort = value;
  }

  public final void setWebTunnelRequestHeaders(TElStringList value)
  {
    FWebTunnelRequestHeaders.assign(value);
  }

  public void setWebTunnelUserId(String value)
  {
    FWebTunnelUserId = value;
  }

  /**
   * Shuts down both directions.
   */
  public final void shutdownSocket()
  {
    shutdownSocket(TElShutdownDirection.sdSendAndReceive);
  }

    // Server side of the SOCKS 4/4a/5 handshake: reads the client's greeting, negotiates the
    // authentication method, reads the connect request and sends the reply.
    public final void socksAccept(int timeout, TSBSocksAuthMethodChooseEvent onAuthMethodChoose,
            TSBSocksAuthPasswordEvent onPasswordAuth, TSBSocksConnectEvent onConnect, boolean closeOnError,
            boolean resolveDomains) throws IOException {
        // Failures end in EElSocketError from socksAcceptReportError; with closeOnError the socket
        // is closed before the exception goes on. resolveDomains makes the server turn requested
        // host names into addresses before onConnect sees them.
        try {
            TSBBoolean cancelAuth = new TSBBoolean();
            TSBBoolean success = new TSBBoolean();
            TSBBoolean finalStatus = new TSBBoolean();
            new TSBInteger();
            SocksAcceptNestedVars nestedVars = new SocksAcceptNestedVars();

            // The three handlers are taken into local event objects before the handshake starts; a
            // handler with no code counts as absent.
            TSBSocksAuthMethodChooseEvent onAuthMethodChoose_ = new TSBSocksAuthMethodChooseEvent();
            onAuthMethodChoose.fpcDeepCopy(onAuthMethodChoose_);

            TSBSocksAuthPasswordEvent onPasswordAuth_ = new TSBSocksAuthPasswordEvent();
            onPasswordAuth.fpcDeepCopy(onPasswordAuth_);

            TSBSocksConnectEvent onConnect_ = new TSBSocksConnectEvent();
            onConnect.fpcDeepCopy(onConnect_);

            byte[] readData = new byte[0];
            byte[] remoteAddr = new byte[0];
            byte[] LName = new byte[0];
            byte[] LPass = new byte[0];
            byte[] hostAddr = new byte[0];

            nestedVars.hiddenAuthMethods = new int[0];
            nestedVars.hiddenErr = 0;
            nestedVars.self = this;
            nestedVars.Timeout = timeout;
            try {
                try {
                    LName = new byte[0];
                    LPass = new byte[0];
                    hostAddr = new byte[0];
                    readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[2], false, true);
                    int[] err = new int[]{nestedVars.Err};
                    // The greeting starts with two bytes: the version, then for SOCKS4 the command
                    // and for SOCKS5 the number of offered methods.
                    readData = socksAcceptReadNBytesFromSocket(nestedVars, 2, err, true, 96264);
                    nestedVars.Err = err[0];
                    int version = readData[0] & 0xff;
                    String strAddr = "";
                    if (version == 4) {
                        // SOCKS4: only the CONNECT command (1) is accepted
                        if ((readData[1] & 0xff) == 1) {
                            // port (2 bytes) and IPv4 address (4 bytes)
                            err = new int[]{nestedVars.Err};
                            // The SOCKS4 request goes on with the port in network byte order and
                            // the IPv4 address; port bytes 0x1F and 0x90 give 8080.
                            readData = socksAcceptReadNBytesFromSocket(nestedVars, 6, err, true, 96264);
                            nestedVars.Err = err[0];
                            int port = (readData[0] & 0xff) << 8 | readData[1] & 0xff;
                            remoteAddr = (byte[]) system.fpc_setlength_dynarr_generic(remoteAddr, new byte[4], false, true);
                            SBUtils.sbMove(readData, 2, remoteAddr, 0, 4);
                            // null-terminated user id
                            err = new int[]{nestedVars.Err};
                            LName = socksAcceptReadUntilNullFromSocket(nestedVars, err, true, 96264);
                            nestedVars.Err = err[0];
                            // An address whose first three bytes are zero marks SOCKS4a, where the
                            // real host name follows the user id.
                            if ((remoteAddr[0] & 0xff) == 0 && (remoteAddr[1] & 0xff) == 0 && (remoteAddr[2] & 0xff) == 0) {
                                // SOCKS4a: a null-terminated host name follows the user id
                                try {
                                    err = new int[]{nestedVars.Err};
                                    hostAddr = socksAcceptReadUntilNullFromSocket(nestedVars, err, true, 96264);
                                    nestedVars.Err = err[0];
                                    if (!resolveDomains) {
                                        strAddr = SBStrUtils.utf8ToStr(hostAddr);
                                    } else {
                                        strAddr = "";
                                        try {
                                            // With resolveDomains the name becomes an IP address
                                            // and remoteAddr its bytes; a failed or empty lookup
                                            // is reported as 96266.
                                            strAddr = nestedVars.self.ipFromHost(SBStrUtils.utf8ToStr(hostAddr), false);
                                            remoteAddr = SBUtils.jByteArrayToByteArray(InetAddress.getByName(strAddr).getAddress());
                                            if ((strAddr == null ? 0 : strAddr.length()) == 0) {
                                                throw new EElSocketError("");
                                            }
                                        } catch (Exception resolveError) {
                                            if (SBUtils.defaultExceptionHandler(resolveError)) {
                                                throw resolveError;
                                            }
                                            socksAcceptReportError(nestedVars, 96266);
                                        }
                                    }
                                } catch (Exception requestError) {
                                    // A rejection status goes to the client before the error moves
                                    // on, unless the default handler claims the exception.
                                    if (!SBUtils.defaultExceptionHandler(requestError)) {
                                        socksAcceptSendV4Status(nestedVars, false);
                                    }
                                    throw requestError;
                                }
                            } else {
                                // A plain SOCKS4 address is written in dotted form: bytes 10, 0,
                                // 0, 7 become 10.0.0.7.
                                strAddr = SBStrUtils.intToStr(remoteAddr[0] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[1] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[2] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[3] & 0xff);
                            }

                            TSBBoolean.assign(false).fpcDeepCopy(cancelAuth);
                            int authMethod;
                            // Without a choose handler, method 1 (user name and password) is used;
                            // the handler is offered methods 0 and 1.
                            if (onAuthMethodChoose_.method.code == null) {
                                authMethod = 1;
                            } else {
                                nestedVars.AuthMethods = (int[]) system.fpc_setlength_dynarr_generic(nestedVars.AuthMethods, new int[2], false, true);
                                nestedVars.AuthMethods[0] = 0;
                                nestedVars.AuthMethods[1] = 1;
                                int[] chosenMethod = new int[]{1};
                                onAuthMethodChoose_.invoke(nestedVars.self, nestedVars.AuthMethods, chosenMethod, cancelAuth);
                                authMethod = chosenMethod[0];
                            }

                            TSBBoolean.assign(false).fpcDeepCopy(success);
                            // Method 1 asks onPasswordAuth with the user id and an empty password;
                            // with no password handler success stays false and the request is
                            // rejected. Any other method is accepted, and a cancel rejects.
                            if (TSBBoolean.not(cancelAuth) && authMethod == 1) {
                                if (onPasswordAuth_.method.code != null) {
                                    onPasswordAuth_.invoke(nestedVars.self, SBStrUtils.utf8ToStr(LName), "", success);
                                }
                            } else if (TSBBoolean.not(cancelAuth)) {
                                TSBBoolean.assign(true).fpcDeepCopy(success);
                            }
                            if (TSBBoolean.not(success)) {
                                socksAcceptSendV4Status(nestedVars, false);
                                socksAcceptReportError(nestedVars, 96265);
                            }

                            TSBBoolean.assign(true).fpcDeepCopy(finalStatus);
                            // onConnect decides whether the connection is granted, and with no
                            // handler it is granted; the status reply is sent either way and a
                            // refusal then raises 96264.
                            if (onConnect_.method.code != null) {
                                onConnect_.invoke(nestedVars.self, strAddr, port, finalStatus);
                            }
                            socksAcceptSendV4Status(nestedVars, TSBBoolean.assign(finalStatus));
                            if (TSBBoolean.not(finalStatus)) {
                                socksAcceptReportError(nestedVars, 96264);
                            }
                        } else {
                            // Any SOCKS4 command other than 1 is refused.
                            socksAcceptReportError(nestedVars, 96264);
                        }
                    } else if (version == 5) {
                        // SOCKS5 greeting: list of offered authentication methods
                        err = new int[]{nestedVars.Err};
                        // Reads as many method bytes as the greeting announced; offered 0 maps to
                        // method 0 and offered 2 (user name and password) to method 1, and others
                        // are skipped.
                        readData = socksAcceptReadNBytesFromSocket(nestedVars, readData[1] & 0xff, err, true, 96264);
                        nestedVars.Err = err[0];
                        int methodCount = readData != null ? readData.length : 0;
                        for (int index = 0; index < methodCount; index++) {
                            int offered = readData[index] & 0xff;
                            if (offered == 0) {
                                socksAcceptAddAuthMethod(nestedVars, 0);
                            } else if (offered == 2) {
                                socksAcceptAddAuthMethod(nestedVars, 1);
                            }
                        }

                        TSBBoolean.assign(false).fpcDeepCopy(cancelAuth);
                        int authMethod;
                        // The handler gets the offered methods in AuthMethods; without it method 1
                        // is chosen whatever the client offered.
                        if (onAuthMethodChoose_.method.code == null) {
                            authMethod = 1;
                        } else {
                            int[] chosenMethod = new int[]{1};
                            onAuthMethodChoose_.invoke(nestedVars.self, nestedVars.AuthMethods, chosenMethod, cancelAuth);
                            authMethod = chosenMethod[0];
                        }

                        // method code sent to the client: 0 = none, 2 = user/password, 255 = no acceptable method
                        int methodReply;
                        if (TSBBoolean.not(cancelAuth)) {
                            if (authMethod == 0) {
                                methodReply = 0;
                            } else if (authMethod == 1) {
                                methodReply = 2;
                            } else {
                                methodReply = 255;
                            }
                        } else {
                            methodReply = 255;
                        }

                        readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[2], false, true);
                        readData[0] = 5;
                        readData[1] = (byte) (methodReply & 0xff);
                        // The method reply is sent before acting on it, so a client offered
                        // nothing acceptable learns it from 255 before the error is raised.
                        nestedVars.Err = socksAcceptSendNBytesToSocket(nestedVars, readData, 2, true, 96264);
                        if (methodReply != 2) {
                            if (methodReply != 0) {
                                socksAcceptReportError(nestedVars, 96265);
                            }
                        } else {
                            // username/password sub-negotiation
                            err = new int[]{nestedVars.Err};
                            // The sub-negotiation must start with version 1; a read failure here
                            // is also reported as an authentication failure.
                            readData = socksAcceptReadNBytesFromSocket(nestedVars, 2, err, false, 0);
                            nestedVars.Err = err[0];
                            if (nestedVars.Err != 0 || (readData[0] & 0xff) != 1) {
                                socksAcceptReportError(nestedVars, 96265);
                            }

                            // user name followed by the password length byte
                            err = new int[]{nestedVars.Err};
                            // This read takes the user name plus the password length byte: for
                            // user bob and password pw, the header 1, 3 is followed by bob and 2,
                            // so 4 bytes come here and 2 more for the password.
                            readData = socksAcceptReadNBytesFromSocket(nestedVars, (readData[1] & 0xff) + 1, err, true, 96265);
                            nestedVars.Err = err[0];
                            LName = (byte[]) system.fpc_setlength_dynarr_generic(LName, new byte[(readData != null ? readData.length : 0) - 1], false, true);
                            SBUtils.sbMove(readData, 0, LName, 0, LName != null ? LName.length : 0);
                            err = new int[]{nestedVars.Err};
                            LPass = socksAcceptReadNBytesFromSocket(nestedVars, readData[(readData != null ? readData.length : 0) - 1] & 0xff, err, true, 96265);
                            nestedVars.Err = err[0];

                            TSBBoolean.assign(false).fpcDeepCopy(success);
                            if (onPasswordAuth_.method.code != null) {
                                onPasswordAuth_.invoke(nestedVars.self, SBStrUtils.utf8ToStr(LName), SBStrUtils.utf8ToStr(LPass), success);
                            }

                            // The sub-negotiation reply is version 1 with status 0 on success and
                            // 1 on failure.
                            readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[2], false, true);
                            readData[0] = 1;
                            if (!TSBBoolean.assign(success)) {
                                readData[1] = 1;
                            } else {
                                readData[1] = 0;
                            }
                            nestedVars.Err = socksAcceptSendNBytesToSocket(nestedVars, readData, 2, true, 96265);
                            if (TSBBoolean.not(success)) {
                                socksAcceptReportError(nestedVars, 96265);
                            }
                        }

                        // request header: version, command, reserved, address type
                        err = new int[]{nestedVars.Err};
                        readData = socksAcceptReadNBytesFromSocket(nestedVars, 4, err, true, 96264);
                        nestedVars.Err = err[0];
                        // Only version 5 with command 1 and a zero reserved byte is accepted.
                        if (!((readData[0] & 0xff) == 5 && (readData[1] & 0xff) == 1 && (readData[2] & 0xff) == 0)) {
                            socksAcceptReportError(nestedVars, 96264);
                        }

                        int addrLen;
                        // addrLen is the address size used in the reply: 4 for IPv4 and for domain
                        // names, 16 for IPv6.
                        switch (readData[3] & 0xff) {
                            case 1:
                                // IPv4 address
                                err = new int[]{nestedVars.Err};
                                remoteAddr = socksAcceptReadNBytesFromSocket(nestedVars, 4, err, true, 96264);
                                nestedVars.Err = err[0];
                                strAddr = SBStrUtils.intToStr(remoteAddr[0] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[1] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[2] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[3] & 0xff);
                                addrLen = 4;
                                break;
                            case 3: {
                                // domain name, preceded by its length
                                err = new int[]{nestedVars.Err};
                                readData = socksAcceptReadNBytesFromSocket(nestedVars, 1, err, true, 96264);
                                nestedVars.Err = err[0];
                                int nameLength = readData[0] & 0xff;
                                err = new int[]{nestedVars.Err};
                                hostAddr = socksAcceptReadNBytesFromSocket(nestedVars, nameLength, err, true, 96264);
                                nestedVars.Err = err[0];
                                if (!resolveDomains) {
                                    strAddr = SBStrUtils.utf8ToStr(hostAddr);
                                } else {
                                    try {
                                        strAddr = nestedVars.self.ipFromHost(SBStrUtils.utf8ToStr(hostAddr), nestedVars.self.FUseIPv6);
                                        if ((strAddr == null ? 0 : strAddr.length()) == 0) {
                                            throw new EElSocketError("");
                                        }
                                    } catch (Exception resolveError) {
                                        if (SBUtils.defaultExceptionHandler(resolveError)) {
                                            throw resolveError;
                                        }
                                        // A failed lookup sends SOCKS5 status 4 before raising
                                        // 96266.
                                        socksAcceptSendV5Error(nestedVars, (byte) 4);
                                        socksAcceptReportError(nestedVars, 96266);
                                    }
                                }
                                addrLen = 4;
                                break;
                            }
                            case 4: {
                                // IPv6 address
                                addrLen = 16;
                                err = new int[]{nestedVars.Err};
                                remoteAddr = socksAcceptReadNBytesFromSocket(nestedVars, 16, err, true, 96264);
                                nestedVars.Err = err[0];
                                // Builds eight groups of four hex digits, such as
                                // 0000:0000:0000:0000:0000:0000:0000:0001, with a trailing colon
                                // trimmed after the loop.
                                for (int index = 0; index <= 7; index++) {
                                    strAddr = strAddr + SBUtils.intToHex(remoteAddr[index << 1] & 0xff, 2)
                                            + SBUtils.intToHex(remoteAddr[(index << 1) + 1] & 0xff, 2) + ":";
                                }
                                // drop the trailing ':'
                                String[] addrHolder = new String[]{strAddr};
                                system.fpc_unicodestr_setlength(addrHolder, (strAddr == null ? 0 : strAddr.length()) - 1);
                                strAddr = addrHolder[0];
                                break;
                            }
                            default:
                                socksAcceptReportError(nestedVars, 96264);
                                // socksAcceptReportError always throws, so this assignment only
                                // satisfies Java's definite-assignment rule.
                                addrLen = 0;
                                break;
                        }

                        err = new int[]{nestedVars.Err};
                        readData = socksAcceptReadNBytesFromSocket(nestedVars, 2, err, true, 96264);
                        nestedVars.Err = err[0];
                        // The port is big-endian: bytes 0x01 and 0xBB give 443.
                        int port = (readData[0] & 0xff) << 8 | 0xff & (readData[1] & 0xff);
                        TSBBoolean.assign(true).fpcDeepCopy(finalStatus);
                        if (onConnect_.method.code != null) {
                            onConnect_.invoke(nestedVars.self, strAddr, port, finalStatus);
                        }

                        // reply: version, status, reserved, address type, zeroed address and port
                        readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[addrLen + 6], false, true);
                        SBUtils.fillChar(readData, readData != null ? readData.length : 0, (byte) 0, 0);
                        // The reply carries version 5, status 0 to grant or 2 to refuse, and
                        // address type 1 or 4; its length is addrLen + 6, so 10 bytes for IPv4 and
                        // 22 for IPv6.
                        readData[0] = 5;
                        if (TSBBoolean.not(finalStatus)) {
                            readData[1] = 2;
                        }
                        if (addrLen != 4) {
                            readData[3] = 4;
                        } else {
                            readData[3] = 1;
                        }
                        socksAcceptSendNBytesToSocket(nestedVars, readData, readData.length, true, 96264);
                        if (TSBBoolean.not(finalStatus)) {
                            socksAcceptReportError(nestedVars, 96264);
                        }
                    } else {
                        socksAcceptReportError(nestedVars, 96264);
                    }
                } catch (Exception e) {
                    // Exceptions the default handler claims go on untouched; others optionally
                    // close the socket first and are then rethrown.
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    if (closeOnError) {
                        try {
                            nestedVars.self.close(true);
                        } catch (Exception closeError) {
                            if (SBUtils.defaultExceptionHandler(closeError)) {
                                throw closeError;
                            }
                        }
                    }
                    throw e;
                }
            } finally {
                // Working arrays are released and AuthMethods reset whether the handshake
                // succeeded or failed.
                SBUtils.releaseArray(new byte[][]{readData});
                SBUtils.releaseArray(new byte[][]{remoteAddr});
                SBUtils.releaseArray(new byte[][]{LName});
                SBUtils.releaseArray(new byte[][]{LPass});
                SBUtils.releaseArray(new byte[][]{hostAddr});
                nestedVars.AuthMethods = new int[0];
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Connects through the SOCKS server: connects to FSocksServer:FSocksPort, then sends a SOCKS4
     * or SOCKS5 request for the saved target. Returns 0 on success; SOCKS5 returns the proxy's
     * non-zero reply code on refusal, and other failures return 96264 or throw. A connected socket
     * is closed on any non-zero result, and reply bytes beyond the proxy's answer are pushed back
     * for the next receive.
     */
    public final int socksConnect(int timeout) {
        try {
            int result;
            byte[] response = new byte[0];
            byte[] addressBytes = new byte[0];
            try {
                // The target is saved as bytes because FRemoteAddress is replaced by the proxy
                // address for the connect.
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

                if (getState() == 4) {
                    response = (byte[]) system.fpc_setlength_dynarr_generic(response, new byte[1024], false, true);
                    // Error code kept until the proxy negotiation succeeds
                    result = 96264;

                    try {
                        int request_len = 0;
                        // Builds the SOCKS4 request: version 4, command 1, the port big-endian in
                        // bytes 2 and 3, the IPv4 address in bytes 4 to 7, then the user id and a
                        // zero byte from offset 8.
                        if (FSocksVersion != 1) {
                            response[0] = 4;
                            response[1] = 1;
                            response[2] = (byte) ((byte) ((savedPort >>> 8) & 255) & 0xFFFF);
                            response[3] = (byte) ((byte) ((byte) (savedPort & 255) & 0xFFFF) & 0xFF);
                            int user_len = FSocksUserCode == null ? 0 : FSocksUserCode.length();
                            if (user_len > 0) {
                                SBUtils.sbMove(SBUtils.getBytesStr(FSocksUserCode), 0, response, 8, user_len);
                            }
                            response[8 + user_len + 1 - 1] = 0;
                            // For user id ab the request is 8 + 2 + 1 = 11 bytes.
                            request_len = 8 + user_len + 1;
                            // Use the resolved remote address if available

                            InetAddress remoteAddress = null;
                            try {
                                remoteAddress = InetAddress.getByName(SBUtils.stringOfBytes(savedAddressBytes));
                            } catch (Exception e) {
                                if (SBUtils.defaultExceptionHandler(e)) {
                                    throw e;
                                }
                            }
                            // A target the platform resolver turns into an address is sent as that
                            // address.
                            if (remoteAddress != null) {
                                byte[][] responseRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(responseRef, 0);
                                responseRef[0] = response;
                                SBUtils.placeIntToByteArray(responseRef, 4, SBSocket.addressToInt(remoteAddress));
                                response = responseRef[0];
                            } else {
                                // With FSocksResolveAddress the proxy resolves the name: the
                                // address bytes get a fixed value and the host name follows the
                                // user id with its own zero byte, so request_len grows by the name
                                // length plus 1.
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
                                    // Otherwise FDNS resolves the name within the connect timeout;
                                    // no answer returns 96264.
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
                            // Returns after the first read of the reply; byte 1 equal to 90 means
                            // the request was granted.
                            boolean received = socksSendReceive(timeout, requestSendRef, request_len, requestSentLenRef, requestRecvRef, 1024, requestRecvLenRef, false);
                            response = requestSendRef[0];
                            response = requestRecvRef[0];
                            int resp_len = requestRecvLenRef[0];
                            if (received && (response[1] & 0xFF) == 90) {
                                result = 0;
                                // Anything after the 8-byte SOCKS4 reply goes back into FBuffer.
                                if (resp_len > 8) {
                                    returnData(response, 8, resp_len - 8);
                                }
                            }
                        } else {
                            // The SOCKS5 greeting is 3 bytes for authentication 0 and 4 bytes
                            // otherwise; for 0 and 1 its bytes come from integer constants placed
                            // at the start of the buffer.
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
                            // Method 255 from the proxy means none of the offered methods was
                            // accepted, so the call fails with 96264.
                            if ((response[0] & 0xFF) == 5 && (response[1] & 0xFF) == 255) {
                                return result;
                            }
                            // Method 2 starts the user name and password exchange: version 1, name
                            // length, name, password length, password; bob and pw give 2 + 3 + 1 +
                            // 2 = 8 bytes.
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
                                // A missing reply or a non-zero status ends the call with 96264.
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
                            // Builds the CONNECT request after the 4-byte header: an IPv4 address
                            // ends at 8, IPv6 at 20 and a domain name at 5 plus its length; the
                            // port follows at request_len, so an IPv4 request is 10 bytes and
                            // example.org gives 18.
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
                                // A name the platform resolver cannot turn into an address is sent
                                // as a domain name (type 3) when the proxy is to resolve it.
                                if (FSocksResolveAddress) {
                                    int remote_len = savedAddressBytes != null ? savedAddressBytes.length : 0;
                                    SBUtils.sbMove(savedAddressBytes, 0, response, 5, remote_len);
                                    response[4] = (byte) (remote_len & 255);
                                    response[2] = 0;
                                    response[3] = 3;
                                    request_len = 5 + remote_len;
                                } else {
                                    InetAddress resolvedAddress;
                                    // Otherwise FDNS resolves it within timeout, preferring IPv6
                                    // when FSocksUseIPv6 is set; a failure the default handler
                                    // declines returns 96264.
                                    try {
                                        FDNS.setSocketTimeout(timeout);

                                        resolvedAddress = FDNS.resolveHostName(SBUtils.stringOfBytes(savedAddressBytes), FSocksUseIPv6);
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
                                // The reply length depends on the address type in byte 3: 10 bytes
                                // for IPv4, 22 for IPv6 and 7 plus the name length for a domain,
                                // so 16 for a 9-byte name.
                                switch ((response[3] & 0xFF) - 1 & 0xFF) {
                                    case 0:
                                        reply_len = 10;
                                        break;
                                    case 2:
                                        reply_len = (0xFF & (response[4] & 0xFF)) + 1 + 4 + 2;
                                        break;
                                    case 3:
                                        reply_len = 22;
                                        break;
                                    default:
                                        reply_len = -1;
                                }
                                if (reply_len != -1) {
                                    if (resp_len > reply_len) {
                                        returnData(response, reply_len, resp_len - reply_len);
                                    }
                                }
                            }
                        }
                        return result;
                    } finally {
                        // Runs on every exit after the connect, so a failed negotiation does not
                        // leave a connected socket behind.
                        if (result != 0 && getState() == 4) {
                            close(false);
                        }
                    }
                } else {
                    return result;
                }
            } finally {
                // Releases the working arrays on every path.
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

	// Sends the request once the socket is writable, then reads the reply; with AutoDetect
	// reading goes on until an empty line (CRLFCRLF or LFLF) has been received.
	public final boolean socksSendReceive(int timeout, byte[][] outBuf, int OutLen, int[] sentLen, byte[][] InBuf, int InBufSize, int[] recvLen, boolean AutoDetect) throws ClosedChannelException{
		// timeout is in milliseconds and 0 means no limit. The request goes out with one send call
		// and sentLen reports the bytes it took; the method returns false on a select error, a
		// failed send or a time-out.
		try {
			boolean result = false;
			int sel;
			byte[] temp_buf = new byte[0];
			int start;

			sentLen[0] = 0;
			recvLen[0] = 0;

			sentLen[0] = 0;
			start = (int)SBUtils.getTickCount();

			for (;;) {
				// A tick difference of -1 reads as 4294967295 in the comparison below, which
				// exceeds any positive timeout.
				int elapsed = SBUtils.tickDiff(start, (int)SBUtils.getTickCount());
				// the elapsed time is compared as an unsigned value
				if ((timeout > 0) && (timeout <= (elapsed & 0xFFFFFFFFL))) {
					break;
				}
				try {
					int timeoutmsec;
					if ((timeout != 0)) {
						timeoutmsec = timeout - elapsed;
					}
					else {
						timeoutmsec = 0;
					}
					SelectableChannel ch = FSocket.getChannel();
					if ((ch.isBlocking())) {
					  ch.configureBlocking(false);
					}

					// Waits for writability with a key that is cancelled straight after the
					// select.
					SelectionKey key = ch.register(FSelector, SelectionKey.OP_WRITE);
					try {
						sel = FSelector.select((timeoutmsec != 0) ? timeoutmsec : 1);
					}
					finally {
						key.cancel();
						// selectNow flushes the cancelled key; registering the channel again
						// before that would throw CancelledKeyException.
						FSelector.selectNow();
					}

					if (sel > 0) {
						sel = 1;
					}
					else {
						sel = 0;
					}
				}
				catch(Exception e) {
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
					sel = -1;
				}
				// A select error returns false; a select that found nothing loops until the time
				// limit.
				if ((sel == 0) || (sel == -1)) {
					if (sel == -1) {
						return result;
					}
					continue;
				}
				else {
					if (send(outBuf[0], 0, OutLen, sentLen) == -1) {
						return result;
					}
					int Read = 0;

					system.fillchar(InBuf[0], InBufSize, (byte)0);
					recvLen[0] = 0;

					int CurIdx = 0;
					for (;;) {
						int elapsedRecv = SBUtils.tickDiff(start, (int)SBUtils.getTickCount());
						if ((timeout > 0) && (timeout <= (elapsedRecv & 0xFFFFFFFFL))) {
							break;
						}
						try {
							int timeoutmsec;
							if ((timeout != 0)) {
								timeoutmsec = timeout - elapsedRecv;
							}
							else {
								timeoutmsec = 0;
							}
							SelectableChannel ch = FSocket.getChannel();
							if ((ch.isBlocking())) {
							  ch.configureBlocking(false);
							}

							SelectionKey key = ch.register(FSelector, SelectionKey.OP_READ);
							try {
								sel = FSelector.select((timeoutmsec != 0) ? timeoutmsec : 1);
							}
							finally {
								key.cancel();
								FSelector.selectNow();
							}

							if (sel > 0) {
								sel = 1;
							}
							else {
								sel = 0;
							}
						}
						catch(Exception e) {
							if (SBUtils.defaultExceptionHandler(e)) {
								throw e;
							}
							sel = -1;
						}
						if ((sel == 0) || (sel == -1)) {
							if (sel != -1) {
								continue;
							}
							else {
								return result;
							}
						}
						else {
							temp_buf = (byte[])system.fpc_setlength_dynarr_generic(temp_buf, new byte[InBufSize], false, true);
							byte[][] recvBuf = new byte[][] { temp_buf };
							int[] readRef = new int[] { Read };
							int Result = receive(recvBuf, InBufSize, readRef);
							temp_buf = recvBuf[0];
							Read = readRef[0];
							if (Result == -1) {
								return result;
							}
							else {
								SBUtils.sbMove(temp_buf, 0, InBuf[0], CurIdx, Read);
								CurIdx = (int)CurIdx + Read;
								recvLen[0] = recvLen[0] + Read;
								// Each read is appended at CurIdx and shrinks the space left, so
								// the next read asks only for what still fits.
								InBufSize = (int)InBufSize - Read;

								// Without AutoDetect the first read that does not fail ends the
								// exchange, even if the reply is longer.
								if (! AutoDetect) {
									result = true;
									return result;
								}

								// With AutoDetect the whole reply so far is scanned from the start
								// for CR LF CR LF, then for LF LF, after every read.
								int counter = recvLen[0] - 4;
								if (counter >= 0) {
									for (counter = 0; counter <= (recvLen[0] - 4); counter++) {
										if (SBUtils.compareMem(InBuf[0], counter, TByteArrayConst.assign(SBConstants.CRLFCRLFByteArray), 0, SBUtils.constLength(SBConstants.CRLFCRLFByteArray))) {
											result = true;
											return result;
										}
									}

								}

								counter = recvLen[0] - 2;
								if (counter >= 0) {
									for (counter = 0; counter <= (recvLen[0] - 2); counter++) {
										if (SBUtils.compareMem(InBuf[0], counter, TByteArrayConst.assign(SBConstants.LFLFByteArray), 0, SBUtils.constLength(SBConstants.LFLFByteArray))) {
											result = true;
											return result;
										}
									}

								}

							}

						}
					}
					// The read loop ended on its time limit, so the outer loop stops too and false
					// is returned.
					break;
				}
			}
			return result;
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}


	/**
	 * Resolves FRemoteAddress with FDNS, creates and binds the socket if needed, and connects with
	 * a blocking Socket.connect without a time limit. Returns 0 once connected (state 4, through
	 * finishAsyncConnect), -1 when the connect failed and the default handler declined the
	 * exception (state 2), or the bind result when binding failed.
	 */
	public final int startAsyncConnect() {
		try
		{
			int result = 0;
			if ((getState() != 0) && (getState() != 2) && (getState() != 3))
				throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "StartAsyncConnect");
			// A socket that does not exist yet follows FUseIPv6; an existing one follows the
			// family it was set up with.
			boolean fIPv6 = FSocket == null ? FUseIPv6 : FUsingIPv6;
			InetAddress addr = FDNS.resolveHostName(FRemoteAddress, fIPv6);
			if (addr == null)
				throw new EElSocketError(96260, "Invalid address");
			// An IPv4 address cannot be used by a socket already in IPv6 mode, and otherwise makes
			// the new socket IPv4.
			if (!SBSocket.isIPv6Address(addr))
			{
				if (FUsingIPv6)
					throw new EElSocketError(96262, "Socket handle is IPv6 and could not be used with IPv4 address");
				fIPv6 = false;
			}
			if (FSocket == null)
			{
				this.setSocketType(0);
				if (this.init(fIPv6) != 0)
					throw new EElSocketError(96259, "Not a socket");
			}
			String localIntfAddress = FLocalBinding.getLocalIntfAddress();
			boolean binded = (localIntfAddress == null ? 0 : localIntfAddress.length()) == 0;
			// Binds to the configured local interface unless already bound.
			if (!binded && FState != 3)
				result = this.bind(true, FLocalBinding.getReuseAddress());
			if (result == 0)
			{
				if ((getState() != 2) && (getState() != 3))
					throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "StartAsyncConnect");
				int connectResult = 0;
				LastNetError = 0;
				result = -1;
				try
				{
					// State 1 during the connect makes a concurrent close only set CloseRequest
					// instead of closing the socket.
					FState = 1;
					// The connect uses the existing FSocket, replacing it with a new channel socket
					// only when it has no channel or is closed.
					if ((FSocket.getChannel() == null) || FSocket.isClosed())
						FSocket = SocketChannel.open().socket();
					FSocket.connect(new InetSocketAddress(addr, getPort()));
				}
				catch(Exception e)
				{
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
					FState = 2;
					connectResult = -1;
				}
				if (connectResult == 0)
				{
					FState = 4;
				}
				else
				{
					FState = 2;
				}
				switch (FState)
				{
					case 4:
						finishAsyncConnect();
						result = connectResult;
					break;
					case 6:
						result = connectResult;
					break;
				}
			}
			return result;
		}
		catch(Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Binds with reuse-address off.
	 */
	public final int bind(boolean forConnect) {
		return this.bind(forConnect, false);
	}

	/**
	 * A graceful close (quickClose false) drains incoming data for up to 60000 ms.
	 */
	public final void close(boolean quickClose) {
		close(quickClose, 60000);
	}

	/**
	 * Shuts down the stream socket in the given directions, once: FShuttingDown blocks repeats
	 * until close resets it, and without a stream socket nothing happens.
	 */
	public final void shutdownSocket(TElShutdownDirection direction) {
		try {
			if (! FShuttingDown && FSocket != null) {
				FShuttingDown = true;
				try {
					// 0 = receive, 1 = send, 2 = both
					if (direction.fpcOrdinal() == 0 || direction.fpcOrdinal() == 2) {
						FSocket.shutdownInput();
					}
					if (direction.fpcOrdinal() == 1 || direction.fpcOrdinal() == 2) {
						FSocket.shutdownOutput();
					}
				}
				catch(Exception e) {
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
				}
			}
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Binds for listening (forConnect false, listen binding) or before an outgoing connect
	 * (forConnect true, local binding), creating the socket first in state 0. Returns 0 and moves
	 * to state 3 on success; a failure in the bind itself returns -1 and leaves the state
	 * unchanged. When bNoReusePort is true, SO_REUSEADDR is switched on before binding.
	 */
	public final int bind(boolean forConnect, boolean bNoReusePort) {
		try
		{
			int result = 0;
			InetAddress addr;
			int port_to_use;
			result = 0;
			if ((FState != 0) && (FState != 2))
				throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Bind");
			String LocalIPAddress;
			if (! forConnect)
				LocalIPAddress = FListenBinding.getLocalIntfAddress();
			else
				LocalIPAddress = FLocalBinding.getLocalIntfAddress();
			boolean GetIPv6 = false;
			if ((LocalIPAddress == null ? 0 : LocalIPAddress.length()) != 0)
			{
				try
				{
					addr = SBSocket.resolveHostName(LocalIPAddress, FUseIPv6);
				}
				catch(Exception e)
				{
					if (!SBUtils.defaultExceptionHandler(e))
						throw new EElSocketError(96260, "Invalid address");
					throw e;
				}
				GetIPv6 = SBSocket.isIPv6Address(addr);
			}
			else
			{
				GetIPv6 = FUseIPv6;
				addr = InetAddress.getByName("0.0.0.0");
			}
			if (FState == 0)
			{
				// For an outgoing IPv6 bind the target must resolve as IPv6 first; the family is
				// then taken from the local address again.
				if (forConnect && GetIPv6)
				{
					if (FDNS.resolveHostName(FRemoteAddress, true) == null)
						throw new EElSocketError(96260, "Invalid address");
					GetIPv6 = SBSocket.isIPv6Address(addr);
					if (! GetIPv6)
					{
						if ((LocalIPAddress == null ? 0 : LocalIPAddress.length()) == 0)
							addr = InetAddress.getByName("0.0.0.0");
					}
				}
				if (this.init(GetIPv6) != 0)
					throw new EElSocketError(96259, "Not a socket");
			}
			try
			{
				if (! forConnect)
				{
					// An explicit port wins; port 0 with no range lets the system pick; port 0
					// with a range uses the range's first port, at least 1, so 5000 for the range
					// 5000 to 5010. Only that one port is tried.
					if ((FListenBinding.getPort() != 0) || ((FListenBinding.getPortRangeFrom() == 0) && (FListenBinding.getPortRangeTo() == 0)))
						port_to_use = FListenBinding.getPort();
					else
						port_to_use = (int)SBUtils.max(FListenBinding.getPortRangeFrom(), 1L);

				}
				else
				{
					if ((FLocalBinding.getPort() != 0) || ((FLocalBinding.getPortRangeFrom() == 0) && (FLocalBinding.getPortRangeTo() == 0)))
						port_to_use = FLocalBinding.getPort();
					else
						port_to_use = (int)SBUtils.max(FLocalBinding.getPortRangeFrom(), 1L);

				}
				switch (FSktType)
				{
					case 0:
					{
						if (forConnect)
						{
							if (bNoReusePort)
								FSocket.setReuseAddress(true);
							FSocket.bind(new InetSocketAddress(addr, port_to_use));
							break;
						}
						if (bNoReusePort)
							FServerSocket.setReuseAddress(true);
						// The server socket listens with a backlog of 128 and is registered for
						// OP_ACCEPT on FSelector, which accept and canAccept then select on.
						FServerSocket.bind(new InetSocketAddress(addr, port_to_use), 128);
						ServerSocketChannel ch = FServerSocket.getChannel();
						ch.configureBlocking(false);
						ch.register(FSelector, SelectionKey.OP_ACCEPT);
					}
					break;
					case 1:
					{
						if (FDgrSocket != null)
							FDgrSocket.close();
						// The datagram socket is replaced by a channel-backed one so canReceive
						// and canSend can register its channel with the selector.
						FDgrSocket = DatagramChannel.open().socket();
						if (bNoReusePort)
							FDgrSocket.setReuseAddress(true);
						FDgrSocket.bind(new InetSocketAddress(addr, port_to_use));
					}
					break;
				}
				switch (FSktType)
				{
					case 0:
					{
						// Records the local address and port actually bound, which matters when
						// port 0 let the system choose.
						FBoundAddress = forConnect ? FSocket.getLocalAddress().getHostAddress() : FServerSocket.getInetAddress().getHostAddress();
						FBoundPort = forConnect ? FSocket.getLocalPort() : FServerSocket.getLocalPort();
					}
					break;
					case 1:
					{
						FBoundAddress = FDgrSocket.getLocalAddress().getHostAddress();
						FBoundPort = FDgrSocket.getLocalPort();
					}
					break;
				}
			}
			catch(Throwable e)
			{
				// Any failure while binding is swallowed and reported only as -1.
				result = -1;
			}
			if (result == 0)
			{
				FState = 3;
			}
			return result;
		}
		catch(Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Frees the proxy header info and closes whichever sockets exist, each one setting state 0. A
	 * connected stream socket closed with quickClose false is shut down first (only the send side
	 * when halfClose is set) and drained for up to lingerPeriod milliseconds. During an init or
	 * connect (state 1) nothing is closed.
	 */
	public final void close(boolean quickClose, int lingerPeriod, boolean halfClose) {
		try
		{
			Object temp[] = new Object[] { FProxyHeaderInfo };
			SBUtils.freeAndNil(temp);
			FProxyHeaderInfo = (TElCustomProxyHeaderInfo)temp[0];
			LastNetError = 0;
			if (FState != 1)
			{
				// The selector is closed first, which cancels every key registered with it.
				if (FSelector != null)
				{
					FSelector.close();
					FSelector = null;
				}
				if (FSocket != null)
				{
					// Buffered input is discarded with the socket.
					FBufStart = 0;
					FBufLen = 0;
					if ((! quickClose) && FSocket.isConnected())
					{
						if (! halfClose)
							shutdownSocket(TElShutdownDirection.sdSendAndReceive);
						else
							shutdownSocket(TElShutdownDirection.sdSend);
						try
						{
							pollRemainingDataForShutdown(lingerPeriod);
						}
						catch(Exception e)
						{
							if (SBUtils.defaultExceptionHandler(e))
								throw e;
						}
						// Reset so a later socket can be shut down again.
						FShuttingDown = false;
					}
					FSocket.close();
					FSocket = null;
					FUsingIPv6 = false;
					FState = 0;
				}
				if (FDgrSocket != null)
				{
					FBufStart = 0;
					FBufLen = 0;
					if (! quickClose)
					{
						shutdownSocket(TElShutdownDirection.sdSendAndReceive);
						FShuttingDown = false;
					}
					FDgrSocket.close();
					FDgrSocket = null;
					FUsingIPv6 = false;
					FState = 0;
				}
				if (FServerSocket != null)
				{
					FBufStart = 0;
					FBufLen = 0;
					if (! quickClose)
					{
						shutdownSocket(TElShutdownDirection.sdSendAndReceive);
						FShuttingDown = false;
					}
					FServerSocket.close();
					FServerSocket = null;
					FUsingIPv6 = false;
					FState = 0;
				}
			}
			else
			{
				// a connect is in progress; only flag the close request
				CloseRequest = true;
				FState = 0;
			}
		}
		catch(Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Wraps receiveFrom for TSBInteger and TSBString outputs; the port is widened from its signed
	 * short to 0 to 65535.
	 */
	public final int receiveFrom(byte[] buffer, int len, TSBInteger bytesReceived, TSBString remoteAddress, TSBInteger remotePort) {
		int result = 0;
		byte[][] bufferRef = new byte[][] { buffer };
		int[] receivedRef = new int[] { 0 };
		String[] addressRef = new String[] { "" };
		short[] portRef = new short[] { (short)0 };
		result = this.receiveFrom(bufferRef, len, receivedRef, addressRef, portRef);
		remoteAddress.value = addressRef[0];
		remotePort.value = portRef[0] & 0xffff;
		bytesReceived.value = receivedRef[0];
		return result;
	}

	/**
	 * Accepts a pending connection into a new TElSocket in state 4 and hands it back through
	 * acceptedSocketObject, leaving this listening socket in place. The value is set in the
	 * finally block, so it is null when nothing was accepted and holds whatever socket was created
	 * when an exception ends the call.
	 */
	public final void accept(int timeout, TSBObject acceptedSocketObject) throws Exception {
		TElSocket acceptedSocket = null;
		acceptedSocketObject.value = null;
		try {
			if (getState() != 5)
				throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Accept");
			// 0 becomes 1 ms so the select cannot block without a limit; the same wait is used for
			// the HAProxy header.
			int sl = timeout != 0 ? timeout : 1;
			int sel = FSelector.select(sl);
			if (sel > 0)
			{
				Set<SelectionKey> keys = FSelector.selectedKeys();
				for (SelectionKey selectedKey :  keys)
				{
					if (!selectedKey.isAcceptable())
						continue;
					Socket socket = FServerSocket.accept();
					if (socket == null)
						throw new Exception("");
					// The new socket gets its own selector and the address details; its state,
					// socket and IPv6 flags are set directly rather than through init.
					acceptedSocket = new TElSocket();
					acceptedSocket.FState = 4;
					acceptedSocket.FSocket = socket;
					acceptedSocket.FUseIPv6 = FUseIPv6;
					acceptedSocket.FUsingIPv6 = FUsingIPv6;
					acceptedSocket.FBoundAddress = socket.getLocalAddress().getHostAddress();
					acceptedSocket.FBoundPort = socket.getLocalPort();
					acceptedSocket.FRemoteAddress = socket.getInetAddress().getHostAddress();
					acceptedSocket.FRemotePort = socket.getPort();
					acceptedSocket.createNewSelector();
					if (FExpectHAProxyHeader)
						acceptedSocket.receiveProxyHeader(sl);
					keys.remove(selectedKey);
				}

			}
			if (acceptedSocket != null)
			{
				// The new socket's buffer sizes follow this listener's settings: the explicit
				// size, else FMaxBufferSize when auto-adjust is on.
				if (FSendBufferSize <= 0)
				{
					if (FAutoAdjustBuffersSize)
					{
						acceptedSocket.setSocketSendBufferSize(FMaxBufferSize);
					}
				}
				else
					acceptedSocket.setSocketSendBufferSize(FSendBufferSize);
				if (FRecvBufferSize <= 0)
				{
					if (FAutoAdjustBuffersSize)
					{
						acceptedSocket.setSocketRecvBufferSize(FMaxBufferSize);
					}
				}
				else
					acceptedSocket.setSocketRecvBufferSize(FRecvBufferSize);
			}
		}
		finally {
			acceptedSocketObject.value = acceptedSocket;
		}
	}

	/**
	 * Wraps sendTo with a TSBInteger count output.
	 */
	public final int sendTo(byte[] buffer, int index, int len, TSBInteger bytesSent, String remoteAddress, short remotePort){
		int result;
		result = 0;
		int[] sentRef = new int[] { 0 };
		result = sendTo(buffer, index, len, sentRef, remoteAddress, (short)(remotePort & 0xFFFF & 0xFFFF));
		bytesSent.value = sentRef[0];
		return result;
	}

	/**
	 * Wraps send with a TSBInteger count output.
	 */
	public final int send(byte[] buffer, int index, int len, TSBInteger bytesSent){
		int result;
		result = 0;
		int[] sentRef = new int[] { 0 };
		result = send(buffer, index, len, sentRef);
		bytesSent.value = sentRef[0];
		return result;
	}

	/**
	 * Wraps receive with a TSBInteger count output.
	 */
	public final int receive(byte[] buffer, int len, TSBInteger bytesReceived) {
		int result;
		result = 0;
		byte[][] bufferRef = new byte[][] { buffer };
		int[] receivedRef = new int[] { 0 };
		result = receive(bufferRef, len, receivedRef);
		bytesReceived.value = receivedRef[0];
		return result;
	}

	// asyncConnectEx's nested fd_ISSET: true when the selector picked socket's channel.
	private static boolean $asyncConnectEx$1250$fd_ISSET(Object frame, Socket socket, Set<SelectionKey> selected) {
		// Compares channel identity; a null socket or a socket with no channel is never reported
		// as set.
		if (socket == null || socket.getChannel() == null) {
			return false;
		}
		for (SelectionKey key : selected) {
			if (key.channel() == socket.getChannel()) {
				return true;
			}
		}
		return false;
	}

	// The nested helpers of socksAccept: each reads or writes on nv.self within nv.Timeout; a
	// failed step stores its socket error in err (or returns it) and, when raiseError is set,
	// ends the handshake with errorCode.

	private static void socksAcceptReportError(SocksAcceptNestedVars nv, int errorCode) {
		// Always throws, so the handshake ends at the first failed step.
		throw new EElSocketError(errorCode, "SOCKS handshake failed (error %d)", errorCode);
	}

	private static byte[] socksAcceptReadNBytesFromSocket(SocksAcceptNestedVars nv, int count, int[] err, boolean raiseError, int errorCode) {
		// The result always has count bytes; after a failed read the unread tail stays zero.
		byte[] result = new byte[count];
		int done = 0;
		err[0] = 0;
		while (done < count) {
			// 96270 marks a wait that found no data in time; a read of zero bytes without an error
			// becomes 10054.
			if (!nv.self.canReceive(nv.Timeout)) {
				err[0] = 96270;
				break;
			}
			// Each read asks only for the bytes still missing, so nothing beyond count is taken
			// from the stream.
			byte[] chunk = new byte[count - done];
			TSBInteger received = new TSBInteger();
			err[0] = nv.self.receive(chunk, chunk.length, received);
			if (err[0] != 0 || received.value <= 0) {
				if (err[0] == 0) {
					err[0] = 10054;
				}
				break;
			}
			System.arraycopy(chunk, 0, result, done, received.value);
			done += received.value;
		}
		if (err[0] != 0 && raiseError) {
			socksAcceptReportError(nv, errorCode);
		}
		return result;
	}

	/** Reads up to a zero byte; the result holds the bytes before it. */
	private static byte[] socksAcceptReadUntilNullFromSocket(SocksAcceptNestedVars nv, int[] err, boolean raiseError, int errorCode) {
		// Grows one byte at a time until a zero byte or a failed read; the zero is not kept, and
		// with raiseError set a failed read throws from the inner call.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		while (true) {
			byte[] one = socksAcceptReadNBytesFromSocket(nv, 1, err, raiseError, errorCode);
			if (err[0] != 0 || one[0] == 0) {
				break;
			}
			bytes.write(one[0]);
		}
		return bytes.toByteArray();
	}

	private static int socksAcceptSendNBytesToSocket(SocksAcceptNestedVars nv, byte[] data, int count, boolean raiseError, int errorCode) {
		int error = 0;
		int done = 0;
		try {
			while (done < count) {
				// A socket that does not become writable in time gives 96270, and an IOException
				// from canSend becomes 10054.
				if (!nv.self.canSend(nv.Timeout)) {
					error = 96270;
					break;
				}
				TSBInteger sent = new TSBInteger();
				error = nv.self.send(data, done, count - done, sent);
				if (error != 0) {
					break;
				}
				// send can take fewer bytes than offered; the loop resumes at offset done.
				done += sent.value;
			}
		} catch (IOException e) {
			error = 10054;
		}
		if (error != 0 && raiseError) {
			socksAcceptReportError(nv, errorCode);
		}
		return error;
	}

	/** The SOCKS4 reply: 0x5A granted or 0x5B rejected, with zeroed port and address. */
	private static void socksAcceptSendV4Status(SocksAcceptNestedVars nv, boolean granted) {
		byte[] reply = new byte[8];
		reply[1] = (byte) (granted ? 0x5A : 0x5B);
		// raiseError is false, so a failed reply is not raised here.
		socksAcceptSendNBytesToSocket(nv, reply, reply.length, false, 0);
	}

	/** A SOCKS5 failure reply with the given status and an empty IPv4 address. */
	private static void socksAcceptSendV5Error(SocksAcceptNestedVars nv, byte status) {
		byte[] reply = new byte[10];
		reply[0] = 5;
		reply[1] = status;
		reply[3] = 1;
		socksAcceptSendNBytesToSocket(nv, reply, reply.length, false, 0);
	}

	/** Appends an offered method (0 none, 1 user name and password) unless already listed. */
	private static void socksAcceptAddAuthMethod(SocksAcceptNestedVars nv, int method) {
		int[] methods = nv.AuthMethods == null ? new int[0] : nv.AuthMethods;
		for (int m : methods) {
			if (m == method) {
				return;
			}
		}
		int[] grown = java.util.Arrays.copyOf(methods, methods.length + 1);
		grown[methods.length] = method;
		nv.AuthMethods = grown;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased at run time, so any throwable, checked ones included,
		// leaves the method unchanged; the RuntimeException return type lets callers write throw
		// rethrow(e).
		throw (T) thrown;
	}

	/**
	 * Same as rethrow.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
