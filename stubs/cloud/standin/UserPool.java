// Stand-in Cognito user pool: accounts, codes, SRP-6a sign-in, JWT tokens, attributes, passwords, sign-out and devices.
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

/**
 * JSON 1.1 calls (X-Amz-Target AWSCognitoIdentityProviderService.*). The password itself is never
 * kept: sign-up stores an SRP verifier, and sign-in checks the client's proof against it.
 */
public final class UserPool {

    static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
                    + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
                    + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
                    + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
                    + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
                    + "15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7"
                    + "ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200C"
                    + "BBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF",
            16);
    static final BigInteger G = BigInteger.valueOf(2);
    static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    private static final long TOKEN_SECONDS = 3600;
    private static final Set<String> ATTRIBUTES = new HashSet<>(Arrays.asList("name", "email", "phone_number",
            "given_name", "family_name", "locale", "picture", "custom:appVersion", "custom:last_signed_contract",
            "custom:userAccountId", "custom:dvrAccountId"));

    final String region;
    final String poolId;
    final String clientId;
    final String issuer;
    private final CloudStandIn owner;
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, SrpSession> srpSessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> deviceSessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Set<String> revokedOrigins = ConcurrentHashMap.newKeySet();

    static final class User {
        String username;
        String sub;
        final Map<String, String> attributes = new LinkedHashMap<>();
        BigInteger salt;
        BigInteger verifier;
        boolean confirmed;
        String signUpCode;
        String resetCode;
        final Map<String, String> attributeCodes = new ConcurrentHashMap<>();
        /** origin_jti of every sign-in, so a global sign-out can end them all. */
        final Set<String> origins = ConcurrentHashMap.newKeySet();
        long created = System.currentTimeMillis();
        long modified = created;
        final Map<String, Device> devices = new ConcurrentHashMap<>();
    }

    static final class Device {
        String key;
        String groupKey;
        String name;
        BigInteger salt;
        BigInteger verifier;
        boolean confirmed;
        boolean remembered;
        long created = System.currentTimeMillis();
        long modified = created;
        long lastAuthenticated = created;
    }

    private static final class SrpSession {
        String username;
        String deviceKey;
        BigInteger a;
        BigInteger b;
        BigInteger bigB;
        BigInteger salt;
        BigInteger verifier;
        String poolName;
        String userIdForSrp;
        byte[] secretBlock;
    }

    private static final class Grant {
        String username;
        String deviceKey;
        String originJti;
        long authTime;
    }

    /** Verified token claims. */
    static final class Claims {
        final JsonObject json;
        final User user;

        Claims(JsonObject json, User user) {
            this.json = json;
            this.user = user;
        }
    }

    UserPool(CloudStandIn owner, String region, String poolId, String clientId) {
        this.owner = owner;
        this.region = region;
        this.poolId = poolId;
        this.clientId = clientId;
        this.issuer = "https://cognito-idp." + region + ".amazonaws.com/" + poolId;
        random.nextBytes(signingKey);
    }

    Response handle(Request r) {
        if ("GET".equals(r.method) && "/confirmUser".equals(r.path)) {
            return confirmByLink(r);
        }
        String target = r.headers.getOrDefault("x-amz-target", "");
        String op = target.substring(target.indexOf('.') + 1);
        JsonObject in = r.json();
        JsonObject out;
        switch (op) {
            case "SignUp": out = signUp(in); break;
            case "ConfirmSignUp": out = confirmSignUp(in); break;
            case "ResendConfirmationCode": out = resendConfirmationCode(in); break;
            case "InitiateAuth": out = initiateAuth(in); break;
            case "RespondToAuthChallenge": out = respondToAuthChallenge(in); break;
            case "GetUser": out = getUser(in); break;
            case "UpdateUserAttributes": out = updateUserAttributes(in); break;
            case "DeleteUserAttributes": out = deleteUserAttributes(in); break;
            case "GetUserAttributeVerificationCode": out = getUserAttributeVerificationCode(in); break;
            case "VerifyUserAttribute": out = verifyUserAttribute(in); break;
            case "ForgotPassword": out = forgotPassword(in); break;
            case "ConfirmForgotPassword": out = confirmForgotPassword(in); break;
            case "ChangePassword": out = changePassword(in); break;
            case "GlobalSignOut": out = globalSignOut(in); break;
            case "RevokeToken": out = revokeToken(in); break;
            case "DeleteUser": out = deleteUser(in); break;
            case "ConfirmDevice": out = confirmDevice(in); break;
            case "UpdateDeviceStatus": out = updateDeviceStatus(in); break;
            case "GetDevice": out = getDevice(in); break;
            case "ListDevices": out = listDevices(in); break;
            case "ForgetDevice": out = forgetDevice(in); break;
            default: throw new AwsError("InvalidAction", "Unknown operation " + op);
        }
        return Response.json(200, "application/x-amz-json-1.1", out);
    }

    // ---- accounts and codes

    private JsonObject signUp(JsonObject in) {
        checkClient(in);
        String username = str(in, "Username");
        String password = str(in, "Password");
        checkPasswordPolicy(password);
        User u = new User();
        u.username = username;
        u.sub = UUID.randomUUID().toString();
        u.attributes.put("sub", u.sub);
        for (JsonElement e : arr(in, "UserAttributes")) {
            JsonObject a = e.getAsJsonObject();
            String name = a.get("Name").getAsString();
            checkAttribute(name);
            u.attributes.put(name, a.get("Value").getAsString());
        }
        if (u.attributes.containsKey("email")) {
            u.attributes.put("email_verified", "false");
        }
        setPassword(u, password);
        if (users.putIfAbsent(key(username), u) != null) {
            throw new AwsError("UsernameExistsException", "An account with the given email already exists.");
        }
        u.signUpCode = newCode();
        // Codes and the link are handed to owner.logCode instead of being delivered, unlike
        // Cognito, which sends them by e-mail or SMS.
        owner.logCode("SIGN_UP", username, u.signUpCode);
        owner.logCode("SIGN_UP_LINK", username, confirmationLink(u));
        JsonObject out = new JsonObject();
        out.addProperty("UserConfirmed", false);
        out.addProperty("UserSub", u.sub);
        out.add("CodeDeliveryDetails", delivery(u, "email"));
        return out;
    }

    private JsonObject confirmSignUp(JsonObject in) {
        checkClient(in);
        User u = user(str(in, "Username"));
        synchronized (u) {
            if (u.confirmed) {
                throw new AwsError("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED");
            }
            // Codes here never lapse and wrong tries are not counted, unlike Cognito, where codes
            // expire and repeated wrong codes are limited.
            if (u.signUpCode == null || !u.signUpCode.equals(str(in, "ConfirmationCode"))) {
                throw new AwsError("CodeMismatchException", "Invalid verification code provided, please try again.");
            }
            u.confirmed = true;
            u.signUpCode = null;
            if (u.attributes.containsKey("email")) {
                u.attributes.put("email_verified", "true");
            }
        }
        return new JsonObject();
    }

    /**
     * The link the confirmation e-mail carries (the pool confirms accounts by link): following it
     * confirms the account as ConfirmSignUp does with the same code.
     */
    private String confirmationLink(User u) {
        return "https://cognito-idp." + region + ".amazonaws.com/confirmUser?client_id=" + clientId
                + "&user_name=" + URLEncoder.encode(u.username, StandardCharsets.UTF_8)
                + "&confirmation_code=" + u.signUpCode;
    }

    /** GET /confirmUser?client_id=&user_name=&confirmation_code= (the link's page). */
    private Response confirmByLink(Request r) {
        JsonObject in = new JsonObject();
        in.addProperty("ClientId", r.query.get("client_id"));
        in.addProperty("Username", r.query.get("user_name"));
        in.addProperty("ConfirmationCode", r.query.get("confirmation_code"));
        confirmSignUp(in);
        return new Response(200, "text/html; charset=utf-8",
                "<html><body>Your account is confirmed. You can sign in now.</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject resendConfirmationCode(JsonObject in) {
        checkClient(in);
        User u = user(str(in, "Username"));
        synchronized (u) {
            if (u.confirmed) {
                throw new AwsError("InvalidParameterException", "User is already confirmed.");
            }
            u.signUpCode = newCode();
            owner.logCode("SIGN_UP", u.username, u.signUpCode);
            owner.logCode("SIGN_UP_LINK", u.username, confirmationLink(u));
        }
        JsonObject out = new JsonObject();
        out.add("CodeDeliveryDetails", delivery(u, "email"));
        return out;
    }

    private JsonObject forgotPassword(JsonObject in) {
        checkClient(in);
        User u = user(str(in, "Username"));
        synchronized (u) {
            if (!"true".equals(u.attributes.get("email_verified"))) {
                throw new AwsError("InvalidParameterException",
                        "Cannot reset password for the user as there is no registered/verified email or phone_number");
            }
            u.resetCode = newCode();
            owner.logCode("FORGOT_PASSWORD", u.username, u.resetCode);
        }
        JsonObject out = new JsonObject();
        out.add("CodeDeliveryDetails", delivery(u, "email"));
        return out;
    }

    private JsonObject confirmForgotPassword(JsonObject in) {
        checkClient(in);
        User u = user(str(in, "Username"));
        synchronized (u) {
            if (u.resetCode == null || !u.resetCode.equals(str(in, "ConfirmationCode"))) {
                throw new AwsError("CodeMismatchException", "Invalid verification code provided, please try again.");
            }
            checkPasswordPolicy(str(in, "Password"));
            setPassword(u, str(in, "Password"));
            u.resetCode = null;
        }
        return new JsonObject();
    }

    private JsonObject changePassword(JsonObject in) {
        Claims c = access(in);
        synchronized (c.user) {
            if (!passwordMatches(c.user, str(in, "PreviousPassword"))) {
                throw new AwsError("NotAuthorizedException", "Incorrect username or password.");
            }
            checkPasswordPolicy(str(in, "ProposedPassword"));
            setPassword(c.user, str(in, "ProposedPassword"));
        }
        return new JsonObject();
    }

    private void checkPasswordPolicy(String password) {
        // Only the minimum length of 8 is checked, unlike Cognito, whose pool policy can also
        // demand upper- and lower-case letters, digits and symbols.
        if (password == null || password.length() < 8) {
            throw new AwsError("InvalidPasswordException", "Password did not conform with policy: Password not long enough");
        }
    }

    private void setPassword(User u, String password) {
        u.salt = new BigInteger(1, randomBytes(16));
        u.verifier = G.modPow(x(u.salt, poolName(), u.username, password), N);
        u.modified = System.currentTimeMillis();
    }

    private boolean passwordMatches(User u, String password) {
        return password != null && G.modPow(x(u.salt, poolName(), u.username, password), N).equals(u.verifier);
    }

    // ---- sign-in

    private JsonObject initiateAuth(JsonObject in) {
        checkClient(in);
        String flow = str(in, "AuthFlow");
        JsonObject p = in.getAsJsonObject("AuthParameters");
        switch (flow) {
            case "USER_SRP_AUTH": {
                User u = user(str(p, "USERNAME"));
                SrpSession s = srpStart(u, str(p, "SRP_A"), u.salt, u.verifier, poolName(), u.username);
                s.deviceKey = opt(p, "DEVICE_KEY");
                JsonObject params = new JsonObject();
                params.addProperty("SALT", s.salt.toString(16));
                params.addProperty("SRP_B", s.bigB.toString(16));
                params.addProperty("SECRET_BLOCK", Base64.getEncoder().encodeToString(s.secretBlock));
                params.addProperty("USER_ID_FOR_SRP", u.username);
                params.addProperty("USERNAME", u.username);
                return challenge("PASSWORD_VERIFIER", params, null);
            }
            case "USER_PASSWORD_AUTH": {
                User u = user(str(p, "USERNAME"));
                if (!passwordMatches(u, str(p, "PASSWORD"))) {
                    throw new AwsError("NotAuthorizedException", "Incorrect username or password.");
                }
                return afterPassword(u, opt(p, "DEVICE_KEY"));
            }
            case "REFRESH_TOKEN_AUTH":
            case "REFRESH_TOKEN": {
                Grant g = refreshTokens.get(str(p, "REFRESH_TOKEN"));
                if (g == null || revokedOrigins.contains(g.originJti)) {
                    throw new AwsError("NotAuthorizedException", "Invalid Refresh Token");
                }
                User u = user(g.username);
                JsonObject result = tokens(u, g.deviceKey, g.originJti, g.authTime, null);
                JsonObject out = new JsonObject();
                out.add("AuthenticationResult", result);
                out.add("ChallengeParameters", new JsonObject());
                return out;
            }
            default:
                throw new AwsError("InvalidParameterException", "Unsupported auth flow " + flow);
        }
    }

    private JsonObject respondToAuthChallenge(JsonObject in) {
        checkClient(in);
        String name = str(in, "ChallengeName");
        JsonObject p = in.getAsJsonObject("ChallengeResponses");
        switch (name) {
            case "PASSWORD_VERIFIER": {
                SrpSession s = srpFinish(p);
                User u = user(s.username);
                String deviceKey = opt(p, "DEVICE_KEY") != null ? opt(p, "DEVICE_KEY") : s.deviceKey;
                return afterPassword(u, deviceKey);
            }
            case "DEVICE_SRP_AUTH": {
                String[] pending = deviceSessions.remove(str(in, "Session"));
                User u = user(str(p, "USERNAME"));
                Device d = u.devices.get(str(p, "DEVICE_KEY"));
                if (pending == null || !pending[0].equals(u.username) || d == null || !d.confirmed) {
                    throw new AwsError("NotAuthorizedException", "Invalid session for the user.");
                }
                SrpSession s = srpStart(u, str(p, "SRP_A"), d.salt, d.verifier, d.groupKey, d.key);
                s.deviceKey = d.key;
                JsonObject params = new JsonObject();
                params.addProperty("SALT", s.salt.toString(16));
                params.addProperty("SRP_B", s.bigB.toString(16));
                params.addProperty("SECRET_BLOCK", Base64.getEncoder().encodeToString(s.secretBlock));
                params.addProperty("USERNAME", u.username);
                params.addProperty("DEVICE_KEY", d.key);
                return challenge("DEVICE_PASSWORD_VERIFIER", params, null);
            }
            case "DEVICE_PASSWORD_VERIFIER": {
                SrpSession s = srpFinish(p);
                User u = user(s.username);
                Device d = u.devices.get(s.deviceKey);
                d.lastAuthenticated = System.currentTimeMillis();
                JsonObject out = new JsonObject();
                out.add("AuthenticationResult", tokens(u, d.key, null, 0, null));
                out.add("ChallengeParameters", new JsonObject());
                return out;
            }
            default:
                throw new AwsError("InvalidParameterException", "Unsupported challenge " + name);
        }
    }

    /** The password was right: an unconfirmed user stops here, a remembered device is asked to prove itself. */
    private JsonObject afterPassword(User u, String deviceKey) {
        if (!u.confirmed) {
            throw new AwsError("UserNotConfirmedException", "User is not confirmed.");
        }
        Device d = deviceKey == null ? null : u.devices.get(deviceKey);
        if (d != null && d.confirmed && d.remembered) {
            String session = Base64.getEncoder().encodeToString(randomBytes(48));
            deviceSessions.put(session, new String[]{u.username, d.key});
            JsonObject params = new JsonObject();
            params.addProperty("USERNAME", u.username);
            return challenge("DEVICE_SRP_AUTH", params, session);
        }
        JsonObject newDevice = null;
        if (d == null) {
            d = new Device();
            d.key = region + "_" + UUID.randomUUID();
            d.groupKey = "-" + new BigInteger(1, randomBytes(8)).toString(36);
            u.devices.put(d.key, d);
            newDevice = new JsonObject();
            newDevice.addProperty("DeviceKey", d.key);
            newDevice.addProperty("DeviceGroupKey", d.groupKey);
        }
        d.lastAuthenticated = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        out.add("AuthenticationResult", tokens(u, d.key, null, 0, newDevice));
        out.add("ChallengeParameters", new JsonObject());
        return out;
    }

    private SrpSession srpStart(User u, String srpA, BigInteger salt, BigInteger verifier, String poolName, String userIdForSrp) {
        BigInteger a = new BigInteger(srpA, 16);
        if (a.mod(N).signum() == 0) {
            throw new AwsError("InvalidParameterException", "SRP_A is invalid");
        }
        SrpSession s = new SrpSession();
        s.username = u.username;
        s.a = a;
        s.salt = salt;
        s.verifier = verifier;
        s.poolName = poolName;
        s.userIdForSrp = userIdForSrp;
        do {
            s.b = new BigInteger(1, randomBytes(128)).mod(N);
            s.bigB = K.multiply(verifier).add(G.modPow(s.b, N)).mod(N);
        } while (s.bigB.signum() == 0);
        s.secretBlock = randomBytes(64);
        // SRP sessions stay until they are used and have no expiry, unlike Cognito, whose
        // challenge sessions lapse after a few minutes.
        srpSessions.put(Base64.getEncoder().encodeToString(s.secretBlock), s);
        return s;
    }

    /** Checks PASSWORD_CLAIM_SIGNATURE: HMAC over pool, user, secret block and timestamp, keyed by the shared SRP key. */
    private SrpSession srpFinish(JsonObject p) {
        SrpSession s = srpSessions.remove(str(p, "PASSWORD_CLAIM_SECRET_BLOCK"));
        if (s == null || !s.username.equals(user(str(p, "USERNAME")).username)) {
            throw new AwsError("NotAuthorizedException", "Incorrect username or password.");
        }
        BigInteger u = new BigInteger(1, sha256(s.a.toByteArray(), s.bigB.toByteArray()));
        BigInteger secret = s.a.multiply(s.verifier.modPow(u, N)).modPow(s.b, N);
        byte[] key = hkdf(secret.toByteArray(), u.toByteArray(), "Caldera Derived Key", 16);
        String timestamp = str(p, "TIMESTAMP");
        byte[] expected = hmac(key, s.poolName.getBytes(StandardCharsets.UTF_8), s.userIdForSrp.getBytes(StandardCharsets.UTF_8),
                s.secretBlock, timestamp.getBytes(StandardCharsets.UTF_8));
        byte[] claimed = Base64.getDecoder().decode(str(p, "PASSWORD_CLAIM_SIGNATURE"));
        if (!MessageDigest.isEqual(expected, claimed)) {
            throw new AwsError("NotAuthorizedException", "Incorrect username or password.");
        }
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (Math.abs(f.parse(timestamp).getTime() - System.currentTimeMillis()) > 5 * 60_000) {
                throw new AwsError("NotAuthorizedException", "Timestamp is out of range.");
            }
        } catch (java.text.ParseException e) {
            throw new AwsError("InvalidParameterException", "TIMESTAMP format is invalid.");
        }
        return s;
    }

    private JsonObject challenge(String name, JsonObject params, String session) {
        JsonObject out = new JsonObject();
        out.addProperty("ChallengeName", name);
        out.add("ChallengeParameters", params);
        if (session != null) {
            out.addProperty("Session", session);
        }
        return out;
    }

    // ---- tokens

    private JsonObject tokens(User u, String deviceKey, String originJti, long authTime, JsonObject newDevice) {
        long now = System.currentTimeMillis() / 1000;
        boolean fresh = originJti == null;
        if (fresh) {
            originJti = UUID.randomUUID().toString();
            authTime = now;
            u.origins.add(originJti);
        }
        JsonObject id = new JsonObject();
        JsonObject access = new JsonObject();
        for (JsonObject c : List.of(id, access)) {
            c.addProperty("sub", u.sub);
            c.addProperty("iss", issuer);
            c.addProperty("origin_jti", originJti);
            c.addProperty("event_id", UUID.randomUUID().toString());
            c.addProperty("auth_time", authTime);
            c.addProperty("iat", now);
            c.addProperty("exp", now + TOKEN_SECONDS);
            c.addProperty("jti", UUID.randomUUID().toString());
        }
        synchronized (u) {
            for (Map.Entry<String, String> a : u.attributes.entrySet()) {
                if (a.getKey().equals("email_verified")) {
                    id.addProperty(a.getKey(), Boolean.parseBoolean(a.getValue()));
                } else {
                    id.addProperty(a.getKey(), a.getValue());
                }
            }
        }
        id.addProperty("cognito:username", u.username);
        id.addProperty("aud", clientId);
        id.addProperty("token_use", "id");
        access.addProperty("client_id", clientId);
        access.addProperty("username", u.username);
        access.addProperty("token_use", "access");
        access.addProperty("scope", "aws.cognito.signin.user.admin");
        if (deviceKey != null) {
            access.addProperty("device_key", deviceKey);
        }
        JsonObject result = new JsonObject();
        result.addProperty("AccessToken", sign(access));
        result.addProperty("IdToken", sign(id));
        result.addProperty("ExpiresIn", TOKEN_SECONDS);
        result.addProperty("TokenType", "Bearer");
        if (fresh) {
            Grant g = new Grant();
            g.username = u.username;
            g.deviceKey = deviceKey;
            g.originJti = originJti;
            g.authTime = authTime;
            // Refresh tokens here are random strings that last until they are revoked or the user
            // signs out everywhere, unlike Cognito, whose refresh tokens expire after the validity
            // set on the app client.
            String refresh = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(96));
            refreshTokens.put(refresh, g);
            result.addProperty("RefreshToken", refresh);
        }
        if (newDevice != null) {
            result.add("NewDeviceMetadata", newDevice);
        }
        return result;
    }

    private String sign(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Tokens are HS256, keyed by the random secret made in the constructor, unlike Cognito,
        // which signs with RS256 and publishes its keys at the pool's JWKS URL. A client that
        // checks signatures against that key set cannot verify these tokens, and tokens from one
        // UserPool instance fail in another.
        String head = b64.encodeToString("{\"kid\":\"standin\",\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        String signature = b64.encodeToString(hmac(signingKey, (head + "." + body).getBytes(StandardCharsets.US_ASCII)));
        return head + "." + body + "." + signature;
    }

    /** Checks a token this pool issued: signature, use, expiry and sign-out. Throws NotAuthorizedException. */
    Claims verify(String jwt, String use) {
        String label = use.equals("id") ? "Id Token" : "Access Token";
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3) {
            throw new AwsError("NotAuthorizedException", "Invalid " + label);
        }
        byte[] expected = hmac(signingKey, (parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
        byte[] given;
        try {
            given = Base64.getUrlDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            throw new AwsError("NotAuthorizedException", "Invalid " + label);
        }
        if (!MessageDigest.isEqual(expected, given)) {
            throw new AwsError("NotAuthorizedException", "Invalid " + label);
        }
        JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (!use.equals(c.get("token_use").getAsString())) {
            throw new AwsError("NotAuthorizedException", "Invalid " + label);
        }
        long now = System.currentTimeMillis() / 1000;
        if (c.get("exp").getAsLong() < now) {
            throw new AwsError("NotAuthorizedException", label + " has expired");
        }
        User u = null;
        for (User candidate : users.values()) {
            if (candidate.sub.equals(c.get("sub").getAsString())) {
                u = candidate;
            }
        }
        if (u == null) {
            throw new AwsError("UserNotFoundException", "User does not exist.");
        }
        if (revokedOrigins.contains(c.get("origin_jti").getAsString())) {
            throw new AwsError("NotAuthorizedException", label + " has been revoked");
        }
        return new Claims(c, u);
    }

    private Claims access(JsonObject in) {
        return verify(opt(in, "AccessToken"), "access");
    }

    // ---- signed-in user

    private JsonObject getUser(JsonObject in) {
        User u = access(in).user;
        JsonObject out = new JsonObject();
        out.addProperty("Username", u.username);
        out.add("UserAttributes", attributeList(u));
        return out;
    }

    private JsonObject updateUserAttributes(JsonObject in) {
        User u = access(in).user;
        JsonArray deliveries = new JsonArray();
        synchronized (u) {
            for (JsonElement e : arr(in, "UserAttributes")) {
                JsonObject a = e.getAsJsonObject();
                String name = a.get("Name").getAsString();
                checkAttribute(name);
            }
            for (JsonElement e : arr(in, "UserAttributes")) {
                JsonObject a = e.getAsJsonObject();
                String name = a.get("Name").getAsString();
                String value = a.get("Value").getAsString();
                boolean changed = !value.equals(u.attributes.put(name, value));
                if (name.equals("email") && changed) {
                    u.attributes.put("email_verified", "false");
                    deliveries.add(sendAttributeCode(u, "email"));
                }
            }
            u.modified = System.currentTimeMillis();
        }
        JsonObject out = new JsonObject();
        out.add("CodeDeliveryDetailsList", deliveries);
        return out;
    }

    private JsonObject deleteUserAttributes(JsonObject in) {
        User u = access(in).user;
        synchronized (u) {
            for (JsonElement e : arr(in, "UserAttributeNames")) {
                checkAttribute(e.getAsString());
                u.attributes.remove(e.getAsString());
            }
        }
        return new JsonObject();
    }

    private JsonObject getUserAttributeVerificationCode(JsonObject in) {
        User u = access(in).user;
        JsonObject out = new JsonObject();
        out.add("CodeDeliveryDetails", sendAttributeCode(u, str(in, "AttributeName")));
        return out;
    }

    private JsonObject sendAttributeCode(User u, String attribute) {
        String code = newCode();
        u.attributeCodes.put(attribute, code);
        owner.logCode("VERIFY_ATTRIBUTE", u.username, code);
        return delivery(u, attribute);
    }

    private JsonObject verifyUserAttribute(JsonObject in) {
        User u = access(in).user;
        String attribute = str(in, "AttributeName");
        String code = u.attributeCodes.get(attribute);
        if (code == null || !code.equals(str(in, "Code"))) {
            throw new AwsError("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
        u.attributeCodes.remove(attribute);
        u.attributes.put(attribute + "_verified", "true");
        return new JsonObject();
    }

    private JsonObject globalSignOut(JsonObject in) {
        User u = access(in).user;
        revokedOrigins.addAll(u.origins);
        refreshTokens.values().removeIf(g -> g.username.equals(u.username));
        return new JsonObject();
    }

    private JsonObject revokeToken(JsonObject in) {
        checkClient(in);
        Grant g = refreshTokens.remove(str(in, "Token"));
        if (g != null) {
            revokedOrigins.add(g.originJti);
        }
        return new JsonObject();
    }

    private JsonObject deleteUser(JsonObject in) {
        remove(access(in).user);
        return new JsonObject();
    }

    /** Deletes the account and ends its sessions. */
    void remove(User u) {
        users.remove(key(u.username));
        refreshTokens.values().removeIf(g -> g.username.equals(u.username));
    }

    // ---- devices

    private Device device(User u, JsonObject in) {
        Device d = u.devices.get(str(in, "DeviceKey"));
        if (d == null) {
            throw new AwsError("ResourceNotFoundException", "Device does not exist.");
        }
        return d;
    }

    private JsonObject confirmDevice(JsonObject in) {
        Claims c = access(in);
        Device d = device(c.user, in);
        JsonObject config = in.getAsJsonObject("DeviceSecretVerifierConfig");
        d.verifier = new BigInteger(1, Base64.getDecoder().decode(str(config, "PasswordVerifier")));
        d.salt = new BigInteger(1, Base64.getDecoder().decode(str(config, "Salt")));
        d.name = opt(in, "DeviceName");
        d.confirmed = true;
        d.remembered = true;
        d.modified = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        out.addProperty("UserConfirmationNecessary", false);
        return out;
    }

    private JsonObject updateDeviceStatus(JsonObject in) {
        Device d = device(access(in).user, in);
        d.remembered = "remembered".equals(opt(in, "DeviceRememberedStatus"));
        d.modified = System.currentTimeMillis();
        return new JsonObject();
    }

    private JsonObject getDevice(JsonObject in) {
        Device d = device(access(in).user, in);
        JsonObject out = new JsonObject();
        out.add("Device", deviceJson(d));
        return out;
    }

    private JsonObject listDevices(JsonObject in) {
        User u = access(in).user;
        int limit = in.has("Limit") ? in.get("Limit").getAsInt() : 60;
        int start = in.has("PaginationToken") ? Integer.parseInt(str(in, "PaginationToken")) : 0;
        List<Device> all = new java.util.ArrayList<>();
        for (Device d : u.devices.values()) {
            if (d.confirmed) {
                all.add(d);
            }
        }
        all.sort((p, q) -> Long.compare(p.created, q.created));
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + limit); i++) {
            list.add(deviceJson(all.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("Devices", list);
        if (start + limit < all.size()) {
            out.addProperty("PaginationToken", String.valueOf(start + limit));
        }
        return out;
    }

    private JsonObject forgetDevice(JsonObject in) {
        User u = access(in).user;
        device(u, in);
        u.devices.remove(str(in, "DeviceKey"));
        return new JsonObject();
    }

    private JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("DeviceKey", d.key);
        JsonArray attrs = new JsonArray();
        JsonObject name = new JsonObject();
        name.addProperty("Name", "device_name");
        name.addProperty("Value", d.name == null ? "" : d.name);
        attrs.add(name);
        JsonObject status = new JsonObject();
        status.addProperty("Name", "device_status");
        status.addProperty("Value", d.remembered ? "valid" : "not_remembered");
        attrs.add(status);
        o.add("DeviceAttributes", attrs);
        o.addProperty("DeviceCreateDate", d.created / 1000.0);
        o.addProperty("DeviceLastModifiedDate", d.modified / 1000.0);
        o.addProperty("DeviceLastAuthenticatedDate", d.lastAuthenticated / 1000.0);
        return o;
    }

    // ---- helpers

    /** Finds a user by name (case-insensitive, as the pool treats names). */
    /** For tests: an attribute of the account as the pool holds it (null when unset). */
    public String attribute(String username, String name) {
        User u = user(username);
        synchronized (u) {
            return u.attributes.get(name);
        }
    }

    /** For tests: ends every session of the account, as its sign-out from all devices (GlobalSignOut) does. */
    public void signOutEverywhere(String username) {
        User u = user(username);
        revokedOrigins.addAll(u.origins);
        refreshTokens.values().removeIf(g -> g.username.equals(u.username));
    }

    User user(String username) {
        User u = username == null ? null : users.get(key(username));
        if (u == null) {
            throw new AwsError("UserNotFoundException", "User does not exist.");
        }
        return u;
    }

    User findBySub(String sub) {
        for (User u : users.values()) {
            if (u.sub.equals(sub)) {
                return u;
            }
        }
        return null;
    }

    private static String key(String username) {
        return username.toLowerCase(Locale.ROOT);
    }

    private void checkClient(JsonObject in) {
        if (!clientId.equals(opt(in, "ClientId"))) {
            throw new AwsError("ResourceNotFoundException", "User pool client " + opt(in, "ClientId") + " does not exist.");
        }
    }

    private static void checkAttribute(String name) {
        if (!ATTRIBUTES.contains(name)) {
            throw new AwsError("InvalidParameterException",
                    "Attribute does not exist in the schema or is not writable: " + name);
        }
    }

    private JsonArray attributeList(User u) {
        JsonArray list = new JsonArray();
        synchronized (u) {
            for (Map.Entry<String, String> a : u.attributes.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", a.getKey());
                o.addProperty("Value", a.getValue());
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject delivery(User u, String attribute) {
        String value = u.attributes.getOrDefault(attribute, "");
        int at = value.indexOf('@');
        String masked = at > 0 ? value.charAt(0) + "***" + value.substring(at) : "***";
        JsonObject d = new JsonObject();
        d.addProperty("Destination", masked);
        // DeliveryMedium is always EMAIL, even for phone_number, unlike Cognito, which sends phone
        // codes by SMS.
        d.addProperty("DeliveryMedium", "EMAIL");
        d.addProperty("AttributeName", attribute);
        return d;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private String poolName() {
        return poolId.substring(poolId.indexOf('_') + 1);
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String str(JsonObject o, String name) {
        String v = opt(o, name);
        if (v == null) {
            throw new AwsError("InvalidParameterException", "Missing required parameter " + name);
        }
        return v;
    }

    static String opt(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static JsonArray arr(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** SRP-6a private value: x = H(salt | H(pool | user | ":" | password)). */
    static BigInteger x(BigInteger salt, String poolName, String user, String password) {
        byte[] inner = sha256(poolName.getBytes(StandardCharsets.UTF_8), user.getBytes(StandardCharsets.UTF_8),
                ":".getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, sha256(salt.toByteArray(), inner));
    }

    static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) {
                md.update(p);
            }
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] p : parts) {
                mac.update(p);
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 5869 HKDF-SHA256, one block. */
    static byte[] hkdf(byte[] ikm, byte[] salt, String info, int length) {
        byte[] prk = hmac(salt, ikm);
        byte[] okm = hmac(prk, info.getBytes(StandardCharsets.UTF_8), new byte[]{1});
        return Arrays.copyOf(okm, length);
    }

    static String isoDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
