// Stand-in for the NordaNia web service: publication posts (BibTeX text and tags) kept in memory,
// served on http://localhost:<port>/api/posts/<key>.
package org.nordania.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class NordaNiaServer {
	private static final String POSTS = "/api/posts/";
	public final Map<String, String> posts = new ConcurrentHashMap<String, String>();
	public final Map<String, String> tags = new ConcurrentHashMap<String, String>();
	public final HttpServer server;

	/**
	 * Starts the service on the port; 0 takes a free one.
	 */
	public NordaNiaServer(final int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		this.server.createContext(POSTS, this::handle);
		this.server.start();
	}

	/**
	 * GET: 200 and the BibTeX, or 404. PUT: stores the body (201 new, 200 replaced), tags kept if none given.
	 */
	private void handle(final HttpExchange exchange) throws IOException {
		final String method = exchange.getRequestMethod();
		final String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(POSTS.length()), StandardCharsets.UTF_8);
		final String query = exchange.getRequestURI().getRawQuery();
		byte[] body = new byte[0];
		int status = 405;
		if ("GET".equals(method)) {
			final String post = this.posts.get(key);
			status = post == null ? 404 : 200;
			body = post == null ? body : post.getBytes(StandardCharsets.UTF_8);
		} else if ("PUT".equals(method)) {
			status = this.posts.containsKey(key) ? 200 : 201;
			this.posts.put(key, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (query != null && query.startsWith("tags=")) {
				this.tags.put(key, URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8));
			}
		}
		System.out.println(method + " " + key + " " + status + " tags: " + this.tags.getOrDefault(key, ""));
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Starts the service on the port of args[0], default 8080.
	 */
	public static void main(final String[] args) throws IOException {
		final NordaNiaServer nordaNia = new NordaNiaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("NordaNia stand-in at http://localhost:" + nordaNia.server.getAddress().getPort() + "/api/");
	}
}
