// Stand-in for the app's own REST APIs (DVR accounts, payment validation, company codes and associations, migration, account deletion, smart-home sync).
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

/**
 * Every call needs "Authorization: Bearer <ID token>" from the stand-in's user pool; a missing,
 * expired or revoked token gets 401. Company and association data live in the DynamoDB
 * stand-in's tables, so what the app reads there and what it gets here agree.
 */
public final class Rest {

    private static final String JSON = "application/json";
    private static final long DAY = 24L * 3600 * 1000;

    private final UserPool userPool;
    private final Dynamo dynamo;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> validPurchases = ConcurrentHashMap.newKeySet();
    /** DVR sub-accounts: account id -> name, devices (serial -> label) and token. */
    private final Map<String, DvrAccount> dvrAccounts = new ConcurrentHashMap<>();
    private final List<String> syncRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The EZVIZ platform the sub-accounts live on (its own host; the SDK stand-in calls it with a sub-account token). */
    public final Ezviz ezviz = new Ezviz(this);
    /** The Longse cloud (its own host; the Longse SDK stand-in calls it). */
    public final Longse longse = new Longse();

    private static final class DvrAccount {
        String owner;
        String name;
        final Map<String, String> devices = new ConcurrentHashMap<>();
        String token;
        long tokenExpires;
    }

    Rest(UserPool userPool, Dynamo dynamo) {
        this.userPool = userPool;
        this.dynamo = dynamo;
    }

    /** A test's own call: the purchase with this token is valid from now on. Nothing else makes one valid. */
    public void markPurchaseValid(String purchaseToken) {
        validPurchases.add(purchaseToken);
    }

    /** User names (cognito:username) whose smart-home sync was requested, in order. */
    public List<String> syncRequests() {
        return new ArrayList<>(syncRequests);
    }

    Response handle(Request r) {
        if (Ezviz.HOST.equals(r.host)) {
            return ezviz.handle(r);
        }
        if (Longse.HOST.equals(r.host)) {
            return longse.handle(r);
        }
        String bearer = r.headers.getOrDefault("authorization", "");
        UserPool.Claims claims;
        try {
            claims = userPool.verify(bearer.startsWith("Bearer ") ? bearer.substring(7).trim() : bearer.trim(), "id");
        } catch (AwsError e) {
            return message(401, e.getMessage());
        }
        String route = r.method + " " + r.host + r.path.replaceAll("/+$", "");
        switch (route) {
            case "POST api.mobile.v4.cloud.example/dvr/subaccount": return createSubaccount(r, claims);
            case "GET api.mobile.v4.cloud.example/dvr/subaccount/token": return subaccountToken(r, claims);
            case "POST api.mobile.v4.cloud.example/dvr/device": return createDevice(r, claims);
            case "DELETE api.mobile.v4.cloud.example/dvr/device": return deleteDevice(r, claims);
            case "DELETE api.mobile.v4.cloud.example/dvr/subaccount/permission": return deletePermission(r, claims);
            case "PUT api.mobile.v4.cloud.example/dvr/label": return editLabel(r, claims);
            case "PUT api.mobile.v4.cloud.example/dvr/migration": return migrateDvrs(r, claims);
            case "GET api.mobile.v4.cloud.example/dvr/camera": return cameras(r, claims);
            case "POST api.mobile.v4.service.example/payment/google/validate": return validate(r, claims);
            case "POST api.mobile.v4.service.example/payment/code": return companyCode(claims);
            case "POST api.mobile.v4.service.example/association": return createAssociation(r);
            case "GET api.mobile.v4.service.example/association": return getAssociation(r);
            case "PATCH api.mobile.v4.service.example/association": return updateAssociation(r);
            case "DELETE api.mobile.v4.service.example/association": return deleteAssociation(r);
            case "GET api.mobile.v4.service.example/associations": return companyAssociations(r);
            case "DELETE api.mobile.v4.service.example/associations": return deleteCompany(r);
            case "POST api.mobile.v4.service.example/migration": return migrateStations(r, claims);
            case "DELETE delete-account.example/account": return deleteAccount(r, claims);
            case "POST fulfillment.example/fulfillment": return fulfillment(r, claims);
            default: return message(404, "Not Found: " + route);
        }
    }

    // ---- DVR accounts (dvr/...)

    private Response createSubaccount(Request r, UserPool.Claims c) {
        String name = UserPool.str(r.json(), "accountName");
        DvrAccount existing = null;
        String id = null;
        for (Map.Entry<String, DvrAccount> e : dvrAccounts.entrySet()) {
            if (e.getValue().name.equals(name)) {
                existing = e.getValue();
                id = e.getKey();
            }
        }
        if (existing == null) {
            existing = new DvrAccount();
            existing.owner = c.user.sub;
            existing.name = name;
            id = UUID.randomUUID().toString().replace("-", "");
            dvrAccounts.put(id, existing);
        } else if (!existing.owner.equals(c.user.sub)) {
            return wrapped(403, codeMsg(403, "Sub-account belongs to another user"));
        }
        JsonObject body = new JsonObject();
        body.addProperty("accountId", id);
        return wrapped(200, body);
    }

    private DvrAccount account(String id, UserPool.Claims c) {
        DvrAccount a = id == null ? null : dvrAccounts.get(id);
        if (a == null || !a.owner.equals(c.user.sub)) {
            throw new AwsError(404, "NotFound", "Sub-account not found");
        }
        return a;
    }

    private Response subaccountToken(Request r, UserPool.Claims c) {
        DvrAccount a = accountOrNull(r.query.get("accountId"), c);
        if (a == null) {
            return wrapped(404, codeMsg(404, "Sub-account not found"));
        }
        if (a.token == null || a.tokenExpires < System.currentTimeMillis()) {
            a.token = "at." + UUID.randomUUID().toString().replace("-", "");
            a.tokenExpires = System.currentTimeMillis() + 7 * DAY;
        }
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", a.token);
        body.addProperty("appKey", "standin" + Integer.toHexString(a.name.hashCode()));
        body.addProperty("expireTime", String.valueOf(a.tokenExpires));
        body.addProperty("areaDomain", "https://open.ezviz.example");
        return wrapped(200, body);
    }

    /** Whether some DVR sub-account holds this device (the app's cloud registered it and nobody freed it). */
    public boolean dvrHeld(String serial) {
        for (DvrAccount a : dvrAccounts.values()) {
            if (a.devices.containsKey(serial)) {
                return true;
            }
        }
        return false;
    }

    /** The serials held by the sub-account whose live access token this is (null for an unknown or expired token). */
    List<String> devicesOfToken(String token) {
        for (DvrAccount a : dvrAccounts.values()) {
            if (token != null && token.equals(a.token) && a.tokenExpires > System.currentTimeMillis()) {
                return new ArrayList<>(a.devices.keySet());
            }
        }
        return null;
    }

    private DvrAccount accountOrNull(String id, UserPool.Claims c) {
        try {
            return account(id, c);
        } catch (AwsError e) {
            return null;
        }
    }

    private DvrAccount accountOwning(String serial, UserPool.Claims c) {
        for (DvrAccount a : dvrAccounts.values()) {
            if (a.owner.equals(c.user.sub) && a.devices.containsKey(serial)) {
                return a;
            }
        }
        return null;
    }

    private Response createDevice(Request r, UserPool.Claims c) {
        JsonObject in = r.json();
        DvrAccount a = accountOrNull(UserPool.opt(in, "accountId"), c);
        if (a == null) {
            return wrapped(200, codeMsg(404, "Sub-account not found"));
        }
        String serial = UserPool.str(in, "dvrpk");
        Ezviz.Dvr device = ezviz.device(serial);
        if (device == null) {
            return wrapped(200, codeMsg(20002, "Device does not exist"));
        }
        if (!device.verifyCode.equals(UserPool.str(in, "dvrlabel"))) {
            return wrapped(200, codeMsg(20010, "Verification code error"));
        }
        for (DvrAccount other : dvrAccounts.values()) {
            if (other != a && other.devices.containsKey(serial)) {
                return wrapped(200, codeMsg(409, "Device already added by another account"));
            }
        }
        a.devices.put(serial, UserPool.str(in, "dvrlabel"));
        return wrapped(200, codeMsg(200, "Operation succeeded"));
    }

    /** Unbinds a device from whichever sub-account holds it; the caller proves it has the device by its verification code (dvrlabel). */
    private Response deleteDevice(Request r, UserPool.Claims c) {
        String serial = r.query.get("dvrpk");
        DvrAccount a = null;
        for (DvrAccount holder : dvrAccounts.values()) {
            if (holder.devices.containsKey(serial)) {
                a = holder;
            }
        }
        Ezviz.Dvr device = ezviz.device(serial);
        if (a == null || device == null) {
            return wrapped(200, codeMsg(404, "Device not found"));
        }
        if (!device.verifyCode.equals(r.query.get("dvrlabel"))) {
            return wrapped(200, codeMsg(20010, "Verification code error"));
        }
        a.devices.remove(serial);
        return wrapped(200, codeMsg(200, "Operation succeeded"));
    }

    private Response deletePermission(Request r, UserPool.Claims c) {
        DvrAccount a = accountOrNull(r.query.get("accountId"), c);
        if (a == null || a.devices.remove(r.query.get("dvrpk")) == null) {
            return wrapped(200, codeMsg(404, "Permission not found"));
        }
        return wrapped(200, codeMsg(200, "Operation succeeded"));
    }

    private Response editLabel(Request r, UserPool.Claims c) {
        JsonObject in = r.json();
        DvrAccount a = accountOwning(UserPool.str(in, "dvrpk"), c);
        if (a == null) {
            return wrapped(200, codeMsg(404, "Device not found"));
        }
        a.devices.put(UserPool.str(in, "dvrpk"), UserPool.str(in, "dvrlabel"));
        return wrapped(200, codeMsg(200, "Operation succeeded"));
    }

    private Response migrateDvrs(Request r, UserPool.Claims c) {
        JsonObject in = r.json();
        DvrAccount a = accountOrNull(UserPool.opt(in, "dvrAccountId"), c);
        if (a == null) {
            return wrapped(404, codeMsg(404, "Sub-account not found"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in.has("dvrs") ? in.getAsJsonArray("dvrs") : new JsonArray()) {
            JsonObject d = e.getAsJsonObject();
            a.devices.put(UserPool.str(d, "dvrpk"), UserPool.str(d, "dvrlabel"));
            JsonObject o = new JsonObject();
            o.addProperty("dvrpk", UserPool.str(d, "dvrpk"));
            o.addProperty("dvrdescription", UserPool.str(d, "dvrlabel"));
            out.add(o);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("statusCode", 200);
        resp.add("body", out);
        return Response.json(200, JSON, resp);
    }

    /** The channels of a device the user added, as the EZVIZ platform names them. */
    private Response cameras(Request r, UserPool.Claims c) {
        String serial = r.query.get("deviceSerial");
        DvrAccount a = accountOwning(serial, c);
        Ezviz.Dvr device = ezviz.device(serial);
        JsonObject body = new JsonObject();
        JsonArray data = a == null || device == null ? new JsonArray() : ezviz.cameras(device);
        body.add("data", data);
        body.addProperty("code", a == null || device == null ? 404 : 200);
        return wrapped(200, body);
    }

    // ---- payment

    private Response validate(Request r, UserPool.Claims c) {
        JsonObject in = r.json();
        String token = UserPool.str(in, "purchaseToken");
        boolean valid = validPurchases.contains(token);
        if (!valid) {
            // Refused as the app reads a refusal: an HTTP error whose body carries code and message.
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", 400);
            o.add("body", codeMessage(101, "Purchase not valid"));
            return Response.json(400, JSON, o);
        }
        long now = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("acknowledgementState", valid ? 1 : 0);
        body.addProperty("autoRenewStatus", valid ? 1 : 0);
        body.addProperty("expirationDateMillis", valid ? now + 30 * DAY : now);
        body.addProperty("subscriptionStatus", valid ? 1 : 0);
        body.addProperty("platform", "android");
        body.addProperty("purchaseDateMillis", now);
        body.addProperty("skuId", UserPool.str(in, "skuId"));
        body.addProperty("version", "4.0");
        body.addProperty("validated", valid ? 1 : 0);
        body.addProperty("userId", c.user.sub);
        body.addProperty("userIdentityId", UserPool.str(in, "userIdentityId"));
        body.addProperty("purchaseToken", token);
        if (valid) {
            JsonObject item = new JsonObject();
            item.add("OrderId", s(UserPool.str(in, "orderId")));
            item.add("TransactionId", s(token));
            item.add("UserId", s(c.user.sub));
            item.add("UserIdentityId", s(UserPool.str(in, "userIdentityId")));
            item.add("SkuId", s(UserPool.str(in, "skuId")));
            item.add("Platform", s("android"));
            item.add("SubscriptionStatus", n(1));
            item.add("Validated", n(1));
            item.add("PurchaseDateMillis", n(now));
            item.add("ExpirationDateMillis", n(now + 30 * DAY));
            item.add("SkuPurchaseToken", s(token));
            item.add("AcknowledgementState", n(1));
            item.add("AutoRenewStatus", n(1));
            dynamo.put("purchase-table", item);
            dynamo.purchaseValidated(c.user.sub);
        }
        return wrapped(200, body);
    }

    /** A new code for the caller's company (company-table item whose UserIdentityId or UserId is the caller). */
    private Response companyCode(UserPool.Claims c) {
        JsonObject company = companyOf(c);
        String code = luhnCode();
        if (company != null) {
            JsonObject updated = company.deepCopy();
            updated.add("CompanyCode", s(code));
            dynamo.put("company-table", updated);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return wrapped(200, body);
    }

    /** Nine digits, as the join screen takes them: eight random ones and a Luhn check digit. */
    private String luhnCode() {
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            payload.append(random.nextInt(10));
        }
        int sum = 0;
        for (int i = payload.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = payload.charAt(i) - '0';
            if (k % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return payload.toString() + (10 - sum % 10) % 10;
    }

    private JsonObject companyOf(UserPool.Claims c) {
        for (JsonObject item : dynamo.items("company-table")) {
            for (String k : new String[]{"UserIdentityId", "UserId", "UserEmail"}) {
                String v = str(item, k);
                if (v != null && (v.equals(c.user.sub) || v.equals(c.user.username) || v.equals(identityOf(c)))) {
                    return item;
                }
            }
        }
        return null;
    }

    private String identityOf(UserPool.Claims c) {
        CloudStandIn s = CloudStandIn.running();
        return s == null ? null : s.identity.identityOfSub(c.user.sub);
    }

    // ---- associations

    private Response createAssociation(Request r) {
        JsonObject in = r.json();
        String code = UserPool.str(in, "CompanyCode");
        JsonObject company = null;
        for (JsonObject item : dynamo.items("company-table")) {
            if (code.equalsIgnoreCase(String.valueOf(str(item, "CompanyCode")))) {
                company = item;
            }
        }
        if (company == null) {
            return Response.json(404, JSON, codeMessage(404, "Company code not found"));
        }
        JsonObject association = new JsonObject();
        association.add("AssociatedUserId", s(UserPool.str(in, "AssociatedUserId")));
        association.add("CompanyId", s(str(company, "UserId")));
        association.add("UserName", s(UserPool.str(in, "UserName")));
        association.add("UserEmail", s(UserPool.str(in, "UserEmail")));
        dynamo.put("company-association-table", association);
        JsonObject item = new JsonObject();
        for (String k : new String[]{"UserId", "CompanyCode", "CompanyName", "EntryBackgroundColor", "EntryTextColor", "LogoUrl",
                "LogoLastModificationMillis", "PrimaryColor", "SecondaryColor"}) {
            String v = str(company, k);
            item.addProperty(k, v == null ? "" : v);
        }
        JsonObject out = new JsonObject();
        out.add("Item", item);
        out.addProperty("Operation", "Create");
        out.addProperty("msg", "Association created");
        return Response.json(200, JSON, out);
    }

    private JsonObject association(String associatedUserId) {
        for (JsonObject item : dynamo.items("company-association-table")) {
            if (associatedUserId != null && associatedUserId.equals(str(item, "AssociatedUserId"))) {
                return item;
            }
        }
        return null;
    }

    private Response getAssociation(Request r) {
        JsonObject a = association(r.query.get("AssociatedUserId"));
        if (a == null) {
            return Response.json(404, JSON, codeMessage(404, "Association not found"));
        }
        return Response.json(200, JSON, plain(a));
    }

    private Response updateAssociation(Request r) {
        JsonObject in = r.json();
        JsonObject a = association(UserPool.opt(in, "AssociatedUserId"));
        if (a == null) {
            return Response.json(404, JSON, codeMessage(404, "Association not found"));
        }
        JsonObject updated = a.deepCopy();
        updated.add("UserName", s(UserPool.str(in, "updateValue")));
        dynamo.put("company-association-table", updated);
        return operation("Update", "Association updated");
    }

    private Response deleteAssociation(Request r) {
        JsonObject a = association(UserPool.opt(r.json(), "AssociatedUserId"));
        if (a == null) {
            return Response.json(404, JSON, codeMessage(404, "Association not found"));
        }
        JsonObject key = new JsonObject();
        key.add("AssociatedUserId", a.get("AssociatedUserId"));
        dynamo.delete("company-association-table", key);
        return operation("Delete", "Association removed");
    }

    private Response companyAssociations(Request r) {
        String companyId = r.query.get("CompanyId");
        JsonArray list = new JsonArray();
        for (JsonObject item : dynamo.items("company-association-table")) {
            if (companyId != null && companyId.equals(str(item, "CompanyId"))) {
                list.add(plain(item));
            }
        }
        JsonObject out = new JsonObject();
        out.add("associations", list);
        return Response.json(200, JSON, out);
    }

    private Response deleteCompany(Request r) {
        String companyId = UserPool.str(r.json(), "CompanyId");
        boolean found = false;
        for (JsonObject item : dynamo.items("company-table")) {
            if (companyId.equals(str(item, "UserId"))) {
                JsonObject key = new JsonObject();
                key.add("UserId", item.get("UserId"));
                dynamo.delete("company-table", key);
                found = true;
            }
        }
        for (JsonObject item : dynamo.items("company-association-table")) {
            if (companyId.equals(str(item, "CompanyId"))) {
                JsonObject key = new JsonObject();
                key.add("AssociatedUserId", item.get("AssociatedUserId"));
                dynamo.delete("company-association-table", key);
            }
        }
        if (!found) {
            return Response.json(404, JSON, codeMessage(404, "Company not found"));
        }
        return operation("Delete", "Company and associations removed");
    }

    // ---- account-wide calls

    /** Brings the user's stations in active-mobile-v4 written by older versions (no Version) to version 4.0. */
    private Response migrateStations(Request r, UserPool.Claims c) {
        String userId = UserPool.str(r.json(), "userId");
        for (JsonObject item : dynamo.items("active-mobile-v4")) {
            if (userId.equals(str(item, "UserId")) && !item.has("Version") && item.has("AlarmSystemKey")) {
                JsonObject updated = item.deepCopy();
                updated.add("Version", s("4.0"));
                dynamo.put("active-mobile-v4", updated);
            }
        }
        return Response.json(200, JSON, new JsonObject());
    }

    /** Deletes the signed-in user: the pool account and the items kept under its identity id. */
    private Response deleteAccount(Request r, UserPool.Claims c) {
        String identityId = UserPool.str(r.json(), "identity_id");
        String own = identityOf(c);
        if (own != null && !own.equals(identityId)) {
            return message(403, "identity_id does not belong to the caller");
        }
        for (String table : new String[]{"active-mobile-v4", "home-device-table"}) {
            for (JsonObject item : dynamo.items(table)) {
                if (identityId.equals(str(item, "UserId"))) {
                    JsonObject key = new JsonObject();
                    key.add("UserId", item.get("UserId"));
                    key.add("SortKey", item.get("SortKey"));
                    dynamo.delete(table, key);
                }
            }
        }
        userPool.remove(c.user);
        return new Response(200, JSON, new byte[0]);
    }

    private Response fulfillment(Request r, UserPool.Claims c) {
        JsonObject in = r.json();
        JsonArray inputs = in.has("inputs") ? in.getAsJsonArray("inputs") : new JsonArray();
        boolean sync = false;
        for (JsonElement e : inputs) {
            sync |= "action.devices.REQUEST_SYNC".equals(UserPool.opt(e.getAsJsonObject(), "intent"));
        }
        if (!sync) {
            return message(400, "Unsupported intent");
        }
        syncRequests.add(c.user.username);
        JsonObject out = new JsonObject();
        out.addProperty("requestId", UserPool.opt(in, "requestId"));
        out.add("payload", new JsonObject());
        return Response.json(200, JSON, out);
    }

    // ---- helpers

    private static Response wrapped(int statusCode, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", statusCode);
        o.add("body", body);
        return Response.json(200, JSON, o);
    }

    private static JsonObject codeMsg(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject codeMessage(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Response message(int status, String message) {
        return Response.json(status, JSON, codeMessage(status, message));
    }

    private static Response operation(String operation, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Operation", operation);
        o.addProperty("msg", msg);
        return Response.json(200, JSON, o);
    }

    /** A DynamoDB item as plain JSON (string attributes only). */
    private static JsonObject plain(JsonObject item) {
        JsonObject o = new JsonObject();
        for (String k : item.keySet()) {
            String v = str(item, k);
            if (v != null) {
                o.addProperty(k, v);
            }
        }
        return o;
    }

    private static String str(JsonObject item, String k) {
        if (!item.has(k)) {
            return null;
        }
        JsonObject v = item.getAsJsonObject(k);
        return v.has("S") ? v.get("S").getAsString() : v.has("N") ? v.get("N").getAsString() : null;
    }

    static JsonObject s(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("S", v);
        return o;
    }

    static JsonObject n(long v) {
        JsonObject o = new JsonObject();
        o.addProperty("N", String.valueOf(v));
        return o;
    }
}
