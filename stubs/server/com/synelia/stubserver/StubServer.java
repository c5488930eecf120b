// Replacement of the app's servers, written for this project so the tests and the start can run without them.
package com.synelia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement of the app's servers for tests and the start. It listens on 127.0.0.1 port 80
 * (http) and 443 (https, with keystore.jks beside this file) and answers every endpoint that the app
 * calls from the state it keeps: cab types, drivers, sessions, customers and orders, seeded from
 * data.json beside this file. The app reaches it through -Djdk.net.hosts.file=stubs/hosts and the
 * keystore as trust store; the data directory is the one of javax.net.ssl.trustStore.
 */
public class StubServer implements HttpHandler {

	/**
	 * System property set once the server runs; system properties are shared by every class
	 * loader, so Robolectric sandboxes start it only once per JVM.
	 */
	private static final String STARTED = "stubserver.started";
	/** Average city speed in metres per second, for route durations. */
	private static final double SPEED = 25 / 3.6;
	private static final String[] PROFILE = {"username", "name", "email", "phone", "car", "registration_number",
			"license_id", "company_name", "language", "country", "cab_type"};
	private static final String[] CAB = {"id", "name", "phone", "cab_type", "car", "registration_number"};

	private final JSONObject data;
	private final Map<String, JSONObject> sessions = new HashMap<>();
	private final Set<String> rejections = new HashSet<>();
	private long nextId = 2000;

	private StubServer(JSONObject data) throws JSONException {
		this.data = data;
		long now = System.currentTimeMillis() / 1000;
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			long pickup = now + order.getLong("pickup_in_minutes") * 60;
			order.remove("pickup_in_minutes");
			placeIds(order.put("requested_pickup_time", pickup).put("created_at", Math.min(now, pickup - 3600)));
		}
	}

	/**
	 * Starts the server unless it already runs in this JVM.
	 */
	public static void ensureStarted() {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null) {
				return;
			}
			try {
				File keystore = new File(System.getProperty("javax.net.ssl.trustStore", "stubs/server/keystore.jks"));
				char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
				StubServer stub = new StubServer(new JSONObject(new String(
						Files.readAllBytes(new File(keystore.getParentFile(), "data.json").toPath()), StandardCharsets.UTF_8)));
				KeyStore keyStore = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(keystore)) {
					keyStore.load(in, password);
				}
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(keyStore, password);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(keys.getKeyManagers(), null, null);
				// Listens where the hosts file sends the app's host names: 127.0.0.1 unless another
				// hosts file names another loopback address.
				InetAddress address = InetAddress.getByName("api.cabservice.example");
				HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
				ExecutorService pool = Executors.newCachedThreadPool(task -> {
					Thread thread = new Thread(task);
					thread.setDaemon(true);
					return thread;
				});
				for (HttpServer server : new HttpServer[] {http, https}) {
					server.createContext("/", stub);
					server.setExecutor(pool);
				}
				// The dispatcher threads inherit the daemon flag of the starting thread, so they do
				// not keep the JVM alive once the tests or the start are done.
				Thread starter = new Thread(() -> {
					http.start();
					https.start();
				});
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (Exception e) {
				throw new IllegalStateException("The stub server did not start", e);
			}
			System.setProperty(STARTED, "true");
		}
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("Stub server listening on ports 80 and 443 of " + InetAddress.getByName("api.cabservice.example"));
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		Object answer;
		try {
			answer = answer(exchange);
		} catch (Refusal e) {
			code = e.code;
			answer = "{\"code\":" + code + ",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
		} catch (RuntimeException e) {
			code = 500;
			answer = "{\"code\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (answer == null) {
			exchange.sendResponseHeaders(204, -1);
		} else {
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	/**
	 * Routes by method and path, with numbers in the path written as "#".
	 */
	private synchronized Object answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String route = exchange.getRequestMethod() + " " + path.replaceAll("/\\d+", "/#");
		long id = route.contains("#") ? Long.parseLong(path.replaceAll("\\D*(\\d+).*", "$1")) : 0;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		String text = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
		try {
			JSONObject request = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
			JSONObject order = id > 0 ? order(id) : null;
			switch (route) {
			case "POST /sessions/cabs":
				return login(request);
			case "POST /cabs/load_properties":
				return data.getJSONObject("properties");
			case "POST /cabs/register":
				return register(request);
			case "GET /cab_types/fetch_cab_types":
			case "GET /fares/city_info":
				return cabTypes(route.contains("fares"));
			case "GET /cabs/":
				return cabPositions();
			case "GET /maps/api/directions/json":
				return directions(exchange.getRequestURI().getRawQuery());
			case "POST /orders":
				return orderJson(addOrder(request));
			case "PUT /orders/#/cancel":
				return orderJson(order.put("status", "canceled"));
			case "PUT /app_version":
				return new JSONObject().put("version", data.put("version", request.getInt("version")).getInt("version"));
			}
			String token = exchange.getRequestHeaders().getFirst("Authorization");
			JSONObject me = token == null ? null : sessions.get(token);
			if (me == null) {
				throw new Refusal(401, "Missing or unknown session token");
			}
			long myId = me.getLong("id");
			switch (route) {
			case "DELETE /sessions/cabs":
				sessions.remove(token);
				return null;
			case "POST /cabs/account":
				return profile(me);
			case "PUT /cabs/account":
				return updateProfile(me, request);
			case "POST /notifications/cabs":
				me.put("gcm_registration_id", request.getString("gcm_registration_id"));
				return new JSONObject(me, new String[] {"id", "gcm_registration_id"});
			case "DELETE /notifications/cabs":
				me.remove("gcm_registration_id");
				return null;
			case "PUT /cabs/location":
				me.put("latitude", request.getInt("latitude")).put("longitude", request.getInt("longitude"));
				return new JSONObject(me, new String[] {"id", "latitude", "longitude"});
			case "POST /cabs/available":
				me.put("availability", request.getString("availability"));
				return new JSONObject().put("availability_status", me.getString("availability"));
			case "GET /cabs/balance":
				return new JSONObject().put("current_balance", me.getDouble("balance"));
			case "GET /orders/pending":
			case "GET /cabs/orders/in_progress":
			case "GET /cabs/orders/finished":
				return orders(me, route.substring(route.lastIndexOf('/') + 1));
			case "GET /orders/pending/count":
				return new JSONObject().put("count", orders(me, "pending").length());
			case "GET /orders/#":
				return orderJson(order);
			case "PUT /orders/#/accept":
				if (order.getString("status").equals("pending")) {
					order.put("status", "accepted").put("cab_id", myId);
				}
				return orderJson(mine(order, me));
			case "PUT /orders/#/reject":
				if (order.has("cab_id") && mine(order, me).getString("status").equals("accepted")) {
					order.remove("cab_id");
					order.put("status", "pending");
				}
				rejections.add(myId + "/" + id);
				return orderJson(order);
			case "PUT /orders/#/start":
			case "PUT /orders/#/metered":
				return orderJson(mine(order, me).put("status", "started").put("sub_status", request.getString("sub_status")));
			case "POST /orders/get_fare_info":
				JSONObject driver = find("drivers", "id", order(request.getLong("order_id")).opt("cab_id"));
				return new JSONArray().put(fares(cabType((driver == null ? me : driver).getString("cab_type"))));
			case "POST /orders/#/estimate_payment":
				return estimatePayment(mine(order, me), me, request);
			case "PUT /orders/#/finish":
				return finish(mine(order, me), me, request);
			}
			throw new Refusal(404, "No endpoint " + route);
		} catch (JSONException e) {
			throw new Refusal(400, e.getMessage());
		}
	}

	private JSONObject login(JSONObject request) throws JSONException {
		JSONObject driver = find("drivers", "username", request.optString("username"));
		if (driver == null || !driver.getString("password").equals(request.optString("password"))) {
			throw new Refusal(401, "Wrong username or password");
		}
		String token = UUID.randomUUID().toString();
		sessions.put(token, driver);
		JSONObject cabType = copy(cabType(driver.getString("cab_type")))
				.put("language", driver.getString("language"))
				.put("alarm", driver.getInt("alarm"))
				.put("menu_option", driver.getString("menu_option"));
		return new JSONObject().put("id", driver.getLong("id")).put("sso_token", token)
				.put("version", String.valueOf(data.getInt("version")))
				.put("language", driver.getString("language")).put("cab_category_type", cabType);
	}

	private JSONObject register(JSONObject request) throws JSONException {
		if (find("drivers", "username", request.getString("username")) != null) {
			throw new Refusal(409, "Username " + request.getString("username") + " is taken");
		}
		JSONObject driver = new JSONObject().put("id", nextId++).put("password", request.getString("password"))
				.put("cab_type", data.getJSONArray("cab_types").getJSONObject(0).getString("category"))
				.put("language", "English").put("menu_option", "1").put("alarm", 1).put("balance", 0).put("availability", "1");
		data.getJSONArray("drivers").put(driver);
		return updateProfile(driver, request);
	}

	private JSONObject updateProfile(JSONObject driver, JSONObject request) throws JSONException {
		JSONObject other = find("drivers", "username", request.optString("username"));
		if (other != null && other != driver) {
			throw new Refusal(409, "Username " + request.getString("username") + " is taken");
		}
		for (String key : PROFILE) {
			if (request.optString(key).length() > 0 && (!key.equals("cab_type") || cabType(request.getString(key)) != null)) {
				driver.put(key, request.getString(key));
			}
		}
		if (request.optString("password").length() > 0) {
			driver.put("password", request.getString("password"));
		}
		return profile(driver);
	}

	private JSONObject profile(JSONObject driver) throws JSONException {
		JSONObject profile = new JSONObject().put("id", driver.getLong("id")).put("current_balance", driver.getDouble("balance"));
		for (String key : PROFILE) {
			profile.put(key, driver.optString(key));
		}
		return profile;
	}

	private JSONArray cabTypes(boolean withFares) throws JSONException {
		JSONArray types = data.getJSONArray("cab_types"), out = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			out.put(withFares ? fares(type) : type);
		}
		return out;
	}

	/**
	 * A cab type with its fares and the number of free, logged-in cabs of that type.
	 */
	private JSONObject fares(JSONObject type) throws JSONException {
		int free = 0;
		for (JSONObject driver : new HashSet<>(sessions.values())) {
			if (driver.getString("cab_type").equals(type.getString("category")) && driver.getString("availability").equals("1")) {
				free++;
			}
		}
		return copy(type).put("availability", free);
	}

	private JSONArray cabPositions() throws JSONException {
		JSONArray drivers = data.getJSONArray("drivers"), out = new JSONArray();
		for (int i = 0; i < drivers.length(); i++) {
			JSONObject driver = drivers.getJSONObject(i);
			if (driver.has("latitude")) {
				out.put(new JSONObject().put("id", driver.getLong("id"))
						.put("current_location", new JSONObject(driver, new String[] {"latitude", "longitude"}))
						.put("current_status", driver.getString("availability"))
						.put("cab_type", driver.getString("cab_type"))
						.put("image_id", cabType(driver.getString("cab_type")).getInt("image_id")));
			}
		}
		return out;
	}

	private JSONObject addOrder(JSONObject request) throws JSONException {
		long now = System.currentTimeMillis() / 1000;
		JSONObject order = new JSONObject(request, new String[] {"order_type", "phone", "start_location", "end_location",
				"package_type", "days", "requested_cab_types", "requested_pickup_time"});
		order.put("id", nextId++).put("status", "pending").put("created_at", now);
		if (!order.has("requested_pickup_time")) {
			order.put("requested_pickup_time", now);
		}
		if (customer(order) == null) {
			data.getJSONArray("customers").put(new JSONObject(request, new String[] {"phone", "name", "email"}).put("balance", 0));
		}
		data.getJSONArray("orders").put(placeIds(order));
		return order;
	}

	/**
	 * Orders of one list: "pending" (offered to the driver), "in_progress" or "finished" (the
	 * driver's own).
	 */
	private JSONArray orders(JSONObject me, String list) throws JSONException {
		JSONArray orders = data.getJSONArray("orders"), out = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			String status = order.getString("status");
			boolean mine = order.optLong("cab_id") == me.getLong("id");
			if (list.equals("pending") ? offered(order, me)
					: mine && (list.equals("finished") ? status.equals("finished") : status.equals("accepted") || status.equals("started"))) {
				out.put(orderJson(order));
			}
		}
		return out;
	}

	/**
	 * A pending order of the driver's city that the driver has not rejected, asking for the
	 * driver's cab type or a lower one (cab types rank in the order of the data file), or for any
	 * type.
	 */
	private boolean offered(JSONObject order, JSONObject me) throws JSONException {
		if (!order.getString("status").equals("pending") || rejections.contains(me.get("id") + "/" + order.get("id"))) {
			return false;
		}
		String city = city(order);
		if (city != null && !city.equals(cabType(me.getString("cab_type")).getString("city"))) {
			return false;
		}
		JSONArray types = order.optJSONArray("requested_cab_types");
		for (int i = 0; types != null && i < types.length(); i++) {
			if (rank(types.getString(i)) <= rank(me.getString("cab_type"))) {
				return true;
			}
		}
		return types == null || types.length() == 0;
	}

	/**
	 * The city of the order's first requested cab type, or null when it asks for any type.
	 */
	private String city(JSONObject order) throws JSONException {
		JSONArray types = order.optJSONArray("requested_cab_types");
		return types == null || types.length() == 0 ? null : cabType(types.getString(0)).getString("city");
	}

	private int rank(String category) throws JSONException {
		JSONArray types = data.getJSONArray("cab_types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("category").equals(category)) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * The order as OrderJsonParser reads it: its state, the assigned cab, and the distance, duration
	 * and cost per cab type of its city along its route.
	 */
	private JSONObject orderJson(JSONObject order) throws JSONException {
		JSONObject out = copy(order);
		JSONObject driver = find("drivers", "id", order.opt("cab_id"));
		if (driver != null) {
			out.put("cab", new JSONObject(driver, CAB));
		}
		JSONObject end = order.optJSONObject("end_location");
		double[] start = point(order.getJSONObject("start_location"));
		int meters = (int) length(end == null ? new double[][] {start} : route(start, point(end)));
		JSONArray types = data.getJSONArray("cab_types"), costs = new JSONArray(), fares = new JSONArray();
		String city = city(order);
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			if (city != null && !city.equals(type.getString("city"))) {
				continue;
			}
			double km = Math.max(0, meters / 1000.0 - type.getDouble("minimum"));
			costs.put(new JSONObject(type, new String[] {"category", "fee", "initial_fee_day", "initial_fee_night",
					"hire_time_fare_day", "minimum"})
					.put("day", money(Math.max(type.getDouble("minimum_fare_day"), type.getDouble("initial_fee_day") + km * type.getDouble("day"))))
					.put("night", money(Math.max(type.getDouble("minimum_fare_night"), type.getDouble("initial_fee_night") + km * type.getDouble("night"))))
					.put("per_km", type.getDouble("day")).put("per_km_night", type.getDouble("night")));
			fares.put(fares(type));
		}
		return out.put("estimated_distance", meters).put("estimated_duration", (int) (meters / SPEED))
				.put("estimated_cost", costs).put("fares", fares);
	}

	private JSONObject estimatePayment(JSONObject order, JSONObject me, JSONObject request) throws JSONException {
		double total = request.optDouble("act_total_fare", 0), balance = customer(order).getDouble("balance");
		JSONObject type = cabType(me.getString("cab_type"));
		order.put("charged_fare", total);
		return new JSONObject().put("order_id", order.getLong("id")).put("total_fare", total)
				.put("discount", request.optDouble("act_discount_fare", 0)).put("customer_balance", balance)
				.put("remaining_payment", Math.round(Math.max(0, total - balance))).put("currency", type.getString("currency"))
				.put("cab_id", me.getLong("id")).put("cab_type_id", type.getLong("id"));
	}

	/**
	 * Finishes the order: the customer's wallet pays what it can of the fare, credited to the
	 * driver, and the booking fee is debited from the driver.
	 */
	private JSONObject finish(JSONObject order, JSONObject me, JSONObject request) throws JSONException {
		double total = request.optDouble("act_total_fare", 0), fee = request.optDouble("act_booking_fee", 0);
		JSONObject customer = customer(order);
		double wallet = Math.min(customer.getDouble("balance"), total);
		customer.put("balance", money(customer.getDouble("balance") - wallet));
		order.put("status", "finished").put("act_total_fare", total).put("rating", request.optDouble("rating", 0))
				.put("act_day_dist", request.optDouble("act_day_dist", 0)).put("act_night_dist", request.optDouble("act_night_dist", 0));
		JSONArray credit = new JSONArray(), debit = new JSONArray();
		if (wallet > 0) {
			credit.put(move(me, wallet, "Paid from the customer's wallet for order " + order.get("id")));
		}
		if (fee > 0) {
			debit.put(move(me, -fee, "Booking fee for order " + order.get("id")));
		}
		return new JSONObject().put("cab_balance_histories", new JSONObject().put("credit", credit).put("debit", debit))
				.put("current_balance", me.getDouble("balance"));
	}

	private static JSONObject move(JSONObject driver, double amount, String message) throws JSONException {
		driver.put("balance", money(driver.getDouble("balance") + amount));
		return new JSONObject().put("amount", money(Math.abs(amount))).put("message", message)
				.put("balance", driver.getDouble("balance"));
	}

	/**
	 * The directions answer in the form RouteJsonParser reads, along an L-shaped route.
	 */
	private static JSONObject directions(String query) throws IOException, JSONException {
		Map<String, double[]> points = new HashMap<>();
		for (String pair : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			String[] latLng = URLDecoder.decode(keyValue[keyValue.length - 1], "UTF-8").split(",");
			if (latLng.length == 2) {
				points.put(keyValue[0], new double[] {Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())});
			}
		}
		// Unlike the Google Directions API, which follows roads and can answer with other statuses
		// or several routes, this always answers status OK with one route of three points. If the
		// query lacks origin or destination, the map gives null, route throws, and handle answers
		// 500.
		double[][] route = route(points.get("origin"), points.get("destination"));
		// The distance here is the great-circle length of the two legs. The duration is that
		// distance over the fixed SPEED, not road or traffic data as in the Directions API. For
		// example, 1234 m gives 1234 / 6.944 = 177 s, shown as "1.2 km" and (177 + 59) / 60 = "3
		// mins".
		int meters = (int) length(route), seconds = (int) (meters / SPEED);
		JSONObject leg = new JSONObject()
				.put("distance", new JSONObject().put("value", meters).put("text", String.format(Locale.ENGLISH, "%.1f km", meters / 1000.0)))
				.put("duration", new JSONObject().put("value", seconds).put("text", (seconds + 59) / 60 + " mins"));
		StringBuilder polyline = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] point : route) {
			long lat = Math.round(point[0] * 1E5), lng = Math.round(point[1] * 1E5);
			encode(polyline, lat - lastLat);
			encode(polyline, lng - lastLng);
			lastLat = lat;
			lastLng = lng;
		}
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject()
				.put("overview_polyline", new JSONObject().put("points", polyline.toString()))
				.put("legs", new JSONArray().put(leg))));
	}

	/**
	 * Google polyline encoding of one value: zig-zag sign, then 5-bit chunks plus 63.
	 */
	private static void encode(StringBuilder out, long value) {
		long rest = value < 0 ? ~(value << 1) : value << 1;
		while (rest >= 0x20) {
			out.append((char) ((0x20 | (rest & 0x1f)) + 63));
			rest >>= 5;
		}
		out.append((char) (rest + 63));
	}

	private static double[][] route(double[] from, double[] to) {
		return new double[][] {from, {from[0], to[1]}, to};
	}

	private static double length(double[][] route) {
		double meters = 0;
		for (int i = 1; i < route.length; i++) {
			double[] a = route[i - 1], b = route[i];
			double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
					* Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
			meters += 2 * 6371000 * Math.asin(Math.sqrt(h));
		}
		return meters;
	}

	private static double[] point(JSONObject place) throws JSONException {
		return new double[] {place.getDouble("latitude"), place.getDouble("longitude")};
	}

	private static double money(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private JSONObject placeIds(JSONObject order) throws JSONException {
		order.getJSONObject("start_location").put("id", nextId++);
		if (order.has("end_location")) {
			order.getJSONObject("end_location").put("id", nextId++);
		}
		return order;
	}

	private JSONObject find(String list, String key, Object value) throws JSONException {
		JSONArray items = data.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString(key).equals(String.valueOf(value))) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject order(long id) throws JSONException {
		JSONObject order = find("orders", "id", id);
		if (order == null) {
			throw new Refusal(404, "No order " + id);
		}
		return order;
	}

	private JSONObject cabType(String category) throws JSONException {
		return find("cab_types", "category", category);
	}

	private JSONObject customer(JSONObject order) throws JSONException {
		return find("customers", "phone", order.opt("phone"));
	}

	/**
	 * The order if the driver has it; 401 when another driver has it or nobody does.
	 */
	private static JSONObject mine(JSONObject order, JSONObject me) throws JSONException {
		if (order.optLong("cab_id") != me.getLong("id")) {
			throw taken(order);
		}
		return order;
	}

	private static Refusal taken(JSONObject order) {
		return new Refusal(401, "Order " + order.opt("id") + " is not yours");
	}

	private static JSONObject copy(JSONObject object) throws JSONException {
		return new JSONObject(object.toString());
	}

	/**
	 * An error answer with its HTTP status.
	 */
	private static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
