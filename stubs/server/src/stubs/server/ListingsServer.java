// Stand-in for the app's listings server (shared/api.md), kept in memory on the JDK's HttpServer.
// Every request is routed on its "act" parameter, whatever the path; a GET under /uploads/ serves a
// stored image. Reference data (areas, banner ads, category attributes) comes from the data folder
// (System property server.data, default stubs/server/data); uploads go to System property
// server.uploads, default a fresh temporary folder removed by stop().
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ListingsServer {

	private static final int PAGE_SIZE = 10;
	private static final String[] AD_KEYS = { "adsid", "placeid", "adsname", "adstype", "adsurl",
			"adscode", "addtime", "updatetime", "linkman" };

	/** One listing. Text fields are never null. */
	private static final class Info {
		final int id;
		final String postdate = String.valueOf(System.currentTimeMillis() / 1000);
		String userid = "", catname = "", area = "", title = "", buType = "", content = "",
				address = "", linkman = "", phone = "", email = "";
		int click;
		List<String> images = new ArrayList<String>();
		Map<String, String> cus = new HashMap<String, String>();

		Info(int id) {
			this.id = id;
		}
	}

	private final HttpServer http;
	private final Path data;
	private final Path uploads;
	private final boolean ownUploads;
	private final List<Map<String, String>> areas = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
	private final Map<String, List<Map<String, String>>> attributes = new HashMap<String, List<Map<String, String>>>();

	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private final TreeMap<Integer, Info> infos = new TreeMap<Integer, Info>();
	private final Map<String, LinkedHashSet<Integer>> favorites = new HashMap<String, LinkedHashSet<Integer>>();
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private int nextUser = 1;
	private int nextInfo = 1;

	public static ListingsServer start(int port) {
		try {
			return new ListingsServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		final ListingsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println(server.baseUrl());
	}

	private ListingsServer(int port) throws IOException {
		data = Paths.get(System.getProperty("server.data", "stubs/server/data")).toAbsolutePath().normalize();
		String up = System.getProperty("server.uploads");
		ownUploads = up == null;
		uploads = (ownUploads ? Files.createTempDirectory("server-uploads")
				: Files.createDirectories(Paths.get(up))).toAbsolutePath().normalize();
		for (String[] c : rows("areas.txt", 2)) {
			areas.add(map("id", c[0], "areaname", c[1]));
		}
		for (String[] c : rows("ads.txt", AD_KEYS.length)) {
			Map<String, String> ad = new LinkedHashMap<String, String>();
			for (int i = 0; i < AD_KEYS.length; i++) {
				ad.put(AD_KEYS[i], c[i]);
			}
			ads.add(ad);
		}
		for (String[] c : rows("attributes.txt", 6)) {
			attributes.computeIfAbsent(c[0], k -> new ArrayList<Map<String, String>>())
					.add(map("cid", c[1], "cusname", c[2], "type", c[3], "val", c[4].replace("|", "\r\n"), "unit", c[5]));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		if (ownUploads && Files.exists(uploads)) {
			try (Stream<Path> walk = Files.walk(uploads)) {
				walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				// a left-over temporary folder does no harm
			}
		}
	}

	/** The reports received so far, oldest first: {"id","types"} each. */
	public synchronized List<Map<String, String>> reports() {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : reports) {
			copy.add(new LinkedHashMap<String, String>(r));
		}
		return copy;
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
				serveFile(ex, path.substring("/uploads/".length()));
				return;
			}
			Form form = Form.read(ex);
			String act = form.params.get("act");
			if (act == null) {
				page(ex, form);
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(act(act, form)).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(fail("服务器错误")).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** An uploaded image, or a reference image of the data folder (the ads' pictures). */
	private void serveFile(HttpExchange ex, String rel) throws IOException {
		for (Path dir : new Path[] { uploads, data }) {
			Path file = dir.resolve(rel).normalize();
			if (!rel.isEmpty() && file.startsWith(dir) && Files.isRegularFile(file)) {
				String name = file.getFileName().toString().toLowerCase();
				String type = name.endsWith(".png") ? "image/png"
						: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
						: name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
				send(ex, 200, type, Files.readAllBytes(file));
				return;
			}
		}
		send(ex, 404, "text/plain; charset=utf-8", "没有此文件".getBytes(UTF_8));
	}

	/** A request without act: a plain page of one listing (its share url) or of the newest ones. */
	private void page(HttpExchange ex, Form form) throws IOException {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		Info in = infos.get(number(form.get("id")));
		int code = 200;
		if (in != null) {
			b.append(html(in.title)).append("</title></head><body><h1>").append(html(in.title)).append("</h1><p>")
					.append(html(in.content).replace("&lt;br /&gt;", "<br />")).append("</p><p>")
					.append(html(in.linkman + " " + in.phone + " " + in.email)).append("</p>");
			for (String image : in.images) {
				b.append("<img src=\"").append(baseUrl()).append("uploads/").append(html(image)).append("\">");
			}
		} else if (!form.get("id").isEmpty()) {
			code = 404;
			b.append("没有此信息</title></head><body><p>没有此信息</p>");
		} else {
			b.append("最新信息</title></head><body><h1>最新信息</h1><ul>");
			for (Info i : infos.descendingMap().values()) {
				b.append("<li><a href=\"").append(url(i)).append("\">").append(html(i.title)).append("</a></li>");
			}
			b.append("</ul>");
		}
		send(ex, code, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(UTF_8));
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- acts ----

	private Map<String, Object> act(String act, Form f) throws IOException {
		switch (act) {
		case "register":
			return register(f);
		case "login":
			return login(f);
		case "send_pwd_email":
			return sendPwdEmail(f);
		case "nickname":
			return nickname(f);
		case "getad":
			return getad();
		case "getarea":
			return withInfo(ok(null), areas);
		case "getlist":
			return getlist(f);
		case "getinfo":
			return getinfo(f);
		case "addfavorite":
			return addfavorite(f);
		case "getfavorite":
			return getfavorite(f);
		case "delfavorite":
			return delfavorite(f);
		case "mypost":
			return mypost(f);
		case "delinfo":
			return delinfo(f);
		case "report":
			return report(f);
		case "getattribute":
			return withInfo(ok(null), custom(f.get("id").trim(), Collections.<String, String>emptyMap()));
		case "post":
			return post(f);
		case "editpost":
			return editpost(f);
		default:
			return fail("未知操作");
		}
	}

	private Map<String, Object> register(Form f) {
		String username = f.get("username").trim();
		String password = f.get("password");
		if (username.isEmpty() || password.isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		if (userByName(username) != null) {
			return fail("用户名已被注册");
		}
		if (!password.equals(f.get("repassword"))) {
			return fail("两次输入的密码不一致");
		}
		String id = String.valueOf(nextUser++);
		users.put(id, map("id", id, "name", username, "username", username, "email", f.get("email").trim(), "password", password));
		return ok("注册成功");
	}

	private Map<String, Object> login(Form f) {
		String name = f.get("email").trim();
		for (Map<String, String> u : users.values()) {
			if (!name.isEmpty() && (name.equals(u.get("name")) || name.equals(u.get("email")))
					&& f.get("password").equals(u.get("password"))) {
				Map<String, Object> m = ok("登录成功");
				m.put("id", u.get("id"));
				m.put("userid", u.get("id"));
				m.put("username", u.get("username"));
				m.put("email", u.get("email"));
				// No request sets a face picture, so the answer has none and the app shows its default.
				return m;
			}
		}
		return fail("用户名或密码错误");
	}

	/** No mail host here: the mail that would be sent is written to the log. */
	private Map<String, Object> sendPwdEmail(Form f) {
		Map<String, String> u = userByName(f.get("username").trim());
		String email = f.get("email").trim();
		if (u == null || email.isEmpty() || !email.equals(u.get("email"))) {
			Map<String, Object> m = fail("用户名和邮箱不匹配");
			m.put("msg", m.remove("message"));
			return m;
		}
		System.out.println("[listings server] 找回密码邮件 -> " + email + ": 用户 " + u.get("username")
				+ " 的密码是 " + u.get("password"));
		Map<String, Object> m = ok(null);
		m.put("msg", "邮件已发送");
		return m;
	}

	private Map<String, Object> nickname(Form f) {
		Map<String, String> u = users.get(f.get("userid").trim());
		String nickname = f.get("nickname").trim();
		if (u == null) {
			return fail("用户不存在");
		}
		if (nickname.isEmpty()) {
			return fail("昵称不能为空");
		}
		Map<String, String> other = userByName(nickname);
		if (other != null && other != u) {
			return fail("该昵称已被使用");
		}
		u.put("username", nickname); // the shown name; the registered name still logs in
		return ok("修改成功");
	}

	private Map<String, Object> getad() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> ad : ads) {
			Map<String, String> copy = new LinkedHashMap<String, String>(ad);
			if (!copy.get("adsurl").startsWith("http")) {
				copy.put("adsurl", baseUrl() + copy.get("adsurl"));
			}
			list.add(copy);
		}
		return withInfo(ok(null), list);
	}

	private Map<String, Object> getlist(Form f) {
		String cat = f.get("id").trim();
		String area = f.get("area").trim();
		String keyword = f.get("keyword").trim();
		List<Info> rows = new ArrayList<Info>();
		for (Info in : infos.descendingMap().values()) {
			if ((cat.isEmpty() || cat.equals(in.catname))
					&& (area.isEmpty() || area.equals("1") || area.equals(in.area))
					&& (keyword.isEmpty() || in.title.contains(keyword) || in.content.contains(keyword))) {
				rows.add(in);
			}
		}
		return pageOf(rows, f);
	}

	private Map<String, Object> mypost(Form f) {
		String userid = f.get("userid").trim();
		List<Info> rows = new ArrayList<Info>();
		for (Info in : infos.descendingMap().values()) {
			if (!userid.isEmpty() && userid.equals(in.userid)) {
				rows.add(in);
			}
		}
		return pageOf(rows, f);
	}

	private Map<String, Object> pageOf(List<Info> rows, Form f) {
		int page = Math.max(1, number(f.get("page")));
		int from = (page - 1) * PAGE_SIZE;
		if (from >= rows.size()) {
			return fail("没有数据");
		}
		List<Object> list = new ArrayList<Object>();
		for (Info in : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))) {
			list.add(json(in));
		}
		return withInfo(ok(null), list);
	}

	private Map<String, Object> getinfo(Form f) {
		Info in = infos.get(number(f.get("id")));
		if (in == null) {
			return fail("信息不存在");
		}
		in.click++;
		return withInfo(ok(null), json(in));
	}

	private Map<String, Object> addfavorite(Form f) {
		String userid = f.get("userid").trim();
		int infoid = number(f.get("infoid"));
		if (!users.containsKey(userid)) {
			return fail("请先登录");
		}
		if (!infos.containsKey(infoid)) {
			return fail("信息不存在");
		}
		if (!favorites.computeIfAbsent(userid, k -> new LinkedHashSet<Integer>()).add(infoid)) {
			return fail("已经收藏过了");
		}
		return ok("收藏成功");
	}

	private Map<String, Object> getfavorite(Form f) {
		List<Integer> ids = new ArrayList<Integer>(favorites.getOrDefault(f.get("userid").trim(), new LinkedHashSet<Integer>()));
		Collections.reverse(ids);
		List<Object> list = new ArrayList<Object>();
		for (int id : ids) {
			Info in = infos.get(id);
			if (in != null) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", String.valueOf(in.id));
				m.put("title", in.title);
				m.put("postdate", in.postdate);
				if (!in.images.isEmpty()) {
					m.put("thumb", in.images.get(0));
				}
				list.add(m);
			}
		}
		return list.isEmpty() ? fail("没有数据") : withInfo(ok(null), list);
	}

	private Map<String, Object> delfavorite(Form f) {
		LinkedHashSet<Integer> set = favorites.get(f.get("userid").trim());
		if (set == null || !set.remove(number(f.get("infoid")))) {
			return fail("没有收藏此信息");
		}
		return ok("已取消收藏");
	}

	private Map<String, Object> delinfo(Form f) {
		String userid = f.get("userid").trim();
		Info in = infos.get(number(f.get("infoid")));
		if (in == null) {
			return fail("信息不存在");
		}
		if (userid.isEmpty() || !userid.equals(in.userid)) {
			return fail("只能删除自己发布的信息");
		}
		infos.remove(in.id);
		for (LinkedHashSet<Integer> set : favorites.values()) {
			set.remove(in.id);
		}
		return ok("删除成功");
	}

	private Map<String, Object> report(Form f) {
		Info in = infos.get(number(f.get("id")));
		String types = f.get("types").trim();
		if (in == null) {
			return fail("信息不存在");
		}
		if (!Arrays.asList("1", "2", "3", "4").contains(types)) {
			return fail("举报类型不对");
		}
		reports.add(map("id", String.valueOf(in.id), "types", types));
		return ok("举报成功");
	}

	private Map<String, Object> post(Form f) throws IOException {
		if (f.get("title").trim().isEmpty()) {
			return fail("标题不能为空");
		}
		Info in = new Info(nextInfo++);
		in.userid = f.get("userid").trim();
		in.catname = f.get("catname").trim();
		in.area = f.get("area").trim();
		fill(in, f);
		infos.put(in.id, in);
		Map<String, Object> m = ok("发布成功");
		m.put("id", String.valueOf(in.id));
		return m;
	}

	private Map<String, Object> editpost(Form f) throws IOException {
		Info in = infos.get(number(f.get("id")));
		if (in == null) {
			return fail("信息不存在");
		}
		if (f.params.containsKey("title") && f.get("title").trim().isEmpty()) {
			return fail("标题不能为空");
		}
		in.catname = pick(f, in.catname, "catname").trim();
		in.area = pick(f, in.area, "area").trim();
		fill(in, f);
		return ok("修改成功");
	}

	/** Text fields sent (the old value stays for one not sent), the uploaded images and the custom values. */
	private void fill(Info in, Form f) throws IOException {
		in.title = pick(f, in.title, "title").trim();
		in.buType = pick(f, in.buType, "bu_type");
		in.content = pick(f, in.content, "content", "description").replace("\r\n", "<br />")
				.replace("\r", "<br />").replace("\n", "<br />");
		in.address = pick(f, in.address, "address");
		in.linkman = pick(f, in.linkman, "linkman", "personname");
		in.phone = pick(f, in.phone, "phone", "contacts");
		in.email = pick(f, in.email, "email");
		List<Form.Upload> files = new ArrayList<Form.Upload>(f.files);
		files.sort(Comparator.comparingInt(u -> u.name.matches("file\\d+") ? Integer.parseInt(u.name.substring(4)) : Integer.MAX_VALUE));
		in.images = new ArrayList<String>();
		for (Form.Upload u : files) {
			in.images.add(save(u));
		}
		in.cus = new HashMap<String, String>();
		for (Map.Entry<String, String> e : f.params.entrySet()) {
			String k = e.getKey();
			if (k.startsWith("cus_value[") && k.endsWith("]")) {
				in.cus.put(k.substring("cus_value[".length(), k.length() - 1), e.getValue());
			}
		}
	}

	private static String pick(Form f, String old, String... names) {
		for (String name : names) {
			if (f.params.containsKey(name)) {
				return f.get(name);
			}
		}
		return old;
	}

	/** Stores an upload under a unique name; returns its path relative to the uploads folder. */
	private String save(Form.Upload u) throws IOException {
		String ext = "jpg";
		int dot = u.filename.lastIndexOf('.');
		if (dot >= 0 && u.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			ext = u.filename.substring(dot + 1).toLowerCase();
		}
		Path dir = Files.createDirectories(uploads.resolve("photo"));
		Path file = Files.createTempFile(dir, "img", "." + ext);
		Files.write(file, u.data);
		return "photo/" + file.getFileName();
	}

	// ---- JSON of a listing ----

	private Map<String, Object> json(Info in) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(in.id));
		m.put("title", in.title);
		m.put("catname", in.catname);
		m.put("bu_type", in.buType);
		m.put("postdate", in.postdate);
		m.put("content", in.content);
		m.put("address", in.address);
		m.put("areaname", areaName(in.area));
		m.put("linkman", in.linkman);
		m.put("phone", in.phone);
		m.put("email", in.email);
		m.put("url", url(in));
		m.put("click", String.valueOf(in.click));
		if (!in.images.isEmpty()) {
			// Left out, as thumb is, when there is no image.
			m.put("thumb", in.images.get(0));
			List<Object> images = new ArrayList<Object>();
			for (String path : in.images) {
				images.add(map("infoid", String.valueOf(in.id), "path", path));
			}
			m.put("images", images);
		}
		m.put("custom", custom(in.catname, in.cus));
		return m;
	}

	/** The category's attributes in order, each with its value ("" when none). */
	private List<Map<String, String>> custom(String catname, Map<String, String> values) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : attributes.getOrDefault(catname, Collections.<Map<String, String>>emptyList())) {
			Map<String, String> c = new LinkedHashMap<String, String>(a);
			String v = values.get(a.get("cid"));
			c.put("value", v == null ? "" : v);
			list.add(c);
		}
		return list;
	}

	private String url(Info in) {
		return baseUrl() + "info?id=" + in.id;
	}

	private String areaName(String id) {
		for (Map<String, String> a : areas) {
			if (a.get("id").equals(id)) {
				return a.get("areaname");
			}
		}
		return "";
	}

	// ---- helpers ----

	/** The user registered under this name (nicknames don't count). */
	private Map<String, String> userByName(String username) {
		for (Map<String, String> u : users.values()) {
			if (u.get("name").equals(username)) {
				return u;
			}
		}
		return null;
	}

	private static Map<String, Object> ok(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("state", "1");
		if (message != null) {
			m.put("message", message);
		}
		return m;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("state", "0");
		m.put("message", message);
		return m;
	}

	private static Map<String, Object> withInfo(Map<String, Object> m, Object info) {
		m.put("info", info);
		return m;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The data lines of a tab-separated file of the data folder ('#' lines are comments). */
	private List<String[]> rows(String file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data.resolve(file), UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] c = Arrays.copyOf(line.split("\t", -1), columns);
			for (int i = 0; i < columns; i++) {
				c[i] = c[i] == null ? "" : c[i].trim();
			}
			rows.add(c);
		}
		return rows;
	}
}
