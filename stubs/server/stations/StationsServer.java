/*
 * Replacement for the stations web service that the app calls through the AdUtilLoc URLs, which
 * can't be had here. It does the real work on each request, from the stations in stations.tsv
 * beside it (kept in memory: additions and edits last until the server stops):
 *   GET  /stations?lat=..&lng=..            stations within NEAR_KM of the point, nearest first
 *   GET  /route?start_lat=..&start_lng=..&end_lat=..&end_lng=..
 *                                           ["<encoded polyline>"], a straight line with points
 *   POST /stations_route  rt=<encoded polyline>
 *                                           {"stations": [...]} within ROUTE_KM of the line
 *   POST /add  os, udid, lat, lng, city, company, address, tel, price, autostrada, type, id
 *                                           adds a station (type=add) or edits station id
 * Start on its own, from the project's root: java stubs/server/stations/StationsServer.java [port]
 * (port 0 picks a free one). Tests start it in their own JVM with new StationsServer(0, null).
 */
package stations;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StationsServer {
	static final String DEFAULT_DATA = "stubs/server/stations/stations.tsv";
	static final double NEAR_KM = 50;
	static final double ROUTE_KM = 10;
	static final double ROUTE_STEP_KM = 5;
	private static final String[] EDITABLE = { "address", "tel", "price", "city", "company", "autostrada" };

	private final HttpServer server;
	private final List<Map<String, String>> stations = new ArrayList<Map<String, String>>();

	public StationsServer(int port, String dataFile) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(dataFile != null ? dataFile : DEFAULT_DATA), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			Map<String, String> station = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++)
				station.put(header[i], i < cells.length ? cells[i] : "");
			stations.add(station);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StationsServer s = new StationsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
		System.out.println("Stazioni su " + s.url("/") + " (stations, route, stations_route, add)");
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery(), result;
		try {
			if (path.equals("/stations"))
				result = near(params(query));
			else if (path.equals("/route"))
				result = route(params(query));
			else if (path.equals("/stations_route"))
				result = alongRoute(params(body(ex)));
			else if (path.equals("/add"))
				result = addOrEdit(params(body(ex)));
			else
				result = null;
		} catch (RuntimeException e) {
			reply(ex, 400, "{\"result\":\"error\"}");
			return;
		}
		reply(ex, result != null ? 200 : 404, result != null ? result : "{\"result\":\"error\"}");
	}

	private synchronized String near(Map<String, String> p) {
		double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
		List<Object[]> found = new ArrayList<Object[]>();
		for (Map<String, String> s : stations) {
			double d = haversine(lat, lng, num(s, "lat"), num(s, "lng"));
			if (d <= NEAR_KM)
				found.add(new Object[] { s, d });
		}
		return jsonArray(found);
	}

	private String route(Map<String, String> p) {
		double lat1 = Double.parseDouble(p.get("start_lat")), lng1 = Double.parseDouble(p.get("start_lng"));
		double lat2 = Double.parseDouble(p.get("end_lat")), lng2 = Double.parseDouble(p.get("end_lng"));
		int steps = Math.max(2, (int) Math.ceil(haversine(lat1, lng1, lat2, lng2) / ROUTE_STEP_KM));
		List<double[]> points = new ArrayList<double[]>();
		for (int i = 0; i <= steps; i++)
			points.add(new double[] { lat1 + (lat2 - lat1) * i / steps, lng1 + (lng2 - lng1) * i / steps });
		return "[\"" + escape(encode(points)) + "\"]";
	}

	private synchronized String alongRoute(Map<String, String> p) {
		List<double[]> points = decode(p.get("rt"));
		List<Object[]> found = new ArrayList<Object[]>();
		for (Map<String, String> s : stations) {
			double lat = num(s, "lat"), lng = num(s, "lng");
			double off = Double.MAX_VALUE;
			for (int i = 0; i + 1 < points.size(); i++)
				off = Math.min(off, distanceToSegment(lat, lng, points.get(i), points.get(i + 1)));
			if (off <= ROUTE_KM)
				found.add(new Object[] { s, haversine(points.get(0)[0], points.get(0)[1], lat, lng) });
		}
		return "{\"stations\": " + jsonArray(found) + "}";
	}

	private synchronized String addOrEdit(Map<String, String> p) {
		Map<String, String> station;
		if ("edit".equals(p.get("type"))) {
			station = null;
			for (Map<String, String> s : stations)
				if (s.get("id").equals(p.get("id")))
					station = s;
			if (station == null)
				return null;
		} else {
			int id = 0;
			for (Map<String, String> s : stations)
				id = Math.max(id, Integer.parseInt(s.get("id")));
			station = new LinkedHashMap<String, String>();
			for (String key : stations.get(0).keySet())
				station.put(key, "");
			station.put("id", String.valueOf(id + 1));
			station.put("lat", String.format(Locale.ROOT, "%.6f", Double.parseDouble(p.get("lat"))));
			station.put("lng", String.format(Locale.ROOT, "%.6f", Double.parseDouble(p.get("lng"))));
			station.put("autostrada", "no");
			stations.add(station);
		}
		for (String key : EDITABLE)
			if (p.containsKey(key))
				station.put(key, p.get(key));
		return "{\"result\":\"ok\",\"id\":" + station.get("id") + "}";
	}

	/** Stations with their distance, nearest first, as the app reads them. */
	private static String jsonArray(List<Object[]> found) {
		found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
		StringBuilder out = new StringBuilder("[");
		for (Object[] o : found) {
			@SuppressWarnings("unchecked")
			Map<String, String> s = (Map<String, String>) o[0];
			if (out.length() > 1)
				out.append(',');
			out.append("{\"id\":").append(s.get("id"));
			for (String key : new String[] { "address", "tel", "price", "lat", "lng", "autostrada", "city", "company" })
				out.append(",\"").append(key).append("\":\"").append(escape(s.get(key))).append('"');
			out.append(",\"hour\":[");
			hourRow(out, "feriali", s, false);
			hourRow(out, "festivi", s, !s.get("feriali_start").isEmpty());
			out.append("],\"distance\":").append(String.format(Locale.ROOT, "%.3f", (Double) o[1])).append('}');
		}
		return out.append(']').toString();
	}

	private static void hourRow(StringBuilder out, String name, Map<String, String> s, boolean comma) {
		if (s.get(name + "_start").isEmpty())
			return;
		out.append(comma ? "," : "").append("{\"name\":\"").append(name).append("\",\"values\":{\"start\":\"")
				.append(escape(s.get(name + "_start"))).append("\",\"end\":\"").append(escape(s.get(name + "_end"))).append("\"}}");
	}

	/** Encoded polyline: deltas of lat and lng in 1E-5 degrees, 5 bits a character from '?'. */
	static String encode(List<double[]> points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encodeValue(out, lat - lastLat);
			encodeValue(out, lng - lastLng);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(StringBuilder out, long value) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	static List<double[]> decode(String encoded) {
		List<double[]> points = new ArrayList<double[]>();
		long[] values = new long[2];
		int index = 0;
		while (index < encoded.length()) {
			for (int k = 0; k < 2; k++) {
				long result = 0;
				int shift = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (long) (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				values[k] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
			}
			points.add(new double[] { values[0] / 1e5, values[1] / 1e5 });
		}
		return points;
	}

	static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/** Km from the point to the segment a-b, on a flat map around the point. */
	private static double distanceToSegment(double lat, double lng, double[] a, double[] b) {
		double kx = 111.195 * Math.cos(Math.toRadians(lat)), ky = 111.195;
		double ax = (a[1] - lng) * kx, ay = (a[0] - lat) * ky, dx = (b[1] - a[1]) * kx, dy = (b[0] - a[0]) * ky;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
		return Math.hypot(ax + t * dx, ay + t * dy);
	}

	private static double num(Map<String, String> s, String key) {
		return Double.parseDouble(s.get(key));
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				String[] nv = pair.split("=", 2);
				p.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
			}
		return p;
	}

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		in.transferTo(buffer);
		return buffer.toString(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.toString();
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
