/*
 * Answers HTTP requests on port 8642 from the JSON read once at start: paths under img/ and files/
 * return file bytes, and every other path gets a JSON reply from answer(), wrapped by ok() or
 * error(), with rows picked by filter() and ordered by sorted(). Registration numbers each new
 * device_id from 1 in an in-memory map, so the numbers restart with each new server. A JSON or IO
 * failure answers 404 and is not added to requests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server and its update server, on this machine at the address that
 * res/values/strings.xml names, working from data.json beside it: registration (app/get/), an
 * app's categories (app/cats/), a category's items (cat/items/), the update check (update/), the
 * APK files it names (files/) and its pictures (img/, all one placeholder image).
 */
public class AppServer {
	public static final int PORT = 8642;
	static final Path DIR = Paths.get("stubs", "server");

	public final JSONObject data;
	/** Every request's path and query, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Integer> devices = new HashMap<String, Integer>();
	private final HttpServer server;

	public AppServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress(PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				body = Files.readAllBytes(DIR.resolve("image.png"));
			} else if (path.startsWith("/files/")) {
				body = Files.readAllBytes(DIR.resolve(Paths.get(path).getFileName()));
			} else {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
				body = answer(path, query(exchange.getRequestURI().getRawQuery()), base)
						.toString().getBytes("UTF-8");
			}
			// Noted once the answer is made, so that a test sees what was answered.
			requests.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (JSONException | IOException e) {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private JSONObject answer(String path, Map<String, String> q, String base) throws JSONException {
		switch (path) {
		case "/app/get/": {
			String appId = q.get("app_id");
			JSONObject app = find(data.getJSONArray("apps"), "app_id", appId);
			if (app == null) {
				return error("Unknown app " + appId);
			}
			Integer regId;
			synchronized (devices) {
				regId = devices.get(q.get("device_id"));
				if (regId == null) {
					regId = devices.size() + 1;
					devices.put(q.get("device_id"), regId);
				}
			}
			JSONObject appData = new JSONObject().put("total_items",
					filter(data.getJSONArray("items"), "application_id", appId).size());
			if (app.has("banner")) {
				appData.put("banner", app.getJSONObject("banner"));
			}
			return ok(appData).put("device_reg_id", regId);
		}
		case "/app/cats/":
			if (find(data.getJSONArray("apps"), "app_id", q.get("app_id")) == null) {
				return error("Unknown app " + q.get("app_id"));
			}
			return ok(sorted(filter(data.getJSONArray("categories"), "application_id",
					q.get("app_id")), q.get("order"), q.get("sort")));
		case "/cat/items/":
			if (find(data.getJSONArray("categories"), "category_id", q.get("cat_id")) == null) {
				return error("Unknown category " + q.get("cat_id"));
			}
			return ok(sorted(filter(data.getJSONArray("items"), "category_id", q.get("cat_id")),
					q.get("order"), q.get("sort")));
		case "/update/": {
			JSONObject newest = data.getJSONObject("update").getJSONObject(q.get("pkg"));
			return new JSONObject().put("version_code", newest.getInt("version_code"))
					.put("apk", base + "files/" + newest.getString("apk"));
		}
		default:
			return error("Unknown request " + path);
		}
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("response", "success").put("data", data);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("response", "error").put("message", message);
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
		List<JSONObject> found = filter(rows, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> filter(JSONArray rows, String key, String value)
			throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equals(value)) {
				found.add(rows.getJSONObject(i));
			}
		}
		return found;
	}

	/** Numbers compare as numbers, other values as text; "DESC" reverses. */
	private static JSONArray sorted(List<JSONObject> rows, final String order, String sort) {
		Collections.sort(rows, (a, b) -> {
			String x = a.optString(order), y = b.optString(order);
			try {
				return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
			} catch (NumberFormatException e) {
				return x.compareToIgnoreCase(y);
			}
		});
		if ("DESC".equalsIgnoreCase(sort)) {
			Collections.reverse(rows);
		}
		return new JSONArray(rows);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
					URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}
}
