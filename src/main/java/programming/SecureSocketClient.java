/*
 * Wraps an SSL client for request and answer exchanges with a server, with a second path over a
 * Java SSLSocket selected by usePlainSocket. The constructor builds an in-memory certificate store
 * and the client, then registers callbacks for client certificate requests, certificate validation
 * and connection close. connect sets the protocol versions and cipher suites, picks a certificate
 * chain by setting certIndex, and opens the connection. The certificate callback later reads and
 * advances that same certIndex. doRequest sends bytes and returns up to dataLength bytes of the
 * answer, setSocketTimeout configures the socket, and disconnect closes it.
 */
package programming;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TElX509CertificateValidateResult;
import ObnoRix.Base.TSBCertificateValidateEvent;

import ObnoRix.Base.TSBInteger;
import ObnoRix.SSLClient.EElSimpleSSLClientError;
import ObnoRix.SSLClient.TElSimpleSSLClient;
import ObnoRix.SSLClient.TSBCertificateNeededExEvent;
import ObnoRix.SSLCommon.SBSSLConstants;
import ObnoRix.SSLCommon.TSBCloseConnectionEvent;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

import org.freepascal.rtl.TObject;

final public class SecureSocketClient {
	public final static String[] SUPPORTED_VERSIONS = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
	/** The null-cipher, anonymous and export-grade suites, which connect leaves off. */
	private final static short[] WEAK_CIPHER_SUITES = new short[]{
			SBSSLConstants.SB_SUITE_NULL_NULL_NULL, SBSSLConstants.SB_SUITE_RSA_NULL_MD5, SBSSLConstants.SB_SUITE_RSA_NULL_SHA,
			SBSSLConstants.SB_SUITE_DH_ANON_RC4_MD5, SBSSLConstants.SB_SUITE_DH_ANON_DES_SHA, SBSSLConstants.SB_SUITE_DH_ANON_3DES_SHA,
			SBSSLConstants.SB_SUITE_DH_ANON_AES128_SHA, SBSSLConstants.SB_SUITE_DH_ANON_AES256_SHA,
			SBSSLConstants.SB_SUITE_RSA_RC2_MD5_EXPORT, SBSSLConstants.SB_SUITE_RSA_RC4_MD5_EXPORT, SBSSLConstants.SB_SUITE_RSA_DES_SHA_EXPORT,
			SBSSLConstants.SB_SUITE_DH_DSS_DES_SHA_EXPORT, SBSSLConstants.SB_SUITE_DH_RSA_DES_SHA_EXPORT,
			SBSSLConstants.SB_SUITE_DHE_DSS_DES_SHA_EXPORT, SBSSLConstants.SB_SUITE_DHE_RSA_DES_SHA_EXPORT,
			SBSSLConstants.SB_SUITE_DH_ANON_RC4_MD5_EXPORT, SBSSLConstants.SB_SUITE_DH_ANON_DES_SHA_EXPORT,
			SBSSLConstants.SB_SUITE_DH_ANON_CAMELLIA128_SHA, SBSSLConstants.SB_SUITE_DH_ANON_CAMELLIA256_SHA, SBSSLConstants.SB_SUITE_DH_ANON_SEED_SHA,
			SBSSLConstants.SB_SUITE_ECDH_ECDSA_NULL_SHA, SBSSLConstants.SB_SUITE_ECDHE_ECDSA_NULL_SHA, SBSSLConstants.SB_SUITE_ECDH_RSA_NULL_SHA,
			SBSSLConstants.SB_SUITE_ECDHE_RSA_NULL_SHA, SBSSLConstants.SB_SUITE_ECDH_ANON_NULL_SHA, SBSSLConstants.SB_SUITE_ECDH_ANON_RC4_SHA,
			SBSSLConstants.SB_SUITE_ECDH_ANON_3DES_SHA, SBSSLConstants.SB_SUITE_ECDH_ANON_AES128_SHA, SBSSLConstants.SB_SUITE_ECDH_ANON_AES256_SHA,
			SBSSLConstants.SB_SUITE_RSA_NULL_SHA256, SBSSLConstants.SB_SUITE_DH_ANON_AES128_SHA256, SBSSLConstants.SB_SUITE_DH_ANON_AES256_SHA256,
			SBSSLConstants.SB_SUITE_DH_ANON_AES128_GCM_SHA256, SBSSLConstants.SB_SUITE_DH_ANON_AES256_GCM_SHA384,
			SBSSLConstants.SB_SUITE_PSK_NULL_SHA256, SBSSLConstants.SB_SUITE_PSK_NULL_SHA384, SBSSLConstants.SB_SUITE_DHE_PSK_NULL_SHA256,
			SBSSLConstants.SB_SUITE_DHE_PSK_NULL_SHA384, SBSSLConstants.SB_SUITE_RSA_PSK_NULL_SHA256, SBSSLConstants.SB_SUITE_RSA_PSK_NULL_SHA384,
			SBSSLConstants.SB_SUITE_DH_ANON_CAMELLIA128_SHA256, SBSSLConstants.SB_SUITE_DH_ANON_CAMELLIA256_SHA256,
			SBSSLConstants.SB_SUITE_DH_anon_CAMELLIA128_GCM_SHA256, SBSSLConstants.SB_SUITE_DH_anon_CAMELLIA256_GCM_SHA384,
			SBSSLConstants.SB_SUITE_ECDHE_PSK_NULL_SHA, SBSSLConstants.SB_SUITE_ECDHE_PSK_NULL_SHA256, SBSSLConstants.SB_SUITE_ECDHE_PSK_NULL_SHA384};

	/**
	 * enabled is handed to the client just before it opens; usePlainSocket chooses, in each
	 * method, between plainSocket and sslClient, and the constructor sets it to false.
	 */
	public final boolean enabled, usePlainSocket;
	/**
	 * connect scans this storage each time it runs, so certificates added afterwards are only
	 * considered on the next connect.
	 */
	public TElMemoryCertStorage certStorage;
	public TElSimpleSSLClient sslClient;
	/**
	 * Not created in this class; doRequest treats a null socket as inactive.
	 */
	public SSLSocket plainSocket;

	/**
	 * Index in certStorage of the next certificate to hand to the server, or -1 when there is
	 * none; connect sets it and the certificate callback advances it.
	 */
	public int certIndex;

	public SecureSocketClient(boolean enabled) {
		this.enabled = enabled;
		usePlainSocket = false;
		certStorage = new TElMemoryCertStorage();

		sslClient = new TElSimpleSSLClient();
		SBUtils.setLicenseKey("YOUR_OBNORIX_LICENSE_KEY");

		// The client may call this repeatedly, and each call walks one step up the chosen chain.
		sslClient.setOnCertificateNeededEx(new TSBCertificateNeededExEvent(new TSBCertificateNeededExEvent.Callback() {
			@Override
			public TElX509Certificate tsbCertificateNeededExEventCallback(TObject sender) {
				TElX509Certificate certificate = null;
				// A negative index, set by connect when no chain has a private key or reached
				// while walking the chain, makes the callback return null.
				if (certIndex >= 0) {
					certificate = certStorage.getCertificate(certIndex);
					// For example, a leaf at index 3 whose issuer is at index 1: the first call
					// returns certificate 3 and sets certIndex to 1, and the second call returns
					// certificate 1.
					certIndex = certStorage.getIssuerCertificate(certificate);
				}
				return certificate;
			}
		}));
		// Only logs, leaving result as the client set it.
		sslClient.setOnCertificateValidate(new TSBCertificateValidateEvent(new TSBCertificateValidateEvent.Callback() {
			@Override
			public void tsbCertificateValidateEventCallback(TObject sender, TElX509Certificate certificate, TElX509CertificateValidateResult result) {
				Log.d("f", "Certificate received");
			}
		}));
		// Close events are routed to ConnectionCloseListener, which only logs them.
		sslClient.setOnCloseConnection(new TSBCloseConnectionEvent(new ConnectionCloseListener()));
	}

	public void connect(int portNumber, String ip) {
		if (usePlainSocket) {
			// Plain socket mode cannot connect
			throw new NullPointerException();
		}
		// Enable protocol version flags 0x02 and 0x10 only
		sslClient.setVersions((short) 0);
		// The byte cast keeps the low eight bits before the OR; starting from the cleared value, 0
		// | 2 gives 2, and the next line gives 2 | 0x10 = 0x12.
		sslClient.setVersions((short) ((byte) sslClient.getVersions() | 2));
		sslClient.setVersions((short) ((byte) sslClient.getVersions() | 0x10));

		// Enable cipher suites 0 to 232, except the null, anonymous and export-grade ones
		for (int i = 0; i <= 232; i++)
			sslClient.setCipherSuite((short) i, true);
		// Must run after the enabling loop, because running it first would let that loop switch
		// the weak suites back on.
		for (short suite : WEAK_CIPHER_SUITES)
			sslClient.setCipherSuite(suite, false);

		// Choose first certificate chain with private key
		certIndex = -1;
		// If no chain has a certificate with a private key, certIndex stays -1 and the server is
		// offered no certificate.
		for (int i = 0; i < certStorage.getChainCount(); i++) {
			int index = certStorage.getChain(i);
			if (certStorage.getCertificate(index).getPrivateKeyExists()) {
				certIndex = index;
				break;
			}
		}

		// Connect to server here
		sslClient.setAddress(ip);
		sslClient.setPort(portNumber);
		sslClient.setEnabled(enabled);
		// Versions, suites, certIndex, address and port must all be set before this call, because
		// open is the point where they take effect.
		sslClient.open();
	}

	public void disconnect() {
		if (usePlainSocket) {
			try {
				// An IOException is only logged, so a failed close is not reported to the caller.
				plainSocket.close();
			} catch (IOException ex) {
				Log.e("f", "disconnect: " + ex.getMessage());
			}
		} else sslClient.close(true);
	}

	/**
	 * Sends data and reads the answer.
	 *
	 * @param dataLength maximum number of bytes to be received
	 * @param data  data to be sent to the server
	 * @return bytes received from the server
	 */
	public byte[] doRequest(int dataLength, byte[] data) {
		// Sized to the caller's limit, then trimmed to the number of bytes actually read.
		byte[] bytes = new byte[dataLength];
		// Data is only sent when the socket is active; otherwise the send step is skipped.
		boolean socketIsActive = false;
		if (usePlainSocket) {
			if (plainSocket != null)
				socketIsActive = plainSocket.isConnected();
		} else socketIsActive = sslClient.getActive();
		if (socketIsActive) {
			if (usePlainSocket) {
				try {
					OutputStream outputStream = plainSocket.getOutputStream();
					InputStream inputStream = plainSocket.getInputStream();
					outputStream.write(data);
					outputStream.flush();
					Log.d("f", "doRequest sent: " + new String(data));
					// A single read returns whatever has arrived, up to dataLength bytes; with
					// dataLength 1024 and 10 bytes read, a 10-byte array is returned.
					int count = inputStream.read(bytes);
					if (count >= 0) {
						bytes = Arrays.copyOfRange(bytes, 0, count);
						Log.d("f", "doRequest::read count: " + count + "::message: " + new String(bytes));
					}
				} catch (IOException e) {
					Log.e("f", "doRequest: " + e.getMessage());
				}
			} else {
				sslClient.sendData(data, 0, data.length);
				Log.d("f", "doRequest sent: " + new String(data));
			}
		}
		// Plain socket mode answers with what was read above
		if (usePlainSocket)
			return bytes;
		// The SSL path reads into a fresh buffer, and it does so after the send step whether or
		// not anything was sent.
		bytes = new byte[dataLength];
		TSBInteger arraySize = new TSBInteger();
		arraySize.value = dataLength;

		if (sslClient.getActive()) {
			try {
				// Reads at most arraySize.value bytes; with dataLength 512 and 40 bytes received,
				// the result is trimmed to 40 bytes.
				int count = sslClient.receiveData(bytes, 0, arraySize.value, false);
				bytes = Arrays.copyOfRange(bytes, 0, count);
				Log.d("f", "doRequest::read count: " + count + "::message: " + new String(bytes));
			} catch (EElSimpleSSLClientError ex) {
				// Every failure yields an empty array instead of an exception, and library errors
				// with any other code are not logged.
				bytes = new byte[0];
				// 96270: socket timeout
				if (ex.getErrorCode() == 96270) {
					Log.e("f", "socket timeout: " + ex.getMessage());
				}
			} catch (Exception ex) {
				bytes = new byte[0];
				Log.e("f", "doRequest: " + ex.getMessage());
			}
		}
		return bytes;
	}

	/**
	 * The timeout is in milliseconds on the plain path, as SSLSocket.setSoTimeout defines; there a
	 * SocketException is only logged.
	 */
	public void setSocketTimeout(int timeout) {
		if (usePlainSocket) {
			try {
				plainSocket.setSoTimeout(timeout);
			} catch (SocketException e) {
				Log.e("f", "setSocketTimeout: " + e.getMessage());
			}
		} else {
			// The SSL client is switched to its internal socket before the timeout is applied.
			sslClient.setUseInternalSocket(true);
			sslClient.setSocketTimeout(timeout);
		}
	}
}
