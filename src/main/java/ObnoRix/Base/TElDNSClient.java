/*
 * Sends one DNS query over FSocket and reads back one reply message. lookup builds the query from
 * the settings fields: recursion, extensions with DNSSEC when security is on, and a per-client
 * counter as message ID. It lets the sending handler see the query and writes it to the socket. It
 * then waits for data while the timeout handler keeps allowing more waits, and parses the reply
 * into the caller's message. The socket is opened on demand and closed again only if lookup opened
 * it; most getters and setters forward to the socket.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSClient extends TSBBaseObject
{
	/**
	 * Each event holder counts as empty while its method code is null; the getters and setters
	 * copy into and out of it rather than sharing the object.
	 */
	protected TSBDNSClientSendingEvent FOnSending = new TSBDNSClientSendingEvent();
	protected TSBDNSClientTimeoutEvent FOnTimeout = new TSBDNSClientTimeoutEvent();
	protected TElSocket FSocket;
	/**
	 * Incremented before each query and cast back to 16 bits, so 65535 + 1 wraps to 0.
	 */
	protected short FIDCounter = 0;
	protected int FTimeout = 5000;
	protected boolean FUseRecursion = true;
	protected boolean FUseSecurity = false;

	public TElDNSClient()
	{
		super();
		FSocket = new TElSocket();
		FSocket.setPort(53);
		FSocket.setSocketType(1);
	}

	@Override
	public void Destroy()
	{
		{
			// freeAndNil works through the one-element holder, and FSocket is read back from it so
			// getActive sees what freeAndNil left.
			Object[] SocketRef = {FSocket};
			SBUtils.freeAndNil(SocketRef);
			FSocket = (TElSocket) SocketRef[0];
		}
		super.Destroy();
	}

	public final void activate()
	{
		if (!getActive())
			FSocket.bind(true, false);
	}

	public final void deactivate()
	{
		if (getActive())
			FSocket.close(true);
	}

	public void doSending(TElDNSMessage AMessage)
	{
		{
			TSBDNSClientSendingEvent cs = FOnSending;
			if (cs.method.code != null)
				cs.invoke(this, AMessage);
		}
	}

	public TSBBoolean doTimeout()
	{
		TSBBoolean result = new TSBBoolean();
		// The result starts false, so with no handler, or with a handler that leaves it false,
		// lookup gives up; the handler receives this object so it can change it.
		TSBBoolean.assign(false).fpcDeepCopy(result);
		{
			TSBDNSClientTimeoutEvent cs = FOnTimeout;
			if (cs.method.code != null)
				cs.invoke(this, result);
		}
		return result;
	}

	public final boolean getActive()
	{
		boolean result;
		// A null socket, as after Destroy, counts as inactive; only socket states 2 and 3 count as
		// active.
		result = (FSocket != null) && ((FSocket.getState() == 2) || (FSocket.getState() == 3));
		return result;
	}

	public final String getAddress()
	{
		String result;
		result = FSocket.getAddress();
		return result;
	}

	public final TElClientSocketBinding getBinding()
	{
		TElClientSocketBinding result = null;
		result = FSocket.getOutgoingLocalBinding();
		return result;
	}

	public final String getBoundAddress()
	{
		String result;
		result = FSocket.getBoundAddress();
		return result;
	}

	public final short getBoundPort()
	{
		short result = 0;
		result = ((short)(FSocket.getBoundPort() & 0xFFFF));
		return result;
	}

	public TSBDNSClientSendingEvent getOnSending()
	{
		TSBDNSClientSendingEvent result = new TSBDNSClientSendingEvent();
		FOnSending.fpcDeepCopy(result);
		return result;
	}

	public TSBDNSClientTimeoutEvent getOnTimeout()
	{
		TSBDNSClientTimeoutEvent result = new TSBDNSClientTimeoutEvent();
		FOnTimeout.fpcDeepCopy(result);
		return result;
	}

	public final short getPort()
	{
		short result = 0;
		result = ((short)(FSocket.getPort() & 0xFFFF));
		return result;
	}

	public int getTimeout()
	{
		int result = 0;
		result = FTimeout;
		return result;
	}

	public final boolean getUseIPv6()
	{
		boolean result;
		result = FSocket.getUseIPv6();
		return result;
	}

	public boolean getUseRecursion()
	{
		boolean result;
		result = FUseRecursion;
		return result;
	}

	public boolean getUseSecurity()
	{
		boolean result;
		result = FUseSecurity;
		return result;
	}

	public final boolean getUsingIPv6()
	{
		boolean result;
		result = FSocket.getUsingIPv6();
		return result;
	}

	public final void lookup(String ADomain, byte AQType, TElDNSMessage[] AResultMessage)
	{
		TElDNSMessage Msg = null;
		TElDNSQuestion Q = null;
		byte[] Buffer;
		TElMemoryStream MS;
		int PacketSize;
		int ErrorCode;
		boolean JustConnected;
		
		JustConnected = false;
		// A supplied message is cleared first so records from an earlier use do not remain.
		if (AResultMessage[0] != null)
			AResultMessage[0].clear();
		if (!getActive())
		{
			// Remembered so the outer finally closes only a socket this call opened; a caller that
			// activated the client keeps it open across lookups.
			JustConnected = true;
			activate();
		}
		try
		{
			Msg = new TElDNSMessage();
			try
			{
				Msg.setMessageType(TSBDNSMessageType.dnsQuery);
				Msg.setOperation(TSBDNSOperationCode.dnsStandardQuery);
				Msg.setRecursionDesired(FUseRecursion);
				if (((int)FIDCounter & 0xFFFF) == ((int)(((int)FIDCounter & 0xFFFF) >>> 8 & 0xFF)))
					FIDCounter = 0;
				FIDCounter = ((short)(((int)FIDCounter & 0xFFFF) + 1));
				Msg.setID(FIDCounter);
				Q = Msg.getQuestions().add();
				Q.setName(ADomain);
				Q.setResourceCode((short)(AQType & 0xFF));
				if (FUseSecurity)
				{
					Msg.getExtensions().setEnabled(true);
					Msg.getExtensions().setPayloadSize((short)4096);
					Msg.getExtensions().setDNSSECOK(true);
				}
				// The handler runs before Msg is written, so any change it makes to the message is
				// sent.
				doSending(Msg);
				MS = new TElMemoryStream();
				try
				{
					Msg.write(MS);
					Buffer = MS.getBuffer();
					int[] SentRef = {0};
					int err = FSocket.sendTo(Buffer, 0, (int)(MS.getLength() & 0xFFFFFFFFL), SentRef, FSocket.getAddress(), (short)(FSocket.getPort() & 0xFFFF));
					PacketSize = SentRef[0];
					Buffer = new byte[0];
					// A short send counts as a failure and raises the code that sendTo returned.
					if ((long)PacketSize != MS.getLength())
						throw new EElSocketError(err, "Socket error %d", err);
				}
				finally
				{
					{
						Object[] StreamRef = {MS};
						SBUtils.freeAndNil(StreamRef);
						MS = (TElMemoryStream) StreamRef[0];
					}
				}
				// Each round waits FTimeout; when no data has come, a true result from doTimeout
				// waits another round and false raises error 10060.
				while (!FSocket.canReceive(FTimeout))
				{
					if (TSBBoolean.not(doTimeout()))
						throw new EElSocketError(10060, "Socket timed out");
				}
				Buffer = new byte[16384];
				byte[][] BufferRef = {Buffer};
				int[] SizeRef = {PacketSize};
				String[] AddressRef = {""};
				ErrorCode = FSocket.receiveFrom(BufferRef, 16384, SizeRef, AddressRef, new short[] {(short)0});
				Buffer = BufferRef[0];
				PacketSize = SizeRef[0];
				// At most 16384 bytes are taken, and a received size of zero is treated as an
				// error.
				if (PacketSize == 0)
					throw new EElSocketError(ErrorCode, "Socket error %d", ErrorCode);
				// Shrinks the buffer to the bytes actually received, so a 120-byte reply leaves a
				// 120-element array for read.
				Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[PacketSize], false, true);
				boolean created = false;
				if (null == AResultMessage[0])
				{
					created = true;
					AResultMessage[0] = new TElDNSMessage();
				}
				try
				{
					AResultMessage[0].read(Buffer);
				}
				catch (Exception E)
				{
					// When defaultExceptionHandler returns true the parse error propagates;
					// otherwise it is swallowed, a message this call created is freed so the
					// caller gets null, and a caller-supplied one is left as read left it.
					if (SBUtils.defaultExceptionHandler(E))
						throw E;
					if (created)
					{
						Object[] ResultRef = {AResultMessage[0]};
						SBUtils.freeAndNil(ResultRef);
						AResultMessage[0] = (TElDNSMessage) ResultRef[0];
					}
				}
				SBUtils.releaseArray(new byte[][] {Buffer});
			}
			finally
			{
				{
					Object[] MsgRef = {Msg};
					SBUtils.freeAndNil(MsgRef);
					Msg = (TElDNSMessage) MsgRef[0];
				}
			}
		}
		finally
		{
			if (JustConnected)
				deactivate();
		}
	}

	public final void lookup(String ADomain, TSBDNSResourceType AQType, TElDNSMessage[] AResultMessage)
	{
		// The enum becomes its numeric code and only the low 8 bits are passed on, so code 28
		// stays 28 while 257 becomes 1.
		int code = SBDNSSECUtils.resourceTypeToCode(AQType);
		{
			int Code16 = code & 0xFFFF;
			lookup(ADomain, (byte)((byte)Code16 & 0xFF), AResultMessage);
		}
	}

	public final void setAddress(String value)
	{
		FSocket.setAddress(value);
	}

	public final void setBinding(TElClientSocketBinding value)
	{
		// Copies into the socket's existing binding object rather than replacing it.
		FSocket.getOutgoingLocalBinding().assign(value);
	}

	public void setOnSending(TSBDNSClientSendingEvent value)
	{
		{
			TSBDNSClientSendingEvent ft = value;
			ft.fpcDeepCopy(FOnSending);
		}
	}

	public void setOnTimeout(TSBDNSClientTimeoutEvent value)
	{
		{
			TSBDNSClientTimeoutEvent ft = value;
			ft.fpcDeepCopy(FOnTimeout);
		}
	}

	public final void setPort(short value)
	{
		// Masks to 16 bits, so a short of -1 sets port 65535.
		FSocket.setPort((int)((int)value & 0xFFFF) & 0xFFFF);
	}

	public void setTimeout(int value)
	{
		FTimeout = value;
	}

	public final void setUseIPv6(boolean value)
	{
		FSocket.setUseIPv6(value);
	}

	public void setUseRecursion(boolean value)
	{
		FUseRecursion = value;
	}

	public void setUseSecurity(boolean value)
	{
		FUseSecurity = value;
	}
	public static TElDNSClient create(Class<? extends TElDNSClient> classType)
	{
		// dispatches to the class method of the requested class type
		ClassMethodProc Proc = new ClassMethodProc();
		new ClassMethodProc(classType, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class})
				.fpcDeepCopy(Proc);
		return Proc.invoke();
	}

	public static TElDNSClient create__fpcvirtualclassmethod__(Class<? extends TElDNSClient> classType)
	{
		return new TElDNSClient();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static final class ClassMethodProc extends FpcBaseProcVarType
	{
		public ClassMethodProc(Object instance, String name, Class<?>[] parameterTypes)
		{
			super(instance, name, parameterTypes);
		}
		public final TElDNSClient invoke()
		{
			return (TElDNSClient) super.invokeObjectFunc(new Object[] {});
		}
		public ClassMethodProc(TMethod pMethod)
		{
			super(pMethod);
		}
		public ClassMethodProc()
		{
		}
	}
}
