// Stands in for the app's API server (ApiClient, /api/<name>.php) and for the com.sytarel ad
// server (RequestManager, /sdk/<name>.php), with the images, APK files, article pages and the
// avatar upload those answers name. Data comes from seed.json; no signature is checked.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	/** The seed's phone account. */
	public static final String USER_MOBILE = "13800138000";
	public static final String USER_PASSWORD = "123456";

	static class Item {
		int id;
		long time; // seconds
	}

	static class Game {
		int id, shots;
		String name, pkg, desc;
	}

	static class Article extends Item {
		int gameId, video;
		String category, title, source;
		boolean thumb;
		Set<Integer> likedBy = new HashSet<>();
	}

	static class Comment extends Item {
		int feedId, userId;
		String content;
	}

	static class User {
		int id;
		String mobile, password, platform, platformId, nickname = "", picture, avatarKey;
		List<Integer> games = new ArrayList<>();
	}

	/** An answer with a meta code other than 200. */
	static class ApiError extends RuntimeException {
		final int code;
		final String type;

		ApiError(int code, String type, String message) {
			super(message);
			this.code = code;
			this.type = type;
		}
	}

	private final List<Game> games = new ArrayList<>();
	private final List<Article> articles = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<User> users = new ArrayList<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, String> uploadTokens = new HashMap<>(); // upload token -> key
	private final Map<String, byte[]> uploads = new HashMap<>(); // key -> stored bytes
	private final Map<String, String> onlineParams = new HashMap<>();
	private final List<Map<String, String>> stats = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final JSONObject version;
	private int uploadSeq;

	private final HttpServer http;
	private final ExecutorService executor;
	private final String base;

	private StubServer(int port) throws IOException, JSONException {
		JSONObject seed;
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
		long now = System.currentTimeMillis() / 1000;
		JSONArray a = seed.getJSONArray("games");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Game g = new Game();
			g.id = o.getInt("id");
			g.name = o.getString("name");
			g.pkg = o.getString("package_name");
			g.desc = o.getString("desc");
			g.shots = o.optInt("screenshots");
			games.add(g);
		}
		// ids rise with time; each item is a minute older than the next one
		a = seed.getJSONArray("articles");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Article art = new Article();
			art.id = o.getInt("id");
			art.gameId = o.getInt("game");
			art.category = o.getString("category");
			art.title = o.getString("title");
			art.source = o.getString("source");
			art.video = o.optInt("video");
			art.thumb = o.optBoolean("thumb");
			art.time = now - o.getInt("days") * 86400L - (a.length() - i) * 60L;
			JSONArray liked = o.optJSONArray("liked_by");
			for (int j = 0; liked != null && j < liked.length(); j++) art.likedBy.add(liked.getInt(j));
			articles.add(art);
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getInt("id");
			u.mobile = o.optString("mobile", null);
			u.password = o.optString("password", null);
			u.platform = o.optString("platform", null);
			u.platformId = o.optString("platform_id", null);
			u.nickname = o.optString("nickname", "");
			JSONArray follows = o.getJSONArray("games");
			for (int j = 0; j < follows.length(); j++) u.games.add(follows.getInt(j));
			users.add(u);
		}
		a = seed.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Comment c = new Comment();
			c.id = i + 1;
			c.feedId = o.getInt("feed");
			c.userId = o.getInt("user");
			c.content = o.getString("content");
			c.time = now - o.getInt("days") * 86400L - (a.length() - i) * 60L;
			comments.add(c);
		}
		version = seed.getJSONObject("version");
		JSONObject params = seed.getJSONObject("online_params");
		for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
			String key = keys.next();
			onlineParams.put(key, params.getString(key));
		}

		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts on a free loopback port and points the app's settings at it. */
	public static StubServer start() {
		return start(0);
	}

	/** Starts on the given port (0 = a free one) and points the app's settings at it. */
	public static StubServer start(int port) {
		try {
			StubServer server = new StubServer(port);
			System.setProperty("gl.api.base", server.url("/api/"));
			System.setProperty("sytarel.api.base", server.url("/sdk/"));
			System.setProperty("gl.upload.url", server.url("/upload"));
			System.setProperty("sharesdk.icon.url", server.url("/img/social_avatar.png"));
			return server;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url(String path) {
		return base + path;
	}

	// ---- state for tests ----

	/** Makes a phone account and returns a fresh auth token for it. */
	public synchronized String addUser(String mobile, String password, String nickname) {
		User u = newUser();
		u.mobile = mobile;
		u.password = password;
		u.nickname = nickname == null ? "" : nickname;
		return newToken(u);
	}

	/** A fresh auth token for a phone account, or null when the password does not match. */
	public synchronized String login(String mobile, String password) {
		User u = byMobile(mobile);
		return u != null && u.password.equals(password) ? newToken(u) : null;
	}

	public synchronized void expireToken(String token) {
		tokens.remove(token);
	}

	/** The ids of the games the token's user follows, in follow order. */
	public synchronized List<Integer> follows(String token) {
		return new ArrayList<>(tokens.get(token).games);
	}

	public synchronized String nickname(String token) {
		return tokens.get(token).nickname;
	}

	/** The bytes of the token's user's uploaded avatar, or null. */
	public synchronized byte[] avatar(String token) {
		User u = tokens.get(token);
		return u.avatarKey == null ? null : uploads.get(u.avatarKey);
	}

	public synchronized int likeCount(int feedId) {
		return article(feedId).likedBy.size();
	}

	/** The texts of a feed's comments, newest first. */
	public synchronized List<String> comments(int feedId) {
		List<String> out = new ArrayList<>();
		for (Comment c : newestFirst(comments)) if (c.feedId == feedId) out.add(c.content);
		return out;
	}

	/** Every stat event received, as its parameters. */
	public synchronized List<Map<String, String>> stats() {
		return new ArrayList<>(stats);
	}

	public synchronized int addGame(String name, String packageName) {
		Game g = new Game();
		g.id = games.get(games.size() - 1).id + 1;
		g.name = name;
		g.pkg = packageName;
		g.desc = "";
		games.add(g);
		return g.id;
	}

	/** Publishes an article now; it becomes the newest of its game. */
	public synchronized int addArticle(int gameId, String category, String title) {
		Article a = new Article();
		a.id = articles.get(articles.size() - 1).id + 1;
		a.gameId = gameId;
		a.category = category;
		a.title = title;
		a.source = "编辑部";
		a.time = System.currentTimeMillis() / 1000;
		articles.add(a);
		return a.id;
	}

	public synchronized void setLatestVersion(int versionCode, String versionName) {
		try {
			version.put("version_code", versionCode).put("version_name", versionName);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			if ((path.startsWith("/api/") || path.startsWith("/sdk/")) && path.endsWith(".php")) {
				p.putAll(params(new String(body, UTF_8)));
				String name = path.substring(5, path.length() - 4);
				send(ex, 200, "application/json; charset=utf-8", envelope(path.startsWith("/sdk/"), name, p).getBytes(UTF_8));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
			} else if (path.startsWith("/files/") && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(7, path.length() - 4)));
			} else if (path.equals("/upload")) {
				upload(ex, p.get("key"), p.get("token"), body);
			} else if (path.startsWith("/avatar/") && path.endsWith(".png") && stored(path.substring(8, path.length() - 4)) != null) {
				send(ex, 200, "image/png", stored(path.substring(8, path.length() - 4)));
			} else if (path.startsWith("/articles/") && path.endsWith(".html") && articleHtml(path.substring(10, path.length() - 5)) != null) {
				send(ex, 200, "text/html; charset=utf-8", articleHtml(path.substring(10, path.length() - 5)).getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** Query or form text; a name without '=' has the value "". */
	private static Map<String, String> params(String raw) {
		Map<String, String> p = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return p;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			p.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return p;
	}

	private String envelope(boolean sdk, String name, Map<String, String> p) throws JSONException {
		Object data;
		int code = 200;
		String type = "", message = "";
		try {
			synchronized (this) {
				data = sdk ? sdk(name, p) : api(name, p);
			}
		} catch (ApiError e) {
			data = JSONObject.NULL;
			code = e.code;
			type = e.type;
			message = e.getMessage();
		}
		return obj("meta", obj("code", code, "error_type", type, "error_message", message), "data", data).toString();
	}

	private void upload(HttpExchange ex, String key, String token, byte[] body) throws Exception {
		synchronized (this) {
			if (key == null || !key.equals(uploadTokens.get(token))) {
				send(ex, 401, "application/json; charset=utf-8", obj("error", "上传凭证无效").toString().getBytes(UTF_8));
				return;
			}
			uploads.put(key, body);
		}
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) hash.append(String.format("%02x", b));
		send(ex, 200, "application/json; charset=utf-8", obj("key", key, "hash", hash.toString()).toString().getBytes(UTF_8));
	}

	private synchronized byte[] stored(String key) {
		return uploads.get(key);
	}

	/** A small solid PNG whose colour follows from the name. */
	private synchronized byte[] png(String name) throws IOException {
		byte[] bytes = images.get(name);
		if (bytes == null) {
			int rgb = (name.hashCode() * 0x9E3779B1) >>> 8;
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(name, bytes = out.toByteArray());
		}
		return bytes;
	}

	/** The body of a downloadable package: 16 KB made from its name. */
	private static byte[] apk(String name) {
		byte[] text = ("stub package " + name + "\n").getBytes(UTF_8), bytes = new byte[16 * 1024];
		for (int i = 0; i < bytes.length; i++) bytes[i] = text[i % text.length];
		return bytes;
	}

	/** The article's page, or null for an unknown id. */
	private synchronized String articleHtml(String id) {
		Article a = null;
		for (Article each : articles) if (String.valueOf(each.id).equals(id)) a = each;
		if (a == null) return null;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body>"
				+ "<h1>" + a.title + "</h1><p>" + a.source + " · " + game(a.gameId).name + "</p>"
				+ "<p>" + a.title + "。更多内容请关注" + game(a.gameId).name + "专区。</p></body></html>";
	}

	// ---- the app's API ----

	private Object api(String name, Map<String, String> p) throws JSONException {
		switch (name) {
		case "get_games": {
			User u = user(p, false);
			Set<String> installed = packages(p.get("installed_apps"));
			JSONArray mine = new JSONArray(), others = new JSONArray();
			for (int id : u == null ? new ArrayList<Integer>() : u.games) mine.put(gameJson(game(id)).put("installed", installed.contains(game(id).pkg)));
			for (Game g : games) if (u == null || !u.games.contains(g.id)) others.put(gameJson(g).put("installed", installed.contains(g.pkg)));
			return obj("user_games", mine, "recommended_games", others);
		}
		case "login": {
			String platform = p.getOrDefault("platform", "");
			User u;
			if (platform.equals("mobile")) {
				u = byMobile(p.get("mobile"));
				if (u == null || !u.password.equals(p.get("password"))) throw new ApiError(400, "login_failed", "手机号或密码错误");
			} else if (Arrays.asList("qq", "weixin", "weibo").contains(platform)) {
				u = null;
				for (User each : users) if (platform.equals(each.platform) && Objects.equals(p.get("id"), each.platformId)) u = each;
				if (u == null) { // first sign-in through this platform account
					u = newUser();
					u.platform = platform;
					u.platformId = p.get("id");
					u.nickname = p.getOrDefault("nickname", "");
					u.picture = p.get("picture");
				}
			} else {
				throw new ApiError(400, "invalid_platform", "不支持的登录方式");
			}
			return session(u);
		}
		case "sign_up":
		case "update_password": {
			// 401 is the code on which the app shows the message and opens the login screen
			User u = byMobile(p.get("mobile"));
			if (name.equals("sign_up") && u != null) throw new ApiError(401, "mobile_registered", "该手机号已注册，请直接登录");
			if (name.equals("update_password") && u == null) throw new ApiError(401, "mobile_not_registered", "该手机号尚未注册");
			if (u == null) {
				u = newUser();
				u.mobile = p.get("mobile");
			}
			u.password = p.get("password");
			return session(u);
		}
		case "add_user_game":
		case "remove_user_game": {
			User u = user(p, true);
			Game g = game(intParam(p, "game_id", 0));
			if (name.equals("remove_user_game")) u.games.remove((Integer) g.id);
			else if (!u.games.contains(g.id)) u.games.add(g.id);
			return new JSONObject();
		}
		case "get_game_info": {
			Game g = game(intParam(p, "game_id", 0));
			JSONArray shots = new JSONArray(), thumbs = new JSONArray();
			for (int i = 1; i <= g.shots; i++) {
				shots.put(url("/img/shot-" + g.id + "-" + i + ".png"));
				thumbs.put(url("/img/shot-" + g.id + "-" + i + "-s.png"));
			}
			return obj("name", g.name, "icon", icon(g), "desc", g.desc, "screenshots", shots, "screenshot_thumbs", thumbs);
		}
		case "get_feeds": {
			int gameId = intParam(p, "game_id", 0);
			String category = p.get("category");
			List<Article> list = new ArrayList<>();
			for (Article a : articles) {
				if (a.gameId == gameId && (category == null || category.isEmpty() || category.equals(a.category))) list.add(a);
			}
			JSONArray out = new JSONArray();
			for (Article a : page(list, p)) out.put(feedJson(a));
			return out;
		}
		case "get_feed_info": {
			Article a = article(intParam(p, "feed_id", 0));
			User u = user(p, false);
			JSONObject art = obj("source", a.source, "source_icon", url("/img/source-" + Integer.toHexString(a.source.hashCode()) + ".png"),
					"title", a.title, "published_time", a.time);
			if (a.thumb) art.put("thumb", thumb(a));
			return obj("comment_count", commentCount(a.id), "like_count", a.likedBy.size(),
					"liked", u != null && a.likedBy.contains(u.id), "article", art);
		}
		case "like": {
			User u = user(p, true);
			Article a = article(intParam(p, "feed_id", 0));
			String action = p.getOrDefault("action", "");
			if (action.equals("like")) a.likedBy.add(u.id);
			else if (action.equals("nolike")) a.likedBy.remove(u.id);
			else throw new ApiError(400, "invalid_action", "未知的操作");
			return obj("like_count", a.likedBy.size(), "liked", a.likedBy.contains(u.id));
		}
		case "get_feed_comments": {
			Article a = article(intParam(p, "feed_id", 0));
			List<Comment> list = new ArrayList<>();
			for (Comment c : comments) if (c.feedId == a.id) list.add(c);
			JSONArray out = new JSONArray();
			for (Comment c : page(list, p)) out.put(commentJson(c));
			return out;
		}
		case "create_feed_comment": {
			User u = user(p, true);
			Article a = article(intParam(p, "feed_id", 0));
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) throw new ApiError(400, "empty_content", "评论内容不能为空");
			Comment c = new Comment();
			c.id = comments.isEmpty() ? 1 : comments.get(comments.size() - 1).id + 1;
			c.feedId = a.id;
			c.userId = u.id;
			c.content = content;
			c.time = System.currentTimeMillis() / 1000;
			comments.add(c);
			return commentJson(c);
		}
		case "get_user_feeds": {
			User u = user(p, true);
			String type = p.getOrDefault("type", "");
			if (!type.equals("comment") && !type.equals("like")) throw new ApiError(400, "invalid_type", "未知的类型");
			List<Article> list = new ArrayList<>();
			for (Article a : articles) if (type.equals("like") ? a.likedBy.contains(u.id) : commentedTime(u, a) > 0) list.add(a);
			JSONArray out = new JSONArray();
			for (Article a : page(list, p)) {
				JSONObject feed = feedJson(a);
				if (type.equals("comment")) feed.getJSONObject("article").put("commented_time", commentedTime(u, a));
				out.put(feed);
			}
			return out;
		}
		case "search": {
			String query = p.getOrDefault("query", "").trim().toLowerCase();
			if (query.isEmpty()) throw new ApiError(400, "empty_query", "请输入搜索内容");
			JSONArray found = new JSONArray(), feeds = new JSONArray();
			if (intParam(p, "start", 0) == 0) { // games only with the first page
				for (Game g : games) if (g.name.toLowerCase().contains(query)) found.put(obj("id", g.id, "name", g.name, "icon", icon(g)));
			}
			List<Article> list = new ArrayList<>();
			for (Article a : articles) if (a.title.toLowerCase().contains(query)) list.add(a);
			for (Article a : page(list, p)) feeds.put(feedJson(a));
			return obj("games", found, "feeds", feeds);
		}
		case "check_version": {
			String apk = "gl-" + version.getString("version_name");
			JSONObject v = obj("version_name", version.getString("version_name"), "force_update", version.getBoolean("force_update"),
					"auto_download", version.getBoolean("auto_download"), "auto_install", version.getBoolean("auto_install"),
					"size", String.format("%.1fKB", apk(apk).length / 1024.0), "apk", url("/files/" + apk + ".apk"),
					"desc", version.getString("desc"));
			return obj("update", version.getInt("version_code") > intParam(p, "version_code", 0), "version", v);
		}
		case "get_avatar_upload_data": {
			User u = user(p, true);
			String key = "avatar-" + u.id + "-" + (++uploadSeq), token = UUID.randomUUID().toString().replace("-", "");
			uploadTokens.put(token, key);
			return obj("token", token, "key", key);
		}
		case "update_user_info": {
			User u = user(p, true);
			String key = p.get("avatar"), nickname = p.get("nickname");
			if (key != null) {
				if (!uploads.containsKey(key)) throw new ApiError(400, "avatar_not_found", "头像尚未上传");
				u.avatarKey = key;
			}
			if (nickname != null) {
				if (nickname.isEmpty()) throw new ApiError(400, "empty_nickname", "昵称不能为空");
				for (User other : users) if (other != u && nickname.equals(other.nickname)) throw new ApiError(400, "nickname_taken", "该昵称已被使用");
				u.nickname = nickname;
			}
			return obj("nickname", u.nickname, "avatar_hd", avatarUrl(u), "avatar_large", avatarUrl(u));
		}
		default:
			throw new ApiError(404, "not_found", "接口不存在");
		}
	}

	// ---- the ad server ----

	private Object sdk(String name, Map<String, String> p) throws JSONException {
		switch (name) {
		case "get_game_folder": {
			JSONArray apps = apps(p.get("installed_apps")), installed = new JSONArray(), recommended = new JSONArray();
			Set<String> packages = packages(p.get("installed_apps"));
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				for (Game g : games) {
					if (g.pkg.equals(app.optString("package_name"))) installed.put(obj("name", app.optString("name"), "package_name", g.pkg));
				}
			}
			for (Game g : games) {
				if (!packages.contains(g.pkg)) {
					recommended.put(obj("id", g.id, "name", g.name, "icon", icon(g), "desc", g.desc,
							"url", url("/files/" + g.pkg + ".apk"), "package_name", g.pkg));
				}
			}
			return obj("installed_games", installed, "recommended_games", recommended);
		}
		case "get_online_param": {
			String value = onlineParams.get(p.get("key"));
			if (value == null) throw new ApiError(404, "param_not_found", "参数不存在");
			return value;
		}
		case "stat":
			stats.add(new HashMap<>(p));
			return new JSONObject();
		default:
			throw new ApiError(404, "not_found", "接口不存在");
		}
	}

	// ---- helpers ----

	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
		return o;
	}

	private static int intParam(Map<String, String> p, String key, int fallback) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) return fallback;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ApiError(400, "invalid_param", "参数错误：" + key);
		}
	}

	/** The user of the request's auth_token; an unknown token is 401, a missing one only where required. */
	private User user(Map<String, String> p, boolean required) {
		String token = p.get("auth_token");
		if (token == null || token.isEmpty()) {
			if (required) throw new ApiError(401, "unauthorized", "请先登录");
			return null;
		}
		User u = tokens.get(token);
		if (u == null) throw new ApiError(401, "token_expired", "登录已过期，请重新登录");
		return u;
	}

	private User newUser() {
		User u = new User();
		u.id = users.get(users.size() - 1).id + 1;
		users.add(u);
		return u;
	}

	private String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	private User byMobile(String mobile) {
		for (User u : users) if (u.mobile != null && u.mobile.equals(mobile)) return u;
		return null;
	}

	private User userById(int id) {
		for (User u : users) if (u.id == id) return u;
		throw new IllegalStateException("no user " + id);
	}

	private Game game(int id) {
		for (Game g : games) if (g.id == id) return g;
		throw new ApiError(400, "game_not_found", "游戏不存在");
	}

	private Article article(int id) {
		for (Article a : articles) if (a.id == id) return a;
		throw new ApiError(400, "feed_not_found", "文章不存在");
	}

	private static JSONArray apps(String installedApps) throws JSONException {
		return installedApps == null || installedApps.isEmpty() ? new JSONArray() : new JSONArray(installedApps);
	}

	private static Set<String> packages(String installedApps) throws JSONException {
		Set<String> out = new HashSet<>();
		JSONArray apps = apps(installedApps);
		for (int i = 0; i < apps.length(); i++) out.add(apps.getJSONObject(i).optString("package_name"));
		return out;
	}

	/** Login answer: a new token and the account's data. */
	private JSONObject session(User u) throws JSONException {
		JSONArray followed = new JSONArray();
		for (int id : u.games) followed.put(gameJson(game(id)));
		return obj("auth_token", newToken(u), "nickname", u.nickname, "avatar_large", avatarUrl(u), "avatar_hd", avatarUrl(u), "games", followed);
	}

	private String avatarUrl(User u) {
		if (u.avatarKey != null) return url("/avatar/" + u.avatarKey + ".png");
		if (u.picture != null && !u.picture.isEmpty()) return u.picture;
		return url("/img/avatar-" + u.id + ".png");
	}

	private String icon(Game g) {
		return url("/img/game-" + g.id + ".png");
	}

	private String thumb(Article a) {
		return url("/img/thumb-" + a.id + ".png");
	}

	/** {id, name, icon, latest}; latest is the title of the game's newest article. */
	private JSONObject gameJson(Game g) throws JSONException {
		String latest = "";
		for (Article a : newestFirst(articles)) {
			if (a.gameId == g.id) {
				latest = a.title;
				break;
			}
		}
		return obj("id", g.id, "name", g.name, "icon", icon(g), "latest", latest);
	}

	private JSONObject feedJson(Article a) throws JSONException {
		JSONObject art = obj("title", a.title, "url", url("/articles/" + a.id + ".html"), "source", a.source,
				"video", a.video, "published_time", a.time, "game_name", game(a.gameId).name);
		if (a.thumb) art.put("thumb", thumb(a));
		// a commented article's row tells when it was last commented on
		if (commentCount(a.id) > 0) art.put("commented_time", commentedTime(null, a));
		return obj("type", "article", "id", a.id, "comment_count", commentCount(a.id), "article", art);
	}

	private JSONObject commentJson(Comment c) throws JSONException {
		User u = userById(c.userId);
		return obj("id", c.id, "content", c.content, "created_time", c.time,
				"user", obj("nickname", u.nickname, "avatar_hd", avatarUrl(u), "avatar_large", avatarUrl(u)));
	}

	private int commentCount(int feedId) {
		int n = 0;
		for (Comment c : comments) if (c.feedId == feedId) n++;
		return n;
	}

	/** When the user (any user for null) last commented on the article, or 0. */
	private long commentedTime(User u, Article a) {
		long time = 0;
		for (Comment c : comments) if (c.feedId == a.id && (u == null || c.userId == u.id)) time = Math.max(time, c.time);
		return time;
	}

	private static <T extends Item> List<T> newestFirst(List<T> items) {
		List<T> out = new ArrayList<>(items);
		out.sort((x, y) -> Integer.compare(y.id, x.id));
		return out;
	}

	/** Newest first, below max_id when given, skipping start, at most count (10 by default). */
	private static <T extends Item> List<T> page(List<T> items, Map<String, String> p) {
		int maxId = intParam(p, "max_id", Integer.MAX_VALUE), start = intParam(p, "start", 0), count = intParam(p, "count", 10);
		List<T> below = new ArrayList<>();
		for (T t : newestFirst(items)) if (t.id < maxId) below.add(t);
		return below.subList(Math.min(start, below.size()), Math.min(start + count, below.size()));
	}
}
