// Stand-in for the app's cloud (Cognito, DynamoDB, S3, IoT, the app's REST APIs): one loopback HTTPS proxy that serves them itself.
package cloud.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app reaches its cloud through HTTPS host names (AWS endpoints and the REST base URLs). The
 * JVM is pointed here with the standard proxy properties (https.proxyHost/https.proxyPort): every
 * CONNECT to a served name is answered with TLS under a certificate for that name from a test CA
 * (trusted through javax.net.ssl.trustStore), and the request is handled by the matching service.
 * Names it does not serve are refused, so nothing leaves this machine.
 */
public final class CloudStandIn {

    /** Host names the certificate covers and the proxy serves. */
    static final String[] HOSTS = {
            "cognito-idp.us-east-1.amazonaws.com", "cognito-identity.us-east-1.amazonaws.com",
            "dynamodb.us-east-1.amazonaws.com", "iot.us-east-1.amazonaws.com",
            "s3.amazonaws.com", "*.s3.amazonaws.com", "s3.us-east-1.amazonaws.com", "*.s3.us-east-1.amazonaws.com",
            "*.s3.example", "api.mobile.v4.cloud.example", "open.ezviz.example", "www.bitdog.com", "api.mobile.v4.service.example",
            "delete-account.example", "fulfillment.example", IotBroker.ENDPOINT};

    private static CloudStandIn running;

    public final UserPool userPool;
    public final Identity identity;
    public final Dynamo dynamo;
    public final S3Iot s3Iot;
    public final Rest rest;
    private final Path dir;
    private final Path codeLog;
    private final SSLContext serverTls;
    private final Path trustStore;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-standin");
        t.setDaemon(true);
        return t;
    });

    CloudStandIn(int port, Path dir) throws Exception {
        this.dir = dir;
        Files.createDirectories(dir);
        codeLog = dir.resolve("codes.log");
        Files.write(codeLog, new byte[0]);
        JsonObject config = readAwsConfiguration();
        JsonObject userPoolConfig = config.getAsJsonObject("CognitoUserPool").getAsJsonObject("releaseSigned");
        JsonObject identityConfig = config.getAsJsonObject("CredentialsProvider").getAsJsonObject("CognitoIdentity")
                .getAsJsonObject("releaseSigned");
        userPool = new UserPool(this, userPoolConfig.get("Region").getAsString(), userPoolConfig.get("PoolId").getAsString(),
                userPoolConfig.get("AppClientId").getAsString());
        identity = new Identity(userPool, identityConfig.get("PoolId").getAsString());
        dynamo = new Dynamo();
        s3Iot = new S3Iot();
        rest = new Rest(userPool, dynamo);
        char[] pass = "changeit".toCharArray();
        Path serverStore = TestCa.create(dir, HOSTS);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(serverStore)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        trustStore = dir.resolve("truststore.p12");
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /**
     * Starts it (once per class loader) and points this JVM's HTTPS clients at it. The settings are
     * set again on every call: each Robolectric sandbox loads this class anew, and the JVM-wide
     * settings must name the instance whose handle the caller gets.
     */
    public static synchronized CloudStandIn startHere() throws Exception {
        if (running == null) {
            running = new CloudStandIn(0, Files.createTempDirectory("cloud-standin"));
        }
        running.pointThisJvm();
        return running;
    }

    public static synchronized CloudStandIn running() {
        return running;
    }

    /** Standalone start: java cloud.standin.CloudStandIn [port] [dir]; prints the JVM settings a client needs. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        Path dir = args.length > 1 ? Path.of(args[1]) : Path.of("target", "cloud-standin");
        CloudStandIn standIn = new CloudStandIn(port, dir);
        running = standIn;
        System.out.println(String.join(" ", standIn.jvmSettings()));
        System.out.println("codes: " + standIn.codeLog.toAbsolutePath());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The TLS context under the test CA's server certificate (it also serves the IoT broker stand-in). */
    SSLContext serverTls() {
        return serverTls;
    }

    /** The -D settings that point a JVM here. */
    public List<String> jvmSettings() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : settings().entrySet()) {
            out.add("-D" + e.getKey() + "=" + e.getValue());
        }
        return out;
    }

    private Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("https.proxyHost", "127.0.0.1");
        s.put("https.proxyPort", String.valueOf(port()));
        s.put("http.proxyHost", "127.0.0.1");
        s.put("http.proxyPort", String.valueOf(port()));
        s.put("javax.net.ssl.trustStore", trustStore.toAbsolutePath().toString());
        s.put("javax.net.ssl.trustStorePassword", "changeit");
        s.put("javax.net.ssl.trustStoreType", "PKCS12");
        return s;
    }

    /** Sets the settings in this JVM; the default TLS context is rebuilt as it may already exist. */
    public void pointThisJvm() throws Exception {
        for (Map.Entry<String, String> e : settings().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(trustStore)) {
            trust.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /** The file where every code the pool sends (sign-up, resend, forgot password, attribute) is written. */
    public Path codeLog() {
        return codeLog;
    }

    /** The last code written for this user name and purpose (SIGN_UP, FORGOT_PASSWORD, VERIFY_ATTRIBUTE). */
    public String lastCode(String username, String purpose) throws IOException {
        String code = null;
        for (String line : Files.readAllLines(codeLog)) {
            String[] f = line.split("\t");
            if (f.length == 4 && f[1].equals(purpose) && f[2].equalsIgnoreCase(username)) {
                code = f[3];
            }
        }
        return code;
    }

    synchronized void logCode(String purpose, String username, String code) {
        String line = System.currentTimeMillis() + "\t" + purpose + "\t" + username + "\t" + code + "\n";
        try {
            Files.write(codeLog, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject readAwsConfiguration() throws IOException {
        String path = System.getProperty("cloud.standin.awsconfig", "src/main/res/raw/awsconfiguration.json");
        try (Reader r = new InputStreamReader(new FileInputStream(new File(path)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serveConnection(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveConnection(Socket socket) {
        try (Socket s = socket) {
            // Unbuffered until the tunnel starts, so no TLS byte is read ahead of the handshake.
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request first = Request.read(in, null);
            if (first == null) {
                return;
            }
            if (first.method.equals("CONNECT")) {
                String host = first.target.substring(0, first.target.lastIndexOf(':')).toLowerCase(Locale.ROOT);
                if (!served(host)) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                InputStream tin = new BufferedInputStream(tls.getInputStream());
                OutputStream tout = tls.getOutputStream();
                while (true) {
                    Request r = Request.read(tin, tout);
                    if (r == null) {
                        return;
                    }
                    if (r.host == null) {
                        r.host = host;
                    }
                    dispatch(r).write(tout);
                }
            } else {
                in = new BufferedInputStream(in);
                Request r = first;
                while (r != null) {
                    if (r.target.startsWith("http://")) {
                        java.net.URI uri = java.net.URI.create(r.target);
                        r.host = uri.getHost();
                        r.setPathAndQuery(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                    }
                    if (r.host == null || !served(r.host)) {
                        new Response(502, "text/plain", new byte[0]).write(out);
                        return;
                    }
                    dispatch(r).write(out);
                    r = Request.read(in, out);
                }
            }
        } catch (Exception e) {
            // The client went away or spoke something else; the connection is dropped.
            if (Boolean.getBoolean("cloud.standin.debug")) {
                e.printStackTrace();
            }
        }
    }

    static boolean served(String host) {
        for (String h : HOSTS) {
            if (h.startsWith("*.") ? host.endsWith(h.substring(1)) : host.equals(h)) {
                return true;
            }
        }
        return false;
    }

    private Response dispatch(Request r) {
        try {
            String host = r.host;
            if (host.startsWith("cognito-idp.")) {
                return userPool.handle(r);
            } else if (host.startsWith("cognito-identity.")) {
                return identity.handle(r);
            } else if (host.startsWith("dynamodb.")) {
                identity.checkSigned(r);
                return dynamo.handle(r);
            } else if (host.startsWith("iot.")) {
                return s3Iot.handleIot(r, identity.checkSignature(r, "execute-api"));
            } else if (host.contains(".s3.") || host.startsWith("s3.")) {
                return s3Iot.handleS3(r, host.endsWith(".example") ? null : identity.checkSigned(r));
            } else {
                return rest.handle(r);
            }
        } catch (AwsError e) {
            return e.toResponse();
        } catch (Exception e) {
            return new AwsError(500, "InternalErrorException", String.valueOf(e)).toResponse();
        }
    }

    /** One HTTP/1.1 request. Header names are lower case. */
    static final class Request {
        String method;
        String target;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String host;

        static Request read(InputStream in, OutputStream continueTo) throws IOException {
            String line = readLine(in);
            // An empty line before the request line ends the connection here, unlike HTTP/1.1,
            // which asks servers to skip such a line and read on.
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts[1];
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                // A header field that is repeated keeps only its last value here, while HTTP
                // allows repeated fields to be combined into one comma-separated list.
                r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            String host = r.headers.get("host");
            if (host != null) {
                r.host = host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            }
            if (!r.method.equals("CONNECT")) {
                r.setPathAndQuery(r.target);
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect")) && continueTo != null) {
                continueTo.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                continueTo.flush();
            }
            if (r.headers.containsKey("content-length")) {
                r.body = in.readNBytes(Integer.parseInt(r.headers.get("content-length")));
            } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while (true) {
                    int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
                    if (size == 0) {
                        while (!readLine(in).isEmpty()) {
                            // trailers are dropped
                        }
                        break;
                    }
                    b.write(in.readNBytes(size));
                    readLine(in);
                }
                r.body = b.toByteArray();
            }
            return r;
        }

        void setPathAndQuery(String target) {
            int q = target.indexOf('?');
            path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8);
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int e = pair.indexOf('=');
                    String k = URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), StandardCharsets.UTF_8);
                    query.put(k, e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    b.write(c);
                }
            }
            if (c == -1 && b.size() == 0) {
                return null;
            }
            return b.toString(StandardCharsets.UTF_8);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            String text = bodyText().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** One HTTP response. */
    static final class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        boolean headOnly;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        static Response json(int status, String contentType, JsonObject body) {
            return new Response(status, contentType, body.toString().getBytes(StandardCharsets.UTF_8));
        }

        void write(OutputStream out) throws IOException {
            StringBuilder b = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason()).append("\r\n");
            headers.putIfAbsent("x-amzn-RequestId", UUID.randomUUID().toString());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                b.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            if (!headers.containsKey("Content-Length")) {
                b.append("Content-Length: ").append(body.length).append("\r\n");
            }
            b.append("\r\n");
            out.write(b.toString().getBytes(StandardCharsets.UTF_8));
            if (!headOnly) {
                out.write(body);
            }
            out.flush();
        }

        private String reason() {
            switch (status) {
                case 200: return "OK";
                case 204: return "No Content";
                case 400: return "Bad Request";
                case 401: return "Unauthorized";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                // Any status not listed, such as 500 or 502, goes out with the phrase "Status"
                // rather than its standard HTTP reason phrase.
                default: return "Status";
            }
        }
    }

    /** An AWS-style error: HTTP status, the error type the SDK maps to an exception, and its message. */
    static final class AwsError extends RuntimeException {
        final int status;
        final String type;

        AwsError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        AwsError(String type, String message) {
            this(400, type, message);
        }

        Response toResponse() {
            JsonObject o = new JsonObject();
            o.addProperty("__type", type);
            o.addProperty("message", getMessage());
            // Every error is sent as an AWS JSON 1.1 body, including errors raised on S3 hosts,
            // whereas S3 itself answers errors with an XML body.
            Response r = Response.json(status, "application/x-amz-json-1.1", o);
            r.headers.put("x-amzn-ErrorType", type);
            r.headers.put("x-amzn-ErrorMessage", getMessage() == null ? "" : getMessage());
            return r;
        }
    }

    static Certificate readCertificate(Path file) throws Exception {
        try (InputStream in = Files.newInputStream(file)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
