package ObnoRix.Base;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Set;
import org.freepascal.rtl.system;

public class TElSocket extends TSBBaseObject {

	public int LastNetError;

	protected Socket FSocket = null;
	protected DatagramSocket FDgrSocket = null;
	protected ServerSocket FServerSocket = null;
	protected Selector FSelector;
	protected boolean FUseIPv6 = false;
	protected boolean FUsingIPv6 = false;
	protected int FSktType = 0;
	protected int FMaxBufferSize = 0;
	protected int FSendBufferSize;
	protected int FRecvBufferSize;
	protected boolean FAutoAdjustBuffersSize;
	protected String FRemoteAddress;
	protected int FRemotePort;
	protected String FBoundAddress;
	protected int FBoundPort;
	protected int FState = 0;
	protected boolean FExpectHAProxyHeader;
	protected TElCustomProxyHeaderInfo FProxyHeaderInfo;
	protected boolean CloseRequest;
	protected boolean FShuttingDown;
	protected int FBufStart;
	protected int FBufLen;
	protected TElClientSocketBinding FLocalBinding;
	protected TElClientSocketBinding FListenBinding;
	protected TElDNSSettings FDNS;

	// Sends the request once the socket is writable, then reads the reply; with AutoDetect
	// reading goes on until an empty line (CRLFCRLF or LFLF) has been received.
	public final boolean socksSendReceive(int timeout, byte[][] outBuf, int OutLen, int[] sentLen, byte[][] InBuf, int InBufSize, int[] recvLen, boolean AutoDetect) throws ClosedChannelException{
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
				int elapsed = SBUtils.tickDiff(start, (int)SBUtils.getTickCount());
				// the elapsed time is compared as an unsigned value
				if ((timeout > 0) && (timeout <= (elapsed & 0xFFFFFFFFL))) {
					break;
				}
				try {
					int timeoutmsec;
					if ((timeout != 0)) {
						timeoutmsec = 1000 * (timeout - elapsed);
					}
					else {
						timeoutmsec = - 1;
					}
					// A channel must be non-blocking before it can be registered with a Selector.
					SelectableChannel ch = FSocket.getChannel();
					if ((ch.isBlocking())) {
					  ch.configureBlocking(false);
					}

					SelectionKey key = ch.register(FSelector, SelectionKey.OP_WRITE);
					try {
						// Selector.select(0) would block with no limit, so a computed wait of zero
						// becomes 1 ms.
						sel = FSelector.select((timeoutmsec != 0) ? timeoutmsec : 1);
					}
					finally {
						// The key is cancelled even when select throws, so this wait leaves no
						// write interest registered.
						key.cancel();
					}

					if (sel > 0) {
						sel = 1;
					}
					else {
						sel = 0;
					}
				}
				catch(Exception e) {
					// Exceptions the default handler claims are rethrown; any other failure ends
					// the call with false.
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
					sel = -1;
				}
				if ((sel == 0) || (sel == -1)) {
					if (sel == -1) {
						return result;
					}
					continue;
				}
				else {
					// The request is sent only once, on the first writable select; every later
					// pass only reads.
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
								timeoutmsec = 1000 * (timeout - elapsedRecv);
							}
							else {
								timeoutmsec = - 1;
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
							// Each read asks for at most the space still left in InBuf; with 512
							// bytes and a first read of 100, the next read gets at most 412 bytes,
							// stored from offset 100.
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
								InBufSize = (int)InBufSize - Read;

								// Without AutoDetect, one successful read is enough.
								if (! AutoDetect) {
									result = true;
									return result;
								}

								int counter = recvLen[0] - 4;
								if (counter >= 0) {
									// The whole received data is scanned again after every read,
									// so a terminator split across two reads is still found; with
									// recvLen 4 only offset 0 is checked.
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
					// Reached only when the read loop times out, so the result stays false.
					break;
				}
			}
			return result;
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}


	public final int startAsyncConnect() {
		try
		{
			int result = 0;
			// Connecting is allowed only from states 0, 2 and 3.
			if ((getState() != 0) && (getState() != 2) && (getState() != 3))
				throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "StartAsyncConnect");
			// A socket that already exists keeps the address family it was created with.
			boolean fIPv6 = FSocket == null ? FUseIPv6 : FUsingIPv6;
			InetAddress addr = FDNS.resolveHostName(FRemoteAddress, fIPv6);
			if (addr == null)
				throw new EElSocketError(96260, "Invalid address");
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
			// The name is true when no local interface address is set; an explicit bind happens
			// only when one is set and the socket is not already in state 3.
			boolean binded = (localIntfAddress == null ? 0 : localIntfAddress.length()) == 0;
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
					// State 1 lasts for the connect; close() in that state only flags the request.
					FState = 1;
					// The connect replaces any existing FSocket with a new channel socket.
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
				// On success the state becomes 4 and finishAsyncConnect runs; on failure the state
				// returns to 2 and -1 is returned.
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

	public final int bind(boolean forConnect) {
		return this.bind(forConnect, false);
	}

	public final void close(boolean quickClose) {
		close(quickClose, 60000);
	}

	public final void shutdownSocket(TElShutdownDirection direction) {
		try {
			if (! FShuttingDown && FSocket != null) {
				// Set before shutting down, so repeat calls do nothing until close clears the
				// flag.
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

	public final int bind(boolean forConnect, boolean bNoReusePort) {
		try
		{
			int result = 0;
			InetAddress addr;
			int port_to_use;
			result = 0;
			// Binding is allowed only from states 0 and 2; a failed bind leaves the state
			// unchanged and returns -1.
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
				if (forConnect && GetIPv6)
				{
					// The remote host must resolve as IPv6 before an IPv6 socket is created for
					// connecting.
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
					// An explicit port wins; port 0 with range 0..0 leaves the choice to the
					// system; otherwise the range start is used, at least 1 (range 0..100 gives 1,
					// 5000..6000 gives 5000).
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
						if (bNoReusePort)
							FServerSocket.setReuseAddress(true);
						// The backlog is 128; the channel is switched to non-blocking so it can be
						// registered for accepts.
						FServerSocket.bind(new InetSocketAddress(addr, port_to_use), 128);
						ServerSocketChannel ch = FServerSocket.getChannel();
						ch.configureBlocking(false);
						ch.register(FSelector, SelectionKey.OP_ACCEPT);
					}
					break;
					case 1:
					{
						FDgrSocket = DatagramChannel.open().socket();
						if (bNoReusePort)
							FDgrSocket.setReuseAddress(true);
						FDgrSocket.bind(new InetSocketAddress(addr, port_to_use));
					}
					break;
				}
				// Read back after binding, so port 0 reports the port the system actually chose.
				switch (FSktType)
				{
					case 0:
					{
						FBoundAddress = FServerSocket.getInetAddress().getHostAddress();
						FBoundPort = FServerSocket.getLocalPort();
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

	public final void close(boolean quickClose, int lingerPeriod, boolean halfClose) {
		try
		{
			Object temp[] = new Object[] { FProxyHeaderInfo };
			SBUtils.freeAndNil(temp);
			FProxyHeaderInfo = (TElCustomProxyHeaderInfo)temp[0];
			LastNetError = 0;
			// State 1 means a connect is in progress.
			if (FState != 1)
			{
				if (FSelector != null)
				{
					FSelector.close();
					FSelector = null;
				}
				if (FSocket != null)
				{
					FBufStart = 0;
					FBufLen = 0;
					// A graceful close shuts the socket down, then drains data for up to
					// lingerPeriod before closing; FShuttingDown is then cleared so a later
					// shutdownSocket is not skipped.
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

	public final int receiveFrom(byte[] buffer, int len, TSBInteger bytesReceived, TSBString remoteAddress, TSBInteger remotePort) {
		int result = 0;
		byte[][] bufferRef = new byte[][] { buffer };
		int[] receivedRef = new int[] { 0 };
		String[] addressRef = new String[] { "" };
		short[] portRef = new short[] { (short)0 };
		result = this.receiveFrom(bufferRef, len, receivedRef, addressRef, portRef);
		remoteAddress.value = addressRef[0];
		// The short port is widened without sign, so -1 becomes 65535.
		remotePort.value = portRef[0] & 0xffff;
		bytesReceived.value = receivedRef[0];
		return result;
	}

	public final void accept(int timeout, TSBObject acceptedSocketObject) throws Exception {
		TElSocket acceptedSocket = null;
		acceptedSocketObject.value = null;
		try {
			if (getState() != 5)
				throw new EElSocketError(96258, "Wrong socket state %d in %s", getState(), "Accept");
			// select(0) would block with no limit, so timeout 0 becomes 1 ms; the same wait is
			// used for the proxy header.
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
					acceptedSocket = new TElSocket();
					// The accepted socket starts connected (state 4), keeps this socket's address
					// family flags and gets its own selector.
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
				// A positive configured size wins; otherwise FMaxBufferSize is applied only when
				// auto-adjust is on.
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
			// Set in finally, so a socket accepted before a later exception still reaches the
			// caller, who can close it.
			acceptedSocketObject.value = acceptedSocket;
		}
	}

	public final int sendTo(byte[] buffer, int index, int len, TSBInteger bytesSent, String remoteAddress, short remotePort){
		int result;
		result = 0;
		int[] sentRef = new int[] { 0 };
		// Ports above 32767 become negative shorts but keep the same 16 bits.
		result = sendTo(buffer, index, len, sentRef, remoteAddress, (short)(remotePort & 0xFFFF & 0xFFFF));
		bytesSent.value = sentRef[0];
		return result;
	}

	public final int send(byte[] buffer, int index, int len, TSBInteger bytesSent){
		int result;
		result = 0;
		int[] sentRef = new int[] { 0 };
		result = send(buffer, index, len, sentRef);
		bytesSent.value = sentRef[0];
		return result;
	}

	public final int receive(byte[] buffer, int len, TSBInteger bytesReceived) {
		int result;
		result = 0;
		byte[][] bufferRef = new byte[][] { buffer };
		int[] receivedRef = new int[] { 0 };
		result = receive(bufferRef, len, receivedRef);
		bytesReceived.value = receivedRef[0];
		return result;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site; the RuntimeException return type
		// lets callers write "throw rethrow(t)" so the compiler sees that the path ends.
		throw (T) thrown;
	}

}
