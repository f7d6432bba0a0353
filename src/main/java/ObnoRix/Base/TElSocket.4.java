package ObnoRix.Base;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.spi.AbstractSelectableChannel;
import org.freepascal.rtl.system;

public class TElSocket extends TSBBaseObject
{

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

  protected int FMaxBufferSize;
  protected int FMinBufferSize;
  protected double FBuffersAdjustStep;
  protected int FAutoRecvBufferSize;
  protected int FAutoSendBufferSize;
  protected int FTotalSentSize;
  protected int FTotalRecvSize;
  protected int FTotalSentTime;
  protected int FTotalRecvTime;
  protected int FLastSendSpeed;
  protected int FLastRecvSpeed;
  protected int FLastSentTime;
  protected int FLastRecvTime;

  protected boolean FAutoAdjustBuffersSize;
  protected boolean FUseIPv6 = false;
  protected boolean FUsingIPv6 = false;

  protected int FOutgoingSpeedLimit;
  protected int FIncomingSpeedLimit;
  protected int FBandwidthPolicy;
  protected int FRecvBufferSize;
  protected int FSendBufferSize;
  protected boolean FUseNagle;

  protected int FblLastSentTime;
  protected int FblLastRecvTime;
  protected int FblLastSentSize;
  protected int FblLastRecvSize;

  protected TSBDNSKeyNeededEvent FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();
  protected TSBDNSKeyValidateEvent FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();
  protected TSBDNSResolveEvent FOnDNSResolve = new TSBDNSResolveEvent();

  protected Socket FSocket = null;
  protected DatagramSocket FDgrSocket = null;
  protected int FSktType = 0;
  protected int FState = 0;
  protected byte[] FBuffer;
  protected int FBufStart;
  protected int FBufLen;
  protected String FRemoteAddress;
  protected int FRemotePort;
  protected String FBoundAddress;
  protected int FBoundPort;
  protected int FSocksVersion;
  protected String FSocksUserCode;
  protected String FSocksPassword;
  protected String FSocksServer;
  protected int FSocksPort;
  protected boolean FUseSocks;
  protected boolean FSocksUseIPv6;
  protected int FSocksAuthentication;
  protected boolean FSocksResolveAddress;
  protected boolean FUseWebTunneling;
  protected TElClientSocketBinding FLocalBinding;
  protected TElClientSocketBinding FListenBinding;
  public int LastNetError;
  protected TElDNSSettings FDNS;

  protected int FWebTunnelAuthentication;
  protected String FWebTunnelPassword;
  protected String FWebTunnelUserId;
  protected String FWebTunnelAddress;
  protected int FWebTunnelPort;
  protected TElStringList FWebTunnelRequestHeaders;
  protected boolean FExpectHAProxyHeader;
  protected TElCustomProxyHeaderInfo FProxyHeaderInfo;

  /**
   * Buf and BytesReceived are one-element holders. Returns 0 on success and -1 on failure; bytes
   * already held in FBuffer are handed out before the network is read again.
   */
  public final int receive(byte[][] Buf, int Size, int[] BytesReceived)
  {
    if (getState() != 4)
      throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Receive");
    int result = 0;
    int i;
    int deltaTime;
    int speed;
    // Once more than 1000 ticks of receive time have built up, the average rate is compared with
    // the previous sample. If it did not drop, the buffer shrinks toward FMinBufferSize; otherwise
    // it grows toward FMaxBufferSize. The totals reset only when a resize happens.
    if (FAutoAdjustBuffersSize)
    {
      if (FTotalRecvTime > 1000)
      {
        // Integer bytes per tick. The guard above keeps the divisor above 1000, so it is never
        // zero.
        speed = FTotalRecvSize / FTotalRecvTime;
        if (FLastRecvSpeed > 0)
        {
          if ((FLastRecvSpeed <= speed) && (FMinBufferSize < FAutoRecvBufferSize))
          {
            // The step is the current size times FBuffersAdjustStep, rounded and passed through
            // clp2. For example, 0.25 * 65536 rounds to 16384 before clp2.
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
        // A zero FLastRecvTime means no timestamp yet, so the first tickDiff below is not measured
        // from zero.
        if (FLastRecvTime == 0)
          FLastRecvTime = (int) SBUtils.getTickCount();
      }
    }
    if (FBufStart >= FBufLen)
    {
      int toRead;
      // Throttling allows at most FIncomingSpeedLimit bytes per 1000-tick window, checking every
      // 100 ticks until budget is left. For example, with a limit of 4096, 4000 already read and
      // Size 1024, toRead becomes 96.
      if ((FIncomingSpeedLimit > 0) && (FBandwidthPolicy == 1))
      {
        long tickCount = SBUtils.getTickCount();
        for (; ; )
        {
          // The unsigned compare below treats a negative tick difference as large, so it opens a
          // new window instead of waiting.
          int ticks = (int) tickCount;
          // at least a second has passed since the current bandwidth window began
          if (Integer.compareUnsigned(SBUtils.tickDiff(FblLastRecvTime, ticks), 1000) >= 0)
          {
            FblLastRecvSize = 0;
            toRead = (int) SBUtils.min((long) Size, (long) FIncomingSpeedLimit);
            FblLastRecvTime = ticks;
            break;
          }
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
        // When FBuffer can hold the read, data goes into FBuffer and the nested call serves it
        // from there. This relies on FBufStart being 0 whenever the buffer is empty. The nested
        // call also does the speed accounting, so this path returns early and the bytes are
        // counted once.
        if ((FBuffer != null ? FBuffer.length : 0) >= toRead)
        {
          // Without an incoming limit, FBuffer is filled to its full length rather than to Size.
          if (FIncomingSpeedLimit == 0)
            toRead = (FBuffer != null ? FBuffer.length : 0);
          byte[][] buffer = new byte[1][];
          buffer[0] = FBuffer;
          int r = internalReceive(buffer, toRead);
          FBuffer = buffer[0];
          FblLastRecvSize += r;
          FBufLen = r;
          // Nothing read still returns 0, with zero bytes reported.
          if (r <= 0)
          {
            BytesReceived[0] = 0;
            return 0;
          }
          // hand out the data that has just been buffered
          byte[][] buf = new byte[1][];
          buf[0] = Buf[0];
          int[] received = {BytesReceived[0]};
          receive(buf, Size, received);
          Buf[0] = buf[0];
          BytesReceived[0] = received[0];
          return 0;
        }
        // FBuffer is smaller than the read, so the caller's buffer receives the data directly.
        byte[][] buf = new byte[1][];
        buf[0] = Buf[0];
        deltaSize = internalReceive(buf, toRead);
        Buf[0] = buf[0];
        FblLastRecvSize += deltaSize;
      }
      catch (Throwable e)
      {
        // Any failure of the read becomes -1 with zero bytes.
        BytesReceived[0] = 0;
        deltaSize = -1;
      }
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
      // Copies min(unread, Size) bytes. For example, FBufStart 40, FBufLen 100 and Size 50 copy 50
      // and leave FBufStart at 90. Both indices return to 0 once everything has been handed out.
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
    // Only successful calls feed the elapsed time and byte count into the next adjustment.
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

  public final int receiveFrom(byte[][] Buf, int Size, int[] BytesReceived, String[] From, short[] Port)
  {
    try
    {
      int result = 0;
      byte[] zeroArray;
      zeroArray = new byte[0];
      // Outside state 4, only state 3 is accepted, and one datagram is read from FDgrSocket. State
      // 4 goes through receive and reports the stored remote address and port.
      if (getState() != 4)
      {
        if (getState() != 3)
          throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "ReceiveFrom");
        try
        {
          byte[] outBuf = (byte[]) system.fpc_setlength_dynarr_generic(zeroArray, new byte[Size], false, true);
          // A datagram longer than Size is cut to Size bytes; DatagramPacket drops the rest.
          DatagramPacket p = new DatagramPacket(outBuf, Size);
          FDgrSocket.receive(p);
          BytesReceived[0] = p.getLength();
          // Ports above 32767 come out negative, for example 50000 becomes -15536. Mask with
          // 0xffff to read them.
          Port[0] = (short) (p.getPort() & 0xffff);
          if (p.getAddress() != null)
            From[0] = p.getAddress().toString();
          SBUtils.sbMove(outBuf, 0, Buf[0], 0, BytesReceived[0], false);
        }
        catch (Exception e)
        {
          // Both branches rethrow; BytesReceived is zeroed first only when the handler returns
          // false.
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
   * The header has to arrive within the first read of up to 536 bytes, after canReceive(timeout)
   * succeeds.
   */
  public final void receiveHAProxyHeader(int timeout)
  {
    TElHAPROXYHeaderInfo haProxyHeaderInfo;
    byte[] pBuffer;
    int bytesConsumed;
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

    // The previous header info is released before parsing, so after a parse failure
    // FProxyHeaderInfo holds the new, unparsed object.
    Object[] oldInfo = {FProxyHeaderInfo};
    SBUtils.freeAndNil(oldInfo);
    FProxyHeaderInfo = (TElCustomProxyHeaderInfo) oldInfo[0];
    haProxyHeaderInfo = new TElHAPROXYHeaderInfo();
    FProxyHeaderInfo = haProxyHeaderInfo;

    // parse sees the whole 536-byte array, including any unused tail. It returns the number of
    // header bytes consumed.
    bytesConsumed = haProxyHeaderInfo.parse(pBuffer);
    if (bytesConsumed < 1) {
      throw new EElSocketError(96272, "Expected proxy header not valid");
    }

    // keep whatever followed the header for subsequent reads
    if (pRcvdSize[0] > bytesConsumed) {
      // For example, with 200 bytes received and a 107-byte header, the remaining 93 bytes become
      // FBuffer's contents. FBufStart is left as it is.
      FBufLen = pRcvdSize[0] - bytesConsumed;
      FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[FBufLen], false, true);
      SBUtils.sbMove(pBuffer, bytesConsumed, FBuffer, 0, FBufLen);
    }
  }
  public final void receiveProxyHeader(int timeout)
  {
    if (FExpectHAProxyHeader) {
      receiveHAProxyHeader(timeout);
    }
  }

  /**
   * Pushes bytes back in front of the unread data, so the next receive returns them first.
   * Afterwards FBufStart is 0 and FBufLen is the array length.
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
   * Throttling may shrink size, so sent[0] can be smaller than requested. Returns 0 on success and
   * -1 on failure.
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
  
    // Uses the same 1000-tick window scheme as receive, capping size to the budget that is left.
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
      // Writes through the socket's channel. On a non-blocking channel fewer bytes, even 0, may be
      // written and still count as success. A Socket without a channel, or any other failure,
      // gives -1 with sent[0] set to 0.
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

  public final int sendTo(byte[] data, int from, int size, int[] sent, String to, short port)
  {
    try
    {
      int result = 0;
      int savePort;
      String saveAddress;

      savePort = port & 0xffff;
      // In state 4, to and port are ignored and the data goes to the connected peer.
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
      // bind succeeds, fails or throws. On failure LastNetError is returned.
      if ((localIntfAddress == null ? 0 : localIntfAddress.length()) != 0) {
        saveAddress = FRemoteAddress;
        boolean exit;
        try {
          result = bind(true, false);
          if (result == 0) {
            exit = false;
          } else {
            sent[0] = 0;
            result = LastNetError;
            exit = true;
          }
        } finally {
          FRemoteAddress = saveAddress;
        }
        if (exit) return result;
      }

      // In state 0, the socket is created to match the family of the address resolved through
      // FDNS. Otherwise the address must match the family the socket already uses.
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
        iaddr = SBSocket.resolveHostName(to, FUsingIPv6);
        if (iaddr == null) {
          throw new EElSocketError(96260, "Invalid address");
        }
        if ((FUsingIPv6 && !SBSocket.isIPv6Address(iaddr)) || (!FUsingIPv6 && SBSocket.isIPv6Address(iaddr)))  {
          throw new EElSocketError(96262, "Socket handle is IPv6 and could not be used with IPv4 address");
        }
      }

      result = 0;
      // The whole array is converted, and then from and size select the slice to send.
      DatagramPacket p = new DatagramPacket(SBUtils.byteArrayToJByteArray(data), from, size, iaddr, savePort);
      try
      {
        FDgrSocket.send(p);
        sent[0] = p.getLength();
        // In state 2, the local port and address the system picked on the first send are recorded.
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
        // Errors the handler accepts are rethrown; the rest become -1.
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

  public final void setAddress(String value)
  {
    // Only states 0, 2 and 3 allow this. The value is trimmed and converted to ASCII form.
    if ((FState == 0) || (FState == 2) || (FState == 3))
      FRemoteAddress = SBPunycode.toASCII(SBStrUtils.stringTrim(value));
    else
      throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "SetAddress");
  }

  public final void setDNS(TElDNSSettings Value)
  {
    // Copies into the existing settings object rather than keeping Value.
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

  public final void setPort(int value)
  {
    if ((FState == 0) || (FState == 2) || (FState == 3))
      FRemotePort = value;
    else
      throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "SetPort");

  }

  public final void setSocketRecvBufferSize(int size)
  {
    try
    {
      try
      {
        // FAutoRecvBufferSize is updated even when the socket rejected the size and the handler
        // swallowed the error.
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
        // FAutoSendBufferSize is updated even when the socket rejected the size and the handler
        // swallowed the error.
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

  public final void setSocketType(int value)
  {
    // Setting the same type is a no-op in any state; a change is allowed only in state 0.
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

  public final void setUseSocks(boolean Value)
  {
    FUseSocks = Value;
    // SOCKS and web tunneling exclude each other. The nested call passes false, so the recursion
    // stops after one level.
    if (Value)
      setUseWebTunneling(false);
  }

  public final void setUseWebTunneling(boolean Value)
  {
    FUseWebTunneling = Value;
    // Turning this on clears SOCKS; the nested call passes false, so it stops there.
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

  public final void shutdownSocket()
  {
    shutdownSocket(TElShutdownDirection.sdSendAndReceive);
  }
}
