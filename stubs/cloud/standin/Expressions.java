// Stand-in DynamoDB expression language: condition, key-condition, filter, projection and update expressions.
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cloud.standin.CloudStandIn.AwsError;

/**
 * Parses with ExpressionAttributeNames (#n) and ExpressionAttributeValues (:v) of one request and
 * remembers which were used: like DynamoDB, a request with an unused one is rejected.
 */
final class Expressions {

    private final JsonObject names;
    private final JsonObject values;
    private final Set<String> usedNames = new HashSet<>();
    private final Set<String> usedValues = new HashSet<>();
    private List<String> tokens;
    private int pos;

    Expressions(JsonObject request) {
        names = request.has("ExpressionAttributeNames") ? request.getAsJsonObject("ExpressionAttributeNames") : new JsonObject();
        values = request.has("ExpressionAttributeValues") ? request.getAsJsonObject("ExpressionAttributeValues") : new JsonObject();
    }

    void checkAllUsed() {
        Set<String> unusedNames = new HashSet<>(names.keySet());
        unusedNames.removeAll(usedNames);
        if (!unusedNames.isEmpty()) {
            throw new AwsError("ValidationException", "Value provided in ExpressionAttributeNames unused in expressions: keys: " + unusedNames);
        }
        Set<String> unusedValues = new HashSet<>(values.keySet());
        unusedValues.removeAll(usedValues);
        if (!unusedValues.isEmpty()) {
            throw new AwsError("ValidationException", "Value provided in ExpressionAttributeValues unused in expressions: keys: " + unusedValues);
        }
    }

    // ---- entry points

    boolean condition(String expression, JsonObject item) {
        start(expression);
        boolean result = or(item);
        end();
        return result;
    }

    List<List<Object>> paths(String expression) {
        start(expression);
        List<List<Object>> out = new ArrayList<>();
        do {
            out.add(path());
        } while (accept(","));
        end();
        return out;
    }

    /** SET / REMOVE / ADD / DELETE clauses, applied to item in place. */
    void update(String expression, JsonObject item) {
        start(expression);
        // Only repeated clause keywords are rejected here, whereas DynamoDB also rejects an update
        // expression whose document paths overlap, such as setting one attribute twice or both a
        // and a.b; this stub applies each action to the item in turn.
        Set<String> seen = new HashSet<>();
        while (pos < tokens.size()) {
            String clause = next().toUpperCase(Locale.ROOT);
            if (!seen.add(clause)) {
                throw new AwsError("ValidationException", "Invalid UpdateExpression: The \"" + clause + "\" section can only be used once in an update expression;");
            }
            do {
                List<Object> path = path();
                switch (clause) {
                    case "SET": {
                        expect("=");
                        JsonObject v = setValue(item);
                        put(item, path, v);
                        break;
                    }
                    case "REMOVE":
                        remove(item, path);
                        break;
                    case "ADD":
                        put(item, path, Dynamo.addValues(get(item, path), value()));
                        break;
                    case "DELETE":
                        if (path.size() != 1) {
                            throw new AwsError("ValidationException", "DELETE supports top-level attributes only here");
                        }
                        Dynamo.setDifference(item, (String) path.get(0), value());
                        break;
                    default:
                        throw new AwsError("ValidationException", "Invalid UpdateExpression: Syntax error; token: \"" + clause + "\"");
                }
            } while (accept(","));
        }
    }

    // ---- conditions

    private boolean or(JsonObject item) {
        boolean v = and(item);
        while (acceptWord("OR")) {
            boolean r = and(item);
            v = v || r;
        }
        return v;
    }

    private boolean and(JsonObject item) {
        boolean v = not(item);
        while (acceptWord("AND")) {
            boolean r = not(item);
            v = v && r;
        }
        return v;
    }

    private boolean not(JsonObject item) {
        if (acceptWord("NOT")) {
            return !not(item);
        }
        return primary(item);
    }

    private boolean primary(JsonObject item) {
        if (accept("(")) {
            boolean v = or(item);
            expect(")");
            return v;
        }
        String t = peek();
        String fn = t.toLowerCase(Locale.ROOT);
        if (pos + 1 < tokens.size() && tokens.get(pos + 1).equals("(") && !fn.equals("size")) {
            next();
            expect("(");
            List<Object> path = path();
            boolean result;
            switch (fn) {
                case "attribute_exists": result = get(item, path) != null; break;
                case "attribute_not_exists": result = get(item, path) == null; break;
                case "attribute_type": {
                    expect(",");
                    JsonObject type = value();
                    JsonObject v = get(item, path);
                    result = v != null && v.has(type.get("S").getAsString());
                    break;
                }
                case "begins_with": {
                    expect(",");
                    JsonObject prefix = operand(item);
                    JsonObject v = get(item, path);
                    result = v != null && v.has("S") && prefix != null && prefix.has("S")
                            && v.get("S").getAsString().startsWith(prefix.get("S").getAsString());
                    break;
                }
                case "contains": {
                    expect(",");
                    JsonObject operand = operand(item);
                    JsonObject v = get(item, path);
                    result = v != null && operand != null && contains(v, operand);
                    break;
                }
                default:
                    throw new AwsError("ValidationException", "Invalid function name; function: " + t);
            }
            expect(")");
            return result;
        }
        JsonObject left = operand(item);
        if (acceptWord("BETWEEN")) {
            JsonObject low = operand(item);
            expectWord("AND");
            JsonObject high = operand(item);
            return left != null && Dynamo.sameKind(left, low) && Dynamo.compare(left, low) >= 0 && Dynamo.compare(left, high) <= 0;
        }
        if (acceptWord("IN")) {
            expect("(");
            boolean found = false;
            do {
                found |= Dynamo.same(left, operand(item));
            } while (accept(","));
            expect(")");
            return found;
        }
        String op = next();
        JsonObject right = operand(item);
        switch (op) {
            case "=": return Dynamo.same(left, right);
            case "<>": return !Dynamo.same(left, right);
            case "<": return Dynamo.sameKind(left, right) && Dynamo.compare(left, right) < 0;
            case "<=": return Dynamo.sameKind(left, right) && Dynamo.compare(left, right) <= 0;
            case ">": return Dynamo.sameKind(left, right) && Dynamo.compare(left, right) > 0;
            case ">=": return Dynamo.sameKind(left, right) && Dynamo.compare(left, right) >= 0;
            default: throw new AwsError("ValidationException", "Invalid ConditionExpression: Syntax error; token: \"" + op + "\"");
        }
    }

    static boolean contains(JsonObject v, JsonObject operand) {
        if (v.has("S") && operand.has("S")) {
            return v.get("S").getAsString().contains(operand.get("S").getAsString());
        }
        for (String kind : new String[]{"SS", "NS", "BS"}) {
            if (v.has(kind)) {
                String single = kind.substring(0, 1);
                return operand.has(single) && v.getAsJsonArray(kind).contains(operand.get(single));
            }
        }
        if (v.has("L")) {
            for (JsonElement e : v.getAsJsonArray("L")) {
                if (Dynamo.same(e.getAsJsonObject(), operand)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject operand(JsonObject item) {
        if (peek().startsWith(":")) {
            return value();
        }
        if (peek().equalsIgnoreCase("size") && pos + 1 < tokens.size() && tokens.get(pos + 1).equals("(")) {
            next();
            expect("(");
            JsonObject v = get(item, path());
            expect(")");
            if (v == null) {
                return null;
            }
            int size;
            if (v.has("S")) {
                size = v.get("S").getAsString().length();
            } else if (v.has("M")) {
                size = v.getAsJsonObject("M").size();
            } else {
                String kind = v.keySet().iterator().next();
                // A binary value is held as a base64 string rather than an array, so its size
                // comes out as 0 here, whereas DynamoDB's size() returns the length of the binary
                // in bytes.
                size = v.get(kind).isJsonArray() ? v.getAsJsonArray(kind).size() : 0;
            }
            JsonObject n = new JsonObject();
            n.addProperty("N", String.valueOf(size));
            return n;
        }
        return get(item, path());
    }

    private JsonObject setValue(JsonObject item) {
        JsonObject left = setOperand(item);
        if (peek().equals("+") || peek().equals("-")) {
            boolean minus = next().equals("-");
            JsonObject right = setOperand(item);
            if (left == null || right == null || !left.has("N") || !right.has("N")) {
                throw new AwsError("ValidationException", "An operand in the update expression has an incorrect data type");
            }
            if (minus) {
                JsonObject negated = new JsonObject();
                negated.addProperty("N", new java.math.BigDecimal(right.get("N").getAsString()).negate().toPlainString());
                right = negated;
            }
            return Dynamo.addValues(left, right);
        }
        return left;
    }

    private JsonObject setOperand(JsonObject item) {
        String fn = peek().toLowerCase(Locale.ROOT);
        if (fn.equals("if_not_exists")) {
            next();
            expect("(");
            JsonObject existing = get(item, path());
            expect(",");
            JsonObject fallback = setOperand(item);
            expect(")");
            return existing != null ? existing : fallback;
        }
        if (fn.equals("list_append")) {
            next();
            expect("(");
            JsonObject a = setOperand(item);
            expect(",");
            JsonObject b = setOperand(item);
            expect(")");
            if (a == null || b == null || !a.has("L") || !b.has("L")) {
                throw new AwsError("ValidationException", "An operand in the update expression has an incorrect data type");
            }
            JsonArray l = a.getAsJsonArray("L").deepCopy();
            l.addAll(b.getAsJsonArray("L"));
            JsonObject o = new JsonObject();
            o.add("L", l);
            return o;
        }
        return operand(item);
    }

    private JsonObject value() {
        String t = next();
        if (!t.startsWith(":") || !values.has(t)) {
            throw new AwsError("ValidationException", "An expression attribute value used in expression is not defined; attribute value: " + t);
        }
        usedValues.add(t);
        return values.getAsJsonObject(t).deepCopy();
    }

    // ---- paths

    private List<Object> path() {
        List<Object> path = new ArrayList<>();
        path.add(name(next()));
        while (true) {
            if (accept(".")) {
                path.add(name(next()));
            } else if (accept("[")) {
                path.add(Integer.parseInt(next()));
                expect("]");
            } else {
                return path;
            }
        }
    }

    private String name(String t) {
        if (t.startsWith("#")) {
            if (!names.has(t)) {
                throw new AwsError("ValidationException", "An expression attribute name used in the document path is not defined; attribute name: " + t);
            }
            usedNames.add(t);
            return names.get(t).getAsString();
        }
        // Any plain identifier passes this check, reserved words included, whereas DynamoDB
        // rejects a reserved word such as status or name used directly as an attribute name and
        // requires a #placeholder for it.
        if (!t.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new AwsError("ValidationException", "Invalid expression: Syntax error; token: \"" + t + "\"");
        }
        return t;
    }

    static JsonObject get(JsonObject item, List<Object> path) {
        if (item == null) {
            return null;
        }
        JsonElement cur = item.get((String) path.get(0));
        for (int i = 1; i < path.size() && cur != null; i++) {
            JsonObject v = cur.getAsJsonObject();
            Object seg = path.get(i);
            if (seg instanceof String) {
                cur = v.has("M") ? v.getAsJsonObject("M").get((String) seg) : null;
            } else {
                JsonArray l = v.has("L") ? v.getAsJsonArray("L") : null;
                int idx = (Integer) seg;
                cur = l != null && idx < l.size() ? l.get(idx) : null;
            }
        }
        return cur == null ? null : cur.getAsJsonObject();
    }

    private static void put(JsonObject item, List<Object> path, JsonObject value) {
        if (path.size() == 1) {
            item.add((String) path.get(0), value);
            return;
        }
        JsonObject parent = get(item, path.subList(0, path.size() - 1));
        Object last = path.get(path.size() - 1);
        if (parent != null && last instanceof String && parent.has("M")) {
            parent.getAsJsonObject("M").add((String) last, value);
        } else if (parent != null && last instanceof Integer && parent.has("L")) {
            JsonArray l = parent.getAsJsonArray("L");
            int idx = (Integer) last;
            if (idx < l.size()) {
                l.set(idx, value);
            } else {
                l.add(value);
            }
        } else {
            throw new AwsError("ValidationException", "The document path provided in the update expression is invalid for update");
        }
    }

    private static void remove(JsonObject item, List<Object> path) {
        if (path.size() == 1) {
            item.remove((String) path.get(0));
            return;
        }
        JsonObject parent = get(item, path.subList(0, path.size() - 1));
        Object last = path.get(path.size() - 1);
        if (parent != null && last instanceof String && parent.has("M")) {
            parent.getAsJsonObject("M").remove((String) last);
        } else if (parent != null && last instanceof Integer && parent.has("L") && (Integer) last < parent.getAsJsonArray("L").size()) {
            parent.getAsJsonArray("L").remove((int) (Integer) last);
        }
    }

    // ---- tokens

    private void start(String expression) {
        tokens = new ArrayList<>();
        pos = 0;
        int i = 0;
        while (i < expression.length()) {
            char c = expression.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if ("<>=".indexOf(c) >= 0) {
                int j = i + 1;
                if (j < expression.length() && (expression.charAt(j) == '=' || (c == '<' && expression.charAt(j) == '>'))) {
                    j++;
                }
                tokens.add(expression.substring(i, j));
                i = j;
            } else if ("(),.[]+-".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                int j = i;
                while (j < expression.length() && (Character.isLetterOrDigit(expression.charAt(j)) || "_:#".indexOf(expression.charAt(j)) >= 0)) {
                    j++;
                }
                if (j == i) {
                    throw new AwsError("ValidationException", "Invalid expression: Syntax error; token: \"" + c + "\"");
                }
                tokens.add(expression.substring(i, j));
                i = j;
            }
        }
    }

    private void end() {
        if (pos != tokens.size()) {
            throw new AwsError("ValidationException", "Invalid expression: Syntax error; token: \"" + tokens.get(pos) + "\"");
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private String next() {
        if (pos >= tokens.size()) {
            throw new AwsError("ValidationException", "Invalid expression: Syntax error; token: <EOF>");
        }
        return tokens.get(pos++);
    }

    private boolean accept(String t) {
        if (peek().equals(t)) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean acceptWord(String w) {
        if (peek().equalsIgnoreCase(w)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String t) {
        if (!accept(t)) {
            throw new AwsError("ValidationException", "Invalid expression: Syntax error; token: \"" + peek() + "\", near: \"" + t + "\"");
        }
    }

    private void expectWord(String w) {
        if (!acceptWord(w)) {
            throw new AwsError("ValidationException", "Invalid expression: Syntax error; token: \"" + peek() + "\"");
        }
    }
}
