package com.ly.pandalist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.utils.UrlCommen;

import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import stubs.server.ListingsServer;

/** Starts the stand-in server once per class loader, before UrlCommen reads its address. */
public final class TestSupport {
	/**
	 * Touching SERVER or any static method of this class triggers initialization, so the server
	 * and the property are set up before any call below.
	 */
	public static final ListingsServer SERVER = startServer();

	private static ListingsServer startServer() {
		ListingsServer server = ListingsServer.start(0);
		System.setProperty("server.base", server.baseUrl());
		return server;
	}

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds or five seconds pass. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time. Each round idles the looper before testing, so
		// callbacks already posted run first, and the condition is checked once more after the
		// deadline.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller and reports the condition as not
				// reached.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Sends one request through the app's own HTTP client and returns the parsed answer. */
	public static JSONObject call(String url, boolean post, String... keyValues) {
		AjaxParams params = new AjaxParams();
		// keyValues holds key, value pairs. An odd length throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// A one-element array lets the anonymous callback hand back a result, since it can only
		// capture effectively final locals.
		final String[] body = new String[1];
		AjaxCallBack<String> cb = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				body[0] = t;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure is turned into JSON, so callers only need to check state. For example,
				// an HTTP 404 from FinalHttp gives {"state":"fail","message":"404"}, and a
				// connection error gives message "0".
				body[0] = "{\"state\":\"fail\",\"message\":\"" + errorNo + "\"}";
			}
		};
		if (post) {
			new FinalHttp().post(url, params, cb);
		} else {
			new FinalHttp().get(url, params, cb);
		}
		waitFor(() -> body[0] != null);
		return JSONObject.parseObject(body[0]);
	}

	/** Registers a new user whose name starts with prefix and returns its login answer (as LoginActivity gets it). */
	public static JSONObject newUser(String prefix) {
		// The nanoTime suffix keeps user names distinct across calls. The register answer is
		// ignored; only the login state decides success, and the name is sent in the email field.
		String name = prefix + System.nanoTime();
		call(UrlCommen.GET_REGISTERED, false, "act", "register", "username", name, "password", "pw1234",
				"repassword", "pw1234", "email", name + "@example.com");
		JSONObject user = call(UrlCommen.GET_LOGIN, false, "act", "login", "email", name, "password", "pw1234");
		if (!"1".equals(user.getString("state"))) {
			throw new AssertionError("login failed: " + user);
		}
		return user;
	}

	/** All visible texts below a view, joined by new lines. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Unlike StartApp's printShown, this checks only visibility and not the on-screen
		// rectangle, so texts on off-screen pager pages are included. A view that is not VISIBLE
		// skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
