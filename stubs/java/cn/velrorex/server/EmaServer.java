/*
 * Stand-in for the EMA OAuth server, a game's server that is not rebuilt. It serves on
 * 127.0.0.1 at the port that developerInfo.xml names and prints every request it gets.
 *   /verify  gives each channel session (request_code) an account id of its own; status 1 when
 *            ema_app_id or request_code is missing.
 *   /info    takes the device info and online time reports.
 *   /update  answers newestVersion and a download address.
 */
package cn.velrorex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class EmaServer {
	public static final int PORT = 18080;
	/** The newest published versionCode of the app. */
	public static int newestVersion = 1;
	private static HttpServer server = null;
	private static final Map<String, Integer> accounts = new HashMap<String, Integer>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("EMA server: " + exchange.getRequestURI());
				byte[] body = answer(exchange.getRequestURI().getPath(),
						query(exchange.getRequestURI().getRawQuery())).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static String answer(String path, Map<String, String> q) {
		if (path.equals("/verify")) {
			String session = q.get("request_code");
			if (q.get("ema_app_id") == null || session == null) {
				return "{\"status\":1,\"message\":\"ema_app_id and request_code are needed\"}";
			}
			synchronized (accounts) {
				if (!accounts.containsKey(session)) {
					accounts.put(session, 10001 + accounts.size());
				}
				return "{\"status\":0,\"data\":{\"data\":{\"accountId\":\"" + accounts.get(session) + "\"}}}";
			}
		} else if (path.equals("/update")) {
			return "{\"status\":0,\"data\":{\"versionCode\":" + newestVersion
					+ ",\"url\":\"http://127.0.0.1:" + PORT + "/download\"}}";
		}
		return "{\"status\":0}";
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && kv[1].length() > 0) {
					q.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
		}
		return q;
	}
}
