// Stand-in for afinal's net.tsz.afinal.FinalHttp (the afinal Android library): real HTTP over
// HttpURLConnection. Each request runs on a daemon worker thread; onStart and then the result
// (onSuccess, or onFailure with the HTTP status or 0) are posted to the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	private int timeout = 10 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send("GET", url, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params == null ? new AjaxParams() : params, null, callBack);
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		send("GET", url, null, new File(target), callBack);
		// The returned HttpHandler is a fresh object that is not tied to the request. In afinal,
		// the returned handler is the task running the download.
		return new HttpHandler<File>();
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final AjaxParams body, final File target,
			AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		onMain(() -> callBack.onStart());
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setUseCaches(false);
				conn.setRequestMethod(method);
				if (body != null) {
					writeBody(conn, body);
				}
				int status = conn.getResponseCode();
				if (status < 200 || status > 299) {
					InputStream err = conn.getErrorStream();
					String msg = err == null ? conn.getResponseMessage() : readText(err);
					failure(callBack, new IOException("HTTP " + status + " " + url), status, msg);
					return;
				}
				final Object result;
				try (InputStream in = conn.getInputStream()) {
					if (target != null) {
						File file = target;
						File parent = file.getAbsoluteFile().getParentFile();
						if (parent != null) {
							parent.mkdirs();
						}
						try (OutputStream out = new FileOutputStream(file)) {
							in.transferTo(out);
						}
						result = file;
					} else {
						result = readText(in);
					}
				}
				onMain(() -> callBack.onSuccess(result));
			} catch (Exception e) {
				failure(callBack, e, 0, e.getMessage() != null ? e.getMessage() : e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	private void failure(final AjaxCallBack<Object> callBack, final Throwable t, final int errorNo, final String msg) {
		onMain(() -> callBack.onFailure(t, errorNo, msg));
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** A urlencoded form, or multipart/form-data when a File was put. */
	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		conn.setDoOutput(true);
		if (params.getFileParams().isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(params.getParamString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String boundary = "----FinalHttp" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n");
			}
			for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
				File file = e.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type != null ? type : "application/octet-stream") + "\r\n\r\n");
				try (InputStream in = new FileInputStream(file)) {
					in.transferTo(out);
				}
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String readText(InputStream in) throws IOException {
		try (InputStream is = in) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
