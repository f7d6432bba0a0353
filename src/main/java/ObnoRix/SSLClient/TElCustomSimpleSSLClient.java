/*
 * Wraps a TElSSLClient engine with a connection to one server, carried either by the class's own
 * TElSocket or by caller-supplied send and receive events. The constructor registers this object's
 * methods as the engine's callbacks. Records the engine produces go out through doSend, raw input
 * comes in through doReceive, and decrypted bytes are appended by handleIncomingData to FDataBuf
 * and FDataLen, which receiveData and canReceive drain. open must succeed before data moves: it
 * configures the socket (SOCKS, web tunnel, local forwarding, port knocking), connects, starts or
 * resumes the handshake and pumps doMessageLoop until the engine is active or FErrorCode, which
 * doError and the wait loops share, becomes nonzero. Most other members store settings, forward to
 * FClient or FSocket, or call user event handlers.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EElSocketError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElClientSocketBinding;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElDNSPublicKeyRecord;
import ObnoRix.Base.TElDNSResourceRecordSet;
import ObnoRix.Base.TElDNSSettings;
import ObnoRix.Base.TElMessageLoopEvent;
import ObnoRix.Base.TElPortKnock;
import ObnoRix.Base.TElPublicKeyCrypto;
import ObnoRix.Base.TElPublicKeyMaterial;
import ObnoRix.Base.TElRemoteSigningParams;
import ObnoRix.Base.TElSocket;
import ObnoRix.Base.TElSocketSettings;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TElX509CertificateValidateResult;
import ObnoRix.Base.TNotifyEvent;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBCertificateValidateEvent;
import ObnoRix.Base.TSBCertificateValidity;
import ObnoRix.Base.TSBDNSKeyNeededEvent;
import ObnoRix.Base.TSBDNSKeyValidateEvent;
import ObnoRix.Base.TSBDNSResolveEvent;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBString;
import ObnoRix.SSLCommon.IElSSLCertificateHandlerContainer;
import ObnoRix.SSLCommon.TElClientSSLExtensions;
import ObnoRix.SSLCommon.TElCustomSSLExtensions;
import ObnoRix.SSLCommon.TElSSLCertificateType;
import ObnoRix.SSLCommon.TElSSLCertificateTypeHandler;
import ObnoRix.SSLCommon.TElSSLClass;
import ObnoRix.SSLCommon.TElSSLConnectionInfo;
import ObnoRix.SSLCommon.TSBCertificateStatusType;
import ObnoRix.SSLCommon.TSBCloseConnectionEvent;
import ObnoRix.SSLCommon.TSBCloseReason;
import ObnoRix.SSLCommon.TSBDataEvent;
import ObnoRix.SSLCommon.TSBErrorEvent;
import ObnoRix.SSLCommon.TSBExtensionsPreparedEvent;
import ObnoRix.SSLCommon.TSBExtensionsReceivedEvent;
import ObnoRix.SSLCommon.TSBReceiveEvent;
import ObnoRix.SSLCommon.TSBRenegotiationAttackPreventionMode;
import ObnoRix.SSLCommon.TSBRenegotiationRequestEvent;
import ObnoRix.SSLCommon.TSBSSLRemoteSignEvent;
import ObnoRix.SSLCommon.TSBSSLServerNameType;
import ObnoRix.SSLCommon.TSBSendEvent;

import java.io.IOException;
import java.net.UnknownHostException;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Handles one connection at a time. The certificate handler container interface is met by
 * forwarding each call to FClient.
 */
public class TElCustomSimpleSSLClient extends TSBBaseObject implements IElSSLCertificateHandlerContainer
{
	
	/**
	 * User handlers. Each do* or handle* method below calls its handler only when the handler's
	 * method code is non-null. The getters return deep copies and the setters copy into these
	 * instances, so the field objects keep their identity.
	 */
	protected TSBChooseCertificateEvent FOnCertificateChoose = new TSBChooseCertificateEvent();

	protected TSBCertificateValidateEvent FOnCertificateValidate = new TSBCertificateValidateEvent();

	protected TSBCertificateNeededExEvent FOnCertificateNeededEx = new TSBCertificateNeededExEvent();

	protected TSBCloseConnectionEvent FOnCloseConnection = new TSBCloseConnectionEvent();

	protected TSBReceiveEvent FOnReceive = new TSBReceiveEvent();

	protected TSBSendEvent FOnSend = new TSBSendEvent();

	protected TSBRenegotiationRequestEvent FOnRenegotiationRequest = new TSBRenegotiationRequestEvent();

	/**
	 * Called by doMessageLoop after the internal pump. Its boolean result becomes the loop result,
	 * and false makes open and receiveData fail.
	 */
	protected TElMessageLoopEvent FMessageLoop = new TElMessageLoopEvent();

	protected TSBDNSKeyNeededEvent FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();

	protected TSBDNSKeyValidateEvent FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();

	protected TSBDNSResolveEvent FOnDNSResolve = new TSBDNSResolveEvent();

	protected TNotifyEvent FOnCiphersNegotiated = new TNotifyEvent();

	protected TSBErrorEvent FOnError = new TSBErrorEvent();

	protected TSBCertificateStatusEvent FOnCertificateStatus = new TSBCertificateStatusEvent();

	protected TSBExtensionsReceivedEvent FOnExtensionsReceived = new TSBExtensionsReceivedEvent();

	protected TSBExtensionsPreparedEvent FOnExtensionsPrepared = new TSBExtensionsPreparedEvent();

	protected TSBClientKeyNeededEvent FOnKeyNeeded = new TSBClientKeyNeededEvent();

	protected TSBSSLRemoteSignEvent FOnRemoteSign = new TSBSSLRemoteSignEvent();

	protected TNotifyEvent FOnKeepAliveResponse = new TNotifyEvent();

	/**
	 * Created in the constructor and freed in Destroy. getControl and getClient hand out this same
	 * instance.
	 */
	protected TElSSLClient FClient;

	/**
	 * This is the setting. open copies it into FDoUseInternalSocket, and the send and receive
	 * paths read that copy.
	 */
	protected boolean FUseInternalSocket;

	/**
	 * Destination of the last open that succeeded over the internal socket. open compares it with
	 * FAddress and FPort to decide whether a session may be resumed, and clears it after a failure
	 * or an external-socket open.
	 */
	protected String FLastDestAddress;

	protected int FLastDestPort;

	/**
	 * Decrypted bytes not yet read by the caller. Only the first FDataLen bytes are valid, and the
	 * array may be longer.
	 */
	protected byte[] FDataBuf;

	protected int FDataLen;

	/**
	 * Zero while healthy. open resets it, doError sets it for remote errors, and the handshake
	 * wait loops stop as soon as it is nonzero.
	 */
	protected int FErrorCode;

	protected int FLocalForwardingPort;

	/**
	 * When true, open connects to localhost on FLocalForwardingPort instead of FAddress:FPort. The
	 * server name still comes from FAddress.
	 */
	protected boolean FUseLocalPortForwarding;

	protected boolean FUseSSLSessionResumption;

	protected boolean FForceResumeIfDestinationChanges;

	protected boolean FSocksResolveAddress;

	protected String FSocksServer;

	protected int FSocksPort;

	protected String FSocksUserCode;

	protected String FSocksPassword;

	protected int FSocksAuthentication;

	protected int FSocksVersion;

	protected boolean FSocksUseIPv6;

	protected boolean FUseSocks;

	protected boolean FUseWebTunneling;

	protected String FWebTunnelAddress;

	protected int FWebTunnelPort;

	protected int FWebTunnelAuthentication;

	protected String FWebTunnelUserId;

	protected String FWebTunnelPassword;

	protected TElStringList FWebTunnelRequestHeaders;

	protected TElStringList FWebTunnelResponseHeaders;

	protected String FWebTunnelResponseBody;

	/**
	 * Copied from the socket after every connect attempt, including attempts that fail.
	 */
	protected int FProxyResult;

	protected TElSocket FSocket;

	protected int FPort;

	protected String FAddress;

	/**
	 * Compared against SBUtils.tickDiff results. Zero turns off the handshake, idle and send
	 * timeouts.
	 */
	protected int FSocketTimeout;

	protected TElSocketSettings FSocketSettings;

	protected TElClientSocketBinding FSocketBinding;

	protected TElPortKnock FPortKnock;

	/**
	 * Set when open knocks to open the port. doClose and interrupt send the closing knock only
	 * while it is set and then clear it, so the closing knock goes out once per open.
	 */
	protected boolean FKnockedToOpen;

	protected int FIncomingSpeedLimit;

	protected int FOutgoingSpeedLimit;

	/**
	 * Snapshot of FUseInternalSocket taken by open. Changing the setting later does not switch the
	 * data path of the current connection.
	 */
	protected boolean FDoUseInternalSocket;

	protected boolean FReportClosing;

	/**
	 * Tick of the last connect, send or receive. doMessageLoop measures idle time from it.
	 */
	protected int FLastOpTick;

	/**
	 * Set at the start of receiveData and cleared by doReceive when a read yields zero bytes,
	 * which ends the receiveData loop.
	 */
	protected boolean FDataReceived;

	/**
	 * Frees the objects this class created. FPortKnock is left alone, because setPortKnock stores
	 * the caller's object.
	 */
	@Override
    public void Destroy()
	{
		// The one-element array lets the helper replace the value, and the result is written back
		// into the field. The same pattern repeats for each owned object below.
		Object[] holder = { FWebTunnelRequestHeaders };
		SBUtils.freeAndNil(holder);
		FWebTunnelRequestHeaders = (TElStringList)holder[0];
		Object[] holder1 = { FWebTunnelResponseHeaders };
		SBUtils.freeAndNil(holder1);
		FWebTunnelResponseHeaders = (TElStringList)holder1[0];
		Object[] holder2 = { FClient };
		SBUtils.freeAndNil(holder2);
		FClient = (TElSSLClient)holder2[0];
		Object[] holder3 = { FSocket };
		SBUtils.freeAndNil(holder3);
		FSocket = (TElSocket)holder3[0];
		Object[] holder4 = { FSocketSettings };
		SBUtils.freeAndNil(holder4);
		FSocketSettings = (TElSocketSettings)holder4[0];
		Object[] holder5 = { FSocketBinding };
		SBUtils.freeAndNil(holder5);
		FSocketBinding = (TElClientSocketBinding)holder5[0];
		byte[][] bufHolder = { FDataBuf };
		SBUtils.releaseArray(bufHolder);
		FDataBuf = bufHolder[0];
		// Blanks the stored SOCKS and tunnel credentials and addresses before the base class is
		// destroyed.
		FSocksPassword = "";
		FSocksServer = "";
		FSocksUserCode = "";
		FWebTunnelAddress = "";
		FWebTunnelPassword = "";
		FWebTunnelUserId = "";
		FWebTunnelResponseBody = "";
		super.Destroy();
	}

	/**
	 * Binds each engine event to a method of this object, given by name and parameter types, then
	 * sets connection defaults and creates the socket, its settings and the binding.
	 */
	public TElCustomSimpleSSLClient()
	{
		try
		{
			FClient = new TElSSLClient(null);
			// "[B" and "[I" are the JVM class names for byte[] and int[]. Each named method must
			// keep exactly this parameter list for its binding to match.
			FClient.setOnSend(new TSBSendEvent(this, "doSend", new Class<?>[] { TObject.class, Class.forName("[B") }));
			FClient.setOnReceive(new TSBReceiveEvent(this, "doReceive", new Class<?>[] { TObject.class, Class.forName("[B"), int.class, TSBInteger.class }));
			FClient.setOnData(new TSBDataEvent(this, "handleIncomingData", new Class<?>[] { TObject.class, Class.forName("[B") }));
			FClient.setOnCertificateValidate(new TSBCertificateValidateEvent(this, "doCertificateValidate", new Class<?>[] { TObject.class, TElX509Certificate.class, TElX509CertificateValidateResult.class }));
			FClient.setOnCertificateNeededEx(new TSBCertificateNeededExEvent(this, "doCertificateNeededEx", new Class<?>[] { TObject.class }));
			FClient.setOnError(new TSBErrorEvent(this, "doError", new Class<?>[] { TObject.class, int.class, boolean.class, boolean.class }));
			FClient.setOnCiphersNegotiated(new TNotifyEvent(this, "doCiphersNegotiated", new Class<?>[] { TObject.class }));
			FClient.setOnCertificateStatus(new TSBCertificateStatusEvent(this, "doCertificateStatus", new Class<?>[] { TObject.class, TSBCertificateStatusType.class, ArrayList.class }));
			FClient.setOnKeyNeeded(new TSBClientKeyNeededEvent(this, "doKeyNeeded", new Class<?>[] { TObject.class, String.class, TSBString.class }));
			FClient.setOnExtensionsReceived(new TSBExtensionsReceivedEvent(this, "doExtensionsReceived", new Class<?>[] { TObject.class }));
			FClient.setOnExtensionsPrepared(new TSBExtensionsPreparedEvent(this, "doExtensionsPrepared", new Class<?>[] { TObject.class }));
			FClient.setOnRenegotiationRequest(new TSBRenegotiationRequestEvent(this, "doRenegotiationRequest", new Class<?>[] { TObject.class, TSBBoolean.class }));
			FClient.setOnRemoteSign(new TSBSSLRemoteSignEvent(this, "doRemoteSign", new Class<?>[] { TObject.class, TElPublicKeyMaterial.class, TElPublicKeyCrypto.class, Class.forName("[B") }));
			FClient.setOnCertificateChoose(new TSBChooseCertificateEvent(this, "doCertificateChoose", new Class<?>[] { TObject.class, TElX509Certificate[].class, Class.forName("[I") }));
			FUseInternalSocket = true;
			FLastDestAddress = "";
			FLastDestPort = 0;
			FUseSocks = false;
			// Defaults: a SOCKS port of 1080, a tunnel port of 3128, a server port of 443 and a
			// socket timeout of 60000 ticks.
			FSocksPort = 1080;
			FSocksUserCode = "";
			FSocksPassword = "";
			FSocksVersion = 1;
			FSocksUseIPv6 = false;
			FWebTunnelPort = 3128;
			FProxyResult = 0;
			FSocket = new TElSocket();
			FPort = 443;
			FAddress = "";
			FSocketTimeout = 60000;
			// Built over FSocket, so the socket has to exist first.
			FSocketSettings = new TElSocketSettings(this.FSocket);
			// DNS events raised by the socket are routed through the handle* methods to the user
			// handlers.
			FSocket.setOnDNSKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleDNSKeyNeeded", new Class<?>[] { TObject.class, String.class, short.class, byte.class, TElDNSPublicKeyRecord[].class, TSBBoolean.class }));
			FSocket.setOnDNSKeyValidate(new TSBDNSKeyValidateEvent(this, "handleDNSKeyValidate", new Class<?>[] { TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class }));
			FSocket.setOnDNSResolve(new TSBDNSResolveEvent(this, "handleDNSResolve", new Class<?>[] { TObject.class, String.class, TElDNSResourceRecordSet.class, int.class, byte.class }));
			FSocketBinding = new TElClientSocketBinding();
			FDataLen = 0;
			FUseSSLSessionResumption = false;
			FForceResumeIfDestinationChanges = false;
			FLastDestAddress = "";
			FLastDestPort = 0;
			FWebTunnelRequestHeaders = new TElStringList();
			FWebTunnelResponseHeaders = new TElStringList();
		}
		catch (Throwable e)
		{
			// Passes any failure, checked exceptions included, out of the constructor unwrapped.
			throw rethrow(e);
		}
	}

	/**
	 * Connects and completes the handshake, or throws. On success getActive is true,
	 * FLastDestAddress and FLastDestPort hold the destination, and any previously buffered data
	 * has been discarded.
	 */
	public /* virtual */void open()
	{
		// Opening twice without closing is refused.
		if (FClient.getActive())
		{
			throw new EElSimpleSSLClientError(96258, "Connection already established");
		}
		// With caller-supplied transport the address may stay empty, because the caller's events
		// decide where bytes go.
		if (FUseInternalSocket)
		{
			if ((FAddress == null ? 0 : FAddress.length()) == 0)
			{
				throw new EElSimpleSSLClientError(96260, "Address property is not set");
			}
		}
		// The wait loop below stops on any nonzero FErrorCode, so an error left over from an
		// earlier connection would end it at once.
		FErrorCode = 0;
		int tempPort;
		String tempAddress;
		if (!getUseLocalPortForwarding())
		{
			tempPort = FPort;
			tempAddress = FAddress;
		} else
		{
			tempPort = getLocalForwardingPort();
			tempAddress = "localhost";
		}

		// From here on the connection uses this snapshot, even if setUseInternalSocket is called
		// while it is open.
		FDoUseInternalSocket = FUseInternalSocket;
		if (FDoUseInternalSocket)
		{
			FSocket.setAddress(tempAddress);
			FSocket.setPort(tempPort);
			// option 0x10: put the host being connected to into the server name extension
			boolean addServerName = ((short)(getControl().getOptions() & 0x10) == 16);
			if (addServerName)
			{
				getExtensions().getServerName().setEnabled(true);
				getExtensions().getServerName().clear();
				getExtensions().getServerName().add();
				// The server name is taken from FAddress, the real destination host, even when
				// the socket connects to a local forwarding port.
				getExtensions().getServerName().getName(0).setName(FAddress);
				getExtensions().getServerName().getName(0).setNameType(TSBSSLServerNameType.ntHostName);
			}
			try
			{
				FSocket.setSocketType(0);
				// SOCKS settings are copied from this object's properties on every open, so
				// changes made between connections take effect at the next open.
				FSocket.setUseSocks(getUseSocks());
				FSocket.setSocksAuthentication(getSocksAuthentication());
				FSocket.setSocksPassword(getSocksPassword());
				FSocket.setSocksUserCode(getSocksUserCode());
				FSocket.setSocksPort(getSocksPort());
				FSocket.setSocksResolveAddress(getSocksResolveAddress());
				FSocket.setSocksServer(getSocksServer());
				FSocket.setSocksPort(getSocksPort());
				FSocket.setSocksVersion(getSocksVersion());
				FSocket.setSocksUseIPv6(getSocksUseIPv6());
				// Temporary list filled by getWebTunnelSettings and freed in the finally block
				// whatever happens.
				TElStringList httpRequestHeaders = new TElStringList();
				try
				{
					String[] tunnelAddress = { "" };
					int[] tunnelPort = { 0 };
					int[] tunnelAuth = { 0 };
					String[] tunnelUserId = { "" };
					String[] tunnelPass = { "" };
					// getWebTunnelSettings is virtual, so a subclass can supply tunnel settings
					// that differ from the stored properties.
					boolean useTunneling = getWebTunnelSettings(tunnelAddress, tunnelPort, tunnelAuth, tunnelUserId, tunnelPass, httpRequestHeaders);
					String wTunnelAddress = tunnelAddress[0];
					int wTunnelPort = tunnelPort[0];
					int wTunnelAuth = tunnelAuth[0];
					String wTunnelUserId = tunnelUserId[0];
					String wTunnelPass = tunnelPass[0];
					FSocket.setUseWebTunneling(useTunneling);
					if (FSocket.getUseWebTunneling())
					{
						FSocket.setWebTunnelAddress(wTunnelAddress);
						FSocket.setWebTunnelPort(wTunnelPort);
						FSocket.setWebTunnelAuthentication(wTunnelAuth);
						FSocket.setWebTunnelUserId(wTunnelUserId);
						FSocket.setWebTunnelPassword(wTunnelPass);
						FSocket.getWebTunnelRequestHeaders().assign(httpRequestHeaders);
					}
				}
				finally
				{
					Object[] headersHolder = { httpRequestHeaders };
					SBUtils.freeAndNil(headersHolder);
					httpRequestHeaders = (TElStringList)headersHolder[0];
				}
				// Applies the local address and port set through setLocalAddress and setLocalPort.
				FSocket.setOutgoingLocalBinding(FSocketBinding);
				FProxyResult = 0;
				// The opening knock is sent to FAddress, not to the forwarding target, before the
				// connect.
				if (FPortKnock != null)
				{
					FKnockedToOpen = true;
					FPortKnock.knock(FAddress, false);
				}
				int connectResult;
				try
				{
					connectResult = FSocket.connect(getSocketTimeout());
				}
				finally
				{
					FProxyResult = FSocket.getProxyResult();
					FWebTunnelResponseHeaders.assign(FSocket.getWebTunnelResponseHeaders());
					FWebTunnelResponseBody = FSocket.getWebTunnelResponseBody();
				}
				if (connectResult != 0)
				{
					throw new EElSimpleSSLClientError(connectResult, "Connection error %d", connectResult);
				}
				// Starts the idle timer that doMessageLoop checks, so the handshake is measured
				// from the connect.
				FLastOpTick = (int)(SBUtils.getTickCount());
			}
			catch (EElSocketError E)
			{
				throw new EElSimpleSSLClientError(E.getErrorCode(), "Connection error %d", E.getErrorCode());
			}
		}
		// Example: with resumption on and the internal socket, reconnecting to the same FAddress
		// and FPort gives true, and a changed address gives false unless
		// FForceResumeIfDestinationChanges is set. With external transport the destination is not
		// compared.
		boolean canResume = FUseSSLSessionResumption && (FUseInternalSocket == false || FForceResumeIfDestinationChanges || (system.fpc_unicodestr_compare_equal(FAddress, FLastDestAddress) == 0 && FLastDestPort == FPort));
		// Discards bytes left from a previous connection so they cannot be read as data from this
		// one.
		FDataLen = 0;
		// The engine must also report a resumable session; otherwise a full handshake is started.
		if (!canResume || !FClient.getCanResume())
		{
			FClient.open();
		} else
		{
			FClient.resume();
		}
		// Pumps until the handshake finishes or an error is recorded. doError with remote set to
		// true stores the code in FErrorCode, which ends the loop.
		int bStart = (int)SBUtils.getTickCount();
		while ((!FClient.getActive() && (FErrorCode == 0)))
		{
			// XOR with 0x80000000 turns a signed comparison into an unsigned one. Example: with a
			// timeout of 60000 and 60000 ticks elapsed, 60000 <= 60000 holds and the timeout error
			// is raised.
			if (((getSocketTimeout() > 0) && (int)((int)getSocketTimeout() ^ (int)0x80000000) <= (int)((int)(SBUtils.tickDiff(bStart, (int)(SBUtils.getTickCount()))) ^ (int)0x80000000)))
			{
				FErrorCode = 73730;
				doError(this, 73730, true, false);
			} else if (!doMessageLoop(false))
			{
				FErrorCode = 73729;
				doError(this, 73729, true, false);
			}
		}
		// Only a successful internal-socket open records a destination for the next resumption
		// check.
		if (FErrorCode == 0 && FUseInternalSocket)
		{
			FLastDestAddress = FAddress;
			FLastDestPort = FPort;
		} else
		{
			FLastDestAddress = "";
			FLastDestPort = 0;
		}
		if (FErrorCode != 0)
		{
			throw new EElSimpleSSLClientError(FErrorCode, "Connection failed due to error %d", FErrorCode);
		}
	}

	public /* virtual */void close(boolean force)
	{
		doClose(force);
	}

	/**
	 * Closes the engine, then the socket if its state is 2, 4 or 6, then sends the closing knock,
	 * then reports closing. When SBUtils.defaultExceptionHandler returns false, the exception is
	 * swallowed and the remaining steps still run.
	 */
	public /* virtual */void doClose(boolean Force)
	{
		try
		{
			FClient.close(Force);
		}
		catch (Exception e)
		{
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
		}
		FDataBuf = new byte[0];
		if (FDoUseInternalSocket)
		{
			try
			{
				int state = FSocket.getState();
				if (state == 2 || state == 4 || state == 6)
				{
					FSocket.close(Force);
				}
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
				{
					throw e;
				}
			}
		}
		// Closing knock, sent only once after an opening knock.
		if ((FKnockedToOpen && (FPortKnock != null)))
		{
			FPortKnock.knock(FAddress, true);
		}
		FKnockedToOpen = false;
		// The close event fires only when FReportClosing is set.
		if (FReportClosing)
		{
			TSBCloseConnectionEvent closeConnectionEvent = FOnCloseConnection;
			if (closeConnectionEvent.method.code != null)
			{
				closeConnectionEvent.invoke(this, TSBCloseReason.crClose);
			}
		}
	}

	/**
	 * Sends from offset 0. Each send overload refreshes FLastOpTick, which restarts the idle
	 * timeout.
	 */
	public final void sendData(byte[] buf, int len)
	{
		FLastOpTick = (int)(SBUtils.getTickCount());
		FClient.sendData(buf, 0, len);
	}

	public final void sendData(byte[] buf)
	{
		// A null buffer sends zero bytes instead of failing on length.
		sendData(buf, 0, (buf != null ? buf.length : 0));
	}

	public final void sendData(byte[] buf, int offset, int len)
	{
		FLastOpTick = (int)(SBUtils.getTickCount());
		FClient.sendData(buf, offset, len);
	}

	public final boolean sendKeepAlive()
	{
		boolean Result;
		Result = FClient.sendKeepAlive();
		return Result;
	}

	public final void sendEmptyDataPacket()
	{
		FLastOpTick = (int)(SBUtils.getTickCount());
		FClient.sendEmptyDataPacket();
	}

	/**
	 * len is both input and output: the requested count goes in and the delivered count comes out.
	 * An exact read waits until len bytes are buffered. A non-exact read returns as soon as any
	 * data is buffered. The loop also stops when a read yields nothing or the engine becomes
	 * inactive.
	 */
	public final void receiveData(byte[] buf, TSBInteger len, boolean exact)
	{
		if (!FClient.getActive())
		{
			throw new EElSimpleSSLClientError(73739, "Connection not present");
		}
		FLastOpTick = (int)(SBUtils.getTickCount());
		FDataReceived = true;
		while ((TSBInteger.greater(len, FDataLen)) && FDataReceived && FClient.getActive() && (exact || FDataLen <= 0))
		{
			// Passes blocking set to true, so intMessageLoop does not pump; this loop feeds the
			// engine itself below.
			if (!doMessageLoop(true))
			{
				throw new EElSimpleSSLClientError(73729, "Connection error %d", 73729);
			}
			try
			{
				if (!FDoUseInternalSocket)
				{
					FClient.dataAvailable();
				} else
				{
					// A timeout of 0 is passed to the socket as -1.
					int timeout = ((getSocketTimeout() != 0) ? getSocketTimeout() : -1);
					if (FSocket.canReceive(timeout))
					{
						FClient.dataAvailable();
					} else if ((exact && TSBInteger.not_equal(TSBInteger.assign(FDataLen), len)) || (!exact && FDataLen == 0))
					{
						throw new EElSimpleSSLClientError(96270, "Connection timeout");
					} else
					{
						// Only a non-exact read with data already buffered reaches this branch, so
						// this clears the flag and ends the loop.
						FDataReceived = exact;
					}
				}
			}
			catch (EElSimpleSSLClientError E)
			{
				// A timeout after partial data is swallowed and the partial data is returned; with
				// nothing buffered the error propagates.
				if (FDataLen <= 0)
				{
					throw E;
				}
				break;
			}
		}
		if (FDataLen <= 0)
		{
			TSBInteger.assign(0).fpcDeepCopy(len);
		} else
		{
			// Example: 10 bytes buffered and len of 4. l is 4, four bytes are copied, the
			// remaining six move to the front and FDataLen becomes 6.
			int l = (int)(SBUtils.min((long)(len.value), (long)FDataLen));
			if (l > 0 && ((buf != null ? buf.length : 0) != 0))
			{
				SBUtils.sbMove(FDataBuf, 0, buf, 0, l);
				// len >= FDataLen means everything buffered was taken, so len is lowered to the
				// count actually copied.
				if (!TSBInteger.lower(len, FDataLen))
				{
					TSBInteger.assign(FDataLen).fpcDeepCopy(len);
					FDataLen = 0;
				} else
				{
					SBUtils.sbMove(FDataBuf, TSBInteger.assign(len), FDataBuf, 0, TSBInteger.assign(TSBInteger.minus(FDataLen, len)));
					FDataLen -= len.value;
				}
				int dl = (FDataBuf != null ? FDataBuf.length : 0);
				// Shrinks the array when more than half of it is unused. Example: an array of 10
				// with 0 bytes left is cut to length 0, and with 6 left (10 >>> 1 is 5, not above
				// 6) it stays.
				if ((((int)(dl >>> 1)) > FDataLen))
				{
					FDataBuf = (byte[])system.fpc_setlength_dynarr_generic(FDataBuf, new byte[FDataLen], false, true);
				}
			} else
			{
				// An empty or null caller buffer delivers nothing and leaves the buffered data in
				// place.
				TSBInteger.assign(0).fpcDeepCopy(len);
			}
		}
	}

	/**
	 * With external transport, only data already buffered counts and timeout is ignored. With the
	 * internal socket, the socket is read until data is buffered or the wait ends, and the result
	 * is whether anything is now buffered.
	 */
	public final boolean canReceive(int timeout)
	{
		if (!FDoUseInternalSocket)
		{
			if (FDataLen > 0)
			{
				return true;
			}
		} else
		{
			boolean _Result;
			_Result = (FDataLen > 0);
			if (_Result)
			{
				return _Result;
			}
			switch (timeout)
			{
				// A timeout of 0 drains every byte ready at once, without waiting.
				case 0:
					while (FSocket.canReceive(0))
					{
						FClient.dataAvailable();
					}
					break;
				case -1:
					while (FSocket.canReceive(-1))
					{
						FClient.dataAvailable();
						if (FDataLen > 0)
						{
							break;
						}
					}
					break;
				// Any other value is an overall budget. Example: with a timeout of 500, if the
				// first pass ends at t = 120, the next wait is at most 380.
				default:
					int b;
					b = (int)(SBUtils.getTickCount());
					int t;
					t = 0;
					// unsigned comparison of the timeout against the elapsed time
					while ((int)(timeout ^ (int)0x80000000) > (int)(t ^ (int)0x80000000) && FSocket.canReceive(timeout - t))
					{
						FClient.dataAvailable();
						t = SBUtils.tickDiff(b, (int)(SBUtils.getTickCount()));
						if (FDataLen > 0)
						{
							break;
						}
					}
					break;
			}
			_Result = (FDataLen > 0);
			return _Result;
		}
		return false;
	}

	/**
	 * Feeds the engine at most one read. With the internal socket it waits up to 200 ticks when a
	 * socket timeout is set, and without limit otherwise.
	 */
	public final void dataAvailable()
	{
		if (!FDoUseInternalSocket)
		{
			FClient.dataAvailable();
		} else
		{
			int timeout = ((getSocketTimeout() != 0) ? 200 : -1);
			if (FSocket.canReceive(timeout))
			{
				FClient.dataAvailable();
			}
		}
	}

	public final void renegotiateCiphers()
	{
		FClient.renegotiateCiphers();
	}

	public final void setCertStorage(TElCustomCertStorage certStorage)
	{
		FClient.setCertStorage(certStorage);
	}

	public final void setCipherSuite(short cipher, boolean enable)
	{
		FClient.setCipherSuite(cipher, enable);
	}

	public final boolean getCipherSuite(short cipher)
	{
		boolean _Result;
		_Result = FClient.getCipherSuite(cipher);
		return _Result;
	}

	public final void setCipherSuitePriority(short cipher, int priority)
	{
		FClient.setCipherSuitePriority(cipher, priority);
	}

	public final int getCipherSuitePriority(short cipher)
	{
		int _Result;
		_Result = FClient.getCipherSuitePriority(cipher);
		return _Result;
	}

	public final void setClientCertStorage(TElCustomCertStorage clientCertStorage)
	{
		FClient.setClientCertStorage(clientCertStorage);
	}

	public final void setCompressionAlgorithm(short comprAlgorithm, boolean value)
	{
		FClient.setCompressionAlgorithm(comprAlgorithm, value);
	}

	public final boolean getCompressionAlgorithm(short comprAlgorithm)
	{
		boolean _Result;
		_Result = FClient.getCompressionAlgorithm(comprAlgorithm);
		return _Result;
	}

	/**
	 * Always returns true. A non-blocking call pumps one dataAvailable, which is how open drives
	 * the handshake. A blocking call leaves reading to its caller.
	 */
	public final boolean intMessageLoop(boolean wait)
	{
		boolean _Result;
		_Result = true;
		if (!wait)
		{
			dataAvailable();
		}
		return _Result;
	}

	public final void internalValidate(TSBCertificateValidity[] validity, int[] reason)
	{
		FClient.internalValidate(validity, reason);
	}

	/**
	 * Aborts the transport only: the socket is force-closed when its state is 4 or above, and the
	 * closing knock is sent. The engine is not closed and no close event fires.
	 */
	public final void interrupt()
	{
		if (FUseInternalSocket && (FSocket.getState() >= 4))
		{
			FSocket.close(true);
		}
		if ((FKnockedToOpen && (FPortKnock != null)))
		{
			FPortKnock.knock(FAddress, true);
		}
		FKnockedToOpen = false;
	}

	/**
	 * Results come back through one-element arrays. All outputs are reset first, so with tunneling
	 * off the caller gets nulls and zeros, and the return value says whether tunneling is on.
	 * Headers are copied only when a list is supplied.
	 */
	public /* virtual */boolean getWebTunnelSettings(String[] address, int[] port, int[] authType, String[] userID, String[] password, TElStringList requestHeaders)
	{
		boolean _Result;
		address[0] = null;
		userID[0] = null;
		password[0] = null;
		port[0] = 0;
		authType[0] = 0;
		_Result = getUseWebTunneling();
		if (_Result)
		{
			address[0] = getWebTunnelAddress();
			port[0] = getWebTunnelPort();
			authType[0] = getWebTunnelAuthentication();
			userID[0] = getWebTunnelUserId();
			password[0] = getWebTunnelPassword();
			if (requestHeaders != null)
			{
				requestHeaders.assign(getWebTunnelRequestHeaders());
			}
		}
		return _Result;
	}

	public final TElCustomCertStorage getCertStorage()
	{
		return FClient.getCertStorage();
	}

	public final boolean getEnabled()
	{
		return FClient.getEnabled();
	}

	public final void setEnabled(boolean newEnabled)
	{
		FClient.setEnabled(newEnabled);
	}

	public final short getCurrentVersion()
	{
		return FClient.getCurrentVersion();
	}

	public final short getCompressionAlgorithmValue()
	{
		short _Result;
		_Result = getCompressionAlgorithm();
		return _Result;
	}

	public final TElClientSSLExtensions getExtensions()
	{
		return FClient.getExtensions();
	}

	public final short getSSLOptions()
	{
		return FClient.getOptions();
	}

	public final void setSSLOptions(short newOptions)
	{
		FClient.setOptions(newOptions);
	}

	public final short getCipherSuite()
	{
		short _Result;
		_Result = getActiveCipherSuite();
		return _Result;
	}

	public final boolean getActive()
	{
		return FClient.getActive();
	}

	public final short getVersions()
	{
		short _Result;
		_Result = FClient.getVersions();
		return _Result;
	}

	public final void setVersions(short newVersions)
	{
		FClient.setVersions(newVersions);
	}

	public final long getTotalBytesSent()
	{
		long _Result;
		_Result = FClient.getTotalBytesSent();
		return _Result;
	}

	public final long getTotalBytesReceived()
	{
		long _Result;
		_Result = FClient.getTotalBytesReceived();
		return _Result;
	}

	public final boolean getUsingIPv6()
	{
		boolean _Result;
		_Result = FSocket.getUsingIPv6();
		return _Result;
	}

	/**
	 * The local address and port live in FSocketBinding, which open applies to the socket at the
	 * next connect.
	 */
	public final String getLocalAddress()
	{
		String _Result;
		_Result = getSocketBinding().getLocalIntfAddress();
		return _Result;
	}

	public final void setLocalAddress(String newLocalAddress)
	{
		getSocketBinding().setLocalIntfAddress(newLocalAddress);
	}

	public final int getLocalPort()
	{
		int _Result;
		_Result = getSocketBinding().getPort();
		return _Result;
	}

	public final void setLocalPort(int newLocalPort)
	{
		getSocketBinding().setPort(newLocalPort);
	}

	public boolean getUseWebTunneling()
	{
		return FUseWebTunneling;
	}

	/**
	 * Tunneling and SOCKS exclude each other: enabling one disables the other, and disabling one
	 * leaves the other as it is. The recursive call passes false, so it stops after one step.
	 */
	public final void setUseWebTunneling(boolean newUseWebTunneling)
	{
		this.FUseWebTunneling = newUseWebTunneling;
		if (newUseWebTunneling)
		{
			setUseSocks(false);
		}
	}

	public boolean getUseSocks()
	{
		return FUseSocks;
	}

	public final void setUseSocks(boolean newUseSocks)
	{
		this.FUseSocks = newUseSocks;
		if (newUseSocks)
		{
			setUseWebTunneling(false);
		}
	}

	public final TSBRenegotiationAttackPreventionMode getRenegotiationAttackPreventionMode()
	{
		TSBRenegotiationAttackPreventionMode _Result;
		TSBRenegotiationAttackPreventionMode defaultMode;
		defaultMode = TSBRenegotiationAttackPreventionMode.rapmCompatible;
		_Result = FClient.getRenegotiationAttackPreventionMode();
		return _Result;
	}

	public final void setRenegotiationAttackPreventionMode(TSBRenegotiationAttackPreventionMode value)
	{
		FClient.setRenegotiationAttackPreventionMode(value);
	}

	public final TElDNSSettings getDNS()
	{
		return FSocket.getDNS();
	}

	/**
	 * Copies the given settings into the socket's own DNS settings object instead of storing the
	 * reference.
	 */
	public final void setDNS(TElDNSSettings value)
	{
		FSocket.getDNS().assign(value);
	}

	/**
	 * Copies proxy settings, buffered data, error state, flags and the message loop from source,
	 * then joins the engines. FAddress, FPort, FSocket, FPortKnock and the FOn* handlers are not
	 * copied.
	 */
	public final void join(TElCustomSimpleSSLClient source)
	{
		FSocketTimeout = source.FSocketTimeout;
		FSocksAuthentication = source.FSocksAuthentication;
		FSocksPassword = source.FSocksPassword;
		FSocksPort = source.FSocksPort;
		FSocksResolveAddress = source.FSocksResolveAddress;
		FSocksServer = source.FSocksServer;
		FSocksUserCode = source.FSocksUserCode;
		FSocksVersion = source.FSocksVersion;
		FSocksUseIPv6 = source.FSocksUseIPv6;
		FUseSocks = source.FUseSocks;
		FUseWebTunneling = source.FUseWebTunneling;
		FWebTunnelAddress = source.FWebTunnelAddress;
		FWebTunnelAuthentication = source.FWebTunnelAuthentication;
		FWebTunnelPassword = source.FWebTunnelPassword;
		FWebTunnelPort = source.FWebTunnelPort;
		FWebTunnelUserId = source.FWebTunnelUserId;
		FWebTunnelRequestHeaders.assign(source.FWebTunnelRequestHeaders);
		FProxyResult = source.FProxyResult;
		setSRPUserName(source.getSRPUserName());
		setSRPPassword(source.getSRPPassword());
		// The copy runs from source into this object's FMessageLoop.
		source.FMessageLoop.fpcDeepCopy(FMessageLoop);
		FUseInternalSocket = source.FUseInternalSocket;
		FDoUseInternalSocket = source.FDoUseInternalSocket;
		FLastOpTick = source.FLastOpTick;
		// The buffered data is cloned, so the two clients do not share one array.
		FDataBuf = SBUtils.cloneArray(source.FDataBuf);
		FDataLen = source.FDataLen;
		FErrorCode = source.FErrorCode;
		FDataReceived = source.FDataReceived;
		FSocketBinding.assign(source.FSocketBinding);
		FIncomingSpeedLimit = source.FIncomingSpeedLimit;
		FOutgoingSpeedLimit = source.FOutgoingSpeedLimit;
		FUseSSLSessionResumption = source.FUseSSLSessionResumption;
		FReportClosing = source.FReportClosing;
		FClient.join(source.FClient);
		// The last destination is taken over only when both clients use their internal sockets, so
		// the resumption check in open compares like with like.
		if (FUseInternalSocket && source.FUseInternalSocket)
		{
			FLastDestAddress = source.FLastDestAddress;
			FLastDestPort = source.FLastDestPort;
		}
	}

	public final short getActiveCipherSuite()
	{
		return FClient.getCipherSuite();
	}

	public final short getCompressionAlgorithm()
	{
		return FClient.getCompressionAlgorithm();
	}

	public final TElCustomSSLExtensions getPeerExtensions()
	{
		return FClient.getPeerExtensions();
	}

	public final TElRemoteSigningParams getRemoteSigningParams()
	{
		return FClient.getRemoteSigningParams();
	}

	public final TElSSLConnectionInfo getConnectionInfo()
	{
		return FClient.getConnectionInfo();
	}

	/**
	 * Returns FAddress only while connected over the internal socket in state 4, and only when
	 * resolving FAddress gives a different string, that is, when FAddress was a host name. An
	 * address given as IP text yields "".
	 */
	public final String getRemoteHost()
		throws UnknownHostException
	{
		String _Result;
		if ((!FDoUseInternalSocket || FSocket.getState() != 4) || (system.fpc_unicodestr_compare_equal(FSocket.ipFromHost(FAddress, getUseIPv6()), FAddress) == 0))
		{
			_Result = "";
		} else
		{
			_Result = FAddress;
		}
		return _Result;
	}

	/**
	 * Resolves FAddress again through the socket, with the current IPv6 setting, instead of
	 * reading the connected peer.
	 */
	public final String getRemoteIP()
		throws UnknownHostException
	{
		String _Result;
		if (!FDoUseInternalSocket || FSocket.getState() != 4)
		{
			_Result = "";
		} else
		{
			_Result = FSocket.ipFromHost(FAddress, getUseIPv6());
		}
		return _Result;
	}

	public final TElCustomCertStorage getClientCertStorage()
	{
		return FClient.getClientCertStorage();
	}

	public final void setSRPPassword(String password)
	{
		FClient.setSRPPassword(password);
	}

	public final String getSRPPassword()
	{
		String _Result;
		_Result = FClient.getSRPPassword();
		return _Result;
	}

	public final void setSRPUserName(String value)
	{
		FClient.setSRPUsername(value);
	}

	public final String getSRPUserName()
	{
		String _Result;
		_Result = FClient.getSRPUsername();
		return _Result;
	}

	@Override
	public final void addCertTypeHandler(TElSSLCertificateTypeHandler certType)
	{
		FClient.addCertTypeHandler(certType);
	}

	@Override
	public final void removeCertTypeHandler(TElSSLCertificateTypeHandler certType)
	{
		FClient.removeCertTypeHandler(certType);
	}

	@Override
	public final TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType index)
	{
		TElSSLCertificateTypeHandler _Result;
		_Result = FClient.getCertTypeHandler(index);
		return _Result;
	}

	/**
	 * open reads the SSL options through this to decide whether to fill in the server name.
	 */
	@Override
	public final TElSSLClass getControl()
	{
		TElSSLClass _Result;
		_Result = FClient;
		return _Result;
	}

	public TElSSLClient getClient()
	{
		return FClient;
	}

	/**
	 * Only remote errors are stored in FErrorCode, where they end the wait loops in open and
	 * startTLS; both kinds reach FOnError.
	 */
	public /* virtual */void doError(TObject sender, int errorCode, boolean remote, boolean fatal)
	{
		if (remote)
		{
			FErrorCode = errorCode;
		}
		TSBErrorEvent errorEvent = FOnError;
		if (errorEvent.method.code != null)
		{
			errorEvent.invoke(this, errorCode, remote, fatal);
		}
	}

	/**
	 * Engine output callback. With the internal socket it loops until the whole buffer is written,
	 * resuming at l - bytesleft. Without it, the buffer goes to FOnSend in one call, and nothing
	 * is sent if no handler is set.
	 */
	public final void doSend(TObject sender, byte[] buf)
		throws IOException
	{
		if (FDoUseInternalSocket)
		{
			int sent = 0;
			int l = (buf != null ? buf.length : 0);
			int bytesleft = l;
			while (bytesleft > 0)
			{
				try
				{
					// A socket no longer in state 4 closes the connection and reports the loss
					// with code 0.
					if (FSocket.getState() != 4)
					{
						doClose(true);
						SBSimpleSSL.reportConnectionLoss(0);
					}
					// With a timeout set, a socket that cannot accept data in time counts as a
					// lost connection through the catch below.
					if ((getSocketTimeout() > 0) && !FSocket.canSend(getSocketTimeout()))
					{
						throw new EElSocketError(96270, "Connection timeout");
					} else
					{
						int[] sentHolder = { sent };
						int error = FSocket.send(buf, l - bytesleft, bytesleft, sentHolder);
						sent = sentHolder[0];
						if (error != 0)
						{
							SBSimpleSSL.reportConnectionLoss(error);
						}
						// Example: 1000 bytes with a first send of 600 leaves 400, and the next
						// send starts at offset 600.
						bytesleft -= sent;
						FLastOpTick = (int)(SBUtils.getTickCount());
					}
				}
				catch (EElSocketError E)
				{
					doClose(true);
					throw new EElSSLClientConnectionLostError(E.getErrorCode(), E.getSupplErrorCode(), "Connection lost due to error %d");
				}
				catch (EElSSLClientConnectionLostError E)
				{
					doClose(true);
					throw E;
				}
			}
		} else
		{
			TSBSendEvent sendEvent = FOnSend;
			if (sendEvent.method.code != null)
			{
				sendEvent.invoke(this, buf);
			}
		}
	}

	/**
	 * Engine input callback. It fills buf from offset and stores the byte count in rcvdNum. A
	 * count of 0 clears FDataReceived, which tells receiveData to stop waiting.
	 */
	public final void doReceive(TObject sender, byte[] buf, int offset, TSBInteger rcvdNum)
	{
		if (!FDoUseInternalSocket)
		{
			TSBReceiveEvent receiveEvent = FOnReceive;
			// Without a receive handler the engine is told nothing arrived.
			if (receiveEvent.method.code == null)
			{
				TSBInteger.assign(0).fpcDeepCopy(rcvdNum);
			} else
			{
				receiveEvent.invoke(this, buf, offset, rcvdNum);
			}
		} else
		{
			// With a timeout set, no data in time is reported as zero bytes, not as an error.
			if ((getSocketTimeout() > 0) && !FSocket.canReceive(getSocketTimeout()))
			{
				TSBInteger.assign(0).fpcDeepCopy(rcvdNum);
				return;
			} else
			{
				int error = FSocket.receive(buf, offset, rcvdNum);
				if (error != 0 || TSBInteger.equal(rcvdNum, 0))
				{
					// Error 10035 is reported as zero bytes. Any other error, or a zero-byte read
					// without error, is reported as a lost connection.
					if (error == 10035)
					{
						TSBInteger.assign(0).fpcDeepCopy(rcvdNum);
					} else
					{
						SBSimpleSSL.reportConnectionLoss(error);
					}
				}
				FLastOpTick = (int)(SBUtils.getTickCount());
			}
		}
		if (TSBInteger.equal(rcvdNum, 0))
		{
			FDataReceived = false;
		}
	}

	/**
	 * Appends decrypted bytes after the FDataLen valid bytes, growing the array only when needed.
	 * Example: 6 bytes buffered in an array of 10 with 4 new bytes needs 10, so there is no
	 * growth, the bytes land at offset 6 and FDataLen becomes 10.
	 */
	public void handleIncomingData(TObject th, byte[] buf)
	{
		int dl = (buf != null ? buf.length : 0);
		int oldDataLen = FDataLen;
		int l = (FDataBuf != null ? FDataBuf.length : 0);
		if (l < oldDataLen + dl)
		{
			FDataBuf = (byte[])system.fpc_setlength_dynarr_generic(FDataBuf, new byte[oldDataLen + dl], false, true);
		}
		SBUtils.sbMove(buf, 0, FDataBuf, oldDataLen, dl);
		FDataLen += dl;
	}

	/**
	 * The result is preset to invalid, so a handler that leaves it untouched rejects the
	 * certificate. With no handler the handshake fails with an error.
	 */
	public final void doCertificateValidate(TObject sender, TElX509Certificate certificate, TElX509CertificateValidateResult result)
	{
		result.Validity = TSBCertificateValidity.cvInvalid;
		result.Reason = 0;
		TSBCertificateValidateEvent certificateValidateEvent = FOnCertificateValidate;
		if (certificateValidateEvent.method.code == null)
		{
			throw new EElSimpleSSLClientError(73740,
				"Certificate validation handler is not assigned. Please handle the OnCertificateValidate event and implement proper certificate validation code there.");
		} else
		{
			certificateValidateEvent.invoke(this, certificate, result);
		}
	}

	/**
	 * Without a handler no client certificate is offered.
	 */
	public final TElX509Certificate doCertificateNeededEx(TObject sender)
	{
		TElX509Certificate _Result;
		TSBCertificateNeededExEvent certificateNeededEx = FOnCertificateNeededEx;
		if (certificateNeededEx.method.code == null)
		{
			_Result = null;
		} else
		{
			_Result = certificateNeededEx.invoke(this);
		}
		return _Result;
	}

	public final void doCiphersNegotiated(TObject sender)
	{
		TNotifyEvent ciphersNegotiatedEvent = FOnCiphersNegotiated;
		if (ciphersNegotiatedEvent.method.code != null)
		{
			ciphersNegotiatedEvent.invoke(this);
		}
	}

	/**
	 * After the pump, a connection idle for longer than the socket timeout since FLastOpTick
	 * throws. Idle equal to the timeout still passes, since this comparison is strict. A user
	 * message loop, when set, then decides the result.
	 */
	public final boolean doMessageLoop(boolean blocking)
	{
		boolean _Result;
		_Result = intMessageLoop(blocking);
		if (_Result && FDoUseInternalSocket && (getSocketTimeout() > 0) && (int)((int)getSocketTimeout() ^ (int)0x80000000) < (int)((int)(SBUtils.tickDiff(FLastOpTick, (int)(SBUtils.getTickCount()))) ^ (int)0x80000000))
		{
			throw new EElSocketError(96270, "Connection timeout");
		}
		if (_Result)
		{
			TElMessageLoopEvent messageLoop = FMessageLoop;
			if (messageLoop.method.code != null)
			{
				_Result = messageLoop.invoke();
			}
		}
		return _Result;
	}

	public final void doCertificateStatus(TObject sender, TSBCertificateStatusType statusType, ArrayList statusInfo)
	{
		TSBCertificateStatusEvent certificateStatusEvent = FOnCertificateStatus;
		if (certificateStatusEvent.method.code != null)
		{
			certificateStatusEvent.invoke(this, statusType, statusInfo);
		}
	}

	public /* virtual */void setUseInternalSocket(boolean value)
	{
		if ((FUseInternalSocket != value))
		{
			FUseInternalSocket = value;
		}
	}

	public boolean getSocksResolveAddress()
	{
		boolean _Result;
		_Result = FSocksResolveAddress;
		return _Result;
	}

	public void setSocksResolveAddress(boolean value)
	{
		FSocksResolveAddress = value;
	}

	public String getSocksServer()
	{
		String _Result;
		_Result = FSocksServer;
		return _Result;
	}

	public void setSocksServer(String value)
	{
		FSocksServer = (value);
	}

	public int getSocksPort()
	{
		int _Result;
		_Result = FSocksPort;
		return _Result;
	}

	public void setSocksPort(int value)
	{
		FSocksPort = value;
	}

	public String getWebTunnelAddress()
	{
		String _Result;
		_Result = FWebTunnelAddress;
		return _Result;
	}

	public void setWebTunnelAddress(String value)
	{
		FWebTunnelAddress = (value);
	}

	public int getWebTunnelPort()
	{
		int _Result;
		_Result = FWebTunnelPort;
		return _Result;
	}

	public void setWebTunnelPort(int value)
	{
		FWebTunnelPort = value;
	}

	public int getProxyResult()
	{
		int _Result;
		_Result = FProxyResult;
		return _Result;
	}

	public int getWebTunnelAuthentication()
	{
		int _Result;
		_Result = FWebTunnelAuthentication;
		return _Result;
	}

	public void setWebTunnelAuthentication(int value)
	{
		FWebTunnelAuthentication = value;
	}

	public String getWebTunnelUserId()
	{
		String _Result;
		_Result = FWebTunnelUserId;
		return _Result;
	}

	public void setWebTunnelUserId(String value)
	{
		FWebTunnelUserId = (value);
	}

	public String getWebTunnelPassword()
	{
		String _Result;
		_Result = FWebTunnelPassword;
		return _Result;
	}

	public void setWebTunnelPassword(String value)
	{
		FWebTunnelPassword = (value);
	}

	public TElStringList getWebTunnelRequestHeaders()
	{
		TElStringList _Result;
		_Result = FWebTunnelRequestHeaders;
		return _Result;
	}

	public TElStringList getWebTunnelResponseHeaders()
	{
		TElStringList _Result;
		_Result = FWebTunnelResponseHeaders;
		return _Result;
	}

	public String getWebTunnelResponseBody()
	{
		String _Result;
		_Result = FWebTunnelResponseBody;
		return _Result;
	}

	public int getSocksAuthentication()
	{
		int _Result;
		_Result = FSocksAuthentication;
		return _Result;
	}

	public void setSocksAuthentication(int value)
	{
		FSocksAuthentication = value;
	}

	public String getSocksUserCode()
	{
		String _Result;
		_Result = FSocksUserCode;
		return _Result;
	}

	public void setSocksUserCode(String value)
	{
		FSocksUserCode = (value);
	}

	public String getSocksPassword()
	{
		String _Result;
		_Result = FSocksPassword;
		return _Result;
	}

	public void setSocksPassword(String value)
	{
		FSocksPassword = (value);
	}

	public int getSocksVersion()
	{
		int _Result;
		_Result = FSocksVersion;
		return _Result;
	}

	public void setSocksVersion(int value)
	{
		FSocksVersion = value;
	}

	public TElClientSocketBinding getSocketBinding()
	{
		TElClientSocketBinding _Result;
		_Result = FSocketBinding;
		return _Result;
	}

	public final void setSocketBinding(TElClientSocketBinding value)
	{
		FSocketBinding.assign(value);
	}

	public TElSocketSettings getSocketSettings()
	{
		return FSocketSettings;
	}

	public TElPortKnock getPortKnock()
	{
		TElPortKnock _Result;
		_Result = FPortKnock;
		return _Result;
	}

	public final void setPortKnock(TElPortKnock value)
	{
		FPortKnock = value;
	}

	public int getIncomingSpeedLimit()
	{
		int _Result;
		_Result = FIncomingSpeedLimit;
		return _Result;
	}

	public final void setIncomingSpeedLimit(int value)
	{
		FIncomingSpeedLimit = value;
		FSocket.setIncomingSpeedLimit(value);
	}

	public int getOutgoingSpeedLimit()
	{
		int _Result;
		_Result = FOutgoingSpeedLimit;
		return _Result;
	}

	public final void setOutgoingSpeedLimit(int value)
	{
		FOutgoingSpeedLimit = value;
		FSocket.setOutgoingSpeedLimit(value);
	}

	public int getSocketTimeout()
	{
		int _Result;
		_Result = FSocketTimeout;
		return _Result;
	}

	/**
	 * Negative values leave the timeout unchanged.
	 */
	public final void setSocketTimeout(int value)
	{
		if ((FSocketTimeout != value))
		{
			// A new value is stored only when it is non-negative. Zero means no
			// limit in the receive and handshake waits.
			if ((value >= 0))
			{
				FSocketTimeout = value;
			}
		}
	}

	public String getAddress()
	{
		String _Result;
		_Result = FAddress;
		return _Result;
	}

	/**
	 * The value is trimmed before comparing and storing, so an address padded with spaces matches
	 * the same trimmed address. Only a real change is refused while connected.
	 */
	public final void setAddress(String value)
	{
		if ((system.fpc_unicodestr_compare_equal(FAddress, SBStrUtils.stringTrim(value)) != 0))
		{
			if (getActive())
			{
				throw new EElSimpleSSLClientError(96258, "Connection already established");
			}
			FAddress = SBStrUtils.stringTrim(value);
		}
	}

	public int getPort()
	{
		int _Result;
		_Result = FPort;
		return _Result;
	}

	public final void setPort(int value)
	{
		setPortValue(value);
	}

	/**
	 * As with the address, setting the current port again is allowed while connected; a change is
	 * refused.
	 */
	public final void setPortValue(int value)
	{
		if ((FPort != value))
		{
			if (getActive())
			{
				throw new EElSimpleSSLClientError(96258, "Connection already established");
			}
			FPort = value;
		}
	}

	public boolean getUseIPv6()
	{
		boolean _Result;
		_Result = FSocket.getUseIPv6();
		return _Result;
	}

	public /* virtual */void setUseIPv6(boolean newUseIPv6)
	{
		FSocket.setUseIPv6(newUseIPv6);
	}

	public TElSocket getInternalSocket()
	{
		TElSocket _Result;
		_Result = FSocket;
		return _Result;
	}

	public boolean getSocksUseIPv6()
	{
		boolean _Result;
		_Result = FSocksUseIPv6;
		return _Result;
	}

	public void setSocksUseIPv6(boolean newSocksUseIPv6)
	{
		FSocksUseIPv6 = newSocksUseIPv6;
	}

	public boolean getUseSSLSessionResumption()
	{
		boolean _Result;
		_Result = FUseSSLSessionResumption;
		return _Result;
	}

	public void setUseSSLSessionResumption(boolean newUseSSLSessionResumption)
	{
		FUseSSLSessionResumption = newUseSSLSessionResumption;
	}

	public boolean getForceResumeIfDestinationChanges()
	{
		boolean _Result;
		_Result = FForceResumeIfDestinationChanges;
		return _Result;
	}

	public void setForceResumeIfDestinationChanges(boolean newForceResumeIfDestinationChanges)
	{
		FForceResumeIfDestinationChanges = newForceResumeIfDestinationChanges;
	}

	/**
	 * The masks widen the values as unsigned and the casts narrow them back to the same bits. The
	 * key goes through a holder so the handler can supply a record, which is copied back.
	 */
	public void handleDNSKeyNeeded(TObject sender, String itemName, short _keytype, byte _keyalg, TElDNSPublicKeyRecord[] key, TSBBoolean result)
	{
		int keytype = (_keytype) & 0xffff & 0xffff;
		int keyalg = (_keyalg) & 255 & 0xff;
		TSBDNSKeyNeededEvent dnsKeyNeeded = FOnDNSKeyNeeded;
		if (dnsKeyNeeded.method.code != null)
		{
			TElDNSPublicKeyRecord[] keyHolder = new TElDNSPublicKeyRecord[] { key[0] };
			dnsKeyNeeded.invoke(this, itemName, (short)keytype, (byte)keyalg, keyHolder, result);
			key[0] = keyHolder[0];
		}
	}

	/**
	 * Without a handler, DNS key validation fails with an error instead of accepting the key.
	 */
	public void handleDNSKeyValidate(TObject sender, TElDNSPublicKeyRecord key, TSBBoolean result)
	{
		TSBDNSKeyValidateEvent dnsKeyValidate = FOnDNSKeyValidate;
		if (dnsKeyValidate.method.code == null)
		{
			throw new EElSimpleSSLClientError(42832,
				"DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.");
		} else
		{
			dnsKeyValidate.invoke(this, key, result);
		}
	}

	public void handleDNSResolve(TObject sender, String itemName, TElDNSResourceRecordSet answer, int count, byte rcode)
	{
		int _rcode = (rcode) & 255 & 0xff;
		TSBDNSResolveEvent dnsResolve = FOnDNSResolve;
		if (dnsResolve.method.code != null)
		{
			dnsResolve.invoke(this, itemName, answer, count, (byte)_rcode);
		}
	}

	/**
	 * The handler receives a shallow copy of the array, so reordering it does not affect the
	 * engine's array. Only the chosen index is written back.
	 */
	public final void doCertificateChoose(TObject sender, TElX509Certificate[] certs, int[] index)
	{
		TElX509Certificate[] _certs = new TElX509Certificate[(certs != null ? certs.length : 0)];
		system.fpc_copy_shallow_array(certs, _certs, -1, -1);
		TSBChooseCertificateEvent choose = FOnCertificateChoose;
		if (choose.method.code != null)
		{
			int[] indexHolder = new int[] { index[0] };
			choose.invoke(this, _certs, indexHolder);
			index[0] = indexHolder[0];
		}
	}

	public boolean getUseLocalPortForwarding()
	{
		boolean _Result;
		_Result = FUseLocalPortForwarding;
		return _Result;
	}

	public void setUseLocalPortForwarding(boolean newUseLocalPortForwarding)
	{
		FUseLocalPortForwarding = newUseLocalPortForwarding;
	}

	public int getLocalForwardingPort()
	{
		int _Result;
		_Result = FLocalForwardingPort;
		return _Result;
	}

	public void setLocalForwardingPort(int newLocalForwardingPort)
	{
		FLocalForwardingPort = newLocalForwardingPort;
	}

	public final void doRenegotiationRequest(TObject sender, TSBBoolean reject)
	{
		TSBRenegotiationRequestEvent renegotiationRequest = FOnRenegotiationRequest;
		if (renegotiationRequest.method.code != null)
		{
			renegotiationRequest.invoke(this, reject);
		}
	}

	/**
	 * Returns a copy; changing it has no effect until passed to setMessageLoop.
	 */
	public TElMessageLoopEvent getMessageLoop()
	{
		TElMessageLoopEvent _Result;
		_Result = new TElMessageLoopEvent();
		FMessageLoop.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setMessageLoop(TElMessageLoopEvent newMessageLoop)
	{
		newMessageLoop.fpcDeepCopy(FMessageLoop);
	}

	public TSBChooseCertificateEvent getOnCertificateChoose()
	{
		TSBChooseCertificateEvent _Result;
		_Result = new TSBChooseCertificateEvent();
		FOnCertificateChoose.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnCertificateChoose(TSBChooseCertificateEvent newOnCertificateChoose)
	{
		newOnCertificateChoose.fpcDeepCopy(FOnCertificateChoose);
	}

	public TSBCertificateValidateEvent getOnCertificateValidate()
	{
		TSBCertificateValidateEvent _Result;
		_Result = new TSBCertificateValidateEvent();
		FOnCertificateValidate.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnCertificateValidate(TSBCertificateValidateEvent newOnCertificateValidate)
	{
		newOnCertificateValidate.fpcDeepCopy(FOnCertificateValidate);
	}

	public TSBCertificateNeededExEvent getOnCertificateNeededEx()
	{
		TSBCertificateNeededExEvent _Result;
		_Result = new TSBCertificateNeededExEvent();
		FOnCertificateNeededEx.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnCertificateNeededEx(TSBCertificateNeededExEvent newOnCertificateNeededEx)
	{
		newOnCertificateNeededEx.fpcDeepCopy(FOnCertificateNeededEx);
	}

	public TSBCloseConnectionEvent getOnCloseConnection()
	{
		TSBCloseConnectionEvent _Result;
		_Result = new TSBCloseConnectionEvent();
		FOnCloseConnection.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnCloseConnection(TSBCloseConnectionEvent newOnCloseConnection)
	{
		newOnCloseConnection.fpcDeepCopy(FOnCloseConnection);
	}

	public TSBReceiveEvent getOnReceive()
	{
		TSBReceiveEvent _Result;
		_Result = new TSBReceiveEvent();
		FOnReceive.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnReceive(TSBReceiveEvent newOnReceive)
	{
		newOnReceive.fpcDeepCopy(FOnReceive);
	}

	public TSBSendEvent getOnSend()
	{
		TSBSendEvent _Result;
		_Result = new TSBSendEvent();
		FOnSend.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnSend(TSBSendEvent newOnSend)
	{
		newOnSend.fpcDeepCopy(FOnSend);
	}

	public TSBRenegotiationRequestEvent getOnRenegotiationRequest()
	{
		TSBRenegotiationRequestEvent _Result;
		_Result = new TSBRenegotiationRequestEvent();
		FOnRenegotiationRequest.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnRenegotiationRequest(TSBRenegotiationRequestEvent newOnRenegotiationRequest)
	{
		newOnRenegotiationRequest.fpcDeepCopy(FOnRenegotiationRequest);
	}


	public TSBDNSKeyNeededEvent getOnDNSKeyNeeded()
	{
		TSBDNSKeyNeededEvent _Result;
		_Result = new TSBDNSKeyNeededEvent();
		FOnDNSKeyNeeded.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnDNSKeyNeeded(TSBDNSKeyNeededEvent newOnDNSKeyNeeded)
	{
		newOnDNSKeyNeeded.fpcDeepCopy(FOnDNSKeyNeeded);
	}

	public TSBDNSKeyValidateEvent getOnDNSKeyValidate()
	{
		TSBDNSKeyValidateEvent _Result;
		_Result = new TSBDNSKeyValidateEvent();
		FOnDNSKeyValidate.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnDNSKeyValidate(TSBDNSKeyValidateEvent newOnDNSKeyValidate)
	{
		newOnDNSKeyValidate.fpcDeepCopy(FOnDNSKeyValidate);
	}

	public TSBDNSResolveEvent getOnDNSResolve()
	{
		TSBDNSResolveEvent _Result;
		_Result = new TSBDNSResolveEvent();
		FOnDNSResolve.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnDNSResolve(TSBDNSResolveEvent newOnDNSResolve)
	{
		newOnDNSResolve.fpcDeepCopy(FOnDNSResolve);
	}

	public TNotifyEvent getOnCiphersNegotiated()
	{
		TNotifyEvent _Result;
		_Result = new TNotifyEvent();
		FOnCiphersNegotiated.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnCiphersNegotiated(TNotifyEvent newOnCiphersNegotiated)
	{
		newOnCiphersNegotiated.fpcDeepCopy(FOnCiphersNegotiated);
	}

	public TSBErrorEvent getOnError()
	{
		TSBErrorEvent _Result;
		_Result = new TSBErrorEvent();
		FOnError.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnError(TSBErrorEvent newOnError)
	{
		newOnError.fpcDeepCopy(FOnError);
	}

	public TSBExtensionsReceivedEvent getOnExtensionsReceived()
	{
		TSBExtensionsReceivedEvent _Result;
		_Result = new TSBExtensionsReceivedEvent();
		FOnExtensionsReceived.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnExtensionsReceived(TSBExtensionsReceivedEvent newOnExtensionsReceived)
	{
		newOnExtensionsReceived.fpcDeepCopy(FOnExtensionsReceived);
	}

	public TSBExtensionsPreparedEvent getOnExtensionsPrepared()
	{
		TSBExtensionsPreparedEvent _Result;
		_Result = new TSBExtensionsPreparedEvent();
		FOnExtensionsPrepared.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnExtensionsPrepared(TSBExtensionsPreparedEvent newOnExtensionsPrepared)
	{
		newOnExtensionsPrepared.fpcDeepCopy(FOnExtensionsPrepared);
	}

	public final void doExtensionsReceived(TObject sender)
	{
		TSBExtensionsReceivedEvent receivedEvent = FOnExtensionsReceived;
		if (receivedEvent.method.code != null)
		{
			receivedEvent.invoke(this);
		}
	}

	public final void doExtensionsPrepared(TObject sender)
	{
		TSBExtensionsPreparedEvent preparedEvent = FOnExtensionsPrepared;
		if (preparedEvent.method.code != null)
		{
			preparedEvent.invoke(this);
		}
	}

	public TSBClientKeyNeededEvent getOnKeyNeeded()
	{
		TSBClientKeyNeededEvent _Result;
		_Result = new TSBClientKeyNeededEvent();
		FOnKeyNeeded.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnKeyNeeded(TSBClientKeyNeededEvent newOnKeyNeeded)
	{
		newOnKeyNeeded.fpcDeepCopy(FOnKeyNeeded);
	}

	/**
	 * Without a handler an empty key is returned.
	 */
	public final byte[] doKeyNeeded(TObject sender, String keyIdentifier, TSBString keyData)
	{
		byte[] _Result;
		_Result = SBUtils.emptyArray();
		TSBClientKeyNeededEvent keyNeeded = FOnKeyNeeded;
		if (keyNeeded.method.code != null)
		{
			_Result = keyNeeded.invoke(this, keyIdentifier, keyData);
		}
		return _Result;
	}

	public TSBSSLRemoteSignEvent getOnRemoteSign()
	{
		TSBSSLRemoteSignEvent _Result;
		_Result = new TSBSSLRemoteSignEvent();
		FOnRemoteSign.fpcDeepCopy(_Result);
		return _Result;
	}

	public void setOnRemoteSign(TSBSSLRemoteSignEvent newOnRemoteSign)
	{
		newOnRemoteSign.fpcDeepCopy(FOnRemoteSign);
	}

	/**
	 * Without a handler an empty signature is returned.
	 */
	public final byte[] doRemoteSign(TObject sender, TElPublicKeyMaterial keyMaterial, TElPublicKeyCrypto pubKeyCrypto, byte[] signatureData)
	{
		byte[] _Result;
		_Result = new byte[0];
		TSBSSLRemoteSignEvent remoteSign = FOnRemoteSign;
		if (remoteSign.method.code != null)
		{
			_Result = remoteSign.invoke(this, keyMaterial, pubKeyCrypto, signatureData);
		}
		return _Result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
    {
    }
	
	/**
	 * Switches an existing connection to TLS only when the engine is disabled: the engine is
	 * reset, enabled and opened, then pumped until active or failed. Unlike open, each pass checks
	 * both the timeout and the message loop.
	 */
	public void startTLS()
	{
		if (!FClient.getEnabled())
		{
			FClient.close(true);
			FClient.setEnabled(true);
			FClient.open();
			int bStart;
			bStart = (int)(SBUtils.getTickCount());
			while ((!FClient.getActive() && (FErrorCode == 0)))
			{
				if (((getSocketTimeout() > 0) && (int)((int)getSocketTimeout() ^ (int)0x80000000) <= (int)((int)(SBUtils.tickDiff(bStart, (int)(SBUtils.getTickCount()))) ^ (int)0x80000000)))
				{
					FErrorCode = 73730;
					doError(this, 73730, true, false);
				}
				if (!doMessageLoop(false))
				{
					FErrorCode = 73729;
					doError(this, 73729, true, false);
				}
			}
			if (FErrorCode != 0)
			{
				throw new EElSimpleSSLClientError(FErrorCode, "Connection failed due to error %d", FErrorCode);
			}
		}
	}

	/**
	 * Socket errors during the engine close are ignored, so the engine is always disabled
	 * afterwards. The socket itself is not closed here.
	 */
	public void stopTLS(boolean force)
	{
		if (FClient.getEnabled())
		{
			try
			{
				FClient.close(force);
			}
			catch (EElSocketError E)
			{
			}
			FClient.setEnabled(false);
		}
	}

	/**
	 * The converted buffer is released after sending.
	 */
	public final void sendText(String text)
	{
		byte[] buf = SBUtils.bytesOfString(text);
		sendData(buf, (text == null ? 0 : text.length()));
		byte[][] bufHolder = { buf };
		SBUtils.releaseArray(bufHolder);
	}

	/**
	 * Reads into a temporary array sized len and copies the delivered bytes into buf at offset.
	 * Returns the delivered count, which can be less than len for a non-exact read.
	 */
	public final int receiveData(byte[] buf, int offset, int len, boolean exact)
	{
		int _Result;
		TSBInteger real = new TSBInteger();
		byte[] Data = new byte[0];
		try
		{
			TSBInteger.assign(len).fpcDeepCopy(real);
			Data = (byte[])system.fpc_setlength_dynarr_generic(Data, new byte[TSBInteger.assign(real)], false, true);
			receiveData(Data, real, exact);
			_Result = TSBInteger.assign(real);
			SBUtils.sbMove(Data, 0, buf, offset, TSBInteger.assign(real));
		}
		finally
		{
			byte[][] dataHolder = { Data };
			SBUtils.releaseArray(dataHolder);
		}
		return _Result;
	}

	/**
	 * Because the cast to T is erased, any Throwable, including a checked one, is thrown as is.
	 * The declared RuntimeException return only lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}


}
