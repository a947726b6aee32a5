// Stand-in for the app's listings server (shared/api.md): the parameters of one request, read from
// the query string and from the body (application/x-www-form-urlencoded or multipart/form-data
// with files). Text is read as UTF-8.
package stubs.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class Form {

	/** A file part: its field name (file1…), the file name the client gave and the bytes. */
	static final class Upload {
		final String name;
		final String filename;
		final byte[] data;

		Upload(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}
	}

	final Map<String, String> params = new LinkedHashMap<String, String>();
	final List<Upload> files = new ArrayList<Upload>();

	static Form read(HttpExchange ex) throws IOException {
		Form form = new Form();
		form.urlencoded(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = boundary(type);
			if (boundary != null) {
				form.multipart(body, boundary);
			}
		} else if (body.length > 0) {
			form.urlencoded(new String(body, UTF_8));
		}
		return form;
	}

	/** The value of a parameter, "" when absent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** Repeated "name[]" fields (check boxes) are joined with commas under "name". */
	private void put(String name, String value) {
		if (name.endsWith("[]")) {
			name = name.substring(0, name.length() - 2);
			String old = params.get(name);
			if (old != null && !old.isEmpty()) {
				value = old + "," + value;
			}
		}
		params.put(name, value);
	}

	private void urlencoded(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)").matcher(contentType);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	/** Splits the body at the boundary; each part has headers, a blank line, then its bytes. */
	private void multipart(byte[] body, String boundary) {
		byte[] first = ("--" + boundary).getBytes(ISO_8859_1);
		byte[] delim = ("\r\n--" + boundary).getBytes(ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return;
		}
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			// The line ending after the boundary line; the headers follow.
			int start = indexOf(body, "\r\n".getBytes(ISO_8859_1), pos) + 2;
			int end = indexOf(body, delim, start);
			if (start < 2 || end < 0) {
				return;
			}
			int headEnd = indexOf(body, blank, start - 2);
			if (headEnd >= 0 && headEnd < end) {
				String head = new String(body, start, Math.max(0, headEnd - start), UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
				part(head, data);
			}
			pos = end + delim.length;
		}
	}

	private void part(String head, byte[] data) {
		String disposition = null;
		for (String line : head.split("\r\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				disposition = line;
			}
		}
		String name = disposition == null ? null : attribute(disposition, "name");
		if (name == null) {
			return;
		}
		String filename = attribute(disposition, "filename");
		if (filename == null) {
			put(name, new String(data, UTF_8));
		} else if (!filename.isEmpty() || data.length > 0) {
			files.add(new Upload(name, filename, data));
		}
	}

	private static String attribute(String header, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
