package cn.com.ralrinix;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import api.UserCenterApi;

/**
 * Serves the user-centre stand-in on a free loopback port and points the API base address at it.
 */
class StandIn {
	private HttpServer server;
	private UserCenterApi api;

	static StandIn start() throws Exception {
		StandIn s = new StandIn();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + s.server.getAddress().getPort();
		s.api = new UserCenterApi(base);
		s.server.createContext("/", exchange -> {
			byte[] raw = readAll(exchange.getRequestBody());
			String body = new String(raw, StandardCharsets.UTF_8);
			Map<String, String> form = new HashMap<>();
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			String answer = s.api.handle(exchange.getRequestURI().getPath(), form, body);
			byte[] out = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		s.server.start();
		cn.com.obrafen.api.UrlMaker.setBaseUrl(base);
		return s;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	UserCenterApi userCenter() {
		return api;
	}

	void stop() {
		server.stop(0);
	}
}
