/*
 * Stand-in for the app's news server (GS.gs_url "root_dom"), which can't be reached here.
 * It answers the calls that the app makes, from news.txt beside this file:
 *   GET /gx!findlist.action         the categories: <record><dcode/><dtitle/></record>
 *   GET /gx!refresh.action?type=T   the entries of category T: <record><did/><dtype/><dtitle/><dcontent/></record>
 *   GET /gx!getversion.action       {"versioncode", "url", "msg"}, the url pointing at update.apk, served too
 * "&" goes out raw and an empty value as "nvl", as the app's parsers expect.
 * Alone, from the project's root: java stubs/newsserver/NewsServer.java [PORT] [VERSION]
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NewsServer {

	static final Path DIR = Paths.get("stubs", "newsserver");

	private final HttpServer server;
	private final String version;
	private final List<String[]> categories = new ArrayList<String[]>();
	private final List<String[]> entries = new ArrayList<String[]>();

	public NewsServer(int port, String version) throws IOException {
		this.version = version;
		for (String line : Files.readAllLines(DIR.resolve("news.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("category")) {
				categories.add(f);
			} else if (f[0].equals("entry")) {
				entries.add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "text/xml; charset=utf-8";
		StringBuilder out = new StringBuilder();
		byte[] body;
		if (path.equals("/gx!findlist.action")) {
			for (String[] c : categories) {
				record(out, "dcode", c[1], "dtitle", c[2]);
			}
			body = records(out);
		} else if (path.equals("/gx!refresh.action")) {
			String wanted = query(ex, "type");
			for (String[] e : entries) {
				if (e[2].equals(wanted)) {
					record(out, "did", e[1], "dtype", e[2], "dtitle", e[3], "dcontent", e[4]);
				}
			}
			body = records(out);
		} else if (path.equals("/gx!getversion.action")) {
			type = "application/json; charset=utf-8";
			String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/update.apk";
			body = ("{\"versioncode\":\"" + json(version) + "\",\"url\":\"" + json(url)
					+ "\",\"msg\":\"" + json("版本 " + version + " 可以下载了") + "\"}")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/update.apk")) {
			type = "application/vnd.android.package-archive";
			body = Files.readAllBytes(DIR.resolve("update.apk"));
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void record(StringBuilder out, String... namesAndValues) {
		out.append("<record>");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String value = namesAndValues[i + 1].isEmpty() ? "nvl" : namesAndValues[i + 1];
			out.append('<').append(namesAndValues[i]).append('>').append(value)
					.append("</").append(namesAndValues[i]).append('>');
		}
		out.append("</record>");
	}

	private static byte[] records(StringBuilder out) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><records>" + out + "</records>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String query(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getRawQuery();
		for (String pair : q == null ? new String[0] : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		NewsServer s = new NewsServer(port, args.length > 1 ? args[1] : "3");
		System.out.println("news server stand-in on http://127.0.0.1:" + s.port());
	}
}
