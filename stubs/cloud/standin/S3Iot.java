// Stand-in S3 (objects of the company-logos bucket, also served at its public URL) and AWS IoT policy attachment.
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import cloud.standin.CloudStandIn.AwsError;
import cloud.standin.CloudStandIn.Request;
import cloud.standin.CloudStandIn.Response;

public final class S3Iot {

    /**
     * Only this one bucket exists in the stub, so any other bucket name gets NoSuchBucket, unlike
     * S3, where every bucket the account owns can be addressed.
     */
    static final String BUCKET = "company-logos";
    static final Set<String> POLICIES = Set.of("jflPolicyCertificate");

    private static final class S3Object {
        byte[] data;
        String contentType;
        String etag;
        long lastModified;
        final Map<String, String> metadata = new LinkedHashMap<>();
    }

    private final Map<String, S3Object> objects = new ConcurrentHashMap<>();
    /** policy name -> targets (identity ids) it is attached to. */
    private final Map<String, Set<String>> attachments = new ConcurrentHashMap<>();

    // ---- S3

    Response handleS3(Request r, String identityId) {
        // identityId is never used and no request signature or permission is checked, unlike S3,
        // which authorizes every request.
        String host = r.host;
        String bucket;
        String key;
        if (host.endsWith(".s3.example")) {
            bucket = host.substring(0, host.indexOf(".s3.example"));
            key = r.path.substring(1);
            if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
                return s3Error(403, "AccessDenied", "Access Denied");
            }
        } else if (host.startsWith("s3.")) {
            String p = r.path.substring(1);
            int slash = p.indexOf('/');
            bucket = slash < 0 ? p : p.substring(0, slash);
            key = slash < 0 ? "" : p.substring(slash + 1);
        } else {
            bucket = host.substring(0, host.indexOf(".s3."));
            key = r.path.substring(1);
        }
        if (!BUCKET.equals(bucket)) {
            return s3Error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        switch (r.method) {
            case "PUT": {
                S3Object o = new S3Object();
                o.data = decodeBody(r);
                o.contentType = r.headers.getOrDefault("content-type", "binary/octet-stream");
                o.lastModified = System.currentTimeMillis();
                o.etag = md5Hex(o.data);
                for (Map.Entry<String, String> h : r.headers.entrySet()) {
                    if (h.getKey().startsWith("x-amz-meta-")) {
                        o.metadata.put(h.getKey(), h.getValue());
                    }
                }
                objects.put(key, o);
                Response resp = new Response(200, null, new byte[0]);
                resp.headers.put("ETag", "\"" + o.etag + "\"");
                return resp;
            }
            case "GET":
            case "HEAD": {
                S3Object o = objects.get(key);
                if (o == null) {
                    Response miss = s3Error(404, "NoSuchKey", "The specified key does not exist.");
                    miss.headOnly = r.method.equals("HEAD");
                    return miss;
                }
                Response resp = new Response(200, o.contentType, o.data);
                resp.headers.put("ETag", "\"" + o.etag + "\"");
                resp.headers.put("Last-Modified", httpDate(o.lastModified));
                // Accept-Ranges is sent, but a Range header is ignored and the whole object comes
                // back with 200, unlike S3, which answers a satisfiable range with 206.
                resp.headers.put("Accept-Ranges", "bytes");
                resp.headers.putAll(o.metadata);
                resp.headOnly = r.method.equals("HEAD");
                return resp;
            }
            case "DELETE":
                objects.remove(key);
                return new Response(204, null, new byte[0]);
            default:
                return s3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** Undoes aws-chunked (streaming SigV4) framing when the SDK used it. */
    private static byte[] decodeBody(Request r) {
        String sha = r.headers.getOrDefault("x-amz-content-sha256", "");
        String encoding = r.headers.getOrDefault("content-encoding", "");
        if (!sha.startsWith("STREAMING-") && !encoding.contains("aws-chunked")) {
            return r.body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = r.body;
        int i = 0;
        while (i < b.length) {
            int lineEnd = i;
            while (lineEnd + 1 < b.length && !(b[lineEnd] == '\r' && b[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(b, i, lineEnd - i, StandardCharsets.US_ASCII);
            // The chunk signature after the semicolon is dropped unchecked, unlike S3, which
            // verifies each chunk's signature.
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            i = lineEnd + 2;
            if (size == 0) {
                break;
            }
            out.write(b, i, size);
            i += size + 2;
        }
        return out.toByteArray();
    }

    private static Response s3Error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>standin</RequestId></Error>";
        return new Response(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    // ---- IoT

    Response handleIot(Request r, String identityId) {
        if (r.path.startsWith("/target-policies/")) {
            String policy = r.path.substring("/target-policies/".length());
            if (!POLICIES.contains(policy)) {
                throw new AwsError(404, "ResourceNotFoundException", "Policy " + policy + " does not exist");
            }
            String target = r.json().has("target") ? r.json().get("target").getAsString() : null;
            // Only the caller's own identity may be the target here, unlike AWS IoT, where IAM
            // permissions decide which targets a caller may attach to.
            if (target == null || !target.equals(identityId)) {
                throw new AwsError(403, "UnauthorizedException", "Not authorized to attach a policy to " + target);
            }
            if (r.method.equals("PUT")) {
                attachments.computeIfAbsent(policy, p -> ConcurrentHashMap.newKeySet()).add(target);
            } else if (r.method.equals("POST") || r.method.equals("DELETE")) {
                attachments.getOrDefault(policy, ConcurrentHashMap.newKeySet()).remove(target);
            }
            return new Response(200, "application/json", new byte[0]);
        }
        if (r.path.startsWith("/attached-policies/")) {
            String target = r.path.substring("/attached-policies/".length());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Set<String>> e : attachments.entrySet()) {
                if (e.getValue().contains(target)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("policyName", e.getKey());
                    // Region and account in the ARN are fixed here whatever the request used,
                    // unlike AWS IoT, which returns the policy's actual ARN.
                    p.addProperty("policyArn", "arn:aws:iot:us-east-1:000000000000:policy/" + e.getKey());
                    list.add(p);
                }
            }
            JsonObject out = new JsonObject();
            out.add("policies", list);
            return Response.json(200, "application/json", out);
        }
        throw new AwsError(404, "ResourceNotFoundException", "No such IoT resource " + r.path);
    }

    /** Whether the policy is attached to the identity (AttachPolicy was called for it). */
    public boolean isAttached(String policy, String identityId) {
        return attachments.getOrDefault(policy, Set.of()).contains(identityId);
    }
}
