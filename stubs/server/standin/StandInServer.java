// Stand-in for the ads server ads-config.example, the offer wall admin.appnext.com (http and https) and the leaderboard server leaderboard.example.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

	private static final String[] OFFER_KEYS = { "idx", "title", "desc", "categories", "urlImg", "urlApp", "androidPackage" };

	private record Reply(int status, String type, byte[] body) {
	}

	private final File data;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Integer> turns = new ConcurrentHashMap<>();
	private final Map<String, String> names = new ConcurrentHashMap<>();
	private final Map<String, String> picUrls = new ConcurrentHashMap<>();
	private final Map<String, byte[]> pics = new ConcurrentHashMap<>();

	public static StandInServer start(File dataDir) throws Exception {
		return new StandInServer(dataDir);
	}

	private StandInServer(File dataDir) throws Exception {
		data = dataDir;
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stand-in.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(pool);
			server.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdown();
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> q = form(x.getRequestURI().getRawQuery());
		if (x.getRequestMethod().equals("POST")) {
			q.putAll(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
		}
		Reply reply;
		try {
			reply = answer(path, q);
		} catch (Exception e) {
			reply = text(500, e.toString());
		}
		x.getResponseHeaders().set("Content-Type", reply.type());
		x.sendResponseHeaders(reply.status(), reply.body().length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(reply.body());
		}
		System.out.println("stand-in: " + x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + " " + path + " " + reply.status());
	}

	private Reply answer(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "/Getversion":
			return text(200, new JSONObject(read("SmAdsConfig.json")).get("version").toString());
		case "/SmAdsConfig":
			return text(200, read("SmAdsConfig.json"));
		case "/GetAds":
			return ad(q.get("type"));
		case "/offerWallApi.aspx":
			return offers(q);
		case "/GetScore":
			return scores(q);
		case "/SaveName":
			names.put(q.get("userId"), q.get("name"));
			return text(200, "OK");
		case "/SaveUserProfile":
			String hash = q.get("userId").trim().hashCode() + ".png";
			pics.put(hash, Base64.getMimeDecoder().decode(q.get("profilePic")));
			names.put(q.get("userId"), q.get("name"));
			picUrls.put(q.get("userId"), "http://leaderboard.example/LeaderBoardProfilePics/" + hash);
			return text(200, "OK");
		}
		if (path.startsWith("/LeaderBoardProfilePics/") && pics.containsKey(path.substring(24))) {
			return new Reply(200, "image/png", pics.get(path.substring(24)));
		}
		File file = new File(data, path);
		if (!file.isFile()) {
			return text(404, "not found");
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".json") ? "application/json"
				: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(file.toPath()));
	}

	private Reply ad(String type) throws Exception {
		List<JSONObject> ads = new ArrayList<>();
		for (JSONObject ad : list("ads.json")) {
			if (ad.optString("AdsType").equals(type)) {
				ads.add(ad);
			}
		}
		if (ads.isEmpty()) {
			return text(404, "no ads of type " + type);
		}
		int turn = turns.merge(type, 1, Integer::sum) - 1;
		return json(ads.get(turn % ads.size()).toString());
	}

	private Reply offers(Map<String, String> q) throws Exception {
		if (q.getOrDefault("id", "").isEmpty()) {
			return text(400, "missing id");
		}
		int count = Integer.parseInt(q.get("cnt"));
		JSONArray apps = new JSONArray();
		StringBuilder xml = new StringBuilder("<apps>");
		for (JSONObject offer : list("offers.json")) {
			if (apps.length() == count) {
				break;
			}
			if (!offer.get("categories").toString().contains(q.getOrDefault("cat", ""))) {
				continue;
			}
			JSONObject app = new JSONObject();
			xml.append("<banner>");
			for (String key : OFFER_KEYS) {
				String value = offer.opt(key) == null ? "" : offer.get(key).toString();
				app.put(key, value);
				if (offer.has(key))
					xml.append('<').append(key).append('>').append(escape(value)).append("</").append(key).append('>');
			}
			xml.append("</banner>");
			apps.put(app);
		}
		if ("xml".equals(q.get("type"))) {
			return new Reply(200, "text/xml; charset=utf-8", xml.append("</apps>").toString().getBytes(UTF_8));
		}
		return json(new JSONObject().put("apps", apps).toString());
	}

	private Reply scores(Map<String, String> q) throws Exception {
		List<JSONObject> entries = new ArrayList<>();
		for (JSONObject entry : list("scores.json")) {
			JSONObject e = new JSONObject();
			for (Iterator<String> keys = entry.keys(); keys.hasNext();) {
				String key = keys.next();
				e.put(key, entry.get(key).toString());
			}
			String id = e.optString("id");
			if (names.containsKey(id)) {
				e.put("name", names.get(id));
			}
			if (picUrls.containsKey(id)) {
				e.put("profilePic", picUrls.get(id));
			}
			if (e.optString("level").equals(q.get("level"))) {
				entries.add(e);
			}
		}
		entries.sort((a, b) -> Double.compare(Double.parseDouble(b.optString("score")), Double.parseDouble(a.optString("score"))));
		Object user = "null";
		int position = 0;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).optString("id").equals(q.get("userId"))) {
				user = entries.get(i);
				position = i;
				break;
			}
		}
		int limit = Integer.parseInt(q.get("limit"));
		JSONArray score = new JSONArray(entries.subList(0, Math.min(limit, entries.size())));
		return json(new JSONObject().put("score", score).put("totalUsers", entries.size()).put("userInfo", user)
				.put("user-position", position).toString());
	}

	private List<JSONObject> list(String name) throws Exception {
		JSONArray array = new JSONArray(read(name));
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), UTF_8);
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return map;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static Reply text(int status, String body) {
		return new Reply(status, "text/plain; charset=utf-8", body.getBytes(UTF_8));
	}

	private static Reply json(String body) {
		return new Reply(200, "application/json; charset=utf-8", body.getBytes(UTF_8));
	}
}
