// Stand-in for a part of the Longse camera SDK (outside SDK): the cloud's HTTP requests (form POST, JSON answer, session cookie kept in StringCache).
package com.fenlenia.lsplat;

import com.fenlenia.lsplat.btv.http.HttpAPI;
import com.fenlenia.lsplat.lsdk.core.mode.Result;
import com.fenlenia.lsplat.lsdk.core.sapi.sharedPreferences.StringCache;
import com.fenlenia.lsplat.lsdk.core.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths are resolved against the cloud address: the system property longse.cloud.url, else the
 * address the app names. Absolute addresses under the app's cloud address follow the property too,
 * so a run can point the whole cloud at this machine. A 2xx answer gives execResult 0 and the
 * answer's JSON (or text) as obj; any other status gives that status; no answer gives 10001.
 */
class BtvHttpRequest {
    static final String DEFAULT_CLOUD = "https://www.bitdog.com/as/";
    private static final String COOKIE_KEY = "cookie_key";

    static String cloud() {
        String base = System.getProperty("longse.cloud.url", DEFAULT_CLOUD);
        return base.endsWith("/") ? base : base + "/";
    }

    static String resolve(String url) {
        if (url.startsWith(DEFAULT_CLOUD)) return cloud() + url.substring(DEFAULT_CLOUD.length());
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        return cloud() + (url.startsWith("/") ? url.substring(1) : url);
    }

    Result fastAction(String url, Map<String, ?> params) {
        return post(url, params, 0);
    }

    Result commonRequest(Map<String, ?> params, String url, int type, int seq) {
        return post(url, params, type);
    }

    Result requestLocalIP() {
        return post(HttpAPI.requestLocalIP, null, 0);
    }

    Result login(String userName, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", userName);
        params.put("password", MD5Util.getMD5Encoding(password));
        return post(HttpAPI.login, params, 10001);
    }

    Result register(String email, String password, String code, String lang) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", MD5Util.getMD5Encoding(password));
        params.put("code", code);
        params.put("lang", lang);
        return post(HttpAPI.register, params, 10009);
    }

    Result post(String url, Map<String, ?> params, int cmd) {
        if (url == null || url.isEmpty()) return Result.getFastResult(10004, cmd);
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            String cookie = StringCache.getInstance().queryCache(COOKIE_KEY, "");
            if (!cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) StringCache.getInstance().addCache(COOKIE_KEY, setCookie.split(";", 2)[0]);
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : read(in);
            Result result = Result.getFastResult(status / 100 == 2 ? 0 : status, cmd);
            try {
                result.setObj(new JSONObject(body));
            } catch (JSONException notJson) {
                result.setObj(body);
            }
            return result;
        } catch (IOException e) {
            return Result.getFastResult(10001, cmd).setObj(e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = input.read(chunk)) > 0) buffer.write(chunk, 0, n);
            return buffer.toString("UTF-8");
        }
    }
}
