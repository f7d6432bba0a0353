package ObnoRix.Base;

/**
 * URL and HTTP-header helpers of the OAuth 2.0 client. Headers are "Name: value" lines, matched
 * by name without regard to case; query values are returned as they stand in the URL (still
 * percent-encoded).
 */
public final class SBOAuth2 {
	/** The query of url: the text after '?' up to any '#'; empty when there is none. */
	public static String getQueryFromURL(String url) {
		if (url == null)
			return "";
		int q = url.indexOf('?');
		if (q < 0)
			return "";
		int f = url.indexOf('#', q + 1);
		return f < 0 ? url.substring(q + 1) : url.substring(q + 1, f);
	}

	/** The fragment of url: the text after '#'; empty when there is none. */
	public static String getFragmentFromURL(String url) {
		if (url == null)
			return "";
		int f = url.indexOf('#');
		return f < 0 ? "" : url.substring(f + 1);
	}

	/** The value of the first name=value pair of an '&'-separated query; empty when absent. */
	public static String getQueryParam(String query, String name) {
		if (query == null || query.isEmpty())
			return "";
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (key.equals(name))
				return eq < 0 ? "" : pair.substring(eq + 1);
		}
		return "";
	}

	public static String getHeaderByName(TElStringList headers, String name) {
		int i = indexOfHeader(headers, name);
		if (i < 0)
			return "";
		String line = headers.getString(i);
		return line.substring(line.indexOf(':') + 1).trim();
	}

	/** Replaces the header's line, or adds one when the header is not there yet. */
	public static void setHeaderByName(TElStringList headers, String name, String value) {
		String line = name + ": " + value;
		int i = indexOfHeader(headers, name);
		if (i < 0)
			headers.add(line);
		else
			headers.setString(i, line);
	}

	/**
	 * A parameter of a header value such as "application/json; charset=utf-8": the value before
	 * the first ';' for an empty name, else the value of name=... (quotes removed); empty when
	 * absent.
	 */
	public static String getHeaderParam(String headerValue, String name) {
		if (headerValue == null)
			return "";
		String[] parts = headerValue.split(";");
		if (name == null || name.isEmpty())
			return parts[0].trim();
		for (int i = 1; i < parts.length; i++) {
			String p = parts[i].trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return "";
	}

	/**
	 * Text for a form field. Java strings are already Unicode and SBEncoding.urlEncode writes them
	 * as UTF-8, so the text goes on as it is.
	 */
	public static String utf8Encode(String s) {
		return s == null ? "" : s;
	}

	private static int indexOfHeader(TElStringList headers, String name) {
		if (headers == null)
			return -1;
		for (int i = 0; i < headers.getCount(); i++) {
			String line = headers.getString(i);
			int colon = line == null ? -1 : line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}
}
