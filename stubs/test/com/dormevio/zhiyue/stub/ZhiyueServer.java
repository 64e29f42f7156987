package com.dormevio.zhiyue.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers (API, images and logs), for the tests and the start command: one
 * HTTP server on a free loopback port, its state in memory, seeded from server-data.json beside it.
 * The first device that asks is the registered user; every other device, and a device after its
 * logout, gets an anonymous user. Tests change the state through the methods below.
 */
public class ZhiyueServer {
	static final ObjectMapper mapper = new ObjectMapper();
	static ZhiyueServer instance;

	final HttpServer server;
	final String base;
	ObjectNode data;
	final Map<String, ObjectNode> users = new HashMap<String, ObjectNode>();
	final Map<String, Integer> failures = new HashMap<String, Integer>();
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	int anonymousCount = 0;

	/**
	 * Starts the server once per class loading and points the app's settings at it.
	 */
	public static synchronized ZhiyueServer start() throws IOException {
		if (instance == null) {
			instance = new ZhiyueServer();
		}
		System.setProperty("zhiyue.domain", instance.base);
		System.setProperty("zhiyue.img", instance.base + "img/");
		System.setProperty("zhiyue.log", instance.base + "logapi/");
		return instance;
	}

	ZhiyueServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		reset();
		server.createContext("/", this::handle);
		server.start();
	}

	/** Back to the seeded state: no devices known, no failures, no requests counted. */
	public synchronized void reset() throws IOException {
		data = (ObjectNode) mapper.readTree(ZhiyueServer.class.getResourceAsStream("server-data.json"));
		users.clear();
		failures.clear();
		requests.clear();
	}

	/** The registered user's record, to change in a test. */
	public synchronized ObjectNode registeredUser() {
		return (ObjectNode) data.get("user");
	}

	/** The whole state (clips, articles, splash, version), to change in a test. */
	public synchronized ObjectNode data() {
		return data;
	}

	/** Answers the path (such as "api/user/me") with this status from now on. */
	public synchronized void fail(String path, int status) {
		failures.put(path, status);
	}

	/** How many requests the path has had. */
	public int requests(String path) {
		synchronized (requests) {
			return Collections.frequency(requests, path);
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		requests.add(path);
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			synchronized (this) {
				Integer failure = failures.get(path);
				if (failure != null) {
					status = failure;
					body = "{}".getBytes("UTF-8");
				} else if (path.startsWith("img/")) {
					body = image(path);
					type = "image/png";
				} else {
					JsonNode answer = answer(path, query);
					if (answer == null) {
						status = 404;
						answer = mapper.createObjectNode();
					}
					body = mapper.writeValueAsBytes(answer);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	ObjectNode userOf(Map<String, String> query) {
		String device = query.get("device");
		ObjectNode user = users.get(device);
		if (user == null) {
			user = users.isEmpty() ? registeredUser() : anonymous();
			users.put(device, user);
		}
		return user;
	}

	ObjectNode anonymous() {
		ObjectNode user = mapper.createObjectNode();
		user.put("userId", "anon" + (++anonymousCount));
		user.put("name", "游客");
		user.put("anonymous", 1);
		user.put("expireSeconds", -1);
		ArrayNode vendors = user.putArray("vendors");
		for (String id : new String[] { "sina", "tengxun", "qq" }) {
			vendors.addObject().put("id", id).put("binded", 0);
		}
		return user;
	}

	ObjectNode startup(Map<String, String> query) {
		ObjectNode startup = mapper.createObjectNode();
		startup.set("clips", data.get("clips"));
		startup.set("user", userOf(query));
		JsonNode splash = data.get("splash");
		if (splash != null) {
			startup.set("splashImageId", splash.get("imageId"));
			startup.set("splashSeconds", splash.get("seconds"));
		}
		return startup;
	}

	JsonNode answer(String path, Map<String, String> query) {
		if (!query.containsKey("app")) {
			return null;
		}
		switch (path) {
		case "api/app/startup":
			return startup(query);
		case "api/user/me":
			return userOf(query);
		case "login/logout":
			users.put(query.get("device"), anonymous());
			return startup(query);
		case "logapi/log":
		case "api/user/show":
			return mapper.createObjectNode();
		case "api/clip/items":
			return page(query, article -> article.path("clipId").asText().equals(query.get("clip"))
					&& (!query.containsKey("tag") || article.path("tag").asText().equals(query.get("tag"))));
		case "api/my/liked":
		case "api/user/likes":
			return page(query, article -> contains(userOf(query).path("liked"), article.path("id").asText()));
		case "api/user/commentArticles":
			return page(query, article -> contains(userOf(query).path("commented"), article.path("id").asText()));
		case "api/app/counts":
			return counts(query);
		case "api/article/body":
			return article(query.get("articleId"));
		case "api/user/updateDesc":
			return userOf(query).put("desc", query.get("desc"));
		case "api/version":
			JsonNode version = data.get("version");
			return mapper.createObjectNode().put("version", version.get("version").asText())
					.put("url", base + version.get("url").asText());
		default:
			return null;
		}
	}

	static final int PAGE_SIZE = 3;

	static boolean contains(JsonNode array, String value) {
		for (JsonNode item : array) {
			if (item.asText().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The articles that match, a page from the offset in next: a card per article; next "-1" on the last. */
	ObjectNode page(Map<String, String> query, java.util.function.Predicate<JsonNode> filter) {
		List<JsonNode> articles = new ArrayList<JsonNode>();
		for (JsonNode article : data.get("articles")) {
			if (filter.test(article)) {
				articles.add(article);
			}
		}
		int from = query.containsKey("next") ? Integer.parseInt(query.get("next")) : 0;
		int to = Math.min(articles.size(), from + PAGE_SIZE);
		ObjectNode page = mapper.createObjectNode();
		ArrayNode items = page.putArray("items");
		for (JsonNode article : articles.subList(Math.min(from, to), to)) {
			items.addObject().putArray("atoms").addObject().put("atomId", "atom" + article.get("id").asText())
					.put("articleId", article.get("id").asText()).put("title", article.get("title").asText())
					.put("imageId", article.get("imageId").asText());
		}
		page.put("next", to < articles.size() ? String.valueOf(to) : "-1");
		return page;
	}

	/** The user's seeded counts (none for an anonymous user) and every user's clipCounts. */
	ObjectNode counts(Map<String, String> query) {
		JsonNode seeded = userOf(query).get("counts");
		ObjectNode counts = seeded == null ? mapper.createObjectNode() : ((ObjectNode) seeded).deepCopy();
		counts.set("clips", data.get("clipCounts"));
		return counts;
	}

	JsonNode article(String id) {
		for (JsonNode article : data.get("articles")) {
			if (article.get("id").asText().equals(id)) {
				return article;
			}
		}
		return null;
	}

	static byte[] image(String path) throws IOException {
		String[] parts = path.split("/");
		int width = 16, height = 16;
		if (parts.length > 2 && parts[2].contains("x")) {
			width = Math.max(1, Integer.parseInt(parts[2].split("x")[0]));
			height = Math.max(1, Integer.parseInt(parts[2].split("x")[1]));
		}
		width = Math.min(width, 64);
		height = Math.min(height, 64);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((parts[1].hashCode() * 47 & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
