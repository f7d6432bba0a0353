// Stand-in Cognito identity pool: identity ids and temporary AWS credentials for user pool logins; checks the keys signing AWS calls.
package cloud.standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

public final class Identity {

    private static final long CREDENTIAL_SECONDS = 3600;
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([A-Z0-9]+)/");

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
                identityFor(in.getAsJsonObject("Logins"), id);
                Issued issued = new Issued();
                issued.identityId = id;
                issued.sessionToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                issued.expires = System.currentTimeMillis() / 1000 + CREDENTIAL_SECONDS;
                String accessKey = "ASIA" + Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                credentials.put(accessKey, issued);
                JsonObject c = new JsonObject();
                c.addProperty("AccessKeyId", accessKey);
                c.addProperty("SecretKey", UUID.randomUUID().toString());
                c.addProperty("SessionToken", issued.sessionToken);
                c.addProperty("Expiration", (double) issued.expires);
                out.addProperty("IdentityId", id);
                out.add("Credentials", c);
                break;
            }
            case "GetOpenIdToken": {
                String id = UserPool.str(in, "IdentityId");
                identityFor(in.getAsJsonObject("Logins"), id);
                out.addProperty("IdentityId", id);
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
     * new unauthenticated identity. An id given by the caller must match the login's.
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
            if (given != null && !given.equals(id)) {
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

    /** The identity id linked to a user pool user, or null. */
    String identityOfSub(String sub) {
        return identityBySub.get(sub);
    }
}
