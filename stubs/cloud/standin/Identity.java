// Stand-in Cognito identity pool: identity ids and temporary AWS credentials for user pool logins; checks the keys signing AWS calls.
package cloud.standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

public final class Identity {

    private static final long CREDENTIAL_SECONDS = 3600;
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([A-Z0-9]+)/");
    private static final Pattern SIGV4 = Pattern.compile(
            "AWS4-HMAC-SHA256 Credential=([A-Z0-9]+)/(\\d{8})/([^/]+)/([^/]+)/aws4_request, ?SignedHeaders=([^,]+), ?Signature=([0-9a-f]+)");

    private final UserPool userPool;
    private final String poolId;
    private final String loginKey;
    private final SecureRandom random = new SecureRandom();
    /** identity id by login ("sub" of the user pool user), and the reverse. */
    private final Map<String, String> identityBySub = new ConcurrentHashMap<>();
    private final Map<String, Boolean> identities = new ConcurrentHashMap<>();
    private final Map<String, Issued> credentials = new ConcurrentHashMap<>();

    private static final class Issued {
        String identityId;
        String sessionToken;
        String secretKey;
        long expires;
    }

    Identity(UserPool userPool, String poolId) {
        this.userPool = userPool;
        this.poolId = poolId;
        this.loginKey = "cognito-idp." + userPool.region + ".amazonaws.com/" + userPool.poolId;
    }

    Response handle(Request r) {
        String target = r.headers.getOrDefault("x-amz-target", "");
        String op = target.substring(target.indexOf('.') + 1);
        JsonObject in = r.json();
        JsonObject out = new JsonObject();
        switch (op) {
            case "GetId": {
                if (!poolId.equals(UserPool.opt(in, "IdentityPoolId"))) {
                    throw new AwsError("ResourceNotFoundException", "IdentityPool '" + UserPool.opt(in, "IdentityPoolId") + "' not found.");
                }
                out.addProperty("IdentityId", identityFor(in.getAsJsonObject("Logins"), null));
                break;
            }
            case "GetCredentialsForIdentity": {
                String id = UserPool.str(in, "IdentityId");
                if (!identities.containsKey(id)) {
                    throw new AwsError("ResourceNotFoundException", "Identity '" + id + "' not found.");
                }
                id = identityFor(in.getAsJsonObject("Logins"), id);
                Issued issued = new Issued();
                issued.identityId = id;
                issued.sessionToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                issued.expires = System.currentTimeMillis() / 1000 + CREDENTIAL_SECONDS;
                String accessKey = "ASIA" + Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                credentials.put(accessKey, issued);
                JsonObject c = new JsonObject();
                c.addProperty("AccessKeyId", accessKey);
                issued.secretKey = UUID.randomUUID().toString();
                c.addProperty("SecretKey", issued.secretKey);
                c.addProperty("SessionToken", issued.sessionToken);
                c.addProperty("Expiration", (double) issued.expires);
                out.addProperty("IdentityId", id);
                out.add("Credentials", c);
                break;
            }
            case "GetOpenIdToken": {
                out.addProperty("IdentityId", identityFor(in.getAsJsonObject("Logins"), UserPool.str(in, "IdentityId")));
                out.addProperty("Token", UUID.randomUUID().toString());
                break;
            }
            default:
                throw new AwsError("InvalidAction", "Unknown operation " + op);
        }
        return Response.json(200, "application/x-amz-json-1.1", out);
    }

    /**
     * With a user pool login, the identity linked to that user (made on first use); without one, a
     * new unauthenticated identity. An id given by the caller must be the login's, or an
     * unauthenticated one, which the pool merges into the login's and answers with that.
     */
    private String identityFor(JsonObject logins, String given) {
        if (logins != null && logins.size() > 0) {
            if (!logins.has(loginKey)) {
                throw new AwsError("NotAuthorizedException", "Invalid login token. Not a valid provider.");
            }
            UserPool.Claims claims = userPool.verify(logins.get(loginKey).getAsString(), "id");
            if (!userPool.clientId.equals(claims.json.get("aud").getAsString())) {
                throw new AwsError("NotAuthorizedException", "Invalid login token. Incorrect token audience.");
            }
            String id;
            synchronized (identityBySub) {
                id = identityBySub.get(claims.user.sub);
                if (id == null) {
                    // A first login joins the unauthenticated identity it is presented with, as the
                    // identity pool links a new login to the caller's identity.
                    boolean unlinked = given != null && identities.containsKey(given) && !identityBySub.containsValue(given);
                    id = unlinked ? given : newIdentity();
                    identityBySub.put(claims.user.sub, id);
                }
            }
            if (given != null && !given.equals(id) && identityBySub.containsValue(given)) {
                throw new AwsError("NotAuthorizedException", "Invalid login token. Identity does not match the login.");
            }
            return id;
        }
        if (given != null) {
            if (identityBySub.containsValue(given)) {
                throw new AwsError("NotAuthorizedException", "Logins don't match. Please include at least one valid login for this identity or identity pool.");
            }
            return given;
        }
        return newIdentity();
    }

    private String newIdentity() {
        String id = userPool.region + ":" + UUID.randomUUID();
        identities.put(id, Boolean.TRUE);
        return id;
    }

    /**
     * A signed AWS call must carry credentials this pool issued and that have not expired; the
     * identity id they belong to is returned.
     */
    String checkSigned(Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        Matcher m = CREDENTIAL.matcher(auth);
        String accessKey = m.find() ? m.group(1) : r.query.get("X-Amz-Credential");
        if (accessKey != null && accessKey.contains("/")) {
            accessKey = accessKey.substring(0, accessKey.indexOf('/'));
        }
        Issued issued = accessKey == null ? null : credentials.get(accessKey);
        if (issued == null) {
            throw new AwsError(403, "UnrecognizedClientException", "The security token included in the request is invalid.");
        }
        String token = r.headers.getOrDefault("x-amz-security-token", r.query.get("X-Amz-Security-Token"));
        if (!issued.sessionToken.equals(token)) {
            throw new AwsError(403, "UnrecognizedClientException", "The security token included in the request is invalid.");
        }
        if (issued.expires < System.currentTimeMillis() / 1000) {
            throw new AwsError(400, "ExpiredTokenException", "The security token included in the request is expired");
        }
        return issued.identityId;
    }

    /**
     * As checkSigned, and the Signature Version 4 header must be scoped to this service and the
     * pool's region and match the request as received (method, path, query, signed headers, body)
     * under the issued secret key.
     */
    String checkSignature(Request r, String service) {
        String identityId = checkSigned(r);
        Matcher m = SIGV4.matcher(r.headers.getOrDefault("authorization", ""));
        if (!m.find()) {
            throw new AwsError(403, "IncompleteSignatureException", "Authorization header requires a Signature Version 4 signature.");
        }
        if (!m.group(3).equals(userPool.region) || !m.group(4).equals(service)) {
            throw new AwsError(403, "InvalidSignatureException", "Credential should be scoped to a valid region and to the service '"
                    + service + "', not '" + m.group(3) + "/" + m.group(4) + "'.");
        }
        verify(r, false, m.group(5), hex(sha256(r.body)), r.headers.getOrDefault("x-amz-date", ""), m.group(1), m.group(2),
                service, m.group(6));
        return identityId;
    }

    /**
     * As checkSignature, for a URL presigned with Signature Version 4 (the IoT WebSocket URL): the X-Amz-* query
     * parameters carry the scope, date and signed headers; the session token is added after signing.
     */
    String checkPresigned(Request r, String service) {
        String identityId = checkSigned(r);
        String[] scope = r.query.getOrDefault("X-Amz-Credential", "").split("/");
        if (scope.length != 5 || !scope[2].equals(userPool.region) || !scope[3].equals(service)) {
            throw new AwsError(403, "InvalidSignatureException", "Credential should be scoped to a valid region and to the service '"
                    + service + "'.");
        }
        verify(r, true, r.query.getOrDefault("X-Amz-SignedHeaders", ""), hex(sha256(new byte[0])),
                r.query.getOrDefault("X-Amz-Date", ""), scope[0], scope[1], service, r.query.get("X-Amz-Signature"));
        return identityId;
    }

    /**
     * The Signature Version 4 check both forms share: the request as received (method, path, query, signed headers,
     * payload hash) signed for the date, the pool's region and the service under the issued secret key of accessKey.
     * A presigned URL's own signature and session token are not part of its query.
     */
    private void verify(Request r, boolean presigned, String signedHeaders, String payloadHash, String amzDate,
            String accessKey, String date, String service, String signature) {
        List<String> canonical = new ArrayList<>();
        canonical.add(r.method);
        canonical.add(canonicalPath(r.target.indexOf('?') < 0 ? r.target : r.target.substring(0, r.target.indexOf('?'))));
        List<String> query = new ArrayList<>();
        r.query.forEach((k, v) -> {
            if (!presigned || !k.equals("X-Amz-Signature") && !k.equals("X-Amz-Security-Token")) {
                query.add(encode(k) + "=" + encode(v));
            }
        });
        query.sort(null);
        canonical.add(String.join("&", query));
        for (String h : signedHeaders.split(";")) {
            canonical.add(h + ":" + r.headers.getOrDefault(h, "").trim().replaceAll(" +", " "));
        }
        canonical.add("");
        canonical.add(signedHeaders);
        canonical.add(payloadHash);
        String scope = date + "/" + userPool.region + "/" + service + "/aws4_request";
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
                + hex(sha256(String.join("\n", canonical).getBytes(StandardCharsets.UTF_8)));
        byte[] key = ("AWS4" + credentials.get(accessKey).secretKey).getBytes(StandardCharsets.UTF_8);
        for (String part : new String[] {date, userPool.region, service, "aws4_request"}) {
            key = hmac(key, part);
        }
        if (!hex(hmac(key, toSign)).equals(signature)) {
            throw new AwsError(403, "InvalidSignatureException",
                    "The request signature we calculated does not match the signature you provided.");
        }
    }

    /** Each segment of the path as sent, URI-encoded once more (services other than S3 sign it so). */
    private static String canonicalPath(String rawPath) {
        StringBuilder b = new StringBuilder();
        for (String segment : rawPath.split("/", -1)) {
            b.append(b.length() == 0 && segment.isEmpty() ? "" : "/").append(encode(segment));
        }
        return b.length() == 0 ? "/" : b.toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte x : data) {
            b.append(String.format(Locale.ROOT, "%02x", x));
        }
        return b.toString();
    }

    /** The identity id linked to a user pool user, or null. */
    String identityOfSub(String sub) {
        return identityBySub.get(sub);
    }
}
