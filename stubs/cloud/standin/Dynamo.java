// Stand-in DynamoDB: the app's tables with their keys and indexes, item calls, query/scan, batches and the expression language.
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

/** JSON 1.0 calls (X-Amz-Target DynamoDB_20120810.*). Items are kept in memory while the stand-in runs. */
public final class Dynamo {

    private static final String JSON = "application/x-amz-json-1.0";
    private static final String PREFIX = "com.amazonaws.dynamodb.v20120810#";

    static final class Table {
        final String name;
        final String hash;
        final String range;
        final Map<String, String[]> indexes = new LinkedHashMap<>();
        final Map<String, JsonObject> items = new TreeMap<>();

        Table(String name, String hash, String range) {
            this.name = name;
            this.hash = hash;
            this.range = range;
        }

        Table index(String name, String hash, String range) {
            indexes.put(name, new String[]{hash, range});
            return this;
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();

    Dynamo() {
        add(new Table("active-mobile-v4", "UserId", "SortKey").index("UserId-AlarmSystemKey-index", "UserId", "AlarmSystemKey"));
        add(new Table("company-table", "UserId", null).index("UserIdentityId-index", "UserIdentityId", null));
        add(new Table("company-association-table", "AssociatedUserId", null));
        add(new Table("home-device-table", "UserId", "SortKey"));
        add(new Table("purchase-table", "OrderId", "TransactionId").index("UserId-index", "UserId", null)
                .index("UserIdentityId-index", "UserIdentityId", null));
        add(new Table("sku-table", "SkuId", null));
        add(new Table("feedback-message-table", "AlarmSystemModelHex", null));
    }

    private void add(Table t) {
        tables.put(t.name, t);
    }

    Response handle(Request r) {
        String target = r.headers.getOrDefault("x-amz-target", "");
        String op = target.substring(target.indexOf('.') + 1);
        JsonObject in = r.json();
        JsonObject out;
        try {
            synchronized (this) {
                switch (op) {
                    case "PutItem": out = putItem(in); break;
                    case "GetItem": out = getItem(in); break;
                    case "DeleteItem": out = deleteItem(in); break;
                    case "UpdateItem": out = updateItem(in); break;
                    case "Query": out = query(in, true); break;
                    case "Scan": out = query(in, false); break;
                    case "BatchWriteItem": out = batchWrite(in); break;
                    case "BatchGetItem": out = batchGet(in); break;
                    case "DescribeTable": out = describe(in); break;
                    default: throw new AwsError(PREFIX + "UnknownOperationException", "Unknown operation " + op);
                }
            }
        } catch (AwsError e) {
            String type = e.type.startsWith(PREFIX) || e.type.startsWith("com.amazon") ? e.type : PREFIX + e.type;
            throw new AwsError(e.status, type, e.getMessage());
        }
        return Response.json(200, JSON, out);
    }

    /** Items of a table, for REST handlers that read the same data. */
    synchronized List<JsonObject> items(String table) {
        return new ArrayList<>(table(table).items.values());
    }

    synchronized void put(String table, JsonObject item) {
        Table t = table(table);
        t.items.put(keyString(t, item), item);
    }

    synchronized void delete(String table, JsonObject key) {
        Table t = table(table);
        t.items.remove(keyString(t, key));
    }

    /**
     * The plan fields of an owner's company row as the app's CompanyModel reads them (numbers): the app never writes
     * them (it saves skipping null attributes), the server keeps them from the owner's latest validated purchase
     * (same UserId). {@code always} after a validation; otherwise only the fields a written row lacks.
     */
    private JsonObject companyPlan(Table t, JsonObject company, boolean always) {
        if (!t.name.equals("company-table")) {
            return company;
        }
        JsonObject latest = null;
        for (JsonObject p : table("purchase-table").items.values()) {
            if (same(p.getAsJsonObject("UserId"), company.getAsJsonObject("UserId")) && same(p.getAsJsonObject("Validated"), Rest.n(1))
                    && p.has("ExpirationDateMillis") && (latest == null
                    || compare(p.getAsJsonObject("ExpirationDateMillis"), latest.getAsJsonObject("ExpirationDateMillis")) > 0)) {
                latest = p;
            }
        }
        for (String f : new String[]{"Validated", "SubscriptionStatus", "ExpirationDateMillis"}) {
            if (latest != null && latest.has(f) && (always || !company.has(f))) {
                company.add(f, latest.get(f).deepCopy());
            }
        }
        return company;
    }

    /** A purchase of this user was validated: the user's company row, if any, takes its plan. */
    synchronized void purchaseValidated(String userId) {
        Table t = table("company-table");
        JsonObject key = new JsonObject();
        key.add("UserId", Rest.s(userId));
        JsonObject company = t.items.get(keyString(t, key));
        if (company != null) {
            companyPlan(t, company, true);
        }
    }

    // ---- item calls

    private JsonObject putItem(JsonObject in) {
        Table t = table(UserPool.str(in, "TableName"));
        JsonObject item = in.getAsJsonObject("Item");
        String k = keyString(t, item);
        JsonObject old = t.items.get(k);
        Expressions ex = new Expressions(in);
        check(in, ex, old);
        ex.checkAllUsed();
        t.items.put(k, companyPlan(t, item.deepCopy(), false));
        return returnValues(in, old, item);
    }

    private JsonObject getItem(JsonObject in) {
        Table t = table(UserPool.str(in, "TableName"));
        JsonObject key = in.getAsJsonObject("Key");
        checkKey(t, key);
        JsonObject item = t.items.get(keyString(t, key));
        Expressions ex = new Expressions(in);
        validate(in, ex);
        JsonObject out = new JsonObject();
        if (item != null) {
            out.add("Item", project(item, in, ex));
        }
        ex.checkAllUsed();
        return out;
    }

    private JsonObject deleteItem(JsonObject in) {
        Table t = table(UserPool.str(in, "TableName"));
        JsonObject key = in.getAsJsonObject("Key");
        checkKey(t, key);
        String k = keyString(t, key);
        JsonObject old = t.items.get(k);
        Expressions ex = new Expressions(in);
        check(in, ex, old);
        ex.checkAllUsed();
        t.items.remove(k);
        return returnValues(in, old, null);
    }

    private JsonObject updateItem(JsonObject in) {
        Table t = table(UserPool.str(in, "TableName"));
        JsonObject key = in.getAsJsonObject("Key");
        checkKey(t, key);
        String k = keyString(t, key);
        JsonObject old = t.items.get(k);
        Expressions ex = new Expressions(in);
        check(in, ex, old);
        JsonObject item = old == null ? key.deepCopy() : old.deepCopy();
        if (in.has("UpdateExpression")) {
            ex.update(UserPool.str(in, "UpdateExpression"), item);
        }
        if (in.has("AttributeUpdates")) {
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("AttributeUpdates").entrySet()) {
                JsonObject u = e.getValue().getAsJsonObject();
                String action = u.has("Action") ? u.get("Action").getAsString() : "PUT";
                JsonObject value = u.has("Value") ? u.getAsJsonObject("Value") : null;
                if (e.getKey().equals(t.hash) || e.getKey().equals(t.range)) {
                    throw new AwsError("ValidationException", "Cannot update attribute " + e.getKey() + ". This attribute is part of the key");
                }
                switch (action) {
                    case "PUT": item.add(e.getKey(), value); break;
                    case "DELETE":
                        if (value == null) {
                            item.remove(e.getKey());
                        } else {
                            setDifference(item, e.getKey(), value);
                        }
                        break;
                    case "ADD": item.add(e.getKey(), addValues(item.has(e.getKey()) ? item.getAsJsonObject(e.getKey()) : null, value)); break;
                    default: throw new AwsError("ValidationException", "Unknown action " + action);
                }
            }
        }
        ex.checkAllUsed();
        if (!key.get(t.hash).equals(item.get(t.hash)) || (t.range != null && !key.get(t.range).equals(item.get(t.range)))) {
            throw new AwsError("ValidationException", "Cannot update attribute of the key");
        }
        t.items.put(k, companyPlan(t, item, false));
        return returnValues(in, old, item);
    }

    /** Parses the request's expressions once with no item, so syntax and unused names fail as they would with items. */
    private static void validate(JsonObject in, Expressions ex, String... conditions) {
        for (String c : conditions) {
            if (in.has(c)) {
                ex.condition(UserPool.str(in, c), new JsonObject());
            }
        }
        if (in.has("ProjectionExpression")) {
            ex.paths(UserPool.str(in, "ProjectionExpression"));
        }
    }

    private JsonObject returnValues(JsonObject in, JsonObject old, JsonObject now) {
        String rv = in.has("ReturnValues") ? in.get("ReturnValues").getAsString() : "NONE";
        JsonObject out = new JsonObject();
        JsonObject attrs = null;
        switch (rv) {
            case "ALL_OLD": attrs = old; break;
            case "ALL_NEW": attrs = now; break;
            case "UPDATED_OLD": attrs = changed(old, now, old); break;
            case "UPDATED_NEW": attrs = changed(old, now, now); break;
            default: break;
        }
        if (attrs != null) {
            out.add("Attributes", attrs);
        }
        return out;
    }

    private static JsonObject changed(JsonObject old, JsonObject now, JsonObject from) {
        if (from == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonObject other = from == old ? now : old;
            if (other == null || !e.getValue().equals(other.get(e.getKey()))) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** ConditionExpression or the older Expected map, against the stored item. */
    private void check(JsonObject in, Expressions ex, JsonObject old) {
        boolean ok = true;
        if (in.has("ConditionExpression")) {
            ok = ex.condition(UserPool.str(in, "ConditionExpression"), old);
        }
        if (in.has("Expected")) {
            ok &= legacy(in.getAsJsonObject("Expected"), old, in, true);
        }
        if (!ok) {
            throw new AwsError("ConditionalCheckFailedException", "The conditional request failed");
        }
    }

    // ---- query, scan, batches

    private JsonObject query(JsonObject in, boolean isQuery) {
        Table t = table(UserPool.str(in, "TableName"));
        String hash = t.hash;
        String range = t.range;
        String indexName = UserPool.opt(in, "IndexName");
        if (indexName != null) {
            String[] index = t.indexes.get(indexName);
            if (index == null) {
                throw new AwsError("ValidationException", "The table does not have the specified index: " + indexName);
            }
            hash = index[0];
            range = index[1];
        }
        Expressions ex = new Expressions(in);
        validate(in, ex, "KeyConditionExpression", "FilterExpression");
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject item : t.items.values()) {
            if (item.has(hash) && (indexName == null || range == null || item.has(range))) {
                candidates.add(item);
            }
        }
        if (isQuery) {
            List<JsonObject> matched = new ArrayList<>();
            String keyExpression = UserPool.opt(in, "KeyConditionExpression");
            JsonObject keyConditions = in.has("KeyConditions") ? in.getAsJsonObject("KeyConditions") : null;
            if (keyExpression == null && keyConditions == null) {
                throw new AwsError("ValidationException", "Either the KeyConditions or KeyConditionExpression parameter must be specified in the request.");
            }
            if (keyConditions != null) {
                JsonObject hashCondition = keyConditions.has(hash) ? keyConditions.getAsJsonObject(hash) : null;
                if (hashCondition == null || !"EQ".equals(UserPool.opt(hashCondition, "ComparisonOperator"))) {
                    throw new AwsError("ValidationException", "Query condition missed key schema element: " + hash);
                }
                for (String name : keyConditions.keySet()) {
                    if (!name.equals(hash) && !name.equals(range)) {
                        throw new AwsError("ValidationException", "Query condition missed key schema element");
                    }
                }
            }
            for (JsonObject item : candidates) {
                boolean ok = keyExpression == null || ex.condition(keyExpression, item);
                if (keyConditions != null) {
                    ok &= legacy(keyConditions, item, in, false);
                }
                if (ok) {
                    matched.add(item);
                }
            }
            if (keyExpression != null) {
                Set<String> partitions = new HashSet<>();
                for (JsonObject item : matched) {
                    partitions.add(item.get(hash).toString());
                }
                if (partitions.size() > 1) {
                    throw new AwsError("ValidationException", "Query key condition not supported");
                }
            }
            final String sortBy = range;
            if (sortBy != null) {
                matched.sort((a, b) -> compare(a.getAsJsonObject(sortBy), b.getAsJsonObject(sortBy)));
            }
            if (in.has("ScanIndexForward") && !in.get("ScanIndexForward").getAsBoolean()) {
                java.util.Collections.reverse(matched);
            }
            candidates = matched;
        }
        int start = 0;
        if (in.has("ExclusiveStartKey") && in.get("ExclusiveStartKey").isJsonObject()) {
            String after = keyString(t, in.getAsJsonObject("ExclusiveStartKey"));
            for (int i = 0; i < candidates.size(); i++) {
                if (keyString(t, candidates.get(i)).equals(after)) {
                    start = i + 1;
                }
            }
        }
        int limit = in.has("Limit") ? in.get("Limit").getAsInt() : Integer.MAX_VALUE;
        int end = (int) Math.min(candidates.size(), (long) start + limit);
        String filter = UserPool.opt(in, "FilterExpression");
        JsonObject legacyFilter = in.has("QueryFilter") ? in.getAsJsonObject("QueryFilter")
                : in.has("ScanFilter") ? in.getAsJsonObject("ScanFilter") : null;
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject item = candidates.get(i);
            boolean ok = filter == null || ex.condition(filter, item);
            if (legacyFilter != null) {
                ok &= legacy(legacyFilter, item, in, false);
            }
            if (ok) {
                items.add(project(item, in, ex));
            }
        }
        ex.checkAllUsed();
        JsonObject out = new JsonObject();
        if (!"COUNT".equals(UserPool.opt(in, "Select"))) {
            out.add("Items", items);
        }
        out.addProperty("Count", items.size());
        out.addProperty("ScannedCount", end - start);
        if (end < candidates.size()) {
            JsonObject last = new JsonObject();
            JsonObject item = candidates.get(end - 1);
            for (String k : new String[]{t.hash, t.range, hash, range}) {
                if (k != null && item.has(k)) {
                    last.add(k, item.get(k));
                }
            }
            out.add("LastEvaluatedKey", last);
        }
        return out;
    }

    private JsonObject batchWrite(JsonObject in) {
        JsonObject requests = in.getAsJsonObject("RequestItems");
        List<Runnable> writes = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : requests.entrySet()) {
            Table t = table(e.getKey());
            for (JsonElement w : e.getValue().getAsJsonArray()) {
                JsonObject o = w.getAsJsonObject();
                if (o.has("PutRequest")) {
                    JsonObject item = o.getAsJsonObject("PutRequest").getAsJsonObject("Item");
                    String k = keyString(t, item);
                    writes.add(() -> t.items.put(k, companyPlan(t, item.deepCopy(), false)));
                } else {
                    JsonObject key = o.getAsJsonObject("DeleteRequest").getAsJsonObject("Key");
                    checkKey(t, key);
                    String k = keyString(t, key);
                    writes.add(() -> t.items.remove(k));
                }
            }
        }
        if (writes.size() > 25) {
            throw new AwsError("ValidationException", "Too many items requested for the BatchWriteItem call");
        }
        writes.forEach(Runnable::run);
        JsonObject out = new JsonObject();
        out.add("UnprocessedItems", new JsonObject());
        return out;
    }

    private JsonObject batchGet(JsonObject in) {
        JsonObject responses = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("RequestItems").entrySet()) {
            Table t = table(e.getKey());
            JsonArray found = new JsonArray();
            for (JsonElement k : e.getValue().getAsJsonObject().getAsJsonArray("Keys")) {
                checkKey(t, k.getAsJsonObject());
                JsonObject item = t.items.get(keyString(t, k.getAsJsonObject()));
                if (item != null) {
                    found.add(item);
                }
            }
            responses.add(e.getKey(), found);
        }
        JsonObject out = new JsonObject();
        out.add("Responses", responses);
        out.add("UnprocessedKeys", new JsonObject());
        return out;
    }

    private JsonObject describe(JsonObject in) {
        Table t = table(UserPool.str(in, "TableName"));
        JsonObject d = new JsonObject();
        d.addProperty("TableName", t.name);
        d.addProperty("TableStatus", "ACTIVE");
        d.addProperty("ItemCount", t.items.size());
        JsonArray schema = new JsonArray();
        schema.add(keyElement(t.hash, "HASH"));
        if (t.range != null) {
            schema.add(keyElement(t.range, "RANGE"));
        }
        d.add("KeySchema", schema);
        JsonObject out = new JsonObject();
        out.add("Table", d);
        return out;
    }

    private static JsonObject keyElement(String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("AttributeName", name);
        o.addProperty("KeyType", type);
        return o;
    }

    // ---- keys and values

    private Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            throw new AwsError("ResourceNotFoundException", "Requested resource not found: Table: " + name + " not found");
        }
        return t;
    }

    private static void checkKey(Table t, JsonObject key) {
        int expected = t.range == null ? 1 : 2;
        if (key == null || key.size() != expected || !key.has(t.hash) || (t.range != null && !key.has(t.range))) {
            throw new AwsError("ValidationException", "The provided key element does not match the schema");
        }
    }

    private static String keyString(Table t, JsonObject item) {
        JsonElement h = item.get(t.hash);
        if (h == null) {
            throw new AwsError("ValidationException", "One or more parameter values were invalid: Missing the key " + t.hash + " in the item");
        }
        keyValue(h, t.hash);
        if (t.range == null) {
            return h.toString();
        }
        JsonElement r = item.get(t.range);
        if (r == null) {
            throw new AwsError("ValidationException", "One or more parameter values were invalid: Missing the key " + t.range + " in the item");
        }
        keyValue(r, t.range);
        return h + "\u0001" + r;
    }

    private static void keyValue(JsonElement v, String name) {
        JsonObject o = v.getAsJsonObject();
        if (!(o.has("S") || o.has("N") || o.has("B")) || (o.has("S") && o.get("S").getAsString().isEmpty())) {
            throw new AwsError("ValidationException", "One or more parameter values are not valid. The AttributeValue for a key attribute cannot contain an empty string value. Key: " + name);
        }
    }

    private static JsonObject project(JsonObject item, JsonObject in, Expressions ex) {
        if (in.has("ProjectionExpression")) {
            JsonObject out = new JsonObject();
            for (List<Object> path : ex.paths(UserPool.str(in, "ProjectionExpression"))) {
                String top = (String) path.get(0);
                if (item.has(top)) {
                    out.add(top, item.get(top));
                }
            }
            return out;
        }
        if (in.has("AttributesToGet")) {
            JsonObject out = new JsonObject();
            for (JsonElement a : in.getAsJsonArray("AttributesToGet")) {
                if (item.has(a.getAsString())) {
                    out.add(a.getAsString(), item.get(a.getAsString()));
                }
            }
            return out;
        }
        return item;
    }

    /** Orders S, N and B values as DynamoDB does; other kinds cannot be ordered. */
    static int compare(JsonObject a, JsonObject b) {
        if (a == null || b == null) {
            throw new AwsError("ValidationException", "Invalid comparison");
        }
        if (a.has("N") && b.has("N")) {
            return new BigDecimal(a.get("N").getAsString()).compareTo(new BigDecimal(b.get("N").getAsString()));
        }
        if (a.has("S") && b.has("S")) {
            return a.get("S").getAsString().compareTo(b.get("S").getAsString());
        }
        if (a.has("B") && b.has("B")) {
            byte[] x = Base64.getDecoder().decode(a.get("B").getAsString());
            byte[] y = Base64.getDecoder().decode(b.get("B").getAsString());
            return java.util.Arrays.compareUnsigned(x, y);
        }
        throw new AwsError("ValidationException", "Invalid comparison: operand types do not match");
    }

    static boolean same(JsonObject a, JsonObject b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.has("N") && b.has("N")) {
            return compare(a, b) == 0;
        }
        if (a.has("SS") && b.has("SS") || a.has("NS") && b.has("NS")) {
            String kind = a.has("SS") ? "SS" : "NS";
            return asSet(a.getAsJsonArray(kind)).equals(asSet(b.getAsJsonArray(kind)));
        }
        return a.equals(b);
    }

    private static Set<String> asSet(JsonArray a) {
        Set<String> s = new HashSet<>();
        for (JsonElement e : a) {
            s.add(e.getAsString());
        }
        return s;
    }

    static JsonObject addValues(JsonObject current, JsonObject value) {
        if (value.has("N")) {
            BigDecimal base = current == null ? BigDecimal.ZERO : new BigDecimal(current.get("N").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("N", base.add(new BigDecimal(value.get("N").getAsString())).toPlainString());
            return o;
        }
        String kind = value.has("SS") ? "SS" : value.has("NS") ? "NS" : "BS";
        if (!value.has(kind) || (current != null && !current.has(kind))) {
            throw new AwsError("ValidationException", "An operand in the update expression has an incorrect data type");
        }
        JsonArray merged = current == null ? new JsonArray() : current.getAsJsonArray(kind).deepCopy();
        for (JsonElement e : value.getAsJsonArray(kind)) {
            if (!merged.contains(e)) {
                merged.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.add(kind, merged);
        return o;
    }

    static void setDifference(JsonObject item, String name, JsonObject value) {
        JsonObject current = item.has(name) ? item.getAsJsonObject(name) : null;
        if (current == null) {
            return;
        }
        String kind = current.has("SS") ? "SS" : current.has("NS") ? "NS" : "BS";
        JsonArray left = new JsonArray();
        for (JsonElement e : current.getAsJsonArray(kind)) {
            if (!value.has(kind) || !value.getAsJsonArray(kind).contains(e)) {
                left.add(e);
            }
        }
        if (left.size() == 0) {
            item.remove(name);
        } else {
            JsonObject o = new JsonObject();
            o.add(kind, left);
            item.add(name, o);
        }
    }

    /** KeyConditions / QueryFilter / ScanFilter / Expected, the older condition maps. */
    private boolean legacy(JsonObject conditions, JsonObject item, JsonObject in, boolean expected) {
        boolean or = "OR".equals(UserPool.opt(in, "ConditionalOperator"));
        boolean result = !or;
        for (Map.Entry<String, JsonElement> e : conditions.entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            JsonObject actual = item == null || !item.has(e.getKey()) ? null : item.getAsJsonObject(e.getKey());
            boolean ok;
            if (expected && !c.has("ComparisonOperator")) {
                boolean exists = !c.has("Exists") || c.get("Exists").getAsBoolean();
                ok = exists ? same(actual, c.getAsJsonObject("Value")) : actual == null;
            } else {
                List<JsonObject> args = new ArrayList<>();
                if (c.has("AttributeValueList")) {
                    for (JsonElement a : c.getAsJsonArray("AttributeValueList")) {
                        args.add(a.getAsJsonObject());
                    }
                } else if (c.has("Value")) {
                    args.add(c.getAsJsonObject("Value"));
                }
                ok = operator(c.get("ComparisonOperator").getAsString(), actual, args);
            }
            result = or ? result || ok : result && ok;
        }
        return result;
    }

    private static boolean operator(String op, JsonObject v, List<JsonObject> args) {
        switch (op) {
            case "NULL": return v == null;
            case "NOT_NULL": return v != null;
            case "EQ": return same(v, args.get(0));
            case "NE": return !same(v, args.get(0));
            default: break;
        }
        if (v == null) {
            return false;
        }
        switch (op) {
            case "LT": return sameKind(v, args.get(0)) && compare(v, args.get(0)) < 0;
            case "LE": return sameKind(v, args.get(0)) && compare(v, args.get(0)) <= 0;
            case "GT": return sameKind(v, args.get(0)) && compare(v, args.get(0)) > 0;
            case "GE": return sameKind(v, args.get(0)) && compare(v, args.get(0)) >= 0;
            case "BETWEEN": return sameKind(v, args.get(0)) && compare(v, args.get(0)) >= 0 && compare(v, args.get(1)) <= 0;
            case "BEGINS_WITH": return v.has("S") && args.get(0).has("S") && v.get("S").getAsString().startsWith(args.get(0).get("S").getAsString());
            case "CONTAINS": return Expressions.contains(v, args.get(0));
            case "NOT_CONTAINS": return !Expressions.contains(v, args.get(0));
            case "IN":
                for (JsonObject a : args) {
                    if (same(v, a)) {
                        return true;
                    }
                }
                return false;
            default: throw new AwsError("ValidationException", "Unknown comparison operator " + op);
        }
    }

    static boolean sameKind(JsonObject a, JsonObject b) {
        return a != null && b != null && a.keySet().equals(b.keySet());
    }
}
