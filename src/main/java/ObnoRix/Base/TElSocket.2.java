package ObnoRix.Base;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Set;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Wraps one stream, datagram or listening socket with an optional SOCKS or HTTP tunnel, speed
 * limits and DNS events. Its progress is tracked in FState.
 */
public class TElSocket extends TSBBaseObject {

    protected boolean FUseIPv6 = false;
    protected boolean FUsingIPv6 = false;
    protected boolean FUseSocks;
    protected String FSocksServer;
    protected int FSocksPort;
    protected String FSocksUserCode;
    protected String FSocksPassword;
    protected boolean FSocksUseIPv6;
    protected boolean FSocksResolveAddress;
    protected int FSocksVersion;
    protected int FSocksAuthentication;
    protected boolean FUseWebTunneling;
    protected String FWebTunnelAddress;
    protected int FWebTunnelPort;
    protected String FWebTunnelUserId;
    protected String FWebTunnelPassword;
    protected int FWebTunnelAuthentication;
    protected TElStringList FWebTunnelRequestHeaders;
    protected TElStringList FWebTunnelResponseHeaders;
    protected String FWebTunnelResponseBody;
    protected int FblLastRecvTime;
    protected int FblLastRecvSize;
    protected int FblLastSentTime;
    protected int FblLastSentSize;
    protected int FBandwidthPolicy;
    protected TSBDNSKeyNeededEvent FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();
    protected TSBDNSKeyValidateEvent FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();
    protected TSBDNSResolveEvent FOnDNSResolve = new TSBDNSResolveEvent();
    protected Socket FSocket = null;
    protected DatagramSocket FDgrSocket = null;
    protected ServerSocket FServerSocket = null;
    protected int FSktType = 0; /* 0 - stream, 1 - datagram */
    protected int FState = 0;
    protected int FBufStart;
    protected int FBufLen;
    protected byte[] FBuffer;
    protected String FRemoteAddress;
    protected int FRemotePort;
    protected String FBoundAddress;
    protected int FBoundPort;
    protected int FProxyResult;
    protected boolean FAutoAdjustBuffersSize;
    protected int FMinBufferSize;
    protected int FMaxBufferSize;
    protected double FBuffersAdjustStep;
    protected int FSendBufferSize;
    protected int FRecvBufferSize;
    protected boolean FUseNagle;
    protected int FIncomingSpeedLimit;
    protected int FOutgoingSpeedLimit;
    protected boolean FExpectHAProxyHeader;
    protected TElCustomProxyHeaderInfo FProxyHeaderInfo;
    protected TElClientSocketBinding FLocalBinding;
    protected TElClientSocketBinding FListenBinding;
    protected Selector FSelector;
    public int LastNetError;
    protected TElDNSSettings FDNS;

    public final void appendData(byte[] data, int dataOffset, int len) {
        // Keeps only the unread part and appends the new bytes after it. With FBufStart=3,
        // FBufLen=10 and len=4, the array becomes 11 bytes. Old bytes 3..9 land at 0..6 and the
        // new data at 7..10, with FBufStart=0 and FBufLen=11.
        FBuffer = (byte[])(system.fpc_setlength_dynarr_generic(FBuffer, new byte[FBufLen - FBufStart + len], false, true));
        SBUtils.sbMove(FBuffer, FBufStart, FBuffer, 0, FBufLen - FBufStart);
        SBUtils.sbMove(data, dataOffset, FBuffer, FBufLen - FBufStart, len);
        FBufStart = 0;
        FBufLen = (int)(FBuffer == null ? 0 :  FBuffer.length);
    }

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

    public final int asyncConnect(int timeout) {
        FProxyResult = 0;
        // Only states 0, 2 and 3 may start a connect, and any other state throws.
        if ((FState != 0) && (FState != 2) && (FState != 3)) {
            throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(),  "AsyncConnect");
        }

        if (FSocket == null) {
            setSocketType(0);
            if (this.init(this.getUseIPv6()) != 0) {
                throw new EElSocketError(96259, "Not a socket");
            }
        }
        try {
            FSocket = SocketChannel.open().socket();
            FSocket.connect(new InetSocketAddress(FRemoteAddress, FRemotePort), timeout);
            FBoundAddress = FSocket.getLocalAddress().getHostAddress();
            FBoundPort = FSocket.getLocalPort();
        } catch (Exception e)  { throw rethrow$(e); }
        // State 4 is set only after connect returns, so a failed connect leaves the old state and
        // rethrows.
        FState = 4;
        this.doAfterConnect();
        return 0;
    }

    public final int asyncConnectEx(int timeout, TElSocket sock, boolean socketType, boolean no_server, TElSocketSecondaryEvent sockevent) throws IOException {
        int Result = 0;
        int CallResult;
        TSBBoolean canceled = new TSBBoolean();
        $SBSocket$$_fpc_nestedvars$381 l = new $SBSocket$$_fpc_nestedvars$381();
        TElSocketSecondaryEvent sevent = new TElSocketSecondaryEvent();
        long t1;
        long t2;
        Date t1_ = null;

        // The caller's event is copied into a local first, so the handler invoked below is the one
        // given at call time.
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
            // The loop runs only while the state stays 6. A timeout of 0 never ends it by time,
            // only a state change, a select failure or a cancel from the second socket's handler
            // does.
            while (this.getState() == 6 &&  (timeout > elapsed || timeout == 0)) {
                SocketChannel selChannel = FSocket.getChannel();
                if (selChannel.isBlocking())
                    selChannel.configureBlocking(false);

                // Both channels are registered on the same selector on every pass and cancelled in
                // the finally below. Interest from this loop does not outlive a single select.
                r = selChannel.register(this.FSelector, SelectionKey.OP_WRITE);

                SocketChannel selChannelSide = sock.FSocket.getChannel();
                // The second socket is watched for write only when socketType is true and for read
                // only when no_server is true. With both false it is registered with no interest
                // and never reported.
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
                    t2 = (timeout - elapsed) * 1000;
                }

                t1_ = SBUtils.utcNow();

                /* 0 - keep waiting, 2 - stop and return CallResult, 4 - check the state again */
                int step;
                try {
                    // Selector.select(0) blocks with no limit, so a zero wait is turned into a 1
                    // ms poll. This keeps the loop checking the state and the second socket.
                    if (t2 == 0) t2 = 1;

                    int nfound = 0;
                    try {
                        FSelector.select(t2);
                        nfound = FSelector.selectedKeys().size();
                    }
                    catch (Exception e) {
                        if (SBUtils.defaultExceptionHandler(e))
                            throw e;

                        // A swallowed select failure is marked with -1 so the branch below can
                        // tell it apart from a plain timeout (0).
                        nfound = -1;
                    }

                    if (nfound <= 0) {
                        if (nfound == -1) {
                            FState = 2;
                            // On select failure the method returns LastNetError as it stands. The
                            // socket is moved to state 2 but not closed.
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

                        // The secondary handler runs only when the second socket is among the
                        // selected keys. It gets bit 1 for readable and bit 4 for writable.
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

                        // Readiness of our own socket takes priority over a cancel from the
                        // handler. The loop then re-checks the state instead of closing.
                        if ($asyncConnectEx$1250$fd_ISSET(l, FSocket, FSelector.selectedKeys())) {
                            step = 4;
                        } else if (TSBBoolean.assign(canceled)) {
                            FState = 2;
                            // A cancel closes this socket and returns -1, the initial failResult.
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
                // Adding 0.5 before rounding counts even a 0 ms pass as 1 ms. Without it, elapsed
                // might never grow and a nonzero timeout could fail to end the loop.
                elapsed += Math.round(SBUtils.utcNow().getTime() - t1 + 0.5F);
            }

            // Reached when the loop ends without state 4, including when the time runs out. Both
            // the result and LastNetError become 10060.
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

    public final int bind() {
        int Result;
        Result = this.bind(false);
        return Result;
    }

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
        // A zero timeout becomes a 1 ms poll, because select(0) would block without limit.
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

                    // Removing the handled key keeps the next call from reporting the same ready
                    // accept twice.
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

    public final boolean canReceive(int timeout) {
        boolean Result;

        Result = false;
        try {
            // Buffered unread bytes count as receivable right away, before any state check or
            // socket poll.
            if (FBufStart < FBufLen) {
                Result = true;
                return Result;
            }

            // Only stream sockets must be in state 4. Datagram sockets skip the state check here
            // and in canSend.
            if (getState() != 4) {
                if (FSktType == 0) {
                    throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "CanReceive");
                }
            }

            if (FIncomingSpeedLimit > 0) {
                long ctime = SBUtils.getTickCount();
                // The throttle applies only with policy 1 and a zero timeout. It reports nothing
                // to receive once the bytes already received reach the limit.
                if (FBandwidthPolicy == 1 && timeout == 0) {
                    /* unsigned comparison: less than 1000 ticks since the last receive */
                    if ((SBUtils.tickDiff(FblLastRecvTime, (int)ctime) ^ 0x80000000) < -2147482648) {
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
                if (FSktType == 0)
                    selChannel = FSocket.getChannel();
                else if (FSktType == 1)
                    selChannel = FDgrSocket.getChannel();

                if (selChannel.isBlocking())
                    selChannel.configureBlocking(false);

                selChannel.register(FSelector, SelectionKey.OP_READ);

                int t2;
                // Both 0 and -1 become a 1 ms poll, because select(0) would block without limit.
                if (timeout == 0 || timeout == -1)
                    t2 = 1;
                else
                    t2 = timeout;

                nfound = FSelector.select(t2);
                if (nfound > 0) {
                    Set<SelectionKey> set = FSelector.selectedKeys();
                    for (SelectionKey key: set) {
                        if (!key.isValid() || !key.isReadable())
                            continue;

                        // The key is removed from the selected set so a later call does not see
                        // this stale readiness again.
                        set.remove(key);
                        Result = true;
                        return Result;
                    }
                }
            }
            catch (Exception e) {
                // When the handler declines to rethrow, a failed poll reports false.
                if (SBUtils.defaultExceptionHandler(e)) {
                    throw rethrow$(e);
                }
            }
        } catch (Exception e) {
            throw rethrow$(e);
        }
        return Result;
    }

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

    public final void close(boolean isReuse, int timeout) {
        close(isReuse, 60000, false);
    }

    public final int connect(int timeout) {
        int result;

        FProxyResult = 0;
        // SOCKS takes precedence over web tunneling, and a direct connect is used only when both
        // are off.
        if (!FUseSocks) {
            if (!FUseWebTunneling) {
                result = this.asyncConnect(timeout);
            } else {
                String s;
                String[] s_0 = new String[] { "" };
                result = this.httpConnect(timeout, s_0);
                s = s_0[0];
                // When the first tunnel attempt fails and returns a non-empty string in s_0, one
                // more attempt is made with that string. Only the second result is returned.
                if (result != 0 && (s == null ? 0 :  s.length()) > 0) {
                    result = this.httpConnect(timeout, new String[] { s });
                }
            }
        } else {
            result = this.socksConnect(timeout);
        }
        return result;
    }

    public final void createNewSelector() throws IOException {
        // Closing the old selector deregisters every channel that was registered on it.
        if (FSelector != null)
            FSelector.close();

        FSelector = Selector.open();
    }

    /**
     * Each new connection starts the bandwidth window fresh, with both timestamps set to now and
     * both byte counts set to zero.
     */
    public void doAfterConnect() {
        FblLastSentTime = (int)SBUtils.getTickCount();
        FblLastRecvTime = FblLastSentTime;
        FblLastSentSize = 0;
        FblLastRecvSize = 0;
    }

    public final void doSetUseNagle(boolean value) throws SocketException {
        try {
            if (FSktType == 0 && FState >= 2) {
                // Nagle on means TCP_NODELAY off, hence the negation. It applies only to stream
                // sockets in state 2 or later.
                FSocket.setTcpNoDelay(!value);
            }
        } catch (Exception e) {
            if (SBUtils.defaultExceptionHandler(e)) {
                throw e;
            }
        }
    }

    public final void finishAsyncConnect() {
        FState = 4;
        LastNetError = 0;
        FBoundAddress = FSocket.getLocalAddress().getHostAddress();
        FBoundPort = FSocket.getLocalPort();
        doAfterConnect();
    }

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

    public final String getLocalHostName() throws UnknownHostException {
        String Result;
        Result = "";
        // Reverse-resolves the bound address only in states 3 and 4, and otherwise returns "".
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

    public final String getRemoteAddress() {
        String result;
        // Through SOCKS or a tunnel an empty string is returned, never null, and FSocket is not
        // touched.
        if ((FUseSocks || FUseWebTunneling)) {
            result = "";
        } else {
            result = FSocket.getInetAddress().getHostAddress();
        }
        return result;
    }

    public final String getRequestHeaders() {
        String result;
        String s_0;
        int i;
        result = "";
        if (FWebTunnelRequestHeaders.getCount() - 1 >= 0) {
            for (i = 0; ; i++) {
                s_0 = result;
                // Each header is followed by CRLF, and a null entry becomes an empty line. "A: 1"
                // and "B: 2" give "A: 1\r\nB: 2\r\n", and an empty list gives "".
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

    public final void handleDNSKeyNeeded(TObject sender, String ZoneFile, short keyTag, byte algorithm, TElDNSPublicKeyRecord[] dnskey, TSBBoolean valid) {
        int t_keyTag = keyTag & 0xffff;
        short keyTag_ = (short)(t_keyTag);

        int t_algorithm = algorithm & 0xff;
        byte algorithm_= (byte)(t_algorithm);

        if (FOnDNSKeyNeeded.method.code != null) {
            // dnskey acts as an out parameter. The handler may replace element 0, and it is
            // written back only when a handler is assigned.
            TElDNSPublicKeyRecord[] key = new TElDNSPublicKeyRecord[]{dnskey[0]};
            FOnDNSKeyNeeded.invoke(this, ZoneFile, keyTag_, algorithm_, key, valid);
            dnskey[0] = key[0];
        }
    }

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

        // With no handler assigned, resolve results are dropped silently.
        if (FOnDNSResolve.method.code != null) {
            FOnDNSResolve.invoke(this, hostName, records, requestID, errorCode_);
        }
    }

}
