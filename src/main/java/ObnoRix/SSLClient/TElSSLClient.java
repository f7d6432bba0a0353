/*
 * Runs the client side of a TLS or DTLS connection by driving an SSLEngine with the inherited
 * callbacks. open or resume call startHandshake, which builds the engine. Outgoing bytes pass
 * through wrap and flushOutbound to send, and incoming bytes gather in FNetIn in dataAvailable.
 * processIncoming unwraps them and hands plaintext to deliver. handshakeFinished records session,
 * version and suite and sets FActive, while fail and peerClosed drop the engine and report through
 * OnError. The inner ServerTrust and ClientKeys classes route certificate decisions to the
 * application's events. FEngine, FNetIn, FAppIn and FActive are shared by all these paths, and
 * nothing here synchronizes them.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElDHKeyMaterial;
import ObnoRix.Base.TElECKeyMaterial;
import ObnoRix.Base.TElPublicKeyMaterial;
import ObnoRix.Base.TElSRPKeyMaterial;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TElX509CertificateValidateResult;
import ObnoRix.Base.TSBCertificateValidity;
import ObnoRix.Base.TSBInteger;
import ObnoRix.SSLCommon.EElSSLError;
import ObnoRix.SSLCommon.SBSSLConstants;
import ObnoRix.SSLCommon.TElClientSSLExtensions;
import ObnoRix.SSLCommon.TElCustomSSLExtensions;
import ObnoRix.SSLCommon.TElSSLClass;
import ObnoRix.SSLCommon.TElSSLConnectionInfo;
import ObnoRix.SSLCommon.TSBRenegotiationRequestEvent;
import ObnoRix.SSLCommon.TSBSSLServerNameType;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import org.freepascal.rtl.TObject;

/**
 * TLS client engine. The TLS work is handed on to JSSE's SSLEngine: handshake and records go out
 * through OnSend, come in through OnReceive (called from dataAvailable), and decrypted application
 * data goes to OnData. With Enabled off the same calls pass the data through in plain.
 */
public class TElSSLClient extends TElSSLClass
{
	/**
	 * Trusted root certificates that internalValidate loads into a temporary key store.
	 */
	protected TElCustomCertStorage FCertStorage;

	protected TElCustomCertStorage FClientCertStorage;

	protected TElClientSSLExtensions FExtensions;

	protected TElCustomSSLExtensions FPeerExtensions;

	protected TSBCertificateNeededExEvent FOnCertificateNeededEx = new TSBCertificateNeededExEvent();

	protected TSBChooseCertificateEvent FOnCertificateChoose = new TSBChooseCertificateEvent();

	protected TSBCertificateStatusEvent FOnCertificateStatus = new TSBCertificateStatusEvent();

	protected TSBClientKeyNeededEvent FOnKeyNeeded = new TSBClientKeyNeededEvent();

	protected TSBRenegotiationRequestEvent FOnRenegotiationRequest = new TSBRenegotiationRequestEvent();

	protected String FSRPUsername = "";

	protected String FSRPPassword = "";

	protected TElDHKeyMaterial FDHParams;

	protected TElECKeyMaterial FECParams;

	protected byte[] FECKey;

	protected TElSRPKeyMaterial FSRPParams;

	/**
	 * SB_SUITE index of the negotiated suite, or -1 when suiteIndex finds no constant for the JSSE
	 * name.
	 */
	protected short FCipherSuite = SBSSLConstants.SB_SUITE_UNKNOWN;

	protected SSLContext FContext;

	/**
	 * Host passed to createSSLEngine and sent as SNI. It is recomputed only when a new SSLContext
	 * is built, so a resume keeps the earlier host.
	 */
	protected String FPeerHost;

	protected SSLEngine FEngine;

	/**
	 * Session of the last completed handshake; getCanResume checks it is still valid.
	 */
	protected SSLSession FLastSession;

	/**
	 * Kept in write mode between calls. processIncoming flips it to read and compacts it back, so
	 * a partial record waits here for the next dataAvailable.
	 */
	protected ByteBuffer FNetIn;

	/**
	 * Target for unwrapped plaintext; it is emptied after each unwrap and doubled on overflow.
	 */
	protected ByteBuffer FAppIn;

	/**
	 * Set by ServerTrust during the handshake; it stays empty until the server's certificates have
	 * been checked, and internalValidate reports cvInvalid for it then.
	 */
	protected X509Certificate[] FServerChain = new X509Certificate[0];

	/**
	 * An exception thrown by the application's validation handler. fail sees it and stays quiet,
	 * and processIncoming rethrows it unchanged.
	 */
	protected RuntimeException FHandlerError;

	/**
	 * Set when a handler answered anything but cvOk; fail then reports ERROR_SSL_BAD_CERTIFICATE.
	 */
	protected boolean FCertificateRejected;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElSSLClient(TObject AOwner)
	{
		super();
		FExtensions = new TElClientSSLExtensions();
		FPeerExtensions = new TElCustomSSLExtensions();
		// reset() runs only after both extension objects exist.
		reset();
	}

	public TElSSLClient()
	{
		this(null);
	}

	@Override
	public TElSSLConnectionInfo createConnectionInfo()
	{
		return new TElClientSSLConnectionInfo(this);
	}

	@Override
	public void Destroy()
	{
		FEngine = null;
		FContext = null;
		super.Destroy();
	}

	public void open()
	{
		// State and byte counters are cleared before any handshake, so events during the handshake
		// see an inactive connection.
		FActive = false;
		FHandlerError = null;
		FCertificateRejected = false;
		FTotalBytesSent = 0L;
		FTotalBytesReceived = 0L;
		if (!FEnabled)
		{
			// Plain mode: nothing to negotiate, the connection is usable at once.
			FActive = true;
			return;
		}
		// false forces a fresh SSLContext, so no session from an earlier connection can be reused.
		startHandshake(false);
	}

	public void resume()
	{
		FActive = false;
		FHandlerError = null;
		FCertificateRejected = false;
		if (!FEnabled)
		{
			FActive = true;
			return;
		}
		// Unlike open, the byte counters are kept. The old context is reused only when
		// getCanResume holds; otherwise this behaves like open.
		startHandshake(getCanResume());
	}

	public boolean getCanResume()
	{
		// JSSE keeps reusable sessions in the context's cache, so resumption needs the same
		// FContext as well as a still-valid last session.
		return FContext != null && FLastSession != null && FLastSession.isValid();
	}

	/** Silent: no close_notify is sent to the peer. */
	public void close(boolean silent)
	{
		if (FEnabled && FEngine != null)
		{
			try
			{
				// closeOutbound queues the close_notify alert. It is sent only in the non-silent
				// case, where flushOutbound passes it to OnSend.
				FEngine.closeOutbound();
				if (!silent && FActive)
				{
					flushOutbound();
				}
				else
				{
					// closeInbound can raise SSLException when no close_notify arrived from the
					// peer; the catch below absorbs it.
					FEngine.closeInbound();
				}
			}
			catch (SSLException e)
			{
				// the engine is dropped either way
			}
			FEngine = null;
		}
		FActive = false;
	}

	public void dataAvailable()
	{
		if (FOnReceive.method.code == null)
		{
			return;
		}
		// One engine packet buffer holds a full record. Plain mode reads up to 16384 bytes.
		int size = (FEnabled && FEngine != null) ? FEngine.getSession().getPacketBufferSize() : 16384;
		byte[] buf = new byte[size];
		TSBInteger received = new TSBInteger();
		FOnReceive.invoke(this, buf, size, received);
		int n = received.value;
		// A count of zero or less from OnReceive means nothing arrived, and nothing is counted.
		if (n <= 0)
		{
			return;
		}
		FTotalBytesReceived += n;
		if (!FEnabled || FEngine == null)
		{
			// In plain mode, bytes that arrive before open are dropped.
			if (FActive)
			{
				byte[] data = new byte[n];
				System.arraycopy(buf, 0, data, 0, n);
				deliver(data);
			}
			return;
		}
		if (FNetIn.remaining() < n)
		{
			// The new buffer holds the pending bytes plus the new ones. For example, position 1000
			// and n 17000 give capacity 18000; flip then put copies the 1000 pending bytes across.
			ByteBuffer bigger = ByteBuffer.allocate(FNetIn.position() + n);
			FNetIn.flip();
			bigger.put(FNetIn);
			FNetIn = bigger;
		}
		FNetIn.put(buf, 0, n);
		processIncoming();
	}

	public void sendData(byte[] buffer, int offset, int len)
	{
		if (!FActive)
		{
			// Raised both before open and after fail or a peer close, since each of those clears
			// FActive.
			throw new EElSSLError(SBSSLConstants.ERROR_SSL_NOT_ACTIVE, "Connection not present");
		}
		if (len <= 0)
		{
			return;
		}
		if (!FEnabled)
		{
			byte[] data = new byte[len];
			System.arraycopy(buffer, offset, data, 0, len);
			send(data);
			return;
		}
		ByteBuffer src = ByteBuffer.wrap(buffer, offset, len);
		try
		{
			// One wrap may consume only part of src because records are limited in size, so this
			// repeats until all is wrapped. It also stops if a failure inside the callbacks
			// dropped the engine or the outbound side closed.
			do
			{
				wrap(src);
			}
			while (src.hasRemaining() && FEngine != null && !FEngine.isOutboundDone());
		}
		catch (SSLException e)
		{
			fail(e);
		}
	}

	public void sendEmptyDataPacket()
	{
		if (FActive && FEnabled && FEngine != null)
		{
			try
			{
				// An empty source asks the engine to produce only what it has pending; whatever
				// records it yields are sent.
				wrap(ByteBuffer.allocate(0));
			}
			catch (SSLException e)
			{
				fail(e);
			}
		}
	}

	/** JSSE negotiates no heartbeat extension, so no keep-alive request can be sent. */
	public boolean sendKeepAlive()
	{
		return false;
	}

	public void renegotiateCiphers()
	{
		if (FActive && FEnabled && FEngine != null)
		{
			try
			{
				// Only the first flight is sent here. The rest of the new handshake runs in
				// processIncoming as the server's replies arrive.
				FEngine.beginHandshake();
				flushOutbound();
			}
			catch (SSLException e)
			{
				fail(e);
			}
		}
	}

	/**
	 * Checks the server chain received in the handshake against CertStorage as trusted roots.
	 */
	public void internalValidate(TSBCertificateValidity[] validity, int[] reason)
	{
		reason[0] = 0;
		X509Certificate[] chain = FServerChain;
		if (chain.length == 0)
		{
			validity[0] = TSBCertificateValidity.cvInvalid;
			return;
		}
		try
		{
			// load(null, null) creates an empty in-memory store; entries cannot be added before
			// it.
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			int count = FCertStorage != null ? FCertStorage.getCount() : 0;
			for (int i = 0; i < count; i++)
			{
				// Aliases ca0, ca1 and so on are unique per index, so no storage entry overwrites
				// another.
				trusted.setCertificateEntry("ca" + i, toX509(FCertStorage.getCertificate(i)));
			}
			// With an empty CertStorage the trust manager has no anchors, so the check fails and
			// the catch below decides.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(trusted);
			for (TrustManager tm : factory.getTrustManagers())
			{
				if (tm instanceof X509TrustManager)
				{
					((X509TrustManager)tm).checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				}
			}
			validity[0] = TSBCertificateValidity.cvOk;
		}
		catch (Exception e)
		{
			X509Certificate last = chain[chain.length - 1];
			// A chain of one certificate whose subject equals its issuer gives cvSelfSigned. A
			// longer chain, or any other error, gives cvInvalid.
			validity[0] = last.getSubjectX500Principal().equals(last.getIssuerX500Principal()) && chain.length == 1
				? TSBCertificateValidity.cvSelfSigned : TSBCertificateValidity.cvInvalid;
		}
	}

	public void join(TElSSLClient source)
	{
		// No engine or buffers are copied, so the joined client still needs open or resume before
		// it can carry data.
		assignFromTemplate(source);
		FEnabled = source.FEnabled;
		FCertStorage = source.FCertStorage;
		FClientCertStorage = source.FClientCertStorage;
		FSRPUsername = source.FSRPUsername;
		FSRPPassword = source.FSRPPassword;
		// sharing the context lets the joined client resume the source's session
		FContext = source.FContext;
		FPeerHost = source.FPeerHost;
		FLastSession = source.FLastSession;
	}

	public boolean getEnabled()
	{
		return FEnabled;
	}

	public void setEnabled(boolean value)
	{
		FEnabled = value;
	}

	public short getCipherSuite()
	{
		return FCipherSuite;
	}

	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}

	public void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}

	public TElCustomCertStorage getClientCertStorage()
	{
		return FClientCertStorage;
	}

	public void setClientCertStorage(TElCustomCertStorage value)
	{
		FClientCertStorage = value;
	}

	public TElClientSSLExtensions getExtensions()
	{
		return FExtensions;
	}

	public TElCustomSSLExtensions getPeerExtensions()
	{
		return FPeerExtensions;
	}

	public String getSRPUsername()
	{
		return FSRPUsername;
	}

	public void setSRPUsername(String value)
	{
		FSRPUsername = value;
	}

	public String getSRPPassword()
	{
		return FSRPPassword;
	}

	public void setSRPPassword(String value)
	{
		FSRPPassword = value;
	}

	public void setOnCertificateNeededEx(TSBCertificateNeededExEvent value)
	{
		// The field keeps its own event object; the setter passes it to value.fpcDeepCopy instead
		// of replacing the reference.
		value.fpcDeepCopy(FOnCertificateNeededEx);
	}

	public void setOnCertificateChoose(TSBChooseCertificateEvent value)
	{
		value.fpcDeepCopy(FOnCertificateChoose);
	}

	public void setOnCertificateStatus(TSBCertificateStatusEvent value)
	{
		value.fpcDeepCopy(FOnCertificateStatus);
	}

	public void setOnKeyNeeded(TSBClientKeyNeededEvent value)
	{
		value.fpcDeepCopy(FOnKeyNeeded);
	}

	public void setOnRenegotiationRequest(TSBRenegotiationRequestEvent value)
	{
		value.fpcDeepCopy(FOnRenegotiationRequest);
	}

	// ---- the engine ----

	protected void startHandshake(boolean resume)
	{
		try
		{
			if (!resume || FContext == null)
			{
				// Passing the inner classes as key and trust managers routes every certificate
				// decision of this context through this client's events.
				FContext = SSLContext.getInstance(FUseDTLS ? "DTLS" : "TLS");
				FContext.init(new X509ExtendedKeyManager[] { new ClientKeys() }, new TrustManager[] { new ServerTrust() }, null);
				FPeerHost = serverName();
			}
			// JSSE looks up cached sessions by host and port, so the host here is what lets a
			// resumed handshake find the earlier session. Without a host, the engine is created
			// with no peer information.
			FEngine = FPeerHost != null ? FContext.createSSLEngine(FPeerHost, 0) : FContext.createSSLEngine();
			FEngine.setUseClientMode(true);
			// Only protocol names the engine lists are enabled, since setEnabledProtocols rejects
			// unknown names.
			FEngine.setEnabledProtocols(enabledProtocols(FEngine.getSupportedProtocols()));
			FEngine.setEnabledCipherSuites(enabledCipherSuites(FEngine.getSupportedCipherSuites()));
			SSLParameters params = FEngine.getSSLParameters();
			if (FPeerHost != null)
			{
				params.setServerNames(Collections.singletonList(new SNIHostName(FPeerHost)));
			}
			if (FUseDTLS)
			{
				// one record per datagram of at most DatagramSize bytes
				params.setMaximumPacketSize(FDatagramSize);
			}
			FEngine.setSSLParameters(params);
			SSLSession session = FEngine.getSession();
			// Buffers are sized from the session before the handshake; both grow later on
			// overflow.
			FNetIn = ByteBuffer.allocate(session.getPacketBufferSize());
			FAppIn = ByteBuffer.allocate(session.getApplicationBufferSize());
			FEngine.beginHandshake();
			flushOutbound();
		}
		catch (Exception e)
		{
			// Any Exception, including runtime errors while setting up, ends in fail, which
			// reports it through OnError.
			fail(e);
		}
	}

	/** The host name of the server name extension, when it is enabled and holds one. */
	private String serverName()
	{
		try
		{
			// Only the first entry is used, and only when it is a host name.
			if (FExtensions.getServerName().getEnabled() && FExtensions.getServerName().getCount() > 0
				&& FExtensions.getServerName().getName(0).getNameType() == TSBSSLServerNameType.ntHostName)
			{
				String name = FExtensions.getServerName().getName(0).getName();
				// An empty name counts as none, so neither SNI nor a host is set.
				return (name == null || name.length() == 0) ? null : name;
			}
		}
		catch (RuntimeException e)
		{
			// no usable server name
		}
		return null;
	}

	/**
	 * Versions flags 2, 4, 8, 16 are SSL 3.0, TLS 1.0, 1.1 and 1.2; over datagrams 8 and 16 are
	 * DTLS 1.0 and 1.2.
	 */
	private String[] enabledProtocols(String[] supported)
	{
		Set<String> wanted = new LinkedHashSet<>();
		// Flags 8 and 16 each add both a DTLS and a TLS name. Filtering by supported keeps only
		// what this context's engine knows. No flag maps to TLSv1.3, so it is never enabled.
		if ((FVersions & 8) != 0) wanted.add("DTLSv1.0");
		if ((FVersions & 16) != 0) wanted.add("DTLSv1.2");
		if ((FVersions & 2) != 0) wanted.add("SSLv3");
		if ((FVersions & 4) != 0) wanted.add("TLSv1");
		if ((FVersions & 8) != 0) wanted.add("TLSv1.1");
		if ((FVersions & 16) != 0) wanted.add("TLSv1.2");
		java.util.List<String> result = new java.util.ArrayList<>();
		for (String p : supported)
		{
			if (wanted.contains(p))
			{
				result.add(p);
			}
		}
		return result.toArray(new String[0]);
	}

	/** Suites that have an index here follow the CipherSuites switches, the others stay on. */
	private String[] enabledCipherSuites(String[] supported)
	{
		java.util.List<String> result = new java.util.ArrayList<>();
		for (String name : supported)
		{
			short index = suiteIndex(name);
			// A suite with no SB index stays enabled whatever the CipherSuites switches say.
			if (index < 0 || FCipherSuites[index])
			{
				result.add(name);
			}
		}
		return result.toArray(new String[0]);
	}

	/** TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is SB_SUITE_ECDHE_RSA_AES128_GCM_SHA256, and so on. */
	static short suiteIndex(String jsseName)
	{
		String n = jsseName.toUpperCase(Locale.ROOT);
		if (n.startsWith("TLS_") || n.startsWith("SSL_"))
		{
			n = n.substring(4);
		}
		// 3DES_EDE_CBC must be replaced before _CBC is dropped, or 3DES_EDE would remain. For
		// example, SSL_RSA_WITH_3DES_EDE_CBC_SHA becomes RSA_3DES_SHA.
		n = n.replace("_WITH_", "_").replace("AES_128", "AES128").replace("AES_256", "AES256")
			.replace("CAMELLIA_128", "CAMELLIA128").replace("CAMELLIA_256", "CAMELLIA256")
			.replace("3DES_EDE_CBC", "3DES").replace("_CBC", "");
		try
		{
			// The constant is found by reflection on its name; a missing field gives -1.
			return SBSSLConstants.class.getField("SB_SUITE_" + n).getShort(null);
		}
		catch (ReflectiveOperationException e)
		{
			return -1;
		}
	}

	private static short versionFlag(String protocol)
	{
		// The reverse of enabledProtocols. For example, TLSv1.2 and DTLSv1.2 both give 16, and any
		// other name, TLSv1.3 included, gives 0.
		switch (protocol)
		{
			case "SSLv3": return 2;
			case "TLSv1": return 4;
			case "TLSv1.1": case "DTLSv1.0": return 8;
			case "TLSv1.2": case "DTLSv1.2": return 16;
			default: return 0;
		}
	}

	/** Wraps what src holds (handshake data when it is empty) and sends the records. */
	private void wrap(ByteBuffer src) throws SSLException
	{
		// If the buffer is too small for a record, it is doubled and the same src is wrapped
		// again.
		ByteBuffer out = ByteBuffer.allocate(FEngine.getSession().getPacketBufferSize());
		while (true)
		{
			SSLEngineResult r = FEngine.wrap(src, out);
			if (r.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW)
			{
				out = ByteBuffer.allocate(out.capacity() * 2);
				continue;
			}
			if (out.position() > 0)
			{
				out.flip();
				byte[] record = new byte[out.remaining()];
				out.get(record);
				out.clear();
				// Each wrap result goes to OnSend as a separate call.
				send(record);
			}
			// The engine reports FINISHED only on the call that ends the handshake, so it is
			// checked here and also after unwrap.
			if (r.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.FINISHED)
			{
				handshakeFinished();
			}
			// Delegated tasks run before the exit test, because the handshake status moves on only
			// after they finish.
			runTasks();
			// Stopping when nothing was produced keeps the loop from spinning. FEngine can be null
			// here if a callback during send ended in fail.
			if (FEngine == null || r.getStatus() == SSLEngineResult.Status.CLOSED || r.bytesProduced() == 0
				|| FEngine.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.NEED_WRAP)
			{
				return;
			}
		}
	}

	/** Sends everything the engine wants to send now. */
	private void flushOutbound() throws SSLException
	{
		while (FEngine != null && FEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP)
		{
			// The sent-byte counter measures progress. A wrap that sends nothing ends the loop
			// instead of repeating forever.
			int before = (int)FTotalBytesSent;
			wrap(ByteBuffer.allocate(0));
			if ((int)FTotalBytesSent == before)
			{
				break;
			}
		}
		if (FEngine != null && FEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK)
		{
			runTasks();
			// After its tasks, the engine may want to send again, so the flush repeats.
			flushOutbound();
		}
	}

	private void runTasks()
	{
		if (FEngine == null)
		{
			return;
		}
		Runnable task;
		while ((task = FEngine.getDelegatedTask()) != null)
		{
			task.run();
		}
	}

	private void processIncoming()
	{
		FNetIn.flip();
		try
		{
			while (FEngine != null)
			{
				SSLEngineResult.HandshakeStatus hs = FEngine.getHandshakeStatus();
				if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK)
				{
					runTasks();
					continue;
				}
				if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP)
				{
					flushOutbound();
					// If the engine still wants to wrap but produced nothing, nothing more can
					// happen until more input arrives.
					if (FEngine == null || FEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP)
					{
						break;
					}
					continue;
				}
				// In DTLS, NEED_UNWRAP_AGAIN asks for an unwrap even with no new bytes.
				if (!FNetIn.hasRemaining() && hs != SSLEngineResult.HandshakeStatus.NEED_UNWRAP_AGAIN)
				{
					break;
				}
				SSLEngineResult r = FEngine.unwrap(FNetIn, FAppIn);
				if (FAppIn.position() > 0)
				{
					FAppIn.flip();
					byte[] data = new byte[FAppIn.remaining()];
					FAppIn.get(data);
					FAppIn.clear();
					// Plaintext is delivered before the status checks, so data from an unwrap that
					// also finishes or closes is not lost.
					deliver(data);
				}
				if (r.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.FINISHED)
				{
					handshakeFinished();
				}
				if (r.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW)
				{
					// On overflow the engine wrote nothing, and FAppIn is already empty, so
					// swapping in a larger buffer loses no data.
					FAppIn = ByteBuffer.allocate(FAppIn.capacity() * 2);
					continue;
				}
				if (r.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW)
				{
					// a record is incomplete: wait for more bytes
					break;
				}
				if (r.getStatus() == SSLEngineResult.Status.CLOSED)
				{
					peerClosed();
					break;
				}
			}
		}
		catch (SSLException e)
		{
			fail(e);
		}
		finally
		{
			if (FNetIn != null)
			{
				// compact keeps any unread partial record at the front and returns the buffer to
				// write mode.
				FNetIn.compact();
			}
		}
		if (FHandlerError != null)
		{
			RuntimeException error = FHandlerError;
			// Cleared before throwing, so a later call does not raise the same error again.
			FHandlerError = null;
			throw error;
		}
	}

	private void handshakeFinished()
	{
		if (FActive)
		{
			// Once active, a FINISHED result from a renegotiation changes nothing, so version and
			// suite keep the values from the first handshake.
			return;
		}
		SSLSession session = FEngine.getSession();
		FLastSession = session;
		// For example, TLSv1.2 gives 16.
		FVersion = versionFlag(session.getProtocol());
		FCipherSuite = suiteIndex(session.getCipherSuite());
		FActive = true;
		if (FOnCiphersNegotiated.method.code != null)
		{
			FOnCiphersNegotiated.invoke(this);
		}
	}

	private void peerClosed()
	{
		boolean wasActive = FActive;
		FActive = false;
		try
		{
			FEngine.closeOutbound();
			flushOutbound();
		}
		catch (SSLException e)
		{
			// the peer has gone; its close is reported below
		}
		FEngine = null;
		// A close that comes during the handshake, before the connection is active, is not
		// reported.
		if (wasActive && FOnError.method.code != null)
		{
			FOnError.invoke(this, SBSSLConstants.ERROR_SSL_CLOSE_NOTIFY, false, true);
		}
	}

	/** A failed handshake or record: the alert goes out, the connection ends, OnError is told. */
	private void fail(Exception e)
	{
		// FActive is cleared first, so sends during the alert flush already see a closed
		// connection. Dropping FEngine makes the wrap and processIncoming loops stop.
		FActive = false;
		if (FEngine != null)
		{
			try
			{
				FEngine.closeOutbound();
				flushOutbound();
			}
			catch (Exception ignored)
			{
				// the error below is what counts
			}
		}
		FEngine = null;
		if (FHandlerError != null)
		{
			// an exception from the application's own handler goes on to the caller as it was
			return;
		}
		// String.valueOf turns a null message into the text null, so startsWith cannot throw.
		String message = String.valueOf(e.getMessage());
		boolean remote = message.startsWith("Received fatal alert: ");
		int code;
		if (remote)
		{
			// For example, Received fatal alert: handshake_failure becomes
			// alertCode("handshake_failure").
			code = alertCode(message.substring("Received fatal alert: ".length()).trim());
		}
		else if (FCertificateRejected)
		{
			code = SBSSLConstants.ERROR_SSL_BAD_CERTIFICATE;
		}
		else
		{
			code = SBSSLConstants.ERROR_SSL_HANDSHAKE_FAILURE;
		}
		if (FOnError.method.code != null)
		{
			FOnError.invoke(this, code, true, remote);
		}
	}

	/** handshake_failure is ERROR_SSL_HANDSHAKE_FAILURE, and so on. */
	private static int alertCode(String alert)
	{
		try
		{
			// For example, bad_certificate maps to ERROR_SSL_BAD_CERTIFICATE. A name with no
			// matching constant gives ERROR_SSL_UNKNOWN_PROTOCOL_ERROR.
			return SBSSLConstants.class.getField("ERROR_SSL_" + alert.toUpperCase(Locale.ROOT)).getInt(null);
		}
		catch (ReflectiveOperationException e)
		{
			return SBSSLConstants.ERROR_SSL_UNKNOWN_PROTOCOL_ERROR;
		}
	}

	private void send(byte[] data)
	{
		// The counter grows even with no OnSend handler, because flushOutbound uses it to detect
		// progress.
		FTotalBytesSent += data.length;
		if (FOnSend.method.code != null)
		{
			FOnSend.invoke(this, data);
		}
	}

	private void deliver(byte[] data)
	{
		if (FOnData.method.code != null)
		{
			FOnData.invoke(this, data);
		}
	}

	private static X509Certificate toX509(TElX509Certificate certificate) throws CertificateException
	{
		// Conversion goes through the DER bytes of the library certificate.
		return (X509Certificate)CertificateFactory.getInstance("X.509")
			.generateCertificate(new ByteArrayInputStream(certificate.getCertificateBinary()));
	}

	private static TElX509Certificate fromX509(X509Certificate certificate) throws CertificateException
	{
		TElX509Certificate result = new TElX509Certificate(null);
		result.loadFromBuffer(certificate.getEncoded());
		return result;
	}

	/** Each server certificate goes to OnCertificateValidate; anything but cvOk refuses the server. */
	private final class ServerTrust extends X509ExtendedTrustManager
	{
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException
		{
			// The chain is stored before any handler runs, so internalValidate called from inside
			// OnCertificateValidate sees the chain being checked.
			FServerChain = chain.clone();
			for (X509Certificate x509 : chain)
			{
				TElX509CertificateValidateResult result = new TElX509CertificateValidateResult();
				// The default is cvInvalid, so with no OnCertificateValidate handler every server
				// is refused.
				result.Validity = TSBCertificateValidity.cvInvalid;
				try
				{
					if (FOnCertificateValidate.method.code != null)
					{
						FOnCertificateValidate.invoke(TElSSLClient.this, fromX509(x509), result);
					}
				}
				catch (RuntimeException e)
				{
					// Keeping the exception lets fail stay silent and processIncoming rethrow it
					// to the caller as it was.
					FHandlerError = e;
					throw new CertificateException(e);
				}
				if (result.Validity != TSBCertificateValidity.cvOk)
				{
					FCertificateRejected = true;
					throw new CertificateException("Server certificate not accepted: " + x509.getSubjectX500Principal());
				}
			}
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
		{
			// The socket and engine-free variants both run the same check.
			checkServerTrusted(chain, authType, (SSLEngine)null);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			checkServerTrusted(chain, authType, (SSLEngine)null);
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException
		{
			throw new CertificateException("client side only");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
		{
			throw new CertificateException("client side only");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			throw new CertificateException("client side only");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			// No issuers are listed.
			return new X509Certificate[0];
		}
	}

	/**
	 * The client certificate: OnCertificateNeededEx is asked until it answers null; the first
	 * answer is the client's own certificate (with its private key), the others its issuers.
	 */
	private final class ClientKeys extends X509ExtendedKeyManager
	{
		private X509Certificate[] chain;

		private PrivateKey key;

		/**
		 * The handler is asked at most once per ClientKeys, and one ClientKeys belongs to each
		 * SSLContext. A resumed handshake on the same context reuses the first answer.
		 */
		private boolean asked;

		private void ask()
		{
			if (asked)
			{
				return;
			}
			asked = true;
			if (FOnCertificateNeededEx.method.code == null)
			{
				return;
			}
			java.util.List<X509Certificate> certificates = new java.util.ArrayList<>();
			TElX509Certificate certificate = FOnCertificateNeededEx.invoke(TElSSLClient.this);
			TElX509Certificate first = certificate;
			// The loop ends on a null answer or on a certificate that cannot be converted;
			// conversion failure keeps the certificates gathered so far.
			while (certificate != null)
			{
				try
				{
					certificates.add(toX509(certificate));
				}
				catch (CertificateException e)
				{
					break;
				}
				certificate = FOnCertificateNeededEx.invoke(TElSSLClient.this);
			}
			// Without a private key on the first certificate, no client certificate is offered and
			// the handshake goes on without one.
			if (first == null || certificates.isEmpty() || !first.getPrivateKeyExists())
			{
				return;
			}
			TElPublicKeyMaterial material = first.getKeyMaterial();
			KeyPair pair = material != null ? material.getKeyPair() : null;
			if (pair != null && pair.getPrivate() != null)
			{
				key = pair.getPrivate();
				chain = certificates.toArray(new X509Certificate[0]);
			}
		}

		@Override
		public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine)
		{
			ask();
			// There is only the single alias client, and getCertificateChain and getPrivateKey
			// ignore the alias they are given.
			return key != null ? "client" : null;
		}

		@Override
		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
		{
			return chooseEngineClientAlias(keyType, issuers, null);
		}

		@Override
		public X509Certificate[] getCertificateChain(String alias)
		{
			return chain;
		}

		@Override
		public PrivateKey getPrivateKey(String alias)
		{
			return key;
		}

		@Override
		public String[] getClientAliases(String keyType, Principal[] issuers)
		{
			ask();
			return key != null ? new String[] { "client" } : null;
		}

		@Override
		public String[] getServerAliases(String keyType, Principal[] issuers)
		{
			// This manager never serves a server side.
			return null;
		}

		@Override
		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
		{
			return null;
		}
	}
}
